/*
 * Static helpers behind the point-of-sale customer screens: most methods copy
 * ApiConfig.baseParams, add their own keys, and queue an ApiRequest or a VolleyRequests call, so
 * results reach whichever listener matches the tag or callback passed in. The rest work on local
 * data. They merge synced pass cards with the templates in AppGlobals.pproducts, sort cards and
 * coupons, check customer coupons against AppGlobals.promotionCoupons, and read rules and
 * categories from the local database. The class holds no state of its own; it reads and sometimes
 * mutates AppGlobals and the lists handed to it. The template lists in AppGlobals must already be
 * loaded before the merge and coupon methods run, otherwise they return empty or mark every coupon
 * invalid.
 */
package cn.valririo.www.api;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncPassProductItem;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.db.PassProductItemTable;
import cn.valririo.www.db.PromotionRuleDao;
import cn.valririo.www.db.ShoppingCardProductSelectionRuleDao;
import cn.valririo.www.db.ShoppingCardRuleDao2;
import cn.valririo.www.hardware.receipt.DepositRequestEvent;
import cn.valririo.www.hardware.payment_equipment.IInnerPayCallBack;
import cn.valririo.www.hardware.payment_equipment.InnerPayEquipment;
import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.FileApiRequest;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CountCustomerExchangeTimesDto;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerUpgrade;
import cn.valririo.www.mo.PointExchangeCoupon;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCustomerProductDeposit;
import cn.valririo.www.mo.SdkProductDeposit;
import cn.valririo.www.mo.SdkProductDepositHistory;
import cn.valririo.www.mo.SdkProductDepositItem;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SendConsumeSmsValidateCodeResponse;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.res.R;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.service.logging.ServiceLogger;
import cn.valririo.www.vo.BatchValidPromotionCouponResponse;
import cn.valririo.www.vo.BuyCustomerPassProductItem;
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.GiftPackageSellInfo;
import cn.valririo.www.vo.PostBackParameter;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkHistoryProductSummary;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SpecifyCppItemTimesDto;
import cn.valririo.www.vo.ValidateCustomerPassProduct;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

import com.android.volley.AuthFailureError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 会员相关的网络请求与数据处理
 */
public class CustomerRequests {

    /**
     * AppConfig.industryType picks the endpoint: a value of 5 uses the pet-name search and any
     * other value uses the plain page search. Both send the input under the same "number" key and
     * parse an SdkCustomerSearch for listeners of the tag.
     */
    public static void searchCustomersByNumber(String numberOrPetName, String tag) {

        String url;
        if (AppConfig.industryType == 5) {
            url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryCustomerPageByPetName");
        } else {
            url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryCustomerPage");
        }

        // Copies baseParams into a new map so per-request keys never leak into the shared base
        // map; every request builder in this class starts this way.
        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("number", numberOrPetName);

        ApiRequest request = new ApiRequest<>(url, map, SdkCustomerSearch.class, tag);
        // The 8s/3-retry policy means a slow lookup can be resent to the server before the
        // listener hears back.
        request.setRetryPolicy(ApiRequest.newRetryPolicy8sRetry3());
        ManagerApp.getRequestQueue().add(request);
    }

    public static void getCustomerByNumber(String number, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryCustomerByNumber");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("customerNumber", number);
        // needFullInfo set to 1 asks the endpoint for the full customer record instead of the
        // short search form.
        map.put("needFullInfo", 1);

        ApiRequest request = new ApiRequest<>(url, map, SdkCustomer.class, tag);
        request.setRetryPolicy(ApiRequest.newRetryPolicy8sRetry3());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * The context is also used as the callback by casting it to ApiCallback, so a Context that
     * doesn't implement ApiCallback throws ClassCastException when this is called.
     */
    public static void searchCustomerPage(String number, final Context context) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryCustomerPage");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("number", number);

        VolleyRequests.addRequest(url, context, map, SdkCustomerSearch.class, 121, (ApiCallback) context);
    }

    /**
     * 把会员次卡的同步数据合并到本地次卡的副本中
     */
    public static List<PassProduct> mergeCustomerPassProducts(SyncCustomerPassProduct[] customerPassProducts) {
        // The result is a new list and never null, so callers can iterate it directly even when
        // nothing matches.
        List<PassProduct> passProducts = new ArrayList<>();

        // Nothing is merged until the pass product templates are loaded; a null or empty sync
        // array also gives the empty list.
        if (AppGlobals.pproducts.size() <= 0 || customerPassProducts == null || customerPassProducts.length <= 0) {
            return passProducts;
        }

        // Output order follows the synced records. A record whose passProductUid matches no
        // template is dropped, and the break below stops at the first matching template, so each
        // record yields at most one copy.
        for (SyncCustomerPassProduct syncCp : customerPassProducts) {
            for (PassProduct pp : AppGlobals.pproducts) {
                // getPassProductUid() is boxed, and longValue() unboxes it, so a synced record
                // with a null template uid throws a NullPointerException here.
                if (pp.getUid() != syncCp.getPassProductUid().longValue()) {
                    continue;
                }

                // Works on a clone, so the shared definitions in AppGlobals.pproducts keep
                // their template values while each customer copy gets its own times, dates and
                // prices.
                PassProduct clonePassProduct = pp.clone();
                AppLog.printLong("passProduct = " + pp.getProductName());
                AppLog.printLong("clonePassProduct = " + clonePassProduct.getProductName());
                // Only availableTimes keeps the template value when the synced value is null; the
                // fields set below are overwritten even with null, e.g. a null expireDate leaves
                // the copy with a null expiry.
                if (syncCp.getAvailableTimes() != null) {
                    clonePassProduct.setAvailableTimes(syncCp.getAvailableTimes());
                }

                clonePassProduct.setCustomerPassProductUid(syncCp.getUid());

                // Dates are stored as strings via toString, because the sort and filter methods
                // below compare expiry and start values as text.
                String expireDate = syncCp.getExpireDate() == null ? null : syncCp.getExpireDate().toString();
                clonePassProduct.setExpireDate(expireDate);

                String validStartTime = syncCp.getValidStartTime() == null ? null : syncCp.getValidStartTime().toString();
                clonePassProduct.setValidStartTime(validStartTime);

                clonePassProduct.setPayMethod(syncCp.getPayMethod());
                clonePassProduct.setBuyAvailableTimes(syncCp.getBuyAvailableTimes());
                clonePassProduct.setBuyPrice(syncCp.getBuyPrice());

                passProducts.add(clonePassProduct);
                break;
            }
        }

        return passProducts;
    }

    /**
     * 查询会员下所有可用的卡。网络请求数据
     *
     * @param customerUid customerUid字段
     * @param tag         请求标签
     */
    public static void queryAllShoppingCards(long customerUid, String tag) {
        // An index of 0 takes the plain request-queue path in queryShoppingCardsByCustomer.
        queryShoppingCardsByCustomer(customerUid, tag, 0);
    }

    public static void queryShoppingCardsByCustomer(long customerUid, String tag, int index) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/shoppingCard/queryCustomerShoppingCards");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("customerUid", customerUid);

        ApiRequest request = new ApiRequest<>(url, map, SdkShoppingCard[].class, tag);
        // Index 0 uses the shared request queue directly; any other value goes through
        // ManagerApp.addRequest with that index.
        if (index == 0) {
            ManagerApp.getRequestQueue().add(request);
        } else {
            ManagerApp.getInstance().addRequest(request, index);
        }
    }

    /**
     * 把购物卡按照失效时间升序排列，不可用的排在最后
     */
    public static void sortShoppingCards(List<SdkShoppingCard> shoppingCards) {
        // Sorts in place in three steps: pull out unusable cards, sort the rest by expiry
        // ascending, then append the unusable ones. For example, cards expiring later, sooner,
        // never and one with zero balance end up as sooner, later, never, then the zero-balance
        // card.
        AppLog.printLong("sortShoppingCards userId = " + AppGlobals.userOption.getUserId());
        List<SdkShoppingCard> cannotChoose = new ArrayList<>();
        // Expiry and start values are compared to this string as text, which orders them correctly
        // only when both use the same date-time layout.
        String now = DateUtil.getDateTimeStr();
        String expire, startUse;
        for (SdkShoppingCard shoppingCard : shoppingCards) {
            AppLog.printLong("sortShoppingCards shoppingCard.getShoppingCardRuleUserId() = " + shoppingCard.getShoppingCardRuleUserId());
            expire = shoppingCard.getExpireDateTime();
            startUse = shoppingCard.getStartUseDateTime();
            // A card is unusable when disabled, when its balance is zero or negative, when its
            // start time is still in the future, or when its expiry has passed; an empty start or
            // expiry never makes it unusable.
            if (shoppingCard.getEnable() == 0
                    || shoppingCard.getBalance().compareTo(BigDecimal.ZERO) <= 0
                    || (!StringUtil2.isNullOrEmpty(startUse) && startUse.compareTo(now) > 0)
                    || (!StringUtil2.isNullOrEmpty(expire) && expire.compareTo(now) < 0)) {

                cannotChoose.add(shoppingCard);
                AppLog.printLong("sortShoppingCards disable");
            }
        }

        // removeAll drops every element equal to a collected one, so the list briefly holds only
        // usable cards while it is sorted.
        shoppingCards.removeAll(cannotChoose);

        // Collections.sort is stable, and only the expiry decides order here, so cards with equal
        // or missing expiry keep their incoming order.
        Collections.sort(shoppingCards, new Comparator<SdkShoppingCard>() {
            @Override
            public int compare(SdkShoppingCard o1, SdkShoppingCard o2) {
                int _compareExpire = compareExpireDateTime(o1, o2);
                if (_compareExpire != 0) {
                    return _compareExpire;
                }
                return 0;
            }

            private int compareExpireDateTime(SdkShoppingCard o1, SdkShoppingCard o2) {
                String datetime1 = o1.getExpireDateTime();
                String datetime2 = o2.getExpireDateTime();

                if (StringUtil2.isNullOrEmpty(datetime1) && StringUtil2.isNullOrEmpty(datetime2)) {
                    return 0;
                }

                // A card without expiry sorts after every dated card, as if it never expired.
                if (StringUtil2.isNullOrEmpty(datetime1)) {
                    return 1;
                }

                if (StringUtil2.isNullOrEmpty(datetime2)) {
                    return -1;
                }

                return datetime1.compareTo(datetime2);
            }
        });

        // Unusable cards go back at the end, in the order they first had.
        shoppingCards.addAll(cannotChoose);
    }

    /**
     * 按照结束日期升序排列，不可用的排在最后
     */
    public static void sortPassProducts(List<PassProduct> passProducts) {
        // Same partition-sort-append scheme as sortShoppingCards, applied to pass cards.
        List<PassProduct> disableProducts = new ArrayList<>();

        String expireDate;
        String now = DateUtil.getDateTimeStr();
        for (PassProduct pp : passProducts) {
            expireDate = pp.getExpireDate();
            // A pass card is unusable when disabled, when it has no times left (zero or fewer), or
            // when a non-empty expiry lies before now.
            if (pp.getEnable() == 0
                    || pp.getAvailableTimes() <= 0
                    || (!StringUtil2.isNullOrEmpty(expireDate) && expireDate.compareTo(now) < 0)) {
                disableProducts.add(pp);
                AppLog.printLong("disableProduct = " + pp.getProductName());
            }
        }
        passProducts.removeAll(disableProducts);

        Collections.sort(passProducts, new Comparator<PassProduct>() {
            @Override
            public int compare(PassProduct o1, PassProduct o2) {
                String datetime1 = o1.getExpireDate();
                String datetime2 = o2.getExpireDate();

                if (StringUtil2.isNullOrEmpty(datetime1) && StringUtil2.isNullOrEmpty(datetime2)) {
                    return 0;
                }

                // Unlike shopping cards, a pass card without expiry sorts before every dated one;
                // e.g. undated, sooner, later.
                if (StringUtil2.isNullOrEmpty(datetime1)) {
                    return -1;
                }

                if (StringUtil2.isNullOrEmpty(datetime2)) {
                    return 1;
                }

                return datetime1.compareTo(datetime2);
            }
        });
        // Unusable pass cards are appended at the end, which getUsableCustomerPassProductUids
        // depends on because it stops at the first unusable entry.
        passProducts.addAll(disableProducts);

        // Logs the final order so the chosen sequence can be checked in the log.
        for (PassProduct pp : passProducts) {
            AppLog.printLong("order passProduct = " + pp.getProductName());
        }
    }

    public static void searchCustomersByEqualNumberWithCallback(Context context, String number, ApiCallback callback) {
        // Same equals-condition search as searchCustomersByEqualNumber, but the result goes to the
        // given callback instead of a tag listener.
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryCustomerPageByEqualsCondition");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("number", number);

        // Passes SdkCustomerSearch as the response type together with the caller's callback.
        VolleyRequests.addRequest(url, context, map, SdkCustomerSearch.class, 121, callback);
    }

    public static void searchCustomersByEqualNumber(String number, String tag) {
        // Uses the equals-condition endpoint, unlike searchCustomersByNumber's page search, with
        // the same "number" key.
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryCustomerPageByEqualsCondition");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("number", number);

        ApiRequest request = new ApiRequest<>(url, map, SdkCustomerSearch.class, tag);
        request.setRetryPolicy(ApiRequest.newRetryPolicy8sRetry3());
        ManagerApp.getRequestQueue().add(request);
    }

    public static void searchCustomersByTel(String tel, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryCustomerPageByTel");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        // Only the first page of at most ten customers is requested, so a phone fragment that
        // matches more customers returns just those ten.
        map.put("pageNo", 1);
        map.put("pageSize", 10);
        map.put("tel", tel);

        ApiRequest request = new ApiRequest<>(url, map, SdkCustomerSearch.class, tag);
        request.setRetryPolicy(ApiRequest.newRetryPolicy8sRetry3());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 商品寄存
     */
    public static void addProductDeposit(Product product, long customerUid, String remark, String tag) {
        // Builds a one-item deposit record for the logged-in cashier with a fresh uid and the
        // current time; each call produces a new uid.
        SdkProductDeposit deposit = new SdkProductDeposit();
        deposit.setCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());
        deposit.setCustomerUid(customerUid);
        deposit.setDepositTime(DateUtil.getDateTimeStr());
        deposit.setUid(NumberUtil2.generateUid());

        deposit.setRemark(remark);

        SdkProductDepositItem depositItem = new SdkProductDepositItem();
        depositItem.setProductUid(product.getSdkProduct().getUid());
        depositItem.setRemark(remark);
        // When the product has no base sync unit, the item carries unit uid 0 instead of failing.
        SyncProductUnit unit = findBaseSyncProductUnit(product.getSdkProduct());
        if (unit != null) {
            depositItem.setProductUnitUid(unit.getUid());
        } else {
            depositItem.setProductUnitUid(0L);
        }

        // The whole product quantity is deposited as a single item.
        depositItem.setDepositQuantity(product.getQty());
        List<SdkProductDepositItem> items = new ArrayList<>(1);
        items.add(depositItem);

        deposit.setItems(items);

        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "/pos/v1/productDeposit/addDeposit");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("deposit", deposit);

        // A null response class means no body type is parsed; the caller reacts by the tag alone.
        ApiRequest request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 提交已组装好的商品寄存
     */
    public static void submitProductDeposit(SdkProductDeposit productDeposit, String tag) {
        // Sends a deposit the caller has already built, so its uid, items and cashier must be
        // filled in beforehand.
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "/pos/v1/productDeposit/addDeposit");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("deposit", productDeposit);

        ApiRequest request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 从门店取出产品
     */
    public static void takeDepositFromChainStore(SdkCustomerProductDeposit customerDeposit, Product product, String remark, String tag) {
        // Builds a take-out record against an existing customer deposit and copies that deposit's
        // charge and customer user ids so the server can match it.
        SdkProductDeposit deposit = new SdkProductDeposit();
        deposit.setCashierUid(AppGlobals.cashierData.getLoginCashier().getUid());
        deposit.setCustomerUid(customerDeposit.getCustomerUid());
        deposit.setDepositTime(DateUtil.getDateTimeStr());
        deposit.setUid(NumberUtil2.generateUid());
        deposit.setChargeUserId(customerDeposit.getChargeUserId());
        deposit.setCustomerUserId(customerDeposit.getCustomerUserId());
        deposit.setRemark(remark);

        SdkProductDepositItem depositItem = new SdkProductDepositItem();
        depositItem.setProductUid(product.getSdkProduct().getUid());
        SyncProductUnit unit = findBaseSyncProductUnit(product.getSdkProduct());
        if (unit != null) {
            depositItem.setProductUnitUid(unit.getUid());
        } else {
            depositItem.setProductUnitUid(0L);
        }

        depositItem.setDepositQuantity(product.getQty());
        List<SdkProductDepositItem> items = new ArrayList<>(1);
        items.add(depositItem);
        deposit.setItems(items);

        // The endpoint takes a list, so the single record is wrapped under "deposits".
        List<SdkProductDeposit> deposits = new ArrayList<>(1);
        deposits.add(deposit);

        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "/pos/v1/productDeposit/takeDepositSupportFromChainStore");
        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("deposits", deposits);

        ApiRequest request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 获取商品基本单位的SyncProductUnit
     */
    public static SyncProductUnit findBaseSyncProductUnit(SdkProduct sdkProduct) {
        // Returns null when the product, its base unit, or that unit's sync form is missing; the
        // deposit builders turn that null into unit uid 0.
        if (sdkProduct != null) {
            SdkProductUnit productUnit = sdkProduct.getBaseUnit();
            if (productUnit != null) {
                SyncProductUnit syncProductUnit = productUnit.getSyncProductUnit();
                if (syncProductUnit != null) {
                    return syncProductUnit;
                }
            }
        }

        return null;
    }

    /**
     * 查询会员下所有的商品寄存记录。
     */
    public static void queryCustomerDeposits(long customerUid, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "/pos/v1/productDeposit/queryCustomerDeposit");

        // Results are parsed as an array of SdkCustomerProductDeposit for listeners of the tag.
        HashMap map = new HashMap<>(ApiConfig.baseParams);
        map.put("customerUid", customerUid);

        ApiRequest request = new ApiRequest<>(url, map, SdkCustomerProductDeposit[].class, tag);

        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 查询会员的商品寄存历史记录
     */
    public static void queryDepositHistory(long customerUid, long productDepositUid, int pageStart, int pageSize, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "/pos/v1/productDeposit/qureyDepositHistory");

        HashMap map = new HashMap<>(ApiConfig.baseParams);
        map.put("customerUid", customerUid);
        // pageStart and pageSize pass straight through, so paging is driven entirely by the
        // caller.
        map.put("pageStart", pageStart);
        map.put("pageSize", pageSize);
        // Product filter is fixed at 0, and the deposit's uid is sent under the key "ticketUid".
        map.put("productUid", 0);
        map.put("ticketUid", productDepositUid);

        ApiRequest request = new ApiRequest<>(url, map, SdkProductDepositHistory[].class, tag);

        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 通知硬件外接设备进行处理
     */
    public static void postProductSaleEvent(Product product, String ticketStatementItemGuid, SdkCustomer customer,
                                            int quantity, BigDecimal amount) {
        // The deposit event carries the sale item, customer, quantity and amount and is queued
        // through ServiceHub's print-job path rather than sent over HTTP.
        DepositRequestEvent event = new DepositRequestEvent(product, ticketStatementItemGuid, customer, quantity, amount);

        ServiceHub.getInstance().addPrintJob(event);
    }

    /**
     * 验证优惠券CODE是否可用
     */
    public static void validatePromotionCoupon(String code, String tag) {
        // This builder takes only the path, while most other endpoints here pass ApiConfig.hostUrl
        // first.
        String url = ApiConfig.buildUrl("auth/promotioncoupon/validate/");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("code", code);

        ApiRequest request = new ApiRequest<>(url, map, SdkPromotionCoupon.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Returns the queued request to the caller, in addition to delivering the parsed array by tag.
     */
    public static ApiRequest batchValidatePromotionCoupons(List<String> code, String tag) {
        String url = ApiConfig.buildUrl("auth/promotioncoupon/batchValidate/");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("codes", code);
        ApiRequest request = new ApiRequest<>(url, map, BatchValidPromotionCouponResponse[].class, tag);
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * 使用优惠券
     */
    public static void usePromotionCouponCode(CustomerPromotionCoupon coupon, String tag) {
        String url = ApiConfig.buildUrl("auth/promotioncouponcode/use/");
        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("code", coupon.getCode());
        // With no logged-in member the coupon is used with customer uid 0.
        map.put("customerUid", AppGlobals.sellingState.sellingData.loginMember == null ? 0L : AppGlobals.sellingState.sellingData.loginMember.getUid()); // 会员UID
        // The current sale's ticket uid links the coupon use to this ticket.
        map.put("ticketUid", AppGlobals.sellingState.ticketUid);
        map.put("promotionCouponUid", coupon.getPromotionCouponUid());

        // Logs the URL and the full parameter map as JSON before sending.
        ServiceLogger.getInstance().log("使用优惠券：" + url);
        ServiceLogger.getInstance().log("使用优惠券：" + "map = " + JsonUtil.getGson().toJson(map));
        ApiRequest request = new ApiRequest<>(url, map, null, tag);

        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 预约相关功能：使用优惠券
     */
    public static void useCouponByAppointment(CustomerPromotionCoupon coupon, long appointmentUid, String tag) {
        // Ties the coupon to an appointment instead of the current ticket; like
        // usePromotionCouponCode, the customer uid falls back to 0 without a logged-in member.
        String url = ApiConfig.buildUrl("auth/promotioncouponcode/useByAppointment/");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("code", coupon.getCode());
        map.put("customerUid", AppGlobals.sellingState.sellingData.loginMember == null ? 0L : AppGlobals.sellingState.sellingData.loginMember.getUid()); // 会员UID
        map.put("appointmentUid", appointmentUid); // 预约UID

        ApiRequest request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 根据会员UID获取会员
     */
    public static void queryCustomerByUidWithContext(Context context, String customerUid, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryCustomerByUid");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("customrUid", customerUid);

        // Sends an empty header map and uses the 15s/2-retry policy; the result is delivered to
        // the callback rather than to a tag listener.
        VolleyRequests.addRequestWithRetry(url, new HashMap<String, String>(1), context, map, SdkCustomer.class, 0, ApiRequest.newRetryPolicy15sRetry2(), callback);
    }

    /**
     * Tag-based counterpart of queryCustomerByUidWithContext that also asks for full info and
     * returns the queued request.
     */
    public static ApiRequest<SdkCustomer> fetchCustomerByUid(final String customerUid, final String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryCustomerByUid");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("needFullInfo", 1);
        map.put("customrUid", customerUid);

        ApiRequest request = new ApiRequest<>(url, map, SdkCustomer.class, tag);
        request.setRetryPolicy(ApiRequest.newRetryPolicy15sRetry2());

        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static void queryFullCustomerByUid(String customerUid, Context context, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryCustomerByUid");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("needFullInfo", 1);
        map.put("customrUid", customerUid);

        // Full-info lookup delivered to the callback instead of a tag.
        VolleyRequests.addRequest(url, context, map, SdkCustomer.class, 121111, callback);
    }

    /**
     * 查询会员的次卡，优惠券等信息
     */
    public static void queryCustomerAttachedInfo(
            String tagPrefix,
            long customerUid,
            Integer needPassProduct,
            Integer needShoppingCard,
            Integer needCouponCode,
            Integer needCustomerTag,
            Integer needCustomerPet,
            String countConsumeTimesStartTime,
            String countConsumeTimesEndTime,
            Integer needCustomerArchive,
            Integer needCustomerDiscountTime,
            Integer needCBabyInfo) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryAttachedInfo");


        // Each flag is put into the map as given, including null values; the caller decides which
        // sections the server returns.
        HashMap<Object, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("customerUid", customerUid);
        params.put("needPassProduct", needPassProduct);
        params.put("needShoppingCard", needShoppingCard);
        params.put("needCouponCode", needCouponCode);
        params.put("needCustomerTag", needCustomerTag);
        params.put("needCustomerPet", needCustomerPet);
        params.put("countConsumeTimesStartTime", countConsumeTimesStartTime);
        params.put("countConsumeTimesEndTime", countConsumeTimesEndTime);
        params.put("needCustomerArchives", needCustomerArchive);
        params.put("needCustomerDiscountTime", needCustomerDiscountTime);
        params.put("needCustomerBaby", needCBabyInfo);
        // The subsidy statistics key is only present when the feature flag is on; otherwise it is
        // left out entirely rather than sent as 0.
        if (FeatureFlags.needSubsidyStatistics()) {
            params.put("needSubsidyStatisticsData", 1);
        }

        // Listeners match on the prefix plus a fixed suffix; e.g. prefix "home_" gives the tag
        // "home_customerAttachedInfo".
        String tag = tagPrefix + "customerAttachedInfo";

        ApiRequest request = new ApiRequest<>(url, params, CustomerAttachedInfo.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 查询会员的次卡信息（带重试策略）
     */
    public static void queryAttachedInfoPassProducts(Context context, long customerUid, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryAttachedInfo");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("customerUid", customerUid);
        // Only the pass-card section is requested here, with the 15s/2-retry policy and the result
        // sent to the callback.
        map.put("needPassProduct", 1);

        VolleyRequests.addRequestWithRetry(url, context, map, CustomerAttachedInfo.class, 9891, callback, ApiRequest.newRetryPolicy15sRetry2());
    }

    /**
     * 只查询会员的次卡信息
     */
    public static void queryAttachedInfoDefault(String tagPrefix, long customerUid) {
        // Requests only the pass-card section; every other flag is 0.
        int needPassProduct = 1;
        int needShoppingCard = 0;
        int needCouponCode = 0;
        int needCustomerTag = 0;
        int needCustomerPet = 0;
        int needCustomerArchive = 0;
        int needCustomerDiscountTime = 0;
        int needCustomerBaby = 0;

        queryAttachedInfoWithDefaults(
                tagPrefix,
                customerUid,
                needPassProduct,
                needShoppingCard,
                needCouponCode,
                needCustomerTag,
                needCustomerPet,
                needCustomerArchive,
                needCustomerDiscountTime,
                needCustomerBaby
        );
    }

    public static void queryAttachedInfoWithDefaults(
            String tagPrefix,
            long customerUid,
            Integer needPassProduct,
            Integer needShoppingCard,
            Integer needCouponCode,
            Integer needCustomerTag,
            Integer needCustomerPet,
            Integer needCustomerArchive,
            Integer needCustomerDiscountTime,
            Integer needCustomerBaby) {
        // Both consumption-count bounds are null, so no consumption window is sent.
        String countConsumeTimesStartTime = null;
        String countConsumeTimesEndTime = null;

        queryCustomerAttachedInfo(
                tagPrefix,
                customerUid,
                needPassProduct,
                needShoppingCard,
                needCouponCode,
                needCustomerTag,
                needCustomerPet,
                countConsumeTimesStartTime,
                countConsumeTimesEndTime,
                needCustomerArchive,
                needCustomerDiscountTime,
                needCustomerBaby
        );

    }

    public static void queryAttachedInfoWithOptions(String tagPrefix, long customerUid, boolean needConsumeStatistics) {
        // Each section is requested only when the matching local data exists: pass cards if
        // templates are loaded, and shopping cards, tags or archives if their local tables have
        // rows.
        int needPassProduct = AppGlobals.pproducts.size() > 0 ? 1 : 0;
        int needShoppingCard = ValririoDatabase.countRows("shoppingcardrule", null, null) > 0L ? 1 : 0;
        int needCustomerTag = ValririoDatabase.countRows("customertag", null, null) > 0L ? 1 : 0;
        // The pet section is tied to industryType 5 and the baby section to industryType 4.
        int needCustomerPet = (AppConfig.industryType == 5) ? 1 : 0;
        int needCustomerArchive = ValririoDatabase.countRows("UserCustomerAttribute", null, null) > 0L ? 1 : 0;
        int needCustomerDiscountTime = 1;
        int needCouponCode = 1;
        int needCBabyInfo = (AppConfig.industryType == 4) ? 1 : 0;

        // With statistics on, consumption is counted over the window from 30 days before now up to
        // now; otherwise both bounds are null. The two calls are otherwise identical.
        if (needConsumeStatistics) {
            String countConsumeTimesStartTime = DateUtil.getDateTimeAfterDays(-30);
            String countConsumeTimesEndTime = DateUtil.getDateTimeStr();

            queryCustomerAttachedInfo(
                    tagPrefix,
                    customerUid,
                    needPassProduct,
                    needShoppingCard,
                    needCouponCode,
                    needCustomerTag,
                    needCustomerPet,
                    countConsumeTimesStartTime,
                    countConsumeTimesEndTime,
                    needCustomerArchive,
                    needCustomerDiscountTime,
                    needCBabyInfo
            );

        } else {
            String countConsumeTimesStartTime = null;
            String countConsumeTimesEndTime = null;

            queryCustomerAttachedInfo(
                    tagPrefix,
                    customerUid,
                    needPassProduct,
                    needShoppingCard,
                    needCouponCode,
                    needCustomerTag,
                    needCustomerPet,
                    countConsumeTimesStartTime,
                    countConsumeTimesEndTime,
                    needCustomerArchive,
                    needCustomerDiscountTime,
                    needCBabyInfo
            );
        }
    }

    public static void queryAttachedInfoBasic(String tagPrefix, long customerUid) {
        // Same auto-derived sections as queryAttachedInfoWithOptions, without the consumption
        // window.
        queryAttachedInfoWithOptions(tagPrefix, customerUid, false);
    }

    /**
     * 查询会员历史订单信息
     */
    public static void queryCustomerHistoryTickets(
            long customerUid,
            String startTime,
            String endTime,
            int queryAllStoreConsume,
            PostBackParameter postBackParameter,
            String tag,
            String productName,
            int nextConsumptionReminder) {
        // Delegates with a null detail flag, so the includeDetails key is sent as null.
        queryCustomerHistoryTicketsDetailed(
                customerUid,
                startTime,
                endTime,
                queryAllStoreConsume,
                postBackParameter,
                tag,
                productName,
                nextConsumptionReminder,
                null
        );
    }

    public static void queryCustomerHistoryTicketsDetailed(
            long customerUid,
            String startTime,
            String endTime,
            int queryAllStoreConsume,
            PostBackParameter postBackParameter,
            String tag,
            String productName,
            int nextConsumptionReminder,
            Integer detailed) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/ticket/queryCustomerHistoryTickets");

        // All filters pass through unchanged; null start or end times go into the map as null.
        HashMap map = new HashMap<>(ApiConfig.baseParams);
        map.put("customerUid", customerUid);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("queryAllStoreConsume", queryAllStoreConsume);
        map.put("postBackParameter", postBackParameter);
        map.put("productName", productName);
        map.put("queryFromTicketnextconsumptionreminder", nextConsumptionReminder);
        map.put("includeDetails", detailed);

        // The response is delivered under the caller's tag with "history_ticket" appended.
        ApiRequest request = new ApiRequest<>(url, map, CustomerHistoryResult.class, tag + "history_ticket");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 云端方式查询会员消费商品汇总信息
     */
    public static void countCustomerTicketItemQuantity(long customerUid, String startTime, String endTime, int queryAllStoreConsume, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/ticket/countCustomerTicketItemQuantity");

        HashMap map = new HashMap<>(ApiConfig.baseParams);
        map.put("customerUid", customerUid);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("queryAllStoreConsume", queryAllStoreConsume);

        // The tag gets "historyProductSummary" appended, and the result is an array of per-product
        // summaries.
        ApiRequest request = new ApiRequest<>(url, map, SdkHistoryProductSummary[].class, tag + "historyProductSummary");
        ManagerApp.getRequestQueue().add(request);
    }


    /**
     * 获取可用的{@link CustomerPromotionCoupon}对象列表，同时把过期的优惠券设为无效，同时对优惠券进行排序
     *
     * @param customerPromotionCoupons sourceList
     */
    public static List<CustomerPromotionCoupon> getValidPromotionCoupons(List<CustomerCoupon> customerPromotionCoupons) {
        // The two side lists are created here and then thrown away, so only the usable list comes
        // back. The input list is still trimmed and sorted in place.
        return filterValidCoupons(customerPromotionCoupons, new ArrayList<CustomerPromotionCoupon>(), new ArrayList<CustomerPromotionCoupon>());
    }

    public static List<CustomerPromotionCoupon> filterValidCoupons(List<CustomerCoupon> customerPromotionCoupons, List<CustomerPromotionCoupon> unavailableCoupons, List<CustomerPromotionCoupon> expiredCoupons) {
        // An empty or null input returns null, not an empty list.
        if (!ListUtils.isNotEmpty(customerPromotionCoupons)) {
            return null;
        }

        // nowDate is a full date-time with ".0" appended and is used for date comparisons; nowTime
        // is used only for the daily time windows.
        String nowDate = DateUtil.getDateTimeStr() + ".0";
        String nowTime = DateUtil.getCurrentTime();

        List<CustomerCoupon> unAvailableList = new ArrayList<>();
        List<CustomerPromotionCoupon> promotionCoupons = new ArrayList<>();
        for (CustomerCoupon customerCoupon : customerPromotionCoupons) {
            SdkPromotionCoupon expect = null;
            // Each coupon is matched to its template by a linear scan of
            // AppGlobals.promotionCoupons; the first uid match wins.
            for (SdkPromotionCoupon promotionCoupon : AppGlobals.promotionCoupons) {
                if (promotionCoupon.getUid() == customerCoupon.getPromotionCouponUid()) {
                    expect = promotionCoupon;
                    break;
                }
            }

            // A coupon with no loaded template is marked invalid and removed, but lands in neither
            // side list.
            if (expect == null) {
                customerCoupon.setValid(false);
                unAvailableList.add(customerCoupon);
                continue;
            }

            // 优惠券结束时间
            String endDate = customerCoupon.getExpiredDate();
            // The coupon's own expiry is checked first against the current time without the ".0"
            // suffix; a passed expiry sends it to the expired list.
            if (!TextUtils.isEmpty(endDate) && DateUtil.getDateTimeStr().compareTo(endDate) > 0) {
                customerCoupon.setValid(false);
                unAvailableList.add(customerCoupon);
                if (expiredCoupons != null) {
                    CustomerPromotionCoupon customerPromotionCoupon = new CustomerPromotionCoupon.Builder(customerCoupon, expect).create();
                    expiredCoupons.add(customerPromotionCoupon);
                }
                continue;
            }

            // 优惠券开始时间
            String startDate = customerCoupon.getStartDate();
            // The effective start is the later of the coupon's own start and the template's start,
            // and the template's start is used when the coupon has none.
            if (TextUtils.isEmpty(startDate)) {
                startDate = expect.getStartDate();
            } else if (startDate.compareTo(expect.getStartDate()) < 0) {
                startDate = expect.getStartDate();
            }

            // A start still in the future marks the coupon unavailable, not expired.
            if (startDate.compareTo(nowDate) > 0) {
                customerCoupon.setValid(false);
                unAvailableList.add(customerCoupon);
                if (unavailableCoupons != null) {
                    CustomerPromotionCoupon customerPromotionCoupon = new CustomerPromotionCoupon.Builder(customerCoupon, expect).create();
                    unavailableCoupons.add(customerPromotionCoupon);
                }
                continue;
            }

            String avaliableBeginDate = expect.getStartDate();
            // 结束时间为空取 优惠卷规则 结束时间
            if (TextUtils.isEmpty(endDate)) {
                endDate = expect.getEndDate();
            }
            String avaliableBeginTime = expect.getAvaliableBeginTime();
            String avaliableEndTime = expect.getAvaliableEndTime();

            // 已过期
            if (!StringUtil2.isNullOrEmpty(endDate) && endDate.compareTo(nowDate) < 0) {
                customerCoupon.setValid(false);
                unAvailableList.add(customerCoupon);
                if (expiredCoupons != null) {
                    CustomerPromotionCoupon customerPromotionCoupon = new CustomerPromotionCoupon.Builder(customerCoupon, expect).create();
                    expiredCoupons.add(customerPromotionCoupon);
                }
                continue;
            }

            // 时间段是空的，默认有效
            if (StringUtil2.isNullOrEmpty(avaliableBeginTime) || StringUtil2.isNullOrEmpty(avaliableEndTime)) {
                CustomerPromotionCoupon customerPromotionCoupon = new CustomerPromotionCoupon.Builder(customerCoupon, expect).create();
                promotionCoupons.add(customerPromotionCoupon);
                continue;
            }

            // Begin before end is a same-day window, usable when begin ≤ now ≤ end. Otherwise the
            // window wraps past midnight: begin 22:00:00 and end 06:00:00 accept 23:30:00 and
            // 05:00:00 but reject 12:00:00. Equal bounds take the wrapping branch and accept the
            // whole day.
            if (avaliableBeginTime.compareTo(avaliableEndTime) < 0) {
                if (avaliableBeginTime.compareTo(nowTime) <= 0 && avaliableEndTime.compareTo(nowTime) >= 0) {
                    CustomerPromotionCoupon customerPromotionCoupon = new CustomerPromotionCoupon.Builder(customerCoupon, expect).create();
                    promotionCoupons.add(customerPromotionCoupon);
                } else {
                    customerCoupon.setValid(false);
                    unAvailableList.add(customerCoupon);
                    if (unavailableCoupons != null) {
                        CustomerPromotionCoupon customerPromotionCoupon = new CustomerPromotionCoupon.Builder(customerCoupon, expect).create();
                        unavailableCoupons.add(customerPromotionCoupon);
                    }
                }
            } else {
                // 时间段跨天
                if ((avaliableBeginTime.compareTo(nowTime) <= 0 && "23:59:59".compareTo(nowTime) >= 0)
                        || ("00:00:00".compareTo(nowTime) <= 0 && avaliableEndTime.compareTo(nowTime) >= 0)) {
                    // Reached when now is at or after the begin time, or at or before the end
                    // time, in the wrapping window.
                    CustomerPromotionCoupon customerPromotionCoupon = new CustomerPromotionCoupon.Builder(customerCoupon, expect).create();
                    promotionCoupons.add(customerPromotionCoupon);
                } else {
                    customerCoupon.setValid(false);
                    unAvailableList.add(customerCoupon);
                    if (unavailableCoupons != null) {
                        CustomerPromotionCoupon customerPromotionCoupon = new CustomerPromotionCoupon.Builder(customerCoupon, expect).create();
                        unavailableCoupons.add(customerPromotionCoupon);
                    }
                }
            }
        }

        // Removes every invalid coupon from the caller's list, so the caller's list ends up
        // holding only usable coupons.
        customerPromotionCoupons.removeAll(unAvailableList);
        // 排序
        Collections.sort(customerPromotionCoupons, new Comparator<CustomerCoupon>() {
            @Override
            public int compare(CustomerCoupon o1, CustomerCoupon o2) {
                // Each comparison scans the template list again for both coupons, so sorting costs
                // grow with the number of templates.
                SdkPromotionCoupon expect1 = null;
                SdkPromotionCoupon expect2 = null;

                for (SdkPromotionCoupon promotionCoupon : AppGlobals.promotionCoupons) {
                    if (promotionCoupon.getUid() == o1.getPromotionCouponUid()) {
                        expect1 = promotionCoupon;
                        break;
                    }
                }

                for (SdkPromotionCoupon promotionCoupon : AppGlobals.promotionCoupons) {
                    if (promotionCoupon.getUid() == o2.getPromotionCouponUid()) {
                        expect2 = promotionCoupon;
                        break;
                    }
                }

                // A coupon without a template sorts after one that has a template.
                if (expect1 == null) {
                    return 1;
                }

                if (expect2 == null) {
                    return -1;
                }

                String endDate1 = expect1.getEndDate();
                String endTime1 = expect1.getAvaliableEndTime();
                String endDate2 = expect2.getEndDate();
                String endTime2 = expect2.getAvaliableEndTime();

                // A missing end date is replaced by a far-future sentinel and a missing end time
                // by 23:59:59, so open-ended coupons sort after dated ones.
                if (StringUtil2.isNullOrEmpty(endDate1)) {
                    endDate1 = "3099-01-01 00:00:00.0";
                }

                if (StringUtil2.isNullOrEmpty(endTime1)) {
                    endTime1 = "23:59:59";
                }

                if (StringUtil2.isNullOrEmpty(endDate2)) {
                    endDate2 = "3099-01-01 00:00:00.0";
                }

                if (StringUtil2.isNullOrEmpty(endTime2)) {
                    endTime2 = "23:59:59";
                }

                // Orders by end date first and breaks ties with the daily end time; both are
                // compared as text.
                int compareDate = endDate1.compareTo(endDate2);
                if (compareDate == 0) {
                    return endTime1.compareTo(endTime2);
                } else {
                    return compareDate;
                }
            }
        });

        // 排序
        sortCouponsByEndDate(promotionCoupons);
        // The side lists are sorted by the same rule as the usable list.
        sortCouponsByEndDate(unavailableCoupons);
        sortCouponsByEndDate(expiredCoupons);

        // Returns newly built wrapper objects; the input list now holds the matching raw coupons
        // in the order given by the comparator above.
        return promotionCoupons;
    }

    public static void sortCouponsByEndDate(List<CustomerPromotionCoupon> customerPromotionCoupons) {
        // Empty lists are left alone; non-empty ones are sorted in place by template end date and
        // then end time.
        if (ListUtils.isNotEmpty(customerPromotionCoupons)) {
            Collections.sort(customerPromotionCoupons, new Comparator<CustomerPromotionCoupon>() {
                @Override
                public int compare(CustomerPromotionCoupon o1, CustomerPromotionCoupon o2) {
                    SdkPromotionCoupon sdkPromotionCoupon1 = o1.getPromotionCoupon();
                    SdkPromotionCoupon sdkPromotionCoupon2 = o2.getPromotionCoupon();

                    // A wrapper without a template sorts after those that have one.
                    if (sdkPromotionCoupon1 == null) {
                        return 1;
                    }

                    if (sdkPromotionCoupon2 == null) {
                        return -1;
                    }

                    String endDate1 = sdkPromotionCoupon1.getEndDate();
                    String endTime1 = sdkPromotionCoupon1.getAvaliableEndTime();
                    String endDate2 = sdkPromotionCoupon2.getEndDate();
                    String endTime2 = sdkPromotionCoupon2.getAvaliableEndTime();

                    // Uses the same sentinel values as the comparator in filterValidCoupons, so
                    // both orders agree.
                    if (StringUtil2.isNullOrEmpty(endDate1)) {
                        endDate1 = "3099-01-01 00:00:00.0";
                    }

                    if (StringUtil2.isNullOrEmpty(endTime1)) {
                        endTime1 = "23:59:59";
                    }

                    if (StringUtil2.isNullOrEmpty(endDate2)) {
                        endDate2 = "3099-01-01 00:00:00.0";
                    }

                    if (StringUtil2.isNullOrEmpty(endTime2)) {
                        endTime2 = "23:59:59";
                    }

                    int compareDate = endDate1.compareTo(endDate2);
                    if (compareDate == 0) {
                        return endTime1.compareTo(endTime2);
                    } else {
                        return compareDate;
                    }
                }
            });
        }
    }

    /**
     * 把{@link CustomerCoupon}对象转成{@link CustomerPromotionCoupon}对象
     */
    public static CustomerPromotionCoupon buildPromotionCoupon(CustomerCoupon customerCoupon) {
        // Returns null both for a null coupon and when no loaded template has its
        // promotionCouponUid.
        if (customerCoupon == null) {
            return null;
        }

        SdkPromotionCoupon expect = null;
        for (SdkPromotionCoupon promotionCoupon : AppGlobals.promotionCoupons) {
            if (promotionCoupon.getUid() == customerCoupon.getPromotionCouponUid()) {
                expect = promotionCoupon;
                break;
            }
        }

        if (expect == null) {
            return null;
        }

        return new CustomerPromotionCoupon.Builder(customerCoupon, expect).create();
    }

    /**
     * 获取优惠券使用描述
     */
    public static String getCouponUsageText(long promotionCouponUid) {
        // Only the first rule found for the coupon is used; with no rule the text is empty.
        List<SdkPromotionRule> rules = PromotionRuleDao.getInstance().queryRules("promotionCouponUid=?", new String[]{"" + promotionCouponUid});
        String couponUsageText = "";

        StringBuilder stringBuilder = new StringBuilder();
        if (ListUtils.isNotEmpty(rules)) {
            SdkPromotionRule rule = rules.get(0);
            int forShop = rule.getForShop();
            int forEShop = rule.getForEShop();
            int forCustomer = rule.getForCustomer();
            int enjoyCustomerDiscount = rule.getEnjoyCustomerDiscount();

            // Each enabled flag adds its localized label followed by the separator "、".
            if (forShop == 1) {
                stringBuilder.append(ManagerApp.getInstance().getString(R.string.coupon_for_shop));
                stringBuilder.append("、");
            }
            if (forEShop == 1) {
                stringBuilder.append(ManagerApp.getInstance().getString(R.string.coupon_for_eshop));
                stringBuilder.append("、");
            }
            if (forCustomer == 1) {
                stringBuilder.append(ManagerApp.getInstance().getString(R.string.coupon_for_member));
                stringBuilder.append("、");
            }
            if (enjoyCustomerDiscount == 1) {
                stringBuilder.append(ManagerApp.getInstance().getString(R.string.coupon_enjoy_customer_discount));
                stringBuilder.append("、");
            }
            // Drops the single trailing separator; e.g. shop and member flags give "shop、member"
            // instead of "shop、member、".
            if (stringBuilder.toString().length() > 0) {
                couponUsageText = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
            }
        }

        return couponUsageText;
    }

    /**
     * 获取优惠券有效期描述
     */
    public static String getCouponValidityText(CustomerPromotionCoupon coupon) {
        // Requires the coupon to carry its template, because its dates are read without a null
        // check.
        SdkPromotionCoupon sdkPromotionCoupon = coupon.getPromotionCoupon();
        String startDate = coupon.getStartDate();

        // The start shown is the later of the coupon's own start and the template's start,
        // matching the check in filterValidCoupons.
        if (TextUtils.isEmpty(startDate)) {
            startDate = sdkPromotionCoupon.getStartDate();
        } else if (startDate.compareTo(sdkPromotionCoupon.getStartDate()) < 0) {
            startDate = sdkPromotionCoupon.getStartDate();
        }
        // Keeps only the first ten characters, the date part of a date-time string.
        if (!StringUtil2.isNullOrEmpty(startDate) && startDate.length() > 10) {
            startDate = startDate.substring(0, 10);
        }

        String endDate = sdkPromotionCoupon.getEndDate();
        String expiredDate = coupon.getExpiredDate();
        // The coupon's own expiry overrides the template's end date when present.
        if (!TextUtils.isEmpty(expiredDate)) {
            endDate = expiredDate;
        }

        if (!StringUtil2.isNullOrEmpty(endDate) && endDate.length() > 10) {
            endDate = endDate.substring(0, 10);
        }

        // The start date must be non-null here, or replaceAll throws. A missing end date leaves the
        // end part empty.
        String validityStr = startDate.replaceAll("-", "/") + " - " + (StringUtil2.isNullOrEmpty(endDate) ? "" : endDate.replaceAll("-", "/"));

        return validityStr;
    }

    /**
     * 获取有效的优惠券数量
     */
    public static Integer countValidCoupons(List<CustomerCoupon> customerCoupons) {
        // Works on a copy so the caller's list isn't trimmed; an empty or null input gives 0.
        List<CustomerCoupon> availableCoupon = new ArrayList<>();

        if (ListUtils.isNotEmpty(customerCoupons)) {
            availableCoupon.addAll(customerCoupons);
            // The returned list is ignored; the count comes from the copy, which
            // getValidPromotionCoupons trims down to the usable coupons.
            getValidPromotionCoupons(availableCoupon);
        }

        return availableCoupon.size();
    }

    /**
     * 查询次卡是否可用
     *
     * @param tagPrefix               tag
     * @param customerUid             customerUid
     * @param customerPassProductUids 有效的次卡uid列表
     */
    public static void validateCustomerPassProducts(String tagPrefix, long customerUid, List<Long> customerPassProductUids) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/passProduct/validateCustomerPassProduct");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("customerUid", customerUid);
        params.put("customerPassProductUids", customerPassProductUids);
        // The account from AppGlobals.valririoAccount is sent along with the customer and card
        // uids.
        params.put("account", AppGlobals.valririoAccount.getAccount());

        // Listeners match on the prefix plus "VALIDATE_CUSTOMER_PASS_PRODUCT".
        String tag = tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT";
        ApiRequest<ValidateCustomerPassProduct[]> request = new ApiRequest(url, params, ValidateCustomerPassProduct[].class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 从列表开头起取可用且有使用限制的会员次卡UID，遇到不可用的次卡即停止
     */
    public static ArrayList<Long> getUsableCustomerPassProductUids(List<PassProduct> passProducts) {
        // The list is pre-sized to the input size and returned even when empty.
        ArrayList<Long> customerPassProductUids = new ArrayList<>(passProducts.size());

        String currentDate = DateUtil.getCurrentDate();
        String expireDate = null;

        for (int k = 0; k < passProducts.size(); k++) {
            PassProduct passProduct = passProducts.get(k);
            expireDate = passProduct.getExpireDate();

            // Same unusable test as sortPassProducts, except expiry is compared with
            // DateUtil.getCurrentDate() instead of the date-time string.
            if (passProduct.getEnable() == 0
                    || passProduct.getAvailableTimes() <= 0
                    || (!StringUtil2.isNullOrEmpty(expireDate) && expireDate.compareTo(currentDate) < 0)) {
                // Stops at the first unusable card instead of skipping it, so the input must have
                // unusable cards at the end, as sortPassProducts arranges.
                break;
            }

            // Only cards whose usageLimitType is non-zero are collected, so unlimited cards are
            // never sent for validation.
            if (passProduct.getUsageLimitType() != 0) {
                customerPassProductUids.add(passProducts.get(k).getCustomerPassProductUid());
            }
        }

        return customerPassProductUids;
    }

    // 支付方式代码为1或2时，把订单交给内置支付设备
    public static void callThirdPartyPay(BigDecimal receivableAmount, SdkCustomerPayMethod method, long ticketUid, String payDetail) {
        // Only method codes 1 and 2 reach the built-in payment device; other codes return without
        // doing anything.
        Integer payType = method.getCode();
        if (payType == 1 || payType == 2) {
            PayData payData = new PayData();
            payData.setAmount(receivableAmount);
            // The ticket uid in decimal text is used as the order number.
            payData.setOrderNo(ticketUid + "");
            AppLog.error("pay", "callThirdPay orderNo== " + ticketUid);
            payData.setOrderDesc(payDetail);
            payData.setPaymentType(method);
            InnerPayEquipment innerPayEquipment = ManagerApp.instance.getInnerPayEquipment(ManagerApp.getInstance());
            // Without an available built-in payment device the order is not offered anywhere.
            if (innerPayEquipment != null) {
                innerPayEquipment.offerPayOrderInfo(payData, new IInnerPayCallBack() {
                    @Override
                    public void payFinish(SdkThirdPartyPayment sdkThirdPartyPayment) {

                    }
                });
            }
        }
    }

    /**
     * 根据卡字端查找会员
     */
    public static void getCustomerByNumberAuth(String cardNumber, String tag) {
        // The response is not parsed into a type; listeners act on the tag.
        String url = ApiConfig.buildUrl("auth/customer/get/");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("number", cardNumber);

        ApiRequest request = new ApiRequest<>(url, map, null, tag);
        request.setRetryPolicy(ApiRequest.newRetryPolicy8sRetry3());
        ManagerApp.getRequestQueue().add(request);
    }


    public static void uploadFileWithHeaders(String url, String filePath, String md5, String date, String authorization, ApiCallback callback) {

        // Only the callback is passed to the constructor; the file path and headers are set
        // afterwards.
        FileApiRequest fileRequet = new FileApiRequest(url, null, null, null, callback);
        fileRequet.setFilePath(filePath);

        try {
            String isCreateIfNotExists = "true";
            // Headers are written into the map returned by getHeaders. The "mkdir" header carries
            // "true".
            fileRequet.getHeaders().put("mkdir", isCreateIfNotExists);

            if (md5 != null) {
                // Content-MD5 is only sent when a checksum is given.
                fileRequet.getHeaders().put("Content-MD5", md5);
            }

            fileRequet.getHeaders().put("Authorization", authorization);
            fileRequet.getHeaders().put("Date", date);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }

        ManagerApp.getRequestQueue().add(fileRequet);
    }

    public static void buyGiftPackage(GiftPackageSellInfo buyInfo, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/buyGiftPackage");

        HashMap<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        // The whole sale info object is sent under a single key; no response type is parsed.
        params.put("giftPackageSellInfo", buyInfo);

        ApiRequest request = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 积分折现最高金额 = amount，不允许抵扣不足的金额时，不超过最大的积分兑换金额
     */
    public static BigDecimal capAtMaxPointExchangeAmount(BigDecimal amount) {

        // The amount passes through unchanged when point exchange is off or no point rule is
        // loaded.
        if (!AppConfig.pointExchangeEnabled || AppGlobals.customerPointRule == null) {
            return amount;
        }

        Integer shortfallExchangeable = AppGlobals.customerPointRule.getShortfallExchangeable();
        // Capping only applies when shortfallExchangeable is exactly 0; a null value leaves the
        // amount as is.
        if (shortfallExchangeable != null && shortfallExchangeable == 0) {
            BigDecimal maxExchangeAmount = amount;
            // Finds the largest configured exchange amount; e.g. entries 10, 50 and 30 give 50, so
            // 80 is capped to 50 and 40 stays 40. With no entries the amount itself is the maximum
            // and nothing changes.
            for (int k = 0; k < AppGlobals.pointExchangeAmounts.size(); k++) {
                SyncCustomerPointExchangeAmount syncCustomerPointExchangeAmount = AppGlobals.pointExchangeAmounts.get(k);
                if (k == 0) {
                    maxExchangeAmount = syncCustomerPointExchangeAmount.getPointExchangeAmount();
                } else if (syncCustomerPointExchangeAmount.getPointExchangeAmount().compareTo(maxExchangeAmount) > 0) {
                    maxExchangeAmount = syncCustomerPointExchangeAmount.getPointExchangeAmount();
                }
            }
            if (amount.compareTo(maxExchangeAmount) > 0) {
                amount = maxExchangeAmount;
            }
        }

        return amount;
    }

    public static SdkCustomerCategory[] prependDefaultCategory(
            SdkCustomerCategory[] sdkCustomerCategories,
            final SdkCustomerCategory defaultCustomerCategory
    ) {
        // Copies the array into a list so entries can be removed without touching the caller's
        // array.
        List<SdkCustomerCategory> categories = new ArrayList<>(sdkCustomerCategories.length);
        Collections.addAll(categories, sdkCustomerCategories);

        for (Iterator<SdkCustomerCategory> iterator = categories.iterator(); iterator.hasNext(); ) {
            SdkCustomerCategory v = iterator.next();
            // The given default category is never removed, even if it is a pay-upgrade category.
            if (defaultCustomerCategory != null && defaultCustomerCategory.equals(v)) {
                continue;
            }

            // Every other category with payUpgrade set to 1 is dropped.
            if (v.getPayUpgrade() == 1) {
                iterator.remove();
            }
        }

        // The result is one longer than the kept list; e.g. four inputs with one pay-upgrade
        // category give three kept plus the general entry, four in total.
        SdkCustomerCategory[] mergedCustomerCategories = new SdkCustomerCategory[categories.size() + 1];
        // Slot 0 always holds a general category with uid 0, a name from R.string.null_str, full
        // discount and points enabled.
        SdkCustomerCategory generalCustomerCategory = new SdkCustomerCategory(0L);
        generalCustomerCategory.setName(ManagerApp.getInstance().getString(R.string.null_str));
        generalCustomerCategory.setDiscount(NumberUtil2.FULL_DISCOUNT);
        generalCustomerCategory.setIsPoint(1);
        mergedCustomerCategories[0] = generalCustomerCategory;

        for (int k = 0; k < categories.size(); k++) {
            SdkCustomerCategory customerCategory = categories.get(k);
            // A null isPoint is set to 1 on the caller's own category object, not on a copy.
            if (customerCategory.getIsPoint() == null) {
                customerCategory.setIsPoint(1);
            }
            mergedCustomerCategories[k + 1] = customerCategory;
        }

        return mergedCustomerCategories;
    }

    /**
     * 请求会员类别信息
     */
    public static ApiRequest<SdkCustomerCategory[]> queryCustomerCategories(final String tag) {
        String url = ApiConfig.buildUrl("auth/customercategories/get/");
        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        // Each call adds a freshly generated uid under "random", so no two request bodies are the
        // same.
        map.put("random", NumberUtil2.generateUid());

        ApiRequest<SdkCustomerCategory[]> request = new ApiRequest(url, map, SdkCustomerCategory[].class, tag);
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static void exchangeCouponCode(long customerUid, long pointExchangeRuleUid, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/CustomerPointExchange/exchangeCouponCode/");

        HashMap<Object, Object> param = new HashMap<>(ApiConfig.baseParams);
        param.put("customerUid", customerUid);
        param.put("ruleUid", pointExchangeRuleUid);
        // A new uid is generated per exchange request.
        param.put("uid", NumberUtil2.generateUid());

        ApiRequest<PointExchangeCoupon> request = new ApiRequest(url, param, PointExchangeCoupon.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 支付升级会员类别
     */
    public static void payUpgradeCategory(CustomerUpgrade customerUpgrade, String tag) {
        String url = ApiConfig.buildUrl("auth/customer/payUpgradeCategory");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        // The upgrade object is sent under the key "payUpGradeCategoryDto"; no response type is
        // parsed.
        map.put("payUpGradeCategoryDto", customerUpgrade);

        ApiRequest<Void> request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static ShoppingCardData loadShoppingCardData(long shoppingCardRuleUid) {
        // Joins the rule to its basis rows and their categories, keeping only enabled rules and
        // categories; the uid is a long, so it is concatenated into the SQL as digits.
        String sql = "SELECT scr.name, ctg.name, ctg.uid FROM shoppingcardrule scr JOIN shoppingcardbasis scb ON scr.uid=scb.shoppingCardRuleUid JOIN category ctg ON scb.categoryUid=ctg.uid WHERE scr.uid=" + shoppingCardRuleUid + " AND scr.enable=1 AND ctg.enable=1";
        Cursor cursor = ValririoDatabase.getDatabase().rawQuery(sql, null);

        ShoppingCardData shoppingCardData = null;
        List<SdkCategory> sdkCategories = new ArrayList<>();

        // Every row adds one category, and the rule name is taken from the first row; e.g. a rule
        // with three enabled categories yields one data object with three categories.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            if (shoppingCardData == null) {
                shoppingCardData = new ShoppingCardData();
                shoppingCardData.name = cursor.getString(0);
                shoppingCardData.shoppingCardRuleUid = shoppingCardRuleUid;
            }

            SdkCategory sdkCategory = new SdkCategory(cursor.getLong(2));
            sdkCategory.setName(cursor.getString(1));
            sdkCategories.add(sdkCategory);
        }

        // The cursor is closed before the fallback queries run.
        cursor.close();

        // With no category rows, the rule is looked up on its own and only used if it also has a
        // product selection rule. The first rule and first selection rule are taken, and the
        // result stays null otherwise.
        if (shoppingCardData == null) {
            List<SyncShoppingCardRule> shoppingCardRules = ShoppingCardRuleDao2.getInstance().query("uid=? and enable=1", new String[]{"" + shoppingCardRuleUid});
            if (shoppingCardRules.size() > 0) {
                List<SdkShoppingCardProductSelectionRule> selectionRules = ShoppingCardProductSelectionRuleDao.getInstance().query("shoppingCardRuleUid=?", new String[]{shoppingCardRuleUid + ""});
                if (selectionRules.size() > 0) {
                    shoppingCardData = new ShoppingCardData();
                    shoppingCardData.name = shoppingCardRules.get(0).getName();
                    shoppingCardData.shoppingCardRuleUid = shoppingCardRuleUid;
                    shoppingCardData.productSelectionRule = selectionRules.get(0);
                }
            }

        } else {
            // Categories are attached only when the join found rows, so a result has either
            // categories or a product selection rule, never both.
            shoppingCardData.sdkCategories = sdkCategories;
        }

        return shoppingCardData;
    }

    /**
     * 查询用户对应的兑换规则的兑换次数（限定次数内可兑换）
     */
    public static void countCustomerExchangeTimes(long customerUid, long ruleUid, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/CustomerPointExchange/countCustomerExchangeTimes/");

        HashMap<Object, Object> param = new HashMap<>(ApiConfig.baseParams);
        param.put("customerUid", customerUid);
        // The endpoint takes an array of rule uids, so the single uid is wrapped in a one-element
        // array.
        param.put("ruleUids", new long[]{ruleUid});

        ApiRequest<CountCustomerExchangeTimesDto[]> request = new ApiRequest(url, param, CountCustomerExchangeTimesDto[].class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 更新会员创建者为当前用户
     *
     * @param tag              标签
     * @param customerUid      会员UID
     * @param loginCashierUid  录入收银员UID
     * @param statementOperaor 录入员工
     */
    public static void updateCreateUserId(String tag, long customerUid, long loginCashierUid, long statementOperaor) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/updateCreateUserIdToCurrentUserId");

        HashMap<String, Object> param = new HashMap<>(ApiConfig.baseParams);
        // The customer uid plus the cashier and staff uids who are recorded as the operators.
        param.put("customerUid", customerUid);
        param.put("operateCashierUid", loginCashierUid);
        param.put("operateUid", statementOperaor);

        ApiRequest<Object> request = new ApiRequest<>(url, param, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest<SdkTicketAdd> queryTicketDetails(long ticketUserId, String ticketSn, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/ticket/queryTicketDetails");

        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("ticketUserId", ticketUserId);
        params.put("ticketSn", ticketSn);

        // The response arrives under the caller's tag with "ticket_detail" appended, and the
        // request is also returned.
        ApiRequest<SdkTicketAdd> request = new ApiRequest<>(url, params, SdkTicketAdd.class, tag + "ticket_detail");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static List<BuyCustomerPassProductItem> buildBuyPassProductItems(PassProduct passProduct, long guiderUid) {

        // Returns null for a null pass card and also for cards tied to a product or promotion
        // rule; only cards with both uids 0 produce a list.
        List<BuyCustomerPassProductItem> buyPassProductItems = null;
        if (passProduct == null) {
            return buyPassProductItems;
        }

        if (passProduct.getProductUid() == 0 && passProduct.getPromotionRuleUid() == 0) {
            buyPassProductItems = new ArrayList<>(1);
            BuyCustomerPassProductItem buyCustomerPassProductItem = new BuyCustomerPassProductItem();

            // Times and price come from the template, each call gets a new uid, and the guider uid
            // is attached.
            buyCustomerPassProductItem.setBuyAvailableTimes(passProduct.getTimes());
            buyCustomerPassProductItem.setBuyPrice(passProduct.getPrice());
            buyCustomerPassProductItem.setPassProductUid(passProduct.getUid());
            buyCustomerPassProductItem.setUid(NumberUtil2.generateUid());
            buyCustomerPassProductItem.setGuiderUid(guiderUid);
            // Per-product times are read from the local pass-product item table; with no rows the
            // list of item times is empty.
            List<SyncPassProductItem> items = PassProductItemTable.INSTANCE.queryItems("passProductUid=?", new String[]{passProduct.getUid() + ""});
            List<SpecifyCppItemTimesDto> specifyCppItemTimesDtos = new ArrayList<>(items.size());

            for (SyncPassProductItem item : items) {
                SpecifyCppItemTimesDto specifyCppItemTimesDto = new SpecifyCppItemTimesDto();
                specifyCppItemTimesDto.setProductUid(item.getProductUid());
                specifyCppItemTimesDto.setTimes(item.getTimes());

                specifyCppItemTimesDtos.add(specifyCppItemTimesDto);
            }

            buyCustomerPassProductItem.setCppItemTimesDtos(specifyCppItemTimesDtos);
            buyPassProductItems.add(buyCustomerPassProductItem);
        }

        return buyPassProductItems;
    }

    /**
     * 获取顾客消费短信验证码
     */
    public static ApiRequest<ApiRespondData<SendConsumeSmsValidateCodeResponse>> sendConsumeSmsValidateCode(long uid, long customerUid) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/sendConsumeSmsValidateCode");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("uid", uid);
        map.put("customerUid", customerUid);

        // The raw Class cast lets the response class fit the ApiRespondData generic type; the tag
        // is empty, so the caller works through the returned request.
        ApiRequest<ApiRespondData<SendConsumeSmsValidateCodeResponse>> request = new ApiRequest<>(url, map, (Class) SendConsumeSmsValidateCodeResponse.class, "");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * 检查消费短信验证码
     */
    public static ApiRequest<ApiRespondData> checkConsumeSmsValidateCode(long uid, long customerUid, String clientInputValidateCode) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/checkConsumeSmsValidateCode");

        Map<String, Object> map = new HashMap<>(ApiConfig.baseParams);
        map.put("uid", uid);
        map.put("customerUid", customerUid);
        map.put("clientInputValidateCode", clientInputValidateCode);

        // No response type and an empty tag; the caller uses the returned request to learn the
        // outcome.
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, map, null, "");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * 查询会员对当前可用促销规则的使用次数，没有可用规则时不发请求并返回false
     */
    public static boolean queryPromotionRuleDiscountTimes(String tag, long customerUid) {

        // Looks up rules active now for the current user id, cast to int; with none, no request is
        // sent and false is returned.
        List<PromotionRule> actives = DiscountService.getInstance().getAvailablePromotionRules((int) AppGlobals.sdkUser.getId(), DateUtil.getDateTime());
        if (actives == null || actives.size() == 0) {
            return false;
        }

        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/customer/queryUsePromotionRuleDisctountTimes");

        HashMap<String, Object> param = new HashMap<>(ApiConfig.baseParams);
        param.put("customerUid", customerUid);
        // Collects the uids of the active rules into an array in the order DiscountService
        // returned them.
        long[] promotionRuleUids = new long[actives.size()];
        for (int k = 0; k < actives.size(); k++) {
            promotionRuleUids[k] = actives.get(k).getUid();
        }
        param.put("promotionRuleUids", promotionRuleUids);

        ApiRequest<UsePromotionRuleDiscountTime[]> request = new ApiRequest<>(url, param, UsePromotionRuleDiscountTime[].class, tag);
        // Uses the 5s no-retry policy, so a slow reply is not resent.
        request.setRetryPolicy(ApiRequest.newRetryPolicy5sNoRetry());
        ManagerApp.getRequestQueue().add(request);

        // True only means the request was queued, not that it succeeded.
        return true;
    }
}
