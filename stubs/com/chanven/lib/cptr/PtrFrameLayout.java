// Stand-in for the pull-to-refresh library com.chanven.lib:cptr (not served by Maven Central):
// a FrameLayout around a list (ListView or RecyclerView) that asks its OnLoadMoreListener for the
// next page when the list is scrolled to its last row, while load-more is enabled and no load runs.
// Pulling down to refresh is not drawn; refresh() runs the handler when it allows a refresh.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

public class PtrFrameLayout extends FrameLayout {

    private PtrHandler ptrHandler;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private boolean noMoreData;
    private boolean pullToRefresh;
    /**
     * Stored only and never read here, while the library keeps the refresh header shown for at
     * least this many milliseconds.
     */
    private int loadingMinTime;
    private View headerView;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            watch(getChildAt(i));
        }
    }

    private void watch(View content) {
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (total > 0 && first + visible >= total) {
                        onReachEnd();
                    }
                }
            });
        } else if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        onReachEnd();
                    }
                }
            });
        }
    }

    private void onReachEnd() {
        if (loadMoreEnable && !loadingMore && !noMoreData && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.loadMore();
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        if (loadMoreEnable) {
            noMoreData = false;
        }
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        noMoreData = !hasMore;
    }

    public void setNoMoreData() {
        loadingMore = false;
        noMoreData = true;
    }

    /**
     * No refresh state is kept in this stub, so this only clears the load-more flag; in the
     * library it ends the running refresh and hides the header.
     */
    public void refreshComplete() {
        loadingMore = false;
    }

    public void refresh() {
        if (ptrHandler != null && ptrHandler.checkCanDoRefresh(this, getChildCount() > 0 ? getChildAt(0) : null, headerView)) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    public void setLoadingMinTime(int loadingMinTime) {
        this.loadingMinTime = loadingMinTime;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    /**
     * Only kept for refresh(); unlike the library, this stub does not add the view to the layout.
     */
    public void setHeaderView(View header) {
        this.headerView = header;
    }

    public View getHeaderView() {
        return headerView;
    }
}
