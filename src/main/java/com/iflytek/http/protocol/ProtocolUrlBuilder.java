package com.iflytek.http.protocol;

import android.content.Context;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;

/**
* <pre>
* 类描述：   协议请求的URL构造器，用于构造各个请求URL
* 
* </pre>
*/
public class ProtocolUrlBuilder {

	/**
	 * 请求网址的基础数据提供器，需要实现该接口，定义请求URL中host部分
	 */
	private ProtocolDataProvider mDataProvider;

	public ProtocolUrlBuilder(ProtocolDataProvider dataProvider) {
		mDataProvider = dataProvider;
		// A null provider is rejected with IllegalArgumentException.
		if (null == mDataProvider) {
			throw new IllegalArgumentException("参数错误");
		}
	}

	/**
	 * 设置网址的基础数据提供器
	 * @param dataProvider
	 */
	public void setProtocolDataProvider(ProtocolDataProvider dataProvider) {
		// Null is rejected here too, as in the constructor.
		mDataProvider = dataProvider;
		if (null == mDataProvider) {
			throw new IllegalArgumentException("参数错误");
		}
	}

	/**
	 * 获取构造器绑定的网址基础数据提供器
	 * @return 网址基础数据提供器
	 */
	public ProtocolDataProvider getProtocolDataProvider() {
		return mDataProvider;
	}

	private String getUrlBase() {
		// The base is joined directly to the interface name with no separator, so getBaseUrl()
		// must already end with the path separator. Otherwise "login" would merge into the last
		// path segment.
		String urlBase = mDataProvider.getBaseUrl();
		return urlBase;
	}

	/**
	 * Every named getter in this class uses the ".aspx" form. The v5 form is reached only through
	 * getRequestUrlByInterfaceName2.
	 */
	public String getLoadConfigUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("config", time, zipup, zipdown);
	}

	/**
	* 
	* 功能：取得关于内容的地址
	* @return  String
	 */
	public String getAboutContentUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("queryaboutcontent", time, zipup, zipdown);
	}

	/**
	 * 
	* 功能：取得帮助信息
	* @return  String
	 */
	public String getQueryHelpUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("queryhelp", time, zipup, zipdown);
	}

	/**
	 * 
	* 功能：取得广告的地址
	* @return  String
	 */
	public String getAdvertisingUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("queryad", time, zipup, zipdown);
	}

	/**
	 * 
	* 功能：开通炫铃地址
	* @return  String
	 */
	public String getOpenColorRingUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("OpenRingOrDiyRing", time, zipup, zipdown);

	}

	/**
	 * 
	* 功能：用户认证地址
	* @return  String
	 */
	public String getUserAuth(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("login", time, zipup, zipdown);

	}

	/**
	 * 获取意见反馈URL
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getUserAdviceUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("useradvice", time, zipup, zipdown);
	}

	/**
	 * 获取更新URL
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getUpdateUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("update", time, zipup, zipdown);

	}

	/**
	 * 获取默认铃声信息的URL
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getQueryDefRingUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("querydefaultring", time, zipup, zipdown);

	}

	/**
	 * 获取主播列表的URL
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getQueryAnchorListUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("queryanchorlist", time, zipup, zipdown);

	}

	/**
	 * 获取背景音乐（合成使用）的URL
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getQueryBGMusicListUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("querybgaudiolist", time, zipup, zipdown);

	}

	/**
	 * 通用版请求文本使用的接口
	 * 
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getQueryTextCategoryListUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("querytextcategorylist", time, zipup, zipdown);

	}

	public String getQueryTextContentListUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("querytextcontentlist", time, zipup, zipdown);

	}

	/**
	 * 在线查询可设置的默认短信短语
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getQueryDefTextListUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("querydefaultexample", time, zipup, zipdown);
	}

	/**
	 * 获取自定义铃音TTS的URL
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getDiyRingTTSUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("diyringbytts", time, zipup, zipdown);
	}

	//保存彩铃

	public String getSaveUserRingDiyUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("saveuserdiyring", time, zipup, zipdown);
	}

	public String getSetUserDefaultRingUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("setuserdiyring", time, zipup, zipdown);
	}

	public String getSystemRequestUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("gettime", time, zipup, zipdown);
	}

	/**
	 *  功能：获取设置视频彩铃分类列表请求URL
	 *  输入：无
	 *  输出：
	 */
	public String getQueryVSCategoryUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("querycategory", time, zipup, zipdown);

	}

	/**
	 *  功能：根据桩ID设置主叫视频视频彩铃的URL
	 *  输入：无
	 *  输出：
	 */
	public String getSetColorRingByIdUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("setcolorringbyid", time, zipup, zipdown);
	}

	/**
	 * 
	 *  功能：根据全文ID，设置主叫视频彩铃响铃依次播放
	 *  输入：无
	 *  输出：
	 */
	public String getSetColorRingByTextUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("setcolorringbytext", time, zipup, zipdown);
	}

	/**
	 * 
	 *  功能：根据桩Id 设置普通视频彩铃
	 *  输入：无
	 *  输出：
	 */
	public String getSetRingringByIdUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("setringringbyid", time, zipup, zipdown);
	}

	/**
	 * 
	 *  功能：根据全文ID 设置普通视频彩铃
	 *  输入：无
	 *  输出：
	 */
	public String getSetRingringByTextUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("setringringbytext", time, zipup, zipdown);
	}

	/**
	 * 
	 *  功能：获取播报语言列表的URL
	 *  输入：
	 *  输出：
	 */
	public String getVoiceSkinUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("querysoundskinlist", time, zipup, zipdown);
	}

	public String getUploadUserIconUrl(String time, Context ctx) {
		String url = null;
		ConfigInfo config = App.getInstance().getConfig();
		// Returns null when there is no config or ctx is null. ctx is otherwise unused. Null sid,
		// uid or caller values are concatenated as the text "null", and no value is URL-encoded.
		if (null != config && null != ctx) {
			String appid = MyApplication.appid;
			String sid = config.getSid();
			String uid = config.getUid();
			String caller = config.getCaller();
			url = getUrlBase() + "uploadusericon.aspx?appid=" + appid + "&sid=" + sid + "&uid=" + uid + "&caller="
					+ caller + "&t=" + time;
		}

		return url;
	}

	public String getUploadUserIconUrlV2(String time, String type, Context ctx) {
		String url = null;
		ConfigInfo config = App.getInstance().getConfig();
		// Same null rules as getUploadUserIconUrl. This variant sends userid and type instead of
		// caller.
		if (null != config && null != ctx) {
			String appid = MyApplication.appid;
			String sid = config.getSid();
			String uid = config.getUid();
			String userId = config.getUserId();
			url = getUrlBase() + "uploadusericon.aspx?appid=" + appid + "&sid=" + sid + "&uid=" + uid + "&userid="
					+ userId + "&type=" + type + "&t=" + time;
		}

		return url;
	}

	/**
	 * 获取修改用户信息的URL
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getModifyUserInfoUrl(String time, boolean zipup, boolean zipdown) {
		return getRequestUrlByInterfaceName("modifyuserinfo", time, zipup, zipdown);
	}

	/**
	 * 获取查询用户信息的URL
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getQueryUserInfoUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("queryuserinfo", time, zipup, zipdown);

	}

	/**
	 * 获取查询PUSH信息的URL
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getQueryPushInfo(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("querypushinfo", time, zipup, zipdown);

	}

	public String getQuerySingTTSTemplateListUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("querysingttstemplatelist", time, zipup, zipdown);

	}

	/**
	 * 获取异常日志上传的URL
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getUploadExceptionlogUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("uploadexceptionlog", time, zipup, zipdown);

	}

	/**
	 * 获取资源列表页的URL
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getQueryRingResListUrl(String time, boolean zipup, boolean zipdown) {

		return getRequestUrlByInterfaceName("queryrespage", time, zipup, zipdown);

	}

	/**
	 * 根据接口名构建请求地址
	 *
	 *  功能：请求使用的URL构建方法。
	 *  输入：接口名称、时间戳和gzip压缩包的标识。
	 *  输出：构建好的url。
	 * @param interfaceName：接口名称
	 * @param time：数据时间戳
	 * @param zipup:上行gzip压缩包标识  true：gzip压缩   false：直串
	 * @param zipdown:下行gzip压缩包标识  true：gzip压缩   false：直串
	 * @return url返回
	 */
	public String getRequestUrlByInterfaceName(String interfaceName, String time, boolean zipup, boolean zipdown) {
		StringBuilder sBuild = new StringBuilder();

		// Example: interfaceName "login", time "1234", zipup true, zipdown false gives
		// "<base>login.aspx?t=1234&zipup=1". time is appended unencoded and must already be
		// URL-safe.
		sBuild.append(getUrlBase()).append(interfaceName).append(".aspx?");

		// 以下组织动态的数据
		sBuild.append("t=").append(time);
		// A flag that is false adds nothing; there is no "=0" form.
		if (zipup)
			sBuild.append("&zipup=1");
		if (zipdown)
			sBuild.append("&zipdown=1");

		return sBuild.toString();

	}

	/**
	 * 根据接口名组装v5请求地址
	 * 
	 * @param interfaceName
	 * @param time
	 * @param zipup
	 * @param zipdown
	 * @return
	 */
	public String getRequestUrlByInterfaceName2(String interfaceName, String time, boolean zipup, boolean zipdown) {
		StringBuilder sBuild = new StringBuilder();

		// Example: "login", "1234", true, true gives "<base>v5/login?t=1234&zipup=1&zipdown=1".
		// There is no ".aspx" suffix, and the query parameters match the other form.
		sBuild.append(getUrlBase()).append("v5/").append(interfaceName).append("?"); // 不带.aspx

		// 以下组织动态的数据
		sBuild.append("t=").append(time);
		if (zipup)
			sBuild.append("&zipup=1");
		if (zipdown)
			sBuild.append("&zipdown=1");

		return sBuild.toString();
	}

	/**
	 * 为URL提供根路径的数据提供器。
	 * 通过setProtocolDataProvider()方法将提供器绑定到ProtocolUrlBuilder，直接影响生成网址时的基础URL
	 */
	public interface ProtocolDataProvider {

		/**
		 * 获取URL基础部分
		 */
		public String getBaseUrl();
	}

}
