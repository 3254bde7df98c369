/*
 * Binds a list of app entries to rows showing an icon, a name and a description, and reports a row
 * tap with its position and item to an OnAppClickItemListener. Icons load through the app-wide
 * ImageCache. getView first cancels any request left on a recycled icon view, then either shows a
 * cached drawable or shows the default image and parks a weak reference under a new request id.
 * onImageLoaded applies a result only if that id is still the view's current load id. The adapter
 * registers with the cache in its constructor and unregisters in onDestroy, with finalize calling
 * it again.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 精品应用列表适配器
 */
public class GoodAppAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener {
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<AppItem> mAppList;
	private OnAppClickItemListener mListener;
    /**
     * Holds pending icon requests by request id. The views are held weakly so that waiting
     * requests do not keep them alive.
     */
    private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = 
    		new SparseArray<WeakReference<ImageView>>();
	private ImageCache mImageCache;
	
	public GoodAppAdapter(Context c, List<AppItem> list, OnAppClickItemListener l) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(c);
		mAppList = list;
		mListener = l;
		mImageCache = MyApplication.getInstance().getImageCache();
    	// The shared cache holds this adapter as a listener until onDestroy unregisters it.
    	mImageCache.registerOnImageLoadListener(this);
	}
	
	public void onDestroy() {
		if(mImageCache != null){
			mImageCache.unregisterOnImageLoadListener(this);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Unregisters when the adapter is garbage-collected, in case onDestroy was never called.
		onDestroy();
		super.finalize();
	}
	
	@Override
	public int getCount() {
		return mAppList == null ? 0 : mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.app_item, null);
			vh.mAppIcon = (ImageView) convertView.findViewById(R.id.app_image);
			vh.mAppName = (TextView) convertView.findViewById(R.id.app_name);
			vh.mAppDesc = (TextView) convertView.findViewById(R.id.app_desc);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		final AppItem item = mAppList.get(position);
		// Cancelling comes before the URL check, so even a row with no icon URL drops the old
		// request and its map entry. No late callback can then overwrite the default image set
		// below.
		Integer id = (Integer)vh.mAppIcon.getTag(R.id.ic__load_id);
		if(id != null){
			mImageCache.cancel(id);
			mImageViewsToLoad.remove(id);
		}

		final String url = FreeFlowHelper.replaceUrl(mContext, item.mAppIcon);	
		// Blank or whitespace-only URLs, judged after the rewrite, skip the cache and show the
		// default image.
		if(StringUtil.isEmptyOrWhiteBlack(url)) {
			vh.mAppIcon.setImageResource(R.drawable.app_default_image);
		} else {
    		Drawable d = null;
    		Uri uri = Uri.parse(url);
    		// A fresh id for each bind means a callback for an earlier id fails the id comparison
    		// in onImageLoaded.
    		int imageid = KuRingBitmapId.getInstance().newNoHandleImageId();
    		vh.mAppIcon.setTag(R.id.ic__load_id,  imageid);
    		vh.mAppIcon.setTag(R.id.ic__uri, uri);				
    		try {
    			// Requests a 100 by 100 pixel image. A non-null result is a cache hit, and null
    			// means the image is delivered later through onImageLoaded.
    			d = mImageCache.loadImage(imageid, uri, 100, 100);
    		} catch (IOException e) {
    			e.printStackTrace();
    		} 
    		
    		if(d != null){
    			vh.mAppIcon.setImageDrawable(d);
    		} else {
    			vh.mAppIcon.setImageResource(R.drawable.app_default_image);
    			mImageViewsToLoad.put(imageid, new WeakReference<ImageView>(vh.mAppIcon));
    		}
		}
		vh.mAppName.setText(item.mAppName);
		vh.mAppDesc.setText(item.mAppDesc);
		
		// The listener is kept under a keyed tag because the plain tag holds the ViewHolder.
		// Reused rows only get changeItem, so a tap reports the row's current position and item.
		OnClickAppItemListener l = (OnClickAppItemListener) convertView.getTag(R.id.adapter_clike_listener_tag);
		if(l == null) {
			l = new OnClickAppItemListener(position, item);
			convertView.setTag(R.id.adapter_clike_listener_tag, l);
		} else {
			l.changeItem(position, item);
		}
		
		convertView.setOnClickListener(l);
		
		return convertView;
	}
	
	private static final class ViewHolder {
		public ImageView mAppIcon;
		public TextView mAppName;
		public TextView mAppDesc;

	}
	
	private class OnClickAppItemListener implements View.OnClickListener {
		int mPosition;
		AppItem mItem;
		
		OnClickAppItemListener(int position, AppItem item) {
			mPosition = position;
			mItem = item;
		}
		
		void changeItem(int position, AppItem item) {
			mPosition = position;
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			if(mListener != null) {
				mListener.onClickAppItem(mPosition, mItem);
			}
		}
		
	}

	@Override
	public void onImageLoaded(int id, Uri imageUri, Drawable image) {
		final WeakReference<ImageView> ivRef = mImageViewsToLoad.get(id);
		if (ivRef != null) {
			final ImageView iv = ivRef.get();
			if (iv == null) {
				// The icon view has been garbage-collected, so the stale entry is dropped.
				mImageViewsToLoad.remove(id);
				return;
			}

			//只有回调的id与控件当前的加载id一致时才设置图片
			if(id == (Integer)iv.getTag(R.id.ic__load_id)){
				iv.setImageDrawable(image);
			}		
			// Removed after each callback whether or not the image was applied, so the map holds
			// only requests still waiting.
			mImageViewsToLoad.remove(id);
		}
	}
	
	/**
	 * 点击精品应用项回调
	 *
	 */
	public interface OnAppClickItemListener {
		public void onClickAppItem(int position, AppItem item);
	}
}
