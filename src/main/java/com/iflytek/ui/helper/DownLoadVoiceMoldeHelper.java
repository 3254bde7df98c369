/*
 * Queues downloads of audio files into a local folder through the shared download task list,
 * skipping files that already exist there.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;

import java.io.File;

public class DownLoadVoiceMoldeHelper {
    private Context mContext;

    public DownLoadVoiceMoldeHelper(Context context) {
        mContext = context;
    }

    /**
     * 获取需要下载的文件并准备下载
     *
     * @param prettyName 配置中的文件名
     * @param path       配置中的音频文件地址
     */
    public boolean addFileToLoad(String path, String prettyName, String decodeFileName, String rootDir) {
        // False only for a null argument; true is returned both when a download is queued and when
        // the file already exists.
        if (path == null || prettyName == null || decodeFileName == null || rootDir == null) {
            return false;
        }

        // Plain concatenation, so rootDir must end with a separator, e.g. "/sdcard/v/" + "a.mp3".
        String locfile = rootDir + prettyName;
        File file = new File(locfile);
        if (!file.exists()) {
            WebMusicItem mItem = new WebMusicItem();
            mItem.setFileDownloadUrl(path);
            mItem.setFileName(prettyName);
            start(mItem, rootDir);
        }
        return true;
    }

    public void start(WebMusicItem mItem, String filePath) {
        // The task receives the directory, not the full file path; the file name travels in the
        // item.
        WebMusicDownload task = new WebMusicDownload(mItem, mContext, filePath, true);
        DownloadTaskList.getInstance().addDownloadTask(task);
    }
}
