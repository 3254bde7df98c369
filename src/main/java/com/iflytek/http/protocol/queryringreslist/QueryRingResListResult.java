/*
 * Holds one page of ring resources parsed from a server response, either from fastjson JSONObjects
 * or from an XmlPullParser stream, as a list of RingResItem entries. Each item keeps many fields
 * as raw strings and works out display and permission answers from them on demand. Fee, deadline
 * and operator flags are stored as "|"-separated triples, and the per-operator methods pick one
 * slot by a 1-based operator index. The outer result only wraps the list with size, bounds-checked
 * access and append helpers inherited alongside the paging data from BasePageResult.
 */
package com.iflytek.http.protocol.queryringreslist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.ui.App;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @Description: 查询铃声列表返回结果
 */
public class QueryRingResListResult extends BasePageResult {

	private static final long serialVersionUID = 6993526016083837995L;

	/**
	 * Delegates to the list, so it throws if setRingResList was given null.
	 */
	public boolean isEmpty() {
		return mRingResList.isEmpty();
	}

	
	/**
	 * Returns the live list, not a copy; callers that change it change this result.
	 */
	public List<RingResItem> getRingResList() {
		return mRingResList;
	}


	public int getRingResListSize() {
		return mRingResList.size();
	}

	
	/**
	 * Replaces the held list by reference; a null argument makes isEmpty, the size getter and the
	 * add methods throw.
	 */
	public void setRingResList(List<RingResItem> ringResList) {
		this.mRingResList = ringResList;
	}
	
	
	
	public void addItem(RingResItem item) {
		mRingResList.add(item);
	}
	
	
	/**
	 * Appends in order and does not remove duplicates, so merging a repeated page adds the same
	 * items again.
	 */
	public void addList(List<RingResItem> items) {
		mRingResList.addAll(items);
	}
	
	
	/**
	 * Bounds-checked lookup: any index below 0 or at or past the size yields null instead of
	 * throwing, e.g. pos 5 on a 5-item list returns null.
	 */
	public RingResItem getRingItem(int pos) {
		return pos >= 0 && pos < mRingResList.size() ? mRingResList.get(pos) : null;
	}

	
	/**
	 * 铃声列表
	 */
	private List<RingResItem> mRingResList = new ArrayList<QueryRingResListResult.RingResItem>();
	
	/**
	 * @Description: 铃声信息
	 */
	public static class RingResItem implements Serializable {
		
		private static final long serialVersionUID = -7104349759808563758L;
		
		/**
		 * id
		 */
		private String mId;
		/**
		 * 图标
		 */
		private String mIcon;
		
		/**
		 * Only the exact string "1" counts as unchecked; null or any other value yields false.
		 */
		public boolean isUnCheck() {
		    return "1".equals(mIsUnCheck);
		}
		
		/**
		 * 点赞次数
		 */
		private int mLikeCount;
		
		/**
		 * A blank ring type is treated the same as "1", which is also the field's default before
		 * parsing.
		 */
		public boolean isCoolRingRes() {
		    return StringUtil.isEmptyOrWhiteBlack(mRingType) || "1".equals(mRingType);
		}
		
		/**
		 * Only ring type "3" is refused; blank, "1", "2" and any other value return true.
		 */
		public boolean isCanSetColorRing() {
		    return StringUtil.isEmptyOrWhiteBlack(mRingType) || !"3".equals(mRingType);
		}
		
		/**
		 * Decides in four cases: blank or "1" defers to the app config (true when no config is
		 * loaded or it allows ringtones); "3" returns false; "2" checks the operator triple; any
		 * other type returns false.
		 */
		public boolean isCanSetColorRingWithVip(int op) {
		    if(!StringUtil.isEmptyOrWhiteBlack(mRingType) && !"1".equals(mRingType)) {
    		    if(!"3".equalsIgnoreCase(mRingType)) {
    		        if("2".equals(mRingType)) {
                        boolean canSetForCr = false;
                        if(mOperator != null) {
                            // String.split drops trailing empty parts, so "1|0|" gives two parts
                            // and fails the length-3 check, which returns false.
                            String[] ops = mOperator.split("\\|");
                            if(ops != null && ops.length == 3) {
                                // op 1 to 3 reads that slot, e.g. mOperator "1|0|1" with op 2
                                // reads "0" and returns false; any other op accepts any three-part
                                // value.
                                if(op > 0 && op <= 3) {
                                    canSetForCr = "1".equals(ops[op - 1]);
                                } else {
                                    canSetForCr = true;
                                }
                                
                            }
                            
                        }
                        return canSetForCr;
                    }
    		    }
		    } else {
		        // App.getInstance() must already be available here, since the null check covers
		        // only the config it returns.
		        ConfigInfo config = App.getInstance().getConfig();
		        if(config == null || config.isRingtoneSetable()) {
	        	    return true;
	            }
	            return false;
		    }
		    return false;
		}
		
		/**
		 * Same decision as isCanSetColorRingWithVip except that blank or "1" ring types return
		 * true without consulting the app config.
		 */
		public boolean isCanSetColorRing(int op) {
		    if(!StringUtil.isEmptyOrWhiteBlack(mRingType) && !"1".equals(mRingType)) {
                if(!"3".equalsIgnoreCase(mRingType)) {
                    if("2".equals(mRingType)) {
                        boolean canSetForCr = false;
                        if(mOperator != null) {
                            String[] ops = mOperator.split("\\|");
                            if(ops != null && ops.length == 3) {
                                if(op > 0 && op <= 3) {
                                    canSetForCr = "1".equals(ops[op - 1]);
                                } else {
                                    canSetForCr = true;
                                }
                                
                            }
                            
                        }
                        return canSetForCr;
                    }
                }
            } else {
                return true;
            }
            return false;
		}
		
		/**
		 * Checks the instance operator triple; the static overload below applies the same rule to
		 * a passed-in string.
		 */
		public boolean hasCRInfoAtOperator(int op) {
            boolean hasCR = false;
            if(mOperator != null) {
                String[] ops = mOperator.split("\\|");
                if(ops != null && ops.length == 3) {
                    if(op > 0 && op <= 3) {
                        hasCR = "1".equals(ops[op - 1]);
                    } else {
                        hasCR = true;
                    }
                }
            }
            return hasCR;
		}
		
		/**
		 * Example: operator "0|1|1" with op 1 gives false, op 3 gives true, op 0 gives true; a
		 * null operator or a value not splitting into three parts gives false.
		 */
		public static boolean hasCRInfoAtOperator(String operator, int op) {
		    boolean hasCR = false;
            if(operator != null) {
                String[] ops = operator.split("\\|");
                if(ops != null && ops.length == 3) {
                    if(op > 0 && op <= 3) {
                        hasCR = "1".equals(ops[op - 1]);
                    } else {
                        hasCR = true;
                    }
                }
            }
            return hasCR;
        }
		
		/**
		 * Returns a fixed operator display name only when the chosen slot is "1"; a "0" slot, a
		 * null operator or a malformed triple yields null.
		 */
		public String getOperatorInfo(int op) {
            String opName = null;
                if(mOperator != null) {
                    String[] ops = mOperator.split("\\|");
                    if(ops != null && ops.length == 3) {
                        if(op > 0 && op <= 3) {
                            if("1".equals(ops[op - 1])) {
                                if(op == 1) opName = "中国移动";
                                else if(op == 2) opName = "中国联通";
                                else if(op == 3) opName = "中国电信";
                            }
                        } else {
                            // Out-of-range op falls back to the first operator's name without
                            // looking at its flag.
                            opName = "中国移动";
                        }
                    }
                }
            return opName;
        }
		
		/**
		 * For op 1 to 3 the slot is returned only if hasCRInfoAtOperator allows it; any other op
		 * takes the first slot directly, skipping the flag check.
		 */
		public String getDeadLine(int op) {
    		String deadLine = null;
    		if(this.mDeadLine != null) {
    			// Splits with StringUtil.splitBy, not String.split, so how trailing empty parts
    			// are handled depends on that helper; only a three-part result is used.
    			String[] deads = StringUtil.splitBy(mDeadLine, "|");
    			if(deads != null && deads.length == 3) {
    				if(op > 0 && op <= 3) {
    				    if(hasCRInfoAtOperator(op)) {
    				        deadLine = deads[op - 1];
    				    }
    				} else {
    					deadLine = deads[0];
    				}
    			}
    		}
    		return deadLine;
    	}
		/**
		 * Same selection rule as getDeadLine applied to mFeeInfo, e.g. fees "a|b|c" with op 2 and
		 * operator "1|1|0" return "b", while op 3 returns null.
		 */
		public String getFee(int op) {
    		String fee = null;
    		if(this.mFeeInfo != null) {
    			String[] fees = StringUtil.splitBy(mFeeInfo, "|");
    			if(fees != null && fees.length == 3) {
    				if(op > 0 && op <= 3) {
    				    if(hasCRInfoAtOperator(op)) {
    				        fee = fees[op - 1];
    				    }
    				} else {
    					fee = fees[0];
    				}
    			}
    		}
    		return fee;
    	}
		
		/**
		 * 是否点过赞
		 */
		private boolean mIsLike = false;
		
		public boolean isLike() {
			return mIsLike;
		}

		
		public void setLike(boolean like) {
			this.mIsLike = like;
		}

		/**
		 * Only the exact string "1" marks the item as fine.
		 */
		public boolean isFine() {
			return "1".equals(mFine);
		}
		
		/**
		 * 获取id
		 */
		public String getId() {
			return mId;
		}

		/**
		 * 设置id
		 */
		public void setId(String id) {
			this.mId = id;
		}

		/**
		 * 设置图标，为0：没有图标或正常发布的铃声包； 1：new；2：hot；3：new、hot并存
		 */
		public void setIcon(String icon) {
			this.mIcon = icon; 
		}

		/**
		 * 获取图标
		 */
		public String getIcon() {
			return mIcon;
		}
		
		/**
		 * Icon "3" sets both the new and hot checks, so an item can report both.
		 */
		public boolean isNewIcon()
		{
			return "1".equals(mIcon)||"3".equals(mIcon);
		}
		
		public boolean isHotIcon() {
			return "2".equals(mIcon)||"3".equals(mIcon);
		}
		
		

		/**
		 * 2：普通彩铃 1：酷铃
		 */
		public String mRingType = "1";

		/**
		 * 作品类型
		 */
		private String mType;
		/**
		 * 封面
		 */
		private String mPicUrl;
		/**
		 * 铃声名字
		 */
		private String mTitle;
		/**
		 * 大小
		 */
		private String mSize;
		/**
		 * 点播地址
		 */
		private String mAudioUrl;
		
		/**
		 * AAC地址
		 */
		private String mAACUrl;
		
		/**
		 * 下载次数
		 */
		private String mDownloadCount;
		
		/**
		 * 作者
		 */
		public AuthorItem mAuthor;

		/** 标签列表 */
		public List<String> mLabels;

		/**
		 * 创作简介
		 */
		public String mIntroduction;
		/**
		 * 创建时间
		 */
		public String mCreatedTime;
		/**
		 * Raw text read from the "worktext" key or tag; it has no getter and is read directly.
		 */
		public String mWorkText;
		/**
		 * 是否未审核
		 */
		public String mIsUnCheck;
		/**
		 * 是否标记为优质作品
		 */
		public String mFine;
		/**
		 * 评论数
		 */
		public String mCommentCount;
		/**
		 * 播放次数
		 */
		public String mPlayCount;
		/**
		 * 描述
		 */
		public String mRingResDesc;
		
		/**
		 * Image value that getPicUrl prefers over both cover and picture URLs.
		 */
		public String mImgDesc;
		
		/**
		 * 点赞次数
		 */
		public int mPraiseTimes;
		/**
		 * 转发次数
		 */
		public int mShareTimes;
		
		/**
		 * 是否已赞
		 */
		public boolean mIsPraised;
		/**
		 * 是否可见
		 */
		public String mVisible;
		/**
		 * 封面
		 */
		public String mCoverImgUrl;

		/**
		 * Value from the "dymid" key or tag, reached through setDymId and getDymId.
		 */
		private String mDymId;
		
		/**
		 * Fee, deadline and operator hold "|"-separated triples indexed by operator 1 to 3; the
		 * rest are plain text fields.
		 */
		public String mSinger, mDuration, mFeeInfo, mDeadLine, mOperator;
		
		public String mRecommendName, mRecommendId, mAddToThemeTime;
		public String mDiyRingCount;
		/**
		 * Kept in step with mDiyRingCount by both parsers through NumberUtil.parseInt; it stays 0
		 * when the count is absent.
		 */
		public int mDiyRingCountInt = 0;
		
		
		/**
		 * 作品来源为"1"时为独家作品
		 */
		public String mSourceType;
		

		/**
		 * Used by the XML parse method, which fills fields one tag at a time.
		 */
		public RingResItem() {
		}

		/**
		 * Reads each known key only when present, so absent keys leave fields at their defaults,
		 * e.g. mRingType stays "1" and the ints stay 0.
		 */
		public RingResItem(JSONObject jobj) {
			String key = "id";
			if (jobj.containsKey(key)) {
				setId(jobj.getString(key));
			}
			key = "icon";
			if (jobj.containsKey(key)) {
				setIcon(jobj.getString(key));
			}
			
			key = "dymid";
			if (jobj.containsKey(key)) {
				setDymId(jobj.getString(key));
			}
			
			key = "title";
			if (jobj.containsKey(key)) {
				setTitle(jobj.getString(key));
			}
			key = "size";
			if (jobj.containsKey(key)) {
				setSize(jobj.getString(key));
			}
			key = "audiourl";
			if (jobj.containsKey(key)) {
				setAudioUrl(jobj.getString(key));
			}
			
			key = "aacurl";
			if (jobj.containsKey(key)) {
				setAACUrl(jobj.getString(key));
			}
			
			
			key = "downloadcount";
			if (jobj.containsKey(key)) {
				setDownloadCount(jobj.getString(key));
			}
			key = "type";
			// When both "type" and "worktype" exist, "type" wins; "worktype" is used only as a
			// fallback.
			if (jobj.containsKey(key) || jobj.containsKey("worktype")) {
				setType(jobj.containsKey(key) ? jobj.getString(key) : jobj.getString("worktype"));
			}

			key = "likecount";
			if (jobj.containsKey(key)) {
				// Goes through setLikeCount, so a non-numeric or missing value becomes 0 instead
				// of throwing.
				setLikeCount(jobj.getString(key));
			}
			
			key = "picurl";
			if (jobj.containsKey(key)) {
				setPicUrl(jobj.getString(key));
			}
			key = "singer";
			if (jobj.containsKey(key)) {
				mSinger = jobj.getString(key);
			}
			key = "duration";
			if (jobj.containsKey(key)) {
				mDuration = jobj.getString(key);
			}
			key = "fee";
			if (jobj.containsKey(key)) {
				mFeeInfo = jobj.getString(key);
			}
			key = "deadline";
			if (jobj.containsKey(key)) {
				mDeadLine = jobj.getString(key);
			}
			key = "ringtype";
			if (jobj.containsKey(key)) {
				mRingType = jobj.getString(key);
			}
			
			key = "operator";
			if (jobj.containsKey(key)) {
				mOperator = jobj.getString(key);
			}
			key = "recommendname";
			if (jobj.containsKey(key)) {
				mRecommendName = jobj.getString(key);
			}
			key = "recommendid";
			if (jobj.containsKey(key)) {
				mRecommendId = jobj.getString(key);
			}
			
			key = "addtime";
			if (jobj.containsKey(key)) {
				mAddToThemeTime = jobj.getString(key);
			}
			
			key = "diyringcount";
			if (jobj.containsKey(key)) {
			    mDiyRingCount = jobj.getString(key);
                // Both the raw string and the parsed int are stored so callers can read either
                // form.
                mDiyRingCountInt = NumberUtil.parseInt(mDiyRingCount);
            }

			key = "imgurl";
			if (jobj.containsKey(key)) {
				mCoverImgUrl = jobj.getString(key);
			}
			key = "sourcetype";
			if (jobj.containsKey(key)) {
				mSourceType = jobj.getString(key);
			}

			key = "createdtime";
			if (jobj.containsKey(key)) {
				mCreatedTime = jobj.getString(key);
			}
			key = "worktext";
			if (jobj.containsKey(key)) {
				mWorkText = jobj.getString(key);
			}

			key = "introduction";
			if (jobj.containsKey(key)) {
				mIntroduction = jobj.getString(key);
			}
			key = "isuncheck";
			if (jobj.containsKey(key)) {
				mIsUnCheck = jobj.getString(key);
			}

			key = "fine";
			if (jobj.containsKey(key)) {
				mFine = jobj.getString(key);
			}

			key = "commentcount";
			if (jobj.containsKey(key)) {
				mCommentCount = jobj.getString(key);
			}
			key = "listencount";
			if (jobj.containsKey(key)) {
				mPlayCount = jobj.getString(key);
			}

			key = "aword";
			if (jobj.containsKey(key)) {
				mRingResDesc = jobj.getString(key);
			}
			key = "imagedesc";
			if (jobj.containsKey(key)) {
				mImgDesc = jobj.getString(key);
			}
			key = "praisedtimes";
			if (jobj.containsKey(key)) {
				String value = jobj.getString(key);
				mPraiseTimes = NumberUtil.parseInt(value);
			}
			key = "sharetimes";
			if (jobj.containsKey(key)) {
				String value = jobj.getString(key);
				mShareTimes = NumberUtil.parseInt(value);
			}
			key = "author";
			if (jobj.containsKey(key)) {
				// A present but null author value is skipped and mAuthor stays null.
				JSONObject jauthor = jobj.getJSONObject(key);
				if (jauthor != null) {
					mAuthor = new AuthorItem(jauthor);
				}
			}
			
			key = "visible";
			if (jobj.containsKey(key)) {
				mVisible = jobj.getString(key);
			}
			key = "labels";
			if (jobj.containsKey(key)) {
				// A new list is built only when the array is non-null; otherwise mLabels stays
				// null, which labelSize reports as 0.
				JSONArray jlabels = jobj.getJSONArray(key);
				if (jlabels != null) {
					mLabels = new ArrayList<String>();
					Iterator<Object> iterator = jlabels.iterator();
					while (iterator.hasNext()) {
						// Each element is cast to String and empty entries are dropped, so
						// ["a","","b"] gives two labels.
						String obj = (String) iterator.next();
						if (StringUtil.isNotEmpty(obj)) {
							mLabels.add(obj);
						}
					}
				}
			}

		}

		/**
		 * Copies only the id, icon, type, picture, title, size, audio URLs and download count;
		 * every other field keeps its default, including mRingType "1".
		 */
		public RingResItem(RingResItem ring) {
			mId = ring.mId;
			mIcon = ring.mIcon;
			mType = ring.mType;
			mPicUrl = ring.mPicUrl;
			mTitle = ring.mTitle;
			mSize = ring.mSize;
			mAudioUrl = ring.mAudioUrl;
			mAACUrl = ring.mAACUrl;
			mDownloadCount = ring.mDownloadCount;
		}

		/**
		 * 设置作品类型
		 */
		public void setType(String type) {
			this.mType = type;
		}

		/**
		 * 设置动态参数
		 */
		public void setDymId(String id) {
			this.mDymId = id;
		}
		
		/**
		 * 获取动态参数
		 */
		public String getDymId() {
			return this.mDymId;
		}
		
		/**
		 * 获取作品类型
		 */
		public String getType() {
			return mType;
		}
		
		/**
		 * 设置图片地址
		 */
		public void setPicUrl(String picUrl) {
			this.mPicUrl = picUrl;
		}
		
		/**
		 * 获取图片地址
		 */
		public String getPicUrl() {
			// Picks the first non-blank of image description, cover URL, then picture URL, e.g.
			// blank mImgDesc with a cover set returns the cover; all blank returns null.
			if(!StringUtil.isEmptyOrWhiteBlack(mImgDesc)) return mImgDesc;
			else if(!StringUtil.isEmptyOrWhiteBlack(mCoverImgUrl)) return mCoverImgUrl;
			else if(!StringUtil.isEmptyOrWhiteBlack(mPicUrl)) return mPicUrl;
			return null;
		}
		
		/**
		 * 获取标题
		 */
		public String getTitle() {
			return mTitle;
		}
		
		/**
		 * 设置标题
		 */
		public void setTitle(String title) {
			mTitle = title;
		}
		
		/**
		 * 获取大小
		 */
		public String getSize() {
			return mSize;
		}
		
		/**
		 * 设置大小
		 */
		public void setSize(String size) {
			this.mSize = size;
		}

		/**
		 * 获取点播地址
		 */
		public String getAudioUrl() {
			return mAudioUrl;
		}

		/**
		 * True when either the audio URL or the AAC URL field is non-empty, reading the field
		 * directly rather than through the getters.
		 */
		public boolean hasPlayUrl() {
			return StringUtil.isNotEmpty(mAudioUrl) || StringUtil.isNotEmpty(mAACUrl);
		}

		/**
		 * 设置点播地址
		 */
		public void setAudioUrl(String audioUrl) {
			mAudioUrl = audioUrl;
		}
		
		/**
		 * 获取AAC地址
		 */
		public String getAACUrl() {
			// Returns null whatever setAACUrl stored.
			return null;
		}
		
		/**
		 * 设置AAC地址
		 */
		public void setAACUrl(String uri) {
			mAACUrl = uri;
		}
		
		/**
		 * 获取下载次数
		 */
		public String getDownloadCount() {
			return mDownloadCount;
		}
		
		/**
		 * 设置下载次数
		 */
		public void setDownloadCount(String downloadCount) {
			this.mDownloadCount = downloadCount;
		}
		
		/**
		 * 增加下载次数
		 */
		public void increaseDownloadCount() {
			// A null or non-numeric count is treated as 0, so the first increment stores "1".
			int count = 0;
			try {
				count = Integer.parseInt(mDownloadCount);
			} catch (Exception e) {
			}

			// Writes the count back as a string, e.g. "41" becomes "42".
			mDownloadCount = String.valueOf(++count);
		}
		
		/**
		 * 设置点赞次数
		 */
		public void setLikeCount(String likeCount) {
			// Any parse failure, including null input, resets the count to 0.
			try {
				mLikeCount = Integer.parseInt(likeCount);
			} catch (Exception e) {
				mLikeCount = 0;
			}
		}
		
		/**
		 * 获取点赞次数
		 */
		public int getLikeCount() {
			return mLikeCount;
		}
		
		/**
		 * 增加点赞
		 */
		public void addLikeCount(int likeCount) {
		    // Negative deltas can lower the count but it is clamped at 0, e.g. 3 plus -5 stores 0.
		    mLikeCount += likeCount;
		    if(mLikeCount < 0) mLikeCount = 0;
		}
		public boolean isNormalCR()
		{
		    // Only ring type "2" counts here, while isCoolRingRes also treats blank as matching.
		    return "2".equals(mRingType);
		}
		
		public boolean isDuJiaResource()
        {
            return "1".equals(mSourceType);
        }
		
		/**
		 * Hot takes priority: icon "3" yields 0x8, "1" yields 0x4, "2" yields 0x8, anything else
		 * 0.
		 */
		public int isNewOrHotRing()
		{
			return isHotIcon() ? 0x8 : isNewIcon() ? 0x4 : 0x0;  
		}
		
		/**
		 * Null-safe count, since mLabels is set only when labels were present in JSON.
		 */
		public int labelSize()
		{
			return mLabels != null ? mLabels.size() : 0;
		}
		
		/**
		 * Expects the parser to be at or before the item's elements and reads until an END_TAG
		 * matching endTag ignoring case, which it returns on; endTag must be non-null.
		 */
		public static final RingResItem parse(XmlPullParser flypulParser,
				String endTag) throws XmlPullParserException, IOException {
			RingResItem item = new RingResItem();
			// Starts from the current event rather than advancing first, so a START_TAG the caller
			// is already on is handled.
			int eventType = flypulParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Text and document events have no name, so they are skipped by advancing to the
				// next event.
				String tagName = flypulParser.getName();
				if (tagName == null) {
					eventType = flypulParser.next();
					continue;
				}

				// Each START_TAG is matched ignoring case; unknown tags are ignored and the loop
				// moves on.
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("id".equalsIgnoreCase(tagName)) {
						// getTextValue reads the element text for each recognised tag and the
						// value goes into the item through its setter or field.
						item.setId(XmlResourceParserHelper.getTextValue(
								flypulParser, tagName));
					} else if ("icon".equalsIgnoreCase(tagName)) {
						item.setIcon(XmlResourceParserHelper.getTextValue(
								flypulParser, tagName));
					} else if ("dymid".equalsIgnoreCase(tagName)) {
						item.setDymId(XmlResourceParserHelper.getTextValue(
								flypulParser, tagName));
					} else if ("title".equalsIgnoreCase(tagName)) {
						item.setTitle(XmlResourceParserHelper.getTextValue(
								flypulParser, tagName));
					} else if ("size".equalsIgnoreCase(tagName)) {
						item.setSize(XmlResourceParserHelper.getTextValue(
								flypulParser, tagName));
					} else if ("audiourl".equalsIgnoreCase(tagName)) {
						item.setAudioUrl(XmlResourceParserHelper.getTextValue(
								flypulParser, tagName));
					} else if ("aacurl".equalsIgnoreCase(tagName)) {
						item.setAACUrl(XmlResourceParserHelper.getTextValue(
								flypulParser, tagName));
					} else if ("downloadcount".equalsIgnoreCase(tagName)) {
						item.setDownloadCount(XmlResourceParserHelper
								.getTextValue(flypulParser, tagName));
					} else if ("type".equalsIgnoreCase(tagName) || "worktype".equalsIgnoreCase(tagName)) {
						// Both "type" and "worktype" tags feed the same field; the later one in
						// the stream wins.
						item.setType(XmlResourceParserHelper.getTextValue(
								flypulParser, tagName));
					} else if ("likecount".equalsIgnoreCase(tagName)) {
						item.setLikeCount(XmlResourceParserHelper
								.getTextValue(flypulParser, tagName));
					} else if ("picurl".equalsIgnoreCase(tagName)) {
						item.setPicUrl(XmlResourceParserHelper.getTextValue(
								flypulParser, tagName));
					} else if ("singer".equalsIgnoreCase(tagName)) {
						item.mSinger = XmlResourceParserHelper.getTextValue(
								flypulParser, tagName);
					} else if ("duration".equalsIgnoreCase(tagName)) {
						item.mDuration = XmlResourceParserHelper.getTextValue(
								flypulParser, tagName);
					} else if ("fee".equalsIgnoreCase(tagName)) {
						item.mFeeInfo = XmlResourceParserHelper.getTextValue(
								flypulParser, tagName);
					} else if ("deadline".equalsIgnoreCase(tagName)) {
						item.mDeadLine = XmlResourceParserHelper.getTextValue(
								flypulParser, tagName);
					} else if ("ringtype".equalsIgnoreCase(tagName)) {
						// Overwrites the "1" default; an item without this tag keeps "1" and is
						// treated as blank-or-"1" by the permission checks.
						item.mRingType = XmlResourceParserHelper.getTextValue(
								flypulParser, tagName);
					} else if ("operator".equalsIgnoreCase(tagName)) {
						item.mOperator = XmlResourceParserHelper.getTextValue(
								flypulParser, tagName);
					} else if ("recommendname".equalsIgnoreCase(tagName)) {
					    item.mRecommendName = XmlResourceParserHelper.getTextValue(
                                flypulParser, tagName);
                    } else if ("recommendid".equalsIgnoreCase(tagName)) {
                        item.mRecommendId = XmlResourceParserHelper.getTextValue(
                                flypulParser, tagName);
                    } else if ("addtime".equalsIgnoreCase(tagName)) {
                        item.mAddToThemeTime = XmlResourceParserHelper.getTextValue(
                                flypulParser, tagName);
                    } else if ("diyringcount".equalsIgnoreCase(tagName)) {
                        item.mDiyRingCount = XmlResourceParserHelper.getTextValue(
                                flypulParser, tagName);
                        // Keeps the int copy aligned with the string, as the JSON constructor
                        // does.
                        item.mDiyRingCountInt = NumberUtil.parseInt(item.mDiyRingCount);
                    } else if ("imgurl".equalsIgnoreCase(tagName)) {
                        item.mCoverImgUrl = XmlResourceParserHelper.getTextValue(
                                flypulParser, tagName);
                    } else if ("sourcetype".equalsIgnoreCase(tagName)) {
                        item.mSourceType = XmlResourceParserHelper.getTextValue(
                                flypulParser, tagName);
                    }
                    else if ("createdtime".equalsIgnoreCase(tagName)) {
						item.mCreatedTime = XmlResourceParserHelper
								.getTextValue(flypulParser, tagName);
					} 
                    else if ("worktext".equalsIgnoreCase(tagName)) {
						item.mWorkText = XmlResourceParserHelper
								.getTextValue(flypulParser, tagName);
					}
                    else if ("introduction".equalsIgnoreCase(tagName)) {
						item.mIntroduction = XmlResourceParserHelper
								.getTextValue(flypulParser, tagName);
					} 
                    else if ("isuncheck".equalsIgnoreCase(tagName)) {
						item.mIsUnCheck = XmlResourceParserHelper
								.getTextValue(flypulParser, tagName);
					} 
                    else if ("fine".equalsIgnoreCase(tagName)) {
						item.mFine = XmlResourceParserHelper
								.getTextValue(flypulParser, tagName);
					} 
					else if ("commentcount".equalsIgnoreCase(tagName)) {
						item.mCommentCount = XmlResourceParserHelper
								.getTextValue(flypulParser, tagName);
					} else if ("listencount".equalsIgnoreCase(tagName)) {
						item.mPlayCount = XmlResourceParserHelper
								.getTextValue(flypulParser, tagName);
					}

					else if ("aword".equalsIgnoreCase(tagName)) {
						item.mRingResDesc = XmlResourceParserHelper
								.getTextValue(flypulParser, tagName);
					}
					else if ("imagedesc".equalsIgnoreCase(tagName)) {
						item.mImgDesc = XmlResourceParserHelper
								.getTextValue(flypulParser, tagName);
					}
					else if ("visible".equalsIgnoreCase(tagName)) {
						item.mVisible = XmlResourceParserHelper
								.getTextValue(flypulParser, tagName);
					}

					
					break;
				case XmlPullParser.END_TAG:
					// Only the matching end tag stops parsing; nested end tags fall through to
					// advance the parser.
					if (endTag.equalsIgnoreCase(tagName)) {
						return item;
					}
					break;
				}

				eventType = flypulParser.next();
			}

			// Reached at END_DOCUMENT without the end tag, returning whatever fields were read so
			// far.
			return item;
		}

		
	}
}
