/*
 * List adapter that also gives each position a header id and a header view.
 */
package com.iflytek.control.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View covertView, ViewGroup parent);

}
