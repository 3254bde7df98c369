/*
 * Holds one album from the home-resource response. The JSON constructor copies known keys into
 * public fields and parses the play, comment and ring counts as numbers. It builds the author
 * through AuthorItem and turns each reslist entry into a QueryRingResListResult.RingResItem. The
 * predicates classify the album by its type code and compare list sizes against totals. mRingList
 * is the list embedded in the album JSON, while mRingResult is only read here and is expected to
 * be filled elsewhere.
 */
package com.iflytek.http.protocol.queryhomeres;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryalbumres.QueryAlbumResResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 专辑的资源结构
 * 
 */
public class AlbumItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final static String ALBUM_TYPE_PIC = "1"; // 图说专辑

	public final static String ALBUM_TYPE_VIDEO = "2"; // 视频专辑

	public String mAlbumNo;

	public String mAlbumType;

	public String mAlbumName;

	public String mContent;

	public String mImgUrl;

	public String mSmallImgUrl;

	public String mVideoUrl;

	/**
	 * Starts at 0 and stays 0 when the play-count key is absent.
	 */
	public long mVideoPlayTimes = 0;

	public String mCreatedTime;

	public String mShareTimes;

	public int mCommentTimes;

	/**
	 * Ring total reported by the server; hasMoreRing compares the embedded list size against it.
	 */
	public int mRingCount;

	public String mAlbumDesc;

	public AuthorItem mAuthor;

	public List<QueryRingResListResult.RingResItem> mRingList;
	
	public String mIsNew;

	public boolean mShowAllRing = false;

	public QueryAlbumResResult mRingResult;

	/**
	 * Leaves every field at its default, for callers that fill the fields directly.
	 */
	public AlbumItem()
	{

	}

	public AlbumItem(JSONObject json)
	{
		String name = "albumno";
		if (json.containsKey(name))
		{
			mAlbumNo = json.getString(name);
		}

		name = "albumtype";
		if (json.containsKey(name))
		{
			mAlbumType = json.getString(name);
		}

		name = "albumname";
		if (json.containsKey(name))
		{
			mAlbumName = json.getString(name);
		}

		name = "content";
		if (json.containsKey(name))
		{
			mContent = json.getString(name);
		}

		name = "imgurl";
		if (json.containsKey(name))
		{
			mImgUrl = json.getString(name);
		}

		name = "simgurl";
		if (json.containsKey(name))
		{
			mSmallImgUrl = json.getString(name);
		}

		name = "videourl";
		if (json.containsKey(name))
		{
			mVideoUrl = json.getString(name);
		}

		name = "vplayttimes";
		if (json.containsKey(name))
		{
			mVideoPlayTimes = NumberUtil.parseLong(json.getString(name));
		}

		name = "createdtime";
		if (json.containsKey(name))
		{
			mCreatedTime = json.getString(name);
		}

		name = "sharetimes";
		if (json.containsKey(name))
		{
			mShareTimes = json.getString(name);
		}

		name = "commenttimes";
		if (json.containsKey(name))
		{
			mCommentTimes = NumberUtil.parseInt(json.getString(name));
		}

		name = "ringcount";
		if (json.containsKey(name))
		{
			mRingCount = NumberUtil.parseInt(json.getString(name));
		}

		name = "albumdesc";
		if (json.containsKey(name))
		{
			mAlbumDesc = json.getString(name);
		}

		name = "author";
		if (json.containsKey(name))
		{
			JSONObject auth = json.getJSONObject(name);
			if (auth != null)
			{
				mAuthor = new AuthorItem(auth);
			}
		}

		name = "reslist";
		if (json.containsKey(name))
		{
			JSONArray reslist = json.getJSONArray(name);
			if (reslist != null)
			{
				Iterator<Object> iterator = reslist.iterator();
				// The list is created only when reslist is a non-null array, so mRingList stays
				// null when the key is missing; hasMoreRing and getRingItem treat that null as
				// having no rings.
				mRingList = new ArrayList<QueryRingResListResult.RingResItem>();
				while (iterator.hasNext())
				{
					// Assumes every reslist element is a JSON object, because each one is cast
					// directly.
					JSONObject obj = (JSONObject) iterator.next();

					QueryRingResListResult.RingResItem info = new QueryRingResListResult.RingResItem(obj);
					// 当作铃声集合来显示，将专辑类型转换为铃声集合
					mRingList.add(info);

				}
			}
		}
		
		name = "isnew";
		if (json.containsKey(name))
		{
			mIsNew = json.getString(name);
		}
	}

	public boolean isNewAlbum()
	{
		// Only the exact string "1" marks a new album; null or any other value returns false.
		return "1".equals(mIsNew);
	}
	
	/**
	 * 是否是图片专辑
	 * 
	 * @return
	 */
	public boolean isPicAlbum()
	{
		return ALBUM_TYPE_PIC.equalsIgnoreCase(mAlbumType);
	}

	/**
	 * 是否是一个可播放的视频类型专辑
	 * 
	 * @return
	 */
	public boolean isVideoAlbum()
	{
		// Type code 2 alone is not enough: the album must also carry a non-empty video URL to
		// count as playable.
		return ALBUM_TYPE_VIDEO.equalsIgnoreCase(mAlbumType) && StringUtil.isNotEmpty(mVideoUrl);
	}

	/**
	 * 是否已经获取到铃声数据
	 * 
	 * @return
	 */
	public boolean hasRingResult()
	{
		return mRingResult != null && mRingResult.mRingList != null && mRingResult.mRingList.size() > 0;
	}

	/**
	 * 是否还有更多的铃声数据
	 * 
	 * @return
	 */
	public boolean hasMoreRing()
	{
		// Example: 10 embedded rings with mRingCount 25 gives true. A null list gives false even
		// when mRingCount is positive.
		return mRingList != null && mRingList.size() < mRingCount;
	}

	/**
	 * 是否铃声数据已经下载完
	 * 
	 * @return
	 */
	public boolean hasGetAllRing()
	{
		// Uses the loaded result's own total rather than mRingCount; for example, 20 loaded out of
		// a total of 20 gives true, and 12 out of 20 gives false.
		return mRingResult != null && mRingResult.mRingList != null &&
				mRingResult.mRingList.size() >= mRingResult.getTotal();
	}

	public QueryRingResListResult.RingResItem getRingItem(int pos)
	{
		// A null list, a negative position or a position past the end returns null instead of
		// throwing.
		if (mRingList == null || pos < 0 || pos >= mRingList.size())
				return null;
		return mRingList.get(pos);
	}
}
