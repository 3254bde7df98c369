/*
 * Concatenates a list of audio files byte for byte, in array order, into one output file and
 * reports the result through the inherited listener callbacks. The inputs are checked first. Any
 * IO failure removes the partial output and is reported as either a no-space error or a normal
 * error.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.utility.FileHelper;
import com.iflytek.voicemodel.IOUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MergeRunnable extends AudioRunnable {


    private String[] mFiles;

    public MergeRunnable(String[] files, String outPath, OnAudioRunListener listener) {
        super(null, outPath, listener);
        mType = AudioRunnable.MERGE;
        this.mFiles = files;
    }

    @Override
    public void run() {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // An empty array passes this check and produces an empty output file. A null array
            // throws inside the check and lands in the generic catch.
            if (!checkFilesValid(mFiles)) {
                notifyError(AudioRunnable.NORMAL_ERR);
                return;
            }
            fos = new FileOutputStream(mOutPath);
            final int length = mFiles.length;
            byte[] buff = new byte[4096];
            for (int i = 0; !mCancel && i < length; i++) {
                int readCnt;
                // The previous file's stream is closed before the next one is opened; the finally
                // block closes the last one.
                FileHelper.closeInputStreamSilent(fis);
                fis = new FileInputStream(mFiles[i]);
                readCnt = fis.read(buff);
                while (readCnt > 0 && !mCancel) {
                    fos.write(buff, 0, readCnt);
                    readCnt = fis.read(buff);
                }
            }
            notifyComplete();
        } catch (IOException e) {
            IOUtility.deleteFileIFExist(mOutPath);
            // Running out of storage is told apart only by matching the exception message text.
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
                notifyError(AudioRunnable.SD_NO_SPACE);
            } else {
                notifyError(AudioRunnable.NORMAL_ERR);
            }
            e.printStackTrace();
        } catch (Exception e) {
            IOUtility.deleteFileIFExist(mOutPath);
            notifyError(AudioRunnable.NORMAL_ERR);
        } finally {
            FileHelper.closeInputStreamSilent(fis);
            FileHelper.closeOutputStreamSilent(fos);
        }
    }

    /**
     * Rejects the batch on the first null path or on a path that does not exist on disk.
     */
    private boolean checkFilesValid(String[] files) {
        for (String file : files) {
            if (file == null) {
                return false;
            }
            File t = new File(file);
            if (!t.exists()) {
                return false;
            }
        }
        return true;
    }
}
