/*
 * Tells the user that the product passed in the "product" extra is linked to case products. The
 * title names the product, and the body lists the names of its case products separated by ", ".
 * Its one action, OK, cancels and finishes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import deadline.statebutton.StateButton;

import java.util.List;

/**
 * 判断当前商品是否为件
 *
 */
public class PopIsCaseProduct extends PopBaseActivity {
    TextView titleTv;
    TextView infoTv;
    StateButton okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_is_case_product);
        ButterKnife.bind(this);

        // The "product" extra must be present; nothing here handles its absence.
        Product product = (Product) getIntent().getSerializableExtra("product");
        SdkProduct sdkProduct = product.getSdkProduct();

        titleTv.setText(getString(R.string.is_case_product_title, sdkProduct.getName()));

        List<Product> caseProducts = sdkProduct.getCaseProducts();
        StringBuilder sb = new StringBuilder(64);
        for (Product caseProduct : caseProducts) {
            sb.append(caseProduct.getSdkProduct().getName());
            sb.append(", ");
        }

        // Each name is followed by ", ", so the last two characters are deleted: "A, B, " becomes
        // "A, B". An empty case list leaves the text empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            sb.deleteCharAt(sb.length() - 1);
        }

        infoTv.setText(sb.toString());
    }


    public void onViewClicked() {
        cancelAndFinish();
    }
}
