/*
 * Shows the last popup before payment: the order total, a pickup/takeout switch that adds or
 * removes a delivery-fee line in the shared selling state, and a horizontal row of recommended
 * products. All order data lives in AppGlobals.sellingState. This screen edits its product list,
 * asks for a recalculation, and redraws the total when a CaculateEvent arrives on the event bus.
 * Tapping the choose view picks a payment route from AppSettings flags and starts a chooser or
 * payment screen. onActivityResult maps each returned request and result code to the next screen,
 * and member-balance payment builds and commits a ticket through TicketUtil.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.android_phone_pos.activity.checkout.ExtPayLauncher;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.newHys.adapter.ProductCoverAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.SpaceItemDecoration;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.ticket.ResultCallback;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.ticket.TicketUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HysRecommendActivity extends PopBaseActivity {
    /**
     * 当前选择的取餐方式
     */
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
    /**
     * 当前已选择的支付方式
     */
    private String selectedPayName = null;
    /**
     * The size given is only the initial capacity. loadPaymentsAndCheckMultiple refills the list,
     * and the find methods read whatever it last loaded.
     */
    private List<String> payments = new ArrayList<>(AppGlobals.clientScanSortedMethods.size());

    /**
     * Read once in onCreate. When false, the switch stays hidden, no listeners are attached, and
     * deliveryType stays at its pickup default.
     */
    private boolean deliveryEnabled;
    /**
     * Parsed from settings in onCreate with Double.parseDouble. A value that is not a number
     * throws NumberFormatException there. Any value of zero or less means no fee line is ever
     * added.
     */
    private double deliveryFee;
    /**
     * Marks the fee line in the shared product list; removeDeliveryProduct finds it by this uid.
     */
    public static long deliveryProductUid = 123123123L;
    public static String packageFeeCode = "PACKAGEFEE";
    /**
     * Static, so a product built by an earlier instance stays set even when the current fee is not
     * positive. removeDeliveryProduct acts only when this is non-null.
     */
    public static Product deliveryProduct;

    private static List<Product> recommendProducts = new ArrayList<>();

    private ProductCoverAdapter coverAdapter;
    /**
     * Package-visible so the generated ViewBinder can assign these fields.
     */
    RecyclerView recommendRv;
    TextView close_tv;
    TextView amountTv;
    TextView chooseTv;
    TextView tvDelivery;
    LinearLayout llDelivery;
    CheckBox deliveryTypeCb;
    TextView deliveryLeftTv;
    TextView deliveryRightTv;
    TextView recommendTv;
    TextView takeOutCost;
    LinearLayout llRecommend;
    LinearLayout llDinner;
    FrameLayout deliveryFl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pop2);
        // Must come after setContentView, because the binder looks up ids in the inflated layout.
        ButterKnife.bind(this);
        // Registers this screen for bus events, so onCaculateEvent receives recalculation results.
        registerBus();

        HysTheme.applyBackground(this, chooseTv);

        // The takeout fee tip stays hidden until takeout is chosen with a positive fee.
        takeOutCost.setVisibility(View.GONE);

        // Clears any fee line left in the shared order by an earlier visit, because the screen
        // starts in pickup mode, where no fee applies.
        removeDeliveryProduct();

        deliveryEnabled = AppSettings.isHysUseDelivery();
        recommendProducts.clear();
        deliveryFee = Double.parseDouble(AppSettings.getHysTakeOutCost());

        //配送费有值就添加
        if (deliveryFee > 0) {
            // The fee becomes a one-unit product with equal sell and buy price, so recalculation
            // treats it like any sale line. BigDecimal.valueOf uses the double's shortest decimal
            // form, so 0.1 stays 0.1.
            SdkProduct sdkProduct = new SdkProduct(deliveryProductUid);
            sdkProduct.setSellPrice(BigDecimal.valueOf(deliveryFee));
            sdkProduct.setBuyPrice(BigDecimal.valueOf(deliveryFee));
            sdkProduct.setName(getString(R.string.hys_delivery_hint));
            sdkProduct.setBarcode("");
            sdkProduct.setIsPoint(0);
            sdkProduct.setStock(BigDecimal.ONE);
            deliveryProduct = new Product(sdkProduct, BigDecimal.ONE);
        }
        // The checkbox is still unchecked here, so the plain total is shown without the takeout
        // note.
        updateAmountText();
        HysTheme.applyDeliveryTypeIcons(this, deliveryLeftTv, deliveryRightTv);

        // The switch starts on the left (pickup) side, which matches the CURRENT default of
        // deliveryType.
        if (deliveryEnabled) {
            llDinner.setVisibility(View.VISIBLE);
            deliveryLeftTv.setActivated(true);
            deliveryRightTv.setActivated(false);
            deliveryLeftTv.setTextColor(HysTheme.startColor);
            // Checked means takeout: it sets TAKE, and with a positive fee it shows the tip and
            // adds the fee line. Unchecked restores pickup and removes the line. Both paths end in
            // refreshSellingCalculation.
            deliveryTypeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {//外卖
                        deliveryLeftTv.setActivated(false);
                        deliveryLeftTv.setTextColor(HysRecommendActivity.this.getResources().getColor(R.color.hys_black));
                        deliveryRightTv.setActivated(true);
                        deliveryRightTv.setTextColor(HysTheme.startColor);
                        deliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
                        if (deliveryFee > 0.0) {
                            takeOutCost.setVisibility(View.VISIBLE);
                            // With deliveryFee 5.0, deliveryFee + "" gives "5.0", so the tip is
                            // the hint string, a line break, a red "5.0", then the second hint
                            // string.
                            String takeoutFeeTip = getString(R.string.hys_delivery_hint) + "<br />" + formatRedText(deliveryFee + "") + getString(R.string.hys_delivery_hint2);
                            takeOutCost.setText(Html.fromHtml(takeoutFeeTip));
                            // The contains guard keeps repeated toggles from adding the same fee
                            // product twice. Any add triggers its own recalculation.
                            if (!AppGlobals.sellingState.sellingData.allProducts.contains(deliveryProduct)) {
                                AppGlobals.sellingState.sellingData.allProducts.add(deliveryProduct);
                                AppGlobals.sellingState.delayRecalculateDiscount();//算折扣算费用
                            }
                        } else {
                            takeOutCost.setVisibility(View.GONE);
                            removeDeliveryProduct();
                        }
                    } else { //自取
                        takeOutCost.setVisibility(View.GONE);
                        removeDeliveryProduct();
                        deliveryLeftTv.setActivated(true);
                        deliveryLeftTv.setTextColor(HysTheme.startColor);
                        deliveryRightTv.setActivated(false);
                        deliveryRightTv.setTextColor(HysRecommendActivity.this.getResources().getColor(R.color.hys_black));
                        deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                    }

                    refreshSellingCalculation();
                }
            });
            // The side labels only set the checkbox. CompoundButton fires the listener only when
            // the state changes, so tapping the side that is already active does nothing.
            deliveryLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliveryTypeCb.setChecked(false);
                }
            });
            deliveryRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliveryTypeCb.setChecked(true);
                }
            });
            deliveryFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole frame flips the current state, so a tap anywhere on it switches
                    // mode.
                    deliveryTypeCb.setChecked(!deliveryTypeCb.isChecked());
                }
            });
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(HysRecommendActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRv.setHasFixedSize(true);
        recommendRv.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(0, UiHelper.getDimensionPx(R.dimen.hys_combo_space));
        recommendRv.addItemDecoration(decoration);
        // The recommendation row is shown only when SellingManager.reversedProducts has items;
        // otherwise it keeps its layout default.
        if (SellingManager.reversedProducts != null && SellingManager.reversedProducts.size() > 0) {
            llRecommend.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiHelper.getDimensionPx(R.dimen.recommend_rv_height));
            // Width is fixed for one, two or three items. With more than three it stays
            // MATCH_PARENT, and the horizontal list scrolls.
            if (SellingManager.reversedProducts.size() == 1) {
                layoutParams.width = UiHelper.getDimensionPx(R.dimen.recommend_rv_width_1);
            } else if (SellingManager.reversedProducts.size() == 2) {
                layoutParams.width = UiHelper.getDimensionPx(R.dimen.recommend_rv_width_2);
            } else if (SellingManager.reversedProducts.size() == 3) {
                layoutParams.width = UiHelper.getDimensionPx(R.dimen.recommend_rv_width_3);
            }
            layoutParams.setMargins(0, UiHelper.getDimensionPx(R.dimen.recommend_rv_margin), 0, UiHelper.getDimensionPx(R.dimen.recommend_rv_margin));
            recommendRv.setLayoutParams(layoutParams);
            // Each recommended product starts at zero quantity. A product comes back with quantity
            // one only through the request-2006 result.
            for (int index = 0; index < SellingManager.reversedProducts.size(); index++) {
                SellingManager.reversedProducts.get(index).setQty(BigDecimal.ZERO);
            }
            // The adapter works on the same list object. The request-2006 branch replaces entries
            // in it by position.
            coverAdapter = new ProductCoverAdapter(this, SellingManager.reversedProducts);
            recommendRv.setAdapter(coverAdapter);
        }
    }

    /**
     * Recalculates only when the service fee rate is above zero. Takeout and other non-CURRENT
     * types use the NoForce variant, and pickup uses the forced one. Adding or removing the fee
     * line already triggers its own recalculation.
     */
    private void refreshSellingCalculation() {
        AppLog.error("chl", "serviceFeeRate >>> " + AppGlobals.userOption.getServiceFeeRate());
        // compareTo ignores BigDecimal scale, so 0.00 counts as zero here.
        if (AppGlobals.userOption.getServiceFeeRate().compareTo(BigDecimal.ZERO) > 0) {
            if (deliveryType != null && !deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
                AppGlobals.sellingState.delayRecalculateDiscountNoForce();
            } else {
                AppGlobals.sellingState.delayRecalculateDiscount();
            }
        }
    }

    /**
     * Shows the current amount with the currency symbol. With a positive fee and takeout checked,
     * it appends a gray note in parentheses holding the raw fee value, for example "5.0" for a 5
     * fee.
     */
    private void updateAmountText() {
        if (deliveryFee > 0.0 && deliveryTypeCb.isChecked()) {
            String right = CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(AppGlobals.sellingState.sellingData.amount);
            String left = "(" + getResources().getString(R.string.hys_contain_takeout) + deliveryFee + getResources().getString(R.string.hys_delivery_hint2) + ")";
            amountTv.setText(Html.fromHtml(right + formatGrayText(left)));
        } else {
            amountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(AppGlobals.sellingState.sellingData.amount));
        }
    }

    /**
     * Removes the first list entry whose uid matches deliveryProductUid, then triggers a
     * recalculation and returns true. It returns right after the remove, so the shifted indexes
     * are never used. It returns false when nothing matches or deliveryProduct is null.
     */
    public boolean removeDeliveryProduct() {
        if (deliveryProduct != null) {
            int size = AppGlobals.sellingState.sellingData.allProducts.size();
            for (int index = 0; index < size; index++) {
                if (AppGlobals.sellingState.sellingData.allProducts.get(index).getSdkProduct().getUid() == deliveryProductUid) {
                    AppGlobals.sellingState.sellingData.allProducts.remove(index);
                    AppGlobals.sellingState.delayRecalculateDiscount();//算折扣算费用
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds an HTML fragment for Html.fromHtml: a leading space, then the text in a fixed font
     * color, with a trailing space inside the tag.
     */
    private String formatRedText(String text) {
        return "&nbsp" + "<font color=\"#f44335\">" + text + "&nbsp</font>";
    }

    private String formatGrayText(String text) {
        return "&nbsp" + "<font color=\"#333333\">" + text + "&nbsp</font>";
    }

    /**
     * Otto subscriber. It does nothing when sellMode is 3, and it redraws the total only when the
     * event carries a non-null resultPlus.
     */
    @Subscribe
    public void onCaculateEvent(CaculateEvent event) {
        AppLog.printLong("HysRecommendActivity onCaculateEvent");
        if (AppGlobals.sellingState.sellMode != 3) {
            List<Product> resultPlus = event.getResultPlus();

            AppLog.printLong("resultPlus = " + resultPlus);
            if (resultPlus != null) {
                updateAmountText();
            }
        }
    }

    /**
     * Handles the two views wired by the ViewBinder, identified by id.
     */
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.choose_tv) {
            // Ignores taps while a recalculation is running, so payment starts from a settled
            // amount.
            if (SellingManager.recalculating) {
                return;
            }

            // Branches are tested in order, and the first matching setting wins. For example, a
            // config with both the nets and WeeboPay flags set goes the nets way.
            if (Constants.alwaysTrueCopy && AppConfig.company.equals("tyro")) {//tyro
                if (AppSettings.isTyroShowCustomerPay()) {
                    HysActivityLauncher.startTyroOrCustomerChoose(currentActivity, 0);
                } else {
                    startCheckout();
                }
            } else if (AppSettings.isHysNetsPay()) {
                HysActivityLauncher.startPayChoose(this, 2008, "nets");
            } else if (AppSettings.isHysWeeBoPay()) {
                HysActivityLauncher.startPayChoose(this, 2008, "WeeboPay");
            } else if (AppSettings.isHysShengsidaPay()) {
                // More than one client-scan method opens the chooser. With one or none, the
                // chooser still opens when in-store methods exist; otherwise the direct payment
                // screen starts.
                if (loadPaymentsAndCheckMultiple()) {
                    HysActivityLauncher.startPayChoose(this, 2008, "normal");
                } else {
                    if (hasOtherPayMethod()) {
                        HysActivityLauncher.startPayChoose(this, 2008, "normal");
                    } else {
                        HysActivityLauncher.startShengSiDaPay(this);
                    }
                }
            } else if (AppSettings.isUsePayment() && loadPaymentsAndCheckMultiple()) {
                HysActivityLauncher.startPayChoose(this, 2008, "normal");
            } else {
                HysActivityLauncher.startDeliveryWithConfirm(this, deliveryType, null);
            }
        } else if (i == R.id.close_tv) {
            // Removes the fee line before closing, so it does not stay in the shared order after
            // this screen is gone.
            removeDeliveryProduct();
            finish();
        }
    }

    /**
     * A non-empty customPayMode opens customer pay with request 2009. Otherwise the first
     * configured customer pay method is charged the full amount under a new external order number.
     * get(0) throws if that list is empty.
     */
    private void startCheckout() {
        if (!TextUtils.isEmpty(AppConfig.customPayMode)) {
            HysActivityLauncher.startCustomerPay(this, null, 2009);
        } else {
            final SdkCustomerPayMethod customerPayMethod = ManagerApp.instance.getCustomerPayMethods().get(0);
            AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();
            ExtPayLauncher.startPayment(this, AppGlobals.sellingState.externalOrderNo + "", AppGlobals.sellingState.sellingData.amount, customerPayMethod, null, null, null, null, 16842);
        }
    }

    /**
     * 加载支付方式并检查是否为多种支付方式
     *
     * @return 多种返回true
     */
    private boolean loadPaymentsAndCheckMultiple() {
        // Cleared first, so repeated taps do not pile up duplicate names.
        payments.clear();

        for (int i = 0; i < AppGlobals.clientScanSortedMethods.size(); i++) {
            String payName = AppGlobals.clientScanSortedMethods.get(i).getName();
            AppLog.printLong("payName....." + payName);
            payments.add(payName);
        }

        // True only for two or more methods; zero or one gives false.
        if (payments.size() > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the first loaded name containing either substring, or null when none matches. The
     * result is only as current as the last loadPaymentsAndCheckMultiple call.
     */
    private String findWeChatPayment() {
        for (int i = 0; i < payments.size(); i++) {
            String s = payments.get(i);
            if (s.contains("微信") || s.contains("WxPay")) {
                return s;
            }
        }
        return null;
    }

    private String findAliPayment() {
        for (int i = 0; i < payments.size(); i++) {
            String s = payments.get(i);
            if (s.contains("支付宝") || s.contains("AliPay")) {
                return s;
            }
        }
        return null;
    }

    /**
     * 检查是否有其他支付方式
     */
    private boolean hasOtherPayMethod() {
        // True when AppGlobals.inStorePayMethods has at least one entry.
        return ListUtils.isNotEmpty(AppGlobals.inStorePayMethods);
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2004) {
            if (resultCode == RESULT_OK) {
                HysActivityLauncher.startPaySuccess(this);
            }
        }

        if (requestCode == 2002) {
            setResult(RESULT_OK);
            finish();
        }

        // 支付方式选择结果
        if (requestCode == 2008) {
            // Result codes from the 2008 chooser pick the payment route. The two name-based codes
            // need a matching name in payments and show a settings error toast when none matches.
            if (resultCode == -31) {
                selectedPayName = findAliPayment();
                if (selectedPayName != null) {
                    HysActivityLauncher.startDeliveryWithConfirm(this, deliveryType, selectedPayName);
                } else {
                    showToastTextShort(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -21) {
                selectedPayName = findWeChatPayment();
                if (selectedPayName != null) {
                    HysActivityLauncher.startDeliveryWithConfirm(this, deliveryType, selectedPayName);
                } else {
                    showToastTextShort(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -100) {
                if (hasOtherPayMethod()) {
                    HysActivityLauncher.startDeliveryWithConfirm(this, null, null);
                } else {
                    showToastTextShort(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -99) {
                HysActivityLauncher.startShengSiDaPay(this);
            } else if (resultCode == -41) {
                HysActivityLauncher.startNetsPay(this, deliveryType, "nets");
            } else if (resultCode == -51) {
                HysActivityLauncher.startNetsPay(this, deliveryType, "nets_flash");
            } else if (resultCode == -91 || resultCode == -96 || resultCode == -98) {
                HysActivityLauncher.startExtPay(this, null, "C200", null);
            } else if (resultCode == -92) {
                HysActivityLauncher.startExtPay(this, null, "C640", "GrabPay");
            } else if (resultCode == -93) {
                HysActivityLauncher.startExtPay(this, null, "C640", "DBSMAX PAYNOW");
            } else if (resultCode == -94) {
                HysActivityLauncher.startExtPay(this, null, "C640", "Wechat");
            } else if (resultCode == -95) {
                HysActivityLauncher.startExtPay(this, null, "C640", "Alipay");
            } else if (resultCode == -97) {
                HysActivityLauncher.startExtPay(this, null, "C640", "Singtel Dash");
            } else if (resultCode == -71) {
                HysActivityLauncher.startCustomerPay(this, deliveryType, 2009);
            } else if (resultCode == -101) {
                // Reads the chosen method from data, so data must be non-null for this result
                // code. Then it charges the full amount under a fresh external order number.
                final SdkCustomerPayMethod payMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payMethod");
                AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();
                ExtPayLauncher.startPayment(this, AppGlobals.sellingState.externalOrderNo + "", AppGlobals.sellingState.sellingData.amount, payMethod, null, null, null, null, 16842);
            }
        }

        if (requestCode == 2010) {
            if (resultCode == RESULT_OK) {
                HysActivityLauncher.startPaySuccess(this);
            } else if (resultCode == -212) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        if (requestCode == 2021) {
            if (resultCode == RESULT_OK) {
                HysActivityLauncher.startPaySuccess(this);
            } else if (resultCode == -2021 || resultCode == -2022) {
                setResult(RESULT_CANCELED);
                finish();
            }

            return;
        }

        if (requestCode == 2009) {
            if (resultCode == RESULT_OK) {
                HysActivityLauncher.startPaySuccess(this);
            }
        }

        if (requestCode == 2006) {
            if (resultCode == RESULT_OK) {
                // coverAdapter exists only when reversedProducts was non-empty in onCreate. The
                // returned product is added at quantity one and replaces the card at its position.
                Product product = (Product) data.getSerializableExtra("product");
                int position = data.getIntExtra("position", -1);
                if (position != -1 && product != null) {
                    product.setQty(BigDecimal.ONE);
                    AppGlobals.sellingState.addProductWithRecalc(product);
                    coverAdapter.getProducts().set(position, product);
                    coverAdapter.notifyItemChanged(position);
                }
            }
        }

        if (requestCode == 16841) {
            AppLog.printLong("resultCode = " + resultCode);
            if (resultCode == RESULT_OK) {
                HysActivityLauncher.startPaySuccess(this);
            } else {
                // On any non-OK result, data must carry payResultData; its error message is shown
                // as a toast.
                PayResultData payResultData = (PayResultData) data.getSerializableExtra("payResultData");
                showToastTextShort(payResultData.getErrorMsg());
            }

            return;
        }
        if (requestCode == 2017) {
            if (resultCode == RESULT_OK) {
                HysActivityLauncher.startPaySuccess(this);
            } else if (resultCode == -1001) {
                setResult(RESULT_CANCELED);
                finish();
            }

            return;
        }

        if (requestCode == 2018) {
            if (resultCode == RESULT_OK) {
                int type = data.getIntExtra("selectPayType", 0);

                // Type 0 pays from the member balance. The checks run in order: no logged-in
                // member opens the login chooser (request 2019), a disabled member is refused, an
                // expired member is refused, and a balance below the amount is refused with the
                // balance shown.
                if (type == 0) {
                    if (AppGlobals.sellingState.sellingData.loginMember == null) {
                        // ClickGuard drops fast repeat triggers, so the login chooser is not
                        // opened twice.
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        HysActivityLauncher.startPopChoose(this, "login", 2019, deliveryType);
                    } else if (AppGlobals.sellingState.sellingData.loginMember.getEnable() == 0) {
                        showToastResShort(R.string.customer_disable);
                    } else {
                        String expiry = AppGlobals.sellingState.sellingData.loginMember.getExpiryDate();
                        // The expiry is compared as a string with the current date-time string, so
                        // the ordering holds only when both share the same fixed-width format. An
                        // empty expiry never expires.
                        if (!StringUtil2.isNullOrEmpty(expiry) && expiry.compareTo(DateUtil.getDateTimeStr()) < 0) {
                            showToastResShort(R.string.customer_expired);
                        } else {
                            if (AppGlobals.sellingState.sellingData.loginMember.getMoney().compareTo(AppGlobals.sellingState.sellingData.amount) < 0) {
                                showToastTextShort(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatMoney(AppGlobals.sellingState.sellingData.loginMember.getMoney()));
                            } else {
                                AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();
                                payWithCustomerMethod(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2));
                            }
                        }
                    }
                } else if (type == 1) {
                    startCheckout();
                }
            }

            return;
        }

        if (requestCode == 2019) {
            if (resultCode == RESULT_OK) {
                // After a successful login, the chooser opens again with argument 1 instead of 0.
                HysActivityLauncher.startTyroOrCustomerChoose(currentActivity, 1);
            }
        }
    }

    /**
     * Pays the whole amount with one method and records it as a local ticket. The loading dialog
     * is posted to the view's queue, so it shows on the UI thread.
     */
    private void payWithCustomerMethod(final SdkCustomerPayMethod payMethod) {
        close_tv.post(() -> {
            showPayingMessage();
        });

        List<SdkTicketPayment> payments = new ArrayList<>(1);
        SdkTicketPayment payment = SdkTicketPayment.getTicketPayment(payMethod, AppGlobals.sellingState.sellingData.amount);
        AppLog.printLong("XXXX payment = " + payment.getPayMethod() + ", code = " + payment.getPayMethodCode() + ", amount = " + payment
                .getAmount());
        payments.add(payment);

        final TicketUtil ticketUtil = new TicketUtil(AppGlobals.sellingState.externalOrderNo, AppGlobals.sellingState.sellingData.amount,
                payments);

        List<Product> productList = new ArrayList<>();
        // Deep copies keep later edits to the shared selling state from changing the ticket's
        // lines.
        for (Product product : AppGlobals.sellingState.sellingData.resultPlus) {
            productList.add(product.deepCopy());
        }
        ticketUtil.setProducts(productList);

        // 按配置生成取餐号
        String showMarkNo = AppGlobals.sellingState.sellingData.orderNo;
        // With markNoType 0 and daily numbering, the number is cashierNumber + 1 when cashierCode
        // equals today's date, else 1. "00" pads to at least two digits, so 7 becomes "08" and 123
        // stays "124". Other markNoType values keep orderNo.
        if (AppConfig.markNoType == 0) {
            if (AppConfig.useDailyMarkNo) {
                long cashCurrentMarkNum = (AppGlobals.cashierCode != null && DateUtil.getCurrentDate().equals(AppGlobals.cashierCode)) ? (AppGlobals.cashierNumber + 1) : 1;
                showMarkNo = new DecimalFormat("00").format(cashCurrentMarkNum);

                if (AppConfig.markNoStyle == 4) {
                    showMarkNo = AppConfig.markNoPrefix + showMarkNo;
                }
            } else {
                int minMarkNo = AppSettings.getMinMarkNo();
                // Non-daily numbering uses AppGlobals.posMode when cashierCode matches today, and
                // the configured minimum otherwise.
                long cashCurrentMarkNum = (AppGlobals.cashierCode != null && DateUtil.getCurrentDate().equals(AppGlobals.cashierCode)) ? AppGlobals.posMode : minMarkNo;
                showMarkNo = cashCurrentMarkNum + "";
            }
        }
        AppLog.error("chl", "hys showMarkNo >> " + showMarkNo);
        ticketUtil.setMarkNO(showMarkNo);
        ticketUtil.setSdkTicketDeliveryType(deliveryType);

        // Tax, service fee and rounding are copied only when a discount result exists; otherwise
        // the ticket keeps TicketUtil's values.
        if (AppGlobals.sellingState.sellingData.discountResult != null) {
            ticketUtil.setTaxFee(AppGlobals.sellingState.sellingData.discountResult.getTaxFee());
            ticketUtil.setServiceFee(AppGlobals.sellingState.sellingData.discountResult.getServiceFee());
            ticketUtil.setRounding(AppGlobals.sellingState.sellingData.discountResult.getRounding());
        }

        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            SdkCustomer customer = null;
            try {
                // The member is cloned, so the ticket holds its own copy. If cloning fails,
                // customer stays null and the member part is skipped.
                customer = (SdkCustomer) AppGlobals.sellingState.sellingData.loginMember.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            if (customer != null) {
                BigDecimal pointChanged = AppGlobals.sellingState.sellingData.pointDeduction.add(BigDecimal.ZERO);
                BigDecimal balanceChanged = AppGlobals.sellingState.sellingData.appliedMoneyFromCustomerPoint.add(BigDecimal.ZERO);
                ticketUtil.setCustomer(customer, BigDecimal.ZERO, pointChanged, BigDecimal.ZERO, balanceChanged);
            }
        }

        // The order is saved locally before any commit. Committing happens only when TicketUtil
        // reports the ticket as pending.
        ticketUtil.saveLocalOrder();

        if (ticketUtil.isPending()) {
            ticketUtil.commitCustomerTickets(new ResultCallback() {
                @Override
                public void success() {
                    // Callbacks hop to the UI thread with runOnUiThread, because both paths
                    // dismiss the loading dialog and show screens or toasts.
                    runOnUiThread(() -> {
                        finishPayment(ticketUtil);
                    });
                }

                private void finishPayment(TicketUtil ticketUtil) {
                    dismissLoading();

                    if (ticketUtil != null) {
                        ticketUtil.updateAndPrint();
                        HysActivityLauncher.startPaySuccess(currentActivity);
                    }
                }

                @Override
                public void error() {
                    runOnUiThread(() -> {
                        showPayError();
                    });
                }

                private void showPayError() {
                    // The failure toast names a network problem when no network is available, and
                    // a plain payment failure otherwise.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        showToastResShort(R.string.net_error_warning);
                    } else {
                        showToastResShort(R.string.pay_fail);
                    }

                    dismissLoading();
                }
            });
        }
    }

    /**
     * Shows the loading dialog that the success and error callbacks later dismiss.
     */
    private void showPayingMessage() {
        // 显示“正在支付”的loading提示框
        String paying = getString(R.string.paying);
        showLoadingLogged(paying);
    }
}
