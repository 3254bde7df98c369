/*
 * Builds the V5 "adduserchannel" request that links the account to push IDs. The constructor takes
 * the two Baidu IDs, and setClientId can add the Getui client id afterwards. getPostContent packs
 * all three as a JSON request under the "ucparam" key, and getParser supplies a BaseJsonParser for
 * the reply.
 */
package com.iflytek.http.protocol.adduserchannel;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseV5Request;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 绑定用户帐号与百度云推送UserID和ChannelID
 * */
public class AddUserChannelRequest extends BaseV5Request{
	
	/**
	 * 用户的百度云推送UserID
	 * */
	private String mBaiduUserID;
	
	/**
	 * App Channel ID
	 * */
	private String mBaiduChannelID;
	
	/**
	 * 个推Client Id
	 * */
	private String mClientId;

	public AddUserChannelRequest(String baiduUserId, String baiduChannelId) {
		_requestName = "adduserchannel";
		_requestTypeId = RequestTypeId.ADD_USER_CHANNEL_REQUEST_ID;
		mBaiduUserID = baiduUserId;
		mBaiduChannelID = baiduChannelId;
	}
	
	/**
	 * Call this before getPostContent; the value is read only when the body is packed.
	 */
	public void setClientId(String clientId) {
		mClientId = clientId;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();

		params.addStringParam("user_id", mBaiduUserID);
		params.addStringParam("channel_id", mBaiduChannelID);
		// If setClientId was never called, mClientId is null and that null is what goes out as
		// "gt_id".
		params.addStringParam("gt_id", mClientId);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packJsonRequest(params, "ucparam");
	}

	@Override
	protected BaseJsonParser getParser() {
		return new BaseJsonParser();
	}
}
