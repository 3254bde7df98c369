/*
 * Describes a request that opens a color-ring service for a caller. Setters fill register type,
 * caller, random code, scene and fee type. getPostContent then packs whatever is set at that
 * moment into the POST body, and getRequestHandler supplies OpenRingRequestHandler to send it and
 * parse the reply.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class OpenRingRequest extends BaseRequest
{
    
    public final static int RING_TYPE_RINGTONE = 1;
    public final static int RING_TYPE_DIY_RINGTONE = 2;
    public final static int RING_TYPE_BOTH = 3;
    
    private String mRegisterType;
    private String mCaller;
    private String mRCode;
    private String mScene;
    private String mFeeType;  //资费类型
    
    public final static String FEE_TYPE_NORMAL = "0001";
	public final static String FEE_TYPE_10 = "0002";
    
    public String getRegisterType()
    {
        return mRegisterType;
    }
    
    public void setRegisterType(int registerType)
    {
        // Stored as decimal text, e.g. 2 becomes "2", because the body params are strings.
        mRegisterType = "" + registerType;
    }
    
    public String getCaller()
    {
        return mCaller;
    }
    
    @Override
    public void setCaller(String caller)
    {
        mCaller = caller;
    }
    
    public void setScene(String mScene)
    {
        this.mScene = mScene;
    }

    public String getRandomCode()
    {
        return mRCode;
    }
    
    /**
     * Sent under the rcode key in the body.
     */
    public void setRandomCode(String rCode)
    {
        this.mRCode = rCode;
    }
  
    
    /**
     * Only the request name and type id are fixed here; every body field stays null until its
     * setter runs.
     */
    public OpenRingRequest(){
        _requestName = "open_ring";
        _requestTypeId = RequestTypeId.OPEN_COLORRING_REQUEST_ID;
    }
    
    /**
     * Accepts null, FEE_TYPE_NORMAL or FEE_TYPE_10; any other string throws
     * IllegalArgumentException.
     */
    public void setFeeType(String feeType){
		this.mFeeType = feeType;
		if(feeType != null
				&& !FEE_TYPE_NORMAL.equals(feeType)
				&& !FEE_TYPE_10.equals(feeType)){
			throw new IllegalArgumentException("设置参数错误");
		}
	}
    
    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("registertype", mRegisterType);
        params.addStringParam("caller", mCaller);
        params.addStringParam("rcode", mRCode);
        params.addStringParam("scene", mScene);
        params.addStringParam("feetype", mFeeType);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new OpenRingRequestHandler();
    }

}
