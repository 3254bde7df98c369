/*
 * Wraps a MyDialog that asks the user to open a ring business; the dialog is built on the first
 * show and dropped again by hide. Open type 2 or 3 chooses the text shown. The confirm button
 * either opens the business directly through DiyRingtoneBussness when no work id is set, or
 * submits a task with the work details through SubmitTaskBusiness. Both report back through the
 * callbacks here, which close the dialog, update config and cache, and forward results to
 * OpenDiyRingTaskListener.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cache.CacheHelper;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.openring.OpenRingResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.ui.App;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.KuringBgHttpRequestManager;
import com.iflytek.ui.bussness.BussnessFactory;
import com.iflytek.ui.bussness.DiyRingtoneBussness;
import com.iflytek.ui.bussness.SubmitTaskBusiness;
import com.iflytek.ui.data.NotifyManager;
import com.iflytek.ui.helper.TextEmbedImageHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.R;

public class OpenDiyRingDialog implements View.OnClickListener,SubmitTaskBusiness.SubmitTaskBusinessListener,
DialogInterface.OnCancelListener,DiyRingtoneBussness.OnDiyRingtoneBussnessListener{

	private Context mContext;
	/**
	 * Null until show and set back to null by hide, so the next show rebuilds every view.
	 */
	private MyDialog mDialog;
	private int mOpenType;
	/**
	 * Filled from config in createDialog only when the user is logged in; also formatted into the
	 * success text.
	 */
	private String mRingName = null;
	
	private ListView mDesListView;
	
	private View mBack;
	private TextView mDescTv1;
	private TextView mDescTv2;
	
	private View mClickBtn;
	private TextView mClickTitle;
	
	private TextView mVipFeeTv;
	private TextView mColorringFeeTv;
	
	/**
	 * Empty or whitespace selects the direct open path in onClick; otherwise a task is submitted.
	 */
	private String mWorkId;
	private String mWorkName;
	private String mWorkType;
	private String mTaskType;
	private boolean mIsUnCheck;
	private OpenDiyRingTaskListener mListener;
	
	public OpenDiyRingDialog( Context context, int openType,
			String workId,
			String workName,
			String workType,
			String taskType,
			boolean isUnCheck,
			OpenDiyRingTaskListener listener) {
		mContext = context;
		mOpenType = openType;//2:定制彩铃(包括彩铃)，3:专辑
		mWorkId = workId;
		mWorkName = workName;
		mWorkType = workType;
		mTaskType = taskType;
		mIsUnCheck = isUnCheck;
		mListener = listener;
	}
	
	/**
	 * Text is filled only when config exists and the user is logged in; otherwise the layout's own
	 * text stays. The adapter and the onOpenDiyRingEnter call happen on every build, that is on
	 * each show that follows a hide.
	 */
	private void createDialog() {
		View v = LayoutInflater.from( mContext ).inflate(R.layout.open_diyring_layout, null ); 
		mBack = (View) v.findViewById(R.id.mp_back);
		mDescTv1 = (TextView) v.findViewById(R.id.desc1);
		mDescTv2 = (TextView) v.findViewById(R.id.desc2);
		mClickBtn = (View) v.findViewById(R.id.click_btn);
		mClickTitle = (TextView)v.findViewById(R.id.click_title);
		
		mVipFeeTv = (TextView)v.findViewById(R.id.kuyin_vip_fee);
		mColorringFeeTv = (TextView)v.findViewById(R.id.colorring_fee);
		
		mDesListView = (ListView)v.findViewById(R.id.desc_list);
		
		mDialog = new MyDialog( mContext );
		mDialog.setOnCancelListener(this);
		mDialog.setContentView( v );
		
		mBack.setOnClickListener( this );
		mClickBtn.setOnClickListener( this );
		
		ConfigInfo config = App.getInstance().getConfig();
		if( config != null && config.isLogin() ) {
			mRingName = config.getColoringStr(mContext);
			config.getNickName();
			String userNum = config.getCaller();    
			String company = config.getOptSimpCompanyName();
			String tip = String.format(mContext.getString(R.string.open_kuyin_vip_user_tip1), company,userNum);
			SpannableString spanStr = new SpannableString(tip);
			if(userNum != null){
				// Colours the tip from index 7 to its end, only when the caller number is
				// non-null; the formatted tip must be at least 7 characters long, or setSpan
				// throws.
				spanStr.setSpan(
						new ForegroundColorSpan(mContext.getResources().getColor(R.color.client_normal_red)),
						7, tip.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
			mDescTv1.setText(spanStr);
			mVipFeeTv.setText(String.format(mContext.getString(R.string.open_kuyin_vip_fee),config.getDiyFee()));
			// Open types other than 2 and 3 leave the fee line, click title and second description
			// at their layout values.
			if( mOpenType == 2 ) {// 定制彩铃
				mColorringFeeTv.setVisibility(View.GONE);
				mClickTitle.setText(R.string.open_kuyin_vip_click_desc);
				mDescTv2.append(mContext.getString(R.string.open_kuyin_vip_user_tip2));
				mDescTv2.append(TextEmbedImageHelper
						.getInstance().getCoolringIconSpanned2(mContext));
				mDescTv2.append("的"+mRingName);
				
			} else if( mOpenType == 3 ) {// 专辑
				mColorringFeeTv.setVisibility(View.VISIBLE);
				mColorringFeeTv.setText(String.format(mContext.getString(R.string.open_colorring_fee), mRingName));
				
				mClickTitle.setText(String.format(mContext.getString(R.string.open_kuyin_vip_click_desc1), mRingName));
				mDescTv2.append(String.format(mContext.getString(R.string.open_kuyin_vip_user_tip3), mRingName));
				mDescTv2.append(TextEmbedImageHelper
						.getInstance().getCoolringIconSpanned2(mContext));
				mDescTv2.append("的"+mRingName);
			}
		}
		
		// A new adapter is made each time the dialog is built.
		mDesListView.setAdapter(new OpenvipListAdapter(mContext));
		if( mListener != null )
			mListener.onOpenDiyRingEnter(mOpenType);
	}
	
	public void show() {
		if( mDialog == null ) {
			createDialog();
		}
		mDialog.show();
	}
	
	public void hide() {
		if( mDialog != null ) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mClickBtn){
			// Both paths start a request and report back through the callbacks below. The
			// analytics event and onOpenDiyRingClickOK are sent once the request has been started,
			// whatever its outcome.
			if(StringUtil.isEmptyOrWhiteBlack(mWorkId)) {
				startOpen();
			}else{
				startOpenTask();
			}
			if (mOpenType == 2) {
				UmengManager.analyseEventCount(mContext, "click_open_diy_biz" );
			}else if (mOpenType == 3) {
				UmengManager.analyseEventCount(mContext, "click_open_al_biz" );
			}
			
			if( mListener != null )
				mListener.onOpenDiyRingClickOK(mOpenType);
		}else if(v == mBack){
			// Hides first, then may open the free-tip screen before the cancel is reported.
			hide();
			checkShortTip();
			UmengManager.analyseEventCount(mContext, "click_back_in_biz_open" );
			if( mListener != null )
				mListener.onOpenDiyRingClickCancel(mOpenType);
		}
	}
	
	private void startOpenTask() {
		// Registers this object as the listener of the business object returned by the factory, so
		// onSubmitSuccess and onSubmitError arrive here.
		SubmitTaskBusiness bussness = BussnessFactory.getInstance().getSubmitTaskBusiness();
		bussness.setListener(this );
		bussness.submitTask(mContext, 
				mOpenType, 
				mWorkId, 
				mWorkType, 
				mWorkName, 
				mTaskType, 
				mIsUnCheck,
				"0001");
	}

	private void startOpen(){
		// Config is dereferenced without a check, so it must be non-null whenever the direct open
		// path runs.
		ConfigInfo config = App.getInstance().getConfig();
		String user_num = config.getCaller(); 
		DiyRingtoneBussness bussness = BussnessFactory.getInstance().getDiyRingtoneBussness();
		bussness.setListener(this);
		bussness.open( mContext, user_num, null,mOpenType, "0001",""  );
	}
	
	@Override
	public void onSubmitSuccess(final SubmitColorringTaskResult result) {
		hide();
		
		String tip = mContext.getString(R.string.submit_openbusiness_tip);
		NotifyManager.startNotify(mContext, "√ " + tip );
		
		ConfigInfo config = App.getInstance().getConfig();
	    if( config != null ) {
	    	String caller = config.getCaller();
			// An empty or whitespace caller skips the cache step.
			if( caller != null && !"".equals(caller.trim()) ) {
				QueryTaskStatusResult.TaskItem item = CacheHelper.getStatusItemFromCache(caller);
				// A task item with fixed id and status values is added only when the cache has
				// none for this caller, so an existing entry is never overwritten.
				if( item == null ) {
					final QueryTaskStatusResult.TaskItem fakeItem = new QueryTaskStatusResult.TaskItem();
					fakeItem.mCaller = caller;
					fakeItem.mTaskId = "1";
					fakeItem.mTaskStatus = "2";
					CacheHelper.addStatusItem(fakeItem);
				}
			}
	    }
		
		KuRingManagerService.startQueryBusinessStatus( mContext );
		// While this stays null, checkShortTip here shows nothing.
		KuringBgHttpRequestManager.mShortFreeTips = null;
		String desc;
		
		// Ring name and work name fill the success text.
		desc = String.format(mContext.getString(R.string.open_diyring_and_setring_success_tip), mRingName, mWorkName);
        final OpenDiyRingSuccessTipDialog dlg = new OpenDiyRingSuccessTipDialog(mContext,
					desc,
					true,
					false);
		dlg.setListener(new OpenDiyRingSuccessTipDialog.onOpenSuccessDlgListener() {
					
			@Override
			public void onTipOk() {
				if( mListener != null )
	                mListener.onOpenDiyRingTaskSuccess(result, mOpenType);
			}
		});
		dlg.show();
	}

	@Override
	public void onSubmitError(String errorDesc) {
		Toast.makeText(mContext, errorDesc, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		checkShortTip();
		UmengManager.analyseEventCount(mContext, "click_back_in_biz_open" );
		if( mListener != null )
			mListener.onOpenDiyRingClickCancel(mOpenType);
	}

	/**
	 * onOpenDiyRingSuccess follows a direct open, and onOpenDiyRingTaskSuccess follows a submitted
	 * task once its tip is confirmed.
	 */
	public interface OpenDiyRingTaskListener{
		public void onOpenDiyRingEnter(int openType);
		public void onOpenDiyRingClickOK(int openType);
		public void onOpenDiyRingClickCancel(int openType);
		public void onOpenDiyRingSuccess(int openType);
		public void onOpenDiyRingTaskSuccess(SubmitColorringTaskResult result,int openType);
	}

	private void checkShortTip(){
		// 当有免费提示的时候就直接显示,不用调接口    
        if(KuringBgHttpRequestManager.mShortFreeTips != null){
        	KuRingManagerService.showFreeDiyRingActivity(mContext);
        }
	}

	@Override
	public void onDiyRingtoneSuccess(int reqId, BaseRequest request,
			final BaseResult result) {
		((Activity)mContext).runOnUiThread(new Runnable(){
			public void run(){
				hide();
		
				final OpenRingResult r = (OpenRingResult) result;
				ConfigInfo config = App.getInstance().getConfig();
				config.setUserBussnessInfo(r.getUserBussnessInfo());
				
				config.setUserDIYRingStatus2("1", true, mContext);//更新DIY业务开通状态
				config.setUserRingStatus2("1",true);//更新彩铃业务开通状态
				
				CacheHelper.saveDiyRingStatus("1", config.getUserId() );
				CacheHelper.saveRingStatus("1", config.getUserId() );
				
			
				if( mListener != null )
					mListener.onOpenDiyRingSuccess(mOpenType);
			}
		});
	}
	
	/**
	 * Not used by this dialog; login and registration requests are ignored.
	 */
	@Override
    public void onDiyNeedLogin(String type) {
    }

    @Override
    public void onNeedRegRingtoneUser(int successAction, String msg) {
    }

    @Override
    public void onDiyTipError(final String err) {
    	((Activity)mContext).runOnUiThread(new Runnable(){
    		public void run()
    		{
    			Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
    		}
    	});
    }

    /**
     * Upload progress is not shown here.
     */
    @Override
    public void onStartUpload(String localPath) {
    }
}
