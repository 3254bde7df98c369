/*
 * Builds the V5 "deluserchannel" request, the counterpart of "adduserchannel". It packs the Baidu
 * user and channel ids as a JSON request under "ucparam", and getParser supplies a BaseJsonParser
 * for the reply.
 */
package com.iflytek.http.protocol.deluserchannel;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseV5Request;
import com.iflytek.http.protocol.RequestTypeId;

public class DelUserChannelRequest extends BaseV5Request{
	
	private String mBaiduUserID;
	
	private String mBaiduChannelID;
	
	private String mUserID;

	public DelUserChannelRequest(String baiduUserId, String baiduChannelId, String userId) {
		_requestName = "deluserchannel";
		_requestTypeId = RequestTypeId.DEL_USER_CHANNEL_REQUEST_ID;
		mBaiduUserID = baiduUserId;
		mBaiduChannelID = baiduChannelId;
		// mUserID is not sent as a body param; it is handed to packJsonRequest separately.
		mUserID = userId;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();

		params.addStringParam("user_id", mBaiduUserID);
		// No "gt_id" is sent here, unlike in AddUserChannelRequest.
		params.addStringParam("channel_id", mBaiduChannelID);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// This is the three-argument overload, which also takes the account user id.
		return mProtocol.packJsonRequest(params, "ucparam", mUserID);
	}

	@Override
	protected BaseJsonParser getParser() {
		return new BaseJsonParser();
	}

}
