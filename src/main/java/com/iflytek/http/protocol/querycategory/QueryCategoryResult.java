/*
 * Holds a parsed category list alongside the raw response XML and offers list access, lookup and
 * removal. isTheSame compares two results by item id, position by position. It can allow the other
 * result to hold one extra item that equals a given one: that item is taken out of the other list
 * for the comparison and put back before returning. CategoryItem is one entry and can also parse
 * itself from XML.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.HasCacheResult;
import com.iflytek.utility.StringUtil;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryCategoryResult extends HasCacheResult implements Serializable{
	
	private static final long serialVersionUID = 6159741688247796733L;
	
	private List<CategoryItem> mCategoryList;
	private String mXml;
	
	public QueryCategoryResult(){
		mCategoryList = new ArrayList<CategoryItem>();
	}
	
	/**
	 * Stores the caller's list object itself, so later addItem or remove calls change that list.
	 */
	public void setCategoryList(List<CategoryItem> list){
		mCategoryList = list;
	}
	
	/**
	 * Example: self ids [a,b], another [a,x,b], item x. withItemSize is 3 and matches; x is found
	 * at index 1 and removed, leaving [a,b]; the pairs match, x is reinserted at 1, and the result
	 * is true. The other list is restored on every return after a removal.
	 */
	public boolean isTheSame(CategoryItem item, QueryCategoryResult another){
		if(another == null){
			return false;
		}
		int selfSize = getCategorySize();
		int index = -1;
		CategoryItem emptyItem = null;
		if(item != null){
			// the other list is expected to hold one extra item matching the given one
			int withItemSize = selfSize + 1;
			int anotherSize = another.getCategorySize();
			if(withItemSize != anotherSize)
				return false;
			
			List<CategoryItem> anotherList = another.getCategoryList();
			for (int i = 0; i < withItemSize; i++) {
				CategoryItem curItem = anotherList.get(i);
				// An item whose mId is null never matches, so index stays -1 and the method
				// returns false without touching the other list.
				if(item.isTheSame(curItem)){
					emptyItem = anotherList.get(i);
					anotherList.remove(i);
					index = i;
					break;
				}
			}
			if(index < 0)
				return false;
		}else{
			int anotherSize = another.getCategorySize();
			if(selfSize != anotherSize)
				return false;
		}
		
		List<CategoryItem> anotherList = another.getCategoryList();
		for (int i = 0; i < selfSize; i++) {
			CategoryItem newItem = mCategoryList.get(i);
			CategoryItem oldItem = anotherList.get(i);
			// Items whose ids are both null count as different here, since isTheSame needs a
			// non-null id on this side.
			if(!newItem.isTheSame(oldItem)){
				if(index >= 0 && emptyItem != null)
					anotherList.add(index, emptyItem);
				return false;
			}
		}
		if(index >= 0 && emptyItem != null)
			anotherList.add(index, emptyItem);
		return true;
	}
	
	public void addItem(CategoryItem item){
		mCategoryList.add(item);
	}
	
	public void addCategoryList(List<CategoryItem> list){
		mCategoryList.addAll(list);
	}
	
	/**
	 * Returns the live list; getCategoryCopyList gives a shallow copy whose items are shared.
	 */
	public List<CategoryItem> getCategoryList(){
		return mCategoryList;
	}
	
	public List<CategoryItem> getCategoryCopyList(){
		return new ArrayList<CategoryItem>(mCategoryList);
	}
	
	/**
	 * An out-of-range index returns null instead of throwing.
	 */
	public CategoryItem getItem(int index){
		CategoryItem item = null;
		if(index >= 0 && index < mCategoryList.size()){
			item = mCategoryList.get(index);
		}
		return item;
	}
	
	/**
	 * An id that StringUtil.isEmptyOrWhiteBlack rejects returns null without searching; otherwise
	 * the first item with an equal mId is removed and returned, or null if none matches.
	 */
	public CategoryItem removeItem(String id){
		CategoryItem item = null;
		if(StringUtil.isEmptyOrWhiteBlack(id))
			return item;
		int size = mCategoryList.size();
		for (int i = 0; i < size; i++) {
			CategoryItem category = mCategoryList.get(i);
			if (id.equals(category.mId)) {
				return mCategoryList.remove(i);
			}
		}
		return item;
	}
	
	/**
	 * Any exception from remove, such as an out-of-range index, is swallowed and null is returned.
	 */
	public CategoryItem removeItem(int index){
		CategoryItem item = null;
		try {
			item = mCategoryList.remove(index);
        } catch (Exception e) {
        }
		return item;
	}
	
	public int getCategorySize(){
		return mCategoryList.size();
	}
	
	public void setXml(String string){
		mXml = string;
	}
	
	public String toXml(){
		return mXml;
	}
	
	public boolean isEmpty(){
	    return mCategoryList.isEmpty();
    }
	
	public static class CategoryItem implements Serializable{

		private static final long serialVersionUID = -9105707509652033015L;

		public String mId;
		public String mTitle;
		public String mPicUrl;
		public String mType;
		public String mDesc;
		
		public CategoryItem(){
		}
		
		public CategoryItem(CategoryItem item){
		   mId = item.mId;
		   mTitle = item.mTitle;
		   mPicUrl = item.mPicUrl;
		   mType = item.mType;
		   mDesc = item.mDesc;
		}
		
		public String getPicUrl(){
			return mPicUrl;
		}
		
		/**
		 * Only type "0" counts as supported; a null or other type does not.
		 */
		public boolean isSupportItem(){
			return "0".equals(mType);
		}
		
		public String getId(){
			return mId;
		}
		
		/**
		 * another must be non-null; a null mId on this side gives false.
		 */
		public boolean isTheSame(CategoryItem another){
			return mId != null && mId.equals(another.getId());
		}
		
		public String getDesc(){
			return mDesc;
		}
		
		/**
		 * Same loop as Category.parse: reads id, title, picurl, type and desc until the end tag
		 * named by tag, or to end of document.
		 */
		public static final CategoryItem parse(XmlPullParser xml, final String tag) throws XmlPullParserException, IOException{
			CategoryItem ci = new CategoryItem();
			int eventType = xml.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT){
				String name = xml.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG: {
					if ("id".equalsIgnoreCase(name)) {
						ci.mId = XmlResourceParserHelper.getTextValue(xml, name);
					} else if ("title".equalsIgnoreCase(name)) {
						ci.mTitle = XmlResourceParserHelper.getTextValue(xml, name);
					} else if ("picurl".equalsIgnoreCase(name)) {
						ci.mPicUrl = XmlResourceParserHelper.getTextValue(xml, name);
					} else if ("type".equalsIgnoreCase(name)) {
						ci.mType = XmlResourceParserHelper.getTextValue(xml, name);
					} else if ("desc".equalsIgnoreCase(name)) {
						ci.mDesc = XmlResourceParserHelper.getTextValue(xml, name);
					}
				}break;
				case XmlPullParser.END_TAG: {
					if (tag.equalsIgnoreCase(name)) {
						return ci;
					}
				}break;
				}
				eventType = xml.next();
			}
			return ci;
		}
	}
	
}
