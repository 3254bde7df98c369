/*
 * Handler for the user-advice request: getUrl asks the app-wide URL builder for the advice
 * endpoint, passing the encoded post body and compression flags, and parseResult feeds the
 * buffered reply to UserAdviceParser.
 */
package com.iflytek.http.protocol.useradvice;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class UserAdviceReqHandler extends BaseRequestHandler
{

	@Override
	protected String getUrl(BaseRequest request, String encodedPost, boolean useCompress, boolean isGzipResponse)
	{
		String url = App.getInstance().getUrlBuilder().getUserAdviceUrl(encodedPost, useCompress, isGzipResponse);
		IFlytekLog.e( "****url****", url );
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream bos)
	{
		// Stays null when parsing throws, so callers get null instead of an exception for an
		// unreadable reply.
		BaseResult result = null;
		try
		{
			result = new UserAdviceParser().parse( bos );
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
