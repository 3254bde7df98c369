/*
 * An input filter that caps text at mMaxLength units, measured one of three ways chosen by mType,
 * and strips characters matching the inherited mRegEx. filter measures the current text and
 * refuses new input once the cap is reached. Otherwise it cleans the source, appends it to dest,
 * truncates with subString and returns only the part beyond dest. A Toast explains refusals while
 * mIsShowTips is set.
 */
package com.iflytek.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.widget.Toast;

import com.iflytek.voiceshow.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputTextFilter extends PunctuationFilter {

	protected Context mContext;
	/*
	 * 默认长度为10 可以通过函数修改
	 */
	protected int mMaxLength = 10;

	/**
	 * 计算方式类别，默认为方式二
	 */
	protected int mType = 2;
	private boolean mIsShowTips = true;

	/**
	 * The Handler binds to the constructing thread's Looper. Message 0 re-enables tips, and the
	 * constructor posts it after 500 ms, so tips turn back on then even if setShowTips(false) ran
	 * earlier.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				mIsShowTips = true;

			default:
				break;
			}
		}

	};

	public InputTextFilter(Context context) {
		mContext = context;
		mHandler.sendEmptyMessageDelayed(0, 500);

	}

	public void setFilterType(int inputType) {
		mType = inputType;

	}

	public void setShowTips(boolean isShowTips) {
		mIsShowTips = isShowTips;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		String temp = "";
		if (null != dest) {
			temp = dest.toString();
		}
		if (source == null)
			source = "";
		// 粘贴的话按照单个字符进行判断
		int count = countLength(temp);
		String result = "";
		// Returning an empty string makes the framework drop the typed or pasted characters.
		if (count > mMaxLength) {
			// 如果总数已经大于最大数了，则不再往里面添加
			if (mIsShowTips) {
				final String tip = String.format(
						mContext.getString(R.string.max_input_tip),
						mMaxLength);
				Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
			}

		} else if (count == mMaxLength) {
			// 如果是粘贴的话
			if (mIsShowTips && countLength(source.toString()) > 0) {
				final String tip = String.format(
						mContext.getString(R.string.max_input_tip),
						mMaxLength);
				Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
			}

		} else {
			String tmp = source.toString();
			// 过滤特殊字符
			Pattern p = Pattern.compile(mRegEx);
			Matcher m = p.matcher(tmp);
			// 是否去除特殊字符前后空格
			if (mIsTrim) {
				tmp = m.replaceAll("").trim();
			}
			tmp = m.replaceAll("");
			// If each character counts as one, max 10 with dest "abcdefgh" and source "xyz" gives
			// "abcdefghxy"; removing the quoted dest then leaves "xy".
			String finalContent = subString(dest.toString() + tmp, mMaxLength);
			result = finalContent.replaceFirst(Pattern.quote(dest.toString()),
					"");

		}
		return result;
	}

	/**
	 * 根据自己的业务计算长度
	 * 
	 * @return
	 */
	private int countLength(String temp) {
		return mType == 1 ? TextCounter
				.countTextLength(temp)
				: mType == 2 ? TextCounter
						.countTextLengthCN(temp) : temp.length();
	}

	/**
	 * 设置最大长度
	 * 
	 * @param maxLen
	 */
	public void setMaxTextLength(int maxLen) {
		mMaxLength = maxLen;
	}

	protected String subString(String origin, int len) {
		if (StringUtil.isEmptyOrWhiteBlack(origin)) {
			return "";
		}

		if (countLength(origin) <= len) {
			return origin;
		}

		if (mIsShowTips) {
			final String tip = String.format(
					mContext.getString(R.string.max_input_tip), mMaxLength);
			Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
		}

		boolean outOfsum = true;
		// Drops one trailing character per pass, measuring with countTextLengthCN, until the text
		// fits len.
		while (outOfsum) {
			origin = origin.substring(0, origin.length() - 1);
			if (TextCounter.countTextLengthCN(origin) <= len) {
				outOfsum = false;
			}
		}
		return origin;
	}
}
