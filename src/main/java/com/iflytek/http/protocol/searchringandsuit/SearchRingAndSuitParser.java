/*
 * Parses ring-and-suit search responses, either as JSON or as XML, into a SearchRingAndSuitResult.
 * On the JSON path, a body without a "result" object is read as an error response, with status and
 * paging taken from the top level. Otherwise the base helper reads paging from the result object.
 * Both JSON branches then read the search fields and the ringinfos array from the top-level body.
 * The XML path walks pull events, filling status, paging, counts, suit and ring items and search
 * metadata until the result tag closes.
 */
package com.iflytek.http.protocol.searchringandsuit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.utility.NumberUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchRingAndSuitParser extends BaseJsonParser{

	/**
	 * Reads the same top-level search data in both branches, so callers get rings and search
	 * fields even from an error-shaped body.
	 */
	@Override
	protected BaseResult parseFromJson(String strContent) {
		JSONObject jsonBody = JSONObject.parseObject(strContent);
		JSONObject jsonResult = jsonBody.getJSONObject("result");

		SearchRingAndSuitResult result = new SearchRingAndSuitResult();
		BaseResult baseResult = result;
		// A missing result object sends the body down the error path. That path fills the status,
		// paging and search data from the top-level keys.
		if (jsonResult == null) {
			baseResult = parseErrorResult(result, jsonBody);
			return baseResult;
		}

		parseBasePageResult(result, jsonResult);
		// Search data is read from the outer body, not from the result object, in this branch as
		// well.
		parseResultData(result, jsonBody);

		return baseResult;
	}


	/**
	 * A key that is absent leaves its field unchanged. Each element of ringinfos is cast to
	 * JSONObject, so the array must hold objects. Null elements are skipped.
	 */
	private void parseResultData(SearchRingAndSuitResult ret, JSONObject jsonBody){
		String key = null;
		key = "searchsid";
		if (jsonBody.containsKey(key)) {
			ret.mSearchSid = jsonBody.getString(key);
		}
		key = "searchtype";
		if (jsonBody.containsKey(key)) {
			ret.mSearchType = jsonBody.getString(key);
		}

		key = "keyword";
		if (jsonBody.containsKey(key)) {
			ret.mKeyWord = jsonBody.getString(key);
		}

		key = "singer";
		if (jsonBody.containsKey(key)) {
			ret.mSinger = jsonBody.getString(key);
		}

		key = "song";
		if (jsonBody.containsKey(key)) {
			ret.mSong = jsonBody.getString(key);
		}

		key = "ringinfos";
		if (jsonBody.containsKey(key)) {
			JSONArray jsonArr = jsonBody.getJSONArray(key);
			if (jsonArr != null) {
				Iterator<Object> iter = jsonArr.iterator();
				while (iter.hasNext()) {
					JSONObject jsonObj = (JSONObject) iter.next();
					if (jsonObj != null) {
						RingResItem item = new RingResItem(jsonObj);
						ret.mRingList.add(item);
					}
				}
			}
		}
	}

	/**
	 * Each key is copied only if it is present, so the defaults of the result stay in place for
	 * missing keys.
	 */
	private BaseResult parseErrorResult(SearchRingAndSuitResult ret, JSONObject jsonBody){
		String key = null;
		key = "status";
		if (jsonBody.containsKey(key)) {
			ret.setStatus(jsonBody.getString(key));
		}
		key = "returndesc";
		if (jsonBody.containsKey(key)) {
			ret.setReturnDesc(jsonBody.getString(key));
		}
		key = "returncode";
		if (jsonBody.containsKey(key)) {
			ret.setReturnCode(jsonBody.getString(key));
		}

		key = "pgid";
		if (jsonBody.containsKey(key)) {
			ret.setPageId(jsonBody.getString(key));
		}

		key = "pcount";
		if (jsonBody.containsKey(key)) {
			String temp = jsonBody.getString(key);
			ret.setPageCount(NumberUtil.parseInt(temp));
		}
		key = "total";
		if (jsonBody.containsKey(key)) {
			String temp = jsonBody.getString(key);
			ret.setTotal(NumberUtil.parseInt(temp));
		}
		key = "pgsize";
		if (jsonBody.containsKey(key)) {
			String temp = jsonBody.getString(key);
			ret.setPageSize(NumberUtil.parseInt(temp));
		}

		key = "page";
		if (jsonBody.containsKey(key)) {
			String temp = jsonBody.getString(key);
			ret.setPageIndex(NumberUtil.parseInt(temp));
		}

		key = "hasmore";
		if (jsonBody.containsKey(key)) {
			ret.setHasMore(jsonBody.getString(key));
		}
		
		// Collects the search fields and rings after the status, so an error response still
		// carries any rings it contains.
		parseResultData(ret, jsonBody);
		return ret;
	}

	/**
	 * Public entry point for callers that already hold the raw JSON text. It goes straight to
	 * parseFromJson.
	 */
	public BaseResult parseJsonResult(String jsonResult) {
		BaseResult result = parseFromJson(jsonResult);
		return result;
	}

	/**
	 * Each start tag matches at most one branch. Every branch except status and returndesc ignores
	 * case. A closing result tag ends the parse early.
	 */
	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		SearchRingAndSuitResult result = new SearchRingAndSuitResult();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();

			switch (eventType) {
			case XmlPullParser.START_TAG:
				//---------------- 响应结果数据 ---------------------
				if ("status".equals(tagName)) {
					String status = XmlResourceParserHelper.getTextValue(parser, "status");
					result.setStatus(status);
				} else if ("returndesc".equals(tagName)) {
					String returndesc = XmlResourceParserHelper.getTextValue(parser, "returndesc");
					result.setReturnDesc(returndesc);
				} else if ("returncode".equalsIgnoreCase(tagName)) {
					// The text is read using the name returncode, matching the tag.
					String returncode = XmlResourceParserHelper.getTextValue(parser, "returncode");
					result.setReturnCode(returncode);
				} else if ("pgid".equalsIgnoreCase(tagName)) {
					String pgid = XmlResourceParserHelper.getTextValue(parser, "pgid");
					result.setPageId(pgid);
				} else if ("pgcount".equalsIgnoreCase(tagName)) {
					String pgcount = XmlResourceParserHelper.getTextValue(parser, "pgcount");
					result.setPageCount(NumberUtil.parseInt(pgcount));
				} else if ("page".equalsIgnoreCase(tagName)) {
					String page = XmlResourceParserHelper.getTextValue(parser, "page");
					result.setPageIndex(NumberUtil.parseInt(page));
				} else if ("pgsize".equalsIgnoreCase(tagName)) {
					result.setPageSize(NumberUtil.parseInt(XmlResourceParserHelper.getTextValue(parser, tagName)));
				} else if ("total".equalsIgnoreCase(tagName)) {
					String total = XmlResourceParserHelper.getTextValue(parser, "total");
					result.setTotal(NumberUtil.parseInt(total));
				} else if ("hasmore".equalsIgnoreCase(tagName)) {
					result.setHasMore(XmlResourceParserHelper.getTextValue(parser, tagName));
				}
				//---------------- 响应结果数据 ---------------------
				else if ("ringcount".equalsIgnoreCase(tagName)) {
					String ringCount = XmlResourceParserHelper.getTextValue(parser, tagName);
					result.mRingCount = NumberUtil.parseInt(ringCount);
				} else if ("suitcount".equalsIgnoreCase(tagName)) {
					String suitCount = XmlResourceParserHelper.getTextValue(parser, tagName);
					result.mSuitCount = NumberUtil.parseInt(suitCount);
				}
				//---------------- 结果列表数据 ---------------------
				else if ("suit".equalsIgnoreCase(tagName)) {
					// The parser is handed over while positioned on the suit start tag.
					// SuitItem.parse builds the item from there.
					SuitItem suitItem = SuitItem.parse(parser, tagName);
					result.addSuit(suitItem);

				} else if ("resitem".equalsIgnoreCase(tagName)) {
					RingResItem resItem = RingResItem.parse(parser, tagName);
					result.addRing(resItem);
				}
				//---------------- 其他搜索关键数据 ---------------------
				else if ("searchsid".equalsIgnoreCase(tagName)) {
					result.mSearchSid = XmlResourceParserHelper.getTextValue(parser, tagName);
				} else if ("searchtype".equalsIgnoreCase(tagName)) {
					result.mSearchType = XmlResourceParserHelper.getTextValue(parser, tagName);
				} else if ("fine".equalsIgnoreCase(tagName)) {
					result.mFine= XmlResourceParserHelper.getTextValue(parser, tagName);
				} else if ("keyword".equalsIgnoreCase(tagName)) {
					// The keyword goes through a setter, while the other search fields are
					// assigned directly.
					result.setKeyWord(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("vssid".equalsIgnoreCase(tagName)) {
					result.mVssid = XmlResourceParserHelper.getTextValue(parser, tagName);
				} else if ("log".equalsIgnoreCase(tagName)) {
					result.mVslog = XmlResourceParserHelper.getTextValue(parser, tagName);
				}
				break;

			case XmlPullParser.END_TAG:
				// Returning here stops reading at the closing result tag, even if the document
				// continues.
				if ("result".equalsIgnoreCase(tagName)) {
					return result;
				}
				break;
			default:
				break;
			}

			eventType = parser.next();
		}
		return result;
	}
}
