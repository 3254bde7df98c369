/*
 * Renders a list of script items as one block of text with inline pictures. setScriptList clears
 * the text and appends each text item as it is. Each record or audio item that has a bitmap
 * becomes an HTML img tag whose source is its id joined to its picture URL. mGetter maps that
 * source back to the item, ignoring case, and wraps its bitmap as a square of mSideLength pixels,
 * a size set in the constructor from the display height.
 */
package com.iflytek.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.ScriptItem;

import java.util.List;

/*
 * 配音详情显示控件
 */
public class ScriptContentView extends TextView {
	private List<ScriptItem> mScriptList;

	Html.ImageGetter mGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable d = null;
			if (source != null && !"".equals(source.trim())) {
				Bitmap bitmap = null;

				// Depends on mScriptList being set, which setScriptList does before any spans are
				// built.
				for (ScriptItem item : mScriptList) {
					if (source.equalsIgnoreCase(item.getItemId()
							+ item.getItemPicUrl())) {
						bitmap = item.getItemBitmap();
						break;
					}

				}

				if (bitmap != null) {
					d = new BitmapDrawable(bitmap);
					d.setBounds(0, 0, mSideLength, mSideLength);
				}
				return d;
			}

			return d;
		}
	};

	private int mSideLength = 30;

	public ScriptContentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The context must be an Activity. Display heights up to 320 give 20 px, up to 480 give
		// 25, below 800 give 35, below 960 give 40, and anything larger gives 50.
		Display currentDisplay = ((Activity) context).getWindowManager()
				.getDefaultDisplay();

		int densityX = currentDisplay.getHeight();

		if (densityX <= 320) {
			mSideLength -= 10;
		} else if (densityX > 320 && densityX <= 480) {
			mSideLength -= 5;
		} else if (densityX > 480 && densityX < 800) {
			mSideLength += 5;
		} else if (densityX >= 800 && densityX < 960) {
			mSideLength += 10;
		} else if (densityX >= 960) {
			mSideLength += 20;
		}

	}

	public void setScriptList(List<ScriptItem> mScriptList, String desc) {
		this.mScriptList = mScriptList;

		// Clearing first makes repeated calls replace the content instead of appending to it.
		this.setText("");
		initView(desc);
	}

	private void initView(String desc) {
		if (mScriptList == null) {
			return;
		}

		int type;
		for (int i = 0; i < mScriptList.size(); i++) {
			ScriptItem item = mScriptList.get(i);

			type = item.getItemType();

			// 1: 文字，2/3: 图片
			switch (type) {
			case ScriptItem.TYPE_TEXT:

				if (item.getItemText() != null) {
					this.append(item.getItemText());
				}
				break;
			case ScriptItem.TYPE_RECORD:
			case ScriptItem.TYPE_AUDIO:
				if (item.getItemBitmap() != null) {
					// Spaces go only between a picture and neighbouring text, so consecutive
					// pictures sit directly together.
					if (i > 0
							&& mScriptList.get(i - 1).getItemType() == ScriptItem.TYPE_TEXT) {
						this.append(" ");
					}
					this.append(getSpanned(item.getItemId()
							+ item.getItemPicUrl()));

					if (i + 1 < mScriptList.size()
							&& mScriptList.get(i + 1).getItemType() == ScriptItem.TYPE_TEXT) {
						this.append(" ");
					}
				}

				break;
			}
		}
	}

	private Spanned getSpanned(String id) {
		Spanned spanned = Html.fromHtml("<img src='" + id + "'/>", mGetter,
				null);
		return spanned;
	}
}
