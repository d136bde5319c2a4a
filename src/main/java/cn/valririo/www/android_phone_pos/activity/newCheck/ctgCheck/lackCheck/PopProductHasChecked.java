package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.lackCheck;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ExtensionsKt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 盘点：商品已盘点（"product"，request 137）。Shows the quantity this participant already counted
 * for the product. Continuing records that quantity in checkedStockMap, so the next count adds to
 * it, and returns the product with RESULT_OK; cancel leaves the earlier count alone.
 */
public class PopProductHasChecked extends PopBaseActivity {
    /** Counted quantity by product uid, for the products confirmed here during this check. */
    public static final Map<Long, BigDecimal> checkedStockMap = new HashMap<>();
    /** The products confirmed here during this check. */
    public static final List<Product> checkedProducts = new ArrayList<>();

    private Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_product_has_checked);
        product = (Product) getIntent().getSerializableExtra("product");

        ((TextView) findViewById(R.id.title_tv)).setText(R.string.has_checked);
        ((TextView) findViewById(R.id.name_tv)).setText(product.getSdkProduct().getName());
        String unit = product.getProductUnitName() == null ? "" : product.getProductUnitName();
        ((TextView) findViewById(R.id.qty_tv)).setText(ExtensionsKt.toDisplayString(product.getQty()) + unit);
        ((TextView) findViewById(R.id.cancel_btn)).setText(R.string.cancel);
        findViewById(R.id.cancel_btn).setOnClickListener(v -> cancelAndFinish());
        Button okBtn = findViewById(R.id.ok_btn);
        okBtn.setText(R.string.continue_check);
        okBtn.setOnClickListener(v -> {
            checkedStockMap.put(product.getSdkProduct().getUid(), product.getQty());
            checkedProducts.add(product);
            Intent data = new Intent();
            data.putExtra("product", product);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
