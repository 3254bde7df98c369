/*
 * Backs a contact list that shows VIP contacts, who have their own ringtones, first and normal
 * contacts after them, as one flat list whose positions run through the VIP list and then the
 * normal list. Cached sizes of both lists drive getCount, getItem and row binding, and
 * notifyDataSetChanged recomputes them whenever the data is replaced. getView recycles rows
 * through a ViewHolder, and initView fills each row: it shows a group header only on the first row
 * of each group and sends play, set and reset taps to the listener with the row position.
 * refreshUI records which row is playing, so that row shows the stop icon and a progress
 * animation. getPositionForSection maps an index letter to a row for fast scrolling.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.control.PlayButton;
import com.iflytek.player.PlayState;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.PingYinUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyContactsAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Callbacks receive the flat list position, so a position below the VIP count points into the
	 * VIP list and any other position points into the normal list, offset by that count.
	 */
	public interface OnContactItemClickListener {
		public abstract void onPlayContactRing(int position);
		public abstract void onSetContactRing(int position);
		public abstract void onResetContactRing(int position);
	}
	
	private Context mContext;
	
	/**
	 * Row currently tied to playback, where -1 means no row because positions start at 0;
	 * refreshUI sets it together with mPlayState.
	 */
	private int mPlayPos = -1;
	private PlayState mPlayState = null;
	
	/**
	 * Cached list sizes read by getCount, getItem and initView; they change only in the
	 * constructor and in notifyDataSetChanged, so any edit to the lists must be followed by that
	 * call.
	 */
	private int mNorListSize = 0;
	private int mSpeListSize = 0;
	
	private OnContactItemClickListener mListener;
	private ArrayList<ContactInfo> mSpecialContactsList;
	private ArrayList<ContactInfo> mNorContactsList;
	
	/**
	 * Maps a section label to a row position for fast scrolling; when it is null,
	 * getPositionForSection scans the lists instead.
	 */
	private Map<String, Integer> mPosMap;
	
	/**
	 * Ringtone used by normal contacts; its title heads the normal group, and its path can make
	 * the play button visible on VIP rows.
	 */
	private AudioInfo mCurRingtone;
	
	public MyContactsAdapter(Context context,
			                 List<ContactInfo> speList, 
			                 List<ContactInfo> norList, 
			                 OnContactItemClickListener listener, 
			                 Map<String, Integer> map, 
			                 AudioInfo info) {
		super();
		this.mContext = context;
		// Both lists must be non-null ArrayList instances, since the casts throw
		// ClassCastException otherwise and the size() calls below throw on null.
		this.mSpecialContactsList = (ArrayList<ContactInfo>) speList;
		this.mNorContactsList = (ArrayList<ContactInfo>) norList;
		this.mListener = listener;
		this.mPosMap = map;
		this.mNorListSize = mNorContactsList.size();
		this.mSpeListSize = mSpecialContactsList.size();
		this.mCurRingtone = info;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Null or empty lists count as zero, so replaceData can pass null for either group.
		if(this.mNorContactsList == null || this.mNorContactsList.isEmpty()) {
			this.mNorListSize = 0;
		} else {
			this.mNorListSize = this.mNorContactsList.size();
		}
		
		if(this.mSpecialContactsList == null || this.mSpecialContactsList.isEmpty()) {
			this.mSpeListSize = 0;
		} else {
			this.mSpeListSize = this.mSpecialContactsList.size();
		}
		
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.mNorListSize + this.mSpeListSize;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		
		// Example: with 3 VIP contacts, position 2 is the last VIP entry and position 5 is index 2
		// of the normal list.
		if(position < this.mSpeListSize) {
			obj = this.mSpecialContactsList.get(position);
		} else {
			obj = this.mNorContactsList.get(position - this.mSpeListSize);
		}
		
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(null == convertView) {
			LayoutInflater inflater =  LayoutInflater.from(this.mContext);
			convertView = inflater.inflate(R.layout.my_contacts_item2, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.mItemLayout = convertView.findViewById(R.id.item_layout);
			viewHolder.mTitleLayout = convertView.findViewById(R.id.contacts_type_and_ring_layout);
			viewHolder.mContactTypeTV = (TextView) convertView.findViewById(R.id.contacts_type_tv);
			viewHolder.mNorRingNameTV = (TextView) convertView.findViewById(R.id.normal_ring_tv);
			
			viewHolder.mSetterTV = (TextView) convertView.findViewById(R.id.setting_ring_tv);
			viewHolder.mPlayCtrl = (PlayButton) convertView.findViewById(R.id.ring_play_button);
			
			viewHolder.mUserNameTv = (TextView) convertView.findViewById(R.id.contact_name_tv);
			viewHolder.mRingtoneTv = (TextView) convertView.findViewById(R.id.special_ring_name_tv0);
			viewHolder.mRingtoneTv1 = (TextView) convertView.findViewById(R.id.special_ring_name_tv1);
			viewHolder.mRingtoneTv2 = (TextView) convertView.findViewById(R.id.special_ring_name_tv2);
			viewHolder.mRingtoneTv3 = (TextView) convertView.findViewById(R.id.special_ring_name_tv3);
			viewHolder.mRingtoneTv4 = (TextView) convertView.findViewById(R.id.special_ring_name_tv4);
			
			viewHolder.mResetTV = (TextView) convertView.findViewById(R.id.reset_special_ring_tv);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Icons are reset before binding, and initView then picks the play or stop icon from the
		// recorded play state.
		viewHolder.mPlayCtrl.setPauseBgImg(R.drawable.btn_play_stop);
		viewHolder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_start);
		
		initView(viewHolder, position);
		
		return convertView;
	}
	
	private void initView(ViewHolder viewHolder, final int position) {
		ContactInfo contactInfo = null;
		
		// Recycled rows keep the visibility from their last use, so each branch sets the header,
		// the reset link and the play button explicitly.
		if(position < this.mSpeListSize) {
			
			// Only the first VIP row carries the group header, with a leading icon sized to its
			// intrinsic bounds, because setCompoundDrawables needs bounds set.
			if(position == 0) {
				viewHolder.mContactTypeTV.setText("VIP联系人");
				Drawable dtv = this.mContext.getResources().getDrawable(R.drawable.special_ring_contact_tip);
				dtv.setBounds(0, 0, dtv.getIntrinsicWidth(), dtv.getIntrinsicHeight());
				viewHolder.mContactTypeTV.setCompoundDrawables(dtv, null, null, null);
				viewHolder.mTitleLayout.setVisibility(View.VISIBLE);
				viewHolder.mNorRingNameTV.setVisibility(View.GONE);
				viewHolder.mContactTypeTV.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mTitleLayout.setVisibility(View.GONE);
				viewHolder.mNorRingNameTV.setVisibility(View.GONE);
				viewHolder.mContactTypeTV.setVisibility(View.GONE);
			}
			
			viewHolder.mResetTV.setVisibility(View.VISIBLE);
			contactInfo = this.mSpecialContactsList.get(position);
			
			// A contact with its own ring name lists its numbers followed by that name; otherwise
			// the first line shows the current ringtone name from formatDisplayName.
			if(StringUtil.isNotEmpty(contactInfo.mRingName)) {
				setVIPContactNum(contactInfo.getUserNumbers(), contactInfo.mRingName, viewHolder);
			} else {
				viewHolder.mRingtoneTv.setText(formatDisplayName());
				viewHolder.mRingtoneTv1.setVisibility(View.VISIBLE);
				
				viewHolder.mRingtoneTv1.setVisibility(View.GONE);
				viewHolder.mRingtoneTv2.setVisibility(View.GONE);
				viewHolder.mRingtoneTv3.setVisibility(View.GONE);
				viewHolder.mRingtoneTv4.setVisibility(View.GONE);
			}
			
			// The play button appears when the contact has a ring path, or when there is a current
			// ringtone with a non-blank path.
			if(((contactInfo.mRingPath != null) && !"".equalsIgnoreCase(contactInfo.mRingPath)) 
					|| ((this.mCurRingtone != null) && !StringUtil.isEmptyOrWhiteBlack(this.mCurRingtone.mPath))) {
				viewHolder.mPlayCtrl.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mPlayCtrl.setVisibility(View.GONE);
			}
		} else {
			// The first normal row, at the position equal to the VIP count, carries the normal
			// group header with no icon, plus the current ringtone title when there is one.
			if(position == this.mSpeListSize) {
				viewHolder.mTitleLayout.setVisibility(View.VISIBLE);
				viewHolder.mContactTypeTV.setCompoundDrawables(null, null, null, null);
				viewHolder.mContactTypeTV.setVisibility(View.VISIBLE);
				viewHolder.mContactTypeTV.setText("普通联系人");

				if(null != this.mCurRingtone) {
					String title = this.mCurRingtone.getTitle();
					if((null != this.mCurRingtone) && StringUtil.isNotEmpty(title)) {
						viewHolder.mNorRingNameTV.setText(formatLocalRingName(title));
						viewHolder.mNorRingNameTV.setVisibility(View.VISIBLE);
					} else {
						viewHolder.mNorRingNameTV.setVisibility(View.GONE);
					}
				}
			} else {
				viewHolder.mTitleLayout.setVisibility(View.GONE);
				viewHolder.mNorRingNameTV.setVisibility(View.GONE);
				viewHolder.mContactTypeTV.setVisibility(View.GONE);
			}
			
			viewHolder.mResetTV.setVisibility(View.GONE);
			viewHolder.mPlayCtrl.setVisibility(View.GONE);
			// Normal contacts show all their numbers in one multi-line text view built by
			// initNorContactNum, with no play or reset controls.
			contactInfo = this.mNorContactsList.get(position - this.mSpeListSize);

			viewHolder.mRingtoneTv.setSingleLine(false);
			String phones = initNorContactNum(contactInfo.getUserNumbers(), viewHolder);
			viewHolder.mRingtoneTv.setText(phones);
			
			viewHolder.mPlayCtrl.setVisibility(View.GONE);
		}
		
		viewHolder.mUserNameTv.setText(contactInfo.mName);
		
		// Listeners are replaced on every bind, so a recycled view reports its current position
		// rather than the one it was first bound to.
		viewHolder.mPlayCtrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mListener) {
					mListener.onPlayContactRing(position);
				}
			}
		});

		viewHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		viewHolder.mSetterTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mListener) {
					mListener.onSetContactRing(position);
				}
			}
		});
		viewHolder.mResetTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != mListener) {
					mListener.onResetContactRing(position);
				}
			}
		});
		
		// Only the row matching the position given to refreshUI, while the state is PLAYING, shows
		// the stop icon; its progress animation starts with the player's total duration.
		if(mPlayPos == position && mPlayState == PlayState.PLAYING) {
			viewHolder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_stop);
			
			int time = PlayerHelper.getPlayer(null).getDuration();
			viewHolder.mPlayCtrl.startProAnim(time);
		} else {
			viewHolder.mPlayCtrl.setPlayStatusIcon(R.drawable.btn_play_start);
		}
		viewHolder.mPlayCtrl.setPauseBgImg(R.drawable.btn_play_stop);
	}
	
	/**
	 * Stores the playing row and state, then rebinds the visible rows through
	 * notifyDataSetChanged, which also refreshes the cached sizes.
	 */
	public void refreshUI(int pos, PlayState state) {
		this.mPlayPos = pos;
		this.mPlayState = state;
		
		this.notifyDataSetChanged();
	}
	
	public List<ContactInfo> getMyListData() {
		return null;
	}

	/**
	 * Replaces both groups under the same ArrayList cast rule as the constructor, and null is
	 * allowed because notifyDataSetChanged treats it as empty. The position map is not touched
	 * here; updateCharMap sets it.
	 */
	public void replaceData(List<ContactInfo> specialContactsList, List<ContactInfo> norContactsList) {
		this.mSpecialContactsList = (ArrayList<ContactInfo>) specialContactsList;
		this.mNorContactsList = (ArrayList<ContactInfo>) norContactsList;
		
		this.notifyDataSetChanged();
	}
	
	@Override
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// section 9734 is '☆' (VIP contacts), 35 is '#' (names not starting with a letter)
		if(null == mPosMap) {
			// Without a map, rows are scanned in order using the upper-case first letter of each
			// name's first-spelling conversion; each name must convert to at least one character
			// for substring to succeed.
			for (int i = 0; i < getCount(); i++) {
				String ring = "";
				
				if(i < this.mSpeListSize) {
					ring = PingYinUtil.converterToFirstSpell(this.mSpecialContactsList.get(i).mName).substring(0, 1);
				} else {
					ring = PingYinUtil.converterToFirstSpell(this.mNorContactsList.get(i- this.mSpeListSize).mName).substring(0, 1);
				}
				
				char firstChar = ring.toUpperCase().charAt(0);
				
				// The VIP section jumps to row 0, but only once the loop runs, so an empty list
				// returns -1.
				if (section == 9734) {
					return 0;
				}
				
				// For '#', the first name whose initial is not a letter yields the start of the
				// normal group, not that row's own position.
				if(section == 35) {
					if(!PingYinUtil.isLetter(firstChar)) {
						return this.mSpeListSize ;
					}
				} else {
					if (firstChar == section) {
						return i;
					}
				}
			}
		} else {
			String strSection = "";
			// With a map, the section code becomes the string key the map uses, and a missing key
			// gives -1.
			if (section == 9734) {
				strSection = "☆";
			} else {
				if (section == 35) {
					strSection = "#";
				} else {
					strSection = String.valueOf((char)section);
				}
			}
			
			if(mPosMap.containsKey(strSection)) {
				return mPosMap.get(strSection);
			} else {
				return -1;
			}
		}
		
		return -1;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}
	
	/**
	 * Holds the row views, found once at inflate time; the five ringtone views take up to five VIP
	 * numbers, one per line.
	 */
	private final static class ViewHolder {
		public View mItemLayout;
		
		public View mTitleLayout;
		public TextView mContactTypeTV;
		public TextView mNorRingNameTV;
		
		public PlayButton mPlayCtrl;
		public TextView mSetterTV;
		
		public TextView mUserNameTv;
		public TextView mRingtoneTv;
		public TextView mRingtoneTv1;
		public TextView mRingtoneTv2;
		public TextView mRingtoneTv3;
		public TextView mRingtoneTv4;
		
		public TextView mResetTV;
	}
	
	/**
	 * Fills the VIP number lines: each shown number is followed by a space and the ring title, and
	 * lines beyond the count are hidden. With no numbers, the first line is blanked and the rest
	 * are hidden.
	 */
	private void setVIPContactNum(List<String> contactNums, String title, ViewHolder viewHolder) {
		if(null == contactNums || contactNums.isEmpty()) {
			viewHolder.mRingtoneTv.setText("");
			viewHolder.mRingtoneTv.setVisibility(View.VISIBLE);
			viewHolder.mRingtoneTv.setSingleLine(true);
			
			viewHolder.mRingtoneTv1.setVisibility(View.GONE);
			viewHolder.mRingtoneTv2.setVisibility(View.GONE);
			viewHolder.mRingtoneTv3.setVisibility(View.GONE);
			viewHolder.mRingtoneTv4.setVisibility(View.GONE);
			return;
		}
		
		if(StringUtil.isEmptyOrWhiteBlack(title)) {
			title = "";
		} 
		
		// Cuts the title at the first "_" plus app name, so a title made of a name, "_", the app
		// name and anything after it keeps just the name.
		String str = "_" + MyApplication.appname;
		if(title.contains(str)) {
			title = title.substring(0, title.indexOf(str));
		}
		
		title = " ".concat(title);
		// at most five numbers are shown
		int argSize = (contactNums.size() > 5 ? 5 : contactNums.size());
		switch(argSize) {
		case 1:
			viewHolder.mRingtoneTv.setText(contactNums.get(0).concat(title));
			viewHolder.mRingtoneTv.setVisibility(View.VISIBLE);
			viewHolder.mRingtoneTv.setSingleLine(true);
			
			viewHolder.mRingtoneTv1.setVisibility(View.GONE);
			viewHolder.mRingtoneTv2.setVisibility(View.GONE);
			viewHolder.mRingtoneTv3.setVisibility(View.GONE);
			viewHolder.mRingtoneTv4.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.mRingtoneTv.setText(contactNums.get(0).concat(title));
			viewHolder.mRingtoneTv1.setText(contactNums.get(1).concat(title));
			viewHolder.mRingtoneTv.setVisibility(View.VISIBLE);
			viewHolder.mRingtoneTv.setSingleLine(true);
			viewHolder.mRingtoneTv1.setVisibility(View.VISIBLE);
			
			viewHolder.mRingtoneTv2.setVisibility(View.GONE);
			viewHolder.mRingtoneTv3.setVisibility(View.GONE);
			viewHolder.mRingtoneTv4.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.mRingtoneTv.setText(contactNums.get(0).concat(title));
			viewHolder.mRingtoneTv1.setText(contactNums.get(1).concat(title));
			viewHolder.mRingtoneTv2.setText(contactNums.get(2).concat(title));
			viewHolder.mRingtoneTv.setVisibility(View.VISIBLE);
			viewHolder.mRingtoneTv.setSingleLine(true);
			viewHolder.mRingtoneTv1.setVisibility(View.VISIBLE);
			viewHolder.mRingtoneTv2.setVisibility(View.VISIBLE);
			
			viewHolder.mRingtoneTv3.setVisibility(View.GONE);
			viewHolder.mRingtoneTv4.setVisibility(View.GONE);
			break;
		case 4:
			viewHolder.mRingtoneTv.setText(contactNums.get(0).concat(title));
			viewHolder.mRingtoneTv1.setText(contactNums.get(1).concat(title));
			viewHolder.mRingtoneTv2.setText(contactNums.get(2).concat(title));
			viewHolder.mRingtoneTv3.setText(contactNums.get(3).concat(title));
			viewHolder.mRingtoneTv.setVisibility(View.VISIBLE);
			viewHolder.mRingtoneTv.setSingleLine(true);
			viewHolder.mRingtoneTv1.setVisibility(View.VISIBLE);
			viewHolder.mRingtoneTv2.setVisibility(View.VISIBLE);
			viewHolder.mRingtoneTv3.setVisibility(View.VISIBLE);
			
			viewHolder.mRingtoneTv4.setVisibility(View.GONE);
			break;
		case 5:
			viewHolder.mRingtoneTv.setText(contactNums.get(0).concat(title));
			viewHolder.mRingtoneTv1.setText(contactNums.get(1).concat(title));
			viewHolder.mRingtoneTv2.setText(contactNums.get(2).concat(title));
			viewHolder.mRingtoneTv3.setText(contactNums.get(3).concat(title));
			viewHolder.mRingtoneTv4.setText(contactNums.get(4).concat(title));
			viewHolder.mRingtoneTv.setVisibility(View.VISIBLE);
			viewHolder.mRingtoneTv.setSingleLine(true);
			viewHolder.mRingtoneTv1.setVisibility(View.VISIBLE);
			viewHolder.mRingtoneTv2.setVisibility(View.VISIBLE);
			viewHolder.mRingtoneTv3.setVisibility(View.VISIBLE);
			viewHolder.mRingtoneTv4.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Joins the numbers into one string and hides the extra VIP lines; for null or empty input it
	 * returns an empty string without touching visibility.
	 */
	private String initNorContactNum(List<String> contactNums, ViewHolder viewHolder) {
		if(null == contactNums || contactNums.isEmpty()) {
			return "";
		}
		
		StringBuilder strBuilder = new StringBuilder();
		int size = contactNums.size();
		
		// two numbers per line, separated by " / "
		for(int index = 0; index < size; ++index) {
			strBuilder.append(contactNums.get(index));
			// Example: numbers A, B, C give "A / B", a newline, then "C"; even indexes are
			// followed by the separator, odd ones by a newline, and the last one by nothing.
			if((index < size - 1) && (index % 2 == 0)) {
				strBuilder.append(" / ");
			} else if(index != size - 1) {
				strBuilder.append("\n");
			}
		}
		viewHolder.mRingtoneTv.setVisibility(View.VISIBLE);
		
		viewHolder.mRingtoneTv1.setVisibility(View.GONE);
		viewHolder.mRingtoneTv2.setVisibility(View.GONE);
		viewHolder.mRingtoneTv3.setVisibility(View.GONE);
		viewHolder.mRingtoneTv4.setVisibility(View.GONE);
		
		return strBuilder.toString();
	}
	
	/**
	 * Blank names become the unknown label; otherwise any "_" plus app name suffix is cut off, as
	 * in setVIPContactNum.
	 */
	private String formatLocalRingName(String ringName) {
		String result = null;
		
		if(StringUtil.isEmptyOrWhiteBlack(ringName)) {
			result = "未知";
		} else {
			String str = "_" + MyApplication.appname;
			if(ringName.contains(str)) {
				result = ringName.substring(0, ringName.indexOf(str));
			} else {
				result = ringName;
			}
		}
		
		return result;
	}
	
	private String formatDisplayName() {
		String showName = null;
		
		// Falls back to the unknown label when there is no current ringtone or when its path or
		// name is blank.
		if((mCurRingtone == null) || StringUtil.isEmptyOrWhiteBlack(mCurRingtone.mPath) || StringUtil.isEmptyOrWhiteBlack(mCurRingtone.mName)) {
			showName = "未知";
		} else {
			String name = mCurRingtone.mName;
			String path = mCurRingtone.mPath;
			String voicePath = FolderMgr.getInstance().getRingringBaseDir();
			
			int index = path.indexOf(voicePath);
			// The extension is stripped only when the ringtone base directory is found in the path
			// after its first character. For example, ring.mp3 becomes ring, while a name whose
			// only dot is at index 0 is kept whole.
			if(index > 0) {
				int lastIndex = name.lastIndexOf(".");
				if(lastIndex > 0) {
					showName = name.substring(0, lastIndex);
				} else {
					showName = name;
				}
			} else {
				showName = name;
			}
		}
		
		return showName;
	}

	/**
	 * Only swaps the map used by getPositionForSection; it does not refresh the list.
	 */
	public void updateCharMap(Map<String, Integer> map) {
		this.mPosMap = map;
	}
}
