/*
 * Maps a tab id string to the fragment that shows that tab and to its icon, matching each of the
 * six ids case-insensitively, so "JingXuan" and "jingxuan" pick the same tab. A Tab instance only
 * carries an id and a display name; every lookup is static and takes the id directly.
 */
package com.iflytek.config;

import android.support.v4.app.Fragment;

import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.CategoryFragment;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.RankTopFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.voiceshow.R;

public class Tab {

	public static final String JING_XUAN = "jingxuan";
	public static final String JIAN_JI = "jianji";
	public static final String FA_XIAN = "faxian";
	public static final String WO_DE = "wode";
	public static final String PAI_HANG = "paihang";
	public static final String FEN_LEI = "fenlei";

	public String id;
	public String name;

	/**
	 * Case-insensitive, and false for a null id because equalsIgnoreCase returns false on a null
	 * argument.
	 */
	public static boolean isJingXuan(String id) {
		return JING_XUAN.equalsIgnoreCase(id);
	}
	
	public static boolean isJianJi(String id){
		return JIAN_JI.equalsIgnoreCase(id);
	}

	/**
	 * Builds a new fragment on every call, so a caller that wants to reuse a tab must keep the
	 * returned instance; an id outside the six constants, or null, yields null.
	 */
	public static Fragment getFragment(String id) {
		Fragment fragment = null;
		if (JING_XUAN.equalsIgnoreCase(id)) {
			fragment = new TaoRingTabFragment();
		} else if (JIAN_JI.equalsIgnoreCase(id)) {
			fragment = new LocalMusicEditFragment();
		} else if (FA_XIAN.equalsIgnoreCase(id)) {
			fragment = new GoodAppFragment();
		} else if (WO_DE.equalsIgnoreCase(id)) {
			fragment = new MineTabFragment();
		}
 else if (PAI_HANG.equalsIgnoreCase(id)) {
			fragment = new RankTopFragment();
		}else if (FEN_LEI.equalsIgnoreCase(id)) {
			fragment = new CategoryFragment();
		}
		return fragment;
	}

	/**
	 * Picks the selected or plain variant of the tab's icon, numbered 1 to 6 in the order the
	 * constants are declared; an unknown or null id returns -1, so callers must check for it
	 * before using the result as a resource.
	 */
	public static int getDrawableId(boolean select, String id) {
		int resId = -1;
		if (JING_XUAN.equalsIgnoreCase(id)) {
			if (select) {
				resId = R.drawable.tab_1_select;
			} else {
				resId = R.drawable.tab_1;
			}
		} else if (JIAN_JI.equalsIgnoreCase(id)) {
			if (select) {
				resId = R.drawable.tab_2_select;
			} else {
				resId = R.drawable.tab_2;
			}
		} else if (FA_XIAN.equalsIgnoreCase(id)) {
			if (select) {
				resId = R.drawable.tab_3_select;
			} else {
				resId = R.drawable.tab_3;
			}
		} else if (WO_DE.equalsIgnoreCase(id)) {
			if (select) {
				resId = R.drawable.tab_4_select;
			} else {
				resId = R.drawable.tab_4;
			}
		}
else if (PAI_HANG.equalsIgnoreCase(id)) {
			if (select) {
				resId = R.drawable.tab_5_select;
			} else {
				resId = R.drawable.tab_5;
			}
		} else if (FEN_LEI.equalsIgnoreCase(id)) {
			if (select) {
				resId = R.drawable.tab_6_select;
			} else {
				resId = R.drawable.tab_6;
			}
		}
		return resId;
	}

}
