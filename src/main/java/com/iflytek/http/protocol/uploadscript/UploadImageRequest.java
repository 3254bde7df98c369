/*
 * Sends an upload block to uploadimage.aspx with the base request's query fields plus a fixed
 * imagetype of 2; the path parameter appears only when mPath is not null.
 */
package com.iflytek.http.protocol.uploadscript;

public class UploadImageRequest extends UploadScriptRequest {
	@Override
	protected String getUrl(String api, final String signString) {
		String url;
		if (mPath != null) {
			url = api + "uploadimage.aspx?t=" + signString + "&appid=" + mAppId + "&uid=" + mUid
					+ "&imagetype=2&path=" + mPath + "&blkindex=" + mBlkIndex + "&blkcount=" + mBlkCount;
		} else {
			url = api + "uploadimage.aspx?t=" + signString + "&appid=" + mAppId + "&uid=" + mUid + "&imagetype=2"
					+ "&blkindex=" + mBlkIndex + "&blkcount=" + mBlkCount;
		}
		return url;
	}

}
