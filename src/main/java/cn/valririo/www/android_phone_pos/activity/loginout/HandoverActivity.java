/*
 * Shows a cashier handover summary and performs the handover and logout. onCreate reads the shared
 * AppGlobals.cashierData, and setCashierData turns it into six groups of HandoverData rows:
 * receipt counts, actual income, payment totals, cash, recharges and member upgrades.
 * HandoverAdapter renders these groups, giving each child a progress bar against its group's
 * absolute total. The OK button starts CashierHandover.handover under the tag tag + "handover";
 * answers come back as LoadingEvent bus events that either launch an external payment step or call
 * finishHandover to log out and close. onResume and onInitEvent handle clearing a demo account's
 * data, also through a bus event.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.checkout.ExtPayLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CashierHandover;
import cn.valririo.www.api.OnlinePayRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.SaleProductHistoryTable;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.receipt.PrintJob2;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HandoverData;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.refactor.library.SmoothCheckBox;

import com.squareup.otto.Subscribe;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HandoverActivity extends BaseActivity {
    /**
     * Filled by HandoverActivity$$ViewBinder when ButterKnife.bind runs in onCreate; they stay
     * null if onCreate returns before binding.
     */
    TextView nameTv;
    TextView loginTimeTv;
    ExpandableListView handoverEls;
    SmoothCheckBox printScb;
    TextView printTv;
    Button okBtn;
    Button printProductsBtn;

    private boolean pendingFlag = false;
    /**
     * Non-null from the moment a handover request is started until a LoadingEvent with callback
     * code 2 arrives; while set, the OK and print-products buttons ignore clicks.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set by resetAllData so that onInitEvent reacts to the init event only when this screen
     * started the account clearing.
     */
    private boolean clearingAccount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restoredFromState is inherited from BaseActivity; a recreated activity builds no views
        // or data here.
        if (restoredFromState) {
            return;
        }

        // Without a logged-in cashier there is nothing to summarise, so not even the layout is
        // set.
        if (AppGlobals.cashierData == null || AppGlobals.cashierData.getLoginCashier() == null) {
            return;
        }

        setContentView(R.layout.activity_handover);
        // Binding must come before any use of nameTv and the other view fields below.
        ButterKnife.bind(this);

        // Registers on the bus so that onLoadingEvent and onInitEvent receive events.
        registerBus();
        nameTv.setText(getString(R.string.cashier_str)
                + AppGlobals.cashierData.getLoginCashier().getName()
                + "    " + getString(R.string.auto_login_job_number)
                + AppGlobals.cashierData.getLoginCashier().getJobNumber());
        // substring(5) drops the first five characters of the stored login time string, so that
        // string needs at least five characters.
        loginTimeTv.setText(AppGlobals.cashierData.getLoginDatetime().substring(5));

        // Printing on handover is on by default; the second argument false sets the check without
        // animation.
        printScb.setChecked(true, false);

        // setCashierData also reads AppGlobals.cashierData directly in several sections, so the
        // argument must be that same object.
        setCashierData(AppGlobals.cashierData);
    }

    /**
     * Builds the group rows in a fixed order. Each group is a HandoverData with a name, an amount
     * shown in its header, an absAmount used as the 100% base for its children's progress bars,
     * and a list of child rows. It then installs the adapter and keeps every group expanded.
     */
    @SuppressWarnings("unchecked")
    private void setCashierData(CashierData cashierData) {
        List<HandoverData> parentHandoverDatas = new ArrayList<>(5);
        HandoverData parentHandoverData = new HandoverData();
        List<HandoverData> handoverDatas = new ArrayList<>(3);
        // 小票数
        int oddNumSum = cashierData.getOddNum() + cashierData.getNetOddNum();
        BigDecimal oddNumAmount = new BigDecimal(oddNumSum);
        parentHandoverData.setName(UiHelper.getString(R.string.handover_odd));
        parentHandoverData.setAmount(oddNumAmount);
        parentHandoverData.setAbsAmount(oddNumAmount);
        parentHandoverData.setSubHandoverDatas(handoverDatas);

        // 门店数
        HandoverData storehouseHandoverData = new HandoverData();
        storehouseHandoverData.setName(UiHelper.getString(R.string.store));
        storehouseHandoverData.setAmount(new BigDecimal(cashierData.getOddNum()));
        handoverDatas.add(storehouseHandoverData);

        // 电子店铺数
        HandoverData estoreHandoverData = new HandoverData();
        estoreHandoverData.setName(UiHelper.getString(R.string.estore));
        estoreHandoverData.setAmount(new BigDecimal(cashierData.getNetOddNum()));
        handoverDatas.add(estoreHandoverData);

        // 退货数量
        HandoverData returnGoods = new HandoverData();
        returnGoods.setName(UiHelper.getString(R.string.return_goods));
        returnGoods.setAmount(new BigDecimal(cashierData.getBackOddNum()));
        handoverDatas.add(returnGoods);

        // 作废小票
        HandoverData discardOdd = new HandoverData();
        discardOdd.setName(UiHelper.getString(R.string.del_receipt_cnt));
        discardOdd.setAmount(new BigDecimal(cashierData.getDelOddNum()));
        handoverDatas.add(discardOdd);

        // 作废金额
        HandoverData discardOddAmount = new HandoverData();
        discardOddAmount.setName(UiHelper.getString(R.string.del_receipt_amount));
        discardOddAmount.setAmount(cashierData.getDelSaleAmount()); // 不用绝对值
        handoverDatas.add(discardOddAmount);


        // The five rows above are children only; none of them is added to this group's amount.
        parentHandoverDatas.add(parentHandoverData);

        //实收情况
        parentHandoverData = new HandoverData();
        handoverDatas = new ArrayList<>(4);
        // Running total of the five income rows below; it becomes both the group amount and its
        // progress base.
        BigDecimal bigDecimal = BigDecimal.ZERO;
        parentHandoverData.setName(UiHelper.getString(R.string.business_actual_total));
        parentHandoverData.setSubHandoverDatas(handoverDatas);

        // 商品应收
        HandoverData actualAmountHandoverData = new HandoverData();
        actualAmountHandoverData.setName(UiHelper.getString(R.string.business_actual_product));
        actualAmountHandoverData.setAmount(cashierData.getActualAmount());
        handoverDatas.add(actualAmountHandoverData);
        bigDecimal = bigDecimal.add(actualAmountHandoverData.getAmount());

        // 购买通行证
        HandoverData booksPassHandoverData = new HandoverData();
        booksPassHandoverData.setName(UiHelper.getString(R.string.business_actual_pass_product));
        List<CashierTicketPayment> buyPassProductCashierTicketPayments = cashierData.getBuyPassProductPayments();
        BigDecimal buyPassPayAmountSum = BigDecimal.ZERO;
        // When ListUtils.isNotEmpty reports false, the row stays at zero.
        if (ListUtils.isNotEmpty(buyPassProductCashierTicketPayments)) {
            for (CashierTicketPayment itemPayment : buyPassProductCashierTicketPayments) {
                buyPassPayAmountSum = buyPassPayAmountSum.add(itemPayment.getAmount());
            }
        }
        booksPassHandoverData.setAmount(buyPassPayAmountSum);
        handoverDatas.add(booksPassHandoverData);
        bigDecimal = bigDecimal.add(booksPassHandoverData.getAmount());

        //会员充值
        HandoverData chargeHandoverData = new HandoverData();
        chargeHandoverData.setName(UiHelper.getString(R.string.business_actual_customer_recharge));
        chargeHandoverData.setAmount(cashierData.getChargeAmount());
        handoverDatas.add(chargeHandoverData);
        bigDecimal = bigDecimal.add(chargeHandoverData.getAmount());

        //会员升级
        BigDecimal upgradeSum = BigDecimal.ZERO;
        List<CashierTicketPayment> customerUpgradePayments = cashierData.getCustomerUpgradePayments();
        if (ListUtils.isNotEmpty(customerUpgradePayments)) {
            for (CashierTicketPayment payment : customerUpgradePayments) {
                upgradeSum = upgradeSum.add(payment.getAmount());
            }
        }

        HandoverData upgradeSumHandoverData = new HandoverData();
        upgradeSumHandoverData.setName(UiHelper.getString(R.string.customer_pay_upgrade));
        upgradeSumHandoverData.setAmount(upgradeSum);
        handoverDatas.add(upgradeSumHandoverData);
        bigDecimal = bigDecimal.add(upgradeSumHandoverData.getAmount());
        // 其他
        HandoverData otherHandoverData = new HandoverData();
        otherHandoverData.setName(UiHelper.getString(R.string.business_actual_other));
        // Gift-package and prepaid-card payments are merged into this one row; for example, 20 and
        // 30 give 50.
        BigDecimal otherSum = BigDecimal.ZERO;
        List<CashierTicketPayment> buyGiftPackagePayments = cashierData.getBuyGiftPackagePayments();
        if (ListUtils.isNotEmpty(buyGiftPackagePayments)) {
            for (CashierTicketPayment payment : buyGiftPackagePayments) {
                otherSum = otherSum.add(payment.getAmount());
            }
        }
        List<CashierTicketPayment> prepaidCardPayments = cashierData.getPrepaidCardPayments();
        if (ListUtils.isNotEmpty(prepaidCardPayments)) {
            for (CashierTicketPayment payment : prepaidCardPayments) {
                otherSum = otherSum.add(payment.getAmount());
            }
        }

        otherHandoverData.setAmount(otherSum);
        handoverDatas.add(otherHandoverData);
        bigDecimal = bigDecimal.add(otherHandoverData.getAmount());
        parentHandoverData.setAmount(bigDecimal);
        // The rows are added with their sign, so here the progress base equals the signed total.
        parentHandoverData.setAbsAmount(bigDecimal);

        parentHandoverDatas.add(parentHandoverData);


        //实收统计、
        parentHandoverData = new HandoverData();
        // The capacity is only a sizing hint; prepay, web-order and takeout rows may be appended
        // after the loop.
        handoverDatas = new ArrayList<>(AppGlobals.cashierData.getCashierTicketPayments().size());
        bigDecimal = BigDecimal.ZERO;
        BigDecimal absBigDecimal = BigDecimal.ZERO;
        parentHandoverData.setName(UiHelper.getString(R.string.all_amount));

        // True only for the one configured company value tested here; it changes how methods with
        // enable 0, 3 or 5 are treated below.
        boolean openLkl = "landiERP".equals(AppConfig.company);

        lop:
        for (CashierTicketPayment cashierTicketPayment : AppGlobals.cashierData.getCashierTicketPayments()) {

            // A payment whose method has enable 0, 3 or 5 normally gets no regular row and is left
            // out of both totals; createPayHandoverData may add a bare row for it. Only when
            // openLkl is true and the amount is above zero does it fall through to the regular
            // path. For example, with openLkl false an enable-3 payment of 50 adds at most a row
            // of 50 and leaves bigDecimal unchanged.
            int enable = cashierTicketPayment.getSdkCustomerPayMethod().getEnable();
            if (enable == 0 || enable == 3 || enable == 5) {
                if (!openLkl || cashierTicketPayment.getAmount().compareTo(BigDecimal.ZERO) <= 0) {
                    HandoverData collectionTotallyHandOverData = createPayHandoverData(cashierTicketPayment);
                    if (collectionTotallyHandOverData != null) {
                        handoverDatas.add(collectionTotallyHandOverData);
                    }
                    // The labelled continue acts like a plain continue here and moves on to the
                    // next payment.
                    continue lop;
                }
            }

            HandoverData handoverData = new HandoverData();
            handoverData.setName(cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName());

            // For the six listed codes the row is an aggregate: its amount is rebuilt from
            // matching payments across the whole list instead of kept as recorded.
            int curPayMode = cashierTicketPayment.getSdkCustomerPayMethod().getCode();
            if (curPayMode == -10007
                    || curPayMode == -10001
                    || curPayMode == -10002
                    || curPayMode == -10005
                    || curPayMode == -10006
                    || curPayMode == -30001) {
                BigDecimal amountSum = BigDecimal.ZERO;
                List<HandoverData> subData = new ArrayList<>();
                // 遍历收款方式
                for (CashierTicketPayment scanCashierTicketPayment :
                        AppGlobals.cashierData.getCashierTicketPayments()) {
                    // Each payment whose method is one of the four scan kinds adds a child row
                    // with its code, name and amount, and adds to the sum. The two sale/scan
                    // checks add only to the sum, and only when paired with code -10005 or -10006
                    // respectively. For example, scan payments of 10 and 25 give two children and
                    // a sum of 35.
                    SdkCustomerPayMethod sdkCustomerPayMethod = scanCashierTicketPayment.getSdkCustomerPayMethod();
                    if (sdkCustomerPayMethod.isAllinPayScan() //通联
                            || sdkCustomerPayMethod.isUmpPayScan()  //联动
                            || sdkCustomerPayMethod.isSxfPayScan()//随行付
                            || sdkCustomerPayMethod.isHuiFuPayScan()//汇付
                    ) {
                        HandoverData subItemHandover = new HandoverData();
                        subItemHandover.setPayMethodCode(sdkCustomerPayMethod.getCode());
                        subItemHandover.setName(scanCashierTicketPayment.getSdkCustomerPayMethod().getDisplayName());
                        subItemHandover.setAmount(scanCashierTicketPayment.getAmount());
                        subData.add(subItemHandover);

                        amountSum = amountSum.add(scanCashierTicketPayment.getAmount());
                    } else if ((sdkCustomerPayMethod.isOCBCSale() && curPayMode == -10005)//OCBC
                            || (sdkCustomerPayMethod.isOCBCScan() && curPayMode == -10006)) {
                        amountSum = amountSum.add(scanCashierTicketPayment.getAmount());
                    }
                }
                handoverData.setSubHandoverDatas(subData);
                // Writes the computed sum back into the payment object held in
                // AppGlobals.cashierData, so later reads of this payment, including the totals
                // just below, see 35 rather than the recorded value.
                cashierTicketPayment.setAmount(amountSum);
            }
            handoverData.setAmount(cashierTicketPayment.getAmount());

            bigDecimal = bigDecimal.add(cashierTicketPayment.getAmount());
            // absBigDecimal sums magnitudes, so negative amounts still enlarge the progress base:
            // amounts 100 and -40 give a total of 60 but a base of 140.
            absBigDecimal = absBigDecimal.add(cashierTicketPayment.getAmount().abs());

            handoverDatas.add(handoverData);
        }

        // Prepay and takeout rows appear for any non-zero amount, the web-order row only for a
        // positive one; each row that appears is added to both totals.
        if (AppGlobals.cashierData.getPrepayTotalAmount().compareTo(BigDecimal.ZERO) != 0) {
            HandoverData prepayHandoverData = new HandoverData();
            prepayHandoverData.setName(UiHelper.getString(R.string.prepay_money));
            prepayHandoverData.setAmount(AppGlobals.cashierData.getPrepayTotalAmount());
            bigDecimal = bigDecimal.add(AppGlobals.cashierData.getPrepayTotalAmount());
            absBigDecimal = absBigDecimal.add(AppGlobals.cashierData.getPrepayTotalAmount().abs());

            handoverDatas.add(prepayHandoverData);
        }

        if (AppGlobals.cashierData.getOnlinePayAmount().compareTo(BigDecimal.ZERO) > 0) {
            HandoverData onlinePayHandoverData = new HandoverData();
            onlinePayHandoverData.setName(UiHelper.getString(R.string.web_order_earning));
            onlinePayHandoverData.setAmount(AppGlobals.cashierData.getOnlinePayAmount());
            handoverDatas.add(onlinePayHandoverData);

            bigDecimal = bigDecimal.add(AppGlobals.cashierData.getOnlinePayAmount());
            absBigDecimal = absBigDecimal.add(AppGlobals.cashierData.getOnlinePayAmount().abs());
        }

        if (AppGlobals.cashierData.getTakeOutOrderAmount().compareTo(BigDecimal.ZERO) != 0) {
            HandoverData takeOutOrderHandoverData = new HandoverData();
            takeOutOrderHandoverData.setName(UiHelper.getString(R.string.takeout_order_earning));
            takeOutOrderHandoverData.setAmount(AppGlobals.cashierData.getTakeOutOrderAmount());
            handoverDatas.add(takeOutOrderHandoverData);

            bigDecimal = bigDecimal.add(AppGlobals.cashierData.getTakeOutOrderAmount());
            absBigDecimal = absBigDecimal.add(AppGlobals.cashierData.getTakeOutOrderAmount().abs());
        }

        parentHandoverData.setAmount(bigDecimal);
        parentHandoverData.setAbsAmount(absBigDecimal);
        parentHandoverData.setSubHandoverDatas(handoverDatas);
        parentHandoverDatas.add(parentHandoverData);


        //现金统计
        BigDecimal cashTotalAmount = BigDecimal.ZERO;
        handoverDatas = new ArrayList<>(4);
        BigDecimal cashAbsBigDecimal = BigDecimal.ZERO;
        parentHandoverData = new HandoverData();
        parentHandoverData.setName(UiHelper.getString(R.string.hand_over_cash_amount));

        // 销售现金收款
        HandoverData moneyHandoverData = new HandoverData();
        BigDecimal saleMonerySum = BigDecimal.ZERO;

        // Sales cash comes from OnlinePayRequests.getCashAmount only when the payment list exists
        // and has entries; otherwise zero is shown.
        if (cashierData.getCashierTicketPayments() != null
                && cashierData.getCashierTicketPayments().size() > 0) {
            saleMonerySum = OnlinePayRequests.getCashAmount(cashierData.getCashierTicketPayments());
        }

        moneyHandoverData.setAmount(saleMonerySum);
        cashTotalAmount = cashTotalAmount.add(saleMonerySum);
        cashAbsBigDecimal = cashAbsBigDecimal.add(saleMonerySum.abs());
        moneyHandoverData.setName(UiHelper.getString(R.string.pay_by_cash));
        handoverDatas.add(moneyHandoverData);


        HandoverData swithMoneyHandoverData = new HandoverData();
        BigDecimal swithMonerySum = cashierData.getRevolvingAmount();
        swithMoneyHandoverData.setAmount(swithMonerySum);
        cashAbsBigDecimal = cashAbsBigDecimal.add(swithMonerySum.abs());
        cashTotalAmount = cashTotalAmount.add(swithMonerySum);
        swithMoneyHandoverData.setName(UiHelper.getString(R.string.resolve_money));
        handoverDatas.add(swithMoneyHandoverData);


        // 当班充值现金
        HandoverData rechargeMoneyHandoverData = new HandoverData();
        BigDecimal rechargeMonerySum = BigDecimal.ZERO;
        List<CashierTicketPayment> rechargeCashierTicketPayments = AppGlobals.cashierData.getRechargePayments();
        // Takes the amount of the first recharge payment whose method code is 1 and stops; with no
        // such payment, the row shows zero.
        for (CashierTicketPayment rechargeCashierTicketPayment : rechargeCashierTicketPayments) {
            int payCode = rechargeCashierTicketPayment.getSdkCustomerPayMethod().getCode();
            if (payCode == 1) {
                rechargeMonerySum = rechargeCashierTicketPayment.getAmount();
                break;
            }
        }
        rechargeMoneyHandoverData.setAmount(rechargeMonerySum);
        cashTotalAmount = cashTotalAmount.add(rechargeMonerySum);
        cashAbsBigDecimal = cashAbsBigDecimal.add(rechargeMonerySum.abs());
        rechargeMoneyHandoverData.setName(UiHelper.getString(R.string.recharge_by_cash));
        handoverDatas.add(rechargeMoneyHandoverData);

        // 现金购买通行证
        HandoverData buyPassHandoverData = new HandoverData();
        BigDecimal buyPassProductAmount = cashierData.getBuyPassProductCashAmount();
        buyPassHandoverData.setAmount(buyPassProductAmount);
        cashAbsBigDecimal = cashAbsBigDecimal.add(buyPassProductAmount.abs());
        cashTotalAmount = cashTotalAmount.add(buyPassProductAmount);
        buyPassHandoverData.setName(UiHelper.getString(R.string.buy_pass_product));
        handoverDatas.add(buyPassHandoverData);

        // 现金收支
        BigDecimal cashIncomeExpense = cashierData.getIncomeExpenseAmount();
        HandoverData cashIncomeExpenseHandoverData = new HandoverData();
        cashIncomeExpenseHandoverData.setName(getString(R.string.cash_income_expense));
        cashIncomeExpenseHandoverData.setAmount(cashIncomeExpense);
        handoverDatas.add(cashIncomeExpenseHandoverData);

        // Income/expense is added to the group amount but not to cashAbsBigDecimal, so it does not
        // enlarge this group's progress base.
        cashTotalAmount = cashTotalAmount.add(cashIncomeExpense);

        BigDecimal expenseSum = BigDecimal.ZERO;
        //会员升级
        for (CashierTicketPayment payment : customerUpgradePayments) {
            // As with the recharge row, the first upgrade payment with method code 1 supplies this
            // amount, which is added to the total but not to the progress base.
            if (payment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                expenseSum = payment.getAmount();
                break;
            }
        }
        HandoverData expenseDataHandoverData = new HandoverData();
        expenseDataHandoverData.setName(getString(R.string.customer_pay_upgrade));
        expenseDataHandoverData.setAmount(expenseSum);
        handoverDatas.add(expenseDataHandoverData);
        cashTotalAmount = cashTotalAmount.add(expenseSum);


        // Example: sales cash 100, revolving 50, recharge 20, pass 0, income/expense -30 and
        // upgrade 10 give an amount of 150 with a base of 170.
        parentHandoverData.setAmount(cashTotalAmount);
        parentHandoverData.setAbsAmount(cashAbsBigDecimal);
        parentHandoverData.setSubHandoverDatas(handoverDatas);
        parentHandoverDatas.add(parentHandoverData);

        //充值统计
        handoverDatas = new ArrayList<>(4);
        cashAbsBigDecimal = BigDecimal.ZERO;
        parentHandoverData = new HandoverData();
        parentHandoverData.setName(UiHelper.getString(R.string.hand_over_recharge_amount));
        // The header shows getChargeAmount, while the progress base is the sum of the magnitudes
        // of the listed recharge payments, so the two need not match.
        parentHandoverData.setAmount(cashierData.getChargeAmount());
        List<CashierTicketPayment> payments = AppGlobals.cashierData.getRechargePayments();
        for (CashierTicketPayment cashierTicketPayment : payments) {
            HandoverData rHandoverData = new HandoverData();
            rHandoverData.setName(cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName());
            BigDecimal rBigDecimal = cashierTicketPayment.getAmount();
            rHandoverData.setAmount(rBigDecimal);
            cashAbsBigDecimal = cashAbsBigDecimal.add(rBigDecimal.abs());
            handoverDatas.add(rHandoverData);
        }
        parentHandoverData.setAbsAmount(cashAbsBigDecimal);
        parentHandoverData.setSubHandoverDatas(handoverDatas);

        parentHandoverDatas.add(parentHandoverData);


        //会员升级统计
        handoverDatas = new ArrayList<>(4);
        cashAbsBigDecimal = BigDecimal.ZERO;
        parentHandoverData = new HandoverData();
        parentHandoverData.setName(UiHelper.getString(R.string.customer_pay_upgrade));
        payments = AppGlobals.cashierData.getCustomerUpgradePayments();
        for (CashierTicketPayment cashierTicketPayment : payments) {
            HandoverData rHandoverData = new HandoverData();
            rHandoverData.setName(cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName());
            BigDecimal rBigDecimal = cashierTicketPayment.getAmount();
            rHandoverData.setAmount(rBigDecimal);
            cashAbsBigDecimal = cashAbsBigDecimal.add(rBigDecimal.abs());
            handoverDatas.add(rHandoverData);
        }
        // upgradeSum was summed for the income group above and is reused as this header's amount.
        parentHandoverData.setAmount(upgradeSum);
        parentHandoverData.setAbsAmount(cashAbsBigDecimal);
        parentHandoverData.setSubHandoverDatas(handoverDatas);

        parentHandoverDatas.add(parentHandoverData);


        // Groups appear in the order they were added to parentHandoverDatas.
        HandoverAdapter handoverAdapter = new HandoverAdapter(parentHandoverDatas);
        handoverEls.setAdapter(handoverAdapter);

        // With every group collapsed, the list's item count equals the group count; it is captured
        // before the loop because each expansion raises the count.
        final int groupCount = handoverEls.getCount();
        for (int i = 0; i < groupCount; i++) {
            handoverEls.expandGroup(i);
        }

        // 分组始终展开，点击不折叠
        handoverEls.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the default collapse never runs.
                return true;
            }

        });
    }

    /**
     * Prints the list of sold products. onPreExecute shows a loading indicator, and doInBackground
     * reads the products off the UI thread and queues a print job. onPostExecute hides the
     * indicator once the job is queued, not when printing ends.
     */
    class PrintProductsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingRes(R.string.printing);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(Void... params) {
            // null is passed for both query arguments; the loop then sums quantity and amount over
            // every returned product.
            List<SdkSaleProduct> sdkSaleProducts = SaleProductHistoryTable.getInstance().querySaleProducts(null, null);
            BigDecimal qtySum = BigDecimal.ZERO;
            BigDecimal amountSum = BigDecimal.ZERO;
            for (SdkSaleProduct sdkSaleProduct : sdkSaleProducts) {
                qtySum = qtySum.add(sdkSaleProduct.getQty());
                amountSum = amountSum.add(sdkSaleProduct.getAmount());
            }
            String flow = getString(R.string.flow_out_2_str);
            // The summary is the total quantity, the flow_out_2_str text, then the total amount,
            // each formatted by NumberUtil2.formatDecimal; for example, quantities 2 and 3 with
            // amounts 10 and 15 put 5 and 25 on either side of that text.
            String amountStr = NumberUtil2.formatDecimal(qtySum) + flow + NumberUtil2.formatDecimal(amountSum);

            PrintJob2 printJob2 = new PrintJob2(sdkSaleProducts, amountStr);
            // ServiceHub queues the job, and this task does not wait for the printer.
            ServiceHub.getInstance().addPrintJob(printJob2);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissLoading();
        }
    }

    /**
     * Renders the groups built by setCashierData: group rows use adapter_handover with a
     * ViewHolder, and child rows use adapter_handover_sub with a ChildViewHolder. Each holder is
     * kept in its row view's tag and remembers the position it last showed, so a recycled row is
     * rebound only when its position changes.
     */
    class HandoverAdapter extends BaseExpandableListAdapter {
        private List<HandoverData> handoverDatas;
        private LayoutInflater inflater;

        public HandoverAdapter(List<HandoverData> handoverDatas) {
            // Uses the enclosing activity's layout inflater.
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            this.handoverDatas = handoverDatas;
        }

        @Override
        public int getGroupCount() {
            return handoverDatas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group built by setCashierData has a non-null child list, which this call
            // needs.
            return handoverDatas.get(groupPosition).getSubHandoverDatas().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return handoverDatas.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return handoverDatas.get(groupPosition).getSubHandoverDatas().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_handover, parent, false);
            }

            // A newly inflated view has no holder yet; one is created here and stored in the tag
            // below.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            // Skips rebinding when the recycled holder already shows this group.
            if (holder.position != groupPosition) {
                holder.bindPosition(groupPosition);
            }

            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_handover_sub, parent, false);
            }

            ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ChildViewHolder(convertView);
            }

            // Rebinds only if either index differs from the pair the holder last showed.
            if (holder.groupPosition != groupPosition || holder.childPosition != childPosition) {
                holder.bindData(groupPosition, childPosition);
            }

            // The last child of a group gets a plain white background, and the others get the item
            // background drawable.
            if (childPosition == handoverDatas.get(groupPosition).getSubHandoverDatas().size() - 1) {
                convertView.setBackgroundColor(UiHelper.getColor(R.color.white));
            } else {
                convertView.setBackgroundResource(R.drawable.setting_item_bg);
            }
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Holds the two header views; position starts at -1, so the first bind always runs.
         */
        class ViewHolder {
            TextView nameTv;
            TextView dataTv;

            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bindPosition(int position) {
                HandoverData handoverData = handoverDatas.get(position);
                nameTv.setText(handoverData.getName());
                // The header shows the group's signed amount, not its absAmount.
                dataTv.setText(NumberUtil2.formatDecimal(handoverData.getAmount()));

                this.position = position;
            }
        }

        /**
         * Holds one child row's views; thirdPayTvs gives the four third-pay text views an index so
         * sub-rows can be filled in order. Both positions start at -1, so the first bind always
         * runs.
         */
        class ChildViewHolder {
            CircularProgressBar progress;
            TextView nameTv;
            TextView dataTv;

            LinearLayout thirdPayScanLayout;
            TextView thirdPayTv1;
            TextView thirdPayTv2;
            TextView thirdPayTv3;
            TextView thirdPayTv4;

            List<TextView> thirdPayTvs = new ArrayList<>(4);

            int groupPosition = -1;
            int childPosition = -1;

            ChildViewHolder(View view) {
                ButterKnife.bind(this, view);

                // These fields are non-null only after ButterKnife.bind above, so the list must be
                // filled after it.
                thirdPayTvs.add(thirdPayTv1);
                thirdPayTvs.add(thirdPayTv2);
                thirdPayTvs.add(thirdPayTv3);
                thirdPayTvs.add(thirdPayTv4);
            }

            void bindData(int groupPosition, int childPosition) {
                HandoverData handOverData = ((HandoverData) (handoverDatas.get(groupPosition)).getSubHandoverDatas().get(childPosition));
                nameTv.setText(handOverData.getName());
                BigDecimal amount = handOverData.getAmount();
                dataTv.setText(NumberUtil2.formatDecimal(amount));

                // A negative amount turns the name, value and progress bar red; zero and positive
                // amounts use the normal colours.
                if (amount.compareTo(BigDecimal.ZERO) < 0) {
                    nameTv.setTextColor(UiHelper.getColor(R.color.themeRed));
                    dataTv.setTextColor(UiHelper.getColor(R.color.themeRed));
                    progress.setProgressBarColor(UiHelper.getColor(R.color.themeRed));
                } else {
                    nameTv.setTextColor(UiHelper.getColor(R.color.item_header_tv));
                    dataTv.setTextColor(UiHelper.getColor(R.color.item_header_tv));
                    progress.setProgressBarColor(UiHelper.getColor(R.color.colorPrimary));
                }

                // Progress is the child's share of the group's absAmount in percent, rounded to
                // two places with rounding mode 4 (half up). Example: a child of -30 in a group
                // with absAmount 120 gives 30 × 100 / 120 = 25.00. A zero base or a zero amount
                // sets 0, which also avoids dividing by zero.
                BigDecimal bigDecimal = handoverDatas.get(groupPosition).getAbsAmount();
                if (bigDecimal.compareTo(BigDecimal.ZERO) > 0 && amount.compareTo(BigDecimal.ZERO) != 0) {
                    float progressValue = amount.abs().multiply(NumberUtil2.ONE_HUNDRED).divide(bigDecimal, 2, 4).floatValue();
                    progress.setProgress(progressValue);
                } else {
                    progress.setProgress(0);
                }

                List<HandoverData> subHandoverDatas = handOverData.getSubHandoverDatas();
                // Only the aggregate payment rows carry sub-rows; every other row hides the whole
                // scan layout.
                if (subHandoverDatas == null || subHandoverDatas.size() <= 0) {
                    thirdPayScanLayout.setVisibility(View.GONE);
                } else {
                    // All four slots are hidden first so that a recycled row which earlier showed
                    // more sub-rows loses the extra ones; each sub-row i then fills slot i as
                    // name:amount.
                    for (TextView textView : thirdPayTvs) {
                        textView.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < subHandoverDatas.size(); i++) {
                        HandoverData subHandOverData = subHandoverDatas.get(i);
                        String name = subHandOverData.getName();
                        BigDecimal subAmount = subHandOverData.getAmount();
                        TextView tv = thirdPayTvs.get(i);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(name + ":" + NumberUtil2.formatDecimal(subAmount));
                    }
                    thirdPayScanLayout.setVisibility(View.VISIBLE);
                }

                // Recorded so that getChildView can skip rebinding this row for the same
                // positions.
                this.groupPosition = groupPosition;
                this.childPosition = childPosition;
            }
        }
    }

    /**
     * Click handler for the four views wired in HandoverActivity$$ViewBinder, told apart by view
     * id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_iv:
                // When AppGlobals.checkAuth reports true for this id, the daily statement opens
                // only after the AuthDialogFragment succeeds; otherwise it opens at once.
                if (AppGlobals.checkAuth(1356752338915953766L)) {
                    final AuthDialogFragment fragment = AuthDialogFragment.newInstance(new long[]{1356752338915953766L});
                    fragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier sdkCashier) {
                            ActivityLauncher.openDailyStatement(currentActivity);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    fragment.showFromActivity(this);
                } else {
                    ActivityLauncher.openDailyStatement(currentActivity);
                }
                break;
            case R.id.print_tv:
                // Tapping the label toggles the checkbox just as a tap on the checkbox would.
                printScb.performClick();
                break;
            case R.id.ok_btn:
                // Ignored during a fast repeat click, while loading is shown, or while an earlier
                // handover request has not yet received callback code 2.
                if (ClickGuard.isFastClick() || isLoading || loadingDialog != null) {
                    return;
                }
                // With hang receipts present, the cashier must confirm a warning before the
                // handover request is sent; the confirm path and the else branch then take the
                // same steps.
                if (AppGlobals.hangReceipts.size() != 0) {
                    final WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(getString(R.string.handover_error));
                    warningDialogFragment.setOkText(getString(R.string.menu_handover));
                    warningDialogFragment.showFromActivity(currentActivity);
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm(Intent data) {
                            // This tag links the loading dialog, the request and the LoadingEvent
                            // answers that onLoadingEvent accepts, so all three must use the same
                            // string.
                            String tagx = tag + "handover";
                            loadingDialog = LoadingDialog.newInstance(tagx, UiHelper.getString(R.string.handover_ing));
                            loadingDialog.showFromActivity(currentActivity);
                            CashierHandover.handover(currentActivity, null, tagx);
                        }

                        @Override
                        public void onClose() {
                        }
                    });
                } else {
                    String tagx = tag + "handover";
                    loadingDialog = LoadingDialog.newInstance(tagx, UiHelper.getString(R.string.handover_ing));
                    loadingDialog.showFromActivity(this);
                    CashierHandover.handover(this, null, tagx);
                }
                break;
            case R.id.print_products_btn:
                if (ClickGuard.isFastClick() || isLoading || loadingDialog != null) {
                    return;
                }
                // The same guards as for the OK button keep this task from overlapping a handover.
                new PrintProductsTask().execute();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request 297, result code 1 cancels and closes this screen; any other result for it
        // is ignored.
        if (requestCode == 297) {
            if (resultCode != RESULT_OK) {
                if (resultCode == 1) {
                    cancelAndFinish();
                }
            }
            return;
        }

        // For request 16841, data must carry a PayResultData extra even on failure, since its
        // error text is shown; the handover is finished whether or not the result was OK.
        if (requestCode == 16841) {
            PayResultData payResultData = (PayResultData) data.getSerializableExtra("payResultData");
            if (resultCode != RESULT_OK) {
                showToastTextShort(payResultData.getErrorMsg());
            } else {
                showToastResShort(R.string.settle_sucess);
            }
            finishHandover();
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Only the answers of this screen's handover dialog (the tag it gave it and the request).
        if (!(tag + "handover").equals(event.getTag())) {
            return;
        }
        // Events are ignored once no cashier is logged in.
        if (AppGlobals.cashierData == null || AppGlobals.cashierData.getLoginCashier() == null) {
            return;
        }
        int callBackCode = event.getCallBackCode();
        // Codes 1 and 4 both end the handover; for the configured company value tested here, an
        // external payment step is started instead of calling finishHandover.
        if (callBackCode == 1 || callBackCode == 4) {
            if (AppConfig.company.equals("landiERP")) {
                ExtPayLauncher.startExtraPayOperation(this);
            } else {
                finishHandover();
            }
        }

        // Code 2 clears loadingDialog, so the OK and print-products buttons work again.
        if (callBackCode == 2) {
            loadingDialog = null;
        }
    }

    /**
     * Logs the cashier out, passing whether the receipt checkbox is checked, then returns
     * RESULT_OK and closes. For the one company value tested here, with printing on, closing waits
     * 4000 ms with the printing indicator shown.
     */
    private void finishHandover() {
        CashierHandover.logoutCashier(printScb.isChecked());
        String company = AppConfig.company;
        if (company.equals("ibox") && printScb.isChecked()) {
            showLoadingRes(R.string.printing);
            ManagerApp.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    setResult(RESULT_OK);
                    finish();
                }
            }, 4000);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Returns a row named by the method's getName, not its display name, for the six listed codes
     * when the amount is non-zero; any other code or a zero amount gives null, and the caller then
     * adds nothing. Example: code 40 with amount 12 gives a row of 12, while code 40 with 0 gives
     * null.
     */
    private HandoverData createPayHandoverData(CashierTicketPayment cashierTicketPayment) {
        int cashTicketPayMethodCode = cashierTicketPayment.getSdkCustomerPayMethod().getCode();
        BigDecimal bigDecimal;
        HandoverData handoverData;
        if (cashTicketPayMethodCode == 39
                || cashTicketPayMethodCode == 40
                || cashTicketPayMethodCode == 41
                || cashTicketPayMethodCode == -193
                || cashTicketPayMethodCode == -1014
                || cashTicketPayMethodCode == -30000) {
            bigDecimal = cashierTicketPayment.getAmount();
            if (bigDecimal.compareTo(BigDecimal.ZERO) != 0) {
                handoverData = new HandoverData();
                handoverData.setName(cashierTicketPayment.getSdkCustomerPayMethod().getName());
                handoverData.setAmount(bigDecimal);
            } else {
                handoverData = null;
            }
        } else {
            handoverData = null;
        }

        return handoverData;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String demoAccount = AppSettings.getDemoAccount();
        // The warning appears each time the screen resumes while the stored demo account equals
        // the current account; posting moves the dialog to a later UI-thread message, after
        // onResume returns.
        if (!TextUtils.isEmpty(demoAccount) && demoAccount.equals(AppGlobals.valririoAccount.getAccount())) {
            // 对应正在使用的是该demo账号
            nameTv.post(new Runnable() {
                @Override
                public void run() {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(
                            getString(R.string.demo_account_warning));
                    warningDialogFragment.setOkText(getString(R.string.exit_demo_account));
                    warningDialogFragment.showFromActivity(currentActivity);
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onConfirm(Intent data) {
                            // Confirming clears all account data through resetAllData.
                            resetAllData();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onClose() {
                        }
                    });
                }
            });
        }
    }

    private void resetAllData() {
        AppLog.printLong("清除账号信息中……");
        // Must be set before the release starts, so that onInitEvent accepts the completion event.
        clearingAccount = true;
        showLoadingLogged(getString(R.string.account_clearing));
        // AppConfig.releaseAll runs on a separate thread, and its completion is seen only through
        // the InitEvent handled below.
        Thread clearThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppConfig.releaseAll();
            }
        });
        clearThread.start();
    }

    @Subscribe
    public void onInitEvent(InitEvent initEvent) {
        if (!clearingAccount) {
            return;
        }
        // Only type 6 triggers the reset; other types are ignored.
        if (initEvent.getType() == 6) {
            AppConfig.resetConfig();
            AppGlobals.resetCashierData();
            AppConfig.resetConfig();
            // The resets, the table drop and the reinitialisation run on the thread that posted
            // the event; only the UI steps are moved to the main thread.
            ValririoDatabase.dropAllTables();
            ManagerApp.initAfterLogin();
            AppLog.printLong("清除账号信息完成");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    // Finishes with result code 1 rather than RESULT_OK.
                    setResult(1);
                    finish();
                }
            });
        }
    }
}
