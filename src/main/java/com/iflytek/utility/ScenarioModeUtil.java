/*
 * Maps two on/off wishes, ring and vibrate, onto AudioManager settings. setScenarioMode chooses
 * one of four modes, and each mode sets the ringer mode plus the vibrate setting for both ringer
 * and notification. setNoDisturbMode instead goes silent and edits the system setting listing
 * which streams the ringer mode affects.
 */
package com.iflytek.utility;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

public class ScenarioModeUtil {

	public static final AudioManager getAudioManager(Context ctx)
	{
		return (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public static final void setScenarioMode(Context ctx, boolean bUseRing, boolean bUseVibration)
	{
		AudioManager am = getAudioManager(ctx);
		setScenarioMode(am, bUseRing, bUseVibration);
	}
	
	
	public static final void setScenarioMode(AudioManager am, boolean bUseRing, boolean bUseVibration)
	{
		// Ring and vibrate give normal mode with vibration on. Ring alone gives normal mode with
		// vibration off. Vibrate alone gives vibrate mode. Neither gives silent.
		if( bUseRing && bUseVibration )
		{
			setNormalMode(am);
		}
		else if( bUseRing )
		{
			setRingMode(am);
		}
		else if( bUseVibration)
		{
			setVibrateMode(am);
		}
		else
		{
			setSilentMode(am);
		}
	}
	
	public static final void setRingMode(AudioManager am)
	{
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		am.setVibrateSetting( AudioManager.VIBRATE_TYPE_RINGER,  AudioManager.VIBRATE_SETTING_OFF);
		am.setVibrateSetting( AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
	}
	
	public static final void setNormalMode(AudioManager am)
	{
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		am.setVibrateSetting( AudioManager.VIBRATE_TYPE_RINGER,  AudioManager.VIBRATE_SETTING_ON);
		am.setVibrateSetting( AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
	}
	
	public static final void setVibrateMode(AudioManager am)
	{
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		am.setVibrateSetting( AudioManager.VIBRATE_TYPE_RINGER,  AudioManager.VIBRATE_SETTING_ON);
		am.setVibrateSetting( AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
	}
	
	public static final void setSilentMode(AudioManager am)
	{
		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		am.setVibrateSetting( AudioManager.VIBRATE_TYPE_RINGER,  AudioManager.VIBRATE_SETTING_OFF);
		am.setVibrateSetting( AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
	}
	
	/**
	 * 开启 勿扰模式
	 */
	public static final void setNoDisturbMode(Context ctx)
	{
		AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		// Above SDK 16 the ringer goes silent and the ring, alarm and music bits are cleared from
		// mode_ringer_streams_affected, so silent mode no longer mutes those streams. A missing
		// setting reads as 0 and stays 0. Older SDKs fall back to normal mode with vibration.
		if (Build.VERSION.SDK_INT > 16) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			int setting = Settings.System.getInt(ctx.getContentResolver(), "mode_ringer_streams_affected", 0);
			// Each stream has a bit at its own index; with STREAM_RING = 2 the mask is 1 << 2 = 4,
			// and AND-ing with ~4 clears that bit alone.
			setting &= ~(1 << AudioManager.STREAM_RING);
			setting &= ~(1 << AudioManager.STREAM_ALARM);
			setting &= ~(1 << AudioManager.STREAM_MUSIC);
			Settings.System.putInt(ctx.getContentResolver(), "mode_ringer_streams_affected" , setting);
		} else {
			setNormalMode(audioManager);
		}
	}

}
