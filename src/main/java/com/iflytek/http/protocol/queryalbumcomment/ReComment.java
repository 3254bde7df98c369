/*
 * Holds one reply to a comment, read from a JSON object, and formats it as a coloured, clickable
 * line of text. The constructor copies each key only when it is present, leaving missing fields
 * null. format builds either "user : content" or "user 回复 target : content". It places colour
 * spans and click spans at offsets computed from the name lengths, so those offsets depend on the
 * exact literal format strings.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querydymlist.Sysnote;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.utility.NoLineClickSpan;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.io.Serializable;

public class ReComment implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * 评论id（唯一确认该评论）
	 */
	public String mCommentId;
	/**
	 * 评论的根id
	 */
	public String mRootId;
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
	 * 被评论用户id
	 */
	public String mCommentedUserId;
	/**
	 * 被评论人名字
	 */
	public String mCommentedUserName;
	/**
	 * 被评论人类型
	 */
	public String mCommentedUserType;
	/**
	 * 评论内容
	 */
	public String mContent;
	/**
	 * 获取评论内容时图片url
	 */
	public String mImgUrl;
	/**
	 * 评论时间
	 */
	public String mCreatedTime;
	/**
	 *  获取评论内容时图片url
	 */
	public String mSImgUrl;
	/**
	 * 铃音  
	 */
	public QueryRingResListResult.RingResItem mRingItem;
		
	public ReComment() {
	}
	
	/**
	 * The commented user's type is read from the key "commentusertype", which lacks the "ed" used
	 * by the other two commented-user keys. Any change to the key names must keep this spelling to
	 * match the server.
	 */
	public ReComment(JSONObject object) {
		String name = null;
		
		name = "commentid";
		if (object.containsKey(name)) {
			mCommentId = object.getString(name);
		}
		
		name = "rootid";
		if (object.containsKey(name)) {
			mRootId = object.getString(name);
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
		
		name = "commenteduserid";
		if (object.containsKey(name)) {
			mCommentedUserId = object.getString(name);
		}
		
		name = "commentedusername";
		if (object.containsKey(name)) {
			mCommentedUserName = object.getString(name);
		}
		
		name = "commentusertype";
		if (object.containsKey(name)) {
			mCommentedUserType = object.getString(name);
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
		
		name = "ringitem";
		if (object.containsKey(name)) {
			JSONObject ringObj = object.getJSONObject(name);
			if (ringObj != null) {
				mRingItem = new QueryRingResListResult.RingResItem(ringObj);
			}
		}
	}

	/**
	 * Returns null when the content fails the StringUtil.isEmptyOrWhiteBlack check, so callers
	 * must handle a null result. Otherwise one of the two formats is chosen by whether a
	 * replied-to name is present. Spans are added only when the names pass StringUtil.isNotEmpty;
	 * otherwise the plain formatted text is returned. When Sysnote.isSysNodeBugModel() is true,
	 * only colour spans are set and no click spans.
	 */
	public CharSequence format(Context ctx, View.OnClickListener userClickListener, 
			View.OnClickListener commentUserClickListener, 
			View.OnClickListener contentListener, View widget) {
		final String format = "%1$s 回复 %2$s : %3$s";
		final String formatNoUser = "%1$s : %2$s";
		CharSequence result = null;
		if (!StringUtil.isEmptyOrWhiteBlack(mContent)) {
			//无被回复者名字
			if (StringUtil.isEmptyOrWhiteBlack(mCommentedUserName)) {
				// Example: user "abc" and content "hi" give "abc : hi". The name spans offsets 0
				// to 3, and the content click span starts at 3 + 3 = 6, just past the " : "
				// separator. The content colour span starts at 3, so it also colours the
				// separator.
				String text = String.format(formatNoUser, mUserName, mContent);
				SpannableString spanText = new SpannableString(text);
				if (StringUtil.isNotEmpty(mUserName)) {
					//通知不能显示子span
					if (!Sysnote.isSysNodeBugModel()) {
						NoLineClickSpan userClickSpan = new NoLineClickSpan(userClickListener, widget, "#00000000", "#dddddd");
						spanText.setSpan(userClickSpan, 
								0, 
								mUserName.length(), 
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						//回复内容监听
						NoLineClickSpan contentClickSpan = new NoLineClickSpan(contentListener, widget, "#00000000", "#f1f1f1");
						spanText.setSpan(contentClickSpan, 
								mUserName.length() + 3, 
								text.length(), 
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					//用户名颜色
					spanText.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.comment_user_color)), 
							0, 
							mUserName.length(), 
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					//回复内容颜色
					spanText.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.comment_text_color)), 
							mUserName.length(), 
							text.length(), 
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				result = spanText;
			} else {
				// Example: user "abc", target "xy" and content "hi" give "abc 回复 xy : hi", which
				// is 14 characters. The target starts at 3 + 4 = 7, past the space, the
				// two-character word and the second space. The target ends at 9, and the content
				// starts at 9 + 3 = 12, after " : ".
				String text = String.format(format, mUserName, mCommentedUserName, mContent);
				SpannableString spanText = new SpannableString(text);
				if (StringUtil.isNotEmpty(mUserName) 
						&& StringUtil.isNotEmpty(mCommentedUserName)) {
					//通知不能显示子span
					if (!Sysnote.isSysNodeBugModel()) {
						NoLineClickSpan userClickSpan = new NoLineClickSpan(userClickListener, widget, "#00000000", "#dddddd");
						spanText.setSpan(userClickSpan, 
								0, 
								mUserName.length(), 
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						//被回复的用户监听
						NoLineClickSpan commentUserClickSpan = new NoLineClickSpan(commentUserClickListener, widget, "#00000000", "#dddddd");
						// These offsets hold only while the format keeps exactly one space on each
						// side of the two-character reply word. Changing that literal shifts every
						// span after the first name.
						spanText.setSpan(commentUserClickSpan, 
								mUserName.length() + 4, 
								mUserName.length() + 4 + mCommentedUserName.length(), 
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						//回复内容监听
						NoLineClickSpan contentClickSpan = new NoLineClickSpan(contentListener, widget, "#00000000", "#f1f1f1");
						// In the colour spans that follow, the reply-word colour covers offsets
						// length+1 to length+4, the word plus its trailing space (4 to 7 in the
						// example). The content colour starts right after the target name (9 in
						// the example), so it also covers the " : " separator.
						spanText.setSpan(contentClickSpan, 
								mUserName.length() + 4 + mCommentedUserName.length() + 3, 
								text.length(), 
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					//用户颜色
					spanText.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.comment_user_color)), 
							0, 
							mUserName.length(), 
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					//回复颜色
					spanText.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.comment_text_color)), 
							mUserName.length() + 1, 
							mUserName.length() + 4, 
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					//被回复用户颜色
					spanText.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.comment_user_color)), 
							mUserName.length() + 4, 
							mUserName.length() + 4 + mCommentedUserName.length(), 
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					//回复内容颜色
					spanText.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.comment_text_color)), 
							mUserName.length() + 4 + mCommentedUserName.length(), 
							text.length(), 
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				result = spanText;
			}
		}
		return result;
	}
	
}
