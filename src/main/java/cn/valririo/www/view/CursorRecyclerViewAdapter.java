/*
 * Adapts a Cursor to RecyclerView: item count, stable ids from the _id column and row binding all
 * read the cursor kept in mCursor, and subclasses bind a row from the cursor already moved to its
 * position. A DataSetObserver registered on the current cursor keeps mDataValid in step and
 * refreshes the list. swapCursor moves that observer from the old cursor to the new one, and
 * changeCursor also closes the old one.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over a cursor with an _id column; rows are bound from the cursor moved
 * to their position.
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    private Cursor mCursor;
    /**
     * False when there is no cursor or the cursor has reported itself invalid; the count then
     * reads 0.
     */
    private boolean mDataValid;
    private int mRowIdColumn;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetChanged();
        }
    };

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        mContext = context;
        mCursor = cursor;
        mDataValid = cursor != null;
        // getColumnIndex gives -1 when there is no _id column, and getItemId then returns NO_ID
        // for every row.
        mRowIdColumn = mDataValid ? cursor.getColumnIndex("_id") : -1;
        if (cursor != null) {
            cursor.registerDataSetObserver(mObserver);
        }
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        return mDataValid && mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (mDataValid && mCursor != null && mRowIdColumn >= 0 && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // With no valid data or a position past the cursor's end, binding stops with an exception
        // instead of reading a stale row; mDataValid is checked first, so a null cursor is never
        // touched.
        if (!mDataValid || !mCursor.moveToPosition(position)) {
            throw new IllegalStateException("cannot move cursor to position " + position);
        }
        onBindViewHolder(holder, mCursor);
    }

    /** Puts in a new cursor and closes the old one. */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /** Puts in a new cursor and returns the old one, not closed. */
    public Cursor swapCursor(Cursor newCursor) {
        // Passing the cursor already in use returns null, so changeCursor does not close the
        // cursor the adapter still reads.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor old = mCursor;
        if (old != null) {
            // The observer leaves the old cursor first, so changes in that cursor no longer
            // refresh this list.
            old.unregisterDataSetObserver(mObserver);
        }
        mCursor = newCursor;
        if (newCursor != null) {
            newCursor.registerDataSetObserver(mObserver);
            mRowIdColumn = newCursor.getColumnIndex("_id");
            mDataValid = true;
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
        }
        notifyDataSetChanged();
        return old;
    }
}
