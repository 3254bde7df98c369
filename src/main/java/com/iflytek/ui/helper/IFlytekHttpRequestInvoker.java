/*
 * Runs a caller's request only once the runtime configuration is fresh. If the app reports the
 * config as new, the request goes out at once. Otherwise a config-load request is sent first with
 * this object as its listener, and the caller's request follows once the result is merged, saved
 * and checked for an upgrade. Every network handler started along the way is collected in one
 * IFlytekRequestHandler, so a single cancel stops them all. mReqCfgIndex counts config attempts: a
 * reported URL change causes one re-fetch, and a later failure or change falls back to the old
 * URL.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.os.Handler;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigInfoRequest;
import com.iflytek.ui.App;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IFlytekHttpRequestInvoker implements HttpRequestListener {
	
	/**
	 * Aggregate of all handlers started for the current execute; created lazily there and returned
	 * to the caller as its cancel handle.
	 */
	private IFlytekRequestHandler mReqHandler = null;
	/**
	 * Held weakly, so request() sends nothing once the caller's listener has been collected.
	 */
	private WeakReference<HttpRequestListener> mHttpListener;
	private BaseRequest mRequest;
	private Context mContext;
	/**
	 * Timeout offered through getTimeout; set to the default, or three times it when a config
	 * fetch must run first.
	 */
	private int mDefTimeout = 0;
	
	private WaitDialogHandler mDlgHandler = null;
	/**
	 * Config requests sent in this run: requestConfig raises it, so the first fetch sees 1 and a
	 * re-fetch after a URL change sees 2.
	 */
	private int mReqCfgIndex = 0;
	
	static public interface WaitDialogHandler {
		public void onShowWaitDialog();
		public void onDismissWaitDialog();
	}
	
	@Deprecated
	public IFlytekHttpRequestInvoker(WaitDialogHandler handler) {
		mDlgHandler = handler;
	}
	
	@Deprecated
	public BaseRequestHandler execute(final BaseRequest request, final HttpRequestListener listener,
			final String reqData, final Context context)
	{
		// Cancelling first stops the previous run's handlers, clears the old request and listener,
		// and resets the app's config-requesting flag.
		cancel();
		if (mReqHandler == null)
			mReqHandler = new IFlytekRequestHandler(this);
		mContext = context;
		mRequest = request;
		mHttpListener = new WeakReference<HttpRequestListener>(listener);
		mDefTimeout = CustomProgressDialog.getDefaultTimeout();
		boolean isNew = App.getInstance().isConfigIsNew();
		App.getInstance().isConfigRequesting();
		// the running config request state is not taken into account here
		boolean isRequesting = false;
		if (isNew) {
			IFlytekLog.e("liangma", "运行时配置已经完成，已经更新");
			request(false);
		} else {
			IFlytekLog.e("liangma", "运行时配置没有完成，没有更新");
			if (isRequesting) {
				App.getInstance().addRequest(this);
			} else {
				App.getInstance().setConfigRequesting(true);
				// Example: a default timeout of 20 becomes 60 while the config fetch precedes the
				// real request.
				mDefTimeout = CustomProgressDialog.getDefaultTimeout() * 3;
				// Reset so the increment in requestConfig makes this first fetch number 1.
				mReqCfgIndex = 0;
				requestConfig();
			}
		}
		return mReqHandler;
	}
	
	public void request() {
		request(true);
	}
	
	/**
	 * Sends the caller's request with the caller's listener, so its result never passes through
	 * this class; the handler is still recorded so cancel reaches it.
	 */
	private void request(boolean isShowDialog) {
		HttpRequestListener listener = mHttpListener.get();
		if (listener != null) {
			BaseRequestHandler requestHandler = 	HttpRequestInvoker.execute(mRequest, listener, mRequest.getPostContent(), mContext);
			mReqHandler.addRequestHandler(requestHandler);
			if (isShowDialog && mDlgHandler != null) 
				mDlgHandler.onShowWaitDialog();
		}
	}
	
	private void requestConfig() {
		// Cancels earlier handlers so that a re-fetch replaces the first config call rather than
		// running beside it.
		mReqHandler.cancel();
		mReqCfgIndex++;
		LoadConfigInfoRequest req = new LoadConfigInfoRequest();
		// Caller, password and user id come from the config currently held by the app.
		ConfigInfo ci = App.getInstance().getConfig();
        req.setDownfrom(MyApplication.downfrom);
        req.setLoginCaller(ci.getCaller());
        req.setLoginPwd(ci.getLoginPwd());
        req.setUserId(ci.getUserId());
        req.setFreetrial(mContext.getString(R.string.support_free_use));
        req.setFreeflow(mContext.getString(R.string.support_free_flow));
		// This object is the listener, so the config result arrives in onHttpRequestCompleted.
		BaseRequestHandler rh = HttpRequestInvoker.execute(req, this, req.getPostContent(), mContext);
		mReqHandler.addRequestHandler(rh);
	}
	
	public int getTimeout() {
		return mDefTimeout;
	}
	
	public void cancel() {
		if (mReqHandler != null)
			mReqHandler.cancel();
 		mRequest = null;
		mHttpListener = null;
		App.getInstance().setConfigRequesting(false);
	}
	
	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
		// Posted to mUIHandler, which is bound to the thread that created this object, so merging
		// and follow-up calls run there.
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (result != null) {
					if (result.requestSuccess()) {
						ConfigInfo ci = App.getInstance().getConfig();
						// Results reaching this method come from requestConfig, the only shown
						// call that passes this object as listener, so the result is a ConfigInfo.
						ConfigInfo cr = (ConfigInfo)result;
						ci.mergeConfig(cr);
						App.getInstance().setNewConfigFlag(true);
						// Trace: first fetch (index 1) reports a URL change, so requestConfig runs
						// again and sets index 2. That second result always takes the else branch,
						// even if it reports another change.
						if (ci.isUrlChanged() && mReqCfgIndex <= 1) {
							requestConfig();
							ci.setUrlChanged(false);
							notifyLogin(ci);
						} else {
							App.getInstance().setConfigRequesting(false);
							// After a retry that reports yet another URL change, that change is not
							// followed and the stored URL goes back to the old one.
							if (mReqCfgIndex > 1 && ci.isUrlChanged()) {
								ci.resetToOldUrl();
								ci.setUrlChanged(false);
							}
							saveConfig(ci);
							App.getInstance().notifyConfigRequestResultStatus(true);
							// A true result means the upgrade flow has taken over, so the caller's
							// request is not sent and only the wait dialog is dismissed.
							if (!handleUpgrate(cr)) {
								request(false);
							} else {
								if (mDlgHandler != null)
									mDlgHandler.onDismissWaitDialog();	
							}
							notifyLogin(ci);
						}
					} else {
						App.getInstance().setConfigRequesting(false);
						// The server answered but refused; its return code is passed as the error
						// text.
						onCfgReqFailed(-1, 0, result.getReturnCode());
					}
				} else {
					App.getInstance().setConfigRequesting(false);
					onHttpRequestError(-1, 0, "");
				}
			}
		});
	}
	
	private Handler mUIHandler = new Handler();

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		// The type id reported to the caller is taken from mRequest, not from the config call that
		// failed.
		onCfgReqFailed(errorCode, mRequest.getRequestTypeId(), err);
	}
	
	private void onCfgReqFailed(final int errorCode, final int requestTypeId, final String err) {
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				App.getInstance().setConfigRequesting(false);
				// A failed first fetch is reported to the caller's listener. A failed re-fetch
				// instead restores the old URL and continues as a success with the merged config.
				if (mReqCfgIndex == 1) {
					App.getInstance().notifyConfigRequestResultStatus(false);
					HttpRequestListener l = mHttpListener.get();
					if (l != null) {
						l.onHttpRequestError(errorCode, mRequest.getRequestTypeId(), err);
					}
				} else {
					ConfigInfo ci = App.getInstance().getConfig();
					ci.resetToOldUrl();
					ci.setUrlChanged(false);
					App.getInstance().setNewConfigFlag(true);
					saveConfig(ci);
					App.getInstance().notifyConfigRequestResultStatus(true);
					if (!handleUpgrate(ci)) {
						request(false);
					} else {
						if (mDlgHandler != null)
							mDlgHandler.onDismissWaitDialog();	
					}
				}
			}
		});
	}
	
	/**
	 * Returns false when no upgrade applies or when the caller's request does not handle upgrades;
	 * in that case the type is only saved, so the caller's request still goes out.
	 */
	private boolean handleUpgrate(ConfigInfo info) {
		boolean handled = false;
		String flag = info.getNeedupdate();
		// needupdate must be blank or an integer, blanks around it aside; any other text makes
		// parseInt throw. Only 1 and 2 start an upgrade.
		if (flag != null && flag.trim().length() > 0) {
			int updateFlag = Integer.parseInt(flag.trim());
			if (updateFlag == 1 || updateFlag == 2) {
				if (mRequest != null && !mRequest.getHandleUpgrate()) {
					App.getInstance().saveUpgrateType(updateFlag);
				} else {
					handled = App.getInstance().handleUpgrate(updateFlag, this);
				}
			}
		} 
		return handled;
	}
	
	private void saveConfig(ConfigInfo info) {
		try {
			// A save failure is only printed; the merged config stays in memory and the flow
			// continues.
			ConfigInfo.save(mContext, info);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Called from outside this class with the outcome of a config load: ok sends the caller's
	 * request without a dialog, otherwise the failure path runs.
	 */
	public void onConfigComplete(boolean ok) {
		if (ok) {
			request(false);
		} else {
			onCfgReqFailed(-1, mRequest.getRequestTypeId(), "");
		}
	}
	
	private void notifyLogin(ConfigInfo ci) {
        // Ring status is queried only for a logged-in user and when a context was set by execute.
        if (ci.isLogin() && mContext != null) {
            KuRingManagerService.queryUserRingStatus(mContext);
        }
	}
	
	/**
	 * Never performs a request itself, so getUrl and parseResult throw; it only fans a cancel out
	 * to the handlers it holds.
	 */
	public static class IFlytekRequestHandler extends BaseRequestHandler {
		
		IFlytekHttpRequestInvoker mInvoker = null;
		
		public IFlytekRequestHandler(IFlytekHttpRequestInvoker invoker) {
			mInvoker = invoker;
		}

		@Override
		protected String getUrl(BaseRequest request, String requestTime,
				boolean isEncrypt, boolean isZipped) {
			throw new IllegalArgumentException("不能使用");
		}

		@Override
		protected BaseResult parseResult(ByteArrayOutputStream btOut) {
			throw new IllegalArgumentException("不能使用");
		}
	
		private List<BaseRequestHandler> mHandlerList = new ArrayList<BaseRequestHandler>();
		public void addRequestHandler(BaseRequestHandler handler) {
			mHandlerList.add(handler);
		}
		
		@Override
		public void cancel() {
			super.cancel();
			// Also drops the invoker from the app's waiting list before cancelling the child
			// handlers.
			App.getInstance().removeRequest(mInvoker);
			if (mHandlerList != null) {
				int size = mHandlerList.size();
				for (int i = 0; i < size; ++i) {
					BaseRequestHandler h = mHandlerList.get(i);
					if (h != null)
					h.cancel();
				}
				// Cleared so a later cancel does not cancel the same handlers again.
				mHandlerList.clear();
			}
		}
	}
}
