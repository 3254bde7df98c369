package com.iflytek.player;

import android.content.Context;

import com.iflytek.voiceshow.R;

/**
 * 播放器上报的错误码及其提示文字
 */
public class ErrorCode {

    /** 网络数据源出错（流式播放） */
    public static final int ERROR_NETWORK = 0;

    /** 请求播放地址失败 */
    public static final int ERROR_REQUEST_URL = 1;

    /** 媒体读取失败或未知错误 */
    public static final int ERROR_IO = 8;

    /** 媒体服务已退出 */
    public static final int ERROR_SERVER_DIED = 9;

    /** 地址/格式不被支持，或解码器创建失败 */
    public static final int ERROR_FORMAT = 10;

    /** 播放器状态错误 */
    public static final int ERROR_STATE = 11;

    /**
     * Codes are not contiguous. Any code not listed, 2 to 7 included, gets the generic
     * playback_error text. Changing a constant's value changes which text a reported code maps to.
     * The context must be able to resolve string resources.
     */
    public static String getErrorString(Context context, int errorCode) {
        int resId;
        switch (errorCode) {
            case ERROR_NETWORK:
                resId = R.string.player_error_network;
                break;
            case ERROR_REQUEST_URL:
                resId = R.string.player_error_request_url;
                break;
            case ERROR_IO:
                resId = R.string.player_error_io;
                break;
            case ERROR_SERVER_DIED:
                resId = R.string.player_error_server_died;
                break;
            case ERROR_FORMAT:
                resId = R.string.player_error_format;
                break;
            case ERROR_STATE:
                resId = R.string.player_error_state;
                break;
            default:
                resId = R.string.playback_error;
                break;
        }
        return context.getString(resId);
    }
}
