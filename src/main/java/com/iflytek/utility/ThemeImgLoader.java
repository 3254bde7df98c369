/*
 * Stores the Context passed to its constructor; no other behaviour is defined here.
 */
package com.iflytek.utility;

import android.content.Context;

public class ThemeImgLoader {
	private Context mContext;
	private int ITEM_WIDTH;
	private int ITEM_HEIGTH;
	
	public ThemeImgLoader(Context context) {
		super();
		this.mContext = context;
	}
}
