// Stand-in for the ListTree library's RecyclerView adapter (not served by Maven Central): each
// row is a horizontal container holding an expand arrow, indented by the node's level; the
// subclass inflates the node layout into that container and binds it.
package com.niuedu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ListTreeAdapter<VH extends ListTreeAdapter.ListTreeViewHolder, T> extends RecyclerView.Adapter<VH> {
    private static final int INDENT_PX = 40;
    protected final ListTree<T> tree;

    public ListTreeAdapter(ListTree<T> tree) {
        this.tree = tree;
    }

    /** Inflates the node layout into the row container (attached) and wraps the row. */
    protected abstract VH onCreateNodeView(ViewGroup container, int layoutResId);

    protected abstract void onBindNodeViewHolder(VH holder, int position);

    @Override
    public int getItemViewType(int position) {
        return tree.getNodeByPlaneIndex(position).getLayoutResId();
    }

    @Override
    public int getItemCount() {
        return tree.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView arrow = new ImageView(parent.getContext());
        row.addView(arrow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        VH holder = onCreateNodeView(row, viewType);
        holder.arrowIcon = arrow;
        return holder;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        TreeNode<T> node = tree.getNodeByPlaneIndex(position);
        holder.itemView.setPadding(node.getLevel() * INDENT_PX, 0, 0, 0);
        holder.arrowIcon.setVisibility(node.isShowExpandIcon() ? View.VISIBLE : View.INVISIBLE);
        holder.arrowIcon.setImageResource(node.isExpanded() ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        holder.arrowIcon.setOnClickListener(v -> toggle(holder));
        onBindNodeViewHolder(holder, position);
    }

    private void toggle(VH holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        holder.onExpandStart();
        if (tree.getNodeByPlaneIndex(position).isExpanded()) {
            notifyItemRangeRemoved(position + 1, tree.collapseNode(position));
        } else {
            notifyItemRangeInserted(position + 1, tree.expandNode(position));
        }
        notifyItemChanged(position);
        holder.onExpandEnd();
    }

    public static class ListTreeViewHolder extends RecyclerView.ViewHolder {
        protected ImageView arrowIcon;

        public ListTreeViewHolder(View itemView) {
            super(itemView);
        }

        /** Called before the node's children are shown or hidden. */
        protected void onExpandStart() {
        }

        /** Called after the node's children were shown or hidden. */
        protected void onExpandEnd() {
        }
    }
}
