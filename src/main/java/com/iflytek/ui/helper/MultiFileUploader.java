package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.App;
import com.iflytek.utility.ProductClientKey;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads local files one after another through an upload-script request, each file in blocks:
 * the first block goes without a path, the later ones with the path the server answered.
 * The listener hears once for each file, or once on an error.
 */
public class MultiFileUploader implements UploadScriptRequest.OnUploadScriptEventListener {
	public static final int BLOCK_SIZE = 64 * 1024;

	public interface OnMultiFileUploaderEventListener {
		void onUploadError(int err);

		void onUploadComplete(UploadScriptResult result);

		void onUploadV5Complete(UploadScriptResultV5 result);
	}

	private final List<String> mFiles = new ArrayList<String>();
	private UploadScriptRequest mRequest;
	private OnMultiFileUploaderEventListener mListener;
	private Context mContext;
	private int mFileIndex;
	private int mBlkIndex;
	private int mBlkCount;
	private String mPath;
	private volatile boolean mCanceled;

	public void addFile(String path) {
		mFiles.add(path);
	}

	public void setUploadRequest(UploadScriptRequest request) {
		mRequest = request;
	}

	public void setListener(OnMultiFileUploaderEventListener l) {
		mListener = l;
	}

	/**
	 * Starts the upload; the answers come to the listener.
	 */
	public void upload(boolean newUpload, Context context) {
		mContext = context;
		mCanceled = false;
		if (mRequest == null) {
			mRequest = new UploadScriptRequest();
		}
		mRequest.setListener(this);
		// Without newUpload, the upload resumes at the file where it stopped, from that file's
		// first block.
		if (newUpload) {
			mFileIndex = 0;
		}
		startFile();
	}

	public void cancel() {
		mCanceled = true;
		if (mRequest != null) {
			mRequest.cancel();
		}
	}

	private void startFile() {
		// Past the end of the list, or with a missing or empty file, the listener gets error -1
		// and nothing is sent.
		if (mFileIndex >= mFiles.size()) {
			onUploadError(-1);
			return;
		}
		File f = new File(mFiles.get(mFileIndex));
		if (!f.exists() || f.length() <= 0) {
			onUploadError(-1);
			return;
		}
		mBlkIndex = 0;
		// The block count rounds up: 150000 bytes give 3 blocks of 65536, 65536 and 18928 bytes.
		mBlkCount = (int) ((f.length() + BLOCK_SIZE - 1) / BLOCK_SIZE);
		// The first block goes without a path; later blocks carry the path the server answered.
		mPath = null;
		sendBlock();
	}

	private void sendBlock() {
		if (mCanceled) {
			return;
		}
		try {
			// The file is reopened for each block; a read failure is reported as -1.
			RandomAccessFile raf = new RandomAccessFile(mFiles.get(mFileIndex), "r");
			byte[] block;
			try {
				long off = (long) mBlkIndex * BLOCK_SIZE;
				// The last block holds only the bytes that are left.
				block = new byte[(int) Math.min(BLOCK_SIZE, raf.length() - off)];
				raf.seek(off);
				raf.readFully(block);
			} finally {
				raf.close();
			}
			mRequest.setInputStream(new ByteArrayInputStream(block));
			mRequest.setContentType("application/octet-stream");
			App app = App.getInstance();
			mRequest.upload(mContext, app.getBaseUrl(), ProductClientKey.generateTime(), app.getAppid(),
					app.getUid(), mPath, mBlkIndex, mBlkCount);
		} catch (IOException e) {
			onUploadError(-1);
		}
	}

	/**
	 * @return true when the file has more blocks to send
	 */
	private boolean nextBlock(String path) {
		mPath = path;
		mBlkIndex++;
		if (mBlkIndex < mBlkCount) {
			sendBlock();
			return true;
		}
		return false;
	}

	private void nextFile() {
		mFileIndex++;
		// After the last file, nothing more is sent.
		if (mFileIndex < mFiles.size() && !mCanceled) {
			startFile();
		}
	}

	@Override
	public void onUploadResult(UploadScriptResult result) {
		// Answers that arrive after cancel are dropped.
		if (mCanceled) {
			return;
		}
		// On success with more blocks left, the next block is sent and the listener hears nothing
		// yet.
		if (result.requestSuccess() && nextBlock(result.getPath())) {
			return;
		}
		// Reached after the last block or after a failed block; the result tells which.
		if (mListener != null) {
			mListener.onUploadComplete(result);
		}
		// A failed block stops the whole upload. upload(false, ...) restarts that file from its
		// first block.
		if (result.requestSuccess()) {
			nextFile();
		}
	}

	@Override
	public void onUploadAudioResultV5(UploadScriptResultV5 result) {
		if (mCanceled) {
			return;
		}
		if (result.requestSuccess() && nextBlock(result.mServerAudioUrl)) {
			return;
		}
		if (mListener != null) {
			mListener.onUploadV5Complete(result);
		}
		if (result.requestSuccess()) {
			nextFile();
		}
	}

	@Override
	public void onUploadError(int errorNo) {
		// Nothing is reported after cancel.
		if (!mCanceled && mListener != null) {
			mListener.onUploadError(errorNo);
		}
	}
}
