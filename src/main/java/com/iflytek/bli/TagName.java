/*
 * Gathers the string names of XML elements and request fields as constants, so callers can name a
 * field by identifier instead of repeating the literal. XmlContentHandler compares incoming SAX
 * tag names against a subset of these values with equalsIgnoreCase, and it builds its XmlDoc nodes
 * under the same constants, so editing a value changes which tags that parser captures. Some
 * constants share a value with another constant. Several identifiers differ from the strings they
 * hold, so trace a name by its value.
 */
package com.iflytek.bli;

/**声明XML节点名称*/
public interface TagName {
	public static final String cmd = "cmd";
	/**
	 * When XmlContentHandler meets this tag it starts a new XmlDoc with it as the root, so it has
	 * to open before any other tag that handler captures.
	 */
	public static final String result = "result";
	public static final String puid = "puid";
	public static final String userinfo = "userinfo";
	/**
	 * Like sid, the userinfo, status, baseurl, ad, update, count, uid and fee names are matched by
	 * XmlContentHandler as direct children of result.
	 */
	public static final String sid = "sid";
	public static final String token = "token";
	public static final String status = "status";
	public static final String total = "total";
	/**
	 * Holds the same value as Count further down, so the two are interchangeable wherever strings
	 * are compared by value.
	 */
	public static final String count = "count";
	public static final String param = "param";
	public static final String request = "request";
	public static final String baseurl = "baseurl";
	/**
	 * The value is "qrybase", not the identifier spelled out, so search for the string when
	 * matching it to messages.
	 */
	public static final String querybase = "qrybase";
	public static final String updateinfo = "updateinfo";
	public static final String needupdate = "needupdate";
	public static final String downloadurl = "downloadurl";
	public static final String updateversion = "updateversion";
	public static final String base = "base";
	/**
	 * Same value as DownFrom below.
	 */
	public static final String downloadFrom = "downfrom";
	public static final String ringname = "ringname";
	public static final String ring = "ring";
	/**
	 * The value contains an uppercase U; because the handler compares case-insensitively, a tag
	 * written "dicturl" is still captured under this constant.
	 */
	public static final String dictURL = "dictUrl";
	/**
	 * Same value as Password further down.
	 */
	public static final String password = "password";
	/**
	 * The string is "contact", unrelated in spelling to the identifier.
	 */
	public static final String PhoneNumEmail = "contact";
	public static final String Uid = "uid";
	public static final String nettype = "nettype";
	public static final String QueryType = "querytype";
	public static final String ProtocolNo = "protocolno";
	public static final String Use = "use";
	public static final String IMEI = "imei";
	public static final String OperatorNo="operatorno";
	public static final String SearchType="searchtype";
	public static final String KeyWord="keyword";
	public static final String Start="start";
	public static final String Count="count";
	public static final String DownFrom="downfrom";
	public static final String AblumId="albumid";
	public static final String UString="ustring";
	public static final String Score="score";
	public static final String CommentContent="commentcontent";
	public static final String ResourceType="resourcetype";
	public static final String ResourceId="resourceid";
	public static final String Nickname="nickname";
	public static final String Figures="figures";
	public static final String SongName="songname";
	
	public static final String Duration="duration";
	public static final String Rcode="rcode";
	public static final String Cacheid="cacheid";
	public static final String DYMID="dymid";
	public static final String Ua="ua";
	public static final String id="id";
	
	public static final String desc="desc";
	
	public static final String freeType="freetype";
	public static final String ispreset="ispreset";
	
	/**
	 * XmlContentHandler matches name, desc, title and content wherever they appear in the
	 * document, and attaches them under the latest smscategory or sms node it has seen.
	 */
	public static final String name="name";
	public static final String evtid="evtid";
	
	public static final String Info="info";
	public static final String title="title";
	/**
	 * Differs from descinfo below only by case; XmlContentHandler tests descinfo with
	 * equalsIgnoreCase, so an element spelled either way goes to that one branch.
	 */
	public static final String descInfo="descInfo";

	public static final String hand26 = "hand26";
	public static final String hand9 = "hand9";
	/**
	 * The values "pinyin26" and "pinyin9" are longer than the identifiers.
	 */
	public static final String py26 = "pinyin26";
	public static final String py9 = "pinyin9";
	public static final String descinfo = "descinfo";
	
	public static final String sysmsg = "sysmsg";
	public static final String url = "url";
	public static final String register_type = "registertype";
	public static final String login_type = "logintype";
	
	/**
	 * These fields are declared without modifiers, yet every interface field is implicitly public
	 * static final, so this group down to parentid holds constants like the rest; the three fee
	 * names are matched as children of result.
	 */
	public String feeType = "feetype";
	public String feeUrl = "feeurl";
	public String feeDesc = "feedesc";
	
	/**
	 * sms and smscategory are the parents under which XmlContentHandler hangs the SMS child tags.
	 */
	public String sms = "sms";
	public String smscategory = "smscategory";
	public String content = "content";
	public String type = "type";
	
	public String isuncheck = "isuncheck";
	
	public String usetime = "usetime";
	public String usedapp = "usedapp";
	public String parentid = "parentid";
	public static final String osid = "osid";
	/**
	 * The value "apn" differs from the identifier.
	 */
	public static final String ap="apn";
	
	public static final String pgid = "pgid";
	public static final String pcnid = "pcnid";
	public static final String sync = "sync";
	public static final String textcontent = "textcontent";
	public static final String bgaudiourl = "bgaudiourl";
	public static final String audioUrl = "audiourl";
	public static final String picurl = "picurl";
	public static final String format = "format";
	/**
	 * categorytype, categoryid and haschild are matched by XmlContentHandler only as children of
	 * the most recent smscategory node.
	 */
	public static final String categorytype = "categorytype";
	public static final String categoryname = "categoryname";
	public static final String categoryid = "categoryid";
	public static final String srctype = "srctype";
	public static final String haschild = "haschild";
	public static final String typeid = "typeid";
	
	
	public static final String ObjType = "objtype";
	public static final String ObjId = "objid";
	public static final String ActId = "actid";
	public static final String starttime = "starttime";
	
	public static final String LoginName = "loginname";
	public static final String LoginPwd = "loginpwd";
	public static final String OprCode = "oprcode";
	public static final String RandomCode = "randomcode";
	
	public static final String SingerNo="singerno";
	public static final String OperType="opertype";
	public static final String SCENE="scene";
	public static final String MemberLevel="memberlevel";
	public static final String Sex="sex";
	public static final String SingerName="singername";
	public static final String UserId="userid";
	public static final String AppId="appid";
	
	public static final String LoginEmail="loginemail";
	public static final String Username="username";
	public static final String LoginCaller="logincaller";
	public static final String OldPassword="oldpassword";
	public static final String NewPassword="newpassword";
	public static final String ProvinceNo="provinceno";
	public static final String ChallageType="challagetype";
	public static final String acctype="acctype";
	
	public static final String CommentType="commenttype";
	public static final String replyuserid="replyuserid";
	
	public static final String Settype = "settype";
	public static final String MAC="mac";
	public static final String HelpNo="helpno";
	public static final String Pwd="pwd";
	public static final String EMail="email";
	/**
	 * Duplicates the value of password; either constant yields the same tag.
	 */
	public static final String Password="password";
	public static final String ChallengeHistoryId="challengehistoryid";
	public static final String CommentScore="commentscore";
	public static final String TopicId="topicid";
	public static final String RadioId="radioid";
	public static final String ChannelID="channelid";
	public static final String T="t";
	
	public static final String log="log";
	public static final String QueryId="queryid";
	
	public static final String BizId = "bizid";
	public static final String RingType="ringtype";
	public static final String AdvertisingNo="advertisingno";
	public static final String Aid="aid";
	
	public static final String Number="number";
	public static final String Endtime="endtime";

	public static final String anchorid="anchorid";
	/**
	 * The value "adviceinfo" does not follow the identifier's spelling.
	 */
	public static final String ClinetOpinionContent="adviceinfo";
	public static final String BindType="bindtype";
	
	public static final String ImgSizeType="imgsizetype";
	public static final String DymType="dymtype"; 
	
	public static final String From="from";
	
	public static final String Time = "time";
	
	/**
	 * Same value as cmd at the top; both name the same tag.
	 */
	public static final String Cmd = "cmd";
	
	public static final String Caller = "caller";
	
	public static final String ProtocolVer = "protocolver";
	
	public static final String Freetrial = "freetrial";
	
	public static final String Freeflow = "freeflow";
	
	public static final String pagesize = "pagesize";
	public static final String page = "page";
	
	public static final String SongId = "songid";
	
	public static final String adscontent = "adscontent";
	public static final String adstitle = "adstitle";
	
	public static final String ThemeId = "themeid";
	public static final String Version = "version";
	public static final String VersionNo = "versionno";
	
	public static final String account = "account";
	public static final String ACT = "act";
	public static final String ACC = "acc";
	
	public static final String APPCODE = "appcode";
	
	public static final String appType = "apptype";
	
	public static final String workid = "workid";
	
	public static final String IMSI = "imsi";
	
	public static final String os = "os";
	public static final String msgtype = "msgtype";
	
	/**
	 * The value is "objname", spelled differently from the identifier.
	 */
	public static final String ObjNama = "objname";
	
	public static final String lastPushInfoId = "lastpushinfoid";
	
	public static final String templateid = "templateid";
	public static final String templatename = "templatename";

}
