/*
 * Screen for editing the user's nickname. onCreate fills an EditText with the current formatted
 * nickname, limits typing through EditTextPunctuationWatcher, and puts the cursor at the end. The
 * right title button checks length and change, then onNickNameChanged sends a
 * ModifyUserInfoRequest and shows a wait dialog. The listener callbacks post their work through
 * runOnUiThread; on success, the returned account info, with the two status values carried over
 * from the old config, replaces the stored one, and the screen finishes with RESULT_OK.
 */
package com.iflytek.ui;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoRequest;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.utility.EditTextPunctuationWatcher;
import com.iflytek.utility.TextCounter;
import com.iflytek.voiceshow.R;

public class ModifyNickNameActivity extends CustomBaseActivity implements HttpRequestListener{

    /**
     * Upper limit in TextCounter.countTextLengthCN units, shared by the input watcher and by
     * outOfNum.
     */
    private final static int MAXLENGTH = 12;

    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCenterView(R.layout.modify_nickname);

        mEditText = (EditText) findViewById(R.id.edit_user_nickname);

        // The field starts with formatNickName(), but the change check in onClickRightButton
        // compares against getNickName().
        String nickName = App.getInstance().getConfig().getAccountInfo().formatNickName();

        mEditText.setText(nickName);

        mEditText.addTextChangedListener(new EditTextPunctuationWatcher(this, mEditText, MAXLENGTH));

        int len = mEditText.getText().toString().length();

        try {
            // Puts the cursor after the existing text; any exception is only printed.
            mEditText.setSelection(len);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setMenuActTitle("昵称修改");
        setTitleTipVisibility(View.VISIBLE);
    }

    private void onNickNameChanged(String newNickName) {
        // An empty or all-blank name only shows a toast; no request is sent.
        if (newNickName == null || "".equals(newNickName.trim())) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }

      ModifyUserInfoRequest req = new ModifyUserInfoRequest();
      ConfigInfo conf = App.getInstance().getConfig();
      req.setUserId(conf.getUserId());
      req.setNickName(newNickName);
      // The wait dialog is shown after the request starts; onHttpRequestError dismisses it.
      mRequestHandler = HttpRequestInvoker.execute(req, this, req.getPostContent(), this);
      showWaitDlg(0, true);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult resultBase, int requestTypeId) {
        switch (requestTypeId) {
            // Only this request id takes the result path below; any other id just closes the wait
            // dialog.
            case 117:
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The server's description is shown for success and failure alike.
                        Toast.makeText(ModifyNickNameActivity.this, resultBase.getReturnDesc(), Toast.LENGTH_SHORT).show();

                        if (resultBase.requestSuccess()) {
                            // Disabled so the text cannot change while the screen is finishing.
                            mEditText.setEnabled(false);

                            dismissWaitDlg();
                            ModifyUserInfoResult result =(ModifyUserInfoResult)resultBase;
                            ConfigInfo config = App.getInstance().getConfig();

                            // Both status values are read from the old config before
                            // setAccountInfo replaces its account info, and are copied onto the
                            // new info when it is present.
                            String uDes2 = config.getUserDiyRingStatus2();
                            String uRs2 = config.getUserRingStatus2();

                            AccountInfo info = result.getAccountInfo();
                            if(info != null)
                            {
                                info.setUserDIYRingStatus2(uDes2, true,ModifyNickNameActivity.this);
                                info.setUserRingStatus2(uRs2, true);
                            }
                            config.setAccountInfo(info);
                            
                            // Tells the screen that started this one for a result that the
                            // nickname was saved.
                            setResult(RESULT_OK);
                            ModifyNickNameActivity.this.finish();
                        } else {
                            dismissWaitDlg();
                        }

                    }

                });
                
                
                break;

            default:
                dismissWaitDlg();
                break;
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId, String strErr) {
        // Every error, whatever its code, closes the dialog and shows the same retry message.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissWaitDlg();
                Toast.makeText(ModifyNickNameActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
                
            }
            
        });
    }

    @Override
    public void onClickRightButton() {
        Editable newNickNameEditable = mEditText.getText();

        String newNickName = "";// 初始化为""，getText()可能为null

        if (newNickNameEditable != null) {
            newNickName = newNickNameEditable.toString();
            if (newNickName == null) {
                newNickName = "";
            }
        }

        // When the name is too long, outOfNum has already shown its toast and nothing more
        // happens.
        if (outOfNum(newNickName))
        {
        	
        }
        else
        {
        	String nickName = App.getInstance().getConfig().getNickName();

            // The comparison is exact and case-sensitive on untrimmed text, so adding a trailing
            // space counts as a change and is sent.
            boolean nickNameChanged = !(newNickName.equals(nickName));

            if (nickNameChanged) {
                onNickNameChanged(newNickName);
            } else {
                Toast.makeText(ModifyNickNameActivity.this, "请输入新昵称", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Returns true, showing a toast as a side effect, when the text exceeds MAXLENGTH units; null
     * counts as within the limit.
     */
    private boolean outOfNum(String str)
    {
        boolean isOut = false;
        if(str != null)
        {
            if(TextCounter.countTextLengthCN(str) > MAXLENGTH)
            {
                isOut = true;
                Toast.makeText(this, getString(R.string.outof_rename_num), Toast.LENGTH_SHORT).show();
            }
        }
        return isOut;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Page-start and page-end reporting are paired here and in onPause.
        flowerCollectorPageStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();

    }
}
