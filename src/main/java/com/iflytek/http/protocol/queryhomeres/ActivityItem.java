/*
 * Builds an activity entry from a JSON object by copying each known key into a public string
 * field, one key per field. A key that is absent leaves its field null. Every value, including
 * times and the join count, is kept as a raw string and is not parsed.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 活动实体
 * 
 */
public class ActivityItem implements Serializable
{
	private static final long serialVersionUID = -3211484373219731190L;
	
	public String mActNo;

	public String mActName;

	public String mIntro;

	public String mDesc;

	public String mOrganizer;

	public String mOrgDesc;

	public String mOrgHead;

	public String mBeginTime;

	public String mEndTime;

	public String mLinkUrl;

	public String mImgUrl;

	public String mRule;
	
	public String mJoinCount;

	public ActivityItem(JSONObject json)
	{

		// Each block checks containsKey before reading, so a missing key never overwrites the
		// field's default null.
		String name = "actno";
		if (json.containsKey(name))
		{
			mActNo = json.getString(name);
		}

		name = "actname";
		if (json.containsKey(name))
		{
			mActName = json.getString(name);
		}

		name = "intro";
		if (json.containsKey(name))
		{
			mIntro = json.getString(name);
		}

		name = "desc";
		if (json.containsKey(name))
		{
			mDesc = json.getString(name);
		}

		name = "organizer";
		if (json.containsKey(name))
		{
			mOrganizer = json.getString(name);
		}

		name = "orgdesc";
		if (json.containsKey(name))
		{
			mOrgDesc = json.getString(name);
		}

		name = "orgheadimg";
		if (json.containsKey(name))
		{
			mOrgHead = json.getString(name);
		}

		name = "btime";
		if (json.containsKey(name))
		{
			mBeginTime = json.getString(name);
		}

		name = "etime";
		if (json.containsKey(name))
		{
			mEndTime = json.getString(name);
		}

		name = "linkurl";
		if (json.containsKey(name))
		{
			mLinkUrl = json.getString(name);
		}

		name = "imgurl";
		if (json.containsKey(name))
		{
			mImgUrl = json.getString(name);
		}

		name = "rule";
		if (json.containsKey(name))
		{
			mRule = json.getString(name);
		}
		
		// The join count stays a string, so callers that need a number must parse it themselves.
		name = "joincount";
		if (json.containsKey(name))
		{
			mJoinCount = json.getString(name);
		}
	}
}
