package com.iflytek.ui.create.soundfile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import com.iflytek.filecut.mp3.Frames;

/**
 * An MP3 file as a list of MPEG audio frames. The gain of a frame is the largest global_gain of
 * its first granule (layer III side information), which follows its loudness; 0 for a silent
 * frame (no big values).
 */
public class CheapMP3 extends CheapSoundFile {
	private int mNumFrames;
	private int[] mFrameOffsets;
	private int[] mFrameLens;
	private int[] mFrameGains;
	private int mFileSize;
	private int mAvgBitRate;
	private int mGlobalSampleRate;
	private int mGlobalChannels;
	private int mSamplesPerFrame = 1152;

	@Override
	public void ReadFile(File inputFile) throws IOException {
		mInputFile = inputFile;
		mFileSize = (int) inputFile.length();
		mNumFrames = 0;
		mFrameOffsets = new int[256];
		mFrameLens = new int[256];
		mFrameGains = new int[256];
		long bitrateSum = 0;
		InputStream in = new BufferedInputStream(new FileInputStream(inputFile));
		try {
			// header, CRC and the largest (MPEG-1 stereo) layer III side information
			byte[] buf = new byte[4 + 2 + 32];
			int pos = 0;
			// skip an ID3v2 tag
			in.mark(10);
			if (in.read(buf, 0, 10) == 10 && buf[0] == 'I' && buf[1] == 'D' && buf[2] == '3') {
				int size = 10 + ((buf[6] & 0x7f) << 21 | (buf[7] & 0x7f) << 14 | (buf[8] & 0x7f) << 7 | (buf[9] & 0x7f));
				in.reset();
				skipFully(in, size);
				pos = size;
			} else {
				in.reset();
			}
			while (pos + 12 <= mFileSize) {
				in.mark(buf.length);
				readFully(in, buf, 12);
				int len = Frames.frameLength(buf);
				if (len <= 0 || pos + len > mFileSize) {
					in.reset();
					skipFully(in, 1);
					pos++;
					continue;
				}
				if (mNumFrames == mFrameOffsets.length) {
					grow();
				}
				int layer = (buf[1] >> 1) & 3;
				if (layer == 1) {
					in.reset();
					readFully(in, buf, Math.min(len, buf.length));
				}
				mGlobalSampleRate = Frames.sampleRate(buf);
				mGlobalChannels = ((buf[3] >> 6) & 3) == 3 ? 1 : 2;
				mSamplesPerFrame = Frames.samplesPerFrame(buf);
				bitrateSum += Frames.bitrateKbps(buf);
				mFrameOffsets[mNumFrames] = pos;
				mFrameLens[mNumFrames] = len;
				mFrameGains[mNumFrames] = layer == 1 ? globalGain(buf) : 0;
				mNumFrames++;
				in.reset();
				skipFully(in, len);
				pos += len;
				if (mProgressListener != null && (mNumFrames & 63) == 0
						&& !mProgressListener.reportProgress((double) pos / mFileSize)) {
					break;
				}
			}
		} finally {
			in.close();
		}
		mAvgBitRate = mNumFrames > 0 ? (int) (bitrateSum / mNumFrames) : 0;
		// the gains hold one value a frame read: the waveform draws the whole array
		mFrameGains = java.util.Arrays.copyOf(mFrameGains, mNumFrames);
	}

	@Override
	public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
		mCancelWrite = false;
		if (startFrame < 0 || numFrames <= 0 || startFrame + numFrames > mNumFrames) {
			throw new IOException("frames out of range");
		}
		RandomAccessFile in = new RandomAccessFile(mInputFile, "r");
		FileOutputStream out = new FileOutputStream(outputFile);
		try {
			byte[] buf = new byte[4096];
			for (int i = startFrame; i < startFrame + numFrames && !mCancelWrite; i++) {
				int len = mFrameLens[i];
				if (len > buf.length) {
					buf = new byte[len];
				}
				in.seek(mFrameOffsets[i]);
				in.readFully(buf, 0, len);
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	@Override
	public void clear() {
		mNumFrames = 0;
		mFrameOffsets = null;
		mFrameLens = null;
		mFrameGains = null;
	}

	@Override
	public int getNumFrames() {
		return mNumFrames;
	}

	@Override
	public int getSamplesPerFrame() {
		return mSamplesPerFrame;
	}

	@Override
	public int[] getFrameGains() {
		return mFrameGains;
	}

	@Override
	public int getFileSizeBytes() {
		return mFileSize;
	}

	@Override
	public int getAvgBitrateKbps() {
		return mAvgBitRate;
	}

	@Override
	public int getSampleRate() {
		return mGlobalSampleRate;
	}

	@Override
	public int getChannels() {
		return mGlobalChannels;
	}

	@Override
	public String getFiletype() {
		return "MP3";
	}

	private void grow() {
		int n = mFrameOffsets.length * 2;
		int[] o = new int[n], l = new int[n], g = new int[n];
		System.arraycopy(mFrameOffsets, 0, o, 0, mNumFrames);
		System.arraycopy(mFrameLens, 0, l, 0, mNumFrames);
		System.arraycopy(mFrameGains, 0, g, 0, mNumFrames);
		mFrameOffsets = o;
		mFrameLens = l;
		mFrameGains = g;
	}

	/** Largest global_gain of the first granule, read from the layer III side information. */
	private static int globalGain(byte[] h) {
		boolean mpeg1 = ((h[1] >> 3) & 3) == 3;
		boolean mono = ((h[3] >> 6) & 3) == 3;
		int channels = mono ? 1 : 2;
		int bit = (4 + ((h[1] & 1) == 0 ? 2 : 0)) * 8;
		if (mpeg1) {
			bit += 9 + (mono ? 5 : 3) + 4 * channels;
		} else {
			bit += 8 + (mono ? 1 : 2);
		}
		int gain = 0;
		for (int ch = 0; ch < channels; ch++) {
			// no big values: all quantized values are zero, whatever the global gain says
			int g = bits(h, bit + 12, 9) == 0 ? 0 : bits(h, bit + 12 + 9, 8);
			if (g > gain) {
				gain = g;
			}
			bit += mpeg1 ? 59 : 63;
		}
		return gain;
	}

	private static int bits(byte[] b, int start, int count) {
		int v = 0;
		for (int i = 0; i < count; i++) {
			int p = start + i;
			if ((p >> 3) >= b.length) {
				return v;
			}
			v = (v << 1) | ((b[p >> 3] >> (7 - (p & 7))) & 1);
		}
		return v;
	}

	private static void readFully(InputStream in, byte[] b, int len) throws IOException {
		int got = 0;
		while (got < len) {
			int n = in.read(b, got, len - got);
			if (n < 0) {
				throw new IOException("unexpected end");
			}
			got += n;
		}
	}

	private static void skipFully(InputStream in, long n) throws IOException {
		while (n > 0) {
			long s = in.skip(n);
			if (s <= 0) {
				if (in.read() < 0) {
					return;
				}
				s = 1;
			}
			n -= s;
		}
	}
}
