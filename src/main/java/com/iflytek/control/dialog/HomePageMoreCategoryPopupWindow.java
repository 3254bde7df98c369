/*
 * Shows a full-width popup grid of extra home-page categories, built once in the constructor from
 * the category list plus the new-ring item. Each show method refreshes the adapter before the
 * popup appears. Tapping an item closes the popup and reports a shifted position to the listener.
 * Any close also fires onPopupWindowDismiss, so a tap results in both callbacks. The context is
 * cast to Activity to read the display width, so it must be an Activity.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.ui.viewentity.adapter.HomePageMoreCategoryAdapter;
import com.iflytek.voiceshow.R;

/**
 * <p>Description:首页更多分类弹出菜单</p>
 */
public class HomePageMoreCategoryPopupWindow implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
    
    private Context mContext;
    
    private PopupWindow mPopupWindow;
    
    private GridView mGridView;
    
    private HomePageMoreCategoryAdapter mAdapter;
    
    private OnMoreCategoryItemClickListener mListener;

    private QueryCategoryResult mCategoryResult;

    private QueryCategoryResult.CategoryItem mNewRingCategoryItem;
    
    public HomePageMoreCategoryPopupWindow(Context context, QueryCategoryResult result,
                            QueryCategoryResult.CategoryItem newRingCategoryItem,
                            OnMoreCategoryItemClickListener listener) {
        mContext = context;
        mCategoryResult = result;
        mNewRingCategoryItem = newRingCategoryItem;
        mListener = listener;
        initPopupWindow();
    }
    
    private void initPopupWindow() {
        mGridView = (GridView) LayoutInflater.from(mContext).inflate(R.layout.homepage_more_category_window, null);
        // The adapter receives both the category list and the separate new-ring item for display.
        mAdapter = new HomePageMoreCategoryAdapter(mContext, mCategoryResult.getCategoryList(), mNewRingCategoryItem);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        // The popup width equals the default display width, and its height wraps the grid.
        int width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(mGridView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        int color = Color.parseColor("#ffffff");
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(color));
        // Being focusable lets the popup take key and back events, and outside touches are not
        // sent to it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.setAnimationStyle(R.style.TaoRingShowMore);
    }
    
    public void showAsDropDown(View anchor) {
        // Refreshing before each show makes the grid redraw from the adapter's current data.
        mAdapter.notifyDataSetChanged();
        mPopupWindow.showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mAdapter.notifyDataSetChanged();
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mAdapter.notifyDataSetChanged();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }
    
    // AdapterView.OnItemClickListener
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        mPopupWindow.dismiss();
        if (null != mListener) {
            // 此处取的position+4
            mListener.onClickMoreCategoryItem(position + 4);
        }
    }
    
    @Override
    public void onDismiss() {
        // This fires on every dismissal, whether from an item tap, from dismiss(), or from a back
        // press.
        if (null != mListener) {
            mListener.onPopupWindowDismiss();
        }
    }
    public void dismiss() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        }
    }
    
    public boolean isShowing() {
        if (null != mPopupWindow) {
            return mPopupWindow.isShowing();
        }
        return false;
    }
    
    public interface OnMoreCategoryItemClickListener {
        void onClickMoreCategoryItem(int position);
        void onPopupWindowDismiss();
    }
}
