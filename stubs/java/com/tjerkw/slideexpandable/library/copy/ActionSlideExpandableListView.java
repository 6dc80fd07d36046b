/*
 * Stand-in for the unserved slide-expandable list library, second copy of its package: the same
 * expandable list, built on the main package's one.
 */
package com.tjerkw.slideexpandable.library.copy;

import android.content.Context;
import android.util.AttributeSet;

public class ActionSlideExpandableListView extends
		com.tjerkw.slideexpandable.library.ActionSlideExpandableListView {

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
