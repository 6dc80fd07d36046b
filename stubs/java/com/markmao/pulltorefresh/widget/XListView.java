/*
 * Stand-in for the unserved pull-to-refresh list library: XListView, a ListView declared in layouts
 * with a header that a pull down at the top turns into a refresh, and a footer that loads more rows
 * when tapped or, with auto-load on, when the list is scrolled to its end.
 */
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	/** Told when the user asks for a refresh or for more rows. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String PULL_TEXT = "下拉刷新";
	private static final String RELEASE_TEXT = "松开刷新";
	private static final String REFRESHING_TEXT = "正在刷新...";
	private static final String MORE_TEXT = "查看更多";
	private static final String LOADING_TEXT = "正在加载...";

	private final TextView header;
	private final TextView footer;
	/** Header height at which a released pull refreshes, and the height shown while refreshing. */
	private final int refreshHeight;

	private IXListViewListener listener;
	private boolean refreshEnabled = true;
	private boolean loadEnabled;
	private boolean autoLoad;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	/** The current touch has moved the header, so it must not end as a tap on a row. */
	private boolean pulled;
	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());

		header = label(context);
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerBox, null, false);
		setHeaderDividersEnabled(false);

		footer = label(context);
		footer.setText(MORE_TEXT);
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footerBox = new LinearLayout(context);
		footerBox.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshHeight));
		addFooterView(footerBox, null, false);
		setFooterDividersEnabled(false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				scrollState = state;
				if (state == SCROLL_STATE_IDLE && atEnd()) {
					autoLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Only a scroll by the user reaches the end; a layout pass alone does not load.
				if (scrollState != SCROLL_STATE_IDLE && atEnd()) {
					autoLoadMore();
				}
			}
		});
	}

	private static TextView label(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return text;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnabled = enable;
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	/** Shows the footer while loading more is possible. */
	public void setPullLoadEnable(boolean enable) {
		loadEnabled = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable && !loading) {
			footer.setText(MORE_TEXT);
		}
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoad = enable;
	}

	/** Shows the refreshing header and calls onRefresh at once. */
	public void autoRefresh() {
		refreshing = true;
		setHeaderHeight(refreshHeight);
		header.setText(REFRESHING_TEXT);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void stopRefresh() {
		refreshing = false;
		// The header snaps shut at once here; the library scrolls it back with an animation.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(MORE_TEXT);
	}

	private void startLoadMore() {
		if (!loadEnabled || loading) {
			return;
		}
		loading = true;
		footer.setText(LOADING_TEXT);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void autoLoadMore() {
		if (autoLoad) {
			startLoadMore();
		}
	}

	/** True when the last row of the adapter (not counting header and footer) is on screen. */
	private boolean atEnd() {
		int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
		return rows > 0 && getLastVisiblePosition() >= getCount() - getFooterViewsCount() - 1;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = Math.max(height, 0);
		header.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getRawY();
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = event.getRawY();
			}
			float dy = event.getRawY() - lastY;
			lastY = event.getRawY();
			int shown = header.getLayoutParams().height;
			if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || shown > 0)) {
				// The header follows half the finger's travel.
				setHeaderHeight(shown + (int) (dy / 2));
				header.setText(header.getLayoutParams().height >= refreshHeight ? RELEASE_TEXT : PULL_TEXT);
				setSelection(0);
				pulled = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && header.getLayoutParams().height > 0) {
				if (refreshEnabled && header.getLayoutParams().height >= refreshHeight) {
					autoRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (pulled) {
				pulled = false;
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}
