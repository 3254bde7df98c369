/*
 * Scans two download folders, the current base dir and an older one from FolderMgr, on a
 * background thread. It turns .mp3 files whose names contain "_" + appname + "_" into AudioInfo
 * entries and reports the list or a failure to a listener. start(listener) stores the listener and
 * then starts the thread, whose run() checks both folders, lists them, feeds each listing through
 * scan() and then notifies. cancel() sets a flag that scan() checks for each file, and clears the
 * listener so no callback follows. Results build up in mInfos, which is the list handed to the
 * listener.
 */
package com.iflytek.ui.helper;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AudioInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ScanDownloadDirThread extends Thread {

    public interface OnScanDownloadListener {
        public void onScanComplete(ArrayList<AudioInfo> list);

        public void onScanFailed();
    }

    private boolean mCancel = false;
    private OnScanDownloadListener mListener;
    private ArrayList<AudioInfo> mInfos = new ArrayList<AudioInfo>();

    public ScanDownloadDirThread() {

    }

    public void start(OnScanDownloadListener listener) {
        mListener = listener;
        start();
        mCancel = false;
    }

    /**
     * 取消扫描
     */
    public void cancel() {
        mCancel = true;
        mListener = null;
    }

    @Override
    public void run() {
        super.run();
        mInfos.clear();
        // flag stays true only when neither path is an existing directory.
        boolean flag = true;
        String dir = FolderMgr.getInstance().getRingringBaseDir();
        File file = new File(dir);
        if (file.exists() && !file.isFile()) {
            flag = false;
        }
        // 同时扫描旧版本的目录
        String oldDir = FolderMgr.getInstance().getBaseDir();
        File oldFile = new File(oldDir);
        if (oldFile.exists() && !oldFile.isFile()) {
            flag = false;
        }

        // 当扫描的目录都不存在的时候，则提示错误
        if (flag) {
            notifyError();
            return;
        }

        // flag is reused: it stays true only if both directories list no entries at all.
        // Subdirectories count as entries here, so a folder holding only subfolders passes this
        // check and completes with an empty list.
        flag = true;
        File[] fs = null;
        if (file.exists() && !file.isFile()) {
            fs = file.listFiles();
            if (null != fs && fs.length > 0) {
                flag = false;
            }
        }

        File[] oldfs = null;
        if (oldFile.exists() && !oldFile.isFile()) {
            oldfs = oldFile.listFiles();
            if (null != oldfs && oldfs.length > 0) {
                flag = false;
            }
        }

        // 两个目录中都没有文件时，提示错误
        if (flag) {
            notifyError();
            return;
        }
        scan(fs);
        scan(oldfs);
        notifyComplete();
    }

    /**
     * Keeps only regular files whose absolute path ends in .mp3, ignoring case. It stops at the
     * first file seen after cancel, still keeping what it has gathered so far.
     */
    private void scan(File[] fs) {
        if (null == fs || fs.length <= 0) {
            return;
        }
        ArrayList<AudioInfo> tmplist = new ArrayList<AudioInfo>();
        for (File f : fs) {
            if (mCancel) {
                break;
            }
            if (!f.isFile()) {
                continue;
            }
            String fileName = f.getAbsolutePath();
            String lowerName = fileName.toLowerCase(Locale.getDefault());
            if (!lowerName.endsWith(".mp3")) {
                continue;
            }
            AudioInfo info = parserFilePath(f);
            if (null != info) {
                tmplist.add(info);
            }
        }
        final int size = tmplist.size();
        if (size > 0) {
            // Entries are appended in the reverse of listFiles order.
            for (int i = size - 1; i >= 0; i--) {
                mInfos.add(tmplist.get(i));
            }
        }
    }

    /**
     * Splits a name such as "Song_App_singer123.mp3" (appname "App", split "_App_") into parts.
     * indexOf gives 4, which must be above 0 so the name is not empty, and index becomes 9. The
     * name is "Song", and since 22 - 7 = 15 is not below 9, the singer is substring(9, 15) =
     * "singer".
     */
    private AudioInfo parserFilePath(File file) {
        AudioInfo info = new AudioInfo();
        String splitStr = "_" + MyApplication.appname + "_";
        String fileName = file.getName();
        // Names of 7 characters or fewer are rejected before any index math.
        if (fileName.length() <= 7) {
            return null;
        }
        int tailIndex = fileName.lastIndexOf(".");
        // The last dot must sit exactly four from the end, which requires a three-character
        // extension.
        if (tailIndex != fileName.length() - 4) {
            return null;
        }
        int index = fileName.indexOf(splitStr);
        if (0 >= index) {
            return null;
        }
        index += splitStr.length();
        info.setName(fileName.substring(0, index - splitStr.length()), true);
        info.mPath = file.getAbsolutePath();
        // The last 7 chars (e.g. "123.mp3") are dropped; if fewer chars follow the split string,
        // the name is rejected.
        if (fileName.length() - 7 < index) {
            return null;
        }
        info.mSinger = fileName.substring(index, fileName.length() - 7);
        return info;
    }

    /**
     * Runs on the scan thread, not the UI thread; after cancel() no callback is made.
     */
    private void notifyError() {
        if (null != mListener && !mCancel) {
            mListener.onScanFailed();
        }
    }

    private void notifyComplete() {
        if (null != mListener && !mCancel) {
            mListener.onScanComplete(mInfos);
        }
    }

}
