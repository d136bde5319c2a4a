/*
 * Hosts two tabs for one customer, a history order list and a product summary, each backed by a
 * fragment created on first selection and kept afterwards. The customer arrives as the
 * serializable "customer" extra and is handed to both fragments and to the search screen. onClick
 * styles the chosen tab, toggles the search icon and calls switchFragment, which hides the
 * previous fragment and shows the chosen one, recording it in currentFragment. Activity results
 * are forwarded to whichever fragment is current.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.vo.SdkCustomer

class CustomerHistoryOrderListNewActivity : BaseActivity(), View.OnClickListener {

    private lateinit var sdkCustomer: SdkCustomer

    private var historyOrderFragment: HistoryOrderFragment? = null
    private var productSummaryFragment: ProductSummaryFragment? = null
    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_history_order_list_new)

        // The "customer" extra is required: if it is absent or not an SdkCustomer, the cast throws
        // and the screen fails to start.
        sdkCustomer = intent.getSerializableExtra("customer") as SdkCustomer

        findViewById<TextView>(ViewIds.history_order_tv)
            .setOnClickListener(this)
        findViewById<TextView>(ViewIds.summary_tv)
            .setOnClickListener(this)
        findViewById<ImageView>(ViewIds.search_iv)
            .setOnClickListener(this)

        // Simulating a tap reuses onClick to style the tabs and add the first fragment, so the
        // screen opens on history orders.
        findViewById<TextView>(ViewIds.history_order_tv).performClick()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_iv -> {
                val intent = Intent(currentActivity, CustomerHistoryOrderSearchNewActivity::class.java)
                intent.putExtra("customer", sdkCustomer)
                ActivityLauncher.open(currentActivity, intent)
            }

            R.id.history_order_tv -> {
                // Search belongs to the order history tab only; the summary tab makes the icon
                // INVISIBLE, which keeps its space in the layout.
                findViewById<ImageView>(ViewIds.search_iv).visibility = View.VISIBLE

                findViewById<TextView>(ViewIds.history_order_tv).isActivated = true
                findViewById<TextView>(ViewIds.history_order_tv)
                    .background = getDrawable(R.drawable.customer_tab_select_bg)

                findViewById<TextView>(ViewIds.summary_tv)
                    .background = null
                findViewById<TextView>(ViewIds.summary_tv).isActivated = false

                // Fragments are created once and kept in fields, so switching back reuses the same
                // instance and its state.
                if (historyOrderFragment == null) {
                    historyOrderFragment = HistoryOrderFragment.newInstance(sdkCustomer)
                }
                switchFragment(historyOrderFragment!!)
            }

            R.id.summary_tv -> {
                findViewById<ImageView>(ViewIds.search_iv).visibility = View.INVISIBLE

                findViewById<TextView>(ViewIds.summary_tv).isActivated = true
                findViewById<TextView>(ViewIds.summary_tv)
                    .background = getDrawable(R.drawable.customer_tab_select_bg)

                findViewById<TextView>(ViewIds.history_order_tv)
                    .background = null
                findViewById<TextView>(ViewIds.history_order_tv).isActivated = false

                if (productSummaryFragment == null) {
                    productSummaryFragment = ProductSummaryFragment.newInstance(sdkCustomer)
                }
                switchFragment(productSummaryFragment!!)
            }
        }
    }

    private fun switchFragment(fragment: BaseFragment) {
        val transaction = supportFragmentManager.beginTransaction()

        // A fragment not yet added is attached to content_ll, tagged with its class's simple name.
        // On the first call currentFragment is null, so nothing is hidden.
        if (!fragment.isAdded) {
            if (currentFragment != null) {
                transaction.hide(currentFragment!!)
            }
            transaction.add(R.id.content_ll, fragment, fragment.javaClass.simpleName)
                .commitAllowingStateLoss()
        } else {
            // An added fragment is only shown again. If the tapped tab is already current, the
            // same fragment is hidden and shown in one transaction and ends up visible.
            // commitAllowingStateLoss commits even after state is saved, at the risk that the
            // switch is not restored.
            transaction.hide(currentFragment!!).show(fragment).commitAllowingStateLoss()
        }

        currentFragment = fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the current fragment receives results, so a fragment that started an activity gets
        // its result only if it is still current when the result arrives.
        currentFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
