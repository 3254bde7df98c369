/*
 * Keeps the parsed column list with its paging data and checks each column's time window.
 * updateDataList walks the list and asks checkIsResultInTime whether now lies between a column's
 * start and end. With filtering on, out-of-window columns are removed in place through the
 * iterator. addList appends later pages to the same list.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 专题列表结果
 *
 */
public class QueryColumnListResult extends BasePageResult{

	
	private static final long serialVersionUID = -1503409631214342041L;
	public ArrayList<Column> cols;
	private final String timePattern = "yyyy-MM-dd HH:mm:ss"; 

	public int size(){
		return cols!=null?cols.size():0;
	}
	
	public void addList(ArrayList<Column> list){
		if(list != null){
			if (cols == null) {
				cols = new ArrayList<Column>();
			}
			cols.addAll(list);
		}
	}
	
	public boolean isEmpty(){
		return cols == null || cols.isEmpty();
	}
	/**
	 * 检查专题是否在有效时间范围内。
	 * @param filterUnValuedData true:移除不在时间范围内的专题
	 * @return true:存在不在时间范围内的专题，否则false
	 */
	public boolean updateDataList(boolean filterUnValuedData){
		boolean hasExpired = false;
		if (cols != null && !cols.isEmpty()) {
			for (Iterator<Column> ite = cols.iterator(); ite.hasNext();){
				Column column = ite.next();
				if (!checkIsResultInTime(column)) {
					hasExpired = true;
					if (filterUnValuedData) {
						ite.remove();
					}
				}
			}
		}
		return hasExpired;
	}
	
	private boolean checkIsResultInTime(Column item) {
		boolean inTime = false;
		// A column is in time only if both times are non-blank, both parse, and start <= now <=
		// end with inclusive bounds, so now equal to the end still counts. Blank or unparseable
		// times make it out of time.
		if (!StringUtil.isEmptyOrWhiteBlack(item.starttime) && !StringUtil.isEmptyOrWhiteBlack(item.endtime)) {
			Date now = new Date();
			// A fresh formatter is made on each call, and the strings are read in the default time
			// zone.
			SimpleDateFormat  dateFormat = new SimpleDateFormat(timePattern,Locale.getDefault());
			Date resultStartDate;
			Date resultEndDate;
			try {
				resultStartDate = dateFormat.parse(item.starttime);
				resultEndDate = dateFormat.parse(item.endtime);
				long nowTime = now.getTime();
				inTime = (resultStartDate != null && nowTime >= resultStartDate.getTime()) && (resultEndDate != null && nowTime <= resultEndDate.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		return inTime;
	}
}
