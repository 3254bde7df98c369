/*
 * Shows a pick-a-photo dialog with a camera option and a gallery option, and the result ends up as
 * a square cropped bitmap handed to OnSelectListener. Each step launches another activity through
 * ((Activity) mContext).startActivityForResult, so mContext must be an Activity. The host must
 * also forward its onActivityResult here for the capture (501), pick (503) and crop (502) codes.
 * mCurPicFile is the state shared by every step. It names a timestamped file in the crop
 * directory: the camera writes there, a picked image is copied there, the cropper reads it, and
 * the final bitmap is decoded from it.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.iflytek.control.dialog.MyDialog;
import com.iflytek.ui.helper.FolderMgr;
import com.iflytek.utility.internal.ModelHelper;
import com.iflytek.voiceshow.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class SelectCamaraOrPicBrowserDialog implements View.OnClickListener,
		DialogInterface.OnDismissListener {

	private OnSelectListener mListener;
	private MyDialog mDialog;
	private View mRoot;
	private View mSelectCamara;
	private View mSelectPicBrowser;
	private View mCancel;

	private Context mContext;
	private File mCurPicFile = null;
	/**
	 * These defaults are replaced by the constructor and are used as the crop output size.
	 */
	private int mPicWidth = 100;
	private int mPicHeight = 100;

	/**
	 * 裁剪照片的Tag
	 */
	public final static int CROP_BIG_PICTURE = 502;
	public final static int TAKE_BIG_PICTURE = 501;
	public final static int CHOOSE_BIG_PICTURE = 503;

	public interface OnSelectListener {

		void onSelectPicSuccess(Bitmap bmp);
	}

	public SelectCamaraOrPicBrowserDialog(Context context, String title,
			int picWidth, int picHeight) {
		mContext = context;
		mPicWidth = picWidth;
		mPicHeight = picHeight;
	}

	public void setListener(OnSelectListener listener) {
		mListener = listener;
	}

	public void show() {
		// The dialog is built lazily. dismiss nulls mDialog, so the next show after a dismissal
		// inflates a fresh view.
		if (null == mDialog) {
			createDialog();
		}

		mDialog.show();
	}

	private void createDialog() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.select_camara_or_picbrowser_dialog, null);

		mRoot = v.findViewById(R.id.root);
		mRoot.setOnClickListener(this);
		mSelectCamara = v.findViewById(R.id.select_camara);
		mSelectPicBrowser = v.findViewById(R.id.select_pic_browser);
		mCancel = v.findViewById(R.id.select_cancel);

		mSelectCamara.setOnClickListener(this);
		mSelectPicBrowser.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		mDialog = new MyDialog(mContext);
		mDialog.setContentView(v);
		mDialog.getWindow().setWindowAnimations(R.style.dialog_pop_anim);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnDismissListener(this);

	}

	private void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;

		}

	}

	@Override
	public void onClick(View v) {
		// Without a listener, any click only closes the dialog and starts no picker.
		if (mListener == null) {
			dismiss();
			return;
		}

		int id = v.getId();

		switch (id) {
		case R.id.select_camara:
			getPicFromCapture();
			break;
		case R.id.select_pic_browser:
			getPicFromContent(1, 1, mPicWidth, mPicHeight);
			break;
		default:
			break;
		}
		// Every click ends with dismissal, including taps on the root or cancel, which fall
		// through to the default case.
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	public final void toast(int text) {
		if (mContext != null) {
			Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 启动相机拍照
	 */
	private void getPicFromCapture() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The camera is told through EXTRA_OUTPUT to write the full-size photo into this file.
			// The TAKE_BIG_PICTURE result then crops it in place.
			mCurPicFile = new File(FolderMgr.getInstance().getCropImgDir(),
					getPhotoFileName());
			try {
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri u = Uri.fromFile(mCurPicFile);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				((Activity) mContext).startActivityForResult(openCameraIntent,
						TAKE_BIG_PICTURE);
			} catch (Exception e) {
				toast(R.string.cant_open_camera);
			}

		}
		else {
			toast(R.string.sd_inexistence_tips);
		}
	}

	/***
	 * 
	 * @param aspectX
	 *            ： Width of the crop frame width/height 宽比
	 * @param aspectY
	 *            : Height of the crop frame
	 * @param outputX
	 *            ： 裁剪后图片输出的宽度
	 * @param outputY
	 *            ： 裁剪后图片输出的高度
	 */
	private void getPicFromContent(int aspectX, int aspectY, int outputX,
			int outputY) {

		try {
			Intent intent = getPhotoPickIntent(aspectX, aspectY, outputX,
					outputY);
			((Activity) mContext).startActivityForResult(intent,
					CHOOSE_BIG_PICTURE);
		} catch (Exception e) {
			toast(R.string.cant_open_DCIM);
		}
	}

	/***
	 * 获取四个个参数的PhotoPickIntent
	 * 
	 * @param aspectX
	 *            : Width of the crop frame 宽比
	 * @param aspectY
	 *            : Height of the crop frame
	 * @param outputX
	 *            ： Output width
	 * @param outputY
	 *            ： Output height
	 * @return return Intent
	 */
	public final Intent getPhotoPickIntent(int aspectX, int aspectY, int outputX,
			int outputY) {

		// Sets mCurPicFile as a side effect, and onActivityResult later fills that file from the
		// chosen image.
		mCurPicFile = new File(FolderMgr.getInstance().getCropImgDir(),
				getPhotoFileName());

		Intent intent;
		if (!ModelHelper.isNexus()) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
		}

		return intent;
	}

	/**
	 * 用当前时间给取得的图片命名
	 * 
	 * @return
	 */
	private String getPhotoFileName() {
		// 'IMG' is a quoted literal, so names follow IMG_yyyyMMdd_HHmmss.jpg. Two picks within the
		// same second map to the same file.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
		return dateFormat.format(date) + ".jpg";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return without touching mCurPicFile or calling the listener.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}

		// Crops the captured photo at 1:1 to mPicWidth x mPicHeight, and the crop result comes
		// back as CROP_BIG_PICTURE.
		if (requestCode == TAKE_BIG_PICTURE) {
			if (mCurPicFile == null) {
				toast(R.string.start_crop_failed);
			}
			else {
				cropImageUri(Uri.fromFile(mCurPicFile), 1, 1, mPicWidth,
						mPicHeight, CROP_BIG_PICTURE);
			}

		}
		else if (requestCode == CHOOSE_BIG_PICTURE) {
			if (mCurPicFile == null) {
				toast(R.string.start_crop_failed);
			}
			else {
				// Off the isNexus path, the target file is decoded first. If that gives a bitmap,
				// the bitmap goes straight to the listener with no crop. If not, the picked image
				// is copied into the file as JPEG at quality 100 and then cropped.
				if (!ModelHelper.isNexus()) {
					Bitmap bmp = decodeUriAsBitmap(Uri.fromFile(mCurPicFile));
					if (bmp != null) {
						if (mListener != null) {
							mListener.onSelectPicSuccess(bmp);
						}
					}
					else {

						if (data != null) {
							try {
								Uri uri = data.getData();
								bmp = decodeUriAsBitmap(uri);

								FileOutputStream os = new FileOutputStream(
										mCurPicFile);
								bmp.compress(Bitmap.CompressFormat.JPEG, 100,
										os);
								os.close();

								bmp.recycle();
							} catch (Exception e) {
								e.printStackTrace();
								toast(R.string.start_crop_failed);
							}

							// Cropping starts even when the copy failed, after the failure toast
							// has been shown.
							cropImageUri(Uri.fromFile(mCurPicFile), 1, 1,
									mPicWidth, mPicHeight, CROP_BIG_PICTURE);
						}
					}
				}
				else {
					// On the isNexus path the picked image is always copied into mCurPicFile
					// before cropping.
					try {
						Uri uri = data.getData();
						Bitmap bmp = decodeUriAsBitmap(uri);

						FileOutputStream os = new FileOutputStream(mCurPicFile);
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
						os.close();

						bmp.recycle();
					} catch (Exception e) {
						e.printStackTrace();
						toast(R.string.start_crop_failed);
					}

					cropImageUri(Uri.fromFile(mCurPicFile), 1, 1, mPicWidth,
							mPicHeight, CROP_BIG_PICTURE);
				}
			}
		}
		else if (requestCode == CROP_BIG_PICTURE) {
			if (mCurPicFile == null) {
				toast(R.string.start_crop_failed);
			}
			else {
				Bitmap bmp = decodeUriAsBitmap(Uri.fromFile(mCurPicFile));
				if (bmp != null) {
					if (mListener != null) {
						mListener.onSelectPicSuccess(bmp);
					}
				}
			}
		}
	}

	/**
	 * 裁剪原始的图片
	 * 
	 * @param uri
	 * @param aspectX
	 * @param aspectY
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	private void cropImageUri(Uri uri, int aspectX, int aspectY, int outputX,
			int outputY, int requestCode) {
		try {
			// return-data is false, so the result is read from the file and not from intent
			// extras. EXTRA_OUTPUT is set only off the isNexus path, and then the crop overwrites
			// its own input file.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
			if (!ModelHelper.isNexus()) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			}

			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			((Activity) mContext).startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			toast(R.string.start_crop_failed);
		}
	}

	/**
	 * 得到bitmap
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		// Decodes at full size in ARGB_8888 first. On OutOfMemoryError it reopens the stream and
		// decodes with inSampleSize 4, which quarters each side, so a 4000x3000 image becomes
		// 1000x750 at about a sixteenth of the memory. A missing file returns null without a
		// toast.
		Bitmap bitmap = null;
		InputStream is = null;

		ContentResolver cr = mContext.getContentResolver();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			is = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			// 内存不足时重新打开并缩小采样
			if (null != is) {
				try {
					is = cr.openInputStream(uri);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					toast(R.string.get_pic_failed);
					return null;
				} catch (OutOfMemoryError e1) {
					toast(R.string.get_pic_failed);
					return null;
				}
			}

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} catch (OutOfMemoryError e2) {
				toast(R.string.get_pic_failed);
				return null;
			}
		} finally {
			// Closes whichever stream is current, on every path out of the try.
			if (null != is) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		// A decoder that returns null without throwing still produces the failure toast here.
		if (bitmap == null) {
			toast(R.string.get_pic_failed);
		}
		return bitmap;
	}

}
