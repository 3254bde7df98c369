/*
 * Adapts BaseRequestHandler for sending statistics: every request goes to the URL fixed at
 * construction, and completion is reduced to a success or failure status taken from the HTTP
 * response code.
 */
package com.iflytek.stat;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;

import java.io.ByteArrayOutputStream;

public class BaseStatRequestHandler extends BaseRequestHandler {

    String mUrl;

    public BaseStatRequestHandler(String url) {
        this.mUrl = url;
    }

    @Override
    protected String getUrl(BaseRequest request, String logo, boolean reqzip,
            boolean respzip) {
        return mUrl;
    }

    @Override
    protected BaseResult parseResult(ByteArrayOutputStream out) {
        // Returns null; onComplete below builds its result without reading the body.
        return null;
    }

    @Override
    protected void createDownload(Context appContext) {
        // Both factories fill the inherited _download field with a StatHttpDownload, the second
        // also passing a byte body.
        _download = new StatHttpDownload(appContext);
    }

    @Override
    protected void createDownload(byte[] bytes, Context appContext) {
        _download = new StatHttpDownload(bytes, appContext);
    }

    @Override
    public void onComplete() {
        BaseResult r = new BaseResult();
        // Only 200 counts as success; any other code, including 204, gives "failure".
        if (_download.getRespondCode() == 200) {
            r.setStatus("success");
        } else {
            r.setStatus("failure");
        }
        doComplete(r);
    }

    @Override
    public long getPriority() {
        return 0;
    }
}
