package com.iflytek.codec;

import static com.iflytek.AudioFixtures.frequency;
import static com.iflytek.AudioFixtures.read;
import static com.iflytek.AudioFixtures.tone;
import static com.iflytek.AudioFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.AudioFixtures;
import com.iflytek.codec.test.TestSpeexCodec;
import com.iflytek.ui.create.runnable.AACEncodeRunnable;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The codecs on files made here: MP3 made by the lame encoder and read back by the decode job,
 * the Speex test program, and the pull-mode ADTS decoder the player uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CodecProgramsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		AudioFixtures.freeSdCard();
	}

	/** MP3 of the PCM, made with Mp3Encoder the way the MP3 encoding helpers call it. */
	public static byte[] lameMp3(byte[] pcmBytes, int rate) {
		assertEquals(0, Mp3Encoder.initWithDefaultBitrate(1, rate, 4096, 2));
		int pcmLen = Mp3Encoder.getPCMBufferSize();
		byte[] mp3Buf = new byte[Mp3Encoder.getMP3BufferSize()];
		ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
		int samples = pcmBytes.length / 2;
		for (int pos = 0; pos < samples; pos += pcmLen) {
			int n = Math.min(pcmLen, samples - pos);
			short[] chunk = new short[n];
			for (int i = 0; i < n; i++) {
				chunk[i] = AudioFixtures.sample(pcmBytes, pos + i);
			}
			int r = Mp3Encoder.encodeBuffer(chunk, chunk, n, mp3Buf);
			assertTrue(r >= 0);
			mp3.write(mp3Buf, 0, r);
		}
		mp3.write(mp3Buf, 0, Mp3Encoder.encodeFlush(mp3Buf));
		Mp3Encoder.unInit();
		return mp3.toByteArray();
	}

	@Test
	public void mp3MadeByLameIsDecodedBackByTheDecodeJob() throws Exception {
		int rate = 44100;
		File mp3 = write(tmp.newFile("a.mp3"), lameMp3(tone(440, rate, rate * 2), rate));
		File pcm = tmp.newFile("a.pcm");
		Listener l = new Listener();
		new DecodeRunnable(mp3.getPath(), pcm.getPath(), l).run();

		assertEquals(pcm.getPath(), l.completed);
		assertEquals(44100, l.param.getSampleRate());
		assertEquals(1, l.param.getChannelCount());
		byte[] out = read(pcm);
		// two seconds come back, with the encoder's padding frames
		assertTrue(out.length / 2 >= rate * 2);
		assertTrue(out.length / 2 <= rate * 2 + 3 * 1152);
		assertEquals(440, frequency(out, 4000, rate, rate), 3);
	}

	@Test
	public void speexTestProgramEncodesAndDecodesATone() throws Exception {
		File in = write(tmp.newFile("in.pcm"), tone(440, 16000, 32000));
		File spx = tmp.newFile("speex.spx");
		File out = tmp.newFile("out.pcm");
		TestSpeexCodec.encoder(in.getPath(), spx.getPath());
		TestSpeexCodec.decoder(spx.getPath(), out.getPath());

		// 100 frames of 20 ms at about 70 bytes each instead of 64000 bytes of PCM
		assertTrue(spx.length() > 2000 && spx.length() < 16000);
		byte[] b = read(out);
		// the program reads 640 bytes a time and takes back one 320-sample frame a time
		assertEquals(0, b.length % 640);
		assertTrue(b.length >= 640 * 8);
		// the two seconds come back, not one frame for each 640 bytes read
		assertTrue("decoded " + b.length, b.length >= 64000 - 640);
		assertEquals(440, frequency(b, 960, b.length / 2 - 960, 16000), 15);
	}

	@Test
	public void adtsPullDecoderPlaysBackASavedRecording() throws Exception {
		File pcm = write(tmp.newFile("rec.pcm"), tone(700, 16000, 16000));
		File aac = tmp.newFile("rec.aac");
		new AACEncodeRunnable(pcm.getPath(), aac.getPath(), new Listener()).run();

		FaadAdtsDecoderWrapper dec = new FaadAdtsDecoderWrapper();
		assertEquals(BaseAudioDecoder.DECODER_MODE_PULL, dec.getDecoderMode());
		File out = tmp.newFile("out.pcm");
		FileInputStream fis = new FileInputStream(aac);
		FileOutputStream fos = new FileOutputStream(out);
		assertTrue(dec.registerDataSource(fis));
		assertTrue(dec.registerDataSink(fos));
		assertEquals(BaseAudioDecoder.ERROR_NONE, dec.startDecoderLoop());
		assertEquals(16000, dec.getAudioParamFromDecoder().getSampleRate());
		assertEquals(1, dec.getAudioParamFromDecoder().getChannelCount());
		long progress = dec.getDecoderProgress();
		dec.release();
		fis.close();
		fos.close();

		byte[] b = read(out);
		assertTrue("progress " + progress, progress >= 850 && progress <= 1100);
		assertEquals(700, frequency(b, 2048, 12000, 16000), 5);
	}
}
