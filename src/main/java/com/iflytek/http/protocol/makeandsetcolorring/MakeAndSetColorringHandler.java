/*
 * Resolves the URL and decodes the reply for the make-and-set colorring request. The constructor
 * flag picks between the makeandsetcolorring and makeandsetcolorringv2 interface names passed to
 * the app's URL builder. The reply is read by a ShareResultParser constructed with 1; on an XML or
 * I/O error parseResult prints the stack trace and returns null.
 */
package com.iflytek.http.protocol.makeandsetcolorring;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResultParser;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MakeAndSetColorringHandler extends BaseRequestHandler
{
	private boolean mV2;
	public MakeAndSetColorringHandler(boolean v2){
		super();
		mV2 = v2;
	}
	@Override
	protected String getUrl(BaseRequest request, String time, boolean zipup, boolean zipdown)
	{
		String name = "makeandsetcolorring";
		if(mV2)
			name = "makeandsetcolorringv2";
		String url = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName(name, time, zipup, zipdown);
		IFlytekLog.e("********url**********", url);
		return url;
	}
	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os)
	{
		BaseResult result = null;
		try
		{
			result = new ShareResultParser(1).parse(os);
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
