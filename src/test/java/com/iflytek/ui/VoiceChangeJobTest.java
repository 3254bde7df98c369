package com.iflytek.ui;

import static com.iflytek.AudioFixtures.frequency;
import static com.iflytek.AudioFixtures.read;
import static com.iflytek.AudioFixtures.rms;
import static com.iflytek.AudioFixtures.tone;
import static com.iflytek.AudioFixtures.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.iflytek.AudioFixtures;
import com.iflytek.StandInLogin;
import com.iflytek.StandInServer;
import com.iflytek.control.dialog.SaveWorkDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelRequest;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.MultiPCMPlayableItem;
import com.iflytek.ui.create.LocalMusicEditActivity;
import com.iflytek.ui.create.runnable.AACEncodeRunnable;
import com.iflytek.ui.create.runnable.DownloadRunnable;
import com.iflytek.ui.create.runnable.Listener;
import com.iflytek.ui.create.runnable.ModelOperator;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.voiceshow.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ringserver.RingServer;

/**
 * Voice change and background music against the server stand-in: a voice role from the stand-in
 * (a voice preset and a background music) is applied to a recorded voice, the result is saved as
 * a work after a preview, its audio uploaded in blocks, and the work stored with the uploaded address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceFileObserverShadow.class)
public class VoiceChangeJobTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/** The request keeps only a soft reference to its listener. */
	private HttpRequestListener rolesListener;

	@After
	public void tearDown() {
		RingServer.stop();
	}

	@Test
	public void changeVoiceAddMusicSaveAndUpload() throws Exception {
		AudioFixtures.freeSdCard();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		StandInServer.start();
		final Activity screen = Robolectric.buildActivity(LocalMusicEditActivity.class).setup().get();

		// the voice roles, as the app fetches them in the background
		final QueryVoiceModelResult[] roles = new QueryVoiceModelResult[1];
		final CountDownLatch got = new CountDownLatch(1);
		QueryVoiceModelRequest req = new QueryVoiceModelRequest();
		rolesListener = new HttpRequestListener() {
			public void onHttpRequestCompleted(BaseResult r, int type) {
				roles[0] = (QueryVoiceModelResult) r;
				got.countDown();
			}

			public void onHttpRequestError(int errorType, int type, String id) {
				got.countDown();
			}
		};
		HttpRequestInvoker.execute(req, rolesListener, req.getPostContent(), app);
		assertTrue(got.await(10, TimeUnit.SECONDS));
		QueryVoiceModelResult.VoiceModelRole role = roles[0].getRoleList().get(0);
		assertEquals("女友", role.mName);

		// a recorded voice: three seconds at 200 Hz, then three and a half of silence
		byte[] voice = new byte[16000 * 2 * 13 / 2];
		System.arraycopy(tone(200, 16000, 48000), 0, voice, 0, 96000);
		File in = write(tmp.newFile("voice.pcm"), voice);
		final File out = new File(tmp.getRoot(), "changed.pcm");
		assertEquals(out.getPath(), change(app, role, in, out));
		byte[] changed = read(out);
		assertEquals(voice.length, changed.length, 64);
		// the voice an octave up, and the background music under the silence
		assertEquals(400, frequency(changed, 2000, 12000, 16000), 10);
		assertTrue(rms(changed, 64000, 16000) > 100);
		// a role with a voice change only (卡哇伊): the changed voice, no music under the silence
		QueryVoiceModelResult.VoiceModelRole cute = roles[0].getRoleList().get(1);
		assertEquals("卡哇伊", cute.mName);
		File alone = new File(tmp.getRoot(), "cute.pcm");
		assertEquals(alone.getPath(), change(app, cute, in, alone));
		byte[] cuteVoice = read(alone);
		assertEquals(voice.length, cuteVoice.length, 64);
		assertTrue(rms(cuteVoice, 2000, 16000) > 100);
		assertEquals(0, rms(cuteVoice, 64000, 16000), 10);
		// a recording that is gone: the voice change's error is reported, not waited on forever
		assertEquals("error", change(app, cute, new File(tmp.getRoot(), "gone.pcm"), alone));

		// the preview plays the changed voice
		final PlayerService player = AppRun.bindPlayer();
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		IntentFilter filter = new IntentFilter(PlayerService.PLAYBACK_COMPLETE);
		filter.addAction(PlayerService.PLAYBACK_ERROR);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getAction());
			}
		}, filter);
		player.play(new MultiPCMPlayableItem(1, new String[] { out.getPath() }, 16000, 1, 16));
		AppRun.waitFor("preview", 10000, () -> player.getPlayState() == PlayState.PLAYING
				|| heard.contains(PlayerService.PLAYBACK_COMPLETE));
		assertFalse(heard.contains(PlayerService.PLAYBACK_ERROR));
		player.stop();

		// saved as a work: encoded, uploaded in two blocks to the stand-in, stored as a work
		StandInLogin.login(screen, "13800000001");
		File aac = new File(tmp.getRoot(), "work.aac");
		Listener l = new Listener();
		new AACEncodeRunnable(out.getPath(), aac.getPath(), l).run();
		assertEquals(aac.getPath(), l.completed);
		assertTrue("aac " + aac.length(), aac.length() > MultiFileUploader.BLOCK_SIZE);
		final String[] saved = new String[2];
		SaveWorkDialog dlg = new SaveWorkDialog(screen, null, "保存作品", null, "女友的歌", aac.getPath(), 1, false,
				new Handler(Looper.getMainLooper()), new SaveWorkDialog.OnSaveWorkListener() {
					public void onSaveWorkCancel() {
					}

					public void onSaveWorkFailed() {
						saved[0] = "failed";
					}

					public void onSaveWorkSucess(String workNo, String workPlayUrl, int addMoney, boolean isNew) {
						saved[0] = workNo;
						saved[1] = workPlayUrl;
					}
				});
		dlg.show();
		((EditText) dlg.findViewById(R.id.edit_work_name)).setText("女友的歌");
		dlg.findViewById(R.id.dlg_ok).performClick();
		AppRun.waitFor("work saved", 20000, () -> saved[0] != null);
		assertTrue(saved[0], saved[0].startsWith("w"));
		assertNotNull(saved[1]);
		assertArrayEquals(read(aac), fetch(saved[1]));
	}

	/** The role applied to the voice by the app's ModelOperator; the path it reports. */
	private static String change(MyApplication app, QueryVoiceModelResult.VoiceModelRole role, File in, File out)
			throws Exception {
		final String[] done = new String[1];
		new ModelOperator(app, role, in.getPath(), out.getPath(), new ModelOperator.OnModeListener() {
			public void onComplete(String outPath) {
				done[0] = outPath;
			}

			public void onError() {
				done[0] = "error";
			}
		}).run();
		AppRun.waitFor("voice changed", 20000, () -> done[0] != null);
		return done[0];
	}

	private static byte[] fetch(String url) throws Exception {
		InputStream is = new URL(url).openStream();
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = is.read(b)) > 0) {
				bo.write(b, 0, n);
			}
			return bo.toByteArray();
		} finally {
			is.close();
		}
	}

	/**
	 * A voice model download stopped midway and then started again (DownloadRunnable, as the
	 * voice strategies run it) ends with the whole file, not the part of it.
	 */
	@Test
	public void modelDownloadStoppedMidwayIsFinishedWhole() throws Exception {
		AudioFixtures.freeSdCard();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final byte[] data = tone(300, 16000, 150000);
		final CountDownLatch go = new CountDownLatch(1);
		// serves the byte range asked for, holding back what lies past 100000 bytes until go
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			int start = 0, end = data.length - 1;
			if (range != null) {
				String[] se = range.substring(range.indexOf('=') + 1).trim().split("-");
				start = Integer.parseInt(se[0].trim());
				end = Math.min(end, Integer.parseInt(se[1].trim()));
				ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
			}
			ex.sendResponseHeaders(range == null ? 200 : 206, end + 1 - start);
			OutputStream os = ex.getResponseBody();
			try {
				int hold = 100000;
				if (start < hold && end >= hold) {
					os.write(data, start, hold - start);
					os.flush();
					go.await(20, TimeUnit.SECONDS);
					start = hold;
				}
				os.write(data, start, end + 1 - start);
			} catch (InterruptedException | IOException e) {
			} finally {
				ex.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/model.mp3";
			final File out = new File(tmp.getRoot(), "model.mp3");
			final DownloadRunnable first = new DownloadRunnable(out.getPath(), false, new Listener(), url);
			Thread t = new Thread(first);
			t.start();
			final File part = new File(out.getPath() + ".tmp");
			AppRun.waitFor("first part", 10000, () -> out.length() >= 100000 || part.length() >= 100000);
			first.cancel();
			go.countDown();
			t.join(10000);

			Listener l = new Listener();
			new DownloadRunnable(out.getPath(), false, l, url).run();
			assertEquals(out.getPath(), l.completed);
			assertArrayEquals(data, read(out));
		} finally {
			go.countDown();
			server.stop(0);
		}
	}
}
