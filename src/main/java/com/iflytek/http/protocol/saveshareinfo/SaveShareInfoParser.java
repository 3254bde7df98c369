/*
 * Builds a SaveShareInfoResult from the JSON reply to a share-save request: parseBaseResult fills
 * the common fields, then the "coin", "shrno" and "shrurl" keys, each read only when present, set
 * the reward amount, share number and share URL.
 */
package com.iflytek.http.protocol.saveshareinfo;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtil;

public class SaveShareInfoParser extends BaseJsonParser
{
    @Override
    protected BaseResult parseFromJson(String json)
    {
        JSONObject contentObj = JSONObject.parseObject(json);
        final String sResult = "result";
        // Only the base status fields sit under "result"; the extra keys below are read from the
        // top-level object instead.
        JSONObject rootObj = contentObj.getJSONObject(sResult);

        SaveShareInfoResult r = new SaveShareInfoResult();
        parseBaseResult(r, rootObj);

        final String sCoin = "coin";
        if (contentObj.containsKey(sCoin)) {
            r.mAddMoney = NumberUtil.parseInt(contentObj.getString(sCoin));
        }

        final String sShrNo = "shrno";
        if (contentObj.containsKey(sShrNo)) {
            r.mShareNo = contentObj.getString(sShrNo);
        }

        final String sShareUrl = "shrurl";
        if (contentObj.containsKey(sShareUrl)) {
            r.mShareUrl = contentObj.getString(sShareUrl);
        }
        return r;
    }
}
