package com.iflytek.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the files of one directory under a byte limit. A file written into the directory is
 * handed in by its key, the path relative to the directory; every few puts the directory is
 * trimmed, least recently put files first, until the total fits the limit again.
 */
public class FileDiskCache {

	private final File mDir;

	/**
	 * With no limit set, trim never deletes anything.
	 */
	private long mCacheMaxSize = Long.MAX_VALUE;

	private int mAutoTrimFrequency = 0;

	private int mPutCount = 0;

	public FileDiskCache(File dir) {
		mDir = dir;
	}

	public synchronized void setCacheMaxSize(long maxSize) {
		mCacheMaxSize = maxSize;
	}

	/**
	 * Trim after every n-th put; 0 or less never trims on its own.
	 */
	public synchronized void setAutoTrimFrequency(int n) {
		mAutoTrimFrequency = n;
	}

	/**
	 * Marks the file of the key as just used. Returns false when there is no such file.
	 */
	public synchronized boolean put(String key) {
		File file = getFile(key);
		if (file == null || !file.isFile()) {
			return false;
		}
		// The modification time is the use order that trim sorts by.
		file.setLastModified(System.currentTimeMillis());
		mPutCount++;
		// The counter is reset only when a trim runs.
		if (mAutoTrimFrequency > 0 && mPutCount >= mAutoTrimFrequency) {
			mPutCount = 0;
			// The file just put is passed in so that it survives, even when it is the oldest.
			trim(file);
		}
		return true;
	}

	/**
	 * The file of a key: the key is taken relative to the directory, unless it is already a path
	 * inside it.
	 */
	public File getFile(String key) {
		if (key == null || mDir == null) {
			return null;
		}
		String dir = mDir.getAbsolutePath();
		// A key that is already a path inside the directory is used as it stands, so a path from
		// getFile can be fed back in.
		if (key.startsWith(dir + File.separator)) {
			return new File(key);
		}
		return new File(mDir, key);
	}

	public synchronized boolean contains(String key) {
		File file = getFile(key);
		return file != null && file.isFile();
	}

	/**
	 * Deletes the file of the key.
	 */
	public synchronized void clear(String key) {
		File file = getFile(key);
		if (file != null && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Deletes every file in the directory.
	 */
	public synchronized void clear() {
		for (File f : listFiles()) {
			f.delete();
		}
	}

	/**
	 * Total bytes of the files in the directory.
	 */
	public synchronized long getCacheSize() {
		long size = 0;
		for (File f : listFiles()) {
			size += f.length();
		}
		return size;
	}

	/**
	 * Deletes the oldest files until the total is within the limit; the file just put stays.
	 */
	public synchronized void trim() {
		trim(null);
	}

	private void trim(File keep) {
		List<File> files = listFiles();
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		if (size <= mCacheMaxSize) {
			return;
		}
		// Times are read once before sorting, so a file touched or deleted during the sort cannot
		// change its order and break the comparator.
		final java.util.Map<File, Long> times = new java.util.HashMap<File, Long>();
		for (File f : files) {
			times.put(f, f.lastModified());
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long ta = times.get(a);
				long tb = times.get(b);
				// Compares the longs directly; subtracting them and casting to int could overflow
				// and flip the sign.
				return ta < tb ? -1 : (ta == tb ? 0 : 1);
			}
		});
		// Oldest first. A file that fails to delete keeps its size counted, so the loop moves on
		// to newer files.
		for (File f : files) {
			if (size <= mCacheMaxSize) {
				break;
			}
			// Because the kept file is skipped, the total can stay above the limit when that file
			// alone exceeds it.
			if (keep != null && f.getAbsolutePath().equals(keep.getAbsolutePath())) {
				continue;
			}
			long len = f.length();
			if (f.delete()) {
				size -= len;
			}
		}
	}

	private List<File> listFiles() {
		List<File> out = new ArrayList<File>();
		if (mDir != null) {
			collect(mDir, out);
		}
		return out;
	}

	private static void collect(File dir, List<File> out) {
		// null for an unreadable or missing directory, which then counts as empty.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : Arrays.asList(files)) {
			// Subdirectories are walked, but only their files are listed, so clear and trim never
			// delete directories.
			if (f.isDirectory()) {
				collect(f, out);
			} else {
				out.add(f);
			}
		}
	}
}
