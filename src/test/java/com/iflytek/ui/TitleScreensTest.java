package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.create.BaseDiyTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.voiceshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The title-bar screens the app's pages are built on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitleScreensTest {

    public static class PageFragment extends BaseFragment {
        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle b) {
            TextView tv = new TextView(getActivity());
            tv.setId(R.id.content);
            return tv;
        }
    }

    public static class DiyTitleActivity extends BaseDiyTitleFragmentActivity {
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

    public static class TitleActivity extends BaseTitleFragmentActivity {
        @Override
        protected BaseFragment getFragment(Intent intent) {
            return new PageFragment();
        }

        @Override
        public String getMenuTitle() {
            return "搜索";
        }
    }

    public static class MenuActivity extends CustomBaseActivity {
        final List<String> succ = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setMenuActTitle("关于");
        }

        @Override
        protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {
            succ.add(result.getReturnDesc() + "/" + requestTypeId);
        }
    }

    private static String lastToastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        return ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void diyTitleBarAboveFragment() {
        DiyTitleActivity a = Robolectric.buildActivity(DiyTitleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("音频剪辑", ((TextView) a.findViewById(R.id.title)).getText().toString());
        View content = a.findViewById(R.id.content);
        assertNotNull(content);
        assertEquals(R.id.fragment_container, ((View) content.getParent()).getId());

        a.findViewById(R.id.diy).performClick();
        assertEquals(1, a.rightClicks);
        a.setRightBtnVisible(false);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.diy).getVisibility());

        a.findViewById(R.id.go_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void titleFragmentActivityShowsRightButtonWithImage() {
        TitleActivity a = Robolectric.buildActivity(TitleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("搜索", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertNotNull(a.findViewById(R.id.content));
        assertEquals(View.GONE, a.findViewById(R.id.right_btn).getVisibility());
        a.setRightBtnImg(R.drawable.btn_back);
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_btn).getVisibility());
        a.hideTitleLayout();
        assertEquals(View.GONE, a.findViewById(R.id.title_layout).getVisibility());
    }

    /** The common-questions page: a web page under the title bar, closed by the back button. */
    @Test
    public void readColorringRulePage() {
        ReadColorringRuleActivity a = Robolectric.buildActivity(ReadColorringRuleActivity.class)
                .setup().get();

        assertFalse(a.isFinishing());
        assertEquals("常见问题", ((TextView) a.findViewById(R.id.mp_title)).getText().toString());
        ViewGroup root = (ViewGroup) a.findViewById(R.id.root_layout);
        assertEquals(2, root.getChildCount());
        assertNotNull(a.findViewById(R.id.webview_layout));
        assertEquals(View.GONE, a.findViewById(R.id.diy).getVisibility());

        a.findViewById(R.id.mp_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuActivityHttpReplies() {
        MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
        assertEquals("关于", ((TextView) a.findViewById(R.id.menu_act_title)).getText().toString());

        BaseResult ok = new BaseResult();
        ok.setStatus(BaseResult.REQUEST_SUCCESS_TAG);
        ok.returnDesc = "成功";
        a.onHttpRequestCompleted(ok, 117);
        ShadowLooper.idleMainLooper();
        assertEquals("[成功/117]", a.succ.toString());

        // A failure shows the server's text only for a positive request type.
        BaseResult failed = new BaseResult();
        failed.setStatus(BaseResult.REQUEST_FAILED_TAG);
        failed.returnDesc = "昵称已被使用";
        a.onHttpRequestCompleted(failed, -5);
        ShadowLooper.idleMainLooper();
        assertNull(lastToastText());
        a.onHttpRequestCompleted(failed, 117);
        ShadowLooper.idleMainLooper();
        assertEquals("昵称已被使用", lastToastText());

        a.onHttpRequestCompleted(null, 117);
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.network_exception_retry_later), lastToastText());
        assertEquals(1, a.succ.size());
    }
}
