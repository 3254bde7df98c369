/*
 * Sets an HTTP Range header on the request only when the current network name is known and does
 * not contain "wifi".
 */
package com.iflytek.http.apache;

import android.content.Context;

import com.iflytek.bli.ApnHelper;
import com.iflytek.ui.MyApplication;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * 简单断点策略
 */
public class BasicRangeStrategy implements HttpInputStream.HttpRangeStrategy{

	@Override
	public boolean setRange(HttpUriRequest request, String range) {
		boolean isSuccess = false;
		Context context = MyApplication.getInstance();
		if(context!=null){
			String apn = ApnHelper.getApn(context);
			// For example, an APN of "WIFI" or a null APN leaves the request unchanged and returns
			// false.
			if(apn!=null&&!apn.toLowerCase().contains("wifi")){
				request.setHeader("RANGE", range);
				isSuccess = true;
			}
		}
		return isSuccess;
	}
	
}
