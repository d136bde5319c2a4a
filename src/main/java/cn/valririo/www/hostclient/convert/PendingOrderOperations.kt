/*
 * Contract for converting between a checkout session, a pending order, its line items, products
 * and a hang receipt. buildPendingOrder and buildPendingOrderItem produce the order side, while
 * toProducts and createContext rebuild the checkout side from a stored order. Only signatures are
 * declared here, so an implementation fixes the behaviour.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.ticket.CheckoutSession
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal

interface PendingOrderOperations {

    /**
     * A null existingOrder means there is no earlier order to draw on; sourceType, printNo and
     * amount may also be null.
     */
    fun buildPendingOrder(
        session: CheckoutSession,
        addressUid: Long,
        serverUid: Long,
        status: TableStatus,
        sourceType: PendingOrderSourceType?,
        tableNo: Long,
        printNo: String?,
        amount: BigDecimal?,
        existingOrder: PendingOrderExtend?
    ): PendingOrderExtend

    /**
     * Declared as an extension on a nullable String, so it can be called on null; it may return
     * null when no guider results.
     */
    fun String?.findGuider(): SdkGuider?

    fun toHangReceipt(order: PendingOrderExtend): HangReceipt

    /**
     * Unlike buildPendingOrder, printNo must be non-null here, and isNew is passed in by the
     * caller.
     */
    fun buildPendingOrderItem(
        item: Product,
        customerUid: Long,
        tableNo: Long,
        serverUid: Long,
        isNew: Boolean,
        printNo: String,
        existingOrder: PendingOrderExtend?
    ): PendingOrderItem

    fun toProducts(items: List<PendingOrderItem>): List<Product>

    /**
     * Table and customer are optional, so the session must be buildable from the pending order
     * alone.
     */
    fun createContext(
        pendingOrder: PendingOrderExtend,
        table: SdkRestaurantTable?,
        customer: SdkCustomer?
    ): CheckoutSession
}
