/*
 * Runs one HTTP request through HttpDownload into an in-memory buffer. On completion it optionally
 * gunzips the body, parses it with the subclass parser and passes the result to the listener. The
 * listener is held only through a SoftReference. Once cancel is called, both success and error
 * callbacks are dropped. Subclasses supply the URL and the parser, and may set a priority or
 * replace how the HttpDownload is created.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.http.HttpDownload;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.FileHelper;
import com.iflytek.utility.GZipManager;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
* 功能描述： 请求处理基类
*/

public abstract class BaseRequestHandler implements HttpDownload.DownloadListener
{
	protected HttpDownload _download = null;
	private ByteArrayOutputStream _os = null;
	/**
	 * If the listener has been garbage-collected, results and errors are dropped without notice.
	 */
	protected SoftReference<HttpRequestListener> _listener;
	protected boolean _cancel = false;
	protected int _requestTypeId = 0;
	
	protected String mInterfaceName;
	protected long mExecuteTime;
	
	protected boolean mZipDown = false; 
	
	protected Object mTag;
	
	
	public void setTag(Object tag){
		mTag = tag;
	}
	/**
	 * The download must be created before a priority can be set on it; a fresh buffer is made for
	 * each call.
	 */
	public void execute(BaseRequest request, HttpRequestListener l, String baseUrl, Context context){
		String url = getUrl(request, baseUrl, false, false);
		parseInterfaceName(url);
		
		_listener = new SoftReference<HttpRequestListener>(l);
		_requestTypeId = request.getRequestTypeId();
		
		createDownload(context);
		
		long priority = getPriority();
		if (priority >= 0) {
			_download.setPriority(priority);
		}
		
		_os = new ByteArrayOutputStream();
		_os.reset();
		mExecuteTime = System.currentTimeMillis();
		_download.start(url, _os, this);
	}
	
	protected void createDownload(Context c){
		_download = new HttpDownload(c);
	}
	
	protected void createDownload(byte[] content, Context c){
		_download = new HttpDownload(content, c);
	}

	/**
	 * Posts content as the body; unzip also sets mZipDown, so the response is gunzipped before
	 * parsing.
	 */
	public void execute(BaseRequest request, HttpRequestListener l, byte[] content, String baseUrl, Context context, boolean zip, boolean unzip){
		IFlytekLog.e("liangma", "BaseRequest request :--->"+request.getRequestName());
		String url = getUrl(request, baseUrl, zip, unzip);
		parseInterfaceName(url);
		
		_listener = new SoftReference<HttpRequestListener>(l);
		_requestTypeId = request.getRequestTypeId();
		
		mZipDown = unzip;
		createDownload(content, context);
		
		long priority = getPriority();
		if (priority >= 0) {
			_download.setPriority(priority);
		}
		
		_os = new ByteArrayOutputStream();
		_os.reset();
		mExecuteTime = System.currentTimeMillis();
		_download.start(url, _os, this, content);
	}
	
	protected abstract String getUrl(BaseRequest request, String baseUrl, boolean zip, boolean unzip);
	
	protected abstract BaseResult parseResult(ByteArrayOutputStream os);
	
	public void parseInterfaceName(String url){
		int end = url.indexOf(".aspx?");
		if(end < 0) end = url.indexOf("do?");
		if(end < 0) end = url.indexOf("?");
		if(end >= 0){
			String interfaceUrl = url.substring(0, end);
			int start = interfaceUrl.lastIndexOf("/");
			if(start >= 0){
				mInterfaceName = interfaceUrl.substring(start+1);
			}
		}
	}
	
	/**
	 * The flag stops listener callbacks even if the download finishes after this call.
	 */
	public void cancel() {
		_cancel = true;
		
		if (_download != null) {
			_download.cancel();
		}
	}

	@Override
	public void onStart(String type, long lenght, String url) {
	}

	/**
	 * If gunzip fails, the raw bytes are parsed instead; exceptions from parsing or delivery are
	 * only logged, and both buffers are closed in the finally block.
	 */
	public void onComplete() {
		IFlytekLog.e("liangma", "请求完成");
		ByteArrayOutputStream newos = null;
		try {
			if (mZipDown) {
				try {
					newos = GZipManager.unCompressData(_os);
				} catch (IOException e) {
					e.printStackTrace();
					newos = _os;
				}
			} else {
				newos = _os;
			}
			IFlytekLog.e("somusic", "返回包:"+newos.toString());
			BaseResult result = parseResult(newos);
			doComplete(result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FileHelper.closeOutputStreamSilent(newos);
			FileHelper.closeOutputStreamSilent(_os);
		}

	}

	public void onError(int error, String message) {

		// Errors that arrive after cancel are not reported.
		HttpRequestListener listener = _listener.get();
		if (listener != null) {
			if (!_cancel) {
				long time = System.currentTimeMillis() - mExecuteTime;
				IFlytekLog.e("KuRing", "接口" + mInterfaceName + ": 请求失败，网络请求总耗时：" + time + "毫秒");
				listener.onHttpRequestError(error, _requestTypeId, message);
			}
		}
	}

	/**
	 * A null result, for example from a parser that failed, is still passed to the listener; a
	 * successful result with a positive mAddMoney also shows the reward toast.
	 */
	protected void doComplete(BaseResult result) {
		try {
			_os.flush();
			
			_os.close();
			
			if(result != null){
				result.setTag(mTag);
				
				if(result.requestSuccess() && result.mAddMoney > 0){
					MyApplication.getInstance().addRecvMoneyToast(result.mAddMoney);
				}
			}

			HttpRequestListener listener = _listener.get();
			if (listener != null) {
				if (!_cancel)
				{
				    long time = System.currentTimeMillis() - mExecuteTime;
		            IFlytekLog.e("KuRing", "接口"+ mInterfaceName +": 请求成功，网络请求(+XML解析)总耗时："+ time +"毫秒");
					listener.onHttpRequestCompleted(result, _requestTypeId);
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  指定下载的优先级,取值待定
	 * @return 如果返回优先级 < 0, 则不做设置
	 */
	public long getPriority() {
		// A negative value means execute leaves the download's priority as it is.
		return -1;
	}
}
