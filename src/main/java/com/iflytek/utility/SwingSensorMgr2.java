/*
 * Detects left and right swings from single accelerometer readings, with no timer or stored
 * history. open registers this object at the normal sensor rate. Each event's x value is checked
 * against a fixed threshold, and a message goes to SwingHandler, which calls the one listener set
 * with setSensorListener on the creating thread's looper.
 */
package com.iflytek.utility;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

public class SwingSensorMgr2 implements SensorEventListener {

	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;
	private Context mContext = null;

	private OnSensorListener mListener = null;

	private SwingHandler mSensorHandler = new SwingHandler();

	public SwingSensorMgr2() {
		super();
	}

	static public final void test(Context context) {
		SwingSensorMgr2 mgr = new SwingSensorMgr2();
		mgr.open(context);
	}

	public void open(Context context) {
		if (mSensorManager == null) {
			mContext = context;
			mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void close() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
	}

	public void setSensorListener(OnSensorListener listener) {
		mListener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
		if (type == Sensor.TYPE_ACCELEROMETER) {

			float[] values = event.values;

			float x_sense = values[0];
			float y_sense = values[1];
			float z_sense = values[2];
			/***** 重力加速检测 *****/
			handleSwing(x_sense, y_sense, z_sense);
		}
	}

	private void handleSwing(float x, float y, float z) {
		// Readings at or beyond 14 in either direction count as a swing; resting gravity is about
		// 9.8 m/s², so tilting alone does not trigger one. Each qualifying event posts its own
		// message, so one sustained swing can notify several times.
		if (x <= -14) {
			mSensorHandler.sendEmptyMessage(1);
		}
		else if (x >= 14) {
			mSensorHandler.sendEmptyMessage(0);
		}
	}

	private void notifyLeft() {
		IFlytekLog.e("devC", "向左");
		// The listener is called directly, so setSensorListener must be called before open.
		mListener.onLeft();
	}

	private void notifyRight() {
		IFlytekLog.e("devC", "向右");
		mListener.onRight();
	}

	private class SwingHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				notifyRight();
				break;

			case 1:
				notifyLeft();
				break;

			default:
				break;
			}
		}
	}
}
