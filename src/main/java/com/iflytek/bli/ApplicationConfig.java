package com.iflytek.bli;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.iflytek.voiceshow.R;

/**
 * The base fields of every request: device ids and user agent read once at init, account,
 * session and network fields asked of the providers at each call.
 */
public class ApplicationConfig {

	/**
	 * Supplies the account, session and app fields of the request base.
	 */
	public interface BLIDateProvider {
		String getInfCaller();

		String getVersion();

		String getUid();

		String getSid();

		String getAppid();

		String getUserId();

		String getDownFrom();

		String getProtocolver();

		String getApn();
	}

	public interface NetworkTypeProvider {
		String getNetworkType();
	}

	/**
	 * Created on first use; getInstance is synchronized so two threads cannot each create one.
	 */
	private static ApplicationConfig mInstance;

	private Context mContext;
	private BLIDateProvider mDataProvider;
	private NetworkTypeProvider mNetworkTypeProvider;
	private String mIMSI;
	private String mIMEI;
	private String mUserAgent;
	private String mOSID = "Android";
	private String mAppCode;

	private ApplicationConfig() {
	}

	public static synchronized ApplicationConfig getInstance() {
		if (mInstance == null) {
			mInstance = new ApplicationConfig();
		}
		return mInstance;
	}

	/**
	 * Call before the getters. Until then device ids, user agent and app code are null, and the
	 * provider-backed getters return null.
	 */
	public void init(Context context, BLIDateProvider dataProvider, NetworkTypeProvider networkTypeProvider) {
		mContext = context;
		mDataProvider = dataProvider;
		mNetworkTypeProvider = networkTypeProvider;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				mIMSI = tm.getSubscriberId();
				mIMEI = tm.getDeviceId();
			}
		} catch (Exception e) {
			// no permission to read the phone state: the ids stay empty
		}
		// Example: manufacturer "M", model "X1", product "p", release "4.4" give
		// "M|X1|p|ANDROID4.4".
		mUserAgent = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.PRODUCT + "|ANDROID" + Build.VERSION.RELEASE;
		// Models whose name starts with "oms" in any case report "oms"; all others keep "Android".
		if (Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("oms")) {
			mOSID = "oms";
		}
		try {
			android.content.pm.ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA);
			// A numeric meta-data value is read back as a number, so String.valueOf turns any type
			// into text.
			if (ai.metaData != null && ai.metaData.get("appcode") != null) {
				mAppCode = String.valueOf(ai.metaData.get("appcode"));
			}
		} catch (Exception e) {
		}
	}

	public String getIMSI() {
		return mIMSI;
	}

	public String getIMEI() {
		return mIMEI;
	}

	public String getUserAgent() {
		return mUserAgent;
	}

	public String getOSID() {
		return mOSID;
	}

	public String getAppCode() {
		return mAppCode;
	}

	/**
	 * These ask the provider on every call, so they follow the current account and session rather
	 * than a value copied at init.
	 */
	public String getAppid() {
		return mDataProvider != null ? mDataProvider.getAppid() : null;
	}

	public String getUid() {
		return mDataProvider != null ? mDataProvider.getUid() : null;
	}

	public String getSid() {
		return mDataProvider != null ? mDataProvider.getSid() : null;
	}

	public String getInfCaller() {
		return mDataProvider != null ? mDataProvider.getInfCaller() : null;
	}

	public String getApn() {
		return mDataProvider != null ? mDataProvider.getApn() : null;
	}

	public String getVersion() {
		return mDataProvider != null ? mDataProvider.getVersion() : null;
	}

	public String getProtocolver() {
		return mDataProvider != null ? mDataProvider.getProtocolver() : null;
	}

	public String getUserid() {
		return mDataProvider != null ? mDataProvider.getUserId() : null;
	}

	public String getDownloadFromId() {
		return mDataProvider != null ? mDataProvider.getDownFrom() : null;
	}

	public String getNetworkType() {
		return mNetworkTypeProvider != null ? mNetworkTypeProvider.getNetworkType() : null;
	}

	/**
	 * Callout requests identify themselves with the callout app id; business and channel ids are
	 * the app's own id and download channel.
	 */
	public String getCalloutAppID() {
		return mContext != null ? mContext.getString(R.string.callout_appid) : null;
	}

	/**
	 * The business id is the app id itself.
	 */
	public String getCalloutBIZID() {
		return getAppid();
	}

	public String getCalloutChannelID() {
		return getDownloadFromId();
	}
}
