package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

/**
 * A transparent dialog telling the user that liking or unliking a ring succeeded; a tap on it
 * closes it. Its content is built in the constructor, and updateLikeStatus swaps the message for
 * the other state.
 */
public class SetOrCannelLikeRingSucessDialog extends TransparentDialog implements View.OnClickListener
{

	private Context mContext;
	private boolean mIsRingLiked = false;
	private TextView mTipTextView;

	public SetOrCannelLikeRingSucessDialog(Context context, boolean isRingLiked)
	{
		super(context);
		mContext = context;
		mIsRingLiked = isRingLiked;
		createDialog();
	}

	/**
	 * Stores the new state and rewrites the existing text view in place, so one instance can
	 * report either result.
	 */
	public void updateLikeStatus(boolean isLiked)
	{
		mIsRingLiked = isLiked;
		if (mTipTextView != null)
		{
			if (isLiked)
			{
				mTipTextView.setText(mContext.getResources().getString(R.string.like_ring_sucess_tip));
			}
			else
			{
				mTipTextView.setText(mContext.getResources().getString(R.string.canel_like_ring_sucess_tip));
			}
		}
		else
		{
			createDialog();
		}
	}

	private void createDialog()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.like_ring_sucess_layout2, null);
		mTipTextView = (TextView) view.findViewById(R.id.sucess_text);
		// The root and the text both get the click listener, so a tap on either one dismisses the
		// dialog.
		view.setOnClickListener(this);
		mTipTextView.setOnClickListener(this);
		setContentView(view);
		if (mIsRingLiked)
		{
			mTipTextView.setText(mContext.getResources().getString(R.string.like_ring_sucess_tip));
		}
		else
		{
			mTipTextView.setText(mContext.getResources().getString(R.string.canel_like_ring_sucess_tip));
		}

	}

	@Override
	public void onClick(View v)
	{
		dismiss();
	}

}
