/*
 * Parses UTF-8 JSON response bodies into BaseResult objects. The status, returndesc and returncode
 * fields come from the nested "result" object, and addmoney comes from the top level. The
 * protected helpers fill an existing result from a JSONObject the caller gives them, one for plain
 * results and one for paged results. In each of them a key that is absent leaves that field as it
 * was.
 */
package com.iflytek.http.protocol;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.utility.NumberUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class BaseJsonParser extends BaseResultParser {
	@Override
	public BaseResult parse(ByteArrayOutputStream os)
			throws XmlPullParserException, IOException {
		BaseResult obj = null;
		// Any failure, such as malformed JSON or a missing "result" object, is logged, and null is
		// returned.
		try {
			String s = os.toString("utf-8");
			obj = parseFromJson(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	protected BaseResult parseFromJson(byte[] content) {
		// Decodes with the platform default charset, unlike parse, which always uses UTF-8.
		String str = new String(content);
		return parseFromJson(str);
	}

	protected BaseResult parseFromJson(String content) {
		JSONObject obj = JSONObject.parseObject(content);
		// response is null when there is no "result" key, and the containsKey call below then
		// throws; parse catches this.
		JSONObject response = obj.getJSONObject("result");
		BaseResult ret = new BaseResult();
		String str;
		if (response.containsKey("status")) {
			str = response.getString("status");
			ret.setStatus(str);
		}
		if (response.containsKey("returndesc")) {
			str = response.getString("returndesc");
			ret.setReturnDesc(str);
		}
		if (response.containsKey("returncode")) {
			str = response.getString("returncode");
			ret.setReturnCode(str);
		}
		// Read from the top-level object, not from "result":
		// {"result":{"status":"0"},"addmoney":"5"} gives status "0" and mAddMoney 5.
		if (obj.containsKey("addmoney")) {
			str = obj.getString("addmoney");
			ret.mAddMoney = NumberUtil.parseInt(str);
		}
		return ret;
	}

	/**
	 * Adds paging fields to the three status fields; a missing key keeps the current value, so
	 * total stays at its default of -1.
	 */
	protected void parseBasePageResult(BasePageResult ret, JSONObject response) {
		String str;
		if (response.containsKey("status")) {
			str = response.getString("status");
			ret.setStatus(str);
		}
		if (response.containsKey("returndesc")) {
			str = response.getString("returndesc");
			ret.setReturnDesc(str);
		}
		if (response.containsKey("returncode")) {
			str = response.getString("returncode");
			ret.setReturnCode(str);
		}
		if (response.containsKey("pgid")) {
			str = response.getString("pgid");
			ret.setPageId(str);
		}
		if (response.containsKey("pcount")) {
			str = response.getString("pcount");
			ret.setPageCount(NumberUtil.parseInt(str));
		}
		if (response.containsKey("total")) {
			str = response.getString("total");
			ret.setTotal(NumberUtil.parseInt(str));
		}
		if (response.containsKey("pgsize")) {
			str = response.getString("pgsize");
			ret.setPageSize(NumberUtil.parseInt(str));
		}
		if (response.containsKey("page")) {
			str = response.getString("page");
			ret.setPageIndex(NumberUtil.parseInt(str));
		}
		if (response.containsKey("hasmore")) {
			str = response.getString("hasmore");
			ret.setHasMore(str);
		}
	}

	protected void parseBaseResult(BaseResult ret, JSONObject response) {
		String str;
		if (response.containsKey("status")) {
			str = response.getString("status");
			ret.setStatus(str);
		}
		if (response.containsKey("returndesc")) {
			str = response.getString("returndesc");
			ret.setReturnDesc(str);
		}
		if (response.containsKey("returncode")) {
			str = response.getString("returncode");
			ret.setReturnCode(str);
		}
	}
}
