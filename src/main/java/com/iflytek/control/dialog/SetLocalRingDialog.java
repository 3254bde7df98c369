/*
 * Pop-up that applies a local audio file as the phone ringtone, the alarm, the SMS sound or a
 * per-contact ring. A tap stores the choice in mSetType. The choice is then applied through
 * RingtoneManagerEnhanced, or, for contacts, the contact list is loaded and SetSpecialRingActivity
 * is started for a result. A SetLocalRingByIDRequest is also sent, with set code "0" for ringtone
 * and contact, "1" for alarm, "2" for SMS, and "4" on show or when the wait dialog is cancelled.
 * onDismiss reads mSetType to choose the SetRingtoneSucessDialog, so the type must be set before
 * dismissal and cleared to -1 for cancel or back.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingByIDRequest;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ContactListCache;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.SetLocalRingPoolListener;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsFetcherHelper;
import com.iflytek.utility.HttpBackgoundRequestPool;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.util.List;

/**
 * 设置本地铃声
 */
public class SetLocalRingDialog implements View.OnClickListener,
        DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
        CustomProgressDialog.OnTimeoutListener
{
    /**
     * These are the values stored in mSetType. -1 means no choice, and onDismiss then shows no
     * success dialog.
     */
    public static final int TYPE_RING = 1;
    public static final int TYPE_ALARM = 2;
    public static final int TYPE_SMS = 3;
    public static final int TYPE_CONTACT = 4;
    protected Handler mUIHandler;
    protected Activity mActivity;
    protected BaseFragment mFragment;// 若Frgment不为空，优选使用Fragment.startActvity()
    protected Dialog mDialog;
    // view
    protected View mRingLayout;
    protected View mAlarmLayout;
    protected View mSMSLayout;
    protected View mContactLayout;
    protected View mCancelView;
    protected String mRingPath;
    protected String mRingName;
    protected String mWorkId;
    protected String mWorkType;
    /**
     * When false, show() skips the download count and the "4" report, and request() sends nothing.
     */
    private boolean mIsNeedAnalyseSetTimes = true;
    /**
     * The current choice, or -1 when there is none. onClick sets it before any dismiss, because
     * onDismiss switches on it.
     */
    protected int mSetType = -1;
    protected CustomProgressDialog mWaitDlg;
    protected SetRingtoneSucessDialog.DialogPlayListener mPlayListener;
    /**
     * Becomes true after the first set. Every later request from this instance is sent with
     * setIsAddMoney(false).
     */
    protected boolean mHasSet = false;
    /**
     * Request code passed to startActivityForResult, so the owner can recognise the special-ring
     * result.
     */
    private int mGotoSpecialActivityID = 0;
    /**
     * Passed on to every SetRingtoneSucessDialog, and checked in onDismiss when no type is set.
     */
    protected boolean mEnterShake = true;
    
    public static interface SetLocalRingListener
    {
        public void onSetSuccess(int type);
        
        public void onSetFailed(int type);
        
        public void onCancelSet();
    }
    
    private SetLocalRingListener mListener;
    private ContactsFetcherHelper mFetcher;
    
    /**
     * Leaves every field at its default. createDialog returns early while mActivity is null, so no
     * dialog is built.
     */
    public SetLocalRingDialog()
    {
        
    }
    
    public SetLocalRingDialog(Activity ctx, BaseFragment fragment,
            int gotoSpecialActivityID, String workId, String workType,
            String pathToSet, String name, Handler handler, SetRingtoneSucessDialog.DialogPlayListener playListener)
    {
        mActivity = ctx;
        mFragment = fragment;
        mGotoSpecialActivityID = gotoSpecialActivityID;
        mRingPath = pathToSet;
        mRingName = name;
        mUIHandler = handler;
        mWorkId = workId;
        mWorkType = workType;
        mPlayListener = playListener;
        
        // The app-wide new-ring flag is raised as soon as the object is made, before any show().
        MyApplication.getInstance().setHasNewDownLoadRing(true);
    }
    
    protected void createDialog()
    {
        // Without a live activity no dialog is built and mDialog stays null. show() checks for
        // that before displaying.
        if(mActivity == null || mActivity.isFinishing())
        {
            return;
        }
        View v = LayoutInflater.from(mActivity).inflate(R.layout.set_local_ring_dialog, null);
        
        mRingLayout = v.findViewById(R.id.set_ring_layout);
        mRingLayout.setOnClickListener(this);
        mAlarmLayout = v.findViewById(R.id.set_alarm_layout);
        mAlarmLayout.setOnClickListener(this);
        mSMSLayout = v.findViewById(R.id.set_sms_layout);
        mSMSLayout.setOnClickListener(this);
        mContactLayout = v.findViewById(R.id.set_contact_layout);
        mContactLayout.setOnClickListener(this);
        
        mCancelView = v.findViewById(R.id.dlg_cancel);
        mCancelView.setOnClickListener(this);
        
        // Back clears mSetType, so a later dismissal is treated as no choice and shows no success
        // dialog.
        mDialog = new MyDialog(mActivity)
        {
            
            @Override
            protected void onKeyBackDown()
            {
                mSetType = -1;
            }
            
        };
        mDialog.setContentView(v);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_pop_anim);
        // Cancel through back or an outside touch still ends in dismiss, which is why onDismiss is
        // the single place that reacts to closing.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        
        mDialog.setOnDismissListener(this);
    }
    
    public void setListener(SetLocalRingListener listener)
    {
        mListener = listener;
    }
    
    /**
     * Both -1 values equal ViewGroup.LayoutParams.MATCH_PARENT, so the layout fills the parent in
     * width and height.
     */
    protected ViewGroup.LayoutParams getLayoutParams()
    {
        return new ViewGroup.LayoutParams(-1, -1);
    }
    
    public void show()
    {
        if (mDialog == null)
        {
            createDialog();
        }
        // Runs on every show() call, even when the dialog already exists or is not displayed. Each
        // call counts one download and reports a "4".
        updateDownlondTimes();
        // createDialog may have left mDialog null, and the activity may have finished after it was
        // built.
        if(mDialog != null && mActivity != null && !mActivity.isFinishing())
        {
            mDialog.show();
        }
    }
    
    public boolean isShowing()
    {
        return mDialog == null ? false : mDialog.isShowing();
    }
    
    public void hide()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == mRingLayout)
        {
            mSetType = TYPE_RING;
            onClickOK(mRingPath);
        }
        else if (v == mAlarmLayout)
        {
            mSetType = TYPE_ALARM;
            onClickOK(mRingPath);
        }
        else if (v == mSMSLayout)
        {
            mSetType = TYPE_SMS;
            onClickOK(mRingPath);
        }
        else if (v == mContactLayout)
        {
            // Unlike the other three options, this branch leaves the dialog open and starts the
            // contact flow. onDismiss shows nothing for TYPE_CONTACT, because success is reported
            // through onSelectedSpecialUser.
            File ringFile = new File(mRingPath);
            if (!ringFile.exists())
            {
                Toast.makeText(mActivity, R.string.no_file_insdcard,
                        Toast.LENGTH_LONG).show();
            }
            else
            {
                mSetType = TYPE_CONTACT;
                readContact();
                UmengManager.analyseEventCount(mActivity, "set_contactsring");
                UmengManager.analyseEventCount(mActivity, "click_set_contacts");
                // Sent before mHasSet becomes true, so the first request of this instance is not
                // flagged setIsAddMoney(false).
                request("0");
                mHasSet = true;
            }
        }
        else if (v == mCancelView)
        {
            // Cleared before the dismiss so that onDismiss sees no choice. The listener is told
            // after the dialog closes.
            mSetType = -1;
            mDialog.dismiss();
            if (mListener != null)
            {
                mListener.onCancelSet();
            }
            UmengManager.analyseEventCount(mActivity, "click_set_localring_cancel");
        }
    }
    
    /**
     * Applies the stored mSetType to ringPath. A missing file shows a toast and leaves the dialog
     * open with mSetType still set. Otherwise the system setting is written, the listener hears
     * success or failure, analytics and a request are sent, and the dialog is dismissed. That
     * dismissal triggers onDismiss, which shows the success dialog for this type.
     */
    protected void onClickOK(String ringPath)
    {
        File ringFile = new File(ringPath);
        if (!ringFile.exists())
        {
            Toast.makeText(mActivity, R.string.no_file_insdcard,
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            // Request codes are ringtone "0", alarm "1" and SMS "2". Any other mSetType,
            // TYPE_CONTACT included, falls to default and only dismisses.
            switch (mSetType)
            {
                case TYPE_RING:// 设置来电铃声
                    if (RingtoneManagerEnhanced.setRingtone(mActivity, ringPath,
                            mRingName))
                    {
                        //从新设置铃声应该清空原来联系人列表缓存
                        ContactListCache.getInstance().clearList();
                        
                        if (mListener != null)
                        {
                            mListener.onSetSuccess(mSetType);
                        }
                    }
                    else
                    {
                        if (mListener != null)
                        {
                            mListener.onSetFailed(mSetType);
                        }
                    }
                    UmengManager.analyseEventCount(mActivity, "set_phonering");
                    UmengManager.analyseEventCount(mActivity, "click_set_phonering");
                    request("0");
                    mHasSet = true;
                    break;
                case TYPE_ALARM:// 设置闹钟
                    if (RingtoneManagerEnhanced.setAlarm(mActivity, ringPath,
                            mRingName))
                    {
                        if (mListener != null)
                        {
                            mListener.onSetSuccess(mSetType);
                        }
                    }
                    else
                    {
                        if (mListener != null)
                        {
                            mListener.onSetFailed(mSetType);
                        }
                    }
                    UmengManager.analyseEventCount(mActivity, "set_alarmring");
                    UmengManager.analyseEventCount(mActivity, "click_set_alarm");
                    request("1");
                    mHasSet = true;
                    break;
                case TYPE_SMS:// 设置短信通知
                    if (RingtoneManagerEnhanced.setSmsAudio(mActivity, ringPath,
                            mRingName))
                    {
                        if (mListener != null)
                        {
                            mListener.onSetSuccess(mSetType);
                        }
                    }
                    else
                    {
                        if (mListener != null)
                        {
                            mListener.onSetFailed(mSetType);
                        }
                    }
                    UmengManager.analyseEventCount(mActivity, "set_smsring");
                    UmengManager.analyseEventCount(mActivity, "click_set_sms");
                    request("2");
                    mHasSet = true;
                    break;
                default:
                    break;
            }
            
            mDialog.dismiss();
        }
    }
    
    /**
     * Passes the name, the path and the contacts wrapped in ContactListHelper. The fragment is
     * preferred so the result returns to it. Next comes an AnimationActivity, so the slide
     * animations run, and otherwise the plain activity call. With neither a fragment nor an
     * activity, nothing starts.
     */
    private void gotoSetSpecialActivity(List<ContactInfo> userList)
    {
        Intent intent = new Intent(mActivity, SetSpecialRingActivity.class);
        intent.putExtra("name", mRingName);
        intent.putExtra("path", mRingPath);
        intent.putExtra("contacts", new ContactListHelper(userList));
        if (mFragment != null)
        {
            mFragment.startActivityForResult(intent, mGotoSpecialActivityID,
                    R.anim.push_left_in, R.anim.push_right_out);
        }
        else if (mActivity != null)
        {
            if (mActivity instanceof AnimationActivity)
            {
                ((AnimationActivity) mActivity).startActivityForResult(intent,
                        mGotoSpecialActivityID, R.anim.push_left_in,
                        R.anim.push_right_out);
            }
            else
            {
                mActivity.startActivityForResult(intent,
                        mGotoSpecialActivityID);
            }
        }
        
    }
    
    private void readContact()
    {
        // Uses the cached list when it has entries. Otherwise it starts a phone-only fetch, shows
        // a toast and a cancellable wait dialog, and continues in onFetchOK once the results
        // arrive.
        if (!ContactListCache.getInstance().isEmpty())
        {
            List<ContactInfo> userList = ContactListCache.getInstance().getContactList();
            gotoSetSpecialActivity(userList);
        }
        else
        {
            mFetcher = new ContactsFetcherHelper();
            mFetcher.startOnlyPhone(mActivity, false, new ContactsFetcherHelper.OnFetchContactsListener() {
                
                @Override
                public void onFetcherContactsComplete(final List<ContactInfo> userList)
                {
                    // Results are posted to mUIHandler, so onFetchOK runs on that handler's
                    // thread. This path needs the handler given to the constructor to be non-null.
                    mUIHandler.post(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            onFetchOK(userList);
                        }
                    });
                }
                
                @Override
                public void onFetcherSingleNubContactsComplete(
                        List<SingleNumContactInfo> list)
                {
                }
            });
            
            Toast.makeText(mActivity, "正在读取通讯录", Toast.LENGTH_LONG).show();
            // Shown after the fetch has started. Cancelling it reaches onCancel, which stops the
            // fetcher.
            showWaitDialog(true, -1, -1);
        }
    }
    
    /**
     * Closes the wait dialog first. A null or empty list only shows a toast, and the special-ring
     * screen is not opened.
     */
    private void onFetchOK(final List<ContactInfo> userList)
    {
        dismissWaitDialog();
        if (userList != null && !userList.isEmpty())
        {
            gotoSetSpecialActivity(userList);
        }
        else
        {
            Toast.makeText(mActivity, "未获取到联系人", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Any earlier wait dialog is closed first so that only one exists at a time. This object
     * receives both its cancel and its timeout.
     */
    protected void showWaitDialog(boolean canCancel, int timeout, int which)
    {
        dismissWaitDialog();
        mWaitDlg = new CustomProgressDialog(mActivity);
        mWaitDlg.setDialogId(which);
        mWaitDlg.setCancelable(canCancel);
        mWaitDlg.setTimeout(timeout);
        mWaitDlg.setOnCancelListener(this);
        mWaitDlg.setOnTimeoutListener(this);
        mWaitDlg.show();
    }
    
    protected void dismissWaitDialog()
    {
        if (mWaitDlg != null)
        {
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }
    }
    
    /**
     * Registered on the wait dialog in showWaitDialog. It stops and drops the running contact
     * fetch, then reports code "4".
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (mFetcher != null)
        {
            mFetcher.cancel();
            mFetcher = null;
        }
        request("4");
    }
    
    /**
     * Sends nothing when analytics are off or no work id is known. The code string is also parsed
     * for SetLocalRingPoolListener, giving -1 if it is not a number. Without a background pool the
     * request is not sent.
     */
    private void request(String setType)
    {
        if (mIsNeedAnalyseSetTimes && null != mWorkId)
        {
            ConfigInfo config = App.getInstance().getConfig();
            SetLocalRingByIDRequest req = new SetLocalRingByIDRequest(
                    config.getUserId(), mWorkId, mWorkType,
                    setType, null, null);
            // After the first set, every repeat request from this instance is flagged
            // setIsAddMoney(false).
            if (mHasSet)
            {
                req.setIsAddMoney(false);
            }
            HttpBackgoundRequestPool pool = MyApplication.getInstance()
                    .getHttpBackgroundRequestPool();
            if (pool != null)
            {
                pool.addTask(
                        req,
                        null,
                        null,
                        new SetLocalRingPoolListener(NumberUtil.parseInt(
                                setType, -1)));
            }
        }
    }
    
    private void enterShakeActivity()
    {
    }
    
    private boolean isShowRecActivity(boolean hasSetColorRing, int cancelTimes,
            int downloadTimes)
    {
        if (!hasSetColorRing)
        {
            switch (cancelTimes)
            {
                case -1:
                    return true;
                case 0:
                    return true;
                    
                case 1:
                    if (downloadTimes >= 2)
                    {
                        return true;
                    }
                case 2:
                    if (downloadTimes >= 3)
                    {
                        return true;
                    }
                default:
                    break;
            }
        }
        
        return false;
        
    }
    
    public void setIsNeedanalyseSetTimes(boolean isNeedAnalyseSetTimes)
    {
        mIsNeedAnalyseSetTimes = isNeedAnalyseSetTimes;
    }
    
    /**
     * Adds one to the app's download count and sends a "4" request at once through
     * HttpRequestInvoker, not through the background pool, always with setIsAddMoney(false).
     */
    private void updateDownlondTimes()
    {
        if (mIsNeedAnalyseSetTimes)
        {
            MyApplication.getInstance().addDownloadTimes();
            ConfigInfo config = App.getInstance().getConfig();
            SetLocalRingByIDRequest req = new SetLocalRingByIDRequest(
                    config.getUserId(), mWorkId, mWorkType, "4", null, null);
            req.setIsAddMoney(false);
            HttpRequestInvoker.execute(req, null, req.getPostContent(),
                    mActivity);
        }
    }
    
    /**
     * Runs on every close of the main dialog and picks the success dialog from mSetType.
     * TYPE_CONTACT shows nothing here, because that tip waits for onSelectedSpecialUser.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // 弹出提示对话框,显示为： XXX(名称)铃声设置成功！点击试听
        switch (mSetType)
        {
            case TYPE_RING:
                showNotifiDlg(SetRingtoneSucessDialog.SETTING_TYPE_RINGTONE, null);
                
                break;
            case TYPE_ALARM:
                showNotifiDlg(SetRingtoneSucessDialog.SETTING_TYPE_ALARM, null);
                break;
            case TYPE_SMS:
                showNotifiDlg(SetRingtoneSucessDialog.SETTING_TYPE_SMS, null);
                break;
            case TYPE_CONTACT:
                /**
                 * 联系人成功的提示放在选择联系人的对话框消失后置
                 */
                break;
            // Reached when no choice is recorded, as after the cancel button or the back key.
            default:
                if (dialog == mDialog && mEnterShake)
                {
                    enterShakeActivity();
                }
                break;
        }
    }
    
    /**
     * onDismiss does not clear mSetType, so without this reset a later dismissal of the same
     * instance would show the last type's success dialog again.
     */
    public void resetSetType()
    {
        mSetType = -1;
    }
    
    private void showNotifiDlg(int type, ContactInfo contactInfo)
    {
        SetRingtoneSucessDialog dlg = new SetRingtoneSucessDialog(mActivity,
                type, contactInfo, mPlayListener, mEnterShake);
        dlg.show();
    }
    
    /**
     * Called by the owner once the special-ring screen returns a contact. It shows the
     * contact-specific success dialog that onDismiss skips for TYPE_CONTACT.
     */
    public void onSelectedSpecialUser(ContactInfo contactInfo)
    {
        showNotifiDlg(SetRingtoneSucessDialog.SETTING_TYPE_SPECIALCONTACT,
                contactInfo);
    }
    
    /**
     * Only closes the wait dialog. Unlike onCancel, it does not cancel mFetcher or send a request.
     */
    @Override
    public void onTimeout(CustomProgressDialog dlg, int which)
    {
        dismissWaitDialog();
    }
}
