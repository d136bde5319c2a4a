/*
 * A popup for editing how much of one production entry to make. It reads the entry's index from
 * the intent, looks it up in the shared AppGlobals.produceProducts list, shows the product's name
 * and current quantity, and hosts a number keyboard that types into the quantity text. When the
 * keyboard's action fires, the typed quantity is written back to that entry, or a zero removes it,
 * and the popup finishes with RESULT_OK. The cancel button finishes with RESULT_CANCELED and
 * leaves the list unchanged.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProduceProductVo;

import java.math.BigDecimal;

public class PopProduceQtyActivity extends PopBaseActivity {
    /**
     * Callers use this key to pass the entry's index in AppGlobals.produceProducts.
     */
    public static String EXTRA_PRODUCE_PRODUCT_POSITION = "produceProductPosition";
    TextView produceQtyTv;
    TextView titleTv;
    private ProduceProductVo produceProduct;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_qty_edit);
        ButterKnife.bind(this);
        // -1 means no index was passed. produceProduct then stays null, the texts stay as the
        // layout sets them, and confirming still returns RESULT_OK without touching the list.
        position = getIntent().getIntExtra(EXTRA_PRODUCE_PRODUCT_POSITION, -1);
        if (position != -1) {
            produceProduct = AppGlobals.produceProducts.get(position);
        }
        if (produceProduct != null) {
            String productExtra = SellingManager.getProductSummary(produceProduct.getProduct());
            // For example, name "Bread" with summary "Large" gives the title "Bread-Large", and an
            // empty summary gives just "Bread".
            StringBuilder title = new StringBuilder(produceProduct.getProduct().getName());
            if (!TextUtils.isEmpty(productExtra)) {
                title.append("-").append(productExtra);
            }
            titleTv.setText(title.toString());
            produceQtyTv.setText(produceProduct.getProduceQty().toPlainString());
        }
        NumberKeyboardFragment numberKeyboardFragment = NumberKeyboardFragment.newInstance();
        // Input type 0 is the default. It only becomes 2 when the feature flag is on and the auth
        // check passes.
        numberKeyboardFragment.setInputType(0);

        if (FeatureFlags.isCustomInputEnabled()) {
            if (AppGlobals.checkAuth(1356752338915774807L)) {
                numberKeyboardFragment.setInputType(2);
            } else {
                numberKeyboardFragment.setInputType(0);
            }
        }

        startFragment(numberKeyboardFragment, R.id.keyboard_fl, false);
        numberKeyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                // The keyboard writes into produceQtyTv (see setInputView below), so the displayed
                // text is the value entered.
                String qtyStr = produceQtyTv.getText().toString();
                if (StringUtil2.isNullOrEmpty(qtyStr)) {
                    showToastResShort(R.string.input_first);
                } else {
                    if (produceProduct != null) {
                        try {
                            // compareTo ignores scale, so "0" and "0.00" both count as zero and
                            // remove the entry, while "3" sets the quantity to 3. Text that does
                            // not parse throws and is caught, so the list stays the same, but the
                            // popup still finishes with RESULT_OK.
                            BigDecimal qty = new BigDecimal(qtyStr);
                            if (qty.compareTo(BigDecimal.ZERO) == 0) {
                                // remove(int) removes by index, so position must still point at
                                // this entry when the action fires.
                                AppGlobals.produceProducts.remove(position);
                            } else {
                                produceProduct.setProduceQty(qty);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        numberKeyboardFragment.setInputView(produceQtyTv);
    }

    public void onClick() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
