/*
 * Builds a HangReceipt from a restaurant table's pending-order status and a product list. The
 * session overload takes the first table and its resultPlus products and passes them to the table
 * overload.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.ticket.CheckoutSession
import cn.valririo.www.vo.SdkRestaurantTable

fun createHangReceipt(mTable: SdkRestaurantTable, hangProducts: List<Product>): HangReceipt {
    val tempUid = mTable.tableStatus.pendingOrderUid
    // Each product is tagged with the table's pending order uid, the same value used as the
    // receipt uid; the passed products themselves are changed.
    hangProducts.forEach {
        it.hangReceiptUid = tempUid
    }

    val hangReceipt = HangReceipt().apply {
        uid = tempUid
        products = hangProducts
        cashierUid = mTable.tableStatus.cashierUid
        datetime = mTable.tableStatus.createdDateTime
    }.apply {
        cnt = mTable.tableStatus.peopleCount
        sdkRestaurantTables = arrayListOf(mTable)
        tableUids = arrayListOf(mTable.uid)
    }
    return hangReceipt
}

fun createHangReceipt(sellingData: CheckoutSession): HangReceipt {

    // Only the first table is used, and an empty sdkRestaurantTables list throws here.
    val mTable = sellingData.sdkRestaurantTables[0]
    val hangProducts = sellingData.resultPlus

    return createHangReceipt(mTable, hangProducts)
}
