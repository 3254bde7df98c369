/*
 * Static entry points that take a handler from request.getRequestHandler() and start it. The
 * variants differ in the payload they pass. The two-argument execute gives only a fresh timestamp.
 * executeNoDES gzips the plain UTF-8 text. The five-argument execute encrypts with a
 * timestamp-derived key before optional gzip. Any exception while preparing or starting is printed
 * and makes the return value null. Null post content returns null without touching the request.
 * cancel simply forwards to the handler.
 */
package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DESEncrypter;
import com.iflytek.utility.GZipManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.ProductClientKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * <pre>
 * 描述：HTTP请求执行器类。
 * 功能：对提交的参数进行加密、压缩，并交给请求处理器执行HTTP请求。
 * </pre>
 */
public class HttpRequestInvoker {

	/**
	 * 
	 * <pre>
      *  功能：请求执行器入口方法。
	  *  输入：request:请求执行bean   listener：请求结果回调接口对象
	 * </pre>
	 * @param request   请求对象，BaseRequest或其子类
	 * @param listener  请求结果回调接口
	 * @return  请求处理器，失败时为null
	 */
	public static BaseRequestHandler execute(BaseRequest request, HttpRequestListener listener) {
		BaseRequestHandler requestHandler = null;
		try {
			// A fresh timestamp per call; the handler receives it along with a null final
			// argument.
			String time = ProductClientKey.generateTime();
			requestHandler = request.getRequestHandler();
			requestHandler.execute(request, listener, time, null);
		} catch (Exception e) {
			e.printStackTrace();
			requestHandler = null;
		}

		return requestHandler;
	}

	/**
	 * 
	 * <pre>
      *  功能：请求执行器入口方法。不加密
	  *  输入：request:请求执行bean   listener：请求结果回调接口对象
	 * </pre>
	 * @param request   请求对象，BaseRequest或其子类
	 * @param listener  请求结果回调接口 
	 * @param postContent  post请求的内容
	 * @return  请求处理器，失败时为null
	 */
	public static final BaseRequestHandler executeNoDES(BaseRequest request, HttpRequestListener listener,
			String postContent) {

		BaseRequestHandler requestHandler = null;

		if (null != postContent) {
			// 测试显示请求包内容
			IFlytekLog.e("somusic", postContent);

			try {
				requestHandler = request.getRequestHandler();

				// Upload compression is always attempted here and is turned off only if gzip
				// throws IOException; download compression is never requested.
				boolean zipup = true;
				boolean zipdown = false;

				byte[] content = postContent.getBytes("utf-8");

				if (zipup) {
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						baos.write(content);

						ByteArrayOutputStream zipped = GZipManager.compressData(baos);

						content = zipped.toByteArray();

						baos.close();
						zipped.close();
					} catch (IOException e) {
						// 压缩失败
						zipup = false;
					}
				}

				// The literal "000" goes where the encrypting variant passes its timestamp, and
				// the content is the plain (possibly gzipped) text.
				requestHandler.execute(request, listener, content, "000", MyApplication.getInstance(), zipup, zipdown);
			} catch (Exception e) {
				e.printStackTrace();
				requestHandler = null;
			}
		}
		return requestHandler;
	}

	/**
	 * 
	 * <pre>
      *  功能：请求执行器入口方法。
	  *  输入：request:请求执行bean   listener：请求结果回调接口对象
	 * </pre>
	 * @param request   请求对象，BaseRequest或其子类
	 * @param listener  请求结果回调接口 
	 * @param postContent  post请求的内容
	 * @param context 上下文对象
	 * @return  请求处理器，失败时为null
	 */
	public static final BaseRequestHandler execute(BaseRequest request, HttpRequestListener listener,
			String postContent, Context context) {
		// Delegates with a null tag.
		return execute(request, listener, postContent, context, null);
	}

	/**
	 * 
	 * <pre>
      *  功能：请求执行器入口方法。
	  *  输入：request:请求执行bean   listener：请求结果回调接口对象
	 * </pre>
	 * @param request   请求对象，BaseRequest或其子类
	 * @param listener  请求结果回调接口 
	 * @param postContent  post请求的内容
	 * @param context 上下文对象
	 * @param tag  用户自定义扩展字段
	 * @return  请求处理器，失败时为null
	 */
	public static final BaseRequestHandler execute(BaseRequest request, HttpRequestListener listener,
			String postContent, Context context, Object tag) {

		BaseRequestHandler requestHandler = null;

		if (null != postContent) {
			// 测试显示请求包内容
			IFlytekLog.e("somusic", postContent);

			MyApplication app = MyApplication.getInstance();

			try {

				requestHandler = request.getRequestHandler();
				// The tag is attached before execute so it is already on the handler when the
				// request runs.
				requestHandler.setTag(tag);

				// 默认加密也压缩
				boolean zipup = true;
				boolean zipdown = false;
				// A true isKeepNotZip turns off both directions and is also passed to
				// productClientKey as its third argument; otherwise both directions are on.
				boolean callout = request.isKeepNotZip(); // 回调特殊处理
				if (callout) {
					zipup = false;
					zipdown = false;
				} else {
					zipup = true;
					zipdown = true;
				}

				// Generated once so that the key and the handler receive the same time value.
				String time = ProductClientKey.generateTime();
				byte[] pwd = ProductClientKey.productClientKey(app, time, callout);

				byte[] content = postContent.getBytes("utf-8");

				// Encryption precedes compression, so with zipup true the bytes sent are gzip of
				// the DES output, and the receiver must unzip before decrypting.
				content = DESEncrypter.desEncrypt(content, pwd);

				// When gzip throws IOException, content still holds the encrypted bytes and zipup
				// becomes false, so the handler is told the body is uncompressed.
				if (zipup) {
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						baos.write(content);

						ByteArrayOutputStream zipped = GZipManager.compressData(baos);

						content = zipped.toByteArray();

						baos.close();
						zipped.close();
					} catch (IOException e) {
						// 压缩失败
						zipup = false;
					}
				}

				requestHandler.execute(request, listener, content, time, app, zipup, zipdown);
			} catch (Exception e) {
				e.printStackTrace();
				requestHandler = null;
			}
		}
		return requestHandler;
	}

	/**
	 *  功能：取消已经存在的请求。
	 * @param  handler  要取消的请求处理器
	 */
	public static void cancel(BaseRequestHandler handler) {
		// A null handler, such as the null returned by a failed execute, raises
		// NullPointerException here.
		handler.cancel();
	}
}
