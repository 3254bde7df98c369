/*
 * Supplies the rows of a membership description list, where each row pairs an image with a title
 * and a subtitle taken by position from parallel resource arrays. Rows are recycled through a
 * ViewHolder kept in the view's tag. Row 0 builds its texts by appending strings and inline ring
 * icons, and row 1 formats the coloring-ring name from config into its strings. Paddings are
 * converted from dp once in the constructor and applied on every bind.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ui.App;
import com.iflytek.ui.helper.TextEmbedImageHelper;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

/**
 * 开通会员说明列表适配器
 */
public class OpenvipListAdapter extends BaseAdapter {
    
    private Context mContext;
    /**
     * All three arrays are indexed by the same position and getCount uses the title array's
     * length, so they must stay the same length.
     */
    private int[] mTitlesRes = {R.string.open_kuyin_vip_desc00, R.string.open_kuyin_vip_desc1};
    private int[] mSubTitlesRes = {R.string.open_kuyin_vip_sub_desc0, R.string.open_kuyin_vip_sub_desc1};
    private int[] mImagesRes = {R.drawable.open_vip_0, R.drawable.open_vip_1};
    
    /**
     * Pixel paddings computed once from 16, 12 and 30 dp.
     */
    private int mPaddingTop;
    private int mPaddingLeft;
    private int mPaddingBottom;
    
    public OpenvipListAdapter(Context ct) {
        mContext = ct;
        mPaddingTop = DisplayUtil.dip2px(16, ct);
        mPaddingLeft = DisplayUtil.dip2px(12, ct);
        mPaddingBottom = DisplayUtil.dip2px(30, ct);
    }
    
    @Override
    public int getCount() {
        return mTitlesRes.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convert_view, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered; a recycled view's holder is
        // read back from its tag.
        ViewHolder _viewHolder = null;
        if (convert_view == null) {
            convert_view = LayoutInflater.from(mContext).inflate(R.layout.open_kuyin_vip_desc_list_item, null);
            
            _viewHolder = new ViewHolder();
            _viewHolder.mImg = (ImageView) convert_view.findViewById(R.id.img);
            _viewHolder.mTitle = (TextView) convert_view.findViewById(R.id.title);
            _viewHolder.mSubTitle = (TextView) convert_view.findViewById(R.id.sub_title);
            convert_view.setTag(_viewHolder);
        } else {
            _viewHolder = (ViewHolder) convert_view.getTag();
        }
        
        // subtitle
        if (position == 0) {
            _viewHolder.mSubTitle.setVisibility(View.VISIBLE);
            // Clearing matters because a recycled row still holds its old text, which the appends
            // below would otherwise extend.
            _viewHolder.mSubTitle.setText("");
            _viewHolder.mSubTitle.append("带");
            _viewHolder.mSubTitle.append(TextEmbedImageHelper.getInstance().
                    getRingIconSpanned2(mContext, R.drawable.ring_colorring, 22, 14));
            _viewHolder.mSubTitle.append(mContext.getString(mSubTitlesRes[position]));
        } else if (position == 1) {
            _viewHolder.mSubTitle.setVisibility(View.VISIBLE);
            // Row 1 fills the placeholder in its subtitle with the coloring-ring name from config,
            // and the single setText replaces any old text.
            _viewHolder.mSubTitle.setText(String.format(mContext.getString(mSubTitlesRes[position]), 
                    App.getInstance().getConfig().getColoringStr(mContext)));
        } else {
            String _subTitle = mContext.getString(mSubTitlesRes[position]);
            if (StringUtil.isEmptyOrWhiteBlack(_subTitle)) {
                _viewHolder.mSubTitle.setVisibility(View.GONE);
            } else {
                _viewHolder.mSubTitle.setVisibility(View.VISIBLE);
                _viewHolder.mSubTitle.setText(_subTitle);
            }
        }
        
        _viewHolder.mImg.setImageResource(mImagesRes[position]);

        // title
        if (position == 0) {
            // As with the subtitle, the title is emptied before its two strings and the inline
            // icon are appended.
            _viewHolder.mTitle.setText("");
            _viewHolder.mTitle.append(mContext.getString(R.string.open_kuyin_vip_desc00));
            _viewHolder.mTitle.append(TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(mContext));
            _viewHolder.mTitle.append(mContext.getString(R.string.open_kuyin_vip_desc01));
        } else if (position == 1) {
            _viewHolder.mTitle.setText(String.format(mContext.getString(mTitlesRes[position]), 
                    App.getInstance().getConfig().getColoringStr(mContext)));
        } else {
            // setText with a resource id loads the string itself.
            _viewHolder.mTitle.setText(mTitlesRes[position]);
        }
        
        convert_view.getLayoutParams();
        
        // position为5的item，需要给底部padding
        if (position == 5) {
            convert_view.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, mPaddingBottom);
        } else {
            // Top and side padding are set on every bind, so a recycled row never keeps padding
            // from another position.
            convert_view.setPadding(mPaddingLeft, mPaddingTop, mPaddingLeft, 0);
        }
        
        return convert_view;
    }
    
    private class ViewHolder {
        ImageView mImg;
        TextView mTitle;
        TextView mSubTitle;
    }
}
