/*
 * Shows the customer's pass products as either expired or used, depending on the
 * "passProductsType" intent extra (0 expired, 1 used). onCreate reads the product list held in
 * CustomerDetailActivityNew.ownPassProducts and sets the title. It then calls showPassProducts,
 * which filters the list by type and stores the result so that row clicks can map a position back
 * to a product. Tapping a row opens the usage screen for that product's customerPassProductUid.
 * Views are looked up through findViewCached.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product.v2

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.util.ListUtils
import cn.valririo.www.view.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import me.grantland.widget.AutofitTextView
import java.util.HashMap

/**
 * 计次产品已经过期或者已经使用的合并展示
 *
 */
class CustomerPassProductExpiredOrUsedActivity : BaseActivity() {

    /**
     * Filtered list backing the ListView; the click listener indexes it with the row position, so
     * it must stay the same list the adapter was given.
     */
    private var checkedPassProducts: List<CheckedPassProduct>? = null
    private var passProductType = 0
    /**
     * Created lazily by findViewCached; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_pass_product_expired_or_used)
        val customer = CustomerDetailActivityNew.ownPassProducts
        //from: 0表示过期，1表示已使用
        passProductType = intent.getIntExtra("passProductsType", 0)
        lateinit var titleStr: String
        // Only 0 and 1 assign titleStr, so the title is set only for those two values.
        when(passProductType){
            0 -> titleStr = getString(R.string.expired_pass_product)
            1 -> titleStr = getString(R.string.used_pass_product)
        }
        findViewCached(ViewIds.title_bar)!!.findViewById<AutofitTextView>(ViewIds.title_tv).text = titleStr
        findViewCached(ViewIds.title_bar)!!.findViewById<TextView>(ViewIds.right_tv).visibility = View.INVISIBLE

        // With a null or empty source list nothing is bound and the ListView keeps no adapter.
        if (ListUtils.isNotEmpty(customer)) {
            showPassProducts(customer!!)
        }
    }

    private fun showPassProducts(list: List<CheckedPassProduct>) {
        // Filtering uses passProductType, so onCreate must read the intent extra before this call.
        checkedPassProducts = PassProductHelper.filterPassProducts(list, passProductType)
        if (!ListUtils.isNotEmpty(checkedPassProducts)) {
            return
        }
        val adapter: CommonAdapter<*> = object : CommonAdapter<Any?>(
            currentActivity,
            checkedPassProducts,
            R.layout.adapter_pass_product_expired_or_used
        ) {
            // CommonAdapter is typed Any?, so each item is cast back to CheckedPassProduct here.
            override fun convert(viewHolder: ViewHolder, t: Any?, position: Int) {
                bindItem(viewHolder, t as CheckedPassProduct?, position)
            }

            fun bindItem(viewHolder: ViewHolder?, item: CheckedPassProduct?, position: Int) {
                val passProduct = item?.passProduct
                PassProductHelper.bindPassProduct(currentActivity, viewHolder, passProduct)
                lateinit var actionStr: String
                when(passProductType){
                    0 -> actionStr = getString(R.string.expired_str)
                    1 -> {
                        actionStr = getString(R.string.used_str2)
                        // Used products hide the remaining-time field, which stays visible for
                        // expired ones.
                        viewHolder?.setVisible(R.id.remain_time_tv, View.GONE)
                    }
                }
                viewHolder?.setText(R.id.action_tv,actionStr)
            }
        }
        (findViewCached(ViewIds.pass_product_lv) as ListView).adapter = adapter
        (findViewCached(ViewIds.pass_product_lv) as ListView).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    adapterView: AdapterView<*>?,
                    view: View,
                    i: Int,
                    l: Long
                ) {
                    // A position outside the list gives a null uid here through the safe calls.
                    ActivityLauncher.openPassProductUsage(
                        currentActivity,
                        checkedPassProducts?.get(i)?.passProduct?.customerPassProductUid,
                        false
                    )
                }
            }
    }

    fun findViewCached(res: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![res]
        // A null result is stored but counts as a cache miss, so an id absent from the layout is
        // looked up again on every call.
        if (v == null) {
            v = findViewById(res)
            viewCache!![res] = v
        }
        return v
    }
}
