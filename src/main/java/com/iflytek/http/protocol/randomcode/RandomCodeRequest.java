/*
 * Builds the random-code request. The setters store the purpose (use), the command and the
 * caller's number. getPostContent sends these as "use", "cmd" and "ustring", together with
 * "provinceno" and "operatorno", in a packed request body. The handler pairs the fixed name
 * "randomcode" with a RandomCodeResultParser, which reads the returned status and any image.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 获取随机数
 */
public class RandomCodeRequest extends BaseRequest {


    // 登录
    public final static String RANDOM_USE_LOGIN = "login";
    // 开通铃音盒
    public final static String RANDOM_USE_OPENRING = "openring";

    // 获取图形验证码
    public static final String RANDOM_CMD_GET_IMAGE = "getimage";
    // 获取短信验证码
    public static final String RANDOM_CMD_GETSM = "getsm";

    // 随机数用处
    private String mUse;
    // 指令
    private String mCmd;
    // 手机号
    private String mCaller;
    // 用户省份
    private String mProvinceNo;
    // 运营商
    private String mOperatorNo;

    /**
     * Only the request name and type are set here. Use, cmd and caller must be set before
     * getPostContent runs, or those fields are still null when the body is packed.
     */
    public RandomCodeRequest() {
        _requestName = "randomcode";
        _requestTypeId = RequestTypeId.QUERY_RANDOMCODE_REQUEST_ID;
    }

    public String getUse() {
        return mUse;
    }

    /**
     * 设置用处
     *
     * @param use 用处
     */
    public void setUse(String use) {
        mUse = use;
    }

    public String getCmd() {
        return mCmd;
    }

    /**
     * 设置随机数类型
     *
     * @param cmd
     */
    public void setCmd(String cmd) {
        mCmd = cmd;
    }

    public String getCaller() {
        return mCaller;
    }

    @Override
    public void setCaller(String callerPhone) {
        mCaller = callerPhone;
    }

    @Override
    public String getPostContent() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("ustring", mCaller);
        pp.addStringParam("use", mUse);
        pp.addStringParam("cmd", mCmd);
        pp.addStringParam("provinceno", mProvinceNo);
        pp.addStringParam("operatorno", mOperatorNo);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(pp);
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        // The literal "randomcode" matches the value the constructor gives _requestName.
        return new BaseRequestHandlerHelper("randomcode", new RandomCodeResultParser());
    }
}
