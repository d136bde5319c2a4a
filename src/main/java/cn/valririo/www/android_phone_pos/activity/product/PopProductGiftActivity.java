/*
 * Edits the gift quantity of one product in a popup and returns the edited product to the caller.
 * The Product arrives as the "product" Serializable extra, and its name and current quantity are
 * written into the bound views. A number keyboard fragment is then attached to edit the quantity
 * text. Its action key parses that text, stores it on the product with setQty and finishes with
 * RESULT_OK. The close button finishes with RESULT_CANCELED and no data. ButterKnife.bind must run
 * before any view field is used.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.util.NumberUtil2;

import java.math.BigDecimal;

import me.grantland.widget.AutofitTextView;

public class PopProductGiftActivity extends PopBaseActivity {
    AutofitTextView nameTv;
    ImageButton closeIb;
    TextView giftQtyTv;
    LinearLayout giftQtyLl;
    FrameLayout keyboardFl;
    LinearLayout rootRl;

    private NumberKeyboardFragment keyboardFragment;
    private Product product;
    private SdkProduct sdkProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_product_gift);
        ButterKnife.bind(this);

        // With no product there is nothing to edit, so the popup closes at once; the return keeps
        // the keyboard from being attached to a finishing activity.
        product = (Product) getIntent().getSerializableExtra("product");
        if (product == null) {
            showToastResShort(R.string.product_not_exist);
            finish();
            return;
        }

        sdkProduct = product.getSdkProduct();

        // Must run after sdkProduct is assigned, because it reads the name from it.
        fillProductInfo();

        keyboardFragment = NumberKeyboardFragment.newInstance();
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(giftQtyTv);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String preStr) {
                // The incoming Product instance is updated and sent back, so the caller gets the
                // new quantity with every other field unchanged.
                Intent intent = new Intent();
                BigDecimal qty = NumberUtil2.parseDecimal(giftQtyTv.getText().toString());
                product.setQty(qty);
                intent.putExtra("product", product);
                PopProductGiftActivity.this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void fillProductInfo() {

        String name = sdkProduct.getName();
        nameTv.setText(name);

        // A product with no quantity yet shows "0"; a quantity of 3 is shown as
        // NumberUtil2.formatDecimal(3).
        BigDecimal giftQty = product.getQty();
        if (giftQty != null) {
            giftQtyTv.setText(NumberUtil2.formatDecimal(giftQty));
        }else{
            giftQtyTv.setText("0");
        }
        giftQtyTv.setActivated(true);
    }

    @Override
    protected boolean initOnFirstFocus() {

        // 设置默认输入框
        onClick(giftQtyLl);

        // The default row is selected before the base class finishes its first-focus handling.
        return super.initOnFirstFocus();
    }

    /**
     * This is shared by the bound click listeners and the direct call in initOnFirstFocus. The
     * close button cancels, the quantity row only becomes selected, and any other id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.gift_qty_ll:
                giftQtyLl.setSelected(true);
                break;
        }
    }
}
