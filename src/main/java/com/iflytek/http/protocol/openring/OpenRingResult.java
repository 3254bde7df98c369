/*
 * Holds the base status fields of an open-ring reply plus the user business info that
 * OpenRingParser reads from the userinfo element.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

public class OpenRingResult extends BaseResult
{
    private UserBussnessInfo mUserBussnessInfo;
    
    public UserBussnessInfo getUserBussnessInfo()
    {
        return mUserBussnessInfo;
    }
    
    public void setUserBussnessInfo(UserBussnessInfo info)
    {
        mUserBussnessInfo = info;
    }
    
}
