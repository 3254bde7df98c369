/*
 * Unchecked exception for stream buffer errors, built with or without a message.
 */
package com.iflytek.player.streamplayer;

public class StreamBufferException extends RuntimeException {

	private static final long serialVersionUID = -1093351844821814332L;
	
	public StreamBufferException(){
		
	}
	
	public StreamBufferException(String strMsg){
		super(strMsg);
	}

}
