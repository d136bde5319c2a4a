/*
 * Screen where a cashier tops up a member's stored balance, or records a refund-titled recharge
 * when refundMoney is passed in. The member, cards and optional refund amount arrive in the
 * launching Intent. The cashier types an amount and gift, or picks a charge rule loaded from the
 * local database, then confirms through a pay-info screen. Its result starts the payment flow,
 * which hands off to an external payment screen, asks for a scanned auth code, or posts the
 * recharge to the server. Replies come back over the event bus in onHttpRespond and
 * onLoadingEvent, matched by request tags. On success the cashier totals, receipt and local
 * balance are updated and the member and cards are returned to the caller. Fields such as
 * selectedRule, uid, payAmount and code carry state across these asynchronous steps.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.android_phone_pos.activity.OnlinePayResultHandler;
import cn.valririo.www.android_phone_pos.activity.checkout.ExtPayLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.api.OnlinePayRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ChargeRuleDao;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ShoppingCardRuleDao2;
import cn.valririo.www.hardware.receipt.EmptyPrintJob;
import cn.valririo.www.hardware.receipt.RechargeReceipt;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.mo.CommissionRuleSourceType;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.DefaultRetryPolicy;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 给会员充值
 */
public class CustomerRechargeActivity extends BaseActivity {
    /**
     * View fields are package-private so the binder can assign them; they are null after unbind.
     */
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;
    TextView rechargeSymbolTv;
    TextView moneyTv;
    LinearLayout moneyLl;
    TextView giftNameTv;
    TextView giftSymbolTv;
    TextView giftTv;
    LinearLayout giftLl;
    LinearLayout manualRechargeLl;
    ListView ruleLs;
    FrameLayout keyboardFl;
    TextView noRechargeRulesTv;

    /**
     * Member being recharged. saveRechargeRecord raises its balance, and it is returned to the
     * caller on completion.
     */
    private SdkCustomer sdkCustomer;
    private List<ChargeRule> chargeRules;
    private RechargeRuleAdapter rechargeRuleAdapter;
    /**
     * Pay method used for submission. It is replaced by the pay-info result and by the ticket
     * returned from an external payment.
     */
    private SdkCustomerPayMethod sdkCustomerPayMethod;
    /**
     * Member's shopping cards from the Intent. They are replaced by the filtered server list when
     * a card-type gift is confirmed.
     */
    private List<SdkShoppingCard> shoppingCards;
    private List<SdkGuider> sdkGuiders;
    private String refundMoney;
    /**
     * Rule chosen in the list, or null for a manual amount. It decides the gift credited, the
     * chargeRuleUid sent, and whether shopping cards are fetched again.
     */
    private ChargeRule selectedRule;
    /**
     * Read once when the activity is constructed. A value of 1 disables the gift row in onCreate,
     * so tapping it no longer reaches onClick.
     */
    private Integer customerRechargeToHeadquarter = AppGlobals.userOption.getCustomerRechargeToHeadquarter();
    /**
     * Set while onItemClick writes a rule's amounts into moneyTv and giftTv, so the two
     * TextWatchers return early instead of clearing the rule just chosen.
     */
    private boolean suppressWatchers = false;
    private NumberKeyboardFragment keyboardFragment;
    private String datetime = null;
    private String remark = null;
    /**
     * Amount and auth code of the submission in progress, kept so onPaid can resend the same
     * values once the online payment completes.
     */
    private String payAmount = null;
    private String code = null;
    private OnlinePayResultHandler payHandler;
    /**
     * Id of the current recharge attempt, sent as uid and used as the payment id. It is redrawn
     * when the amount, gift or rule changes and after most failures, so a later attempt goes out
     * under a new id.
     */
    private long uid;
    /**
     * Whether to print a receipt, taken from the pay-info result's have2Print extra, which
     * defaults to true.
     */
    private boolean have2Print;

    /**
     * 查询充值规则 并可根据金额条件排除不适用的规则
     */
    private List<ChargeRule> queryChargeRules(boolean sql, BigDecimal rechargeMoney, BigDecimal money) {
        // Builds a raw query over chargerule left-joined with its category links. It keeps only
        // enabled rules with chargeType 0 whose start and expiry window contains now and whose
        // category fits the member. The requireAmount<=amount filter is added only when sql is
        // false and rechargeMoney is non-zero. Results are sorted by requireAmount descending, an
        // order selectRuleForAmount relies on. If money is not a valid amount, an empty list is
        // returned without querying.
        List<ChargeRule> chargeRules = new ArrayList<>();
        if (NumberUtil2.isValidAmount(money)) {
            ChargeRuleDao chargeRuleDao = ChargeRuleDao.getInstance();
            SdkCustomerCategory sdkCustomerCategory = sdkCustomer.getSdkCustomerCategory();
            // The category uid comes from the attached category object first, then from the stored
            // uid. It stays 0 when neither is set, and then an unlinked rule matches only if its
            // own category is 0.
            long customerCategoryUid = 0;
            if (sdkCustomerCategory != null) {
                customerCategoryUid = sdkCustomer.getSdkCustomerCategory().getUid();
            } else if (sdkCustomer.getCustomerCategoryUid() != 0) {
                customerCategoryUid = sdkCustomer.getCustomerCategoryUid();
            }

            StringBuffer snfBuffer = new StringBuffer(128);
            // Rules with no link rows match category 0 or the member's category. Rules that have
            // links match only through a link row for the member's category.
            String _msg = " AND ((crcc.ruleUid IS NULL AND (cr.customerCategoryUid=0 OR cr.customerCategoryUid=" + customerCategoryUid + ")) OR (crcc.ruleUid IS NOT NULL AND newCtgUid=" + customerCategoryUid + "))";
            if (sql || rechargeMoney.compareTo(BigDecimal.ZERO) == 0) {
                snfBuffer.append("SELECT cr.*,crcc.ruleUid,crcc.customerCategoryUid newCtgUid FROM ");
                snfBuffer.append("chargerule");
                snfBuffer.append(" cr");
                snfBuffer.append(" LEFT JOIN chargerulecustomercategory crcc ON crcc.ruleUid=cr.uid");
                snfBuffer.append(" WHERE ");
                snfBuffer.append("(expiredDate IS NULL OR expiredDate>='" + DateUtil.getDateTimeStr() + "')");
                snfBuffer.append(" AND (startDate IS NULL OR startDate<='" + DateUtil.getDateTimeStr() + "')");
                snfBuffer.append(" AND cr.enable=1");
                snfBuffer.append(" AND cr.chargeType=0");
                snfBuffer.append(_msg);
                // GROUP BY cr.uid collapses the duplicate rows the join yields when a rule is
                // linked to several categories.
                snfBuffer.append(" GROUP BY cr.uid");
                snfBuffer.append(" ORDER BY requireAmount DESC");
            } else {
                String rechargeMoneyStr = NumberUtil2.formatMoney(rechargeMoney);
                snfBuffer.append("SELECT cr.*,crcc.ruleUid,crcc.customerCategoryUid newCtgUid FROM ");
                snfBuffer.append("chargerule");
                snfBuffer.append(" cr");
                snfBuffer.append(" LEFT JOIN chargerulecustomercategory crcc ON crcc.ruleUid=cr.uid");
                snfBuffer.append(" WHERE ");
                snfBuffer.append("(expiredDate IS NULL OR expiredDate>='" + DateUtil.getDateTimeStr() + "')");
                snfBuffer.append(" AND (startDate IS NULL OR startDate<='" + DateUtil.getDateTimeStr() + "')");
                snfBuffer.append(" AND cr.requireAmount<=");
                snfBuffer.append(rechargeMoneyStr);
                snfBuffer.append(" AND cr.enable=1");
                snfBuffer.append(" AND cr.chargeType=0");
                snfBuffer.append(_msg);
                snfBuffer.append(" GROUP BY cr.uid");
                snfBuffer.append(" ORDER BY requireAmount DESC");
            }

            AppLog.printLong("sql = " + snfBuffer);

            chargeRules = chargeRuleDao.readRules(ValririoDatabase.getDatabase().rawQuery(snfBuffer.toString(), null));
        }
        return chargeRules;
    }

    /**
     * 将列表定位到第一条金额满足要求的规则
     *
     * @param rechargeMoney 充值金额
     */
    private void selectRuleForAmount(BigDecimal rechargeMoney) {
        // Because rules are in descending requireAmount order, the first rule at or below the
        // amount is the highest tier reached. For example, with tiers 500, 200 and 100 and an
        // amount of 250, index 1 is shown. With an amount of 50 none qualifies, so the list goes
        // to the top. This only scrolls the ListView; it neither sets selectedRule nor marks a
        // rule.
        if (chargeRules.size() > 0) {
            int selected = -1;
            for (int i = 0; i < chargeRules.size(); i++) {
                ChargeRule chargeRule = chargeRules.get(i);
                if (chargeRule.getRequireAmount().compareTo(rechargeMoney) <= 0) {
                    selected = i;
                    ruleLs.setSelection(i);
                    break;
                }
            }

            // 如果没激活到最低档的
            if (selected == -1) {
                ruleLs.setSelection(0);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_recharge);
        ButterKnife.bind(this);
        registerBus();

        Intent intent = getIntent();
        sdkCustomer = (SdkCustomer) intent.getSerializableExtra("sdkCustomer");
        shoppingCards = (List<SdkShoppingCard>) intent.getSerializableExtra("shoppingCard");
        refundMoney = intent.getStringExtra("refundMoney");
        // AppGlobals.sdkCustomerPayMethods must not be empty. The first method is the default until the
        // pay-info result supplies one.
        sdkCustomerPayMethod = AppGlobals.sdkCustomerPayMethods.get(0);

        // A refundMoney extra switches the title to the refund string and pre-fills the amount. It
        // also makes the request and receipt use rechargeType 1.
        if (refundMoney == null) {
            titleTv.setText(R.string.customer_recharge);
        } else {
            titleTv.setText(R.string.customer_refund_str);
            moneyTv.setText(refundMoney);
        }

        rechargeSymbolTv.setText(CurrencyConfig.currencySymbol);
        giftSymbolTv.setText(CurrencyConfig.currencySymbol);
        if (customerRechargeToHeadquarter == 1) {
            giftLl.setEnabled(false);
        }

        // In rule-only mode the manual entry area is hidden and no keyboard is created, so
        // keyboardFragment stays null and neither TextWatcher is attached. Payment then starts by
        // tapping a rule.
        if (AppConfig.ruleRechargeOnly) {
            manualRechargeLl.setVisibility(View.GONE);
        } else {
            manualRechargeLl.setVisibility(View.VISIBLE);
            keyboardFragment = new NumberKeyboardFragment();
            // The keyboard's input type is set to 2 only when the cashier passes this auth check.
            if (AppGlobals.checkAuth(1546936769524765052L)) {
                keyboardFragment.setInputType(2);
            }
            startFragment(keyboardFragment, R.id.keyboard_fl, false);
            keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
                @Override
                public void onAction(String action) {
                    // The keyboard's action key opens the pay-info screen with the typed amount.
                    // The guider list is passed along, and the fourth argument is true only
                    // outside multi-guider mode.
                    ActivityLauncher.openPayInfo(CustomerRechargeActivity.this, NumberUtil2.parseDecimal(moneyTv.getText().toString()), 0, !AppConfig.multiGuider, sdkGuiders);
                }
            });
            moneyTv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Typing an amount drops any selected rule and resets the gift to 0. It then
                    // scrolls the rule list to the tier the amount reaches and draws a new uid.
                    if (suppressWatchers) {
                        return;
                    }

                    giftNameTv.setText(R.string.customer_recharge_gift);
                    giftTv.setText("0");

                    if (rechargeRuleAdapter != null) {
                        selectedRule = null;
                        rechargeRuleAdapter.clearSelection();
                    }
                    BigDecimal rechargeMoney = NumberUtil2.parseDecimal(moneyTv.getText().toString());
                    selectRuleForAmount(rechargeMoney);

                    uid = NumberUtil2.generateUid();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

            giftTv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (suppressWatchers) {
                        return;
                    }

                    giftNameTv.setText(R.string.customer_recharge_gift);
                    if (rechargeRuleAdapter != null) {
                        selectedRule = null;
                        rechargeRuleAdapter.clearSelection();
                    }

                    String giftMoneyStr = giftTv.getText().toString();
                    BigDecimal giftMoney = NumberUtil2.parseDecimal(giftMoneyStr);
                    AppLog.printLong("giftMoneyStr = " + giftMoneyStr);
                    AppLog.printLong("giftMoney = " + giftMoney);
                    // A zero gift lets the list follow the amount, just as the amount watcher
                    // does. A non-zero manual gift scrolls the list back to the top.
                    if (giftMoney.compareTo(BigDecimal.ZERO) == 0) {
                        BigDecimal money = NumberUtil2.parseDecimal(moneyTv.getText().toString());
                        selectRuleForAmount(money);
                    } else {
                        if (chargeRules.size() > 0) {
                            ruleLs.setSelection(0);
                        }
                    }

                    uid = NumberUtil2.generateUid();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
        }

        ruleLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // toggleRule reports whether the tapped rule is now selected. Selecting fills the
                // amount and gift from the rule under suppressWatchers, so the watchers keep
                // selectedRule. Deselecting resets both fields to 0.00 without suppression, so the
                // watchers run and clear the list selection.
                selectedRule = chargeRules.get(position);
                boolean ruleSelectMark = rechargeRuleAdapter.toggleRule(selectedRule);

                if (ruleSelectMark) {
                    suppressWatchers = true;
                    moneyTv.setText(NumberUtil2.formatMoney(selectedRule.getRequireAmount()));
                    // Gift type 0 shows the generic gift label; any other type shows the name of
                    // the rule's gift card rule.
                    if (selectedRule.getGiftType() == 0) {
                        giftNameTv.setText(R.string.customer_recharge_gift);
                    } else {
                        giftNameTv.setText(selectedRule.getGiftShoppingCardRuleName());
                    }
                    giftTv.setText(NumberUtil2.formatMoney(selectedRule.getGiftAmount()));
                    suppressWatchers = false;
                } else {
                    selectedRule = null;
                    moneyTv.setText("0.00");
                    giftNameTv.setText(R.string.customer_recharge_gift);
                    giftTv.setText("0.00");
                }

                uid = NumberUtil2.generateUid();

                // The fields were just set in code, so the keyboard's first-input flag is reset.
                if (keyboardFragment != null) {
                    keyboardFragment.setFirstInput(true);
                }

                // Rule-only mode has no keyboard action key, so selecting a rule goes straight to
                // pay-info with the rule's required amount.
                if (selectedRule != null && AppConfig.ruleRechargeOnly) {
                    ActivityLauncher.openPayInfo(CustomerRechargeActivity.this, selectedRule.getRequireAmount(), 0, !AppConfig.multiGuider, sdkGuiders);
                }
            }
        });

        // onPayProcessing passes the payment id on as the tag for the success dialog and confirms
        // the recharge locally. onPaid stops polling and resends the stored payAmount and code;
        // with polling off, submitRecharge opens no new loading dialog.
        payHandler = new OnlinePayResultHandler(this) {
            @Override
            public void onPayProcessing(String paymentId) {
                onRechargeConfirmed(paymentId);
            }

            @Override
            public void onPaid(String paymentId) {
                polling = false;
                CustomerRechargeActivity.this.submitRecharge(payAmount, code);
            }
        };
    }

    /**
     * Rules are loaded on first focus, with ruleRechargeOnly passed as the sql flag. A zero amount
     * leaves out the requireAmount filter either way. Rule-only mode with no rules shows the empty
     * message.
     */
    @Override
    protected boolean initOnFirstFocus() {
        chargeRules = queryChargeRules(AppConfig.ruleRechargeOnly, BigDecimal.ZERO, BigDecimal.ZERO);
        rechargeRuleAdapter = new RechargeRuleAdapter(chargeRules, ruleLs, currentActivity);
        ruleLs.setAdapter(rechargeRuleAdapter);

        if (AppConfig.ruleRechargeOnly && ListUtils.isEmpty(chargeRules)) {
            noRechargeRulesTv.setVisibility(View.VISIBLE);
        }

        moneyLl.performClick();   // 默认选中充值金额输入框

        return super.initOnFirstFocus();
    }

    /**
     * Handles results from the pay-info, auth-code and external payment screens. In rule-only
     * mode, a cancelled pay-info or auth-code result toggles the pending rule back off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This result carries the pay method, guiders, print flag and remark; they are stored and
        // startPaymentFlow runs. In multi-guider mode the guider list is taken as is. Otherwise a
        // missing single guider, or one with uid 0, means no guider.
        if (requestCode == 39) {
            if (resultCode == RESULT_OK) {
                sdkCustomerPayMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payType");
                if (AppConfig.multiGuider) {
                    sdkGuiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                } else {
                    SdkGuider singleGuider = (SdkGuider) data.getSerializableExtra("singleGuider");
                    if (singleGuider != null && singleGuider.getUid() != 0L) {
                        sdkGuiders = new ArrayList<>(1);
                        sdkGuiders.add(singleGuider);
                    } else {
                        sdkGuiders = null;
                    }
                }
                have2Print = data.getBooleanExtra("have2Print", true);
                remark = data.getStringExtra("remark");

                startPaymentFlow();
            } else if (AppConfig.ruleRechargeOnly) {
                rechargeRuleAdapter.toggleRule(selectedRule);
                selectedRule = null;
            }
        } else if (requestCode == 220
                || requestCode == 221) {
            // The auth code arrives in the data extra. The amount comes from the selected rule in
            // rule-only mode, otherwise from moneyTv. Polling is turned on first so submitRecharge
            // shows the loading dialog. In rule-only mode with no selected rule, payAmount keeps
            // its previous value.
            if (resultCode == RESULT_OK) {
                if (AppConfig.ruleRechargeOnly) {
                    if (selectedRule != null) {
                        payAmount = NumberUtil2.formatMoney(selectedRule.getRequireAmount());
                    }
                } else {
                    payAmount = moneyTv.getText().toString();
                }
                code = data.getStringExtra("data");

                payHandler.polling = true;
                submitRecharge(payAmount, code);
            } else if (AppConfig.ruleRechargeOnly) {
                rechargeRuleAdapter.toggleRule(selectedRule);
                selectedRule = null;
            }
        } else if (requestCode == 16841) {
            AppLog.printLong("resultCode = " + resultCode);
            PayResultData result = data == null ? null : (PayResultData) data.getSerializableExtra("payResultData");
            // On success, the pay method actually used is taken from the returned ticket payment
            // and the recharge is submitted with no auth code. On failure, the returned message or
            // a generic one is shown and a new uid is drawn.
            if (RESULT_OK == resultCode) {
                showToastResShort(R.string.pay_success);
                payAmount = moneyTv.getText().toString();
                SdkTicketPayment ticketPayment = data == null ? null : (SdkTicketPayment) data.getSerializableExtra("pay_type");
                syncPayMethodFromTicket(ticketPayment);
                code = null;
                payHandler.polling = true;
                submitRecharge(payAmount, code);
            } else {
                String errorMsg = result == null ? null : result.getErrorMsg();
                if (errorMsg != null) {
                    showToastTextShort(errorMsg);
                } else {
                    showToastResShort(R.string.pay_fail);
                }
                uid = NumberUtil2.generateUid();
            }
        }
    }

    /**
     * money_ll makes the amount the keyboard's target. gift_ll does the same for the gift, but
     * first asks for authorization if the cashier lacks the auth code. Selected and activated
     * states are swapped so only one row looks active.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.money_ll:
                giftLl.setSelected(false);
                moneyLl.setSelected(true);

                giftTv.setActivated(false);
                moneyTv.setActivated(true);

                if (keyboardFragment != null) {
                    keyboardFragment.setInputView(moneyTv);
                }

                break;
            case R.id.gift_ll:
                if (!AppGlobals.checkAuth(1597596779113425240L)) {
                    long[] appCodes = new long[1];
                    appCodes[0] = 1597596779113425240L;
                    AuthDialogFragment authFragment = AuthDialogFragment.newInstance(appCodes);
                    authFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier sdkCashier) {
                            moneyLl.setSelected(false);
                            giftLl.setSelected(true);

                            moneyTv.setActivated(false);
                            giftTv.setActivated(true);

                            if (keyboardFragment != null) {
                                keyboardFragment.setInputView(giftTv);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authFragment.showFromActivity(CustomerRechargeActivity.this);

                } else {
                    moneyLl.setSelected(false);
                    giftLl.setSelected(true);

                    moneyTv.setActivated(false);
                    giftTv.setActivated(true);

                    if (keyboardFragment != null) {
                        keyboardFragment.setInputView(giftTv);
                    }
                }

                break;
            default:
                break;
        }
    }


    /**
     * Pay codes 11 and 13 pass 1 as the dialog's fourth argument and every other code passes 0.
     * The dialog uses the same customerRecharge tag that showSuccess and onLoadingEvent use.
     */
    private void showRechargeLoading(int payMethodCode) {
        int paySuccessUsePos = 0;
        if (payMethodCode == 11 || payMethodCode == 13) {
            paySuccessUsePos = 1;
        }

        String tagName = UiHelper.getString(R.string.customer_recharge);
        if (refundMoney != null) {
            tagName = UiHelper.getString(R.string.customer_refund_str);
        }

        payHandler.loadingDialog = LoadingDialog.newInstance(tag + "customerRecharge", tagName, paySuccessUsePos, 10);
        payHandler.loadingDialog.showFromActivity(CustomerRechargeActivity.this);
    }

    /**
     * Pay codes 11 and 13, or a general open pay method, need an auth code. Without one, nothing
     * is sent: the auto checkout screen opens and false is returned. Otherwise the recharge body
     * is built and sent to the scan-pay endpoint, through the online-pay request or to the plain
     * recharge endpoint. The tag is then recorded, and the loading dialog is shown while polling
     * is on.
     */
    private boolean submitRecharge(String payAmount, String authCode) {
        final Integer payMethodCode = sdkCustomerPayMethod.getCode();
        if ((payMethodCode == 11 || payMethodCode == 13 || sdkCustomerPayMethod.isGeneralOpenPay()) && StringUtil2.isNullOrEmpty(authCode)) {
            ActivityLauncher.openCheckoutPayAuto(this, sdkCustomerPayMethod, NumberUtil2.parseDecimal(payAmount), false);
            return false;
        }

        String realTag = tag + "customerRecharge";
        Map<String, Object> bodyMap = new HashMap<>(ApiConfig.mapInitCapacity);
        String giftAmount = giftTv.getText().toString();
        // Multi-guider mode sends saleGuiderList, with one RANDOM-type entry and one
        // CUSTOMER_RECHARGE commission per guider, or null when there are none. Single mode sends
        // only the first guider's uid, or no guider key at all.
        if (AppConfig.multiGuider) {
            // 多导购
            List<SdkSaleGuider> sdkSaleGuiders = null;
            if (ListUtils.isNotEmpty(sdkGuiders)) {
                sdkSaleGuiders = new ArrayList<>(sdkGuiders.size());
                for (SdkGuider sdkGuider : sdkGuiders) {
                    SdkSaleGuider sdkSaleGuider = new SdkSaleGuider();
                    sdkSaleGuider.setGuiderUid(sdkGuider.getUid());
                    sdkSaleGuider.setGuiderName(sdkGuider.getName());
                    sdkSaleGuider.setGuiderJobNumber(sdkGuider.getJobNumber());

                    sdkSaleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sdkSaleGuider.setAppendMode(0);

                    SdkSchemeCommission sdkSchemeCommission = new SdkSchemeCommission();
                    sdkSchemeCommission.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sdkSchemeCommission.setCommissionRuleSourceType(CommissionRuleSourceType.CUSTOMER_RECHARGE.toString());
                    List<SdkSchemeCommission> sdkSchemeCommissions = new ArrayList<>(1);
                    sdkSchemeCommissions.add(sdkSchemeCommission);
                    sdkSaleGuider.setSdkSchemeCommissions(sdkSchemeCommissions);

                    sdkSaleGuiders.add(sdkSaleGuider);
                }
            }
            bodyMap.put("saleGuiderList", sdkSaleGuiders);
        } else {
            if (ListUtils.isNotEmpty(sdkGuiders)) {
                bodyMap.put("guiderUid", sdkGuiders.get(0).getUid());
            }
        }

        String payMethodName = sdkCustomerPayMethod.getApiName();
        // Code 13 sends a fixed pay method name instead of the method's API name.
        if (sdkCustomerPayMethod.getCode() == 13) {
            payMethodName = "微信";
        }

        // datetime is kept on the field so the receipt printed later shows the same time the
        // request carried.
        datetime = DateUtil.getDateTimeStr();
        bodyMap.put("customerUid", sdkCustomer.getUid());
        bodyMap.put("rechargeMoney", payAmount);
        bodyMap.put("giftMoney", giftAmount);
        bodyMap.put("cashierUid", AppGlobals.cashierData.getLoginCashier().getUid());    // 充值收银员
        bodyMap.put("payMethod", payMethodName);
        bodyMap.put("datetime", datetime);
        // chargeRuleUid is 0 for a manual amount. rechargeType is 1 whenever a refund amount was
        // passed in.
        bodyMap.put("chargeRuleUid", selectedRule == null ? 0L : selectedRule.getUid());
        bodyMap.put("uid", uid);
        bodyMap.put("payMethodCode", payMethodCode);
        if (refundMoney == null) {
            bodyMap.put("rechargeType", 0);
        } else {
            bodyMap.put("rechargeType", 1);
        }
        bodyMap.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());
        bodyMap.put("remark", remark);
        String url;

        if (payMethodCode == 11 || payMethodCode == 13 || sdkCustomerPayMethod.isGeneralOpenPay()) {
            // Outside online-pay mode, the whole recharge body is serialized into extraData and
            // posted to the unified scan endpoint with uid as the paymentId.
            if (!AppConfig.onlinePayMode) {
                String payType = sdkCustomerPayMethod.getName();

                Map<String, Object> scanMap = new HashMap<>(ApiConfig.mapInitCapacity);
                String paymentId = uid + "";
                scanMap.put("totalAmount", payAmount);
                scanMap.put("paymentId", paymentId);
                scanMap.put("paymethod", payType);
                scanMap.put("code", authCode);
                scanMap.put("extraData", JsonUtil.getGson().toJson(bodyMap));
                scanMap.put("businessType", "customerrecharge");

                if (AppGlobals.cashierData != null && AppGlobals.cashierData.getLoginCashier() != null) {
                    scanMap.put("cashierNumber", AppGlobals.cashierData.getLoginCashier().getJobNumber());
                }

                url = ApiConfig.buildUrl(ApiConfig.payHost, "pos/v1/UnifiedPayment/PosScanClient");
                AppLog.printLong("DDDDDD url = " + url);
                ApiRequest request = new ApiRequest<>(url, scanMap, null, realTag);
                request.setRetryPolicy(ApiRequest.payRetryPolicy());
                ManagerApp.getRequestQueue().add(request);
            } else {
                // In online-pay mode the body goes through OnlinePayRequests. The subject is
                // prefixed with the company name, or with the lower-cased account when the company
                // is empty.
                String body = JsonUtil.getGson().toJson(bodyMap);
                String exSubject = getString(R.string.customer_recharge);
                if (AppGlobals.sdkUser != null) {
                    if (TextUtils.isEmpty(AppGlobals.sdkUser.getCompany())) {
                        exSubject = AppGlobals.sdkUser.getAccount().toLowerCase() + " " + exSubject;
                    } else {
                        exSubject = AppGlobals.sdkUser.getCompany() + " " + exSubject;
                    }
                }

                DefaultRetryPolicy retryPolicy = ApiRequest.payRetryPolicy();
                OnlinePayRequests.payOnline(uid, authCode, NumberUtil2.parseDecimal(payAmount), payMethodCode, null, "customerrecharge", body, exSubject, realTag, retryPolicy);
            }
        } else {
            // Other pay methods post the body straight to the recharge endpoint with a 30-second
            // policy and no retry.
            url = ApiConfig.buildUrl("auth/pad/customer/recharge/");
            AppLog.printLong("DDDDDD url = " + url);
            ApiRequest<Object> request = new ApiRequest<>(url, bodyMap, null, realTag);
            request.setRetryPolicy(ApiRequest.newRetryPolicy30sNoRetry());
            ManagerApp.getRequestQueue().add(request);
        }

        // The tag must be recorded, or onHttpRespond ignores the response.
        addTag(realTag);

        if (payHandler.polling) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRechargeLoading(payMethodCode);
                }
            });
        }

        return true;
    }

    /**
     * Applies a confirmed recharge locally. It adds the amounts to the cashier totals, queues a
     * receipt or the cash-box job, raises the member's balance and notifies the third-party pay
     * hook. When payAmount is unset, it falls back to the text in moneyTv.
     */
    private void saveRechargeRecord(List<SdkShoppingCard> shoppingCards) {
        if (payAmount == null) {
            payAmount = moneyTv.getText().toString();
        }
        BigDecimal rechargeMoney = NumberUtil2.parseDecimal(payAmount);
        // With a rule, the gift is the rule's gift amount; otherwise it is the typed gift.
        BigDecimal giftAmount = selectedRule == null ? NumberUtil2.parseDecimal(giftTv.getText().toString()) : selectedRule.getGiftAmount();
        AppGlobals.cashierData.chargeCustomerMoney(rechargeMoney, giftAmount, sdkCustomerPayMethod);
        try {
            // The clone is taken before setMoney below, so the receipt's customer.getMoney() is
            // the balance before this recharge.
            SdkCustomer customer = (SdkCustomer) sdkCustomer.clone();
            if (have2Print) {
                RechargeReceipt rechargeReceipt = new RechargeReceipt(AppGlobals.cashierData, customer, customer.getMoney(), rechargeMoney, giftAmount, datetime);
                rechargeReceipt.setSdkGuiders(sdkGuiders);
                rechargeReceipt.setChargeRule(selectedRule);
                rechargeReceipt.setSdkShoppingCards(shoppingCards);
                rechargeReceipt.setPayType(sdkCustomerPayMethod.getDisplayName());
                if (refundMoney == null) {
                    rechargeReceipt.setRechargeType(0);
                } else {
                    rechargeReceipt.setRechargeType(1);
                }
                ServiceHub.getInstance().addPrintJob(rechargeReceipt);
            } else if (sdkCustomerPayMethod.getCode() == 1) {
                //不打印时，打开钱箱
                EmptyPrintJob openBoxPrintJob = EmptyPrintJob.create();
                ServiceHub.getInstance().addPrintJob(openBoxPrintJob);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // The gift is added to the balance for a manual gift or a rule with giftType 0. For
        // example, a balance of 100, recharge of 200 and gift of 20 gives 320 with giftType 0, but
        // 300 with giftType 1.
        BigDecimal money = sdkCustomer.getMoney().add(rechargeMoney);
        if (selectedRule == null) {
            money = money.add(giftAmount);
        } else {
            // 分类型
            if (selectedRule.getGiftType() == 0) {
                // 余额
                money = money.add(giftAmount);
            }
        }
        sdkCustomer.setMoney(money);

        CustomerRequests.callThirdPartyPay(NumberUtil2.parseDecimal(payAmount), sdkCustomerPayMethod, uid, "会员充值");
    }

    /**
     * Only responses whose tag this screen recorded are handled; all others are ignored.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        if (tags.contains(tag)) {
            if (apiRespondData.isSuccess()) {
                if (tag.contains("customerRecharge")) {
                    final Integer payMethodCode = sdkCustomerPayMethod.getCode();
                    // In online-pay mode a scan-pay response only reports payment state, so
                    // payHandler interprets it. Any other success means the server has accepted
                    // the recharge.
                    if (AppConfig.onlinePayMode) {
                        if (payMethodCode == 11 || payMethodCode == 13 || sdkCustomerPayMethod.isGeneralOpenPay()) {
                            payHandler.handlePayResult(apiRespondData, tag, 0);
                        } else {
                            onRechargeConfirmed(tag);
                        }
                    } else {
                        onRechargeConfirmed(tag);
                    }
                } else if (tag.contains("getShoppingCard")) {
                    dismissLoading();

                    SdkShoppingCard[] data = (SdkShoppingCard[]) apiRespondData.getResult();
                    List<SdkShoppingCard> sdkShoppingCards;
                    // Keeps only cards whose shopping-card rule exists locally and is enabled. It
                    // then sorts them and saves the record with this list before showing success.
                    if (data != null && data.length > 0) {
                        sdkShoppingCards = new ArrayList<>(data.length);
                        ShoppingCardRuleDao2 srd = ShoppingCardRuleDao2.getInstance();

                        for (SdkShoppingCard sdkShoppingCard : data) {
                            if (srd.query("uid=? AND enable=1", new String[]{"" + sdkShoppingCard.getShoppingCardRuleUid()}).size() > 0) {
                                sdkShoppingCards.add(sdkShoppingCard);
                            }
                        }
                    } else {
                        sdkShoppingCards = new ArrayList<>(0);
                    }
                    CustomerRequests.sortShoppingCards(sdkShoppingCards);
                    shoppingCards = sdkShoppingCards;

                    saveRechargeRecord(sdkShoppingCards);

                    int tagName = R.string.customer_recharge_success;
                    if (refundMoney != null) {
                        tagName = R.string.customer_refund_success;
                    }

                    payHandler.showSuccess(this.tag + "customerRecharge", tagName);
                } else if (tag.equals(this.tag + "onlinePayCancel")) {
                    // The cancel tag is removed so later responses with it are ignored.
                    tags.remove(tag);
                    if (AppConfig.onlinePayMode) {
                        payHandler.handlePayResult(apiRespondData, tag, 1);
                    } else {
                        // Outside online-pay mode, a cancel result that reports the order as paid
                        // shows the already-paid state. Otherwise, or when there is no result, the
                        // payment is shown as cancelled.
                        SdkOnlinePayCancelResult result = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                        AppLog.printLong("cancelResult = " + result);
                        if (result != null) {
                            ServiceLogger.getInstance().log(this.tag, "取消支付的结果：", JsonUtil.getGson().toJson(result));
                            if (result.isPayed()) {
                                payHandler.showAlreadyPaid(tag, UiHelper.getString(R.string.pay_success_already));
                            } else {
                                payHandler.showSuccess(tag, R.string.pay_cancel_already);
                            }
                        } else {
                            ServiceLogger.getInstance().log(this.tag, "取消支付的结果：", getString(R.string.pay_cancel_already));
                            payHandler.showSuccess(tag, R.string.pay_cancel_already);
                        }
                    }
                }
            } else {
                // A network error dismisses both dialogs and warns, with a toast when isActive is
                // false or a warning dialog otherwise. It returns without drawing a new uid.
                if (apiRespondData.getVolleyError() != null) {
                    dismissLoading();
                    payHandler.loadingDialog.dismissAllowingStateLoss();

                    if (!isActive) {
                        showToastResShort(R.string.net_error_warning);
                    } else {
                        NetWarningDialogFragment dialogFragment = NetWarningDialogFragment.newInstance();
                        dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                            @Override
                            public void onDialogResult(Intent data) {

                            }

                            @Override
                            public void onDialogCancel() {

                            }

                            @Override
                            public void onDialogConfirm(Intent intent) {

                            }
                        });
                        dialogFragment.showFromActivity(CustomerRechargeActivity.this);
                    }

                    return;
                }

                // A failed card query is reported under the recharge dialog's tag, because that
                // dialog is the one showing. A new uid is drawn before the failure is shown.
                String checkTag;
                if (tag.contains("getShoppingCard")) {
                    checkTag = this.tag + "customerRecharge";
                } else {
                    checkTag = tag;
                }
                uid = NumberUtil2.generateUid();
                payHandler.showFailure(checkTag, apiRespondData.getAllErrorMessage());
            }
        }
    }

    /**
     * Gift type 1 needs the member's current shopping cards for the receipt and result. It queries
     * them first and leaves saving to the getShoppingCard response. All other cases save right
     * away with the cards already held and show success under the given tag.
     */
    private void onRechargeConfirmed(String tag) {
        if (selectedRule != null && selectedRule.getGiftType() == 1) {
            String getShoppingCardTag = this.tag + "getShoppingCard";
            CustomerRequests.queryAllShoppingCards(sdkCustomer.getUid(), getShoppingCardTag);
            addTag(getShoppingCardTag);
        } else {
            saveRechargeRecord(shoppingCards);

            int tagName = R.string.customer_recharge_success;
            if (refundMoney != null) {
                tagName = R.string.customer_refund_success;
            }

            payHandler.showSuccess(tag, tagName);
        }
    }

    /**
     * payAmount is read from moneyTv even in rule-only mode, where onItemClick has written the
     * rule's amount. A zero amount only shows a prompt.
     */
    private void startPaymentFlow() {
        payAmount = moneyTv.getText().toString();
        BigDecimal money = NumberUtil2.parseDecimal(payAmount);
        if (money.compareTo(BigDecimal.ZERO) == 0) {
            showToastResShort(R.string.input_recharge_money);
        } else {
            final Integer payMethodCode = sdkCustomerPayMethod.getCode();

            // Pay code 3 (except under one company setting), or any code in
            // excludeRechargePayCodes, goes to the external payment launcher with uid as the
            // payment id, once the network check passes. Other methods submit with no auth code;
            // for scan methods, that opens the checkout screen first.
            if (((payMethodCode == 3 && !AppConfig.company.equals("sunmi")) || AppGlobals.excludeRechargePayCodes.contains(payMethodCode)) && Constants.alwaysTrueCopy) {
                // 交给外部支付流程收款
                if (checkNetwork()) {
                    ExtPayLauncher.startPayment(this, uid + "", money, sdkCustomerPayMethod, null, null, null, null, 16845);
                }
            } else {
                code = null;
                payHandler.polling = true;
                submitRecharge(payAmount, null);
            }
        }
    }

    /**
     * Handles events from the loading dialogs. For the recharge tag, callback code 1 returns the
     * updated member and cards to the caller and closes the screen. Action code 1 cancels the
     * in-flight recharge requests and starts an online cancel for uid under the onlinePayCancel
     * tag.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        String tag = loadingEvent.getTag();
        if (tag.contains("customerRecharge")) {
            if (loadingEvent.getCallBackCode() == 1) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("sdkCustomer", sdkCustomer);
                resultIntent.putExtra("shoppingCard", (Serializable) shoppingCards);
                setResult(RESULT_OK, resultIntent);
                finish();
            }

            if (loadingEvent.getActionCode() == 1) {
                ManagerApp.getRequestQueue().cancelAll(this.tag + "customerRecharge");

                payHandler.loadingDialog = LoadingDialog.newInstance(this.tag + "onlinePayCancel", UiHelper.getString(R.string.cancel));
                payHandler.loadingDialog.showFromActivity(CustomerRechargeActivity.this);

                payHandler.cancelPayment(uid, sdkCustomerPayMethod.getCode());
                addTag(this.tag + "onlinePayCancel");
            }
        } else if (tag.equals(this.tag + "onlinePayCancel")) {
            AppLog.printLong("TAG_ONLINE_PAY_CANCEL = " + loadingEvent);
            int callBackCode = loadingEvent.getCallBackCode();
            // After a cancel, callback 1 draws a new uid for the next attempt. Callback 4 proceeds
            // as a confirmed recharge, following onRechargeConfirmed but showing the recharge
            // loading dialog first.
            if (callBackCode == 1) {
                uid = NumberUtil2.generateUid();
            } else if (callBackCode == 4) {
                AppLog.printLong("selectedChargeRule = " + selectedRule);
                showRechargeLoading(1);

                if (selectedRule != null && selectedRule.getGiftType() == 1) {
                    String tag2 = this.tag + "getShoppingCard";
                    CustomerRequests.queryAllShoppingCards(sdkCustomer.getUid(), tag2);
                    addTag(tag2);
                    showDefaultLoading();
                } else {
                    saveRechargeRecord(shoppingCards);
                    final int tagName = refundMoney == null ? R.string.customer_recharge_success : R.string.customer_refund_success;

                    // showSuccess is posted to run on a later pass of the main thread, after the
                    // dialog shown above.
                    leftIv.post(new Runnable() {
                        @Override
                        public void run() {
                            payHandler.showSuccess(CustomerRechargeActivity.this.tag + "customerRecharge", tagName);
                        }
                    });
                }
            }
        }
    }

    /**
     * Switches sdkCustomerPayMethod to the configured method whose code matches the ticket's. With
     * a null ticket or no match, the current method is kept.
     */
    private void syncPayMethodFromTicket(SdkTicketPayment sdkTicketPayment) {
        if (sdkTicketPayment != null) {
            int ticketPayId = sdkTicketPayment.getPayMethodCode();
            for (SdkCustomerPayMethod m : AppGlobals.sdkCustomerPayMethods) {
                if (ticketPayId == m.getCode()) {
                    sdkCustomerPayMethod = m;
                    AppLog.error("dev", " sdkCustomerPayMethod name = " + sdkCustomerPayMethod.getName());
                    break;
                }
            }
        }
    }
}
