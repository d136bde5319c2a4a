/*
 * Verifies a scanned order code at the point of sale. queryOrderByCode classifies the code from
 * the "code" intent extra by prefix: KJ is a bargain order, TG or PT a group-purchase order, and
 * anything else a web order. It sends a matching detail query once the window first gains focus.
 * Responses arrive on the event bus in onHttpRespond, which dispatches by request tag to the check
 * and fill methods that populate the shared views. verifyOrder then sends the verification request
 * for the type stored in orderType; for web orders it may first sync the order state in the
 * background and finish through completeVerification. Failures end in a toast or in
 * showWarningDialog3, whose dismissal closes the activity.
 */
package cn.valririo.www.android_phone_pos.verification;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.BargainOrderDetail;
import cn.valririo.www.mo.GroupPurchaseOrderDetail;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.AudioPlayer;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.takeout.TakeoutOrderSync;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;

import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 支持扫描以下类型的订单码
 * 1. 网单
 * 2. 参团订单 TG/PT + groupPurchaseOrderUid
 * 3. 砍价订单 KJ + bargainOrderUid
 */

public class WebOrderVerificationActivity extends BaseActivity {

    /**
     * The tag suffixes are appended to the inherited this.tag to build request tags, and
     * onHttpRespond recognises a response by checking whether its tag contains one of these
     * suffixes.
     */
    public final String completeOrderTag = "completeOrder";
    public final String groupPurchaseOrderUidTag = "groupPurchaseOrderUid";
    public final String queryBargainDetailTag = "queryBargainOrderDetail";
    public final String bargainVerificationTag = "bargainVerification";
    public final String groupPurchasePrefix = "TG";
    public final String groupPurchaseAltPrefix = "PT";
    public final String bargainPrefix = "KJ";
    public final String webOrderType = "网单";
    /**
     * Set by queryOrderByCode to one of the two-letter prefixes or to webOrderType, and read later
     * by onHttpRespond and verifyOrder to pick the branch. It stays null until the first query
     * runs.
     */
    public String orderType = null;

    ConstraintLayout root_cl;

    TextView orderNumTv;

    TextView orderTimeTv;

    TextView orderContentTv;

    TextView confirmTv;

    TextView money_tv;

    LinearLayout pay_state_ll;
    TextView payStateTv;
    TextView payTypeTv;

    LinearLayout customer_ll;
    TextView customerNameTv;
    TextView customerTelTv;

    /**
     * Holds the raw scanned code. For group-purchase codes queryOrderByCode replaces it with the
     * code minus its prefix; bargain codes keep their KJ prefix here.
     */
    private String orderCode;
    WarningDialogFragment warningDialog;

    /**
     * Assigned only when a web-order detail response is parsed. The confirm click passes it to
     * verifyOrder for every order type, but only the web-order branch reads it.
     */
    ProductOrderAndItems productOrder;
    /**
     * Kept after the detail response so the group-purchase receipt can be printed when the
     * verification response arrives.
     */
    private GroupPurchaseOrderDetail groupPurchaseDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // registerBus is required for the @Subscribe methods below to receive ApiRespondData and
        // TakeOutOrderAutoEvent. The order query itself is deferred to initOnFirstFocus.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weborder_verification);
        ButterKnife.bind(this);
        registerBus();

        // setStatusBarColor and setNavigationBarColor exist only from API 21, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(UiHelper.getColor(R.color.web_order_search));
            getWindow().setNavigationBarColor(UiHelper.getColor(R.color.web_order_search));
        }

        orderCode = getIntent().getStringExtra("code");

        adjustBottomLayout();
    }

    /**
     * A ConstraintSet height of 0 means match-constraints, so bottom_ll stretches within its
     * constraints but never past 80% of the screen. For example, a 2000 px screen caps it at
     * (int)(2000 * 0.8) = 1600 px.
     */
    private void adjustBottomLayout() {
        int screenHeight = ClickGuard.getScreenHeight(this);
        ConstraintSet set = new ConstraintSet();
        // clone copies the current constraints of root_cl so that applyTo changes only the two
        // height rules set here.
        set.clone(root_cl);
        set.constrainHeight(R.id.bottom_ll, 0);
        set.constrainMaxHeight(R.id.bottom_ll, (int) (screenHeight * 0.8));
        set.applyTo(root_cl);
    }

    @Override
    protected boolean initOnFirstFocus() {
        queryOrderByCode();
        return super.initOnFirstFocus();
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy so the view fields are nulled while the activity is still
        // being torn down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
            case R.id.empty_v:
                finish();
                break;
            // Double taps are filtered both by the debounced listener and by
            // ClickGuard.isFastClick, so a single verification request goes out per deliberate
            // tap.
            case R.id.confirm_ll:
                if (ClickGuard.isFastClick()) {
                    return;
                }
                verifyOrder(productOrder);
                break;
        }
    }

    /**
     * The prefix checks run in a fixed order: KJ first, then TG or PT, with everything else
     * treated as a web order. Each branch builds its own tag, and onHttpRespond matches the
     * response through that tag.
     */
    private void queryOrderByCode() {
        AppLog.printLong("mCode...." + orderCode);
        showDefaultLoading();

        // 参数
        Map<String, String> params = new HashMap<>(ApiConfig.baseParams);
        if (orderCode.startsWith(bargainPrefix)) {
            orderType = bargainPrefix;
            String tag = this.tag + queryBargainDetailTag;
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/bargain/queryBargainOrderDetail");
            // replace removes every "KJ" occurrence. For example, "KJ987" sends bargainOrderUid
            // "987" while orderCode keeps "KJ987".
            String bargainOrderUid = orderCode.replace(bargainPrefix, "");
            AppLog.printLong("bargainOrderUid....." + bargainOrderUid);
            params.put("bargainOrderUid", bargainOrderUid);
            ApiRequest request = new ApiRequest<BargainOrderDetail>(url, params, null, tag);
            request.setRetryPolicy(ApiRequest.newRetryPolicy30sNoRetry());
            ManagerApp.getRequestQueue().add(request);
            addTag(tag);
        } else if (orderCode.startsWith(groupPurchasePrefix) || orderCode.startsWith(groupPurchaseAltPrefix)) {
            orderType = orderCode.startsWith(groupPurchasePrefix) ? groupPurchasePrefix : groupPurchaseAltPrefix;
            // Strips the first TG and then the first PT. For example, "TG12345" gives orderType
            // "TG" and orderCode "12345", which later becomes the groupPurchaseOrderUid parameter.
            orderCode = orderCode.replaceFirst(groupPurchasePrefix, "").replaceFirst(groupPurchaseAltPrefix, "");
            String tag = this.tag + groupPurchaseOrderUidTag;
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "grouppurchase/v1/groupPurchase/queryGroupPurchaseOrderDetail");
            params.put("groupPurchaseOrderUid", orderCode);
            ApiRequest request = new ApiRequest<GroupPurchaseOrderDetail>(url, params, null, tag);
            request.setRetryPolicy(ApiRequest.newRetryPolicy30sNoRetry());
            ManagerApp.getRequestQueue().add(request);
            addTag(tag);
        } else {
            orderType = webOrderType;
            String tag = this.tag + "orderService/queryProductOrderInfoForClient";
            // Web orders go through WebOrderHelper, and the reply is recognised by the
            // "orderService/queryProductOrderInfoForClient" tag fragment.
            WebOrderHelper.queryProductOrderInfoAsync(tag, orderCode);
            addTag(tag);
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String respondTag = respondData.getTag();
        // Loading is dismissed before any branch runs, and every unsuccessful response is reported
        // in the warning dialog before the tag is even examined.
        dismissLoading();

        if (!respondData.isSuccess()) {
            showWarningDialog3(respondData.getVolleyErrorMessage());
            return;
        }

        if (respondTag.contains("orderService/queryProductOrderInfoForClient")) {
            ProductOrderInfo productOrderInfo = (ProductOrderInfo) respondData.getResult();
            productOrder = cn.valririo.www.api.WebOrderHelper.buildProductOrderAndItems(productOrderInfo);
            if (productOrder != null) {
                fillProductOrder(productOrder);
                validateOrder(productOrder);
            } else {
                showWarningDialog3(getString(R.string.weborder_verification_fail));
            }
        } else if (respondTag.contains(completeOrderTag)) {
            if (orderType.equals(groupPurchasePrefix) || orderType.equals(groupPurchaseAltPrefix)) {
                SellingManager.printGroupPurchase(groupPurchaseDetail, null);
            }
            onVerificationSuccess();
        } else if (respondTag.contains(groupPurchaseOrderUidTag)) {
            if (respondData.getResult() != null) {
                AppLog.printLong("onHttpRespond...." + respondData.getRaw());
                // The detail is re-parsed from the "data" field of the raw JSON instead of taken
                // from getResult. The parsed object is stored in groupPurchaseDetail for the
                // receipt printed after verification.
                groupPurchaseDetail = JsonParser.parseObject(respondData.getRaw(), "data", GroupPurchaseOrderDetail.class);
                handleGroupPurchaseDetail(groupPurchaseDetail);
            } else {
                showWarningDialog3(respondData.getVolleyErrorMessage());
            }
        } else if (respondTag.contains(bargainVerificationTag)) {
            onVerificationSuccess();
        } else if (respondTag.contains(queryBargainDetailTag)) {
            if (respondData.getRaw() != null) {
                AppLog.printLong("onHttpRespond...." + respondData.getRaw());
                BargainOrderDetail detail = JsonParser.parseObject(respondData.getRaw(), "data", BargainOrderDetail.class);
                handleBargainDetail(detail);
            } else {
                showWarningDialog3(respondData.getVolleyErrorMessage());
            }
        }
    }

    /**
     * Checks run in priority order: any item in state 1 triggers the refunding warning, order
     * state 3 the cancelled warning, then the already-verified warning, and then a pay type other
     * than 2 is rejected. Only when the auto-verification setting is on, and the order is not a
     * delivery order of business type 0 or 14, does it call verifyOrder without a tap.
     */
    private void validateOrder(ProductOrderAndItems verificating) {
        boolean hasRefunding = false;
        for (Item item : verificating.getOrderItems()) {
            if (item.getState() == 1) {
                hasRefunding = true;
                break;
            }
        }
        if (hasRefunding) {
            showWarningDialog3(getString(R.string.the_order_has_refunding));
        } else if (verificating.getState() != null && verificating.getState() == 3) {
            showWarningDialog3(getString(R.string.the_order_has_been_cancelled));
        } else if (verificating.isVerificationComplete()) {
            showWarningDialog3(getString(R.string.the_order_has_been_verification));
        } else {
            if (verificating.getPayType().intValue() != 2) {
                showWarningDialog3(getString(R.string.verification_not_support_instore_pay));
                return;
            }

            // With auto verification off, the filled screen stays open and the user confirms
            // through confirm_ll.
            if (!AppSettings.isWeborderAutoVerification()) {
                // 没开自动核销，无需进行这些校验，直接手动核销
                return;
            }

            if ((verificating.getBusinessType() == 0 && isDeliveryOrder(verificating)) ||
                    (verificating.getBusinessType() == 14 && isDeliveryOrder(verificating))) {
                // 外卖物流订单不支持一键自动核销
                showWarningDialog3(getString(R.string.weborder_delivery_verification_enabled));
                return;
            }

            // 自动核销流程
            verifyOrder(verificating);
        }
    }

    /**
     * A null delivery type counts as not a delivery order.
     */
    private boolean isDeliveryOrder(ProductOrderAndItems verificating) {
        return verificating.getDeliveryType() != null && verificating.getDeliveryType() == 0;
    }

    /**
     * Status 2 is the only value that fills the screen and keeps the activity open. Every other
     * status, and a null detail, ends in finish, with a toast unless the detail is null.
     */
    private void handleBargainDetail(BargainOrderDetail detail) {
        if (detail != null) {
            int status = detail.getStatus();
            if (status == 2) {
                // 可以核销
                long sellerId = detail.getUserId();
                long productUid = detail.getProductUid();
                // The local product check is skipped when the logged-in user id equals the order's
                // user id; otherwise the product must exist as an enabled local product.
                if (AppGlobals.sdkUser.getId() != sellerId && ProductDao.getInstance().findEnabledProduct(productUid) == null) {
                    showToastTextShort("找不到对应的商品，无法核销！");
                    finish();
                    return;
                }

                fillBargainDetail(detail);
                return;
            } else if (status == 3) {
                // 已使用
                showToastTextShort("该单据已核销过了");
            } else if (status == 1) {
                showToastTextShort("该单据已经取消");
            } else if (status == 0) {
                showToastTextShort("该单据还在砍价中，未付款");
            } else {
                showToastTextShort("status = " + status);
            }
        }
        finish();
    }

    /**
     * Status 10 is the only value that fills the screen. Any other status maps to a specific toast
     * message, defaulting to the generic group-failed text for unlisted values, and then the
     * activity finishes.
     */
    private void handleGroupPurchaseDetail(GroupPurchaseOrderDetail detail) {
        if (detail != null) {
            int status = detail.getStatus();
            if (status == 10) {
                // 可以核销
                int sellerId = detail.getUserId();
                long productUid = detail.getProductUid();
                if (AppGlobals.sdkUser.getId() != sellerId && ProductDao.getInstance().findEnabledProduct(productUid) == null) {
                    showToastTextShort("找不到对应的商品，无法核销！");
                    finish();
                    return;
                }

                fillGroupPurchaseDetail(detail);
                return;
            } else {
                String msg = "参团不成功";
                if (status == -1) {
                    msg = "该单据已经取消了,请勿核销";
                } else if (status == 50) {
                    msg = "该单据已核销过了";
                } else if (status == 20) {
                    msg = "该单据已经发货了，无需核销";
                } else if (status == 25) {
                    msg = "该单据客户已经收货了";
                } else if (status == 30) {
                    msg = "该单据正在申请退款";
                } else if (status == 33) {
                    msg = "该单据已经同意退款";
                } else if (status == 36) {
                    msg = "该单据已经人工退款";
                } else if (status == 37) {
                    msg = "该单据已经自动退款";
                } else if (status == 40) {
                    msg = "该单据正在申请退货中";
                } else if (status == 43) {
                    msg = "该单据已经同意退货";
                } else if (status == 46) {
                    msg = "该单据已经退货";
                }
                showToastTextShort(msg);
            }
        }
        finish();
    }

    private void fillBargainDetail(BargainOrderDetail detail) {
        pay_state_ll.setVisibility(View.VISIBLE);
        customer_ll.setVisibility(View.VISIBLE);

        String showOrderNo = detail.getUid() + "";
        orderNumTv.setText(showOrderNo);

        customerNameTv.setText(detail.getCustomerName());
        customerTelTv.setText(detail.getCustomerTel());

        String time = detail.getCreateDatetime();
        orderTimeTv.setText(time);

        // A payStatus of 1 is shown as paid; any other value is shown as unpaid.
        String payState = detail.getPayStatus() == 1 ? "已支付" : "未支付";
        payStateTv.setText(payState);

        List<BargainOrderDetail.Item> items = detail.getItems();
        if (items != null && items.size() > 0) {
            StringBuilder content = new StringBuilder();
            for (BargainOrderDetail.Item item : items) {
                String name = item.getProductName();
                String atts = "";
                if (item.getAttributes() != null && item.getAttributes().size() > 0) {
                    String att = "";
                    for (BargainOrderDetail.Item.Attribute attribute : item.getAttributes()) {
                        att += attribute.getAttributeName() + ",";
                    }
                    // Attribute names are joined with trailing commas and the last comma is cut.
                    // For example, names "Large" and "Hot" give "Large,Hot," and then "
                    // Large,Hot".
                    atts = " " + att.substring(0, att.length() - 1);
                }
                content.append(name + "x" + item.getProductQuantity() + atts + "\n");
            }
            orderContentTv.setText(content.toString());
        } else {
            // With no item list, the line is built from the local product and the order quantity.
            // If the product is not found locally, the content view keeps its previous text.
            SdkProduct sdkProduct = ProductDao.getInstance().findEnabledProduct(detail.getProductUid());
            if (sdkProduct != null) {
                String productName = sdkProduct.getName();
                orderContentTv.setText(productName + "x" + detail.getQuantity());
            }
        }

        money_tv.setText(getString(R.string.amount) + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(detail.getBargainPrice()));
    }

    private void fillGroupPurchaseDetail(GroupPurchaseOrderDetail detail) {
        pay_state_ll.setVisibility(View.VISIBLE);
        customer_ll.setVisibility(View.VISIBLE);

        String showOrderNo = detail.getUid();
        orderNumTv.setText(showOrderNo);

        customerNameTv.setText(detail.getConsigneeName());
        customerTelTv.setText(detail.getConsigneeTel());

        String time = detail.getCreateDatetime();
        orderTimeTv.setText(time);

        String payType = "在线支付";
        // A payType of 2 shows the cash-on-delivery label. Otherwise the pay method code is
        // matched against AppGlobals.sdkCustomerPayMethods, and the online-payment label stays
        // when nothing matches.
        if (detail.getPayType() == 2) {
            // 等于2则是货到付款，否则查询支付方式名字
            payType = "货到付款";
        } else {
            int payMethodCode = detail.getPayMethodCode();
            for (SdkCustomerPayMethod method : AppGlobals.sdkCustomerPayMethods) {
                if (method.getCode().intValue() == payMethodCode) {
                    payType = method.getDisplayName();
                    break;
                }
            }
        }
        payTypeTv.setText(payType);

        // Here a payStatus of 10 means paid, unlike the value 1 used for bargain orders.
        String payState = detail.getPayStatus() == 10 ? "已支付" : "未支付";
        payStateTv.setText(payState);

        // Falls back to the gift package name when the product name is empty.
        String showName = !TextUtils.isEmpty(detail.getProductName()) ? detail.getProductName() : detail.getGiftpackageName();
        String s = showName + "x" + detail.getQuantity();
        orderContentTv.setText(s);

        money_tv.setText(getString(R.string.amount) + CurrencyConfig.currencySymbol + detail.getTotalAmount());
    }

    private void fillProductOrder(ProductOrderAndItems productOrder) {
        pay_state_ll.setVisibility(View.VISIBLE);
        customer_ll.setVisibility(View.VISIBLE);

        String showOrderNo = productOrder.getDaySeq();
        orderNumTv.setText(showOrderNo);

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(productOrder.getDatetime());
        orderTimeTv.setText(time);

        // The confirm label reflects whether the order is already verified.
        confirmTv.setText(getString(productOrder.isVerificationComplete() ? R.string.already_verification : R.string.confirm_verification));

        // Builds an HTML string with one line per item: the name, optional size attributes in
        // parentheses, the quantity, a red refund note for item states 2 and 1, and gray item
        // attributes. Each line ends with <br>, which Html.fromHtml renders as a line break.
        StringBuffer stringBuffer = new StringBuffer();
        for (Item productInfo : productOrder.getOrderItems()) {
            stringBuffer.append(wrapDarkText(productInfo.getProductName()));
            SdkProduct sdkProduct = ProductDao.getInstance().findByBarcode(productInfo.getProductBarcode());
            // Size attributes are shown only for a local product whose attribute8 is "1", or when
            // the user's industry is one of the two listed values.
            if (sdkProduct != null && ((StringUtil2.isNotEmpty(sdkProduct.getAttribute8()) && "1".equals(sdkProduct.getAttribute8())) || "母婴行业".equals(AppGlobals.sdkUser.getIndustry()) || "服装鞋帽".equals(AppGlobals.sdkUser.getIndustry()))) {
                String attr1 = sdkProduct.getAttribute1();
                String attr2 = sdkProduct.getAttribute2();
                // The parentheses are added only when attribute1 or attribute2 holds a value other
                // than an empty string, y or n.
                if ((!TextUtils.isEmpty(attr1) && !attr1.equalsIgnoreCase("y") && !attr1.equalsIgnoreCase("n"))
                        || (!TextUtils.isEmpty(attr2) && !attr2.equalsIgnoreCase("y") && !attr2.equalsIgnoreCase("n"))) {
                    stringBuffer.append("(");
                    if (StringUtil2.isNotEmpty(sdkProduct.getAttribute1())) {
                        stringBuffer.append(sdkProduct.getAttribute1());
                        stringBuffer.append(",");
                    }
                    if (StringUtil2.isNotEmpty(sdkProduct.getAttribute2())) {
                        stringBuffer.append(sdkProduct.getAttribute2());
                    } else {
                        // When attribute2 is empty, this drops the comma just appended after
                        // attribute1. For example, attribute1 "Red" with an empty attribute2
                        // yields "(Red)" rather than "(Red,)".
                        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
                    }
                    stringBuffer.append(")");
                }
            }
            // The quantity is formatted with zero decimal places.
            stringBuffer.append(wrapDarkText("x" + NumberUtil2.formatDecimal(productInfo.getProductQuantity(), "0", 0)));

            if (productInfo.getState() == 2) {
                String refundString = "(" + getString(R.string.weborder_refund_success, NumberUtil2.formatDecimal(productInfo.getRefundQuantity())) + ")";
                stringBuffer.append(wrapRedText(refundString));
            } else if (productInfo.getState() == 1) {
                String refundString = "(" + getString(R.string.weborder_refunding, NumberUtil2.formatDecimal(productInfo.getRefundQuantity())) + ")";
                stringBuffer.append(wrapRedText(refundString));
            }

            List<ItemAttribute> attributes = productInfo.getAttributes();
            if (ListUtils.isNotEmpty(attributes)) {
                for (ItemAttribute attribute : attributes) {
                    if (!TextUtils.isEmpty(attribute.getAttributeName())) {
                        stringBuffer.append(wrapGrayText(" " + attribute.getAttributeName()));
                    }
                }
            }

            stringBuffer.append("<br>");
        }
        orderContentTv.setText(Html.fromHtml(stringBuffer.toString()));

        String payType = productOrder.getPaymentMethod();
        payTypeTv.setText(cn.valririo.www.api.WebOrderHelper.getPayMethodLabel(payType, null, true));

        // Only the payment method "Cash" is shown as unpaid; every other method is shown as paid.
        if (payType.equals("Cash")) {
            payStateTv.setText("未支付");
        } else {
            payStateTv.setText("已支付");
        }

        customerNameTv.setText(productOrder.getCustomerName());
        customerTelTv.setText(productOrder.getCustomerTel());

        String money = NumberUtil2.formatDecimal(productOrder.getTotalAmount());
        money_tv.setText(getString(R.string.amount) + CurrencyConfig.currencySymbol + money);
    }

    /**
     * The three wrap helpers differ only in the font color; each pads the text with a non-breaking
     * space on both sides.
     */
    private String wrapDarkText(String text) {
        return "&nbsp<font color=\"#434343\">" + text + "&nbsp</font>";
    }

    private String wrapRedText(String text) {
        return "&nbsp<font color=\"#FF5555\">" + text + "&nbsp</font>";
    }

    private String wrapGrayText(String text) {
        return "&nbsp<font color=\"#878787\">" + text + "&nbsp</font>";
    }

    /**
     * Stops with a toast and no request when the network is unavailable. Web orders return early
     * through completeVerification or the background sync, while bargain and group-purchase orders
     * share the request code at the end.
     */
    private void verifyOrder(final ProductOrderAndItems order) {
        if (!NetworkUtil.isNetworkAvailable()) {
            showToastTextShort(getString(R.string.net_error_warning));
            return;
        }
        showLoadingLogged(getString(R.string.verification_goin));
        String url;
        String path;
        String tag;
        // 参数
        Map<String, String> params = new HashMap<>(ApiConfig.baseParams);

        if (this.webOrderType.equals(orderType)) {
            // For a web order that is not complete yet, processOrderState runs on the background
            // executor and the method returns without a request. In this class,
            // completeVerification for such an order is reached only from onTakeOutAutoEvent.
            if (!order.isOrderComplete()) {
                showLoadingRes(R.string.verification_goin);
                ExecutorHolder.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        TakeoutOrderSync.processOrderState(order);
                    }
                });
                return;
            }

            completeVerification();

            return;
        } else {
            // 砍价或参团订单
            if (bargainPrefix.equals(orderType)) {
                // 一键核销
                String bargainVerificationTag = this.tag + this.bargainVerificationTag;
                // orderCode still carries the KJ prefix for bargain orders, so it is stripped
                // again here.
                params.put("bargainOrderUid", orderCode.replace(bargainPrefix, ""));
                tag = bargainVerificationTag;
                path = "pos/v1/bargain/verification";
            } else if (groupPurchasePrefix.equals(orderType) || groupPurchaseAltPrefix.equals(orderType)) {
                // 核销
                tag = this.tag + completeOrderTag;
                // orderCode was already stripped in queryOrderByCode, and the replaceFirst calls
                // here repeat that removal.
                String groupPurchaseOrderUid = orderCode.replaceFirst(groupPurchasePrefix, "").replaceFirst(groupPurchaseAltPrefix, "");
                params.put("purchaseOrderUid", groupPurchaseOrderUid);
                path = "grouppurchase/v1/groupPurchase/verification";
            } else {
                tag = null;
                path = null;
            }
        }
        // The response comes back to onHttpRespond with the tag chosen above.
        url = ApiConfig.buildUrl(ApiConfig.baseUrl, path);
        ApiRequest request = new ApiRequest<Object>(url, params, null, tag);
        request.setRetryPolicy(ApiRequest.newRetryPolicy30sNoRetry());
        ManagerApp.getRequestQueue().add(request);
        addTag(tag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a loading indicator is up, the back key is consumed so the activity cannot be left
        // mid-request.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLoading) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Plays the error sound on every call, but only the first call creates and shows the dialog.
     * Later messages are not displayed because warningDialog stays set. Confirm, result and cancel
     * all close the activity.
     */
    private void showWarningDialog3(String message) {
        AudioPlayer.play(this, "audio/verification_error.mp3");
        if (warningDialog == null) {
            warningDialog = WarningDialogFragment.createWithHintMessage(message);
            warningDialog.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onResult(Intent data) {
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
            warningDialog.showFromActivity(this);
        }
    }

    @Subscribe
    public void onTakeOutAutoEvent(final TakeOutOrderAutoEvent event) {
        AppLog.error("xyz---->", "onTakeOutAutoEvent >>>> " + event.getState());
        // The handler switches to the UI thread because it updates dialogs and starts requests
        // from the main thread. Of the state values, one shows a warning, falling back to a
        // default text when the message is empty, and one continues with completeVerification; any
        // other value is ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getState() == 43821) {
                    // 接单失败
                    String msg = event.getMsg();
                    msg = StringUtil2.isNullOrEmpty(msg) ? "一键接单失败" : msg;
                    showWarningDialog3(msg);
                } else if (event.getState() == 543133) {
                    // 完成核销
                    completeVerification();
                }
            }
        });
    }

    /**
     * Dismisses loading here as well because the bus and callback paths reach this method from
     * different places.
     */
    private void onVerificationSuccess() {
        dismissLoading();
        AudioPlayer.play(this, "audio/verification_success.mp3");
        showToastTextShort(getString(R.string.verification_success));
        finish();
    }

    /**
     * Guards against verifying twice, then posts completeOrder with the order number. It uses a
     * direct ApiCallback rather than the event bus, so success and failure are handled here and
     * never in onHttpRespond.
     */
    private void completeVerification() {
        if (productOrder.isVerificationComplete()) {
            showWarningDialog3(getString(R.string.the_order_has_been_verification));
        } else {
            showDefaultLoading();
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/productOrder/completeOrder");
            Map<String, String> params = new HashMap<>(ApiConfig.baseParams);
            params.put("orderNo", productOrder.getOrderNo());
            VolleyRequests.addRequest(url, ManagerApp.getInstance(), params, null, 0, new ApiCallback() {
                @Override
                public void success(ApiRespondData respondData) {
                    dismissLoading();
                    // A response that arrives but reports failure is shown with all its error
                    // messages, just like a transport error.
                    if (respondData.isSuccess()) {
                        onVerificationSuccess();
                    } else {
                        showWarningDialog3(respondData.getAllErrorMessage());
                    }
                }

                @Override
                public void error(ApiRespondData respondData) {
                    dismissLoading();
                    showWarningDialog3(respondData.getAllErrorMessage());
                }
            });
        }
    }
}
