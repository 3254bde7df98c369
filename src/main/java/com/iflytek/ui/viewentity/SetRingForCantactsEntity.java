/*
 * Lets the user pick a phone contact and then assign or clear that contact's own ringtone.
 * Contacts come from ContactListCache or from a fresh fetch. sortContacts splits them into two
 * lists: contacts with a custom ring, shown first under a star index entry, and all others, with
 * an alphabetic side bar, a floating letter overlay and live search. Choosing a ring runs a chain
 * of HTTP queries when logged in (own works, then downloads, then likes) before opening
 * SelectRingActivity, whose result rewrites the contact's ring fields and rebuilds the lists.
 * Search text goes to ContactFilter, whose results come back as message 103 on the UI handler.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.SideBar;
import com.iflytek.control.dialog.TextOverlay;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydownloadworklist.QueryUserDownloadListRequest;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querylikelist.QueryLikeListRequest;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkRequest;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.App;
import com.iflytek.ui.data.ContactListCache;
import com.iflytek.ui.helper.ContactFilter;
import com.iflytek.ui.helper.ContactFilter.OnContextFilterResult;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.viewentity.MyContactsAdapter.OnContactItemClickListener;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcherHelper;
import com.iflytek.utility.ContactsFetcherHelper.OnFetchContactsListener;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.PingYinUtil;
import com.iflytek.utility.RingtoneManagerStanderd;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class SetRingForCantactsEntity extends BaseBLIViewEntity implements OnScrollListener ,
                    OnContactItemClickListener, HttpRequestListener,OnContextFilterResult,OnClickListener
{
    /**
     * Request code for every launch of SelectRingActivity from this screen; onActivityResult only
     * reacts to this code together with RESULT_OK.
     */
    public static final int REQUEST_CODE_SELECT_RING_ACTIVITY = 1000;

    private ListView mContactList;
    /**
     * This list and mSpecialContactsList are handed by reference to MyContactsAdapter, so
     * sortContacts clears and refills them in place rather than replacing them. Adapter positions
     * run over the special list first and then this one: position p is special.get(p) when p <
     * special size, else normal.get(p - specialSize).
     */
    private List<ContactInfo> mNorContactsList = new ArrayList<ContactInfo>();           //非特殊联系人

    private List<ContactInfo> mSpecialContactsList = new ArrayList<ContactInfo>();   //有彩铃的联系人，要单独显示在顶端

    
    private EditText mSearchEditText;
    
    private ContactInfo mCurrentContact;
    
    /**
     * The full, unfiltered contact list, refilled in place on each load and never reassigned;
     * sortContacts() with no argument re-splits it after a ring change.
     */
    private ArrayList<ContactInfo> mInfos = new ArrayList<ContactInfo>();
    
    /**
     * Volatile because mInitPYTask reads it from another task; each load assigns a fresh copy, so
     * a running pinyin pass keeps iterating the list it started on.
     */
    private volatile List<ContactInfo> mPYInfos = new ArrayList<ContactInfo>();
    
    
    private Handler mHandler;	
    
    /**
     * Hides the letter overlay one second after scrolling stops; rescheduled on every transition
     * to idle.
     */
    private DisapearThread mDisapearThread;

 
    private TextOverlay mTxtOverlay;
    /**
     * Last scroll state reported by the list; DisapearThread checks it again so the overlay stays
     * visible if scrolling resumed during the delay.
     */
    private int mScrollState;
    
    private ContactFilter mContactFilter;
    
    /**
     * Set to 1 in onSetContactRing and forwarded as the "type" extra on every SelectRingActivity
     * launch.
     */
    private int mSetType;
    private View mClearEditView;
    
    /**
     * Handle of the most recent HTTP request; each request in the chain overwrites it, and
     * cancelRequest cancels and clears it.
     */
    private BaseRequestHandler mReqHandler;
    /**
     * Set when SelectRingActivity returns a ring; onResume consumes it and posts message 200 so
     * the success toast appears once this screen is visible again.
     */
    private boolean mToastSucc = false;
    private View mEmptyView;
    /**
     * Ring that contacts without a custom ringtone fall back to for preview playback; also given
     * to the adapter.
     */
    private AudioInfo mCurRingtone;

    public SetRingForCantactsEntity(Context context, Application application, AnimationActivity activity,AudioInfo ringTone)
    {
        super(context, application,activity);
        mCurRingtone = ringTone;
        // With no ringtone passed in, the device's current default ringtone is read instead.
        if (mCurRingtone == null){
            RingtoneManagerStanderd manager = new RingtoneManagerStanderd();
            mCurRingtone = new AudioInfo(manager.getCurrentRingtone(mActivity));
            if (mContactsAdapter != null){
                mContactsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mToastSucc)
        {
            // Delays message 200 by 500 ms after resuming; handleOtherUIMessage turns it into the
            // success toast naming mCurrentContact.
            mUIHandler.sendEmptyMessageDelayed(200, 500);
            mToastSucc = false;
        }
    }
    
    /**
     * No paged dynamic list on this screen, so refresh does nothing and requestMoreDym reports no
     * more data.
     */
    protected void refreshDymList()
    {
    }
    
    protected boolean requestMoreDym(){
        return false;
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
    }
    
    
    @Override
    protected View createView() 
    {
        View parentView = LayoutInflater.from(mContext).inflate(R.layout.set_ring_for_contacts_layout, null);
        showWaitDialog(0, true,1000);
        mContactList = (ListView)parentView.findViewById(R.id.my_contact_list);
        mIndexBar = (SideBar)parentView.findViewById(R.id.sideBar);

        mClearEditView = parentView.findViewById(R.id.clear_edit);
        mSearchEditText = (EditText)parentView.findViewById(R.id.edit);
        mEmptyView = parentView.findViewById(R.id.search_result_empty_tv);
        
        mClearEditView.setOnClickListener(this);
        mSearchEditText.addTextChangedListener(mTextWatcher);
      
        // Index characters: the star for contacts with a custom ring, '#' for names not starting
        // with a letter, then A–Z; they match the keys of the maps built by updateContactInfoData
        // and updateFilterData.
        mIndexBar.setCharTable(new char[]{'☆', '#', 'A', 'B',
                'C', 'D', 'E', 'F',
                'G', 'H', 'I', 'J',
                'K', 'L', 'M', 'N',
                'O', 'P', 'Q', 'R',
                'S', 'T', 'U', 'V',
                'W', 'X', 'Y', 'Z'});
        
        mIndexBar.setListView(mContext, mContactList);

  

        mTxtOverlay = new TextOverlay(mContext);
        mIndexBar.setTextView(mTxtOverlay.getTextView());
        // Created on the thread that builds the view, so DisapearThread runs there as well.
        mHandler = new Handler();
        mDisapearThread = new DisapearThread();

        refreshContactListView();
        mContactFilter = new ContactFilter(mInfos, this);
        mContactList.setOnScrollListener(this);
         
        return parentView;
    }
    
    @Override
    public CharSequence getTitle() {
        return "请选择联系人";
    }

    @Override
    public String getMenuTip() {
        return null;
    }


  
	@SuppressLint("DefaultLocale")
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{
		int specialSize = mSpecialContactsList == null?0:mSpecialContactsList.size();
		String firstSpell;
		if (mSpecialContactsList != null && !mSpecialContactsList.isEmpty()){
			if (firstVisibleItem >= specialSize){
				if (mNorContactsList != null && !mNorContactsList.isEmpty())
				{
					mIsShowOverLay = true;
					firstSpell= PingYinUtil.converterToFirstSpell(mNorContactsList.get(firstVisibleItem - specialSize).mName).toUpperCase();
					char cc = firstSpell.charAt(0);
					mTxtOverlay.setText(String.valueOf(cc));
	                mIndexBar.setSelectIndexByChar(cc, 2);
				}
				else{
					mIsShowOverLay = false;
				}
			}else{
				mIsShowOverLay = false;
				mIndexBar.setSelectIndexByChar('☆', 2);
			}
		}else{
			if (mNorContactsList != null && !mNorContactsList.isEmpty()){
				mIsShowOverLay = true;
				firstSpell= PingYinUtil.converterToFirstSpell(mNorContactsList.get(firstVisibleItem).mName).toUpperCase();
				char cc = firstSpell.charAt(0);
    			mTxtOverlay.setText(String.valueOf(cc));
				mIndexBar.setSelectIndexByChar(cc, 2);
			}	
			else
			{
				mIsShowOverLay = false;
			}
		}
	}

	
	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		mScrollState = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			mHandler.removeCallbacks(mDisapearThread);
			mHandler.postDelayed(mDisapearThread, 1000);
		}
		else 
		{
			if (mIsShowOverLay){
				mTxtOverlay.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Runnable posted on mHandler, not a separate thread.
	 */
	private class DisapearThread implements Runnable {

        public void run() 
        {
        	if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE)
        	{
        		mTxtOverlay.setVisibility(View.INVISIBLE);
        	}
        }
    }
	
	@Override
	public void onPlayContactRing(int pos)
	{
	    ContactInfo contactInfo = null;
	    
	    if (pos < mSpecialContactsList.size()){
	        contactInfo = mSpecialContactsList.get(pos);
	    }else{
	        contactInfo = mNorContactsList.get(pos - mSpecialContactsList.size());
	    }
		
		String playUrl = null;
		if (contactInfo != null && contactInfo.mRingPath != null){
			playUrl = contactInfo.mRingPath;
		}else{
		    if (mCurRingtone != null){
		        playUrl = mCurRingtone.mPath;
		    }
		}
		if (!StringUtil.isEmptyOrWhiteBlack(playUrl)){
			PlayableItem item = new LocalMusicItem(playUrl);
			playOrStop(item,pos);
		}
	}
	
	@Override
	public void onSetContactRing(int pos)
	{
		mSetType = 1;
		
		if (pos < mSpecialContactsList.size()){
		    mCurrentContact = mSpecialContactsList.get(pos);
		}else{
		    mCurrentContact = mNorContactsList.get(pos - mSpecialContactsList.size());
		}
		        
		onSetRingtone();
	}
	
	@Override
	public void onResetContactRing(int pos)
	{
	    
	    if (pos < mSpecialContactsList.size()){
	        stopPlayer();
	    
	        mCurrentContact = mSpecialContactsList.get(pos);
	        if (mCurrentContact != null)
	        {
	            // On success, the ring fields are cleared (nulls) in both the shared cache and
	            // mInfos. The contact then has a blank ring path, so sortContacts moves it to the
	            // normal list. The map and adapter are rebuilt, and an active search is re-run so
	            // the filtered view matches.
	            if (resetSpecifyRing(mCurrentContact.getId()))
	            {
	                IFlytekLog.e("yychai","重置成功");
	                updateContactList(null, null);
	                updateAllContactList(null, null);
	                sortContacts();
	                Map<String, Integer> map = updateContactInfoData(mSpecialContactsList, mNorContactsList);
	                updateListView(map);
	                Editable edit = mSearchEditText.getText();
	                if (edit != null && StringUtil.isNotEmpty(edit.toString().trim())){
	                    mContactFilter.filterRealTime(edit.toString().trim());
	                }
	                
	            }
	            else
	            {
	                IFlytekLog.e("yychai","重置失败");
	            }
	        }
	    }
	}

    /**
     * Writes a null CUSTOM_RINGTONE to the contact row found by appending the numeric id to
     * Contacts.CONTENT_URI. A non-numeric id makes Long.valueOf throw; that exception, and any
     * provider failure, is caught and yields false. Returns true only when at least one row was
     * updated.
     */
    private boolean resetSpecifyRing(String userID)
    {
        int nResult = 0;
        try
        {
            ContentValues values = new ContentValues();
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            Uri personUri = ContentUris.withAppendedId(uri, Long.valueOf(userID));
            //清空自定义铃声字段，恢复为默认铃声
            values.clear();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, (String)null);
            nResult = mContext.getContentResolver().update(personUri, values,ContactsContract.Contacts._ID + " = " + userID, null);
        }
        catch (Exception e)
        {
            IFlytekLog.e("yychai","更新联系人媒体库出现异常 setringforcontactsentity::line 252");
        }

        return nResult > 0? true:false;
    }

    /**
     * Rewrites the ring fields of every contact in the shared ContactListCache whose id matches
     * mCurrentContact, ignoring case, so later loads from the cache reflect the change. Does
     * nothing without a current contact id.
     */
    private void updateContactList(String ringPath,String ringName)
    {
        if (mCurrentContact != null && mCurrentContact.getId() != null)
        {
            ArrayList<ContactInfo> oldList = (ArrayList<ContactInfo>)ContactListCache.getInstance().getContactList();
            if (oldList!=null)
            {
                for (int nIdx = 0; nIdx < oldList.size(); nIdx++)
                {
                    ContactInfo contactInfo = oldList.get(nIdx);
                    if (contactInfo.getId() != null && contactInfo.getId().equalsIgnoreCase(mCurrentContact.getId()))
                    {
                        contactInfo.mRingName = ringName;
                        contactInfo.mRingPath = ringPath;
                    }
                }
            }
        }
    }
    /**
     * Same update applied to mInfos, with exact id comparison and contacts with blank ids skipped.
     */
    private void updateAllContactList(String ringPath,String ringName)
    {
        if (mCurrentContact != null && mCurrentContact.getId() != null)
        {
            if (mInfos != null && !mInfos.isEmpty()){
                for (ContactInfo contact : mInfos)
                {
                    if (!StringUtil.isEmptyOrWhiteBlack(contact.getId()))
                    {
                        if (contact.getId().equals(mCurrentContact.getId()))
                        {
                            contact.mRingPath = ringPath;
                            contact.mRingName = ringName;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Network items are cached under a path derived from their URL; local items already are files,
     * so their own path is returned. Any other object yields null.
     */
    @Override
    protected String formatAudioCacheFileName(Object obj)
    {
        String cacheFileName = null;
        if (obj instanceof NetUrlItem){
            NetUrlItem cache = (NetUrlItem) obj;
            String url = cache.getUrl();
            cacheFileName = FolderMgr.getInstance().getAudioCacheFilePath(url);
        }else if (obj instanceof LocalMusicItem){
            LocalMusicItem cache = (LocalMusicItem) obj;
            cacheFileName = cache.getUrl();
        }
        
        return cacheFileName;
    }

    @Override
    protected final PlayableItem createPlayableItem(Object obj, String cacheFileName)
    {
        // Items reaching the player are already PlayableItem instances (onPlayContactRing builds a
        // LocalMusicItem), so no conversion is done.
        return (PlayableItem) obj;
    }
    
    @Override
    protected final boolean isTheSamePlayableItem(PlayableItem entity,PlayableItem curPlayItem,int requestType,int curPlayIndex)
    {
        // Counts as the same item only when it is the identical instance and the stored play index
        // matches the one passed in.
        return (entity == curPlayItem && mCurPlayIndex == curPlayIndex);
    }
    
    @Override
    protected void onPlayerError(String errMsg)
    {
        toast("歌曲无法播放，格式不支持或者文件不存在");
    }
    
    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        if (mContactsAdapter != null)
        {
            // Marks the playing row so the adapter can show its playing state; onPlayerStopped
            // resets the same row to UNINIT.
            mContactsAdapter.refreshUI(mCurPlayIndex, PlayState.PLAYING);
        }
    }
    
    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if (mContactsAdapter != null)
        {
            mContactsAdapter.refreshUI(mCurPlayIndex, PlayState.UNINIT);
        }
    }
    
    private MyContactsAdapter mContactsAdapter;
    private SideBar mIndexBar;
    
    /**
     * With an empty cache, contacts are fetched asynchronously and the list is filled in the
     * callback. Otherwise the cached list is copied into mInfos, split, queued for pinyin parsing
     * and shown synchronously. Also called by reInitList when the search box is cleared, so the
     * full list is reloaded from the cache each time.
     */
    private void refreshContactListView()
    {
        
        boolean bEmpty = ContactListCache.getInstance().isEmpty();
        if (bEmpty)
        {
            getContactInfo();
        }
        else
        {
            List<ContactInfo> list = ContactListCache.getInstance().getContactList();
            mInfos.clear();
            mInfos.addAll(list);
            sortContacts(mInfos);
            // Pinyin parsing runs on a background task over a copy of mInfos. It can still be running while
            // the list is shown or later changed.
            mPYInfos = new ArrayList<ContactInfo>(mInfos);
            CacheForEverHelper.addTask(mInitPYTask);
            Map<String, Integer> map = updateContactInfoData(mSpecialContactsList, mNorContactsList);
            updateListView(map);

        }
    }
    
    
    /**
     * Fetches contacts with phone numbers behind a cancellable progress dialog. The completion
     * callback hops to the UI thread before touching mInfos or the views. An empty or null result
     * leaves the lists untouched and shows a toast.
     */
    private void getContactInfo()
    {
        final ContactsFetcherHelper fetchHelper = new ContactsFetcherHelper();
        final CustomProgressDialog dialog = new CustomProgressDialog(mContext,-1);
        fetchHelper.startOnlyPhone(mContext, false,new OnFetchContactsListener()
        {

            @Override
            public void onFetcherContactsComplete(final List<ContactInfo> list)
            {
                mActivity.runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        dialog.dismiss();
                        if (list != null && list.size() > 0)
                        {
                            mInfos.clear();
                            mInfos.addAll(list);
                            sortContacts(mInfos);
                            mPYInfos = new ArrayList<ContactInfo>(mInfos);
                            CacheForEverHelper.addTask(mInitPYTask);
                            Map<String, Integer> map = updateContactInfoData(mSpecialContactsList, mNorContactsList);
                            updateListView(map);

                        }
                        else
                        {
                            dismissWaitDialog();
                            toast("未获取到联系人");
                            fetchHelper.cancel();
                            dialog.dismiss();
                        }
                    }
                }); 
            }

            @Override
            public void onFetcherSingleNubContactsComplete(
                    List<SingleNumContactInfo> list)
            {
            }
         
           
        });
        dialog.setOnCancelListener(new OnCancelListener()
        {
            
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                fetchHelper.cancel();
                mActivity.runOnUiThread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        // After a cancel, both arguments are null, so the map is empty;
                        // updateListView still creates or refreshes the adapter over whatever the
                        // two lists hold.
                        Map<String, Integer> map = updateContactInfoData(null, null);
                        updateListView(map);

                    }
                });
            }
        });
        dialog.show();
    }
    
    /**
     * The first call creates the adapter around the two shared lists and the default ring. Later
     * calls only swap the index map and notify, which works because those lists are mutated in
     * place. Always dismisses the wait dialog.
     */
    private void updateListView(Map<String, Integer> map)
    {
        dismissWaitDialog();
        if (mContactsAdapter == null)
        {
            mContactsAdapter = new MyContactsAdapter(mContext, mSpecialContactsList, mNorContactsList, this, map,mCurRingtone);
            mContactList.setAdapter(mContactsAdapter);
        }else{
            mContactsAdapter.updateCharMap(map);
            mContactsAdapter.notifyDataSetChanged();
        }
        
    }
    /**
     * Fills each contact's pinyin fields from its name via parsePinYinAndPrefix. mPYInfos is read
     * once into a local, so reassignment during a run does not switch lists midway.
     */
    private Runnable mInitPYTask = new Runnable(){
        @Override
        public void run() {
            List<ContactInfo> infos = mPYInfos;
            for (ContactInfo contact : infos) {
                PingYinUtil.parsePinYinAndPrefix(contact.mName,contact);
            }
        }
    };
    
    private void sortContacts(){
        sortContacts(mInfos);
    }
    /**
     * A null or empty list returns early and leaves the previous split in place. Otherwise both
     * shared lists are cleared, and each contact goes to the normal or special list with its input
     * order kept. Called with mInfos after loads and ring changes, and with the filter result
     * during search.
     */
    private void sortContacts(List<ContactInfo> list){
        if (list ==null || list.size() ==0)
        {
            return;
        }
        
        mNorContactsList.clear();
        mSpecialContactsList.clear();
        for (ContactInfo contact : list)
        {
            if (isNormalContact(contact))
            {
                mNorContactsList.add(contact);
            }
            else
            {
                mSpecialContactsList.add(contact);
            }
        }
    }
    /**
     * Only the contact's own ring path decides: blank or null means normal, anything else special.
     */
    private boolean isNormalContact(ContactInfo contact)
    {
        String normalPath = null;
        if (mCurRingtone != null && StringUtil.isNotEmpty(mCurRingtone.mPath)){
            normalPath = mCurRingtone.mPath;
        }
        return (StringUtil.isEmptyOrWhiteBlack(contact.mRingPath));
    }
    private boolean mIsShowOverLay= false;
    /**
     * Maps each index key to the first adapter position where it appears. Example: with 2 special
     * contacts and normal names whose spellings start L, L, W, the map is ☆→0, L→2, W→4. Appending
     * "#" before taking the first character makes an empty spelling fall to '#'; non-letters also
     * go to '#'.
     */
    private Map<String, Integer> updateFilterData(List<ContactInfo> specialContacts,List<ContactInfo> norContacts){
        
        Map<String, Integer> map = new HashMap<String, Integer>();
        int specialSize = 0;
        if (specialContacts != null && !specialContacts.isEmpty()){
            specialSize = specialContacts.size();
            map.put("☆", 0);
        }
        
        if (norContacts != null && norContacts.size() > 0)
        {
            int size = norContacts.size();
            for (int pos = 0; pos < size; pos++)
            {
                ContactInfo contact = norContacts.get(pos);

                String firstChar = (PingYinUtil.converterToFirstSpell(contact.mName) + "#").substring(0,1);

                char cc = firstChar.toUpperCase().charAt(0);
                if(PingYinUtil.isLetter(cc)){
                    firstChar = String.valueOf(cc);
                }else{
                    firstChar = "#";
                }
                if (!map.containsKey(firstChar))
                {
                    map.put(firstChar, pos + specialSize);
                }
            }
        }
        
        return map;
    }
    
    
    
    /**
     * Produces the same key-to-position map as updateFilterData, reading each name through a
     * ContactInfo copy of the contact. Null or empty lists contribute nothing, so (null, null)
     * gives an empty map.
     */
    private Map<String, Integer> updateContactInfoData(List<ContactInfo> specialContacts,List<ContactInfo> norContacts)
    {
        
        Map<String, Integer> map = new HashMap<String, Integer>();
        int specialSize = 0;
        if (specialContacts != null && !specialContacts.isEmpty()){
            specialSize = specialContacts.size();
            for (int i = 0; i < specialSize; i++)
            {
                ContactInfo contact = specialContacts.get(i);
                ContactInfo copyContact = new ContactInfo();
                copyContact.setId(contact.getId());
                copyContact.mRingName = contact.mRingName;
                copyContact.mName = contact.mName;
                copyContact.mRingPath = contact.mRingPath;
            }
            map.put("☆", 0);
        }
        
        if (norContacts != null && norContacts.size() > 0)
        {
            int size = norContacts.size();
            for (int pos = 0; pos < size; pos++)
            {
                ContactInfo contact = norContacts.get(pos);
                ContactInfo copyContact = new ContactInfo();
                copyContact.setId(contact.getId());
                copyContact.mRingName = contact.mRingName;
                copyContact.mName = contact.mName;
                copyContact.mRingPath = contact.mRingPath;
                
                String firstChar = (PingYinUtil.converterToFirstSpell(copyContact.mName) + "#").substring(0,1);

                char cc = firstChar.toUpperCase().charAt(0);
                if(PingYinUtil.isLetter(cc)){
                    firstChar = String.valueOf(cc);
                }else{
                    firstChar = "#";
                }
                if (!map.containsKey(firstChar))
                {
                    map.put(firstChar, pos + specialSize);
                }
            }
        }
        
        return map;
    }
    
    /**
     * Returns name unchanged unless path contains the ring base directory at an index above 0. In
     * that case the extension after the last dot is cut, as long as the dot is not the first
     * character: "song.mp3" becomes "song". A null name or path gives null.
     */
    private String formatDiaplayName(String name, String path)
    {
        if (name == null || path == null)
        {
            return null;
        }
        String filterString = FolderMgr.getInstance().getRingringBaseDir();
        int index = path.indexOf(filterString);
        String newString = name;
        if (index > 0)
        {
            filterString = ".";
            index = name.lastIndexOf(filterString);
            if (index > 0)
            {
                newString = name.substring(0, index);
            }
        }
        return newString;
    }
    
    
    /**
     * When the config reports a login, the query chain starts at the user's own works, with a wait
     * dialog. Otherwise playback stops and SelectRingActivity opens directly, with only the type
     * and contact.
     */
    private void onSetRingtone()
    {
        ConfigInfo loginInfo = App.getInstance().getConfig();

        if (loginInfo != null && loginInfo.isLogin())
        {
            //有登录信息，去拉取自制彩铃
            requestMake();
            showWaitDialog(0, true, -1);
        }
        else
        {
            stopPlayer();
            Intent intent = new Intent(mContext, SelectRingActivity.class);
            intent.putExtra("type", mSetType);
            intent.putExtra("contact", mCurrentContact);
            mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_RING_ACTIVITY,
                    R.anim.push_left_in, R.anim.push_right_out);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_CODE_SELECT_RING_ACTIVITY:
                {
                    if (data != null)
                    {
                        mToastSucc = true;

                        String ringPath = data.getStringExtra("setting_ring_path");
                        String string = data.getStringExtra("setting_ring_name");
                        updateCurContact(ringPath, string);

                        sortContacts();
                        Map<String, Integer> map = updateContactInfoData(mSpecialContactsList, mNorContactsList);
                        updateListView(map);
                        Editable edit = mSearchEditText.getText();
                        if (edit != null && StringUtil.isNotEmpty(edit.toString())){
                            mContactFilter.filterRealTime(edit.toString().trim());
                        }
                        
      
                    }
                }
                    break;
            }
        }
    }
    
    /**
     * Ignores the result unless both path and name are non-blank. Updates mCurrentContact and then
     * the first contact in mInfos with the same non-empty id, stopping at that match. The shared
     * cache is not touched here.
     */
    private void updateCurContact(String ringPath,String string)
    {
        if (StringUtil.isEmptyOrWhiteBlack(ringPath) || StringUtil.isEmptyOrWhiteBlack(string))
        {
            return;
        }

        if (mCurrentContact != null)
        {
            mCurrentContact.mRingPath = ringPath;
            mCurrentContact.mRingName = string;
            for (ContactInfo info : mInfos)
            {
                String id = info.getId();
                if (StringUtil.isNotEmpty(id) && id.equals(mCurrentContact.getId()))
                {
                    info.mRingPath = mCurrentContact.mRingPath;
                    info.mRingName = mCurrentContact.mRingName;
                    break;
                }
            }
            
        }
    }
    
    /**
     * First query of the chain: the user's own ring works, with state "1" and offset "0". It reads
     * the account from the config, so it relies on onSetRingtone having confirmed a login.
     */
    private void requestMake()
    {
        AccountInfo account = App.getInstance().getConfig().getAccountInfo();
        String userId = account.mId;
        String state = "1";
        String offset = "0";
        QueryMyRingWorkRequest request = new QueryMyRingWorkRequest(userId, state, offset);
        String content = request.getPostContent();
        mReqHandler = HttpRequestInvoker.execute(request, this, content, mContext);
    }
    
    /**
     * Last query of the chain; its handler opens the ring picker whatever the result.
     */
    private void requestLike()
    {
        AccountInfo account = App.getInstance().getConfig().getAccountInfo();
        String userId = account.mId;
        QueryLikeListRequest request = new QueryLikeListRequest(userId, "1", "0");
        
        String content = request.getPostContent();
        
        mReqHandler = HttpRequestInvoker.execute(request, this, content, mContext);
    }
    
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
    {
        mActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (result.requestSuccess())
                {
                    switch (requestTypeId)
                    {
                        case RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID:
                        {
                            onQueryMakeOK((QueryUserActivityResult) result);
                            break;
                        }
                        case RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID:
                        {
                            onQueryLikeOK((QueryUserActivityResult) result);
                            break;
                        }
                        case RequestTypeId.QUERY_DOWNLOAD_DYMLIST_REQUEST_ID:
                        {
                            onQueryDownloadOK((QueryUserActivityResult) result);
                            break;
                        }
                    }
                }
                else
                {
                    if (requestTypeId == RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID)
                    {
                        onQueryMakeOK(null);
                    }
                    else if (requestTypeId == RequestTypeId.QUERY_DOWNLOAD_DYMLIST_REQUEST_ID)
                    {
                        onQueryDownloadOK(null);
                    }
                    else if (requestTypeId == RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID)
                    {
                        onQueryLikeOK(null);
                    }
                    else
                    {
                        dismissWaitDialog();
                        toast(result.getReturnDesc());
                    }
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorCode, final int requestTypeId,String errString)
    {
        mActivity.runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (requestTypeId == RequestTypeId.QUERY_MY_RING_WORK_REQUEST_ID)
                {
                    onQueryMakeOK(null);
                }
                else if (requestTypeId == RequestTypeId.QUERY_DOWNLOAD_DYMLIST_REQUEST_ID)
                {
                    onQueryDownloadOK(null);
                }
                else if (requestTypeId == RequestTypeId.QUERY_LIKE_DYMLIST_REQUEST_ID)
                {
                    onQueryLikeOK(null);
                }
                else
                {
                    dismissWaitDialog();
                    toast(R.string.network_exception_retry_later,"SetRingForContactsEntity::1");
                }
            }
        });
    }
    
    /**
     * A non-empty own-works list opens the picker with it under "make". A null or empty result
     * falls through to the downloads query, keeping the wait dialog up.
     */
    private void onQueryMakeOK(QueryUserActivityResult result)
    {
        if ((result != null && result.getDymList() != null) && (result.getDymList().size() > 0))
        {
            dismissWaitDialog();
            stopPlayer();
            Intent intent = new Intent(mContext, SelectRingActivity.class);
            intent.putExtra("make", result);
            intent.putExtra("type", mSetType);
            intent.putExtra("contact", mCurrentContact);
            mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_RING_ACTIVITY,
                    R.anim.push_left_in, R.anim.push_right_out);
        }
        else
        {
            
            requestDownload();
        }
    }
    
    /**
     * End of the chain: the picker always opens, with the likes result under "like", which may be
     * null after a failure.
     */
    private void onQueryLikeOK(QueryUserActivityResult result)
    {
        dismissWaitDialog();
        stopPlayer();
        Intent intent = new Intent(mContext, SelectRingActivity.class);
        intent.putExtra("like", result);

        intent.putExtra("type", mSetType);
        
        intent.putExtra("contact", mCurrentContact);

        mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_RING_ACTIVITY,
                R.anim.push_left_in, R.anim.push_right_out);
        
    }
    
    /**
     * Second query of the chain: the user's download list from offset "0".
     */
    private void requestDownload()
    {
        AccountInfo account = App.getInstance().getConfig().getAccountInfo();
        String userId = account.mId;
        QueryUserDownloadListRequest req = new QueryUserDownloadListRequest(userId, "0");
        String param = req.getPostContent();
        mReqHandler = HttpRequestInvoker.execute(req, this, param, mContext);
    }
    
    /**
     * A non-empty download list opens the picker under "download"; otherwise the likes query is
     * sent.
     */
    private void onQueryDownloadOK(QueryUserActivityResult result)
    {
        if ((result != null && result.getDymList() != null) && (result.getDymList().size() > 0))
        {
            dismissWaitDialog();
            stopPlayer();
            Intent intent = new Intent(mContext, SelectRingActivity.class);
            intent.putExtra("download", result);
            intent.putExtra("contact", mCurrentContact);
            intent.putExtra("type", mSetType);
            mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_RING_ACTIVITY,
                    R.anim.push_left_in, R.anim.push_right_out);
        }
        else
        {
            requestLike();
        }
        
    }

    @Override
    public void notifySetColorRingAdapter()
    {
    }

    @Override
    protected void handleOtherUIMessage(Message msg)
    {
        switch (msg.what){
            case 103:
                List<ContactInfo> infos = (List<ContactInfo>)msg.obj;
                if (infos.isEmpty()){
                    mEmptyView.setVisibility(View.VISIBLE);
                    mContactList.setVisibility(View.GONE);
                }else{
                    mEmptyView.setVisibility(View.GONE);
                    mContactList.setVisibility(View.VISIBLE);
                    sortContacts(infos);
                    Map<String, Integer> map = updateFilterData(mSpecialContactsList, mNorContactsList);
                    updateListView(map);
                    mContactsAdapter.notifyDataSetChanged();
                    mContactList.setSelection(0);
                }
                break;
            case 200:
                String str = String.format("已成功设置为  %s 的来电铃声", mCurrentContact.mName);
                toast(str);
                break;
        }
    }
    
    private TextWatcher mTextWatcher = new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        // Playback is stopped first because row positions change with the text. Blank text reloads
        // the full list from the cache and hides the empty view and the clear button; any other
        // text goes to the filter, whose result arrives later as message 103.
        @Override
        public void afterTextChanged(Editable s) {
            stopPlayer();
            
            String searchText = s.toString();
            if (StringUtil.isEmptyOrWhiteBlack(searchText)){
                reInitList();
                
                mEmptyView.setVisibility(View.GONE);
                mContactList.setVisibility(View.VISIBLE);
                mClearEditView.setVisibility(View.GONE);
            }else{
                mClearEditView.setVisibility(View.VISIBLE);
                mContactFilter.filterRealTime(searchText);
            }
            
        }
        
    };

    /**
     * Reloads the full contact list and scrolls back to the top when an adapter exists.
     */
    private void reInitList(){
        refreshContactListView();
        if (mContactsAdapter != null){
            mContactsAdapter.notifyDataSetChanged();
            mContactList.setSelection(0);
        }
    }
    
    @Override
    public void onFilterResult(List<ContactInfo> list) {
        mUIHandler.removeMessages(103);
        mUIHandler.sendMessage(mUIHandler.obtainMessage(103, list));
    }

    @Override
    public void onClick(View v) {
        if (v == mClearEditView){
            mSearchEditText.setText("");
        }
        
    }
    
    @Override
    public void onDestroy()
    {
        if (mTxtOverlay != null)
        {
            mTxtOverlay.removeView();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        cancelRequest();
    }

    @Override
    public void onTimeout(CustomProgressDialog dlg, int evtId)
    {
        final int id = evtId;
        mActivity.runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                if (id == 1000)
                {
                    toast("读取通讯录失败");
                }
                else
                {
                    cancelRequest();
                    toast(R.string.network_timeout, "SetRingForContactsEntity::2");
                }
            }
        });
    }
    
    /**
     * The handle is cleared after cancelling, so repeated calls do nothing.
     */
    private void cancelRequest()
    {
        if (mReqHandler != null)
        {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }
}
