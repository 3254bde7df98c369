/*
 * Adapts network URLs for carrier free-flow channels when the client version supports it and the
 * device is on a recognized mobile APN. getFreeFlowItem picks the config entry for the current
 * APN. The first time the stored list is empty, it loads the list from a bundled XML resource and
 * saves it into the app config. replaceUrl, replaceBaseUrl, isNeedFreeFlow and
 * setIFlytekStatisticDestUrl all go through it and leave things unchanged when it returns null,
 * which happens on Wi-Fi, when the APN cannot be read, or when no entry matches.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.FreeFlowHost;
import com.iflytek.http.protocol.loadconfig.FreeFlowItem;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.App;
import com.iflytek.utility.ApnUtil;
import com.iflytek.voiceshow.R;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class FreeFlowHelper {
	/**
	 * 替换url，如果版本支持，则进行替换，否则不适配
	 * @param originUrl
	 * @return 适配后url
	 */
	public static String replaceUrl(Context c, String originUrl) {
		if (originUrl == null) {
			return null;
		}
		
		if (ClientVersion.isSupportFreeFlowVersion(c) == false) {
			return originUrl;
		}
	
		// The do/while(false) lets break jump straight to the return with the url unchanged.
		do {
			FreeFlowItem freeFlowItem = getFreeFlowItem(c);
			if (freeFlowItem == null) {
				break;
			}
			
			int size = freeFlowItem.mHostsList.size();
			for (int i = 0;i < size; i++) {
				FreeFlowHost host = freeFlowItem.mHostsList.get(i);
				
				if (originUrl.contains(host.mOldHost)) {
					originUrl = originUrl.replace(host.mOldHost, host.mNewHost);
					break;
				}
			}
			
		} while (false);

		return originUrl;
	}
	
	/**
	 * 设置讯飞统计的目的地地址
	 * @param c
	 */
	public static final void setIFlytekStatisticDestUrl(Context c) {
		if (ClientVersion.isSupportFreeFlowVersion(c) == false) {
			return;
		}
		FreeFlowItem freeFlowItem = getFreeFlowItem(c);
		if (freeFlowItem == null) {
			return;
		}
		
		FlowerCollector.setParameter("destUrl", freeFlowItem.mHostUrl);
	}
	
	/**
	 * 替换基础URL，如果版本支持，则进行替换，否则不适配
	 * @param baseUrl
	 * @return 适配后url
	 */
	public static String replaceBaseUrl(Context c, String baseUrl) {
		if (ClientVersion.isSupportFreeFlowVersion(c) == false) {
			return baseUrl;
		}
	
		do {
			FreeFlowItem freeFlowItem = getFreeFlowItem(c);
			if (freeFlowItem == null) {
				break;
			}
			
			if (freeFlowItem.mHostUrl == null) {
				break;
			}
			
			if (freeFlowItem.mHostUrl.toLowerCase().startsWith("http://") == false) {
				break;
			}
			
			baseUrl = freeFlowItem.mHostUrl;

		} while (false);

		return baseUrl;
	}
	
	/**
	 * 是否需要流量去适配
	 * @param c
	 * @return true 需要做免流量适配；false 不需要做免流量适配
	 */
	public static boolean isNeedFreeFlow(Context c) {
		if (ClientVersion.isSupportFreeFlowVersion(c) == false) {
			return false;
		}
		
		FreeFlowItem freeFlowItem = getFreeFlowItem(c);
		return freeFlowItem != null;
	}
	
	private static FreeFlowItem getFreeFlowItem(Context c) {
		FreeFlowItem freeFlowItem = null;
		String apn = ApnUtil.getApn(c);
		// On Wi-Fi, or when the APN lookup returns null, no free-flow entry applies.
		if (apn == null || ApnUtil.apnIsWifi(apn)) {
			//wifi下或调用异常
			return freeFlowItem;// freeFlowItem == null
		}

		List<FreeFlowItem> list = App.getInstance().getConfig().getFreeFlowList();
		// The bundled list is used when the config has none and is stored back so later calls skip
		// parsing. A save failure is only logged, and the in-memory list is still used.
		if (list == null || list.size() <= 0) {
			list = FreeFlowListParser.loadFromRes(c, R.xml.freeflow_list); 
			App.getInstance().getConfig().setFreeFlowList(list);
			try {
				ConfigInfo.save(c, App.getInstance().getConfig());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// The checks run in this order and the first matching APN kind decides the type. An APN
		// matching none of them leaves the result null.
		if (ApnUtil.apnIsMobileNet(apn)) {
			/* 移动信任通道网络-->MOBILE */
			freeFlowItem = getMobileItem(list, FreeFlowItem.FLOW_TYPE_MOBILE);

		} else if (ApnUtil.apnIsMobileWap(apn)) {
			/* 移动信任通道WAP-->MOBILE_WAP */
			freeFlowItem = getMobileItem(list, FreeFlowItem.FLOW_TYPE_MOBILE_WAP);

		} else if (ApnUtil.apnIsUnicomNet(apn)) {
			/* 联通信任通道网络-->UNICOM */
			freeFlowItem = getMobileItem(list, FreeFlowItem.FLOW_TYPE_UNICOM);

		} else if (ApnUtil.apnIsUnicomWap(apn)) {
			/* 联通信任通道wap-->UNICOM_WAP */
			freeFlowItem = getMobileItem(list, FreeFlowItem.FLOW_TYPE_UNICOM_WAP);

		} else if (ApnUtil.apnIsTelcomNet(apn)) {
			/* 电信信任通道网络-->TELCOM */
			freeFlowItem = getMobileItem(list, FreeFlowItem.FLOW_TYPE_TELCOM);

		} else if (ApnUtil.apnIsTelcomWap(apn)) {
			/* 电信信任通道wap-->TELCOM_WAP */
			freeFlowItem = getMobileItem(list, FreeFlowItem.FLOW_TYPE_TELCOM_WAP);
		}
		
		return freeFlowItem;
	}
	
	/**
	 * 从免流列表中找出指定type的免流信息
	 * @param list FreeFlowList
	 * @param type
	 * @return
	 */
	public static FreeFlowItem getMobileItem(List<FreeFlowItem> list, String type) {
		// An empty or null list, or a null type, gives null without iterating.
		if (list == null || list.size() <= 0) return null;
		if (type == null) return null;
		
		Iterator<FreeFlowItem> itrator = list.iterator();
		while (itrator.hasNext()) {
			FreeFlowItem item = itrator.next();
			// Null items and items without a type are skipped. The type is trimmed and compared
			// ignoring case, and the first match is returned.
			if (item != null && item.mFlowType != null && type.equalsIgnoreCase(item.mFlowType.trim())) {
				return item;
			}
		}
			
		return null;
	}
}
