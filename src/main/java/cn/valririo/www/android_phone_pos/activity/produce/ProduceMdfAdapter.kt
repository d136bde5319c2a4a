/*
 * Shows stock cost lines, one row per StockCost with the product name, the formatted unit quantity
 * and the unit name. Each bind looks up the product through ProductDao by uid. A missing or
 * not-enabled product shows the product_not_found text with blank quantity and unit. canMdf
 * enables or disables the quantity container, and selectedPosition highlights one row's quantity
 * text. setSelectedPosition refreshes the list at once, while setCanMdf only shows on the next
 * redraw.
 */
package cn.valririo.www.android_phone_pos.activity.produce

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductDao
import cn.valririo.www.vo.StockCost
import cn.valririo.www.util.NumberUtil2

class ProduceMdfAdapter(private val activity: BaseActivity, private val stockCosts: ArrayList<StockCost>, private var canMdf: Boolean) : BaseAdapter() {
    private val layoutInflater: LayoutInflater
    /**
     * -1 matches no position, so no row starts selected.
     */
    private var selectedPosition = -1

    init {
        layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * 设置是否能修改
     */
    fun setCanMdf(canMdf: Boolean) {
        // The list is not redrawn here, so rows already on screen keep the old enabled state until
        // they are bound again.
        this.canMdf = canMdf
    }

    override fun getCount(): Int {
        return stockCosts.size
    }

    override fun getItem(position: Int): Any {
        return stockCosts[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View

        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.adapter_produce_mdf, parent, false)
        } else {
            view = convertView
        }

        val stockCost = stockCosts[position]
        // The lookup runs on every bind, including for recycled rows.
        val product = ProductDao.getInstance().findEnabledProduct(stockCost.productUid)
        if (product != null) {
            (view.findViewById(R.id.product_name_tv) as TextView).text = product.name

            val qty_ll = view.findViewById(R.id.qty_ll) as LinearLayout
            qty_ll.isEnabled = canMdf

            val qty = (view.findViewById(R.id.qty_tv) as TextView)

            // A null quantity shows as empty text.
            qty.text = if (stockCost.productUnitQuantity != null) NumberUtil2.formatDecimal(stockCost.productUnitQuantity) else ""

            (view.findViewById(R.id.qty_tv) as TextView).isSelected = selectedPosition == position

            val unitUid = stockCost.productUnitUid
            var uName: String? = ""
            // Only a uid of 0 skips the lookup. A null uid is still looked up in the map, and a
            // uid missing from productUnitHashMap leaves the unit name empty.
            if (unitUid == null || unitUid != 0L) {
                val productUnit = AppGlobals.productUnitHashMap[stockCost.productUnitUid]
                if (productUnit != null) {
                    uName = productUnit.name
                }

            }
            (view.findViewById(R.id.unit_tv) as TextView).text = uName
        } else {
            (view.findViewById(R.id.product_name_tv) as TextView).setText(R.string.product_not_found)
            (view.findViewById(R.id.qty_tv) as TextView).text = ""
            (view.findViewById(R.id.qty_tv) as TextView).isSelected = false
            (view.findViewById(R.id.unit_tv) as TextView).text = ""
        }


        return view
    }

    /**
     * This refreshes every visible row so only the new position is highlighted. Passing -1 clears
     * the highlight.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }
}
