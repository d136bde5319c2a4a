/*
 * Decides whether a product being added to the sale has to be unpacked from a case product, and if
 * so gets enough unpacked stock before letting the sale go on. tryCaseProduct adds up the quantity
 * this product already has in the sale plus the new quantity, registers on the bus and shows a
 * loading dialog tagged with requestTag. It then asks the server, or runs fetchCaseProduct's local
 * unpack when offline or on a request error. Both paths end in applyCaseResponses, which writes
 * the returned stock and buy price into the sale's products. It then either calls the callback at
 * once or posts a LoadingEvent. The callback can also come later from onLoadingEvent, which needs
 * an event with the same tag and callback code 1. The shared state is loadingDialog, lastProduct
 * and the registered flag.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.CaseUnpackService;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CaseProductItemForRetailTable;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拆零帮助类
 */
public class CaseProductChecker {
    private BaseActivity activity;
    private CaseProductCallback callback;
    /**
     * Replaced by each showDialog call; dismissLoading closes only the most recent instance.
     */
    private LoadingDialog loadingDialog;
    private Integer requestType;
    private String requestTag;
    /**
     * Set only by applyCaseResponses when a response row matches the passed product's uid, and
     * read by onLoadingEvent. It is not reset between calls, so it keeps the product from the last
     * matching response.
     */
    private Product lastProduct;
    /**
     * Keeps unregister calls paired with an earlier register, so dismissLoading and onLoadingEvent
     * can both run without unregistering twice.
     */
    private boolean registered = false;

    /**
     * Registers on the bus only once tryCaseProduct starts unpacking. requestType 9 and its string
     * form are the tag shared by the loading dialog and the LoadingEvent.
     */
    public CaseProductChecker(BaseActivity aActivity, CaseProductCallback aCallback) {
        activity = aActivity;
        requestType = 9;
        requestTag = String.valueOf(requestType);
        callback = aCallback;
    }

    private void showDialog() {
        // 显示加载对话框
        loadingDialog = LoadingDialog.newInstance(requestTag, UiHelper.getString(R.string.case_product_item_for_retail_warning));
        loadingDialog.showFromActivity(activity);
    }


    /**
     * Every stop path, whether failure, empty result or short stock, ends here. Dismissing with
     * state loss still works after the activity has saved its state, and the bus subscription ends
     * with the dialog.
     */
    private void dismissLoading() {

        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }

        unregisterBus();
    }

    private void registerBus() {
        registered = true;
        BusProvider.getInstance().register(this);
    }

    private void unregisterBus() {
        if (registered) {
            registered = false;
            BusProvider.getInstance().unregister(this);
        }
    }


    /**
     * Returns true once unpack work has started, and the outcome reaches the caller through
     * CaseProductCallback. Returns false when the product is null, the feature is off, sellMode is
     * not 1, there is no retail mapping or the case product is not enabled, so the caller can
     * handle the product normally. Online, the result arrives after this returns; offline,
     * fetchCaseProduct runs to completion before the return.
     */
    public boolean tryCaseProduct(final Product product, final BigDecimal qty) {
        if (product == null) {
            return false;
        }


        if (AppConfig.caseProductEnabled && AppGlobals.sellingState.sellMode == 1) {
            // 判断是否是拆零商品
            List<SdkCaseProductItemForRetail> items = CaseProductItemForRetailTable.getInstance().queryRetailItems("caseItemProductUid=?", new String[]{product.getSdkProduct().getUid() + ""});
            if (items.size() > 0) {
                long caseProductUid = items.get(0).getCaseProductUid();
                // A mapping whose case product is missing or disabled falls through to return
                // false.
                if (ProductDao.getInstance().findEnabledProduct(caseProductUid) != null) {
                    // 此商品为拆零商品
                    // 计算拆零操作需拆零前品所需库存
                    BigDecimal atLeastNeedCaseItemProductStock = BigDecimal.ZERO;
                    // Sums every sale line holding the same product. For example, lines with qty 2
                    // and 3 plus a new qty of 1 give a needed stock of 6.
                    for (Product p : AppGlobals.sellingState.sellingData.allProducts) {
                        if (p.getSdkProduct().equals(product.getSdkProduct())) {
                            atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock.add(p.getQty());
                        }
                    }
                    atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock.add(qty);
                    // A final copy, so the anonymous callback can pass the same figure to
                    // fetchCaseProduct.
                    final BigDecimal needStock = atLeastNeedCaseItemProductStock;
                    // Registration comes before any request, so a LoadingEvent posted from
                    // applyCaseResponses can reach onLoadingEvent.
                    registerBus();

                    // The dialog is skipped if the activity is no longer active. runOnUiThread
                    // runs it at once on the UI thread and posts it otherwise.
                    if (activity.isActive()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showDialog();
                            }
                        });
                    }

                    if (NetworkUtil.isNetworkAvailable()) {
                        SdkCaseProductRequest caseProductRequest = new SdkCaseProductRequest();
                        // Each request gets a fresh unpack uid.
                        caseProductRequest.setUnPackUid(NumberUtil2.generateUid());
                        caseProductRequest.setCaseItemProductUid(product.getSdkProduct().getUid());
                        caseProductRequest.setAtLeastNeedCaseItemProductStock(atLeastNeedCaseItemProductStock);

                        CaseUnpackService.requestUnpackByNeedStock(caseProductRequest, requestType, new ApiCallback() {
                            @Override
                            public void success(ApiRespondData apiRespondData) {
                                // Responses tagged with any other request type are ignored, and
                                // the dialog stays as it is.
                                if (apiRespondData.getRequestType().equals(requestType)) {
                                    if (apiRespondData.isSuccess()) {
                                        SdkCaseProductResponse[] caseProductResponses = (SdkCaseProductResponse[]) apiRespondData.getResult();
                                        // 处理收到拆零信息
                                        List<SdkCaseProductResponse> responseList = new ArrayList<>(Arrays.asList(caseProductResponses));

                                        if (ListUtils.isNotEmpty(responseList)) {
                                            CaseUnpackService.logCaseResults(responseList);
                                            applyCaseResponses(product, responseList, qty);
                                        } else {
                                            dismissLoading();
                                        }
                                    } else {
                                        dismissLoading();
                                        activity.showToastTextShort(apiRespondData.getAllErrorMessage());
                                        Integer errorCOde = apiRespondData.getErrorCode();
                                        AppLog.error("chl", "errorCOde >>> " + errorCOde);
                                        if (errorCOde != null) {
                                            // For these error codes any returned rows are only
                                            // logged; they are not applied, so local stock stays
                                            // as it was.
                                            if (errorCOde == 5011
                                                    || errorCOde == 5012
                                                    || errorCOde == 5013
                                                    || errorCOde == 5014
                                                    || errorCOde == 5015
                                                    || errorCOde == 5016) {
                                                if (apiRespondData.getResult() != null) {
                                                    SdkCaseProductResponse[] caseProductResponses = (SdkCaseProductResponse[]) apiRespondData.getResult();
                                                    List<SdkCaseProductResponse> responseList = new ArrayList<>(Arrays.asList(caseProductResponses));
                                                    if (ListUtils.isNotEmpty(responseList)) {
                                                        CaseUnpackService.logCaseResults(responseList);
                                                    }
                                                }
                                                // 删除错误本地retail
                                                if (errorCOde == 5014) {
                                                    // Removes the local mapping for this product, so a
                                                    // later tryCaseProduct on it finds no rows and
                                                    // returns false.
                                                    CaseProductItemForRetailTable.getInstance().deleteWhere("caseItemProductUid=?", new String[]{product.getSdkProduct().getUid() + ""});
                                                }

                                            }
                                        }

                                    }
                                }
                            }

                            @Override
                            public void error(ApiRespondData apiRespondData) {
                                // A transport error falls back to the local unpack with the same
                                // needed stock and qty.
                                fetchCaseProduct(product, needStock, qty);
                            }
                        });
                        return true;
                    } else {
                        fetchCaseProduct(product, needStock, qty);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Called with the rows from either the server or the local unpack. Each row's product uid is
     * matched against the sale's products and against the passed product, and the final check
     * compares the passed product's new stock with qty alone, not with the summed need.
     */
    public void applyCaseResponses(Product product, List<SdkCaseProductResponse> responseList, BigDecimal qty) {
        AppLog.error("chl", "caseProductResponses size >>>> " + responseList.size());
        for (SdkCaseProductResponse response : responseList) {
            // 更新商品的库存
            long uid = response.getProductUid();
            BigDecimal stock = response.getStock();
            BigDecimal purchasePrice = response.getBuyPrice();
            // Updates every sale line with that uid, including other products the response
            // reports, such as the case product.
            for (Product p : AppGlobals.sellingState.sellingData.allProducts) {
                if (uid == p.getSdkProduct().getUid()) {
                    p.getSdkProduct().setStock(stock);
                    p.getSdkProduct().setBuyPrice(purchasePrice);
                }
            }

            // The passed product is updated separately, since it may not be in allProducts yet;
            // only this match sets lastProduct.
            if (uid == product.getSdkProduct().getUid()) {
                product.getSdkProduct().setStock(stock);
                product.getSdkProduct().setBuyPrice(purchasePrice);
                lastProduct = product;
            }

        }
        // 重新判断库存
        if (product.getSdkProduct().getStock().compareTo(qty) < 0) {
            // 库存不足
            if (AppGlobals.userOption != null && AppGlobals.userOption.getStockBelowZero() != 0) {
                // Stock is still below qty after unpacking (for example, stock 4 and qty 5) and
                // getStockBelowZero is nonzero, so the user is warned and no callback is made.
                ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                dismissLoading();
                return;
            } else {

                // Otherwise the short product is flagged as cased and reported at once, without a
                // LoadingEvent.
                dismissLoading();

                product.getSdkProduct().setHasCased(true);
                if (callback != null) {
                    callback.caseProductSuccess(product);
                }
                return;
            }

        } else {
            // With enough stock, the loading dialog is told to show completion, and the callback
            // waits for onLoadingEvent. This class is still registered, so it also receives this
            // event, but it acts only on callback code 1.
            LoadingEvent event = new LoadingEvent();
            event.setTag(requestTag);
            event.setStatus(1);
            event.setMsg(UiHelper.getString(R.string.case_product_item_for_retail_complete));
            BusProvider.getInstance().post(event);
            return;
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String eventTag = event.getTag();
        AppLog.error("chl", "tag  ==== " + eventTag);
        // Acts only on events carrying this checker's tag and callback code 1.
        if (eventTag.equals(requestTag) && event.getCallBackCode() == 1) {
            if (lastProduct != null && callback != null) {
                callback.caseProductSuccess(lastProduct);
                // The subscription ends only after the callback. If lastProduct or callback is
                // null, the checker stays registered until dismissLoading runs.
                unregisterBus();
            }
        }
    }

    /**
     * Called either straight from applyCaseResponses or from onLoadingEvent, with the product
     * whose stock was refreshed.
     */
    public interface CaseProductCallback {
        void caseProductSuccess(Product product);
    }

    /**
     * Local unpack used offline or after a request error. It re-reads the mapping, runs
     * CaseUnpackService.unpackProducts synchronously, and on success passes the rows to
     * applyCaseResponses just as the server path does.
     */
    public void fetchCaseProduct(Product product, BigDecimal atLeastNeedCaseItemProductStock, BigDecimal qty) {
        List<SdkCaseProductItemForRetail> items = CaseProductItemForRetailTable.getInstance().queryRetailItems("caseItemProductUid=?", new String[]{product.getSdkProduct().getUid() + ""});

        // With no mapping left, only the dialog and bus are cleaned up; the callback is not
        // called.
        if (items.size() == 0) {
            dismissLoading();
            return;
        }

        final SdkCaseProductItemForRetail caseProductItemForRetail = items.get(0);
        long caseProductUid = caseProductItemForRetail.getCaseProductUid();
        ApiRespondData<List<SdkCaseProductResponse>> caseProductResponses = CaseUnpackService.unpackProducts(null, ProductDao.getInstance().findEnabledProduct(caseProductUid), product, atLeastNeedCaseItemProductStock, caseProductItemForRetail, null);
        if (caseProductResponses.isSuccess()) {
            List<SdkCaseProductResponse> responseList = caseProductResponses.getResult();
            if (ListUtils.isNotEmpty(responseList)) {
                CaseUnpackService.logCaseResults(responseList);
                applyCaseResponses(product, responseList, qty);
            } else {
                dismissLoading();
            }
        } else {
            // Shows the error only when there is text, and always closes the loading state.
            String msg = caseProductResponses.getAllErrorMessage();
            if (StringUtil2.isNotEmpty(msg)) {
                ManagerApp.getInstance().showToast(msg);
            }
            dismissLoading();
        }


    }
}
