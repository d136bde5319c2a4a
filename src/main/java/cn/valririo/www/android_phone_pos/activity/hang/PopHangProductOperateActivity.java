/*
 * Dialog-style activity that lets the cashier edit one line of a held order: its quantity, its
 * subtotal and whether the kitchen has served it, or delete the line. onCreate reads the receipt
 * and product from the intent, fills the views and attaches a number keyboard whose action key
 * calls commit. commit turns the typed quantity and subtotal into a manual discount against the
 * sell price and checks it against the cashier's lowest allowed discount. It then writes the
 * product back, updates the service state of the receipt's tables in the shared area list, logs
 * the change and returns the product as the result. Quantity, subtotal and delete paths are gated
 * by permission checks that an authorisation dialog can pass; deletion goes through a remark
 * screen and returns a zero quantity.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.CateDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 挂单中餐菜品操作
 */
public class PopHangProductOperateActivity extends PopBaseActivity {
    Button cancelBtn;
    LinearLayout doubleBtnLl;
    TextView titleTv;
    TextView qtyTv;
    LinearLayout qtyLl;
    TextView amountTv;
    LinearLayout subtotalLl;
    TextView statusTv;
    LinearLayout statusLl;
    Button okBtn;

    /**
     * The receipt and product arrive as serialized intent extras, so edits here change these
     * objects, which reach the caller only through the result intent or HangReceiptHelper.
     */
    private HangReceipt hangReceipt;
    private Product product;
    private NumberKeyboardFragment keyboardFragment;
    /**
     * Values from before editing, kept for change detection and for the change log written in
     * commit.
     */
    private BigDecimal originalQty;
    private BigDecimal inputQty;
    private BigDecimal originalAmount;
    private BigDecimal inputAmount;
    /**
     * The cashier's lowest allowed discount in percent. onCreate may lower it below the line's
     * current manual discount, and a successful override in commit replaces it with the
     * authorising cashier's value.
     */
    private Integer lowestDiscount;
    private String remark;

    /**
     * Permission results are read once, when the activity is constructed. qtyAuthPassed guards
     * both the quantity row and deletion, and is set true once an authorisation succeeds.
     */
    private boolean subtotalAuthPassed = AppGlobals.checkAuth(1356752322002306705L);
    private boolean qtyAuthPassed = AppGlobals.checkAuth(1383290484018525230L);

    /**
     * Special products use keyboard input type 1 for quantity and cannot have their subtotal
     * edited.
     */
    private boolean isSpecialProduct;
    private SdkProduct sdkProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restoredFromState comes from the base class; when it is true, the method returns before
        // any view or field is set up.
        if (restoredFromState) {
            return;
        }

        setContentView(R.layout.dialog_hang_item_operation);
        ButterKnife.bind(this);

        hangReceipt = (HangReceipt) getIntent().getSerializableExtra("selectReceipt");
        product = (Product) getIntent().getSerializableExtra("product");
        // Both extras are required; a null product fails here on the first dereference.
        originalAmount = product.getAmount();
        originalQty = product.getQty();

        titleTv.setText(product.getSdkProduct().getName());
        // Time-priced items show a quantity computed from the receipt's datetime rather than the
        // stored qty, and commit later leaves their stored qty unchanged.
        if (product.getSdkProduct().isTimeProduct()) {
            qtyTv.setText(NumberUtil2.formatDecimal(product.getHangItemTimeQty(hangReceipt.getDatetime())));
        } else {
            qtyTv.setText(NumberUtil2.formatDecimal(product.getQty()));
        }
        amountTv.setText(NumberUtil2.formatDecimal(product.getAmount()));

        // Flag 1 shows the served label and disables the buttons; any other value, including null,
        // shows the not-serving label and enables them.
        Integer flag = product.getFlag();
        if (flag != null && flag == 1) {
            statusTv.setText(R.string.kitchenServed);
            statusTv.setEnabled(false);
            cancelBtn.setEnabled(false);
            okBtn.setEnabled(false);
        } else {
            statusTv.setText(R.string.kitchenNotServing);
            statusLl.setEnabled(true);
            cancelBtn.setEnabled(true);
            okBtn.setEnabled(true);
        }

        sdkProduct = product.getSdkProduct();
        isSpecialProduct = sdkProduct.getUid() == 999912388869479999L;
        String attribute2 = sdkProduct.getAttribute2();
        String attribute3 = sdkProduct.getAttribute3();
        String attribute4 = sdkProduct.getAttribute4();
        // The ok button, which flags the item 2 and saves a one-product copy of the receipt, is
        // enabled only under four conditions. checkMode must not be 1, and productUidCheck must be
        // on or one of attributes 2 to 4 must be "y" in any case. With productUidCheck on, at
        // least one category row must match the product uid, and the receipt flag must not be 5.
        // This overrides the enabling done just above.
        if (AppConfig.checkMode != 1
                && (AppConfig.productUidCheck
                || (attribute2 != null && attribute2.equalsIgnoreCase("y"))
                || (attribute3 != null && attribute3.equalsIgnoreCase("y"))
                || (attribute4 != null && attribute4.equalsIgnoreCase("y")))
                && (!AppConfig.productUidCheck || (CateDao.getInstance().countCates("productUid=?", new String[]{sdkProduct.getUid() + ""}) != 0))
                && (hangReceipt.getFlag() == null || hangReceipt.getFlag() != 5)) {
            okBtn.setEnabled(true);
        } else {
            okBtn.setEnabled(false);
        }

        // Every change to the quantity text, keyboard input included, rewrites the subtotal as
        // quantity times sell price, for example 3 at 12.5 gives 37.5 before formatting. Any
        // subtotal typed earlier is replaced.
        qtyTv.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String str = s.toString();
                BigDecimal inputQty = NumberUtil2.parseDecimal(str);
                BigDecimal sellPrice = sdkProduct.getSellPrice();

                BigDecimal subtotal = inputQty.multiply(sellPrice);
                amountTv.setText(NumberUtil2.formatDecimal(subtotal));
            }
        });

        // The keyboard is placed in keyboard_fl, and its action key is the only path into commit.
        keyboardFragment = NumberKeyboardFragment.newInstance();
        if (isSpecialProduct) {
            keyboardFragment.setInputType(1);
        } else {
            keyboardFragment.setInputType(0);
        }
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String actionCode) {
                commit();
            }
        });

        // Combo members, whose group uid is above zero, start with the keyboard on the subtotal
        // because their quantity may not change; other lines start on the quantity.
        if (product.getGroupUid() > 0) {
            keyboardFragment.setInputView(amountTv);
        } else {
            keyboardFragment.setInputView(qtyTv);
        }

        // If the cashier's limit exceeds this line's existing manual discount, the limit is
        // lowered to that discount minus 0.5, truncated, so committing the line unchanged does not
        // trip it. For example, a limit of 90 against a discount of 85 becomes 84, from 84.5
        // truncated.
        BigDecimal manualDiscount = product.getManualDiscount();
        lowestDiscount = AppGlobals.cashierData.getLoginCashier().getLowestDiscount();
        if (lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(manualDiscount) > 0) {
            lowestDiscount = manualDiscount.subtract(new BigDecimal("0.5")).intValue();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an OK result for request code 42, the returned remark is kept and returnZeroQty
        // finishes the activity with the line at zero quantity.
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            remark = data.getStringExtra("remark");

            returnZeroQty();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A single handler for all bound clicks, dispatched on view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_ib:
                // 关闭
                onTitleLeftClick(null);
                break;
            case R.id.qty_ll: {
                // 点击数量
                if (product.getGroupUid() > 0) {
                    showToastResShort(R.string.combo_product_forbid_change_qty);
                    return;
                }

                // With the permission, the keyboard switches to the quantity view. Without it, a
                // quantity-permission dialog appears; on success the flag is set and this case is
                // re-entered with qtyLl, so the second pass takes the permitted branch.
                if (qtyAuthPassed) {
                    if (isSpecialProduct) {
                        keyboardFragment.setInputType(1);
                    } else {
                        keyboardFragment.setInputType(0);
                    }
                    keyboardFragment.setInputView(qtyTv);
                } else {
                    // 需要授权
                    final AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1383290484018525230L});
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier sdkCashier) {
                            qtyAuthPassed = true;
                            onClick(qtyLl);

                            authDialogFragment.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            authDialogFragment.dismiss();
                        }
                    });
                    authDialogFragment.showFromActivity(this);
                }
            }
            break;
            case R.id.status_ll:
                // 改变状态
                if (hangReceipt.getFlag() != null && hangReceipt.getFlag() == 5) {
                    showToastResShort(R.string.hang_wait_can_not_change);
                } else {
                    if (statusTv.getText().equals(UiHelper.getString(R.string.kitchenServed))) {
                        statusTv.setText(R.string.kitchenNotServing);
                    } else {
                        statusTv.setText(R.string.kitchenServed);
                    }
                }
                break;
            case R.id.subtotal_ll:
                // Special products ignore subtotal taps. Other products move the keyboard to the
                // subtotal, after an authorisation dialog when the permission is missing.
                if (isSpecialProduct) {
                    return;
                }

                if (subtotalAuthPassed) {
                    focusAmountInput();
                } else {
                    final AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1356752322002306705L});
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier sdkCashier) {
                            focusAmountInput();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.showFromActivity(this);
                }
                break;
            case R.id.cancel_btn:
                removeItem();
                break;
            case R.id.ok_btn:
                // 确定
                List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
                AppLog.printLong("sdkRestaurantTables = " + sdkRestaurantTables);
                if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas) && ListUtils.isNotEmpty(sdkRestaurantTables)) {
                    for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                        for (SdkRestaurantArea area : AppGlobals.sdkRestaurantAreas) {
                            List<SdkRestaurantTable> tables = area.getSdkRestaurantTables();
                            for (SdkRestaurantTable sdkTable : tables) {
                                if (sdkRestaurantTable.equals(sdkTable)) {
                                    sdkTable.setServiceState(3);
                                }
                            }
                        }
                    }
                }
                AppLog.printLong("sdkRestaurantTables = " + sdkRestaurantTables);

                product.setFlag(2);
                // Only this product is put in the copy's product list before updateHangReceipt
                // saves it.
                HangReceipt copyHangReceipt = hangReceipt.deepCloneWithoutProducts();
                List<Product> hangProducts = new ArrayList<>();
                hangProducts.add(product);
                copyHangReceipt.setProducts(hangProducts);
                copyHangReceipt.setStatus(3);
                HangReceiptHelper.updateHangReceipt(copyHangReceipt, false, false);

                onTitleLeftClick(null);
                break;
            default:

        }
    }

    /**
     * Validates the typed values and derives the manual discount. It then enforces the
     * lowest-discount limit, possibly through an override dialog that re-enters commit, and either
     * closes unchanged or writes the edits back and returns the product.
     */
    private void commit() {
        String qtyStr = qtyTv.getText().toString().trim();
        AppLog.printLong("QQQQQ qty = " + qtyStr);
        // Empty text or a literal "0" is rejected for both fields; other spellings of zero, such
        // as "0.0", pass this check.
        if (StringUtil2.isNullOrEmpty(qtyStr)) {
            showToastResShort(R.string.input_null);
            return;
        } else if (qtyStr.equals("0")) {
            showToastResShort(R.string.can_not_input_0);
            return;
        }
        inputQty = NumberUtil2.parseDecimal(qtyStr);

        String amountStr = amountTv.getText().toString().trim();
        if (StringUtil2.isNullOrEmpty(amountStr)) {
            showToastResShort(R.string.input_null);
            return;
        } else if (amountStr.equals("0")) {
            showToastResShort(R.string.can_not_input_0);
            return;
        }
        inputAmount = NumberUtil2.parseDecimal(amountStr);

        String amountInputStr = amountTv.getText().toString().trim();
        // When the typed subtotal equals the stored amount once rounded, the unrounded stored
        // amount is used instead, so an untouched subtotal does not count as a change through
        // rounding.
        BigDecimal amountInput = new BigDecimal(amountInputStr);
        // 正好吻合当前的小计，就沿用原小计
        if (amountInput.compareTo(NumberUtil2.round(product.getAmount())) == 0) {
            amountInput = product.getAmount();
        }
        BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
        BigDecimal manualDiscount = product.getManualDiscount();
        AppLog.printLong("0000 sellPrice = " + sellPrice);
        AppLog.printLong("0000 amount = " + product.getAmount());

        // 套餐商品不重新计算手动折扣
        if (sellPrice.compareTo(BigDecimal.ZERO) != 0 && product.getGroupUid() == 0 && amountInput.compareTo(originalAmount) != 0) {
            manualDiscount = amountInput.multiply(NumberUtil2.ONE_HUNDRED).divide(sellPrice.multiply(inputQty), 9, BigDecimal.ROUND_HALF_UP);
            AppLog.printLong("0000 manualDiscount = " + manualDiscount);

            AppLog.printLong("0000 selectProduct.getPromotionDiscount() = " + product.getPromotionDiscount());
            if (manualDiscount.compareTo(product.getPromotionDiscount()) == 0) {
                // 打折无变化
                manualDiscount = NumberUtil2.ONE_HUNDRED;
            }
        }

        AppLog.printLong("mamualDiscount = " + manualDiscount);
        // Below the limit, a warning toast and an authorisation dialog carrying the discount
        // appear, and commit stops. On success the limit becomes the authorising cashier's, and
        // commit runs again from the start, rereading both views.
        if (lowestDiscount != null && new BigDecimal(lowestDiscount).compareTo(manualDiscount) > 0) {
            showToastTextShort(getString(R.string.lowest_discount_warning, lowestDiscount + "", NumberUtil2.formatDecimal(manualDiscount)));

            final AuthDialogFragment fragment = AuthDialogFragment.newInstance(new long[]{222222L});
            fragment.setSaleAmount(manualDiscount);
            fragment.setCallback(new AuthDialogFragment.AuthListener() {
                @Override
                public void onAuthSuccess(SdkCashier sdkCashier) {
                    lowestDiscount = sdkCashier.getLowestDiscount();
                    commit();
                }

                @Override
                public void onCancel() {

                }
            });
            fragment.showFromActivity(this);
            return;
        }

        // A value of 100 means no manual discount, so the line's discount types are cleared; any
        // other value records the single type ITEM_MANUAL_DISCOUNT.
        if (manualDiscount.compareTo(NumberUtil2.ONE_HUNDRED) != 0) {
            product.setManualDiscount(manualDiscount);
            List<DiscountType> discountTypes = new ArrayList<>(1);
            discountTypes.add(DiscountType.ITEM_MANUAL_DISCOUNT);
            product.setDiscountTypes(discountTypes);
        } else {
            product.setManualDiscount(NumberUtil2.ONE_HUNDRED);
            product.setDiscountTypes(new ArrayList<DiscountType>(0));
        }

        AppLog.printLong("000 PopProductHandleFragment.flag = " + product.getFlag());
        // The status label text decides the flag: served gives 1 and anything else gives 0, and a
        // null product flag compares as 0.
        boolean checked = statusTv.getText().toString().equals(UiHelper.getString(R.string.kitchenServed));
        int flag = checked ? 1 : 0;
        AppLog.printLong("111 PopProductHandleFragment.flag = " + flag);
        // When quantity, subtotal and flag all match the stored product, the activity closes with
        // no result, though the discount set just above is already on the product object.
        if (inputQty.compareTo(product.getQty()) == 0
                && amountInput.compareTo(product.getAmount()) == 0
                && flag == (product.getFlag() == null ? 0 : product.getFlag())) {
            // 完全没更改数据，直接关闭
            onTitleLeftClick(null);

        } else {
            // Time-priced lines keep their stored quantity; only their amount and flag change.
            if (!product.getSdkProduct().isTimeProduct()) {
                product.setQty(inputQty);
            }
            product.setAmount(amountInput);
            product.setFlag(flag);

            // 如果当前有对应厨打桌台下有未出品的厨打，那么当前桌台也应该是厨打未出的状态。
            List<SdkRestaurantTable> sdkTables = hangReceipt.getSdkRestaurantTables();
            AppLog.printLong("sdkRestaurantTables = " + sdkTables);
            boolean hasUnFinishedTable = false;
            if (ListUtils.isNotEmpty(sdkTables)) {
                for (SdkRestaurantTable sdkTable : sdkTables) {
                    List<Long> hangUidList = AppGlobals.tableUidMap.get(sdkTable.getUid());
                    if (ListUtils.isNotEmpty(hangUidList)) {
                        for (Long uid : hangUidList) {
                            List<HangReceipt> hangs = AppGlobals.sameIdMap.get(uid);
                            if (ListUtils.isNotEmpty(hangs)) {
                                lk:
                                for (HangReceipt hangR : hangs) {
                                    List<Product> products = hangR.getProducts();
                                    // 订单中有未出品菜品则此单为未出品
                                    if (ListUtils.isNotEmpty(products)) {
                                        for (Product sp : products) {
                                            if (sp.getFlag() != null && sp.getFlag() == 2) {
                                                hasUnFinishedTable = true;
                                                break lk;
                                            }
                                        }
                                    }
                                }

                                if (hasUnFinishedTable) {
                                    break;
                                }
                            }
                        }
                    }

                    if (hasUnFinishedTable) {
                        break;
                    }
                }
            }

            // Every matching table in the global area list then gets service state 3 if such a
            // product was found, and 2 otherwise.
            if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas) && ListUtils.isNotEmpty(sdkTables)) {
                for (SdkRestaurantTable sdkRestaurantTable : sdkTables) {
                    for (SdkRestaurantArea area : AppGlobals.sdkRestaurantAreas) {
                        List<SdkRestaurantTable> tables = area.getSdkRestaurantTables();
                        for (SdkRestaurantTable sdkTable : tables) {
                            if (sdkRestaurantTable.equals(sdkTable)) {
                                sdkTable.setServiceState(hasUnFinishedTable ? 3 : 2);
                            }
                        }
                    }
                }

            }

            // The log receives the original and input values of quantity and amount; for
            // time-priced lines the input quantity is logged even though it was not stored.
            HangOrderLogger.logHangReceiptChangeForProduct(2, hangReceipt, product, originalQty, inputQty, originalAmount, inputAmount);

            // The caller receives the edited product under the "product" key with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("product", product);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Subtotal entry always uses input type 0; special products never reach here, because the
     * subtotal row returns early for them.
     */
    private void focusAmountInput() {
        keyboardFragment.setInputType(0);
        keyboardFragment.setInputView(amountTv);
    }

    /**
     * Without the quantity permission, an authorisation dialog appears, and on success the flag is
     * set and cancelBtn.performClick re-enters this method through onClick. With the permission, a
     * delete warning is shown, and confirming it opens the remark screen.
     */
    private void removeItem() {
        if (!qtyAuthPassed) {
            // 需要授权
            AppLog.printLong("removeListItem");
            final AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1383290484018525230L});
            authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                @Override
                public void onAuthSuccess(SdkCashier sdkCashier) {
                    qtyAuthPassed = true;
                    cancelBtn.performClick();
                }

                @Override
                public void onCancel() {
                    authDialogFragment.dismiss();
                }
            });
            authDialogFragment.showFromActivity(this);

        } else {
            // 有权限可以删除
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(R.string.warning, R.string.hang_item_delete_hint);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent data) {
                    printRemark();
                }

                @Override
                public void onNegative() {
                }

                @Override
                public void onNeutral() {
                }
            });
            warningDialogFragment.showFromActivity(this);

        }
    }

    /**
     * Returns the product with quantity set to zero, plus the remark under the "remark" key, with
     * RESULT_OK, then finishes.
     */
    private void returnZeroQty() {
        product.setQty(BigDecimal.ZERO);
        Intent intent = new Intent();
        intent.putExtra("product", product);
        intent.putExtra("remark", remark);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Opens the remark input screen prefilled with the current remark, using type 13.
     */
    private void printRemark() {
        ActivityLauncher.openRemarkInputWithType(this, remark, 13);
    }
}
