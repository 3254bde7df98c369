/*
 * Holds a protocol title and content in one lazily created shared instance, persisted as two
 * strings in a private SharedPreferences file. load reads the stored pair; when either is missing,
 * it replaces both with defaults: a title formatted from a string resource and a business name,
 * and content read from an asset file. save writes only when both values are present.
 */
package com.iflytek.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.App;
import com.iflytek.voiceshow.R;

import java.io.IOException;
import java.io.InputStream;

public class DiyProtocolCahce {

	private String mProtocolTitle;
	private String mProtocolContent;
	public static DiyProtocolCahce mInstance = null;
	
	public static final String SAVE_PATH = "com.iflytek.ringdiyclient.protocol.xml";
	
	public static DiyProtocolCahce getInstance(){
		if(mInstance == null){
			mInstance = new DiyProtocolCahce();
		}
		return mInstance;
	}
	
	public boolean isProtocolExist(){
		
		// Both must be non-null; an empty string still counts as present.
		return mProtocolTitle != null && mProtocolContent != null;
	}
	
	public String getProtocolTitle(){
		return mProtocolTitle;
	}
	
	public String getProtocolContent(){
		return mProtocolContent;
	}
	
	public void setProtocol(String title, String content){
		this.mProtocolTitle = title;
		this.mProtocolContent = content;
		
	}
	public void save(Context context){
		// When the pair is incomplete nothing is written, so earlier stored values are left as
		// they were.
		if(isProtocolExist()){
			SharedPreferences pref = context.getSharedPreferences(SAVE_PATH, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("title", mProtocolTitle);
			editor.putString("content", mProtocolContent);
			editor.commit();
		}
	}
	
	public void load(Context context){
		SharedPreferences pref = context.getSharedPreferences(SAVE_PATH, Context.MODE_PRIVATE);
		mProtocolTitle = pref.getString("title", null);
		mProtocolContent = pref.getString("content", null);
		
		// If only one of the two was stored, both are replaced, so a stored title is dropped when
		// the content is missing.
		if(!isProtocolExist()){
			mProtocolTitle = String.format(context.getString(R.string.diy_ring_protocol_title), getBusinessName(context));
			// If reading the asset fails, content stays null, so isProtocolExist still returns
			// false after load.
			mProtocolContent = loadDefaultProtocol(context);
		}
	}
	
	private String loadDefaultProtocol(Context context){
		String protocol = null;
		InputStream is = null;
		try{
			is = context.getAssets().open("diy_ring_protocol.txt");
			// The buffer is sized from available() and filled by one read. The bytes are decoded
			// with the platform default charset, and carriage returns are removed so that line
			// breaks are plain \n.
			int size = is.available();
			byte[] buf = new byte[size];
			is.read(buf);
			
			is.close();
			protocol = new String(buf);
			protocol = protocol.replaceAll("[\r]", "");
			
		}catch(IOException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return protocol;
	}
	
	private String getBusinessName(Context context){
		App app = App.getInstance();
		ConfigInfo config = app.getConfig();

		if(config != null){
			AccountInfo info = config.getAccountInfo();
			
			// An account whose mOptType is 2 selects the unicom_business_name resource; every
			// other case, including a missing config or account, uses business_name.
			if(info != null && info.mOptType == 2){
				return context.getString(R.string.unicom_business_name);
			}
		}
		
		return context.getString(R.string.business_name);
	}
}
