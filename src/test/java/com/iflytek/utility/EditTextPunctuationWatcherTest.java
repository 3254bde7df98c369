package com.iflytek.utility;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.iflytek.voiceshow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTextPunctuationWatcherTest {

    private Activity mActivity;
    private EditText mEdit;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mEdit = new EditText(mActivity);
        // As the nickname screen wires it, with its limit of 12.
        mEdit.addTextChangedListener(new EditTextPunctuationWatcher(mActivity, mEdit, 12));
    }

    @Test
    public void punctuationAndSpacesAreDropped() {
        mEdit.setText("铃声, 达人!@#abc_1.2-3");
        assertEquals("铃声达人abc1.2-3", mEdit.getText().toString());
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void textPastTheLimitIsCutWithATip() {
        // countTextLengthCN: each Chinese character 1, two ASCII characters 1.
        mEdit.setText("一二三四五六七八九十abcdef");
        assertEquals("一二三四五六七八九十abcd", mEdit.getText().toString());
        assertEquals(12, TextCounter.countTextLengthCN(mEdit.getText().toString()));
        assertEquals(String.format(mActivity.getString(R.string.max_input_tip), 12), ShadowToast.getTextOfLatestToast());
        assertEquals(mEdit.getText().length(), mEdit.getSelectionEnd());
    }
}
