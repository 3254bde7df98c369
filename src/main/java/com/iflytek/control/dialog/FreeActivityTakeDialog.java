/*
 * Offers the free custom ringtone trial and sends the request to claim it. The description colours
 * the usage period and the monthly price, and adds a second line with an icon. A click sends
 * TakeFreeuseDiyringRequest and keeps its handler in mRequestHandler so a timeout or cancel can
 * stop it. It also shows a 30-second wait dialog. Responses are moved to the UI thread through the
 * context cast to Activity, so the context must be an Activity. On success the dialog closes,
 * reports to the listener and updates the user's DIY ring status. Two return codes close it as a
 * failure.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.http.protocol.takefreeusediyring.TakeFreeuseDiyringRequest;
import com.iflytek.ui.App;
import com.iflytek.ui.helper.TextEmbedImageHelper;
import com.iflytek.voiceshow.R;

public class FreeActivityTakeDialog extends FreeActivityTipDialog {
    
    // 当前号码开通个性铃声免费资费过期
    public static final String RETURNCODE_FREEACT_EXPIRE ="2016"; 
    
    // 当前号码曾经领取过免费用个性铃声权限
    public static final String RETURNCODE_FREEACT_HASTOKEN = "2017";
    
    public FreeActivityTakeDialog(Context context, FreeTips free,
            OnFreeActivityTipListener listener) {
        super(context, free, listener);
    }

    @Override
    public void setActivityDescView() {
        if (mFreeTips != null) {
            String useTimeStr = mFreeTips.mUseTime;
            String freeTipStr = mFreeTips.mFeeTip;
            // Null values become empty strings, so neither the formatted text nor the search
            // strings below contain "null".
            useTimeStr = (useTimeStr == null) ? "" : useTimeStr;
            freeTipStr = (freeTipStr == null) ? "" : freeTipStr;
            String tipStr = String.format(mContext.getString(R.string.free_get_desc1), useTimeStr, freeTipStr);
            SpannableString strSpan = new SpannableString(tipStr);
            // The search strings include the unit, so with mUseTime "3" the span covers "3个月".
            // This works only if the format puts the unit right after the value; when indexOf
            // returns -1, no span is set.
            useTimeStr = useTimeStr + "个月";
            freeTipStr = freeTipStr + "元/月";
            // indexOf takes the first match, so if the same text appears earlier in the tip, that
            // earlier part is the one coloured.
            int useTimeStart = tipStr.indexOf(useTimeStr);
            if (-1 != useTimeStart) {
                int useTimeEnd = useTimeStart + useTimeStr.length();
                strSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.free_info_high_color)), 
                        useTimeStart, useTimeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int priceIndex = tipStr.indexOf(freeTipStr);
            if (-1 != priceIndex) {
                int priceEnd = priceIndex + freeTipStr.length();
                strSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.free_info_high_color)), 
                        priceIndex, priceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            mFreeActivityDescView.setText(strSpan);
            // createDialog hid this second line. Here it is shown and built up in order: text,
            // then the icon span if the helper returns one, then more text.
            mFreeActivityDescView2.setVisibility(View.VISIBLE);
            mFreeActivityDescView2.append(mContext.getString(R.string.free_get_desc2));
            Spanned sp = TextEmbedImageHelper.getInstance().getCoolringIconSpanned2(mContext);
            if (sp != null) {
                mFreeActivityDescView2.append(sp);
            }
            mFreeActivityDescView2.append(mContext.getString(R.string.free_get_desc3));
        }
    }

    @Override
    public void setTakeBtnText() {
        // A fixed label; FreeTips is not used here.
        mTakeActivityBtn.setText("立即免费领取!!");
    }

    @Override
    public void onClickTakeBtn() {
        String caller = App.getInstance().getConfig().getCaller();
        // A null caller sends nothing and shows no wait dialog.
        if (caller != null) {
            TakeFreeuseDiyringRequest request = new TakeFreeuseDiyringRequest(caller, mFreeTips.mActId,
                                                                                mFreeTips.mFreeType);
            // The handler is kept so onTimeout and the base onCancel can cancel this request.
            mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), mContext);
            // A cancelable wait of 30000 ms. Cancelling goes to the base onCancel, and a timeout
            // goes to the onTimeout override below.
            showWaitDilaog(30000, true, request.getRequestTypeId());
        }
    }

    @Override
    public void onGetFreeActivityLater() {
        if (mListener != null) {
            // Only informs the listener; the base onClick closes the dialog after this returns.
            mListener.onGetFreeActivityLater(null);
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
        if (result == null) {
            // A null result goes down the error path with code -1, which shows the failed-take
            // toast.
            onHttpRequestError(-1, requestTypeId, null);
        } else {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                public void run() {
                    dismissWaitDialog();
                    if (result.requestSuccess()) {
                        dismiss();
                        if (mListener != null) {
                            mListener.onGetFreeActivitySuccess(result.getReturnDesc(), null);
                        }
                        //开通个性化铃声免费成功
                        ConfigInfo config = App.getInstance().getConfig();
                        if (config != null) {
                            config.setUserDIYRingStatus2("1", true, mContext);
                        }
                    } else {
                        // For these codes the dialog closes and failure is reported. For any other
                        // code it stays open so the user can retry. The server description is
                        // shown as a toast in every failure case.
                        if (RETURNCODE_FREEACT_EXPIRE.equals(result.getReturnCode())
                                || RETURNCODE_FREEACT_HASTOKEN.equals(result.getReturnCode())) {
                            dismiss();
                            if (mListener != null) {
                                mListener.onGetFreeFailed(null);
                            }
                        }
                        Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } 
    }

    @Override
    public void onHttpRequestError(int errorcode, int requestTypeId, String extraInfo) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                dismissWaitDialog();
                Toast.makeText(mContext, R.string.get_freeact_failed,Toast.LENGTH_LONG).show();
            }
        });
    }
    
    @Override
    public void onTimeout(CustomProgressDialog dlg, int requestTypeId) {
        // Replaces the base timeout message with the failed-take text, after cancelling the
        // pending request the same way.
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
        Toast.makeText(mContext, R.string.get_freeact_failed,Toast.LENGTH_LONG).show();
    }

}
