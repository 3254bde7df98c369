/*
 * Builds a ringtone category from a JSON object: id, name, a column count, a time window and at
 * most six columns. After parsing, the caller runs updateDataList, which checks each column
 * against the current time through checkIsResultInTime, reports whether any column is outside its
 * window, and sets the flag that needShowCacheData returns. That flag stays false until
 * updateDataList runs on a non-empty column list.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class Category implements Serializable {
    
    private static final long serialVersionUID = -1791481219240020345L;
    
    public String id;
    
    public String name;
    
    public int colnum;
    
    public String starttime;
    
    public String endtime;
    
    public ArrayList<Column> cols;
    
    private boolean mNeedShowCache = false;
    
    private final String timePattern = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * Each field is set only when its key is present, so a missing key leaves id, name and the
     * times null and colnum 0.
     */
    public Category(JSONObject obj) {
        String key = "id";
        if (obj.containsKey(key)) {
            this.id = obj.getString(key);
        }
        key = "name";
        if (obj.containsKey(key)) {
            this.name = obj.getString(key);
        }
        key = "colnum";
        if (obj.containsKey(key)) {
            String system = obj.getString(key);
            this.colnum = NumberUtil.parseInt(system);
        }
        // The JSON keys stime and etime fill starttime and endtime.
        key = "stime";
        if (obj.containsKey(key)) {
            this.starttime = obj.getString(key);
        }
        key = "etime";
        if (obj.containsKey(key)) {
            this.endtime = obj.getString(key);
        }
        key = "cols";
        if (obj.containsKey(key)) {
            // cols stays null when the key is missing or its value is null, while an empty array
            // gives an empty list.
            JSONArray ringsArray = obj.getJSONArray(key);
            if (ringsArray != null) {
                
                this.cols = new ArrayList<Column>();
                Iterator<Object> iterator = ringsArray.iterator();
                while (iterator.hasNext()) {
                    // Each element is cast to JSONObject, so an element that is not an object
                    // throws ClassCastException.
                    JSONObject o = (JSONObject) iterator.next();
                    Column item = new Column(o);
                    this.cols.add(item);
                    // 只取6个
                    if (this.cols.size() >= 6) {
                        break;
                    }
                }
            }
        }
    }
    
    public boolean needShowCacheData() {
        return mNeedShowCache;
    }
    
    /**
     * Returns true if at least one column is outside its window. With filterUnValuedData set,
     * those columns are removed and the flag becomes false. Without it, the columns stay and the
     * flag is set true anyway. For example, three columns with one expired and filtering on give a
     * result of true, two remaining columns and a flag of false. A null or empty cols returns
     * false and leaves the flag unchanged.
     */
    public boolean updateDataList(boolean filterUnValuedData) {
        boolean needUpdate = false;
        if ((cols != null) && !cols.isEmpty()) {
            Iterator<Column> ite = cols.iterator();
            while (ite.hasNext()) {
                Column column = ite.next();
                if (!checkIsResultInTime(column)) {
                    needUpdate = true;
                    if (filterUnValuedData) {
                        ite.remove();
                    }
                    continue;
                }
            }
            
            if (filterUnValuedData) {
                mNeedShowCache = needUpdate ? false : true;
            } else {
                mNeedShowCache = true;
            }
        }
        
        return needUpdate;
        
    }
    
    // A column without a complete time window always counts as valid
    private boolean checkIsResultInTime(Column item) {
        // The window is inclusive, so a current time equal to the start or end passes. An
        // unparsable time prints its stack trace and counts as out of window.
        boolean checkValid = true;
        if (!StringUtil.isEmptyOrWhiteBlack(item.starttime) && !StringUtil.isEmptyOrWhiteBlack(item.endtime)) {
            
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(timePattern, Locale.getDefault());
            try {
                
                Date resultStartDate = dateFormat.parse(item.starttime);
                Date resultEndDate = dateFormat.parse(item.endtime);
                
                long nowTime = now.getTime();
                if (nowTime >= resultStartDate.getTime() && nowTime <= resultEndDate.getTime()) {
                    checkValid = true;
                } else {
                    checkValid = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                checkValid = false;
            }
            
        }
        
        return checkValid;
    }
    
}
