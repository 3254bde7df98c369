/*
 * Runs a local HTTP server on the loopback address that forwards GET and POST requests to a remote
 * host by appending the request URI to _host. The remote body is streamed back through
 * HttpInputStreamMgr, while HEAD is answered locally. start binds a RequestListenerThread on
 * LOCAL_HTTP_PROXY_PORT, moving to higher ports when one is in use. That thread accepts each
 * connection and gives it to a WorkerThread, which runs HttpService so that every request is
 * dispatched to HttpFileHandler. _host is static, so every instance and every handler thread
 * shares the value set last by setHost, the constructor or setHttpProxyHost.
 */
package com.iflytek.http;

import com.iflytek.utility.IFlytekLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpServerConnection;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class HttpProxyServer {

    /**
     * Upper bound on how many ports above the starting port start will try after bind failures.
     */
    public static int MAX_SELECT_PORT_COUNT = 100;
	/**
	 * Static and updated by start, so it holds the port actually bound, and a later start begins
	 * its search from that port.
	 */
	public static int LOCAL_HTTP_PROXY_PORT = 8041;

    public static String _host;

    private RequestListenerThread _requestListenerThread;

    public static void setHost(String host) {
        _host = host;
    }

    public HttpProxyServer(String host) {
        _host = host;
    }

    public void setHttpProxyHost(String host) {
        _host = host;
    }

    public void start() throws Exception {
       
        // For example, if 8041 is in use and 8042 is free, the listener binds 8042 and
        // LOCAL_HTTP_PROXY_PORT is left at 8042.
        int initProxyPort = LOCAL_HTTP_PROXY_PORT;
        
        while (true) {
            try {
                _requestListenerThread = new RequestListenerThread(
                		LOCAL_HTTP_PROXY_PORT, "/");
            } catch (BindException bindException) {
            	// Only BindException moves on to the next port. Any other IOException thrown while
            	// creating the socket propagates out of start.
            	LOCAL_HTTP_PROXY_PORT++;
                // 端口被占用时尝试下一个端口，最多尝试 MAX_SELECT_PORT_COUNT 个
                if ((LOCAL_HTTP_PROXY_PORT - initProxyPort) <= MAX_SELECT_PORT_COUNT) {
                    continue;
                }
            }
            break;
        }

        // The listener is a non-daemon thread, so it keeps the JVM alive until stop closes its
        // socket.
        _requestListenerThread.setDaemon(false);
        _requestListenerThread.start();
    }

    public void stop() {

        _requestListenerThread.stopService();
    }

    class HttpFileHandler implements HttpRequestHandler {

        private HttpInputStreamMgr mInputStream = null;

        public HttpFileHandler(final String docRoot) {

        }

        public void handle(final HttpRequest request,
                final HttpResponse response, final HttpContext context)
                throws HttpException, IOException {
            // Upper-casing with Locale.ENGLISH keeps the comparison independent of the device
            // locale.
            String method = request.getRequestLine().getMethod()
                    .toUpperCase(Locale.ENGLISH);
            IFlytekLog.i("METHOD",
                    "METHOD: " + method + ", time = " + System.currentTimeMillis());
            if (!method.equals("GET") && !method.equals("HEAD")
                    && !method.equals("POST")) {
                // HttpService catches this exception and answers the client with an error
                // response.
                throw new MethodNotSupportedException(method
                        + " method not supported");
            }
            HttpEntity entity = null;
            IFlytekLog.i("somusic", method);
            URL url = null;
            String target = null;
            String contentType = null;
            if (!method.equals("HEAD")) {

                target = request.getRequestLine().getUri();
                // 此处将输入的host和request中的路径拼凑成访问外网的地址
                if (_host.endsWith("/"))
                    _host = _host.substring(0, _host.length() - 1);
                target = _host + target;
                url = new URL(target);

                // Each request opens its own manager starting at offset 0, so a client asking for
                // a range still receives the body from its beginning.
                HttpInputStreamMgr mInputStream = new HttpInputStreamMgr(url);

                // 返回 WAP 页面（text/vnd.wap.wml）时重新打开连接
                do {
                    // The remote resource is reopened for as long as its content type contains
                    // "text/vnd.wap.wml". There is no retry limit.
                    IFlytekLog.i("somusic", "connection open");
                    mInputStream.open();
                    contentType = mInputStream.getContentType();
                    IFlytekLog.i("somusic", "connection getContent type:" + contentType);
                } while (contentType != null
                        && contentType.contains("text/vnd.wap.wml"));

                long bodyLen = mInputStream.getContentLength();
                if (method.equals("GET")) { // 只有 GET 请求返回实体内容
                    IFlytekLog.i("somusic", "connection getContent length:" + bodyLen);
                    // The entity reads from the manager lazily, so the remote range fetches happen
                    // on the worker thread while HttpService writes the response body.
                    entity = new InputStreamEntity(mInputStream, bodyLen);
                    response.setStatusCode(HttpStatus.SC_OK);

                    // mp3 类型统一返回 audio/mpeg
                    if (contentType != null
                            && contentType.indexOf("mp3") >= 0) {
                        response.setHeader("Content-Type", "audio/mpeg");
                    } else
                        response.setHeader("Content-Type", contentType);

                    // For POST the remote resource is still opened, but the response carries no
                    // entity and keeps the status set by the response factory.
                    response.setEntity(entity);

                }

                IFlytekLog.i("somusic", "hanler requset is over");

            } else {
                // head只回复这个
                response.setStatusCode(200);
                response.setHeader("Content-Type", "audio/mpeg");
            }
        }

    }

    class WorkerThread extends Thread {

        /**
         * One HttpService is shared by all workers, while each worker has its own connection and
         * HttpContext.
         */
        private final HttpService httpservice;
        private final HttpServerConnection conn;

        public WorkerThread(final HttpService httpservice,
                final HttpServerConnection conn) {
            super();
            this.httpservice = httpservice;
            this.conn = conn;
        }

        public void run() {
            IFlytekLog.e("proxydev", "New connection thread");
            HttpContext context = new BasicHttpContext(null);
            try {
                // Keeps serving requests on the same connection, which allows keep-alive, until
                // the client closes it, an error occurs or the thread is interrupted.
                while (!Thread.interrupted() && this.conn.isOpen()) {
                    IFlytekLog.i("somusic", "httpservice handleRequest");
                    this.httpservice.handleRequest(this.conn, context);
                }
            } catch (ConnectionClosedException ex) {
                System.err.println("Client closed connection");
            } catch (IOException ex) {
                System.err.println("I/O error: " + ex.getMessage() +"\n" + ex.toString());
                IFlytekLog.i("somusic", "I/O error: " + ex.getMessage() +"\n" + ex.toString());
            } catch (HttpException ex) {
                System.err.println("Unrecoverable HTTP protocol violation: "
                        + ex.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The connection is always shut down when the loop ends, whatever exception
                    // stopped it.
                    this.conn.shutdown();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }
        }

    }

    class RequestListenerThread extends Thread {

        private final ServerSocket serversocket;
        private final HttpParams params;
        private final HttpService httpService;
        private Thread workerThread;

        public RequestListenerThread(final int port, final String docroot)
                throws IOException {
            // Binding to the loopback address means only processes on the same device can connect.
            // A backlog of 0 lets ServerSocket choose its default.
            this.serversocket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
            this.params = new BasicHttpParams();
            // SO_TIMEOUT of 30000 ms applies to reads on accepted connections. The buffer size is
            // 10240 bytes, and ORIGIN_SERVER is the value that ResponseServer writes into the
            // Server header.
            this.params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000).setIntParameter(
                    CoreConnectionPNames.SOCKET_BUFFER_SIZE, 10 * 1024).setBooleanParameter(
                    CoreConnectionPNames.STALE_CONNECTION_CHECK, false).setBooleanParameter(
                    CoreConnectionPNames.TCP_NODELAY, true)
                    .setParameter(CoreProtocolPNames.ORIGIN_SERVER,
                            "HttpComponents/1.1");

            // Set up the HTTP protocol processor
            BasicHttpProcessor httpproc = new BasicHttpProcessor();
            // These interceptors add the Date, Server, Content-Length or Transfer-Encoding, and
            // Connection headers to each response.
            httpproc.addInterceptor(new ResponseDate());
            httpproc.addInterceptor(new ResponseServer());
            httpproc.addInterceptor(new ResponseContent());
            httpproc.addInterceptor(new ResponseConnControl());

            // Set up request handlers
            HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
            // The "*" pattern sends every URI to a single handler instance, which all worker
            // threads share.
            reqistry.register("*", new HttpFileHandler(docroot));

            // Set up the HTTP service
            this.httpService = new HttpService(httpproc,
                    new DefaultConnectionReuseStrategy(),
                    new DefaultHttpResponseFactory());
            this.httpService.setParams(this.params);
            this.httpService.setHandlerResolver(reqistry);
        }

        public void stopService() {
            // interrupt alone would not unblock accept. Closing the server socket makes accept
            // throw, which ends run.
            interrupt();
            try {
                this.serversocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            IFlytekLog.e("proxydev",
                    "Listening on port " + this.serversocket.getLocalPort());
            while (!Thread.interrupted()) { // 控制服务开关
                try {
                    // 监听客户请求
                    Socket socket = this.serversocket.accept();
                    DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                    IFlytekLog.e("proxydev",
                            "Incoming connection from "
                                    + socket.getInetAddress());
                    // Each accepted socket gets its own connection bound with the shared params,
                    // and its own daemon worker, so open client connections do not keep the JVM
                    // alive.
                    conn.bind(socket, this.params);

                    // Start worker thread
                    this.workerThread = new WorkerThread(this.httpService, conn);
                    this.workerThread.setDaemon(true);
                    this.workerThread.start();
                } catch (InterruptedIOException ex) {
                    // Any I/O failure from accept, including the one caused by stopService closing
                    // the socket, ends the listening loop.
                    break;
                } catch (IOException e) {
                    System.err.println("I/O error initialising connection thread: "
                                    + e.getMessage());
                    break;
                }
            }
        }
    }

}
