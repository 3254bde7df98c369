/*
 * Detects left and right device swings from the accelerometer through one shared instance. open
 * registers for sensor events and starts a 600 ms timer. Each event truncates x to an int and
 * shifts the previous value into mLastXpiex, and each timer tick compares the two and posts a
 * message to SwingHandler. The handler runs on the looper of the thread that built the instance
 * and notifies every registered OnSensorListener. close stops both the sensor feed and the timer.
 */
package com.iflytek.utility;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SwingSensorMgr implements SensorEventListener {
	/**
	 * Built lazily on the first getInstance call. Its Handler binds to the caller's looper, so
	 * that first call must come from a thread that has one.
	 */
	private static SwingSensorMgr mInstance = null;
	public static SwingSensorMgr getInstance() {
		if (mInstance == null) {
			mInstance = new SwingSensorMgr();
		}
		return mInstance;
	}
	static public final void test(Context context){
		SwingSensorMgr mgr = SwingSensorMgr.getInstance();
		mgr.open(context);
	}
	public SwingSensorMgr() {
		super();
	}
	private Timer mSensorTimer;
	private SensorTimerTask mTimerTask;
	private int mXpiex = 0;
	private int mLastXpiex = 0;
	
	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;
	private Context mContext = null;
	
	private List<OnSensorListener> mListeners = new ArrayList<OnSensorListener>();
	
	private SwingHandler mSensorHandler = new SwingHandler();
	
	public void open(Context context){
		// A second open while running is ignored, and the first call's context is kept until
		// close.
		if(mSensorManager == null){
			mContext = context;
			mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);  
	        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);  
	        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
	        startTimer();
		}
	}
	
	public void close(){
		if(mSensorManager != null){
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
		closeTimer();
	}
	
	public void addSensorListener(OnSensorListener listener){
		// Registrations equal to an existing one are ignored, so each listener is called once per
		// swing.
		if(mListeners.indexOf(listener) < 0)
			mListeners.add(listener);
	}
	
	public void removeSensorListener(OnSensorListener listener){
		mListeners.remove(listener);
	}
	
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {}

	@Override
	public void onSensorChanged(SensorEvent event) { 
		 updateCurrentPiex((int)event.values[0], (int)event.values[1], (int)event.values[2]);
	}
	
	private void startTimer(){
		if(mSensorTimer == null){
			mSensorTimer = new Timer();
			mTimerTask = new SensorTimerTask();
			// The first tick runs at once, then every 600 ms. A cancelled Timer cannot be
			// rescheduled, which is why closeTimer nulls it and this method builds a new one.
			mSensorTimer.schedule(mTimerTask, 0, 600);
		}
	}
	
	private void closeTimer(){
		if(mSensorTimer != null){
			mSensorTimer.cancel();
			mSensorTimer = null;
		}
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	private void updateCurrentPiex(int xpiex, int ypiex, int zpiex){
		mLastXpiex = mXpiex;
		mXpiex = xpiex;
	}
	
	private class SensorTimerTask extends TimerTask{
		@Override
		public void run() {
			handleShake();
		}
	}
	
	private void handleShake() {
		handleSwing();
	}

	private void handleSwing() {
		// Compares the two latest samples, not samples a tick apart. Example: x going from 1 to 5
		// (difference 4) posts 0 for right, 5 to 1 posts 1 for left, and a change of 2 or less
		// posts nothing. The values are not cleared, so the same pair reports again next tick if
		// no event has arrived.
		if (mXpiex - mLastXpiex >= 3) {
			mSensorHandler.sendEmptyMessage(0);
		} else if (mXpiex - mLastXpiex <= -3) {
			mSensorHandler.sendEmptyMessage(1);
		}
	}
	
	private void notifyLeft() {
		IFlytekLog.e("devC", "向左");
		int size = mListeners.size();
		for (int i = 0; i < size; i++) {
			OnSensorListener listener = mListeners.get(i);
			listener.onLeft();
		}
	}
	
	private void notifyRight() {
		IFlytekLog.e("devC", "向右");
		int size = mListeners.size();
		for (int i = 0; i < size; i++) {
			OnSensorListener listener = mListeners.get(i);
			listener.onRight();
		}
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
