/*
 * Same web page host as WebActivity but reads the title and URL from the key_title and url extras.
 * A WebViewEntity gets key presses first, and any key it does not consume closes the activity.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.WebViewEntity;

public class WebViewActivity extends BasePH20Activity{
	
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_URL = "url";
	public static final String URLTYPE="urltype";
	public static final String TARGET_BANNER="banner";
	public static final String TARGET_PUSHINFO="pushinfo";
	public static final String URLTYPE_BANNER="type_banner";
	public static final String URLTYPE_PUSHINFO="type_pushinfo";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The entity decides first, which lets it take in-page back navigation; the cast depends
		// on initViewEntity always returning a WebViewEntity.
		boolean hasBack = ((WebViewEntity)mEntity).onKeyDown(keyCode, event);
        if (hasBack) { 
        	return  true; 
        }else {
        	// Any unhandled key, not only Back, finishes the activity, and false is returned after
        	// that.
        	finish();
		}
		return false;
	}

	@Override
	protected BaseViewEntity initViewEntity() {
		Intent intent = getIntent();
		String title = intent.getStringExtra(KEY_TITLE);
		// A missing extra passes null through to the entity.
		String url = intent.getStringExtra(KEY_URL);
		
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
