/*
 * Turns the XML body of a config response into a ConfigInfo, and turns a ConfigInfo back into XML.
 * The parse overloads feed a byte buffer or stream into one pull parser. A single loop then
 * dispatches on each start tag's name: simple elements go to string setters, and nested elements
 * go to the parse methods of UserBussnessInfo, BussnessPermission, AccountInfo, FreeTips and
 * FreeFlowItem, which advance the same parser. write emits a config root through writeNode and
 * reuses most tag names that parse reads, but it takes downfrom, appid and versionname from the
 * running application instead of from the ConfigInfo.
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.iflytek.config.RunConfig;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.MyApplication;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ConfigInfoParser {

	public static ConfigInfo parse(ByteArrayOutputStream os) throws XmlPullParserException, IOException {
		// Parses a copy of the buffer's contents at this moment; bytes written to os afterwards
		// are not seen.
		return parse(new ByteArrayInputStream(os.toByteArray()));
	}
	
	public static ConfigInfo parse(InputStream is) throws XmlPullParserException, IOException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespace awareness on, getName returns local names without prefixes, which is what
		// the tag comparisons below match against.
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		// Input is read as UTF-8, and the stream is not closed here.
		parser.setInput(is, "utf-8");		
		return parse(parser);
	}
	
	/**
	 * Walks every event from the parser's current position to END_DOCUMENT, so it reads all the
	 * remaining input instead of stopping at a closing config tag. Unrecognised tags and their
	 * text are passed over. Every recognised tag writes into the one ConfigInfo created here, so a
	 * repeated simple tag reaches its setter again.
	 */
	public static ConfigInfo parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		ConfigInfo configInfo = new ConfigInfo();
		int eventType = parser.getEventType();  
		
		while (eventType != XmlPullParser.END_DOCUMENT) {   
            // getName is null for text and document events, so only tag events can match the
            // comparisons below.
            String nodeName = parser.getName(); 
            switch (eventType) {  
            case XmlPullParser.START_TAG:
                // Some tags here are compared case-sensitively with equals and others with
                // equalsIgnoreCase; a tag sent as Status instead of status would leave the status
                // unset.
                if("status".equals(nodeName)){  
                	configInfo.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
                }
                // the base url always comes from the local run configuration
                else if("baseurl".equals(nodeName)){  
                	// The element's own text is never read; the loop just passes over it as a text
                	// event.
                	configInfo.setBaseUrl(RunConfig.base_url);
                }
                else if("publicbaseurl".equalsIgnoreCase(nodeName)){  
                	configInfo.setPublicUrl(XmlResourceParserHelper.getTextValue(parser, "publicbaseurl"));
                } 
                else if("needupdate".equals(nodeName)){  
                	configInfo.setNeedupdate(XmlResourceParserHelper.getTextValue(parser, "needupdate"));
                } else if("updateinfo".equals(nodeName)){  
                	configInfo.setUpdateInfo(XmlResourceParserHelper.getTextValue(parser, "updateinfo"));
                } else if("updateversion".equals(nodeName)){  
                	configInfo.setUpdateVersion(XmlResourceParserHelper.getTextValue(parser, "updateversion"));
                } 
                else if("downloadurl".equals(nodeName)){  
                	configInfo.setDownloadUrl(XmlResourceParserHelper.getTextValue(parser, "downloadurl"));
                } 
                else if("caller".equalsIgnoreCase(nodeName)){  
                	configInfo.setCaller(XmlResourceParserHelper.getTextValue(parser, nodeName));
                } else if("sid".equals(nodeName)){  
                	configInfo.setSid(XmlResourceParserHelper.getTextValue(parser, "sid"));
                } else if("uid".equals(nodeName)){  
                	configInfo.setUid(XmlResourceParserHelper.getTextValue(parser, "uid"));
                } else if("friendrecommend".equals(nodeName)){  
                	configInfo.setFriendRecommend(XmlResourceParserHelper.getTextValue(parser, "friendrecommend"));
                } else if("loginstatus".equals(nodeName)){  
                	String loginStatus = XmlResourceParserHelper.getTextValue(parser, "loginstatus");
                	// A missing or empty loginstatus value defaults to "1".
                	if( loginStatus == null || loginStatus.length() == 0)
    				{
    					loginStatus = "1";
    				}
                	configInfo.setLoginStatus(loginStatus);
				} else if("autologin".equals(nodeName)) {
					// Only the exact text "1" turns auto-login on; "0", "true" or any other text
					// leaves it off. This matches what bool2Str writes.
					configInfo.setAutoLogin(XmlResourceParserHelper.getTextValue(parser, "autologin").equals("1") ? true : false);
				} 
                else if("time".equalsIgnoreCase(nodeName)) {
					String szTime = XmlResourceParserHelper.getTextValue(parser, nodeName);
					configInfo.setSystemTime(szTime);
				}
                else if("check".equalsIgnoreCase(nodeName)) {
                	configInfo.setCheck(XmlResourceParserHelper.getTextValue(parser, nodeName));
                } 
                else if("userbussnessinfo".equalsIgnoreCase(nodeName)) {
                	// The parser is on the userbussnessinfo start tag when it is handed over, and
                	// this loop never sees whatever events the nested parse consumes.
                	UserBussnessInfo userBussnessInfo = UserBussnessInfo.parse(parser);
                	configInfo.setUserBussnessInfo(userBussnessInfo);
                } 
                else if("ringconfirm".equalsIgnoreCase(nodeName)) {
                	configInfo.setRingConfirm(XmlResourceParserHelper.getTextValue(parser, nodeName));
                } 
                else if("logintype".equalsIgnoreCase(nodeName)) {
                	configInfo.setLoginType(XmlResourceParserHelper.getTextValue(parser, nodeName));
                } 
                else if("permission".equalsIgnoreCase(nodeName)) {
                	BussnessPermission bussnessPermission = BussnessPermission.parsePermission(parser);
                	configInfo.setBussnessPermission(bussnessPermission);
                } 
                else if("openringtonetype".equalsIgnoreCase(nodeName)) {
                	configInfo.setOpenRingtoneType(XmlResourceParserHelper.getTextValue(parser, nodeName));
                } 
                else if("versionname".equalsIgnoreCase(nodeName)) {
                	configInfo.setVersionName(XmlResourceParserHelper.getTextValue(parser, nodeName));
                }         
                else if("downfrom".equalsIgnoreCase(nodeName)) {
                	configInfo.setDownFrom(XmlResourceParserHelper.getTextValue(parser, nodeName));
				}
                else if("appid".equalsIgnoreCase(nodeName)) {
                	configInfo.setInnerAppId(XmlResourceParserHelper.getTextValue(parser, nodeName));
				}
                else if("ringtonedesc".equalsIgnoreCase(nodeName)) {
                	configInfo.setOpenRingTypeDesc(XmlResourceParserHelper.getTextValue(parser, nodeName));
				}
                else if("passwd".equalsIgnoreCase(nodeName)) {
                	configInfo.setLoginPwd(XmlResourceParserHelper.getTextValue(parser, nodeName));
				}
                else if("smsup".equalsIgnoreCase(nodeName)) {
                	configInfo.setSMSUpLink(XmlResourceParserHelper.getTextValue(parser, nodeName));
				} 
                else if("smsupno".equalsIgnoreCase(nodeName)) {
                	configInfo.setSMSUpLinkNo(XmlResourceParserHelper.getTextValue(parser, nodeName));
				}	
                else if("smsdownno".equalsIgnoreCase(nodeName)) {
                	// Unlike most fields, smsdownno goes through an add method with one call per
                	// element, so each of several smsdownno elements reaches ConfigInfo.
                	configInfo.addSMSDownNo(XmlResourceParserHelper.getTextValue(parser, nodeName));
                } 
                else if("pushinfostarttime".equalsIgnoreCase(nodeName)) {
                	configInfo.setPushInfoStartTime(XmlResourceParserHelper.getTextValue(parser, nodeName));
				} 
                else if("pushinfoendtime".equalsIgnoreCase(nodeName)) {
                	configInfo.setPushInfoEndTime(XmlResourceParserHelper.getTextValue(parser, nodeName));
				} 
                else if("pushinfointerval".equalsIgnoreCase(nodeName)) {
                	configInfo.setPushInfoInterval(XmlResourceParserHelper.getTextValue(parser, nodeName));
				} 
                else if("accountinfo".equalsIgnoreCase(nodeName)) {
                	AccountInfo accountInfo = AccountInfo.parse(parser, nodeName);
                	configInfo.setAccountInfo(accountInfo);
                }	
                else if("freetips".equalsIgnoreCase(nodeName)) {
                	FreeTips freeTips = FreeTips.parse(parser, nodeName);
                	configInfo.setFreeTips(freeTips);
                }
                else if ("freeflow".equalsIgnoreCase(nodeName)) {
                	// FreeFlowItem.parse stops on the matching freeflow end tag, so the next()
                	// below steps past it. Each freeflow element adds one item, and a freeflowlist
                	// wrapper such as write produces is simply passed over.
                	FreeFlowItem freeFlowItem = FreeFlowItem.parse(parser, nodeName);
                	configInfo.addFreeFlowItem(freeFlowItem);
                } 
                else if("appurl".equalsIgnoreCase(nodeName)){
                	configInfo.setAppUrl(XmlResourceParserHelper.getTextValue(parser, nodeName));
                }
                else if("searchhint".equalsIgnoreCase(nodeName)){
                	configInfo.setSearchHint(XmlResourceParserHelper.getTextValue(parser, nodeName));
                }
                else if("vsearchhint".equalsIgnoreCase(nodeName)){
                	configInfo.setVSearchHint(XmlResourceParserHelper.getTextValue(parser, nodeName));
                }
    		}
    		// Advances after every event, including right after a nested parser has returned on
    		// its end tag.
    		eventType = parser.next();
        }
        
        return configInfo;
    }
	
	/**
	 * Serializes info in a fixed tag order under a config root and returns the document as a
	 * string. writeNode drops null strings, so unset optional fields simply do not appear. The
	 * Context is used only to look up the installed version name.
	 */
	public static String write(Context c, ConfigInfo info) throws IllegalArgumentException, IllegalStateException, IOException {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		serializer.setOutput(writer);
		serializer.startDocument("utf-8", true);
		serializer.startTag("", "config");
		
		writeNode(serializer, info.getStatus(), "status");
		writeNode(serializer, info.getBaseUrl(), "baseurl");
		writeNode(serializer, info.getPublicUrl(), "publicbaseurl");
		writeNode(serializer, info.getNeedupdate(), "needupdate");
		writeNode(serializer, info.getUpdateInfo(), "updateinfo");
		writeNode(serializer, info.getUpdateVersion(), "updateversion");
		writeNode(serializer, info.getCaller(), "caller");
		writeNode(serializer, info.getUid(), "uid");
		writeNode(serializer, info.getSid(), "sid");		
		writeNode(serializer, info.getFriendRecommend(), "friendrecommend");
		
		// Written as "1" or "0" so that parse's equals("1") test restores the same boolean.
		writeNode(serializer, bool2Str(info.getAutoLogin()), "autologin");
		writeNode(serializer, info.getLoginPwd(), "passwd");
		writeNode(serializer, info.getPushInfoStartTime(), "pushinfostarttime");
		writeNode(serializer, info.getPushInfoEndTime(), "pushinfoendtime");
		writeNode(serializer, info.getPushInfoInterval(), "pushinfointerval");
		
		// The wrapper tag is written here and its children by ubi.writeXML, so that method must
		// write only the inner content.
		UserBussnessInfo ubi = info.getUserBussnessInfo();	
		if(ubi != null)
		{
			serializer.startTag("", "userbussnessinfo");
			ubi.writeXML(serializer);
			serializer.endTag("", "userbussnessinfo");
		}
		
		AccountInfo acc = info.getAccountInfo();
		if (acc != null)
		{
			serializer.startTag("", "accountinfo");
	        
	        writeNode(serializer,acc.mId,"id");
			writeNode(serializer,acc.mAccount,"account");
			writeNode(serializer,acc.mNickName,"nickname");
			writeNode(serializer,acc.mHeadPicUrl,"picurl");
			writeNode(serializer,acc.mAccType,"acctype");
			writeNode(serializer,acc.mBgUrl,"bgurl");
			// These four numeric fields go through String.valueOf and so are always written, even
			// when zero, while the string fields around them are skipped when null.
			writeNode(serializer,String.valueOf(acc.mEnjoyCount),"enjoy");
			writeNode(serializer,String.valueOf(acc.mOptType),"opttype");
			writeNode(serializer,String.valueOf(acc.mMoney),"money");
			writeNode(serializer,String.valueOf(acc.mFrezzMoney),"frezzmoney");
			List<BindInfo> mBindList = acc.getBindList();
			
			// A null or empty bind list produces no bindlist element at all, not an empty one.
			if (mBindList != null && mBindList.size() > 0) {
				serializer.startTag("", "bindlist");
				for (BindInfo b : mBindList) {
					serializer.startTag("", "bindinfo");

					writeNode(serializer, b.mId, "id");
					writeNode(serializer, b.mAccount, "account");
					writeNode(serializer, b.mHeadPicUrl, "picurl");
					writeNode(serializer, b.mNickName, "nickname");
					writeNode(serializer, b.mAccType, "acctype");
					serializer.endTag("", "bindinfo");
					
				}
				serializer.endTag("", "bindlist");
			}
	        
			serializer.endTag("", "accountinfo");
		}
		
		List<FreeFlowItem> freeFlowList = info.getFreeFlowList();
		// Same rule as the bind list; each item becomes a freeflow element, the tag parse hands to
		// FreeFlowItem.parse.
		if (freeFlowList != null && freeFlowList.size() > 0)
		{
			serializer.startTag("", "freeflowlist");	        	        
			for(FreeFlowItem freeflow : freeFlowList)
			{
				serializer.startTag("", "freeflow");
			
				writeNode(serializer, freeflow.mFlowType, "flowtype");
				writeNode(serializer, freeflow.mHostUrl, "hosturl");
				writeNode(serializer, freeflow.mOldHostUrl, "oldhost");
				writeNode(serializer, freeflow.mNewHostUrl, "newhost");
			
				serializer.endTag("", "freeflow");
			}
			serializer.endTag("", "freeflowlist");
		}
		
        // downfrom and appid come from MyApplication's static fields, not from info, so whatever
        // the ConfigInfo holds for them is not written.
        String downfrom = MyApplication.downfrom;
        writeNode(serializer, downfrom, "downfrom");
        
        try {
        	String pkName = c.getPackageName();
			// Flag 0 asks for no extra package data; only versionName is used. If the lookup
			// throws, the stack trace is printed, versionname is left out, and the rest of the
			// document is still written.
			PackageInfo pkInfo = c.getPackageManager().getPackageInfo(pkName, 0);
			String versionName = pkInfo.versionName;
			writeNode(serializer,versionName,"versionname");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String appid = MyApplication.appid;
		writeNode(serializer, appid, "appid");
		
		writeNode(serializer, info.getSearchHint(), "searchhint");
		writeNode(serializer, info.getVSearchHint(), "vsearchhint");
		
		serializer.endTag("", "config");
		serializer.endDocument();
		// endDocument flushes the serializer, so only after it does the writer hold the complete
		// document.
		return writer.toString();
	}
	
	private static String bool2Str(boolean b) {
		return b ? "1" : "0";
	}

	// writes <key>value</key> when value is not null; returns whether a node was written
	public static boolean writeNode(XmlSerializer serializer, String value, String key) throws IllegalArgumentException, IllegalStateException, IOException {
		boolean write = false;
		// Only null is skipped; an empty string still produces an element with empty text.
		if(value != null) {
			serializer.startTag("", key);
			serializer.text(value);
			serializer.endTag("", key);
			write = true;
		}
		
		return write;
	}

}
