package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryTextContentListHandler extends BaseRequestHandler{
	
	protected String getUrl (BaseRequest request, String postPacket, boolean isGzipUp, boolean isGzipDown) {
		String mUrl = App.getInstance().getUrlBuilder().getQueryTextContentListUrl(postPacket, isGzipUp, isGzipDown);
		IFlytekLog.e("****url****", mUrl);
		return mUrl;
	}
	
	protected BaseResult parseResult (ByteArrayOutputStream os) {
		BaseResult ret = null;
		try {
			ret = new QueryTextContentListResultParser().parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
