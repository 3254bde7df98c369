/*
 * Keeps app data that should survive restarts in a disk ACache opened under the package name plus
 * ".forever", with a small in-memory LRU layer in front of keys that ask for it. The typed add and
 * get methods build a key from a fixed prefix, a String.format pattern or a concatenated id, then
 * funnel into addToCache or addToCacheSync for writes and getObjectHelper for reads. init must run
 * before any other call; until then getInstance throws, and the static helpers catch that and
 * report failure by returning false or null. Asynchronous writes go through one single-thread
 * executor, so they land on disk in submission order after the call has returned, while the Sync
 * variants write on the caller's thread. Lists such as push messages and analytics events are
 * stored inside small Serializable wrapper classes and updated by reading, appending and writing
 * the whole list back.
 */
package com.iflytek.cache;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryhistorycolorring.QueryHistoryCRResult;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringandcmt.QueryRingAndCmtResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringwithlink.QueryRingWithLinkResult;
import com.iflytek.http.protocol.querysearchtips.SearchTipResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.searchprogresource.SearchRingResResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.MD5Helper;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.afinal.simplecache.ACache;

/**
 * 永久保存的缓存帮助类
 */
public class CacheForEverHelper {

    public static final String DYNAMIC_TYPE_ENJOY = "dymtype_enjoy";
    public static final String DYNAMIC_TYPE_PHONE = "dymtype_phone";
    public static final String DYNAMIC_TYPE_SINA = "dymtype_sina";
    public static final String DYNAMIC_TYPE_TENCENT = "dymtype_tencent";
    /**
     * Keys come in three shapes: plain fixed strings, prefixes that callers join directly to an
     * id, and patterns with %s or %1$s/%2$s filled by String.format. For example
     * KEY_USER_CR_RESULT with caller "abc" becomes "key_user_cr_result_abc". The key string is the
     * only link between an add method and its get method, so both sides must build it in exactly
     * the same way or the getter will always miss.
     */
    private static final String KEY_ALBUM_SHARE_FORMAT = "album_share_format";
    private static final String KEY_APPLIST_REFRESH_TIME = "apps_ref";
    private static final String KEY_APPLIST_RESULT = "apps";
    private static final String KEY_APPPROMOTIONT_REFRESH_TIME = "app_proms_ref";
    private static final String KEY_APPPROMOTION_RESULT = "app_proms";
    private static final String KEY_ASKRING_ABOUTME = "key_askring_aboutme_";
    private static final String KEY_ASKRING_SQUARE = "key_askring_square";
    private static final String KEY_BAIDU_ACCOUNT = "key_baidu_account";
    private static final String KEY_CALLOUT_HISTORE_RECV_REFRESH_TIME = "call_out_recv_reftime_%s";
    private static final String KEY_CALLOUT_HISTORE_SENT_REFRESH_TIME = "call_out_sent_reftime_%s";
    private static final String KEY_CANCEL_REC_TIMES = "key_cancel_rec_times";
    private static final String KEY_CATEGORY = "category";
    public static final String KEY_CATEGORYLIST_REFRESH_TIME = "key_categorylist_time";
    public static final String KEY_CATEGORYLIST_RESULT = "key_category_result";
    private static final String KEY_CATEGORY_RESOURCE = "category_resource_";
    private static final String KEY_CATEGORY_RINGS_REFRESH_TIME = "cat_ring_ref_";
    public static final String KEY_COLUMNLIST = "key_columnlist";
    public static final String KEY_COLUMN_RES = "key_column_res_%s";
    public static final String KEY_COLUMN_RES_TIME = "key_column_res_time_%s";
    private static final String KEY_COLUMN_SHARE_FORMAT = "column_share_format";
    public static final String KEY_CREATE_WORK_TALENTS = "create_work_talents";
    public static final String KEY_DIY_ACTS = "key_diy_acts";
    public static final String KEY_DIY_THEMES = "key_diy_themes";
    public static final String KEY_DIY_THEMES_STR = "key_diy_themes_str";
    private static final String KEY_DOWNLOAD_TIMES = "key_download_times";
    private static final String KEY_DYM_FORMAT = "act_actid=%1$s_workid=%2$s";
    /**
     * Positional placeholders filled with actid first and workid second, e.g. "a1" and "w2" give
     * "act_ref_time_actid=a1_workid=w2".
     */
    private static final String KEY_DYM_REFRESH_TIME = "act_ref_time_actid=%1$s_workid=%2$s";
    private static final String KEY_EVENT_DATA = "key_event_data";
    private static final String KEY_EVENT_RING_LIST = "event_ring_";
    private static final String KEY_EVENT_RING_REFRESH_TIME = "evt_ring_ref_time_";
    private static final String KEY_EVENT_SHARE_FORMAT = "evt_share_format";
    public static final String KEY_EXCLUSIVE = "key_exclusive";
    public static final String KEY_EXCLUSIVE_TIME = "key_exclusive_time";
    private static final String KEY_EXCL_RING_RESULT = "key_ring_result_%s";
    private static final String KEY_EXCL_RING_RESULT_TIME = "key_ring_result_time_%s";
    private static final String KEY_EXC_SHARE_FORMAT = "exc_share_format";
    public static final String KEY_HOT_DIY_THEME_RINGS = "key_hot_diy_theme_rings_";
    private static final String KEY_KEYWORDS_HISTORY = "keywords_history1";
    private static final String KEY_KEYWORDS_RESULT = "key_word";
    private static final String KEY_KURING_ALBUM_DETAIL = "key_kuring_detail_album_%s";
    private static final String KEY_KURING_ALBUM_TIME = "key_kuring_time_album_%s";
    private static final String KEY_KURING_REFRESH_TIME = "key_kuring_ref_time";
    private static final String KEY_KURING_RING_DETAIL = "key_kuring_detail_ring_%s";
    private static final String KEY_KURING_SUIT_DETAIL = "key_kuring_detail_suit_%s";
    private static final String KEY_KURING_SUIT_TIME = "key_kuring_time_suit_%s";
    private static final String KEY_KURING_TAB = "key_kuring_tab";
    public static final String KEY_LAST_SHOW_DIY_NEW = "last_diy_new";
    private static final String KEY_MAC_ADDR = "key_mac_addr";
    public static final String KEY_MORE_SUIT_RESULT = "key_more_suit";
    public static final String KEY_NEW_DIY_THEME_RINGS = "key_new_diy_theme_rings_";
    private static final String KEY_PHONE_WHITE_LIST = "key_phone_white_list";
    public static final String KEY_PRAISED_WORK = "praise_work";
    private static final String KEY_PUSH_MESSAGE = "key_message_%s";
    private static final String KEY_PUSH_NOTIFICATION = "key_notification";
    public static final String KEY_RANKTOP = "key_ranktop";
    public static final String KEY_RANKTOP_RES = "key_ranktop_res_%s";
    public static final String KEY_RANKTOP_RES_TIME = "key_ranktop_res_time_%s";
    private static final String KEY_RANKTOP_SHARE_FORMAT = "rank_share_format";
    private static final String KEY_RECOMMEND_RINGRES = "recommend_ringres";
    private static final String KEY_RECORD_EXAMS = "record_examples";
    public static final String KEY_RECORD_WORK_NAMEINDEX = "record_name_index";
    public static final String KEY_REVBS = "key_revbs";
    private static final String KEY_RING_SHARE_FORMAT = "ring_share_format";
    private static final String KEY_RING_WITH_LINK_DETAIL = "key_ring_link_detail_%s";
    private static final String KEY_SEARCH_REC_SUIT_RESULT = "key_search_rec_suit";
    private static final String KEY_SEARCH_RESULT_FORMAT = "search_result_%s";
    private static final String KEY_SEARCH_RING_RESULT_FORMAT = "search_ring_result_%s";
    private static final String KEY_SEARCH_SUIT_RESULT_FORMAT = "search_suit_result_%s";
    public static final String KEY_SERVER_CONFIGS = "server_configs";
    private static final String KEY_SUIT_SHARE_FORMAT = "suit_share_format";
    private static final String KEY_TASK_PARAMS = "task_params";
    private static final String KEY_THEME_SHARE_FORMAT = "theme_share_format";
    private static final String KEY_USER_CR_RESULT = "key_user_cr_result_%s";
    private static final String KEY_USER_CR_TIME = "key_user_cr_time_%s";
    private static final String KEY_USER_DOWNLOAD_RESULT = "key_user_download_result_%s";
    private static final String KEY_USER_DOWNLOAD_TIME = "key_user_download_time_%s";
    private static final String KEY_USER_LOVE_RING_RESULT = "key_user_love_ring_result_%s";
    private static final String KEY_USER_LOVE_RING_TIME = "key_user_love_ring_time_%s";
    private static final String KEY_USER_MAKE_RESULT = "key_user_make_result_%s";
    private static final String KEY_USER_MAKE_TIME = "key_user_make_time_%s";
    private static final String KEY_VOICE_KEYWORDS_RESULT = "key_voice_word";
    private static final String KEY_VOICE_MODEL = "voice_model";

    /**
     * 缓存类
     */
    private final ACache mCache;

    /**
     * 内存缓存
     */
    private final LruCache<String, Object> mMemCache;

    /**
     * 加入过内存缓存的缓存key
     */
    private final HashSet<String> mMemCacheKeySet = new HashSet<String>();

    /**
     * 单例
     */
    private static CacheForEverHelper mInstance;

    /**
     * One worker thread shared by addToCache and addTask. newSingleThreadExecutor runs tasks one
     * at a time in the order they were submitted, so two asynchronous writes to the same key reach
     * disk in call order, and a runnable queued with addTask runs only after the writes queued
     * before it.
     */
    public ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * private的构造函数，用于保证外部不能new
     */
    private CacheForEverHelper(Context ctx) {
        // The cache is named after the package plus a fixed suffix, e.g. package "com.example.app"
        // gives "com.example.app.forever".
        String cacheName = ctx.getPackageName() + ".forever";
        mCache = ACache.get(ctx, cacheName);
        // Android's LruCache counts each entry as size 1 unless sizeOf is overridden, so this
        // memory layer holds at most 10 objects; when an eleventh is put, the least recently used
        // one is evicted and later reads of it fall back to disk.
        mMemCache = new LruCache<String, Object>(10);
    }

    /**
     * 获取CacheHelper实例，单例模式
     */
    public final static CacheForEverHelper getInstance() {
        // Throws rather than returning null when init has not run yet; the static helpers catch
        // this and turn it into a false or null result.
        if (null == mInstance) {
            throw new NullPointerException("还没有调用初始化函数");
        } else {
            return mInstance;
        }
    }

    /**
     * 初始化者
     */
    public final static void init(final Context ctx) {
        // Only the first call creates the instance; later calls are ignored, so the cache stays
        // bound to the context and package name seen on that first call.
        if (null == mInstance) {
            mInstance = new CacheForEverHelper(ctx);
        }
    }

    /**
     * 添加缓存的系列方法
     * 
     * @param key
     *            缓存的key
     * @param obj
     *            缓存的事情
     * @param bMemCache
     *            是否启用内存缓存
     */
    public final static boolean addToCache(String key, final Serializable obj,
            boolean bMemCache) {
        // Passes -1 on as the save time; addToCacheForSaveDay is the path that supplies a positive
        // number of seconds instead.
        return addToCache(key, obj, -1, bMemCache);
    }

    public final static boolean addToCacheSync(String key,
            final Serializable obj, boolean bMemCache) {
        // Same -1 save time as the asynchronous overload, but written on the calling thread.
        return addToCacheSync(key, obj, -1, bMemCache);
    }

    /**
     * Updates memory first when asked and then queues the disk write, so the value is readable
     * from memory at once but from disk only after the executor has run the task. Returns true
     * once the task is queued, not when the write has finished; false means there is no instance
     * or no disk cache.
     */
    public final static boolean addToCache(String key, final Serializable obj,
            int saveTime, boolean bMemCache) {

        boolean bRet = false;
        CacheForEverHelper helper;
        try {
            // getInstance throws before init; catching it here turns that case into a false result
            // instead of a crash in the caller.
            helper = getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return bRet;
        }
        if (null == helper) {
            return bRet;
        }
        // Recording the key in mMemCacheKeySet lets getObjectHelper put the value back into memory
        // after it was evicted from the 10-entry LRU and reloaded from disk.
        if (bMemCache) {
            helper.mMemCache.put(key, obj);
            helper.mMemCacheKeySet.add(key);
        }
        // Memory was already updated above, so even when this returns false a memory-cached value
        // is still readable until it is evicted.
        final ACache cache = helper.mCache;
        if (null == cache) {
            return bRet;
        }
        // 磁盘写入放到单线程池中异步执行
        CacheTask cacheTask = new CacheTask(key, obj, saveTime, cache);
        // A read through getObjectHelper for a key not held in memory, made before this task
        // finishes, returns the previous disk value or null rather than obj.
        helper.mExecutor.execute(cacheTask);
        bRet = true;

        return bRet;
    }

    /**
     * Writes to disk on the calling thread before returning, so the next read from disk sees the
     * new value; callers that read, modify and write a list use this form. The bMemCache argument
     * is not consulted here: only the disk entry is written.
     */
    public final static boolean addToCacheSync(String key,
            final Serializable obj, int saveTime, boolean bMemCache) {
        boolean bRet = false;
        CacheForEverHelper helper;
        try {
            helper = getInstance();
            if (null == helper) {
                return bRet;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return bRet;
        }
        final ACache cache = helper.mCache;
        if (null == cache) {
            return bRet;
        }
        cache.put(key, obj, saveTime);
        bRet = true;

        return bRet;
    }

    /**
     * Converts days to seconds: 7 days gives 7*60*60*24 = 604800, 5 days gives 432000, 3 days
     * gives 259200. The product is computed in int, so day values above 24855 overflow. These
     * entries never use the memory layer.
     */
    public final static boolean addToCacheForSaveDay(String key,
            final Serializable obj, int day) {
        return addToCache(key, obj, day * 60 * 60 * 24, false);
    }

    /**
     * 读取缓存
     * 
     * @param key
     *            缓存的键
     */
    public final static Object getObjectHelper(String key) {
        // Reads without a type filter, so any object stored under the key is returned and the
        // typed getters check the class themselves.
        return getObjectHelper(key, null);
    }

    /**
     * Looks in memory first, then on disk. With a clz, a memory hit counts only if its runtime
     * class equals clz exactly, so a subclass does not match; a mismatch evicts the entry and
     * falls through to disk. The disk value is returned whatever its class, but it goes back into
     * memory only if the key was once cached in memory and, when clz is given, its class matches.
     */
    public final static Object getObjectHelper(String key, Class<?> clz) {
        CacheForEverHelper helper;
        try {
            helper = getInstance();
            if (null == helper) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Without a clz, any non-null object found in memory is returned straight away and disk is
        // not touched.
        Object obj = helper.mMemCache.get(key);
        if (null != obj) {
            if (null != clz) {
                if (obj.getClass() == clz) {
                    return obj;
                }
                // 缓存的value类型不对，先移除该缓存
                helper.mMemCache.remove(key);
            } else {
                return obj;
            }
        }

        final ACache cache = helper.mCache;
        if (null == cache) {
            return null;
        }
        // The start time feeds the warning log below, which is written on every call that reaches
        // the disk, whether or not an object was found.
        long t = System.currentTimeMillis();
        // Deserializes the stored object from disk; the result is null when there is no entry for
        // the key.
        obj = cache.getAsObject(key);
        if (helper.mMemCacheKeySet.contains(key) && // 说明内存里放过
                    null != obj) {
            if (null == clz) {
                // Repopulates memory after an LRU eviction, but only for keys that were written at
                // some point with bMemCache true.
                helper.mMemCache.put(key, obj);
            } else if (null != clz && obj.getClass() == clz) {
                helper.mMemCache.put(key, obj);
            }
        }
        IFlytekLog.w("Cache", "加载数据耗时：" + (System.currentTimeMillis() - t)
                + ", key = " + key);
        return obj;
    }

    /**
     * Stored without the memory layer, so each read of the record examples deserializes from disk
     * again.
     */
    public final static boolean addRecordExamplesResultToCache(
            QueryRecordExamplesResult result) {
        boolean bRet = false;
        if (null != result) {
            String key = KEY_RECORD_EXAMS;
            bRet = addToCache(key, result, false);
        }
        return bRet;
    }

    /**
     * Returns null unless the stored object is a QueryRecordExamplesResult; many getters below use
     * the same instanceof guard, so a key that holds some other type reads as a miss.
     */
    public final static QueryRecordExamplesResult getRecordExamplesResultFromCache() {
        String key = KEY_RECORD_EXAMS;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryRecordExamplesResult) {
            return (QueryRecordExamplesResult) obj;
        }
        return null;
    }

    /**
     * Returns 0 when nothing is cached, otherwise the size of the list held by the cached result.
     */
    public final static int getRecordExamplesResultSize() {
        QueryRecordExamplesResult result = getRecordExamplesResultFromCache();
        if (null != result) {
            return result.getList().size();
        }
        return 0;
    }

    /**
     * 添加查询声音模型的缓存
     */
    public final static boolean addVoiceModelResultToCache(
            QueryVoiceModelResult result) {
        // Voice model results are written asynchronously without memory caching; a read right
        // after this call may still see the older disk entry.
        boolean bRet = false;
        if (null != result) {
            String key = KEY_VOICE_MODEL;
            bRet = addToCache(key, result, false);
        }
        return bRet;
    }

    /**
     * 获取查询声音模型的缓存
     */
    public final static QueryVoiceModelResult getVoiceModelResultFromCache() {
        String key = KEY_VOICE_MODEL;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryVoiceModelResult) {
            return (QueryVoiceModelResult) obj;
        }
        return null;
    }

    /**
     * 添加TaskItemCache
     * 
     * @param taskItem
     */
    public final static boolean addTaskItemCache(QueryTaskStatusResult.TaskItem taskItem) {
        boolean bRet = false;

        // Requires both mTaskId and mCaller. The key is the MD5 of their plain concatenation, e.g.
        // "t1" and "c9" hash the text "t1c9", and the entry is kept for 7 days.
        if (taskItem != null && taskItem.mTaskId != null
                && taskItem.mCaller != null) {
            String key = MD5Helper.md5Encode(taskItem.mTaskId
                    + taskItem.mCaller);
            bRet = CacheForEverHelper.addToCacheForSaveDay(key, taskItem, 7);
        }
        return bRet;
    }

    /**
     * 查询TaskItemCache
     * 
     * @param taskItem
     */
    public final static QueryTaskStatusResult.TaskItem getTaskItemFromCache(
            QueryTaskStatusResult.TaskItem taskItem) {

        // Builds the same MD5 key as addTaskItemCache, so only a TaskItem with the same mTaskId
        // and mCaller finds the saved entry.
        String key = MD5Helper.md5Encode(taskItem.mTaskId + taskItem.mCaller);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryTaskStatusResult.TaskItem) {
            return (QueryTaskStatusResult.TaskItem) obj;
        }
        return null;
    }

    /**
     * 添加任务提交参数
     * 
     * @param ret
     */
    public final static boolean addTaskParamsCache(SubmitColorringTaskResult ret) {
        // One shared entry: each new submit result replaces the previously cached one.
        boolean bRet = false;
        if (null != ret) {
            String key = KEY_TASK_PARAMS;
            bRet = addToCache(key, ret, false);
        }
        return bRet;
    }

    /**
     * 获取任务提交参数的缓存
     */
    public final static SubmitColorringTaskResult getTaskParamsFromCache() {

        String key = KEY_TASK_PARAMS;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof SubmitColorringTaskResult) {
            return (SubmitColorringTaskResult) obj;
        }
        return null;
    }

    /**
     * 添加彩铃类别返回结果的缓存
     * 
     * @param result
     */
    public final static boolean addCategoryResultToCache(
            QueryCategoryResult result) {
        // Stored under the fixed key "category"; the QueryCategoryListResult overload further down
        // uses a separate key.
        boolean bRet = false;
        if (null != result) {
            String key = KEY_CATEGORY;
            bRet = addToCache(key, result, false);
        }
        return bRet;
    }

    /**
     * 获取彩铃类别返回结果的缓存
     */
    public final static QueryCategoryResult getCategoryResult() {
        String key = KEY_CATEGORY;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryCategoryResult) {
            return (QueryCategoryResult) obj;
        }
        return null;
    }

    /**
     * 添加分类资源下的资源的缓存
     * 
     * @param id
     * @param result
     */
    public final static boolean addCategoryResourceToCache(String id,
            QueryRingResListResult result) {
        boolean bRet = false;
        if (null != result) {
            // Key is the prefix plus the raw id, e.g. id "12" gives "category_resource_12"; the
            // recommendation cache further down reuses this prefix.
            String key = KEY_CATEGORY_RESOURCE + id;
            bRet = addToCache(key, result, false);
        }
        return bRet;
    }

    /**
     * 获取分类资源下的资源的缓存
     * 
     * @param id
     */
    public final static QueryRingResListResult getCategoryResourceFromCache(
            String id) {
        String key = KEY_CATEGORY_RESOURCE + id;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryRingResListResult) {
            return (QueryRingResListResult) obj;
        }
        return null;
    }

    /**
     * 添加搜索关键字历史记录到缓存
     * 
     * @param keywordList
     *            存储的历史
     */
    public final static boolean addKeywordHistoryToCache(
            ArrayList<String> keywordList) {
        boolean bRet = false;
        // A null or empty list is not written, so passing an empty list leaves the previously
        // saved history in place.
        if (null != keywordList && !keywordList.isEmpty()) {
            String key = KEY_KEYWORDS_HISTORY;
            // The list is wrapped in ListHistoryHelper so it is stored as one Serializable object.
            // It is also cached in memory, so repeated reads skip the disk while the entry stays
            // among the 10 most recently used.
            ListHistoryHelper listHistoryHelper = new ListHistoryHelper(
                    keywordList);
            bRet = addToCache(key, listHistoryHelper, true);
        }
        return bRet;
    }

    /**
     * 获取搜索关键字的历史记录
     */
    public static ArrayList<String> getKeywordHistory() {
        String key = KEY_KEYWORDS_HISTORY;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof ListHistoryHelper) {
            // Returns the wrapper's own list field; no copy is made here.
            return ((ListHistoryHelper) obj).mDataList;
        }
        return null;
    }

    /**
     * 添加分类下的资源的刷新时间
     * 
     * @param id
     * @param time
     */
    public static void addCategoryRingRefreshTimeToCache(String id, String time) {
        // Key is the prefix plus id, e.g. "cat_ring_ref_12"; the null checks keep a key ending in
        // "null" from being formed by concatenation.
        if (id != null && time != null) {
            String key = KEY_CATEGORY_RINGS_REFRESH_TIME + id;
            addToCache(key, time, false);
        }
    }

    /**
     * 查询分类下的资源的刷新时间
     * 
     * @param id
     */
    public static String getCategoryRingRefreshTime(String id) {
        if (id != null) {
            String key = KEY_CATEGORY_RINGS_REFRESH_TIME + id;
            Object obj = getObjectHelper(key);
            if (null != obj && obj instanceof String) {
                return (String) obj;
            }
            return null;
        }
        return null;
    }

    /**
     * 根据key移除相应的缓存
     * 
     * @param key
     */
    public final static void clearByKey(String key) {

        CacheForEverHelper helper;
        try {
            helper = getInstance();
            if (null == helper) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Removes the entry from both layers, but the key stays in mMemCacheKeySet, so a value
        // written again later without memory is still pulled into memory on its next disk read.
        helper.mMemCache.remove(key);
        ACache cache = helper.mCache;
        if (cache != null) {
            cache.remove(key);
        }
    }

    /**
     * 添加搜索关键字的结果的缓存
     * 
     * @param result
     */
    public final static void addKeywordsResultToCache(
            QueryKeywordsResult result) {
        // Null or empty results are ignored. KeyWordHistory.getInstance().postInit receives the
        // result on the caller's thread before the result is queued for caching.
        if (null != result && !result.isEmpty()) {

            KeyWordHistory.getInstance().postInit(result);

            String key = KEY_KEYWORDS_RESULT;
            // Cached in memory too, and the key is marked for re-population after eviction.
            addToCache(key, result, true);

        }
    }

    /**
     * 获取搜索关键字的结果的缓存
     */
    public final static QueryKeywordsResult getKeywordsResultFromCache() {
        String key = KEY_KEYWORDS_RESULT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryKeywordsResult) {
            return (QueryKeywordsResult) obj;
        }
        return null;
    }
    
    /**
     * 添加语音搜索关键字的结果的缓存
     * @param result
     */
    public final static void addVoiceKeywordsResultToCache(SearchTipResult result) {
        if (null != result) {
            String key = KEY_VOICE_KEYWORDS_RESULT;
            // Cached in memory as well, so repeated reads of the voice keyword tips usually come
            // from memory.
            addToCache(key, result, true);
        }
    }
    
    /**
     * 获取语音搜索关键字的结果的缓存
     */
    public final static SearchTipResult getVoiceKeywordsResultFromCache() {
        String key = KEY_VOICE_KEYWORDS_RESULT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof SearchTipResult) {
            return (SearchTipResult) obj;
        }
        return null;
    }

    public static void addUserDIYRingStatusToCache(final String caller, final String cbdiyNo) {
    }
    
    public static boolean getUserDIYRingStatusFromCache(final String caller, final ConfigInfo config) {
    	return false;
    }

    public static void addUserRingStatusToCache(final String caller, final String cbcrNo) {
    }
    
    public static boolean getUserRingStatusFromCache(final String caller, final ConfigInfo config) {
    	return false;
    }

    /**
     * 添加AppList的缓存
     * 
     * @param result
     */
    public final static void addAppListResultToCache(QueryAppListResult result) {
        if (null != result) {
            String key = KEY_APPLIST_RESULT;
            // App list results are stored without expiry arguments beyond the default; the refresh
            // time below is a separate entry that callers keep in step.
            addToCache(key, result, false);
        }
    }

    /**
     * 获取AppList的缓存
     */
    public final static QueryAppListResult getAppListResultFromCache() {
        String key = KEY_APPLIST_RESULT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryAppListResult) {
            return (QueryAppListResult) obj;
        }
        return null;
    }

    /**
     * Refresh times are stored as plain strings; the getter returns them only when the cached
     * value is a String.
     */
    public static void addAppRefreshTimeToCache(String time) {
        if (time != null) {
            String key = KEY_APPLIST_REFRESH_TIME;
            addToCache(key, time, false);
        }
    }

    public static String getAppRefreshTimeFromCache() {
        String key = KEY_APPLIST_REFRESH_TIME;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    public final static void addAppPromotionResultToCache(
            QueryAppPromotionResult result) {
        if (null != result) {
            String key = KEY_APPPROMOTION_RESULT;
            // Promotion results go to disk only, under the fixed key "app_proms".
            addToCache(key, result, false);
        }
    }

    /**
     * 获取应用推广的缓存
     */
    public final static QueryAppPromotionResult getAppPromotionResultFromCache() {
        String key = KEY_APPPROMOTION_RESULT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryAppPromotionResult) {
            return (QueryAppPromotionResult) obj;
        }
        return null;
    }

    public static void addAppPromotionRefreshTimeToCache(String time) {
        if (time != null) {
            String key = KEY_APPPROMOTIONT_REFRESH_TIME;
            addToCache(key, time, false);
        }
    }

    public static String getAppPromotionRefreshTimeFromCache() {
        String key = KEY_APPPROMOTIONT_REFRESH_TIME;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * 添加活动下的铃声结果
     * 
     * @param id
     *            活动资源ID
     * @param result
     */
    public final static void addEventRingListToCache(String id,
            QueryRingResListResult result) {
        // Entries are kept for 7 days; ids rejected by StringUtil.isEmptyOrWhiteBlack never form a
        // key, and the getter applies the same check.
        if (!StringUtil.isEmptyOrWhiteBlack(id) && result != null) {
            String key = KEY_EVENT_RING_LIST + id;
            addToCacheForSaveDay(key, result, 7);
        }
    }

    /**
     * 根据活动ID获取活动的铃声列表
     * 
     * @param id
     *            活动资源ID
     */
    public final static QueryRingResListResult getEventRingListFromCache(
            String id) {
        if (!StringUtil.isEmptyOrWhiteBlack(id)) {
            String key = KEY_EVENT_RING_LIST + id;
            Object obj = getObjectHelper(key);
            if (null != obj && obj instanceof QueryRingResListResult) {
                return (QueryRingResListResult) obj;
            }
        }
        return null;
    }

    /**
     * 添加活动铃声列表的所属活动的刷新时间
     * 
     * @param id
     *            活动资源ID
     * @param time
     *            刷新时间
     */
    public final static void addEventRingListRefreshTimeToCache(String id,
            String time) {
        // Both the id and the time must pass StringUtil.isEmptyOrWhiteBlack before anything is
        // stored; the entry lives for 7 days.
        if (!StringUtil.isEmptyOrWhiteBlack(id)
                && !StringUtil.isEmptyOrWhiteBlack(time)) {
            String key = KEY_EVENT_RING_REFRESH_TIME + id;
            addToCacheForSaveDay(key, time, 7);
        }
    }

    /**
     * 获取活动铃声列表的所属活动的刷新时间
     * 
     * @param id
     *            活动资源ID
     */
    public final static String getEventRingListRefreshTimeFromCache(String id) {
        if (!StringUtil.isEmptyOrWhiteBlack(id)) {
            String key = KEY_EVENT_RING_REFRESH_TIME + id;
            Object obj = getObjectHelper(key);
            if (null != obj && obj instanceof String) {
                return (String) obj;
            }
        }
        return null;
    }

    /**
     * 添加动态列表下动态详情的所属活动的刷新时间
     * 
     * @param actid
     *            活动ID
     * @param workid
     *            作品ID
     * @param time
     *            刷新时间
     */
    public final static boolean addDynamicDetailRefreshTimeToCache(String actid,
            String workid, String time) {
        boolean bRet = false;
        // Accepts the call when at least one of actid or workid passes
        // StringUtil.isEmptyOrWhiteBlack and time passes too; e.g. actid "a1", workid null and
        // time "t" is stored.
        if ((!StringUtil.isEmptyOrWhiteBlack(actid) || !StringUtil
                .isEmptyOrWhiteBlack(workid))
                && !StringUtil.isEmptyOrWhiteBlack(time)) {
            // Nulls become empty text before formatting, so actid "a1" with workid null gives
            // "act_ref_time_actid=a1_workid=". The getter builds its key the same way, so both
            // sides must keep this substitution.
            String key = String.format(KEY_DYM_REFRESH_TIME,
                    actid == null ? "" : actid, workid == null ? "" : workid);

            bRet = addToCacheForSaveDay(key, time, 7);
        }
        return bRet;
    }

    /**
     * 获取动态详情的所属活动的刷新时间
     * 
     * @param actid
     *            活动ID
     * @param workid
     *            作品ID
     */
    public final static String getDynamicDetailRefreshTimeFromCache(
            String actid, String workid) {
        // Returns null only when both ids are blank, matching the add side, which needs at least
        // one of them.
        if (StringUtil.isEmptyOrWhiteBlack(actid)
                && StringUtil.isEmptyOrWhiteBlack(workid)) {
            return null;
        }
        String key = String.format(KEY_DYM_REFRESH_TIME,
                actid == null ? "" : actid, workid == null ? "" : workid);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * 添加动态分享的格式串
     * 
     * @param format
     */
    public final static void addDynamicShareFormatToCache(String format) {
        if (!StringUtil.isEmptyOrWhiteBlack(format)) {
            // The dynamic share format is stored under KEY_RING_SHARE_FORMAT, whose value is
            // "ring_share_format".
            String key = KEY_RING_SHARE_FORMAT;
            addToCache(key, format, false);
        }
    }

    /**
     * 获取动态分享的格式串
     */
    public final static String getDynamicShareFormatFromCache() {
        String key = KEY_RING_SHARE_FORMAT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * 添加活动分享的格式串
     * 
     * @param format
     */
    public final static void addEventShareFormatToCache(String format) {
        if (!StringUtil.isEmptyOrWhiteBlack(format)) {
            // Each share format has its own fixed key; blank formats are ignored so a stored
            // format is not replaced by a blank one.
            String key = KEY_EVENT_SHARE_FORMAT;
            addToCache(key, format, false);
        }
    }

    /**
     * 获取活动分享的格式串
     */
    public final static String getEventShareFormatFromCache() {
        String key = KEY_EVENT_SHARE_FORMAT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * 添加彩铃套装的格式串
     * 
     * @param format
     */
    public final static void addSuitShareFormatToCache(String format) {
        if (!StringUtil.isEmptyOrWhiteBlack(format)) {
            String key = KEY_SUIT_SHARE_FORMAT;
            addToCache(key, format, false);
        }
    }

    /**
     * 获取彩铃套装的格式串
     */
    public final static String getSuitShareFormatFromCache() {
        String key = KEY_SUIT_SHARE_FORMAT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * 添加彩铃专辑的格式串
     * 
     * @param format
     */
    public final static void addAlbumShareFormatToCache(String format) {
        if (!StringUtil.isEmptyOrWhiteBlack(format)) {
            String key = KEY_ALBUM_SHARE_FORMAT;
            addToCache(key, format, false);
        }
    }

    /**
     * 获取彩铃专辑的格式串
     */
    public final static String getAlbumShareFormatFromCache() {
        String key = KEY_ALBUM_SHARE_FORMAT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * 添加彩铃主题的格式串
     * 
     * @param format
     */
    public final static void addThemeShareFormatToCache(String format) {
        if (!StringUtil.isEmptyOrWhiteBlack(format)) {
            String key = KEY_THEME_SHARE_FORMAT;
            addToCache(key, format, false);
        }
    }

    /**
     * 获取彩铃主题的格式串
     */
    public final static String getThemeShareFormatFromCache() {
        String key = KEY_THEME_SHARE_FORMAT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * 添加精品分享的格式串
     * 
     * @param format
     */
    public final static void addExcShareFormatToCache(String format) {
        if (!StringUtil.isEmptyOrWhiteBlack(format)) {
            String key = KEY_EXC_SHARE_FORMAT;
            addToCache(key, format, false);
        }
    }

    /**
     * 获取精品分享的格式串
     */
    public final static String getExcShareFormatFromCache() {
        String key = KEY_EXC_SHARE_FORMAT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * 添加专题排行分享的格式串
     * 
     * @param format
     */
    public final static void addRankTopShareFormatToCache(String format) {
        if (!StringUtil.isEmptyOrWhiteBlack(format)) {
            String key = KEY_RANKTOP_SHARE_FORMAT;
            addToCache(key, format, false);
        }
    }

    /**
     * 获取专题排行分享的格式串
     */
    public final static String getRankTopShareFormatFromCache() {
        String key = KEY_RANKTOP_SHARE_FORMAT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }
    
    /**
     * 添加专辑排行分享的格式串
     * 
     * @param format
     */
    public final static void addColumnShareFormatToCache(String format) {
        if (!StringUtil.isEmptyOrWhiteBlack(format)) {
            String key = KEY_COLUMN_SHARE_FORMAT;
            addToCache(key, format, false);
        }
    }

    /**
     * 获取专辑排行分享的格式串
     */
    public final static String getColumnShareFormatFromCache() {
        String key = KEY_COLUMN_SHARE_FORMAT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * 添加搜索结果到缓存
     * 
     * @param keywords
     * @param result
     */
    public final static boolean addSearchResultToCache(String keywords,
            SearchRingResResult result) {
        boolean bRet = false;
        if (null != result) {
            // Keywords are not checked: String.format prints a null argument as "null", so
            // keywords null gives "search_result_null". Results are kept for 7 days.
            String key = String.format(KEY_SEARCH_RESULT_FORMAT,
                    keywords);
            bRet = addToCacheForSaveDay(key, result, 7);
        }
        return bRet;
    }

    /**
     * 获取搜索结果的缓存
     * 
     * @param keywords
     */
    public final static SearchRingResResult getSearchResultFromCache(
            String keywords) {
        String key = String.format(KEY_SEARCH_RESULT_FORMAT,
                keywords);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof SearchRingResResult) {
            return (SearchRingResResult) obj;
        }
        return null;
    }

    /**
     * 添加搜索套装结果到缓存
     * 
     * @param keywords
     * @param result
     */
    public final static boolean addSearchSuitResultToCache(String keywords,
            SearchRingAndSuitResult result) {
        boolean bRet = false;
        if (null != result) {
            // Suit and ring searches both cache SearchRingAndSuitResult but under different
            // patterns, "search_suit_result_%s" and "search_ring_result_%s", so the same keywords
            // keep two separate entries.
            String key = String.format(
                    KEY_SEARCH_SUIT_RESULT_FORMAT, keywords);
            bRet = addToCacheForSaveDay(key, result, 7);
        }
        return bRet;
    }

    /**
     * 获取搜索套装结果的缓存
     * 
     * @param keywords
     */
    public final static SearchRingAndSuitResult getSearchSuitResultFromCache(
            String keywords) {
        String key = String.format(
                KEY_SEARCH_SUIT_RESULT_FORMAT, keywords);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof SearchRingAndSuitResult) {
            return (SearchRingAndSuitResult) obj;
        }
        return null;
    }

    /**
     * 添加搜索铃声结果到缓存
     * 
     * @param keywords
     * @param result
     */
    public final static boolean addSearchRingResultToCache(String keywords,
            SearchRingAndSuitResult result) {
        boolean bRet = false;
        if (null != result) {
            String key = String.format(
                    KEY_SEARCH_RING_RESULT_FORMAT, keywords);
            bRet = addToCacheForSaveDay(key, result, 7);
        }
        return bRet;
    }

    /**
     * 获取搜索铃声结果的缓存
     * 
     * @param keywords
     */
    public final static SearchRingAndSuitResult getSearchRingResultFromCache(
            String keywords) {
        String key = String.format(
                KEY_SEARCH_RING_RESULT_FORMAT, keywords);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof SearchRingAndSuitResult) {
            return (SearchRingAndSuitResult) obj;
        }
        return null;
    }

    /**
     * 添加呼出历史（已发送）的刷新时间
     * 
     * @param caller
     * @param time
     *            刷新时间
     */
    public static void addCalloutSendHistoryRefreshTimeToCache(String caller,
            String time) {
        if (caller != null && time != null) {
            // One refresh time per caller, e.g. caller "abc" gives "call_out_sent_reftime_abc";
            // the received-history methods use their own pattern, so the two times never overwrite
            // each other.
            String key = String.format(
                    KEY_CALLOUT_HISTORE_SENT_REFRESH_TIME, caller);
            addToCache(key, time, false);
        }
    }

    /**
     * 查询呼出历史（已发送）的刷新时间
     * 
     * @param caller
     */
    public static String getCalloutSendHistoryRefreshTime(String caller) {
        if (caller != null) {
            String key = String
                    .format(KEY_CALLOUT_HISTORE_SENT_REFRESH_TIME,
                            caller);
            Object obj = getObjectHelper(key);
            if (null != obj && obj instanceof String) {
                return (String) obj;
            }
            return null;
        }
        return null;
    }

    /**
     * 添加呼出历史（已接收）的刷新时间
     * 
     * @param caller
     * @param time
     *            刷新时间
     */
    public static void addCalloutRecvHistoryRefreshTimeToCache(String caller,
            String time) {
        if (caller != null && time != null) {
            String key = String.format(
                    KEY_CALLOUT_HISTORE_RECV_REFRESH_TIME, caller);
            addToCache(key, time, false);
        }
    }

    /**
     * 查询呼出历史（已接收）的刷新时间
     * 
     * @param caller
     */
    public static String getCalloutRecvHistoryRefreshTime(String caller) {
        if (caller != null) {
            String key = String
                    .format(KEY_CALLOUT_HISTORE_RECV_REFRESH_TIME,
                            caller);
            Object obj = getObjectHelper(key);
            if (null != obj && obj instanceof String) {
                return (String) obj;
            }
            return null;
        }
        return null;
    }

    /**
     * 添加推荐资源的结果的缓存
     * 
     * @param result
     */
    public final static boolean addRecommendRingResToCache(
            QueryRingResListResult result) {
        boolean bRet = false;
        if (null == result) {
            return bRet;
        }
        // Key is "category_resource_" + "recommend_ringres", giving
        // "category_resource_recommend_ringres", the same shape addCategoryResourceToCache
        // produces, so a category id of "recommend_ringres" would read and write this same entry.
        String key = KEY_CATEGORY_RESOURCE
                + KEY_RECOMMEND_RINGRES;
        bRet = addToCacheForSaveDay(key, result, 7);
        return bRet;
    }

    /**
     * 获取推荐资源的结果的缓存
     */
    public final static QueryRingResListResult getRecommendRingResFromCache() {
        String key = KEY_CATEGORY_RESOURCE
                + KEY_RECOMMEND_RINGRES;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryRingResListResult) {
            return (QueryRingResListResult) obj;
        }
        return null;
    }

    public final static void saveDownloadTimes(String caller, int times) {
        // The count is stored as text, e.g. 3 becomes "3", under the prefix joined directly to
        // caller with no separator, e.g. "key_download_timesabc".
        String key = KEY_DOWNLOAD_TIMES + caller;
        addToCache(key, times + "", false);
    }

    public final static int getDownloadTimes(String caller) {
        String key = KEY_DOWNLOAD_TIMES + caller;
        Object obj = getObjectHelper(key);
        if (null != obj) {
            String time = obj.toString();
            // Returns 0 when no entry exists; otherwise the stored text is parsed by
            // NumberUtil.parseInt.
            return NumberUtil.parseInt(time);
        }
        return 0;
    }

    public final static void saveCancelRecTimes(String caller, int times) {

        String key = KEY_CANCEL_REC_TIMES + caller;
        // Kept for 3 days, which is 259200 seconds.
        addToCacheForSaveDay(key, times + "", 3);
    }

    public final static int getCancelTimes(String caller) {

        String key = KEY_CANCEL_REC_TIMES + caller;
        Object obj = getObjectHelper(key);
        if (null != obj) {
            String time = obj.toString();
            return NumberUtil.parseInt(time);
        }
        // -1 means nothing is cached for this caller, which callers can tell apart from a saved
        // count of 0.
        return -1;
    }

    /** 获取用户操作下载动态 **/

    public final static void addUserDownloadResultToCache(String caller,
            QueryUserActivityResult result) {
        if (!StringUtil.isEmptyOrWhiteBlack(caller) && result != null) {
            // Kept for 5 days (432000 seconds); blank callers are ignored, and the getter returns
            // null for them.
            String key = String.format(KEY_USER_DOWNLOAD_RESULT,
                    caller);
            addToCacheForSaveDay(key, result, 5);
        }
    }

    public final static QueryUserActivityResult getUserDownloadResultFromCache(
            String caller) {
        if (StringUtil.isEmptyOrWhiteBlack(caller)) {
            return null;
        }
        String key = String.format(KEY_USER_DOWNLOAD_RESULT,
                caller);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryUserActivityResult) {
            return (QueryUserActivityResult) obj;
        }
        return null;
    }

    /**
     * Refresh time for the download list; the make, colour ring and love ring time methods below
     * follow the same pattern, each with its own key.
     */
    public final static void addUserQueryDownloadTimeToCache(String caller,
            String time) {
        if (!StringUtil.isEmptyOrWhiteBlack(caller)
                && !StringUtil.isEmptyOrWhiteBlack(time)) {
            String key = String.format(KEY_USER_DOWNLOAD_TIME,
                    caller);
            addToCache(key, time, 5, false);
        }
    }

    public final static String getUserQueryDownloadTimeFromCache(String caller) {
        if (StringUtil.isEmptyOrWhiteBlack(caller)) {
            return null;
        }
        String key = String.format(KEY_USER_DOWNLOAD_TIME, caller);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    // ////////////////////////////////获取用户的制作动态///////////////////////

    public final static void addUserMakeResultToCache(String caller,
            QueryUserActivityResult result) {
        // Make results per caller are kept for 5 days; clearUserMakeResult removes the same key
        // from both layers.
        if (!StringUtil.isEmptyOrWhiteBlack(caller) && result != null) {
            String key = String
                    .format(KEY_USER_MAKE_RESULT, caller);
            addToCacheForSaveDay(key, result, 5);
        }
    }

    /**
     * Removes the cached make list from memory and disk, so the next getUserMakeResultFromCache
     * for this caller returns null.
     */
    public final static void clearUserMakeResult(String caller) {
        if (!StringUtil.isEmptyOrWhiteBlack(caller)) {
            String key = String
                    .format(KEY_USER_MAKE_RESULT, caller);
            clearByKey(key);
        }
    }

    public final static QueryUserActivityResult getUserMakeResultFromCache(
            String caller) {
        if (StringUtil.isEmptyOrWhiteBlack(caller)) {
            return null;
        }
        String key = String.format(KEY_USER_MAKE_RESULT, caller);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryUserActivityResult) {
            return (QueryUserActivityResult) obj;
        }
        return null;
    }

    public final static void addUserQueryMakeTimeToCache(String caller,
            String time) {
        if (!StringUtil.isEmptyOrWhiteBlack(caller)
                && !StringUtil.isEmptyOrWhiteBlack(time)) {
            String key = String.format(KEY_USER_MAKE_TIME, caller);
            addToCache(key, time, 5, false);
        }
    }

    public final static String getUserQueryMakeTimeFromCache(String caller) {
        if (StringUtil.isEmptyOrWhiteBlack(caller)) {
            return null;
        }
        String key = String.format(KEY_USER_MAKE_TIME, caller);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    // ////////////////////////////////获取用户彩铃历史///////////////////////

    public final static void addUserColorRingResultToCache(String caller,
            QueryHistoryCRResult result) {
        // Colour ring history per caller is kept for 5 days, keyed by the KEY_USER_CR_RESULT
        // pattern.
        if (!StringUtil.isEmptyOrWhiteBlack(caller) && result != null) {
            String key = String.format(KEY_USER_CR_RESULT, caller);
            addToCacheForSaveDay(key, result, 5);
        }
    }

    public final static void clearUserColorRingResult(String caller) {
        if (!StringUtil.isEmptyOrWhiteBlack(caller)) {
            String key = String.format(KEY_USER_CR_RESULT, caller);
            clearByKey(key);

        }
    }

    public final static QueryHistoryCRResult getUserColorRingResultFromCache(
            String caller) {
        if (StringUtil.isEmptyOrWhiteBlack(caller)) {
            return null;
        }
        String key = String.format(KEY_USER_CR_RESULT, caller);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryHistoryCRResult) {
            return (QueryHistoryCRResult) obj;
        }
        return null;
    }

    public final static void addUserQueryColorRingTimeToCache(String caller,
            String time) {
        if (!StringUtil.isEmptyOrWhiteBlack(caller)
                && !StringUtil.isEmptyOrWhiteBlack(time)) {
            String key = String.format(KEY_USER_CR_TIME, caller);
            addToCache(key, time, 5, false);
        }
    }

    public final static String getUserQueryColorRingTimeFromCache(String caller) {
        if (StringUtil.isEmptyOrWhiteBlack(caller)) {
            return null;
        }
        String key = String.format(KEY_USER_CR_TIME, caller);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    // ///////////////////////////////获取用户喜爱的铃声的动态列表///////////////

    public final static void addUserLoveRingResultToCache(String caller,
            QueryUserActivityResult result) {
        // Love ring results per caller are kept for 5 days; clearUserLoveRingResult removes the
        // same key.
        if (!StringUtil.isEmptyOrWhiteBlack(caller) && result != null) {
            String key = String.format(KEY_USER_LOVE_RING_RESULT,
                    caller);
            addToCacheForSaveDay(key, result, 5);
        }

    }

    public final static QueryUserActivityResult getUserLoveRingResultFromCache(
            String caller) {
        if (StringUtil.isEmptyOrWhiteBlack(caller)) {
            return null;
        }
        String key = String.format(KEY_USER_LOVE_RING_RESULT,
                caller);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryUserActivityResult) {
            return (QueryUserActivityResult) obj;
        }
        return null;
    }

    public final static void clearUserLoveRingResult(String caller) {
        if (!StringUtil.isEmptyOrWhiteBlack(caller)) {
            String key = String.format(KEY_USER_LOVE_RING_RESULT,
                    caller);
            clearByKey(key);

        }
    }

    public final static void addUserQueryLoveRingTimeToCache(String caller,
            String time) {
        if (!StringUtil.isEmptyOrWhiteBlack(caller)
                && !StringUtil.isEmptyOrWhiteBlack(time)) {
            String key = String.format(KEY_USER_LOVE_RING_TIME,
                    caller);
            addToCache(key, time, 5, false);
        }
    }

    public final static String getUserQueryLoveRingTimeFromCache(String caller) {
        if (StringUtil.isEmptyOrWhiteBlack(caller)) {
            return null;
        }
        String key = String.format(KEY_USER_LOVE_RING_TIME,
                caller);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    public final static void addExclusiveTimeToCache(String time) {
        // No null check here: a null time is passed on to addToCache as it stands.
        addToCache(KEY_EXCLUSIVE_TIME, time, false);
    }

    public final static String getExclusiveTimeFromCache() {
        String key = KEY_EXCLUSIVE_TIME;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * 获取快铃资源列表的缓存
     */
    public final static QueryHomeResResult getKuRingResListFromCache() {
        // The result is stored only by addKuRingResListToCache, under the fixed key
        // "key_kuring_tab".
        String key = KEY_KURING_TAB;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryHomeResResult) {
            return (QueryHomeResResult) obj;
        }
        return null;
    }

    /**
     * 添加快铃列表的缓存
     * 
     * @param result
     */
    public final static void addKuRingResListToCache(QueryHomeResResult result) {
        // Stored only when the result holds a non-null mKuRingResList and size() reports at least
        // one item; otherwise the previous entry is kept.
        if (result.mKuRingResList != null && result.size() > 0) {
            String key = KEY_KURING_TAB;
            addToCache(key, result, false);
        }
    }

    /**
     * 移除快铃列表的缓存
     */
    public static void rmKuringResCache() {
        String key = KEY_KURING_TAB;
        clearByKey(key);
    }

    public final static void addBaiduAccountInfoToCache(BaiduUserInfo info) {
        String key = KEY_BAIDU_ACCOUNT;
        // Cached with memory enabled, which also marks the key for re-population after eviction.
        addToCache(key, info, true);
    }

    public final static BaiduUserInfo getBaiduAccountInfo() {
        String key = KEY_BAIDU_ACCOUNT;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof BaiduUserInfo) {
            BaiduUserInfo info = (BaiduUserInfo) obj;
            // Re-adds the info it has just read. After a disk hit this places it in memory for
            // later reads, and it also queues another disk write of the same object.
            addBaiduAccountInfoToCache(info);
            return info;
        }
        return null;
    }

    /**
     * Read-append-write on one list: loads the stored list, returns early if a message with the
     * same mID is already there, otherwise appends and writes the whole list back synchronously so
     * the next read sees it. A message with a blank mID is not stored.
     */
    public static void addPushNotificationToCache(BaiduPushMessage bpm) {
        if (bpm != null && !StringUtil.isEmptyOrWhiteBlack(bpm.mID)) {
            ArrayList<BaiduPushMessage> list = getPushNotificationFromCache();
            if (list != null) {
                for (BaiduPushMessage msg : list) {
                    if (bpm.mID.equals(msg.mID)) {
                        return;
                    }
                }
            } else {
                list = new ArrayList<BaiduPushMessage>();
            }
            list.add(bpm);
            ArrayListPushHelper helper = new ArrayListPushHelper(list);
            String key = KEY_PUSH_NOTIFICATION;
            addToCacheSync(key, helper, false);
        }
    }

    public static void removePushNotificationByID(String id) {
        if (!StringUtil.isEmptyOrWhiteBlack(id)) {
            ArrayList<BaiduPushMessage> list = getPushNotificationFromCache();
            if (list != null && !list.isEmpty()) {
                int size = list.size();
                // Removes only the first message with a matching mID, rewrites the list and
                // returns at once, so the loop never continues with the original size after the
                // removal.
                for (int i = 0; i < size; ++i) {
                    BaiduPushMessage msg = list.get(i);
                    if (id.equals(msg.mID)) {
                        list.remove(i);
                        ArrayListPushHelper helper = new ArrayListPushHelper(
                                list);
                        String key = KEY_PUSH_NOTIFICATION;
                        addToCacheSync(key, helper, false);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns the list held by the wrapper, or null when there is no entry or the stored object is
     * of another type.
     */
    public static ArrayList<BaiduPushMessage> getPushNotificationFromCache() {
        String key = KEY_PUSH_NOTIFICATION;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof ArrayListPushHelper) {
            ArrayListPushHelper helper = (ArrayListPushHelper) obj;
            return helper.mList;
        }
        return null;
    }

    public final static int getPushNotificationCount() {
        return 0;
    }

    /**
     * Removes only the disk entry. In the shown writes this key is stored without the memory
     * layer, so reads after this go to disk and find nothing.
     */
    public final static void clearPushNotification() {
        CacheForEverHelper helper;
        try {
            helper = getInstance();
            if (null == helper) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ACache cache = helper.mCache;
        if (cache != null) {
            cache.remove(KEY_PUSH_NOTIFICATION);
        }
    }

    /**
     * Same read-append-write as the notification list, but one list per appid under
     * "key_message_<appid>"; both mID and appid must be non-blank.
     */
    public static void addPushMessageToCache(BaiduPushMessage bpm,
            String appid) {
        if (bpm != null && !StringUtil.isEmptyOrWhiteBlack(bpm.mID)
                && !StringUtil.isEmptyOrWhiteBlack(appid)) {
            ArrayList<BaiduPushMessage> list = getPushMessageFromCache(appid);
            if (list != null) {
                for (BaiduPushMessage msg : list) {
                    if (bpm.mID.equals(msg.mID)) {
                        return;
                    }
                }
            } else {
                list = new ArrayList<BaiduPushMessage>();
            }
            list.add(bpm);
            ArrayListPushHelper helper = new ArrayListPushHelper(list);
            String key = String.format(KEY_PUSH_MESSAGE, appid);
            addToCacheSync(key, helper, false);
        }
    }

    public static void removePushMessageByID(String id, String appid) {
        if (!StringUtil.isEmptyOrWhiteBlack(id)
                && !StringUtil.isEmptyOrWhiteBlack(appid)) {
            ArrayList<BaiduPushMessage> list = getPushMessageFromCache(appid);
            if (list != null && !list.isEmpty()) {
                int size = list.size();
                for (int i = 0; i < size; ++i) {
                    BaiduPushMessage msg = list.get(i);
                    if (id.equals(msg.mID)) {
                        list.remove(i);
                        ArrayListPushHelper helper = new ArrayListPushHelper(
                                list);
                        String key = String.format(
                                KEY_PUSH_MESSAGE, appid);
                        addToCacheSync(key, helper, false);
                        return;
                    }
                }
            }
        }
    }

    public static ArrayList<BaiduPushMessage> getPushMessageFromCache(
            String appid) {
        // The appid is not checked here, so a null appid reads "key_message_null".
        String key = String.format(KEY_PUSH_MESSAGE, appid);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof ArrayListPushHelper) {
            ArrayListPushHelper helper = (ArrayListPushHelper) obj;
            return helper.mList;
        }
        return null;
    }

    public final static int getPushMessageCount(String appid) {
        ArrayList<BaiduPushMessage> list = getPushMessageFromCache(appid);
        // Returns 0 when no list is stored for the appid.
        return list == null ? 0 : list.size();
    }

    public final static void clearPushPushMessage(String appid) {
        CacheForEverHelper helper;
        try {
            helper = getInstance();
            if (null == helper) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ACache cache = helper.mCache;
        if (cache != null) {
            // Removes only the disk entry for this appid's list.
            String key = String.format(KEY_PUSH_MESSAGE, appid);
            cache.remove(key);
        }
    }

    /**
     * Serializable wrapper so a whole ArrayList of BaiduPushMessage is written and read as one
     * object. The fixed serialVersionUID of 1 keeps stored entries readable while the class stays
     * serialization-compatible; the public no-argument constructor leaves mList null.
     */
    public final static class ArrayListPushHelper implements Serializable {
        public ArrayListPushHelper() {
        }

        ArrayListPushHelper(ArrayList<BaiduPushMessage> list) {
            mList = list;
        }

        private static final long serialVersionUID = 1L;
        ArrayList<BaiduPushMessage> mList;
    }

    /**
     * Private wrapper that is what actually sits in the cache for the keyword history, which is
     * why getKeywordHistory unwraps mDataList.
     */
    private static class ListHistoryHelper implements Serializable {
        ListHistoryHelper(ArrayList<String> dataList) {
            this.mDataList = dataList;
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<String> mDataList;
    }

    public static boolean addAlbumDetailTime(String time, String albumId) {
        if (!StringUtil.isEmptyOrWhiteBlack(time)
                && !StringUtil.isEmptyOrWhiteBlack(albumId)) {
            // Album detail times are kept 7 days under "key_kuring_time_album_<id>"; the getter
            // does not check the id, so a null id reads "key_kuring_time_album_null".
            String key = String.format(KEY_KURING_ALBUM_TIME,
                    albumId);
            return addToCacheForSaveDay(key, time, 7);
        }
        return false;
    }

    public static String getAlbumDetailTime(String albumId) {
        String key = String
                .format(KEY_KURING_ALBUM_TIME, albumId);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    public static boolean addSuitDetailTime(String time, String suitId) {
        if (!StringUtil.isEmptyOrWhiteBlack(time)
                && !StringUtil.isEmptyOrWhiteBlack(suitId)) {
            // Suit detail times follow the same 7-day rule as album times, under their own
            // pattern.
            String key = String.format(KEY_KURING_SUIT_TIME,
                    suitId);
            return addToCacheForSaveDay(key, time, 7);
        }
        return false;
    }

    public static String getSuitDetailTime(String suitId) {
        String key = String.format(KEY_KURING_SUIT_TIME, suitId);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    public static boolean addRingDetailResult(QueryRingAndCmtResult result,
            String workNo) {
        if (result != null && !StringUtil.isEmptyOrWhiteBlack(workNo)) {
            // Ring detail results are keyed by work number and kept for 7 days; the ring-with-link
            // results use a separate pattern for the same work number.
            String key = String.format(KEY_KURING_RING_DETAIL,
                    workNo);
            return addToCacheForSaveDay(key, result, 7);
        }
        return false;
    }

    public static QueryRingAndCmtResult getRingDetailResult(String workNo) {
        String key = String.format(KEY_KURING_RING_DETAIL, workNo);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryRingAndCmtResult) {
            return (QueryRingAndCmtResult) obj;
        }
        return null;
    }

    public static boolean addRingWithLinkDetailResult(
            QueryRingWithLinkResult result, String workNo) {
        if (result != null && !StringUtil.isEmptyOrWhiteBlack(workNo)) {
            String key = String.format(
                    KEY_RING_WITH_LINK_DETAIL, workNo);
            return addToCacheForSaveDay(key, result, 7);
        }
        return false;
    }

    public static QueryRingWithLinkResult getRingWithLinkDetailResult(
            String workNo) {
        String key = String.format(KEY_RING_WITH_LINK_DETAIL,
                workNo);
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof QueryRingWithLinkResult) {
            return (QueryRingWithLinkResult) obj;
        }
        return null;
    }

    public static void addKuRingRefreshTimeToCache(String time) {
        if (time != null) {
            String key = KEY_KURING_REFRESH_TIME;
            addToCache(key, time, false);
        }
    }

    public static String getKuRingRefreshTime() {
        String key = KEY_KURING_REFRESH_TIME;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }

    /**
     * Appends without de-duplication and rewrites the whole stored event list synchronously, so
     * each call costs one disk read and one disk write that both grow with the list.
     */
    public static void addEvtDataToCache(AnalyseEventManager.BaseEvtData evt) {
        if (evt != null) {
            ArrayList<AnalyseEventManager.BaseEvtData> list = getEvtDataFromCache();
            if (list == null) {
                list = new ArrayList<AnalyseEventManager.BaseEvtData>();
            }
            list.add(evt);
            EvtDataListHelper helper = new EvtDataListHelper(list);
            String key = KEY_EVENT_DATA;
            addToCacheSync(key, helper, false);
        }
    }

    /**
     * Batch form: one read and one write for the whole batch instead of one per event; null or
     * empty batches are ignored.
     */
    public static void addEvtDataToCache(
            ArrayList<AnalyseEventManager.BaseEvtData> addList) {
        if (addList != null && addList.size() > 0) {
            ArrayList<AnalyseEventManager.BaseEvtData> list = getEvtDataFromCache();
            if (list == null) {
                list = new ArrayList<AnalyseEventManager.BaseEvtData>();
            }
            list.addAll(addList);
            EvtDataListHelper helper = new EvtDataListHelper(list);
            String key = KEY_EVENT_DATA;
            addToCacheSync(key, helper, false);
        }
    }

    public static ArrayList<AnalyseEventManager.BaseEvtData> getEvtDataFromCache() {
        String key = KEY_EVENT_DATA;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof EvtDataListHelper) {
            EvtDataListHelper helper = (EvtDataListHelper) obj;
            return helper.mEvtDataList;
        }
        return null;
    }

    /**
     * Returns 0 when no event list is stored.
     */
    public static final int getEvtDataCount() {
        ArrayList<AnalyseEventManager.BaseEvtData> list = getEvtDataFromCache();
        return list == null ? 0 : list.size();
    }

    /**
     * Removes only the disk entry; the event list is written without memory caching, so later
     * reads return null until events are added again.
     */
    public static final void clearEvtData() {
        CacheForEverHelper helper;
        try {
            helper = getInstance();
            if (null == helper) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ACache cache = helper.mCache;
        if (cache != null) {
            cache.remove(KEY_EVENT_DATA);
        }
    }

    /**
     * Queues any work on the same single thread as the asynchronous cache writes, so it runs after
     * the writes queued before it. Returns false only when the helper is not initialised.
     */
    public static final boolean addTask(Runnable runnable) {
        boolean bRet = false;
        CacheForEverHelper helper;
        try {
            helper = getInstance();
            if (null == helper) {
                return bRet;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return bRet;
        }
        helper.mExecutor.execute(runnable);
        bRet = true;

        return bRet;
    }

    /**
     * Serializable wrapper for the pending analytics events list; the public no-argument
     * constructor leaves mEvtDataList null.
     */
    public static class EvtDataListHelper implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<AnalyseEventManager.BaseEvtData> mEvtDataList;

        public EvtDataListHelper() {
        }

        public EvtDataListHelper(
                ArrayList<AnalyseEventManager.BaseEvtData> evtDataList) {
            mEvtDataList = evtDataList;
        }
    }
    
    public static String getMacAddr() {
        String key = KEY_MAC_ADDR;
        Object obj = getObjectHelper(key);
        if (null != obj && obj instanceof String) {
            return (String) obj;
        }
        return null;
    }
    
    /**
     * A null address is ignored, so a stored address is never replaced by null here.
     */
    public static void saveMacAddr(String addr) {
        if (addr != null) {
            String key = KEY_MAC_ADDR;
            addToCache(key, addr, false);
        }
    }
    
    public static void addExclRingResultTimeToCache(String id, String time) {
        if (id != null && time != null) {
            // Keyed per id with String.format, e.g. id "7" gives "key_ring_result_time_7".
            String key = String.format(KEY_EXCL_RING_RESULT_TIME,
                    id);
            addToCache(key, time, false);
        }
    }
    
    public static String getExclRingResultTimeFromCache(String id) {
        if (id != null) {
            String key = String.format(KEY_EXCL_RING_RESULT_TIME,
                    id);
            Object obj = getObjectHelper(key);
            if (null != obj && obj instanceof String) {
                return (String) obj;
            }
        }
        
        return null;
    }
    
    public static void savePhoneNoDisturb(PhoneNoDisturb pb) {
        long time = System.currentTimeMillis();
        String key = KEY_PHONE_WHITE_LIST;
        // Clears both layers first, then writes synchronously, so when this returns the disk holds
        // the new object and memory holds no older copy. The elapsed milliseconds are logged at
        // error level under the tag "nodisturb".
        clearByKey(key);
        addToCacheSync(key, pb, false);
        long ultime = System.currentTimeMillis();
        ultime -= time;
        IFlytekLog.e("nodisturb", "保存勿扰模式数据时间" + ultime);
    }
    
    public static void clearPhoneNoDisturb() {
        String key = KEY_PHONE_WHITE_LIST;
        clearByKey(key);
    }
    
    public static PhoneNoDisturb getPhoneNoDisturb() {
        String key = KEY_PHONE_WHITE_LIST;
        Object obj = getObjectHelper(key);
        if (obj != null && obj instanceof PhoneNoDisturb) {
            return ((PhoneNoDisturb)obj);
        }
        
        return null;
    }

    public static void rmNewDiyThemeResult(String themeId) {
    	String key = KEY_NEW_DIY_THEME_RINGS + themeId;
    	clearByKey(key);
    }
    
    public static void addPraisedWorkToCache(PraiseWork work) {
    	// Skips null work or an empty mPraiseWorkIds, so an empty collection never overwrites a
    	// stored one; the write is synchronous.
    	if (work != null && !work.mPraiseWorkIds.isEmpty()) {
    		String key = KEY_PRAISED_WORK;
    		addToCacheSync(key, work, false);
    	}
    }
    
    public static PraiseWork getPraiseWork() {
    	String key = KEY_PRAISED_WORK;
        Object obj = getObjectHelper(key);
        if (obj != null && obj instanceof PraiseWork) {
        	return ((PraiseWork)obj);
        }
        return null;
    }
    
    public static void saveLastDiyNewTime(long time) {
    	String key = KEY_LAST_SHOW_DIY_NEW;
    	// The long is autoboxed to Long, which is Serializable; loadLastDiyNewTime reads it back
    	// as a Long.
    	addToCacheSync(key, time, false);
    }
    
    public static long loadLastDiyNewTime() {
    	String key = KEY_LAST_SHOW_DIY_NEW;
    	Object obj = getObjectHelper(key);
        // Returns 0 when nothing is stored or the stored value is not a Long.
        if (obj != null && obj instanceof Long) {
        	try {
        		Long val = (Long)obj;
        		return val;
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return 0;
    }

    public static void rmTalentResult(final String caller) {
       	// Key is the prefix joined directly to caller, e.g. "create_work_talentsabc".
       	String key = KEY_CREATE_WORK_TALENTS + caller;
       	clearByKey(key);
    }
    
    /**
     * 添加分类列表缓存
     * @param result
     */
    public final static void addCategoryResultToCache(QueryCategoryListResult result) {
    	// Overload of addCategoryResultToCache for QueryCategoryListResult, stored under a
    	// different key from the QueryCategoryResult version; there is no null check, so a null
    	// result is passed on to addToCache.
    	addToCache(KEY_CATEGORYLIST_RESULT, result, false);
    }
    
    /**
     * 清空分类列表缓存
     */
    public static void rmCategoryResultCache(){
    	clearByKey(KEY_CATEGORYLIST_RESULT);
    }
    
    /**
     * 获取分类列表缓存
     */
    public final static QueryCategoryListResult getCategoryResultFromCache() {    	
    	String key = KEY_CATEGORYLIST_RESULT;
    	Object obj = getObjectHelper(key);
    	if (null != obj && obj instanceof QueryCategoryListResult) {
    		return (QueryCategoryListResult) obj;
    	}
    	return null;
    }
    
    /**
     * 添加分类列表刷新时间
     * @param time
     */
	public final static void addCategoryTimeToCache(String time) {
		// No null check: the time is passed on to addToCache as it stands.
		addToCache(KEY_CATEGORYLIST_REFRESH_TIME, time, false);
	}

    /**
     * 获取分类列表刷新时间
     */
	public final static String getCategoryTimeFromCache() {
		String key = KEY_CATEGORYLIST_REFRESH_TIME;
    	Object obj = getObjectHelper(key);
    	if (null != obj && obj instanceof String) {
    		return (String) obj;
    	}
    	return null;
	}
	
	/**
     * 添加排行专题列表缓存
     * @param result
     */
    public final static void addRankTopToCache(RankTopResult result) {
    	// Single shared entry for the rank topic list; rmRankTopCache removes it from both layers.
    	addToCache(KEY_RANKTOP, result, false);
    }
    
    /**
     * 获取排行专题列表缓存
     */
    public final static RankTopResult getRankTopResultFromCache() {
    	String key = KEY_RANKTOP;
    	Object obj = getObjectHelper(key);
    	if (null != obj && obj instanceof RankTopResult) {
    		return (RankTopResult) obj;
    	}
    	return null;
    }
    
    /**
     * 移除专题排行缓存
     */
    public static void rmRankTopCache() {
    	clearByKey(KEY_RANKTOP);
    }
    
    /**
     * 添加专题排行铃音列表缓存
     * @param topicNo
     * @param result
     */
    public static void addRankTopResResultToCache(String topicNo, RankTopResResult result) {
    	if (topicNo != null && result != null) {
    		// Topic lists are cached per topicNo; the matching refresh time uses
    		// KEY_RANKTOP_RES_TIME with the same topicNo, e.g. "key_ranktop_res_time_5".
    		String key = String.format(
    				KEY_RANKTOP_RES, topicNo);
    		addToCache(key, result, false);
    	}
    }
    
    /**
     * 获取排行专题铃音列表从缓存
     * @param topicNo
     */
    public static RankTopResResult getRankTopResResultFromCache(String topicNo) {
    	if (topicNo != null) {
    		String key = String.format(
    				KEY_RANKTOP_RES, topicNo);
    		Object obj = getObjectHelper(key);
    		if (null != obj && obj instanceof RankTopResResult) {
    			return (RankTopResResult) obj;
    		}
    	}
    	return null;
    }
    
    /**
     * 添加专辑铃音列表缓存
     * @param colNo
     * @param result
     */
    public static void addColumnResResultToCache(String colNo, QueryColumnResResult result) {
    	if (colNo != null && result != null) {
    		// Column lists are cached per colNo, and getColumnResResultFromCache must be given the
    		// same colNo to find them.
    		String key = String.format(
    				KEY_COLUMN_RES, colNo);
    		addToCache(key, result, false);
    	}
    }
    
    /**
     * 获取专辑铃音列表从缓存
     * @param colNo
     */
    public static QueryColumnResResult getColumnResResultFromCache(String colNo) {
    	if (colNo != null) {
    		String key = String.format(
    				KEY_COLUMN_RES, colNo);
    		Object obj = getObjectHelper(key);
    		if (null != obj && obj instanceof QueryColumnResResult) {
    			return (QueryColumnResResult) obj;
    		}
    	}
    	return null;
    }
    
    /**
     * 获取专辑铃音列表刷新时间
     */
    public static String getColumnResResultTimeFromCache(String colNo) {
    	// Reads the time written by addColumnResResultTimeToCache with the same colNo; a null
    	// colNo returns null without touching the cache.
    	if (colNo != null) {
    		String key = String.format(
    				KEY_COLUMN_RES_TIME, colNo);
    		Object obj = getObjectHelper(key);
    		if (null != obj && obj instanceof String) {
    			return (String) obj;
    		}
    	}
    	return null;
    }
    
    /**
     * 添加专辑铃音列表刷新时间
     * @param time
     */
    public static void addColumnResResultTimeToCache(String colNo, String time) {
    	if (colNo != null && time != null) {
    		String key = String.format(
    				KEY_COLUMN_RES_TIME, colNo);
    		addToCache(key, time, false);
    	}
    }
    
    
    /**
     * 获取专题排行列表刷新时间
     */
    public static String getRankTopResResultTimeFromCache(String topicNo) {
    	if (topicNo != null) {
    		String key = String.format(
    				KEY_RANKTOP_RES_TIME, topicNo);
    		Object obj = getObjectHelper(key);
    		if (null != obj && obj instanceof String) {
    			return (String) obj;
    		}
    	}
    	return null;
    }
    
    /**
     * 添加专题排行列表刷新时间
     * @param time
     */
    public static void addRankTopResResultTimeToCache(String topicNo, String time) {
    	if (topicNo != null && time != null) {
    		String key = String.format(
    				KEY_RANKTOP_RES_TIME, topicNo);
    		addToCache(key, time, false);
    	}
    }
    
    /**
     * 缓存专辑排行铃音列表
     * @param columnId
     * @param result
     */
	public final static void addColumnListToCache(String columnId,
			QueryColumnListResult result) {
		// No null checks: a null columnId yields "key_columnlistnull" through string
		// concatenation. The list is kept for 7 days.
		String key = KEY_COLUMNLIST + columnId;
		addToCacheForSaveDay(key, result, 7);
	}

	/**
	 * 获取缓存的专辑批量排行的列表
	 * @param columnId
	 */
	public final static QueryColumnListResult getColumnListFromCache(
			String columnId) {
		String key = KEY_COLUMNLIST + columnId;
		Object obj = getObjectHelper(key);
		if (null != obj && obj instanceof QueryColumnListResult) {
			return (QueryColumnListResult) obj;
		}
		return null;
	}
	
	/**
	 * 获取开关配置信息
	 */
	public static QueryConfigsResult getServerConfigsFromCache() {
		// Server switch configs live under one fixed key; addServerConfigsToCache replaces the
		// entry on each non-null call.
		Object cache = getObjectHelper(KEY_SERVER_CONFIGS);
		if (null != cache && cache instanceof QueryConfigsResult) {
			return (QueryConfigsResult) cache;
		}
		return null;
	}

	/**
	 * 添加开关配置信息
	 * @param config
	 */
	public static void addServerConfigsToCache(QueryConfigsResult config) {
		if (null != config) {
			addToCache(KEY_SERVER_CONFIGS, config, false);
		}
	}
	
	/** 缓存TTS制作历史的下标 **/
	public static void addTTSSaveIndexToCache(String createId, String userNo, String index) {
		if (StringUtil.isEmptyOrWhiteBlack(createId) || StringUtil.isEmptyOrWhiteBlack(userNo)) {
			return;
		}
		// The key is createId and userNo joined with no prefix, e.g. "c1" and "u2" give "c1u2", so
		// it shares one namespace with every other key in this cache.
		addToCache(createId + userNo, index, false);
	}
	
	public static String getTTSSaveIndexFromCache(String createId, String userNo) {
		if (StringUtil.isEmptyOrWhiteBlack(createId) || StringUtil.isEmptyOrWhiteBlack(userNo)) {
			// Returns an empty string instead of null when either id is blank or nothing usable is
			// cached.
			return "";
		}
		Object cacheObj = getObjectHelper(createId + userNo);
		if (null == cacheObj || !(cacheObj instanceof String)) {
			return "";
		}
        return (String)cacheObj;
	}

	/**
	 * Wrapper holding the voicer name index list so it can be cached as one Serializable object;
	 * Java serialization also requires each list element to be serializable for the write to
	 * succeed.
	 */
	public static class RecordWorkNameIndexData implements Serializable{
		private static final long serialVersionUID = 1L;
		public List<VoiceChangeAdapter.VoicerNameIndex> list;
	}
	
	public static RecordWorkNameIndexData getRecordWorkNameFromCache() {
		// Returns null unless the stored object is a RecordWorkNameIndexData.
		Object obj =  getObjectHelper(KEY_RECORD_WORK_NAMEINDEX);
		if (null != obj && obj instanceof RecordWorkNameIndexData) {
			return (RecordWorkNameIndexData) obj;
		}
		return null;
	}

	public static void addRecordWorkNameCache(RecordWorkNameIndexData recordWorkName) {
		if (null != recordWorkName) {
			addToCache(KEY_RECORD_WORK_NAMEINDEX,  recordWorkName, false);
		}
	}
	
	public final static void addRevbsToCache(QueryRevbsResult result) {
		// Kept for 7 days; a null result is passed on without a check.
		addToCacheForSaveDay(KEY_REVBS, result, 7);
	}
	
	public final static QueryRevbsResult getRevbsFromCache() {
		String key = KEY_REVBS;
		Object obj = getObjectHelper(key);
		if (null != obj && obj instanceof QueryRevbsResult) {
			return (QueryRevbsResult) obj;
		}
		return null;
	}
}
