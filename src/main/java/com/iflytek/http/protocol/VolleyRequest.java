/*
 * Wraps a BaseVolleyRequest as a Volley POST whose body comes from getContent. The reply bytes are
 * gunzipped when isZipDown is set, then logged and handed to the request's own result parser.
 * parseNetworkResponse always returns Response.success, so a failed read or parse reaches the
 * success listener as a null BaseResult rather than going through the error listener. The
 * request's _requestTypeId serves as the Volley tag.
 */
package com.iflytek.http.protocol;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.FileHelper;
import com.iflytek.utility.GZipManager;
import com.iflytek.utility.IFlytekLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class VolleyRequest extends Request<BaseResult> {

    private Response.Listener<BaseResult> mListener;
    private BaseVolleyRequest mRequest;

    public VolleyRequest(BaseVolleyRequest request, Response.Listener<BaseResult> listener,
            Response.ErrorListener errorListener) {
        // request must not be null here, since its URL is read before any null check.
        super(Method.POST, request.getUrl(), errorListener);
        this.mListener = listener;
        this.mRequest = request;
        // With the type id as tag, RequestQueue.cancelAll(tag) cancels every pending request of
        // that type.
        setTag(mRequest._requestTypeId);
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mRequest != null) {
            return mRequest.getContent();
        }
        // A null body makes Volley send the POST with no content.
        return null;
    }

    @Override
    protected void deliverResponse(BaseResult response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<BaseResult> parseNetworkResponse(NetworkResponse response) {

        BaseResult psr = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            os.write(response.data);

            // 部分请求返回结果压缩包
            if (mRequest != null && mRequest.isZipDown()) {
                try {
                    // If decompression throws, os keeps the raw bytes and parsing goes on with
                    // them.
                    os = GZipManager.unCompressData(os);// 数据解压缩
                } catch (IOException e) {
                }
            }
            IFlytekLog.e("somusic", "返回包:" + os.toString());
            // 调用解析器
            psr = parseResult(os);

            // The money toast is skipped only for SAVE_WORK; on any other successful result, a
            // positive mAddMoney shows it.
            if (mRequest == null || mRequest._requestTypeId != RequestTypeId.SAVE_WORK) {
                if (psr.requestSuccess()) {
                    // 接收到后台赠送的费用的时候，弹出一些文字
                    if (psr.mAddMoney > 0) {
                        MyApplication.getInstance().addRecvMoneyToast(psr.mAddMoney);
                    }
                }
            }

            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileHelper.closeOutputStreamSilent(os);
        }

        return Response.success(psr, HttpHeaderParser.parseCacheHeaders(response));
    }

    /** 解析结果 **/
    private BaseResult parseResult(ByteArrayOutputStream os) {
        BaseResult ret = null;
        if (mRequest != null) {
            // 调用解析器
            BaseResultParser parser = mRequest.getResultParser();
            if (parser != null) {
                try {
                    ret = parser.parse(os);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

}
