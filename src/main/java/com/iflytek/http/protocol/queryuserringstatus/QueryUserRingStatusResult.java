package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtil;

public class QueryUserRingStatusResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public String mRingStatus;
    public String mRingDetail;
    public String mDiyStatus;
    public String mDiyDeatil;

    /**
     * Getter method for property <tt>ringStatus</tt>
     *
     * @return property value of ringStatus
     */
    public String getRingStatus() {
        // Empty, whitespace-only or "0" are all reported as "-1", so callers see one value for
        // every unset state.
        return (StringUtil.isEmptyOrWhiteBlack(mRingStatus) || mRingStatus.equals("0")) ? "-1"
                : mRingStatus;
    }

    /**
     * Setter method for property <tt>ringStatus</tt>.
     *
     * @param ringStatus the ringStatus to set
     */
    public void setRingStatus(String ringStatus) {
        mRingStatus = ringStatus;
    }

    /**
     * Getter method for property <tt>diyStatus</tt>
     *
     * @return property value of diyStatus
     */
    public String getDiyStatus() {
        return (StringUtil.isEmptyOrWhiteBlack(mDiyStatus) || mDiyStatus.equals("0")) ? "-1"
                : mDiyStatus;
    }

    /**
     * Setter method for property <tt>diyStatus</tt>.
     *
     * @param diyStatus the diyStatus to set
     */
    public void setDiyStatus(String diyStatus) {
        mDiyStatus = diyStatus;
    }

    /**
     * Reads the raw field, not getDiyStatus, so only an exact "1" means opened.
     */
    public boolean hasOpenDiy () {
        return "1".equals(mDiyStatus);
    }

    public boolean hasOpenRing() {
        return "1".equals(mRingStatus);
    }
}
