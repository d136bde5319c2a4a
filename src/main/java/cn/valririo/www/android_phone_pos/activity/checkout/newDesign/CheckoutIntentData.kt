/*
 * Copies the checkout screen's Intent extras into properties and then sets
 * CheckoutState.offlineMode and needsLogin from app config and settings. The other load/copy
 * methods fill fields from global selling state: cloned restaurant tables, a new lookup serial
 * number, the mark number and hung-order customer ids. loadIntentExtras should run first, because
 * loadWebOrderLookupCode uses the webOrderNo it reads.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.text.TextUtils

import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.garravan.valririo.sync.entity.SyncUserTicketTag
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum
import cn.valririo.www.setting.AppSettings
import cn.valririo.www.setting.HangOrderApi
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.ticket.SerialNoGenerator
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.SdkTicketDeliveryType

import java.math.BigDecimal
import java.util.ArrayList

/**
 * The Intent may be null. In that case every extra-backed field keeps its initial default.
 */
class CheckoutIntentData(private val intent: Intent?) {

    // 外卖
    private var isFromTakeout = false
    var webOrderNo: String? = null
        private set
    private var sourceRemark: String? = null
    private var webReservationTime: String? = null
    var stockFlowType: Int = 0
        private set
    var warehouseUserName: String? = null
        private set
    var warehouseUserId: Long = 0
        private set
    var orderSource: String? = null
        private set
    var shippingFee: BigDecimal? = null
        private set
    /**
     * Stays at the NULL enum entry unless the intent carries a SdkTicketDeliveryType extra.
     */
    var sdkTicketDeliveryType: SdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.NULL.sdkTicketDeliveryType
        private set

    // 点菜表
    val restaurantTables = ArrayList<SdkRestaurantTable>()

    // 标签
    val ticketTags = ArrayList<SyncUserTicketTag>()

    /**
     * Publicly settable. loadMarkNo fills it from SellingManager.
     */
    var markNo: String? = null

    var customerUids: MutableList<Long>? = null
        private set

    var couponFee: BigDecimal? = null

    // 积分兑换
    var isFromPointExchange = false
        private set
    var usedExchangeRule: SyncCustomerPointExchangeRule? = null
        private set

    // 追加收款
    var webOrderLookupCode: String? = null
        private set
    var isReceiveDeposit = false
        private set
    /**
     * Stays ZERO unless a BigDecimal prepayAmount extra is present.
     */
    var prepayAmount: BigDecimal = BigDecimal.ZERO

    // 预约
    var appointmentUid: Long = 0L
        private set

    // 配送
    private var isPickupDeliver: Boolean = false

    /**
     * 收集Intent extras到memory global
     */
    fun loadIntentExtras() {
        // A null intent skips the whole block. stockFlowType then stays 0, not the default of 1
        // used below.
        intent?.let {
            isFromTakeout = it.getBooleanExtra("isFromTakeout", false)
            webOrderNo = this.intent?.getStringExtra("webOrderNo")
            sourceRemark = this.intent?.getStringExtra("sourceRemark")
            webReservationTime = this.intent?.getStringExtra("webReservationTime")
            // When the intent exists but has no stockFlowType extra, the value is 1.
            stockFlowType = this.intent?.getIntExtra("stockFlowType", 1) ?: 1
            warehouseUserName = this.intent?.getStringExtra("warehouseUserName")
            warehouseUserId = this.intent?.getLongExtra("warehouseUserId", 0) ?: 0
            orderSource = this.intent?.getStringExtra("orderSource")
            // `as?` yields null when the extra is missing or has another type.
            shippingFee = it.getSerializableExtra("shippingFee") as? BigDecimal
            (it.getSerializableExtra("webDeliveryType") as? SdkTicketDeliveryType)?.let { deliveryType ->
                sdkTicketDeliveryType = deliveryType
            }

            // 积分兑换
            isFromPointExchange = it.getBooleanExtra("isFromPointEx", false)
            usedExchangeRule = it.getSerializableExtra("usedExchangeRule") as? SyncCustomerPointExchangeRule

            // 收款
            isReceiveDeposit = it.getBooleanExtra("receiveTheDeposit", false)

            (it.getSerializableExtra("prepayAmount") as? BigDecimal)?.let { amt ->
                prepayAmount = amt
            }

            // 预约
            appointmentUid = it.getLongExtra("appointmentUid", 0L)
            isPickupDeliver = it.getBooleanExtra("isPickupDelivery", false)
        }

        // 网络状态
        CheckoutState.offlineMode = !AppConfig.isOnline

        // 补票登录状态
        CheckoutState.needsLogin = TextUtils.isEmpty(AppSettings.getReplenishTicketDateValue()) && !AppConfig.loggedIn
    }

    /**
     * 是否外卖
     */
    fun isFromTakeout(): Boolean {
        return isFromTakeout
    }

    /**
     * 订单备注
     */
    fun getSourceRemark(): String? {
        return sourceRemark
    }

    /**
     * 获取外卖使用时间
     */
    fun getWebReservationTime(): String? {
        return webReservationTime
    }

    /**
     * 复制点菜表到restaurantTables
     */
    fun copyRestaurantTables() {
        // Clearing first makes repeated calls replace the list rather than append duplicates.
        restaurantTables.clear()
        if (ListUtils.isNotEmpty(CheckoutState.sellingData!!.sdkRestaurantTables)) {
            for (sdkTable in CheckoutState.sellingData!!.sdkRestaurantTables) {
                try {
                    // Cloning keeps edits to these tables away from sellingData's objects. If
                    // cloning fails, the original object is added and shared.
                    restaurantTables.add(sdkTable.clone() as SdkRestaurantTable)
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                    restaurantTables.add(sdkTable)
                }
            }
        }
    }

    /**
     * 设置外卖订单号
     */
    fun loadWebOrderLookupCode() {
        // The serial is advanced before generating, so every call consumes a new number.
        SerialNoGenerator.advanceSerial()
        webOrderLookupCode = SerialNoGenerator.generateSerialNo(false, null, webOrderNo)
        // The generated code is also written to the global selling state's serialNo.
        AppGlobals.sellingState.serialNo = webOrderLookupCode
    }

    /**
     * 标签值
     */
    fun loadMarkNo() {
        markNo = SellingManager.getMarkNo()
    }

    /**
     * 获取挂单的顾客信息
     */
    fun loadCustomerUids() {
        // Customer ids come from the currently hung receipts in the global selling state.
        customerUids = HangOrderApi.getCustomerUids(AppGlobals.sellingState.hangReceipts)
    }
}
