/*
 * Holds one page of parsed system messages along with the raw XML and the new-message count, and
 * merges later pages into itself.
 */
package com.iflytek.http.protocol.querysysmessage;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

public class QuerySystemMessageResult extends BasePageResult {
	private int mNewCount = 0;
	public String mXml;
	
	private List<SystemMessage> mMessageList = new ArrayList<SystemMessage>();
	
	@Override
	public void merge(BasePageResult result) {
		// A result of any other type is ignored entirely. Otherwise the list grows by the other
		// page's messages and the new count is replaced, not summed.
		if ( result instanceof QuerySystemMessageResult ){
			QuerySystemMessageResult r = (QuerySystemMessageResult)result;
			super.merge(result);
			mNewCount = r.mNewCount;
			mMessageList.addAll(r.mMessageList);
		}
	}
	
	public void setNewCount(String count){
		// A null or non-numeric count, such as "abc", gives 0.
		try {
			mNewCount = Integer.parseInt(count);
		} catch (Exception e) {
			mNewCount = 0;
		}
	}
	
	public int getNewCount(){
		return mNewCount;
	}
	
	public void addItem(SystemMessage item){
		mMessageList.add(item);
	}
	
  public List<SystemMessage> getList() { 
    return mMessageList;
  }
  
  public int size() {
    return mMessageList.size();
  }
  
  public boolean isEmpty() {
    return mMessageList.isEmpty();
  }
}
