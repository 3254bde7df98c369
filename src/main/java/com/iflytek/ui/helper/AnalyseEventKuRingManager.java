/*
 * Collects ring, album, suit, activity, search and page events as EvtData records and queues them
 * for upload through the shared batching in AnalyseEventManager. Each add method drops the event
 * when a required string is empty. Otherwise it builds the record with the matching EvtData
 * factory and hands it to addEvent, which decides whether the record is queued at all and on which
 * path. When the base class has a batch ready, it calls startUpload, which wraps mUploadingList in
 * an EvtStatKuRingRequest and posts it with the shared listener. The class also keeps a current
 * page id and name that callers read and set.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.evtstat.EvtData;
import com.iflytek.http.protocol.evtstat.EvtStatKuRingRequest;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtil;

/**
 * 酷音铃声事件统计上传管理器
 *
 */
public class AnalyseEventKuRingManager extends AnalyseEventManager {

    /**
     * Lazily created by getInstance or init; every later call reuses the same object.
     */
    private static AnalyseEventKuRingManager mInstance;
    /**
     * Current page id and name start as the preset pair "99" and the escaped default name, until
     * setCurPageId replaces both.
     */
    private String mCurPageId = "99";
    private String mCurPageName = "\u5176\u4ed6";

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static AnalyseEventKuRingManager getInstance() {
        if (mInstance == null) {
            mInstance = new AnalyseEventKuRingManager();
        }
        return mInstance;
    }

    /**
     * Only ensures the instance exists; if one is already present, its page state is left
     * untouched.
     */
    public static void init() {
        if (mInstance == null) {
            mInstance = new AnalyseEventKuRingManager();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.iflytek.ui.helper.AnalyseEventManager#startUpload()
     */
    @Override
    public void startUpload() {
        // The base class calls this only with a non-empty batch; for an empty one it returns
        // without sending, so no listener callback follows.
        if (mUploadingList == null || mUploadingList.isEmpty()) {
            // 上传日志为空，直接返回
            return;
        }
        EvtStatKuRingRequest request = new EvtStatKuRingRequest();
        // The request takes the whole in-flight batch, but mUploadingList stays set so the
        // listener can clear it on success or push it back into mSaveList on failure.
        request.addList(mUploadingList);
        // The listener's completion or error callback drives the next step: clearing the batch and
        // scheduling the next upload, or requeuing the batch for a retry five minutes later.
        HttpRequestInvoker.execute(request, mRequestListener, request.getPostContent(),
                MyApplication.getInstance());
    }

    /**
     * Category ring event: unlike the other add methods, this one requires rid rather than oid,
     * together with evt and operateType.
     */
    public void addCtgRingEvt(String evt, String oid, String on, String rid, String rn,
                              String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(rid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        // The factory receives all six values as given, including an empty or null oid, on or rn.
        BaseEvtData edata = EvtData.createCtgRingEvent(evt, oid, on, rid, rn,
                operateType);
        addEvent(edata);
    }

    /**
     * Video album event without pid and pn; evt, oid and operateType must be non-empty, and the
     * rest may be empty.
     */
    public void addVideoAlbumEvt(String evt, String oid, String on, String rid, String rn,
                                 String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createVideoAlbumEvent(evt, oid, on, rid, rn,
                operateType);
        addEvent(edata);
    }

    /**
     * Same as the six-argument form but also forwards pid and pn, which are not checked.
     */
    public void addVideoAlbumEvt(String evt, String pid, String pn, String oid, String on, String rid, String rn,
                                 String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createVideoAlbumEvent(evt, pid, pn, oid, on, rid, rn,
                operateType);
        addEvent(edata);
    }

    /**
     * Picture album event, with the same required fields and pid/pn overload pattern as the video
     * album methods.
     */
    public void addPicAlbumEvt(String evt, String oid, String on, String rid, String rn,
                               String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createPicAlbumEvent(evt, oid, on, rid, rn,
                operateType);
        addEvent(edata);
    }

    public void addPicAlbumEvt(String evt, String pid, String pn, String oid, String on, String rid, String rn,
                               String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createPicAlbumEvent(evt, pid, pn, oid, on, rid, rn,
                operateType);
        addEvent(edata);
    }

    /**
     * Suit event; an empty evt, oid or operateType drops it silently, with no log and no return
     * value.
     */
    public void addSuitEvt(String evt, String oid, String on, String rid, String rn,
                           String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createSuitEvent(evt, oid, on, rid, rn, operateType);
        addEvent(edata);
    }

    public void addSuitEvt(String evt, String pid, String pn, String oid, String on, String rid, String rn,
                           String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createSuitEvent(evt, pid, pn, oid, on, rid, rn, operateType);
        addEvent(edata);
    }

    /**
     * Single ring event, built by EvtData.createSingleRingEvent with the same validation as the
     * suit methods.
     */
    public void addSingleRingEvt(String evt, String oid, String on, String rid, String rn,
                                 String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createSingleRingEvent(evt, oid, on, rid, rn,
                operateType);
        addEvent(edata);
    }

    public void addSingleRingEvt(String evt, String pid, String pn, String oid, String on, String rid, String rn,
                                 String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createSingleRingEvent(evt, pid, pn, oid, on, rid, rn,
                operateType);
        addEvent(edata);
    }

    /**
     * Activity event; the eight-argument overload below differs only in forwarding pid and pn.
     */
    public void addActEvt(String evt, String oid, String on, String rid, String rn,
                          String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createActEvent(evt, oid, on, rid, rn, operateType);
        addEvent(edata);
    }

    public void addActEvt(String evt, String pid, String pn, String oid, String on, String rid, String rn,
                          String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createActEvent(evt, pid, pn, oid, on, rid, rn, operateType);
        addEvent(edata);
    }

    /**
     * Exclusive page event; validation and queuing match the other oid-keyed methods.
     */
    public void addExclusivePageEvt(String evt, String oid, String on, String rid, String rn,
                                    String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createExclusivePageEvent(evt, oid, on, rid, rn,
                operateType);
        addEvent(edata);
    }

    public void addExclusivePageEvt(String evt, String pid, String pn, String oid, String on, String rid, String rn,
                                    String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createExclusivePageEvent(evt, pid, pn, oid, on, rid, rn,
                operateType);
        addEvent(edata);
    }

    /**
     * Ask-ring event, keyed on oid like the album and suit methods.
     */
    public void addAskRingEvt(String evt, String oid, String on, String rid, String rn,
                              String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createAskRingEvent(evt, oid, on, rid, rn, operateType);
        addEvent(edata);
    }

    public void addAskRingEvt(String evt, String pid, String pn, String oid, String on, String rid, String rn,
                              String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createAskRingEvent(evt, pid, pn, oid, on, rid, rn, operateType);
        addEvent(edata);
    }

    /**
     * Recommended-ring event from the ring detail context; evt, oid and operateType are required.
     */
    public void addRingDetailRecomRingEvt(String evt, String oid, String on, String rid, String rn,
                                          String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createRingDetailRecomRingEvent(evt, oid, on, rid, rn,
                operateType);
        addEvent(edata);
    }

    public void addRingDetailRecomRingEvt(String evt, String pid, String pn, String oid, String on, String rid,
                                          String rn, String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData edata = EvtData.createRingDetailRecomRingEvent(evt, pid, pn, oid, on, rid, rn,
                operateType);
        addEvent(edata);
    }

    /**
     * 发送消息推送的事件日志
     *
     * @param evt
     * @param oid
     * @param on
     * @param rid
     * @param rn
     * @param operateType
     */
    public void addPushInfoEvt(String evt, String oid, String on, String rid,
                               String rn, String operateType) {
        // Push message events need a non-empty oid; rid and rn are passed through even when empty.
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }

        BaseEvtData data = EvtData.createPushInfoEvent(evt, oid, on, rid,
                rn, operateType);

        // addEvent may still discard the record when the upload_evt resource is "0".
        addEvent(data);
    }

    /**
     * 搜索模块所使用的打点日志
     *
     * @param ot
     * @param evt
     * @param oid
     * @param on
     * @param rid
     * @param rn
     * @param operateType
     */
    public void addSearchEvt(String ot, String evt, String oid, String on, String rid, String rn,
                             String operateType) {

        // Search events also require ot, which the factory receives as its first argument.
        if (StringUtil.isEmpty(ot) || StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }
        BaseEvtData data = EvtData.createSearchEvent(ot, evt, oid, on, rid, rn, operateType);
        addEvent(data);
    }

    /**
     * Current ring event, with the same required fields as the push message method.
     */
    public void addCurRingEvt(String evt, String oid, String on, String rid,
                              String rn, String operateType) {
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(oid)
                || StringUtil.isEmpty(operateType)) {
            return;
        }

        BaseEvtData data = EvtData.createCurRingEvent(evt, oid, on, rid,
                rn, operateType);

        addEvent(data);
    }

    /**
     * 通用的事件日志
     *
     * @param evt
     * @param pid
     * @param pn
     * @param oid
     * @param on
     * @param rid
     * @param rn
     * @param ot
     * @param operateType
     */
    public void addEvt(String evt, String pid, String pn, String oid, String on, String rid,
                       String rn, String ot, String operateType) {

        // The generic event is keyed on pid rather than oid, so oid, on, rid, rn and ot may all be
        // empty.
        if (StringUtil.isEmpty(evt) || StringUtil.isEmpty(pid) || StringUtil.isEmpty(operateType)) {
            return;
        }

        BaseEvtData edate = EvtData.createEvent(evt, pid, pn, oid, on, rid, rn, ot, operateType);

        addEvent(edate);
    }

    /**
     * 获得当前页ID
     *
     * @return 当前页ID
     */
    public String getCurPageId() {
        // Returns the last id passed to setCurPageId, or "99" if it was never called.
        return mCurPageId;
    }

    /**
     * 获得当前页面名称
     *
     * @return 当前页面名称
     */
    public String getCurPageName() {
        // Returns the last name passed to setCurPageId, or the preset default name.
        return mCurPageName;
    }

    /**
     * 设置当前页面id和页面名称
     *
     * @param pageId
     * @param pageName
     */
    public void setCurPageId(String pageId, String pageName) {
        // Both fields are replaced together without validation, so a null id or name is stored as
        // is.
        mCurPageId = pageId;
        mCurPageName = pageName;
    }
}
