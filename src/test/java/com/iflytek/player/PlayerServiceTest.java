package com.iflytek.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.item.PcmMusicItem;
import com.iflytek.player.streamplayer.MP3FileParserTest;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.PlayerHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import ringserver.RingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Rings played as the screens play them: through PlayerHelper's PlayerService, which the
 * application binds, and its PlayerManager, which picks the player by the item's PlayerType.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private MyApplication app;
    private PlayerService player;
    private HttpServer server;
    private String ringServer;
    private final CountDownLatch release = new CountDownLatch(1);
    private byte[] mp3;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            events.add(intent.getAction());
            if (PlayerService.PLAYBACK_ERROR.equals(intent.getAction())) {
                errors.add(intent.getStringExtra(PlayerService.PLAY_ERROR_DESC));
            }
        }
    };

    interface Condition {
        boolean holds();
    }

    @Before
    public void setUp() throws Exception {
        // LocalBroadcastManager is a process-wide singleton: drop the one an earlier test class
        // made, with the receivers of its screens
        java.lang.reflect.Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        mp3 = MP3FileParserTest.resource("player/tone.mp3");
        // the service the application binds: Robolectric hands its binder to the connection
        PlayerService service = Robolectric.setupService(PlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayerService.class), service.onBind(new Intent(app, PlayerService.class)));
        player = PlayerHelper.getPlayer(null);
        if (player == null) {
            shadowOf(Looper.getMainLooper()).idle();
            player = PlayerHelper.getPlayer(null);
        }
        assertSame(service, player);

        IntentFilter filter = new IntentFilter();
        for (String a : new String[] { PlayerService.PLAYSTATE_CHANGED, PlayerService.PLAYBACK_COMPLETE,
                PlayerService.PLAYBACK_PREPARE, PlayerService.PLAYBACK_ERROR, PlayerService.PLAYBACK_STREAMDATA_END }) {
            filter.addAction(a);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, filter);

        ringServer = RingServer.start(0);
        // a slow connection, for a ring that is still arriving when the next one starts
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(2500, 0);
            }
        });
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
        player.stop();
        release.countDown();
        server.stop(0);
        RingServer.stop();
    }

    /**
     * Serves the MP3 over a slow connection: the first {@code head} bytes at once, then a byte
     * every 50 ms until the test releases the rest.
     */
    private String serveSlowly(String path, final int head) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
                ex.sendResponseHeaders(200, mp3.length);
                OutputStream out = ex.getResponseBody();
                try {
                    out.write(mp3, 0, head);
                    out.flush();
                    int pos = head;
                    while (pos < mp3.length && !release.await(50, TimeUnit.MILLISECONDS)) {
                        out.write(mp3, pos++, 1);
                        out.flush();
                    }
                    out.write(mp3, pos, mp3.length - pos);
                    out.close();
                } catch (InterruptedException e) {
                    // the server is stopping
                } catch (IOException e) {
                    // the player closed the connection
                }
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void waitFor(String what, Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; state " + player.getPlayState() + ", events " + events);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForState(final PlayState state) throws InterruptedException {
        waitFor(state.toString(), new Condition() {
            public boolean holds() {
                return player.getPlayState() == state;
            }
        });
    }

    private File temp(String name) {
        File f = new File(app.getCacheDir(), name);
        f.delete();
        return f;
    }

    @Test
    public void streamedRingPlaysPausesResumesAndGivesWayToTheNext() throws Exception {
        final File cache1 = temp("ring1.mp3.tmp");
        NetUrlItem ring1 = new NetUrlItem(serveSlowly("/ring1.mp3", 9000), app);
        ring1.setCacheFile(cache1.getPath());
        PlayButton button = new PlayButton(app);

        PlayerHelper.getPlayer(null).play(ring1);
        waitForState(PlayState.PLAYING);
        assertSame(ring1, player.getCurrentItem());
        assertTrue(events.contains(PlayerService.PLAYBACK_PREPARE));
        // the parsed MP3 gives the length the play button's ring runs over
        int duration = button.getMaxProgressInMilli();
        assertTrue("duration " + duration, duration >= 2500 && duration <= 2700);
        assertTrue(PlayerHelper.isPlayerPlaying());

        assertTrue(player.pause());
        assertEquals(PlayState.PAUSED, player.getPlayState());
        assertTrue(player.resume());
        assertEquals(PlayState.PLAYING, player.getPlayState());

        // a second ring stops the first: its download ends with the first ring half cached
        final File cache2 = temp("ring2.mp3.tmp");
        final long size2 = new File("stubs/ringserver/media/ring2.mp3").length();
        NetUrlItem ring2 = new NetUrlItem(ringServer + "media/ring2.mp3", app);
        ring2.setCacheFile(cache2.getPath());
        player.play(ring2);
        assertSame(ring2, player.getCurrentItem());
        waitFor("ring2 cached", new Condition() {
            public boolean holds() {
                return events.contains(PlayerService.PLAYBACK_STREAMDATA_END) && cache2.length() == size2;
            }
        });
        waitFor("ring2 finished", new Condition() {
            public boolean holds() {
                return events.contains(PlayerService.PLAYBACK_COMPLETE);
            }
        });
        assertEquals(PlayState.READY, player.getPlayState());
        release.countDown(); // ring1's server may now send the rest
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("ring1 cached " + cache1.length(), cache1.length() < mp3.length);
        assertEquals(1, Collections.frequency(events, PlayerService.PLAYBACK_STREAMDATA_END));
    }

    @Test
    public void addressThatDoesNotAnswerEndsInError() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        NetUrlItem ring = new NetUrlItem("http://127.0.0.1:" + port + "/gone.mp3", app);
        player.play(ring);
        waitFor("error", new Condition() {
            public boolean holds() {
                return events.contains(PlayerService.PLAYBACK_ERROR);
            }
        });
        assertEquals(ErrorCode.getErrorString(app, ErrorCode.ERROR_NETWORK), errors.get(0));
        assertTrue(!events.contains(PlayerService.PLAYBACK_PREPARE));
    }

    @Test
    public void localAssetAndPcmItemsPlayThroughTheirPlayers() throws Exception {
        File file = temp("local.mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write(mp3);
        out.close();
        player.play(new LocalMusicItem(file.getPath()));
        waitForState(PlayState.PLAYING);
        assertEquals(2500, player.getDuration());
        assertTrue(player.pause());
        assertEquals(PlayState.PAUSED, player.getPlayState());
        assertTrue(player.resume());
        assertEquals(PlayState.PLAYING, player.getPlayState());

        player.play(new AssetsPlayItem(app, app.getString(com.iflytek.voiceshow.R.string.START_CLIENT_AUDIO)));
        waitForState(PlayState.PLAYING);
        assertTrue(player.getCurrentItem() instanceof AssetsPlayItem);

        // half a second of 16 kHz mono 16-bit PCM
        byte[] pcm = new byte[16000];
        for (int i = 0; i < pcm.length / 2; i++) {
            short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        PcmMusicItem item = new PcmMusicItem();
        item.setSampleRate(16000);
        item.setChannelCount(1);
        item.setBitsPerSample(16);
        item.setPcmData(pcm);
        events.clear();
        player.play(item);
        assertEquals(PlayState.PLAYING, player.getPlayState());
        assertEquals(500, player.getDuration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(PlayState.READY, player.getPlayState());
        assertTrue(events.contains(PlayerService.PLAYBACK_COMPLETE));
    }

    @Test
    public void shortPcmStoppedForAnotherDoesNotFinishTheOther() throws Exception {
        // a tenth of a second, then three seconds, of 16 kHz mono 16-bit PCM
        PcmMusicItem[] items = new PcmMusicItem[2];
        int[] bytes = { 3200, 96000 };
        for (int n = 0; n < 2; n++) {
            items[n] = new PcmMusicItem();
            items[n].setSampleRate(16000);
            items[n].setChannelCount(1);
            items[n].setBitsPerSample(16);
            items[n].setPcmData(new byte[bytes[n]]);
        }
        player.play(items[0]);
        player.play(items[1]);
        assertEquals(3000, player.getDuration());
        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the short sound's finish does not end the long one
        assertEquals(PlayState.PLAYING, player.getPlayState());
        assertTrue(!events.contains(PlayerService.PLAYBACK_COMPLETE));
    }

}
