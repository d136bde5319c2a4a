/*
 * Passes a deposit's ticket serial number, product uid and taken quantity to
 * TicketItemDao.allocateDeposit, doing nothing when the deposit has no ticket serial number.
 */
package cn.valririo.www.deposit

import cn.valririo.www.db.TicketItemDao
import cn.valririo.www.mo.SdkCustomerProductDeposit

/**
 * 押金相关操作
 *
 */
object DepositHelper {

    @JvmStatic
    fun returnDepositStock(deposit: SdkCustomerProductDeposit) {
        val ticketUid = deposit.ticketSn

        if (!ticketUid.isNullOrEmpty()) {
            TicketItemDao.getInstance().allocateDeposit(ticketUid, deposit.productUid, deposit.takeQty)
        }
    }

}
