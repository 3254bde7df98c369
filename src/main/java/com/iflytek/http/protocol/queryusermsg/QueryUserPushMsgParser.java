/*
 * Parses the paged user-message reply into a QueryUserPushMsgResult. Status and paging fields come
 * from the nested "result" object, while the author and the message array are read from the top
 * level. Each array element is converted by the BaiduUserPushMessageWrapper constructor and
 * appended in array order. Keys that are absent leave their fields at their defaults.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.NumberUtil;

import java.util.Iterator;

public class QueryUserPushMsgParser extends BaseJsonParser {

    @Override
    protected BaseResult parseFromJson(String json) {

        JSONObject jsonObject = JSONObject.parseObject(json);
        JSONObject result = jsonObject.getJSONObject("result");
        QueryUserPushMsgResult userPushMsgResult = new QueryUserPushMsgResult();
        String key = "status";
        if (result.containsKey(key)) {
            String status = result.getString(key);
            userPushMsgResult.setStatus(status);
        }

        key = "returndesc";
        if (result.containsKey(key)) {
            String returndesc = result.getString(key);
            userPushMsgResult.setReturnDesc(returndesc);
        }

        key = "returncode";
        if (result.containsKey(key)) {
            String code = result.getString(key);
            userPushMsgResult.setReturnCode(code);
        }

        // The page id stays as text, matching the String page id that QueryUserPushMsgRequest
        // accepts.
        key = "pgid";
        if (result.containsKey(key)) {
            String pid = result.getString(key);
            userPushMsgResult.setPageId(pid);
        }

        key = "pcount";
        if (result.containsKey(key)) {
            // getString yields text for numeric and string values alike, and NumberUtil.parseInt
            // turns that text into the int count.
            int count = NumberUtil.parseInt(result.getString(key));
            userPushMsgResult.setPageCount(count);
        }

        key = "total";
        if (result.containsKey(key)) {
            int total = NumberUtil.parseInt(result.getString(key));
            userPushMsgResult.setTotal(total);
        }

        key = "pgsize";
        if (result.containsKey(key)) {
            int pgsize = NumberUtil.parseInt(result.getString(key));
            userPushMsgResult.setPageSize(pgsize);
        }

        key = "page";
        if (result.containsKey(key)) {
            int page = NumberUtil.parseInt(result.getString(key));
            userPushMsgResult.setPageIndex(page);
        }

        key = "hasmore";
        if (result.containsKey(key)) {
            String hasmore = result.getString(key);
            userPushMsgResult.setHasMore(hasmore);
        }

        // The author object sits beside "result" at the top level, like the message list below.
        key = "author";
        if (jsonObject.containsKey(key)) {
            userPushMsgResult.mAuthor = new AuthorItem(jsonObject.getJSONObject(key));
        }


        key = "usermsgs";
        if (jsonObject.containsKey(key)) {
            JSONArray messageArray = jsonObject.getJSONArray(key);
            // getJSONArray gives null when the key is present with a null value, so this check
            // skips the loop in that case.
            if (messageArray != null) {
                Iterator<Object> iter = messageArray.iterator();
                while (iter.hasNext()) {
                    // Each element is cast to JSONObject, so the array must hold objects; the
                    // wrapper reads its own fields from it and keeps read status true unless the
                    // element says otherwise.
                    JSONObject msgJson = (JSONObject) iter.next();
                    QueryUserPushMsgResult.BaiduUserPushMessageWrapper msg = new QueryUserPushMsgResult.BaiduUserPushMessageWrapper(msgJson);
                    userPushMsgResult.addMessage(msg);
                }
            }
        }

        return userPushMsgResult;
    }

}
