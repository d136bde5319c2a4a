/*
 * Shows a confirmation popup for one product, filling the barcode, name and an optional attribute
 * line from the launching intent. Confirming returns the position the caller passed in, with
 * RESULT_OK. The close button and the back key finish without setting a result, so the caller
 * receives the platform default, RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.vo.SdkProduct
import kotlinx.android.synthetic.main.activity_comm_confirm.*

class CommConfirmActivity : PopBaseActivity(), View.OnClickListener {

    companion object {
        const val ARG_PRODUCT = "product"
        const val ARG_POSITION = "position"
    }

    // Holds -1 when the caller gives no position extra; it is sent back unchanged on commit.
    private var position = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comm_confirm)

        // The caller must put a SdkProduct under ARG_PRODUCT, because a missing or differently
        // typed extra makes this cast fail.
        val product = intent.getSerializableExtra(ARG_PRODUCT) as SdkProduct

        position = intent.getIntExtra(ARG_POSITION, -1)

        barcode_tv.text = product.barcode
        name_tv.text = product.name

        val attr = SellingManager.getProductAttributeText(product, true)
        // An empty or null attribute text uses GONE rather than leaving a blank line, so the row
        // takes no space in the layout.
        if (!TextUtils.isEmpty(attr)) {
            attr_tv.visibility = View.VISIBLE
            attr_tv.text = attr
        } else {
            attr_tv.visibility = View.GONE
        }

        close_ib.setOnClickListener(this)
        commit_tv.setOnClickListener(this)
    }

    // Returns true for every key, so all key events stop here; only back acts, closing the popup
    // without a result.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }

        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> {
                finish()
            }
            R.id.commit_tv -> {
                val i = Intent()
                // The literal is the same string as ARG_POSITION, so callers can read the result
                // back with that constant.
                i.putExtra("position", position)
                setResult(Activity.RESULT_OK, i)
                finish()
            }
        }
    }
}
