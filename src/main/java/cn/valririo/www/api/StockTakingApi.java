/*
 * Builds and queues HTTP requests for stock-taking plans, the data each participant uploads,
 * product stock lookups and stock-taking documents. Most methods copy the shared common parameters
 * into a new map, add fields for one endpoint, wrap the map in an ApiRequest tagged with the
 * caller's tag plus a suffix, and add it to the app request queue. The response goes to whatever
 * listens for that tag, not back through the method. checkStockEnough instead reports through a
 * callback and writes the returned stock into the cart and the local product table.
 * syncNextStockBatch keeps a uid cursor and a pending uid list in static fields between calls, and
 * clearStockCache or clearNotExistUids release them. buildStockTaking turns the template selection
 * tables into a stock-taking document through fillTakingItems, and submitTaking builds that
 * document and sends it.
 */
package cn.valririo.www.api;

import android.content.Context;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCategoryStockTakingStatistics;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncProductAreaStock;
import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncStockTakingItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingItemAdjust;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanStockItem;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductStockDao;
import cn.valririo.www.f.stocktaking.StocktakingTemplateSelectionRuleItemTable;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.DatabaseSyncRequest;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.ResultCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.android_phone_pos.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;
import cn.valririo.www.vo.TicketSimpleInfoForStockTakingResult;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 货品盘点的API
 */

public class StockTakingApi {
    /**
     * 查询未完成的盘点计划
     *
     * @param tag 请求的tag
     */
    public static void queryUncompletePlans(String tag) {
        // The common parameters are copied into a new map, so the puts below never change the
        // shared ApiConfig.commonParams. The same pattern is used in every request method here.
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/queryUnCompletePlan");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        // The current time is sent as a formatted string from DateUtil. The response is typed as
        // an array of plans, and its tag ends in queryUnCompletePlan.
        map.put("datetime", DateUtil.getDateTimeStr());
        ApiRequest<SyncStockTakingPlan[]> request = new ApiRequest<>(url, map, SyncStockTakingPlan[].class, tag + "queryUnCompletePlan");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 创建盘点计划
     *
     * @param tag             请求的tag
     * @param syncStockTaking 盘点计划信息
     */
    public static void createPlan(String tag, SyncStockTakingPlan syncStockTaking) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/createPlan");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("plan", syncStockTaking);
        // Every plan created here, including the one built by createCheckLackPlan, is sent with
        // enableMaxUnCompletePlan set to 1. The response class is null, so no result type is
        // given.
        map.put("enableMaxUnCompletePlan", 1);
        ApiRequest request = new ApiRequest(url, map, null, tag + "createPlan");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 选择计划情况下，收银员优先选择计划
     *
     * @param tag       请求的tag
     * @param planUid   计划uid
     * @param cashierUid 收银员uid
     */
    public static void joinPlan(String tag, long planUid, long cashierUid) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/cashierJoinPlan");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingPlanUid", planUid);
        map.put("cashierUid", cashierUid);
        // The response is typed as a single participant record for the cashier who joined the
        // plan.
        ApiRequest request = new ApiRequest(url, map, SyncStockTakingPlanParticipant.class, tag + "cashierJoinPlan");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 上传盘点
     *
     * @param tag                    请求的tag
     * @param planUid                计划uid
     * @param participantUid         收银员uid
     * @param syncStockTakingPlanStockItems 盘点对象集合
     * @param type                   多次提交标记
     */
    public static void commitStockTakingData(String tag, long planUid, long participantUid, List<SyncStockTakingPlanStockItem> syncStockTakingPlanStockItems, int type) {
        // The item list is sent as given, with the plan and participant uids. The int type is
        // passed through unchanged as multipleSubmissions.
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/commitStockTakingData");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingPlanUid", planUid);
        map.put("participantUid", participantUid);
        map.put("stockItems", syncStockTakingPlanStockItems);
        map.put("multipleSubmissions", type);
        ApiRequest request = new ApiRequest(url, map, null, tag + "commitStockTakingData");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 查询已上传的盘点数据
     *
     * @param tag                    请求的tag
     * @param planUid                计划uid
     * @param participantUid         收银员uid
     * @param excludeMinId           排除的最小id
     * @param size                   长度
     */
    public static void queryStockTakingData(String tag, long planUid, long participantUid, long excludeMinId, int size) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/queryStockTakingData");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingPlanUid", planUid);
        map.put("participantUid", participantUid);
        // Paging is left to the caller, which supplies the excludeMinId cursor and the page size
        // for each call.
        map.put("excludeMinId", excludeMinId);
        map.put("pageSize", size);
        ApiRequest request = new ApiRequest(url, map, SyncStockTakingPlanStockItem[].class, tag + "queryStockTakingData");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 调整销售盘点(server返回syncStockTakingItemAdjusts)
     *
     * @param tag              请求的tag
     * @param planUid          计划uid
     * @param participantUid   收银员uid
     * @param excludeMinTicketId 起始偏移量
     * @param size             长度
     */
    public static void queryAdjustTakingData(String tag, long planUid, long participantUid, long excludeMinTicketId, int size) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/queryAdjustTakingDataAsTakingItems");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingPlanUid", planUid);
        map.put("participantUid", participantUid);
        // The value the caller passes as excludeMinTicketId is sent under the key startOffset.
        map.put("startOffset", excludeMinTicketId);
        map.put("pageSize", size);
        // The tag suffix here is queryStockTakingData, the same suffix used by
        // queryStockTakingData and querySupplementTakingData. A listener keyed on that tag
        // receives all three responses and must tell them apart by their type.
        ApiRequest request = new ApiRequest(url, map, SyncStockTakingItemAdjust[].class, tag + "queryStockTakingData");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 调整补录盘点(server返回syncStockTakingItemAdjusts)
     *
     * @param tag              请求的tag
     * @param planUid          计划uid
     * @param participantUid   收银员uid
     * @param excludeMinTicketId 起始偏移量
     * @param size             长度
     */
    public static void querySupplementTakingData(String tag, long planUid, long participantUid, long excludeMinTicketId, int size) {
        // The body matches queryAdjustTakingData, and only the endpoint path is different.
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/querySupplementTakingDataAsTakingItems");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingPlanUid", planUid);
        map.put("participantUid", participantUid);
        map.put("startOffset", excludeMinTicketId);
        map.put("pageSize", size);
        ApiRequest request = new ApiRequest(url, map, SyncStockTakingItemAdjust[].class, tag + "queryStockTakingData");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 完成盘点计划
     *
     * @param tag          请求的tag
     * @param cashierUid   收银员id
     * @param planUid      计划uid
     * @param completeType 完成类型
     * @param remark       备注
     */
    public static void completeStockTakingPlan(String tag, long cashierUid, long planUid, int completeType, String remark) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/completeStockTakingPlan");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("cashierUid", cashierUid);
        map.put("stockTakingPlanUid", planUid);
        map.put("completeType", completeType);
        map.put("remark", remark);
        ApiRequest request = new ApiRequest(url, map, null, tag + "completeStockTakingPlan");
        // Completing a plan replaces the default retry policy with the one from
        // newRetryPolicy60sRetry2.
        request.setRetryPolicy(ApiRequest.newRetryPolicy60sRetry2());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 汇总盘点数据
     *
     * @param tag                        请求的tag
     * @param planUid                    计划uid
     * @param startOffset                开始偏移量。第一次为0
     * @param pageSize                   获取长度
     * @param productCategoryUidList 分类的uid
     */
    public static void summaryTakingData(String tag, long planUid, int startOffset, int pageSize, List<Long> productCategoryUidList) {
        // The caller pages by moving startOffset forward by pageSize from 0. When the overload
        // below is used, categoryUidList is sent with a null value.
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/summaryTakingDataAsTakingItems");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingPlanUid", planUid);
        map.put("startOffset", startOffset);
        map.put("pageSize", pageSize);
        map.put("categoryUidList", productCategoryUidList);
        ApiRequest request = new ApiRequest(url, map, SyncStockTakingItem[].class, tag + "summaryTakingDataAsTakingItems");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Delegates with a null category list, so the map holds the key categoryUidList mapped to
     * null.
     */
    public static void summaryTakingData(String tag, long planUid, int startOffset, int pageSize) {
        summaryTakingData(tag, planUid, startOffset, pageSize, null);
    }

    /**
     * 删除现有已上传数据
     * <p>
     * 有些情况下需要把已提交数据删除
     *
     * @param requestTag     请求的tag
     * @param planUid        计划的uid
     * @param participantUid 参与盘点收银员的uid
     */
    public static void deleteExistingData(String requestTag, long planUid, long participantUid) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/delExistsStockTakingData");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingPlanUid", planUid);
        map.put("participantUid", participantUid);
        ApiRequest request = new ApiRequest(url, map, SyncStockTakingItem[].class, requestTag + "delExistsStockTakingData");
        // This request uses the policy from newRetryPolicy30sRetry5, like the participant-status
        // and category-statistics requests that follow.
        request.setRetryPolicy(ApiRequest.newRetryPolicy30sRetry5());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 将参与盘点人提交状态修改为提交
     *
     * @param requestTag     请求的tag
     * @param planUid        计划的uid
     * @param participantUid 参与盘点收银员的uid
     */
    public static void updateParticipantToCommitStatus(String requestTag, long planUid, long participantUid) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/updateParticipantToCommitStatus");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingPlanUid", planUid);
        map.put("participantUid", participantUid);
        ApiRequest request = new ApiRequest(url, map, SyncStockTakingItem[].class, requestTag + "updateParticipantToCommitStatus");
        request.setRetryPolicy(ApiRequest.newRetryPolicy30sRetry5());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 根据分类查询盘点的统计数量
     *
     * @param requestTag 请求的tag
     * @param planUid    盘点计划的uid
     */
    public static void queryStockTakingStatisticsByCategory(String requestTag, long planUid) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/queryStockTakingStatisticsByCategory");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingPlanUid", planUid);
        // The response is typed as per-category statistics for the given plan.
        ApiRequest request = new ApiRequest(url, map, SyncCategoryStockTakingStatistics[].class, requestTag + "queryStockTakingStatisticsByCategory");
        request.setRetryPolicy(ApiRequest.newRetryPolicy30sRetry5());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 查询盘点计划开始后增加的商品
     *
     * @param requestTag   请求的tag
     * @param planUid      盘点计划的uid
     * @param startOffset  起始位置的下标(0 开始)
     * @param pageSize     每次查询的数量
     */
    public static void queryProductAddAfterPlanCreate(String requestTag, long planUid, int startOffset, int pageSize) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/queryProductAddAfterPlanCreate");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingPlanUid", planUid);
        map.put("startOffset", startOffset);
        map.put("pageSize", pageSize);
        // Pages through the products added after the plan was created, using startOffset from 0
        // and pageSize. The response is typed as SdkProduct objects.
        ApiRequest request = new ApiRequest(url, map, SdkProduct[].class, requestTag + "queryProductAddAfterPlanCreate");
        request.setRetryPolicy(ApiRequest.newRetryPolicy30sRetry5());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 根据商品的uid，查询服务器上商品的库存
     *
     * @param requestTag        请求的tag
     * @param productUidList 商品的uid集合
     */
    public static void queryStockByProductUids(String requestTag, List<Long> productUidList) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/product/queryStockByProductUids");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("productUids", productUidList);
        // The tag is used exactly as given, with no suffix added. Listeners for
        // syncNextStockBatch, which calls this method with its own tag, must match that tag
        // exactly.
        ApiRequest request = new ApiRequest(url, map, ProductStock[].class, requestTag);
        request.setRetryPolicy(ApiRequest.newRetryPolicy15sRetry3());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 结算时候检查库存是否足够接口
     *
     * @param context  上下文
     * @param products 要结账的购物车
     */
    public static void checkStockEnough(Context context, final List<Product> products, final ResultCallback resultCallback) {
        // Only the list is copied here, not the Product objects. The stock written below therefore
        // also shows up in the caller's products.
        final List<Product> checkProducts = new ArrayList<>(products);
        List<Long> productUids = new ArrayList<>(checkProducts.size());
        // Duplicate uids are removed, so a product that appears on two cart lines is sent once.
        for (Product product : checkProducts) {
            if (!productUids.contains(product.getSdkProduct().getUid())) {
                productUids.add(product.getSdkProduct().getUid());
            }
        }
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/product/queryStockByProductUids");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("productUids", productUids);
        // The request goes through VolleyRequests with the fixed code 43212, this callback and the
        // policy from newRetryPolicy8sRetry3.
        VolleyRequests.addRequest(url, context, map, ProductStock[].class, 43212, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                AppLog.printLong("response....." + apiRespondData.getRaw());
                ProductStock[] productStocks = (ProductStock[]) apiRespondData.getResult();

                // A null result is treated as success, so checkout goes ahead without any stock
                // check.
                if (productStocks != null) {
                    // Each returned stock is written into every cart line with the same uid and
                    // saved to the local product table through ProductDao.updateStock.
                    for (ProductStock productStock : productStocks) {
                        for (Product product : checkProducts) {
                            if (product.getSdkProduct().getUid() == productStock.getProductUid()) {
                                product.getSdkProduct().setStock(productStock.getStock());
                            }
                        }

                        ProductDao.getInstance().updateStock(productStock.getProductUid(), productStock.getStock());
                    }
                } else {
                    resultCallback.success();
                    return;
                }

                StringBuffer sb = new StringBuffer();
                for (Product product : checkProducts) {
                    // Runs after the stock update, checking each cart line with an extra amount of
                    // zero. A failing line adds its name and the server stock to the message only
                    // if that uid was in the response.
                    if (!AppGlobals.sellingState.hasEnoughStockFor(product.getSdkProduct(), BigDecimal.ZERO)) {
                        for (ProductStock productStock : productStocks) {
                            if (product.getSdkProduct().getUid() == productStock.getProductUid()) {
                                sb.append(product.getSdkProduct().getName() + ManagerApp.getInstance().getString(R.string.stock_count, NumberUtil2.formatDecimal(productStock.getStock())) + "，");
                                break;
                            }
                        }
                    }
                }

                // Any failing line turns the result into an error. For example, two short products
                // give a message with two entries, each ending in the separator, followed by the
                // not-enough text.
                if (sb.length() > 0) {
                    sb.append(ManagerApp.getInstance().getString(R.string.check_out_stock_not_enough));
                    resultCallback.error(sb.toString());
                } else {
                    resultCallback.success();
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
                // A request error resolves as success, so a failed stock query never blocks
                // checkout.
                resultCallback.success();
            }
        }, ApiRequest.newRetryPolicy8sRetry3());
    }

    /**
     * 退出计划
     *
     * @param requestTag     请求的tag
     * @param planUid        计划的uid
     * @param participantUid 参与盘点收银员的uid
     */
    public static void participantExitPlan(String requestTag, long planUid, Long participantUid) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/participantExitPlan");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingPlanUid", planUid);
        // participantUid is a boxed Long, so a null value is put into the map as is.
        map.put("participantUid", participantUid);
        ApiRequest request = new ApiRequest(url, map, ProductStock[].class, requestTag + "PARTICIPANT_EXIT_PLAN");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 删除盘点计划
     *
     * @param requestTag     请求的tag
     * @param planUid        计划的uid
     * @param participantUid 当前收银员的uid
     */
    public static void deletePlan(String requestTag, Long planUid, Long participantUid) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/delPlan");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        // This endpoint uses the keys planUid and currentCashierUid instead of stockTakingPlanUid
        // and participantUid.
        map.put("planUid", planUid);
        map.put("currentCashierUid", participantUid);
        ApiRequest request = new ApiRequest(url, map, ProductStock[].class, requestTag + "DEL_CHECK_PLAN");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 调整盘点
     *
     * @param tag                    请求的tag
     * @param planUid                计划uid
     * @param participantUid         收银员uid
     * @param syncStockTakingPlanStockItems 盘点对象集合
     * @param type                   多次提交标记
     */
    public static void adjustStockTakingData(String tag, long planUid, long participantUid, List<SyncStockTakingPlanStockItem> syncStockTakingPlanStockItems, int type) {
        // The body is the same as in commitStockTakingData and only the endpoint differs. The tag
        // suffix is also commitStockTakingData, so listeners for commits receive this response
        // too.
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/adjustStockTakingData");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingPlanUid", planUid);
        map.put("participantUid", participantUid);
        map.put("stockItems", syncStockTakingPlanStockItems);
        map.put("multipleSubmissions", type);
        ApiRequest request = new ApiRequest(url, map, null, tag + "commitStockTakingData");
        ManagerApp.getRequestQueue().add(request);
    }

    public static long lastQueriedUid;
    /**
     * Holds the cursor of product uids between calls to syncNextStockBatch. When it is null, the
     * next call opens a new query.
     */
    private static Cursor uidCursor;
    /**
     * Obtained once, when the class is initialized.
     */
    private static ProductStockDao stockDbHelper = ProductStockDao.getInstance();
    /**
     * A buffer of up to 500 uids that is reused from batch to batch and passed to
     * queryStockByProductUids. clearStockCache sets it to null.
     */
    private static ArrayList<Long> pendingUids;

    /**
     * 分页拉取商品库存，每次1000条
     */
    public static void pullStockUpdates(String tag, int startId) {
        // This uses the one-argument buildUrl rather than the apiBaseUrl form. The caller pages by
        // passing the next start id, with the page size fixed at 1000.
        String url = ApiConfig.buildUrl("auth/pad/products/get/stock/");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("limitStartId", startId);
        map.put("limitSize", 1000);
        ApiRequest request = new ApiRequest(url, map, ProductStock[].class, tag + "update-stock");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 拉取商品批号数据
     */
    public static void syncProductBatches() {
        // The sync runs on the shared executor, so the calling thread does not wait for it. It
        // passes the current account, the entity classes, true and null to syncEntities.
        final List<Class<?>> arrayList = new ArrayList<>(4);
        arrayList.add(SyncProductBatch.class);
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseSyncRequest.syncEntities(AppGlobals.valririoAccount, arrayList, true, null);
            }
        });
    }

    /**
     * 直连库存区域设置
     */
    public static void syncProductAreaData() {
        final List<Class<?>> arrayList = new ArrayList<>(4);
        // Syncs the area rule and area stock entities in one background run.
        arrayList.add(SyncProductAreaRule.class);
        arrayList.add(SyncProductAreaStock.class);
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseSyncRequest.syncEntities(AppGlobals.valririoAccount, arrayList, true, null);
            }
        });
    }

    /**
     * 根据商品uid查询商品信息
     *
     * @param tag         请求的tag
     * @param productUids 商品的uid集合
     */
    public static void queryProductsByUids(String tag, ArrayList<Long> productUids) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/product/queryByUids");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        // The uids are sent under the key uidList, and the response is typed as SdkProduct
        // objects.
        map.put("uidList", productUids);
        ApiRequest request = new ApiRequest(url, map, SdkProduct[].class, tag + "queryProductsByUids");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 从服务器获取商品库存(分批次获取)，
     * <p>
     * 每次从游标中读取最多500个商品uid并请求其库存；没有数据时清理缓存并返回false。
     */

    public static boolean syncNextStockBatch(String tag) {
        // The first call opens the cursor from queryNotExistProductUids. If the cursor has no
        // rows, it clears the cache and returns false. Later calls empty the buffer and read on
        // from the cursor's position.
        if (uidCursor == null) {
            uidCursor = stockDbHelper.queryNotExistProductUids();
            if (!uidCursor.moveToFirst()) {
                clearStockCache();
                return false;
            }
            pendingUids = new ArrayList<Long>(500);
        } else {
            pendingUids.clear();
        }
        // Each pass adds the current row and then moves the cursor on. Checking the size after the
        // move means the 500th row is used and the cursor already points past it when the loop
        // breaks.
        while (!uidCursor.isAfterLast()) {
            pendingUids.add(uidCursor.getLong(0));
            uidCursor.moveToNext();
            if (pendingUids.size() == 500) {
                break;
            }
        }
        ValririoDatabase.closeCursor(uidCursor);
        // A non-empty batch sends a stock query with the caller's tag unchanged and returns true.
        // An empty batch returns false without clearing the cache.
        if (ListUtils.isNotEmpty(pendingUids)) {
            queryStockByProductUids(tag, pendingUids);
            return true;
        }
        return false;
    }

    /**
     * Releases the cursor and drops notExistProductUids through clearNotExistUids, then drops
     * productStocks if it exists. After this, the next syncNextStockBatch starts from a fresh
     * query.
     */
    public static void clearStockCache() {
        clearNotExistUids();
        pendingUids = null;
        if (ValririoDatabase.tableExists("productStocks")) {
            ValririoDatabase.dropTable("productStocks");
        }
    }

    public static void clearNotExistUids() {
        // Closing the cursor and setting it to null makes the next syncNextStockBatch run the uid
        // query again.
        if (uidCursor != null) {
            uidCursor.close();
            uidCursor = null;
        }
        if (ValririoDatabase.tableExists("notExistProductUids")) {
            ValririoDatabase.dropTable("notExistProductUids");
        }
    }

    /*------------------------------------------盘点新接口------------------------------------------------------*/

    /**
     * 创建漏盘盘点计划
     *
     * @param lastPlanUid 上次计划uid
     * @param endTime     结束时间
     */
    public static void createCheckLackPlan(String requestTag, long lastPlanUid, Date endTime) {
        // The plan gets a new generated uid, a name from a string resource and the logged-in
        // cashier as creator. Its start, create and end times are all set to endTime. It has plan
        // type 4 and the previous plan as parent, and is sent through createPlan.
        SyncStockTakingPlan plan = new SyncStockTakingPlan();
        plan.setUid(NumberUtil2.generateUid());
        plan.setPlanName(ManagerApp.getInstance().getString(R.string.check_lack_check));
        plan.setCreateCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());
        plan.setStartTime(endTime);
        plan.setCreateTime(endTime);
        plan.setEndTime(endTime);
        plan.setPlanType(4);
        plan.setParentPlanUid(lastPlanUid);
        createPlan(requestTag, plan);
    }

    /**
     * 提交盘点单
     *
     * @param takin      盘点单
     * @param source     提交类型
     * @param requestTag 请求的tag
     */
    public static void submitProductCheck(SdkStockTaking takin, String source, final String requestTag) {
        // This uses the one-argument buildUrl. The tag suffix is product-check, which
        // addAreaStockTaking also uses.
        String url = ApiConfig.buildUrl("auth/pad/stocktaking/add/");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("sdkStockTaking", takin);
        map.put("submitType", source);
        String tag = requestTag + "product-check";
        ApiRequest request = new ApiRequest(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 构建上传盘点单对象
     *
     * @param plan                盘点计划
     * @param template            当前模板
     * @param isCheckHaveNoChange 是否检查
     */
    public static SdkStockTaking buildStockTaking(SyncStockTakingPlan plan, SyncStockTakingTemplate template, boolean isCheckHaveNoChange) {
        // template must not be null because its id, uid and name are read. plan may be null, and
        // then no times are set.
        SdkStockTaking sdkStockTaking = new SdkStockTaking();
        sdkStockTaking.setUid(NumberUtil2.generateUid());
        sdkStockTaking.setCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());

        sdkStockTaking.setStocktakingtemplateId(template.getId());

        // The type is fixed at 6. The needed quantity is the number of products selected by the
        // template's rules.
        sdkStockTaking.setStockTakingType(6);
        sdkStockTaking.setNeedStockTakingQuantity((long) StocktakingTemplateSelectionRuleItemTable.INSTANCE.countTemplateProducts(template.getUid()));

        if (plan != null) {
            sdkStockTaking.setCreatedDateTime(ExtensionsKt.toTimestamp(plan.getCreateTime()));
            sdkStockTaking.setStartDatetime(sdkStockTaking.getCreatedDateTime());

            // 当前时间当作结束时间
            sdkStockTaking.setEndDatetime(new Timestamp(System.currentTimeMillis()));
        }

        // 构建已盘点对象
        List<SdkStockTakingItem> stockTakingItems = new ArrayList<>(256);
        // The last argument selects which rows the cursor returns: 1 for the counted rows, 2 for
        // the uncounted rows described below.
        Cursor productCheckCursor = StocktakingTemplateSelectionRuleItemTable.INSTANCE.queryProductCursor(template.getUid(), null, null, null, 1);
        fillTakingItems(stockTakingItems, productCheckCursor);
        productCheckCursor.close();

        // 构建未盘点对象
        List<SdkStockTakingItem> zeroItems = new ArrayList<>(256);
        productCheckCursor = StocktakingTemplateSelectionRuleItemTable.INSTANCE.queryProductCursor(template.getUid(), null, null, null, 2);
        fillTakingItems(zeroItems, productCheckCursor);
        productCheckCursor.close();

        // 全部提交
        if (isCheckHaveNoChange) {
            sdkStockTaking.setRealStockTakingQuantity(sdkStockTaking.getNeedStockTakingQuantity());
            sdkStockTaking.setLeaveStockTakingQuantity(0L);
            for (SdkStockTakingItem zeroItem : zeroItems) {
                zeroItem.setIsZeroCheck(1);
            }
            stockTakingItems.addAll(zeroItems);
            sdkStockTaking.setZeroStockTaingQuantity((long) zeroItems.size());
        } else {
            sdkStockTaking.setRealStockTakingQuantity((long) stockTakingItems.size());
            sdkStockTaking.setLeaveStockTakingQuantity(sdkStockTaking.getNeedStockTakingQuantity() - sdkStockTaking.getRealStockTakingQuantity());
            ArrayList<Long> leaveIds = new ArrayList<>(zeroItems.size());
            for (SdkStockTakingItem zeroItem : zeroItems) {
                leaveIds.add(zeroItem.getProductUid());
            }
            sdkStockTaking.setLeaveStockTakingProductUids(leaveIds);
        }

        sdkStockTaking.setSdkStockTakingItems(stockTakingItems);
        sdkStockTaking.setMarkName(template.getName());

        int operateType;
        // operateType is 1 when the logged-in cashier passes checkAuth for that id, and 2
        // otherwise.
        if (AppGlobals.checkAuth(1369619075620456481L)) {
            operateType = 1;
        } else {
            operateType = 2;
        }

        sdkStockTaking.setOperateType(operateType);
        return sdkStockTaking;
    }


    /**
     * 上传模板盘点单
     *
     * @param requestTag          网络请求的tag
     * @param template            模板，提供盘点单的名称、模板id
     * @param isCheckHaveNoChange 是否盘点无变化的
     * @param plan                如果属于计划盘点，需要有计划在
     * @param source              提交类型
     */
    public static void submitTaking(String requestTag, SyncStockTakingTemplate template, boolean isCheckHaveNoChange,
                                    SyncStockTakingPlan plan, final String source) {
        // Builds the document from the template tables and sends it with the given source as
        // submitType.
        SdkStockTaking stockTaking = buildStockTaking(plan, template, isCheckHaveNoChange);
        submitProductCheck(stockTaking, source, requestTag);
    }

    /**
     * 根据游标数据添加盘点明细
     *
     * @param stockTakingItems
     * @param cursor
     */
    private static void fillTakingItems(List<SdkStockTakingItem> stockTakingItems, Cursor cursor) {
        // Each row gives the product uid in column _id, the counted text in column 5, the unit
        // name in column 6 and the unit uid in column 7.
        ProductDao productDao = ProductDao.getInstance();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SdkStockTakingItem stockTakingItem = new SdkStockTakingItem();
                    long productUid = cursor.getLong(cursor.getColumnIndex("_id"));
                    stockTakingItem.setProductUid(productUid);

                    SdkProduct dbProduct = productDao.findProductByUid(productUid);

                    // 表中的盘点值
                    BigDecimal takingStock = NumberUtil2.parseDecimal(cursor.getString(5));
                    stockTakingItem.setTakingStock(takingStock);

                    // A zero count, or a product missing from the local table, keeps the counted
                    // value as the new stock and sets no unit fields.
                    if (takingStock.compareTo(BigDecimal.ZERO) != 0 && dbProduct != null) {
                        // getBaseUnitQty converts the counted quantity from the row's unit, given
                        // by its unit uid, into the product's base unit.
                        BigDecimal newStock = dbProduct.getBaseUnitQty(takingStock, cursor.getLong(7));
                        stockTakingItem.setNewStock(newStock);

                        // With takingWithOriginalUnit off, the taking stock becomes the base
                        // quantity, and the first unit marked as base supplies the unit uid and
                        // name. With it on, the counted value and the row's own unit are kept.
                        if (!AppConfig.takingWithOriginalUnit) {
                            SyncProductUnit baseProductUnit = null;
                            for (SdkProductUnit item : dbProduct.getSdkProductUnits()) {
                                if (item.isBase()) {
                                    baseProductUnit = item.getSyncProductUnit();
                                    break;
                                }
                            }

                            // 换算为基本单位的数量
                            stockTakingItem.setTakingStock(newStock);

                            if (baseProductUnit != null) {
                                stockTakingItem.setTakingStockUnitUid(baseProductUnit.getUid());
                                stockTakingItem.setProductUnitName(baseProductUnit.getName());
                            }
                        } else {
                            stockTakingItem.setTakingStockUnitUid(cursor.getLong(7));
                            stockTakingItem.setProductUnitName(cursor.getString(6));
                        }
                    } else {
                        stockTakingItem.setNewStock(takingStock);
                    }

                    stockTakingItems.add(stockTakingItem);
                    cursor.moveToNext();
                }
            }

            // The cursor is closed here, so callers get back a closed cursor.
            cursor.close();
        }
    }

    /**
     * 根据商品uid，记录盘点开始前商品的库存到服务器
     *
     * @param productStockTakingRecordUid
     * @param productUids
     */
    public static ApiRequest<ProductStock[]> rememberStockBeforeStart(long productStockTakingRecordUid, List<Long> productUids) {
        // The request is sent with an empty tag and returned, so the caller holds a reference to
        // the request it queued.
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stockTaking/remberStockBerforeStartByUids");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("stockTakingUid", productStockTakingRecordUid);
        map.put("productUids", productUids);
        ApiRequest request = new ApiRequest(url, map, ProductStock[].class, "");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }


    public static ApiRequest<TicketSimpleInfoForStockTakingResult> queryTicketSimpleInfoPages(String startTime, String endTime, int currentPage) {
        // The start and end times are sent as the strings given, with currentPage as the page to
        // fetch. The queued request is returned.
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/stocktaking/queryTicketSimpleInfoPagesForStockTaking/");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("currentPage", currentPage);
        ApiRequest<TicketSimpleInfoForStockTakingResult> request = new ApiRequest<>(url, map, TicketSimpleInfoForStockTakingResult.class, "");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * 添加盘点
     *
     * @param sdkStockTaking 盘点
     * @param submitType     提交类型
     * @param requestTag     请求的tag
     */
    public static ApiRequest<TicketSimpleInfoForStockTakingResult> addAreaStockTaking(SdkStockTaking sdkStockTaking, String submitType, String requestTag) {
        String url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/areastocktaking/addAreaStockTaking");
        Map<Object, Object> map = new HashMap<>(ApiConfig.commonParams);
        // The submit type is set on the caller's object before it is queued, so the object still
        // carries it afterwards.
        sdkStockTaking.setSubmitType(submitType);
        map.put("stockTaking", sdkStockTaking);
        String finalRequestTag = requestTag + "product-check";
        // The response class is null even though the declared result type is
        // TicketSimpleInfoForStockTakingResult. The tag suffix is product-check, shared with
        // submitProductCheck.
        ApiRequest<TicketSimpleInfoForStockTakingResult> request = new ApiRequest<>(url, map, null, finalRequestTag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }
}
