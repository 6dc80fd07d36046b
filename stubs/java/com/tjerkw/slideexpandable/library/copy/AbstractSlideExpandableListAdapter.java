/*
 * Stand-in for the unserved slide-expandable list library, second copy of its package: the same
 * expandable adapter wrapper, built on the main package's one.
 */
package com.tjerkw.slideexpandable.library.copy;

import android.widget.ListAdapter;

public abstract class AbstractSlideExpandableListAdapter extends
		com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter {

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		super(wrapped);
	}
}
