/*
 * Shows the cart groups whose main product counts as the same item as the product passed in the
 * intent. getSameGroupProducts rebuilds sameGroupList from the selling state. The adapter is
 * created over that list when the screen opens, and again whenever a RefreshEvent of type
 * TYPE_MAIN_SHOWED arrives through the event bus registered in onCreate.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.os.Bundle
import cn.valririo.www.android_phone_pos.activity.checkout.QuickProductAdapter
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_pop_same_shopping_cart_product.*

/**
 * 购物车中同款商品页。
 */
class PopSameShoppingCartProductActivity : PopBaseActivity() {
    private lateinit var product: Product
    private lateinit var quickProductAdapter: QuickProductAdapter
    // Reused buffer: each call to getSameGroupProducts clears and refills this same instance and
    // returns it.
    private val sameGroupList: ArrayList<GroupProduct> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_same_shopping_cart_product)

        // Registers this activity so the @Subscribe handler below receives events.
        registerBus()

        (intent.getSerializableExtra("product") as? Product)?.let {
            product = it
            quickProductAdapter = QuickProductAdapter(this, getSameGroupProducts())
            data_ls.adapter = quickProductAdapter
        }
    }

    /**
     * 获取相同商品
     * 相同商品模式，优先考虑款号，款号为空则按照商品uid
     */
    private fun getSameGroupProducts(): ArrayList<GroupProduct> {
        sameGroupList.clear()

        for (groupProduct in AppGlobals.sellingState.groupProducts) {
            // Groups without a main product are skipped. Groups whose main product has an empty
            // attribute5 match by uid. Otherwise they match only when attribute5 equals the passed
            // product's, so a group with attribute5 set never matches on uid alone.
            groupProduct.mainProduct?.let { product ->
                val sdkProduct = product.sdkProduct

                if (sdkProduct.attribute5.isNullOrEmpty()) {
                    // 若商品款号为空，按照商品uid匹配
                    if (sdkProduct.uid == this.product.sdkProduct.uid) {
                        sameGroupList.add(groupProduct)
                    }
                } else if (sdkProduct.attribute5.equals(this@PopSameShoppingCartProductActivity.product.sdkProduct.attribute5)) {
                    // 若商品款号非空，按照商品款号匹配
                    sameGroupList.add(groupProduct)
                }
            }
        }

        return sameGroupList
    }

    @Subscribe
    public fun onCaculateEvent(event: RefreshEvent) {
        // Other event types are ignored; on this type a new adapter is built over the freshly
        // gathered groups.
        if (event.type == RefreshEvent.TYPE_MAIN_SHOWED) {
            AppLog.printLong("onCaculateEvent show")
            quickProductAdapter = QuickProductAdapter(this, getSameGroupProducts())
            data_ls.adapter = quickProductAdapter
        }
    }
}
