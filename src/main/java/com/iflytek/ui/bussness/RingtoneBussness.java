/*
 * Opens the ring service for a phone number and orders ringtones over HTTP, reporting every
 * outcome to an OnRingtoneBussnessListener. open may ask for confirmation first, then doOpen sends
 * the open request directly. order and orderNormalColorRing store a BaseOrderRingRequest in
 * mRequest and request the server time first; onHttpRequestCompleted stamps that time onto
 * mRequest and only then sends the order. Each send behind the wait dialog also posts a 30-second
 * TIME_OUT_FLAG message to mHandler, which the completion, error and cancel paths remove. One
 * instance holds a single request handle, context, wait dialog and task type, so a second
 * operation started on the same instance overwrites the first one's state.
 */
package com.iflytek.ui.bussness;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.CacheHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.PleaseCallOpenColorringDialog;
import com.iflytek.control.dialog.SetDiyColorringTipDialog;
import com.iflytek.control.dialog.SetNormalColorringTipDialog;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.gettime.GetSysTimeRequest;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.App;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.KuringBgHttpRequestManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.NotifyManager;
import com.iflytek.ui.helper.ClientVersion;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

/**
 * <h1>操作彩铃操作类</h1>
 * 
 */
public class RingtoneBussness implements CustomProgressDialog.OnTimeoutListener, DialogInterface.OnCancelListener,
        HttpRequestListener {
    /**
     * Type codes passed to onOrderRingtoneSuccess: DIY order results and return code 7021 report
     * 0, request type 162 reports 1, request type 214 reports 2.
     */
    public static int COLORRING_TYPE_DIYRING = 0;
    public static int COLORRING_TYPE_OPTRING = 1;
    public static int COLORRING_TYPE_MIGURING = 2;
    private OnRingtoneBussnessListener mListener = null;
    private OnBussnessNotAvailableListener mNotAvalListener;
    /**
     * Handle of the request in flight; each execute call overwrites it and cancel() aborts and
     * clears it.
     */
    private BaseRequestHandler mReqHandler = null;
    private Context mContext;
    private CustomProgressDialog mWaitDialog;
    /**
     * Order request kept across the server-time round trip: set by order and orderNormalColorRing,
     * then filled with the time and sent when request type 114 completes.
     */
    private BaseOrderRingRequest mRequest = null;
    /**
     * Turned off by setWaitDlg and never turned back on in this class; while off,
     * dismissWaitDialog only makes the supplied dialog cancelable and leaves hiding it to its
     * owner.
     */
    private boolean mCanDismissDlg = true;
    private static final int TIME_OUT_FLAG = 0;
    /**
     * "1" for DIY orders and "2" for operator orders; handed back to the listener in the
     * registration and free-activity-expiry callbacks.
     */
    private String mTaskType;

    /* 请求超时处理 */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only TIME_OUT_FLAG is acted on; it arrives 30 seconds after a send unless a
            // completion, an error or onCancel removed it first.
            switch (msg.what) {
                case TIME_OUT_FLAG:
                    timeOut();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * <p>
     * 开通彩铃功能
     * </p>
     * 
     * @param c 上下文
     * @param caller 手机号
     * @param rcode 短信随机码
     */
    public void open(final Context c, final String caller, final String rcode) {
        ConfigInfo config = App.getInstance().getConfig();
        // A null or blank caller, or config that has not loaded, ends the call silently with no
        // listener callback.
        if (caller == null || "".equals(caller.trim())) {
            return;
        }
        if (config == null) {
            return;
        }

        if (config.isNeedRingConfirm()) {
            // 配置信息允许才弹出确认框
            String title = String.format(c.getString(R.string.confirm_openring_title), getColoringStr(c));
            String message = String.format(c.getString(R.string.ask_confirm_openring_message), getColoringStr(c));
            mConfirmDialog = new AskDialog(c, title, message);
            mConfirmDialog.setListener(new AskDialog.OnAskDialogClickListener() {
                @Override
                public void onAskDialogConfirm() {
                    doOpen(c, caller, rcode);
                }

                // Cancelling the confirmation sends no request and notifies no one.
                @Override
                public void onAskDialogCancel() {

                }
            });
            mConfirmDialog.show();
        } else {
            doOpen(c, caller, rcode);
        }
    }

    private AskDialog mConfirmDialog;

    /**
     * Sends the open request without the server-time step; its result comes back as request type
     * 104. mContext is set here because the timeout and result handlers read strings from it.
     */
    private void doOpen(final Context c, final String caller, final String rcode) {
        mContext = c;
        OpenRingRequest request = new OpenRingRequest();
        request.setCaller(caller);
        request.setRandomCode(rcode);
        request.setRegisterType(1);
        request.setScene(MyApplication.getInstance().getCurScene());
        // The dialog is not cancelable and gets no cancel listener, so only a response, an error
        // or the 30-second message ends the wait.
        showWaitDialog(c, false);
        mHandler.sendEmptyMessageDelayed(TIME_OUT_FLAG, 30 * 1000);
        mReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), c);
    }

    /**
     * Operator-ring order: records the request and task type "2", then shows the wait dialog, arms
     * the timeout and requests the server time, either immediately or after the user confirms
     * SetNormalColorringTipDialog. The order itself goes out only when the time arrives. A null
     * config returns after the fields are set, with no feedback.
     */
    public void orderNormalColorRing(final Context c, BaseOrderRingRequest request, final String ringName,
            final String optName, final String fee, final String deadLine, String suitName, boolean showDlg) {
        mContext = c;
        mRequest = request;
        mTaskType = "2";

        ConfigInfo config = App.getInstance().getConfig();
        if (config == null) {
            IFlytekLog.e("fgtian", "Config is null");
            return;
        }

        if (showDlg) {
            // 需要时先弹出确认框
            SetNormalColorringTipDialog dlg = new SetNormalColorringTipDialog(c, ringName, optName, fee, deadLine,
                    suitName, new SetNormalColorringTipDialog.OnSetNormalColorRingListener() {

                        @Override
                        public void onSetNormalCROK() {
                            showWaitDialog(mContext, false);
                            mHandler.sendEmptyMessageDelayed(TIME_OUT_FLAG, 30 * 1000);
                            requestSysTime(c);
                            if (mListener != null) {
                                // The listener hears "2" only after the time request has started,
                                // so a listener that reacts here sees the wait dialog already
                                // showing.
                                mListener.onSetColorring("2");
                            }
                        }

                        @Override
                        public void onCancelSet() {
                            if (mListener != null) {
                                mListener.onCancelSet("2");
                            }
                        }

                    });
            dlg.show();

        } else {
            showWaitDialog(mContext, false);
            mHandler.sendEmptyMessageDelayed(TIME_OUT_FLAG, 30 * 1000);
            requestSysTime(c);
        }

    }

    /**
     * <p>
     * 设置个性化彩铃
     * </p>
     * 
     * @param c
     * @param request
     * @param ringName
     * @param isUnCheck
     * @param suitName
     * @param showDlg
     */
    public void order(final Context c, BaseOrderRingRequest request, final String ringName, boolean isUnCheck,
            String suitName, boolean showDlg) {
        // Same two-step flow as orderNormalColorRing, but for DIY rings with task type "1". The
        // free DIY activity is cancelled before the config check, so it is cancelled even when the
        // method then returns early.
        KuRingManagerService.cancelFreeDiyRingActivity(c);
        mContext = c;
        mRequest = request;
        mTaskType = "1";// 1是DIY彩铃2是运营商
        ConfigInfo config = App.getInstance().getConfig();
        if (config == null) {
            IFlytekLog.e("fgtian", "Config is null");
            return;
        }
        if (showDlg) {
            // 需要时先弹出确认框
            if (mWaitDialog != null) {
                // Hides any wait dialog still on screen, including one supplied through
                // setWaitDlg, so the confirmation dialog is visible. The field keeps the
                // reference, so showWaitDialog later shows that same dialog again.
                mWaitDialog.dismiss();
            }
            SetDiyColorringTipDialog dlg = new SetDiyColorringTipDialog(c, ringName, null, isUnCheck, suitName,
                    new SetDiyColorringTipDialog.OnSetDiyColorRingListener() {

                        @Override
                        public void onSetDiyCROK() {
                            showWaitDialog(mContext, false);
                            mHandler.sendEmptyMessageDelayed(TIME_OUT_FLAG, 30 * 1000);
                            requestSysTime(c);
                            if (mListener != null) {
                                mListener.onSetColorring("1");
                            }
                        }

                        @Override
                        public void onCancelSet() {
                            if (mListener != null) {
                                mListener.onCancelSet("1");
                            }
                        }

                    });
            dlg.show();
        } else {
            showWaitDialog(mContext, false);
            mHandler.sendEmptyMessageDelayed(TIME_OUT_FLAG, 30 * 1000);
            requestSysTime(c);
        }
    }

    public void openAndOrder(final Context c, final String phone, final String token, final String type,
            ConfigInfo config, BaseRequest request) {
    }

    @Deprecated
    private void startOrderMiguColorring() {
    }

    /**
     * 设置等待 dialog
     * 
     * @param dlg
     */
    public void setWaitDlg(CustomProgressDialog dlg) {
        // A null dialog is ignored. A non-null one becomes the wait dialog and disables dismissal
        // for the rest of this instance's life.
        if (dlg != null) {
            mCanDismissDlg = false;
            mWaitDialog = dlg;
        }
    }

    /**
     * <p>
     * 取消连接
     * </p>
     * <p>
     * 仅为取消连接，并不释放相关资源
     * </p>
     */
    public void cancel() {
        // Aborts only the network request; the wait dialog and any pending timeout message stay as
        // they are.
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * Request type 114. Its completion triggers sending mRequest, and storing the handle here lets
     * cancel() abort the time request as well.
     */
    protected void requestSysTime(Context c) {
        GetSysTimeRequest request = new GetSysTimeRequest();
        mReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), c);
    }

    /**
     * 提醒用户到官网开通
     * 
     * @return 0
     */
    protected int remindUserToOfficeWebsite(Context c) {
        Toast.makeText(c, "请到官网开通", Toast.LENGTH_LONG).show();
        return 0;
    }

    public void setListener(OnRingtoneBussnessListener l) {
        mListener = l;
    }

    public void setOnNotAvailableListener(OnBussnessNotAvailableListener l) {
        mNotAvalListener = l;
    }

    protected void notifyOpenRingtoneSuccess(BaseResult result) {
        if (mListener != null) {
            mListener.onOpenRingtoneSuccess(result);
        }
    }

    protected void notifyOrderRingtoneSuccess(BaseResult result, int type) {
        if (mListener != null) {
            mListener.onOrderRingtoneSuccess(result, type);
        }
    }

    protected void notifyNoCaller() {
        if (mListener != null) {
            mListener.onNoCaller();
        }
    }

    /**
     * Calls dismiss directly rather than dismissWaitDialog, so even a dialog supplied through
     * setWaitDlg is hidden before the registration callback.
     */
    protected void notifyNeedRegRingtoneUser(int type, String taskType) {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        if (mListener != null) {
            mListener.onNeedRegRingtoneUser(type, taskType);
        }
    }

    /**
     * 提示一般错误
     * 
     * @param err 错误描述
     */
    protected void notifyTipError(String err) {
        if (mListener != null) {
            mListener.onRingTipError(err);
        }
    }

    /**
     * Reuses the existing dialog when there is one, including one supplied through setWaitDlg.
     * onTimeout here does nothing, so the TIME_OUT_FLAG message is what reports a timeout.
     */
    protected void showWaitDialog(Context c, boolean cancelable) {
        if (mWaitDialog == null) {
            mWaitDialog = new CustomProgressDialog(c);
        }
        mWaitDialog.setOnTimeoutListener(this);
        mWaitDialog.setTimeout(-1);
        mWaitDialog.setCancelable(cancelable);
        // A cancel listener is attached only for cancelable dialogs; every call in this class
        // passes false.
        if (cancelable) {
            mWaitDialog.setOnCancelListener(this);
        }
        mWaitDialog.show();
    }

    /**
     * For a supplied dialog, this only makes it cancelable. Otherwise the dialog is dismissed and
     * cleared only if it is showing; a hidden one stays referenced and is reused by the next
     * showWaitDialog.
     */
    protected void dismissWaitDialog() {
        if (!mCanDismissDlg) {
            mWaitDialog.setCancelable(true);
        } else if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    @Override
    public void onTimeout(CustomProgressDialog dlg, int id) {
        // nothing to do
    }

    /**
     * Runs on mHandler's thread when the 30-second message fires. It hides the dialog, aborts the
     * request and reports the timeout text from mContext, which every entry point sets before
     * posting the message.
     */
    private void timeOut() {
        dismissWaitDialog();
        cancel();
        notifyTipError(mContext.getString(R.string.network_timeout));
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        // Removing the pending message keeps a user cancel from later also producing a timeout
        // error.
        mHandler.removeCallbacksAndMessages(null);
        cancel();
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
        // Request 114 is only the first half of an order, so the dialog and the 30-second timer
        // run on across both requests. For example, if the time reply takes 10 s, the order
        // request has the remaining 20 s.
        if (114 != requestTypeId) {
            dismissWaitDialog();
            mHandler.removeCallbacksAndMessages(null);
        }
        // A null result produces no callback. For non-114 types the dialog is already gone; for
        // 114 it stays up until the timer reports a timeout.
        if (result != null) {
            if (result.requestSuccess()) {
                if (104 == requestTypeId) {
                    notifyOpenRingtoneSuccess(result);
                } else if (162 == requestTypeId) {
                    // 提交音乐彩铃共用的异步任务
                    setOperatorColorringSuccess(result);
                    ConfigInfo config = App.getInstance().getConfig();
                    if (config != null) {
                        // A successful 162 submission marks the user's ring status "1".
                        config.setUserRingStatus2("1", true);
                    }
                } else if (214 == requestTypeId) {
                    // 咪咕彩铃
                    setMiguColorringSuccess(result);
                } else if (114 == requestTypeId) {
                    // 获取系统时间
                    GetSysTimeResult r = (GetSysTimeResult) result;
                    // Copies the server time onto the stored order and sends it with this same
                    // listener. Its result returns under the order's own type id and lands in the
                    // 162, 214 or default branches.
                    mRequest.setTime(r.getSysTime());
                    mReqHandler = HttpRequestInvoker.execute(mRequest, this, mRequest.getPostContent(), mContext);
                } else {
                    // 设置DIY彩铃
                    notifyOrderRingtoneSuccess(result, COLORRING_TYPE_DIYRING);
                    // Any other successful type counts as a DIY order: both ring and DIY statuses
                    // become "1" in config and in CacheHelper for the current user id.
                    ConfigInfo config = App.getInstance().getConfig();
                    if (config != null) {
                        config.setUserRingStatus2("1", true);
                        config.setUserDIYRingStatus2("1", true, mContext);
                        CacheHelper.saveDiyRingStatus("1", config.getUserId());
                        CacheHelper.saveRingStatus("1", config.getUserId());
                    }
                }
            } else {
                if (104 == requestTypeId) {
                    notifyTipError(mContext.getString(R.string.open_ring_failed));
                } else if (214 == requestTypeId) {
                    // 返回7100时提示用户拨打电话开通彩铃
                    if ("7100".equals(result.getReturnCode())) {
                        // 7100 shows the call-to-open dialog instead of a tip message.
                        needCallToOpenColorring();
                    } else {
                        notifyTipError(result.getReturnDesc());
                    }
                } else if (114 == requestTypeId) {
                    // Failures of type 114 skipped the dismissal at the top, so the dialog and
                    // timer are cleared here before the error is reported.
                    dismissWaitDialog();
                    mHandler.removeCallbacksAndMessages(null);
                    notifyTipError(result.getReturnDesc());

                } else {
                    // Any other failing type is handled as an order failure. Free-trial
                    // information in the ShareResult is checked before the return code is looked
                    // at.
                    String retCode = result.getReturnCode();
                    ShareResult shareResult = (ShareResult) result;
                    // Cleared on every failed order, so only this response's short-free tips can
                    // remain afterwards.
                    KuringBgHttpRequestManager.mShortFreeTips = null;
                    // 添加限时免费显示处理
                    if (ClientVersion.isSupportFreeUseVersion(mContext)) {
                        FreeTips freeInfo = shareResult.mFreeTips;
                        int openType = Const.getOpenTypeFromReturnCode(retCode);

                        if (freeInfo != null) {
                            // When the trial is taken: a normal-free trial shows the free activity
                            // and returns, skipping all return-code handling. A short-free trial
                            // is stored and handling continues with the return code.
                            if (freeInfo.isTake()) {
                                if (freeInfo.isNormalFree()) {
                                    if (mListener != null) {
                                        mListener.onShowFreeActivity(openType, freeInfo);
                                    }
                                    return;
                                } else if (freeInfo.isShortFree()) {
                                    KuringBgHttpRequestManager.mShortFreeTips = freeInfo;
                                }
                            } else {
                                // An expired, untaken trial reports the expiry with mTaskType,
                                // sets DIY status "0" and returns without looking at the return
                                // code.
                                if (freeInfo.isExpire()) {
                                    // 活动到期弹窗提示
                                    if (mListener != null) {
                                        mListener.onShowFreeActivityExpire(openType, freeInfo, mTaskType);
                                    }
                                    ConfigInfo config = App.getInstance().getConfig();
                                    if (config != null) {
                                        config.setUserDIYRingStatus2("0", true, mContext);
                                    }
                                    return;
                                }
                            }
                        }
                    }

                    // Codes are checked in order and the first match wins. 7010 asks for
                    // registration type 1 and clears ring status, 7011 asks for type 2 and clears
                    // DIY status, and 7019 asks for type 3 and clears both.
                    if ("7010".equalsIgnoreCase(retCode)) {
                        // 用户不存在还需要注册
                        notifyNeedRegRingtoneUser(1, mTaskType);
                        ConfigInfo config = App.getInstance().getConfig();
                        if (config != null) {
                            config.setUserRingStatus2("0", true);
                        }
                    } else if ("7011".equalsIgnoreCase(retCode)) {
                        notifyNeedRegRingtoneUser(2, mTaskType);
                        ConfigInfo config = App.getInstance().getConfig();
                        if (config != null) {
                            config.setUserDIYRingStatus2("0", true, mContext);
                        }
                    } else if ("7019".equalsIgnoreCase(retCode)) {
                        // 未定购该业务的用户(既不存在个铃VIP，也不存在彩铃业务)
                        notifyNeedRegRingtoneUser(3, mTaskType);
                        ConfigInfo config = App.getInstance().getConfig();
                        if (config != null) {
                            config.setUserRingStatus2("0", true);
                            config.setUserDIYRingStatus2("0", true, mContext);
                        }
                    } else if ("7023".equalsIgnoreCase(retCode)) {
                        notifyTipError(result.getReturnDesc());
                    } else if ("1501".equalsIgnoreCase(retCode)) {
                        notifyNoCaller();
                    } else if (Const.isNotSupportted(retCode) && mNotAvalListener != null) {
                        mNotAvalListener.onBussnessNotAvailable();
                    } else if ("7038".equals(retCode)) {
                        notifyTipError(result.getReturnDesc());
                    } else if ("7021".equalsIgnoreCase(retCode)) {
                        // 服务端返回7021时，当作成功处理
                        notifyOrderRingtoneSuccess(result, COLORRING_TYPE_DIYRING);
                    } else {
                        notifyTipError(result.getReturnDesc());
                    }
                }
            }
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
        // Handles every request type, including 114, so the timer and dialog are cleared and a
        // generic network error is reported.
        mHandler.removeCallbacksAndMessages(null);
        dismissWaitDialog();
        notifyTipError(mContext.getString(R.string.network_exception_retry_later));
    }

    /**
     * 提交彩铃任务成功后的处理
     */
    private void setOperatorColorringSuccess(BaseResult result) {
        // 保存返回结果并更新ui提示用户任务提交成功
        CacheForEverHelper.addTaskParamsCache((SubmitColorringTaskResult) result);
        // The result is cached as a SubmitColorringTaskResult and status polling starts. The tip
        // replaces the return description, so the listener shows the same text as the
        // notification, and the outcome is reported as COLORRING_TYPE_OPTRING.
        String tip = mContext.getString(R.string.submit_setring_tip);
        KuRingManagerService.startQueryBusinessStatus(mContext);
        NotifyManager.startNotify(mContext, "\u221a " + tip);
        result.setReturnDesc(tip);
        notifyOrderRingtoneSuccess(result, COLORRING_TYPE_OPTRING);
    }

    private void setMiguColorringSuccess(BaseResult result) {
        notifyOrderRingtoneSuccess(result, COLORRING_TYPE_MIGURING);
    }

    /**
     * 提示用户拨打电话开通彩铃功能
     */
    private void needCallToOpenColorring() {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Built inside runOnUiThread so the dialog is created on the UI thread; mContext
                // must be an Activity for that cast to succeed.
                PleaseCallOpenColorringDialog dialog = new PleaseCallOpenColorringDialog(mContext);

                dialog.show();
            }
        });
    }

    /**
     * Returns the xuanling string only when config and account info exist and mOptType equals 2;
     * in every other case, including missing config, it returns the ring string.
     */
    public String getColoringStr(Context c) {
        ConfigInfo config = App.getInstance().getConfig();
        if (config != null) {
            AccountInfo info = config.getAccountInfo();
            if (info != null && info.mOptType == 2) {
                return c.getString(R.string.xuanling);
            }
        }
        return c.getString(R.string.ring);
    }

    /**
     * <h1>彩铃操作监听</h1>
     */
    public static interface OnRingtoneBussnessListener {
        /**
         * 没有取到手机号
         */
        public void onNoCaller();

        /**
         * 开通彩铃成功
         * 
         * @param result
         */
        public void onOpenRingtoneSuccess(BaseResult result);

        /**
         * 订铃成功
         * 
         * @param result
         * @param type
         */
        public void onOrderRingtoneSuccess(BaseResult result, int type);

        /**
         * 用户需要进行注册
         * 
         * @param type 标示注册类型
         */
        public void onNeedRegRingtoneUser(int type, String taskType);

        /**
         * 错误提示
         * 
         * @param desc 错误描述
         */
        public void onRingTipError(String desc);

        /**
         * 设置彩铃
         * 
         * @param taskType 1-个人定制彩铃；2-运营商彩铃
         */
        public void onSetColorring(String taskType);

        /**
         * 选择了取消
         * 
         * @param taskType 1-个人定制彩铃；2-运营商彩铃
         */
        public void onCancelSet(String taskType);

        /**
         * onShowFreeActivity
         * 
         * @param type
         */
        public void onShowFreeActivity(int type, FreeTips freeInfo);

        /**
         * 显示到期提示
         * 
         * @param type
         * @param freeInfo
         * @param taskType
         */
        public void onShowFreeActivityExpire(int type, FreeTips freeInfo, String taskType);
    }

    /**
     * <h1>无权限设置彩铃 通知</h1>
     */
    public static interface OnBussnessNotAvailableListener {
        /**
         * 业务不可用
         */
        public void onBussnessNotAvailable();
    }
}
