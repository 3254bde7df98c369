/*
 * Turns the JSON reply of the money query into a QueryUserMoneyResult. It parses the text once,
 * copies status, description and code from the nested "result" object, and takes the balance and
 * frozen balance from the top level. Fields whose keys are absent stay unset.
 */
package com.iflytek.http.protocol.queryusermoney;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;

public class QueryUserMoneyParser extends BaseJsonParser{

    @Override
    protected BaseResult parseFromJson(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);

        JSONObject result = jsonObject.getJSONObject("result");

        QueryUserMoneyResult userMoneyResult = new QueryUserMoneyResult();

        String key = "status";
        if (result.containsKey(key)){
            userMoneyResult.setStatus(result.getString(key));
        }

        key = "returndesc";
        if (result.containsKey(key)){
            userMoneyResult.setReturnDesc(result.getString(key));
        }

        key = "returncode";
        if (result.containsKey(key)){
            userMoneyResult.setReturnCode(result.getString(key));
        }

        // Unlike the status fields, the balance keys sit beside "result" at the top level, not
        // inside it.
        key = "money";
        if (jsonObject.containsKey(key)){
            userMoneyResult.setMoney(jsonObject.getString(key));
        }

        key = "freezemoney";
        if (jsonObject.containsKey(key)){
            userMoneyResult.mFreezeMoney = jsonObject.getString(key);
        }

        return userMoneyResult;
    }
}
