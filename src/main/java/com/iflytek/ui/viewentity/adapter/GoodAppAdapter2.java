/*
 * Shows two groups of promotion entries in one list: entries of mLproms fill the leading positions
 * as web-style rows, and entries of mGproms follow as app-style rows. Every row inflates one
 * layout that holds both row styles and hides the style it does not use. Icons come from the
 * shared image cache; when no drawable is ready yet, the ImageView is remembered under a load id
 * and filled in later by onImageLoaded. Clicks go through small reusable listener objects to the
 * caller's OnAppClickItemListener. The constructor registers with the image cache, so onDestroy
 * must be called when the screen is left.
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

import com.iflytek.http.protocol.queryapppromotion.AppPromotion;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class GoodAppAdapter2 extends BaseAdapter implements ImageCache.OnImageLoadListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Entries shown first, as web-style rows at positions 0 to size-1; a null list counts as
     * empty.
     */
    private List<AppPromotion> mLproms;
    /**
     * Entries shown after the first list, as app-style rows; position p maps to index p minus the
     * first list's size.
     */
    private List<AppPromotion> mGproms;
    private OnAppClickItemListener mListener;
    /**
     * Earlier cached query result; needShowReddot checks its lproms to decide whether a red dot is
     * still pending.
     */
    private QueryAppPromotionResult mAppPromCacheResult;

    /**
     * Hot badge drawn to the right of an app name whose reddot is "1"; it is sized to 20 by 11 dp,
     * converted to pixels in the constructor.
     */
    private Drawable mHotIconDrawable;
    private int mHotIconWidth;
    private int mHotIconHeight;
    
    private ImageCache mImageCache;
    /**
     * Maps each pending image load id to the ImageView waiting for it; weak references let views
     * be collected while their load is still outstanding.
     */
    private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();

    public GoodAppAdapter2(Context context, List<AppPromotion> lproms, List<AppPromotion> gproms,QueryAppPromotionResult cacheResult,
            OnAppClickItemListener listener) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mLproms = lproms;
        mGproms = gproms;
        mAppPromCacheResult = cacheResult;
        mListener = listener;
        mHotIconDrawable = mContext.getResources().getDrawable(R.drawable.app_hot);
        mHotIconWidth = DisplayUtil.dip2px(20, context);
        mHotIconHeight = DisplayUtil.dip2px(11, context);
        
        // From here on, every load completion in the shared cache calls onImageLoaded on this
        // adapter until onDestroy unregisters it.
        mImageCache = MyApplication.getInstance(). getImageCache ();
        mImageCache.registerOnImageLoadListener(this);
    }

    
    /**
     * <p>界面离开后，一定要调用该方法注销掉图片加载的监听。</p>
     */
    public void onDestroy() {
        if (mImageCache != null) {
            mImageCache.unregisterOnImageLoadListener(this);                        
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        // Finalization runs the same unregistration as onDestroy.
        onDestroy();
        super.finalize();
    }

    @Override
    public int getCount() {
        // Row count is the sum of both list sizes, with a null list counting as zero; for example,
        // 3 web entries and 5 app entries give 8 rows.
        int count = (mLproms == null ? 0 : mLproms.size())
                + (mGproms == null ? 0 : mGproms.size());
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not an entry; the entries reach the caller through the
        // click callbacks.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = null;
        ViewHolder viewHolder = null;
        // A new row inflates the two-style layout once and keeps its child views in a ViewHolder
        // stored as the row tag; recycled rows reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            rootView = (View) mLayoutInflater.inflate(R.layout.good_app_item, null);
            viewHolder.mAppView = rootView.findViewById(R.id.app_item_layout);
            viewHolder.mAppBlankView = rootView.findViewById(R.id.app_blank_view);
            viewHolder.mAppIcon = (ImageView) rootView.findViewById(R.id.app_image);
            viewHolder.mAppCloude = (TextView) rootView.findViewById(R.id.app_cloude);
            viewHolder.mAppName = (TextView) rootView.findViewById(R.id.app_name);
            viewHolder.mAppDesc = (TextView) rootView.findViewById(R.id.app_desc);

            viewHolder.mWebView = rootView.findViewById(R.id.web_item_layout);
            viewHolder.mWebBlankView = rootView.findViewById(R.id.web_blank_view);
            viewHolder.mWebIcon = (ImageView) rootView.findViewById(R.id.web_image);
            viewHolder.mWebReddot = (ImageView) rootView
                    .findViewById(R.id.web_news_iv);
            viewHolder.mWebName = (TextView) rootView.findViewById(R.id.web_name);
            viewHolder.mWebDesc = (TextView) rootView.findViewById(R.id.web_desc);

            rootView.setTag(viewHolder);
        } else {
            rootView = convertView;
            viewHolder = (ViewHolder) rootView.getTag();
        }

        AppPromotion pItem = null;
        // Positions inside the first list become web rows; the app part is hidden so that content
        // from a recycled app row does not show.
        if (mLproms != null && position >= 0 && position < mLproms.size()) {
            viewHolder.mAppView.setVisibility(View.GONE);
            viewHolder.mWebView.setVisibility(View.VISIBLE);

            pItem = mLproms.get(position);

            // Only the first row of each group shows its blank view.
            if (position == 0) {
                viewHolder.mWebBlankView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mWebBlankView.setVisibility(View.GONE);
            }

            loadIcon(position, viewHolder.mWebIcon, pItem);
                      

            viewHolder.mWebName.setText(pItem.name);
            viewHolder.mWebDesc.setText(pItem.desc);

            // The red dot's visibility is set on every bind, so a recycled row does not keep a dot
            // it showed earlier.
            if (needShowReddot(pItem)) {
                viewHolder.mWebReddot.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mWebReddot.setVisibility(View.GONE);
            }

            // An existing click listener is retargeted with changeItem instead of a new one being
            // created on every bind.
            OnClickWebItemListener wItemListener = (OnClickWebItemListener) viewHolder.mWebView
                    .getTag(R.id.adapter_clike_listener_tag);
            if (wItemListener == null) {
                wItemListener = new OnClickWebItemListener(position, pItem, viewHolder.mWebReddot);
                rootView.setTag(R.id.adapter_clike_listener_tag, wItemListener);
            } else {
                wItemListener.changeItem(position, pItem);
            }

            viewHolder.mWebView.setOnClickListener(wItemListener);
        }

        // Positions past the first list map into the second list. For example, with 3 web entries,
        // position 4 gives indexG 1. A negative indexG means the row belongs to the first list, so
        // this block changes nothing.
        if (mGproms != null && mGproms.size() > 0) {
            int offset = (mLproms == null ? 0 : mLproms.size());
            int indexG = position - offset;
            if (indexG >= 0 && indexG < mGproms.size()) {
                viewHolder.mAppView.setVisibility(View.VISIBLE);
                viewHolder.mWebView.setVisibility(View.GONE);

                pItem = mGproms.get(indexG);

                if (indexG == 0) {
                    viewHolder.mAppBlankView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mAppBlankView.setVisibility(View.GONE);
                }

                loadIcon(position, viewHolder.mAppIcon, pItem);

                viewHolder.mAppName.setText(pItem.name);
                viewHolder.mAppDesc.setText(pItem.desc);
                // The hot badge's bounds must be set before setCompoundDrawables, because that
                // call uses the drawable's current bounds instead of its intrinsic size.
                if (StringUtil.isSameText("1", pItem.reddot)) 
                {
                    if (mHotIconDrawable != null) {
                        mHotIconDrawable.setBounds(0, 0, mHotIconWidth, mHotIconHeight);
                    }
                    viewHolder.mAppName.setCompoundDrawables(null, null, mHotIconDrawable, null);
                } else {                    
                    // Clears any badge left over from a recycled row.
                    viewHolder.mAppName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

                OnClickAppItemListener aItemListener = (OnClickAppItemListener) viewHolder.mAppView
                        .getTag(R.id.adapter_clike_listener_tag);
                if (aItemListener == null) {
                    aItemListener = new OnClickAppItemListener(position, pItem);
                    rootView.setTag(R.id.adapter_clike_listener_tag, aItemListener);
                } else {
                    aItemListener.changeItem(position, pItem);
                }

                viewHolder.mAppView.setOnClickListener(aItemListener);

                // The download button gets its own listener, reused across binds in the same way,
                // and reports onClickDownload instead of onClickAppItem.
                OnClickAppItemDownloadListener aDownloadListener = (OnClickAppItemDownloadListener) viewHolder.mAppCloude
                        .getTag(R.id.adapter_clike_listener_tag);
                if (aDownloadListener == null) {
                    aDownloadListener = new OnClickAppItemDownloadListener(position, pItem);
                    rootView.setTag(R.id.adapter_clike_listener_tag, aItemListener);
                } else {                    
                    aDownloadListener.changeItem(position, pItem);
                }

                viewHolder.mAppCloude.setOnClickListener(aDownloadListener);
            }
        }

        return rootView;
    }

    /**
     * The dot shows only when the item's reddot is "1" and it has not been clicked. If cached
     * lproms exist, some equal cached entry must also have reddot "1" and be unclicked, and
     * otherwise the result is false. Without cached lproms, the item's own flags decide.
     */
    private boolean needShowReddot(AppPromotion item) {
        if (item == null) {
            return false;
        }

        if (StringUtil.isSameText("1", item.reddot) && !item.hasClickedReddot) {
            if (mAppPromCacheResult != null && mAppPromCacheResult.lproms != null) {
                // 缓存中存在相同且未点击过红点的项时才显示
                for (AppPromotion itemCache : mAppPromCacheResult.lproms) {
                    if (itemCache == null) {
                        continue;
                    }

                    // Matching uses AppPromotion.equals; if several cached entries are equal, any
                    // one of them that still has an unclicked dot is enough.
                    if (item.equals(itemCache)) {
                        if (StringUtil.isSameText("1", itemCache.reddot)
                                && !itemCache.hasClickedReddot) {
                            return true;
                        }
                    }
                }

                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Holds the child views of both row styles, since every row's layout contains both the web
     * part and the app part.
     */
    private static final class ViewHolder {
        public View mAppView;
        public View mAppBlankView;
        public ImageView mAppIcon;

        public TextView mAppCloude;
        public TextView mAppName;
        public TextView mAppDesc;

        public View mWebView;
        public View mWebBlankView;
        public ImageView mWebIcon;

        public ImageView mWebReddot;
        public TextView mWebName;
        public TextView mWebDesc;
    }

    /**
     * Cancels any load still pending for this ImageView (its last id is kept in the ic__load_id
     * tag). It then shows the default image for an empty URL, or starts a load under a fresh id. A
     * drawable returned at once is shown directly; otherwise the default image stays until
     * onImageLoaded delivers the image for that id.
     */
    private void loadIcon(int imageViewID, ImageView iv, AppPromotion item) {
        Integer oldImageId = (Integer)iv.getTag(R.id.ic__load_id);
        if (oldImageId != null) {
            mImageCache.cancel(oldImageId);
            mImageViewsToLoad.remove(oldImageId);
        }
        
        String imgUrl = FreeFlowHelper.replaceUrl(mContext, item.simg);
        if (StringUtil.isEmptyOrWhiteBlack(imgUrl)){
            iv.setImageResource(R.drawable.app_default_img);
        }
        else {
            Uri imageUri = Uri.parse(imgUrl);
			int imageID = KuRingBitmapId.getInstance().newNoHandleImageId();
            // Tagging the newest id lets onImageLoaded ignore results for loads this view no
            // longer waits for.
            iv.setTag(R.id.ic__load_id, imageID);
            iv.setTag(R.id.ic__uri, imageUri);
            
            Drawable d = null;
            try {
                // Requests a 100 by 100 image; an IOException is printed and then handled like a
                // cache miss, so the view keeps the default image and waits.
                d= mImageCache.loadImage(imageID, imageUri,100, 100);
            } catch (IOException e) {
              e.printStackTrace();
            }

            if (d != null) {
                iv.setImageDrawable(d);
            } else {
                iv.setImageResource(R.drawable.app_default_img);
                mImageViewsToLoad.put(imageID, new WeakReference<ImageView>(iv));
            }
        }
    }

    @Override
    public void onImageLoaded(int id, Uri imageUri, Drawable image) {
        // Ids not present in mImageViewsToLoad are ignored.
        WeakReference<ImageView> ivRef = mImageViewsToLoad.get(id);
        if(ivRef != null) {
            ImageView iv = ivRef.get();
            // If the view has already been collected, only its map entry is dropped.
            if(iv ==null) {
                mImageViewsToLoad.remove(id);
                return ;
            }
            
            // The view may have been rebound since the load started. For example, a view whose tag
            // moved from id 5 to id 9 ignores the result for 5, although the entry for 5 is still
            // removed.
            if(id == (Integer)iv.getTag(R.id.ic__load_id)){                
                iv.setImageDrawable(image);
            }

            mImageViewsToLoad.remove(id);
            
        }
    }
    
    /**
     * Marks the entry's dot as clicked and hides the dot view at once. Because needShowReddot
     * returns false for a clicked entry, later binds also keep the dot hidden. The click is then
     * reported.
     */
    private class OnClickWebItemListener implements View.OnClickListener {

        int mPosition;
        AppPromotion mItem;
        /**
         * Set only in the constructor; changeItem retargets the position and entry, but not this
         * view.
         */
        ImageView reddotIv;

        OnClickWebItemListener(int position, AppPromotion item, ImageView iv) {
            mPosition = position;
            mItem = item;
            reddotIv = iv;
        }

        void changeItem(int position, AppPromotion item) {
            mPosition = position;
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            mItem.hasClickedReddot = true;
            reddotIv.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onClickWebItem(mPosition, mItem);
            }
        }

    }

    /**
     * Reports a tap on the app row body together with its current position and entry.
     */
    private class OnClickAppItemListener implements View.OnClickListener {

        int mPosition;
        AppPromotion mItem;

        OnClickAppItemListener(int position, AppPromotion item) {
            mPosition = position;
            mItem = item;
        }

        void changeItem(int position, AppPromotion item) {
            mPosition = position;
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickAppItem(mPosition, mItem);
            }
        }
    }

    /**
     * Reports a tap on the row's download button together with its current position and entry.
     */
    private class OnClickAppItemDownloadListener implements View.OnClickListener {
        int mPosition;
        AppPromotion mItem;

        OnClickAppItemDownloadListener(int position, AppPromotion item) {
            mPosition = position;
            mItem = item;
        }

        void changeItem(int position, AppPromotion item) {
            mPosition = position;
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClickDownload(mPosition, mItem);
            }
        }
    }

    /**
     * Every callback receives the adapter position, not the index within its group, together with
     * the entry.
     */
    public interface OnAppClickItemListener {
        void onClickWebItem(int index, AppPromotion item);

        void onClickAppItem(int index, AppPromotion item);

        void onClickDownload(int index, AppPromotion item);
    }

}
