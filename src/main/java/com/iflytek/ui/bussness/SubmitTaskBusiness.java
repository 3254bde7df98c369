/*
 * Submits a colorring task and reports the outcome to a SubmitTaskBusinessListener; the task is
 * either for an existing work or for one made from an uploaded script. Each submit reads the
 * caller and user id from config, sends the request with this object as listener, then shows a
 * cancelable wait dialog. Completion and error callbacks switch to the UI thread through the
 * Activity in mContext, hide the dialog and notify the listener. Cancelling the dialog or a dialog
 * timeout aborts the stored request handle.
 */
package com.iflytek.ui.bussness;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.makeandsubmitcolorringtask.MakeAndSubmitColorringTaskRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskRequest;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow.R;

/**
 * <h1>提交任务业务辅助类</h1>
 * 
 */
public class SubmitTaskBusiness implements HttpRequestListener, CustomProgressDialog.OnTimeoutListener,
        DialogInterface.OnCancelListener {
    private SubmitTaskBusinessListener mListener;
    private CustomProgressDialog mWaitDialog;
    private BaseRequestHandler mReqHandler = null;
    private Context mContext;
    /**
     * Only kept for the getter; submitTask takes its scene from MyApplication's current scene, and
     * submitMakeTask sets none.
     */
    private String mScene;

    public void setScene(String mScene) {
        this.mScene = mScene;
    }

    public String getScene() {
        return mScene;
    }

    /**
     * 提交任务
     * 
     * @param c 上下文环境
     * @param registerType 注册类型
     * @param workId 作品ID
     * @param workType 作品类型
     * @param name 作品名称
     * @param taskType 任务类型
     * @param isUnCheck
     * @param feeType
     */
    public void submitTask(final Context c, int registerType, String workId, String workType, String name,
            String taskType, boolean isUnCheck, String feeType) {
        // Returns with no dialog and no callback when config is null, the user id is null or the
        // caller is blank.
        mContext = c;
        ConfigInfo config = App.getInstance().getConfig();
        if (config != null) {
            String caller = config.getCaller();
            String userId = config.getUserId();
            if (userId == null || caller == null || "".equals(caller.trim())) {
                return;
            }

            SubmitColorringTaskRequest request = new SubmitColorringTaskRequest(registerType, caller, userId, workId,
                    workType, name, taskType, isUnCheck, MyApplication.getInstance().getCurScene());
            request.setFeeType(feeType);
            // The handle is stored before the dialog appears so that cancelling the dialog can
            // abort this request.
            mReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), c);
            showWaitDialog(mContext, true, 0);

        }
    }

    /**
     * Same guards and flow as submitTask, but the request also carries script info, theme ids,
     * duration and fee type, so the server makes the work and submits it in one call.
     */
    public void submitMakeTask(final Context c, int registerType, String desc, String name, boolean isUnCheck,
            String format, UploadScriptInfo info, String themeIds, int duration, String feeType, String makeworkguid) {
        mContext = c;
        ConfigInfo config = App.getInstance().getConfig();
        if (config != null) {
            String caller = config.getCaller();
            String userId = config.getUserId();
            if (userId == null || caller == null || "".equals(caller.trim())) {
                return;
            }

            MakeAndSubmitColorringTaskRequest request = new MakeAndSubmitColorringTaskRequest(registerType, caller,
                    userId, desc, name, isUnCheck, format, makeworkguid);
            request.setScriptInfo(info);
            request.setThemeIds(themeIds);
            request.setDuration(duration);
            request.setFeeType(feeType);
            mReqHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), c);
            showWaitDialog(mContext, true, 0);

        }
    }

    /**
     * <p>
     * 设置监听
     * </p>
     * 
     * @param l
     */
    public void setListener(SubmitTaskBusinessListener l) {
        mListener = l;
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
        if (result == null) {
            // A null result is sent down the error path, so the listener still receives the
            // generic network message.
            onHttpRequestError(-1, requestTypeId, null);
        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissWaitDialog();
                    if (result.requestSuccess()) {
                        // Both request kinds are read as SubmitColorringTaskResult, and the result
                        // is cached before the listener is told.
                        SubmitColorringTaskResult sbResult = (SubmitColorringTaskResult) result;
                        CacheForEverHelper.addTaskParamsCache(sbResult);
                        if (mListener != null) {
                            mListener.onSubmitSuccess(sbResult);
                        }
                    } else if (mListener != null) {
                        mListener.onSubmitError(result.getReturnDesc());
                    }
                }
            });
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                if (mListener != null) {
                    mListener.onSubmitError(mContext.getString(R.string.network_exception_retry_later));
                }
            }
        });
    }

    protected void showWaitDialog(Context c, boolean cancelable, int timeout) {
        // Creates a fresh dialog on every call and replaces the reference without dismissing any
        // earlier one.
        mWaitDialog = new CustomProgressDialog(c, timeout);
        mWaitDialog.setOnTimeoutListener(this);
        mWaitDialog.setCancelable(cancelable);
        if (cancelable) {
            mWaitDialog.setOnCancelListener(this);
        }
        mWaitDialog.show();
    }

    protected void dismissWaitDialog() {
        // The reference is cleared only when the dialog was showing; otherwise it stays.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
    }

    @Override
    public void onTimeout(CustomProgressDialog dlg, int id) {
        // Aborts the request through onCancel, whose argument goes unused, then reports the
        // timeout; the dialog itself is not dismissed here.
        onCancel(mWaitDialog);
        if (mListener != null) {
            mListener.onSubmitError(mContext.getString(R.string.network_timeout));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only aborts the request; the listener gets no callback for a user cancel.
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * <h1>提交任务业务辅助接口</h1>
     */
    public static interface SubmitTaskBusinessListener {
        /**
         * 提交成功
         * 
         * @param result
         */
        public void onSubmitSuccess(SubmitColorringTaskResult result);

        /**
         * 提交失败
         * 
         * @param err
         */
        public void onSubmitError(String err);
    }

}
