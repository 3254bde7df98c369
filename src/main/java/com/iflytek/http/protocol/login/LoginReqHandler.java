/*
 * Supplies the login endpoint and decodes its reply. getUrl asks the app's URL builder for the
 * user-auth address and logs it at error level. parseResult hands the response bytes to
 * LoginResultParser and returns null when that parser throws an XML or I/O exception.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LoginReqHandler extends BaseRequestHandler
{

	@Override
	protected String getUrl(BaseRequest request, String time, boolean zipup, boolean zipdown)
	{
		String url = App.getInstance().getUrlBuilder().getUserAuth(time, zipup, zipdown);
		IFlytekLog.e("******url******", url);
		return url;
	}
	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os)
	{
		BaseResult result = null;
		try
		{
			result = new LoginResultParser().parse(os);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
