/*
 * Uploads a work block to the v5 u_wk endpoint and reads a JSON reply instead of XML. getUrl takes
 * the user id from the app config and the work format given to the constructor. onHttpPostResult
 * buffers the whole reply, passes it to UploadScriptParserV5 and delivers the result through
 * onUploadAudioResultV5.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class UploadScriptRequestV5 extends UploadScriptRequest {

	private String mWorkFormat;

	public UploadScriptRequestV5(String format) {
		mWorkFormat = format;
	}

	@Override
	protected String getUrl(String api, final String signString) {
		String url;
		if (mPath != null) {
			ConfigInfo ci = App.getInstance().getConfig();
			String userId = "";
			// With no config the URL is empty; otherwise a null user id is sent as empty.
			if (null == ci) {
				url = "";
			} else {
				userId = ci.getUserId() == null ? "" : ci.getUserId();
				// The block index is sent 1-based: block 0 of 3 becomes index=1&total=3.
				url = api.concat("v5/").concat("u_wk").concat("?t=").concat(signString).concat("&userid=").concat(userId)
						.concat("&url=").concat(mPath).concat("&index=").concat(String.valueOf(mBlkIndex + 1))
						.concat("&total=").concat(String.valueOf(mBlkCount)).concat("&fmt=").concat(mWorkFormat);
			}
		} else {
			ConfigInfo ci = App.getInstance().getConfig();
			String userId = "";
			if (null == ci) {
				url = "";
			} else {
				userId = ci.getUserId() == null ? "" : ci.getUserId();
				// Without a path, the url parameter is still present but has no value.
				url = api.concat("v5/").concat("u_wk").concat("?t=").concat(signString).concat("&userid=").concat(userId)
						.concat("&url=").concat("").concat("&index=").concat(String.valueOf(mBlkIndex + 1))
						.concat("&total=").concat(String.valueOf(mBlkCount)).concat("&fmt=").concat(mWorkFormat);
			}
		}
		return url;
	}

	@Override
	public void onHttpPostResult(InputStream is) {
		if (is == null) {
			onHttpPostError(-1);
			return;
		}
		if (mListener != null) {
			UploadScriptParserV5 parser = new UploadScriptParserV5();
			UploadScriptResultV5 result = null;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				while (true) {
					int ret = is.read();// 读取数据
					if (ret == -1)
						break;// 读到流的尾部退出
					baos.write(ret);// 把读到的数据写到byte数组缓冲区
				}
				// Read and parse exceptions are only printed, so they reach the listener as error
				// -1.
				result = (UploadScriptResultV5) parser.parse(baos);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (result == null) {
				onHttpPostError(-1);
				return;
			}
			mListener.onUploadAudioResultV5(result);
		}

	}

}
