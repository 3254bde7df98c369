/*
 * Shows a searchable, letter-indexed contact list and assigns one ringtone file to a contact
 * picked from it. The constructor queues a task that computes each contact's pinyin prefix and
 * feeds the contacts to the UI in batches (message 101). It then sends message 102, which marks
 * setup done and filters by whatever text is already typed. Typing runs ContactFilter, whose
 * results come back through onFilterResult as message 103; that handler rebuilds the
 * letter-to-position map and swaps the adapter data. Clicking a row asks for confirmation, writes
 * the ring for that contact, updates the contact cache, sets the activity result and finishes,
 * while scroll callbacks drive the side index bar and a letter overlay.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.SideBar;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.TextOverlay;
import com.iflytek.ui.data.ContactListCache;
import com.iflytek.ui.helper.ContactFilter;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.PingYinUtil;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.SetRingHelper;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UmengManager;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance serves as the list's item-click, scroll, text-watch, clear-button, filter-result
 * and set-ring listener, so every callback below shares the same fields.
 */
@TargetApi(5)
public class SetSpecialRingViewEntity extends BaseViewEntity implements AdapterView.OnItemClickListener,
        SetRingHelper.OnSetRingCompleteListener, AbsListView.OnScrollListener,
        ContactFilter.OnContextFilterResult, TextWatcher, View.OnClickListener {
    /**
     * On a successful single-contact set, the chosen contact is put in a Bundle under this key,
     * and that Bundle goes into the result intent under EXTRA_INTENT_NAME.
     */
    public static final String EXTRA_BUNDLE_NAME = "extra_bundle_name";
    public static final String EXTRA_INTENT_NAME = "extra_intent_name";
    private String mRingName;

    // 铃声内存路径
    private String mRingPath;

    // 联系人列表
    private List<ContactInfo> mContactList;
    /**
     * Contacts for the batch path in setContentRing; updateContactList also matches cached
     * contacts against it by id.
     */
    private List<ContactInfo> mSelectedList = new ArrayList<ContactInfo>();
    private SetRingSpecialAdapter mAdapter;
    /**
     * First position of each pinyin prefix in the list now shown, with blank prefixes grouped
     * under "#". It is shared with the adapter and rebuilt for every filter result.
     */
    private Map<String, Integer> mPosMap = new HashMap<String, Integer>();
    /**
     * Same prefix-to-position map, but for the full contact list. Only the init task fills it, and
     * reinitList restores it when the search text is cleared.
     */
    private Map<String, Integer> mInitPosMap = new HashMap<String, Integer>();

    /**
     * 是否自制铃声
     */
    protected boolean mIsCreate = false;

    private ListView mListView;
    /**
     * List the adapter currently shows. It starts empty and grows batch by batch, then is replaced
     * by filter results or by mContactList.
     */
    private List<ContactInfo> mCurrentList;

    // 设置铃声类
    private SetRingHelper mSetHelper;

    private DisapearThread mDisapearThread;
    private Handler mHandler;

    /**
     * Last reported scroll state, which DisapearThread reads so the overlay stays visible if
     * scrolling has resumed.
     */
    private int mScrollState;
    private SideBar mIndexBar;
    private TextOverlay mTxtOverlay;

    private EditText mEditText;
    private View mClearView;
    private View mEmptyTV;

    // 联系人过滤器
    private ContactFilter mContactFilter;

    /**
     * Last clicked contact, which getResultIntent returns under "contact" once set.
     */
    private ContactInfo mSelectItem = null;

    private SetSpecialRingActivity mActivity;

    public SetSpecialRingViewEntity(Context context, Application application,
            SetSpecialRingActivity activity, String name, String path,
            List<ContactInfo> list, boolean isCreate) {
        super(context, application, activity);

        mRingName = name;
        mRingPath = path;
        mContactList = list;
        // Only capacity is reserved; the list stays empty until message 101 batches arrive.
        mCurrentList = new ArrayList<ContactInfo>(mContactList.size());
        // The filter searches the full list and reports back through onFilterResult.
        mContactFilter = new ContactFilter(mContactList, this);
        mIsCreate = isCreate;
        mActivity = activity;

        // The pinyin task is handed to CacheForEverHelper, and its output reaches the view only
        // through mUIHandler messages.
        CacheForEverHelper.addTask(mInitPYTask);

    }

    /**
     * Set by message 102. Until then afterTextChanged ignores typing, and message 102 applies the
     * typed text once.
     */
    private boolean mPYInited = false;
    private Runnable mInitPYTask = new Runnable() {
        @Override
        public void run() {
            final int size = mContactList.size();
            long t = System.currentTimeMillis();
            ArrayList<ContactInfo> tmpList = new ArrayList<ContactInfo>(10);
            // For each contact, this resets the has-ring flag, fills its pinyin and prefix, and
            // records the first index per prefix. For example, contacts 0–2 under "A" and 3 under
            // "B" give A→0 and B→3.
            for (int i = 0; i < size; ++i) {
                ContactInfo contact = mContactList.get(i);
                contact.mHasSetRing = false;// 重置已设置铃声的标记
                PingYinUtil.parsePinYinAndPrefix(contact.mName, contact);
                String prefix = contact.mNamePinYinPrefix;
                if (StringUtil.isEmptyOrWhiteBlack(prefix)) {
                    prefix = "#";
                }
                if (!mPosMap.containsKey(prefix)) {
                    mPosMap.put(prefix, i);
                    mInitPosMap.put(prefix, i);
                }
                tmpList.add(contact);
                // The first batch is sent at i=10 and holds indices 0–10 (11 contacts); later
                // batches hold 10 each. A new list is made after each send because the message
                // carries the list object itself.
                if (i > 0 && i % 10 == 0) {
                    mUIHandler.sendMessage(mUIHandler.obtainMessage(
                            101, tmpList));
                    tmpList = new ArrayList<ContactInfo>(10);
                }
            }

            // Sends the leftover partial batch; for 25 contacts the batches are 0–10, 11–20, then
            // 21–24 here.
            if (!tmpList.isEmpty()) {
                mUIHandler.sendMessage(mUIHandler.obtainMessage(
                        101, tmpList));
            }
            IFlytekLog.e("XXX", "初始化所有拼音的时间："
                    + (System.currentTimeMillis() - t));
            // Sent after every batch message, so the list is complete before the first filter
            // runs.
            mUIHandler.sendEmptyMessage(102);
        }
    };

    @Override
    protected void handleOtherUIMessage(Message msg) {
        switch (msg.what) {
        // Appends a batch. The adapter is created lazily on the first batch once the list view
        // exists; if the view does not exist yet, contacts only accumulate in mCurrentList.
        case 101:
            mCurrentList.addAll((List<ContactInfo>) msg.obj);
            if (mListView != null) {
                if (mAdapter == null) {
                    mAdapter = new SetRingSpecialAdapter(mContext,
                            mCurrentList, mPosMap);
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
            break;
        // Applies the current search text, and shows the clear button only when that text is not
        // blank.
        case 102:
            mPYInited = true;
            String txt = mEditText.getText().toString();
            mContactFilter.filter(txt);
            if (StringUtil.isEmptyOrWhiteBlack(txt)) {

                mClearView.setVisibility(View.GONE);
            } else {

                mClearView.setVisibility(View.VISIBLE);
            }
            break;
        // Filter result: an empty result hides the list and shows the empty notice. Otherwise
        // mPosMap is rebuilt with each prefix's first index in result order, and the data swap is
        // posted.
        case 103:
            final List<ContactInfo> list = (List<ContactInfo>) msg.obj;
            if (list.isEmpty()) {
                mEmptyTV.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                final int size = list.size();
                mPosMap.clear();
                for (int i = 0; i < size; ++i) {
                    ContactInfo contact = list.get(i);
                    String prefix = contact.mNamePinYinPrefix;
                    if (StringUtil.isEmptyOrWhiteBlack(prefix)) {
                        prefix = "#";
                    }
                    if (!mPosMap.containsKey(prefix)) {
                        mPosMap.put(prefix, i);
                    }
                }
                // The swap runs through mHandler, which createView builds. The list then jumps to
                // the top so the new first row is visible.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentList = list;
                        mAdapter.replaceMap(mPosMap);
                        mAdapter.replaceData(mCurrentList);
                        mListView.setSelection(0);
                    }
                });

            }
            break;
        }
    }

    @Override
    public void onDestroy() {
        // The overlay is removed before the base teardown, and the filter is stopped last.
        if (mTxtOverlay != null) {
            mTxtOverlay.removeView();
        }
        super.onDestroy();
        mContactFilter.quit();
    }

    @Override
    public void onTimeout(CustomProgressDialog dlg, int dialogId) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        CustomProgressDialog pdlg = (CustomProgressDialog) dialog;
        int id = pdlg.getDialogId(); // 获得当前dialog的ID号
        switch (id) {
        // Cancelling dialog 0 stops the running SetRingHelper and drops it, so the next
        // setContentRing starts with a new helper.
        case 0:
            if (mSetHelper != null) {
                mSetHelper.cancel();
                mSetHelper = null;
            }
            break;
        }
    }

    @Override
    protected View createView() {

        LayoutInflater inflater = LayoutInflater.from(mContext);

        View rootView = inflater.inflate(R.layout.set_special_ring_layout,
                null);

        mListView = (ListView) rootView.findViewById(R.id.contact_list);
        mIndexBar = (SideBar) rootView.findViewById(R.id.sideBar);
        mEditText = (EditText) rootView.findViewById(R.id.edit);
        mClearView = rootView.findViewById(R.id.clear_edit);
        mEmptyTV = rootView.findViewById(R.id.search_result_empty_tv);
        mEditText.addTextChangedListener(this);
        mClearView.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        // Links the side bar to the list and gives it the overlay's text view for showing the
        // touched letter.
        mIndexBar.setListView(mContext, mListView);
        mTxtOverlay = new TextOverlay(mContext);
        mIndexBar.setTextView(mTxtOverlay.getTextView());
        // Created here, so onScroll, DisapearThread and the filter-result swap all depend on
        // createView having run first.
        mHandler = new Handler();
        mDisapearThread = new DisapearThread();
        mListView.setOnScrollListener(this);
        return rootView;
    }

    @Override
    public CharSequence getTitle() {
        return "联系人";
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 设置振铃
     */
    public void setContentRing() {
        // With nothing selected it only shows a toast. Otherwise a new helper sets the ring for
        // all selected contacts in one call, reports back through OnSetRingComplete, and a wait
        // dialog is shown meanwhile.
        if (mSelectedList.isEmpty()) {
            toast("你还没有选择联系人");
        } else {
            mSetHelper = null;
            mSetHelper = new SetRingHelper();
            mSetHelper.set(mContext, mSelectedList, mRingPath, mRingName, this);
            showWaitDialog(-1, true, 0);
        }
    }

    /**
     * 设置联系人来电铃声
     * 
     * @param info
     *            targetContact
     * @return 设置铃声是否成功
     */
    public boolean setSingleContactRing(ContactInfo info) {
        // Returns whatever setSpecifyRing reports. On success the ring path and name are copied
        // into the contact and written to ContactListCache; on failure the contact is left
        // unchanged.
        boolean ret = RingtoneManagerEnhanced.setSpecifyRing(mContext,
                mRingPath, mRingName, info.getId());

        if (ret) {
            info.mRingPath = mRingPath;
            info.mRingName = mRingName;

            updateSingleContact(info);
            ret = true;
        }
        return ret;
    }

    /**
     * Positions outside the current list are ignored, and the ring file must exist before the
     * confirmation dialog opens.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mCurrentList != null && !mCurrentList.isEmpty()) {
            final int size = mCurrentList.size();
            if (position >= 0 && position < size) {
                final File file = new File(mRingPath);
                if (file.exists()) {
                    mSelectItem = mCurrentList.get(position);
                    askSetContentRing(mSelectItem);
                } else {
                    toast(R.string.no_file_insdcard);
                }
            }
        }

    }

    private void askSetContentRing(ContactInfo contact) {
        if (contact != null) {
            String msg = String.format("确定给 %s 设置来电铃声吗？", contact.mName);
            CustomAskDialog askDlg = new CustomAskDialog(mContext, msg, null,
                    false);
            final ContactInfo sSetContact = contact;
            askDlg.setListener(new CustomAskDialog.OnAskDlgListener() {

                @Override
                public void onClickOk() {
                    // The file is checked again at confirmation; if it is missing, a toast is
                    // shown and the activity stays open.
                    final File file = new File(mRingPath);
                    if (file.exists()) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // On success the cached list is cleared, the contact is returned with
                        // RESULT_OK, and a success event is counted. On failure RESULT_FIRST_USER
                        // is returned with an empty intent; both paths then finish.
                        boolean ret = setSingleContactRing(sSetContact);
                        if (ret) {
                            ContactListCache.getInstance().clearList();
                            bundle.putSerializable(EXTRA_BUNDLE_NAME,
                                    sSetContact);
                            intent.putExtra(EXTRA_INTENT_NAME, bundle);
                            mActivity.setResult(Activity.RESULT_OK, intent);

                            UmengManager.analyseEventCount(mContext,
                                    "click_set_contacts_success");
                        } else {
                            mActivity.setResult(Activity.RESULT_FIRST_USER,
                                    intent);
                        }
                        mActivity.finish();
                    } else {
                        toast(R.string.no_file_insdcard);
                    }
                }

                @Override
                public void onClickCancel() {

                }
            });
            askDlg.show();
        }
    }

    @Override
    public Intent getResultIntent() {
        // Falls back to the base result until a row has been clicked.
        Intent intent = null;
        if (mSelectItem == null) {
            intent = super.getResultIntent();
        } else {
            intent = new Intent();
            intent.putExtra("contact", mSelectItem);
        }

        return intent;
    }

    public void OnSetRingFailed(List<ContactInfo> failedList) {
    }

    /**
     * The work runs through mUIHandler: it closes the wait dialog, writes the new ring into the
     * cache, and sets RESULT_OK with the succeeded contacts under "contacts". The activity is not
     * finished here.
     */
    public void OnSetRingComplete(final List<ContactInfo> succeedList) {
        mUIHandler.postEvent(new Runnable() {

            @Override
            public void run() {
                dismissWaitDialog();
                ContactListHelper contacts = new ContactListHelper(succeedList);

                updateContactList(contacts);
                Intent intent = new Intent();
                intent.putExtra("contacts", contacts);

                mActivity.setResult(Activity.RESULT_OK, intent);
            }

        });

    }

    /**
     * Returns null for no selection, the single name for one contact, or the first name plus "等"
     * for several. For example, "Li" and "Wang" give "Li等".
     */
    private String formatText() {
        String text = null;
        if (mSelectedList.isEmpty()) {
            text = null;
        } else if (1 == mSelectedList.size()) {
            text = mSelectedList.get(0).mName;
        } else {
            text = mSelectedList.get(0).mName + "等";
        }
        return text;
    }

    @SuppressLint("HandlerLeak")
    private void updateContactList(ContactListHelper contacts) {
        ArrayList<ContactInfo> contactList = (ArrayList<ContactInfo>) ContactListCache
                .getInstance().getContactList();
        for (ContactInfo i : contactList) {
            for (ContactInfo j : mSelectedList) {
                if (i.getId().equalsIgnoreCase(j.getId())) {
                    i.mRingName = mRingName;
                    i.mRingPath = mRingPath;
                }
            }
        }
        ContactListCache.getInstance().save(contactList);
    }

    /**
     * Hides the letter overlay only if the list is still idle when this runs.
     */
    private class DisapearThread implements Runnable {

        @Override
        public void run() {
            if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                mTxtOverlay.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Shows the uppercase first pinyin letter of the top visible contact in the overlay and
     * highlights the same letter on the side bar.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != mCurrentList && mCurrentList.size() > 0
                && firstVisibleItem < mCurrentList.size()) {
            ContactInfo contact = mCurrentList.get(firstVisibleItem);
            char ch = PingYinUtil.converterToFirstSpell(contact.mName)
                    .toUpperCase(Locale.getDefault()).charAt(0);
            mTxtOverlay.setText(String.valueOf(ch));
            mIndexBar.setSelectIndexByChar(ch);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // Any pending hide is cancelled and rescheduled, so the overlay disappears one second
        // after the latest stop.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mHandler.removeCallbacks(mDisapearThread);
            mHandler.postDelayed(mDisapearThread, 1000);
        } else {
            mTxtOverlay.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onFilterResult(List<ContactInfo> result) {
        // A result that is the very list the adapter already shows is skipped. Pending 103
        // messages are removed so that only the newest result is applied.
        List<ContactInfo> contactList = mAdapter == null ? null : mAdapter.getMyListData();
        if (null == contactList || contactList != result) {
            mUIHandler.removeMessages(103);
            mUIHandler.sendMessage(mUIHandler.obtainMessage(
                    103, result));
        }

    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Blank text restores the full list; any other text shows the list, hides the empty notice
        // and runs the filter.
        if (mPYInited) {
            String text = mEditText.getText().toString();
            if (StringUtil.isEmptyOrWhiteBlack(text)) {
                mClearView.setVisibility(View.GONE);
                reinitList(); // 内容为空还原ListView
            } else {
                mEmptyTV.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mClearView.setVisibility(View.VISIBLE);
                mContactFilter.filter(text);
            }
        }
    }

    /**
     * Puts back the full contact list and its initial prefix map, and makes the list visible
     * again.
     */
    private void reinitList() {
        mCurrentList = mContactList;// 总联系人列表
        if (mAdapter == null) {
            mAdapter = new SetRingSpecialAdapter(mContext, mCurrentList,
                    mInitPosMap);
        } else {
            mAdapter.replaceMap(mInitPosMap);
            mAdapter.replaceData(mCurrentList);
        }
        mEmptyTV.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        // Emptying the text fires afterTextChanged, which then calls reinitList.
        if (v == mClearView) {
            mEditText.setText("");
        }
    }

    /**
     * 更新联系人列表缓存中的该联系人
     */
    private void updateSingleContact(ContactInfo contactInfo) {

        // Writes the contact's new ring fields into the shared ContactListCache singleton.
        ContactListCache contactListCache = ContactListCache.getInstance();
        contactListCache.updateContactInfo(contactInfo);

    }
}
