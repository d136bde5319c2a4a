/*
 * Shows a popup list of order items that need serial numbers (SNs), lets the user open an SN input
 * screen for each item, and hands the edited item-to-SN map back to the caller. The map arrives in
 * the "productSnMap" intent extra and its quantities are summed into totalQuantity.
 * SnProductAdapter and the click handler both map list positions to items through the map's key
 * order. Each result from the input screen replaces that item's SN list and refreshes the header
 * counter and the rows. Result code 1 also jumps to the next item still short of SNs.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.util.ImageUtil
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.api.WebOrderHelper
import com.android.volley.toolbox.NetworkImageView

class PopSnProductWarning : PopBaseActivity() {
    /**
     * Keyed by Item, so a product returned from the input screen updates an existing entry only if
     * it equals that key; a new key would be added otherwise.
     */
    private lateinit var productSnMap: HashMap<Item, ArrayList<String>>
    /**
     * Sum of productQuantity over all items, computed once in onCreate and used as the denominator
     * of the header counter; quantities 2 and 1 give 3.
     */
    private var totalQuantity = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_sn_products)

        @Suppress("UNCHECKED_CAST")
        productSnMap = intent.getSerializableExtra("productSnMap") as HashMap<Item, ArrayList<String>>

        // Calculate total quantity that requires SN
        for (item in productSnMap.keys) {
            totalQuantity += item.productQuantity.toInt()
        }

        // Must run after totalQuantity is summed, or the counter and confirm state would be
        // computed against 0.
        updateSelectedInfo()

        findViewById<ListView>(ViewIds.list_view).adapter = SnProductAdapter()
        findViewById<ListView>(ViewIds.list_view).setOnItemClickListener { _, _, position, _ ->
            val item = productSnMap.keys.toList()[position]
            // Passes the tapped item's current SN list, which is null if the map has no entry for
            // it.
            ActivityLauncher.openSnProductInput(this, item, productSnMap[item])
        }

        // The map is returned even on close, so the caller receives any SN edits made so far, only
        // flagged with RESULT_CANCELED.
        findViewById<ImageView>(ViewIds.close_ib).setOnClickListener {
            val intent = Intent()
            intent.putExtra("productSnMap", productSnMap)
            setResult(RESULT_CANCELED, intent)
            finish()
        }

        // A disabled view does not deliver clicks, so this fires only after updateSelectedInfo has
        // enabled the row.
        findViewById<LinearLayout>(ViewIds.select_ll).setOnClickListener {
            val intent = Intent()
            intent.putExtra("productSnMap", productSnMap)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Recomputes the header text and the confirm state from the whole map; it runs once at start
     * and after every accepted input result.
     */
    private fun updateSelectedInfo() {
        val selectedSnCount = getSelectedSnCount()
        findViewById<TextView>(ViewIds.selected_info_tv).text = "已选择SN $selectedSnCount/$totalQuantity"
        // Confirm is enabled only when the SN count equals the total needed and each product has
        // exactly its own quantity. For quantities 2 and 1, 3/3 enables it, while 2/3 or an excess
        // 4/3 does not.
        findViewById<LinearLayout>(ViewIds.select_ll).isEnabled = selectedSnCount == totalQuantity &&
            productSnMap.all { (item, list) -> list.size == item.productQuantity.toInt() }
    }

    /**
     * Adds up list sizes across all items, so a surplus on one item can hide a shortfall on
     * another; this is why updateSelectedInfo also checks each item.
     */
    private fun getSelectedSnCount(): Int {
        var count = 0
        for (list in productSnMap.values) {
            count += list.size
        }
        return count
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1: result accepted, continue with the next product that still needs SN
        if (resultCode != RESULT_OK && resultCode != 1) {
            return
        }

        // Any other result code has already returned, and the two extras here are read only for
        // codes RESULT_OK and 1.
        val product = data!!.getSerializableExtra("product") as Item
        @Suppress("UNCHECKED_CAST")
        val productSns = data.getSerializableExtra("productSns") as ArrayList<String>

        // Replaces the item's whole SN list rather than appending to it.
        productSnMap[product] = productSns

        updateSelectedInfo()
        (findViewById<ListView>(ViewIds.list_view).adapter as BaseAdapter).notifyDataSetChanged()

        // Searches forward from the current product and then wraps around. With keys A, B, C and
        // current B, if C is complete and A is short, the first pass finds nothing and the second
        // returns A. The second pass can also return the current product if it is still short.
        if (resultCode == 1) {
            var foundCurrent = false
            var nextItem: Item? = null

            // First pass: find next item after current that needs SN
            for (item in productSnMap.keys) {
                if (foundCurrent) {
                    val list = productSnMap[item]
                    if (list.isNullOrEmpty() || list.size < item.productQuantity.toInt()) {
                        nextItem = item
                        break
                    }
                }
                // The flag is set after the check, so the current product itself is never picked
                // in the first pass.
                if (item == product) {
                    foundCurrent = true
                }
            }

            // Second pass: if no item after current found, search from beginning
            if (nextItem == null) {
                for (item in productSnMap.keys) {
                    val list = productSnMap[item]
                    if (list.isNullOrEmpty() || list.size < item.productQuantity.toInt()) {
                        nextItem = item
                        break
                    }
                }
            }

            if (nextItem != null) {
                ActivityLauncher.openSnProductInput(this, nextItem, productSnMap[nextItem])
            } else {
                showToastTextShort("所有商品序列号已经选择")
            }
        }
    }

    /**
     * Reads productSnMap directly, so notifyDataSetChanged after a map update is enough to redraw
     * the rows.
     */
    inner class SnProductAdapter : BaseAdapter() {
        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int = productSnMap.keys.size
        /**
         * Returns the position rather than the Item; callers resolve items through the map keys
         * instead.
         */
        override fun getItem(position: Int) = position
        override fun getItemId(position: Int) = position.toLong()

        @SuppressLint("SetTextI18n")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView when given, so every field below is overwritten on each bind to
            // clear stale values.
            val view = convertView ?: inflater.inflate(R.layout.item_sn_product, parent, false)
            val item = productSnMap.keys.toList()[position]

            updateProductImage(view, item)
            updateProductName(view, item)
            updateProductAttributes(view, item)
            updateSnStatus(view, item)

            return view
        }

        private fun updateProductImage(view: View, item: Item) {
            val productIv = view.findViewById<NetworkImageView>(ViewIds.product_niv)
            ImageUtil.setProductImage(productIv, item.productBarcode, UiHelper.getProductSmallBg())
        }

        private fun updateProductName(view: View, item: Item) {
            val nameTv = view.findViewById<TextView>(ViewIds.name_tv)
            nameTv.text = item.productName
        }

        private fun updateProductAttributes(view: View, item: Item) {
            val attrTv = view.findViewById<TextView>(ViewIds.attr_tv)
            attrTv.text = WebOrderHelper.buildAttributeText(item.attributes, item.comment)
        }

        @SuppressLint("SetTextI18n")
        private fun updateSnStatus(view: View, item: Item) {
            val itemSnList = productSnMap[item]
            // An item with no entry counts as 0 selected.
            val selectedSnCount = itemSnList?.size ?: 0
            val productQuantity = item.productQuantity.toInt()

            if (selectedSnCount < productQuantity) {
                // SN not fully selected
                view.findViewById<TextView>(ViewIds.select_state_tv).text = "请选择SN码"
                view.findViewById<TextView>(ViewIds.sn_tv).text = "已选择$selectedSnCount/$productQuantity"
                // isActivated is true only while the row is short of SNs and is reset to false in
                // the else branch for recycled views.
                view.findViewById<LinearLayout>(ViewIds.sn_ll).isActivated = true
            } else {
                // SN fully selected
                if (productQuantity == 1) {
                    // Single quantity - show the SN directly
                    view.findViewById<TextView>(ViewIds.select_state_tv).text = itemSnList!![0]
                    view.findViewById<TextView>(ViewIds.sn_tv).text = ""
                } else {
                    // Multiple quantity - show that all are selected
                    view.findViewById<TextView>(ViewIds.select_state_tv).text = "已全部选择"
                    // Shows the required quantity on both sides, so 3 SNs for a quantity of 2
                    // reads 2/2 here while the confirm row stays disabled.
                    view.findViewById<TextView>(ViewIds.sn_tv).text = "已选择$productQuantity/$productQuantity"
                }
                view.findViewById<LinearLayout>(ViewIds.sn_ll).isActivated = false
            }
        }
    }

    companion object
}
