/*
 * Drives the server side of a user-made ringtone: it opens the DIY ring service, with an optional
 * confirm dialog. It also gates the upload of a recorded ring on account permissions. Finally, it
 * sends a save request, which for an order is first stamped with server time. open and saveDiyRing
 * store the Context, show a progress dialog and fire a request through HttpRequestInvoker with
 * this object as listener. onHttpRequestCompleted then routes the result to the registered
 * listeners by request type id and return code. mReqHandler, mWaitDialog, mRequest and mContext
 * are shared between the entry calls and the async callbacks, and each new call overwrites them.
 */
package com.iflytek.ui.bussness;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.gettime.GetSysTimeRequest;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.BussnessPermission;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

/**
 * Serves as its own progress-dialog timeout listener, cancel listener and HTTP listener, so a
 * timeout or a user cancel can abort the request it started.
 */
public class DiyRingtoneBussness implements CustomProgressDialog.OnTimeoutListener,DialogInterface.OnCancelListener, HttpRequestListener{

	public static final String TAG = "bussness";
	
	/**
	 * Callbacks to the screen that uses this class; each notify helper forwards only when a
	 * listener is set, so with none the results are dropped.
	 */
	public static interface OnDiyRingtoneBussnessListener
	{
		public void onStartUpload(String filepath);
		
		public void onDiyRingtoneSuccess(int requesetTypeId, BaseRequest request, BaseResult result);
		
		public void onDiyNeedLogin(String loginType);
		
		/**
		 * type is 1, 2 or 3, chosen either by the permission check in saveRecordRing or by return
		 * codes 7010, 7011 and 7019 in onHttpRequestCompleted.
		 */
		public void onNeedRegRingtoneUser(int type ,String tip);
		
		public void onDiyTipError(String error);
	}
	
	/**
	 * Receives a failed result whose return code is 5014; when unset, that code falls through to
	 * the not-supported check and then the generic error branch.
	 */
	public static interface OnOpenDiyRingBLIWaitListener
	{
		public void onOpenDiyRingBLIWait(int requesetTypeId, BaseRequest request, BaseResult result);
	}
	
	private OnDiyRingtoneBussnessListener mListener;
	private OnOpenDiyRingBLIWaitListener mOpenDiyWaitListener;
	/**
	 * Handle of the request in flight, kept so onCancel can abort it; every execute replaces it.
	 */
	private BaseRequestHandler mReqHandler = null;
	private CustomProgressDialog mWaitDialog;
	private RingtoneBussness.OnBussnessNotAvailableListener mNotAvalListener;
	/**
	 * Save request held across the system-time round trip so the second step can stamp it and send
	 * it; it is also passed to success callbacks.
	 */
	private BaseOrderRingRequest mRequest = null;
	/**
	 * Set by doOpen, saveRecordRing and saveDiyRing; the async callbacks read strings through it.
	 */
	private Context mContext;
	private AskDialog mConfirmDialog = null;
	
	public void setListener(OnDiyRingtoneBussnessListener listener)
	{
		mListener = listener;
	}
	
	public void setOnNotAvailableListener(RingtoneBussness.OnBussnessNotAvailableListener listener)
	{
		mNotAvalListener = listener;
	}
	
	public void setOnOpenWaitListener(OnOpenDiyRingBLIWaitListener listener)
	{
		mOpenDiyWaitListener = listener;
	}
	
	public Context getContext()
	{
		return mContext;
	}
	
	/**
	 * Returns with no callback when caller is null or blank or the config is missing. Without
	 * required confirmation every type is sent at once. With confirmation, types 3 and 2 build
	 * their own title and message and the request goes out only from the dialog's confirm button;
	 * any other type returns silently.
	 */
	public void open(final Context c, final String caller, final String rcode, final int type, final String feeType, final String scene)
	{
		ConfigInfo cfg = App.getInstance().getConfig();
		if (caller == null || "".equals(caller.trim()) || cfg == null)
		{
			return;
		}
		
		if (!cfg.isNeedRingConfirm())
		{
			doOpen(c, caller, rcode, type, feeType, scene);
			return;
		}
		
		String title = null;
		String message = null;
		// Type 3 text names both the ring service and the business, each chosen by the account's
		// operator type.
		if (type == 3)
		{
			String bussinessName = getBusinessName(c);
			String coloringStr = getColoringStr(c);
			title = String.format(c.getString(R.string.confirm_open_both_ring_title), coloringStr, bussinessName);
			message = String.format(c.getString(R.string.ask_confirm_open_both_ring_message), coloringStr, bussinessName);
		}
		else if (type == 2)
		{
			title = String.format(c.getString(R.string.confirm_opendiyring_title), getBusinessName(c));
			message = String.format(c.getString(R.string.ask_confirm_opendiyring_message), getBusinessName(c));
		}
		else
		{
			return;
		}
			
		mConfirmDialog = new AskDialog(c, title, message);
		// Cancel does nothing, so declining leaves no request and no callback; mContext is only
		// set once confirm reaches doOpen.
		mConfirmDialog.setListener(new AskDialog.OnAskDialogClickListener() {
			
			@Override
			public void onAskDialogConfirm() {
				doOpen(c, caller, rcode, type, feeType, scene);
			}
			
			@Override
			public void onAskDialogCancel() {
				
				
			}
		});
		
		mConfirmDialog.show();
		
		
	}
	
	/**
	 * Builds an OpenRingRequest from the arguments and sends it behind a progress dialog that
	 * cannot be cancelled and gets timeout 0; the answer arrives in onHttpRequestCompleted.
	 */
	private void doOpen(Context c, String caller, String rcode, int type, String feeType, String scene)
	{
		mContext = c;
		
		OpenRingRequest request = new OpenRingRequest();
		request.setCaller(caller);
		request.setRandomCode(rcode);
		request.setRegisterType(type);
		request.setFeeType(feeType);
		request.setScene(scene);
		
		showWaitDialog(c, false, 0);
		
		// execute the request
		mReqHandler = HttpRequestInvoker.execute(
				request,
				this,
				request.getPostContent(),
				c);	
	}
	
	/**
	 * Decides whether a recorded ring may be uploaded. A negative save permission logs and stops,
	 * and zero uploads at once. Otherwise the permission is compared with a status built from the
	 * ring and DIY-ring state, and a mismatch can lead to a login or registration callback
	 * instead. Uploading here only hands the path to onStartUpload; no request is sent.
	 */
	public void saveRecordRing(Context c, String filepath)
	{
		mContext = c;
		
		ConfigInfo cfg = App.getInstance().getConfig();
		if (cfg != null)
		{
			BussnessPermission bussnessPermission = cfg.getBussnessPermission();
			int downloadPermission = bussnessPermission.getSaveRingPermission();
			if (downloadPermission < 0)
			{
				IFlytekLog.e("fgtian", "RingringBussness: Config没有获取到权限");
				return;
			}
			else if (downloadPermission == 0)
			{
				doUpload(c, filepath);
				return;
			}
			// OR with 1 forces the lowest bit on before the comparison, so a permission of 2
			// becomes 3 and 1 stays 1.
			downloadPermission = downloadPermission | 1;
			
			int ringSetableStatus = BussnessPermission.buildPermission(cfg.getRingStatus(), cfg.getDiyRingStatus());
			
			// A negative built status means the user has to log in first.
			if (ringSetableStatus < 0)
			{
				notifyOnDiyNeedLogin(cfg.getLoginType());
			}
			else if (downloadPermission != ringSetableStatus)
			{
				// When the permission needs both services, the type names what the status lacks: 1
				// if the status passes the DIY check, 2 if it passes the ringtone check, else 3
				// with a tip naming both.
				if (BussnessPermission.checkBothPermission(downloadPermission))
				{
					if (BussnessPermission.checkDiyRingPermission(ringSetableStatus))
					{
						notifyOnNeedRegRingtoneUser(1, null);
					}
					else if (BussnessPermission.checkRingtonePermission(ringSetableStatus))
					{
						notifyOnNeedRegRingtoneUser(2, null);
					}
					else
					{
						String tip = String.format(mContext.getString(R.string.need_open_xx_bussness), this.getBusinessName(mContext), getColoringStr(mContext));
						notifyOnNeedRegRingtoneUser(3, tip);
					}
				}
				else if (BussnessPermission.checkDiyRingPermission(downloadPermission) 
					&& !BussnessPermission.checkBothPermission(ringSetableStatus))
				{
					notifyOnNeedRegRingtoneUser(2, null);
				}
				else if (BussnessPermission.checkRingtonePermission(downloadPermission) 
						&& !BussnessPermission.checkRingtonePermission(ringSetableStatus))
					{
						notifyOnNeedRegRingtoneUser(1, null);
					}
				else
				{
					doUpload(c, filepath);
				}
			}
			else
			{
				doUpload(c, filepath);
			}
		}
		else
		{
			IFlytekLog.e("fgtian", "RingringBussness: Config is null");
		}
	}
	
	/**
	 * Its result comes back as type id 114, which triggers sending the held mRequest.
	 */
	protected void requestSysTime(Context c)
	{
		GetSysTimeRequest request = new GetSysTimeRequest();
		
		mReqHandler = HttpRequestInvoker.execute(
				request,
				this,
				request.getPostContent(),
				c);		
	}
	
	protected void doUpload(Context c, String filepath)
	{
		if (mListener != null)
		{
			mListener.onStartUpload(filepath);
		}
	}
	
	public BaseOrderRingRequest getRingRequest()
	{
		return mRequest;
	}
	
	/**
	 * Returns -1 only when the config is null and 0 otherwise, even when a missing caller triggers
	 * the login callback, so later outcomes reach the caller only through the listener. The dialog
	 * is cancelable and gets twice the default timeout because an order request makes two round
	 * trips under this one dialog.
	 */
	public int saveDiyRing(Context c, BaseOrderRingRequest request)
	{
		int result = 0;
		mContext = c;
		
		ConfigInfo cfg = App.getInstance().getConfig();
		if (cfg != null)
		{
			String caller = cfg.getCaller();
			if (caller == null || caller.trim().length() <= 0)
			{
				notifyOnDiyNeedLogin(cfg.getLoginType());
				return result;
			}
			
			showWaitDialog(c, true, CustomProgressDialog.getDefaultTimeout() * 2);
			// Must be set before requestSysTime, since the time callback reads it to stamp and
			// send the save.
			mRequest = request;
			if (request.isOrderRing())
			{
				IFlytekLog.e(TAG, "请求系统时间接口");
				requestSysTime(c);
			}
			else
			{
				// execute the request
				mReqHandler = HttpRequestInvoker.execute(
						request,
						this,
						request.getPostContent(),
						c);	
			}
		}
		else
		{
			IFlytekLog.e("fgtian", "config为null");
			result = -1;
		}
		
		return result;
	}
	
	/**
	 * Dismisses the wait dialog for every response except id 114, whose dialog stays up for the
	 * chained save. Success for 104 reports with no request, and 114 stamps mRequest with server
	 * time and sends it. Any other success reports with mRequest. Failures map return codes to a
	 * registration type, the open-wait listener or the not-available listener. Only id 104 falls
	 * back to a generic error; other failing ids get no callback.
	 */
	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestTypeId) 
	{
		
		if (114 != requestTypeId)
		{
			dismissWaitDialog();
		}
		
		if (result != null)
		{
			if (result.requestSuccess())
			{
				if (104 == requestTypeId)
				{
					notifyOnDiyRingtoneSuccess(requestTypeId, null, result);
				}
				else if(114 == requestTypeId)
				{
					IFlytekLog.e(TAG, "请求系统时间接口成功");
					GetSysTimeResult gr = (GetSysTimeResult) result;
					mRequest.setTime(gr.getSysTime());
					IFlytekLog.e(TAG, "请求保存彩铃接口");
					mReqHandler = HttpRequestInvoker.execute(
							mRequest,
							this,
							mRequest.getPostContent(),
							mContext);
				}
				else
				{
					notifyOnDiyRingtoneSuccess(requestTypeId, mRequest, result);
				}
			}
			else
			{
				String retCode = result.getReturnCode();
				String tip = result.getReturnDesc();
				if ("7010".equalsIgnoreCase(retCode))
				{
					notifyOnNeedRegRingtoneUser(1, tip);
				}
				else if ("7011".equalsIgnoreCase(retCode))
				{
					notifyOnNeedRegRingtoneUser(2, tip);
				}
				else if ("7019".equalsIgnoreCase(retCode))
				{
					notifyOnNeedRegRingtoneUser(3, tip);
				}
				else if (mOpenDiyWaitListener!=null&&"5014".equalsIgnoreCase(retCode))
				{
					mOpenDiyWaitListener.onOpenDiyRingBLIWait(requestTypeId, mRequest, result);
				}
				else if (Const.isNotSupportted(retCode) && mNotAvalListener != null)
				{
					mNotAvalListener.onBussnessNotAvailable();
				}
				else
				{
					if (104 == requestTypeId)
					{
						notifyOnDiyTipError(mContext.getString(R.string.open_diyring_failed));
					}
				}
			}
		}
		
	}

	/**
	 * Any network error ends the operation with the same retry message, read through the stored
	 * mContext.
	 */
	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		dismissWaitDialog();
		notifyOnDiyTipError(mContext.getString(R.string.network_exception_retry_later));
	}

	/**
	 * Runs when the user cancels the progress dialog, which only saveDiyRing makes cancelable, and
	 * from onTimeout; clearing the handle makes a second call do nothing.
	 */
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		if (mReqHandler != null)
		{
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}
	
	protected void notifyOnDiyRingtoneSuccess(int requesetTypeId, BaseRequest request, BaseResult result)
	{
		if (mListener != null)
		{
			mListener.onDiyRingtoneSuccess(requesetTypeId, request, result);
		}
	}
	
	protected void notifyOnDiyNeedLogin(String loginTpye)
	{
		if (mListener != null)
		{
			mListener.onDiyNeedLogin(loginTpye);
		}
	}

	protected void notifyOnNeedRegRingtoneUser(int type, String tip)
	{
		if (mListener != null)
		{
			mListener.onNeedRegRingtoneUser(type, null);
		}
	}
	
	protected void notifyOnDiyTipError(String error)
	{
		if (mListener != null)
		{
			mListener.onDiyTipError(error);
		}
	}
	
	/**
	 * A non-cancelable dialog gets no cancel listener, so its request ends only by response, error
	 * or timeout.
	 */
	protected void showWaitDialog(Context c, boolean cancelable, int timeout)
	{
		mWaitDialog = new CustomProgressDialog(c, timeout);
		mWaitDialog.setOnTimeoutListener(this);
		mWaitDialog.setCancelable(cancelable);
		if (cancelable)
		{
			mWaitDialog.setOnCancelListener(this);
		}
		mWaitDialog.show();			
	}
	
	/**
	 * Only a showing dialog is dismissed and cleared; a reference to one that is not showing is
	 * left in place.
	 */
	protected void dismissWaitDialog()
	{
		if (mWaitDialog != null && mWaitDialog.isShowing())
		{
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}		
	}

	/**
	 * Aborts the request through onCancel before dismissing, then reports the timeout using the
	 * stored context.
	 */
	@Override
	public void onTimeout(CustomProgressDialog dlg, int requestTypeId)
	{
		onCancel(mWaitDialog);
		dismissWaitDialog();
		notifyOnDiyTipError(getContext().getString(R.string.network_timeout));
	}
	
	/**
	 * Starts from the generic business name and switches to the alternate one when the account's
	 * mOptType is 2; a missing config or account keeps the default.
	 */
	private String getBusinessName(Context c)
	{
		String businessName = c.getString(R.string.business_name);
		
		ConfigInfo cfg = App.getInstance().getConfig();
		if (cfg != null)
		{
			AccountInfo accountInfo = cfg.getAccountInfo();
			if (accountInfo != null && accountInfo.mOptType == 2)
			{
				businessName = c.getString(R.string.unicom_business_name);
			}
		}
		
		return businessName;
	}
	
	/**
	 * Same operator-type rule as getBusinessName, choosing between the ring and xuanling strings.
	 */
	public String getColoringStr(Context c)
	{
		String businessName = c.getString(R.string.ring);
		
		ConfigInfo cfg = App.getInstance().getConfig();
		if (cfg != null)
		{
			AccountInfo accountInfo = cfg.getAccountInfo();
			if (accountInfo != null && accountInfo.mOptType == 2)
			{
				businessName = c.getString(R.string.xuanling);
			}
		}
		
		return businessName;
	}
}
