/*
 * Listener for a background HTTP request pool, built with a ring-setting type. When a request
 * succeeds, it builds share text from the returned share URL and a label chosen by that type, then
 * passes it to postWeibo. postWeibo goes on only if posting is enabled in ClientSettings, a config
 * exists and account info is present. It then formats a message for each bound account. Request
 * errors are ignored.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.utility.HttpBackgoundRequestPool;
import com.iflytek.voiceshow.R;

public class SetLocalRingPoolListener implements
        HttpBackgoundRequestPool.OnBackgroundRequestListener {

    private int mSetType;

    public SetLocalRingPoolListener(int type) {
        mSetType = type;
    }

    /**
     * Returns the share URL only when it is non-null and not blank after trimming; otherwise
     * returns null.
     */
    public final String formatWeiBoContent(ShareResult backgroundResult) {
        if (backgroundResult != null && backgroundResult.mShareUrl != null
                && backgroundResult.mShareUrl.trim().length() > 0) {

            return backgroundResult.mShareUrl;
        }
        return null;
    }

    private String formatSetRingWeiboContent(ShareResult shareResult,
            int setType) {
        String str = formatWeiBoContent(shareResult);
        if (str == null) {
            return null;
        }

        String format = MyApplication.getInstance().getString(
                R.string.share_wbcontent_setring);
        // Label chosen by setType: 60 gives 彩铃, 0 or 3 gives 来电铃声, 1 gives 闹铃 and 2 gives 短信音. Any
        // other value keeps 铃声.
        String type = "铃声";
        if (60 == setType) {
            type = "彩铃";
        } else if (Integer.parseInt("0") == setType
                || Integer.parseInt("3") == setType) {
            type = "来电铃声";
        } else if (Integer.parseInt("1") == setType) {
            type = "闹铃";
        } else if (Integer.parseInt("2") == setType) {
            type = "短信音";
        }
        // The format string's placeholders are filled in order with the app name, the type label
        // and the share URL.
        str = String.format(format, MyApplication.appname, type, str);

        return str;
    }

    /**
     * 按已绑定的微博账号格式化转发内容
     */
    public final void postWeibo(String text) {

        ClientSettings settings = ClientSettings.loadSettings(MyApplication
                .getInstance());

        boolean postSuccessMessage = settings.isPostWeiBoOpen();

        // Returns early when posting after a successful set is switched off in settings.
        if (!postSuccessMessage) {
            return;
        }
        ConfigInfo config = App.getInstance().getConfig();
        if (null == config) {
            return;
        }

        AccountInfo accountInfo = config.getAccountInfo();
        if (null == accountInfo || null == text) {
            return;
        }
        String format;
        if (accountInfo.isTencentExist()) {
            format = MyApplication.getInstance().getString(
                    R.string.share_wbcontent_addtencaccount);
            String tweetMsg = String.format(format, text);

        }
        if (accountInfo.isSinaExist()) {
            format = MyApplication.getInstance().getString(
                    R.string.share_wbcontent_addsinaaccount);
            String tweetMsg = String.format(format, text);
        }
    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result,
            int requestType, String requestKey, Object tag) {
        // 设置铃声成功后转发微博
        if (result != null && result.requestSuccess()) {

            // The result must be a ShareResult; any other BaseResult subtype makes this cast throw
            // ClassCastException.
            String text = formatSetRingWeiboContent((ShareResult) result,
                    mSetType);
            if (text != null) {
                postWeibo(text);
            }
        }
    }

    @Override
    public void onBackgroundPoolRequestError(int status, int requestType,
            String requestKey, Object tag) {

    }

}
