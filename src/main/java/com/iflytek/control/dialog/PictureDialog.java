/*
 * Shows one remote picture with rounded corners in an untitled, transparent dialog. A placeholder
 * is shown at once. If the shared image cache returns the picture immediately it replaces the
 * placeholder; otherwise the load ID is mapped to a weak reference to the ImageView, and the
 * cache's load listener swaps the picture in when it arrives. Tapping the picture notifies the
 * OnClickPicListener and closes the dialog.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.BitmapCutter;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class PictureDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    
    /**
     * Maps each pending load ID to its ImageView; the weak reference lets a view that is gone be
     * dropped instead of being kept alive by a pending load.
     */
    private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();
    private ImageCache.OnImageLoadListener mImageLoadListener;
    private ImageCache mImageCache;
    
    private String mPicUrl;
    private OnClickPicListener mListener;
    private int mWidth;
    private int mHeight;
    
    public PictureDialog(Context ct, String picUrl) {
        super(ct);
        
        // Set before initView installs any content, because window features must be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        mImageLoadListener = new ImageCache.OnImageLoadListener() {

            @Override
            public void onImageLoaded(int id, Uri imageUri, Drawable image) {
                // An ID missing from the map is a load this dialog no longer waits for, so it is
                // ignored.
                WeakReference<ImageView> ivRef = mImageViewsToLoad.get(id);
                if (ivRef != null) {
                    ImageView iv = ivRef.get();
                    if (iv == null) {
                        mImageViewsToLoad.remove(id);
                    } else {
                        // Applies the image only if the view's tag still holds this ID. A newer
                        // loadPic on the same view changes the tag, so a late older result is
                        // discarded, though its map entry is still removed.
                        if (id == (Integer) iv.getTag(R.id.ic__load_id)) {
                            Bitmap _bitmap = BitmapCutter.toRoundRectBitmap(((BitmapDrawable) image).getBitmap(), 
                                    DisplayUtil.dip2px(4, mContext));
                            iv.setImageBitmap(_bitmap);
                        }
                        mImageViewsToLoad.remove(id);
                    }
                }
            }
        };
        // The cache is shared by the app; the listener is unregistered in onDestroy(), which both
        // the cancel path and dismissal by tapping the picture call.
        mImageCache = MyApplication.getInstance().getImageCache();
        mImageCache.registerOnImageLoadListener(mImageLoadListener);
        
        // The context, the URL and the size below must be set before initView runs, because
        // loadPic reads all of them.
        mContext = ct;
        mPicUrl = picUrl;
        
        setCancelable(true);
        // A back-key press or outside touch cancels the dialog, and the cancel listener then calls
        // onDestroy.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                onDestroy();
            }
        });
        
        // Target size passed to the cache: 280 by 380 dp converted to pixels.
        mWidth = DisplayUtil.dip2px(280, mContext);
        mHeight = DisplayUtil.dip2px(380, mContext);
        
        initView();
    }

    private void initView() {
        View _view = LayoutInflater.from(mContext).inflate(R.layout.pic_dlg, null);
        
        ImageView _imageView = (ImageView) _view.findViewById(R.id.pic_iv);
        
        _imageView.setOnClickListener(this);
        
        loadPic(_imageView, mPicUrl);
        
        setContentView(_view);
    }
    
    private void loadPic(ImageView iv, String imgUrl) {
        // The bundled default image is decoded first so it can serve as the placeholder for both a
        // pending load and an invalid URL.
        Bitmap srcBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dlg_default_img);
        if (UrlHelper.isUrlValid(imgUrl)) {
            // Any earlier load on this view is cancelled and forgotten, so its result cannot
            // overwrite the new one.
            Integer _lastImageID = (Integer) iv.getTag(R.id.ic__load_id);
            if (_lastImageID != null) {
                mImageCache.cancel(_lastImageID);
                mImageViewsToLoad.remove(_lastImageID);
            }
            
            Drawable d = null;
            
            String url = FreeFlowHelper.replaceUrl(mContext, imgUrl);
            Uri uri = Uri.parse(url);
            // Each load gets a fresh ID, stored in the view's tag for the check in onImageLoaded.
            int imageID = KuRingBitmapId.getInstance().newNoHandleImageId();
            
            iv.setTag(R.id.ic__load_id, imageID);
            iv.setTag(R.id.ic__uri, uri);
            
            try {
                // An IOException leaves d null, so the placeholder is shown and the view is still
                // registered to wait for a callback.
                d = mImageCache.loadImage(imageID, uri, mWidth, mHeight);
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            if (d != null) {
                // Both this path and the listener cast to BitmapDrawable, so the cache must
                // deliver bitmap drawables; corners are rounded with a 4 dp radius.
                srcBitmap = BitmapCutter.toRoundRectBitmap(((BitmapDrawable) d).getBitmap(), 
                        DisplayUtil.dip2px(4, mContext));
                iv.setImageBitmap(srcBitmap);
            } else {
                iv.setImageBitmap(BitmapCutter.toRoundRectBitmap(srcBitmap, 
                        DisplayUtil.dip2px(4, mContext)));

                mImageViewsToLoad.put(imageID, new WeakReference<ImageView>(iv));
            }
            
        } else {
            // An invalid URL starts no load and shows only the rounded placeholder.
            iv.setImageBitmap(BitmapCutter.toRoundRectBitmap(srcBitmap, 
                    DisplayUtil.dip2px(4, mContext)));
        }
    }
    
    public void setOnClickPicListener(OnClickPicListener l) {
        mListener = l;
    }
    
    public static interface OnClickPicListener {
        void onClickPic();
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the dialog closes; dismiss does not fire the cancel listener,
        // so onDestroy is called directly here.
        switch (v.getId()) {
            case R.id.pic_iv:
                if (mListener != null) {
                    mListener.onClickPic();
                }
                
                dismiss();
                onDestroy();
                break;
        }
    }
    
    /**
     * Unregisters from the shared cache, after which loads still in flight no longer reach this
     * dialog's views.
     */
    public void onDestroy() {
        if (mImageCache != null && mImageLoadListener != null) {
            mImageCache.unregisterOnImageLoadListener(mImageLoadListener);
        }
    }
    
}
