/*
 * Holds one downloadable app's metadata and builds its APK path from the app save directory plus a
 * sanitised app name.
 */
package com.iflytek.http.appdownload;

import com.iflytek.ui.helper.FolderMgr;

public class DownloadApp {
	public String mId;
	public String mName;
	public String mDownloadUrl;
	public String mCoverImgUrl;
	public String mFileSize;
	public String mCurSize;
	public String mType;
	public int mDownloadState;
	public String mFilePath;
	public DownloadApp(String id, String name, String downloadUrl, String type) {
		mId = id;
		mName = name;
		mDownloadUrl = downloadUrl;
		mType = type;
		mDownloadState = 1;
		// No separator is inserted between the directory and the name. For example, a name of
		// "a/b" yields the save directory string followed directly by "a_b.apk".
		mFilePath = FolderMgr.getInstance().getAppSaveDir() + toFileName(name) + ".apk"; 
	}

	private static String toFileName(String name) {
		if (name == null) {
			return null;
		}
		// Slash, backslash and NUL become '_' so the name cannot add path segments to the file
		// path.
		return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
	}
}
