/*
 * Parses int and long values and returns a default (0 if none is given) on any failure, such as
 * null, "12a", or an out-of-range value like "99999999999" for int.
 */
package com.iflytek.utility;

public class NumberUtil {
	public static final int parseInt(String integer) {
		return parseInt(integer,0);
	}
	
	/**
	 * 
	 * @param integer
	 * @param defValue 如果转化失败，将默认值返回
	 */
	public static final int parseInt(String integer, int defValue) {
		int ret = defValue;
		try{
			ret = Integer.parseInt(integer);
		}catch(Exception e){

		}
		
		return ret;
	}
	
	public static final long parseLong(String str) {
		return parseLong(str, 0);
	}
	
	public static final long parseLong(String str, long defValue) {
		long ret = defValue;
		try{
			ret = Long.parseLong(str);
		}catch(Exception e){

		}

		return ret;
	}
}
