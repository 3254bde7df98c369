/*
 * Reads audio entries from the Android media store and turns each row into an AudioInfo holding a
 * path and a display name. An instance scans asynchronously: start stores the options and listener
 * and runs run on a new thread, and cancel sets a flag that run checks between rows and before
 * calling back. mIsRunning keeps a second start from launching while a scan is in progress. The
 * static getAudioInfo overloads look up a single item synchronously on the caller's thread.
 * getAllLocalAudio runs its own one-off scan on a fresh thread and hands back a sorted list.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 
 * 本地铃声辅助类
 * 
 * 
 */
public class AudioInfoHelper implements Runnable
{
    
    /** 本地音乐返回的字段 **/
    private static final String[] mMusicParams = {
    MediaStore.Audio.Media.TITLE, // 歌曲标题
    MediaStore.Audio.Media.DATA// 路径
    };
    
    public static final String SELECTION = MediaStore.Audio.Media.MIME_TYPE
            + "=?";
    
    public static final String[] SELECTIONARGS = new String[] { "audio/mpeg" };
    
    private Context mContext;
    
    /**
     * Set in start and cleared only in run's finally block, so it spans the whole scan; start
     * returns without effect while it is true.
     */
    private boolean mIsRunning = false;
    /**
     * 是否取消
     */
    private boolean mCancel = false;
    
    /**
     * When true, run keeps only paths ending in ".mp3", ignoring case.
     */
    private boolean mOnlyMp3 = false;
    
    private OnGetLocalAudioListener mListener;
    
    private Thread mThread;
    
    /**
     * 
     * 
     * 获取本地音频回调
     * 
     * 
     */
    public interface OnGetLocalAudioListener
    {
        /**
         * Called on the scanning thread, not the caller's; run may pass null when the query fails
         * or finds no rows.
         */
        void onLoadLocalAudioComplete(ArrayList<AudioInfo> list);
    }
    
    /**
     * 开始读取本地铃声
     */
    public void start(Context context, OnGetLocalAudioListener listener,
            boolean onlyMp3)
    {
        // The call is ignored while a scan is running or when there is no context; the listener is
        // not invoked in that case.
        if (mIsRunning || context == null)
        {
            return;
        }
        
        mOnlyMp3 = onlyMp3;
        mIsRunning = true;
        // Clears an earlier cancel so that a scan started after cancel runs to completion.
        mCancel = false;
        mContext = context;
        mListener = listener;
        
        // The instance itself is the Runnable, so run reads the fields set above on the new
        // thread.
        mThread = new Thread(this);
        mThread.start();
    }
    
    public static synchronized AudioInfo getAudioInfo(Context context, String uriStr)
    {
        if(StringUtil.isEmptyOrWhiteBlack(uriStr))
        {
            return null;
        }
        Uri uri = Uri.parse(uriStr);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        if ("file".equals(uri.getScheme()))
        {
            String path = uri.getEncodedPath();
            if (StringUtil.isEmptyOrWhiteBlack(path))
            {
                return null;
            }
            String decodePath = Uri.decode(path);
            if (!StringUtil.isNotEmpty(decodePath))
            {
                return null;
            }
            File f = new File(decodePath);
            if (!f.exists())
            {
                return null;
            }
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.mPath = decodePath;
            // 文件名去掉扩展名作为标题
            String title = f.getName();
            if (StringUtil.isNotEmpty(title) && title.contains("."))
            {
                // lastIndexOf keeps inner dots, so "x.y.mp3" becomes "x.y".
                title = title.substring(0, title.lastIndexOf("."));
            }
            audioInfo.mName = title;
            return audioInfo;
        }
        else
        {
            // A null projection returns all columns, so the DATA, TITLE and DISPLAY_NAME lookups
            // below succeed whenever the provider has those columns.
            cursor = resolver.query(uri, null, null, null, null);
        }
        
        // Only the first row is used; getColumnIndex returns -1 for an absent column, which leaves
        // path or title null.
        if (cursor != null && cursor.moveToFirst()
                && cursor.getColumnCount() > 0)
        {
            String path = null;
            String title = null;
            /** 获取路径 **/
            int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            if (columnIndex >= 0)
            {
                path = cursor.getString(columnIndex);
            }
            
            columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            if (columnIndex >= 0)
            {
                title = cursor.getString(columnIndex);
            }
            
            // When TITLE is missing or blank, DISPLAY_NAME with its last extension removed becomes
            // the name.
            if (title == null || "".equals(title.trim()))
            {
                columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                if (columnIndex >= 0)
                {
                    title = cursor.getString(columnIndex);
                }
                
                // 特殊字符，字符串处理
                if (StringUtil.isNotEmpty(title))
                {
                    int endIndex = title.lastIndexOf(".");
                    if (endIndex >= 0)
                    {
                        title = title.substring(0, endIndex);
                    }
                }
            }
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.mPath = path;
            audioInfo.mName = title;
            cursor.close();
            return audioInfo;
        }
        
        return null;
    }
    
    /**
     * Looks up an item in external storage by its _ID. Returns null on a null context, a failed
     * query, no matching row, or a row without a DATA path; exceptions while reading are printed
     * and also give null. Unlike the URI overload, the name is stored through setName(title,
     * false).
     */
    @Deprecated
    public static synchronized AudioInfo getAudioInfo(Context context, long id)
    {
        if (context == null)
        {
            return null;
        }
        
        Cursor cursor;
        try
        {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Audio.Media._ID + "=?",
                    new String[] { String.valueOf(id)
                    },
                    MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        }
        catch (Exception e)
        {
            return null;
        }
        
        if (cursor == null)
        {
            return null;
        }
        
        try
        {
            AudioInfo audioInfo = null;
            String mPath = null;
            String title = null;
            if (cursor.moveToFirst() && cursor.getCount() > 0)
            {
                int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                if (columnIndex >= 0)
                {
                    mPath = cursor.getString(columnIndex);
                }
                
                columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                if (columnIndex >= 0)
                {
                    title = cursor.getString(columnIndex);
                }
                // A row without a path produces no AudioInfo, even when it has a title.
                if (mPath != null)
                {
                    audioInfo = new AudioInfo();
                    if (StringUtil.isEmptyOrWhiteBlack(title))
                    {
                        columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                        if (columnIndex >= 0)
                        {
                            title = cursor.getString(columnIndex);
                            // 特殊字符，字符串处理
                            if (StringUtil.isNotEmpty(title))
                            {
                                int endIndex = title.lastIndexOf(".");
                                if (endIndex >= 0)
                                {
                                    title = title.substring(0, endIndex);
                                }
                            }
                        }
                    }
                    audioInfo.mPath = mPath;
                    audioInfo.setName(title, false);
                    cursor.close();
                    return audioInfo;
                }
            }
            
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Scans all external audio on a new thread and passes the list, sorted by AudioInfo's natural
     * order, to the listener on that thread. No callback happens when the context is null, the
     * query returns null, the DATA column is missing or there are no rows. Unlike run, it does not
     * check that files exist, does not filter by type, and cannot be cancelled.
     */
    public static void getAllLocalAudio(final Context context,
            final OnGetLocalAudioListener listener)
    {
        
        new Thread(new Runnable()
        {
            
            @Override
            public void run()
            {
                long time = System.currentTimeMillis();
                
                if (context == null)
                {
                    return;
                }
                
                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        mMusicParams,
                        null,
                        null,
                        null);
                
                if (cursor == null)
                {
                    return;
                }
                
                int TitleIndex = cursor.getColumnIndex(mMusicParams[0]);
                int pathIndex = cursor.getColumnIndex(mMusicParams[1]);
                if (pathIndex >= 0 && cursor.getCount() > 0)
                {
                    ArrayList<AudioInfo> mList = new ArrayList<AudioInfo>();
                    // The cursor starts before the first row, so moveToNext visits every row,
                    // including the first.
                    while (cursor.moveToNext())
                    {
                        AudioInfo info = new AudioInfo();
                        
                        info.mPath = cursor.getString(pathIndex);
                        
                        // 文件名
                        String name = cursor.getString(TitleIndex);
                        
                        // A blank TITLE falls back to the file name between the last slash and the
                        // last dot: "/sdcard/Music/song.mp3" has its slash at 13 and its dot at
                        // 18, giving "song". The test slashIndex < pointIndex - 1 requires at
                        // least one character between them, so "/a/.mp3" keeps its blank name.
                        if (StringUtil.isEmptyOrWhiteBlack(name))
                        {
                            // 点
                            int pointIndex = info.mPath.lastIndexOf(".");
                            // 斜杠
                            int slashIndex = info.mPath.lastIndexOf("/");
                            
                            // 斜杠必须在点的前一个字符以前
                            if (pointIndex >= 0 && slashIndex >= 0
                                    && slashIndex < pointIndex - 1)
                            {
                                name = info.mPath.substring(
                                        slashIndex + 1,
                                        pointIndex);
                            }
                        }
                        info.setName(name, true);
                        mList.add(info);
                    }
                    
                    cursor.close();
                    
                    time = System.currentTimeMillis() - time;
                    // Logs how long the query and the row loop took, in milliseconds.
                    IFlytekLog.e("获取本地音乐耗时", "时间  = " + time);
                    
                    if (listener != null)
                    {
                        Collections.sort(mList);
                        listener.onLoadLocalAudioComplete(mList);
                    }
                }
            }
        }).start();
    }
    
    /**
     * Only sets a flag. The running scan stops at its next row and skips its callback, but a query
     * already in progress is not interrupted.
     */
    public void cancel()
    {
        mCancel = true;
    }
    
    @Override
    public void run()
    {
        // Timing starts when the ClockHelper is constructed; the finally block logs the elapsed
        // time.
        ClockHelper clock = new ClockHelper();
        try
        {
            Cursor cursor = null;
            // With both values null the query returns every external audio row; MP3 filtering
            // happens afterwards on each path.
            String mSelection = null;
            String[] mSelectionArg = null;
            
            if (mOnlyMp3)
            {
            }
            
            // Query failures, including disk I/O errors, are printed and leave cursor null, which
            // the next block reports to the listener as null.
            try
            {
                cursor = mContext.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        mMusicParams,
                        mSelection,
                        mSelectionArg,
                        null);
            }
            catch (SQLiteDiskIOException sqlE)
            {
                sqlE.printStackTrace();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            
            if (cursor == null)
            {
                if (!mCancel && mListener != null)
                {
                    mListener.onLoadLocalAudioComplete(null);
                }
                return;
            }
            
            // The list is sized to the row count. With zero rows it stays null, so the listener
            // receives null rather than an empty list.
            int recordNum = cursor.getCount();
            ArrayList<AudioInfo> list = null;
            if (recordNum > 0)
            {
                list = new ArrayList<AudioInfo>(recordNum);
                // Only the path index is looked up; the title is read from column 0, which is
                // TITLE because of the projection order.
                int pathIndex = cursor.getColumnIndex(mMusicParams[1]);
                // Cancel is checked before each row, so a cancelled scan stops early.
                while (!mCancel && cursor.moveToNext())
                {
                    String tempPath = cursor.getString(pathIndex);
                    
                    if (tempPath == null
                            || tempPath.equalsIgnoreCase(""))
                    {
                        continue;
                    }
                    
                    if (mOnlyMp3)
                    {
                        // 转化为小写后判断扩展名
                        if (!tempPath.toLowerCase(Locale.getDefault()).endsWith(".mp3"))
                        {
                            IFlytekLog.e("AUDIO", "NNNNNNNNNNNNNNNNN");
                            continue;
                        }
                    }
                    
                    AudioInfo info = new AudioInfo();
                    info.mPath = tempPath;
                    // 点
                    int pointIndex = info.mPath.lastIndexOf(".");
                    // 斜杠
                    int slashIndex = info.mPath.lastIndexOf("/");
                    
                    
                    // 文件名
                    String name = cursor.getString(0);
                    
                    // 斜杠必须在点的前一个字符以前
                    if (pointIndex >= 0 && slashIndex >= 0
                            && slashIndex < pointIndex - 1)
                    {
                        name = info.mPath.substring(
                                slashIndex + 1,
                                pointIndex);
                    }
                    
                    // Rows whose resulting name is null or blank are dropped.
                    if (name == null
                            || "".equalsIgnoreCase(name.trim()))
                        continue;
                    info.setName(name, true);
                    // Only files that currently exist on disk are added, so media store rows that
                    // point to missing files are left out.
                    File f = new File(info.mPath);
                    if (f.exists())
                    {
                        list.add(info);
                    }
                }
                
            }
            cursor.close();
            
            // A cancel set during or after the loop suppresses the callback entirely.
            if (!mCancel && mListener != null)
            {
                
                mListener.onLoadLocalAudioComplete(list);
            }
            
        }
        finally
        {
            clock.printAndReset("扫描耗时：");
            // Cleared in finally so that start works again even when run returns early or throws.
            mIsRunning = false;
        }
    }
    
}
