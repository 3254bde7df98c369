/*
 * Keeps a volume level for the music stream, starting from the device's current value, and
 * notifies registered listeners when setVolume changes it. The valid range is 0 to the music
 * stream's maximum. setVolume does not change the system volume itself: it stores the value and
 * passes it unchanged to each listener.
 */
package com.iflytek.utility;

import android.content.Context;
import android.media.AudioManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 音量管理
 * 
 * 
 */
public final class AudioVolumeManager
{
    // 系统最大音量比例
    private final int SYSTEM_MAX_VOLUME;
    // 控件最大音量比例
    public final int MAX_VOLUME;
    public final int MIN_VOLUME = 0;
    
    /**
     * addOnVolumeChanged skips a listener that is already present, so each listener is notified
     * once per change.
     */
    private List<OnVolumeChanged> mListener = new LinkedList<OnVolumeChanged>();
    
    private int mVolume;
    
    public AudioVolumeManager(Context context)
    {
        this(context, 16);
    }
    
    public AudioVolumeManager(Context context, int maxVolume)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        SYSTEM_MAX_VOLUME = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        MAX_VOLUME = SYSTEM_MAX_VOLUME;
        mVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            
    }

    /**
     * 返回范围为0-MAX_VOLUME
     * @return
     */
    public int getVolume()
    {
        return mVolume;
    }
    
    public void addOnVolumeChanged(OnVolumeChanged listener)
    {
        if (!mListener.contains(listener))
        {
            mListener.add(listener);
        }
    }
    
    /**
     * 
     * 监听器
     * 
     * 
     */
    public static interface OnVolumeChanged
    {
        /**
         * 范围为0-MAX_VOLUME
         * @param vol
         */
        public void onVolumeChanged(int vol);
    }

    public void removeOnVolumeChanged(OnVolumeChanged listener)
    {
        mListener.remove(listener);
    }
    
    /**
     * 取值范围为0-MAX_VOLUME
     * @param volume
     * @return 取值是否正确
     */
    public boolean setVolume(int volume)
    {
        // Example: with a stream maximum of 15, setVolume(16) or setVolume(-1) returns false and
        // leaves the level and the listeners untouched.
        if (volume < 0 || volume > MAX_VOLUME)
        {
            return false;
        }
        mVolume = volume;
        notifyVolumeChanged(CurrentVolumeToSystemVolume());
        return true;
    }
    
    /**
     * 将控件的音量调整到系统音量
     * @return
     */
    private int CurrentVolumeToSystemVolume()
    {
        return mVolume;
    }
    
    private void notifyVolumeChanged(int vol)
    {
        for (OnVolumeChanged listener : mListener)
            listener.onVolumeChanged(vol);
    }
}
