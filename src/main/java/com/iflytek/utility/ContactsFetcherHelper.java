/*
 * Reads the phone's contacts on a background thread, adding SIM entries unless only phone contacts
 * are asked for, then hands the result to ContactListCache and a listener. start or startOnlyPhone
 * sets the shared flags and launches run. run first tries a single query over phone-number rows;
 * if that throws, or the model check forces it, run clears the partial results and falls back to a
 * per-contact query. Both paths fill one LinkedHashMap of grouped contacts keyed by contact id and
 * one flat list with an entry per number. cancel only sets a flag that the steps and row loops
 * check.
 */
package com.iflytek.utility;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.iflytek.ui.data.ContactListCache;
import com.iflytek.utility.internal.ModelHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取通讯录的功能
 *
 */
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class ContactsFetcherHelper implements Runnable {
	
	private static final String[] CONTACTOR_ION = new String[] {
		Phone.CONTACT_ID,
		Phone.DISPLAY_NAME,
		Phone.NUMBER,
		Phone.CUSTOM_RINGTONE,
	};

	/**
	 * 获取通讯录监听器
	 */
	public static interface OnFetchContactsListener {
		
		public void onFetcherContactsComplete(List<ContactInfo> list);
		public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> list);
	}
	
	private OnFetchContactsListener mListener;
	private Context mContext;
	
	private Thread mFetchThread;
	
	/**
	 * Reset by each start; checked before each step and on every cursor row, so work stops between
	 * rows rather than at once.
	 */
	private boolean mCancel = false;
	/**
	 * Set before the thread starts and cleared near the end of run, so a start made while a fetch
	 * is running is ignored, including its new listener.
	 */
	private boolean mIsFetching = false;
	private boolean mOnlyPhone = false;
	
	/**
	 * When true, the listener receives the one-entry-per-number list instead of the grouped
	 * contacts.
	 */
	private boolean mSingleNubContact = false;
	
	/**
	 * Starts a fetch that also reads both SIM sources; it does nothing while a previous fetch is
	 * still running.
	 */
	public void start(Context context,boolean isSingle,OnFetchContactsListener l) {
		
		if(!mIsFetching) {
			mSingleNubContact = isSingle;
			mOnlyPhone = false;
			mContext = context;
			mCancel = false;
			mIsFetching = true;
			mListener = l;
			new RingtoneManagerStanderd();
			mFetchThread = new Thread(this);
			mFetchThread.start();
		}
	}
	
	/**
	 * Same as start, except that run skips the SIM queries.
	 */
	public void startOnlyPhone(Context context,boolean isSingle,OnFetchContactsListener l) {
		if(!mIsFetching) {
			mSingleNubContact = isSingle;
			mOnlyPhone = true;
			mContext = context;
			mCancel = false;
			mIsFetching = true;
			mListener = l;
			new RingtoneManagerStanderd();
			mFetchThread = new Thread(this);
			mFetchThread.start();
		}
	}
	
	/**
	 * A cancelled fetch still stores whatever it gathered in ContactListCache but calls no
	 * listener.
	 */
	public void cancel() {
		mCancel = true;
	}

	@Override
	public void run() {
		
		/** 存放最终联系人信息的集合 */
		LinkedHashMap<String, ContactInfo> contactLinkedHashMap = new LinkedHashMap<String, ContactInfo>();
		List<SingleNumContactInfo> singleNubList = new ArrayList<SingleNumContactInfo>();
		if (!mCancel) {

			try {
				if(ModelHelper.isOPhone()) {
					// Throwing here sends OPhone models straight to the catch block and the
					// per-contact query.
					throw new Exception("直接使用老的方式");
				}
				
				ClockHelper ch = new ClockHelper();
				queryFast(contactLinkedHashMap, singleNubList);
				ch.printAndReset("读取通讯录");
			} catch (Throwable t) {
				//如果异常
				contactLinkedHashMap.clear();
				singleNubList.clear();
				
				ClockHelper ch = new ClockHelper();
				getPhoneContactHighVersion(contactLinkedHashMap,singleNubList);
				ch.printAndReset("老方式读取通讯录");
			}
		}
		
		if (!mOnlyPhone) {
			if (!mCancel) {
				// SIM entries are keyed by a SIM prefix plus their own _id in the same map, so they
				// never clash with phone contact ids; an id seen on both SIM sources is kept once.
				getSimContact("content://icc/adn", contactLinkedHashMap,singleNubList);
			}
			
			if (!mCancel) {
				getSimContact("content://sim/adn", contactLinkedHashMap,singleNubList); 
			}
		}

	    /** 取得所有联系人 */
		List<ContactInfo> list = new ArrayList<ContactInfo>(contactLinkedHashMap.values());
		// The cache is written even after a cancel, and before mIsFetching is cleared.
		ContactListCache.getInstance().save(list,singleNubList);
		mIsFetching = false;
		if (!mCancel && mListener != null) {
			if(mSingleNubContact){
				mListener.onFetcherSingleNubContactsComplete(singleNubList);
			}else{
				mListener.onFetcherContactsComplete(list);
			}
		}
	}

	/***
	 * 用于处理高版本api的手机联系人
	 * @param contactLinkedHashMap 存放最终联系人信息的集合
	 * @param singleNubList 存放每个号码对应联系人的集合
	 */
	private void getPhoneContactHighVersion(
			LinkedHashMap<String, ContactInfo> contactLinkedHashMap,List<SingleNumContactInfo> singleNubList) {
		
		// Queries the contacts table, then runs one phone-number query per contact. Contacts with
		// no usable number are still added, with an empty number list. A SecurityException or any
		// other failure ends the walk and leaves whatever was already added in the map.
		try {
			if (mContext == null)
				return;
			if (mContext.getContentResolver() == null)
				return;
			// 游标
			Cursor cursor = null;
			// 内容解析器
			ContentResolver cr = mContext.getContentResolver();
			
			// 获得手机联系人
			Uri uri = Contacts.CONTENT_URI;
			if (!ModelHelper.isOPhone()) {
				String[] fields = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.CUSTOM_RINGTONE ,"sort_key"};
				try {
					// Ordering by sort_key uses the provider's phonetic key; if that column or
					// collation is rejected, the query is retried without it and ordered by
					// display name.
					cursor = cr.query(uri, fields, null, null, "sort_key COLLATE LOCALIZED asc");
				} catch (Exception e) {
					String[] fields2 = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.CUSTOM_RINGTONE };
					cursor = cr.query(uri, fields2, null, null, "display_name COLLATE LOCALIZED ASC");
				}
			}else {
				String[] fields = { Contacts._ID,Contacts.DISPLAY_NAME, Contacts.CUSTOM_RINGTONE };
				cursor = cr.query(uri, fields, null, null, "display_name COLLATE LOCALIZED_2 ASC");
			}
			
			while (!mCancel && cursor != null && cursor.moveToNext()) {
				int index = cursor.getColumnIndex(Contacts._ID);
				String id = String.valueOf(cursor.getInt(index));
				//如果相同了就不加了
				if(contactLinkedHashMap.containsKey(id)){
					// An id already mapped to a non-null entry is skipped, so each contact is
					// built once.
					if(contactLinkedHashMap.get(id)!=null)continue;
				}
				ContactInfo cci = new ContactInfo();
				cci.setId(id);
				int nameFieldColumnIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
				String name = cursor.getString(nameFieldColumnIndex);
				cci.mName = name;
				
				// 处理铃声
				String customRingName = null;
				String customRingPath = null;
				int customRingtoneColIndex = cursor.getColumnIndex(Contacts.CUSTOM_RINGTONE);
				String customRingtoneUri = cursor.getString(customRingtoneColIndex);

				if (StringUtil.isNotEmpty(customRingtoneUri)) {
					IFlytekLog.i("yychai", "customRingtoneUri = "
							+ customRingtoneUri);
					AudioInfo audioinfo = AudioInfoHelper.getAudioInfo(mContext, customRingtoneUri);
					if (audioinfo != null) {
						customRingName = audioinfo.mName;
						customRingPath = audioinfo.mPath;
					}
				}
				
				cci.mRingName = customRingName;
				cci.mRingPath = customRingPath;
				
				// 根据联系人id查该联系人的手机号集合
				Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID	+ "=?", new String[] { String.valueOf(id) }, null);
				// Numbers are normalised before the empty check, so a number made only of dashes
				// and spaces is dropped.
				int phoneNubColumn = phone.getColumnIndex(Phone.NUMBER);
				while (!mCancel && phone.moveToNext()) {
					String strPhoneNumber = phone.getString(phoneNubColumn);
					strPhoneNumber = formatMobileNumber(strPhoneNumber);
					boolean b = StringUtil.isNotEmpty(strPhoneNumber);
					if (b) {
						SingleNumContactInfo singleNubContactInfo = new SingleNumContactInfo();
						singleNubContactInfo.setId(id);
						singleNubContactInfo.mName = name;
						singleNubContactInfo.mRingName = customRingName;
						singleNubContactInfo.mRingPath = customRingPath;
						singleNubContactInfo.setPhoneNumber(strPhoneNumber);
						singleNubList.add(singleNubContactInfo);
						cci.addUserNumber(strPhoneNumber);
					}
				}
				// Stored after the number loop, so a cancel in the middle of a contact still keeps
				// that contact with the numbers read so far.
				contactLinkedHashMap.put(id, cci);
				phone.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (SecurityException e1) {
			e1.printStackTrace();
		}catch (Exception e) {
			IFlytekLog.e("yychai","查询数据库异常：：contactsfetcherhelper::Line195");
		}
	}

	/***
	 * 用于得到Sim卡上的联系人信息
	 */
	private void getSimContact(String add, 			
			LinkedHashMap<String, ContactInfo> contactLinkedHashMap,List<SingleNumContactInfo> singleNubList) {
		// Reads one SIM phonebook URI; rows with no _id column or with an empty number are
		// skipped. Each kept row yields a ContactInfo under the key "sim:" plus its id, whose
		// number list holds the formatted number and then the raw one, and one single-number entry
		// that carries the formatted number.
		Cursor cursor = null;
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse(add));
			Uri uri = intent.getData();
			cursor = mContext.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				while (!mCancel && cursor.moveToNext()) {
					int index = cursor.getColumnIndex("_id");
					if(index>=0){
						String id = String.valueOf(cursor.getInt(index));
						String key = "sim:" + id;
						//如果相同了就不加了
						if(contactLinkedHashMap.containsKey(key)){
							if(contactLinkedHashMap.get(key)!=null)continue;
						}
						int number_index = cursor.getColumnIndex("number");
						String number = cursor.getString(number_index);
						if(StringUtil.isNotEmpty(number)){
							int name_index = cursor.getColumnIndex("name");
							String name = cursor.getString(name_index);
							ContactInfo sci = new ContactInfo();
							sci.setId(id);
							sci.addUserNumber(formatMobileNumber(number));
							sci.mName = name;
							sci.addUserNumber(number);
							contactLinkedHashMap.put(key, sci);
							
							SingleNumContactInfo singleNubContactInfo = new SingleNumContactInfo();
							singleNubContactInfo.setId(id);
							singleNubContactInfo.mName = name;
							singleNubContactInfo.setPhoneNumber(formatMobileNumber(number));
							singleNubList.add(singleNubContactInfo);
						}
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			IFlytekLog.i("yychai", "读取数据库出错::contactsfetchhelpter:: line 239 ");
		}
	}

	
	/**
	 * 格式化电话号码
	 */
	private String formatMobileNumber(String Num) {
		// Removes every hyphen and space, strips one leading "+86" or "86", then trims; null gives
		// an empty string. Example: "+86 123-4567" becomes "+861234567" and then "1234567"; a
		// number that merely begins with 86 also loses those two digits. The raw input is printed
		// to standard output first.
		String num = "";
		if (Num != null) {
			System.out.println(Num);
			Pattern p = Pattern.compile("-");
			Matcher m = p.matcher(Num);
			num = m.replaceAll("");

			p = Pattern.compile(" ");
			m = p.matcher(num);

			num = m.replaceAll("");

			if (num.startsWith("+86")) {
				num = num.substring(3);
			} else if (num.startsWith("86")) {
				num = num.substring(2);
			} else if (num.startsWith("86")) {
				num = num.substring(2);
			}
		} else {
			return "";
		}
		return num.trim();
	}
	
	/**
	 * Each row of the phone-number table holds one number, so contacts are rebuilt by grouping
	 * rows on CONTACT_ID; name and ringtone come from the first row seen for each contact.
	 * Exceptions are not caught here but reach run, which falls back; the finally block closes the
	 * cursor either way.
	 */
	private void queryFast(LinkedHashMap<String, ContactInfo> contactLinkedHashMap,List<SingleNumContactInfo> singleNubList) {
		Cursor phones = null;
		ContentResolver cr = mContext.getContentResolver();
		
		try {
			try {
				// 所有联系人及联系人ID
				phones = cr.query(Phone.CONTENT_URI, null , null,
						null, "sort_key COLLATE LOCALIZED asc");
			} catch (Exception e) {
				// Used when the provider rejects the sort_key ordering.
				phones = cr.query(Phone.CONTENT_URI, null, null,
						null, "display_name COLLATE LOCALIZED ASC");
			}
			
			if (phones != null) {

				int noIndex = phones.getColumnIndex(Phone.NUMBER);
				while (!mCancel && phones.moveToNext()) {
					String no = phones.getString(noIndex);
					no = formatMobileNumber(no);
					// A number that is blank after formatting creates neither a single-number
					// entry nor a contact.
					boolean b = StringUtil.isEmptyOrWhiteBlack(no);
					if (b) {
						continue;
					}

					int index = phones.getColumnIndex(Phone.CONTACT_ID);
					
					String id = String.valueOf(phones.getInt(index));
					
					SingleNumContactInfo singleNubContactInfo = new SingleNumContactInfo();
					
			        int nameFieldColumnIndex = phones.getColumnIndex(Phone.DISPLAY_NAME);
			        String name = phones.getString(nameFieldColumnIndex);
			        
					String customRingName = null;
					String customRingPath = null;
			        int customRingtoneColIndex = phones.getColumnIndex(Contacts.CUSTOM_RINGTONE);
					String customRingtoneUri = phones.getString(customRingtoneColIndex);
					//如果有设置铃声才取一下
					if(StringUtil.isNotEmpty(customRingtoneUri)){
						AudioInfo audioinfo = AudioInfoHelper.getAudioInfo(mContext, customRingtoneUri);
						if(audioinfo!=null){
							customRingName = audioinfo.mName;
							customRingPath = audioinfo.mPath;
						}
					}
					
					singleNubContactInfo.setId(id);
					singleNubContactInfo.mName = name;
					singleNubContactInfo.mRingName = customRingName;
					singleNubContactInfo.mRingPath = customRingPath;
					singleNubContactInfo.setPhoneNumber(no);
					singleNubList.add(singleNubContactInfo);
					
					// A later row for the same contact only appends its number; that row's
					// ringtone values go into its single-number entry only.
					if(contactLinkedHashMap.containsKey(id)){  
						ContactInfo cci = contactLinkedHashMap.get(id);
						if(cci != null) {
							cci.addUserNumber(no);
							continue;
						}
					}
					ContactInfo cci = new ContactInfo();
					cci.setId(id);
					cci.mName = name;
					cci.addUserNumber(no);
					cci.mRingName = customRingName;
					cci.mRingPath = customRingPath;
					contactLinkedHashMap.put(id, cci);
				}
			}
		} finally {
			if (phones != null) {
				phones.close();
			}
		}	
	}
}
