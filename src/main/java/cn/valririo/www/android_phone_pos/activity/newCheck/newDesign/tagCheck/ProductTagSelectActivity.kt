/*
 * Lets the user pick one or more product tags for a tag-based stock check, showing each tag's
 * product count and a running total for the selection. The visible list lives in
 * StockTakingManager.productTags, which the adapter, the item click handler and the keyword filter
 * all read by position. allTags keeps the full list captured at startup, so filtering can narrow
 * it and later restore it. Each tap toggles a tag in selectedTags and calls updateInfo, which
 * refreshes the summary and redraws rows so selected ones are bold. The create button hands the
 * selection to a confirm screen, and an OK result from it closes this screen with OK as well.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck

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
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkProductTag

import kotlinx.android.synthetic.main.activity_ctg_check_subproject_ctg_select.*
import kotlinx.android.synthetic.main.adapter_ctg_check_select_new.view.*

class ProductTagSelectActivity : BaseActivity(), View.OnClickListener {
    companion object {

    }

    // Tags chosen by the user, in tap order. Membership is checked with indexOf and contains, so
    // it depends on productTags holding equal objects.
    private var selectedTags = mutableListOf<SdkProductTag>()
    private lateinit var productTagAdapter: TagAdapter
    private var showAllTags = true
    // Unfiltered snapshot taken in initAdapter. It must be set before any keyword is typed,
    // because afterTextChanged filters from it.
    private lateinit var allTags: List<SdkProductTag>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ctg_check_subproject_ctg_select)
        ButterKnife.bind(this)

        title_tv.setText(R.string.tag_check_choose_title)

        right_iv.visibility = View.GONE

        // Toggle selection of the tapped tag
        lv.setOnItemClickListener { parent, view, position, id ->
            val productTag = StockTakingManager.productTags[position]
            // position indexes the current, possibly filtered productTags, which is the same list
            // the adapter shows, so the tapped row and tag agree. A tag not yet selected is
            // appended and a selected one is removed; tapping the same row twice leaves
            // selectedTags as it was.
            val tagIndex = selectedTags.indexOf(productTag)
            if (tagIndex == -1) {
                selectedTags.add(productTag)
            } else {
                selectedTags.removeAt(tagIndex)
            }

            updateInfo()
        }

        // Must run before the text watcher can fire, because the watcher reads allTags and
        // productTagAdapter, and both are lateinit.
        initAdapter()

        create_btn.setOnClickListener(this)
        clear_iv.setOnClickListener(this)
        right_iv.setOnClickListener(this)

        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val kw = s.toString()
                if (kw.isNotEmpty()) {
                    clear_iv.visibility = View.VISIBLE
                } else {
                    clear_iv.visibility = View.INVISIBLE
                }

                // The keyword matches anywhere in the name, ignoring case. The tags kept are the
                // loaded objects, so the selection still matches them.
                StockTakingManager.productTags = allTags.filter { it.name?.contains(kw, true) == true }
                // An empty keyword matches every non-null name, which restores the full list. Tags
                // whose name is null are dropped whenever filtering runs, even for an empty
                // keyword.
                productTagAdapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        // The search bar is only shown for 15 or more entries
        val list = StockTakingManager.productTags
        // Runs after initAdapter, so it sees the list as loaded there.
        if (!list.isNullOrEmpty() && list.size >= 15) {
            search_ll.visibility = View.VISIBLE
        } else {
            search_ll.visibility = View.GONE
        }
    }

    private fun updateInfo() {
        // Sums the product counts of the selected tags, treating a tag missing from
        // tagProductCounts as 0. For example, two selected tags counted 12 and 5 give 2 and 17 to
        // the summary string.
        var totalCnt = 0L
        for (item in selectedTags) {
            totalCnt += StockTakingManager.tagProductCounts[item.uid] ?: 0L
        }
        info_tv.text = getString(R.string.tag_check_select_info, selectedTags.size, totalCnt.toInt())
        // Redraws rows so their bold and activated state follows the new selection.
        productTagAdapter.notifyDataSetChanged()
    }

    private fun initAdapter() {
        // Counts are loaded before the adapter is attached, so rows bound on first layout already
        // read tagProductCounts.
        StockTakingManager.loadTagCounts()
        allTags = StockTakingManager.productTags
        productTagAdapter = TagAdapter()
        lv.adapter = productTagAdapter
        info_tv.text = getString(R.string.tag_check_select_info, 0, 0)
        // Starts with an empty selection, matching the zero summary set above.
        selectedTags = mutableListOf()
    }

    inner class TagAdapter : BaseAdapter() {
        private val layoutInflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return StockTakingManager.productTags.size
        }

        override fun getItem(position: Int): Any {
            return StockTakingManager.productTags[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, recycledView: View?, parent: ViewGroup): View {
            var convertView: View? = null
            var holder: ViewHolder2? = null
            convertView = recycledView
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_ctg_check_select_new, parent, false)
                holder = ViewHolder2(convertView)
                convertView.setTag(holder)
            } else {
                // A recycled view without a ViewHolder2 tag gets a fresh holder, so bind always
                // has one to use.
                holder = convertView.tag as? ViewHolder2
                if (holder == null) {
                    holder = ViewHolder2(convertView)
                    convertView.setTag(holder)
                }
            }
            holder.bind(StockTakingManager.productTags[position])
            return convertView!!;
        }

        inner class ViewHolder2(private val itemView: View) {
            private var productTag: SdkProductTag? = null

            init {
                ButterKnife.bind(this, itemView)
            }

            fun bind(productTag: SdkProductTag) {
                this.productTag = productTag

                itemView.name_tv.text = productTag.name
                // A tag with no entry in tagProductCounts shows 0.
                val cnt = StockTakingManager.tagProductCounts[productTag.uid] ?: 0L
                itemView.cnt_tv.text = cnt.toString()
                itemView.check_iv.isEnabled = true

                // Selection drives the activated state and the bold text. Both branches set the
                // typeface, so a recycled row never keeps the style of the row it showed before.
                itemView.isActivated = selectedTags.contains(productTag)
                if (itemView.isActivated) {
                    itemView.name_tv.typeface = Typeface.DEFAULT_BOLD
                    itemView.cnt_tv.typeface = Typeface.DEFAULT_BOLD
                } else {
                    itemView.name_tv.typeface = Typeface.DEFAULT
                    itemView.cnt_tv.typeface = Typeface.DEFAULT
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_iv -> {
                showAllTags = !showAllTags

                val kw = keyword_et.text
                StockTakingManager.loadBrands("name LIKE ?", arrayOf("%$kw%"))
                StockTakingManager.sortBrands(showAllTags)
                productTagAdapter.notifyDataSetChanged()
            }
            R.id.clear_iv -> {
                keyword_et.setText("")
            }
            R.id.create_btn -> {
                // The confirm screen opens only when at least one tag is selected. PLAN_NAME is
                // passed on as read from the intent that started this screen, and is null if that
                // extra is absent.
                if (ListUtils.isNotEmpty(selectedTags)) {
                    ActivityLauncher.openTagCheckCreateConfirm(this, selectedTags, intent.getStringExtra("PLAN_NAME"))
                } else {
                    showToastResShort(R.string.choose_tag_first)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For request code 309 with RESULT_OK, OK is passed back to this screen's caller and the
        // screen finishes. Any other result leaves it open so the user can keep selecting.
        if (requestCode == 309) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
