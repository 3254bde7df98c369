/*
 * Lists a user's works, chosen by the type extra: made, shared, downloaded or liked. The works are
 * either the signed-in user's own or another user's, whose BindInfo arrives in the intent.
 * Downloads get their own view entity; every other type goes to UserWorkViewEntity. mType, set
 * while the entity is built, is checked again on each resume to switch that entity to the made or
 * liked tab.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.UserDownloadedViewEntity;
import com.iflytek.ui.viewentity.UserWorkViewEntity;

/**
 * 我的作品及点击的使用者的作品  编写、分享、下载、喜欢
 *
 */
public class UserWorkActivity extends BasePH20Activity{
	/**当前使用者的所有信息**/
	public static final String KEY_USER_INFO = "user";
	/**用户活动查询结果**/
	public static final String KEY_RESULT = "result";
	/**作品类型**/
	public static final String KEY_WORK_TYPE = "type";
	/**是否是我自己,false为点开作者头像查看作品**/
	public static final String KEY_ISME = "isme";
	/**是否来自商店**/
	public static final String KEY_ISTOREPAGE = "isstorepage";
	
	/**
	 * Written in initViewEntity and read in onResume, so its value on resume is the one taken from
	 * the intent.
	 */
	private int mType = WORK_TYPE_MAKE;
	
	/**编写**/
	public static final int WORK_TYPE_MAKE = 0;
	/**分享**/
	public static final int WORK_TYPE_SHARE = 1;
	/**下载**/
	public static final int WORK_TYPE_DOWNLOAD = 2;
	/**喜欢**/
	public static final int WORK_TYPE_LIKE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
	}
	
	@Override
	protected BaseViewEntity initViewEntity() {
		Intent intent = getIntent();
		QueryUserActivityResult result = (QueryUserActivityResult)intent.getSerializableExtra(KEY_RESULT);
		boolean isMe = intent.getBooleanExtra(KEY_ISME, false);
		boolean isStore = intent.getBooleanExtra(KEY_ISTOREPAGE, false);
		BindInfo binderInfo = null;
		ConfigInfo ci = null;
		// For the signed-in user, the account comes from the app config; with no config, or when
		// not logged in, null is returned and no entity is created.
		if(isMe) {
			ci = App.getInstance().getConfig();
			if(ci == null || ci.isNotLogin()) {
				return null;
			}else {
				binderInfo = ci.getAccountInfo();
			}
		}else {
			binderInfo = (BindInfo)intent.getSerializableExtra(KEY_USER_INFO);
		}
		
		// A missing type extra falls back to WORK_TYPE_MAKE.
		mType = intent.getIntExtra(KEY_WORK_TYPE, WORK_TYPE_MAKE);
		
		if(mType == WORK_TYPE_DOWNLOAD) {
			return new UserDownloadedViewEntity(this,getApplication(),this);
		}else {
			return new UserWorkViewEntity(this
					,getApplication(),this,result,mType,isMe,isStore,binderInfo);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mType == WORK_TYPE_MAKE){
			// The cast holds because MAKE and LIKE always build a UserWorkViewEntity; DOWNLOAD,
			// whose entity is of another class, never reaches these casts.
			if(mEntity != null){
				((UserWorkViewEntity)mEntity).switchMakeWork();
			}
		}else if(mType == WORK_TYPE_LIKE) {
			if(mEntity != null){
				((UserWorkViewEntity)mEntity).switchLikeRing();
			}
		}
		if(mEntity != null){
			mEntity.flowerCollectorPageStart();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mEntity != null){
			mEntity.flowerCollectorPageEnd();
		}
	}
}
