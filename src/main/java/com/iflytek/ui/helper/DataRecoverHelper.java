/*
 * Checks the app-wide config and, if it is missing or its base URL is empty, re-runs the startup
 * initialisation of the global objects.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.App;
import com.iflytek.utility.HttpProxyManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class DataRecoverHelper {
    public static void initApp(Context context){
        ConfigInfo configInfo = App.getInstance().getConfig();
        if ((configInfo == null || configInfo.getBaseUrl() == null || !StringUtil.isNotEmpty(configInfo.getBaseUrl()))) {
            IFlytekLog.e("liangma", "重新初始化config等全局变量");
            // Order: client and APN settings from XML, then App, then the locally loaded config
            // saved into App, then the network proxy.
            ClientVersion.getInstance().init(context);
            ApnSupportConfig.getInstance().init(context);
            App.getInstance().init(context.getApplicationContext());
            try {
                configInfo = ConfigInfo.load(context);
                App.getInstance().saveConfig(configInfo, false);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                IFlytekLog.e("RingDiy", "加载本地配置失败");
            } catch (IOException e) {
                e.printStackTrace();
                IFlytekLog.e("RingDiy", "加载本地配置失败");
            }
            HttpProxyManager.getInstance(context).setNetworkProxy();
        }
    }

}
