/*
 * Shows the columns of one category as a grid of square tiles, each with a title and a rounded
 * cover image from the application-wide image cache. It also declares OnCategoryItemClickListener,
 * the click callback that CategoryAdapter uses too. getView binds a recycled cell, optionally sets
 * padding by grid column, attaches a reusable click listener to the cover view and calls loadIcon.
 * loadIcon skips reloading when the view already holds the same url, and otherwise may defer the
 * image to onImageLoaded through a weak, id-keyed map. The constructor registers with the cache,
 * so onDestroy must be called to unregister.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.animation.TransitionAnimImage;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CategoryGridAdapter extends BaseAdapter implements
        ImageCache.OnImageLoadListener {

    /**
     * Pending image id mapped to its waiting view, weakly held so discarded views can be
     * collected.
     */
    private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();

    /**
     * onClickCategoryItem receives the category, the clicked column and a position.
     * onClickCategoryGetMore receives the category and its list position.
     */
    public interface OnCategoryItemClickListener {
        public void onClickCategoryItem(Category category, Column column, int position);
        public void onClickCategoryGetMore(Category category, int position);
    }

    private Context mContext;
    private ImageCache mCache;
    private ArrayList<Column> mColumnList;
    private LayoutInflater mInflater;
    private int mCategoryItemSpacing;
    private int mMarginTop;
    private int mIconWidth;
    /**
     * When true, getView pads each cell according to its column in a three-wide grid. When false,
     * cells keep the padding from their layout.
     */
    private boolean mShowColumn = false;
    private OnCategoryItemClickListener mListener;
    private Category mCategory;

    public CategoryGridAdapter(Context c, Category category,
            ArrayList<Column> list, OnCategoryItemClickListener l, boolean showColumn) {
        mContext = c;
        mCategory = category;
        mColumnList = list;
        mCache = MyApplication.getInstance().getImageCache();
        mCache.registerOnImageLoadListener(this);
        mInflater = LayoutInflater.from(c);
        mCategoryItemSpacing = c.getResources().getDimensionPixelSize(
                R.dimen.category_item_verticalspacing);
        // Extra top padding, applied only to the first three cells, which form the top row.
        mMarginTop = DisplayUtil.dip2px(20, c);
        // Same width formula as CategoryAdapter: (device width - 4 gaps) / 3, rounded down.
        mIconWidth = (DeviceInformation.getDeviceWidth(c) - mCategoryItemSpacing * 4) / 3;
        mListener = l;
        mShowColumn = showColumn;
    }

    @Override
    public int getCount() {
        return mColumnList != null ? mColumnList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.category_grid_item_layout, null);
            holder = new ViewHolder();
            holder.mIconLayout = convertView.findViewById(R.id.icon_layout);
            holder.mIconIv = (ImageView) convertView.findViewById(R.id.icon);
            holder.mIconCoverIv = (ImageView) convertView.findViewById(R.id.icon_cover);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
            ViewGroup.LayoutParams lp = holder.mIconLayout.getLayoutParams();
            // The square size is set once at inflation, and recycled cells keep it.
            lp.width = lp.height = mIconWidth;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Column column = mColumnList.get(position);
        if (column != null) {
            if(mShowColumn){
                // Outer edges get full spacing and inner edges half, so two neighbouring cells add
                // up to one full gap. Position 3 (3 % 3 == 0) is a left cell; position 5 ((5 + 1)
                // % 3 == 0) is a right cell; position 4 is a middle cell with half on both sides.
                // Positions 0-2 follow the same pattern and also get mMarginTop on top.
                if (position == 0) {
                    convertView.setPadding(mCategoryItemSpacing, mMarginTop,
                            mCategoryItemSpacing / 2, mCategoryItemSpacing);
                } else if (position == 1) {
                    convertView.setPadding(mCategoryItemSpacing / 2, mMarginTop,
                            mCategoryItemSpacing / 2, mCategoryItemSpacing);
                } else if (position == 2) {
                    convertView.setPadding(mCategoryItemSpacing / 2, mMarginTop,
                            mCategoryItemSpacing, mCategoryItemSpacing);
                } else if (position % 3 == 0) {
                    convertView.setPadding(mCategoryItemSpacing, 0,
                            mCategoryItemSpacing / 2, mCategoryItemSpacing);
                } else if ((position + 1) % 3 == 0) {
                    convertView.setPadding(mCategoryItemSpacing / 2, 0,
                            mCategoryItemSpacing, mCategoryItemSpacing);
                } else {
                    convertView.setPadding(mCategoryItemSpacing / 2, 0,
                            mCategoryItemSpacing / 2, mCategoryItemSpacing);
                }
            }
            // The listener sits on the cover overlay and is reused through a view tag. Here the
            // position is the adapter position.
            OnClickItemListener listener = (OnClickItemListener) holder.mIconCoverIv
                    .getTag(R.id.adapter_clike_listener_tag);
            if (listener == null) {
                listener = new OnClickItemListener(position, column);
                holder.mIconCoverIv.setTag(R.id.adapter_clike_listener_tag, listener);
            } else {
                listener.setPosition(position,column);
            }
            holder.mIconCoverIv.setOnClickListener(listener);
            holder.mTitleTv.setText(column.name);
            loadIcon(holder.mIconIv, column.covimg, position);
        }
        return convertView;
    }
    /**
     * Reports clicks with the adapter's mCategory together with the stored column and position.
     */
    private class OnClickItemListener implements View.OnClickListener {

        private int mPosition;
        private Column mColumn;

        public OnClickItemListener(int position, Column column) {
            super();
            mPosition = position;
            mColumn = column;
        }

        public void setPosition(int position, Column column) {
            mPosition = position;
            mColumn = column;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickCategoryItem(mCategory, mColumn, mPosition);
            }
        }

    }
    /**
     * The adapter position is stored on the view whether or not the url is valid.
     */
    private void loadIcon(ImageView view, String picUrl, int position) {
        view.setTag(R.id.adapter_item_position, position);
        if (UrlHelper.isHttpUrlValid(picUrl)) {
            Uri tagUri = null;
            Object o = view.getTag(R.id.ic__uri);
            if (o != null && o instanceof Uri) {
                tagUri = (Uri) o;
            }
            String url = FreeFlowHelper.replaceUrl(mContext, picUrl);
            // If the view's stored uri already equals the rewritten url, nothing is reloaded,
            // since the view already shows or awaits that image. Otherwise any pending request is
            // cancelled and replaced.
            if (tagUri == null || url == null || !url.equals(tagUri.toString())) {
                Integer tagId = (Integer) view.getTag(R.id.ic__load_id);
                if (tagId != null) {
                    mCache.cancel(tagId);
                    mImageViewsToLoad.remove(tagId);
                }
                Drawable d = null;
                Uri uri = Uri.parse(url);
                // A rounded-corner image id, decoded at the mIconWidth square.
                int imageID = KuRingBitmapId.getInstance().newRounCornerId();
                view.setTag(R.id.ic__load_id, imageID);
                view.setTag(R.id.ic__uri, uri);
                try {
                    d = mCache.loadImage(imageID, uri, mIconWidth, mIconWidth);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // adapter_item_image_position records which position's image is shown, and holds
                // -1 while only the default icon is shown.
                if (d != null) {
                    TransitionAnimImage.startTransitionivSrc(view, d);
                    view.setTag(R.id.adapter_item_image_position, position);
                } else {
                    view.setImageResource(R.drawable.category_item_default_icon);
                    view.setTag(R.id.adapter_item_image_position, -1);
                    mImageViewsToLoad.put(imageID,
                            new WeakReference<ImageView>(view));
                }
            }
        } else {
            // For an invalid url the default icon is shown, and no load is started.
            view.setTag(R.id.adapter_item_image_position, -1);
            view.setImageResource(R.drawable.category_item_default_icon);
        }
    }

    /**
     * Applies the image only if the view's current load id still matches. The entry is removed
     * once the image reaches a live view.
     */
    @Override
    public void onImageLoaded(int id, Uri imageUri, Drawable image) {
        WeakReference<ImageView> ivRef = mImageViewsToLoad.get(id);
        if (ivRef != null) {
            ImageView iv = ivRef.get();
            if (iv != null) {
                if (id == (Integer) iv.getTag(R.id.ic__load_id)) {
                    TransitionAnimImage.startTransitionivSrc(iv, image);
                }
                mImageViewsToLoad.remove(id);
            }
        }
    }

    /**
     * Must be called when the owning screen is torn down, to stop cache notifications to this
     * adapter.
     */
    public void onDestroy() {
        if (mCache != null) {
            mCache.unregisterOnImageLoadListener(this);
        }
    }

    /**
     * mIconIv shows the image, and mIconCoverIv, layered over it, takes the clicks.
     */
    private class ViewHolder {
        public View mIconLayout;
        public ImageView mIconIv;
        public ImageView mIconCoverIv;
        public TextView mTitleTv;
    }
}
