/*
 * Process-wide holder for one cashier awaiting authorization; setting replaces the earlier value,
 * and null clears it.
 */
package cn.valririo.www.ticket

import cn.valririo.www.vo.SdkCashier

/**
 * 保存待鉴权的收银员
 */
object AuthCashierHolder {
    private var authCashier: SdkCashier? = null

    fun setAuthCashier(authCashier: SdkCashier?) {
        this.authCashier = authCashier
    }

    fun getAuthCashier(): SdkCashier? = authCashier
}
