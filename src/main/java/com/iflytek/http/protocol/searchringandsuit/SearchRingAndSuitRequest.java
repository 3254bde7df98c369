/*
 * Builds the "searchring" request for a ring-and-suit search, with SearchRingAndSuitParser reading
 * the response. The constructors take the keyword, singer, song, search type, sid, hot flag and
 * word source. Setters then add the CR-only, vssid and log options before getPostContent packs a
 * JSON page request. With CR-only set and a non-empty caller in the app's account configuration,
 * the DIY-ring status and operator parameters are added as well.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

public class SearchRingAndSuitRequest extends BasePageRequest {
	/**
	 * Codes sent as "wordfrom" to say where the search word came from.
	 */
	public static final String WORDFROM_HOT = "1";
	public static final String WORDFROM_INPUT = "2";
	public static final String WORDFROM_LENOVO = "3";
	public static final String WORDFROM_LABEL = "4";
	
	/**
	 * Codes sent as "searchtype". Types 3 and 4 need a singer or a song name.
	 */
	public static final String SEARCHTYPE_TEXT = "1";
	public static final String SEARCHTYPE_YUYI = "2";
	public static final String SEARCHTYPE_ORIGINAL = "3";
    public static final String SEARCHTYPE_HUMMING = "4";
	
	public static final String SOURCETYPE_RING = "1";
	public static final String SOURCETYPE_SUIT = "2";
	
	private String mKeyWord;
	private String mSinger;
	private String mSong;
	private String mWordFrom = WORDFROM_INPUT;
	private String mSearchSid;
	private String mSearchType = SEARCHTYPE_TEXT;
	private boolean mIsHot;
	private boolean mOnlySearchCRRing = false;
	private String mVssid;
	private String mLog;

	/**
	 * searchKey must not be null. Both constructors assign every argument, so the field defaults
	 * for word source and search type are always replaced.
	 */
	public SearchRingAndSuitRequest(SearchKey searchKey, String searchType, String searchSid, boolean isHot, String wordFrom) {
		this._requestName = "searchring";
		this._requestTypeId = RequestTypeId.SEARCH_RING_AND_SUIT;
		
		mKeyWord = searchKey.keyword;
		mSinger = searchKey.singer;
		mSong = searchKey.song;
		mSearchType = searchType;
		mSearchSid = searchSid;
		mIsHot = isHot;
		mWordFrom = wordFrom;
	}
	
	public SearchRingAndSuitRequest(String keywod, String singer, String song, String searchType, String searchSid, boolean isHot, String wordFrom) {
		this._requestName = "searchring";
		this._requestTypeId = RequestTypeId.SEARCH_RING_AND_SUIT;
		
		mKeyWord = keywod;
		mSinger = singer;
		mSong = song;
		mSearchType = searchType;
		mSearchSid = searchSid;
		mIsHot = isHot;
		mWordFrom = wordFrom;
	}
	
	public void setIsOnlySearchCRRing(boolean isOnlySearchCRRing){
		mOnlySearchCRRing = isOnlySearchCRRing;
	}

	public void setVssid(String vssid) {
		mVssid = vssid;
	}

	public void setVlog(String log) {
		mLog = log;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		BaseRequestHandler handler = new BaseRequestHandlerHelper(this._requestName, new SearchRingAndSuitParser());
		return handler;
	}

	@Override
	public BaseResultParser getResultParser() {
		SearchRingAndSuitParser parser = new SearchRingAndSuitParser();
		return parser;
	}

	@Override
	public String getPostContent() {
		// An original or humming search with both singer and song blank yields an empty body
		// instead of a request.
		if ((SEARCHTYPE_ORIGINAL.equals(mSearchType) || SEARCHTYPE_HUMMING.equals(mSearchType))
				&& StringUtil.isEmptyOrWhiteBlack(mSinger) && StringUtil.isEmptyOrWhiteBlack(mSong)) {
			IFlytekLog.e("search_dev", "原生和哼唱搜索歌曲名和歌手名不能同时为空...");
			return "";
		}

		ProtocolParams params = new ProtocolParams();
		// The keyword is sent only when both singer and song are blank. For example, keyword
		// "rain" with singer "X" sends singer and song, but no keyword.
		if (StringUtil.isEmptyOrWhiteBlack(mSinger) && StringUtil.isEmptyOrWhiteBlack(mSong)) {
			params.addStringParam("keyword", mKeyWord);
		}
		params.addStringParam("singer", mSinger);
		params.addStringParam("song", mSong);
		params.addStringParam("wordfrom", mWordFrom);
		params.addStringParam("searchsid", mSearchSid);
		params.addStringParam("vssid", mVssid);
		params.addStringParam("searchtype", mSearchType);
		params.addStringParam("log", mLog);
		// The boolean is sent as "1" or "0".
		params.addStringParam("ishot", mIsHot ? "1" : "0");
		//推荐参数
		params.addStringParam("reclog", "1");
		
		//其他参数,如彩铃优化
		initParams(params);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		Integer iPageSize = null;
		// A blank page size stays null and is passed on as null. A blank page index becomes 0.
		if(!StringUtil.isEmptyOrWhiteBlack(this.getPageSize())){
			iPageSize = NumberUtil.parseInt(this.getPageSize());
		}
		
		int iPageIndex = 0;
		if(!StringUtil.isEmptyOrWhiteBlack(getPage())){
			iPageIndex = NumberUtil.parseInt(this.getPage());
		}
		
		return mProtocol.packJsonPageRequest(params, "qpm", getPageId(), iPageIndex, iPageSize);
	}
	
	/**
	 * 初始化其他参数
	 */
	private void initParams(ProtocolParams params) {
		// onlycr is added before any configuration check, so it is sent even when the app or the
		// account information is unavailable.
		if (mOnlySearchCRRing) {
			params.addStringParam("onlycr", "1");
		}
		App app = App.getInstance();
		if (null == app) {
			return;
		}
		// 彩铃优化
		ConfigInfo info = app.getConfig();
		if (null == info) {
			return;
		}
		AccountInfo accountInfo = info.getAccountInfo();
		if (null == accountInfo) {
			return;
		}
		String userId = accountInfo.getCaller();
		// isdiyring and opttype are added only when the account has a non-empty caller and CR-only
		// is set.
		if (!StringUtil.isNotEmpty(userId)) {
			return;
		}
		if (mOnlySearchCRRing) {
			params.addStringParam("isdiyring", info.getUserDiyRingStatus2());
			int operator = info.getOperator();
			// Operators 1, 2 and 3 map to the matching string. Any other value sends an empty
			// opttype.
			switch (operator) {
			case 1:
				params.addStringParam("opttype", "1");
				break;
			case 2:
				params.addStringParam("opttype", "2");
				break;
			case 3:
				params.addStringParam("opttype", "3");
				break;
			default:
				params.addStringParam("opttype", "");
				break;
			}
		}
	}
}
