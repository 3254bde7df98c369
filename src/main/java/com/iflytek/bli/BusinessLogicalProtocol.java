package com.iflytek.bli;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.QueryDymListRequest;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.VersionHelper;
import com.iflytek.voiceshow.R;
import com.iflytek.xml.pack.XmlDoc;
import com.iflytek.xml.pack.XmlElement;
import com.iflytek.xml.pack.XmlPackHelper;
import com.iflytek.xml.pack.XmlPacker;
import com.iflytek.xml.pack.XmlParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusinessLogicalProtocol {
	
	public static final String RootCategory = "1000";
	private BliCommute mConnection;
	private String IMSI;
	private String IMEI;
	private String OSID;   //Android
	private String UserAgent;   //MANUFACTURER|MODEL|PRODUCT|ANDROID<release>
	private String APN;
	private String APPID;
	private String VersionName;
	private String mProtocolVer;
	private String sModel;
	
	public BusinessLogicalProtocol(){
		mConnection=new BliCommute();
	}

	
	/**
	 * Returns a result only when the server status is "success" (case-insensitive). An empty
	 * reply, an unparsable reply, a missing status and any other status all return null, so result
	 * is never false in a returned object.
	 */
	public LoginResult login(String sUserName,String sPassword)  throws IOException{
		LoginResult lr=null;
		ProtocolParams param=new ProtocolParams();
		param.addStringParam("username", sUserName);
		param.addStringParam("password", sPassword);
		String sRequst=packRequest(ProtocolCmdType.login,param);
		String sResult=mConnection.post(BliUrlConstant.getBaseURL(), sRequst,null,null);
		if (sResult==null||sResult.length()==0)
			return null;
		HashMap<String, String> mapValues=parseResult(sResult);
		if (mapValues==null)
			return null;
		String sStatus=mapValues.get("status");
		if (sStatus==null||sStatus.length()==0)
		return null;
		
		if (sStatus.equalsIgnoreCase("success")) {
			lr=new LoginResult();
			lr.result = true;
			lr.sDescinfo = mapValues.get("descinfo");
			lr.SID=mapValues.get("sid");
		}
		return lr;
	}
	
	/**
	 * 登录返回值类
	 *
	 */
	public class LoginResult{
		public boolean result;
		public String sDescinfo;
		public String SID;
	}

	/**
	 * Unlike login, a non-success status still returns a RegisterResult with bRet false and the
	 * server's descinfo. Null means no usable reply. The user name is sent as both username and
	 * nickname.
	 */
	public RegisterResult register(String sUserName,String sPassword,String sEMail) throws IOException{
		RegisterResult rr=null;
		ProtocolParams param=new ProtocolParams();
		param.addStringParam("username", sUserName);
		param.addStringParam("password", sPassword);
		param.addStringParam("nickname", sUserName);
		param.addStringParam("email", sEMail);
		String sRequst=packRequest(ProtocolCmdType.register,param);
		String sResult=mConnection.post(BliUrlConstant.getBaseURL(), sRequst,null,null);
		if (sResult==null||sResult.length()==0)
			return null;
		HashMap<String, String> mapValues=parseResult(sResult);
		if (mapValues==null)
			return null;
		String sStatus=mapValues.get("status");
		if (sStatus==null||sStatus.length()==0)
		return null;
		rr=new RegisterResult();
		rr.bRet=sStatus.equalsIgnoreCase("success") ? true : false;
		rr.sDesc= mapValues.get("descinfo");
		
		return rr;
	}
	
	/**
	 * 注册返回值类
	 *
	 */
	public class RegisterResult{
		public boolean bRet;
		public String sDesc;
	}
	
	/**
	 * Fills the caller's runCfg only when status is "success". On any other outcome it returns
	 * false and leaves runCfg untouched.
	 */
	public boolean getRunConfig(BlcRunConfig runCfg) throws IOException{
		ProtocolParams param=new ProtocolParams();
		param.addStringParam("downfrom", ApplicationConfig.getInstance().getDownloadFromId());
		String sRequst=packRequest(ProtocolCmdType.config,param);
		String sResult=mConnection.post(BliUrlConstant.getBaseURL(), sRequst,null,null);
		if (sResult==null||sResult.equals(""))
			return false;
		HashMap<String, String> mapValues=parseResult(sResult);
		if (mapValues==null)
			return false;
		String sStatus=mapValues.get("status");
		if (sStatus==null||sStatus.equals(""))
		return false;
		boolean bRet= sStatus.equalsIgnoreCase("success") ? true : false;
		if (bRet){
			runCfg.BaseURL=BliUrlConstant.getBaseURL();
			runCfg.UserInfo=mapValues.get("userinfo");
			runCfg.AdsTitle=mapValues.get("adstitle");
			runCfg.AdsContent=mapValues.get("adscontent");
			runCfg.SysMessage=mapValues.get("sysmsg");
			runCfg.SID=mapValues.get("sid");
			// An empty sid is stored as null, so callers only need a null check for "no session".
			if (runCfg.SID!=null&&runCfg.SID.length()==0)
				runCfg.SID=null;
			runCfg.UID=mapValues.get("uid");
			runCfg.UpdateVersionInfo.updateType=getUpdateType(mapValues.get("needupdate"));
			// Update text, version and download address are copied only when an update is offered.
			// Otherwise they keep whatever runCfg already held.
			if (runCfg.UpdateVersionInfo.updateType!=UpdateType.noNeed){
				runCfg.UpdateVersionInfo.sUpdateInfo=mapValues.get("updateinfo");
				runCfg.UpdateVersionInfo.sUpdateVersion=mapValues.get("updateversion");
				runCfg.UpdateVersionInfo.sDownloadUrl=mapValues.get("downloadurl");
			}
			return true;
		}
		return false;
	}
	
	//检查版本的返回
	public CheckVersionResult checkVersion() throws IOException{
		CheckVersionResult cvr=null;
		ProtocolParams param=new ProtocolParams();
		String sRequst=packRequest(ProtocolCmdType.version,param);
		String sResult=mConnection.post(BliUrlConstant.getBaseURL(), sRequst,null,null);
		HashMap<String, String> mapValues=parseResult(sResult);
		if (mapValues!=null){
			cvr=new CheckVersionResult();
			cvr.updateType=getUpdateType(mapValues.get("needupdate"));
			if (UpdateType.noNeed!=cvr.updateType){
				cvr.sUpdateInfo=mapValues.get("updateinfo");
				cvr.sUpdateVersion=mapValues.get("updateversion");
				cvr.sDownloadUrl=mapValues.get("downloadurl");
			}
		}
		return cvr;
	}
	
	//检查版本的返回结果
	public static class CheckVersionResult{
		public UpdateType updateType;   //更新类型
		public String sUpdateInfo;     //更新信息
		public String sUpdateVersion;  //更新版本
		public String sDownloadUrl;    //下载地址
	}
	
	public enum UpdateType {
		noNeed,
		recommend,
		force
	}
	
	/**
	 * Maps the server's needupdate code: "1" is recommend, "2" is force. Null and every other
	 * value mean noNeed.
	 */
	private UpdateType getUpdateType(String neddUpdate){
		UpdateType ut=null;
		if (neddUpdate==null)
			ut=UpdateType.noNeed;
		else if (neddUpdate.equals("1"))
			ut=UpdateType.recommend;
		else if (neddUpdate.equals("2"))
			ut=UpdateType.force;
		else
			ut=UpdateType.noNeed;
		return ut;
	}
		
	/**
	 * The log is sent as one pipe-separated line: "sendsms|start|end|record|call". For example,
	 * "sendsms|100|200|5|30". Returns true only for a "success" status.
	 */
	public boolean updateUserLog(CallLog log) throws IOException{
		ProtocolParams param=new ProtocolParams();
		String sLog= "sendsms|"+log.getStartTime()+"|"+log.getEndTime()+"|"
				+log.getRecordTime()+"|"+log.GetCallTime();
		param.addStringParam("log", sLog);
		String sRequst=packRequest(ProtocolCmdType.UseLog,param);
		String sResult=mConnection.post(BliUrlConstant.getBaseURL(), sRequst,null,null);
		
		if (sResult==null||sResult.equals(""))
			return false;
		HashMap<String, String> mapValues=parseResult(sResult);
		if (mapValues==null)
			return false;
		String sStatus=mapValues.get("status");
		if (sStatus==null||sStatus.equals(""))
			return false;
		boolean bRet= sStatus.equalsIgnoreCase("success") ? true : false;
		if (bRet)
			return true;
		else
			return false;
	}
	
	/**
	 * 上传错误日志
	 * @param sCreatTime
	 * @param sErrorCode
	 * @param sErrorDetails
	 * @param topActivity
	 * @return
	 * @throws IOException
	 */
	public boolean uploadErrorLog(String sCreatTime,String sErrorCode,String sErrorDetails,String topActivity) throws IOException{
		ProtocolParams param=new ProtocolParams();
		String sLog= "<![CDATA[sendsms|"+sCreatTime+"|"+sErrorCode+"|"+sErrorDetails+"]]>";
		param.addStringParam("log", sLog);
		String sRequst=packRequest(ProtocolCmdType.errorLog,param);
		String sResult=mConnection.post(BliUrlConstant.getBaseURL(), sRequst,null,null);
		
		if (sResult==null||sResult.equals(""))
			return false;
		HashMap<String, String> mapValues=parseResult(sResult);
		if (mapValues==null)
			return false;
		String sStatus=mapValues.get("status");
		if (sStatus==null||sStatus.equals(""))
			return false;
		boolean bRet= sStatus.equalsIgnoreCase("success") ? true : false;
		if (bRet)
			return true;
		else
			return false;
	}
	
	//用户意见反馈返回值
	public class FeedBackResult{
		public boolean bResult;
		public String sDesc;
	}
	
	/**
	 * A non-success status still returns a FeedBackResult with bResult false. Null means the reply
	 * was empty, unparsable or had no status.
	 */
	public FeedBackResult feedBack(String sInfo) throws IOException{
		FeedBackResult fbr=null;
		ProtocolParams param=new ProtocolParams();
		param.addStringParam("info", sInfo);
		String sRequst=packRequest(ProtocolCmdType.FeedBack,param);
		String sResult=mConnection.post(BliUrlConstant.getBaseURL(), sRequst,null,null);
		
		if (sResult==null||sResult.equals(""))
			return null;
		HashMap<String, String> mapValues=parseResult(sResult);
		if (mapValues==null)
			return null;
		String sStatus=mapValues.get("status");
		if (sStatus==null||sStatus.equals(""))
			return null;
		boolean bRet= sStatus.equalsIgnoreCase("success") ? true : false;
		fbr=new FeedBackResult();
		fbr.bResult=bRet;
		fbr.sDesc=mapValues.get("descinfo");
		return fbr;
	}
	
	//信息订购的返回值
	public static class FeeInfo{
		public boolean bResult;
		public String sDesc;
		
		public String sFeeUrl;
		public String sFeeType;
		public String sFeeDesc;
	}
	
	/**
	 * The fee fields are copied whatever the status is, so on failure they may be null. Check
	 * bResult before using them.
	 */
	public FeeInfo getFeeInfo() throws IOException{
		FeeInfo fi=null;
		ProtocolParams param=new ProtocolParams();
		String sRequst=packRequest(ProtocolCmdType.getfeeInfo,param);
		String sResult=mConnection.post(BliUrlConstant.getBaseURL(), sRequst,null,null);
		
		if (sResult==null||sResult.equals(""))
			return null;
		HashMap<String, String> mapValues=parseResult(sResult);
		if (mapValues==null)
			return null;
		String sStatus=mapValues.get("status");
		if (sStatus==null||sStatus.equals(""))
			return null;
		boolean bRet= sStatus.equalsIgnoreCase("success") ? true : false;
		fi=new FeeInfo();
		fi.bResult=bRet;
		fi.sDesc=mapValues.get("descinfo");
		fi.sFeeUrl=mapValues.get("feeurl");
		fi.sFeeType=mapValues.get("feetype");
		fi.sFeeDesc=mapValues.get("feedesc");
		return fi;
	}
	
	/**
	 * Returns null for null or empty input, or when parsing throws. Callers treat null as failure.
	 * An empty map means the document parsed but the root had no children.
	 */
	private HashMap<String, String> parseResult(String sResult){
		if (sResult==null||sResult.equals(""))
			return null;
		
		HashMap<String, String> mapValues=new HashMap<String, String>();
		try {
			XmlDoc doc=XmlParser.parse(sResult);
			XmlElement element=doc.getRoot();
			LinkedHashMap<String, List<XmlElement>> mapElements=element.getSubElements();
			parseResult("",mapValues,mapElements);
		} catch (Exception e) {
			return null;
		}
		
		return mapValues;
	}
	/**
	 * Flattens the parsed XML tree into one flat map of key to text, joining tag names along the
	 * path. Leaf tags are named by their path alone when the tag occurs once under its parent. A
	 * repeated leaf tag gets its position appended, so two <tag> leaves become "tag0" and "tag1".
	 * An element with children always gets its position appended before recursing, even when it
	 * occurs only once. For example,
	 * <status>success</status><items><item><name>a</name></item><item><name>b</name></item></items>
	 * gives "status", "items0item0name" = a and "items0item1name" = b.
	 */
	private void parseResult(String sParentName,HashMap<String, String> mapValues,LinkedHashMap<String, List<XmlElement>> mapElements){
		Iterator<?> iterator=mapElements.entrySet().iterator();
		for (int i=0;i<mapElements.size();i++){
			@SuppressWarnings("unchecked")
			Map.Entry<String, List<XmlElement>> entry=(Map.Entry<String, List<XmlElement>>) iterator.next();
			LinkedHashMap<String, List<XmlElement>> mapSubElements=null;
			// Checking for children element by element lets one list mix leaf and nested siblings
			// under the same tag name. Each sibling is named by its own index j.
			for(int j=0;j<entry.getValue().size();j++){
			   	mapSubElements=entry.getValue().get(j).getSubElements();
				// A childless element stores its text. With a single occurrence the key has no
				// index, so "status" and "sid" can be read directly by the callers above.
				if (mapSubElements==null||mapSubElements.size()==0){
					if (1==entry.getValue().size())
						mapValues.put(sParentName+entry.getKey(), entry.getValue().get(j).getValue());
					else
						mapValues.put(sParentName+entry.getKey()+j, entry.getValue().get(j).getValue());
				}
				else {
					// The index is appended to the parent key before descending. Without it,
					// children of repeated elements would overwrite each other in the flat map.
					String sKey=sParentName+entry.getKey();
					parseResult(sKey+j, mapValues, mapSubElements);
				}
			}
		}
	}
	
	/**
	 * Builds the standard XML request: request/cmd, then request/base with device and account
	 * fields, then request/param. Any exception is swallowed and null is returned, so callers must
	 * treat null as "could not build". Unlike the overloads below, params must be non-null, or the
	 * request comes back null.
	 */
	public String packRequest(ProtocolCmdType cmd, ProtocolParams params){
		String sRequst=null;
		try {
			XmlDoc doc=new XmlDoc();
			XmlElement rootNode=doc.addRoot("request");
			// With a null cmd the cmd element is left out entirely.
			if (cmd!=null)
				rootNode.addSubElement("cmd").setValue(cmd.toString());
			XmlElement baseNode=rootNode.addSubElement("base");
			baseNode.addSubElement("appid").setValue(ApplicationConfig.getInstance().getAppid());
			baseNode.addSubElement("uid").setValue(ApplicationConfig.getInstance().getUid());
			baseNode.addSubElement("imsi").setValue(ApplicationConfig.getInstance().getIMSI());
			baseNode.addSubElement("imei").setValue(ApplicationConfig.getInstance().getIMEI());
			baseNode.addSubElement("sid").setValue(ApplicationConfig.getInstance().getSid());
			baseNode.addSubElement("caller").setValue(ApplicationConfig.getInstance().getInfCaller());
			baseNode.addSubElement("apn").setValue(ApplicationConfig.getInstance().getApn());
			baseNode.addSubElement("nettype").setValue(ApplicationConfig.getInstance().getNetworkType());
			baseNode.addSubElement("protocolver").setValue(ApplicationConfig.getInstance().getProtocolver());
			baseNode.addSubElement("osid").setValue(ApplicationConfig.getInstance().getOSID());
			
			//用户Agent中的特殊字符需要用CDATA进行转移，否则xml无法解析
			baseNode.addSubElement("ua").setValue("<![CDATA["+ApplicationConfig.getInstance().getUserAgent()+"]]>");
			baseNode.addSubElement("version").setValue(ApplicationConfig.getInstance().getVersion());
			baseNode.addSubElement("userid").setValue(ApplicationConfig.getInstance().getUserid());
			baseNode.addSubElement("mac").setValue(MyApplication.getInstance().getMacAddr());
			baseNode.addSubElement("appcode").setValue(ApplicationConfig.getInstance().getAppCode());
			
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			// The acc and act elements are always added here, with a null value when there is no
			// account info. The XmlPackHelper builders below add them only when account info
			// exists.
			baseNode.addSubElement("acc").setValue(ai == null ? null : ai.mAccount);
			baseNode.addSubElement("act").setValue(ai == null ? null : ai.mAccType);
			
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			// The push ids are sent only when cached push account info exists.
			if (baiduuserinfo != null) {
				baseNode.addSubElement("puid").setValue(baiduuserinfo.mBaiduUserID);
				baseNode.addSubElement("pcnid").setValue(baiduuserinfo.mBaiduChannelID);
			}
			
			XmlElement paramNode=rootNode.addSubElement("param");
			ArrayList<ProtocolParams.ProtocolParam> lstParams=params.getParams();
			String Value=null;
			for (int i=0;i<lstParams.size();i++){
				Value=lstParams.get(i).Value;
				paramNode.addSubElement(lstParams.get(i).Name).setValue(Value);
			}
			sRequst=XmlPacker.pack(doc);
		} catch (Exception e) {
		}
		return sRequst;
	}
	
	/**
	 * Same layout as the cmd variant but with no cmd element. A null params still produces an
	 * empty param element.
	 */
	public String packRequest( ProtocolParams params){
		String sRequst=null;
		try {
			XmlDoc doc=new XmlDoc();
			XmlElement rootNode=doc.addRoot("request");
			XmlElement baseNode=rootNode.addSubElement("base");
			baseNode.addSubElement("appid").setValue(ApplicationConfig.getInstance().getAppid());
			baseNode.addSubElement("uid").setValue(ApplicationConfig.getInstance().getUid());
			baseNode.addSubElement("imsi").setValue(ApplicationConfig.getInstance().getIMSI());
			baseNode.addSubElement("imei").setValue(ApplicationConfig.getInstance().getIMEI());
			baseNode.addSubElement("sid").setValue(ApplicationConfig.getInstance().getSid());
			baseNode.addSubElement("caller").setValue(ApplicationConfig.getInstance().getInfCaller());
			baseNode.addSubElement("apn").setValue(ApplicationConfig.getInstance().getApn());
			baseNode.addSubElement("nettype").setValue(ApplicationConfig.getInstance().getNetworkType());
			baseNode.addSubElement("protocolver").setValue(ApplicationConfig.getInstance().getProtocolver());
			baseNode.addSubElement("osid").setValue(ApplicationConfig.getInstance().getOSID());
			
			
			//用户Agent中的特殊字符需要用CDATA进行转移，否则xml无法解析
			baseNode.addSubElement("ua").setValue("<![CDATA["+ApplicationConfig.getInstance().getUserAgent()+"]]>");
			baseNode.addSubElement("version").setValue(ApplicationConfig.getInstance().getVersion());
			baseNode.addSubElement("userid").setValue(ApplicationConfig.getInstance().getUserid());
			baseNode.addSubElement("mac").setValue(MyApplication.getInstance().getMacAddr());
			baseNode.addSubElement("appcode").setValue(ApplicationConfig.getInstance().getAppCode());
			
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			baseNode.addSubElement("acc").setValue(ai == null ? null : ai.mAccount);
			baseNode.addSubElement("act").setValue(ai == null ? null : ai.mAccType);
			
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				baseNode.addSubElement("puid").setValue(baiduuserinfo.mBaiduUserID);
				baseNode.addSubElement("pcnid").setValue(baiduuserinfo.mBaiduChannelID);
			}
			
			XmlElement paramNode=rootNode.addSubElement("param");
			if (params!=null) {
				ArrayList<ProtocolParams.ProtocolParam> lstParams=params.getParams();
				String Value=null;
				for (int i=0;i<lstParams.size();i++){
					Value=lstParams.get(i).Value;
					paramNode.addSubElement(lstParams.get(i).Name).setValue(Value);
				}
			}
			sRequst=XmlPacker.pack(doc);
		} 
		catch (Exception e) {
		}
		return sRequst;
	}
	
	/**
	 * Entries from addBaseParams are appended inside base, after the standard fields.
	 * addBaseParams must be non-null; otherwise the exception is swallowed and null is returned.
	 */
	public String packRequest( ProtocolParams params,ProtocolParams addBaseParams){
		String sRequst=null;
		try {
			XmlDoc doc=new XmlDoc();
			XmlElement rootNode=doc.addRoot("request");
			XmlElement baseNode=rootNode.addSubElement("base");
			baseNode.addSubElement("appid").setValue(ApplicationConfig.getInstance().getAppid());
			baseNode.addSubElement("uid").setValue(ApplicationConfig.getInstance().getUid());
			baseNode.addSubElement("imsi").setValue(ApplicationConfig.getInstance().getIMSI());
			baseNode.addSubElement("imei").setValue(ApplicationConfig.getInstance().getIMEI());
			baseNode.addSubElement("sid").setValue(ApplicationConfig.getInstance().getSid());
			baseNode.addSubElement("caller").setValue(ApplicationConfig.getInstance().getInfCaller());
			baseNode.addSubElement("apn").setValue(ApplicationConfig.getInstance().getApn());
			baseNode.addSubElement("nettype").setValue(ApplicationConfig.getInstance().getNetworkType());
			baseNode.addSubElement("protocolver").setValue(ApplicationConfig.getInstance().getProtocolver());
			baseNode.addSubElement("osid").setValue(ApplicationConfig.getInstance().getOSID());
			
			
			//用户Agent中的特殊字符需要用CDATA进行转移，否则xml无法解析
			baseNode.addSubElement("ua").setValue("<![CDATA["+ApplicationConfig.getInstance().getUserAgent()+"]]>");
			baseNode.addSubElement("version").setValue(ApplicationConfig.getInstance().getVersion());
			baseNode.addSubElement("userid").setValue(ApplicationConfig.getInstance().getUserid());
			baseNode.addSubElement("mac").setValue(MyApplication.getInstance().getMacAddr());
			baseNode.addSubElement("appcode").setValue(ApplicationConfig.getInstance().getAppCode());
			
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			baseNode.addSubElement("acc").setValue(ai == null ? null : ai.mAccount);
			baseNode.addSubElement("act").setValue(ai == null ? null : ai.mAccType);
			
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				baseNode.addSubElement("puid").setValue(baiduuserinfo.mBaiduUserID);
				baseNode.addSubElement("pcnid").setValue(baiduuserinfo.mBaiduChannelID);
			}
			
			ArrayList<ProtocolParams.ProtocolParam> lstTwoParams = addBaseParams.getParams();
			for (int j = 0; j < lstTwoParams.size(); j++) {
				baseNode.addSubElement(lstTwoParams.get(j).Name).setValue(lstTwoParams.get(j).Value);
			}
			
			XmlElement paramNode=rootNode.addSubElement("param");
			if (params!=null) {
				ArrayList<ProtocolParams.ProtocolParam> lstParams=params.getParams();
				String Value=null;
				for (int i=0;i<lstParams.size();i++){
					Value=lstParams.get(i).Value;
					paramNode.addSubElement(lstParams.get(i).Name).setValue(Value);
				}
			}
			sRequst=XmlPacker.pack(doc);
		} 
		catch (Exception e) {
		}
		return sRequst;
	}
	
	/**
	 * Streams the request through XmlPackHelper instead of building a tree. Script info, when
	 * present, is written inside param after the plain params. IO or state errors are printed and
	 * yield null.
	 */
	public String packRequest(UploadScriptInfo req, ProtocolParams params) {
		XmlPackHelper xml = new XmlPackHelper();
		try {
			xml.start("request");
			xml.startTag("base");
			ApplicationConfig config = ApplicationConfig.getInstance();
			xml.writeNode(config.getAppid(), "appid");
			xml.writeNode(config.getUid(), "uid");
			xml.writeNode(config.getIMSI(), "imsi");
			xml.writeNode(config.getIMEI(), "imei");
			xml.writeNode(config.getSid(), "sid");
			xml.writeNode(config.getInfCaller(), "caller");
			xml.writeNode(config.getApn(), "apn");
			xml.writeNode(config.getNetworkType(), "nettype");
			xml.writeNode(config.getProtocolver(), "protocolver");
			xml.writeNode(config.getOSID(), "osid");
			xml.writeNode("<![CDATA[" + config.getUserAgent() + "]]>", "ua");
			xml.writeNode(config.getVersion(), "version");
			xml.writeNode(config.getUserid(), "userid");
			xml.writeNode(MyApplication.getInstance().getMacAddr(), "mac");
			xml.writeNode(config.getAppCode(), "appcode");
			
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			// Account fields are written only when account info exists.
			if (ai != null) {
				xml.writeNode(ai == null ? null : ai.mAccount, "acc");
				xml.writeNode(ai == null ? null : ai.mAccType, "act");
			}
			
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				xml.writeNode(baiduuserinfo.mBaiduUserID, "puid");
				xml.writeNode(baiduuserinfo.mBaiduChannelID, "pcnid");
			}
			
			xml.endTag("base");

			xml.startTag("param");
			if (params != null) {
				ArrayList<ProtocolParams.ProtocolParam> protocolParamlist = params.getParams();
				for (ProtocolParams.ProtocolParam p : protocolParamlist) {
					xml.writeNode(p.Value, p.Name);
				}
			}
			
			if (req != null) {
				req.appendScriptInfo("scriptinfo", xml);
			}
			
			xml.endTag("param");
			return xml.end();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * sFriends is sent unchanged as the "number" param. A non-success status still yields a result
	 * with bResult false.
	 */
	public ForwardFriendsResult forwardFriends(String sFriends) throws IOException{
		ForwardFriendsResult ffr=null;
		ProtocolParams param=new ProtocolParams();
		param.addStringParam("number", sFriends);
		String sRequst=packRequest(ProtocolCmdType.forward,param);
		String sResult=mConnection.post(BliUrlConstant.getBaseURL(), sRequst,null,null);
				
		if (sResult==null||sResult.equals(""))
			return null;
		HashMap<String, String> mapValues=parseResult(sResult);
		if (mapValues==null)
			return null;
		String sStatus=mapValues.get("status");
		if (sStatus==null||sStatus.length()==0)
		return null;
		ffr=new ForwardFriendsResult();
		ffr.bResult=sStatus.equalsIgnoreCase("success");
		ffr.sDesc=mapValues.get("descinfo");
		return ffr;
	}
	
	public class ForwardFriendsResult{
		public boolean bResult;
		public String sDesc;
	}
	
	/**
	 * Reads a public static Build field by name through reflection. Any failure, such as an
	 * unknown field name, gives an empty string rather than an exception.
	 */
	private static String GetBuildParams(String params){
		String s="";
		try{
			  Field fd = Build.class.getField(params );    
		      Build bd = new Build(); 
		      s=fd != null ? fd.get(bd).toString() : "";
		}
		catch (Exception ex) {
		}
		   return s;
	}
	
	/**
	 * Refreshes the cached device fields on every call, from the telephony service, Build and
	 * resources. The user agent takes the form "MANUFACTURER|MODEL|PRODUCT|ANDROID<release>", for
	 * example "Maker|M1|prod|ANDROID4.4".
	 */
	private void initBaseParams(Context context){
		//IMSI
		TelephonyManager telMgr = (TelephonyManager)context.
				getSystemService(Context.TELEPHONY_SERVICE); 
		IMSI=telMgr.getSubscriberId();
		IMEI=telMgr.getDeviceId();
		
		OSID="Android";
		UserAgent=GetBuildParams("MANUFACTURER") + "|"
			+ GetBuildParams("MODEL") + "|"
			+ GetBuildParams("PRODUCT") + "|"
			+ "ANDROID"+Build.VERSION.RELEASE;
		sModel = GetBuildParams("MODEL");
		// A model name starting with "oms", in any case, reports OSID "oms" instead of "Android".
		if (sModel.toLowerCase().startsWith("oms"))
			OSID = "oms";
		mProtocolVer=context.getString(R.string.protocol_version);
		APN=ApnHelper.getApn(context);
	 
		APPID=MyApplication.appid;
		VersionName=VersionHelper.getMyVersionName(context);
	}
	
	/**
	 * Uses the values gathered by initBaseParams together with uid, sid and caller from the given
	 * config, rather than ApplicationConfig. The ua is sent without a CDATA wrapper, and no userid
	 * or appcode is written. Failures return null.
	 */
	public String packRequest(Context context, ProtocolParams params,ConfigInfo config){
		initBaseParams(context);
		String sRequst=null;
		try {
			XmlDoc doc=new XmlDoc();
			XmlElement rootNode=doc.addRoot("request");
			XmlElement baseNode=rootNode.addSubElement("base");
			baseNode.addSubElement("appid").setValue(APPID);
			baseNode.addSubElement("uid").setValue(config.getUid());
			baseNode.addSubElement("imsi").setValue(IMSI);
			baseNode.addSubElement("imei").setValue(IMEI);
			baseNode.addSubElement("sid").setValue(config.getSid());
			baseNode.addSubElement("caller").setValue(config.getCaller());
			baseNode.addSubElement("apn").setValue(APN);
			baseNode.addSubElement("nettype").setValue(ApplicationConfig.getInstance().getNetworkType());
			baseNode.addSubElement("protocolver").setValue(mProtocolVer);
			baseNode.addSubElement("osid").setValue(OSID);
			
			baseNode.addSubElement("ua").setValue(UserAgent);
			baseNode.addSubElement("version").setValue(VersionName);

			baseNode.addSubElement("mac").setValue(MyApplication.getInstance().getMacAddr());
			
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			baseNode.addSubElement("acc").setValue(ai == null ? null : ai.mAccount);
			baseNode.addSubElement("act").setValue(ai == null ? null : ai.mAccType);
			
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				baseNode.addSubElement("puid").setValue(baiduuserinfo.mBaiduUserID);
				baseNode.addSubElement("pcnid").setValue(baiduuserinfo.mBaiduChannelID);
			}
			
			XmlElement paramNode=rootNode.addSubElement("param");
			if (params!=null) {
				ArrayList<ProtocolParams.ProtocolParam> lstParams=params.getParams();
				String Value=null;
				for (int i=0;i<lstParams.size();i++){
					Value=lstParams.get(i).Value;
					paramNode.addSubElement(lstParams.get(i).Name).setValue(Value);
				}
			}
			sRequst=XmlPacker.pack(doc);
		} catch (Exception e) {
		}
		return sRequst;
	}
	
	/**
	 * req must be non-null, since its paging fields are read unconditionally. A null req throws
	 * inside the try block and is not among the caught types.
	 */
	public String packRequest(QueryDymListRequest req) {
		try {
			XmlPackHelper xml = new XmlPackHelper();
			xml.start("request");
			xml.startTag("base");
			xml.writeNode(ApplicationConfig.getInstance().getAppid(), "appid");
			xml.writeNode(ApplicationConfig.getInstance().getUid(), "uid");
			xml.writeNode(ApplicationConfig.getInstance().getIMSI(), "imsi");
			xml.writeNode(ApplicationConfig.getInstance().getIMEI(), "imei");
			xml.writeNode(ApplicationConfig.getInstance().getSid(), "sid");
			xml.writeNode(ApplicationConfig.getInstance().getInfCaller(), "caller");
			xml.writeNode(ApplicationConfig.getInstance().getApn(), "apn");
			xml.writeNode(ApplicationConfig.getInstance().getNetworkType(), "nettype");
			xml.writeNode(ApplicationConfig.getInstance().getProtocolver(), "protocolver");
			xml.writeNode(ApplicationConfig.getInstance().getOSID(), "osid");
			xml.writeNode("<![CDATA[" + ApplicationConfig.getInstance().getUserAgent() + "]]>", "ua");
			xml.writeNode(ApplicationConfig.getInstance().getVersion(), "version");

			xml.writeNode(ApplicationConfig.getInstance().getUserid(), "userid");
			xml.writeNode(MyApplication.getInstance().getMacAddr(), "mac");
			xml.writeNode(ApplicationConfig.getInstance().getAppCode(), "appcode");
			
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			if (ai != null) {
				xml.writeNode(ai == null ? null : ai.mAccount, "acc");
				xml.writeNode(ai == null ? null : ai.mAccType, "act");
			}
			
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				xml.writeNode(baiduuserinfo.mBaiduUserID, "puid");
				xml.writeNode(baiduuserinfo.mBaiduChannelID, "pcnid");
			}
			
			xml.endTag("base");
			
			xml.startTag("param");
			xml.writeNode(req.getPageId(), "pgid");
			xml.writeNode(req.getPageSize(), "pagesize");
			xml.writeNode(req.getPage(), "page");
			xml.writeNode(req.getRingType(), "ringtype");
			
			// The friends block is written only when the request carries Weibo friends.
			WeiboFriends friends = req.getWeiboFriends();
			if (friends != null) {
				writeWeiboFriends(xml, friends);
			}
			xml.endTag("param");

			return xml.end();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * A null friends argument still produces a request with an empty param element.
	 */
	public String packRequest(WeiboFriends friends) {
		try {
			XmlPackHelper xml = new XmlPackHelper();
			xml.start("request");
			xml.startTag("base");
			xml.writeNode(ApplicationConfig.getInstance().getAppid(), "appid");
			xml.writeNode(ApplicationConfig.getInstance().getUid(), "uid");
			xml.writeNode(ApplicationConfig.getInstance().getIMSI(), "imsi");
			xml.writeNode(ApplicationConfig.getInstance().getIMEI(), "imei");
			xml.writeNode(ApplicationConfig.getInstance().getSid(), "sid");
			xml.writeNode(ApplicationConfig.getInstance().getInfCaller(), "caller");
			xml.writeNode(ApplicationConfig.getInstance().getApn(), "apn");
			xml.writeNode(ApplicationConfig.getInstance().getNetworkType(), "nettype");
			xml.writeNode(ApplicationConfig.getInstance().getProtocolver(), "protocolver");
			xml.writeNode(ApplicationConfig.getInstance().getOSID(), "osid");
			xml.writeNode("<![CDATA[" + ApplicationConfig.getInstance().getUserAgent() + "]]>", "ua");
			xml.writeNode(ApplicationConfig.getInstance().getVersion(), "version");

			xml.writeNode(ApplicationConfig.getInstance().getUserid(), "userid");
			xml.writeNode(MyApplication.getInstance().getMacAddr(), "mac");
			xml.writeNode(ApplicationConfig.getInstance().getAppCode(), "appcode");
			
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			if (ai != null) {
				xml.writeNode(ai == null ? null : ai.mAccount, "acc");
				xml.writeNode(ai == null ? null : ai.mAccType, "act");
			}
			
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				xml.writeNode(baiduuserinfo.mBaiduUserID, "puid");
				xml.writeNode(baiduuserinfo.mBaiduChannelID, "pcnid");
			}
			
			xml.endTag("base");
			
			xml.startTag("param");
			
			if (friends != null) {
				writeWeiboFriends(xml, friends);
			}
			xml.endTag("param");

			return xml.end();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Writes friends/acctype followed by an acclist holding one friend element per entry. The
	 * friends list itself must be non-null.
	 */
	private void writeWeiboFriends(XmlPackHelper xml, WeiboFriends friends) throws IllegalArgumentException, IllegalStateException, IOException {
		xml.startTag("friends");
		xml.writeNode(friends.getAccType(), "acctype");
		int size = friends.getFriendsList().size();
		List<WeiboFriends.WeiboFriend> list = friends.getFriendsList();
		WeiboFriends.WeiboFriend friend;
		xml.startTag("acclist");
		for(int i = 0; i < size; i++){
			friend = list.get(i);
			xml.startTag("friend");
			xml.writeNode(friend.getAccount(), "account");
			xml.writeNode(friend.getNickName(), "nickname");
			xml.endTag("friend");
		}
		xml.endTag("acclist");
		xml.endTag("friends");
	}
	
	/**
	 * The friendslist element is written only for a non-empty list. Null entries, and entries for
	 * which hasFdsList() is false, are skipped, so the element may end up with no children.
	 */
	public String packRequest(List<WeiboFriends> friendslist) {
		try {
			XmlPackHelper xml = new XmlPackHelper();
			xml.start("request");
			xml.startTag("base");
			xml.writeNode(ApplicationConfig.getInstance().getAppid(), "appid");
			xml.writeNode(ApplicationConfig.getInstance().getUid(), "uid");
			xml.writeNode(ApplicationConfig.getInstance().getIMSI(), "imsi");
			xml.writeNode(ApplicationConfig.getInstance().getIMEI(), "imei");
			xml.writeNode(ApplicationConfig.getInstance().getSid(), "sid");
			xml.writeNode(ApplicationConfig.getInstance().getInfCaller(), "caller");
			xml.writeNode(ApplicationConfig.getInstance().getApn(), "apn");
			xml.writeNode(ApplicationConfig.getInstance().getNetworkType(), "nettype");
			xml.writeNode(ApplicationConfig.getInstance().getProtocolver(), "protocolver");
			xml.writeNode(ApplicationConfig.getInstance().getOSID(), "osid");
			xml.writeNode("<![CDATA[" + ApplicationConfig.getInstance().getUserAgent() + "]]>", "ua");
			xml.writeNode(ApplicationConfig.getInstance().getVersion(), "version");

			xml.writeNode(ApplicationConfig.getInstance().getUserid(), "userid");
			xml.writeNode(MyApplication.getInstance().getMacAddr(), "mac");
			xml.writeNode(ApplicationConfig.getInstance().getAppCode(), "appcode");
			
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			if (ai != null) {
				xml.writeNode(ai == null ? null : ai.mAccount, "acc");
				xml.writeNode(ai == null ? null : ai.mAccType, "act");
			}
			
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				xml.writeNode(baiduuserinfo.mBaiduUserID, "puid");
				xml.writeNode(baiduuserinfo.mBaiduChannelID, "pcnid");
			}
			
			xml.endTag("base");
			
			xml.startTag("param");
			if (friendslist != null && friendslist.size() > 0) {
				xml.startTag("friendslist");
				for (int i = 0; i < friendslist.size(); i++) {
					WeiboFriends friends = friendslist.get(i);
					if (friends != null) {
						if (friends.hasFdsList()) {
							writeWeiboFriends(xml, friends);
						}
					}
				}
				xml.endTag("friendslist");
			}
			
			xml.endTag("param");

			return xml.end();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Callout requests use their own app, business and channel ids, take uid and sid from the
	 * arguments, and pin protocolno to "1.0". Query fields go under qrybase, which is always
	 * present even when empty.
	 */
	public String packCalloutRequest(String uid, String sid, ProtocolParams queryParams, ProtocolParams params){
		String sRequst=null;
		try {
			XmlDoc doc=new XmlDoc();
			XmlElement rootNode=doc.addRoot("request");
			XmlElement baseNode=rootNode.addSubElement("base");
			baseNode.addSubElement("appid").setValue(ApplicationConfig.getInstance().getCalloutAppID());
			baseNode.addSubElement("bizid").setValue(ApplicationConfig.getInstance().getCalloutBIZID());
			baseNode.addSubElement("channelid").setValue(ApplicationConfig.getInstance().getCalloutChannelID());
			baseNode.addSubElement("uid").setValue(uid);
			baseNode.addSubElement("imsi").setValue(ApplicationConfig.getInstance().getIMSI());
			baseNode.addSubElement("imei").setValue(ApplicationConfig.getInstance().getIMEI());
			baseNode.addSubElement("sid").setValue(sid);
			baseNode.addSubElement("apn").setValue(ApplicationConfig.getInstance().getApn());
			baseNode.addSubElement("protocolno").setValue("1.0");
			baseNode.addSubElement("osid").setValue(ApplicationConfig.getInstance().getOSID());
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			// Unlike the XmlDoc builders above, acc and act are omitted here when there is no
			// account info.
			if (ai != null) {
				baseNode.addSubElement("acc").setValue(ai.mAccount);
				baseNode.addSubElement("act").setValue(ai.mAccType);
			}
			
			XmlElement qryBaseNode=rootNode.addSubElement("qrybase");
			
			if (queryParams!= null) {
				ArrayList<ProtocolParams.ProtocolParam> queryBaseParams= queryParams.getParams();
				if (queryBaseParams!=null && !queryBaseParams.isEmpty()) {
					for (ProtocolParams.ProtocolParam p : queryBaseParams) {
						qryBaseNode.addSubElement(p.Name).setValue(p.Value);
					}
				}
			}
			
			XmlElement paramNode=rootNode.addSubElement("param");
			if (params!=null) {
				ArrayList<ProtocolParams.ProtocolParam> lstParams=params.getParams();
				for (ProtocolParams.ProtocolParam p : lstParams) {
					paramNode.addSubElement(p.Name).setValue(p.Value);
				}
			}
			sRequst=XmlPacker.pack(doc);
		} catch (Exception e) {
		}
		return sRequst;
	}
	
	/**
	 * 封装JSON的请求头
	 * @param param
	 * @return
	 */
	public  String packJsonRequest(ProtocolParams param){
		JSONObject js = new JSONObject();

		JSONObject jsbase = new JSONObject();
			jsbase.put("appid", ApplicationConfig.getInstance().getAppid());
			jsbase.put("uid", ApplicationConfig.getInstance().getUid());
			jsbase.put("imsi", ApplicationConfig.getInstance().getIMSI());
			jsbase.put("imei", ApplicationConfig.getInstance().getIMEI());
			jsbase.put("sid", ApplicationConfig.getInstance().getSid());
			jsbase.put("caller", ApplicationConfig.getInstance().getInfCaller());
			jsbase.put("apn", ApplicationConfig.getInstance().getApn());
			jsbase.put("nettype", ApplicationConfig.getInstance().getNetworkType());
			jsbase.put("protocolver", ApplicationConfig.getInstance().getProtocolver());
			jsbase.put("osid", ApplicationConfig.getInstance().getOSID());
			jsbase.put("ua", ApplicationConfig.getInstance().getUserAgent());
			jsbase.put("version", ApplicationConfig.getInstance().getVersion());
			jsbase.put("userid", ApplicationConfig.getInstance().getUserid());
			jsbase.put("mac", MyApplication.getInstance().getMacAddr());
			jsbase.put("appcode", ApplicationConfig.getInstance().getAppCode());
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			if (ai != null) {
				jsbase.put("acc", ai.mAccount);
				jsbase.put("act", ai.mAccType);
			}
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				jsbase.put("puid", baiduuserinfo.mBaiduUserID);
				jsbase.put("pcnid", baiduuserinfo.mBaiduChannelID);
			}
		JSONObject jsparam = new JSONObject();
			String Value=null;
			if (param != null) {
				ArrayList<ProtocolParams.ProtocolParam> lstParams=param.getParams();
				for (int i=0;i<lstParams.size();i++){
					Value=lstParams.get(i).Value;
					jsparam.put(lstParams.get(i).Name,Value);
				}
			}
		js.put("base", jsbase);
		js.put("param", jsparam);
		return js.toString();
		}
	
	/**
	 * 封装JSON的请求头带pageID
	 * @param param
	 * @return
	 */
	public  String packJsonPageRequest(ProtocolParams param,String pid, int page, Integer pageSize){
		JSONObject js = new JSONObject();

		JSONObject jsbase = new JSONObject();
			jsbase.put("appid", ApplicationConfig.getInstance().getAppid());
			jsbase.put("uid", ApplicationConfig.getInstance().getUid());
			jsbase.put("imsi", ApplicationConfig.getInstance().getIMSI());
			jsbase.put("imei", ApplicationConfig.getInstance().getIMEI());
			jsbase.put("sid", ApplicationConfig.getInstance().getSid());
			jsbase.put("caller", ApplicationConfig.getInstance().getInfCaller());
			jsbase.put("apn", ApplicationConfig.getInstance().getApn());
			jsbase.put("nettype", ApplicationConfig.getInstance().getNetworkType());
			jsbase.put("protocolver", ApplicationConfig.getInstance().getProtocolver());
			jsbase.put("osid", ApplicationConfig.getInstance().getOSID());
			jsbase.put("ua", ApplicationConfig.getInstance().getUserAgent());
			jsbase.put("version", ApplicationConfig.getInstance().getVersion());
			jsbase.put("userid", ApplicationConfig.getInstance().getUserid());
			
			jsbase.put("pgid", pid);
			jsbase.put("page", String.valueOf(page));
			if (pageSize != null) {
				jsbase.put("pagesize", String.valueOf(pageSize));
			}
			
			jsbase.put("mac", MyApplication.getInstance().getMacAddr());
			jsbase.put("appcode", ApplicationConfig.getInstance().getAppCode());
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			if (ai != null) {
				jsbase.put("acc", ai.mAccount);
				jsbase.put("act", ai.mAccType);
			}
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				jsbase.put("puid", baiduuserinfo.mBaiduUserID);
				jsbase.put("pcnid", baiduuserinfo.mBaiduChannelID);
			}
		JSONObject jsparam = new JSONObject();
			String Value=null;
			if (param != null) {
				ArrayList<ProtocolParams.ProtocolParam> lstParams=param.getParams();
				for (int i=0;i<lstParams.size();i++){
					Value=lstParams.get(i).Value;
					jsparam.put(lstParams.get(i).Name,Value);
				}
				js.put("param", jsparam);
			}
		js.put("base", jsbase);
		return js.toString();
		}
	
	/**
	 * 封装JSON的请求头
	 * @param param
	 * @param paramstr
	 * @return
	 */
	public  String packJsonRequest(ProtocolParams param,String paramstr){
		return packJsonRequest(param, paramstr, null);
	}
	
	/**
	 * A non-empty userID overrides the configured user id in base. Parameters are placed under the
	 * key named by paramstr.
	 */
	public  String packJsonRequest(ProtocolParams param,String paramstr, String userID){
		JSONObject js = new JSONObject();

		JSONObject jsbase = new JSONObject();
			jsbase.put("appid", ApplicationConfig.getInstance().getAppid());
			jsbase.put("uid", ApplicationConfig.getInstance().getUid());
			jsbase.put("imsi", ApplicationConfig.getInstance().getIMSI());
			jsbase.put("imei", ApplicationConfig.getInstance().getIMEI());
			jsbase.put("sid", ApplicationConfig.getInstance().getSid());
			jsbase.put("caller", ApplicationConfig.getInstance().getInfCaller());
			jsbase.put("apn", ApplicationConfig.getInstance().getApn());
			jsbase.put("nettype", ApplicationConfig.getInstance().getNetworkType());
			jsbase.put("protocolver", ApplicationConfig.getInstance().getProtocolver());
			jsbase.put("osid", ApplicationConfig.getInstance().getOSID());
			jsbase.put("ua", ApplicationConfig.getInstance().getUserAgent());
			jsbase.put("version", ApplicationConfig.getInstance().getVersion());
			if (StringUtil.isNotEmpty(userID)) {
				jsbase.put("userid", userID);
			} else {
				jsbase.put("userid", ApplicationConfig.getInstance().getUserid());
			}
			jsbase.put("mac", MyApplication.getInstance().getMacAddr());
			jsbase.put("appcode", ApplicationConfig.getInstance().getAppCode());
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			if (ai != null) {
				jsbase.put("acc", ai.mAccount);
				jsbase.put("act", ai.mAccType);
			}
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				jsbase.put("puid", baiduuserinfo.mBaiduUserID);
				jsbase.put("pcnid", baiduuserinfo.mBaiduChannelID);
			}
		JSONObject jsparam = new JSONObject();
			String Value=null;
			if (param != null) {
				ArrayList<ProtocolParams.ProtocolParam> lstParams=param.getParams();
				for (int i=0;i<lstParams.size();i++){
					Value=lstParams.get(i).Value;
					jsparam.put(lstParams.get(i).Name,Value);
				}
			}
		js.put("base", jsbase);
		js.put(paramstr, jsparam);
		return js.toString();
		}
	
	/**
	 * 封装每页JSON的请求头
	 * @param param
	 * @return
	 */
	public  String packJsonPageRequest(ProtocolParams param,String paramstr,String pid, int page, Integer pageSize){
		JSONObject js = new JSONObject();

		JSONObject jsbase = new JSONObject();
			jsbase.put("appid", ApplicationConfig.getInstance().getAppid());
			jsbase.put("uid", ApplicationConfig.getInstance().getUid());
			jsbase.put("imsi", ApplicationConfig.getInstance().getIMSI());
			jsbase.put("imei", ApplicationConfig.getInstance().getIMEI());
			jsbase.put("sid", ApplicationConfig.getInstance().getSid());
			jsbase.put("caller", ApplicationConfig.getInstance().getInfCaller());
			jsbase.put("apn", ApplicationConfig.getInstance().getApn());
			jsbase.put("nettype", ApplicationConfig.getInstance().getNetworkType());
			jsbase.put("protocolver", ApplicationConfig.getInstance().getProtocolver());
			jsbase.put("osid", ApplicationConfig.getInstance().getOSID());
			jsbase.put("ua", ApplicationConfig.getInstance().getUserAgent());
			jsbase.put("version", ApplicationConfig.getInstance().getVersion());
			jsbase.put("userid", ApplicationConfig.getInstance().getUserid());
			
			jsbase.put("pgid", pid);
			jsbase.put("page", String.valueOf(page));
			if (pageSize != null) {
				jsbase.put("pagesize", String.valueOf(pageSize));
			}
			
			jsbase.put("mac", MyApplication.getInstance().getMacAddr());
			jsbase.put("appcode", ApplicationConfig.getInstance().getAppCode());
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			if (ai != null) {
				jsbase.put("acc", ai.mAccount);
				jsbase.put("act", ai.mAccType);
			}
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				jsbase.put("puid", baiduuserinfo.mBaiduUserID);
				jsbase.put("pcnid", baiduuserinfo.mBaiduChannelID);
			}
		JSONObject jsparam = new JSONObject();
			String Value=null;
			if (param != null) {
				ArrayList<ProtocolParams.ProtocolParam> lstParams=param.getParams();
				for (int i=0;i<lstParams.size();i++){
					Value=lstParams.get(i).Value;
					jsparam.put(lstParams.get(i).Name,Value);
				}
			}
		js.put("base", jsbase);
		js.put(paramstr, jsparam);
		return js.toString();
		}
	
	/**
	 * 将list转化为JSON传输
	 * @param param 放在param里的其他参数
	 * @param paramstr 放param的标签string
	 * @param list 需转为JSON的List
	 * @param liststr list的标签string
	 * @return JSONString
	 */
	public  String packageJsonRequest(ProtocolParams param,String paramstr,List<?> list,String liststr){
		JSONObject jsbase = new JSONObject();
			jsbase.put("appid", ApplicationConfig.getInstance().getAppid());
			jsbase.put("uid", ApplicationConfig.getInstance().getUid());
			jsbase.put("imsi", ApplicationConfig.getInstance().getIMSI());
			jsbase.put("imei", ApplicationConfig.getInstance().getIMEI());
			jsbase.put("sid", ApplicationConfig.getInstance().getSid());
			jsbase.put("caller", ApplicationConfig.getInstance().getInfCaller());
			jsbase.put("apn", ApplicationConfig.getInstance().getApn());
			jsbase.put("nettype", ApplicationConfig.getInstance().getNetworkType());
			jsbase.put("protocolver", ApplicationConfig.getInstance().getProtocolver());
			jsbase.put("osid", ApplicationConfig.getInstance().getOSID());
			jsbase.put("ua", ApplicationConfig.getInstance().getUserAgent());
			jsbase.put("version", ApplicationConfig.getInstance().getVersion());
			jsbase.put("userid", ApplicationConfig.getInstance().getUserid());
			jsbase.put("mac", MyApplication.getInstance().getMacAddr());
			jsbase.put("appcode", ApplicationConfig.getInstance().getAppCode());
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			if (ai != null) {
				jsbase.put("acc", ai.mAccount);
				jsbase.put("act", ai.mAccType);
			}
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				jsbase.put("puid", baiduuserinfo.mBaiduUserID);
				jsbase.put("pcnid", baiduuserinfo.mBaiduChannelID);
			}
		JSONObject jsparam = new JSONObject();
			String Value=null;
			if (param != null) {
				ArrayList<ProtocolParams.ProtocolParam> lstParams=param.getParams();
				for (int i=0;i<lstParams.size();i++){
					Value=lstParams.get(i).Value;
					jsparam.put(lstParams.get(i).Name,Value);
				}
		}
		JSONArray jsarr = new JSONArray();
			jsarr.addAll(list);
			jsparam.put(liststr, jsarr);
		
		JSONObject js = new JSONObject();
		js.put("base", jsbase);
		js.put(paramstr, jsparam);
		return js.toString();
	}
	
	/**
	 * 将list转化为JSON传输，放在param标签下
	 * @param param 放在param里的其他参数
	 * @param list 需转为JSON的List
	 * @param liststr list的标签string
	 * @return JSONString
	 */
	public  String packageJsonRequest(ProtocolParams param,List<?> list,String liststr){
		JSONObject jsbase = new JSONObject();

			jsbase.put("appid", ApplicationConfig.getInstance().getAppid());
			jsbase.put("uid", ApplicationConfig.getInstance().getUid());
			jsbase.put("imsi", ApplicationConfig.getInstance().getIMSI());
			jsbase.put("imei", ApplicationConfig.getInstance().getIMEI());
			jsbase.put("sid", ApplicationConfig.getInstance().getSid());
			jsbase.put("caller", ApplicationConfig.getInstance().getInfCaller());
			jsbase.put("apn", ApplicationConfig.getInstance().getApn());
			jsbase.put("nettype", ApplicationConfig.getInstance().getNetworkType());
			jsbase.put("protocolver", ApplicationConfig.getInstance().getProtocolver());
			jsbase.put("osid", ApplicationConfig.getInstance().getOSID());
			jsbase.put("ua", ApplicationConfig.getInstance().getUserAgent());
			jsbase.put("version", ApplicationConfig.getInstance().getVersion());
			jsbase.put("userid", ApplicationConfig.getInstance().getUserid());
			jsbase.put("mac", MyApplication.getInstance().getMacAddr());
			jsbase.put("appcode", ApplicationConfig.getInstance().getAppCode());
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			if (ai != null) {
				jsbase.put("acc", ai.mAccount);
				jsbase.put("act", ai.mAccType);
			}
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				jsbase.put("puid", baiduuserinfo.mBaiduUserID);
				jsbase.put("pcnid", baiduuserinfo.mBaiduChannelID);
			}
		JSONObject jsparam = new JSONObject();
			String Value=null;
			if (param != null) {
				ArrayList<ProtocolParams.ProtocolParam> lstParams=param.getParams();
				for (int i=0;i<lstParams.size();i++){
					Value=lstParams.get(i).Value;
					jsparam.put(lstParams.get(i).Name,Value);
				}
			}
		JSONArray jsarr = new JSONArray();
		jsarr.addAll(list);
		jsparam.put(liststr, jsarr);
		JSONObject js = new JSONObject();
		js.put("base", jsbase);
		js.put("param", jsparam);
		return js.toString();
		}
	
	/**
	 * 封装不带param的JSON请求头
	 * @return
	 */
	public String packJsonBaseRequest() {
		JSONObject js = new JSONObject();

		JSONObject jsbase = new JSONObject();
			jsbase.put("appid", ApplicationConfig.getInstance().getAppid());
			jsbase.put("uid", ApplicationConfig.getInstance().getUid());
			jsbase.put("imsi", ApplicationConfig.getInstance().getIMSI());
			jsbase.put("imei", ApplicationConfig.getInstance().getIMEI());
			jsbase.put("sid", ApplicationConfig.getInstance().getSid());
			jsbase.put("caller", ApplicationConfig.getInstance().getInfCaller());
			jsbase.put("apn", ApplicationConfig.getInstance().getApn());
			jsbase.put("nettype", ApplicationConfig.getInstance().getNetworkType());
			jsbase.put("protocolver", ApplicationConfig.getInstance().getProtocolver());
			jsbase.put("osid", ApplicationConfig.getInstance().getOSID());
			// 去除ua中的特殊字符
			jsbase.put("ua", transUaString(ApplicationConfig.getInstance().getUserAgent()));
			jsbase.put("version", ApplicationConfig.getInstance().getVersion());
			jsbase.put("userid", ApplicationConfig.getInstance().getUserid());
			jsbase.put("mac", MyApplication.getInstance().getMacAddr());
			jsbase.put("appcode", ApplicationConfig.getInstance().getAppCode());
			jsbase.put("v", "2");
			
			AccountInfo ai = App.getInstance().getConfig().getAccountInfo();
			if (ai != null) {
				jsbase.put("acc", ai.mAccount);
				jsbase.put("act", ai.mAccType);
			}
			BaiduUserInfo baiduuserinfo = CacheForEverHelper.getBaiduAccountInfo();
			if (baiduuserinfo != null) {
				jsbase.put("puid", baiduuserinfo.mBaiduUserID);
				jsbase.put("pcnid", baiduuserinfo.mBaiduChannelID);
			}
		js.put("base", jsbase);
		return js.toString();
	}

	/**
	 * 去除ua中的特殊字符
	 * 
	 * @param origin
	 *            原始串
	 * @return 去除后的值
	 */
	private String transUaString(String origin) {
		if (origin == null) {
			return null;
		}

		return origin.replace("<", "").replace(">", "").replace("&", "").replace("'", "").replace("\"", "");
	}
	
	/**
	 * 根据ProtocolParam类将封装成JsonString
	 */
	public String protocolJson(ProtocolParams param) {
		JSONObject jsparam = new JSONObject();
		String Value=null;
		if (param != null) {
			ArrayList<ProtocolParams.ProtocolParam> lstParams=param.getParams(); 		
			for (int i=0;i<lstParams.size();i++){
				Value=lstParams.get(i).Value;
				jsparam.put(lstParams.get(i).Name,Value);
			}
		}
		
		return jsparam.toString();
	}
}
