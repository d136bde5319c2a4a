/*
 * Builds SQL WHERE clauses for locally stored web orders and runs them through ProductOrderDao.
 * The filters are optional: source, state codes, delivery type, a date bound, search keywords and
 * the allocation-task status. It also filters order lists already in memory by source and state,
 * and opens the order detail screen with the order's fields passed as intent extras. Each
 * condition is appended only when its input is present, and it gets an " AND " prefix only if the
 * builder already holds text. State codes and the source pattern go in as placeholder arguments.
 * Dates, keywords, task statuses and the cashier uid are written straight into the clause text.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.content.Intent;
import android.text.TextUtils;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.OrderSource;
import cn.valririo.www.vo.OrderState;
import cn.valririo.www.vo.ProductorderAllocationTask;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.web_order.OrderDeliveryType;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.List;

public class WebOrderHelper extends cn.valririo.www.api.WebOrderHelper {

    /**
     * pageSize设置
     */
    public static final int defaultPageSize = 15;
    /**
     * A mutable static that starts at defaultPageSize (15); the queryOrders overloads here take
     * the page size as a parameter instead of reading this field.
     */
    public static int pageSize = defaultPageSize;

    /**
     * @param pageSize 要查询到的数量
     */
    public static List<ProductOrderAndItems> queryOrders(OrderSource source, OrderState state, long date, boolean exclusive, int pageSize) {
        // Shorthand with no delivery type, keywords or task type; when allocation tasks are
        // enabled, the null type limits results to orders with no allocation-task status.
        return queryOrders(source, state, null, null, null, date, exclusive, pageSize);

    }

    //返回查询的订单的集合
    public static synchronized List<ProductOrderAndItems> queryOrders(OrderSource source, OrderState state, OrderDeliveryType deliveryType, String searchKeywords, Integer type, long date, boolean exclusive, int pageSize) {

        // The method is synchronized on the class, so concurrent callers build and run their
        // queries one at a time; searchTermValues stays null when neither source nor state is
        // given.
        StringBuilder searchBuilder = new StringBuilder();
        String[] searchTermValues = null;
        // With both source and state, the argument array has one slot per state code plus a final
        // slot for the source LIKE pattern, in that order.
        if (source != null && state != null) {
            // 状态、平台都是固定的条件，OrderDeliveryType是动态的条件
            List<Integer> orderState = state.getOrderState();
            int size = orderState.size();
            int statusLength = size + 1;
            searchTermValues = new String[statusLength];
            // One state code gives "state=? AND orderSource like ?" with arguments [code,
            // sourcePattern].
            if (size == 1) {
                searchBuilder.append("state=? AND ").append("orderSource like ?");
                searchTermValues[0] = String.valueOf(orderState.get(0));
                searchTermValues[1] = source.getOrderSourceByLikeSql();
            } else {
                // Trace for three codes (statusLength 4): i=0 "(state=? OR ", i=1 "state=? OR ",
                // i=2 "state=?) AND ", i=3 "orderSource like ?", with arguments [c0, c1, c2,
                // sourcePattern].
                for (int i = 0; i < statusLength; i++) {
                    if (i == 0) {
                        searchBuilder.append("(state=? OR ");
                    } else if (i == size - 1) {
                        searchBuilder.append("state=?) AND ");
                    } else if (i == statusLength - 1) {
                        searchBuilder.append("orderSource like ?");
                    } else {
                        searchBuilder.append("state=? OR ");
                    }

                    if (i == statusLength - 1) {
                        searchTermValues[i] = source.getOrderSourceByLikeSql();
                    } else {
                        searchTermValues[i] = String.valueOf(orderState.get(i));
                    }
                }
            }
        } else if (source != null && state == null) {
            // Source alone needs only the LIKE pattern as its single argument.
            searchTermValues = new String[1];
            searchBuilder.append("orderSource like ?");
            searchTermValues[0] = source.getOrderSourceByLikeSql();
        } else if (source == null && state != null) {
            List<Integer> codes = state.getOrderState();
            int size = codes.size();
            searchTermValues = new String[size];
            if (size == 1) {
                searchBuilder.append("state=? ");
                searchTermValues[0] = String.valueOf(codes.get(0));
            } else {
                // Same OR grouping as above but with no trailing source condition; two codes give
                // "(state=? OR state=?)".
                for (int i = 0; i < size; i++) {
                    if (i == 0) {
                        searchBuilder.append("(state=? OR ");
                    } else if (i == size - 1) {
                        searchBuilder.append("state=?)");
                    } else {
                        searchBuilder.append("state=? OR ");
                    }
                    searchTermValues[i] = String.valueOf(codes.get(i));
                }
            }
        }

        // OrderDeliveryType配送类型的sql query
        if (deliveryType != null) {
            // TextUtils.isEmpty accepts any CharSequence, so the builder itself tells whether an
            // AND separator is needed.
            if (TextUtils.isEmpty(searchBuilder)) {
                searchBuilder.append(buildDeliveryTypeSql(deliveryType));
            } else {
                searchBuilder.append(" AND " + buildDeliveryTypeSql(deliveryType));
            }
        }


        // A date of zero or less adds no time bound; exclusive=true keeps orders newer than date,
        // false keeps older ones, e.g. date 1000 and false gives "datetime < 1000".
        if (date > 0) {
            if (TextUtils.isEmpty(searchBuilder)) {
                if (exclusive) {
                    searchBuilder.append("datetime > ").append(date);
                } else {
                    searchBuilder.append("datetime < ").append(date);
                }
            } else {
                if (exclusive) {
                    searchBuilder.append(" AND datetime > ").append(date);
                } else {
                    searchBuilder.append(" AND datetime < ").append(date);
                }
            }
        }

        // The keyword is matched as a substring against five columns; the whole OR group is
        // parenthesised so its ORs do not mix with the preceding ANDs.
        if (!TextUtils.isEmpty(searchKeywords)) {
            // 转义单引号，防止SQL注入
            String escapedKeywords = searchKeywords.replace("'", "''");
            if (TextUtils.isEmpty(searchBuilder)) {
                searchBuilder.append("(customerTel LIKE '%").append(escapedKeywords).append("%'")
                        .append(" OR customerName LIKE '%").append(escapedKeywords).append("%'")
                        .append(" OR orderNo LIKE '%").append(escapedKeywords).append("%'")
                        .append(" OR daySeq LIKE '%").append(escapedKeywords).append("%'")
                        .append(" OR orderSourceKey LIKE '%").append(escapedKeywords).append("%')");
            } else {
                searchBuilder.append(" AND (customerTel LIKE '%").append(escapedKeywords).append("%'")
                        .append(" OR customerName LIKE '%").append(escapedKeywords).append("%'")
                        .append(" OR orderNo LIKE '%").append(escapedKeywords).append("%'")
                        .append(" OR daySeq LIKE '%").append(escapedKeywords).append("%'")
                        .append(" OR orderSourceKey LIKE '%").append(escapedKeywords).append("%')");
            }
        }

        // 按分拣任务状态过滤
        if (AppConfig.isAllocationTaskEnabled()) {
            // Allocation-task conditions refer to productorderallocationtask columns, so the DAO
            // query must expose that table for these to resolve.
            if (type == null) {
                if (!TextUtils.isEmpty(searchBuilder)) {
                    searchBuilder.append(" AND ");
                }
                searchBuilder.append("productorderallocationtask.status is NULL");
            } else if (type == ProductorderAllocationTask.TaskStatus.ALL.getStatus()) {
                if (!TextUtils.isEmpty(searchBuilder)) {
                    searchBuilder.append(" AND ");
                }
                // ALL means orders with no task, or tasks that belong to the logged-in cashier.
                searchBuilder.append("(").append("productorderallocationtask.status is NULL")
                        .append(" OR productorderallocationtask.belongCashierUid=")
                        .append(AppGlobals.cashierData.getLoginCashier().getUid()).append(")");
            } else if (type == ProductorderAllocationTask.TaskStatus.HAS_SORTED.getStatus()) {
                if (!TextUtils.isEmpty(searchBuilder)) {
                    searchBuilder.append(" AND ");
                }
                // HAS_SORTED also accepts the two weight-refund statuses, and only for tasks that
                // belong to the logged-in cashier.
                searchBuilder.append("(productorderallocationtask.status=").append(type)
                        .append(" OR productorderallocationtask.status=").append(ProductorderAllocationTask.TaskStatus.WEIGHT_REFUNDING.getStatus())
                        .append(" OR productorderallocationtask.status=").append(ProductorderAllocationTask.TaskStatus.WEIGHT_REFUND_SUCCESS.getStatus()).append(")");
                searchBuilder.append(" AND productorderallocationtask.belongCashierUid= ").append(AppGlobals.cashierData.getLoginCashier().getUid());
            } else {
                if (!TextUtils.isEmpty(searchBuilder)) {
                    searchBuilder.append(" AND ");
                }
                // Any other type matches that exact status, again only for the logged-in cashier's
                // tasks.
                searchBuilder.append("productorderallocationtask.status= ").append(type)
                        .append(" AND productorderallocationtask.belongCashierUid= ")
                        .append(AppGlobals.cashierData.getLoginCashier().getUid());
            }
        }

        // Logs the finished clause at error level under the "chl" tag.
        AppLog.error("chl", "searchKeywords == " + searchBuilder.toString());
        // The clause, its placeholder arguments and the page size go to the DAO, which does the
        // actual query.
        return ProductOrderDao.getInstance().query(searchBuilder.toString(), searchTermValues, pageSize, false);
    }

    /**
     * Copies into targetProductOrder only those orders whose source string contains source's name
     * and whose state is in state's code list; a null source or state skips that check.
     */
    public static void filterOrders(List<ProductOrderAndItems> productOrders, List<ProductOrderAndItems> targetProductOrder, OrderSource source, OrderState state) {
        // The target is cleared first, so it ends up holding only this call's matches, and it
        // stays empty when productOrders is null or empty.
        targetProductOrder.clear();
        if (ListUtils.isNotEmpty(productOrders)) {
            for (ProductOrderAndItems sqlOrder : productOrders) {
                String orderSource = sqlOrder.getOrderSource();

                int code = sqlOrder.getState();
                // An order with a null source string passes the source check.
                if (source != null && orderSource != null && !orderSource.contains(source.getOrderSource())) {
                    AppLog.error("chl", orderSource + " != " + source.getOrderSource());
                    continue;
                }

                if (state != null && !state.getOrderState().contains(code)) {
                    // The log shows only the first allowed state code, even when the state has
                    // several.
                    AppLog.error("chl", code + " != " + String.valueOf(state.getOrderState().get(0)));
                    continue;
                }

                targetProductOrder.add(sqlOrder);
            }
        }
    }

    // 点击展示外卖订单详情
    public static void openOrderDetail(BaseActivity baseActivity,ProductOrderAndItems sqlProductOrder) {
        String orderNo = sqlProductOrder.getOrderNo();
        // The label and the comment are joined by two spaces; with label "L" and a null comment
        // the remark is "L  ".
        String sourceRemark = getOrderSourceLabel(sqlProductOrder.getOrderSource()) + "  " + ((sqlProductOrder.getComment() == null) ? "" : sqlProductOrder.getComment());
        // The delivery type is derived from both the order source and the stored delivery type.
        SdkTicketDeliveryType deliveryType = getDeliveryType(sqlProductOrder.getOrderSource(), sqlProductOrder.getDeliveryType());
        String reservationTime = sqlProductOrder.getReservationTimeStr();
        int stockFlowType = sqlProductOrder.getStockFlowType();
        String warehouseUserName = sqlProductOrder.getWarehouseUserName();
        long warehouseUserId = sqlProductOrder.getWarehouseUserId();
        String orderSource = sqlProductOrder.getOrderSource();
        Intent intent = new Intent();
        intent.putExtra("isFromTakeout", true);
        intent.putExtra("webOrderNo", orderNo);
        intent.putExtra("sourceRemark", sourceRemark);
        intent.putExtra("webDeliveryType", deliveryType);
        intent.putExtra("webReservationTime", reservationTime);
        intent.putExtra("webReservationTime", reservationTime);
        intent.putExtra("stockFlowType", stockFlowType);
        intent.putExtra("warehouseUserName", warehouseUserName);
        intent.putExtra("warehouseUserId", warehouseUserId);
        intent.putExtra("orderSource", orderSource);
        intent.putExtra("shippingFee", sqlProductOrder.getShippingFee());
        // The collect-product screen receives everything it needs through the extras set above;
        // "isFromTakeout" marks the launch as coming from a web order.
        ActivityLauncher.openCollectProductActivity(baseActivity, intent);
    }
}
