/*
 * Handles the text-category list request. The URL comes from the app's URL builder using the post
 * content and gzip flags, and the response bytes are read by QueryTextCategoryListResultParser. An
 * XML or IO failure is printed and yields a null result, so callers must check for null.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.App;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryTextCategoryListHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String content,
			boolean isGzipUp, boolean isGzipDown) {
		String url = App.getInstance().getUrlBuilder()
				.getQueryTextCategoryListUrl(content, isGzipUp, isGzipDown);
		
		// Every URL built here is written to the log at error level.
		IFlytekLog.e("****url****", url);
		
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream result) {
		BaseResult _result = null;
		try {
			QueryTextCategoryListResultParser parser = new QueryTextCategoryListResultParser();
			_result = parser.parse(result);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return _result;
	}

}
