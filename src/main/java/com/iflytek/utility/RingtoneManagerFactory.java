/*
 * Picks a ringtone manager from the device build: an ID starting with "AliyunOs" gets the AliYun
 * variant, the "Changhong H5018" model gets the BaiduYi variant, and every other device gets the
 * standard manager.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Build;

public class RingtoneManagerFactory {

	public static RingtoneManagerInterface getRingtoneManager(Context ctx)
	{
		RingtoneManagerInterface mgr = null;
		if(Build.ID.startsWith("AliyunOs"))
		{
			mgr = new RingtoneManagerForAliYun();
		}
		else if(Build.MODEL.equals("Changhong H5018"))
		{//百度易联盟机型
			mgr = new RingtoneManagerForBaiduYi();
		}
		else
		{
			mgr = new RingtoneManagerStanderd();
		}
		
		return mgr;
	}
}
