/*
 * Downloads a queue of images one at a time and delivers each one as a Bitmap or as raw bytes.
 * Items are taken in list order by doLoad() using mCurIndex. An item whose save file exists with
 * nonzero length is read from disk at once. Other items go to an HttpDownload that writes into a
 * fresh in-memory buffer; its completion or error is posted to DownloadEventHandler, so decoding,
 * saving and listener calls run on the handler's thread. Each item then moves the index on until
 * the last one, which sends onComplete; a failed item is reported and the queue continues.
 * recycle(), load() and resume() all call cancel() first, so listeners get onCancel even when
 * nothing is running.
 */
package com.iflytek.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.iflytek.utility.ApnUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片下载类，可以下载多张图片，并输出图片列表，多张图片通过添加URL的列表来实现， 可以支持读取，保存，缩放等操作
 * 
 * 使用方法： 
 * 1：实例化对象
 * 2：添加图片项:addUrl(...)
 * 3：实现监听器：OnImageLoaderListener,并为装载器添加监听:addOnImageLoaderListener(...)
 * 4：调用load()方法，启动加载器
 * 
 */
public class ImageLoader implements HttpDownload.DownloadListener {

	/**
	 * 操作模式，表示如何处理下载获得的图片
	 */
	public static enum ImageLoaderMode
	{
		/**
		 * Decoded images are kept in BitmapItem.mBitmap and sent through OnImageLoaderListener.
		 */
		Bitmap,	//生成Bitmap对象
		/**
		 * Downloaded bytes are stored and sent only when an OnImageDataListener is set; the save
		 * file is still written either way.
		 */
		Data,	//输出byte数据
	}
	
	/**
	 * 图片加载事件接口，用于报告且下载好的图片
	 * 
	 */
	public static interface OnImageLoaderListener {
		void onItemComplete(ImageLoader loader, String bitmapId, Bitmap bitmap);
		void onComplete(ImageLoader loader);
		void onCancel(ImageLoader loader);
		/**
		 * errorId is the errCode that HttpDownload passed to onError(), carried in the handler
		 * message's arg1.
		 */
		void onError(ImageLoader loader, String bitmapId, int errorId);
	}
	
	/**
	 * 图片数据加载事件接口，用于输出图片数据
	 * 
	 */
	public static interface OnImageDataListener {
		void onItemComplete(ImageLoader loader, String bitmapId, byte[] data);
	}

	/**
	 * 图片内容处理接口，用于完成图片下载之后，但事件通知之前，对Bitmap的二次处理，并返回处理后的Bitmap
	 * 如果返回的Bitmat为null，则不对返回的图片进行处理 
	 * 
	 */
	public static interface ImageProcessor {
		Bitmap processImage(Bitmap bmp);
	}
	
	/**
	 * 图片处理接口，用于将一段byte转换为Bitmap对象
	 * 
	 */
	public static interface ImageGenerator {
		Bitmap generateImage(byte[] data, String file);
	}
	
	
	private OnImageDataListener mImageDataListener ;
	/** 图片加载对象 **/
	private HttpDownload mHttpDownloader = null;			
	/** 输出流对象 **/
	private ByteArrayOutputStream mOutputStream = null;		
	/** 图片列表 **/
	private List<BitmapItem> mUrlList = new ArrayList<BitmapItem>();	
	/** 当前图片计数器 **/
	private int mCurIndex = 0;									
	/** 事件处理器 **/
	private DownloadEventHandler mHandler =  new DownloadEventHandler();			
	/** 事件监听器列表 **/
	private List<OnImageLoaderListener> mOnImageLoaderListener = new ArrayList<ImageLoader.OnImageLoaderListener>();	
	/** 上下文对象 **/
	private Context mContext;
	/** 图片操作模式 **/
	private ImageLoaderMode mMode = ImageLoaderMode.Bitmap ;
	
	/** 图片后处理器：用于将获得图片进行后续处理，完成例如去圆角，缩放等效果 **/
	private ImageProcessor mImageProcessor = null;
	/**图片生成器，用于将下载好的数据转换成图片对象 **/
	private ImageGenerator mImageGenerator = null ;

	/**
	 * The mHandler field is created with the object and binds to the constructing thread's Looper,
	 * so build the loader on a thread that has one, such as the main thread.
	 */
	public ImageLoader(Context context) {
		mContext = context;
	}

	/**
	 * 添加URL项
	 * @param url 待下载的url
	 * @param bitmapId	资源ID
	 * @param saveFile	目标保存文件，如果为null，资源将不会被保存
	 */
	public void addUrl(String url, String bitmapId , String saveFile) {
		if (url != null && url.startsWith("http://")) {
			BitmapItem item = new BitmapItem(url, bitmapId , saveFile);
			mUrlList.add(item);
		}
	}
	
	/**
	 * 设置图片操作模式，如果不设置，默认为Bitmap模式
	 * @param mode
	 */
	public void setImageLoaderMode(ImageLoaderMode mode)
	{
		if( mode != null)
		{
			mMode = mode ;
		}
	}
	
	/**
	 * 设置数据事件
	 * @param listener
	 */
	public void setOnImageLoaderDataListener(OnImageDataListener listener)
	{
		mImageDataListener = listener ;
	}
	
	/**
	 * 根据资源ID删除一个URL项
	 * @param bitmapId 资源Id
	 */
	public void removeUrlById(String bitmapId){
		if(bitmapId != null){
			// Stepping i back after a removal re-checks the element that shifted into slot i, so
			// every item with this id is removed.
			for(int i = 0; i < mUrlList.size(); i ++){
				BitmapItem item = mUrlList.get(i) ;
				if(bitmapId.equals(item.mBitmapId)){
					mUrlList.remove(i) ;
					i-- ;
				}
			}
		}
	}
	/**
	 * 删除一个URL项
	 * @param url 删除的url
	 */
	public void removeUrl(String url)
	{
		if (url != null && url.startsWith("http://")) {
			for (int i = 0; i < mUrlList.size(); i++) {
				BitmapItem item = mUrlList.get(i);
				if (url.equals(item.mUrl)) {
					mUrlList.remove(i);
					i--;
				}
			}
		}
	}
	/**
	 * 获取URL数量
	 * @return URL数量
	 */
	public int getUrlCount()
	{
		return mUrlList.size() ;
	}
	
	/**
	 * 清空URL列表
	 */
	public void clear()
	{
		// recycle() runs first, so the download is cancelled, listeners get onCancel and bitmaps
		// are freed before the items are dropped.
		recycle();
		while (!mUrlList.isEmpty()) {
			mUrlList.remove(0);
		}
		mCurIndex = 0;
	}
	

	/**
	 * 添加加载事件监听器
	 * @param listener 图片加载接口,已经添加的监听器不会被重复添加
	 */
	public void addOnImageLoaderListener(OnImageLoaderListener listener) {
		// indexOf compares with equals, so a listener equal to one already added is skipped.
		if (mOnImageLoaderListener.indexOf(listener) < 0) {
			mOnImageLoaderListener.add(listener);
		}
	}

	/**
	 * 删除事件监听器
	 * @param listener
	 */
	public void removeOnImageLoaderListener(OnImageLoaderListener listener) {
		mOnImageLoaderListener.remove(listener);
	}

	/**
	 * 清空事件监听器
	 */
	public void clearOnImageLoaderListener() {
		mOnImageLoaderListener.clear();
	}

	/**
	 * 设置图片后处理器，如不设置，默认不对图片进行后续处理 
	 * @param processor
	 */
	public void setImageProcessor(ImageProcessor processor) {
		mImageProcessor = processor;
	}
	
	/**
	 * 设置图片生成器，如不设置，默认使用BitmapFactory作为生成器
	 * @param generator new generator
	 */
	public void setImageGenerator(ImageGenerator generator)
	{
		mImageGenerator = generator ;
	}
	
	/**
	 * 删除图片后处理器 
	 */
	public void removeImageProcessor()
	{
		mImageProcessor = null ;
	}
	
	/**
	 * 通过指定的id来获取图片
	 * @param bitmapId 资源ID
	 * @return 对应资源ID的图片，如果不存在，则返回null
	 */
	public Bitmap getBitmap(String bitmapId)
	{
		// Returns the first match, which stays null until that item has loaded in Bitmap mode and
		// again after recycle().
		if(bitmapId != null){
			for(int i = 0; i < mUrlList.size(); i ++){
				BitmapItem item = mUrlList.get(i) ;
				if(bitmapId.equals(item.mBitmapId)){
					return item.mBitmap ;
				}
			}
		}
		return null ; 
	}
	/**
	 * 回收存储的位图
	 */
	public void recycle() {
		// Because cancel() runs first, every listener gets onCancel on each recycle, even when
		// idle.
		cancel();
		for (int i = 0; i < mUrlList.size(); i++) {
			BitmapItem item = mUrlList.get(i);
			if (item.mBitmap != null) {
				item.mBitmap.recycle();
				item.mBitmap = null;
			}
			item.mBitmapData = null ;
		}
		// Only a hint to the runtime that collection may now be worthwhile.
		System.gc();
	}

	/**
	 * 开始加载,加载完成后，会回调监听器，在所有完成之后调用onComplete() 如果将要加载的列表为空，则不会回调complete()，
	 * 一般在加载前，需要添加url以及监听器
	 */
	public void load() {
		//重新加载，应该首先清空已经加载好的图片
		recycle() ;
		//从第一张开始加载
		mCurIndex = 0;
		// With an empty list nothing starts and onComplete is never sent, though recycle() has
		// already sent onCancel.
		if (mUrlList.size() > 0) {
			doLoad();
		}
	}

	/**
	 * 继续加载
	 * @see #load()
	 */
	public void resume() {
		// The item at mCurIndex starts over with a new download; items before it are not reloaded.
		cancel();
		if (mCurIndex < mUrlList.size()) {
			doLoad();
		}
	}

	/**
	 * 终止加载,终止加载时，会调用onCancel()，而不会调用onComplete()
	 */
	public void cancel() {
		if (mHttpDownloader != null) {
			mHttpDownloader.cancel();
		}
		notifyCancel();
	}

	/**
	 * 保存文件
	 * @param item 图片项
	 * @param data 图片数据
	 */
	private void saveBitmap(BitmapItem item, byte[] data) {
		// Skipped without data or a save path; an old file is deleted and rewritten, and write
		// failures are only printed.
		if (data != null && item.mSaveFile != null) {
			String fileName = item.mSaveFile;
			File f = new File(fileName);
			if(f.exists()){
				f.delete() ;
			}
			try {
				FileOutputStream fos = new FileOutputStream(f) ;
				fos.write(data) ;
				fos.flush() ;
				fos.close() ;
			} catch (Exception e) {
				e.printStackTrace() ;
			}
		}
	}
	
	private void doLoad() {
		if (mCurIndex < mUrlList.size()) {
			String curUrl = mUrlList.get(mCurIndex).mUrl;
			boolean exist = false;
			String fileName = mUrlList.get(mCurIndex).mSaveFile;
			File f = null;
			if (fileName != null) {
				f = new File(fileName);
				// A zero-length file counts as missing, so it is downloaded again and overwritten
				// by saveBitmap().
				if (f.exists() && f.length() > 0) {
					exist = true;
				} else {
					exist = false;
				}
			}
			if (exist) {
				// loadFromFile() finishes at once and calls doLoad() for the next item, so a run
				// of cached files is handled in one call stack.
				loadFromFile(f);
			} else {
				// A new buffer for each download; the handler reads mOutputStream later, so it
				// must stay the current download's buffer until that message is handled.
				mOutputStream = new ByteArrayOutputStream();
				mOutputStream.reset();

				//启动下载
				mHttpDownloader = new HttpDownload(mContext);
				// Fragmented download is off on Wi-Fi and on for other networks.
				mHttpDownloader.setUseFragementDownload(useFragment()) ;
				mHttpDownloader.start(curUrl, mOutputStream, this);
			}
		}
	}
	
	private boolean useFragment()
	{
		boolean result = true;
		if( mContext != null){
			String netWork = ApnUtil.getApn(mContext) ;
			// A null APN counts as Wi-Fi; " wifi " trims and matches without regard to case,
			// giving false, while "cmnet" gives true; no context gives true.
			if( netWork == null )
			{
				netWork = "Wifi";
			}
			if("Wifi".equalsIgnoreCase(netWork.trim())){
				result = false;
			}else{
				result = true;
			}
		}
		return result;
	}

	/**
	 * 加载下一张图片
	 */
	private void loadNext() {
		// Called only from the handler, after the current item has been fully handled.
		mCurIndex++;
		doLoad();
	}

	/**从文件中加载位图
	 * @param f
	 */
	private void loadFromFile(File f) {
		Bitmap bmp = null;
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(f);
			if(mMode == ImageLoaderMode.Bitmap)
			{
				if( mImageGenerator == null)
				{
					bmp = BitmapFactory.decodeStream(stream);
				}else{
					// The generator gets null data and the file path, so it must read the file
					// itself.
					bmp = mImageGenerator.generateImage(null, f.getAbsolutePath()) ;
				}
				mUrlList.get(mCurIndex).mBitmap = bmp;
			}else{
				if(mImageDataListener != null)
				{
					// The buffer is sized from the file length and filled by a single read call.
					int len = (int) f.length() ;
					byte[] data = new byte[len] ;
					stream.read(data);
					mUrlList.get(mCurIndex).mBitmapData = data ;
					mImageDataListener.onItemComplete(this, mUrlList.get(mCurIndex).mBitmapId, data) ;
				}
				
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace() ;
		} catch (Exception e) {
			e.printStackTrace() ;
		}finally{
			try{
				// If opening the file failed, stream is null and the resulting exception is caught
				// here.
				stream.close() ;
			}catch(Exception e){
				e.printStackTrace() ;
			}
		}
		// Sent on every path, so listeners get a null bitmap when decoding failed and always in
		// Data mode.
		notifyItemComplete(bmp);

		// 判断是否还有下一项
		mCurIndex++;
		// Here the index is tested after increasing it, so the last cached item leads straight to
		// onComplete.
		if (mCurIndex < mUrlList.size()) {
			doLoad();
		} else {
			notifyComplete();
		}
	}

	/**
	 * 通知事件监听器，完成一个Bitmap项
	 * @param bmp 资源
	 */
	private void notifyItemComplete(Bitmap bmp) {
		//图片经过后续处理
		if (mImageProcessor != null) {
			// A non-null result is stored in the item and the input bitmap is recycled first; a
			// null result keeps the input.
			Bitmap dstBmp = mImageProcessor.processImage(bmp);
			//获得了处理后的新的资源
			if (dstBmp != null) {
				if (bmp != null) bmp.recycle();
				bmp = dstBmp;
				//存入新的资源
				mUrlList.get(mCurIndex).mBitmap = bmp;
			}
		}

		// Reads the id at mCurIndex, so this must run before the index moves on.
		for (int i = 0; i < mOnImageLoaderListener.size(); i++) {
			mOnImageLoaderListener.get(i).onItemComplete(this,
					mUrlList.get(mCurIndex).mBitmapId, bmp);
		}
	}

	private void notifyCancel() {
		for (int i = 0; i < mOnImageLoaderListener.size(); i++) {
			mOnImageLoaderListener.get(i).onCancel(this);
		}
	}

	private void notifyComplete() {
		for (int i = 0; i < mOnImageLoaderListener.size(); i++) {
			mOnImageLoaderListener.get(i).onComplete(this);
		}
	}

	private void notifyError(int err) {
		for (int i = 0; i < mOnImageLoaderListener.size(); i++) {
			try {
				// Each listener's exception is caught so one failing listener does not stop the
				// rest from being told.
				mOnImageLoaderListener.get(i).onError(this, mUrlList.get(mCurIndex).mBitmapId, err);
			} catch (Exception e) {
				e.printStackTrace() ;
			}
			
		}
	}

	/**
	 * 图片下载事件处理类
	 */
	public final class DownloadEventHandler extends Handler {
		public static final int MSGID_ITEM_COMPLETE = 1; // 当前文件下载完成
		public static final int MSGID_ERROR = 2;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSGID_ITEM_COMPLETE: {
				// 单个图片下载完成，但有可能最终的下载文件出错
				byte[] data = mOutputStream.toByteArray() ;
				// The list can shrink through clear() or a remove while a download is pending;
				// then nothing is decoded, saved or advanced.
				if(mCurIndex > mUrlList.size() - 1)
				{
					//防止数组越界
					return ;
				}
				BitmapItem item = mUrlList.get(mCurIndex) ;
				//生成Bitmap
				if(mMode == ImageLoaderMode.Bitmap)
				{
					try {
						//使用图片工厂来生成图片
						if (mImageGenerator == null)
						{
							mUrlList.get(mCurIndex).mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						}else{	//使用图片生成器来生成图片
							mUrlList.get(mCurIndex).mBitmap = mImageGenerator.generateImage(data, null) ;
						}
					} catch (Exception e) {
						e.printStackTrace() ;
						item.mBitmap =  null;
					}catch(Throwable e){
						e.printStackTrace() ;
						item.mBitmap = null ;
					}
					notifyItemComplete(item.mBitmap);
				}else{	//直接输出数据
					if(mImageDataListener != null )
					{
						mUrlList.get(mCurIndex).mBitmapData = data;						
						mImageDataListener.onItemComplete(ImageLoader.this, item.mBitmapId, data) ;
					}
				}
				//保存文件
				saveBitmap(item, data);

				try {			
					// Closing a ByteArrayOutputStream has no effect; the next doLoad() creates a
					// new one.
					mOutputStream.flush();
					mOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 判断是否还有下一个文件
				if (mCurIndex < mUrlList.size() - 1) {
					// With 3 items at index 1, 1 < 2 loads index 2; at index 2 the test fails and
					// onComplete is sent.
					loadNext();
				} else {
					notifyComplete();
				}
			}
			break;
			case MSGID_ERROR:
				notifyError(msg.arg1) ;
				//关闭输出流
				try {
					mOutputStream.flush();
					mOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// An error on the last item still ends with onComplete to every listener, so a
				// failed download never stalls the queue.
				if (mCurIndex < mUrlList.size() - 1) {
					loadNext();
				} else {
					for (int i = 0; i < mOnImageLoaderListener.size(); i++) {
						mOnImageLoaderListener.get(i).onComplete(ImageLoader.this);
					}
				}
			break;
			default:
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 图片项
	 */
	public final class BitmapItem {
		public String mUrl = null;	//url	
		public String mBitmapId = "" ;	//资源id
		public String mSaveFile = null;	//存储的文件
		public Bitmap mBitmap = null;	//位图对象
		/**
		 * Filled only in Data mode when a data listener is set, and cleared by recycle().
		 */
		public byte[] mBitmapData  ;	//位图数据
		public BitmapItem(String url,String bitmapId, String file){
			mUrl = url ;
			mBitmapId = bitmapId ;
			mSaveFile = file ;
		}
	}

	// --------------下载-----------------//
	public void onStart(String type, long length, String tag) {
		

	}

	public void onComplete()
	{
		// Only posts a message, so the item is handled on the handler's thread, not the caller's.
		mHandler.sendEmptyMessage(DownloadEventHandler.MSGID_ITEM_COMPLETE) ;
	}

	public void onError(int errCode, String errorMsg)
	{
		// Only the code is forwarded, in arg1.
		Message msg = new Message() ;
		msg.what = DownloadEventHandler.MSGID_ERROR ;
		msg.arg1 = errCode ;
		mHandler.sendMessage(msg) ;
	}
}
