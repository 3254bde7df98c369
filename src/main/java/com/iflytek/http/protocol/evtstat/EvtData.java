/*
 * Builds analytics event records through static factories. Each factory creates an EvtData, copies
 * in the event type, object and ring ids and names and the operate type, sets a fixed object-type
 * code and a page id and name, then stamps TimeUtil.getCurrentYMDHms(). The short overloads ask
 * the AnalyseEventKuRingManager singleton for the current page id and name and delegate to the
 * full overload, while the other factories hardcode one page. The string constants list page ids,
 * page names, item and event types, and operate codes.
 */
package com.iflytek.http.protocol.evtstat;

import com.iflytek.ui.helper.AnalyseEventKuRingManager;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.TimeUtil;

/**
 * Every field is public and mutable, so a record can still be changed after a factory returns it.
 */
public class EvtData extends AnalyseEventManager.BaseEvtData {

	private static final long serialVersionUID = 1L;

	/**
	 * Item-type codes; no factory below sets the it field, so it must be assigned by hand.
	 */
	public static final String IT_TYPE_RING = "1";
	public static final String IT_TYPE_SUIT = "2";
	public static final String IT_TYPE_ALBUM = "3";

    /**
     * Event-category codes; the factories copy whatever evt string they receive without checking
     * it against these.
     */
    public static final String EVT_TYPE_RING = "1";
    public static final String EVT_TYPE_OTHER = "2";  
    
    /**
     * Page ids, each paired with the PAGE_X_NAME constant of the same page below; the factories
     * with a fixed page use matching pairs, for example 6 with 搜索TAB.
     */
    public static final String PAGE_KURING = "1"; //推荐
    public static final String PAGE_EXC="2";   //特色
    public static final String PAGE_TAORING ="3";   //淘铃
    public static final String PAGE_SEEKRING = "4";   //求铃
    public static final String PAGE_MYPAGE = "5";   //我的
    public static final String PAGE_SEARCH = "6";  //搜索
    public static final String PAGE_MSG = "7";  //消息
    public static final String PAGE_DIY="8";		//创作广场
    public static final String PAGE_SUIT="9";		//套装
    public static final String PAGE_TALENTS="10";	//达人
    public static final String PAGE_RANKTOP = "11"; //排行榜
    public static final String PAGE_CATEGORY = "12"; //分类   
    
    /**
     * Catch-all page id, outside the run of 1 to 12, paired with PAGE_OTHER_NAME.
     */
    public static final String PAGE_OTHER="99";		//其他
    
    /**
     * Ring operate codes in the 1xx range; the click codes 111 to 115 mirror the success codes
     * 102, 104, 105, 106 and 108 in that order.
     */
    public static final String OPERATE_TYPE_RING_CLICK_LISTEN = "101"; //点击试听
    public static final String OPERATE_TYPE_RING_SET_DIYCOLORRING_SUCCESS="102"; //设置彩铃成功
    public static final String OPERATE_TYPE_RING_CLICK_DOWNLOAD="103";	//铃音点击下载
    public static final String OPERATE_TYPE_RING_SET_PHONERING_SUCCESS="104"; //设置来电铃声成功
    public static final String OPERATE_TYPE_RING_SET_ALARM_SUCCESS="105";	//设置闹钟铃声成功
    public static final String OPERATE_TYPE_RING_SET_SMS_SUCCESS="106";	//设置短信铃声成功
    public static final String OPERATE_TYPE_RING_STORE_SUCCESS="107";		//收藏成功
    public static final String OPERATE_TYPE_RING_SET_OPTCOLORRING_SUCCESS="108";	//选铃成功
    public static final String OPERATE_TYPE_RING_OPEN_DIYRING_SUCCESS="109";		//开通DIY彩铃成功
    public static final String OPERATE_TYPE_RING_SET_CONTACTS_SUCCESS = "110";		//设置联系人铃声
    public static final String OPERATE_TYPE_RING_SET_DIYCOLORRING_CLICK="111";	//点击设置彩铃
    public static final String OPERATE_TYPE_RING_SET_PHONERING_CLICK="112";	//点击设置来电铃声
    public static final String OPERATE_TYPE_RING_SET_ALARM_CLICK="113";	//点击设置闹钟铃声
    public static final String OPERATE_TYPE_RING_SET_SMS_CLICK="114";	//点击设置短信铃声
    public static final String OPERATE_TYPE_RING_SET_OPTCOLORRING_CLICK="115";	//点击选铃
    public static final String OPERATE_TYPE_RING_SET_SUIT_ONESTEP_SUCCESS="116";//套装一键设置
    
    
    
    /**
     * Social actions use 3xx; this class defines no 4xx code.
     */
    public static final String OPERATE_TYPE_COMMENT_SUCCESS = "301"; //评论
    public static final String OPERATE_TYPE_LIKE_SUCCESS = "302";  //喜欢
    public static final String OPERATE_TYPE_PRESENTSONG_SUCCESS = "303";	  //转赠
    
    /**
     * 501 and 601 stand alone in their hundreds, and 7xx covers receive, open and show.
     */
    public static final String OPERATE_TYPE_GO_DETAIL = "501"; //详情
    public static final String OPERATE_TYPE_PLAY_VIDEO = "601";//播放视频
    
    public static final String OPERATE_TYPE_RECEIVE = "701";	//接收
    public static final String OPERATE_TYPE_OPEN = "702";	//打开
    public static final String OPERATE_TYPE_SHOW = "703";	//展示
    
    
    /**
     * Share codes in 2xx, one per target platform.
     */
    public static final String OPERATE_TYPE_SHARE_WEIXIN_FRIENDS = "201";	//分享到微信好友
    public static final String OPERATE_TYPE_SHARE_WEIXIN_CIRCEL = "202";		//分享到微信朋友圈
    public static final String OPERATE_TYPE_SHARE_QQ = "203";					//分享到QQ
    public static final String OPERATE_TYPE_SHARE_SINAWB = "204"; 		//分享到新浪微博
    public static final String OPERATE_TYPE_SHARE_TENCWB = "205"; 		//分享到腾讯微博
    public static final String OPERATE_TYPE_SHARE_RENREN = "206"; 		//分享到人人
    public static final String OPERATE_TYPE_SHARE_SMS = "207"; 			//分享到短信
    public static final String OPERATE_TYPE_SHARE_QZONE = "208"; 			//分享到QQ空间
    
    
    /**
     * Display names for the page ids above, written into pn. The fixed pages in
     * createCtgRingEvent, createPushInfoEvent, createSearchEvent and createCurRingEvent repeat
     * these literals instead of referencing them, so editing a constant here does not change those
     * events.
     */
    public static final String PAGE_KURING_NAME = "推荐TAB"; //推荐
    public static final String PAGE_EXC_NAME="特色TAB";   //特色
    public static final String PAGE_TAORING_NAME ="淘铃TAB";   //淘铃
    public static final String PAGE_SEEKRING_NAME = "求铃";   //求铃
    public static final String PAGE_MYPAGE_NAME = "我的TAB";   //我的
    public static final String PAGE_SEARCH_NAME = "搜索TAB";  //搜索
    public static final String PAGE_MSG_NAME = "消息";  //消息
    public static final String PAGE_DIY_NAME="创作广场TAB";		//创作广场
    public static final String PAGE_SUIT_NAME="套装TAB";		//套装
    public static final String PAGE_TALENTS_NAME="达人TAB";	//达人
    public static final String PAGE_RANKTOP_NAME = "排行TAB"; //排行榜
    public static final String PAGE_CATEGORY_NAME = "分类TAB"; //分类      
    public static final String PAGE_OTHER_NAME="其他";		//其他
    
    
    
    
    /**
     * Every factory sets evt, pid, pn, oid, on, rid, rn, ot, opt and time.
     */
    public String evt; // 事件类别：evt
    public String pid; // 页面ID：pid
    public String pn; // 页面名字：pn
    public String oid; // 对象ID：oid
    public String on; // 对象名称：on
    public String rid; // 铃音ID：rid
    public String rn; // 铃音名称：rn
    public String time; // 时间：time

    /**
     * No factory here sets sid, ot's siblings id and it, or pno; they stay null unless assigned
     * directly.
     */
    public String sid; // sid
    public String ot; // 对象类型：ot
    public String opt; // 操作类型：opt
    public String id; // id
    public String it; // 项目类型：it
    public String pno; // 位置: pno

    /**
     * Uses object type 31 and fixes the page to 3 and 淘铃TAB, the same values as PAGE_TAORING and
     * its name, whatever page is current.
     */
    public static EvtData createCtgRingEvent(String evt, String oid, String on, String rid,
            String rn, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
        data.oid = oid;
        data.on = on;
        data.rid = rid;
        data.rn = rn;
        data.opt = operateType;
        data.ot = "31";
        data.pid = "3";
        data.pn = "淘铃TAB";
        data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }
    
    /**
     * Full form behind the short overload below: object type 6, with the page id and name taken
     * exactly as given, nulls included.
     */
    public static EvtData createVideoAlbumEvent(String evt, String pid, String pn, String oid, String on, String rid,
            String rn, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
        data.oid = oid;
        data.on = on;
        data.rid = rid;
        data.rn = rn;
        data.opt = operateType;
        data.ot = "6";
        data.pid = pid;
        data.pn = pn;
        data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }
    
    /**
     * Reads the current page from AnalyseEventKuRingManager at call time, so the record holds
     * whatever page the manager has at that moment.
     */
    public static EvtData createVideoAlbumEvent(String evt, String oid, String on, String rid,
            String rn, String operateType) {
    	String pid = AnalyseEventKuRingManager.getInstance().getCurPageId();
        String pn = AnalyseEventKuRingManager.getInstance().getCurPageName();
        return createVideoAlbumEvent(evt, pid, pn, oid, on, rid, rn, operateType);
    }
    
    /**
     * Same as the video album factory except that the object type is 7.
     */
    public static EvtData createPicAlbumEvent(String evt, String pid, String pn, String oid, String on, String rid,
            String rn, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
        data.oid = oid;
        data.on = on;
        data.rid = rid;
        data.rn = rn;
        data.opt = operateType;
        data.ot = "7";
        data.pid = pid;
        data.pn = pn;
        data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }
    
    /**
     * Same page lookup as the other short overloads, then delegates with object type 7.
     */
    public static EvtData createPicAlbumEvent(String evt, String oid, String on, String rid,
    		String rn, String operateType) {
    	String pid = AnalyseEventKuRingManager.getInstance().getCurPageId();
    	String pn = AnalyseEventKuRingManager.getInstance().getCurPageName();
    	return createPicAlbumEvent(evt, pid, pn, oid, on, rid, rn, operateType);
    }
    
    /**
     * Full form with object type 8 and the page taken as given.
     */
    public static EvtData createSuitEvent(String evt, String pid, String pn, String oid, String on, String rid,
            String rn, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
        data.oid = oid;
        data.on = on;
        data.rid = rid;
        data.rn = rn;
        data.opt = operateType;
        data.ot = "8";
        data.pid = pid;
        data.pn = pn;
        data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }
    
    /**
     * Looks up the current page, then delegates to the object-type 8 form.
     */
    public static EvtData createSuitEvent(String evt, String oid, String on, String rid,
    		String rn, String operateType) {
    	String pid = AnalyseEventKuRingManager.getInstance().getCurPageId();
    	String pn = AnalyseEventKuRingManager.getInstance().getCurPageName();
    	return createSuitEvent(evt, pid, pn, oid, on, rid, rn, operateType);
    }
    
    /**
     * Looks up the current page, then delegates to the object-type 9 form declared just below.
     */
    public static EvtData createSingleRingEvent(String evt, String oid, String on, String rid,
    		String rn, String operateType) {
    	String pid = AnalyseEventKuRingManager.getInstance().getCurPageId();
    	String pn = AnalyseEventKuRingManager.getInstance().getCurPageName();
    	return createSingleRingEvent(evt, pid, pn, oid, on, rid, rn, operateType);
    }
    
    /**
     * Object type 9, with the page taken as given.
     */
    public static EvtData createSingleRingEvent(String evt, String pid, String pn, String oid, String on, String rid,
            String rn, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
        data.oid = oid;
        data.on = on;
        data.rid = rid;
        data.rn = rn;
        data.opt = operateType;
        data.ot = "9";
        data.pid = pid;
        data.pn = pn;
        data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }

    /**
     * Looks up the current page for the object-type 41 form.
     */
    public static EvtData createActEvent(String evt, String oid, String on, String rid,
    		String rn, String operateType) {
    	String pid = AnalyseEventKuRingManager.getInstance().getCurPageId();
    	String pn = AnalyseEventKuRingManager.getInstance().getCurPageName();
    	return createActEvent(evt, pid, pn, oid, on, rid, rn, operateType);
    }
    
    /**
     * Object type 41, with the page taken as given.
     */
    public static EvtData createActEvent(String evt, String pid, String pn, String oid, String on, String rid,
            String rn, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
        data.oid = oid;
        data.on = on;
        data.rid = rid;
        data.rn = rn;
        data.opt = operateType;
        data.ot = "41";
        data.pid = pid;
        data.pn = pn;
        data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }
    
    /**
     * Looks up the current page for the object-type 51 form.
     */
    public static EvtData createExclusivePageEvent(String evt, String oid, String on, String rid,
    		String rn, String operateType) {
    	String pid = AnalyseEventKuRingManager.getInstance().getCurPageId();
    	String pn = AnalyseEventKuRingManager.getInstance().getCurPageName();
    	return createExclusivePageEvent(evt, pid, pn, oid, on, rid, rn, operateType);
    }

    /**
     * Object type 51, with the page taken as given.
     */
    public static EvtData createExclusivePageEvent(String evt, String pid, String pn, String oid, String on, String rid,
            String rn, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
        data.oid = oid;
        data.on = on;
        data.rid = rid;
        data.rn = rn;
        data.opt = operateType;
        data.ot = "51";
        data.pid = pid;
        data.pn = pn;
        data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }
    
    /**
     * Looks up the current page for the object-type 5 form; this 5 is an object type, unrelated to
     * the page id 5 that createCurRingEvent fixes.
     */
    public static EvtData createAskRingEvent(String evt, String oid, String on, String rid,
    		String rn, String operateType) {
    	String pid = AnalyseEventKuRingManager.getInstance().getCurPageId();
    	String pn = AnalyseEventKuRingManager.getInstance().getCurPageName();
    	return createAskRingEvent(evt, pid, pn, oid, on, rid, rn, operateType);
    }
    
    /**
     * Object type 5, with the page taken as given.
     */
    public static EvtData createAskRingEvent(String evt, String pid, String pn, String oid, String on, String rid,
            String rn, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
        data.oid = oid;
        data.on = on;
        data.rid = rid;
        data.rn = rn;
        data.opt = operateType;
        data.ot = "5";
        data.pid = pid;
        data.pn = pn;
        data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }
    
    /**
     * Object type 71 with the page fixed to 7 and 消息, the PAGE_MSG pair; there is no page lookup,
     * so the page is the same wherever it is called.
     */
    public static EvtData createPushInfoEvent(String evt, String oid, String on, String rid,
            String rn, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
        data.oid = oid;
        data.on = on;
        data.rid = rid;
        data.rn = rn;
        data.opt = operateType;
        data.ot = "71";
        data.pid = "7";
        data.pn = "消息";
        data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }
    
    
    /**
     * Besides createEvent, the only factory that takes the object type from the caller, and ot
     * comes first, before evt. The page is fixed to 6 and 搜索TAB.
     */
    public static EvtData createSearchEvent(String ot, String evt, String oid, String on, String rid,
            String rn, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
        data.oid = oid;
        data.on = on;
        data.rid = rid;
        data.rn = rn;
        data.opt = operateType; 
        data.ot = ot;
        data.pid = "6";
        data.pn = "搜索TAB";
        data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }
    
    /**
     * Object type 91 with the page fixed to 5 and 我的TAB, the PAGE_MYPAGE pair, with no lookup.
     */
    public static EvtData createCurRingEvent(String evt, String oid, String on, String rid,
            String rn, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
        data.oid = oid;
        data.on = on;
        data.rid = rid;
        data.rn = rn;
        data.opt = operateType;
        data.ot = "91";
        data.pid = "5";
        data.pn = "我的TAB";
        data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }
    
    /**
     * Looks up the current page for the object-type 81 form.
     */
    public static EvtData createRingDetailRecomRingEvent(String evt, String oid, String on, String rid,
    		String rn, String operateType) {
    	String pid = AnalyseEventKuRingManager.getInstance().getCurPageId();
    	String pn = AnalyseEventKuRingManager.getInstance().getCurPageName();
    	return createRingDetailRecomRingEvent(evt, pid, pn, oid, on, rid, rn, operateType);
    }
    
    
    /**
     * Object type 81, with the page taken as given.
     */
    public static EvtData createRingDetailRecomRingEvent(String evt, String pid, String pn, String oid, String on, String rid,
            String rn, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
        data.oid = oid;
        data.on = on;
        data.rid = rid;
        data.rn = rn;
        data.opt = operateType;
        data.ot = "81";
        data.pid = pid;
        data.pn = pn;
        data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }
    
    /**
     * General form: the caller supplies every field, including ot, which comes just before
     * operateType; only the time is filled in here.
     */
    public static EvtData createEvent(String evt, String pid, String pn, String oid, String on, String rid,
            String rn, String ot, String operateType) {
        EvtData data = new EvtData();
        data.evt = evt;
		data.pid = pid;
		data.pn = pn;
		data.oid = oid;
		data.on = on;
		data.rid = rid;
		data.rn = rn;
		data.ot = ot;
		data.opt = operateType;
		data.time = TimeUtil.getCurrentYMDHms();
        return data;
    }
    
}
