/*
 * Loads images from density-named folders under the assets directory and keeps them in an
 * ObjectRefCache, whose manager callback decodes a bitmap on demand and recycles each bitmap it
 * releases. The single instance is created lazily by getInstance, which derives six folder paths
 * from the base path, lists each folder's files once, and picks the folder matching the screen
 * density as the first to search. getBitmap passes the name to the cache. The supplied loadObject
 * then resolves the path, falling back from highest to lowest density, maps it to that folder's
 * density and decodes it scaled to the screen. remove asks the cache to release the name.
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

import com.iflytek.cache.ObjectRefCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * assets里面的图片管理器，整个应用程序中只有一个实例
 * 使用该类时必须用<code>getInstance(Context)</code>或<code>getInstance(Context, String)</code>来获取实例
 *
 */
public class AssetsBitmapRefManager {
    /** 将被加载的基础路径 */
    public static final String BASE_PATH = "drawable/";

    /**
     * Both are taken from the application context, so the static instance holds the application
     * and not the caller's activity.
     */
    private AssetManager mAsset;
    private Resources mRes;
    private String mBasePath = BASE_PATH;

    /**
     * Maps each folder path to the file names listed at construction; lookups only consult this
     * map, so assets added later are never found.
     */
    private HashMap<String, Set<String>> mBitmapFileList = new HashMap<String, Set<String>>();
    /**
     * Built in initMemCache; getBitmap and remove both pass getClass() as the reference class.
     */
    private ObjectRefCache<String, Bitmap> mRefCache;

    /**
     * Created by whichever getInstance overload runs first, and that call fixes the base path for
     * the whole process.
     */
    private static AssetsBitmapRefManager mInstance;

    /**
     * Full folder paths from the overridable ldpi() to dpi() methods; findFileImp compares them
     * with mDefaultFileDir by reference.
     */
    protected final String LDPI;
    protected final String MDPI;
    protected final String DPI;
    protected final String HDPI;
    protected final String XHDPI;
    protected final String XXHDPI;

    /**
     * Folder searched first; null when the screen density matches no folder, which leaves only the
     * fallback order.
     */
    private String mDefaultFileDir = null;
    private int mScreenDPI;

    private AssetsBitmapRefManager(Context context, String basePath) {
        mAsset = context.getApplicationContext().getAssets();
        mRes = context.getApplicationContext().getResources();
        // Null gives "drawable/", a blank string gives the assets root, and anything else gets a
        // trailing slash, so "images" yields "images/drawable-hdpi/".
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

        // The folder paths must exist before initFiles, which keys the map by these exact String
        // objects.
        LDPI = ldpi();
        MDPI = mdpi();
        DPI = dpi();
        HDPI = hdpi();
        XHDPI = xhdpi();
        XXHDPI = xxhdpi();

        initFiles();
        initMemCache();
        mScreenDPI = mRes.getDisplayMetrics().densityDpi;
        mDefaultFileDir = getFileDirFromDPI(mScreenDPI);
    }

    /**
     * Uses the default base path; once an instance exists, the context is ignored and that
     * instance is returned.
     */
    public final static AssetsBitmapRefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AssetsBitmapRefManager(context, null);
        }
        return mInstance;
    }

    /**
     * basePath is checked for null only when an instance is being created; an existing instance is
     * returned as is, even if it was built with a different base path.
     */
    public final static AssetsBitmapRefManager getInstance(Context context, String basePath) {
        if (mInstance == null) {
            if (basePath == null) {
                throw new NullPointerException("null == basePath");
            }
            mInstance = new AssetsBitmapRefManager(context, basePath);
        }
        return mInstance;
    }

    public AssetManager getAssetManager() {
        return mAsset;
    }

    public Resources getResources() {
        return mRes;
    }

    private void initFiles() {
        mBitmapFileList.put(LDPI, listFile(LDPI));
        mBitmapFileList.put(MDPI, listFile(MDPI));
        mBitmapFileList.put(DPI, listFile(DPI));
        mBitmapFileList.put(HDPI, listFile(HDPI));
        mBitmapFileList.put(XHDPI, listFile(XHDPI));
        mBitmapFileList.put(XXHDPI, listFile(XXHDPI));
    }

    /**
     * An absent folder yields an empty set, so findFileFromDir always gets a set for the six keys.
     */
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

    /**
     * The callbacks only run during later cache calls, by which time the constructor has also set
     * mScreenDPI and mDefaultFileDir.
     */
    protected void initMemCache() {
        mRefCache = new ObjectRefCache<String, Bitmap>(new ObjectRefCache.ObjectManager<String, Bitmap>() {
            // Width, height and obj are ignored. If findFile returns null, nothing is loaded and
            // null is returned.
            public Bitmap loadObject(String key, int width, int height, Object obj, Class<?> refClass) {
                // 暂时不用宽高，宽高应该提供一个通用的方式来表示
                Bitmap bitmap = null;
                try {
                    String fullPath = findFile(key);
                    if (fullPath == null) {
                        return null;
                    }
                    // Files in the plain drawable folder match no density prefix and take
                    // getDefaultDPI(), which is 240 by default.
                    int targetDPI = getDpiFromDir(fullPath);
                    bitmap = loadBitmap(fullPath, targetDPI);
                } catch (IOException e) {
                    // A read failure is printed and reported to the cache as null rather than
                    // thrown.
                    e.printStackTrace();
                    bitmap = null;
                }
                return bitmap;
            }

            public void releaseObject(String key, Bitmap obj, Class<?> refClass) {
                // A recycled bitmap can no longer be drawn, so any Drawable built from it by
                // getBitmapDrawable must be dropped before the name is released.
                if (obj != null) {
                    // 不回收Bitmap会导致内存泄露
                    obj.recycle();
                }
            }
        });
    }

    /**
     * 如果不能加载，返回null
     *
     * @param fileName
     *            名称，需要包含后缀
     * @return
     */
    public Drawable getBitmapDrawable(String fileName) {
        // Wraps the bitmap in a new BitmapDrawable on each call, using mRes so it draws at screen
        // density; a failure becomes null, but a null fileName still throws NullPointerException.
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
        // Zero sizes and a null extra object are passed because loadObject ignores them, and the
        // reference class matches the one used by remove.
        return mRefCache.get(fileName, 0, 0, null, getClass());
    }

    /**
     * Maps a path's folder prefix back to its density, so "drawable/drawable-xhdpi/a.png" gives
     * 320; no folder path is a prefix of another, so the order of the tests does not matter.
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

    protected Bitmap loadBitmap(String fullPath, int targetDPI) throws IOException {
        InputStream is = null;
        try {
            is = mAsset.open(fullPath);
            // For example, an image from the xxhdpi folder (480) decoded on a 240 dpi screen comes
            // out at half its width and height; the stream is closed in finally even if decoding
            // throws.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDensity = targetDPI;
            opts.inScreenDensity = mScreenDPI;
            opts.inTargetDensity = mScreenDPI;
            return BitmapFactory.decodeStream(is, null, opts);
        } finally {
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
        // The screen's own folder is tried first; the guard skips this step when mDefaultFileDir
        // is null.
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
     * Searches from highest to lowest density, with the plain DPI folder placed between HDPI and
     * MDPI, and skips the folder already tried first. The reference comparisons hold because
     * mDefaultFileDir is only ever one of these field objects or null. For example, on a 160 dpi
     * screen a name present in the xhdpi and ldpi folders resolves to the xhdpi path.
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
     * path followed by the name.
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
        // Uses the same reference class as getBitmap; the cache's releaseObject recycles any
        // bitmap it is handed.
        mRefCache.release(fileName, getClass());
    }

    /**
     * Only the exact densities 120, 160, 240, 320 and 480 select a folder. With the default
     * getDefaultDPI of 240 already a case, other densities such as 213 or 400 give null.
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
        // Each of these folder methods is called once from the constructor and ends with "/", so a
        // file name can be appended directly.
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
}
