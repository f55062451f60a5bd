/*
 * Pull-to-refresh container that also fires a load-more callback when its ListView child is
 * scrolled to the last item. onViewAdded makes this view the scroll listener of the first ListView
 * added. Both scroll callbacks call checkLoadMore, which fires onLoadMore only once for a given
 * item count until a new touch begins. checkLoadMore sets loading to true and nothing here clears
 * it, so the caller must call setLoading(false) when loading ends.
 */
package com.bralera.app.imgtranslate.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新、滑到底部加载更多的列表容器（子视图为 ListView）
 */
public class SwipeRefreshView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener = null;
    private ListView listView = null;
    // 每页条数：列表不足一页时没有更多可加载
    private int itemCount = 0;
    private boolean loading = false;
    // 已为该条数加载过更多；新的触摸或条数变化后可再次加载
    private int loadedAtCount = -1;

    public SwipeRefreshView(Context context) {
        super(context);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only the first ListView child is hooked; any later ListView is left alone.
        if (listView == null && child instanceof ListView) {
            listView = (ListView) child;
            listView.setOnScrollListener(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new finger-down clears the per-count block, so dragging up again at the same end
            // of the list retries the load.
            loadedAtCount = -1;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        checkLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        checkLoadMore();
    }

    private void checkLoadMore() {
        if (listView == null || loadMoreListener == null || loading || isRefreshing()) {
            return;
        }
        int count = listView.getCount();
        // Skips an empty list and a list shorter than itemCount, where a partial page means there
        // is nothing more (itemCount 20 with 13 items). Also skips a count that has already been
        // loaded for.
        if (count == 0 || count < itemCount || count == loadedAtCount) {
            return;
        }
        // Fires only when the last row is on screen: with 20 items, position 19 must be visible.
        if (listView.getLastVisiblePosition() == count - 1) {
            loadedAtCount = count;
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
