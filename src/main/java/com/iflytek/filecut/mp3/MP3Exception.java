/*
 * Checked exception the MP3 tag and cutting code throws when a tag is missing or a file cannot be
 * read.
 */
package com.iflytek.filecut.mp3;

public class MP3Exception extends Exception {
	private static final long serialVersionUID = -6734334312288901229L;

	public MP3Exception() {
	}

	public MP3Exception(String message) {
		super(message);
	}
}
