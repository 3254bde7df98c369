/*
 * Unchecked exception for a URL protocol that cannot be served, with an optional message.
 */
package com.iflytek.player.streamplayer;

public class ProtocolNotSupportedException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public ProtocolNotSupportedException(){
		
	}
	
	public ProtocolNotSupportedException(String strMsg){
		super(strMsg);
	}

}
