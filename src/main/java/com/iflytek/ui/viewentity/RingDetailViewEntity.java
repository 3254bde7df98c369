package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryringandcmt.QueryRingAndCmtRequest;
import com.iflytek.http.protocol.queryringandcmt.QueryRingAndCmtResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.NumberFormat;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声详情：铃声的信息、评论列表、发表评论（内容为空时不发送）、喜欢。
 */
public class RingDetailViewEntity extends BaseBLIViewEntity implements HttpRequestListener, View.OnClickListener {

	private final String mWorkId;
	private final boolean mReqForComment;
	private RingResItem mRingItem;
	private BaseRequestHandler mDetailHandler;

	private TextView mTitleTv;
	private TextView mSingerTv;
	private TextView mLikeTv;
	private TextView mEmptyTv;
	private EditText mCommentEdit;
	private ArrayAdapter<String> mCommentAdapter;
	private final List<String> mComments = new ArrayList<String>();

	public RingDetailViewEntity(Context context, Application application, AnimationActivity activity,
			String workId, boolean reqForComment) {
		super(context, application, activity);
		mWorkId = workId;
		mReqForComment = reqForComment;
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
		QueryRingAndCmtRequest request = new QueryRingAndCmtRequest(mWorkId, false, null);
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
				if (result instanceof QueryRingAndCmtResult && result.requestSuccess()) {
					showDetail((QueryRingAndCmtResult) result);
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
				showFailed(null);
			}
		});
	}

	private void showFailed(String desc) {
		mEmptyTv.setVisibility(View.VISIBLE);
		mEmptyTv.setText(StringUtil.isEmptyOrWhiteBlack(desc) ? mContext.getString(R.string.net_fail_tip) : desc);
	}

	private void showDetail(QueryRingAndCmtResult r) {
		mEmptyTv.setVisibility(View.GONE);
		if (r.mRingResItem != null) {
			mRingItem = r.mRingResItem;
			mTitleTv.setText(mRingItem.getTitle());
			mSingerTv.setText(mRingItem.mSinger);
			showLike();
		}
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
			String dymId = mRingItem != null ? mRingItem.getDymId() : mWorkId;
			String type = mRingItem != null ? mRingItem.getType() : "1";
			addComment(StringUtil.isEmptyOrWhiteBlack(dymId) ? mWorkId : dymId, mWorkId, type, text);
		} else if (id == R.id.ring_like) {
			if (mRingItem != null) {
				requestLikeOrUnLike(mWorkId, mRingItem.getType(), !mRingItem.isLike());
			}
		} else if (id == R.id.empty_image) {
			requestDetail();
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
		requestDetail();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onDestroy() {
		if (mDetailHandler != null) {
			mDetailHandler.cancel();
			mDetailHandler = null;
		}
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
