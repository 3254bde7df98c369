/*
 * Builds the "s_voice_sh" share request. The constructor stores five strings, keeping the first
 * argument as wkno, and getPostContent packs each one under its field name as a string parameter
 * of a "qpm" JSON request. SaveWorkShareParser reads shrno and shrurl from the reply.
 */
package com.iflytek.http.protocol.s_work_sh;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.BaseVolleyRequest;
import com.iflytek.http.protocol.RequestTypeId;

public class SaveVoiceShareRequest extends BaseVolleyRequest {
	
	private String wkno;
	private String tplid;
	private String audiourl;
	private String shword;
	private String wknm;

	/**
	 * The five string arguments are positional, so a swapped pair still compiles and sends each
	 * value under the other key.
	 */
	public SaveVoiceShareRequest(String workno, String tplid, String audiourl, String shword, String wknm)
	{
		 _requestName = "s_voice_sh";
		 _requestTypeId = RequestTypeId.S_VOICE_SH;
		 this.wkno = workno;
		 this.tplid = tplid;
		 this.audiourl = audiourl;
		 this.shword = shword;
		 this.wknm = wknm;
	}
	
	
	/**
	 * 请求 回调类，执行请求后处理结果
	 * */
	@Override
	public BaseRequestHandler getRequestHandler() {
		return null;
	}
	
	
	@Override
	public String getPostContent() {
		// Parameters are added in constructor order, and a new ProtocolParams and
		// BusinessLogicalProtocol are created on every call.
		ProtocolParams parmas = new ProtocolParams();
		
		parmas.addStringParam("wkno", wkno);
		parmas.addStringParam("tplid", tplid);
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
		return new SaveWorkShareParser();
	}

}
