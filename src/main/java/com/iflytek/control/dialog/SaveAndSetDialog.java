/*
 * Shows an options dialog that lets the user save an audio work from one of three sources (TTS,
 * recording or local file) or set it as color ring, ringtone, alarm or SMS tone. The color ring
 * path starts in setColorRing, which routes the user through login or caller binding when needed.
 * It then uploads the local file through MultiFileUploader if no play URL exists yet, and
 * continues in onUploadFileSucess. That step checks cached opening tasks and config switches, then
 * either saves at once or queries the ring status over Volley; onVolleyResponse routes by request
 * type id to finish the save or to open registration. Upload, query and save share one wait
 * dialog, whose dialog id tells onCancel and onTimeout what to cancel, and upload and copy
 * callbacks are reposted to mUIHandler before they touch views.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cache.CacheHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequestV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.savework.SaveWorkRequest;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequestV5;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.player.streamplayer.AudioParam;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.RegisterBussnessJumpHelper;
import com.iflytek.ui.create.runnable.AudioRunnable;
import com.iflytek.ui.create.runnable.CopyRecordaacRunnable;
import com.iflytek.ui.create.runnable.VoiceExecutor;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.R;

import java.io.File;

/**
 * 保存作品并设置彩铃对话框
 */
@SuppressLint("InflateParams")
public class SaveAndSetDialog extends SetLocalRingDialog implements
		MultiFileUploader.OnMultiFileUploaderEventListener,
		VolleyRequestFactroy.VolleyRequestListener,
		OpenRingDialog.OpenRingTaskListener,
		OpenDiyRingDialog.OpenDiyRingTaskListener,
		AudioRunnable.OnAudioRunListener {
	
	/** 来自TTS合成器的 */
	public static final int SAVE_FROM_TYPE_TTS = 0;	
	/** 来自录音文件 */
	public static final int SAVE_FROM_TYPE_RECORD = 1;
	/** 来自本地音频文件 */
	public static final int SAVE_FROM_TYPE_LOCAL = 2;

	/** 作品播放地址，即保存到服务器上音频的地址 */
	protected String mPlayUrl;
	/** 文件名称 */
	private String mColorringName;

	/** 设置彩铃内容布局 */
	protected View mColorRingLayout;
	/** 保存作品按钮 */
	protected View mOnlySaveLayout;
	/** 对话框内容父布局 */
	private View mDialogView;
	/** 请求保存作品和设置彩铃的请求类型Id */
	public static final int REQ_TYPE_SET_COLORRING = 229;
	/** 查询彩铃开通状态的请求Id */
	private static final int REQ_TYPE_QUERY_RINGSTATUS = 234;
	/**
	 * 请求保存作品成功返回的结果
	 */
	protected SaveWorkResult mSaveWorkResult;
	/**
	 * 保存作品来源类别,保存作品时的类型
	 */
	protected int mSaveFromType;
	/**
	 * 获取到保存url后，弹出保存对话框继续保存作品用
	 */
	private SaveWorkDialog mSaveWorkDialog;
	/** 请求队列 */
	protected RequestQueue mRequestQueue = getSharedRequestQueue();
	/** 所有对话框共用的请求队列 */
	private static RequestQueue sSharedRequestQueue;

	/**
	 * Lazily builds one Volley queue that every instance shares, using the application object as
	 * context rather than an activity. It is synchronized so that concurrent first calls create
	 * only one queue, and it runs during construction through the mRequestQueue initializer.
	 */
	private static synchronized RequestQueue getSharedRequestQueue() {
		if (sSharedRequestQueue == null) {
			sSharedRequestQueue = Volley
					.newRequestQueue(MyApplication.getInstance());
		}
		return sSharedRequestQueue;
	}
	/** 上传文件对象 */
	protected MultiFileUploader mUploader;

	/** 保存作品后设置彩铃回调 */
	public interface OnSaveAndSetWorkListener {
		/** 保存作品后设置
		 * @param workNo
		 * @param playUrl
		 */
		public void onWorkSaveAndSetSucess(String workNo, String playUrl);

		/** 为参数playUrl准备好url时回调
		 * @param playUrl
		 */
		public void onNeedDownload(String playUrl);
	}

	/** 与登录无关的需要查询下载的作品，回调 */
	protected OnSaveAndSetWorkListener mListener;

	/** 进入保存作品对话框回调 */
	protected SaveWorkDialog.OnSaveWorkListener mWorkSaveListener;

	/** 是否需要选择作品可见性 */
	protected boolean mNeedSelectVisiblity;

	/** 登陆成功标识 */
	protected static final int LOGIN_TYPE_UPLOAD_AND_SETCOLORRING = 1001;
	/**
	 * Dialog id of the wait dialog shown during upload. onCancel and onTimeout compare getDialogId
	 * with it so that they cancel mUploader instead of a Volley request, which is why it must
	 * differ from the request type ids 229 and 234.
	 */
	protected final int CUSTOM_WAITTING_DIALOG_ID_UPLOADFILE = 1002;

	@Deprecated
	public SaveAndSetDialog(Activity activity, BaseFragment fragment,
			int specialID, String workId, String workType, String ringPath,
			String ringName, Handler handler,
			SetRingtoneSucessDialog.DialogPlayListener listener) {
	}

	/** 创建对话框
	 * @param activity 上下文
	 * @param fragment 上下文fragment
	 * @param saveFromType 保存作品类别
	 * @param playUrl 播放url，有值是直接设置彩铃
	 * @param workId 作品Id
	 * @param workType 作品类型
	 * @param ringPath 路径 
	 * @param ringName 铃声名字
	 * @param colorringName 彩铃名字
	 * @param handler
	 * @param listener 设置铃声回调
	 * @param workListener 保存作品回调
	 * @param needSelectVisiblity 是否需要选择可见性
	 * @param saveWorkListener
	 */
	public SaveAndSetDialog(Activity activity, BaseFragment fragment,
			int saveFromType, String playUrl, String workId, String workType,
			String ringPath, String ringName, String colorringName,
			Handler handler, SetRingtoneSucessDialog.DialogPlayListener listener,
			OnSaveAndSetWorkListener workListener, boolean needSelectVisiblity,
			SaveWorkDialog.OnSaveWorkListener saveWorkListener) {
		mActivity = activity;
		mFragment = fragment;
		mSaveFromType = saveFromType;
		// A non-empty play URL means the audio is already on the server, so setColorRing skips the
		// upload. show() returns without displaying anything unless this URL or mRingPath is
		// present.
		mPlayUrl = playUrl;
		mRingPath = ringPath;
		mRingName = ringName;
		mColorringName = colorringName;
		mWorkId = workId;
		mWorkType = workType;// 作品类型
		mUIHandler = handler;
		mPlayListener = listener;
		mListener = workListener;
		mWorkSaveListener = saveWorkListener;
		mNeedSelectVisiblity = needSelectVisiblity;
		// 播放不显示摇一摇
		mEnterShake = false;
	}

	/** 创建工程的一些参数
	 * @param anchorId 语音库Id
	 * @param templateId 模板Id
	 * @param voiceId 语音人Id
	 */
	public void setWrokCreateParams(String anchorId, String templateId,
			String voiceId) {
		// These ids are sent with SaveWorkRequest.setTTSParams in saveWork and passed on to
		// SaveWorkDialog in gotoSaveWork, so they must be set before the user picks an option.
		mAnchorId = anchorId;
		mTTSTemplateId = templateId;
		mVoiceId = voiceId;
	}

	/** 设置保存类型和主题
	 * @param saveWorkActId
	 * @param saveWorkThemeId
	 */
	public void setSaveThemeOrActParams(String saveWorkActId,
			String saveWorkThemeId) {
		// Only gotoSaveWork forwards these, to SaveWorkDialog; the color ring save request in
		// saveWork does not carry them.
		mSaveWorkActId = saveWorkActId;
		mSaveWorkThemeId = saveWorkThemeId;
	}

	/**
	 * 作品创建原来的参数
	 */
	protected String mAnchorId;
	protected String mTTSTemplateId;
	protected String mVoiceId;
	/** 保存作品主题,活动id */
	protected String mSaveWorkActId;
	protected String mSaveWorkThemeId;

	@Override
	protected void createDialog() {
		// The view is inflated with no parent, which is why InflateParams is suppressed. show()
		// calls createDialog only while mDialog is null, so the views and listeners are bound once
		// per instance.
		mDialogView = LayoutInflater.from(mActivity).inflate(
				R.layout.select_options_layout, null);
		mColorRingLayout = mDialogView.findViewById(R.id.set_color_btn);

		mRingLayout = mDialogView.findViewById(R.id.set_ringtone_btn);
		mSMSLayout = mDialogView.findViewById(R.id.set_sms_btn);
		mAlarmLayout = mDialogView.findViewById(R.id.set_alarm_btn);
		mOnlySaveLayout = mDialogView.findViewById(R.id.only_save_btn);
		mCancelView = mDialogView.findViewById(R.id.close_btn);

		mColorRingLayout.setOnClickListener(this);
		mRingLayout.setOnClickListener(this);
		mSMSLayout.setOnClickListener(this);
		mAlarmLayout.setOnClickListener(this);
		mOnlySaveLayout.setOnClickListener(this);
		mCancelView.setOnClickListener(this);

		// The back key does the same cleanup as the close button: it clears the set type and
		// deletes any copied local file. It does not send the analytics event.
		mDialog = new MyDialog(mActivity) {
			@Override
			protected void onKeyBackDown() {
				mSetType = -1;// 不设置
				clearLocalPath();
			}
		};

		mDialog.setOnDismissListener(this);
		mDialog.setOnCancelListener(this);
		mDialog.getWindow().setWindowAnimations(R.style.dialog_alpha_anim);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(mDialogView);
	}

	@Override
	public void onClick(View v) {
		// mSetType is stored in a field rather than passed along, because setLocalRing may finish
		// later from onRunComplete after an asynchronous copy.
		if (v == mColorRingLayout) {// 彩铃
			this.setColorRing();
		} else if (v == mOnlySaveLayout) {
			gotoSaveWork();
		} else if (v == mRingLayout) {// 铃声
			mSetType = TYPE_RING;
			setLocalRing();
		} else if (v == mAlarmLayout) {// 闹钟
			mSetType = TYPE_ALARM;
			setLocalRing();
		} else if (v == mSMSLayout) {// 短信音
			mSetType = TYPE_SMS;
			setLocalRing();
		} else if (v == mCancelView) { // 取消
			mSetType = -1;
			mDialog.dismiss();
			UmengManager.analyseEventCount(mActivity,
					"click_set_localring_cancel");
			clearLocalPath();
		}
	}

	/**
	 * Hands off to a separate SaveWorkDialog, carrying the creation ids, the theme or activity ids
	 * and any existing play URL. It keeps a reference so that onActivityResult can forward
	 * results, then resets mSetType and closes this dialog.
	 */
	private void gotoSaveWork() {
		mSaveWorkDialog = new SaveWorkDialog(mActivity, mFragment,
				mActivity.getString(R.string.save_title), mWorkId,
				mColorringName, mRingPath, mSaveFromType, mNeedSelectVisiblity,
				mUIHandler, mWorkSaveListener);

		// 创建工程的参数须传给SaveWorkDialog
		mSaveWorkDialog.setWrokCreateParams(mAnchorId, mTTSTemplateId, mVoiceId);
		mSaveWorkDialog.setSaveThemeOrActParams(mSaveWorkActId, mSaveWorkThemeId);
		mSaveWorkDialog.setWorkPlayUrl(mPlayUrl);
		
		mSaveWorkDialog.show();

		this.mSetType = -1;
		mDialog.dismiss();
	}

	/**
	 * 设置彩铃
	 */
	protected void setColorRing() {
		// Record and local sources may still need an upload, so their file must exist on disk. TTS
		// works skip this check because their audio is reached through mPlayUrl.
		if (mSaveFromType != SAVE_FROM_TYPE_TTS) {
			if (StringUtil.isEmptyOrWhiteBlack(mRingPath)) {
				toast(R.string.no_file_insdcard);
				return;
			} else {
				File file = new File(mRingPath);
				if (!file.exists()) {
					toast(R.string.no_file_insdcard);
					return;
				}
			}
		}

		ConfigInfo config = App.getInstance().getConfig();
		// onPhoneLoginSuccess and bindCallerSuccess both call setColorRing again, so this method
		// is re-entered after each step until login and a bound caller are both in place.
		if (config != null && config.isLogin()) {// 已经登录
			if (config.hasCaller()) {// 有绑定手机,
				switch (mSaveFromType) {
				case SAVE_FROM_TYPE_TTS:
					onUploadFileSucess(mPlayUrl);
					break;
				case SAVE_FROM_TYPE_RECORD:
				case SAVE_FROM_TYPE_LOCAL:
					// Example: on the first click for a recording, mPlayUrl is empty, so
					// uploadFile(true) runs and onUploadV5Complete stores the returned server URL
					// in mPlayUrl. A second click then goes straight to onUploadFileSucess without
					// uploading again.
					if (StringUtil.isEmptyOrWhiteBlack(mPlayUrl)) {
						// 尚未完成上传过的录音文件需要先完成上传
						this.uploadFile(true);
					} else {
						onUploadFileSucess(mPlayUrl);
					}
					break;
				default:
					break;
				}

			} else { // 已登录,但没有绑定彩铃
				// 引导用户输入彩铃
				this.bindCaller();// 没有绑定手机号
			}
		} else { // 未登录
			this.loginWithCaller();
		}
	}

	/**
	 * Only request code 1003 is handled. Its result is forwarded to the SaveWorkDialog opened by
	 * gotoSaveWork, and is ignored when that dialog was never created.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1003:// 选择主题返回
			if (mSaveWorkDialog != null) {
				mSaveWorkDialog.onActivityResult(resultCode, requestCode, data);
			}
			break;
		default:
			break;
		}
	}

	public void name() {

	}

	/**
	 * Uses the SMS uplink login dialog when the config supports it for the current IMSI, and the
	 * manual caller input dialog otherwise. Both report to mPhoneLoginStatusListener, and the flow
	 * resumes in onPhoneLoginSuccess after this dialog is dismissed.
	 */
	protected void loginWithCaller() {
		String curImsi = PhoneInfoMgr.getInstance(mActivity).getIMSI();

		if (App.getInstance().getConfig().isSupportSMSUpLink(curImsi)) {
			PhoneLoginDialog dlg = new PhoneLoginDialog(
					mActivity,
					PhoneLoginDialog.DIALOG_TYPE_SMS_LOGIN_INCLIENT,
					mPhoneLoginStatusListener);

			dlg.setNormalTypeTip(mActivity
					.getString(R.string.phone_login_changetype_normal_settip));
			dlg.show();
		} else {
			InputCallerDialog pDlg = new InputCallerDialog(mActivity,
					InputCallerDialog.DIALOG_TYPE_NORMAL_LOGIN, mPhoneLoginStatusListener);
			pDlg.show();
		}

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Follows the same choice as loginWithCaller, but registers the bind listener through
	 * setBindStatusListener and passes null as the login listener.
	 */
	private void bindCaller() {
		String curImsi = PhoneInfoMgr.getInstance(mActivity).getIMSI();

		if (App.getInstance().getConfig().isSupportSMSUpLink(curImsi)) {
			PhoneLoginDialog bindPhoneByCode = new PhoneLoginDialog(mActivity,
					PhoneLoginDialog.DIALOG_TYPE_SMS_BIND,
					null);
			bindPhoneByCode.setBindStatusListener(mPhoneBindListener);
			bindPhoneByCode
					.setNormalTypeTip(mActivity
							.getString(R.string.phone_login_changetype_normal_settip));

			bindPhoneByCode.show();
		} else {
			InputCallerDialog dlg = new InputCallerDialog(mActivity,
					InputCallerDialog.DIALOG_TYPE_NORMAL_BIND, null);
			dlg.setBindStatusListener(mPhoneBindListener);
			dlg.show();
		}

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Only success and failure act here; skip and cancel leave the color ring flow stopped.
	 * Failure posts to mUIHandler and shows the server's description when there is one, or the
	 * generic login failure text otherwise.
	 */
	private PhoneLoginDialog.PhoneLoginStatusListener mPhoneLoginStatusListener = new PhoneLoginDialog.PhoneLoginStatusListener() {

		@Override
		public void onSuccess() {
			onPhoneLoginSuccess();
		}

		@Override
		public void onSkip() {

		}

		@Override
		public void onFailed(final LoginResult result) {
			mUIHandler.post(new Runnable() {

				@Override
				public void run() {
					String desc = null;
					if (result != null) {
						desc = result.getReturnDesc();
					}
					if (desc != null) {
						toast(desc);
					} else {
						toast(R.string.login_failed);
					}
				}
			});
		}

		@Override
		public void onCancel() {

		}

	};

	/**
	 * Only a successful binding continues the flow, by re-entering setColorRing through
	 * bindCallerSuccess.
	 */
	private PhoneLoginDialog.PhoneBindStatusListener mPhoneBindListener = new PhoneLoginDialog.PhoneBindStatusListener() {

		@Override
		public void onSuccess() {
			bindCallerSuccess();

		}

		@Override
		public void onFailed() {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onCallerChanged() {

		}
	};

	/**
	 * A subclass hook; by default it retries setColorRing now that a caller is bound.
	 */
	protected void bindCallerSuccess() {
		this.setColorRing();

	}

	/**
	 * A subclass hook; by default it retries setColorRing, which then checks caller binding next.
	 */
	protected void onPhoneLoginSuccess() {
		this.setColorRing();
	}

	/** 上传当前的铃声到服务器 */
	protected void uploadFile(boolean show) {
		// Passing false lets a caller that already shows a wait dialog avoid opening a second one.
		// The timeout -1 and the upload dialog id mean that only a cancel or timeout that calls
		// cancelUpload stops the upload.
		if (show) {
			this.showWaitDialog(true, -1, this.CUSTOM_WAITTING_DIALOG_ID_UPLOADFILE);
		}
		mUploader = new MultiFileUploader();
		mUploader.addFile(mRingPath);

		// The upload format follows the source: a local file uses its extension (mp3 or aac), and
		// a recording always uses aac. A local file with any other extension gets no request set
		// here.
		if (mSaveFromType == SAVE_FROM_TYPE_LOCAL) {
			if (mRingPath.endsWith("mp3")) {
				mUploader.setUploadRequest(new UploadScriptRequestV5("mp3"));
			} else if (mRingPath.endsWith("aac")) {
				mUploader.setUploadRequest(new UploadScriptRequestV5("aac"));
			}
		} else if (mSaveFromType == SAVE_FROM_TYPE_RECORD) {
			mUploader.setUploadRequest(new UploadScriptRequestV5("aac"));
		}

		mUploader.setListener(this);
		mUploader.upload(true, mActivity);
	}

	/** 取消文件上传 */
	protected void cancelUpload() {
		// The uploader is set to null after cancelling, so a repeated cancel does nothing.
		if (mUploader != null) {
			mUploader.cancel();
			mUploader = null;
		}
	}

	@Override
	public void show() {// 判断路径或url是否可用
		// At least one of the URL or the local path is needed; without either there is nothing to
		// save or set, and the dialog is never shown.
		if (StringUtil.isEmptyOrWhiteBlack(mPlayUrl)
				&& StringUtil.isEmptyOrWhiteBlack(mRingPath)) {
			return;
		}

		if (mDialog == null) {
			this.createDialog();
		}

		// The dialog is not shown while the activity is finishing, because showing a window on a
		// finishing activity can fail.
		if (mDialog != null && mActivity != null && !mActivity.isFinishing()) {
			mDialog.show();
			mDialogView.setAnimation(AnimationUtils.loadAnimation(mActivity,
					R.anim.alpha_in));

			// A single AnimationSet instance is given to all five option views, so they pulse
			// together.
			Animation animation = createShakeAnimation();
			mColorRingLayout.setAnimation(animation);
			mRingLayout.setAnimation(animation);
			mAlarmLayout.setAnimation(animation);
			mSMSLayout.setAnimation(animation);
			mOnlySaveLayout.setAnimation(animation);
		}
	}

	@Override
	public void onUploadError(final int err) {
		// Error codes 0 and 2 get specific network messages, and every other code gets the generic
		// upload failure text.
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				dismissWaitDialog();
				if (mActivity == null) {
					return;
				}
				switch (err) {
				case 0:// 网络不可用
					toast(R.string.network_disable_please_check_it);
					break;
				case 2:// 网络超时
					toast(R.string.network_timeout);
					break;
				default:
					toast("作品上传失败，请稍后重试");
					break;
				}
			}
		});
	}

	@Override
	public void onUploadComplete(UploadScriptResult result) {

	}

	@Override
	public void onUploadV5Complete(final UploadScriptResultV5 result) {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				// Success needs a result that did not fail and a non-empty server URL; an empty
				// URL is treated as a failed upload. When the result is null, the generic failure
				// text is shown.
				if (result != null && !result.requestFailed()) {
					mPlayUrl = result.mServerAudioUrl;
					if (StringUtil.isEmptyOrWhiteBlack(mPlayUrl)) {
						dismissWaitDialog();
						toast("作品上传失败，请稍后重试");
						return;
					}
					// 继续设置彩铃
					onUploadFileSucess(mPlayUrl);
				} else {
					dismissWaitDialog();
					String desc = result != null ? result.getReturnDesc()
							: "作品上传失败，请稍后重试";
					Toast.makeText(mActivity, desc,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 上传作品成功,三种来源类型已准备好音频的播放地址，
	 * 检查彩铃是否可用后保存作品并设置彩铃
	 * @param playUrl
	 */
	private void onUploadFileSucess(String playUrl) {
		// If the cached task for the bound caller shows a DIY ring or ring opening still in
		// progress, the flow stops with a tip. Otherwise it checks the config switches. An account
		// that already has both services saves at once with type "2"; any other account first
		// queries the ring status with type "3" and continues in onQueryRingstatusComplte.
		ConfigInfo config = App.getInstance().getConfig();
		if (config != null) {
			String caller = config.getCaller();
			if (caller != null && !"".equals(caller.trim())) {
				// 在缓存中查到彩铃Item
				QueryTaskStatusResult.TaskItem item = CacheHelper
						.getStatusItemFromCache(caller);
				if (item != null
						&& (item.openingDiyRing() || item.openingRing())) {
					this.dismissWaitDialog();
					this.toast(R.string.opening_diyring_tip);
					return;
				}
			}
		}

		if (!cheackSetColorRingAbleWithHint()) {
			dismissWaitDialog();
			return;
		}
		AccountInfo acc = config.getAccountInfo();
		// 检查彩铃状态
		if (acc != null && acc.isDiyRingUser2() && acc.isRingUser2()) {
			this.saveWork("2");
		} else {
			this.queryUserRingstatus(config.getCaller(), "3");
		}
	}

	/** 设置彩铃 */
	private void saveWork(String setColoringType) {
		// 创建工程，保存作品，设置彩铃
		if (StringUtil.isEmptyOrWhiteBlack(mPlayUrl)) {
			// url没有，退出。
			IFlytekLog.e("SaveAndSetDialog","必传参数为空");
			return;
		}
		// The work is saved as not visible ("0"). When mWorkId is set, it is sent as the fourth
		// parameter of setParams so the existing work is reused.
		SaveWorkRequest mRequest = new SaveWorkRequest(mPlayUrl, mColorringName, setColoringType, "0");//0 不可见
		
		if (StringUtil.isNotEmpty(mWorkId)) {
			mRequest.setParams("", "", "", mWorkId);
		}
		mRequest.setTTSParams(mAnchorId, mTTSTemplateId, mVoiceId);
		
		// 等待框已显示则更新超时和Id，否则新建
		if(mWaitDlg != null && mWaitDlg.isShowing() ){
			mWaitDlg.updateTimeout(30 * 1000);
			mWaitDlg.setDialogId(mRequest.getRequestTypeId());
		}else{
			this.showWaitDialog(true, 30 * 1000, mRequest.getRequestTypeId());
		}
		// The reply arrives in onVolleyResponse. onCancel and onTimeout match against
		// REQ_TYPE_SET_COLORRING, so this relies on the request's type id having that value.
		mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(mRequest, this));
	}

	/**
	 * 查询彩铃开通状态
	 */
	private void queryUserRingstatus(String userNum, String queryType) {
		// The query is queued first, and then the shared wait dialog is reused or shown in the
		// same way as in saveWork.
		QueryUserRingStatusRequestV5 mRequest = new QueryUserRingStatusRequestV5(
				userNum, queryType);
		this.mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(mRequest,
				this));
		//2种请求都是mWaitDialog,mWaitDialog不显示再显示。
		if(mWaitDlg != null && mWaitDlg.isShowing() ){
			mWaitDlg.updateTimeout(30 * 1000);
			mWaitDlg.setDialogId(mRequest.getRequestTypeId());
		}else{
			this.showWaitDialog(true, 30 * 1000, mRequest.getRequestTypeId());
			this.showWaitDialog(true, 30 * 1000, mRequest.getRequestTypeId());
		}
		
	}

	/**
	 * 判断是否可以设置彩铃，不可以时提示
	 * 
	 * @return true 当前地市可设置彩铃
	 */
	protected boolean cheackSetColorRingAbleWithHint() {
		// The do/while(false) block acts as a breakable block. Both the ringtone switch and the
		// DIY ring switch must be on, and each failed check shows a toast. A null config returns
		// false with no message.
		boolean canSet = false;
		ConfigInfo config = App.getInstance().getConfig();
		do {
			if (config == null) {
				break;
			}
			if (!config.isRingtoneSetable()) {
				// 全局动态开关控制
				toast("很抱歉，你所在的地市暂不支持");
				break;
			} else if (!config.isCanOpenDiyRing()) {
				toast("很抱歉，你所在的地市暂不支持");
				break;
			}
			canSet = true;
		} while (false);
		return canSet;
	}

	protected void toast(String toastString) {
		Toast.makeText(mActivity, toastString, Toast.LENGTH_LONG).show();
	}

	/**
	 * Uses mActivity for both the string lookup and the toast, so it needs a live activity.
	 */
	protected void toast(int resId) {
		Toast.makeText(mActivity, mActivity.getString(resId), Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onVolleyResponse(BaseResult response, int requestType,
			boolean bIsCached) {// 响应VOLLEY网络请求
		// The save reply dismisses the wait dialog first. A successful status query keeps the
		// dialog open because saveWork may reuse it. Any other request type is treated as a
		// network failure.
		switch (requestType) {
		case REQ_TYPE_SET_COLORRING:// 保存作品并设置彩铃
			this.dismissWaitDialog();
			onSetColorRingComplte((SaveWorkResult) response);
			break;
		case REQ_TYPE_QUERY_RINGSTATUS:// !!!!重要,彩铃开通状态-- 决定流程走向
			if (response != null && response.requestSuccess()) {
				onQueryRingstatusComplte((QueryUserRingStatusResultV5) response);
			} else {
				this.dismissWaitDialog();
				if (response != null) {
					toast(response.getReturnDesc());
				} else {
					toast("查询彩铃状态失败，请稍后重试");
				}
			}
			break;
		default:
			this.dismissWaitDialog();
			toast("网络请求失败，请稍后再试");
			break;
		}
	}

	private void onSetColorRingComplte(SaveWorkResult response) {
		// On success, mListener receives the returned work number and the uploaded URL, this
		// dialog closes, and a confirmation dialog says the ring takes effect in about 4 hours.
		if (response == null || response.requestFailed()) {
			toast("彩铃设置提交失败,请稍后再试");
		} else {
			if (mListener != null) {
				mListener.onWorkSaveAndSetSucess(response.mWorkNo, mPlayUrl);
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			SetColoringOkDialog dlg = new SetColoringOkDialog(mActivity,
					"正在为你设置彩铃", "正在为你设置彩铃《" + mColorringName + "》,预计4小时后生效",
					"4小时");
			dlg.show();
		}
	}

	/**
	 * Writes the fetched statuses into the cached AccountInfo and then checks it again. If both
	 * services are active, saveWork runs with the wait dialog still up. Otherwise the missing
	 * services choose a register type, and this object is passed as both listeners so that the
	 * opening callbacks can resume the save.
	 */
	private void onQueryRingstatusComplte(QueryUserRingStatusResultV5 resultBody) {
		ConfigInfo config = App.getInstance().getConfig();
		if (config == null) {
			return;
		}
		AccountInfo acc = config.getAccountInfo();
		if (acc == null) {
			dismissWaitDialog();
			toast("查询彩铃状态失败，请稍后重试");
			return;
		}
		acc.setUserDIYRingStatus2(resultBody.mDiyRingStatus, true, mActivity);
		acc.setUserRingStatus2(resultBody.mCRingStatus, true);

		if (acc.isDiyRingUser2() && acc.isRingUser2()) {
			// 继续保存作品,设置彩铃
			this.saveWork("2"); // 需继续设置彩铃
		} else {// 跳转开通/注册彩铃/放音乐界面
			dismissWaitDialog();
			// 指定跳转注册界面
			int registType = -1;
			// Example: a DIY ring user without a ring fails this test, passes the next one, and
			// gets register type 1.
			if (!acc.isDiyRingUser2() && !acc.isRingUser2()) { // 什么彩铃也没用,需要注册
				registType = 3;
			} else if (!acc.isRingUser2()) { // 放音乐彩铃没有用
				registType = 1;
			} else if (!acc.isDiyRingUser2()) { // 音乐舞曲彩铃没有用
				registType = 2;
			}
			if (registType != -1) {
				RegisterBussnessJumpHelper.gotoRegisterDialog(mActivity,
						registType, null, null, mColorringName, null, true,
						this, this);
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Maps the wait dialog id to what it stops: the two Volley request ids cancel queued
		// requests by that tag, and the upload id cancels the uploader.
		if (dialog instanceof CustomProgressDialog) {
			CustomProgressDialog temp = (CustomProgressDialog) dialog;
			switch (temp.getDialogId()) {
			case REQ_TYPE_SET_COLORRING:
				if (mRequestQueue != null) {
					mRequestQueue.cancelAll(REQ_TYPE_SET_COLORRING);
				}
				break;
			case REQ_TYPE_QUERY_RINGSTATUS:
				if (mRequestQueue != null) {
					mRequestQueue.cancelAll(REQ_TYPE_QUERY_RINGSTATUS);
				}
				break;
			case CUSTOM_WAITTING_DIALOG_ID_UPLOADFILE:
				cancelUpload();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		// The parent handling runs first, then the wait dialog is dismissed with a timeout toast,
		// and then the same cancellation as in onCancel is applied.
		super.onTimeout(dlg, id);
		this.dismissWaitDialog();
		toast(R.string.network_timeout);
		if (dlg instanceof CustomProgressDialog) {
			switch (dlg.getDialogId()) {
			case REQ_TYPE_SET_COLORRING:
				if (mRequestQueue != null) {
					mRequestQueue.cancelAll(REQ_TYPE_SET_COLORRING);
				}
				break;
			case REQ_TYPE_QUERY_RINGSTATUS:
				if (mRequestQueue != null) {
					mRequestQueue.cancelAll(REQ_TYPE_QUERY_RINGSTATUS);
				}
				break;
			case CUSTOM_WAITTING_DIALOG_ID_UPLOADFILE:
				cancelUpload();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult body,
			int openType) {
	}

	@Override
	public void onOpenDiyRingSuccess(int openType) {
		// Once the DIY ring is open, the save resumes directly with type "2" without querying the
		// status again.
		this.saveWork("2");
	}

	@Override
	public void onOpenDiyRingClickOK(int openType) {

	}

	@Override
	public void onOpenDiyRingClickCancel(int openType) {

	}

	@Override
	public void onOpenDiyRingEnter(int openType) {

	}

	@Override
	public void onOpenRingTaskSuccess(SubmitColorringTaskResult body,
			int openType) {
	}

	@Override
	public void onOpenRingSuccess() {
		// Once the ring is open, the save resumes directly with type "2" without querying the
		// status again.
		this.saveWork("2");
	}

	private Animation createShakeAnimation() {
		// Scales up, then scales back down after a 150 ms offset; fillAfter keeps the final state
		// when the animation ends.
		AnimationSet set = new AnimationSet(true);
		Animation anim1 = AnimationUtils.loadAnimation(mActivity,
				R.anim.anim_scale_expand);
		Animation anim2 = AnimationUtils.loadAnimation(mActivity,
				R.anim.anim_scale_reduce);
		anim2.setStartOffset(150L);
		set.addAnimation(anim1);
		set.addAnimation(anim2);
		set.setFillAfter(true);
		return set;
	}

	/**
	 * Path of the copy made by CopyRecordaacRunnable, set in onRunComplete. setLocalRing reuses it
	 * to avoid copying again, and clearLocalPath deletes it.
	 */
	private String mLocalFilePath;

	/**
	 * 清除铃声，同时删除SD卡本地相对应的铃声
	 */
	private void clearLocalPath() {
		// Only local and record sources make a copy, so TTS does nothing here. The copy is
		// deleted, never the source file at mRingPath.
		switch (this.mSaveFromType) {
		case SAVE_FROM_TYPE_LOCAL:
		case SAVE_FROM_TYPE_RECORD:
			if (StringUtil.isNotEmpty(mLocalFilePath)) {
				File file = new File(mLocalFilePath);
				if (file.exists()) {
					file.delete();
				}
			}
			break;
		}
	}

	private void setLocalRing() {
		// A TTS work has no local file, so the listener must download it and then call
		// startSetLocalRingForTTS.
		if (mSaveFromType == SAVE_FROM_TYPE_TTS) {// TTS作品需先下载
			if (mListener != null) {
				mListener.onNeedDownload(mPlayUrl);
			}
		} else {
			// Example: on the first click mLocalFilePath is null, so copy() runs behind a wait
			// dialog. onRunComplete stores the output path and calls this method again, and now
			// that the file exists, onClickOK runs.
			boolean needCopy = true;
			if (StringUtil.isNotEmpty(mLocalFilePath)) {
				File file = new File(mLocalFilePath);
				if (file.exists()) {
					needCopy = false;
				}
			}
			if (!needCopy) {
				onClickOK(mLocalFilePath);
			} else {
				showWaitDialog(true, -1, 0);
				copy();
			}
		}
	}

	/**
	 * Entry point after a TTS download: mRingPath points to the downloaded file before onClickOK
	 * applies it.
	 */
	public void startSetLocalRingForTTS(String path) {
		mRingPath = path;
		onClickOK(path);
	}

	private void copy() {
		// The suffix follows the source type rather than the file name: local files get .mp3 and
		// recordings get .aac.
		String suffix = ".mp3";
		switch (mSaveFromType) {
		case SAVE_FROM_TYPE_LOCAL:
			suffix = ".mp3";
			break;
		case SAVE_FROM_TYPE_RECORD:
			suffix = ".aac";
			break;
		}
		CopyRecordaacRunnable copy = new CopyRecordaacRunnable(mRingPath,
				mRingName, suffix, this);
		VoiceExecutor.getInstance().addTask(copy);
	}

	@Override
	public void onRunProgress(int cur, int total, int type) {
	}

	@Override
	public void onRunComplete(final String outPath, final int type) {
		// Only COPY completions are handled: the wait dialog closes, the output path is kept, and
		// setLocalRing runs again to apply the copy.
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				switch (type) {
				case AudioRunnable.COPY:// 拷贝完成
					dismissWaitDialog();
					mLocalFilePath = outPath;
					setLocalRing();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onRunError(int err, final int type) {
		// Any processing error closes the wait dialog and shows the audio processing error message
		// on the UI thread.
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				dismissWaitDialog();
				toast(R.string.audio_process_err);
			}
		});
	}

	@Override
	public void onAudioWaveBuffer(byte[] buffer) {

	}

	@Override
	public void onUpdateDuration(int duration) {

	}

	@Override
	public void onUpdateAudioParam(AudioParam audioParam) {
	}
}
