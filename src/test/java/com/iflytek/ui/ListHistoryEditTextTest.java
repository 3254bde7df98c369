package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ui.search.SearchResultActivity;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.voiceshow.R;

import org.junit.Test;

/** The search box's tips from the stand-in: a tapped tip is searched; text with no tips hides the list. */
public class ListHistoryEditTextTest extends ScreenTestBase {

    @Test
    public void tappedTipIsSearchedAndNoTipsHideTheList() throws Exception {
        Activity home = AppRun.goHome();
        home.findViewById(R.id.search1_layout).performClick();
        Activity search = AppRun.next(home).get();
        EditText edit = (EditText) search.findViewById(R.id.search_edit);
        final ListView tips = (ListView) search.findViewById(R.id.history_text_listview);

        edit.setText("春");
        AppRun.waitFor("tips", 10000, () -> tips.getVisibility() == View.VISIBLE && tips.getChildCount() > 0);
        // The tip's text is read before the tap, since the tap opens the result screen.
        String tip = ((TextView) tips.getChildAt(0)).getText().toString();
        shadowOf(tips).performItemClick(0);
        assertTrue(AppRun.next(search).get() instanceof SearchResultActivity);
        // The tapped tip is stored in the keyword history.
        assertTrue(KeyWordHistory.getInstance().getKeywordHistoryListV2().contains(tip));

        // The list stays shown after a tapped tip. Text with no tips hides it as GONE, not
        // INVISIBLE.
        assertEquals(View.VISIBLE, tips.getVisibility());
        edit.setText("无此铃声");
        AppRun.waitFor("no tips", 10000, () -> tips.getVisibility() == View.GONE);
    }
}
