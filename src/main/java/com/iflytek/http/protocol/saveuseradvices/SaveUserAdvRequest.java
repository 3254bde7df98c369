/*
 * Sends one piece of user feedback. The constructor stores a description and a type string,
 * getPostContent posts them as "type" and "desc" through BusinessLogicalProtocol, and the reply is
 * read with the plain BaseJsonParser.
 */
package com.iflytek.http.protocol.saveuseradvices;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.BaseVolleyRequest;

public class SaveUserAdvRequest extends BaseVolleyRequest
{
    private String mUserAdvicesDesc;

    private String mUserAdviceType;

    /**
     * Values intended for the constructor's type argument; the chosen string is posted unchanged
     * as "type".
     */
    public static final String USER_ADVICES_TYPE_ABOUT_ANCHOR = "1";

    public static final String USER_ADVICES_TYPE_ABOUT_VOICE = "2";

    public SaveUserAdvRequest(String desc, String type)
    {
        super();

        _requestName = "s_usr_adv";
        _requestTypeId = 241;

        mUserAdvicesDesc = desc;
        mUserAdviceType = type;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return null;
    }

    @Override
    public BaseResultParser getResultParser()
    {
        // No dedicated parser subclass is used, so only what BaseJsonParser extracts is available
        // from the reply.
        return new BaseJsonParser();
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();

        final String PARAM_NAME_TYPE = "type";
        params.addStringParam(PARAM_NAME_TYPE, mUserAdviceType);

        final String PARAM_NAME_DESC = "desc";
        params.addStringParam(PARAM_NAME_DESC, mUserAdvicesDesc);

        BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();

        return protocol.packJsonRequest(params, "qpm");
    }
}
