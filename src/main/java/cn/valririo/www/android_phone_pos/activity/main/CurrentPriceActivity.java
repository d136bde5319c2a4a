/*
 * Lets the user enter a new price for one product. It reads a Product from the "sdkProduct" extra
 * and shows its name and sell price in both the original and editable fields. A number keyboard
 * fragment is attached to the editable field. Submitting parses the text as a BigDecimal and
 * returns RESULT_OK with the product under "sdkProduct" and the price under "currentPrice". Close
 * and cancel return RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

public class CurrentPriceActivity extends PopBaseActivity {
    TextView titleTv;
    ImageButton closeIb;
    TextView originalPriceTv;
    TextView currentPriceEt;
    Button cancelBtn;
    Button okBtn;
    LinearLayout currentPriceLl;
    FrameLayout keyboardFl;

    private SdkProduct sdkProduct;
    private Product product;

    private NumberKeyboardFragment numberKeyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance reports RESULT_CANCELED and calls finish; the setup below still
        // runs in this call.
        if (restoredFromState) {
            setResult(RESULT_CANCELED);
            finish();
        }

        setContentView(R.layout.dialog_current_price);
        ButterKnife.bind(this);

        registerBus();

        // Requires the "sdkProduct" extra to hold a Product; a missing extra makes the next line
        // fail.
        product = (Product) getIntent().getSerializableExtra("sdkProduct");
        sdkProduct = product.getSdkProduct();
        titleTv.setText(sdkProduct.getName());
        originalPriceTv.setText(NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));
        // Prefilling the sell price means OK without typing returns the unchanged price.
        currentPriceEt.setText(NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));

        numberKeyboard = NumberKeyboardFragment.newInstance();
        startFragment(numberKeyboard, R.id.keyboard_fl, false);
        numberKeyboard.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                // The keyboard action submits only when the field has text; an empty field shows a
                // toast and the dialog stays open.
                if (currentPriceEt.length() > 0) {
                    submitPrice();
                } else {
                    showToastResShort(R.string.input_first);
                }
            }
        });

        numberKeyboard.setInputView(currentPriceEt);
    }

    @Override
    protected boolean initOnFirstFocus() {
        currentPriceEt.performClick();
        return super.initOnFirstFocus();
    }

    private void submitPrice() {
        String newCnt = currentPriceEt.getText().toString();
        AppLog.printLong("newCnt = " + newCnt);
        BigDecimal newPrice = BigDecimal.ZERO;

        BigDecimal currentPrice;
        // Any text BigDecimal cannot parse, such as an empty field reached through the OK button
        // or "1.2.3", is logged and shown as a price error, and the dialog stays open. "12.50"
        // returns 12.50.
        try {
            currentPrice = new BigDecimal(newCnt);
        } catch (Exception e) {
            AppLog.logException(e);
            showToastTextShort(getString(R.string.price_error));
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("sdkProduct", product);
        intent.putExtra("currentPrice", currentPrice);
        setResult(RESULT_OK, intent);

        finish();
    }

    public void onClick(View view) {
        // Any other view id is ignored.
        switch (view.getId()) {
            case R.id.cancel_btn:
            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ok_btn:
                submitPrice();
                break;
        }
    }
}
