/*
 * A full-screen-width popup that first offers four ring-setting choices (color ring, phone, alarm,
 * SMS) and then switches between a selection panel, a download-progress panel and a
 * download-complete panel. Button clicks go to SetMyWorkListener. The pause button and every
 * dismissal of the window go to OnDownProgressControlListener, so closing the popup for any reason
 * reports a cancel. A caller builds it with an Activity context, may attach the item and the
 * download listener, shows it, drives the download with onProgressChanged and setControlBtnStatus,
 * and ends with showDownloadCompleteLayout. The mIsRingtone flag, left by the last choice, decides
 * whether completion shows the complete panel or closes the window.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.http.WebMusicItem;
import com.iflytek.ui.helper.ProgressFormatHelper;
import com.iflytek.ui.helper.ShowTipHelper;
import com.iflytek.voiceshow.R;

/**
 * The class is its own click, touch and dismiss listener; each handler compares the incoming view
 * against the stored fields to pick its branch.
 */
public class SetMyWorkPopupWindow implements OnClickListener, OnDismissListener,
		OnTouchListener {

	/**
	 * onDownLoadPause is sent for every click on the control button, and the icon is only switched
	 * when the caller calls setControlBtnStatus; onDownLoadCancel is sent from onDismiss.
	 */
	public interface OnDownProgressControlListener {
		void onDownLoadPause();

		void onDownLoadCancel();
	}

	/**
	 * onSetDefaultRing and onSetContactRing receive whatever item setMusicItem last stored, which
	 * is null if it was never called.
	 */
	public interface SetMyWorkListener {
		void onSetColorRing();

		void onSetDefaultRing(WebMusicItem item);

		void onSetContactRing(WebMusicItem item);

		void onSetPhoneRing();

		void onSetAlarmRing();

		void onSetSmsRing();
	}

	/**
	 * Set by setView and read only when createWindow passes it to ShowTipHelper.
	 */
	private View mAnchorView;

	private Context mContext;
	private PopupWindow mPopupWindow;

	private LinearLayout mColorRingBtn;
	private ImageView mColorRingIV;

	private LinearLayout mPhoneRingBtn;
	private ImageView mPhoneRingIV;

	private LinearLayout mAlarmRingBtn;
	private ImageView mAlarmRingIV;

	private LinearLayout mSmsRingBtn;
	private ImageView mSmsRingIV;

	private LinearLayout mSelectLayout;
	private LinearLayout mDownloadLayout; // 下载铃声进度

	private RelativeLayout mDownloadProgressLayout;
	private LinearLayout mDownloadCompleteLayout;
	private ProgressBar mProgressBar;
	private TextView mProgressTv;
	private ImageView mControlDownloadBtn;

	private View mSetDefaultRingBtn;
	private View mSetContactRingBtn;

	private SetMyWorkListener mListener;

	private OnDownProgressControlListener mDownLoadListener;// 暂停、开始、取消下载操作的接口

	private ImageView mSelectTypeIcon;
	private TextView mSelectTypeTitle;

	/**
	 * Starts false, so a download that completes before any choice is made closes the popup
	 * instead of showing the complete panel.
	 */
	private boolean mIsRingtone = false;

	private WebMusicItem mMusicItem;

	/**
	 * The context must be an Activity, because createWindow casts it to get the display width; the
	 * window is built right away.
	 */
	public SetMyWorkPopupWindow(Context context, SetMyWorkListener lt) {
		mContext = context;
		mListener = lt;
		createWindow(R.layout.setmywork_popupwindow_layout);
	}

	/**
	 * The layout must contain every id that createWindow looks up, because a missing view leaves a
	 * null field that throws when its listener is set.
	 */
	public SetMyWorkPopupWindow(Context context, SetMyWorkListener lt,
			int layoutId) {
		mContext = context;
		mListener = lt;
		createWindow(layoutId);
	}

	public void setDownLoadListener(OnDownProgressControlListener lt) {
		mDownLoadListener = lt;
	}

	/**
	 * Inflates the layout, keeps references to each panel and button, and gives each choice's row
	 * container and its icon the same click and touch handlers, so a hit on either one does the
	 * same thing.
	 */
	private void createWindow(int layoutId) {
		View v = LayoutInflater.from(mContext).inflate(layoutId, null);
		mColorRingBtn = (LinearLayout) v
				.findViewById(R.id.setmywork_setcolorring);
		mColorRingIV = (ImageView) v.findViewById(R.id.setmywork_setcolorring_iv);
		mPhoneRingBtn = (LinearLayout) v
				.findViewById(R.id.setmywork_setphonering);
		mPhoneRingIV = (ImageView) v.findViewById(R.id.setmywork_setphonering_iv);
		mAlarmRingBtn = (LinearLayout) v
				.findViewById(R.id.setmywork_setalarmring);
		mAlarmRingIV = (ImageView) v.findViewById(R.id.setmywork_setalarmring_iv);
		mSmsRingBtn = (LinearLayout) v.findViewById(R.id.setmywork_setsmsring);
		mSmsRingIV = (ImageView) v.findViewById(R.id.setmywork_setsmsring_iv);
		mSelectLayout = (LinearLayout) v
				.findViewById(R.id.setmywork_select_layout);

		mDownloadLayout = (LinearLayout) v
				.findViewById(R.id.setmywork_download_layout);
		mProgressBar = (ProgressBar) v
				.findViewById(R.id.setmywork_download_progressdlg_pb);
		mControlDownloadBtn = (ImageView) v
				.findViewById(R.id.setmywork_download_control);
		mDownloadProgressLayout = (RelativeLayout) v
				.findViewById(R.id.setmywork_downloadprogress_layout);
		mDownloadCompleteLayout = (LinearLayout) v
				.findViewById(R.id.setmywork_downloadcomplete_layout);
		mSetDefaultRingBtn = v.findViewById(R.id.setmywork_set_defaultring);
		mSetContactRingBtn = v.findViewById(R.id.setmywork_set_contactring);

		mSelectTypeIcon = (ImageView) v.findViewById(R.id.setmywork_type_icon);
		mSelectTypeTitle = (TextView) v.findViewById(R.id.setmywork_type_title);
		mProgressTv = (TextView) v
				.findViewById(R.id.setmywork_download_progress_text);

		mColorRingBtn.setOnClickListener(this);
		mColorRingIV.setOnClickListener(this);
		mPhoneRingBtn.setOnClickListener(this);
		mPhoneRingIV.setOnClickListener(this);
		mAlarmRingBtn.setOnClickListener(this);
		mAlarmRingIV.setOnClickListener(this);
		mSmsRingBtn.setOnClickListener(this);
		mSmsRingIV.setOnClickListener(this);

		mColorRingBtn.setOnTouchListener(this);
		mColorRingIV.setOnTouchListener(this);
		mPhoneRingBtn.setOnTouchListener(this);
		mPhoneRingIV.setOnTouchListener(this);
		mAlarmRingBtn.setOnTouchListener(this);
		mAlarmRingIV.setOnTouchListener(this);
		mSmsRingBtn.setOnTouchListener(this);
		mSmsRingIV.setOnTouchListener(this);

		mControlDownloadBtn.setOnClickListener(this);
		mSetDefaultRingBtn.setOnClickListener(this);
		mSetContactRingBtn.setOnClickListener(this);

		// The popup is as wide as the display (for example 1080 px on a 1080 px wide screen), and
		// its height wraps the content.
		int width = ((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getWidth();
		mPopupWindow = new PopupWindow(v, width, WindowManager.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable to handle outside touches and the back key on
		// older Android releases, so a transparent one is set.
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.transparent_background));
		// Focusable together with outside-touchable lets a tap outside the window, or the back
		// key, dismiss it, and that dismissal reaches onDismiss.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);

		// 显示出第一次使用彩铃跳转说明TIP
		ShowTipHelper.showColorringTip(mContext, mColorRingBtn, mAnchorView,
				false);
	}

	public void setView(View view) {
		mAnchorView = view;
	}

	public void setMusicItem(WebMusicItem item) {
		mMusicItem = item;
	}

	@Override
	public void onClick(View v) {
		// Color ring is the only choice that closes the window at once, and the dismissal also
		// fires onDismiss and so onDownLoadCancel; the other three keep it open and relabel the
		// header.
		if (v == mColorRingBtn || v == mColorRingIV) {
			if (mListener != null) {
				mListener.onSetColorRing();
			}
			if (mPopupWindow != null) {
				mPopupWindow.setFocusable(false);
				mPopupWindow.dismiss();
			}

		} else if (v == mPhoneRingBtn || v == mPhoneRingIV) {
			// The phone ring path sets this flag and the alarm and SMS paths clear it. It decides
			// whether a finished download shows the complete layout or just closes the popup.
			mIsRingtone = true;
			if (mListener != null) {
				mListener.onSetPhoneRing();
			}
			// Only the header icon and title change here; the caller has to switch panels itself,
			// for example with showDownLoadLayout.
			setSelectTypeView(R.drawable.btn_setmywork_phonering,
					R.string.set_phonering);
		} else if (v == mAlarmRingBtn || v == mAlarmRingIV) {
			mIsRingtone = false;
			if (mListener != null) {
				mListener.onSetAlarmRing();
			}
			setSelectTypeView(R.drawable.btn_setmywork_alarmring,
					R.string.set_alarmring);
		} else if (v == mSmsRingBtn || v == mSmsRingIV) {
			mIsRingtone = false;
			if (mListener != null) {
				mListener.onSetSmsRing();
			}
			setSelectTypeView(R.drawable.btn_setmywork_smsring,
					R.string.set_smsring);
		} else if (v == mControlDownloadBtn) {
			if (mDownLoadListener != null) {
				mDownLoadListener.onDownLoadPause();
			}
		} else if (v == mSetDefaultRingBtn) {
			if (mListener != null) {
				mListener.onSetDefaultRing(mMusicItem);
			}
		} else if (v == mSetContactRingBtn) {
			if (mListener != null) {
				mListener.onSetContactRing(mMusicItem);
			}
		}
	}

	/**
	 * Drops the window below anchor v, moved by xOff and yOff, and always resets it to the
	 * selection panel.
	 */
	public void show(View v, int xOff, int yOff) {
		if (mPopupWindow == null) {
			createWindow(R.layout.setmywork_popupwindow_layout);
		}
		mPopupWindow.showAsDropDown(v, xOff, yOff);
		showSelectLayout();
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * The anchor view only supplies the window token; with TOP|LEFT gravity the offsets are
	 * measured from the top-left of the screen window, so (0, 200) puts the popup's top edge 200
	 * px down.
	 */
	public void showUpside(View v, int xOff, int yOff) {
		if (mPopupWindow == null) {
			createWindow(R.layout.setmywork_popupwindow_layout);
		}
		mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, xOff, yOff);
		showSelectLayout();
	}

	/**
	 * type 0 opens on the selection panel and any other value opens on the progress panel, so
	 * passing 1 reopens a download that is still running.
	 */
	public void showUpside(View v, int xOff, int yOff, int type) {
		if (mPopupWindow == null) {
			createWindow(R.layout.setmywork_popupwindow_layout);
		}
		mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, xOff, yOff);
		if (type == 0) {
			showSelectLayout();
		} else {
			showDownLoadLayout();
		}
	}

	public void setSelectTypeView(int iconResId, int titleResId) {
		mSelectTypeIcon.setImageResource(iconResId);
		mSelectTypeTitle.setText(titleResId);
	}

	/**
	 * Shows the download container with its progress part and hides both the selection panel and
	 * the complete part.
	 */
	public void showDownLoadLayout() {
		mDownloadLayout.setVisibility(View.VISIBLE);
		mDownloadProgressLayout.setVisibility(View.VISIBLE);
		mSelectLayout.setVisibility(View.GONE);
		mDownloadCompleteLayout.setVisibility(View.GONE);
	}

	public void showDownLoadLayout(String content) {
		mDownloadLayout.setVisibility(View.VISIBLE);
		mDownloadProgressLayout.setVisibility(View.VISIBLE);
		mSelectLayout.setVisibility(View.GONE);
		mDownloadCompleteLayout.setVisibility(View.GONE);
	}

	/**
	 * Only the outer download container is hidden; its inner progress and complete parts keep
	 * their visibility until showDownLoadLayout or showDownloadCompleteLayout sets them again.
	 */
	public void showSelectLayout() {
		mDownloadLayout.setVisibility(View.GONE);
		mSelectLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * After a phone ring choice, the complete panel with the default and contact buttons replaces
	 * the progress part; after an alarm or SMS choice the window is dismissed, which also sends
	 * onDownLoadCancel.
	 */
	public void showDownloadCompleteLayout() {
		if (mIsRingtone) {
			mDownloadLayout.setVisibility(View.VISIBLE);
			mSelectLayout.setVisibility(View.GONE);
			mDownloadCompleteLayout.setVisibility(View.VISIBLE);
			mDownloadProgressLayout.setVisibility(View.GONE);
		} else {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * The maximum is reset on every call so the total can change between calls; progress 512 of
	 * 2048 fills a quarter of the bar, and ProgressFormatHelper builds the text.
	 */
	public void onProgressChanged(int progress, int totalSize) {
		mProgressBar.setMax(totalSize);
		mProgressBar.setProgress(progress);

		CharSequence progressInfo = ProgressFormatHelper.formatProgress(progress,
				totalSize);
		// Checked because a layout given to the second constructor may not contain the progress
		// text view, in which case findViewById returned null.
		if (mProgressTv != null) {
			mProgressTv.setText(progressInfo);
		}
	}

	public void setProgressBarMax(int max) {
		mProgressBar.setMax(max);
	}

	/**
	 * true shows the download_pause icon and false shows download_start; the button's click is the
	 * same in both states.
	 */
	public void setControlBtnStatus(boolean isPause) {
		if (isPause) {
			mControlDownloadBtn.setImageResource(R.drawable.download_pause);
		} else {
			mControlDownloadBtn.setImageResource(R.drawable.download_start);
		}
	}

	/**
	 * Runs on every dismissal: dismiss(), the color ring click, an alarm or SMS completion, or a
	 * tap outside.
	 */
	@Override
	public void onDismiss() {
		if (mDownLoadListener != null) {
			mDownLoadListener.onDownLoadCancel();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setSelect(v);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setNormal(v);
			break;

		default:
			break;
		}
		return false;
	}

	private void setSelect(View v) {
	}

	/**
	 * On release or cancel, puts back the icon of the choice that was touched; color ring uses its
	 * enabled drawable.
	 */
	private void setNormal(View v) {
		if (v == mColorRingBtn || v == mColorRingIV) {
			mColorRingIV
					.setImageResource(R.drawable.btn_setmywork_colorring_enabled);
		} else if (v == mPhoneRingBtn || v == mPhoneRingIV) {
			mPhoneRingIV.setImageResource(R.drawable.btn_setmywork_phonering);
		} else if (v == mAlarmRingBtn || v == mAlarmRingIV) {
			mAlarmRingIV.setImageResource(R.drawable.btn_setmywork_alarmring);
		} else if (v == mSmsRingBtn || v == mSmsRingIV) {
			mSmsRingIV.setImageResource(R.drawable.btn_setmywork_smsring);
		}
	}
}
