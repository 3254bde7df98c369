/*
 * Adjusts standard ringtone setting for AliyunOs builds. It rewrites a leading /sdcard in the path
 * to the real external storage root and deletes any media-store row already holding that path,
 * then hands the adapted path to the parent.
 */
package com.iflytek.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

public class RingtoneManagerForAliYun extends RingtoneManagerStanderd {
 
	@Override
	protected boolean setRing(Context ctx, String[] typeList, String[] strTypeList,
			String[] strAlarmList, String strPath, String strRingName) {
		String strSdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The pattern is anchored at the start, so only a leading /sdcard is replaced; other paths
		// pass through unchanged.
		String adaptPath = strPath.replaceFirst("^/sdcard", strSdCard);
		//先删除媒体库中同一路径的旧数据
		ContentResolver resolver = ctx.getContentResolver();
		resolver.delete(ContentUri, MediaStore.Audio.Media.DATA+"=?", new String[]{adaptPath});
		
		return super.setRing(ctx, typeList, strTypeList, strAlarmList, adaptPath, strRingName);
	}

	
}
