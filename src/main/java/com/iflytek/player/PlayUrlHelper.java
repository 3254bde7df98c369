package com.iflytek.player;

import android.content.Context;

import com.iflytek.http.HttpProxyServer;
import com.iflytek.utility.APNMgr;
import com.iflytek.utility.ApnUtil;

public class PlayUrlHelper {

	/**
	 * 获得播放的URL，当网络为WAP时，转换成localhost的形式播放，否则不变
	 * @param context
	 * @param playurl
	 * @return
	 */
	public static final String getLocalUrl(Context context, String playurl) {
		// playurl must not be null, since it is dereferenced here.
		if (playurl.startsWith("http")) {
			String apnName = ApnUtil.getApn(context);
			// Both checks must hold: the APN name has to contain "wap", and APNMgr has to report
			// WAP or 3GWAP.
			if (null != apnName && apnName.trim().toLowerCase().contains("wap")
					&& (APNMgr.getInstance(context).getAPNType() == APNMgr.NetworkType.WAP || //
							APNMgr.getInstance(context).getAPNType() == APNMgr.NetworkType._3GWAP)) {
				int hostIndexStart = playurl.indexOf("//") + 2;
				int hostIndexEnd = playurl.substring(hostIndexStart).indexOf(
						"/");
				String host = playurl.substring(0, hostIndexStart
						+ hostIndexEnd);
				String requestUrl = playurl.substring(hostIndexStart
						+ hostIndexEnd);
				HttpProxyServer.setHost(host);
				playurl = "http://127.0.0.1:"
						+ HttpProxyServer.LOCAL_HTTP_PROXY_PORT + requestUrl;
			}
		}
		return playurl;
	}
}
