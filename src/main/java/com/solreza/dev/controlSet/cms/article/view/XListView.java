/*
 * Builds its own view tree: a ScrollView holding a refresh header, a row of two equal-width
 * columns, and a load-more footer. layoutItems rebuilds both columns whenever the adapter is set,
 * its data changes or the width changes, and creates a fresh view for every item each time. Hooks
 * on the inner ScrollView's touch and scroll drive the refresh and load-more states. Those states
 * stay set until stopRefresh, stopLoadMore or logicFinish clears them, so each request must be
 * ended before the next can start.
 */
package com.solreza.dev.controlSet.cms.article.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solreza.dev.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 两列瀑布流列表: 适配器的每一项放进当前较短的一列; 在顶部下拉松手刷新(onRefresh),
 * 滚到底部或点底部栏加载更多(onLoadMore), 由 stopRefresh/stopLoadMore 结束。
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

	/** 刷新与加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final ScrollView mScroll;
	private final TextView mHeader;
	private final TextView mFooter;
	private final LinearLayout[] mColumns = new LinearLayout[2];
	/**
	 * Item views in adapter order, so setSelection can find a position's view; layoutItems clears
	 * and refills it.
	 */
	private final List<View> mItemViews = new ArrayList<View>();
	private ListAdapter mAdapter;
	private IXListViewListener mListener;
	/**
	 * mPullLoad gates load-more as a whole, while mIsShow only gates footerShow; both must be true
	 * for the footer to appear.
	 */
	private boolean mPullLoad;
	private boolean mIsShow = true;
	/**
	 * mRefreshing and mLoading block a second onRefresh or onLoadMore until the matching stop
	 * method runs.
	 */
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * Set from both interception and onTouchEvent, because a down landing on a clickable item
	 * reaches onInterceptTouchEvent but not the ScrollView's onTouchEvent.
	 */
	private float mDownY;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutItems();
		}

		@Override
		public void onInvalidated() {
			layoutItems();
		}
	};

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroll = new ScrollView(context) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				trackPull(ev);
				return super.onTouchEvent(ev);
			}

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					mDownY = ev.getY();
				}
				return super.onInterceptTouchEvent(ev);
			}

			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// The bottom is reached when t plus the visible height is at or past the content
				// height; startLoadMore ignores the repeats that follow while loading.
				if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getHeight()) {
					startLoadMore();
				}
			}
		};
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		int pad = dp(10);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setPadding(pad, pad, pad, pad);
		mHeader.setText(R.string.frame_refreshing);
		mHeader.setVisibility(GONE);
		content.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < mColumns.length; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 splits the row evenly between the two columns.
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		content.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setText(R.string.frame_pullup_to_load);
		mFooter.setVisibility(GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		content.addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mScroll.addView(content);
		addView(mScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its later changes stop rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		layoutItems();
	}

	@Override
	public void setSelection(final int position) {
		if (position < 0 || position >= mItemViews.size()) {
			return;
		}
		final View v = mItemViews.get(position);
		// Posted so the scroll runs after layout, when the header height and the item's top are
		// known. The item's top is relative to its column, so the header height is added as the
		// offset of the row of columns.
		mScroll.post(new Runnable() {
			@Override
			public void run() {
				mScroll.scrollTo(0, mHeader.getHeight() + v.getTop());
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 是否可以加载更多(底部栏) */
	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		if (!enable) {
			mFooter.setVisibility(GONE);
		}
	}

	/** 是否显示底部栏(加载更多) */
	public void setIsShow(boolean show) {
		mIsShow = show;
	}

	/** 按已显示的条数决定底部栏: 没有数据时不显示 */
	public void footerShow(int count) {
		// For example, a count of 0 hides the footer even when load-more is enabled.
		mFooter.setVisibility(mIsShow && mPullLoad && count > 0 ? VISIBLE : GONE);
	}

	/** 结束下拉刷新 */
	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText(R.string.frame_pullup_to_load);
	}

	/** 一次请求返回了(无论结果如何): 结束刷新与加载更多的状态 */
	public void logicFinish(Object result) {
		stopRefresh();
		stopLoadMore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a width change rebuilds, since the item measuring width depends on it; the rebuild
		// is posted so it runs outside the current layout pass.
		if (w != oldw && mAdapter != null) {
			post(new Runnable() {
				@Override
				public void run() {
					layoutItems();
				}
			});
		}
	}

	/** 把适配器的每一项放进较短的一列 */
	private void layoutItems() {
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		mItemViews.clear();
		if (mAdapter == null) {
			return;
		}
		int[] heights = new int[mColumns.length];
		// 还没有布局(或隐藏)时按屏幕宽度估算列宽, 尺寸确定后 onSizeChanged 会重新摆放
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int widthSpec = MeasureSpec.makeMeasureSpec(width / mColumns.length, MeasureSpec.EXACTLY);
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Ties go to the left column; for example, heights {300, 250} send the next item to
			// column 1.
			int shortest = heights[1] < heights[0] ? 1 : 0;
			// convertView is always null, so every rebuild creates a new view per item.
			final View v = mAdapter.getView(i, null, mColumns[shortest]);
			final int position = i;
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performItemClick(view, position, mAdapter.getItemId(position));
				}
			});
			mColumns[shortest].addView(v);
			// Each item is measured at half the width with unlimited height, so its height can
			// steer the choice of column for the next item.
			v.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[shortest] += v.getMeasuredHeight();
			mItemViews.add(v);
		}
	}

	/** 在顶部下拉超过一定距离后松手, 开始刷新 */
	private void trackPull(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mScroll.getScrollY() == 0
				&& ev.getY() - mDownY > dp(60) && !mRefreshing) {
			mRefreshing = true;
			mHeader.setVisibility(VISIBLE);
			if (mListener != null) {
				mListener.onRefresh();
			}
		}
	}

	private void startLoadMore() {
		// The footer must be visible, which footerShow decides, so an empty list never triggers
		// load-more.
		if (mPullLoad && !mLoading && mFooter.getVisibility() == VISIBLE) {
			mLoading = true;
			mFooter.setText(R.string.frame_loading_more);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
