/*
 * Flattens sections into one list in which each section takes up its item count plus one header
 * row. Every adapter call maps the flat position through getSectionAndPosition and then forwards
 * to the per-section abstract methods, with -1 marking the header. The methods the framework calls
 * are final, so this mapping can't be bypassed; subclasses supply only the section counts, the
 * items, the ids and the two kinds of view.
 */
package com.renrivik.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list of sections: each section is a header row followed by its items. The flat list position
 * is mapped to a (section, position in section) pair for the subclass.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The + 1 counts the section's header row.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int[] p = getSectionAndPosition(position);
		// A header row has no item, so this returns null here and -1 as its id below.
		return p[1] < 0 ? null : getItem(p[0], p[1]);
	}

	@Override
	public final long getItemId(int position) {
		int[] p = getSectionAndPosition(position);
		return p[1] < 0 ? -1 : getItemId(p[0], p[1]);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int[] p = getSectionAndPosition(position);
		if (p[1] < 0) {
			return getSectionHeaderView(p[0], convertView, parent);
		}
		return getItemView(p[0], p[1], convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		// Headers and items get separate view types, so a recycled convertView always comes from a
		// row of the same kind.
		return getSectionAndPosition(position)[1] < 0 ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Returns {section, position in section}; the position is -1 for the section's header row.
	 */
	private int[] getSectionAndPosition(int position) {
		// Walks the sections, subtracting each section's size (header included) until the
		// remainder falls inside one. With sections of 2 and 3 items (sizes 3 and 4), position 4
		// leaves 1 in section 1 and returns {1, 0}, while position 3 leaves 0 and returns {1, -1},
		// the header.
		int section = 0;
		int size = getCountForSection(section) + 1;
		while (position >= size) {
			position -= size;
			section++;
			size = getCountForSection(section) + 1;
		}
		return new int[] { section, position - 1 };
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

}
