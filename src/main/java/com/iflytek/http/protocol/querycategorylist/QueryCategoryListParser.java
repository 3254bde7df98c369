/*
 * Parses the category-list response. Paging fields come from the "result" object, then each entry
 * of "cats" becomes a Category, and only categories with at least one column are kept. updateTime
 * then computes the overall time span, and updateList(false) flags stale entries without removing
 * them and marks the result as showable from cache.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryCategoryListParser extends BaseJsonParser {
    
    @Override
    protected BaseResult parseFromJson(String jsonData) {
        JSONObject object = JSONObject.parseObject(jsonData);
        
        JSONObject result = object.getJSONObject("result");
        QueryCategoryListResult ret = new QueryCategoryListResult();
        if (result != null) {
            parseBasePageResult(ret, result);
        }
        
        // If "cats" is missing, ret.cats stays null, and updateTime and updateList both return
        // early.
        String name = "cats";
        if (object.containsKey(name)) {
            JSONArray arr = object.getJSONArray(name);
            
            if (arr != null) {
                Iterator<Object> iter = arr.iterator();
                ret.cats = new ArrayList<Category>();
                while (iter.hasNext()) {
                    JSONObject o = (JSONObject)iter.next();
                    
                    if (o != null) {
                        
                        Category item = new Category(o);
                        // A category whose cols is null (no "cols" key) or empty is dropped here,
                        // before any time check.
                        if (item.cols != null && !item.cols.isEmpty()) {
                            ret.cats.add(item);
                        }
                        
                    }
                    
                }
                
            }
            
        }
        ret.updateTime();
        // This runs after updateTime because updateTime drops categories without times and sets
        // the span that updateList checks first.
        ret.updateList(false);
        return ret;
    }
    
}
