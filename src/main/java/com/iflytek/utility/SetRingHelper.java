package com.iflytek.utility;

import android.content.Context;

import java.util.List;

/**
 * 设置铃声线程辅助工具
 *
 */
public class SetRingHelper implements Runnable {
	
	private OnSetRingCompleteListener mListener;
	private List<ContactInfo> mContactList;
	private String mRingPath;
	private String mRingName;
	
	private Context mContext;
	private boolean mCancel = false;
	private volatile boolean mIsSetting = false;
	private Thread mSetThread ;
	
	/**
	 * 设置铃声类Listener
	 *
	 */
	public interface OnSetRingCompleteListener
	{
		/**
		 * 执行设置铃声完成回调
		 * 
		 * @param list	联系人ArrayList
		 */
		public void OnSetRingComplete( List<ContactInfo> list );
		
		/**
		 * 执行设置铃声失败回调
		 * 
		 * @param list	联系人ArrayList
		 */
		public void OnSetRingFailed( List<ContactInfo> list );
	}
	
	/**
	 * Ignored while a run is in progress, and also for a null context or a null or empty list;
	 * each accepted call starts a new thread.
	 */
	public void set(Context ctx, List<ContactInfo> list, String strRingPath, String strRingName, OnSetRingCompleteListener listener )
	{
		if( mIsSetting )
		{
			return;
		}
		
		if( ctx == null || list == null || list.isEmpty() )
		{
			return ;
		}

		mListener = listener;
		mRingPath = strRingPath;
		mRingName = strRingName;
		mCancel = false;
		mIsSetting  = true;
		mContext = ctx;
		mContactList = list;
		mSetThread = new Thread(this);
		mSetThread.start();

	}
	
	public void cancel()
	{
		// Cancelling stops before the next contact and skips the completion callback; contacts
		// already set remain changed.
		mCancel = true;
	}

	@Override
	public void run() {
		// mCancel is not volatile; mIsSetting is cleared when the run ends, so a later call to
		// set() can start a new run.
		int nSize = mContactList.size();
		for( int i = 0; !mCancel && i < nSize; i++ )
		{
			ContactInfo info = mContactList.get(i);
			doSet( info );
		}	

		if( !mCancel && mListener != null )
		{
			// Called on the worker thread even when some contacts failed; OnSetRingFailed is never
			// called here.
			mListener.OnSetRingComplete(mContactList);
		}
		mIsSetting = false;

	}
	
	
	/**
	 * 执行设置铃声
	 * 
	 * @param info  联系人封装类
	 * @return  true ：设置成功 false ：设置失败
	 */
	private boolean doSet( ContactInfo info )
	{
		boolean bRet = false;
		
		// The ring name and path are stored on the contact only when the change succeeds.
		bRet = RingtoneManagerEnhanced.setSpecifyRing( mContext, mRingPath, mRingName, info.getId() );
		if( bRet )
		{
			info.mRingName = mRingName;
			info.mRingPath = mRingPath;
		}
		
		return bRet;

	}
}
