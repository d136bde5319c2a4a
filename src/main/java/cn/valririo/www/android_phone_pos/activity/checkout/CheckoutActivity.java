package cn.valririo.www.android_phone_pos.activity.checkout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopDeliveryChooseActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkAndMarkNoActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkInputActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.OrientationHelper;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.api.OnlinePayRequests;
import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.TakeOutPayEvent;
import cn.valririo.www.service.logging.ClientDisplay;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.CheckoutStateTracker;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.ticket.CheckoutSession;
import cn.valririo.www.ticket.ResultCallback;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.ticket.TicketUtil;
import cn.valririo.www.checkout.util.CouponUtils;
import cn.valririo.www.checkout.util.ShoppingCardUtilKt;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.squareup.otto.Subscribe;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import deadline.statebutton.StateButton;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * Keeps every money value as a BigDecimal field and mirrors it into the bound TextViews; the
 * TextViews also serve as the raw typing buffers, so an amount only counts once onKeyboardEvent
 * has parsed it back.
 */
public class CheckoutActivity extends BaseActivity {
    /**
     * Views bound by ButterKnife.bind in onCreate; when onCreate returns early (restored state or
     * no logged-in cashier) they stay null.
     */
    @Bind(R.id.amount_cursor)
    ImageView amountCursor;
    @Bind(R.id.amount_ll)
    LinearLayout amountLl;
    @Bind(R.id.amount_symbol_tv)
    TextView amountSymbolTv;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.cancel_ib)
    ImageButton cancelIb;
    @Bind(R.id.change_dv)
    View changeDv;
    @Bind(R.id.change_ll)
    LinearLayout changeLl;
    @Bind(R.id.change_symbol_tv)
    TextView changeSymbolTv;
    @Bind(R.id.change_tv)
    TextView changeTv;
    @Bind(R.id.check_iv)
    ImageView checkIv;
    @Bind(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @Bind(R.id.coupon_btn)
    TextView couponBtn;
    @Bind(R.id.coupon_discount_btn_ll)
    LinearLayout couponDiscountBtnLl;
    @Bind(R.id.coupon_discount_ll)
    LinearLayout couponDiscountLl;
    @Bind(R.id.coupon_empty_ll)
    LinearLayout couponEmptyLl;
    @Bind(R.id.coupon_ll)
    LinearLayout couponLl;
    @Bind(R.id.coupon_tv)
    TextView couponTv;
    @Bind(R.id.delivery_type_tv)
    TextView deliveryTypeTv;
    @Bind(R.id.discount_cursor)
    ImageView discountCursor;
    @Bind(R.id.discount_dv)
    View discountDv;
    @Bind(R.id.discount_ll)
    LinearLayout discountLl;
    @Bind(R.id.discount_switch_empty_ll)
    LinearLayout discountSwitchEmptyLl;
    @Bind(R.id.discount_tv)
    TextView discountTv;
    @Bind(R.id.discount_switch_btn)
    TextView discountSwitchBtn;
    @Bind(R.id.exmoney_cursor)
    ImageView exMoneyCursor;
    @Bind(R.id.exmoney_symbol_tv)
    TextView exMoneySymbolTv;
    @Bind(R.id.exmoney_tv)
    TextView exMoneyTv;
    @Bind(R.id.expoint_tv)
    TextView exPointTv;
    @Bind(R.id.guider_tv)
    TextView guiderTv;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.number_tv)
    TextView numberTv;
    @Bind(R.id.outer_customer_tv)
    TextView outerCustomerTv;
    @Bind(R.id.original_amount_tv)
    TextView originalAmountTv;
    @Bind(R.id.pay_type_dv)
    View payTypeDv;
    @Bind(R.id.point_dv)
    View pointDv;
    @Bind(R.id.point_ex_tv)
    TextView pointExTv;
    @Bind(R.id.point_ll)
    LinearLayout pointLl;
    @Bind(R.id.pay_type_rv)
    RecyclerView payMethodRv;
    @Bind(R.id.print_cb)
    ImageView printCb;
    @Bind(R.id.print_ll)
    LinearLayout printLl;
    @Bind(R.id.print_tv)
    TextView printTv;
    @Bind(R.id.real_take_cursor)
    ImageView realTakeCursor;
    @Bind(R.id.real_take_ll)
    LinearLayout realTakeLl;
    @Bind(R.id.real_take_str_tv)
    TextView realTakeStrTv;
    @Bind(R.id.real_take_symbol_tv)
    TextView realTakeSymbolTv;
    @Bind(R.id.real_take_tv)
    TextView realTakeTv;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.reverse_tv)
    TextView reverseTv;
    @Bind(R.id.right_sb)
    StateButton right_sb;
    @Bind(R.id.second_cursor)
    ImageView secondPayCursor;
    @Bind(R.id.second_pay_ll)
    LinearLayout secondPayLl;
    @Bind(R.id.second_pay_symbol_tv)
    TextView secondPaySymbolTv;
    @Bind(R.id.second_tv)
    TextView secondPayTv;
    @Bind(R.id.second_str_tv)
    TextView secondStrTv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    /**
     * Adapter for the pay-method strip; the order of getSelectedPositions decides which method
     * pays firstPayAmount (slot 0) and which pays secondPayAmount (slot 1).
     */
    private PayMethodAdapter payMethodAdapter;

    private CheckoutKeyboardFragment keyboardFragment;
    /**
     * Shared selling state taken from AppGlobals.sellingState in initIntentData, with sellingData
     * set to its sellingData, so discount, coupon and point fields written here change the same
     * sale that the selling screen holds.
     */
    private SellingManager ticketHolder;
    private CheckoutSession sellingData;
    /**
     * Deep copies of the basket products, taken in saveOrder on the UI thread before the save
     * thread starts; the saved ticket is built from these copies.
     */
    private List<Product> productsCopy;
    /**
     * Third-party payment records returned by the external payment screen, passed on to the ticket
     * saver as they are.
     */
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    /**
     * Amount due after recalculation and rounding, or the amount the cashier typed; originalAmount
     * is the basket total it is compared with for the struck-through display.
     */
    private BigDecimal discountAmount;
    private BigDecimal originalAmount;
    /**
     * 不可打折的
     */
    private BigDecimal cannotDiscountAmount = BigDecimal.ZERO;
    /**
     * 可打折的
     */
    private BigDecimal canDiscountAmount = BigDecimal.ZERO;

    /**
     * Whole-order discount on the scale of NumberUtil2.FULL_DISCOUNT, which means no discount; it
     * turns negative when a typed amount is below cannotDiscountAmount.
     */
    private BigDecimal discount = NumberUtil2.FULL_DISCOUNT;
    /**
     * Amount charged to the first selected method; with one method it is the whole payment, and
     * only a code-1 method may exceed payAmountAfterPoint, the excess showing as change.
     */
    private BigDecimal firstPayAmount;
    /**
     * Amount charged to the second selected method; it stays zero unless combined payment is on
     * with two selections.
     */
    private BigDecimal secondPayAmount = BigDecimal.ZERO;
    /**
     * Amount due after point exchange and recalculation; the change shown is firstPayAmount, plus
     * secondPayAmount when combined, minus this value.
     */
    private BigDecimal payAmountAfterPoint = BigDecimal.ZERO;
    private List<SdkCustomerPayMethod> customerPayMethods = new ArrayList<>(10);
    /**
     * Points chosen on the point-exchange screen (request 17); restorePayMethodSelection sets it
     * back to zero.
     */
    private float usedPoint;
    private BigDecimal maxPoint = BigDecimal.ZERO;
    /**
     * Set by finishAfterPay once the ticket is saved; while saving runs, OK or back closes the
     * screen only when this is true, otherwise they set clickedOk so finishAfterPay closes it
     * later.
     */
    private boolean readyToFinish;
    private boolean clickedOk;
    /**
     * Lowest whole-order discount and lowest price allowed for the logged-in cashier, read in
     * onCreate; a successful authorization dialog replaces them with the authorizing cashier's
     * limits.
     */
    private Integer lowestDiscount;
    private BigDecimal lowestPrice;

    /**
     * Current typing target and its blinking cursor, both chosen by setSelectedViews;
     * handleKeyInput edits inputTextView directly and does nothing while it is null.
     */
    private TextView inputTextView;
    private ImageView cursorImageView;

    private LoadingDialog loadingDialog;
    /**
     * AppConfig.ticketLocked as it was on entry; the global flag is cleared while this screen is
     * open and set back from this value in onDestroy and before the early finish in
     * onRerunPromotion.
     */
    private boolean savedTicketFlag;
    private boolean isRefund;

    /**
     * 已开始保存单据
     */
    private boolean payStarted = false;
    /**
     * Set by onTitleRightClick so the next recalculation result finishes the screen with result
     * code 1 and the intent it was started with.
     */
    private boolean needReturnOnRerun;
    /**
     * Money the member's shopping cards cover for this sale, summed from the discount result;
     * checkBalance counts it as extra balance.
     */
    private BigDecimal equivalentShoppingCardMoney = BigDecimal.ZERO;

    /**
     * True once every selected coupon has been used on the server, which lets the OK chain pass
     * its coupon step.
     */
    private boolean couponApplied = false;
    /**
     * True once an online or external payment has succeeded; the OK chain then skips the
     * online-pay step, and keyboard events are accepted even while the screen is in the
     * background.
     */
    private boolean onlinePayDone = false;

    private boolean hasPendingCoupon = false;
    /**
     * Set by a Runnable posted to payMethodRv in onCreate, so it turns true after the first layout
     * pass; taps and hardware keys are ignored until then.
     */
    private boolean viewReady;

    private BigDecimal shippingFee;
    private List<SdkRestaurantTable> restaurantTablesCopy = new ArrayList<>();
    private List<SdkGuider> guiders;
    private TicketUtil ticketSaver;
    private String webOrderNo;
    private String sourceRemark;
    private String reservationTime;
    private String orderSource;
    private String remarks;

    /**
     * Each starts as confirmed when AppConfig does not ask for it; otherwise OK opens the
     * mark-number or remark screen first, and onActivityResult sets them.
     */
    private boolean markNoConfirmed = !AppConfig.askMarkNo;
    private boolean remarkConfirmed = !AppConfig.askRemark;
    /**
     * Set when a customer is picked or edited; the next recalculation result then takes the new
     * total as originalAmount and runs restorePayMethodSelection again.
     */
    private boolean customerChanged = false;
    /**
     * Whether the cashier may edit the amount and discount fields; checked once in the constructor
     * and set to true after a successful authorization dialog.
     */
    private boolean discountAuthorized = false;

    private boolean pendingFlag = false;

    /**
     * Delivery type saved with the ticket; refreshTicket uses the non-forcing recalculation for
     * every type other than CURRENT.
     */
    private SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();

    private String localOrderNo;
    /**
     * Online pay method and amount chosen by the OK chain; a non-null method without onlinePayDone
     * stops OK until the online payment has finished.
     */
    private SdkCustomerPayMethod onlinePayMethod = null;
    private BigDecimal onlinePayAmount = BigDecimal.ZERO;
    /**
     * Set to 1 just before the card-swipe payment request and back to 0 after saving or after any
     * failed response; it is handed to the ticket saver.
     */
    private int prePay;
    /**
     * Code returned by the scan screen (request 58); retryOnlinePay sends it with every retry.
     */
    private String qrCode;
    /**
     * Keyboard events are dropped while this is false; it starts false when a member is already
     * logged in and becomes true once restorePayMethodSelection has selected the member's pay
     * method.
     */
    private boolean hasInitCustomerPay = true;

    /**
     * Customer from the outer-customer screen; saveOrder uses only its mobile number, appended to
     * the remark.
     */
    private OuterCustomer outerCustomer;


    /**
     * Removes coupons that the recalculation used from the coupon list and describes those left
     * unused.
     */
    private CouponUtils couponFilter = new CouponUtils();
    /**
     * Usually the same list object as sellingData.promotionCoupons (see refreshCouponDisplay), so
     * removing an element here also changes the shared sale.
     */
    private List<CustomerPromotionCoupon> promotionCoupons;
    private CommInputDialog commInputDialog;
    private NetWarningDialogFragment netWarningDialog;

    /**
     * Stock-flow type and warehouse user from the launching intent, passed straight to the ticket
     * saver; the type defaults to 1.
     */
    private int stockFlowType;
    private String warehouseUserName;
    private long warehouseUserId;

    /**
     * Runs before onCreate and reads only globals: the authorization check uses the same id that
     * the amount and discount authorization dialogs are built with, and a guider already set on
     * the current sale becomes the starting guider list.
     */
    public CheckoutActivity() {
        discountAuthorized = AppGlobals.checkAuth(1356752344715408820L);
        if (AppGlobals.sellingState != null && AppGlobals.sellingState.sellingData != null && AppGlobals.sellingState.sellingData.guider != null) {
            guiders = new ArrayList<>();
            guiders.add(AppGlobals.sellingState.sellingData.guider);
        }
    }

    /**
     * 金额输入
     */
    private final int inputTypeAmount = 0;
    /**
     * 折扣
     */
    private final int inputTypeDiscount = 1;
    /**
     * 优惠券
     */
    private final int inputTypeCoupon = 2;
    /**
     * 第一次支付输入
     */
    private final int inputTypeRealTake = 3;
    /**
     * 第二次支付输入
     */
    private final int inputTypeSecondPay = 4;

    private final int inputTypeFive = 5;
    /**
     * inputTypeSix matches none of the editable fields, so setting it before updatePayDisplay
     * makes that method rewrite every amount view.
     */
    private final int inputTypeSix = 6;

    /**
     * Field that keys go to; the screen starts on the first-payment field.
     */
    private int inputType = inputTypeRealTake;
    /**
     * When true, the next key replaces the field's text instead of appending to it, and starts the
     * cursor animation.
     */
    private boolean firstInput = true;

    public final int noValue = -1;

    public final int zeroValue = 0;

    /**
     * customerTargetType is set to oneValue when the points entry needs a customer first; once the
     * customer change has been recalculated, onRerunPromotion opens the points screen and sets it
     * to -1.
     */
    public final int oneValue = 1;
    /**
     * 0是默认，1是积兑换
     */
    private int customerTargetType = 0;

    /**
     * Payment returned by the external payment screen; when it is non-null, saveOrder saves it as
     * the only payment instead of building payments from the selected methods.
     */
    private SdkTicketPayment paymentRecord = null;

    private boolean isTakeout = false;
    /**
     * Result code from the external payment screen; it is reset to 0 on every pay-method tap and
     * saved as the ticket's order type.
     */
    private int payResultCode = 0;
    private boolean isPrePaid = false;

    /**
     * Member discount rate, taken from the member's category when there is one and from the member
     * otherwise; applied through setEntireDiscountRate.
     */
    private BigDecimal customerDiscountRate = NumberUtil2.FULL_DISCOUNT;
    /**
     * needRefreshCustomerPay asks the next recalculation result to check the member balance again;
     * needSaveAfterRerun marks a recalculation started by a pay-method change.
     */
    private boolean needRefreshCustomerPay = false;
    private boolean needSaveAfterRerun = false;
    /**
     * customerAuthDone lets OK skip the balance check after the cashier accepts paying on credit;
     * creditAllowed is recomputed by each checkBalance call that finds a shortfall.
     */
    private boolean customerAuthDone = false;
    private boolean creditAllowed = false;
    /**
     * Views currently highlighted as the typing target: a text field and its cursor.
     */
    private List<View> selectedViews = new ArrayList<>(2);
    /**
     * The member is fetched again once before a member method pays; the fetch response clears this
     * flag and sends OK again.
     */
    private boolean needSearchCustomer = true;
    /**
     * needPasswordCheck asks for the member password when the user option requires it and a member
     * method pays; needPayPasswordVerify covers a stored password when no member balance pays; a
     * successful password result clears both.
     */
    private boolean needPasswordCheck = false;
    private boolean needPayPasswordVerify = true;
    /**
     * Cleared after a successful external payment so that OK does not launch it a second time.
     */
    private boolean notPaidByThird = true;
    private boolean serviceFeeChanged = false;
    /**
     * Asks the next recalculation result to rewrite every amount and focus the first-payment
     * field.
     */
    private boolean needReselectPay = false;
    /**
     * Set when the cashier chooses to wait for the network after an online-pay failure;
     * onDeviceChange retries the payment when the network comes back and warns again after five
     * minutes.
     */
    private boolean netErrorShown = false;
    private long netErrorTime = 0;
    private boolean pendingRerun = false;

    /**
     * Opens member detail with target 1; the result returns under CustomerDetailActivityNew's
     * request code, and onActivityResult recalculates whatever the result code.
     */
    private void openCustomerDetail() {
        Intent intent = new Intent(this, CustomerDetailActivityNew.class);
        intent.putExtra("target", 1);
        ActivityLauncher.openCustomerSearchForResult(this, intent);
    }

    private String markNo;

    /**
     * 初始化取号
     */
    private void initMarkNo() {
        // Reuses the sale's order number unless it is null or "0"; otherwise a new number is made
        // from the daily counter or from the settings.
        if (sellingData.orderNo != null && !sellingData.orderNo.equals("0")) {
            markNo = sellingData.orderNo;

            AppLog.error("chl", "markNo == " + markNo);
        } else {
            String showMarkNo = "";
            long posMarkNo = 1;
            // Daily numbering restarts at 1 unless cashierCode equals today's date, in which case
            // it is cashierNumber plus one; cashierNumber 7 gives 8, shown as "0008", or "08" when
            // businessType is 4.
            if (AppConfig.dailyMarkNo) {
                if (AppGlobals.cashierCode != null && DateUtil.getCurrentDate().equals(AppGlobals.cashierCode)) {
                    posMarkNo = AppGlobals.cashierNumber + 1;
                }

                if (AppConfig.businessType == 4) {
                    DecimalFormat format = new DecimalFormat("00");
                    showMarkNo = format.format(posMarkNo);
                } else {
                    DecimalFormat format = new DecimalFormat("0000");
                    showMarkNo = format.format(posMarkNo);
                }
            } else {
                // Without daily numbering the minimum from the settings is used, replaced by
                // AppGlobals.posMode when cashierCode equals today's date, and the number is shown
                // without padding.
                posMarkNo = AppSettings.getMinMarkNo();
                if (AppGlobals.cashierCode != null && DateUtil.getCurrentDate().equals(AppGlobals.cashierCode)) {
                    posMarkNo = AppGlobals.posMode;
                }

                showMarkNo = posMarkNo + "";
            }

            markNo = showMarkNo;

            AppLog.error("chl", "phone showMarkNo >> " + showMarkNo);
        }
    }

    /**
     * 检查会员余额是否足够，余额不足时弹出充值提示并返回false
     *
     * @return 余额是否足够
     */
    private boolean checkBalance(BigDecimal payAmoutExpect, BaseDialogFragment.DialogListener listener) {
        AppLog.printLong("equivalentShoppingCardMoney = " + equivalentShoppingCardMoney);
        // A non-null argument is the exact amount to cover; null derives it from the split: with
        // combined payment and one selection, what firstPayAmount leaves of the due amount; with
        // two selections, firstPayAmount; without combined payment, the whole payAmountAfterPoint.
        BigDecimal needBalance = payAmoutExpect;
        if (needBalance == null) {
            needBalance = BigDecimal.ZERO;
            List<Integer> selectedCustomerPayMethodIndexs = payMethodAdapter.getSelectedPositions();
            if (combinePayLl.isActivated()) {
                if (selectedCustomerPayMethodIndexs.size() == 1) {
                    needBalance = payAmountAfterPoint.subtract(firstPayAmount);
                } else if (selectedCustomerPayMethodIndexs.size() == 2) {
                    needBalance = firstPayAmount.add(BigDecimal.ZERO);
                }
            } else {
                needBalance = payAmountAfterPoint.add(BigDecimal.ZERO);
            }
        }

        AppLog.printLong("needBalance = " + needBalance);
        // 账户余额
        BigDecimal balance = sellingData.loginMember.getMoney();
        // Shopping-card money always counts; a positive balance is added to it, while a zero or
        // negative balance is left out here.
        BigDecimal realBalance = BigDecimal.ZERO;
        if (balance.compareTo(BigDecimal.ZERO) > 0) {
            realBalance = balance.add(equivalentShoppingCardMoney);
        } else {
            realBalance = equivalentShoppingCardMoney.add(BigDecimal.ZERO);
        }
        AppLog.printLong("realBalance = " + realBalance);
        // Refunds skip the check. On a shortfall a negative balance is now subtracted, so the
        // recharge covers the debt as well: need 100, balance -20 and card money 30 give 30 - 20 =
        // 10 available and a recharge of 90.
        if (!isRefund && needBalance.compareTo(realBalance) > 0) {
            if (balance.compareTo(BigDecimal.ZERO) <= 0) {
                realBalance = realBalance.add(balance);
            }
            BigDecimal rechargeAmount = needBalance.subtract(realBalance);
            AppLog.printLong("rechargeAmount = " + rechargeAmount);
            StringBuilder builder = new StringBuilder(16);
            builder.append(UiHelper.getString(R.string.customer_balance_need_recharge, CurrencyConfig.symbol + NumberUtil2.formatMoney(rechargeAmount)));
            // A member with credit 1 may pay on credit unless the need exceeds available money
            // plus the credit limit; then the remaining limit (limit plus a negative balance) is
            // shown and credit is refused. With limit 50 in the example above, 10 + 50 = 60 is
            // below 100, and the remaining limit is 30.
            creditAllowed = sellingData.loginMember.getCredit() == 1;
            if (creditAllowed) {
                // 信用额度
                BigDecimal creditLimit = sellingData.loginMember.getCreditLimit();
                if (creditLimit != null && needBalance.compareTo(realBalance.add(creditLimit)) > 0) {
                    BigDecimal leftCreditLimit = creditLimit;
                    if (balance.compareTo(BigDecimal.ZERO) < 0) {
                        leftCreditLimit = creditLimit.add(balance);
                    }
                    builder.append("，\n");
                    builder.append(UiHelper.getString(R.string.credit_limit_not_enough, NumberUtil2.formatMoney(creditLimit), NumberUtil2.formatMoney(leftCreditLimit)));
                    creditAllowed = false;
                }
            }
            // The dialog reports through the caller's listener, and the false result tells the
            // caller to stop and wait for it.
            CustomerRechargeDialogFragment customerRechargeDialogFragment = CustomerRechargeDialogFragment.newHintInstance(builder.toString());
            customerRechargeDialogFragment.setCreditMode(creditAllowed);
            customerRechargeDialogFragment.setCallback(listener);
            customerRechargeDialogFragment.showFromActivity(CheckoutActivity.this);

            return false;
        }

        return true;
    }

    private void initPayMethods() {
        // Methods come from AppGlobals filtered by the refund and takeout flags, so both must be
        // set before this runs, as onCreate does.
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        mgr.setOrientation(RecyclerView.HORIZONTAL);
        payMethodRv.setLayoutManager((mgr));

        payMethodRv.setHasFixedSize(true);

        customerPayMethods = AppGlobals.getAvailablePayMethods(isRefund, isTakeout);
        payMethodAdapter = new PayMethodAdapter(customerPayMethods, new PayMethodAdapter.ItemClickHandler() {
            // Number of methods selected just before the latest tap, recorded in canSelectPosition
            // and read by onPositionSelected.
            private int selectedCount = 1;

            @Override
            public boolean canSelectPosition(int position) {
                // Every tap clears the external payment result code. For businessType 0 or 1,
                // tapping the code-2 method needs a member: without one it opens the customer
                // search, or the hang warning when it is the first item and that setting is on;
                // the tap is still accepted.
                payResultCode = 0;
                if (AppConfig.businessType == 0 || AppConfig.businessType == 1) {
                    selectedCount = payMethodAdapter.getSelectedPositions().size();

                    needRefreshCustomerPay = false;
                    if (customerPayMethods.get(position).getCode() == 2) {
                        if (sellingData.loginMember == null) {
                            if (position == 0 && AppSettings.isShowCustomerSet()) {
                                showHangWarning();
                                return true;
                            } else {
                                customerTargetType = 0;
                                ActivityLauncher.openCustomerSearch(CheckoutActivity.this);
                                return true;
                            }
                        } else {
                            // A member paying alone with a code-2 method that has no surcharge
                            // (outside wholesale) makes the next recalculation result check the
                            // balance again.
                            if (!FeatureFlags.isWholesale() && !combinePayLl.isActivated() && !customerPayMethods.get(position).hasSurcharge()) {
                                needRefreshCustomerPay = true;
                            }
                        }
                    }
                }

                return true;
            }

            @Override
            public boolean onPositionSelected(int position) {
                // Combined mode: the amount rows follow the number of selected methods.
                if (combinePayLl.isActivated()) {
                    List<Integer> selectedCustomerPayMethodIndexs = payMethodAdapter.getSelectedPositions();

                    // One method left: feeding "0" as second-pay input puts the whole due amount
                    // on the first method (see onKeyboardEvent); the second row is then hidden and
                    // the first field focused.
                    if (selectedCustomerPayMethodIndexs.size() == 1) {
                        SdkCustomerPayMethod method = customerPayMethods.get(selectedCustomerPayMethodIndexs.get(0));
                        realTakeStrTv.setText(method.getDisplayName());
                        inputType = inputTypeSecondPay;
                        firstInput = true;
                        InputEvent event = new InputEvent();
                        event.setType(inputType);
                        event.setData("0");
                        onKeyboardEvent(event);

                        secondPayLl.setVisibility(View.GONE);
                        realTakeLl.performClick();
                    } else if (selectedCustomerPayMethodIndexs.size() == 2) {
                        SdkCustomerPayMethod method = customerPayMethods.get(selectedCustomerPayMethodIndexs.get(0));
                        realTakeStrTv.setText(method.getDisplayName());
                        SdkCustomerPayMethod method2 = customerPayMethods.get(selectedCustomerPayMethodIndexs.get(1));
                        secondStrTv.setText(method2.getDisplayName());

                        secondPayLl.setVisibility(View.VISIBLE);

                        // Two methods were already selected before this tap, so the first and
                        // second amounts are swapped between the slots.
                        if (selectedCount == 2) {
                            BigDecimal temp = firstPayAmount.add(BigDecimal.ZERO);
                            firstPayAmount = secondPayAmount;
                            secondPayAmount = temp;
                        }

                        // A split that is short puts the shortfall on the second method: change
                        // -15 sets secondPayAmount to 15.
                        BigDecimal changeOld = NumberUtil2.parseDecimal(changeTv.getText().toString());
                        if(changeOld.signum() == -1) {
                            secondPayAmount = changeOld.abs();
                            updatePayDisplay();
                        } else if (method.getCode() == 1) {
                            firstPayAmount = BigDecimal.ZERO;
                            secondPayAmount = payAmountAfterPoint.add(BigDecimal.ZERO);
                            inputType = inputTypeSix;
                            updatePayDisplay();
                            realTakeLl.performClick();
                        } else if (method2.getCode() == 1) {
                            firstPayAmount = payAmountAfterPoint.add(BigDecimal.ZERO);
                            secondPayAmount = BigDecimal.ZERO;
                            inputType = inputTypeSix;
                            updatePayDisplay();
                            secondPayLl.performClick();
                        }else {
                            AppLog.printLong("firstPay = " + firstPayAmount + ", payAfterPointEx = " + payAmountAfterPoint);
                            if (firstPayAmount.compareTo(payAmountAfterPoint) > 0) {
                                firstPayAmount = payAmountAfterPoint.add(BigDecimal.ZERO);
                                secondPayAmount = BigDecimal.ZERO;
                            } else {
                                secondPayAmount = payAmountAfterPoint.subtract(firstPayAmount);
                            }
                            AppLog.printLong("secondPay = " + secondPayAmount);
                            inputType = inputTypeSix;
                            updatePayDisplay();
                            secondPayLl.performClick();
                        }
                    }

                    // With a member present, the member discount may depend on the selected
                    // methods, so the ticket is recalculated and onRerunPromotion handles the
                    // result.
                    if (applyMemberPayment()) {
                        needSaveAfterRerun = true;
                        refreshTicket();
                    }
                } else {
                    // Single mode: the one method pays exactly the due amount and change shows
                    // zero.
                    firstPayAmount = payAmountAfterPoint.add(BigDecimal.ZERO);
                    AppLog.printLong("payAfterPointEx = " + payAmountAfterPoint);
                    secondPayAmount = BigDecimal.ZERO;

                    realTakeTv.setText(NumberUtil2.formatMoney(payAmountAfterPoint));
                    changeTv.setText("0");
                    SdkCustomerPayMethod method = customerPayMethods.get(position);
                    realTakeStrTv.setText(method.getDisplayName());

                    if (applyMemberPayment()) {
                        needSaveAfterRerun = true;
                        refreshTicket();
                    }
                }

                return true;
            }
        });
        payMethodAdapter.setSelectionListener(new PayMethodAdapter.SelectionListener() {
            @Override
            public void onSpecialPayMethod() {
                // While the adapter reports a special method selected, the combine toggle is
                // disabled; a regular method enables it again.
                AppLog.printLong("onlinePayEnter");
                combinePayLl.setEnabled(false);
            }

            @Override
            public void onRegularPayMethod() {
                AppLog.printLong("onlinePayExit");
                combinePayLl.setEnabled(true);
            }
        });
        payMethodRv.setAdapter(payMethodAdapter);

        VerticalDividerItemDecoration divider = new VerticalDividerItemDecoration
                .Builder(this)
                .margin(5, 5)
                .colorResId(R.color.checkout_pay_type_divider)
                .size(1)
                .build();
        payMethodRv.addItemDecoration(divider);

        combinePayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's activated state is the combined-payment flag read throughout the
                // class.
                boolean isChecked = combinePayLl.isActivated();
                AppLog.printLong("combinePayCb setOnClickListener isChecked = " + isChecked);
                if (!isChecked) {
                    combinePayLl.setActivated(true);
                    payMethodAdapter.setCombinePay(true);
                    payTypeDv.setVisibility(View.VISIBLE);

                    secondPayLl.setVisibility(View.VISIBLE);

                    // Posted to the UI thread, the label and focus update run after this click
                    // handler has returned.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SdkCustomerPayMethod method = customerPayMethods.get(payMethodAdapter.getSelectedPositions().get(0));
                            realTakeStrTv.setText(method.getDisplayName());
                            realTakeTv.setText(NumberUtil2.formatMoney(firstPayAmount));
                            realTakeLl.performClick();
                        }
                    });
                } else {
                    combinePayLl.setActivated(false);
                    payMethodAdapter.setCombinePay(false);
                    payTypeDv.setVisibility(View.GONE);

                    secondPayLl.setVisibility(View.GONE);

                    SdkCustomerPayMethod method = customerPayMethods.get(payMethodAdapter.getSelectedPositions().get(0));
                    realTakeStrTv.setText(method.getDisplayName());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            realTakeLl.performClick();
                        }
                    });

                    // Turning combine off moves the whole due amount back to the first method, and
                    // inputTypeSix makes updatePayDisplay rewrite every field.
                    firstPayAmount = payAmountAfterPoint;
                    secondPayAmount = BigDecimal.ZERO;
                    inputType = inputTypeSix;
                    updatePayDisplay();
                }

                if (applyMemberPayment()) {
                    needSaveAfterRerun = true;
                    refreshTicket();
                }
            }
        });
    }

    private void setSelectedViews(View... views) {
        // Unhighlights the previous target, stops any cursor animation on its first frame and
        // forgets the input field.
        if (selectedViews.size() > 0) {
            for (View selectedView : selectedViews) {
                selectedView.setSelected(false);
                selectedView.setActivated(false);

                String tag = (String) selectedView.getTag();
                AppLog.printLong("dis select view tag = " + tag);
                if (selectedView instanceof ImageView && tag != null && tag.equals("cursor")) {
                    Drawable drawable = ((ImageView) selectedView).getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        AppLog.printLong("setSelectedViews 111 stop");
                        ((AnimationDrawable) drawable).stop();
                        ((AnimationDrawable) drawable).selectDrawable(0);
                    }
                }
            }

            selectedViews.clear();
            inputTextView = null;
        }

        // Among the new views, a TextView becomes the input field and an ImageView tagged "cursor"
        // becomes the cursor; its animation stays stopped until the first key in handleKeyInput
        // starts it.
        if (views != null) {
            for (View view : views) {
                view.setSelected(true);
                view.setActivated(true);
                selectedViews.add(view);

                if (view instanceof TextView) {
                    inputTextView = (TextView) view;
                }

                String tag = (String) view.getTag();
                AppLog.printLong("select view tag = " + tag);
                if (view instanceof ImageView && tag != null && tag.equals("cursor")) {
                    cursorImageView = (ImageView) view;

                    Drawable drawable = ((ImageView) view).getBackground();
                    if (drawable instanceof AnimationDrawable) {
                        AppLog.printLong("setSelectedViews 222 stop");
                        ((AnimationDrawable) drawable).stop();
                        ((AnimationDrawable) drawable).selectDrawable(0);
                    }
                }
            }
        }

        // The next key replaces the field's text.
        firstInput = true;
    }

    private boolean handleKeyInput(String inputText) {
        AppLog.printLong("inputText = " + inputText);

        // Returns true when the focused field's text may have changed, so onKeyboardEvent parses
        // it; false ends the event. With no focused field nothing happens.
        if (inputTextView == null) {
            return false;
        }

        // 没有可打折金额
        if (canDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
            // If nothing is discountable, the amount and discount fields cannot be edited; in
            // wholesale mode calculateCannotDiscount returns early, so canDiscountAmount keeps its
            // starting zero and both stay locked.
            if (inputType == inputTypeAmount) {
                showToastResShort(R.string.order_can_not_change_amount);
                return false;
            }
            if (inputType == inputTypeDiscount) {
                showToastResShort(R.string.order_can_not_change_amount);
                return false;
            }
        }

        // Each check below that must wait for a dialog, a screen or a server reply returns, and
        // its callback sends OK again, so the chain restarts from the top each time.
        if (inputText.equals("OK")) {
            // Once saving has begun, OK only closes the screen, or marks it to close when saving
            // finishes.
            if (payStarted) {
                if (readyToFinish) {
                    this.setResult(Activity.RESULT_OK);
                    this.finish();

                    notifyTakeOutPaid();
                } else {
                    clickedOk = true;
                }
                return false;
            }

            // With no manual discount, the first ENTIRE_DISCOUNT that is not full in the
            // recalculated basket is used for the lowest-discount check.
            BigDecimal entireDiscount = discount;
            if (entireDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) == 0
                    && sellingData.discountResult != null) {
                List<BasketItem> basketItems = sellingData.discountResult.getDiscountBasketItems();
                if (basketItems != null && ListUtils.isNotEmpty(basketItems)) {
                    for (BasketItem basketItem : basketItems) {
                        List<DiscountComposite> discountComposites = basketItem.groupDiscountComposites();
                        if (ListUtils.isNotEmpty(discountComposites)) {
                            for (DiscountComposite discountComposite : discountComposites) {
                                if (discountComposite == null) {
                                    continue;
                                }

                                if (discountComposite.getDiscount().compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
                                    DiscountType discountType = discountComposite.getDiscountType();
                                    if (discountType == DiscountType.ENTIRE_DISCOUNT) {
                                        entireDiscount = discountComposite.getDiscount();
                                        break;
                                    }
                                }
                            }
                        }

                        if (entireDiscount.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
                            break;
                        }
                    }
                }
            }

            // A discount below the cashier's lowest allowed value needs another cashier's
            // authorization; on success that cashier's limit replaces the current one and OK is
            // sent again.
            if (lowestDiscount != null && new BigDecimal(lowestDiscount.intValue()).compareTo(entireDiscount) > 0) {
                showToastTextShort(getString(R.string.lowest_discount_warning, "" + lowestDiscount, NumberUtil2.formatMoney(ClickGuard.toDisplayDiscount(entireDiscount))));

                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{222222L});
                authDialogFragment.setSaleAmount(entireDiscount);
                authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                    @Override
                    public void onAuthSuccess(SdkCashier sdkCashier) {
                        lowestDiscount = sdkCashier.getLowestDiscount();
                        InputEvent okEvent = new InputEvent();
                        okEvent.setData("OK");
                        onKeyboardEvent(okEvent);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                authDialogFragment.showFromActivity(CheckoutActivity.this);

                return false;
            }
            // With a typed amount, realAmount is the cut from the original total: 100 typed as 80
            // gives 20, which needs authorization when lowestPrice is below 20.
            if (sellingData.roundingAmount != null && lowestPrice != null) {
                BigDecimal realAmount = originalAmount.subtract(sellingData.roundingAmount);
                if (lowestPrice.compareTo(realAmount) < 0) {
                    showToastTextShort(getString(R.string.lowest_price_warning, NumberUtil2.formatMoney(lowestPrice), NumberUtil2.formatMoney(realAmount)));

                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{222223L});
                    authDialogFragment.setSaleAmount(realAmount);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier sdkCashier) {
                            lowestPrice = sdkCashier.getLowestPrice();
                            InputEvent okEvent = new InputEvent();
                            okEvent.setData("OK");
                            onKeyboardEvent(okEvent);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.showFromActivity(CheckoutActivity.this);

                    return false;
                }
            }

            // A selected code-2 method without a logged-in member opens the customer search.
            List<Integer> selectedCustomerPayMethodIndexs = payMethodAdapter.getSelectedPositions();

            for (Integer index : selectedCustomerPayMethodIndexs) {
                if (customerPayMethods.get(index).getCode() == 2) {
                    if (AppGlobals.sellingState.sellingData.loginMember == null) {
                        ActivityLauncher.openCustomerSearch(CheckoutActivity.this);
                        return false;
                    }
                }
            }

            // A typed amount below the non-discountable part gives a negative discount and is
            // refused.
            if (discount.compareTo(BigDecimal.ZERO) < 0) {
                showToastTextShort(UiHelper.getString(R.string.order_can_not_less_than) + "" + NumberUtil2.formatMoney(cannotDiscountAmount));
                return false;
            }
            // The change view holds tendered minus due; a negative value means the payment is
            // short.
            BigDecimal change = NumberUtil2.parseDecimal(changeTv.getText().toString());
            if (change.signum() == -1) {
                showToastResShort(R.string.ticket_money_less);
                return false;
            }

            // When guiders are required and none is chosen, the chooser opens first.
            if (AppConfig.guiderNotice && ListUtils.isEmpty(guiders)) {
                openGuiderChoose();
                return false;
            }

            // A missing mark number or remark opens the matching screen; request codes 1058 and
            // 1056 make onActivityResult send OK again once it closes.
            if (!remarkConfirmed || !markNoConfirmed) {
                if (!remarkConfirmed && !markNoConfirmed) {
                    openRemarkMarkNo(1058, 0);
                } else if (!markNoConfirmed) {
                    openRemarkMarkNo(1058, 1);
                } else if (!remarkConfirmed) {
                    openRemarkInput(1056);
                }

                return false;
            }

            // Finds the first code-2 method whose slot pays a positive amount; slot 0 uses
            // firstPayAmount and slot 1 secondPayAmount, and that amount is what the balance must
            // cover.
            boolean hasMember = false;
            boolean customerAuth = false;
            BigDecimal balanceNeed = BigDecimal.ZERO;
            for (int i = 0; i < selectedCustomerPayMethodIndexs.size(); i++) {
                Integer index = selectedCustomerPayMethodIndexs.get(i);
                if (customerPayMethods.get(index).getCode() == 2) {
                    if (i == 0 && firstPayAmount.compareTo(BigDecimal.ZERO) > 0) {
                        hasMember = true;
                        customerAuth = true;
                        balanceNeed = firstPayAmount.add(BigDecimal.ZERO);
                        break;
                    } else if (i == 1 && secondPayAmount.compareTo(BigDecimal.ZERO) > 0) {
                        hasMember = true;
                        customerAuth = true;
                        balanceNeed = secondPayAmount.add(BigDecimal.ZERO);
                        break;
                    }
                }
            }
            // A product with a member-pass discount also makes the sale count as a member sale,
            // without any balance to cover.
            if (!hasMember) {
                for (Product product : sellingData.resultPlus) {
                    List<DiscountType> discountTypes = product.getDiscountTypes();
                    if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        hasMember = true;
                    }
                }
            }
            // 重新获取会员信息
            if (!isRefund && hasMember && needSearchCustomer) {
                showLoadingRes(R.string.customer_refrush);
                String customerSearchTag = tag + "searchCustomers";
                CustomerRequests.fetchCustomerByUid(sellingData.loginMember.getUid() + "", customerSearchTag);
                addTag(customerSearchTag);
                return true;
            }


            // On a shortfall the recharge dialog decides: cancelling while credit is allowed marks
            // the check done and sends OK again, confirming opens member detail.
            if (hasMember && balanceNeed.compareTo(BigDecimal.ZERO) > 0 && !customerAuthDone) {
                if (!checkBalance(balanceNeed, new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onCancel() {
                        if (creditAllowed) {
                            customerAuthDone = true;
                            InputEvent okEvent = new InputEvent();
                            okEvent.setData("OK");
                            onKeyboardEvent(okEvent);
                        }
                    }

                    @Override
                    public void onConfirm(Intent wrapIntent) {
                        openCustomerDetail();
                    }

                    @Override
                    public void onDismiss() {
                    }
                })) {
                    return false;
                }
            }

            // Wholesale: the code -600 method needs a member with credit, and arrears plus this
            // payment must stay within the credit limit; arrears 400 plus 200 against a limit of
            // 500 is refused.
            if (FeatureFlags.isWholesale() && sellingData.loginMember != null) {
                for (Integer index : payMethodAdapter.getSelectedPositions()) {
                    SdkCustomerPayMethod customerPayMethod = customerPayMethods.get(index);
                    if (customerPayMethod.getCode() == -600) {
                        if (sellingData.loginMember.getCredit() == 1) {
                            BigDecimal allBalance = BigDecimal.ZERO;
                            if (sellingData.loginMember.getAmountInArrear() != null) {
                                allBalance = allBalance.add(sellingData.loginMember.getAmountInArrear());
                            }
                            allBalance = allBalance.add(firstPayAmount);
                            if (sellingData.loginMember.getCreditLimit() != null && sellingData.loginMember.getCreditLimit().compareTo(allBalance) < 0) {
                                String message = this.getString(R.string.hanging_credit_notice, NumberUtil2.formatMoney(sellingData.loginMember.getCreditLimit()), NumberUtil2.formatMoney(sellingData.loginMember.getAmountInArrear()));
                                showToastTextShort(message);
                                return false;
                            }

                        } else {
                            String errorMsg = this.getString(R.string.hang_not_allowed);
                            showToastTextShort(errorMsg);
                            return false;
                        }
                    }
                }
            }

            // The member password screen opens at most once per fast-click window; its OK result
            // (request 43) clears both password flags and runs the chain again.
            if (needPasswordCheck && hasMember) {
                if (ClickGuard.isFastClick()) {
                    return true;
                }

                ActivityLauncher.openCustomerPassword(CheckoutActivity.this, sellingData.loginMember);
                return true;
            }

            // A stored member password may also be asked for when no member balance pays.
            if (AppConfig.customerPasswordRequired && needPayPasswordVerify && !customerAuth && sellingData.loginMember != null && sellingData.loginMember.getPassword() != null) {
                if (ClickGuard.isFastClick()) {
                    return true;
                }

                ActivityLauncher.openCustomerPassword(CheckoutActivity.this, sellingData.loginMember);
                return true;
            }

            // Code 3, or a code in AppGlobals.excludeRechargePayCodes, goes to the external
            // payment screen when the build has third-party payment; under one company setting the
            // order is also sent as JSON. The chain stops until that screen returns.
            if (notPaidByThird) {
                for (int i = 0; i < selectedCustomerPayMethodIndexs.size(); i++) {
                    Integer index = selectedCustomerPayMethodIndexs.get(i);
                    SdkCustomerPayMethod method = customerPayMethods.get(index);
                    Integer code = method.getCode();
                    if ((code == 3 || AppGlobals.excludeRechargePayCodes.contains(code)) && cn.valririo.www.android_phone_pos.BuildConfig.HAS_THIRD_PARTY_PAY) {
                        if (!checkNetwork()) {
                            return false;
                        }

                        // Slot 0 pays firstPayAmount and slot 1 secondPayAmount.
                        BigDecimal payAmount = i == 0 ? firstPayAmount : secondPayAmount;
                        String orderInfo = null;
                        if (AppConfig.company.equals("landiERP")) {
                            orderInfo = buildThirdPayJson(method);
                            AppLog.error("chl", "orderInfo = " + orderInfo);
                        }

                        ExtPayLauncher.startPayment(this, "" + AppGlobals.sellingState.externalOrderNo, payAmount, method, null, null, remarks, orderInfo, 16842);
                        return false;
                    }
                }
            }

            // Decides whether an online payment is needed: with two methods, the first combinable
            // one with its slot amount; with one, a fixed set of codes or a general open-pay
            // method with the whole first amount.
            onlinePayMethod = null;
            onlinePayAmount = BigDecimal.ZERO;
            if (selectedCustomerPayMethodIndexs.size() == 2) {
                SdkCustomerPayMethod method = customerPayMethods.get(selectedCustomerPayMethodIndexs.get(0));
                SdkCustomerPayMethod method2 = customerPayMethods.get(selectedCustomerPayMethodIndexs.get(1));

                if (payMethodAdapter.isCombinable(method)) {
                    onlinePayMethod = method;
                    onlinePayAmount = onlinePayAmount.add(firstPayAmount);
                } else if (payMethodAdapter.isCombinable(method2)) {
                    onlinePayMethod = method2;
                    onlinePayAmount = onlinePayAmount.add(secondPayAmount);
                }

            } else if (selectedCustomerPayMethodIndexs.size() == 1) {
                SdkCustomerPayMethod method = customerPayMethods.get(payMethodAdapter.getSelectedPositions().get(0));
                Integer code = method.getCode();
                if (code == 11 ||
                        code == 13 ||
                        code == 15 ||
                        code == -1100 ||
                        code == 14 ||
                        code == 12 ||
                        code == 16 ||
                        code == -10004
                        || method.isGeneralOpenPay()
                ) {
                    onlinePayMethod = method;
                    onlinePayAmount = firstPayAmount;
                }
            }

            AppLog.error("chl", "onlinePayAmount >>>>> " + onlinePayAmount);
            // An online payment must be positive and needs the network; a card-swipe method opens
            // the swipe screen, whose card number (request 141) starts the payment. The chain then
            // waits for onlinePayDone.
            if (onlinePayMethod != null && !onlinePayDone) {
                if (payAmountAfterPoint.compareTo(BigDecimal.ZERO) <= 0) {
                    showToastResShort(R.string.online_pay_more_than_zero);
                    return false;
                }

                if (!NetworkUtil.isNetworkAvailable()) {
                    NetWarningDialogFragment.newInstance().showFromActivity(CheckoutActivity.this);

                    return false;
                }

                if (onlinePayMethod.needSwipingCard()) {
                    ActivityLauncher.openSwipingCard(this);
                } else {
                    OrientationHelper.applyOrientation(this, 1);
                }

                return false;
            }

            // Coupons are used on the server one at a time, starting with the first; in the
            // background the call is posted 30 ms later. Each success removes the head and sends
            // the next, and the last sets couponApplied and runs OK again.
            if (ListUtils.isNotEmpty(promotionCoupons) && !couponApplied) {
                if (!isActive) {
                    couponTv.postDelayed(() -> applyFirstCoupon(), 30L);
                } else {
                    useCoupon(promotionCoupons.get(0));
                }
                return false;
            }
            // From here saving has begun: inputs are locked and saveOrder runs the save on its own
            // thread.
            payStarted = true;

            lockPayInputs();
            saveOrder(paymentRecord);
            return false;
        } else if ((AppConfig.businessType == 3 || AppConfig.businessType == 4) && inputType == inputTypeRealTake) {
            return false;
        } else if (!combinePayLl.isActivated() && inputType == inputTypeRealTake) {
            SdkCustomerPayMethod method = customerPayMethods.get(payMethodAdapter.getSelectedPositions().get(0));
            if (method.getCode() != 1) {
                showToastResShort(R.string.no_cash_pay_can_not_change);
                return false;
            }
        }

        // The first key after a field is focused clears it and starts the cursor animation.
        if (firstInput) {
            AppLog.printLong("firstInput");

            inputTextView.setText("");
            firstInput = false;
            inputTextView.setSelected(false);

            if (cursorImageView != null) {
                AppLog.printLong("firstInput 222");
                Drawable drawable = cursorImageView.getBackground();

                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }
            }
        }

        // DEL drops the last character, ALL_DEL empties the field, and anything else is appended,
        // so "12" then "5" gives "125"; onKeyboardEvent parses the text afterwards.
        if (inputText.equals("DEL")) {
            if (inputTextView.length() > 0) {
                inputTextView.setText(inputTextView.getText().subSequence(0, inputTextView.length() - 1));
            }
        } else if (inputText.equals("ALL_DEL")) {
            inputTextView.setText("");
        } else {
            String text = inputTextView.getText() + inputText;
            AppLog.printLong("inputText = " + text);
            inputTextView.setText(text);
        }

        // 优惠券
        if (inputType == inputTypeCoupon && ListUtils.isNotEmpty(promotionCoupons)) {
            resetCoupon(false);
        }

        return true;
    }

    /**
     * Reads the list when the posted call runs, not when it was posted.
     */
    private void applyFirstCoupon() {
        useCoupon(promotionCoupons.get(0));
    }

    /**
     * Called when saving starts; everything that could change the amounts stays disabled until
     * unlockPayInputs, which onLoadingEvent calls when the wait-for-payment dialog reports
     * failure.
     */
    private void lockPayInputs() {
        keyboardFragment.disableKeys();
        payMethodRv.setEnabled(false);
        payMethodAdapter.setAllEnabled(false);
        couponBtn.setEnabled(false);
        discountSwitchBtn.setEnabled(false);

        combinePayLl.setEnabled(false);
        combinePayLl.setClickable(false);

        amountLl.setEnabled(false);
        realTakeLl.setEnabled(false);
        secondPayLl.setEnabled(false);
        pointExTv.setEnabled(false);
        remarkTv.setEnabled(false);
        guiderTv.setEnabled(false);
        numberTv.setEnabled(false);
    }

    private void unlockPayInputs() {
        keyboardFragment.enableKeys();
        payMethodRv.setEnabled(true);
        payMethodAdapter.setAllEnabled(true);
        couponBtn.setEnabled(true);
        discountSwitchBtn.setEnabled(true);

        combinePayLl.setEnabled(true);
        combinePayLl.setClickable(true);

        amountLl.setEnabled(true);
        realTakeLl.setEnabled(true);
        secondPayLl.setEnabled(true);
        pointExTv.setEnabled(true);
        remarkTv.setEnabled(true);
        guiderTv.setEnabled(true);
        numberTv.setEnabled(true);
    }

    private void updatePayDisplay() {
        AppLog.printLong("updatePayUI originalAmount = " + originalAmount);
        AppLog.printLong("updatePayUI discountAmount = " + discountAmount);
        AppLog.printLong("updatePayUI discount = " + discount);
        AppLog.printLong("updatePayUI firstPay = " + firstPayAmount);
        AppLog.printLong("updatePayUI secondPay = " + secondPayAmount);
        AppLog.printLong("updatePayUI inputType = " + inputType);

        // The original total is shown struck through only when it differs from the amount due.
        if (originalAmount.compareTo(discountAmount) != 0) {
            originalAmountTv.setText(CurrencyConfig.symbol + NumberUtil2.formatMoney(originalAmount));
            originalAmountTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
            originalAmountTv.setVisibility(View.VISIBLE);
        } else {
            originalAmountTv.setText("");
            originalAmountTv.setVisibility(View.GONE);
        }

        // The second row shows whenever the adapter holds other than exactly one selection.
        if (payMethodAdapter.getSelectedPositions().size() == 1) {
            secondPayLl.setVisibility(View.GONE);
        } else {
            secondPayLl.setVisibility(View.VISIBLE);
        }

        // Each field is rewritten except the one being typed into, so the cashier's partial input
        // is kept.
        if (inputType != inputTypeAmount) {
            amountTv.setText(NumberUtil2.formatMoney(discountAmount));
        }

        if (inputType != inputTypeDiscount) {
            discountTv.setText(NumberUtil2.formatDecimal(ClickGuard.toDisplayDiscount(discount), "0", 2));
        }

        if (inputType != inputTypeRealTake) {
            AppLog.printLong("updatePayUI 111 firstPay = " + firstPayAmount);
            realTakeTv.setText(NumberUtil2.formatMoney(firstPayAmount));
        }

        if (inputType != inputTypeSecondPay) {
            AppLog.printLong("updatePayUI 111 secondPay = " + secondPayAmount);
            secondPayTv.setText(NumberUtil2.formatMoney(secondPayAmount));
        }

        // Change is tendered minus due: due 95.5 with first 100 shows 4.5; combined 50 and 30
        // shows -15.5, which OK refuses.
        BigDecimal realTake = firstPayAmount;
        if (combinePayLl.isActivated()) {
            realTake = realTake.add(secondPayAmount);
        }

        AppLog.printLong("realTake = " + realTake);
        BigDecimal change = realTake.subtract(payAmountAfterPoint);
        changeTv.setText(NumberUtil2.formatMoney(change));

    }

    private void exitCheckout() {
        // Wholesale cancels at once, and an unpaid takeout order cannot be left. Self-checkout, or
        // a ticket neither edited nor being paid, has this screen's changes undone and returns
        // RESULT_CANCELED; otherwise the result is RESULT_OK.
        CheckoutStateTracker.onCheckoutExit();
        if (FeatureFlags.isWholesale()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        if (isTakeout && !payStarted) {
            showToastResShort(R.string.takeout_order_checkout_back_tip);
            return;
        }

        if (FeatureFlags.isSelfCheckout()) {
            resetPaymentState();
            setResult(Activity.RESULT_CANCELED);
        } else if (!ticketHolder.ticketEdited && !payStarted) {
            resetPaymentState();
            setResult(Activity.RESULT_CANCELED);
        } else {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    private void resetPaymentState() {
        // Undoes what this screen wrote into the shared sale: whole-order discount, points,
        // coupons and typed amount; a member gets the member discount and auto-apply back.
        sellingData.entireDiscount = NumberUtil2.FULL_DISCOUNT;
        sellingData.pointDeduction = BigDecimal.ZERO;
        sellingData.payPoint = BigDecimal.ZERO;
        promotionCoupons = null;
        sellingData.promotionCoupons = null;
        sellingData.roundingAmount = null;
        if (sellingData.loginMember != null) {
            setEntireDiscountRate(customerDiscountRate);
            setMemberFlag(true);
        }

        // resetCoupon recalculates as well, so a single recalculation starts either way.
        if (hasPendingCoupon) {
            resetCoupon(true);
        } else {
            refreshTicket();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing is set up when restored from saved state or without a logged-in cashier.
        if (restoredFromState) {
            return;
        }

        if (AppGlobals.cashierData == null || AppGlobals.cashierData.getLoginCashier() == null) {
            return;
        }

        // Views are bound before initIntentData, which already writes to them, and initIntentData
        // sets ticketHolder before sellMode is read below.
        setContentView(R.layout.activity_checkout);
        ButterKnife.bind(this);
        registerBus();

        initIntentData();

        keyboardFragment = new CheckoutKeyboardFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.keyboard_fl, keyboardFragment, keyboardFragment.getClass().getName()).commit();

        // sellMode 2 is treated as a refund: the title changes, pay methods are fetched with the
        // refund flag, and the balance check is skipped.
        isRefund = ticketHolder.sellMode == 2;
        if (isRefund) {
            titleTv.setText(R.string.return_goods);
        } else {
            titleTv.setText(R.string.check_out);
        }

        originalAmountTv.getPaint().setAntiAlias(true);

        // The mark-number button is lit for table orders, or when the mark number is neither empty
        // nor "0".
        initMarkNo();
        if (ListUtils.isNotEmpty(sellingData.sdkRestaurantTables)) {
            numberTv.setActivated(true);
            numberTv.setText(R.string.hang_type_table);
        } else {
            if (StringUtil2.isNullOrEmpty(markNo) || markNo.equals("0")) {
                numberTv.setActivated(false);
            } else {
                numberTv.setActivated(true);
            }
        }
        numberTv.setVisibility(AppConfig.showMarkNo ? View.VISIBLE : View.GONE);

        if (ListUtils.isNotEmpty(guiders)) {
            guiderTv.setActivated(true);
        } else {
            guiderTv.setActivated(false);
        }

        // When delivery types are used, a non-takeout sale starts with CURRENT.
        if (AppSettings.isUseDelivery() && !isTakeout) {
            deliveryTypeTv.setVisibility(View.VISIBLE);
            deliveryTypeTv.setActivated(true);

            sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
        } else {
            deliveryTypeTv.setVisibility(View.GONE);
        }

        // Needs isRefund and isTakeout already set.
        initPayMethods();

        printLl.setActivated(AppConfig.printCheckout);

        lowestDiscount = AppGlobals.cashierData.getLoginCashier().getLowestDiscount();
        lowestPrice = AppGlobals.cashierData.getLoginCashier().getLowestPrice();

        if (AppConfig.outerCustomerMode > 0) {
            outerCustomerTv.setVisibility(View.VISIBLE);
        } else {
            outerCustomerTv.setVisibility(View.GONE);
        }

        // Marks the views ready once the first layout pass has run.
        payMethodRv.post(new Runnable() {
            @Override
            public void run() {
                viewReady = true;
            }
        });

        if (AppConfig.guiderNotice && ListUtils.isNotEmpty(guiders)) {
            openGuiderChoose();
        }

        // With a member already present, keyboard events wait until restorePayMethodSelection has
        // selected the member pay method.
        if (sellingData.loginMember != null) {
            hasInitCustomerPay = false;
        }

        if (!ClickGuard.supportsNewCheckout()) {
            right_sb.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onTitleRightClick(View v) {
        // Switches this device to the new checkout, undoes this screen's changes and lets
        // onRerunPromotion finish with result 1 once recalculation is done; an unpaid takeout
        // order cannot switch.
        if (isTakeout && !payStarted) {
            showToastResShort(R.string.takeout_order_checkout_back_tip);
            return;
        }
        AppSettings.setCheckoutNewVersion(true);
        AppConfig.useNewCheckout = true;
        needReturnOnRerun = true;
        resetPaymentState();
    }

    private void setCurrencySymbol(String symbol) {
        amountSymbolTv.setText(symbol);
        realTakeSymbolTv.setText(symbol);
        secondPaySymbolTv.setText(symbol);
        changeSymbolTv.setText(symbol);
        exMoneySymbolTv.setText(symbol);
    }

    /**
     * 计算不可打折的金额
     */
    public void calculateCannotDiscount() {
        if (FeatureFlags.isWholesale()) {
            return;
        }

        AppLog.printLong("KKKKK caculateAmountAboutDiscount");
        // Splits the total into the part a whole-order discount may touch and the rest. A product
        // that forbids discount counts in full unless a member-pass discount applies; other
        // products add each tag price that takes no discount, times quantity. A 50 product
        // forbidding discount plus a qty-2 product with one such tag at 3 give 56.
        cannotDiscountAmount = BigDecimal.ZERO;
        canDiscountAmount = BigDecimal.ZERO;

        for (Product product : sellingData.resultPlus) {
            if (!product.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) &&
                    product.getSdkProduct().isDisableDiscountProduct()) {
                AppLog.printLong("KKKKKK product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount());
                cannotDiscountAmount = cannotDiscountAmount.add(product.getAmount());
            } else {
                List<SdkProductAttribute> tags = product.getTags();
                if (ListUtils.isNotEmpty(tags)) {
                    BigDecimal allTagPrice = BigDecimal.ZERO;
                    for (SdkProductAttribute sdkProductAttribute : tags) {
                        BigDecimal tagPrice = NumberUtil2.parseDecimal(sdkProductAttribute.getAttributeValue());
                        if (tagPrice.compareTo(BigDecimal.ZERO) != 0) {
                            if (!sdkProductAttribute.enjoyDiscount()) {
                                allTagPrice = allTagPrice.add(tagPrice.multiply(product.getQty()));
                            }
                        }
                    }
                    AppLog.printLong("allTagPrice = " + allTagPrice);
                    cannotDiscountAmount = cannotDiscountAmount.add(allTagPrice);
                }
            }
        }

        // 服务费是否打折
        boolean serviceDiscount = AppConfig.serviceFeeDiscount;
        // Service fee and service tax join the fixed part unless service fees are discountable.
        if (!serviceDiscount && sellingData.discountResult != null) {
            cannotDiscountAmount = cannotDiscountAmount.add(sellingData.discountResult.getServiceFee()).add(sellingData.discountResult.getServiceTaxFee());
        }

        // What is left of the total is discountable: total 120 with fixed part 56 leaves 64.
        canDiscountAmount = sellingData.amount.subtract(cannotDiscountAmount);
        AppLog.printLong("KKKKKK cannotDiscountAmount = " + cannotDiscountAmount + ", canDiscountAmount = " + canDiscountAmount);
    }

    private BigDecimal changePayAmount = null;

    private void roundPayAmount() {
        // The first enabled user option decides how the due amount is rounded; for 12.36 the
        // options in order give 12, 12.3, 12.4, 12.36 and 12, and with none enabled it stays 12.36
        // at two decimals. Without user options the amount is left unchanged and changePayAmount
        // copies the original total.
        if (AppGlobals.userOption != null) {
            if (AppGlobals.userOption.getBalanceWipeZeroJiao() == 1) {
                discountAmount = discountAmount.setScale(0, RoundingMode.DOWN);
            } else if (AppGlobals.userOption.getBalanceWipeZeroFen() == 1) {
                discountAmount = discountAmount.setScale(1, RoundingMode.DOWN);
            } else if (AppGlobals.userOption.getBalanceRoundingJiao() == 1) {
                AppLog.printLong("AAAAAAAAA");
                discountAmount = discountAmount.setScale(1, RoundingMode.HALF_UP);
            } else if (AppGlobals.userOption.getBalanceRoundingFen() == 1) {
                AppLog.printLong("BBBBBBBBB");
                discountAmount = discountAmount.setScale(2, RoundingMode.HALF_UP);
            } else if (AppGlobals.userOption.getBalanceRoundingYuan() == 1) {
                discountAmount = discountAmount.setScale(0, RoundingMode.HALF_UP);
            } else {
                AppLog.printLong("CCCCCCCCC");
                discountAmount = discountAmount.setScale(2, RoundingMode.HALF_UP);
            }

            AppLog.printLong("changePayAuto = " + changePayAmount);
        } else {
            changePayAmount = originalAmount.add(BigDecimal.ZERO);
        }
    }

    private void checkCustomerPayAuth() {
        // Asks for the member password before a member payment only when the user option requires
        // it and the member has a password.
        if (AppGlobals.userOption != null && AppGlobals.userOption.getCustomerPayAuth() == 1) {
            if (sellingData.loginMember != null && !StringUtil2.isNullOrEmpty(sellingData.loginMember.getPassword())) {
                needPasswordCheck = true;
            }
        }
    }

    private void initIntentData() {
        // Extras from the launcher; a takeout order hides the coupon and discount buttons, and a
        // passed delivery type replaces the default.
        if (getIntent() != null) {
            isTakeout = getIntent().getBooleanExtra("isFromTakeout", false);
            webOrderNo = getIntent().getStringExtra("webOrderNo");
            sourceRemark = getIntent().getStringExtra("sourceRemark");
            reservationTime = getIntent().getStringExtra("webReservationTime");

            stockFlowType = getIntent().getIntExtra("stockFlowType", 1);
            warehouseUserName = getIntent().getStringExtra("warehouseUserName");
            warehouseUserId = getIntent().getLongExtra("warehouseUserId", 0L);

            orderSource = getIntent().getStringExtra("orderSource");
            shippingFee = (BigDecimal) getIntent().getSerializableExtra("shippingFee");
            SdkTicketDeliveryType deliveryType = (SdkTicketDeliveryType) getIntent().getSerializableExtra("webDeliveryType");
            if (deliveryType != null) {
                sdkTicketDeliveryType = deliveryType;
            }
            if (isTakeout) {
                couponDiscountBtnLl.setVisibility(View.GONE);
            }
        }

        // ticketLocked is cleared while checkout is open and later set back from savedTicketFlag.
        savedTicketFlag = AppConfig.ticketLocked;
        AppConfig.ticketLocked = false;

        // A fresh ticket uid exists before any online payment can use it.
        initTicketUid();

        ticketHolder = AppGlobals.sellingState;
        sellingData = ticketHolder.sellingData;
        // Amounts start from the recalculated sale: originalAmount is the basket total, the due
        // amount is that total after roundPayAmount, and firstPayAmount equals it, so change
        // starts at zero.
        calculateCannotDiscount();

        originalAmount = sellingData.amount.add(BigDecimal.ZERO);
        discountAmount = originalAmount.add(BigDecimal.ZERO);
        roundPayAmount();
        payAmountAfterPoint = discountAmount.add(BigDecimal.ZERO);
        discount = NumberUtil2.FULL_DISCOUNT;

        firstPayAmount = discountAmount.add(BigDecimal.ZERO);
        secondPayAmount = BigDecimal.ZERO;
        if (sellingData.loginMember != null) {
            loadCustomerDiscount(sellingData.loginMember);

            maxPoint = sellingData.loginMember.getPoint();
        }
        // Shopping-card money only counts for a member who has cards.
        if (sellingData.loginMember != null && ListUtils.isNotEmpty(sellingData.sdkShoppingCards)) {
            equivalentShoppingCardMoney = ShoppingCardUtilKt.sumShoppingCardUseAmount(sellingData.discountResult);
        }

        setCurrencySymbol(CurrencyConfig.symbol);

        refreshCouponDisplay();

        // Tables are cloned for the saved ticket; a table whose clone fails is kept as the same
        // object.
        restaurantTablesCopy.clear();
        if (ListUtils.isNotEmpty(sellingData.sdkRestaurantTables)) {
            for (SdkRestaurantTable sdkRestaurantTable : sellingData.sdkRestaurantTables) {
                try {
                    restaurantTablesCopy.add((SdkRestaurantTable) sdkRestaurantTable.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    restaurantTablesCopy.add(sdkRestaurantTable);
                }
            }
        }

        checkCustomerPayAuth();

        AppLog.printLong("initData firstPay = " + firstPayAmount);
        AppLog.printLong("initData maxPoint = " + maxPoint);
    }

    /**
     * 初始化当前订单ID
     */
    private void initTicketUid() {
        // A web order derives its ticket uid from the order number, so every attempt for it uses
        // the same uid; other sales get a new one. Failed online payments call this again before
        // the next attempt.
        if (!TextUtils.isEmpty(webOrderNo)) {
            AppGlobals.sellingState.externalOrderNo = WebOrderHelper.getWebOrderTicketUid(webOrderNo);
        } else {
            AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();
        }
        AppLog.printLong("onCreateView preTicketUid = " + AppGlobals.sellingState.externalOrderNo);
    }

    private void refreshCouponDisplay() {
        // Shares the list object with sellingData instead of copying it, and shows the coupon row
        // with the count when any coupon is selected.
        promotionCoupons = sellingData.promotionCoupons;
        if (ListUtils.isNotEmpty(promotionCoupons)) {
            int couponNum = promotionCoupons.size();
            couponTv.setText(getString(R.string.coupon_use_num, couponNum));

            showCouponLayout();
        } else {
            couponTv.setText("");
        }
    }

    private void resetToRealTakeInput() {
        // Leaves discount or coupon mode: hides those rows, focuses the first-payment field, sets
        // the discount back to full and drops coupons, which recalculates.
        inputType = inputTypeRealTake;
        couponDiscountLl.setVisibility(View.GONE);
        discountLl.setVisibility(View.GONE);
        couponLl.setVisibility(View.GONE);
        discountDv.setVisibility(View.GONE);
        cancelIb.setVisibility(View.GONE);
        couponDiscountBtnLl.setVisibility(View.VISIBLE);

        setSelectedViews(realTakeTv, realTakeCursor);

        clearDiscountInput();
        resetCoupon(true);
    }

    private void restorePayMethodSelection() {

        // Runs after first focus and after a customer change; focus returns to the first payment
        // and any point exchange is undone.
        realTakeLl.performClick();

        usedPoint = 0;
        sellingData.appliedMoneyFromCustomerPoint = BigDecimal.ZERO;

        pointExTv.setVisibility(View.GONE);
        // The point exchange entry shows only for a sale with exchange enabled, exchange type 1,
        // an exchange amount or amount list, and a member holding points.
        if (!isRefund && AppGlobals.customerPointRule != null) {
            if (AppGlobals.customerPointRule.getEnablePointExchange() == 1 && AppGlobals.customerPointRule.getPointExchangeType() == 1) {
                if (AppGlobals.customerPointRule.getPointExchangeAmount().compareTo(BigDecimal.ZERO) > 0 || ListUtils.isNotEmpty(AppGlobals.pointExchangeAmounts)) {
                    if (sellingData.loginMember != null && sellingData.loginMember.getPoint().signum() > 0) {
                        pointExTv.setVisibility(View.VISIBLE);
                    } else {
                        pointExTv.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Reopening a saved sale selects the method of its first payment and locks the list; the
        // click waits 150 ms so the scrolled-to item has a view holder.
        if (ticketHolder.sellTicketUid != 0) {
            SdkTicketPayment payment = ticketHolder.ticketPayments.get(0);
            //选中对应的支付方法
            for (int i = 0; i < customerPayMethods.size(); i++) {
                if (customerPayMethods.get(i).getCode().equals(payment.getPayMethodCode())) {
                    final int pos = i;
                    payMethodRv.smoothScrollToPosition(pos);
                    payMethodRv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payMethodRv.findViewHolderForAdapterPosition(pos).itemView.performClick();
                        }
                    }, 150L);
                    break;
                }
            }
            payMethodRv.setEnabled(false);
            combinePayLl.setActivated(false);
            return;
        }

        // A member gets the code-2 method selected after the same delay, or the first method when
        // there is none, and hasInitCustomerPay then lets keys through; takeout on the old
        // checkout selects the first method at once.
        if (sellingData.loginMember != null) {
            if (!ClickGuard.supportsNewCheckout() && isTakeout) {
                hasInitCustomerPay = true;
                payMethodRv.findViewHolderForAdapterPosition(0).itemView.performClick();
            } else {
                int customerIndex = -1;
                for (int i = 0; i < customerPayMethods.size(); i++) {
                    if (customerPayMethods.get(i).getCode() == 2) {
                        customerIndex = i;
                        break;
                    }
                }

                if (customerIndex > -1) {
                    final int memberPos = customerIndex;
                    payMethodRv.smoothScrollToPosition(memberPos);
                    payMethodRv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (payMethodRv != null) {
                                payMethodRv.findViewHolderForAdapterPosition(memberPos).itemView.performClick();

                                AppLog.error("chl", "*********hasInitCustomerPay===+" + hasInitCustomerPay);
                                hasInitCustomerPay = true;
                            }
                        }
                    }, 150L);
                } else {
                    payMethodRv.findViewHolderForAdapterPosition(0).itemView.performClick();
                    hasInitCustomerPay = true;
                }
            }
        } else {
            // Without a member the first method is selected, and onPositionSelected sets the
            // amounts.
            payMethodRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
    }

    /**
     * Writes every amount view whatever the focused field; the first field shows first plus second
     * payment, and change shows zero.
     */
    private void setPayData() {
        AppLog.printLong("setPayData firstPay = " + firstPayAmount);
        amountTv.setText(NumberUtil2.formatMoney(discountAmount));
        realTakeTv.setText(NumberUtil2.formatMoney(firstPayAmount.add(secondPayAmount)));
        secondPayTv.setText(NumberUtil2.formatMoney(secondPayAmount));
        discountTv.setText(NumberUtil2.formatMoney(ClickGuard.toDisplayDiscount(discount)));
        changeTv.setText(NumberUtil2.formatMoney(BigDecimal.ZERO));
    }

    private void refreshTicket() {
        // Takeout orders are not recalculated. Otherwise a loading view stays until
        // onRerunPromotion gets the result; delivery types other than CURRENT use the non-forcing
        // variant.
        if (isTakeout) {
            return;
        }

        showDefaultLoading();

        if (sdkTicketDeliveryType != null && !sdkTicketDeliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
            ticketHolder.delayRecalculateDiscountNoForce();
        } else {
            ticketHolder.delayRecalculateDiscount();
        }
    }

    private void checkServiceFeeRate() {
        AppLog.error("chl", "serviceFeeRate >>> " + AppGlobals.userOption.getServiceFeeRate());
        // Only a positive service fee rate needs a recalculation after a delivery type change, and
        // serviceFeeChanged makes onRerunPromotion just rewrite the amounts.
        if (AppGlobals.userOption.getServiceFeeRate().compareTo(BigDecimal.ZERO) > 0) {
            serviceFeeChanged = true;
            // 计算服务费
            refreshTicket();
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Selects the starting pay method and writes the amounts once the window first gets focus.
        restorePayMethodSelection();
        setPayData();

        return super.initOnFirstFocus();
    }

    @Override
    public void onTitleLeftClick(View v) {
        // Works as OK does while saving: close when saved, or close once saving finishes; before
        // saving, exitCheckout decides the result.
        if (payStarted) {
            if (readyToFinish) {
                this.setResult(Activity.RESULT_OK);
                this.finish();
            } else {
                clickedOk = true;
            }
        } else {
            exitCheckout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is recorded before normal dispatch.
        com.github.touch.record.TouchRecorder.getInstance().record(ev);
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Request 42 only stores the remark; 1056 comes from the OK chain and sends OK again
     * afterwards.
     */
    private void openRemarkInput(int requestAutoExit) {
        Intent intent = new Intent(this, PopRemarkInputActivity.class);
        intent.putExtra("remark", remarks);
        startActivityForResult(intent, requestAutoExit);
    }

    /**
     * OK uses intent_type 0 when both mark number and remark are missing and 1 when only the mark
     * number is; request 1058 sends OK again after the values are stored, 1030 does not.
     */
    private void openRemarkMarkNo(int requestCode, int autoExit) {
        Intent intent = new Intent(this, PopRemarkAndMarkNoActivity.class);
        intent.putExtra("intent_type", autoExit);
        intent.putExtra("intent_remark", remarks);
        intent.putExtra("intent_markno", markNo);
        startActivityForResult(intent, requestCode);
    }

    @OnClick({R.id.outer_customer_tv, R.id.guider_tv, R.id.number_tv, R.id.remark_tv, R.id.point_ex_tv, R.id.coupon_empty_ll, R.id.coupon_ll,
            R.id.point_ll, R.id.real_take_ll, R.id.second_pay_ll, R.id.amount_ll, R.id.discount_ll, R.id.coupon_btn,
            R.id.print_ll, R.id.discount_switch_btn, R.id.cancel_ib, R.id.discount_switch_empty_ll, R.id.delivery_type_tv})
    public void onClick(View view) {
        // Taps are ignored before the first layout and while the selling manager is recalculating.
        if (!viewReady) {
            return;
        }

        if (SellingManager.recalculating) {
            return;
        }

        switch (view.getId()) {
            case R.id.amount_ll:
                // Editing the amount needs authorization; after success the tap is repeated.
                if (discountAuthorized) {
                    inputType = inputTypeAmount;
                    setSelectedViews(amountTv, amountCursor);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1356752344715408820L});
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                        @Override
                        public void onAuthSuccess(SdkCashier sdkCashier) {
                            discountAuthorized = true;
                            amountLl.performClick();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.showFromActivity(CheckoutActivity.this);
                }
                break;
            case R.id.real_take_ll:
                inputType = inputTypeRealTake;
                setSelectedViews(realTakeTv, realTakeCursor);
                break;
            case R.id.second_pay_ll:
                inputType = inputTypeSecondPay;
                setSelectedViews(secondPayTv, secondPayCursor);
                break;
            case R.id.point_ex_tv:
            case R.id.point_ll:
                // Without a member the customer search opens first, and customerTargetType makes
                // onRerunPromotion open the points screen afterwards.
                if (sellingData.loginMember == null) {
                    customerTargetType = oneValue;
                    ActivityLauncher.openCustomerSearch(CheckoutActivity.this);
                } else {
                    ActivityLauncher.openPointExchange(this, usedPoint, sellingData.loginMember.getPoint(), discountAmount);
                }
                break;
            case R.id.discount_ll:
                inputType = inputTypeDiscount;
                setSelectedViews(discountTv, discountCursor);
                break;
            case R.id.coupon_btn:
            case R.id.coupon_empty_ll:
            case R.id.coupon_ll:
                // All coupon entries open the same coupon chooser.
                ActivityLauncher.openCustomerCouponSelect(CheckoutActivity.this, false, null);
                break;
            case R.id.print_ll:
                // Print toggle; saveOrder stores it as the new default when it differs.
                printLl.setActivated(!printLl.isActivated());
                break;
            case R.id.discount_switch_btn:
                switchDiscountMode();
                break;
            case R.id.cancel_ib:
                // The cancel button leaves discount or coupon mode.
                resetToRealTakeInput();
                break;
            case R.id.discount_switch_empty_ll:
                switchDiscountMode();
                break;

            case R.id.guider_tv:
                openGuiderChoose();
                break;
            case R.id.number_tv:
                openRemarkMarkNo(1030, 1);
                break;
            case R.id.remark_tv:
                openRemarkInput(42);
                break;
            case R.id.outer_customer_tv:
                ActivityLauncher.openOuterCustomer(this, outerCustomer);
                break;
            case R.id.delivery_type_tv:
                Intent intent = new Intent(this, PopDeliveryChooseActivity.class);
                if (sdkTicketDeliveryType != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deliveryType", sdkTicketDeliveryType);
                    intent.putExtras(bundle);
                }
                ActivityLauncher.openProductFilterSelect(this, intent);
                break;
            default:
        }
    }

    private void switchDiscountMode() {
        // Shows the discount row in place of the coupon and discount buttons and focuses it;
        // without authorization the dialog runs first and the tap is repeated on success.
        if (discountAuthorized) {
            inputType = inputTypeDiscount;
            couponDiscountBtnLl.setVisibility(View.GONE);
            couponDiscountLl.setVisibility(View.VISIBLE);
            couponLl.setVisibility(View.GONE);
            discountDv.setVisibility(View.VISIBLE);
            discountLl.setVisibility(View.VISIBLE);
            cancelIb.setVisibility(View.VISIBLE);

            setSelectedViews(discountTv, discountCursor);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(new long[]{1356752344715408820L});
            authDialogFragment.setCallback(new AuthDialogFragment.AuthListener() {
                @Override
                public void onAuthSuccess(SdkCashier sdkCashier) {
                    discountAuthorized = true;
                    onClick(discountSwitchBtn);
                }

                @Override
                public void onCancel() {
                }
            });
            authDialogFragment.showFromActivity(CheckoutActivity.this);
        }
    }


    private void showCouponLayout() {
        // Shows the coupon row in place of the buttons, with the cancel button to leave it.
        couponDiscountBtnLl.setVisibility(View.GONE);
        couponDiscountLl.setVisibility(View.VISIBLE);
        discountLl.setVisibility(View.GONE);
        discountDv.setVisibility(View.VISIBLE);
        couponLl.setVisibility(View.VISIBLE);
        cancelIb.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Point exchange: the chosen points become both point deduction and pay points; the
        // exchanged money shown is the value from the last recalculation, and refreshTicket brings
        // the new one.
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                usedPoint = data.getFloatExtra("usePoint", 0);
                if (usedPoint > 0) {
                    pointExTv.setText(R.string.point_has_ex);
                    pointExTv.setActivated(true);
                    pointDv.setVisibility(View.VISIBLE);
                    pointLl.setVisibility(View.VISIBLE);
                    exPointTv.setText(getString(R.string.point_ex, NumberUtil2.formatDecimal(usedPoint)));
                    exMoneyTv.setText(NumberUtil2.formatMoney(AppGlobals.sellingState.sellingData.appliedMoneyFromCustomerPoint));
                } else {
                    pointExTv.setText(R.string.use_point);
                    pointExTv.setActivated(false);
                    pointDv.setVisibility(View.GONE);
                    pointLl.setVisibility(View.GONE);
                }
                sellingData.pointDeduction = new BigDecimal(usedPoint);
                sellingData.payPoint = new BigDecimal(usedPoint);
                sellingData.usePointEx = 1;
                needReselectPay = true;
                refreshTicket();
            }
        } else if (requestCode == 42 || requestCode == 1056) {
            // Remark: request 1056 came from the OK chain, so OK is sent again.
            if (resultCode == Activity.RESULT_OK) {
                remarks = data.getStringExtra("remark");
                if (!StringUtil2.isNullOrEmpty(remarks)) {
                    remarkTv.setActivated(true);
                } else {
                    remarkTv.setActivated(false);
                }
                remarkConfirmed = true;

                if (requestCode == 1056) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            InputEvent okEvent = new InputEvent();
                            okEvent.setData("OK");
                            onKeyboardEvent(okEvent);
                        }
                    });
                }
            }
        } else if (requestCode == 41) {
            if (resultCode == Activity.RESULT_OK) {
                // Guiders from the chooser; an empty list unlights the button.
                guiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                if (ListUtils.isNotEmpty(guiders)) {
                    guiderTv.setActivated(true);
                } else {
                    guiderTv.setActivated(false);
                }
            }
        } else if (requestCode == 1030 || requestCode == 1058) {
            // Mark number and remark both count as confirmed; request 1058 came from the OK chain
            // and sends OK again from a posted Runnable.
            if (resultCode == Activity.RESULT_OK) {
                remarks = data.getStringExtra("intent_remark");
                markNo = data.getStringExtra("intent_markno");
                if (!StringUtil2.isNullOrEmpty(remarks)) {
                    remarkTv.setActivated(true);
                } else {
                    remarkTv.setActivated(false);
                }
                markNoConfirmed = true;
                remarkConfirmed = true;

                if (requestCode == 1058) {
                    keyboardFl.post(new Runnable() {
                        @Override
                        public void run() {
                            InputEvent okEvent = new InputEvent();
                            okEvent.setData("OK");
                            onKeyboardEvent(okEvent);
                        }
                    });
                }
            }
        } else if (requestCode == 27) {
            // Customer chosen: posted to run after this callback; the new member's discount is
            // loaded and customerChanged makes the next recalculation result reset the pay
            // methods.
            if (resultCode == Activity.RESULT_OK) {
                keyboardFl.post(new Runnable() {
                    @Override
                    public void run() {
                        checkCustomerPayAuth();
                        refreshCouponDisplay();

                        sellingData.loginMember = AppGlobals.sellingState.sellingData.loginMember;
                        loadCustomerDiscount(sellingData.loginMember);

                        customerChanged = true;
                        refreshTicket();
                    }
                });
            }
        } else if (requestCode == CustomerDetailActivityNew.Companion.getREQUEST_CODE()) {
            // Member detail triggers a recalculation whatever the result code.
            refreshCouponDisplay();

            customerChanged = true;
            refreshTicket();
        } else if (requestCode == 43) {
            // Password accepted: both password flags are cleared so the chain can pass that step.
            if (resultCode == Activity.RESULT_OK) {
                needPasswordCheck = false;
                needPayPasswordVerify = false;
                handleKeyInput("OK");
            }
        } else if (requestCode == 58) {
            // Scanned code: the online payment is retried with loading timeout 10.
            if (resultCode == Activity.RESULT_OK) {
                qrCode = data.getStringExtra("qrCode");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        retryOnlinePay(10);
                    }
                });
            }
        } else if (requestCode == 16841) {
            // External payment result: payResultData is read before the result code is checked, so
            // the result data must be present. A non-zero result code is still saved with its
            // error shown; the returned payment replaces the selected methods in saveOrder, and
            // the first third-party serial is added to the remark, so "note" and "123" give
            // "note(123)".
            AppLog.printLong("resultCode = " + resultCode);
            PayResultData payResultData = (PayResultData) data.getSerializableExtra("payResultData");
            payResultCode = payResultData.getResultCode();
            if (resultCode == Activity.RESULT_OK) {
                if (payResultCode == 0) {
                    showToastResShort(R.string.pay_success);
                } else {
                    String errorMsg = payResultData.getErrorMsg();
                    if (errorMsg != null) {
                        showToastTextShort(errorMsg);
                    } else {
                        showPayWarning(getString(R.string.order_pay_unconfirm_warning));
                    }
                }

                paymentRecord = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                notPaidByThird = false;
                thirdPartyPayments = payResultData.getSdkThirdPartyPayments();
                if (ListUtils.isNotEmpty(thirdPartyPayments)) {
                    // On one device model the third-party code and name replace the method's in
                    // saveOrder.
                    if ("WPOS-MINI".equals(Build.MODEL)) {
                        thirdPayCode = thirdPartyPayments.get(0).getPayCode();
                        thirdPayName = thirdPartyPayments.get(0).getPayName();
                    }

                    String thirdPartySn = thirdPartyPayments.get(0).getSn();
                    AppLog.error("chl", "thirdPaySn >>> " + thirdPartySn);
                    remarks = remarks != null ? remarks + "(" + thirdPartySn + ")" : thirdPartySn;
                }

                onlinePayDone = true;
                handleKeyInput("OK");
            } else {
                showToastTextShort(payResultData.getErrorMsg());
                AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();
            }
        } else if (requestCode == 78) {
            // Delivery type: the button is lit when one is chosen, and only a confirmed choice
            // checks the service fee.
            if (data != null) {
                sdkTicketDeliveryType = (SdkTicketDeliveryType) data.getSerializableExtra("deliveryType");
                AppLog.error("chl", "deliveryType = " + (sdkTicketDeliveryType == null ? null : sdkTicketDeliveryType.getName()));
                if (sdkTicketDeliveryType == null) {
                    deliveryTypeTv.setActivated(false);
                } else {
                    deliveryTypeTv.setActivated(true);
                }

                if (resultCode == Activity.RESULT_OK) {
                    checkServiceFeeRate();
                }
            }
        } else if (requestCode == 141) {
            // Card number: the online payment is sent with prePay 1 and a 90-second no-retry
            // policy, and its response carries the generalCodeCheckRequest tag.
            if (resultCode == Activity.RESULT_OK) {
                String cardNo = data.getStringExtra("card_no");
                AppLog.error("chl", ">>>>>>>>>>" + cardNo + " -------- " + prePay);
                prePay = 1;
                SdkCustomerPayMethod method = customerPayMethods.get(payMethodAdapter.getSelectedPositions().get(0));
                String generalTargetTag = tag + "generalCodeCheckRequest";
                OnlinePayRequests.posScanClientPay(AppGlobals.sellingState.externalOrderNo, onlinePayAmount, onlinePayMethod.getName(), cardNo, generalTargetTag, ApiRequest.newRetryPolicy90sNoRetry());
                addTag(generalTargetTag);

                loadingDialog = LoadingDialog.newInstance(generalTargetTag, UiHelper.getString(R.string.online_pay_ing),
                        3, 10);
                loadingDialog.showFromActivity(CheckoutActivity.this);
            }
        } else if (requestCode == 174) {
            // Outer customer: the button is lit when one was returned.
            if (resultCode == Activity.RESULT_OK) {
                outerCustomer = (OuterCustomer) data.getSerializableExtra("OUT_CUSTOMER");
                if (outerCustomer != null) {
                    outerCustomerTv.setActivated(true);
                } else {
                    outerCustomerTv.setActivated(false);
                }
            }
        } else if (requestCode == 201) {
            // Coupon chooser: choosing coupons drops pay points, and with none left coupon mode is
            // left; inputTypeSix makes the result rewrite every amount.
            if (resultCode == Activity.RESULT_OK) {
                promotionCoupons = sellingData.promotionCoupons;
                inputType = inputTypeSix;
                if (ListUtils.isNotEmpty(promotionCoupons)) {
                    sellingData.payPoint = BigDecimal.ZERO;
                    refreshCouponDisplay();
                    refreshTicket();
                } else {
                    if (cancelIb.getVisibility() == View.VISIBLE) {
                        resetToRealTakeInput();
                    }

                    refreshCouponDisplay();
                    refreshTicket();
                }

            } else {
                // A cancelled chooser with no coupons leaves coupon mode.
                if (ListUtils.isEmpty(promotionCoupons)) {
                    if (cancelIb.getVisibility() == View.VISIBLE) {
                        resetToRealTakeInput();
                    }

                    refreshCouponDisplay();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Sets back the lock flag saved on entry.
        AppConfig.ticketLocked = savedTicketFlag;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are swallowed while loading, before the first layout and during recalculation; back
        // goes through exitCheckout.
        if (isLoading || !viewReady) {
            return true;
        }

        if (SellingManager.recalculating) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exitCheckout();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void clearDiscountInput() {
        // Resets the discount to full by writing the full value into the discount field and
        // feeding an empty key through onKeyboardEvent as discount input; firstInput false keeps
        // that text, and the handler then sets the discount and recalculates. The previous input
        // type is restored. If handleKeyInput or onKeyboardEvent stops early, only the text
        // changes.
        needReselectPay = true;

        int tempType = inputType;
        inputType = inputTypeDiscount;
        firstInput = false;
        discountTv.setText(NumberUtil2.formatMoney(ClickGuard.toDisplayDiscount(NumberUtil2.FULL_DISCOUNT)));

        InputEvent inputEvent = new InputEvent();
        inputEvent.setData("");
        onKeyboardEvent(inputEvent);

        inputType = tempType;
        firstInput = true;
    }

    private void resetCoupon(boolean clearDisplay) {
        // Drops coupons here and in the shared sale, clears pay points, posts a SaleEvent of type
        // 3 and recalculates; clearDisplay also clears the coupon text and asks the result to
        // focus the first payment.
        AppLog.printLong("resetCoupon");
        hasPendingCoupon = false;
        couponApplied = false;
        if (clearDisplay) {
            needReselectPay = true;
            couponTv.setText("");
        }
        promotionCoupons = null;
        sellingData.promotionCoupons = null;
        sellingData.payPoint = BigDecimal.ZERO;
        SaleEvent event = new SaleEvent();
        event.setType(3);
        BusProvider.getInstance().post(event);

        refreshTicket();
    }

    private void useCoupon(CustomerPromotionCoupon customerPromotionCoupon) {
        // Uses one coupon on the server for this member and ticket uid; onHttpRespond handles the
        // use_coupon tag.
        showDefaultLoading();

        String url = ApiConfig.buildUrl("auth/promotioncouponcode/use/");
        Map<String, Object> requestData = new HashMap<>(ApiConfig.commonParams);
        requestData.put("code", customerPromotionCoupon.getCode());
        requestData.put("customerUid", sellingData.loginMember == null ? 0L : sellingData.loginMember.getUid());
        requestData.put("ticketUid", AppGlobals.sellingState.externalOrderNo);
        requestData.put("promotionCouponUid", customerPromotionCoupon.getPromotionCouponUid());

        String tag = this.tag + "use_coupon";
        ApiRequest request = new ApiRequest<>(url, requestData, null, tag);

        ManagerApp.getRequestQueue().add(request);
        addTag(tag);
    }

    public void startOnlinePay(long ticketUid, String payCode, BigDecimal payAmount, SdkCustomerPayMethod sdkCustomerPayMethod, int loadingTimeout) {
        // Codes 79 and 78 use the scan-client request; other codes post PayOnline with the product
        // list, with a 90-second no-retry policy for codes 11 and 13 and 30 seconds otherwise. The
        // loading dialog's tag equals the request tag, so its LoadingEvents return to
        // onLoadingEvent under that tag.
        int payType = sdkCustomerPayMethod.getCode();
        String generalOpenPayName = sdkCustomerPayMethod.getName();
        String tag = this.tag + "onlinePay";
        if (payType == 79 || payType == 78) {
            OnlinePayRequests.posScanClientPay(ticketUid, payAmount, generalOpenPayName, payCode, tag, ApiRequest.newRetryPolicy30sNoRetry());
            addTag(tag);
        } else {
            String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/payment/PayOnline/");
            Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
            data.put("ticketUid", ticketUid);
            data.put("code", payCode);
            data.put("totalAmount", payAmount.toPlainString());
            data.put("paymethodCode", payType);

            List<AliPayProductItem> aliPayProducts = OnlinePayRequests.toAliPayProducts(sellingData.resultPlus);
            if (ListUtils.isNotEmpty(aliPayProducts)) {
                data.put("products", aliPayProducts);
            }

            ApiRequest request = new ApiRequest<>(url, data, null, tag);
            if (payType == 11 || payType == 13) {
                request.setRetryPolicy(ApiRequest.newRetryPolicy90sNoRetry());
            } else {
                request.setRetryPolicy(ApiRequest.newRetryPolicy30sNoRetry());
            }
            ManagerApp.getRequestQueue().add(request);
            addTag(tag);
            ServiceLogger.getInstance().log(this.tag, "在线支付PayOnline：", JsonUtil.getGson().toJson(data));
        }

        loadingDialog = LoadingDialog.newInstance(this.tag + "onlinePay", UiHelper.getString(R.string.online_pay_ing),
                3, loadingTimeout);
        loadingDialog.showFromActivity(CheckoutActivity.this);
    }

    private void retryOnlinePay(int loadingTimeout) {
        // Sends the online payment again with the last scanned code and the current ticket uid;
        // general open-pay methods use the scan-client request and the others startOnlinePay.
        // Without an online pay method nothing happens.
        if (onlinePayMethod != null) {
            AppLog.error("chl", "startOnlinePay name = >>> " + onlinePayMethod.getName());
            if (onlinePayMethod.isGeneralOpenPay()) {
                String generalTargetTag = tag + "generalCodeCheckRequest";
                OnlinePayRequests.posScanClientPay(AppGlobals.sellingState.externalOrderNo, onlinePayAmount, onlinePayMethod.getName(), qrCode, generalTargetTag, ApiRequest.newRetryPolicy90sNoRetry());
                addTag(generalTargetTag);

                loadingDialog = LoadingDialog.newInstance(generalTargetTag, UiHelper.getString(R.string.online_pay_ing),
                        3, loadingTimeout);
                loadingDialog.showFromActivity(CheckoutActivity.this);
            } else {
                startOnlinePay(AppGlobals.sellingState.externalOrderNo, qrCode, onlinePayAmount, onlinePayMethod, loadingTimeout);
            }
        }
    }

    private void finishAfterPay() {
        // Marks the ticket saved; the screen closes now when OK was already pressed or the
        // keep-window option is 0, otherwise on the next OK or back.
        CheckoutStateTracker.onCheckoutPaid();

        readyToFinish = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.printLong("hasClickedOK = " + clickedOk);
                AppLog.printLong("getBalanceKeepWindow = " + AppGlobals.userOption.getBalanceKeepWindow());
                if (clickedOk || AppGlobals.userOption.getBalanceKeepWindow() == 0) {
                    CheckoutActivity.this.setResult(Activity.RESULT_OK);
                    CheckoutActivity.this.finish();

                    notifyTakeOutPaid();
                }
            }
        });
    }

    private void saveOrder(SdkTicketPayment mainPayment) {
        // Product copies are taken before the thread starts; the thread builds the payments, fills
        // the ticket saver, saves locally, and then either waits for the customer-side commit or
        // finishes.
        productsCopy = new ArrayList<>(sellingData.resultPlus.size());
        for (Product product : sellingData.resultPlus) {
            productsCopy.add(product.deepCopy());
        }

        ServiceLogger.getInstance().log(tag, "开始保存单据， 商品数量：", productsCopy.size());

        Runnable saveTask = new Runnable() {
            @Override
            public void run() {
                BigDecimal change = NumberUtil2.parseDecimal(changeTv.getText().toString());
                List<SdkTicketPayment> payments = new ArrayList<>(2);
                // Without an external payment record there is one payment per selected method:
                // slot 0 pays firstPayAmount, slot 1 secondPayAmount, and a code-1 method records
                // its amount minus change, so 100 tendered with change 4.5 records 95.5.
                if (mainPayment == null) {
                    List<Integer> selectedCustomerPayMethodIndexs = payMethodAdapter.getSelectedPositions();
                    for (int i = 0; i < selectedCustomerPayMethodIndexs.size(); i++) {
                        if (selectedCustomerPayMethodIndexs.get(i) == null) {
                            continue;
                        }

                        SdkCustomerPayMethod method = customerPayMethods.get(selectedCustomerPayMethodIndexs.get(i));

                        SdkTicketPayment payment = new SdkTicketPayment();
                        payment.setPayMethod(method.getApiName());
                        payment.setName(method.getName());
                        if ("WPOS-MINI".equals(Build.MODEL) && thirdPayName != null) {
                            payment.setPayMethodCode(thirdPayCode);
                            payment.setPayMethod(thirdPayName);
                        } else {
                            payment.setPayMethodCode(method.getCode());
                        }


                        BigDecimal realAmount;
                        if (i == 0) {
                            realAmount = firstPayAmount;
                        } else {
                            realAmount = secondPayAmount;
                        }

                        if (method.getCode() == 1) {
                            realAmount = realAmount.subtract(change);
                        }
                        payment.setAmount(realAmount);

                        payments.add(payment);
                    }
                } else {
                    payments.add(mainPayment);
                }

                // 没有支付数据时使用第一种支付方式，金额为0
                if (payments.size() == 0) {
                    SdkCustomerPayMethod method = AppGlobals.sdkCustomerPayMethods.get(0);
                    SdkTicketPayment payment = new SdkTicketPayment();
                    payment.setPayMethod(method.getName());
                    payment.setPayMethodCode(method.getCode());
                    payment.setAmount(BigDecimal.ZERO);
                    payments.add(payment);
                }

                // The saver gets the same ticket uid that online payments used.
                ticketSaver = new TicketUtil(AppGlobals.sellingState.externalOrderNo, originalAmount, canDiscountAmount, discountAmount, change, payments);

                ticketSaver.setRefund(isRefund);
                ticketSaver.setReversed(false);
                ticketSaver.setProducts(productsCopy);
                ticketSaver.setThirdPartyPayments(thirdPartyPayments);

                ticketSaver.setSkipDisplay(isTakeout);
                ticketSaver.setWebOrderNo(webOrderNo);
                ticketSaver.setReservationTime(reservationTime);
                if (ListUtils.isNotEmpty(ticketHolder.hangReceipts)) {
                    ticketSaver.setInStoreTime(ticketHolder.hangReceipts.get(0).getDatetime());
                }
                if (ListUtils.isNotEmpty(payments) && payments.size() == 1 && OnlinePayRequests.isLandiErpPayMethod(payments.get(0).getPayMethodCode())) {
                    ticketSaver.setChangePay(payments.get(0).getAmount());
                }

                // The member is cloned for the ticket along with the point deduction and point
                // money; a failed clone saves the ticket without a member.
                if (sellingData.loginMember != null) {
                    SdkCustomer customer = null;
                    try {
                        customer = (SdkCustomer) sellingData.loginMember.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }

                    if (customer != null) {
                        BigDecimal pointDeduction = sellingData.pointDeduction.add(BigDecimal.ZERO);
                        BigDecimal exPointMoney = sellingData.appliedMoneyFromCustomerPoint.add(BigDecimal.ZERO);

                        ticketSaver.setCustomer(customer, BigDecimal.ZERO, pointDeduction, BigDecimal.ZERO, exPointMoney);
                    }
                }
                ticketSaver.setRestaurantTables(restaurantTablesCopy);
                ticketSaver.setGuiderList(guiders);

                ticketSaver.setSdkTicketDeliveryType(sdkTicketDeliveryType);

                // The mark number gets the configured prefix.
                String markNOStr = AppConfig.markNoPrefix + markNo;
                AppLog.error("chl", "markNOStr == " + markNOStr);
                if (markNOStr.equals("")) {
                    markNOStr = "0";
                }
                ticketSaver.setMarkNO(markNOStr);

                // The print choice becomes the stored default when it changed.
                boolean print = printLl.isActivated();
                if (AppConfig.printCheckout != print) {
                    AppSettings.setPrintCheckout(print);
                    AppConfig.printCheckout = print;
                }
                ticketSaver.setPrintEnabled(print);
                ticketSaver.setHangReceipt(ticketHolder.ticketEdited);
                ticketSaver.setSilent(ticketHolder.loadedFromTicket);
                ticketSaver.setNoPrint(ticketHolder.hangReceiptLoaded);

                // Remark order: source remark, two spaces and the cashier's remark, then the outer
                // customer's mobile in brackets, so "web", "no ice" and mobile 123 give "web  no
                // ice[123]".
                String remarkStr = "";
                if (!TextUtils.isEmpty(sourceRemark)) {
                    remarkStr = sourceRemark + (remarks == null ? "" : ("  " + remarks));
                } else {
                    remarkStr = remarks;
                }

                if (outerCustomer != null) {
                    if (remarkStr != null) {
                        remarkStr += "[" + outerCustomer.getMobile() + "]";
                    } else {
                        remarkStr = "[" + outerCustomer.getMobile() + "]";
                    }
                }
                ticketSaver.setRemark(remarkStr);

                ticketSaver.setSellTicketUid(ticketHolder.sellTicketUid);

                if (sellingData.discountResult != null) {
                    ticketSaver.setTaxFee(sellingData.discountResult.getTaxFee());
                    ticketSaver.setServiceFee(sellingData.discountResult.getServiceFee());
                    ticketSaver.setRounding(sellingData.discountResult.getRounding());
                }
                ticketSaver.setOrderType(payResultCode);
                ticketSaver.setUseCustomNo(isPrePaid);
                ticketSaver.setPrePay(prePay);

                ticketSaver.setStockFlowType(stockFlowType);
                ticketSaver.setWarehouseUserName(warehouseUserName);
                ticketSaver.setWarehouseUserId(warehouseUserId);
                ticketSaver.setOrderSource(orderSource);
                ticketSaver.setShippingFee(shippingFee);
                ticketSaver.saveLocalOrder();
                // prePay applies to this save only.
                prePay = 0;

                // A pending ticket shows a waitPay dialog and posts status 1 or 2 to it when the
                // commit succeeds or fails; onLoadingEvent then acts on the dialog's callback
                // code.
                if (ticketSaver.isPending()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog = LoadingDialog.newInstance(tag + "waitPay", isRefund ? getString(R.string.refunding) : getString(R.string.paying));
                            loadingDialog.showFromActivity(CheckoutActivity.this);
                        }
                    });

                    ticketSaver.commitCustomerTickets(new ResultCallback() {
                        @Override
                        public void success() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        LoadingEvent loadingEvent = new LoadingEvent();
                                        loadingEvent.setTag(tag + "waitPay");
                                        loadingEvent.setStatus(1);
                                        loadingEvent.setMsg(UiHelper.getString(R.string.pay_success));
                                        BusProvider.getInstance().post(loadingEvent);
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
                                        LoadingEvent loadingEvent = new LoadingEvent();
                                        loadingEvent.setTag(tag + "waitPay");
                                        loadingEvent.setStatus(2);
                                        String errorMsg = UiHelper.getString(NetworkUtil.isNetworkAvailable() ? R.string.pay_fail : R.string.net_error_warning);
                                        loadingEvent.setMsg(errorMsg);
                                        BusProvider.getInstance().post(loadingEvent);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Otherwise the save is complete.
                    finishAfterPay();
                }
            }
        };

        // The save runs on a new thread.
        new Thread(saveTask).start();
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        AppLog.printLong("onKeyboardEvent isActive = " + isActive);
        AppLog.error("chl", "onKeyboardEvent hasInitCustomerPay===+" + hasInitCustomerPay);
        AppLog.error("chl", "onKeyboardEvent hasIninted===+" + firstFocusDone);
        // Events are ignored in the background (unless an online payment has finished), during
        // recalculation, before first focus, and until the member pay method is set.
        if (!onlinePayDone && !isActive) {
            return;
        }

        if (SellingManager.recalculating) {
            return;
        }

        if (!firstFocusDone) {
            return;
        }

        if (!hasInitCustomerPay) {
            return;
        }

        String data = inputEvent.getData();
        AppLog.printLong("onKeyboardEvent = " + data);
        // Once handleKeyInput accepts the key, the edited field is parsed according to the input
        // type.
        if (handleKeyInput(data)) {
            if (inputType == inputTypeAmount) {
                // Typed amount: discount = (amount - fixed part) × FULL / discountable part at 9
                // decimals, so fixed 20, discountable 80 and amount 84 give 0.8 of FULL. The
                // amount is kept as roundingAmount unless it equals the original total, and pay
                // points are dropped before recalculating.
                discountAmount = NumberUtil2.parseDecimal(inputTextView.getText().toString());
                discount = discountAmount.subtract(cannotDiscountAmount).multiply(NumberUtil2.FULL_DISCOUNT).divide(canDiscountAmount, 9, BigDecimal.ROUND_HALF_EVEN);
                sellingData.entireDiscount = NumberUtil2.FULL_DISCOUNT;
                if (discountAmount.compareTo(originalAmount) != 0) {
                    sellingData.roundingAmount = discountAmount;
                } else {
                    sellingData.roundingAmount = null;
                }

                sellingData.payPoint = BigDecimal.ZERO;
                refreshTicket();
            }

            if (inputType == inputTypeDiscount) {
                // Typed discount: parsed with full discount as the fallback, converted by
                // ClickGuard.toDisplayDiscount and stored as the whole-order discount, replacing
                // any typed amount.
                discount = NumberUtil2.parseDecimalOrDefault(discountTv.getText().toString(), NumberUtil2.FULL_DISCOUNT);
                discount = ClickGuard.toDisplayDiscount(discount);
                sellingData.roundingAmount = null;
                sellingData.entireDiscount = discount;
                sellingData.payPoint = BigDecimal.ZERO;
                refreshTicket();
            }

            if (inputType == inputTypeRealTake) {
                AppLog.printLong("payAfterPointEx = " + payAmountAfterPoint);
                // First payment: only code 1 may exceed the due amount; other methods are capped
                // and the field rewritten. With two combined methods the second takes the rest, so
                // due 100 and 60 typed give 40.
                firstPayAmount = NumberUtil2.parseDecimal(inputTextView.getText().toString());
                if (firstPayAmount.compareTo(payAmountAfterPoint) > 0) {
                    Integer firstIndex = payMethodAdapter.getSelectedPositions().get(0);
                    if (customerPayMethods.get(firstIndex).getCode() != 1) {
                        firstPayAmount = payAmountAfterPoint;
                        inputTextView.setText(NumberUtil2.formatMoney(firstPayAmount));
                    }
                }

                if (combinePayLl.isActivated() && payMethodAdapter.getSelectedPositions().size() > 1
                        && firstPayAmount.compareTo(payAmountAfterPoint) < 0) {
                    secondPayAmount = payAmountAfterPoint.subtract(firstPayAmount);
                } else {
                    secondPayAmount = BigDecimal.ZERO;
                }
                updatePayDisplay();
            }

            if (inputType == inputTypeSecondPay) {
                // Second payment: capped at the due amount with the first at zero, otherwise the
                // first takes the rest; due 100 and 130 typed give 100 and 0. With fewer than two
                // selections the whole amount goes back to the first method.
                if (payMethodAdapter.getSelectedPositions().size() == 2) {
                    secondPayAmount = NumberUtil2.parseDecimal(inputTextView.getText().toString());
                    if (secondPayAmount.compareTo(payAmountAfterPoint) > 0) {
                        secondPayAmount = payAmountAfterPoint;
                        firstPayAmount = payAmountAfterPoint.subtract(payAmountAfterPoint);
                        inputTextView.setText(NumberUtil2.formatMoney(secondPayAmount));
                    } else {
                        firstPayAmount = payAmountAfterPoint.subtract(secondPayAmount);
                    }
                } else {
                    firstPayAmount = payAmountAfterPoint.add(BigDecimal.ZERO);
                    secondPayAmount = BigDecimal.ZERO;
                }
                updatePayDisplay();
            }
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String respondTag = apiRespondData.getTag();
        AppLog.printLong("PayFragment respondTag = " + respondTag);
        // Only replies whose tag this screen registered with addTag are handled, and the loading
        // view is dismissed for each.
        if (!tags.contains(respondTag)) {
            return;
        }

        AppLog.printLong("data.isSuccess() = " + apiRespondData.isSuccess());
        dismissLoading();
        if (apiRespondData.isSuccess()) {
            // Coupon used: the head of the list goes, the next is sent, and after the last one the
            // OK chain continues.
            if (respondTag.equals(tag + "use_coupon")) {
                if (promotionCoupons.size() > 0) {
                    promotionCoupons.remove(0);
                }
                if (promotionCoupons.size() > 0) {
                    useCoupon(promotionCoupons.get(0));
                } else {
                    hasPendingCoupon = false;
                    couponApplied = true;
                    handleKeyInput("OK");
                }
            } else if (respondTag.equals(tag + "onlinePay")
                    || respondTag.equals(tag + "generalCodeCheckRequest")) {
                // Online payment accepted: when the force-complete input is open it is closed and
                // OK runs; otherwise the loading dialog is told of success and its callback
                // continues.
                if (apiRespondData.getResult() != null) {
                    ServiceLogger.getInstance().log(tag, "在线支付返回成功：", JsonUtil.getGson().toJson(apiRespondData.getResult()));
                } else {
                    ServiceLogger.getInstance().log(tag, "在线支付返回成功：", apiRespondData.getRaw());
                }

                if (commInputDialog != null && commInputDialog.isAdded()) {
                    AppLog.error("chl", "forceCheckoutDialog isAdd >>> " + commInputDialog.isAdded());
                    commInputDialog.dismissAllowingStateLoss();

                    onlinePayDone = true;
                    InputEvent okEvent = new InputEvent();
                    okEvent.setData("OK");
                    onKeyboardEvent(okEvent);
                } else {
                    if (loadingDialog != null) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(respondTag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(UiHelper.getString(R.string.pay_success));
                        BusProvider.getInstance().post(loadingEvent);
                    }
                }
            } else if (respondTag.equals(tag + "waitOnlinePayStatus")) {

            } else if (respondTag.equals(tag + "searchCustomers")) {
                // Fresh member data replaces the logged-in member and OK runs again without
                // another fetch; no member found stops with a message.
                dismissLoading();

                SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();

                if (sdkCustomer == null) {
                    dismissLoading();
                    showToastResShort(R.string.search_no_customers);
                } else {
                    sellingData.loginMember = sdkCustomer;
                    needSearchCustomer = false;
                    loadCustomerDiscount(sellingData.loginMember);

                    InputEvent okEvent = new InputEvent();
                    okEvent.setData("OK");
                    onKeyboardEvent(okEvent);
                }

            } else if (respondTag.equals(tag + "onlinePayCancel")) {
                // Cancel result: a payment already made is reported as status 3, otherwise status
                // 1 with "cancelled"; a missing result counts as cancelled.
                tags.remove(respondTag);
                SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();
                AppLog.printLong("cancelResult = " + cancelResult);

                if (cancelResult != null) {
                    ServiceLogger.getInstance().log(tag, "取消支付的结果：", JsonUtil.getGson().toJson(cancelResult));
                    if (cancelResult.isPayed()) {
                        if (loadingDialog != null) {
                            LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(respondTag);
                            loadingEvent.setStatus(3);
                            loadingEvent.setMsg(UiHelper.getString(R.string.pay_success_already));
                            BusProvider.getInstance().post(loadingEvent);
                        }
                    } else {
                        if (loadingDialog != null) {
                            LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(respondTag);
                            loadingEvent.setStatus(1);
                            loadingEvent.setMsg(UiHelper.getString(R.string.pay_cancel_already));
                            BusProvider.getInstance().post(loadingEvent);
                        }
                    }
                } else {
                    ServiceLogger.getInstance().log(tag, "取消支付的结果：", getString(R.string.pay_cancel_already));
                    if (loadingDialog != null) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(respondTag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(getString(R.string.pay_cancel_already));
                        BusProvider.getInstance().post(loadingEvent);
                    }
                }
            }

        } else {
            // Any failure clears prePay.
            prePay = 0;
            VolleyError volleyError = apiRespondData.getVolleyError();
            AppLog.printLong("volleyError = " + volleyError);
            if (volleyError != null) {
                // A network-level failure of an online payment gets a new ticket uid.
                if (respondTag.equals(tag + "onlinePay")
                        || respondTag.equals(tag + "generalCodeCheckRequest")) {
                    ServiceLogger.getInstance().log(tag, "在线支付返回失败：", "ticketUid: ", AppGlobals.sellingState.externalOrderNo, ", VolleyError");
                    initTicketUid();
                }

                // Waiting for payment status: a timeout polls again for localOrderNo; other errors
                // post and show a ClientDisplayEvent of type 6.
                if (respondTag.equals(tag + "waitOnlinePayStatus")) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    if (volleyError.getClass() == TimeoutError.class) {
                        String waitStatusTag = tag + "waitOnlinePayStatus";
                        OnlinePayRequests.waitOnlinePayStatus(localOrderNo, waitStatusTag);
                        addTag(waitStatusTag);
                    } else {
                        ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(6);
                        BusProvider.getInstance().post(clientDisplayEvent);
                        ClientDisplay.show(clientDisplayEvent);
                    }
                    return;
                }

                AppLog.printLong("loadingDialog dismiss");
                dismissLoading();
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }

                // A coupon failure after the online payment has gone through drops the coupons and
                // continues OK; before payment the coupons are reset.
                if (respondTag.equals(tag + "use_coupon")) {
                    if (onlinePayDone) {
                        couponTv.setText("");
                        promotionCoupons = null;
                        couponApplied = false;
                        sellingData.promotionCoupons = null;

                        InputEvent okEvent = new InputEvent();
                        okEvent.setData("OK");
                        onKeyboardEvent(okEvent);
                        return;
                    } else {
                        resetCoupon(true);
                    }
                }

                // In the foreground, online-pay failures open the network warning that can retry
                // and others a plain warning; in the background only a toast shows.
                if (isActive) {
                    if (respondTag.equals(tag + "onlinePay")
                            || respondTag.equals(tag + "generalCodeCheckRequest")) {
                        showNetWarning();
                    } else {
                        NetWarningDialogFragment.newInstance().showFromActivity(CheckoutActivity.this);
                    }
                } else {
                    showToastResShort(R.string.net_error_warning);
                }


            } else {
                // Server-side failure: the tag is dropped. Online payment and cancel failures
                // reach their loading dialog as status 2 with the server message, payments after
                // getting a new ticket uid.
                tags.remove(respondTag);
                if (respondTag.equals(tag + "onlinePay")
                        || respondTag.equals(tag + "onlinePayCancel")
                        || respondTag.equals(tag + "generalCodeCheckRequest")) {

                    if (respondTag.equals(tag + "onlinePay")
                            || respondTag.equals(tag + "generalCodeCheckRequest")) {
                        ServiceLogger.getInstance().log(tag, "在线支付返回失败：", "ticketUid: " + AppGlobals.sellingState.externalOrderNo, ", " + apiRespondData.getAllErrorMessage());
                        initTicketUid();
                    }

                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(respondTag);
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
                    BusProvider.getInstance().post(loadingEvent);
                    return;
                }

                // Other failures show the server message; coupon failures are handled as for
                // network errors.
                showToastTextShort(apiRespondData.getAllErrorMessage());
                if (respondTag.equals(tag + "use_coupon")) {
                    if (onlinePayDone) {
                        couponTv.setText("");
                        promotionCoupons = null;
                        couponApplied = false;
                        sellingData.promotionCoupons = null;

                        InputEvent okEvent = new InputEvent();
                        okEvent.setData("OK");
                        onKeyboardEvent(okEvent);
                    } else {
                        resetCoupon(true);
                    }
                } else if (respondTag.equals(tag + "waitOnlinePayStatus")) {
                    ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(6);
                    BusProvider.getInstance().post(clientDisplayEvent);
                    ClientDisplay.show(clientDisplayEvent);
                } else if (respondTag.equals(tag + "searchCustomers")) {
                    dismissLoading();
                }
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        final String loadingTag = loadingEvent.getTag();

        AppLog.printLong("CheckoutActivity onLoadingEvent = " + loadingEvent);
        // waitPay dialog: callback 1 updates and prints the saved ticket and finishes; callback 2
        // clears payStarted and unlocks the inputs so the cashier can try again.
        if (loadingTag.equals(tag + "waitPay")) {
            if (loadingEvent.getCallBackCode() == 1) {
                ticketSaver.updateAndPrint();
                finishAfterPay();
            } else if (loadingEvent.getCallBackCode() == 2) {
                payStarted = false;
                unlockPayInputs();
            }
        } else if (loadingTag.equals(tag + "onlinePay")
                || loadingTag.equals(tag + "generalCodeCheckRequest")) {
            // Online pay dialog: callback 1 means paid and OK continues. Action 3 retries, or
            // cancels the screen when it is in the background; 5 asks for a trade number to force
            // completion; 1 asks whether to cancel or keep waiting.
            if (loadingEvent.getCallBackCode() == 1) {
                onlinePayDone = true;

                InputEvent okEvent = new InputEvent();
                okEvent.setData("OK");
                onKeyboardEvent(okEvent);
                return;
            }

            if (loadingEvent.getActionCode() == 3) {
                if (isActive) {
                    retryOnlinePay(10);
                } else {
                    this.setResult(Activity.RESULT_CANCELED);
                    this.finish();
                }
            } else if (loadingEvent.getActionCode() == 5) {
                showForceCompleteInput(loadingTag);
            } else if (loadingEvent.getActionCode() == 1) {
                WarningDialogFragment warningDialogFragment =
                        WarningDialogFragment.createWithMessageRes(R.string.online_cancel_warning);
                warningDialogFragment.setCloseVisible(false);
                warningDialogFragment.setCancelText(getString(R.string.online_pay_cancel));
                warningDialogFragment.setOkText(getString(R.string.online_pay_continue));
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onCancel() {
                        // Cancel: the pending request is dropped and a cancel request goes out
                        // under a new loading dialog.
                        ManagerApp.getRequestQueue().cancelAll(loadingTag);
                        tags.remove(loadingTag);

                        loadingDialog = LoadingDialog.newInstance(tag + "onlinePayCancel", UiHelper.getString(R.string.cancel));
                        loadingDialog.showFromActivity(CheckoutActivity.this);

                        OnlinePayRequests.cancelOnlinePay(AppGlobals.sellingState.externalOrderNo, null, tag);
                        addTag(tag + "onlinePayCancel");

                        ServiceLogger.getInstance().log(tag, "手动取消支付：", AppGlobals.sellingState.externalOrderNo);
                    }

                    @Override
                    public void onConfirm(Intent wrapIntent) {
                        // Keep waiting: the payment is sent again with loading timeout 0.
                        ManagerApp.getRequestQueue().cancelAll(loadingTag);
                        tags.remove(loadingTag);

                        retryOnlinePay(0);
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                warningDialogFragment.showFromActivity(CheckoutActivity.this);
            }
        } else if (loadingTag.equals(tag + "onlinePayCancel")) {
            // Cancel dialog: 1 starts over with a new ticket uid, 2 retries the payment, 4 treats
            // it as paid and continues OK.
            AppLog.printLong("TAG_ONLINE_PAY_CANCEL = " + loadingEvent);
            int callbackCode = loadingEvent.getCallBackCode();
            if (callbackCode == 1) {
                AppGlobals.sellingState.externalOrderNo = NumberUtil2.generateUid();
            } else if (callbackCode == 2) {
                retryOnlinePay(10);
            } else if (callbackCode == 4) {
                onlinePayDone = true;

                InputEvent okEvent = new InputEvent();
                okEvent.setData("OK");
                onKeyboardEvent(okEvent);
            }
        }
    }

    private void showNetWarning() {
        // Only one warning at a time. Cancel or dismiss retries the online payment; confirm
        // cancels every pending request and waits for onDeviceChange to report the network.
        if (netWarningDialog != null && netWarningDialog.isAdded()) {
            return;
        }

        netErrorShown = false;
        netWarningDialog = NetWarningDialogFragment.newInstance();
        netWarningDialog.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
                retryOnlinePay(10);
            }

            @Override
            public void onConfirm(Intent wrapIntent) {
                for (String tag : tags) {
                    AppLog.printLong("showNetError tag = " + tag);
                    ManagerApp.getRequestQueue().cancelAll(tag);
                }
                tags.clear();

                netErrorShown = true;
                netErrorTime = System.currentTimeMillis();
                netWarningDialog.dismiss();
                showLoadingRes(R.string.checking_network);
            }

            @Override
            public void onDismiss() {
                retryOnlinePay(10);
            }
        });

        netWarningDialog.showFromActivity(CheckoutActivity.this);
    }

    @Subscribe
    public void onDeviceChange(DeviceEvent deviceEvent) {
        AppLog.printLong("onDeviceChange event = " + deviceEvent);
        // Device 5 events: type 1 after a confirmed network warning retries the payment; any other
        // type, once 5 × 60 × 1000 = 300000 ms have passed since the warning, reports failure and
        // warns again.
        if (deviceEvent.getDevice() == 5) {
            final int type = deviceEvent.getType();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isActive) {
                        return;
                    }

                    if (type == 1) {
                        if (netErrorShown) {
                            dismissLoading();
                            netErrorShown = false;
                            retryOnlinePay(10);
                        }
                    } else {
                        if (netErrorShown) {
                            if (System.currentTimeMillis() - netErrorTime > 5 * 60 * 1000) {
                                dismissLoading();
                                showToastResShort(R.string.online_pay_fail);
                                if (isActive) {
                                    showNetWarning();
                                }
                            }

                        }
                    }
                }
            });
        }
    }


    @Subscribe
    public void onRerunPromotion(RefreshEvent event) {
        AppLog.printLong("CheckoutActivity onRerunPromotion type = " + event.getType());
        // A result that arrives before layout, of another type, in the background or while
        // finishing only sets pendingRerun.
        if (!viewReady || event.getType() != RefreshEvent.TYPE_MAIN_SHOWED || !isActive || isFinishing()) {
            pendingRerun = true;
            return;
        }

        dismissLoading();

        // After onTitleRightClick the screen finishes with result 1 and its start intent, the lock
        // flag restored first.
        if (needReturnOnRerun) {
            needReturnOnRerun = false;
            AppConfig.ticketLocked = savedTicketFlag;

            this.setResult(1, getIntent());
            this.finish();
        }

        AppLog.printLong("onRerunPromotion sellingData.amount = " + sellingData.amount);
        // The new total, after rounding, becomes the due amount, and the first method pays all of
        // it.
        discountAmount = sellingData.amount;
        roundPayAmount();
        AppLog.printLong("onRerunPromotion discountAmount = " + discountAmount);

        payAmountAfterPoint = discountAmount.add(BigDecimal.ZERO);
        firstPayAmount = discountAmount.add(BigDecimal.ZERO);
        secondPayAmount = BigDecimal.ZERO;
        AppLog.printLong("onRerunPromotion firstPay = " + firstPayAmount);
        if (sellingData.loginMember != null && ListUtils.isNotEmpty(sellingData.sdkShoppingCards)) {
            equivalentShoppingCardMoney = ShoppingCardUtilKt.sumShoppingCardUseAmount(sellingData.discountResult);
        }
        AppLog.printLong("onRerunPromotion equivalentShoppingCardMoney = " + equivalentShoppingCardMoney);
        AppLog.printLong("onRerunPromotion appliedMoneyFromCustomerPoint = " + sellingData.appliedMoneyFromCustomerPoint);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Customer change: the new total also becomes the original, the starting method is
                // chosen again and, when the customer was looked up for points, the points screen
                // opens; nothing else runs.
                if (customerChanged) {
                    customerChanged = false;
                    originalAmount = discountAmount.add(BigDecimal.ZERO);
                    restorePayMethodSelection();

                    setPayData();
                    AppLog.printLong("customerTargetType = " + customerTargetType);
                    if (customerTargetType == oneValue) {
                        onClick(pointExTv);
                    }
                    customerTargetType = -1;
                    return;
                }

                // A service fee change only rewrites the amounts.
                if (serviceFeeChanged) {
                    serviceFeeChanged = false;
                    setPayData();
                    return;
                }

                // After a pay-method change the amounts are rewritten and, when asked, the member
                // balance checked.
                if (needSaveAfterRerun) {
                    needSaveAfterRerun = false;
                    setPayData();

                    if (needRefreshCustomerPay) {
                        recheckCustomerPay();
                    }
                }

                // A reselect rewrites every amount (inputTypeSix) and focuses the first-payment
                // field.
                if (needReselectPay) {
                    inputType = inputTypeSix;
                }
                updatePayDisplay();

                if (needReselectPay) {
                    needReselectPay = false;

                    if (combinePayLl.isActivated()) {
                        realTakeTv.performClick();
                        AppLog.printLong("payMethod1Ll.performClick()");
                    } else {
                        realTakeLl.performClick();
                        AppLog.printLong("realTakeLl.performClick()");
                    }
                }

                AppLog.printLong("appliedMoneyFromCustomerPoint = " + sellingData.appliedMoneyFromCustomerPoint);
                // The points button is lit while points reduce the amount.
                if (sellingData.appliedMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) > 0) {
                    pointExTv.setActivated(true);
                } else {
                    pointExTv.setActivated(false);
                }

                // Coupons the recalculation used are dropped from both lists; when none remain,
                // coupon mode is left. A warning describes any coupons left unused.
                if (ListUtils.isNotEmpty(promotionCoupons)) {
                    List<CustomerPromotionCoupon> retainCoupons = couponFilter.filterUsedCoupons(promotionCoupons);
                    promotionCoupons.clear();
                    promotionCoupons.addAll(retainCoupons);

                    sellingData.promotionCoupons.clear();
                    sellingData.promotionCoupons.addAll(retainCoupons);

                    if (ListUtils.isNotEmpty(retainCoupons)) {
                        int couponNum = sellingData.promotionCoupons.size();
                        couponTv.setText(getString(R.string.coupon_use_num, couponNum));
                    } else {
                        hasPendingCoupon = false;
                        promotionCoupons = null;
                        sellingData.promotionCoupons = null;
                        refreshCouponDisplay();
                        couponDiscountLl.setVisibility(View.GONE);
                        couponLl.setVisibility(View.GONE);
                        cancelIb.setVisibility(View.GONE);
                        couponDiscountBtnLl.setVisibility(View.VISIBLE);
                    }

                    String unusedDesc = couponFilter.describeUnusedCoupons();
                    if (!TextUtils.isEmpty(unusedDesc)) {
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithSecondMessage(unusedDesc);
                        warningDialogFragment.setUseSingleButton(true);
                        warningDialogFragment.showFromActivity(currentActivity);
                    }
                }
            }
        });
    }

    private void notifyTakeOutPaid() {
        // Posted each time the screen closes after payment.
        TakeOutPayEvent event = new TakeOutPayEvent();
        BusProvider.getInstance().post(event);
    }

    private void showHangWarning() {
        // Cancel also turns the prompt off for good; cancel, dismiss and the middle button select
        // the second method, and confirm opens the customer search.
        HangWarningDialogFragment powerOffWarningDialogFragment = HangWarningDialogFragment.newHintInstance(R.string.customer_setting_desc);
        powerOffWarningDialogFragment.setCancelText(getString(R.string.no_longer_prompt));
        powerOffWarningDialogFragment.setMiddleText(getString(R.string.use_other_pay));
        powerOffWarningDialogFragment.setOkText(getString(R.string.set_now));
        powerOffWarningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
                AppSettings.setShowCustomerSet(false);
                if (customerPayMethods.size() > 1) {
                    payMethodRv.findViewHolderForAdapterPosition(1).itemView.performClick();
                }
            }

            @Override
            public void onConfirm(Intent wrapIntent) {
                customerTargetType = 0;
                ActivityLauncher.openCustomerSearch(CheckoutActivity.this);
            }

            @Override
            public void onDismiss() {
                if (customerPayMethods.size() > 1) {
                    payMethodRv.findViewHolderForAdapterPosition(1).itemView.performClick();
                }
            }
        });
        powerOffWarningDialogFragment.setMiddleClickListener(new HangWarningDialogFragment.MiddleClickListener() {
            @Override
            public void onMiddleClick() {
                if (customerPayMethods.size() > 1) {
                    payMethodRv.findViewHolderForAdapterPosition(1).itemView.performClick();
                }
            }
        });
        powerOffWarningDialogFragment.showFromActivity(CheckoutActivity.this);
    }

    private void showPayWarning(String warning) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(warning);
        warningDialogFragment.setUseSingleButton(true);
        warningDialogFragment.showFromActivity(CheckoutActivity.this);
    }

    private void showForceCompleteInput(final String loadingTag) {
        // Confirming with a trade number marks the online payment done, writes the number into the
        // remark, continues OK and logs the forced completion; cancel or dismiss drops the pending
        // request and retries with timeout 0.
        commInputDialog = new CommInputDialog();
        commInputDialog.setTitle(getString(R.string.history_order_pay_input_trade_no));
        commInputDialog.setEmptyInputText(getString(R.string.history_order_pay_input_trade_no_warning));
        commInputDialog.setHint(getString(R.string.history_order_pay_force_complete_confirm_warning));
        commInputDialog.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
                ManagerApp.getRequestQueue().cancelAll(loadingTag);
                tags.remove(loadingTag);

                retryOnlinePay(0);
            }

            @Override
            public void onConfirm(Intent wrapIntent) {
                if (wrapIntent != null) {
                    showToastResShort(R.string.pay_success);

                    String inputResult = wrapIntent.getStringExtra("input_result");
                    remarks = getString(R.string.history_order_pay_force_completed_remark, inputResult);

                    onlinePayDone = true;
                    InputEvent okEvent = new InputEvent();
                    okEvent.setData("OK");
                    onKeyboardEvent(okEvent);

                    HangOrderLogger.logForcePaymentComplete(AppGlobals.sellingState.externalOrderNo,
                            onlinePayMethod.getCode(), onlinePayAmount, inputResult);

                }
            }

            @Override
            public void onDismiss() {
                ManagerApp.getRequestQueue().cancelAll(loadingTag);
                tags.remove(loadingTag);

                retryOnlinePay(0);
            }
        });
        commInputDialog.showFromActivity(CheckoutActivity.this);
    }

    private void openGuiderChoose() {
        // Passes the current guiders for multiple selection.
        Intent intent = new Intent(this, GuiderChooseActivity.class);
        intent.putExtra("sdkGuiders", (Serializable) guiders);
        intent.putExtra("singleSelect", false);
        ActivityLauncher.openLogin41(this, intent);
    }

    private String buildThirdPayJson(SdkCustomerPayMethod method) {
        // Serializes the sale for the external payment screen: the total as a single payment,
        // rounding and whole-order discount, and each product with price, quantity, amount, tags
        // and discount rates.
        ThirdPayOrderInfo thirdPayOrderInfo = new ThirdPayOrderInfo();
        thirdPayOrderInfo.setTicketStoreAppIdOrAccount(AppGlobals.valririoAccount.getAccount());
        thirdPayOrderInfo.setDateTime(DateUtil.getDateTimeStr());
        thirdPayOrderInfo.setTotalAmount(sellingData.amount);
        thirdPayOrderInfo.setExternalOrderNo(AppGlobals.sellingState.externalOrderNo + "");
        if (sellingData.discountResult != null) {
            thirdPayOrderInfo.setRounding(sellingData.discountResult.getRounding());
        }
        thirdPayOrderInfo.setTicketType("SELL");
        thirdPayOrderInfo.setDiscount(sellingData.entireDiscount);
        List<ThirdPayOrderInfo.ThirdPayment> thirdPayments = new ArrayList<>(1);
        ThirdPayOrderInfo.ThirdPayment thirdPayment = thirdPayOrderInfo.new ThirdPayment();
        thirdPayment.setAmount(sellingData.amount);
        thirdPayment.setName(method.getName());

        thirdPayments.add(thirdPayment);
        thirdPayOrderInfo.setThirdPayments(thirdPayments);

        List<ThirdPayOrderInfo.ThirdProductItem> thirdProductItems = new ArrayList<>(sellingData.resultPlus.size());
        for (Product product : sellingData.resultPlus) {
            SdkProduct sdkProduct = product.getSdkProduct();

            ThirdPayOrderInfo.ThirdProductItem thirdProductItem = thirdPayOrderInfo.new ThirdProductItem();
            thirdProductItem.setName(sdkProduct.getName());
            thirdProductItem.setSellPrice(sdkProduct.getSellPrice());
            thirdProductItem.setQuantity(product.getQty());
            List<SdkDiscountDetail> discountDetails = product.getDiscountDetails();
            if (ListUtils.isNotEmpty(discountDetails)) {
                for (SdkDiscountDetail discountDetail : discountDetails) {
                    // A member discount fills the member fields; any other rate goes to discount,
                    // the last one winning.
                    if (discountDetail.getDiscountType().equals(DiscountType.CUSTOMER_DISCOUNT.name())) {
                        thirdProductItem.setCustomerDiscount(discountDetail.getDiscountRate());
                        thirdProductItem.setIsCustomerDiscount(BigDecimal.ONE);
                    } else {
                        thirdProductItem.setDiscount(discountDetail.getDiscountRate());
                    }
                }
            }
            thirdProductItem.setTotalAmount(product.getAmount());
            thirdProductItem.setProductUid(sdkProduct.getUid());

            List<SdkProductAttribute> tags = product.getTags();
            if (ListUtils.isNotEmpty(tags)) {
                List<ThirdPayOrderInfo.ThirdProductItem.ThirdProductAttribute> tagList = new ArrayList<>(tags.size());
                for (SdkProductAttribute tag : tags) {
                    ThirdPayOrderInfo.ThirdProductItem.ThirdProductAttribute productAttribute = thirdProductItem.new ThirdProductAttribute();
                    productAttribute.setAttributeName(tag.getAttributeName());
                    productAttribute.setAttributeValue(tag.getAttributeValue());
                    tagList.add(productAttribute);
                }
                thirdProductItem.setThirdProductAttributes(tagList);
            }

            thirdProductItems.add(thirdProductItem);
        }
        thirdPayOrderInfo.setThirdProductItems(thirdProductItems);

        return JsonUtil.getGson().toJson(thirdPayOrderInfo);
    }

    private void loadCustomerDiscount(SdkCustomer customer) {
        // A null customer keeps the previous rate.
        if (customer != null) {
            if (customer.getSdkCustomerCategory() != null) {
                customerDiscountRate = customer.getSdkCustomerCategory().getDiscount();
            } else {
                customerDiscountRate = customer.getDiscount();
            }
        }
    }

    private void setEntireDiscountRate(BigDecimal discount) {
        // Writes the rate as maxDiscount on the shared sale.
        AppGlobals.sellingState.sellingData.maxDiscount = discount;
    }

    private boolean applyMemberPayment() {
        // Returns true when a member is present, so the caller recalculates. When the member
        // discount is for balance only, it applies only if the single selected method is code 2;
        // any other mix uses full discount and turns auto-apply off.
        if (sellingData.loginMember != null) {
            if (AppConfig.customerDiscountForBalanceOnly) {
                List<Integer> selectedCustomerPayMethodIndexs = payMethodAdapter.getSelectedPositions();
                List<SdkCustomerPayMethod> sdkCustomerPayMethods = new ArrayList<>(2);
                for (int i = 0; i < selectedCustomerPayMethodIndexs.size(); i++) {
                    SdkCustomerPayMethod sdkCustomerPayMethod = customerPayMethods.get(selectedCustomerPayMethodIndexs.get(i));
                    sdkCustomerPayMethods.add(sdkCustomerPayMethod);
                }

                if (sdkCustomerPayMethods.size() == 1 && sdkCustomerPayMethods.get(0).getCode().equals(2)) {
                    setEntireDiscountRate(customerDiscountRate);
                    setMemberFlag(true);
                } else {
                    setEntireDiscountRate(NumberUtil2.FULL_DISCOUNT);
                    setMemberFlag(false);
                }
            } else {
                setEntireDiscountRate(customerDiscountRate);
                setMemberFlag(true);
            }

            return true;
        }

        return false;
    }

    private void recheckCustomerPay() {
        // Balance check for the current split; cancelling takes the credit decision as done.
        checkBalance(null, new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
                customerAuthDone = creditAllowed;
            }

            @Override
            public void onConfirm(Intent wrapIntent) {
                openCustomerDetail();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Set only on one device model from the external payment result; saveOrder uses them in place
     * of the method's code and name.
     */
    private String thirdPayName;
    private int thirdPayCode;

    private void setMemberFlag(boolean flag) {
        // Sets autoApply on the shared sale.
        AppGlobals.sellingState.sellingData.autoApply = flag;
    }
}
