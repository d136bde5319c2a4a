/*
 * Scans barcodes with the camera and builds a list of products to hand back to the calling screen.
 * Each accepted read is searched in ProductDao. One match adds that product with quantity one at
 * the top of the list. No match shows a dialog that offers to skip or to open product adding,
 * which needs a permission check. Several matches open a selection screen, whose choice comes back
 * in onActivityResult. Tapping a row opens a check screen, whose result replaces or removes that
 * row. scannedProducts backs the adapter, the subtotal and the finished result. isActive decides
 * whether a queued scan restart actually resumes the camera.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.MLCompoundBarcodeView
import java.math.BigDecimal

class CollectProductScanActivity : BaseActivity() {
    companion object

    /**
     * Nullable because it is only created in onCreate, so the scan callback calls it with a safe
     * call.
     */
    private var beepManager: BeepManager? = null
    private lateinit var adapter: ProductAdapter

    /**
     * Newest scan first. The adapter reads this list directly, so every change must be followed by
     * notifyDataSetChanged and updateSubtotal.
     */
    private val scannedProducts = ArrayList<Product>()
    private var position = -1
    /**
     * Mirrors the camera light state and is flipped only by toggleTorch. Starting at false assumes
     * the light is off when the view opens.
     */
    private var torchOn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_product_scan)

        beepManager = BeepManager(this)
        // scanCallback is a property initialised when the object is constructed, so it already
        // exists here even though it is declared further down.
        findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v).decodeContinuous(scanCallback)
        // Shows a total of zero before anything has been scanned.
        updateSubtotal()

        adapter = ProductAdapter()
        findViewById<ListView>(ViewIds.listview).apply {
            adapter = this@CollectProductScanActivity.adapter
            // The tapped index is passed to the check screen so that its result can be written
            // back to the same row.
            setOnItemClickListener { _, _, clickPosition, _ ->
                position = clickPosition
                ActivityLauncher.openCollectProductCheck(
                    this@CollectProductScanActivity,
                    scannedProducts[clickPosition],
                    clickPosition,
                )
            }
        }

        findViewById<ImageView>(ViewIds.light_iv).setOnClickListener { toggleTorch() }
        // 完成按钮处理
        findViewById<TextView>(ViewIds.ok_btn).setOnClickListener {
            val resultIntent = Intent().apply {
                // The whole list goes back as one serializable extra, in the same newest-first
                // order.
                putExtra("products", scannedProducts)
            }
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun initOnFirstFocus(): Boolean {
        ClickGuard.setupBarcodeView(findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v), 0, true)
        // This warning appears only on the first focus, not on every resume.
        if (AppGlobals.isPrinterConnected()) {
            showToastResShort(R.string.scanner_key_cannot_work_with_camera)
        }
        return super.initOnFirstFocus()
    }

    private val scanCallback = object : BarcodeCallback {
        private var lastScanTime = 0L
        override fun barcodeResult(barcodeResult: BarcodeResult) {
            val currentTime = System.currentTimeMillis()
            // Debounce: reads within 1000 ms of the last accepted one are dropped. For example,
            // with lastScanTime at 5000, a read at 5800 is ignored and a read at 6001 is handled.
            if (currentTime - lastScanTime > 1000) {
                lastScanTime = currentTime
                // Pausing stops the same code from being decoded again while the lookup and any
                // dialog run.
                findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v)?.pause()
                beepManager?.playBeepSoundAndVibrate()
                if (barcodeResult.text != null) {
                    val result = barcodeResult.text.trim()
                    handleScanResult(result)
                    AppLog.error("chl", "keyCOde === $result")
                }

                // The restart is queued even when the text is null. If showProductNotFound has set
                // isActive to false, this queued restart does nothing and the dialog's callbacks
                // queue their own.
                postRestartScan(1000)
            }
        }

        override fun possibleResultPoints(list: List<ResultPoint>) {}
    }

    override fun onResume() {
        // The camera view is resumed before super.onResume, and in onPause it is paused before
        // super.onPause.
        findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v).resume()
        super.onResume()
    }

    override fun onPause() {
        findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v).pause()
        super.onPause()
    }

    fun handleScanResult(scanString: String) {
        // Searches with the global search mode and sell mode, passing 100 as the page size. The
        // branch below depends only on how many results come back.
        val products = ProductDao.getInstance().searchProductsPage(
            scanString,
            AppGlobals.getProductSearchMode(),
            100,
            AppGlobals.sellingState.sellMode,
        )
        when (products.size) {
            0 -> {
                showProductNotFound(scanString)
                ClickGuard.reset()
            }

            1 -> {
                val sdkProduct = products[0]
                // Rescanning the same product adds another row with quantity one; it does not
                // raise the quantity of the existing row.
                addScannedProduct(Product(sdkProduct, BigDecimal.ONE))
            }

            else -> openProductSelect(scanString)
        }
    }

    /**
     * The extras are read by PopProductSelectActivity, and the meaning of 1 and 0 is defined
     * there. The chosen product comes back under "chooseProduct".
     */
    private fun openProductSelect(scanStr: String) {
        val intent = Intent(this, PopProductSelectActivity::class.java).apply {
            putExtra("preBarcode", scanStr)
            putExtra("searchType", 1)
            putExtra("target", 0)
        }
        ActivityLauncher.openProductSelect(this, intent)
    }

    // 添加商品
    private fun addScannedProduct(product: Product) {
        // Inserting at index 0 shifts every earlier row down by one, so an index is only valid for
        // the list as it was when the row was tapped.
        scannedProducts.add(0, product)
        adapter.notifyDataSetChanged()
        updateSubtotal()
    }

    private fun updateSubtotal() {
        // Sums the quantities with BigDecimal, so rows of 1 and 2.5 show a total of 3.5, formatted
        // by NumberUtil2.
        val totalQty = scannedProducts.fold(BigDecimal.ZERO) { acc: BigDecimal, p: Product -> acc + p.qty }
        findViewById<TextView>(ViewIds.subtotal_tv).apply {
            text = getString(R.string.all_count, NumberUtil2.formatQty(totalQty))
        }
    }

    // 当前扫码条码在数据库中不存在，提示操作用户是否跳过当前扫码商品或进入添加商品页面。
    // onCancel 跳过，重置扫码界面 ｜ onOk 进入添加商品页面，
    private fun showProductNotFound(barcode: String) {
        // Lets only one not-found dialog open at a time. Setting isActive to false also makes any
        // pending restart skip resuming the camera.
        if (!isActive) return
        isActive = false
        val frag = SimpleWarningDialogFragment.createWithMessage(
            getString(R.string.barcode_product_not_found, barcode)
        )
        frag.setCancelText(getString(R.string.skip))
        frag.setOkText(getString(R.string.menu_product_add))
        frag.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onCancel() {
                isActive = true
                postRestartScan(1000)
            }

            override fun onOk(result: Intent?) {
                isActive = true
                val cashierData = AppGlobals.cashierData
                // The cashier who is logged in is checked for this permission id. Without it, an
                // auth dialog asks for a cashier who has it, and only a successful auth opens
                // product adding.
                if (cashierData.loginCashier.hasAuth(1393235727077015344L)) {
                    showProductDetail(barcode)
                } else {
                    val authFrag = AuthDialogFragment.newInstance(*longArrayOf(1393235727077015344L))
                    authFrag.setCallback(object : AuthDialogFragment.AuthListener {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            showProductDetail(barcode)
                        }

                        override fun onCancel() {}
                    })
                    authFrag.showFromActivity(currentActivity)
                }
            }

            // Dismissing the dialog restores scanning, the same as choosing skip.
            override fun onDismiss() {
                isActive = true
                postRestartScan(1000)
            }
        })
        frag.showFromActivity(currentActivity)
    }

    private fun showProductDetail(barcode: String) {
        ActivityLauncher.openProductAdd(this, barcode)
    }

    // 处理从弹窗选择的商品
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On RESULT_OK, data is treated as non-null and the chosen product is added with quantity
        // one. The return stops the code from falling through to the check below.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                val sdkProduct: SdkProduct = data!!.getSerializableExtra("chooseProduct") as SdkProduct
                val product = Product(sdkProduct, BigDecimal.ONE)
                addScannedProduct(product)
            }
            return
        }

        if (requestCode == 324) {
            if (resultCode == RESULT_OK) {
                val product = data!!.getSerializableExtra("product") as Product
                val position = data.getIntExtra("position", -1)
                // A quantity of zero removes the row; any other quantity replaces it in place. For
                // example, a result of qty 0 at position 2 calls removeAt(2), and the total drops
                // by that row's old quantity. An index of -1 is ignored.
                if (position != -1) {
                    if (product.qty.signum() == 0) {
                        scannedProducts.removeAt(position)
                    } else {
                        scannedProducts[position] = product
                    }
                    adapter.notifyDataSetChanged()
                    updateSubtotal()
                }
            }
        }
    }

    private fun postRestartScan(delayMs: Int) {
        findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v).apply {
            postDelayed(object : Runnable {
                override fun run() {
                    // The restart happens only while isActive is true, so the camera stays paused
                    // while the not-found dialog is showing. The callback is registered again
                    // before the camera resumes.
                    if (isActive) {
                        AppLog.printLong("xxxx--->restartAfterDelay===>isActive$isActive")
                        decodeContinuous(scanCallback)
                        resume()
                    }
                }
            }, delayMs.toLong(),)
        }
    }

    fun toggleTorch() {
        torchOn = if (torchOn) {
            findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v).setTorchOff()
            false
        } else {
            findViewById<MLCompoundBarcodeView>(ViewIds.barcode_v).setTorchOn()
            true
        }
    }

    inner class ProductAdapter : BaseAdapter() {
        override fun getCount() = scannedProducts.size
        override fun getItem(position: Int): Any = scannedProducts[position]
        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: layoutInflater.inflate(
                R.layout.adapter_check_list_new,
                parent,
                false,
            )
            // A recycled row keeps its holder in the view tag, so the holder is only created the
            // first time a view is inflated.
            val holder = view.tag as? ProductViewHolder ?: ProductViewHolder(view)
            val product = scannedProducts[position]
            // 同一商品且数量未变时不重新绑定
            if (holder.product != product || holder.product != null && holder.product?.qty?.compareTo(product.qty) != 0) {
                holder.bind(product)
            }
            view.tag = holder
            return view
        }
    }

    class ProductViewHolder(private val itemView: View) {
        /**
         * Keeps the last bound product so that getView can skip rebinding a row that has not
         * changed.
         */
        var product: Product? = null
            private set

        fun bind(product: Product) {
            this.product = product
            itemView.findViewById<TextView>(ViewIds.barcode_tv).text = product.sdkProduct.barcode
            val productInfo = SellingManager.getProductSummary(product.sdkProduct)
            itemView.findViewById<TextView>(ViewIds.name_tv).text =
                product.sdkProduct.name + if (productInfo.isNullOrEmpty()) "" else "($productInfo)"
            itemView.findViewById<TextView>(ViewIds.stock_tv).text = NumberUtil2.formatQty(product.qty)
        }
    }
}
