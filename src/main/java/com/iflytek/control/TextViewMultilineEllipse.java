package com.iflytek.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.ScriptItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * a multi-line, ellipsisizing TextView. 
 * 支持在textView中添加Image，"更多"可以左对齐或右对齐
 * expand 和 collapse 可以将文本展开和折叠，如果要显示 "更多" 请把mDrawEllipsizeMoreString 设置成true
 * 
 */
public class TextViewMultilineEllipse extends TextView {

	/// Constructors
	public TextViewMultilineEllipse(Context context) {
		this(context, null);
	}
	
	public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TextViewMultilineEllipse(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Requires an Activity context. Field initializers have run, so the image edge starts at
		// 30 px: screen height up to 320 gives 20, up to 480 gives 25, below 800 gives 35, below
		// 960 gives 40, otherwise 50.
		int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

		if(height <= 320){
			mSideLength -= 10;
		}else if(height > 320 && height <= 480){
			mSideLength -= 5;
		}else if(height > 480 && height < 800){
			mSideLength += 5;
		}else if(height >=800 && height < 960){
			mSideLength += 10;
		}else if(height >= 960){
			mSideLength += 20;
		}
	}


	/**
	 * description: 设置文本，注意请不要多次反复调用，防止在列表显示时，随着View的重用而产生闪烁，现无闪烁
	 */
	public void setText(String text) {
		// Only mText changes; it is what the line breakers measure and onDraw paints, separate
		// from TextView's own text.
		this.mText = text;
		requestLayout();
		invalidate();
	}
	
	/**
	 * description: 设置图文列表，注意请不要多次反复调用，防止在列表显示时，随着View的重用而产生闪烁，现无闪烁
	 */
	public void setScriptList(List<ScriptItem> scriptList, String strContent) {
		this.mScriptList = scriptList;
		// setText(String) above clears only mText; TextView's own text, to which the script content
		// is appended and which super.onDraw paints, is cleared through super.
		setText("");
		super.setText("");
		initView(strContent);
		
	}
	
	private void initView(String strContent)
	{
		if(mScriptList != null)
		{
			int size = mScriptList.size();
			for(int i = 0; i < size; i ++)
			{
				ScriptItem item = mScriptList.get(i);
				int type = item.getItemType();
				switch(type)
				{
					// 图片类条目
					case ScriptItem.TYPE_RECORD:
					case ScriptItem.TYPE_AUDIO:
						// Items without a bitmap add nothing; a space separates an image from a
						// neighbouring text item.
						if(item.getItemBitmap() != null)
						{
							if(i > 0)
							{
								if(mScriptList.get(i - 1).getItemType() == ScriptItem.TYPE_TEXT)
								{
									this.append(" ");
								}
							}
							// The key is item id followed by picture URL; mGetter looks the bitmap
							// up by the same concatenation, ignoring case.
							Spanned spanned = getSpanned(item.getItemId() + item.getItemPicUrl());
							this.append(spanned);
							if(i + 1 < mScriptList.size())
							{
								if(mScriptList.get(i + 1).getItemType() == ScriptItem.TYPE_TEXT)
								{
									this.append(" ");
								}
							}
						}
						break;
					// 文本条目
					case ScriptItem.TYPE_TEXT:
						if(item.getItemText() != null)
						{
							append(item.getItemText());
						}
						break;
					default:
						break;
				}
			}
		}
		
	}
	
	Html.ImageGetter mGetter = new Html.ImageGetter() {
        
	    public Drawable getDrawable(String source) {
	        
	    	Drawable d = null;
	    	if(source != null && !"".equals(source.trim()))
			{
	    		Bitmap bitmap = null;
	    		
				// Only reached through initView, where mScriptList is non-null.
				for(ScriptItem item : mScriptList)
				{
					if(source.equalsIgnoreCase(item.getItemId() + item.getItemPicUrl()))
					{
						bitmap = item.getItemBitmap();
						break;
					}
				}
				if(bitmap != null)
				{
					d = new BitmapDrawable(bitmap);
					// Every image becomes a square of mSideLength pixels whatever its aspect
					// ratio; an unmatched key yields null.
					d.setBounds(0, 0, mSideLength, mSideLength);
				}
				
				return d;
			}
	    	
	        return d;
	    }
	}; 
	
	private Spanned getSpanned(String id)
	{
		String htmlString = new StringBuilder().append("<img src='").
				append(id).append("'/>").toString();
		Spanned spanned = Html.fromHtml(htmlString,mGetter, null);
		return spanned;

	}

	/**
	 * description: 设置文本字号
	 */
	public void setTextSize(int textSize) {
		// An int argument reaches this overload and sets raw pixels on the paint; a float goes to
		// TextView.setTextSize.
		mTextPaint.setTextSize(textSize);
		requestLayout();
		invalidate();
	}

	/**
	 * description: 设置文本颜色
	 */
	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	/**
	 * description: 省略号字符串设置
	 */
	public void setEllipsis(String strEllipsis) {
		// Neither ellipsis setter requests layout; the new string is measured at the next measure
		// pass.
		this.mStrEllipsis = strEllipsis;
	}

	/**
	 * description: 省略时“更多”字符串设置
	 */
	public void setEllipsisMore(String strEllipsisMore) {
		this.mStrEllipsisMore = strEllipsisMore;
	}

	/**
	 * description: 设置显示行数，最少行数与最多行数相同
	 */
	public void setLines(int lines) {
		mMinLines = lines;
		mMaxLines = lines;
	}

	/**
	 * description: 设置显示行数大于mMinLines 不保证最多行数
	 *              For example:<br />
	 *              TextView最少五行显示，文本三行
	 *              minlines显示结果就是： 三行文本 + 空行
	 */
	public void setMinLines(int minLines) {
		// These setters keep mMinLines <= mMaxLines.
		mMinLines = minLines;
		if (mMaxLines < mMinLines) {
			mMaxLines = mMinLines;
		}
	}

	/**
	 * description:设置最多显示行数，超出部分以省略号截断
	 */
	public void setMaxLines(int maxLines) {
		mMaxLines = maxLines;
		if (mMinLines > mMaxLines) {
			mMinLines = mMaxLines;
		}
	}

	/**
	 * description:是否在最后一行显示"更多" Ellipsize More
	 */
	public void setDrawEllipsizeMoreString(boolean drawEllipsizeMoreString) {
		mDrawEllipsizeMoreString = drawEllipsizeMoreString;
	}

	/**
	 * description:设置"更多"字符串 Color
	 */
	public void setColorEllpsizeMore(int colorEllpsizeMore) {
		mColorEllipsizeMore = colorEllpsizeMore;
	}
	
	/**
	 * description:设置"更多"是否右对齐
	 */
	public void setRightAlignEllipsizeMoreString(
			boolean rightAlignEllipsizeMoreString) {
		this.mRightAlignEllipsizeMoreString = rightAlignEllipsizeMoreString;
	}

	/**
	 * description:重写onMeasure设置完全展开或折叠时的view的大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// measureWidth runs first, so it refreshes the active line list before measureHeight
		// counts it.
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		if (getText().length() > 0) {
			// Appended script content is laid out by TextView, so its height is kept as a floor.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, getMeasuredHeight());
		}
		setMeasuredDimension(width, height);
	}

	//计算宽度
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// breakWidth runs in every mode because measureHeight and onDraw need the lines it fills;
		// under AT_MOST the width is the widest line plus padding, capped at the spec.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
			breakWidth(specSize);
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(breakWidth(specSize), specSize);
		} else {
			breakWidth(specSize);
		}
		return result;
	}

	//计算高度
	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		mAscent = (int) mTextPaint.ascent();
		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the text (beware: ascent is a negative number)
			int linesSize = 0;
			if (mExpanded) {
				linesSize = mBreakerExpanded.getLines().size();
			} else {
				linesSize = mBreakerCollapsed.getLines().size();
			}
			// Each line is -ascent + descent, truncated; ascent -28, descent 7, 3 lines and 10 px
			// padding top and bottom give 125.
			result = (int) (-mAscent + mTextPaint.descent()) * linesSize
					+ getPaddingTop() + getPaddingBottom();

			if (specMode == MeasureSpec.AT_MOST){
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		LineBreaker lineBreaker;
		List<int[]> lines;
		if (mExpanded) {
			lineBreaker = mBreakerExpanded;
			lines = mBreakerExpanded.getLines();
		} else {
			lineBreaker = mBreakerCollapsed;
			lines = mBreakerCollapsed.getLines();
		}

		float x = getPaddingLeft();
		float y = getPaddingTop() + -mAscent;
		for (int iLine = 0; iLine < lines.size(); iLine++) {
			int[] lineSpec = lines.get(iLine);
			// [-1, -1] marks a padding line added for mMinLines.
			if (lineSpec[0] == -1 && lineSpec[1] == -1) {
				// This is a blank line, so just draw it as a blank
				canvas.drawText("", x, y, mTextPaint);
			} else {
				// Line ends are inclusive, hence the +1.
				canvas.drawText(mText, lineSpec[0], lineSpec[1] + 1, x, y,
						mTextPaint);
				// Draw ellipsis and ellipsis more (aka "More") if needed
				if (iLine == lines.size() - 1
						&& lineBreaker.getRequiredEllipsis()) {
					canvas.drawText(mStrEllipsis, x
							+ lineBreaker.getLengthLastEllipsizedLine(), y,
							mTextPaint);
					// Draw ellipsis more if needed and wanted
					if (mDrawEllipsizeMoreString) {
						int color = mTextPaint.getColor();
						// Draw with wanted color for ellipsis more "More"
						mTextPaint.setColor(mColorEllipsizeMore);
						if (mRightAlignEllipsizeMoreString) {
							// Right-aligned "More" ends at the canvas width less both paddings.
							canvas.drawText(
									mStrEllipsisMore,
									(canvas.getWidth() - (lineBreaker
											.getLengthEllipsisMore()
											+ getPaddingRight() + getPaddingLeft())),
									y, mTextPaint);
						} else {
							canvas.drawText(
									mStrEllipsisMore,
									x
											+ lineBreaker
													.getLengthLastEllipsizedLinePlusEllipsis(),
									y, mTextPaint);
						}
						// Back to original color
						mTextPaint.setColor(color);
					}
				}
			}
			y += (-mAscent + mTextPaint.descent());
			// Drawing stops once the next baseline passes the bottom.
			if (y > canvas.getHeight())
				return;
		}
	}

	/**
	 * description: 获取当前是否是展开的
	 */
	public boolean getIsExpanded() {
		return mExpanded;
	}
	
	/**
	 * description: 全部展开
	 */
	public void expand() {
		mExpanded = true;
		requestLayout();
		invalidate();
	}

	/**
	 * description: 折叠
	 */
	public void collapse() {
		mExpanded = false;
		requestLayout();
		invalidate();
	}

	/**
	 * Expanded breaking has no line limit or ellipsis; collapsed breaking applies mMinLines and
	 * mMaxLines and reserves room for the ellipsis strings.
	 */
	private int breakWidth(int availableWidth) {
		int use = 0;
		if (mExpanded) {
			use = mBreakerExpanded.breakText(mText, availableWidth
					- getPaddingLeft() - getPaddingRight(), mTextPaint);
		} else {
			use = mBreakerCollapsed.breakText(mText, mStrEllipsis,
					mStrEllipsisMore, mMinLines, mMaxLines, availableWidth
							- getPaddingLeft() - getPaddingRight(), mTextPaint);
		}
		return getPaddingLeft() + use + getPaddingRight();
	}
	
	@Override
	public void setTextAppearance(Context context, int resid)
	{
		super.setTextAppearance(context, resid);
		
		//重新获取画笔
		this.mTextPaint = super.getPaint();
	}

	/**
	 * A utility class that encapsulates all the line-breaking algorithms needed by TextViewMultilineEllipse.
	 */
	private static class LineBreaker {

		private boolean mRequiredEllipsis = false;
		private float mLengthLastLine;
		private float mLengthEllipsis;
		private float mLengthEllipsisMore;
		// Line size and break positions
		private ArrayList<int[]> mLines = new ArrayList<int[]>();

		/**
		 * 
		 * @description: 计算文本和Size的长度
		 * @param text
		 * @param textPaint
		 * @param sizePx
		 * @return
		 */
		public int breakText(String text, int sizePx, TextPaint textPaint) {
			// -1 for both line counts means no limit, since the size never equals -1, and no
			// padding lines.
			return breakText(text, null, null, -1, -1, sizePx, textPaint);
		}

		/**
		 * Rebuilds mLines from scratch; each entry is {start, inclusive end} into text.
		 */
		public int breakText(String text, String strEllipsis,
				String strEllipsisMore, int minLines, int maxLines, int sizePx,
				TextPaint textPaint) {
			if (text == null)
				text = "";

			mLines.clear();
			mRequiredEllipsis = false;
			mLengthLastLine = 0;
			mLengthEllipsis = 0;
			mLengthEllipsisMore = 0;
			float newWidth = 0;
			if (sizePx != -1) {
				if (strEllipsis != null) {
					mLengthEllipsis = textPaint.measureText(strEllipsis);
				}
				if (strEllipsisMore != null) {
					mLengthEllipsisMore = textPaint.measureText(strEllipsisMore);
				}
				float lengthThisLine = 0;
				int posStartThisLine = -1;
				boolean isWordBreakWanted = true;
				for (int iPos = 0; iPos < text.length(); iPos++) {
					if (posStartThisLine == -1)
						posStartThisLine = iPos;

					// Checked before the next character, so only text left over after maxLines
					// lines triggers the ellipsis; text ending exactly on the last line does not.
					if (mLines.size() == maxLines) {
						// We already have maxLines lines so we are going to
						// need to ellipsize the last line
						mRequiredEllipsis = true;
						break;
					}
					// Widths are summed per character, so they can differ slightly from measuring
					// the whole line.
					float lengthNextChar = textPaint.measureText(""
							+ text.charAt(iPos));
					boolean isRequiredNewLine = false;

					// Any character encoding to more than one byte makes the whole text break
					// between any two characters, ignoring spaces.
					if(!hasChinese(text)){
						if (text.charAt(iPos) == '\n')
						{
							isRequiredNewLine = true;
							// The '\n' is left out; a lone newline gives an empty line {p, p-1}.
							mLines.add(new int[] { posStartThisLine, iPos - 1 });
						} else if (lengthThisLine + lengthNextChar >= sizePx && iPos > posStartThisLine) {
							isRequiredNewLine = true;
							if (text.charAt(iPos) == ' ' || !isWordBreakWanted) {
								// Stepping back makes the loop revisit this character as the start
								// of the next line.
								iPos--;
								mLines.add(new int[] { posStartThisLine, iPos });
							} else {
								// break at the last space of this line, or before this char if there is none
								int posSpace = iPos;
								// Back to the last space; the line keeps it and the next starts
								// after it. With room for "hello wor", the overflowing 'l' gives
								// "hello " and the next line starts at "world". Without a space,
								// break before this character.
								while (posSpace > posStartThisLine && text.charAt(posSpace) != ' ')
									posSpace--;
								iPos = text.charAt(posSpace) == ' ' ? posSpace : iPos - 1;
								mLines.add(new int[] { posStartThisLine, iPos });
							}
						}
					}else{
						//如果是按字换行,就直接处理中文换行
						if (text.charAt(iPos) == '\n')
						{
							isRequiredNewLine = true;
							mLines.add(new int[] { posStartThisLine, iPos - 1 });
						} else if (lengthThisLine + lengthNextChar >= sizePx && iPos > posStartThisLine) {
							isRequiredNewLine = true;
							iPos--;
							mLines.add(new int[] { posStartThisLine, iPos });
						}
					}// end if(hasChinese
					
					if (isRequiredNewLine) { // store line break information
						// UPDATE our max line width
						if (lengthThisLine > newWidth) {
							newWidth = lengthThisLine;
						}
						posStartThisLine = -1;
						lengthThisLine = 0;

						// When one line remains and the rest will not fit on it, that line loses
						// word breaking and is narrowed by the ellipsis and "More" widths, e.g.
						// 300 - (20 + 40) = 240.
						if (mLines.size() == maxLines - 1) {
							final float lengthRemainingText = textPaint
									.measureText(text.substring(iPos + 1));
							if (lengthRemainingText > sizePx - 1) {
								// After this there will be 2 lines left the
								// current line which needs to be ellipsized
								// and the last line which is some text plus
								// ellipsis.
								isWordBreakWanted = false;
								sizePx = (int) (sizePx - (mLengthEllipsis + mLengthEllipsisMore));
							}
						}
					} else {
						// accumulate width
						lengthThisLine += lengthNextChar;
						// Is this the end of text?
						if (iPos == text.length() - 1) {
							// UPDATE our max line width
							if (lengthThisLine > newWidth) {
								newWidth = lengthThisLine;
							}
							mLines.add(new int[] { posStartThisLine, iPos });
						} // end if (iPos == text.length() - 1)
					} // end if (isRequiredNewLine) {} else
				} // end for

				// If there are more lines of text than lines allowed, we need to
				// build an ellipsized text out of the last line
				if (mRequiredEllipsis) {
					// This width positions the ellipsis and left-aligned "More".
					int[] lineSpec = mLines.get(mLines.size() - 1);
					mLengthLastLine = textPaint.measureText(text.substring(
							lineSpec[0], lineSpec[1] + 1));

					// UPDATE our max line width
					if (getLengthLastEllipsizedLinePlusEllipsis() > newWidth) {
						newWidth = getLengthLastEllipsizedLinePlusEllipsis();
					}
				}

				// Pad with blank lines up to minLines
				while (mLines.size() < minLines) {
					mLines.add(new int[] { -1, -1 });
				}

				// Round the returned width up
				newWidth = (float) Math.ceil(newWidth + 0.5f);
			} else {
				// A size of -1 means no wrapping: one line covers the whole text.
				mLines.add(new int[] { 0, text.length() });
				newWidth = textPaint.measureText(text) + 0.5f;
			}
			return (int) newWidth;
		}

		/**
		 * 
		 * @description: 返回是否在最后一行显示"省略号"
		 * @return true or false
		 */
		public boolean getRequiredEllipsis() {
			return mRequiredEllipsis;
		}

		/**
		 * 
		 * @description: list 对出信息 ：[ posStartThisLine, iPos - 1 ];
		 * @see: int[] posStartThisLine 此行开始显示的view中文本 位置
		 * 	 int[] ToPos 此行结束显示的view中文本 位置
		 * @return: int[] : [posStartThisLine,ToPos]
		 */
		public List<int[]> getLines() {
			// Live list, cleared and refilled on every breakText call.
			return mLines;
		}

		/**
		 * 
		 * @description: 返回最后一行长度
		 * @return
		 */
		public float getLengthLastEllipsizedLine() {
			return mLengthLastLine;
		}

		/**
		 * 
		 * @description: 返回最后一行包含文本和"..." 的长度
		 * @return
		 */
		public float getLengthLastEllipsizedLinePlusEllipsis() {
			return mLengthLastLine + mLengthEllipsis;
		}

		/**
		 * 
		 * @description: 返回"..." 长度
		 * @return
		 */
		public float getLengthEllipsis() {
			return mLengthEllipsis;
		}

		/**
		 * 
		 * @description: 返回"更多" 长度
		 * @return
		 */
		public float getLengthEllipsisMore() {
			return mLengthEllipsisMore;
		}

		/**
		 * 
		 * @description: 是否包含中文
		 * @return
		 */
		private boolean hasChinese(String str){
			// With UTF-8 any non-ASCII character counts, e.g. "naïve" is 6 bytes for 5 characters.
			int count = str.getBytes().length;
			return count != str.length();
		}

		public LineBreaker() {
		}
	}

	// Fields
	private LineBreaker mBreakerExpanded = new LineBreaker();
	/**
	 * Each state keeps its own line list; measuring rebuilds only the one for the current state.
	 */
	private LineBreaker mBreakerCollapsed = new LineBreaker();

	private TextPaint mTextPaint = super.getPaint(); 

	private int mAscent;
	private boolean mExpanded = false;
	private boolean mDrawEllipsizeMoreString = false;
	private boolean mRightAlignEllipsizeMoreString = false;
	private String mText = "";
	/**
	 * -1 means no line limit and no padding lines.
	 */
	private int mMinLines = -1;
	private int mMaxLines = -1;
	private String mStrEllipsis = "..."; // ellipsis 省略号
	/**
	 * Empty by default, so "More" draws nothing until set.
	 */
	private String mStrEllipsisMore = ""; // ellipsize more 更多
	private int mColorEllipsizeMore = Color.BLUE;
	private int mSideLength = 30;
	
	
	private List<ScriptItem> mScriptList;
}
