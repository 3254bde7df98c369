/*
 * Writes a byte array into a single-entry zip, or copies the first file entry of a zip stream to
 * an output stream. Both methods copy through a 4096-byte buffer.
 */
package com.iflytek.utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	public static void zip(byte[] data, String zipname, OutputStream out) throws IOException{
		ZipEntry zce = new ZipEntry(zipname);

		InputStream input = new ByteArrayInputStream(data);
		ZipOutputStream zos = new ZipOutputStream(out);
		zos.putNextEntry(zce);
		byte[] buf = new byte[4096];
		int len;
		while ((len = input.read(buf)) > 0) {
			zos.write(buf, 0, len);
		}
		zos.closeEntry();
		// Closing the zip stream also closes the caller's out stream.
		zos.close();
	}  

	public static void unzip(InputStream in, OutputStream out) throws IOException {
		ZipInputStream zis = new ZipInputStream(in);
		byte[] buffer = new byte[4096];
		// get the first zipped entry
		ZipEntry ze = zis.getNextEntry();
		// Only the first entry is read. A directory entry, or an empty archive, writes nothing to
		// out.
		if (ze != null && !ze.isDirectory()) {
			String filename = ze.getName();
			System.out.println(filename);
			int n;
			while ((n = zis.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}    
			zis.close();
		}
	}
	
	
	
}
