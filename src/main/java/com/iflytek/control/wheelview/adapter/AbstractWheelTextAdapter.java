package com.iflytek.control.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are text: each item view is inflated from a layout (or is a plain
 * TextView) and the text view in it shows getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Item resource meaning "create a plain TextView". */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	protected Context context;
	protected LayoutInflater inflater;

	/** Layout of an item view, or TEXT_VIEW_ITEM_RESOURCE. */
	protected int itemResourceId;
	/** Id of the text view inside the item layout; 0 when the item view itself is the text view. */
	protected int itemTextResourceId;
	/** Layout of the empty item used while cycling; 0 for none. */
	protected int emptyItemResourceId;

	private List<DataSetObserver> datasetObservers;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this(context, itemResource, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setEmptyItemResource(int emptyItemResourceId) {
		this.emptyItemResourceId = emptyItemResourceId;
	}

	/**
	 * Text of the item at index.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An out-of-range index gives null; WheelView then asks for the empty item.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A given convertView is reused as it is; only its text is set.
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With no empty item resource (0), getView returns null here.
			convertView = getView(emptyItemResourceId, parent);
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new ArrayList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}

	/**
	 * Tells the wheels showing this adapter that the items changed.
	 */
	protected void notifyDataChangedEvent() {
		if (datasetObservers != null) {
			// Iterates over a copy so an observer may unregister itself while being called.
			for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
				observer.onChanged();
			}
		}
	}

	private TextView getTextView(View view, int textResource) {
		// Id 0 means the item view itself shows the text. If that view is no TextView, no text is
		// set.
		if (textResource == 0 && view instanceof TextView) {
			return (TextView) view;
		}
		if (textResource != 0) {
			View v = view.findViewById(textResource);
			if (v instanceof TextView) {
				return (TextView) v;
			}
		}
		return null;
	}

	private View getView(int resource, ViewGroup parent) {
		if (resource == 0) {
			return null;
		}
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			return new TextView(context);
		}
		// The view is not attached to parent; parent only supplies layout parameters for the
		// inflated root.
		return inflater.inflate(resource, parent, false);
	}
}
