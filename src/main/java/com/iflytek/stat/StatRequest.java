/*
 * Builds a report for the statistics platform. The constructor reads the product code, key and API
 * URL from app resources. getRequestHandler signs a fresh URL through packUrl. getLogBody joins
 * the queued events from mEvtList with one "cm" block of account and device fields. getPostBytes
 * gzips that JSON, while getPostContent returns it uncompressed.
 */
package com.iflytek.stat;

import android.net.Uri;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.ApplicationConfig;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.evtstat.EvtStatRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.GZipManager;
import com.iflytek.utility.MD5Helper;
import com.iflytek.utility.MacUtil;
import com.iflytek.voiceshow.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 统计平台上报请求
 */
public class StatRequest extends EvtStatRequest {

	private String mProductCode = null;
	private String mKey = null;
	private String mUrl = null;

	/**
	 * Reads resources through MyApplication.getInstance(), so the application must exist before a
	 * request is built.
	 */
	public StatRequest() {
		this._requestName = "statplatform";
		this._requestTypeId = 215;

		mProductCode = MyApplication.getInstance().getResources().getString(R.string.stat_platform_proid);
		mKey = MyApplication.getInstance().getResources().getString(R.string.stat_platform_key);
		mUrl = MyApplication.getInstance().getResources().getString(R.string.stat_platform_api_url);
	}

	@Override
	public boolean isKeepNotZip() {
		return false;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// packUrl runs on every call, so each handler gets a new timestamp and token taken at the
		// moment it is created.
		return new BaseStatRequestHandler(packUrl());
	}

	/**
	 * 初始化url
	 * ts由请求时间拼接成
	 * tk=md5(proid+ts+key)
	 */
	private String packUrl() {
		// The pattern runs from year to milliseconds and always gives 17 digits, such as
		// 20xx0102030405006. It uses the device's default locale.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyyMMddHHmmssSSS", Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		Uri uri = Uri.parse(mUrl);
		// The token comes from the same time string placed in ts, so ts and tk in one URL always
		// match.
		String url = uri.buildUpon()
				.appendQueryParameter("proid",mProductCode).appendQueryParameter("cnid",MyApplication.servappid)
				.appendQueryParameter("gzip", "1").appendQueryParameter("ts", time)
				.appendQueryParameter("tk", getCiphertext(time))
				.toString();
		return url;
	}

	/**
	 * Encodes the JSON body as UTF-8 and gzips it. If encoding or compression throws, the error is
	 * printed and null is returned, so callers must handle null.
	 */
	public byte[] getPostBytes(){
		String logBody = getLogBody();
		try {
			byte[] bb = logBody.getBytes("utf-8");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bos.write(bb);
			ByteArrayOutputStream dos = GZipManager.compressData(bos);
			byte[] zipArr = dos.toByteArray();
			bos.close();
			dos.close();
			return zipArr;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getLogBody(){
		JSONArray ja = new JSONArray();
		// A null or empty event list still gives an empty "log" array, never a missing one.
		if (mEvtList != null && mEvtList.isEmpty() == false) {
			ja.addAll(mEvtList);

		}
		ConfigInfo config = App.getInstance().getConfig();
		JSONObject cm =new JSONObject();
		// Without a config the account fields acc and acctp are left out, but the device fields
		// below are still added.
		if (config!=null) {
			AccountInfo accountInfo = config.getAccountInfo();
			String acctp = null;
			// A known caller number wins: it becomes acc with acctp "1". Otherwise the user id
			// becomes acc, and the account type is checked in this order: phone "1", QQ "2",
			// Tencent "3", Sina "4". If none matches, acctp is left out.
			if (config.getCaller()!=null) {
				cm.put("acc", config.getCaller());
				acctp = "1";
			}else {
				cm.put("acc", config.getUserId());
				if (accountInfo!=null) {
					if (accountInfo.isPhoneNumber()) {
						acctp = "1";
					}else if (accountInfo.isQQ()) {
						acctp = "2";
					}else if (accountInfo.isTencent()) {
						acctp = "3";
					}else if (accountInfo.isSina()) {
						acctp = "4";
					}
				}

			}
			if (acctp!=null) {
				cm.put("acctp", acctp);
			}
		}
		cm.put("imsi",ApplicationConfig.getInstance().getIMSI());
		cm.put("cuid",ApplicationConfig.getInstance().getUid());
		cm.put("ops","2");
		cm.put("apv",ApplicationConfig.getInstance().getVersion());
		cm.put("mac", MacUtil.getMacAddr(MyApplication.getInstance()));
		cm.put("imei", ApplicationConfig.getInstance().getIMEI());
		cm.put("ua", ApplicationConfig.getInstance().getUserAgent());
		cm.put("appcode", ApplicationConfig.getInstance().getAppCode());
		// Any network type other than "wifi", in any letter case, is reported as "3".
		if (ApplicationConfig.getInstance().getNetworkType().equalsIgnoreCase("wifi")) {
			cm.put("net", "2");
		}else {
			cm.put("net", "3");
		}


		// The final shape is {"cm":{...},"log":[...]}.
		JSONObject mbody=new JSONObject();
		mbody.put("cm",cm);
		mbody.put("log",ja);
		return mbody.toString();
	}

	protected String getCiphertext(String time){
		// The token is md5(proid + ts + key). For example, proid "P", ts "T" and key "K" hash the
		// string "PTK".
		String content = mProductCode + time + mKey;
		return MD5Helper.md5Encode(content);
	}

	@Override
	public String getPostContent() {
		// Returns the plain JSON text; the gzipped form is only produced by getPostBytes.
		return getLogBody();
	}
}
