package com.iflytek.control;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListHistoryEditTextTest {

    private ListHistoryEditText mEdit;
    private ListView mList;
    private ArrayAdapter<String> mAdapter;
    private final StringBuilder mEvents = new StringBuilder();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mEdit = new ListHistoryEditText(activity);
        mList = new ListView(activity);
        mList.setVisibility(View.GONE);
        // As the search screens wire it: the list, the click listener, threshold 1, the words.
        mEdit.setAdapterView(mList);
        mEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEvents.append("click ").append(parent.getAdapter().getItem(position)).append(";");
            }
        });
        mEdit.setThreshold(1);
        mAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList("周杰伦", "周华健", "刘德华")));
        mEdit.setAdapter(mAdapter);
        mEdit.setOnTextChangedListener(new ListHistoryEditText.OnTextChanged() {
            @Override
            public void beforeEditTextChange(String s) {
                mEvents.append("before '").append(s).append("';");
            }

            @Override
            public void afterEditTextChange(String s) {
                mEvents.append("after '").append(s).append("';");
            }
        });
    }

    private void type(String text) {
        mEdit.setText(text);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typingShowsOnlyMatchingWordsAndReportsTheChange() {
        type("周");

        assertEquals(View.VISIBLE, mList.getVisibility());
        assertEquals(2, mList.getAdapter().getCount());
        assertEquals("周杰伦", mList.getAdapter().getItem(0));
        assertEquals("before '';after '周';", mEvents.toString());
    }

    @Test
    public void noMatchOrEmptyTextHidesTheList() {
        type("刘");
        assertEquals(View.VISIBLE, mList.getVisibility());

        type("张");
        assertEquals(View.GONE, mList.getVisibility());

        type("刘");
        type("");
        assertEquals(View.GONE, mList.getVisibility());
    }

    @Test
    public void thresholdDecidesWhenFilteringStarts() {
        mEdit.setThreshold(2);
        type("周");
        assertEquals(false, mEdit.enoughToFilter());
        assertEquals(View.GONE, mList.getVisibility());

        type("周杰");
        assertEquals(View.VISIBLE, mList.getVisibility());
        assertEquals(1, mList.getAdapter().getCount());
    }

    @Test
    public void newSuggestionsFilterAgainAndClicksReachTheScreen() {
        type("王");
        assertEquals(View.GONE, mList.getVisibility());

        // Suggestions arriving from the server refill the adapter, then the screen filters again.
        mAdapter.clear();
        mAdapter.addAll(Arrays.asList("王菲", "王力宏"));
        mEdit.performFiltering(mEdit.getText().toString(), 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, mList.getVisibility());

        mEvents.setLength(0);
        mList.performItemClick(null, 1, 1);
        assertEquals("click 王力宏;", mEvents.toString());

        mEdit.dismissDropDown();
        assertEquals(View.GONE, mList.getVisibility());
    }
}
