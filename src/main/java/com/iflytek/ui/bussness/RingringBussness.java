/*
 * Gets a ringtone downloaded after checking the user's account permissions. One path takes a ready
 * URL, runs the permission check, then asks the user in a dialog or hands the URL straight to the
 * download listener. The other sends a request behind a cancelable progress dialog; on success it
 * posts to the UI handler, which parses the URL with the set parser and passes it on. Failed
 * results map return codes to registration types, a one-shot bind-caller callback or an error tip.
 * mReqHandler, mWaitDialog and mContext are shared between the calls and the async callbacks.
 */
package com.iflytek.ui.bussness;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.BussnessPermission;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

/**
 * Serves as its own timeout, cancel and HTTP listener, so the progress dialog can abort the
 * request it covers.
 */
public class RingringBussness implements CustomProgressDialog.OnTimeoutListener,DialogInterface.OnCancelListener, HttpRequestListener{

	public static interface OnRingringBussnessListener
	{
		public void onDownloadLogin();
		
		public void onNeedRegRingtone(int type);
		
		public void onDownloadTipError(String error);
	}
	
	public static interface OnDownloadRingringListener
	{
		public void onDownloadRingring(String url);
	}
	
	/**
	 * Supplies the URL from a successful result; download by request does nothing when it is
	 * unset.
	 */
	public static interface OnParseUrlFromResult
	{
		public String parseUrlFromResult(BaseResult result);
	}
	
	public static interface OnBindCallerListener
	{
		public void onBindCaller();
	}
	
	private BaseRequestHandler mReqHandler;
	private OnRingringBussnessListener mListener = null;
	private OnBindCallerListener mBindCallerListener = null;
	private OnDownloadRingringListener mOnDownloadListener = null;
	private OnParseUrlFromResult mUrlParser = null;
	private CustomProgressDialog mWaitDialog;
	private Context mContext;
	/**
	 * Created with the object, so it posts to the Looper of the thread that constructed this
	 * instance.
	 */
	private Handler mUIHandler = new Handler();
	
	public RingringBussness()
	{
		mReqHandler = null;
	}
	
	public void setBindCallerListener(OnBindCallerListener listener)
	{
		mBindCallerListener = listener;
	}
	
	public void setListener(OnRingringBussnessListener listener)
	{
		mListener = listener;
	}
	
	public void setOnDownloadListener(OnDownloadRingringListener listener)
	{
		mOnDownloadListener = listener;
	}
	
	public void setUrlParser(OnParseUrlFromResult urlParser)
	{
		mUrlParser = urlParser;
	}
	
	protected void notifyNeedLogin()
	{
		if (mListener != null)
		{
			mListener.onDownloadLogin();
		}
	}

	protected void notifyNeedRegRingtone(int type)
	{
		if (mListener != null)
		{
			mListener.onNeedRegRingtone(type);
		}
	}
	
	protected void notifyTipError(String error)
	{
		if (mListener != null)
		{
			mListener.onDownloadTipError(error);
		}
	}
	
	/**
	 * Permission gate for a known URL: a missing permission object or zero permission goes
	 * straight to askDownload, and a negative one logs and stops. Otherwise OR 1 turns 2 into 3
	 * before the comparison with the status built from ring and DIY state; a negative status asks
	 * for login and a mismatch can ask for registration.
	 */
	public void download(Context c, String url)
	{
		mContext = c;
		ConfigInfo cfg = App.getInstance().getConfig();
		if (cfg != null)
		{
			BussnessPermission bussnessPermission = cfg.getBussnessPermission();
			if (bussnessPermission == null)
			{
				askDownload(c, url);
				return;
			}
			int downloadPermission = bussnessPermission.getDownloadRingingPermission();
			if (downloadPermission < 0)
			{
				IFlytekLog.e("fgtian", "RingringBussness: Config没有获取到权限");
				return;
			}
			else if (downloadPermission == 0)
			{
				askDownload(c, url);
				return;
			}
			
			downloadPermission = downloadPermission | 1;
			
			int ringSetableStatus = BussnessPermission.buildPermission(cfg.getRingStatus(), cfg.getDiyRingStatus());
			
			if (ringSetableStatus < 0)
			{
				notifyNeedLogin();
			}
			else if (downloadPermission != ringSetableStatus)
			{
				// When both services are needed, the type names what is missing: 1 when the status
				// passes the DIY check, 2 when it passes the ringtone check, otherwise 3.
				if (BussnessPermission.checkBothPermission(downloadPermission))
				{
					if (BussnessPermission.checkDiyRingPermission(ringSetableStatus))
					{
						notifyNeedRegRingtone(1);
					}
					else if (BussnessPermission.checkRingtonePermission(ringSetableStatus))
					{
						notifyNeedRegRingtone(2);
					}
					else
					{
						notifyNeedRegRingtone(3);
					}
				}
				else if (BussnessPermission.checkDiyRingPermission(downloadPermission) 
					&& !BussnessPermission.checkBothPermission(ringSetableStatus))
				{
					notifyNeedRegRingtone(2);
				}
				else if (BussnessPermission.checkRingtonePermission(downloadPermission) 
						&& !BussnessPermission.checkRingtonePermission(ringSetableStatus))
					{
						notifyNeedRegRingtone(1);
					}
				else
				{
					askDownload(c, url);
				}
			}
			else
			{
				askDownload(c, url);
			}
		}
		else
		{
			IFlytekLog.e("fgtian", "RingringBussness: Config is null");
		}
	}
	
	/**
	 * With a download listener set, the URL goes straight to it with no prompt; without one, a
	 * confirm dialog is shown and its OK button goes through doDownload.
	 */
	protected void askDownload(Context c, String url)
	{
		if (this.mOnDownloadListener == null)
		{
			CustomAskDialog dlg = new CustomAskDialog(c, "下    载", "你是否确定下载？", false);
			dlg.setListener(new CustomAskDialog.OnAskDlgListener() {
				
				@Override
				public void onClickOk() {
					doDownload(url);
				}
				
				@Override
				public void onClickCancel() {
					
				}
			});
			dlg.show();	
		}
		else
		{
			this.mOnDownloadListener.onDownloadRingring(url);
		}
	}
	
	protected void doDownload(String url)
	{
		if (this.mOnDownloadListener != null)
		{
			this.mOnDownloadListener.onDownloadRingring(url);
		}
	}
	
	public void download(Context c, BaseRequest request)
	{
		download(c, request, false);
	}
	
	/**
	 * needAuth false, as from the two-argument overload, or a missing permission object skips the
	 * check and fetches the URL at once. With the check, the rules match download(Context, String)
	 * but end in requestDownloadUrl. With no URL parser set nothing happens, and the config is
	 * never read.
	 */
	public void download(Context c, BaseRequest request, boolean needAuth)
	{
		mContext = c;
		
		if (mUrlParser == null)
		{
			return;
		}
		
		ConfigInfo cfg = App.getInstance().getConfig();
		if (cfg != null)
		{
			BussnessPermission bussnessPermission = cfg.getBussnessPermission();
			if (!needAuth || bussnessPermission == null)
			{
				requestDownloadUrl(c, request);
				return;
			}
			
			int downloadPermission = bussnessPermission.getDownloadRingingPermission();
			if (downloadPermission < 0)
			{
				IFlytekLog.e("fgtian", "RingringBussness: Config没有获取到权限");
				return;
			}
			else if (downloadPermission == 0)
			{
				requestDownloadUrl(c, request);
				return;
			}
			
			downloadPermission = downloadPermission | 1;
			
			int ringSetableStatus = BussnessPermission.buildPermission(cfg.getRingStatus(), cfg.getDiyRingStatus());
			
			if (ringSetableStatus < 0)
			{
				notifyNeedLogin();
			}
			else if (downloadPermission != ringSetableStatus)
			{
				if (BussnessPermission.checkBothPermission(downloadPermission))
				{
					if (BussnessPermission.checkDiyRingPermission(ringSetableStatus))
					{
						notifyNeedRegRingtone(1);
					}
					else if (BussnessPermission.checkRingtonePermission(ringSetableStatus))
					{
						notifyNeedRegRingtone(2);
					}
					else
					{
						notifyNeedRegRingtone(3);
					}
				}
				else if (BussnessPermission.checkDiyRingPermission(downloadPermission) 
					&& !BussnessPermission.checkBothPermission(ringSetableStatus))
				{
					notifyNeedRegRingtone(2);
				}
				else if (BussnessPermission.checkRingtonePermission(downloadPermission) 
						&& !BussnessPermission.checkRingtonePermission(ringSetableStatus))
					{
						notifyNeedRegRingtone(1);
					}
				else
				{
					requestDownloadUrl(c, request);
				}
			}
			else
			{
				requestDownloadUrl(c, request);
			}
		}
		else
		{
			IFlytekLog.e("fgtian", "RingringBussness: Config is null");
		}
	}
	
	/**
	 * The URL arrives later in onHttpRequestCompleted; the handle is kept so cancel and timeout
	 * can abort the request.
	 */
	private void requestDownloadUrl(Context c, BaseRequest request)
	{
		showWaitDialog(c);
		mReqHandler = HttpRequestInvoker.execute(
				request,
				this,
				request.getPostContent(),
				c);
	}
	
	protected void showWaitDialog(Context c)
	{
		mWaitDialog = new CustomProgressDialog(c);
		mWaitDialog.setOnTimeoutListener(this);
		mWaitDialog.setCancelable(true);
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.show();			
	}
	
	protected void dismissWaitDialog()
	{
		if (mWaitDialog != null && mWaitDialog.isShowing())
		{
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}		
	}
	/**
	 * Aborts the pending request, then reports a timeout through the stored context.
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int requestTypeId)
	{
		if (mReqHandler != null)
		{
			mReqHandler.cancel();
			mReqHandler = null;
		}
		notifyTipError(mContext.getString(R.string.network_timeout));
	}
	
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		if (mReqHandler != null)
		{
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}
	
	/**
	 * A null result is ignored. Failures dismiss the dialog at once, while success does so inside
	 * the posted runnable, so parsing and the download hand-off run on the handler's thread.
	 */
	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
		if (result == null)
		{
			return;
		}
		
		if (result.requestFailed())
		{
			dismissWaitDialog();
			String errorCode = result.getReturnCode();
			if ("7010".equalsIgnoreCase(errorCode))
			{
				notifyNeedRegRingtone(1);
			}
			else if ("7011".equalsIgnoreCase(errorCode))
			{
				notifyNeedRegRingtone(2);
			}
			else if ("7019".equalsIgnoreCase(errorCode))
			{
				notifyNeedRegRingtone(3);
			}
			else if ("1501".equalsIgnoreCase(errorCode))
			{
				//没有绑定caller
				if (mBindCallerListener != null)
				{
					mBindCallerListener.onBindCaller();
				}
				// Cleared after one use, so a later 1501 reaches no bind listener until one is set
				// again.
				mBindCallerListener = null;
			}
			else
			{
				notifyTipError(result.getReturnDesc());	
			}
		}
		else if (result.requestSuccess())
		{
			mUIHandler.post(new Runnable() {
				
				@Override
				public void run() {
					dismissWaitDialog();
					String url = mUrlParser.parseUrlFromResult(result);
					doDownload(url);
				}
			});
		}
	}
	/**
	 * Network errors dismiss the dialog and show a retry tip; each download call sets mContext
	 * before any request goes out.
	 */
	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId,
			String errorStr) {
		dismissWaitDialog();
		notifyTipError(mContext.getString(R.string.network_exception_retry_later));	
	}

}
