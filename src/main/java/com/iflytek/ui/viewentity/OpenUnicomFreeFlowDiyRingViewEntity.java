/*
 * Builds the screen that offers the flow package together with DIY ringtone service. The
 * constructor reads ConfigInfo once to fix one of three states. createView loads two asset
 * bitmaps, scales the foreground image against a 720-pixel reference width, and fills in the fee
 * and notice texts. A tap on the open button either shows a tip dialog or asks DiyRingtoneBussness
 * to open the service, with a type chosen by the state. The success callback for request 104 moves
 * to the UI thread, stores the new ring and DIY statuses in ConfigInfo and the cache, then shows a
 * dialog whose OK finishes the activity; onDestroy recycles both bitmaps.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.iflytek.cache.CacheHelper;
import com.iflytek.control.BitmapMgr;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.TextViewGroup;
import com.iflytek.control.dialog.OpenDiyRingSuccessTipDialog;
import com.iflytek.control.dialog.OpenDiyRingTipDialog;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.bussness.BizScene;
import com.iflytek.ui.bussness.BussnessFactory;
import com.iflytek.ui.bussness.DiyRingtoneBussness;
import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

public class OpenUnicomFreeFlowDiyRingViewEntity extends BaseViewEntity
		implements View.OnClickListener, DiyRingtoneBussness.OnDiyRingtoneBussnessListener {
	public static final int DLG_STATUS_NOTRINGUSER_CANNOT_OPEN = 1; // 非彩铃用户
	public static final int DLG_STATUS_NOTRINGUSER_CAN_OPEN = 2; // 非彩铃用户
	public static final int DLG_STATUS_ISRINGUSER = 3; // 是彩铃用户

	/**
	 * Fixed in the constructor and read later: it picks the action in openFreeFlowDiyRing and the
	 * success text in onHttpRequestSucc. The default is overwritten by every constructor branch.
	 */
	private int mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;

	private View mOpenView;

	private TextViewGroup mNotices;

	private TextView mFeeInfoView;

	/**
	 * Asset path of the background image, loaded in createView and recycled in onDestroy.
	 */
	public static final String BG = "drawable/unicom_freflow_bg.png";
	private Bitmap mFreeFlowBGImage = null;
	
	private TextView mLvZuanView;
	
	/**
	 * Read once at construction and used only as format arguments for the success tip.
	 */
	private String mRingName;
	private String mBusinessName;
	

	public OpenUnicomFreeFlowDiyRingViewEntity(Context context, Application app, AnimationActivity activity) {
		super(context, app, activity);
		ConfigInfo config = App.getInstance().getConfig();
		// Order matters: a user who already has the ring service gets state 3 even if the config
		// also asks for opening on the official site.
		if (config.isRingUser2()) {
			// 状态3 已是彩铃用户
			mDialogStatus = DLG_STATUS_ISRINGUSER;
		}
		else if (config.isNeedOpenOnOfficeWebsite()) {
			// 状态1 需到官网开通
			mDialogStatus = DLG_STATUS_NOTRINGUSER_CANNOT_OPEN;
		}
		else {
			// 状态2 客户端直接开通
			mDialogStatus = DLG_STATUS_NOTRINGUSER_CAN_OPEN;
		}
		
		mRingName = App.getInstance().getConfig().getColoringStr(mContext);
		mBusinessName = App.getInstance().getConfig().getBusinessName(mContext);
	}


	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.register_unicom_freeflow_layout, null);

		// If the asset fails to load, the background view keeps whatever its layout defines.
		mFreeFlowBGImage = BitmapMgr.getBitmapFromAssets(mContext, BG, BitmapMgr.EBitmap.ARGB_8888);
		if (null != mFreeFlowBGImage) {
			Drawable bg = new BitmapDrawable(mContext.getResources(), mFreeFlowBGImage);
			ViewCompat.setBackground(view.findViewById(R.id.free_flow_bg), bg);
		}
		
		// 图
		mFreeFlowImage = BitmapMgr.getBitmapFromAssets(mContext, IMAGE, BitmapMgr.EBitmap.ARGB_8888);
		if (null != mFreeFlowImage) {
 			ImageView iv = (ImageView) view.findViewById(R.id.image);
			iv.setImageBitmap(mFreeFlowImage);
			
 			ViewGroup.LayoutParams lp = iv.getLayoutParams();
			ScreenDisplayHelper.ScreenParam sp = MyApplication.getInstance().getScreenParam(mActivity);
			
			int screenW = sp.mWidth;
			float r = 1;
			// Screens wider than 720 are capped at 720 with an extra 1.5 factor. On a 1080-wide
			// screen a 400x200 image becomes 600x300. On a 480-wide screen r stays 1, giving
			// 400*480/720 = 266 by 133 after int truncation.
			if (screenW > 720)
			{
				screenW = 720;
				r = 1.5f;
			}  
				
			// 按720宽度等比缩放
 			int w = (int)(mFreeFlowImage.getWidth() * screenW * r / 720);
			int h = (int)(mFreeFlowImage.getHeight() * screenW * r / 720);
			
			lp.height = h;
			lp.width = w;
		}
		
		// 资费
		mFeeInfoView = (TextView) view.findViewById(R.id.fee);

		// 开通
		mOpenView = view.findViewById(R.id.open_diy_ring);
		
		mLvZuanView = (TextView) view.findViewById(R.id.lvzuan_tip);
		
		// A blank configured fee falls back to "10". The same value feeds both the fee label and
		// the notice format string.
		String fee = App.getInstance().getConfig().getFreeFlowFee();
		if (StringUtil.isEmptyOrWhiteBlack(fee)) {
			fee = "10";
		}
		String feeInfo = fee + "元/月";
		ConfigInfo config = App.getInstance().getConfig();
		// The extra clause is added under the same conditions that give state 2 in the
		// constructor: not already a ring user and no need to open on the website.
		if (config != null && !App.getInstance().getConfig().isRingUser2() && !config.isNeedOpenOnOfficeWebsite()) {
			feeInfo += "，同时为你开通炫铃基本功能，费用详询当地运营商";
		}
		mFeeInfoView.setText(feeInfo);
		mOpenView.setOnClickListener(this);
		
		
		mNotices = (TextViewGroup) view.findViewById(R.id.text_notice);
		String notice = String.format(mContext.getString(R.string.unicom_freeflow_notice), fee);
		mNotices.setText(notice, R.layout.unicom_freeflow_textview, 5);
		
		mLvZuanView.setText(formatLVZuanTip());

		return view;
	}
	
	/**
	 * Recycles both bitmaps and nulls them, so a repeated call does nothing. Views that still hold
	 * these bitmaps must not be drawn after this.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFreeFlowBGImage != null) {
			mFreeFlowBGImage.recycle();
			mFreeFlowBGImage = null;
		}
		if (mFreeFlowImage != null) {
			mFreeFlowImage.recycle();
			mFreeFlowImage = null;
		}
	}
	
	
	/**
	 * Returns the same drawable whatever the source string is. setBounds is needed because Html
	 * draws an image drawable only within the bounds it has been given.
	 */
	Html.ImageGetter mGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
			Drawable d = mContext.getResources().getDrawable(R.drawable.ringtype_kuyin1);
			int height = d.getIntrinsicHeight();
			int width = d.getIntrinsicWidth();
			d.setBounds(0, 0, width, height);
			return d;
        }
	};
	
	/**
	 * 格式化炫VIP特权提示
	 * @return
	 */
	private CharSequence formatLVZuanTip() {
        // The img tag is resolved through mGetter, so the value in src is never looked up as a
        // resource.
        return Html.fromHtml("<html>赠送酷音VIP功能，全场免费更换带有<img src='2130837950'/>的炫铃哦！还能自己录制炫铃~</html>", mGetter, null); 
	}

	private Bitmap mFreeFlowImage = null;
	public static final String IMAGE = "drawable/unicom_free_flow_image.png";

	@Override
	public CharSequence getTitle() {
		return MyApplication.appname + "联通流量包";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		if (v == mOpenView) {
			openFreeFlowDiyRing();
		}
	}

	/**
	 * 开通流量包
	 */
	private void openFreeFlowDiyRing() {
		// State 1 only shows a tip dialog and sends no request. State 2 sends open type 3 and
		// state 3 sends type 2, both with fee type "0002".
		switch (mDialogStatus) {
		case DLG_STATUS_NOTRINGUSER_CANNOT_OPEN: {
			OpenDiyRingTipDialog dialog = new OpenDiyRingTipDialog(mActivity, null);
			dialog.show();
			break;
		}
		case DLG_STATUS_NOTRINGUSER_CAN_OPEN: {
			startOpenDiyRing(3, "0002");
			break;
		}
		case DLG_STATUS_ISRINGUSER: {
			startOpenDiyRing(2, "0002");
			break;
		}
		}
	}

	/**
	 * 启动开通彩铃业务
	 */
	private void startOpenDiyRing(int type, String feeType) {
		ConfigInfo config = App.getInstance().getConfig();
		String caller = config.getCaller();

		// With no caller number the method returns silently, so nothing is requested and no
		// message is shown.
		if (caller == null || "".equalsIgnoreCase(caller)) {
			return;
		}

		DiyRingtoneBussness bussness = BussnessFactory.getInstance().getDiyRingtoneBussness();
		// The listener is set before open so that the callbacks for this request reach this
		// entity.
		bussness.setListener(this);

		bussness.open(mContext, caller, null, type, feeType, BizScene.getMyHomePageScene());
	}

	@Override
	public void onDiyRingtoneSuccess(final int reqId, final BaseRequest request, final BaseResult result) {
		// 非主线程执行
		if (104 == reqId) {
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onHttpRequestSucc(result, reqId);
				}
			});
		}
	}

	@Override
	public void onDiyNeedLogin(String tip) {

	}

	@Override
	public void onNeedRegRingtoneUser(int result, String message) {

	}

	@Override
	public void onDiyTipError(final String tip) {
		// Shows the toast on the UI thread, since the business callbacks may arrive on another
		// thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onStartUpload(String ringResId) {

	}
	/**
	 * http执行成功
	 * 
	 * @param result
	 *            http返回的结果对象
	 * @param requestTypeId
	 *            本次请求的接口类型
	 */
	private void onHttpRequestSucc(BaseResult result, int requestTypeId){
		String tip ;
		// In state 2 the tip names both the business and the ring service. In the other states it
		// names only the business.
		if (mDialogStatus == DLG_STATUS_NOTRINGUSER_CAN_OPEN) {
			tip = String.format(mContext.getString(R.string.open_both_bli_success), mBusinessName, mRingName );			
		}
		else
		{
			tip = String.format(mContext.getString(R.string.open_diyring_sucess), mBusinessName);
		}
	
		// 设置开通状态
		ConfigInfo config = App.getInstance().getConfig();

		// The cast assumes that a 104 result is always an OpenRingResult.
		OpenRingResult r = (OpenRingResult) result;
		config.setUserBussnessInfo(r.getUserBussnessInfo());
		
		// Sets both the DIY and ring statuses to "1" in the config and in the cache under the
		// current user id, so the open state survives beyond this screen.
		config.setUserDIYRingStatus2("1", true, mContext);
		config.setUserRingStatus2("1", true);
		
		CacheHelper.saveDiyRingStatus("1", config.getUserId());
		CacheHelper.saveRingStatus("1", config.getUserId());
			
		// 弹出开通彩铃成功的对话框，确认后关闭界面
		OpenDiyRingSuccessTipDialog dialog = new OpenDiyRingSuccessTipDialog(mContext, tip, true, true);
		dialog.setListener(new OpenDiyRingSuccessTipDialog.onOpenSuccessDlgListener() {

			@Override
			public void onTipOk() {
				// Guards against a missing activity before closing the screen when the user
				// confirms.
				if (mActivity != null) {
					mActivity.finish();
				}
			}

		});
		dialog.show();
	}
}
