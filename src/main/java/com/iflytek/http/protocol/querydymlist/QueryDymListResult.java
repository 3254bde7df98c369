/*
 * Holds one or more pages of FriendsDymInfo entries together with the paging header inherited from
 * BasePageResult. QueryDymListParser fills it through addItem, and merge joins a later page onto
 * it. printXml writes the header, using the same tag names the parser reads, followed by each
 * entry with its nested author, bind, clip and sysnote data.
 */
package com.iflytek.http.protocol.querydymlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.xml.pack.XmlPackHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询响应结果对象
 *
 */
public class QueryDymListResult extends BasePageResult{
	/**
	 * Starts empty and is never replaced. getDymList returns this same list, so a caller that
	 * changes it changes the result.
	 */
	private List<FriendsDymInfo> mDymlist = new ArrayList<FriendsDymInfo>();
	
	public void addItem(FriendsDymInfo item) {
		mDymlist.add(item);
	}
	
	public void addAllItem(List<FriendsDymInfo> dymlist){
		mDymlist.addAll(dymlist);
	}
	
	public List<FriendsDymInfo> getDymList(){
		return mDymlist;
	}
	
	public int getDymListSize(){
		return mDymlist.size();
	}
	
	@Override
	public void merge(BasePageResult result){
		if(null != result && result instanceof QueryDymListResult){
			QueryDymListResult r = (QueryDymListResult)result;
			if(r.getDymListSize() > 0 && result.getPageIndex() > this.getPageIndex() ){
				List<FriendsDymInfo> list = r.getDymList();
				super.merge(result);
				this.mDymlist.addAll(list);
			}
			
		}
	}
	
	/**
	 * 输出为 XML；maxcount 大于 0 时限制条目数，page 不小于 0 时替代当前页码
	 */
	public String printXml(final int maxcount, final int page) throws IllegalArgumentException, IllegalStateException, IOException {
		// The header comes first, then dymlist. A maxcount of 0 or less keeps every entry, and a
		// negative page keeps the stored page index.
		final XmlPackHelper helper = new XmlPackHelper();
		helper.start("result");
		helper.writeNode(this.getStatus(), "status");
		helper.writeNode(this.getReturnCode(), "returncode");
		helper.writeNode(this.getReturnDesc(), "returndesc");
		helper.writeNode(this.getPageId(), "pgid");
		helper.writeNode(this.getPageCount(), "pgcount");
		helper.writeNode(this.getTotal(), "total");
		helper.writeNode(this.getPageSize(), "pgsize");
		if(page >= 0)
			helper.writeNode(page, "page");
		else
			helper.writeNode(this.getPageIndex(), "page");
		helper.startTag("dymlist");
		// For example, 12 entries with maxcount 5 writes the first 5, and maxcount 0 writes all
		// 12.
		int mSize = this.mDymlist.size();
		if(maxcount > 0 && mSize > maxcount)
			mSize = maxcount;
			for(int idx = 0; idx < mSize; ++idx) {
				FriendsDymInfo cur = mDymlist.get(idx);
				// Null entries are skipped but still use up a slot of the limit, so fewer than
				// mSize dym nodes can appear.
				if(null != cur) {
					helper.startTag("dym");
					helper.writeNode(cur.mId, "id");
					helper.writeNode(cur.mTime, "time");
					helper.writeNode(cur.mName, "name");
					helper.writeNode(cur.mType, "type");
					helper.writeNode(cur.getDymDesc(), "dymdesc");
					helper.writeNode(cur.mWorkId, "workId");
					helper.writeNode(cur.mWorkType, "worktype");
					helper.writeNode(cur.mWorkAuthor, "workauthor");
					helper.writeNode(cur.mFine, "fine");
					helper.writeNode(cur.getAudioUrl(), "audiourl");
					helper.writeNode(cur.getAACUrl(), "aacurl");
					helper.writeNode(cur.mStoreCount, "storecount");
					helper.writeNode(cur.mCommentCount, "commentcount");
					helper.writeNode(cur.mStore, "store");
					helper.writeNode(cur.mCheckstatus, "checkstatus");  
					helper.writeNode(cur.mCheckDesc, "checkdesc");		
					helper.writeNode(cur.mFriendsType, "friendstype");
					
					// The author element is always written; it stays empty when the entry has no
					// author.
					helper.startTag("author");
						AccountInfo author = cur.mAuthor;
						if(null != author) {
							helper.writeNode(author.mId, "id");
							helper.writeNode(author.mAccount, "account");
							helper.writeNode(author.mNickName, "nickname");			
							helper.writeNode(author.mHeadPicUrl, "picurl");
							helper.writeNode(author.mAccType, "acctype");
							helper.writeNode(author.mBgUrl, "bgurl");
							
							List<BindInfo> bindList = author.getBindList();
							// bindlist is written only for a non-empty list. Each bindinfo leaves
							// out usertype, so a BindInfo parsed back from this output has a null
							// mUserType.
							if(null != bindList && bindList.size() > 0) {
								helper.startTag("bindlist");
								for(int i = 0; i < bindList.size(); ++i) {
									BindInfo bindInfo = bindList.get(i);
									
									helper.startTag("bindinfo");
									helper.writeNode(bindInfo.mId, "id");
									helper.writeNode(bindInfo.mAccount, "account");
									helper.writeNode(bindInfo.mNickName, "nickname");					
									helper.writeNode(bindInfo.mHeadPicUrl, "picurl");
									helper.writeNode(bindInfo.mAccType, "acctype");
									helper.endTag("bindinfo");
								}
								helper.endTag("bindlist");
							}
						}					
					helper.endTag("author");					
					
					// cliplist is written even when mClipList is null, and in that case it holds
					// no scriptitem nodes.
					helper.startTag("cliplist");
						List<ScriptItem> scriptList = cur.mClipList;
						if(null != scriptList)
							for(int i = 0; i < scriptList.size(); ++i) {
								ScriptItem sItem = scriptList.get(i);
								
								helper.startTag("scriptitem");
								helper.writeNode(sItem.getItemId(), "itemid");
								helper.writeNode(sItem.getItemName(), "itemname");
								helper.writeNode(sItem.getItemText(), "itemtext");
								helper.writeNode(sItem.getItemType(), "itemtype");
								helper.writeNode(sItem.getItemAudioUrl(), "itemaudiourl");
								helper.writeNode(sItem.getItemPicUrl(), "itempicurl");
								helper.writeNode(sItem.getAnchorName(),"anchorname");
								helper.endTag("scriptitem");
							}
					helper.endTag("cliplist");
					
					// sysnote is always written. Its type, format and param children appear only
					// when mSysnote is set, and param stays empty when there is no author account.
					helper.startTag("sysnote");
						Sysnote sys = cur.mSysnote;
						if(null != sys) {
							helper.writeNode(sys.getType(), "type");
							helper.writeNode(sys.getFormat(), "format");
						
							AccountInfo sysAcc = sys.getAuthorInfo();
							helper.startTag("param");
							if(null != sysAcc) {
								helper.writeNode(sysAcc.mId, "id");
								helper.writeNode(sysAcc.mAccount, "account");
								helper.writeNode(sysAcc.mNickName, "nickname");
								helper.writeNode(sysAcc.mHeadPicUrl, "picurl");
								helper.writeNode(sysAcc.mAccType, "acctype");
								helper.writeNode(sysAcc.mBgUrl, "bgurl");
							}
							helper.endTag("param");
						}
					helper.endTag("sysnote");
					
					helper.endTag("dym");
				}
			}
		helper.endTag("dymlist");
		return helper.end();
	}
}
