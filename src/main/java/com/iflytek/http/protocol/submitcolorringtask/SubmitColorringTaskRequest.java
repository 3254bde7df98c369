/*
 * Builds the request that submits a colour-ring making task. The constructor fixes the request
 * name and type id and stores the caller's values, and the fee type and time are added afterwards
 * through their setters. getPostContent packs every field into the protocol body, so those setters
 * must run before it or their fields reach addStringParam as null. The reply is read by a
 * BaseRequestHandlerHelper wired to SubmitColorringTaskParser.
 */
package com.iflytek.http.protocol.submitcolorringtask;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.StringUtil;

/**
 * 类名称：提交制作彩铃任务请求类
 */
public class SubmitColorringTaskRequest extends BaseRequest {
    private String mRegisterType;
    private String mCaller;
    private String mUserId;
    private String mWorkId;
    private String mWorkType;
    private String mFeeType;
    private String mName;
    private String mTime;
    /**
     * The only constructor overwrites this default with its taskType argument, even when that
     * argument is null.
     */
    private String mTaskType = TASK_TYPE_DIY;
    private boolean mIsUnCheck;
    private String mScene;
    
    /** 免费反转 */
    public static final String FEE_TYPE_NORMAL = "0001";
    /** 10元反转 */
    public static final String FEE_TYPE_10 = "0002";
    /** DIY铃音 */
    public static final String TASK_TYPE_DIY = "1";
    /** 运营商强推 */
    public static final String TASK_TYPE_OPERATOR = "2";
    
    public SubmitColorringTaskRequest(int regType, String caller, String uid, String workid, String worktype, 
            String name, String taskType, boolean isUnCheck, String scene) {
        _requestName = "submitcolorringtask";
        _requestTypeId = RequestTypeId.SUBMIT_COLORRING_TASK_REQUEST_ID;
        
        mTaskType = taskType;
        // The int is turned into its decimal text, for example 3 becomes "3".
        mRegisterType = "" + regType;
        mCaller = caller;
        mUserId = uid;
        mWorkId = workid;
        mWorkType = worktype;
        mName = name;
        mIsUnCheck = isUnCheck;
        mScene = scene;
    }
    
    @Override
    public BaseRequestHandler getRequestHandler() {
        // A new parser is created per handler, so each response is parsed into its own result.
        return new BaseRequestHandlerHelper(_requestName, new SubmitColorringTaskParser());
    }
    
    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("registertype", mRegisterType);
        params.addStringParam("caller", mCaller);
        params.addStringParam("userid", mUserId);
        params.addStringParam("id", mWorkId);
        params.addStringParam("type", mWorkType);
        params.addStringParam("feetype", mFeeType);
        if (mName != null && !StringUtil.isEmptyOrWhiteBlack(mName)) {
            // 拆分名称中的"]]>"，避免提前结束CDATA段
            params.addStringParam("name", "<![CDATA[" + mName.replace("]]>", "]]]]><![CDATA[>") + "]]>");
        }else {
            // A null or blank name is sent as it is, without a CDATA wrapper.
            params.addStringParam("name", mName);
        }
        params.addStringParam("time", mTime);
        params.addStringParam("tasktype", mTaskType);
        // The boolean travels as "1" for true and "0" for false.
        params.addStringParam("isuncheck", mIsUnCheck ? "1" : "0");
        params.addStringParam("scene", mScene);
        
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }
    
    /**
     * The value is assigned before the check, so a rejected code is still held in mFeeType when
     * the IllegalArgumentException is thrown. Null is accepted and clears the fee type.
     */
    public void setFeeType(String feeType) {
        mFeeType = feeType;
        if (feeType != null) {
            if (FEE_TYPE_NORMAL.equals(feeType) || FEE_TYPE_10.equals(feeType)) {
                return;
            }
            throw new IllegalArgumentException("设置参数错误");
        }
    }
    
    public void setTime(String time) {
        mTime = time;
    }
    
}
