package com.iflytek.http.protocol.queryunreadmsgcount;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtil;

public class QueryUnreadMsgCountParser extends BaseJsonParser {

    @Override
    protected BaseResult parseFromJson(String result) {
        JSONObject object = JSONObject.parseObject(result);
        JSONObject resultObject = object.getJSONObject("result");

        QueryUnreadMsgCountResult ret = new QueryUnreadMsgCountResult();

        String key = "status";
        if (resultObject.containsKey(key))
            ret.setStatus(resultObject.getString(key));

        key = "returndesc";
        if (resultObject.containsKey(key))
            ret.setReturnDesc(resultObject.getString(key));

        key = "returncode";
        if (resultObject.containsKey(key))
            ret.setReturnCode(resultObject.getString(key));

        key = "unreadcount";
        if (object.containsKey(key)) {
            ret.mNewMessageCount = NumberUtil.parseInt(object.getString(key));
        }
        return ret;
    }
}
