package ringserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the ring service stand-in: the wire forms of the app's protocol. Request bodies come
 * DES-encrypted (ECB, PKCS padding) under a key made from the request time t of the URL, then
 * gzipped; the body is XML (request/base/param) or JSON ({"base":{...},"param":{...}}).
 * Answers go back as plain XML (a result element) or JSON ({"result":{...}, ...}), gzipped when
 * the URL asks for zipdown.
 */
final class Wire {
    private Wire() {
    }

    static final String APP_PACKAGE = "com.iflytek.voiceshow";

    /** The 8-byte request key: first 8 bytes of MD5(package + suffix + ":" + time). */
    static byte[] key(String suffix, String time) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((APP_PACKAGE + suffix + ":" + time).getBytes("utf-8"));
            byte[] k = new byte[8];
            System.arraycopy(d, 0, k, 0, 8);
            return k;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] desDecrypt(byte[] data, byte[] key) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] desEncrypt(byte[] data, byte[] key) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        return readAll(in);
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bos);
        out.write(data);
        out.close();
        return bos.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }

    // ---- building answers ----

    /** An ordered object from key, value pairs; null values are left out. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        json(sb, o);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void json(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                jsonString(sb, e.getKey());
                sb.append(':');
                json(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object v : (List<Object>) o) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                json(sb, v);
            }
            sb.append(']');
        } else if (o == null) {
            sb.append("null");
        } else {
            jsonString(sb, String.valueOf(o));
        }
    }

    private static void jsonString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"': sb.append("\\\""); break;
            case '\\': sb.append("\\\\"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '\t': sb.append("\\t"); break;
            default:
                if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        sb.append('"');
    }

    /** The children of root as elements of a result element; a list repeats its element name. */
    static String toXml(Map<String, Object> root) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<result>");
        xmlChildren(sb, root);
        sb.append("</result>");
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void xmlChildren(StringBuilder sb, Map<String, Object> m) {
        for (Map.Entry<String, Object> e : m.entrySet()) {
            Object v = e.getValue();
            if (v instanceof List) {
                for (Object item : (List<Object>) v) {
                    xmlElement(sb, e.getKey(), item);
                }
            } else {
                xmlElement(sb, e.getKey(), v);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void xmlElement(StringBuilder sb, String name, Object v) {
        sb.append('<').append(name).append('>');
        if (v instanceof Map) {
            xmlChildren(sb, (Map<String, Object>) v);
        } else if (v != null) {
            String s = String.valueOf(v);
            sb.append(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        sb.append("</").append(name).append('>');
    }

    // ---- reading requests ----

    /** An element of a request: its name, text and children. */
    static final class Node {
        final String name;
        final StringBuilder text = new StringBuilder();
        final List<Node> children = new ArrayList<Node>();

        Node(String name) {
            this.name = name;
        }

        Node child(String n) {
            for (Node c : children) {
                if (c.name.equalsIgnoreCase(n)) {
                    return c;
                }
            }
            return null;
        }

        String text() {
            return text.toString().trim();
        }
    }

    private static final Pattern XML_TOKEN = Pattern.compile(
            "<!\\[CDATA\\[(.*?)\\]\\]>|<\\?.*?\\?>|<!--.*?-->|<(/?)([A-Za-z_][\\w.\\-:]*)[^>]*?(/?)>", Pattern.DOTALL);

    /**
     * Reads the app's request XML leniently: the app writes values unescaped and wraps some in
     * CDATA, so text between tags is taken as it stands.
     */
    static Node parseXml(String s) {
        Node root = new Node("#doc");
        List<Node> stack = new ArrayList<Node>();
        stack.add(root);
        Matcher m = XML_TOKEN.matcher(s);
        int last = 0;
        while (m.find()) {
            Node top = stack.get(stack.size() - 1);
            top.text.append(unescape(s.substring(last, m.start())));
            last = m.end();
            if (m.group(1) != null) {
                top.text.append(m.group(1));
            } else if (m.group(3) != null) {
                String name = m.group(3);
                if ("/".equals(m.group(2))) {
                    for (int i = stack.size() - 1; i > 0; i--) {
                        if (stack.get(i).name.equals(name)) {
                            while (stack.size() > i) {
                                stack.remove(stack.size() - 1);
                            }
                            break;
                        }
                    }
                } else {
                    Node n = new Node(name);
                    top.children.add(n);
                    if (!"/".equals(m.group(4))) {
                        stack.add(n);
                    }
                }
            }
        }
        return root;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    /** A small JSON reader: objects become ordered maps, arrays lists, everything else text. */
    static Object parseJson(String s) {
        int[] pos = { 0 };
        return readValue(s, pos);
    }

    private static void skipWs(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) {
            p[0]++;
        }
    }

    private static Object readValue(String s, int[] p) {
        skipWs(s, p);
        if (p[0] >= s.length()) {
            return null;
        }
        char c = s.charAt(p[0]);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            p[0]++;
            skipWs(s, p);
            if (s.charAt(p[0]) == '}') {
                p[0]++;
                return m;
            }
            while (true) {
                skipWs(s, p);
                String k = readString(s, p);
                skipWs(s, p);
                p[0]++; // ':'
                m.put(k, readValue(s, p));
                skipWs(s, p);
                char d = s.charAt(p[0]++);
                if (d == '}') {
                    return m;
                }
            }
        } else if (c == '[') {
            List<Object> l = new ArrayList<Object>();
            p[0]++;
            skipWs(s, p);
            if (s.charAt(p[0]) == ']') {
                p[0]++;
                return l;
            }
            while (true) {
                l.add(readValue(s, p));
                skipWs(s, p);
                char d = s.charAt(p[0]++);
                if (d == ']') {
                    return l;
                }
            }
        } else if (c == '"') {
            return readString(s, p);
        } else {
            int start = p[0];
            while (p[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(p[0])) < 0) {
                p[0]++;
            }
            String lit = s.substring(start, p[0]);
            return "null".equals(lit) ? null : lit;
        }
    }

    private static String readString(String s, int[] p) {
        StringBuilder sb = new StringBuilder();
        p[0]++; // opening quote
        while (p[0] < s.length()) {
            char c = s.charAt(p[0]++);
            if (c == '"') {
                break;
            }
            if (c == '\\') {
                char e = s.charAt(p[0]++);
                switch (e) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16));
                    p[0] += 4;
                    break;
                default: sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
