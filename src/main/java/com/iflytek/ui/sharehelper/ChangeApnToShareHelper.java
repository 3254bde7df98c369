/*
 * Checks the current access point before sharing. An APN containing wap, other than one equal to
 * ctwap ignoring case, gets a dialog offering the system APN settings and a false result. Any
 * other APN, including a null one, returns true.
 */
package com.iflytek.ui.sharehelper;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.iflytek.bli.ApnHelper;
import com.iflytek.control.dialog.AskDialog;

public class ChangeApnToShareHelper
{
    /**
     * 检查apn,如果是wap网络接入,则询问是否跳转到系统的apn设置页面
     * 
     * @param context
     * @return true apn不是wap
     */
    public static boolean checkApn(final Context context)
    {
        final String apn = ApnHelper.getApn(context);
        if(apn != null)
        {
            // Example: cmwap triggers the dialog and ctwap does not; CMWAP does not either,
            // because contains is case-sensitive.
            if(apn.contains("wap") && !apn.equalsIgnoreCase("ctwap"))
            {
                // 询问是否要切换到net
                AskDialog dlg = new AskDialog(context,
                                              "提示",
                                              "不支持wap网络接入方式，请设置接入点(APN)为net方式，是否进行网络设置？",
                                              "设置",
                                              "取消");
                dlg.setListener(new AskDialog.OnAskDialogClickListener()
                {
                    @Override
                    public void onAskDialogConfirm()
                    {
                         // Only opens the system APN settings; the result of checkApn was already
                         // returned.
                         context.startActivity(new Intent(Settings.ACTION_APN_SETTINGS));
                    }
                    
                    @Override
                    public void onAskDialogCancel()
                    {
                        
                    }
                });
                dlg.show();
                
                // false is returned right after show, without waiting for the user's choice.
                return false;
            }
        }
        return true;
    }
}
