/*
 * Binds rank entries to list rows, each showing a cover image, a formatted listen count and up to
 * three work titles, and hands row clicks to the listener given at construction. Rows reuse a view
 * holder kept in the view's tag, and each holder's base view keeps one click listener whose
 * position and entry are reset on every bind. Cover images come from the application's shared
 * ImageCache: on a miss the row shows a default image and the view is recorded weakly under a
 * fresh load id, and onImageLoaded fills it only if the view still carries that id. onDestroy
 * unregisters the adapter from the cache.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.NumberFormat;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class RankTopLVAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener{

	private List<RankTop> mDataList;
	private Context mContext;
	private OnRankTopItemCLickListener mListener;
	private ImageCache mImageCache;
	/**
	 * Maps pending image load ids to the views waiting for them; weak references keep this map
	 * from holding views alive.
	 */
	private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();

	public RankTopLVAdapter(Context context,List<RankTop> list,OnRankTopItemCLickListener listener){
		mContext = context;
		mDataList = list;
		mListener = listener;
		mImageCache = MyApplication.getInstance().getImageCache();
		// Stays registered with the shared cache until onDestroy, so finished loads reach
		// onImageLoaded until then.
		mImageCache.registerOnImageLoadListener(this);
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so the list asks for no row views.
		return (mDataList != null && !mDataList.isEmpty()) ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mDataList != null && mDataList.size() > 0) ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conv, ViewGroup parent) {

        RankTopViewHolder rtvh;
		if(conv == null){
			conv = View.inflate(mContext, R.layout.rank_top_item_layout, null);
			rtvh = new RankTopViewHolder();
			rtvh.mBaseView = conv.findViewById(R.id.rank_top_item_base_layout);
			rtvh.mIcon = (ImageView)conv.findViewById(R.id.icon);
			rtvh.mListenTimesTv = (TextView)conv.findViewById(R.id.listen_times);
			rtvh.mRing1Tv = (TextView)conv.findViewById(R.id.ring1);
			rtvh.mRing2Tv = (TextView)conv.findViewById(R.id.ring2);
			rtvh.mRing3Tv = (TextView)conv.findViewById(R.id.ring3);
			conv.setTag(rtvh);
		}else{
			rtvh = (RankTopViewHolder)conv.getTag();
		}
		
		RankTop item =  mDataList.get(position);
		//排行榜背景图的加载
		loadIcon(rtvh.mIcon,item);
		setViewContent(rtvh, item);
		setOnClickListener(position, item, rtvh);
		
		return conv;
	}
	
	private void loadIcon(ImageView iv,RankTop item){
		// A recycled view may still carry an earlier load id, so that load is cancelled and
		// dropped to keep its late image off this row.
		Integer loadId = (Integer)iv.getTag(R.id.ic__load_id);
		if(loadId != null){
			mImageCache.cancel(loadId);
			mImageViewsToLoad.remove(loadId);
		}
		
		String picUrl = item.covimg;
		if (!picUrl.startsWith("http://")) {
			picUrl = "http://" + picUrl;
		}
		if (UrlHelper.isUrlValid(picUrl)) {
			String imUrl = FreeFlowHelper.replaceUrl(mContext, picUrl);
			Uri uri = Uri.parse(imUrl);
			// Each bind takes a new id, stored on the view with the URI, so a callback can be
			// matched to the view's current load.
			int imageId = KuRingBitmapId.getInstance().newNoHandleImageId();
			iv.setTag(R.id.ic__load_id, imageId);
			iv.setTag(R.id.ic__uri, uri);
			// Requests a square image of 90 dp per side, converted to pixels.
			int imgWidth = DisplayUtil.dip2px(90, mContext);
			int imgHeight = imgWidth;
			Drawable drawable = null;
			try {
				drawable = mImageCache.loadImage(imageId, uri, imgWidth, imgHeight);
			} catch (IOException e) {
				IFlytekLog.e("devtag", "排行背景图下载异常");
			}
			if (drawable != null) {
				iv.setImageDrawable(drawable);
				IFlytekLog.e("devtag", "排行背景图填充成功");
			}else{
				// On a miss or failed load the default image shows, and the view waits in the
				// pending map for the callback.
				iv.setImageResource(R.drawable.app_default_img);
				mImageViewsToLoad.put(imageId, new WeakReference<ImageView>(iv));
			}
		}else{
			iv.setImageResource(R.drawable.app_default_img);
		}
	}

	@Override
	public void onImageLoaded(int imageId, Uri errorUri, Drawable d) {
		WeakReference<ImageView> ref = mImageViewsToLoad.get(imageId);
		if (ref != null) {
			ImageView iv = ref.get();
			if (iv == null) {
				mImageViewsToLoad.remove(imageId);
				return;
			}
			// Only the view's current load gets the drawable, so a view rebound since then keeps
			// its newer image.
			if(imageId == (Integer)iv.getTag(R.id.ic__load_id)){
				iv.setImageDrawable(d);
			}
			mImageViewsToLoad.remove(imageId);
		}
	}
	
	//释放资源
	public void onDestroy(){
		if(mImageCache != null){
			mImageCache.unregisterOnImageLoadListener(this);
		}
	}

	private void setOnClickListener(int curPos,RankTop top,RankTopViewHolder holder){
		// One listener is kept per base view in its tag and updated on each bind, so a recycled
		// row reports the entry it now shows.
		OnClickRankTopListener listener = (OnClickRankTopListener) holder.mBaseView
				.getTag(R.id.adapter_clike_listener_tag);
		if (listener == null) {
			listener = new OnClickRankTopListener(curPos, top);
			holder.mBaseView.setTag(R.id.adapter_clike_listener_tag, listener);
		}
		listener.setInfo(curPos, top);
		holder.mBaseView.setOnClickListener(listener);
	}

	private void setViewContent(RankTopViewHolder vh,RankTop top){
		if (top != null) {
			final long count = NumberUtil.parseLong(top.listencount);
			vh.mListenTimesTv.setText(NumberFormat.formatWanCount(count));

			List<QueryRingResListResult.RingResItem> works = top.works;
			if (works != null && !works.isEmpty()) {
				String num1 = "1  ";
				String num2 = "2  ";
				String num3 = "3  ";
				// Shows one title row per work, up to three, each prefixed with its rank; for
				// example two works give "1  A" and "2  B" and hide the third row.
				if (works.size() >= 3) {
					vh.mRing1Tv.setVisibility(View.VISIBLE);
					vh.mRing2Tv.setVisibility(View.VISIBLE);
					vh.mRing3Tv.setVisibility(View.VISIBLE);
					String first = String.format("%1$s%2$s", num1,works.get(0).getTitle()); 
					vh.mRing1Tv.setText(first);
					String second = String.format("%1$s%2$s", num2,works.get(1).getTitle());
					vh.mRing2Tv.setText(second);
					String third = String.format("%1$s%2$s", num3,works.get(2).getTitle());
					vh.mRing3Tv.setText(third);
				} else if (works.size() >= 2) {
					vh.mRing1Tv.setVisibility(View.VISIBLE);
					vh.mRing2Tv.setVisibility(View.VISIBLE);
					vh.mRing3Tv.setVisibility(View.GONE);
					String first = String.format("%1$s%2$s", num1,works.get(0).getTitle());
					vh.mRing1Tv.setText(first);
					String second = String.format("%1$s%2$s", num2,works.get(1).getTitle());
					vh.mRing2Tv.setText(second);
				} else {
					vh.mRing1Tv.setVisibility(View.VISIBLE);
					vh.mRing2Tv.setVisibility(View.GONE);
					vh.mRing3Tv.setVisibility(View.GONE);
					String first =  String.format("%1$s%2$s", num1,works.get(0).getTitle());
					vh.mRing1Tv.setText(first);
				}
			} else {
				vh.mRing1Tv.setVisibility(View.GONE);
				vh.mRing2Tv.setVisibility(View.GONE);
				vh.mRing3Tv.setVisibility(View.GONE);
			}
		} 
	}

	/**
	 * Holds the position and entry for a click; setInfo lets one instance be rebound as rows are
	 * recycled.
	 */
	private abstract class BaseListener implements View.OnClickListener {

		protected int mPos;
		protected RankTop mTop;

		public BaseListener(int pos,RankTop top) {
			mPos = pos;
			mTop = top;
		}

		public void setInfo(int pos,RankTop top) {
			mPos = pos;
			mTop = top;
		}

	}

	private class OnClickRankTopListener extends BaseListener{
		public OnClickRankTopListener(int pos,RankTop top) {
			super(pos,top);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClickRankTop(mPos,mTop);
			}
		}
	}

	class RankTopViewHolder{
		public View mBaseView;
		public ImageView mIcon;
		public TextView mListenTimesTv;
		public TextView mRing1Tv;
		public TextView mRing2Tv;
		public TextView mRing3Tv;
	}
	public interface OnRankTopItemCLickListener {
		public void onClickRankTop(int pos,RankTop top);
	}
}
