/*
 * Binds a list of user accounts to rows that show an avatar, a formatted enjoy count, a nickname
 * and a like icon. Avatars come from the application's shared ImageCache: the adapter registers
 * for load callbacks when it is built and unregisters in onDestroy or on finalization. Each bind
 * tags the avatar view with a fresh image id and its URI, and views still waiting are kept by id
 * through weak references. onImageLoaded sets an image only when the loaded URI still matches the
 * view's tag, so a recycled row never shows another user's picture. Taps on a row and on its like
 * icon report the position to separate listeners.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.NumberFormat;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;
import edu.mit.mobile.android.imagecache.ImageCache.OnImageLoadListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class EnjoyUserAdapter extends BaseAdapter implements OnImageLoadListener {

	private Context mContext;

	private LayoutInflater mInflater;

	private List<AccountInfo> mUserList;

	private ClickUserListener mListener;

	private ImageCache mCache;

	// 等待异步加载头像的ImageView，按图片ID索引
	private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();

	/**
	 * Chooses the filled or the empty like icon, the same for every row.
	 */
	private boolean mIsMe = false;

	public EnjoyUserAdapter(Context context, List<AccountInfo> list, boolean isMe, ClickUserListener listener) {
		mContext = context;
		mUserList = list;
		mListener = listener;
		mInflater = LayoutInflater.from(context);
		mCache = MyApplication.getInstance().getImageCache();
		mCache.registerOnImageLoadListener(this);
		mIsMe = isMe;
	}

	public void onDestroy() {
		mCache.unregisterOnImageLoadListener(this);
	}

	protected void finalize() throws Throwable {
		onDestroy();
		super.finalize();
	};

	@Override
	public int getCount() {
		return mUserList == null ? 0 : mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AccountInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once and then reused, with their holder kept in the view's tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.user_list_like_me, null);
			holder = new ViewHolder();
			holder.mUserImage = (ImageView) convertView.findViewById(R.id.image_like_me);
			holder.mEnjoyCount = (TextView) convertView.findViewById(R.id.user_item_enjoy_count);
			holder.mUserName = (TextView) convertView.findViewById(R.id.name_like_me);
			holder.mEnjoyImage = (ImageView) convertView.findViewById(R.id.user_item_enjoy_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AccountInfo info = mUserList.get(position);

		String url = FreeFlowHelper.replaceUrl(mContext, info.mHeadPicUrl);
		// A recycled view may still be waiting for an earlier avatar, so that load is cancelled
		// and its pending entry removed.
		Integer tagId = (Integer) holder.mUserImage.getTag(R.id.ic__load_id);
		if (tagId != null) {
			mCache.cancel(tagId);
			mImageViewsToLoad.remove(tagId);
		}
		if (!UrlHelper.isUrlValid(url)) {
			// Clearing both tags makes any late callback for this view fail the URI check.
			holder.mUserImage.setTag(R.id.ic__load_id, null);
			holder.mUserImage.setTag(R.id.ic__uri, null);
			holder.mUserImage.setImageResource(R.drawable.auther_img);
		} else {
			Drawable d = null;
			Uri uri = Uri.parse(url);
			// Each bind takes a new id, so callbacks for earlier binds of the same view no longer
			// match a pending entry.
			int imageID = KuRingBitmapId.getInstance().newRoundImageId();
			holder.mUserImage.setTag(R.id.ic__load_id, imageID);
			holder.mUserImage.setTag(R.id.ic__uri, uri);
			try {
				// Asks for a 60 by 60 image; null means it is not ready yet, so the placeholder
				// shows and the view waits for onImageLoaded. An IOException leaves d null and
				// takes the same path.
				d = mCache.loadImage(imageID, uri, 60, 60);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (d != null) {
				holder.mUserImage.setImageDrawable(d);
			} else {
				holder.mUserImage.setImageResource(R.drawable.auther_img);
				mImageViewsToLoad.put(imageID, new WeakReference<ImageView>(holder.mUserImage));
			}
		}

		holder.mEnjoyCount.setText(NumberFormat.formatEnjoyCount(info.mEnjoyCount));
		if (mIsMe) {
			holder.mEnjoyImage.setImageResource(R.drawable.like_true);
		} else {
			holder.mEnjoyImage.setImageResource(R.drawable.like_false);
		}
		// Listeners are set on every bind, so a recycled row reports its current position.
		holder.mEnjoyImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickEnjoyListener != null) {
					mOnClickEnjoyListener.onClickEnjoy(position);
				}
			}
		});
		holder.mUserName.setText(info.formatNickName());
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserList != null) {
					mListener.onClickUser(position);
				}
			}
		});
		return convertView;
	}

	public interface ClickUserListener {
		void onClickUser(int position);
	}

	private OnClickEnjoyListener mOnClickEnjoyListener;

	public void setOnClickEnjoyListener(OnClickEnjoyListener l) {
		mOnClickEnjoyListener = l;
	}

	public interface OnClickEnjoyListener {
		void onClickEnjoy(int position);
	}

	private static final class ViewHolder {
		ImageView mUserImage;

		TextView mEnjoyCount;

		TextView mUserName;

		ImageView mEnjoyImage;
	}

	@Override
	public void onImageLoaded(int id, Uri imageUri, Drawable image) {
		// Each matching entry is removed once handled, whether its view was collected, updated, or
		// now shows a different URI.
		final WeakReference<ImageView> ivRef = mImageViewsToLoad.get(id);
		if (ivRef != null) {
			final ImageView iv = ivRef.get();
			if (iv == null) {
				mImageViewsToLoad.remove(id);
			} else if (imageUri.equals(iv.getTag(R.id.ic__uri))) {
				iv.setImageDrawable(image);
				mImageViewsToLoad.remove(id);
			} else {
				mImageViewsToLoad.remove(id);
			}
		}
	}
}
