/*
 * Feeds a wheel view with values from a given hour array, formatted to two digits. It reports an
 * almost endless item count and wraps each index into the array, so the wheel appears to loop.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.control.wheelview.adapter.AbstractWheelTextAdapter;
import com.iflytek.voiceshow.R;

/**
 * <p>Title: TimePickAdapter.java</p>
 */
class TimePickAdapter extends AbstractWheelTextAdapter {
    /**
     * 要展示的小时数
     */
    private int[] mHours;

    protected TimePickAdapter(CustomTimePickerDialog customTimePickerDialog, Context context, int[] hours) {
        super(context, R.layout.times_item_holo, 0);

        setItemTextResource(R.id.time);
        mHours = hours;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        return view;
    }
    
    @Override
    public int getItemsCount() {
        // Huge count so the wheel can scroll on without end; getItemText wraps each index back
        // into mHours.
        return Integer.MAX_VALUE;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // mHours must be non-empty, since its length is the divisor. With 24 entries, index 50
        // maps to 2.
        int rIndex = index % mHours.length;

        // Pads single digits: 7 becomes "07", while 12 stays "12".
        return (mHours[rIndex] < 10) ? "0" + String.valueOf(mHours[rIndex]) : String.valueOf(mHours[rIndex]);
    }
}
