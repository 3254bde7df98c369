/*
 * Holds one chart entry read from a JSON object: its text, images, counters, validity window and
 * the works it carries. RankTopJsonParser creates one for each element of the reply's tops array,
 * and RankTopResult reads starttime and endtime to decide which charts are current.
 */
package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 描述：排行榜
 * 
 */
public class RankTop implements Serializable {
	private static final long serialVersionUID = 2485987614556693L;

	/**
	 * id
	 */
	public String id;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 推荐语
	 */
	public String desc;
	/**
	 * 图片路径
	 */
	public String covimg;
	public String detimg;
	/**
	 * 数量
	 */
	public String listencount;
	/**
	 * 更新时间
	 */
	public String updatetime;
	/**
	 * 起始时间
	 */
	public String starttime;
	/**
	 * 结束时间
	 */
	public String endtime;
	/**
	 * 数量
	 */
	public String shcount;
	/**
	 * 搜索关键字
	 */
	public String shword;

	/**
	 * 单个排行榜的ring列表
	 */
	public ArrayList<QueryRingResListResult.RingResItem> works;

	/**
	 * Each field is copied only when its key is present, so a missing key leaves the field null;
	 * counts and times are kept as strings.
	 */
	public RankTop(JSONObject o) {
		String key = "id";
		if (o.containsKey(key))
			id = o.getString(key);

		key = "name";
		if (o.containsKey(key))
			name = o.getString(key);

		key = "desc";
		if (o.containsKey(key))
			desc = o.getString(key);

		key = "covimg";
		if (o.containsKey(key))
			covimg = o.getString(key);

		key = "detimg";
		if (o.containsKey(key))
			detimg = o.getString(key);

		key = "listencount";
		if (o.containsKey(key))
			listencount = o.getString(key);

		key = "updatetime";
		if (o.containsKey(key))
			updatetime = o.getString(key);

		// The reply names the window bounds stime and etime, and they are stored in starttime and
		// endtime.
		key = "stime";
		if (o.containsKey(key))
			starttime = o.getString(key);

		key = "etime";
		if (o.containsKey(key))
			endtime = o.getString(key);

		key = "shcount";
		if (o.containsKey(key))
			shcount = o.getString(key);

		key = "shword";
		if (o.containsKey(key))
			shword = o.getString(key);

		key = "works";
		if (o.containsKey(key)) {
			// works stays null when the key is absent or holds null; each element is cast to
			// JSONObject, so an element of another type throws ClassCastException.
			JSONArray array = o.getJSONArray(key);
			if (array != null) {
				works = new ArrayList<QueryRingResListResult.RingResItem>();
				Iterator<Object> iterator = array.iterator();
				while (iterator.hasNext()) {
					JSONObject obj = (JSONObject) iterator.next();
					QueryRingResListResult.RingResItem item = new QueryRingResListResult.RingResItem(obj);
					works.add(item);
				}

			}
		}
	}

}
