/*
 * Builds the request that shares a theme. It posts only themeid and reads the reply with
 * ShareResultParser.
 */
package com.iflytek.http.protocol.sharetheme;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;

/**
 * 主题彩铃分享
 */
public class ShareThemeRequest extends BaseRequest {

	private String mThemeId; // 主题id

	public ShareThemeRequest(String themeId) {
		_requestName = "sharetheme";
		// Unlike the other requests here, the type id is a literal number, not a RequestTypeId
		// constant.
		_requestTypeId = 161;
		this.mThemeId = themeId;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();

		params.addStringParam("themeid", mThemeId);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		// Unlike the other share requests here, the parser is built with 3 instead of 1.
		return new BaseRequestHandlerHelper(_requestName,
				new ShareResultParser(3));
	}

}
