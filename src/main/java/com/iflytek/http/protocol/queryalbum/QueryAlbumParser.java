/*
 * Builds a QueryAlbumResult from an album query reply. Status, return code and paging fields come
 * from the "result" object, while the album itself is read from the top-level "album" object
 * beside it. Every key is optional, and the numeric paging fields arrive as strings converted with
 * NumberUtil.parseInt.
 */
package com.iflytek.http.protocol.queryalbum;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.utility.NumberUtil;

/**
 * 获取专辑信息返回数据
 */
public class QueryAlbumParser extends BaseJsonParser
{

    @Override
    protected BaseResult parseFromJson(String jsonstr)
    {
        JSONObject root = JSONObject.parseObject(jsonstr);
        
        // The reply must hold a "result" object; without one, response is null and the first
        // containsKey call throws NullPointerException.
        JSONObject response = root.getJSONObject("result");
        QueryAlbumResult result  = new QueryAlbumResult();
        
        if(response.containsKey("status"))
        {
            result.setStatus(response.getString("status"));
        }
        
        if(response.containsKey("returndesc"))
        {
            result.setReturnDesc(response.getString("returndesc"));
        }
        
        if(response.containsKey("returncode"))
        {
            result.setReturnCode(response.getString("returncode"));
        }
        
        //请求页ID
        if(response.containsKey("pgid"))
        {
            result.setPageId(response.getString("pgid"));
        }
        
        //总页数
        if(response.containsKey("pcount"))
        {
            String strPageCount = response.getString("pcount");
            // For example, {"result":{"pcount":"3","page":"1","hasmore":"1"}} sets the page count
            // to 3 and the page index to 1, while hasmore is stored as the raw string.
            result.setPageCount(NumberUtil.parseInt(strPageCount));
        }
        
        //总数据总量
        if(response.containsKey("total"))
        {
            String strTotal = response.getString("total");
            result.setTotal(NumberUtil.parseInt(strTotal));
        }
        
        //每页数据量
        if(response.containsKey("pgsize"))
        {
            String strPageSize = response.getString("pgsize");
            result.setPageSize(NumberUtil.parseInt(strPageSize));
        }
        
        //当前页码
        if(response.containsKey("page"))
        {
            String strPage = response.getString("page");
            result.setPageIndex(NumberUtil.parseInt(strPage));
        }
        
        if (response.containsKey("hasmore"))
        {
            result.setHasMore(response.getString("hasmore"));
        }
        
        // Looked up on root, not on response; a JSON null value leaves mAlbumItem null.
        if (root.containsKey("album"))
        {
            JSONObject albumObj = root.getJSONObject("album");
            if (albumObj != null)
            {
                result.mAlbumItem = new AlbumItem(albumObj);
            }
        }
        
        return result;
    }

}
