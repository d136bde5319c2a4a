package cn.valririo.www.android_phone_pos.activity.produce

import android.os.Bundle
import cn.valririo.www.android_phone_pos.activity.outbound.OutboundActivity
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.mo.Product

/**
 * Flow-out screen opened after a production run: the outbound screen pre-filled with the produced
 * products and quantities, which are then taken off the shared production list.
 */
class ProduceFlowOutActivity : OutboundActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            // each goes out at its buy price, the price the outbound screen falls back to by default
            for (vo in AppGlobals.produceProducts) {
                outboundProducts.add(Product(vo.product, vo.produceQty).apply { outboundPrice = vo.product.buyPrice })
            }
            AppGlobals.produceProducts.clear()
            AppGlobals.stockCosts.clear()
        }
        super.onCreate(savedInstanceState)
    }
}
