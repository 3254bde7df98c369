/*
 * Holds a page of user messages together with the top-level author. The parser appends one
 * BaiduUserPushMessageWrapper per array element through addMessage, and size and isEmpty report on
 * that list. Each wrapper builds itself from one JSON message object, keeping absent fields null
 * and read status true.
 */
package com.iflytek.http.protocol.queryusermsg;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 返回多条推送用户消息的结果
 */
public class QueryUserPushMsgResult extends BasePageResult {

    private static final long serialVersionUID = 1L;
    /**
     * 消息列表
     */
    public List<BaiduUserPushMessageWrapper> mMessageList = new ArrayList<>();
    public String mRemainRewards;

    /**
     * Filled from the reply's top-level "author" object; stays null when that key is absent.
     */
    public AuthorItem mAuthor;

    /**
     * Appends in the order given; duplicates are kept.
     */
    public void addMessage(BaiduUserPushMessageWrapper msg) {
        mMessageList.add(msg);
    }

    public int size() {
        return mMessageList.size();
    }

    public boolean isEmpty() {
        return mMessageList.isEmpty();
    }


    /**
     * @Description: 用户消息序列化
     */
    public static class BaiduUserPushMessageWrapper implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * 消息ID
         */
        public String mPushMessageID;
        /**
         * 类型
         */
        public String mType;

        public String mMessageType;
        public String mCreatedTime;
        public boolean mIsRead;
        /**
         * 消息体
         */
        public BaiduPushMessage mMessage;

        /**
         * 发送者
         */
        public AuthorItem mSendAuthor;

        public BaiduUserPushMessageWrapper() {
            mIsRead = true;
        }

        /**
         * @param json
         */
        public BaiduUserPushMessageWrapper(JSONObject json) {
            // Messages without a readstatus key count as read, as with the no-argument
            // constructor.
            mIsRead = true;
            if (json.containsKey("pushmsgid")) {
                mPushMessageID = json.getString("pushmsgid");
            }
            if (json.containsKey("type")) {
                mType = json.getString("type");
            }
            if (json.containsKey("msgtype")) {
                mMessageType = json.getString("msgtype");
            }
            if (json.containsKey("createdtime")) {
                mCreatedTime = json.getString("createdtime");
            }
            if (json.containsKey("readstatus")) {
                String isReadStr = json.getString("readstatus");
                // Only the exact text "1" means read; "0", any other text or a null value marks
                // the message unread.
                mIsRead = "1".equals(isReadStr);
            }

            if (json.containsKey("content")) {
                // Content is first read as a JSON object; if that throws, the catch block reads it
                // as text and parses it, and a second failure leaves mMessage null.
                try {
                    JSONObject contentObject = json.getJSONObject("content");
                    if (contentObject != null) {
                        mMessage = new BaiduPushMessage(contentObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // content may arrive as a JSON-encoded string
                    try {
                        String contentStr = json.getString("content");
                        // Empty or missing text is skipped, so no message is built from it.
                        if (StringUtil.isNotEmpty(contentStr)) {
                            JSONObject content = JSONObject.parseObject(contentStr);
                            mMessage = new BaiduPushMessage(content);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // The sender comes from "sendauthor"; without that key mSendAuthor stays null.
            if (json.containsKey("sendauthor")){
                mSendAuthor = new AuthorItem(json.getJSONObject("sendauthor"));
            }
        }
    }
}
