/*
 * Loads images from density-named folders under the assets directory and keeps them in a
 * size-limited memory cache, behind one process-wide instance that only the nested builder can
 * create. At construction the six folder paths are derived from the base path, each folder's file
 * names are listed once into mBitmapFileList, and the folder matching the screen density becomes
 * the preferred one. getBitmap checks the cache, then resolves the name to the preferred folder or
 * else to the first other folder holding it, from highest to lowest density. It then decodes the
 * file scaled from that folder's density to the screen's and caches it. getInstance throws until
 * build has run, and a second builder or build throws as well.
 */
package com.iflytek.utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.iflytek.cache.BaseMemCache;
import com.iflytek.cache.BitmapLruMemCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * assets里面的图片管理器
 * 使用该类时请使用如下方式构造：
 * new AssetsBitmapManagerBuilder().setBasePath("").setMemSize(1024).build(this);
 * @see AssetsBitmapManagerBuilder
 *
 */
public class AssetsBitmapManager {
    /** 将被加载的基础路径 */
    public static final String BASE_PATH = "drawable/";
    /** 默认内存大小*/
    public static final int DEFAULT_MEMCACHE_SIZE = 1024 * 4;

    /**
     * Both are taken from the application context rather than the passed one, so the static
     * instance holds the application and not the caller's activity.
     */
    private AssetManager mAsset;
    private Resources mRes;
    private String mBasePath = BASE_PATH;

    /**
     * Guards the second cache check, the decode and the put in getBitmap, and also remove, so two
     * threads that both miss the cache do not decode the same name twice.
     */
    private Object mLock = new Object();
    /**
     * Maps each folder path to the file names listed in it at construction; findFile only consults
     * this map, so assets added later are never found.
     */
    private HashMap<String, Set<String>> mBitmapFileList = new HashMap<String, Set<String>>();
    private BaseMemCache<String, Bitmap> mMemCache;

    /**
     * Assigned by the constructor itself, which is why constructing a second manager throws.
     */
    private static AssetsBitmapManager mInstance;

    /**
     * Full folder paths (base path plus folder name) filled from the overridable ldpi() to dpi()
     * methods; files in DPI, the plain "drawable/" folder, are treated as having getDefaultDPI()
     * density.
     */
    protected final String LDPI;
    protected final String MDPI;
    protected final String DPI;
    protected final String HDPI;
    protected final String XHDPI;
    protected final String XXHDPI;

    /**
     * Folder that findFile tries first; null when the screen density has no matching folder, which
     * sends every lookup straight to findFileImp.
     */
    private String mDefaultFileDir = null;
    private int mScreenDPI;

    private AssetsBitmapManager(Context context, String basePath, int memSize) {
        if (mInstance != null) {
            throw new IllegalStateException("不能存在两个Manager");
        }
        mInstance = this;
        mAsset = context.getApplicationContext().getAssets();
        mRes = context.getApplicationContext().getResources();
        // Null falls back to "drawable/", a blank string puts the folders at the assets root, and
        // anything else gets a trailing slash, so "images" yields paths like
        // "images/drawable-hdpi/".
        if (basePath == null) {
            mBasePath = BASE_PATH;
        } else if ("".equals(basePath.trim())) {
            mBasePath = "";
        } else {
            mBasePath = basePath;
            if (!mBasePath.endsWith("/")) {
                mBasePath += "/";
            }
        }

        // The folder paths must exist before initFiles, which keys mBitmapFileList by these exact
        // String objects; findFileImp later compares them by reference.
        LDPI = ldpi();
        MDPI = mdpi();
        DPI = dpi();
        HDPI = hdpi();
        XHDPI = xhdpi();
        XXHDPI = xxhdpi();

        initFiles();
        initMemCache(memSize);
        // The density is read before getFileDirFromDPI needs it; for example 320 selects XHDPI as
        // the preferred folder.
        mScreenDPI = mRes.getDisplayMetrics().densityDpi;
        mDefaultFileDir = getFileDirFromDPI(mScreenDPI);
    }

    /**
     * Never creates an instance, because only build() does, so calling this before build() throws
     * IllegalStateException.
     */
    public final static AssetsBitmapManager getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException("请先使用Builder创建");
        }
        return mInstance;
    }

    public AssetManager getAssetManager() {
        return mAsset;
    }

    public Resources getResources() {
        return mRes;
    }

    /**
     * Lists each of the six folders once; an absent folder gives an empty set, so findFileFromDir
     * always gets a set for these keys.
     */
    private void initFiles() {
        mBitmapFileList.put(LDPI, listFile(LDPI));
        mBitmapFileList.put(MDPI, listFile(MDPI));
        mBitmapFileList.put(DPI, listFile(DPI));
        mBitmapFileList.put(HDPI, listFile(HDPI));
        mBitmapFileList.put(XHDPI, listFile(XHDPI));
        mBitmapFileList.put(XXHDPI, listFile(XXHDPI));
    }

    private Set<String> listFile(String dir) {
        Set<String> fileSet = new HashSet<String>();
        try {
            String[] files = mAsset.list(dir);
            if (files != null && files.length > 0) {
                for (String file : files) {
                    fileSet.add(file);
                }
            }
        } catch (IOException e) {
            // 访问Assets目录失败时返回已收集的文件
            e.printStackTrace();
        }
        return fileSet;
    }

    protected void initMemCache(int size) {
        mMemCache = new BitmapLruMemCache<String, Bitmap>(size);
    }

    /**
     * 设置自定义内存缓存
     *
     * @param cache
     * @throws NullPointerException
     */
    public void setMemCache(BaseMemCache<String, Bitmap> cache) {
        // Bitmaps held by the old cache are no longer reachable through the manager, so later
        // getBitmap calls decode them again into the new cache.
        if (cache == null) {
            throw new NullPointerException("null == cache");
        }
        mMemCache = cache;
    }

    /**
     * 如果不能加载，返回null
     *
     * @param fileName
     *            名称，需要包含后缀
     * @return
     */
    public Drawable getBitmapDrawable(String fileName) {
        // Builds a new BitmapDrawable around the cached Bitmap on each call, using mRes so that it
        // draws at screen density. A load failure becomes null, but a null fileName still throws
        // NullPointerException from getBitmap.
        Bitmap bmp = null;
        try {
            bmp = getBitmap(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 将Drawable缓存起来有造成内存泄露的隐患
        return bmp != null ? new BitmapDrawable(mRes, bmp) : null;
    }

    /**
     * 尝试获取Bitmap，如果不存在则加载，然后返回
     *
     * @param fileName
     *            文件名，需要包含后缀
     * @return
     * @throws IOException
     */
    public Bitmap getBitmap(String fileName) throws IOException {
        if (fileName == null) {
            throw new NullPointerException("null == fileName");
        }
        Bitmap bmp = mMemCache.get(fileName);
        if (bmp == null) {
            // The lookup only reads mBitmapFileList, so it runs outside the lock; with the base
            // getDefaultDPI, dpi stays 0 only when no path was found.
            String fullPath = findFile(fileName);
            int dpi = fullPath == null ? 0 : getDpiFromDir(fullPath);
            synchronized (mLock) {
                // 由于脱离了多线程情况下加载图片时检测图片在可以加载的文件列表里的前提，
                // 所以需要再次试图从缓存里加载一次
                bmp = mMemCache.get(fileName);
                if (bmp == null) {
                    if (fullPath == null || dpi == 0) {
                        // A missing file surfaces as IOException, which getBitmapDrawable turns
                        // into null.
                        throw new IOException("null == fullPath || dpi == 0");
                    }
                    bmp = loadBitmap(fullPath, dpi);
                    // A null decode result is not cached, so a file that cannot be decoded is read
                    // again on every call.
                    if (bmp != null) {
                        mMemCache.put(fileName, bmp);
                    }
                }
            }
        }
        return bmp;
    }

    /**
     * Maps the folder prefix of a found path back to its density, so
     * "drawable/drawable-mdpi/a.png" gives 160. Files in the plain DPI folder match no prefix and
     * take getDefaultDPI(), which is 240 by default. The order of the tests does not matter,
     * because no folder path is a prefix of another.
     */
    private int getDpiFromDir(String fullPath) {
        int targetDPI = 0;
        if (fullPath.startsWith(LDPI)) {
            targetDPI = DisplayMetrics.DENSITY_LOW;
        } else if (fullPath.startsWith(MDPI)) {
            targetDPI = DisplayMetrics.DENSITY_MEDIUM;
        } else if (fullPath.startsWith(HDPI)) {
            targetDPI = DisplayMetrics.DENSITY_HIGH;
        } else if (fullPath.startsWith(XHDPI)) {
            targetDPI = DisplayMetrics.DENSITY_XHIGH;
        } else if (fullPath.startsWith(XXHDPI)) {
            targetDPI = DisplayMetrics.DENSITY_XXHIGH;
        } else {
            targetDPI = getDefaultDPI();
        }
        return targetDPI;
    }

    /**
     * Decoding scales from inDensity to inTargetDensity; for example an image from
     * drawable-mdpi gets density 160, while the target density is the current device's.
     */
    protected Bitmap loadBitmap(String fullPath, int targetDPI) throws IOException {
        InputStream is = null;
        try {
            is = mAsset.open(fullPath);
            // For example, a 100x100 image from the mdpi folder on a 320 dpi screen decodes to
            // 200x200; decodeStream returns null for data it cannot decode.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScreenDensity = mScreenDPI;
            opts.inDensity = targetDPI;
            opts.inTargetDensity = mScreenDPI;
            return BitmapFactory.decodeStream(is, null, opts);
        } finally {
            // The stream is closed in finally, so it is released even when opening succeeds and
            // decoding throws.
            if (is != null) {
                FileHelper.closeInputStreamSilent(is);
            }
        }
    }

    /**
     * This is the density given to files in the plain "drawable/" folder, and it decides whether
     * getFileDirFromDPI's default branch picks DPI.
     */
    protected int getDefaultDPI() {
        return DisplayMetrics.DENSITY_HIGH;
    }

    /**
     * 查找文件，如果不存在则返回NULL
     *
     * @param fileName
     * @return
     */
    protected final String findFile(String fileName) {
        String fullPath = null;
        // The containsKey guard skips the preferred folder when mDefaultFileDir is null.
        if (mDefaultFileDir != null && mBitmapFileList.containsKey(mDefaultFileDir)) {
            fullPath = findFileFromDir(mDefaultFileDir, fileName);
        }
        if (fullPath == null) {
            // mBitmapFileList只是一个缓存目录，提供快速查找，不能修改
            // 如果需要则需要从父类继承，并覆盖mBitmapFileList
            int hash = mBitmapFileList.hashCode();
            fullPath = findFileImp(fileName, mBitmapFileList);
            if (hash != mBitmapFileList.hashCode()) {
                throw new IllegalStateException("please do not modify the fileHash");
            }
        }
        return fullPath;
    }

    /**
     * Falls back in the order XXHDPI, XHDPI, HDPI, plain DPI, MDPI, LDPI, skipping the preferred
     * folder that findFile already tried. The != tests compare references, which holds because
     * mDefaultFileDir is only ever one of these field objects or null; when it is null nothing is
     * skipped. For example, on a 240 dpi screen a name present only in the mdpi and ldpi folders
     * resolves to the mdpi path.
     */
    protected String findFileImp(String fileName, HashMap<String, Set<String>> fileHash) {
        String filePath = null;
        if (mDefaultFileDir != XXHDPI) {
            filePath = findFileFromDir(XXHDPI, fileName);
            if (filePath != null) {
                return filePath;
            }
        }
        if (XHDPI != mDefaultFileDir) {
            filePath = findFileFromDir(XHDPI, fileName);
            if (filePath != null) {
                return filePath;
            }
        }
        if (HDPI != mDefaultFileDir) {
            filePath = findFileFromDir(HDPI, fileName);
            if (filePath != null) {
                return filePath;
            }
        }
        if (DPI != mDefaultFileDir) {
            filePath = findFileFromDir(DPI, fileName);
            if (filePath != null) {
                return filePath;
            }
        }
        if (MDPI != mDefaultFileDir) {
            filePath = findFileFromDir(MDPI, fileName);
            if (filePath != null) {
                return filePath;
            }
        }
        if (LDPI != mDefaultFileDir) {
            filePath = findFileFromDir(LDPI, fileName);
            if (filePath != null) {
                return filePath;
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive against the listed names, and a hit returns the folder
     * path with the name appended, such as "drawable/drawable-hdpi/bg.png".
     */
    protected final String findFileFromDir(String dir, String fileName) {
        Set<String> fileSet = mBitmapFileList.get(dir);
        if (fileSet.contains(fileName)) {
            return dir + fileName;
        }
        return null;
    }

    /**
     * 删除缓存
     *
     * @param fileName
     */
    public void remove(String fileName) {
        // Taking mLock keeps the removal from interleaving with a decode-and-put in getBitmap; the
        // next getBitmap for that name reads the asset again.
        synchronized (mLock) {
            mMemCache.remove(fileName);
        }
    }

    /**
     * Only the exact densities 120, 160, 240, 320 and 480 select a folder. The default branch
     * picks DPI only when dpi equals getDefaultDPI(), and the default value 240 is already a case.
     * So a 213 or 400 dpi screen gets null and relies on the fallback order alone.
     */
    private String getFileDirFromDPI(int dpi) {
        String fileDir = null;
        switch (dpi) {
        case DisplayMetrics.DENSITY_LOW:
            fileDir = LDPI;
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            fileDir = MDPI;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            fileDir = HDPI;
            break;
        case DisplayMetrics.DENSITY_XHIGH:
            fileDir = XHDPI;
            break;
        case DisplayMetrics.DENSITY_XXHIGH:
            fileDir = XXHDPI;
            break;
        default:
            fileDir = getDefaultDPI() == dpi ? DPI : null;
            break;
        }
        return fileDir;
    }

    /**
     * drawable-ldpi(相对于120px / inch)，文件夹名称
     *
     * @return
     */
    protected String ldpi() {
        // Each of these folder methods is called once from the constructor, after mBasePath is
        // normalised, and ends with "/" so that a file name can be appended directly.
        return mBasePath + "drawable-ldpi/";
    }

    /**
     * drawable-mdpi(相对于160px / inch)，文件夹名称
     *
     * @return
     */
    protected String mdpi() {
        return mBasePath + "drawable-mdpi/";
    }

    /**
     * drawable-hdpi(相对于240px / inch)，文件夹名称
     *
     * @return
     */
    protected String hdpi() {
        return mBasePath + "drawable-hdpi/";
    }

    /**
     * drawable-xhdpi(相对于320px / inch)，文件夹名称
     *
     * @return
     */
    protected String xhdpi() {
        return mBasePath + "drawable-xhdpi/";
    }

    /**
     * drawable-xxhdpi(相对于480px / inch)，文件夹名称
     *
     * @return
     */
    protected String xxhdpi() {
        return mBasePath + "drawable-xxhdpi/";
    }

    /**
     * 默认图片，在默认dpi找不到对应的图片时，加载默认的图片，相对于默认DPI(240px/inch)
     *
     * @return
     */
    protected String dpi() {
        return mBasePath + "drawable/";
    }

    /**
     * 辅助类
     */
    public final static class AssetsBitmapManagerBuilder {
    	/**
    	 * These defaults apply when the setters are not called.
    	 */
    	private int mMemCacheSize = DEFAULT_MEMCACHE_SIZE;
    	private String mBasePath = BASE_PATH;

    	/**
    	 * Refuses to start a builder once a manager exists; build() checks again because a manager
    	 * may be created between the two calls.
    	 */
    	public AssetsBitmapManagerBuilder() {
    		if (mInstance != null) {
    			throw new IllegalStateException("已经实例化了一个管理器");
    		}
    	}

    	/**
    	 * 设置内存缓存的多大
    	 *
    	 * @param memSize
    	 * @return
    	 */
    	public AssetsBitmapManagerBuilder setMemSize(int memSize) {
    		// Passed unchanged to initMemCache, with no range check.
    		mMemCacheSize = memSize;
    		return this;
    	}

    	/**
    	 * 设置从哪个基础目录里开始加载，例如所有图片都在images/drawable-hdpi...里面，那可以设置BasePath="images"
    	 *
    	 * @param basePath
    	 * @return
    	 */
    	public AssetsBitmapManagerBuilder setBasePath(String basePath) {
    		// Normalised later by the constructor: null means "drawable/", blank means the assets
    		// root, and a trailing slash is added when missing.
    		mBasePath = basePath;
    		return this;
    	}

    	/**
    	 * 精准指定
    	 *
    	 * @param context
    	 * @return
    	 */
    	public AssetsBitmapManager build(Context context) {
    		if (mInstance != null) {
    			throw new IllegalStateException("已经实例化了一个管理器");
    		}
    		return new AssetsBitmapManager(context, mBasePath, mMemCacheSize);
    	}
    }
}
