/*
 * Binds push messages to list rows, each showing the author avatar, the description with the
 * author's nickname tinted and clickable, a timestamp, and a read or unread background. Avatars
 * come from the application's shared ImageCache. The adapter registers as its load listener when
 * constructed and keeps weak references to ImageViews keyed by load id, so asynchronous results
 * reach the right view. A URI tag on each ImageView guards against recycled rows. Click listeners
 * are cached in view tags, re-pointed at each bind, and forward to OnClickMessageListener.
 * onDestroy unregisters from the cache.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgResult.BaiduUserPushMessageWrapper;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;
import edu.mit.mobile.android.imagecache.ImageCache.OnImageLoadListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 留言消息适配布局
 * 
 */
public class UserMessageAdapter extends BaseAdapter implements OnImageLoadListener {

	private Context mContext;

	private LayoutInflater mInf = null;
	private OnClickMessageListener mListener;
	private List<BaiduUserPushMessageWrapper> mMessageList;

	private int mNotReadColor;
	private int mReadColor;

	/**
	 * Maps a pending load id to a weak reference to the view waiting for it, so recycled or
	 * discarded views are not kept alive. Entries are removed on delivery, on cancel, or once the
	 * view has been collected.
	 */
	private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();
	private ImageCache mCache;

	public UserMessageAdapter(List<BaiduUserPushMessageWrapper> list, Context context, int audioPlayingPosition,
			OnClickMessageListener listener) {
		mNotReadColor = Color.parseColor("#fff3e5");
		mReadColor = Color.parseColor("#ffffff");

		mMessageList = list;
		mContext = context;
		mInf = LayoutInflater.from(mContext);
		mListener = listener;
		mCache = MyApplication.getInstance().getImageCache();
		// Registering with the shared cache keeps this adapter referenced until onDestroy
		// unregisters it.
		mCache.registerOnImageLoadListener(this);
	}

	public void onDestroy() {
		mCache.unregisterOnImageLoadListener(this);
	}

	@Override
	protected void finalize() throws Throwable {
		// Unregisters again during finalization in case onDestroy was never called.
		onDestroy();
		super.finalize();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never reached with a null list.
		return mMessageList == null ? 0 : mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the message at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = mInf.inflate(R.layout.msg_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mUserIconIV = (ImageView) convertView.findViewById(R.id.author_icon);
			viewHolder.mContentTV = (TextView) convertView.findViewById(R.id.content);
			viewHolder.mDateTimeTV = (TextView) convertView.findViewById(R.id.date_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BaiduUserPushMessageWrapper msg = mMessageList.get(position);

		// 绑定图片
		if (msg.mSendAuthor != null && UrlHelper.isUrlValid(msg.mSendAuthor.mUserPic)) {
			// 取消上次的加载请求

			Integer tmpId = (Integer) viewHolder.mUserIconIV.getTag(R.id.ic__load_id);
			// A recycled row may still have an earlier load in flight; cancelling it and dropping
			// its map entry stops a stale avatar from landing here.
			if (tmpId != null) {
				mCache.cancel(tmpId);
				mImageViewsToLoad.remove(tmpId);
			}

			Drawable userIcon = null;
			Uri userIconUri = Uri.parse(FreeFlowHelper.replaceUrl(mContext,msg.mSendAuthor.mUserPic));
			// Each bind takes a fresh id, so a late callback for an earlier id finds no map entry
			// for this view.
			int newId = KuRingBitmapId.getInstance().newRoundImageId();

			viewHolder.mUserIconIV.setTag(R.id.ic__load_id, newId);
			// onImageLoaded compares against this URI before applying a result.
			viewHolder.mUserIconIV.setTag(R.id.ic__uri, userIconUri);

			try {
				// Requests a 60x60 image. A cached drawable is returned at once; otherwise the
				// result is null and the image arrives later through onImageLoaded.
				userIcon = mCache.loadImage(newId, userIconUri, 60, 60);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (userIcon != null) {
				viewHolder.mUserIconIV.setImageDrawable(userIcon);
			} else {
				viewHolder.mUserIconIV.setImageResource(R.drawable.auther_img);
				// Shows the placeholder while the view waits in the map for its asynchronous load.
				mImageViewsToLoad.put(newId, new WeakReference<ImageView>(viewHolder.mUserIconIV));
			}

		} else {
			Integer tmpId = (Integer) viewHolder.mUserIconIV.getTag(R.id.ic__load_id);
			if (tmpId != null) {
				mCache.cancel(tmpId);
				mImageViewsToLoad.remove(tmpId);
			}
			// Clearing both tags means any late load result no longer matches this view.
			viewHolder.mUserIconIV.setTag(R.id.ic__load_id, null);
			viewHolder.mUserIconIV.setTag(R.id.ic__uri, null);
			viewHolder.mUserIconIV.setImageResource(R.drawable.auther_img);
		}

		OnClickAuthorListener clickAuthorListener = (OnClickAuthorListener) viewHolder.mUserIconIV
				.getTag(R.id.adapter_clike_listener_tag);
		// One listener object per view is created once and then updated each bind. The avatar
		// listener carries only the position, with a null message.
		if (clickAuthorListener == null) {
			clickAuthorListener = new OnClickAuthorListener(position, null);
			viewHolder.mUserIconIV.setTag(R.id.adapter_clike_listener_tag, clickAuthorListener);
		} else {
			clickAuthorListener.setInfo(position, null);
		}
		viewHolder.mUserIconIV.setOnClickListener(clickAuthorListener);

		// LinkMovementMethod is what lets the ClickableSpan in the content receive taps.
		viewHolder.mContentTV.setMovementMethod(LinkMovementMethod.getInstance());
		viewHolder.mContentTV.setText(formatContent(msg, position, viewHolder.mContentTV));
		OnClickUserMessageItemListener clickMsgListener = (OnClickUserMessageItemListener) viewHolder.mContentTV
				.getTag(R.id.adapter_clike_listener_tag);
		if (clickMsgListener == null) {
			clickMsgListener = new OnClickUserMessageItemListener(position, msg);
			viewHolder.mContentTV.setTag(R.id.adapter_clike_listener_tag, clickMsgListener);
		} else {
			clickMsgListener.setInfo(position, msg);
		}
		viewHolder.mContentTV.setOnClickListener(clickMsgListener);

		viewHolder.mDateTimeTV.setText(msg.mCreatedTime);

		// The read flag chooses between the two background colours set in the constructor.
		if (msg.mIsRead) {
			convertView.setBackgroundColor(mReadColor);
		} else {
			convertView.setBackgroundColor(mNotReadColor);
		}

		return convertView;
	}

	/**
	 * 格式化内容
	 */
	private CharSequence formatContent(BaiduUserPushMessageWrapper msg, final int position, View view) {
		CharSequence result = null;
		// If the message, author or description is missing, the raw description, or null, is
		// returned without styling.
		if (msg.mMessage == null || msg.mSendAuthor==null || msg.mMessage.mDescription == null) {
			result = (msg.mMessage==null ? null : msg.mMessage.mDescription);
			return result;
		}

		String nickName = msg.mSendAuthor.mUserName;
		result = msg.mMessage.mDescription;

		int startIndex = -1;

		// Only the first occurrence is styled. For example, with the description "Tom replied" and
		// the nickname "Tom", the index is 0, so both spans cover 0 to 3.
		startIndex = msg.mMessage.mDescription.indexOf(nickName);

		if (startIndex >= 0) {
			SpannableString ssText = new SpannableString(result);
			final int start = startIndex;
			final int end = startIndex + nickName.length();
			ClickableSpan clickSpan = new ClickableSpan() {

				@Override
				public void onClick(View widget) {
					if (mListener != null) {
						mListener.onClickNickName(position);
					}
				}

			};
			// Exclusive bounds make the click and colour spans cover exactly the nickname's
			// characters.
			ssText.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.msg_nickname));
			ssText.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			return ssText;
		}
		return result;
	}

	/**
	 * Swaps in the caller's list reference and redraws every row.
	 */
	public void replaceInfo(List<BaiduUserPushMessageWrapper> list) {
		mMessageList = list;
		notifyDataSetChanged();
	}

	/**
	 * Holds mutable position and message values, so one listener instance can be re-aimed whenever
	 * its view is rebound.
	 */
	private abstract class BaseListener implements View.OnClickListener {

		protected BaiduUserPushMessageWrapper mMessage;
		protected int mPosition;

		public BaseListener(int position, BaiduUserPushMessageWrapper msg) {
			setInfo(position, msg);
		}

		public void setInfo(int position, BaiduUserPushMessageWrapper msg) {
			mPosition = position;
			mMessage = msg;
		}
	}

	private class OnClickAuthorListener extends BaseListener {

		public OnClickAuthorListener(int position, BaiduUserPushMessageWrapper msg) {
			super(position, msg);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClickAuthor(mPosition);
			}
		}

	}

	private class OnClickUserMessageItemListener extends BaseListener {

		public OnClickUserMessageItemListener(int position, BaiduUserPushMessageWrapper msg) {
			super(position, msg);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClickUserMessageItem(mPosition, mMessage);
			}
		}

	}

	private static final class ViewHolder {
		public ImageView mUserIconIV;
		public TextView mContentTV;
		public TextView mDateTimeTV;
	}

	@Override
	public void onImageLoaded(int id, Uri imageUri, Drawable loadedDrawable) {
		WeakReference<ImageView> imageViewRef = mImageViewsToLoad.get(id);
		if (imageViewRef != null) {
			ImageView imageView = imageViewRef.get();
			if (imageView != null) {
				// The drawable is applied only if the view still expects this URI, so a recycled
				// row is never given another row's avatar. The entry is dropped in either case.
				if (imageUri.equals(imageView.getTag(R.id.ic__uri))) {
					imageView.setImageDrawable(loadedDrawable);
				}
				mImageViewsToLoad.remove(id);
			} else {
				mImageViewsToLoad.remove(id);
			}
		}
	}

	public interface OnClickMessageListener {
		public void onClickAuthor(int position);

		public void onClickUserMessageItem(int position, BaiduUserPushMessageWrapper msg);

		public void onClickNickName(int position);

		public void onClickNoticeBt();

	}
}
