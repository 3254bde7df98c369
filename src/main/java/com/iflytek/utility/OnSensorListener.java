/*
 * Two no-argument callbacks, one for each direction, left and right.
 */
package com.iflytek.utility;

/**
 * 重力感应回调
 */
public interface OnSensorListener {
	public void onLeft();

	public void onRight();
}
