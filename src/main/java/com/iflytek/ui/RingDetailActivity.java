/*
 * Screen for the details of one ring work: the work id comes from an intent extra or, failing
 * that, from the intent's data URI. The id, a "reqforcomment" flag and the auto-play flag are
 * handed to a RingDetailViewEntity, which the base activity uses as the screen's content. If no id
 * can be found, the activity finishes itself. Each resume and pause is reported to the
 * page-statistics hooks, and the view entity can read the root layout and the title bar height
 * back through two getters.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.iflytek.ui.bussness.BizScene;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.RingDetailViewEntity;
import com.iflytek.utility.StringUtil;

public class RingDetailActivity extends BasePH20Activity implements
		View.OnClickListener {
	/**dymid*/
	public static final String KEY_DYM_ID = "dymid";
	/**动态类型*/
	public static final String KEY_DYM_TYPE = "dymtype";
	/**加载动态的详细数据*/
	public static final String KEY_DYNAMIC_DETAIL = "detail";
	/**作品id*/
	public static final String KEY_WORK_ID = "workid";
	/**作品类型*/
	public static final String KEY_WORK_TYPE = "work_type";
	/**key 从那个页面进入该界面*/
	public static final String KEY_FROM_TYPE = "from_type";
	/**进入方式为从那个活动进入：活动id*/
	public static final String KEY_FROM_OCTID = "from_actid";
	/**进入方式为从那个活动进入：活动名称*/
	public static final String KEY_FROM_OCTNAME = "from_actname";
	/**如果来自消息中心有该字段，如果不是，则该字段为空*/
	public static final String KEY_FORMSG_REQUESTURL = "formsg_requesturl";
	/**key 是否启动播放*/
	public static final String KEY_IS_PLAYING = "is_play";
	/**从消息中心来*/
	public final static String FROM_TYPE_MSG = "msg";
	/**从我的作品传入**/
	public final static String FROM_TYPE_MYWORK = "mywork";
	/**从搜索热词传入**/
	public final static String FROM_TYPE_SEARCH_HOT = "search_hot";
	/**从搜索铃音专辑传入**/
	public final static String FROM_TYPE_SEARCH_RINGLABEL = "search_ringlabel";
	/**从搜索输入框传入**/
	public final static String FROM_TYPE_SEARCH_INPUT = "search_input";
	/**从搜索联想词传入**/
	public final static String FROM_TYPE_SEARCH_LENOVO = "search_lenovo";
	/**从分类进入**/
	public final static String FROM_TYPE_CATEGORY = "category";
	/**从排行榜进入**/
	public final static String FROM_TYPE_RANK = "rank";
	/**从独家进入**/
	public final static String FROM_TYPE_EXCLUSIVE = "exclusive";
	/**从频道、精选、每日推荐进入**/
	public final static String FROM_TYPE_COLUMN = "column";
	/**从主界面进入私人定做**/
	public final static String FROM_TYPE_SEEKRING = "seekring";
	/**单曲排行(新排行榜中)**/
	public final static String FROM_TYPE_SINGLERING = "singlering";	
	/**从图片主题详情页面进入**/
	public final static String FROM_TYPE_PICALBUM = "pic_album";
	/**从套装进入**/
	public final static String FROM_TYPE_SUIT = "suit";
	/**从视频主题详情页面进入**/
	public static final String FROM_TYPE_VIDEOALBUM = "video_album";
	/**从语音搜索进入**/
	public static final String FROM_TYPE_VOICE_SEARCH = "voice_search";
	/**从铃音详情页推荐条目进入**/
	public static final String FROM_TYPE_RINGDETAIL_RECOM = "ringdetail_recom";
	
	@Override
	protected String getScene() {
		return BizScene.getRingDetailScene();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideRightBtns();
	}



	/**
	 * The extras win over the data URI; the URI is read only when the workid extra is empty or
	 * blank.
	 */
	@Override
	protected BaseViewEntity initViewEntity() {
		Intent intent = getIntent();
		String workId = intent.getStringExtra(KEY_WORK_ID);
		boolean reqForComment = intent.getBooleanExtra("reqforcomment", false);
				
		if(StringUtil.isEmptyOrWhiteBlack(workId)) {
			Uri uri =  intent.getData();
			// The assignment inside the condition stores the id when the URI carries a proper
			// query, so the rebuild below runs only when that query lookup returns null.
			if(uri != null && (workId = uri.getQueryParameter(KEY_WORK_ID)) == null){
				// 形如 scheme://workid=xxx 的地址需补成查询串才能解析参数
				String scheme = uri.getScheme() + "://";
				String org  = uri.toString();
				org = org.substring(scheme.length());
				String fake = scheme + "query?" + org;
				Uri fakeUri = Uri.parse(fake);
				workId = fakeUri.getQueryParameter(KEY_WORK_ID);
			}
		}
		// With no id, finish() is called and the method falls through to the final return of null,
		// so no view entity is built.
		if(StringUtil.isEmptyOrWhiteBlack(workId)) {
			finish();
		}else {
			// Only isPlay is passed on; the other extras are read into locals only.
			String fromType = intent.getStringExtra(KEY_FROM_TYPE);
			String fromoctid = intent.getStringExtra(KEY_FROM_OCTID);
			String fromoctname = intent.getStringExtra(KEY_FROM_OCTNAME);
			String fromMsgUrl = intent.getStringExtra(KEY_FORMSG_REQUESTURL);
			boolean isPlay = intent.getBooleanExtra(KEY_IS_PLAYING, false);
			return new RingDetailViewEntity(this, getApplication(), this, workId, reqForComment, isPlay);
		}
		return null;
	}
	
	@Override
	protected Intent getResultIntent() {
		return null;
	}

	@Override
	public void onBackBtnClick() {
		super.onBackBtnClick();
	}

	@Override
	public void onRightNav() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Lets the view entity reach the base class's root layout.
	 */
	public View getRootView() {
		return mRootLayout;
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
	
	/**
	 * Reads the title bar's measured height, which is 0 until that view has been laid out.
	 */
	public int getTitleLayoutHeight() {
		return mTitleRootLayout.getHeight();
	}
}
