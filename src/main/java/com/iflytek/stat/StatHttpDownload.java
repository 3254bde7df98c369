/*
 * Sends the connection set up by HttpDownload and reports the outcome. performDownload opens the
 * connection and calls complete() when openConnection(true) returns true. Any exception goes to
 * downloadError with code 0 and its message.
 */
package com.iflytek.stat;

import android.content.Context;
import android.os.Handler;

import com.iflytek.http.HttpDownload;

import java.io.IOException;

public class StatHttpDownload extends HttpDownload {

	public StatHttpDownload(Context context) {
		super(context);
	}
	
	public StatHttpDownload(Handler handler,Context context) {
		super(handler,context);
	}

	public StatHttpDownload(byte[] postmsg,Context context) {
		super(postmsg,context);
	}

	@Override
	protected void performDownload(){
		// Nothing here changes this value, so every error is reported with code 0.
		int httpcode=0;
		try{
			// If this returns false, this method calls neither complete() nor downloadError.
			if (openConnection(true)) {
				complete();
			}
		}catch(final IOException e){
			downloadError(httpcode,e.getMessage());
			e.printStackTrace();
		}
		catch (final Exception e) {
			downloadError(httpcode,e.getMessage());
			e.printStackTrace();
		}
	}
}
