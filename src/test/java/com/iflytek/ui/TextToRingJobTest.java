package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.GServer;
import com.iflytek.config.RunConfig;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListRequest;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.TTSPlayItem;
import com.iflytek.ui.create.TTSController;
import com.iflytek.ui.create.LocalMusicEditActivity;
import com.iflytek.ui.data.TTSUrlCache;
import com.iflytek.ui.helper.PlayerHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ringserver.RingServer;

/**
 * Text to ring against the server stand-in: a text category and one of its texts are chosen, an
 * anchor reads it through the stand-in's text-to-ring command, the ring plays, and its address is
 * kept for the text, so that playing it again asks the stand-in nothing.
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
		GServer.start();
		PlayerService service = Robolectric.setupService(PlayerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
				service.onBind(new Intent(app, PlayerService.class)));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// the application binds the player service
		PlayerHelper.getPlayer(null);
		AppRun.idle(100);
		final PlayerService player = PlayerHelper.getPlayer(null);
		assertSame(service, player);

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
		tts.unRegisterBroadcast(screen, recv);
	}
}
