/*
 * Describes one work to be saved or uploaded and builds its post body. The constructor takes the
 * work URL, name, operation type and visibility, and derives the file format from the URL's
 * extension. setParams, setWorkAword and setTTSParams add the optional theme, task, description,
 * work number, aword and TTS fields; they must be called before getPostContent, which packs every
 * field into one JSON request. Replies are parsed by SaveWorkResultParser through the handler
 * returned by getRequestHandler.
 */
package com.iflytek.http.protocol.savework;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseRequestHandlerHelper;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.BaseVolleyRequest;
import com.iflytek.http.protocol.RequestTypeId;

public class SaveWorkRequest extends BaseVolleyRequest
{
    private String mWorkUrl;

    private String mWorkFmt;

    private String mWorkName;

    private String mWorkVisibility;

    private String mOptype;

    private String mThemeNo;

    private String mActivityNo;

    private String mWorkDesc;

    private String mWorkNo;

    private String mWorkAword;

    private String mAnchorId;

    private String mTTSTemplateId;

    private String mVoiceId;

    /**
     * 只保存作品
     */
    public static final String WORK_OPT_TYPE_ONLY_SAVE = "0";

    /**
     * 保存作品并设置
     */
    public static final String WORK_OPT_TYPE_SAVE_AND_SETCR = "1";

    /**
     * 仅设置
     */
    public static final String WORK_OPT_TYPE_ONLY_SET_CR = "2";

    /**
     * 只上传作品
     */
    public static final String WORK_OPT_TYPE_ONLY_POST = "3";

    /**
     * 仅本人可查看
     */
    public static final String WORK_VISIBILITY_ONLYME = "1";

    /**
     * 所有人可查看
     */
    public static final String WORK_VISIBILITY_ANYONE = "2";

    /**
     * 无人可查看
     */
    public static final String WORK_VISIBILITY_NOBODY = "0";

    /**
     * uploadType is expected to be one of the WORK_OPT_TYPE_* values and workVisibility one of the
     * WORK_VISIBILITY_* values; both are posted unchanged. workUrl must not be null, since its
     * extension is read here.
     */
    public SaveWorkRequest(String workUrl, String workName, String uploadType, String workVisibility)
    {
        super();

        _requestName = "s_wk";
        _requestTypeId = RequestTypeId.SAVE_WORK;

        mWorkUrl = workUrl;
        mWorkName = workName;
        mWorkVisibility = workVisibility;
        mOptype = uploadType;

        // The format is the text after the last dot, e.g. ".../song.mp3" gives "mp3". If the URL
        // is empty or ends with a dot, the test fails and mWorkFmt stays null. A URL with no dot
        // (index -1) yields the whole URL.
        int index = workUrl.lastIndexOf(".");
        if (workUrl.length() - 1 > index)
        {
            mWorkFmt = workUrl.substring(index + 1);
        }
    }

    /**
     * 若是TTS创作则需要设置TTS参数
     */
    public void setTTSParams(String anchorId, String templateId, String voiceId)
    {
        mAnchorId = anchorId;
        mVoiceId = voiceId;
        mTTSTemplateId = templateId;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new BaseRequestHandlerHelper(_requestName, getResultParser(), true);
    }

    /**
     * 作品参数
     * 
     * @param themeNo 主题编号
     * @param actno 任务编号
     * @param wkDesc 作品描述
     * @param workNo 作品编号
     */
    public void setParams(String themeNo, String actno, String wkDesc, String workNo)
    {
        mThemeNo = themeNo;

        mActivityNo = actno;

        mWorkDesc = wkDesc;

        mWorkNo = workNo;
    }

    /**
     * 设置作品的 aword 参数
     */
    public void setWorkAword(String workAword)
    {
        this.mWorkAword = workAword;
    }

    @Override
    public String getPostContent()
    {
        // Every field is added whether or not its setter was called, so unset optional values
        // reach addStringParam as null; ProtocolParams decides what is posted for them.
        ProtocolParams params = new ProtocolParams();

        final String PARAM_NAME_THEMENO = "thmno";
        params.addStringParam(PARAM_NAME_THEMENO, mThemeNo);

        final String PARAM_NAME_ACTNO = "actno";
        params.addStringParam(PARAM_NAME_ACTNO, mActivityNo);

        final String PARAM_NAME_WKNAME = "wkname";
        params.addStringParam(PARAM_NAME_WKNAME, mWorkName);

        final String PARAM_NAME_WKURL = "wkurl";
        params.addStringParam(PARAM_NAME_WKURL, mWorkUrl);

        final String PARAM_NAME_FMT = "wkfmt";
        params.addStringParam(PARAM_NAME_FMT, mWorkFmt);

        final String PARAM_NAME_DESC = "desc";
        params.addStringParam(PARAM_NAME_DESC, mWorkDesc);

        final String PARAM_NAME_OPTYPE = "optype";
        params.addStringParam(PARAM_NAME_OPTYPE, mOptype);

        final String PARAM_NAME_WKNO = "wkno";
        params.addStringParam(PARAM_NAME_WKNO, mWorkNo);

        final String PARAM_NAME_WORK_VISIBLE = "visible";
        params.addStringParam(PARAM_NAME_WORK_VISIBLE, mWorkVisibility);

        final String PARAM_NAME_AWORD = "aword";
        params.addStringParam(PARAM_NAME_AWORD, mWorkAword);

        final String PARAM_NAME_ANCHOR_ID = "spid";
        params.addStringParam(PARAM_NAME_ANCHOR_ID, mAnchorId);

        final String PARAM_NAME_TTS_TEMPLATE_ID = "ttsid";
        params.addStringParam(PARAM_NAME_TTS_TEMPLATE_ID, mTTSTemplateId);

        final String PARAM_NAME_VOICE_ID = "voiceid";
        params.addStringParam(PARAM_NAME_VOICE_ID, mVoiceId);

        BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();

        return protocol.packJsonRequest(params, "qpm");
    }

    @Override
    public BaseResultParser getResultParser()
    {
        return new SaveWorkResultParser();
    }
}
