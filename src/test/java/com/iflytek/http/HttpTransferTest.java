package com.iflytek.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HttpDownload and MultiInputStream against a local HTTP server that honours byte ranges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpTransferTest {
    private static final byte[] DATA = new byte[450 * 1024];
    static {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) (i * 31 + i / 997);
        }
    }

    private HttpServer mServer;
    private String mUrl;
    private final AtomicInteger mRequests = new AtomicInteger();

    @Before
    public void setUp() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/data", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                mRequests.incrementAndGet();
                String range = ex.getRequestHeaders().getFirst("Range");
                int start = 0, end = DATA.length - 1, code = 200;
                if (range != null) {
                    String[] se = range.substring("bytes=".length()).split("-", -1);
                    start = Integer.parseInt(se[0].trim());
                    if (se[1].trim().length() > 0) {
                        end = Math.min(end, Integer.parseInt(se[1].trim()));
                    }
                    code = 206;
                    ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + DATA.length);
                }
                byte[] body = Arrays.copyOfRange(DATA, start, end + 1);
                ex.sendResponseHeaders(code, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        mServer.start();
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/data";
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private static class Events implements HttpDownload.DownloadListener, HttpDownload.DivideDownloadListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile int error = -1;
        volatile long startLength = -1;
        final AtomicInteger divides = new AtomicInteger();

        public void onStart(String type, long length, String url) {
            startLength = length;
        }

        public void onComplete() {
            done.countDown();
        }

        public void onError(int code, String message) {
            error = code;
            done.countDown();
        }

        public void onDivide() {
            divides.incrementAndGet();
        }
    }

    @Test
    public void fragmentedDownloadJoinsTheRanges() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Events ev = new Events();
        HttpDownload d = new HttpDownload(RuntimeEnvironment.getApplication());
        d.setUseFragementDownload(true);
        d.setDivideDownloadListener(ev);
        d.start(mUrl, out, ev);
        assertTrue(ev.done.await(20, TimeUnit.SECONDS));
        assertEquals(-1, ev.error);
        assertArrayEquals(DATA, out.toByteArray());
        assertEquals(DATA.length, ev.startLength);
        assertEquals(5, ev.divides.get());
        assertEquals(5, mRequests.get());
    }

    @Test
    public void resumedDownloadFetchesOnlyTheRest() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Events ev = new Events();
        HttpDownload d = new HttpDownload(RuntimeEnvironment.getApplication());
        d.start(mUrl, out, 1000L, ev);
        assertTrue(ev.done.await(20, TimeUnit.SECONDS));
        assertArrayEquals(Arrays.copyOfRange(DATA, 1000, DATA.length), out.toByteArray());
        assertEquals(DATA.length, d.getContentLength());
    }

    @Test
    public void httpFailureIsReportedWithItsStatus() throws Exception {
        Events ev = new Events();
        new HttpDownload(RuntimeEnvironment.getApplication()).start(mUrl.replace("/data", "/none"),
                new ByteArrayOutputStream(), ev);
        assertTrue(ev.done.await(20, TimeUnit.SECONDS));
        assertEquals(404, ev.error);
    }

    @Test
    public void multiInputStreamReadsFromStartAcrossFragments() throws Exception {
        MultiInputStream in = new MultiInputStream(new URL(mUrl), 5000, null);
        in.setUseFragmentDownload(true);
        in.open();
        assertEquals(206, in.getResponseCode());
        assertEquals(DATA.length, in.getContentLength());
        assertArrayEquals(Arrays.copyOfRange(DATA, 5000, DATA.length), readAll(in));
        assertEquals(3, mRequests.get());
    }

    @Test
    public void serversThatIgnoreRangesOrHideTheTotalStillGiveTheWholeFile() throws Exception {
        // a server that answers every request with the whole body (200)
        mServer.createContext("/whole", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ex.sendResponseHeaders(200, DATA.length);
                OutputStream os = ex.getResponseBody();
                os.write(DATA);
                os.close();
            }
        });
        // a server that answers ranges with an unknown total ("bytes 0-99/*")
        mServer.createContext("/star", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String[] se = ex.getRequestHeaders().getFirst("Range").substring("bytes=".length()).split("-", -1);
                int start = Integer.parseInt(se[0].trim());
                int end = Math.min(DATA.length - 1, Integer.parseInt(se[1].trim()));
                if (start >= DATA.length) {
                    ex.sendResponseHeaders(416, -1);
                    ex.close();
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/*");
                byte[] body = Arrays.copyOfRange(DATA, start, end + 1);
                ex.sendResponseHeaders(206, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        String base = "http://127.0.0.1:" + mServer.getAddress().getPort();

        // resuming at 1000: only the rest is written, and the total is the body's length
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Events ev = new Events();
        HttpDownload d = new HttpDownload(RuntimeEnvironment.getApplication());
        d.start(base + "/whole", out, 1000L, ev);
        assertTrue(ev.done.await(20, TimeUnit.SECONDS));
        assertEquals(-1, ev.error);
        assertArrayEquals(Arrays.copyOfRange(DATA, 1000, DATA.length), out.toByteArray());
        assertEquals(DATA.length, d.getContentLength());

        // fragments with an unknown total are read up to the last one
        MultiInputStream in = new MultiInputStream(new URL(base + "/star"), 0, null);
        in.setUseFragmentDownload(true);
        in.open();
        assertArrayEquals(DATA, readAll(in));
    }

    @Test
    public void proxyStreamGivesTheLastBlockToo() throws Exception {
        // 450 KiB is three 204800-byte blocks; the last one ends at the content length
        HttpInputStreamMgr in = new HttpInputStreamMgr(new URL(mUrl));
        in.open();
        assertEquals(DATA.length, in.getContentLength());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf, 100, 8000)) > 0) {
            out.write(buf, 100, n);
        }
        in.close();
        assertArrayEquals(DATA, out.toByteArray());
    }

    @Test
    public void proxyStreamSkipsTheWapGatewayPage() throws Exception {
        // a gateway that answers the first request with its WAP page
        mServer.createContext("/wap", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                boolean wap = mRequests.getAndIncrement() == 0;
                byte[] body = wap ? "<wml>gateway</wml>".getBytes("UTF-8") : Arrays.copyOf(DATA, 1000);
                ex.getResponseHeaders().set("Content-Type", wap ? "text/vnd.wap.wml" : "audio/mpeg");
                ex.sendResponseHeaders(200, body.length);
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        HttpInputStreamMgr in = new HttpInputStreamMgr(new URL(mUrl.replace("/data", "/wap")));
        in.open();
        byte[] buf = new byte[1000];
        assertEquals(1000, in.read(buf, 0, 1000));
        in.close();
        assertArrayEquals(Arrays.copyOf(DATA, 1000), buf);
    }

    /** Reads the stream to its end in 7000-byte reads, across its fragments, and closes it. */
    private static byte[] readAll(MultiInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[7000];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
