/*
 * Base for creation screens that upload one local audio file through MultiFileUploader and hand
 * the resulting server URL to a subclass. uploadFile checks the path, can show the wait dialog
 * with id WAITING_DIALOG_ID_UPLOADFILE, and registers this fragment as the uploader's listener.
 * The listener callbacks move to the UI thread to dismiss that dialog or show an error. A
 * successful V5 result is stored in mServerAudioUrl and passed to onUploadFileSucess, and
 * cancelling the wait dialog cancels the running uploader.
 */
package com.iflytek.ui.create;

import android.content.DialogInterface;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.uploadscript.UploadScriptRequest;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.MultiFileUploader;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.io.File;

public abstract class CreateWorkBaseFragment extends BaseFragment implements MultiFileUploader.OnMultiFileUploaderEventListener{
    /**
     * Dialog id used by both uploadFile and onCancel, so only cancelling the upload dialog stops
     * the uploader.
     */
    public static final int WAITING_DIALOG_ID_UPLOADFILE = 230;
    /**
     * Values for mOperateType, which starts at -1 when no operation has been picked.
     */
    public static final int OPERATE_TYPE_SET = 0;
    public static final int OPERATE_TYPE_SHARE = 1;
    public static final int OPERATE_TYPE_SAVE = 2;

    protected boolean mActive = false;
    /**
     * Set only by onUploadV5Complete, from a successful result with a non-blank URL.
     */
    protected String mServerAudioUrl;

    // ========== 分享相关 ================
    protected int mOperateType = -1;
    protected String mShareUrl;
    protected String mShareTitle;
    protected String mShareWorkNo;

    public abstract boolean needSaveData();
    public abstract void resetData();

    protected void uploadFile(String filePath,
            UploadScriptRequest uploadRequest, boolean isShowProgressDialog) {
        // A blank path and a missing file get the same toast and return before any dialog or
        // uploader is created.
        if (StringUtil.isEmptyOrWhiteBlack(filePath)) {
            toast("本地文件不存在");
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            toast("本地文件不存在");
            return;
        }

        if (isShowProgressDialog) {
            showWaitDialog(true, -1, WAITING_DIALOG_ID_UPLOADFILE);
        }

        // Each call replaces the field with a new uploader, and onCancel acts on whichever one was
        // stored last.
        mUploader = new MultiFileUploader();
        mUploader.addFile(filePath);
        mUploader.setUploadRequest(uploadRequest);
        mUploader.setListener(this);
        mUploader.upload(true, mActivity);
    }

    protected MultiFileUploader mUploader;

    @Override
    public void onUploadError(final int aRetCode) {
    	IFlytekLog.e("CreateWork", "上传文件失败>>" + aRetCode);
        // The callback is posted to mHandler, and the dialog is dismissed there even when
        // mActivity is null.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                if (null != mActivity) {
                    // Return code 0 maps to the network-disabled message, 2 maps to the timeout
                    // message, and any other code gets a generic failure toast.
                    switch (aRetCode) {
                        case 0:
                            toast(R.string.network_disable_please_check_it);
                            break;
                        case 2:
                            toast(R.string.network_timeout);
                            break;
                        default:
                            Toast.makeText(mActivity, "作品上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onUploadComplete(UploadScriptResult aResult) {
        // Only the dialog is closed; the result is not read.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
            }
        });
    }

    /**
     * 上传音频文件成功
     */
    @Override
	public void onUploadV5Complete(final UploadScriptResultV5 result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success the wait dialog stays open, so onUploadFileSucess or a later step
                // must dismiss it; both failure branches dismiss it here.
                if (result.requestSuccess()) {
                    String serverAudioUrl = result.mServerAudioUrl;

                    if (StringUtil.isEmptyOrWhiteBlack(serverAudioUrl)) {
                        dismissWaitDialog();
                        toast("作品上传失败，请稍后重试");
                    } else {
                        // 上传成功
                        mServerAudioUrl = serverAudioUrl;
                        onUploadFileSucess(mServerAudioUrl);
                    }
                } else {
                    dismissWaitDialog();
                    toast(result.getReturnDesc());
                }
            }
        });
    }

	public void onUploadFileSucess(String serverAudioUrl) {
		// 子类重写以处理上传成功后的音频地址
	}

    @Override
    public void onPageStart() {
        mActive = true;
    }

    @Override
    public void onPageEnd() {
        mActive = false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cast requires every dialog reported here to be a CustomProgressDialog.
        CustomProgressDialog progressDialog = (CustomProgressDialog) dialog;
        int dialogId = progressDialog.getDialogId();

        switch (dialogId) {
            case WAITING_DIALOG_ID_UPLOADFILE:
                // The field is cleared after cancelling so later code does not reuse the cancelled
                // uploader.
                mUploader.cancel();
                mUploader = null;
                break;

            default:
                break;
        }
    }

	public void stopPlayer() {
		stopPlayerForce();
	}
}
