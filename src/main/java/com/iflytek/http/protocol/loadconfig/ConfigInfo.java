/*
 * Holds the client's runtime configuration and account state, and persists it. At startup, load
 * reads the private file named by CONFIG_FILE through ConfigInfoParser and checks its base URL,
 * public URL, channel, inner app id and version against the running app. When any check fails it
 * falls back to the bundled default_config resource, keeping the stored caller and account where
 * it can. Fresh server results are folded in with mergeConfig, which records URL changes so
 * resetToOldUrl can undo them, and save queues the object for asynchronous XML writing. Most user
 * queries delegate to the nullable AccountInfo and UserBussnessInfo objects and return a fixed
 * default when these are absent.
 */
package com.iflytek.http.protocol.loadconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.AsyncWriterThreadPoll;
import com.iflytek.utility.FileHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.ProductClientKey;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ConfigInfo extends BaseResult implements AsyncWriterThreadPoll.XmlWriter {

	private static final long serialVersionUID = 1L;

	/**
	 * Used as the private file name in load and save; load also uses it as both the
	 * SharedPreferences file name and the key for the string fallback.
	 */
	private static String CONFIG_FILE = "config";

	/**
	 * Set by setBussnessPermission and mergeConfig; getBussnessPermission does not read it but
	 * asks the business info instead.
	 */
	private BussnessPermission mPermission;

	private String mBaseUrl;

	private String mPublicUrl;

	private String mNeedupdate;

	private String mUpdateInfo;

	private String mUpdateVersion;

	private String mDownloadUrl;

	private String mUid;

	private String mSid;

	private String mFriendRecommend;

	private String mSysTime;

	private String mLoginStatus;

	private String mLoginPwd;

	private boolean mAutoLogin = false;

	private String mDownFrom = null;

	private String mVersionName = null;

	private String mAppId = null;

	/**
	 * Per-user business state; several setters create it on demand, and mergeConfig may replace or
	 * clear it.
	 */
	private UserBussnessInfo mUserBussnessInfo;

	/**
	 * Only load sets this: false when the stored file passes every check, true when the default
	 * configuration is used instead.
	 */
	private boolean mIsFirstStart = false;

	/**
	 * The value "1", compared case-insensitively, means a ring confirmation is needed; see
	 * isNeedRingConfirm.
	 */
	private String mRingConfirm = "0";

	private String mLoginType = "0";

	private String mOpenRingtoneType = "-1";

	private String mOpenringtoneTypeDesc;

	private String mSMSUpLinkNo;

	private String mSMSUpLink;

	/**
	 * Filled by addSMSDownNo; mergeConfig replaces the whole list with the other config's list
	 * object.
	 */
	private List<String> mSMSDownNoList = new ArrayList<String>();

	private String mPushInfoStartTime;

	private String mPushInfoEndTime;

	private String mPushInfoInterval;

	private FreeTips mFreeTips;

	private List<FreeFlowItem> mFreeFlowList;

	private String mAppUrl;

	private AccountInfo mAccountInfo;

	private String mCheck;

	/**
	 * Previous URLs saved by mergeConfig when the incoming config carries a different one, and
	 * restored by resetToOldUrl.
	 */
	private String mOldBaseUrl;

	private String mOldPubUrl;

	/**
	 * mergeConfig only ever sets this to true, on a base URL change; while true it also keeps
	 * mergeConfig from clearing mUserBussnessInfo.
	 */
	private boolean mIsUrlChanged = false;

	private String mSearchHint;

	private String mVSearchHint;

	/**
	 * Returns false without effect when no account info is loaded; otherwise the account applies
	 * the status and reports the outcome.
	 */
	public boolean setUserRingStatus2(String ringStatus, boolean save) {
		if (mAccountInfo == null) {
			return false;
		}

		return mAccountInfo.setUserRingStatus2(ringStatus, save);
	}

	/**
	 * "-1" marks an unknown status, both when there is no account and, as isUserRingStatusValid
	 * shows, when the account itself holds "-1".
	 */
	public String getUserRingStatus2() {
		return mAccountInfo == null ? "-1" : mAccountInfo.getRingUser2();
	}

	public String getUserDiyRingStatus2() {
		return mAccountInfo == null ? "-1" : mAccountInfo.getDiyRingUser2();
	}

	public boolean isRingUser2() {
		return mAccountInfo != null && mAccountInfo.isRingUser2();
	}

	public boolean setUserDIYRingStatus2(String diyStatus, boolean save, Context context) {
		if (mAccountInfo == null) {
			return false;
		}

		return mAccountInfo.setUserDIYRingStatus2(diyStatus, save, context);
	}

	public boolean isDiyRingUser2() {
		return mAccountInfo != null && mAccountInfo.isDiyRingUser2();
	}

	/**
	 * A status counts as known only when the account exists and its value is not "-1";
	 * isUserRingStatusValid applies the same rule to the ring status.
	 */
	public boolean isUserDiyRingStatusValid() {
		return mAccountInfo != null && !"-1".equals(mAccountInfo.getDiyRingUser2());
	}

	public boolean isUserRingStatusValid() {
		return mAccountInfo != null && !"-1".equals(mAccountInfo.getRingUser2());
	}

	/**
	 * Unlike the queries above, a missing account counts as not yet fetched, so the result is
	 * true.
	 */
	public boolean isNotGetDiyringStatus() {
		return (mAccountInfo == null) || mAccountInfo.isNotGetDiyringStatus();
	}

	@Deprecated
	public boolean isDiyRingUser() {
		return (mUserBussnessInfo != null) && mUserBussnessInfo.isDiyRingtoneUser();
	}

	public boolean isPayDiyRingUser() {
		return (mUserBussnessInfo != null) && mUserBussnessInfo.isPayDiyRingtoneUser();
	}

	public boolean isFreeDiyRingUser() {
		return (mUserBussnessInfo != null) && mUserBussnessInfo.isFreeDiyRingtoneUser();
	}

	public boolean isSupportFreeFlowFee() {
		return (mUserBussnessInfo != null) && mUserBussnessInfo.isSupportFreeFlowFee();
	}

	public String getFreeFlowFee() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getFreeFlowFee() : null;
	}

	@Deprecated
	public boolean isRingtoneUser() {
		return (mUserBussnessInfo != null) && mUserBussnessInfo.isRingtoneUser();
	}

	public void setUserBussnessInfo(UserBussnessInfo info) {
		mUserBussnessInfo = info;
	}

	public AccountInfo getAccountInfo() {
		return mAccountInfo;
	}

	public void setAccountInfo(AccountInfo mAccountInfo) {
		this.mAccountInfo = mAccountInfo;
	}

	/**
	 * Creates the business info on first use so a caller can be stored before any server data
	 * arrives; load relies on this to carry the old caller into a default config.
	 */
	public void setCaller(String caller) {
		if (mUserBussnessInfo == null) {
			mUserBussnessInfo = new UserBussnessInfo();
		}
		mUserBussnessInfo.setCaller(caller);
	}

	/**
	 * Returns 0 when no account is loaded, which optValid treats as invalid.
	 */
	public int getOperator() {
		int operator = 0;
		if (mAccountInfo != null) {
			operator = mAccountInfo.mOptType;
		}
		return operator;
	}

	/**
	 * Prefers the caller kept in the business info and falls back to the account's caller only
	 * when the first is null, so a non-null caller from setCaller takes precedence.
	 */
	public String getCaller() {

		String caller = null;
		if (mUserBussnessInfo != null) {
			caller = mUserBussnessInfo.getCaller();
		}
		if (caller == null && mAccountInfo != null) {
			caller = mAccountInfo.getCaller();
		}

		return caller;
	}

	/**
	 * 判断手机号码是否识别
	 * 
	 * @return
	 */
	public boolean hasCaller() {
		// Only the account's caller counts here, so a caller set only through setCaller does not
		// make this true; blank strings count as absent.
		String caller = null;
		if (mAccountInfo != null) {
			caller = mAccountInfo.getCaller();
		}

		return !StringUtil.isEmptyOrWhiteBlack(caller);
	}

	public boolean optValid() {

		int opt = 0;
		if (mAccountInfo != null) {
			opt = mAccountInfo.mOptType;
		}

		// 有效的运营商类型为 1(移动)、2(联通)、3(电信)
		if (opt < 1 || opt > 3) {
			return false;
		}
		return true;
	}

	public String getNickName() {
		return mAccountInfo != null ? mAccountInfo.formatNickName() : null;
	}

	public String getUserIconUrl() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getUserIconUrl() : null;
	}

	/**
	 * Like setCaller, this and setUserInfo create the business info on demand before storing into
	 * it.
	 */
	public void setDefaultRingInfo(QueryDefRingResult.DefaultRingInfo ringInfo) {
		if (mUserBussnessInfo == null) {
			mUserBussnessInfo = new UserBussnessInfo();
		}
		mUserBussnessInfo.setDefRingInfo(ringInfo);
	}

	public QueryDefRingResult.DefaultRingInfo getDefRingInfo() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getDefRingInfo() : null;
	}

	public void setUserInfo(UserInfo userInfo) {
		if (mUserBussnessInfo == null) {
			mUserBussnessInfo = new UserBussnessInfo();
		}
		mUserBussnessInfo.setUserInfo(userInfo);
	}

	public UserInfo getUserInfo() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getUserInfo() : null;
	}

	public UserBussnessInfo getUserBussnessInfo() {
		return mUserBussnessInfo;
	}

	public void setLoginPwd(String passwd) {
		mLoginPwd = passwd;
	}

	public String getLoginPwd() {
		return mLoginPwd;
	}

	public void setAutoLogin(boolean auto) {
		mAutoLogin = auto;
	}

	public boolean getAutoLogin() {
		return mAutoLogin;
	}

	@Override
	public String getStatus() {
		return status;
	}

	@Override
	public void setStatus(String Status) {
		this.status = Status;
	}

	/**
	 * The stored URL is passed through FreeFlowHelper.replaceBaseUrl with the application context;
	 * use getOriginalBaseUrl for the raw stored value, as save does.
	 */
	public String getBaseUrl() {
		Context context = MyApplication.getInstance();
		return FreeFlowHelper.replaceBaseUrl(context, mBaseUrl);
	}
	
	public String getOriginalBaseUrl() {
		return mBaseUrl;
	}

	public void setBaseUrl(String url) {
		if (url != null) {
			mBaseUrl = url.trim();
			if (!mBaseUrl.endsWith("/")) {
				mBaseUrl += "/";
			}
		}
	}

	/**
	 * Same normalisation as setBaseUrl.
	 */
	public void setPublicUrl(String url) {
		if (url != null) {
			mPublicUrl = url.trim();
			if (!mPublicUrl.endsWith("/")) {
				mPublicUrl += "/";
			}
		}
	}

	public String getPublicUrl() {
		return mPublicUrl;
	}

	public String getNeedupdate() {
		return mNeedupdate;
	}

	public void setNeedupdate(String Needupdate) {
		this.mNeedupdate = Needupdate;
	}

	public String getUpdateInfo() {
		return mUpdateInfo;
	}

	public void setUpdateInfo(String UpdateInfo) {
		this.mUpdateInfo = UpdateInfo;
	}

	public String getUpdateVersion() {
		return mUpdateVersion;
	}

	public void setUpdateVersion(String UpdateVersion) {
		this.mUpdateVersion = UpdateVersion;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadUrl(String DownloadUrl) {
		this.mDownloadUrl = DownloadUrl;
	}

	public String getSid() {
		return mSid;
	}

	public void setSid(String Sid) {
		this.mSid = Sid;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String Uid) {
		this.mUid = Uid;
	}

	public String getFriendRecommend() {
		return mFriendRecommend;
	}

	public void setFriendRecommend(String FriendRecommend) {
		this.mFriendRecommend = FriendRecommend;
	}

	/**
	 * A missing status reads as "0".
	 */
	public String getLoginStatus() {
		return mLoginStatus == null ? "0" : mLoginStatus;
	}

	public void setLoginStatus(String LoginStatus) {
		this.mLoginStatus = LoginStatus;
	}

	public boolean isLogin() {
		return isLoginPrivate(false);
	}

	/**
	 * With checkCfg false, only a user id in the account info is needed; with true, App must also
	 * report its configuration as new. mergeConfig calls this on the other config to decide
	 * whether to take over its business info.
	 */
	private boolean isLoginPrivate(boolean checkCfg) {
		return (!checkCfg || App.getInstance().isConfigIsNew()) && getUserId() != null;
	}

	public boolean isNotLogin() {
		return !isLogin();
	}

	public void setUrlChanged(boolean isChanged) {
		mIsUrlChanged = isChanged;
	}

	public boolean isUrlChanged() {
		return mIsUrlChanged;
	}

	/**
	 * 保存下载来源
	 * 
	 * @param df
	 */
	public void setDownFrom(String df) {
		mDownFrom = df;
	}

	public String getDownFrom() {
		return mDownFrom;
	}

	/**
	 * 保存版本号
	 * 
	 * @param vn
	 */
	public void setVersionName(String vn) {
		mVersionName = vn;
	}

	public String getVersionName() {
		return mVersionName;
	}

	/**
	 * 获取内部APPID
	 * 
	 * @return
	 */
	public String getInnerAppId() {
		return mAppId;
	}

	/**
	 * 设置内部APPID
	 * 
	 * @param id
	 */
	public void setInnerAppId(String id) {
		mAppId = id;
	}

	/**
	 * 是否第一次启动APP
	 * 
	 * @return
	 */
	public boolean isFirstStart() {
		return mIsFirstStart;
	}

	public void setRingConfirm(String confirm) {
		mRingConfirm = confirm;
	}

	public boolean isNeedRingConfirm() {
		return "1".equalsIgnoreCase(mRingConfirm);
	}

	public void setLoginType(String type) {
		mLoginType = type;
	}

	public String getLoginType() {
		return mLoginType;
	}

	public void setBussnessPermission(BussnessPermission permission) {
		mPermission = permission;
	}

	/**
	 * Reads the permission from the business info, so it returns null while no business info
	 * exists, even after setBussnessPermission.
	 */
	public BussnessPermission getBussnessPermission() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getPermission() : null;
	}

	public void setOpenRingtoneType(String type) {
		mOpenRingtoneType = type;
	}

	/**
	 * True only when the business info reports open type "0"; with no business info the type is
	 * null and the result is false. The value stored by setOpenRingtoneType is not consulted here.
	 */
	public boolean isNeedOpenOnOfficeWebsite() {
		return "0".equalsIgnoreCase(getOpenRingtoneType());
	}

	private String getOpenRingtoneType() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getOpenRingtoneType() : null;
	}

	public void setOpenRingTypeDesc(String desc) {
		mOpenringtoneTypeDesc = desc;
	}

	public String getOpenRingTypeDesc() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getOpenRingtoneTypeDesc() : null;
	}

	public String getOpenDiyRingFeeInfo() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getOpenDiyRingFeeInfo() : null;
	}

	public String getOpenRingtoneFeeInfo() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getOpenRingtoneFeeInfo() : null;
	}

	/**
	 * Acts only after mergeConfig has recorded an old base URL; the public URL is restored to
	 * mOldPubUrl at the same time, which mergeConfig sets only when the public URL itself changed.
	 */
	public void resetToOldUrl() {
		if (mOldBaseUrl != null) {
			mBaseUrl = mOldBaseUrl;
			mPublicUrl = mOldPubUrl;
		}
	}

	/**
	 * 合并两个配置
	 * 
	 * @param otherCfg
	 */
	public void mergeConfig(ConfigInfo otherCfg) {
		// Merging with null or with itself is logged and skipped.
		if (otherCfg == null || this == otherCfg) {
			IFlytekLog.e(ConfigInfo.class.getSimpleName(), "条件判断，运行时配置不进\ufffd?merge");
			return;
		}

		// Business info is taken over only when the other config has some and a logged-in user id;
		// this flag decides at the end whether the current business info survives.
		boolean mergeUserInfo = false;
		UserBussnessInfo ubi = otherCfg.getUserBussnessInfo();
		if (ubi != null && otherCfg.isLoginPrivate(false)) {
			mergeUserInfo = true;
			mUserBussnessInfo = ubi;
		}

		// The string fields below are copied only when non-empty, so a response that omits a value
		// keeps the stored one.
		if (otherCfg.mLoginStatus != null && otherCfg.mLoginStatus.length() > 0) {
			mLoginStatus = otherCfg.mLoginStatus;
		}

		if (otherCfg.mBaseUrl != null && otherCfg.mBaseUrl.length() > 0
				&& !otherCfg.mBaseUrl.equalsIgnoreCase(mBaseUrl)) {
			mOldBaseUrl = mBaseUrl;
			mBaseUrl = otherCfg.mBaseUrl;
			mIsUrlChanged = true;
		}

		if (otherCfg.mPublicUrl != null && otherCfg.mPublicUrl.length() > 0
				&& !otherCfg.mPublicUrl.equalsIgnoreCase(mPublicUrl)) {
			mOldPubUrl = mPublicUrl;
			mPublicUrl = otherCfg.mPublicUrl;
		}

		if (otherCfg.mNeedupdate != null && otherCfg.mNeedupdate.length() > 0) {
			mNeedupdate = otherCfg.mNeedupdate;
		}

		if (otherCfg.mUpdateInfo != null && otherCfg.mUpdateInfo.length() > 0) {
			mUpdateInfo = otherCfg.mUpdateInfo;
		}

		if (otherCfg.mUpdateVersion != null && otherCfg.mUpdateVersion.length() > 0) {
			mUpdateVersion = otherCfg.mUpdateVersion;
		}

		if (otherCfg.mDownloadUrl != null && otherCfg.mDownloadUrl.length() > 0) {
			mDownloadUrl = otherCfg.mDownloadUrl;
		}

		if (otherCfg.mUid != null && otherCfg.mUid.length() > 0) {
			mUid = otherCfg.mUid;
		}

		if (otherCfg.mSid != null && otherCfg.mSid.length() > 0) {
			// Both session ids are masked in the log.
			IFlytekLog.e("alexw", "原有的sid:" + (mSid != null ? "***" : null));
			IFlytekLog.e("alexw", "更新的Sid:" + "***");
			mSid = otherCfg.mSid;
		}

		if (otherCfg.mFriendRecommend != null && otherCfg.mFriendRecommend.length() > 0) {
			mFriendRecommend = otherCfg.mFriendRecommend;
		}

		if (otherCfg.mSysTime != null && otherCfg.mSysTime.length() > 0) {
			mSysTime = otherCfg.mSysTime;
		}
		if (otherCfg.mPermission != null) {
			mPermission = otherCfg.mPermission;
		}

		// From here on, values are copied as they stand, even null or empty, so the other config
		// fully decides them; the ringtone type description is read through the other config's
		// getter, which takes it from its business info.
		mRingConfirm = otherCfg.mRingConfirm;

		mLoginType = otherCfg.mLoginType;

		mOpenRingtoneType = otherCfg.mOpenRingtoneType;
		mOpenringtoneTypeDesc = otherCfg.getOpenRingTypeDesc();

		mSMSDownNoList = otherCfg.getSMSDownNoList();
		mSMSUpLink = otherCfg.mSMSUpLink;
		mSMSUpLinkNo = otherCfg.mSMSUpLinkNo;

		mPushInfoStartTime = otherCfg.getPushInfoStartTime();
		mPushInfoEndTime = otherCfg.getPushInfoEndTime();
		mPushInfoInterval = otherCfg.getPushInfoInterval();

		// Without new business info, the current one is dropped unless a URL change has been
		// flagged, now or by an earlier merge, in which case it is kept.
		if (!mergeUserInfo) {
			if (!mIsUrlChanged) {
				mUserBussnessInfo = null;
			}
		}

		// The account is always replaced, with null if the other config has none.
		mAccountInfo = otherCfg.mAccountInfo;

		mFreeTips = otherCfg.mFreeTips;
		mFreeFlowList = otherCfg.mFreeFlowList;
		mAppUrl = otherCfg.mAppUrl;
		mSearchHint = otherCfg.getSearchHint();
		mVSearchHint = otherCfg.getVSearchHint();
	}

	/**
	 * Does nothing for a null config or one without a stored base URL. Otherwise it queues the
	 * object itself, as an XmlWriter, on CacheForEverHelper with CONFIG_FILE as the target.
	 */
	public static void save(Context context, ConfigInfo config) throws IOException {
		if (config == null || !StringUtil.isNotEmpty(config.getOriginalBaseUrl())) {
			return;
		}

		AsyncWriterThreadPoll.WriterTask task = new AsyncWriterThreadPoll.WriterTask(1, false, CONFIG_FILE, config);
		CacheForEverHelper.addTask(task);
	}

	/**
	 * Any exception is printed and swallowed, for callers that cannot handle a failure.
	 */
	public static void saveSilent(Context context, ConfigInfo config) {
		try {
			save(context, config);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every failed check below throws FileNotFoundException, which the catch turns into a fallback
	 * to the bundled default; XmlPullParserException and other IOExceptions from parsing propagate
	 * to the caller.
	 */
	public static ConfigInfo load(Context context) throws XmlPullParserException, IOException {

		ConfigInfo configInfo = null;
		FileInputStream inputStream = null;

		// Kept outside the try so the catch can copy the stored caller and account into the
		// default config.
		String caller = null;
		AccountInfo account = null;

		boolean isOnlyVer = false;
		try {
			// A missing file throws FileNotFoundException here, leading straight to the default
			// with no caller or account to carry over.
			inputStream = context.openFileInput(CONFIG_FILE);
			configInfo = ConfigInfoParser.parse(inputStream);

			caller = configInfo.getCaller();
			account = configInfo.getAccountInfo();

			// A blank base URL makes the file unusable. The SharedPreferences string is parsed as
			// a second source, but this branch ends in the default configuration either way, and
			// the caller is not carried over.
			if (null == configInfo.getBaseUrl() || configInfo.getBaseUrl().trim().length() <= 0) {
				final SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE, 0);
				final String configStr = sp.getString(CONFIG_FILE, "");
				if (!StringUtil.isEmptyOrWhiteBlack(configStr)) {
					configInfo = ConfigInfoParser.parse(new ByteArrayInputStream(configStr.getBytes()));
					if (null == configInfo.getBaseUrl() || configInfo.getBaseUrl().trim().length() <= 0) {
						caller = null;
						throw new FileNotFoundException();
					}
				}
				caller = null;
				throw new FileNotFoundException();
			}

			// A blank public URL also falls back, but here the stored caller is kept.
			if (null == configInfo.getPublicUrl() || configInfo.getPublicUrl().trim().length() <= 0) {
				throw new FileNotFoundException();
			}

			// 判断保存的渠道是否与程序的渠道一致，如果不一致，需要重新加载配置信息
			String df = configInfo.getDownFrom();
			// A null stored channel passes; only a different one forces the default, and the
			// caller is kept.
			if (df != null && !df.equalsIgnoreCase(MyApplication.downfrom)) {
				throw new FileNotFoundException(); // 不同的下载渠道，需重新加载配置信息
			}

			// 判断保存的内部APPID是否与程序的一致，如果不一致，需要重新加载配置信息
			String appId = configInfo.getInnerAppId();
			// Same rule for the inner app id, except that the caller is dropped.
			if (appId != null && !appId.equalsIgnoreCase(MyApplication.appid)) {
				caller = null;
				throw new FileNotFoundException(); // 不同的APP，需要重新加载配置信息
			}

			isOnlyVer = true;

			// 判断保存的版本号是否与程序的版本号一致，如果不一致，需要重新加载配置信息
			String configVersionName = configInfo.getVersionName();
			// Only a stored version name is checked; if the package cannot be found, the error is
			// printed and the stored config is kept.
			if (configVersionName != null) {
				String packageName = context.getPackageName();
				try {
					PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
					String installedVersionName = packageInfo.versionName;
					if (!configVersionName.equalsIgnoreCase(installedVersionName)) {
						throw new FileNotFoundException();
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			configInfo.mIsFirstStart = false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Parses the bundled default_config XML, restores the caller and account captured
			// above, marks a first start and queues the result for saving, which save skips if the
			// default has no base URL.
			configInfo = ConfigInfoParser.parse(context.getResources().getXml(R.xml.default_config));
			configInfo.setCaller(caller);
			configInfo.setAccountInfo(account);

			if (isOnlyVer) {
				configInfo.mIsFirstStart = true;
			} else {
				configInfo.mIsFirstStart = true;
			}

			if (configInfo != null) {
				save(context, configInfo);
			}
		} finally {
			// The stream is closed on every path, including the fallback.
			if (inputStream != null) {
				FileHelper.closeInputStreamSilent(inputStream);
			}
		}

		return configInfo;
	}

	public void setSystemTime(String time) {
		this.mSysTime = time;
	}

	public String getSysTimeStr() {
		return mSysTime;
	}

	/**
	 * Long.parseLong throws NumberFormatException when the time was never set or is not numeric;
	 * getSysTimeStr returns the raw string instead.
	 */
	public long getSystemTime() {
		return Long.parseLong(mSysTime);
	}

	public void setCheck(String check) {
		mCheck = check;
	}

	public String getCheck() {
		return mCheck;
	}

	public static final String AUTH_TIME_FILE_NAME = "com.iflytek.ringdiy.auth_time_file_name";
	public static final String AUTH_TIME_KEY = "auth_time_key";

	/**
	 * 获取对时间认证的时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getAuthTime(Context context) {
		// When no time is stored, the value from ProductClientKey.generateTime2 parsed as a long
		// is returned; that string must be numeric or parseLong throws.
		final String time = ProductClientKey.generateTime2();
		final long defTime = Long.parseLong(time);
		final SharedPreferences sp = context.getSharedPreferences(AUTH_TIME_FILE_NAME, 0);
		return sp.getLong(AUTH_TIME_KEY, defTime);
	}

	/**
	 * 保存对时间认证的时间
	 * 
	 * @param context
	 */
	public static void saveAuthTime(Context context) {
		// Stores the same kind of value that getAuthTime falls back to, and commit writes it
		// synchronously.
		final String time = ProductClientKey.generateTime2();
		final long sysTime = Long.parseLong(time);
		final SharedPreferences sp = context.getSharedPreferences(AUTH_TIME_FILE_NAME, 0);
		final SharedPreferences.Editor editor = sp.edit();
		editor.putLong(AUTH_TIME_KEY, sysTime);
		editor.commit();
	}

	public String getRingStatus() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getRingStatus() : null;
	}

	public String getDiyRingStatus() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.getDiyRingStatus() : null;
	}

	/**
	 * Without business info, both this and isCanOpenDiyRing permit the action and return true.
	 */
	public boolean isRingtoneSetable() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.isRingtoneEnable() : true;
	}

	public boolean isCanOpenDiyRing() {
		return mUserBussnessInfo != null ? mUserBussnessInfo.isCanOpenDiyRing() : true;
	}

	public void setSMSUpLink(String uplink) {
		mSMSUpLink = uplink;
	}

	public boolean isSupportSMSUpLink(String imsi) {
		// Requires an uplink number, the flag "1", a new configuration in App and a non-null imsi;
		// the imsi's content is not examined.
		return mSMSUpLinkNo != null && "1".equals(mSMSUpLink) && App.getInstance().isConfigIsNew() && imsi != null;
	}

	public void setSMSUpLinkNo(String caller) {
		mSMSUpLinkNo = caller;
	}

	public String getSMSUpLinkNo() {
		return mSMSUpLinkNo;
	}

	public void addSMSDownNo(String caller) {
		// Duplicates are allowed; getSMSDownNoList returns this same list object, not a copy.
		mSMSDownNoList.add(caller);
	}

	public List<String> getSMSDownNoList() {
		return mSMSDownNoList;
	}

	public String getPushInfoStartTime() {
		return mPushInfoStartTime;
	}

	public void setPushInfoStartTime(String mPushInfoStartTime) {
		this.mPushInfoStartTime = mPushInfoStartTime;
	}

	public String getPushInfoEndTime() {
		return mPushInfoEndTime;
	}

	public void setPushInfoEndTime(String mPushInfoEndTime) {
		this.mPushInfoEndTime = mPushInfoEndTime;
	}

	public String getPushInfoInterval() {
		return mPushInfoInterval;
	}

	public void setPushInfoInterval(String mPushInfoInterval) {
		this.mPushInfoInterval = mPushInfoInterval;
	}

	public String getUserId() {
		return mAccountInfo != null ? mAccountInfo.mId : null;
	}

	public FreeTips getFreeTips() {
		return mFreeTips;
	}

	public void setFreeTips(FreeTips mFreeTips) {
		this.mFreeTips = mFreeTips;
	}

	public void addFreeFlowItem(FreeFlowItem item) {
		// Null items are ignored; the list is created on the first add.
		if (item != null) {
			if (mFreeFlowList == null) {
				mFreeFlowList = new ArrayList<FreeFlowItem>();
			}
			mFreeFlowList.add(item);
		}
	}

	public List<FreeFlowItem> getFreeFlowList() {
		return mFreeFlowList;
	}

	public void setFreeFlowList(List<FreeFlowItem> list) {
		mFreeFlowList = list;
	}

	public void setAppUrl(String appurl) {
		mAppUrl = appurl;
	}

	public String getAppUrl() {
		return mAppUrl;
	}

	@Override
	public String toXML() {
		String configInfoXml = null;
		try {
			// Serialises through ConfigInfoParser.write; argument, state and I/O errors are
			// printed and null is returned.
			configInfoXml = ConfigInfoParser.write(MyApplication.getInstance(), this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return configInfoXml;
	}

	public String getMoneyCount() {
		// Returns "0" when there is no account or money value; otherwise the text goes through
		// NumberUtil.parseInt and back to a string, while getMoney uses parseLong on the same
		// field.
		return mAccountInfo == null ? "0" : mAccountInfo.mMoney == null ? "0" : String.valueOf(NumberUtil
				.parseInt(mAccountInfo.mMoney));
	}

	public long getMoney() {
		return mAccountInfo != null && mAccountInfo.mMoney != null ? NumberUtil.parseLong(mAccountInfo.mMoney) : 0;
	}

	public void setMoneyCount(String money, String frezzMoney) {
		// Changes nothing when no account is loaded.
		if (mAccountInfo != null) {
			mAccountInfo.mMoney = money;
			mAccountInfo.mFrezzMoney = frezzMoney;
		}

	}

	public void setSearchHint(String hint) {
		// Blank hints are ignored so an earlier hint stays; mergeConfig assigns the field directly
		// and bypasses this check.
		if (!StringUtil.isEmptyOrWhiteBlack(hint)) {
			mSearchHint = hint;
		}
	}

	public String getSearchHint() {
		return mSearchHint;
	}

	public void setVSearchHint(String vhint) {
		if (!StringUtil.isEmptyOrWhiteBlack(vhint)) {
			mVSearchHint = vhint;
		}
	}

	public String getVSearchHint() {
		return mVSearchHint;
	}

	/**
	 * 服务商名
	 * 
	 * @return
	 */
	public String getOptCompanyName() {
		// Maps operator types 1 to 3 to full names; any other type, or no account, gives null.
		// getOptSimpCompanyName follows the same mapping with short names.
		final AccountInfo info = getAccountInfo();
		if (info != null) {
			if (info.mOptType == 1) {
				return "中国移动";
			} else if (info.mOptType == 2) {
				return "中国联通";
			} else if (info.mOptType == 3) {
				return "中国电信";
			}
		}

		return null;
	}

	/**
	 * 服务商名(简)
	 * 
	 * @return
	 */
	public String getOptSimpCompanyName() {
		final AccountInfo info = getAccountInfo();
		if (info != null) {
			if (info.mOptType == 1) {
				return "移动";
			} else if (info.mOptType == 2) {
				return "联通";
			} else if (info.mOptType == 3) {
				return "电信";
			}
		}

		return null;
	}

	/**
	 * 服务商客服电话号码
	 * 
	 * @return
	 */
	public String getOptCompanyCaller() {
		// An unknown or missing operator falls back to the same number as type 1.
		final AccountInfo info = getAccountInfo();
		if (info != null) {
			if (info.mOptType == 1) {
				return "12530222";
			} else if (info.mOptType == 2) {
				return "10010";
			} else if (info.mOptType == 3) {
				return "10000";
			}
		}

		return "12530222";
	}

	/**
	 * 查询彩铃费用
	 * 
	 * @return
	 */
	public String getDiyFee() {
		final UserBussnessInfo userBussnessInfo = getUserBussnessInfo();
		return userBussnessInfo != null ? userBussnessInfo.getDiyFee() : null;
	}

	/**
	 * 获取本业务的流量费
	 * 
	 * @return
	 */
	public String getDiyFreeFlowFee() {
		// Returns the same value as getFreeFlowFee.
		final UserBussnessInfo userBussnessInfo = getUserBussnessInfo();
		return userBussnessInfo != null ? userBussnessInfo.getFreeFlowFee() : null;
	}

	/**
	 * 获取铃声彩铃字串
	 * 
	 * @param context
	 * @return
	 */
	public String getColoringStr(Context context) {
		// Operator type 2 gets its own wording; every other case, including no account, uses the
		// generic string.
		final AccountInfo info = getAccountInfo();
		if (info != null && info.mOptType == 2) {
			return context.getResources().getString(R.string.xuanling);
		} else {
			return context.getResources().getString(R.string.ring);
		}
	}

	/**
	 * 获取业务名称
	 * 
	 * @param context
	 * @return
	 */
	public String getBusinessName(Context context) {
		// Same choice as getColoringStr, applied to the business name.
		final AccountInfo info = getAccountInfo();
		if (info != null && info.mOptType == 2) {
			return context.getString(R.string.unicom_business_name);
		} else {
			return context.getString(R.string.business_name);
		}
	}
}
