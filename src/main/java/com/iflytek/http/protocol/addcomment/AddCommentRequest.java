/*
 * Builds the "addcomment" request. The constructor stores the user, item, work, type and comment
 * text, and wraps the text in a CDATA section once, up front. getPostContent packs the five values
 * as string params through BusinessLogicalProtocol.packRequest. getRequestHandler pairs the
 * request name with a BaseResultParser for the reply.
 */
package com.iflytek.http.protocol.addcomment;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;

public class AddCommentRequest extends BaseRequest{
    
    private String mUserId;
	private String mId;
	private String mWorkId;
	private String mType;
	private String mContent;
    
	public AddCommentRequest(String userId, String id, String workId, String type, String content) {
		super();
		_requestName = "addcomment";
		_requestTypeId = RequestTypeId.ADD_COMMENT_REQUEST_ID;
		mUserId = userId;
		mId = id;
		mWorkId = workId;
		mType = type;
		// The text is wrapped only when it is non-null; a null content leaves mContent null, and
		// that null is what reaches the "content" param. Example: "a]]>b" becomes
		// <![CDATA[a]]]]><![CDATA[>b]]>, which reads back as a]]>b.
		if(content != null) {
			mContent = content;
			// 在content的内容前后加CDATA，以取消内容中可能存在HMTL标签
			// 内容中的]]>需拆开，避免提前结束CDATA
			mContent = "<![CDATA[" + content.replace("]]>", "]]]]><![CDATA[>") + "]]>";
		}
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {
		return new BaseRequestHandlerHelper(_requestName, new BaseResultParser());
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
        
		params.addStringParam("userid", mUserId);
		params.addStringParam("id", mId);
		params.addStringParam("workid", mWorkId);
		params.addStringParam("type", mType);
		// mContent is already CDATA-wrapped, so calling getPostContent again sends the same text
		// and does not wrap it twice.
		params.addStringParam("content", mContent);
    	
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
	}
}
