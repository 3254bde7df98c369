package com.iflytek.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import com.iflytek.filecut.mp3.Frames;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Push-mode MP3 decoding for the stand-ins of the maker's native MP3 decoders (MP3DecoderEx,
 * Mp3Decoder): input comes in pieces, whole MPEG audio frames are cut out of it (ID3 tags and
 * other bytes between frames are skipped) and decoded by the served Java decoder JLayer into
 * 16-bit little-endian interleaved PCM.
 */
final class Mp3Stream {
	private byte[] mBuf = new byte[16384];
	private int mLen = 0;
	private int mSkip = 0;
	private final FrameFeed mFeed = new FrameFeed();
	private Bitstream mBitstream;
	private final Decoder mDecoder = new Decoder();
	private int mSampleRate;
	private int mChannels;
	private long mSamples;

	int getSampleRate() {
		return mSampleRate;
	}

	int getChannels() {
		return mChannels;
	}

	/** Milliseconds decoded so far. */
	long getProgress() {
		return mSampleRate > 0 ? mSamples * 1000 / mSampleRate : 0;
	}

	/**
	 * Adds len bytes and decodes the whole frames now held; PCM goes to out.
	 * @return PCM bytes, or -1 on a decoder failure
	 */
	int feed(byte[] in, int off, int len, ByteArrayOutputStream out) {
		return feed(in, off, len, out, Integer.MAX_VALUE);
	}

	/** The same, decoding at most maxFrames frames: the rest stay held for the next call. */
	int feed(byte[] in, int off, int len, ByteArrayOutputStream out, int maxFrames) {
		if (mLen + len > mBuf.length) {
			byte[] nb = new byte[Math.max(mBuf.length * 2, mLen + len)];
			System.arraycopy(mBuf, 0, nb, 0, mLen);
			mBuf = nb;
		}
		System.arraycopy(in, off, mBuf, mLen, len);
		mLen += len;
		int pos = 0;
		int written = 0;
		for (int frames = 0; frames < maxFrames; ) {
			if (mSkip > 0) {
				int n = Math.min(mSkip, mLen - pos);
				pos += n;
				mSkip -= n;
				if (mSkip > 0) {
					break;
				}
			}
			if (mLen - pos >= 10 && mBuf[pos] == 'I' && mBuf[pos + 1] == 'D' && mBuf[pos + 2] == '3') {
				// ID3v2 tag: 10-byte header and a synchsafe size
				mSkip = 10 + ((mBuf[pos + 6] & 0x7f) << 21 | (mBuf[pos + 7] & 0x7f) << 14
						| (mBuf[pos + 8] & 0x7f) << 7 | (mBuf[pos + 9] & 0x7f));
				continue;
			}
			if (mLen - pos < 4) {
				break;
			}
			int frameLen = Frames.frameLength(Arrays.copyOfRange(mBuf, pos, pos + 3));
			if (frameLen <= 0) {
				pos++;
				continue;
			}
			if (mLen - pos < frameLen) {
				break;
			}
			int n = decodeFrame(mBuf, pos, frameLen, out);
			if (n < 0) {
				return -1;
			}
			written += n;
			pos += frameLen;
			frames++;
		}
		System.arraycopy(mBuf, pos, mBuf, 0, mLen - pos);
		mLen -= pos;
		return written;
	}

	private int decodeFrame(byte[] buf, int off, int len, ByteArrayOutputStream out) {
		mFeed.add(buf, off, len);
		try {
			if (mBitstream == null) {
				mBitstream = new Bitstream(mFeed);
			}
			Header h = mBitstream.readFrame();
			if (h == null) {
				return 0;
			}
			SampleBuffer sb = (SampleBuffer) mDecoder.decodeFrame(h, mBitstream);
			mBitstream.closeFrame();
			mSampleRate = sb.getSampleFrequency();
			mChannels = sb.getChannelCount();
			short[] s = sb.getBuffer();
			int n = sb.getBufferLength();
			if (n == 0) {
				// JLayer gives nothing for a frame whose bit reservoir lies before the data it was
				// handed (the first frame of a cut): it stands as a frame of silence, so the time
				// stays right.
				int perFrame = h.layer() == 1 ? 384 : (h.layer() == 3 && h.version() != Header.MPEG1) ? 576 : 1152;
				n = perFrame * mChannels;
				s = new short[n];
			}
			for (int i = 0; i < n; i++) {
				out.write(s[i] & 0xff);
				out.write((s[i] >> 8) & 0xff);
			}
			mSamples += n / Math.max(1, mChannels);
			return n * 2;
		} catch (JavaLayerException e) {
			return -1;
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** The stream JLayer reads: it holds exactly the whole frames handed over. */
	private static final class FrameFeed extends InputStream {
		private byte[] mData = new byte[8192];
		private int mStart = 0;
		private int mEnd = 0;

		void add(byte[] b, int off, int len) {
			if (mEnd + len > mData.length) {
				System.arraycopy(mData, mStart, mData, 0, mEnd - mStart);
				mEnd -= mStart;
				mStart = 0;
				if (mEnd + len > mData.length) {
					byte[] nd = new byte[Math.max(mData.length * 2, mEnd + len)];
					System.arraycopy(mData, 0, nd, 0, mEnd);
					mData = nd;
				}
			}
			System.arraycopy(b, off, mData, mEnd, len);
			mEnd += len;
		}

		@Override
		public int read() {
			return mStart < mEnd ? mData[mStart++] & 0xff : -1;
		}

		@Override
		public int read(byte[] b, int off, int len) {
			if (len == 0) {
				return 0;
			}
			if (mStart >= mEnd) {
				return -1;
			}
			int n = Math.min(len, mEnd - mStart);
			System.arraycopy(mData, mStart, b, off, n);
			mStart += n;
			return n;
		}

		@Override
		public int available() {
			return mEnd - mStart;
		}
	}

	/** Decodes a whole MP3 input stream, for the pull-mode decoder. */
	static int decodeAll(InputStream in, PullDecoders.Session session) throws IOException {
		Mp3Stream s = new Mp3Stream();
		byte[] buf = new byte[4096];
		ByteArrayOutputStream out = new ByteArrayOutputStream(65536);
		int n;
		// the stream player's input returns 0, not -1, once its data has ended
		while (!session.isStopped() && (n = in.read(buf)) > 0) {
			// PCM is handed on a frame at a time, as a frame decoder does
			for (int len = n; ; len = 0) {
				out.reset();
				long before = s.mSamples;
				if (s.feed(buf, 0, len, out, 1) < 0) {
					return BaseAudioDecoder.ERROR_DECODE_ERROR;
				}
				if (s.mSampleRate > 0) {
					session.setFormat(s.mSampleRate, s.mChannels);
				}
				if (out.size() == 0) {
					break;
				}
				session.emit(out.toByteArray(), out.size(), s.mSamples - before);
			}
		}
		return BaseAudioDecoder.ERROR_NONE;
	}
}
