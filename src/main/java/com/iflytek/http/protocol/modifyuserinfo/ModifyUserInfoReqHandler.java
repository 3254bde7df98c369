/*
 * Supplies the modify-user-info endpoint URL and turns the raw response bytes into a result with
 * ModifyUserInfoResultParser.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ModifyUserInfoReqHandler extends BaseRequestHandler
{

	@Override
	protected String getUrl(BaseRequest request,String storeCode,boolean zipup, boolean zipdown)
	{
		// The URL depends only on the store code and the two zip flags; the request argument is
		// not read. The built URL is logged at error level.
		String url = App.getInstance().getUrlBuilder()
				.getModifyUserInfoUrl(storeCode, zipup, zipdown);
		IFlytekLog.e("******url******", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream outputStream)
	{
		ModifyUserInfoResultParser parser = new ModifyUserInfoResultParser();
		BaseResult result = null;
		try
		{
			result = parser.parse(outputStream);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Parse errors are printed and swallowed, so callers receive null instead of an exception.
		return result;
	}

}
