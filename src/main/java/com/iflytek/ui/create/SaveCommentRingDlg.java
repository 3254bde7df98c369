/*
 * Dialog that asks for a work name and uploads a local audio file, reporting the outcome to an
 * OnSaveEventListener. The starting name is cleaned by subString, and typed input is limited by
 * the same pattern and a length of 20; the dialog view is built on the first show. The save button
 * validates the name, external storage and the file, then shows a cancellable wait dialog and runs
 * a MultiFileUploader whose callbacks end the upload. Completion, error, cancel and timeout each
 * close the wait dialog through dismissWaitDlg, which also cancels the uploader.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.MyDialog;
import com.iflytek.http.protocol.uploadscript.UploadAudioV5Request;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.utility.AnimationHelper;
import com.iflytek.utility.InputTextFilter;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.TextCounter;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SaveCommentRingDlg implements View.OnClickListener, MultiFileUploader.OnMultiFileUploaderEventListener, CustomProgressDialog.OnTimeoutListener, DialogInterface.OnCancelListener, TextWatcher
{
	/**监听事件*/
	public interface OnSaveEventListener
	{
		public void onSaveCannel(String name);
		
		public void onSaveError();
		
		public void onSaveComplte(String workName,String ringUrl);
	}
	protected CustomProgressDialog mWaitDlg = null;
	
	private TextView mTitleTV;
	private View mBackView;
	
	private View mNextStepTV;
	private EditText mNameET;
	private View mClearView;
	private View mSaveTV;
	
	private MyDialog mDialog;
	private Context mContext;
	
	private OnSaveEventListener mListener;
	private String mWorkName;
	/**
	 * Characters matching this pattern are removed from the initial name by subString and passed
	 * to the input filter for typed text.
	 */
	private static final String WORKNAME_REGX = "[^[\\u4E00-\\u9FA5][a-zA-Z0-9][\\-]._()（）<>《》]|[\\\\]|[\\/]";
	private MultiFileUploader mUploader;
	private String mWorkPath;
	
	public SaveCommentRingDlg(Context context, String workName, String workPath, OnSaveEventListener listener)
	{
		super();
		mContext = context;
		mListener = listener;
		// The given name is cleaned before the dialog exists, so the text appended to the field is
		// already stripped and shortened.
		mWorkName = subString(workName);
		mWorkPath = workPath;
	}

	private void createDialog()
	{
		View view = LayoutInflater.from(mContext).inflate(R.layout.save_comment_ring_layout, null);
		mTitleTV = (TextView)view.findViewById(R.id.mp_title);
		mBackView = view.findViewById(R.id.mp_back);
		
		mNextStepTV = view.findViewById(R.id.diy);
		mNextStepTV.setVisibility(View.GONE);
		mTitleTV.setText("保存");
		mNameET = (EditText)view.findViewById(R.id.edit_work_name);
		InputTextFilter textFilter = new InputTextFilter(mContext);
		textFilter.setRegEx(WORKNAME_REGX);
		textFilter.setMaxTextLength(20);
		mNameET.setFilters(new InputFilter[]{textFilter});
		mNameET.addTextChangedListener(this);
		mClearView = view.findViewById(R.id.clear_text);
		mSaveTV = view.findViewById(R.id.post_work_tv);
		if(StringUtil.isNotEmpty(mWorkName)){
			mNameET.append(mWorkName);
		}
		
		mClearView.setOnClickListener(this);
		mSaveTV.setOnClickListener(this);
		mBackView.setOnClickListener(this);
		
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		mDialog.getWindow().setWindowAnimations(R.style.dialog_anim);
	}
	
	public void show()
	{
		// Views are inflated once; later calls reuse the same dialog, so text typed earlier stays.
		if(mDialog == null)
		{
			createDialog();
		}
		mDialog.show();
	}
	
	public void dismiss()
	{
		if(mDialog != null)
		{
			mDialog.dismiss();
		}
	}
	
	protected void showWaitDlg(int wav, boolean isCancelable, int id)
	{
		// A wait dialog that is still showing is kept, so repeated save taps do not stack dialogs.
		if (null != mWaitDlg && mWaitDlg.isShowing())
			return;

		mWaitDlg = new CustomProgressDialog(mContext, wav);
		mWaitDlg.setCancelable(isCancelable);
		mWaitDlg.setDialogId(id);
		mWaitDlg.setOnCancelListener(this);
		mWaitDlg.setOnTimeoutListener(this);
		mWaitDlg.show();
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == mBackView)
		{
			dismiss();
		}
		else if(v == mClearView)
		{
			mNameET.setText("");
		}
		else if(v == mSaveTV)
		{
			upLoadWork();
		}
	}
	
	private void upLoadWork()
	{
		// The checks run in order, and each stops with a message or a shake; the upload starts
		// only when the name is non-blank, external storage is available and the path names an
		// existing file.
		if (StringUtil.isEmptyOrWhiteBlack(mNameET.getText()))
		{
			AnimationHelper.shake(mNameET);
			Toast.makeText(mContext, "你的作品还没命名呢", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!SDCardHelper.isExternalStorageAvailableWithTip(mContext))
		{
			return;
		}
		
		if (StringUtil.isEmptyOrWhiteBlack(mWorkPath))
		{
			Toast.makeText(mContext, "本地文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		
		File file = new File(mWorkPath);
		if (!file.exists())
		{
			Toast.makeText(mContext, "本地文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 弹出进度对话框
		showWaitDlg(-1, true, -1);
		mUploader = new MultiFileUploader();
		mUploader.addFile(mWorkPath);
		mUploader.setUploadRequest(new UploadAudioV5Request());
		mUploader.setListener(this);
		mUploader.upload(true, mContext);
	
	}
	
	/**
	 * Blank input gives an empty string. Otherwise pattern matches are removed (a/b becomes ab),
	 * the result is trimmed, and one trailing character at a time is dropped until TextCounter
	 * reports at most 20.
	 */
	private String subString(String str)
	{
		String tempStr = null;
		if(StringUtil.isEmptyOrWhiteBlack(str))
			tempStr = "";
		else
		{
			Pattern p = Pattern.compile(WORKNAME_REGX);   
	        Matcher m = p.matcher(str);   
			tempStr = m.replaceAll("").trim();   
			int len = TextCounter.countTextLengthCN(tempStr);
			if(len > 20){// 剔除后，截取到20个字符以内
				boolean outOfNum = true;
				while(outOfNum){
					tempStr = tempStr.substring(0, tempStr.length() - 1);
					len = TextCounter.countTextLengthCN(tempStr);
					if(len <= 20){
						outOfNum = false;
					}
				}
			}
		}
		return tempStr;
	}

	@Override
	public void onUploadError(int err)
	{
		// The error reaches the listener before the wait dialog is closed.
		if(null != mListener)
			mListener.onSaveError();
		dismissWaitDlg();
	}

	@Override
	public void onUploadComplete(UploadScriptResult result)
	{
		// Success passes mWorkName and the returned audio URL to the listener; a failed request
		// only shows the server's description and does not call the listener.
		if (result.requestSuccess())
		{
			MyApplication.getInstance().setHasNewDiyRing(true); //有新上传的作品
			String serveUrl = result.mAudioUrl;
			dismissWaitDlg();
			if(mListener != null)
			{
				mListener.onSaveComplte(mWorkName,serveUrl);
			}
		}
		else
		{
			dismissWaitDlg();
			Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onUploadV5Complete(UploadScriptResultV5 result)
	{
		// Only closes the wait dialog; no listener callback is made for this result.
		dismissWaitDlg();
		
	}
	
	protected void dismissWaitDlg()
	{
		// Cancelling the uploader here covers every exit path; clearing mWaitDlg lets the next
		// showWaitDlg create a fresh dialog.
		if (null != mUploader)
		{
			mUploader.cancel();
		}
		if (null != mWaitDlg)
		{
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (null != mUploader)
		{
			mUploader.cancel();
		}
		dismissWaitDlg();
		
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id)
	{
		if (null != mUploader)
		{
			mUploader.cancel();
		}
		dismissWaitDlg();
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Blank text is ignored, so clearing the field keeps the last non-blank name as the
		// mWorkName sent to onSaveComplte.
		if(s != null)
		{
			String text = s.toString().trim();
			if(!StringUtil.isEmptyOrWhiteBlack(text))
			{
				mWorkName = text;
			}
		}
	}

}
