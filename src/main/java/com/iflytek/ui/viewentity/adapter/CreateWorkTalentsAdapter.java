/*
 * Binds a list of author entries to rows showing an avatar, a VIP badge, a follow button, a name
 * and work and fan counts, and passes taps on to an OnItemClickListener. Before each refresh,
 * sortTalentsOrder moves the logged-in user's entry to the front and records that in
 * mIsTalentsListHasMe, which getView uses to hide the follow button on row 0. Avatars come from
 * the app-wide ImageCache. loadImage either gets a cached drawable at once or parks a weak view
 * reference under a fresh request id, and onImageLoaded later fills that view if it still shows
 * the same URI. The constructor registers the adapter with the cache, so onDestroy must be called
 * to unregister it.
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

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.ui.App;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.NumberFormat;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.KuRingBitmapId;
import com.iflytek.utility.StringUtil;
import com.iflytek.utility.UrlHelper;
import com.iflytek.voiceshow.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 作品的创作者
 */
public class CreateWorkTalentsAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener{
	private Context mContext;
	private List<AuthorItem> mAuthorList;
	/**
	 * Holds pending avatar requests, keyed by the request id from loadImage. The views are held
	 * weakly so this map does not keep recycled or detached ImageViews alive. Entries are removed
	 * on cancel, on delivery, or when the view has been collected.
	 */
	private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();
	/**
	 * Gives the avatar size in pixels for 40dp, passed as both the width and the height of each
	 * cache request.
	 */
	private final int ITEM_WIDTH; 
	private ImageCache mCache;
	private OnItemClickListener mListener;
	/**
	 * Is true only after sortTalentsOrder has found the logged-in user and moved that entry to
	 * index 0.
	 */
	private boolean mIsTalentsListHasMe = false; //列表是否有自己
	
	public CreateWorkTalentsAdapter(Context context, List<AuthorItem> listData, OnItemClickListener listener) {
		super();
		mContext = context;
		mAuthorList = listData;
		mListener = listener;
		ITEM_WIDTH = DisplayUtil.dip2px(40, mContext);
		mCache = MyApplication.getInstance().getImageCache();
    	// The cache is shared app-wide and holds this adapter as a listener until onDestroy runs.
    	mCache.registerOnImageLoadListener(this);
    	// Reorders the caller's list in place, because mAuthorList is the same list object that
    	// was passed in.
    	sortTalentsOrder();
	}

	/**
	 * Must be called when the owning screen is finished, or the shared cache keeps a reference to
	 * this adapter and keeps calling it.
	 */
	public void onDestroy() {
		mCache.unregisterOnImageLoadListener(this);
	}

	@Override
	public void notifyDataSetChanged() {
		// Sorting before the base call means every refresh, including the one from replaceData,
		// shows the current user first.
		sortTalentsOrder();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mAuthorList == null || mAuthorList.isEmpty()) ? 0 : mAuthorList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAuthorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void replaceData(List<AuthorItem> listData) {
		mAuthorList = listData;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.create_work_talent_item, null);
			vh = new ViewHolder();
			vh.mItemLayout = convertView.findViewById(R.id.base_layout);
			vh.mUserHeadIV = (ImageView) convertView.findViewById(R.id.author_img);
			vh.mVIPIV = convertView.findViewById(R.id.vip);
			vh.mAddOrCannleLikeTV = (TextView) convertView.findViewById(R.id.add_or_cannel_like);
			vh.mUserNameTV = (TextView) convertView.findViewById(R.id.user_name_tv);
			vh.mUserInfoTV = (TextView) convertView.findViewById(R.id.talent_info_tv);
			// The ViewHolder lives in the row's plain tag, so recycled rows skip the findViewById
			// lookups.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		AuthorItem item = mAuthorList.get(position);
		// Row 0 is the user's own entry only when the flag is set, and no follow button is offered
		// there. The else branch restores visibility because a recycled row may have had the
		// button hidden.
		if(position == 0 && mIsTalentsListHasMe) {
			vh.mAddOrCannleLikeTV.setVisibility(View.GONE);
		} else {
			vh.mAddOrCannleLikeTV.setVisibility(View.VISIBLE);			
		}
		
		if(item != null) {
			loadImage(vh.mUserHeadIV, item.mUserPic, position);
			if(item.mIsDiyRingUser) {//VIP
				vh.mVIPIV.setVisibility(View.VISIBLE);				
			} else {
				vh.mVIPIV.setVisibility(View.GONE);
			}
			
			initLikeBtnStatus(vh, item.mIsUserLiked);
			vh.mUserNameTV.setText(item.mUserName);
			vh.mUserInfoTV.setText(formatTalentInfo(item.mWorkCount, item.mFansCount));
		}
		
		// Listeners are rebound on every call because a recycled row must report its current item
		// and position.
		setListeners(vh, position, item);

		return convertView;
	}
	
	/**
	 * Each clickable view keeps one listener object in a tag and only re-points it at the current
	 * item and position, so a row creates its listeners once. The item layout uses a keyed tag.
	 * The avatar's plain tag is separate from the keyed load-id and URI tags that loadImage sets.
	 */
	private void setListeners(ViewHolder vh, int position, AuthorItem item) {
		// 1.初始化关注按钮的点击事件
		OnClickAddOrCancelLikeListener addCancelListener = (OnClickAddOrCancelLikeListener) vh.mAddOrCannleLikeTV.getTag();
		if(addCancelListener == null) {
			addCancelListener = new OnClickAddOrCancelLikeListener();
			vh.mAddOrCannleLikeTV.setTag(addCancelListener);
		} 
		addCancelListener.setInfo(item, position); //关注或取消关注
		vh.mAddOrCannleLikeTV.setOnClickListener(addCancelListener);
		
		// 2.初始化用户头像的点击事件
		OnClickUserHeadListener userHeadListener = (OnClickUserHeadListener) vh.mUserHeadIV.getTag();
		if(userHeadListener == null) {
			userHeadListener = new OnClickUserHeadListener();
			vh.mUserHeadIV.setTag(userHeadListener);
		}
		userHeadListener.setInfo(item, position);
		vh.mUserHeadIV.setOnClickListener(userHeadListener);
		
		// 3.初始化整个Item点击事件
		OnClickItemListener itemClickItemListener = (OnClickItemListener) vh.mItemLayout.getTag(R.id.adapter_clike_listener_tag);
		if(itemClickItemListener == null) {
			itemClickItemListener = new OnClickItemListener();
			vh.mItemLayout.setTag(R.id.adapter_clike_listener_tag, itemClickItemListener);
		}
		itemClickItemListener.setInfo(item, position);
		vh.mItemLayout.setOnClickListener(itemClickItemListener);
	}
	
	/**
	 * 关注按钮初始化
	 * @param vh
	 * @param isUserLiked
	 */
	private void initLikeBtnStatus(ViewHolder vh, boolean isUserLiked) {
		// 关注按钮的状态
		if(isUserLiked) {//代表已经关注
			// Text, colour and background are set in both branches so a recycled row never keeps
			// the other state's styling.
			vh.mAddOrCannleLikeTV.setText("已关注");
			vh.mAddOrCannleLikeTV.setTextColor(mContext.getResources().getColorStateList(R.color.liked_talent_textcolor));
			vh.mAddOrCannleLikeTV.setBackgroundResource(R.drawable.liked_talent_bg);
		} else {//还未关注   
			vh.mAddOrCannleLikeTV.setText("+关注");
			vh.mAddOrCannleLikeTV.setTextColor(mContext.getResources().getColorStateList(R.color.add_like_talent_textcolor));
			vh.mAddOrCannleLikeTV.setBackgroundResource(R.drawable.add_like_talents_bg);
		}
	}
	
	/**
	 * 格式化用户信息(作品/粉丝)
	 * @param workCount
	 * @param fansCount
	 */
	private String formatTalentInfo(String workCount, String fansCount) {
		//数量为空时按0显示
		workCount = StringUtil.isEmptyOrWhiteBlack(workCount) ? "0" : workCount;
		fansCount = StringUtil.isEmptyOrWhiteBlack(fansCount) ? "0" : fansCount;
		// Both counts, after the blank-to-"0" substitution, go through
		// NumberFormat.formatEnjoyCount and fill the two %s slots in order, work count first. For
		// example, a null work count and a fan count of "25" are formatted as "0" and "25".
		String info = String.format("作品数: %s · 粉丝数: %s" , NumberFormat.formatEnjoyCount(workCount), NumberFormat.formatEnjoyCount(fansCount));
		return info;
	}

	/**
	 * 把有关自己的创作信息放到第一个，以方便查看
	 */
	private void sortTalentsOrder() {
		// 如果已经登录了，将自己的创作信息放在第一个去显示
		ConfigInfo config = ((App)App.getInstance()).getConfig();
		if(config != null && config.isLogin()) {
			final AccountInfo accountInfo = config.getAccountInfo();
			if(accountInfo != null) {
				final String myId = accountInfo.mId;
				if(StringUtil.isNotEmpty(myId) && mAuthorList != null) {
					for(final AuthorItem item : mAuthorList) {
						if(myId.equals(item.mUserId)) {
							// Removing during the for-each works only because the method returns
							// right away, before the iterator advances again. Only the first match
							// is moved, and the list must support remove and add.
							mAuthorList.remove(item);
							mAuthorList.add(0, item);
							mIsTalentsListHasMe = true;
							return;
						}
					}
				}
			}
		}
		// Reached when the user is not logged in, there is no id or no list, or there is no match,
		// so a true left over from an earlier list is cleared.
		mIsTalentsListHasMe = false;
	}
	/**
	 * 异步加载头像
	 * @param iv
	 * @param url
	 */
	private void loadImage(ImageView iv, String url, int positon) {
		// The URL is rewritten by FreeFlowHelper.replaceUrl before the validity check, so the
		// check applies to the rewritten URL.
		url = FreeFlowHelper.replaceUrl(mContext, url);
		// An invalid URL skips loading and cancels any earlier request for this view, so its
		// callback cannot replace the placeholder.
		if (UrlHelper.isUrlValid(url)) {      		
        	// A recycled view may still have a request pending for its previous row. Cancelling it
        	// and dropping its map entry keeps that result from landing on this row.
        	Integer id = (Integer)iv.getTag(R.id.ic__load_id);
			if(id != null){
				mCache.cancel(id);
				mImageViewsToLoad.remove(id);
			}
        	
    		Uri uri = Uri.parse(url); 	        		
    		Drawable d = null;
			// Each call takes a fresh id, so callbacks for older ids are not found in the map for
			// this view.
			int imageid = KuRingBitmapId.getInstance().newRoundImageId();
    		// The id tag is what the next bind cancels, and the URI tag is what onImageLoaded
    		// compares against.
    		iv.setTag(R.id.ic__load_id,  imageid);
    		iv.setTag(R.id.ic__uri, uri);

    		try {
    			// A non-null drawable means a cache hit. Null means the image is delivered later
    			// through onImageLoaded.
    			d = mCache.loadImage(imageid, uri, ITEM_WIDTH, ITEM_WIDTH); //加载圆形图片
    			
    		} catch (IOException e) {
    			iv.setImageResource(R.drawable.auther_img);
    			e.printStackTrace();
    		} 
		    		
    		// After an IOException d stays null, so the view still gets the placeholder and is
    		// registered under the id.
    		if(d != null){
    			iv.setImageDrawable(d);	
    		}else{
    			iv.setImageResource(R.drawable.auther_img);
    			mImageViewsToLoad.put(imageid, new WeakReference<ImageView>(iv));
    		}
		}else {
			Integer oldId = (Integer)iv.getTag(R.id.ic__load_id);
			if(oldId != null){
				mCache.cancel(oldId);
				mImageViewsToLoad.remove(oldId);
			}
			iv.setTag(R.id.ic__load_id, null);
			iv.setTag(R.id.ic__uri, null);
			iv.setImageResource(R.drawable.auther_img);
		}
	}

	@Override
	public void onImageLoaded(int id, Uri imageUri, Drawable image) {
		// Callbacks for ids not in the map, whether cancelled or requested by other cache users,
		// are ignored.
		final WeakReference<ImageView> ivRef = mImageViewsToLoad.get(id);

		if (ivRef != null) {
			final ImageView iv = ivRef.get();
			if (iv == null) {
				// The view has been garbage-collected, so only the map entry needs removing.
				mImageViewsToLoad.remove(id);
				return;
			}

			// The URI check skips a view that has since been rebound to another author's avatar.
			// The entry is removed either way.
			if(imageUri.equals(iv.getTag(R.id.ic__uri))){
				iv.setImageDrawable(image);
			}		
			mImageViewsToLoad.remove(id);
		}
	}
	
	/**
	 * Item布局的各个视图
	 */
	private class ViewHolder {
		public View mItemLayout; 
		public ImageView mUserHeadIV; //用户头像
		public View mVIPIV; //VIP标志
		public TextView mAddOrCannleLikeTV; //添加关注、取消关注操作
		public TextView mUserNameTV; //用户名
		public TextView mUserInfoTV; //用户信息
	}
	
	/**
	 * Holds the item and position of the row a view was last bound to. setInfo overwrites them on
	 * each bind, so onClick reports the current row.
	 */
	public abstract class BaseClickListener implements View.OnClickListener {
		protected AuthorItem mAuthorItem;
	    protected int mPosition;
	    
	    protected void setInfo(AuthorItem authorItem,int position) {  	    	  	 
	    	mAuthorItem = authorItem;
	        mPosition = position;
	    }
	}
	/**
	 * 关注或取消关注操作
	 *
	 */
	public class OnClickAddOrCancelLikeListener extends BaseClickListener {
		@Override
		public void onClick(View v) {
			if(mListener != null) {
				mListener.onClickAddOrCancelLike(mAuthorItem, mPosition);
			}
		}
	}
	
	/**
	 * 用户头像点击事件
	 *
	 */
	public class OnClickUserHeadListener extends BaseClickListener {
		@Override
		public void onClick(View v) {
			if(mListener != null) {
				mListener.onClickUserHead(mAuthorItem, mPosition);
			}
		}
	}
	
	/**
	 * 整个Item点击事件
	 *
	 */
	public class OnClickItemListener extends BaseClickListener {

		@Override
		public void onClick(View v) {
			if(mListener != null) {
				mListener.onClickItem(mAuthorItem, mPosition);
			}
		}
	}
	
	/**
	 * Defines the callbacks for a row's three tap targets. Each receives the bound item and its
	 * position in the reordered list, where the user's own entry may sit at 0.
	 */
	public interface OnItemClickListener {
		public void onClickAddOrCancelLike(AuthorItem item, int position);
		public void onClickUserHead(AuthorItem item, int position);
		public void onClickItem(AuthorItem item, int position);
	}
}
