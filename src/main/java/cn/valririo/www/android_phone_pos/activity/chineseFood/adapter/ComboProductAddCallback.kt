/*
 * Adds a case product chosen through CaseProductChecker to the cart, using the group position the
 * click handler saved in the IntRef and the sale-step quantity it was given.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import cn.valririo.www.android_phone_pos.activity.checkout.SaleList3Adapter
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker
import cn.valririo.www.mo.Product
import java.math.BigDecimal
import kotlin.jvm.internal.Ref

internal class ComboProductAddCallback(private val position: Ref.IntRef, private val qty: BigDecimal) : CaseProductChecker.CaseProductCallback {
    override fun caseProductSuccess(caseProduct: Product) {
        SaleList3Adapter.addQtyToCart(caseProduct, position.element, qty)
    }
}
