/*
 * Play control that inflates R.layout.playbutton into this RelativeLayout with three overlaid
 * children: an icon, an indeterminate loading bar and a CircleProgress ring. Its public methods
 * switch which child is visible, and every path that hides the ring also stops its animation. The
 * class registers itself as the ring's progress provider. It answers with the current time and
 * duration of the player returned by PlayerHelper, or 0 when there is no player.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iflytek.player.PlayerService;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.voiceshow.R;

public class PlayButton extends RelativeLayout implements CircleProgress.ProgressProvider {

	private ImageView mIcon;

	private ProgressBar mBar;

	private CircleProgress mCircleProgress;

	private Context mContext;

	public PlayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PlayButton(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context c) {
		mContext = c;
		// If inflation throws, the exception is only printed and the child fields stay null.
		try {
			LayoutInflater inf = LayoutInflater.from(c);
			if (inf != null) {
				View v = inf.inflate(R.layout.playbutton, null, false);
				mIcon = (ImageView) v.findViewById(R.id.icon);
				mBar = (ProgressBar) v.findViewById(R.id.loadingbar);
				mBar.setVisibility(View.INVISIBLE);

				mCircleProgress = (CircleProgress) v.findViewById(R.id.roundbar);
				// The ring pulls its progress values back from this object through the two
				// provider methods.
				mCircleProgress.setProvider(this);
				mCircleProgress.setVisibility(View.INVISIBLE);
				// The inflated root is added as the single child of this layout.
				addView(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setContentSize(int px) {
		// The casts require each child's parent in the layout to be a RelativeLayout. All three
		// children get the same square size, so they overlap exactly.
		RelativeLayout.LayoutParams icLp = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
		icLp.height = px;
		icLp.width = px;
		mIcon.setLayoutParams(icLp);

		RelativeLayout.LayoutParams progressLp = (RelativeLayout.LayoutParams) mCircleProgress.getLayoutParams();
		progressLp.height = px;
		progressLp.width = px;
		mCircleProgress.setLayoutParams(progressLp);

		RelativeLayout.LayoutParams barLp = (RelativeLayout.LayoutParams) mBar.getLayoutParams();
		barLp.height = px;
		barLp.width = px;
		mBar.setLayoutParams(barLp);
	}

	public void setPlayStatusIcon(int resId) {
		mIcon.setBackgroundResource(resId);
		mIcon.setVisibility(View.VISIBLE);
		mBar.setVisibility(View.INVISIBLE);
		// The ring is stopped as well as hidden, so its animation does not keep running behind the
		// icon.
		mCircleProgress.stopCartoom();
		mCircleProgress.setVisibility(View.INVISIBLE);
	}

	public void showLoading() {
		mIcon.setVisibility(View.INVISIBLE);
		mBar.setVisibility(View.VISIBLE);
		mCircleProgress.stopCartoom();
		mCircleProgress.setVisibility(View.INVISIBLE);
	}

	public void setLoadingRes(int resId) {
		// Replaces only the indeterminate drawable of the loading bar; its visibility is
		// unchanged.
		Drawable d = mContext.getResources().getDrawable(resId);
		mBar.setIndeterminateDrawable(d);
	}

	public void setPauseBgImg(int resId){
		mCircleProgress.setBackgroundResource(resId);
	}
	
	public void stopProAnim() {
		mIcon.setVisibility(View.VISIBLE);
		mBar.setVisibility(View.INVISIBLE);
		mCircleProgress.setVisibility(View.INVISIBLE);
		mCircleProgress.stopCartoom();//进度条动画停止
	}

	/**
	 * duraion is passed unchanged to the ring's animation start.
	 */
	public void startProAnim(int duraion) {
		mIcon.setVisibility(View.INVISIBLE);
		mBar.setVisibility(View.INVISIBLE);
		mCircleProgress.setVisibility(View.VISIBLE);//显示进度条
		mCircleProgress.startCartoom(duraion);//进度条动画开始
	}

	@Override
	public int getCurProgressInMilli() {
		// With no player from PlayerHelper, progress is reported as 0.
		PlayerService player = PlayerHelper.getPlayer(null);
		if(player != null){
			return player.getCurrentTime();
		}
		return 0;
	}

	@Override
	public int getMaxProgressInMilli() {
		PlayerService player = PlayerHelper.getPlayer(null);
		if(player != null){
			return player.getDuration();
		}
		return 0;
	}
}
