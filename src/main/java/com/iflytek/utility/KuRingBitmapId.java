/*
 * Splits the int image-ID space into ranges that tell KuRingBitmapProcesser how to draw a bitmap.
 * IDs below 10,000,000 are left alone, then come round, clip and round-corner bands of ten million
 * each, and 40,000,000 upward is GIF. The singleton hands out sequential IDs from one counter per
 * range under mLock, and the static predicates read the range back from any ID.
 */
package com.iflytek.utility;

public class KuRingBitmapId {
	public static final int BASE_ROUND_IMAGE_ID = 10000000; //大于这个ID的需要转化为圆形图片
	public static final int BASE_NOHANDLE_IMAGE_ID = 0;
	public static final int BASE_CLIP_IMAGE_ID = 20000000;
	public static final int BASE_ROUND_CORNER_IMAGE_ID = 30000000;
	public static final int BASE_GIFDRAWABLE_IMAGE_ID = 40000000;

	private static KuRingBitmapId mInstance;
	private Object mLock = new Object();
	private int mRoundImageId = BASE_ROUND_IMAGE_ID;
	private int mNoHandleImageId = BASE_NOHANDLE_IMAGE_ID;
	private int mClipImageID = BASE_CLIP_IMAGE_ID; 
	private int mRoundCornerImageId = BASE_ROUND_CORNER_IMAGE_ID;
	private int mGifImageId = BASE_GIFDRAWABLE_IMAGE_ID;

	private KuRingBitmapId() {

	}

	public final static boolean isRoundCornerImage(int id){
		return id >= BASE_ROUND_CORNER_IMAGE_ID && id < BASE_GIFDRAWABLE_IMAGE_ID;
	}
	
	public final static boolean isClipImage(int id) {
		return id >= BASE_CLIP_IMAGE_ID && id < BASE_ROUND_CORNER_IMAGE_ID;
	}

	public final static boolean isImageToRound(int id) {
		return id >= BASE_ROUND_IMAGE_ID && id < BASE_CLIP_IMAGE_ID;
	}
	
	public final static boolean isIGifmage(int id) {
		return id >= BASE_GIFDRAWABLE_IMAGE_ID;
	}

	public final static boolean isImageDoNotHandle(int id) {
		// Negative IDs fall in no range, so every predicate returns false for them.
		return id < BASE_ROUND_IMAGE_ID && id >= BASE_NOHANDLE_IMAGE_ID;
	}

	public static KuRingBitmapId getInstance() {
		if (mInstance == null) {
			mInstance = new KuRingBitmapId();
		}
		return mInstance;
	}

	public int newRoundImageId() {
		int id;
		synchronized (mLock) {
			id = mRoundImageId++;
		}
		return id;
	}

	public int newNoHandleImageId() {
		int id;
		synchronized (mLock) {
			id = mNoHandleImageId++;
		}
		return id;
	}

	public int newClipImageID() {
		int id;
		synchronized (mLock) {
			id = mClipImageID++;
		}
		return id;
	}

	public int newRounCornerId(){
		int id;
		synchronized (mLock) {
			id = mRoundCornerImageId++;
		}
		return id;
	}
	
	public int newGifImageId() {
		int id;
		synchronized (mLock) {
			// Pre-increment, unlike the other counters, so the first GIF ID is 40000001 while the
			// first round ID is 10000000.
			id = ++mGifImageId;
		}
		return id;
	}
}
