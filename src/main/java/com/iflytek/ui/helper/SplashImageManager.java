/*
 * Caches the server's splash-image query result in the SharedPreferences file "splash.xml" under
 * the key "content", and parses it back into a QuerySplashImagesResult when the manager is
 * constructed. Every instance method works on the one cached result in mResult. save replaces it
 * and persists its XML, getInTimeEntry and getValidEntry filter its image list into a
 * SplashImageEntry, getFileItems turns in-time items into downloader file items, and
 * removeTimeoutFiles deletes the local files of timed-out items. Until save is called, callers see
 * whatever the last stored XML parsed to.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.MultiFileDownloader;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesParser;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;
import com.iflytek.voicemodel.IOUtility;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 开机启动图片管理器
 */
public class SplashImageManager {

    public static final String SAVE_FILE = "splash.xml";
    /**
     * Stays null when nothing is stored or parsing fails; every query method then returns null and
     * removeTimeoutFiles does nothing.
     */
    private QuerySplashImagesResult mResult = null;

    /**
     * Wraps an already filtered item list, and its accessors return null or 0 instead of throwing
     * when the list is null or the index is past the end.
     */
    public static final class SplashImageEntry {
        private List<SplashImageItem> mOnTimeList = null;

        public SplashImageEntry(List<SplashImageItem> onTimeList) {
            mOnTimeList = onTimeList;
        }

        public SplashImageItem getItem(int index) {
            // Only indexes at or above the size are caught here; a negative index goes on to
            // List.get.
            if (mOnTimeList == null || index >= mOnTimeList.size()) {
                return null;
            }
            return mOnTimeList.get(index);
        }

        /**
         * One item whose isValid is false makes the whole entry invalid, and a null or empty list
         * is invalid too.
         */
        public boolean isValid() {
            if (mOnTimeList == null || mOnTimeList.isEmpty()) return false;
            int count = mOnTimeList.size();
            for (int i = 0; i < count; i++) {
                SplashImageItem item = mOnTimeList.get(i);
                if (!item.isValid()) return false;
            }
            return true;
        }

        public int getCount() {
            return mOnTimeList == null ? 0 : mOnTimeList.size();
        }

        /**
         * Any exception from a null list or a bad index is swallowed, so the caller gets null
         * instead.
         */
        public String getFilePath(int index) {
            String path = null;
            try {
                SplashImageItem item = mOnTimeList.get(index);
                path = item.getFilePath();
            } catch (Exception e) {
            }
            return path;
        }

        public String getLinkedUrl(int index) {
            String url = null;
            try {
                SplashImageItem item = mOnTimeList.get(index);
                url = item.mLinkUrl;
            } catch (Exception e) {
            }
            return url;
        }
    }

    public SplashImageManager(Context context) {
        load(context);
    }

    /**
     * Copies the stored string's bytes into a ByteArrayOutputStream because the parser reads from
     * one. setXML puts the raw string back on the result so a later save(Context, result) can
     * persist the same XML. Any parse exception leaves mResult as it was.
     */
    private void load(Context context) {
        SharedPreferences ss = context.getSharedPreferences(SAVE_FILE,
                Context.MODE_PRIVATE);
        final String content = ss.getString("content", null);
        if (content != null) {
            ByteArrayOutputStream os = null;
            try {
                os = new ByteArrayOutputStream();
                os.write(content.getBytes());
                QuerySplashImagesParser p = new QuerySplashImagesParser();
                QuerySplashImagesResult result = (QuerySplashImagesResult) p
                        .parse(os);
                if (result != null) {
                    result.setXML(content);
                    mResult = result;
                }
            } catch (Exception e) {
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * A null content is ignored so the existing cache survives; commit writes synchronously before
     * returning.
     */
    public void save(Context context, String content) {
        if (content != null) {
            SharedPreferences ss = context.getSharedPreferences(SAVE_FILE,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = ss.edit();
            editor.putString("content", content);
            editor.commit();
        }
    }

    /**
     * Updates the in-memory result first, then persists result.getXML() through the string
     * overload; a null result changes nothing.
     */
    public void save(Context context, QuerySplashImagesResult result) {
        if (result != null) {
            mResult = result;
            save(context, result.getXML());
        }
    }

    /**
     * 移除超时的缓存文件
     */
    public static final void removeTimeoutFiles(QuerySplashImagesResult result) {
        // Static so it can clean up any result, for example a freshly fetched one, not just the
        // cached mResult; null items and items without a file path are skipped.
        if (result == null) return;
        List<SplashImageItem> list = result.getImageList();
        if (list == null) return;
        final int count = list.size();
        for (int i = 0; i < count; i++) {
            SplashImageItem item = list.get(i);
            if (item != null && item.isTimeout()) {
                String path = item.getFilePath();
                if (path != null) {
                    IOUtility.deleteFileIFExist(path);
                }
            }
        }
    }

    public final void removeTimeoutFiles() {
        removeTimeoutFiles(mResult);
    }

    /**
     * Keeps only items whose isInTime is true and returns null rather than an empty entry when
     * none match.
     */
    public SplashImageEntry getInTimeEntry() {
        SplashImageEntry entry = null;
        if (mResult != null && !mResult.isEmpty()) {
            List<SplashImageItem> sourceList = mResult.getImageList();
            List<SplashImageItem> onTimeList = new ArrayList<SplashImageItem>();
            final int count = sourceList.size();
            for (int i = 0; i < count; i++) {
                SplashImageItem item = sourceList.get(i);
                if (item != null && item.isInTime()) {
                    onTimeList.add(item);
                }
            }
            if (!onTimeList.isEmpty()) {
                entry = new SplashImageEntry(onTimeList);
            }
        }
        return entry;
    }

    /**
     * Same filter as getInTimeEntry, but each kept item must also pass item.isValid().
     */
    public SplashImageEntry getValidEntry() {
        SplashImageEntry entry = null;
        if (mResult != null && !mResult.isEmpty()) {
            List<SplashImageItem> sourceList = mResult.getImageList();
            List<SplashImageItem> onTimeList = new ArrayList<SplashImageItem>();
            final int count = sourceList.size();
            for (int i = 0; i < count; i++) {
                SplashImageItem item = sourceList.get(i);
                if (item != null && item.isValid() && item.isInTime()) {
                    onTimeList.add(item);
                }
            }
            if (!onTimeList.isEmpty()) {
                entry = new SplashImageEntry(onTimeList);
            }
        }
        return entry;
    }

    /**
     * 获取所有在有效时间内的图片文件项
     */
    public List<MultiFileDownloader.FileItem> getFileItems() {
        // Returns null when there is no cached result, but an empty list when the result has items
        // and none of them are in time.
        List<MultiFileDownloader.FileItem> list = null;
        if (mResult != null && !mResult.isEmpty()) {
            list = new ArrayList<MultiFileDownloader.FileItem>();
            List<SplashImageItem> sourceList = mResult.getImageList();
            final int count = sourceList.size();
            for (int i = 0; i < count; i++) {
                SplashImageItem item = sourceList.get(i);
                if (item != null && item.isInTime()) {
                    list.add(item.toFileItem());
                }
            }
        }
        return list;
    }
}
