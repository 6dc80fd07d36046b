/*
 * Stand-in for the unserved slide-expandable list library: the row wrapper that finds a row's
 * toggle view and expandable part by the ids expandable_toggle_button and expandable.
 */
package com.tjerkw.slideexpandable.library;

import android.view.View;
import android.widget.ListAdapter;

import com.market.steel.R;

public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

	public SlideExpandableListAdapter(ListAdapter wrapped) {
		super(wrapped);
	}

	@Override
	protected View getExpandToggleButton(View parent) {
		// The ids come from the app's R here, not the library's.
		return parent.findViewById(R.id.expandable_toggle_button);
	}

	@Override
	protected View getExpandableView(View parent) {
		return parent.findViewById(R.id.expandable);
	}
}
