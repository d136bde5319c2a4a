/*
 * Builds the OEM payment method list by merging methods stored with isOem=1 in the database with
 * the app's in-memory methods, which win on matching codes. Each in-memory method is marked OEM
 * and gets useForRecharge 1 when unset, which mutates those shared objects.
 */
@file:JvmName("PayMethodLoader")

package cn.valririo.www.ticket

import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.CustomPayMethodDao
import cn.valririo.www.vo.SdkCustomerPayMethod

fun loadOemPayMethods(): MutableList<SdkCustomerPayMethod> {
    val payModes = CustomPayMethodDao.getInstance().queryMethods("isOem=?", arrayOf("1"))
    val isLandiErp = "landiERP" == AppConfig.company

    // For the landiERP company, stored methods are discarded and only the in-memory methods are
    // returned.
    if (isLandiErp) {
        payModes.clear()
    }

    ManagerApp.instance.payMethods.forEach { sdkCustomerPayMethod ->
        sdkCustomerPayMethod.isOem = 1

        if (sdkCustomerPayMethod.useForRecharge == null) {
            sdkCustomerPayMethod.useForRecharge = 1
        }

        if (isLandiErp) {
            payModes.add(sdkCustomerPayMethod)
            return@forEach
        }

        var isExistPayMode = false

        for (payMode in payModes) {
            if (payMode.code == sdkCustomerPayMethod.code) {
                // A stored method with the same code keeps its other fields but takes its display
                // and channel data from memory.
                payMode.displayNameId = sdkCustomerPayMethod.displayNameId
                payMode.apiName = sdkCustomerPayMethod.apiName
                payMode.showName = sdkCustomerPayMethod.displayName
                payMode.payChannel = sdkCustomerPayMethod.payChannel
                isExistPayMode = true
                break
            }
        }

        if (!isExistPayMode) {
            payModes.add(sdkCustomerPayMethod)
        }
    }

    return payModes
}
