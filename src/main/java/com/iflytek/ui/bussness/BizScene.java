/*
 * Supplies scene name strings. Most methods return a fixed literal. The home category, ring theme
 * and cool event scenes instead append a caller-supplied id to a prefix, so their value depends on
 * that argument.
 */
package com.iflytek.ui.bussness;

public class BizScene {
	
	/**
	 * For example, tab id "3" gives "cat_3". A null id gives "cat_null" through string
	 * concatenation, since nothing is checked.
	 */
	public static final String getHomeCatScene(String tabId) {
		return "cat_" + tabId;
	}

	public static final String getFriendDymScene() {
		return "friend";
	}

	/**
	 * Same prefix pattern: tab id "5" gives "theme_5".
	 */
	public static final String getRingThemeScene(String tabId) {
		return "theme_" + tabId;
	}

	public static final String getMyHomePageScene() {
		return "mypage_update";
	}

	public static final String getDialogMoreScene() {
		return "operate_more";
	}

	public static final String getDownloadRecommendScene() {
		return "downlead";
	}

	public static final String getHomeNewResScene() {
		return "new";
	}

	public static final String getSearchScene() {
		return "search";
	}

	public static final String getVoiceSkinScene() {
		return "soundskin";
	}

	public static final String getMakeScene() {
		return "diy";
	}

	public static final String getDiyWorkScene() {
		return "userwork";
	}

	public static final String getEnjoyWorkScene() {
		return "lovework";
	}

	public static final String getDownloadWorkScene() {
		return "downwork";
	}

	/**
	 * The id is appended unchecked, e.g. "12" gives "event_12".
	 */
	public static final String getCoolEventScene(String id) {
		return "event_" + id;
	}

	public static final String getRingDetailScene() {
		return "detail";
	}

	public static final String getPushMsgScene() {
		return "push";
	}

	public static final String getDefault() {
		return "default";
	}

	public static final String getAlbumScene() {
		return "album";
	}

	public static final String getSuitScene() {
		return "suit";
	}

	public static final String getExcRingListScene() {
		return "excringlist";
	}
	
	public static final String getSeekRingScene() {
		return "seekring";
	}
}
