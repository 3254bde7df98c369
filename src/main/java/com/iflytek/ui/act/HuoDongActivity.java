/*
 * Hosts a web-page activity view below a title bar. The page link comes from an intent extra or,
 * failing that, from a pageurl parameter in the intent's data URI. onCreate inflates the layout,
 * finds the title views, and then asks initViewEntity for the content entity, whose view fills the
 * space under the bar. A one-shot layout listener measures the title bar so toasts appear just
 * beneath it. The title, activity id, source type, subtitle and share image extras are also read
 * into fields.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.control.CustomToast;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.HuoDongViewEntity;
import com.iflytek.utility.SmartBarUtils;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.VersionCompat;
import com.iflytek.voiceshow.R;

import java.util.Locale;

public class HuoDongActivity extends AnimationActivity implements
        View.OnClickListener {
    public static final String TITLE = "title";
    public static final String FROM_TYPE = "from_type";
    public static final String LINK_URL = "link_url";
    public static final String ACTID = "actid";
    public static final String SUB_TITLE = "sub_title";
    public static final String SHARE_IMG = "share_img_url";
    public static final String FROM_TYPE_MSG = "fromtype_msg";
    protected RelativeLayout mTitleRootLayout;
    protected RelativeLayout mRootLayout;
    protected ImageView mBackIV;
    protected TextView mTitleTV, mRightTv;
    private View mEntityView;
    protected BaseViewEntity mEntity;
    private String mTitle, mLinkUrl, mSubTitle, mImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SmartBarUtils.initSmartBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodong_title_layout);
        mTitleRootLayout = (RelativeLayout) findViewById(R.id.mp_title_layout);
        ViewTreeObserver ob = mTitleRootLayout.getViewTreeObserver();
        ob.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                if (mTitleRootLayout != null) {
                    // The listener removes itself on the first layout, so the offset is computed
                    // only once, after the title bar has its real size.
                    VersionCompat.removeOnGlobalLayoutListener(
                            mTitleRootLayout, this);
                    mTitleRootLayout.getLocationInWindow(location);
                    // On K-Touch models other than the U86, the bar's top position in the window
                    // is added to its height. For example, top 50 plus height 48 gives an offset
                    // of 98; on other devices the offset is just 48.
                    if (Build.MODEL.contains("K-Touch")
                            && !"K-Touch U86".equals(Build.MODEL)) {
                        CustomToast.setYOffset(location[1]
                                + mTitleRootLayout.getHeight());
                    } else {
                        CustomToast.setYOffset(mTitleRootLayout.getHeight());
                    }
                }
            }
        });
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mBackIV = (ImageView) findViewById(R.id.mp_back);
        mTitleTV = (TextView) findViewById(R.id.mp_title);
        mRightTv = (TextView) findViewById(R.id.diy);
        // This must run after the lookups above, because initViewEntity sets the text of mRightTv.
        mEntity = initViewEntity();
        // A null entity closes the screen without adding any content or click handlers.
        if (mEntity == null) {
            finish();
        } else {
            mEntityView = mEntity.getView();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The entity matches the parent's size but is placed below the title bar, so the bar
            // stays visible.
            lp.addRule(RelativeLayout.BELOW, R.id.mp_title_layout);
            mRootLayout.addView(mEntityView, lp);
            mBackIV.setOnClickListener(this);
            mTitleTV.setText(mEntity.getTitle());
            mRightTv.setOnClickListener(this);
        }
    }

    protected BaseViewEntity initViewEntity() {
        Intent i = getIntent();
        // This local shadows the field of the same name and is copied into it only after the URI
        // fallbacks below.
        String mLinkUrl = i.getStringExtra(LINK_URL);
        if (StringUtil.isEmptyOrWhiteBlack(mLinkUrl)) {
            Uri uri = i.getData();
            if (uri != null) {
                String urlStr = uri.toString();
                // The prefix check ignores case, and for such URIs pageurl is read as an ordinary
                // query parameter.
                if (urlStr.toLowerCase(Locale.getDefault()).startsWith(
                        "kyactwebpage")) {
                    mLinkUrl = uri.getQueryParameter("pageurl");
                }
                if (StringUtil.isEmptyOrWhiteBlack(mLinkUrl)) {
                    // Retry with everything after the scheme read as a query string
                    String scheme = uri.getScheme() + "://";
                    uri = Uri.parse(scheme + "query?"
                            + urlStr.substring(scheme.length()));
                    mLinkUrl = uri.getQueryParameter("pageurl");
                }
                // Calling finish here does not return early, so the entity below is still built
                // with the empty link.
                if (StringUtil.isEmptyOrWhiteBlack(mLinkUrl)) {
                    finish();
                }
            }
        }
        this.mLinkUrl = mLinkUrl;
        mTitle = i.getStringExtra(TITLE);
        String actId = i.getStringExtra(ACTID);
        String fromType = i.getStringExtra(FROM_TYPE);
        mSubTitle = i.getStringExtra(SUB_TITLE);
        mImgUrl = i.getStringExtra(SHARE_IMG);
        // The right title text becomes the share label, shown at 14sp.
        mRightTv.setText("点击分享");
        mRightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return new HuoDongViewEntity(this, getApplication(), this, mLinkUrl,
                mTitle, actId, fromType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is paired with flowerCollectorPageEnd in onPause, so each visible period has a
        // start and an end.
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two click targets registered in onCreate.
        if (v == mBackIV) {
            finish();
        } else if (v == mRightTv) {

        }
    }
}
