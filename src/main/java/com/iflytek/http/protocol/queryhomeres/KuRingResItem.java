/*
 * Wraps one home-page resource entry. It reads the type code and the common fields, then parses
 * whichever nested single, suit, album or activity objects are present. Each is* predicate
 * requires both the matching type code and a parsed nested object, so a type code without its
 * payload counts as none of them.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 酷令资源的封装
 * 
 */
public class KuRingResItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String RESTYPE_SINGLE = "1"; // 单曲

	public static final String RESTYPE_SUIT = "2"; // 套曲

	public static final String RESTYPE_ALBUM = "3"; // 专辑

	public static final String RESTYPE_ACTIVITY = "4"; // 活动

	public static final String RESTYPE_ASKRING = "5"; // 集客

	public String mResType;

	public String mResNo;

	public String mImgUrl;

	public String mResDesc;

	public SingleItem mSingleItem;

	public SuitItem mSuitItem;

	public AlbumItem mAlbumItem;

	public ActivityItem mActItem;

	public String mCreatedTime;
	
	public String mStartTime;
	
	public String mEndTime;

	public KuRingResItem()
	{

	}

	public KuRingResItem(JSONObject json)
	{
		String name = "restype";
		if (json.containsKey(name))
		{
			mResType = json.getString(name);
		}

		name = "resno";
		if (json.containsKey(name))
		{
			mResNo = json.getString(name);
		}

		name = "imgurl";
		if (json.containsKey(name))
		{
			mImgUrl = json.getString(name);
		}

		name = "resdesc";
		if (json.containsKey(name))
		{
			mResDesc = json.getString(name);
		}

		name = "createdtime";
		if (json.containsKey(name))
		{
			mCreatedTime = json.getString(name);
		}

		name = "album";
		if (json.containsKey(name))
		{
			JSONObject albumObj = json.getJSONObject(name);
			if (albumObj != null)
			{
				AlbumItem album = new AlbumItem(albumObj);

				// An album is kept only if it is a picture album or a video album with a URL.
				// Otherwise mAlbumItem stays null, and isAlbum returns false even for type 3.
				if (album.isPicAlbum() || album.isVideoAlbum())
				{
					mAlbumItem = album;
				}
			}
		}

		name = "single";
		if (json.containsKey(name))
		{
			JSONObject singleObj = json.getJSONObject(name);
			if (singleObj != null)
			{
				// Nested objects are parsed whatever mResType says, so an entry can hold several
				// of them; the predicates decide which one counts.
				mSingleItem = new SingleItem(singleObj);
			}
		}

		name = "suit";
		if (json.containsKey(name))
		{
			JSONObject suitObj = json.getJSONObject(name);

			if (suitObj != null)
			{
				mSuitItem = new SuitItem(suitObj);
			}
		}

		name = "actinfo";
		if (json.containsKey(name))
		{
			JSONObject actObj = json.getJSONObject(name);

			if (actObj != null)
			{
				mActItem = new ActivityItem(actObj);
			}
		}

		// These start and end times are separate from the activity's own btime and etime, and are
		// kept as raw strings.
		name = "starttime";
		if (json.containsKey(name))
		{
			mStartTime = json.getString(name);
		}

		name = "endtime";
		if (json.containsKey(name))
		{
			mEndTime = json.getString(name);
		}
	}

	public boolean isSingle()
	{
		return RESTYPE_SINGLE.equalsIgnoreCase(mResType) && mSingleItem != null;
	}

	public boolean isAlbum()
	{
		return RESTYPE_ALBUM.equalsIgnoreCase(mResType) && mAlbumItem != null;
	}

	public boolean isSuit()
	{
		return RESTYPE_SUIT.equalsIgnoreCase(mResType) && mSuitItem != null;
	}

	public boolean isActivity()
	{
		// Example: restype "4" with an actinfo object gives true; restype "4" without actinfo
		// gives false.
		return RESTYPE_ACTIVITY.equalsIgnoreCase(mResType) && mActItem != null;
	}
}
