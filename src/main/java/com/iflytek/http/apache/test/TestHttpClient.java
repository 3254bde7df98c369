/*
 * Manual harness for HttpInputStream. test() runs doTest on a new thread, and doTest currently
 * calls only testGet. testInterface DES-encrypts an XML request and hands it to HttpInputStream as
 * request data, then gathers the reply in memory. testGet saves a remote file to external storage
 * and installs a range strategy that decides, per request, whether a RANGE header is added. Both
 * read 4096-byte blocks until read returns zero or less, then close the stream.
 */
package com.iflytek.http.apache.test;

import android.annotation.SuppressLint;
import android.content.Context;

import com.iflytek.bli.ApnHelper;
import com.iflytek.http.apache.HttpInputStream;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DESEncrypter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import org.apache.http.client.methods.HttpUriRequest;

public class TestHttpClient {
	public static final void test(){
		// Network work runs off the calling thread, so test() returns at once.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				doTest();
			}
		}).start();
	}	
	@SuppressWarnings("unused")
	private static final void testInterface(){
		String url = "http://client.ringproxy.example/DiyRing31ClientProxyService/config.aspx?t=160409";
		String postContent = "<request><base><appid>YOUR_APP_ID</appid><uid>0000000000000000000</uid><imsi>460000000000000</imsi>"
				+ "<imei>000000000000000</imei><sid>YOUR_SESSION_ID</sid>"
				+ "<caller>13800000000</caller><apn>wifi</apn><nettype>wifi</nettype><protocolver>3.0.0"
				+ "</protocolver><osid>Android</osid><ua>unknown|AMOI_N90|Q201_XiaXin|ANDROID2.3.5</ua>"
				+ "<version>3.6.05</version></base><param><downfrom>0100009999999</downfrom"
				+ "><logincaller>13800000000</logincaller><loginpwd/><userid>10000000</userid>"
				+ "<freetrial>1</freetrial><freeflow>1</freeflow></param></request>";
		try {
			String key = "YOUR_KEY";
			// The XML is encoded as UTF-8 before encryption, while the key bytes use the platform
			// default charset.
			byte[] data = DESEncrypter.desEncrypt(postContent.getBytes("utf-8"), key.getBytes());
			HttpInputStream is = new HttpInputStream(url, data);
			is.open();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int nTemp = -1;
			while((nTemp = is.read(buffer, 0, buffer.length)) > 0){
				System.out.println("正在下载：" + nTemp);
				os.write(buffer, 0, nTemp);
			}
			is.close();
			os.close();
			// The whole reply is decoded with the platform default charset only after the stream
			// is exhausted.
			String str = os.toString();
			System.out.println(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("SdCardPath")
	private static final void testGet(){
		try {
			HttpInputStream is = new HttpInputStream("http://file.ringproxy.example/userringworksfile/10000038/5_000138.mp3",
					null);
			// The strategy's boolean return reports whether a RANGE header was placed on the
			// request.
			is.setHttpRangeStrategy(new HttpInputStream.HttpRangeStrategy() {
				
				@Override
				public boolean setRange(HttpUriRequest uriRequest, String rangeSection) {
					// The header is set only when an application context exists and the APN name
					// is non-null and does not contain "wifi" in any case. Otherwise nothing is
					// added and false is returned.
					Context context = MyApplication.getInstance();
					if(context != null){
						String strApn = ApnHelper.getApn(context);
						if(strApn != null && !strApn.toLowerCase().contains("wifi")){
							uriRequest.setHeader("RANGE", rangeSection);
							return true;
						}
					}
					return false;
				}
			});
			is.open();
			// The fixed external-storage path is why the SdCardPath lint warning is suppressed.
			FileOutputStream os = new FileOutputStream("/sdcard/xxx.mp3");
			byte[] buffer = new byte[4096];
			int nTemp = -1;
			while((nTemp = is.read(buffer, 0, buffer.length)) > 0){
				System.out.println("正在下载：" + nTemp);
				os.write(buffer, 0, nTemp);
			}
			is.close();
			os.close();
			String str = os.toString();
			System.out.println(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static final void doTest(){
		testGet();
	}
}
