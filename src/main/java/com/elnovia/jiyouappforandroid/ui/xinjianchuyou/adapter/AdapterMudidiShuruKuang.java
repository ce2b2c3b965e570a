/*
 * Shows regions in a list and filters them by typed prefix. Items are drawn by
 * ItemMudidiShuruKuang, and getItem hands out the region name rather than the entity. The filter
 * works on a snapshot of the list taken on first use and replaces the visible list with each
 * result.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemMudidiShuruKuang;
import com.elnovia.util.adapter.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdapterMudidiShuruKuang extends ArrayAdapter<ERegions>  implements
		Filterable {

	public AdapterMudidiShuruKuang(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, ERegions data, ViewGroup parent,
			int type) {
		return new ItemMudidiShuruKuang(context);
	}

	@Override
	public void bindView(View view, int position, ERegions data) {
		((ItemMudidiShuruKuang) view).bindData(data);

	}

	/**
	 * Returns the name string so that a caller reading items gets text. Any item that is not an
	 * ERegions yields an empty string.
	 */
	@Override
	public Object getItem(int index) {
		Object o = super.getItem(index);
		if (o instanceof ERegions) {
			ERegions r = (ERegions) o;
			return r.getRegion_name();
		}
		return "";
	}

	private ArrayFilter mFilter;
	private ArrayList<ERegions> mOriginalValues;
	private final Object mLock = new Object();
	
	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}
	
	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The full list is copied only on the first filter run, and later calls filter this
			// snapshot. Changes made to the adapter's list afterwards are therefore not seen by
			// the filter.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<ERegions>(mData);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				ArrayList<ERegions> list;
				synchronized (mLock) {
					list = new ArrayList<ERegions>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				// Matching ignores case: a name matches if it, or any word left after splitting on
				// spaces, starts with the typed text, so "yo" matches "new york".
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<ERegions> values;
				synchronized (mLock) {
					values = new ArrayList<ERegions>(mOriginalValues);
				}

				final int count = values.size();
				final ArrayList<ERegions> newValues = new ArrayList<ERegions>();

				for (int i = 0; i < count; i++) {
					final ERegions value = values.get(i);
					final String valueText = value.getRegion_name().toLowerCase();

					// First match against the whole, non-splitted value
					if (valueText.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						final String[] words = valueText.split(" ");
						final int wordCount = words.length;

						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// An empty result invalidates the list instead of just refreshing it.
			mData = (List<ERegions>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
