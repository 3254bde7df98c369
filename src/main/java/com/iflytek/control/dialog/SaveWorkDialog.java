/*
 * Collects a name, an optional description and a public or private choice for an audio work, then
 * saves it to the server, uploading the local audio file first when there is no play URL yet. A
 * click on the save view runs onClickSave, which asks for a login when needed and runs again
 * through onActivityResult. It then calls saveWork directly, or calls uploadFile, whose
 * onUploadV5Complete callback stores the returned URL and then calls saveWork. The Volley reply
 * arrives in onVolleyResponse and ends in onWorkSaveComplete, which tells the OnSaveWorkListener.
 * mWaitDlg tracks the one current wait dialog, and its dialog id decides whether a cancel or
 * timeout stops the upload or a queued request.
 */
package com.iflytek.control.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.VolleyRequestFactroy;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.savework.SaveWorkRequest;
import com.iflytek.http.protocol.savework.SaveWorkResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequestV5;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.utility.AnimationHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.InputTextFilter;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.SoftInputManager;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

/**
 * The uploader and Volley both report back to this dialog itself, because it is registered as
 * their listener.
 */
@SuppressLint("InflateParams")
public class SaveWorkDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener,
	CustomProgressDialog.OnTimeoutListener, MultiFileUploader.OnMultiFileUploaderEventListener,
	VolleyRequestFactroy.VolleyRequestListener {
	
	/**
	 * Callbacks to the caller: onSaveWorkFailed follows a failed save reply, and the last argument
	 * of the success callback is true when the dialog had no work number before saving.
	 */
	public interface OnSaveWorkListener {
		
		void onSaveWorkCancel();
		
		void onSaveWorkFailed();
		
		void onSaveWorkSucess(String workNo, String workPlayUrl, int addMoney, boolean isNewWorkNo);
	}
	
	/**
	 * Each dialog owns its own Volley queue built on the application context, started and stopped
	 * together with the dialog in onStart and onStop.
	 */
	protected RequestQueue mRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
	
	/**
	 * Pattern given to the name field's InputTextFilter together with a 20-character limit.
	 */
	private final static String WORKNAME_REGX = "[^[\\u4E00-\\u9FA5][a-zA-Z0-9][\\-]._()（）<>《》]|[\\\\]|[\\/]";
	
	/**
	 * Dialog id for the wait dialog during an upload, so that its cancel and timeout handlers
	 * cancel mUploader rather than a network request.
	 */
	protected final int CUSTOM_WAITTING_DIALOG_ID_UPLOADFILE = 1002;
	
	protected Context mContext;
	
	protected String mAnchorId = null;		//主播编码
	
	protected String mTTSTemplateId = null;  //合成文本ID
	
	protected String mVoiceId = null; //声音id
	
	/**
	 * Theme and activity ids go into the save request; setSaveThemeOrActParams replaces values
	 * that StringUtil.isEmptyOrWhiteBlack rejects with empty strings.
	 */
	protected String mSaveWorkThemeId = null;
	
	protected String mSaveWorkActId = null; //作品要上传到的活动Id
	
	protected View mCloseView;	
	protected View mSelectVisilibityView;
	
	protected View mSaveTV;
	protected EditText mNameET;
	protected String mWorkName;	
	
	protected EditText mDescET;
	/**
	 * False by default, so a save goes out as public with visibility flag "2" unless the user
	 * toggles the image.
	 */
	protected boolean mIsPrivateWork = false;
	protected ImageView mVisibilitySelectIV;
	
	protected CustomProgressDialog mWaitDlg;	
	protected boolean mIsShowWaittingDialog = true;
	protected Handler mUIHandler;
    protected SaveWorkResult mSaveWorkResult;
	protected String mWorkPlayUrl;
	protected String mWorkPath;
	/**
	 * When non-empty, the save request carries this work number and the listener is told the work
	 * number is not new.
	 */
	protected String mWorkNo = null;	//作品编号
	protected int mSaveFromType;		//保存类型
	protected MultiFileUploader mUploader;
	protected OnSaveWorkListener mListener;
	private Fragment mFragment;
	private String mTitle;
	/**
	 * 登录类型
	 */
    public static final int LOGIN_TYPE_SAVE_WORK = 1003;
	
	protected boolean mNeedSelectVisiblity = false;	
	
	private TextView mTitleTv;
	/**
	 * Builds the views at once through createDialog, so the title, the prefilled name and the
	 * visibility toggle come from these arguments; the creation, theme and play-URL setters only
	 * need to run before the user taps save.
	 */
	@SuppressWarnings("deprecation")
	public SaveWorkDialog(Context context, BaseFragment frg, String dlgTitle, 
			String workNo, String workName, String workPath, 
			int saveFromType, boolean needSelectVisibility, 
			Handler uiHandler, OnSaveWorkListener listener) {
		super(context);
		mContext = context;
		mFragment = frg;
		mTitle = dlgTitle;
		mWorkNo = workNo;
		mWorkName = workName;
		mWorkPath = workPath;
		mSaveFromType = saveFromType;
		mNeedSelectVisiblity = needSelectVisibility;
		mUIHandler = uiHandler;
		mListener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(R.style.dialog_pop_anim);
		createDialog();
	}
	
	public void setWrokCreateParams(String anchorId, String ttsTemplateId, String voiceId) {
		mAnchorId = anchorId;
		mTTSTemplateId = ttsTemplateId;
		mVoiceId = voiceId;
	}
	
	public void setSaveThemeOrActParams(String actId, String themeId) {
		mSaveWorkActId = actId;
		mSaveWorkThemeId = themeId;
		if (StringUtil.isEmptyOrWhiteBlack(mSaveWorkActId)) {
			mSaveWorkActId = "";
		}
		if (StringUtil.isEmptyOrWhiteBlack(mSaveWorkThemeId)) {
			mSaveWorkThemeId = "";
		}
	}
	
	/**
	 * A URL set here lets a record or local save skip the upload, and a TTS save cannot proceed
	 * without one.
	 */
	public void setWorkPlayUrl(String url) {
		mWorkPlayUrl = url;
	}
	
	protected void createDialog(){
		View layout = LayoutInflater.from(mContext).inflate(R.layout.save_work_layout, null);
		mCloseView = layout.findViewById(R.id.dlg_cancel);
		mSelectVisilibityView = layout.findViewById(R.id.select_visibility);
		mTitleTv = (TextView)layout.findViewById(R.id.title);
		mNameET = (EditText)layout.findViewById(R.id.edit_work_name);
		mDescET = (EditText)layout.findViewById(R.id.edit_work_desc);
		mVisibilitySelectIV = (ImageView)layout.findViewById(R.id.visibility_select_iv);
		mSaveTV = layout.findViewById(R.id.dlg_ok);
		// The visibility toggle is shown only when it was requested; mIsPrivateWork starts false
		// in both cases.
		if (mNeedSelectVisiblity) {
			mSelectVisilibityView.setVisibility(View.VISIBLE);
		}else {
			mSelectVisilibityView.setVisibility(View.GONE);
		}
		
		mCloseView.setOnClickListener(this);
		mVisibilitySelectIV.setOnClickListener(this);
		mSaveTV.setOnClickListener(this);
		mTitleTv.setText(mTitle);
		InputTextFilter inputNameFilter = new InputTextFilter(mContext);
		inputNameFilter.setRegEx(WORKNAME_REGX);
		inputNameFilter.setMaxTextLength(20);
		inputNameFilter.setShowTips(false);
		mNameET.setFilters(new InputFilter[] { inputNameFilter });
		// The description filter gets an empty pattern and a 30-character limit instead of the
		// name pattern.
		InputTextFilter inputDescFilter = new InputTextFilter(mContext);
		inputDescFilter.setRegEx("");
		inputDescFilter.setMaxTextLength(30);
		mDescET.setFilters(new InputFilter[] { inputDescFilter });
		// Draws the initial public icon before the dialog is shown.
		selectVisibility();
		setOnCancelListener(new MyOncancelListener());
		// Prefills the name field with the work name passed in.
		if(StringUtil.isNotEmpty(mWorkName)){
			mNameET.setText("");
			mNameET.append(mWorkName);
		}
		setContentView(layout);
	}
	
	/**
	 * Shows visibility_true for a private work and visibility_false otherwise; the null check
	 * covers calls made before createDialog has found the view.
	 */
	private void selectVisibility(){
		if(null == mVisibilitySelectIV){
			return ;
		}
		if(mIsPrivateWork){
			mVisibilitySelectIV.setImageResource(R.drawable.visibility_true);
		}else {
			mVisibilitySelectIV.setImageResource(R.drawable.visibility_false);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == mVisibilitySelectIV) {
			mIsPrivateWork = !mIsPrivateWork;
			selectVisibility();
		} else if(v == mCloseView){
			dismiss();
		} else if(v == mSaveTV){
			onClickSave();
		}
	}
	
	/**
	 * Reads the name field again on every call, so the retry after a login uses whatever text is
	 * there at that moment.
	 */
	private void onClickSave() {
		String name = mNameET.getText().toString();
		if (StringUtil.isEmptyOrWhiteBlack(name)) {
			AnimationHelper.shake(mNameET);
			toast("你的作品还没命名呢");
		} else {
			ConfigInfo configInfo = App.getInstance().getConfig();
			if(configInfo == null || !configInfo.isLogin()){   	
				// After the login onActivityResult runs this again with LOGIN_TYPE_SAVE_WORK.
				login(LOGIN_TYPE_SAVE_WORK);
	    	}else {
	    		mWorkName = name;
				SoftInputManager.hideSoftInput(mNameET);
	    		// Only the TTS, record and local sources lead to a save; any other mSaveFromType
	    		// stops here after the keyboard is hidden.
	    		switch (mSaveFromType) {
	    		case SaveAndSetDialog.SAVE_FROM_TYPE_TTS:
	    		{
	    			// A TTS work must already have its play URL from setWorkPlayUrl, because
	    			// nothing is uploaded for it here.
	    			if (StringUtil.isNotEmpty(mWorkPlayUrl)) {
	    				saveWork("0");
	    			}else {
	    				toast("大牌代言出错，请重新制作保存");
	    			}
	    			break;
	    		}
	    		
	    		case SaveAndSetDialog.SAVE_FROM_TYPE_RECORD:
	    		case SaveAndSetDialog.SAVE_FROM_TYPE_LOCAL:
	    		{
	    			// With no play URL, the file at mWorkPath is uploaded first and the save
	    			// happens in onUploadV5Complete; with a URL, for example after an earlier
	    			// upload, the save goes out directly.
	    			if (StringUtil.isEmptyOrWhiteBlack(mWorkPlayUrl)) {
	    				if (StringUtil.isEmptyOrWhiteBlack(mWorkPath)) {
	    					toast("本地文件不存在,请重新制作保存");
	    				}else {
	    					uploadFile(true);
	    				}
	    			} else {
	    				saveWork("0");
	    			}
	    			break;
	    		}
	    			
	    		default:
	    			break;
	    		}
	    	}
		}
	}

	/**
	 * 登录
	 */
	protected final void login(final int type) {
		// Only onSuccess continues the save, by passing the login type through onActivityResult;
		// skip and cancel leave the dialog as it is, and a failure only shows the server's
		// description or a generic message.
		PhoneLoginDialog.PhoneLoginStatusListener listener = new PhoneLoginDialog.PhoneLoginStatusListener() {

			@Override
			public void onSuccess() {
				onActivityResult(Activity.RESULT_OK, type, null);
			}

			@Override
			public void onSkip() {
			}

			@Override
			public void onFailed(LoginResult result) {
				if (null != result && null != result.getReturnDesc()) {
					toast(result.getReturnDesc());
				} else {
					toast(R.string.login_failed);
				}
			}

			@Override
			public void onCancel() {
			}
		};
		// Shows the SMS login dialog when the config's isSupportSMSUpLink accepts the device IMSI,
		// and the InputCallerDialog login otherwise.
		if (App.getInstance().getConfig().isSupportSMSUpLink(PhoneInfoMgr.getInstance(mContext).getIMSI())) {
			PhoneLoginDialog dlg = new PhoneLoginDialog(mContext, PhoneLoginDialog.DIALOG_TYPE_SMS_LOGIN_INCLIENT, listener);
			dlg.setNormalTypeTip(mContext.getString(R.string.phone_login_changetype_normal_settip));
			dlg.show();
		} else {
			new InputCallerDialog(mContext, InputCallerDialog.DIALOG_TYPE_NORMAL_LOGIN, listener).show();
		}
	}
	
	/**
	 * 
	 * @param requestCode 登录返回码
	 * {@link #LOGIN_TYPE_SAVE_WORK LOGIN_TYPE_SAVE_WORK}
	 */
	public void onActivityResult(int resultCode, int requestCode, Intent data) {
		// The save flow restarts only for RESULT_OK with LOGIN_TYPE_SAVE_WORK; other codes are
		// ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case LOGIN_TYPE_SAVE_WORK: {
				onClickSave();
				break;
			}
			}
		}
	}
	

	
	/**
	 * sAudioType goes straight into the request, and every caller here passes "0"; a blank play
	 * URL only logs an error and leaves the wait dialog as it is.
	 */
	private void saveWork(String sAudioType) {
		if (StringUtil.isEmptyOrWhiteBlack(
				mWorkPlayUrl)) {
			IFlytekLog.e("yychai", "必传参数为空");
		}else {
			SaveWorkRequest request = null;
			// Visibility flag: "1" for private, "2" for public.
			if (mIsPrivateWork) {
				request = new SaveWorkRequest(mWorkPlayUrl,
						mWorkName, sAudioType, "1");
			} else {
				request = new SaveWorkRequest(mWorkPlayUrl,
						mWorkName, sAudioType, "2");
			}

			// A known work number is attached first with empty placeholders, and a second
			// setParams call then sets the theme and activity ids.
			if (StringUtil.isNotEmpty(mWorkNo)) {
				request.setParams("", "", "", mWorkNo);
			}
			request.setParams(mSaveWorkThemeId, mSaveWorkActId, "", "");
			request.setTTSParams(mAnchorId, mTTSTemplateId, mVoiceId);
			String aword = mDescET.getText().toString();			
			if (StringUtil.isNotEmpty(aword)) {
				request.setWorkAword(aword);
			}
			
			// After an upload the upload wait dialog is still showing, so it is kept, given a 30 s
			// timeout and relabelled with the request's type id; cancel and timeout then target
			// the request instead of the finished upload.
			if (null != mWaitDlg && mWaitDlg.isShowing()) {
				mWaitDlg.updateTimeout(30 * 1000);
				mWaitDlg.setDialogId(request.getRequestTypeId());
			} else {
				showWaitDialog(true,
						30 * 1000, request.getRequestTypeId());
			}
			mRequestQueue.add(VolleyRequestFactroy.newVolleyRequest(
					request, this));
		}
	}
	
	/**
	 * Acts only when the cancelled dialog is a CustomProgressDialog, and uses its id to choose
	 * what to stop: ids 229 and 234 cancel Volley requests tagged with that Integer, the upload id
	 * cancels the uploader, and other ids do nothing.
	 */
	private class MyOncancelListener implements DialogInterface.OnCancelListener {
		
		public MyOncancelListener() {
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (dialog instanceof CustomProgressDialog) {
				CustomProgressDialog tempDlg = (CustomProgressDialog) dialog;
				switch (tempDlg.getDialogId()) {
				case 229:
					if (null != mRequestQueue) {
						mRequestQueue.cancelAll(Integer.valueOf(229));
					}
					break;
				case 234:
					if (null != mRequestQueue) {
						mRequestQueue.cancelAll(Integer.valueOf(234));
					}
					break;
				case CUSTOM_WAITTING_DIALOG_ID_UPLOADFILE:
					cancelUpload();
					break;
				}
			}
		}
	}

	/**
	 * Uploads the single file at mWorkPath; the format of the upload request depends on the
	 * source: local files go by their mp3 or aac suffix, recordings are always aac.
	 */
	protected void uploadFile(boolean isShowWaitDilaog) {
		mIsShowWaittingDialog = isShowWaitDilaog;
		if(isShowWaitDilaog){
			showWaitDialog(true, -1, CUSTOM_WAITTING_DIALOG_ID_UPLOADFILE);
		}
		mUploader = new MultiFileUploader();
		mUploader.addFile(mWorkPath);
		if(mSaveFromType == SaveAndSetDialog.SAVE_FROM_TYPE_LOCAL){
			if (mWorkPath.endsWith("mp3")) {
				mUploader.setUploadRequest(new UploadScriptRequestV5("mp3"));
			}else if (mWorkPath.endsWith("aac")) {
				mUploader.setUploadRequest(new UploadScriptRequestV5("aac"));
			}
		}else if (mSaveFromType == SaveAndSetDialog.SAVE_FROM_TYPE_RECORD) {
			mUploader.setUploadRequest(new UploadScriptRequestV5("aac"));
		}
		mUploader.setListener(this);
		// Results arrive in onUploadV5Complete or onUploadError, and both move their work onto
		// mUIHandler.
		mUploader.upload(true,mContext);
	}
	
	/**
	 * Cancels the uploader and drops it; a second call finds mUploader null and does nothing.
	 */
	protected void cancelUpload(){
		if(null != mUploader){
			mUploader.cancel();
			mUploader = null;
		}
	}
	
	/**
	 * Dismisses any current wait dialog first so that mWaitDlg always refers to the one showing;
	 * the new dialog reports a cancel to MyOncancelListener and a timeout to onTimeout.
	 */
	protected void showWaitDialog(boolean canCancel, int timeout, int dialogId) {
		dismissWaitDialog();
		mWaitDlg = new CustomProgressDialog(mContext);
		mWaitDlg.setDialogId(dialogId);
		mWaitDlg.setCancelable(canCancel);
		mWaitDlg.setTimeout(timeout);
		mWaitDlg.setOnCancelListener(new MyOncancelListener());
		mWaitDlg.setOnTimeoutListener(this);
		mWaitDlg.show();
	}

	/**
	 * Volley dispatchers run only while the dialog is started; requests added while it is stopped
	 * wait in the queue until the next start.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mRequestQueue.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mRequestQueue.stop();
	}

	protected void dismissWaitDialog() {
		if (null != mWaitDlg) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}

	/**
	 * Closes the wait dialog and shows a timeout message, then reads the id from the dialog passed
	 * in, which is still usable after mWaitDlg is cleared, and cancels the same work
	 * MyOncancelListener would.
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int dialogId) {
		dismissWaitDialog();
		toast(R.string.network_timeout);
		if (dlg instanceof CustomProgressDialog) {
			switch (dlg.getDialogId()) {
			case 229:
				if (null != mRequestQueue) {
					mRequestQueue.cancelAll(Integer.valueOf(229));
				}
				break;
			case 234:
				if (null != mRequestQueue) {
					mRequestQueue.cancelAll(Integer.valueOf(234));
				}
				break;
			case CUSTOM_WAITTING_DIALOG_ID_UPLOADFILE:
				cancelUpload();
				break;
			}
		}		
	}	
	
	@Override
	public void onUploadComplete(UploadScriptResult result) {
	}

	/**
	 * A successful result with a non-blank server URL stores that URL, marks a new DIY ring on the
	 * application and saves, and saveWork reuses the upload wait dialog that is still open; any
	 * failure closes the wait dialog and shows the server's description or a generic retry
	 * message.
	 */
	@Override
	public void onUploadV5Complete(final UploadScriptResultV5 result) {
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				if (null != result && !result.requestFailed()) {
					mWorkPlayUrl = result.mServerAudioUrl;
					if (StringUtil.isEmptyOrWhiteBlack(mWorkPlayUrl)) {
						dismissWaitDialog();
						toast("作品上传失败，请稍后重试");
					} else {
						MyApplication.getInstance().setHasNewDiyRing(true);
						saveWork("0");
					}
				} else {
					dismissWaitDialog();
					if (null != result) {
						toast(result.getReturnDesc());
					} else {
						toast(R.string.network_exception_retry_later);
					}
				}
			}
		});		
	}	
	/**
	 * Code 0 shows the network-disabled message, code 2 the timeout message and any other code a
	 * generic upload-failed message, each on mUIHandler after the wait dialog is closed.
	 */
	@Override
	public void onUploadError(final int code) {
		IFlytekLog.e("yychai","上传文件失败>>"+code);
		mUIHandler.post(new Runnable() {

			@Override
			public void run() {
				dismissWaitDialog();
				if (null != mContext) {
					switch (code) {
					case 0:
						toast(R.string.network_disable_please_check_it);
						break;
					case 2:
						toast(R.string.network_timeout);
						break;
					default:
						toast("作品上传失败，请稍后重试");
					}
				}
			}
		});
	}	

	protected void toast(String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
	}

	protected void toast(int resid) {
		Toast.makeText(mContext, mContext.getString(resid), Toast.LENGTH_LONG)
				.show();
	}
	

	/**
	 * A result that did not fail closes this dialog and reports the server's work number and added
	 * money with the current play URL; a failed or missing result shows a message and reports
	 * failure but leaves the dialog open so the user can retry.
	 */
	private void onWorkSaveComplete(SaveWorkResult workSaveResult) {
		if (null != workSaveResult
				&& !workSaveResult.requestFailed()) {
			dismiss();
			if (null != mListener) {
				mListener.onSaveWorkSucess(workSaveResult.mWorkNo, mWorkPlayUrl, workSaveResult.mAddMoney, StringUtil.isEmptyOrWhiteBlack(mWorkNo));
			}
		} else {
			if (null != workSaveResult) {
				toast(workSaveResult.getReturnDesc());
			} else {
				toast(R.string.network_exception_retry_later);
			}
			
			if (null != mListener) {
				mListener.onSaveWorkFailed();
			}
		}
	}

	/**
	 * The wait dialog is closed for every reply, but only reqId 229 is handled, as a
	 * SaveWorkResult; an HTTP error or a null result counts as a failed save.
	 */
	@Override
	public void onVolleyResponse(BaseResult result, int reqId, boolean httpError) {
		// 网络请求回调
		dismissWaitDialog();
		switch (reqId) {
		case 229:
			if (null != result && !httpError) {
				SaveWorkResult workSaveResult = (SaveWorkResult)result;
				onWorkSaveComplete(workSaveResult);
			} else {
				onWorkSaveComplete(null);
			}
			break;

		default:
			break;
		}
	}
}
