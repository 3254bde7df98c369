package com.iflytek.json.test;

/**
 * Plain public-field bean used to round-trip through JSONHelper.
 */
public class JSONPerson
{
	/**
	 * 学号
	 */
	public String id;
	
	/**
	 * 名字
	 */
	public String name;
	
	/**
	 * 电话号码
	 */
	public String caller;
	
	/**
	 * 地址
	 */
	public String addr;
}
