package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkRequest;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayAtNotificationManager.PlayNotificationRingItem;
import com.iflytek.ui.App;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.NumberFormat;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声详情：铃声的信息、评论列表、发表评论（内容为空时不发送）、喜欢、推荐铃声，播放铃声并放到通知栏。
 */
public class RingDetailViewEntity extends BaseBLIViewEntity implements HttpRequestListener, View.OnClickListener {

	private final String mWorkId;
	private final boolean mReqForComment;
	/** 进入时是否立即播放，只在首次得到铃声时用一次 */
	private boolean mIsPlay;
	private RingResItem mRingItem;
	private BaseRequestHandler mDetailHandler;

	private TextView mTitleTv;
	private TextView mSingerTv;
	private TextView mLikeTv;
	private TextView mEmptyTv;
	private PlayButton mPlayBtn;
	private View mRecomLayout;
	private ViewGroup mRecomList;
	private EditText mCommentEdit;
	private ArrayAdapter<String> mCommentAdapter;
	private final List<String> mComments = new ArrayList<String>();

	public RingDetailViewEntity(Context context, Application application, AnimationActivity activity,
			String workId, boolean reqForComment, boolean isPlay) {
		super(context, application, activity);
		mWorkId = workId;
		mReqForComment = reqForComment;
		mIsPlay = isPlay;
	}

	@Override
	protected View createView() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.ring_detail_layout, null);
		mTitleTv = (TextView) v.findViewById(R.id.ring_title);
		mSingerTv = (TextView) v.findViewById(R.id.ring_singer);
		mLikeTv = (TextView) v.findViewById(R.id.ring_like);
		mLikeTv.setOnClickListener(this);
		mEmptyTv = (TextView) v.findViewById(R.id.empty_image);
		mEmptyTv.setOnClickListener(this);
		mPlayBtn = (PlayButton) v.findViewById(R.id.ring_play);
		mPlayBtn.setPlayStatusIcon(R.drawable.btn_play_start);
		mPlayBtn.setPauseBgImg(R.drawable.btn_play_stop);
		mPlayBtn.setOnClickListener(this);
		mRecomLayout = v.findViewById(R.id.recom_layout);
		mRecomList = (ViewGroup) v.findViewById(R.id.recom_list);
		mCommentEdit = (EditText) v.findViewById(R.id.comment_edit);
		v.findViewById(R.id.comment_send).setOnClickListener(this);
		ListView list = (ListView) v.findViewById(R.id.comment_list);
		mCommentAdapter = new ArrayAdapter<String>(mContext, R.layout.textsearchitem, mComments);
		list.setAdapter(mCommentAdapter);
		return v;
	}

	@Override
	protected void onAsyncAction() {
		super.onAsyncAction();
		requestDetail();
	}

	@Override
	public CharSequence getTitle() {
		return "铃声详情";
	}

	private void requestDetail() {
		if (mDetailHandler != null) {
			mDetailHandler.cancel();
		}
		QueryRingWithLinkRequest request = new QueryRingWithLinkRequest(mWorkId, false, null);
		mDetailHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), mContext);
		showWaitDialog(30000, true, request.getRequestTypeId());
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int reqType) {
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				mDetailHandler = null;
				if (result instanceof QueryRingWithLinkResult && result.requestSuccess()) {
					CacheForEverHelper.addRingWithLinkDetailResult((QueryRingWithLinkResult) result, mWorkId);
					showDetail((QueryRingWithLinkResult) result);
				} else {
					showFailed(result != null ? result.getReturnDesc() : null);
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorType, int reqType, String id) {
		mUIHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				dismissWaitDialog();
				mDetailHandler = null;
				// 网络出错时显示缓存的详情
				QueryRingWithLinkResult cached = CacheForEverHelper.getRingWithLinkDetailResult(mWorkId);
				if (cached != null) {
					showDetail(cached);
				} else {
					showFailed(null);
				}
			}
		});
	}

	private void showFailed(String desc) {
		mRecomLayout.setVisibility(View.GONE);
		mEmptyTv.setVisibility(View.VISIBLE);
		mEmptyTv.setText(StringUtil.isEmptyOrWhiteBlack(desc) ? mContext.getString(R.string.net_fail_tip) : desc);
	}

	private void showDetail(QueryRingWithLinkResult r) {
		mEmptyTv.setVisibility(View.GONE);
		if (r.mRingResItem != null) {
			mRingItem = r.mRingResItem;
			mTitleTv.setText(mRingItem.getTitle());
			mSingerTv.setText(mRingItem.mSinger);
			showLike();
			if (mIsPlay) {
				mIsPlay = false;
				onClickPlay();
			}
		}
		mRecomList.removeAllViews();
		for (int i = 0; i < r.recomRingSize(); i++) {
			TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.textsearchitem, mRecomList, false);
			tv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			tv.setText(r.mRecomList.get(i).getTitle());
			tv.setTag(r.mRecomList.get(i));
			tv.setOnClickListener(mRecomClick);
			mRecomList.addView(tv);
		}
		mRecomLayout.setVisibility(r.recomRingSize() > 0 ? View.VISIBLE : View.GONE);
		mComments.clear();
		if (r.mCommentList != null) {
			for (int i = 0; i < r.mCommentList.size(); i++) {
				mComments.add(r.mCommentList.get(i).mUserName + "：" + r.mCommentList.get(i).mContent);
			}
		}
		mCommentAdapter.notifyDataSetChanged();
		if (mReqForComment) {
			mCommentEdit.requestFocus();
		}
	}

	/** 推荐铃声：打开它自己的详情 */
	private final View.OnClickListener mRecomClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RingResItem item = (RingResItem) v.getTag();
			// 返回（101）时凭此重新认领通知栏里本页的铃声
			mCurPlayDetailData = new BaseBLIVFragment.PlayDetailData(0, 0, null, mCurNotificationRingItem);
			gotoRingDetailActivity(item, 1, mRecomList.indexOfChild(v), false,
					RingDetailActivity.FROM_TYPE_RINGDETAIL_RECOM, null, null);
		}
	};

	/**
	 * 播放控制：本页铃声正在播放或已暂停时暂停或继续，否则开始播放；铃声交给通知栏，
	 * 通知栏随之显示播放或暂停（流式播放的暂停不发状态广播）。
	 */
	private void onClickPlay() {
		PlayerService player = getPlayer();
		if (mRingItem == null || player == null) {
			return;
		}
		PlayState state = player.getPlayState();
		if (mCurPlayItem != null && player.getCurrentItem() == mCurPlayItem
				&& (state == PlayState.PLAYING || state == PlayState.PAUSED)) {
			player.playOrPause();
			RingPlayAtNotificationManager.getInstance().addPlayItem(mCurNotificationRingItem);
		} else if (playOrStop(mRingItem, 0, 0) == 1) {
			mCurPlayRingResItem = mRingItem;
			mCurNotificationRingItem = new PlayNotificationRingItem(mRingItem.getType(), mRingItem.getId(),
					mRingItem.getTitle(), mRingItem.mSinger, mRingItem);
			RingPlayAtNotificationManager.getInstance().addPlayItem(mCurNotificationRingItem);
		}
		showPlayState();
	}

	@Override
	public void onClickNotificationPlay() {
		onClickPlay();
	}

	private void showPlayState() {
		PlayerService player = getPlayer();
		PlayState state = player != null && mCurPlayItem != null && player.getCurrentItem() == mCurPlayItem
				? player.getPlayState() : null;
		if (state == PlayState.PLAYING) {
			mPlayBtn.setPlayStatusIcon(R.drawable.btn_play_stop);
			mPlayBtn.startProAnim(player.getDuration());
		} else if (state == PlayState.PREPARE || state == PlayState.OPENING) {
			mPlayBtn.showLoading();
		} else {
			mPlayBtn.setPlayStatusIcon(R.drawable.btn_play_start);
		}
	}

	@Override
	protected void onPlayerStarted() {
		showPlayState();
	}

	@Override
	protected void onPlayerStopped() {
		showPlayState();
	}

	@Override
	protected void onPlayerBufferStarted(Object data, int category, int index, PlayableItem item) {
		showPlayState();
	}

	private void showLike() {
		mLikeTv.setText((mRingItem.isLike() ? "已喜欢 " : "喜欢 ") + NumberFormat.formatEnjoyCount(mRingItem.getLikeCount()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.comment_send) {
			String text = mCommentEdit.getText().toString().trim();
			if (text.length() == 0) {
				toast(R.string.comment_empty_tip);
				return;
			}
			ConfigInfo config = App.getInstance().getConfig();
			if (config == null || config.isNotLogin()) {
				loginWithCaller(CMD_ADD_COMMENT, "请登录");
				return;
			}
			String dymId = mRingItem != null ? mRingItem.getDymId() : mWorkId;
			String type = mRingItem != null ? mRingItem.getType() : "1";
			addComment(StringUtil.isEmptyOrWhiteBlack(dymId) ? mWorkId : dymId, mWorkId, type, text);
		} else if (id == R.id.ring_like) {
			if (mRingItem != null) {
				ConfigInfo config = App.getInstance().getConfig();
				if (config == null || config.isNotLogin()) {
					loginWithCaller(CMD_ENJOY_OR_CANCEL_RING2, mActivity.getString(R.string.store_ring_login_title));
					return;
				}
				requestLikeOrUnLike(mWorkId, mRingItem.getType(), !mRingItem.isLike());
			}
		} else if (id == R.id.empty_image) {
			requestDetail();
		} else if (id == R.id.ring_play) {
			onClickPlay();
		}
	}

	@Override
	protected void onAddCommentOK() {
		super.onAddCommentOK();
		mCommentEdit.setText("");
		requestDetail();
	}

	@Override
	protected void onLikeOrUnLikeOK(ShareResult r) {
		super.onLikeOrUnLikeOK(r);
		// 详情的答复不带喜欢标记：与列表一样在铃声上记下喜欢和数目
		boolean liked = mRingItem.isLike();
		mRingItem.setLike(!liked);
		mRingItem.addLikeCount(liked ? -1 : 1);
		showLike();
	}

	@Override
	protected void onPhoneLoginSuccess() {
		super.onPhoneLoginSuccess();
		// 未登录时点的喜欢（14）或评论，登录后继续
		if (mBLIType == CMD_ENJOY_OR_CANCEL_RING2 || mBLIType == CMD_ADD_COMMENT) {
			View v = mBLIType == CMD_ENJOY_OR_CANCEL_RING2 ? mLikeTv : mView.findViewById(R.id.comment_send);
			mBLIType = -1;
			onClick(v);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ACTIVITYRESULT_QUERY_DETAIL && mCurPlayDetailData != null) {
			// 从推荐铃声的详情返回：通知栏仍是本页铃声时重新认领
			mCurNotificationRingItem = mCurPlayDetailData.mPlayNotiItem;
			PlayerService player = getPlayer();
			if (player != null && player.getPlayState() == PlayState.PLAYING && player.getCurrentItem() != mCurPlayItem
					&& RingPlayAtNotificationManager.getInstance().hasSameRingId(mCurNotificationRingItem)) {
				mCurPlayItem = player.getCurrentItem();
			}
			RingPlayAtNotificationManager.getInstance().addPlayItem2(mCurNotificationRingItem);
			showPlayState();
		}
	}

	@Override
	public void onDestroy() {
		if (mDetailHandler != null) {
			mDetailHandler.cancel();
			mDetailHandler = null;
		}
		setPlayNotifiExitSecPgFlag();
		super.onDestroy();
	}

	@Override
	protected PlayableItem createPlayableItem(Object data, String tmpAudioFilePath) {
		return data == null ? null : createPlayableItemByRingItem((RingResItem) data, tmpAudioFilePath);
	}

	@Override
	protected String formatAudioCacheFileName(Object data) {
		return data == null ? null : formatPlayCacheFileByRingItem((RingResItem) data);
	}

	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playingItem, PlayableItem dataItem, int category, int index) {
		return playingItem == dataItem;
	}

	@Override
	public void notifySetColorRingAdapter() {
	}
}
