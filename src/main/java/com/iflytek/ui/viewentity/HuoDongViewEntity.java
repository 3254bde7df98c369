/*
 * Hosts a web page inside a WebView and links it with the app's login state and ring screens. The
 * page is loaded once the view is built; login data is pushed to it through javascript: URLs at
 * load, on every resume and after a returning activity result, and the page can call back through
 * a KuYinExt bridge object. Links to the same host stay in the view, other hosts open outside it,
 * and each page load shows a wait dialog until it finishes. The page is scaled so that WEB_WIDTH
 * pixels fill the screen width, both at start and, through reflection on WebView internals,
 * whenever the view gains focus.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.helper.AnalyseEventKuRingManager;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.lang.reflect.Field;

@SuppressLint("JavascriptInterface")
@TargetApi(5)
public class HuoDongViewEntity extends BaseViewEntity {

    /**
     * Name of the WebView scale field that the focus listener sets through reflection.
     */
    private static final String SACLE_PARAM = "mDefaultScale";
    /**
     * Extra key read from the returned Intent in onActivityResult.
     */
    public static final String WORKNO = "workNO";
    
    public HuoDongViewEntity(Context context, Application myApplication, AnimationActivity activity,
            String url, String title, String actId, String frompType) {
        super(context, myApplication, activity);
        mUrl = url;
        mTitle = title;
        mActId = actId;
        mFromType = frompType;
    }
    
    
    private RelativeLayout mWebViewLayout;
    private WebView mWebView;
    private WebViewClient mWebClient = null;
    /**
     * onShowCustomView is overridden with an empty body, so requests from the page to show a
     * custom full-screen view are ignored.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        public void onShowCustomView(View view,
                WebChromeClient.CustomViewCallback callback) {

        }

    };
    private String mUrl;
    private String mTitle;
    private String mActId;
    private String mFromType;
    private static final int REQUEST_DIY = 1000;
    
    /**
     * Width in page pixels that is scaled to fill the screen width.
     */
    private static final float WEB_WIDTH = 480;

    @Override
    protected View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.webview, null);
        
        mWebViewLayout = (RelativeLayout) view.findViewById(R.id.webview_layout);
        buildWebView(mWebViewLayout);
        mWebView.setVisibility(View.VISIBLE);
        // Login is pushed right after starting the load; it is sent again on resume and after the
        // returning result.
        mWebView.loadUrl(mUrl);
        
        notifyJSLogin();
        analyseActEvt("501");
        return view;
    }
    
    /**
     * Returns a fresh default WebViewClient and keeps it in mWebClient.
     */
    protected WebViewClient getWebViewClient() {
        mWebClient = new WebViewClient();
        return mWebClient;
    }
    
    
    @SuppressLint("SetJavaScriptEnabled")
    private void buildWebView(RelativeLayout relativeLayout) {
        mWebView = new WebView(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(mWebView, lp);
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taking focus on touch triggers the focus listener below, which reapplies the
                // scale; returning false lets the WebView still handle the touch.
                mWebView.requestFocus();
                return false;
            }

        });
        
        
        mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    Field field;
                    try {
                        field = WebView.class.getDeclaredField(SACLE_PARAM);
                        field.setAccessible(true);
                        // Sets the scale to the screen width over WEB_WIDTH, for example 720 / 480
                        // = 1.5.
                        field.setFloat(mWebView, (float) mActivity.getWindowManager().getDefaultDisplay().getWidth()/WEB_WIDTH);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        // When WebView has no such field, the same field is looked for on the
                        // object held in its mZoomManager field; any failure is only printed and
                        // leaves the scale unchanged.
                        try {
                            Field field2 = WebView.class.getDeclaredField("mZoomManager");
                            field2.setAccessible(true);
                            Object obj = field2.get(mWebView);
                            field = field2.getType().getDeclaredField(SACLE_PARAM);
                            field.setAccessible(true);
                            field.setFloat(obj, (float) mActivity.getWindowManager().getDefaultDisplay().getWidth()/WEB_WIDTH);
                        }catch (SecurityException e1) {
                            e1.printStackTrace();
                        } catch (IllegalArgumentException |IllegalAccessException e1) {
                            e.printStackTrace();
                        } catch (NoSuchFieldException e1) {
                            e1.printStackTrace();
                        }
                
                        
                    }
                }
            }

        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); 
        mWebView.requestFocus(View.FOCUS_DOWN);
        webSettings.setJavaScriptEnabled(true);
        // The database path points at the app's private "database" directory, created by getDir if
        // missing.
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        String dir = mActivity.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load same-host links itself.
                if (isSameHost(url)) {
                    return false;
                }
                // Other hosts open in the browser, where the native bridge is not reachable.
                try {
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissWaitDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows a wait dialog that onPageFinished dismisses; onTimeout is
                // empty, so a slow page keeps it until it finishes.
                showWaitDialog(-1, true, -1);
            }
        });
        mWebView.setWebChromeClient(mWebChromeClient);
        int unitWidth = MyApplication.getInstance()
                .getScreenParam(mActivity).mWidth;    
        // 计算需要缩放的比例.targetWidth * X = 100 % 
        int scale = (int) (((float) unitWidth / WEB_WIDTH) * 100);
        mWebView.setInitialScale(scale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The bridge is registered only from API 17, where only methods marked
            // @JavascriptInterface can be called from the page.
            mWebView.addJavascriptInterface(new JSObject(), "KuYinExt");
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Back steps through the page history first; returning false when there is none leaves
        // back handling to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            b = true;
        }
        
        return b;
    }

    @Override
    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    public String getMenuTip() {
        return null;
    }
    @Override
    public void onTimeout(CustomProgressDialog dlg, int requestTypeid) {
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result that carries data is handled.
        if(resultCode == Activity.RESULT_OK && data != null){
            switch (requestCode) {
                case REQUEST_DIY:
                    ConfigInfo configInfo = App.getInstance()
                            .getConfig();
                    if (configInfo != null) {
                        notifyJSLogin();
                        // The login is re-sent before reporting the made work, then showMakeResult
                        // gets the code, the user id and the returned work number.
                        String workNo = data.getStringExtra(WORKNO);
                        String userId = App.getInstance().getConfig().getUserId();
                        String param1 = "1";//code
                        String param2 = userId;//userId
                        String param3 = workNo;//workNo
                        
                        try {
                            mWebView.loadUrl("javascript:KuYin.ine.showMakeResult("+param1 +", " + param2 + ", " + param3 + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.iflytek.ui.viewentity.BaseViewEntity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        notifyJSLogin();
    }
    
    /* (non-Javadoc)
     * @see com.iflytek.ui.viewentity.BaseViewEntity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops the page's audio and video when this view is paused; load errors are only
            // printed.
            mWebView.loadUrl("javascript:KuYin.ine.stopMp3()");
            mWebView.loadUrl("javascript:KuYin.ine.stopMp4()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /* (non-Javadoc)
     * @see com.iflytek.ui.viewentity.BaseViewEntity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        
    }

    /**
     * Methods called by page script through the KuYinExt name.
     */
    public class JSObject {
        @JavascriptInterface
        public String getLogin() {
            // Returns the user id only when a config exists and says the user is logged in;
            // otherwise the page gets null.
            String login = null;
            
            ConfigInfo configInfo = App.getInstance()
                    .getConfig();
            if (configInfo != null && configInfo.isLogin()) {
                login = configInfo.getUserId();
            }
            
            return login;
        }
        
        @JavascriptInterface
        public void shareWork(String shareUrl, String content) {
            
        }
        
        @JavascriptInterface
        public void setRing(String workNO) {
            // Blank work numbers are ignored; otherwise the ring detail screen opens with the
            // number as the workid extra.
            if (!StringUtil.isEmptyOrWhiteBlack(workNO)) {
                Intent intent = new Intent(mContext, RingDetailActivity.class);
                intent.putExtra("workid",
                        workNO);
                mActivity.startActivity(intent, R.anim.push_left_in,
                        R.anim.push_right_out);
            }
        }
        
        @JavascriptInterface
        public void makeRing(String id) {
            
        }
    }
    
    /**
     * Compares hosts without regard to case; a null URL, a null starting URL or a starting URL
     * with no host all count as a different host.
     */
    private boolean isSameHost(String url) {
        if (url == null || mUrl == null) {
            return false;
        }
        String host = Uri.parse(mUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    private void notifyJSLogin() {
        ConfigInfo configInfo = App.getInstance()
                .getConfig();
        // Nothing is sent to the page while no config exists or the user is not logged in.
        if (configInfo == null || !configInfo.isLogin()) {
            return;
        }
        String param1 = configInfo.getInnerAppId();
        String param2 = configInfo.getUserId();
        try {
            // Calls KuYin.ine.setLogin in the page with the inner app id and user id.
            mWebView.loadUrl("javascript:KuYin.ine.setLogin("
                    + param1 + "," + param2 + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void analyseActEvt(String eventId) {
        // Message-origin visits use the addActEvt form with extra fields; "fromtype_msg".equals
        // keeps a null mFromType on the other branch.
        if ("fromtype_msg".equals(mFromType)) {
            AnalyseEventKuRingManager.getInstance().addActEvt(
                    "2", "7", "消息", mActId,
                    mTitle, null, null, eventId);
        } else {
            AnalyseEventKuRingManager.getInstance().addActEvt("2",
                    mActId, mTitle, null, null, eventId);
        }
    }
    
}
