/*
 * Shows the global category list as a row of titles. The title at pos is white and the others are
 * white at about half alpha. A tap forwards the same position to the category ListView through
 * performItemClick, so that list's click handling does the real work, then moves pos and redraws
 * every title.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;

public class TitleCategoryAdapter extends RecyclerView.Adapter {
    private Context context; // 上下文
    private ListView ctgLs;
    /**
     * Starts at 0, so the first title is highlighted before any tap.
     */
    private int pos = 0; //当前选中的位置


    public TitleCategoryAdapter(Context context, ListView ctgLs) {
        this.context = context;
        this.ctgLs = ctgLs;
    }

    // 创建视图，被调用多次，用于绘制可见的item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTitleHolder(parent,viewType);
    }

    // 将数据绑定到视图，被调用多次，用于渲染每个item。
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTitleItem((TitleViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        // Reads the global list on each call, so the count follows whatever that list holds when
        // the view asks.
        return AppGlobals.categoryOptions.size();
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv = null; // 标题
        public TitleViewHolder(View itemView) {
            super(itemView);
            try {
                titleTv = itemView.findViewById(R.id.tv_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //创建titleHolder
    public TitleViewHolder createTitleHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.hys_main_title_item, parent, false);
        return new TitleViewHolder(view);
    }

    //绑定数据
    public void bindTitleItem(final TitleViewHolder holder, final int position){
        if(AppGlobals.categoryOptions != null && AppGlobals.categoryOptions.size()>0){
            holder.titleTv.setText(AppGlobals.categoryOptions.get(position).getSdkCategory().getName());
            // "#ffffff" is opaque white, and "#7fffffff" is white with an alpha of 0x7f.
            holder.titleTv.setTextColor(Color.parseColor(position == pos? "#ffffff":"#7fffffff"));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.titleTv.setTextColor(Color.parseColor("#ffffff"));
                    // Passing a null view and id 0 makes the ListView run its own item click
                    // listener for this position as if that row had been tapped.
                    ctgLs.performItemClick(null,position,0);
                    pos = position;
                    // A full refresh is needed because the previously highlighted title must also
                    // be redrawn in the dim color.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
