/*
 * Unchecked exception that MP3DecoderWrapper throws when the native MP3 decoder cannot be created.
 */
package com.iflytek.codec;

public class MP3DecoderException extends RuntimeException{
	private static final long serialVersionUID = 1L;
	
	
	public MP3DecoderException() {
		
	}

	public MP3DecoderException(String msg) {
		super(msg);
	}

}
