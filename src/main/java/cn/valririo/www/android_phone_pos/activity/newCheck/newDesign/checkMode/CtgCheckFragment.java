/*
 * Shows a category list beside a product list for stock checking, and sends product taps to
 * CheckingModeActivity.checkProduct. Categories come from the ctgUids argument, else from the
 * current plan's scopes, else from StockTakingManager.getUncountedCategories. A category tap marks
 * the row, may open a SubCategoryPopup, and rebuilds the product cursor and adapter through
 * selectCategory, showProducts and loadCursor; a subcategory choice runs showProducts for that
 * option instead. The fragment holds one product cursor at a time, and recalculate and
 * setBlindCheck reload only after selectedOption is set.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope;
import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.LackCtgProductCursorAdapter;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.view.SubCategoryPopup;
import cn.valririo.www.db.CategoryDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 盘点-手机版-品类盘点 分类和商品的展示容器
 * 商品列表的分类筛选
 *
 */
public class CtgCheckFragment extends BaseCheckingFragment {

    /**
     * The uid list travels in the arguments Bundle, cast to Serializable; a null or empty list, or
     * one starting with -999, makes onCreateView use the plan's scopes instead.
     */
    public static CtgCheckFragment newInstance(List<Long> ctgUids) {
        CtgCheckFragment fragment = new CtgCheckFragment();
        Bundle args = new Bundle();
        args.putSerializable("ctgUids", (Serializable) ctgUids);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ctg_check, container, false);
        ButterKnife.bind(this, rootView);

        // Explicit uids are used only when the list is non-empty and its first entry is not -999.
        ctgUids = (List<Long>) getArguments().getSerializable("ctgUids");

        //category display logic
        if (ctgUids != null && ctgUids.size() > 0 && ctgUids.get(0) != -999L) {

            //from ctgUids
            options = new ArrayList<>(ctgUids.size());
            // Joins the uids into a comma list for the IN clause, e.g. [12, 34] gives "12,34," and
            // deleteCharAt drops the trailing comma to leave "12,34".
            StringBuilder sb = new StringBuilder(256);
            for (long uid : ctgUids) {
                sb.append(uid);
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);

            // The query result decides which options exist, so a uid with no matching category
            // yields no option.
            List<SdkCategory> sdkCategories = CategoryDao.getInstance().queryCategories("uid IN (" + sb + ")", null);
            options = new ArrayList<>(sdkCategories.size());
            for (SdkCategory sdkCategory : sdkCategories) {
                options.add(CategoryDao.toCategoryOption(sdkCategory));
            }
        } else {
            //from plan scopes
            List<SyncStockTakingPlanScope> scopes = StockTakingManager.currentPlan.getScopes();
            // Same comma-list build from each scope's entity key; with no scopes, the uncounted
            // categories from StockTakingManager are shown.
            if (ListUtils.isNotEmpty(scopes)) {
                options = new ArrayList<>(scopes.size());
                StringBuilder sb = new StringBuilder(256);
                for (SyncStockTakingPlanScope scope : scopes) {
                    sb.append(scope.getEntityKey());
                    sb.append(",");
                }
                sb.deleteCharAt(sb.length() - 1);

                List<SdkCategory> sdkCategories = CategoryDao.getInstance().queryCategories("uid IN (" + sb + ")", null);
                options = new ArrayList<>(sdkCategories.size());
                for (SdkCategory sdkCategory : sdkCategories) {
                    options.add(CategoryDao.toCategoryOption(sdkCategory));
                }
            } else {
                options = StockTakingManager.getUncountedCategories();
            }
        }


        // Inflated once and re-added to productLs after every category change, holding either an
        // empty-category text or an end-of-list text.
        footerView = inflater.inflate(R.layout.list_footer, productLs, false);
        footerTv = (TextView) footerView.findViewById(R.id.tv);

        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final SdkCategoryOption option = options.get(position);
                long uid = option.getSdkCategory().getUid();
                List<SdkCategoryOption> childOptions = null;
                // Subcategories are looked up only when the plan type is not -9999; for that plan
                // type childOptions stays null and no popup opens.
                if (StockTakingManager.currentPlan.getPlanType() != -9999) {
                    childOptions = StockTakingManager.childCategoryOptions.get(uid);
                }
                productLsHeaderTv.setVisibility(View.GONE);
                if (ListUtils.isNotEmpty(childOptions)) {
                    // drop subcategories without products
                    for (int i = childOptions.size() - 1; i >= 0; i--) {
                        // Walks backwards so removing index i never shifts an entry not yet
                        // visited; a child whose count in categoryProductCounts is null or zero is
                        // removed.
                        SdkCategoryOption childOption = childOptions.get(i);
                        Long count = StockTakingManager.categoryProductCounts.get(childOption.getCategoryUid());
                        if (count == null || count == 0) {
                            childOptions.remove(i);
                        }
                    }

                    // The popup opens only if a child with products remains; the parent category's
                    // products are still loaded below.
                    if (childOptions.size() > 0) {
                        AppLog.printLong("showSubcategoryPop");
                        subcategoryPop.show(getActivity(), view, option, childOptions);
                    }

                }

                categoryAdapter.setSelectedPosition(position);

                selectCategory(position);

                // Removes any earlier footer before adding one so it is never attached twice; with
                // 0 rows it reads category_no_product, otherwise list_end.
                if (productLs.getVisibility() == View.VISIBLE) {
                    productLs.removeFooterView(footerView);
                    if (productLs.getAdapter().getCount() == 0) {
                        footerTv.setText(R.string.category_no_product);
                        UiHelper.addFooterView(productLs, 60, footerView, false);
                    } else {
                        footerTv.setText(R.string.list_end);
                        UiHelper.addFooterView(productLs, 60, footerView, true);
                    }
                }
            }

        });


        categoryAdapter = new CategoryAdapter(getActivity(), options, StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(),
                StockTakingManager.currentPlan.getPlanType());
        ctgLs.setAdapter(categoryAdapter);

        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps ClickGuard reports as too fast, so a double tap does not call
                // checkProduct twice.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                AppLog.printLong("productLs onItemClick = " + position);

                // The id is the row id from the product cursor adapter, resolved to an enabled
                // product; null shows product_not_found and stops.
                SdkProduct product = productProvider.findEnabledProduct(id);
                if (product == null) {
                    showToastRes(R.string.product_not_found);
                    return;
                }

                ((CheckingModeActivity) getActivity()).checkProduct(product, true);
            }
        });

        // Selects the first category automatically, posted so the click runs after onCreateView
        // returns; with no options nothing is selected.
        if (ListUtils.isNotEmpty(options)) {
            ctgLs.post(new Runnable() {
                @Override
                public void run() {
                    ctgLs.performItemClick(null, 0, 0);
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Closes the current product cursor before the view goes away; ButterKnife.unbind then
        // nulls the bound view fields.
        ValririoDatabase.closeCursor(cursor);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requeries whenever this page becomes visible, so the product list and category rows show
        // current data.
        if (isVisibleToUser) {
            recalculate();
        }
    }

    @Override
    public void recalculate() {
        AppLog.printLong("CtgCheckFragment onCaculateEvent");
        // Does nothing until a category is chosen; then requeries and gives the new cursor to the
        // adapter matching checkMode, as showProducts chose, and redraws the category rows.
        if (selectedOption != null) {
            loadCursor();
            if (((CheckingModeActivity) getActivity()).checkMode == 1) {
                lackProductAdapter.changeCursor(cursor);
            } else {
                checkProductAdapter.changeCursor(cursor);
            }
            categoryAdapter.notifyDataSetChanged();

        }
    }

    ProductDao productProvider = ProductDao.getInstance();

    ListView ctgLs;
    LinearLayout ctgLl;
    TextView productLsHeaderTv;
    ListView productLs;

    /**
     * The single product cursor owned here; replaced by loadCursor and closed by closeCursor or
     * onDestroyView.
     */
    private Cursor cursor;

    /**
     * Null until the first category or subcategory is shown; recalculate and setBlindCheck reload
     * only once it is set.
     */
    private SdkCategoryOption selectedOption;
    private List<Long> ctgUids;
    private List<SdkCategoryOption> options;
    private View footerView;
    private TextView footerTv;
    private CategoryAdapter categoryAdapter;
    private CheckCtgProductCursorAdapter checkProductAdapter;
    private LackCtgProductCursorAdapter lackProductAdapter;

    private void closeCursor() {
        // Detaches the adapter first so the list never reads a closed cursor; the field is nulled
        // only when it was closed here.
        productLs.setAdapter(null);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    private void loadCursor() {
        // Queries only the selected category for the current plan and participant; the third flag
        // is true when checkMode is 1 or the plan type is 4.
        List<Long> categories = new ArrayList<>();
        categories.add(selectedOption.getSdkCategory().getUid());
        cursor = ProductDao.getInstance().queryByPlanCategoriesChecked(StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(),
                ((CheckingModeActivity) getActivity()).checkMode == 1 || StockTakingManager.currentPlan.getPlanType() == 4,
                categories, blindCheck);
    }

    private void showProducts(SdkCategoryOption selectedOption) {
        this.selectedOption = selectedOption;
        // Closes the previous cursor before loadCursor overwrites the field, so the old one is not
        // left open.
        closeCursor();

        loadCursor();

        // checkMode 1 gets LackCtgProductCursorAdapter, any other mode
        // CheckCtgProductCursorAdapter; recalculate refreshes only the adapter for the current
        // mode.
        if (((CheckingModeActivity) getActivity()).checkMode == 1) {
            lackProductAdapter = new LackCtgProductCursorAdapter(getActivity(), cursor, false);
            productLs.setAdapter(lackProductAdapter);
        } else {
            checkProductAdapter = new CheckCtgProductCursorAdapter(getActivity(), cursor, false);
            productLs.setAdapter(checkProductAdapter);
        }
    }


    private void selectCategory(int position) {
        showProducts(options.get(position));
    }

    /**
     * Reloads products using the new flag once a category has been selected.
     */
    @Override
    public void setBlindCheck(boolean blindCheck) {
        super.setBlindCheck(blindCheck);
        if (selectedOption != null) {
            showProducts(selectedOption);
        }
    }


    /**
     * Handles the popup's choice, e.g. root "Drinks" and label "Tea" give the header "Drinks >
     * Tea".
     */
    SubCategoryPopup subcategoryPop = new SubCategoryPopup() {
        @Override
        protected void onOptionSelected(String rootDisplay, final SdkCategoryOption selectedOption) {
            final String optionLabel = getOptionLabel(selectedOption);
            productLsHeaderTv.setText(rootDisplay + " > " + optionLabel);
            productLsHeaderTv.setVisibility(View.VISIBLE);
            // Posted to ctgLs so the reload and footer update run after the popup callback
            // returns; the footer logic matches the category click handler.
            ctgLs.post(new Runnable() {
                @Override
                public void run() {
                    showProducts(selectedOption);
                    if (productLs.getVisibility() == View.VISIBLE) {
                        productLs.removeFooterView(footerView);
                        if (productLs.getAdapter().getCount() == 0) {
                            footerTv.setText(R.string.category_no_product);
                            UiHelper.addFooterView(productLs, 60, footerView, false);
                        } else {
                            footerTv.setText(R.string.list_end);
                            UiHelper.addFooterView(productLs, 60, footerView, true);
                        }
                    }
                }
            });

        }
    };
}
