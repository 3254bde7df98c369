/*
 * Shows a cancelable dialog that lists result messages, one row per string, with a single button
 * that closes it. The constructor builds the whole view at once, so the context must be an
 * Activity for the window-manager cast in createDialog to succeed.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.iflytek.voiceshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareResultTipDialog extends Dialog implements View.OnClickListener {
	
	private View mView;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private Button mImageButton;
	private ListView mListView;
	private List<String>mList;
	
	public ShareResultTipDialog(Context context, List<String> list) {
		super(context, R.style.shareResultDialogTheme);
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mList = list;
		createDialog();
	}
	
	/**
	 * Computes a width of 0.9 times the display width, for example 972 px on a 1080 px wide
	 * display, and writes it into the window's layout params along with x and y offsets of 0.
	 */
	private void createDialog() {
		WindowManager m = ((Activity) mContext).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

		getWindow().setAttributes(p); // 设置生效

		mView = mLayoutInflater.inflate(R.layout.share_resulttip_layout, null);
		setContentView(mView);
		p.x = 0;
		p.y = 0;
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		initView();
		setCancelable(true);
	}
	
	private void initView() {
		mListView = (ListView) mView.findViewById(R.id.share_resulttip_listview);
		mImageButton = (Button) mView.findViewById(R.id.share_resulttip_positive_btn);
		mImageButton.setOnClickListener(this);
		// A null list leaves the ListView without an adapter, so it shows no rows. Each string is
		// wrapped in a one-entry map under the key tip, which SimpleAdapter binds to the text view
		// of each row.
		if (mList != null) {
			ArrayList<HashMap<String,String>> mylist = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < mList.size(); i++) {
				HashMap<String, String> mp = new HashMap<String, String>();
				mp.put("tip", mList.get(i));
				mylist.add(mp);
			}
			SimpleAdapter mSimpleAdapter = new SimpleAdapter(mContext, 
					mylist, R.layout.share_resulttip_item_layout, new String[]{"tip"}, 
					new int[]{R.id.share_result_tip_id});
			mListView.setAdapter(mSimpleAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the positive button closes the dialog from here; other clicks do nothing, while the
		// back key still cancels it because it is cancelable.
		if (v == mImageButton) {
			dismiss();
		}
	}

}
