package ringserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the ring service back end that the app's protocol layer talks to (the client
 * proxy service its configured base address points at), which cannot be had. It is a small HTTP
 * server on 127.0.0.1 that decodes each request the way the app encodes it (DES under the
 * request-time key, gzip, XML or JSON body), answers every command in the form that command's
 * parser reads, computed from the request, from the catalogue beside this code (catalogue.txt)
 * and from what earlier requests stored, and serves the audio and pictures it names (media/) and
 * a small package file for each recommended app (apps/ID.apk, made at start).
 * Sign-in is a plain stand-in that accepts any account; colour-ring opening and ordering is
 * operator billing: not opened and unpaid unless the server's owner opens it
 * (setColorRingUser / setDiyRingUser).
 *
 * Start: java -cp target/classes ringserver.RingServer [port] (port also from the system property
 * ringserver.port, default 18000; the folder with catalogue.txt and media/ from ringserver.dir,
 * default stubs/ringserver). In-process: RingServer.start(port) returns the base address (port 0
 * picks a free one), RingServer.stop() ends it.
 */
public class RingServer {
    private static RingServer sRunning;

    private final HttpServer mHttp;
    private final java.util.concurrent.ExecutorService mExecutor;
    private final String mBase;
    private final Store mStore = new Store();
    private final Commands mCommands;
    private volatile int mForcedStatus = 0;
    /** The package file of each recommended app, by the address the app list names (apps/x.apk). */
    private final Map<String, byte[]> mApps = new java.util.HashMap<String, byte[]>();
    private static File sDir;

    private RingServer(int port) throws IOException {
        sDir = new File(System.getProperty("ringserver.dir", "stubs/ringserver"));
        Catalogue cat = new Catalogue(new File(sDir, "catalogue.txt"));
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mBase = "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
        mCommands = new Commands(cat, mStore, mBase);
        for (String[] app : cat.all("app")) {
            mApps.put(app[4], appPackage(app[0], app[1]));
        }
        mHttp.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", ("server error: " + e).getBytes("utf-8"));
                } finally {
                    ex.close();
                }
            }
        });
        mExecutor = Executors.newFixedThreadPool(4, new java.util.concurrent.ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ringserver");
                t.setDaemon(true);
                return t;
            }
        });
        mHttp.setExecutor(mExecutor);
        mHttp.start();
    }

    /** Starts the server (port 0: a free port) and returns its base address, "http://127.0.0.1:port/". */
    public static synchronized String start(int port) throws IOException {
        if (sRunning != null) {
            stop();
        }
        sRunning = new RingServer(port);
        return sRunning.mBase;
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mHttp.stop(0);
            sRunning.mExecutor.shutdownNow();
            sRunning = null;
        }
    }

    /** Opens or closes the colour-ring service of a user id or phone number (operator billing). */
    public static synchronized void setColorRingUser(String user, boolean opened) {
        Store s = sRunning.mStore;
        synchronized (s) {
            if (opened) {
                s.colorRingUsers.add(user);
            } else {
                s.colorRingUsers.remove(user);
            }
        }
    }

    public static synchronized void setDiyRingUser(String user, boolean opened) {
        Store s = sRunning.mStore;
        synchronized (s) {
            if (opened) {
                s.diyRingUsers.add(user);
            } else {
                s.diyRingUsers.remove(user);
            }
        }
    }

    /** Answers every service request with this HTTP status (0: answer normally), as when the service is down. */
    public static synchronized void setServiceStatus(int httpStatus) {
        sRunning.mForcedStatus = httpStatus;
    }

    /** What users sent as feedback, in order. */
    public static synchronized List<String> feedback() {
        synchronized (sRunning.mStore) {
            return new java.util.ArrayList<String>(sRunning.mStore.feedback);
        }
    }

    static long mediaSize(String file) {
        return mediaFile(file).length();
    }

    static File mediaFile(String file) {
        return new File(new File(sDir, "media"), file);
    }

    static String mediaBase64(String file) {
        try {
            return java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(mediaFile(file).toPath()));
        } catch (IOException e) {
            return "";
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Commands.Req r = new Commands.Req();
        parseQuery(ex.getRequestURI().getRawQuery(), r.query);
        int m = path.indexOf("/media/");
        if (m >= 0) {
            serveMedia(ex, path.substring(m + "/media/".length()));
            return;
        }
        if (mApps.containsKey(path.substring(1))) {
            sendRanged(ex, mApps.get(path.substring(1)), "application/vnd.android.package-archive");
            return;
        }
        if (mForcedStatus != 0) {
            send(ex, mForcedStatus, "text/plain", "service unavailable".getBytes("utf-8"));
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".aspx")) {
            name = name.substring(0, name.length() - 5);
        }
        byte[] body = Wire.readAll(ex.getRequestBody());
        if (name.equals("u_wk") || name.equals("uploadscript") || name.equals("uploadaudiov5")) {
            upload(ex, name, r, body);
            return;
        }
        r.cmd = name;
        r.v5 = path.contains("/v5/");
        String text = decode(body, r.query);
        readBody(text, r);
        if (r.cmd.length() == 0 && r.xml != null) {
            // business logic commands name themselves in request/cmd
            Wire.Node req = r.xml.child("request");
            Wire.Node cmd = req != null ? req.child("cmd") : null;
            r.cmd = cmd != null ? cmd.text() : "";
        }
        Commands.Resp resp = mCommands.handle(r);
        if (resp == null) {
            send(ex, 404, "text/plain", ("no such interface: " + r.cmd).getBytes("utf-8"));
            return;
        }
        String out = resp.json ? Wire.toJson(resp.body) : Wire.toXml(resp.body);
        byte[] bytes = out.getBytes("utf-8");
        if ("1".equals(r.query.get("zipdown"))) {
            bytes = Wire.gzip(bytes);
        }
        send(ex, 200, resp.json ? "application/json; charset=utf-8" : "text/xml; charset=utf-8", bytes);
    }

    /** gzip (zipup=1), then DES under the time key; a body that is neither is read as it came. */
    private static String decode(byte[] body, Map<String, String> query) throws UnsupportedEncodingException {
        byte[] b = body;
        if ("1".equals(query.get("zipup")) || "1".equals(query.get("gzip"))) {
            try {
                b = Wire.gunzip(b);
            } catch (IOException e) {
                b = body;
            }
        }
        String t = query.get("t");
        if (t != null && b.length > 0 && b.length % 8 == 0) {
            for (String suffix : new String[] { "", ":callout" }) {
                byte[] plain = Wire.desDecrypt(b, Wire.key(suffix, t));
                if (plain != null && plain.length > 0 && (plain[0] == '<' || plain[0] == '{')) {
                    return new String(plain, "utf-8");
                }
            }
        }
        return new String(b, "utf-8");
    }

    @SuppressWarnings("unchecked")
    private static void readBody(String text, Commands.Req r) {
        r.text = text;
        String s = text.trim();
        if (s.startsWith("{")) {
            Object o = Wire.parseJson(s);
            if (o instanceof Map) {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                    if (!(e.getValue() instanceof Map)) {
                        continue;
                    }
                    Map<String, String> into = "base".equals(e.getKey()) ? r.base : r.param;
                    for (Map.Entry<String, Object> f : ((Map<String, Object>) e.getValue()).entrySet()) {
                        into.put(f.getKey(), f.getValue() == null ? null
                                : (f.getValue() instanceof String ? (String) f.getValue() : Wire.toJson(f.getValue())));
                    }
                }
            }
        } else if (s.startsWith("<")) {
            r.xml = Wire.parseXml(s);
            Wire.Node req = r.xml.child("request");
            if (req != null) {
                for (Wire.Node part : req.children) {
                    Map<String, String> into = part.name.equals("base") ? r.base : r.param;
                    for (Wire.Node n : part.children) {
                        into.put(n.name, n.text());
                    }
                }
            }
        }
    }

    /** Work audio arrives in blocks (index 1..total); the address names the upload after the first. */
    private void upload(HttpExchange ex, String name, Commands.Req r, byte[] body) throws IOException {
        String key = r.query.get("url");
        if (key == null || key.length() == 0) {
            key = r.query.get("path");
        }
        String id;
        if (key != null && key.length() > 0) {
            id = key.substring(key.lastIndexOf('/') + 1);
        } else {
            id = mStore.next("up") + ("amr".equals(r.query.get("fmt")) ? ".amr" : ".mp3");
        }
        synchronized (mStore) {
            java.io.ByteArrayOutputStream data = mStore.uploads.get(id);
            if (data == null) {
                data = new java.io.ByteArrayOutputStream();
                mStore.uploads.put(id, data);
            }
            data.write(body);
        }
        String url = mBase + "media/up/" + id;
        String out;
        if (name.equals("u_wk")) {
            out = Wire.toJson(Wire.obj("result", Wire.obj("status", "success", "returncode", "0000"), "url", url));
        } else {
            out = Wire.toXml(Wire.obj("status", "success", "returncode", "0000", "path", id, "audiourl", url));
        }
        send(ex, 200, "text/plain; charset=utf-8", out.getBytes("utf-8"));
    }

    /** Catalogue media and uploaded works, with byte ranges. */
    private void serveMedia(HttpExchange ex, String file) throws IOException {
        byte[] data;
        if (file.startsWith("up/")) {
            java.io.ByteArrayOutputStream up;
            synchronized (mStore) {
                up = mStore.uploads.get(file.substring(3));
                data = up == null ? null : up.toByteArray();
            }
        } else {
            File f = mediaFile(file.replaceFirst("^(\\w+)/r\\d+\\.mp3$", "$1.mp3"));
            data = file.contains("..") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes("utf-8"));
            return;
        }
        sendRanged(ex, data, file.endsWith(".png") ? "image/png" : file.endsWith(".amr") ? "audio/amr" : "audio/mpeg");
    }

    /** The data, or the byte range the request asks for. */
    private static void sendRanged(HttpExchange ex, byte[] data, String type) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            long start = se[0].length() == 0 ? 0 : Long.parseLong(se[0].trim());
            long end = se.length > 1 && se[1].trim().length() > 0 ? Long.parseLong(se[1].trim()) : data.length - 1;
            end = Math.min(end, data.length - 1);
            if (start >= data.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            byte[] part = java.util.Arrays.copyOfRange(data, (int) start, (int) end + 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            send(ex, 206, type, part);
            return;
        }
        send(ex, 200, type, data);
    }

    /** A small zip standing for a recommended app's package: one entry naming the app. */
    private static byte[] appPackage(String id, String name) throws IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bos);
        zip.putNextEntry(new java.util.zip.ZipEntry("app.txt"));
        zip.write((id + "\t" + name + "\n").getBytes("utf-8"));
        zip.closeEntry();
        zip.close();
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null) {
            return;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                into.put(URLDecoder.decode(kv.substring(0, i), "utf-8"), URLDecoder.decode(kv.substring(i + 1), "utf-8"));
            } else if (kv.length() > 0) {
                into.put(URLDecoder.decode(kv, "utf-8"), "");
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("ringserver.port", "18000"));
        String base = start(port);
        System.out.println("ring service stand-in at " + base);
        Thread.currentThread().join();
    }
}
