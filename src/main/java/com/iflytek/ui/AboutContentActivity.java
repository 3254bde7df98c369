/*
 * About screen that fills a shared content area with the logo, version, app name, a two-size tip
 * text and the mQQTv line. It offers actions to dial a service number, run an update check and
 * open two microblog pages in the system browser. A new-version tip replaces the arrow on the
 * update row when the loaded config's needupdate flag parses to 1 or 2. The mQQTv text comes from
 * the application's init config. Page start and end analytics calls are paired in onResume and
 * onPause.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.upgrade.UpdateMgr;
import com.iflytek.utility.CallSystemBrowserHelper;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.VersionHelper;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;

public class AboutContentActivity extends CustomBaseActivity implements View.OnClickListener
{
    private TextView mAboutContent;
    private TextView mVersion;
    private String mContent;
    private ImageView mLogoIV;
    private View mCallerView;
    
    /**
     * Used with ACTION_DIAL, which only fills in the dialer and does not place the call.
     */
    private static final String SERVICE_CALLER = "tel:4001234567";
    private TextView mWXTipTV;
    private View mCheckUpdate;
    private View mTxWbBtn;
    private View mSinaWbBtn;
    private TextView mQQTv;
    private LinearLayout mWxLayout;
    public static final String INTENT_ABOUT_TAG = "about";
    private View mQQLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCenterView(R.layout.aboutview);
        // The app name from MyApplication is inserted into the about string's format.
        String title = String.format(getString(R.string.about),MyApplication.appname);
        setMenuActTitle(title);
        mLogoIV = (ImageView)findViewById(R.id.about_image);
        mVersion = (TextView)findViewById(R.id.current_version);
        mAboutContent = (TextView)findViewById(R.id.aboutcontent);
        mWXTipTV = (TextView) findViewById(R.id.wx_tip_textview);
        
        String curVersion = VersionHelper.getVersionName(this,getPackageName());
        mVersion.setText(String.format(getString(R.string.current_version_format),curVersion));
        
        mContent = MyApplication.appname;
        mAboutContent.setText(mContent);
        mWXTipTV.setText(formatWXTip());
        
        mCallerView = findViewById(R.id.service_info);
        mCallerView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                callService();
            }
        });
        mCheckUpdate = findViewById(R.id.check_update);
        mCheckUpdate.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                checkUpdate();
            }
        });
        
        String str = getString(R.string.show_net_service_on_about);
        str.equalsIgnoreCase("1");

        mQQTv = (TextView) findViewById(R.id.official_qq);
        mQQLayout = findViewById(R.id.official_qq_layout);
        
        mTxWbBtn = findViewById(R.id.tencent_wb);
        mSinaWbBtn = findViewById(R.id.sina_wb);
        
        // One listener, this activity's onClick, serves these three views and tells them apart by
        // identity.
        mQQLayout.setOnClickListener(this);
        mTxWbBtn.setOnClickListener(this);
        mSinaWbBtn.setOnClickListener(this);
        
        View verArrow = findViewById(R.id.ver_arrow_img);
        View verVewTip = findViewById(R.id.new_ver_tip);
        boolean showVerTip = false;
        ConfigInfo config = App.getInstance().getConfig();
        if (config != null) {
            String updateFlag = config.getNeedupdate();
            // A missing or blank flag skips parsing and leaves the tip hidden; a flag of "2" swaps
            // the arrow for the tip, while "0" keeps the arrow.
            if (updateFlag != null && updateFlag.trim().length() > 0) {
                int need = NumberUtil.parseInt(updateFlag);
                if (need == 1 || need == 2) {
                    showVerTip = true;    
                }
            }
            
        }
        // The tip and the arrow are never visible together on the update row.
        if (showVerTip) {
            verVewTip.setVisibility(View.VISIBLE);
            verArrow.setVisibility(View.GONE);
        } else {
            verVewTip.setVisibility(View.GONE);
            verArrow.setVisibility(View.VISIBLE);
        }
        
        initQQ();
    }

    private void initQQ() {
        QueryConfigsResult result = MyApplication.getInstance().getInitConfig();
        if(result!=null){
            ArrayList<String> QQList = result.mQQList;
            // With two or more entries only the first two are shown, joined by mQQSep or, if that
            // is blank, by a default separator. A single entry is shown alone. A null result or a
            // null or empty list leaves the layout's own text in place.
            if(QQList!=null&&!QQList.isEmpty()){
                if(QQList.size()>=2){
                    String sep = result.mQQSep;
                    if(StringUtil.isEmptyOrWhiteBlack(sep))
                        sep = "\u3001";
                    mQQTv.setText(QQList.get(0)+sep+QQList.get(1));
                }else
                    mQQTv.setText(QQList.get(0));
            }
        }
        
    }

    
    
    private SpannableStringBuilder formatWXTip() {
        String tip = getResources().getString(R.string.click_wx_tip);
        SpannableStringBuilder spTip = new SpannableStringBuilder(tip);
        // Sizes are converted from sp to pixels with the device font scale, so they follow the
        // user's font setting.
        float scale = DeviceInformation.getFontScale(this);
        int textSPbig = DisplayUtil.sp2px(14.0f, scale);
        // The first four characters get 14sp and the rest 12sp; a 10-character tip is large over 0
        // to 4 and small over 4 to 10. The tip needs at least four characters or setSpan throws.
        spTip.setSpan(new AbsoluteSizeSpan(textSPbig), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);     
        int textSPSmall = DisplayUtil.sp2px(12.0f, scale);
        spTip.setSpan(new AbsoluteSizeSpan(textSPSmall), 4, tip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spTip;
    }
    
    private void checkUpdate() {
        // Built fresh on each tap from the current config's update version. Install on finish is
        // turned off before the request starts.
        final UpdateMgr update = new UpdateMgr(this, getString(R.string.apk_name),
                App.getInstance().getConfig().getUpdateVersion(), 3);
        update.setInstallOnFinish(false);
        update.requestUpdateClient();
        update.setOnUpdateEvent(new UpdateMgr.OnUpdateEvent() {

            @Override
            public void onInstallApk() {
            }

            @Override
            public void onCancelUpdate() {
                // Only a forced update reacts to a cancel: it sets the static EXIT flag on
                // HomeTabFragmentActivity and closes this screen. Other cancels do nothing here.
                if (update.isForceUpdate()) {
                    HomeTabFragmentActivity.EXIT = true;
                    AboutContentActivity.this.finish();
                }
            }

            @Override
            public void onDownloadFailEvent() {
            }

            @Override
            public void onClickUnRemind() {
                // Defers to the default handling in OnUpdateEvent.
                super.onClickUnRemind();
            }
        });
    }

    private void callService() {
        Intent intent = new Intent();
        // Opens the dialer with the service number filled in.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(SERVICE_CALLER));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Both microblog buttons open a URL taken from string resources in the system browser.
        if (v == mTxWbBtn) {
            String url = getString(R.string.tx_weibo_url);
            CallSystemBrowserHelper.callBrowser(this, url);
        } else if (v == mSinaWbBtn) {
            String url = getString(R.string.sina_weibo_url);
            CallSystemBrowserHelper.callBrowser(this, url);
        } else if (v == mWxLayout) {
            // Copies the official account name to the clipboard and shows a long toast confirming
            // it.
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(getString(R.string.kuyin_official_wx_account));
            Toast.makeText(this, R.string.copy_wx_to_clip_tip, Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the end call in onPause so each visible period is bracketed.
        flowerCollectorPageStart();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen.
        finish();
    }
}
