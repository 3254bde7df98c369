/*
 * Stand-in for org.afinal.simplecache.ACache (the afinal "ASimpleCache" file cache, not served by
 * any registry). Written from its callers in com.iflytek.cache: a file-backed key/value store of
 * Serializable objects, one file per key in a folder under the app's cache dir, each entry with
 * an optional lifetime in seconds.
 */
package org.afinal.simplecache;

import android.content.Context;

import com.iflytek.utility.MD5Helper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ACache {

	/** An entry put with this save time (or any time of 0 or less) never expires. */
	public static final int TIME_FOREVER = -1;

	private static final Map<String, ACache> sInstances = new HashMap<String, ACache>();

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	/**
	 * The cache kept in the folder cacheName under the app's cache dir; one instance per folder.
	 */
	public static ACache get(Context ctx, String cacheName) {
		return get(new File(ctx.getCacheDir(), cacheName));
	}

	public static ACache get(File dir) {
		synchronized (sInstances) {
			String path = dir.getAbsolutePath();
			ACache cache = sInstances.get(path);
			if (cache == null) {
				cache = new ACache(dir);
				sInstances.put(path, cache);
			}
			return cache;
		}
	}

	public void put(String key, Serializable value) {
		put(key, value, TIME_FOREVER);
	}

	/**
	 * Stores the value under the key, replacing what was there; it is gone saveTime seconds from
	 * now when saveTime is above 0. A null value removes the key.
	 */
	public synchronized void put(String key, Serializable value, int saveTime) {
		if (key == null) {
			return;
		}
		if (value == null) {
			remove(key);
			return;
		}
		long expiry = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : -1L;
		mDir.mkdirs();
		File file = fileOf(key);
		File tmp = new File(mDir, file.getName() + ".tmp");
		DataOutputStream out = null;
		boolean ok = false;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
			out.writeLong(expiry);
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(value);
			oos.flush();
			ok = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ok = false;
				}
			}
		}
		if (ok) {
			file.delete();
			ok = tmp.renameTo(file);
		}
		if (!ok) {
			tmp.delete();
		}
	}

	/**
	 * The value of the key, or null when it is absent, expired (the entry is then removed) or
	 * can't be read.
	 */
	public synchronized Object getAsObject(String key) {
		if (key == null) {
			return null;
		}
		File file = fileOf(key);
		if (!file.isFile()) {
			return null;
		}
		DataInputStream in = null;
		boolean expired = false;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			long expiry = in.readLong();
			if (expiry > 0 && System.currentTimeMillis() > expiry) {
				expired = true;
				return null;
			}
			ObjectInputStream ois = new ObjectInputStream(in);
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (expired) {
				file.delete();
			}
		}
	}

	public synchronized boolean remove(String key) {
		return key != null && fileOf(key).delete();
	}

	/**
	 * Removes every entry.
	 */
	public synchronized void clear() {
		File[] files = mDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private File fileOf(String key) {
		return new File(mDir, MD5Helper.md5Encode(key));
	}
}
