/*
 * Lets the user change one product's manual discount either as a percentage or as a price after
 * discount, using an on-screen number keyboard that fills whichever field is selected. onCreate
 * reads the product from the intent and wires two text watchers that keep the percentage and the
 * price in step. It also installs the keyboard's action listener, which checks the result against
 * the cashier's lowest discount and lowest price limits. A breach opens an auth dialog; on success
 * the dialog replaces the limit and reruns the check. Passing every check returns the updated
 * product with RESULT_OK, while cancel returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 进入调整商品折扣界面
 */

public class PopProductDiscountActivity extends PopBaseActivity {

    TextView cancelBtn;
    TextView priceAfterDiscountTv;
    LinearLayout priceAfterDiscountLl;
    TextView discountPercentTv;
    LinearLayout discountPercentLl;
    FrameLayout keyboardFl;
    LinearLayout rootRl;
    TextView priceSymbolTv;
    TextView discountSymbolTv;
    TextView originalPriceTv;
    LinearLayout priceLl;
    LinearLayout discountLl;

    private Product product;
    private SdkProduct sdkProduct;
    /**
     * Current discount in the units of NumberUtil2.PERCENT_BASE; onCreate replaces this default
     * with the product's manual discount, and this is the value that OK writes back.
     */
    private BigDecimal discount = NumberUtil2.PERCENT_BASE;
    /**
     * Cashier's lowest allowed discount; null turns the check off, and a successful auth swaps in
     * the authorising cashier's value.
     */
    private Integer lowestDiscount;
    private BigDecimal lowestPrice;
    private boolean ready = true;
    /**
     * 1 means the price field is being edited and any other value means the percentage field; OK
     * saves it on the product.
     */
    private int manualDiscountType;

    private NumberKeyboardFragment keyboardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            getWindow().setStatusBarColor(UiHelper.getColor(R.color.transparent));
        }

        setContentView(R.layout.dialog_product_discount);
        ButterKnife.bind(this);

        registerBus();

        // Without a product there is nothing to edit, so the activity shows a toast and closes
        // before any view wiring happens.
        product = (Product) getIntent().getSerializableExtra("product");
        if (product == null) {
            showToastResShort(R.string.product_not_exist);
            finish();
            return;
        }

        discount = product.getManualDiscount();
        sdkProduct = product.getSdkProduct();

        manualDiscountType = product.getManualDiacountType();

        priceAfterDiscountTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only keyboard input into this field drives the recalculation. setPrice and
                // setDiscount write into the other field with setText, and this guard stops that
                // write from feeding back into a loop.
                if (keyboardFragment.getInputView() != priceAfterDiscountTv) {
                    return;
                }

                BigDecimal price = NumberUtil2.parseDecimal(s.toString());
                setPrice(price);
            }
        });

        discountPercentTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (keyboardFragment.getInputView() != discountPercentTv) {
                    return;
                }

                String discountText = s.toString();
                // An empty field counts as no discount, that is, the full PERCENT_BASE.
                if (StringUtil2.isNullOrEmpty(discountText)) {
                    discount = NumberUtil2.PERCENT_BASE;
                } else {
                    discount = NumberUtil2.parseDecimal(discountText);
                }
                // The field stores the clamped value, so the OK check and the saved discount see
                // the same number that setDiscount prices.
                discount = ClickGuard.clamp(discount);
                setDiscount(discount);
            }
        });

        // 数字键盘
        keyboardFragment = NumberKeyboardFragment.newInstance();
        // The keyboard must exist before refreshPriceViews sets text below, because both watchers
        // read keyboardFragment.
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                // The action string is not read, so every keyboard action runs the limit checks
                // and, if they pass, saves and closes.
                AppLog.printLong("PopProductDiscountActivity onAction discount = " + discount);
                // Example: a limit of 80 and a discount of 75 give 80 > 75, so saving is blocked
                // until another cashier authorises it.
                if (lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(discount) > 0) {
                    // 超过最低折扣率不允许保存
                    showToastTextShort(getString(R.string.lowest_discount_warning, lowestDiscount + "", NumberUtil2.formatDecimal(discount)));
                    // 请求认证
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{222222L});
                    authDialogFragment.setSaleAmount(discount);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            // A null limit from the authorising cashier disables the check, so the
                            // rerun below passes it; a limit that is still higher shows the dialog
                            // again.
                            lowestDiscount = cashier.getLowestDiscount();
                            onAction("OK");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.showFromActivity(PopProductDiscountActivity.this);
                    return;
                } else if (lowestPrice != null && lowestPrice.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal priceAfterDiscount = NumberUtil2.parseDecimal(priceAfterDiscountTv.getText().toString());
                    // amount is the product's original amount minus the entered price, and this
                    // difference is what gets compared with lowestPrice.
                    BigDecimal amount = product.getOriginalAmount().subtract(priceAfterDiscount);
                    // Example: lowestPrice 5, original amount 50 and entered price 40 give an
                    // amount of 10, which exceeds 5 and opens the auth dialog.
                    if (lowestPrice.compareTo(amount) < 0) {
                        // 小于最低售价，请求验证
                        showToastTextShort(getString(R.string.lowest_price_warning, lowestPrice.toString(), NumberUtil2.formatDecimal(amount)));

                        // 请求认证
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{222223L});
                        authDialogFragment.setSaleAmount(amount);
                        authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier cashier) {
                                lowestPrice = cashier.getLowestPrice();
                                onAction("OK");
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.showFromActivity(PopProductDiscountActivity.this);

                        return;
                    }
                }

                Intent intent = new Intent();
                product.setManualDiacountType(manualDiscountType);
                product.setManualDiscount(discount);
                intent.putExtra("product", product);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Shows the undiscounted sell price with the currency symbol as a reference next to the
        // editable values.
        originalPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(product.getSdkProduct().getSellPrice()));
        priceSymbolTv.setText(CurrencyConfig.currencySymbol);

        // Fills both fields from the stored discount before either field is chosen as the
        // keyboard's input view.
        refreshPriceViews();

        lowestDiscount = AppGlobals.cashierData.getLoginCashier().getLowestDiscount();
        // If the product already carries a discount below the cashier's limit, the limit is
        // lowered so reopening does not block saving it: a discount of 79.8 gives 79.8 - 0.5 =
        // 79.3, which intValue truncates to 79.
        if (lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(discount) > 0) {
            lowestDiscount = discount.subtract(new BigDecimal("0.5")).intValue();
        }

        lowestPrice = AppGlobals.cashierData.getLoginCashier().getLowestPrice();
    }

    private void refreshPriceViews() {
        // Price = sell price × manual discount / PERCENT_BASE, kept at nine decimals with HALF_UP;
        // with a PERCENT_BASE of 100, a sell price of 50 and a discount of 80 give 40.
        BigDecimal priceAfterDiscount = sdkProduct.getSellPrice().multiply(product.getManualDiscount()).divide(NumberUtil2.PERCENT_BASE, 9, RoundingMode.HALF_UP);
        priceAfterDiscountTv.setText(NumberUtil2.formatDecimal(priceAfterDiscount));
        discountPercentTv.setText(NumberUtil2.formatDecimal(ClickGuard.clamp(discount)));
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Selects the field matching the saved mode through the same click path a tap would use,
        // which also sets the keyboard's input view.
        if (manualDiscountType == 1) {
            priceAfterDiscountLl.performClick();
        } else {
            discountPercentLl.performClick();
        }
        return super.initOnFirstFocus();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.price_after_discount_ll:
                // Only the price field and its symbol stay activated, marking the price as the
                // value the keyboard edits.
                discountPercentTv.setActivated(false);
                discountSymbolTv.setActivated(false);

                priceAfterDiscountTv.setActivated(true);
                priceSymbolTv.setActivated(true);
                manualDiscountType = 1;
                keyboardFragment.setInputView(priceAfterDiscountTv);

                break;
            case R.id.discount_percent_ll:
                priceAfterDiscountTv.setActivated(false);
                priceSymbolTv.setActivated(false);

                discountPercentTv.setActivated(true);
                discountSymbolTv.setActivated(true);
                manualDiscountType = 0;

                keyboardFragment.setInputView(discountPercentTv);
                break;
        }
    }

    private void updateOriginalPriceStyle(BigDecimal discount) {
        AppLog.printLong("setOriginalPriceLine discount = " + discount);
        // compareTo ignores scale, so any value equal to PERCENT_BASE, at whatever number of
        // decimals, leaves the line off; setFlags replaces the paint's whole flag set.
        if (discount.compareTo(NumberUtil2.PERCENT_BASE) != 0) {
            originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            originalPriceTv.getPaint().setFlags(0);
        }
    }

    private void setPrice(BigDecimal priceAfterDiscount) {
        // Inverse of setDiscount: discount = price × PERCENT_BASE / sell price, so with a base of
        // 100, a price of 40 on a sell price of 50 gives 80; a zero sell price makes divide throw
        // ArithmeticException.
        discount = priceAfterDiscount.multiply(NumberUtil2.PERCENT_BASE).divide(product.getSdkProduct().getSellPrice(), 9, RoundingMode.HALF_UP);
        discountPercentTv.setText(NumberUtil2.formatDecimal(ClickGuard.clamp(discount)));
        updateOriginalPriceStyle(discount);
    }

    /**
     * Updates only the price field and the strike line; the parameter shadows the field, which the
     * caller has already set before this runs.
     */
    private void setDiscount(BigDecimal discount) {
        BigDecimal priceAfterDiscount = product.getSdkProduct().getSellPrice().multiply(discount).divide(NumberUtil2.PERCENT_BASE, 9, RoundingMode.HALF_UP);
        priceAfterDiscountTv.setText(NumberUtil2.formatDecimal(priceAfterDiscount));
        updateOriginalPriceStyle(discount);
    }
}
