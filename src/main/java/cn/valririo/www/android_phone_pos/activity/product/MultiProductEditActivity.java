/*
 * Applies one name, sell price and buy price to a whole group of products. It edits the group in
 * memory, sends it in a single insert-or-update request, and waits on the event bus for the reply
 * tagged with this screen's tag. Only after a successful reply is each product written to the
 * local database. The form reuses the single-product layout with the barcode field hidden.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 多规格商品编辑: the name, sell price and buy price entered here go to every colour/size variant
 * sharing the product's attribute5 (货号). Saved through insertorupdate, then locally; RESULT_OK
 * tells the caller to reload the product.
 */
public class MultiProductEditActivity extends BaseActivity {
    /**
     * The products the edit applies to. onCreate always fills it with at least the opened product,
     * so save never sends an empty list.
     */
    private final ArrayList<SdkProduct> variants = new ArrayList<>();
    private EditText nameEt;
    private EditText sellPriceEt;
    private EditText buyPriceEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product_edit);
        registerBus();

        SdkProduct sdkProduct = ((Product) getIntent().getSerializableExtra("product")).getSdkProduct();
        String attribute5 = sdkProduct.getAttribute5();
        if (!TextUtils.isEmpty(attribute5)) {
            // Looks up the group through sellingState using the product's attribute5. This lookup
            // is skipped when attribute5 is empty.
            List<SdkProduct> found = AppGlobals.sellingState.searchProducts(attribute5, 5);
            if (ListUtils.isNotEmpty(found)) {
                variants.addAll(found);
            }
        }
        // Falls back to the opened product alone when it has no attribute5 or the search found
        // nothing.
        if (variants.isEmpty()) {
            variants.add(sdkProduct);
        }

        ((TextView) findViewById(R.id.title_tv)).setText(R.string.menu_product_edit);
        // Each variant keeps its own barcode.
        findViewById(R.id.barcode_et).setVisibility(View.GONE);
        nameEt = findViewById(R.id.name_et);
        sellPriceEt = findViewById(R.id.sell_price_et);
        buyPriceEt = findViewById(R.id.buy_price_et);
        // The form is filled from the opened product, not from the other variants, so saving
        // overwrites their differing names or prices with these values.
        nameEt.setText(sdkProduct.getName());
        sellPriceEt.setText(NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
        buyPriceEt.setText(NumberUtil2.formatDecimal(sdkProduct.getBuyPrice()));

        findViewById(R.id.left_iv).setOnClickListener(v -> cancelAndFinish());
        findViewById(R.id.ok_btn).setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameEt.getText().toString().trim();
        // Only the name is required. Both price fields are parsed by NumberUtil2.parseDecimal
        // whatever they contain.
        if (TextUtils.isEmpty(name)) {
            showToastResShort(R.string.input_first);
            return;
        }
        BigDecimal sellPrice = NumberUtil2.parseDecimal(sellPriceEt.getText().toString());
        BigDecimal buyPrice = NumberUtil2.parseDecimal(buyPriceEt.getText().toString());
        // One timestamp is taken before the loop, so every variant gets the same updated time.
        String now = DateUtil.getDateTimeStr();
        for (SdkProduct variant : variants) {
            variant.setName(name);
            variant.setSellPrice(sellPrice);
            variant.setBuyPrice(buyPrice);
            variant.setUpdatedDatetime(now);
        }
        // The tag both identifies the request and is registered with addTag. onHttpRespond matches
        // replies by this exact string.
        ProductRequests.Companion.insertOrUpdateProducts(variants, tag + "editProducts");
        addTag(tag + "editProducts");
        showDefaultLoading();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        // The bus delivers every ApiRespondData to this subscriber. Replies with another tag are
        // ignored, and the loading dialog stays up until the matching one arrives.
        if (respondData.getTag().equals(tag + "editProducts")) {
            dismissLoading();
            if (respondData.isSuccess()) {
                for (SdkProduct variant : variants) {
                    // The local rows change only after the server accepts the request. On failure
                    // only the in-memory variants hold the new values, and the screen stays open
                    // so the user can save again.
                    ProductDao.getInstance().updateProduct(variant, 0);
                }
                showToastResShort(R.string.product_edit_saved);
                setResult(RESULT_OK);
                finish();
            } else {
                showToastTextShort(respondData.getAllErrorMessage());
            }
        }
    }
}
