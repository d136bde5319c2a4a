/*
 * Shows one product's barcode, its name with a summary from SellingManager, and its current
 * quantity, and lets the user change that quantity. The change can be typed on an embedded number
 * keyboard or stepped with the add and subtract buttons. Both paths edit the same current_stock_tv
 * text, and that text is the only working copy of the quantity. Only the keyboard action writes
 * the parsed value back into the product and returns it to the caller with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.mo.Product
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.NumberUtil2
import kotlinx.android.synthetic.main.activity_pop_collect_product_qty_modify.*
import java.math.BigDecimal

class PopCollectProductCheckActivity : PopBaseActivity() {
    private lateinit var product: Product
    /**
     * Row index from the caller, passed back unchanged so the caller knows which row to update. It
     * is -1 when the extra is absent.
     */
    private var position = -1
    private val subAction = 1
    private val addAction = 0

    private lateinit var keyboardFragment: GenNumberKeyboardFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_collect_product_qty_modify)

        product = intent.getSerializableExtra("product") as Product
        position = intent.getIntExtra("position", -1)

        if (product == null) {
            showToastResShort(R.string.product_not_exist)
            finish()
            return
        }

        barcode_tv.text = product.sdkProduct.barcode

        val attr = SellingManager.getProductSummary(product.sdkProduct)

        name_tv.text = "${product.sdkProduct.name}${if (attr.isNullOrEmpty()) "" else "($attr)"}"
        current_stock_tv.text = NumberUtil2.formatDecimal(product.qty)

        // The keyboard writes into current_stock_tv. It is given its input view before the
        // listener is set, so typed digits and the +/- steps land in the same text.
        keyboardFragment = GenNumberKeyboardFragment.newInstance()
        keyboardFragment?.setInputType(1)
        startFragment(keyboardFragment!!, R.id.keyboard_fl,false)
        keyboardFragment?.setInputView(current_stock_tv)
        keyboardFragment?.setActionType(9)
        keyboardFragment?.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                val intent = Intent()
                // The text is parsed only at confirm time. Edits made by adjustQty are therefore
                // included even though they never touch product.qty.
                product.qty = NumberUtil2.parseDecimal(current_stock_tv.text.toString())

                intent.putExtra("product", product)
                intent.putExtra("position", position)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        sub_iv.setOnClickListener {
            adjustQty(subAction)
        }

        add_iv.setOnClickListener {
            adjustQty(addAction)
        }
    }

    /**
     * Re-reads the displayed text instead of product.qty, so it builds on whatever was typed. Only
     * a value at or below zero is left unchanged on subtract. For example, 3 becomes 2 and 0.5
     * becomes -0.5, while add turns 2.5 into 3.5.
     */
    private fun adjustQty(action: Int) {
        var qty: BigDecimal
        qty = NumberUtil2.parseDecimal(current_stock_tv.text.toString())
        when (action) {
            addAction -> {
                qty = qty.add(BigDecimal.ONE)
            }
            subAction -> {
                if (qty.compareTo(BigDecimal.ZERO) <= 0) {
                    return
                }
                qty = qty.subtract(BigDecimal.ONE)
            }
        }
        current_stock_tv.text = NumberUtil2.formatDecimal(qty)
    }
}
