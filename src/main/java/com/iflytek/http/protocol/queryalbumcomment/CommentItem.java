/*
 * Holds one top-level comment read from a server JSON object, together with a short preview list
 * of its replies, an optional fully loaded reply result, and the replies the user added locally.
 * The JSON constructor fills a field only when its key is present, so absent keys leave fields
 * null or zero. addRecom keeps the preview list, the full result and mRecomCount in step when a
 * new reply is added. filterAddRecom later drops those locally added replies again once a fetched
 * list already contains them, so they are not counted twice.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryreplay.QueryReplayResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.utility.NumberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommentItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 评论id（唯一确认该评论）
	 */
	public String mCommentId;
	/**
	 * 用户id
	 */
	public String mUserId;
	/**
	 * 用户头像url
	 */
	public String mUserHead;
	/**
	 * 用户名字  
	 */
	public String mUserName;
	/**
	 * 用户类型
	 */
	public String mUserType;
	/**
	 * 评论内容
	 */
	public String mContent;
	/**
	 * 获取评论内容时图片url
	 */
	public String mImgUrl;
	/**
	 *  获取评论内容时图片url
	 */
	public String mSImgUrl;
	/**
	 * 评论时间
	 */
	public String mCreatedTime;
	/**
	 * 回复  条数
	 */
	public int mRecomCount;
	/**
	 * 铃音  
	 */
	public QueryRingResListResult.RingResItem mRingItem;
	/**
	 * 几条回复
	 */
	public List<ReComment> mRecomList;
	/**
	 * 回复列表
	 */
	public QueryReplayResult mRecomResult;
	/**
	 * 获取完所有回复后，动态添加的回复列表
	 */
	public List<ReComment> mAddRecomList = new ArrayList<ReComment>();
	/**
	 * 是否显示完所有回复
	 */
	public boolean mShowAllRecom = false;
		
	public CommentItem() {
	}
	
	/**
	 * Missing keys keep the defaults, so mRecomList stays null when "recomments" is absent and
	 * mRecomCount stays 0 without "recommenttimes". The reply count arrives as a string and is
	 * converted with NumberUtil.parseInt.
	 */
	public CommentItem(JSONObject object) {
		String name = null;
		
		name = "commentid";
		if (object.containsKey(name)) {
			mCommentId = object.getString(name);
		}
		
		name = "userid";
		if (object.containsKey(name)) {
			mUserId = object.getString(name);
		}
		
		name = "userhead";
		if (object.containsKey(name)) {
			mUserHead = object.getString(name);
		}
		
		name = "username";
		if (object.containsKey(name)) {
			mUserName = object.getString(name);
		}
		
		name = "usertype";
		if (object.containsKey(name)) {
			mUserType = object.getString(name);
		}
		
		name = "content";
		if (object.containsKey(name)) {
			mContent = object.getString(name);
		}
		
		name = "imageurl";
		if (object.containsKey(name)) {
			mImgUrl = object.getString(name);
		}
		
		name = "simgurl";
		if (object.containsKey(name)) {
			mSImgUrl = object.getString(name);
		}
		
		name = "createdtime";
		if (object.containsKey(name)) {
			mCreatedTime = object.getString(name);
		}
		
		name = "createdtime";
		if (object.containsKey(name)) {
			mCreatedTime = object.getString(name);
		}
		
		name = "recommenttimes";
		if (object.containsKey(name)) {
			String recomCount = object.getString(name);
			mRecomCount = NumberUtil.parseInt(recomCount);
		}
		
		name = "ringitem";
		if (object.containsKey(name)) {
			JSONObject ringObj = object.getJSONObject(name);
			if (ringObj != null) {
				mRingItem = new QueryRingResListResult.RingResItem(ringObj);
			}
		}
		
		name = "recomments";
		if (object.containsKey(name)) {
			JSONArray recomObjs = object.getJSONArray(name);
			if (recomObjs != null) {
				Iterator<Object> iterator = recomObjs.iterator();
				mRecomList = new ArrayList<ReComment>();
				
				while (iterator.hasNext()) {
					// Each array element is cast to JSONObject, so a non-object element throws
					// ClassCastException.
					JSONObject o = (JSONObject) iterator.next();
					ReComment m = new ReComment(o);
					mRecomList.add(m);
				}
			}
		}
	}
	
	public int getReComSize() {
		
		return mRecomList != null ? mRecomList.size() : 0;
	}
	
	/**
	 * A null reply is ignored. While the full list is not shown, the reply goes into the preview
	 * list, which is created on first use. When a non-empty full result exists, the reply is also
	 * appended there, its total is raised by one, and the reply is remembered in mAddRecomList.
	 * mRecomCount grows by one for every non-null reply, for example from 3 to 4.
	 */
	public void addRecom(ReComment recom) {
		if (recom != null) {
			//如果获取的评论都没显示完，只需添加到若干条回复数据中
			if (!mShowAllRecom) {
				if (mRecomList != null) {
					mRecomList.add(recom);
				} else {
					mRecomList = new ArrayList<ReComment>();
					mRecomList.add(recom);
				}
			}
			//如果获取的评论都显示完了，则添加到获得的所有评论列表中
			if (mRecomResult != null && mRecomResult.size() > 0) {
				mRecomResult.addItem(recom);
				mRecomResult.setTotal(mRecomResult.getTotal()+1);
				//将该item保存到动态添加的回复列表中
				mAddRecomList.add(recom);
			}
			mRecomCount++;
		}
	}
	
	/**
	 * For each incoming reply, looks for a locally added reply with the same non-null id. On a
	 * match, and only when the full result is non-empty, it removes that local copy from both
	 * mAddRecomList and the full result's list. The break leaves the inner loop right after a
	 * removal, and i-- makes the same incoming reply be checked again against the shortened list.
	 */
	public void filterAddRecom(List<ReComment> recomList) {
		if (recomList != null && recomList.size() > 0) {
			if (mAddRecomList != null && mAddRecomList.size() > 0) {
				for (int i = 0; i < recomList.size(); i++) {
					ReComment recom = recomList.get(i);
					for (ReComment r : mAddRecomList) {
						if (r.mCommentId != null 
								&& r.mCommentId.equals(recom.mCommentId)) {
							
							if (mRecomResult != null && mRecomResult.size() > 0) {
								mAddRecomList.remove(r);
								mRecomResult.mRecommentList.remove(r);
								i--;
							}
							break;
						}
					}
				}
			}
		}
	}
	/**
	 * 包含评论列表
	 */
	public boolean hasReComResult() {
		
		return (mRecomResult != null && mRecomResult.mRecommentList != null && mRecomResult.mRecommentList.size() > 0);
	}
	
	/**
	 * True when the reply count exceeds the preview size, for example 5 counted and 2 previewed;
	 * false whenever the preview list is null.
	 */
	public boolean hasMoreRecom() {
		return mRecomList != null && mRecomList.size() < mRecomCount;
	}
	
	/**
	 * True once the full result's list holds at least its reported total; false when no full
	 * result or list is loaded.
	 */
	public boolean hasGetAllRing() {
		return mRecomResult != null 
				&& mRecomResult.mRecommentList != null 
				&& mRecomResult.mRecommentList.size() >= mRecomResult.getTotal();
	}
	
	/**
	 * Replies still to fetch are the total minus the loaded items, clamped at zero: a total of 10
	 * with 4 loaded gives 6, while 4 loaded of a total of 3 gives 0.
	 */
	public int getRemRecomSize() {
		int remSize = 0;
		if (mRecomResult != null) {
			remSize = mRecomResult.getTotal() - mRecomResult.size();
		}
		
		return (remSize > 0 ? remSize : 0);
	}

}
