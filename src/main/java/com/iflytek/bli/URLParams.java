/*
 * Collects name/value pairs in the order they are added and renders them as a GET query string on
 * a base URL, turning int, boolean and date values into text when they are added.
 */
package com.iflytek.bli;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class URLParams {
	class URLParam 
	{
		public String Name;
		public String Value;
		
		public URLParam(String sName, String sValue) 
		{
			Name = sName;
			Value = sValue;
		}
	}
	ArrayList<URLParam> mParams = new ArrayList<URLParam>();
	
	public void addIntParam(String sName,int nValue) 
	{
		mParams.add(new URLParam(sName, ""+nValue));
	}
	
	public void addStringParam(String sName,String sValue) 
	{
		mParams.add(new URLParam(sName, sValue));
	}
	
	public void addBooleanParam(String sName,boolean bValue) 
	{
		mParams.add(new URLParam(sName, (bValue ? "true" : "false")));
	}
	
	public void addDateParam(String sName,Date dValue) 
	{
		mParams.add(new URLParam(sName, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(dValue)));
	}
	
	public String getURLGetParams(String sURL)
	{
		String sResult = sURL + "?";
		for (int i=0; i<mParams.size(); i++) 
		{
			if (i!=0) sResult += "&";
			
			try {
				// Only the value is UTF-8 URL-encoded; the name goes in as given. For example, a=1
				// and b="x y" on "u" give "u?a=1&b=x+y", and with no pairs the result is "u?".
				sResult += mParams.get(i).Name + "=" + URLEncoder.encode(mParams.get(i).Value, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return  sResult;
	}
}
