/*
 * Shows a full-width, 80 dp-tall popup strip listing RevbItem presets in a horizontal list. The
 * list and the current item go to EqualizerAdapter. Tapping an entry hands the matching RevbItem
 * to OnEqualizerListener. The "row" view inside the content is shifted right by the rowX given at
 * construction.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.control.HorizontalListView;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.equalizer.EqualizerAdapter;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.voiceshow.R;

import java.util.List;

public class MusicEqualizerPopupWindow implements AdapterView.OnItemClickListener {

	private PopupWindow mPopupWindow;
	private Context mContext;
	private HorizontalListView mAudioHLV;
	private EqualizerAdapter mAdapter;
	private List<RevbItem> mEqList;
	private int mHeight;
	private RevbItem mCurItem;
	private OnEqualizerListener mListener;
	private int mRowX;
	private View mRow;
	private PopupWindow.OnDismissListener mDismissListener;
	
	public interface OnEqualizerListener {
		public void onEqualizerSelect(RevbItem revb);
	}
	
	public MusicEqualizerPopupWindow(Context context, List<RevbItem> eqList, RevbItem curItem, int rowX, OnEqualizerListener listener, PopupWindow.OnDismissListener dismissListener) {
		mContext = context;
		mEqList = eqList;
		// 80 dp converted to pixels for the device; getHeight returns this same value.
		mHeight = DisplayUtil.dip2px(80.0F, mContext);
		mCurItem = curItem;
		mRowX = rowX;
		mListener = listener;
		mDismissListener = dismissListener;
		createWindow();
	}
	   
	public void setCurRevbItem(RevbItem item) {
		mCurItem = item;
		if (mAdapter != null)
			mAdapter.setCurRevbItem(mCurItem);
	}
	
	private void createWindow() {
		 // 一个自定义的布局，作为显示的内容
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.music_edit_audio_layout, null);
        mAudioHLV = (HorizontalListView)contentView.findViewById(R.id.audio_listview);
        mRow = contentView.findViewById(R.id.row);
        
        int screenWidth = MyApplication.getInstance().getScreenParam().mWidth;
        mPopupWindow = new PopupWindow(contentView,
                screenWidth, mHeight);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent_background));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        // The caller's dismiss listener runs whenever the popup closes, including through
        // dismiss().
        mPopupWindow.setOnDismissListener(mDismissListener);
        mAdapter = new EqualizerAdapter(mContext, mEqList, mCurItem);
        mAudioHLV.setAdapter(mAdapter);
        mAudioHLV.setOnItemClickListener(this);
        
        // The cast requires the row's parent to be a LinearLayout. Only the left margin changes,
        // to rowX pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRow.getLayoutParams();
        layoutParams.setMargins(mRowX, 0, 0, 0);
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public void show(View parent, int x, int y) {
		if (mPopupWindow == null)
			createWindow();
		
		// x and y are measured from the top-left of the parent's window because of the TOP|LEFT
		// gravity.
		mPopupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x, y);
	}
	
	public void dismiss() {
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
	}
	
	public boolean isShowing() {
		return mPopupWindow != null ? mPopupWindow.isShowing() : false;
	}

	/**
	 * Only forwards to the adapter; the popup itself is not dismissed here.
	 */
	public void onDestroy() {
		if (mAdapter != null)
			mAdapter.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mEqList != null) {
			// The position indexes mEqList directly, so the adapter must present that list in the
			// same order. mCurItem is not changed here; setCurRevbItem does that.
			RevbItem item = mEqList.get(position);
			if (mListener != null) {
				mListener.onEqualizerSelect(item);
			}
		}

	}

}
