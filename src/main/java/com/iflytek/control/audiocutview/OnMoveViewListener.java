/*
 * Drag callbacks: start on down, step-wise deltas while moving, then end on up or cancel.
 */
package com.iflytek.control.audiocutview;

public interface OnMoveViewListener{
	/**
	 * 开始拖动
	 */
	void onMoveViewStartMove();
	/**
	 * 拖动中 
	 */
	void onMoveViewMoving(int x_delta, int y_delta);
	/**
	 * 拖动停止,但取消操作不会有回掉
	 */
	void onMoveViewEndMoving();
	/**
	 * 取消拖动
	 */
	void onMoveViewCancelMove();
}
