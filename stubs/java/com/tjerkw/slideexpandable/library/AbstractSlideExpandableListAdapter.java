/*
 * Stand-in for the unserved slide-expandable list library: the adapter wrapper that makes each row
 * expandable. A tap on a row's toggle view shows the row's expandable part and hides the one open
 * before; the listener hears of both.
 */
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public abstract class AbstractSlideExpandableListAdapter extends BaseAdapter implements WrapperListAdapter {

	/** Told when a row's expandable part is shown or hidden, with that part and the row position. */
	public interface OnItemExpandCollapseListener {
		void onExpand(View itemView, int position);

		void onCollapse(View itemView, int position);
	}

	private final ListAdapter wrapped;
	private OnItemExpandCollapseListener listener;
	private int animationDuration = 300;
	/** Position of the open row, or -1. */
	private int openPosition = -1;
	/** Expandable part of the open row while a row view shows it; null once recycled. */
	private View openView;
	/** The list showing this adapter, which binds its action views in each row. */
	ActionSlideExpandableListView owner;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/** The view in a row whose tap expands or collapses it. */
	protected abstract View getExpandToggleButton(View parent);

	/** The part of a row that is shown only while the row is expanded. */
	protected abstract View getExpandableView(View parent);

	public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
		this.listener = listener;
	}

	/** Milliseconds of the fade-in of an expanded part. */
	public void setAnimationDuration(int duration) {
		animationDuration = duration;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = wrapped.getView(position, convertView, parent);
		final View expandable = getExpandableView(row);
		View toggle = getExpandToggleButton(row);
		if (expandable != null) {
			if (expandable == openView && position != openPosition) {
				openView = null;
			}
			if (position == openPosition) {
				openView = expandable;
			}
			expandable.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
			if (toggle != null) {
				toggle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (position == openPosition) {
							collapseLastOpen();
						} else {
							expand(expandable, position);
						}
					}
				});
			}
		}
		if (owner != null) {
			owner.bindActions(row, position);
		}
		return row;
	}

	private void expand(View expandable, int position) {
		collapseLastOpen();
		openPosition = position;
		openView = expandable;
		expandable.setVisibility(View.VISIBLE);
		if (animationDuration > 0) {
			// A fade is used here; the library slides the part open by animating its height.
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(animationDuration);
			expandable.startAnimation(fadeIn);
		}
		if (listener != null) {
			listener.onExpand(expandable, position);
		}
	}

	/** Hides the open row's expandable part; returns false when no row was open. */
	boolean collapseLastOpen() {
		if (openPosition < 0) {
			return false;
		}
		int position = openPosition;
		View expandable = openView;
		openPosition = -1;
		openView = null;
		if (expandable != null) {
			// Hidden at once here, where the library slides it shut.
			expandable.setVisibility(View.GONE);
		}
		if (listener != null) {
			listener.onCollapse(expandable, position);
		}
		return true;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}
}
