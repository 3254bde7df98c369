/*
 * Shows a dialog-style screen that explains what the user must open before a personalised ring can
 * be set, and then submits that opening task. onCreate reads the launch extras. The from type
 * decides which set of work fields is read: an existing work or a freshly made one. The register
 * type, combined with config flags, is mapped to a single display status in mDialogStatus.
 * initView uses that status to choose which of the four tip layouts and which button bar is
 * visible, and onClick dispatches on the same status. Confirming calls startOpen, which passes the
 * stored fields to SubmitTaskBusiness with this activity as listener. onSubmitSuccess caches a
 * status item, starts a status query and shows a success dialog whose OK hands the result back
 * through setResult.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cache.CacheHelper;
import com.iflytek.control.dialog.OpenDiyRingSuccessTipDialog;
import com.iflytek.control.dialog.OpenDiyRingTipDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;
import com.iflytek.ui.bussness.BussnessFactory;
import com.iflytek.ui.bussness.SubmitTaskBusiness;
import com.iflytek.ui.data.NotifyManager;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.TextEmbedImageHelper;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.R;

public class RegisterDiyRingActivity extends CustomBaseActivity implements View.OnClickListener, SubmitTaskBusiness.SubmitTaskBusinessListener
{
	/**
	 * Intent extra keys that callers fill and onCreate reads back; TAG_REG_TYPE is also written
	 * into the result intent by onSubmitSuccess.
	 */
	public static final String TAG_WORKID = "tag_workid";
	public static final String TAG_NAME = "tag_name";
	public static final String TAG_WORKTYPE = "tag_worktype";
	public static final String TAG_ISUNCHECK = "tag_isuncheck";
	public static final String TAG_FROM_TYPE = "tag_from_type";
	public static final String TAG_FROM_PAGETYPE = "tag_from_pagetype";
	public static final String TAG_REG_TYPE = "tag_ring_reg_type";
	public static final String KEY_TASK_TYPE = "tasktype";
	public static final String TAG_DESC = "tag_desc";
	public static final String TAG_FORMAT = "tag_format";
	public static final String TAG_SCRIPTINFO = "tag_scriptinfo";
	public static final String TAG_RINGTHEMEIDS = "tag_ringthemeids";
	public static final String TAG_DURATION = "tag_duration";
	/**
	 * Values of TAG_FROM_TYPE: NORMAL makes onCreate read work id, work type and task type, MAKE
	 * makes it read description, format, script info, theme ids, duration and make-work guid.
	 */
	public static final int FROM_TYPE_NORMAL = 0;
	public static final int FROM_TYPE_MAKE = 1;
	/**
	 * These values serve both as TAG_REG_TYPE inputs and as mDialogStatus values; onCreate maps
	 * one onto the other, so the same constant can select different branches in each field.
	 */
	public static final int DLG_STATUS_NOTRINGUSER_CANNOT_OPEN = 1;
	public static final int DLG_STATUS_NOTRINGUSER_CAN_OPEN = 2;
	public static final int DLG_STATUS_ISRINGUSER = 3;
	public static final int DLG_STATUS_UNSUPPORT_DIYRING = 4;
	public static final int DLG_STATUS_NOTRINGUSR_ONLY = 5;
	/**
	 * Extra key under which the SubmitColorringTaskResult is returned to the caller.
	 */
	public static final String DATA_SUBMIT = "data_submit";
	public static final String TAG_MAKEWORKGUID = "makeworkguid";

	private String mRingName = null;
	private String mWorkId;
	private String mWorkName;
	private String mWorkType;
	private String mBusinessName;
	private String mTaskType;
	private boolean mIsUnCheck;
	private int mFromType;
	private String mFromPageType;
	/**
	 * Register type from the launch intent, -1 when absent; -1 and the values 4 and 5 match no
	 * mapping branch in onCreate.
	 */
	private int mRegisterType;
	/**
	 * Display status picked in onCreate; if it stays -1, initView fills only the permission texts
	 * and the OK button's switch in onClick matches no case.
	 */
	private int mDialogStatus = -1;

	private TextView mTitle;
	private TextView mPermissionTv1;
	private TextView mPermissionTv2;
	private TextView mPermissionTv3;
	private TextView mPermissionTv4;
	private LinearLayout mCanOpenTipLayout;
	private TextView mFeeTv;
	private LinearLayout mCannotOpenRingTipLayout;
	private TextView mCannotOpenRingDescTv;
	private LinearLayout mUnSupportOpenDiyLayout;
	private TextView mUnSupportDiyDescText1;
	private TextView mUnSupportDiyDescText2;
	private LinearLayout mOpenRingOnlyLayout;
	private TextView mOpenRingOnlyDescTv;
	private TextView mFeeTv1;
	// 正常套餐运营商布局 落地方或手机流量用户
	private View mNormalOperatorLayout;
	/**
	 * OK button whose text and layout weight are set per status in initView.
	 */
	private TextView mOkBtn;
	private View mCancelBtn;
	// 国内流量运营商特有布局
	private View mFreeFlowOperatorLayout;
	private View mUpgradeFreeFlowBtn;
	// 升级正常VIP的按钮
	private View mUpgradeNormalBtn;
	// 文字说明界面，关闭按钮
	private View mCancelBtn2;

	private UploadScriptInfo mScriptInfo;
	private String mThemeIds;
	private String mDesc;
	private String mFormat;
	private int mDuration;
	private String mMakeworkguid;
	// 开通方式
	private String mOpenFeeType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Ring and business display names from the config, used in the format strings of initView
		// and onSubmitSuccess.
		mRingName = App.getInstance().getConfig().getColoringStr(this);
		mBusinessName = App.getInstance().getConfig().getBusinessName(this);
		ConfigInfo loadConfig = App.getInstance().getConfig();
		String caller = loadConfig.getCaller();
		// A null or empty caller number closes the screen.
		if (null == caller || "".equalsIgnoreCase(caller))
		{
			finish();
		}
		mFromPageType = getIntent().getStringExtra(TAG_FROM_PAGETYPE);
		// The -1 default marks a missing extra; it is only logged here.
		mFromType = getIntent().getIntExtra(TAG_FROM_TYPE, -1);
		if (-1 == mFromType)
		{
			IFlytekLog.e("RegisterDiyRingActivity", "出错");
		}
		mRegisterType = getIntent().getIntExtra(TAG_REG_TYPE, -1);
		if (-1 == mRegisterType)
		{
			IFlytekLog.e("RegisterDiyRingActivity", "出错");
		}
		mWorkName = getIntent().getStringExtra(TAG_NAME);
		mIsUnCheck = getIntent().getBooleanExtra(TAG_ISUNCHECK, false);

		// Only the two from types read work data; any other value leaves these fields null, and
		// startOpen then submits nothing.
		if (FROM_TYPE_NORMAL == mFromType)
		{
			mWorkId = getIntent().getStringExtra(TAG_WORKID);
			mWorkType = getIntent().getStringExtra(TAG_WORKTYPE);
			mTaskType = getIntent().getStringExtra(KEY_TASK_TYPE);
		}
		else if (FROM_TYPE_MAKE == mFromType)
		{
			mDesc = getIntent().getStringExtra(TAG_DESC);
			mFormat = getIntent().getStringExtra(TAG_FORMAT);
			// Stays null in the normal flow; onSubmitSuccess checks it before forwarding diy
			// stats.
			mScriptInfo = (UploadScriptInfo) getIntent().getSerializableExtra(TAG_SCRIPTINFO);
			mThemeIds = getIntent().getStringExtra(TAG_RINGTHEMEIDS);
			mDuration = getIntent().getIntExtra(TAG_DURATION, 0);
			mMakeworkguid = getIntent().getStringExtra(TAG_MAKEWORKGUID);
		}
		setContentView(R.layout.open_ring_diyring_dialog);
		mTitle = (TextView) findViewById(R.id.title);
		mPermissionTv1 = (TextView) findViewById(R.id.permission_desc1);
		mPermissionTv2 = (TextView) findViewById(R.id.permission_desc2);
		mPermissionTv3 = (TextView) findViewById(R.id.permission_desc3);
		mPermissionTv4 = (TextView) findViewById(R.id.permission_desc4);
		mCanOpenTipLayout = (LinearLayout) findViewById(R.id.canopen_tip_layout);
		mFeeTv = (TextView) findViewById(R.id.open_fee);
		mCannotOpenRingTipLayout = (LinearLayout) findViewById(R.id.cannot_open_ring_layout);
		mCannotOpenRingDescTv = (TextView) findViewById(R.id.cannot_open_ring_desc);
		mUnSupportOpenDiyLayout = (LinearLayout) findViewById(R.id.unsupport_open_diyring_layout);
		mUnSupportDiyDescText1 = (TextView) findViewById(R.id.unsupport_diyring_desc1);
		mUnSupportDiyDescText2 = (TextView) findViewById(R.id.unsupport_diyring_desc2);
		mOpenRingOnlyLayout = (LinearLayout) findViewById(R.id.open_ring_only_layout);
		mOpenRingOnlyDescTv = (TextView) findViewById(R.id.open_ring_only_desc);
		mFeeTv1 = (TextView) findViewById(R.id.open_fee1);
		mNormalOperatorLayout = findViewById(R.id.normal_operator_layout);
		mOkBtn = (TextView) findViewById(R.id.dlg_ok);
		mCancelBtn = findViewById(R.id.dlg_cancel);
		mFreeFlowOperatorLayout = findViewById(R.id.freeflow_operator_layout);
		mUpgradeFreeFlowBtn = findViewById(R.id.upgrade_free_flow_btn);
		mUpgradeNormalBtn = findViewById(R.id.upgrade_normal_btn);
		mCancelBtn2 = findViewById(R.id.dlg_cancel2);

		// All five buttons go through onClick, which tells them apart by reference.
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mUpgradeFreeFlowBtn.setOnClickListener(this);
		mUpgradeNormalBtn.setOnClickListener(this);
		mCancelBtn2.setOnClickListener(this);

		boolean bSettable = loadConfig.isRingtoneSetable();
		boolean bCanOpenLvzuan = loadConfig.isCanOpenDiyRing();
		// Example: register type ISRINGUSER with both flags true and no official-website
		// requirement gives NOTRINGUSER_CAN_OPEN; if either flag is false it gives
		// UNSUPPORT_DIYRING.
		if (RegisterDiyRingActivity.DLG_STATUS_ISRINGUSER == mRegisterType)
		{
			// 提示用户可以开通绿钻做个性化彩铃
			if (bSettable && bCanOpenLvzuan)
			{
				if (loadConfig.isNeedOpenOnOfficeWebsite())
				{
					// 非彩铃用户，个性化彩铃，不能开通
					mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;
				}
				else
				{
					// 非彩铃用户，个性化彩铃，可以开通
					mDialogStatus = DLG_STATUS_NOTRINGUSER_CAN_OPEN;
				}
			}
			else
			{
				// 该业务不支持个性化彩铃
				mDialogStatus = DLG_STATUS_UNSUPPORT_DIYRING;
			}
		}
		else if (RegisterDiyRingActivity.DLG_STATUS_NOTRINGUSER_CANNOT_OPEN == mRegisterType)
		{
			// A required official-website opening leads to the dial-the-operator screen; otherwise
			// the ring-only opening screen is shown.
			if (loadConfig.isNeedOpenOnOfficeWebsite())
			{
				// 无彩铃用户该业务不支持开通彩铃
				mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;
			}
			else
			{
				mDialogStatus = DLG_STATUS_NOTRINGUSR_ONLY;
			}
		}
		else if (RegisterDiyRingActivity.DLG_STATUS_NOTRINGUSER_CAN_OPEN == mRegisterType)
		{
			// Register type CAN_OPEN becomes ISRINGUSER only when both flags hold.
			if (bSettable && bCanOpenLvzuan)
			{
				mDialogStatus = DLG_STATUS_ISRINGUSER;
			}
			else
			{
				mDialogStatus = DLG_STATUS_UNSUPPORT_DIYRING;
			}
		}
		initView();
	}

	private void initView()
	{
		// The permission texts are filled for every status; TV2 and TV4 use append so the icon
		// span sits between the surrounding strings.
		String permissionTip1 = String.format(getString(R.string.open_diyring_permisson_tip2), mWorkName, mRingName);
		mPermissionTv1.setText(permissionTip1);
		mPermissionTv2.append(getString(R.string.open_diyring_tip1));
		mPermissionTv2.append(TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(this));
		mPermissionTv2.append(String.format(getString(R.string.open_diyring_tip2), mRingName));
		String permissionTip2 = String.format(getString(R.string.diyring_permission_tip), mRingName);
		mPermissionTv3.setText(permissionTip2);
		mPermissionTv4.append(getString(R.string.open_diyring_tip3));
		mPermissionTv4.append(TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(this));
		mPermissionTv4.append(mRingName);

		// These layout params are changed in place; each branch sets a weight to give the OK
		// button a different share of the bar.
		LinearLayout.LayoutParams lpOkBtn = (LinearLayout.LayoutParams) mOkBtn.getLayoutParams();

		ConfigInfo loadConfig = App.getInstance().getConfig();
		if (DLG_STATUS_ISRINGUSER == mDialogStatus)
		{
			// 提示用户可以开通绿钻做个性化彩铃
			mCanOpenTipLayout.setVisibility(View.VISIBLE);
			mCannotOpenRingTipLayout.setVisibility(View.GONE);
			mUnSupportOpenDiyLayout.setVisibility(View.GONE);
			mOpenRingOnlyLayout.setVisibility(View.GONE);
			mTitle.setText(String.format(getString(R.string.open_diyring_title), getString(R.string.kuyin_vip)));
			// Titles on devices narrower than 720 get a smaller 16sp size.
			if (DeviceInformation.getDeviceWidth(this) < 720)
			{
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			}
			CharSequence feeTip = null;
			// The free-flow config decides the button bar; in the free-flow branch the OK text and
			// weight are left as laid out.
			if (loadConfig.isSupportFreeFlowFee())
			{
				// 国内流量运营商布局
				mFreeFlowOperatorLayout.setVisibility(View.VISIBLE);
				mNormalOperatorLayout.setVisibility(View.GONE);
				feeTip = OpenDiyRingTipDialog.getFreeFlowDiyRingFeeDesc(this);
			}
			else
			{
				// 正常套餐运营商布局
				mFreeFlowOperatorLayout.setVisibility(View.GONE);
				mNormalOperatorLayout.setVisibility(View.VISIBLE);
				feeTip = OpenDiyRingTipDialog.getDiyRingFeeDesc(this);
				mOkBtn.setText("确定");
				lpOkBtn.weight = 1f;
			}
			// A null fee description hides the fee line instead of showing empty text.
			if (null != feeTip)
			{
				mFeeTv.setText(feeTip);
			}
			else
			{
				mFeeTv.setVisibility(View.GONE);
			}
			analyse("27");
		}
		else if (DLG_STATUS_NOTRINGUSER_CAN_OPEN == mDialogStatus)
		{
			// 用户为非彩铃用户，提示用户可以一次开通彩铃，个性化彩铃和做个性化彩铃
			mCanOpenTipLayout.setVisibility(View.VISIBLE);
			mCannotOpenRingTipLayout.setVisibility(View.GONE);
			mUnSupportOpenDiyLayout.setVisibility(View.GONE);
			mOpenRingOnlyLayout.setVisibility(View.GONE);
			mTitle.setText(String.format(getString(R.string.open_diyring_title), getString(R.string.kuyin_vip)));
			if (DeviceInformation.getDeviceWidth(this) < 720)
			{
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			}
			CharSequence feeTip = null;
			if (loadConfig.isSupportFreeFlowFee())
			{
				// 国内流量运营商布局
				mFreeFlowOperatorLayout.setVisibility(View.VISIBLE);
				mNormalOperatorLayout.setVisibility(View.GONE);
				feeTip = OpenDiyRingTipDialog.getFreeFlowDiyAndRingFeeDesc(this);
			}
			else
			{
				// 正常套餐运营商布局
				mFreeFlowOperatorLayout.setVisibility(View.GONE);
				mNormalOperatorLayout.setVisibility(View.VISIBLE);
				feeTip = OpenDiyRingTipDialog.getDiyAndRingFeeDesc(this);
				mOkBtn.setText("确定");
				lpOkBtn.weight = 1f;
			}
			if (null != feeTip)
			{
				mFeeTv.setText(feeTip);
			}
			else
			{
				mFeeTv.setVisibility(View.GONE);
			}
			analyse("27");
		}
		else if (DLG_STATUS_NOTRINGUSER_CANNOT_OPEN == mDialogStatus)
		{
			mCanOpenTipLayout.setVisibility(View.GONE);
			mCannotOpenRingTipLayout.setVisibility(View.VISIBLE);
			mUnSupportOpenDiyLayout.setVisibility(View.GONE);
			mOpenRingOnlyLayout.setVisibility(View.GONE);
			mTitle.setText(String.format(getString(R.string.open_ring_title), mRingName));
			// ISRINGUSER reaches this status only when the official-website flag was set; the
			// short description then takes a single ring name.
			if (mRegisterType == RegisterDiyRingActivity.DLG_STATUS_ISRINGUSER)
			{
				mCannotOpenRingDescTv.setText(String.format(getString(R.string.open_ring_desc2), mRingName));
			}
			else
			{
				mCannotOpenRingDescTv.setText(String.format(getString(R.string.open_ring_desc), mRingName, mWorkName, mRingName));
			}
			// 都是正常套餐运营商布局
			mFreeFlowOperatorLayout.setVisibility(View.GONE);
			mNormalOperatorLayout.setVisibility(View.VISIBLE);
			// The button shows the operator caller number, and onClick dials that same number.
			String tip = String.format(getString(R.string.open_ring_by_caller_btn_tip), App.getInstance().getConfig().getOptCompanyCaller(), mRingName);
			mOkBtn.setText(tip);
			mOkBtn.setTextSize(17.0f);
			// Weight 3 widens the OK button for the longer dial text.
			lpOkBtn.weight = 3f;
		}
		else if (DLG_STATUS_UNSUPPORT_DIYRING == mDialogStatus)
		{
			// 该业务不支持开通个性化彩铃套餐
			mCanOpenTipLayout.setVisibility(View.GONE);
			mCannotOpenRingTipLayout.setVisibility(View.GONE);
			mUnSupportOpenDiyLayout.setVisibility(View.VISIBLE);
			mOpenRingOnlyLayout.setVisibility(View.GONE);
			mTitle.setText("抱歉~好像不能设置");
			// The cool-ring icon span is embedded between the two unsupported-description strings.
			mUnSupportDiyDescText1.append(getString(R.string.unsupport_diyring_desc1));
			mUnSupportDiyDescText1.append(TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(this));
			mUnSupportDiyDescText1.append(getString(R.string.unsupport_diyring_desc2));
			mUnSupportDiyDescText2.setText(String.format(getString(R.string.unsupport_diyring_desc3), mRingName));

			mFreeFlowOperatorLayout.setVisibility(View.GONE);
			mNormalOperatorLayout.setVisibility(View.VISIBLE);
			mOkBtn.setText("知道了");
			lpOkBtn.weight = 2f;
		}
		else if (DLG_STATUS_NOTRINGUSR_ONLY == mDialogStatus)
		{
			// 做个性化彩铃，开通彩铃
			mCanOpenTipLayout.setVisibility(View.GONE);
			mCannotOpenRingTipLayout.setVisibility(View.GONE);
			mUnSupportOpenDiyLayout.setVisibility(View.GONE);
			mOpenRingOnlyLayout.setVisibility(View.VISIBLE);
			mTitle.setText(String.format(getString(R.string.open_ring_title), mRingName));
			mOpenRingOnlyDescTv.setText(String.format(getString(R.string.open_ring_desc), mRingName, mWorkName, mRingName));
			mFeeTv1.setText("资费：详询当地运营商");
			mFreeFlowOperatorLayout.setVisibility(View.GONE);
			mNormalOperatorLayout.setVisibility(View.VISIBLE);
			mOkBtn.setText("确定");
			lpOkBtn.weight = 1f;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	public void onClick(View v)
	{
		// The normal upgrade button behaves exactly like OK; both dispatch on mDialogStatus.
		if (v == mOkBtn || v == mUpgradeNormalBtn)
		{
			switch (mDialogStatus)
			{
				case DLG_STATUS_NOTRINGUSER_CANNOT_OPEN:
					// 拨打号码
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					intent.setData(Uri.parse("tel:" + App.getInstance().getConfig().getOptCompanyCaller()));
					startActivity(intent);
					break;
				case DLG_STATUS_NOTRINGUSER_CAN_OPEN:
				case DLG_STATUS_ISRINGUSER:
				case DLG_STATUS_NOTRINGUSR_ONLY:
					// The three opening statuses submit with fee type "0001"; the free-flow
					// upgrade button below uses "0002".
					startOpen("0001");
					break;
				case DLG_STATUS_UNSUPPORT_DIYRING:
					// 直接关闭界面
					finish();
					break;
			}
		}
		else if (v == mUpgradeFreeFlowBtn)
		{
			startOpen("0002");
		}
		else if (v == mCancelBtn || v == mCancelBtn2)
		{
			finish();
			// If a short free tip is still pending after cancel, the free diy ring screen is
			// shown; the back key does the same.
			if (null != KuringBgHttpRequestManager.mShortFreeTips)
			{
				KuRingManagerService.showFreeDiyRingActivity(this);
			}
			// Cancel is counted only when both the register type and the display status are
			// ISRINGUSER or NOTRINGUSER_CAN_OPEN.
			if (DLG_STATUS_ISRINGUSER == mRegisterType || DLG_STATUS_NOTRINGUSER_CAN_OPEN == mRegisterType)
			{
				if (DLG_STATUS_ISRINGUSER == mDialogStatus || DLG_STATUS_NOTRINGUSER_CAN_OPEN == mDialogStatus)
				{
					UmengManager.analyseEventCount(this, "click_lvzuan_open_lvzuan_cancel");
					analyse("28");
				}
			}
		}
	}

	/**
	 * 开通绿钻做个性化彩铃业务
	 */
	private void startOpen(String feeType)
	{
		// Stored so the success handler knows which fee type was opened.
		mOpenFeeType = feeType;
		// 权益开通
		SubmitTaskBusiness business = BussnessFactory.getInstance().getSubmitTaskBusiness();
		// The listener is set on every call so the result callbacks return to this activity.
		business.setListener(this);
		if (FROM_TYPE_NORMAL == mFromType)
		{
			// The existing work is submitted; the OK statistic is counted only for register types
			// ISRINGUSER and NOTRINGUSER_CAN_OPEN.
			business.submitTask(this, mRegisterType, mWorkId, mWorkType, mWorkName, mTaskType, mIsUnCheck, feeType);
			if (DLG_STATUS_ISRINGUSER == mRegisterType || DLG_STATUS_NOTRINGUSER_CAN_OPEN == mRegisterType)
			{
				UmengManager.analyseEventCount(this, "click_lvzuan_open_lvzuan_ok");
				analyse("29");
			}
		}
		else if (FROM_TYPE_MAKE == mFromType)
		{
			// The made work is submitted with its script info, theme ids, duration and guid.
			business.submitMakeTask(this, mRegisterType, mDesc, mWorkName, mIsUnCheck, mFormat, mScriptInfo, mThemeIds, mDuration, feeType, mMakeworkguid);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The free diy ring prompt is shown on back, and super still handles the key, so the
			// screen closes.
			if (null != KuringBgHttpRequestManager.mShortFreeTips)
			{
				KuRingManagerService.showFreeDiyRingActivity(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSubmitSuccess(SubmitColorringTaskResult result)
	{
		// Script info exists only in the make flow; each of its diy stat events is handed to the
		// event platform.
		if (null != mScriptInfo)
		{
			int size = mScriptInfo.getDiyStats().size();
			for (int i = 0; i < size; i++)
			{
				AnalyseEventPlatformManager.getInstance().addEvent(mScriptInfo.getDiyStats().get(i));
			}
		}
		String tipWord = getString(R.string.submit_openbusiness_tip);
		NotifyManager.startNotify(this, "√ " + tipWord);
		// 预写状态
		ConfigInfo loadConfig = App.getInstance().getConfig();
		// A status item is pre-written only when the cache holds none for this caller, so an
		// existing item is never overwritten before the status query starts.
		if (null != loadConfig)
		{
			String caller = loadConfig.getCaller();
			if (null != caller && !"".equals(caller.trim()))
			{
				QueryTaskStatusResult.TaskItem item = CacheHelper.getStatusItemFromCache(caller);
				if (null == item)
				{
					item = new QueryTaskStatusResult.TaskItem();
					item.mCaller = caller;
					item.mTaskId = "1";
					item.mTaskStatus = "2";
					CacheHelper.addStatusItem(item);
				}
			}
		}
		KuRingManagerService.startQueryBusinessStatus(this);
		// 清空彩铃开通提示应该弹出的标记
		KuringBgHttpRequestManager.mShortFreeTips = null;
		String tip = null;
		boolean isTipShowOfficeTips = false;
		boolean isTipShowTrafficTips = false;
		// Register type NOTRINGUSER_CANNOT_OPEN gets the ring-only success text with no extra
		// tips; every other type gets the diy text plus the office tip, and the traffic tip only
		// when fee type "0002" was used.
		if (DLG_STATUS_NOTRINGUSER_CANNOT_OPEN == mRegisterType)
		{
			tip = String.format(getString(R.string.open_ring_and_setring_success_tip), mRingName, mRingName, mWorkName);
			isTipShowOfficeTips = false;
			isTipShowTrafficTips = false;
		}
		else
		{
			tip = String.format(getString(R.string.open_diyring_and_setring_success_tip), mRingName, mWorkName);
			isTipShowOfficeTips = true;
			if ("0002".equals(mOpenFeeType))
			{
				isTipShowTrafficTips = true;
			}
			else
			{
				isTipShowTrafficTips = false;
			}
		}
		// A final copy so the anonymous dialog listener can capture the result.
		final SubmitColorringTaskResult i_result = result;
		OpenDiyRingSuccessTipDialog dlg = new OpenDiyRingSuccessTipDialog(this, tip, isTipShowOfficeTips, isTipShowTrafficTips);

		dlg.setListener(new OpenDiyRingSuccessTipDialog.onOpenSuccessDlgListener()
		{
			@Override
			public void onTipOk()
			{
				// The result goes back only when the user taps OK in the success dialog, as
				// RESULT_OK with the result and register type.
				Intent intent = new Intent();
				intent.putExtra(DATA_SUBMIT, i_result);
				intent.putExtra(TAG_REG_TYPE, mRegisterType);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		dlg.show();
	}

	@Override
	public void onSubmitError(String errorMsg)
	{
		// Errors are only toasted; the screen stays open so the user can try again or cancel.
		toast(errorMsg);
	}

	private void analyse(String event)
	{

	}
}
