/*
 * A confirmation dialog for setting an ordinary color ring. The dialog is built on the first show
 * from the ring name, operator, fee, deadline and suit name that the constructor stored, and lines
 * without data are hidden. OK and cancel both close it, log an analytics count and report to
 * OnSetNormalColorRingListener. As an OnOpenDiyRingSuccessListener it also closes itself when that
 * flow succeeds.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ui.App;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.TimeUtil;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.R;

/**
 * 设置普通彩铃铃声提示弹层
 */
public class SetNormalColorringTipDialog implements View.OnClickListener,OpenDiyRingTipDialog.OnOpenDiyRingSuccessListener
{

	/**
	 * onSetNormalCROK is called before the dialog is hidden, and onCancelSet after it.
	 */
	public interface OnSetNormalColorRingListener
	{

		void onSetNormalCROK();

		void onCancelSet();

	}

	private Context mContext;
	private MyDialog mDialog;
	private TextView mTitleTv;
	private TextView mExpirationTv;
	private TextView mFeeTv;
	
	private View mOkBtn;
	private View mCancelBtn;
	
	private String mRingName;
	private String mOperatorName;
	private String mFee;
	private String mDeadLine;
	private String mSuitName;
	
	private OnSetNormalColorRingListener mListener;

	/**
	 * Only stores the values; no view exists until the first show().
	 */
	public SetNormalColorringTipDialog(Context context,String ringName,String operatorName,String fee,
			String deadLine,String suitName,OnSetNormalColorRingListener lt)
	{
		mContext = context;
		mFee = fee;
		mDeadLine = deadLine;
		mRingName = ringName;
		mOperatorName = operatorName;
		mSuitName = suitName;
		mListener = lt;
	}
	
	/**
	 * A non-empty suit name sets the title and the ring name is ignored; otherwise the title joins
	 * the ring name with the color-ring term from the config, and a blank ring name hides the
	 * title.
	 */
	private void createDialog()
	{
		View v = LayoutInflater.from(mContext).inflate(R.layout.set_normalcolorring_dialog, null);
		mTitleTv = (TextView)v.findViewById(R.id.title);
		mExpirationTv = (TextView)v.findViewById(R.id.deadline);
		mFeeTv = (TextView)v.findViewById(R.id.fee);
		mOkBtn = v.findViewById(R.id.dlg_ok);
		mCancelBtn = v.findViewById(R.id.dlg_cancel);
		
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(v);
		
		if(StringUtil.isNotEmpty(mSuitName))
		{
			mTitleTv.setText(String.format(mContext.getString(R.string.set_normalring_suit_title), mSuitName));
		}
		else
		{
			String colorringStr = App.getInstance().getConfig().getColoringStr(mContext);
			if(!StringUtil.isEmptyOrWhiteBlack(mRingName))
			{
				mTitleTv.setText(String.format(
						mContext.getString(R.string.set_normalring_title), mRingName, colorringStr));
			}
			else
			{
				mTitleTv.setVisibility(View.GONE);
			}
		}
		
		// The deadline is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown in the form
		// TimeUtil.getChineseShowTime returns.
		if(!StringUtil.isEmptyOrWhiteBlack(mDeadLine))
		{
			String showDLine = TimeUtil.getChineseShowTime("yyyy-MM-dd HH:mm:ss",mDeadLine);
			mExpirationTv.setText(String.format(mContext.getString(R.string.set_normalring_deadline), showDLine));
		}
		else
		{
			mExpirationTv.setVisibility(View.GONE);
		}
		
		// With a fee and an operator, tip1 gets both; with a fee only, tip2 gets the fee; without
		// a fee the line is hidden whatever the operator is.
		if(!StringUtil.isEmptyOrWhiteBlack(mFee))
		{
			if(!StringUtil.isEmptyOrWhiteBlack(mOperatorName))
			{
				mFeeTv.setText(String.format(mContext.getString(R.string.set_normalring_fee_tip1), mFee,mOperatorName));
			}
			else
			{
				mFeeTv.setText(String.format(mContext.getString(R.string.set_normalring_fee_tip2), mFee));
			}
		}
		else
		{
			mFeeTv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Later calls reuse the dialog built on the first call, so its text always reflects the
	 * constructor's values.
	 */
	public void show()
	{
		if(mDialog == null)
		{
			createDialog();
		}
		mDialog.show();
	}
	
	/**
	 * Does nothing before the first show(), because no dialog exists yet.
	 */
	public void hide()
	{
		if(mDialog != null)
		{
			mDialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v == mOkBtn)
		{
			if(mListener != null)
			{
				mListener.onSetNormalCROK();
			}
			hide();
			//umeng event
			UmengManager.analyseEventCount(mContext, "click_optring_set_ok");
		}
		else if(v == mCancelBtn)
		{
			hide();
			//umeng event
			UmengManager.analyseEventCount(mContext, "click_optring_set_cancel");
			if(mListener != null)
			{
				mListener.onCancelSet();
			}
		}
	}

	@Override
	public void onOpenDiyRingSuccess() 
	{
		hide();
	}
	
	
	
}
