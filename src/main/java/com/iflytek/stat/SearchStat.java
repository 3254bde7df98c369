/*
 * Describes one search event for reporting, tagged with type "70009". A caller picks one of the
 * OPT_* codes and passes it with the search result, the keyword values, the page index and
 * optionally one resource to either constructor. The constructor copies these into the public
 * string fields and into the inherited opt field. Both constructors copy only when the search
 * result is non-null; otherwise every field stays null except srt.
 */
package com.iflytek.stat;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;

/**
 * 搜索埋点
 * 
 */
public class SearchStat extends BaseStat {
	/**
	 * 点击搜索按钮
	 */
	public static final String OPT_SEARCH = "1";
	/**
	 * 点击更多时上报一次
	 */
	public static final String OPT_GETMORE = "2";
	/**
	 * 点击搜索列表播放按钮
	 */
	public static final String OPT_LISTEN = "3";
	/**
	 * 点击搜索列表停止按钮
	 */
	public static final String OPT_STOP = "4";
	/**
	 * 点击留赚按钮，跳到留赚预览界面
	 */
	public static final String OPT_CLICK_SETLVZUAN = "5";
	/**
	 * 预览界面点击取消返回详情界面
	 */
	public static final String OPT_CANCEL_SETLVZUAN = "6";
	/**
	 * 预览界面点击确定,提交下载
	 */
	public static final String OPT_SET_SETLVZUAN = "7";
	/**
	 * 点击设置铃声
	 */
	public static final String OPT_CLICK_SETOPTRING = "8";
	/**
	 * 铃声选择框点击取消
	 */
	public static final String OPT_CANCEL_SETOPTRING = "9";
	/**
	 * 设置铃声点击确定
	 */
	public static final String OPT_SET_SETOPTRING = "10";
	/**
	 * 设为电话铃声
	 */
	public static final String OPT_SET_PHONERING = "11";
	/**
	 * 设为闹钟铃声
	 */
	public static final String OPT_SET_ALARM = "12";
	/**
	 * 设为短信铃声
	 */
	public static final String OPT_SET_SMS = "13";
	/**
	 * 设为联系人铃声
	 */
	public static final String OPT_SET_CONTACTS = "14";
	/**
	 * 预设歌曲
	 */
	public static final String OPT_PRESETN_SONG = "15";
	/**
	 * 分享到微信朋友
	 */
	public static final String OPT_SHARE_WXFDS = "16";
	/**
	 * 分享到微信朋友圈
	 */
	public static final String OPT_SHARE_WXCIRCEL = "17";
	/**
	 * 分享到QQ
	 */
	public static final String OPT_SHARE_QQ = "18";
	/**
	 * 分享到新浪微博
	 */
	public static final String OPT_SHARE_SINA = "19";
	/**
	 * 分享到腾讯微博
	 */
	public static final String OPT_SHARE_TENC = "20";
	/**
	 * 分享到人人
	 */
	public static final String OPT_SHARE_RENREN = "21";
	/**
	 * 分享到短信
	 */
	public static final String OPT_SHARE_SMS = "22";
	/**
	 * 分享取消
	 */
	public static final String OPT_SHARE_CANCEL = "23";
	/**
	 * 点击多首歌曲进详情
	 */
	public static final String OPT_GO_DETAIL = "24";
	/**
	 * 添加好友列表评论
	 */
	public static final String OPT_COMMENT = "25";
	/**
	 * 收藏
	 */
	public static final String OPT_STORE = "26";
	/**
	 * 没有红包提示
	 */
	public static final String OPT_NEED_OPEN_LVZUAN = "27";
	/**
	 * 取消领取红包
	 */
	public static final String OPT_CANCEL_OPENLVZUAN = "28";
	/**
	 * 领取红包
	 */
	public static final String OPT_OPEN_LVZUAN = "29";
	/**
	 * 点击语音搜索
	 */
	public static final String OPT_SHARE_VOICE_SEARCH_CLICK = "30";
	/**
	 * 语音分享面板点击取消
	 */
	public static final String OPT_SHARE_VOICE_SEARCH_CANCEL = "31";

	/**
	 * 语音分享到微信朋友
	 */
	public static final String OPT_SHARE_VOICE_SEARCH_WXFDS = "32";
	/**
	 * 语音分享到微信朋友圈
	 */
	public static final String OPT_SHARE_VOICE_SEARCH_WXFCIRCEL = "33";

	/**
	 * 语音分享到QQ
	 */
	public static final String OPT_SHARE_VOICE_SEARCH_QQ = "34";
	/**
	 * 语音分享到新浪微博
	 */
	public static final String OPT_SHARE_VOICE_SEARCH_SINA = "35";
	
	/**
	 * 点击下载分享
	 */
	public static final String OPT_SHARE_DOWNLOAD = "36";
	/**
	 * 		点击分享到QQ空间
	 * */
	public static final String OPT_SHARE_QZONE = "37";
	/**
	 * 		点击语音分享到QQ空间
	 * */
	public static final String OPT_SHARE_VOICE_SEARCH_QZONE = "38";

	/**
	 * 打点类型，表示搜索结果
	 */
	@Override
	protected String getType() {
		return "70009";
	}

	/**
	 * Filled from the search result's mKeyWord, while hkey and keyc come from constructor
	 * arguments.
	 */
	public String ikey;
	/**
	 * 关键词类型
	 */
	public String stype;
	/**
	 * 搜索到的结果数
	 */
	public String srnm;
	/**
	 * 搜索id
	 */
	public String ssid;
	/**
	 * Starts as "1" and neither constructor changes it, so it is reported as "1" unless a caller
	 * assigns it.
	 */
	public String srt = "1";
	/**
	 * Filled from the keywordType argument; stype is filled from the result's mSearchType instead.
	 */
	public String keyc;
	/**
	 * 翻页次数，第几页
	 */
	public String pidx;
	/**
	 * 资源id
	 */
	public String rno;
	/** 
	 * 资源名称
	 */
	public String rnm;
	/**
	 * 搜索关键字
	 * */
	public String hkey;


	/**
	 * Takes the resource as a RingResItem, and rno and rnm come from its id and title. If
	 * ringResItem is null these two stay null while the other fields are still filled.
	 */
	public SearchStat(SearchRingAndSuitResult rinsuit, String keywordType,
			String keywordHkey, QueryRingResListResult.RingResItem ringResItem, String pidx,
			String option) {
		// With a null result nothing is assigned, not even opt, so the event goes out without the
		// chosen option.
		if (rinsuit != null){
			ssid = rinsuit.mSearchSid;
			ikey = rinsuit.mKeyWord;
			stype = rinsuit.mSearchType;
			// The result's total is turned into text, so a total of 42 is stored as "42".
			srnm = String.valueOf(rinsuit.getTotal());
			this.keyc = keywordType;
			this.hkey = keywordHkey;
			this.pidx = pidx;
			if (ringResItem != null) {
				rno = ringResItem.getId();
				rnm = ringResItem.getTitle();
			}
			this.opt = option;
		}
	}
	
	/**
	 * Same as the constructor above, but takes the resource id and name directly. They are stored
	 * as given, with no null check, so null values stay null.
	 */
	public SearchStat(SearchRingAndSuitResult rinsuit, String keywordType,
			String keywordHkey, String ringid, String ringName , String pidx,
			String option) {
		if (rinsuit != null){
			ssid = rinsuit.mSearchSid;
			ikey = rinsuit.mKeyWord;
			stype = rinsuit.mSearchType;
			srnm = String.valueOf(rinsuit.getTotal());
			this.keyc = keywordType;
			this.hkey = keywordHkey;
			this.pidx = pidx;
			rno = ringid;
			rnm = ringName;
			this.opt = option;
		}
	}

}
