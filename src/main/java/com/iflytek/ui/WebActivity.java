/*
 * Shows a web page whose URL and title come from the WEBVIEW_URL and WEBVIEW_TITLE extras, through
 * a WebViewEntity. Key presses go to the entity first, and the activity closes on any key it does
 * not consume.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.WebViewEntity;

public class WebActivity extends BasePH20Activity{
	
	public static final String WEBVIEW_TITLE = "webview_title";
	public static final String WEBVIEW_URL = "webview_url";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The cast depends on initViewEntity always returning a WebViewEntity.
		boolean hasBack = ((WebViewEntity)mEntity).onKeyDown(keyCode, event);
        if (hasBack) { 
        	return  true; 
        }else {
        	// Any key the entity does not handle, not only Back, finishes the activity, and false
        	// is still returned afterwards.
        	finish();
		}
		return false;
	}

	@Override
	protected BaseViewEntity initViewEntity() {
		Intent intent = getIntent();
		String title = intent.getStringExtra(WEBVIEW_TITLE);
		String url = intent.getStringExtra(WEBVIEW_URL);
		
		return new WebViewEntity(this,getApplication(),this,url,title);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}
	
}
