/*
 * Lists the current participant's stock-check records for the active plan and opens a check screen
 * when a row is tapped. onCreateView inflates the layout and onViewCreated wires the row click
 * handler before the first query. recalculate rebuilds the cursor and adapter, and it runs again
 * each time the page becomes visible. The fragment owns mCursor and closes it when it is replaced
 * or when the view is destroyed.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckSimpleProductCursorAdapter
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.db.ProductBatchDao
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.util.ListUtils

class RfidCheckFragment : BaseCheckingFragment() {
    private var adapter: CheckSimpleProductCursorAdapter? = null
    /**
     * Cursor behind the current adapter; recalculate replaces it each time it runs.
     */
    private var mCursor: Cursor? = null
    private val dataAccess: ProductCheckDao = ProductCheckDao.getInstance()

    companion object {
        fun newInstance() = RfidCheckFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_check_summary, container, false)
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val checkedLs = requireView().findViewById<ListView>(ViewIds.checked_ls)
        checkedLs.setOnItemClickListener { parent, view, position, id ->
            val list = dataAccess.queryAllChecks("id=?", arrayOf("$id"))
            if (ListUtils.isNotEmpty(list)) {
                // A non-empty String batch_no tag sends the tap to the batch screen; a missing,
                // non-string or empty tag checks the whole product instead.
                val tag = view.getTag(R.id.batch_no)
                val batchNo = tag as? String
                if (!batchNo.isNullOrEmpty()) {
                    val check = list[0]
                    val product = check.convertToProduct()
                    // Batches must match both the product uid and the tapped batch number; only
                    // the first match is used.
                    val batches = ProductBatchDao.getInstance().queryBatches(
                            "productUid=? AND batchNo=?",
                            arrayOf("${product.sdkProduct.uid}", batchNo)
                    )
                    if (batches.isNotEmpty()) {
                        ActivityLauncher.openMultiCheckNoRule(
                                activity,
                                product,
                                -1,
                                batches.first(),
                                (activity as CheckingModeActivity).checkMode
                        )
                    } else {
                        showToastText(getString(R.string.product_batch_error))
                    }
                } else {
                    (activity as CheckingModeActivity).checkProduct(list[0].sdkProduct, true)
                }
            }
        }
        recalculate()
    }

    override fun recalculate() {
        // setUserVisibleHint can call this before the view exists, and without the list there is
        // nothing to bind.
        if (null == view?.findViewById<ListView>(ViewIds.checked_ls))
            return

        val oldCursor = mCursor
        // checkMode 1 uses the summary query and any other value uses the per-batch query; both
        // filter on plan and participant.
        mCursor = if ((activity as CheckingModeActivity).checkMode == 1) dataAccess.queryCheckWithSummary(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf("${StockTakingManager.currentPlan.uid}", "${StockTakingManager.getParticipantUid()}")
        ) else dataAccess.queryCheckWithBatch(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf("${StockTakingManager.currentPlan.uid}", "${StockTakingManager.getParticipantUid()}")
        )
        adapter = CheckSimpleProductCursorAdapter(requireActivity(), mCursor, false).apply {
            setCheckMode((activity as CheckingModeActivity).checkMode)
            setItemLayout(R.layout.adapter_check_simple_product)
        }
        requireView().findViewById<ListView>(ViewIds.checked_ls).adapter = adapter
        // The old cursor is closed only after the new adapter is attached, so the list is never
        // bound to a closed cursor.
        oldCursor?.close()
    }

    override fun onDestroyView() {
        mCursor?.close()
        // Clearing the field stops a later recalculate from closing this cursor again.
        mCursor = null
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (null != view?.findViewById<ListView>(ViewIds.checked_ls) && isVisibleToUser) {
            recalculate()
        }
    }
}
