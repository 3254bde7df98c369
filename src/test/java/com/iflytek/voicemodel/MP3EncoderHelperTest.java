package com.iflytek.voicemodel;

import static com.iflytek.AudioFixtures.frequency;
import static com.iflytek.AudioFixtures.read;
import static com.iflytek.AudioFixtures.tone;
import static com.iflytek.AudioFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.AudioFixtures;
import com.iflytek.codec.AACDecoderWrapper;
import com.iflytek.ui.create.runnable.DecodeRunnable;
import com.iflytek.ui.create.runnable.Listener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Saving a changed voice as a work: the PCM is encoded to MP3 or AAC.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MP3EncoderHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		AudioFixtures.freeSdCard();
	}

	@Test
	public void voiceIsSavedAsMp3OfItsOwnLength() throws Exception {
		// 1.1 s: the last read of the 4096-byte buffer is short
		File pcm = write(tmp.newFile("voice.pcm"), tone(350, 16000, 17600));
		File mp3 = tmp.newFile("voice.mp3");
		assertEquals(0, new MP3EncoderHelper().encodeToMP3(pcm.getPath(), mp3.getPath(), 1, 16000, 2048));

		File back = tmp.newFile("back.pcm");
		Listener l = new Listener();
		new DecodeRunnable(mp3.getPath(), back.getPath(), l).run();
		assertEquals(16000, l.param.getSampleRate());
		byte[] b = read(back);
		// the samples given and the encoder's delay and padding, no stale buffer at the end
		assertTrue(b.length / 2 >= 17600);
		assertTrue("samples " + b.length / 2, b.length / 2 <= 17600 + 4 * 576);
		assertEquals(350, frequency(b, 2000, 12000, 16000), 3);
	}

	@Test
	public void voiceIsSavedAsAac() throws Exception {
		File pcm = write(tmp.newFile("voice.pcm"), tone(350, 16000, 17600));
		File aac = tmp.newFile("voice.aac");
		assertEquals(0, new MP3EncoderHelper().encodeToAAC(pcm.getPath(), aac.getPath(), 1, 16000, 4096));

		byte[] data = read(aac);
		AACDecoderWrapper dec = new AACDecoderWrapper();
		byte[] out = new byte[dec.getRecommandedOutputBufferSize(data.length)];
		int n = dec.decode(data, data.length, out, true);
		dec.release();
		// whole 1024-sample frames: 17 of the 17.2 given
		assertEquals(17 * 1024, n / 2, 1024);
		assertEquals(350, frequency(out, 2048, 12000, 16000), 3);
	}
}
