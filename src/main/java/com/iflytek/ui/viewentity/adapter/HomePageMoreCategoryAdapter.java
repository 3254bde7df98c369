/*
 * Lists the categories that come after the first CATEGORY_BASE_OFFSET entries of the given list,
 * one styled text row each. Row position p shows list entry p plus the offset.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.voiceshow.R;

import java.util.List;

/**
 * <p>
 * Description:首页分类更多分类适配器
 * </p>
 * 
 */
public class HomePageMoreCategoryAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private List<CategoryItem> mCategoryList;
    private Context mContext;

    /**
     * Number of leading categories skipped. For example, 10 categories give 6 rows, with positions
     * 0 to 5 showing entries 4 to 9.
     */
    public static final int CATEGORY_BASE_OFFSET = 4;

    public HomePageMoreCategoryAdapter(Context context, List<CategoryItem> items,
            CategoryItem curItem) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mCategoryList = items;
    }

    @Override
    public int getCount() {
        int count = mCategoryList == null ? 0 : mCategoryList.size();
        // An empty or null list gives 0 rows without subtracting the offset.
        if (count != 0) {
            count -= CATEGORY_BASE_OFFSET;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = null;
        if (convertView == null) {
            view = (TextView) mLayoutInflater.inflate(R.layout.homepage_more_category_item, null);
            convertView = view;
        } else {
            view = (TextView) convertView;
        }

        CategoryItem item = mCategoryList.get(position + CATEGORY_BASE_OFFSET);
        view.setText(item.mTitle);
        // Text style and background are applied on every bind, so recycled rows get them too.
        view.setTextAppearance(mContext, R.style.homepage_popup_text_color);
        view.setBackgroundResource(R.drawable.homepage_category_popitem_bg);
        return convertView;
    }
}
