package com.iflytek.control.dialog;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * These tests run under a plain Application rather than the program's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomAskDialogTest {

    private Activity mActivity;
    private final StringBuilder mCalls = new StringBuilder();

    private final CustomAskDialog.OnAskDlgListener mListener = new CustomAskDialog.OnAskDlgListener() {
        @Override
        public void onClickOk() {
            mCalls.append("ok;");
        }

        @Override
        public void onClickCancel() {
            mCalls.append("cancel;");
        }
    };

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void okButtonClosesAndCallsOk() {
        CustomAskDialog dlg = new CustomAskDialog(mActivity, "你确定要删除吗？", "会同时删除本地文件", false);
        dlg.setListener(mListener);
        dlg.show();
        assertTrue(dlg.isShowing());

        dlg.findViewById(R.id.dlg_ok).performClick();
        // Idles the looper so anything the click posted has run before the checks.
        ShadowLooper.idleMainLooper();

        assertFalse(dlg.isShowing());
        assertEquals("ok;", mCalls.toString());
    }

    @Test
    public void cancelButtonClosesAndCallsCancel() {
        // A null message is accepted.
        CustomAskDialog dlg = new CustomAskDialog(mActivity, "确定要删除吗？", null, false);
        dlg.setListener(mListener);
        dlg.show();

        dlg.findViewById(R.id.dlg_cancel).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dlg.isShowing());
        assertEquals("cancel;", mCalls.toString());
    }

    @Test
    public void labelsAndSingleButton() {
        // This form also takes the OK label. With true as the last argument, the cancel button is
        // gone.
        CustomAskDialog dlg = new CustomAskDialog(mActivity, "你确定要退出登录吗？", null, "退出", null, true);
        dlg.show();

        assertEquals("退出", ((TextView) dlg.findViewById(R.id.dlg_ok)).getText().toString());
        assertEquals(View.GONE, dlg.findViewById(R.id.dlg_cancel).getVisibility());
        // No message given: only the title line shows.
        assertEquals(View.GONE, dlg.findViewById(R.id.content).getVisibility());
        assertEquals("你确定要退出登录吗？", ((TextView) dlg.findViewById(R.id.title)).getText().toString());
    }
}
