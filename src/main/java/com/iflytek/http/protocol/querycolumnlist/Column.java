/*
 * Holds one column entry built from a JSON object of a column-list response. QueryColumnListParser
 * creates one for each non-null element of the "cols" array, and QueryColumnListResult reads
 * starttime and endtime to decide whether the entry is in its time window.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class Column implements Serializable{

	private static final long serialVersionUID = -5588115175049313926L;

	public String id;
	
	public String name;
	
	public String covimg;
	
	public String detimg;
	
	public String updatetime;
	
	public String desc;
	
	public String shword;	//该应用下有多少可选的关键词
	
	public String shcount;	//每个关键词有多少首歌
	
	public String starttime;
	
	public String endtime;
	
	
	/**
	 * Each field is set only when its key is present, so an absent key leaves the field null.
	 */
	public Column(JSONObject obj){
		String key = "id";
		if (obj.containsKey(key)) {
			id = obj.getString(key);
		}
		key = "name";
		if (obj.containsKey(key)) {
			name = obj.getString(key);
		}
		key = "covimg";
		if (obj.containsKey(key)) {
			covimg = obj.getString(key);
		}
		key = "detimg";
		if (obj.containsKey(key)) {
			detimg = obj.getString(key);
		}
		key = "updatetime";
		if (obj.containsKey(key)) {
			updatetime = obj.getString(key);
		}
		key = "desc";
		if (obj.containsKey(key)) {
			desc = obj.getString(key);
		}
		key = "shword";
		if (obj.containsKey(key)) {
			shword = obj.getString(key);
		}
		key = "shcount";
		if(obj.containsKey(key)){
			shcount = obj.getString(key);
		}
		// The wire keys are stime and etime rather than the field names. Both must be in the
		// yyyy-MM-dd HH:mm:ss form, or the column counts as out of time.
		key = "stime";
		if (obj.containsKey(key)) {
			starttime = obj.getString(key);
		}
		key = "etime";
		if (obj.containsKey(key)) {
			endtime = obj.getString(key);
		}
	}

}
