/*
 * Stand-in for the unserved slide-expandable list library, second copy of its package: the same
 * row wrapper, built on the main package's one.
 */
package com.tjerkw.slideexpandable.library.copy;

import android.widget.ListAdapter;

public class SlideExpandableListAdapter extends com.tjerkw.slideexpandable.library.SlideExpandableListAdapter {

	public SlideExpandableListAdapter(ListAdapter wrapped) {
		super(wrapped);
	}
}
