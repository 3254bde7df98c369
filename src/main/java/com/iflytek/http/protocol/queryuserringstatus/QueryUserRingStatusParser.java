/*
 * Parses the ring-status reply into a QueryUserRingStatusResult: the nested "result" object goes
 * to parseBaseResult, and the four ring and DIY values are copied as raw strings from the
 * top-level "data" object. The result's status getters later turn an empty or "0" status into
 * "-1".
 */
package com.iflytek.http.protocol.queryuserringstatus;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;

public class QueryUserRingStatusParser extends BaseJsonParser {
    @Override
    protected BaseResult parseFromJson(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);

        JSONObject result = jsonObject.getJSONObject("result");

        QueryUserRingStatusResult userRingStatusResult = new QueryUserRingStatusResult();

        parseBaseResult(userRingStatusResult, result);

        String key = "data";
        if (jsonObject.containsKey(key)) {
            JSONObject data = jsonObject.getJSONObject(key);
            // A "data" key holding null yields null here, and then all four fields stay unset.
            if (data != null) {
                key = "diyringdetail";
                if (data.containsKey(key)) {
                    userRingStatusResult.mDiyDeatil = data.getString("diyringdetail");
                }

                key = "diyringstatus";
                if (data.containsKey(key)) {
                    userRingStatusResult.mDiyStatus = data.getString(key);
                }

                key = "ringdetail";
                if (data.containsKey(key)) {
                    userRingStatusResult.mRingDetail = data.getString(key);
                }

                key = "ringstatus";
                if (data.containsKey(key)) {
                    userRingStatusResult.mRingStatus = data.getString(key);
                }
            }
        }

        return userRingStatusResult;
    }
}
