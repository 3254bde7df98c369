/*
 * Runs a two-step phone sign-in or binding dialog. The first confirm press sends an SMS-code
 * request for the typed number and starts a 60-second resend countdown. A successful reply shows
 * the code field and sets mConfirmToLogin, so the next confirm calls login(). login() either logs
 * in through LoginManager or binds through BindManager, depending on mDialogType. The static
 * mSaveLastCaller carries the number that got a code into later instances, so they open at the
 * code step. Entered numbers are stored in SharedPreferences for autocomplete, and the SMS
 * interceptor stays open from a code request until the dialog is dismissed.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.SMSInterceptManager;
import com.iflytek.ui.login.BindManager;
import com.iflytek.ui.login.LoginManager;
import com.iflytek.utility.SoftInputManager;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance handles the HTTP callbacks, cancel on both the main and the wait dialog,
 * wait-dialog timeout, dismiss, clicks and intercepted codes, and branches on which view or dialog
 * id fired.
 */
public class InputCallerDialog implements HttpRequestListener,
		DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener,
		DialogInterface.OnDismissListener, View.OnClickListener,
		SMSInterceptManager.OnRandomCodeInterceptListener {

	private Context mContext;
	private LayoutInflater mLayoutInf;
	private MyDialog mDialog;
	private PhoneLoginDialog.PhoneLoginStatusListener mLoginStatusListener;
	private PhoneLoginDialog.PhoneBindStatusListener mBindStatusListener;
	private TextView mTitle;
	private LinearLayout mRootLayout;
	private View mCenterLayout;
	private View mClearBtn;
	private RelativeLayout mCodeLayout;
	private TextView mTimeTv;
	private TextView mGetCodeAgainBtn;
	private View mOk;
	private View mCancel;
	/**
	 * login() binds for any value other than DIALOG_TYPE_NORMAL_LOGIN, not just
	 * DIALOG_TYPE_NORMAL_BIND.
	 */
	private int mDialogType;
	/**
	 * These ids tag the wait dialog, so onTimeout and onCancel can tell whether to abort the code
	 * request or the login/bind.
	 */
	private static final int GETCODE_DIALOG_ID = 0;
	private static final int LOGIN_DIALOG_ID = 1;
	public static final int DIALOG_TYPE_NORMAL_LOGIN = 0;
	public static final int DIALOG_TYPE_NORMAL_BIND = 1;
	/**
	 * When a bind fails with this return code, the user gets an AskDialog offering a forced bind
	 * instead of a plain failure toast.
	 */
	public static final String ERROR_NEED_FORCE_BIND = "2108";
	/**
	 * Passed to every bind call. It becomes "2" once a forced bind is confirmed and is never reset
	 * on this instance.
	 */
	private String mBindType = "1";

	private CustomProgressDialog mWaitDlg = null;
	private AutoCompleteTextView mNumEditer = null;
	private EditText mCodeEditer = null;
	private String mCaller = null;
	private String mToken = null;
	private BindManager mBindManager;
	private LoginManager mLoginManager;
	private List<String> mOldCallers = new ArrayList<String>();
	private BaseRequestHandler mRequestHandler = null;

	// 为true时确认按钮执行登录，否则获取验证码
	private boolean mConfirmToLogin = false;
	/**
	 * Static, so it outlives this dialog. It is set when a code request succeeds and cleared on
	 * login or bind success or on declining a forced bind.
	 */
	public static String mSaveLastCaller;
	/**
	 * Seconds left before "get code again" returns. Only the handleTime runnable changes it, on
	 * mHandler's thread.
	 */
	private int mTimeCount = 60;
	private Timer mTimer;
	/**
	 * Bound to the thread that constructs the dialog; timer ticks from the Timer thread are
	 * reposted through it before touching views.
	 */
	private Handler mHandler = new Handler();
	private TimerTask mTask;

	public InputCallerDialog(Context context, int type,
			PhoneLoginDialog.PhoneLoginStatusListener listener) {
		this.mContext = context;
		mLayoutInf = LayoutInflater.from(mContext);
		mDialogType = type;
		mLoginStatusListener = listener;
		loadOldCallers();

		createDialog();
		// Pushes the content down by a fifth of the screen height, e.g. a 1920 px screen gives 384
		// px top padding.
		int screenH = MyApplication.getInstance().getScreenParam().mHeight;
		mRootLayout.setPadding(0, screenH * 1 / 5, 0, 0);

		SoftInputManager.showSoftInput(mContext);
		// Interception starts closed and opens only in getSmscode. onDismiss closes it again and
		// unregisters this listener.
		SMSInterceptManager.getInstance().close();
		SMSInterceptManager.getInstance().setOnRandomCodeInterceptListener(this);
	}

	public void setBindStatusListener(PhoneLoginDialog.PhoneBindStatusListener bindListener) {
		mBindStatusListener = bindListener;
	}

	public void setTitle(String title) {
		if (StringUtil.isNotEmpty(title))
			mTitle.setText(title);
	}

	private void createDialog() {
		mDialog = null;
		View view = mLayoutInf.inflate(R.layout.input_caller_dialog_layout,
				null);
		mTitle = (TextView) view.findViewById(R.id.input_caller_title);
		mTitle.setText(R.string.phone_bind_setcoloringtitle);
		mRootLayout = (LinearLayout) view
				.findViewById(R.id.input_caller_root_layout);
		mCenterLayout = view
				.findViewById(R.id.input_caller_center_layout);
		mNumEditer = (AutoCompleteTextView) view
				.findViewById(R.id.input_caller_numedit);
		// Suggestions from the saved numbers appear after the first typed character.
		mNumEditer.setThreshold(1);
		// The clear button shows only while the field is focused and non-empty. Losing focus uses
		// GONE, while the text watcher below uses INVISIBLE.
		mNumEditer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Editable s = mNumEditer.getText();
				if (hasFocus) {
					if (s != null && !s.toString().equalsIgnoreCase(""))
						mClearBtn.setVisibility(View.VISIBLE);
				} else
					mClearBtn.setVisibility(View.GONE);
			}
		});

		// Read lazily by the listeners above, so assigning it after they are attached is fine as
		// long as no event fires earlier.
		mClearBtn = (View) view.findViewById(R.id.clear_edit);
		mNumEditer.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !s.toString().equalsIgnoreCase(""))
					mClearBtn.setVisibility(View.VISIBLE);
				else
					mClearBtn.setVisibility(View.INVISIBLE);
			}
		});

		mCodeLayout = (RelativeLayout) view
				.findViewById(R.id.input_caller_codeedit_layout);
		mCodeEditer = (EditText) view
				.findViewById(R.id.input_caller_codeedit);
		mGetCodeAgainBtn = (TextView) view
				.findViewById(R.id.input_caller_get_code_again_btn);
		mTimeTv = (TextView) view.findViewById(R.id.input_caller_get_code_time);
		mTimeTv.setVisibility(View.INVISIBLE);

		mGetCodeAgainBtn.setOnClickListener(this);

		mOk = (View) view.findViewById(R.id.dlg_ok);
		mCancel = (View) view.findViewById(R.id.dlg_cancel);
		mOk.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		mClearBtn.setOnClickListener(this);

		// Needs mCodeLayout, mNumEditer, mClearBtn and mCodeEditer already found, so it must come
		// after the lookups above.
		initView();
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(this);
		mDialog.setOnDismissListener(this);
		setAdapter();
	}

	private void initView() {
		// A blank or whitespace-only saved number counts as none, so the dialog starts at the
		// number step with confirm requesting a code.
		if (mSaveLastCaller != null && !"".equals(mSaveLastCaller.trim())) {
			mCodeLayout.setVisibility(View.VISIBLE);
			mNumEditer.setText(mSaveLastCaller);
			mClearBtn.setVisibility(View.VISIBLE);
			mCodeEditer.requestFocus();
			mConfirmToLogin = true;
		} else {
			mCodeLayout.setVisibility(View.GONE);
			mClearBtn.setVisibility(View.INVISIBLE);
		}
	}

	public void show() {
		// dismiss() nulls mDialog, so showing again rebuilds the whole view and reruns initView
		// against the current mSaveLastCaller.
		if (mDialog == null) {
			createDialog();
		}

		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void getSmscode() {
		// Clears any old code so a newly intercepted or typed code is the only one present.
		mCodeEditer.setText("");
		mCaller = mNumEditer.getText().toString().trim();
		// Only the length is checked; any 11-character text passes, digits or not.
		if (null == mCaller || mCaller.length() != 11) {
			Toast.makeText(mContext,
					R.string.please_input_correct_phonenum,
					Toast.LENGTH_LONG).show();
			return;
		}
		// A cancelled java.util.Timer cannot be rescheduled, so the old one is stopped first and a
		// new one made. Otherwise two timers would both decrement mTimeCount.
		cancleTimer();
		mTimeCount = 60;
		mTimer = new Timer();
		mTask = new TimerTask() {

			@Override
			public void run() {
				handleTime();
			}
		};
		// First tick runs at once, then every second, on the Timer thread; handleTime moves the
		// work to mHandler.
		mTimer.schedule(mTask, 0, 1000);
		mTimeTv.setVisibility(View.VISIBLE);
		mGetCodeAgainBtn.setVisibility(View.INVISIBLE);
		// 开启拦截器
		SMSInterceptManager.getInstance().open();

		// The adapter is rebuilt only when the number was new and actually added.
		if (addCaller(mCaller))
			setAdapter();

		RandomCodeRequest request = new RandomCodeRequest();
		request.setCaller(mCaller);
		request.setUse("login");
		request.setCmd("getsm");
		// The handler is kept so a timeout or cancel of the GETCODE wait dialog can abort this
		// request.
		mRequestHandler = HttpRequestInvoker.execute(request,
				InputCallerDialog.this, request.getPostContent(), mContext);

		showWaitDlg(CustomProgressDialog.getDefaultTimeout(), true,
				InputCallerDialog.GETCODE_DIALOG_ID);
	}

	private void login() {
		mCaller = mNumEditer.getText().toString().trim();
		mToken = mCodeEditer.getText().toString().trim();
		if (null == mCaller || mCaller.length() != 11) {
			Toast.makeText(mContext,
					R.string.please_input_correct_phonenum,
					Toast.LENGTH_LONG).show();
			return;
		}
		// The code may be any non-empty text; its length is not checked here.
		if (null == mToken || "".equalsIgnoreCase(mToken)) {
			String failDesc = String
					.format(mContext
							.getString(R.string.please_input_correct_randomcode));
			Toast.makeText(mContext, failDesc, Toast.LENGTH_SHORT).show();
			return;
		}

		ConfigInfo config = App.getInstance().getConfig();
		// Logging in or binding with the number already signed in is refused with a toast showing
		// the masked number.
		if (config.isLogin() && mCaller.equals(config.getCaller())) {
			String failDesc = String.format(
					mContext.getString(R.string.login_with_the_same_phone_no),
					formatPhoneNum(App.getInstance().getConfig().getCaller()));
			Toast.makeText(mContext, failDesc, Toast.LENGTH_LONG).show();
		} else {
			if (mDialogType == DIALOG_TYPE_NORMAL_LOGIN) {
				mLoginManager = new LoginManager();
				mLoginManager.login(mContext, "1",
						mCaller, null, null, mToken, new PhoneLoginListener());
			} else {
				mBindManager = new BindManager();
				mBindManager.bind(mContext, config.getUserId(), mToken,
						"1", mCaller, null, null,
						mBindType, new PhoneBindListener());
			}

		}
	}

	/**
	 * Forwards login results to mLoginStatusListener. Success also closes the dialog and clears
	 * mSaveLastCaller, so the next dialog starts at the number step. onError only closes the wait
	 * dialog.
	 */
	private class PhoneLoginListener implements LoginManager.LoginListener {

		@Override
		public void onStart() {
			showWaitDlg(CustomProgressDialog.getDefaultTimeout(), true,
					InputCallerDialog.LOGIN_DIALOG_ID);
		}

		@Override
		public void onSuccess(LoginResult result, String caller) {
			dismissWaitDlg();
			dismiss();
			if (mLoginStatusListener != null)
				mLoginStatusListener.onSuccess();
			mSaveLastCaller = null;
		}

		@Override
		public void onFailed(LoginResult result) {
			dismissWaitDlg();
			if (mLoginStatusListener != null)
				mLoginStatusListener.onFailed(result);
		}

		@Override
		public void onError() {
			dismissWaitDlg();
		}
	}

	/**
	 * Forwards bind results to mBindStatusListener. It also answers the forced-bind AskDialog it
	 * opens for itself.
	 */
	private class PhoneBindListener implements BindManager.BindListener,AskDialog.OnAskDialogClickListener {

		@Override
		public void onStart() {
			showWaitDlg(CustomProgressDialog.getDefaultTimeout(), true,
					InputCallerDialog.LOGIN_DIALOG_ID);
		}

		@Override
		public void onSuccess(LoginResult result, String caller) {
			dismissWaitDlg();
			dismiss();
			if (mBindStatusListener != null)
				mBindStatusListener.onSuccess();
			mSaveLastCaller = null;
		}

		@Override
		public void onFailed(LoginResult result, String caller) {
			dismissWaitDlg();
			String errCode=null;
			if(result!= null){
				errCode =  result.getReturnCode();
			}
			// Return code 2108 opens the forced-bind prompt. Every other failure shows the server
			// description and reports onFailed.
			if((null!= errCode) && (ERROR_NEED_FORCE_BIND.equals(errCode))){
				AskDialog dlg = new AskDialog(mContext,MyApplication.appname,
						result.getReturnDesc());
				dlg.setListener(this);
				dlg.show();
			}else{
				Toast.makeText(mContext, result.getReturnDesc(),
						Toast.LENGTH_LONG).show();
				if (mBindStatusListener != null) {
					mBindStatusListener.onFailed();
				}
			}

		}

		@Override
		public void onBindAccountChanged() {
			if (mBindStatusListener != null) {
				mBindStatusListener.onCallerChanged();
			}
		}

		@Override
		public void onError() {
			dismissWaitDlg();
		}

		@Override
		public void onAskDialogConfirm() {
			// Retries only when a config exists and the user is logged in. It reuses mCaller and
			// mToken from the failed attempt with bind type "2".
			ConfigInfo config = App.getInstance().getConfig();
			if (config != null && !config.isNotLogin()) {
				mBindType = "2";
				mBindManager = new BindManager();
				mBindManager.bind(mContext, config.getUserId(), mToken,
						"1", mCaller, null, null,
						mBindType, new PhoneBindListener());
			}
		}

		@Override
		public void onAskDialogCancel() {
			mSaveLastCaller = null;
		}
	}

	// 格式化手机号码
	private String formatPhoneNum(String caller) {
		// Keeps the first three characters and everything from index 7, e.g. "13812345678" becomes
		// "138****5678". Input shorter than 7 characters makes substring throw.
		return caller.substring(0, 3) + "****" + caller.substring(7);
	}

	// 添加手机号，并返回是否添加成功
	private boolean addCaller(final String caller) {
		// Duplicates are found by exact string equality. New numbers are persisted right away
		// through save().
		if (null != caller && caller.trim().length() == 11) {
			int size = mOldCallers.size();
			for (int i = 0; i < size; i++) {
				if (mOldCallers.get(i).equals(caller))
					return false;
			}
			mOldCallers.add(caller);
			save();
			return true;
		}
		return false;
	}

	private void setAdapter() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				R.layout.textsearchitem, mOldCallers);
		mNumEditer.setAdapter(adapter);
	}

	// 从SharedPreferences中加载用户已输入号码
	private void loadOldCallers() {
		SharedPreferences sp = mContext.getSharedPreferences(
				"com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
		// Stored as a "SIZE" count plus keys "CALLER0" to "CALLER(SIZE-1)". Missing slots read as
		// "" and, like any value not 11 characters after trimming, are skipped.
		int size = sp.getInt("SIZE", 0);
		for (int i = 0; i < size; i++) {
			String caller = sp.getString("CALLER" + i, "");
			if (caller != null && caller.trim().length() == 11) {
				mOldCallers.add(caller);
			}
		}
	}

	// 保存用户已输入号码到SharedPreferences
	public void save() {
		SharedPreferences sp = mContext.getSharedPreferences(
				"com.iflytek.ui.oldcallers", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		int size = mOldCallers.size();
		editor.putInt("SIZE", size);
		for (int i = 0; i < size; i++) {
			String caller = mOldCallers.get(i);
			if (caller != null && caller.trim().length() == 11) {
				editor.putString("CALLER" + i, caller);
			}
		}
		// commit writes synchronously on the calling thread, which is the UI thread when reached
		// from getSmscode.
		editor.commit();
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			int requestTypeId) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				dismissWaitDlg();
				if (result != null) {
					if (!result.requestSuccess()) {
						resetCodeBtn();
						cancleTimer();
						Toast.makeText(mContext, result.getReturnDesc(),
								Toast.LENGTH_SHORT).show();
					} else {
						showCodeEditLayout();
						// Only a successful code request stores the number, so a later dialog
						// reopens at the code step for it.
						mSaveLastCaller = mCaller;
						Toast.makeText(mContext,
								R.string.get_randomcode_success,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null result is treated like a network failure: the resend button returns
					// and the countdown stops.
					resetCodeBtn();
					cancleTimer();
					Toast.makeText(mContext,
							R.string.network_exception_retry_later,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String msg) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				resetCodeBtn();
				cancleTimer();
				dismissWaitDlg();
				Toast.makeText(mContext,
						R.string.network_exception_retry_later,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 显示验证码布局
	private void showCodeEditLayout() {
		// Only the first reveal animates and switches confirm to login. Later resends leave the
		// layout and mode unchanged.
		if (mCodeLayout.getVisibility() != View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(mContext,
					R.anim.input_caller_anim);
			mCodeLayout.startAnimation(anim);
			mCodeLayout.setVisibility(View.VISIBLE);
			mCodeEditer.requestFocus();
			mConfirmToLogin = true;
		}
	}

	private void showWaitDlg(int timeout, boolean canCancel, int loginDialogId) {
		// A new wait dialog is made only when none is showing. Otherwise the visible one keeps its
		// original id for timeout and cancel handling.
		if ((mWaitDlg == null) || ((mWaitDlg != null) && !mWaitDlg.isShowing())) {
			mWaitDlg = new CustomProgressDialog(mContext, timeout);
			mWaitDlg.setDialogId(loginDialogId);
			mWaitDlg.setCancelable(canCancel);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.setOnTimeoutListener(this);
			mWaitDlg.show();
		}
	}

	private void dismissWaitDlg() {
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int loginDialogId) {
		if (dlg != null) {
			dlg.cancel();
		}
		// The id recorded in showWaitDlg decides what gets aborted. The timeout toast is shown for
		// either id.
		if (loginDialogId == LOGIN_DIALOG_ID) {
			if (mLoginManager != null)
				mLoginManager.cancelLogin();

		} else if (loginDialogId == GETCODE_DIALOG_ID) {
			if (mRequestHandler != null) {
				mRequestHandler.cancel();
				mRequestHandler = null;
			}
		}

		Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mWaitDlg != null) {
			if (mWaitDlg.getDialogId() == GETCODE_DIALOG_ID) {
				if (mRequestHandler != null) {
					mRequestHandler.cancel();
					mRequestHandler = null;
				}
			} else if (mWaitDlg.getDialogId() == LOGIN_DIALOG_ID) {
				if (mLoginManager != null)
					mLoginManager.cancelLogin();
			}

		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		SMSInterceptManager.getInstance().close();
		SMSInterceptManager.getInstance().setOnRandomCodeInterceptListener(null);
	}

	@Override
	public void onClick(View v) {
		if (v == mGetCodeAgainBtn) {
			getSmscode();
		} else if (v == mOk) {
			onClickConfirm();
		} else if (v == mCancel) {
			dismiss();
		} else if (v == mClearBtn) {
			// Clearing the number also hides the clear button through the text watcher.
			mNumEditer.setText("");
			mCodeEditer.setText("");
		}

	}

	private void onClickConfirm() {
		// Stays false until a code request succeeds or initView finds a saved number, so confirm
		// first requests a code.
		if (mConfirmToLogin)
			login();
		else
			getSmscode();
	}

	@Override
	public void onRandomCodeIntercept(final String rndcode) {
		// Fills the field only; the user still has to press confirm to log in.
		mCodeEditer.setText(rndcode);
	}

	protected void resetCodeBtn() {
		mGetCodeAgainBtn.setEnabled(true);
		mGetCodeAgainBtn.setVisibility(View.VISIBLE);
		mTimeTv.setVisibility(View.GONE);
		cancleTimer();
	}

	private void handleTime() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Starting from 60, ticks show 60 down to 1 over 60 seconds. The 61st tick sees 0
				// and resets, which also cancels the timer.
				if (mTimeCount > 0) {
					mTimeTv.setText(String.valueOf(mTimeCount));
					mTimeCount--;
				} else if (mTimeCount == 0) {
					resetCodeBtn();
				}
			}
		});
	}

	private void cancleTimer() {
		// Both cancels have no effect on an already cancelled task or timer, so repeated calls
		// from the reset paths are harmless.
		if (mTask != null) {
			mTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}

	}

}
