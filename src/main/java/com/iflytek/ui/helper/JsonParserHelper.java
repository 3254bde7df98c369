/*
 * Static helpers that pull values out of JSON response strings. One reads a single string field;
 * the other two map the friend arrays of two weibo responses into WeiboFriend lists. Each returns
 * a fallback value instead of throwing when the input is blank or the expected fields are missing.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserHelper {
	
	/**
	 * Returns "" for null or blank input, for text that is not a JSON object, and for a missing
	 * key, since getString throws JSONException there and it is caught.
	 */
	public static String getValueFromJson(String resultString , String key){
		String text = "";		
		try {
			 if (resultString!= null && !"".equals(resultString.trim()))
			 {
				JSONObject jsonobject = new JSONObject(resultString);
				text = jsonobject.getString(key);
				if (text == null)
					text = "";
			 }
		} catch (JSONException e) {
		}
		return text;
	}
	
	public static List<WeiboFriend> getTencentWeiboFriends(
			String resultString) {
		List<WeiboFriend> weiboFriends = null;
		// Null for null or blank input; an empty list when "info" holds no entries. If any entry
		// lacks nick, openid or name, the whole list is dropped and null is returned.
		if (resultString != null && !"".equals(resultString.trim())) {
			weiboFriends = new ArrayList<WeiboFriend>();
			try {
				JSONObject jsonobject = new JSONObject(resultString);
				JSONArray arr = jsonobject.getJSONArray("info");
				for (int i = 0; i < arr.length(); i++) {
					WeiboFriend weiboFriend = new WeiboFriend();
					JSONObject json = (JSONObject) arr.opt(i);
					weiboFriend.setNickName(json.getString("nick"));
					weiboFriend.setAccount(json.getString("openid"));
					weiboFriend.setName(json.getString("name"));
					weiboFriends.add(weiboFriend);
				}
			} catch (JSONException e) {
				weiboFriends = null;
			}
		}
		return weiboFriends;
	}
	
	/**
	 * Same contract as the Tencent parser, reading "users" and mapping screen_name to nick name
	 * and id to account; org.json's getString turns a numeric id into its string form.
	 */
	public static List<WeiboFriend> getSinaWeiboFriends(String resultString) {
		List<WeiboFriend> weiboFriends = null;
		if (resultString != null && !"".equals(resultString.trim())) {
			weiboFriends = new ArrayList<WeiboFriend>();
			try {
				JSONObject jsonobject = new JSONObject(resultString);
				JSONArray arr = jsonobject.getJSONArray("users");
				for (int i = 0; i < arr.length(); i++) {
					WeiboFriend weiboFriend = new WeiboFriend();
					JSONObject json = (JSONObject) arr.opt(i);
					weiboFriend.setNickName(json.getString("screen_name"));
					weiboFriend.setAccount(json.getString("id"));
					weiboFriend.setName(json.getString("name"));
					weiboFriends.add(weiboFriend);
				}
			} catch (JSONException e) {
				weiboFriends = null;
			}
		}
		return weiboFriends;
	}
}
