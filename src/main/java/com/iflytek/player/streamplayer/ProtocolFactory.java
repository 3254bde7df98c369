/*
 * Picks a data source for a URL from its scheme. getProtocol reads the scheme with Uri.parse and
 * treats a missing or blank scheme as "file". It then scans a fixed table of scheme groups and
 * asks the first entry whose names match, ignoring case, for a new BaseDataSource from its
 * generator. A null URL or an unmatched scheme yields null.
 */
package com.iflytek.player.streamplayer;

import android.net.Uri;

import com.iflytek.utility.StringUtil;

public class ProtocolFactory {
	
	/**
	 * Order matters: getProtocol stops at the first entry whose names include the scheme.
	 */
	private ProtocolItem[] mProtocolArray = {
			new ProtocolItem(new String[]{"http", "https"},
							new HttpDataSourceGenerator()),
			new ProtocolItem(new String[]{"file"},
							new LocalFileDataSourceGenerator())
	};
	
	private ProtocolFactory(){
		
	}
	
	private static ProtocolFactory mInstance = null;
	
	public static ProtocolFactory getInstance(){
		if (mInstance == null){
			mInstance = new ProtocolFactory();
		}
		
		return mInstance;
	}
	
	public BaseDataSource getProtocol(String strUrl){
		BaseDataSource protocol = null;
		String protocolName = parseProtocolByUrl(strUrl);
		if (protocolName == null){
			return protocol;
		}
		
		int len = mProtocolArray.length;
		for (int i = 0; i < len; i++){
			ProtocolItem item = mProtocolArray[i];
			if (item.isCompatible(protocolName)){
				BaseProtocolGenerator generator = item.getGenerator();
				protocol = generator.newDataSource();
				break;
			}
		}
		
		return protocol;
	}
	
	private String parseProtocolByUrl(String strUrl){
		String protocolName = null;
		if (strUrl == null){
			return protocolName;
		}
		
		Uri uri = Uri.parse(strUrl);
		protocolName = uri.getScheme();
		// A plain path such as "/sdcard/test.mp3" has no scheme, so it goes to the local file
		// generator.
		if (StringUtil.isEmptyOrWhiteBlack(protocolName)){
			protocolName = "file";
		}
		
		return protocolName;
	}
	
	private static class ProtocolItem{
		public String[] mName;
		
		public BaseProtocolGenerator mGenerator;
		
		public ProtocolItem(String[] name, BaseProtocolGenerator generator){
			mName = name;
			mGenerator = generator;
		}
		
		public boolean isCompatible(String name){
			boolean compatible = false;
			
			if (name == null || mName == null){
				return compatible;
			}
			for (int i = 0; i < mName.length; i++){
				if (mName[i].equalsIgnoreCase(name)){
					compatible = true;
					break;
				}
			}
			
			return compatible;
		}
		
		public BaseProtocolGenerator getGenerator(){
			return mGenerator;
		}
	}
	
}
