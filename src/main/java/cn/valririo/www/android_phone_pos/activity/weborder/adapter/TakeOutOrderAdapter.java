/*
 * Adapts a list of web orders to a RecyclerView. It has an optional "load more" footer row
 * appended after the last order. isShowFooter decides both the item count and which view type the
 * last position gets, so showFooter and hideFooter change it and notify the insertion or removal
 * at that position. Order rows report clicks to an ItemClickListener by adapter position. The
 * adapter keeps the list reference it was given rather than a copy.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.activity.weborder.ItemClickListener;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.List;

public class TakeOutOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The view type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    private final int TYPE_NORMAL=1;
    private final int TYPE_FOOTER=0;
    private boolean isShowFooter=false;
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    private List<ProductOrderAndItems> orderList;

    public TakeOutOrderAdapter(Context context, List<ProductOrderAndItems> orderList) {
        this.context=context;
        this.orderList=orderList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only these two view types are produced by getItemViewType.
        if (viewType == TYPE_FOOTER){
            View view= LayoutInflater.from(context).inflate(R.layout.load_more_layout,parent,false);
            return new FooterViewHolder(view);
        }else if (viewType == TYPE_NORMAL){
            View view = LayoutInflater.from(context).inflate(R.layout.takeout_order_item_layout, parent, false);
            return new OrderViewHolder(context, view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isShowFooter) {
            //显示了Footer就提前return掉
            if (position == getItemCount() - 1){
                return;
            }
        }

        if (holder instanceof OrderViewHolder){
            OrderViewHolder staffViewHolder=(OrderViewHolder)holder;
            ProductOrderAndItems order = orderList.get(position);
            staffViewHolder.bindItems(order);
            // The listener is replaced on every bind, and it passes along the position captured at
            // bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchItemClick(position, v);
                }
            });
        }
    }

    private void dispatchItemClick(int position, View view) {
        if (itemClickListener!=null){
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        // The footer adds one row beyond the orders.
        return isShowFooter?orderList.size()+1:orderList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowFooter){
            //当前有footerView,在最后一个位置，则最后一个位置type是TYPE_FOOTER
            if (position == getItemCount()-1)
                return TYPE_FOOTER;
            else
                return TYPE_NORMAL;
        }else {
            return TYPE_NORMAL;
        }
    }

    public void showFooter(){
        if (!isShowFooter){
            isShowFooter=true;
            // The flag is set first, so getItemCount() - 1 is the new footer position: with 10
            // orders that is position 10.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void hideFooter(){
        if (isShowFooter){
            isShowFooter=false;
            // The flag is cleared first, so getItemCount() equals the old footer position: with 10
            // orders the count drops to 10 and position 10 is removed.
            notifyItemRemoved(getItemCount());
        }
    }

    protected class FooterViewHolder extends RecyclerView.ViewHolder{

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
