/*
 * Builds kitchen print requests for one pending order and sends them to the host through
 * HostClient. Both public entry points first round each item's promotional price and discount to
 * four decimals in place. They then fill a fresh request from createReceiptRequest with a
 * ClientPrintData.KitchenPrint carrying cashier, time, items, flag, state, guider and table text.
 * The transfer path prints every item as is, with a notice naming both tables. printKitchenOrder
 * may replace quantities with history differences and looks the table up when none is passed.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.RestaurantAreaTable
import cn.valririo.www.db.RestaurantTableTable
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.host.HostClient
import cn.valririo.www.hostclient.objects.ClientPrintData
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.request.PrintReceiptRequest
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.android_phone_pos.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkRestaurantTable

import com.google.gson.reflect.TypeToken
import java.math.RoundingMode

/**
 * 构建厨打请求并发送
 */
object KitchenPrintHelper {

    /**
     * Every request starts from the logged-in account's user id and this device's uid, marked as a
     * first print, with an empty ClientPrintData that callers fill afterwards.
     */
    private fun createReceiptRequest(): PrintReceiptRequest {
        val request = PrintReceiptRequest()
        request.userId = AppGlobals.valririoAccount.userId
        request.fromDeviceId = ClickGuard.getDeviceUid()
        request.rePrint = false
        request.clientPrintData = ClientPrintData()
        return request
    }

    /**
     * Returns the first guider's name from a JSON list, or null for null or empty input and for an
     * empty list; later guiders are ignored.
     */
    private fun getGuiderNameFromJson(guidersJson: String?): String? {
        if (StringUtil2.isNullOrEmpty(guidersJson)) {
            return null
        }
        val guiderListType = object : TypeToken<List<SdkSaleGuider?>?>() {}.type
        val guiders = JsonUtil.getGson().fromJson<List<SdkSaleGuider>>(guidersJson, guiderListType)
        if (ListUtils.isNotEmpty(guiders)) {
            return guiders[0].guiderName
        } else {
            return null
        }
    }

    /**
     * 调台厨打：Flag=10。
     */
    fun printTableTransfer(
        pendingOrderExtend: PendingOrderExtend,
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable
    ) {
        // Passes 10 explicitly, so the default of 8 applies only to direct callers of
        // printTableTransferWithFlag that omit the flag.
        printTableTransferWithFlag(pendingOrderExtend, fromTable, toTable, 10)
    }

    /**
     * 调台厨打（指定 Flag）。
     */
    fun printTableTransferWithFlag(
        pendingOrderExtend: PendingOrderExtend,
        fromTable: SdkRestaurantTable,
        toTable: SdkRestaurantTable,
        flag: Int = 8
    ) {
        // Rounds the order's own items in place, so the caller sees the changed values afterwards;
        // for example 1.23456 becomes 1.2346 with HALF_UP.
        for (item in pendingOrderExtend.orderItems) {
            if (item.promotionalPrice != null) {
                item.promotionalPrice = item.promotionalPrice.setScale(
                    4,
                    RoundingMode.HALF_UP
                )
            }
            if (item.promotionDiscount != null) {
                item.promotionDiscount = item.promotionDiscount.setScale(
                    4,
                    RoundingMode.HALF_UP
                )
            }
        }
        val request = createReceiptRequest()
        val clientPrintData = request.clientPrintData
        val kitchenPrintData = ClientPrintData.KitchenPrint()
        val sb = StringBuilder()
        // The notice reads from area, dash, from table, the exchange_table_to text, then to area
        // and to table with no dash, e.g. Hall-A1 … HallB2; area names are used as stored, without
        // the lookup buildTableInfo does.
        sb.append(
            fromTable.restaurantAreaName
        ).append("-").append(fromTable.name)
        sb.append(ManagerApp.getInstance().getString(R.string.exchange_table_to)).append(
            toTable.restaurantAreaName
        ).append(toTable.name)
        kitchenPrintData.systemNotice = sb.toString()
        kitchenPrintData.cashierName = AppGlobals.cashierData.loginCashier.name
        kitchenPrintData.dateTime = DateUtil.getDateTimeStr()
        // All items are printed with their current quantities; no history difference is applied on
        // this path.
        kitchenPrintData.productItems = pendingOrderExtend.orderItems
        kitchenPrintData.flag = flag
        // Only the destination table goes into tableInfo.
        kitchenPrintData.tableInfo = buildTableInfo(toTable)
        kitchenPrintData.guiderName =
            getGuiderNameFromJson(pendingOrderExtend.order.guiders)
        // The state is fixed to 4 here whatever flag is passed.
        kitchenPrintData.kitchenOrderState = 4
        clientPrintData.kitchenPrintData = kitchenPrintData
        // Each list holds just this order, so the host receives one table status uid, one order
        // uid and one extend.
        val tableStatusUids: MutableList<Long> = ArrayList()
        tableStatusUids.add(pendingOrderExtend.order.tableStatusUid)
        request.tableStatusUids = tableStatusUids
        val pendingOrderUids: MutableList<Long> = ArrayList()
        pendingOrderUids.add(pendingOrderExtend.order.uid)
        request.pendingOrderUids = pendingOrderUids
        val pendingOrderExtends: MutableList<PendingOrderExtend> =
            ArrayList()
        pendingOrderExtends.add(pendingOrderExtend)
        request.pendingOrderExtends = pendingOrderExtends
        // Both print paths send the same action callback data, so only the request body tells a
        // transfer print from an order print.
        HostClient.getInstance().sendAction(
            ActionRequestCallbackData(3501, null),
            request
        )
    }

    fun printKitchenOrder(
        pendingOrderExtend: PendingOrderExtend,
        flag: Int,
        kitchenOrderState: Int,
        table: SdkRestaurantTable? = null
    ) {
        val request = createReceiptRequest()
        // Same in-place four-decimal rounding as the transfer path; it runs before
        // applyHistoryQuantityDiff, which clones from the rounded items.
        for (item in pendingOrderExtend.orderItems) {
            if (item.promotionalPrice != null) {
                item.promotionalPrice = item.promotionalPrice.setScale(
                    4,
                    RoundingMode.HALF_UP
                )
            }
            if (item.promotionDiscount != null) {
                item.promotionDiscount = item.promotionDiscount.setScale(
                    4,
                    RoundingMode.HALF_UP
                )
            }
        }
        val clientPrintData = request.clientPrintData
        val kitchenPrintData = ClientPrintData.KitchenPrint()
        kitchenPrintData.cashierName = AppGlobals.cashierData.loginCashier.name
        val currentTime: String = DateUtil.getDateTimeStr()
        kitchenPrintData.dateTime = currentTime
        // With kitchenOrderState 1 the printed list holds adjusted clones; for any other state the
        // order's own list is printed.
        kitchenPrintData.productItems = applyHistoryQuantityDiff(
            pendingOrderExtend.orderItems,
            kitchenOrderState
        )
        kitchenPrintData.flag = flag
        kitchenPrintData.guiderName =
            getGuiderNameFromJson(pendingOrderExtend.order.guiders)
        kitchenPrintData.kitchenOrderState = kitchenOrderState
        // An explicit table wins; otherwise the table is looked up by the order's tableUid, and if
        // no row matches, tableInfo is left unset.
        if (table != null) {
            kitchenPrintData.tableInfo = buildTableInfo(table)
        } else {
            val tableDb = RestaurantTableTable.getInstance()
            val tables: List<SdkRestaurantTable> = tableDb.queryTables(
                "uid=?",
                arrayOf(pendingOrderExtend.order.tableUid.toString())
            )
            if (tables.isNotEmpty()) {
                kitchenPrintData.tableInfo = buildTableInfo(tables.get(0))
            }
        }
        clientPrintData.kitchenPrintData = kitchenPrintData
        val pendingOrderExtends: MutableList<PendingOrderExtend> =
            ArrayList()
        val tableStatusUids: MutableList<Long> = ArrayList()
        val pendingOrderUids: MutableList<Long> = ArrayList()
        tableStatusUids.add(pendingOrderExtend.order.tableStatusUid)
        pendingOrderUids.add(pendingOrderExtend.order.uid)
        request.tableStatusUids = tableStatusUids
        request.pendingOrderUids = pendingOrderUids
        pendingOrderExtends.add(pendingOrderExtend)
        request.pendingOrderExtends = pendingOrderExtends
        HostClient.getInstance().sendAction(
            ActionRequestCallbackData(3501, null),
            request
        )
    }

    // State 1: each copied item's quantity becomes historyQuantity minus the current quantity
    private fun applyHistoryQuantityDiff(
        pendingOrderItems: List<PendingOrderItem>,
        kitchenOrderState: Int
    ): List<PendingOrderItem> {
        // Example: historyQuantity 5 and quantity 3 print as 2; with historyQuantity null the
        // clone keeps quantity 3.
        if (kitchenOrderState == 1) {
            val diffList: MutableList<PendingOrderItem> =
                ArrayList(pendingOrderItems.size)
            for (item in pendingOrderItems) {
                // The quantity is written to the object returned by clone() and read from the
                // original item.
                val diffItem = item.clone()
                if (diffItem.historyQuantity != null) {
                    diffItem.quantity = diffItem.historyQuantity
                        .subtract(item.quantity)
                }
                diffList.add(diffItem)
            }
            return diffList
        }
        // Other states return the input list itself, not a copy.
        return pendingOrderItems
    }

    // Area name (looked up by area uid when missing) followed by the table name
    private fun buildTableInfo(table: SdkRestaurantTable): String {
        val tableInfo =
            StringBuilder()
        var areaName = table.restaurantAreaName
        // A null or empty stored area name triggers a database query by restaurantAreaUid.
        if (areaName.isNullOrEmpty()) {
            val areaDb = RestaurantAreaTable.getInstance()
            val areaUid = table.restaurantAreaUid
            val areas: List<SdkRestaurantArea> = areaDb.queryAreas(
                "uid=?", arrayOf<String?>(areaUid.toString() + "")
            )
            // If no area row matches, the area part is empty and only the table name is printed.
            areaName = if (areas.isNotEmpty()) {
                areas.get(0).name
            } else {
                ""
            }
        }
        // Area and table names are joined with no separator, e.g. Hall and B2 give HallB2.
        tableInfo.append(areaName)
        tableInfo.append(table.name)
        return tableInfo.toString()
    }
}
