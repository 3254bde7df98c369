package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.iflytek.control.HorizontalListView;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.voiceshow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** Popups of the music editor, with the program's own application (they size themselves by its screen). */
@RunWith(RobolectricTestRunner.class)
public class ControlPopupsTest {

    private Activity mActivity;
    private final StringBuilder mCalls = new StringBuilder();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // These popups size themselves from the screen parameters of MyApplication, so those
        // parameters are set before any popup is built.
        MyApplication.getInstance().initScreenParam(mActivity);
    }

    @Test
    public void equalizerPresetsLieInARowAndATapSelectsOne() {
        List<RevbItem> presets = new ArrayList<RevbItem>();
        for (String name : new String[] { "原声", "流行", "摇滚", "古典" }) {
            RevbItem item = new RevbItem();
            item.name = name;
            presets.add(item);
        }
        // The preset passed after the list, presets.get(0), starts as the selected one.
        MusicEqualizerPopupWindow eq = new MusicEqualizerPopupWindow(mActivity, presets, presets.get(0), 20,
                new MusicEqualizerPopupWindow.OnEqualizerListener() {
                    @Override
                    public void onEqualizerSelect(RevbItem revb) {
                        mCalls.append(revb.name).append(';');
                    }
                }, null);
        eq.show(mActivity.getWindow().getDecorView(), 0, 0);
        View content = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        HorizontalListView row = (HorizontalListView) content.findViewById(R.id.audio_listview);
        // The row is measured and laid out by hand at 1000 x 300, so each of the four presets gets
        // a child view to tap.
        row.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 1000, 300);
        assertEquals(4, row.getChildCount());

        // A down and an up 30 ms apart at the centre of the third child count as a tap. The tap
        // selects index 2, "摇滚".
        View third = row.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        float x = third.getLeft() + third.getWidth() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals("摇滚;", mCalls.toString());
    }

    @Test
    public void fadeButtonsToggleAndReportTheirType() {
        // The popup starts with fade-in 0 and fade-out FADEOUT_TYPE_5.
        MusicFadePopupWindow fade = new MusicFadePopupWindow(mActivity, 0, MusicFadePopupWindow.FADEOUT_TYPE_5, 20,
                new MusicFadePopupWindow.OnFadeListener() {
                    @Override
                    public void onFadeInSelect(int mode) {
                        mCalls.append("in ").append(mode).append(';');
                    }

                    @Override
                    public void onFadeOutSelect(int mode) {
                        mCalls.append("out ").append(mode).append(';');
                    }
                }, null);
        fade.show(mActivity.getWindow().getDecorView(), 0, 0);
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = window.getContentView();

        // fade_in_3 reports 1 and fade_in_5 reports 2. A second tap on fade_in_5 turns it off and
        // reports 0. fade_out_5 starts selected, so its first tap already reports 0, and
        // fade_out_3 reports 3.
        content.findViewById(R.id.fade_in_3).performClick();
        content.findViewById(R.id.fade_in_5).performClick();
        content.findViewById(R.id.fade_in_5).performClick();
        content.findViewById(R.id.fade_out_5).performClick();
        content.findViewById(R.id.fade_out_3).performClick();
        assertEquals("in 1;in 2;in 0;out 0;out 3;", mCalls.toString());
    }
}
