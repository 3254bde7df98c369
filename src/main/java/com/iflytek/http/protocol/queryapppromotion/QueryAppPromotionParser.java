/*
 * Parses the app-promotion JSON reply. Status and paging come from the nested "result" object
 * through parseBasePageResult. The "lproms" and "gproms" arrays are read from the top level into
 * two separate lists of AppPromotion.
 */
package com.iflytek.http.protocol.queryapppromotion;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.Iterator;

public class QueryAppPromotionParser extends BaseJsonParser
{
    @Override
    protected BaseResult parseFromJson(String jsonStr)
    {
        JSONObject json = JSONObject.parseObject(jsonStr);
        JSONObject result = json.getJSONObject("result");

        QueryAppPromotionResult ret = new QueryAppPromotionResult();

        // A missing "result" object only skips the paging fields; the promotion arrays are still
        // read.
        if (result != null)
        {
            parseBasePageResult(ret, result);
        }

        String key = "lproms";
        // A missing or null array leaves lproms null, and an empty array gives an empty list. Null
        // elements are skipped, and a non-null element that is not an object fails the JSONObject
        // cast.
        if (json.containsKey(key))
        {
            JSONArray array = json.getJSONArray(key);
            if (array != null)
            {
                Iterator<Object> it = array.iterator();
                ret.lproms = new ArrayList<AppPromotion>();
                while (it.hasNext())
                {
                    JSONObject item = (JSONObject) it.next();
                    if (item != null)
                    {
                        AppPromotion appItem = new AppPromotion(item);
                        ret.lproms.add(appItem);
                    }
                }
            }
        }
        
        // Handled the same way as "lproms" but stored in gproms, which the red-dot checks in the
        // result do not consult.
        key = "gproms";
        if (json.containsKey(key))
        {
            JSONArray array = json.getJSONArray(key);
            if (array != null)
            {
                Iterator<Object> it = array.iterator();
                ret.gproms = new ArrayList<AppPromotion>();
                while (it.hasNext())
                {
                    JSONObject item = (JSONObject) it.next();
                    if (item != null)
                    {
                        AppPromotion appItem = new AppPromotion(item);
                        ret.gproms.add(appItem);
                    }
                }
            }
        }


        return ret;
    }

}
