/*
 * Offers a two-button choice between camera and album and builds its dialog once in the
 * constructor. Either button dismisses the dialog before calling the matching listener method.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.voiceshow.R;

public class PicFetcherDialog implements View.OnClickListener {
	private TextView mSelectCamaraBtn;
	private TextView mSelectAlbumBtn;
	private LayoutInflater mLayoutInflater;
	private MyDialog mDialog;
	private Context mContext;

	private OnCamaraAlbumSelectListener mListener;

	public interface OnCamaraAlbumSelectListener {
		void onSelectCamara();

		void onSelectAlbum();
	}

	public PicFetcherDialog(Context context, OnCamaraAlbumSelectListener listener) {
		mContext = context;
		mListener = listener;
		mLayoutInflater = LayoutInflater.from(mContext);
		createDialog();
	}

	private void createDialog() {
		View view = mLayoutInflater.inflate(R.layout.camaraalbumselectdialog, null);
		mSelectCamaraBtn = (TextView) view.findViewById(R.id.select_camara);
		mSelectAlbumBtn = (TextView) view.findViewById(R.id.select_album);
		mSelectCamaraBtn.setOnClickListener(this);
		mSelectAlbumBtn.setOnClickListener(this);

		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		// The back key can close the dialog without calling either listener method.
		mDialog.setCancelable(true);
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * Reports false, rather than failing, when no dialog exists.
	 */
	public boolean isShowing() {
	    return mDialog != null ? mDialog.isShowing() : false;
	}
	
	@Override
	public void onClick(View view) {
		// The listener is called without a null check, so the constructor must receive a non-null
		// one.
		if (view == mSelectCamaraBtn) {
			dismiss();
			mListener.onSelectCamara();
		} else if (view == mSelectAlbumBtn) {
			dismiss();
			mListener.onSelectAlbum();
		}
	}
}
