/*
 * Builds one log record with type "80000" in one of two shapes. An entering record (tp "0")
 * carries location, object, event code, list position, optional extension data and a log id. An
 * exiting record (tp "1") adds a request name, result code, result description, result object and
 * duration. Both constructors first call initRegularParam, which fills the install id, the current
 * time and the network state, and then copy the caller's values. Extension parameters, when given,
 * are converted to text by BusinessLogicalProtocol.protocolJson and kept in ext.
 */
package com.iflytek.stat;

import com.iflytek.bli.ApnHelper;
import com.iflytek.bli.ApplicationConfig;
import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.TimeUtil;

public class NewStat extends AnalyseEventManager.BaseEvtData {

    // 底层传递的参数
    public static final String KEY_STATINFO = "key_statinfo";
    public static final String TAG_LOC = "tag_loc";

    private static final long serialVersionUID = -116201952323014016L;

    /** 事件代码 */
    public final static String RET_STATUS_SUCCESS = "1";// 成功
    public final static String RET_STATUS_FAILED = "0";// 失败

    /******* * event action * *********/
    public final static String OPT_ENTER_DETAIL = "1";// 进入详情页
    public final static String OPT_PLAY = "2";// 播放操作（用户点击播放按钮）
    public final static String OPT_STOP = "3";// 停止操作（用户点击停止按钮）
    public final static String OPT_SENDSONG_CLICK = "4";// 点击赠送
    public final static String OPT_SENDSONG_SUCCESS = "5";// 赠送成功
    public final static String OPT_LIKE = "6";// 喜欢操作（用户点击喜欢按钮）
    public final static String OPT_CANCEL_LIKE = "7";// 取消喜欢操作（用户点击取消喜欢按钮）
    public final static String OPT_COMMENT_SUCCESS = "8"; // 点击评论操作
    public final static String OPT_ONE_KEY_SET_SUIT_SUCCESS = "9";// 一键换装
    public final static String OPT_DELETE = "10";

    /**
     * "13" is skipped here, so save click is "12" and save result is "14".
     */
    public final static String OPT_CHECKUP = "11";
    public final static String OPT_SAVE_CLICK = "12";
    public final static String OPT_SAVE_RESULT = "14";

    public final static String OPT_CANCEL = "15";
    public final static String OPT_CONFIRM = "16";
    public final static String OPT_PRAISE = "17";// 点赞成功
    public final static String OPT_PRAISE_CANCEL = "18";// 取消点赞
    public final static String OPT_REFRESH = "19";
    public final static String OPT_GETMORE = "20";

    public final static String OPT_GET_SMSCODE = "21";// 获取验证码
    public final static String OPT_LOGIN_CLICK = "22";// 登录点击
    public final static String OPT_LOGIN_RESULT = "23";// 登录结果
    public final static String OPT_BIND_CLICK = "24";// 绑定点击
    public final static String OPT_BIND_RESULT = "25";// 绑定结果
    public final static String OPT_LOGIN_BY_SMSONESTEP_CLICK = "26";// 一步式登陆页点击
    public final static String OPT_BIND_BY_SMSONESTEP_CLICK = "27";// 一步式绑定页点击

    public final static String OPT_FULLSCREEN = "28";
    public final static String OPT_EXITFULLSCREEN = "29";// 退出全屏
    public final static String OPT_ONE_KEY_SET_SUIT_CLICK = "30";// 一键换装点击

    /**
     * Although listed with the general actions, the download codes use "110" and "111", next to
     * the setting codes that end at "109".
     */
    public final static String OPT_DOWNLOAD_CLICK = "110";// 下载点击
    public final static String OPT_DOWNLOAD_SUCCESS = "111";// 下载成功

    /******* * set action * *********/
    // 彩铃操作
    public final static String OPT_SET_CLICK = "101";// 设置彩铃按钮点击
    public final static String OPT_SET_RING_CLICK = "102"; // 设置彩铃点击（用户点击设置铃声）
    public final static String OPT_SET_RING_SUCCESS = "103";// 设置彩铃成功（设置彩铃过程成功调用彩铃设置成功功能点时）

    // 闹铃操作
    /** 闹铃操作 */
    public final static String OPT_SET_ALARM_CLICK = "104";// 点击设置闹铃按钮，出现设置闹铃功能框
    public final static String OPT_SET_ALARM_SUCCESS = "105";// 设置闹铃成功（闹铃设置过成功后调用成功功能点）

    /** 短信提示音操作 */
    public final static String OPT_SET_SMS_CLICK = "106";// 点击设置短信提示音按钮出现设置短信提示音功能框
    public final static String OPT_SET_SMS_SUCCESS = "107";// 设置短信提示音成功(短信提示音设置成功后调用功能点)

    // 联系人彩铃操作
    public final static String OPT_SET_CONTACTRING_CLICK = "108";// 点击设置联系人彩铃按钮出现设置联系人彩铃功能框
    public final static String OPT_SET_CONTACTRING_SUCCESS = "109";// 设置联系人彩铃成功（联系人彩铃过程成功调用彩铃设置成功功能点时）

    // 录音彩铃操作
    public final static String OPT_SET_DIYRING_CLICK = "201";// 点击设置录音彩铃确定前
    public final static String OPT_SET_DIYRING_CONFIRM = "202";// 点击设置录音彩铃确定
    public final static String OPT_SET_DIYRING_CANCEL = "203";// 点击设置录音彩铃取消
    public final static String OPT_SET_DIYRING_RESULT = "204";// 设置录音彩铃结果

    // 联系人vip彩铃操作
    public final static String OPT_SET_OPTRING_CLICK = "205";// 点击设置vip彩铃录音后
    public final static String OPT_SET_OPTRING_CONFIRM = "206";// 点击设置vip彩铃确定
    public final static String OPT_SET_OPTRING_CANCEL = "207";// 点击设置vip彩铃取消
    public final static String OPT_SET_OPTRING_RESULT = "208";// 设置vip彩铃结果

    // 订购录音彩铃功能信息
    public final static String OPT_ORDER_DIYRING_CONFIRM = "209";// 点击订购录音彩铃功能确定
    public final static String OPT_ORDER_DIYRING_CANCEL = "210";// 点击订购录音彩铃功能取消
    public final static String OPT_ORDER_DIYRING_RESULT = "211";// 订购录音彩铃功能结果

    // 彩铃功能订购
    public final static String OPT_ORDER_COLORRING_CONFIRM = "212";// 点击彩铃功能确定
    public final static String OPT_ORDER_COLORRING_CANCEL = "213";// 点击彩铃功能取消
    public final static String OPT_ORDER_COLORRING_RESULT = "214";// 彩铃功能结果

    // vip彩铃功能订购
    public final static String OPT_ORDER_COLORRING_DIYRING_CONFIRM = "215"; // 点击vip彩铃功能确定
    public final static String OPT_ORDER_COLORRING_DIYRING_CANCEL = "216";// 点击vip彩铃功能取消
    public final static String OPT_ORDER_COLORRING_DIYRING_RESULT = "217";// vip彩铃功能结果


    // 分享日志
    public final static String OPT_SHARE_CLICK = "301";// 点击分享按钮
    public final static String OPT_SHARE_WXFDS_CLICK = "303";// 点击分享到微信好友（用户操作点击微信好友进行分享操作），结果不做判断
    public final static String OPT_SHARE_WXFDS_SUCCESS = "304"; // 分享到微信好友成功（用户操作点击微信好友并且分享成功）
    public final static String OPT_SHARE_CIRCLE_CLICK = "305";// 点击分享到微信朋友圈（用户操作点击微信朋友圈进行分享操作），结果不做判断
    public final static String OPT_SHARE_CIRCLE_SUCCESS = "306"; // 分享到微信朋友圈成功（用户操作点击微信朋友圈并且分享成功）
    public final static String OPT_SHARE_QQ_CLICK = "307";// 分享到qq点击
    public final static String OPT_SHARE_QQ_SUCCESS = "308"; // 分享到qq成功
    public final static String OPT_SHARE_QZONE_CLICK = "309";// 分享到qq空间点击
    public final static String OPT_SHARE_QZONE_SUCCESS = "310"; // 分享到qq空间成功
    public final static String OPT_SHARE_SINAWB_CLICK = "311";// 分享到新浪微博点击
    public final static String OPT_SHARE_SINAWB_SUCCESS = "312"; // 分享到新浪微博成功

    /** 位置类型 */
    public static String LOCTYPE_RANKTOP = "74";
    public static String OBJTYPE_RANKTOP = "36";

    public static String LOCTYPE_SEEKRING = "1";// 寻铃
    public static String LOCTYPE_VIDEO_ALBUM = "2";// 视频专辑
    public static String LOCTYPE_NOR_ALBUM = "3";// 普通专辑
    public static String LOCTYPE_SUIT = "4"; // 套装
    public static String LOCTYPE_SINGLE_ALBUM = "5"; // 单曲专辑
    public static String LOCTYPE_PROG = "6";// 节目
    public static String LOCTYPE_ACT = "7";// 活动
    public static String LOCTYPE_EXC_MAINPAGE = "8";// 专属首页
    public static String LOCTYPE_MSG = "9";// 消息
    public static String LOCTYPE_RING_DETAIL = "10";// 铃音详情页
    public static String LOCTYPE_CUR_RING_REC = "11";// 彩铃推荐位
    public static String LOCTYPE_RANK = "12";
    public static String LOCTYPE_CATEGORY = "13";// 分类
    public static String LOCTYPE_CHOICE_RING = "14";// 严选好铃
    public static String LOCTYPE_MY_DOWNLOAD = "15";// 我下载的
    public static String LOCTYPE_MY_WORKS = "16";// 我的作品
    public static String LOCTYPE_MY_STOREING = "17";// 我的铃声
    public static String LOCTYPE_RINGCHECK = "18";// 音源体检
    public static String LOCTYPE_STARZONE = "19";// 明星空间
    public static String LOCTYPE_RINGDETAILREC = "20";// 音源推荐的功能术语
    public static String LOCTYPE_COLORRINGHISTORY = "21";// 彩铃历史记录
    public static String LOCTYPE_RINGHISTORY = "22";// 铃声历史记录
    public static String LOCTYPE_ALARMHISTORY = "23";// 闹铃历史
    public static String LOCTYPE_SMSHISTORY = "24";// 提示音历史
    public static String LOCTYPE_RECRING = "25"; // 推荐彩铃
    public static String LOCTYPE_LOCALRING = "26"; // 本地铃声
    public static String LOCTYPE_GOODAPP = "27"; // 好应用
    public static String LOCTYPE_CALLSHOW = "28"; // 炫酷来电推荐位
    public static String LOCTYPE_SETTING = "29";// 顶部菜单
    public static String LOCTYPE_LOCALMUSICEDIT = "30";// 本地铃声编辑模块

    /** 作品类型 */
    public static String OBJTYPE_SEEKRING = "1";// 铃音
    public static String OBJTYPE_VIDEO_ALBUM = "2";// 视频专辑
    public static String OBJTYPE_PIC_ALBUM = "3";// 图片专辑
    public static String OBJTYPE_SUIT = "4";// 套装
    public static String OBJTYPE_SINGLERING = "5";// 单曲专辑
    public static String OBJTYPE_PROG = "6";// 节目

    public static String OBJTYPE_ACT = "7";// 活动
    public static String OBJTYPE_EXC_MAINPAGE = "8";// 专属首页
    public static String OBJTYPE_MSG = "9";// 消息
    public static String OBJTYPE_RING = "10";// 铃音详情页-单曲
    /** 深度分享--创作天地的内容 **/
    public static String OBJTYPE_CREATETHEME = "11";// 创作天地

    public static String OBJTYPE_RINGCHECK = "12";// 音源详情中的音源体检
    public static String OBJTYPE_STARZONE = "13";// 明星空间
    public static String OBJTYPE_GOODAPP = "14";// 好应用
    public static String OBJTYPE_CALLSHOW = "15";// 炫酷来电推荐位

    /** 类型 */
    public String type = "80000";
    /** 时间：YYYY-MM-DD HH:mm:ss */
    public String time;
    /** 安装序列号 */
    public String sid;
    /** 网络 1 未联网;2 wifi;3 mobile */
    public String net;
    /** 操作 */
    public String evt;
    /** 位置 */
    public String loc;
    /** 位置名 */
    public String locn;
    /** 位置类型 */
    public String loctype;
    /** 位置ID */
    public String locid;
    /** 作品 */
    public String obj;
    /** 作品类型 */
    public String objtype;
    /** 0:进入请求 1:退出请求 */
    public String tp;
    /** 列表中位置 */
    public String pos;
    /** 扩展信息(JSON字符串) */
    public String ext;
    /** 日志ID */
    public String seq;

    // 返回事件
    /** 请求名 */
    public String reqname;
    /** 0:失败 1:成功 */
    public String ret;
    /** 结果描述 */
    public String retdesc;
    /** 结果对象 */
    public String resobj;
    /** 请求耗时 */
    public String dur;

    /** 进入HTTP请求日志 */
    public NewStat(String loc, String locid, String locn, String loctype,
            String obj, String objtype, String evt, int pos,
            ProtocolParams extparams, String seq) {
        super();
        // initRegularParam runs before the caller's values are copied and touches only sid, time
        // and net, so the time is that of construction.
        initRegularParam();
        // tp "0" marks the entering record; reqname, ret, retdesc, resobj and dur stay null here
        // because only the exiting constructor sets them.
        tp = "0";
        this.loc = loc;
        this.locid = locid;
        this.locn = locn;
        this.loctype = loctype;
        this.obj = obj;
        this.objtype = objtype;
        this.evt = evt;
        // pos arrives as an int and is stored as text, so 0 becomes "0" and -1 becomes "-1"; this
        // constructor never leaves pos null.
        this.pos = String.valueOf(pos);
        // ext stays null when no parameters are given; otherwise a new BusinessLogicalProtocol
        // converts them with protocolJson.
        if (extparams != null) {
            this.ext = new BusinessLogicalProtocol().protocolJson(extparams);
        }
        // seq comes from the caller; nothing here generates or checks it.
        this.seq = seq;
    }

    /** 退出HTTP请求日志 */
    public NewStat(String loc, String locid, String locn, String loctype,
            String obj, String objtype, String evt, String reqname,
            String ret, String retdesc, String resobj, String dur, int pos,
            ProtocolParams extparams, String seq) {
        super();

        // Same order as the entering constructor: the regular fields first, then tp and the
        // caller's values.
        initRegularParam();

        // tp "1" marks the exiting record, the shape that also carries the request outcome fields.
        this.tp = "1";
        this.loc = loc;
        this.locid = locid;
        this.locn = locn;
        this.loctype = loctype;
        this.obj = obj;
        this.objtype = objtype;
        this.evt = evt;
        this.reqname = reqname;
        this.ret = ret;
        this.retdesc = retdesc;
        this.resobj = resobj;
        // dur is taken as a ready-made string; the caller measures it and chooses its unit.
        this.dur = dur;
        this.pos = String.valueOf(pos);
        if (extparams != null) {
            this.ext = new BusinessLogicalProtocol().protocolJson(extparams);
        }
        this.seq = seq;
    }

    // 初始化常用通用参数
    private void initRegularParam() {
        // sid is read from the ApplicationConfig singleton at construction, so each record holds
        // whatever getSid returns at that moment.
        this.sid = ApplicationConfig.getInstance().getSid();
        this.time = TimeUtil.getCurrentYMDHms();
        // 网络 1 未联网;2 wifi;3 mobile
        if (ConnectionMgr.isNetworkConnected(MyApplication.getInstance())) {
            if (ApnHelper.isWifi()) {
                net = "2";
            } else {
                net = "3";
            }
        } else {
            net = "1";
        }
    }
}
