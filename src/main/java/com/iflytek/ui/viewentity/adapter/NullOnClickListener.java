package com.iflytek.ui.viewentity.adapter;

import android.view.View;

/**
 * <p>Description:空实现的点击监听，点击时无任何效果</p>
 */
public class NullOnClickListener implements View.OnClickListener
{
	/**
	 * <p>Description:空实现</p>
	 */
	@Override
	public void onClick(View v)
	{
	}

}
