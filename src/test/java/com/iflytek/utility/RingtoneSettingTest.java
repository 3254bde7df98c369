package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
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

    /**
     * The contacts provider is registered under ContactsContract.AUTHORITY, so the code under test
     * reaches it through the resolver on contact URIs.
     */
    private Application app;
    private InMemoryProvider contacts;
    private File ring;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        contacts = Robolectric.buildContentProvider(InMemoryProvider.class)
                .create(ContactsContract.AUTHORITY).get();
        // A four-byte file is enough, because these tests check paths and media store rows and
        // never play the audio.
        ring = new File(Environment.getExternalStorageDirectory(), "ring/ring.mp3");
        // The ring folder must exist first, or Files.write fails with NoSuchFileException.
        ring.getParentFile().mkdirs();
        Files.write(ring.toPath(), new byte[] {1, 2, 3, 4});
    }

    @Test
    public void setsPhoneSmsAndAlarmRing() {
        // All three setters get the same file and name, so the single media store row checked
        // below has to serve all three.
        assertTrue(RingtoneManagerEnhanced.setRingtone(app, ring.getAbsolutePath(), "夏天"));
        assertTrue(RingtoneManagerEnhanced.setSmsAudio(app, ring.getAbsolutePath(), "夏天"));
        assertTrue(RingtoneManagerEnhanced.setAlarm(app, ring.getAbsolutePath(), "夏天"));

        RingtoneManagerStanderd m = new RingtoneManagerStanderd();
        for (RingInfo info : new RingInfo[] {m.getCurrentRingtone(app), m.getCurrentNotifcation(app),
                m.getCurrentAlarm(app)}) {
            assertEquals("夏天", info.mName);
            // the media store names its copy in its ringtone folder on the SD card
            assertEquals(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_RINGTONES),
                    new File(info.mPath).getParentFile());
        }
        // the file is registered once in the media store
        Cursor rows = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void setsRingOfOneContact() {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Contacts.DISPLAY_NAME, "张三");
        // Only one contact row exists, and setSpecifyRing takes its id as the string "7".
        ContentValues row = contacts.put(ContactsContract.Contacts.CONTENT_URI, 7, v);

        assertTrue(RingtoneManagerEnhanced.setSpecifyRing(app, ring.getAbsolutePath(), "夏天", "7"));

        // the contact's ring is the ring file's row in the media store
        Cursor media = app.getContentResolver().query(Uri.parse(row.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE)),
                new String[] {MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
        assertTrue(media.moveToFirst());
        // The media store row keeps the file's own name, not the name "夏天" given to the setter.
        assertEquals("ring.mp3", media.getString(0));
        media.close();
        // No contact has id "8", so the setter must report failure.
        assertFalse(RingtoneManagerEnhanced.setSpecifyRing(app, ring.getAbsolutePath(), "夏天", "8"));
    }
}
