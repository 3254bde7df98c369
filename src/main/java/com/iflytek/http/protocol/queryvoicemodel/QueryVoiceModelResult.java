/*
 * Holds the voice-model list reply: BaseResult status fields, the raw XML text and a list of
 * VoiceModelRole entries. Each role carries an id, a name, a picture URL and an ordered list of
 * VoiceModelItem steps. Both nested classes have static parse methods that read child elements
 * from a pull parser until the closing tag named by exitTag, leaving the parser there so the
 * caller's loop can continue. The ACTION_ constants are the codes that an item's mAction string is
 * compared against.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 变声模型请求返回结果
 */
public class QueryVoiceModelResult extends BaseResult {

    private static final long serialVersionUID = -1862389312808379672L;

    // 变声类型
    public static String ACTION_NONE = "0";
    public static String ACTION_VOICE_CHANGE = "1";
    public static String ACTION_ADD_BACKGROUND = "2";
    public static String ACTION_ADD_PREFIX = "3";
    public static String ACTION_ADD_TAIL = "4";
    public static String ACTION_ADD_NEED_RESAMPLE_BG = "5";
    /**
     * VoiceModelItem has no check method for codes 5 and 6.
     */
    public static String ACTION_ADD_LOCAL_AUDIO = "6";

    private String mXML;

    /**
     * addRole drops null roles, and getRoleList hands out this same list rather than a copy.
     */
    List<VoiceModelRole> mModelRoleList = new ArrayList<VoiceModelRole>();

    public void setXML(String xml) {
        mXML = xml;
    }

    public String getXML() {
        return mXML;
    }

    public void addRole(VoiceModelRole role) {
        if (role != null) {
            mModelRoleList.add(role);
        }
    }

    public List<VoiceModelRole> getRoleList() {
        return mModelRoleList;
    }

    public int getRoleCount() {
        return mModelRoleList.size();
    }

    /**
     * 变声角色
     */
    public static class VoiceModelRole implements Serializable, VoiceChangeAdapter.VoiceChangeDataInterface {

        /** 变声角色ID */
        public String mId;
        /** 变声角色名 */
        public String mName;
        /** 图片url */
        public String mPicUrl;

        /**
         * Filled in document order, with one entry for each voiceitem child of the role.
         */
        public ArrayList<VoiceModelItem> mParams = new ArrayList<VoiceModelItem>();

        private Bitmap mBitmap;

        /**
         * Roles are matched by id alone. The result is false if this role's id is null or if
         * another is null. Two roles with the same id match even if their names differ.
         */
        public boolean isTheSame(VoiceModelRole another) {
            if (another != null && mId != null) {
                return mId.equals(another.mId);
            }
            return false;
        }

        /**
         * 解析变音元素
         *
         * @param parser XML文档解析器
         * @param exitTag 退出循环标志
         * @return 解析出的变声角色
         * @throws org.xmlpull.v1.XmlPullParserException
         * @throws java.io.IOException
         */
        public static VoiceModelRole parse(XmlPullParser parser, String exitTag) throws XmlPullParserException,
                IOException {
            // Expects the parser to sit on the voicerole start tag. Children missing from the XML
            // leave their fields null, and unknown child tags are passed over.
            VoiceModelRole role = new VoiceModelRole();
            int eventType = parser.getEventType();
            // 遇到退出标签的结束标签时主动退出
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("id".equalsIgnoreCase(nodeName)) {
                        role.mId = XmlResourceParserHelper.getTextValue(parser, nodeName);
                    } else if ("name".equalsIgnoreCase(nodeName)) {
                        role.mName = XmlResourceParserHelper.getTextValue(parser, nodeName);
                    } else if ("picurl".equalsIgnoreCase(nodeName)) {
                        role.mPicUrl = XmlResourceParserHelper.getTextValue(parser, nodeName);
                    } else if ("voiceitem".equalsIgnoreCase(nodeName)) {
                        role.mParams.add(VoiceModelItem.parse(parser, nodeName));
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // exitTag is the name of the element being parsed, so the loop stops on its
                    // own closing tag.
                    if (exitTag.equalsIgnoreCase(nodeName)) {
                        break;
                    }
                }
                eventType = parser.next();
            }
            return role;
        }

        @Override
        public String getTitle() {
            return mName;
        }

        @Override
        public String getPicName() {
            return mPicUrl;
        }

        @Override
        public int getId() {
            // Parses mId as a decimal int; a null or non-numeric id throws NumberFormatException.
            return Integer.parseInt(mId);
        }

        @Override
        public int getPicType() {
            // Constant 1 for every role built by this class.
            return 1;
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // Held only on this object in memory; parse never fills it.
            mBitmap = bitmap;
        }

        @Override
        public Bitmap getBitmap() {
            return mBitmap;
        }
    }

    public static class VoiceModelItem implements Serializable {
        private static final long serialVersionUID = 1L;

        // 变音参数
        public String mAction;
        public String mAudioUrl;
        public String mAudioUrl2;
        public String mVCParam;

        /**
         * 是否是无效的变声操作
         */
        public boolean isNull() {
            // Only an exact "0" counts here; an item whose mAction is null returns false.
            return ACTION_NONE.equals(mAction);
        }

        /** 判断变声参数是否有效 */
        private boolean isVoiceChangeParamsValid() {
            // Stays -1 when mVCParam is null or not an integer, which fails the range check: "8"
            // passes, while "9", "0" and "abc" fail.
            int vcType = -1;
            try {
                vcType = Integer.parseInt(mVCParam);
            } catch (Exception ex) {
            }
            return vcType >= 1 && vcType <= 8;
        }

        /**
         * 变声操作
         */
        public boolean isVoiceChange() {
            // An item with action "1" but a vcparam outside 1 to 8 is not reported as a voice
            // change.
            return ACTION_VOICE_CHANGE.equals(mAction) && isVoiceChangeParamsValid();
        }

        /**
         * 增加背景音乐
         */
        public boolean isAddBG() {
            return ACTION_ADD_BACKGROUND.equals(mAction);
        }

        /**
         * 增加前缀
         */
        public boolean isAddPrefix() {
            return ACTION_ADD_PREFIX.equals(mAction);
        }

        /**
         * 增加结尾音
         */
        public boolean isAddTail() {
            return ACTION_ADD_TAIL.equals(mAction);
        }

        public static VoiceModelItem parse(XmlPullParser parser, String exitTag) throws XmlPullParserException,
                IOException {
            // Same loop as VoiceModelRole.parse, ending on the closing voiceitem tag; children
            // that are missing leave their fields null.
            VoiceModelItem item = new VoiceModelItem();
            int eventType = parser.getEventType();
            // 遇到退出标签的结束标签时主动退出
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if ("action".equalsIgnoreCase(nodeName)) {
                        item.mAction = XmlResourceParserHelper.getTextValue(parser, nodeName);
                    } else if ("audiourl".equalsIgnoreCase(nodeName)) {
                        item.mAudioUrl = XmlResourceParserHelper.getTextValue(parser, nodeName);
                    } else if ("audiourl2".equalsIgnoreCase(nodeName)) {
                        item.mAudioUrl2 = XmlResourceParserHelper.getTextValue(parser, nodeName);
                    } else if ("vcparam".equalsIgnoreCase(nodeName)) {
                        item.mVCParam = XmlResourceParserHelper.getTextValue(parser, nodeName);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (exitTag.equalsIgnoreCase(nodeName)) {
                        break;
                    }
                }
                eventType = parser.next();
            }
            return item;
        }

    }

}
