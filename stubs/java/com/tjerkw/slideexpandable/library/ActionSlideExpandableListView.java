/*
 * Stand-in for the unserved slide-expandable list library: a ListView declared in layouts whose rows
 * expand (through SlideExpandableListAdapter) and whose chosen views report taps with their row.
 */
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {

	/** Told of a tap on one of the action views: the row, the tapped view and the row position. */
	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}

	private AbstractSlideExpandableListAdapter expandAdapter;
	private OnActionClickListener actionListener;
	private int[] actionIds;

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Takes an expandable adapter as it is; wraps any other adapter in one. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null || adapter instanceof AbstractSlideExpandableListAdapter) {
			expandAdapter = (AbstractSlideExpandableListAdapter) adapter;
		} else {
			expandAdapter = new SlideExpandableListAdapter(adapter);
		}
		if (expandAdapter != null) {
			expandAdapter.owner = this;
		}
		super.setAdapter(expandAdapter);
	}

	/** Hides the open row's expandable part, if any. */
	public void collapse() {
		if (expandAdapter != null) {
			expandAdapter.collapseLastOpen();
		}
	}

	/** Reports taps on the views with these ids inside each row. */
	public void setItemActionListener(OnActionClickListener listener, int... ids) {
		actionListener = listener;
		actionIds = ids;
		invalidateViews();
	}

	void bindActions(final View row, final int position) {
		if (actionListener == null || actionIds == null) {
			return;
		}
		for (int id : actionIds) {
			View view = row.findViewById(id);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View clicked) {
						actionListener.onClick(row, clicked, position);
					}
				});
			}
		}
	}
}
