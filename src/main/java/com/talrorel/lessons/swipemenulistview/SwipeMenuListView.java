/*
 * Wraps whatever adapter setAdapter receives in MenuAdapter, whose getView puts each row view
 * inside a MenuRow next to a strip of buttons built from mMenuCreator. MenuRow reports the list's
 * width while laying its children out wider, so the buttons sit past the right edge and scrollTo
 * on the row reveals them. The touch methods share the down point, mTouchRow and mOpenRow:
 * startTouch picks the row under each ACTION_DOWN, ACTION_MOVE scrolls it, and ACTION_UP or
 * ACTION_CANCEL snaps it. MenuAdapter also clears mOpenRow when it reuses that row.
 */
package com.talrorel.lessons.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 可侧滑的 ListView: 每行右边藏着 setMenuCreator 给出的菜单, 向左滑动该行把菜单拉出来,
 * 松手时拉出超过一半就停在打开状态, 否则收回. 上下滑动和点击照常交给 ListView.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Read when each MenuRow is constructed, so rows built before setMenuCreator keep an empty
     * menu.
     */
    private SwipeMenuCreator mMenuCreator;
    /**
     * Scaled touch slop in pixels; horizontal travel must exceed it before a swipe starts.
     */
    private int mTouchSlop;
    private float mDownX, mDownY;
    /**
     * Set by the first qualifying ACTION_MOVE and cleared by startTouch or the closing
     * ACTION_UP/CANCEL; while set, moves and the release are consumed here.
     */
    private boolean mSwiping;
    /**
     * mTouchRow is null unless the down point hit a MenuRow; at most one row is left scrolled
     * open, and mOpenRow holds it.
     */
    private View mTouchRow, mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Also recorded here because a child view may consume the DOWN, and then onTouchEvent
        // never sees it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startTouch(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger is left of the down point, e.g. down at x 300 and now at
            // 220 gives 80.
            float dx = mDownX - ev.getX();
            // Starts only from a MenuRow, and only when horizontal travel beats both the slop and
            // the vertical travel; once started it stays on whatever the later direction.
            if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                    && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                mSwiping = true;
                // the list must not treat the swipe as a tap or a scroll
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // The list gets a cancelled copy so it drops its press and scroll tracking; only
                // the copy is recycled.
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (mSwiping) {
                // Offset starts from the menu width on the open row and from 0 otherwise, then is
                // clamped to 0..menu width: with a 200 px menu, dx 80 on a closed row gives 80, dx
                // -50 on the open row gives 150, dx 260 stops at 200.
                int start = mTouchRow == mOpenRow ? menuWidth(mTouchRow) : 0;
                mTouchRow.scrollTo(Math.max(0, Math.min(menuWidth(mTouchRow), (int) (start + dx))), 0);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mSwiping) {
                mSwiping = false;
                // Strictly over half opens: with a 200 px menu, 101 snaps open and 100 closes.
                if (mTouchRow.getScrollX() > menuWidth(mTouchRow) / 2) {
                    mTouchRow.scrollTo(menuWidth(mTouchRow), 0);
                    mOpenRow = mTouchRow;
                } else {
                    mTouchRow.scrollTo(0, 0);
                    mOpenRow = null;
                }
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        int position = pointToPosition((int) mDownX, (int) mDownY);
        View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // Any child that is not a MenuRow leaves mTouchRow null, so it never swipes.
        mTouchRow = row instanceof MenuRow ? row : null;
        // touching another row closes the open one
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    private static int menuWidth(View row) {
        // Zero before layout or when the creator gave no items, which clamps every swipe to 0.
        return ((MenuRow) row).menuView.getWidth();
    }

    /** A row: the adapter's own view, as wide as the list, followed by the menu's buttons. */
    private class MenuRow extends LinearLayout {
        final LinearLayout menuView;
        View content;

        /**
         * The button strip is built once per row, one TextView per item at the item's width and
         * full row height; without a creator it stays empty.
         */
        MenuRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menuView = new LinearLayout(context);
            if (mMenuCreator != null) {
                SwipeMenu menu = new SwipeMenu();
                mMenuCreator.create(menu);
                for (SwipeMenuItem item : menu.getMenuItems()) {
                    TextView button = new TextView(context);
                    button.setGravity(Gravity.CENTER);
                    button.setBackground(item.getBackground());
                    button.setText(item.getTitle());
                    button.setTextSize(item.getTitleSize());
                    button.setTextColor(item.getTitleColor());
                    menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }

        void setContent(View view) {
            // A reused row whose wrapped adapter handed back the same content view keeps its
            // children untouched.
            if (content == view) {
                return;
            }
            removeAllViews();
            content = view;
            addView(view, new LinearLayout.LayoutParams(SwipeMenuListView.this.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // the content takes the list's width; the menu lies beyond it until swiped in
            content.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
            // Children measure with unlimited width so content and strip sit side by side, wider
            // than the row; the row then reports only the list's width.
            super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
        }
    }

    /** Wraps the caller's adapter so that each of its rows comes inside a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused row is scrolled shut and stops counting as open, since it now shows another
            // position.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            row.scrollTo(0, 0);
            if (row == mOpenRow) {
                mOpenRow = null;
            }
            // The old content goes back to the wrapped adapter as its convertView; view types are
            // forwarded below, so it matches the type requested.
            row.setContent(mAdapter.getView(position, row.content, row));
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged reaches the list
            // directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
