/*
 * Describes the paged request for a phone number's ring-setting history. The constructor fixes the
 * request name and type id, and getPostContent packs the phone number and paging values into the
 * JSON body. A new HistoryCRParser is supplied both inside the request handler and as the result
 * parser.
 */
package com.iflytek.http.protocol.queryhistorycolorring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

public class QueryHistoryCRRequest extends BasePageRequest
{
	private String mPhoneNum;

	public QueryHistoryCRRequest(String phoneNum)
	{
		_requestName = "querysetringhistory";
		_requestTypeId = RequestTypeId.QUERT_HISTORY_COLORRING;
		mPhoneNum = phoneNum;
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new BaseRequestHandlerHelper(_requestName, new HistoryCRParser(), true);
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("phonenum", mPhoneNum);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();

		// A blank page size is sent as null, while a blank page falls back to 0; otherwise each
		// value comes from NumberUtil.parseInt on the stored string.
		Integer pagesizeValue = null;

		String pageSize = this.getPageSize();
		if (!StringUtil.isEmptyOrWhiteBlack(pageSize))
		{
			pagesizeValue = NumberUtil.parseInt(pageSize);
		}

		int pageValue = 0;

		String page = getPage();
		if (!StringUtil.isEmptyOrWhiteBlack(page))
		{
			pageValue = NumberUtil.parseInt(page);
		}
		// The parameters are packed under the "qsrhparam" key together with the page id.
		return mProtocol.packJsonPageRequest(params, "qsrhparam", getPageId(), pageValue, pagesizeValue);
	}

	@Override
	public BaseResultParser getResultParser()
	{
		return new HistoryCRParser();
	}
}
