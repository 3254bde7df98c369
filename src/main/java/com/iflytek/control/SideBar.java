/*
 * Draws a vertical strip of index characters, by default '#' then 'A' to 'Z', and lets a finger on
 * it scroll a ListView. A touch maps its y to a slot and scans forward to the first character that
 * the adapter's SectionIndexer can place. It shows that character in the TextView, highlights it
 * and scrolls the list to it. Lifting the finger hides the TextView after one second. setListView
 * and setTextView must be called before any touch, because onTouchEvent uses both without null
 * checks.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;

public class SideBar extends View {
	private TextView mDialogText;
	private Context mContext;
	private ListView mListView;
	private SectionIndexer mSectionIndexter = null;
	private char[] mCharTable;
	private float[] mYPosTable;
	private int mHight = 0;
	private int mSelectIndex = 0;
	private int mTextSize = -1;
	private int mDeaultColor = 0xfff7455d;
	Paint mPaint = new Paint();
	private Handler mHandler;
	private DisapearRunnable mDisRunnable;
	
	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setHighLightColor(int color){
		mDeaultColor = color;
	}

	private void init(){
		
		mCharTable = new char[]{ '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 
				                 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(0xffffffff);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mPaint.setAntiAlias(true);
		mHandler = new Handler();
		mDisRunnable = new DisapearRunnable();
	}

	public void setListView(Context context, ListView view){
		mContext = context;
		mListView = view;
		mSectionIndexter = (SectionIndexer)view.getAdapter();
	}
	
	public void setTextView(TextView view){
		mDialogText = view;
	}

	/**
	 * 设置当前选中项
	 * */
	public void setSelectIndex(int index){
		mSelectIndex = index;
		invalidate();
	}
	
	public void setSelectIndexByChar(char c){
		//如果是大写字符
		if(c >= 'A' && c <= 'Z'){
			// With the default table '#' sits at index 0, so letters start at 1: 'C' gives 3. Any
			// other character selects index 0.
			mSelectIndex = c - 'A' + 1;
		}else{
			mSelectIndex = 0;
		}
		invalidate();
	}
	
	public void setSelectIndexByChar(char c, int revisePos){
		// revisePos is the index given to 'A' and is raised to at least 1. '#' takes index 1, '☆'
		// takes 0, and any other character leaves the selection as it is. With revisePos 2, 'C'
		// gives 4.
		if(revisePos <= 0){
			revisePos = 1;
		}
		//如果是大写字符
		if(c >= 'A' && c <= 'Z'){
			mSelectIndex = c - 'A' + revisePos;
		}else if(c == '#'){
			mSelectIndex = 1;
		}else if(c == '☆'){
			mSelectIndex = 0;
		}
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int i = (int) event.getY();
		if(mHight <= 0){
			mHight = getHeight();
		}
		//计算在那个字母触发，有偏移的话容易出错。
		final int index = i / (mHight / 27);
		if(index >= mCharTable.length){
			i = mCharTable.length - 1;
		}else if(index < 0){
			i = 0;
		}else{
			i = index;
		}
		
		//设置了事件
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
			if(mSectionIndexter == null){
				mSectionIndexter = (SectionIndexer) mListView.getAdapter();
			}

			if (mSectionIndexter != null) {
				//从触发字母进行循环，找到第一个存在的项
				for(; i < mCharTable.length; i ++){
					//查看这个字母在列表中，从第几项开始
					int pos = mSectionIndexter.getPositionForSection(mCharTable[i]);
					//在列表中的位置已经找到
					if(pos != -1){
						//设置点击时或滑动时的Dialog内容，如A，B等字母
						{
							mDialogText.setText(String.valueOf(mCharTable[i]));
							mDialogText.setVisibility(View.VISIBLE);
							//设置当前选择，每次onDraw的时候会以此项字母高亮处理
							mSelectIndex = i;
							//显示项在列表中的位置
							mListView.setSelection(pos);
							invalidate();
						}
						
						break;
					}
				}
			}
		}else{
			// On up or cancel, any pending hide is dropped first, so only the latest release's
			// one-second timer takes effect.
			mHandler.removeCallbacks(mDisRunnable);
			mHandler.postDelayed(mDisRunnable, 1000);
		}
		return true;
	}
	
	//延迟隐藏提示字母
	private class DisapearRunnable implements Runnable{

		@Override
		public void run() {
			mDialogText.setVisibility(View.INVISIBLE);
		}
		
	}

	

    @Override
	protected void onDraw(Canvas canvas) {
		//设置侧边字体大小
		if(mTextSize < 0){
			// The size is settled once: 11 on screens at most 320 px tall, otherwise 13, converted
			// from sp with the font scale. Without a context, the raw number is used as pixels.
			mTextSize = 13; //默认大小
			if(mContext != null){
				//手机高度像素不大于320时使用较小字号,否则会显示不全
				if(DeviceInformation.getDeviceHeight(mContext) <= 320){
					mTextSize = 11;
				}
				float fontSize = DeviceInformation.getFontScale(mContext);
				mTextSize = DisplayUtil.sp2px(mTextSize, fontSize);
			}
			
			//画笔设置字体大小
			mPaint.setTextSize(mTextSize);
		}
		mHight = getHeight();
		final float xPos = getWidth() >> 1;
		if(mYPosTable == null){
			mYPosTable = new float[mCharTable.length];
			for (int i = 0; i < mCharTable.length; i++){
				// Each baseline sits three quarters down its slot, and the table is built once and
				// then reused. At a height of 540, baselines fall at 15, 35, 55 and so on.
				mYPosTable[i] = ((float)mHight / (float)mCharTable.length) * ((float)i + 0.75f);
			}
		}
		for (int i = 0; i < mCharTable.length; i++) {
			
			if(i == mSelectIndex){
				mPaint.setColor(mDeaultColor);
			} else {
				mPaint.setColor(0xffffffff);
			}
			canvas.drawText(String.valueOf(mCharTable[i]), xPos, mYPosTable[i], mPaint);
		}
		super.onDraw(canvas);
	}
	
	public void setCharTable(char[] charTable){
		mCharTable = charTable;
	}
}
