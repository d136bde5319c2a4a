/*
 * Fills a category list and shows a number beside each category, worked out from
 * AppGlobals.sellingState.sellMode. recalculateCounts rebuilds the static categoryCounts map from
 * one of three sources: the selected products, check records counted through ProductCheckDao, or
 * the grouped products of the sale. Counts for a category below the listed levels are folded into
 * the uid returned by findTopCategoryUid. The map is rebuilt in the constructor and on every
 * notifyDataSetChanged. getView then reads it to fill each row's number, and setSelectedPosition
 * marks one row activated.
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
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SdkCategoryOption> options;

    /**
     * planUid and participantUid are passed to the check count only while StockTakingManager has a
     * current plan.
     */
    private Long planUid;
    private Long participantUid;
    /**
     * A showMode of -9999 switches the target count to stock counts and leaves the sub-category
     * icon untouched.
     */
    private Integer showMode;

    /**
     * -1 matches no position, so no row is activated until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    /**
     * Static, so every adapter instance shares one map, and the adapter that recalculated most
     * recently decides what all of them display.
     */
    public static HashMap<Long, Integer> categoryCounts;

    public CategoryAdapter(Context context, List<SdkCategoryOption> options) {
        this(context, options, null, null, null);
    }

    public CategoryAdapter(Context context) {
        this(context, AppGlobals.categoryOptions);
    }

    public CategoryAdapter(Context context, List<SdkCategoryOption> options, Long planUid, Long participantUid, Integer showMode) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.options = options;
        this.planUid = planUid;
        this.participantUid = participantUid;
        this.showMode = showMode;
        categoryCounts = new HashMap<>();
        recalculateCounts();
    }

    @Override
    public void notifyDataSetChanged() {
        recalculateCounts();

        super.notifyDataSetChanged();
    }

    /**
     * Passes -1 for plan and participant when no plan is current. The result is narrowed to int
     * and overwrites any earlier entry for the same uid.
     */
    private long countCategory(Long cUid) {
        long count;

        if ((StockTakingManager.currentPlan == null)) {
            count = ProductCheckDao.getInstance().countCheck(cUid, -1L, -1L, 2);
        } else {
            count = ProductCheckDao.getInstance().countCheck(cUid, planUid, participantUid, 2);
        }

        categoryCounts.put(cUid, (int) count);

        return count;
    }

    /**
     * Only one of three branches runs. The first two return early, and the grouped-product loop
     * handles every other sellMode.
     */
    private void recalculateCounts() {
        categoryCounts = new HashMap<>(options.size());

        if (AppGlobals.sellingState.sellMode == 7 || AppGlobals.sellingState.sellMode == 4 || AppGlobals.sellingState.sellMode == 9) {
            for (Product product : AppGlobals.sellingState.selectedProductList) {
                if (product == null) {
                    continue;
                }

                SdkCategory category = product.getSdkProduct().getSdkCategory();
                if (category == null) {
                    continue;
                }

                long selfUid = category.getUid();
                int count;
                // A product with extension products counts the sum of their quantities instead of
                // its own; for example, extensions of 2 and 3 add 5. intValue drops any fraction.
                if (ListUtils.isNotEmpty(product.getExtProducts())) {
                    count = 0;
                    for (Product extProduct : product.getExtProducts()) {
                        count += extProduct.getQty().intValue();
                    }
                } else {
                    count = product.getQty().intValue();
                }

                Integer countObj = categoryCounts.get(selfUid);
                // An absent key sends the quantity to the top uid. For example, two products in
                // sub-category 12 under top 5, with quantities 2 and 1, give {5: 3}, because key
                // 12 stays absent each time.
                if (countObj == null) {
                    if (findTopCategoryUid(selfUid) == selfUid) {
                        categoryCounts.put(selfUid, count);
                    } else {
                        long topUid = findTopCategoryUid(selfUid);
                        countObj = categoryCounts.get(topUid);
                        countObj = countObj == null ? count : (countObj + count);
                        categoryCounts.put(topUid, countObj);
                    }

                } else {
                    countObj += count;
                    categoryCounts.put(selfUid, countObj);
                }
            }

            return;
        }

        if (AppGlobals.sellingState.sellMode == 3) {
            // Each listed category gets its own check count. Each of its direct child options is
            // stored as its own count plus the counts of every uid ProductDao lists as its child
            // categories. The parent's entry does not include these child totals.
            for (SdkCategoryOption categoryOption : options) {
                long ctgUid = categoryOption.getSdkCategory().getUid();
                countCategory(ctgUid);

                List<SdkCategoryOption> childOptions = AppGlobals.categoryOptionsByUid.get(ctgUid);
                if (ListUtils.isNotEmpty(childOptions)) {
                    for (SdkCategoryOption coc : childOptions) {
                        long subUid = coc.getSdkCategory().getUid();
                        long total = countCategory(subUid);

                        List<Long> ccUids = ProductDao.getInstance().getChildCategoryUids(coc.getSdkCategory().getUid());
                        if (ListUtils.isNotEmpty(ccUids)) {
                            for (Long uid : ccUids) {
                                total += countCategory(uid);
                            }
                        }

                        // Replaces the entry countCategory wrote for subUid with the summed total.
                        categoryCounts.put(subUid, (int) total);
                    }
                }
            }

            return;
        }

        for (int i = 0; i < AppGlobals.sellingState.groupProducts.size(); i++) {

            GroupProduct groupProduct = AppGlobals.sellingState.groupProducts.get(i);

            Product product = groupProduct.getMainProduct();

            if (product != null) {    //单个商品
                // A product with a non-zero promotion-pass uid is summed under key -997 and skips
                // its category entirely.
                if (product.getPromotionPassProductUid() != 0) {
                    Integer allPromotionPassProductCount = categoryCounts.get(-997L);
                    AppLog.error("chl", "count >>>>>>>>>>> " + allPromotionPassProductCount);
                    if (allPromotionPassProductCount == null) {
                        allPromotionPassProductCount = product.getQty().intValue();
                    } else {
                        allPromotionPassProductCount += product.getQty().intValue();
                    }

                    categoryCounts.put(-997L, allPromotionPassProductCount);
                    continue;
                }

                SdkCategory sdkCategory = product.getSdkProduct().getSdkCategory();
                if (sdkCategory == null) {
                    continue;
                }
                long ctgUid = sdkCategory.getUid();

                // 当前的categoryUid已有数量则累加，否则存入新的计数
                Integer countObj = categoryCounts.get(ctgUid);
                if (countObj == null) {
                    if (findTopCategoryUid(ctgUid) == ctgUid) {
                        countObj = countedQty(product).intValue();
                        categoryCounts.put(ctgUid, countObj);
                    } else {
                        long topUid = findTopCategoryUid(ctgUid);
                        countObj = categoryCounts.get(topUid);
                        countObj = countObj == null ? countedQty(product).intValue() : (countObj + countedQty(product).intValue());
                        categoryCounts.put(topUid, countObj);
                    }

                } else {
                    countObj = countObj + countedQty(product).intValue();
                    categoryCounts.put(ctgUid, countObj);
                }
            } else {// 套餐
                // A group with no main product adds its group quantity under key -998.
                BigDecimal increase = groupProduct.getGroupQty();

                Integer countObj = categoryCounts.get(-998L);
                if (countObj == null) {
                    countObj = increase.intValue();
                } else {
                    countObj += increase.intValue();
                }

                categoryCounts.put(-998L, countObj);
            }
        }
    }

    /**
     * A time product always counts as 1, whatever its quantity; a time product with quantity 2.5
     * adds 1.
     */
    private BigDecimal countedQty(Product product) {
        BigDecimal qty = product.getQty();
        return product.getSdkProduct().isTimeProduct() ? BigDecimal.ONE : qty;
    }

    /**
     * Returns the uid unchanged when it is one of the listed options or a direct child of one.
     * Otherwise it takes the second entry of the category chain, or the only entry when the chain
     * has one. An empty chain gives 0, which then collects the count.
     */
    public long findTopCategoryUid(long categoryUid) {
        for (SdkCategoryOption sco : options) {
            if (sco.getSdkCategory().getUid() == categoryUid) {
                return categoryUid;
            }
        }

        for (SdkCategoryOption sco : options) {
            long ctgUid = sco.getSdkCategory().getUid();
            List<SdkCategoryOption> childOptions = AppGlobals.categoryOptionsByUid.get(ctgUid);
            if (ListUtils.isNotEmpty(childOptions)) {
                for (SdkCategoryOption sco2 : childOptions) {
                    if (sco2.getSdkCategory().getUid() == categoryUid) {
                        return categoryUid;
                    }
                }
            }
        }

        List<SdkCategoryOption> options = ExtensionsKt.getCategoryOptionChain(categoryUid);
        if (ListUtils.isNotEmpty(options)) {
            if (options.size() > 1) {
                return options.get(1).getSdkCategory().getUid();
            } else {
                return options.get(0).getSdkCategory().getUid();
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getCount() {
        // A null option list yields an empty list rather than an exception.
        return options == null ? 0 : options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes to the option list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The holder lives in the view tag and is created only the first
        // time a row view is seen.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_main_ctg, parent, false);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        SdkCategoryOption option = options.get(position);
        // The reference comparison rebinds only when a recycled row shows a different option,
        // which avoids reloading name and sub-category state on every redraw.
        if (holder.boundOption == null || holder.boundOption != option) {
            holder.bindOption(option);
        }

        if (position == selectedPosition) {
            convertView.setActivated(true);
        } else {
            convertView.setActivated(false);
        }

        long categoryUid = option.getSdkCategory().getUid();
        Integer count = categoryCounts.get(categoryUid);
        AppLog.printLong("categoryUid = " + categoryUid + ", count = " + count);
        // Zero or missing counts hide the number. In sellMode 3 a known target is appended, so a
        // count of 3 with a target of 10 shows "3/10".
        if (count != null && count != 0) {
            Long targetCount;
            if (showMode != null && showMode == -9999) {
                targetCount = StockTakingManager.categoryStockCounts.get(categoryUid);
            } else {
                targetCount = StockTakingManager.categoryProductCounts.get(categoryUid);
            }
            if (AppGlobals.sellingState.sellMode == 3) {
                holder.numTv.setText(String.valueOf(count) + (targetCount != null ? ("/" + targetCount) : ""));
            } else {
                holder.numTv.setText(String.valueOf(count));
            }
            holder.numTv.setVisibility(View.VISIBLE);
        } else {
            holder.numTv.setVisibility(View.GONE);
        }

        // In sellMode 3 the -998 row is disabled; every other row is enabled.
        if (AppGlobals.sellingState.sellMode == 3) {
            if (categoryUid == -998L) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }
        } else {
            convertView.setEnabled(true);
        }

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Declared as an inner class so bindOption can read the adapter's showMode.
     */
    class ViewHolder {
        SdkCategoryOption boundOption;

        ImageView hasSubCtgIv;
        AutofitTextView nameTv;
        TextView numTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Remembers the bound option so getView can skip rebinding. INVISIBLE keeps the icon's
         * space, so names stay aligned whether or not the icon shows.
         */
        void bindOption(SdkCategoryOption option) {
            nameTv.setText(option.getSdkCategory().getName());
            boundOption = option;

            if (showMode == null || showMode != -9999) {
                List<SdkCategoryOption> subCategoryOptions = null;
                // With a current plan in sellMode 3, sub-categories come from the plan's child
                // map; otherwise they come from the global map.
                if (AppGlobals.sellingState.sellMode == 3 && !(StockTakingManager.currentPlan == null)) {
                    subCategoryOptions = StockTakingManager.childCategoryOptions.get(option.getSdkCategory().getUid());
                } else {
                    subCategoryOptions = AppGlobals.categoryOptionsByUid.get(option.getSdkCategory().getUid());
                }

                if (ListUtils.isNotEmpty(subCategoryOptions)) {
                    hasSubCtgIv.setVisibility(View.VISIBLE);
                } else {
                    hasSubCtgIv.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Redraws only on an actual change, and each redraw also recomputes all counts.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }
}
