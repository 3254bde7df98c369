/*
 * Shows a prompt for a user without the coloring-ring service, with the layout and the OK action
 * chosen by the status given to the constructor. In one mode OK dials the operator's number; in
 * the other it sends an open request. The view is built lazily on the first show() and dropped by
 * hide(), so each later show() inflates a fresh one. In open-only mode, OK submits a task when a
 * work id is given and otherwise sends a plain open request. Results come back through the submit
 * and DIY-ringtone callbacks, which close the dialog, update config and cache, and notify the
 * OpenRingTaskListener, while a back-key or outside-touch cancel may launch the free DIY-ring
 * screen.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheHelper;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.ui.App;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.KuringBgHttpRequestManager;
import com.iflytek.ui.bussness.BussnessFactory;
import com.iflytek.ui.bussness.DiyRingtoneBussness;
import com.iflytek.ui.bussness.SubmitTaskBusiness;
import com.iflytek.ui.data.NotifyManager;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

/**
 * 开通彩铃的dialog
 */
public class OpenRingDialog implements View.OnClickListener,
		SubmitTaskBusiness.SubmitTaskBusinessListener, DialogInterface.OnCancelListener,
		DiyRingtoneBussness.OnDiyRingtoneBussnessListener {
    
    /**
     * Status values read by initView and onClick; any other value leaves the inflated layout
     * untouched and makes OK do nothing.
     */
    public static final int DLG_STATUS_NOTRINGUSER_CANNOT_OPEN = 1; // 非彩铃用户，不能直接开通，需呼叫开通
    public static final int DLG_STATUS_NOTRINGUSR_ONLY = 2; // 非彩铃用户，只开通彩铃
    
    private MyDialog mDialog;
    private Context mContext;
    
    /**
     * -1 matches neither status constant; the constructor always replaces it.
     */
    private int mDialogStatus = -1;
    
    private TextView mTitle;    // 标题
    
    // 不能提交彩铃开通申请时，显示的tip布局
    private LinearLayout mCannotOpenRingTipLayout;
    private TextView mCannotOpenRingDescTv;    // 不能开的描述文字
    
    // 不支持开通多功能彩铃时，显示的布局
    private LinearLayout mUnSupportOpenDiyLayout;
    
    // 只能开通彩铃时，显示的layout
    private LinearLayout mOpenRingOnlyLayout;   // 彩铃开通tip布局
    private TextView mOpenRingOnlyDescTv; // 开通彩铃tip描述文字
    private TextView mFeeTv1; // 彩铃费用
    
    private TextView mOkBtn;
    private View mCancelBtn;
    
    /**
     * Filled from config in createDialog, so it stays null until show() has run; initView and
     * onSubmitSuccess format it into their texts.
     */
    private String mRingName = null;
    
    private String mWorkId;
    private String mWorkName;
    private String mWorkType;
    private String mTaskType;
    private boolean mIsUnCheck;
    private OpenRingTaskListener mListener;
    
    /**
     * Only stores its arguments and inflates nothing until show(). The DIY callbacks cast the
     * context to Activity, so it must be an Activity whenever the open-only path without a work id
     * is used.
     */
    public OpenRingDialog(Context cxt, int dialogStatus, String workId, String workName, String workType,
    		String taskType, boolean isUnCheck, OpenRingTaskListener listener) {
        mContext = cxt;
        
        mDialogStatus = dialogStatus;
        
        mWorkId = workId;
        mWorkName = workName;
        mWorkType = workType;
        mTaskType = taskType;
        mIsUnCheck = isUnCheck;
        mListener = listener;
    }
    
    /**
     * Wires both buttons to onClick and the dialog's cancel to onCancel, and reads the ring name
     * before initView because initView formats that name into the title and descriptions.
     */
    private void createDialog() {
        View _view = LayoutInflater.from(mContext).inflate(R.layout.open_ring_dialog, null);
        
        mTitle = (TextView) _view.findViewById(R.id.title);
        
        mCannotOpenRingTipLayout = (LinearLayout) _view.findViewById(R.id.cannot_open_ring_layout);
        mCannotOpenRingDescTv = (TextView) _view.findViewById(R.id.cannot_open_ring_desc);
        
        mUnSupportOpenDiyLayout = (LinearLayout) _view.findViewById(R.id.unsupport_open_diyring_layout);
        
        mOpenRingOnlyLayout = (LinearLayout) _view.findViewById(R.id.open_ring_only_layout);
        mOpenRingOnlyDescTv = (TextView) _view.findViewById(R.id.open_ring_only_desc);
        mFeeTv1 = (TextView) _view.findViewById(R.id.open_fee1);
        
        mOkBtn = (TextView) _view.findViewById(R.id.dlg_ok);
        mCancelBtn = _view.findViewById(R.id.dlg_cancel);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        
        mDialog = new MyDialog(mContext);
        // Only back-key or outside-touch cancels reach onCancel; the dismiss in hide() does not
        // fire an OnCancelListener.
        mDialog.setOnCancelListener(this);
        mDialog.setContentView(_view);
        
        mRingName = App.getInstance().getConfig().getColoringStr(mContext);
        
        initView();
    }
    
    private void initView() {
        // The OK button's params are changed in place, and the cast needs its parent to be a
        // LinearLayout. Dial mode sets weight 3 and open-only mode sets weight 1.
        LinearLayout.LayoutParams _ckParam = (LinearLayout.LayoutParams) mOkBtn.getLayoutParams();
        
        // Dial mode shows only the cannot-open tip, and the button text carries the operator's
        // number from config and the ring name.
        if (mDialogStatus == DLG_STATUS_NOTRINGUSER_CANNOT_OPEN) {
            mCannotOpenRingTipLayout.setVisibility(View.VISIBLE);
            mUnSupportOpenDiyLayout.setVisibility(View.GONE);
            mOpenRingOnlyLayout.setVisibility(View.GONE);
            
            // 标题
            mTitle.setText(String.format(mContext.getString(R.string.open_ring_title), 
                    mRingName));
            
            // 不能开通彩铃时，提示文案
            mCannotOpenRingDescTv.setText(String.format(
                    mContext.getString(R.string.open_ring_desc), 
                    mRingName, mWorkName, mRingName));
            
            // 呼叫运营商号码开通彩铃的按钮文案
            String _ckTip = String.format(mContext.getString(R.string.open_ring_by_caller_btn_tip), 
                    App.getInstance().getConfig().getOptCompanyCaller(), mRingName);
            mOkBtn.setText(_ckTip);
            mOkBtn.setTextSize(17);
            
            _ckParam.weight = 3;
            
        } else if (mDialogStatus == DLG_STATUS_NOTRINGUSR_ONLY){
            mCannotOpenRingTipLayout.setVisibility(View.GONE);
            mUnSupportOpenDiyLayout.setVisibility(View.GONE);
            mOpenRingOnlyLayout.setVisibility(View.VISIBLE);
            
            // 标题
            mTitle.setText(String.format(mContext.getString(R.string.open_ring_title), 
                    mRingName));
            // Uses the same description string as dial mode, formatted with the ring name, the
            // work name and the ring name again.
            mOpenRingOnlyDescTv.setText(String.format(
                    mContext.getString(R.string.open_ring_desc), 
                    mRingName, mWorkName, mRingName));
            mFeeTv1.setText(R.string.open_colorring_only_fee);
            
            mOkBtn.setText("确认开通");
            
            _ckParam.weight = 1;
        }
    }
    
    /**
     * Builds the dialog on first use, or again after hide() has dropped it.
     */
    public void show() {
        if (mDialog == null) {
            createDialog();
        }
        mDialog.show();
    }
    
    /**
     * Nulling mDialog makes the next show() re-inflate the view and re-read the ring name.
     */
    public void hide() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
    @Override
    public void onClick(View _view) {
        if (_view == mOkBtn) {
            
            switch (mDialogStatus) {
                case DLG_STATUS_NOTRINGUSER_CANNOT_OPEN:
                    Intent _intent = new Intent();
                    // ACTION_DIAL opens the dialer with the number filled in but places no call,
                    // and this dialog stays open.
                    _intent.setAction(Intent.ACTION_DIAL);
                    _intent.setData(Uri.parse("tel:" + App.getInstance().getConfig().getOptCompanyCaller()));
                    mContext.startActivity(_intent);
                    break;
                
                case DLG_STATUS_NOTRINGUSR_ONLY:
                    // An empty or whitespace-only work id sends the plain open request; otherwise
                    // a task naming the work is submitted.
                    if (StringUtil.isEmptyOrWhiteBlack(mWorkId)) {
                        startOpen();
                    } else {
                        startOpenTask();
                    }
                    break;
            }
        } else if (_view == mCancelBtn) {
            hide();
        }
    }
    
    private void startOpenTask() {
        // This object is set as the business listener, so onSubmitSuccess or onSubmitError
        // receives the outcome.
        SubmitTaskBusiness _business = BussnessFactory.getInstance().getSubmitTaskBusiness();
        _business.setListener(this);
        _business.submitTask(mContext, 1, 
                mWorkId, mWorkType, mWorkName, mTaskType, mIsUnCheck, 
                "0001");
    }
    
    private void startOpen() {
        ConfigInfo _configInfo = App.getInstance().getConfig();
        String _caller = _configInfo.getCaller();
        
        // Sends the open request for the caller number from config; the outcome returns through
        // onDiyRingtoneSuccess or onDiyTipError.
        DiyRingtoneBussness _bussness = BussnessFactory.getInstance().getDiyRingtoneBussness();
        _bussness.setListener(this);
        _bussness.open(mContext, _caller, null, 
                1, 
                "0001", 
                "");
    }
    
    private void checkShortTip() {
        // onSubmitSuccess clears these static tips, so after a successful submission a cancel no
        // longer launches the free DIY-ring screen.
        if (KuringBgHttpRequestManager.mShortFreeTips != null) {
            KuRingManagerService.showFreeDiyRingActivity(mContext);
        }
    }

    @Override
    public void onSubmitSuccess(final SubmitColorringTaskResult result) {
        // Closes this dialog first, then posts the notification, records the cache entry, starts
        // the status query and shows the success tip.
        hide();
        
        String _tipText = mContext.getString(R.string.submit_openbusiness_tip);
        NotifyManager.startNotify(mContext, "√ " + _tipText);
        
        // 缓存中没有该号码的任务状态时，记录一条已提交的任务
        ConfigInfo _configInfo = App.getInstance().getConfig();
        // A cache entry is added only for a non-blank caller that has none yet, so a status
        // already cached for that number is kept.
        if (_configInfo != null) {
            String _caller = _configInfo.getCaller();
            if (_caller != null && !"".equals(_caller.trim())) {
                QueryTaskStatusResult.TaskItem _item = CacheHelper.getStatusItemFromCache(_caller);
                if (_item == null) {
                    _item = new QueryTaskStatusResult.TaskItem();
                    _item.mCaller = _caller;
                    _item.mTaskId = "1";
                    _item.mTaskStatus = "2";
                    
                    CacheHelper.addStatusItem(_item);
                }
            }
        }
        
        KuRingManagerService.startQueryBusinessStatus(mContext);
        
        // 清除短信免费提示
        KuringBgHttpRequestManager.mShortFreeTips = null;
        

    	// 弹出开通成功tip
    	String _desc = String.format(mContext.getString(R.string.open_ring_and_setring_success_tip), 
    			mRingName, mRingName, mWorkName);
    	OpenDiyRingSuccessTipDialog _dialog = new OpenDiyRingSuccessTipDialog(mContext, _desc, false, false);
    	// The task listener is called only when the user presses OK on the success tip, and always
    	// with open type 1.
    	_dialog.setListener(new OpenDiyRingSuccessTipDialog.onOpenSuccessDlgListener() {
			
			@Override
			public void onTipOk() {
                if (mListener != null) {
                    mListener.onOpenRingTaskSuccess(result, 1);
                }
			}
		});
    	_dialog.show();
    }
    
    @Override
    public void onSubmitError(String errorDesc) {
        
        // Only a toast is shown; the dialog stays open, so the user can press OK again.
        Toast.makeText(mContext, errorDesc, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs only on a back-key or outside-touch cancel, never on the cancel button, because
        // that button goes through hide().
        checkShortTip();
    }

    @Override
    public void onDiyRingtoneSuccess(int reqId, BaseRequest request, 
            final BaseResult result) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                hide();
                
                // The cast means this callback expects the result of the open request.
                OpenRingResult _result = (OpenRingResult) result;
                ConfigInfo _configInfo = App.getInstance().getConfig();
                // Stores the returned business info, sets both the DIY-ring status and the ring
                // status to "1" in config, and writes both to the cache under the user id before
                // the listener is told.
                _configInfo.setUserBussnessInfo(_result.getUserBussnessInfo());
                _configInfo.setUserDIYRingStatus2(
                        "1", true, mContext);
                _configInfo.setUserRingStatus2(
                        "1", true);
                CacheHelper.saveDiyRingStatus("1", _configInfo.getUserId());
                CacheHelper.saveRingStatus("1", _configInfo.getUserId());
                
                if (mListener != null) {
                    mListener.onOpenRingSuccess();
                }
                
            }
        });
    }

    /**
     * Does nothing in this dialog.
     */
    @Override
    public void onNeedRegRingtoneUser(int type, String tip) {
    }

    @Override
    public void onDiyTipError(final String err) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onStartUpload(String fileName) {
    }

    @Override
    public void onDiyNeedLogin(String loginType) {
    }
    
    /**
     * onOpenRingTaskSuccess follows a task submission once the user has confirmed the tip;
     * onOpenRingSuccess follows a direct open after config and cache are updated.
     */
    public static interface OpenRingTaskListener {
    	void onOpenRingTaskSuccess(SubmitColorringTaskResult result, int openRingType);
        void onOpenRingSuccess();
    }
}
