/*
 * Holds the version-check reply on top of the base result: description, update flag, update notes,
 * new version number and download address. All of them are plain strings, filled by
 * CheckVersionResultParser through the setters below.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseResult;

/**
 * 检查新版本请求结果类
 */
public class CheckVersionResult extends BaseResult {
    /** 描述信息 */
    private String mDescInfo;
    /** 是否需要更新 */
    private String mNeedUpdate;
    /** 更新内容描述 */
    private String mUpdateInfo;
    /** 更新后版本号 */
    private String mUpdateVersion;
    /** 客户端下载链接地址 */
    private String mDownloadUrl;

    public void setDescInfo(String DescInfo) {
        this.mDescInfo = DescInfo;
    }

    public String getDescInfo() {
        return mDescInfo;
    }

    /**
     * The update flag is kept as the text received; nothing in this class interprets it as a
     * boolean.
     */
    public void setNeedUpdate(String needUpdate) {
        this.mNeedUpdate = needUpdate;
    }

    public String getNeedUpdate() {
        return mNeedUpdate;
    }

    public void setUpdateInfo(String updateInfo) {
        this.mUpdateInfo = updateInfo;
    }

    public String getUpdateInfo() {
        return mUpdateInfo;
    }
    
    public void setUpdateVersion(String mUpdateVersion) {
        this.mUpdateVersion = mUpdateVersion;
    }
    
    public String getUpdateVersion() {
        return mUpdateVersion;
    }

    /**
     * Filled from the downurl tag, which is the only field whose tag name differs from its setter
     * name.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }
}
