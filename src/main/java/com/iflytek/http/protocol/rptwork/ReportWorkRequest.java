/*
 * Builds the "m_rpt_wk" request that reports a work. The constructor stores the work number and
 * reason, and getPostContent packs them as the "wkno" and "rsn" string parameters of a "qpm" JSON
 * request. Both parser accessors return a plain BaseJsonParser.
 */
package com.iflytek.http.protocol.rptwork;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseJsonParser;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.BaseV5Request;
import com.iflytek.http.protocol.RequestTypeId;

public class ReportWorkRequest extends BaseV5Request {
	
	public ReportWorkRequest(String workNo, String reportReason)
	{
		 _requestName = "m_rpt_wk";
		 _requestTypeId = RequestTypeId.REPORT_WORK;
		 this.mWorkNo = workNo;
		 this.mReportReason = reportReason;
	}
	
	private String mWorkNo;
	private String mReportReason;

	/**
	 * 请求 回调类，执行请求后处理结果
	 * */
	@Override
	public BaseRequestHandler getRequestHandler() {
		return null;
	}
	
	
	@Override
	public String getPostContent() {
		ProtocolParams parmas = new ProtocolParams();
		
		// These keys are the names under which the two values appear in the packed body.
		parmas.addStringParam("wkno", this.mWorkNo);
		parmas.addStringParam("rsn", this.mReportReason);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packJsonRequest(parmas, "qpm");
	}
	
	
	/**
	 * 对Web服务返回的内容进行解析
	 * */
	@Override
	public BaseResultParser getResultParser() {
		return new BaseJsonParser();
	}

	/**
	 * This accessor comes from BaseV5Request, while getResultParser comes from the request
	 * contract. Each call returns a fresh parser.
	 */
	@Override
	protected BaseJsonParser getParser() {
		return new BaseJsonParser();
	}

}
