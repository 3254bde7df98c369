/*
 * Binds system push messages to rows that show a date, title and description. A row's date is
 * hidden when it matches the previous message's date, so consecutive messages from the same date
 * share one visible date. Each row view keeps one reusable click listener under its own tag key,
 * retargeted on every bind, which forwards the current position and message to
 * OnClickPushInfoItemListener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult.BaiduSystemPushMessageWrapper;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.List;

/* 系统消息适配器 */
public class SystemPushMessageAdapter extends BaseAdapter
{
    /**
     * The list is kept as given, not copied; getView reads it and the previous element directly.
     */
    private List<BaiduSystemPushMessageWrapper> mPushInfoList;
    
    private Context mContext;
    
    private LayoutInflater mLayoutInflater;
    
    /**
     * May be null, in which case row clicks do nothing.
     */
    private OnClickPushInfoItemListener mListener;
    
    public interface OnClickPushInfoItemListener{
        void onClickSystemMessageItem(int position, BaiduSystemPushMessageWrapper item);
    }
    
    private static final class ViewHolder
    {
        public TextView mDate;
        public TextView mTitle;
        public TextView mContent;
        
    }
    
    public SystemPushMessageAdapter(List<BaiduSystemPushMessageWrapper> list, Context context, OnClickPushInfoItemListener l)
    {
        mPushInfoList = list;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mListener = l;
    }
    
    @Override
    public int getCount()
    {
        return mPushInfoList == null ? 0 : mPushInfoList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position, not the message wrapper.
        return position;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh;
        
        if (convertView == null)
        {
            convertView = mLayoutInflater.inflate(R.layout.push_info_item,
                    null);
            vh = new ViewHolder();
            convertView.setTag(vh);
            
            vh.mDate = (TextView) convertView.findViewById(R.id.push_date_text);
            vh.mTitle = (TextView) convertView.findViewById(R.id.push_title);
            vh.mContent = (TextView) convertView.findViewById(R.id.push_content);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }
        
        BaiduSystemPushMessageWrapper item = mPushInfoList.get(position);
        String curDate = item.getFormatStartDate();
        
        //显示不同的时间
        if (! StringUtil.isEmptyOrWhiteBlack(curDate))
        {
            // Compared only with the directly preceding message, e.g. dates A, A, B show the date
            // on rows 0 and 2 and hide it on row 1.
            if (position > 0)
            {
                BaiduSystemPushMessageWrapper last = mPushInfoList.get(position - 1);
                String lastDate = last.getFormatStartDate();
                
                if (! StringUtil.isEmptyOrWhiteBlack(lastDate))
                {
                    if (curDate.equals(lastDate))
                    {
                        vh.mDate.setVisibility(View.GONE);
                    }
                    else
                    {
                        vh.mDate.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    vh.mDate.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                vh.mDate.setVisibility(View.VISIBLE);
            }
            
        }
        
        vh.mDate.setText(curDate);
        vh.mTitle.setText(item.getTitle());
        vh.mContent.setText(item.getDescription());
        
        
        // Stored under a separate tag key so it does not overwrite the ViewHolder tag; a recycled
        // view reuses its listener and changeItem retargets it to the new row.
        ClickPushInfoItemListener l = (ClickPushInfoItemListener) convertView.getTag(R.id.adapter_clike_listener_tag);
        if(l==null){
            l = new ClickPushInfoItemListener(position, item);
            convertView.setTag(R.id.adapter_clike_listener_tag, l);
        }else{
            l.changeItem(position, item);
        }
        convertView.setOnClickListener(l);
        
        return convertView;
    }
    
    /**
     * Non-static so it can reach the adapter's mListener; the position and item it reports are
     * those of its most recent bind.
     */
    private class ClickPushInfoItemListener implements View.OnClickListener{
        public ClickPushInfoItemListener(int position, BaiduSystemPushMessageWrapper item){
            mPosition = position;
            mItem = item;
        }
        
        public void changeItem(int position, BaiduSystemPushMessageWrapper item){
            mPosition = position;
            mItem = item;
        }
        
        int mPosition;
        BaiduSystemPushMessageWrapper mItem;
        
        @Override
        public void onClick(View v) {
            if(mListener != null){
                mListener.onClickSystemMessageItem(mPosition, mItem);
            }
        }
    }
}
