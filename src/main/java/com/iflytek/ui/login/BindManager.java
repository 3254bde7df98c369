/*
 * Sends a request that binds a phone number to an account of a given type, then reports progress
 * and outcome to a BindListener. bind stores the context, account type and listener in fields, and
 * both HTTP callbacks read them later. Results are posted to the UI thread through the context, so
 * that context must be an Activity. A successful result updates and saves the shared App config,
 * notifies the listener, broadcasts LoginManager.BROADCAST_LOGIN and starts a business status
 * query. cancelBind cancels the pending request and drops the listener.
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
import com.iflytek.http.protocol.bindaccount.BindRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.App;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.voiceshow.R;

import java.io.IOException;

/** 
 *
 * 绑定帐号的管理类，该类负责处理绑定页面与绑定服务之间的逻辑关系   
 */

 
public class BindManager implements HttpRequestListener{
	public interface BindListener {
		public void onBindAccountChanged();
		public void onStart();						//绑定开始
		public void onError();						//绑定存在异常
		public void onFailed(LoginResult result,String acctype);			//绑定失败
		public void onSuccess(LoginResult result,String extra); //绑定成功		
	}

	private Context mContext;
	private BindListener mListener;
	private BaseRequestHandler mRequestHandler = null;
	private String mAcctype;

	public void bind(Context context,String phoneNum, String token, String acctype, String account, String nickName, String headPath, String msgCode, BindListener listener) {
 		// Returns without sending anything or calling onStart when any of these four is null;
 		// nickName, headPath and msgCode are passed on even if null.
 		if(phoneNum == null || acctype== null || account == null || token == null) {
			return;
		}
		mAcctype=acctype;
		mContext=context;
		// The request also carries the localized support_free_use string resource.
		BindRequest request = new BindRequest(phoneNum, token, acctype, account, nickName, headPath, msgCode,context.getString(R.string.support_free_use));
		//以post方式向服务器发起绑定请求
 		mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), context);
		// The listener is stored after the request is dispatched; the callbacks read mListener
		// only when their posted Runnable runs.
		mListener = listener;
		/*
			开始绑定
		*/
		if(mListener != null) {
			mListener.onStart();
		}
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
		 ((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null result is handled like a transport error (onError plus toast); a
				// non-success result goes to onFailed with the stored account type; success goes
				// to onBindSuccess.
				if(result != null) {
					if(!result.requestSuccess()) {
						if(mListener != null) {
							mListener.onFailed((LoginResult)result, mAcctype);
						}
						
					} else {
						//绑定成功
						onBindSuccess((LoginResult) result);
					}
				} else {
					/*
						绑定请求异常
					*/
					if(mListener != null) {
						mListener.onError();
					}
					Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();

				}
			}
		});

	}

	/**
	 * errorCode and err are ignored; every transport error gives the same onError call and retry
	 * toast.
	 */
	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		 ((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//绑定请求异常时
				if(mListener != null) {
					mListener.onError();
				}
				Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 绑定成功时发生的行为
	 */
	private  void onBindSuccess(LoginResult result) {
		// Mutates the config object held by App, so other readers see the new account data even if
		// the save below fails.
		ConfigInfo config = App.getInstance().getConfig();
		config.setAutoLogin(true);
		config.setUserBussnessInfo(result.getUserBussnessInfo());
		config.setAccountInfo(result.getAccountInfo());
		config.setFreeTips(result.getFreeTips());
		App.getInstance().setNewConfigFlag(true);
		try {
			// An IOException is only printed, and the listener, broadcast and service call below
			// still run.
			ConfigInfo.save(mContext, config);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//回调
		if(mListener != null) {
			mListener.onSuccess(result, mAcctype);
		}
		//发送登入的广播
		Intent intent = new Intent(LoginManager.BROADCAST_LOGIN);
		// This is the same action LoginManager sends on login, so receivers get no separate bind
		// event.
		mContext.sendBroadcast(intent);
		KuRingManagerService.startQueryBusinessStatus(mContext);
	}
	
	/**
	 * Any callback still delivered after this finds a null listener but still shows the toast, or
	 * on success still saves the config and broadcasts.
	 */
	public void cancelBind() {
		if(mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		mListener = null;
	}
}
