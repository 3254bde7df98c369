/*
 * Builds and reads the signed check query parameter used on login-related URLs. Both URL builders
 * append a separator and then a check/curtime pair from getLoginSuccDes or getReqLoginDes: a plain
 * query string of user number, time, operation, portal, keep-login flag and channel is
 * DES-encrypted with a key derived from the context and that same time, Base64-encoded, and '+'
 * swapped for '-'. getDecodedString reverses these steps given the check and curtime values, and
 * getParams pulls one value out of a URL.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.bli.Base64;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.ProductClientKey;

public class AuthHelper {
	public static final String getAuthReqUrl(String url, Context context, String id, boolean autoLogin, boolean isLogin) {
		boolean needAppend = url.indexOf('?') >= 0;
		
		if (needAppend) {
			url += "&";
		} else {
			url += "?";
		}
		
		// The id fills the userno field only when isLogin is true; otherwise userno is empty.
		url += getReqLoginDes(context, isLogin ? id : "", autoLogin);
		
		return url;
	}
	
	public static final String getAuthUrl(String url, Context context, boolean autoLogin) {
		boolean needAppend = url.indexOf('?') >= 0;
		ConfigInfo curConfig = App.getInstance().getConfig();
		
		if (needAppend) {
			url += "&";
		} else {
			url += "?";
		}
		
		// A logged-in config signs the caller with optype s; otherwise a request with empty userno
		// and optype q is built.
		if (curConfig != null && curConfig.isLogin()) {
			url += getLoginSuccDes(curConfig.getCaller(), context, autoLogin);
		} else {
			url += getReqLoginDes(context, null, autoLogin);
		}
			
		return url;
	}
	
	/**
	 * 参数1: userno -- 登录号码
	 * 参数2: curtime -- 当前时间
	 * 参数3: optype -- 已登录: "s"， 请求登录: "q" 
	 * 参数4: portal -- "c" 
	 * 参数5: keeplogin -- 自动登录 --- 1， 不自动登录 -- 0
	 * 参数6: id -- 渠道号
	 * 
	 * 注意参数之间不能有空格
	 * 
	 * 先把字符串使用des算法加密，
	 * 再base64编码, base64编码之后所有的"+" --> "-"
	 * 在返回字符串 check=xxxxxxxx&curtime=当前时间
	 * 
	 * 注意对应字段名字， check为des加密并base64编码之后的字符串
	 * curtime为当前时间
	 */

	private static final String getLoginSuccDes(String caller, Context context, boolean autoLogin) {
		String keeplogin = autoLogin ? "1" : "0";
		String curTime = ProductClientKey.generateTime2();
		String checkForamt = "userno=" + caller + "&curtime=" + curTime + "&optype=s&portal=c&keeplogin=" + keeplogin + "&id=" + MyApplication.downfrom;
		IFlytekLog.e("check", "已经登录后的拼串：" + checkForamt);
		// The key depends on curTime, so the curtime sent in the query is needed to rebuild it
		// when decrypting.
		byte[] key = ProductClientKey.productClientKey2(context, curTime);
		byte[] des = DESEncrypter.desEncrypt(checkForamt.getBytes(), key);
		String enBase64 = Base64.encode(des);
		// Only '+' is changed; '/' and '=' padding from Base64 stay as they are.
		enBase64 = enBase64.replaceAll("[+]", "-");
		return "check=" + enBase64 + "&curtime=" + curTime;
	}

	private static final String getReqLoginDes(Context context, String id, boolean autoLogin) {
		if (id == null) {
			id = "";
		}
		
		String keeplogin = autoLogin ? "1" : "0";
		String curTime = ProductClientKey.generateTime2();
		String checkForamt = "userno=" + id + "&curtime=" + curTime + "&optype=q&portal=c&keeplogin=" + keeplogin + "&id=" + MyApplication.downfrom;
		IFlytekLog.e("check", "logincheck拼串：" + checkForamt);
		byte[] key = ProductClientKey.productClientKey2(context, curTime);
		byte[] des = DESEncrypter.desEncrypt(checkForamt.getBytes(), key);
		String enBase64 = Base64.encode(des);
		enBase64 = enBase64.replaceAll("[+]", "-");
		String result = "check=" + enBase64 + "&curtime=" + curTime;
		return result;
	}

	/**
	 * Expects a check value as built above: '-' is mapped back to '+' before Base64 decoding, and
	 * the key is rebuilt from the curtime that came with it. Bytes are turned into text with the
	 * platform default charset, as the encoding side uses for getBytes.
	 */
	public static final String getDecodedString(Context context, String check, String curTime) {
		byte[] key = ProductClientKey.productClientKey2(context, curTime);
		check = check.replaceAll("[-]", "+");
		byte[] enBase64;
		enBase64 = Base64.decode(check.getBytes());
		byte[] des = DESEncrypter.desDecrypt(enBase64, key);
		String str = new String(des);

		IFlytekLog.e("check", "解密串：" + str);
		return str;
	}

	/**
	 * Finds the key case-insensitively, adding '=' if missing, and returns the text up to the next
	 * '&' or the end, e.g. getParams("x?check=ab&curtime=12", "curtime") gives "12"; returns null
	 * when the key is absent.
	 */
	public static final String getParams(String url, String key) {
		if (!key.endsWith("=")) {
			key += "=";
		}

		int index = url.toLowerCase().indexOf(key.toLowerCase());
		String result = null;
		if (index >= 0) {
			String temp = url.substring(index + key.length());
			index = temp.indexOf('&');
			if (index >= 0) {
				temp = temp.substring(0, index);
			}
			result = temp;
		}
		return result;
	}
}
