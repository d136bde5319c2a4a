/*
 * Shows a stocktaking screen with a brand list beside a product list for the chosen brand. Tapping
 * a brand highlights it, closes the old product cursor, queries a new one for the current plan,
 * that brand and the blind-check flag, and wraps it in a fresh cursor adapter. A footer then shows
 * either an empty-brand message or an end-of-list line. Tapping a product reloads it by row id and
 * passes it to the host activity, while recalculate and setBlindCheck re-run the query for the
 * stored brand.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import cn.valririo.www.android_phone_pos.activity.main.ProductBrandAdapter
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckCtgProductCursorAdapter
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.R as ViewIds
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.ProductDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.ClickGuard

class BrandCheckFragment : BaseCheckingFragment() {
    private lateinit var footerView: View
    private lateinit var footerTextView: TextView
    private var categoryAdapter: ProductBrandAdapter? = null
    private var productAdapter: CheckCtgProductCursorAdapter? = null
    private var cursor: Cursor? = null
    val productDb = ProductDao.getInstance()
    private var selectedBrand: SdkProductBrand? = null

    companion object {
        /**
         * Arguments are an empty bundle, so the fragment takes no input from its creator.
         */
        fun newInstance(): BrandCheckFragment {
            val fragment = BrandCheckFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_ctg_check, container, false)
        // The footer is inflated once here and is detached and re-added on every brand selection.
        footerView = inflater.inflate(R.layout.list_footer, findViewCached(ViewIds.id.product_ls) as ListView?, false)
        footerTextView = footerView.findViewById<View>(R.id.tv) as TextView
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (findViewCached(ViewIds.id.ctg_ls) as ListView).setOnItemClickListener { _, _, position, _ ->
            (findViewCached(ViewIds.id.product_ls_header_tv) as TextView).visibility = View.GONE
            // The brand is highlighted first, then bindBrandAt replaces the product adapter that
            // the footer logic below reads.
            categoryAdapter!!.setSelectedPosition(position)
            bindBrandAt(position)

            if ((findViewCached(ViewIds.id.product_ls) as ListView).visibility == View.VISIBLE) {
                (findViewCached(ViewIds.id.product_ls) as ListView).removeFooterView(footerView)

                val adapter = (findViewCached(ViewIds.id.product_ls) as ListView).adapter

                // A count of zero means the selected brand has no products in the current plan
                // query.
                if (adapter.count == 0) {
                    footerTextView.setText(R.string.brand_no_product)
                    UiHelper.addFooterView((findViewCached(ViewIds.id.product_ls) as ListView), 60, footerView, false)
                } else {
                    footerTextView.setText(R.string.list_end)
                    UiHelper.addFooterView((findViewCached(ViewIds.id.product_ls) as ListView), 60, footerView, true)
                }
            }

        }

        categoryAdapter = ProductBrandAdapter(requireActivity(), StockTakingManager.selectedBrands)
        (findViewCached(ViewIds.id.ctg_ls) as ListView).adapter = categoryAdapter

        (findViewCached(ViewIds.id.product_ls) as ListView).setOnItemClickListener { _, _, position, id ->
            if (ClickGuard.isFastClick()) {
                return@setOnItemClickListener
            }

            AppLog.printLong("product_ls onItemClick = $position")

            // The row id from the cursor is looked up again, so a product no longer returned as
            // enabled is rejected with a toast.
            val sp: SdkProduct? = productDb.findEnabledProduct(id)
            if (sp == null) {
                AppLog.printLong("clickAddProduct product not found: $id")
                showToastRes(R.string.product_not_found)
                return@setOnItemClickListener
            }

            (activity as CheckingModeActivity).checkProduct(sp, true)
        }

        // Select the first brand once the list has been laid out
        if (ListUtils.isNotEmpty(StockTakingManager.selectedBrands)) {
            (findViewCached(ViewIds.id.ctg_ls) as ListView).post { (findViewCached(ViewIds.id.ctg_ls) as ListView).performItemClick(null, 0, 0) }
        }
    }

    override fun onDestroyView() {
        // The cursor is closed with the view, and selectedBrand is cleared so a later recalculate
        // skips the query while no list exists.
        ValririoDatabase.closeCursor(cursor)
        super.onDestroyView()

        this.selectedBrand = null

        // Cached views belong to the destroyed hierarchy, so they must be dropped before the view
        // is recreated.
        clearViewCache()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The counts are refreshed each time this page becomes visible.
            recalculate()
        }
    }

    override fun recalculate() {
        AppLog.printLong("CtgCheckFragment onCaculateEvent")

        // productAdapter is only set together with selectedBrand in bindBrand, so this check also
        // keeps the forced unwraps below from failing.
        if (selectedBrand != null) {
            queryProductCursor()

            // The new cursor goes into the existing adapter rather than a new one, and the brand
            // list is redrawn too.
            productAdapter!!.changeCursor(cursor)
            categoryAdapter!!.notifyDataSetChanged()
        }
    }

    private fun clearProductList() {
        (findViewCached(ViewIds.id.product_ls) as ListView).adapter = null
        val c = cursor
        // The field is nulled after closing so onDestroyView does not close the same cursor again.
        if (c != null && !c.isClosed) {
            c.close()
            cursor = null
        }
    }

    private fun queryProductCursor() {
        // Requires a selected brand, and the result depends on blindCheck from the base class.
        cursor = ProductDao.getInstance().queryByBrandCursor(StockTakingManager.currentPlan.getUid(), selectedBrand!!.getUid(), blindCheck)
    }

    private fun bindBrand(brand: SdkProductBrand?) {
        selectedBrand = brand
        // The list adapter is detached before its cursor is closed, so the list never reads a
        // closed cursor.
        clearProductList()
        queryProductCursor()

        productAdapter = CheckCtgProductCursorAdapter(activity, cursor, false)
        (findViewCached(ViewIds.id.product_ls) as ListView).adapter = productAdapter
    }

    private fun bindBrandAt(i: Int) {
        // The position indexes selectedBrands directly, which works because the brand adapter is
        // built from that same list.
        bindBrand(StockTakingManager.selectedBrands[i])
    }

    override fun setBlindCheck(blindCheck: Boolean) {
        super.setBlindCheck(blindCheck)
        // The blind-check flag changes the query, so the product list is rebuilt only when a brand
        // is already chosen.
        selectedBrand?.let { bindBrand(it) }
    }

    /**
     * Created lazily on the first lookup and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            // Before the view exists or after teardown, null is returned and nothing is cached.
            view = getView() ?: return null
            view = view!!.findViewById(id)
            // An id that is not found is stored as null, and the next call searches for it again.
            viewCache!![id] = view
        }
        return view
    }
}
