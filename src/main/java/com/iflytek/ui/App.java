/*
 * Process-wide singleton that holds the loaded ConfigInfo and the app identity values, and serves
 * them to the protocol URL builder and to ApplicationConfig through the provider interfaces. init
 * must run first: it fills the version, app id, download source and protocol version, then
 * registers this object with ApplicationConfig. saveConfig stores a new config and creates the URL
 * builder on first use, and the config-backed getters return null while no config is held. Callers
 * waiting on a config request register with addRequest and are each called once when the result is
 * announced. Upgrade state is a plain int, where zero means no upgrade.
 */
package com.iflytek.ui;

import android.content.Context;
import android.net.ConnectivityManager;

import com.iflytek.bli.ApnHelper;
import com.iflytek.bli.ApplicationConfig;
import com.iflytek.http.protocol.ProtocolUrlBuilder;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.helper.IFlytekHttpRequestInvoker;
import com.iflytek.utility.APNMgr;
import com.iflytek.utility.ApnUtil;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.VersionHelper;
import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.List;

public class App implements ProtocolUrlBuilder.ProtocolDataProvider, ApplicationConfig.BLIDateProvider,
        ApplicationConfig.NetworkTypeProvider {

    private static App mInstance;

    private ConfigInfo mConfigInfo;

    private String mProtocolVer;
    
    private boolean mConfigIsNew = false;
    private boolean mIsConfigRequesting = false;
    private boolean mIsOnMainPage = false;
    private int mUpgrateType = 0;

    private Context mContext;
    
    private String mAppId;
    private String mDownFrom;

	private String  mVersionName;
    
    private ProtocolUrlBuilder mUrlBuilder;

    private OnUpgrateListener mUpgrateListener;

    private List<IFlytekHttpRequestInvoker> mReqList = new ArrayList<IFlytekHttpRequestInvoker>();
    
    private App(){
        
    }
    
    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static App getInstance(){
        if(mInstance == null)
            mInstance = new App();
        return mInstance;
    }
    
    public void addRequest(IFlytekHttpRequestInvoker q){
        if(q!=null){
            // Duplicates are skipped, so an invoker is notified once per round even if it is added
            // repeatedly.
            if(mReqList.indexOf(q)<0)
                mReqList.add(q);
        }
    }
    
    public void removeRequest(IFlytekHttpRequestInvoker q){
        mReqList.remove(q);
    }
    
    public void notifyConfigRequestResultStatus(boolean success){
        // Each registered invoker is called with the outcome and then the list is emptied, so an
        // invoker that wants the next result must register again.
        int size = mReqList.size();
        for(int i=0;i<size;i++){
            IFlytekHttpRequestInvoker q = mReqList.get(i);
            q.onConfigComplete(success);
        }
        mReqList.clear();
    }

    public void init(Context c){
        mContext = c;
        initVersionName(c);
        initParams(c);
        // This object is passed as both the data provider and the network-type provider, after the
        // values above are set, so they are already filled in when ApplicationConfig reads them.
        ApplicationConfig.getInstance().init(c, this, this);
    }
    
    
    public void saveConfig(ConfigInfo configInfo, boolean isNew){
        mConfigInfo = configInfo;
        // The builder is created only on the first save and is given this object as its data
        // provider; later saves keep the same builder.
        setUrlBuilder(configInfo.getBaseUrl(),configInfo.getPublicUrl());
        mConfigIsNew = isNew;
    }
    
    public void setNewConfigFlag(boolean isNew){
        mConfigIsNew = isNew;
    }
    
    public boolean isConfigIsNew(){
        return mConfigIsNew;
    }
    
    public void setConfigRequesting(boolean q){
        mIsConfigRequesting =q ;
    }
    
    public boolean isConfigRequesting(){
        return mIsConfigRequesting;
    }
    
    public void setIsOnMainPage(boolean on){
        mIsOnMainPage = on;
    }
    
    public boolean isOnMainPage(){
        return mIsOnMainPage;
    }
    
    public boolean handleUpgrate(int type, IFlytekHttpRequestInvoker invoker){
        mUpgrateType = type;
        // The type is stored even when no listener runs. The listener is asked only while the main
        // page is marked active; otherwise false comes back.
        if(mIsOnMainPage && mUpgrateListener != null)
            return mUpgrateListener.onUpgrate(type, invoker);
        else
            return false;
    }
    
    public void setUpgrateFlag(int need){
        mUpgrateType = need;
    }
    
    public void saveUpgrateType(int type){
        mUpgrateType = type;
    }
    
    public int getUpgrateType(){
        return mUpgrateType;
    }
    
    public boolean isNeedUpgrate(){
        // Any non-zero type counts as needing an upgrade.
        return mUpgrateType != 0;
    }
    
    public void setOnUpgrateListener(OnUpgrateListener l) {
        this.mUpgrateListener = l;
    }

    public void clearConfig(){
        mConfigInfo = null;
    }
    
    public ConfigInfo getConfig() {
        // Never returns null: a missing config is logged and replaced by an empty ConfigInfo. That
        // object stays held until saveConfig or clearConfig.
        if(mConfigInfo == null){
            IFlytekLog.e("appcfg","ConfigInfo\u51fa\u95ee\u9898\u4e86");
            mConfigInfo = new ConfigInfo();
        }
        return mConfigInfo;
    }
    
    public ProtocolUrlBuilder getUrlBuilder(){
        return mUrlBuilder;
    }
    
    private void setUrlBuilder(String baseUrl,String pubUrl){
        if(mUrlBuilder==null)
            mUrlBuilder = new ProtocolUrlBuilder(this);
    }
    
    @Override
    public String getBaseUrl() {
        return mConfigInfo != null ? mConfigInfo.getBaseUrl() : null;
    }
    
    @Override
    public String getInfCaller() {
        String caller = null;
        if(mConfigInfo != null){
            // The caller is reported only for a logged-in config; otherwise null.
            caller = mConfigInfo.isLogin()?mConfigInfo.getCaller():null;
            
        }
        return caller;
    }

    @Override
    public String getVersion() {
        return mVersionName;
    }
    
    @Override
    public String getUid() {
        return mConfigInfo != null ? mConfigInfo.getUid() : null;
    }
    
    @Override
    public String getSid() {
        String sid = null;
        if(mConfigInfo != null){
            sid = mConfigInfo.getSid();
            // The log masks the sid and records only whether it is null.
            IFlytekLog.e("appsid","\u5f53\u524dsid:"+(sid == null ? "null" : "***"));
        }
        return sid ;
    }

    @Override
    public String getAppid() {
        return mAppId;
    }

    @Override
    public String getUserId() {
        return mConfigInfo != null ? mConfigInfo.getUserId() : null;
    }

    @Override
    public String getDownFrom() {
        return mDownFrom;
    }

    @Override
    public String getProtocolver() {
        return mProtocolVer;
    }
    

    private void initVersionName(Context c){
    	mVersionName = VersionHelper.getMyVersionName(c);
    }
    
    private void initParams(Context c) {
        mAppId = MyApplication.appid;
        mDownFrom = MyApplication.downfrom;
        mProtocolVer = c.getString(R.string.protocol_version);
    }

    public static interface OnUpgrateListener{
        boolean onUpgrate(int type, IFlytekHttpRequestInvoker invoker);
    }

    @Override
    public String getApn() {
        return ApnHelper.getApn(mContext);
    }

    public APNMgr.NetworkType getApnType() {
        ConnectionMgr conMgr = ConnectionMgr.getInstance(mContext);
        APNMgr.NetworkType type;
        // Wi-Fi is checked through ConnectionMgr first; only otherwise is the APN type taken from
        // APNMgr.
        if(conMgr.getCurrentNetworkType() == ConnectivityManager.TYPE_WIFI){
            IFlytekLog.e("AsrEngine","current network type is wifi");
            type = APNMgr.NetworkType.WIFI;
        }else {
            type = APNMgr.getInstance(mContext).getAPNType();
        }
        return type;
    }

    @Override
    public String getNetworkType() {
        return ApnUtil.getNetworkTypeString(mContext);
    }

}
