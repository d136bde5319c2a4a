/*
 * Shows the verification types as a row of tabs and tracks which one is selected. Each row's text
 * colour, underline and icon depend on whether its position equals selectedIndex. Any change to
 * the selection redraws every row through notifyDataSetChanged. Clicks report the position to the
 * listener, and the activity reads the selection back through getSelectedIndex.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class VerificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private String[] items;
    /**
     * Starts at 0, so the first item counts as selected until the activity restores the saved
     * mode.
     */
    private int selectedIndex;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public VerificationAdapter(Context context, String[] items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Redraws all rows so the old and new selections both update. The index is not range-checked.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_verification_item, viewGroup, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Holder) {

            // Rows other than position 0 have their activated state cleared; position 0 keeps
            // whatever state it had.
            if (position != 0) {
                holder.itemView.setActivated(false);
            }

            Holder myholder = (Holder) holder;
            myholder.bindItem(items[position], position);
            // The listener runs first, before the index changes. In the activity it calls
            // selectItem, which also sets the index through setSelectedIndex. The position is
            // captured when the row is bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView bottomLine;
        ImageView icon;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A selected row gets blue text, a visible underline and the selected icon; other rows get
         * light grey text, no underline and the normal icon.
         */
        private void bindItem(String item, int position) {
            nameTv.setText(item);
            nameTv.setTextColor(position == selectedIndex ? context.getResources().getColor(R.color.pp_blue) : context.getResources().getColor(R.color.pp_gray_light));
            bottomLine.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
            // The icon is chosen by matching the label against string resources. The reserve item
            // reuses the group-buy icons, and a label matching none of these leaves the icon's
            // background unchanged.
            if (item.equals(context.getString(R.string.verification_web_order))) {
                icon.setBackgroundResource(position == selectedIndex ? R.drawable.hexiao_weborder_icon_selected : R.drawable.hexiao_weborder_icon_normal);
            } else if (item.equals(context.getString(R.string.verification_tuangou))) {
                icon.setBackgroundResource(position == selectedIndex ? R.drawable.hexiao_tuangou_icon_selected : R.drawable.hexiao_tuangou_icon_normal);
            } else if (item.equals(context.getString(R.string.verification_scan_buy))) {
                icon.setBackgroundResource(position == selectedIndex ? R.drawable.hexiao_scan_buy_icon_selected : R.drawable.hexiao_scan_buy_icon_normal);
            } else if (item.equals(context.getString(R.string.verification_coupon))) {
                icon.setBackgroundResource(position == selectedIndex ? R.drawable.hexiao_coupon_icon_selected : R.drawable.hexiao_coupon_icon_normal);
            } else if (item.equals(context.getString(R.string.veserve_verification))) {
                icon.setBackgroundResource(position == selectedIndex ? R.drawable.hexiao_tuangou_icon_selected : R.drawable.hexiao_tuangou_icon_normal);
            }
        }
    }
}
