/*
 * Fills a list of second-level categories in which each row shows the category name, an item count
 * taken from CategoryAdapter's per-uid counts, and an arrow when the category has children.
 * getView reuses the recycled row and its tagged ViewHolder, and it rebinds the name and arrow
 * only when the row now shows a different option object. Activation marks the selected row.
 * Enablement depends on the global sell mode, and the arrow check depends on the current
 * stocktaking plan.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 二级分类适配器
 */
public class SubCategoryAdapter extends BaseAdapter {

    private List<SdkCategoryOption> categories;

    /**
     * Starts at -1, which matches no row, so no row is activated until a real position is stored
     * here.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater;

    public SubCategoryAdapter(Context context, List<SdkCategoryOption> categories) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categories = categories;
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_main_sub_ctg, parent, false);
        }

        // Rows inflated just above have no tag yet, so a new holder is built for them, and it is
        // stored back at the end of this method.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }

        SdkCategoryOption categoryOption = categories.get(position);
        // Compares by identity, so a recycled row that already shows this same option object skips
        // the name and arrow work; any other object is rebound.
        if (holder.option == null || holder.option != categoryOption) {
            holder.bindOption(categoryOption);
        }

        // Both branches set the flag because a recycled row may still carry the activated state of
        // the position it showed before.
        if (position == selectedPosition) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        long categoryUid = categoryOption.getSdkCategory().getUid();
        // A missing entry and a zero count both hide the badge. For example, a count of 3 shows
        // "3", and no entry shows nothing.
        Integer categoryCount = CategoryAdapter.categoryCounts.get(categoryUid);
        AppLog.printLong("categoryUid = " + categoryUid + ", count = " + categoryCount);
        if (categoryCount == null || categoryCount == 0) {
            holder.numTv.setVisibility(View.GONE);
        } else {
            holder.numTv.setText(String.valueOf(categoryCount));
            holder.numTv.setVisibility(View.VISIBLE);
        }

        // 模式3下禁用uid为-1的分类
        if (AppGlobals.sellingState.sellMode == 3) {
            // Only mode 3 disables the uid -1 row. Every other row, and every row in the other
            // modes, is re-enabled so that a recycled disabled view does not stay disabled.
            if (categoryUid == -1) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }
        } else {
            convertView.setEnabled(true);
        }

        // Stores the holder on the row only after binding, so the next reuse of this row finds it
        // in getTag.
        convertView.setTag(holder);

        return convertView;
    }

    class ViewHolder {
        AutofitTextView nameTv;
        TextView numTv;
        ImageView hasSubCtgIv;

        SdkCategoryOption option;

        ViewHolder(View rowView) {
            ButterKnife.bind(this, rowView);
        }

        /**
         * Remembers the bound option so that getView can skip rebinding the same object later.
         */
        void bindOption(SdkCategoryOption categoryOption) {
            nameTv.setText(categoryOption.getSdkCategory().getName());

            option = categoryOption;

            Integer planType = null;
            if (StockTakingManager.currentPlan != null) {
                planType = StockTakingManager.currentPlan.getPlanType();
            }

            // When the current plan's type is -9999, the arrow's visibility is not touched, so the
            // row keeps whatever state it already had.
            if (planType == null || planType != -9999) {
                // In sell mode 3 with an active stocktaking plan, children come from the plan's
                // child map; otherwise they come from the global by-uid map. INVISIBLE rather than
                // GONE keeps the arrow's space in the row.
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellMode == 3 && !(StockTakingManager.currentPlan == null) ?
                        StockTakingManager.childCategoryOptions.get(categoryOption.getSdkCategory().getUid()) :
                        AppGlobals.categoryOptionsByUid.get(categoryOption.getSdkCategory().getUid()))) {
                    hasSubCtgIv.setVisibility(View.VISIBLE);
                } else {
                    hasSubCtgIv.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
