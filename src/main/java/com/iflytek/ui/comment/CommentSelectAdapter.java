/*
 * Binds a list of CommentSelectItem records to rows inflated from comment_select_item_layout, each
 * showing an image and a name. getView reuses recycled rows through a ViewHolder stored in the
 * view tag. It picks the selected or unselected picture by the item's mSelect flag, and turns that
 * picture name into a drawable by reading the field of the same name on R.drawable through
 * reflection. Only rows whose item has mSelect set get a click handler on the image, and that
 * handler passes the item's mId to the OnCommentItemSelectListener given to the constructor.
 */
package com.iflytek.ui.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.utility.StringUtil;
import com.iflytek.voiceshow.R;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 选择列表对应的adapter
 * 
 */
public class CommentSelectAdapter extends BaseAdapter
{

    private Context mContext;

    private List<CommentSelectItem> mSelectList;

    private OnCommentItemSelectListener mListener;

    public CommentSelectAdapter(Context context, List<CommentSelectItem> list,
            OnCommentItemSelectListener listener)
    {
        this.mContext = context;
        this.mSelectList = list;
        this.mListener = listener;
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows. getView indexes the list directly, so it is only
        // reached when this count is above zero.
        return mSelectList != null ? mSelectList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the list element. A caller that needs the
        // CommentSelectItem must index the list it passed in.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh = null;

        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_select_item_layout,
                    null);

            vh = new ViewHolder();
            vh.mImg = (ImageView) convertView.findViewById(R.id.image);
            vh.mName = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }

        final CommentSelectItem item = mSelectList.get(position);
        if (item != null)
        {
            final Drawable db;
            if (item.mSelect)
            {
                db = loadImage(item.mSelectPic);

                // The listener captures this row's item, so a recycled row always reports the id
                // of the item it currently shows.
                vh.mImg.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        if (mListener != null)
                        {
                            mListener.onClickSelect(item.mId);
                        }
                    }
                });
            }
            else
            {
                db = loadImage(item.mUnSelectPic);

                // Clearing the listener matters because a recycled view may still hold the handler
                // set for a previously bound selected item.
                vh.mImg.setOnClickListener(null);
            }

            // When the picture name doesn't resolve, the image keeps whatever drawable the reused
            // view showed last.
            if (db != null)
            {
                vh.mImg.setImageDrawable(db);
            }

            vh.mName.setText(item.mName);
        }

        return convertView;
    }

    /**
     * Looks up the public static int of that name on R.drawable and loads it as a resource id.
     * getInt ignores its argument for a static field. A blank name, an unknown name or any
     * reflection or resource failure returns null.
     */
    private Drawable loadImage(String fileName)
    {
        Drawable drawable = null;

        if (!StringUtil.isEmptyOrWhiteBlack(fileName))
        {
            Class<R.drawable> c = R.drawable.class;
            try
            {
                Field field = c.getField(fileName);
                int num = field.getInt(field.getName());
                drawable = mContext.getResources().getDrawable(num);
            }
            catch (Exception e)
            {
                // do nothing;
            }
        }

        return drawable;
    }

    private static final class ViewHolder
    {
        public ImageView mImg;

        public TextView mName;
    }

    /**
     * Receives the mId of an item whose image was tapped while that item was selected.
     */
    public interface OnCommentItemSelectListener
    {
        public void onClickSelect(String id);
    }

}
