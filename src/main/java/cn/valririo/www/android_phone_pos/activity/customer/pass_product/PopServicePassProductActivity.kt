/*
 * Shows a popup list of the products covered by one customer pass product and lets the user choose
 * how many of each to use. onCreate reads the pass from the launching intent, loads its pass item
 * rows and products from the DAOs, and fills a zeroed quantity list. The adapter draws each row,
 * and its plus and minus buttons edit that list in place before redrawing. On confirm, onClick
 * turns the positive quantities into Product objects and returns them to the caller as the
 * "products" extra with RESULT_OK. sdkProducts, customerPassProductItems and useQtys are all read
 * by the same row position, so they are expected to line up row for row.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.garravan.valririo.checkout.domain.PassProduct
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.CustomerPassProductItemDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkProduct
import kotlinx.android.synthetic.main.pop_service_pass_product.*
import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Must be started with a Serializable CheckedPassProduct under the "passProduct" extra, and gives
 * its result back through setResult.
 */
class PopServicePassProductActivity : PopBaseActivity(), View.OnClickListener {

    private lateinit var checkedPassProduct: CheckedPassProduct
    private lateinit var usePassProduct: PassProduct
    /**
     * Chosen count for each row, at the same index as sdkProducts; only the row buttons change it
     * after onCreate.
     */
    private lateinit var useQtys: ArrayList<Int>

    /**
     * Entry i is read as the pass item for sdkProducts[i], for both the remaining-times text and
     * the add limit.
     */
    private lateinit var customerPassProductItems: List<SyncCustomerPassProductItem>
    private lateinit var sdkProducts: List<SdkProduct>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_service_pass_product)

        // The cast throws if the extra is missing or of another type, so callers must always
        // supply it.
        checkedPassProduct = intent.getSerializableExtra("passProduct") as CheckedPassProduct
        usePassProduct = checkedPassProduct.passProduct

        // bind data
        title_rl.setTitleName(usePassProduct.description)
        customerPassProductItems = CustomerPassProductItemDao.getInstance().queryItems("customerPassProductUid=?", arrayOf(usePassProduct.customerPassProductUid.toString() + ""))

        sdkProducts = ProductDao.getInstance().queryByCustomerPass(usePassProduct.customerPassProductUid)
        // The constructor only sets capacity and leaves the list empty; the loop adds one zero per
        // product so that useQtys[i] is valid in the adapter and in onClick.
        useQtys = ArrayList(sdkProducts.size)
        for (i in sdkProducts.indices) {
            useQtys.add(0)
        }

        // Set only after the lists are loaded, because getCount and getView read them directly.
        data_ls.adapter = ProductAdapter()

        // listener
        ok_tv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ok_tv -> {
                // Repeated fast taps are dropped so the result is not set twice.
                if (ClickGuard.isFastClick()) {
                    return
                }

                // Only rows with a positive count become products; for example, counts [0, 2, 1]
                // give two Products, with quantities 2 and 1.
                val useProducts = ArrayList<Product>(10)
                for (i in sdkProducts.indices) {
                    val qty = useQtys[i]
                    if (qty > 0) {
                        useProducts.add(Product(sdkProducts[i], BigDecimal(qty)))
                    }
                }

                // If nothing was chosen, the popup stays open with a toast instead of returning an
                // empty list.
                if (ListUtils.isEmpty(useProducts)) {
                    showToastResShort(R.string.not_select_product)
                    return
                }

                val data = Intent()
                // The cast selects the Serializable putExtra overload so the whole list travels in
                // one extra.
                data.putExtra("products", useProducts as Serializable)
                this.setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    inner class ProductAdapter : BaseAdapter() {

        private val inflater: LayoutInflater
        /**
         * These values go into each button's tag_type, so the one shared listener can tell
         * subtract from add.
         */
        val typeSubtract: Int = -1
        val TYPE_ADD: Int = 1

        override fun getCount(): Int {
            return sdkProducts.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        init {
            this.inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getItem(position: Int): Any {
            return sdkProducts[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var vh: View? = convertView
            if (vh == null) {
                vh = inflater.inflate(R.layout.adapter_service_pass_prodcut, parent, false)
            }

            //product name
            vh!!.findViewById<TextView>(R.id.name_tv).text = if (sdkProducts[position].uid > 0) {
                sdkProducts[position].name
            } else {
                getString(R.string.not_this_type_products)
            }

            //remainder times
            vh.findViewById<TextView>(R.id.remainder_times_tv).text = getString(R.string.remainder_times_str, customerPassProductItems[position].availableTimes)

            vh.findViewById<TextView>(R.id.qty_et).text = useQtys[position].toString()

            // Tags and listeners are set again on every bind because convertView may come from
            // another row.
            if (sdkProducts[position].uid > 0) {
                vh.isEnabled = true
                vh.findViewById<ImageView>(R.id.subtract_iv).setTag(R.id.tag_position, position)
                vh.findViewById<ImageView>(R.id.subtract_iv).setTag(R.id.tag_type, typeSubtract)
                vh.findViewById<ImageView>(R.id.subtract_iv).setOnClickListener(onClickListener)

                vh.findViewById<ImageView>(R.id.add_iv).setTag(R.id.tag_position, position)
                vh.findViewById<ImageView>(R.id.add_iv).setTag(R.id.tag_type, TYPE_ADD)
                vh.findViewById<ImageView>(R.id.add_iv).setOnClickListener(onClickListener)
            } else {
                vh.isEnabled = false
                // Clearing the listeners stops a recycled view from a usable row from still
                // changing counts here.
                vh.findViewById<ImageView>(R.id.subtract_iv).setOnClickListener(null)
                vh.findViewById<ImageView>(R.id.add_iv).setOnClickListener(null)
            }

            return vh

        }

        private var onClickListener = View.OnClickListener { v ->
            val position = v.getTag(R.id.tag_position) as Int
            val type = v.getTag(R.id.tag_type) as Int

            val useProduct = sdkProducts[position]
            // When this config check is on, a product with newlyState 3 is refused with a toast
            // and its count is left unchanged.
            if (AppConfig.checkStopSelling) {
                if (useProduct.newlyState == 3) {
                    showToastTextShort(getString(R.string.product_has_stopped_selling, useProduct.name))
                    return@OnClickListener
                }
            }

            // This runs for both buttons, so when even one unit is not in stock, the tap is
            // ignored without a message.
            if (!AppGlobals.sellingState.hasEnoughStockFor(useProduct, BigDecimal.ONE)) {
                return@OnClickListener
            }

            var newQty = useQtys[position]
            if (type == typeSubtract) {
                if (newQty > 0) {
                    newQty--
                }
            } else if (type == TYPE_ADD) {
                // Counts are capped at 999 and at the pass item's availableTimes; for example,
                // with 2 times left and a count of 2, the check 2 < 3 ends the tap.
                if (newQty < 999) {
                    val leftTime = customerPassProductItems[position].availableTimes
                    if (leftTime < newQty + 1) {
                        return@OnClickListener
                    }

                    // Stock is checked for the whole new total; for example, going from 1 to 2
                    // asks for 2 units.
                    if (AppGlobals.sellingState.hasEnoughStockFor(useProduct, BigDecimal(newQty + 1))) {
                        newQty++
                    } else {
                        showToastResShort(R.string.stock_not_enough)
                    }
                }
            }

            // The count is written back before notifyDataSetChanged, so the redrawn qty_et shows
            // the new value.
            useQtys[position] = newQty
            AppLog.printLong("ProductAdapter position = $position, qty = $newQty")
            notifyDataSetChanged()
        }
    }


}
