/*
 * Turns the JSON text of a ring-with-link response into a QueryRingWithLinkResult. Status, return
 * code and paging fields come from the nested "result" object. The ring item, author, comment list
 * and linked works are read from the top level of the same document. Each section is optional: a
 * missing key leaves that field at its default.
 */
package com.iflytek.http.protocol.queryringwithlink;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.utility.NumberUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 彩铃关联结果的解析器，继承BaseJsonParser，实现parseFromJson方法，解析返回的结果的json字符串
 *
 */
public class QueryRingWithLinkParser extends BaseJsonParser {
	@Override
	protected BaseResult parseFromJson(String jsonStr) {
		JSONObject jsonobj = JSONObject.parseObject(jsonStr);
			// The response must contain a "result" object, because every status and paging check
			// below is made on it.
			JSONObject jobj = jsonobj.getJSONObject("result");
			QueryRingWithLinkResult baseResult = new QueryRingWithLinkResult();
			if (jobj.containsKey("status")) {
				baseResult.setStatus(jobj.getString("status"));
			}
			if (jobj.containsKey("returndesc")) {
				baseResult.setReturnDesc(jobj.getString("returndesc"));
			}
			if (jobj.containsKey("returncode")) {
				baseResult.setReturnCode(jobj.getString("returncode"));
			}
			if (jobj.containsKey("pgid")) {
				baseResult.setPageId(jobj.getString("pgid"));
			}

			// 服务端总页码数
			if (jobj.containsKey("pcount")) {
				String pageCount = jobj.getString("pcount");
				// Paging numbers arrive as strings and are converted with NumberUtil.parseInt
				// before they are stored.
				baseResult.setPageCount(NumberUtil.parseInt(pageCount));
			}
			// 资源总个数
			if (jobj.containsKey("total")) {
				String total = jobj.getString("total");
				baseResult.setTotal(NumberUtil.parseInt(total));
			}
			// 分页资源个数
			if (jobj.containsKey("pgsize")) {
				String pgsize = jobj.getString("pgsize");
				baseResult.setPageSize(NumberUtil.parseInt(pgsize));
			}
			// 当前页码
			if (jobj.containsKey("page")) {
				String page = jobj.getString("page");
				baseResult.setPageIndex(NumberUtil.parseInt(page));
			}
			// 是否还有更多
			if (jobj.containsKey("hasmore")) {
				baseResult.setHasMore(jobj.getString("hasmore"));
			}
			
			//解析彩铃信息
			if (jsonobj.containsKey("resitem")) {
				JSONObject obj = jsonobj.getJSONObject("resitem");
				if (obj != null) {
					// A "resitem" key holding null leaves mRingResItem null.
					baseResult.mRingResItem = new QueryRingResListResult.RingResItem(obj);
				}
			}
			
			//解析作者信息
			if (jsonobj.containsKey("author")) {
				JSONObject obj = jsonobj.getJSONObject("author");
				if (obj != null) {
					baseResult.mAuthor = new AuthorItem(obj);
				}
			}
			
			//解析评论信息
			if (jsonobj.containsKey("comment")) {
				JSONArray jsonArray = jsonobj.getJSONArray("comment");
				if (jsonArray != null) {
					Iterator<Object> iterator = jsonArray.iterator();
					// The default list is replaced with a new one whenever the key holds an array,
					// so an empty array still gives an empty, non-null list.
					baseResult.mCommentList = new ArrayList<CommentItem> ();
					while (iterator.hasNext()) {
						// Each element is cast to JSONObject, so the array is expected to hold
						// only objects; null entries are skipped.
						JSONObject obj = (JSONObject) iterator.next();
						if (obj != null) {
							CommentItem item = new CommentItem(obj);
							baseResult.mCommentList.add(item);
						}
					}
				}
			}
			
			//解析相关的彩铃信息
			if (jsonobj.containsKey("linkworks")) {
				JSONArray jsonArray = jsonobj.getJSONArray("linkworks");
				if (jsonArray != null) {
					Iterator<Object> iterator = jsonArray.iterator();
					// Linked works are parsed with the same item type as the main ring, so each
					// entry has the same fields as mRingResItem.
					baseResult.mRecomList = new ArrayList<QueryRingResListResult.RingResItem> ();
					while (iterator.hasNext()) {
						JSONObject obj = (JSONObject) iterator.next();
						if (obj != null) {
							QueryRingResListResult.RingResItem item = new QueryRingResListResult.RingResItem(obj);
							baseResult.mRecomList.add(item);
						}
					}
				}
			}

		return baseResult;
	}

}
