/*
 * Holds a three-part version number (major.minor.build), parsed from a dotted string or set
 * directly, and compares versions part by part. Each part starts at -1, which isValid treats as
 * unset, and stays unchanged when a string cannot be parsed.
 */
package com.iflytek.utility;

public class PackageVersion {
	private int mMajorVersion = -1;
	private int mMinorVersion = -1;
	private int mBuildNo = -1;
	
	public PackageVersion(String szVersion){
		if (szVersion != null) {
			parse(szVersion);
		}
	}
	
	public boolean isValid() {
		return mMajorVersion >= 0 && mMinorVersion >= 0 && mBuildNo >= 0;
	}
	
	public void setVersion(String szVersion) {
		if (szVersion != null) {
			parse(szVersion);
		}
	}
	
	public void setVersion(int[] version) {
		// Arrays shorter than three are ignored, and extra elements are not read.
		if (version != null && version.length >= 3) {
			mMajorVersion = version[0];
			mMinorVersion = version[1];
			mBuildNo = version[2];
		}
	}
	
	public void setMajorVer(int majorVer) {
		mMajorVersion = majorVer;
	}
	
	public int getMajorVer() {
		return mMajorVersion;
	}
	
	public void setMinorVer(int minorVer) {
		mMinorVersion = minorVer;
	}
	
	public int getMinorVer() {
		return mMinorVersion;
	}
	
	public void setBuildNo(int buildNo) {
		mBuildNo = buildNo;
	}
	
	public int getBuildNo() {
		return mBuildNo;
	}
	
	/**
	 * 版本是否在指定的版本号之间
	 * 
	 * @param lowVer  小的版本号
	 * @param highVer 大的版本号
	 */
	public boolean isBetween(PackageVersion lowVer, PackageVersion highVer) {
		// Bounds may be given in either order; both ends are inclusive.
		if (highVer.compareVersion(lowVer) < 0) {
			PackageVersion tmp = highVer;
			highVer = lowVer;
			lowVer = tmp;
		}
		
		return (compareVersion(lowVer) >= 0) && (compareVersion(highVer) <= 0);
	}
	
    /**
     * 比较版本号
     * 
     * @param majorVer 主版本号
     * @param minorVer 次版本号
     * @param buildNo 构建号
     * @return 大于0，本对象大；等于0，相等；小于0，另一方大  
     */
	public int compareVersion(int majorVer, int minorVer, int buildNo) {
        int[] mine = {mMajorVersion, mMinorVersion, mBuildNo};
        int[] other = {majorVer, minorVer, buildNo};
                   
        // Parts are compared in order and the first difference decides, so 2.10.0 against 2.9.5
        // gives 1; the result is only -1, 0 or 1.
        for (int i = 0; i < mine.length; i++)
        {
        	if (mine[i] > other[i]) {
                return 1;
            } else if (mine[i] < other[i]) {
                return -1;
            }
        }
        return 0;
    }

    public int compareVersion(PackageVersion otherVersion) {
    	return compareVersion(otherVersion.getMajorVer(), otherVersion.getMinorVer(), otherVersion.getBuildNo());
    }
    
    private void parse(String szVersion)
    {
    	try{
    		String strList[] = szVersion.split("[.]");
    		if (strList == null || strList.length <3 ) {
    			throw new IllegalArgumentException("版本号格式不正确");
    		} else if (strList.length > 3) {
    			IFlytekLog.w("dev_one", "版本号过长");
    		}
    		
    		// A non-numeric part becomes 0, so "3.x.1" gives 3, 0, 1.
    		mMajorVersion = NumberUtil.parseInt(strList[0]);
			mMinorVersion = NumberUtil.parseInt(strList[1]);
			mBuildNo = NumberUtil.parseInt(strList[2]);

    	}
    	catch(Exception e){
    		e.printStackTrace();
    		IFlytekLog.e("dev_one", "设置版本号出错");
    	}
    }
   
}
