/*
 * Shows one URL in a WebView built in code and added to the layout, using the title supplied at
 * construction. It enables JavaScript, file access, database storage and geolocation. Pages are
 * scaled so that 480-pixel-wide content fills the screen width, through setInitialScale and again
 * by reflection on each focus gain. The back key walks the web history first. onDestroy detaches
 * and destroys the WebView.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow.R;

import java.lang.reflect.Field;

/**
 * web 显示界面
 * 
 */
@TargetApi(5)
public class WebViewEntity extends BaseViewEntity{

	/**
	 * The name of a private WebView field that is written by reflection.
	 */
	private final static String SACLE_PARAM = "mDefaultScale";
	/**
	 * The reference page width that every scale is computed against.
	 */
	private final static float WEB_WIDTH = 480.0f;
	
	private RelativeLayout mWebViewLayout;
	
	private WebViewClient mWebClient = null;
	
	private WebView mWebView;
	
	private String mUrl;
	private String mTitle;

	/**
	 * Entity构造函数
	 * 
	 * @param context
	 * @param application
	 * @param activity
	 */
	public WebViewEntity(Context context, Application application,
			AnimationActivity activity, String url, String title) {
		super(context, application, activity);
		mUrl = url;
		mTitle = title;
	}
	
	@Override
	public void onTimeout(CustomProgressDialog dlg, int msg) {
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {}

	@Override
	protected View createView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.webview, null);
		mWebViewLayout = (RelativeLayout) v.findViewById(R.id.webview_layout);
		// buildWebView must run first, because it creates the mWebView used on the next lines.
		buildWebView(mWebViewLayout);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.loadUrl(mUrl);
		return v;
	}

	protected WebViewClient getWebViewClient() {
		mWebClient = new WebViewClient();
		return mWebClient;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is detached from the layout before it is destroyed.
		mWebViewLayout.removeAllViews();
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}
	
	// 加载WebView
	@SuppressLint("SetJavaScriptEnabled")
	private void buildWebView(RelativeLayout relativeLayout) {
	    // 将WebView添加到Layout的布局 是真正显示东西的地方
		mWebView = new WebView(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.addView(mWebView, layoutParams);

		mWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Requesting focus on touch fires the focus listener, which reapplies the scale.
				// Returning false leaves the touch to the WebView.
				mWebView.requestFocus();
				return false;
			}
		});

		mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					try {
						// Tries the field directly on WebView first; if it is absent, the
						// NoSuchFieldException branch looks for it inside the mZoomManager object
						// instead.
						Field field = WebView.class.getDeclaredField(SACLE_PARAM);
						field.setAccessible(true);
						try {
							// Float division gives the scale factor, for example 720 / 480 = 1.5
							// on a screen 720 pixels wide.
							field.setFloat(mWebView, mActivity.getWindowManager().getDefaultDisplay().getWidth() / WEB_WIDTH);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
						try {
							// The fallback reads the mZoomManager instance and sets mDefaultScale
							// on it, using the same width ratio.
							Field mZoomManagerField = WebView.class.getDeclaredField("mZoomManager");
							mZoomManagerField.setAccessible(true);
							Object obj = null;
							obj = mZoomManagerField.get(mWebView);
							Class zoomClassType = mZoomManagerField.getType();
							Field mDefaultScaleField = zoomClassType.getDeclaredField("mDefaultScale");
							mDefaultScaleField.setAccessible(true);
							mDefaultScaleField.setFloat(obj, 
							        mActivity.getWindowManager().getDefaultDisplay().getWidth() / WEB_WIDTH);
						} catch (SecurityException e1) {
							e1.printStackTrace();
						} catch (IllegalArgumentException | IllegalAccessException e1) {
							e.printStackTrace();
						} catch (NoSuchFieldException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
		
		WebSettings webSettings = mWebView.getSettings();
		
		// 使用默认缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		
		// Mode 0 is Context.MODE_PRIVATE, so WebView databases go in an app-private "database"
		// directory.
		String dbPath = mActivity.getApplicationContext().getDir("database", 0).getPath();
		webSettings.setDatabasePath(dbPath);

		/* 启用定位 */
		webSettings.setGeolocationEnabled(true);

		mWebView.requestFocus(View.FOCUS_DOWN);

		/* 重写WebView内部链接处理类 */
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());

		// 动态获取缩放的比例
		{
			// The percentage is the screen width over 480, times 100, for example 720 / 480 * 100
			// = 150. The int cast truncates any fraction.
			mWebView.setInitialScale((int) (MyApplication.getInstance().getScreenParam(mActivity).mWidth / WEB_WIDTH * 100));
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Consumes back only while there is web history to go back to; otherwise the result is
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			result = true;
		}
		return result;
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
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	}
}
