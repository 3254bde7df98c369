/*
 * Shows a phone-number login or bind dialog with two modes: a normal mode that requests a
 * verification code and submits it, and an SMS mode that sends an encrypted uplink SMS and waits
 * for a broadcast reporting the outcome. The click handler routes each button to getSmscode, login
 * or loginSms, and mDialogType decides both the visible layout and whether LoginManager or
 * BindManager is used. Code requests report back through the HttpRequestListener callbacks, while
 * login and bind progress arrives through the inner PhoneLoginListener and PhoneBindListener. One
 * CustomProgressDialog at a time is tagged with an id, so timeout and cancel know which pending
 * request to abort. Dismissing the main dialog stops the countdown timer, unregisters the SMS
 * receiver and closes SMS interception.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.bli.Base64;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.ui.App;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.SMSInterceptManager;
import com.iflytek.ui.login.BindManager;
import com.iflytek.ui.login.LoginManager;
import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.ProductClientKey;
import com.iflytek.utility.SmsSender;
import com.iflytek.utility.SoftInputManager;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.TextCounter;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneLoginDialog implements HttpRequestListener,DialogInterface.OnCancelListener,CustomProgressDialog.OnTimeoutListener,DialogInterface.OnDismissListener,View.OnClickListener
                                             ,SMSInterceptManager.OnRandomCodeInterceptListener{
	
	/**
	 * Return code that makes PhoneBindListener.onFailed ask the user for confirmation and then
	 * retry the bind with mBindType "2".
	 */
	public static final String ERROR_NEED_FORCE_BIND="2108";
	
	/**闪屏普通登录*/
	public static final int DIALOG_TYPE_NORMAL_LOGIN_SPLASH=0;
	/**内部普通绑定*/
	public static final int DIALOG_TYPE_NORMAL_BIND=1;
	/**内部普通登录*/
	public static final int DIALOG_TYPE_NORMAL_LOGIN_INCLIENT=2;
	/**闪屏短信登录*/
	public static final int DIALOG_TYPE_SMS_LOGIN_SPLASH=3;
	/**内部短信绑定*/
	public static final int DIALOG_TYPE_SMS_BIND=4;
	/**内部短信登录*/
	public static final int DIALOG_TYPE_SMS_LOGIN_INCLIENT=5;

	/**
	 * Ids attached to the wait dialog, so onTimeout and onCancel can tell a pending code request
	 * (cancelled through mRequestHandler) from a pending login (cancelled through mLoginManager).
	 */
	private final static int GETCODE_DIALOG_ID = 0;
	private final static int LOGIN_DIALOG_ID = 1;

	protected Dialog mDialog; 		
		
	protected LinearLayout mRootLayout;
	protected LinearLayout mCenterLayout;
	protected TextView mTitle;
	protected LinearLayout mChangeTypeLayout;
	protected View mNormalBtn;
	protected TextView mNormalTypeTv;
	protected View mNormalTypeLine;
	private View mSmsBtn;
	protected View mSmsTypeLine;
	protected TextView mSmsTypeTv;
	protected View mNormalLoginLayout;
	protected TextView mGetCodeTv;
	protected TextView mTimeTv;
	protected View mLoginOkBtn;
	protected AutoCompleteTextView mNumEditer;
	protected EditText mCodeEditer;
	protected View mCancelBtn;
	protected View mClearBtn;
	protected View mSmsLoginLayout;
	protected View mSmsLoginBtn;
	protected TextView mSkipTip2;
	protected TextView mLoginDescTv;
	
	private SMSEventListener mSMSEventListener;
	
	protected CustomProgressDialog mWaitDlg = null;
	protected String mCaller = null;
	protected String mToken = null;
	/**
	 * Previously used 11-character numbers, loaded from shared preferences and offered as
	 * auto-complete suggestions; addCaller keeps it free of duplicates.
	 */
	protected List<String> mOldCallers = new ArrayList<String>();
	protected Context mContext;
	protected LayoutInflater mInfalter;

	/**
	 * Handle of the in-flight code request, kept only so a timeout or cancel can abort it.
	 */
	private BaseRequestHandler mRequestHandler = null;
	/**
	 * Seconds left in the resend countdown; getSmscode resets it to 60 and handleTime decrements
	 * it once per timer tick.
	 */
	private int mTimeCount = 60;
	protected Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Created on the thread that builds this object, so the runnables handleTime posts from the
	 * Timer thread run there and may touch views.
	 */
	private Handler mHandler = new Handler();
	private LoginManager mLoginManager;
	private BindManager mBindManager;
	
	protected int mDialogType;
	/**
	 * Rule: stays "1" for ordinary binds and becomes "2" only after the user confirms a forced
	 * bind in onAskDialogConfirm.
	 */
	private String mBindType="1";//绑定类型，默认为1；收到2108错误码后强制绑定时改为2
	
	private String mIMSI;
	private String mIMEI;
	
	private PhoneLoginStatusListener mLoginStatusListener;

	public interface PhoneLoginStatusListener{
		public void onSuccess();
		public void onFailed(LoginResult result);
		public void onCancel();
		public void onSkip();
	}
	
	public interface PhoneBindStatusListener{
		public void onSuccess();
		public void onFailed();
		public void onCancel();
		public void onCallerChanged();
	}
	
	private PhoneBindStatusListener mBindStatusListener;

	/**
	 * PhoneLoginDialog的构造方法
	 * @param context
	 * @param dialogType 
	 * <p>登录分两种，一种是普通登录，同时包括验证码获取和验证码登录，还有一类是短信登录2中方式各有一种样式
	 * <br>1.闪屏登录,通过参数{@link #DIALOG_TYPE_NORMAL_LOGIN_SPLASH}控制
	 * <br>2.内部普通绑定,通过参数{@link #DIALOG_TYPE_NORMAL_BIND}控制
	 * <br>3.内部普通登录,通过参数{@link #DIALOG_TYPE_NORMAL_LOGIN_INCLIENT}控制
	 * <br>4.闪屏短信登录,通过参数{@link #DIALOG_TYPE_SMS_LOGIN_SPLASH}控制
	 * <br>5.内部短信绑定,通过参数{@link #DIALOG_TYPE_SMS_BIND}控制
	 * <br>6.内部短信登录,通过参数{@link #DIALOG_TYPE_SMS_LOGIN_INCLIENT}控制
	 * @param listener LoginStatusListener对象，可以传null
	 */
	public PhoneLoginDialog(Context context,int dialogType,PhoneLoginStatusListener listener){
		// loadOldCallers must run before createDialog, because createDialog ends with setAdapter,
		// which hands mOldCallers to the number field.
		mContext = context;	
		mInfalter = LayoutInflater.from(mContext);
		mDialogType=dialogType;
		mLoginStatusListener=listener;
		loadOldCallers();
		createDialog();	
		//初始化短信拦截管理器
		SMSInterceptManager.getInstance().close();
		SMSInterceptManager.getInstance().setOnRandomCodeInterceptListener(this);
	}
	
	/**
	 * 设置绑定事件监听器
	 * @param v
	 */
	public void setBindStatusListener(PhoneBindStatusListener v){
		mBindStatusListener=v;
	}
	
	protected void createDialog(){
		// Cleared first so that isShowing reports false while the views are being rebuilt.
		mDialog = null;

		View v = mInfalter.inflate(R.layout.phone_login_dialog_layout,null);
		mRootLayout = (LinearLayout) v.findViewById(R.id.phone_login_root_layout);
		mCenterLayout = (LinearLayout) v.findViewById(R.id.phone_login_center_layout);
		mTitle = (TextView) v.findViewById(R.id.phone_login_title);
		mChangeTypeLayout = (LinearLayout) v.findViewById(R.id.phone_login_change_type_layout);
		mNormalBtn = v.findViewById(R.id.normal_btn);
		mNormalTypeTv = (TextView) v.findViewById(R.id.normal_btn_tv);
		mNormalTypeLine = v.findViewById(R.id.normal_btn_line);
		mSmsBtn = v.findViewById(R.id.sms_btn);
		mSmsTypeLine = v.findViewById(R.id.sms_btn_line);
		mSmsTypeTv = (TextView) v.findViewById(R.id.sms_btn_tv);
		mNormalLoginLayout = v.findViewById(R.id.phone_login_normal_login_layout);
		mGetCodeTv = (TextView)v.findViewById(R.id.input_caller_get_code_again_btn);
		mTimeTv=(TextView)v.findViewById(R.id.input_caller_get_code_time);        
		mTimeTv.setVisibility(View.GONE);
		mLoginOkBtn = v.findViewById(R.id.dlg_ok);
		mNumEditer = (AutoCompleteTextView)v.findViewById(R.id.input_caller_numedit);
		// Suggestions from mOldCallers appear after a single typed character.
		mNumEditer.setThreshold(1);
		mCodeEditer = (EditText)v.findViewById(R.id.input_caller_codeedit);
		mCancelBtn = v.findViewById(R.id.dlg_cancel);
		mClearBtn = v.findViewById(R.id.clear_edit);
		mClearBtn.setVisibility(View.GONE);
		mSmsLoginLayout = v.findViewById(R.id.phone_login_sms_login_layout);
		mSmsLoginBtn = v.findViewById(R.id.phone_login_sms_login_btn);
		mSkipTip2 = (TextView)v.findViewById(R.id.phone_login_skip2);
		mLoginDescTv = (TextView)v.findViewById(R.id.phone_login_sms_login_desc);

		mNumEditer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				Editable editter = mNumEditer.getText();
				if(hasFocus){
					// The clear button appears on focus only when the field already has text;
					// losing focus always hides it.
					if(editter != null && !editter.toString().equalsIgnoreCase("")){
						mClearBtn.setVisibility(View.VISIBLE);
					}
				}else{
					mClearBtn.setVisibility(View.GONE);
				}
			}
		});
		mNumEditer.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s == null || s.toString().equalsIgnoreCase("")){
					// INVISIBLE rather than GONE keeps the button's space in the layout while the
					// field is empty.
					mClearBtn.setVisibility(View.INVISIBLE);
				}else{			
					mClearBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		mClearBtn.setOnClickListener(this);
		mGetCodeTv.setOnClickListener(this);
		mLoginOkBtn.setOnClickListener(this);
		mSmsLoginBtn.setOnClickListener(this);
		mNormalBtn.setOnClickListener(this);
		mSmsBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mSkipTip2.setOnClickListener(this);
		// The skip link is relabelled as a cancel action; onClick treats it exactly like
		// mCancelBtn.
		mSkipTip2.setText("取消");
		
		// initView runs before the Dialog exists; in SMS modes it already registers the broadcast
		// receiver at this point.
		initView();
		
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(v);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(this);	
		mDialog.setOnDismissListener(this);
		// Type 3 falls through to plain character counting, so focus jumps to the code field once
		// the number reaches 11 characters.
		mNumEditer.addTextChangedListener(new MyTextWatcher(mContext,11,3));
		// Prefills the number kept after the last successful code request; login and bind success
		// clear it again.
		if(InputCallerDialog.mSaveLastCaller != null && !"".equals(InputCallerDialog.mSaveLastCaller.trim())){
			mNumEditer.setText(InputCallerDialog.mSaveLastCaller);
		}
		setAdapter();		
		int screenHeight=MyApplication.getInstance().getScreenParam().mHeight;
		// Pushes the content down by a fifth of the screen height, e.g. 1920 px gives a top
		// padding of 384 px.
		mRootLayout.setPadding(0, screenHeight*1/5, 0, 0);
	}
	
	/**
	 * 设置普通类型登陆图标的标签
	 * @param tip
	 */
	public void setNormalTypeTip(String tip){
		mNormalTypeTv.setText(tip);
	}
	
	/**
	 * 设置title
	 * @param tip
	 */
	public void setNormalTitle(String tip){
		if(StringUtil.isNotEmpty(tip)){
			mTitle.setText(tip);
		}	
	}
	/**
	 * 根据传入的登录类型，初始化PhoneLoginDialog对应的界面显示
	 */
	protected void initView(){
		// Normal modes hide the mode tabs entirely, so a dialog opened in a normal mode cannot be
		// switched to SMS through the UI.
		if(mDialogType==DIALOG_TYPE_NORMAL_LOGIN_SPLASH||mDialogType==DIALOG_TYPE_NORMAL_LOGIN_INCLIENT||mDialogType==DIALOG_TYPE_NORMAL_BIND){
			mChangeTypeLayout.setVisibility(View.GONE);
			mNormalLoginLayout.setVisibility(View.VISIBLE);
			mSmsLoginLayout.setVisibility(View.GONE);
			SoftInputManager.showSoftInput(mContext);
			if(mDialogType==DIALOG_TYPE_NORMAL_BIND){
				mTitle.setText(R.string.phone_bind_title);
			}
		}else if(mDialogType==DIALOG_TYPE_SMS_LOGIN_SPLASH||mDialogType==DIALOG_TYPE_SMS_LOGIN_INCLIENT||mDialogType==DIALOG_TYPE_SMS_BIND){
			mChangeTypeLayout.setVisibility(View.VISIBLE);
			mNormalLoginLayout.setVisibility(View.GONE);
			mSmsLoginLayout.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.GONE);
			setTabState(1);//设置切换按钮的状态
			if(mDialogType==DIALOG_TYPE_SMS_BIND){
				mLoginDescTv.setText(R.string.phone_login_smsbind_desc);
			}
			
			registerSMSReceiver();
		}
	}
	
	/**
	 * 设置登陆方式切换按钮的状态，即选中还是未选中
	 * @param pos  0代表普通登陆，1代表短信登陆
	 */
	private void setTabState(int pos){
		// Position 0 highlights the normal tab's line and text and dims the SMS tab; position 1
		// does the reverse. Other values change nothing.
		switch (pos) {
		case 0:
			mSmsTypeLine.setBackgroundColor(mContext.getResources().getColor(R.color.phone_login_change_type_linecolor_normal));
			mSmsTypeTv.setTextColor(mContext.getResources().getColor(R.color.phone_login_change_type_textcolor_normal));
			mNormalTypeLine.setBackgroundColor(mContext.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
			mNormalTypeTv.setTextColor(mContext.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
			break;
		case 1:
			mSmsTypeLine.setBackgroundColor(mContext.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
			mSmsTypeTv.setTextColor(mContext.getResources().getColor(R.color.phone_login_change_type_textcolor_select));
			mNormalTypeLine.setBackgroundColor(mContext.getResources().getColor(R.color.phone_login_change_type_linecolor_normal));
			mNormalTypeTv.setTextColor(mContext.getResources().getColor(R.color.phone_login_change_type_textcolor_normal));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 切换view，实现 普通登陆-短信登陆 切换
	 */
	private void changeView(){
		// Relies on onClick having already switched mDialogType to the counterpart mode; this
		// method only mirrors that type in the layout.
		if(mDialogType==DIALOG_TYPE_NORMAL_LOGIN_SPLASH||mDialogType==DIALOG_TYPE_NORMAL_LOGIN_INCLIENT||mDialogType==DIALOG_TYPE_NORMAL_BIND){
			mNormalLoginLayout.setVisibility(View.VISIBLE);
			mSmsLoginLayout.setVisibility(View.GONE);
			setTabState(0);
		}else if(mDialogType==DIALOG_TYPE_SMS_LOGIN_SPLASH||mDialogType==DIALOG_TYPE_SMS_LOGIN_INCLIENT||mDialogType==DIALOG_TYPE_SMS_BIND){

			mNormalLoginLayout.setVisibility(View.GONE);
			mSmsLoginLayout.setVisibility(View.VISIBLE);
			setTabState(1);
			if(mDialogType==DIALOG_TYPE_SMS_BIND){
				mLoginDescTv.setText(R.string.phone_login_smsbind_desc);
			}
			
			// Safe to call repeatedly, because registerSMSReceiver does nothing when a receiver is
			// already registered.
			registerSMSReceiver();
		}
	}

	public boolean isShowing(){
		return (mDialog != null) ? mDialog.isShowing() : false;
	}

	public void show(){
		// dismiss() drops mDialog, so showing again rebuilds every view through createDialog.
		if(mDialog == null)
			createDialog();
		mDialog.show();
	}

	public void dismiss(){
		if(mDialog != null){		
			mDialog.dismiss();
			// Nulling the reference is what makes a later show() rebuild the dialog instead of
			// reusing it.
			mDialog =null;
		}
	}

	/**
	 * 提交获取号码验证码请求
	 */
	private void getSmscode(){
		// Clears any earlier code so an intercepted SMS or the user enters the new one.
		mCodeEditer.setText("");
		mCaller = mNumEditer.getText().toString().trim();
		// Only the length is checked: any trimmed input of exactly 11 characters is sent as the
		// number.
		if(mCaller == null || mCaller.length() != 11){
			Toast.makeText(mContext,R.string.please_input_correct_phonenum,Toast.LENGTH_LONG).show();
			return;
		}
		mGetCodeTv.setText("重新获取");
		// The timer fires immediately and then every 1000 ms; each tick posts one countdown step,
		// so the label shows 60 down to 1 before the button is restored.
		mTimeCount = 60;
		mTimer=new Timer();
		mTimerTask = new TimerTask(){

			@Override
			public void run() {
				handleTime();	
			}

		};
		mTimer.schedule(mTimerTask, 0,1000);
		mGetCodeTv.setEnabled(false);
		mTimeTv.setVisibility(View.VISIBLE);
		// The resend button is hidden and disabled while the countdown label takes its place;
		// resetCodeBtn reverses all three changes.
		mGetCodeTv.setVisibility(View.INVISIBLE);
		//启动短信拦截，自动填写验证码
		SMSInterceptManager.getInstance().open();
		// The adapter is rebuilt only when the number was new, so the suggestion list picks up the
		// added entry.
		if(addCaller(mCaller)){
			setAdapter();
		}
		RandomCodeRequest request = new RandomCodeRequest();
		request.setCaller(mCaller);
		request.setUse("login");
		request.setCmd("getsm");
		mRequestHandler = HttpRequestInvoker.execute(request,this,request.getPostContent(), mContext);
		// Tagged GETCODE_DIALOG_ID so cancelling or timing out this wait aborts mRequestHandler.
		showWaitDlg(CustomProgressDialog.getDefaultTimeout(),true,GETCODE_DIALOG_ID);
	}

	/**
	 * 普通登录、绑定
	 */
	private void login(){
		mCaller = mNumEditer.getText().toString().trim();
		mToken = mCodeEditer.getText().toString().trim();
		if(mCaller == null || mCaller.length() != 11){
			Toast.makeText(mContext,R.string.please_input_correct_phonenum,Toast.LENGTH_LONG).show();
			return;
		}
		// Any non-empty code is accepted here; the server checks it.
		if(mToken == null || "".equalsIgnoreCase(mToken)){
			String err = String.format(mContext.getString(R.string.please_input_correct_randomcode));
			Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();              
			return;
		}	
		final ConfigInfo configInfo = App.getInstance().getConfig();
		//检测当前手机号码是否与已经登录的号码一致，不允许重复登陆
		if((configInfo.isLogin() && mCaller.equals(configInfo.getCaller()))){
			String tip = String.format(mContext.getString(R.string.login_with_the_same_phone_no),formatPhoneNum(App.getInstance().getConfig().getCaller()));
			Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
			return;
		}
		//闪屏普通登录和内部普通登录调用LoginManager进行登录
		if(mDialogType==DIALOG_TYPE_NORMAL_LOGIN_SPLASH||mDialogType==DIALOG_TYPE_NORMAL_LOGIN_INCLIENT){
			mLoginManager = new LoginManager();
			mLoginManager.login(mContext, "1", mCaller, null, null, mToken,  new PhoneLoginListener());
		}else{
			//其余类型调用BindManager进行绑定
			mBindManager=new BindManager();
			mBindManager.bind(mContext, configInfo.getUserId(), mToken, "1", mCaller, null, null, mBindType,new PhoneBindListener());
		}
	
	}

	/***
	 * 客户端短信登录/绑定
	 */
	private void loginSms(){
		ConfigInfo configInfo = App.getInstance().getConfig();
		// IMSI and IMEI are read once and then reused for later sends from the same dialog.
		if(mIMSI==null){
			TelephonyManager telMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			mIMSI = telMgr.getSubscriberId();
			mIMEI = telMgr.getDeviceId();
		}
		String appid = MyApplication.appid;
		String sms = formatSMSBody(appid,mIMSI,mIMEI);
		// The result is not returned here; KuRingManagerService reports it through the broadcasts
		// handled by SMSEventListener.
		SmsSender.sendSMS(mContext, null, sms, configInfo.getSMSUpLinkNo());
		
		if(mDialogType==DIALOG_TYPE_SMS_LOGIN_SPLASH||mDialogType==DIALOG_TYPE_SMS_LOGIN_INCLIENT){
			KuRingManagerService.startLogin(mContext,"login");
			
		}else{
			// Every type other than the two SMS login types starts the service with the
			// forced-bind command.
			KuRingManagerService.startLogin(mContext,"bind_force");
		}
		// Waits up to 30000 ms. The id 1000 matches neither GETCODE_DIALOG_ID nor LOGIN_DIALOG_ID,
		// so timing out or cancelling only closes the wait dialog and aborts no request.
		showWaitDlg(30000,true,1000);
	}
	
	/**
	 * 格式化电话号码，隐藏号码中间4位
	 * @param caller
	 * @return
	 */
	private String formatPhoneNum(String caller){
		// Keeps the first three and the last four characters, e.g. "12345678901" becomes
		// "123****8901"; the caller must have at least 7 characters.
		return caller.substring(0,3)+"****"+caller.substring(7);
	}
	
	/**
	 * 把新的手机号码添加到list当中
	 * @param caller
	 * @return
	 */
	private boolean addCaller(String caller){
		// Rejects anything whose trimmed length is not 11 and any exact duplicate, and returns
		// true only when the list grew and was saved.
		if(caller == null || caller.trim().length() != 11)
			return false;
		int size = mOldCallers.size();
		for(int i=0; i<size; i++){
			if(mOldCallers.get(i).equals(caller))
				return false;
		}
		mOldCallers.add(caller);
		save();
		return true;
	}

	/**
	 * 设置列表
	 */
	protected void setAdapter(){
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,R.layout.textsearchitem,mOldCallers);
		mNumEditer.setAdapter(adapter);
	}

	/**
	 * 读取本地保存的logincaller列表
	 */
	private void loadOldCallers(){
		// Entries are stored as "SIZE" plus "CALLER0" to "CALLER(SIZE-1)"; entries missing or not
		// 11 characters long are skipped, so the loaded list may be shorter than SIZE.
		SharedPreferences sp = mContext.getSharedPreferences("com.iflytek.ui.oldcallers",0);
		int size = sp.getInt("SIZE",0);
		for(int i=0; i<size; i++){
			String caller = sp.getString("CALLER"+i,"");
			if(caller != null && caller.trim().length() == 11)
				mOldCallers.add(caller);
		}
	}

	/**
	 * 将logincaller列表保存到本地
	 */
	public void save(){
		SharedPreferences sp = mContext.getSharedPreferences("com.iflytek.ui.oldcallers",0);
		SharedPreferences.Editor editor = sp.edit();
		String caller;
		int size = mOldCallers.size();
		// SIZE counts the whole list, while only entries that pass the length check are written;
		// addCaller admits only 11-character numbers, so both counts normally agree.
		editor.putInt("SIZE",size);
		for(int i=0; i<size; i++){
			caller = mOldCallers.get(i);
			if(caller != null && caller.trim().length() == 11)
				editor.putString("CALLER"+i,caller);
		}
		editor.commit();
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissWaitDlg();
				if(result != null){
					// A failed request brings the resend button back right away and shows the
					// server's own description.
					if(!result.requestSuccess()){
						resetCodeBtn();
						cancleTimer();
						Toast.makeText(mContext,result.getReturnDesc(),Toast.LENGTH_SHORT).show();
					}else{
						// Remembering the number lets a later dialog prefill it through
						// createDialog.
						InputCallerDialog.mSaveLastCaller = mCaller;
						Toast.makeText(mContext,R.string.get_randomcode_success,Toast.LENGTH_SHORT).show();
					}
				}else{
					resetCodeBtn();
					cancleTimer();
					Toast.makeText(mContext,R.string.network_exception_retry_later,Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Transport errors are handled like a failed result: countdown stopped, button
				// restored, generic network message shown.
				resetCodeBtn();	
				cancleTimer();
				dismissWaitDlg();
				Toast.makeText(mContext,R.string.network_exception_retry_later,Toast.LENGTH_SHORT).show();	
			}
		});
	}

	private void showWaitDlg(int time,boolean cancle,int id){
		// A new wait dialog is created only when none is showing, so a second request keeps the
		// first dialog and its id.
		if(mWaitDlg == null || (mWaitDlg != null && !mWaitDlg.isShowing())){
			mWaitDlg = new CustomProgressDialog(mContext,time);
			mWaitDlg.setDialogId(id);
			mWaitDlg.setCancelable(cancle);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.setOnTimeoutListener(this);
			mWaitDlg.show();
		}
	}

	private void dismissWaitDlg(){
		if(mWaitDlg != null){
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {		
		if(dlg != null){
			dlg.cancel();
		}
		// Aborts whichever operation the expired wait dialog was tagged with before telling the
		// user the request timed out.
		if(id == LOGIN_DIALOG_ID){
			if(mLoginManager != null){
				mLoginManager.cancelLogin();
			}		
		}else if(id == GETCODE_DIALOG_ID){
			if(mRequestHandler != null){
				mRequestHandler.cancel();
				mRequestHandler = null;
			}
		}
		Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {	
		// Both the wait dialog and the main MyDialog report here; the id of the current wait
		// dialog decides which pending operation is aborted.
		if(mWaitDlg != null){
			if(mWaitDlg.getDialogId() == GETCODE_DIALOG_ID){
				if(mRequestHandler != null){
					mRequestHandler.cancel();
					mRequestHandler = null;
				}
			}else if(mWaitDlg.getDialogId() == LOGIN_DIALOG_ID){
				if(mLoginManager != null){
					mLoginManager.cancelLogin();
				}
			}			
		}
		// Only cancelling the main dialog, for example with the back key, is reported to the
		// listeners; cancelling a wait dialog just aborts its request.
		if(dialog instanceof MyDialog){
			if(mBindStatusListener!=null){
				mBindStatusListener.onCancel();
			}
			if(mLoginStatusListener!=null){
				mLoginStatusListener.onCancel();
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the main dialog registers this dismiss listener, so this teardown runs once per
		// main dialog and never for wait dialogs.
		if(mTimerTask!=null){
			mTimerTask.cancel();
		}
		if(mTimer!=null){
			mTimer.cancel();
		}
		unregisterSMSReceiver();
		//关闭短信拦截
		SMSInterceptManager.getInstance().close();
		// Drops the interception callback so no later SMS writes into this dialog's views.
		SMSInterceptManager.getInstance().setOnRandomCodeInterceptListener(null);
	}

	@Override
	public void onClick(View v) {
		if(v == mGetCodeTv){
			getSmscode();
		}else if(v==mClearBtn){
			mNumEditer.setText("");
		}else if(v==mLoginOkBtn){
			login();
		}else if(v==mCancelBtn||v==mSkipTip2){
			if(mBindStatusListener!=null){
				mBindStatusListener.onCancel();
			}
			if(mLoginStatusListener!=null){
				mLoginStatusListener.onCancel();
			}
			// Both listeners are told before dismissal, unlike onCancel, which is called by the
			// Dialog itself.
			dismiss();
		}else if(v==mSmsLoginBtn){
			loginSms();
		}else if(v == mNormalBtn){
			// Each SMS type maps to its normal counterpart of the same context; the SMS receiver
			// is no longer needed, so it is unregistered first.
			if(mDialogType==DIALOG_TYPE_SMS_LOGIN_SPLASH){
				mDialogType=DIALOG_TYPE_NORMAL_LOGIN_SPLASH;
			}else if(mDialogType==DIALOG_TYPE_SMS_LOGIN_INCLIENT){
				mDialogType=DIALOG_TYPE_NORMAL_LOGIN_INCLIENT;
			}else if(mDialogType==DIALOG_TYPE_SMS_BIND){
				mDialogType=DIALOG_TYPE_NORMAL_BIND;
			}
			unregisterSMSReceiver();
			changeView();
		}else if(v == mSmsBtn){
			// Each normal type maps to its SMS counterpart; changeView then registers the
			// receiver.
			if(mDialogType==DIALOG_TYPE_NORMAL_LOGIN_SPLASH){
				mDialogType=DIALOG_TYPE_SMS_LOGIN_SPLASH;
			}else if(mDialogType==DIALOG_TYPE_NORMAL_LOGIN_INCLIENT){
				mDialogType=DIALOG_TYPE_SMS_LOGIN_INCLIENT;
			}else if(mDialogType==DIALOG_TYPE_NORMAL_BIND){
				mDialogType=DIALOG_TYPE_SMS_BIND;
			}
			changeView();
		}
	}

	/**
	 * 组装短信数据
	 * @param appid
	 * @param imsi
	 * @param deviceid
	 * @return
	 */
	private String formatSMSBody(String appid,String imsi,String deviceid){
		StringBuilder sb = new StringBuilder();
		// The plaintext is only the IMSI, or an empty string when it could not be read.
		if(imsi != null){
			sb.append(imsi);
		}
	
		//拼接短信内容
		String t = ProductClientKey.generateTime();
		// The DES key is derived from the time value t, which is also sent in clear in the token
		// so that both sides use the same t.
		byte[] key = ProductClientKey.productClientKey(mContext, t);
		String p = sb.toString();
		byte[] data = DESEncrypter.desEncrypt(p.getBytes(),key);
		String encrypt = Base64.encode(data);
		// Token layout is "p=<Base64 DES ciphertext>|t=<time>|s=1", and it is inserted into the
		// uplink message template resource.
		String token = "p="+encrypt+"|t="+t+"|s=1";

		return String.format(mContext.getString(R.string.mo_login_sms_uplink_format),token);
	}
	
	protected void registerSMSReceiver(){
		// The null check keeps registration idempotent; the field doubles as the "registered" flag
		// that unregisterSMSReceiver checks.
		if(mSMSEventListener==null){
			mSMSEventListener=new SMSEventListener();
			IntentFilter inf=new IntentFilter();
			inf.addAction("com.iflytek.ringdiyclient.login.success");
			inf.addAction("com.iflytek.ringdiyclient.login.failed");
			mContext.registerReceiver(mSMSEventListener, inf);
		}
	}
	
	protected void unregisterSMSReceiver(){
		if(mSMSEventListener!=null){
			// Clearing the field allows a later changeView or initView to register a fresh
			// receiver.
			mContext.unregisterReceiver(mSMSEventListener);
			mSMSEventListener=null;
		}
	}
	
	private class SMSEventListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				String action=intent.getAction();
				if("com.iflytek.ringdiyclient.login.success".equals(action)){
					// On success exactly one listener is notified, the login listener in
					// preference to the bind listener, and then the dialog closes.
					dismissWaitDlg();
					if(mLoginStatusListener!=null){
						mLoginStatusListener.onSuccess();
					}else if(mBindStatusListener!=null){
						mBindStatusListener.onSuccess();
					}
					dismiss();
				}else if("com.iflytek.ringdiyclient.login.failed".equals(action)){
					// A failure only closes the wait dialog, leaving the dialog open for another
					// attempt.
					dismissWaitDlg();
				}
			}
		}
	}
	
	/**实现短信拦截自动填写验证码*/
	@Override
	public void onRandomCodeIntercept(String rndcode) {
		// Called by SMSInterceptManager once interception is open, so the code is filled in
		// without typing.
		mCodeEditer.setText(rndcode);
	}
	
	/**
	 * 重置获取验证码按钮状态
	 */
	protected void resetCodeBtn(){
		// Restores the resend button and stops the countdown; used both when the countdown ends
		// and when a code request fails.
		mGetCodeTv.setEnabled(true);
		mGetCodeTv.setVisibility(View.VISIBLE);
		mTimeTv.setVisibility(View.GONE);
		if(mTimerTask!=null){
			mTimerTask.cancel();
		}
		if(mTimer!=null){
			mTimer.cancel();
		}
	}
	
	/**
	 * 获取验证码倒数时间
	 */
	private void handleTime(){
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				// Shows the current value, then decrements; when a tick finds 0 it calls
				// resetCodeBtn, which cancels the timer, so the counter never goes negative.
				if(mTimeCount > 0){
					mTimeTv.setText(String.valueOf(mTimeCount));
					mTimeCount--;
				}else if(mTimeCount == 0){
					resetCodeBtn();	
				}			
			}			
		});		
	}
	
	/**
	 * 取消计时器
	 */
	private void cancleTimer(){
		// Stops the timer but leaves the button state alone; callers pair it with resetCodeBtn.
		if(mTimer != null){
			mTimer.cancel();
		}
	}
	
	
	/**
	 * EditText监听类
	 *
	 */
	public class MyTextWatcher implements TextWatcher{
		/**
		 * Length at which focus moves on; createDialog uses 11.
		 */
		private int mMax;
		/**
		 * 1 counts through TextCounter.countTextLength, 2 through countTextLengthCN, and any other
		 * value uses plain String length.
		 */
		private int mType;
		
		public MyTextWatcher(Context context,int max,int type){
			// This assigns the enclosing dialog's mContext field, since the inner class declares
			// none of its own.
			mContext = context;
			mMax = max;
			mType = type;
		}

		public void afterTextChanged(Editable s) {}

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		public void onTextChanged(CharSequence s, int start, int before,	int count) {			
			String text = s.toString();
			int cnt = 0;
			if(mType == 1){
				cnt = TextCounter.countTextLength(text);
			}else if(mType == 2){
				cnt = TextCounter.countTextLengthCN(text);
			}else {
				cnt = text.length();				
			} 
			int nleft = mMax-cnt;		
			//号码输入满位后焦点移到验证码输入框
			if(nleft == 0){
				mCodeEditer.requestFocus();
			}
		}				
	}
	
	/**
	 * Receives LoginManager progress for the normal login types and forwards the outcome to
	 * mLoginStatusListener.
	 */
	private class PhoneLoginListener implements LoginManager.LoginListener{
		
		@Override
		public void onStart() {
			// Tagged LOGIN_DIALOG_ID so cancel or timeout calls mLoginManager.cancelLogin.
			showWaitDlg(CustomProgressDialog.getDefaultTimeout(),true,LOGIN_DIALOG_ID);
		}

		@Override
		public void onSuccess(LoginResult result, String acctype) {
			dismissWaitDlg();
			// The dialog closes before the listener is told, so onDismiss teardown has already run
			// when onSuccess executes.
			dismiss();
			if(mLoginStatusListener!=null){
				mLoginStatusListener.onSuccess();
			}
			// Forgets the prefilled number once login succeeded.
			InputCallerDialog.mSaveLastCaller=null;
		}

		@Override
		public void onFailed(LoginResult result) {
			// The dialog stays open on failure so the user can retry; the listener receives the
			// server result.
			dismissWaitDlg();
			if(mLoginStatusListener!=null){
				mLoginStatusListener.onFailed(result);
			}
		}

		@Override
		public void onError() {
			// Errors only end the wait; no listener is notified.
			dismissWaitDlg();
		}
	}
	
	/**
	 * 绑定监听器
	 *
	 */
	private class PhoneBindListener implements BindManager.BindListener,AskDialog.OnAskDialogClickListener{

		@Override
		public void onStart() {
			// Uses LOGIN_DIALOG_ID too, but a cancel or timeout then calls mLoginManager, which is
			// null unless a login ran in this dialog.
			showWaitDlg(CustomProgressDialog.getDefaultTimeout(),true,LOGIN_DIALOG_ID);
		}

		@Override
		public void onSuccess(LoginResult result,String acctype) {
			dismissWaitDlg();
			dismiss();
			if(mBindStatusListener!=null){
				mBindStatusListener.onSuccess();
			}
			InputCallerDialog.mSaveLastCaller=null;
		}

		@Override
		public void onFailed(LoginResult result,String acctype) {
			dismissWaitDlg();
			String errCode =null;
			if(result!=null){
				errCode=result.getReturnCode();
			}
			// Code 2108 asks for confirmation instead of failing; the listener's onFailed is not
			// called in that branch.
			if(null!=errCode&&ERROR_NEED_FORCE_BIND.equals(errCode)){
				final AskDialog dlg=new AskDialog(mContext, MyApplication.appname, result.getReturnDesc());
				dlg.setListener(this);
				dlg.show();
			}else{
				Toast.makeText(mContext,result.getReturnDesc(), Toast.LENGTH_LONG).show();
				if(mBindStatusListener!=null){
					mBindStatusListener.onFailed();
				}
			}
		}

		@Override
		public void onBindAccountChanged() {
			// Forwarded unchanged; the wait dialog stays as it is.
			if(mBindStatusListener!=null){
				mBindStatusListener.onCallerChanged();
			}
		}

		@Override
		public void onError() {
			dismissWaitDlg();
		}
		
		/**
		 * 强制绑定确认的回调，直接再次执行绑定请求
		 */
		@Override
		public void onAskDialogConfirm() {
			final ConfigInfo configInfo = App.getInstance().getConfig();
			// A retry happens only while a user is still logged in, because the bind needs that
			// user's id.
			if(configInfo!=null&&!configInfo.isNotLogin()){
				//服务端返回2108错误码时，设置绑定类型为2，再次调用绑定接口
				mBindType="2";
				mBindManager=new BindManager();
				// A new PhoneBindListener handles the retry, so another 2108 would ask for
				// confirmation again.
				mBindManager.bind(mContext, configInfo.getUserId(), mToken, "1", mCaller, null, null, mBindType,new PhoneBindListener());
			}
		}

		@Override
		public void onAskDialogCancel() {
			// Declining the forced bind only forgets the prefilled number; the bind dialog stays
			// open.
			InputCallerDialog.mSaveLastCaller=null;
		}
		
	}
	
}
