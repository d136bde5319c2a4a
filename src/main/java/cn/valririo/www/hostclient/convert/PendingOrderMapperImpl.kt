/*
 * Converts a checkout session into a pending order with its line items, and turns stored pending
 * orders back into checkout sessions, products and hang receipts. buildPendingOrder fills the
 * order header and then calls buildPendingOrderItem for each product in resultPlus, passing one
 * shared timestamp and the previously stored order, if any. When a stored order is given, its
 * items supply batch, status and timestamps for products already saved. In the other direction,
 * createContext and toHangReceipt both rely on toProduct, which restores product fields from the
 * stored item and its JSON columns. Guider JSON is read by findGuider, which keeps only the first
 * entry, or by parseSaleGuiderList, which keeps the whole list.
 */
package cn.valririo.www.hostclient.convert

import cn.valririo.www.app.AppGlobals
import cn.valririo.www.ticket.CheckoutSession
import cn.valririo.www.checkout.util.expandAttributesByQty
import cn.valririo.www.checkout.util.mergeProductAttributes
import cn.valririo.www.db.ProductDao
import cn.valririo.www.hostclient.objects.DishesStatus
import cn.valririo.www.hostclient.objects.OrderBatch
import cn.valririo.www.hostclient.objects.PendingOrder
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.PendingOrderItem
import cn.valririo.www.hostclient.objects.PendingOrderItemAdditionalInfo
import cn.valririo.www.hostclient.objects.PendingOrderSourceType
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.guider.util.SaleGuiderUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.TicketItemPackage

import com.google.gson.reflect.TypeToken

import java.math.BigDecimal

class PendingOrderMapperImpl : PendingOrderOperations {
    /**
     * Builds the order header and its items from the session. When extend holds a previously
     * stored version of this order, that version's creation time, row version, source uid and
     * deposit win over the new values, so the sourceUid and deposit arguments take effect only on
     * the first save.
     */
    override fun buildPendingOrder(sellingData: CheckoutSession, uid: Long, orderBatchUid: Long, tableStatus: TableStatus, type: PendingOrderSourceType?,
                                   sourceUid: Long, sourceNumber: String?, deposit: BigDecimal?, extend: PendingOrderExtend?): PendingOrderExtend {
        val ret = PendingOrderExtend()
        val order = PendingOrder().apply {
            this.uid = uid
            // The group uid starts equal to the order's own uid.
            this.groupUid = uid
            this.userId = AppGlobals.valririoAccount.userId
            this.discount = sellingData.entireDiscount
            this.totalAmount = sellingData.amount
            sellingData.discountResult?.let {
                serviceFee = it.serviceFee
                taxAmount = it.taxFee
            }

            peopleCount = tableStatus.peopleCount
            // The session remark wins, and the table status remark is used only when the session
            // remark is null or empty.
            remark = if (sellingData.remark.isNullOrEmpty()) tableStatus.remark else sellingData.remark

            guiders = tableStatus.guiders
            cashierUid = tableStatus.cashierUid
            regionUid = tableStatus.regionUid
            tableUid = tableStatus.tableUid
            tableStatusUid = tableStatus.uid
            sourceType = type
            quantity = sellingData.cardAmount
            createdDateTime = DateUtil.getDateTimeWithMillisNow()
            updatedDateTime = DateUtil.getDateTimeWithMillisNow()
            this.deposit = deposit
            sourceUid?.let(::setSourceUid)
            this.sourceNumber = sourceNumber
            // A null source number is stored as an empty string, so the isNotEmpty checks on it
            // below can never meet null.
            if (this.sourceNumber == null) {
                this.sourceNumber = ""
            }
        }
        if (extend != null) {
            order.createdDateTime = extend.order.createdDateTime
            order.rowVersion = extend.order.rowVersion
            val oldSourceNumber = extend.order.sourceNumber
            // Merging runs only when both the stored and the new numbers are non-empty. Otherwise
            // the new value stands, so an empty new number clears a stored one.
            if (oldSourceNumber.isNotEmpty() && order.sourceNumber.isNotEmpty()) {
                // The membership check keeps the stored list when it already lists the new
                // number. For example, stored "A1,A2" with new "A2" stays "A1,A2", while new "A3"
                // gives "A1,A2,A3".
                if (oldSourceNumber.split(",").contains(order.sourceNumber)) {
                    order.sourceNumber = oldSourceNumber
                } else {
                    order.sourceNumber = "$oldSourceNumber,$sourceNumber"
                }
            }
            order.sourceUid = extend.order.sourceUid
            order.deposit = extend.order.deposit
        }
        // A logged-in member in the session takes priority over the customer recorded on the table
        // status.
        order.customerUid = sellingData.loginMember?.uid ?: tableStatus.customerUid
        ret.order = order
        // One timestamp is shared by every item in this call, so new items get identical created
        // and updated times.
        val now = DateUtil.getDateTimeWithMillisNow()
        val items = mutableListOf<PendingOrderItem>()
        if (sellingData.resultPlus.isNotEmpty()) {
            for (product in sellingData.resultPlus) {
                items += buildPendingOrderItem(product, uid, ret.order.cashierUid, orderBatchUid,sellingData.invoiceRequired, now, extend)
            }
        }
        ret.orderItems = items
        return ret
    }



    /**
     * Maps one product to an order item. Product fields are copied, attribute subtotals are
     * computed, and the item is tied to an order batch. When the product already carries a batch
     * and extend has an item with the same batch and product uid, that item's batch, creation time
     * and possibly its dishes status are reused.
     */
    override fun buildPendingOrderItem(product: Product, pendingOrderUid: Long, cashierUid: Long, orderBatchUid: Long, delayed: Boolean, dateTime: String,
                                       extend: PendingOrderExtend?): PendingOrderItem {
        return PendingOrderItem().apply item@{
            val s = product.sdkProduct
            // A product restored by toProduct carries its old item uid in hangItemUid, so saving
            // it again keeps the same item uid. Any other product gets a fresh uid.
            uid = if (product.hangItemUid != 0L) product.hangItemUid else NumberUtil2.generateUid()
            userId = AppGlobals.valririoAccount.userId
            pendingOrderUid.let(::setPendingOrderUid)
            s.uid.let(::setProductUid)
            isNullCodeProduct = s.barcode.isNullOrEmpty()
            buyPrice = s.buyPrice
            systemPrice = s.sellPrice
            sellPrice = s.sellPrice
            customerPrice = s.customerPrice
            // The customer discount is always the full-discount constant here, whatever the
            // product carries.
            customerDiscount = NumberUtil2.FULL_DISCOUNT
            manualDiscount = product.manualDiscount
            promotionDiscount = product.promotionDiscount
            promotionalPrice = product.priceAfterDiscount
            this.sellPriceWithoutTax = s.sellPriceWithoutTax
            this.taxFee = product.taxFee
            // The product name gets "-" plus attribute6 appended only when attribute6 is
            // non-empty.
            productName = s.attribute6.isNullOrEmpty().let {
                if (it) {
                    s.name
                } else {
                    "${s.name}-${s.attribute6}"
                }
            }
            barcode = s.barcode
            scanBarcode = s.barcode
            subTotal = product.amount
            quantity = product.qty

            // 计算商品属性价格
            var pas = BigDecimal.ZERO
            var dpas = BigDecimal.ZERO
            val pd = product.tags.expandAttributesByQty()

            if (!pd.isNullOrEmpty()) {
                for (pa in pd) {
                    // Each expanded attribute's discountPrice is overwritten with its parsed
                    // current value.
                    pa.discountPrice = NumberUtil2.parseDecimal(pa.attributeValue)
                    pas = pas.add(NumberUtil2.parseDecimal(pa.originalAttributeValue))
                    dpas = dpas.add(NumberUtil2.parseDecimal(pa.attributeValue))
                }
                // The sums cover one unit and are then scaled by quantity. For example, originals
                // 2 and 3 with current values 1.5 and 3, at quantity 2, give 10 and 9.
                pas = pas.multiply(quantity)
                dpas = dpas.multiply(quantity)
            }

            this.productAttributeSubtotal = pas
            this.discountedProductAttributeSubtotal = dpas
            this.productAttributes = pd
            // Guiders are stored as a JSON string, or null when the product has none.
            guiders = if (product.sdkGuiders.isNullOrEmpty()) null else JsonUtil.getGson().toJson(SaleGuiderUtil.toSaleGuiders(product.sdkGuiders))
            createdDateTime = dateTime
            updatedDateTime = dateTime
            discountDetails = product.discountDetails
                    ?.let {
                        JsonUtil.getGson().toJson(it)
                    }
                    ?: ""
            remark = product.remarks
            giveReason = product.giftReason
            // Either the delayed argument or a product flag of 5 marks the item for delayed
            // production.
            dishesStatus = if (delayed || product.flag == 5) {
                DishesStatus.DelayedProduction
            } else {
                DishesStatus.Normal
            }

            // 新订单
            if (product.orderBatchUid == 0L) {
                // The batch uid is also written back onto the product, so the caller's product now
                // belongs to this batch.
                product.orderBatchUid = orderBatchUid
                this.orderBatchUid = orderBatchUid
                orderBatch = OrderBatch().apply {
                    this.cashierUid = cashierUid
                    guiders = this@item.guiders
                    createdDateTime = dateTime
                    // The batch counts as the initial order only when there is no stored order or
                    // it has no items.
                    initialOrder = extend == null || extend.orderItems.isNullOrEmpty()
                }
            } else {
                var pi: PendingOrderItem? = null
                // 已存在的订单
                if (extend != null && ListUtils.isNotEmpty(extend.orderItems)) {
                    for (i in extend.orderItems) {
                        // Only the first stored item with the same batch and product uid is used.
                        if (i.orderBatchUid == product.orderBatchUid && i.productUid == s.uid) {
                            pi = i
                            break
                        }
                    }
                }

                // 新追加的商品
                if (pi == null) {
                    this.orderBatchUid = product.orderBatchUid
                    orderBatch = OrderBatch().apply {
                        this.cashierUid = cashierUid
                        guiders = this@item.guiders
                        createdDateTime = dateTime
                        initialOrder = extend == null || extend.orderItems.isNullOrEmpty()
                    }
                } else {
                    this.orderBatchUid = pi.orderBatchUid
                    orderBatch = pi.orderBatch
                    // An earlier non-normal status such as delayed production is kept. The current
                    // status replaces it only when the current status is itself non-normal.
                    if (dishesStatus == DishesStatus.Normal) {
                        dishesStatus = pi.dishesStatus
                    }

                    createdDateTime = pi.createdDateTime
                }
            }

            // Combo-group fields come from the product's package. Without one they are reset to
            // empty strings and zeros, and toProduct treats a zero group uid as "no package".
            product.ticketItemPackage?.let { tip ->
                promotionComboGroupBatchNo = tip.uid
                promotionComboGroupUid = tip.promotionComboGroupUId
                promotionComboGroupQuantity = tip.qty
                promotionComboGroupName = tip.name
                promotionComboGroupSystemPrice = tip.price
                promotionComboGroupSellPrice = tip.sellPrice
                promotionComboGroupRuleUid = tip.groupPromotionRuleUid
            } ?: run {
                promotionComboGroupBatchNo = ""
                promotionComboGroupUid = 0L
                promotionComboGroupQuantity = BigDecimal.ZERO
                promotionComboGroupName = ""
                promotionComboGroupSystemPrice = BigDecimal.ZERO
                promotionComboGroupSellPrice = BigDecimal.ZERO
                promotionComboGroupRuleUid = 0L
            }
            product.pendingOrderItemAdditionalInfo?.let {
                if (it.isNotEmpty()) {
                    // The product holds the additional info as a JSON string. toProduct serializes
                    // it back, giving a round trip.
                    additionalInfo = JsonUtil.getGson().fromJson(product.pendingOrderItemAdditionalInfo, PendingOrderItemAdditionalInfo::class.java)
                }
            }
        }
    }

    /**
     * Rebuilds a checkout session from a stored order. Only the given table, if any, is attached,
     * and invoiceRequired is always reset to false.
     */
    override fun createContext(pendingOrderExtend: PendingOrderExtend, table: SdkRestaurantTable?, loginMember: SdkCustomer?): CheckoutSession {
        return CheckoutSession().apply {
            cardAmount = pendingOrderExtend.order.quantity
            entireDiscount = pendingOrderExtend.order.discount
            cnt = pendingOrderExtend.order.peopleCount
            remark = pendingOrderExtend.order.remark
            guider = pendingOrderExtend.order.guiders.findGuider()
            amount = pendingOrderExtend.order.totalAmount
            sdkRestaurantTables = mutableListOf<SdkRestaurantTable>().apply {
                table?.let(::add)
            }
            this.loginMember = loginMember
            resultPlus = pendingOrderExtend.orderItems.toProducts()
            // allProducts receives the same Product instances as resultPlus, not copies.
            allProducts.addAll(resultPlus)
            invoiceRequired = false
        }
    }

    fun PendingOrderItem.toProduct(): Product {
        // Falls back to a bare SdkProduct with only uid and name when no enabled product is found.
        // The prices copied below then come solely from the item.
        val p = ProductDao.getInstance().findEnabledProduct(productUid)
                ?: SdkProduct().also { it.uid = productUid; it.name = productName }
        // Barcode and prices from the order item overwrite the catalog values, so the session
        // reflects what was stored.
        p.barcode = barcode
        p.buyPrice = buyPrice
        p.sellPrice = sellPrice
        p.customerPrice = customerPrice

        // 该商品保留订单项中的名称
        if (p.uid == 999912388869479999L) {
            p.name = productName
        }

        // Both uid and hangItemUid take the item uid. When the order is saved again,
        // buildPendingOrderItem reuses that uid.
        val np = Product(p, quantity).apply {
            uid = this@toProduct.uid
            remarks = this@toProduct.remark
            subTotal = this@toProduct.subTotal
            tags = if (!this@toProduct.productAttributes.isNullOrEmpty()) this@toProduct.productAttributes.mergeProductAttributes() else this@toProduct.productAttributes
            orderBatchUid = this@toProduct.orderBatchUid
            hangItemUid = this@toProduct.uid
            amount = this@toProduct.subTotal
            // The per-unit price is derived from the stored subtotal. For example, a subtotal of
            // 30 over a quantity of 3 gives 10.
            discountedSellPrice = NumberUtil2.divide(amount, this@toProduct.quantity)
            manualDiscount = this@toProduct.manualDiscount
            promotionDiscount = this@toProduct.promotionDiscount
            disableMergeAndSplit = if (p.ignoreMergeOrSplit()) 1 else 0
            this@toProduct.guiders.findGuider()?.let {
                // Only the first guider parsed from the item's JSON is restored.
                sdkGuiders = ArrayList<SdkGuider>(1).apply { add(it) }
            }
            if (StringUtil2.isNotEmpty(this@toProduct.discountDetails)) {
                val type = object : TypeToken<List<SdkDiscountDetail>>() {}.type
                this.discountDetails = JsonUtil.getGson().fromJson(this@toProduct.discountDetails, type)
            }

            if (promotionComboGroupUid > 0) {
                ticketItemPackage = TicketItemPackage(promotionComboGroupQuantity).apply {
                    uid = promotionComboGroupBatchNo
                    promotionComboGroupUId = this@toProduct.promotionComboGroupUid
                    groupPromotionRuleUid = promotionComboGroupRuleUid
                    name = promotionComboGroupName
                    sellPrice = promotionComboGroupSellPrice
                    price =  promotionComboGroupSystemPrice
                }
                groupUid = promotionComboGroupUid
                // The batch number string is parsed to a Long for the group batch uid.
                groupBatchUId = promotionComboGroupBatchNo.toLong()
            }
            giftReason = this@toProduct.giveReason
            this@toProduct.additionalInfo?.let {
                pendingOrderItemAdditionalInfo = JsonUtil.getGson().toJson(it)
            }
        }

        return np
    }

    /**
     * The input is copied into a mutable list so the MutableList extension below applies, leaving
     * the caller's list untouched.
     */
    override fun toProducts(items: List<PendingOrderItem>): List<Product> = items.toMutableList().toProducts()

    /**
     * The JvmName keeps this extension's JVM signature apart from the override above, since both
     * would otherwise take a List and have the same name.
     */
    @JvmName("toProductList")
    fun MutableList<PendingOrderItem>.toProducts(): MutableList<Product> {
        return map { e -> e.toProduct() }.toMutableList()
    }

    override fun toHangReceipt(order: PendingOrderExtend): HangReceipt = order.toHangReceipt()

    /**
     * The JvmName separates this extension from the toHangReceipt override, which has the same JVM
     * parameter type.
     */
    @JvmName("buildHangReceipt")
    fun PendingOrderExtend.toHangReceipt(): HangReceipt {
        val order = order
        val orderItems = orderItems
        val converted = orderItems.toProducts()
        // The first item's batch uid becomes the receipt uid and is stamped on every product. The
        // item list must therefore be non-empty, or indexing fails.
        val orderBatchUid = orderItems[0].orderBatchUid
        val products = converted.map { product ->
            product.apply {
                hangReceiptUid = orderBatchUid
            }
        }.toMutableList()

        val dateTime = DateUtil.getDateTimeStr()
        var table: SdkRestaurantTable? = null
        // Searches every area's tables for the order's table and stores a deep copy, so later
        // changes to the receipt do not touch the global table list.
        for (area in AppGlobals.sdkRestaurantAreas) {
            for (restaurantTable in area.sdkRestaurantTables) {
                if (restaurantTable.uid == order.tableUid) {
                    table = restaurantTable.deepCopy()
                    break
                }
            }
        }
        val tables = ArrayList<SdkRestaurantTable>(1)
        table?.let(tables::add)

        return HangReceipt(orderBatchUid, dateTime, "", products, null, tables).also {
            it.amount = order.totalAmount
            it.cnt = order.peopleCount
            it.sameId = order.uid
            it.sdkRestaurantTables = tables
            // The cashier is the currently logged-in one, not the cashier uid stored on the order.
            it.cashierUid = AppGlobals.cashierData.loginCashier.uid
            it.remark = order.remark
            it.sdkGuider = order.guiders.findGuider()
            it.taxFee = order.taxAmount
            it.serviceFee = order.serviceFee
            it.selfOrderNo = order.sourceNumber
            // Flag and status are always reset to 0 on the rebuilt receipt.
            it.flag = 0
            it.status = 0
            it.discount = order.discount
            it.saleGuiderList = parseSaleGuiderList(order.guiders)
        }
    }

    /**
     * Parses the guider JSON list and converts only its first entry. Null, empty or empty-list
     * input returns null.
     */
    override fun String?.findGuider(): SdkGuider? {
        if (StringUtil2.isNullOrEmpty(this)) return null
        val type = object : TypeToken<List<SdkSaleGuider>>() {}.type
        val list = JsonUtil.getGson().fromJson<List<SdkSaleGuider>>(this, type)
        return if (ListUtils.isNotEmpty(list)) SaleGuiderUtil.toSdkGuider(list[0]) else null
    }

    /**
     * Unlike findGuider, this returns the full parsed list, and returns null for null or empty
     * input.
     */
    fun parseSaleGuiderList(jsonStr: String?): MutableList<SdkSaleGuider>? {
        if (StringUtil2.isNullOrEmpty(jsonStr)) return null
        val type = object : TypeToken<List<SdkSaleGuider>>() {}.type
        return JsonUtil.getGson().fromJson(jsonStr, type)
    }
}
