/*
 * Integer constants naming the four states of a download.
 */
package com.iflytek.ui;

public class DownloadState {
	public static final int SELECT = 0;
	public static final int LOADING = 1;
	public static final int PAUSE = 2;
	public static final int COMPLETE = 3;
}
