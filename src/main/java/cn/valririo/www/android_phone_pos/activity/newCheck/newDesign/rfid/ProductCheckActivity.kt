/*
 * Lets the user re-read a chosen set of products by barcode and then records stock adjustments for
 * the products that were read. onCreate loads the product uids from the intent and starts every
 * count at null. It then queries a cursor of check rows or product rows for those uids, hands
 * their barcodes to printerProvider on custom devices, and binds a list adapter that shares the
 * count map. Bus input events raise the counts. clickOK asks for confirmation and then saves one
 * ProductSellAdjust per product with a count. onDestroy releases the provider and closes the
 * cursor.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.ActivityRfidProductCheckBinding
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductSellAdjustTable
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.ProductSellAdjust
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.isCustomDeviceSet
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.StringUtil2
import com.squareup.otto.Subscribe
import java.math.BigDecimal

class ProductCheckActivity : BaseActivity() {
    private lateinit var binding: ActivityRfidProductCheckBinding
    private lateinit var selectProductUids: ArrayList<Long>
    /**
     * Keys are exactly the selected uids; null means not read yet. The same map object is given to
     * the adapter, so count changes appear after notifyDataSetChanged.
     */
    private lateinit var readUidQtyMap: MutableMap<Long, BigDecimal?>
    private lateinit var adapter: CheckProductCursorAdapter
    private lateinit var titleTv: TextView

    /**
     * Default matches the default read from the "from" extra.
     */
    private var fromSource = 3
    private var productCursor: Cursor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        binding = ActivityRfidProductCheckBinding.inflate(layoutInflater)
        setContentView(binding.root)
        titleTv = binding.root.findViewById(R.id.title_tv)
        fromSource = intent.getIntExtra("from", 3)
        selectProductUids = intent.getSerializableExtra(ActivityLauncher.productUidsKey) as ArrayList<Long>
        // For example, uids [11, 12] become {11=null, 12=null}.
        readUidQtyMap = selectProductUids.associateWithTo(mutableMapOf()) { null }
        // Decides whether barcodes are cached and whether the provider is stopped, disabled and
        // released later.
        scanEnabled = isCustomDeviceSet()
        focusKeyEnabled = true

        // With from equal to 3 the cursor holds check rows under participant -9993; otherwise it
        // holds product rows. Both are filtered by the selected uids.
        val cursor = if (fromSource == 3) {
            ProductCheckDao.getInstance().queryRemainStockChecks(-9993L, selectProductUids)
        } else {
            ProductCheckDao.getInstance().queryRemainStockProducts(selectProductUids)
        }
        productCursor = cursor
        cacheBarcodes(cursor)
        adapter = CheckProductCursorAdapter(this, cursor, false)
        adapter.setReadQtyMap(readUidQtyMap)
        binding.productLv.adapter = adapter
    }

    override fun onDestroy() {
        // Same scanEnabled guard as cacheBarcodes, so the provider is only released when it was
        // fed barcodes.
        if (scanEnabled) {
            AppGlobals.printerProvider.disable()
            //释放
            AppGlobals.printerProvider.release()
        }
        // The activity owns this cursor, so it is closed here.
        productCursor?.close()
        super.onDestroy()
    }

    override fun cancelAndFinish() {
        if (scanEnabled) {
            AppGlobals.printerProvider.stop()
        }
        super.cancelAndFinish()
    }

    private fun cacheBarcodes(cursor: Cursor) {
        if (scanEnabled) {
            // With an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // does not run.
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val barcode = cursor.getString(cursor.getColumnIndex("barcode"))
                AppGlobals.printerProvider.addBarcode(barcode)
                cursor.moveToNext()
            }
        }
    }

    override fun isScanEnabled(): Boolean = true

    override fun onScanToggled() {
        if (scanning) {
            titleTv.text = getString(R.string.rfid_adjust_title) + getString(R.string.check_recognizing)
        } else {
            titleTv.text = getString(R.string.rfid_adjust_title) + getString(R.string.check_pause)
        }
    }

    //键盘输入事件回调处理
    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Types 4 and 0 are always handled; type 9 is handled only while scanning.
        if (event.type == 4 || event.type == 0 || (event.type == 9 && scanning)) {
            val searchKeyWord = event.data
            if (StringUtil2.isNotEmpty(searchKeyWord)) {
                AppLog.error("chl", "check mode searchKeyWord =" + searchKeyWord.trim { it <= ' ' })
                val product = ProductDao.getInstance().findByBarcode(searchKeyWord)
                product?.let {
                    // Barcodes of products outside the selection are ignored. The first read sets
                    // the count to 1 and each later read adds 1, so three reads give 3.
                    if (selectProductUids.contains(product.uid)) {
                        readUidQtyMap[product.uid]?.let {
                            readUidQtyMap[product.uid] = it.add(BigDecimal.ONE)
                        } ?: run {
                            readUidQtyMap[product.uid] = BigDecimal.ONE
                        }
                        // Otto delivers on the posting thread, so the list refresh is posted to
                        // the UI thread.
                        runOnUiThread {
                            adapter.notifyDataSetChanged()
                        }
                        ClickGuard.onScanSuccess()
                    }
                }
            }
        }
    }

    //更新盘点数据
    fun clickOK(view: View) {
        // At least one positive count is needed before anything is written; otherwise only a toast
        // is shown.
        if (readUidQtyMap.values.any { it != null && it > BigDecimal.ZERO }) {
            val dialogFragment: SimpleWarningDialogFragment =
                SimpleWarningDialogFragment.createWithRes(R.string.rfid_check_adjust_warning)
            dialogFragment.setCallback(object : BaseDialogFragment.DialogListener {
                override fun onResult(intent: Intent?) {
                    // Uids still at null are skipped, so no adjustment is written for them.
                    selectProductUids.forEach { uid ->
                        val reQty = readUidQtyMap[uid]
                        AppLog.printLong("ProductCheckActivity readQty = $reQty")
                        reQty?.let {
                            var updateStock: BigDecimal
                            var subQty: BigDecimal = it
                            val adjusts =
                                ProductSellAdjustTable.queryAdjusts("productUid=$uid", null)
                            // With an existing adjust: read 2, its subQty 5 and adjustQty 10 give
                            // subQty -3 and updateStock 12, and -3 negated is saved as 3. Without
                            // one: subQty is the read count, saved negated, and updateStock is the
                            // first check row's updateStock plus the read count, or the read count
                            // alone when there is no check row.
                            if (adjusts.isNotEmpty()) {
                                subQty = it.add(adjusts[0].subQty.negate())
                                updateStock = adjusts[0].adjustQty.add(it)
                            } else {
                                val productCKS: List<SdkProductCK> = ProductCheckDao.getInstance().queryAllChecks(
                                    "participantUid=? AND uid=?",
                                    arrayOf("-9993", uid.toString())
                                )
                                updateStock = if (productCKS.isEmpty()) {
                                    it
                                } else {
                                    val stockQty = productCKS[0].updateStock
                                    stockQty.add(it)
                                }
                            }
                            val adjust = ProductSellAdjust(
                                uid, subQty.negate(), updateStock, false, 0, null, DateUtil.getDateTimeStr(), false
                            )
                            adjust.batchNo = ""
                            ProductSellAdjustTable.saveAdjust(adjust)
                        }
                    }
                    // The result is set before finish so the caller receives RESULT_OK.
                    setResult(RESULT_OK)
                    finish()
                }

                // Only onResult writes data; cancel and confirm leave everything unchanged.
                override fun onCancel() {
                }

                override fun onConfirm() {
                }
            })
            dialogFragment.showFromActivity(this)
        } else {
            showToastTextShort("没有补读商品")
        }
    }
}
