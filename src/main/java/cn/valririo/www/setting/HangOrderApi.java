/*
 * Local queries read receipts from HangReceiptDao, and tables through the groups in AppGlobals.
 * Each table maps to the sameIds of its groups, and each sameId maps to its receipts. Server calls
 * copy the default parameters, add their own, and queue an ApiRequest on the app request queue.
 * Its reply is posted under the given tag.
 */
package cn.valririo.www.setting;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.HangReceiptDao;
import cn.valririo.www.db.RestaurantTableTable;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hang (pending) orders: the ones kept on this device, by table, and the server's copies of
 * them and of self-service orders.
 */
public class HangOrderApi {
    /**
     * Paths are relative to ApiConfig.baseUrl and joined by ApiConfig.buildUrl.
     */
    public static final String PATH_SAVE = "pos/v1/hangOrder/saveHangOrder";
    public static final String PATH_DELETE_BY_CUSTOMER = "pos/v1/hangOrder/deleteHangOrderByCustomer";
    public static final String PATH_DELETE_BY_UID = "pos/v1/hangOrder/deleteHangOrderByUid";
    public static final String PATH_ORDER_STATE = "pos/v1/productOrder/updateOrderState";
    public static final String PATH_SELF_ORDER_STATE = "pos/v1/selfServiceOrder/updateOrderState";

    // ---- on this device ----

    public static List<HangReceipt> queryHangReceipts(String selection) {
        return HangReceiptDao.getInstance().queryReceipts(selection, null);
    }

    public static List<SdkRestaurantTable> queryTables() {
        return RestaurantTableTable.getInstance().queryTables(null, null);
    }

    /** Every receipt hung on the table, alone or with other tables. */
    public static List<HangReceipt> getHangReceiptsByTable(SdkRestaurantTable table) {
        List<HangReceipt> receipts = new ArrayList<>();
        // Returns an empty list when there is no table or the group maps are not loaded.
        if (table == null || AppGlobals.tableUidMap == null || AppGlobals.sameIdMap == null) {
            return receipts;
        }
        // For example, a table mapped to sameIds 100 and 200, with group 100 holding r1 and group
        // 200 holding r2 and r3, yields r1, r2 and r3.
        List<Long> sameIds = AppGlobals.tableUidMap.get(table.getUid());
        if (sameIds != null) {
            for (Long sameId : sameIds) {
                List<HangReceipt> group = AppGlobals.sameIdMap.get(sameId);
                if (group != null) {
                    receipts.addAll(group);
                }
            }
        }
        return receipts;
    }

    /** The receipts hung on this table alone. */
    public static List<HangReceipt> getTableReceipts(SdkRestaurantTable table) {
        List<HangReceipt> receipts = new ArrayList<>();
        for (HangReceipt receipt : getHangReceiptsByTable(table)) {
            // A receipt hung on several tables lists each of them, so a size of 1 means this table
            // alone. Receipts with no table list are left out.
            if (receipt.getSdkRestaurantTables() != null && receipt.getSdkRestaurantTables().size() == 1) {
                receipts.add(receipt);
            }
        }
        return receipts;
    }

    /** The customers of the receipts that have one. */
    public static List<Long> getCustomerUids(List<HangReceipt> receipts) {
        List<Long> uids = new ArrayList<>();
        if (receipts != null) {
            for (HangReceipt receipt : receipts) {
                // A uid of 0 counts as no customer. Repeats are skipped, and the first-seen order
                // is kept.
                if (receipt.getSdkCustomer() != null && receipt.getSdkCustomer().getUid() != 0
                        && !uids.contains(receipt.getSdkCustomer().getUid())) {
                    uids.add(receipt.getSdkCustomer().getUid());
                }
            }
        }
        return uids;
    }

    public static List<Long> getHangOrderTempUids(List<HangReceipt> receipts) {
        List<Long> uids = new ArrayList<>();
        // receipts must not be null here, unlike in getCustomerUids.
        for (HangReceipt receipt : receipts) {
            uids.add(receipt.getUid());
        }
        return uids;
    }

    /** The lines that go on a printed receipt: those with a quantity. */
    public static List<Product> getPrintProducts(List<Product> products) {
        List<Product> printed = new ArrayList<>();
        if (products != null) {
            for (Product product : products) {
                // Lines with a null, zero or negative quantity are left out, so a line of -1 is
                // not printed.
                if (product.getQty() != null && product.getQty().signum() > 0) {
                    printed.add(product);
                }
            }
        }
        return printed;
    }

    /** Removes the receipts, once paid or deleted, and reloads the tables' state. */
    public static void closeHangOrders(List<HangReceipt> receipts) {
        // Loops over a copy, so deletions that change the given list do not disturb the loop. The
        // tables are refreshed once, after all the deletions.
        for (HangReceipt receipt : new ArrayList<>(receipts)) {
            HangReceiptDao.getInstance().delete(receipt);
        }
        HangReceiptDao.getInstance().refresh();
    }

    public static void syncHangReceipt(HangReceipt receipt) {
        // Only updates the row, without the refresh that closeHangOrders does.
        HangReceiptDao.getInstance().update(receipt);
    }

    // ---- on the server; replies are posted under the tag ----

    private static void post(String path, Map<String, Object> params, String tag) {
        // The defaults are copied first and then overwritten by params, so a key in both takes the
        // request's value and ApiConfig.defaultParams itself stays unchanged.
        Map<String, Object> body = new HashMap<>(ApiConfig.defaultParams);
        body.putAll(params);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, path), body, null, tag));
    }

    /**
     * Returns a mutable map so callers can add more keys, as the order state methods add state.
     */
    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    public static void saveHangOrder(HangReceipt receipt, String tag) {
        post(PATH_SAVE, params("hangOrder", receipt), tag);
    }

    public static void deleteHangOrderTemp(Long customerUid, String tag) {
        post(PATH_DELETE_BY_CUSTOMER, params("customerUid", customerUid), tag);
    }

    public static void deleteByUid(Long hangOrderUid, String tag) {
        post(PATH_DELETE_BY_UID, params("uid", hangOrderUid), tag);
    }

    public static void updateOrderState(String orderNo, int state) {
        Map<String, Object> params = params("orderNo", orderNo);
        params.put("state", state);
        // The fixed tag means replies are matched by this name rather than by one the caller
        // chooses.
        post(PATH_ORDER_STATE, params, "updateOrderState");
    }

    public static void updateSelfServiceOrderState(String orderNo, int state) {
        Map<String, Object> params = params("orderNo", orderNo);
        params.put("state", state);
        // Same body as updateOrderState, but sent to the self-service order path under its own
        // tag.
        post(PATH_SELF_ORDER_STATE, params, "updateSelfServiceOrderState");
    }
}
