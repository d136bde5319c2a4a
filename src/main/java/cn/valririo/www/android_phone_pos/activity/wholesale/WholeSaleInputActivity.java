/*
 * Pop-up for editing one product's quantity: it shows the current quantity, lets the number
 * keyboard fragment edit that text, and returns the product with its new quantity and list
 * position as the result. Cancel returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

import java.math.BigDecimal;

/**
 * 批发录入数量
 * */
public class WholeSaleInputActivity extends PopBaseActivity {

    @Bind(R.id.qty_tv)
    TextView qtyTv;
    /**
     * Sent back unchanged so the caller knows which row to update; -1 when the caller passed none.
     */
    private int position = -1;
    Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wholesale_input);
        ButterKnife.bind(this);


        product = (Product) getIntent().getSerializableExtra("product");
        position = getIntent().getIntExtra("position", -1);


        // Without a product there is nothing to edit, so the screen closes right away.
        if (product == null) {
            showToastResShort(R.string.product_not_exist);
            finish();
            return;
        }

        qtyTv.setText(NumberUtil2.formatDecimal(product.getQty()));


        NumberKeyboardFragment fragment = NumberKeyboardFragment.newInstance();
        startFragment(fragment, R.id.keyboard_fl, false);
        fragment.setInputView(qtyTv);

        fragment.setInputType(0);
        fragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String actionType) {
                    // Every keyboard action confirms; actionType is not checked.
                    String qt = qtyTv.getText().toString();

                    // Empty input keeps the dialog open with a prompt instead of returning a
                    // quantity.
                    if (StringUtil2.isNullOrEmpty(qt)) {
                        showToastResShort(R.string.input_first);
                        return;
                    }

                    Intent data = new Intent();
                    // The parsed quantity is written into the product before it is returned, so
                    // the caller receives an updated copy.
                    BigDecimal qty = NumberUtil2.parseDecimal(qt);
                    product.setQty(qty);

                    AppLog.printLong("PopCheckInputFragment qty = " + qty);
                    data.putExtra("product", product);
                    data.putExtra("position", position);

                    setResult(RESULT_OK, data);
                    finish();
            }
        });

    }

    /**
     * Bound by the view binder to the cancel button only.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
