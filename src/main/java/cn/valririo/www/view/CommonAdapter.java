/*
 * Supplies rows to list views from a List<T>, and each subclass fills a row's views in convert().
 * For a ListView, getView inflates layoutId only for a new row, keeps a ViewHolder in the row's
 * tag and reuses it when the row is recycled. The nested recyclerview classes do the same for
 * RecyclerView: CommonRecyclerViewAdapter inflates rows and calls convert, MultiItemTypeAdapter
 * routes row clicks to an OnItemClickListener, and base.ViewHolder caches the row's views. A null
 * list becomes an empty ArrayList, so the counts never meet null.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that inflates one row layout and hands each row's ViewHolder to convert().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * Holds the caller's list itself rather than a copy, so outside changes to it show only after
     * notifyDataSetChanged.
     */
    protected List<T> datas;
    protected final int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas == null ? new ArrayList<T>() : datas;
        this.layoutId = layoutId;
    }

    /**
     * Called on every getView after the holder's position is set; it must set every view it uses,
     * because a recycled row still shows the item last bound to it.
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        // Replacing the list changes nothing on screen until the ListView is told, so this always
        // notifies.
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a brand-new row is inflated and given a holder; a recycled convertView already
        // carries the holder stored in its tag on its first pass.
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it, because the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Relies on every convertView having been made by this method; a view made elsewhere
            // would carry no ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }
        // Set before convert, so listeners created inside convert can read which item the row now
        // shows.
        holder.position = position;
        convert(holder, getItem(position), position);
        return convertView;
    }

    public static class ViewHolder {
        /** setTextDrawable positions. */
        public static final int DRAWABLE_LEFT = 1001;
        public static final int DRAWABLE_TOP = 1002;
        public static final int DRAWABLE_RIGHT = 1003;
        public static final int DRAWABLE_BOTTOM = 1004;

        /**
         * Views by id, filled on first use so findViewById runs once per id for each row.
         */
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;
        public int position;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public View getConvertView() {
            return convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = views.get(viewId);
            // An id that is not found stores null, so a later call for it searches again and again
            // returns null.
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            // The cast is unchecked: asking for the wrong view type fails with ClassCastException
            // where the caller assigns the result.
            return (V) view;
        }

        /**
         * Each setter returns this so calls chain, for example holder.setText(a, s).setVisible(b,
         * View.GONE).
         */
        public ViewHolder setText(int viewId, CharSequence text) {
            TextView tv = getView(viewId);
            tv.setText(text);
            return this;
        }

        public ViewHolder setVisible(int viewId, int visibility) {
            getView(viewId).setVisibility(visibility);
            return this;
        }

        public ViewHolder setSelect(int viewId, boolean selected) {
            getView(viewId).setSelected(selected);
            return this;
        }

        public ViewHolder setEnabled(int viewId, boolean enabled) {
            getView(viewId).setEnabled(enabled);
            return this;
        }

        public ViewHolder setActivated(int viewId, boolean activated) {
            getView(viewId).setActivated(activated);
            return this;
        }

        public ViewHolder setViewOnClickListener(int viewId, View.OnClickListener listener) {
            getView(viewId).setOnClickListener(listener);
            return this;
        }

        /** Puts the drawable beside the text, at DRAWABLE_LEFT, _TOP, _RIGHT or _BOTTOM. */
        public ViewHolder setTextDrawable(int viewId, int drawableRes, int where) {
            TextView tv = getView(viewId);
            Drawable d = tv.getResources().getDrawable(drawableRes);
            // Only the slot that matches where gets d; the other three are set to null, so earlier
            // compound drawables are removed, and a where outside 1001 to 1004 clears all four.
            tv.setCompoundDrawablesWithIntrinsicBounds(where == DRAWABLE_LEFT ? d : null, where == DRAWABLE_TOP ? d : null,
                    where == DRAWABLE_RIGHT ? d : null, where == DRAWABLE_BOTTOM ? d : null);
            return this;
        }
    }

    /**
     * The RecyclerView counterparts, named as their callers import them.
     */
    public static final class recyclerview {

        /**
         * Private constructors here and in base mean these classes only group the nested types and
         * are never instantiated.
         */
        private recyclerview() {
        }

        public static final class base {

            private base() {
            }

            public static class ViewHolder extends RecyclerView.ViewHolder {
                private final SparseArray<View> views = new SparseArray<>();

                public ViewHolder(View itemView) {
                    super(itemView);
                }

                @SuppressWarnings("unchecked")
                public <V extends View> V getView(int viewId) {
                    View view = views.get(viewId);
                    if (view == null) {
                        view = itemView.findViewById(viewId);
                        views.put(viewId, view);
                    }
                    return (V) view;
                }

                public ViewHolder setText(int viewId, CharSequence text) {
                    ((TextView) getView(viewId)).setText(text);
                    return this;
                }

                public ViewHolder setVisible(int viewId, int visibility) {
                    getView(viewId).setVisibility(visibility);
                    return this;
                }

                public ViewHolder setEnabled(int viewId, boolean enabled) {
                    getView(viewId).setEnabled(enabled);
                    return this;
                }

                public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
                    ((ImageView) getView(viewId)).setImageDrawable(drawable);
                    return this;
                }

                public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
                    getView(viewId).setOnClickListener(listener);
                    return this;
                }
            }
        }

        /** A RecyclerView adapter over a list whose row clicks go to an OnItemClickListener. */
        public abstract static class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<base.ViewHolder> {
            protected Context mContext;
            protected List<T> mDatas;
            /**
             * May stay null; clicks are then ignored and long clicks return false.
             */
            protected OnItemClickListener<T> mOnItemClickListener;

            public interface OnItemClickListener<T> {
                void onItemClick(View view, base.ViewHolder holder, int position);

                /**
                 * The default reports a long press as not handled.
                 */
                default boolean onItemLongClick(View view, base.ViewHolder holder, int position) {
                    return false;
                }
            }

            public MultiItemTypeAdapter(Context context, List<T> datas) {
                mContext = context;
                mDatas = datas == null ? new ArrayList<T>() : datas;
            }

            public void setOnItemClickListener(OnItemClickListener<T> listener) {
                mOnItemClickListener = listener;
            }

            public List<T> getDatas() {
                return mDatas;
            }

            @Override
            public int getItemCount() {
                return mDatas.size();
            }

            @Override
            public void onBindViewHolder(final base.ViewHolder holder, int position) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not captured at bind time,
                        // so a row shifted by later inserts or removals reports where it is now;
                        // NO_POSITION, as during a removal, skips the callback.
                        int pos = holder.getAdapterPosition();
                        if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                            mOnItemClickListener.onItemClick(v, holder, pos);
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getAdapterPosition();
                        // True only when a listener exists, the position is valid and the listener
                        // itself returns true.
                        return mOnItemClickListener != null && pos != RecyclerView.NO_POSITION
                                && mOnItemClickListener.onItemLongClick(v, holder, pos);
                    }
                });
            }
        }

        /** One row layout for every item; each row's holder goes to convert(). */
        public abstract static class CommonRecyclerViewAdapter<T> extends MultiItemTypeAdapter<T> {
            protected final int mLayoutId;

            public CommonRecyclerViewAdapter(Context context, List<T> datas, int layoutId) {
                super(context, datas);
                mLayoutId = layoutId;
            }

            /**
             * Called on each bind after super.onBindViewHolder has set the row's click listeners.
             */
            public abstract void convert(base.ViewHolder holder, T item, int position);

            @Override
            public base.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // viewType is not read, so every row uses the same layout.
                return new base.ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
            }

            @Override
            public void onBindViewHolder(base.ViewHolder holder, int position) {
                // Must run before convert so the click listeners are in place; a subclass
                // overriding this needs to call super as well.
                super.onBindViewHolder(holder, position);
                convert(holder, mDatas.get(position), position);
            }
        }
    }
}
