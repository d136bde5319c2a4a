/*
 * Lets the user pick one or more product brands for a brand stock count and hands the picked list
 * to a confirmation screen. The brand rows live in the shared StockTakingManager.productBrands
 * list, which the adapter reads directly by position. Every search edit or sort toggle reloads
 * that list, re-sorts it and then notifies the adapter. The selection is kept locally in
 * selectedBrands: row taps toggle it, and it is summed against
 * StockTakingManager.brandProductCounts for the info line. When the confirmation screen returns OK
 * for request code 261, this screen also returns OK and closes.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.brandCheck

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import butterknife.ButterKnife

import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.util.ListUtils
import kotlinx.android.synthetic.main.activity_ctg_check_subproject_ctg_select.*
import kotlinx.android.synthetic.main.adapter_ctg_check_select_new.view.*

/**
 * 品牌盘点 - 选择品牌
 */
class BrandSelectActivity : BaseActivity(), View.OnClickListener {

    companion object

    private lateinit var brandAdapter: BrandAdapter

    // Holds the brands picked so far, in tap order; initList replaces it with an empty list.
    private var selectedBrands = mutableListOf<SdkProductBrand>()

    // Passed to every sortBrands call and flipped by right_iv.
    private var showAllBrands = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ctg_check_subproject_ctg_select)
        ButterKnife.bind(this)
        // The position indexes the shared list in its current sorted and filtered order. A brand
        // not yet in selectedBrands is added, and one already there is removed; the match uses the
        // element's equality.
        lv.setOnItemClickListener { _, _, position, _ ->
            val brand = StockTakingManager.productBrands[position]
            val examineIndex = selectedBrands.indexOf(brand)
            if (examineIndex == -1) {
                selectedBrands.add(brand)
            } else {
                selectedBrands.removeAt(examineIndex)
            }
            updateInfo()
        }
        initList()
        create_btn.setOnClickListener(this)
        clear_iv.setOnClickListener(this)
        right_iv.setOnClickListener(this)
        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val input = s.toString()
                if (input.isNotEmpty()) {
                    clear_iv.visibility = View.VISIBLE
                } else {
                    clear_iv.visibility = View.INVISIBLE
                }
                // The input is wrapped as %input%, so an empty field gives %% and matches any
                // non-null name. Sorting must follow the load because the load rebuilds the list.
                StockTakingManager.loadBrands("name LIKE ?", arrayOf("%${input}%"))
                StockTakingManager.sortBrands(showAllBrands)
                brandAdapter.notifyDataSetChanged()
            }

        })
        // The search bar is shown only when at least 15 brands are loaded. This is decided once,
        // after initList has loaded the default brands.
        if (StockTakingManager.productBrands.isNotEmpty() && StockTakingManager.productBrands.size >= 15) {
            search_ll.visibility = View.VISIBLE
        } else {
            search_ll.visibility = View.GONE
        }
    }

    private fun initList() {
        // Loads the unfiltered brands and sorts them before the adapter is attached, so the first
        // draw already sees sorted data.
        StockTakingManager.loadDefaultBrands()
        StockTakingManager.sortBrands(showAllBrands)
        brandAdapter = BrandAdapter()
        lv.adapter = brandAdapter
        // Starts the info line at zero brands and zero products, matching the empty selection set
        // below.
        info_tv.text = getString(R.string.brand_check_select_info, 0, 0)
        selectedBrands = mutableListOf()
    }

    private fun updateInfo() {
        // Sums per-brand product counts, treating a missing entry as 0. For example, brands with
        // counts 3 and 5 plus one with no entry give 8. The sum is kept as a Long and cut to Int
        // for the string.
        var brandCount = 0L
        selectedBrands.forEach {
            brandCount += StockTakingManager.brandProductCounts[it.uid] ?: 0L
        }
        info_tv.text = getString(R.string.brand_check_select_info, selectedBrands.size, brandCount.toInt())
        // Redraws the rows so their selected or bold state follows the new selection.
        brandAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.create_btn -> {
                if (ListUtils.isNotEmpty(selectedBrands)) {
                    // The plan name comes from the launching intent's PLAN_NAME extra and may be
                    // null.
                    ActivityLauncher.openBrandCheckCreateConfirm(this, selectedBrands, intent.getStringExtra("PLAN_NAME"))
                } else {
                    showToastResShort(R.string.choose_brand_first)
                }
            }
            R.id.clear_iv -> {
                // Setting empty text fires afterTextChanged, which hides this icon and reloads all
                // brands.
                keyword_et.setText("")
            }
            R.id.right_iv -> {
                showAllBrands = !showAllBrands
                // Reloads with the current keyword, so the sort toggle keeps the active search
                // filter.
                StockTakingManager.loadBrands("name LIKE ?", arrayOf("%${keyword_et.text.toString()}%"))
                StockTakingManager.sortBrands(showAllBrands)
                brandAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 261 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    inner class BrandAdapter : BaseAdapter() {

        private val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses the recycled row when there is one, and caches its holder in the view tag.
            val view = convertView ?: inflater.inflate(R.layout.adapter_ctg_check_select_new, parent, false)
            var holder = view.tag as? BrandViewHolder
            if (holder == null) {
                holder = BrandViewHolder(view)
                view.tag = holder
            }
            holder.bind(StockTakingManager.productBrands[position])
            return view
        }

        override fun getItem(position: Int): Any {
            return StockTakingManager.productBrands[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return StockTakingManager.productBrands.size
        }

        inner class BrandViewHolder(private val view: View) {
            private var brand: SdkProductBrand? = null

            init {
                ButterKnife.bind(this, view)
            }

            fun bind(productBrand: SdkProductBrand) {
                brand = productBrand
                view.name_tv.text = brand!!.name
                val count = StockTakingManager.brandProductCounts[productBrand.uid] ?: 0L
                view.cnt_tv.text = "$count"
                view.check_iv.isEnabled = true
                // Both typeface branches must be set because recycled rows keep whatever state
                // they had before.
                view.isActivated = selectedBrands.contains(brand!!)
                if (view.isActivated) {
                    view.name_tv.typeface = Typeface.DEFAULT_BOLD
                    view.cnt_tv.typeface = Typeface.DEFAULT_BOLD
                } else {
                    view.name_tv.typeface = Typeface.DEFAULT
                    view.cnt_tv.typeface = Typeface.DEFAULT
                }
            }
        }
    }
}
