/*
 * Copies one file to a given path with a channel transfer, overwriting any existing file there,
 * and reports the result through the listener. Blank paths give NORMAL_ERR without opening either
 * file.
 */
package com.iflytek.ui.create.runnable;

import com.iflytek.utility.FileHelper;
import com.iflytek.utility.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class CopyRunnable extends AudioRunnable {

	public CopyRunnable(String inPath, String outPath,
			OnAudioRunListener lis) {
		super(inPath, outPath, lis);
		mType = AudioRunnable.COPY;
	}

	@Override
	public void run() {
		if (StringUtil.isEmptyOrWhiteBlack(mInPath)
				|| StringUtil.isEmptyOrWhiteBlack(mOutPath)) {
			notifyError(AudioRunnable.NORMAL_ERR);
			return;
		}
		File sourcefile = new File(mInPath);
		File targetFile = new File(mOutPath);
		fileChannelCopy(sourcefile, targetFile);
	}

	/**
	 * Streams and channels are closed in finally whether the copy succeeds or fails. Out-of-space
	 * is recognised only by the exception message and is reported as SD_NO_SPACE.
	 */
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
