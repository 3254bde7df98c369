package com.iflytek.utility;

import android.content.Context;

import java.io.Serializable;

/**
 * 最近通讯记录
 * 
 * 
 */
public class CommunicateRecordHelper
{
    
    public static class CommunicateRecord implements Serializable
    {
        private static final long serialVersionUID = 1L;
        /**
         * 通讯记录单条数据， 具有三个分量
         */
        public String mContactName;
        public String mUserNumber;
        /**
         * A boxed Boolean, so it can be null when unset and should not be unboxed without a check.
         */
        public Boolean mIsChecked ;
        
        private String mId;
        
        /**
         * @return the contactName
         */
        public String getContactName()
        {
            return mContactName;
        }
        
        /**
         * @param contactName the contactName to set
         */
        public void setContactName(String contactName)
        {
            this.mContactName = contactName;
        }
        
        
        /**
         * @return the userNumber
         */
        public String getUserNumber()
        {
            return mUserNumber;
        }
        
        /**
         * @param userNumber the userNumber to set
         */
        public void setUserNumber(String userNumber)
        {
            this.mUserNumber = userNumber;
        }
        
        
        /**
         * @return the checked state
         */
        public Boolean getIsChecked()
        {
            return mIsChecked;
        }
        
        /**
         * @param isChecked the checked state to set
         */
        public void setIsChecked(Boolean isChecked)
        {
            this.mIsChecked = isChecked;
        }

        public void setId(String aid)
        {
            mId = aid;
        }

        public String getId()
        {
            return mId;
        }
        
    }

    /**
     * 获取本地通讯录
     * @param context
     */
    public void GetLocalContact(Context context)
    {
        
        
        

        
    }
    
}
