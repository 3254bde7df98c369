package com.iflytek.ui.create.soundfile;

import java.io.File;
import java.io.IOException;

/**
 * A sound file read frame by frame without decoding it: the number of frames, a loudness value
 * ("gain") per frame for drawing the waveform, and writing a span of frames to a new file.
 */
public abstract class CheapSoundFile {

	public interface ProgressListener {
		/**
		 * @return false to stop reading
		 */
		boolean reportProgress(double fractionComplete);
	}

	protected ProgressListener mProgressListener;
	protected File mInputFile;
	/**
	 * Volatile because cancelWrite can be called on another thread while WriteFile checks this
	 * flag between frames.
	 */
	protected volatile boolean mCancelWrite;

	/**
	 * Reads the file; null when its type is not supported.
	 */
	public static CheapSoundFile create(String fileName, ProgressListener progressListener) throws IOException {
		// A missing file throws. An existing file of another type gives null.
		File f = new File(fileName);
		if (!f.exists()) {
			throw new java.io.FileNotFoundException(fileName);
		}
		// The type is chosen by the name's ending, in any case; only .mp3 is read.
		String name = f.getName().toLowerCase();
		CheapSoundFile soundFile;
		if (name.endsWith(".mp3")) {
			soundFile = new CheapMP3();
		} else {
			return null;
		}
		// The listener is set before ReadFile, so the first progress report reaches it.
		soundFile.setProgressListener(progressListener);
		soundFile.ReadFile(f);
		return soundFile;
	}

	public void setProgressListener(ProgressListener progressListener) {
		mProgressListener = progressListener;
	}

	public abstract void ReadFile(File inputFile) throws IOException;

	/**
	 * Writes numFrames frames from startFrame on to outputFile.
	 */
	public abstract void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException;

	public void cancelWrite() {
		mCancelWrite = true;
	}

	/**
	 * Drops what was read.
	 */
	public void clear() {
	}

	public abstract int getNumFrames();

	public abstract int getSamplesPerFrame();

	public abstract int[] getFrameGains();

	public abstract int getFileSizeBytes();

	public abstract int getAvgBitrateKbps();

	public abstract int getSampleRate();

	public abstract int getChannels();

	public String getFiletype() {
		return "Unknown";
	}
}
