package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.control.CreateClipOperateWindow;
import com.iflytek.control.wheelview.WheelView;
import com.iflytek.ui.TakeShortFreeSuccessDialog;
import com.iflytek.voiceshow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlDialogsTest {

    private Activity mActivity;
    private final StringBuilder mCalls = new StringBuilder();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs whatever the main looper has queued before taking the latest dialog, so anything show()
     * posted has already happened.
     */
    private Dialog shown() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void timePickerOkReportsTheWheelsAndCancelDoesNot() {
        CustomTimePickerDialog picker = new CustomTimePickerDialog(mActivity, 7, 30,
                new CustomTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(int hour, int minute) {
                        mCalls.append(hour).append(':').append(minute).append(';');
                    }
                });
        picker.show();
        Dialog dlg = shown();
        WheelView hours = (WheelView) dlg.findViewById(R.id.hour);
        WheelView minutes = (WheelView) dlg.findViewById(R.id.minute);
        // The hour wheel shows two-digit hours and turns past 23 back to 00.
        assertEquals("07", ((TextView) hours.getViewAdapter().getItem(hours.getCurrentItem(), null, null)
                .findViewById(R.id.time)).getText().toString());
        // 7 + 17 = 24 wraps to hour 0, and 30 - 31 = -1 wraps to minute 59, which gives the
        // "0:59;" expected below.
        hours.setCurrentItem(hours.getCurrentItem() + 17);
        minutes.setCurrentItem(minutes.getCurrentItem() - 31);

        // OK reports the hours and minutes the wheels show now, not the 7:30 the picker was built
        // with.
        dlg.findViewById(R.id.dlg_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0:59;", mCalls.toString());
        assertFalse(dlg.isShowing());

        // The picker is shown again after OK closed it. Cancel must close it and leave mCalls at
        // the one OK report.
        picker.show();
        shown().findViewById(R.id.dlg_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0:59;", mCalls.toString());
        assertFalse(picker.isShowing());
    }

    @Test
    public void tipDialogOkCallsBack() {
        TipDialog tip = new TipDialog(mActivity, "提示", "设置成功", true);
        tip.setListener(new TipDialog.onTipDlgListener() {
            @Override
            public void onTipOk() {
                mCalls.append("ok;");
            }
        });
        tip.show();
        Dialog dlg = shown();
        assertEquals("设置成功", ((TextView) dlg.findViewById(R.id.tipdlgtip)).getText().toString());
        dlg.findViewById(R.id.tipdlgok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("ok;", mCalls.toString());
    }

    @Test
    public void acceptRingAnswerOnlyOkConfirms() {
        AcceptRingAnswerDialog ask = new AcceptRingAnswerDialog(mActivity, new android.text.SpannableStringBuilder("设为铃声？"));
        ask.setListener(new AcceptRingAnswerDialog.OnAcceptRingListener() {
            @Override
            public void onAcceptConfirmed() {
                mCalls.append("accept;");
            }
        });
        ask.show();
        // Cancel comes first. It closes the dialog without calling the listener, and it takes
        // effect without idling the looper.
        ask.findViewById(R.id.cancel_btn).performClick();
        assertFalse(ask.isShowing());
        assertEquals("", mCalls.toString());

        // The same dialog is shown again and keeps its text, so the desc check also holds after a
        // cancel.
        ask.show();
        assertEquals("设为铃声？", ((TextView) ask.findViewById(R.id.desc)).getText().toString());
        ask.findViewById(R.id.ok_btn).performClick();
        assertFalse(ask.isShowing());
        assertEquals("accept;", mCalls.toString());
    }

    @Test
    public void shortFreeSuccessShowsTheTipAndItsButtonCloses() {
        // This tip is an activity that takes its text from the TIP extra. It runs in a floating
        // window and finishes when its button is tapped.
        Activity tip = Robolectric.buildActivity(TakeShortFreeSuccessDialog.class,
                new Intent(mActivity, TakeShortFreeSuccessDialog.class)
                        .putExtra(TakeShortFreeSuccessDialog.TIP, "领取成功")).setup().get();
        assertEquals("领取成功", ((TextView) tip.findViewById(R.id.free_activity_des_view)).getText().toString());
        assertTrue(tip.getWindow().isFloating());
        tip.findViewById(R.id.get_free_activity_btn).performClick();
        assertTrue(tip.isFinishing());
    }

    /**
     * The window only needs a title from each item, and it lists the items in the order given.
     */
    private static class Item extends CreateClipOperateWindow.BaseSelectedItem {
        private final String mTitle;

        Item(String title) {
            mTitle = title;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }
    }

    @Test
    public void selectionListShowsTitlesAndReportsThePick() {
        List<Item> items = Arrays.asList(new Item("剪切"), new Item("复制"), new Item("删除"));
        CreateClipOperateWindow window = new CreateClipOperateWindow(mActivity, items);
        window.setListener(new CreateClipOperateWindow.OnSelectedItemListener() {
            @Override
            public void onItemSelected(int selectedId) {
                mCalls.append("picked ").append(selectedId).append(';');
            }
        });
        // show() returns nothing, so the popup is looked up through the application shadow.
        window.show(mActivity.getWindow().getDecorView(), 0, 0);
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(mActivity.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listdlg_content);
        // Three items give three rows, in list order.
        assertEquals(3, list.getChildCount());
        assertEquals("复制", ((TextView) list.getChildAt(1)).getText().toString());

        // The pick is reported by list position: the third row reports 2, and the popup closes.
        shadowOf(list).performItemClick(2);
        assertEquals("picked 2;", mCalls.toString());
        assertFalse(popup.isShowing());
    }
}
