/*
 * Shows a custom long toast announcing received coins, placed using the static mScreenHeight,
 * which callers must set above zero or nothing shows. appendToast allows one toast per 30 seconds
 * and logs the skipped ones, while saveWorkSucessToast shows without that limit. Both reach
 * makeToast through showToast, which falls back to the application context when given null.
 */
package com.iflytek.control;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.R;

public class RecvMoneyToast {
	public static final int TWO_TOAST_MIN_INTERVAL = 30000;
	public static int mScreenHeight = 0;

	/**
	 * Updated only when appendToast shows a toast; the initial -1 lets the first call through.
	 */
	private static long mLastToastTime = -1;

	public static final void appendToast(Context c, int money) {
		long curTime = System.currentTimeMillis();
		if (curTime - mLastToastTime > TWO_TOAST_MIN_INTERVAL) {
			mLastToastTime = curTime;
			showToast(c, money);
		} else {
			IFlytekLog.e("toast", "时间间隔小于30秒，忽略该toast，金币数：" + money);
		}
	}

	public static final void saveWorkSucessToast(Context c, int money) {
		showToast(c, money);
	}

	private static final void showToast(Context c, int money) {
		if (c == null) {
			c = MyApplication.getInstance();
		}

		Toast toast = makeToast(c, money);
		if (toast != null) {
			toast.show();
		}
	}

	private static final Toast makeToast(Context c, int money) {
		Toast toast = null;
		if (money > 0 && mScreenHeight > 0) {
			toast = new Toast(c);
			View view = LayoutInflater.from(c).inflate(
					R.layout.recv_money_toast, null);
			TextView tv = (TextView) view.findViewById(R.id.toast_text);
			String text = String.format("恭喜哟\n已获得%d金币", money);
			tv.setText(text);
			toast.setView(view);

			int viewHeight = DisplayUtil.dip2px(105, c);
			// Centres a 105 dp view vertically; for example, if that converts to 315 px on a 1920
			// px screen, y = 802.
			int y = (mScreenHeight - viewHeight) / 2;
			toast.setGravity(Gravity.TOP, 0, y);
			toast.setDuration(Toast.LENGTH_LONG);
		}

		return toast;
	}

}
