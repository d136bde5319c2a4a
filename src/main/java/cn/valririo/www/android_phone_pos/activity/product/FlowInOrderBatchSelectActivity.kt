/*
 * Lets the user check several products from a list passed in as JSON in the "PRODUCTS" extra, then
 * opens a batch-edit screen and forwards its result back to the caller. onCreate parses the list
 * into models, and setupViews wires the row list, the select-all toggle, cancel and confirm. All
 * of them share selectedPositions. Each change to it is followed by notifyDataSetChanged, so rows
 * redraw their check marks, and then by updateSelectAllState, so the select-all control matches. A
 * returned result with request code 332 and RESULT_OK is passed on with the chosen positions
 * added.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.FlowInOcrTypeProduct
import com.google.gson.reflect.TypeToken

class FlowInOrderBatchSelectActivity : BaseActivity() {

    /**
     * Row indexes into models that are currently checked, kept in tap order. The toggle logic
     * keeps each index at most once.
     */
    private val selectedPositions = ArrayList<Int>()
    private lateinit var models: ArrayList<FlowInOcrTypeProduct>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_order_select)

        val json = intent.getStringExtra("PRODUCTS")
        val type = object : TypeToken<java.util.ArrayList<FlowInOcrTypeProduct>>() {}.type
        // models must be assigned before setupViews, because both the adapter and the select-all
        // loop read it.
        models = JsonUtil.getGson().fromJson(json, type)
        setupViews()
    }

    private fun setupViews() {
        val listView = findViewById<ListView>(ViewIds.list)
        listView.adapter = FlowInProductAdapter(models)
        findViewById<ListView>(ViewIds.list).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Tapping a checked row removes that index. Since the list holds Int, this remove
                // takes the element value, not an index. Tapping an unchecked row appends its
                // index.
                if (selectedPositions.indexOf(position) > -1) {
                    selectedPositions.remove(position)
                } else {
                    selectedPositions.add(position)
                }
                (findViewById<ListView>(ViewIds.list).adapter as FlowInProductAdapter).notifyDataSetChanged()
                updateSelectAllState()
            }
        }

        findViewById<LinearLayout>(ViewIds.select_all_ll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedPositions.clear()
                // Activated means every row is already selected, so a tap then leaves the
                // selection empty. Otherwise, even with a partial selection, every row is
                // selected. For example, 3 rows with [1] checked becomes [0, 1, 2].
                if (!findViewById<LinearLayout>(ViewIds.select_all_ll).isActivated) {
                    for (i in 0 until models.size) {
                        selectedPositions.add(i)
                    }
                }
                (findViewById<ListView>(ViewIds.list).adapter as FlowInProductAdapter).notifyDataSetChanged()
                updateSelectAllState()
            }
        })

        findViewById<TextView>(ViewIds.cancel_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedPositions.clear()
                (findViewById<ListView>(ViewIds.list).adapter as FlowInProductAdapter).notifyDataSetChanged()
                updateSelectAllState()
            }
        })

        findViewById<TextView>(ViewIds.confirm_tv).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Confirm does nothing beyond a toast unless at least one row is checked.
                if (ListUtils.isNotEmpty(selectedPositions)) {
                    val intent = Intent(this@FlowInOrderBatchSelectActivity, FlowInOrderBatchEditActivity::class.java)
                    // true only when every checked product carries the new flag.
                    intent.putExtra("is_all_new", areAllSelectedNew())
                    ActivityLauncher.openMenuNew332(this@FlowInOrderBatchSelectActivity, intent)
                } else {
                    showToastResShort(R.string.select_product)
                }
            }
        })
    }

    /**
     * Returns false for an empty selection and stops at the first checked product that is not new.
     */
    private fun areAllSelectedNew(): Boolean {
        if (!ListUtils.isNotEmpty(selectedPositions)) {
            return false
        }

        for (position in selectedPositions) {
            if (!models[position].new) {
                return false
            }
        }

        return true
    }

    inner class FlowInProductAdapter(private val values: List<FlowInOcrTypeProduct>) : BaseAdapter() {

        override fun getCount(): Int {
            return values.size
        }

        override fun getItem(position: Int): Any {
            return values[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView when the list supplies one and inflates the row layout only when it
         * is null.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var nowConvertView = convertView

            if (nowConvertView == null) {
                nowConvertView = View.inflate(parent.context, R.layout.item_flow_in_order_select, null)
            }

            val tag = nowConvertView!!.tag
            var holder = tag as? ProductViewHolder
            if (holder == null) {
                holder = ProductViewHolder(nowConvertView)
            }

            // A freshly created holder has position -1, so it always binds. Binding is skipped
            // only when the holder already shows this row.
            if (holder.position != position) {
                holder.bind(position)
            }

            return nowConvertView
        }

        inner class ProductViewHolder(private val view: View) {
            /**
             * -1 marks a holder not yet bound to any row.
             */
            var position: Int = -1
                private set

            fun bind(position: Int) {
                this.position = position
                val product = values[position]
                view.findViewById<TextView>(ViewIds.name_tv).text = product.product.name
                view.findViewById<TextView>(ViewIds.barcode_tv).text = product.product.barcode
                view.findViewById<TextView>(ViewIds.category_tv).text = product.categoryName
                // TextUtils.isEmpty also treats null as empty, so a missing or blank price shows
                // nothing. Otherwise the decimal form is shown after the currency sign.
                view.findViewById<TextView>(ViewIds.price_tv).text =
                    if (TextUtils.isEmpty(product.product.warehousingUnitPrice))
                        ""
                    else
                        "￥" + product.product.warehousingUnitPriceBigDecimal
                view.findViewById<TextView>(ViewIds.sellprice_tv).text =
                    if (product.product.sellPrice == null)
                        ""
                    else
                        "￥" + product.product.sellPrice

                // The check mark is derived from selectedPositions on each bind, which is why
                // every selection change refreshes the adapter.
                view.findViewById<ImageView>(ViewIds.check_iv).isActivated =
                    selectedPositions.indexOf(position) > -1
                // Shows the flag only for new products, the same field areAllSelectedNew tests.
                view.findViewById<TextView>(ViewIds.flag_tv).visibility = if (product.new) View.VISIBLE else View.GONE
            }
        }
    }

    // Activated marks "all selected", selected marks "some selected".
    private fun updateSelectAllState() {
        // Both states are cleared first so that at most one is set afterwards. With 2 of 5 rows
        // checked, only selected is set. With 5 of 5, only activated is set.
        findViewById<LinearLayout>(ViewIds.select_all_ll).isActivated = false
        findViewById<LinearLayout>(ViewIds.select_all_ll).isSelected = false
        if (ListUtils.isNotEmpty(selectedPositions)) {
            if (selectedPositions.size == models.size) {
                findViewById<LinearLayout>(ViewIds.select_all_ll).isActivated = true
            } else {
                findViewById<LinearLayout>(ViewIds.select_all_ll).isSelected = true
            }
        } else {
            findViewById<LinearLayout>(ViewIds.select_all_ll).isActivated = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When data is null nothing is set and this screen stays open.
        if (requestCode == 332 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Adds the checked indexes to the returned intent so the caller can match the
                // edited data to rows of the list it sent.
                data.putExtra("positions", selectedPositions)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
}
