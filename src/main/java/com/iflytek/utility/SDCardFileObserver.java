/*
 * Watches one directory and hands the full path of each .mp3 file created in it or moved into it
 * to AddAudioFileToDBHelper.exportToGalleryWithW808. The suffix test ignores case and surrounding
 * spaces; all other events are ignored.
 */
package com.iflytek.utility;

import android.os.FileObserver;

public class SDCardFileObserver extends FileObserver {

	private String mPath;
	public SDCardFileObserver(String path) 
	{
		super(path);
		mPath = path;
		// The trailing slash lets a bare file name be appended directly, e.g. /sdcard/music plus
		// a.mp3 gives /sdcard/music/a.mp3.
		if( !mPath.endsWith("/") )
		{
			mPath += "/";
		}
	}

	@Override
	public void onEvent(int event, String path) {
		switch (event) {
		case FileObserver.CREATE:
		case FileObserver.MOVED_TO:
			if( path != null && path.trim().toLowerCase().endsWith(".mp3") )
			{
				if( path.indexOf("/") < 0 )
				{
					path = mPath + path;
				}
				AddAudioFileToDBHelper.exportToGalleryWithW808( path );
			}
			break;
		case FileObserver.MOVED_FROM:
		case FileObserver.DELETE:
		default:
			break;
		}

	}

	

}
