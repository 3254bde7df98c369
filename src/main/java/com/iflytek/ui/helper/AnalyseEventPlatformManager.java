/*
 * Queues client statistics records, such as message, activity, check, search, splash,
 * user-operation, DIY and server-call stats, for upload through AnalyseEventManager's batching.
 * Most methods build a stat object and call addEvent. addMsgEvent goes straight to addEventV2, and
 * addClientEndEvent writes straight to the disk cache. startUpload sends each batch as a
 * StatRequest through HttpRequestInvoker.executeNoDES with the shared listener. A running mIndex,
 * reset by init, numbers each NewStat record.
 */
package com.iflytek.ui.helper;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.stat.ActivityStat;
import com.iflytek.stat.CheckStat;
import com.iflytek.stat.ClientEndStat;
import com.iflytek.stat.ClientStartStat;
import com.iflytek.stat.DiyStat;
import com.iflytek.stat.MsgStat;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.SearchStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.SplashImgStat;
import com.iflytek.stat.StatRequest;
import com.iflytek.stat.TTSVoiceChangerStat;
import com.iflytek.stat.UserOptStat;
import com.iflytek.utility.StringUtil;

public class AnalyseEventPlatformManager extends AnalyseEventManager {

    private static AnalyseEventPlatformManager mInstance;
    /**
     * Sequence number for NewStat records, incremented once per record and sent as a string.
     */
    private int mIndex;

    public static AnalyseEventPlatformManager getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyseEventPlatformManager();
        }
        return mInstance;
    }

    /**
     * Creates the instance if needed and restarts numbering, so the next NewStat after init gets
     * index "0".
     */
    public static void init() {
        if (mInstance == null) {
            mInstance = new AnalyseEventPlatformManager();
        }
        mInstance.mIndex = 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.iflytek.ui.helper.AnalyseEventManager#startUpload()
     */
    @Override
    public void startUpload() {
        if (mUploadingList == null || mUploadingList.isEmpty()) {
            // 上传日志为空，直接返回
            return;
        }
        StatRequest request = new StatRequest();
        request.addList(mUploadingList);
        // Unlike the ring manager's upload, no context is passed and the executeNoDES variant is
        // used.
        HttpRequestInvoker.executeNoDES(request, mRequestListener, request.getPostContent());
    }

    public void addMsgEvent(final String msgid, final String content,
            final String opt, final String ptype) {
        // Needs msgid and opt; content and ptype may be empty.
        if (StringUtil.isEmpty(msgid) || StringUtil.isEmpty(opt)) {
            return;
        }
        // Calling addEventV2 directly skips the upload_evt switch and the network check, so
        // message stats always use the timer-driven queue.
        addEventV2(new MsgStat(msgid, content, opt, ptype));
    }

    public void addActivityEvent(final String pageId, final String name,
            final String catId, final String catname, final String albumId,
            final String albumName) {
        // No field is checked; every activity record goes to addEvent.
        addEvent(new ActivityStat(pageId, name, catId, catname, albumId,
                albumName));
    }

    public void addCheckEvent(final String optcode, final String desc,
            final String name) {
        if (StringUtil.isEmpty(optcode)) {
            return;
        }
        addEvent(new CheckStat(optcode, desc, name));
    }

    public void addClientStartEvent() {
        addEvent(new ClientStartStat());
    }

    public void addClientEndEvent() {
        // The end record skips the in-memory lists and is read back only while mHasCache is true,
        // which the constructor and saveToCache set.
        CacheForEverHelper.addEvtDataToCache(new ClientEndStat());
    }

    public void addTTSVoiceChangeStat(TTSVoiceChangerStat ttsVoiceChangerStat) {
        addEvent(ttsVoiceChangerStat);
    }

    public void addSplashImgStat(final String spid, final String spurl) {
        addEvent(new SplashImgStat(spid, spurl));
    }

    public void addSearchEvent(final SearchRingAndSuitResult result,
            final String keyc, final String hkey,
            final QueryRingResListResult.RingResItem item, final String pidx, final String opt) {
        // Requires a result and opt; keyc, hkey, item and pidx may be null.
        if (result == null || opt == null) {
            return;
        }
        addEvent(new SearchStat(result, keyc, hkey, item, pidx, opt));
    }

    public void addSearchEvent(final SearchStatData data,
            QueryRingResListResult.RingResItem item, final String opt) {
        if (data == null) {
            return;
        }
        // Unpacks SearchStatData: mIsHot fills the hkey argument and mPosition fills the pidx
        // argument.
        addSearchEvent(data.mSearchResult, data.mKeyC, data.mIsHot, item,
                data.mPosition, opt);
    }

    public void addSearchEvent(final SearchStatData data,
            String ringId, String ringName, final String opt) {
        if (data == null) {
            return;
        }
        // Same unpacking, but the ring is given by id and name instead of a RingResItem.
        addSearchEvent(data.mSearchResult, data.mKeyC, data.mIsHot, ringId,
                ringName,data.mPosition, opt);
    }

    public void addSearchEvent(final SearchRingAndSuitResult result,
            final String keyc, final String hkey, final String ringId,
            String ringName,final String pidx, final String opt) {
        if (result == null || opt == null) {
            return;
        }
        addEvent(new SearchStat(result, keyc, hkey, ringId,ringName, pidx, opt));
    }

    public void addUserOptStat(final String tsrc, final String tuid,
            final String tunm, final String vsrc, final String vid,
            final String vurl, final String vnm, final String vlb,
            final String opt) {
        addEvent(new UserOptStat(tsrc, tuid, tunm, vsrc, vid, vurl, vnm, vlb,
                opt));
    }

    public void addDiyStat(final String src, final String oid, final String onm,
            final String tid, final String turl, final String tnm,
            final String opt) {
        addEvent(new DiyStat(src, oid, onm, tid, turl, tnm, opt));
    }

    public void addUserOptStat(String loc, String locid, String locn, String loctype, String obj,
                               String objtype, String evt, int pos, ProtocolParams ext) {
        // mIndex++ uses the current value and then increments it: after init the first record gets
        // "0" and the next "1".
        addEvent(new NewStat(loc, locid, locn, loctype, obj, objtype, evt, pos, ext,
                String.valueOf(mIndex++)));
    }

    public void addServerClientStat(String loc, String locid, String locn, String loctype,
                                    String obj, String objtype, String evt, String reqname, String ret,
                                    String retdesc,
                                    String resobj, String dur, int pos, ProtocolParams ext) {

        addEvent(new NewStat(loc, locid, locn, loctype, obj, objtype, evt, reqname, ret, retdesc,
                resobj, dur, pos, ext, String.valueOf(mIndex++)));
    }

    public void addServerClientStat(String loc, String locid, String locn, String loctype,
            String obj, String objtype, String evt, String ret, String retdesc,
            String resobj, ServerInfo serverInfo, int pos, ProtocolParams ext) {

        // A null serverInfo sends empty strings for reqname and dur instead of failing.
        addEvent(new NewStat(loc, locid, locn, loctype, obj, objtype, evt,
                serverInfo != null ? serverInfo.reqname : "", ret,
                retdesc, resobj, serverInfo != null ? serverInfo.dur : "", pos, ext,
                String.valueOf(mIndex++)));
    }
}
