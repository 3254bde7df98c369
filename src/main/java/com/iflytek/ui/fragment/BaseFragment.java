package com.iflytek.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.CustomToast;
import com.iflytek.player.PlayerService;
import com.iflytek.stat.ServerInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.helper.AnalyseEventPlatformManager;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.TimeUtil;
import com.iflytek.voiceshow.R;

import java.lang.ref.WeakReference;

/**
 * Base of the app's fragments, the fragment form of BaseViewEntity: builds its view through
 * createView, runs onAsyncAction after it, handles messages of mHandler in handleMessage, keeps a
 * wait dialog and tick timers (reported to onTickTimeout), and tells an OnFragmentSwitchListener
 * when its show/hide transition starts and ends.
 */
public abstract class BaseFragment extends Fragment implements
        CustomProgressDialog.OnTimeoutListener, DialogInterface.OnCancelListener {

    /** Message that runs onAsyncAction; subclasses use ids from 100000 on. */
    private static final int MSG_ASYNC_ACTION = 50;

    /**
     * Null until attached, and stays null when the context is not a FragmentActivity; methods that
     * use it check first.
     */
    protected FragmentActivity mActivity;
    protected CustomProgressDialog mWaitDialog;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. Both
     * handlers hold the fragment weakly.
     */
    protected final UIHandler mHandler = new UIHandler(this);
    /**
     * Kept apart from mHandler, so a timer id may equal MSG_ASYNC_ACTION without running
     * onAsyncAction.
     */
    private final TimerHandler mTimer = new TimerHandler(this);
    /** Set once handleInitLogic has run the init logic. */
    protected boolean mIsActivated = false;

    /** Statistics location of the page, sent with every statistic the page records. */
    protected String mLoc;
    protected String mLocId;
    protected String mLocName;
    protected String mLocType;

    private OnFragmentSwitchListener mSwitchListener;

    /**
     * Told when a fragment's switch transition starts and ends.
     */
    public interface OnFragmentSwitchListener {
        void onSwitchStart(BaseFragment fragment);

        void onSwitchEnd(BaseFragment fragment);
    }

    public void setFragmentSwitchListener(OnFragmentSwitchListener l) {
        mSwitchListener = l;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // onCreateView runs again whenever the view is rebuilt, so onAsyncAction can run more than
        // once per fragment.
        View v = createView(inflater, container, savedInstanceState);
        // Runs on a later loop pass, after the view is in place.
        mHandler.sendEmptyMessageDelayed(MSG_ASYNC_ACTION, getAsyncDelay());
        return v;
    }

    /**
     * Milliseconds between creating the view and onAsyncAction.
     */
    protected int getAsyncDelay() {
        return 0;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // With no animation resource or no activity, default handling applies and the switch
        // listener is not told.
        if (nextAnim == 0 || mActivity == null) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation anim = AnimationUtils.loadAnimation(mActivity, nextAnim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The listener is read when the animation runs, so one set after the transaction
                // began is still told.
                if (mSwitchListener != null) {
                    mSwitchListener.onSwitchStart(BaseFragment.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mSwitchListener != null) {
                    mSwitchListener.onSwitchEnd(BaseFragment.this);
                }
            }
        });
        return anim;
    }

    public String getClassName() {
        return getClass().getName();
    }

    /**
     * Page statistics start; call from onResume.
     */
    public void flowerCollectorPageStart() {
        FlowerCollector.onResume(mActivity);
        FlowerCollector.onPageStart(getClassName());
    }

    /**
     * Page statistics end; call from onPause.
     */
    public void flowerCollectorPageEnd() {
        FlowerCollector.onPageEnd(getClassName());
        FlowerCollector.onPause(mActivity);
    }

    public CharSequence getTitle() {
        return null;
    }

    /**
     * Runs the init logic the first time the page is shown; later calls do nothing.
     */
    public final void handleInitLogic() {
        // The flag is set before the call. A call from inside onHandleInitLogic does nothing, and
        // an exception there is not retried.
        if (!mIsActivated) {
            mIsActivated = true;
            onHandleInitLogic();
        }
    }

    protected void onHandleInitLogic() {
    }

    public void loadData() {
    }

    /**
     * Runs once after the view is created, on a later loop pass.
     */
    protected void onAsyncAction() {
    }

    protected void handleMessage(Message msg) {
    }

    /** The page becomes the shown tab. */
    public void onPageStart() {
    }

    /** The page stops being the shown tab. */
    public void onPageEnd() {
    }

    /**
     * Back and other keys handed on by the activity.
     * @return true when the key was consumed
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending tick timeouts are dropped and are not restarted by onResume.
        stopAllTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAllTimer();
        // Drops a pending onAsyncAction and any posted tasks, so none reach a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        // Closes the dialog so its window does not outlive the fragment.
        dismissWaitDialog();
    }

    /** Cancels the page's running requests; subclasses add theirs. */
    protected void cancelAllRequest() {
    }

    public void startActivity(Intent intent, int enterAnim, int exitAnim) {
        // The fragment's startActivity needs the fragment attached. The transition is then set on
        // the activity right after the start.
        startActivity(intent);
        if (mActivity != null) {
            mActivity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, int enterAnim,
            int exitAnim) {
        startActivityForResult(intent, requestCode);
        if (mActivity != null) {
            mActivity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * Runs the task now on the UI thread, or posts it there from another thread.
     */
    public final void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // Posted to mHandler's looper. The task is dropped if the fragment was collected, or
            // if onDestroy runs while it is still pending.
            mHandler.postEvent(r);
        }
    }

    /**
     * Shows the wait dialog unless one is showing already.
     * @param timeout milliseconds, 0 for the default, negative for none
     * @param id passed back to onTimeout and readable in onCancel through getDialogId
     */
    public final void showWaitDialog(boolean cancelable, int timeout, int id) {
        // With no activity, no dialog is shown, so onTimeout and onCancel are never called.
        if (mActivity == null) {
            return;
        }
        // A dialog already showing keeps its own cancelable, timeout and id; these arguments are
        // then ignored.
        if (mWaitDialog == null || !mWaitDialog.isShowing()) {
            mWaitDialog = new CustomProgressDialog(mActivity, timeout);
            mWaitDialog.setCancelable(cancelable);
            mWaitDialog.setDialogId(id);
            mWaitDialog.setOnCancelListener(this);
            mWaitDialog.setOnTimeoutListener(this);
            mWaitDialog.show();
        }
    }

    public final void dismissWaitDialog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            // Cleared so the next showWaitDialog builds a new dialog.
            mWaitDialog = null;
        }
    }

    @Override
    public void onTimeout(CustomProgressDialog dlg, int id) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Starts a tick timer that calls onTickTimeout(id) unless stopped first.
     * @param timeOut milliseconds, 0 for the default of 30 s
     */
    public final void startTimer(int id, int timeOut) {
        // Only 0 gets the default. A negative delay fires at once, because Handler treats it as 0.
        if (timeOut == 0) {
            timeOut = 30000;
        }
        // Restarting an id drops its earlier pending timeout.
        mTimer.removeMessages(id);
        mTimer.sendEmptyMessageDelayed(id, timeOut);
    }

    public final void startTimer(int id) {
        startTimer(id, 0);
    }

    public final void stopTimer(int id) {
        mTimer.removeMessages(id);
    }

    public final void stopAllTimer() {
        mTimer.removeCallbacksAndMessages(null);
    }

    protected void onTickTimeout(int id) {
    }

    /**
     * Whether a list last refreshed at the given time (a text ending in "yyyy-MM-dd HH:mm", as
     * formatRefreshTime writes it) is due again: no time, or an hour or more ago.
     */
    protected boolean needRefresh(String lastRefreshTimeDesc) {
        if (lastRefreshTimeDesc == null) {
            return true;
        }
        String format = "yyyy-MM-dd HH:mm";
        int len = lastRefreshTimeDesc.length();
        if (len < format.length()) {
            return true;
        }
        // Only the last 16 characters are parsed; a 20-character text loses its first 4.
        String time = lastRefreshTimeDesc.substring(len - format.length());
        long when = TimeUtil.formatTimeToMinutes(format, time);
        // A non-positive result counts as no time.
        if (when <= 0) {
            return true;
        }
        return TimeUtil.minuteNow(format, time) >= TimeUtil.ALPHA_HOUR;
    }

    /**
     * Stops the player whatever it is playing.
     */
    protected final void stopPlayerForce() {
        final PlayerService player = PlayerHelper.getPlayer(mActivity);
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Records a user operation at the given location, with this page's mLocId, mLocName and
     * mLocType.
     */
    protected void analyseUserOptStat(String loc, String obj, String objtype, String evt, int pos,
            ProtocolParams ext) {
        // Location fields are sent as they stand, and are null when the page never set them.
        AnalyseEventPlatformManager.getInstance().addUserOptStat(loc, mLocId, mLocName, mLocType,
                obj, objtype, evt, pos, ext);
    }

    /**
     * Records the result of a server request made at the given location, with this page's
     * mLocId, mLocName and mLocType.
     */
    protected void analyseServerStat(String loc, String obj, String objtype, String evt,
            String ret, String retdesc, String resobj, ServerInfo serverInfo, int pos,
            ProtocolParams ext) {
        AnalyseEventPlatformManager.getInstance().addServerClientStat(loc, mLocId, mLocName,
                mLocType, obj, objtype, evt, ret, retdesc, resobj, serverInfo, pos, ext);
    }

    private boolean canToast() {
        // The isAdded check keeps a detached fragment from toasting through a stale activity.
        return mActivity != null && isAdded();
    }

    protected final void toast(String text) {
        if (canToast()) {
            CustomToast.makeText(mActivity, text, CustomToast.LENGTH_SHORT).show();
        }
    }

    protected final void toast(int textId) {
        if (canToast()) {
            CustomToast.makeText(mActivity, textId, CustomToast.LENGTH_SHORT).show();
        }
    }

    protected final void toast(int textId, String where) {
        toast(textId);
        // The place is logged even when no toast is shown.
        IFlytekLog.e("toast", where);
    }

    protected final void toastNoMore() {
        toast(R.string.toast_no_more, "");
    }

    /**
     * Handler of the fragment's UI messages; holds the fragment weakly.
     */
    public static class UIHandler extends Handler {
        /**
         * A weak reference, so pending messages do not keep a finished fragment in memory.
         */
        private final WeakReference<BaseFragment> mRef;

        public UIHandler(BaseFragment fragment) {
            mRef = new WeakReference<BaseFragment>(fragment);
        }

        public final void postEvent(Runnable r) {
            // The task is dropped once the fragment has been collected.
            if (mRef.get() != null) {
                post(r);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = mRef.get();
            if (fragment == null) {
                return;
            }
            // Subclass messages must not use what 50, or they run onAsyncAction instead of
            // handleMessage.
            if (msg.what == MSG_ASYNC_ACTION) {
                fragment.onAsyncAction();
            } else {
                fragment.handleMessage(msg);
            }
        }
    }

    private static class TimerHandler extends Handler {
        private final WeakReference<BaseFragment> mRef;

        TimerHandler(BaseFragment fragment) {
            mRef = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = mRef.get();
            if (fragment != null) {
                // The message's what is the id given to startTimer.
                fragment.onTickTimeout(msg.what);
            }
        }
    }
}
