/*
 * Builds the splash-screen version of the phone login dialog on top of PhoneLoginDialog.
 * createDialog inflates its own layout and fills the parent's shared fields. initView uses
 * mDialogType to show either the SMS login layout or the number-and-code layout. Each click goes
 * to the parent's onClick first; this class then switches layouts, reveals the code input after an
 * 11-character number, or closes on the arrow button. An optional OnDismissListener is told when
 * the user leaves by the arrow button or by cancelling.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.utility.SoftInputManager;
import com.iflytek.voiceshow.R;

/**
 * <p>
 * Title: SplashLoginDialog.java
 * </p>
 * <p>
 * Description:闪屏界面登陆弹出框
 * </p>
 * 
 */
public class SplashLoginDialog extends PhoneLoginDialog {

    /**
     * Set through setOnDismissListener; may stay null, so every use is null-checked.
     */
    private OnDismissListener mDismissListener;
    private View mChangeNorLogin; 
    private View mGetCodeBtn;
    private View mLoginArrowBtn;
    private View mCodeLayout;
    private View mGetCodeLayout;
    
    public interface OnDismissListener{
        public void onDismiss();
    }
    
    /**
     * Needs mDialog to exist once the parent constructor returns. The window is made 90% opaque,
     * and the dim flag is added with a dim amount of zero, so nothing behind it darkens.
     */
    public SplashLoginDialog(Context context, int dialogType, PhoneLoginStatusListener listener){
        super(context, dialogType, listener);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = .9f;
        lp.dimAmount = 0f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.dialog_pop_anim);
    }
    
    public void setOnDismissListener(OnDismissListener dismissListener){
        this.mDismissListener = dismissListener;
    }
    
    /**
     * Every view lookup must come before initView, which reads mNormalLoginLayout,
     * mSmsLoginLayout, mLoginOkBtn and mTitle. mDialog is rebuilt as a TransparentDialog at the
     * end.
     */
    protected void createDialog(){
        mDialog = null;
        // 对话框布局文件
        View view = mInfalter.inflate(R.layout.splash_log_dlg, null);

        // 对话框标题
        mTitle = (TextView) view.findViewById(R.id.login_title);
        mTitle.setGravity(Gravity.LEFT);
        
        mCodeLayout = view.findViewById(R.id.code_input_layout);
        // The code input stays hidden until a tap on the get-code area passes the 11-character
        // check in onClick.
        mCodeLayout.setVisibility(View.GONE);
        
        // 手机号码框
        mNumEditer = (AutoCompleteTextView) view.findViewById(R.id.number_editer);
        // Suggestions appear from the first typed character; setAdapter at the end of createDialog
        // supplies them.
        mNumEditer.setThreshold(1);
        
        // 验证码框
        mCodeEditer = (EditText) view.findViewById(R.id.code_editer);
        
        // 获取验证码布局
        mGetCodeLayout = view.findViewById(R.id.number_ok_layout);
        
        // 获取验证码按钮
        mGetCodeBtn = view.findViewById(R.id.number_ok);
        
        // 获取验证码文字提示
        mGetCodeTv = (TextView) view.findViewById(R.id.get_code_again);
        
        // 倒计时提示
        mTimeTv = (TextView) view.findViewById(R.id.get_code_time);
        mTimeTv.setVisibility(View.GONE);
        
        // 号码登陆布局
        mNormalLoginLayout = view.findViewById(R.id.number_login_layout);
        
        // 登陆按钮
        mLoginOkBtn = view.findViewById(R.id.code_inputed_ok);
        
        // 设置字体加粗
        TextPaint numbetTP = mNumEditer.getPaint();
        numbetTP.setFakeBoldText(true);
        TextPaint codeTP = mCodeEditer.getPaint();
        codeTP.setFakeBoldText(true);
        
        // 获取验证码按钮注册事件监听
        mGetCodeLayout.setOnClickListener(this);
        
        // 登陆按钮注册事件监听器
        mLoginOkBtn.setOnClickListener(this);
        
        // 短信登陆界面布局
        mSmsLoginLayout = view.findViewById(R.id.tel_login_layout);
        
        // 号码登陆按钮
        mSmsLoginBtn = view.findViewById(R.id.tel_login_btn);
        
        // 短信登陆文字提示
        mLoginDescTv = (TextView) view.findViewById(R.id.phone_login_sms_login_desc);
        
        // 切换到快速登陆布局按钮
        mChangeNorLogin = view.findViewById(R.id.change_nor_login);
        
        // 号码登陆按钮注册事件监听
        mSmsLoginBtn.setOnClickListener(this);
        
        mChangeNorLogin.setOnClickListener(this);
        
        // 代替返回箭头
        mLoginArrowBtn = view.findViewById(R.id.login_arrow_btn);
        mLoginArrowBtn.setOnClickListener(this);
        
        initView();

        mDialog = new TransparentDialog(mContext);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(this);
        mDialog.setOnDismissListener(this);

        // Prefills the last caller saved by InputCallerDialog, but only if it is not blank; a
        // value of only spaces is skipped.
        if (InputCallerDialog.mSaveLastCaller != null && !"".equals(InputCallerDialog.mSaveLastCaller.trim())) {
            mNumEditer.setText(InputCallerDialog.mSaveLastCaller);
        }
        setAdapter();
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick has already run for every view, so these branches only add layout changes
        // on top of the parent's handling.
        if (v == mChangeNorLogin) {
            mDialogType = DIALOG_TYPE_NORMAL_LOGIN_SPLASH;

            mNormalLoginLayout.setVisibility(View.VISIBLE);
            mSmsLoginLayout.setVisibility(View.GONE);
            mTitle.setText("手机号闪入，设置铃声更快捷");
            mTitle.setGravity(Gravity.LEFT);
            // Leaving the SMS layout undoes the registration that initView made.
            unregisterSMSReceiver();
        } else if (v == mGetCodeLayout) {
            String caller = mNumEditer.getText().toString();
            // Runs once: the get-code button is then GONE, so later taps skip this block. A
            // 10-character entry does nothing.
            if (caller != null && caller.length() == 11 && mGetCodeBtn.getVisibility() == View.VISIBLE) {
                mGetCodeBtn.setVisibility(View.GONE);
                mGetCodeTv.setVisibility(View.INVISIBLE);
                mTimeTv.setVisibility(View.VISIBLE);
                mLoginOkBtn.setVisibility(View.VISIBLE);
                mCodeLayout.setVisibility(View.VISIBLE);
            }
        }else if(v == mLoginArrowBtn){
            // The dialog is closed first and the listener told afterwards.
            dismiss();
            if(mDismissListener != null){
                mDismissListener.onDismiss();
            }
        }
    }
    
    /**
     * Type 3 shows the SMS layout. Any other type shows the number layout with the login button
     * hidden until the code section is revealed. The SMS receiver is registered in both cases.
     */
    protected void initView() {
        // 类型3为短信登陆
        if (DIALOG_TYPE_SMS_LOGIN_SPLASH == mDialogType) {
            mNormalLoginLayout.setVisibility(View.GONE);
            mSmsLoginLayout.setVisibility(View.VISIBLE);
            mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            mTitle.setText("电信用户绿色通道");
        } else {
            mNormalLoginLayout.setVisibility(View.VISIBLE);
            mSmsLoginLayout.setVisibility(View.GONE);
            mLoginOkBtn.setVisibility(View.GONE);
            mTitle.setGravity(Gravity.LEFT);
            mTitle.setText("手机号闪入，设置铃声更快捷");
            SoftInputManager.showSoftInput(mContext);
        }
        registerSMSReceiver();
    }
    
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
    
    /**
     * Notifies the listener only for this instance's own dialog, before the parent's cancel
     * handling runs.
     */
    public void onCancel(DialogInterface dialog) {
        if (dialog == mDialog) {
            if(mDismissListener != null){
                mDismissListener.onDismiss();
            }
        }
        super.onCancel(dialog);
    }
}
