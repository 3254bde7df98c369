/*
 * Lists contacts, each showing a name line and all of its numbers joined by " / ", and supports
 * fast-scroll jumps through SectionIndexer. getPositionForSection uses the letter-to-position map
 * when one is supplied and otherwise scans the list, comparing each name's first pinyin initial
 * with the section character. replaceData and replaceMap swap the two sources independently, and
 * only replaceData triggers a rebind, so the map must describe the current list for jumps to land
 * on the right row.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.PingYinUtil;
import com.iflytek.voiceshow.R;

import java.util.List;
import java.util.Map;

public class SetRingSpecialAdapter extends BaseAdapter implements SectionIndexer {
    private List<ContactInfo> mInfos     = null;
    private Context           mContext;
    private LayoutInflater    mInflater;
    /**
     * Maps a single-character section key, such as a letter or "#", to the position of its first
     * contact; null makes getPositionForSection scan the list instead.
     */
    private Map<String, Integer> mPosMap;

    public SetRingSpecialAdapter(Context c, List<ContactInfo> infos, Map<String, Integer> map) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        this.mInfos = infos;
        this.mPosMap = map;
    }

    @Override
    public int getCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the contact; getMyListData exposes the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<ContactInfo> getMyListData() {
        return mInfos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.setring_specialitem_layout, null);
            holder = new ViewHolder();
            holder.mNameTv = (TextView) convertView.findViewById(R.id.contact_name);
            holder.mNumTv = (TextView) convertView.findViewById(R.id.contact_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContactInfo info = mInfos.get(position);
        if (info != null) {
            // A null or empty name hides the name line, so only the numbers show.
            if (info.mName != null && !"".equals(info.mName)) {
                holder.mNameTv.setText(info.mName);
                holder.mNameTv.setVisibility(View.VISIBLE);
            } else {
                holder.mNameTv.setVisibility(View.GONE);
            }
            holder.mNumTv.setText(formatPhoneNumber(info.getUserNumbers()));
        }
        return convertView;
    }

    private static final class ViewHolder {
        public TextView mNameTv;
        public TextView mNumTv;
    }

    /**
     * Joins the numbers with " / ", e.g. ["111", "222"] becomes "111 / 222"; a null or empty list
     * gives an empty string.
     */
    private String formatPhoneNumber(List<String> phoneNumber) {
        String ret = "";
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int size = phoneNumber.size();
            for (int i = 0; i < size; i++) {
                sb.append(phoneNumber.get(i));
                if (i < size - 1) {
                    sb.append(" / ");
                }
            }
            ret = sb.toString();
        }
        return ret;
    }

    @Override
    public int getPositionForSection(int section) {
        if (null == mPosMap) {
            for (int i = 0; i < mInfos.size(); i++) {
                // Contacts whose name is missing or converts to an empty string are skipped.
                String name = mInfos.get(i).mName;
                String spell = (name == null || name.length() == 0) ? "" : PingYinUtil.converterToFirstSpell(name);
                if (spell == null || spell.length() == 0) {
                    continue;
                }
                // Only the upper-cased first initial is compared, so a lower-case initial still
                // matches an upper-case section; the first matching index wins.
                String l = spell.substring(0, 1);
                char firstChar = l.toUpperCase().charAt(0);
                if (section == 0x23) {//#
                    if (PingYinUtil.isLetter(firstChar) == false) {
                        return 0;
                    }
                } else if (firstChar == section) {
                    return i;
                }
            }
        } else {
            // The section code becomes a one-character key; a key absent from the map falls
            // through to -1.
            String key = section == 0x23 ? "#" : String.valueOf((char)section);
            if (mPosMap.containsKey(key)) {
                return mPosMap.get(key);
            }
        }
        // -1 means no contact was found for that section.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0, since only the section-to-position direction is
        // implemented.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // No section labels are returned; the index is driven only through getPositionForSection.
        return null;
    }

    public void replaceData(List<ContactInfo> list) {
        this.mInfos = list;
        notifyDataSetChanged();
    }

    public void replaceMap(Map<String, Integer> map) {
        // No rebind here, because the map only affects section lookups and not how rows are drawn.
        this.mPosMap = map;
    }
}
