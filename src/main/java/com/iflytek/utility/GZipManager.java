/*
 * Gzip-compresses and decompresses whole in-memory byte buffers: each method copies the input's
 * bytes into a fresh input stream and returns a new ByteArrayOutputStream holding the result,
 * closing its streams through FileHelper's silent-close helpers.
 */
package com.iflytek.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipManager {
	/**
	 * 压缩数据
	 * 
	 * @param baos
	 *            待压缩的数据
	 * @return 压缩后的数据
	 */
	public static final ByteArrayOutputStream compressData(
			ByteArrayOutputStream baos) {

		ByteArrayOutputStream tempBaos = new ByteArrayOutputStream();
		ByteArrayInputStream temoBais = new ByteArrayInputStream(
				baos.toByteArray());
		GZIPOutputStream gos = null;
		try {
			gos = new GZIPOutputStream(tempBaos);
			byte[] buf = new byte[3 * 1024];
			int c;
			while ((c = temoBais.read(buf)) != -1) {
				gos.write(buf, 0, c);
			}
			// finish writes the gzip trailer, and without it the returned bytes could not be
			// decompressed.
			gos.finish();
		} catch (IOException e1) {
			// On failure the error is only printed, and the possibly partial output is still
			// returned.
			e1.printStackTrace();
		} finally {
			FileHelper.closeInputStreamSilent(temoBais);
			FileHelper.closeOutputStreamSilent(gos);
			FileHelper.closeOutputStreamSilent(tempBaos);
		}
		// Closing a ByteArrayOutputStream has no effect, so tempBaos stays readable here.
		return tempBaos;
	}

	public final static ByteArrayOutputStream unCompressData(
			ByteArrayOutputStream baos) throws IOException {
		ByteArrayInputStream bais = null;
		GZIPInputStream gis = null;

		ByteArrayOutputStream tempBaos = new ByteArrayOutputStream();

		try {
			byte[] buff = new byte[100 * 1024];
			int rc = 0;
			bais = new ByteArrayInputStream(baos.toByteArray());
			gis = new GZIPInputStream(bais);
			while ((rc = gis.read(buff)) != -1) {
				tempBaos.write(buff, 0, rc);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			// Unlike compressData, corrupt or non-gzip input is rethrown to the caller.
			throw ex;
		} finally {
			FileHelper.closeInputStreamSilent(bais);
			FileHelper.closeInputStreamSilent(gis);
		}
		return tempBaos;
	}
}
