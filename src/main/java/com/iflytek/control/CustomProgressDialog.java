/*
 * Progress dialog with a transparent, untitled window that can close itself after a timeout. show
 * arms a delayed handler message, and updateTimeout re-arms it. When the message arrives while the
 * dialog is showing and a listener is set, the dialog dismisses itself and passes its id to the
 * listener. dismiss always cancels the pending message, so a closed dialog does not fire later.
 */
package com.iflytek.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.iflytek.voiceshow.R;

public class CustomProgressDialog extends Dialog {

    public static final int DEFAULT_TIMEOUT = 30 * 1000;

    public interface OnTimeoutListener {
        public void onTimeout(CustomProgressDialog d, int id);
    }
    
    private int mId;
    
    private OnTimeoutListener mTimeoutListener = null;
    /**
     * Zero is replaced by DEFAULT_TIMEOUT at show or update time, a positive value is a delay in
     * milliseconds, and a negative value never arms the timer.
     */
    private int mTimeout = -1;
    
    /**
     * @param context
     * @param timeout timeout in milliseconds; 0 uses the default, negative disables it
     */
    public CustomProgressDialog(Context context, int timeout) {
        super(context);
        mTimeout = timeout;
    }
    
    public static final int getDefaultTimeout() {
    	return DEFAULT_TIMEOUT;
    }
    
    public CustomProgressDialog(Context context) {
        this(context, 0);
    }
    
    public void setTimeout(int time) {
        mTimeout = time;
    }

    public void updateTimeout(int time) {
        // Restarts the countdown from the full stored timeout by dropping any pending message
        // before sending a new one, so only one timeout is ever queued.
        if(mTimeout == 0) {
            mTimeout = DEFAULT_TIMEOUT;
        }
        if(mTimeout > 0) {
            mTimeoutHandler.removeMessages(MSG_TIMEOUT);
            mTimeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout);
        }
    }
    
    public void setDialogId(int id) {
        mId = id;
    }
    
    public int getDialogId() {
        return mId;
    }
    
    public void setOnTimeoutListener(OnTimeoutListener l) {
        mTimeoutListener = l;
    }
    
    @Override
    public void show() {
        if(mTimeout == 0) {
            mTimeout = DEFAULT_TIMEOUT;
        }
        // only a positive timeout starts the timer
        if(mTimeout > 0) {
            mTimeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout);
        }
        super.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
        // transparent window background
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
    }
    
    private static final int MSG_TIMEOUT = 0x0;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
     * timeout runs on that thread.
     */
    private Handler mTimeoutHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_TIMEOUT:
                 onTimeout();
                break;
                
            default:
                break;
            }
        }
    }
    ;
    
    private void onTimeout() {
        // Without a listener, or once the dialog is hidden, a timeout does nothing; dismiss runs
        // before the callback, so the listener sees a closed dialog.
        if(mTimeoutListener != null && isShowing()) {
            dismiss();
            mTimeoutListener.onTimeout(this, mId);
        }
    }
    
    @Override
    public void dismiss() {
        mTimeoutHandler.removeMessages(MSG_TIMEOUT);
        // Any exception thrown by the framework dismiss is discarded, after the timer has already
        // been cancelled.
        try {
            super.dismiss();
        } catch(Exception e) {
        }
    }
}
