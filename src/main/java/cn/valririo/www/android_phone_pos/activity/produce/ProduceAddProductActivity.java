/*
 * Lets the user choose semi-finished products to add to production, either by browsing categories
 * or by searching. onCreate collects the uids of AppGlobals.semiFinishedProducts, loads their
 * products, derives the distinct categories in first-seen order, and builds a category adapter
 * whose rows show how many AppGlobals.produceProducts entries fall in each category. The list,
 * click and search wiring runs later, in initOnFirstFocus. Choosing a category opens a
 * per-category screen with the uid list. Typing text switches to a filtered product list handled
 * by ProduceProductSelector. A result with request code 211 and RESULT_OK closes this screen.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncSemiFinishedProduct;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.view.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ProduceAddProductActivity extends BaseActivity {
    AutofitTextView titleTv;
    ListView productCtgLv;
    ListView productLv;
    ImageView searchCloseIv;
    EditText searchEt;
    private List<SyncSemiFinishedProduct> semiFinishedProducts;
    /**
     * This uid list is passed on to the per-category screen together with the chosen category's
     * uid.
     */
    private List<Long> semiFinishedProductUids;
    private List<SdkProduct> sdkProducts;
    /**
     * Holds one entry per distinct category, in the order the products first show them; it is the
     * data of ctgAdapter and is indexed by list position on click.
     */
    private List<SdkCategory> sdkCategories;
    private CommonAdapter ctgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_add_product);
        ButterKnife.bind(this);
        titleTv.setText(R.string.produce_add_product);
        semiFinishedProducts = AppGlobals.semiFinishedProducts;
        // When the list is empty, the uid, product and category lists all stay null.
        if (ListUtils.isNotEmpty(semiFinishedProducts)) {
            semiFinishedProductUids = new ArrayList<>();
            for (SyncSemiFinishedProduct semiFinishedProduct : semiFinishedProducts) {
                semiFinishedProductUids.add(semiFinishedProduct.getSemiFinishedProductUid());
            }
            sdkProducts = ProductDao.getInstance().queryProductsByUids(semiFinishedProductUids);
            sdkCategories = new ArrayList<>();
            for (SdkProduct sdkProduct : sdkProducts) {
                // contains uses equals, so products in categories A, B, A give the list [A, B].
                if (!sdkCategories.contains(sdkProduct.getSdkCategory())) {
                    sdkCategories.add(sdkProduct.getSdkCategory());
                }
            }
        }
        ctgAdapter = new CommonAdapter(currentActivity, sdkCategories, R.layout.adapter_produce_product_ctg) {
            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                bindCategory(holder, (SdkCategory) item, position);
            }

            public void bindCategory(ViewHolder holder, SdkCategory sdkCategory, int position) {
                holder.setText(R.id.ctg_name_tv, sdkCategory.getName());
                // The count is recomputed each time a row is bound, so notifyDataSetChanged
                // refreshes it after the produce list changes. For example, two produce entries
                // whose category uid matches this row show "2".
                int productQty = 0;
                for (ProduceProductVo produceProduct : AppGlobals.produceProducts) {
                    if (produceProduct.getProduct().getCategoryUid() == sdkCategory.getUid()) {
                        productQty++;
                    }
                }
                if (productQty > 0) {
                    holder.setVisible(R.id.product_count_tv, View.VISIBLE);
                    holder.setText(R.id.product_count_tv, "" + productQty);
                } else {
                    // INVISIBLE keeps the badge's space in the row, so rows with and without a
                    // count line up.
                    holder.setVisible(R.id.product_count_tv, View.INVISIBLE);
                }
            }
        };
    }

    @Override
    protected boolean initOnFirstFocus() {
        // The adapter, listeners and initial visibility are set here rather than in onCreate. The
        // method returns whatever the base class returns.
        productCtgLv.setAdapter(ctgAdapter);
        productCtgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes sdkCategories, the same list the adapter shows, so name and uid
                // belong to the tapped row.
                ActivityLauncher.openProducerCtgProduct(currentActivity, sdkCategories.get(position).getName(),
                        semiFinishedProductUids,
                        sdkCategories.get(position).getUid());
            }
        });
        productCtgLv.setVisibility(View.VISIBLE);
        productLv.setVisibility(View.GONE);
        searchCloseIv.setVisibility(View.GONE);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search text brings back category mode and refreshes the badges,
                // since the counts may have changed while searching.
                if (TextUtils.isEmpty(s)) {
                    productCtgLv.setVisibility(View.VISIBLE);
                    productLv.setVisibility(View.GONE);
                    searchCloseIv.setVisibility(View.GONE);
                    if (ctgAdapter != null) {
                        ctgAdapter.notifyDataSetChanged();
                    }
                } else {
                    productCtgLv.setVisibility(View.GONE);
                    productLv.setVisibility(View.VISIBLE);
                    searchCloseIv.setVisibility(View.VISIBLE);
                    // With no products, this returns before rebinding, so productLv keeps whatever
                    // it showed before.
                    if (!ListUtils.isNotEmpty(sdkProducts)) {
                        return;
                    }
                    List<SdkProduct> searchProducts = new ArrayList<>();
                    for (SdkProduct sdkProduct : sdkProducts) {
                        // The match is a case-sensitive substring test on barcode, name or pinyin.
                        // For example, "12" matches the barcode "6901234".
                        if (sdkProduct.getBarcode().contains(s) || sdkProduct.getName().contains(s) || sdkProduct.getPinyin().contains(s)) {
                            searchProducts.add(sdkProduct);
                        }
                    }
                    // An empty result still rebinds the list below, so old results are cleared,
                    // and a toast is shown.
                    if (searchProducts.isEmpty()) {
                        showToastResShort(R.string.produce_search_empty);
                    }
                    // A new selector is built and bound on every text change, using only the
                    // current matches.
                    new ProduceProductSelector(currentActivity, productLv, searchProducts).bindList();
                }
            }
        });
        return super.initOnFirstFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 211 with RESULT_OK closes this screen. Other results are left to the
        // base class.
        if (requestCode == 211 && resultCode == Activity.RESULT_OK) {
            cancelAndFinish();
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_close_iv:
                // Setting empty text fires afterTextChanged, which switches back to the category
                // list and hides this icon.
                searchEt.setText("");
                break;
        }
    }
}
