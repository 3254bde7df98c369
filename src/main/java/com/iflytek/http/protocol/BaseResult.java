/*
 * Holds the fields common to every server reply (status text, return code, return description,
 * bonus amount and a free tag) and answers questions about them by case-insensitive string
 * matching. requestSuccess and requestFailed are not complements: a null or unrecognised status
 * makes both false. isNotIflytekRingUser includes the isNotRingUser case, so return code "7010"
 * makes both true, while "7011" makes only isNotIflytekRingUser true.
 */
package com.iflytek.http.protocol;

import java.io.Serializable;

/**
 * 描述：请求结果返回的基础类<br>
 * 功能：封装共同的属性，如请求返回码，返回码描述信息，请求结果状态，自定义Tag
 */
public class BaseResult implements Serializable {
	/**
	 * 序列化的唯一标志，切记不要省略
	 */
	private static final long serialVersionUID = 1L;

	public static final String REQUEST_SUCCESS_TAG = "success";
	public static final String REQUEST_FAILED_TAG = "failure";

	/** 用户没有彩铃 */
	public static final String RETCODE_NOT_RING_USER = "7010";

	/** 用户彩铃平台有彩铃，轻松铃声无彩铃 */
	public static final String RETCODE_NOT_IFLYTEK_RING_USER = "7011";

	/** 请求结果的状态描述信息 */
	public String status = null;

	/** 服务器返回码 */
	public String returnCode = null;

	/** 服务器返回的错误描述 */
	public String returnDesc = null;

	/** 自定义扩展参数，任意类型 */
	private Object mTag;

	/** 自定义扩展参数，赠送的聚币数量 */
	public int mAddMoney = 0;

	public BaseResult() {
	}

	/**
	 * 自定义扩展参数“任意类型”赋值
	 *
	 * @param arg
	 *            任意类型的自定义扩展参数
	 */
	public void setTag(Object arg) {
		this.mTag = arg;
	}

	/**
	 * 自定义扩展参数“任意类型”取值
	 * 
	 * @return 任意类型的自定义扩展参数
	 */
	public Object getTag() {
		return mTag;
	}

	/**
	 * 是否没有彩铃
	 * 
	 * @return 是否没有彩铃
	 */
	public boolean isNotRingUser() {
		// Calling equalsIgnoreCase on the constant means a null returnCode gives false instead of
		// throwing.
		return RETCODE_NOT_RING_USER.equalsIgnoreCase(returnCode);
	}

	/**
	 * 是否没有开通轻松铃声彩铃。如果没有彩铃，也是没有轻松铃声彩铃
	 * 
	 * @return 是否没有开通轻松铃声彩铃
	 */
	public boolean isNotIflytekRingUser() {
		return isNotRingUser() || RETCODE_NOT_IFLYTEK_RING_USER.equalsIgnoreCase(returnCode);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * 返回请求结果的状态是否为success
	 * @return 请求成功，返回true，否则返回false
	 */
	public boolean requestSuccess() {
		// Accepts "success" or "true" in any letter case, e.g. "SUCCESS" gives true; a null status
		// gives false.
		return REQUEST_SUCCESS_TAG.equalsIgnoreCase(status) || "true".equalsIgnoreCase(status);
	}

	/**
	 * 返回请求结果的状态是否为failure
	 * @return 请求失败，返回true，否则返回false
	 */
	public boolean requestFailed() {
		// Accepts "failure", "fail" or "false" in any case, e.g. "Fail" gives true; any other
		// value, including null, gives false.
		return REQUEST_FAILED_TAG.equalsIgnoreCase(status) || "fail".equalsIgnoreCase(status)
				|| "false".equalsIgnoreCase(status);
	}

	/**
	 * 判断号码是否已经使用
	 *
	 * @return 号码已使用返回true
	 */
	public boolean phoneNoUsed() {
		// Goes through getReturnCode and compares from the literal side, so a null code simply
		// gives false.
		return "2107".equalsIgnoreCase(getReturnCode());
	}

	public void setReturnCode(String returncode) {
		this.returnCode = returncode;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnDesc(String returndesc) {
		this.returnDesc = returndesc;
	}

	public String getReturnDesc() {
		return returnDesc;
	}

}
