/*
 * Builds Spanned text holding a single drawable. It passes Html.fromHtml an img tag whose src is
 * the drawable's resource id, and an ImageGetter that parses the id back and loads the drawable.
 * One shared instance serves all callers; each public method stores its context in mContext before
 * parsing, because the getters read it during fromHtml. mGetter keeps the drawable's intrinsic
 * size, while EmbedImageGetter sets it to a fixed size in dp.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.voiceshow.R;

public class TextEmbedImageHelper {

    private static TextEmbedImageHelper mInstance = null;

    /**
     * Reassigned by every public method; both getters resolve drawables through the most recently
     * set context.
     */
    private Context mContext;
    /**
     * A src that is not a positive integer leaves the drawable null; otherwise the drawable's
     * bounds are set to its own intrinsic size.
     */
    Html.ImageGetter mGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            int actId = 0;
            try {
                actId = Integer.parseInt(source);
            } catch (Exception e) {
            }
            Drawable d = null;
            if (actId > 0) {
                d = mContext.getResources().getDrawable(actId);
                int h = d.getIntrinsicHeight();
                int w = d.getIntrinsicWidth();
                d.setBounds(0, 0, w, h);
            }
            return d;
        }
    };

    /**
     * Created lazily on the first call and reused after that.
     */
    public static TextEmbedImageHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TextEmbedImageHelper();
        }
        return mInstance;
    }

    /**
     * 生成包含icon图标的文本，图标按原始大小显示
     */
    public Spanned getSpanned(Context context, int actId) {
        mContext = context;
        // The id is written as a decimal string so that the getter's Integer.parseInt recovers it.
        Spanned newText = Html.fromHtml("<img src='" + actId + "'/>", mGetter, null);
        return newText;
    }

    /**
     * 文本中加入icon图标,默认裁剪图片大小至26 * 16dp
     */
    public Spanned getRingIconSpanned(Context context, int actId) {
        // Defaults to a 26 by 16 dp box through a new EmbedImageGetter.
        mContext = context;
        Spanned newText = Html.fromHtml("<img src='" + actId + "' align = 'center'/>",
                new EmbedImageGetter(26, 16), null);
        return newText;
    }

    public Spanned getRingIconSpanned2(Context context, int actId, int width, int height) {
        mContext = context;
        Spanned newText = Html.fromHtml("<img src='" + actId + "' align = 'center'/>",
                new EmbedImageGetter(width, height), null);
        return newText;
    }

    /**
     * 文本中加入Coolring标识,裁剪图片大小至42 * 20dp
     */
    public Spanned getCoolringIconSpanned(Context context) {
        // Draws ringtype_kuyin in a 42 by 20 dp box, resolved through the application context
        // rather than the passed one.
        return getRingIconSpanned2(
                MyApplication.getInstance().getApplicationContext(), R.drawable.ringtype_kuyin,
                42, 20);
    }

    public Spanned getCoolringIconSpanned2(Context context) {
        // Same drawable in a smaller 32 by 17 dp box.
        return getRingIconSpanned2(
                MyApplication.getInstance().getApplicationContext(), R.drawable.ringtype_kuyin,
                32, 17);
    }

    /**
     * 文本中加入ColorRing标识,裁剪图片大小至30 * 20dp
     */
    public Spanned getCRIconSpanned(Context context) {
        return getRingIconSpanned2(context, R.drawable.ring_colorring, 30, 20);
    }

    /**
     * 文本中加入New标识
     */
    public Spanned getNewRingSpanned(Context context) {
        return getRingIconSpanned(context, R.drawable.ringtype_new);
    }

    /**
     * 文本中加入Hot标识
     */
    public Spanned getHotIconSpanned(Context context) {
        return getRingIconSpanned(context, R.drawable.ringtype_hot);
    }

    /**
     * Sets the drawable's bounds to the given dp size converted with DisplayUtil.dip2px, so the
     * image fills that box whatever its own aspect ratio.
     */
    private class EmbedImageGetter implements Html.ImageGetter {
        private int mWidth = 0;
        private int mHeight = 0;

        public EmbedImageGetter(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        @Override
        public Drawable getDrawable(String source) {
            int actId = 0;
            try {
                actId = Integer.parseInt(source);
            } catch (Exception e) {
            }
            Drawable d = null;
            if (actId > 0) {
                d = mContext.getResources().getDrawable(actId);
                int h = DisplayUtil.dip2px(mHeight, mContext);
                int w = DisplayUtil.dip2px(mWidth, mContext);
                d.setBounds(0, 0, w, h);
            }
            return d;
        }
    }
}
