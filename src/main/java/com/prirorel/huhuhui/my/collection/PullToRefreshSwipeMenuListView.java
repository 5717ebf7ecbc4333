/*
 * Turns a ListView into a pull-to-refresh, load-more and swipe-menu list by intercepting its touch
 * stream. onTouchEvent picks one gesture per touch at the first move past the touch slop, records
 * it in mode, and then resizes the header, scrolls a SwipeRow, or waits for release; touches that
 * pick no gesture reach the ListView unchanged. setAdapter wraps the caller's adapter in
 * MenuAdapter so every row is a SwipeRow whose menu comes from menuCreator. Refresh and load-more
 * report through IXListViewListener, and the owner must call stopRefresh or stopLoadMore
 * afterwards, since refreshing and loading block repeats until then.
 */
package com.prirorel.huhuhui.my.collection;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;

import prirorel.R;

/**
 * A ListView with a pull-down refresh header, a load-more footer (pull up at the end, or tap it)
 * and rows that swipe left to show the menu the SwipeMenuCreator builds. Menu clicks report the
 * data position, not the list position.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnMenuItemClickListener {
        /**
         * index is the tapped item's place in menu's item list, counting from 0.
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** Header height, in px, past which a pull-down refreshes on release. */
    private static final int REFRESH_HEIGHT_DP = 60;

    /**
     * Distance in px a finger must move before any gesture is chosen, so taps and small jitters
     * stay ordinary list touches.
     */
    private final int touchSlop;
    /**
     * REFRESH_HEIGHT_DP scaled by screen density: at density 2.0 it is 120 px, and since the
     * header grows by half the pull, the finger must travel over 240 px.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private TextView headerText;
    private TextView footer;
    private boolean pullRefreshEnable;
    private boolean pullLoadEnable;
    /**
     * Both flags are set when their action starts and cleared only by stopRefresh or stopLoadMore;
     * refreshing blocks a new pull-down and any load-more, while loading blocks only load-more.
     */
    private boolean refreshing;
    private boolean loading;

    private float downX;
    private float downY;
    /** 0 none, 1 pulling the header, 2 swiping a row, 3 pulling up at the end. */
    private int mode;
    /**
     * touchRow is the row under the current touch, or null; openRow is the single row left open,
     * closed as soon as a touch lands anywhere else.
     */
    private SwipeRow touchRow;
    private SwipeRow openRow;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.swipe_list_header, this, false);
        headerText = (TextView) header.findViewById(R.id.swipe_list_header_text);
        // The header starts collapsed and is added as unselectable, so taps on it are not list
        // item clicks.
        setHeaderHeight(0);
        addHeaderView(header, null, false);
        footer = (TextView) inflater.inflate(R.layout.swipe_list_footer, this, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer stays hidden until setPullLoadEnable(true).
        footer.setVisibility(GONE);
        addFooterView(footer, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**
     * Only collapses the header; its text is set again on the next pull.
     */
    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(R.string.swipe_list_load_more);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    /** The header's text sets its height, as a list measures a header row by its content. */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerText.getLayoutParams();
        params.height = height;
        headerText.setLayoutParams(params);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        headerText.setText(R.string.swipe_list_refreshing);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Both the footer tap and a pull-up end here; nothing happens while load-more is disabled,
        // already loading, or a refresh runs, so one request runs at a time.
        if (!pullLoadEnable || loading || refreshing) {
            return;
        }
        loading = true;
        footer.setText(R.string.swipe_list_loading);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean atTop() {
        // True when row 0, the header, is showing and not scrolled above the list's top edge; an
        // empty list also counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private boolean atEnd() {
        // getCount includes the header and footer, so the last position, the footer's, must be
        // visible.
        return getLastVisiblePosition() >= getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                mode = 0;
                // pointToPosition gives -1 off any row, so getChildAt gets a negative index and
                // returns null; header and footer are not SwipeRow views, so touching them also
                // leaves touchRow null.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                // Touching the open row keeps it open, so a drag on it starts from its open
                // offset.
                if (openRow != null && openRow != touchRow) {
                    openRow.close();
                    openRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (mode == 0) {
                    // The first move past the slop fixes the gesture for the whole touch, checked
                    // in this order: a mostly sideways drag on a row that has a menu, a pull down
                    // at the top, then a pull up at the end.
                    if (touchRow != null && touchRow.menuWidth() > 0 && Math.abs(dx) > touchSlop
                            && Math.abs(dx) > Math.abs(dy)) {
                        mode = 2;
                    } else if (pullRefreshEnable && !refreshing && dy > touchSlop && atTop()) {
                        mode = 1;
                    } else if (pullLoadEnable && dy < -touchSlop && atEnd()) {
                        mode = 3;
                    }
                    if (mode != 0) {
                        // The ListView is sent a cancel so it drops its own scroll or pressed
                        // state once this view owns the gesture.
                        cancelListTouch(ev);
                    }
                }
                if (mode == 1) {
                    // The header grows by half the finger travel: a 300 px pull gives 150 px,
                    // which is past a 120 px refreshHeight, so the release text shows.
                    setHeaderHeight((int) (dy / 2));
                    headerText.setText(dy / 2 > refreshHeight ? R.string.swipe_list_release : R.string.swipe_list_pull);
                    return true;
                }
                if (mode == 2) {
                    // The row scrolls to its starting offset minus dx, clamped to 0..menuWidth.
                    // With a 200 px menu, a closed row dragged 80 px left scrolls to 80, and an
                    // open row dragged 50 px right scrolls to 150.
                    touchRow.scrollTo((int) Math.max(0, Math.min(touchRow.menuWidth(), touchRow.openOffset() - dx)), 0);
                    return true;
                }
                // A pull-up moves nothing; the load starts on release.
                if (mode == 3) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == 1) {
                    // Uses the same half-distance rule as the move; when short of refreshHeight,
                    // the header just collapses.
                    if ((ev.getY() - downY) / 2 > refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (mode == 2) {
                    // More than half the menu showing opens it fully, otherwise it snaps shut:
                    // with a 200 px menu, 120 opens and 90 closes.
                    if (touchRow.getScrollX() > touchRow.menuWidth() / 2) {
                        touchRow.open();
                        openRow = touchRow;
                    } else {
                        touchRow.close();
                    }
                } else if (mode == 3) {
                    startLoadMore();
                }
                // A claimed gesture ends here and is not passed on, so the ListView fires no item
                // click for it.
                if (mode != 0) {
                    mode = 0;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void cancelListTouch(MotionEvent ev) {
        // A copy is changed and recycled, so the caller's event is left intact.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * A row: the adapter's view, with its menu laid out to the right, off screen until the row
     * is scrolled left.
     */
    private class SwipeRow extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        /**
         * Each row has its own SwipeMenu, filled once by menuCreator when the row is built; with
         * no creator the menu stays empty, its width is 0, and the row cannot swipe.
         */
        final SwipeMenu menu = new SwipeMenu();
        /**
         * Set by MenuAdapter each time the row is bound, so a recycled row reports its current
         * item.
         */
        int position;

        SwipeRow(View content) {
            super(PullToRefreshSwipeMenuListView.this.getContext());
            this.content = content;
            addView(content);
            menuView = new LinearLayout(getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView button = new ImageView(getContext());
                button.setBackgroundDrawable(item.getBackground());
                button.setImageResource(item.getIcon());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap closes the row and clears openRow before reporting the item.
                        close();
                        openRow = null;
                        if (menuItemClickListener != null) {
                            menuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        /**
         * Sum of the item widths; 0 for an empty menu.
         */
        int menuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        /** Where a drag starts from: the menu's width when the row is open. */
        int openOffset() {
            return this == openRow ? menuWidth() : 0;
        }

        void open() {
            scrollTo(menuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content takes the full width and its own natural height; the menu is then forced
            // to that height and to its summed width.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, b - t);
            // The menu sits just past the right edge, so it shows only as the row scrolls left, by
            // up to menuWidth.
            menuView.layout(width, 0, width + menuWidth(), b - t);
        }
    }

    /**
     * Wraps the given adapter so each row carries its swipe menu; items and ids stay the
     * adapter's.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            // getViewTypeCount is 1, so any recycled view arriving here is a SwipeRow built
            // earlier.
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                // The wrapped adapter is handed the row's own content view to rebind; its return
                // value is not used, so the row keeps that content view.
                adapter.getView(position, row.content, row);
                // A recycled row may have been left open, so it is shut before reuse.
                row.close();
            } else {
                row = new SwipeRow(adapter.getView(position, null, parent));
                row.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.position = position;
            return row;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row is a SwipeRow, so one view type covers all of them, and the wrapped
            // adapter's own types are not passed on.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its change notifications reach this
            // list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
