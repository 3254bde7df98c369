/*
 * Sets a local file as the incoming-call ringtone and shows a toast with the outcome. It counts
 * the event with UmengManager. When a work id is given, it also reports the setting to the server
 * through the app's background request pool. A SetLocalRingPoolListener attached to that request
 * may then post share text on success.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.setlocalringbyid.SetLocalRingByIDRequest;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.HttpBackgoundRequestPool;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.UmengManager;

public class SetPhoneRingHelper {
    public static void setLocalPhoneRing(Context c, String workId, String workType, String path, String name) {
        
        if(RingtoneManagerEnhanced.setRingtone(c, path, name)) {
            Toast.makeText(c, "设置成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(c, "抱歉，未能成功设置来电铃声", Toast.LENGTH_SHORT).show();
        }
        
        UmengManager.analyseEventCount(c, "set_phonering");
        // The report is sent whether or not the ringtone was set successfully.
        if(workId != null) {
            // 向服务器上报本次设置
            ConfigInfo config = App.getInstance().getConfig();
            SetLocalRingByIDRequest request = new SetLocalRingByIDRequest(
                    config.getUserId(),
                    workId,
                    workType,
                    "0",
                    null,
                    null);
            
            request.setIsAddMoney(false);
            HttpBackgoundRequestPool requestPool = MyApplication
                    .getInstance().getHttpBackgroundRequestPool();

            
        
            // If the app has no request pool, the report is skipped without any notice.
            if (null != requestPool) {

                // 铃声的设置回调
                SetLocalRingPoolListener localRingPoolListener = new SetLocalRingPoolListener(
                        NumberUtil.parseInt("0", -1));

                requestPool.addTask(request,null, null, localRingPoolListener);
            }
        }
        
    }
}
