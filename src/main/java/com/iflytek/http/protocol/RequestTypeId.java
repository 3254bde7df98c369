/*
 * Assigns each client-server request type a unique int id, which travels with a BaseVolleyRequest
 * as _requestTypeId, becomes the Volley request tag and comes back in
 * VolleyRequestListener.onVolleyResponse, so one listener can tell which reply it got. The values
 * run from 0x64 (100) to 0xFB (251), with 0x6E the only value in that range left unused, and no
 * two constants are equal, so every id fits in one unsigned byte. Constants are listed in name
 * order, not value order, so finding a free id means scanning the values rather than reading the
 * last line.
 */
package com.iflytek.http.protocol;

/**
 * 请求Id类
 */
public class RequestTypeId {
    /**
     * ADD_ALBUM_COMMENT, ADD_SUIT_COMMENT and ADD_RING_COMMENT take the consecutive values 0xB7,
     * 0xB8 and 0xB9, just after QUERY_ALBUM_COMMENT 0xB4, QUERY_SUIT_COMMENT 0xB5 and
     * QUERY_RING_COMMENT 0xB6.
     */
    public static final int ADD_ALBUM_COMMENT = 0xB7; // 专辑评论
    public static final int ADD_COMMENT_REQUEST_ID = 0x86; // 作品评论
    public static final int ADD_ONE_ASK_REQUEST_ID = 0xAA;
    public static final int ADD_RING_COMMENT = 0xB9; // 全屏PK铃声评论/发布改编动作
    public static final int ADD_SUIT_COMMENT = 0xB8; // 全屏铃音秀评论
    public static final int ADD_USER_CHANNEL_REQUEST_ID = 0xAC;
    /**
     * The SEEKRING write ids are contiguous: APPEND_SEEKRING_DESC 0xBA, DEL_SEEKRING 0xBB,
     * TAKE_SEEKRING_ANSWER 0xBC and ANSWER_SEEKRING 0xBD.
     */
    public static final int ANSWER_SEEKRING = 0xBD;
    public static final int APPEND_SEEKRING_DESC = 0xBA; // 补充描述/补充金额
    public static final int BIND_ACCOUNT_REQUEST_ID = 0x8A;
    public static final int CHECK_VERSION_REQUEST_ID = 0x6A;
    public static final int DELETE_COLORRING_REQUEST_ID = 0x7E;
    public static final int DELETE_DOWNLOAD_WORK = 0x95;
    public static final int DELETE_RING_REQUEST_ID = 0xA8;
    public static final int DELETE_RING_WORK_REQUEST_ID = 0x8C;
    public static final int DELETE_SETRING_HISTORY = 0xDE; // 删除设置铃声历史
    public static final int DEL_SEEKRING = 0xBB; // 删除问铃
    public static final int DEL_USER_CHANNEL_REQUEST_ID = 0xAD;
    public static final int DIY_RING_BY_TTS = 0x71;
    public static final int EVT_STAT = 0xD4;
    public static final int GET_JING_SUIT = 0xD0;
    public static final int GET_MORE_SUIT = 0xC5;
    public static final int GET_SYSTEM_TIME = 0x72;
    public static final int JOIN_ACT = 0xCF; // 参与模板活动
    public static final int LOGIN_MUSIC_CLUB_REQUEST_ID = 0x69; // 登录乐酷界面
    public static final int MAKE_AND_SET_COLORRING_REQUEST_ID = 0x7A;
    public static final int MAKE_AND_SET_LOCAL_RING_REQUEST_ID = 0x7B;
    public static final int MAKE_AND_SHARE_REQUEST_ID = 0x79;
    public static final int MAKE_AND_SUBMIT_COLORRING_TASK_REQUEST_ID = 0x9B;
    public static final int MODIFY_USER_INFO_REQUEST_ID = 0x75;
    public static final int OPEN_COLORRING_REQUEST_ID = 0x68;
    /**
     * QUERT_HISTORY_COLORRING 0xDC, QUERT_DEFAULT_COLORRING 0xDD and DELETE_SETRING_HISTORY 0xDE
     * are the last ids below the Q_ and S_ block.
     */
    public static final int QUERT_DEFAULT_COLORRING = 0xDD;
    public static final int QUERT_HISTORY_COLORRING = 0xDC;
    public static final int QUERY_ALBUM = 0xB1; // 查询专辑
    public static final int QUERY_ALBUM_COMMENT = 0xB4; // 查询所有专辑评论
    public static final int QUERY_ALBUM_FOR_MSG = 0xDB;
    public static final int QUERY_ALBUM_REPLAY = 0xC8;
    public static final int QUERY_ALBUM_RES = 0xB0; // 查询当前专辑音铃
    public static final int QUERY_ANCHOR_LIST_RING = 0x6D;
    public static final int QUERY_APP_LIST = 0xA3; // 查询认证app列表
    public static final int QUERY_ASK_RING_RES = 0xBE; // 查询问铃详情
    public static final int QUERY_BACKGROUNDMUSIC_CATEGORY_ID = 0x98;
    public static final int QUERY_BACKGROUNDMUSIC_PAGE_ID = 0x99;
    /**
     * 0x64 is the lowest id in this class, and 0x65 through 0x6D follow it without a gap.
     */
    public static final int QUERY_BGMUSIC_LIST_RING = 0x64;
    public static final int QUERY_CALLOUT_INFO_REQUEST_ID = 0xA5;
    public static final int QUERY_COLOR_RING_WORK_REQUEST_ID = 0x89;
    public static final int QUERY_CONFIG_REQUEST_ID = 0x66;
    public static final int QUERY_DEFAULT_RING = 0x6C;
    public static final int QUERY_DOWNLOAD_DYMLIST_REQUEST_ID = 0x93;
    /**
     * 0x90 sits between QUERY_SPLASHIMAGES_ID 0x8F and SET_OR_CANCEL_ENJOY_USER_REQUEST_ID 0x91.
     */
    public static final int QUERY_DYMDETAIL_REQUEST_ID2 = 0x90;
    public static final int QUERY_DYNAMICLIST_REQUEST_ID = 0x7F;
    public static final int QUERY_ENJOY_USER_DYNAMIC_REQUEST_ID = 0xAB;
    public static final int QUERY_ENJOY_USER_REQUEST_ID = 0x94;
    public static final int QUERY_EXCLUSIVE_DETAIL = 0xAF; // 查询专属明细
    /**
     * QUERY_EXCLUSIVE_RES_RING, QUERY_EXCLUSIVE_RES_SUIT and QUERY_EXCLUSIVE_RES_ALBUM take 0xC1,
     * 0xC2 and 0xC3 in that order, which differs from the name order used here.
     */
    public static final int QUERY_EXCLUSIVE_RES_ALBUM = 0xC3;
    public static final int QUERY_EXCLUSIVE_RES_RING = 0xC1;
    public static final int QUERY_EXCLUSIVE_RES_SUIT = 0xC2;
    public static final int QUERY_EXCLUSIVE_TAB = 0xBF;
    public static final int QUERY_FRIEND_DYNAMIC_REQUEST_ID = 0xCB;
    public static final int QUERY_FRIEND_USECLIENT_REQUEST_ID = 0x9E;
    public static final int QUERY_HOME_RES = 0xAE; // 查询首页音铃
    public static final int QUERY_KEYWORDS_REQUEST_ID = 0x9F;
    public static final int QUERY_LIKE_DYMLIST_REQUEST_ID = 0x84;
    public static final int QUERY_MY_RING_WORK_REQUEST_ID = 0x83;
    public static final int QUERY_NEW_RING = 0xA0;
    public static final int QUERY_PUSH_INFO = 0x77;
    public static final int QUERY_RANDOMCODE_REQUEST_ID = 0x67;
    public static final int QUERY_RECORD_EXAMPLES_REQUEST_ID = 0x96;
    public static final int QUERY_REPLAY = 0xC6;
    public static final int QUERY_RING_AND_CMT = 0xCE; // 获取指定铃音(全屏PK)和评论信息
    public static final int QUERY_RING_COMMENT = 0xB6; // 查询作品评论
    public static final int QUERY_RING_RES_LIST = 0x78; // 查询ptt音铃
    public static final int QUERY_RING_WITH_LINK = 0xD8; // 查询带链接的铃声
    public static final int QUERY_RING_WITH_LINK_FOR_MSG = 0xDA;
    public static final int QUERY_SEARCH_FRIENDS_STATUS_REQUEST_ID = 0x8D;
    public static final int QUERY_SEARCH_MATCH_WORD = 0xD9;
    public static final int QUERY_SEEKRING_ABOUT_ME = 0xB3; // 查询与“我”有关的问铃，包含抢答成功
    public static final int QUERY_SEEKRING_ANSWER = 0xC0;
    public static final int QUERY_SEEKRING_DETAIL = 0xD1;
    public static final int QUERY_SHARE_DYMLIST_REQUEST_ID = 0x92;
    public static final int QUERY_SHARE_EXC = 0xC9;
    public static final int QUERY_SHARE_THEME = 0xA1; // 查询主题列表
    /**
     * QUERY_SOUND_CATEGORY_REQUEST_ID 0x7C and QUERY_SOUND_LIST_REQUEST_ID 0x7D are adjacent, as
     * are the BACKGROUNDMUSIC category and page ids at 0x98 and 0x99.
     */
    public static final int QUERY_SOUND_CATEGORY_REQUEST_ID = 0x7C;
    public static final int QUERY_SOUND_LIST_REQUEST_ID = 0x7D;
    public static final int QUERY_SPLASHIMAGES_ID = 0x8F;
    public static final int QUERY_SUIT = 0xB2; // 查询铃音秀
    public static final int QUERY_SUIT_COMMENT = 0xB5;
    public static final int QUERY_SUIT_REPLAY = 0xC7;
    public static final int QUERY_SYSTEM_MESSAGE_REQUEST_ID = 0x8B;
    public static final int QUERY_SYSTEM_PUSH_MESSAGE_REQUEST_ID = 0xCC;
    /**
     * Written in decimal: 156 is 0x9C, between MAKE_AND_SUBMIT_COLORRING_TASK_REQUEST_ID 0x9B and
     * QUERY_FRIEND_USECLIENT_REQUEST_ID 0x9E.
     */
    public static final int QUERY_TASK_STATUS_REQUEST_ID = 156;
    /**
     * 0x6F follows QUERY_ANCHOR_LIST_RING 0x6D, leaving 0x6E as the only unused value between the
     * lowest and highest ids.
     */
    public static final int QUERY_TEXT_CATEGORY_LIST_RING = 0x6F;
    public static final int QUERY_TEXT_CONTENT_LIST_RING = 0x70;
    public static final int QUERY_UNREAD_USER_MESSAGE_COUNT = 0xD5;
    public static final int QUERY_UPDATE_CLIENT = 0xA4;
    public static final int QUERY_UPDATE_REQUEST_ID = 0x65;
    public static final int QUERY_USER_INFO_REQUEST_ID = 0x76;
    public static final int QUERY_USER_MONEY_REQUEST = 0xCA;
    public static final int QUERY_USER_PUSH_MESSAGE_REQUEST_ID = 0xCD;
    /**
     * 0xEA is a different value from QUERY_USER_RING_STATUS_REQUEST_ID (157, or 0x9D), so a
     * handler must match the exact constant that was sent.
     */
    public static final int QUERY_USER_RINGSTATUS = 0xEA;
    /**
     * Written in decimal: 157 is 0x9D, right after QUERY_TASK_STATUS_REQUEST_ID at 0x9C.
     */
    public static final int QUERY_USER_RING_STATUS_REQUEST_ID = 157;
    public static final int QUERY_VOICESHOW_CATEGORY_REQUEST_ID = 0x73;
    public static final int QUERY_VOICE_MODEL_ID = 0x8E;
    public static final int QUERY_VOICE_SKIN_LIST_REQUEST_ID = 0x74;
    /**
     * The Q_ and S_ ids take values from 0xDF up to 0xFB.
     */
    public static final int Q_ACCUSE_WORK = 0xE3;
    public static final int Q_APP_PROM = 0xFA;
    public static final int Q_CAT_LIST = 0xF1; // 查询所有的个性分类
    public static final int Q_CFGS = 0xF5;
    public static final int Q_COL_LIST = 0xF2;
    public static final int Q_COL_RES = 0xF3;
    public static final int Q_DIYACT = 0xE0;
    public static final int Q_DIYTHEME = 0xDF;
    public static final int Q_DIYTHEME_HOT_RINGS = 0xE6;
    public static final int Q_DIYTHEME_NEW_RINGS = 0xE7;
    public static final int Q_DIYTHEME_SETRING_RINGS = 0xEC;
    public static final int Q_DIYTHEME_SHARE_RINGS = 0xEB;
    public static final int Q_DIYTHEME_WORKS = 0xE1;
    public static final int Q_PRAISE_WORK = 0xE2;
    public static final int Q_RANK_TOP = 0xF0; // 查询排行列表
    public static final int Q_RANK_TOP_RES = 0xF4;
    public static final int Q_REVBS = 0xF9;
    public static final int Q_SAVE_SHARE_INFO = 0xEF;
    public static final int Q_SEARCH_KEYS = 0xE4;
    public static final int Q_SHARE_THEMES = 0xEE;
    public static final int Q_TALENTS = 0xED;
    /**
     * Holds 0xE9, a value distinct from Q_RANK_TOP, so a switch on the id can tell the two apart.
     */
    public static final int Q_TTSTEMPLATE_LIST = 0xE9; // 查询ptt模板列表
    public static final int REFRESH_DYNAMICLIST_REQUEST_ID = 0x81;
    /**
     * REPORT_WORK 0xE8, like SAVE_WORK 0xE5 and QUERY_USER_RINGSTATUS 0xEA, sits inside 0xDF to
     * 0xFB without a Q_ or S_ prefix, so a new Q_ or S_ id must be checked against these as well.
     */
    public static final int REPORT_WORK = 0xE8;
    public static final int REQUEST_MAIN_PAGE_REQUEST_ID = 0x80;
    /**
     * VolleyRequest.parseNetworkResponse checks for this id and, for it alone, skips the
     * received-money toast even when the result reports success.
     */
    public static final int SAVE_WORK = 0xE5;
    public static final int SEARCH_RING_AND_SUIT = 0xC4;
    public static final int SET_COLORRING_BYID_V3 = 0x82;
    public static final int SET_LOCAL_RING_REQUEST_ID = 0x87;
    public static final int SET_MIGU_MOBILERING = 0xD6;
    public static final int SET_OPERATOR_COLORRING_REQUEST_ID = 0xA2;
    public static final int SET_OR_CANCEL_ENJOY_USER_REQUEST_ID = 0x91;
    public static final int SET_OR_CANCEL_LIKE_REQUEST_ID = 0x85;
    /**
     * Written in decimal: 210 is 0xD2, between QUERY_SEEKRING_DETAIL 0xD1 and SHARE_SUIT 0xD3.
     */
    public static final int SHARE_ALBUM = 210;
    public static final int SHARE_DYM_REQUEST_ID = 0x88;
    public static final int SHARE_EVENT = 0xA9;
    public static final int SHARE_SUIT = 0xD3;
    public static final int STAT_PLATFORM = 0xD7;
    public static final int SUBMIT_COLORRING_TASK_REQUEST_ID = 0x9A;
    public static final int S_CUT_SH = 0xF8;
    public static final int S_TTS_SH = 0xF6;
    /**
     * Holds 0xFB, a value distinct from Q_CAT_LIST.
     */
    public static final int S_USER_ADVICES = 0xFB;
    public static final int S_VOICE_SH = 0xF7;
    public static final int TAKE_FREEUSE_DIYRING = 0x97;
    public static final int TAKE_SEEKRING_ANSWER = 0xBC;
    public static final int UPDATE_APP_DOWNLOAD_TIMES = 0xA6;
    public static final int UPDATE_DOWNLOAD_RING_STATUS = 0xA7;
    /**
     * 0x6B is a different value from S_USER_ADVICES 0xFB, so the two constants are not
     * interchangeable.
     */
    public static final int USER_ADVICE_REQUEST_ID = 0x6B;
}
