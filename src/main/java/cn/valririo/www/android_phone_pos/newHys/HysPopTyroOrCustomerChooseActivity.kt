/*
 * Pop-up that lets the cashier choose between paying from the logged-in member's balance and
 * paying with Tyro, then returns the choice to the caller. onCreate hides options according to the
 * showType extra and the Tyro customer-pay setting, and shows the member's balance. Each option
 * finishes with RESULT_OK and a selectPayType extra, while closing finishes with no result set.
 */
package cn.valririo.www.android_phone_pos.newHys

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.setting.AppSettings

class HysPopTyroOrCustomerChooseActivity : PopBaseActivity() {
    private var showType = 0

    override fun onResume() {
        super.onResume()
        // Immersive mode is applied again on each resume, not only at creation.
        applyImmersiveMode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hys_pop_tyro_customer_choose)

        // showType 为 1 时隐藏 Tyro 选项
        showType = intent.getIntExtra("showType", 0)
        if (showType == 1) {
            findViewById<LinearLayout>(R.id.tyro_ll).visibility = View.GONE
        }

        // When the setting is off, both the customer row and its divider are hidden. If showType
        // is also 1, only the close button remains.
        if (!AppSettings.isTyroShowCustomerPay()) {
            findViewById<LinearLayout>(R.id.customer_ll).visibility = View.GONE
            findViewById<View>(R.id.customer_dv).visibility = View.GONE
        }

        val customer = AppGlobals.sellingState.sellingData.loginMember

        // With no logged-in member, the balance text keeps its layout value. toPlainString avoids
        // exponent forms such as 1E+2.
        if (customer != null) {
            findViewById<TextView>(R.id.balance_tv).text = getString(R.string.hys_customer_pay_amount, customer.getMoney().toPlainString())
        }

        findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish()
        }

        findViewById<LinearLayout>(R.id.customer_ll).setOnClickListener {
            val resultIntent = Intent()
            // selectPayType 0 means member balance; the value 1 below means Tyro.
            resultIntent.putExtra("selectPayType",  0)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

        findViewById<LinearLayout>(R.id.tyro_ll).setOnClickListener {
            val resultIntent = Intent()
            resultIntent.putExtra("selectPayType",  1)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    companion object {
    }
}
