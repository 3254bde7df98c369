/*
 * Builds a prompt screen for opening the ring service and its personalised-ring add-on, then lets
 * the user open it, dial a number, or cancel. onCreate reads the register type and name extras and
 * combines the register type with flags from the shared ConfigInfo to pick one of five dialog
 * states. initView then shows the content layout and button row for that state. onClick branches
 * on the same state to dial, close, or call startOpen, which hands the request to
 * DiyRingtoneBussness with this activity as listener. On success the callback records both
 * statuses as opened, returns RESULT_OK and closes.
 */
package com.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheHelper;
import com.iflytek.control.dialog.OpenDiyRingTipDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.bussness.BussnessFactory;
import com.iflytek.ui.bussness.DiyRingtoneBussness;
import com.iflytek.ui.helper.TextEmbedImageHelper;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.R;

/**
 * 个性化设置
 */
public class OpenBizActivity extends CustomBaseActivity implements View.OnClickListener,
		DiyRingtoneBussness.OnDiyRingtoneBussnessListener {
	/**
	 * Values of mDialogStatus. Each one selects a content layout and title in initView, and the
	 * action of the OK button in onClick.
	 */
	public static final int DLG_STATUS_NOTRINGUSER_CANNOT_OPEN = 1;
	public static final int DLG_STATUS_NOTRINGUSER_CAN_OPEN = 2;
	public static final int DLG_STATUS_ISRINGUSER = 3;
	public static final int DLG_STATUS_UNSUPPORT_DIYRING = 4;
	public static final int DLG_STATUS_NOTRINGUSR_ONLY = 5;

	/**
	 * Intent extra keys. TAG_FROM_PAGETYPE, TAG_REG_TYPE and TAG_NAME are the ones read in
	 * onCreate.
	 */
	public static final String TAG_WORKTYPE = "tag_worktype";
	public static final String TAG_WORKID = "tag_workid";
	public static final String TAG_FORMAT = "tag_format";
	public static final String TAG_MAKEWORKGUID = "makeworkguid";
	public static final String TAG_DURATION = "tag_duration";
	public static final String TAG_DESC = "tag_desc";
	public static final String TAG_NAME = "tag_name";
	public static final String TAG_SCRIPTINFO = "tag_scriptinfo";
	public static final String TAG_ISUNCHECK = "tag_isuncheck";
	public static final String TAG_RINGTHEMEIDS = "tag_ringthemeids";
	public static final String DATA_SUBMIT = "data_submit";
	public static final String TAG_REG_TYPE = "tag_ring_reg_type";
	public static final String TAG_FROM_PAGETYPE = "tag_from_pagetype"; // 从哪儿传来的
	public static final String TAG_FROM_TYPE = "tag_from_type";// 从哪儿传来的标记
	public static final String KEY_TASK_TYPE = "tasktype";

	/**
	 * Public request code for launching this screen for a result; on success this screen answers
	 * with RESULT_OK.
	 */
	public static final int REQUESTCODE_OPENBIZ = 1011;

	public static final int FROM_TYPE_NORMAL = 0;// 正常流程
	public static final int FROM_TYPE_MAKE = 1;// 制作彩铃的流程

	private TextView mTitle;
	private TextView mPermissionTv1;
	private TextView mPermissionTv2;
	private TextView mPermissionTv3;
	private TextView mPermissionTv4;

	private TextView mOkBtn;
	private View mCancelBtn;
	private TextView mFeeTv;
	private LinearLayout mCanOpenTipLayout;
	private LinearLayout mCannotOpenRingTipLayout;
	private TextView mCannotOpenRingDescTv;

	private LinearLayout mUnSupportOpenDiyLayout;
	private TextView mUnSupportDiyDescText1;
	private TextView mUnSupportDiyDescText2;

	private LinearLayout mOpenRingOnlyLayout;
	private TextView mOpenRingOnlyDescTv;
	private TextView mFeeTv1;

	/**
	 * Two alternative button rows: the normal row holds OK and cancel, and the free-flow row holds
	 * two upgrade buttons and a second cancel. Each state branch in initView shows one row and
	 * hides the other.
	 */
	private View mNormalOperatorLayout;

	private View mFreeFlowOperatorLayout; // 免流设置彩铃的布局
	private View mUpgradeFreeFlowBtn; // 升级免流包
	private View mUpgradeNormalBtn; // 升级现金包
	private View mCancelBtn2;

	private String mFromPageType;
	private String mCreateWorkType;
	private String mCreateWorkId;
	private String mCreateWorkUrl;
	private String mName; // 彩铃名
	private String mRingName = null;
	private String mBusinessName; // 业务名
	/**
	 * mRegisterType comes from TAG_REG_TYPE and is -1 when the extra is absent. Only 1, 2 and 3
	 * lead to a dialog state; any other value leaves mDialogStatus at -1.
	 */
	private int mRegisterType;
	private int mDialogStatus = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both words depend on the account info in ConfigInfo. They are substituted into the
		// format strings in initView, so they must be set before it runs.
		mRingName = getColoringStr(this);
		mBusinessName = getBusinessName(this);
		ConfigInfo configInfo = App.getInstance().getConfig();
		String caller = configInfo.getCaller();
		// finish() only asks for the activity to close; the rest of onCreate still runs after it.
		if (null == caller || "".equalsIgnoreCase(caller)) {
			finish();
		}
		mFromPageType = getIntent().getStringExtra(TAG_FROM_PAGETYPE);
		// A missing extra is only logged here, and mDialogStatus then stays -1 below.
		mRegisterType = getIntent().getIntExtra(TAG_REG_TYPE, -1);
		if (-1 == mRegisterType) {
			IFlytekLog.e("RegisterDiyRingActivity", "出错");
		}
		Intent intent = getIntent();
		if (intent != null) {
			// mName is inserted into several format strings. If the extra is absent it stays null,
			// and String.format prints "null".
			mName = intent.getStringExtra(TAG_NAME);
		}

		// The view lookups below need this layout to be set first.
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

		// In onClick the upgrade-normal button shares the OK branch, and the two cancel buttons
		// share one branch.
		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mUpgradeFreeFlowBtn.setOnClickListener(this);
		mUpgradeNormalBtn.setOnClickListener(this);
		mCancelBtn2.setOnClickListener(this);

		// Type 3 needs both flags for either open state, then chooses the cannot-open state or the
		// can-open state by isNeedOpenOnOfficeWebsite. Type 1 ignores both flags and checks only
		// that website flag. Type 2 gives ISRINGUSER when both flags hold. Example: type 3, both
		// flags true and website flag false gives DLG_STATUS_NOTRINGUSER_CAN_OPEN.
		boolean isCanSet = configInfo.isRingtoneSetable();
		boolean isCanOpen = configInfo.isCanOpenDiyRing();
		if (mRegisterType == 3) {
			if (!isCanSet || !isCanOpen) {
				mDialogStatus = DLG_STATUS_UNSUPPORT_DIYRING;
			} else {
				if (configInfo.isNeedOpenOnOfficeWebsite()) {
					mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;
				} else {
					mDialogStatus = DLG_STATUS_NOTRINGUSER_CAN_OPEN;
				}
			}
		} else if (mRegisterType == 1) {
			if (configInfo.isNeedOpenOnOfficeWebsite()) {
				mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;// 去营业厅,电话开通
			} else {
				mDialogStatus = DLG_STATUS_NOTRINGUSR_ONLY;
			}
		} else if (mRegisterType == 2) {
			if (!isCanSet || !isCanOpen) {
				mDialogStatus = DLG_STATUS_UNSUPPORT_DIYRING;
			} else {
				mDialogStatus = DLG_STATUS_ISRINGUSER;
			}
		}

		// Runs last because initView branches on mDialogStatus.
		initView();
	}

	private void initView() {
		// 开通提示
		String permissionTip1 = String.format(getString(R.string.open_diyring_permisson_tip2), mName, mRingName);
		mPermissionTv1.setText(permissionTip1);

		// These texts are built with append, which mixes plain strings with an inline icon span
		// from TextEmbedImageHelper. setText could not combine them this way.
		mPermissionTv2.append(getString(R.string.open_diyring_tip1));
		mPermissionTv2.append(TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(this));
		mPermissionTv2.append(String.format(getString(R.string.open_diyring_tip2), mRingName));

		// 个性化彩铃提示
		String permissionTip2 = String.format(getString(R.string.diyring_permission_tip), mRingName);
		mPermissionTv3.setText(permissionTip2);

		mPermissionTv4.append(getString(R.string.open_diyring_tip3));
		mPermissionTv4.append(TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(this));
		mPermissionTv4.append(mRingName);

		// These params are edited in place below. A weight of 2 or 3 sets the OK button's share of
		// the row's free width.
		LinearLayout.LayoutParams okBtnParams = (LinearLayout.LayoutParams) mOkBtn.getLayoutParams();

		ConfigInfo configInfo = App.getInstance().getConfig();

		// The two can-open branches differ only in which OpenDiyRingTipDialog fee method supplies
		// the fee text.
		if (mDialogStatus == DLG_STATUS_NOTRINGUSER_CAN_OPEN) {
			// 提示
			mCanOpenTipLayout.setVisibility(View.VISIBLE);
			mCannotOpenRingTipLayout.setVisibility(View.GONE);
			mUnSupportOpenDiyLayout.setVisibility(View.GONE);
			mOpenRingOnlyLayout.setVisibility(View.GONE);

			String title = String.format(getString(R.string.open_diyring_title), mBusinessName);
			mTitle.setText(title);
			int deviceWidth = DeviceInformation.getDeviceWidth(this);
			// Screens narrower than 720 pixels, as reported by DeviceInformation, get a fixed 16sp
			// title. Wider ones keep the layout's size.
			if (deviceWidth < 720) {
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}

			CharSequence feeText = null;
			// With free-flow fees, the free-flow row replaces the normal row, and the OK text and
			// weight are left as the layout defines them.
			if (configInfo.isSupportFreeFlowFee()) {
				mFreeFlowOperatorLayout.setVisibility(View.VISIBLE);
				mNormalOperatorLayout.setVisibility(View.GONE);
				feeText = OpenDiyRingTipDialog.getFreeFlowDiyAndRingFeeDesc(this);
			} else {
				mFreeFlowOperatorLayout.setVisibility(View.GONE);
				mNormalOperatorLayout.setVisibility(View.VISIBLE);
				feeText = OpenDiyRingTipDialog.getDiyAndRingFeeDesc(this);
				mOkBtn.setText(String.format("霸气升级！"));
				okBtnParams.weight = 2;
			}

			// A null fee description hides the fee line rather than showing empty text.
			if (null != feeText) {
				mFeeTv.setText(feeText);
			} else {
				mFeeTv.setVisibility(View.GONE);
			}

			analyse("27");
		} else if (mDialogStatus == DLG_STATUS_ISRINGUSER) {
			// 提示
			mCanOpenTipLayout.setVisibility(View.VISIBLE);
			mCannotOpenRingTipLayout.setVisibility(View.GONE);
			mUnSupportOpenDiyLayout.setVisibility(View.GONE);
			mOpenRingOnlyLayout.setVisibility(View.GONE);

			String title = String.format(getString(R.string.open_diyring_title), mBusinessName);
			mTitle.setText(title);
			int deviceWidth = DeviceInformation.getDeviceWidth(this);
			if (deviceWidth < 720) {
				mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}

			CharSequence feeText = null;
			if (configInfo.isSupportFreeFlowFee()) {
				mFreeFlowOperatorLayout.setVisibility(View.VISIBLE);
				mNormalOperatorLayout.setVisibility(View.GONE);
				feeText = OpenDiyRingTipDialog.getFreeFlowDiyRingFeeDesc(this);
			} else {
				mFreeFlowOperatorLayout.setVisibility(View.GONE);
				mNormalOperatorLayout.setVisibility(View.VISIBLE);
				feeText = OpenDiyRingTipDialog.getDiyRingFeeDesc(this);
				mOkBtn.setText(String.format("霸气升级！"));
				okBtnParams.weight = 2;
			}

			if (null != feeText) {
				mFeeTv.setText(feeText);
			} else {
				mFeeTv.setVisibility(View.GONE);
			}

			analyse("27");
		} else if (mDialogStatus == DLG_STATUS_NOTRINGUSER_CANNOT_OPEN) {
			// 提示
			mCanOpenTipLayout.setVisibility(View.GONE);
			// In this state the OK button becomes a call prompt built from getOptCompanyCaller,
			// and onClick dials that same number.
			mCannotOpenRingTipLayout.setVisibility(View.VISIBLE);
			mUnSupportOpenDiyLayout.setVisibility(View.GONE);
			mOpenRingOnlyLayout.setVisibility(View.GONE);

			mTitle.setText(String.format(getString(R.string.open_ring_title), mRingName));

			String cannotOpenTip = null;
			// Only types 3 and 1 reach this state. Type 3 gets the shorter description that uses
			// only the ring word; type 1 also gets mName.
			if (mRegisterType == 3) {
				cannotOpenTip = String.format(getString(R.string.open_ring_desc2), mRingName);
			} else {
				cannotOpenTip = String.format(getString(R.string.open_ring_desc), mRingName, mName, mRingName);
			}
			mCannotOpenRingDescTv.setText(cannotOpenTip);

			mFreeFlowOperatorLayout.setVisibility(View.GONE);
			mNormalOperatorLayout.setVisibility(View.VISIBLE);
			String tip = String.format(getString(R.string.open_ring_by_caller_btn_tip),
					App.getInstance().getConfig().getOptCompanyCaller(), mRingName);
			mOkBtn.setText(tip);
			// The single-argument setTextSize is in sp. Weight 3 here against 2 in the other
			// states gives the call prompt more of the row.
			mOkBtn.setTextSize(17);
			okBtnParams.weight = 3;
		} else if (mDialogStatus == DLG_STATUS_UNSUPPORT_DIYRING) {
			// 提示
			mCanOpenTipLayout.setVisibility(View.GONE);
			mCannotOpenRingTipLayout.setVisibility(View.GONE);
			// In this state, OK only shows a toast and closes, in onClick.
			mUnSupportOpenDiyLayout.setVisibility(View.VISIBLE);
			mOpenRingOnlyLayout.setVisibility(View.GONE);

			String title = "抱歉~好像不能设置";
			mTitle.setText(title);
			mUnSupportDiyDescText1.append(getString(R.string.unsupport_diyring_desc1));
			mUnSupportDiyDescText1.append(TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(this));
			mUnSupportDiyDescText1.append(getString(R.string.unsupport_diyring_desc2));

			String unSupportDesc3 = String.format(getString(R.string.unsupport_diyring_desc3), mRingName);
			mUnSupportDiyDescText2.setText(unSupportDesc3);

			mFreeFlowOperatorLayout.setVisibility(View.GONE);
			mNormalOperatorLayout.setVisibility(View.VISIBLE);
			mOkBtn.setText("知道了");
			okBtnParams.weight = 2;
		} else if (mDialogStatus == DLG_STATUS_NOTRINGUSR_ONLY) {
			// 提示
			mCanOpenTipLayout.setVisibility(View.GONE);
			mCannotOpenRingTipLayout.setVisibility(View.GONE);
			mUnSupportOpenDiyLayout.setVisibility(View.GONE);
			// The fee line here is fixed text. OK sends the same open request with fee type "0001"
			// as the two can-open states.
			mOpenRingOnlyLayout.setVisibility(View.VISIBLE);

			String okBtnText = "愉快滴开通";
			mTitle.setText(String.format(getString(R.string.open_ring_title), mRingName));
			mOpenRingOnlyDescTv.setText(String.format(getString(R.string.open_ring_desc), mRingName, mName, mRingName));
			mFeeTv1.setText("资费：详询当地运营商");
			mFreeFlowOperatorLayout.setVisibility(View.GONE);
			mNormalOperatorLayout.setVisibility(View.VISIBLE);
			mOkBtn.setText(okBtnText);
			okBtnParams.weight = 2;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with flowerCollectorPageEnd in onPause, so each page start gets a matching end.
		flowerCollectorPageStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		flowerCollectorPageEnd();
	}

	@Override
	public void onClick(View v) {
		// mUpgradeNormalBtn sits in the free-flow row but takes the OK path, so it opens with fee
		// type "0001". mUpgradeFreeFlowBtn sends "0002". No case matches mDialogStatus -1, so OK
		// then does nothing.
		if (v == mOkBtn || v == mUpgradeNormalBtn) {
			switch (mDialogStatus) {
			case DLG_STATUS_UNSUPPORT_DIYRING:
				toast("很抱歉，你所在的地市暂不支持");
				finish();
				break;
			case DLG_STATUS_NOTRINGUSER_CANNOT_OPEN:
				// ACTION_DIAL only fills the dialer with the number and needs no call permission.
				// This screen stays open behind the dialer.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + App.getInstance().getConfig().getOptCompanyCaller()));
				startActivity(intent);
				break;
			case DLG_STATUS_ISRINGUSER:
			case DLG_STATUS_NOTRINGUSER_CAN_OPEN:
			case DLG_STATUS_NOTRINGUSR_ONLY:
				// 开通
				startOpen("0001");
				analyseUserOpt("26");
				break;
			}
		} else if (v == mUpgradeFreeFlowBtn) {
			startOpen("0002");
		} else if (v == mCancelBtn || v == mCancelBtn2) {
			// Cancel always closes. An extra event is counted only for register types 2 or 3 in
			// the two can-open states.
			analyseUserOpt("27");
			finish();
			if ((mRegisterType == 3 || mRegisterType == 2)
					&& (DLG_STATUS_ISRINGUSER == mDialogStatus || DLG_STATUS_NOTRINGUSER_CAN_OPEN == mDialogStatus)) {

				UmengManager.analyseEventCount(this, "click_lvzuan_open_lvzuan_cancel");
				analyse("28");
			}
		}
	}

	/**
	 * Reads the caller from ConfigInfo when called and sends it with mRegisterType and the fee
	 * type. The listener is set before open, so the results reach the callbacks below.
	 */
	private void startOpen(String feeType) {
		ConfigInfo configInfo = App.getInstance().getConfig();
		String caller = configInfo.getCaller();
		DiyRingtoneBussness diyRingtoneBussness = BussnessFactory.getInstance().getDiyRingtoneBussness();
		diyRingtoneBussness.setListener(this);
		diyRingtoneBussness.open(this, caller, null, mRegisterType, feeType, "");
	}

	/**
	 * Returns the alternative business-name string only when ConfigInfo and its account info both
	 * exist and mOptType is 2. Otherwise, including a null config, it returns the default string.
	 */
	public static String getBusinessName(Context context) {
		ConfigInfo configInfo = App.getInstance().getConfig();
		if (null != configInfo) {
			AccountInfo accountInfo = configInfo.getAccountInfo();
			if (null != accountInfo && accountInfo.mOptType == 2) {
				return context.getString(R.string.unicom_business_name);
			}
		}

		return context.getString(R.string.business_name);
	}

	/**
	 * Uses the same mOptType check as getBusinessName to choose between the two ring-word
	 * resources.
	 */
	public static String getColoringStr(Context context) {
		ConfigInfo configInfo = App.getInstance().getConfig();
		if (null != configInfo) {
			AccountInfo accountInfo = configInfo.getAccountInfo();
			if (null != accountInfo && accountInfo.mOptType == 2) {
				return context.getResources().getString(R.string.xuanling);
			}
		}

		return context.getResources().getString(R.string.ring);
	}

	@Override
	public void onDiyTipError(String tipText) {
		// Shows the error as a long toast. The screen stays open, so its buttons can be pressed
		// again.
		Toast.makeText(this, tipText, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDiyRingtoneSuccess(int reqId, BaseRequest request, BaseResult result) {
		// The cast assumes the open request always answers with an OpenRingResult.
		OpenRingResult openRingResult = (OpenRingResult) result;
		ConfigInfo configInfo = App.getInstance().getConfig();
		configInfo.setUserBussnessInfo(openRingResult.getUserBussnessInfo());
		// Marks both the personalised-ring status and the ring status as "1" in ConfigInfo and in
		// the cache under the current user id, so the two stores agree.
		configInfo.setUserDIYRingStatus2("1", true, this);
		configInfo.setUserRingStatus2("1", true);
		CacheHelper.saveDiyRingStatus("1", configInfo.getUserId());
		CacheHelper.saveRingStatus("1", configInfo.getUserId());
		// The result must be set before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onNeedRegRingtoneUser(int registerType, String validUrl) {
	}

	@Override
	public void onDiyNeedLogin(String tip) {
	}

	@Override
	public void onStartUpload(String diyModel) {
	}

	private void analyse(String opt) {
	}

	private void analyseUserOpt(String opt) {
	}
}
