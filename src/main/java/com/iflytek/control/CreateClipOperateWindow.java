/*
 * Shows a list of titled items in a popup and reports which row the user picked. The constructor
 * inflates the list and builds the popup right away; show places it at window coordinates, and a
 * click dismisses it before the listener hears the row position. Dismissing drops the popup, so an
 * instance can be shown only until it is first dismissed.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iflytek.control.dialog.ListSelectedDialogAdapter;
import com.iflytek.voiceshow.R;

import java.util.List;

public class CreateClipOperateWindow implements AdapterView.OnItemClickListener {

    public CreateClipOperateWindow(Context context, List<? extends BaseSelectedItem> dataList) {
        mContext = context;
        mDataList = dataList;
        createWindow();
    }

    public static abstract class BaseSelectedItem {
        public abstract String getTitle();
    }

    private PopupWindow mPopupWindow;

    private ListView mContentList;

    private BaseAdapter mAdapter;

    private Context mContext;

    private List<? extends BaseSelectedItem> mDataList;

    private OnSelectedItemListener mListener;

    public interface OnSelectedItemListener {
        void onItemSelected(int selectedId);
    }

    public void setListener(OnSelectedItemListener l) {
        this.mListener = l;
    }

    @SuppressWarnings("deprecation")
    private void createWindow() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.listselectdialog, null);
        mContentList = (ListView) view.findViewById(R.id.listdlg_content);
        mAdapter = new ListSelectedDialogAdapter(mContext, mDataList);
        mContentList.setAdapter(mAdapter);

        mContentList.setOnItemClickListener(this);

        // the popup takes its width from the background drawable
        Drawable d = mContext.getResources().getDrawable(R.drawable.cancel_window_bg);

        // The final true makes the popup focusable; its height follows the list content.
        mPopupWindow = new PopupWindow(view, d.getIntrinsicWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.transparent_background));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        // With a background set and outside touch enabled, a tap outside the popup closes it.
        mPopupWindow.setOutsideTouchable(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Clicks are ignored while no listener is set, and for positions at or past the adapter
        // count.
        if (mListener != null && position < mAdapter.getCount()) {
            dismiss();
            mListener.onItemSelected(position);
        }
    }

    /**
     * Nulls the popup, so later show calls do nothing and a second dismiss has no effect.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * x and y are offsets from the top-left of the window that holds view; nothing happens after
     * dismiss.
     */
    public void show(View view, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(view, Gravity.LEFT | Gravity.TOP, x, y);
            mPopupWindow.setFocusable(true);
        }
    }

}
