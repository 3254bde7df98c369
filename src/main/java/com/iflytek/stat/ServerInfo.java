/*
 * Holds one server call's duration, request name and returned data as strings set by the
 * constructor.
 */
package com.iflytek.stat;

public class ServerInfo{
	/**
	 * 服务耗时
	 */
	public String dur;
	/**
	 * 统计的请求协议
	 */
	public String reqname;
	/**
	 * 返回数据
	 */
	public String resobj;
	
	public ServerInfo(String duration, String requestname, String resultObj){
		this.dur=duration;
		this.reqname=requestname;
		this.resobj=resultObj;
	}
	
}
