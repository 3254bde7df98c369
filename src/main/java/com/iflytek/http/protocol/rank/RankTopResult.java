/*
 * Holds the list of charts and the combined time window they cover, and decides whether they are
 * still current. updateTime drops charts that lack either bound and recomputes mStartTime and
 * mEndTime. updateList then tests that window against the clock; when the window has lapsed, it
 * looks for charts that no longer cover now and refreshes the persistent cache and the show-cache
 * flag.
 */
package com.iflytek.http.protocol.rank;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 描述：榜单数据
 * 
 */
public class RankTopResult extends BasePageResult {

	private static final long serialVersionUID = -8144092495106654602L;

	private final String timePattern = "yyyy-MM-dd HH:mm:ss";

	/**
	 * ringtoplist list
	 */
	public ArrayList<RankTop> tops;

	/**
	 * 起始时间
	 */
	public String mStartTime = "0";
	/**
	 * 结束时间
	 */
	public String mEndTime = "0";
	
	/**
	 * This is set only by updateList, and only when the combined window has lapsed and tops is
	 * non-empty; otherwise it keeps its last value.
	 */
	private boolean mNeedShowCache = false;

	public boolean isEmpty() {
		if (null == tops || tops.isEmpty())
			return true;
		return false;
	}

	/**
	 * 更新起始时间和结束时间排行榜无数据情况特殊处理,有数据的情况下，起始时间小于所有时间，结束时间大于所有结束时间
	 */
	public void updateTime() {
		if (null == tops || tops.isEmpty()) {
			mStartTime = "0";
			mEndTime = "0";
		} else {
			boolean hasGetFristTimeValue=false;
			for (int i = 0; i < tops.size(); i++) {
				RankTop top = tops.get(i);
				if (StringUtil.isEmptyOrWhiteBlack(top.starttime)
						|| StringUtil.isEmptyOrWhiteBlack(top.endtime)) {
					// Removing by index and stepping i back keeps the loop from skipping the
					// element that slides into the removed slot.
					tops.remove(top);
					i--;
					continue;
				} 
				
				// The first chart with both bounds seeds the window; later charts replace a bound
				// only as TimeUtil.compareTime decides.
				if(!hasGetFristTimeValue){
					mStartTime = top.starttime;
					mEndTime =  top.endtime;
					hasGetFristTimeValue=true;
					continue;
				}
				
				if (TimeUtil.compareTime(timePattern, mStartTime, top.starttime)) {
					mStartTime = top.starttime;
				}
				if (!TimeUtil.compareTime(timePattern, mEndTime, top.endtime)) {
					mEndTime = top.endtime;
				}
			}
		}
	}
	
	public boolean needShowCacheData(){
		return mNeedShowCache;
	}

	/**
	 * 过滤掉不是当前时间的数据，并且保存到缓存
	 */
	public boolean updateList(boolean isFilter) {

		boolean needUpdateUI = false;
		// Nothing is checked or flagged while the combined window still covers now, or when there
		// are no charts.
		if (!checkIsResultInTime()&&tops!=null&&!tops.isEmpty()) {
			needUpdateUI = false;
			Iterator<RankTop> iterator = tops.iterator();
			while (iterator.hasNext()) {
				RankTop top = iterator.next();
				if (!isDataValued(top)) {
					needUpdateUI = true;
					if(isFilter)iterator.remove();
				}
			}
			
			// The cache is replaced with this object, filtered or not, and the window is then
			// recomputed from the charts that remain.
			if (needUpdateUI) {
				CacheForEverHelper.rmRankTopCache();
				CacheForEverHelper.addRankTopToCache(this);
				// 重新设置新的起始时间和结束时间
				updateTime();
			}
			
			// With isFilter false the flag is always set on this path; with true it is set only
			// when no chart had lapsed.
			if(!isFilter){
				mNeedShowCache=true;
			}else{
				mNeedShowCache=needUpdateUI?false:true;
			}
		}

		return needUpdateUI;
	}

	/**
	 * 数据是否在当前时间内有效
	 */
	private boolean isDataValued(RankTop top) {

		if (StringUtil.isEmptyOrWhiteBlack(top.starttime)
				|| StringUtil.isEmptyOrWhiteBlack(top.endtime))
			return false;
		// 当前数据是否有效
		boolean isRemove = false;
		// 当前时间
		Date nowDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(timePattern,Locale.getDefault());
		try {
			Date start = sdf.parse(top.starttime);
			Date end = sdf.parse(top.endtime);
			long nowTime = nowDate.getTime();
			// Both bounds are inclusive, and an unparsable bound is caught and counted as not
			// current.
			if (nowTime >= start.getTime() && nowTime <= end.getTime()) {
				isRemove = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isRemove;
	}

	private boolean checkIsResultInTime() {

		// Blank bounds count as current, so updateList then does nothing.
		if (StringUtil.isEmptyOrWhiteBlack(mStartTime) || StringUtil.isEmptyOrWhiteBlack(mEndTime))
			return true;

		Date now = new Date();
		// 当前时间
		SimpleDateFormat sdf = new SimpleDateFormat(timePattern,Locale.getDefault());
		try {
			Date start = sdf.parse(mStartTime);
			Date end = sdf.parse(mEndTime);
			long nowTime = now.getTime();
			if (nowTime >= start.getTime() && nowTime <= end.getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

}
