/*
 * Binds a list of categories to rows, each with a title bar and up to six column tiles in two
 * containers of three, and loads each tile's cover image through the application-wide image cache.
 * The constructor registers the adapter as a cache load listener, so onDestory must be called to
 * unregister it. getView fills a recycled row through a ViewHolder, and setItemData attaches a
 * reusable click listener and calls loadIcon. loadIcon either shows a cached drawable at once or
 * stores a weak reference keyed by image id, so that onImageLoaded can fill the view when the
 * download finishes. Tile clicks and title-bar clicks go to the OnCategoryItemClickListener
 * declared in CategoryGridAdapter.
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

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener {
    
    /**
     * Maps a pending image id to the view waiting for it. Weak references let discarded views be
     * collected while a load is still running. An entry is added only when the cache has no
     * drawable yet, and it is removed on cancel or on delivery.
     */
    private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Category> mCategoryList;
    private CategoryGridAdapter.OnCategoryItemClickListener mListener;
    private int mCategoryItemSpacing;
    private int mIconWidth;
    private ImageCache mImageCache;

    public CategoryAdapter(Context c, ArrayList<Category> list,
            CategoryGridAdapter.OnCategoryItemClickListener l) {
        super();
        mContext = c;
        mInflater = LayoutInflater.from(MyApplication.getInstance());
        mCategoryList = list;
        mListener = l;
        mCategoryItemSpacing = MyApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.category_item_verticalspacing);
        // Icon side chosen so three tiles and four gaps fill the screen width: for a 1080 px
        // device and 20 px spacing, (1080 - 80) / 3 = 333 px, with integer division dropping any
        // remainder.
        mIconWidth = (DeviceInformation.getDeviceWidth(MyApplication
                .getInstance()) - mCategoryItemSpacing * 4) / 3;
        mImageCache = MyApplication.getInstance().getImageCache();
        // Registering with the shared cache keeps a reference to this adapter until onDestory
        // unregisters it.
        mImageCache.registerOnImageLoadListener(this);
    }

    @Override
    public int getCount() {
        return mCategoryList != null ? mCategoryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Category, so the data has to be read from
        // mCategoryList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must be called when the owning screen is torn down, or the cache keeps notifying this
     * adapter.
     */
    public void onDestory() {
        if (mImageCache != null) {
            mImageCache.unregisterOnImageLoadListener(this);
        }
    }

    private class ViewHolder {
        public View mTitleLayout;
        public TextView mTitle;
        public TextView mMoreTv;
        public View mFirstContainerView;
        /**
         * Six tile holders: indices 0-2 sit in the first container and 3-5 in the second, matching
         * the ids bound in getView.
         */
        public final ChildItemHolder[] mItems = new ChildItemHolder[6];
        public View mSecondContainerView;

        ViewHolder() {
            super();
            for (int i = 0; i < mItems.length; i++) {
                mItems[i] = new ChildItemHolder();
            }
        }

        class ChildItemHolder {
            public ImageView icon;
            public TextView title;
            public View layout;
        }
    }
    
    /**
     * Looks up one tile's container, icon and title by id inside the row view.
     */
    private void findItem(ViewHolder.ChildItemHolder itemHolder, View itemView, int layoutID, int iconID, int titleID){
        itemHolder.layout = itemView.findViewById(layoutID);
        itemHolder.icon = (ImageView) itemView.findViewById(iconID);
        itemHolder.title = (TextView) itemView.findViewById(titleID);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.category_item_layout, null);
            holder = new ViewHolder();
            holder.mTitleLayout = convertView.findViewById(R.id.title_layout);
            holder.mTitle = (TextView) convertView
                    .findViewById(R.id.category_title);
            holder.mMoreTv = (TextView) convertView.findViewById(R.id.more);
            holder.mFirstContainerView = convertView.findViewById(R.id.first_container);
            findItem(holder.mItems[0], convertView, R.id.layout1, R.id.icon1, R.id.title1);
            findItem(holder.mItems[1], convertView, R.id.layout2, R.id.icon2, R.id.title2);
            findItem(holder.mItems[2], convertView, R.id.layout3, R.id.icon3, R.id.title3);
            
            holder.mSecondContainerView = convertView.findViewById(R.id.second_container);
            findItem(holder.mItems[3], convertView, R.id.layout4, R.id.icon4, R.id.title4);
            findItem(holder.mItems[4], convertView, R.id.layout5, R.id.icon5, R.id.title5);
            findItem(holder.mItems[5], convertView, R.id.layout6, R.id.icon6, R.id.title6);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Category category = mCategoryList.get(position);
        if(category != null){
            // The More label and the title click appear only when colnum exceeds the six tiles a
            // row can show: colnum 8 shows More and colnum 6 does not. The else branch clears the
            // click handler so a recycled row does not keep a previous category's handler.
            if (category.cols != null && category.colnum > 6) {
                holder.mMoreTv.setVisibility(View.VISIBLE);
                holder.mTitleLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onClickCategoryGetMore(category, position);
                        }
                    }
                });
            } else {
                holder.mMoreTv.setVisibility(View.GONE);
                holder.mTitleLayout.setOnClickListener(null);
            }
            // Replacing a null list with an empty one lets the code below treat missing columns as
            // size 0. It also stores that list in the shared Category object.
            if(category.cols == null){
                category.cols = new ArrayList<Column>();
            }
            int size = category.cols.size();
            // rowNum ends as 0, 3 or 6 tile slots to walk. With 2 columns, only the first
            // container shows and slot 2 is hidden. With 5 columns, both containers show and slot
            // 5 is hidden.
            int rowNum = 0;//显示多少行
            //0~2行显示第一个， 3-5行显示第一个和第二个
            if (size == 0) {
                holder.mFirstContainerView.setVisibility(View.GONE);
                holder.mSecondContainerView.setVisibility(View.GONE);
            } else if (size <= 3) {
                holder.mFirstContainerView.setVisibility(View.VISIBLE);
                holder.mSecondContainerView.setVisibility(View.GONE);
                rowNum = 3;
            } else{
                holder.mFirstContainerView.setVisibility(View.VISIBLE);
                holder.mSecondContainerView.setVisibility(View.VISIBLE);
                rowNum = 6;
            }
            // The loop stops at rowNum, so with more than six columns only the first six are bound
            // in this row. Slots past size are made INVISIBLE rather than GONE, so the filled
            // tiles keep their grid places.
            for(int i = 0; i < rowNum; i++){
                if(i < size){
                    holder.mItems[i].layout.setVisibility(View.VISIBLE);
                    setItemData(holder.mItems[i] ,position, i, category, category.cols.get(i));
                } else{
                    //空出来的位置 保留位置 不去填充数据
                    holder.mItems[i].layout.setVisibility(View.INVISIBLE);
                }
            }
            holder.mTitle.setText(category.name);            
        }
        return convertView;
    }

    /**
     * Binds one tile: its click listener, cover image and name. It then sets the icon's layout
     * params to a square of mIconWidth on each side.
     */
    private void setItemData(final ViewHolder.ChildItemHolder childItemHolder, final int catPosition, final int columnPosition,
            final Category category, final Column column) {
        setListener(childItemHolder.icon, columnPosition,category, column);
        loadIcon(childItemHolder.icon,column.covimg);
        childItemHolder.title.setText(column.name);
        ViewGroup.LayoutParams lp = childItemHolder.icon.getLayoutParams();
        lp.height = lp.width = mIconWidth;
    }
    /**
     * Keeps one listener per view, stored under a view tag. When the view is recycled, only the
     * listener's target is updated, so each rebind does not create a new listener.
     */
    private void setListener(View view, int position, Category category, Column column) {        
        OnClickItemListener listener = (OnClickItemListener) view
                .getTag(R.id.adapter_clike_listener_tag);
        if (listener == null) {
            listener = new OnClickItemListener(position ,category, column);
            view.setTag(R.id.adapter_clike_listener_tag, listener);
        } else {
            listener.setPosition(position,category, column);
        }
        view.setOnClickListener(listener);
    }
    
    /**
     * Holds the tile it is attached to. The position it receives from setItemData is the tile
     * index within the row (0-5), not the list position.
     */
    private class OnClickItemListener implements View.OnClickListener {

        private int mPosition;
        
        private Category mCategory;
        
        private Column mColumn;

        public OnClickItemListener(int position, Category category, Column column) {
            super();
            mPosition = position;
            mCategory = category;
            mColumn = column;
        }

        public void setPosition(int position, Category category, Column column) {
            mPosition = position;
            mCategory = category;
            mColumn = column;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickCategoryItem(mCategory, mColumn, mPosition);
            }
        }

    }
    
    private void loadIcon(ImageView iv, String picUrl) {
        Integer oldId = (Integer) iv.getTag(R.id.ic__load_id);
        if(oldId != null){
            mImageCache.cancel(oldId);
            mImageViewsToLoad.remove(oldId);
        }
        if(!picUrl.startsWith("http://")){
            picUrl = "http://"+picUrl;
        }
        if (UrlHelper.isUrlValid(picUrl)) {
            String imUrl = FreeFlowHelper.replaceUrl(mContext, picUrl);
            Uri uri = Uri.parse(imUrl);
            // Each request gets a new id. onImageLoaded compares that id with the view's tag, so
            // only the view's latest request is applied.
            int imageId = KuRingBitmapId.getInstance().newNoHandleImageId();
            iv.setTag(R.id.ic__load_id, imageId);
            iv.setTag(R.id.ic__uri,uri);
            // The image is decoded at a fixed 90 dp square, independent of mIconWidth.
            int imgWidth = DisplayUtil.dip2px(90, mContext);
            int imgHeight = imgWidth;
            Drawable d = null;
            try {
                d = mImageCache.loadImage(imageId, uri, imgWidth, imgHeight);
            } catch (IOException e) {
                IFlytekLog.e("devlog", "排行背景图下载异常");
            }
            // A null drawable means the image is not in memory yet, and an IOException also ends
            // here. The default image shows in the meantime, and the view is registered so that
            // onImageLoaded can fill it later.
            if (d != null) {
                iv.setImageDrawable(d);
                IFlytekLog.e("devlog", "排行背景图填充成功");
            } else {
                iv.setImageResource(R.drawable.app_default_img);
                mImageViewsToLoad.put(imageId, new WeakReference<ImageView>(iv));
            }
        }else {
            iv.setImageResource(R.drawable.app_default_img);
        }
    }

    
    /**
     * The shared cache reports each finished load, so ids missing from this adapter's map are
     * ignored. The id check skips views that have since been bound to a newer request. In every
     * case the entry is removed, including when the view was already collected.
     */
    @Override
    public void onImageLoaded(int id, Uri imageUri, Drawable image) {
        WeakReference<ImageView> ivRef = mImageViewsToLoad.get(id);
        if (ivRef != null) {
            ImageView iv = ivRef.get();
            if (iv == null) {
                mImageViewsToLoad.remove(id);
            } else {
                if (id == (Integer) iv.getTag(R.id.ic__load_id)) {
                    iv.setImageDrawable(image);
                }
                mImageViewsToLoad.remove(id);
            }
        }
    }
}
