package com.iflytek.ui.create.runnable;

import static com.iflytek.AudioFixtures.frequency;
import static com.iflytek.AudioFixtures.read;
import static com.iflytek.AudioFixtures.rms;
import static com.iflytek.AudioFixtures.tone;
import static com.iflytek.AudioFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The voice presets of the voice-change job on a recorded voice (a 16 kHz tone).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceChangeRunnableTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private byte[] change(byte[] in, int type) throws Exception {
		File f = write(tmp.newFile(), in);
		File out = tmp.newFile();
		Listener l = new Listener();
		new VoiceChangeRunnable(f.getPath(), out.getPath(), l, type).run();
		assertEquals(out.getPath(), l.completed);
		assertEquals(0, l.error);
		return read(out);
	}

	@Test
	public void childPresetRaisesThePitchSevenSemitonesAndSpeedsUpFivePercent() throws Exception {
		byte[] out = change(tone(200, 16000, 32000), 1);
		// 7 semitones up, played 5% faster: 200 Hz * 1.498 * 1.05
		assertEquals(32000 / 1.05, out.length / 2, 50);
		assertEquals(200 * Math.pow(2, 7 / 12.0) * 1.05, frequency(out, 2000, 24000, 16000), 6);
	}

	@Test
	public void girlfriendPresetTakesTheVoiceUpTo400Hz() throws Exception {
		byte[] out = change(tone(200, 16000, 32000), 2);
		// 200 Hz is one octave under 400 Hz: 12 semitones up, same length
		assertEquals(32000, out.length / 2, 50);
		assertEquals(400, frequency(out, 2000, 24000, 16000), 8);
	}

	@Test
	public void slowPresetLowersPitchAndStretchesTheVoice() throws Exception {
		byte[] out = change(tone(300, 16000, 16000), 6);
		// played at half speed: twice as long, an octave down
		assertEquals(32000, out.length / 2, 50);
		assertEquals(150, frequency(out, 2000, 24000, 16000), 4);
	}

	@Test
	public void echoPresetKeepsTheLengthAndAddsTheDelayedVoice() throws Exception {
		byte[] in = new byte[16000 * 2];
		byte[] t = tone(300, 16000, 1600);
		System.arraycopy(t, 0, in, 0, t.length);
		byte[] out = change(in, 7);
		assertEquals(in.length, out.length);
		// silent in the input 200 ms on, the echo is there in the output
		assertEquals(0, rms(in, 3200, 1600), 0.1);
		assertTrue(rms(out, 3200, 1600) > 2000);
	}

	@Test
	public void robotPresetChangesEveryBlock() throws Exception {
		byte[] in = tone(300, 16000, 16000);
		byte[] out = change(in, 8);
		assertEquals(in.length, out.length);
		assertTrue(Math.abs(rms(out, 0, 16000) - rms(in, 0, 16000)) > 1000);
	}

	@Test
	public void missingRecordingIsAnError() {
		Listener l = new Listener();
		new VoiceChangeRunnable(new File(tmp.getRoot(), "none").getPath(), new File(tmp.getRoot(), "o").getPath(), l, 1).run();
		assertEquals(-1, l.error);
	}

	@Test
	public void naughtyChildPresetKeepsASilentRecording() throws Exception {
		// no voice to measure: the average frequency is 0
		byte[] in = new byte[16000 * 2];
		byte[] out = change(in, 10);
		assertEquals(in.length, out.length);
	}
}
