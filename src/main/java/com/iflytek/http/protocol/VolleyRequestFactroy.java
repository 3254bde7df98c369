/*
 * Builds a VolleyRequest for a BaseVolleyRequest and serves as both its success and error
 * listener. Each outcome is funnelled into a single VolleyRequestListener call carrying the
 * request type id and an error flag. initVelloyParam runs before the wrapper is built, because the
 * wrapper reads getUrl in its constructor.
 */
package com.iflytek.http.protocol;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class VolleyRequestFactroy implements Response.Listener<BaseResult>, Response.ErrorListener {

    private VolleyRequestListener mListener;
    private BaseVolleyRequest mRequest;
    private VolleyRequest mVolleyRequest;

    public VolleyRequestFactroy(BaseVolleyRequest request, VolleyRequestListener listener) {
        this.mListener = listener;
        this.mRequest = request;
        if (mRequest != null) {
            mRequest.initVelloyParam();
            mVolleyRequest = new VolleyRequest(mRequest, this, this);
        }
    }

    public static VolleyRequest newVolleyRequest(BaseVolleyRequest request,
            VolleyRequestListener listener) {
        VolleyRequestFactroy factory = new VolleyRequestFactroy(request, listener);
        // Returns null when request is null, since no VolleyRequest is built in that case.
        return factory.mVolleyRequest;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mListener != null) {
            // Errors pass a null result and a true flag, with -1 as the id when there is no
            // request.
            mListener.onVolleyResponse(null, mRequest != null ? mRequest._requestTypeId : -1, true);
        }
    }

    @Override
    public void onResponse(BaseResult response) {
        if (mListener != null) {
            mListener.onVolleyResponse(response, mRequest != null ? mRequest._requestTypeId : -1,
                    false);
        }
    }

    public static interface VolleyRequestListener {

        /**
         * A false volleyError can still come with a null baseResult, because a failed parse is
         * delivered as a success.
         */
        public void onVolleyResponse(BaseResult baseResult, int requestTypeId,
                boolean volleyError);
    }
}
