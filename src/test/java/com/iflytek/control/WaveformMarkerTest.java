package com.iflytek.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.ui.create.soundfile.CheapSoundFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaveformMarkerTest {

    private Activity mActivity;
    private final StringBuilder mEvents = new StringBuilder();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private WaveformView laidOut(int width, int paddingLeft) {
        WaveformView wave = new WaveformView(mActivity, null);
        // The same padding on both sides; the wave lies between the two.
        wave.setPadding(paddingLeft, 0, paddingLeft, 0);
        wave.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        wave.layout(0, 0, width, 200);
        return wave;
    }

    /** A decoded sound: only its frames and rates matter to the view. */
    private static CheapSoundFile sound(final int[] gains, final int sampleRate, final int samplesPerFrame) {
        // Only the frames and the rates are given. Reading and writing do nothing, and the size
        // and bitrate are 0.
        return new CheapSoundFile() {
            @Override
            public void ReadFile(File inputFile) {
            }

            @Override
            public void WriteFile(File outputFile, int startFrame, int numFrames) {
            }

            @Override
            public int getNumFrames() {
                return gains.length;
            }

            @Override
            public int getSamplesPerFrame() {
                return samplesPerFrame;
            }

            @Override
            public int[] getFrameGains() {
                return gains;
            }

            @Override
            public int getFileSizeBytes() {
                return 0;
            }

            @Override
            public int getAvgBitrateKbps() {
                return 0;
            }

            @Override
            public int getSampleRate() {
                return sampleRate;
            }

            @Override
            public int getChannels() {
                return 1;
            }
        };
    }

    /** 60 s of sound at 16000 Hz, 160 samples a frame: 6000 frames. */
    private static CheapSoundFile minute() {
        // 60 s × 16000 Hz / 160 samples a frame = 6000 frames, 100 a second.
        int[] gains = new int[6000];
        for (int i = 0; i < gains.length; i++) {
            // Gains cycle through 0 to 99.
            gains[i] = i % 100;
        }
        return sound(gains, 16000, 160);
    }

    @Test
    public void longSoundIsFittedBetweenThePaddings() {
        WaveformView wave = laidOut(620, 10);
        wave.setSoundFile(minute());

        assertTrue(wave.isInitialized());
        // 620 px less 10 px of padding each side: the wave runs from 10 to 610, 600 px for 60 s,
        // 10 px a second.
        assertEquals(10, wave.getWaveStart());
        assertEquals(610, wave.getWaveEnd());
        assertEquals(wave.getWaveStart(), wave.getFirstStartPos());
        assertEquals(wave.getWaveEnd(), wave.getFirstEndPos());
        // The whole width stands for the whole minute; 10 s is a sixth of it.
        assertEquals(60.0, wave.pixelsToSeconds(wave.getWaveEnd() - wave.getWaveStart()), 0.001);
        // 10 s × 10 px a second.
        assertEquals(100, wave.secondsToPixels(10));
        // 300 px / 10 px a second = 30 s.
        assertEquals(30000, wave.pixelsToMillisecs(300));
        // 10 s × 100 frames a second.
        assertEquals(1000, wave.secondsToFrames(10));
    }

    @Test
    public void shortSoundTakesOnePixelPerFrame() {
        WaveformView wave = laidOut(620, 0);
        // Four frames of 80 samples at 8000 Hz: 100 frames a second, far fewer frames than the 620
        // px width.
        wave.setSoundFile(sound(new int[] { 5, 50, 80, 20 }, 8000, 80));

        assertEquals(4, wave.getWaveEnd() - wave.getWaveStart());
        // One pixel is one frame, 10 ms.
        assertEquals(10, wave.pixelsToMillisecs(1));
        // 1000 ms is 100 frames, so 100 px.
        assertEquals(100, wave.millisecsToPixels(1000));
    }

    @Test
    public void recordingWaveFollowsTheEndOrFitsOneScreen() {
        WaveformRecordView rec = new WaveformRecordView(mActivity, null);
        rec.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 400, 200);
        // 16000 Hz with 160 samples a frame: 100 frames a second.
        rec.setParam(16000, 160);
        java.util.ArrayList<Integer> gains = new java.util.ArrayList<Integer>();
        for (int i = 0; i < 1000; i++) {
            // Gains cycle through 0 to 107.
            gains.add(i % 108);
        }

        // 10 s of frames, 100 a second: one frame a pixel, the view shows the newest 400.
        rec.updateWave(gains, false);
        // maxPos counts all 1000 frames, not only those on screen.
        assertEquals(1000, rec.maxPos());
        // The end of the view is its 400 px width.
        assertEquals(400, rec.getEndPos());
        // 400 px at one frame a pixel is 400 frames, 4 s.
        assertEquals(4.0, rec.pixelsToSeconds(400), 0.001);

        // One screen: the whole recording is squeezed into the width.
        rec.updateWave(gains, true);
        // 1000 frames squeezed into 400 px is 2.5 frames a pixel, so 400 px stand for 10 s.
        assertEquals(10.0, rec.pixelsToSeconds(400), 0.001);
        // 5 s is 500 frames, which is 200 px at 2.5 frames a pixel.
        assertEquals(200, rec.secondsToPixels(5));
        // Drawing the squeezed wave must complete without an exception.
        rec.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void drawingAsksTheListenerToRedrawAndTouchesAreHandedOn() {
        WaveformView wave = laidOut(300, 0);
        wave.setSoundFile(minute());
        wave.setListener(new WaveformView.WaveformListener() {
            @Override
            public void waveformTouchStart(float x) {
                mEvents.append("start ").append((int) x).append(';');
            }

            @Override
            public void waveformTouchMove(float x) {
                mEvents.append("move ").append((int) x).append(';');
            }

            @Override
            public void waveformTouchEnd() {
                mEvents.append("end;");
            }

            @Override
            public void waveformFling(float x) {
                mEvents.append("fling;");
            }

            @Override
            public void waveformDraw() {
                mEvents.append("draw;");
            }
        });
        wave.setParameters(50, 120);
        wave.setPlayback(80);
        wave.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        // One draw calls waveformDraw exactly once.
        assertEquals("draw;", mEvents.toString());

        mEvents.setLength(0);
        long t = SystemClock.uptimeMillis();
        // The listener gets the raw x values, 40 then 45.
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 45, 100, 0));
        // A slow 5 px move ends with end and no fling, as the expected string shows.
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 45, 100, 0));
        assertEquals("start 40;move 45;end;", mEvents.toString());
    }

    @Test
    public void markerReportsItsDragAndKeys() {
        MarkerView marker = new MarkerView(mActivity, null);
        marker.setListener(new MarkerView.MarkerListener() {
            @Override
            public void markerTouchStart(MarkerView m, float pos) {
                mEvents.append("start ").append((int) pos).append(';');
            }

            @Override
            public void markerTouchMove(MarkerView m, float pos) {
                mEvents.append("move ").append((int) pos).append(';');
            }

            @Override
            public void markerTouchEnd(MarkerView m) {
                mEvents.append("end;");
            }

            @Override
            public void markerFocus(MarkerView m) {
            }

            @Override
            public void markerLeft(MarkerView m, int velocity) {
                mEvents.append("left;");
            }

            @Override
            public void markerRight(MarkerView m, int velocity) {
                mEvents.append("right;");
            }

            @Override
            public void markerEnter(MarkerView m) {
            }

            @Override
            public void markerKeyUp() {
                mEvents.append("up;");
            }

            @Override
            public void markerDraw() {
            }
        });
        long t = SystemClock.uptimeMillis();
        // The marker reports the raw x, 5 and then 25.
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        MotionEvent move = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 25, 5, 0);
        move.offsetLocation(0, 0);
        marker.dispatchTouchEvent(move);
        marker.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 25, 5, 0));
        // A left key down is reported as left; the key up after it is reported as up.
        marker.dispatchKeyEvent(
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_LEFT));
        marker.dispatchKeyEvent(
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("start 5;move 25;end;left;up;", mEvents.toString());
    }
}
