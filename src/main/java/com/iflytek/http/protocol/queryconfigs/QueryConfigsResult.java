/*
 * Holds the client configuration, starting from defaults set in the constructor. The parser calls
 * parser once for each "cfgs" element. The element's "key" selects a branch, and its "val" string
 * is parsed again as JSON by a helper that fills one field or nested object. For the object and
 * list keys, a repeated entry builds a fresh value that replaces the earlier one. The QQ and phone
 * lists instead keep appending until they hold two entries.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class QueryConfigsResult extends BasePageResult {
	/**
	 * Fallback first page id, kept unless the server sends an id listed in VALID_PAGEID.
	 */
	public static final String DEF_PAGE_ID = "00";

	private static final long serialVersionUID = -7775875145431709237L;
	public static final String[] VALID_PAGEID = new String[] { "00", "01", "02", "03", "10", "20", "21", "22", "30", "40" };
	// API返回的页面ID是否有效
	public static boolean isPageIdValid(String id) {
		// Exact, case-sensitive match against the list. "03" passes, while "04" or null gives
		// false.
		for (int i = 0; i < VALID_PAGEID.length; i++) {
			String validId = VALID_PAGEID[i];
			if (validId.equals(id)) {
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Filled by parsePopPromotionConfig, with fields left null when their keys are missing. type
	 * is stored as sent and is not checked against the two constants during parsing.
	 */
	public static class PopPromotionConfig implements Serializable{

		private static final long serialVersionUID = 1456108443385920262L;
		
		public final static String LINK_TYPT_OF_APK = "1";
		public final static String LINK_TYPT_OF_HTML = "2";
		/**
		 * 弹窗推广的图片地址
		 */
		public String imageurl;
		
		/**
		 * 弹窗推广的连接地址
		 */
		public String linkurl;
		
		public String name;
		
		/**
		 * 类型 1:apk包下载 2:html外部链接
		 */
		public String type;
	}
	
	/**
	 * 反馈意见对话框信息
	 */
	public static class FeedBackConfig implements Serializable {

		private static final long serialVersionUID = 3962171318273023167L;

		/**
		 * 弹出框内容
		 */
		public String text;

		/**
		 * 连接地址
		 */
		public String texturl;

		/**
		 * 1或空：弹出内部网页；其他：弹出外部浏览器窗口。
		 */
		public String opentype;

		/**
		 * True for a null, empty or blank opentype, or exactly "1". "2" gives false, and so does "
		 * 1" because the value is not trimmed.
		 */
		public boolean isOpenInnerWeb() {
			return StringUtil.isEmptyOrWhiteBlack(opentype) || opentype.equals("1");
		}
	}
	

	/**
	 * Filled by parseLocalPushConfig; interval stays 0 and isalarm stays false when their keys are
	 * absent.
	 */
	public static class LocalPushConfig implements Serializable {
		private static final long serialVersionUID = 1315641188452082478L;

		/**
		 * 铃声设置－提示内容
		 */
		public String text;

		/**
		 * 铃声设置时长
		 */
		public int interval;

		/**
		 * 是否闹钟提醒 (true－是，false－不是)
		 */
		public boolean isalarm;

		/**
		 * 铃声设置－消息ID
		 */
		public String id;
	}

	public static class VoicerInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 发音人ID
		 */
		public String id;
		/**
		 * 发音人图片地址
		 */
		public String imgurl;
		/**
		 * 发音人名称
		 */
		public String name;

		/**
		 * Absent keys leave fields null, so getVoicerPic can match an entry whose imgurl is null.
		 */
		public VoicerInfo(JSONObject obj) {
			String key = "id";
			if (obj.containsKey(key)) {
				id = obj.getString(key);
			}
			key = "imgurl";
			if (obj.containsKey(key)) {
				imgurl = obj.getString(key);
			}
			key = "name";
			if (obj.containsKey(key)) {
				name = obj.getString(key);
			}
		}
	}

	// 文字转语音限制的语音最大长度
	public int mTTsMaxLen;
	// 默认选择的页面ID
	public String mFirstPageId;
	// 反馈意见对话框信息
	public FeedBackConfig mFeedBackConfig;
	// 铃声定时设置－提示内容
	public LocalPushConfig mLocalPushConfig;

	public PopPromotionConfig mPopPromotionConfig;
		
	// 发音人信息
	public ArrayList<VoicerInfo> mVoicerInfos;

	// TTS 文字分享内容
	public ArrayList<String> mTTsShareTips;

	// 录音 文字分享内容
	public ArrayList<String> mRecordShareTips;

	// 铃音编辑文字分享内容
	public ArrayList<String> mLocalMusicTips;

	// 客服QQ列表，最多两条
	public ArrayList<String> mQQList;
	// 客服电话列表，最多两条
	public ArrayList<String> mCallerList;
	// QQ分隔符
	public String mQQSep;
	// 电话分隔符
	public String mCallerSep;

	/**
	 * Defaults hold until parser overrides them: a TTS limit of 300, DEF_PAGE_ID, empty contact
	 * lists for later appends, and "、" for both separators. The nested configs and tip lists stay
	 * null unless their key arrives.
	 */
	public QueryConfigsResult() {
		// 未配置时默认最大长度为300
		mTTsMaxLen = 300;
		mFirstPageId = DEF_PAGE_ID;
		mQQList = new ArrayList<String>();
		mCallerList = new ArrayList<String>();
		mQQSep = "、";
		mCallerSep = "、";
	}

	// 解析从服务器端返回的信息填充到结果集
	public void parser(JSONObject obj) {
		// An entry with no "key", an unknown key, or no "val" leaves the result unchanged.
		String key;
		key = "key";
		if (obj.containsKey(key)) {
			String val = obj.getString(key);
			if ("client:page:default".equals(val)) {
				key = "val";
				if (obj.containsKey(key)) {
					String objStr = obj.getString(key);
					parseFirstPageConfig(objStr);
				}
			} else if ("client:page:feedback:link".equals(val)) {
				key = "val";
				if (obj.containsKey(key)) {
					String objStr = obj.getString(key);
					parseFeedBackConfig(objStr);
				}
			} else if ("client:push:alarm".equals(val)) {
				key = "val";
				if (obj.containsKey(key)) {
					String objStr = obj.getString(key);
					parseLocalPushConfig(objStr);
				}
			}
			else if ("client:share:tts:text".equals(val)) {
				key = "val";
				if (obj.containsKey(key)) {
					String objStr = obj.getString(key);
					// val must be a JSON object whose "text" is an array of strings. A missing
					// array keeps any earlier list; otherwise a new list of the non-null entries
					// replaces it.
					JSONObject object = JSONObject.parseObject(objStr);
					key = "text";
					JSONArray arr = object.getJSONArray(key);
					if (arr != null) {
						Iterator<Object> iter = arr.iterator();
						mTTsShareTips = new ArrayList<String>();
						while (iter.hasNext()) {
							String tip = (String) iter.next();
							if (tip != null) {
								mTTsShareTips.add(tip);
							}
						}
					}
				}
			} else if ("client:share:voicechange:text".equals(val)) {
				// Same shape as the TTS branch, filling mRecordShareTips.
				key = "val";
				if (obj.containsKey(key)) {
					String objStr = obj.getString(key);
					JSONObject object = JSONObject.parseObject(objStr);
					key = "text";
					JSONArray arr = object.getJSONArray(key);
					if (arr != null) {
						Iterator<Object> iter = arr.iterator();
						mRecordShareTips = new ArrayList<String>();
						while (iter.hasNext()) {
							String tip = (String) iter.next();
							if (tip != null) {
								mRecordShareTips.add(tip);
							}
						}
					}
				}
			} else if ("client:share:edit:text".equals(val)) {
				key = "val";
				if (obj.containsKey(key)) {
					String objStr = obj.getString(key);
					JSONObject object = JSONObject.parseObject(objStr);
					key = "text";
					JSONArray arr = object.getJSONArray(key);
					if (arr != null) {
						Iterator<Object> iter = arr.iterator();
						mLocalMusicTips = new ArrayList<String>();
						while (iter.hasNext()) {
							String tip = (String) iter.next();
							if (tip != null) {
								mLocalMusicTips.add(tip);
							}
						}
					}
				}
			} else if ("client:voice:tpl:default".equals(val)) {
				key = "val";
				if (obj.containsKey(key)) {
					String objStr = obj.getString(key);
					// Here val is a JSON array rather than an object. Each element becomes a
					// VoicerInfo, and the new list replaces any earlier one.
					JSONArray arr = JSONObject.parseArray(objStr);
					if (arr != null) {
						Iterator<Object> iter = arr.iterator();
						mVoicerInfos = new ArrayList<VoicerInfo>();
						while (iter.hasNext()) {
							JSONObject voicer = (JSONObject) iter.next();
							mVoicerInfos.add(new VoicerInfo(voicer));
						}
					}
				}
			} else if ("client:limit:tts:text".equals(val)) {
				key = "val";
				if (obj.containsKey(key)) {
					String objStr = obj.getString(key);
					parseTTSLimit(objStr);
				}
			} else if ("client:service:qq".equals(val)) {
				key = "val";
				if (obj.containsKey(key)) {
					String objStr = obj.getString(key);
					parseQQList(objStr);
				}
			} else if ("client:service:tel".equals(val)) {
				key = "val";
				if (obj.containsKey(key)) {
					String objStr = obj.getString(key);
					parseCallerList(objStr);
				}
			}else if ("client:matrix:android:pic".equals(val)) {
				key = "val";
				if (obj.containsKey(key)) {
					String objStr = obj.getString(key);
					parsePopPromotionConfig(objStr);
				}
			}
		}
	}

	private void parseQQList(String jsStr) {
		JSONObject object = JSONObject.parseObject(jsStr);
		String key = "qq";
		if (object.containsKey(key)) {
			JSONArray arr = object.getJSONArray(key);
			if (arr != null) {
				Iterator<Object> iter = arr.iterator();
				// The size check is in the loop condition, so at most two QQ entries are kept
				// across all calls. Empty strings are skipped without counting, and with three
				// non-empty entries the third is never read.
				while (iter.hasNext() && mQQList.size() < 2) {
					String tip = (String) iter.next();
					if (StringUtil.isNotEmpty(tip)) {
						mQQList.add(tip);
					}
				}
			}
		}

		// sep replaces the current separator only when it is non-empty.
		key = "sep";
		if (object.containsKey(key)) {
			String sep = object.getString(key);
			if (StringUtil.isNotEmpty(sep)) {
				mQQSep = sep;
			}
		}
	}

	private void parseCallerList(String jsStr) {
		JSONObject object = JSONObject.parseObject(jsStr);
		String key = "tel";
		if (object.containsKey(key)) {
			JSONArray arr = object.getJSONArray(key);
			if (arr != null) {
				Iterator<Object> iter = arr.iterator();
				// Same two-entry cap as the QQ list, applied to mCallerList.
				while (iter.hasNext() && mCallerList.size() < 2) {
					String tip = (String) iter.next();
					if (StringUtil.isNotEmpty(tip)) {
						mCallerList.add(tip);
					}
				}
			}
		}

		key = "sep";
		if (object.containsKey(key)) {
			String sep = object.getString(key);
			if (StringUtil.isNotEmpty(sep)) {
				mCallerSep = sep;
			}
		}
	}

	private void parseLocalPushConfig(String jsStr) {
		JSONObject obj = JSONObject.parseObject(jsStr);
		// A new object replaces any earlier one, so a repeated key drops the fields it omits.
		mLocalPushConfig = new LocalPushConfig();
		String key;

		key = "text";
		if (obj.containsKey(key)) {
			mLocalPushConfig.text = obj.getString(key);
		}

		key = "interval";
		if (obj.containsKey(key)) {
			String intervalStr = obj.getString(key);
			mLocalPushConfig.interval = NumberUtil.parseInt(intervalStr, 0);
		}

		key = "isalarm";
		if (obj.containsKey(key)) {
			String isalarm = obj.getString(key);
			// True only for "1", so "true" or "0" both give false.
			mLocalPushConfig.isalarm = isalarm.equalsIgnoreCase("1");
		}

		key = "id";
		if (obj.containsKey(key)) {
			mLocalPushConfig.id = obj.getString(key);
		}
	}

	private void parseTTSLimit(String jsStr) {
		JSONObject obj = JSONObject.parseObject(jsStr);
		String key = "limit";
		if (obj.containsKey(key)) {
			String str = obj.getString(key);
			if (StringUtil.isNotEmpty(str)) {
				// Only a positive limit replaces the 300 default or an earlier value; zero or a
				// negative result keeps the current one. For example, " 500 " trims to 500 and is
				// used.
				int len = NumberUtil.parseInt(str.trim());
				if (len > 0) {
					mTTsMaxLen = len;
				}
			}
		}

	}

	private void parseFeedBackConfig(String jsStr) {
		JSONObject obj = JSONObject.parseObject(jsStr);

		// Replaced whole on each call, and opentype is stored raw for isOpenInnerWeb.
		mFeedBackConfig = new FeedBackConfig();
		String key;

		key = "text";
		if (obj.containsKey(key)) {
			mFeedBackConfig.text = obj.getString(key);
		}

		key = "texturl";
		if (obj.containsKey(key)) {
			mFeedBackConfig.texturl = obj.getString(key);
		}

		key = "opentype";
		if (obj.containsKey(key)) {
			mFeedBackConfig.opentype = obj.getString(key);
		}
	}

	private void parseFirstPageConfig(String jsStr) {
		JSONObject obj = JSONObject.parseObject(jsStr);
		if (obj.containsKey("id")) {
			String id = obj.getString("id");
			// An id such as "21" is accepted. "99" or an empty id leaves mFirstPageId as it was.
			if (StringUtil.isNotEmpty(id) && isPageIdValid(id)) {
				mFirstPageId = id;
			}
		}
	}
	
	private void parsePopPromotionConfig(String jsStr){
		JSONObject obj = JSONObject.parseObject(jsStr);
		
		// A new object replaces any earlier one, and absent keys leave its fields null.
		mPopPromotionConfig = new PopPromotionConfig();
		String key ;
		
		key = "imageurl";
		if (obj.containsKey(key)) {
			mPopPromotionConfig.imageurl = obj.getString(key);
		}
		
		key = "linkurl";
		if (obj.containsKey(key)) {
			mPopPromotionConfig.linkurl = obj.getString(key);
		}
		
		key = "name";
		if (obj.containsKey(key)) {
			mPopPromotionConfig.name = obj.getString(key);
		}
		
		key = "type";
		if (obj.containsKey(key)) {
			mPopPromotionConfig.type = obj.getString(key);
		}
	}
	
	/**
	 * Returns null for a blank id, a null or empty voicer list, or no match. Otherwise it returns
	 * the imgurl of the first VoicerInfo whose id equals the argument exactly.
	 */
	public String getVoicerPic(String id) {
		String pic = null;

		if (StringUtil.isEmptyOrWhiteBlack(id) || mVoicerInfos == null || mVoicerInfos.isEmpty()) {
			return pic;
		}

		for (VoicerInfo info : mVoicerInfos) {
			if (id.equals(info.id)) {
				pic = info.imgurl;
				break;
			}
		}
		return pic;
	}
}
