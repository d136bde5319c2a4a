/*
 * Subclasses supply the row holders, the binding and the view types. The adapter adds one footer
 * row after the data while showFooter is set, and rebinds the click listeners on every bind.
 * Paging rests on three flags: loading blocks a second request, noMore stops requests after
 * loadMoreEnd, and setShowFooter clears noMore. The scroll listener added in the constructor runs
 * checkLoadMore on each scroll, and the caller calls loadMoreComplete or loadMoreEnd when the page
 * arrives, which clears loading.
 */
package cn.valririo.www.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list: row clicks go to an OnItemClickListener, and with the
 * footer shown, reaching the last row asks the OnLoadMoreListener for the next page until
 * loadMoreEnd() is called.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Subclasses' getViewType must not return this value, or onCreateViewHolder would build footer
     * TextViews for data rows.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    /**
     * Never null: a null list is replaced with an empty one here and in setDataList.
     */
    protected List<T> mDataList;
    protected RecyclerView mRecyclerView;
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean showFooter;
    /**
     * Set just before onLoadMore is called and cleared by loadMoreComplete or loadMoreEnd, so
     * repeated scroll events do not request the same page again.
     */
    private boolean loading;
    private boolean noMore;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public BaseRecyclerViewAdapter(List<T> dataList, RecyclerView recyclerView) {
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        mRecyclerView = recyclerView;
        // Without a RecyclerView no scroll listener is added, so pages are never requested
        // automatically.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    checkLoadMore();
                }
            });
        }
    }

    public abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getViewType(int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        // Clearing noMore lets a list whose paging had ended ask for pages again.
        noMore = false;
        notifyDataSetChanged();
    }

    /** The last page has come: the footer says so and no more pages are asked for. */
    public void loadMoreEnd() {
        loading = false;
        noMore = true;
        notifyDataSetChanged();
    }

    /** A page is being asked for: no second request until it comes. */
    public void loadMoreStart() {
        loading = true;
    }

    /** A page has come and more may follow. */
    public void loadMoreComplete() {
        loading = false;
        notifyDataSetChanged();
    }

    private void checkLoadMore() {
        // More pages follow a first one: an empty list asks for none (its screen asks for the first).
        if (!showFooter || loading || noMore || mDataList.isEmpty() || onLoadMoreListener == null || mRecyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        // Only layout managers derived from LinearLayoutManager (GridLayoutManager is one) trigger
        // loading. Example: 20 rows plus the footer give a count of 21, so loading fires once
        // position 20, the footer, is visible.
        if (lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= getItemCount() - 1) {
            // Loading is set before the callback, so a scroll that the callback itself causes
            // cannot request a second page.
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer always takes the position equal to the data size, which is the last one.
        if (showFooter && position == mDataList.size()) {
            return TYPE_FOOTER;
        }
        return getViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(noMore ? "没有更多了" : "加载中...");
            // The footer returns before the listeners are set, so it never reports clicks.
            return;
        }
        // Holders are recycled, so the listeners are replaced on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so clicks stay correct
                // after rows move. NO_POSITION, which occurs while a layout change is pending, is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mOnItemLongClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemLongClickListener.onItemLongClick(pos);
                    // Returning true consumes the long press so no click follows it; without a
                    // listener, false lets the press pass on.
                    return true;
                }
                return false;
            }
        });
        // bindHolder runs after the listeners are set, so a subclass can replace them here.
        bindHolder(holder, position);
    }
}
