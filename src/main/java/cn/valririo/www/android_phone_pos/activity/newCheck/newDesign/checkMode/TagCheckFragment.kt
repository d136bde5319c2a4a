/*
 * Runs stock-taking by tag: a left list holds StockTakingManager.selectedTags and a right list
 * shows the products of the chosen tag in the current plan. A tag click, whether a tap or the
 * posted click on the first tag, loads a cursor from ProductDao.queryByTagCursor (plan uid, tag
 * uid, blind-check flag) into a CheckCtgProductCursorAdapter and then resets the list footer. A
 * product click looks up the enabled product by row id and passes it to
 * CheckingModeActivity.checkProduct. selectedTag and cursor are shared state: reloads run only
 * once a tag is set, and onDestroyView closes the cursor and clears the tag.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.main.ProductTagAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.ProductDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkProductTag
import kotlinx.android.synthetic.main.fragment_ctg_check.*

/**
 * 标签点货
 */
class TagCheckFragment : BaseCheckingFragment() {

    // Built over StockTakingManager.selectedTags, so a tag-list position indexes straight into
    // that list.
    private lateinit var mainTagAdapter: ProductTagAdapter
    // Replaced on every load and closed in clearProductCursor and onDestroyView.
    private var cursor: Cursor? = null
    private var ctgAdapter: CheckCtgProductCursorAdapter? = null
    private val dataSource: ProductDao  = ProductDao.getInstance()
    // Set only by bindTagProducts; while null, recalculate and setBlindCheck do nothing.
    private var selectedTag: SdkProductTag? = null
    private lateinit var footerView: View
    private lateinit var footViewTv: TextView

    companion object {
        fun createInstance(): TagCheckFragment {
            val tagCheckFragment = TagCheckFragment()
            val bundle = Bundle()
            tagCheckFragment.arguments = bundle
            return tagCheckFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_ctg_check, container, false)
        footerView = inflater.inflate(R.layout.list_footer, product_ls, false)
        footViewTv = footerView.findViewById<View>(R.id.tv) as TextView
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ctg_ls.onItemClickListener = object : AdapterView.OnItemClickListener {

            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                product_ls_header_tv.visibility = View.GONE
                mainTagAdapter.setSelectedPosition(position)
                selectCategory(position)
                if (product_ls.visibility == View.VISIBLE) {
                    // Removing first keeps repeated tag clicks from stacking footers; with 0 rows
                    // the footer says the tag has no products, otherwise it marks the list end.
                    product_ls.removeFooterView(footerView)
                    val adapter = product_ls.adapter
                    if (adapter.count == 0) {
                        footViewTv.setText(R.string.tag_no_product)
                        UiHelper.addFooterView(product_ls, 60, footerView, false)
                    } else {
                        footViewTv.setText(R.string.list_end)
                        UiHelper.addFooterView(product_ls, 60, footerView, true)
                    }
                }
            }
        }

        mainTagAdapter = ProductTagAdapter(requireActivity(), StockTakingManager.selectedTags)
        ctg_ls.adapter = mainTagAdapter

        product_ls.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, id: Long) {
                // Taps that ClickGuard flags as fast return before any lookup.
                if (ClickGuard.isFastClick())
                    return

                AppLog.printLong("product_ls onItemClick = $position")
                // The id is the row id the cursor adapter reports for the tapped row.
                val product = getDataSource().findEnabledProduct(id)
                if (product == null) {
                    AppLog.printLong("clickAddProduct product not found: $id")
                    showToastRes(R.string.product_not_found)
                    return
                }

                (activity as CheckingModeActivity).checkProduct(product, true)
            }
        }

        //选中第一个
        if (ListUtils.isNotEmpty(StockTakingManager.selectedTags)) {
            // Posted so the click runs after the list takes its adapter, and goes through the same
            // listener as a tap on position 0.
            ctg_ls.post {
                ctg_ls.performItemClick(null, 0, 0)
            }
        }
    }

    override fun onDestroyView() {
        // Clearing selectedTag stops recalculate until a tag is picked in a new view.
        ValririoDatabase.closeCursor(cursor)
        super.onDestroyView()
        selectedTag = null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Reloads the product list each time the fragment becomes visible.
            recalculate()
        }
    }

    override fun recalculate() {
        AppLog.printLong("CtgCheckFragment onCaculateEvent")
        if (selectedTag != null) {
            loadProductCursor()
            // ctgAdapter is non-null here because selectedTag is only set by bindTagProducts,
            // which creates it.
            ctgAdapter!!.changeCursor(cursor)
            mainTagAdapter.notifyDataSetChanged()
        }
    }

    private fun clearProductCursor() {
        // The adapter is detached before closing, so the list never reads a closed cursor.
        product_ls.adapter = null
        if (cursor != null && !cursor!!.isClosed) {
            cursor!!.close()
            cursor = null
        }
    }

    private fun loadProductCursor() {
        // The query depends on blindCheck, so toggling it needs a reload.
        cursor = ProductDao.getInstance().queryByTagCursor(StockTakingManager.currentPlan.getUid(), selectedTag!!.getUid(), blindCheck)
    }

    private fun bindTagProducts(tag: SdkProductTag) {
        selectedTag = tag

        clearProductCursor()
        loadProductCursor()

        ctgAdapter = CheckCtgProductCursorAdapter(activity, cursor, false)
        product_ls.adapter = ctgAdapter
    }

    private fun selectCategory(position: Int) {
        // position must be a valid index into selectedTags.
        bindTagProducts(StockTakingManager.selectedTags[position])
    }

    fun getDataSource(): ProductDao {
        return dataSource
    }

    override fun setBlindCheck(isBlindCheck: Boolean) {
        // Rebinding rebuilds the cursor with the new blind-check flag.
        super.setBlindCheck(isBlindCheck)
        // Before a tag has been selected there is no list to reload.
        selectedTag?.let { bindTagProducts(it) }
    }
}
