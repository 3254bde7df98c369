/*
 * Holds one process-wide Volley RequestQueue behind static methods: initial creates it,
 * postRequest adds requests to it, cancelAll cancels by tag, and uninital stops and drops it.
 * postRequest before initial or after uninital throws IllegalStateException, while both cancelAll
 * forms do nothing then.
 */
package com.iflytek.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Request 发送控制封装类
 */
public class RequestController
{
    /**
     * Shared by every caller and reassigned on each call to initial.
     */
    private static RequestQueue requestQueue;
    
    public static void initial(Context context)
    {
        requestQueue = Volley.newRequestQueue(context);
    }
    
    public static void uninital()
    {
        if (requestQueue != null)
        {
            requestQueue.stop();
            requestQueue = null;
        }
    }
    
    /**
     * Returns the request that Volley's add hands back.
     */
    public static Request postRequest(Request request)
    {
        if (requestQueue == null)
        {
            throw new IllegalStateException("initial not call");
        }
        return requestQueue.add(request);
    }
    
    public static void cancelAll(final Object tag)
    {
        if (requestQueue != null)
        {
            requestQueue.cancelAll(tag);
        }
    }
    
    /**
     * Cancels requests whose tag equals any non-null tag given; null entries are ignored, but a
     * null array throws. A call with one argument binds to cancelAll(Object) instead.
     */
    public static void cancelAll(final Object... tags)
    {
        if (tags == null)
        {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        else
        {
            if (requestQueue != null)
            {
                requestQueue.cancelAll(new RequestQueue.RequestFilter()
                {
                    @Override
                    public boolean apply(Request<?> request)
                    {
                        boolean match = false;
                        for (Object tag : tags)
                        {
                            if (tag != null && tag.equals(request.getTag()))
                            {
                                match = true;
                                break;
                            }
                        }
                        
                        return match;
                    }
                });
            }
        }
    }
}
