/*
 * Keeps a process-wide list of share accounts saved in a private SharedPreferences file as a count
 * plus one set of index-suffixed keys per account. The first getInstance call creates the manager
 * and loads the list; if nothing is stored, defaults are parsed from an XML resource and saved
 * back. Lookups by id ignore case. add, update and remove change only the in-memory list, so save
 * must be called to persist them.
 */
package com.iflytek.ui.sharehelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.iflytek.voiceshow.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CommunityAccountManager
{
    
    // 保存信息
    public static final String ACCOUNT_SAVE_FILE = "com.iflytek.share.accounts";
    /**
     * Holds the number of accounts; account i's keys are each prefix followed by i, e.g.
     * community_account_key_0 for the first account's id.
     */
    private static final String ACCOUNT_NUM = "account_num";
    private static final String ACCOUNT_ITEM_PREFIX = "community_account_item_";
    
    private static final String ACCOUNT_ID_PREFIX = "community_account_key_";
    
    private static final String ACCOUNT_USERNAME_PREFIX = "community_account_username_";
    private static final String ACCOUNT_PASSWD_PREFIX = "community_account_passwd_";
    private static final String ACCOUNT_STATUS_PREFIX = "community_account_status_";
    private static final String ACCOUNT_URL_PREFIX = "community_account_url_";
    private static final String ACCOUNT_LOGOPATH_PREFIX = "community_account_logopath_";
    private static final String ACCOUNT_LOGOFROM_PREFIX = "community_account_logofrom_";
    private static final String ACCOUNT_WEB_NAME_PREFIX = "community_account_webname_";
    
    /**
     * Created on the first getInstance call; the Context passed then is the one used to load, and
     * later calls ignore their context.
     */
    private static CommunityAccountManager mInstance = null;
    
    private List<CommunityAccount> mAccounts = new ArrayList<CommunityAccount>();
    
    public static CommunityAccountManager getInstance(Context context)
    {
        if(mInstance == null)
        {
            mInstance = new CommunityAccountManager();
            mInstance.load(context);
        }
        
        return mInstance;
    }
    
    // 根据ID获取社区账号
    public CommunityAccount getAccount(String id)
    {
        if(id != null)
        {
            for(int i = 0; i < mAccounts.size(); i++)
            {
                CommunityAccount ca = mAccounts.get(i);
                
                // An account with a null id never matches, since the search id is the receiver of
                // equalsIgnoreCase.
                if(id.equalsIgnoreCase(ca.getId()))
                {
                    return ca;
                }
            }
        }
        
        return null;
    }
    
    // 根据序号获取社区账号
    public CommunityAccount getAccount(int index)
    {
        CommunityAccount ca = null;
        
        try
        {
            // An out-of-range index, negative included, returns null instead of throwing.
            ca = mAccounts.get(index);
        }
        catch(IndexOutOfBoundsException e)
        {
            ca = null;
        }
        
        return ca;
    }
    
    public List<CommunityAccount> getAccountList()
    {
        // Returns the manager's own list object, so changes made through it change the manager
        // directly.
        return mAccounts;
    }
    
    // 根据ID查找索引
    public int indexOf(String id)
    {
        if(id != null)
        {
            for(int i = 0; i < mAccounts.size(); i++)
            {
                CommunityAccount ca = mAccounts.get(i);
                
                if(id.equalsIgnoreCase(ca.getId()))
                {
                    return i;
                }
            }
        }
        
        return -1;
    }
    
    // 根据ID删除社区账号
    public void remove(String id)
    {
        int index = indexOf(id);
        if(index >= 0)
        {
            mAccounts.remove(index);
        }
    }
    
    // 添加社区账号
    public void add(CommunityAccount ca)
    {
        int index = indexOf(ca.getId());
        // An account whose id matches an existing one, ignoring case, is dropped and the existing
        // entry stays; a null id never matches, so such accounts are always added.
        if(index < 0)
        {
            mAccounts.add(ca);
        }
    }
    
    // 更新社区账号
    public void update(CommunityAccount ca)
    {
        // The old entry is removed and the new one appended, so an update moves the account to the
        // end and changes the order save writes; an unknown id just adds it.
        int index = indexOf(ca.getId());
        if(index >= 0)
        {
            mAccounts.remove(index);
        }
        
        mAccounts.add(ca);
    }
    
    /** 加载账号 */
    private void load(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(ACCOUNT_SAVE_FILE, Context.MODE_PRIVATE);
        
        // With no stored count, num is 0 and the loop below is skipped.
        int num = settings.getInt(ACCOUNT_NUM, 0);
        
        mAccounts.clear();
        
        for(int i = 0; i < num; i++)
        {
            CommunityAccount ca = new CommunityAccount();
            
            // Keys missing from the file read as null, or false for the status.
            ca.setId(settings.getString(ACCOUNT_ID_PREFIX + i, null));
            
            ca.setUserName(settings.getString(ACCOUNT_USERNAME_PREFIX + i, null));
            ca.setPassword(settings.getString(ACCOUNT_PASSWD_PREFIX + i, null));
            ca.setBindStatus(settings.getBoolean(ACCOUNT_STATUS_PREFIX + i, false));
            ca.setBindUrl(settings.getString(ACCOUNT_URL_PREFIX + i, null));
            ca.setLogoPath(settings.getString(ACCOUNT_LOGOPATH_PREFIX + i, null));
            ca.setLogoFrom(settings.getString(ACCOUNT_LOGOFROM_PREFIX + i, null));
            ca.setShareWebName(settings.getString(ACCOUNT_WEB_NAME_PREFIX + i, null));
            
            mAccounts.add(ca);
        }
        
        // 没有账号写入默认账号列表
        if(num == 0 || mAccounts.size() <= 0)
        {
            try
            {
                // The parser's list replaces the field; if parsing throws, the exception is
                // printed and the field stays the empty list cleared above, which is then saved
                // with a count of 0.
                mAccounts = new ShareAccountListParser().parse(context.getResources()
                                                                      .getXml(R.xml.my_share_account_list));
            }
            catch(Resources.NotFoundException e)
            {
                e.printStackTrace();
            }
            catch(XmlPullParserException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            
            if(mAccounts == null)
            {
                mAccounts = new ArrayList<CommunityAccount>();
            }
            else
            {
                // Saving the defaults means later loads read them from preferences instead of the
                // XML.
                save(context);
            }
        }
        
        num = mAccounts.size();
        // Each load decodes logos for every account whose logo source is 0.
        for(int i = 0; i < num; i++)
        {
            mAccounts.get(i).decodeBitmapFromResource(context);
        }
    }
    
    /** 保存账号 */
    public void save(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(ACCOUNT_SAVE_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        
        // Keys for indexes beyond the new count stay in the file after a shrink, but load reads
        // only up to the stored count, so they are ignored.
        int num = mAccounts.size();
        
        editor.putInt(ACCOUNT_NUM, num);
        for(int i = 0; i < num; i++)
        {
            CommunityAccount ca = mAccounts.get(i);
            editor.putString(ACCOUNT_ITEM_PREFIX + i, "CommunityAccount");
            editor.putString(ACCOUNT_ID_PREFIX + i, ca.getId());
            editor.putString(ACCOUNT_USERNAME_PREFIX + i, ca.getUserName());
            editor.putString(ACCOUNT_PASSWD_PREFIX + i, ca.getPassword());
            editor.putBoolean(ACCOUNT_STATUS_PREFIX + i, ca.isBindAccount());
            editor.putString(ACCOUNT_URL_PREFIX + i, ca.getBindUrl());
            editor.putString(ACCOUNT_LOGOPATH_PREFIX + i, ca.getLogoPath());
            editor.putString(ACCOUNT_LOGOFROM_PREFIX + i, ca.getLogoFrom());
            editor.putString(ACCOUNT_WEB_NAME_PREFIX + i, ca.getShareWebName());
        }
        
        // commit writes synchronously; its success result is not checked.
        editor.commit();
    }
}
