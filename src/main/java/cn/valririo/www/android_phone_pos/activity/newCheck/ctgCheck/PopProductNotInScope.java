/*
 * Reuses the already-checked popup layout to say the scanned product lies outside the plan's
 * scope. The title is swapped, the name and barcode fill the name and quantity rows, and the
 * single OK button closes with a cancel result.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.os.Bundle;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.mo.Product;

/**
 * 盘点：商品不在盘点范围（"product"、"planType"，request 127）。Tells that the scanned product is
 * outside the current plan's scope; OK closes with RESULT_CANCELED, so nothing is counted.
 */
public class PopProductNotInScope extends PopBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_product_has_checked);
        Product product = (Product) getIntent().getSerializableExtra("product");
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.product_not_in_scope);
        // Without a product extra, the name and quantity rows keep whatever the layout holds. Here
        // the quantity row carries the barcode, not a count.
        if (product != null) {
            ((TextView) findViewById(R.id.name_tv)).setText(product.getSdkProduct().getName());
            ((TextView) findViewById(R.id.qty_tv)).setText(product.getSdkProduct().getBarcode());
        }
        findViewById(R.id.cancel_btn).setVisibility(android.view.View.GONE);
        ((TextView) findViewById(R.id.ok_btn)).setText(R.string.ok);
        findViewById(R.id.ok_btn).setOnClickListener(v -> cancelAndFinish());
    }
}
