package com.iflytek.ui.create.runnable;

import static com.iflytek.AudioFixtures.frequency;
import static com.iflytek.AudioFixtures.read;
import static com.iflytek.AudioFixtures.rms;
import static com.iflytek.AudioFixtures.sample;
import static com.iflytek.AudioFixtures.stereoTone;
import static com.iflytek.AudioFixtures.tone;
import static com.iflytek.AudioFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.AudioFixtures;
import com.iflytek.codec.AACDecoderWrapper;
import com.iflytek.utility.WavHeaderHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;

/**
 * The audio jobs the making screens run in the background: resampling a recording, fades and
 * equalizer, background mixing, AAC saving, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioRunnablesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		AudioFixtures.freeSdCard();
	}

	@Test
	public void resampleTurnsA16kRecordingInto44100MonoOfTheSameLength() throws Exception {
		File rec = write(tmp.newFile("rec.pcm"), tone(440, 16000, 16000));
		Listener l = new Listener();
		new ResampleRunnable(rec.getPath(), l, 1, 16000).run();

		assertEquals(rec.getPath(), l.completed);
		byte[] out = read(rec);
		// 16000 samples at 16 kHz are 44100 samples at 44.1 kHz
		assertEquals(44100, out.length / 2, 1);
		assertEquals(1000, l.duration, 1);
		assertEquals(440, frequency(out, 0, 44100, 44100), 3);
	}

	@Test
	public void resampleJoinsTheChannelsOfAStereoRecording() throws Exception {
		// left a tone, right silent: the mono result is the tone at half strength
		byte[] stereo = stereoTone(300, 0, 44100, 22050);
		File rec = write(tmp.newFile("stereo.pcm"), stereo);
		Listener l = new Listener();
		new ResampleRunnable(rec.getPath(), l, 2, 44100).run();

		byte[] out = read(rec);
		assertEquals(22050, out.length / 2, 1);
		assertEquals(300, frequency(out, 0, 22050, 44100), 3);
		assertEquals(12000 / Math.sqrt(2) / 2, rms(out, 0, 22050), 100);
	}

	@Test
	public void resampleReportsAMissingRecording() {
		Listener l = new Listener();
		new ResampleRunnable(new File(tmp.getRoot(), "none.pcm").getPath(), l, 2, 16000).run();
		assertEquals(-1, l.error);
		assertNull(l.completed);
	}

	@Test
	public void fadeInRisesAndFadeOutFallsAlongAStraightLine() throws Exception {
		int rate = 8000;
		byte[] dc = new byte[rate * 3 * 2];
		for (int i = 0; i < dc.length; i += 2) {
			dc[i] = (byte) 10000;
			dc[i + 1] = (byte) (10000 >> 8);
		}
		File in = write(tmp.newFile("in.pcm"), dc);
		File out = tmp.newFile("out.pcm");
		Listener l = new Listener();
		FadeAndEqRunnable r = new FadeAndEqRunnable(in.getPath(), out.getPath(), rate, 16, 1, l);
		r.setEqType(1);
		r.setFadeInDuration(1000);
		r.setFadeOutDuration(1000);
		r.run();

		assertEquals(out.getPath(), l.completed);
		byte[] b = read(out);
		assertEquals(dc.length, b.length);
		assertEquals(0, sample(b, 0));
		assertEquals(2500, sample(b, rate / 4), 20);
		assertEquals(5000, sample(b, rate / 2), 20);
		assertEquals(10000, sample(b, rate * 3 / 2));
		// the fade-out is taken per 4096-byte block: allow one block of lead
		assertEquals(5000, sample(b, rate * 5 / 2), 10000 * 2048 / rate + 20);
		assertEquals(0, sample(b, rate * 3 - 1), 10000 * 2048 / rate + 20);
		assertTrue(sample(b, rate * 2 + rate / 4) > sample(b, rate * 2 + rate * 3 / 4));
	}

	@Test
	public void equalizerPresetChangesTheSoundButKeepsItsLength() throws Exception {
		int rate = 44100;
		byte[] pcm = tone(60, rate, rate);
		File in = write(tmp.newFile("in.pcm"), pcm);
		File out = tmp.newFile("out.pcm");
		Listener l = new Listener();
		FadeAndEqRunnable r = new FadeAndEqRunnable(in.getPath(), out.getPath(), rate, 16, 1, l);
		r.setEqType(10); // custom bands with +10 dB at the bottom
		r.run();

		byte[] b = read(out);
		assertEquals(pcm.length, b.length);
		double gain = 20 * Math.log10(rms(b, rate / 2, rate / 2) / rms(pcm, rate / 2, rate / 2));
		assertTrue("bass boost " + gain, gain > 5);
	}

	@Test
	public void mixAddsTheBackgroundAtItsRatioAndRepeatsIt() throws Exception {
		byte[] fg = new byte[8000];
		byte[] bg = new byte[3000];
		for (int i = 0; i < fg.length; i += 2) {
			fg[i] = (byte) 1000;
			fg[i + 1] = (byte) (1000 >> 8);
		}
		for (int i = 0; i < bg.length; i += 2) {
			bg[i] = (byte) 2000;
			bg[i + 1] = (byte) (2000 >> 8);
		}
		File f = write(tmp.newFile("fg.pcm"), fg);
		File g = write(tmp.newFile("bg.pcm"), bg);
		File out = tmp.newFile("mix.pcm");
		Listener l = new Listener();
		new MixRunnable(f.getPath(), g.getPath(), out.getPath(), l, 0.4f).run();

		assertEquals(out.getPath(), l.completed);
		byte[] b = read(out);
		assertEquals(fg.length, b.length);
		assertEquals(1800, sample(b, 0));
		assertEquals(1800, sample(b, 3999));
	}

	@Test
	public void savedRecordingIsAnAacStreamThatDecodesToTheSameTone() throws Exception {
		File pcm = write(tmp.newFile("rec.pcm"), tone(500, 16000, 32000));
		File aac = tmp.newFile("rec.aac");
		Listener l = new Listener();
		new AACEncodeRunnable(pcm.getPath(), aac.getPath(), l).run();

		assertEquals(aac.getPath(), l.completed);
		byte[] data = read(aac);
		assertTrue(data.length > 100);
		assertEquals(0xff, data[0] & 0xff);
		assertEquals(0xf0, data[1] & 0xf6);

		AACDecoderWrapper dec = new AACDecoderWrapper();
		ByteArrayOutputStream pcmOut = new ByteArrayOutputStream();
		byte[] out = new byte[dec.getRecommandedOutputBufferSize(2048)];
		for (int pos = 0; pos < data.length; pos += 2048) {
			int n = Math.min(2048, data.length - pos);
			byte[] in = new byte[n];
			System.arraycopy(data, pos, in, 0, n);
			int got = dec.decode(in, n, out, false);
			assertTrue(got >= 0);
			pcmOut.write(out, 0, got);
		}
		assertNotNull(dec.getAudioParamFromDecoder());
		assertEquals(16000, dec.getAudioParamFromDecoder().getSampleRate());
		dec.release();
		byte[] decoded = pcmOut.toByteArray();
		// whole 1024-sample frames of the two seconds come back
		assertTrue(decoded.length / 2 >= 32000 - 2048);
		assertEquals(500, frequency(decoded, 4000, 16000, 16000), 5);
	}

	@Test
	public void wavHeaderDescribesThePcmThatFollows() throws Exception {
		File f = tmp.newFile("a.wav");
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		WavHeaderHelper.addWavHeader(raf, 1000, 1, 44100, 16);
		raf.close();
		byte[] h = read(f);
		assertEquals(44, h.length);
		assertEquals("RIFF", new String(h, 0, 4, "US-ASCII"));
		assertEquals(1036, le32(h, 4));
		assertEquals("WAVEfmt ", new String(h, 8, 8, "US-ASCII"));
		assertEquals(1, le16(h, 20)); // PCM
		assertEquals(1, le16(h, 22)); // channels
		assertEquals(44100, le32(h, 24));
		assertEquals(88200, le32(h, 28)); // bytes a second
		assertEquals(2, le16(h, 32)); // bytes a frame
		assertEquals(16, le16(h, 34));
		assertEquals("data", new String(h, 36, 4, "US-ASCII"));
		assertEquals(1000, le32(h, 40));
	}

	private static int le16(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
	}

	private static int le32(byte[] b, int off) {
		return le16(b, off) | le16(b, off + 2) << 16;
	}
}
