/*
 * Shows a continuous camera barcode scanner above a list of the current participant's checks for
 * the current stock-taking plan, inside CheckingModeActivity. Each accepted barcode is trimmed and
 * passed to the activity's searchByKeyword. Decoding then pauses and is re-armed a second later.
 * The list is backed by a database cursor chosen by the activity's checkMode. That cursor is
 * reloaded by recalculate when the page becomes visible and closed in onDestroy. Scanner resume
 * and pause, and the torch, follow both the lifecycle and the visibility hint through the
 * userVisible flag.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView

import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.ProductCheckCursorAdapter
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.db.ProductBatchDao
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils

import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.MLCompoundBarcodeView
import com.journeyapps.barcodescanner.Size

class CameraCheckFragment : BaseCheckingFragment() {
    private var cursorAdapter: ProductCheckCursorAdapter? = null
    /**
     * Last value given to setUserVisibleHint. onResume, onPause and the delayed rescan only touch
     * the scanner while it is true, so an off-screen page leaves the camera alone.
     */
    private var userVisible = false
    private var closed = false
    /**
     * Cursor currently shown by the adapter; it is replaced in onViewCreated and recalculate and
     * closed in onDestroy.
     */
    private var mCursor: Cursor? = null
    private var mHandler: Handler? = null
    private var beepManager: BeepManager? = null
    /**
     * Records whether the torch was switched on by toggleScanning. Hiding turns the torch off but
     * keeps this flag, so showing the page again relights it.
     */
    private var scanActive = false
    private val cursorSource = ProductCheckDao.getInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragemnt_camera_check, container, false)
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showToastRes(R.string.scanner_key_cannot_work_with_camera)
        beepManager = BeepManager(activity)
        // Registers the callback. The callback pauses the view after each hit, and postResumeScan
        // registers it again.
        requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).decodeContinuous(barcodeCallback)
        val cl = requireView().findViewById<ListView>(R.id.checked_ls)
        // The id is the clicked row's cursor id. A batch_no tag on the row view opens the
        // multi-check screen for that product and batch; otherwise the activity checks the product
        // directly. If no check row matches, nothing happens.
        cl.setOnItemClickListener { _, view, _, id ->
            val checks = cursorSource.queryAllChecks("id=?", arrayOf(id.toString() + ""))
            if (ListUtils.isNotEmpty(checks)) {
                val batchNo = view.getTag(R.id.batch_no) as? String
                if (!batchNo.isNullOrEmpty()) {
                    val product = checks[0].convertToProduct()
                    val batchList = ProductBatchDao.getInstance().queryBatches("productUid=? AND batchNo=?", arrayOf(product.sdkProduct.uid.toString(), batchNo))
                    // Only the first matching batch is used; no match shows the batch error toast.
                    if (batchList.isNotEmpty()) {
                        ActivityLauncher.openMultiCheckNoRule(activity, product, -1, batchList[0], (activity as CheckingModeActivity).checkMode)
                    } else {
                        showToastText(getString(R.string.product_batch_error))
                    }
                } else {
                    (activity as CheckingModeActivity).checkProduct(checks[0].sdkProduct, true)
                }
            }
        }
        // checkMode 1 uses the batch query and any other value uses the summary query, both
        // filtered by plan uid and participant uid.
        val cursor = if ((activity as CheckingModeActivity).checkMode == 1) {
            cursorSource.queryCheckWithBatch(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf(StockTakingManager.currentPlan.uid.toString(), StockTakingManager.getParticipantUid().toString())
            )
        } else {
            cursorSource.queryCheckWithSummary(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf(StockTakingManager.currentPlan.uid.toString(), StockTakingManager.getParticipantUid().toString())
            )
        }
        // Closes a cursor left from an earlier view creation before it is replaced.
        ValririoDatabase.closeCursor(mCursor)
        mCursor = cursor

        cursorAdapter = ProductCheckCursorAdapter(activity, mCursor, false)
        cursorAdapter?.setCheckMode((activity as CheckingModeActivity).checkMode)
        requireView().findViewById<ListView>(R.id.checked_ls).adapter = cursorAdapter

        ClickGuard.setupBarcodeView(requireView().findViewById(R.id.barcode_v), 0, false)
    }

    override fun onResume() {
        // The view can be null before onCreateView or after the view is gone, hence the check
        // before resuming.
        if (!closed && userVisible && view?.findViewById<MLCompoundBarcodeView>(R.id.barcode_v) != null) {
            requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).resume()
        }
        super.onResume()
    }

    override fun onPause() {
        if (!closed && userVisible && view?.findViewById<MLCompoundBarcodeView>(R.id.barcode_v) != null) {
            requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).pause()
        }
        super.onPause()
    }

    /**
     * This may run before the view exists; then only the flag is stored, and onResume uses it
     * later.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        AppLog.printLong("CameraCheckFragment setUserVisibleHint:$isVisibleToUser")
        userVisible = isVisibleToUser
        if (!closed && view?.findViewById<MLCompoundBarcodeView>(R.id.barcode_v) != null) {
            if (isVisibleToUser) {
                val view = requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).barcodeView
                // The decode frame matches the scan_rect_iv image less 4 px per side length, e.g.
                // a 300x200 image gives a 296x196 frame.
                view.setFramingRectSize(Size(requireView().findViewById<ImageView>(R.id.scan_rect_iv).width - 4,
                    requireView().findViewById<ImageView>(R.id.scan_rect_iv).height - 4))
                requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).resume()
                if (scanActive) {
                    requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).setTorchOn()
                }
                // Reloads the list so checks recorded while the page was hidden appear.
                recalculate()
            } else {
                requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).pause()
                pauseIfActive()
            }
        }
    }

    override fun onDestroy() {
        // Drops pending handler messages and releases the list cursor.
        mHandler?.removeCallbacksAndMessages(null)
        ValririoDatabase.closeCursor(mCursor)
        super.onDestroy()
    }

    /**
     * Re-runs the same checkMode-dependent query as onViewCreated, swaps it into the adapter and
     * scrolls back to the top.
     */
    override fun recalculate() {
        mCursor = if ((activity as CheckingModeActivity).checkMode == 1) {
            cursorSource.queryCheckWithBatch(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf(StockTakingManager.currentPlan.uid.toString(), StockTakingManager.getParticipantUid().toString())
            )
        } else {
            cursorSource.queryCheckWithSummary(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf(StockTakingManager.currentPlan.uid.toString(), StockTakingManager.getParticipantUid().toString())
            )
        }
        cursorAdapter?.changeCursor(mCursor)
        requireView().findViewById<ListView>(R.id.checked_ls).setSelection(0)
    }

    private val barcodeCallback: BarcodeCallback = object : BarcodeCallback {
        override fun possibleResultPoints(list: List<ResultPoint>) {}
        private var lastScanTime: Long = 0
        override fun barcodeResult(barcodeResult: BarcodeResult) {
            // With scans at 0, 800 and 1200 ms, the one at 800 is dropped and 1200 is accepted.
            // The comparison is strict, so a gap of exactly 1000 ms is also dropped.
            val now = System.currentTimeMillis()
            // Ignore results arriving within a second of the last accepted scan
            if (now - lastScanTime > 1000) {
                lastScanTime = now
                val v = view?.findViewById<MLCompoundBarcodeView>(R.id.barcode_v)
                // Pausing stops further results while the keyword is handled; postResumeScan
                // re-arms decoding after 1000 ms.
                v?.pause()
                beepManager?.playBeepSoundAndVibrate()
                // A null result text skips the search, but the rescan is still scheduled.
                barcodeResult.text?.trim()?.let {
                    (activity as CheckingModeActivity).searchByKeyword(it)
                    AppLog.error("tmk", "keyCOde === $it")
                }
                postResumeScan(1000)
            }
        }
    }

    /**
     * Runs on the barcode view's queue and does nothing when isSafeToUpdateUi is false. The
     * callback is always re-registered. The camera resumes only if the fragment is resumed and
     * visible; otherwise onResume or the visibility hint brings it back.
     */
    private fun postResumeScan(delay: Int) {
        requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).postDelayed({
            if (!isSafeToUpdateUi()) {
                return@postDelayed
            }
            requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).decodeContinuous(barcodeCallback)
            if (resumed && userVisible) {
                requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).resume()
            }
        }, delay.toLong())
    }

    /**
     * Flips the torch and records the new state in scanActive.
     */
    fun toggleScanning() {
        if (scanActive) {
            requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).setTorchOff()
            scanActive = false
        } else {
            requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).setTorchOn()
            scanActive = true
        }
    }

    /**
     * Called when the page is hidden; scanActive stays unchanged so setUserVisibleHint can relight
     * the torch.
     */
    private fun pauseIfActive() {
        if (scanActive) {
            requireView().findViewById<MLCompoundBarcodeView>(R.id.barcode_v).setTorchOff()
        }
    }

    companion object {

        /**
         * Takes no arguments; all state comes from the hosting activity and StockTakingManager.
         */
        @JvmStatic
        fun newInstance() = CameraCheckFragment()
    }
}
