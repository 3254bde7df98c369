package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.control.wheelview.WheelView;
import com.iflytek.voiceshow.R;

/**
 * Dialog that picks a time of day with two endless wheels, hours (00-23) and minutes (00-59);
 * OK reports the picked time to the listener, cancel just closes.
 */
public class CustomTimePickerDialog implements View.OnClickListener {

	public interface OnTimeSetListener {
		void onTimeSet(int hour, int minute);
	}

	private static final int[] HOURS = range(24);
	private static final int[] MINUTES = range(60);

	private Context mContext;
	private MyDialog mDialog;
	private WheelView mHourWheel;
	private WheelView mMinuteWheel;
	private OnTimeSetListener mListener;

	public CustomTimePickerDialog(Context context, int hour, int minute, OnTimeSetListener listener) {
		mContext = context;
		mListener = listener;
		createDialog(hour, minute);
	}

	private static int[] range(int n) {
		int[] values = new int[n];
		for (int i = 0; i < n; i++) {
			values[i] = i;
		}
		return values;
	}

	/**
	 * The adapters count near Integer.MAX_VALUE items and wrap the index; the wheels start in the
	 * middle, on a whole turn, so they can turn either way for a long time.
	 */
	private static int middleIndex(int[] values, int value) {
		int turns = (Integer.MAX_VALUE / 2) / values.length;
		return turns * values.length + value;
	}

	private void createDialog(int hour, int minute) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_time_picker_dialog, null);
		mHourWheel = (WheelView) view.findViewById(R.id.hour);
		mHourWheel.setViewAdapter(new TimePickAdapter(this, mContext, HOURS));
		mHourWheel.setCurrentItem(middleIndex(HOURS, Math.max(0, Math.min(23, hour))));

		mMinuteWheel = (WheelView) view.findViewById(R.id.minute);
		mMinuteWheel.setViewAdapter(new TimePickAdapter(this, mContext, MINUTES));
		mMinuteWheel.setCurrentItem(middleIndex(MINUTES, Math.max(0, Math.min(59, minute))));

		view.findViewById(R.id.dlg_ok).setOnClickListener(this);
		view.findViewById(R.id.dlg_cancel).setOnClickListener(this);

		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
	}

	public int getHour() {
		return HOURS[mHourWheel.getCurrentItem() % HOURS.length];
	}

	public int getMinute() {
		return MINUTES[mMinuteWheel.getCurrentItem() % MINUTES.length];
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.dlg_ok) {
			dismiss();
			if (mListener != null) {
				mListener.onTimeSet(getHour(), getMinute());
			}
		} else if (id == R.id.dlg_cancel) {
			dismiss();
		}
	}
}
