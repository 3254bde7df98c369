package com.iflytek.recoder;

import static com.iflytek.AudioFixtures.frequency;
import static com.iflytek.AudioFixtures.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.iflytek.AudioFixtures;
import com.iflytek.codec.AACDecoderWrapper;
import com.iflytek.control.WaveformRecordView;
import com.iflytek.ui.create.ComputeWaveHelper;
import com.iflytek.ui.create.runnable.AACEncodeRunnable;
import com.iflytek.ui.create.runnable.Listener;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Recording a voice: the microphone (the shadow AudioRecord) gives one second of a 16 kHz voice
 * at a steady level and then half a second of silence; the recording is written to a file, its
 * waveform computed and drawn, and it is saved as AAC.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void recordShowTheWaveAndSave() throws Exception {
		// 16 kHz 16-bit mono is 32000 bytes a second. So 48000 bytes is 1.5 s: the tone fills the
		// first 32000 and zeros fill the rest.
		final byte[] voice = new byte[16000 * 3];
		System.arraycopy(AudioFixtures.tone(400, 16000, 16000), 0, voice, 0, 32000);
		// An array, so the anonymous source can advance it.
		final int[] pos = { 0 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
				// Once the buffer is used up, every read returns 0.
				int n = Math.min(size, voice.length - pos[0]);
				System.arraycopy(voice, pos[0], data, off, n);
				pos[0] += n;
				return n;
			}
		});

		final File pcm = tmp.newFile("rec.pcm");
		final FileOutputStream out = new FileOutputStream(pcm);
		final CountDownLatch ended = new CountDownLatch(1);
		final PCMRecoder recorder = new PCMRecoder();
		recorder.setOnRecodeEventListener(new PCMRecoder.OnPCMRecorderEventListener() {
			@Override
			public void onRecordStart(PCMRecoder r) {
			}

			@Override
			public void onRecordData(PCMRecoder r, byte[] data, int length) {
				try {
					// Reads that gave nothing are not written.
					if (length > 0) {
						out.write(data, 0, length);
					}
				} catch (IOException e) {
					// The callback cannot throw a checked exception.
					throw new RuntimeException(e);
				}
			}

			@Override
			public void onRecordEnd(PCMRecoder r) {
				ended.countDown();
			}

			@Override
			public void onRecordError(PCMRecoder r, int errorType) {
				// the microphone gives nothing more: recording is over
				r.stopRecord();
			}
		});
		assertTrue(recorder.startRecord());
		// A bound, so a recorder that never ends fails the test instead of hanging it.
		assertTrue(ended.await(10, TimeUnit.SECONDS));
		// Closed only after the end callback, so every byte is in the file before it is read back.
		out.close();

		byte[] recorded = read(pcm);
		// Everything the microphone gave reaches the file, silence included.
		assertEquals(voice.length, recorded.length);
		assertEquals(400, frequency(recorded, 0, 16000, 16000), 2);

		// the waveform: one gain for each 40 ms frame, loud for the voice, flat for the silence
		final ArrayList<ArrayList<Integer>> wave = new ArrayList<ArrayList<Integer>>();
		final CountDownLatch computed = new CountDownLatch(1);
		// 1280 bytes is 640 samples, 40 ms at 16 kHz. 48000 / 1280 = 37.5, hence the tolerance of
		// 1 frame.
		new ComputeWaveHelper(1280, 1, new ComputeWaveHelper.OnComputeWaveListener() {
			@Override
			public void onComputeWaveSuccess(ArrayList<Integer> waveList) {
				wave.add(waveList);
				computed.countDown();
			}

			@Override
			public void onComputeWaveError() {
				// Also counts down, so the await returns at once; wave is then empty and get(0)
				// fails.
				computed.countDown();
			}
		}).computePcmWave(pcm.getPath());
		assertTrue(computed.await(10, TimeUnit.SECONDS));
		ArrayList<Integer> gains = wave.get(0);
		assertEquals(voice.length / 1280, gains.size(), 1);
		// Frame 10 starts at 400 ms, inside the voice.
		assertTrue(gains.get(10) > 0);
		// The second-to-last frame starts after 1.4 s, well inside the silence.
		assertEquals(0, (int) gains.get(gains.size() - 2));

		WaveformRecordView view = new WaveformRecordView(RuntimeEnvironment.getApplication(), null);
		view.setParam(16000, 640);
		view.updateWave(gains, true);
		assertTrue(view.isInitialized());

		// saved as AAC, which decodes back to the voice
		File aac = tmp.newFile("rec.aac");
		Listener l = new Listener();
		new AACEncodeRunnable(pcm.getPath(), aac.getPath(), l).run();
		// completed holds the output path when the encode succeeded.
		assertEquals(aac.getPath(), l.completed);
		byte[] data = read(aac);
		AACDecoderWrapper dec = new AACDecoderWrapper();
		byte[] buf = new byte[dec.getRecommandedOutputBufferSize(data.length)];
		int n = dec.decode(data, data.length, buf, true);
		dec.release();
		// The decoded audio may be up to 4096 bytes (2048 samples) shorter than the input.
		assertTrue(n >= (voice.length - 2048 * 2));
		// A wider tolerance than for the raw PCM, allowing for the lossy round trip.
		assertEquals(400, frequency(buf, 2048, 12000, 16000), 3);
	}
}
