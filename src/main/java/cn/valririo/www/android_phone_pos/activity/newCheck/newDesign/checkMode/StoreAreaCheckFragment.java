/*
 * Lists StockTakingManager.categoryOptions and shows each category's products, filtered by the
 * entity key of the plan's first scope through queryByPlanArea. A category tap marks the row, then
 * showProducts closes the old cursor, loadCursor queries again and a new
 * CheckCtgProductCursorAdapter is set, after which the footer is rebuilt. recalculate and
 * setBlindCheck reload only after a category is selected, and the one cursor is closed in
 * closeCursor and onDestroyView.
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

import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter;
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

/**
 * 品类盘点中按区域展示分类和商品
 *
 */
public class StoreAreaCheckFragment extends BaseCheckingFragment {

    /**
     * Takes no arguments; all data comes from StockTakingManager.
     */
    public static StoreAreaCheckFragment newInstance() {
        StoreAreaCheckFragment fragment = new StoreAreaCheckFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ctg_check, container, false);
        ButterKnife.bind(this, rootView);

        // Uses the shared option list directly, so positions match the rows of categoryAdapter
        // built from the same list.
        options = StockTakingManager.categoryOptions;
        footerView = inflater.inflate(R.layout.list_footer, productLs, false);
        footerTv = (TextView) footerView.findViewById(R.id.tv);

        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final SdkCategoryOption option = options.get(position);
                // Keeps the header hidden; no other code here makes it visible.
                productLsHeaderTv.setVisibility(View.GONE);

                categoryAdapter.setSelectedPosition(position);

                selectCategory(position);

                // Removes the previous footer before adding one, so it appears once; an empty
                // result shows category_no_product, otherwise list_end.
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
                if (ClickGuard.isFastClick()) {
                    return;
                }

                AppLog.printLong("productLs onItemClick = " + position);

                // Resolves the tapped row id to an enabled product; null shows product_not_found
                // instead of checking.
                SdkProduct product = productProvider.findEnabledProduct(id);
                if (product == null) {
                    showToastRes(R.string.product_not_found);
                    return;
                }

                ((CheckingModeActivity) getActivity()).checkProduct(product, true);
            }
        });

        // Posts a click on row 0 so the first category loads after setup; with no options nothing
        // is clicked.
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
        // Closes the open cursor before the view is torn down and the bound fields are cleared.
        ValririoDatabase.closeCursor(cursor);
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the list each time this page becomes visible.
        if (isVisibleToUser) {
            recalculate();
        }
    }

    @Override
    public void recalculate() {
        AppLog.printLong("CtgCheckFragment onCaculateEvent");
        // Skips until a category is chosen, then swaps a freshly queried cursor into
        // checkProductAdapter and redraws the category rows.
        if (selectedOption != null) {
            loadCursor();
            checkProductAdapter.changeCursor(cursor);
            categoryAdapter.notifyDataSetChanged();
        }
    }

    ProductDao productProvider = ProductDao.getInstance();

    ListView ctgLs;
    LinearLayout ctgLl;
    TextView productLsHeaderTv;
    ListView productLs;

    /**
     * The only product cursor held here; loadCursor overwrites it, so closeCursor must run first.
     */
    private Cursor cursor;

    private SdkCategoryOption selectedOption;
    private List<SdkCategoryOption> options;
    private View footerView;
    private TextView footerTv;
    private CategoryAdapter categoryAdapter;
    private CheckCtgProductCursorAdapter checkProductAdapter;

    private void closeCursor() {
        // Detached first so the list never touches a closed cursor.
        productLs.setAdapter(null);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }
    }

    private void loadCursor() {
        // Passes false as the third flag and the first scope's entity key, so the plan needs at
        // least one scope.
        cursor = ProductDao.getInstance().queryByPlanArea(StockTakingManager.currentPlan.getUid(), StockTakingManager.getParticipantUid(), false,
                selectedOption.getSdkCategory().getUid(), StockTakingManager.currentPlan.getScopes().get(0).getEntityKey(), blindCheck);
    }

    private void showProducts(SdkCategoryOption selectedOption) {
        this.selectedOption = selectedOption;
        closeCursor();

        loadCursor();

        checkProductAdapter = new CheckCtgProductCursorAdapter(getActivity(), cursor, false);
        productLs.setAdapter(checkProductAdapter);
    }


    private void selectCategory(int position) {
        showProducts(options.get(position));
    }

    @Override
    public void setBlindCheck(boolean blindCheck) {
        super.setBlindCheck(blindCheck);
        // With no selection the flag is only stored, for the next loadCursor.
        if (selectedOption != null) {
            showProducts(selectedOption);
        }
    }
}
