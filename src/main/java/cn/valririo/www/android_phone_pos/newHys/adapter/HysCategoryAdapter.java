/*
 * Backs a list of category options taken from AppGlobals.categoryOptions. Each row shows the
 * category name, a marker when sub-categories exist, and a badge with how many items of that
 * category are in the current sale. The counts are rebuilt from AppGlobals.sellingState into the
 * static categoryCounts map on construction and on every notifyDataSetChanged, so that call must
 * follow any change to the sale. setSelectedPosition highlights one row and goes through the same
 * refresh. Rows keep a ViewHolder as their view tag, and it rebinds the name and marker only when
 * the row's option object changes.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.HysTheme;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class HysCategoryAdapter extends BaseAdapter {

    /**
     * Maps a category uid to the number shown in its badge. It is replaced by a new map on each
     * refresh, and the key -998 collects groups that have no main product.
     */
    public static HashMap<Long, Integer> categoryCounts;

    private Context mContext;
    /**
     * -1 selects no row, since no position equals it.
     */
    private int selectedPosition = -1;
    private List<SdkCategoryOption> categories;
    private LayoutInflater inflater;

    public HysCategoryAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The field refers to the global list itself, so rows follow changes to
        // AppGlobals.categoryOptions once notifyDataSetChanged is called.
        categories = AppGlobals.categoryOptions;

        categoryCounts = new HashMap<>(categories.size());
        refreshCounts();
    }

    /**
     * When sellingState.funProductMode is set, each non-null product counts as one, whatever its
     * quantity. Otherwise each group's main product adds its quantity through intValue, which
     * truncates, so qty 2.5 adds 2. Products without a category are skipped. Example: main
     * products with qty 2 and 3 in category 7 give {7=5}.
     */
    private void refreshCounts() {
        categoryCounts = new HashMap<>(categories.size());
        if (AppGlobals.sellingState.funProductMode) {
            for (Product p : AppGlobals.sellingState.funProducts) {
                if (p == null) {
                    continue;
                }
                SdkProduct sdkProduct = p.getSdkProduct();
                SdkCategory sdkCategory = sdkProduct.getSdkCategory();
                if (sdkCategory == null) {
                    continue;
                }
                long categoryUid = sdkCategory.getUid();
                Integer sum = categoryCounts.get(categoryUid);
                if (sum == null) {
                    sum = 1;
                } else {
                    sum = sum + 1;
                }
                categoryCounts.put(categoryUid, sum);
            }
        } else {
            for (GroupProduct gp : AppGlobals.sellingState.groupProducts) {
                Product p = gp.getMainProduct();
                if (p != null) {
                    SdkProduct sdkProduct = p.getSdkProduct();
                    SdkCategory sdkCategory = sdkProduct.getSdkCategory();
                    if (sdkCategory == null) {
                        continue;
                    }
                    long categoryUid = sdkCategory.getUid();
                    Integer sum = categoryCounts.get(categoryUid);
                    if (sum == null) {
                        sum = p.getQty().intValue();
                    } else {
                        sum = sum + p.getQty().intValue();
                    }
                    categoryCounts.put(categoryUid, sum);
                } else {
                    // A group with no main product is counted once under -998 rather than under a
                    // category.
                    Integer sum = categoryCounts.get(-998L);
                    if (sum == null) {
                        sum = 1;
                    } else {
                        sum = sum + 1;
                    }
                    categoryCounts.put(-998L, sum);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Counts are rebuilt before the base class asks the list to redraw, so getView reads fresh
        // numbers.
        refreshCounts();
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
            convertView = inflater.inflate(R.layout.hys_adapter_main_ctg, parent, false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
        }

        SdkCategoryOption category = categories.get(position);
        boolean isPropertyEmpty = (holder.option == null);
        // The comparison is by reference: a recycled view that already shows the same option
        // object skips rebinding.
        if (isPropertyEmpty || holder.option != category) {
            holder.bindData(category);
        }
        holder.rootRl.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hys_main_ctg_bg));

        // The selected row is activated and tinted with HysTheme.endColor. Every other row is
        // reset explicitly, because its view may have been the selected one before recycling.
        if (position == selectedPosition) {
            convertView.setActivated(true);
            holder.nameTv.setTextColor(HysTheme.endColor);
        } else {
            convertView.setActivated(false);
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.hys_black));
        }

        long categoryUid = category.getSdkCategory().getUid();
        Integer sum = categoryCounts.get(categoryUid);
        AppLog.printLong("categoryUid = " + categoryUid + ", count = " + sum);

        // A missing count or a count of 0 hides the badge.
        if (sum == null || sum == 0) {
            holder.numTv.setVisibility(View.GONE);
        } else {
            holder.numTv.setText(String.valueOf(sum));
            holder.numTv.setVisibility(View.VISIBLE);
        }

        // In sell mode 3, a row whose category uid is -998 is disabled. In any other mode every
        // row stays enabled.
        if (AppGlobals.sellingState.sellMode == 3) {
            if (categoryUid == -998L) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }
        } else {
            convertView.setEnabled(true);
        }

        // Storing the holder lets the next getView on this recycled view reuse it instead of
        // binding the views again.
        convertView.setTag(holder);

        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Passing the current position again does nothing, so no refresh is triggered.
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        ImageView hasSubCtgIv;
        AutofitTextView nameTv;
        TextView numTv;
        RelativeLayout rootRl;

        SdkCategoryOption option;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindData(SdkCategoryOption option) {
            String name = option.getSdkCategory().getName();
            nameTv.setText(name);
            this.option = option;
            // The marker shows when AppGlobals.categoryOptionsByUid holds a non-empty list for
            // this category's uid. Otherwise it is INVISIBLE, so it still takes its space in the
            // layout.
            if (ListUtils.isNotEmpty(AppGlobals.categoryOptionsByUid.get(option.getSdkCategory().getUid()))) {
                hasSubCtgIv.setVisibility(View.VISIBLE);
            } else {
                hasSubCtgIv.setVisibility(View.INVISIBLE);
            }
        }
    }
}
