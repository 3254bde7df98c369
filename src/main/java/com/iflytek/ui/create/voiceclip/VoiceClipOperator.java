/*
 * Abstract base for one voice clip source: subclasses supply creation, validity, PCM reading
 * through open/readPCM/close, cancellation and duration. The base holds the clip type, file paths,
 * a tag and text fields, and forwards creation results to one listener. Subclasses report their
 * outcome through notifyOnCreateComplete or notifyOnCreateError, and both do nothing while no
 * listener is set.
 */
package com.iflytek.ui.create.voiceclip;

import com.iflytek.utility.IFlytekLog;

import java.io.IOException;

public abstract class VoiceClipOperator {

    /**
     * Sample width of the PCM data, so each sample occupies two bytes.
     */
    public final static int BITS_PER_SAMPLE = 16;

    /**
     * Negative error codes for notifyOnCreateError; VoiceClipsWork also reports NORMAL_ERR through
     * its own listener, next to its positive codes.
     */
    public final static int SD_NO_SPACE = -2;
    public final static int NORMAL_ERR = -1;
    public final static int FORMAT_UNKNOWN = -3;

    protected int mClipType;

    /**
     * Stays 0 until a subclass assigns it; getMeanEneger only reads it.
     */
    protected float mMeanEneger = 0.0f;

    protected Object mTag;
    /**
     * May stay null; getName then returns an empty string instead.
     */
    protected String mName = null;
    protected String mMP3FilePath;
    protected String mPCMFilePath;
    private String mEffectId;
    private String mContent;
    private String mAnchorId;

    /**
     * Only one listener is held, so a later setListener call replaces the earlier one.
     */
    protected OnVoiceClipCreateListener mListener;
    protected VoiceClip mClip;

    public VoiceClipOperator(int type) {
        mClipType = type;
    }

    public float getMeanEneger() {
        return mMeanEneger;
    }

    abstract public void create() throws IOException;

    public VoiceClip getClip() {
        return null;
    }

    abstract public boolean isValid();

    abstract public void open() throws IOException;

    abstract public int readPCM(byte[] buffer) throws IOException;

    abstract public void close() throws IOException;

    abstract public void cancel();

    abstract public int getDuration();

    public int getType() {
        return mClipType;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public Object getTag() {
        return this.mTag;
    }

    public void setMP3FilePath(String file) {
        this.mMP3FilePath = file;
    }

    public String getMP3FilePath() {
        return this.mMP3FilePath;
    }

    public void setPCMFilePath(String file) {
        this.mPCMFilePath = file;
    }

    public String getPCMFilePath() {
        return mPCMFilePath;
    }

    public String getName() {
        return mName == null ? "" : mName;
    }

    public String getEffectId() {
        return mEffectId;
    }

    public void setEffectId(String mEffectId) {
        this.mEffectId = mEffectId;
    }

    public String getTextContent() {
        return mContent;
    }

    public void setTextContnt(String mContent) {
        this.mContent = mContent;
    }

    public void setAnchorId(String mAnchorId) {
        this.mAnchorId = mAnchorId;
    }

    public String getAnchorId() {
        return mAnchorId;
    }

    public void setListener(OnVoiceClipCreateListener listener) {
        mListener = listener;
    }

    /**
     * Logs first, then calls the listener only when one is set.
     */
    protected void notifyOnCreateComplete() {
        IFlytekLog.e("fgtian", "notifyOnCreateComplete");
        if (mListener != null) {
            mListener.onCreateComplete();
        }
    }

    /**
     * isCancel is passed to the listener unchanged, next to the error code.
     */
    protected void notifyOnCreateError(int errorCode, boolean isCancel) {
        if (mListener != null) {
            mListener.onCreateError(errorCode, isCancel);
        }
    }

    /**
     * Callback pair used by notifyOnCreateComplete and notifyOnCreateError.
     */
    public interface OnVoiceClipCreateListener {
        void onCreateComplete();

        void onCreateError(int errorCode, boolean isCancel);
    }

}
