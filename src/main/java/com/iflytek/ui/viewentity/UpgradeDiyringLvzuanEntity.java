/*
 * Shows the page where a user either opens the DIY ringtone service, with or without a colour
 * ring, or sees an account card once the service is open. createView inflates the layout and calls
 * initUserStatus. initUserStatus reads the shared ConfigInfo, picks one of three DLG_STATUS
 * values, fills either the open panel or the user-info panel, and refreshes the activity title
 * that getTitle derives from that status. A click on the button runs startOpen, which checks
 * config flags and either shows a dialog or asks DiyRingtoneBussness to open the service, with
 * this object as listener. A successful open updates config and cache, rebuilds the page and shows
 * a success dialog, while the avatar arrives through the shared ImageCache and is matched by
 * request id.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.NoticeMeDialog;
import com.iflytek.control.dialog.OpenDiyRingSuccessTipDialog;
import com.iflytek.control.dialog.OpenDiyRingTipDialog;
import com.iflytek.control.dialog.OpenvipListAdapter;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.App;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.BizScene;
import com.iflytek.ui.bussness.BussnessFactory;
import com.iflytek.ui.bussness.DiyRingtoneBussness;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.util.ArrayList;

/**
 * 开通和升级彩铃页面
 * 
 */
public class UpgradeDiyringLvzuanEntity extends BaseViewEntity implements
		View.OnClickListener, DiyRingtoneBussness.OnDiyRingtoneBussnessListener,
		ImageCache.OnImageLoadListener {
	// 已经开通酷音的标识
	public static final int DLG_STATUS_ISDIYUSER = 1;
	// 已经是彩铃用户的标识
	public static final int DLG_STATUS_ISRINGUSER = 2;
	// 两者都没有开通的标识
	public static final int DLG_STATUS_NEEDBOTHOPEN = 3;
	// 图片缓存
	private ImageCache mImageCache;

	// 彩铃名称
	private String mRingName;
	// 业务名称
	private String mBusinessName;

	// 开通布局
	private View mOpenLayout;
	// 用户信息布局
	private View mUserInfoLayout;
	// 我的头像
	private ImageView mUserIcon;
	/**
	 * Id of the most recent avatar request; it stays null until loadUserImage runs, and
	 * onImageLoaded drops results whose id differs from it.
	 */
	private Integer mMyIconID = null;
	// 专享特权说明
	private TextView mDescTv1;
	// 升级为彩铃说明
	private TextView mDescTv2;
	// 点击的按钮
	private View mClickBtn;
	// 点击按钮的提示
	private TextView mClickTitle;
	// 开通酷音费用
	private TextView mVipFeeTv;
	// 开通（升级）彩铃费用
	private TextView mColorringFeeTv;
	// 描述
	private ListView mDesListView;

	// 官方QQ群
	private TextView mServerQQ;
	// 客服电话
	private TextView mServerCaller;
	// 描述
	private TextView mVipDesc;

	/**
	 * Holds one of the three DLG_STATUS constants; only initUserStatus sets it, and getTitle and
	 * startOpen read it to choose the title and the open path.
	 */
	private int mDialogStatus;


	public UpgradeDiyringLvzuanEntity(Context context, Application application,
			AnimationActivity iFlyTekActivity) {
		super(context, application, iFlyTekActivity);
		// Both names are read from the global config once, at construction; mRingName is later
		// formatted into the fee, button and tip texts of the case where neither service is open.
		mRingName = App.getInstance().getConfig().getColoringStr(mContext);
		mBusinessName = App.getInstance().getConfig().getBusinessName(mContext);
	}

	@Override
	public void onTimeout(CustomProgressDialog dialog, int type) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	protected View createView() {
		View returnView = LayoutInflater.from(mContext).inflate(
				R.layout.open_diyring_layout_at_mine,null);
		mOpenLayout = returnView.findViewById(R.id.click_open_layout);
		mDescTv1 = (TextView) returnView.findViewById(R.id.desc1);
		mDescTv2 = (TextView) returnView.findViewById(R.id.desc2);
		mClickBtn = returnView.findViewById(R.id.click_btn);
		mClickTitle = (TextView) returnView.findViewById(R.id.click_title);
		mVipFeeTv = (TextView) returnView.findViewById(R.id.kuyin_vip_fee);
		mColorringFeeTv = (TextView) returnView
				.findViewById(R.id.colorring_fee);
		mDesListView = (ListView) returnView.findViewById(R.id.desc_list);

		mUserInfoLayout = returnView.findViewById(R.id.userinfo_layout);
		mServerQQ = (TextView) returnView.findViewById(R.id.kuyin_server_qq);
		mServerCaller = (TextView) returnView
				.findViewById(R.id.kuyin_server_caller);
		mUserIcon = (ImageView) returnView.findViewById(R.id.user_icon);
		mVipDesc = (TextView) returnView.findViewById(R.id.kuyin_vip_desc);

		mClickBtn.setOnClickListener(this);
		mDesListView.setAdapter(new OpenvipListAdapter(mContext));

		// The views must be looked up before this call, because initUserStatus writes to them and
		// toggles which of the two panels is visible.
		initUserStatus();
		return returnView;
	}

	/**
	 * Must be re-run after every change to the user's status: it ends by asking the activity to
	 * refresh its title, which getTitle computes from mDialogStatus, and mActivity must be a
	 * BasePH20Activity for that cast.
	 */
	private void initUserStatus() {
		ConfigInfo config = App.getInstance().getConfig();
		// The order sets the priority: a user flagged as both a DIY user and a ring user gets
		// DLG_STATUS_ISDIYUSER and sees the account card.
		if (config.isDiyRingUser2()) {
			mDialogStatus = DLG_STATUS_ISDIYUSER;
		} else if (config.isRingUser2()) {
			mDialogStatus = DLG_STATUS_ISRINGUSER;
		} else {
			mDialogStatus = DLG_STATUS_NEEDBOTHOPEN;
		}

		// Each status makes exactly one of the two panels visible and fills only that panel's
		// texts.
		switch (mDialogStatus) {
		case DLG_STATUS_ISDIYUSER://已经开通了酷音彩铃
			mUserInfoLayout.setVisibility(View.VISIBLE);
			mOpenLayout.setVisibility(View.GONE);

			// The image listener is registered only in this branch, so for the other statuses
			// mImageCache stays null, which onDestroy checks.
			mImageCache = MyApplication.getInstance().getImageCache();
			mImageCache.registerOnImageLoadListener(this);
			String icon = config.getAccountInfo().mHeadPicUrl;
			// A blank or missing avatar URL skips the load and leaves the image from the layout.
			if (!StringUtil.isEmptyOrWhiteBlack(icon)) {
				loadUserImage(icon);
			}

			config.getNickName();
			String caller = config.getCaller();
			// The caller number is formatted into the template; when it is null the text is still
			// built but is not coloured.
			String desc = String.format(
					mContext.getString(R.string.open_kuyin_vip_desc), caller);
			SpannableString spanStr = new SpannableString(desc);
			if (caller != null) {
				// The red span runs from character 8 to the end of the formatted text, so a
				// 20-character result has characters 8 to 19 coloured.
				int startIndex = 8;
				int endIndex = desc.length();
				spanStr.setSpan(new ForegroundColorSpan(mContext
						.getResources().getColor(R.color.client_normal_red)),
						startIndex, endIndex,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			mVipDesc.setText(spanStr);

			initQQAndCaller();
			break;
		case DLG_STATUS_ISRINGUSER://已经彩铃用户
			mUserInfoLayout.setVisibility(View.GONE);
			mOpenLayout.setVisibility(View.VISIBLE);

			initDesc1(config);
			// An existing ring user pays only the DIY fee, so the ring fee line is hidden and the
			// button text carries no ring name.
			mColorringFeeTv.setVisibility(View.GONE);
			mClickTitle.setText(R.string.open_kuyin_vip_click_desc);
			mDescTv2.setText(R.string.open_kuyin_vip_user_tip4);
			break;
		case DLG_STATUS_NEEDBOTHOPEN://两者都没有开通
			mUserInfoLayout.setVisibility(View.GONE);
			mOpenLayout.setVisibility(View.VISIBLE);

			initDesc1(config);
			// Both fees are shown in this case, and mRingName fills the ring fee, the button title
			// and the second description.
			mColorringFeeTv.setVisibility(View.VISIBLE);
			mColorringFeeTv.setText(String.format(
					mContext.getString(R.string.open_colorring_fee),
					mRingName));
			mClickTitle
					.setText(String.format(
							mContext.getString(R.string.open_kuyin_vip_click_desc1),
							mRingName));

			mDescTv2.setText(String.format(mContext
					.getString(R.string.open_kuyin_vip_user_tip5), mRingName));
			break;
		}

		((BasePH20Activity) mActivity).refreshTitle();
	}

	/**
	 * Fills the parts of the open panel that both not-yet-DIY statuses share: the operator and
	 * caller description, and the DIY fee.
	 */
	private void initDesc1(ConfigInfo config) {
		config.getNickName();
		String caller = config.getCaller();
		String optCompany = config.getOptSimpCompanyName();

		String desc = String.format(
				mContext.getString(R.string.open_kuyin_vip_user_tip1),
				optCompany, caller);
		SpannableString spanStr = new SpannableString(desc);
		if (caller != null) {
			// Uses the same colouring as the account card but starts at character 7, so a
			// 15-character text gets characters 7 to 14 in red.
			int startIndex = 7;
			int endIndex = desc.length();
			spanStr.setSpan(new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.client_normal_red)), startIndex,
					endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		mDescTv1.setText(spanStr);

		mVipFeeTv.setText(String.format(
				mContext.getString(R.string.open_kuyin_vip_fee),
				config.getDiyFee()));
	}

	/**
	 * When the app has no initial config result, nothing is set and both texts keep their layout
	 * defaults.
	 */
	private void initQQAndCaller() {
		QueryConfigsResult result = MyApplication.getInstance()
				.getInitConfig();
		if (result != null) {
			ArrayList<String> QQList = result.mQQList;
			String qqtip = "官方QQ群：%s";
			// With no QQ groups the bundled official number is used; with two or more, only the
			// first two are joined by the separator, so [a, b, c] with a blank separator gives
			// a、b; with one, that entry is shown alone.
			if (QQList == null || QQList.isEmpty()) {
				String qq = mContext.getString(R.string.official_qq);
				mServerQQ.setText(String.format(qqtip, qq));
			} else if (QQList.size() >= 2) {
				String sep = result.mQQSep;
				if (StringUtil.isEmptyOrWhiteBlack(sep)) {
					sep = "、";
				}
				mServerQQ.setText(String.format(qqtip, QQList.get(0) + sep
						+ QQList.get(1)));
			} else {
				mServerQQ.setText(String.format(qqtip, QQList.get(0)));
			}

			ArrayList<String> callerList = result.mCallerList;
			String tip = "VIP客服电话：%s";
			// Caller numbers follow the same rule as the QQ list, with their own bundled fallback
			// number and their own separator.
			if (callerList == null || callerList.isEmpty()) {
				mServerCaller
						.setText(String.format(tip,
								mContext.getString(R.string.open_kuyin_server_caller_num)));
			} else if (callerList.size() >= 2) {
				String sep = result.mCallerSep;
				if (StringUtil.isEmptyOrWhiteBlack(sep)) {
					sep = "、";
				}
				mServerCaller.setText(String.format(tip, callerList.get(0)
						+ sep + callerList.get(1)));
			} else {
				mServerCaller
						.setText(String.format(tip, callerList.get(0)));
			}

		}
	}

	@Override
	public void onDestroy() {
		// The cache is assigned only for DIY users, so it may still be null here.
		if (mImageCache != null) {
			mImageCache.unregisterOnImageLoadListener(this);
		}
		super.onDestroy();
	}

	@Override
	public CharSequence getTitle() {
		// A DIY user gets the open-lvzuan title; the other two statuses share the open-VIP title.
		return mDialogStatus == DLG_STATUS_ISDIYUSER ? mContext
				.getString(R.string.mypage_open_lvzuan) : mContext
				.getString(R.string.open_kuyin_vip_title);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View view) {
		if (view == mClickBtn) {
			startOpen();
		}
	}

	/**
	 * There is no branch for DLG_STATUS_ISDIYUSER, so a click in that state does nothing; the open
	 * panel that holds the button is also hidden in that state.
	 */
	private void startOpen() {
		ConfigInfo config = App.getInstance().getConfig();
		boolean ringSetable = config.isRingtoneSetable();
		boolean canOpenDiy = config.isCanOpenDiyRing();
		if (mDialogStatus == DLG_STATUS_NEEDBOTHOPEN) {// 两者都没有开通
			// A user who cannot open the DIY service gets the notice dialog, one who must open it
			// on the official website gets the tip dialog, and everyone else starts the combined
			// open request.
			if (!canOpenDiy) {
				new NoticeMeDialog(mContext).show();
			} else if (config.isNeedOpenOnOfficeWebsite()) {// 需要到官网开通
				OpenDiyRingTipDialog dialog = new OpenDiyRingTipDialog(mActivity,
						null);
				dialog.show();
			} else {// 开通酷音和彩铃
				startOpenDiyRing(DLG_STATUS_NEEDBOTHOPEN);
			}

		} else if (mDialogStatus == DLG_STATUS_ISRINGUSER) {// 已经开通了彩铃，只开通酷音
			// A ring user also needs ringtone setting to be allowed before the DIY service alone
			// is opened.
			if (!ringSetable || !canOpenDiy) {// 不满足开通条件
				new NoticeMeDialog(mContext).show();
			} else {
				startOpenDiyRing(DLG_STATUS_ISRINGUSER);
			}
		}
	}

	/**
	 * The status constant is passed to open as its type argument; a blank caller number sends no
	 * request and gives no feedback.
	 */
	private void startOpenDiyRing(int type) {
		final ConfigInfo config = App.getInstance().getConfig();
		final String caller = config.getCaller();
		if (!StringUtil.isEmptyOrWhiteBlack(caller)) {
			DiyRingtoneBussness bussness = BussnessFactory.getInstance()
					.getDiyRingtoneBussness();
			// The listener is set before open so the result callbacks reach this entity.
			bussness.setListener(this);
			bussness.open(mContext, caller, null, type, "0001",
					BizScene.getMyHomePageScene());
		}

	}

	@Override
	public void onNeedRegRingtoneUser(int type, String url) {
	}

	@Override
	public void onDiyTipError(final String err) {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onStartUpload(String errTip) {
	}
	
	@Override
	public void onDiyNeedLogin(String loginType) {
	}

	@Override
	public void onDiyRingtoneSuccess(int requestTypeId, BaseRequest request,
			final BaseResult result) {
		// 104：开通请求
		if (RequestTypeId.OPEN_COLORRING_REQUEST_ID == requestTypeId) {
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					onHttpRequestSucc(result, 104);
				}
			});
		}
	}

	/**
	 * Assumes the result is an OpenRingResult. It stores the returned business info, then marks
	 * the user as both a DIY user and a ring user in the config and in the per-user cache.
	 */
	private void onHttpRequestSucc(BaseResult result, int requestTypeId) {
			String tip = mContext
					.getString(R.string.open_kuyin_vip_success_tip);

			ConfigInfo config = App.getInstance().getConfig();
			OpenRingResult r = (OpenRingResult) result;
			config.setUserBussnessInfo(r.getUserBussnessInfo());
			// 标识为开通酷音彩铃
			config.setUserDIYRingStatus2("1", true, mContext);
			config.setUserRingStatus2("1", true);
			final String userId = config.getUserId();
			CacheHelper.saveDiyRingStatus("1", userId);
			CacheHelper.saveRingStatus("1", userId);
			
			// Rebuilding after the status writes lets the page switch panels and title according
			// to the updated config.
			initUserStatus();

			OpenDiyRingSuccessTipDialog dialog = new OpenDiyRingSuccessTipDialog(
					mContext, tip, true, false);
			dialog.setListener(new OpenDiyRingSuccessTipDialog.onOpenSuccessDlgListener() {
				@Override
				public void onTipOk() {

				}
			});
			dialog.show();
	}

	private void loadUserImage(String imageUrl) {
		// Any earlier request tied to this ImageView is cancelled first, so a late result cannot
		// replace the newer avatar.
		Integer oldId = (Integer) mUserIcon.getTag(R.id.ic__load_id);
		if (oldId != null) {
			mImageCache.cancel(oldId);
		}

		// The URL goes through FreeFlowHelper before parsing, so the request uses whatever address
		// that helper returns.
		String url = FreeFlowHelper.replaceUrl(mActivity,imageUrl);
		IFlytekLog.e("loadimage", "MyPageTabFragment: " + url);
		mMyIconID = KuRingBitmapId.getInstance().newRoundImageId();
		Uri uri = Uri.parse(url);
		// The id and URI are stored as view tags so the next call can find and cancel this
		// request.
		mUserIcon.setTag(R.id.ic__load_id, mMyIconID);
		mUserIcon.setTag(R.id.ic__uri, uri);
		Drawable image = null;
		try {
			// Requests a 120 by 120 image; a null return shows the placeholder until onImageLoaded
			// supplies the drawable, and any exception also falls back to the placeholder.
			image = mImageCache.loadImage(mMyIconID, uri, 120, 120);
			if (image != null) {
				mUserIcon.setImageDrawable(image);
			} else {
				mUserIcon.setImageResource(R.drawable.auther_img);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mUserIcon.setImageResource(R.drawable.auther_img);
		}
	}

	@Override
	public void onImageLoaded(int id, Uri imageUri, Drawable image) {
		// Drops results for any other id, such as cancelled requests or other requests that share
		// the global cache.
		if (mMyIconID != null && mMyIconID.intValue() == id) {
			mUserIcon.setImageDrawable(image);
		}
	}

}
