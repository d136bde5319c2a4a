/*
 * Shows the products picked for a trace-code collection run (stock-in, stock-out or transfer), and
 * lets the user add products, collect codes for each one on another screen, and submit them. The
 * list is the shared AppGlobals.sellingState.funProducts, which the adapter displays directly;
 * results from the search and collect screens edit it in onActivityResult. On submit, only
 * products with at least one trace code are sent, after an input dialog, through TraceCodeApi, and
 * a server response is posted as a LoadingEvent on the Otto bus that onLoadingEvent can use to
 * close the screen. The global product limit is 15 while the screen is open; onDestroy restores it
 * and clears the list.
 */
package cn.valririo.www.android_phone_pos.activity.productTrace

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.api.TraceCodeApi
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.util.ImageUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.vo.ProductTraceCodeData
import cn.valririo.www.vo.trace_code.OperateProductTraceAbilityCodeType
import com.android.volley.Response
import com.android.volley.toolbox.NetworkImageView
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_product_trace_code_collect_list.*
import kotlinx.android.synthetic.main.pop_product_trace_scan_mode_menu.view.*

class ProductTraceCodeCollectListActivity : BaseActivity(), View.OnClickListener {

    // Same list object as AppGlobals.sellingState.funProducts, so adds and removes here change
    // that shared state, and onDestroy empties it.
    private lateinit var productList: MutableList<Product>
    private lateinit var productAdapter: CommonRecyclerViewAdapter<Product>
    // Passed in by the launching screen; its flowType and selected stores decide the title and the
    // request type sent on commit.
    private lateinit var productTraceCodeData: ProductTraceCodeData

    private var scanMode = 0         // 0 相机模式  1 扫描枪
    // Row whose collect button was tapped last, with -1 meaning none; a result with request code
    // 302 is applied to this index.
    private var selectedPosition = -1
    private var loadingDialog: LoadingDialog? = null
    // Holds sellingState.productLimit as it was before this screen set it to 15, so onDestroy can
    // put it back.
    private var savedProductLimit = 0

    // Shared by the loading dialog and the LoadingEvent posted after a server response, so
    // onLoadingEvent can recognise its own events.
    private val loadingTag = "ADD_PRODUCT_TRACE_CODE"

    // Rebuilt on each commit tap and holding only products whose traceCodeList is non-empty; this
    // is the list that gets uploaded.
    private var collectedProducts: MutableList<Product>? = null

    // Gates the scanner entry in the scan mode menu.
    private var hasCameraAccess = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_trace_code_collect_list)
        // Registers for Otto events so onLoadingEvent receives the event posted after a commit.
        registerBus()
        productTraceCodeData = intent.getSerializableExtra("ProductTraceCodeData") as ProductTraceCodeData
        // The screen starts in scanner mode (1) when AppGlobals.isPrinterConnected() is true, and
        // in camera mode (0) otherwise.
        scanMode = if (AppGlobals.isPrinterConnected()) {
            1
        } else {
            0
        }
        // The menu offers the scanner only on a device that has one, as the other scan screens do.
        hasCameraAccess = AppGlobals.isPrinterConnected()

        savedProductLimit = AppGlobals.sellingState.productLimit
        AppGlobals.sellingState.productLimit = 15

        // Both calls use views from the layout, and initViews also reads productTraceCodeData, so
        // they must run after setContentView and after the extra is read.
        updateScanIcon()
        initViews()

        productList = AppGlobals.sellingState.funProducts
        productAdapter = object : CommonRecyclerViewAdapter<Product>(this, productList, R.layout.adapter_product_trace_code_product) {
            override fun convert(holder: ViewHolder?, item: Product, position: Int) {
                holder?.setText(R.id.barcode_tv, item.sdkProduct.barcode)
                holder?.setText(R.id.name_tv, item.sdkProduct.name)
                (holder?.getView(R.id.img) as NetworkImageView?)?.let {
                    ImageUtil.setProductImage(it, item.sdkProduct.barcode, UiHelper.getProductSmallBg())
                }

                // The listener captures the position at bind time, so after a removal every row
                // has to be rebound (see onActivityResult) to keep these positions in step with
                // the list.
                holder?.setOnClickListener(R.id.collect_btn, View.OnClickListener {
                    selectedPosition = position
                    AppLog.printAll("chlll selectProductPosition >>>>", selectedPosition)
                    // The collect screen receives the current scanMode, and its result comes back
                    // as request code 302.
                    ActivityLauncher.openProductTraceCodeCollect(currentActivity, item, scanMode)
                });


                bindTraceCodeText(holder?.getView(R.id.trace_tv) as TextView?, item.traceCodeList)
            }
        }

        product_rv.adapter = productAdapter
    }

    // Builds "label count unit", for example 3 codes gives the label, "3" and the unit, with the
    // "3" coloured in mainColor; a null or empty list shows "0" uncoloured.
    private fun bindTraceCodeText(textView: TextView?, traceCodeList: MutableList<String>?) {
        val traceCodeCount = if (traceCodeList == null) {
            "0"
        } else {
            "${traceCodeList.size}"
        }

        val sb = StringBuilder()
        sb.append(getString(R.string.trace_code_str))
        sb.append(" ")
        sb.append(traceCodeCount)
        sb.append(" ")
        sb.append(getString(R.string.tiao_str))

        if (traceCodeList.isNullOrEmpty()) {
            textView?.text = sb.toString()
        } else {
            val ss = SpannableString(sb.toString())
            val colorSpan = ForegroundColorSpan(UiHelper.getColor(R.color.mainColor))
            // The span starts at the first match of the count text in the whole string.
            val colorStartIndex = ss.indexOf(traceCodeCount)
            val colorEndIndex = colorStartIndex + traceCodeCount.length
            ss.setSpan(colorSpan, colorStartIndex, colorEndIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            textView?.text = ss
        }

    }

    private fun initViews() {
        // flowType 0 is stock-in, 1 is stock-out and any other value is a transfer;
        // commitTraceCodes uses the same split to choose the request type.
        val title = when (productTraceCodeData.flowType) {
            0 -> {
                "${getString(R.string.type_enter_stock)} ${getString(R.string.menu_product_trace_code_collect)}"
            }
            1 -> {
                "${getString(R.string.type_out_stock)} ${getString(R.string.menu_product_trace_code_collect)}"
            }
            else -> {
                "${getString(R.string.type_transfer)} ${getString(R.string.menu_product_trace_code_collect)}"
            }
        }

        title_tv.text = title
        right_iv.setOnClickListener(this)
        right_2_iv.setOnClickListener(this)
        add_product_btn.setOnClickListener(this)
        commit_btn.setOnClickListener(this)
        add_ll.setOnClickListener(this)

        val layoutManager = LinearLayoutManager(currentActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        product_rv.layoutManager = layoutManager

        val productSpace = UiHelper.getDimen(R.dimen.dp_12)
        product_rv.addItemDecoration(RecyclerViewItemDecoration(LinearLayoutManager.VERTICAL, productSpace))
    }


    private fun updateScanIcon() {
        if (scanMode == 1) {
            right_iv.setImageResource(R.drawable.ic_scan)
        } else {
            right_iv.setImageResource(R.drawable.ic_camera_white)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_iv -> {
                showScanModeMenu()
            }

            R.id.right_2_iv -> {
                showTraceDataDialog()
            }

            R.id.add_product_btn, R.id.add_ll -> {
                // The empty-state area and the add button both open the category product search.
                ActivityLauncher.openProductSearchByCategory(this, -999L, 1006)
            }

            R.id.commit_btn -> {
                if (productList.isEmpty()) {
                    showToastResShort(R.string.select_product_first)
                    return
                }

                // Rebuilt on every tap, so products whose codes were removed since the last try
                // are left out; with 4 products of which 2 have codes, 2 are uploaded.
                collectedProducts = mutableListOf()
                for (sp in productList) {
                    if (!sp.traceCodeList.isNullOrEmpty()) {
                        collectedProducts!!.add(sp)
                    }
                }

                if (collectedProducts.isNullOrEmpty()) {
                    showToastResShort(R.string.collect_trace_code_first)
                    return
                }

                commitTraceCodes()
            }
        }
    }

    // Drop-down under right_iv for choosing camera (0) or scanner (1). It is focusable and
    // touchable outside, so a tap elsewhere dismisses it, and the window is dimmed to 0.2 alpha
    // until the dismiss listener restores it.
    private fun showScanModeMenu() {
        val contentView = LayoutInflater.from(currentActivity).inflate(R.layout.pop_product_trace_scan_mode_menu, null)
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.elevation = 10f
        }

        contentView.camera_ll.setOnClickListener {
            scanMode = 0
            updateScanIcon()
            popupWindow.dismiss()
        }

        contentView.scan_ll.setOnClickListener {
            // When hasCameraAccess is false, the tap only shows a toast; the menu stays open and
            // the mode does not change.
            if (!hasCameraAccess) {
                showToastResShort(R.string.device_hs_not_camera)
                return@setOnClickListener
            }

            scanMode = 1
            updateScanIcon()
            popupWindow.dismiss()
        }

        // Marks the row of the current mode as activated.
        if (scanMode == 1) {
            contentView.scan_ll.isActivated = true
        } else {
            contentView.camera_ll.isActivated = true
        }

        // Shown 15 pixels higher than the default drop-down position.
        popupWindow.showAsDropDown(right_iv, 0, -15)

        setWindowAlpha(0.2f)
        popupWindow.setOnDismissListener {
            setWindowAlpha(1f)
        }
    }

    private fun showTraceDataDialog() {
        ProductTraceDataCodeDialog.newInstance(productTraceCodeData).showFromActivity(currentActivity)
    }

    // Swaps the empty-state layout for the list and the bottom bar the first time a product is
    // added; later calls do nothing because product_rv is already visible.
    private fun showProductListView() {
        if (product_rv.visibility == View.GONE) {
            add_product_ll.visibility = View.GONE
            product_rv.visibility = View.VISIBLE
            bottom_dv.visibility = View.VISIBLE
            bottom_ll.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 19 returns a product picked in search; it is added only if productList.contains,
        // which uses Product equality, does not find it.
        if (requestCode == 19) {
            if (resultCode == RESULT_OK) {
                val product = data?.getSerializableExtra("product") as Product?
                if (product != null) {
                    if (!productList.contains(product)) {
                        productList.add(product)

                        showProductListView()
                        productAdapter.notifyItemInserted(productList.size - 1)
                    }
                }
            }
        } else if (requestCode == 302) {
            AppLog.printAll("chlll onActivityResult selectProductPosition >>>> ", selectedPosition)
            // From the collect screen, result code 0 means the product was removed there; any
            // other code carries the updated product in the "product" extra, which replaces the
            // row.
            if (resultCode == 0) { // remove
                if (selectedPosition > -1) {
                    productList.removeAt(selectedPosition)
                    productAdapter.notifyItemRemoved(selectedPosition)
                    // A full rebind after the removal refreshes the positions captured by the
                    // click listeners; for example, after row 1 of 3 is removed, the old row 2
                    // must now report position 1.
                    productAdapter.notifyDataSetChanged()
                    selectedPosition = -1
                }
            } else {
                if (selectedPosition > -1) {
                    val product = data?.getSerializableExtra("product") as Product?
                    if (product != null) {
                        // selectedPosition keeps its value after a replace; only a removal resets
                        // it.
                        productList[selectedPosition] = product
                        productAdapter.notifyItemChanged(selectedPosition)
                    }
                }
            }
        }
    }

    // Asks for text input first, and its "input_result" becomes the last argument of the upload.
    // onCancel and onConfirm do nothing, so only onResult starts a submission.
    private fun commitTraceCodes() {
        val commInputDialog = CommInputDialog()
        commInputDialog.setUseNewLayout(true)
        commInputDialog.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onResult(data: Intent?) {
                val resultString = data?.getStringExtra("input_result")
                loadingDialog = LoadingDialog.newInstance(loadingTag, getString(R.string.trace_code_list_commiting))
                loadingDialog!!.showFromActivity(currentActivity)

                val type: OperateProductTraceAbilityCodeType
                val inStoreId: Int?
                val outStoreId: Int?
                when (productTraceCodeData.flowType) {
                    0 -> {
                        type = OperateProductTraceAbilityCodeType.IN
                        inStoreId = productTraceCodeData.associatedStoreSelected.id.toInt()
                        outStoreId = null
                    }
                    1 -> {
                        type = OperateProductTraceAbilityCodeType.OUT
                        inStoreId = null
                        outStoreId = productTraceCodeData.associatedStoreSelected.id.toInt()
                    }
                    else -> {
                        type = OperateProductTraceAbilityCodeType.ALLOCATE
                        inStoreId = productTraceCodeData.enterStockStoreSelected.id.toInt()
                        outStoreId = productTraceCodeData.outStockStoreSelected.id.toInt()
                    }
                }

                // Either server answer is posted as a LoadingEvent tagged loadingTag: status 1
                // with a success message or status 2 with the server's error messages. A network
                // error instead hides the loading dialog directly and shows a toast.
                TraceCodeApi.addProductTraceAbilityCodes(type, inStoreId, outStoreId, collectedProducts!!, resultString)
                        .setSuccessListener(Response.Listener { response ->
                            val loadingEvent = LoadingEvent()
                            loadingEvent.tag = loadingTag
                            if (response.isSuccess) {
                                loadingEvent.status = 1
                                loadingEvent.msg = getString(R.string.checked_commit)
                            } else {
                                loadingEvent.status = 2
                                loadingEvent.msg = response.allErrorMessage
                            }

                            BusProvider.getInstance().post(loadingEvent)
                        })
                        .setErrorListener(Response.ErrorListener {
                            loadingDialog!!.hideLoading()
                            showToastResShort(R.string.commited_fail)
                        })
            }

            override fun onCancel() {
            }

            override fun onConfirm() {
            }

        })
        commInputDialog.showFromActivity(currentActivity)
    }

    @Subscribe
    fun onLoadingEvent(event: LoadingEvent) {
        // Finishes with RESULT_OK only for events whose tag contains loadingTag and whose
        // callBackCode is 1; all other events are ignored. The check uses contains, not equality.
        if (event.tag.contains(loadingTag) && event.callBackCode == 1) {
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
    }

    // Restores the product limit saved in onCreate and empties the shared funProducts, so it holds
    // none of this screen's products afterwards.
    override fun onDestroy() {
        AppGlobals.sellingState.productLimit = savedProductLimit
        productList.clear()
        super.onDestroy()
    }
}
