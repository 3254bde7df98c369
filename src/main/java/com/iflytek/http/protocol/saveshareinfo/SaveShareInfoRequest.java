/*
 * Carries the data for one share-save call and turns it into a post body. The constructor fixes
 * the request name, type id, work number, theme, images and text, and setParams optionally adds
 * video and audio arrays. getPostContent packs everything through ProtocolParams and
 * BusinessLogicalProtocol, with initParams flattening each media array into one "|"-separated
 * string. Replies are parsed by SaveShareInfoParser.
 */
package com.iflytek.http.protocol.saveshareinfo;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.BaseVolleyRequest;
import com.iflytek.http.protocol.RequestTypeId;

public class SaveShareInfoRequest extends BaseVolleyRequest
{
    private String mSharingWorkNo;

    private String[] mSharingImgs;

    private String[] mSharingVideos;

    private String[] mSharingAudios;

    private String mSharingThemeId;

    private String mSharingText;

    public SaveShareInfoRequest(String workNo, String themeId, String[] img, String text)
    {
        super();
        _requestName = "s_sh_info";
        _requestTypeId = RequestTypeId.Q_SAVE_SHARE_INFO;

        mSharingWorkNo = workNo;
        mSharingThemeId = themeId;
        mSharingImgs = img;
        mSharingText = text;
    }

    /**
     * Optional, and must be called before getPostContent for the arrays to be sent; a null array
     * here leaves its key out of the post entirely.
     */
    public void setParams(String[] video, String[] audios)
    {
        mSharingVideos = video;
        mSharingAudios = audios;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return null;
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        final String PARAM_WORK_NO = "wkno";
        params.addStringParam(PARAM_WORK_NO, mSharingWorkNo);

        final String PARAM_IMGS = "imgs";
        // Images are always sent: a null or empty array becomes an empty string rather than
        // dropping the key.
        params.addStringParam(PARAM_IMGS, initParams(mSharingImgs));

        if (null != mSharingVideos)
        {
            final String PARAM_VIDEOS = "videos";
            params.addStringParam(PARAM_VIDEOS, initParams(mSharingVideos));
        }

        if (null != mSharingAudios)
        {
            final String PARAM_AUDIOS = "audios";
            params.addStringParam(PARAM_AUDIOS, initParams(mSharingAudios));
        }

        final String PARAM_THMID = "thmid";
        params.addStringParam(PARAM_THMID, mSharingThemeId);

        final String PARAM_TEXT = "text";
        params.addStringParam(PARAM_TEXT, mSharingText);

        BusinessLogicalProtocol protocol = new BusinessLogicalProtocol();
        return protocol.packJsonRequest(params, "qpm");
    }

    /**
     * 将数组用 "|" 拼接成一个字符串
     */
    private String initParams(String[] array)
    {
        if (null == array || array.length == 0)
        {
            return "";
        }

        if (array.length > 1)
        {
            String params = "";

            final int len = array.length;

            // Appends a separator after every element but the last, e.g. {"a","b","c"} gives "a|",
            // then "a|b|", and finally "a|b|c" with no trailing "|".
            for (int i = 0; i < len - 1; ++i)
            {
                params += array[i] + "|";
            }

            params += array[len - 1];
            return params;
        }
        else
        {
            // A single element is returned as is, so {"a"} becomes "a".
            return array[0];
        }
    }

    @Override
    public BaseResultParser getResultParser()
    {
        return new SaveShareInfoParser();
    }
}
