/*
 * Logs in with an account of a given type and reports progress and outcome to a LoginListener.
 * login builds a LoginRequest and sends it through a private HttpRequestListener field. It stores
 * the context, account type and token for that listener's callbacks. Callbacks are posted to the
 * UI thread through the context, which must be an Activity. On success, onLoginSuccess fills the
 * shared App config, including the token as the login password, and saves it. It then notifies the
 * listener, sends BROADCAST_LOGIN and starts a business status query. cancelLogin cancels the
 * request and clears the listener.
 */
package com.iflytek.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.App;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.voiceshow.R;

import java.io.IOException;

/**
 * 登陆管理器，该类负责处理登陆界面与用户中心服务的业务逻辑交互
 */
public class LoginManager {

	/**
	 * Action of the broadcast sent after a successful login; BindManager sends the same action
	 * after a successful bind.
	 */
	public static final String BROADCAST_LOGIN = "broadcast_login";		
	public static final String BROADCAST_LOGOUT = "broadcast_logout";
	private LoginListener mListener;
	private Context mContext;
	private BaseRequestHandler mRequestHandler = null;
	private String mAcctype;
	/**
	 * Kept from login until success so onLoginSuccess can store it with setLoginPwd.
	 */
	private String mToken;

	/**
	 * 登陆监听
	 */
	public interface LoginListener {
		public void onStart();						//登陆开始
		public void onError();						//登陆存在异常
		public void onFailed(LoginResult result);			//登陆失败
		public void onSuccess(LoginResult result,String extra); //登陆成功
	}

	/**
	 * Unlike BindManager.bind there are no null checks; every argument goes straight into the
	 * request.
	 */
	public void login(Context context,String acctype,String account, String nickName,
			String headPath,String token,LoginListener listener) {
		mContext = context;
		mAcctype=acctype;
		//向服务器发起登陆请求
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setAccount(account);
		loginRequest.setAccType(acctype);
		loginRequest.setNickName(nickName);
		loginRequest.setHeadUrl(headPath);
		loginRequest.setFreetrial(context.getString(R.string.support_free_use));
		
		//保存密码
		mToken=token;
		loginRequest.setToken(token);
		// The member listener below, not this class, receives the response; the handle is kept
		// only for cancelLogin.
		mRequestHandler = HttpRequestInvoker.execute(loginRequest,mLoginHttpRequestListener, loginRequest.getPostContent(), context);
		mListener = listener;
		//回调
		if(mListener != null) {
			mListener.onStart();
		}
	}
	
	/**
	 * Both methods post to the UI thread, so listener calls and toasts never run on the HTTP
	 * callback thread.
	 */
	private HttpRequestListener mLoginHttpRequestListener = new HttpRequestListener() {

		@Override
		public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
			// Without a context set by login there is nothing to post to, so the error is dropped
			// silently.
			if(mContext!=null){
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mListener != null) {
							mListener.onError();
						}
						Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
					}
				});
			}

		}

		@Override
		public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
			 ((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null result counts as an error, the same as onHttpRequestError; a
					// non-success result goes to onFailed without the account type.
					if(result != null) {
						if(!result.requestSuccess()) {
							if(mListener != null) {
								mListener.onFailed((LoginResult)result);
							}
							
						} else {
							onLoginSuccess((LoginResult) result);
						}
					} else {
						if(mListener != null) {
							mListener.onError();
						}

						Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
					}
				}
			});

		}	
	};
	
	/**
	 * 处理登陆成功
	 * @param result 服务器返回的登陆结果
	 */
	private  void onLoginSuccess(LoginResult result) {
		// Writes into the config instance held by App; the in-memory changes stay even when the
		// save fails.
		ConfigInfo config = App.getInstance().getConfig();
		config.setAutoLogin(true);
		config.setUserBussnessInfo(result.getUserBussnessInfo());
		config.setAccountInfo(result.getAccountInfo());
		config.setFreeTips(result.getFreeTips());
		// Stores the token saved in login as the login password.
		config.setLoginPwd(mToken);
		App.getInstance().setNewConfigFlag(true);
		try {
			// A failed save is only printed; the listener call, broadcast and service call still
			// happen.
			ConfigInfo.save(mContext, config);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(mListener != null) {
			mListener.onSuccess(result, mAcctype);
		}

		Intent intent = new Intent(BROADCAST_LOGIN);
		mContext.sendBroadcast(intent);
		// Runs after the broadcast and after the listener has been told of the success.
		KuRingManagerService.startQueryBusinessStatus(mContext);
	}
	
	/**
	 * 取消登陆请求
	 */
	public void cancelLogin() {
		if(mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		mListener = null;
	}
}
