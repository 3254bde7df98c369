package com.iflytek.bli;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Posts a business logic request (UTF-8 XML) to the service and returns the answer as text.
 */
public class BliCommute {
	/**
	 * 30 seconds, used both for connecting and for reading.
	 */
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * A proxy is used when both host and port are given. Returns null when the server answers
	 * with anything but HTTP 200; connection failures throw.
	 */
	public String post(String sUrl, String sContent, String sProxyHost, String sProxyPort) throws IOException {
		if (sUrl == null || sContent == null) {
			return null;
		}
		URL url = new URL(sUrl);
		HttpURLConnection conn;
		if (sProxyHost != null && sProxyPort != null) {
			// A port that is not a number makes parseInt throw; it is not caught here.
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(sProxyHost, Integer.parseInt(sProxyPort)));
			conn = (HttpURLConnection) url.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) url.openConnection();
		}
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			byte[] body = sContent.getBytes("utf-8");
			// Sends a Content-Length equal to the UTF-8 byte count, which must match the bytes
			// written below.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			// Non-200 answers give null; the finally block still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			// The answer is decoded as UTF-8 whatever charset the server names.
			return bos.toString("utf-8");
		} finally {
			conn.disconnect();
		}
	}
}
