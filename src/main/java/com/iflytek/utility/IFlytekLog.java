/*
 * Sends tagged messages to android.util.Log at error, info, verbose, debug and warning levels
 * behind one process-wide switch. While the switch is on, every call logs. After closeLog, each
 * call still logs if a file exists at the path FolderMgr reports, so creating that file turns
 * logging back on without openLog. getDate supplies a local timestamp string.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.util.Log;

import com.iflytek.ui.helper.FolderMgr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SdCardPath")
public class IFlytekLog {
	private static boolean mLogEnabled = true;
	private static File mLogFile = null;
	
	
	/**
	 * Resolves the File once and caches it, but calls exists() on every check, so the file can be
	 * created or deleted at run time. Any Throwable yields false.
	 */
	private final static boolean switchLogFileExist(){
		boolean suc = false;
		try{
			if(mLogFile == null){
				mLogFile = new File(FolderMgr.getInstance().getLogFilePath());
			}
			suc = mLogFile.exists();
		}
		catch(Throwable tr){
			tr.printStackTrace();
		}
		return suc;
	}
	
	public final static void closeLog(){
		mLogEnabled = false;
	}
	
	public final static void openLog(){
		mLogEnabled = true;
	}

    public final static void e(String tag,String msg) {
        if (mLogEnabled) {
            Log.e(tag, msg);
        } else if(switchLogFileExist()) {
            Log.e(tag, msg);
        }
    }

    public final static void i(String tag,String msg) {
        if (mLogEnabled) {
            Log.i(tag, msg);
        } else if(switchLogFileExist()) {
            Log.i(tag, msg);
        }
    }

    public final static void v(String tag,String msg) {
        if (mLogEnabled) {
            Log.v(tag, msg);
        } else if(switchLogFileExist()) {
            Log.v(tag, msg);
        }
    }

    public final static void d(String tag,String msg) {
        if (mLogEnabled) {
            Log.d(tag, msg);
        } else if(switchLogFileExist()) {
            Log.d(tag, msg);
        }
    }

    public final static void w(String tag,String msg) {
        if (mLogEnabled) {
            Log.w(tag, msg);
        } else if(switchLogFileExist()) {
            Log.w(tag, msg);
        }
    }

    public final static String getDate() {
        Calendar cal = Calendar.getInstance();
        // HH is the 24-hour field.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(cal.getTime());
    }

}
