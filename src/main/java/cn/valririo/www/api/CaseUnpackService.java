/*
 * Splits case products into loose items and packs them back, either by sending requests to the POS
 * server or, in unpackProducts, by doing the unpack locally. The local path changes the in-memory
 * stock of the loose and case products, stores one or two unpack requests in
 * CaseProductItemForOfflineTable, and returns an ApiRespondData built like a server reply. The
 * result list in that reply has the same SdkCaseProductResponse shape that logCaseResults writes
 * to ProductDao. Every request body starts from a copy of ApiConfig.defaultParams. Every request
 * built here gets a fresh uid from NumberUtil2.generateUid.
 */
package cn.valririo.www.api;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.CaseProductItemForOfflineTable;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.mo.ToUnpackItems;
import cn.valririo.www.mo.UnPackDto;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaseUnpackService {


    /**
     * Posts the fields of an existing request to unPackByNeedStock, including its own unPackUid
     * and createTime. VolleyRequests is given the expected type, an array of
     * SdkCaseProductResponse, along with customerIndex and the callback.
     */
    public static void requestUnpackByNeedStock(SdkCaseProductRequest sdkCaseProductRequest,
                                                Integer customerIndex,
                                                ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "/pos/v1/product/unPackByNeedStock");
        // The copy keeps the per-request fields below out of the shared ApiConfig.defaultParams
        // map.
        HashMap<String, Object> dataMap = new HashMap(ApiConfig.defaultParams);
        dataMap.put("unPackUid", sdkCaseProductRequest.getUnPackUid());
        dataMap.put("caseItemProductUid", sdkCaseProductRequest.getCaseItemProductUid());
        dataMap.put("atLeastNeedCaseItemProductStock", sdkCaseProductRequest.getAtLeastNeedCaseItemProductStock());
        dataMap.put("createTime", sdkCaseProductRequest.getCreateTime());
        dataMap.put("caseProductItemRuleUId", sdkCaseProductRequest.getCaseProductItemRuleUId());

        VolleyRequests.addRequest(
                url, ManagerApp.getInstance(),
                dataMap, SdkCaseProductResponse[].class,
                customerIndex, apiCallback
        );
    }


    /**
     * 更新拆箱结果的库存并打印日志
     *
     * @param responseList 拆箱库存的商品列表
     */
    public static void logCaseResults(List<SdkCaseProductResponse> responseList) {
        // Writes each response to ProductDao one at a time and logs true when the update count is
        // above zero; an empty list does nothing.
        for (SdkCaseProductResponse response : responseList) {

            final long result = ProductDao.getInstance().updateFromCaseResponse(response);
            AppLog.printAll("chl","case result = " + (result > 0));
        }
    }

    /**
     * 本地拆箱：更新相关商品库存，记录待同步的拆箱请求，并返回成功结果
     */
    public static ApiRespondData<List<SdkCaseProductResponse>> unpackProducts(SdkProduct sdkProductItem1ForRetailCase,
                                                                              SdkProduct sdkProductItem1,
                                                                              Product productItem, BigDecimal buyQuantity,
                                                                              SdkCaseProductItemForRetail sdkCaseProductItemForRetail,
                                                                              SdkCaseProductItemForRetail sdkCaseProductItemForRetailCase) {
        // 拆箱比例
        BigDecimal caseItemProductQuantity = sdkCaseProductItemForRetail.getCaseItemProductQuantity();
        // productItem is the loose product being sold, whose stock grows, and sdkProductItem1 is
        // the case it is unpacked from, whose stock shrinks.
        BigDecimal selloutStock = productItem.getSdkProduct().getStock(); // 在售数
        BigDecimal sellingStock = sdkProductItem1.getStock(); // 1号商品


        // This is the shortfall the unpack must cover; for example, buying 10 with 3 in stock
        // gives 7.
        BigDecimal product1WillToCaseStock = buyQuantity.subtract(selloutStock); // 约拆箱的1号商品数

        // The quotient is whole cases and the remainder is leftover units, so a shortfall of 7 at
        // 6 per case gives 1 and 1. A zero ratio makes divideAndRemainder throw
        // ArithmeticException.
        BigDecimal[] caseResult = product1WillToCaseStock.divideAndRemainder(caseItemProductQuantity);
        AppLog.error("chl", "mid商" + " === " + caseResult[0]);
        AppLog.error("chl", "mid余数" + " === " + caseResult[1]);
        BigDecimal willToCaseBoxCount = caseResult[0];
        // Any positive remainder rounds up to one more case, so 1 case with remainder 1 becomes 2
        // cases (12 units) and the loose stock becomes 3 + 12 = 15. An exact multiple such as 12
        // at ratio 6 stays at 2 cases.
        if (caseResult[1].compareTo(BigDecimal.ZERO) > 0) { // 余数大于0 则再拆一箱
            willToCaseBoxCount = willToCaseBoxCount.add(BigDecimal.ONE);
        }
        AppLog.error("chl", "mid拆箱数" + " === " + willToCaseBoxCount);

        // 消耗了willToCaseBoxCount箱1号
        sdkProductItem1.setStock(sellingStock.subtract(willToCaseBoxCount));
        // 更新拆出商品的库存
        productItem.getSdkProduct().setStock(selloutStock.add(willToCaseBoxCount.multiply(caseItemProductQuantity)));
        // 返回结果，统一处理结果
        List<SdkCaseProductResponse> resultList = new ArrayList<>(2);

        // The loose product comes first with its new stock and the case product second; each entry
        // also carries the product's buy price.
        SdkCaseProductResponse item1 = new SdkCaseProductResponse();
        item1.setProductUid(productItem.getSdkProduct().getUid());
        item1.setStock(productItem.getSdkProduct().getStock());
        item1.setBuyPrice(productItem.getSdkProduct().getBuyPrice());
        resultList.add(item1);

        SdkCaseProductResponse item2 = new SdkCaseProductResponse();
        item2.setProductUid(sdkProductItem1.getUid());
        item2.setStock(sdkProductItem1.getStock());
        item2.setBuyPrice(sdkProductItem1.getBuyPrice());
        resultList.add(item2);

        // A third entry is added only when sdkProductItem1ForRetailCase is given. Its stock is
        // read as is, because this method never sets it.
        if (sdkProductItem1ForRetailCase != null) {
            SdkCaseProductResponse item3 = new SdkCaseProductResponse();
            item3.setProductUid(sdkProductItem1ForRetailCase.getUid());
            item3.setStock(sdkProductItem1ForRetailCase.getStock());
            item3.setBuyPrice(sdkProductItem1ForRetailCase.getBuyPrice());
            resultList.add(item3);
        }

        // 生成本地拆箱请求任务
        SdkCaseProductRequest request1 = new SdkCaseProductRequest();
        // The stored request names the loose product and the rule from
        // sdkCaseProductItemForRetail. It carries zero as the minimum needed stock and the current
        // time string.
        request1.setUnPackUid(NumberUtil2.generateUid());
        request1.setCaseItemProductUid(productItem.getSdkProduct().getUid());
        request1.setCaseProductItemRuleUId(sdkCaseProductItemForRetail.getUid());
        request1.setAtLeastNeedCaseItemProductStock(BigDecimal.ZERO);
        request1.setCreateTime(DateUtil.getDateTimeStr());
        CaseProductItemForOfflineTable.getInstance().insertRequest(request1);

        // A second request is stored only when sdkCaseProductItemForRetailCase is given. It names
        // the case product and that rule, and it gets its own fresh uid.
        if (sdkCaseProductItemForRetailCase != null) {
            SdkCaseProductRequest request2 = new SdkCaseProductRequest();
            request2.setUnPackUid(NumberUtil2.generateUid());
            request2.setCaseItemProductUid(sdkProductItem1.getUid());
            request2.setCaseProductItemRuleUId(sdkCaseProductItemForRetailCase.getUid());
            request2.setAtLeastNeedCaseItemProductStock(BigDecimal.ZERO);
            request2.setCreateTime(DateUtil.getDateTimeStr());
            CaseProductItemForOfflineTable.getInstance().insertRequest(request2);
        }


        // 返回结果
        ApiRespondData<List<SdkCaseProductResponse>> apiRespondData = new ApiRespondData<>();
        // Success is set unconditionally, so the caller receives this the same way as a successful
        // server reply.
        apiRespondData.setSuccess(true);
        apiRespondData.setStatus("success");
        apiRespondData.setResult(resultList);
        return apiRespondData;
    }






    /**
     * Wraps one uid and quantity pair in an UnPackDto with a fresh unPackUid. The request goes
     * straight onto the app's request queue with a null third argument and the caller's tag.
     */
    public static void unpackManually(long uid, BigDecimal quantity, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/product/unpackManually");
        Map<String, Object> dataMap = new HashMap<>(ApiConfig.defaultParams);
        UnPackDto unPackDto = new UnPackDto();
        unPackDto.setUnPackUid(NumberUtil2.generateUid());
        List<ToUnpackItems> toUnpackItems = new ArrayList<>(1);
        toUnpackItems.add(new ToUnpackItems(uid, quantity));
        unPackDto.setToUnpackItems(toUnpackItems);
        dataMap.put("unpackDto", unPackDto);
        dataMap.put("syncVersion", "USE_SYSTEM_NOTIFYCATION_SYNC");
        ApiRequest apiRequest = new ApiRequest(url, dataMap, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Works the same way as unpackManually but for packing. A fresh packUid, the target case
     * product uid and the quantity are sent as flat fields rather than inside a DTO.
     */
    public static void packProduct(long uid, BigDecimal quantity, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/product/packProduct");
        Map<String, Object> dataMap = new HashMap<>(ApiConfig.defaultParams);
        dataMap.put("packUid", NumberUtil2.generateUid());
        dataMap.put("packToCaseProductUid", uid);
        dataMap.put("packToCaseProductQuantity", quantity);
        dataMap.put("syncVersion", "USE_SYSTEM_NOTIFYCATION_SYNC");
        ApiRequest apiRequest = new ApiRequest(url, dataMap, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
    }
}
