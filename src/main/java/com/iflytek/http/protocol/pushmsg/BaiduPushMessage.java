/*
 * Models one push message parsed from JSON and turns it into the Android intents used when its
 * notification is shown and tapped. The JSON constructor copies the top-level title, description
 * and push_sp keys, then the message fields nested under custom_content, and builds a
 * PushMessageMetaData from that object's "b" entry. getPendingIntentOrReceiver wraps the whole
 * message, which is Serializable, in a broadcast for a notification-click action whose request
 * code comes from getPendingIntentId. getActivityIntent maps a message type and sub-type, each of
 * which the caller may override, to one of several results: a browser, in-app web page, ring
 * detail, activity page or broadcast intent, or null. The string constants are the type and
 * sub-type codes, broadcast actions and extra keys that this code compares against or writes.
 */
package com.iflytek.http.protocol.pushmsg;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.WebActivity;
import com.iflytek.ui.act.HuoDongActivity;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UrlHelper;

import java.io.Serializable;
import java.util.Random;

/**
 * 推送消息内容。
 */
public class BaiduPushMessage implements Serializable
{

    /**
     * Fixed so that the serialized form travelling in intent extras and bundles stays readable by
     * this class without depending on a computed hash.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Push platform codes matched against mPushSp, which the JSON constructor takes from the
     * top-level "push_sp" key; isGetuiMsg tests for "2".
     */
    public static final String PUSHSP_BAIDU = "1"; // 百度推送平台
    public static final String PUSHSP_GETUI = "2"; // 个推推送平台


    /** 消息类型：系统通知 */
    public static final String MT_SYSTEM_NOTIFICATION = "1";

    /** 消息类型：系统消息（系统推送下载的） */
    public static final String MT_SYSTEM_MESSAGE = "2";

    /** 消息类型：系统消息（用户触发的） */
    public static final String MT_USER_MESSAGE = "3";

    // ========================以上是消息类型===========================================

    /** 消息子类型：更新（系统通知） */
    public static final String MST_UPDATE = "1";

    /** 消息子类型：启动客户端（系统通知） */
    public static final String MST_STARTUP_CLIENT = "2";

    /** 消息子类型：浏览器（系统通知） */
    public static final String MST_BROWSER = "3";

    /** 消息子类型：内部网页（系统通知） */
    public static final String MST_INNET_WEBVIEW = "4";

    /**
     * 消息子类型：铃音求助（系统通知）
     */
    public static final String MST_SEEKRING = "5";

    /**
     * 消息子类型：视频精选（系统通知）
     */
    public static final String MST_VIDEO_ALBUM = "6";

    /**
     * 消息子类型：图集（系统通知）
     */
    public static final String MST_PIC_ALBUM = "7";

    /**
     * 消息子类型：炫铃皮肤（系统通知）
     */
    public static final String MST_RING_SKIN = "8";

    /**
     * 消息子类型：铃音已删除（系统通知）
     */
    public static final String MST_RING_HAS_BEEN_DELETE = "9";

    /**
     * 消息子类型：单个铃音（系统通知）
     */
    public static final String MST_SINGLE_RING = "9";

    /**
     * 消息子类型：活动（系统通知）
     */
    public static final String MST_HUODONG = "10";

    /**
     * 消息子类型：读家（系统通知）
     */
    public static final String MST_DUJIA = "11";

    /**
     * 消息子类型：创建（系统通知）
     */
    public static final String MST_CREATE = "12";

    /**
     * 消息子类型：自定义（系统消息）
     */
    public static final String MST_CUSTOM = "99";

    /** 消息子类型：作品被关注 */
    public static final String MST_WORK_GUANZHU = "5";

    /** 消息子类型：作品被收藏 */
    public static final String MST_WORK_STORED = "6";

    // ========================以下是邀请码申请状态通知================================
    /** 邀请码申请状态通知：申请未审核 */
    public static final String MST_CR_NOTPASS = "1";

    /** 邀请码申请状态通知：申请已审核 */
    public static final String MST_CR_CHECKPASS = "2";

    /** 邀请码申请状态通知：已设置成功 */
    public static final String MST_CR_SET_OK = "3";

    /** 邀请码申请状态通知：申请已提交 */
    public static final String MST_CR_COMMITED = "4";

    // ========================以下是铃音求助通知================================
    /** 铃音求助：已有人帮忙录音 */
    public static final String MST_SEEKRING_ANSWERD = "7"; 

    /** 铃音求助：已被采纳 */
    public static final String MST_SEEKRING_TACKED = "8"; 
        
    /**
     * 点击消息广播：收到消息 这个是和百度推送服务无关， 是给我们自己程序内使用的，通知程序有消息到达
     */
    public static final String REQUEST_PUSH_MESSAGE = "com.iflytek.ringdiyclient.request_push_message";
    
    /**
     * 系统通知栏消息点击广播，通知程序有消息点击的 用Intent的extra来传递消息msgData
     */
    public static final String NOTIFICATION_CLICK = "com.iflytek.ringdiyclient_notificationclick";

    /**
     * Action of the intent getActivityIntent builds for the update sub-type; the message itself
     * rides along in a Bundle under PUSHINFO_TAG.
     */
    public static final String NOTIFICATION_UPDATE = "com.iflytek.ringdiyclient_notificationupdate";
    
    /**
     * notification send to main
     */
    public static final String NOTIFY_PUSH_MESSAGE = "com.iflytek.ringdiyclient.notify_push_message";
    
    /**
     * 上次消息轮询请求的时间
     */
    public static final String LAST_TIMING_TIME = "last_TIMING_time";
    
    public static final String PUSH_CYCLE_TIME = "push_cycle_time";
    
    /**
     * 消息推送内容Key：消息数据
     */
    public static final String PUSHINFO_TAG = "data";

    /**
     * 消息推送内容Key： 当前登录用户ID
     */
    public static final String PUSHINFO_USERID = "userid";

    /**
     * 推送消息版本
     */
    public String mVersion;

    /**
     * Taken from the top-level "title" key; getActivityIntent also passes it as the "title" extra
     * of the activity page.
     */
    public String mTitle;

    /**
     * 系统通知，用于通知栏描述内容
     */
    public String mDescription;

    /**
     * 消息类型
     */
    public String mMsgType;

    /**
     * Taken from "mst" inside custom_content. Its meaning depends on mMsgType, since codes
     * overlap: "5" is MST_SEEKRING for a notification and MST_WORK_GUANZHU elsewhere, and
     * MST_SINGLE_RING shares "9" with MST_RING_HAS_BEEN_DELETE.
     */
    public String mMsgSubType;

    /**
     * 消息ID
     */
    public String mID;

    // 消息推送来源
    public String mPushSp;

    // 消息时间
    public String mMsgTime;

    // 用户ID
    public String mUserID;

    // Burl
    public String mBurl;

    // 消息小数据包
    public PushMessageMetaData mMetaData;

    /**
     * Leaves every field null, including mMetaData.
     */
    public BaiduPushMessage()
    {
    }

    public BaiduPushMessage(String contents)
    {
        // fastjson's JSONObject.parse returns whatever the text holds, so input whose top level is
        // an array or a scalar fails this cast with ClassCastException instead of yielding an
        // empty message.
        this((JSONObject) JSONObject.parse(contents));
    }

    /**
     * Every key is optional: a missing key leaves its field null, and without custom_content only
     * title, description and mPushSp can be set. For example,
     * {"title":"T","custom_content":{"mt":"1","mst":"3","id":"42","b":{"u":"U"}}} yields a
     * notification of the browser sub-type with ID "42" and metadata URL "U".
     */
    public BaiduPushMessage(JSONObject jsonobj)
    {
        if (jsonobj.containsKey("title"))
        {
            mTitle = jsonobj.getString("title");
        }

        if (jsonobj.containsKey("description"))
        {
            this.mDescription = jsonobj.getString("description");
        }

        // 推送来源
        if (jsonobj.containsKey("push_sp"))
        {
            this.mPushSp = jsonobj.getString("push_sp");
        }

        // 消息内容
        if (jsonobj.containsKey("custom_content"))
        {
            // Message fields sit one level down in this object, not beside title and description.
            JSONObject msgObj = jsonobj.getJSONObject("custom_content");

            // 版本信息
            if (msgObj.containsKey("v"))
            {
                this.mVersion = msgObj.getString("v");
            }

            // 消息类型
            if (msgObj.containsKey("mt"))
            {
                this.mMsgType = msgObj.getString("mt");
            }

            // 消息ID
            if (msgObj.containsKey("id"))
            {
                this.mID = msgObj.getString("id");
            }

            // 用户ID
            if (msgObj.containsKey("uid"))
            {
                this.mUserID = msgObj.getString("uid");
            }

            // 消息子类型
            if (msgObj.containsKey("mst"))
            {
                this.mMsgSubType = msgObj.getString("mst");
            }

            // 消息时间
            if (msgObj.containsKey("met"))
            {
                this.mMsgTime = msgObj.getString("met");
            }

            // Burl
            if (msgObj.containsKey("burl"))
            {
                this.mBurl = msgObj.getString("burl");
            }

            // 数据内容，不同的消息类型数据不同
            if (msgObj.containsKey("b"))
            {
                JSONObject metaObj = msgObj.getJSONObject("b");
                // A "b" key whose value is JSON null gives a null object here, so mMetaData stays
                // null and every branch of getActivityIntent that needs metadata yields no intent.
                if (metaObj != null)
                {
                    this.mMetaData = new PushMessageMetaData(metaObj);
                }
            }
        }
    }
    
    public String getTitle()
    {
        return this.mTitle;
    }
    
    public String getDescription()
    {
        return this.mDescription;
    }

    /**
     * A non-null argument is tested instead of the stored mMsgType; only null falls back to the
     * field. For example, isNotification("1") is true even when mMsgType is "2", and
     * isNotification(null) is true only when mMsgType is "1".
     */
    public boolean isNotification(String msgType)
    {
        if(msgType == null)
        {
            return MT_SYSTEM_NOTIFICATION.equals(this.mMsgType);
        }
        else
        {
            return MT_SYSTEM_NOTIFICATION.equals(msgType);
        }
    }
    
    public boolean isNotification()
    {
        return isNotification(null);
    }

    /**
     * True only when push_sp was "2"; a missing push_sp leaves mPushSp null and gives false.
     */
    public boolean isGetuiMsg()
    {
        return PUSHSP_GETUI.equals(this.mPushSp);
    }
    
    /**
     * Accepts exactly the sub-type codes "1" through "12"; MST_CUSTOM ("99"), any other code and a
     * null sub-type give false. Case-insensitive comparison changes nothing for these digit codes.
     * It looks only at the sub-type, so getPendingIntentOrReceiver pairs it with isNotification.
     */
    public boolean isNotificationValid()
    {
        return MST_UPDATE.equalsIgnoreCase(this.mMsgSubType) ||
                MST_STARTUP_CLIENT.equalsIgnoreCase(this.mMsgSubType) ||
                MST_BROWSER.equalsIgnoreCase(this.mMsgSubType) ||
                MST_INNET_WEBVIEW.equalsIgnoreCase(this.mMsgSubType) ||
                MST_SEEKRING.equalsIgnoreCase(this.mMsgSubType) ||
                MST_VIDEO_ALBUM.equalsIgnoreCase(this.mMsgSubType) ||
                MST_PIC_ALBUM.equalsIgnoreCase(this.mMsgSubType) ||
                MST_RING_SKIN.equalsIgnoreCase(this.mMsgSubType) ||
                MST_RING_HAS_BEEN_DELETE.equalsIgnoreCase(this.mMsgSubType) ||
                MST_HUODONG.equalsIgnoreCase(this.mMsgSubType) ||
                MST_DUJIA.equalsIgnoreCase(this.mMsgSubType) ||
                MST_CREATE.equalsIgnoreCase(this.mMsgSubType);
        
    }
    
    public boolean isSystemUserMessage()
    {
        return MT_SYSTEM_MESSAGE.equals(this.mMsgType);
    }
    
    /**
     * Same override rule as isNotification(String): a non-null argument is compared with "2" in
     * place of mMsgType. Type "3" (MT_USER_MESSAGE) is matched by neither overload.
     */
    public boolean isSystemUserMessage(String msgType)
    {
        if(msgType == null)
        {
            return MT_SYSTEM_MESSAGE.equals(this.mMsgType);
        }
        else
        {
            return MT_SYSTEM_MESSAGE.equals(msgType);
        }
    }
    /**
     * 获取消息的符合规则的Activity Intent对象
     * 这里不对其有效性做判断，外部决策是否处理
     * @param context
     * @param msgType
     * @param subMsgType
     * @return
     */
    public Intent getActivityIntent(Context context,String msgType, String subMsgType)
    {
        Intent intent = null;
        
        if (isNotification(msgType))
        { // 系统通知
            // A blank sub-type argument falls back to the stored mMsgSubType, so callers can pass
            // null to use the message's own codes.
            if(StringUtil.isEmptyOrWhiteBlack(subMsgType))
            {
                subMsgType = mMsgSubType;
            }
            if (MST_UPDATE.equals(subMsgType))
            {// 更新
                // Without metadata or with a blank URL no intent is built and null is returned;
                // only the URL's presence is checked here, and the receiver gets the whole
                // message.
                if (mMetaData != null && !StringUtil.isEmptyOrWhiteBlack(mMetaData.mUrl))
                {
                    // update程序
                    intent = new Intent();
                    intent.setAction(NOTIFICATION_UPDATE);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PUSHINFO_TAG,this);                  
                    intent.putExtras(bundle);
                }
            }
            else if(MST_STARTUP_CLIENT.equals(subMsgType))//启动客户端
            {
                //什么都不做
                
            }
            else if (MST_BROWSER.equals(subMsgType))
            {// 浏览器
                if (mMetaData != null)
                {
                    String url = mMetaData.mUrl;
                    // Both a non-blank URL and UrlHelper.isUrlValid are required; an ACTION_VIEW
                    // intent with the URL as data lets the system pick a browser.
                    if (!StringUtil.isEmptyOrWhiteBlack(url) && UrlHelper.isUrlValid(url))
                    {
                        // 开启浏览器Activity
                        intent = new Intent(Intent.ACTION_VIEW);
                        Uri browserUri = Uri.parse(url);
                        intent.setData(browserUri);
                    }
                }
            }
            else if (MST_INNET_WEBVIEW.equals(subMsgType))
            {// 内部网页
                if (mMetaData != null)
                {
                    String url = mMetaData.mUrl;
                    if (!StringUtil.isEmptyOrWhiteBlack(url) && UrlHelper.isUrlValid(url))
                    {
                     // 开启内部网页Activity
                        intent = new Intent(context, WebActivity.class);
                        // The address goes in the "webview_url" extra, under the same checks as
                        // the browser branch.
                        intent.putExtra("webview_url", url);
                    }
                }
            }
            else if (MST_SEEKRING.equals(subMsgType))
            {// 铃音求助
                // This branch and the video, picture, skin and MST_DUJIA branches check the
                // metadata ID but build nothing, so getActivityIntent returns null for them; the
                // startup-client branch likewise returns null.
                if (mMetaData != null && !StringUtil.isEmptyOrWhiteBlack(mMetaData.mID))
                {
                    // 暂不跳转
                }
            }
            else if (MST_VIDEO_ALBUM.equals(subMsgType))
            {// 视频精选专辑
                if (mMetaData != null && !StringUtil.isEmptyOrWhiteBlack(mMetaData.mID))
                {
                    // 暂不跳转
                }
            }
            else if (MST_PIC_ALBUM.equals(subMsgType))
            {// 图集
                if (mMetaData != null && !StringUtil.isEmptyOrWhiteBlack(mMetaData.mID))
                {
                    // 暂不跳转
                }
            }
            else if (MST_RING_SKIN.equals(subMsgType))
            {// 皮肤
                if (mMetaData != null && !StringUtil.isEmptyOrWhiteBlack(mMetaData.mID))
                {
                    // 暂不跳转
                }
            }
            else if (MST_RING_HAS_BEEN_DELETE.equals(subMsgType))
            {// 已删除
                // Sub-type "9" lands here whether the sender meant MST_RING_HAS_BEEN_DELETE or
                // MST_SINGLE_RING. It opens the ring detail screen with the metadata ID as
                // "workid", provided that ID is not blank.
                if (mMetaData != null && !StringUtil.isEmptyOrWhiteBlack(mMetaData.mID))
                {
                    // 铃音详情
                    intent = new Intent(context, RingDetailActivity.class);
                    intent.putExtra("workid", mMetaData.mID);
                    intent.putExtra("from_type", "msg");
                    intent.putExtra("reqforcomment", false);
                }
            }
            else if (MST_HUODONG.equals(subMsgType))
            {// 活动
                // Needs a non-blank URL; the metadata ID is passed as "actid" even when it is
                // null, and mTitle may be null too.
                if (mMetaData != null && !StringUtil.isEmptyOrWhiteBlack(mMetaData.mUrl))
                {
                    // 活动页面
                    intent = new Intent(context, HuoDongActivity.class);
                    intent.putExtra("link_url", mMetaData.mUrl);
                    intent.putExtra("title", mTitle);
                    intent.putExtra("actid", mMetaData.mID);
                    intent.putExtra("from_type", "fromtype_msg");
                    intent.putExtra("reqforcomment", false);
                }
            }
            else if (MST_DUJIA.equals(subMsgType))
            {// 读家
                if (mMetaData != null)
                {
                    String rid = mMetaData.mID;
                    if (!StringUtil.isEmptyOrWhiteBlack(rid))
                    {
                        // 暂不跳转
                    }
                }
            }
            else
            {
                // 其他消息(仅仅启动应用)
                intent = new Intent(NOTIFICATION_CLICK);
                // Reached for MST_CREATE ("12") and for any sub-type that no branch names, such as
                // "99"; the broadcast carries the whole message under "data".
                Bundle bundle = new Bundle();
                bundle.putSerializable(PUSHINFO_TAG, this);
                intent.putExtras(bundle);
            }
        }
        else if(isSystemUserMessage(msgType))
        {
            
        }
        else
        {// 不做处理
            // Logged for any type other than "1" and "2", such as "3"; the system-message branch
            // above also returns null, but silently.
            IFlytekLog.e("pushdev", "不支持的类型");
        }
        
        // Null is a normal result, so callers must check it before starting or sending the intent.
        return intent;
    }
    
    /**
     * 返回符合推送消息需要的PendingIntent
     * @param context
     * @return
     */
    public PendingIntent getPendingIntentOrReceiver(Context context)
    {
        PendingIntent pintent = null;
        String action = "com.iflytek.android.pushservice.action.notification.CLICK";
        // A blank ID yields null and a log line before the type is looked at.
        if (StringUtil.isEmptyOrWhiteBlack(mID))
        {
            IFlytekLog.e("pushdev", "消息的ID为空，直接忽略");
        }
        else
        {
            // Passes notifications whose sub-type is one of "1" to "12" and messages of type "2";
            // type "3", custom sub-type "99" and unset types fall to the log and return null.
            if((isNotification() && isNotificationValid()) || isSystemUserMessage())
            {
                Intent intent = new Intent(action);
                intent.putExtra(PUSHINFO_TAG, this);
                // All these broadcasts share one action, so the request code is what tells pending
                // intents apart. With FLAG_UPDATE_CURRENT, a second message with the same code
                // replaces the extras of the existing pending intent instead of creating a new
                // one.
                pintent = PendingIntent.getBroadcast(context, getPendingIntentId(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            else
            {
                IFlytekLog.e("pushdev", "不支持的类型");
            }
        }
        return pintent;
    }

    /**
     * Numeric IDs map to themselves, e.g. "1024" gives 1024. A null ID, or one that
     * Integer.parseInt rejects such as "a1" or "99999999999" (beyond int range), gets a random
     * code from 0 to 9998. The initial -1 is overwritten on every path.
     */
    public int getPendingIntentId()
    {
        int pendid = -1;
        if (mID != null)
        {
            try
            {
                pendid = Integer.parseInt(mID);
            }
            catch (Exception e)
            {
                Random rand = new Random();
                pendid = rand.nextInt(9999);
            }
        }
        else
        {
            Random rand = new Random();
            pendid = rand.nextInt(9999);
        }

        return pendid;

    }

    /**
     * Per-message payload from the "b" object; which fields are filled depends on the sub-type,
     * and getActivityIntent reads only mUrl and mID. It is Serializable so it travels with the
     * enclosing message in intent extras.
     */
    public static class PushMessageMetaData implements Serializable
    {

		private static final long serialVersionUID = 1L;

		public String mUrl;

        public String mID;

        public String mForce;

        public String mNewVersion;

        public String mRN;
        
        public String mText;
        
        public String mFN;
        
        public String mFID;
        
        public String mSETT;
        
        /**
         * Stays 0 when "coin" is absent, because it is an int rather than a nullable String.
         */
        public int mCoin;
      
        public PushMessageMetaData()
        {
            
        }
        
        /**
         * Maps short keys to fields: "f" to mForce, "v" to mNewVersion, "u" to mUrl, "id" to mID,
         * "rn" to mRN, "text" to mText, "fn" to mFN, "fid" to mFID and "sett" to mSETT. Absent
         * keys leave nulls.
         */
        public PushMessageMetaData(JSONObject jsonobj)
        {
            if (jsonobj.containsKey("f"))
            {
                mForce = jsonobj.getString("f");
            }

            if (jsonobj.containsKey("v"))
            {
                mNewVersion = jsonobj.getString("v");
            }

            if (jsonobj.containsKey("u"))
            {
                mUrl = jsonobj.getString("u");
            }

            if (jsonobj.containsKey("id"))
            {
                mID = jsonobj.getString("id");
            }

            if (jsonobj.containsKey("rn"))
            {
                mRN = jsonobj.getString("rn");
            }
            if (jsonobj.containsKey("text"))
            {
                mText= jsonobj.getString("text");
            }
            if (jsonobj.containsKey("fn"))
            {
                mFN = jsonobj.getString("fn");
            }
            if (jsonobj.containsKey("fid"))
            {
                mFID = jsonobj.getString("fid");
            }
            if (jsonobj.containsKey("sett"))
            {
                mSETT = jsonobj.getString("sett");
            }
            if (jsonobj.containsKey("coin"))
            {
                // The value is read as a string and converted with NumberUtil.parseInt, so both
                // "5" and 5 in the JSON reach the parser as the text "5".
                mCoin = NumberUtil.parseInt(jsonobj.getString("coin"));
            }
        }

    }

}
