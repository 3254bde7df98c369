package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Setting a downloaded ring as phone, SMS and alarm ring, and as one contact's ring. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RingtoneSettingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private InMemoryProvider media;
    private InMemoryProvider contacts;
    private File ring;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        media = Robolectric.buildContentProvider(InMemoryProvider.class).create("media").get();
        contacts = Robolectric.buildContentProvider(InMemoryProvider.class)
                .create(ContactsContract.AUTHORITY).get();
        ring = tmp.newFile("ring.mp3");
        Files.write(ring.toPath(), new byte[] {1, 2, 3, 4});
    }

    @Test
    public void setsPhoneSmsAndAlarmRing() {
        assertTrue(RingtoneManagerEnhanced.setRingtone(app, ring.getAbsolutePath(), "夏天"));
        assertTrue(RingtoneManagerEnhanced.setSmsAudio(app, ring.getAbsolutePath(), "夏天"));
        assertTrue(RingtoneManagerEnhanced.setAlarm(app, ring.getAbsolutePath(), "夏天"));

        RingtoneManagerStanderd m = new RingtoneManagerStanderd();
        for (RingInfo info : new RingInfo[] {m.getCurrentRingtone(app), m.getCurrentNotifcation(app),
                m.getCurrentAlarm(app)}) {
            assertEquals("夏天", info.mName);
            assertEquals(ring.getAbsolutePath(), info.mPath);
        }
        // the file is registered once in the media store
        assertEquals(1, media.tables.get("external/audio/media").size());
    }

    @Test
    public void setsRingOfOneContact() {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Contacts.DISPLAY_NAME, "张三");
        ContentValues row = contacts.put(ContactsContract.Contacts.CONTENT_URI, 7, v);

        assertTrue(RingtoneManagerEnhanced.setSpecifyRing(app, ring.getAbsolutePath(), "夏天", "7"));

        String uri = row.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE);
        ContentValues mediaRow = media.tables.get("external/audio/media").values().iterator().next();
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + mediaRow.getAsLong("_id"), uri);
        assertFalse(RingtoneManagerEnhanced.setSpecifyRing(app, ring.getAbsolutePath(), "夏天", "8"));
    }
}
