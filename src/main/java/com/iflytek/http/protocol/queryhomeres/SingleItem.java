/*
 * Builds one recommended item of the home aggregation response from a fastjson JSONObject by
 * copying its text fields and, when they are present, a nested author and ringtone resource.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.io.Serializable;

/**
 * @description 聚合接口单条推荐内容，包含简介信息，可能包含 作者或者铃声资源信息
 */
public class SingleItem implements Serializable {
    private static final long serialVersionUID = 1L;
    
    public String mSingleNo;
    public String mName;
    public String mContent;
    public String mImgUrl;
    public String mCreatedTime;
    public AuthorItem mAuthor;
    public QueryRingResListResult.RingResItem mRingResItem;
    
    /**
     * 根据json对象构造
     */
    public SingleItem(JSONObject json) {
        
        // Each key is optional: a missing key leaves its field null. json itself must be non-null.
        if (json.containsKey("singleno")) {
            mSingleNo = json.getString("singleno");
        }
        if (json.containsKey("sname")) {
            mName = json.getString("sname");
        }
        if (json.containsKey("content")) {
            mContent = json.getString("content");
        }
        if (json.containsKey("imgurl")) {
            mImgUrl = json.getString("imgurl");
        }
        if (json.containsKey("createdtime")) {
            mCreatedTime = json.getString("createdtime");
        }
        if (json.containsKey("author")) {
            JSONObject autJson = json.getJSONObject("author");
            // A key that is present with a null value gives a null object from getJSONObject, so
            // nested items are built only from non-null objects.
            if (autJson != null) {
                mAuthor = new AuthorItem(autJson);
            }
        }
        if (json.containsKey("resitem")) {
            JSONObject resItemJson = json.getJSONObject("resitem");
            if (resItemJson != null) {
                // Parsing of the nested resource follows QueryRingResListResult.RingResItem's own
                // JSON constructor.
                mRingResItem = new QueryRingResListResult.RingResItem(resItemJson);
            }
        }
    }
}
