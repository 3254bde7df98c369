package com.iflytek.utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;

// ZoomImageFromViewGroupUtil是用于对大图片展示时候用的动画效果
@TargetApi(14)
public class ZoomImageFromViewGroupUtil implements ImageCache.OnImageLoadListener,
        View.OnClickListener {

    /** 界面当前状态： 展示 */
    public static final int           IMAGE_STATUS_SHOW      = 0;
    /** 界面当前状态： 隐藏 */
    public static final int           IMAGE_STATUS_HIDE      = 1;
    /**当前状态: 展示(0) or 隐藏(1)*/
    private int                       mImageStatus           = IMAGE_STATUS_SHOW;


    private Rect                      mStartRect;
    private Animator                  mCurrentAnimator;
    public static final int           ANIM_DURATION          = 500;
    private ImageView                 mSrcImageView;        //小图
    private ImageView                 mTargetImageView;    //大图
    private float                     mStartScaleFinal;
    /** 图片id */
    private int                       mImageID               = -1;
    /** 载入图片的缓存 */
    private ImageCache                mImageCahce;

    /**
     * The image cache is taken once here; zoomImage reads it again from the application into its
     * own local.
     */
    public ZoomImageFromViewGroupUtil() {
        mImageCahce = MyApplication.getInstance().getImageCache();
    }

    public int getImageStatus() {
        return mImageStatus;
    }

    /**
     * 隐藏图片方法
     */
    @SuppressLint("InlinedApi")
    public final void hide() {
        mImageStatus = IMAGE_STATUS_HIDE;
        // If there's an animation in progress, cancel it
        // immediately and proceed with this one.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        // 取消下载任务
        Integer value = (Integer) mTargetImageView.getTag(R.id.ic__load_id);
        if (value != null) {
            mImageCahce.cancel(value);
        }

        // Unregistered on every hide, so a later zoomImage that needs the large image must
        // register again.
        mImageCahce.unregisterOnImageLoadListener(this);
        // Animate the four positioning/sizing properties in parallel,
        // back to their original values.
        AnimatorSet set = new AnimatorSet();
        // Returns to the start position and scale saved by zoomImage; hide before any zoomImage
        // has no start rectangle or views to use.
        set.play(ObjectAnimator.ofFloat(mTargetImageView, View.X, mStartRect.left))
                .with(ObjectAnimator.ofFloat(mTargetImageView, View.Y,
                        mStartRect.top))
                .with(ObjectAnimator.ofFloat(mTargetImageView, View.SCALE_X,
                        mStartScaleFinal))
                .with(ObjectAnimator.ofFloat(mTargetImageView, View.SCALE_Y,
                        mStartScaleFinal));
        set.setDuration(ANIM_DURATION);
        set.setInterpolator(new DecelerateInterpolator());
        // Cancel and end do the same reset, so a hide that is cut short by a new zoomImage still
        // shows the thumbnail again and hides the large view.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mSrcImageView.setAlpha(1f);  //恢复显示原图片
                mTargetImageView.setVisibility(View.GONE);
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mSrcImageView.setAlpha(1f);
                mTargetImageView.setVisibility(View.GONE);
                mCurrentAnimator = null;
            }
        });
        set.start();
        // Stored after start so the next hide or zoomImage can cancel it.
        mCurrentAnimator = set;
    }


    /**
     *
     * @param rootLayout
     *            activity的根布局
     * @param thumbView
     *            源view
     */
    @SuppressLint("InlinedApi")
    public final void zoomImage(Activity activity, View rootLayout, ImageView thumbView, ImageView imageView,Bitmap showBitmap,String url) {

        mImageStatus = IMAGE_STATUS_SHOW;
        // If there's an animation in progress, cancel it
        // immediately and proceed with this one.
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }
        // Load the high-resolution "zoomed-in" image.
        mSrcImageView = thumbView;
        mTargetImageView = imageView;
            final ImageCache ic = MyApplication.getInstance().getImageCache();
        // 下载大图
        if (url != null) {
            mImageID = KuRingBitmapId.getInstance().newNoHandleImageId();
            Uri uri = Uri.parse(url);
            Drawable drawable;
            try {
                // A cached drawable comes back at once; null means the load is still running and
                // onImageLoaded will deliver it.
                drawable = ic.loadImage(mImageID, uri, 1000, 1000);
            } catch (IOException e) {
                e.printStackTrace();
                drawable = null;
            }

            // 先加载小图
            if(drawable == null){
                imageView.setImageBitmap(showBitmap);
                // 注册加载图片的组件,先小图，后大图
                ic.registerOnImageLoadListener(this);
            }else{
                mTargetImageView.setImageDrawable(drawable);
            }

        } else{ //没有大图url地址
            imageView.setImageBitmap(showBitmap);
        }

        // Calculate the starting and ending bounds for the zoomed-in image.
        // This step involves lots of math. Yay, math. 计算较大的掩层（照片）边界范围
        Rect finalBounds = new Rect();
        // Global是相对屏幕（窗口）而言的
        Point globalOffset = new Point();
        // The start bounds to be the bounds of the thumbnail view
        mStartRect = new Rect();

        // 获取小图在屏幕上的可见区域
        thumbView.getGlobalVisibleRect(mStartRect);
        // 经过函数，会把自己可见矩阵边界 赋值给finalBounds
        // 并会计算出 自己可见的左上角,相对于屏幕左上角的 偏移量（自己就是根布局
        rootLayout.getGlobalVisibleRect(finalBounds, globalOffset);
        // 转换为相对根布局的坐标
        mStartRect.offset(-globalOffset.x, -globalOffset.y);
        // Both rectangles are now relative to the root layout, which is the frame the animated X
        // and Y of imageView use.
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // Adjust the start bounds to be the same aspect ratio as the final
        // bounds using the
        // "center crop" technique. This prevents undesirable stretching during
        // the animation.
        // Also calculate the start scaling factor (the end scaling factor is
        // always 1.0). 调整初始边界，以便 就像 最后所用边界
        float startScale;
        // 大图的宽高比 大于 小图的宽高比 情况
        if ((float) finalBounds.width() / finalBounds.height() > 
            (float) mStartRect.width() / mStartRect.height()) {
            // Extend start bounds horizontally
            startScale = (float) mStartRect.height() / finalBounds.height();  // 小图%大图
            // deltaWidth is never negative here, because this branch runs only when the final
            // bounds are the wider of the two.
            float startWidth = startScale * finalBounds.width();  // 目标高和原来图的比例乘以 目标图宽，这个宽是针对于目标图的，如果放到初始图上是不同的概念
            float deltaWidth = (startWidth - mStartRect.width()) / 2;  // （目标宽 - 原来图宽）/ 2 > 0
            mStartRect.left -= deltaWidth;    //就为了确定init的left，right
            mStartRect.right += deltaWidth;
        } else {
            // Extend start bounds vertically
            startScale = (float) mStartRect.width() / finalBounds.width();  // 小图%大图
            // Mirror case: final 500x1000, thumb 100x100 gives startScale 0.2, startHeight 200,
            // deltaHeight 50 on top and bottom.
            float startHeight = startScale * finalBounds.height(); //起始大图高
            float deltaHeight = (startHeight - mStartRect.height()) / 2;
            mStartRect.top -= deltaHeight;
            mStartRect.bottom += deltaHeight;  //就是为了拿到起始图片的top，bottom
        }

        // Hide the thumbnail and show the zoomed-image
        thumbView.setAlpha(0f);
        imageView.setVisibility(View.VISIBLE);

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        imageView.setPivotX(0f);
        // The pivot must be the top-left corner so that scaling around it lines up with the X and
        // Y values of the start rectangle; a centred pivot would shift the view while it scales.
        imageView.setPivotY(0f);

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        // 放大要同时进行位移操作
        set.play(ObjectAnimator.ofFloat(imageView, View.X, mStartRect.left,
                finalBounds.left))
                .with(ObjectAnimator.ofFloat(imageView, View.Y, mStartRect.top,
                        finalBounds.top))
                .with(ObjectAnimator.ofFloat(imageView, View.SCALE_X,
                        startScale, 1f))
                .with(ObjectAnimator.ofFloat(imageView, View.SCALE_Y,
                        startScale, 1f));

        set.setDuration(ANIM_DURATION);
        set.setInterpolator(new DecelerateInterpolator());

        // 动画结束的监听
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }
        });
        set.start();
        // Saved so that a later hide or zoomImage can cancel it; the listener clears it when it
        // ends.
        mCurrentAnimator = set;

        // Upon clicking the zoomed-in image, it should zoom back down
        // to the original bounds and show the thumbnail instead of
        // the expanded image.
        mStartScaleFinal = startScale;

        // 点击大图缩小
        imageView.setOnClickListener(this);
    }

    @Override
    public void onImageLoaded(int imageID, Uri imageUri, Drawable drawable) {
        // Events for other image ids from the shared cache are ignored; only the id made by the
        // latest zoomImage updates the large view.
        if (imageID == mImageID) {
            mTargetImageView.setImageDrawable(drawable);

        }
    }

    @Override
    public void onClick(View v) {
        // 大图缩小

        hide();
    }
}
