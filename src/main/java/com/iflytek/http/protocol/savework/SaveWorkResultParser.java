/*
 * Builds a SaveWorkResult from the JSON reply to a save-work request. The status, returndesc and
 * returncode values are copied from the nested "result" object through setters, while coin, wkno
 * and shrurl come from the top-level object straight into fields. Every key is read only when
 * present, so missing ones keep the result's defaults.
 */
package com.iflytek.http.protocol.savework;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtil;

public class SaveWorkResultParser extends BaseJsonParser
{
    @Override
    protected BaseResult parseFromJson(String json)
    {
        JSONObject contentObj = JSONObject.parseObject(json);
        // The reply must contain a "result" object: fastjson returns null for a missing key, and
        // the containsKey call below would then throw a NullPointerException.
        JSONObject resultObj = contentObj.getJSONObject("result");

        SaveWorkResult result = new SaveWorkResult();

        final String TAG_NAME_STATUS = "status";
        if (resultObj.containsKey(TAG_NAME_STATUS))
        {
            String status = resultObj.getString(TAG_NAME_STATUS);
            result.setStatus(status);
        }

        final String TAG_NAME_RETURN_DESC = "returndesc";
        if (resultObj.containsKey(TAG_NAME_RETURN_DESC))
        {
            String returnDesc = resultObj.getString(TAG_NAME_RETURN_DESC);
            result.setReturnDesc(returnDesc);
        }

        final String TAG_NAME_RETURN_CODE = "returncode";
        if (resultObj.containsKey(TAG_NAME_RETURN_CODE))
        {
            String returnCode = resultObj.getString(TAG_NAME_RETURN_CODE);
            result.setReturnCode(returnCode);
        }

        final String sCoin = "coin";
        if (contentObj.containsKey(sCoin))
        {
            result.mAddMoney = NumberUtil.parseInt(contentObj.getString(sCoin));
        }

        final String sWorkNo = "wkno";
        if (contentObj.containsKey(sWorkNo))
        {
            result.mWorkNo = contentObj.getString(sWorkNo);
        }

        final String sShareUrl = "shrurl";
        if (contentObj.containsKey(sShareUrl))
        {
            result.mShareUrl = contentObj.getString(sShareUrl);
        }

        return result;
    }
}
