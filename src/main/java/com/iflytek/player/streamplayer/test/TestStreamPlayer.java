/*
 * Plays a local MP3 through StreamAudioPlayer: it sets the path, registers a listener that starts
 * playback once preparation finishes, and then calls prepare.
 */
package com.iflytek.player.streamplayer.test;

import android.os.Handler;

import com.iflytek.player.streamplayer.StreamAudioPlayer;

public class TestStreamPlayer {
	
	public static final void test(){
		String strUrl = "/sdcard/test.mp3";
		final StreamAudioPlayer player = new StreamAudioPlayer(new Handler());
		player.setDataSource(strUrl);
		player.setOnPreparedListener(new StreamAudioPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(StreamAudioPlayer mp) {
				player.play();
			}
		});
		// The listener is attached before prepare, so the prepared event has a handler when it
		// fires.
		player.prepare();
	}

}
