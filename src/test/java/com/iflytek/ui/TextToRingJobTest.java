package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.StandInServer;
import com.iflytek.config.RunConfig;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListRequest;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.TTSPlayItem;
import com.iflytek.ui.create.TTSController;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.ui.create.LocalMusicEditActivity;
import com.iflytek.ui.data.TTSUrlCache;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ringserver.RingServer;

/**
 * Text to ring against the server stand-in: a text category and one of its texts are chosen, an
 * anchor reads it through the stand-in's text-to-ring command, the ring plays, and its address is
 * kept for the text, so that playing it again asks the stand-in nothing. Another text, over a
 * background, gives other audio; each ring lasts as long as espeak-ng takes to speak its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceFileObserverShadow.class)
public class TextToRingJobTest {

	private static class Answer implements HttpRequestListener {
		final CountDownLatch done = new CountDownLatch(1);
		BaseResult result;

		public void onHttpRequestCompleted(BaseResult r, int type) {
			result = r;
			done.countDown();
		}

		public void onHttpRequestError(int errorType, int type, String id) {
			done.countDown();
		}
	}

	@After
	public void tearDown() {
		RingServer.stop();
	}

	private BaseResult send(MyApplication app, BaseRequest request) throws InterruptedException {
		Answer a = new Answer();
		HttpRequestInvoker.execute(request, a, request.getPostContent(), app);
		assertTrue(a.done.await(20, TimeUnit.SECONDS));
		assertNotNull(a.result);
		assertTrue(a.result.requestSuccess());
		return a.result;
	}

	@Test
	public void chooseTextReadItAndPlay() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		String base = StandInServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		final PlayerService player = AppRun.bindPlayer();

		// the text categories, and the texts of the second
		QueryTextCategoryListResult cats = (QueryTextCategoryListResult) send(app, new QueryTextCategoryListRequest());
		assertEquals(2, cats.getTextList().size());
		QueryTextContentListRequest textsReq = new QueryTextContentListRequest();
		textsReq.setName(cats.getTextList().get(1).mId);
		List<QueryTextContentListResult.TextContentItem> texts =
				((QueryTextContentListResult) send(app, textsReq)).getTextContentList();
		assertEquals(2, texts.size());
		String text = texts.get(0).mContent;
		assertEquals("新年快乐，万事如意！", text);

		// the anchor reads the text: the stand-in makes the ring, which plays
		Activity screen = Robolectric.buildActivity(LocalMusicEditActivity.class).setup().get();
		TTSController tts = new TTSController(screen);
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		tts.setListener(new TTSController.OnPlayStateChangeListener() {
			public void onTTSUrlChanged(String url, String tmpFile) {
				events.add("url " + url);
			}

			public void onPlayStart(String anchorId) {
				events.add("start " + anchorId);
			}

			public void onPlayStop(String anchorId) {
				events.add("stop " + anchorId);
			}

			public void onTTSBuffering() {
				events.add("buffering");
			}

			public void onTTSPlayError() {
				events.add("error");
			}
		});
		TTSController.PlayerEventReceiver recv = tts.registerBroadcast(screen);
		tts.playOrStopTTS("xiaoyan", text, "新年", null);
		assertTrue(player.getCurrentItem() instanceof TTSPlayItem);
		AppRun.waitFor("ring playing", 20000, () -> events.contains("start xiaoyan"));
		assertFalse(events.contains("error"));
		assertEquals("buffering", events.get(0));
		String url = tts.getCurUrl("xiaoyan", text);
		assertNotNull(url);
		assertTrue(url, url.startsWith(RunConfig.base_url.substring(0, RunConfig.base_url.indexOf('/', 7))));
		assertTrue(events.contains("url " + url));
		assertEquals(url, TTSUrlCache.getInstance().getUrl(tts.getCacheFilePath("xiaoyan", text)));

		// played again later: the ring made for this text and anchor, from its kept address
		player.stop();
		events.clear();
		tts.playOrStopTTS("xiaoyan", text, "新年", null);
		assertEquals("url " + url, events.get(0));
		// the kept ring: downloaded already, or from its address; no new text-to-ring request
		assertFalse(player.getCurrentItem() instanceof TTSPlayItem);
		AppRun.waitFor("ring playing again", 20000, () -> events.contains("start xiaoyan"));

		// the other text, over a catalogue background: other audio, each as long as its speech
		player.stop();
		events.clear();
		String text2 = texts.get(1).mContent;
		tts.playOrStopTTS("xiaoyan", text2, "中秋", base + "media/ring3.mp3");
		AppRun.waitFor("second ring playing", 20000, () -> events.contains("start xiaoyan"));
		String url2 = null;
		for (String e : events) {
			url2 = e.startsWith("url ") ? e.substring(4) : url2;
		}
		assertNotNull(url2);
		File ring = download(url), ring2 = download(url2);
		assertFalse(Arrays.equals(Files.readAllBytes(ring.toPath()), Files.readAllBytes(ring2.toPath())));
		assertEquals(spokenSeconds(text), seconds(ring), 0.15);
		assertEquals(spokenSeconds(text2), seconds(ring2), 0.15);
		tts.unRegisterBroadcast(screen, recv);
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File download(String url) throws Exception {
		File f = tmp.newFile();
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return f;
	}

	/** Length of the MP3, as the app's ring editor reads it. */
	private static double seconds(File mp3) throws Exception {
		CheapMP3 m = new CheapMP3();
		m.ReadFile(mp3);
		return (double) m.getNumFrames() * m.getSamplesPerFrame() / m.getSampleRate();
	}

	/** How long espeak-ng's Mandarin voice takes to speak the text (16-bit mono WAV). */
	private double spokenSeconds(String text) throws Exception {
		File wav = tmp.newFile("spoken.wav");
		assertEquals(0, new ProcessBuilder("espeak-ng", "-v", "cmn", "-w", wav.getPath(), text).start().waitFor());
		byte[] w = Files.readAllBytes(wav.toPath());
		wav.delete();
		int rate = (w[24] & 0xff) | (w[25] & 0xff) << 8 | (w[26] & 0xff) << 16;
		return (w.length - 44) / 2.0 / rate;
	}
}
