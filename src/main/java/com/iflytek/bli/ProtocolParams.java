package com.iflytek.bli;

import java.util.ArrayList;

/**
 * Name/value pairs of a request's param (or base) element, kept in the order they were added.
 * BusinessLogicalProtocol writes each pair as one child element; a null value gives an empty
 * element.
 */
public class ProtocolParams {
	public static class ProtocolParam {
		public String Name;
		public String Value;

		public ProtocolParam(String sName, String sValue) {
			Name = sName;
			Value = sValue;
		}
	}

	/**
	 * Keeps insertion order. A name added twice is kept twice, and both are written.
	 */
	private ArrayList<ProtocolParam> mParams = new ArrayList<ProtocolParam>();

	public void addStringParam(String sName, String sValue) {
		mParams.add(new ProtocolParam(sName, sValue));
	}

	public void addIntParam(String sName, int nValue) {
		mParams.add(new ProtocolParam(sName, String.valueOf(nValue)));
	}

	/**
	 * The live list, not a copy: changes made through it change the request.
	 */
	public ArrayList<ProtocolParam> getParams() {
		return mParams;
	}
}
