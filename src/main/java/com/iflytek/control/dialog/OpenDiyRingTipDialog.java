/*
 * Explains the DIY ring benefit, shows the fee text and starts the open request. The constructor
 * picks one of three states from the config: already a ring user, must open through the operator,
 * or can open in-app. The views are built on the first show, and initViewData picks the free-flow
 * or normal button layout from the state and config. A click becomes either a dial intent to the
 * operator or an open request with a state-specific type and fee type "0001" or "0002". A success
 * callback with request id 104 updates the stored statuses, closes this dialog, notifies the
 * listener and shows OpenDiyRingSuccessTipDialog.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheHelper;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.App;
import com.iflytek.ui.bussness.BizScene;
import com.iflytek.ui.bussness.BussnessFactory;
import com.iflytek.ui.bussness.DiyRingtoneBussness;
import com.iflytek.ui.helper.TextEmbedImageHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

public class OpenDiyRingTipDialog implements View.OnClickListener, DiyRingtoneBussness.OnDiyRingtoneBussnessListener {
	/**
	 * The three dialog states. The field default is always overwritten by the constructor.
	 */
	public static final int DLG_STATUS_NOTRINGUSER_CANNOT_OPEN = 1;
	public static final int DLG_STATUS_NOTRINGUSER_CAN_OPEN = 2;
	public static final int DLG_STATUS_ISRINGUSER = 3;
	private int mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;
	public interface OnOpenDiyRingSuccessListener {
		void onOpenDiyRingSuccess();
	}
	
	private TextView mTitleTv;
	private TextView mPermissionDesc1;
	private TextView mTip1Tv;
	private TextView mTip2Tv;
	private TextView mDiyRingFeeTv;
	
	private TextView mOkBtn;
	private View mCancelBtn;
	private MyDialog mDialog;
	
	private Context mContext;
	private String mRingName;
	private String mBusinessName;
	
	private View mFreeFlowOperatorLayout;
	private View mNormalOperatorLayout;
	private View mUpgradeFreeFlowBtn;
	private View mUpgradeNormalBtn;
	private View mCancelBtn2;
	
	private OnOpenDiyRingSuccessListener mListener;
	
	/**
	 * isRingUser2 is checked before isNeedOpenOnOfficeWebsite, so a ring user always gets
	 * DLG_STATUS_ISRINGUSER whatever the website flag says.
	 */
	public OpenDiyRingTipDialog(Context c,OnOpenDiyRingSuccessListener l) {
		mContext = c;
		mListener = l;
		
		ConfigInfo config = App.getInstance().getConfig();
		if (config.isRingUser2()) {
			mDialogStatus = DLG_STATUS_ISRINGUSER;
		} else if (config.isNeedOpenOnOfficeWebsite()) {
			mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;
		} else {
			mDialogStatus = DLG_STATUS_NOTRINGUSER_CAN_OPEN;
		}
		
		// Names are read once here; later config changes do not reach an already constructed
		// dialog.
		mRingName = App.getInstance().getConfig().getColoringStr(mContext);
		mBusinessName = App.getInstance().getConfig().getBusinessName(mContext);
		
	}
	
	/**
	 * Listeners are attached to the buttons of both operator layouts; initViewData decides which
	 * layout is visible.
	 */
	private void createDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.open_diyring_dialog, null);
		mTitleTv = (TextView) v.findViewById(R.id.title);
		mPermissionDesc1 = (TextView) v.findViewById(R.id.permission_desc1);
		mTip1Tv = (TextView) v.findViewById(R.id.open_diyring_tip1);
		mTip2Tv = (TextView) v.findViewById(R.id.open_diyring_tip2);
		mDiyRingFeeTv = (TextView) v.findViewById(R.id.diyring_fee);
		mNormalOperatorLayout = v.findViewById(R.id.normal_operator_layout);
		mOkBtn = (TextView) v.findViewById(R.id.dlg_ok);
		mCancelBtn = v.findViewById(R.id.dlg_cancel);
		
		mFreeFlowOperatorLayout = v.findViewById(R.id.freeflow_operator_layout);
		mUpgradeFreeFlowBtn = v.findViewById(R.id.upgrade_free_flow_btn);
		mUpgradeNormalBtn = v.findViewById(R.id.upgrade_normal_btn);
		mCancelBtn2 = v.findViewById(R.id.dlg_cancel2);
		
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mUpgradeFreeFlowBtn.setOnClickListener(this);
		mUpgradeNormalBtn.setOnClickListener(this);
		mCancelBtn2.setOnClickListener(this);
		
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(v);
		
		initViewData();
	}
	
	private void initViewData() {
		String title = null;
		String permission1 = null;
		
		title = String.format("%s用户权益", mContext.getString(R.string.kuyin_vip));
		mTitleTv.setText(title);
		
		//permission_desc1
		permission1 = String.format(mContext.getString(R.string.diyring_permission_tip), mRingName);
		mPermissionDesc1.setText(permission1);
		
		//tip1
		mTip1Tv.append(mContext.getString(R.string.open_diyring_tip1));
		mTip1Tv.append(TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(mContext));
		mTip1Tv.append(String.format(mContext.getString(R.string.open_diyring_tip2), mRingName));
		
		//tip2
		mTip2Tv.append(mContext.getString(R.string.open_diyring_tip3));
		mTip2Tv.append(TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(mContext));
		mTip2Tv.append(mRingName);
		
		// The OK button's LinearLayout weight is changed in place before the first show, so the
		// first layout pass already uses it.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mOkBtn.getLayoutParams();
		
		ConfigInfo config = App.getInstance().getConfig();
		switch (mDialogStatus) {
		// If the user cannot open the service in-app, the OK button becomes a call-the-operator
		// button whose text includes the operator's number; weight 3 widens it against its
		// sibling.
		case DLG_STATUS_NOTRINGUSER_CANNOT_OPEN:
			mFreeFlowOperatorLayout.setVisibility(View.GONE);
			mNormalOperatorLayout.setVisibility(View.VISIBLE);
			mDiyRingFeeTv.setText(String.format(mContext.getString(R.string.open_ring_by_caller_desc_tip1),mRingName));
			String okBtnText = String.format(mContext.getString(R.string.open_ring_by_caller_btn_tip),config.getOptCompanyCaller(),mRingName);
			
			mOkBtn.setText(okBtnText);
			mOkBtn.setTextSize(17);
			lp.weight = 3f;
			break;
		// With free-flow support, the free-flow layout shows the combined free-flow and ring fee
		// text; otherwise the normal layout shows the plain combined fee text with a fixed OK
		// label.
		case DLG_STATUS_NOTRINGUSER_CAN_OPEN:
			CharSequence fee = null;
			if (config.isSupportFreeFlowFee()) {
				mFreeFlowOperatorLayout.setVisibility(View.VISIBLE);
				mNormalOperatorLayout.setVisibility(View.GONE);
				fee = getFreeFlowDiyAndRingFeeDesc(mContext);
			} else {
				mFreeFlowOperatorLayout.setVisibility(View.GONE);
				mNormalOperatorLayout.setVisibility(View.VISIBLE);
				fee = getDiyAndRingFeeDesc(mContext);
				mOkBtn.setText("确认开通");
				lp.weight = 1f;
			}
			
			// A null fee text, from missing config values, hides the fee row instead of showing an
			// empty line.
			if (fee != null) {
				mDiyRingFeeTv.setText(fee);
			} else {
				mDiyRingFeeTv.setVisibility(View.GONE);
			}
			
			break;
		case DLG_STATUS_ISRINGUSER:
			fee = null;
			
			if (config.isSupportFreeFlowFee()) {
				mFreeFlowOperatorLayout.setVisibility(View.VISIBLE);
				mNormalOperatorLayout.setVisibility(View.GONE);
				fee = getFreeFlowDiyRingFeeDesc(mContext);
			} else {
				mFreeFlowOperatorLayout.setVisibility(View.GONE);
				mNormalOperatorLayout.setVisibility(View.VISIBLE);
				fee = getDiyRingFeeDesc(mContext);
				mOkBtn.setText("确认开通");
				lp.weight = 1f;
			}
			
			if (fee != null) {
				mDiyRingFeeTv.setText(fee);
			} else {
				mDiyRingFeeTv.setVisibility(View.GONE);
			}
			
			break;
		}
		
	}
	
	/**
	 * 设置定制费描述
	 * 
	 */
	public static CharSequence getDiyRingFeeDesc(Context c) {
		// Returns null unless both the operator name and the DIY fee are present. The span starts
		// after the three-character prefix, so for fee "5" the text is "资费：5元/月" and the colored
		// range is [3,4), the digit only.
		ConfigInfo config = App.getInstance().getConfig();
		String opt=config.getOptCompanyName();
		String fee = config.getDiyFee();
		String src = "资费：%s元/月";
		String first = "资费：";
		SpannableString string = null;
		
		if(opt != null && fee !=null)
		{
			String tip = String.format(src, fee);
			string = new SpannableString(tip);
			int startIndex = first.length();
			int endIndex = startIndex + fee.length();
			string.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.open_kuyin_vip_phonenum_color)), startIndex, endIndex,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return string;
	}
	
	/**
	 * 设置彩铃费描述
	 * 
	 */
	public static CharSequence getRingFeeDesc(Context c) {
		// String.format always returns a string here, so this method never yields null.
		String ringName = App.getInstance().getConfig().getColoringStr(c);
		String ringFeeDesc = String.format(c.getString(R.string.open_ring_fee_tip),ringName);
		return ringFeeDesc;
	}
	
	/**
	 * 设置定制费描述以及彩铃费描述
	 * 
	 */
	public static CharSequence getDiyAndRingFeeDesc(Context c) {
		// The ring fee text is concatenated onto the template before formatting, so the %s for the
		// fee is still the first placeholder. The same fee range as in getDiyRingFeeDesc is
		// colored, in dark gray.
		CharSequence ringFee = getRingFeeDesc(c);
		
		ConfigInfo config = App.getInstance().getConfig();
		String opt=config.getOptCompanyName();
		String fee = config.getDiyFee();
		
		String src = "资费：%s元/月";
		String first = "资费：";
		SpannableString string = null;
		
		if(opt != null && fee !=null && ringFee != null) {
			src = src + ringFee;
			String tip = String.format(src, fee);
			string = new SpannableString(tip);
			int startIndex = first.length();
			int endIndex = startIndex + fee.length();
			string.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.dark_gray)), startIndex, endIndex,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return string;
	}
	
	/**
	 * 设置免流量版定制费描述
	 * 
	 */
	public static CharSequence getFreeFlowDiyRingFeeDesc(Context c) {
		// Both fees must be non-blank, or the method returns null. The gray span starts at the
		// first occurrence of the fee and runs one character past it. The green span runs from
		// "免流量版" to the end, so the formatted resource text must contain that phrase.
		ConfigInfo config = App.getInstance().getConfig();
		String fee = config.getDiyFee();
		String freeFlowFee = config.getDiyFreeFlowFee();
		SpannableString string = null;
		
		if (StringUtil.isEmptyOrWhiteBlack(fee) || StringUtil.isEmptyOrWhiteBlack(freeFlowFee)) {			
			return null;
		}
		
		String desc = String.format(c.getString(R.string.freeflow_diyring_fee_desc),fee,freeFlowFee);
		string = new SpannableString(desc);
		
		int startIndex = desc.indexOf(fee);
		string.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.dark_gray)), startIndex, startIndex + fee.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		startIndex = desc.indexOf("免流量版");
		string.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.client_normal_green_color)), startIndex, desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return string;
	}
	
	/**
	 * 设置免流量版定制费以及彩铃费描述
	 * 
	 */
	public static CharSequence getFreeFlowDiyAndRingFeeDesc(Context c) {
		// Returns null if either part is blank. The "" + concatenation turns both parts into plain
		// strings, which drops the spans built by getFreeFlowDiyRingFeeDesc, so they are applied
		// again below. The green span now ends after the five-character "免收流量费" instead of at the
		// end of the text, which keeps the ring fee part uncolored.
		CharSequence freeFlowFeeDesc = getFreeFlowDiyRingFeeDesc(c);
		CharSequence ringFeeDesc = getRingFeeDesc(c);
		SpannableString string = null;
		
		if (StringUtil.isEmptyOrWhiteBlack(freeFlowFeeDesc) || StringUtil.isEmptyOrWhiteBlack(ringFeeDesc)) {
			return null;
		}
		
		ConfigInfo config = App.getInstance().getConfig();
		String fee = config.getDiyFee();
		
		String desc = ""+freeFlowFeeDesc + ringFeeDesc;
		string= new SpannableString(desc);
		
    	int startIndex = desc.indexOf(fee);
    	string.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.dark_gray)), startIndex, startIndex + fee.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	
    	startIndex = desc.indexOf("免流量版");
        int endIndex = desc.indexOf("免收流量费") + 5;
    	
    	string.setSpan(new ForegroundColorSpan(c.getResources().getColor(R.color.client_normal_green_color)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	
		return string;
	}
	
	/**
	 * The views are created on the first show only, so the appends in initViewData never run twice
	 * on the same TextViews.
	 */
	public void show() {
		if (mDialog == null) {
			createDialog();
		}
		mDialog.show();
	}
	
	/**
	 * Unlike dismiss in the success dialog, mDialog is kept, so show can reopen the same dialog.
	 */
	public void hide() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The normal OK button and the normal upgrade button behave the same and use fee type
		// "0001". The free-flow upgrade button uses "0002" and does nothing in the cannot-open
		// state.
		if (v == mOkBtn || v == mUpgradeNormalBtn) {
			switch (mDialogStatus) {
			case DLG_STATUS_NOTRINGUSER_CANNOT_OPEN:
				// ACTION_DIAL only opens the dialer with the operator number filled in; an
				// AnimationActivity context adds its slide transition.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + App.getInstance().getConfig().getOptCompanyCaller()));
				if (mContext instanceof AnimationActivity) {
					((AnimationActivity) mContext).startActivity(intent,R.anim.push_left_in, R.anim.push_right_out);
				} else {
					mContext.startActivity(intent);
				}
				break;
			case DLG_STATUS_NOTRINGUSER_CAN_OPEN:
				//开通	
				startOpenDiyRing(3, "0001");	
				break;
			case DLG_STATUS_ISRINGUSER:
				//定制	
				startOpenDiyRing(2, "0001");
				break;
			}
		} else if (v == mUpgradeFreeFlowBtn) {
			switch (mDialogStatus) {
			case DLG_STATUS_NOTRINGUSER_CANNOT_OPEN:
				break;
			case DLG_STATUS_NOTRINGUSER_CAN_OPEN:
				startOpenDiyRing(3, "0002");
				break;
			case DLG_STATUS_ISRINGUSER:
				startOpenDiyRing(2, "0002");
				break;
			}
		}
		else if (v == mCancelBtn || v == mCancelBtn2) {
			hide();
		}
	}
	
	private String mFeeType;
	
	/**
	 * The fee type is stored before the caller check, because onHttpRequestSucc reads it later to
	 * decide whether to show the free-flow tip. A null or empty caller returns silently with no
	 * request and no message.
	 */
	private void startOpenDiyRing(int type,String feeType) {
		mFeeType = feeType;
	    ConfigInfo config = App.getInstance().getConfig();
		String caller = config.getCaller();
		if (caller == null || "".equalsIgnoreCase(caller)) {
			return;
		}
		
		DiyRingtoneBussness bussness = BussnessFactory.getInstance().getDiyRingtoneBussness();
		bussness.setListener(this);
		// This dialog is registered as the listener before open is called, so the result callbacks
		// below arrive here.
		bussness.open(mContext, caller, null, type,feeType,BizScene.getDialogMoreScene());
	}

	@Override
	public void onDiyRingtoneSuccess(int reqId, BaseRequest request, BaseResult result) {
		// Only request id 104 is handled. The work is posted to the UI thread, which requires
		// mContext to be an Activity because of the cast.
		if (104 == reqId) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	onHttpRequestSucc(result, 104);
                }
            });
		}
	}

	@Override
	public void onDiyNeedLogin(String loginType) {
	}

	@Override
	public void onNeedRegRingtoneUser(int requestType, String msg) {
	}

	/**
	 * The error text is toasted on the UI thread; this uses the same Activity cast as the success
	 * path.
	 */
	@Override
	public void onDiyTipError(final String err) {
		((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
            }
        });
	}

	@Override
	public void onStartUpload(String fileName) {
	}
	
    /**
     * The success text depends on the state: a user who could open in-app gets the text naming
     * both business and ring, and the other states get the DIY-only text. The result must be an
     * OpenRingResult. Both DIY and ring status are then set to "1" in the config and in the cache
     * keyed by user id, before this dialog hides and the listener runs.
     */
    private void onHttpRequestSucc(BaseResult result, int requestTypeId){
    	String tip = null;
    	if(mDialogStatus == DLG_STATUS_NOTRINGUSER_CAN_OPEN){
    		tip = String.format(mContext.getString(R.string.open_both_bli_success), mBusinessName, mRingName);
    	}else{
    		tip = String.format(mContext.getString(R.string.open_diyring_sucess), mBusinessName);
    	}
    	
		ConfigInfo config = App.getInstance().getConfig();
		OpenRingResult r = (OpenRingResult)result;
		config.setUserBussnessInfo(r.getUserBussnessInfo());
		
        config.setUserDIYRingStatus2("1",true,mContext);
		config.setUserRingStatus2("1",true);
		CacheHelper.saveDiyRingStatus("1", config.getUserId());
		CacheHelper.saveRingStatus("1", config.getUserId());
		hide();
		if (mListener != null) {
			mListener.onOpenDiyRingSuccess();
		}
		// The success dialog always shows tip 2, and shows the free-flow tip 3 only when the
		// request used fee type "0002".
		boolean showTip3 = false;
		if ("0002".equals(mFeeType)) {
			showTip3 = true;
		}
		OpenDiyRingSuccessTipDialog dlg = new OpenDiyRingSuccessTipDialog(mContext, tip,true,showTip3);
		dlg.show();
    }

}
