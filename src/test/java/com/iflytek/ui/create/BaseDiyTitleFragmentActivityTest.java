package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.voiceshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDiyTitleFragmentActivityTest {

    public static class PageFragment extends BaseFragment {
        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle b) {
            TextView tv = new TextView(mActivity);
            tv.setId(R.id.content);
            return tv;
        }
    }

    public static class TitleActivity extends BaseDiyTitleFragmentActivity {
        int rightClicks;

        @Override
        protected BaseFragment getFragment(Intent intent) {
            return new PageFragment();
        }

        @Override
        public String getMenuTitle() {
            return "音频剪辑";
        }

        @Override
        public void onClickRightBtn() {
            rightClicks++;
        }
    }

    @Test
    public void titleBarAboveFragment() {
        TitleActivity a = Robolectric.buildActivity(TitleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("音频剪辑", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The fragment's view sits in the container below the title bar.
        View content = a.findViewById(R.id.content);
        assertNotNull(content);
        assertEquals(R.id.fragment_container, ((View) content.getParent()).getId());

        a.findViewById(R.id.diy).performClick();
        assertEquals(1, a.rightClicks);
        a.setRightBtnVisible(false);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.diy).getVisibility());

        assertFalse(a.isFinishing());
        a.findViewById(R.id.go_back).performClick();
        assertTrue(a.isFinishing());
    }
}
