/*
 * Lists the device's local audio files, lets the user narrow them by typed text, and on a tap
 * decodes the chosen file into a sound file object for editing. The list comes from the cache
 * first and from an AudioInfoHelper scan otherwise. mTotalAudioInfos holds the full result and
 * mAudioInfos holds what the adapter shows; both are cleared and refilled in place rather than
 * reassigned. Filter results, the end of a scan and the outcome of a decode on a worker thread all
 * reach the UI through mHandler, either as posted runnables or as messages handled in
 * handleMessage. A successful decode stores the file in the application object and finishes the
 * host activity with the picked AudioInfo as its result.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheHelper;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.SideBar;
import com.iflytek.control.progressbar.LProgressBar;
import com.iflytek.player.PlayableItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.LocalMusicFilter;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.AudioInfoHelper;
import com.iflytek.utility.PingYinUtil;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalMusicFragment extends BaseFragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener,View.OnClickListener,AudioInfoHelper.OnGetLocalAudioListener,LocalMusicFilter.OnContextFilterResult
{
	
	/**
	 * Message codes for mHandler, dispatched in handleMessage; filter results arrive as
	 * SEARCH_FLITER_END with the matching list in obj.
	 */
	private static final int SEARCH_FLITER_END = 100001;
	private static final int CREATE_MUSICFILE_ERROR = 100002;
	private static final int CREATE_MUSICFILE_SUCCESS = 100003;
	private static final int SERACH_NO_TEXT_OPERATE = 100004;
	
	/**
	 * Id given to the wait dialog shown while decoding, so onCancel can tell that cancelling it
	 * should abandon the decode.
	 */
	private static final int WAITINGDIALOG_ID_CREATE_MUSICFILE = 10; //剪切
	private static final int SAVE_WORK_CODE = 102; //保存
	
	private AudioInfoHelper mLocalSearchEngine = null;

	/** 搜索相关变量*/
	private EditText mSearchEditText;
	private View mClearEditView;
	private ListView mListView;
	private View mEmptyView;
	private SideBar mIndexBar;
	private TextView mTxtOverlay;
	private DisapearRunnable mDisapearThread;
	private LocalAudioAdapter mAdapter;
	private View mLoadingView;
	private View mProgressLayout;
	private LProgressBar mProgressBar;
	private View mReScanBtn;
	/**
	 * Set true when a decode starts and false when its wait dialog is cancelled; a decode that
	 * finishes afterwards is then ignored instead of opening the editor.
	 */
	private boolean mLoadingKeepGoing;
	/**
	 * Last scroll state, read by DisapearRunnable so the index overlay is hidden only if the list
	 * is still idle when the delayed hide runs.
	 */
	private int mScrollState;
	/**
	 * Full unfiltered list: the source handed to the search filter and the list restored when the
	 * search text is cleared.
	 */
	private ArrayList<AudioInfo> mTotalAudioInfos = new ArrayList<AudioInfo>();
	/**
	 * Rows currently shown; the adapter is built on this list object, so it is changed in place
	 * and followed by notifyDataSetChanged.
	 */
	private ArrayList<AudioInfo> mAudioInfos = new ArrayList<AudioInfo>();
	private ArrayList<AudioInfo> mInValidList = new ArrayList<AudioInfo>();
	private PlayableItem mPlayItem;
	private int mCurPlayIndex;
	private AudioInfo mCurItem;
	private String mFileName;
	private LocalMusicFilter mLocalMusicFilter;
	private CheapSoundFile mSoundFile;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View v = LayoutInflater.from(mActivity).inflate(R.layout.local_audio, null);
		mClearEditView = v.findViewById(R.id.clear_edit);
		mSearchEditText = (EditText)v.findViewById(R.id.edit);
		mClearEditView.setOnClickListener(this);
		mSearchEditText.addTextChangedListener(mTextWatcher);
		
		mListView = (ListView)v.findViewById(R.id.local_audio_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		
		mEmptyView = v.findViewById(R.id.search_result_empty_tv); 
		mIndexBar = (SideBar)v.findViewById(R.id.sideBar);
		mIndexBar.setListView(mActivity, mListView);
		mTxtOverlay = (TextView)v.findViewById(R.id.index_char);
		mIndexBar.setTextView(mTxtOverlay);
		mLoadingView = v.findViewById(R.id.local_audio_loading);
		mLoadingView.setVisibility(View.GONE);
		
		mDisapearThread = new DisapearRunnable();
		mProgressLayout = v.findViewById(R.id.progress_layout);
		mProgressLayout.setOnClickListener(this);
        mProgressBar = (LProgressBar)v.findViewById(R.id.create_progress);
        mReScanBtn = v.findViewById(R.id.restart_scan);
        mReScanBtn.setOnClickListener(this);
		// Fills both lists before the filter is constructed below, so the filter is handed a list
		// already filled from the cache when a cache exists.
		loadLocalMusicListView();
		mLocalMusicFilter = new LocalMusicFilter(mTotalAudioInfos, this);
		return v;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		flowerCollectorPageStart();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		flowerCollectorPageEnd();
	}

	/**
	 * Builds a new adapter over mAudioInfos and hides the loading view; used after the lists are
	 * first filled from the cache or from a finished scan.
	 */
	private void updateView()
	{
	    mAdapter = new LocalAudioAdapter(mActivity, mAudioInfos,-1);
		mListView.setAdapter(mAdapter);
		mLoadingView.setVisibility(View.GONE);
	}
	
	private void startScan()
	{
		mLocalSearchEngine = new AudioInfoHelper();
		mLocalSearchEngine.start(mActivity,this,true);
		showLoadingView();
	}
	
	private void showLoadingView()
	{
		mLoadingView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Restores the full list after the search text is cleared: from mTotalAudioInfos when it has
	 * items, else from the cache, else by starting a new scan. Unlike loadLocalMusicListView, the
	 * cache branch refills only mAudioInfos, and the adapter is notified only when one exists.
	 */
	private void reInitList()
	{
		if(mTotalAudioInfos != null && !mTotalAudioInfos.isEmpty())
		{
			mAudioInfos.clear();
			mAudioInfos.addAll(mTotalAudioInfos);
			if(mAdapter != null)
			{
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(0);
			}
		}
		else
		{
			AudioInfoData data = CacheHelper.getLocalAudioInfo(true); //加载缓存
			if(data != null && data.hasData())
			{
				mAudioInfos.clear();
				mAudioInfos.addAll(data.getList());
				if(mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(0);
				}
			}
			else
			startScan();
		}
	}
	
	/**
	 * Called while the view is created: a cache hit fills both lists and shows them at once, and a
	 * miss starts a scan whose result arrives in onLoadLocalAudioComplete.
	 */
	private void loadLocalMusicListView()
	{
		AudioInfoData data = CacheHelper.getLocalAudioInfo(true); //加载缓存
		if(data != null && data.hasData())
		{
			mAudioInfos.clear();
			mAudioInfos.addAll(data.getList());
			mTotalAudioInfos.clear();
			mTotalAudioInfos.addAll(data.getList());
			updateView();
		}
		else 
		{
			startScan();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == mReScanBtn)
		{
			// Setting empty text also runs the text watcher, which queues SERACH_NO_TEXT_OPERATE
			// to restore the list and hide the clear button before the rescan replaces the lists.
			mSearchEditText.setText("");
			startScan();
		}
		else if(v == mClearEditView)
		{
			mSearchEditText.setText("");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		mScrollState = scrollState;
		// When scrolling stops, the overlay letter stays for 500 ms. Removing a pending hide first
		// keeps only one scheduled at a time, and any new scroll shows the overlay again.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			mHandler.removeCallbacks(mDisapearThread);
			mHandler.postDelayed(mDisapearThread, 500);
		}
		else
		{
			mTxtOverlay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// The overlay shows the first character of the top visible item's first-spell value, or #
		// when that value is empty or its first character is not a letter; the side index bar
		// moves to that character only when the value is non-empty.
		if(mAudioInfos != null && mAudioInfos.size() > 0)
		{
			AudioInfo info = mAudioInfos.get(firstVisibleItem);
			String firstSpell = info.getFirstChar();
			if(firstSpell.length() <= 0)
			{
				mTxtOverlay.setText("#");
			}
			else
			{
				char spell = firstSpell.charAt(0);
				if(PingYinUtil.isLetter(spell))
				{
					mTxtOverlay.setText(String.valueOf(spell));
				}
				else
				{
					mTxtOverlay.setText("#");
				}
				mIndexBar.setSelectIndexByChar(spell);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if(mTxtOverlay != null)
		{
			mTxtOverlay.setVisibility(View.GONE);
		}
		// The position is checked against mAudioInfos because that list, not the full list, backs
		// the rows shown.
		if(position > -1 && position < mAudioInfos.size())
		{
			mCurItem = mAudioInfos.get(position);
			operateMusicFile();
		}

	}
	
	@Override
	public void onLoadLocalAudioComplete(final ArrayList<AudioInfo> audioInfos)
	{
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true"); //排序不抛出异常
		// Sorting happens before posting, on the thread the helper calls back on; only the list
		// swaps, caching and view changes run inside the posted runnable.
		if(audioInfos != null && audioInfos.size() > 0)
		{
			Collections.sort(audioInfos);
		}
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// A non-empty result replaces both lists, shows them and is written to the cache
				// so the next visit skips the scan; an empty result clears the lists and the cache
				// and hides the list.
				if(audioInfos != null && audioInfos.size() > 0)
				{
					mAudioInfos.clear();
					mAudioInfos.addAll(audioInfos);
					mTotalAudioInfos.clear();
					mTotalAudioInfos.addAll(audioInfos);
					mListView.setVisibility(View.VISIBLE);
					updateView();
					AudioInfoData data = new AudioInfoData();
					data.setList(audioInfos);
					CacheHelper.addLocalAudioInfo(data, true);
				}
				else
				{
					mAudioInfos.clear();
					mTotalAudioInfos.clear();
					mListView.setVisibility(View.GONE);
					mLoadingView.setVisibility(View.GONE);
					CacheHelper.clearLocalAudioInfo(true);
					toast("没有扫描到本地音频文件");
				}
			}
		});
	}
	
	@Override
	public void onFilterResult(List<AudioInfo> list)
	{
		// Dropping a still-queued result first means only the newest filter result is applied when
		// results come faster than the handler runs them.
		mHandler.removeMessages(SEARCH_FLITER_END);
		mHandler.sendMessage(mHandler.obtainMessage(SEARCH_FLITER_END, list));
	}
	

	@Override
	public void onCancel(DialogInterface dialog)
	{
		int id = ((CustomProgressDialog)dialog).getDialogId();
		switch (id)
		{
		case WAITINGDIALOG_ID_CREATE_MUSICFILE:
			//创建音频取消
			mLoadingKeepGoing = false;
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case SEARCH_FLITER_END:
				onFliteSuccess(msg);
				break;
				
			case CREATE_MUSICFILE_SUCCESS:
				dismissWaitDialog();
				// Skipped when the user cancelled the wait dialog during decoding; the decoded
				// file is then left unused.
				if (mLoadingKeepGoing)
				{
					// Stored as a CheapMP3, so the cast requires the decoded file to be of that
					// type.
					MyApplication.getInstance().setCheapSoundFile((CheapMP3)mSoundFile);
					
					//进入编辑页面
					finishOpeningSoundFile();
				}
				break;
				
			case CREATE_MUSICFILE_ERROR:
				toast("剪切出错了");
				dismissWaitDialog();
				break;
			case SERACH_NO_TEXT_OPERATE:
				// Runs when the search box turns blank: restores the full list and hides the
				// empty-result view and the clear button.
				reInitList();
				mEmptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mClearEditView.setVisibility(View.GONE);
			default:
				break;
		}
	}
	
	/**
	 * An empty result shows the empty view and hides the list but leaves mAudioInfos as it was; a
	 * non-empty one replaces the shown rows and scrolls back to the top.
	 */
	private void onFliteSuccess(Message msg)
	{
		@SuppressWarnings("unchecked")
		ArrayList<AudioInfo> list = (ArrayList<AudioInfo>)msg.obj;
		if(list.isEmpty())
		{
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		else
		{
			mEmptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAudioInfos.clear();
			mAudioInfos.addAll(list);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(0);
		}
	}

	public void onClickRightBtn()
	{
		
	}
	
	/**
	 * 剪切本地文件，生成MusicFile
	 */
	private void operateMusicFile()
	{
		if(mCurItem == null)
			return;
		
		mLoadingKeepGoing = true;
		final String path = mCurItem.mPath;
		File f = new File(path);
		// Missing or zero-length files stop here with a toast, before any thread or dialog is
		// started.
		if (!f.exists() || f.length() <= 0)
		{
			toast("文件不存在");
			return;
		}
		
		// Decoding runs off the UI thread and reports only by message code; mSoundFile is read in
		// handleMessage after the success message arrives. A null result or a sample rate of 0
		// counts as a failed decode, the same as an exception.
		Thread loadThread = new Thread() 
		{
			public void run()
			{
				try
				{
					mSoundFile = CheapSoundFile.create(path, null);
					if (mSoundFile == null || mSoundFile.getSampleRate() == 0)
					{
						mHandler.sendEmptyMessage(CREATE_MUSICFILE_ERROR);
						return;
					}
				}
				catch (Exception e)
				{
					mHandler.sendEmptyMessage(CREATE_MUSICFILE_ERROR);
					return;
				}
				
				mHandler.sendEmptyMessage(CREATE_MUSICFILE_SUCCESS);
			}
		};	
		loadThread.start();
		
		// The dialog id lets onCancel mark this decode as abandoned.
		showWaitDialog(true, -1, WAITINGDIALOG_ID_CREATE_MUSICFILE);
		
	}
	
	/**
	 * 进入编辑页面
	 */
	private void finishOpeningSoundFile()
	{
		// Hands the picked AudioInfo back under the key audioinfo with RESULT_OK and closes the
		// activity; the decoded data itself travels through the application object.
		Intent intent = new Intent();
		intent.putExtra("audioinfo", mCurItem);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();	
	}

	/**
	 * Delayed hide for the index overlay, posted when scrolling stops.
	 */
	private class DisapearRunnable implements Runnable
	{
		@Override
		public void run()
		{
			if(mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				mTxtOverlay.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	public static final String KEY_LOCAL_FILE_NAME = "local_file_name";
	private TextWatcher mTextWatcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			String text = s.toString();
			// Blank or whitespace-only text goes through the handler to restore the full list;
			// anything else shows the clear button and filters as the user types.
			if(StringUtil.isEmptyOrWhiteBlack(text))
			{
				mHandler.sendEmptyMessage(SERACH_NO_TEXT_OPERATE);
			}
			else
			{
				mClearEditView.setVisibility(View.VISIBLE);
				mLocalMusicFilter.filterRealTime(text);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}
	};
}
