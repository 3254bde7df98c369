/*
 * Copies a recorded file into the ring base directory under a name that does not overwrite
 * existing content. The constructor creates the directory and builds the first candidate path. run
 * then steps through numbered names until one is free, copies the file with a single channel
 * transfer, and reports completion or an error code.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.utility.FileHelper;
import com.iflytek.utility.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CopyRecordaacRunnable extends AudioRunnable {
	private String mFileName;
	private String mSufix;

	public CopyRecordaacRunnable(final String inPath, final String filename,
			final String sufix, final OnAudioRunListener lis) {
		super(inPath, null, lis);
		this.mFileName = filename;
		this.mSufix = sufix;
		String basePath = FolderMgr.getInstance().getRingringBaseDir();
		FolderMgr.ensureDirExist(basePath);
		// The first candidate is base directory + filename + suffix; for example, "song" and
		// ".aac" give "song.aac".
		this.mOutPath = basePath + filename + sufix;
		mType = AudioRunnable.COPY;
	}

	@Override
	public void run() {
		if (StringUtil.isEmptyOrWhiteBlack(mInPath)
				|| StringUtil.isEmptyOrWhiteBlack(mOutPath)) {
			notifyError(AudioRunnable.NORMAL_ERR);
			return;
		}
		File targetFile = new File(mOutPath);
		int targetNum = 1;
		// An empty existing file is reused and overwritten. A directory or a non-empty file moves
		// the name on to "song_1.aac", then "song_2.aac", and so on.
		while (targetFile.isDirectory()
				|| (targetFile.exists() && targetFile.length() > 0)) {
			mOutPath = FolderMgr.getInstance().getRingringBaseDir()
					+ mFileName + "_" + targetNum + mSufix;
			targetFile = new File(mOutPath);
			targetNum++;
		}
		File sourcefile = new File(mInPath);
		fileChannelCopy(sourcefile, targetFile);
	}

	private void fileChannelCopy(File s, File t) {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			fi = new FileInputStream(s);
			fo = new FileOutputStream(t);
			in = fi.getChannel();// 得到对应的文件通道
			out = fo.getChannel();// 得到对应的文件通道
			in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
			notifyComplete();
		} catch (IOException e) {
			if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
				notifyError(AudioRunnable.SD_NO_SPACE);
			} else {
				notifyError(AudioRunnable.NORMAL_ERR);
			}
			e.printStackTrace();
		} finally {
			FileHelper.closeInputStreamSilent(fi);
			FileHelper.closeOutputStreamSilent(fo);
			FileHelper.closeFileChannelSilent(in);
			FileHelper.closeFileChannelSilent(out);
		}
	}
}
