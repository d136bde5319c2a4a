/*
 * Pop-up that shows the balance left on a pass product, figured from its remaining uses, and
 * collects a guider, a remark and a print choice before returning them. onCreate reads the
 * PassProduct from the launching intent and shows the balance. onClick opens a guider picker or
 * remark input, toggles printing or closes. onActivityResult stores the picked guider (request 41)
 * or remark (42) in fields, and the OK button sends them back to the caller with RESULT_OK along
 * with the print flag.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkGuider;

import java.math.BigDecimal;

public class PopBackPassProductActivity extends PopBaseActivity {
    ImageButton closeIb;
    TextView symbolTv;
    TextView remainBalanceTv;
    TextView guiderTv;
    LinearLayout guiderLl;
    TextView remarkTv;
    LinearLayout remarkLl;
    CheckBox printCb;
    LinearLayout printLl;
    TextView okBtn;

    private PassProduct passProduct;
    /**
     * sdkGuider and remark start null and are set only through onActivityResult. OK sends whatever
     * they hold at that moment.
     */
    private SdkGuider sdkGuider;
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_back_pass_product);
        ButterKnife.bind(this);

        // The caller must supply a PassProduct under the key "passProduct"; the balance below is
        // computed from it.
        passProduct = (PassProduct) getIntent().getSerializableExtra("passProduct");

        symbolTv.setText(CurrencyConfig.currencySymbol);

        // 按剩余次数折算的余额
        BigDecimal backMoney = passProduct.getActualTotalPrice().multiply(new BigDecimal(passProduct.getAvailableTimes())).divide(new BigDecimal(passProduct.getActualTotalTimes()), 9, BigDecimal.ROUND_HALF_UP);
        // Example: a total price of 100 paid for 10 uses, with 3 still available, gives 100 × 3 /
        // 10 = 30, kept at 9 decimals rounded half-up before formatting. The divide needs a
        // non-zero total number of uses.
        remainBalanceTv.setText(NumberUtil2.formatDecimal(backMoney));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                // Result code 0 equals RESULT_CANCELED, so a close gives the caller a cancel with
                // no data.
                setResult(0);
                finish();
                break;
            case R.id.guider_ll:
                Intent intent = new Intent(this, GuiderChooseActivity.class);
                // Passes the current guider, which is null before any pick, and a flag asking for
                // a single selection.
                intent.putExtra("singleGuider", sdkGuider);
                intent.putExtra("singleSelect", true);
                ActivityLauncher.openLogin41(this, intent);
                break;
            case R.id.remark_ll:
                ActivityLauncher.openRemarkInput((Context) this, remark);
                break;
            case R.id.print_ll:
                // Tapping anywhere on the print row toggles the checkbox as if the box itself had
                // been clicked.
                printCb.performClick();
                break;
            case R.id.ok_btn:
                Intent data = new Intent();
                // singleGuider is left out of the result when none was picked, while remark is
                // always put, even when it is null.
                if (sdkGuider != null) {
                    data.putExtra("singleGuider", sdkGuider);
                }
                data.putExtra("remark", remark);
                data.putExtra("have2Print", printCb.isChecked());
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, and any result other than OK, leaves the guider and remark
        // unchanged.
        if (requestCode == 41) {
            if (resultCode == RESULT_OK) {
                sdkGuider = (SdkGuider) data.getSerializableExtra("singleGuider");
                // A guider with uid 0 clears the label, yet it is still kept in sdkGuider and sent
                // back on OK.
                if (sdkGuider != null && sdkGuider.getUid() != 0) {
                    guiderTv.setText(sdkGuider.getName());
                } else {
                    guiderTv.setText("");
                }
            }
        } else if (requestCode == 42) {
            if (resultCode == RESULT_OK) {
                remark = data.getStringExtra("remark");
                remarkTv.setText(remark);
            }
        }
    }
}
