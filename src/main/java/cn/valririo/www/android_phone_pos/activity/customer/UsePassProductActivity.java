/*
 * Spends uses of one customer pass through a chain of steps driven by the Otto bus, and hands the
 * updated pass back to the caller. onCreate reads the intent and either shows a confirm bar or
 * mounts a number keyboard whose OK action validates the count. Both paths go through an optional
 * password step to refreshCustomerPassProducts, and the reply in onHttpResponse re-checks the
 * server's count before filling the global AppGlobals.sellingState or opening combo selection. A
 * TYPE_MAIN_SHOWED RefreshEvent then drives showResults to save and commit the ticket, and a
 * LoadingEvent tagged tag + "waitPay" leads to finishWithUsage. State passes between these steps
 * only through fields and the global selling state, so the order refresh, sale build, ticket,
 * finish must hold.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.CustomerPassProductDao;
import cn.valririo.www.db.CustomerPassProductItemDao;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.PromotionComboDao;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.ticket.ResultCallback;
import cn.valririo.www.ticket.TicketUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkTicketPayment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Popup that consumes uses from one customer pass product. If productUid is non-zero it is a
 * product pass, if promotionRuleUid is non-zero it is a combo pass, and if both are zero the
 * products already in sellingData.tempProducts are used. Flow: validate, optional customer
 * password, reload the customer's passes, re-check availability, build the sale, save and commit
 * the ticket, then return the updated CheckedPassProduct.
 */
public class UsePassProductActivity extends PopBaseActivity {
    /**
     * Package-visible so the generated ViewBinder can assign them; null before bind and after
     * unbind.
     */
    TextView useTimeTv;
    TextView guiderTv;
    LinearLayout guiderLl;
    CheckBox printCb;
    LinearLayout printLl;
    FrameLayout keyboardFl;
    LinearLayout rootLl;
    TextView passProductNameTv;
    LinearLayout bottom_btn_ll;
    LinearLayout use_time_ll;
    View use_time_dv;
    /**
     * True only when the shop option requires customer pay auth and the customer has a non-empty
     * password; confirm actions then open the password screen instead of reloading passes
     * directly.
     */
    private boolean passwordRequired = false;
    /**
     * Created in showResults and used again in onLoadingEvent, so a callback code of 1 there
     * depends on showResults having run first.
     */
    TicketUtil ticket;
    /**
     * Guiders picked on the chooser screen; null until chosen. Sent back to the chooser when it
     * reopens and attached to order lines for non-combo passes.
     */
    private List<SdkGuider> sdkGuiders;
    private SdkCustomer sdkCustomer;
    private PassProduct passProduct;
    private CheckedPassProduct checkedPassProduct;
    /**
     * Uses allowed right now, fixed in onCreate: the available count for usage limit type 0,
     * otherwise the period limit minus uses already counted in the current period.
     */
    private int remainingTimes;
    private Integer inputTimes;
    /**
     * Resolved in the keyboard action: sdkProduct for product passes, the combo group and its
     * combos for combo passes. addPassProductItem and openComboSelect read them later.
     */
    private SdkProduct sdkProduct;
    private SdkPromotionComboGroup promotionComboGroup;
    private List<SdkPromotionCombo> promotionCombos;
    /**
     * Count to consume. It is recomputed from fresh server data in onHttpResponse, and
     * addPassProductItem uses it as the product quantity.
     */
    int useTime = 0;

    /**
     * Opened under tag + "waitPay"; the commit callbacks in showResults post their LoadingEvent
     * only while this is non-null.
     */
    private LoadingDialog loadingDialog;

    /**
     * Null for passes bound to neither product nor rule. initOnFirstFocus calls it without a null
     * check, but only for combo passes, where it is created.
     */
    private GenNumberKeyboardFragment numberKeyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_use_pass_product);
        // Views must be bound before the field accesses below, and the bus is registered before
        // any request starts so that the replies and events handled here are delivered.
        ButterKnife.bind(this);

        registerBus();

        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        checkedPassProduct = (CheckedPassProduct) getIntent().getSerializableExtra("passProduct");
        // The intent must carry checkedPassProduct; only the pass inside it is null-checked.
        passProduct = checkedPassProduct.getPassProduct();

        if (passProduct == null) {
            showToastResShort(R.string.pass_product_not_found);
            finish();
            return;
        }

        // Example: usage limit type 2 with a limit of 5 and 3 uses counted since the period start
        // gives remainingTimes 2.
        if (passProduct.getUsageLimitType() == 0) {
            remainingTimes = passProduct.getAvailableTimes();
        } else {
            remainingTimes = passProduct.getUsageLimitTimes() - checkedPassProduct.getUseTimesFromCountStartTime();
        }

        passProductNameTv.setText(passProduct.getDescription());

        // A password is demanded only when both the shop option is on and the customer actually
        // has one; a null customer never triggers it.
        if (AppGlobals.userOption.getCustomerPayAuth() == 1) {
            if (sdkCustomer != null && !StringUtil2.isNullOrEmpty(sdkCustomer.getPassword())) {
                passwordRequired = true;
            }
        }

        // No product and no rule: the quantity comes from the products already in tempProducts, so
        // the count row, divider and keyboard are hidden and the OK/cancel bar is shown instead.
        if (checkedPassProduct.getPassProduct().getProductUid() == 0 && checkedPassProduct.getPassProduct().getPromotionRuleUid() == 0) {
            use_time_ll.setVisibility(View.GONE);
            use_time_dv.setVisibility(View.GONE);
            keyboardFl.setVisibility(View.GONE);
            bottom_btn_ll.setVisibility(View.VISIBLE);
        } else {
            //数字键盘
            numberKeyboard = new GenNumberKeyboardFragment();
            numberKeyboard.setActionType(9);
            numberKeyboard.setInputType(1);
            // The fragment is added into keyboard_fl; its OK action reaches the listener below,
            // and setInputView further down makes it write the typed digits into useTimeTv.
            getSupportFragmentManager().beginTransaction().add(R.id.keyboard_fl, numberKeyboard, numberKeyboard.getClass().getName()).commit();
            numberKeyboard.setActionListener(new GenNumberKeyboardFragment.ActionListener() {
                @Override
                public void onAction(String result) {
                    // Drops repeated OK presses. The combo branch below calls ClickGuard.reset()
                    // before the automatic press in initOnFirstFocus.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }

                    // Without network the pass cannot be re-checked on the server, so a warning
                    // dialog is shown and the attempt is logged instead of continuing.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        NetWarningDialogFragment.newInstance().showFromActivity(UsePassProductActivity.this);
                        HangOrderLogger.logRemoveProductLog("次卡消费网络出错");
                        return;
                    }

                    String inputTimesStr = useTimeTv.getText().toString();
                    if (StringUtil2.isNullOrEmpty(inputTimesStr)) {
                        showToastResShort(R.string.input_null);
                        return;
                    }

                    inputTimes = Integer.parseInt(inputTimesStr);

                    // A zero count is rejected; empty text was caught just above.
                    if (inputTimes == 0) {
                        showToastResShort(R.string.not_select_product);
                        return;
                    }

                    // For a period-limited pass the toast lists the period, the limit, the uses so
                    // far and the remainder; for example a weekly limit of 5 with 3 used shows 5,
                    // 3 and 2. Limit types other than 1 to 3 add no period text.
                    if (inputTimes > remainingTimes) {
                        if (passProduct.getUsageLimitType() == 0) {
                            showToastResShort(R.string.qty_error);
                        } else {
                            StringBuilder msg = new StringBuilder(32);
                            msg.append("超过使用次数：");
                            switch (passProduct.getUsageLimitType()) {
                                case 1:
                                    msg.append("每日限制使用");
                                    break;
                                case 2:
                                    msg.append("每星期限制使用");
                                    break;
                                case 3:
                                    msg.append("每月限制使用");
                                    break;
                            }

                            msg.append(passProduct.getUsageLimitTimes()).append("次")
                                    .append("，已经使用").append(checkedPassProduct.getUseTimesFromCountStartTime()).append("次")
                                    .append("，剩余").append(remainingTimes).append("次");
                            showToastTextShort(msg.toString());
                        }

                        return;
                    }

                    // 普通次卡
                    if (passProduct.getProductUid() != 0) {
                        // Product pass: the product must exist locally and be enabled; enable -1
                        // gets the deleted message and 0 the disabled message.
                        sdkProduct = ProductDao.getInstance().querySingleProduct("uid=?", new String[]{passProduct.getProductUid() + ""});
                        if (sdkProduct == null) {
                            showToastTextShort(getString(R.string.pass_product_not_found));
                            return;
                        }

                        if (sdkProduct.getEnable() == -1) {
                            showToastResShort(R.string.product_has_deleted);
                            return;
                        }

                        if (sdkProduct.getEnable() == 0) {
                            showToastResShort(R.string.product_has_been_disable);
                            return;
                        }
                    }
                    // 组合商品次卡
                    else if (passProduct.getPromotionRuleUid() != 0) {
                        // Combo pass: takes the first group whose promotion rule uid matches the
                        // pass. A matching group with no combos aborts and closes, and so does
                        // finding no match at all.
                        List<SdkPromotionComboGroup> groups = AppGlobals.sellingState.getComboGroups(false);
                        for (SdkPromotionComboGroup group : groups) {
                            if (group.getSdkPromotionRule().getUid() != passProduct.getPromotionRuleUid()) {
                                continue;
                            }

                            List<SdkPromotionCombo> combos = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{group.getUid() + ""});
                            AppLog.printLong("combos.size = " + combos.size());
                            if (combos.size() == 0) {
                                showToastResShort(R.string.combo_product_not_exist);
                                cancelAndFinish();
                                return;
                            }

                            promotionComboGroup = group;
                            promotionCombos = combos;
                            break;
                        }

                        if (promotionComboGroup == null) {
                            showToastResShort(R.string.combo_product_not_exist);
                            cancelAndFinish();
                            return;
                        }
                    }

                    // This is the last step of validation: password entry first when required,
                    // otherwise the server copy of the customer's passes is reloaded right away.
                    if (passwordRequired) {
                        ActivityLauncher.openCustomerPassword(UsePassProductActivity.this, sdkCustomer);
                    } else {
                        refreshCustomerPassProducts();
                    }
                }
            });


            numberKeyboard.setInputView(useTimeTv);

            // Combo passes hide the whole popup and skip manual entry; initOnFirstFocus presses OK
            // on the keyboard once the window has focus.
            if (passProduct.getPromotionRuleUid() != 0) {
                ClickGuard.reset();
                rootLl.setVisibility(View.INVISIBLE);
                keyboardFl.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Fires only for combo passes, after onCreate has added the keyboard fragment.
        if (passProduct.getPromotionRuleUid() != 0) {
            numberKeyboard.clickOkButton();
        }

        return super.initOnFirstFocus();
    }


    /**
     * Handles the clicks wired by the ViewBinder. print_ll forwards to the checkbox so the whole
     * row toggles printing. ok_btn is used by passes without a keyboard and goes straight to the
     * password or refresh step, because their count comes from tempProducts.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guider_ll:
                Intent intent = new Intent(this, GuiderChooseActivity.class);
                if (sdkGuiders != null) {
                    intent.putExtra("sdkGuiders", (Serializable) sdkGuiders);
                }
                ActivityLauncher.openLogin41(this, intent);
                break;
            case R.id.print_ll:
                printCb.performClick();
                break;
            case R.id.close_ib:
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.ok_btn:
                if (passwordRequired) {
                    ActivityLauncher.openCustomerPassword(this, sdkCustomer);
                } else {
                    refreshCustomerPassProducts();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the keyboard is not created for passes without product or promotion rule
        if (numberKeyboard != null && numberKeyboard.isVisible() && numberKeyboard.handleKeyCode(keyCode)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 41) {
            if (resultCode == Activity.RESULT_OK) {
                // Names are joined with ", " and the trailing separator is cut, so A and B give
                // "A, B, " and then "A, B". An empty or null list clears the label.
                sdkGuiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                if (ListUtils.isNotEmpty(sdkGuiders)) {
                    StringBuilder sb = new StringBuilder(32);
                    for (SdkGuider sdkGuider : sdkGuiders) {
                        sb.append(sdkGuider.getName());
                        sb.append(", ");
                    }

                    sb.delete(sb.length() - 2, sb.length());
                    guiderTv.setText(sb.toString());
                } else {
                    guiderTv.setText("");
                }
            }
        } else if (requestCode == 43) {
            // On success the passes are reloaded. Otherwise a combo pass, whose popup is
            // invisible, clears the sale and closes; other passes stay open.
            if (resultCode == Activity.RESULT_OK) {
                refreshCustomerPassProducts();
            } else {
                if (passProduct.getPromotionRuleUid() != 0) {
                    AppGlobals.sellingState.clearSellingList(true);
                    cancelAndFinish();
                }
            }
        } else if (requestCode == 10) {
            // Result 10 carries a BigDecimal "qty", which is formatted into useTimeTv where
            // finishWithUsage later parses it, and then the waiting dialog opens. A cancel clears
            // the sale and closes.
            if (resultCode == Activity.RESULT_OK) {
                BigDecimal useTimes = (BigDecimal) data.getSerializableExtra("qty");
                useTimeTv.setText(NumberUtil2.formatDecimal(useTimes));

                loadingDialog = LoadingDialog.newInstance(tag + "waitPay", getString(R.string.paying));
                loadingDialog.showFromActivity(this);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                AppGlobals.sellingState.clearSellingList(true);
                cancelAndFinish();
            }
        }
    }

    /**
     * onHttpResponse ignores replies whose tag is not in tags and acts only on tag +
     * "customerAttachedInfo", which is registered here after the query is started.
     */
    private void refreshCustomerPassProducts() {
        showLoadingRes(R.string.refresh_pass_product);

        String tagAttachedInfo = tag + "customerAttachedInfo";
        CustomerRequests.queryAttachedInfoDefault(tag, sdkCustomer.getUid());
        addTag(tagAttachedInfo);
    }

    /**
     * Rebuilds the global sale from scratch for this pass: clear it, switch to pass usage mode,
     * attach the customer and pass uid, then add goods. Temp-product passes add the stored list;
     * otherwise one line of sdkProduct is added with quantity useTime, for example 3 uses give a
     * quantity of 3.
     */
    private void addPassProductItem() {
        loadingDialog = LoadingDialog.newInstance(tag + "waitPay", getString(R.string.paying));
        loadingDialog.showFromActivity(this);

        AppGlobals.sellingState.clearSellingList(true);
        AppGlobals.sellingState.sellingData.usePassProductOption = 1;

        //设置人员信息
        AppGlobals.sellingState.sellingData.loginMember = sdkCustomer;
        //添加次卡记录
        AppGlobals.sellingState.addPassProductUid(passProduct.getCustomerPassProductUid());

        if (passProduct.getProductUid() == 0 && passProduct.getPromotionRuleUid() == 0) {
            AppGlobals.sellingState.addProducts(AppGlobals.sellingState.sellingData.tempProducts);
        } else {
            Product useProduct = new Product(sdkProduct, new BigDecimal(useTime));
            AppGlobals.sellingState.addProductWithRecalc(useProduct);
        }
    }

    /**
     * Sets up the sale the same way as addPassProductItem, but the goods come from the combo
     * selection screen. That screen receives the group's price range and is capped at the pass's
     * available times.
     */
    private void openComboSelect() {
        AppGlobals.sellingState.clearSellingList(true);
        AppGlobals.sellingState.sellingData.usePassProductOption = 1;

        //设置人员信息
        AppGlobals.sellingState.sellingData.loginMember = sdkCustomer;
        //添加次卡记录
        AppGlobals.sellingState.addPassProductUid(passProduct.getCustomerPassProductUid());

        AppGlobals.sellingState.sellingData.promotionCombos = promotionCombos;
        ActivityLauncher.openComboSelectWithMaxQty(this, promotionComboGroup.getComboName(),
                promotionCombos, promotionComboGroup.getComboPrice(),
                promotionComboGroup.getComboPriceMax(), -1, passProduct.getAvailableTimes());
    }

    /**
     * Reacts only to TYPE_MAIN_SHOWED and only when resultPlus is non-empty, which relies on the
     * sale having been built by the earlier steps.
     */
    @Subscribe
    public void showResults(RefreshEvent event) {
        if (event.getType() == RefreshEvent.TYPE_MAIN_SHOWED) {
            List<Product> results = AppGlobals.sellingState.sellingData.resultPlus;
            if (ListUtils.isNotEmpty(results)) {
                // Each run gets a new ticket uid. Every result line goes through deepCopy before
                // it is added, and guiders are set on the copies only for non-combo passes.
                AppGlobals.sellingState.ticketUid = NumberUtil2.generateUid();
                BigDecimal totalAmount = AppGlobals.sellingState.sellingData.amount;
                ArrayList<SdkTicketPayment> ticketPayments = new ArrayList<>();
                ticket = new TicketUtil(AppGlobals.sellingState.ticketUid, totalAmount, ticketPayments);
                List<Product> orderProducts = new ArrayList<>();
                Product orderData;
                for (Product productPlus : results) {
                    orderData = productPlus.deepCopy();
                    if (passProduct.getPromotionRuleUid() == 0) {
                        orderData.setSdkGuiders(sdkGuiders);
                    }

                    orderProducts.add(orderData);
                }

                ticket.setProducts(orderProducts);
                ServiceLogger.getInstance().log(tag, "保存单据，商品数量：", orderProducts.size());

                // The customer is attached with zero amounts; tax, service fee and rounding come
                // from the current discount result, and printing follows the checkbox.
                ticket.setCustomer(sdkCustomer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
                ticket.setPrintEnabled(printCb.isChecked());
                ticket.setTaxFee(AppGlobals.sellingState.sellingData.discountResult.getTaxFee());
                ticket.setServiceFee(AppGlobals.sellingState.sellingData.discountResult.getServiceFee());
                ticket.setRounding(AppGlobals.sellingState.sellingData.discountResult.getRounding());
                // The order is saved locally first, and only a ticket still pending is committed
                // to the server.
                ticket.saveLocalOrder();

                if (ticket.isPending()) {
                    // Both callbacks switch to the UI thread and post a LoadingEvent carrying the
                    // dialog's tag, with status 1 on success and 2 on failure.
                    ticket.commitCustomerTickets(new ResultCallback() {
                        @Override
                        public void success() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        LoadingEvent event = new LoadingEvent();
                                        event.setTag(tag + "waitPay");
                                        event.setStatus(1);
                                        event.setMsg(UiHelper.getString(R.string.pass_product_success));
                                        BusProvider.getInstance().post(event);
                                    }
                                }
                            });
                        }

                        @Override
                        public void error() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        LoadingEvent event = new LoadingEvent();
                                        event.setTag(tag + "waitPay");
                                        event.setStatus(2);
                                        event.setMsg(getString(R.string.use_pass_product_fail));
                                        BusProvider.getInstance().post(event);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    /**
     * Otto delivers every ApiRespondData to this method. Replies with unregistered tags are
     * ignored, and the loading indicator is dismissed for any registered one.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        String tagResp = apiRespondData.getTag();
        if (!tags.contains(tagResp)) {
            return;
        }

        AppLog.printLong("data.tag = " + tagResp + ", isSuccess = " + apiRespondData.isSuccess());
        dismissLoading();
        if (apiRespondData.isSuccess()) {
            String tagSiginInfo = tag + "customerAttachedInfo";
            if (tagResp.equals(tagSiginInfo)) {
                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                useTime = 0;
                List<SyncCustomerPassProduct> passProducts = customerAttachedInfo.getPassProducts();
                // The item table is recreated and refilled from every returned pass, not only the
                // one being used.
                CustomerPassProductItemDao.getInstance().recreate();
                SyncCustomerPassProduct syncPassProduct;
                int len = passProducts.size();
                SyncCustomerPassProduct[] arr = new SyncCustomerPassProduct[len];
                passProducts.toArray(arr);
                for (int i = 0; i < len; i++) {
                    syncPassProduct = arr[i];
                    List<SyncCustomerPassProductItem> items = syncPassProduct.getCustomerPassProductItems();
                    if (ListUtils.isNotEmpty(items)) {
                        CustomerPassProductItemDao.getInstance().saveAll(items);
                    }

                    // For the pass in use, useTime is recomputed: temp-product passes sum
                    // quantities truncated per line (2 and 1.5 give 3), others parse the typed
                    // count, and unparsable text counts as 0.
                    if (syncPassProduct.getUid() == passProduct.getCustomerPassProductUid()) {
                        if (passProduct.getProductUid() == 0 && passProduct.getPromotionRuleUid() == 0) {
                            for (Product product : AppGlobals.sellingState.sellingData.tempProducts) {
                                useTime += product.getQty().intValue();
                            }
                        } else {
                            String useTimeStr = useTimeTv.getText().toString();
                            try {
                                useTime = Integer.parseInt(useTimeStr);
                            } catch (NumberFormatException e) {
                                useTime = 0;
                                e.printStackTrace();
                            }
                        }
                        // The server may now allow fewer uses, for example 3 needed with 2 left.
                        // In that case every returned pass is saved, merged and sorted, and the
                        // list is handed back with RESULT_FIRST_USER before closing.
                        if (useTime > syncPassProduct.getAvailableTimes()) {
                            showToastTextShort(getString(R.string.pass_product_lack, syncPassProduct.getAvailableTimes()));
                            for (int ii = 0; ii < len; ii++) {
                                syncPassProduct = arr[ii];
                                CustomerPassProductDao.getInstance().save(syncPassProduct);
                            }
                            List<PassProduct> updatePassProducts = CustomerRequests.mergeCustomerPassProducts(arr);
                            CustomerRequests.sortPassProducts(updatePassProducts);
                            Intent intent = new Intent();
                            intent.putExtra("updatePassProducts", (Serializable) updatePassProducts);
                            setResult(RESULT_FIRST_USER, intent);
                            finish();
                        } else {
                            // With enough uses, the fresh available count is stored locally before
                            // the sale is built.
                            passProduct.setAvailableTimes(syncPassProduct.getAvailableTimes());
                            CustomerPassProductDao.getInstance().updateFromPassProduct(passProduct);
                            if (passProduct.getPromotionRuleUid() != 0) {
                                openComboSelect();
                            } else {
                                addPassProductItem();
                            }
                        }
                    }
                }
                // Runs after the loop whether or not a matching pass was found.
                AppGlobals.onPrinterReset();
            }
        } else {
            // On failure, only the attached-info request shows its error messages.
            String tagSiginInfo = tag + "customerAttachedInfo";
            if (tagResp.equals(tagSiginInfo)) {
                showToastTextShort(apiRespondData.getAllErrorMessage());
            }
        }
    }

    /**
     * Unregisters first so that no further bus events reach the closing popup.
     */
    private void finishWithUsage() {
        unregisterBus();

        int availableTimes = passProduct.getAvailableTimes();
        int qty = 0;

        // Temp-product passes sum the result quantities, truncated per line, and decrement each
        // product's item count; other passes parse the count from useTimeTv.
        if (passProduct.getProductUid() == 0 && passProduct.getPromotionRuleUid() == 0) {
            if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
                for (Product product : AppGlobals.sellingState.sellingData.resultPlus) {
                    Integer tmpQty = product.getQty().intValue();
                    qty += tmpQty;
                    CustomerPassProductItemDao.getInstance().decrementAvailableTimes(passProduct.getCustomerPassProductUid(), product.getSdkProduct().getUid(), tmpQty);
                }
            }
        } else {
            qty = Integer.parseInt(useTimeTv.getText().toString());
        }

        // Example: 10 available and 3 used leaves 7; a period-limited pass also adds 3 to its
        // period usage.
        availableTimes -= qty;

        //清空
        AppGlobals.sellingState.clearSellingList(true);
        AppGlobals.sellingState.clearSellingList(true);

        if (passProduct.getUsageLimitType() != 0) {
            checkedPassProduct.setUseTimesFromCountStartTime(checkedPassProduct.getUseTimesFromCountStartTime() + qty);
        }

        // The pass inside checkedPassProduct carries the new count and is returned with RESULT_OK.
        Intent intent = new Intent();
        passProduct.setAvailableTimes(availableTimes);
        intent.putExtra("passProduct", checkedPassProduct);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Callback code 1 skips coupons, updates and prints the ticket, then finishes with usage;
        // code 2 only clears the sale and leaves the popup open.
        if (event.getTag().equals(tag + "waitPay")) {
            if (event.getCallBackCode() == 1) {
                ticket.setSkipCoupon(true);
                ticket.updateAndPrint();

                finishWithUsage();
            } else if (event.getCallBackCode() == 2) {
                AppGlobals.sellingState.clearSellingList(true);
                AppGlobals.sellingState.clearSellingList(true);
            }
        }
    }
}
