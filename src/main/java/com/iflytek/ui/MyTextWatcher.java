/*
 * Shows in a TextView how much of a limit remains as the user types. onTextChanged measures the
 * text with countTextLength when mType is 1, countTextLengthCN when it is 2, or plain length
 * otherwise, then writes mMax minus that size.
 */
package com.iflytek.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.iflytek.utility.TextCounter;

public class MyTextWatcher implements TextWatcher {
    private TextView mTextView;

    private Context mContext;

    /**
     * 最大长度限制
     */
    private int mMax;

    /**
     * 类型
     */
    private int mType;

    public MyTextWatcher(TextView textView, Context context, int max, int type) {
        mTextView = textView;
        mContext = context;
        mMax = max;

        mType = type;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 修改文字观察监听者，动态更改显示
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before,int count) {
       String userInput = s.toString();
       int curSize=0;
       if(mType == 1){
    	   curSize = TextCounter.countTextLength(userInput);
       }else if(mType == 2){
    	   curSize = TextCounter.countTextLengthCN(userInput);
       }else{
    	   curSize = userInput.length();
       }
    
       // The result is not clamped, so text beyond the limit shows a negative count: mMax 10 with
       // a size of 13 shows "-3".
       int max = mMax - curSize;  
	   String text = max+"";
       mTextView.setText(text);
    }

}
