/*
 * Shows the shared cart as a pop-up list, with the total amount and quantity from the shared
 * selling data. Tapping a line opens the product editor, and the edited product comes back through
 * onActivityResult to replace or remove that line. Checkout opens the QR pay screen for request
 * code 1065, and success closes this screen with RESULT_OK. A RefreshEvent of the shown-main type
 * rebuilds the list and totals. Other exits report RESULT_CANCELED, or result code 1 for the clear
 * action.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;

import com.squareup.otto.Subscribe;

public class PopShoppingCarListActivity extends PopBaseActivity {
    LinearLayout emptyLl;
    TextView clearTv;
    ListView dataLs;
    TextView amountTv;
    TextView checkoutBtn;
    LinearLayout llCheckoutBtn;
    RelativeLayout rlBottom;

    /**
     * Replaced with a new instance on each matching RefreshEvent rather than notified of changes.
     */
    private GroupProductAdapter carAdapter;
    TextView allQtyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car_list);
        ButterKnife.bind(this);
        registerBus();

        carAdapter = new GroupProductAdapter(this);
        dataLs.setAdapter(carAdapter);
        // A line's tap opens its editor (quantity, price, discount) as the cart screen's rows do.
        dataLs.setOnItemClickListener((parent, view, position, id) -> {
            // The row position is used directly as an index into the shared groupProducts, so the
            // adapter must list groups in that order. A group with no main product opens nothing.
            Product product = AppGlobals.sellingState.groupProducts.get(position).getMainProduct();
            if (product != null) {
                Intent intent = new Intent(this, ProductDetailActivity.class);
                // The position goes out with the request so the result can say which line to
                // change.
                intent.putExtra("position", position);
                intent.putExtra("product", product);
                intent.putExtra("from", 1);
                ActivityLauncher.openProductSelectForResult(this, intent);
            }
        });
        amountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(AppGlobals.sellingState.sellingData.amount));
        allQtyTv.setText(NumberUtil2.formatMoney(AppGlobals.sellingState.sellingData.totalQty));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so immersive mode is set again after returning from another
        // screen.
        if (AppConfig.funMode == 4) {
            applyImmersiveMode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 9 brings back an edited line; 1065 brings back the payment outcome from
        // launchCheckoutForResult. Any other code is ignored.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The edited line replaces the one tapped; a quantity of zero removes it.
            case 9:
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    // Example: an edited quantity of 2 replaces the line at the returned position,
                    // while 0 removes it. -1 is passed on when the position extra is absent.
                    if (product.getQty().signum() > 0) {
                        AppGlobals.sellingState.replaceOrAddProduct(product, data.getIntExtra("position", -1));
                    } else {
                        AppGlobals.sellingState.removeProductAt(data.getIntExtra("position", -1));
                    }
                }
                break;
            case 1065:
                if (resultCode == RESULT_OK) {
                    showToastResShort(R.string.customer_pay_success);
                    setResult(RESULT_OK);
                    finish();
                } else if (resultCode == RESULT_CANCELED) {
                    showToastResShort(R.string.pay_fail);
                }

                break;
        }
    }

    @Subscribe
    public void onCaculateEvent(RefreshEvent event) {
        // Only TYPE_MAIN_SHOWED refreshes; other refresh types are ignored here.
        if (event.getType() == RefreshEvent.TYPE_MAIN_SHOWED) {
            AppLog.printLong("onCaculateEvent show");
            carAdapter = new GroupProductAdapter(this);
            dataLs.setAdapter(carAdapter);
            amountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(AppGlobals.sellingState.sellingData.amount));
            allQtyTv.setText(NumberUtil2.formatMoney(AppGlobals.sellingState.sellingData.totalQty));
        }
    }

    public void onClick(View view) {
        // Drops rapid repeat taps, on top of the binder's debouncing.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.empty_ll: //退出商品界面
            case R.id.rl_bottom: //退出商品界面
                setResult(RESULT_CANCELED);
                finish();

                break;


            case R.id.ll_checkout_btn://结算
                // An empty or missing resultPlus blocks checkout with the empty-cart toast.
                if (!ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                    showToastResShort(R.string.car_empty);
                    return;
                }
                // Checkout acts only in mode 4; in other modes the tap does nothing.
                if (AppConfig.funMode == 4) {
                    // Blocked only when all three hold: no scan pay methods, the check is not
                    // skipped, and no in-store pay methods.
                    if (AppGlobals.clientScanSortedMethods.size() == 0 && !AppConfig.skipPayMethodCheck && AppGlobals.inStorePayMethods.size() == 0) {
                        showToastResShort(R.string.hys_no_payments);
                        return;
                    }
                    launchCheckoutForResult(new Intent(this, PopHysPayQrcodeActivity.class));
                }

                break;


            case R.id.clear_tv://清空购物车

                // Result code 1 differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
                // can tell this exit apart from the others.
                setResult(1);
                finish();

                break;
        }
    }

    private void launchCheckoutForResult(Intent intent) {
        // Stamped just before launch, so each checkout attempt overwrites the order time.
        AppGlobals.sellingState.orderTime = NumberUtil2.currentTimestamp();

        // 1065 is the code onActivityResult matches for the payment outcome.
        this.startActivityForResult(intent, 1065);
    }
}
