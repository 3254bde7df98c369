/*
 * Switches Wi-Fi on or off and reads its state through one WifiManager held by a lazily built
 * singleton. The static isWifiEnabled works separately: it checks the connection's APN name via
 * ApnHelper, not the radio state.
 */
package com.iflytek.utility;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.iflytek.bli.ApnHelper;
import com.iflytek.ui.MyApplication;

public class WifiHelper {
	private static WifiHelper mInstance = null;
	
	private WifiHelper(Context c) {
		mWifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
	}
	
	public static WifiHelper getInstance(Context c) {
		// Only the first Context passed in is used; later calls return the same instance whatever
		// Context they pass.
		if (mInstance == null) {
			mInstance = new WifiHelper(c);
		}
		
		return mInstance;
	}
	
	private WifiManager mWifiManager = null;

    /**
     * 关闭wifi
     * @return
     */
    public boolean close(){
        return mWifiManager.setWifiEnabled(false);
    }

    /**
     * 打开wifi
     */
    public void open(){
        mWifiManager.setWifiEnabled(true);
    }
    
   
	
	/**
	 * 判断当前网络是否为wifi,无可用Context时返回false
	 * @param c
	 * @return
	 */
	public static boolean isWifiEnabled(Context c) {
		// A null Context falls back to the application context; false is returned only if that is
		// null as well.
		if (null == c) {
			c = MyApplication.getInstance().getApplicationContext();
			
			if (null == c) {
				return false;
			}
		}
		String apn = ApnHelper.getApn(c);
		
		// Putting the literal first means a null APN gives false instead of a
		// NullPointerException.
		return ("wifi".equalsIgnoreCase(apn));
	}

    public boolean isOpen() {
		return getState() == WifiManager.WIFI_STATE_ENABLED;
	}

    /**
     * 获取wifi当前的状态
     * @return
     */
    public int getState() {
        return mWifiManager.getWifiState();
    }
}
