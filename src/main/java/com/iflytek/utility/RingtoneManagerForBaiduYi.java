/*
 * Extends standard ringtone setting with per-SIM ringtones, written through reflection on
 * android.provider.Telephony$SIMInfo. The factory picks it for the "Changhong H5018" model.
 * setRingByType runs the parent logic first, then pushes the URI to every inserted SIM when the
 * first requested type is the ringtone or notification type. isRingApplyed checks call and SMS
 * types against the first SIM's stored tone and leaves all other types to the parent. Reflection
 * failures are only logged, so callers see an unchanged SIM or a false result, never an exception.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class RingtoneManagerForBaiduYi extends RingtoneManagerStanderd {

	/**
	 * Internal selectors for the reflective helpers: 1 chooses the call-ringtone setter and field,
	 * 2 the SMS ones.
	 */
	private static final int TYPE_CALLRINGTONE = 1;
	private static final int TYPE_SMSRINGTONE = 2;
	
	/*
	 * 百度易联盟手机上, 通过反射调用 android.provider.Telephony$SIMInfo 设置铃声:
	 * SIMInfo.getInsertedSIMList 获取插入的卡列表
	 * 使用每个SIMInfo 实例中的mSimId 成员变量
	 * SIMInfo.setCallRingTone / SIMInfo.setSMSRingTone 设置铃声
	 * SIMInfo.mCallRingTone / SIMInfo.mSmsRingTone 读取铃声
	 */
	
	private void setRingByReflect( Context ctx, Uri uri, int nType )
	{
		try {
			// The class and all three methods are looked up before any SIM is touched. A device
			// lacking any of them lands in the catch and changes nothing.
			Class<?> cls = Class.forName("android.provider.Telephony$SIMInfo");
			Method m = cls.getMethod("getInsertedSIMList",Context.class);
			Method setCallRingTone = cls.getMethod("setCallRingTone", Context.class,  String.class, long.class);
			Method setSmsRingTone = cls.getMethod("setSMSRingTone", Context.class,  String.class, long.class);
			
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) m.invoke(null,ctx);
			for (Object object : list) {
				Field fld = cls.getField("mSimId");
				// mSimId is read as a primitive long and boxed, which matches the long parameter
				// of both setters. An nType other than 1 or 2 makes each pass of the loop do
				// nothing.
				Long id =  fld.getLong(object);
				Object[] params = new Object[3];
				params[0] = ctx;
				params[1] = uri.toString();
				params[2] = id;
				switch (nType) {
				case TYPE_CALLRINGTONE:
					setCallRingTone.invoke(object, params);
					break;
				case TYPE_SMSRINGTONE:
					setSmsRingTone.invoke(object, params);
					break;
				}
			}
		
		} catch (Exception e) {
			Log.e("RingtoneManagerForBaiduYi", String.valueOf(e.getLocalizedMessage()));
		}
		
	}
	
	
	/** 检测手机是否真的将铃声设置成功  integer nType 1 为来电 2 为 短信 */
	private boolean isRingApplyedByReflect(Context ctx, String strPath, int nType)
	{
		boolean bRet = false;
		try {
			
			// A path that getRingUri cannot resolve counts as not applied.
			Uri uri = getRingUri(ctx, strPath);
			if(uri == null)
			{
				return bRet;
			}
			//获取插入的卡列表, 只检测第一张卡
			Class<?> cls = Class.forName("android.provider.Telephony$SIMInfo");
			Method m = cls.getMethod("getInsertedSIMList",Context.class);
			String strUri = uri.toString();
			String strSimUri = "";
			
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) m.invoke(null,ctx);
			// Only the first inserted SIM is compared. With no SIM or an unknown nType, strSimUri
			// stays empty, so the equality test below yields false.
			if (list.size() > 0) {
				Object object = list.get(0);
				Field fld = null;
				switch (nType) {
				case TYPE_CALLRINGTONE:
					fld = cls.getField("mCallRingTone");
					break;
				case TYPE_SMSRINGTONE:
					fld = cls.getField("mSmsRingTone");
					break;
				default:
					break;
				}
				
				if( fld != null )
				{
					Object obj = fld.get(object);
					if( obj != null)
					{
						strSimUri = obj.toString();
					}
				}
		    }
			
			bRet = strUri.equals(strSimUri);
			
		} catch (Exception e) {
			Log.e("RingtoneManagerForBaiduYi", String.valueOf(e.getLocalizedMessage()));
		}
		
		return bRet;
	}
	
	
	
	//调用父类的方法, 并利用反射设置SIM卡铃声
	protected void setRingByType(Context ctx, String[] typeList, Uri uri) {
		super.setRingByType(ctx, typeList, uri);
		// Only typeList[0] is compared, against the first entry of the ringtone and notification
		// type arrays. Other types get the parent handling alone.
		if( getRingtoneType()[0].equals(typeList[0]))
		{
			setRingByReflect( ctx, uri,TYPE_CALLRINGTONE);
		}
		else if( getNotificationType()[0].equals(typeList[0]) )
		{
			setRingByReflect( ctx, uri,TYPE_SMSRINGTONE);
		}
	}

	/**
	 * Call and SMS ringtones are judged from the SIM's stored value instead of the parent's check.
	 * Any other type string falls through to the parent.
	 */
	protected boolean isRingApplyed(final Context context, final String strType, final String strPath,
			                             String strRingName) 
	{
		if( getRingtoneType()[0].equals(strType))
		{
			return isRingApplyedByReflect( context, strPath,TYPE_CALLRINGTONE);
		}
		if( getNotificationType()[0].equals(strType) )
		{
			return isRingApplyedByReflect( context, strPath,TYPE_SMSRINGTONE);
		}
		return super.isRingApplyed(context, strType, strPath, strRingName);
	}
	
	

}
