/*
 * Wraps one ACache disk cache, named after the app's package, behind static methods that store and
 * read app results under fixed or formatted string keys. initAndClear must run first: it creates
 * the singleton, borrows the executor of CacheForEverHelper and wipes what the cache held. Writes
 * are queued as CacheTask jobs on that executor, so a store reports only that a write was queued.
 * Reads and removals go to ACache on the calling thread. Each typed getter checks the stored
 * object's class and returns null for a missing entry or one of another type.
 */
package com.iflytek.cache;

import android.content.Context;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.searchprogresource.SearchRingResResult;
import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.StringUtil;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;

import org.afinal.simplecache.ACache;

public class CacheHelper
{
    /**
     * Save times are in seconds; -1 is handed to ACache as the save time for entries stored
     * through the two-argument addToCache.
     */
    public final static int CACHE_DEFAULT_TIME = -1;
    /**
     * 30 days: 60*60*24*30 = 2,592,000 seconds.
     */
    public final static int CACHE_LONG_TIME = 60 * 60 * 24 * 30;
    /**
     * 7.5 days: 604,800 + 43,200 = 648,000 seconds.
     */
    public final static int CACHE_NORMAL_TIME = 60 * 60 * 24 * 7 + 60 * 60 * 12 ;
    /**
     * 4 hours: 14,400 seconds.
     */
    public final static int CACHE_SHORT_TIME = 60 * 60 * 4;
    public static final String KEY_ANCHOR_RESULT = "anchor";
    public static final String KEY_SEARCH_WORDS_RESULT = "search_words";
    /**
     * Formatted with a user id, e.g. "42" gives "main_page_42".
     */
    public static final String KEY_MAIN_PAGE = "main_page_%s";
    public static final String KEY_VOICE_SKIN = "voice_skin";
    public static final String KEY_RES_CATEGORY = "res_category";
    public static final String KEY_BGMUSIC_CATEGORY = "bgmusic_category";
    public static final String KEY_BGMUSIC_PAGE_FORMAT = "bgmusic_page_%s";
    public static final String KEY_USER_LABEL = "user_label";
    public static final String KEY_RING_LABEL = "ring_label";
    /**
     * Used by both the ring list and the search result methods, so for the same category id one
     * type of result replaces the other.
     */
    public static final String KEY_RES_LIST_FORMAT = "res_list_%s";
    public static final String KEY_TEXT_EXAM_CATEGORY = "text_category";
    public static final String KEY_WORK_THEMELIST = "work_themelist";
    public static final String LIST_TYPE_TENCFDS = "list_type_tencfds";
    public static final String LIST_TYPE_SINAFDS = "list_type_sinafds";
    public static final String LIST_TYPE_PHONEFDS = "list_type_phonefds";
    public static final String KEY_LOCAL_AUDIO_All = "local_audio_all";
    public static final String KEY_LOCAL_AUDIO_ONLY_MP3 = "local_audio_only_mp3";
    /**
     * These prefixes are concatenated with a user id; a null id yields the prefix followed by
     * "null".
     */
    private static final String KEY_DIY_STATUS = "key_dy_status";
    private static final String KEY_RING_STATUS = "key_ring_status";
    private static final String KEY_TTSEXP_CONTACT = "key_ttsexp_count";
    /**
     * Every static method reaches this one cache through mInstance.
     */
    private final ACache mCache;
    /**
     * Not created here: it is taken from CacheForEverHelper, so cache writes share that helper's
     * worker threads and queue.
     */
    private ExecutorService mExecutor;
    

    /**
     * Stays null until the first initAndClear.
     */
    private static CacheHelper mInstance;
    
    /**
     * Throws instead of returning null; every caller in this class catches the exception and
     * returns false, null or nothing, so calls made before init have no effect.
     */
    private static final CacheHelper getInstance() {
    	if(mInstance != null) {
    	    return mInstance;
    	} else {
    	    throw new NullPointerException("还没有调用初始化函数");
    	}
    }

    /**
     * Only the first call does anything. CacheForEverHelper.init must run before its instance is
     * read for the executor. The clear then drops entries written by an earlier process, so
     * entries never outlive the next initialization.
     */
    public static final void initAndClear(Context context) {
    	if(mInstance == null) {
    	    CacheForEverHelper.init(context);
    	    mInstance = new CacheHelper(context);
    	    mInstance.mExecutor = CacheForEverHelper.getInstance().mExecutor;
    	    clear();
    	}
	}
    
    /**
     * Does nothing before init. Afterwards it removes entries on the calling thread, so a write
     * still queued on the executor can land after it returns.
     */
    public static final void clear() {
    	if(mInstance != null) {
    	    mInstance.mCache.clear();
    	}
	}
    
    private CacheHelper(Context context) {
	String pkgName = context.getPackageName();
	// The package name is used as the ACache cache name.
	mCache = ACache.get(context, pkgName);
    }
    
    public ACache getCacher() {
	return mCache;
    }
    
    public static final boolean addToCacheLongTime(String k, Serializable v) {
    	return addToCache(k, v, CACHE_LONG_TIME);
    }

    public static final boolean addToCacheNormalTime(String k, Serializable v) {
    	return addToCache(k, v, CACHE_NORMAL_TIME);
    }

    public static final boolean addToCacheShortTime(String k, Serializable v) {
    	return addToCache(k, v, CACHE_SHORT_TIME);
    }

    public static final boolean addToCache(String k, Serializable v) {
    	return addToCache(k, v, CACHE_DEFAULT_TIME);
    }
    
    /**
     * Returns true once the task is queued. A failed write is only logged by CacheTask, and a read
     * made straight afterwards can miss the value if the task has not run yet.
     */
    public static final boolean addToCache(String k, Serializable v, int cacheTime) {
    	CacheHelper helper;
    	try {
    	    helper = getInstance();
    	    if(null == helper) {
    		return false;
    	    }
    	} catch (Exception e) {
    	    e.printStackTrace();
    	    return false;
    	}
    	
    	ACache cacher = helper.getCacher();
    	if(cacher != null) {
    	    CacheTask task = new CacheTask(k, v, cacheTime, cacher);
    	    helper.mExecutor.execute(task);
    	    return true;
    	}
    
    	return false;
    }

    /**
     * Reads synchronously and returns null if the instance is not initialized or ACache yields
     * nothing for the key.
     */
    public static final Object getObjectHelper(String k) {
    	CacheHelper helper;
    	try {
    	    helper = getInstance();
    	    if(null == helper) {
    		return null;
    	    }
    	} catch (Exception e) {
    	    e.printStackTrace();
    	    return null;
    	}
    	
    	ACache cacher = helper.getCacher();
    	if(cacher != null) {
    	    Object obj = cacher.getAsObject(k);
    	    return obj;
    	}
    
    	return null;
    }


    public static final boolean addVoiceSkinToCache(VoiceSkinListResult result) {
    	if(result == null)
    	    return false;
    	// Voice skins keep for the normal 7.5 days; the category and list adders below use the
    	// default save time.
    	return addToCacheNormalTime(KEY_VOICE_SKIN, result);
    }
    
    public static final VoiceSkinListResult getVoiceSkinListFromCache() {
    	Object obj = getObjectHelper(KEY_VOICE_SKIN);
    	return obj != null && obj instanceof VoiceSkinListResult ? (VoiceSkinListResult) obj : null;
    }

    public static final boolean addResourceCategoryResultToCache(QueryCategoryResult result) {
    	if(result == null)
    	    return false;
    	return addToCache(KEY_RES_CATEGORY, result);
    }
    
    public static final QueryCategoryResult getResourceCategoryResultFromCache() {
    	Object obj = getObjectHelper(KEY_RES_CATEGORY);
    	return obj != null && obj instanceof QueryCategoryResult ? (QueryCategoryResult) obj : null;
    }

    public static final boolean addRingResListResultToCache(String catId, QueryRingResListResult result) {
    	if(catId == null || result == null)
    	    return false;
    	String key = String.format(KEY_RES_LIST_FORMAT, catId);
    	return addToCache(key, result);
    }
    
    public static final QueryRingResListResult getRingResListResultFromCache(String catId) {
    	if(catId == null)
    	    return null;
    	String key = String.format(KEY_RES_LIST_FORMAT, catId);
    	Object obj = getObjectHelper(key);
    	return obj != null && obj instanceof QueryRingResListResult ? (QueryRingResListResult) obj : null;
    }


    /**
     * Both methods build the same key for the same catId, e.g. "7" gives "res_list_7". Each
     * getter's type check therefore returns null when the other type is stored under that key.
     */
    public static final boolean addSearchRingResListResultToCache(String catId, SearchRingResResult result) {
    	if(catId == null || result == null)
    	    return false;
    	String key = String.format(KEY_RES_LIST_FORMAT, catId);
    	return addToCache(key, result);
    }
    
    public static final SearchRingResResult getSearchRingResListResultFromCache(String catId) {
    	if(catId == null)
    	    return null;
    	String key = String.format(KEY_RES_LIST_FORMAT, catId);
    	Object obj = getObjectHelper(key);
    	return obj != null && obj instanceof SearchRingResResult ? (SearchRingResResult) obj : null;
    }

    public static final boolean addTextExampleCategoryResultToCache(QueryTextCategoryListResult result) {
    	if(result == null)
    	    return false;
    	return addToCache(KEY_TEXT_EXAM_CATEGORY, result);
    }
    
    public static final QueryTextCategoryListResult getTextExampleCategoryResultFromCache() {
    	Object obj = getObjectHelper(KEY_TEXT_EXAM_CATEGORY);
    	return obj != null && obj instanceof QueryTextCategoryListResult ? (QueryTextCategoryListResult) obj : null;
    }

    /**
     * Keyed by mCaller, not by mTaskId, though both must be non-null. A newer item for the same
     * caller replaces the older one.
     */
    public static final boolean addStatusItem(QueryTaskStatusResult.TaskItem item) {
    	if(item == null || item.mTaskId == null)
    	    return false;
    	if (item.mCaller == null)
    	{
    		return false;
    	}
    	return addToCache(item.mCaller, item);
    }
    
    /**
     * Looks the key up as given, with no prefix, which matches addStatusItem's use of mCaller as
     * the key.
     */
    public static final QueryTaskStatusResult.TaskItem getStatusItemFromCache(String key) {
    	Object obj = getObjectHelper(key);
    	return obj != null && obj instanceof QueryTaskStatusResult.TaskItem ? (QueryTaskStatusResult.TaskItem) obj : null;
    }

    /**
     * type is used directly as the key with no null check, unlike the other adders.
     */
    public static final boolean addFriendsList(WeiboFriends fds, String type){
    	if(fds == null)
    	    return false;
    	return addToCache(type, fds);
    }
    
    public static final WeiboFriends getFriendsList(String type){
    	Object obj = getObjectHelper(type);
    	return obj != null && obj instanceof WeiboFriends ? (WeiboFriends) obj : null;
    }

    /**
     * The MP3-only list and the full list are kept as two separate entries. An AudioInfoData whose
     * hasData() is false is not stored.
     */
    public static boolean addLocalAudioInfo(AudioInfoData audioInfo, boolean onlyMP3)
    {
    	if(null == audioInfo || !audioInfo.hasData())
    		return false;
    	return onlyMP3 ? addToCache(KEY_LOCAL_AUDIO_ONLY_MP3, audioInfo) : addToCache(KEY_LOCAL_AUDIO_All, audioInfo);
    }

    public static AudioInfoData getLocalAudioInfo(boolean onlyMP3)
    {
    	Object data = onlyMP3 ? getObjectHelper(KEY_LOCAL_AUDIO_ONLY_MP3) : getObjectHelper(KEY_LOCAL_AUDIO_All);
    	return data != null && data instanceof AudioInfoData ? (AudioInfoData) data : null;
    }

    /**
     * Removes on the calling thread while adds are queued, so an addLocalAudioInfo still waiting
     * in the executor can store the entry again after this returns.
     */
    public static final void clearLocalAudioInfo(boolean onlyMP3)
    {
    	CacheHelper helper;
    	try {
    	    helper = getInstance();
    	    if(null == helper) {
    		return;
    	    }
    	} catch (Exception e) {
    	    e.printStackTrace();
    	    return;
    	}
    	
    	ACache cacher = helper.mCache;
    	if(cacher != null) {
    		if(onlyMP3)
    		{
    			cacher.remove(KEY_LOCAL_AUDIO_ONLY_MP3);
    		}
    		else
    		{
    			cacher.remove(KEY_LOCAL_AUDIO_All);
    		}
    	}
    }


    /**
     * Empty or whitespace user ids are rejected here, while the getter rejects only null. The
     * boolean from addToCache is dropped.
     */
    public static final void addMainPageResultToCache(QueryMainPageResult result, String userid){
    	if(result == null || StringUtil.isEmptyOrWhiteBlack(userid))
    	    return;
    	String key = String.format(KEY_MAIN_PAGE, userid);
    	addToCache(key, result);
    }

    public static final QueryMainPageResult getMainPageResultFromCache(String userid){
    	if(userid == null)
    	    return null;
    	String key = String.format(KEY_MAIN_PAGE, userid);
    	Object obj = getObjectHelper(key);
    	return obj != null && obj instanceof QueryMainPageResult ? (QueryMainPageResult) obj : null;
    }

    /**
     * Expires after 3600 seconds (one hour). A null status stores nothing, so any earlier status
     * stays until it expires.
     */
    public static void saveDiyRingStatus(String status, String userid)
    {
    	String key = KEY_DIY_STATUS + userid;
    	if(status != null)
    	{
    		addToCache(key, status, 3600);
    	}
    }

    /**
     * True only when a stored String equals "1" ignoring case. A missing entry or any other value
     * gives false.
     */
    public static boolean isDiyRingStatusValid(String userid)
    {
    	String key = KEY_DIY_STATUS + userid;
    	Object obj = getObjectHelper(key);
    	return obj != null && obj instanceof String && ((String)obj).equalsIgnoreCase("1");
    }
    
    /**
     * Same one-hour expiry and null handling as saveDiyRingStatus, under its own prefix.
     */
    public static void saveRingStatus(String status, String userid)
    {
    	String key = KEY_RING_STATUS + userid;
    	if(status != null)
    	{
    		addToCache(key, status, 3600);
    	}
    }
    
    /**
     * Contacts that fail StringUtil.isNotEmpty are not stored; others keep for the normal 7.5
     * days.
     */
    public static void saveTTSExpContact(String contact){
    	if(StringUtil.isNotEmpty(contact))
    		addToCache(KEY_TTSEXP_CONTACT, contact, CACHE_NORMAL_TIME);
    }
    
    public static String getTTSExpContact(){
    	Object obj = getObjectHelper(KEY_TTSEXP_CONTACT);
    	
    	return (String)((obj != null  || obj instanceof String) ? obj : null);
    }
    
    /**
     * Same check as isDiyRingStatusValid, against the ring status key.
     */
    public static boolean isRingStatusValid(String userid)
    {
    	String key = KEY_RING_STATUS + userid;
    	Object obj = getObjectHelper(key);
    	return obj != null && obj instanceof String && ((String)obj).equalsIgnoreCase("1");
    }
}
