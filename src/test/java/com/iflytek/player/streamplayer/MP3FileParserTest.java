package com.iflytek.player.streamplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The rules the stream player and the clip tools rest on: where the audio starts, its format, and
 * how long it plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MP3FileParserTest {

    public static byte[] resource(String name) throws IOException {
        InputStream in = MP3FileParserTest.class.getClassLoader().getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** lame -b 32, 2.5 s of 22050 Hz mono, behind an ID3v2 tag. */
    @Test
    public void constantBitrateFileAfterId3Tag() throws IOException {
        byte[] mp3 = resource("player/tone.mp3");
        MP3FileParser parser = new MP3FileParser();
        AudioParam p = parser.parseAudioData(mp3);
        assertNotNull(p);
        int tag = 10 + ((mp3[6] & 0x7f) << 21 | (mp3[7] & 0x7f) << 14 | (mp3[8] & 0x7f) << 7 | (mp3[9] & 0x7f));
        assertEquals(tag, p.getFileHeaderLength());
        assertEquals(0xff, mp3[p.getFileHeaderLength()] & 0xff);
        assertEquals(22050, p.getSampleRate());
        assertEquals(1, p.getChannelCount());
        assertEquals(32000, p.getBitRate());
        int ms = parser.parsePlayDuration(p, mp3.length);
        assertTrue("duration " + ms, ms >= 2500 && ms <= 2700);

        // a file on disk gives the same result (the clip tools read files)
        File f = File.createTempFile("tone", ".mp3");
        FileOutputStream out = new FileOutputStream(f);
        out.write(mp3);
        out.close();
        AudioParam fp = parser.parseAudioData(f);
        assertEquals(p.getFileHeaderLength(), fp.getFileHeaderLength());
        assertEquals(ms, parser.parsePlayDuration(fp, f.length()));
        f.delete();
    }

    /** lame -V 9: the bitrate changes, so the duration must come from the Xing frame count. */
    @Test
    public void variableBitrateDurationFromFrameCount() throws IOException {
        byte[] mp3 = resource("player/tone_vbr.mp3");
        MP3FileParser parser = new MP3FileParser();
        AudioParam p = parser.parseAudioData(mp3);
        assertEquals(0, p.getFileHeaderLength());
        assertTrue(p.getFrameCount() > 0);
        // MPEG-2 layer III: 576 samples a frame
        assertEquals(p.getFrameCount() * 576L * 1000 / 22050, parser.parsePlayDuration(p, mp3.length));
    }

    @Test
    public void dataWithoutFramesIsRejected() {
        byte[] junk = new byte[4096];
        for (int i = 0; i < junk.length; i++) {
            junk[i] = (byte) (i * 7);
        }
        // a lone sync word whose next frame is missing is not taken as audio
        junk[100] = (byte) 0xff;
        junk[101] = (byte) 0xf3;
        junk[102] = (byte) 0x40;
        junk[103] = (byte) 0xc4;
        assertNull(new MP3FileParser().parseAudioData(junk));
    }
}
