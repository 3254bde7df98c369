/*
 * Stores and reads a per-user "already shown" flag for a free-flow URL in a private
 * SharedPreferences file. The key is the MD5 of the current caller joined with the URL, so each
 * user gets a separate flag for each URL; an unseen key reads as false.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.App;
import com.iflytek.utility.MD5Helper;

public class FreeTipsDialogShowHelper {

	private static final String FREETIPS_SHOW_FILE = "freetips_show_file.xml";
	
	public static void saveShowStatus(Context context,String freeUrl){
		SharedPreferences shp = context.getSharedPreferences(FREETIPS_SHOW_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shp.edit();
		freeUrl = MD5Helper.md5Encode(App.getInstance().getConfig().getCaller()+freeUrl);
		editor.putBoolean(freeUrl, true);
		// commit writes synchronously, so a readShowStatus call right after sees the flag.
		editor.commit();
	}
	
	public static boolean readShowStatus(Context context,String freeUrl){
		SharedPreferences shp = context.getSharedPreferences(FREETIPS_SHOW_FILE, Context.MODE_PRIVATE);
		freeUrl = MD5Helper.md5Encode(App.getInstance().getConfig().getCaller()+freeUrl);
		return shp.getBoolean(freeUrl,false);
		
	}
}
