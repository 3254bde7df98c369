/*
 * Picks which registration dialog to show for a service type, using flags from the loaded config.
 * Types 2 and 3 need both ringtone setting and DIY opening allowed, otherwise a NoticeMeDialog
 * appears, and type 3 shows the ring dialog in mode 1 when opening must happen on the official
 * website. Type 1 opens the ring dialog in mode 1 for the website case and mode 2 otherwise, and
 * any other type shows nothing.
 */
package com.iflytek.ui.bussness;

import android.content.Context;

import com.iflytek.control.dialog.NoticeMeDialog;
import com.iflytek.control.dialog.OpenDiyRingDialog;
import com.iflytek.control.dialog.OpenRingDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.App;

public class RegisterBussnessJumpHelper {
	/**
	 * Expects the App config to be loaded already, since its flags are read directly.
	 */
	public static void gotoRegisterDialog(Context c,int type,String workId,
			String workType, String workName, String taskType,boolean isUnCheck,
			OpenDiyRingDialog.OpenDiyRingTaskListener openDiyRingListener,
			OpenRingDialog.OpenRingTaskListener openRingListener) {
		
		ConfigInfo cfg = App.getInstance().getConfig();
		boolean ringSetable = cfg.isRingtoneSetable();
		boolean diyOpen = cfg.isCanOpenDiyRing();
		if (type==3) {
			if (ringSetable&&diyOpen) {

				// Returns after showing the ring dialog so the DIY dialog is not shown as well.
				if (cfg.isNeedOpenOnOfficeWebsite()) {
					OpenRingDialog dlgRing = new OpenRingDialog(c,
							1, workId, workName, workType, taskType,isUnCheck,openRingListener);
					dlgRing.show();
					return;

				}
				OpenDiyRingDialog dlg = new OpenDiyRingDialog(c,
						type, workId, workName, workType, taskType,isUnCheck,openDiyRingListener);
				dlg.show();
			}else {
				NoticeMeDialog dlg = new NoticeMeDialog(c);
				dlg.show();
			}
		}
		else if (type==1) {
			if (cfg.isNeedOpenOnOfficeWebsite()) {
				OpenRingDialog dlg = new OpenRingDialog(c,
						1, workId, workName, workType, taskType,isUnCheck,openRingListener);
				dlg.show();
			}else {
				OpenRingDialog dlg = new OpenRingDialog(c,
						2, workId, workName, workType, taskType,isUnCheck,openRingListener);
				dlg.show();
			}
		}
		else if (type==2) {
			if (ringSetable&&diyOpen) {
				OpenDiyRingDialog dlg = new OpenDiyRingDialog(c, type, workId, workName, workType, taskType,isUnCheck,openDiyRingListener);
				dlg.show();
			}else {
				NoticeMeDialog dlg = new NoticeMeDialog(c);
				dlg.show();
			}
		}
	
		
	}
}
