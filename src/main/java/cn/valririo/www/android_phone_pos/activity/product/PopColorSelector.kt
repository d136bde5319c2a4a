/*
 * Shows a popup list of color or size entries passed in through the launching intent, and returns
 * the one the user taps. onCreate loads the intent arguments before building views, because the
 * title, the adapter and the click handler all read colorSizes and selectorType. ColorAdapter
 * draws each entry through a reused ViewHolder and marks the entry equal to the earlier selection.
 * Tapping a row puts the chosen entry and the selector type into the result with RESULT_OK and
 * closes the popup. The close button finishes without setting a result.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.vo.SdkProductColorSize

class PopColorSelector : PopBaseActivity() {

    companion object

    /**
     * Filled from the "data" extra in loadArguments, so loadArguments has to run before setupViews
     * installs the adapter that reads it.
     */
    private lateinit var colorSizes: ArrayList<SdkProductColorSize>

    //1:颜色 其他:尺码
    private var selectorType: Int = 1

    /**
     * Earlier choice from the "intentSelected" extra; it stays null when that extra is absent, and
     * then bind marks no row.
     */
    private var selectedSize: SdkProductColorSize? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_color_size_selector)

        loadArguments()

        setupViews()
    }

    private fun loadArguments() {
        val intent = intent ?: return
        // A missing "intentType" falls back to 1, which setupViews treats as color.
        selectorType = intent.getIntExtra("intentType", 1)
        colorSizes = intent.getSerializableExtra("data") as ArrayList<SdkProductColorSize>
        // The cast only happens when the extra exists, so a missing selection leaves selectedSize
        // null.
        if (intent.getSerializableExtra("intentSelected") != null) {
            selectedSize = intent.getSerializableExtra("intentSelected") as SdkProductColorSize
        }
    }

    private fun setupViews() {
        findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener {
            finish()
        }

        if (selectorType == 1) {
            findViewById<TextView>(ViewIds.title_tv).text = getString(R.string.select_color)
        } else {
            findViewById<TextView>(ViewIds.title_tv).text = getString(R.string.select_size)
        }

        findViewById<ListView>(ViewIds.itemLs).adapter = ColorAdapter()
        findViewById<ListView>(ViewIds.itemLs).onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                val sel = colorSizes[position]
                val intent = Intent()
                intent.putExtra("intentSelected", sel)
                // The type is sent back so the caller can tell a color result (1) from a size
                // result (any other value).
                intent.putExtra("intentType", selectorType)
                setResult(RESULT_OK, intent)
                finish()
            }
    }

    /**
     * Serves rows straight from colorSizes; the item id is just the position.
     */
    inner class ColorAdapter : BaseAdapter() {
        override fun getItem(position: Int): Any {
            return getSizeAt(position)
        }

        fun getSizeAt(position: Int): SdkProductColorSize {
            return colorSizes[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return colorSizes.size
        }

        inner class ViewHolder {
            private val nameTv: TextView
            private val checkIv: ImageView
            private var view: View

            constructor(v: View) {
                view = v
                nameTv = view.findViewById(R.id.name_tv)
                checkIv = view.findViewById(R.id.check_iv)
            }

            fun bind(position: Int) {
                var sel = colorSizes[position]
                nameTv.setText(sel.name)

                if (selectedSize != null) {
                    // The check icon follows the activated state, and matching uses
                    // SdkProductColorSize.equals, so the result depends on that class's equality.
                    checkIv.setActivated(sel.equals(selectedSize))
                }
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var holder: ViewHolder

            lateinit var view: View

            // A row layout is inflated only when no reused view is given; the holder is stored in
            // the tag so reuse can skip the lookups.
            if (convertView == null) {
                view =
                    LayoutInflater.from(this@PopColorSelector)
                        .inflate(R.layout.adapter_single_radio, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }
            holder.bind(position)
            return view
        }
    }
}
