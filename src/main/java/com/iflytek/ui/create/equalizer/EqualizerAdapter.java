/*
 * Feeds a list of RevbItem equalizer cells, each an icon plus a cover that is shown only on the
 * item whose id matches the current item set by setCurRevbItem. getView pads each cell, then
 * loadImage asks the shared ImageCache for the item's simg URL. Until the download arrives through
 * onImageLoaded, the cell shows a drawable resource named by picname, or a default icon. Pending
 * loads are matched to views through the load-id and uri tags and the mImageViewsToLoad map.
 * Callers must call onDestroy to detach from the cache.
 */
package com.iflytek.ui.create.equalizer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voicechange.Voicer;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class EqualizerAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener{
	
	private Context mContext;
	private List<RevbItem> mEqList;
	private RevbItem mCurItem;
	
	private ImageCache mCache;
	/**
	 * Pending loads keyed by load id, held weakly so that discarded views can be collected.
	 */
	private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();
	
	private int mImgWidth;
	private int mPaddingRight;
	private int mPaddingTop;
	private int mPaddingLeft;
	
	public void setCurRevbItem(RevbItem revb){
		mCurItem = revb;
		notifyDataSetChanged();
	}
	
	public EqualizerAdapter(Context context, List<RevbItem> list, RevbItem revb){
		mContext = context;
		mEqList = list;
		mCurItem = revb;
		mCache = MyApplication.getInstance().getImageCache();
		mCache.registerOnImageLoadListener(this);
		
		// Icons are requested from the cache at 54 dp square.
		mImgWidth = DisplayUtil.dip2px(54, context);
		
		mPaddingLeft = DisplayUtil.dip2px(10, context);
		mPaddingRight = DisplayUtil.dip2px(5, context);
		mPaddingTop = DisplayUtil.dip2px(8, context);
	}
	
	public void onDestroy() {
		mCache.unregisterOnImageLoadListener(this);
	}
	
	@Override
	public int getCount() {
		
		return mEqList != null? mEqList.size() : 0;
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
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.equalizer_item_layout, null);
			holder = new ViewHolder();
			holder.mEqIv = (ImageView) convertView.findViewById(R.id.eqimg);
			holder.mEqCover = convertView.findViewById(R.id.eqcover);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The first and last cells get mPaddingLeft (10 dp) on their outer edge and 5 dp
		// everywhere else, so neighbouring cells sit 5 + 5 = 10 dp apart, matching the outer
		// margins. A one-item list takes the position 0 branch.
		if(position == 0){
			convertView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingTop);
		}else if(position == mEqList.size() - 1){
			convertView.setPadding(mPaddingRight, mPaddingTop, mPaddingLeft, mPaddingTop);
		}else {
			convertView.setPadding(mPaddingRight, mPaddingTop, mPaddingRight, mPaddingTop);
		} 
		
		RevbItem item = mEqList.get(position);
		
		if(item != null){
			
			loadImage(holder.mEqIv, item);
			
			// With no current item, every cover is hidden.
			if(mCurItem != null){
				
				if(item.id == mCurItem.id){
					holder.mEqCover.setVisibility(View.VISIBLE);
				}else {
					holder.mEqCover.setVisibility(View.GONE);
				}
				
			}else {
				holder.mEqCover.setVisibility(View.GONE);
			}
			
		}
		
		return convertView;
	}
	
	private void loadImage(ImageView iv, RevbItem item){
		if(item != null){
			
			String url = FreeFlowHelper.replaceUrl(mContext, item.simg);
			
			if(UrlHelper.isUrlValid(url)){
				Integer loadId = null;
				// A recycled view may still have a load in flight for its previous item, so that
				// load is cancelled and its map entry dropped to keep the old image from landing
				// here.
				if((loadId = (Integer) iv.getTag(R.id.ic__load_id)) != null){
					mCache.cancel(loadId);
					mImageViewsToLoad.remove(loadId);
				}
				
				Drawable d = null;
				Uri uri = Uri.parse(url);
				int imageID = KuRingBitmapId.getInstance().newNoHandleImageId(); 
				iv.setTag(R.id.ic__load_id, imageID);
				iv.setTag(R.id.ic__uri, uri);
		
				try {
					d = mCache.loadImage(imageID, uri, mImgWidth, mImgWidth);
				} catch (IOException e) {
					// On IOException the placeholder is set and, because d is still null, the view
					// is also registered to wait for onImageLoaded.
					iv.setImageDrawable(getDdFromRes(item));
					e.printStackTrace();
				}
				
				if(d != null){
					iv.setImageDrawable(d);
				}else{
					// The resource icon stands in until the download completes.
					iv.setImageDrawable(getDdFromRes(item));
					mImageViewsToLoad.put(imageID, new WeakReference<ImageView>(iv));
				}
				
			}else {
				// Clearing the uri tag stops any late callback from overwriting the resource icon.
				iv.setTag(R.id.ic__uri, null);
				iv.setImageDrawable(getDdFromRes(item));
			}
		}
	}
	
	private Drawable getDdFromRes(RevbItem item){
		Drawable drawable;
		
		if(item == null){
			drawable = mContext.getResources().getDrawable(R.drawable.category_item_default_icon);
		}else{
			int id = Voicer.getDrawableId(mContext, item.picname);
			// A non-positive id from the name lookup falls back to the default category icon.
			if(id <= 0){
				id = R.drawable.category_item_default_icon;
			}
			drawable = mContext.getResources().getDrawable(id);
		}
		return drawable;
	}
	
	private class ViewHolder {
		public ImageView mEqIv;
		public View mEqCover;
	}

	@Override
	public void onImageLoaded(int loadId, Uri uri, Drawable image) {
		final WeakReference<ImageView> ivRef = mImageViewsToLoad.get(loadId);
        if (ivRef != null) {
            final ImageView iv = ivRef.get();
            if (iv == null) {
                mImageViewsToLoad.remove(loadId); // just quit
            } else {
                // Applies the image only if the view still carries the same uri, and drops the
                // entry either way so each id is handled once.
                if (uri.equals(iv.getTag(R.id.ic__uri))) { // Not change
                    iv.setImageDrawable(image);
                }
                mImageViewsToLoad.remove(loadId);
            }
        }
		
	}

}
