package com.iflytek.http.apache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * SimpleHttpClient goes through the AndroidHttpClient stand-in (httpclient 4.5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleHttpClientTest {

    private HttpServer mServer;
    private volatile String mUserAgent;
    private String mBase;

    @Before
    public void setUp() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/ring.mp3", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                mUserAgent = ex.getRequestHeaders().getFirst("User-Agent");
                byte[] body = "ID3-ring-bytes".getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "audio/mpeg");
                ex.sendResponseHeaders(200, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        mServer.createContext("/moved", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ex.getResponseHeaders().add("Location", mBase + "/ring.mp3");
                ex.sendResponseHeaders(302, -1);
                ex.close();
            }
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void downloadsTheBodyWithTheAgentAndReportsOtherStatuses() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SimpleHttpClient client = new SimpleHttpClient(mBase + "/ring.mp3", null, out);
        client.openRange(-1, -1, "ringtest/1.0");
        client.close();
        assertEquals("ID3-ring-bytes", out.toString("UTF-8"));
        assertEquals("ringtest/1.0", mUserAgent);
        assertEquals(14, client.getContentLength());
        assertEquals("audio/mpeg", client.getContentType());

        // Like the SDK class, the client does not follow redirects: the caller sees the status.
        final int[] status = new int[1];
        ByteArrayOutputStream out2 = new ByteArrayOutputStream();
        SimpleHttpClient moved = new SimpleHttpClient(mBase + "/moved", null, out2);
        moved.setOnHttpClientErrorListener(new HttpInputStream.OnHttpClientErrorListener() {
            @Override
            public void onHttpError(int code) {
                status[0] = code;
            }
        });
        moved.open();
        assertEquals(302, status[0]);
        assertEquals(0, out2.size());
    }

    @Test
    public void streamsFailToOpenOnAnErrorStatus() {
        try {
            new HttpInputStream(mBase + "/none", null).open();
            fail();
        } catch (IOException expected) {
        }
        try {
            new SimpleHttpInputStream(mBase + "/none", null).open();
            fail();
        } catch (IOException expected) {
        }
    }
}
