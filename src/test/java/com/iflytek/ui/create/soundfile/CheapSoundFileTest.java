package com.iflytek.ui.create.soundfile;

import static com.iflytek.AudioFixtures.frequency;
import static com.iflytek.AudioFixtures.read;
import static com.iflytek.AudioFixtures.tone;
import static com.iflytek.AudioFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.iflytek.AudioFixtures;
import com.iflytek.codec.CodecProgramsTest;
import com.iflytek.codec.Mp3Encoder;
import com.iflytek.ui.create.runnable.DecodeRunnable;
import com.iflytek.ui.create.runnable.Listener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * The MP3 file the local music editor opens: its frames, the loudness it draws, and the cut it
 * writes when the ring is saved without effects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheapSoundFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File mp3;

	@Before
	public void setUp() throws Exception {
		AudioFixtures.freeSdCard();
		// one second of silence, then two seconds of a loud tone, behind an ID3v2 tag
		int rate = 44100;
		byte[] pcm = new byte[rate * 3 * 2];
		byte[] t = tone(440, rate, rate * 2);
		System.arraycopy(t, 0, pcm, rate * 2, t.length);
		byte[] mp3Data = CodecProgramsTest.lameMp3(pcm, rate);
		byte[] tag = { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20 };
		byte[] all = new byte[tag.length + 20 + mp3Data.length];
		System.arraycopy(tag, 0, all, 0, tag.length);
		System.arraycopy(mp3Data, 0, all, 30, mp3Data.length);
		mp3 = write(tmp.newFile("song.mp3"), all);
	}

	@Test
	public void framesAndGainsFollowTheSound() throws Exception {
		CheapSoundFile f = CheapSoundFile.create(mp3.getPath(), null);
		assertEquals(44100, f.getSampleRate());
		assertEquals(1, f.getChannels());
		assertEquals(1152, f.getSamplesPerFrame());
		// three seconds are 115 frames of 1152 samples, and lame adds a few
		int frames = f.getNumFrames();
		assertTrue("frames " + frames, frames >= 115 && frames <= 120);
		int[] gains = f.getFrameGains();
		assertTrue(gains[60] > gains[20] + 20);
	}

	@Test
	public void writeFileCutsExactlyTheFramesAsked() throws Exception {
		CheapSoundFile f = CheapSoundFile.create(mp3.getPath(), null);
		File cut = tmp.newFile("cut.mp3");
		f.WriteFile(cut, 50, 30);

		File pcm = tmp.newFile("cut.pcm");
		Listener l = new Listener();
		new DecodeRunnable(cut.getPath(), pcm.getPath(), l).run();
		byte[] b = read(pcm);
		assertEquals(30 * 1152, b.length / 2);
		assertEquals(440, frequency(b, 2304, 30 * 1152 - 2304, 44100), 5);
	}

	@Test
	public void writeFileRefusesFramesPastTheEnd() throws Exception {
		CheapSoundFile f = CheapSoundFile.create(mp3.getPath(), null);
		try {
			f.WriteFile(tmp.newFile("x.mp3"), f.getNumFrames() - 5, 10);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void onlyMp3FilesAreOpened() throws Exception {
		assertNull(CheapSoundFile.create(write(tmp.newFile("a.wav"), new byte[100]).getPath(), null));
	}

	@Test
	public void stereoGainsFollowTheSecondChannel() throws Exception {
		// left silent; right one second of silence, then two seconds of a loud tone
		int rate = 44100;
		short[] left = new short[rate * 3];
		short[] right = new short[rate * 3];
		byte[] t = tone(440, rate, rate * 2);
		for (int i = 0; i < rate * 2; i++) {
			right[rate + i] = AudioFixtures.sample(t, i);
		}
		assertEquals(0, Mp3Encoder.initWithDefaultBitrate(2, rate, 4096, 2));
		byte[] buf = new byte[Mp3Encoder.getMP3BufferSize()];
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int n = Mp3Encoder.getPCMBufferSize();
		for (int pos = 0; pos < left.length; pos += n) {
			int c = Math.min(n, left.length - pos);
			data.write(buf, 0, Mp3Encoder.encodeBuffer(Arrays.copyOfRange(left, pos, pos + c),
					Arrays.copyOfRange(right, pos, pos + c), c, buf));
		}
		data.write(buf, 0, Mp3Encoder.encodeFlush(buf));
		Mp3Encoder.unInit();

		CheapSoundFile f = CheapSoundFile.create(write(tmp.newFile("stereo.mp3"), data.toByteArray()).getPath(), null);
		assertEquals(2, f.getChannels());
		int[] gains = f.getFrameGains();
		assertTrue(gains[60] > gains[20] + 20);
	}
}
