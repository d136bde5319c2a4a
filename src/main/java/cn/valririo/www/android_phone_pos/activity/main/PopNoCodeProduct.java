/*
 * A pop-up that sells an item without a barcode: the user keys in a price, and a one-unit product
 * at that price is sent back to the caller. The layout is bound and the currency symbol is shown.
 * A NumberKeyboardFragment in keyboard_fl types into priceTv. On any keyboard action, the text is
 * parsed, and zero or empty input is refused with a toast. Otherwise a new SdkProduct and Product
 * are built and returned as the "product" extra with RESULT_OK. Cancel returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

/**
 * 无码商品，输入金额即可
 */
public class PopNoCodeProduct extends PopBaseActivity {

    TextView priceTv;
    FrameLayout keyboardFl;
    TextView titleTv;
    TextView cancelBtn;
    TextView symbolTv;
    LinearLayout priceLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_code_product);
        ButterKnife.bind(this);
        registerBus();

        symbolTv.setText(CurrencyConfig.currencySymbol);
        priceLl.setSelected(true);
        // priceLl is marked selected and priceTv activated before the keyboard is attached, so the
        // field shows as the live input from the start.
        priceTv.setActivated(true);

        NumberKeyboardFragment keyboardFragment = NumberKeyboardFragment.newInstance();
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                // As in the other keypad pop-ups, the action value is ignored. Every action tries
                // to confirm the typed price.
                String strPrice = priceTv.getText().toString();
                if (StringUtil2.isNullOrEmpty(strPrice)) {
                    showToastResShort(R.string.input_first);
                } else {
                    try {
                        BigDecimal price = NumberUtil2.parseDecimal(strPrice);
                        // compareTo is used rather than equals because BigDecimal.equals also
                        // compares scale. With compareTo, "0", "0.0" and "0.00" all count as zero
                        // and are refused.
                        if (price.compareTo(BigDecimal.ZERO) == 0) {
                            showToastResShort(R.string.no_code_product_not_free);
                            return;
                        }
                        // 数据封装
                        SdkProduct sdkProduct = new SdkProduct(NumberUtil2.generateUid());
                        sdkProduct.setName(getString(R.string.no_code_product));
                        sdkProduct.setSellPrice(price);
                        // Both sell prices and the buy price are set to the entered price.
                        sdkProduct.setSellPrice2(price);
                        sdkProduct.setBuyPrice(price);
                        // The barcode is set to an empty string rather than left unset.
                        sdkProduct.setBarcode("");
                        sdkProduct.setIsPoint(0);
                        // Stock and the constructor's second argument are both one, giving a
                        // single unit at the entered price.
                        sdkProduct.setStock(BigDecimal.ONE);
                        Product product = new Product(sdkProduct, BigDecimal.ONE);
                        // The no-code flag on the Product distinguishes this item from catalogue
                        // products.
                        product.setIsNoCode(true);
                        // 将数据返回给主页面
                        Intent intent = new Intent();
                        intent.putExtra("product", product);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastResShort(R.string.price_error);
                    }
                }
            }
        });
        keyboardFragment.setInputView(priceTv);
    }

    /**
     * The generated binder wires this to the cancel button.
     */
    public void onClick() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
