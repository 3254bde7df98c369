package com.iflytek.ui.helper;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信拦截管理器：监听收件箱，打开时从新收到的短信中取出验证码，交给监听者自动填写
 */
public class SMSInterceptManager {

    public static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
    private static final Uri SMS_URI = Uri.parse("content://sms/");

    /** 验证码：短信中第一段4到8位数字 */
    private static final Pattern RANDOM_CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    public interface OnRandomCodeInterceptListener {
        void onRandomCodeIntercept(String rndcode);
    }

    private static SMSInterceptManager mInstance;

    private Context mContext;
    private SmsObserver mObserver;
    private boolean mOpen = false;
    private OnRandomCodeInterceptListener mListener;
    private long mOpenTime;

    public static synchronized SMSInterceptManager getInstance() {
        if (mInstance == null) {
            mInstance = new SMSInterceptManager();
        }
        return mInstance;
    }

    /**
     * 注册短信库监听
     */
    public void init(Context context) {
        if (mObserver != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mObserver = new SmsObserver(new Handler(Looper.getMainLooper()));
        try {
            mContext.getContentResolver().registerContentObserver(SMS_URI, true, mObserver);
        } catch (Exception e) {
            e.printStackTrace();
            mObserver = null;
        }
    }

    /**
     * 注销短信库监听
     */
    public void unInit() {
        if (mObserver != null && mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
        }
        mObserver = null;
        mOpen = false;
    }

    /**
     * 开始拦截：之后收到的短信中的验证码会交给监听者
     */
    public void open() {
        mOpen = true;
        mOpenTime = System.currentTimeMillis();
    }

    public void close() {
        mOpen = false;
    }

    public void setOnRandomCodeInterceptListener(OnRandomCodeInterceptListener listener) {
        mListener = listener;
    }

    /**
     * 从短信内容中取出验证码，没有返回null
     */
    public static String parseRandomCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher m = RANDOM_CODE.matcher(body);
        return m.find() ? m.group() : null;
    }

    private void checkNewestSms() {
        if (!mOpen || mListener == null || mContext == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SMS_INBOX_URI,
                    new String[] { "body", "date" }, null, null, "date desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
            int dateIndex = cursor.getColumnIndex("date");
            // 只取打开拦截以后收到的短信
            if (dateIndex >= 0 && !cursor.isNull(dateIndex)
                    && cursor.getLong(dateIndex) < mOpenTime - 60 * 1000) {
                return;
            }
            String code = parseRandomCode(body);
            if (code != null) {
                mListener.onRandomCodeIntercept(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private class SmsObserver extends ContentObserver {
        SmsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            checkNewestSms();
        }
    }
}
