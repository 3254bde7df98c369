/*
 * Prepares the body and address of a request. initVelloyParam derives a key from a fresh
 * timestamp, DES-encrypts the post content with it, and gzips the result when upload compression
 * is on. It then builds the URL from that same timestamp and the zip flags. getContent, getUrl and
 * isZipDown only read what initVelloyParam stored, so it has to run first.
 */
package com.iflytek.http.protocol;

import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.GZipManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.ProductClientKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * <pre>
 * 类描述：   使用volley的请求处理基类
 * 
 * </pre>
 */
public abstract class BaseVolleyRequest extends BaseRequest {
	private byte[] mContent;
	private String mUrl;
	/**
	 * Set to false when compression fails, so the URL drops zipup=1 and matches the uncompressed
	 * body.
	 */
	private boolean mZipUp = true;
	private boolean mZipDown = true;
	protected boolean mIsNewInterface = true;

	public void initVelloyParam() {

		String params = getPostContent();
		IFlytekLog.e("somusic", "请求包: " + params);

		String time = null;
		byte[] pwd = null;

		// The same time value feeds the key here and the URL below, so the URL carries the time
		// the key was derived from.
		time = ProductClientKey.generateTime();

		try {
			pwd = ProductClientKey.productClientKey(MyApplication.getInstance(), time, false);
			byte[] content = params.getBytes("utf-8");

			content = DESEncrypter.desEncrypt(content, pwd);

			if (mZipUp) {

				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					baos.write(content);

					ByteArrayOutputStream zipped = GZipManager.compressData(baos);

					mContent = zipped.toByteArray();

					baos.close();
					zipped.close();
				} catch (IOException e) {
					// 压缩失败
					mZipUp = false;
					mContent = content;
				}
			} else {
				mContent = content;
			}

		} catch (Exception e) {
			// 加密失败时不设置请求内容
		}

		if (mIsNewInterface) {
			mUrl = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName2(_requestName, time, mZipUp, mZipDown);
		} else {
			mUrl = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName(_requestName, time, mZipUp, mZipDown);
		}

		IFlytekLog.e("somusic", "请求地址: " + mUrl);
	}

	public byte[] getContent() {
		return mContent;
	}

	public String getUrl() {
		return mUrl;
	}

	public boolean isZipDown() {
		return mZipDown;
	}

	/**
	 * Always null in this class.
	 */
	public BaseResultParser getResultParser() {
		return null;
	}
}
