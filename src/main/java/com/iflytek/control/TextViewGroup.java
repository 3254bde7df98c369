/*
 * Shows a string as a vertical stack of TextViews, one per newline-separated line, with extra
 * space above every line but the first. setText only stores the text, the layout resource and the
 * spacing, then posts this view as a Runnable. run, called later on the UI thread, drops all
 * children and inflates fresh ones from those fields, so setAutoLink also only takes effect at the
 * next rebuild.
 */
package com.iflytek.control;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.utility.DisplayUtil;

/**
 * 容纳多个子TextView的纵向布局
 * 注意：本布局用于设置或更改TextView内容,并请勿使用addView或者removeView类似接口，否则不可保证程序的正常运行
 * @see  LinearLayout
 */
public class TextViewGroup extends LinearLayout implements Runnable{
	
	private String mText;
	private int mTextViewLayout;//TextView div 布局
	private int mParagraphDistance = 0; //段落间隔
	private LayoutInflater mLayoutInflater;
	private boolean mIsSupportAutoLink = false; //是否支持Auto Link默认不支持
	private int mAutoLinkMask = Linkify.ALL;//当前支持所有的Auto Link形式
	
	public TextViewGroup(Context context) {
		super(context);	
		mLayoutInflater = LayoutInflater.from(context);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public TextViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);   
		mLayoutInflater = LayoutInflater.from(context);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public void setAutoLink(boolean isSupportAutoLink, int AutoLinkMask)
	{
		mIsSupportAutoLink = isSupportAutoLink;
		mAutoLinkMask = AutoLinkMask;
	}
	
	/*
	 * 重载
	 */
	public void setOrientation(int orientation)
	{
		//只允许是垂直的
		super.setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * 设置文本，注意请不要多次反复调用，防止在列表显示时，随着View的重用而产生闪烁
	 * @param text
	 */
	public void setText(String text, int textViewLayout, float paragraphDistance){
		mText = text;
		mTextViewLayout = textViewLayout;
		//单位由dp转化为px
		mParagraphDistance = DisplayUtil.dip2px(paragraphDistance, this.getContext());
		// Each posted run reads the fields as they stand when it runs, so a later setText made
		// before that point wins.
		this.post(this);
	}
	
	/**
	 * 设置文本，注意请不要多次反复调用，防止在列表显示时，随着View的重用而产生闪烁
	 * @param text
	 */
	public void setText(int text, int textViewLayout, int paragraphDistance){
		Context context = this.getContext();
		String str = context.getString(text);
		// The int spacing is widened to float and is still treated as dp.
		setText(str, textViewLayout, paragraphDistance);
	}
	
	@Override
	public void run() {
		// Old children are removed first, so repeated rebuilds never stack up duplicates.
		this.removeAllViews();
		
		if(mText != null)
		{
			// String.split drops trailing empty strings, so "a\nb\n" gives two TextViews, while an
			// empty text gives one empty TextView.
			String[] list = mText.split("\n");
			if(list!= null)
			{
				int size = list.length;
				for (int i = 0; i < size; i++) 
				{
					String strText = list[i];
					//动态创建TextView
					TextView textView = (TextView)mLayoutInflater.inflate(mTextViewLayout, null);
					
				    if (mIsSupportAutoLink)
				    {
				    	textView.setAutoLinkMask(mAutoLinkMask);
				    }

					LayoutParams layoutParam = null;
					// The margins from the layout resource are kept only when it supplies
					// LinearLayout params. The resource's root must be a TextView for the cast
					// above to succeed.
					ViewGroup.LayoutParams tempLayoutParam = textView.getLayoutParams();
					if(tempLayoutParam != null && tempLayoutParam instanceof LayoutParams) //正常情况下只能是它
					{
						layoutParam = (LayoutParams) tempLayoutParam;
					}
	    			
					if(i != 0 )
					{
						//如果为null,说明xml中没有设置LayoutParams，为了设置mParagraphDistance，这里仍旧设置
						if(layoutParam == null)
						{
							layoutParam = new LayoutParams(
									LayoutParams.FILL_PARENT, 
									LayoutParams.WRAP_CONTENT);
						}
						// The spacing is added to any top margin already there, so a 4 px margin
						// with 10 px spacing becomes 14 px.
						layoutParam.topMargin += mParagraphDistance;
					}//end if(i != 0 )
					textView.setText(strText);
					if(layoutParam == null)
					{
						this.addView(textView);
					}else{
						this.addView(textView, layoutParam);
					}
				}//end for(int i = 0; i < size; i++)
				this.requestLayout();
			}// if(list!= null)
		}//if(mText != null)
	}//public void run()

}
