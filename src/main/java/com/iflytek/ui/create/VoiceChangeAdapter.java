/*
 * Feeds a Gallery of voice choices, where each cell is a square one fifth of the screen width
 * holding an icon and a title. An icon comes either from a drawable resource named by the item or
 * from an HTTP URL through the application-wide ImageCache. A URL image that is not cached yet
 * appears later, when the cache calls onImageLoaded with the load id recorded in
 * mImageViewsToLoad. setSelectItem marks one position, which getView draws with no icon padding,
 * the selected text style and a visible underline. Callers must call onDestroy to detach from the
 * cache.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voicechange.Voicer;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class VoiceChangeAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener {
	
	private Context mContext;
	private List<? extends VoiceChangeDataInterface> mList;
	/**
	 * Position of the highlighted cell; -1 means no cell is selected.
	 */
	private int mSelected = -1;
	private ImageCache mCache;
	
	/**
	 * Pending URL loads keyed by cache load id; weak references let recycled or discarded views be
	 * collected while a load is in flight.
	 */
	private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();
	/**
	 * Side of each square cell in pixels: screen width / 5, so 720 px gives 144.
	 */
	private int mLength;
	
	private int mNameTextSize;
	
	public VoiceChangeAdapter(Context context, List<? extends VoiceChangeDataInterface> list) {
		mContext = context;
		mList = list;
		
		// The context must be an Activity; any other Context fails this cast.
		WindowManager wm = ((Activity) mContext).getWindowManager();
		Display dm = wm.getDefaultDisplay();
		int width = dm.getWidth();
		
		IFlytekLog.e("jsmith", "屏幕宽度" + width);

		mLength = width / 5;
		
		float fontScale = DeviceInformation.getFontScale(mContext);
		mNameTextSize = DisplayUtil.sp2px(12, fontScale);
		
		mCache = MyApplication.getInstance().getImageCache();
		// The adapter registers itself with the application-wide cache, which keeps a reference to
		// it until onDestroy unregisters it.
		mCache.registerOnImageLoadListener(this);
	}

	public void onDestroy() {
		mCache.unregisterOnImageLoadListener(this);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	public void setSelectItem(int selectItem, Gallery gallery) {
    	// Redraws only when the selection actually changes.
    	if (mSelected != selectItem) {
    		mSelected = selectItem;
    		notifyDataSetChanged();
    	}
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.voice_change_item, null);
			holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.voice_item);
			holder.mLogoIv = (ImageView) convertView.findViewById(R.id.voice_logo);
			holder.mCover = (ImageView) convertView.findViewById(R.id.voice_logo_cover);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.voice_text);
			holder.mSelectLine = (ImageView) convertView.findViewById(R.id.voice_select_line);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		VoiceChangeDataInterface voicer = mList.get(position);
		
		int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.voicecahnger_padding);
		
		holder.mLayout.setLayoutParams(new Gallery.LayoutParams(mLength, mLength));

		if(voicer.getPicType() == VoiceChangeDataInterface.PIC_TYPE_RESOURCE){
			// Clearing the uri tag stops a load still pending for this recycled view from
			// replacing the resource icon in onImageLoaded.
			holder.mLogoIv.setTag(R.id.ic__uri, null);
			holder.mLogoIv.setImageResource(Voicer.getDrawableId(mContext, voicer.getPicName()));
			
		}else if (voicer.getPicType() == VoiceChangeDataInterface.PIC_TYPE_HTTP){

			String url = voicer.getPicName();
			if(UrlHelper.isUrlValid(url)){
				Uri uri = Uri.parse(FreeFlowHelper.replaceUrl(mContext,url));
				// Each request gets a fresh id from the cache, so the callback can be matched to
				// the view that made the request.
				int loadId  = mCache.getNewID();
				holder.mLogoIv.setTag(R.id.ic__load_id, loadId);
				holder.mLogoIv.setTag(R.id.ic__uri, uri);
				
				Drawable b = null;
				try {
					// Returns the drawable at once when it is cached; otherwise it returns null
					// and the image arrives through onImageLoaded. An IOException is only printed,
					// and the view is then left waiting in mImageViewsToLoad.
					b = mCache.loadImage(loadId, uri, mLength, mLength);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if(b != null){
					holder.mLogoIv.setImageDrawable(b);
				}else{
					mImageViewsToLoad.put(loadId, new WeakReference<ImageView>(holder.mLogoIv));
				}
				
			}
		}
		
		Paint paint = new Paint();
        paint.setTextSize(mNameTextSize);
        Rect bounds = new Rect();
        // The underline is sized to the title's measured pixel width at the font-scaled 12 sp size
        // used for names.
        paint.getTextBounds(voicer.getTitle(), 0, voicer.getTitle().length(), bounds);
        int width = bounds.width();
        
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mSelectLine.getLayoutParams();
        params.width = width;
		
		if(mSelected == position){
			holder.mLogoIv.setPadding(0, 0, 0, 0);
			holder.mCover.setImageResource(R.drawable.transparent_background);
			holder.mNameTv.setTextAppearance(mContext, R.style.voice_select_ts);
			holder.mSelectLine.setVisibility(View.VISIBLE);
		}else {
			holder.mLogoIv.setPadding(padding, padding, padding, padding);
			holder.mCover.setImageResource(R.drawable.transparent_background);
			holder.mNameTv.setTextAppearance(mContext, R.style.voice_normal_ts);
			// INVISIBLE, unlike GONE, keeps the underline's space, so selected and unselected
			// cells share one layout.
			holder.mSelectLine.setVisibility(View.INVISIBLE);
		}
		holder.mLogoIv.setBackgroundResource(R.drawable.transparent_background);
		holder.mNameTv.setText(voicer.getTitle());
		
		return convertView;
	}
	
	private static final class ViewHolder {
		public RelativeLayout mLayout;
		public ImageView mLogoIv;
		public TextView mNameTv;
		public ImageView mCover;
		public ImageView mSelectLine;
	}

	@Override
	public void onImageLoaded(int loadId, Uri uri, Drawable image) {
		// A callback for an id this adapter never stored, such as a load made by another listener
		// of the shared cache, finds no entry and is ignored.
		final WeakReference<ImageView> ivRef = mImageViewsToLoad.get(loadId);
        if (ivRef != null) {
            final ImageView iv = ivRef.get();
            if (iv == null) {
                mImageViewsToLoad.remove(loadId); // just quit
            } else {
                // The view may have been recycled for another item since the request, so the image
                // is applied only if the view's uri tag still matches.
                if (uri.equals(iv.getTag(R.id.ic__uri))) { // Not change
                    iv.setImageDrawable(image);
                }
                // The entry is dropped whether or not the image was applied, so each load id is
                // handled once.
                mImageViewsToLoad.remove(loadId);
            }
        }
	}
	
	public static class VoicerNameIndex implements Serializable{

		private static final long serialVersionUID = 1L;
		
		public int id;
		public int index;
		
		public VoicerNameIndex(int id, int index) {
			super();
			this.id = id;
			this.index = index;
		}
	}
	
	
	public interface VoiceChangeDataInterface{
		
		/**
		 * Decides how getPicName is read: as a drawable resource name for PIC_TYPE_RESOURCE or as
		 * a URL for PIC_TYPE_HTTP. getView leaves the icon unchanged for any other value.
		 */
		public static final int PIC_TYPE_RESOURCE = 0;
		public static final int PIC_TYPE_HTTP = 1;
		
		public int getId();
		public String getTitle();
		public int getPicType();
		public String getPicName();
		public Bitmap getBitmap();
		public void setBitmap(Bitmap bitmap);
	}
}
