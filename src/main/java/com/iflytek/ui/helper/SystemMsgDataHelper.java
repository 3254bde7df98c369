/*
 * Stores system-message state per user. The page id and new-message count go in the
 * SharedPreferences file "system_msg.xml", under keys made by MD5-hashing the user id joined with
 * a fixed suffix, so each user gets separate entries. The full message result's XML is written to
 * a private file named "com.iflytek.msg." plus the account, and loadSysResult parses it back. Each
 * save/read pair must be given the same user id or account string to find the same data.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.querysysmessage.QuerySystemMessageParser;
import com.iflytek.http.protocol.querysysmessage.QuerySystemMessageResult;
import com.iflytek.utility.FileHelper;
import com.iflytek.utility.MD5Helper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SystemMsgDataHelper {

	public static final String SYS_MSG_SAVE_FILE = "com.iflytek.msg";
	public static final String SYSTEM_MSG_FILE = "system_msg.xml";
	public static final String SYSTEM_MSG_PAGEID = "system_msg_pageid";
	public static final String SYSTEM_NEWMSG_NUM = "system_newmsg_num";

	/**
	 * The user id is not checked here, so a null id is concatenated as "null"; readSysMsgPageId
	 * returns null for a null id without looking anything up.
	 */
	public static void saveSysMsgPgaeId(Context context, String userid,
			String pageIndex) {
		SharedPreferences ss = context.getSharedPreferences(SYSTEM_MSG_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = ss.edit();
		String key = MD5Helper.md5Encode(userid + SYSTEM_MSG_PAGEID);
		editor.putString(key, pageIndex);
		editor.commit();
	}
	
	/**
	 * Returns null when the user id is null or no page id was saved for it.
	 */
	public static String readSysMsgPageId(Context context, String userid) {
		String out = null;
		if (userid != null) {
			SharedPreferences ss = context.getSharedPreferences(
					SYSTEM_MSG_FILE, Context.MODE_PRIVATE);
			String key = MD5Helper.md5Encode(userid + SYSTEM_MSG_PAGEID);
			out = ss.getString(key, null);
		}
		return out;
	}
	
	public static void saveSysNewMsgNum(Context context, String userid,
			int newMsgNum) {
		SharedPreferences ss = context.getSharedPreferences(SYSTEM_MSG_FILE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = ss.edit();
		String key = MD5Helper.md5Encode(userid + SYSTEM_NEWMSG_NUM);
		editor.putInt(key, newMsgNum);
		editor.commit();
	}
	
	/**
	 * Returns 0 both when the user id is null and when no count was stored.
	 */
	public static int readSysNewMsgNum(Context context, String userid) {
		int out = 0;
		if (userid != null) {
			SharedPreferences ss = context.getSharedPreferences(
					SYSTEM_MSG_FILE, Context.MODE_PRIVATE);
			String key = MD5Helper.md5Encode(userid + SYSTEM_NEWMSG_NUM);
			out = ss.getInt(key, 0);
		}
		return out;
	}
	
	/**
	 * Writes the raw XML kept in result.mXml, replacing any earlier file for the account; I/O
	 * errors are printed and not passed to the caller.
	 */
	public static void saveSysResult(Context context, QuerySystemMessageResult result, String mAccount) {
		String xml = result.mXml;
		FileOutputStream fos;
		try {
			fos = context.openFileOutput(SYS_MSG_SAVE_FILE +"."+mAccount, Context.MODE_PRIVATE);
			fos.write(xml.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 读取系统消息
	 * @param context
	 * @return QuerySystemMessageResult
	 */
	public static QuerySystemMessageResult loadSysResult(Context context, String mAccount) {
		// Returns null when the account's file is missing or fails to parse; the stream is closed
		// in finally either way.
		FileInputStream is = null;
		QuerySystemMessageResult result = null;
		try {
			is = context.openFileInput(SystemMsgDataHelper.SYS_MSG_SAVE_FILE +"."+mAccount);
				QuerySystemMessageParser p = new QuerySystemMessageParser();
				result = (QuerySystemMessageResult) p.parse(is);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			FileHelper.closeInputStreamSilent(is);
		}
		return result;
	}
}
