/*
 * Shows the system menu as a grid and turns a tapped entry into an integer code. The code goes
 * back to the starting activity in the result Intent's "menu" extra, and the activity then
 * finishes. onCreate needs a logged-in cashier in AppGlobals; it binds views, builds menuItems
 * from config and feature flags (loadMenuItems then appendOptionalMenuItems, or a fixed array for
 * one company value) and installs the item handler. The handler maps the item text to a code, each
 * entry guarded by config switches, network checks and cashier permissions, and AuthDialogFragment
 * lets another cashier authorize. Billing mode, read once from FeatureFlags.isWholesale(), swaps
 * the menu, the bottom bar and the back-key result.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.VipUserChecker;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.DialogHolder;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.MessageUpdateEvent;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import com.squareup.otto.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 系统菜单窗口
 */
public class MenuActivity extends BaseActivity {

    /**
     * Filled by MenuActivity$$ViewBinder during ButterKnife.bind in onCreate; they stay null when
     * onCreate returns early and are set to null again by the binder's unbind.
     */
    GridView menuGv;
    CircleImageView cashierIv;
    LinearLayout backLl;
    TextView nameTv;
    TextView loginTimeTv;
    TextView handoverTv;
    LinearLayout menuLl;
    LinearLayout billingLl;


    /**
     * Read once when the activity object is constructed, so a flag change only affects a new
     * MenuActivity; it selects the wholesale menu, the billing bar, the refund and stock-search
     * shortcuts and the back-key result.
     */
    private boolean billingMode = FeatureFlags.isWholesale();
    private MenuAdapter menuAdapter;
    /**
     * Grid contents indexed by grid position; the click handler reads the text at the tapped
     * position and compares it with string resources, so an entry must equal one of those strings
     * exactly for a tap to do anything.
     */
    private String[] menuItems;

    /**
     * Sets the animType inherited from BaseActivity before any lifecycle method runs.
     */
    public MenuActivity() {
        animType = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When rebuilt from saved state, or with no logged-in cashier, onCreate returns before
        // setContentView and binding, so no layout shows and the view fields and menuAdapter stay
        // null; onResume and the bus handler tolerate that through their null checks.
        if (restoredFromState) {
            return;
        }

        if (AppGlobals.cashierData == null || AppGlobals.cashierData.getLoginCashier() == null) {
            return;
        }
        setContentView(R.layout.activity_menu);
        // Binding has to happen before appendOptionalMenuItems, which sets visibility on menuLl
        // and billingLl.
        ButterKnife.bind(this);
        registerBus();

        // For this company value the plain system_menu array is used as is, so no optional entries
        // are added and menuLl and billingLl keep their layout visibility.
        if (AppConfig.company.equals("faceDoor")) {
            menuItems = UiHelper.getStringArray(R.array.system_menu);
        } else {
            loadMenuItems();
            appendOptionalMenuItems();
        }
        menuGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A quick repeated tap is dropped here, so it does not run the dispatch below a
                // second time.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                String menu = "";
                // A position past the end of menuItems leaves menu empty, and the empty check
                // below returns without any action.
                if (position < menuItems.length) {
                    menu = menuItems[position];
                }

                AppLog.printLong("MenuPop onItemClick menu = " + menu);

                if (StringUtil2.isNullOrEmpty(menu)) {
                    return;
                }

                // Dispatch has two stages: this else-if chain handles at most one entry, then
                // independent if blocks below test further entries. Each branch ends in
                // finishWithMenu with its own code, or a direct launch, a toast, a network warning
                // dialog, or an auth dialog whose success callback does the same finish; every
                // onCancel here is empty, so the menu stays open.
                if (menu.equals(UiHelper.getString(R.string.menu_handover))) {//交班
                    finishWithMenu(0);
                } else if (menu.equals(UiHelper.getString(R.string.menu_open_cash_box))) {//开钱箱
                    finishWithMenu(1);
                } else if (menu.equals(UiHelper.getString(R.string.menu_product_back))) {//退货
                    // 判断是否有无小票的收款方式
                    boolean isExistFound = false;
                    // Refund needs an enabled payment method whose code is not 3, 11 or 13 and not
                    // in Constants.testValues. Example: if the only enabled methods have codes 3
                    // and 11, isExistFound stays false and, outside billing mode, the toast stops
                    // the flow; one enabled method with any other code lets it continue.
                    for (SdkCustomerPayMethod customerPayMethod : AppGlobals.customerPayMethod) {

                        Integer code = customerPayMethod.getCode();
                        if (customerPayMethod.getEnable() == 1
                                && code != 3
                                && code != 11
                                && code != 13) {
                            boolean os = false;
                            // The inner scan marks the code as excluded when it appears in
                            // Constants.testValues; only a code not found there ends the outer
                            // loop with isExistFound set.
                            for (int tmp : Constants.testValues) {
                                if (code == tmp) {
                                    os = true;
                                    break;
                                }
                            }

                            if (!os) {
                                isExistFound = true;
                                break;
                            }
                        }
                    }

                    // Billing mode skips the payment-method requirement entirely.
                    if (!isExistFound && !billingMode) {
                        showToastResShort(R.string.need_refund_payment);
                        return;
                    }

                    // A login cashier holding this permission id goes straight through, returning
                    // 28 in billing mode and 2 otherwise; without it the auth dialog asks for a
                    // cashier who holds that id.
                    if (AppGlobals.cashierData.getLoginCashier().hasAuth(1382324675028800625L)) {
                        if (billingMode) {
                            finishWithMenu(28);
                        } else {
                            finishWithMenu(2);
                        }
                    } else {
                        AuthDialogFragment frag = AuthDialogFragment.newInstance(new long[]{1382324675028800625L});
                        frag.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier authCashier) {
                                // After authorization, billing mode starts refund mode through
                                // ActivityLauncher instead of calling finishWithMenu(28), unlike
                                // the direct path above.
                                if (billingMode) {
                                    ActivityLauncher.openRefundMode(MenuActivity.this);
                                } else {
                                    finishWithMenu(2);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        frag.showFromActivity(MenuActivity.this);
                    }
                } else if (menu.equals(UiHelper.getString(R.string.menu_add_customer))) {//添加客户
                    // Adding a customer is gated, in order, by the AppConfig.customerAuth switch,
                    // network availability and a permission checked through AppGlobals.checkAuth;
                    // the first gate that fails shows its toast or dialog and stops the flow.
                    if (!AppConfig.customerAuth) {
                        showToastTextShort(getString(R.string.has_no_auth));
                        return;
                    }

                    if (!NetworkUtil.isNetworkAvailable()) {
                        NetWarningDialogFragment warn = NetWarningDialogFragment.newInstance();
                        warn.showFromActivity(MenuActivity.this);

                        return;
                    }

                    if (!AppGlobals.checkAuth(1369619075620716938L)) {
                        AuthDialogFragment frag = AuthDialogFragment.newInstance(new long[]{1369619075620716938L});
                        frag.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier authCashier) {
                                finishWithMenu(3);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        frag.showFromActivity(MenuActivity.this);
                    } else {
                        finishWithMenu(3);
                    }
                } else if (menu.equals(UiHelper.getString(R.string.menu_ticket_history))) {//今日小票
                    finishWithMenu(4);
                } else if (menu.equals(UiHelper.getString(R.string.menu_store_daily))) {//店铺日报
                    finishWithMenu(40);
                } else if (menu.equals(UiHelper.getString(R.string.menu_product_add))) {//商品添加
                    // Product add uses the same three gates with productAddAuth and the login
                    // cashier's own permission; product edit further down checks the same
                    // permission id but returns 29 instead of 5.
                    if (!AppConfig.productAddAuth) {
                        showToastTextShort(getString(R.string.has_no_auth));
                        return;
                    }

                    if (!NetworkUtil.isNetworkAvailable()) {
                        NetWarningDialogFragment warn = NetWarningDialogFragment.newInstance();
                        warn.showFromActivity(MenuActivity.this);

                        return;
                    }

                    if (AppGlobals.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                        finishWithMenu(5);
                    } else {
                        AuthDialogFragment frag = AuthDialogFragment.newInstance(new long[]{1393235727077015344L});
                        frag.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier authCashier) {
                                finishWithMenu(5);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        frag.showFromActivity(MenuActivity.this);
                    }
                } else if (menu.equals(UiHelper.getString(R.string.menu_product_check))) {//查找核对
                    finishWithMenu(6);
                } else if (menu.equals(UiHelper.getString(R.string.menu_product_check_zero))) {//商品-置0
                    // Zeroing products requires the network and the permission, with no AppConfig
                    // switch.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        NetWarningDialogFragment warn = NetWarningDialogFragment.newInstance();
                        warn.showFromActivity(MenuActivity.this);

                        return;
                    }

                    if (AppGlobals.cashierData.getLoginCashier().hasAuth(1393235705915497972L)) {
                        finishWithMenu(7);
                    } else {
                        AuthDialogFragment frag = AuthDialogFragment.newInstance(new long[]{1393235705915497972L});
                        frag.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier authCashier) {
                                finishWithMenu(7);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        frag.showFromActivity(MenuActivity.this);
                    }
                } else if (menu.equals(UiHelper.getString(R.string.menu_product_request))) {//叫货出货
                    finishWithMenu(8);
                } else if (menu.equals(UiHelper.getString(R.string.menu_product_flow_out))) {//直接出货
                    // Only the network is checked here; no permission is needed before returning
                    // 9.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        NetWarningDialogFragment warn = NetWarningDialogFragment.newInstance();
                        warn.showFromActivity(MenuActivity.this);

                        return;
                    }

                    finishWithMenu(9);
                } else if (menu.equals(UiHelper.getString(R.string.menu_product_flow_sync))) {//同步冲正
                    finishWithMenu(13);
                } else if (menu.equals(UiHelper.getString(R.string.menu_web_order))) {//网络订单
                    finishWithMenu(14);
                } else if (menu.equals(UiHelper.getString(R.string.menu_produce))) {//自制
                    finishWithMenu(10);
                } else if (menu.equals(UiHelper.getString(R.string.menu_discard))) {//商品报损
                    if (!NetworkUtil.isNetworkAvailable()) {
                        NetWarningDialogFragment warn = NetWarningDialogFragment.newInstance();
                        warn.showFromActivity(MenuActivity.this);

                        return;
                    }
                    // Here the test is negated: a missing permission opens the dialog, while
                    // holding it returns 11 directly.
                    if (!AppGlobals.cashierData.getLoginCashier().hasAuth(1401955886445701772L)) {
                        AuthDialogFragment frag = AuthDialogFragment.newInstance(new long[]{1401955886445701772L});
                        frag.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier authCashier) {
                                finishWithMenu(11);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        frag.showFromActivity(MenuActivity.this);
                    } else {
                        finishWithMenu(11);
                    }
                } else if (menu.equals(UiHelper.getString(R.string.menu_setting))) {//系统设置
                    finishWithMenu(12);
                } else if (menu.equals(UiHelper.getString(R.string.menu_msg_center))) {//消息中心
                    finishWithMenu(15);
                } else if (menu.equals(UiHelper.getString(R.string.menu_hang_get))) {//餐饮挂单
                    finishWithMenu(16);
                } else if (menu.equals(UiHelper.getString(R.string.menu_serving))) {//餐饮上菜
                    finishWithMenu(17);
                } else if (menu.equals(UiHelper.getString(R.string.menu_label_print))) {//标签打印
                    finishWithMenu(18);
                } else if (menu.equals(UiHelper.getString(R.string.menu_order_goods))) {//定货管理
                    if (!NetworkUtil.isNetworkAvailable()) {
                        NetWarningDialogFragment warn = NetWarningDialogFragment.newInstance();
                        warn.showFromActivity(MenuActivity.this);

                        return;
                    }
                    if (AppGlobals.cashierData.getLoginCashier().hasAuth(1393235742745002815L)) {
                        finishWithMenu(19);
                    } else {
                        AuthDialogFragment frag = AuthDialogFragment.newInstance(new long[]{1393235742745002815L});
                        frag.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier authCashier) {
                                finishWithMenu(19);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        frag.showFromActivity(MenuActivity.this);
                    }
                } else if (menu.equals(UiHelper.getString(R.string.menu_product_flow_in))) {//直接进货
                    if (!NetworkUtil.isNetworkAvailable()) {
                        NetWarningDialogFragment warn = NetWarningDialogFragment.newInstance();
                        warn.showFromActivity(MenuActivity.this);

                        return;
                    }
                    // Direct stock-in checks the AppConfig.flowInAuth switch after the network and
                    // before any permission.
                    if (!AppConfig.flowInAuth) {
                        showToastResShort(R.string.no_flow_in_auth_warning);
                        return;
                    }
                    // Before code 20 is returned, the approving cashier is stored with
                    // setAuthCashier: the login cashier when AppGlobals.checkAuth passes,
                    // otherwise the cashier who passed the dialog, so it is set before the result
                    // is delivered.
                    if (AppGlobals.checkAuth(1393235742745002816L)) {
                        AppGlobals.cashierData.setAuthCashier(AppGlobals.cashierData.getLoginCashier());
                        finishWithMenu(20);
                    } else {
                        AuthDialogFragment frag = AuthDialogFragment.newInstance(new long[]{1393235742745002816L});
                        frag.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier authCashier) {
                                AppGlobals.cashierData.setAuthCashier(authCashier);
                                finishWithMenu(20);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        frag.showFromActivity(MenuActivity.this);
                    }
                } else if (menu.equals(UiHelper.getString(R.string.cash_income_expense))) {
                    finishWithMenu(22);
                }

                // This check and the stock-search check have no return, so control continues into
                // the later comparisons after they run.
                if (menu.equals(UiHelper.getString(R.string.menu_whole_sale_order))) {
                    finishWithMenu(26);
                }

                if (menu.equals(UiHelper.getString(R.string.menu_stock_search))) {
                    // Billing mode bypasses the permission check for stock search.
                    if (billingMode || AppGlobals.cashierData.getLoginCashier().hasAuth(1369619075620456481L)) {
                        finishWithMenu(27);
                    } else {
                        AuthDialogFragment frag = AuthDialogFragment.newInstance(new long[]{1369619075620456481L});
                        frag.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier authCashier) {
                                finishWithMenu(27);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        frag.showFromActivity(MenuActivity.this);
                    }

                }

                // Product edit repeats the product-add gates: AppConfig.productEditAuth, then
                // network, then the same permission id, ending in code 29.
                if (menu.equals(UiHelper.getString(R.string.menu_product_edit))) {//商品编辑
                    if (!AppConfig.productEditAuth) {
                        showToastTextShort(getString(R.string.has_no_auth));
                        return;
                    }

                    if (!NetworkUtil.isNetworkAvailable()) {
                        NetWarningDialogFragment warn = NetWarningDialogFragment.newInstance();
                        warn.showFromActivity(MenuActivity.this);

                        return;
                    }

                    if (AppGlobals.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                        finishWithMenu(29);
                    } else {
                        AuthDialogFragment frag = AuthDialogFragment.newInstance(new long[]{1393235727077015344L});
                        frag.setCallback(new AuthDialogFragment.AuthListener() {
                            @Override
                            public void onAuthSuccess(SdkCashier authCashier) {
                                finishWithMenu(29);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        frag.showFromActivity(MenuActivity.this);
                    }
                    return;
                }

                // Verification starts its screen through ActivityLauncher rather than returning a
                // code with finishWithMenu.
                if (menu.equals(UiHelper.getString(R.string.menu_order_hexiao))) {//核销
                    ActivityLauncher.openVerification(MenuActivity.this);
                    return;
                }

                if (menu.equals(UiHelper.getString(R.string.menu_prepaidcard))) {//预付卡
                    finishWithMenu(31);
                    return;
                }

                if (menu.equals(UiHelper.getString(R.string.menu_case_product))) {
                    finishWithMenu(32);
                    return;
                }

                if (menu.equals(UiHelper.getString(R.string.menu_acceptance_notice))) {//验收通知
                    finishWithMenu(34);
                    return;
                }

                // With the AppConfig.adjustPriceAuth switch off, a toast is shown and no
                // permission is checked; with it on, the usual permission-or-dialog path returns
                // 33.
                if (menu.equals(UiHelper.getString(R.string.menu_adjust_price))) {//调价
                    if (AppConfig.adjustPriceAuth) {
                        if (AppGlobals.cashierData.getLoginCashier().hasAuth(1623053330421410274L)) {
                            finishWithMenu(33);
                        } else {
                            AuthDialogFragment frag = AuthDialogFragment.newInstance(new long[]{1623053330421410274L});
                            frag.setCallback(new AuthDialogFragment.AuthListener() {
                                @Override
                                public void onAuthSuccess(SdkCashier authCashier) {
                                    finishWithMenu(33);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            frag.showFromActivity(MenuActivity.this);
                        }
                    } else {
                        showToastResShort(R.string.null_authid_adjust_product_price_account);
                    }
                    return;
                }

                if (menu.equals(UiHelper.getString(R.string.menu_outbound))) {//销售出库
                    finishWithMenu(35);
                    return;
                }

                // The remaining entries map straight to their codes with no switch, network or
                // permission gate.
                if (menu.equals(getString(R.string.menu_partner))) {
                    finishWithMenu(36);
                    return;
                }

                if (menu.equals(getString(R.string.menu_bake_appointment))) {
                    finishWithMenu(37);
                    return;
                }

                if (menu.equals(getString(R.string.menu_product_trace_code_collect))) {
                    finishWithMenu(38);
                    return;
                }

                if (menu.equals(getString(R.string.menu_h5_product_order))) {
                    finishWithMenu(39);
                    return;
                }

                if (menu.equals(getString(R.string.menu_enterprise_manager))) {
                    finishWithMenu(41);
                    return;
                }

                if (menu.equals((getString(R.string.menu_weight_acquiring)))) {
                    finishWithMenu(42);
                }
            }
        });
        // The header is built as 【company】name(jobNumber) from the logged-in user and cashier.
        nameTv.setText("【" + AppGlobals.sdkUser.getCompany() + "】" + AppGlobals.cashierData.getLoginCashier().getName() + "(" + AppGlobals.cashierData.getLoginCashier().getJobNumber() + ")");
        // Keeps characters 11 to 15 of the login datetime; for a string laid out as YYYY-MM-DD
        // HH:MM:SS this is the HH:MM part.
        loginTimeTv.setText(AppGlobals.cashierData.getLoginDatetime().substring(11, 16));

        // The adapter is created only after menuItems is final, since it receives the array when
        // constructed.
        menuAdapter = new MenuAdapter(this, menuItems);
        menuGv.setAdapter(menuAdapter);


        // In billing mode, when the selling state has billing enabled, the billing screen is
        // opened on top of the menu right away.
        if (billingMode && AppGlobals.sellingState.billingEnabled) {
            ActivityLauncher.openBilling(this, false);
        }
    }

    /**
     * Picks the base array by AppConfig.industryType 3, 1 or 4 first, then shopType 0, then
     * clothing mode, else the default; type 4 chooses among three arrays by buyNewMode and
     * selfRetailMode and also shows the shared progress dialog when one exists.
     */
    private void loadMenuItems() {
        if (AppConfig.industryType == 3) {
            menuItems = UiHelper.getStringArray(R.array.system_menu_hys);
        } else if (AppConfig.industryType == 1) {
            menuItems = UiHelper.getStringArray(R.array.system_menu_hys_buy);
        } else if (AppConfig.industryType == 4) {
            if (DialogHolder.progressDialog != null) {
                DialogHolder.progressDialog.show();
            }

            if (AppConfig.buyNewMode) {
                menuItems = UiHelper.getStringArray(R.array.system_menu_hys_buy_new);
            } else {
                if (AppConfig.selfRetailMode) {
                    menuItems = UiHelper.getStringArray(R.array.system_menu_selfretail);
                } else {
                    menuItems = UiHelper.getStringArray(R.array.system_menu_hys_buy);
                }
            }
        } else if (AppConfig.shopType == 0) {
            menuItems = UiHelper.getStringArray(R.array.system_menu_retail);
        } else if (FeatureFlags.isClothingMode()) {
            menuItems = UiHelper.getStringArray(R.array.system_menu_clothing);
        } else {
            menuItems = UiHelper.getStringArray(R.array.system_menu);
        }
    }

    /**
     * Adjusts menuItems in a fixed order, each step copying the array into a list and back.
     * Billing mode replaces the whole array with the wholesale one, so entries added before that
     * step are discarded there. The partner, trace-code, H5-order and weight entries are added
     * after it and remain in either mode.
     */
    private void appendOptionalMenuItems() {
        // The acceptance-notice entry goes right after the flow-sync entry: for [A, sync, B] the
        // result is [A, sync, notice, B], and with no sync entry nothing is added.
        if (VipUserChecker.isValidVip1800()) {
            List<String> items = new ArrayList<>(Arrays.asList(menuItems));
            for (int index = 0; index < items.size(); index++) {
                if (items.get(index).equals(getString(R.string.menu_product_flow_sync))) {
                    items.add(index + 1, getString(R.string.menu_acceptance_notice));
                    break;
                }
            }

            menuItems = items.toArray(new String[items.size()]);
        }

        // Any of the four conditions appends the outbound entry once, so a weight-enabled shop
        // gets outbound here and weight acquiring at the end.
        if ((FeatureFlags.isWeightEnabled()) || (FeatureFlags.isHysMode() && !FeatureFlags.isLocalMode())
                || FeatureFlags.isClothingMode() || FeatureFlags.isOutboundEnabled()) {
            List<String> items = new ArrayList<String>(Arrays.asList(menuItems));
            items.add(getString(R.string.menu_outbound));
            menuItems = items.toArray(new String[items.size()]);
        }

        if (FeatureFlags.isBakery()) {
            List<String> items = new ArrayList<>(Arrays.asList(menuItems));
            items.add(getString(R.string.menu_bake_appointment));
            items.add(getString(R.string.menu_enterprise_manager));
            menuItems = items.toArray(new String[items.size()]);
        }

        // Besides swapping the array, this switches the bottom bar: in billing mode the billing
        // bar, whose click returns 25, replaces the normal menu bar.
        if (billingMode) {
            menuItems = UiHelper.getStringArray(R.array.industory_wholesale_menu);
            registerBus();
            menuLl.setVisibility(View.GONE);
            billingLl.setVisibility(View.VISIBLE);
        } else {
            menuLl.setVisibility(View.VISIBLE);
            billingLl.setVisibility(View.GONE);
        }

        if (FeatureFlags.isPartnerEnabled()) {
            List<String> items = new ArrayList<>(Arrays.asList(menuItems));
            items.add(getString(R.string.menu_partner));
            menuItems = items.toArray(new String[items.size()]);
        }

        if (FeatureFlags.hasTraceCodeCollect()) {
            List<String> items = new ArrayList<>(Arrays.asList(menuItems));
            items.add(getString(R.string.menu_product_trace_code_collect));
            menuItems = items.toArray(new String[items.size()]);
        }

        if (AppConfig.h5OrderEnabled) {
            List<String> items = new ArrayList<>(Arrays.asList(menuItems));
            items.add(getString(R.string.menu_h5_product_order));
            menuItems = items.toArray(new String[items.size()]);
        }

        // Runs last, so the weight-acquiring entry follows every other addition.
        if (FeatureFlags.isWeightEnabled()) {
            List<String> items = new ArrayList<>();
            for (String item : menuItems) {
                items.add(item);
            }

            items.add(getString(R.string.menu_weight_acquiring));
            menuItems = items.toArray(new String[items.size()]);
        }
    }

    /**
     * Redraws the grid each time the activity returns to the foreground; menuAdapter is null when
     * onCreate returned early, hence the check.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Click target for the three views the binder wires: back cancels with no menu code, handover
     * returns 0 like the grid's handover entry, and the billing bar returns 25.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ll:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.handover_tv:
                finishWithMenu(0);
                break;
            case R.id.billing_ll:
                finishWithMenu(25);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 171 returns refund code 2 on RESULT_OK and 28 on result code 1, the same pair
        // the refund entry uses. Request 194 with RESULT_OK just closes the menu. Request 177 with
        // RESULT_OK opens product-edit selection with the SdkCategoryOption from the
        // categorySelected extra.
        if (requestCode == 171) {
            // 退货授权返回
            if (resultCode == RESULT_OK) {
                finishWithMenu(2);
            } else if (resultCode == 1) {
                finishWithMenu(28);
            }
        } else if (requestCode == 194) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == 177) {
            if (resultCode == RESULT_OK) {
                ActivityLauncher.openEditProductSelect(MenuActivity.this, (SdkCategoryOption) data.getSerializableExtra("categorySelected"));
            }
        }
    }

    /**
     * Single exit for a chosen entry: the code goes into the int extra "menu" with RESULT_OK and
     * the activity finishes, so the activity that started this one must read that extra in its own
     * onActivityResult.
     */
    private void finishWithMenu(int selectedMenu) {
        Intent data = new Intent();
        data.putExtra("menu", selectedMenu);
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * In billing mode, back returns RESULT_OK with menu code 0 (the handover code) instead of a
     * cancel. Other keys, and back outside billing mode, get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (billingMode) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent data = new Intent();
                data.putExtra("menu", 0);
                setResult(RESULT_OK, data);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Otto calls this for each posted MessageUpdateEvent; it only redraws the grid, and the null
     * check covers an activity whose onCreate returned before the adapter was made.
     */
    @Subscribe
    public void onMessageUpdateEvent(MessageUpdateEvent event) {
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }
}
