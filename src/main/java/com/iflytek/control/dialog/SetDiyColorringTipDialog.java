/*
 * Confirmation dialog for setting a personal ring. It is built lazily on the first show() and
 * reused after that. The title shows the suit name when one is given, otherwise the ring name
 * together with the coloring string from the app config, and it is hidden when neither exists. The
 * tip line appends a fee text, an icon span and the coloring word. OK calls the listener's
 * onSetDiyCROK before hiding, cancel only hides, and each press records an analytics event.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ui.App;
import com.iflytek.ui.helper.TextEmbedImageHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.R;

/**
 * 设置个人彩铃提示对话框
 */
public class SetDiyColorringTipDialog implements View.OnClickListener {
	private Context mContext;
	private MyDialog mDialog;
	private String mRingName;
	private TextView mTitleTv;
	private TextView mTipTv;
	private TextView mOkBtn;
	private View mCancelBtn;
	private OnSetDiyColorRingListener mListener;
	private String mSuitName;

	/**
	 * Only the context, ring name, suit name and listener are kept. No view work happens until
	 * show() builds the dialog.
	 */
	public SetDiyColorringTipDialog(Context mContext, String mRingName, String deadLine, boolean mIsUnCheck, String suitName,
			OnSetDiyColorRingListener listener) {
		this.mContext = mContext;
		this.mRingName = mRingName;
		this.mSuitName = suitName;
		this.mListener = listener;
	}
	
	private void createDialog()
	{
		View v = LayoutInflater.from(mContext).inflate(R.layout.set_diycolorring_dialog, null);
		mTitleTv = (TextView) v.findViewById(R.id.title);
		mTipTv = (TextView) v.findViewById(R.id.set_diyring_tip);
		mOkBtn = (TextView) v.findViewById(R.id.dlg_ok);
		mCancelBtn = v.findViewById(R.id.dlg_cancel);
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(v);
		
		String colorring = App.getInstance().getConfig().getColoringStr(mContext);
		if (StringUtil.isNotEmpty(mSuitName)) {
			// 彩铃套餐名称
			mTitleTv.setText(String.format(mContext.getString(R.string.set_diyring_suit_title), mSuitName));
		} else if (mRingName != null) {
		    // 个性化彩铃
			mTitleTv.setText(String.format(mContext.getString(R.string.set_diyring_title), mRingName,colorring));
		} else {
			mTitleTv.setVisibility(View.GONE);
		}
		
		// Appending joins the fee text, the icon span and the coloring word in that order.
		// createDialog runs once per instance, because show() builds only while mDialog is null,
		// so the text is not appended twice.
		mTipTv.append(mContext.getString(R.string.set_diyring_fee_tip));
		mTipTv.append(TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(mContext));
		mTipTv.append("的"+colorring);
		
	}
	
	public void show()
	{
		if(mDialog == null)
		{
			createDialog();
		}
		mDialog.show();
	}
	
	/**
	 * Does nothing if show() has not yet built the dialog.
	 */
	public void hide(){
	    if (mDialog != null){
	        mDialog.dismiss();
	    }
	}
	
	public interface OnSetDiyColorRingListener
	{
		public void onSetDiyCROK();
		public void onCancelSet();
	}

	@Override
	public void onClick(View v)
	{
		// The listener is told only about OK. The cancel branch hides the dialog and logs without
		// calling the listener.
		if(v == mOkBtn)
		{
			if(mListener!= null)
			{
				mListener.onSetDiyCROK();
			}
            hide();
            UmengManager.analyseEventCount(mContext, "click_lvzuan_set_ok");
		}else if(v == mCancelBtn)
		{
		    hide();
		    UmengManager.analyseEventCount(mContext, "click_lvzuan_set_cancel");
		}
	}
	
	
	
}
