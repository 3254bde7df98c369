/*
 * Scans the download directory on a background thread and lists the audio files it finds, letting
 * the user play, expand, delete, or set each one as a local ring. The base class runs playback
 * through the hooks below and reports player events, which this class mirrors into the adapter's
 * playing index. Scan results are posted to the UI handler before they touch mInfos or the list.
 * mInfos is the same list the adapter shows, so a removal followed by notifyDataSetChanged keeps
 * both in step. The empty-state layout is inflated lazily from a ViewStub the first time it is
 * needed.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.SetLocalRingDialog;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.helper.ScanDownloadDirThread;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 用户下载界面
 */
public class UserDownloadedViewEntity extends BaseBLIViewEntity implements UserDownloadListAdapter.OnDownloadRingClickListener {

    // 空布局显示
    private ViewStub mEmptyStub;
    /**
     * Stays null until the first time the empty state is shown; after that the stub has been
     * consumed and this view is reused.
     */
    private View mEmptyLayout;
    private TextView mEmptyTv;

    private ListView mListView;

    /**
     * Null until a scan completes and is posted; the adapter is built over this same list, so a
     * row position indexes both.
     */
    private ArrayList<AudioInfo> mInfos;
    private UserDownloadListAdapter mAdapter;

    /**
     * Kept so that cancelling the wait dialog can stop an in-progress scan.
     */
    private ScanDownloadDirThread mThread;

    /**
     * Held so onActivityResult can hand the picked contact back to the dialog that asked for it.
     */
    private SetLocalRingDialog mSetLocalRingDlg;

    public UserDownloadedViewEntity(Context context, Application application, AnimationActivity activity) {
        super(context, application, activity);
    }

    @Override
    protected String formatAudioCacheFileName(Object info) {
        AudioInfo audioInfo = (AudioInfo)info;
        // A local file's own path serves as its cache name, so no separate naming scheme is
        // needed.
        return audioInfo.mPath;
    }

    @Override
    protected PlayableItem createPlayableItem(Object info, String path) {
        // The path argument is ignored; the item is built from the AudioInfo's own file path.
        return new LocalMusicItem(((AudioInfo)info).mPath);
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem item0, PlayableItem item1, int pos1, int pos2) {
        // Counts as the same only when both references are one object and pos2 is the current play
        // index; pos1 is not consulted.
        return item0 == item1 && pos2 == mCurPlayIndex;
    }

    @Override
    protected void onPlayerError(String errorDesc) {
        // Redraws the adapter with the current index so the row's playing state reflects the
        // failure.
        toast("歌曲无法播放，格式不支持或者文件不存在");
        if(mAdapter!=null){
        	mAdapter.setPlayingIndex(mCurPlayIndex);
        }
    }

    @Override
    protected void onPlayerStarted() {
        if(mAdapter!=null){
        	mAdapter.setPlayingIndex(mCurPlayIndex);
        }
    }

    @Override
    protected void onPlayerStopped() {
    	if(mAdapter!=null){
        	// Only redraws the rows; the adapter's playing index is not reset here.
        	mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.download_layout, null);
        mEmptyStub = (ViewStub)view.findViewById(R.id.view_stub);
        mListView = (ListView)view.findViewById(R.id.base_pulllist);
        return view;
    }

    /**
     * 扫描下载目录，加载历史的下载
     */
    @Override
    protected void onAsyncAction() {
    	super.onAsyncAction();
    	// A new scanner is created on every call, and the field is overwritten so that onCancel
    	// targets the latest one.
    	mThread = new ScanDownloadDirThread();
        mThread.start(new ScanDownloadDirThread.OnScanDownloadListener() {

            @Override
            public void onScanFailed() {
                  // The scan callbacks may arrive off the UI thread, so all view work is posted to
                  // the UI handler.
                  mUIHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        showOrDismissEmptyLayout(true);
                        dismissWaitDialog();
                    }
                });
            }

            @Override
            public void onScanComplete(final ArrayList<AudioInfo> infos) {
                if(infos!=null && infos.size()>0){
                    // Sorting happens on the scan thread before posting and relies on AudioInfo's
                    // natural ordering.
                    Collections.sort(infos);
                }
                mUIHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();
                        // The list is assigned even when it is null or empty.
                        mInfos = infos;
                        if (infos == null || infos.size() <= 0) {
                            showOrDismissEmptyLayout(true);
                        }
                        else {
                            // The adapter is created only for a non-empty result, so mAdapter can
                            // stay null; that is why the player callbacks null-check it.
                            mAdapter = new UserDownloadListAdapter(mContext, mInfos, UserDownloadedViewEntity.this);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                });
            }
            
        });
        
    	// The wait dialog is shown after the scan starts, and both scan outcomes dismiss it.
    	// Cancelling the dialog reaches onCancel, which stops the scan.
    	showWaitDialog(-1, true, -1);
    	
    }

    @Override
    public CharSequence getTitle() {
        return mContext.getString(R.string.mypage_local_ring);
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    @Override
    public void onTimeout(CustomProgressDialog dlg, int tag) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
    	super.onCancel(dialog);
        // Clearing the reference makes a repeated cancel a no-op.
        if (mThread != null) {
            mThread.cancel();
            mThread = null;
        }
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
        // Playback is stopped after the base teardown so that no audio outlives the screen.
        stopPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 点击播放
     *
     * @param position
     */
    @Override
    public void onClickPlay(int position) {
        // Does nothing unless external storage is reported as mounted.
        if (SDCardHelper.isExternalStorage_MOUNTED(mContext, true)) {
            File file = new File(mInfos.get(position).mPath);
            // The file may have been removed since the scan, so the toast replaces an attempt to
            // play a missing path.
            if (!file.exists()) {
                toast(R.string.no_file_insdcard);
                return;
            }
            playOrStop(mInfos.get(position), position);
        }
    }

    @Override
    public void onClickRingItem(int position) {
        // Tapping anywhere on the row behaves exactly like the play button.
        onClickPlay(position);
    }

    /**
     * 打开布局显示
     *
     * @param position
     */
    @Override
    public void onClickOpen(int position) {
        // Works as a toggle: tapping the open row closes it (-1), and tapping any other row opens
        // that one, so at most one row is expanded.
        int index = mAdapter.getOpenIndex();
        if (index != position) {
            mAdapter.setOpenIndex(position);
        }
        else {
            mAdapter.setOpenIndex(-1);
        }
    }

    /**
     * 删除列表数据，删除本地文件
     *
     * @param positon
     */

    @Override
    public void onClickDelete(final int positon) {
        CustomAskDialog dlg = new CustomAskDialog(mContext, "您确定要删除吗？", "会同时删除本地文件", false);
        dlg.setListener(new CustomAskDialog.OnAskDlgListener() {

            @Override
            public void onClickOk() {
                // Deleting the row that is playing stops playback and clears the playing index.
                // Otherwise only the expanded row is collapsed.
                if (positon == mCurPlayIndex) {
                    stopPlayer();
                    mAdapter.setPlayingIndex(-1);
                }
                else {
                    mAdapter.setOpenIndex(-1);
                }
                AudioInfo info = mInfos.get(positon);
                // The entry leaves the list first; the file is deleted only if it still exists,
                // and the result of delete is not checked.
                mInfos.remove(positon);
                File file = new File(info.mPath);
                if (file.exists()) {
                    file.delete();
                }
                mAdapter.notifyDataSetChanged();
                // Removing the last row swaps the list for the empty layout.
                if (mInfos.size() <= 0) {
                    showOrDismissEmptyLayout(true);
                }

            }


            @Override
            public void onClickCancel() {}
        });

        dlg.show();
    }

    /**
     * 设为本地铃声
     *
     * @param position
     */

    @Override
    public void onClickSetLocalRing(int position) {
        AudioInfo info = mInfos.get(position);
        File file = new File(info.mPath);
        if (file.exists()) {
            String name = file.getName();
            // The request code 103 given here is the one onActivityResult matches to receive the
            // chosen contact.
            mSetLocalRingDlg = new SetLocalRingDialog(mActivity, null, 103, null, null,
                    info.mPath, name, mUIHandler, null);
            mSetLocalRingDlg.show();
        }
        else {
            toast(R.string.no_file_insdcard);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // The result carries a Bundle under "extra_intent_name" holding a ContactInfo under
        // "extra_bundle_name"; it is applied only while the ring dialog still exists.
        case 103:// 设置联系人来电铃声
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (mSetLocalRingDlg != null) {
                        Bundle bd = data.getBundleExtra("extra_intent_name");
                        ContactInfo info = (ContactInfo)bd.getSerializable("extra_bundle_name");
                        if (info != null) {
                            mSetLocalRingDlg.onSelectedSpecialUser(info);
                            mSetLocalRingDlg.hide();
                        }
                    }
                }
                else if (resultCode == 1) {
                    // A result code of 1 is treated as a failed contact assignment and only
                    // produces a toast.
                    toast("对不起，由于某种原因设置联系人来电失败了");
                }
            }
            break;
        default:
            break;
        }
    }
    
    

    @Override
	public void notifySetColorRingAdapter() {
	}
    
    /**
     * The ViewStub can inflate only once, so it is nulled after its first inflate and later calls
     * reuse mEmptyLayout. Showing the empty layout hides the list, and hiding it shows the list.
     */
    private void showOrDismissEmptyLayout(boolean show){
	    if (show) {
	        if (mEmptyLayout == null) {
	            mEmptyLayout = mEmptyStub.inflate();
	            mEmptyStub = null;
	            mEmptyTv = (TextView)mEmptyLayout.findViewById(R.id.empty_image);
	            mEmptyTv.setText(mActivity.getString(R.string.downloadrings_empty_tips));
	        }
	        mEmptyLayout.setVisibility(View.VISIBLE);
	        mListView.setVisibility(View.GONE);
	    }
	    else {
	        if (mEmptyLayout != null) {
	            mEmptyLayout.setVisibility(View.GONE);
	        }
	        mListView.setVisibility(View.VISIBLE);
	    }
    }
}
