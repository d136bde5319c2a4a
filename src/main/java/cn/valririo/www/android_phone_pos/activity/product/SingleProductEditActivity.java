/*
 * Edits one product's name, barcode and prices and saves them in two steps. First the product is
 * sent to the server in a one-element insert-or-update list. When the reply with this screen's tag
 * comes back successful, the product is written locally and the screen finishes with RESULT_OK.
 * Before sending, a local lookup stops a barcode that another enabled product already holds.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * 单个商品编辑: edits name, barcode, sell price and buy price of the "product" extra, saves them
 * through insertorupdate and then into the local table. RESULT_OK tells the caller to reload.
 */
public class SingleProductEditActivity extends BaseActivity {
    /**
     * The product taken from the "product" extra. Save changes it in place, and the response
     * handler writes this same object to the local database.
     */
    private SdkProduct sdkProduct;
    private EditText nameEt;
    private EditText barcodeEt;
    private EditText sellPriceEt;
    private EditText buyPriceEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product_edit);
        registerBus();

        sdkProduct = ((Product) getIntent().getSerializableExtra("product")).getSdkProduct();
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.menu_product_edit);
        nameEt = findViewById(R.id.name_et);
        barcodeEt = findViewById(R.id.barcode_et);
        sellPriceEt = findViewById(R.id.sell_price_et);
        buyPriceEt = findViewById(R.id.buy_price_et);
        nameEt.setText(sdkProduct.getName());
        barcodeEt.setText(sdkProduct.getBarcode());
        sellPriceEt.setText(NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
        buyPriceEt.setText(NumberUtil2.formatDecimal(sdkProduct.getBuyPrice()));

        findViewById(R.id.left_iv).setOnClickListener(v -> cancelAndFinish());
        findViewById(R.id.ok_btn).setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameEt.getText().toString().trim();
        String barcode = barcodeEt.getText().toString().trim();
        // The name and barcode are required after trimming. The prices are not checked and go
        // straight to NumberUtil2.parseDecimal.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(barcode)) {
            showToastResShort(R.string.input_first);
            return;
        }
        // Another enabled product may not hold the new barcode.
        SdkProduct same = ProductDao.getInstance().querySingleProduct("barcode=?", new String[]{barcode});
        // The lookup returns a single row for the barcode. Take editing uid 7: a barcode held by
        // enabled uid 9 is rejected; one held by uid 7 itself, or by a product whose enable value
        // is not 1, is allowed.
        if (same != null && same.getUid() != sdkProduct.getUid() && same.getEnable() == 1) {
            showToastResShort(R.string.has_same_barcode_product);
            return;
        }
        sdkProduct.setName(name);
        sdkProduct.setBarcode(barcode);
        sdkProduct.setSellPrice(NumberUtil2.parseDecimal(sellPriceEt.getText().toString()));
        sdkProduct.setBuyPrice(NumberUtil2.parseDecimal(buyPriceEt.getText().toString()));
        sdkProduct.setUpdatedDatetime(DateUtil.getDateTimeStr());

        ArrayList<SdkProduct> products = new ArrayList<>(1);
        products.add(sdkProduct);
        // The request API takes a list, so the single product is wrapped in a one-element list.
        ProductRequests.Companion.insertOrUpdateProducts(products, tag + "editProduct");
        addTag(tag + "editProduct");
        showDefaultLoading();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        // Only replies carrying this screen's tag are handled. Other ApiRespondData events on the
        // bus pass through untouched.
        if (respondData.getTag().equals(tag + "editProduct")) {
            dismissLoading();
            if (respondData.isSuccess()) {
                // Runs only after the server accepts the edit. On failure the local table keeps
                // the old values, the error text is shown, and the screen stays open.
                ProductDao.getInstance().updateProduct(sdkProduct, 0);
                showToastResShort(R.string.product_edit_saved);
                setResult(RESULT_OK);
                finish();
            } else {
                showToastTextShort(respondData.getAllErrorMessage());
            }
        }
    }
}
