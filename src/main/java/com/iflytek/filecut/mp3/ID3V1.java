/*
 * Reads the 128-byte ID3v1 tag at the end of an MP3 file. initialize seeks to 128 bytes before the
 * end, checks the 3-byte "TAG" marker, reads the other 125 bytes and splits them into fixed-width
 * fields through readTag. It also keeps the whole 128-byte block so toArray can hand it back
 * unchanged; MP3FileCutter appends that block to a cut file. main is a local test that parses one
 * file and logs the fields.
 */
package com.iflytek.filecut.mp3;

import com.iflytek.utility.IFlytekLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ID3V1 {
	public static void main(String[] args) {
		File f = new File("f:/media/mp3/other/daoxiang.mp3");
		ID3V1 id3v1 = new ID3V1(f);
		try {
			id3v1.initialize();
			IFlytekLog.e("mp3test", id3v1.toString());
		} catch (MP3Exception e) {
			e.printStackTrace();
		}
	}

	private File file;

	/**
	 * Title
	 */
	private String title;


	/**
	 * Artist
	 */
	private String artist;

	/**
	 * Album
	 */
	private String album;

	/**
	 * Year
	 */
	private String year;

	/**
	 * Comment
	 */
	private String comment;

	/**
	 * Reserve
	 */
	private byte reserve;

	/**
	 * Track
	 */
	private byte track;

	/**
	 * Genre
	 */
	private byte genre;

	/**
	 * Data
	 */
	private byte[] data;

	public ID3V1(File file) {
		this.file = file;
	}

	/**
	 * Returns null until initialize has succeeded at least once.
	 */
	public byte[] toArray() {
		return data != null ? data : null;
	}

	public void initialize() throws MP3Exception {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			// A file shorter than 128 bytes gives a negative seek offset, which
			// RandomAccessFile.seek rejects with an IOException; the catch below turns that into
			// an MP3Exception.
			raf.seek(raf.length() - 128);
			byte[] tag = new byte[3];
			raf.read(tag);
			if (!(new String(tag)).equals("TAG"))
				throw new MP3Exception("No ID3V1 found");
			// 125 is the 128-byte tag minus the 3 marker bytes already read.
			byte[] tags = new byte[125];
			raf.read(tags);
			readTag(tags);

			// The block is kept only on the first successful call; calling initialize again
			// re-parses the fields but leaves data as it was.
			if (this.data == null) {
				data = new byte[128];
				System.arraycopy(tag, 0, data, 0, 3);
				System.arraycopy(tags, 0, data, 3, 125);
			}
		} catch (FileNotFoundException e) {
			// I/O failures are printed and reported to the caller as MP3Exception.
			e.printStackTrace();
			throw new MP3Exception("ID3V1 file not found: " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new MP3Exception("ID3V1 read failed: " + e.getMessage());
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Offsets are relative to the byte after "TAG": title 0–29, artist 30–59, album 60–89, year
	 * 90–93, comment 94–121, then one byte each at 122, 123 and 124. String.trim strips both space
	 * and NUL padding, while year keeps its 4 raw characters.
	 */
	private void readTag(byte[] array) {
		title = (new String(array, 0, 30)).trim();
		artist = (new String(array, 30, 30)).trim();
		album = (new String(array, 60, 30)).trim();
		year = new String(array, 90, 4);
		comment = (new String(array, 94, 28)).trim();
		reserve = array[122];
		track = array[123];
		genre = array[124];

	}

	/**
	 * Only the text fields are printed; reserve, track and genre are left out.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("title=" + title + "\n");
		buffer.append("artist=" + artist + "\n");
		buffer.append("album=" + album + "\n");
		buffer.append("year=" + year + "\n");
		buffer.append("comment=" + comment + "\n");
		return buffer.toString();
	}

}
