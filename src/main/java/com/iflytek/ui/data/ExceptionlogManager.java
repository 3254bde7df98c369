/*
 * Collects error log entries in a list held by one lazily created instance. The first getInstance
 * call loads that list from a private file by Java serialization, and save writes it back. Upload
 * is a hand-off: getNewUploadExceptionLogList moves the pending list into mUploadList and starts a
 * fresh one. The caller then drops the moved list with clearUploadList after a successful upload,
 * or puts it back with resetUploadList after a failure. clear deletes the file and the pending
 * list.
 */
package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.utility.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExceptionlogManager {

	private static ExceptionlogManager mExceptionlogManager;

	private List<Exceptionlog> mExceptionlogList;

	private List<Exceptionlog> mUploadList;

	private static final String EXCEPTIONLOG_SAVE_FILE = "exceptionlog_save_file";

	public static ExceptionlogManager getInstance(Context context) {
		if (mExceptionlogManager == null) {
			mExceptionlogManager = new ExceptionlogManager();
			// Only the first call loads from storage; the context passed on later calls is not
			// used.
			mExceptionlogManager.load(context);
		}

		return mExceptionlogManager;
	}

	public List<Exceptionlog> getExceptionlogList() {
		if (mExceptionlogList == null) {
			mExceptionlogList = new ArrayList<Exceptionlog>();
		}

		return mExceptionlogList;
	}

	public List<Exceptionlog> getNewUploadExceptionLogList() {
		// Hands over the list object itself; entries added afterwards go into a new list created
		// on demand, not into the returned one. Returns null when nothing is pending.
		mUploadList = mExceptionlogList;
		mExceptionlogList = null;

		return mUploadList;
	}
	
	public void resetUploadList(){
		if(mExceptionlogList == null){
			// Needs a prior hand-off: with a null mUploadList and a non-null pending list, addAll
			// throws NullPointerException. Requeued entries go in front of those logged since the
			// hand-off, so pending [c] with upload [a, b] gives [a, b, c].
			mExceptionlogList = mUploadList;
		}else {
			mExceptionlogList.addAll(0,mUploadList);
		}
		mUploadList = null;
	}

	public void addExceptionlog(Exceptionlog log) {
		if (mExceptionlogList == null) {
			mExceptionlogList = new ArrayList<Exceptionlog>();
		}

		mExceptionlogList.add(log);
	}

	public void addExceptionlog(String requestUrl, String comandId, String errCode, String errDesc) {
		Exceptionlog log = new Exceptionlog(requestUrl, comandId, errCode, errDesc);
		this.addExceptionlog(log);
	}

	public void load(Context context) {

		ObjectInputStream ois = null;
		FileInputStream fileInputStream = null;
		try {
			try{
				fileInputStream = context.openFileInput(EXCEPTIONLOG_SAVE_FILE);
				ois = new ObjectInputStream(fileInputStream);
				// Any failure, including a missing file on first run, is printed and leaves the
				// list as it was.
				mExceptionlogList = (List<Exceptionlog>) ois.readObject();
			}catch(Exception e){
				e.printStackTrace();
				
			}
		} finally {
			FileHelper.closeInputStreamSilent(fileInputStream);
			FileHelper.closeInputStreamSilent(ois);
		}
	}

	public void save(Context context) {

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			try{
				fos = context.openFileOutput(EXCEPTIONLOG_SAVE_FILE, Context.MODE_PRIVATE);
				oos = new ObjectOutputStream(fos);
				// Writes null when nothing is pending, and load then reads null back.
				oos.writeObject(mExceptionlogList);
				oos.flush();
			}catch(Exception e){
				e.printStackTrace();
				
			}finally{
				if (fos != null) {
					fos.close();
				}
	
				if (oos != null) {
					oos.close();
				}
			}
		} catch (IOException e) {
		}
	}
	
	public void clearUploadList(){
		mUploadList = null;
	}

	public void clear(Context context) {
		File file = context.getFileStreamPath(EXCEPTIONLOG_SAVE_FILE);
		file.delete();
		mExceptionlogList = null;
	}

	public static class Exceptionlog implements Serializable {
		private String mLogInfo;

		public Exceptionlog() {

		}

		public Exceptionlog(String requestUrl, String comandId, String errCode, String errDesc) {
			// Joins the four parts with "|": url "u", id "7", code "500" and desc "timeout" give
			// "u|7|500|timeout"; a null part is written as "null".
			mLogInfo = requestUrl + "|" + comandId + "|" + errCode + "|" + errDesc;
		}

		public String getLogInfo() {
			return mLogInfo;
		}

		public void setLogInfo(String info) {
			this.mLogInfo = info;
		}
	}
}
