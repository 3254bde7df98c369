/*
 * Cancels every request in a Volley RequestQueue by passing it a filter whose apply returns true
 * for any request.
 */
package com.iflytek.ui.helper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class VolleyRequestCancelHelper {
    public static final void cancelAllRequestInVolleyQueue(RequestQueue queue) {
        queue.cancelAll(CancelAllFilter.getInstance());
    }

    /**
     * Holds no state, so one lazily created instance is reused for every cancel.
     */
    private static final class CancelAllFilter implements RequestQueue.RequestFilter {
        private static CancelAllFilter mInstance = null;

        public static final CancelAllFilter getInstance() {
            if (mInstance == null) {
                mInstance = new CancelAllFilter();
            }
            return mInstance;
        }

        @Override
        public boolean apply(Request<?> request) {
            return true;
        }
    }
}
