/*
 * Runs a production batch screen. The entries to produce live in AppGlobals.produceProducts, which
 * other screens fill in and edit, while cost lines are held per product uid in
 * AppGlobals.stockCosts. On create, the screen requests the semi-finished product configuration,
 * and adding products or submitting only works once that list has loaded. Submitting turns each
 * entry into a WithoutFormulaProduceItem and posts them all in one request. The Otto subscriber
 * onHttpRespond then handles that reply and the config reply: on success it may queue a printed
 * ticket and shows a finish dialog, and on failure it undoes the sign flip applied to the stock
 * costs.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncSemiFinishedProduct;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleCheckDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.receipt.ProduceTicket;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.ticket.SellingManager;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.view.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkProducer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StockCost;
import cn.valririo.www.vo.WithoutFormulaProduceItem;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 自制料理商品
 */
public class ProduceMainActivity extends BaseActivity {

    AutofitTextView titleTv;
    LinearLayout selectProducerLl;
    TextView selectProducerTv;
    LinearLayout listNoDataLl;
    ListView produceProductLv;
    TextView addProductTv;
    TextView produceTotalAmountTv;
    TextView produceActionTv;

    /**
     * Optional: stays null until a producer is picked, and in that case items are submitted with
     * producer uid 0.
     */
    private SdkProducer selectedProducer;
    private CommonAdapter productAdapter;
    private List<WithoutFormulaProduceItem> produceItems;
    private LoadingDialog loadingDialog;
    /**
     * Set by the confirm dialog or by an activity result just before submitProduce runs, then read
     * later in onHttpRespond to decide whether to queue the ticket.
     */
    private boolean printReceipt;
    /**
     * Null until the config response arrives. onViewClicked and submitProduce both refuse to go on
     * while it is empty.
     */
    private List<SyncSemiFinishedProduct> semiFinishedProducts;
    /**
     * Remarks keyed by product uid. onActivityResult keeps this map up to date, and it is copied
     * into each submitted item and into the printed ticket.
     */
    private HashMap<Long, String> productRemarks = new HashMap<>(8);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_main);
        ButterKnife.bind(this);

        titleTv.setText(R.string.produce_main);
        registerBus();

        // The adapter wraps the shared AppGlobals.produceProducts list directly, so refreshView
        // only needs notifyDataSetChanged after other screens change that list.
        productAdapter = new CommonAdapter<ProduceProductVo>(currentActivity, AppGlobals.produceProducts, R.layout.adapter_produce_product) {
            @Override
            public void convert(ViewHolder holder, ProduceProductVo item, int position) {
                bindProductView(holder, item, position);
            }

            public void bindProductView(ViewHolder holder, ProduceProductVo item, int position) {
                SdkProduct product = item.getProduct();
                String summary=SellingManager.getProductSummary(product);
                // The name gets "-summary" appended only when the summary is non-empty, for
                // example "Bun-Large" against plain "Bun".
                StringBuilder productDisplayName= new StringBuilder(product.getName())
                        .append(TextUtils.isEmpty(summary)?"":("-"+summary));
                holder.setText(R.id.product_name_tv,productDisplayName.toString());
                holder.setText(R.id.price_tv, CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(item.getProduct().getSellPrice()));
                String produceUnitName = "";
                // The config may not have arrived yet, so an empty list stands in for a null one
                // and the row just shows no unit.
                for (SyncSemiFinishedProduct semiFinishedProduct : semiFinishedProducts != null ? semiFinishedProducts : new ArrayList<SyncSemiFinishedProduct>()) {
                    if (semiFinishedProduct.getSemiFinishedProductUid() == item.getProductUid()) {
                        SyncProductUnit produceUnit = product.getProduceUnit(semiFinishedProduct.getSemiFinishedProductUid());
                        if (produceUnit != null) {
                            produceUnitName = produceUnit.getName();
                        }
                        break;
                    }
                }
                // A non-zero unit chosen on the entry overrides the produce unit found above. A
                // uid with no match in productUnitHashMap leaves the earlier name in place.
                if (item.getProductUnitUid() != 0) {
                    SyncProductUnit productUnit = AppGlobals.productUnitHashMap.get(item.getProductUnitUid());
                    if (productUnit != null) {
                        produceUnitName = productUnit.getName();
                    }
                }
                holder.setText(R.id.produce_qty_tv, item.getProduceQty().toString() + produceUnitName);
            }
        };
        produceProductLv.setAdapter(productAdapter);

        produceProductLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes AppGlobals.produceProducts, the same list the adapter shows.
                // The stored remark, which may be null, is passed along so the quantity screen can
                // prefill it.
                ActivityLauncher.openProduceQtyNew(currentActivity, position, productRemarks.get(AppGlobals.produceProducts.get(position).getProductUid()));
            }
        });

        requestProduceConfig();
    }

    public void onViewClicked(View view) {
        // Extra debounce at the activity level, on top of the binder's debouncing listener.
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.select_producer_ll:
                ActivityLauncher.openProducerSelect(currentActivity);
                break;
            case R.id.add_product_tv:
                if (!ListUtils.isNotEmpty(semiFinishedProducts)) {
                    showToastResShort(R.string.produce_product_empty);
                    return;
                }

                // The add screen reads the config from AppGlobals, and submitProduce looks items
                // up there as well, so this assignment must happen before either of them runs.
                AppGlobals.semiFinishedProducts = semiFinishedProducts;
                ActivityLauncher.openProduceAddProduct(currentActivity);
                break;
            case R.id.produce_action_tv:
                SimpleCheckDialogFragment simpleCheckDialogFragment = SimpleCheckDialogFragment.Companion.newInstance(UiHelper.getString(R.string.produce_product_sure_commit));
                simpleCheckDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onResult(Intent intent) {
                        if (intent != null) {
                            // Printing defaults to on when the dialog result has no "print" extra.
                            // A null intent means nothing is submitted.
                            printReceipt = intent.getBooleanExtra("print", true);
                            submitProduce();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                    }
                });
                simpleCheckDialogFragment.showFromActivity(currentActivity);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch reads a "producer" extra and shows the producer's name and number in the
        // selector row.
        if (requestCode == 209) {
            if (resultCode == RESULT_OK) {
                selectedProducer = (SdkProducer) data.getSerializableExtra("producer");
                if (selectedProducer != null) {
                    selectProducerTv.setText(selectedProducer.getName() + " " + selectedProducer.getNumber());
                }
            }
        } else if (requestCode == 195) {
            // This branch carries its print choice in the "checked" extra, again defaulting to
            // true, and submits right away.
            if (resultCode == RESULT_OK) {
                printReceipt = data.getBooleanExtra("checked", true);
                submitProduce();
            }
        } else if (requestCode == 212) {
            // RESULT_OK stores or replaces the remark for the returned product uid, and result
            // code 1 removes it. A missing uid extra falls back to -1.
            if (resultCode == RESULT_OK) {
                long productUid = data.getLongExtra("productUid", -1);
                String remark = data.getStringExtra("remark");
                productRemarks.put(productUid, remark);
            } else if (resultCode == 1) {
                long productUid = data.getLongExtra("productUid", -1);
                productRemarks.remove(productUid);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through cancelAndFinish so that a pending batch triggers the exit warning
        // instead of being silently dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void cancelAndFinish() {
        // With entries pending, the shared lists are cleared only once the warning dialog returns
        // a result. The cost map is cleared along with the products so that no stale costs are
        // left for the next batch.
        if (ListUtils.isNotEmpty(AppGlobals.produceProducts)) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithMessageRes(R.string.produce_exit_warn);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onResult(Intent intent) {
                    AppGlobals.produceProducts.clear();
                    AppGlobals.stockCosts.clear();
                    setResult(RESULT_CANCELED);
                    finish();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                }
            });
            warningDialogFragment.showFromActivity(currentActivity);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Called from onResume so that changes made on other screens to the shared list show up here.
     * The submit button is enabled only while the list has at least one entry.
     */
    private void refreshView() {
        if (ListUtils.isNotEmpty(AppGlobals.produceProducts)) {
            listNoDataLl.setVisibility(View.GONE);
            produceProductLv.setVisibility(View.VISIBLE);
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
            produceActionTv.setEnabled(true);
        } else {
            listNoDataLl.setVisibility(View.VISIBLE);
            produceProductLv.setVisibility(View.GONE);
            produceActionTv.setEnabled(false);
        }

        BigDecimal total = BigDecimal.ZERO;
        for (ProduceProductVo vo : AppGlobals.produceProducts) {
            // The total is the sum of sell price times quantity. For example, 12.50 × 2 plus 3.00
            // × -1 gives 22.00, and an empty list gives 0.
            total = total.add(vo.getProduct().getSellPrice().multiply(vo.getProduceQty()));
        }
        produceTotalAmountTv.setText(String.format(UiHelper.getString(R.string.produce_total_amount), CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(total)));
    }

    private void showFinishDialog() {
        ProduceFinishDialogFragment produceFinishDialogFragment = new ProduceFinishDialogFragment();
        produceFinishDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onResult(Intent intent) {
                // Opens ProduceFlowOutActivity and closes this screen.
                startActivity(new Intent(currentActivity, ProduceFlowOutActivity.class));
                finish();
            }

            @Override
            public void onCancel() {
                // Resets everything for a new batch while keeping the screen open: the shared
                // lists, the remarks, the chosen producer and its label.
                AppGlobals.produceProducts.clear();
                AppGlobals.stockCosts.clear();
                productRemarks.clear();
                selectedProducer = null;
                selectProducerTv.setText("");
                refreshView();
            }

            @Override
            public void onConfirm() {
                // Clears the shared lists and closes this screen.
                AppGlobals.produceProducts.clear();
                AppGlobals.stockCosts.clear();
                finish();
            }
        });
        produceFinishDialogFragment.showFromActivity(currentActivity);
    }

    private void requestProduceConfig() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryProduceConfig");
        HashMap<String, Object> paramMap = new HashMap<>(ApiConfig.commonParams);
        // The "getProduceConf" suffix is how onHttpRespond tells this reply apart from the produce
        // reply. Adding the tag to this.tags is what lets the reply through the filter there.
        String requestTag = tag + "getProduceConf";
        ApiRequest request = new ApiRequest(url, paramMap, SyncSemiFinishedProduct[].class, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addTag(requestTag);
        showDefaultLoading();
    }

    private void submitProduce() {
        // Both the entry list and the config are required. If either is empty, nothing is sent and
        // no loading dialog appears.
        if (ListUtils.isEmpty(AppGlobals.produceProducts)) {
            return;
        }

        if (ListUtils.isEmpty(semiFinishedProducts)) {
            return;
        }

        produceItems = new ArrayList<>(AppGlobals.produceProducts.size());
        // One timestamp is taken before the loop, so every item in the batch carries the same
        // produce time.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        for (ProduceProductVo vo : AppGlobals.produceProducts) {
            WithoutFormulaProduceItem produceItem = new WithoutFormulaProduceItem();
            long semiFinishedProductUid = vo.getProductUid();

            // Each item gets a fresh uid on every call, so a resubmission sends new uids.
            produceItem.setUid(NumberUtil2.generateUid());

            SyncSemiFinishedProduct semiFinishedProduct = null;
            // This looks the entry up in the AppGlobals copy of the config, which onViewClicked
            // sets before the add screen opens.
            for (SyncSemiFinishedProduct semiProduct : AppGlobals.semiFinishedProducts) {
                if (semiProduct.getSemiFinishedProductUid() == semiFinishedProductUid) {
                    semiFinishedProduct = semiProduct;
                    break;
                }
            }
            produceItem.setSemiFinishedProductUid(semiFinishedProduct.getUid());

            Long finishedProductUid = semiFinishedProduct.getFinishedProductUid();
            BigDecimal produceQty = vo.getProduceQty();

            // When the config names a separate finished product, the finished quantity is the
            // produce quantity times the configured factor, for example 3 × 2 = 6 in that
            // product's unit. Otherwise the entry itself counts as the finished product, with its
            // own quantity and unit.
            if (finishedProductUid != null && finishedProductUid != 0) {
                produceItem.setFinishedProductUid(finishedProductUid);

                BigDecimal finishedProductUnitQuantity = produceQty.multiply(semiFinishedProduct.getFinishedProductQuantity());
                produceItem.setFinishedProductUnitQuantity(finishedProductUnitQuantity);
                produceItem.setFinishedProductUnitUid(semiFinishedProduct.getFinishedProductUnitUid());
            } else {
                produceItem.setFinishedProductUid(semiFinishedProductUid);
                produceItem.setFinishedProductUnitQuantity(produceQty);
                produceItem.setFinishedProductUnitUid(vo.getProductUnitUid());
            }

            // The semi-finished quantity is always the raw entry quantity, whichever branch was
            // taken above.
            produceItem.setSemiFinishedProductQuantity(vo.getProduceQty());
            produceItem.setCashierUid(AppGlobals.getLoginCashierUid());
            produceItem.setProducerUid(selectedProducer == null ? 0L : selectedProducer.getUid());
            produceItem.setProduceTime(cn.valririo.www.util.DateUtil.formatDateTime(now));

            // May be null when no costs were recorded for this product. In that case the item is
            // sent with null stock costs and the sign flip below is skipped.
            ArrayList<StockCost> stockCosts = AppGlobals.stockCosts.get(semiFinishedProductUid);
            // Negates the StockCost objects held in AppGlobals.stockCosts itself, so the printed
            // ticket, which reads that map, sees the negated quantities.
            if (produceQty.signum() < 0 && stockCosts != null) {
                // 料理数量为负时，成本数量取反
                for (StockCost stockCost : stockCosts) {
                    stockCost.setProductUnitQuantity(stockCost.getProductUnitQuantity().negate());
                }
            }
            produceItem.setStockCosts(stockCosts);
            // 默认无配方料理
            produceItem.setProduceType(1);
            produceItem.setRemark(productRemarks.get(semiFinishedProductUid));

            produceItems.add(produceItem);
        }

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/produceWithoutFormula");
        Map<String, Object> paramMap = new HashMap<>(ApiConfig.commonParams);
        paramMap.put("produceItems", produceItems);
        String requestTag = tag + "produce";
        // Passing null as the result class means only success or failure of this reply is checked.
        ApiRequest request = new ApiRequest(url, paramMap, null, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addTag(requestTag);

        // The loading dialog gets the same tag as the request, which is the tag the success
        // LoadingEvent carries.
        loadingDialog = LoadingDialog.newInstance(requestTag, UiHelper.getString(R.string.produce_product_ing));
        loadingDialog.showFromActivity(this);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Replies tagged by other screens are ignored. Any reply that does pass the filter
        // dismisses the loading state, whether it succeeded or failed.
        if (!this.tags.contains(tag)) {
            return;
        }

        dismissLoading();

        if (!apiRespondData.isSuccess()) {
            // Only a failed produce request restores the cost signs. submitProduce negates them
            // again on every call, so without this a retry would flip them back to positive.
            if (!tag.contains("getProduceConf") && tag.contains("produce")) {
                restoreStockCostSigns();
            }
            return;
        }

        // The config tag is checked first so that its reply is never handled as a produce reply. A
        // null result leaves any previously loaded list unchanged.
        if (tag.contains("getProduceConf")) {
            SyncSemiFinishedProduct[] semiFinishedProducts = (SyncSemiFinishedProduct[]) apiRespondData.getResult();
            if (semiFinishedProducts != null) {
                this.semiFinishedProducts = Arrays.asList(semiFinishedProducts);
            }
        } else if (tag.contains("produce")) {
            // Status 1 with the request's tag goes out on the bus to report the produce success to
            // its subscribers.
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(tag);
            loadingEvent.setStatus(1);
            loadingEvent.setMsg(UiHelper.getString(R.string.produce_product_success));
            BusProvider.getInstance().post(loadingEvent);

            if (printReceipt) {
                // The list and the maps are copied because the finish dialog's handlers clear the
                // shared ones while the print job may still need them.
                ArrayList<ProduceProductVo> produceProducts = new ArrayList<>(AppGlobals.produceProducts);
                HashMap<Long, ArrayList<StockCost>> stockCostMap = new HashMap<>(AppGlobals.stockCosts);
                ProduceTicket produceTicket = new ProduceTicket(selectedProducer, produceProducts, stockCostMap, new HashMap<>(productRemarks));
                ServiceHub.getInstance().addPrintJob(produceTicket);
            }

            // The finish dialog is shown whether or not a ticket was queued.
            showFinishDialog();
        }
    }

    /**
     * Reverses the negation submitProduce applied, using the same test: a negative quantity and a
     * non-null cost list. Running it twice would undo the restore.
     */
    private void restoreStockCostSigns() {
        for (ProduceProductVo vo : AppGlobals.produceProducts) {
            ArrayList<StockCost> stockCosts = AppGlobals.stockCosts.get(vo.getProductUid());
            if (vo.getProduceQty().signum() < 0 && stockCosts != null) {
                for (StockCost stockCost : stockCosts) {
                    stockCost.setProductUnitQuantity(stockCost.getProductUnitQuantity().negate());
                }
            }
        }
    }
}
