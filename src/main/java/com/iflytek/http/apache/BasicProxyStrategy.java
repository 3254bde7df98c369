/*
 * Proxy hook for HttpInputStream: when the access point name for the application context contains
 * "wifi" in any letter case, the default proxy route is removed from the client parameters;
 * otherwise they stay unchanged.
 */
package com.iflytek.http.apache;

import android.content.Context;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ApnUtil;

import java.net.Proxy;

import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

/**
 * 简单代理策略
 */
public class BasicProxyStrategy implements HttpInputStream.HttpProxyStrategy{
	
	@Override
	public void setProxy(HttpParams params) {
		Context context = MyApplication.getInstance();
		if(context != null){
			String apn = ApnUtil.getApn(context);
			if(apn != null && apn.toLowerCase().contains("wifi")){
				params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			}
		}
	}
}
