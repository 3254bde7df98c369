/*
 * Shows the tip for when the free period has run out, and offers to open the paid custom ringtone
 * business in its place. setParams must run before the take button is clicked, because the click
 * passes those stored values straight to SubmitTaskBusiness. The dialog registers itself as the
 * listener, so results come back to onSubmitSuccess or onSubmitError. On success it posts a
 * notification and adds a task-status cache entry if none exists. It then starts the business
 * status query, shows a success dialog whose OK button hands mTaskType to the listener, and closes
 * itself.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.cache.CacheHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.App;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.bussness.BussnessFactory;
import com.iflytek.ui.bussness.SubmitTaskBusiness;
import com.iflytek.ui.data.NotifyManager;
import com.iflytek.voiceshow.R;

public class FreeActivityExpireDialog extends FreeActivityTipDialog
        implements SubmitTaskBusiness.SubmitTaskBusinessListener {
    
    private String mWorkId;
    
    private String mWorkType;
    
    private String mWorkName;
    
    private String mTaskType;
    
    private boolean mIsUnCheck;
    
    public FreeActivityExpireDialog(Context context, FreeTips free,
            OnFreeActivityTipListener listener) {
        super(context, free, listener);
    }
    
    /**
     * Nothing else sets these fields, so a click before this call submits nulls.
     */
    public void setParams(String workId, String workType, String workname, String taskType, boolean isUnCheck) {
        mWorkId = workId;
        mWorkType = workType;
        mWorkName = workname;
        mTaskType = taskType;
        mIsUnCheck = isUnCheck;
    }

    @Override
    public void setActivityDescView() {
        mFreeActivityDescView.setText(R.string.free_expire_desc);
    }

    @Override
    public void setTakeBtnText() {
        if (mFreeTips != null) {
            // Puts the fee tip into the label format; with no FreeTips the button keeps the text
            // from the layout.
            mTakeActivityBtn.setText(String.format(mContext.getString(R.string.open_diyring_desc), mFreeTips.mFeeTip));
        }
    }

    @Override
    public void onClickTakeBtn() {
        ConfigInfo config = App.getInstance().getConfig();
        String caller = config.getCaller();
        // A null or empty caller ends the click silently and leaves the dialog open.
        if (caller == null || "".equalsIgnoreCase(caller)) {
            return ;
        }
        // Submits only when the config allows both setting a ringtone and opening the DIY ring;
        // otherwise the dialog just closes.
        if (config.isRingtoneSetable() && config.isCanOpenDiyRing()) {
            // 免费资费过期后提交openbusiness开通定制业务
            final SubmitTaskBusiness business = BussnessFactory.getInstance().getSubmitTaskBusiness();
            // The listener is set before submitTask so the outcome reaches this dialog's
            // onSubmitSuccess and onSubmitError.
            business.setListener(this);
            business.submitTask(mContext, 2,
                    mWorkId,  mWorkType, mWorkName, mTaskType, mIsUnCheck, "0001");
        } else {
            dismiss();
        }
    }

    @Override
    public void onGetFreeActivityLater() {
        dismiss();
    }

    /**
     * Both HTTP callbacks are empty because this dialog gets its results through the submit-task
     * listener instead.
     */
    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {}

    @Override
    public void onHttpRequestError(int errorcode, int requestTypeId, String extraInfo) {}

    @Override
    public void onSubmitSuccess(SubmitColorringTaskResult result) {
        String tip = mContext.getString(R.string.submit_openbusiness_tip);
        NotifyManager.startNotify(mContext, tip);
        
        // 缓存中没有该号码的任务状态时添加一条(id为1)
        ConfigInfo config = App.getInstance().getConfig();
        if (config != null) {
            String caller = config.getCaller();
            if (caller != null && !"".equals(caller.trim())) {
                QueryTaskStatusResult.TaskItem statusItem = CacheHelper.getStatusItemFromCache(caller);
                // An entry already cached for this caller is kept as it is; a new one is added
                // only when the lookup returns null.
                if (statusItem == null) {
                    statusItem = new QueryTaskStatusResult.TaskItem();
                    statusItem.mCaller = caller;
                    statusItem.mTaskId = "1";
                    statusItem.mTaskStatus = "2";
                    CacheHelper.addStatusItem(statusItem);
                }
            }
        }
        
        // 查询开通个性铃声的业务处理
        KuRingManagerService.startQueryBusinessStatus(mContext);
        // The text is filled with the config's colouring string and the work name stored by
        // setParams.
        String tipStr = String.format(mContext.getString(R.string.open_diyring_and_setring_success_tip), 
                App.getInstance().getConfig().getColoringStr(mContext), mWorkName);
        final OpenDiyRingSuccessTipDialog openDialog = new OpenDiyRingSuccessTipDialog(mContext, tipStr, true, false);
        openDialog.setListener(new OpenDiyRingSuccessTipDialog.onOpenSuccessDlgListener() {
            @Override
            public void onTipOk() {
                // 提示完成后通知监听者
                if (mListener != null) {
                    mListener.onOpenDiyringSuccess(mTaskType);
                }
            }
        });
        openDialog.show();
        // This dialog closes at once, but the listener is told only later, when the user confirms
        // the success dialog in onTipOk.
        dismiss();
    }

    @Override
    public void onSubmitError(String errorDesc) {
        // The dialog stays open after an error, so the user can press the take button again.
        Toast.makeText(mContext, errorDesc, Toast.LENGTH_LONG).show();
    }
}
