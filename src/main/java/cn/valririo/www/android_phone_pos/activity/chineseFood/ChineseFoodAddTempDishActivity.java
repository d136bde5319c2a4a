/*
 * Checks the two inputs, wraps them in a new SdkProduct and returns it. Nothing here writes to the
 * product table, so the dish exists only in the returned extra.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

/**
 * 中餐添加临时菜（request 299）。
 * A dish not on the menu, made from a typed name and price, one portion. RESULT_OK carries it as
 * "product"; the cart passes it on to the take-order screen under result 100.
 */
public class ChineseFoodAddTempDishActivity extends ChineseFoodPopBaseActivity {
    private EditText nameEt;
    private EditText priceEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_food_add_temp_dish);

        nameEt = (EditText) findViewById(R.id.name_et);
        priceEt = (EditText) findViewById(R.id.price_et);
        findViewById(R.id.close_ib).setOnClickListener(v -> cancelAndFinish());
        findViewById(R.id.ok_btn).setOnClickListener(v -> addTempDish());
    }

    private void addTempDish() {
        // The name is trimmed, so whitespace alone is rejected.
        String name = nameEt.getText().toString().trim();
        if (StringUtil2.isNullOrEmpty(name)) {
            showToastResShort(R.string.temp_dish_name_hint);
            return;
        }
        // Text that cannot be parsed falls back to the null default and is rejected together with
        // negative prices. Zero passes, so "0" gives a free dish, while "-1" or "abc" shows
        // price_error.
        BigDecimal price = NumberUtil2.parseDecimalOrDefault(priceEt.getText().toString(), null);
        if (price == null || price.signum() < 0) {
            showToastResShort(R.string.price_error);
            return;
        }

        SdkProduct sdkProduct = new SdkProduct();
        // The uid comes from NumberUtil2.generateUid and is never looked up in the product table.
        sdkProduct.setUid(NumberUtil2.generateUid());
        sdkProduct.setName(name);
        sdkProduct.setSellPrice(price);
        // The quantity is fixed at one; no other SdkProduct fields are set, so they keep whatever
        // the no-argument constructor gives.
        Product product = new Product(sdkProduct, BigDecimal.ONE);

        Intent intent = new Intent();
        intent.putExtra("product", product);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
