/*
 * Builds and queues HTTP requests for stock flow data, and turns downloaded history records into
 * local sync and product rows. Each request method copies the shared common parameters and adds
 * its own fields. It then wraps them in an ApiRequest with a response type and a tag, and adds
 * that to the app request queue. convertHistoryToSync is the one method that writes locally. For
 * each kept history record it inserts one SdkSync through SyncDao, then one SdkProductCK per item
 * through ProductCkDao, linked by the sync uid.
 */
package cn.valririo.www.api;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncStockFlow;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductCkDao;
import cn.valririo.www.db.ProductUnitDao;
import cn.valririo.www.db.SyncDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.ResponseCallback;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkStockFlowDetail;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.StockFlowItem;
import cn.valririo.www.vo.notification.HistoryStockFlowDTO;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.JsonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockFlowApi {

    /**
     * Requests one page of stock flows in the window given by startTime and excludeEndTime,
     * beginning at offset startOfSet. The response is parsed as an SdkStockFlowDetail array. No
     * callback is passed, so only the tag identifies the request.
     */
    public static void fetchStockFlowPages(int startOfSet, int defaultPageSize, String startTime, String excludeEndTime, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.posBaseUrl, "pos/v1/stockFlow/queryStockFlowPages");
        // Copying commonParams into a new HashMap leaves the shared map unchanged when request
        // fields are added; every request method in this class does the same.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("startOfSet", startOfSet);
        params.put("defaultPageSize", defaultPageSize);
        params.put("startTime", startTime);
        params.put("excludeEndTime", excludeEndTime);

        ApiRequest<SdkStockFlowDetail[]> request = new ApiRequest<>(url, params, SdkStockFlowDetail[].class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Asks for the buy prices of the given product uids and hands the parsed ProductFlowOutPrice
     * array to callback, under the fixed tag queryBuyPrice.
     */
    public static void fetchBuyPrices(Long[] productUids, ResponseCallback<ProductFlowOutPrice[]> callback) {
        String url = ApiConfig.buildUrl(ApiConfig.posBaseUrl, "pos/v1/product/queryBuyPrice");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("productUids", productUids);

        ApiRequest<ProductFlowOutPrice[]> request = new ApiRequest<>(url, params, ProductFlowOutPrice[].class, "queryBuyPrice", callback);
        request.setRetryPolicy(ApiRequest.newRetryPolicy5sNoRetry());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Requests only the first page, at most 100 history stock flows, from the push-notification
     * service, and signs the request.
     */
    public static void fetchHistoryStockFlow(String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.pushBaseUrl, "PushNotification/v1/Notify/QueryHistoryStockflow");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("pageSize", 100);
        params.put("startIndex", 0);

        // The signature covers the Gson JSON of exactly these params, common ones included, and is
        // keyed by the current account password, so a param added after this line would not be
        // covered by it.
        String json = JsonUtil.getGson().toJson(params);
        String signature = CryptoUtil.sign(json, AppGlobals.valririoAccount.getPassword());

        ApiRequest<HistoryStockFlowDTO[]> request = new ApiRequest<>(url, params, HistoryStockFlowDTO[].class, tag, signature);
        request.setRetryPolicy(ApiRequest.newRetryPolicy90sNoRetry());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Saves each usable history record as a local sync row plus one stock-check row per item.
     * availableUsers is searched linearly to turn bare user ids into SdkUser objects when the
     * record carries none.
     */
    public static void convertHistoryToSync(List<HistoryStockFlowDTO> keptFlows, SyncUser[] availableUsers) {
        for (HistoryStockFlowDTO dto : keptFlows) {
            SdkUser operator = dto.getUser();
            // Records with no sync uid (null or 0) are skipped, as are records whose operator is a
            // user other than AppGlobals.sdkUser; a record with no operator object is kept.
            if (dto.getSyncUid() == null || dto.getSyncUid() == 0 || (operator != null && operator.getId() != AppGlobals.sdkUser.getId())) {
                continue;
            }

            SdkSync sync = new SdkSync(dto.getSyncId());
            sync.setUid(dto.getSyncUid());
            sync.setUserId(dto.getOperatorUserId());
            sync.setStockFlowId(dto.getId());
            Integer typeNumber = dto.getStockflowTypeNumber();
            sync.setSyncTypeNumber(typeNumber);
            // No json body is stored; the items are saved below as separate SdkProductCK rows tied
            // to this sync by its uid.
            sync.setJson("");
            sync.setRemarks(dto.getRemarks());
            sync.setDatetime(dto.getCreatedDateTime());
            sync.setConfirmed(dto.getConfirmed());
            sync.setToUserId(dto.getToUserId());

            // The source user comes first from the next-stock-flow user object. When only its id
            // is set and non-zero, it comes from the matching entry in availableUsers. If no entry
            // matches, no source user is set here.
            if (dto.getNextStockFlowUser() != null) {
                sync.setFromUserId(dto.getNextStockFlowUserId());
                sync.setFromSdkUser(dto.getNextStockFlowUser());
            } else if (dto.getNextStockFlowUserId() != 0) {
                Integer nextUserId = dto.getNextStockFlowUserId();
                for (SyncUser syncUser : availableUsers) {
                    if (syncUser.getId() == nextUserId) {
                        sync.setFromUserId(syncUser.getId());
                        sync.setFromSdkUser(new SdkUser(syncUser));
                        break;
                    }
                }
            }

            // This runs after the block above, so a fromStockFlowUser on the record overrides any
            // source user chosen there. Without one, type 12 looks up the operator user id in
            // availableUsers instead.
            if (dto.getFromStockFlowUser() != null) {
                sync.setFromUserId(dto.getFromStockFlowUser().getId());
                sync.setFromSdkUser(dto.getFromStockFlowUser());
            } else if (typeNumber == 12) {
                Integer allocationOutUserId = dto.getOperatorUserId();
                if (allocationOutUserId != null && allocationOutUserId != 0) {
                    for (SyncUser syncUser : availableUsers) {
                        if (syncUser.getId() == allocationOutUserId) {
                            sync.setFromUserId(syncUser.getId());
                            sync.setFromSdkUser(new SdkUser(syncUser));
                            break;
                        }
                    }
                }
            } else if (typeNumber == 13) {
            }

            sync.setToUserId(dto.getToUserId());
            sync.setToSdkUser(dto.getUser());
            // Example: sync id 5, to-user id 7 and uid 9 give the key id:5_toUserid:7_uid:9.
            sync.setKey(String.format("id:%1$d_toUserid:%2$d_uid:%3$d", sync.getId(), sync.getToUserId(), sync.getUid()));

            // The sync row is inserted before its items, each of which refers to it through
            // sync.getUid().
            SyncDao.getInstance().insert(sync);

            ProductCkDao productCkDao = ProductCkDao.getInstance();
            List<HistoryStockFlowDTO.StockFlowItemsDTO> stockFlowItems = dto.getStockFlowItems();
            for (HistoryStockFlowDTO.StockFlowItemsDTO item : stockFlowItems) {
                SdkProduct product = new SdkProduct(item.getProductUid());
                product.setBarcode(item.getBarcode());
                product.setName(item.getProductName());
                // Unit-level values win over base ones: unitBuyPrice over buyPrice here, and
                // unitQuantity over updateStock below. Each falls back only when the unit value is
                // null.
                BigDecimal unitBuyPrice = item.getUnitBuyPrice();
                if (unitBuyPrice != null) {
                    product.setBuyPrice(unitBuyPrice);
                } else {
                    product.setBuyPrice(item.getBuyPrice());
                }
                product.setCategoryUid(item.getCategoryUid());
                product.setSellPrice(item.getSellPrice());
                product.setSdkSupplier(item.getSupplier());

                // Attributes are copied only when productInfo is present; otherwise they keep
                // whatever SdkProduct holds by default.
                if (item.getProductInfo() != null) {
                    product.setAttribute1(item.getProductInfo().getAttribute1());
                    product.setAttribute2(item.getProductInfo().getAttribute2());
                    product.setAttribute3(item.getProductInfo().getAttribute3());
                    product.setAttribute4(item.getProductInfo().getAttribute4());
                    product.setAttribute5(item.getProductInfo().getAttribute5());
                    product.setAttribute6(item.getProductInfo().getAttribute6());
                    product.setAttribute7(item.getProductInfo().getAttribute7());
                    product.setAttribute8(item.getProductInfo().getAttribute8());
                    product.setAttribute9(item.getProductInfo().getAttribute9());
                    product.setAttribute10(item.getProductInfo().getAttribute10());
                }
                product.setSellPrice2(item.getSellPrice2());
                // Passing sync.getUid() binds this row to the SdkSync inserted above.
                SdkProductCK productCK = new SdkProductCK(product, sync.getUid());
                if (item.getUnitQuantity() != null) {
                    productCK.setUpdateStock(item.getUnitQuantity());
                } else {
                    productCK.setUpdateStock(item.getUpdateStock());
                }
                productCK.setRemarks(item.getRemarks());
                productCK.setVarianceConfirmation(dto.getVarianceConfirmation());
                productCK.setProductUnitUid(item.getProductUnitUid());
                // The unit name is filled only for a positive unit uid that ProductUnitDao finds
                // locally; otherwise it stays unset, though the uid itself is still stored.
                if (item.getProductUnitUid() != null && item.getProductUnitUid() > 0) {
                    SyncProductUnit productUnit = ProductUnitDao.getInstance().findByUid(item.getProductUnitUid());
                    if (productUnit != null) {
                        productCK.setUpdateUnitName(productUnit.getName());
                    }
                }
                // Gift quantity is taken, in base units, from the item extension when that
                // extension exists.
                if (item.getStockFlowItemExt() != null) {
                    productCK.setGiftQuantity(item.getStockFlowItemExt().getGiftBaseUnitQuantity());
                }
                productCkDao.insert(productCK);
            }
        }
    }

    /**
     * Requests the stock flow linked to this sync's uid, parsed as a single SyncStockFlow; only
     * the uid is read from sync.
     */
    public static void fetchStockFlowBySync(SdkSync sync, String tag) {
        long syncUid = sync.getUid();
        String url = ApiConfig.buildUrl(ApiConfig.posBaseUrl, "pos/v1/stockFlow/queryStockFlowBySyncUid");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("syncUid", syncUid);

        ApiRequest<SyncStockFlow> request = new ApiRequest<>(url, params, SyncStockFlow.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Sends the edited items for stockFlowId; the items list goes into params as is, and no
     * response type is given.
     */
    public static void updateStockFlow(long stockFlowId, ArrayList<StockFlowItem> stockFlowItems, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.pushBaseUrl, "pos/v1/stockflow/UpdateStockFlow");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("stockFlowId", stockFlowId);
        params.put("stockFlowItems", stockFlowItems);

        ApiRequest<Object> request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Batch form of fetchStockFlowBySync: one request for all given sync uids, answered as a
     * SyncStockFlow array.
     */
    public static void fetchStockFlowBySyncUids(List<Long> syncUids, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.posBaseUrl, "pos/v1/stockFlow/queryStockFlowBySyncUids");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("syncUids", syncUids);

        ApiRequest<SyncStockFlow[]> request = new ApiRequest<>(url, params, SyncStockFlow[].class, tag);
        ManagerApp.getRequestQueue().add(request);
    }
}
