/*
 * Shows the products from a passed-in uid list that belong to one category, using the category
 * name from the intent as the title. The product lookup and the filtering run in initOnFirstFocus,
 * and the list is then handed to a ProduceProductSelector. OK just returns RESULT_OK to the
 * caller.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ProducerCtgProductActivity extends BaseActivity {
    /**
     * Intent extra keys that callers use to pass the category name and the category uid.
     */
    public static String categoryNameExtra = "ctgName";
    public static String categoryUidExtra = "currentCategoryUid";

    AutofitTextView titleTv;
    ListView productLv;
    TextView okTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_ctg_product);
        ButterKnife.bind(this);

        titleTv.setText(getIntent().getStringExtra(categoryNameExtra));
    }

    @Override
    protected boolean initOnFirstFocus() {
        List selectedProductUids = (List) getIntent().getSerializableExtra(ActivityLauncher.productUidsKey);
        // A missing category extra defaults to 0, so only products whose category uid is 0 would
        // pass the filter.
        long categoryUid = getIntent().getLongExtra(categoryUidExtra, 0);

        // Products are loaded from the uids passed under ActivityLauncher.productUidsKey. Only
        // those whose category uid equals the requested one are kept.
        List<SdkProduct> productList = ProductDao.getInstance().queryProductsByUids(selectedProductUids);
        List<SdkProduct> filteredProductList = new ArrayList<>();
        for (SdkProduct product : productList) {
            if (product.getCategoryUid() == categoryUid) {
                filteredProductList.add(product);
            }
        }

        new ProduceProductSelector(currentActivity, productLv, filteredProductList).bindList();


        return super.initOnFirstFocus();
    }

    /**
     * Sets only the result code, with no data extras, before closing.
     */
    public void onViewClicked() {
        setResult(RESULT_OK);
        finish();
    }
}
