/*
 * Keeps several contact lists in one process-wide instance, in memory only, plus one boolean flag
 * persisted in its own SharedPreferences file. Lists are stored and returned by reference, so the
 * cache and its callers share the same list objects and changes made by either side show up in
 * both. getInstance creates the instance on first use without synchronization.
 */
package com.iflytek.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.StringUtil;

import java.util.List;

public class ContactListCache {

	private static ContactListCache mInstance;
	
	/**
	 * The main list; isEmpty, updateContactInfo, clearList and getContactList act on this one
	 * only.
	 */
	List<ContactInfo> mContactList;
	
	List<ContactInfo> mNorContactsList;
	
	List<ContactInfo> mSpecialContactsList;
	
	List<ContactInfo> mAllContactList;
	
	/**
	 * Set either on its own or together with the main list through the two-argument save.
	 */
	List<SingleNumContactInfo> mSingleNubContactList;
	
	private static final String HAS_START_GET_CONTACTS_FILE = "has_start_get_contacts.xml";
	
	private static final String HAS_START_GET_CONTACTS = "has_start_get_contacts";
	
	
	public static final ContactListCache getInstance(){
		if(mInstance == null){
			mInstance = new ContactListCache();
		}
		
		return mInstance;
	}
	
	public void saveAll(List<ContactInfo> list){
		mAllContactList = list;
	}
	
	public boolean isAllContactEmpty(){
		return mAllContactList == null || mAllContactList.isEmpty();
	}
	
	public List<ContactInfo> getAllContactList(){
		return mAllContactList;
	}
	
	public void save(List<ContactInfo> list){
		mContactList = list;
	}
	
	public void saveSingleNubContactList(List<SingleNumContactInfo> list){
		mSingleNubContactList = list;
	}
	
	public void save(List<ContactInfo> contactInfos, List<SingleNumContactInfo> singleNubList){
		mContactList = contactInfos;
		mSingleNubContactList = singleNubList;
	}
	
	public void saveSpecialContactsList(List<ContactInfo> list){
		mSpecialContactsList = list;
	}
	
	public List<ContactInfo> getSpecialContactsList(){
		return mSpecialContactsList;
	}
	
	public void saveNormalContactsList(List<ContactInfo> list){
		mNorContactsList = list;
	}
	
	public List<ContactInfo> getNormalContactsList(){
		return mNorContactsList;
	}
	
	public void updateContactInfo(ContactInfo contactInfo){
		// getId runs before the emptiness check, so a null contactInfo throws even when the cache
		// is empty.
		String id = contactInfo.getId();
		
		if(isEmpty() || StringUtil.isEmptyOrWhiteBlack(id))
			return;
		
		// Replaces the first entry with a matching id by the new object at the same position: with
		// ids [a, b, c] and a new b, the result is [a, b', c]. Returning right after the remove
		// and add keeps the for-each iterator from advancing over a changed list, which would
		// throw ConcurrentModificationException. If no id matches, the list stays as it was.
		for(ContactInfo ci : mContactList){
			if(id.equals(ci.getId())){
				int index = mContactList.indexOf(ci);
				mContactList.remove(ci);
				mContactList.add(index, contactInfo);
				return;
			}
		}
		
	}
	
	public boolean isEmpty(){
		
		return mContactList == null || mContactList.isEmpty();
	}
	
	public boolean isSingleNubContactListEmpty(){
		
		return mSingleNubContactList == null || mSingleNubContactList.isEmpty();
	}
	
	public void clearList(){
		if(mContactList != null){
			// Empties the shared list object in place, so any caller holding the same reference
			// sees it empty too; the other lists are untouched.
			mContactList.clear();
		}
	}
	
	public List<ContactInfo> getContactList(){
		return mContactList;
	}
	
	public List<SingleNumContactInfo> getSingleNubContactList(){
		return mSingleNubContactList;
	}
	
	public boolean hasStartGetContacts(Context context){
		SharedPreferences pref = context.getSharedPreferences(HAS_START_GET_CONTACTS_FILE, Context.MODE_PRIVATE);
		
		// Reads false until saveStartGetContactsStatus has stored a value.
		return pref.getBoolean(HAS_START_GET_CONTACTS, false);
	}
	
	public void saveStartGetContactsStatus(Context context,
			final boolean hasStart) {
		SharedPreferences pref = context.getSharedPreferences(HAS_START_GET_CONTACTS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(HAS_START_GET_CONTACTS, hasStart);
		editor.commit();
	}
}
