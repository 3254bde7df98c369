package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.iflytek.ui.helper.SystemMsgDataHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedHelpersTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @Test
    public void perUserMessageCountsAreKeptApartByMd5Keys() {
        Context ctx = RuntimeEnvironment.getApplication();
        SystemMsgDataHelper.saveSysNewMsgNum(ctx, "13800000001", 3);
        SystemMsgDataHelper.saveSysNewMsgNum(ctx, "13800000002", 7);
        assertEquals(3, SystemMsgDataHelper.readSysNewMsgNum(ctx, "13800000001"));
        assertEquals(7, SystemMsgDataHelper.readSysNewMsgNum(ctx, "13800000002"));
        // The server checks the stat token against the standard digest (lower-case hex).
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Helper.md5Encode("abc"));
        assertEquals("c4ca4238a0b923820dcc509a6f75849b", MD5Helper.md5Encode("1"));
    }

    @Test
    public void urlEncodingKeepsTheAddressAndEncodesTheRest() {
        String url = "http://a.com/铃声 1.mp3?x=1&y=%41";
        assertEquals("http://a.com/%E9%93%83%E5%A3%B0%201.mp3?x=1&y=%41", UrlEncode.encodeUTF8(url));
        assertEquals("http://a.com/%C1%E5%C9%F9%201.mp3?x=1&y=%41", UrlEncode.encodeGBK(url));
        assertEquals("http://a.com/a.mp3", UrlEncode.encodeUTF8("http://a.com/a.mp3"));
    }

    @Test
    public void urlChecksAndFileNames() {
        assertEquals("123.mp3", UrlHelper.getFileNameFromUrl("http://a.com/r/123.mp3?x=1#t"));
        assertEquals("", UrlHelper.getFileNameFromUrl(null));
        assertTrue(UrlHelper.isUrlValid("http://a.com/x.png"));
        assertFalse(UrlHelper.isUrlValid("a.com/x.png"));
        assertFalse(UrlHelper.isUrlValid("http://"));
        assertFalse(UrlHelper.isUrlValid(null));
        assertFalse(UrlHelper.isHttpUrlValid("ftp://a.com/x.png"));
        assertTrue(UrlHelper.isApkUrlValid("https://a.com/d/App.APK?c=1"));
        assertFalse(UrlHelper.isApkUrlValid("https://a.com/d/app.html?f=x.apk"));
    }

    @Test
    public void diskCacheDropsOldestFilesOverTheLimit() throws IOException {
        File dir = mTmp.newFolder("audio_cache");
        FileDiskCache cache = new FileDiskCache(dir);
        cache.setCacheMaxSize(250);
        cache.setAutoTrimFrequency(1);
        long t = System.currentTimeMillis() - 100000;
        File a = write(dir, "a.mp3", 100, t);
        File b = write(dir, "b.mp3", 100, t + 1000);
        File c = write(dir, "c.mp3", 100, t + 2000);
        // b was played again just now, so a is the least recently used.
        assertTrue(cache.put("/b.mp3"));
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertTrue(c.exists());
        assertFalse(cache.put("/missing.mp3"));

        // A key may also be given as the full path inside the folder.
        cache.clear(c.getAbsolutePath());
        assertFalse(c.exists());
        cache.clear();
        assertEquals(0, cache.getCacheSize());
    }

    private static File write(File dir, String name, int size, long time) throws IOException {
        File f = new File(dir, name);
        FileOutputStream os = new FileOutputStream(f);
        os.write(new byte[size]);
        os.close();
        assertTrue(f.setLastModified(time));
        return f;
    }

    @Test
    public void fileTitlesComeFromTheFileName() {
        assertEquals("ring", FileNameUtil.parseFileName("/sdcard/kuyin/ring.mp3"));
        // a dot in a folder's name is not the file's extension
        assertEquals("rec01", FileNameUtil.parseFileName("/sdcard/my.rings/rec01"));
        assertEquals(".cfg", FileNameUtil.parseFileName("/sdcard/kuyin/.cfg"));
    }
}
