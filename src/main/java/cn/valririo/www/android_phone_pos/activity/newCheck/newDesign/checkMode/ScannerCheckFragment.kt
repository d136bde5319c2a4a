/*
 * Shows the current participant's stock-check records for the active plan and sends a tapped row
 * either to the batch check screen or to a whole-product check in CheckingModeActivity.
 * onCreateView creates the view binding that every later step reads, so onViewCreated and
 * recalculate depend on it. recalculate requeries and rebinds the list, and it runs again each
 * time the page becomes visible. The fragment owns mCursor, closing it before each new query and
 * in onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckSimpleProductCursorAdapter
import cn.valririo.www.android_phone_pos.databinding.FragmentCheckSummaryBinding
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.ProductBatchDao
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.util.ListUtils

class ScannerCheckFragment : BaseCheckingFragment() {
    private var adapter: CheckSimpleProductCursorAdapter? = null
    private val dataAccess = ProductCheckDao.getInstance()
    private var mCursor: Cursor? = null
    /**
     * Assigned in onCreateView; because it is lateinit, reading it earlier throws.
     */
    private lateinit var binding: FragmentCheckSummaryBinding

    companion object {
        fun newInstance() = ScannerCheckFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCheckSummaryBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.checkedLs.setOnItemClickListener { parent, view, position, id ->
            val list = dataAccess.queryAllChecks("id=?", arrayOf("$id"))
            if (ListUtils.isNotEmpty(list)) {
                val tag = view.getTag(R.id.batch_no)
                val batchNo = tag as? String
                // A non-empty String batch_no tag leads to batch checking; anything else checks
                // the product as a whole.
                if (!batchNo.isNullOrEmpty()) {
                    val check = list[0]
                    val product = check.convertToProduct()
                    val batches = ProductBatchDao.getInstance().queryBatches(
                            "productUid=? AND batchNo=?",
                            arrayOf("${product.sdkProduct.uid}", batchNo)
                    )
                    // Only the first batch matching the product uid and batch number is opened; if
                    // none match, the batch error toast is shown.
                    if (batches.isNotEmpty()) {
                        ActivityLauncher.openMultiCheckNoRule(
                                requireActivity(),
                                product,
                                -1,
                                batches.first(),
                                (activity as CheckingModeActivity).checkMode
                        )
                    } else {
                        showToastText(getString(R.string.product_batch_error))
                    }
                } else {
                    (requireActivity() as CheckingModeActivity).checkProduct(list[0].sdkProduct, true)
                }
            }
        }
        recalculate()
    }

    override fun recalculate() {
        if (isSafeToUpdateUi()) {
            // Each call replaces the cursor, so the previous one is closed first rather than left
            // open.
            ValririoDatabase.closeCursor(mCursor)
            // checkMode 1 selects the summary query and any other value the per-batch query, both
            // limited to the current plan uid and participant uid.
            mCursor = if ((requireActivity() as CheckingModeActivity).checkMode == 1) dataAccess.queryCheckWithSummary(
                    "pc.planUid=? AND pc.participantUid=?",
                    arrayOf("${StockTakingManager.currentPlan.uid}", "${StockTakingManager.getParticipantUid()}")
            ) else dataAccess.queryCheckWithBatch(
                    "pc.planUid=? AND pc.participantUid=?",
                    arrayOf("${StockTakingManager.currentPlan.uid}", "${StockTakingManager.getParticipantUid()}")
            )
            // A fresh adapter is built on every call instead of swapping the cursor into the
            // existing one.
            adapter = CheckSimpleProductCursorAdapter(requireActivity(), mCursor, false).apply {
                setCheckMode((requireActivity() as CheckingModeActivity).checkMode)
                setItemLayout(R.layout.adapter_check_simple_product)
            }
            binding.checkedLs.adapter = adapter
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This runs on every show, and recalculate's own guard decides whether the UI may be
        // updated.
        if (isVisibleToUser) {
            recalculate()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The last cursor is closed only when the fragment itself is destroyed, not when its view
        // is.
        ValririoDatabase.closeCursor(mCursor)
    }


}
