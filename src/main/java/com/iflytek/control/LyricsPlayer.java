/*
 * Draws a vertical window of lyric lines for a playback time, centred horizontally, with the row
 * of the current line in a highlight colour. A caller sets a Lyrics object and then calls
 * update(time), which stores the time, turns drawing on and invalidates the view. onDraw asks the
 * Lyrics for lines around that time and wraps each one to the view width through getFormatLyrics.
 * It then draws an odd number of rows so that one row sits in the middle. clear() turns drawing
 * off and drops the lyrics.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.Lyrics;
import com.iflytek.utility.ScreenFit;

import java.util.ArrayList;
import java.util.List;

public class LyricsPlayer extends View {
	
	/**
	 * Base size before initialize scales it by device height.
	 */
	private static final int DEFAULT_TEXT_SIZE = 16;
	
	/**
	 * One wrapped row, keeping the index of the source line it came from in the getAt list, so
	 * onDraw can decide which rows to highlight.
	 */
	private class MultiLyricsText {
		public String text;
		public int    indexOfLyrics;
	}
	private int 	_time;
	private Lyrics	_lyrics;
	/**
	 * Gates all drawing in onDraw; update sets it and clear resets it.
	 */
	private boolean _toShow;	
	
	private int 	_textSize;
	private int 	_lineSpace;
	private Paint	pLow;
	private Paint	pHigh;

	/**
	 * 歌词默认颜色
	 */
	private int mLyricColor;
	
	/**
	 * 高亮歌词颜色
	 */
	private int	 mHightLightColor;
	
	/**
	 * When true, onDraw uses exactly 3 rows and draws the other rows 2 units smaller, and
	 * measureHeight reserves space for that layout.
	 */
	private boolean mIsDistinguishTextSize = false;
	
	
	public LyricsPlayer(Context context) {
		super(context);
		_time = 0;
		_toShow = false;
		initialize(context);
	}

	public LyricsPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		_time = 0;
		_toShow = false;
		initialize(context);
	}

	public LyricsPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_time = 0;
		_toShow = false;		
		initialize(context);
	}

	public void setLyricColor(int lowlightColor, int highlightColor) {
		mLyricColor = lowlightColor;
		mHightLightColor = highlightColor;
	}
	
	
	/**
	 * 设置歌词
	 */
	public void setLyrics(Lyrics lyrics){
		
		// Unlike updateLyric, this accepts null, which makes isPlaying return false.
		if(lyrics != _lyrics){
			_lyrics = lyrics;
		}
	}

	/**
	 * 是否正在播放
	 * @return
	 */
	public boolean isPlaying(){
		return _lyrics != null;
	}
	
	
	/**
	 * 更新歌词（忽略null）
	 * @param lyrics
	 */
	public void updateLyric(Lyrics lyrics){
		
		if( _lyrics != lyrics && lyrics != null)
		{
			_lyrics = lyrics;
		}
	}
	
	
	
	
	/**
	 * 设置字体大小
	 * @param size
	 */
	public void setTextSize(int size){
		// The line space is not recomputed here; it stays at half of the size computed in
		// initialize.
		_textSize = size;

	}
	

	/**
	 * 设置是否区分前后歌词字体大小 
	 * @param isDistinguish
	 */
	public void setDistinguishSize(boolean isDistinguish){
		mIsDistinguishTextSize = isDistinguish;

	}
	
	public void update(int time)
	{
		_toShow = true;
		_time = time;
		invalidate();
	}
	

	
	public void clear()	{
		_toShow = false;
		_lyrics = null;
		invalidate();
	}
	
	
	/**
	 * 初始化
	 */
	private void initialize(Context context){
		/**
		 * 动态配置字体大小
		 */
		_textSize = DEFAULT_TEXT_SIZE * DeviceInformation.getDeviceHeight(context)  / ScreenFit.getDefaultHeight();
		
		_lineSpace = _textSize / 2;
		
		pLow = new Paint();
		// Both paints are fully configured on every onDraw call, so only their separate instances
		// matter here.
		pHigh = new Paint(pLow);
	}
	

	/**
	 * 歌词绘图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(_toShow){
			int maxLineCount = 0;
			int	oneLineHeight = _textSize + _lineSpace;
			
			maxLineCount = getHeight() / oneLineHeight;
			
			
			// An even count drops by one to leave a single middle row; a height of 250 with pitch
			// 32+16 = 48 gives 5 rows, and 4 rows would become 3.
			if(maxLineCount%2 == 0){
				maxLineCount--;
			}
			
			pLow.setTextSize(_textSize);
			pLow.setColor(mLyricColor);
			pLow.setAntiAlias(true);
			pLow.setTextAlign(Paint.Align.CENTER);
			pHigh.setColor(mHightLightColor);
			pHigh.setTextSize(_textSize);
			pHigh.setAntiAlias(true);
			pHigh.setTextAlign(Paint.Align.CENTER);
			
			
			if(mIsDistinguishTextSize)
			{
				maxLineCount = 3;
				pLow.setTextSize(_textSize-2);
			}
			if( _lyrics == null){
				int x, y;
				x = getWidth() / 2;
				y = getHeight() / 2;
				
				canvas.drawText("", x, y, pHigh);
				
			}else {
				// Asks for maxLineCount/2 lines of context, which is 2 when there are 5 rows.
				List<String> listToPlay = _lyrics.getAt(_time, maxLineCount/2);
				if(listToPlay!=null)
				{
					int lastHeight = maxLineCount * oneLineHeight;
					
					List<MultiLyricsText> formatedList = getFormatLyrics(
							listToPlay,
							pHigh,
							0);
					
					// Centres the block of rows; with a height of 250 and 5*48 = 240 it starts at
					// 5+8 = 13, so the first baseline is at 45.
					int y = (getHeight() - lastHeight)/2 + _lineSpace/2;
					
					for(int i=0; i<maxLineCount; i++)
					{
						int x = getWidth() / 2;
						String str = formatedList.get(i).text;
						
						int  nth = formatedList.get(i).indexOfLyrics;
						
						Paint p;
						// Every wrapped fragment of the middle source line gets the highlight
						// paint.
						if(nth == maxLineCount / 2){
							p = pHigh;
						}else{
							p = pLow;
						}
						y += _textSize;
						canvas.drawText(str, x, y , p);
						y += _lineSpace;
					}
				}
			}
		}
	}
	
	
	/**
	 * 在此控件宽度不够的情况下需要展开成多行
	 * @param lyricsList
	 * @param p
	 * @param tagWidth
	 * @return
	 */
	private List<MultiLyricsText> getFormatLyrics(List<String> lyricsList, Paint p, float tagWidth){
		
		// Splits each line into fragments that fit the width minus 2*tagWidth, shrinking the
		// character count until measureText fits. For "abcdef" where only 4 characters fit, it
		// adds "abcd" and then loops on "ef". After the line at index size/2-1 is processed, the
		// earliest rows are dropped until at most size/2 remain; for 5 lines this keeps at most 2
		// rows before index 2.
		List<MultiLyricsText> resultList =	new ArrayList<MultiLyricsText>();

		
		
		
		for(int i=0; i<lyricsList.size(); i++){
			String str = lyricsList.get(i);
			
			while( str != null){
				int textLength = str.length();
				MultiLyricsText stText = new MultiLyricsText(); 
				
				while(p.measureText(str, 0 , textLength) > getWidth() - tagWidth*2){
					textLength--;
				}
				
				if(textLength <str.length()){
					stText.indexOfLyrics = i;
					stText.text = str.substring(0, textLength);
					str = str.substring(textLength);
				}
				else
				{
					stText.indexOfLyrics = i;
					stText.text = str;
					str = null;
				}
				resultList.add(stText);
				
				
			}

			if(i == lyricsList.size()/2 -1){
				while(resultList.size() > lyricsList.size()/2){
					resultList.remove(0);
				}
			}
		}
		
		return resultList;
		
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}
	
	
	private int measureWidth(int measureSpec) 
	{
		int result = 0;

		result = MeasureSpec.getSize(measureSpec);
		
		return result;
	}
	
	
	private int measureHeight(int measureSpec)
	{
		int result = 0;
		
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		// An EXACTLY spec is used as given. Otherwise distinguish mode sizes for two small rows,
		// one full row and three line spaces plus padding, capped under AT_MOST.
		if (specMode == MeasureSpec.EXACTLY)
		{
			result = specSize;
		}
		else
		{
			if (mIsDistinguishTextSize)
			{
				// These local paints shadow the fields and exist only to read font metrics; ascent
				// is negative, so 0-ascent+descent is a row's height.
				Paint pLow = new Paint();
				pLow.setTextSize(_textSize - 2);
				pLow.setTextAlign(Paint.Align.CENTER);
				
				Paint pHigh = new Paint();
				pHigh.setTextSize(_textSize);
				pHigh.setTextAlign(Paint.Align.CENTER);
				result = (int) (0 - pLow.ascent() + pLow.descent()) * 2
						+ (int) (0 - pHigh.ascent() + pHigh.descent())
						+ _lineSpace * 3
						+ getPaddingTop() + getPaddingBottom();
				if (specMode == MeasureSpec.AT_MOST)
				{
					result = Math.min(result, specSize);
				}
			}
			else
			{
				result = specSize;
			}
		}
		
		return result;
	}
	
	/**
	 * 获取歌词同步当前的歌词数据
	 */
	
	public String getCurrentTimeLyric(int timing){
		List<String> mSingleLineLyric;//　待播放歌词	
		// Returns the first line from getAt(timing, 0), or "" when there are no lyrics, when the
		// list is null or when its first element is null.
		if( _lyrics != null){
			if((mSingleLineLyric = _lyrics.getAt(timing, 0)) != null){
				if(mSingleLineLyric.get(0) != null)
					return mSingleLineLyric.get(0);				
			}else{
				return "";
			}
		}
		return  "";
	}
}
