/*
 * List adapter for local audio items with alphabetic fast-scroll support. The constructor builds
 * mPosMap, which maps the upper-case first letter of each name's pinyin spelling to the first
 * index with that letter, and maps '#' to the first index whose spelling starts with a non-letter.
 * getPositionForSection reads the map back. Rows show only the item name and reuse views through
 * ViewHolder.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.PingYinUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAudioAdapter extends BaseAdapter implements SectionIndexer {
    private List<AudioInfo> mItems;
    private Context mContext;
    private int mSelectPos = -1;

    /**
     * Keyed by single upper-case letters or '#'. It is built once in the constructor, so later
     * changes to mItems do not reach it.
     */
    private Map<String, Integer> mPosMap;

    private static final class ViewHolder {
        View mLayout;
        TextView mTextView;
    }

    public LocalAudioAdapter(Context context, List<AudioInfo> items,
                             int selectPos) {
        mItems = items;
        mContext = context;
        mSelectPos = selectPos;

        initPosMap();
    }

    private void initPosMap(){
        mPosMap = new HashMap<>();
        for (int i=0; i<mItems.size(); i++){
            String pinyinFirstLetter = PingYinUtil.converterToFirstSpell(mItems.get(i).mName);
            // Items with a blank spelling are left out of the index entirely.
            if(StringUtil.isEmptyOrWhiteBlack(pinyinFirstLetter)){
                continue;
            }
            String headFirstLetter = pinyinFirstLetter.substring(0,1).toUpperCase();
            if (PingYinUtil.isLetter(headFirstLetter.charAt(0))) {
                // Only the first index per key is kept; for example, spellings "bz" at index 3 and
                // "ba" at index 5 give B mapped to 3.
                if (!mPosMap.containsKey(headFirstLetter)){
                    mPosMap.put(headFirstLetter, i);
                }
            } else {
                if (!mPosMap.containsKey("#")){
                    mPosMap.put("#", i);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AudioInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        ViewHolder holder;
        if (ret == null) {
            ret = LayoutInflater.from(mContext).inflate(R.layout.sound_item_a,
                    null);
            holder = new ViewHolder();
            holder.mLayout = ret.findViewById(R.id.sound_item_bg);
            holder.mTextView = (TextView) ret.findViewById(R.id.sound_item_name);
            ret.setTag(holder);
        } else {
            holder = (ViewHolder) ret.getTag();
        }
        AudioInfo itemData = mItems.get(position);
        // A null item leaves the text of a recycled row unchanged.
        if (null != itemData) {
            holder.mTextView.setText(itemData.mName);
        }
        return ret;
    }

    public void setSelected(int pos) {
        mSelectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // section is read as a character code, so 66 becomes "B"; keys are upper case, so
        // lower-case codes find nothing and return -1.
        String index = String.valueOf((char)section);
        if (mPosMap.containsKey(index)){
            return mPosMap.get(index);
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always returns 0; no section is derived from a position.
        return 0;
    }

}
