/*
 * Sends an upload block to uploadaudiov5.aspx instead of uploadscript.aspx, using the same query
 * fields as the base request; the path parameter is added only when mPath is not null.
 */
package com.iflytek.http.protocol.uploadscript;

public class UploadAudioV5Request extends UploadScriptRequest {
	@Override
	protected String getUrl(String api, final String signString) {
		String url;
		if (mPath != null) {
			url = api + "uploadaudiov5.aspx?t=" + signString + "&appid=" + mAppId + "&uid=" + mUid + "&path=" + mPath
					+ "&blkindex=" + mBlkIndex + "&blkcount=" + mBlkCount;
		} else {
			url = api + "uploadaudiov5.aspx?t=" + signString + "&appid=" + mAppId + "&uid=" + mUid + "&blkindex="
					+ mBlkIndex + "&blkcount=" + mBlkCount;
		}
		return url;
	}

}
