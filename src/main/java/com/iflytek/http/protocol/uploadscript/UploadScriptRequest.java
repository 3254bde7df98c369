/*
 * Uploads one block of a script over HTTP POST and reports the outcome to an
 * OnUploadScriptEventListener. Callers set the input stream and content type, then call upload,
 * which stores the ids, path and block numbers, builds the URL through getUrl and starts an
 * HttpUploader with this object as its listener. The uploader calls back onHttpPostResult or
 * onHttpPostError. On a result, the XML reply is parsed and forwarded, and any failure becomes
 * onUploadError(-1). Subclasses change the endpoint or the reply handling by overriding getUrl and
 * onHttpPostResult.
 */
package com.iflytek.http.protocol.uploadscript;

import android.content.Context;

import com.iflytek.http.HttpPostRequestTest;
import com.iflytek.http.HttpUploader;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 上传脚本协议请求类
 *
 */
public class UploadScriptRequest implements HttpPostRequestTest.HttpPostListener {

	protected String mAppId;
	protected String mUid;
	protected String mPath;
	protected int mBlkIndex;
	protected int mBlkCount;
	protected String mContentType;
	protected HttpUploader mUploader;
	/**
	 * Must be set before upload, which uses its available() byte count as the request length.
	 */
	protected InputStream mInputStream;
	protected OnUploadScriptEventListener mListener;

	public UploadScriptRequest() {
	}

	public void setAppID(String text) {
		mAppId = text;
	}
	
	public String getAppId() {
		return mAppId;
	}

	public void setUid(String text) {
		mUid = text;
	}
	
	public String getUid() {
		return mUid;
	}

	public void setPath(String text) {
		mPath = text;
	}
	
	public String getPath() {
		return mPath;
	}

	public void setBlkIndex(int num) {
		mBlkIndex = num;
	}
	
	public int getBlkIndex() {
		return mBlkIndex;
	}

	public void setBlkCount(int num) {
		mBlkCount = num;
	}
	
	public int getBlkCount() {
		return mBlkCount;
	}

	public void setInputStream(InputStream is) {
		mInputStream = is;
	}

	public void setContentType(String type) {
		mContentType = type;
	}

	public String getContentType() {
		return mContentType;
	}

	public void setListener(OnUploadScriptEventListener l) {
		mListener = l;
	}

	/**
	 * With path "p", index 0 and count 3, the URL ends in &path=p&blkindex=0&blkcount=3; without a
	 * path, the path parameter is left out. Values are appended as given, without encoding.
	 */
	protected String getUrl(String api, final String signString) {
		String url;
		if (mPath != null) {
			url = api + "uploadscript.aspx?t=" + signString + "&appid=" + mAppId + "&uid=" + mUid + "&path="
					+ mPath + "&blkindex=" + mBlkIndex + "&blkcount=" + mBlkCount;
		} else {
			url = api + "uploadscript.aspx?t=" + signString + "&appid=" + mAppId + "&uid=" + mUid
					+ "&blkindex=" + mBlkIndex + "&blkcount=" + mBlkCount;
		}
		return url;
	}
	
	/**
	 * 发起上传脚本请求
	 * 
	 * @param context
	 * @param apiPrefix
	 * @param appId
	 * @param uid
	 * @param path
	 * @param blkIndex
	 * @param blkCount
	 * @throws IOException
	 */
	public void upload(Context context, String apiPrefix, String signString, String appId, String uid, String path,
			int blkIndex, int blkCount) throws IOException {
		setAppID(appId);
		setUid(uid);
		setPath(path);
		setBlkIndex(blkIndex);
		setBlkCount(blkCount);
		upload(context, apiPrefix, signString);
	}
	
	public void upload(Context context, String apiPrefix, final String signString) throws IOException {
		mUploader = new HttpUploader(context);
		mUploader.setHttpPostListener(this);
		mUploader.setRequestData(mInputStream, mInputStream.available());
		String url = getUrl(apiPrefix, signString);
		mUploader.open(url, mContentType);
		mUploader.start();
	}
	
	/**
	 * 停止请求
	 */
	public void cancel() {
		// Does nothing before upload has created the uploader.
		if (null != mUploader) {
			mUploader.stopRequest();
		}
	}

	@Override
	public void onHttpPostError(int errorNo) {
		if (mListener != null) {
			mListener.onUploadError(errorNo);
		}
	}

	@Override
	public void onHttpPostResult(InputStream is) {
		// A null reply stream is reported as error -1.
		if (is == null) {
			onHttpPostError(-1);
			return;
		}
		// Without a listener, the reply is not parsed at all.
		if (mListener != null) {
			UploadScriptParser parser = new UploadScriptParser();
			UploadScriptResult result = null;
			try {
				result = (UploadScriptResult) parser.parse(is);
			} catch (XmlPullParserException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
			// Parse exceptions are only printed and leave result null, so they reach the listener
			// as error -1.
			if (result == null) {
				onHttpPostError(-1);
				return;
			}
			mListener.onUploadResult(result);
		}
	}

	public static interface OnUploadScriptEventListener {
		public void onUploadResult(UploadScriptResult result);
		public void onUploadAudioResultV5(UploadScriptResultV5 result);
		public void onUploadError(int errorNo);
	}
}
