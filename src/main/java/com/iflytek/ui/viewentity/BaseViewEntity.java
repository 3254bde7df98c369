/*
 * Base for page controllers hosted by an activity: getView builds the view once, runs onCreate,
 * then queues message 50 so onAsyncAction runs on a later turn of the handler's thread. Two
 * handlers hold the entity only weakly: UIHandler routes message 0 to postWeibo, 50 to
 * onAsyncAction and all others to handleOtherUIMessage, while TimerHandler turns delayed messages
 * keyed by a timer id into onTimeout calls. mIsActive is set by onCreate and onResume and cleared
 * by onPause and onDestroy; it gates most toasts, and both pause and destroy cancel all timers.
 * Helpers cover a timeout-driven wait dialog, relative time labels, a list's loading footer, ring
 * file paths and page analytics.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.player.PlayerService;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.TimeUtil;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

import java.lang.ref.WeakReference;

/**
 * 基本的view，所有页面引擎的基类,各页面逻辑操作都是通过BaseViewEntity来控制的
 */
public abstract class BaseViewEntity implements CustomProgressDialog.OnTimeoutListener,
		DialogInterface.OnCancelListener {

	protected static final int QUERY_MAX_ID = 1500;

	protected final Context mContext;
	protected final AnimationActivity mActivity;
	protected final Application mApplication;
	protected CustomProgressDialog mWaitDialog = null;
	/** LoadingLayout */
	private View mGetMoreView;
	protected View mView;
	/**
	 * Each pending message's what is a timer id, passed to onTimeout when its delay expires.
	 */
	private final TimerHandler mTimer = new TimerHandler(this);
	/**
	 * A Handler built with no Looper argument binds to the constructing thread's Looper, so
	 * entities must be created on a thread that has one, normally the main thread.
	 */
	protected final UIHandler mUIHandler = new UIHandler(this);
	protected boolean mIsActive;
	/**隐藏对话框消息ID**/
	public static final int MSGID_DISMISS_DLG = 1515;
	/**恋铃提示消息ID**/
	public static final int MSGID_LOVE_RING_TOAST = 1510;

	public BaseViewEntity(final Context context,
			final Application application, final AnimationActivity activity) {
		mContext = context;
		mApplication = application;
		mActivity = activity;
	}

	/**
	 * Stays -1 until setEntityId is called.
	 */
	private int mEntityId = -1;

	/**
	 * 设置entity的id
	 * 
	 * @param id
	 */
	public void setEntityId(final int id) {
		mEntityId = id;
	}

	/**
	 * 获取entity的id
	 * 
	 * @return id
	 */
	public int getEntityId() {
		return mEntityId;
	}

	/**
	 * created的view
	 * 
	 * @return view
	 */
	protected abstract View createView();

	/**
	 * 获取entity对应的view
	 * 
	 * @return view
	 */
	public final View getView() {
		// Only the first call creates the view, so onCreate and the async message happen once per
		// entity.
		if (mView == null) {
			mView = createView();
			onCreate();
			// Queued rather than called directly, so onAsyncAction runs after getView has returned
			// and the caller has had a chance to attach the view.
			mUIHandler.sendEmptyMessage(50);
		}

		return mView;
	}

	/**
	 * 获取标题
	 * 
	 * @return 标题
	 */
	public abstract CharSequence getTitle();

	/**
	 * 创建
	 */
	protected void onCreate() {
		mIsActive = true;
	}

	/**
	 * 异步创建
	 */
	protected void onAsyncAction() {
	}

	/**
	 * onActivityResult回调接口
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	/**
	 * uihandler
	 */
	public static class UIHandler extends Handler {
		/**
		 * The weak reference lets the entity be collected while messages are still queued; after
		 * that, incoming messages are ignored.
		 */
		private final WeakReference<BaseViewEntity> mEntityRef;

		public UIHandler(final BaseViewEntity entity) {
			mEntityRef = new WeakReference<BaseViewEntity>(entity);
		}

		public final void postEvent(final Runnable r) {
			final BaseViewEntity entity = mEntityRef.get();
			// The check happens only at posting time; a runnable already queued still runs even if
			// the entity is collected afterwards.
			if (entity != null) {
				post(r);
			}
		}

		@Override
		public final void handleMessage(final Message msg) {
			final BaseViewEntity entity = mEntityRef.get();
			if (entity != null) {
				switch (msg.what) {
				case 0:
					// Message 0 carries the post text as a String, as queued by postWeiBoAsync.
					final String content = (String) msg.obj;

					entity.postWeibo(content);
					break;
				case 50:
					entity.onAsyncAction();
					break;
				default:
					entity.handleOtherUIMessage(msg);
					break;
				}
			}
		}
	}

	/**
	 * 超时handler，超时后回调onTimeout
	 */
	public static class TimerHandler extends Handler {
		private WeakReference<BaseViewEntity> mEntityRef;

		public TimerHandler(final BaseViewEntity entity) {
			mEntityRef = new WeakReference<BaseViewEntity>(entity);
		}

		@Override
		public final void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final BaseViewEntity entity = mEntityRef.get();
			if (entity != null) {
				// The dialog argument is null here, which tells onTimeout that a timer, not the
				// wait dialog, expired; msg.what is the id given to startTimer.
				entity.onTimeout(null, msg.what);
			}
		}
	}

	protected void handleOtherUIMessage(final Message msg) {
	}

	public void onPause() {
		mIsActive = false;
		stopAllTimer();
	}

	public void onResume() {
		mIsActive = true;
	}

	public void onDestroy() {
		mIsActive = false;
		stopAllTimer();
		// Drops every pending UI message and runnable, including a message 50 not yet handled, so
		// no callback reaches a destroyed page.
		mUIHandler.removeCallbacksAndMessages(null);
		dismissWaitDialog();
	}

	/**
	 * @return true表示正在进行中
	 */
	public final boolean isActive() {
		return mIsActive;
	}

	/**
	 * 格式化时间
	 * 
	 * @param info
	 * @return 时间
	 */
	public static final String getFormatTime(final FriendsDymInfo info) {
		String postTime = null;
		if (info != null && !StringUtil.isEmptyOrWhiteBlack(info.mTime)) {
			String inputFormat = "yyyy-MM-dd HH:mm:ss";
			postTime = info.mTime;
			// Dropping the last three characters removes the seconds; this trimmed text is what
			// gets returned when the age exceeds 600 minutes or parsing fails.
			postTime = postTime.substring(0, postTime.length() - 3);
			try {
				// Parses the untrimmed value with the seconds format: 1 minute or less (a future
				// time too) gives 刚刚, 45 gives 45分钟前, 150 gives 2小时前 by integer division, and 601
				// keeps the trimmed time.
				long minute = TimeUtil.minuteNow(inputFormat, info.mTime);

				if (minute <= 1) {
					postTime = "刚刚";
				} else if (minute < 60) {
					postTime = String.format("%s分钟前", minute / 1 + "");
				} else if (minute <= 600) {
					postTime = String.format("%s小时前", minute / 60 + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return postTime;
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 * @return 时间
	 */
	public static final String getFormatTime(String time) {
		String postTime = null;
		if (!StringUtil.isEmptyOrWhiteBlack(time)) {
			String inputFormat = "yyyy-MM-dd HH:mm";
			// Here the last three characters are cut before parsing, so the remainder must match
			// the minute format; this substring is outside the try, so an exception from it
			// reaches the caller.
			postTime = time.substring(0, time.length() - 3);
			try {
				long minute = TimeUtil.minuteNow(inputFormat, postTime);

				if (minute <= 1) {
					postTime = "刚刚";
				} else if (minute < 60) {
					postTime = String.format("%s分钟前", minute / 1 + "");
				} else if (minute <= 600) {
					postTime = String.format("%s小时前", minute / 60 + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return postTime;
	}

	/**
	 * 返回menu标题
	 * 
	 * @return menu标题
	 */
	public String getMenuTip() {
		return null;
	}

	/**
	 * 返回标题位置
	 * 
	 * @return 标题位置
	 */
	public int getTitlePos() {
		return 0;
	}

	public final void showWaitDialog(int timeout, boolean cancelable, int id) {
		// While a dialog is showing, further calls are ignored and keep its timeout and id; a
		// dialog that exists but no longer shows is replaced.
		if (mWaitDialog == null || !mWaitDialog.isShowing()) {
			mWaitDialog = new CustomProgressDialog(mContext, timeout);
			mWaitDialog.setCancelable(cancelable);
			mWaitDialog.setDialogId(id);
			// Cancel and timeout both call back into this entity, as onCancel and onTimeout.
			mWaitDialog.setOnCancelListener(this);
			mWaitDialog.setOnTimeoutListener(this);
			mWaitDialog.show();
		}
	}

	/**
	 * 显示menu
	 * 
	 * @return true 显示menu
	 */
	public boolean showTipMenu() {
		return false;
	}

	/**
	 * 隐藏对话框
	 */
	public final void dismissWaitDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	/**
	 * 开启一个超时函数
	 * 
	 * @param id
	 *            handle id
	 * @param timeOut
	 *            超时时间，为0时使用默认的30秒
	 */
	public final void startTimer(int id, int timeOut) {
		// A timeout of 0 selects the 30-second default; other values are milliseconds.
		if (timeOut == 0) {
			timeOut = 30000;
		}
		// Removing first means restarting an id resets its deadline instead of leaving two
		// timeouts queued.
		mTimer.removeMessages(id);
		mTimer.sendEmptyMessageDelayed(id, timeOut);
		IFlytekLog.e("toast", "添加TIMER" + id);
	}

	/**
	 * 停止一个超时函数
	 * 
	 * @param id
	 */
	public final void stopTimer(int id) {
		mTimer.removeMessages(id);
		IFlytekLog.e("toast", "删除TIMER" + id);
	}

	/**
	 * 清理所有时间函数
	 */
	public final void stopAllTimer() {
		// Clearing all of mTimer's messages affects only timers, since nothing else is sent to
		// that handler.
		mTimer.removeCallbacksAndMessages(null);
	}

	/**
	 * 更新微博内容
	 */
	protected final void postWeiBoAsync(final String content) {
		final ClientSettings setting = ClientSettings.loadSettings(mContext);
		// Settings are reloaded on each call; when posting is off, nothing is queued and the
		// content is dropped.
		if (setting.isPostWeiBoOpen()) {
			final Message msg = mUIHandler.obtainMessage();
			msg.what = 0;
			msg.obj = content;
			mUIHandler.sendMessage(msg);
		}
	}

	/**
	 * 更新微博内容
	 */
	protected final void postWeiBo(ShareResult result, int shareType) {
		final ClientSettings setting = ClientSettings.loadSettings(mContext);
		if (setting.isPostWeiBoOpen()) {
			ConfigInfo info = App.getInstance().getConfig();
			if (info != null) {
				AccountInfo ai = info.getAccountInfo();
				if (ai != null) {
					// Nothing is built when the share result has no usable URL.
					final String content = formatWeiBoContent(result);
					if (content != null) {
						if (ai.isTencentExist()) {
							final String sendtenc = String.format(
									mContext.getString(R.string.share_wbcontent_addtencaccount),
									content);
						}
						if (ai.isSinaExist()) {
							final String sendsina = String.format(
									mContext.getString(R.string.share_wbcontent_addsinaaccount),
									content);
						}
					}
				}
			}
		}
	}

	/**
	 * 更新微博
	 */
	public final void postWeibo(String content) {
		// Reached through message 0 from postWeiBoAsync or called directly; the posting setting is
		// checked again either way.
		final ClientSettings setting = ClientSettings.loadSettings(mContext);
		if (setting.isPostWeiBoOpen()) {
			ConfigInfo info = App.getInstance().getConfig();
			if (info != null) {
				AccountInfo ai = info.getAccountInfo();
				if (ai != null) {

					if (content != null) {
						if (ai.isTencentExist()) {
							final String sendtenc = String.format(
									mContext.getString(R.string.share_wbcontent_addtencaccount),
									content);
						}
						if (ai.isSinaExist()) {
							final String sendsina = String.format(
									mContext.getString(R.string.share_wbcontent_addsinaaccount),
									content);
						}
					}
				}
			}
		}
	}

	/**
	 * 格式化微博内容
	 * 
	 * @param result
	 * @return 格式化微博内容
	 */
	public final String formatWeiBoContent(final ShareResult result) {
		if (result != null) {
			// A null, empty or whitespace-only URL yields null; a usable URL is returned
			// untrimmed.
			if (result.mShareUrl != null && result.mShareUrl.trim().length() > 0) {
				return result.mShareUrl;
			}
		}
		return null;
	}

	/**
	 * 是否启动,默认启动
	 * @return 是否启动
	 */
	public boolean onFlingOpen() {
		return true;
	}

	/**
	 * 获取返回
	 * @return 返回Intent
	 */
	public Intent getResultIntent() {
		return null;
	}

	protected final void toast(String text) {
			// Toasts are dropped while the page is paused or destroyed; the customToast methods
			// below have no such check.
			if (mIsActive) {
				mActivity.toast(text);
			}
	}

	protected final void toast(String text, int time) {
			if (mIsActive) {
				mActivity.toast(text, time);
			}
	}

	protected final void toast(int textId) {
			if (mIsActive) {
				mActivity.toast(textId);
			}
	}

	protected final void toast(int textId, int time) {
		if (mIsActive) { 
			mActivity.toast(textId, time);
		}
	}

	/**
	 * The toast depends on mIsActive, but where is logged every time.
	 */
	protected final void toast(int textId, String where) {
		if (mIsActive) { 
			mActivity.toast(textId);
		}
		IFlytekLog.e("toast", where);
	}

	protected final void toastNoMore() {
		// Passes an empty location, so the log line carries no text.
		toast(R.string.toast_no_more, "");
	}

	protected final void customToast(final String text) {
		mActivity.customToast(text);
	}

	protected final void customToast(final int textId) {
		mActivity.customToast(textId);
	}

	/**
	 * .KEYCODE_BACK时调用的事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return true表示退出activity
	 */
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return false;
	}

	public static final String getRingPath(String name, String listenUrl) {
		if (name != null && listenUrl != null) {
			// The regex [*] matches a literal asterisk, so a name a*b becomes axb and the path is
			// the ring base directory plus axb_, the app name, an underscore and the file name
			// taken from listenUrl; either argument null gives null.
			name = name.replaceAll("[*]", "x");
			final String tmpFileName = name + "_" + MyApplication.appname
					+ "_" + UrlHelper.getFileNameFromUrl(listenUrl);
			final String path = FolderMgr.getInstance().getRingringBaseDir()
					+ tmpFileName;
			return path;
		}
		return null;
	}

	/**
	 * 创建加载更多提示
	 * <p>
	 * 当前界面为一个list时，可在oncreate回调中调用此函数。需要自定义文字时，可以在界面创建后调用
	 * @see #removeLoadingLayout()
	 * @see #addLoadingLayout()
	 * @see AutoLoadListener
	 * @param listView 待加载的列表
	 * @param loadCallback 回调函数
	 */
	protected final void initLoadingLayout(final ListView listView,
			final AutoLoadListener.AutoLoadCallback loadCallback) {
		// Inflated with no parent; the footer starts hidden until addLoadingLayout, and
		// setOnScrollListener replaces any scroll listener the list already had.
		mGetMoreView = LayoutInflater.from(mContext).inflate(
				R.layout.getmore_progressbar, null);
		mGetMoreView.setVisibility(View.GONE);
		listView.addFooterView(mGetMoreView);
		listView.setOnScrollListener(new AutoLoadListener(loadCallback));
	}
	
	/**
	 * 添加loading进度条
	 * <p>
	 * 目前在加载出错时使用时 调用addLoadingLayout， 作为用户点击出发停止时 调用removeLoadingLayout隐藏该进度条
	 * @see #removeLoadingLayout()
	 */
	protected final void addLoadingLayout() {
		// Does nothing if initLoadingLayout was never called.
		if (mGetMoreView != null) {
			mGetMoreView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 移除loading进度条
	 * <p>
	 * 目前在加载结束或者加载出错时使用时 调用removeLoadingLayout， 进度条 调用removeLoadingLayout隐藏该进度条
	 * @see #addLoadingLayout()
	 */
	protected final void removeLoadingLayout() {
		if (mGetMoreView != null) {
			mGetMoreView.setVisibility(View.GONE);
		}
	}

	/**
	 * 强制停止播放
	 */
	protected final void stopPlayerForce() {
		final PlayerService player = PlayerHelper.getPlayer(mActivity);
		// Nothing happens when no player is available.
		if (player != null) {
			player.stop();
		}
	}

	public String getClassName() {
		// The runtime subclass name, so each page reports to analytics under its own name.
		return this.getClass().getName();
	}

	/**
	 * 请在onresume中调用此方法
	 */
	public void flowerCollectorPageStart() {
		// Session resume comes before page start here, and flowerCollectorPageEnd undoes them in
		// reverse order.
		FlowerCollector.onResume(mActivity);
		FlowerCollector.onPageStart(getClassName());
	}

	/**
	 * 请在onpause中调用此方法
	 */
	public void flowerCollectorPageEnd() {
		FlowerCollector.onPageEnd(getClassName());
		FlowerCollector.onPause(mActivity);
	}
}
