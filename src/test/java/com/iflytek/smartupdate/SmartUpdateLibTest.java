package com.iflytek.smartupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartUpdateLibTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] bz(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(bos);
        out.write(data);
        out.close();
        return bos.toByteArray();
    }

    /**
     * Sign and magnitude, little-endian, in 8 bytes. For example, -5 gives 05 00 00 00 00 00 00
     * 80.
     */
    private static void offtout(long x, byte[] buf, int off) {
        long y = x < 0 ? -x : x;
        for (int i = 0; i < 8; i++) {
            buf[off + i] = (byte) (y & 0xff);
            y >>= 8;
        }
        if (x < 0) {
            buf[off + 7] |= 0x80;
        }
    }

    /** A BSDIFF40 patch: diff over the common length, the rest of the new file as extra. */
    private static byte[] makePatch(byte[] oldData, byte[] newData) throws IOException {
        // One control triple covers the whole file: add over the common length, copy the rest as
        // extra, seek 0. For the test's strings that is 40 bytes added and 17 extra, for 57 in
        // all.
        int add = Math.min(oldData.length, newData.length);
        byte[] ctrl = new byte[24];
        offtout(add, ctrl, 0);
        offtout(newData.length - add, ctrl, 8);
        offtout(0, ctrl, 16);
        byte[] diff = new byte[add];
        for (int i = 0; i < add; i++) {
            // Byte differences modulo 256; applying the patch adds them back onto the old bytes.
            diff[i] = (byte) (newData[i] - oldData[i]);
        }
        byte[] extra = new byte[newData.length - add];
        System.arraycopy(newData, add, extra, 0, extra.length);
        byte[] bzCtrl = bz(ctrl);
        byte[] bzDiff = bz(diff);
        byte[] bzExtra = bz(extra);
        // Magic, compressed control length, compressed diff length, new size. The extra block runs
        // to the end of the patch, so its length is not stored.
        byte[] header = new byte[32];
        System.arraycopy("BSDIFF40".getBytes("US-ASCII"), 0, header, 0, 8);
        offtout(bzCtrl.length, header, 8);
        offtout(bzDiff.length, header, 16);
        offtout(newData.length, header, 24);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(header);
        bos.write(bzCtrl);
        bos.write(bzDiff);
        bos.write(bzExtra);
        return bos.toByteArray();
    }

    @Test
    public void patchTurnsOldPackageIntoNewOne() throws Exception {
        byte[] oldData = "old package: version 1.0 of the ring app".getBytes("UTF-8");
        byte[] newData = "new package: version 2.0 of the ring app, with more rings".getBytes("UTF-8");
        File oldFile = tmp.newFile("old.apk");
        File patchFile = tmp.newFile("update.patch");
        // Not created here; applypatch writes it.
        File newFile = new File(tmp.getRoot(), "new.apk");
        Files.write(oldFile.toPath(), oldData);
        Files.write(patchFile.toPath(), makePatch(oldData, newData));

        int ret = SmartUpdateLib.applypatch(oldFile.getAbsolutePath(), patchFile.getAbsolutePath(),
                newFile.getAbsolutePath());

        // 0 means the patch applied.
        assertEquals(0, ret);
        assertArrayEquals(newData, Files.readAllBytes(newFile.toPath()));
    }
}
