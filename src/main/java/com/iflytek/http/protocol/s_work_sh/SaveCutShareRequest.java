/*
 * Builds the "s_cut_sh" share request. The constructor stores six strings, and getPostContent
 * packs each one under its field name as a string parameter of a "qpm" JSON request.
 * SaveShareInfoParser reads the reply. The type id is the literal 247, not a RequestTypeId
 * constant.
 */
package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.BaseVolleyRequest;
import com.iflytek.http.protocol.saveshareinfo.SaveShareInfoParser;

public class SaveCutShareRequest extends BaseVolleyRequest {
	
	private String wkno;
	private String shword;
	private String thmid;
	private String imgurl;
	private String audiourl;
	private String wknm;

	/**
	 * The argument order (wkno, shword, thmid, imgurl, audiourl, wknm) differs from the order in
	 * which getPostContent adds them. Callers must follow this constructor order, because all six
	 * are strings and a swap still compiles.
	 */
	public SaveCutShareRequest(String wkno, String shword, String thmid, String imgurl, String audiourl, String wknm)
	{
		 _requestName = "s_cut_sh";
		 _requestTypeId = 247;
		 
		 this.wkno = wkno;
		 this.shword = shword;
		 this.thmid = thmid;
		 this.imgurl = imgurl;
		 this.audiourl = audiourl;
		 this.wknm = wknm;
	}
	
	
	/**
	 * 请求 回调类，执行请求后处理结果
	 * */
	@Override
	public BaseRequestHandler getRequestHandler() {
		return null;
	}
	
	/**
	 * 请求内容，post时传递的内容
	 * */
	public String getPostContent()
	{		
		// A new ProtocolParams is built on every call. The body therefore reflects the fields at
		// call time, and the constructor is the only place that sets them.
		ProtocolParams parmas = new ProtocolParams();
		parmas.addStringParam("wkno", wkno);
		parmas.addStringParam("thmid", thmid);
		parmas.addStringParam("imgurl", imgurl);
		parmas.addStringParam("audiourl", audiourl);
		parmas.addStringParam("shword", shword);
		parmas.addStringParam("wknm", wknm);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packJsonRequest(parmas, "qpm");
	}
	
	
	/**
	 * 对Web服务返回的内容进行解析
	 * */
	@Override
	public BaseResultParser getResultParser() {
		return new SaveShareInfoParser();
	}

}
