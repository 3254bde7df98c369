/*
 * Static helpers that build the HTTP client and request objects for one transfer, keeping no state
 * between calls. getHttpClient picks the client: with USE_ANDROID_HTTPCLIENT set to true it
 * returns an AndroidHttpClient built from the user agent alone, and otherwise a DefaultHttpClient
 * whose parameters carry timeouts, redirect handling and the caller's proxy. getHttpUriRequest
 * turns a URL, an optional body and an optional byte range into a POST or GET, and leaves the
 * range header to the supplied strategy.
 */
package com.iflytek.http.apache;

import android.net.http.AndroidHttpClient;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * http 请求工具类
 */
public class HttpUtil {

    public static final String DEFAULT_USERAGENT = "Mozilla/5.0";
    public static final boolean USE_ANDROID_HTTPCLIENT = true;

    /**
     * Both timeouts are 20000 ms, so a connect or a read that waits 20 s without progress fails;
     * the proxy strategy runs last, after these defaults are in place.
     */
    private static void setDefaultParams(HttpParams params, String ua, HttpInputStream.HttpProxyStrategy proxyStrategy) {
        params.setIntParameter("http.connection.timeout", 20000);
        params.setIntParameter("http.socket.timeout", 20000);

        params.setParameter("User-Agent", ua);
        params.setParameter("http.protocol.handle-redirects", true);

        if (proxyStrategy != null) {
            proxyStrategy.setProxy(params);
        }
    }

    /**
     * Only the user agent is passed on, so this client does not get the timeouts, redirect flag or
     * proxy that setDefaultParams applies.
     */
    public static HttpClient getAndroidHttpClient(String ua) {
        HttpClient hc = AndroidHttpClient.newInstance(ua);
        return hc;
    }

    public static HttpClient getDefaultHttpClient(String ua, HttpInputStream.HttpProxyStrategy proxyStrategy) {
        // This first client is built only to borrow its parameter object, which is then configured
        // and shared by the connection manager and the returned client.
        DefaultHttpClient dhc = new DefaultHttpClient();
        HttpParams params = dhc.getParams();
        setDefaultParams(params, ua, proxyStrategy);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // The thread-safe manager serves the http (port 80) and https (port 443) schemes
        // registered above, and it can be used from several threads.
        ThreadSafeClientConnManager tscm = new ThreadSafeClientConnManager(params, schemeRegistry);
        DefaultHttpClient client = new DefaultHttpClient(tscm, params);
        client.setParams(params);

        return client;
    }

    public static HttpClient getHttpClient(String ua, HttpInputStream.HttpProxyStrategy proxyStrategy) {
        HttpClient hc = null;

        // With the constant set to true this branch is always taken, so proxyStrategy is not
        // consulted on this path.
        if (USE_ANDROID_HTTPCLIENT) {
            hc = getAndroidHttpClient(ua);
        } else {
            hc = getDefaultHttpClient(ua, proxyStrategy);
        }

        return hc;
    }

    public static HttpUriRequest getHttpUriRequest(
            String url, int startPos, int endPos,
            byte[] postData, HttpInputStream.HttpRangeStrategy rangeStrategy) {
        HttpUriRequest httpReq = null;
        // A non-null body, even an empty array, makes the request a POST.
        if (postData != null) {
            final HttpPost httpPost = new HttpPost(url);
            final ByteArrayEntity entity = new ByteArrayEntity(postData);
            httpPost.setEntity(entity);
            httpReq = httpPost;
        } else {
            final HttpGet httpGet = new HttpGet(url);
            httpReq = httpGet;
        }

        // A range is sent only for a non-negative start and an end past it: 0 and 99 give
        // "bytes=0-99", while -1 and -1, or 5 and 5, send no range.
        if (rangeStrategy != null && startPos >= 0 && endPos > startPos) {
            String range = String.format("bytes=%1$d-%2$d", startPos, endPos);
            rangeStrategy.setRange(httpReq, range);
        }

        return httpReq;
    }

}
