package com.iflytek.filecut.mp3;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the header of the ID3v2 tag at the start of an MP3 file.
 */
public class ID3V2 {
	private File file;

	/**
	 * Major version, e.g. 3 for ID3v2.3
	 */
	private int version;

	/**
	 * Tag size without its 10-byte header
	 */
	private int tagSize;

	public ID3V2(File file) {
		this.file = file;
	}

	public void initialize() throws MP3Exception, IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			byte[] header = new byte[10];
			// "ID3", version, revision, flags, then the size as four 7-bit bytes
			if (raf.read(header) != 10 || header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
				throw new MP3Exception("No ID3V2 found");
			}
			version = header[3];
			// Each size byte carries 7 bits; e.g. bytes 0, 0, 2, 1 give 2 × 128 + 1 = 257.
			tagSize = (header[6] & 0x7f) << 21 | (header[7] & 0x7f) << 14 | (header[8] & 0x7f) << 7
					| (header[9] & 0x7f);
			// a footer (flag bit 4) adds another 10 bytes
			if ((header[5] & 0x10) != 0) {
				tagSize += 10;
			}
		} finally {
			raf.close();
		}
	}

	public int getVersion() {
		return version;
	}

	public int getTagSize() {
		return tagSize;
	}
}
