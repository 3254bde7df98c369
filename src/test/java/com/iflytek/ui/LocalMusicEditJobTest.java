package com.iflytek.ui;

import static com.iflytek.AudioFixtures.frequency;
import static com.iflytek.AudioFixtures.rms;
import static com.iflytek.AudioFixtures.tone;
import static com.iflytek.AudioFixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.AudioFixtures;
import com.iflytek.StandInLogin;
import com.iflytek.codec.AACDecoderWrapper;
import com.iflytek.codec.CodecProgramsTest;
import com.iflytek.config.Tab;
import com.iflytek.control.WaveformView;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ui.create.LocalMusicActivity;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.create.equalizer.EqualizerAdapter;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.utility.AudioInfo;
import com.iflytek.voiceshow.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import edu.mit.mobile.android.imagecache.ImageCache;

import ringserver.RingServer;

/**
 * Local music edit from the home screen's 剪辑 tab: the song list shows the phone's MP3s (the media
 * store), the picked song opens in the tab with its waveform and markers, the end marker is moved,
 * a fade in and an equalizer are chosen and previewed, the cut is saved as a ring, saved as a
 * work through 设为 → 仅保存 while signed out (signing in through the login the app shows), which
 * the stand-in then lists, and Mine → 本地铃声 lists the ring; closed, the screen leaves no equalizer
 * list in the app-wide image cache. Not a ScreenTestBase: its graphics
 * mode would put the test in another class loader than the other codec tests, and a native codec
 * library loads in one only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = DeviceFileObserverShadow.class)
public class LocalMusicEditJobTest {

	@After
	public void stopServer() {
		RingServer.stop();
	}

	@Test
	public void listOpenCutFadeEqualizeAndSave() throws Exception {
		// the stand-in, pointed at as the other codec tests of this class loader do
		com.iflytek.StandInServer.start();
		AudioFixtures.freeSdCard();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		AppRun.bindPlayer();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));

		// twelve seconds of a 440 Hz tone in the phone's media store, in music/ on the SD card
		int rate = 44100;
		ContentValues song = new ContentValues();
		song.put(MediaStore.MediaColumns.DISPLAY_NAME, "山歌.mp3");
		song.put(MediaStore.MediaColumns.RELATIVE_PATH, "music/");
		Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		Cursor stored = app.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
		stored.moveToFirst();
		File file = new File(stored.getString(0));
		stored.close();
		file.getParentFile().mkdirs();
		write(file, CodecProgramsTest.lameMp3(tone(440, rate, rate * 12), rate));

		// the 剪辑 tab of the home screen asks for a song: the list of the phone's MP3s
		final Activity home = AppRun.goHome();
		home.findViewById(R.id.tab_2_view).performClick();
		AppRun.idle(500);
		final View edit = BrowseTest.<Fragment>tab(home, Tab.JIAN_JI).getView();
		assertTrue(edit.isShown());
		edit.findViewById(R.id.select_song).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LocalMusicActivity.class.getName(), pick.intent.getComponent().getClassName());
		final Activity list = Robolectric.buildActivity(LocalMusicActivity.class, pick.intent).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.local_audio_list);
		AppRun.waitFor("song list", 10000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertTrue(((TextView) row.findViewById(R.id.sound_item_name)).getText().toString().contains("山歌"));
		lv.performItemClick(row, 0, 0);
		AppRun.waitFor("song opened", 10000, list::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

		// back in the tab: the waveform of the decoded song, both markers, its length selected
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		AppRun.idle(200);
		// the song's file name (the media store gave the file its own name from 山歌.mp3)
		assertEquals(file.getName().replace(".mp3", ""), ((TextView) edit.findViewById(R.id.song)).getText().toString());
		WaveformView wave = (WaveformView) edit.findViewById(R.id.waveform);
		assertTrue(wave.isInitialized());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.endmarker).getVisibility());
		TextView selected = (TextView) edit.findViewById(R.id.select_time);
		assertTrue(selected.getText().toString().startsWith("已选 00:1"));
		// the song plays at once
		assertNotNull(PlayerHelper.getPlayer(home).getCurrentItem());
		CheapSoundFile sound = app.getCheapSoundFile();
		double songSeconds = sound.getNumFrames() * (double) sound.getSamplesPerFrame() / rate;

		// the end marker dragged two seconds to the left
		View end = edit.findViewById(R.id.endmarker);
		int px = wave.secondsToPixels(2.0);
		end.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
		end.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300 - px, 10, 0));
		end.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300 - px, 10, 0));
		assertEquals("已选 " + LocalMusicEditFragment.formatDecimal(wave.pixelsToSeconds(wave.secondsToPixels(songSeconds) - px)),
				selected.getText().toString());

		// the decode for the effects runs meanwhile
		AppRun.idle(2500);

		// fade in over 3 s, chosen in the fade window; the equalizer's first preset
		edit.findViewById(R.id.fade).performClick();
		PopupWindow fade = shadowOf(app).getLatestPopupWindow();
		fade.getContentView().findViewById(R.id.fade_in_3).performClick();
		AppRun.idle(500);
		fade.dismiss();
		edit.findViewById(R.id.audio).performClick();
		PopupWindow eq = shadowOf(app).getLatestPopupWindow();
		AdapterView<?> eqList = (AdapterView<?>) eq.getContentView().findViewById(R.id.audio_listview);
		eqList.performItemClick(null, 0, 0);
		AppRun.idle(500);
		eq.dismiss();
		// the preview plays the decoded song with the effects
		assertTrue(PlayerHelper.getPlayer(home).getCurrentItem().getClass().getSimpleName().contains("PCM"));

		// saved as a ring in the ring folder
		File rings = new File(FolderMgr.getInstance().getRingringBaseDir());
		edit.findViewById(R.id.save).performClick();
		AppRun.waitFor("ring saved", 20000, () -> {
			// other runs in this JVM may have left rings in the folder
			File[] fs = rings.listFiles((folder, name) -> name.startsWith("山歌"));
			return fs != null && fs.length == 1 && AppRun.lastToast() != null
					&& AppRun.lastToast().contains(FolderMgr.getInstance().getRingringBaseDir());
		});
		File saved = rings.listFiles((folder, name) -> name.startsWith("山歌"))[0];
		byte[] data = AudioFixtures.read(saved);
		AACDecoderWrapper dec = new AACDecoderWrapper();
		byte[] pcm = new byte[dec.getRecommandedOutputBufferSize(data.length)];
		int n = dec.decode(data, data.length, pcm, true);
		dec.release();
		// the ten seconds selected, faded in: quiet at first, full after three seconds
		assertEquals(songSeconds - 2, n / 2.0 / rate, 0.1);
		assertTrue(rms(pcm, 0, 2205) < rms(pcm, rate * 5, 2205) / 4);
		assertEquals(440, frequency(pcm, rate * 5, rate, rate), 5);

		// 设为 → 仅保存 signed out: the work named, 确定, signed in through the login the app shows
		StandInLogin.logout();
		edit.findViewById(R.id.set).performClick();
		AppRun.idle(500);
		AppRun.shownDialog().findViewById(R.id.only_save_btn).performClick();
		final Dialog save = AppRun.shownDialog();
		((EditText) save.findViewById(R.id.edit_work_name)).setText("山歌剪辑");
		save.findViewById(R.id.dlg_ok).performClick();
		StandInLogin.login(AppRun.shownDialog(), "13800000001");
		AppRun.waitFor("work saved", 20000, () -> !save.isShowing());
		// the stand-in lists it among the user's works, as the app asks for them
		final BaseResult[] works = new BaseResult[1];
		HttpRequestListener got = new HttpRequestListener() {
			public void onHttpRequestCompleted(BaseResult r, int type) {
				works[0] = r;
			}

			public void onHttpRequestError(int errorType, int type, String id) {
			}
		};
		QueryMyRingWorkRequest mine = new QueryMyRingWorkRequest(App.getInstance().getConfig().getUserId(), "1", "0");
		HttpRequestInvoker.execute(mine, got, mine.getPostContent(), app);
		AppRun.waitFor("works", 10000, () -> works[0] != null);
		assertEquals("山歌剪辑", ((QueryUserActivityResult) works[0]).getDymList().get(0).mName);

		// listed in Mine → 本地铃声 under the song's name, on the same home screen
		ListView local = MineListsTest.localRings(home);
		AudioInfo listed = null;
		for (int i = local.getHeaderViewsCount(); i < local.getAdapter().getCount(); i++) {
			Object item = local.getAdapter().getItem(i);
			if (item instanceof AudioInfo && saved.getPath().equals(((AudioInfo) item).mPath)) {
				listed = (AudioInfo) item;
			}
		}
		assertNotNull(listed);
		assertEquals(file.getName().replace(".mp3", ""), listed.mName);

		// the home screen closed: the app-wide image cache holds the equalizer presets no longer
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(home);
		Field held = ImageCache.class.getDeclaredField("mListeners");
		held.setAccessible(true);
		for (Object l : (List<?>) held.get(app.getImageCache())) {
			assertFalse(l instanceof EqualizerAdapter);
		}
	}
}
