/*
 * Lets a cashier sell products to a customer against one shopping card, choosing quantities from
 * the products the card's rules allow. Quantity changes from the list adapter update
 * selectedQuantities and call preparePayment, which loads the card sale into the global
 * AppGlobals.sellingState; the computed amount comes back through showResults on a RefreshEvent.
 * Pressing pay checks the selection, the balance and an optional customer password, then
 * re-fetches the customer's cards; only an unchanged balance leads to preparePayment(false), a
 * saved ticket and a remote commit. The commit result returns as a LoadingEvent, and on success
 * the card with its reduced balance is handed back as the activity result.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;

import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CustomerRequests;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.db.ShoppingCardRuleDao2;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.ticket.ResultCallback;
import cn.valririo.www.ticket.TicketUtil;
import cn.valririo.www.checkout.util.ShoppingCardUtilKt;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;

import com.android.volley.toolbox.NetworkImageView;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ShoppingCardPayActivity extends BaseActivity {
    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;
    ListView cardLs;
    TextView totalAmountTv;
    TextView cardBalanceTv;
    LinearLayout payLl;

    private ShoppingCardData shoppingCardData;
    private SdkShoppingCard sdkShoppingCard;
    private String name;
    private SdkCustomer sdkCustomer;
    private List<SdkProduct> sdkProducts;
    /**
     * Quantity chosen for each product, index-aligned with sdkProducts; besides the zero fill in
     * onCreate, only the adapter's buttons and its text watcher write to it.
     */
    private List<Integer> selectedQuantities;
    /**
     * Set in onCreate when the shop option requires it and the customer has a password; cleared
     * once onActivityResult reports success for request 43.
     */
    private boolean needPassword = false;
    private boolean needPrint = true;
    /**
     * Created only for a real payment in preparePayment(false); the commit callbacks post their
     * LoadingEvent only when it is non-null.
     */
    LoadingDialog loadingDialog;
    /**
     * Ticket built in showResults for the current payment; onLoadingEvent calls updateAndPrint on
     * it after a successful commit.
     */
    TicketUtil saleOrder;
    /**
     * Tells showResults whether a recalculation only updates the total (true) or should create and
     * commit the ticket (false); it starts true, so results that arrive before any payment only
     * refresh the display.
     */
    private boolean refreshOnly = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_shopping_card_pay);
        ButterKnife.bind(this);

        registerBus();

        // Everything below depends on the bundle; without it the fields stay unset and no product
        // list is shown.
        Bundle bundle = getIntent().getBundleExtra("bundlename");
        if (bundle != null) {
            sdkCustomer = (SdkCustomer) bundle.getSerializable("customer");
            name = bundle.getString("name");
            shoppingCardData = (ShoppingCardData) bundle.getSerializable("shoppingCardData");
            sdkShoppingCard = (SdkShoppingCard) bundle.getSerializable("sdkShoppingCard");

            titleTv.setText(name);

            // Example: with customer pay auth set to 1 and a customer whose password is non-empty,
            // payment goes through the password screen first; otherwise needPassword stays false.
            if (AppGlobals.userOption.getCustomerPayAuth() == 1
                    && sdkCustomer != null && !StringUtil2.isNullOrEmpty(sdkCustomer.getPassword())) {
                needPassword = true;
            }
            cardBalanceTv.setText(getString(R.string.shopping_card_balance) + NumberUtil2.formatDecimal(sdkShoppingCard.getBalance()));

            // Snapshot the global selling data before this screen overwrites it for the card sale.
            // It is restored on payment success and in onDestroy, so the main cart comes back
            // unchanged.
            AppGlobals.sellingState.saveSellingState();

            ProductDao productDao = ProductDao.getInstance();
            // Products come from the card's category list when it is present; otherwise the
            // product selection rule chooses between all top products and products keyed by
            // category, product or brand uids.
            if (shoppingCardData.sdkCategories != null) {
                List<SdkCategory> categories = shoppingCardData.sdkCategories;
                // Example: categories with uids 5 and 9 give ss = {5, 9}, which is queried in one
                // call.
                long[] ss = new long[categories.size()];
                for (int i = 0; i < categories.size(); i++) {
                    ss[i] = categories.get(i).getUid();
                }
                sdkProducts = productDao.queryByCategories(1, false, ss);
            } else {
                SdkShoppingCardProductSelectionRule productSelectionRule = shoppingCardData.productSelectionRule;
                if (productSelectionRule.getIsIncludeAll().intValue() == 1) {
                    sdkProducts = productDao.queryTopProducts(1);
                } else {
                    List<Long> entities = productSelectionRule.getEntityKeys();
                    // The entity keys are read as category, product or brand uids depending on the
                    // rule's entity type.
                    switch (productSelectionRule.getEntityType()) {
                        case "category":
                            Cursor cursor = ProductDao.getInstance().queryByCategoryListCursor(entities);
                            sdkProducts = ProductDao.getInstance().readProductList(cursor, false);
                            break;
                        case "product":
                            sdkProducts = ProductDao.getInstance().queryProductsByUids(entities);
                            break;
                        case "productBrand":
                            sdkProducts = productDao.queryByBrand(entities);
                            break;
                    }
                }
            }

            // One zero entry per product keeps selectedQuantities the same length as sdkProducts,
            // which the adapter and preparePayment index in step.
            int n = sdkProducts.size();
            selectedQuantities = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                selectedQuantities.add(0);
            }

            cardLs.setAdapter(new ProductAdapter());

            // The total starts at zero because no quantities are chosen yet; it changes only when
            // showResults handles a recalculation.
            totalAmountTv.setText(CurrencyConfig.currencySymbol + "0");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 43 with RESULT_OK counts here. After it, payment continues exactly as
        // onViewClicked does when no password is needed, by re-fetching the card.
        if (requestCode == 43 && resultCode == RESULT_OK) {
            // 验证成功
            needPassword = false;

            requestCardRefresh();
        }
    }

    /**
     * Asks the server for all of the customer's shopping cards under a tag built from this
     * screen's tag. The tag is added to tags so onHttpResponse accepts the reply, and the loading
     * indicator stays up until that reply arrives.
     */
    private void requestCardRefresh() {
        showLoadingRes(R.string.refresh_shopping_card);
        String apiGetShoppingCard = tag + "getShoppingCard";
        CustomerRequests.queryAllShoppingCards(sdkCustomer.getUid(), apiGetShoppingCard);
        addTag(apiGetShoppingCard);
    }

    /**
     * Rebuilds the global selling data as a card sale from the current quantities and hands the
     * products to the selling state for pricing. With refreshOnly true it only prices the
     * selection for display. With false it also shows the paying dialog, and showResults then
     * treats the next TYPE_MAIN_SHOWED refresh as the payment.
     */
    private void preparePayment(boolean refreshOnly) {
        this.refreshOnly = refreshOnly;
        if (!refreshOnly) {
            loadingDialog = LoadingDialog.newInstance(tag + "waitPay", getString(R.string.paying));
            loadingDialog.showFromActivity(this);
        }

        final int n = sdkProducts.size();
        List<Product> productList = new ArrayList<>(n);
        Integer qty;
        // Only positive quantities become Products; example: quantities [2, 0, 1] give two
        // Products with quantities 2 and 1, in list order.
        for (int i = 0; i < n; i++) {
            qty = selectedQuantities.get(i);
            if (qty != null && qty > 0) {
                SdkProduct sdkProduct = sdkProducts.get(i);
                productList.add(new Product(sdkProduct, new BigDecimal(qty)));
            }
        }

        // 设置收银单数据
        AppGlobals.sellingState.sellingData.saleType = 1;
        AppGlobals.sellingState.sellingData.loginMember = sdkCustomer;
        // The card list is replaced, not appended to, so on every call it holds only this card.
        AppGlobals.sellingState.sellingData.sdkShoppingCards = new ArrayList<>();
        AppGlobals.sellingState.sellingData.sdkShoppingCards.add(sdkShoppingCard);
        // 附加费
        SdkCustomerPayMethod payMethodShoppingCard = null;
        // The surcharge comes from the first customer pay method with code 2, if that method has
        // one. When no such method exists, or it has no surcharge, zero is set so a surcharge from
        // an earlier sale is not kept.
        for (SdkCustomerPayMethod customerPayMethod : AppGlobals.sdkCustomerPayMethods) {
            if (customerPayMethod.getCode().intValue() == 2) {
                payMethodShoppingCard = customerPayMethod;
                break;
            }
        }
        if (payMethodShoppingCard != null) {
            if (payMethodShoppingCard.hasSurcharge()) {
                AppGlobals.sellingState.sellingData.surcharge = payMethodShoppingCard.getSurcharge();
            } else {
                AppGlobals.sellingState.sellingData.surcharge = BigDecimal.ZERO;
            }
        } else {
            AppGlobals.sellingState.sellingData.surcharge = BigDecimal.ZERO;
        }

        // Both product lists are cleared before addProducts so the card sale holds only this
        // screen's selection, not the main cart saved in onCreate or the previous recalculation.
        AppGlobals.sellingState.sellingData.allProducts.clear();
        AppGlobals.sellingState.sellingData.resultPlus.clear();

        ShoppingCard shoppingCard = new ShoppingCard();
        shoppingCard.setUid(sdkShoppingCard.getUid());
        shoppingCard.setBalance(sdkShoppingCard.getBalance());
        // The usable amount is set to the whole stored balance; the check of the total against the
        // balance happens in onViewClicked.
        shoppingCard.setUseAmount(sdkShoppingCard.getBalance());
        shoppingCard.setShoppingCardRuleUid(sdkShoppingCard.getShoppingCardRuleUid());
        shoppingCard.setShoppingCardBasiss(ShoppingCardUtilKt.loadBasisByRuleUid(sdkShoppingCard.getShoppingCardRuleUid()));
        shoppingCard.setSelectionRule(ShoppingCardUtilKt.convertSelectionRule(shoppingCardData.productSelectionRule));
        AppGlobals.sellingState.sellingData.shoppingCard = shoppingCard;

        // 进行销售
        AppGlobals.sellingState.addProducts(productList);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Code 1 means the remote commit succeeded: finish the order, then return the card. Code 2
        // drops the failed card sale and recalculates it from the chosen quantities, without
        // closing the screen; the earlier cart stays saved until the screen closes.
        if (event.getTag().equals(tag + "waitPay")) {
            // Only events tagged waitPay from this screen are handled. On success, updateAndPrint
            // runs on the committed ticket first, and then onPaySucceeded closes the screen.
            if (event.getCallBackCode() == 1) {
                saleOrder.updateAndPrint();

                onPaySucceeded();
            } else if (event.getCallBackCode() == 2) {
                AppGlobals.sellingState.clearSellingList(true);
                refreshSale();
            }
        }
    }

    /**
     * Unregisters from the bus first so no later event reaches a screen that is finishing. It then
     * lowers the local card balance by the sale amount (example: 100 minus 35.50 leaves 64.50) and
     * returns the card in the shoppingCard extra with RESULT_OK.
     */
    private void onPaySucceeded() {
        unregisterBus();

        // 计算金额，扣除余额
        BigDecimal amount = AppGlobals.sellingState.sellingData.amount;
        sdkShoppingCard.setBalance(sdkShoppingCard.getBalance().subtract(amount));

        // The card sale is cleared before the saved selling state is put back.
        AppGlobals.sellingState.clearSellingList(true);

        AppGlobals.sellingState.restoreSellingState();

        // 返回交易结果
        Intent data = new Intent();
        data.putExtra("shoppingCard", sdkShoppingCard);
        setResult(RESULT_OK, data);
        finish();
    }

    @Subscribe
    public void showResults(RefreshEvent event) {
        // Only TYPE_MAIN_SHOWED refreshes are handled. In refresh-only mode the new amount is
        // shown through totalAmountTv.post, which runs the text update on the UI thread.
        if (event.getType() == RefreshEvent.TYPE_MAIN_SHOWED) {
            if (refreshOnly) {
                // 仅定价折扣刷新
                totalAmountTv.post(new Runnable() {
                    @Override
                    public void run() {
                        totalAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.amount));
                    }
                });
                return;
            }

            // With refreshOnly false, an empty result list means there is nothing to sell, so no
            // ticket is created or committed.
            List<Product> resultList = AppGlobals.sellingState.sellingData.resultPlus;
            if (!ListUtils.isNotEmpty(resultList)) {
                return;
            }

            // Each payment attempt that reaches this point gets a fresh ticket uid, so an attempt
            // after a failed commit does not reuse the earlier one.
            AppGlobals.sellingState.ticketUid = NumberUtil2.generateUid();

            BigDecimal totalAmount = AppGlobals.sellingState.sellingData.amount;
            // The whole amount is recorded as one card payment; tax, service fee and rounding are
            // taken from the selling state's discount result.
            List<SdkTicketPayment> ticketPayments = new ArrayList<>();
            SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
            sdkTicketPayment.setPayMethod("购物卡");
            sdkTicketPayment.setName("购物卡");
            sdkTicketPayment.setPayMethodCode(19);
            sdkTicketPayment.setAmount(totalAmount);
            ticketPayments.add(sdkTicketPayment);
            saleOrder = new TicketUtil(AppGlobals.sellingState.ticketUid, totalAmount, ticketPayments);
            saleOrder.setPrintEnabled(needPrint);
            saleOrder.setTaxFee(AppGlobals.sellingState.sellingData.discountResult.getTaxFee());
            saleOrder.setServiceFee(AppGlobals.sellingState.sellingData.discountResult.getServiceFee());
            saleOrder.setRounding(AppGlobals.sellingState.sellingData.discountResult.getRounding());

            // The ticket receives its own list, filled by deepCopy of each result product, rather
            // than resultPlus itself, which preparePayment clears on the next recalculation.
            List<Product> savedProducts = new ArrayList<>();
            for (Product product : resultList) {
                savedProducts.add(product.deepCopy());
            }

            saleOrder.setProducts(savedProducts);

            ServiceLogger.getInstance().log(tag, "保存单据，商品数量=", savedProducts.size());
            saleOrder.setCustomer(sdkCustomer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);

            List<ShoppingCardCost> shoppingCardCosts = new ArrayList<>(1);
            ShoppingCardCost shoppingCardCost = new ShoppingCardCost();
            shoppingCardCost.setUid(sdkShoppingCard.getUid());
            shoppingCardCost.setAmount(totalAmount);
            // The cost entry records the card balance from before this payment together with the
            // amount charged.
            shoppingCardCost.setBalance(sdkShoppingCard.getBalance());
            shoppingCardCost.setExpireDateTime(sdkShoppingCard.getExpireDateTime());
            shoppingCardCost.setStartUseDateTime(sdkShoppingCard.getStartUseDateTime());
            shoppingCardCosts.add(shoppingCardCost);
            saleOrder.setShoppingCardCosts(shoppingCardCosts);

            // The order is saved locally before the remote commit, and only a ticket that is still
            // pending after the save is committed.
            saleOrder.saveLocalOrder();

            if (!saleOrder.isPending()) {
                return;
            }

            // Both callbacks build a LoadingEvent tagged waitPay. They set status 1 or 2 and a
            // message only when the paying dialog exists, and post the event from the UI thread
            // via runOnUiThread; without the dialog nothing is posted.
            saleOrder.commitCustomerTickets(new ResultCallback() {
                @Override
                public void success() {
                    final LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag + "waitPay");
                    if (loadingDialog != null) {
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(UiHelper.getString(R.string.shopping_card_paid));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                BusProvider.getInstance().post(loadingEvent);
                            }
                        }
                    });
                }

                @Override
                public void error() {
                    final LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag + "waitPay");
                    if (loadingDialog != null) {
                        loadingEvent.setStatus(2);
                        loadingEvent.setMsg(getString(R.string.shopping_card_pay_fail));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                BusProvider.getInstance().post(loadingEvent);
                            }
                        }
                    });
                }
            });
        }
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData respond) {
        String tagR = respond.getTag();

        // Responses to requests this screen did not tag are ignored. For its own requests, the
        // loading indicator is dismissed whether the request succeeded or not.
        if (!tags.contains(tagR)) {
            return;
        }
        AppLog.printLong("data.tag = " + tagR + ", isSuccess = " + respond.isSuccess());

        dismissLoading();

        if (respond.isSuccess()) {
            if (tagR.equals(tag + "getShoppingCard")) {
                SdkShoppingCard[] sdkShoppingCards = (SdkShoppingCard[]) respond.getResult();
                // The returned cards are searched by uid for the one being paid with. If its
                // balance differs from the one this screen holds, the payment is abandoned; if it
                // matches, payment proceeds. When no card matches, nothing else happens after the
                // indicator is dismissed.
                for (SdkShoppingCard sdkShoppingCard : sdkShoppingCards) {
                    if (sdkShoppingCard.getUid() == this.sdkShoppingCard.getUid()) {
                        if (sdkShoppingCard.getBalance().compareTo(this.sdkShoppingCard.getBalance()) != 0) {
                            showToastResShort(R.string.shopping_card_changed);

                            // Example: if the balance was 100 here and the server reports 80, the
                            // customer's enabled cards are sorted and sent as a CustomerEvent of
                            // type 6, and the screen closes with RESULT_CANCELED.
                            List<SdkShoppingCard> shoppingCards = null;
                            // 排除未启用的购物卡
                            if (sdkShoppingCards != null && sdkShoppingCards.length > 0) {
                                shoppingCards = new ArrayList<>(sdkShoppingCards.length);

                                ShoppingCardRuleDao2 shoppingCardRuleDao = ShoppingCardRuleDao2.getInstance();

                                // A card is kept only if its rule uid has at least one enabled row
                                // in the local shopping card rule table.
                                for (SdkShoppingCard shoppingCard : sdkShoppingCards) {
                                    List list = shoppingCardRuleDao.query("uid=? AND enable=1",
                                            new String[]{shoppingCard.getShoppingCardRuleUid() + ""});
                                    if (list.size() > 0) {
                                        shoppingCards.add(shoppingCard);
                                    }
                                }
                            } else {
                                shoppingCards = new ArrayList<>(0);
                            }
                            CustomerRequests.sortShoppingCards(shoppingCards);


                            CustomerEvent customerEvent = new CustomerEvent();
                            customerEvent.setType(6);
                            customerEvent.setSdkCustomer(sdkCustomer);
                            customerEvent.setSdkShoppingCards(shoppingCards);
                            BusProvider.getInstance().post(customerEvent);

                            setResult(RESULT_CANCELED);
                            this.finish();
                            return;
                        }

                        // The balance is unchanged, so the real payment starts:
                        // preparePayment(false) shows the paying dialog and recalculates, and
                        // showResults then commits.
                        preparePayment(false);

                        return;
                    }
                }
            }
        } else {
            if (tagR.equals(tag + "getShoppingCard")) {
                showToastTextShort(respond.getAllErrorMessage());
            }
        }
    }

    /**
     * Recalculates the sale for display only; it is called after every quantity change and after a
     * failed commit.
     */
    private void refreshSale() {
        preparePayment(true);
    }

    /**
     * Shows one row per entry of sdkProducts, with name, price, cover image, stock or stop-selling
     * state, and a quantity field with subtract and add buttons; every row reads and writes
     * selectedQuantities at its position.
     */
    class ProductAdapter extends BaseAdapter {
        /**
         * Stored in each button's tag_type tag so the shared click listener knows which way to
         * change the quantity.
         */
        final int TYPE_SUBTRACT = -1;
        final int TYPE_ADD = 1;

        @Override
        public int getCount() {
            return sdkProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return sdkProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductViewHolder productViewHolder;
            // A recycled row without a holder tag gets a new holder; otherwise the holder stored
            // by an earlier bind is reused.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_shopping_card_product_, null);

                productViewHolder = new ProductViewHolder(convertView);
            } else {
                Object tag = convertView.getTag();
                if (tag == null) {
                    productViewHolder = new ProductViewHolder(convertView);
                } else {
                    productViewHolder = (ProductViewHolder) tag;
                }
            }

            // A holder last bound to another position is fully rebound and retagged. A holder
            // already on this position keeps its listeners and only has its text reset when the
            // field shows a number other than the stored quantity; example: field 5 and stored 4
            // rewrites the field to 4. An empty field is left as it is.
            if (productViewHolder.position != position) {
                productViewHolder.bindPosition(position);

                convertView.setTag(productViewHolder);
            } else {
                String etQty = productViewHolder.qtyEt.getText().toString();
                if (!StringUtil2.isNullOrEmpty(etQty)) {
                    Integer qty = Integer.valueOf(Integer.parseInt(etQty));
                    if (!qty.equals(selectedQuantities.get(position))) {
                        productViewHolder.refreshQty(position);
                    }
                }
            }

            SdkProduct sdkProduct = sdkProducts.get(position);
            productViewHolder.bindProduct(sdkProduct);

            // The whole row is disabled when the stock check fails for a single unit.
            boolean enable = false;
            if (AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, BigDecimal.ONE)) {
                enable = true;
            }
            if (enable) {
                convertView.setEnabled(true);
            } else {
                convertView.setEnabled(false);
            }

            return convertView;
        }

        /**
         * Shared by every row's subtract and add buttons; the position and direction come from the
         * view's tags, and a view lacking either tag is ignored.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }

                Integer type = (Integer) v.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                SdkProduct sdkProduct = sdkProducts.get(position);

                // 停售商品
                if (AppConfig.stopSellingEnabled) {
                    // With stop selling enabled, the quantity of a product in newly state 3 cannot
                    // be changed in either direction.
                    if (sdkProduct.getNewlyState() == 3) {
                        showToastTextShort(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                        return;
                    }
                }

                Integer qty = selectedQuantities.get(position);
                // Subtract stops at zero. Add first needs stock for one unit; below 999 it then
                // raises the quantity only if there is stock for the new total. Example: 3 with
                // stock for 4 becomes 4, and at 999 the quantity stays.
                if (type == TYPE_SUBTRACT) {
                    if (qty.intValue() > 0) {
                        qty -= 1;
                    }
                } else if (type == TYPE_ADD) {
                    if (!AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, BigDecimal.ONE)) {
                        showToastResShort(R.string.stock_not_enough);
                        return;
                    }
                    if (qty.intValue() < 999) {
                        if (AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, new BigDecimal(qty + 1))) {
                            qty += 1;
                        } else {
                            showToastResShort(R.string.stock_not_enough);
                        }
                    }
                }

                // The quantity is written back and the sale recalculated even when it did not
                // change, for example subtract at zero or add at 999.
                selectedQuantities.set(position, qty);
                AppLog.printLong("ProductAdapter position = " + position + ", qty = " + qty);
                notifyDataSetChanged();

                refreshSale();
            }
        };

        /**
         * Holds one row's views and the position it was last bound to; -1 means never bound, so
         * the first getView always calls bindPosition.
         */
        class ProductViewHolder {
            int position = -1;
            TextView nameTv;
            TextView priceTv;
            ImageView subtractIv;
            EditText qtyEt;
            ImageView addIv;
            AppCompatImageView stateIv;
            NetworkImageView img;
            /**
             * The watcher attached for the current position, kept so bindPosition can remove it
             * before rebinding.
             */
            TextWatcher qtyWatcher;

            public ProductViewHolder(View view) {
                nameTv = view.findViewById(R.id.name_tv);
                priceTv = view.findViewById(R.id.price_tv);
                subtractIv = view.findViewById(R.id.subtract_iv);
                qtyEt = view.findViewById(R.id.qty_et);
                addIv = view.findViewById(R.id.add_iv);
                stateIv = view.findViewById(R.id.out_of_store_iv);
                img = view.findViewById(R.id.img);
            }

            /**
             * Loads the product's cover image rows by barcode. When there are several, the last
             * one with a non-empty path is used, after its path is normalized.
             */
            private void bindProduct(SdkProduct sdkProduct) {
                if (sdkProduct != null) {
                    List<SdkProductImage> productImages = null;
                    productImages = ProductImageDao.getInstance().query("barcode=? AND isCover=?", new String[]{sdkProduct.getBarcode(), "1"});
                    SdkProductImage productImage = null;
                    if (productImages.size() > 0) {
                        for (SdkProductImage sdkProductImage : productImages) {
                            if (sdkProductImage.getPath() != null && !sdkProductImage.getPath().equals("")) {
                                String imagePath = ImagePathUtil.normalizePath(sdkProductImage.getPath());
                                sdkProductImage.setPath(imagePath);

                                productImage = sdkProductImage;
                            }
                        }
                    }
                    // The image view's tag holds the path last requested, so rebinding the same
                    // product does not start the same load again; with no usable image the view is
                    // cleared and its tag reset.
                    String imageTag = (String) img.getTag();

                    img.setDefaultImageResId(UiHelper.getProductSmallBg());
                    img.setErrorImageResId(UiHelper.getProductSmallBg());
                    if (productImage != null) {
                        if (StringUtil2.isNullOrEmpty(productImage.getPath())) {
                            img.setImageUrl(null, ManagerApp.getImageLoader());
                            img.setTag(null);
                        } else {
                            if (StringUtil2.isNullOrEmpty(imageTag) || !imageTag.equals(productImage.getPath())) {
                                String url = ApiConfig.getImageBaseUrl() + productImage.getPath();

                                img.setImageUrl(url, ManagerApp.getImageLoader());
                                img.setTag(productImage.getPath());
                            }
                        }
                    } else {
                        img.setImageUrl(null, ManagerApp.getImageLoader());
                        img.setTag(null);
                    }

                    updateStateView(sdkProduct);
                }
            }

            /**
             * Resets the state icon and enables the quantity field, then marks stop-selling
             * products. Sold-out products are marked only when the state view is GONE after that
             * step, and either mark disables the field.
             */
            private void updateStateView(SdkProduct sdkProduct) {
                ExtensionsKt.setImageState(stateIv, 0);

                qtyEt.setEnabled(true);

                // 停售商品
                if (AppConfig.stopSellingEnabled) {
                    if (sdkProduct.getNewlyState() == 3) {
                        ExtensionsKt.setImageState(stateIv, R.drawable.ic_stop_selling);
                        qtyEt.setEnabled(false);
                    }
                }

                if (stateIv.getVisibility() == View.GONE) {
                    // 售罄
                    if (!AppGlobals.sellingState.hasEnoughStockFor(sdkProduct, BigDecimal.ONE)) {
                        ExtensionsKt.setImageState(stateIv, R.drawable.ic_sold_out);
                        qtyEt.setEnabled(false);
                    }
                }
            }

            /**
             * Sets the row's name, price and quantity for the position and points both buttons at
             * it through their tags. The old watcher is removed before setText, so writing the
             * stored quantity is not taken as user input and does not trigger a recalculation.
             */
            void bindPosition(final int position) {
                SdkProduct sdkProduct = sdkProducts.get(position);
                nameTv.setText(sdkProduct.getName());
                priceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.getSellPrice()));

                if (qtyWatcher != null) {
                    qtyEt.removeTextChangedListener(qtyWatcher);
                }
                qtyEt.setText("" + selectedQuantities.get(position));
                subtractIv.setTag(R.id.tag_position, position);
                subtractIv.setTag(R.id.tag_type, TYPE_SUBTRACT);
                subtractIv.setOnClickListener(onClickListener);

                addIv.setTag(R.id.tag_position, position);
                addIv.setTag(R.id.tag_type, TYPE_ADD);
                addIv.setOnClickListener(onClickListener);

                attachQtyWatcher(position);

                // Recorded last, once the row fully reflects this position; getView compares it to
                // choose between rebinding and a text refresh.
                this.position = position;
            }

            void refreshQty(int position) {
                // The text written here matches selectedQuantities, so an attached watcher stores
                // nothing new.
                qtyEt.setText("" + selectedQuantities.get(position));
            }

            /**
             * Builds the text watcher for this position and attaches it right away only if the
             * field has focus. The focus listener replaces any earlier one on the field and adds
             * or removes this watcher as focus changes.
             */
            void attachQtyWatcher(final int position) {
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty field is ignored, leaving the stored quantity as it was.
                        String qtyStr = s.toString();
                        if (!StringUtil2.isNullOrEmpty(qtyStr)) {
                            Integer qty;
                            try {
                                qty = Integer.parseInt(qtyStr);
                            } catch (NumberFormatException e) {
                                qty = null;
                            }
                            // Text that is not a number, exceeds 999, or fails the stock check is
                            // replaced by the stored quantity; example: 1200 reverts, and so does
                            // 5 when hasEnoughStockFor reports false for it. That replace calls
                            // this method again with the stored value, which then matches and
                            // stops. Zero skips the stock check and is stored.
                            if (qty != null && qty > 0 && qty <= 999
                                    && !AppGlobals.sellingState.hasEnoughStockFor(sdkProducts.get(position), new BigDecimal(qty))) {
                                showToastResShort(R.string.stock_not_enough);
                                qty = null;
                            }
                            if (qty == null || qty > 999) {
                                s.replace(0, s.length(), "" + selectedQuantities.get(position));
                                return;
                            }
                            // Only a changed, valid quantity is stored and recalculated.
                            if (!qty.equals(selectedQuantities.get(position))) {
                                selectedQuantities.set(position, qty);

                                refreshSale();
                            }
                        }
                    }
                };

                qtyWatcher = watcher;
                if (qtyEt.hasFocus()) {
                    qtyEt.addTextChangedListener(watcher);
                }

                // The watcher is only active while the field has focus
                qtyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            qtyEt.addTextChangedListener(watcher);
                        } else {
                            qtyEt.removeTextChangedListener(watcher);
                        }
                    }
                });
            }
        }
    }

    /**
     * Restoration runs before super.onDestroy on every exit path, including after onPaySucceeded
     * has already restored once.
     */
    @Override
    protected void onDestroy() {
        AppGlobals.sellingState.restoreSellingState();

        super.onDestroy();
    }

    /**
     * Entry point of the pay button. Without a network, a warning dialog is shown and the attempt
     * is logged. Otherwise it needs at least one positive quantity and a current total, taken from
     * the last recalculation, no larger than the card balance; example: a total of 120 against a
     * balance of 100 is refused. It then either opens the customer password screen or re-fetches
     * the card directly.
     */
    public void onViewClicked() {
        if (!NetworkUtil.isNetworkAvailable()) {
            // 网络不可用
            NetWarningDialogFragment.newInstance().showFromActivity(this);
            HangOrderLogger.logRemoveProductLog("购物卡卡消费网络出错");

            return;
        }

        BigDecimal totalAmount = BigDecimal.ZERO;
        boolean selected = false;
        final int n = sdkProducts.size();
        Integer qty;
        // The loop only tests whether any quantity is positive; the amount itself is not summed
        // here.
        for (int i = 0; i < n; i++) {
            qty = selectedQuantities.get(i);
            if (qty != null && qty > 0) {
                selected = true;
            }
        }

        totalAmount = AppGlobals.sellingState.sellingData.amount;

        if (!selected) {
            showToastResShort(R.string.not_select_product);
        } else if (totalAmount.compareTo(sdkShoppingCard.getBalance()) > 0) {
            showToastResShort(R.string.shopping_card_not_enough);
        } else {
            if (needPassword) {
                ActivityLauncher.openCustomerPassword(this, sdkCustomer);
            } else {
                requestCardRefresh();
            }
        }
    }
}
