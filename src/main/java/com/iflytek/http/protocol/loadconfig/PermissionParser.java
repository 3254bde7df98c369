/*
 * Decides whether a permission mask is met by the current config. Each constant is one bit.
 * checkPermission treats -1 as "use the default" and 0 as "always allowed". Any other mask needs a
 * loaded, logged-in config and passes only if the check for every set bit passes; mask 3, PM_LOGIN
 * plus PM_RINGTONE, for example, needs a caller and a ringtone user.
 */
package com.iflytek.http.protocol.loadconfig;

import com.iflytek.ui.App;

public class PermissionParser {
	
	public static final int PM_LOGIN = 1;
	public static final int PM_RINGTONE = 1 << 1;
	public static final int PM_DIYRING_FEE = 1 << 2;//付费
	public static final int PM_DIYRING_FREE = 1 << 3;//免费
	public static final int PM_DIYRING_BOTH = PM_DIYRING_FEE | PM_DIYRING_FREE;//既有付费，又有免费
	
	public static final boolean  checkPermission(int allow,boolean defp)
	{
		// Both special values are answered before the config is looked up, so they never depend on
		// login state.
		if(-1 == allow)
		 return defp;
		 if(0 == allow)
		 return true;
		 
		ConfigInfo config = App.getInstance().getConfig();
		
		if(config == null || config.isNotLogin())
		return false;
		
		// each required bit is checked in turn; the first unmet one denies the permission
		boolean p = true;
		if((allow & PM_LOGIN) != 0 && config.getCaller() == null)
		{
			p = false;
		}
		else if((allow & PM_RINGTONE) != 0 && !config.isRingtoneUser())
		{
			p = false;
		}
		else if((allow & PM_DIYRING_FEE) != 0 && !config.isPayDiyRingUser())
		{
			p = false;
		}
		else if((allow& PM_DIYRING_FREE) != 0 && !config.isDiyRingUser())
		{
			p = false;
		}
		
		return p;	

	}
	
	public static final boolean needCaller(int allow)
	{
		boolean ret = false;
		ret = (allow & PM_LOGIN) != 0 ? true : false;
		return ret;
	}
	
	public static final boolean needRegisterRingtoneBli(int allow)
	{
		boolean ret = false;
		ret = (allow & PM_RINGTONE) != 0 ? true : false;
		return ret;
	}
	
	public static final boolean needRegisterDiyRingBli(int allow)
	{
		boolean ret = false;
		// True when either DIY bit is set, so masks 4, 8 and 12 all give true.
		ret = (allow & PM_DIYRING_BOTH) != 0 ? true : false;
		return ret;
	}
}
