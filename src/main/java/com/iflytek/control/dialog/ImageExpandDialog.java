/*
 * Shows a remote picture enlarged in an animated dialog, fetched through the application's shared
 * image cache. The constructor builds the dialog only for a valid URL; otherwise mDialog and
 * mCache stay null, and show and dismiss do nothing. createDialog starts the load, which either
 * returns a cached drawable at once or later reaches onImageLoaded by load id through
 * mImageViewsToLoad. dismiss unregisters this listener from the cache.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ImageExpandDialog implements ImageCache.OnImageLoadListener {

    private Context mContext;
    
    private MyDialog mDialog;
    
    private Window mWindow;
    
    private ImageView mImageView;
    
    private ProgressBar mLoadingBar;
    
    private String mPicUrl;
    
    private ImageCache mCache;
    
    /**
     * Pending loads keyed by load id; weak references keep a finished or discarded view from being
     * held alive by this map.
     */
    private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = 
            new SparseArray<WeakReference<ImageView>>();
    
    /** 默认为正方形 */
    private int mImageWidth = 500;
    
    private int mImageHeight = 500;
    
    public ImageExpandDialog(Context context, String picUrl) {
        mContext = context;
        mPicUrl = picUrl;
        if (UrlHelper.isUrlValid(picUrl)) {
            mCache = MyApplication.getInstance().getImageCache();
            // Registration lasts until dismiss, so each dialog shown should be dismissed to detach
            // it from the shared cache.
            mCache.registerOnImageLoadListener(this);
            createDialog();
        }
    }
    
    /**
     * Width and height are read only inside createDialog, which the constructor already ran, so
     * setting them afterwards changes neither the requested size nor the view height.
     */
    public void setImageWidth(int width) {
        mImageWidth = width;
    }
    
    public void setImageHeight(int height) {
        mImageHeight = height;
    }
    
    private void createDialog() {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.image_expand_layout, null);
        
        mImageView = (ImageView)view.findViewById(R.id.image);
        mLoadingBar = (ProgressBar)view.findViewById(R.id.loading_bar);
        
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        
        // Must come after mDialog is assigned, because setWindowAnim ignores the call while the
        // dialog is null.
        setWindowAnim(R.style.image_expand_dialog_anim);
        
        loadAuthorIcon(mImageView, mPicUrl);
        
        // 调节Image显示的大小。
        ScreenDisplayHelper.ScreenParam sp = 
                MyApplication.getInstance().getScreenParam();
        
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        // Keeps the image's aspect ratio at full screen width: the default 500x500 on a 720-pixel
        // screen gives 720, and 400x300 gives 300*720/400 = 540, with integer division truncating.
        lp.height = mImageHeight * sp.mWidth / mImageWidth;
        mImageView.setLayoutParams(lp);
    }
    
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }
    
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mCache != null) {
            mCache.unregisterOnImageLoadListener(this);
        }
    }
    
    public void setWindowAnim(int animResId) {
        if (mDialog != null) {
            mWindow = mDialog.getWindow();
            mWindow.setWindowAnimations(animResId);
        }
    }
    
    /**
     * 加载远程图片<br>
     * 1. 当url无效时，提供透明背景<br>
     * 2. 当从内存中可以得到图片时，显示内存中的图片<br>
     * 3. 当没有从内存中得到图片时，显示透明背景和加载进度，从网上下载<br>
     * 
     * @param iv 显示图片
     * @param url 远程图片的URL
     */
    private void loadAuthorIcon(ImageView iv, String url) {
        if (UrlHelper.isUrlValid(url)) {
            // A view reused for a new load cancels its previous request so that an older result
            // cannot arrive later and overwrite it.
            Integer oldloadId = (Integer)iv.getTag(R.id.ic__load_id);
            if (oldloadId != null) {
                mCache.cancel(oldloadId);
                mImageViewsToLoad.remove(oldloadId);
            }
            Drawable drawable = null;
            // 判断是否需要更换域名
            url = FreeFlowHelper.replaceUrl(mContext, url);
            Uri imageuri = Uri.parse(url);
            
            int newloadId = KuRingBitmapId.getInstance().newNoHandleImageId();
            iv.setTag(R.id.ic__load_id, newloadId);
            // The URI tag lets onImageLoaded confirm the delivered image still belongs to this
            // view.
            iv.setTag(R.id.ic__uri, imageuri);
            
            try {
                // On IOException the drawable stays null, so the placeholder branch runs and the
                // view waits for a callback.
                drawable = mCache.loadImage(newloadId, imageuri, mImageWidth, mImageHeight);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            if (drawable != null) {
                iv.setImageDrawable(drawable);
            } else {
                iv.setImageResource(R.drawable.transparent_background);
                // onImageLoaded removes this entry whether or not the view still exists.
                mImageViewsToLoad.put(newloadId, new WeakReference<ImageView>(iv));
                mLoadingBar.setVisibility(View.VISIBLE);
            }
        } else {
            iv.setImageResource(R.drawable.transparent_background);
        }
    }
    
    @Override
    public void onImageLoaded(int id, Uri imageUri, Drawable image) {
        WeakReference<ImageView> ivRef = mImageViewsToLoad.get(id);
        if (ivRef != null) {
            ImageView iv = ivRef.get();
            if (iv == null) {
                mImageViewsToLoad.remove(id);
            } else {
                // A mismatched URI means the view now wants a different image, so the result is
                // dropped but the entry is still cleared.
                if (imageUri.equals(iv.getTag(R.id.ic__uri))) {
                    iv.setImageDrawable(image);
                }
                mImageViewsToLoad.remove(id);
                // The loading bar is hidden only when the view is still alive.
                mLoadingBar.setVisibility(View.GONE);
            }
        }
    }
}
