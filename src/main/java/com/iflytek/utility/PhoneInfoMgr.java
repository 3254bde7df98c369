/*
 * Wraps the platform TelephonyManager as a process-wide singleton that reads SIM, operator and
 * device identifiers. The MCC and MNC getters split the SIM operator code, and getSimType
 * classifies the card from that MNC. getImsi reads the subscriber ID of one card slot by trying
 * several hidden or vendor-specific telephony APIs in turn through reflection. getMobileIMSI runs
 * getImsi for slots 0 and 1, falls back to the single-SIM getIMSI when both come back empty, and
 * keeps only IMSIs that isMobileCard accepts. Only getIMEI caches its result; every other getter
 * queries the service on each call.
 */
package com.iflytek.utility;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 获取网络运营商名称和国际移动用户识别码等信息
 *
 * @category PHONEINFO
 */
public class PhoneInfoMgr {

	/**
	 * Returned only by getSimType; Unknown covers both a missing operator code and an MNC outside
	 * the listed values.
	 */
	public enum SimType {
		China_Mobile, China_Unicom, China_Telecom, Unknown,
	}

	/**
	 * Built on the first getInstance call and reused afterwards; the constructor keeps the
	 * TelephonyManager, not the Context.
	 */
	private static PhoneInfoMgr mInstance = null;
	private TelephonyManager mTelMgr;
	/**
	 * Filled once by getIMEI; mIMSI below is overwritten on every getIMSI call instead.
	 */
	private String mIMEI = null;
	private String mIMSI = null;

	private PhoneInfoMgr(Context c) {
		mTelMgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * Only the Context from the first call is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static PhoneInfoMgr getInstance(Context c) {
		if (mInstance == null) {
			mInstance = new PhoneInfoMgr(c);
		}
		return mInstance;
	}

	/**
	 * 取得移动用户国际识别码
	 */
	public String getIMSINumber() {
		return mTelMgr.getSubscriberId();
	}

	/**
	 * 取得网络运营商名称
	 */
	public String getNetworkOperatorName() {
		return mTelMgr.getNetworkOperatorName();
	}

	/**
	 * 取得SIM卡状态
	 */
	public int getSimState() {
		return mTelMgr.getSimState();
	}

	/**
	 * 取得运营商名字
	 */
	public String getSimOperatorName() {
		return mTelMgr.getSimOperatorName();
	}

	/**
	 * 取得运营商编码
	 */
	public String getSimOperator() {
		return mTelMgr.getSimOperator();
	}

	/**
	 * 取得MCC
	 */
	public String getMCCNumber() {
		// The operator code is the 3-digit MCC followed by the MNC, so a code such as "12345"
		// yields "123"; codes shorter than 5 characters or null yield null.
		String str = getSimOperator();
		if (str != null && str.length() >= 5) {
			return str.substring(0, 3);
		}
		return null;
	}

	/**
	 * 取得MNC
	 */
	public String getMNCNumber() {
		String str = getSimOperator();
		if (str != null && str.length() >= 5) {
			// Takes characters 3 and 4, so "12345" gives "45"; with a 3-digit MNC the last digit
			// is dropped.
			return str.substring(3, 5);
		}
		return null;
	}

	/**
	 * 根据MNC判断运营商类型
	 */
	public SimType getSimType() {
		// A null MNC (missing or short operator code) falls through to Unknown; the code pairs are
		// 00/02, 01 and 03/05.
		String mnc = getMNCNumber();
		if (mnc != null) {
			if (mnc.equals("00") || mnc.equals("02")) {
				return SimType.China_Mobile;
			} else if (mnc.equals("01")) {
				return SimType.China_Unicom;
			} else if (mnc.equals("03") || mnc.equals("05")) {
				return SimType.China_Telecom;
			}
		}
		return SimType.Unknown;
	}

	/**
	 * 上网卡类型
	 */
	public enum SimCardType {
		UNKNOWN, SIM, UIM, USIM
	}

	/**
	 * 取得上网卡类型
	 */
	public SimCardType getNetworkType() {
		// Classifies by the current radio network type, not by the card: EDGE or GPRS gives SIM,
		// UMTS gives USIM, and every other type, including an unknown network, gives UIM; UNKNOWN
		// is returned only when there is no TelephonyManager.
		SimCardType type = SimCardType.UNKNOWN;
		if (mTelMgr == null) {
			return type;
		}
		
		switch (mTelMgr.getNetworkType()) {
		// 中国移动cmcc + 中国联通 CHN-UNICOM
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS: {
				type = SimCardType.SIM;
	                		}
	                		break;
			case TelephonyManager.NETWORK_TYPE_UMTS: {
				type = SimCardType.USIM;
	                		}
	                		break;
			default: {
				type = SimCardType.UIM;
	                		}
	                		break;
		}
		return type;
	}

	/**
	 * 获取手机网络类型
	 *
	 */
	public int getNetworkSubType() {
		// Returns the raw platform network-type constant, or -1 when the TelephonyManager is
		// missing.
		if (mTelMgr != null) {
			return mTelMgr.getNetworkType();
		}
		return -1;
	}

	/**
	 * 取得IMEI <br>
	 * 首次读取后缓存结果
	 */
	public String getIMEI() {
		// Only a non-null ID is kept, so a null reading is retried on the next call.
		if (mIMEI == null) {
			mIMEI = mTelMgr.getDeviceId();
		}
		return mIMEI;
	}

	/**
	 * 取得IMSI <br>
	 * <br>
	 * 每次重新读取IMSI号码
	 */
	public String getIMSI() {
		// Read fresh on every call, so a changed SIM is reflected; mIMSI just records the latest
		// value.
		mIMSI = mTelMgr.getSubscriberId();
		return mIMSI;
	}
	
		//取得Motorola双卡的IMSI号码
		public String getIMSIForMotorola(Context c,int simCardNo){
			// Card 0 is read through the standard service of the given Context; any other number
			// goes through a vendor secondary-manager class found by reflection, and any failure
			// there leaves the result null.
			String imsi=null;
			if(simCardNo == 0){
				TelephonyManager telMgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
				imsi=telMgr.getSubscriberId();
			
			}else{
				try {
					Class<?> cDualSim = Class.forName("com.motorola.telephony.SecondaryTelephonyManager");

					Method mthDefaultSim = cDualSim.getMethod("getDefault", (Class[]) null);
					mthDefaultSim.setAccessible(true);
					// getDefault is static, so the receiver passed to invoke is ignored.
					Object defaultSimObj = mthDefaultSim.invoke(cDualSim, (Object[]) null);

		            Method mtGetSubscriberId = cDualSim.getMethod("getSubscriberId", (Class[]) null);
		            mtGetSubscriberId.setAccessible(true);
		            
		            imsi = (String) mtGetSubscriberId.invoke(defaultSimObj, (Object[]) null);
				} catch (Exception e) {
		            e.printStackTrace();
		        }
			}
			return imsi;
		}
		
		//依次尝试各厂商的双卡接口获取IMSI
		public String getImsi(Context mContext,int simcardnum) throws NoSuchMethodException{
			// Tries up to six providers in a fixed order and stops at the first non-null IMSI.
			// hasMathod becomes true as soon as any provider call completes without throwing, even
			// when it returns null. So a provider that exists but returns null still lets the
			// later providers run, and it prevents the final exception.
			String imsi = null;
			boolean hasMathod = false;   //判断系统中是否有取IMSI的函数
			
			//Telephony
			try {
				Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
				// First provider: a hidden TelephonyManager method that takes the slot index,
				// called on this instance's mTelMgr.
				Method getSimID = telephonyClass.getMethod("getSubscriberIdGemini", int.class);
				getSimID.setAccessible(true);
				imsi = (String) getSimID.invoke(mTelMgr, simcardnum);
				hasMathod = true;
			} catch (Exception e) {
				
			} catch (Error e) {
				
			}
			
			//android.telephony.MSimTelephonyManager
			if(imsi == null){
				try {//android.telephony.MSimTelephonyManager
					Class<?> telephonyClass = Class.forName("android.telephony.MSimTelephonyManager");
					Method getDefault = telephonyClass.getMethod("getDefault");
					getDefault.setAccessible(true);
					// Static factory, hence the null receiver; the returned manager is then asked
					// for the slot's subscriber ID.
					Object multiSimTelephonyManagerObjs = getDefault.invoke(null);
					//code to get imsi
					Method getSubscriberId = telephonyClass.getMethod("getSubscriberId", int.class);
					getSubscriberId.setAccessible(true);
					imsi = (String)getSubscriberId.invoke(multiSimTelephonyManagerObjs, simcardnum);
					hasMathod = true;
				} catch (Exception e) {
					
				} catch (Error e) {
					
				}
			}
			
			//mediatek :com.mediatek.telephony.TelephonyManagerEx
			if(imsi == null){
				try {
					Class<?> telephonyClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
					Method getDefault = telephonyClass.getMethod("getDefault");
					getDefault.setAccessible(true);
					Object multiSimTelephonyManagerObjs = getDefault.invoke(null);
					//code to get imsi
					Method getSubscriberId = telephonyClass.getMethod("getSubscriberId", int.class);
					getSubscriberId.setAccessible(true);
					imsi = (String)getSubscriberId.invoke(multiSimTelephonyManagerObjs, simcardnum);
					hasMathod = true;
				} catch (Exception e) {
					
				} catch (Error e) {
					
				}
			}
			
			//android.telephony.TelephonyManager.getDefault(int)
			if(imsi == null){
				try {
					Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
					Method getDefault = telephonyClass.getMethod("getDefault", int.class);
					getDefault.setAccessible(true);
					// This variant gets a per-slot manager from getDefault(int) and then calls the
					// plain no-argument getSubscriberId on it.
					Object multiSimTelephonyManagerObjs = getDefault.invoke(null, simcardnum);
						
					//code to get imsi
					Method getSubscriberId = telephonyClass.getMethod("getSubscriberId");
					getSubscriberId.setAccessible(true);
					imsi = (String)getSubscriberId.invoke(multiSimTelephonyManagerObjs);
					hasMathod = true;
				} catch (Exception e) {
					
				} catch (Error e) {
					
				}
			}
			
			
			if(imsi == null){
				int simcardid;
				// This provider numbers slots differently: slot 0 maps to 10 and any other slot to
				// 11.
				if(simcardnum == 0)
					simcardid = 10;
				else
					simcardid = 11;
				
				try {
					Class<?> c = Class.forName("com.htc.service.HtcTelephonyManager");
					Method getSubscriberIdExt = c.getMethod("getSubscriberIdExt", new Class[]{int.class});
					getSubscriberIdExt.setAccessible(true);
					imsi = (String)getSubscriberIdExt.invoke(c, new Object[]{simcardid});
					hasMathod = true;
				} catch (Exception e) {
					
				} catch (Error e) {
					
				}
			}
			
			//TelephonyManager.getSubscriberIdDs
			if(imsi == null){
				try {
					Class<?> telephonyClass = TelephonyManager.class;

					Method getDefault = telephonyClass.getMethod("getDefault", (Class[]) null);
					getDefault.setAccessible(true);
					TelephonyManager telephonyManager = (TelephonyManager) getDefault.invoke(telephonyClass, (Object[]) null);

					Method getSubscriberIdDs = telephonyClass.getMethod("getSubscriberIdDs", new Class[] { int.class });
					getSubscriberIdDs.setAccessible(true);

					String simId;
					if (simcardnum == 0)
						simId = "SIM1";
					else
						simId = "SIM2";
					
					// The slot argument is the value of the static int field SIM1 or SIM2, read
					// from TelephonyManager.
					Field field = telephonyClass.getField(simId);
					field.setAccessible(true);
					
					imsi = (String) getSubscriberIdDs.invoke(telephonyManager, field.getInt(null));
					
					hasMathod = true;
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			
			// A null result becomes "", but if no provider call completed, NoSuchMethodException
			// is still thrown, so callers can tell "no API" apart from "no IMSI".
			if(imsi == null)
				imsi = "";
			if(!hasMathod)
				throw new NoSuchMethodException();
			
			return imsi;
		}
		
		/**
		 * 获取双卡移动IMSI
		 * */
		public String[] getMobileIMSI(Context context ){
			
			// Both defaults are "" so that any exception from getImsi, including
			// NoSuchMethodException, leaves that slot empty rather than null.
			String simcardImsi1="";
			String simcardImsi2="";
			
			try{
				simcardImsi1 = getImsi(context, 0);   //卡1
				if (simcardImsi1 == null) {
					simcardImsi1 = "";
				}
			}catch(Exception e){}
			
			try{
				simcardImsi2 = getImsi(context, 1);   //卡2
				if(simcardImsi2==null){
					simcardImsi2="";
				}
			}catch(Exception e){}
			
			//只保留中国移动的IMSI
			String[] simCardImsi=new String[2];
			//若两个IMSI号码都无法获取，则从常规获取
			if(!StringUtil.isNotEmpty(simcardImsi1)&&!StringUtil.isNotEmpty(simcardImsi2)){
				String imsi = getIMSI();
				boolean isMobile=isMobileCard(imsi);
				if(isMobile){
					simCardImsi[0]=imsi;
				}
				return simCardImsi;
			}
			
			// Each slot is filtered on its own, e.g. with slot 0 rejected and slot 1 accepted the
			// result is {null, imsi2}.
			boolean isMobile1=isMobileCard(simcardImsi1);
			boolean isMobile2=isMobileCard(simcardImsi2);
			
			if(isMobile1){
				simCardImsi[0]=simcardImsi1;
			}
			if(isMobile2){
				simCardImsi[1]=simcardImsi2;
			}
			return simCardImsi;
		}
		/**
		 * 判断是否是移动号码
		 * IMSI第4、5位（MNC）为以下值时视为移动：
		 * 00：移动
		 * 02：移动
		 * 07：移动
		 * */
		public boolean isMobileCard(String imsi){
			// Takes the MNC from characters 3 and 4 of the IMSI and accepts 00, 02 or 07. Input
			// that StringUtil reports as empty or blank, or that is shorter than 5 characters,
			// gives false. This set differs from getSimType, which accepts no 07 and reads the
			// operator code instead.
			boolean isMobile=false;
			if(!StringUtil.isEmptyOrWhiteBlack(imsi)&&imsi.length()>=5){
				String mnc=imsi.substring(3, 5);
				if("00".equals(mnc)||"02".equals(mnc)||"07".equals(mnc)){
					isMobile=true;
				}
			}
			return isMobile;
		}
}
