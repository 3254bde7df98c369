package com.iflytek.utility;

/**
 * Plain holder of a name and a path; both are public and stay null until assigned.
 */
public class RingInfo {

	public String mName;

	public String mPath;

}
