/*
 * Lets a cashier refund or delete one of a customer's pass products, which arrive as a serialized
 * list together with the customer. A list tap selects a product only if it is enabled, has times
 * left and has not expired. The refund button then checks a cashier permission, asking for
 * authorization if needed, and opens an input screen. That screen's result is stored in
 * onActivityResult and acted on in onResume, which sends either a delete or a refund request
 * tagged with this activity's tag. onHttpRespond handles the replies from the event bus, and any
 * LoadingEvent with callback code 1 returns the selected product and closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.v2.PassProductHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CustomerPassProductDao;
import cn.valririo.www.hardware.receipt.PassProductPrinter;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.HairRefundCustomerPassProductItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class BackPassProductActivity extends BaseActivity {

    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;
    ListView passProductLs;
    TextView okBackBtn;
    TextView okBuyTv;

    /**
     * The adapter is built over checkedPassProducts itself, so removing from that list and calling
     * notifyDataSetChanged is how rows disappear.
     */
    private CommonAdapter<CheckedPassProduct> passProductAdapter;
    /**
     * The row the user chose. It stays set after a refund or delete because onLoadingEvent returns
     * it as the result.
     */
    private CheckedPassProduct selectedCheckedProduct;
    private List<CheckedPassProduct> checkedPassProducts;
    /**
     * The PassProduct inside selectedCheckedProduct. The adapter checks a row by reference
     * equality with it, and it is set to null once a refund or delete succeeds.
     */
    private PassProduct selectedPassProduct;
    /**
     * Captured once when the activity is created, so every expiry check for the life of the
     * activity compares against this same moment.
     */
    private String datetime = DateUtil.getDateTimeStr();
    private SdkCustomer sdkCustomer;
    private LoadingDialog loadingDialog;
    /**
     * Refund figures from the request code 231 result. A refundTimes of -1 from that result is
     * replaced by the product's remaining times.
     */
    private String refundMoney;
    private int refundTimes;
    /**
     * Read from have2Print on the code 36 path and from needPrint on the code 231 path; both
     * default to true.
     */
    private boolean printReceipt;
    private String remark;
    private SdkGuider sdkGuider;
    /**
     * These flags are set in onActivityResult and consumed in onResume, which sends the matching
     * request and resets its flag so the request goes out once.
     */
    private boolean pendingGuiderReturn = false;

    private boolean pendingRefundReturn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_buy_or_back_pass_product);
        // The views bound here are used immediately below, so binding must come first.
        ButterKnife.bind(this);
        registerBus();

        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        checkedPassProducts = (List<CheckedPassProduct>) getIntent().getSerializableExtra("passProducts");

        titleTv.setText(R.string.refund_pass_product);
        // Only the refund button is used on this screen, so the buy button is hidden.
        okBuyTv.setVisibility(View.GONE);

        initPassProductAdapter();
        passProductLs.setAdapter(passProductAdapter);
        passProductLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckedPassProduct checkedPassProduct = checkedPassProducts.get(position);
                PassProduct passProduct = checkedPassProduct.getPassProduct();
                String expireDate = passProduct.getExpireDate();

                // A product is selectable only when it is enabled, has more than zero times left,
                // and either has no expiry or an expiry string not earlier than datetime. For
                // example, an empty expireDate always passes the expiry part.
                if (passProduct.getEnable() != 0 && passProduct.getAvailableTimes() > 0
                        && (StringUtil2.isNullOrEmpty(expireDate)
                        || (!StringUtil2.isNullOrEmpty(expireDate)
                        && (expireDate.compareTo(datetime) >= 0)))) {
                    selectedCheckedProduct = checkedPassProduct;
                    selectedPassProduct = passProduct;
                    // Redraws the list so the check mark moves to the new selection, because
                    // bindItem compares each row with selectedPassProduct.
                    passProductAdapter.notifyDataSetChanged();
                } else {
                    // The messages follow the same order as the checks above, so a disabled
                    // product reports "invalid" even when it has also expired.
                    if (passProduct.getEnable() == 0) {
                        //次卡已失效
                        showToastResShort(R.string.pass_product_invalid);
                    } else if (passProduct.getAvailableTimes() == 0) {
                        //次卡次数为0
                        showToastResShort(R.string.pass_product_cnt_zero);
                    } else if (!StringUtil2.isNullOrEmpty(expireDate)
                            && expireDate.compareTo(datetime) < 0) {
                        //次卡已过期
                        showToastResShort(R.string.pass_product_expired);
                    }
                }
            }
        });
    }

    public void onClick() {
        // Without a selection, only a toast is shown.
        if (selectedPassProduct == null) {
            showToastResShort(R.string.select_pass_product_first);
        } else {
            // If the logged-in cashier holds this permission id, the refund starts at once.
            // Otherwise the same id is requested through AuthDialogFragment, and the refund starts
            // only on success.
            if (AppGlobals.cashierData.getLoginCashier().hasAuth(1369619075620298463L)) {
                refundSelectedPassProduct();
            } else {
                AuthDialogFragment fragment = AuthDialogFragment.newInstance(new long[]{1369619075620298463L});
                fragment.setCallback(new AuthDialogFragment.AuthListener() {
                    @Override
                    public void onAuthSuccess(SdkCashier cashier) {
                        refundSelectedPassProduct();
                    }

                    // Cancelling starts nothing and leaves the selection as it is.
                    @Override
                    public void onCancel() {
                    }
                });
                fragment.showFromActivity(this);
            }
        }
    }

    private void refundSelectedPassProduct() {
        if (FeatureFlags.isTimesMode()) {
            // A null timeLimitable is treated like 1, and the input screen gets the remaining
            // times. Any other value passes -1, which onActivityResult later turns back into the
            // remaining times.
            if (selectedPassProduct.getTimeLimitable() == null || selectedPassProduct.getTimeLimitable() == 1) {
                // 非按时卡，需输入退卡次数
                ActivityLauncher.openPassProductInput(this, selectedPassProduct.getAvailableTimes());
            } else {
                // 如果该次卡是按时卡，则不需输入退卡次数
                ActivityLauncher.openPassProductInput(this, -1);
            }
        } else {
            // Outside times mode, a different screen is opened and given the product itself.
            ActivityLauncher.openPopBackPassProduct(this, selectedPassProduct);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 36 carries a guider, a remark and a print flag, and it leads to the delete
        // request in onResume.
        if (requestCode == 36 && resultCode == RESULT_OK) {
            sdkGuider = (SdkGuider) data.getSerializableExtra("singleGuider");
            remark = data.getStringExtra("remark");
            printReceipt = data.getBooleanExtra("have2Print", true);
            pendingGuiderReturn = true;
        } else if (requestCode == 231 && resultCode == RESULT_OK) {
            refundMoney = data.getStringExtra("refundMoney");
            refundTimes = data.getIntExtra("refundTimes", 0);
            if (refundTimes == -1) {
                //按时退会的情况，取剩余次数进行打印
                refundTimes = selectedPassProduct.getAvailableTimes();
            }
            printReceipt = data.getBooleanExtra("needPrint", true);
            pendingRefundReturn = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before onResume, so the request and its loading dialog are started
        // here with the activity in the foreground. At most one of the two flags is acted on per
        // resume.
        if (pendingGuiderReturn) {
            pendingGuiderReturn = false;
            requestDeleteCustomerPassProduct(sdkCustomer.getUid(), selectedPassProduct.getCustomerPassProductUid());
        } else if (pendingRefundReturn) {
            pendingRefundReturn = false;
            requestRefundPassProduct(sdkCustomer.getUid(), selectedPassProduct.getCustomerPassProductUid(), refundMoney, refundTimes);
        }
    }

    private void requestDeleteCustomerPassProduct(long customerUid, long customerPassProductUid) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/passproduct/deleteCustomerPassProduct");

        // Copies the shared default parameters, so the additions below leave
        // ApiConfig.defaultParams unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("customerUid", customerUid);
        params.put("customerPassProductUid", customerPassProductUid);
        params.put("delCashierUid", AppGlobals.cashierData.getLoginCashier().getUid());
        params.put("delDate", DateUtil.getDateTimeStr());

        // onHttpRespond recognises this response by matching the suffix backPassProduct with
        // contains.
        String tag_backPassProduct = tag + "backPassProduct";
        ApiRequest request = new ApiRequest(url, params, null, tag_backPassProduct);
        request.setRetryPolicy(ApiRequest.newRetryPolicy90sNoRetry());
        ManagerApp.getRequestQueue().add(request);
        //注意：添加过去的tag，为addTag后组合了activity名称的tag
        addTag(tag_backPassProduct);

        // The dialog gets the same tag that the later success and failure LoadingEvents carry.
        loadingDialog = LoadingDialog.newInstance(tag_backPassProduct, UiHelper.getString(R.string.refund_pass_product));
        loadingDialog.showFromActivity(this);
    }

    private void requestRefundPassProduct(long customerUid, long customerPassProductUid, String refundMoney, int refundTimes) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/passProduct/refundCustomerPassProduct");

        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("customerUid", customerUid);
        params.put("refundDate", DateUtil.getDateTimeStr());
        params.put("refundCashierUid", AppGlobals.cashierData.getLoginCashier().getUid());
        // The refund is sent as a one-element list of items. The entered amount is parsed to a
        // decimal, and each request gets a fresh refundUid from generateUid.
        List<HairRefundCustomerPassProductItem> items = new ArrayList<>();
        HairRefundCustomerPassProductItem item = new HairRefundCustomerPassProductItem();
        item.setCustomerPassProductUid(customerPassProductUid);
        item.setRefundAmount(NumberUtil2.parseDecimal(refundMoney));
        item.setRefundPayMethodCode(1);
        item.setRefundTimes(refundTimes);
        item.setRefundUid(NumberUtil2.generateUid());
        items.add(item);
        params.put("refundItems", items);

        // onHttpRespond matches this tag with equals on the full string, unlike the delete tag.
        String tag_refundPassProduct = tag + "hairRefundPassProduct";
        ApiRequest request = new ApiRequest(url, params, null, tag_refundPassProduct);
        request.setRetryPolicy(ApiRequest.newRetryPolicy90sNoRetry());
        ManagerApp.getRequestQueue().add(request);
        //注意：添加过去的tag，为addTag后组合了activity名称的tag
        addTag(tag_refundPassProduct);

        loadingDialog = LoadingDialog.newInstance(tag_refundPassProduct, UiHelper.getString(R.string.refund_pass_product));
        loadingDialog.showFromActivity(this);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData<?> info) {
        String apiTag = info.getTag();
        if (tags.contains(apiTag))//过滤掉不属于自己界面的产生的事件
        {
            // Replies are routed by tag. The refund path can chain a validation request, and that
            // request's reply also arrives here.
            if (info.isSuccess()) {
                // 获取api相应回来的数据
                if (apiTag.contains("backPassProduct")) {
                    // Removing by reference from the adapter's own list makes the row vanish on
                    // redraw. selectedCheckedProduct itself is kept for onLoadingEvent.
                    checkedPassProducts.remove(selectedCheckedProduct);
                    AppLog.printLong("ownPassProducts.size = " + checkedPassProducts.size());

                    passProductAdapter.notifyDataSetChanged();

                    // The refunded value is the unused share of the paid price: actualTotalPrice ×
                    // availableTimes ÷ actualTotalTimes, kept to 9 decimals and rounded half up.
                    // For example, 100 paid for 10 times with 3 left gives 30.000000000, and 100
                    // paid for 3 times with 1 left gives 33.333333333. A null availableTimes
                    // counts as zero.
                    Integer availableTimes = selectedPassProduct.getAvailableTimes();
                    BigDecimal availableTimeBigDecimal = availableTimes != null ? new BigDecimal(availableTimes) : BigDecimal.ZERO;
                    BigDecimal actualTotalTimes = new BigDecimal(selectedPassProduct.getActualTotalTimes());
                    BigDecimal refundAmount = selectedPassProduct.getActualTotalPrice().multiply(availableTimeBigDecimal).divide(actualTotalTimes, 9, BigDecimal.ROUND_HALF_UP);
                    String payMethod = selectedPassProduct.getPayMethod();

                    // The cashier totals are updated with that amount under the product's own pay
                    // method.
                    AppGlobals.cashierData.refundPpassProduct(refundAmount, payMethod);

                    if (printReceipt) {
                        // The receipt product is a clone set to the remaining times and the
                        // computed amount. The printer gets a deep copy of the cashier data,
                        // prints no guiders, and runs through ServiceHub.
                        PassProduct passProduct = selectedPassProduct.clone();
                        passProduct.setTimes(availableTimes);
                        passProduct.setPrice(refundAmount);

                        PassProductPrinter printer = new PassProductPrinter(
                                AppGlobals.cashierData.deepCopy(),
                                sdkCustomer,
                                passProduct,
                                UiHelper.getString(R.string.cash));
                        printer.setRefund(true);
                        printer.setSdkGuiders(null);
                        ServiceHub.getInstance().submit(printer);
                    }

                    // The local record is deleted by uid before selectedPassProduct is cleared,
                    // because the uid is read from it.
                    CustomerPassProductDao.getInstance().deleteByUid(selectedPassProduct.getCustomerPassProductUid());
                    selectedPassProduct = null;

                    // Success is posted under the delete tag, so the loading dialog opened for
                    // that request receives it.
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag + "backPassProduct");
                    loadingEvent.setStatus(1);
                    loadingEvent.setType(0);
                    loadingEvent.setMsg(UiHelper.getString(R.string.refund_pass_product_success));
                    BusProvider.getInstance().post(loadingEvent);
                } else if (apiTag.equals(tag + "hairRefundPassProduct")) {
                    // For example, 5 times left with 2 refunded leaves 3. The new count is written
                    // to the local table before the listed products are revalidated.
                    int newTimes = selectedPassProduct.getAvailableTimes() - refundTimes;
                    selectedPassProduct.setAvailableTimes(newTimes);
                    CustomerPassProductDao.getInstance().updateFromPassProduct(selectedPassProduct);

                    // Every listed product, including the one just refunded, is passed to
                    // getUsableCustomerPassProductUids.
                    List<PassProduct> usableCustomerPassProducts = new ArrayList<>(checkedPassProducts.size());
                    for (CheckedPassProduct passProduct : checkedPassProducts) {
                        usableCustomerPassProducts.add(passProduct.getPassProduct());
                    }

                    ArrayList<Long> passProductUids = CustomerRequests.getUsableCustomerPassProductUids(usableCustomerPassProducts);

                    // When usable uids exist, a validation request is sent and completeRefund
                    // waits for its reply. When there are none, completeRefund runs at once.
                    if (ListUtils.isNotEmpty(passProductUids)) {
                        CustomerRequests.validateCustomerPassProducts(tag, sdkCustomer.getUid(), passProductUids);
                        // Adding this tag is what lets the validation reply pass the tags check
                        // above.
                        addTag(tag + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                    } else {
                        completeRefund();
                    }
                } else if (apiTag.equals(tag + "VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                    {
                        // For each listed product with a non-zero usage limit type, the first
                        // result with the same customer pass product uid copies over whether it
                        // can be used and its counting window. Products with no match keep their
                        // values.
                        ValidateCustomerPassProduct[] vs = (ValidateCustomerPassProduct[]) info.getResult();
                        for (CheckedPassProduct cpp : checkedPassProducts) {
                            PassProduct passProduct = cpp.getPassProduct();
                            if (passProduct.getUsageLimitType().intValue() != 0) {
                                for (ValidateCustomerPassProduct v : vs) {
                                    if (v.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                                        cpp.setCanUse(v.getCanUse());
                                        cpp.setCountStartTime(v.getCountStartTime());
                                        cpp.setUseTimesFromCountStartTime(v.getUseTimesFromCountStartTime());
                                        break;
                                    }
                                }
                            }
                        }

                        // This runs after the loop, so the list already holds the validated states
                        // when it is redrawn.
                        completeRefund();
                    }
                }
            } else {
                // A failure is reported under the tag of the loading dialog that the request opened.
                LoadingEvent loadingEvent = new LoadingEvent();
                // A failed validation is also reported under the hairRefundPassProduct tag, since
                // that request's dialog is still open at that point.
                loadingEvent.setTag(apiTag.contains("backPassProduct") ? tag + "backPassProduct" : tag + "hairRefundPassProduct");
                loadingEvent.setStatus(2);
                loadingEvent.setType(0);
                loadingEvent.setMsg(info.getAllErrorMessage());
                BusProvider.getInstance().post(loadingEvent);
            }
        }
    }

    private void completeRefund() {
        // Redraws the list so the reduced times show.
        passProductAdapter.notifyDataSetChanged();

        // The type 8 event carries the whole updated list to other subscribers.
        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(8);
        customerEvent.setPassProducts(checkedPassProducts);
        BusProvider.getInstance().post(customerEvent);

        // Unlike the delete path, this uses the amount entered on the input screen and passes no
        // pay method.
        AppGlobals.cashierData.refundPpassProduct(NumberUtil2.parseDecimal(refundMoney), null);

        if (printReceipt) {
            // The receipt shows the refunded times and the entered amount, not what remains on the
            // product.
            PassProduct passProduct = selectedPassProduct.clone();
            passProduct.setTimes(refundTimes);
            passProduct.setPrice(NumberUtil2.parseDecimal(refundMoney));

            PassProductPrinter printer = new PassProductPrinter(
                    AppGlobals.cashierData.deepCopy(),
                    sdkCustomer,
                    passProduct,
                    UiHelper.getString(R.string.cash));
            printer.setRefund(true);
            ServiceHub.getInstance().submit(printer);
        }

        // The selection is cleared only after printing, because printing reads from it.
        selectedPassProduct = null;

        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tag + "hairRefundPassProduct");
        loadingEvent.setStatus(1);
        loadingEvent.setType(0);
        loadingEvent.setMsg(UiHelper.getString(R.string.refund_pass_product_success));
        BusProvider.getInstance().post(loadingEvent);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        AppLog.printLong("BackPassProductActivity onLoadingEvent");

        // Only callback code 1 closes the screen. The returned extra is the selected
        // CheckedPassProduct, even when a delete removed it from the list.
        if (loadingEvent.getCallBackCode() == 1) {

            AppLog.printLong("BackPassProductActivity RESULT_OK");

            Intent intent = new Intent();
            intent.putExtra("passProducts", selectedCheckedProduct);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 初始化次卡Adapter
     */
    private void initPassProductAdapter() {
        // Rows are bound from checkedPassProducts, and convert hands each row to bindItem.
        passProductAdapter = new CommonAdapter<CheckedPassProduct>(
                currentActivity, checkedPassProducts,
                R.layout.adapter_pass_product_buy_or_back) {
            @Override
            public void convert(ViewHolder holder, final CheckedPassProduct passProduct, int position) {
                bindItem(holder, passProduct, position);
            }

            public void bindItem(ViewHolder holder, CheckedPassProduct item, int position) {
                PassProduct passProduct = item.getPassProduct();
                PassProductHelper.bindPassProduct(currentActivity, holder, passProduct);
                // This is a reference comparison, so once a refund or delete clears
                // selectedPassProduct, no row is checked.
                holder.setSelect(R.id.check_iv, passProduct == selectedPassProduct);
                holder.setText(R.id.original_price_tv, getString(R.string.original_price) + CurrencyConfig.symbol + passProduct.getActualTotalPrice());
                // Each row shows only the original total price, and the price field is hidden.
                holder.setVisible(R.id.price_tv, View.GONE);
            }
        };
    }
}
