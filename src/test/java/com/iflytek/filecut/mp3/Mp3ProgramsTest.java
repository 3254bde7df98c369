package com.iflytek.filecut.mp3;

import static com.iflytek.AudioFixtures.frequency;
import static com.iflytek.AudioFixtures.read;
import static com.iflytek.AudioFixtures.stereoTone;
import static com.iflytek.AudioFixtures.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.AudioFixtures;
import com.iflytek.codec.test.TestMP3Decoder;
import com.iflytek.codec.test.TestMP3Encoder;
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
import java.util.Arrays;

/**
 * The first commit's MP3 programs on files made here: the encoder and decoder test programs,
 * and the cutter with its ID3 tags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Mp3ProgramsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final int RATE = 44100;

	private File mp3;

	/** The left channel of interleaved stereo PCM. */
	private static byte[] left(byte[] stereo) {
		// Each 4-byte stereo frame holds the left 16-bit sample first. Only bytes 0 and 1 of each
		// frame are kept, which halves the length.
		byte[] l = new byte[stereo.length / 2];
		for (int i = 0; i + 3 < stereo.length; i += 4) {
			l[i / 2] = stereo[i];
			l[i / 2 + 1] = stereo[i + 1];
		}
		return l;
	}

	@Before
	public void setUp() throws Exception {
		AudioFixtures.freeSdCard();
		// 4 seconds of 44.1 kHz stereo, as the encoder program's main() takes: 1 s at 300 Hz,
		// 2 s at 600 Hz, 1 s at 300 Hz
		byte[] pcm = new byte[RATE * 4 * 4];
		// One second of 300 Hz fills both the start and the end. The two seconds of 600 Hz sit
		// between them.
		byte[] a = stereoTone(300, 300, RATE, RATE);
		byte[] b = stereoTone(600, 600, RATE, RATE * 2);
		System.arraycopy(a, 0, pcm, 0, a.length);
		System.arraycopy(b, 0, pcm, a.length, b.length);
		System.arraycopy(a, 0, pcm, a.length + b.length, a.length);
		File in = write(tmp.newFile("in.pcm"), pcm);
		File frames = tmp.newFile("frames.mp3");
		// The arguments are 2 channels, 44100 Hz and 16-bit samples.
		TestMP3Encoder.encode(in.getPath(), frames.getPath(), 2, RATE, 16);

		byte[] body = read(frames);
		// A 10-byte header plus 30 bytes of body. Size bytes 0,0,0,30 make the whole tag 40 bytes,
		// the frame offset expected below.
		byte[] id3v2 = new byte[10 + 30];
		System.arraycopy(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 30 }, 0, id3v2, 0, 10);
		// The 128-byte ID3v1 tag at the end of the file holds "TAG", then the title at 3, the
		// artist at 33 and the year at 93.
		byte[] id3v1 = new byte[128];
		System.arraycopy("TAG".getBytes("US-ASCII"), 0, id3v1, 0, 3);
		System.arraycopy("Song".getBytes("US-ASCII"), 0, id3v1, 3, 4);
		System.arraycopy("Singer".getBytes("US-ASCII"), 0, id3v1, 33, 6);
		System.arraycopy("2014".getBytes("US-ASCII"), 0, id3v1, 93, 4);
		byte[] all = new byte[id3v2.length + body.length + id3v1.length];
		System.arraycopy(id3v2, 0, all, 0, id3v2.length);
		System.arraycopy(body, 0, all, id3v2.length, body.length);
		System.arraycopy(id3v1, 0, all, id3v2.length + body.length, id3v1.length);
		mp3 = write(tmp.newFile("song.mp3"), all);
	}

	@Test
	public void encoderAndDecoderProgramsKeepTheSound() throws Exception {
		File out = tmp.newFile("out.pcm");
		TestMP3Decoder.decode(mp3.getPath(), out.getPath());
		byte[] pcm = left(read(out));
		assertTrue(pcm.length / 2 >= RATE * 4);
		// The decoded length may exceed the input by up to 2048 + 3 * 1152 = 5504 samples.
		assertTrue(pcm.length / 2 <= RATE * 4 + 2048 + 3 * 1152);
		// Measured 4000 samples into each tone, away from the changes between tones.
		assertEquals(300, frequency(pcm, 4000, 30000, RATE), 3);
		assertEquals(600, frequency(pcm, RATE + 4000, RATE, RATE), 3);
	}

	@Test
	public void id3v1TagIsRead() throws Exception {
		ID3V1 tag = new ID3V1(mp3);
		tag.initialize();
		assertTrue(tag.toString().contains("title=Song\n"));
		assertTrue(tag.toString().contains("artist=Singer\n"));
		assertTrue(tag.toString().contains("year=2014\n"));
		assertEquals(128, tag.toArray().length);
	}

	@Test(expected = MP3Exception.class)
	public void aFileWithoutId3v1TagIsRefused() throws Exception {
		new ID3V1(write(tmp.newFile("plain.mp3"), new byte[200])).initialize();
	}

	@Test
	public void cutterKeepsTheTagsAndCutsTheAskedSpan() throws Exception {
		MP3FileCutter cutter = new MP3FileCutter(mp3.getPath());
		// The frames start right after the 40-byte ID3v2 tag.
		assertEquals(40, cutter.getFrameOffset());
		File cut = tmp.newFile("cut.mp3");
		cutter.cut(1000, 3000, cut.getPath());

		byte[] all = read(mp3);
		byte[] c = read(cut);
		// the ID3v2 tag first, the ID3v1 tag last
		assertArrayEquals(Arrays.copyOf(all, 40), Arrays.copyOf(c, 40));
		assertArrayEquals(Arrays.copyOfRange(all, all.length - 128, all.length),
				Arrays.copyOfRange(c, c.length - 128, c.length));
		// the frames between: exactly the bytes from the frame at 1 s to the frame at 3 s
		long from = cutter.time2offset(1000);
		long to = cutter.time2offset(3000);
		// The cut holds the 40-byte tag, the frames from 1 s to 3 s, and the 128-byte tag.
		assertEquals(40 + (to - from) + 128, c.length);
		assertArrayEquals(Arrays.copyOfRange(all, (int) from, (int) to), Arrays.copyOfRange(c, 40, c.length - 128));

		File pcm = tmp.newFile("cut.pcm");
		new DecodeRunnable(cut.getPath(), pcm.getPath(), new Listener()).run();
		byte[] b = left(read(pcm));
		// two seconds of the 600 Hz middle, within a frame at each end
		assertEquals(RATE * 2, b.length / 2, 2 * 1152);
		assertEquals(600, frequency(b, 4000, RATE, RATE), 3);
	}

	@Test
	public void timesPastTheEndCutToTheLastFrame() throws Exception {
		MP3FileCutter cutter = new MP3FileCutter(mp3.getPath());
		// A time past the end maps to the start of the ID3v1 tag, which is the file length minus
		// 128. Time 0 maps to the first frame at 40.
		assertEquals(mp3.length() - 128, cutter.time2offset(60000));
		assertEquals(40, cutter.time2offset(0));
	}
}
