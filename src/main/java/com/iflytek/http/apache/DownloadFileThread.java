/*
 * Downloads one URL on the thread that runs it, writes it to a temporary file, then puts it at the
 * target directory and name and reports the result through an optional listener. The temporary
 * file lives in the application cache directory when a Context is supplied, otherwise in the
 * target directory itself. Register the listener before run starts, because run reads it directly.
 * HTTP status errors and any exception both go through onError, which notifies the listener and
 * closes the stream.
 */
package com.iflytek.http.apache;

import android.annotation.SuppressLint;
import android.content.Context;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ApkInstaller;
import com.iflytek.utility.CopyFile;
import com.iflytek.utility.MD5Helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 有Context时使用缓存目录作为临时目录。下载到临时目录后再拷贝到目标目录。
 *
 */
public class DownloadFileThread implements Runnable{
	private String mWorkDir;
	private String mFileName;
	
	private String mTempPath;
	private String mTempName;
	
	private String mUrl;
	/**
	 * Chooses between copying from the cache directory and moving within the work directory, and
	 * which fallback locations are reported.
	 */
	private boolean mUseSystemCache;
	
	public DownloadFileThread(String workDir, String fileName, String url, Context context){
		mWorkDir = workDir;
		mFileName = fileName;
		
		if(context != null){
			mUseSystemCache = true;
			mTempPath = context.getCacheDir().getAbsolutePath();
		}
		else{
			mUseSystemCache = false;
			mTempPath = mWorkDir;
		}
		
		// The same URL always maps to the same temporary name, so two concurrent downloads of one
		// URL share a file.
		mTempName = MD5Helper.md5Encode(url) + ".tmp";
		
		mUrl = url;
	}
	
	public static interface OnDownloadEventListener{
		public void onDownloadProgress(int progress);
		public void onDownloadError(int errorCode);
		public void onDownloadComplete(String workDir, String fileName);
	}
	
	private OnDownloadEventListener mDownloadListener;
	public void setOnDownloadEventListener(OnDownloadEventListener l){
		mDownloadListener = l;
	}
	
	HttpInputStream mHttpClient;
	
	@Override
	public void run() {
		try{
			File tmpFile = new File(mTempPath, mTempName);
			
			// A leftover temporary file is deleted, so every run downloads from byte zero rather
			// than resuming.
			if(tmpFile.exists()){
				tmpFile.delete();
			}
			
			mHttpClient = new HttpInputStream(mUrl, null);
			mHttpClient.setHttpProxyStrategy(new BasicProxyStrategy());
			mHttpClient.setOnHttpClientErrorListener(new HttpInputStream.OnHttpClientErrorListener(){

				@Override
				public void onHttpError(int status) {
					onError(status);
				}
				
			});
			
			FileOutputStream os = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[4096];
			int bytes;
			int recv = 0;
			
			mHttpClient.open();
			
			int contentLength = mHttpClient.getContentLength();
			
			// A zero or negative length is rejected with an IOException, which the outer catch
			// turns into onDownloadError(-1).
			if(contentLength > 0){
				if(mDownloadListener != null){
					while((bytes = mHttpClient.read(buffer))>0){
						os.write(buffer, 0, bytes);
						recv += bytes;
						
						// The long cast avoids int overflow. For example, with recv at 30,000,000
						// and a length of 60,000,000, the product is 3,000,000,000 and the result
						// is 50.
						int progress = (int) ((long) recv * 100 / contentLength);
						mDownloadListener.onDownloadProgress(progress);
					}
				}else{
					while((bytes = mHttpClient.read(buffer))>0){
						os.write(buffer, 0, bytes);
						recv += bytes;
					}
				}
			}else{
				throw new IOException("content length is invalid: " + contentLength);
			}
			
			mHttpClient.close();
			os.close();
			
			boolean isSuccess = false;
			
			File dstFile = new File(mWorkDir, mFileName);
			
			// Copying leaves the cache file in place. It is deleted only after a reported success.
			if(mUseSystemCache){
				try{
					CopyFile.copyFile(tmpFile.getAbsolutePath(), dstFile.getAbsolutePath());
					isSuccess = true;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else{
				isSuccess = CopyFile.moveFile(mTempPath, mTempName, mWorkDir, mFileName);
			}
			
			if(mDownloadListener != null){
				if(mUseSystemCache){
					if(isSuccess){
						tmpFile.delete();
						mDownloadListener.onDownloadComplete(mWorkDir, mFileName);
					}else{
						// If the copy failed, the cache file is renamed to the final name inside
						// the cache directory, and that location is reported.
						File tmpDstFile = new File(mTempPath, mFileName);
						
						if(tmpDstFile.exists()){
							tmpDstFile.delete();
						}
						
						if(tmpFile.renameTo(tmpDstFile)){
							mDownloadListener.onDownloadComplete(mTempPath, mFileName);
						} else {
							// If the rename also failed but the temporary file survives, its
							// hash-based name is reported. An error is reported only when it is
							// gone.
							if(tmpFile.exists()){
								mDownloadListener.onDownloadComplete(mTempPath, mTempName);
							} else{
								mDownloadListener.onDownloadError(-1);
							}
						}
					}
				}
				else{
					if(isSuccess){
						mDownloadListener.onDownloadComplete(mWorkDir, mFileName);
					}else{
						// If the move failed, the caller receives the temporary file in the work
						// directory instead.
						mDownloadListener.onDownloadComplete(mTempPath, mTempName);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			onError(-1);
		}
	}
	
	/**
	 * The listener is notified before the stream is closed, and a failure while closing is only
	 * printed.
	 */
	private void onError(int error){
		if(mDownloadListener != null){
			mDownloadListener.onDownloadError(error);
		}
		
		try {
			if(mHttpClient != null){
				mHttpClient.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts a background download to /sdcard/test.apk, prints progress and errors, and installs
	 * the APK from whichever directory and name completion reports.
	 */
	@SuppressLint("SdCardPath")
	public final static void test(){
		 // 根据url创建fileDownloader  
        DownloadFileThread fileDownloader = new DownloadFileThread("/sdcard/", "test.apk",
        		"http://downloads.example/client/3009/Client2.0.apk", MyApplication.getInstance());
        // 设置OnDownloadEventListener  
        fileDownloader.setOnDownloadEventListener(new DownloadFileThread.OnDownloadEventListener() {
            // 下载的百分比回调  
            @Override  
            public void onDownloadProgress(int progress) {  
                System.out.println("正在下载：" + progress);  
            }  
            // 下载错误的回调  
            @Override  
            public void onDownloadError(int errorCode) {
            	System.out.println("正在出错：" + errorCode);
            }  
            // 下载完成的回调  
            @Override  
            public void onDownloadComplete(String dir, String fileName) {
            	File file = new File(dir, fileName);
            	String path = file.getAbsolutePath();
            	
            	ApkInstaller.installApk(MyApplication.getInstance(), path);
            }  
        });

        // 开启线程进行下载  
        Thread mThread = new Thread(fileDownloader);
        mThread.start();  
	}
}
