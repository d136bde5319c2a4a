/*
 * Shows a product's barcode, name, attributes and current quantity in a popup, and lets the user
 * edit the quantity with an embedded number keyboard. onCreate reads the Product from the
 * "product" extra, fills the views from its SdkProduct, and then adds a GenNumberKeyboardFragment
 * bound to the quantity TextView. When the keyboard fires its action, the text in that view is
 * parsed into product.qty, and the product is returned with RESULT_OK. The close button returns
 * RESULT_CANCELED, and onKeyDown passes hardware keys to the keyboard while it is visible.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.mo.Product
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct

class PopFlowOutCheckActivity : PopBaseActivity() {

    companion object

    private lateinit var keyboardFragment: GenNumberKeyboardFragment

    private lateinit var sdkProduct: SdkProduct

    /**
     * Holds the product read in onCreate; the later `!!` uses rely on onCreate having returned
     * early when it was null.
     */
    private var product: Product? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flowout_check)

        product = intent.getSerializableExtra("product") as Product

        if (product == null) {
            showToastResShort(R.string.product_not_exist)
            finish()
            return
        }

        sdkProduct = product!!.sdkProduct

        findViewById<TextView>(ViewIds.barcode_tv).text = sdkProduct.barcode

        findViewById<TextView>(ViewIds.name_tv).text = sdkProduct.name

        // When the attribute text is empty, the attribute row is removed from the layout with GONE
        // rather than left blank.
        var attrText = SellingManager.getProductAttributeText(sdkProduct, true)
        if (!TextUtils.isEmpty(attrText)) {
            findViewById<TextView>(ViewIds.attr_tv).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.attr_tv).text = attrText
        } else {
            findViewById<TextView>(ViewIds.attr_tv).visibility = View.GONE
        }

        findViewById<TextView>(ViewIds.current_stock_tv).text = product!!.qty.toPlainString()
        findViewById<TextView>(ViewIds.current_stock_tv).isActivated = true

        findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        keyboardFragment = GenNumberKeyboardFragment()
        supportFragmentManager
            .beginTransaction()
            .add(R.id.keyboard_fl, keyboardFragment, keyboardFragment.javaClass.name)
            .commit()
        keyboardFragment.setActionType(9)
        // The keyboard edits the stock TextView directly, which is why onAction reads the quantity
        // back from that view's text.
        keyboardFragment.setInputView(findViewById<TextView>(ViewIds.current_stock_tv))
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            override fun onAction(actionData: String) {
                val intent = Intent()
                // qty is overwritten on the same Product object, which is then put into the result
                // intent.
                product!!.qty = NumberUtil2.parseDecimal(findViewById<TextView>(ViewIds.current_stock_tv).text.toString())
                intent.putExtra("product", product)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Keys go to the keyboard only while it is visible. If the keyboard does not handle the
        // key code, default handling such as back still applies.
        if (keyboardFragment.isVisible) {
            if (keyboardFragment.handleKeyCode(keyCode)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
