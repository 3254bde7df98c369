package com.iflytek.bli;

/**
 * Run configuration filled by BusinessLogicalProtocol.getRunConfig.
 */
public class BlcRunConfig {
	public String BaseURL;
	public String UserInfo;
	public String AdsTitle;
	public String AdsContent;
	public String SysMessage;
	public String SID;
	public String UID;
	/**
	 * Starts as an empty result rather than null, so it can be filled in place.
	 */
	public BusinessLogicalProtocol.CheckVersionResult UpdateVersionInfo = new BusinessLogicalProtocol.CheckVersionResult();
}
