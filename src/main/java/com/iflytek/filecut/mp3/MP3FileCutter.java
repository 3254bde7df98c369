/*
 * Cuts a time range out of an MP3 file into a new file. When the file exists, the constructor
 * records its length and parses an optional ID3v2 header, then builds a Frames index, then parses
 * an optional ID3v1 trailer; a tag that fails to parse is set to null instead of failing
 * construction. cut writes three parts in order: the ID3v2 block, the audio bytes between the
 * frame offsets for the begin and end times, and the ID3v1 block.
 */
package com.iflytek.filecut.mp3;

import com.iflytek.utility.IFlytekLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3FileCutter {

	private File file;
	private ID3V2 id3v2;
	private ID3V1 id3v1;
	private Frames frames;
	private long length;

	public static void main(String[] args) {
		try {
			new MP3FileCutter("f:/media/mp3/daoxiang.mp3").cut(10000, 40000, "f:/media/mp3/daoxiang123.mp3");
			IFlytekLog.e("mp3test", "MP3 file is cut successfully");
		} catch (MP3Exception ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * When the file does not exist, nothing is parsed and frames stays null, so time2offset
	 * returns -1.
	 */
	public MP3FileCutter(String path) throws MP3Exception, IOException {
		file = new File(path);
		if (file.exists()) {
			length = file.length();
			initialize();
		}
	}

	public long time2offset(long time) {
		return frames != null ? frames.time2offset(time) : -1;
	}

	/**
	 * Each part is built only while still null. id3v2 is set before Frames is created, so
	 * getFrameOffset already reflects the header by then.
	 */
	private void initialize() throws IOException, MP3Exception {
		if (id3v2 == null) {
			this.id3v2 = new ID3V2(file);
			try {
				id3v2.initialize();
			} catch (MP3Exception e) {
				id3v2 = null;
				e.printStackTrace();
			}
		}

		if (frames == null) {
			frames = new Frames(this);
		}

		if (id3v1 == null) {
			id3v1 = new ID3V1(file);
			try {
				id3v1.initialize();
			} catch (MP3Exception e) {
				id3v1 = null;
				e.printStackTrace();
			}
		}
	}

	public String getPath() {
		return file != null ? file.getPath() : null;
	}

	/**
	 * The ID3v2 header is 10 bytes and its size field does not count them, so audio starts at
	 * tagSize + 10. Without an ID3v2 tag the offset is 0.
	 */
	public int getFrameOffset() {
		return id3v2 != null ? id3v2.getTagSize() + 10 : 0;
	}

	public long getLength() {
		return length;
	}

	/**
	 * begin and end are the values Frames.time2offset accepts; the method returns target, or null
	 * without writing when target is null.
	 */
	public String cut(long begin, long end, String target) throws FileNotFoundException, IOException {
		String source = file.getPath();
		if (target != null) {
			FileInputStream fis = new FileInputStream(new File(source));
			FileOutputStream fos = new FileOutputStream(new File(target));
			// write ID3V2
			int tagSize = getFrameOffset();
			if (tagSize > 0) {
				byte[] tag = new byte[tagSize];
				// Reading the tag also moves the input to the first frame, which the following
				// skip relies on.
				fis.read(tag);
				fos.write(tag);
			}
			// write MP3 frames
			long beginOffset = frames.time2offset(begin);
			long endOffset = frames.time2offset(end);
			// The skip is relative to the position after the tag. Example: beginOffset 50000 with
			// tagSize 2010 skips 47990 bytes.
			fis.skip(beginOffset - tagSize);
			byte[] buf = new byte[4096];
			int count = 0;
			// Copies endOffset - beginOffset bytes in chunks of at most 4096.
			for (int ch; count < endOffset - beginOffset;) {
				// Math.min shortens the last chunk so no more than the range is copied. Example: a
				// 10000-byte range is read as 4096, 4096, then 1808.
				ch = fis.read(buf, 0, (int) Math.min(buf.length, endOffset - beginOffset - count));
				// An early end of the source file stops the copy with fewer bytes written.
				if (ch == -1) break;
				count = count + ch;
				fos.write(buf, 0, ch);
			}
			// write ID3V1
			if (id3v1 != null) fos.write(id3v1.toArray());
			fos.flush();
			fis.close();
			fos.close();
			return target;
		}
		return null;
	}
}
