package cn.valririo.www.app

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncUserOption
import cn.garravan.valririo.sync.entity.SyncUserTicketTag
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup
import cn.valririo.www.hardware.device.BaseDevice
import cn.valririo.www.hardware.device.ZeroCountDevice
import cn.valririo.www.hardware.led.LedDisplay
import cn.valririo.www.mo.CashierData
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.mo.ValririoMessageData
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkCustomerPayMethod
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkRestaurantArea
import cn.valririo.www.vo.SdkUser
import java.math.BigDecimal

/**
 * The Kotlin screens' names for the process-wide state kept in AppGlobals.
 */
object RamStatic {
    var sellingState
        get() = AppGlobals.sellingState
        set(value) { AppGlobals.sellingState = value }
    var cashierData
        get() = AppGlobals.cashierData
        set(value) { AppGlobals.cashierData = value }
    var loginAccount
        get() = AppGlobals.valririoAccount
        set(value) { AppGlobals.valririoAccount = value }
    var sdkUser
        get() = AppGlobals.sdkUser
        set(value) { AppGlobals.sdkUser = value }
    val sdkUserOption
        get() = AppGlobals.userOption
    var deviceDriver
        get() = AppGlobals.deviceDriver
        set(value) { AppGlobals.deviceDriver = value }
    val belongerEnabled
        get() = AppGlobals.belongerEnabled
    val categoryOptions
        get() = AppGlobals.categoryOptions
    val categoryOptionsByUid
        get() = AppGlobals.categoryOptionsByUid
    val deviceEvents
        get() = AppGlobals.deviceEvents
    val printerProvider
        get() = AppGlobals.printerProvider
    val productAttributePackages
        get() = AppGlobals.productAttributePackages
    val sdkCustomerPayMethods
        get() = AppGlobals.sdkCustomerPayMethods
    val payMethods
        get() = AppGlobals.sdkCustomerPayMethods
    val payMethodSnapshot
        get() = AppGlobals.customerPayMethod
    val rechargeExcludeCodes
        get() = AppGlobals.excludeRechargePayCodes
    val sdkRestaurantAreas
        get() = AppGlobals.sdkRestaurantAreas
    val userTicketTagGroups
        get() = AppGlobals.syncUserTicketTagGroups
    val userTicketTags
        get() = AppGlobals.syncUserTicketTags
    val valririoMessageData
        get() = AppGlobals.messageData

    fun checkAuth(auth: Long): Boolean = AppGlobals.checkAuth(auth)

    fun getSaleStep(sdkProduct: SdkProduct): BigDecimal = AppGlobals.getSaleStep(sdkProduct)

    fun resetCashierData() = AppGlobals.resetCashierData()

    fun isSellingStateMissing(): Boolean = AppGlobals.isSellingStateNull()

    /** Whether an RFID reader is in use rather than the empty stand-in device. */
    fun isPrinterConnected(): Boolean = AppGlobals.printerProvider !is ZeroCountDevice
}
