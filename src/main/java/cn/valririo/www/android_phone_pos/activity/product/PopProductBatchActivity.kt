/*
 * Shows one product's batches in a list so the cashier can spread the product's quantity over
 * batches, or set per-batch return quantities when the intent's refund flag is set. onCreate reads
 * the product, loads the batch rows and rebuilds the prior selection before any view is set up.
 * Each plus or minus tap in a BatchHolder changes a shared SdkProductBatch, keeps selectedBatches
 * in step and recomputes the total. Filtering refills the same batches list the adapter holds, and
 * the OK button writes the chosen batches back onto the product and returns it with its list
 * position.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductBatchDao
import cn.valririo.www.db.ProductImageDao
import cn.valririo.www.db.SupplierDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProductBatch
import cn.valririo.www.vo.SdkProductImage

import com.android.volley.toolbox.NetworkImageView

import java.io.Serializable
import java.math.BigDecimal

/**
 * Handles the close, clear, scanner and OK clicks itself; the two check boxes and the keyword
 * field get their own listeners in bindListeners and initKeywordSearch.
 */
class PopProductBatchActivity : PopBaseActivity(), View.OnClickListener {

    companion object

    /**
     * Read once when the activity object is built, so the stock column's masking is fixed for the
     * life of this screen.
     */
    private val canSeeStock: Boolean = AppGlobals.checkAuth(1369619075620456481L)
    /**
     * Rows shown by the adapter. initBatchList passes this same list object to BatchAdapter, so
     * filterBatches must change its contents and never reassign it.
     */
    private lateinit var batches: MutableList<SdkProductBatch>
    /**
     * Batches with a chosen quantity; the total and the OK checks are based only on this list, not
     * on batches.
     */
    private lateinit var selectedBatches: MutableList<SdkProductBatch>
    /**
     * When true, batches is the product's own productBatches list, caps come from originalQty and
     * the search views are hidden.
     */
    private var isRefund: Boolean = false
    private var product: Product? = null
    /**
     * Sum of selectedBatches quantities, kept by updateQtyTotal and compared with product.qty on
     * OK.
     */
    private var totalQty: BigDecimal = BigDecimal.ZERO
    /**
     * Caller's row index, passed back unchanged in the result; -1 when the extra is absent.
     */
    private var position: Int = -1
    /**
     * Created in initBatchList; the row click listener calls it, so rows must not exist before
     * that.
     */
    private lateinit var batchAdapter: BatchAdapter

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_pop_product_batch)
        // The product extra is required: every later step dereferences it with !!.
        product = intent.getSerializableExtra("product") as Product?
        isRefund = intent.getBooleanExtra("refund", false)
        position = intent.getIntExtra("position", -1)
        // In refund mode the list is aliased to the product's batches, so quantity edits change
        // the product's list in place; otherwise enabled batches are read from the database.
        batches = if (isRefund) product!!.productBatches else ProductBatchDao.getInstance().querySdkBatches("enabled=? and productUid=?", arrayOf("1", product!!.sdkProduct.uid.toString()))
        selectedBatches = java.util.ArrayList()
        // Must run after batches and selectedBatches exist and before initViews, because
        // updateQtyTotal and the adapter read both lists.
        initSelectedBatches()
        initViews()
    }

    /**
     * Rebuilds the previous choice from product.productBatches; if that list is null or empty
     * nothing is selected and the total starts at zero.
     */
    private fun initSelectedBatches() {
        val productBatches = product!!.productBatches
        if (!productBatches.isNullOrEmpty()) {
            val arrayList = java.util.ArrayList<SdkProductBatch>()
            // Refund: every batch with a quantity above zero counts as selected, so a batch left
            // at zero is not.
            if (isRefund) {
                for (sdkProductBatch in batches) {
                    if (sdkProductBatch.qty.compareTo(BigDecimal.ZERO) > 0) {
                        arrayList.add(sdkProductBatch)
                    }
                }
                selectedBatches.addAll(arrayList)
                return
            }
            // Normal sale: each database batch whose productBatch.uid matches one of the product's
            // earlier batches takes that batch's qty and is selected. Earlier batches with no
            // enabled database row are dropped.
            for (sdkProductBatch2 in batches) {
                var sdkProductBatch3: SdkProductBatch? = null
                val iterator2 = product!!.productBatches.iterator()
                while (true) {
                    if (iterator2.hasNext()) {
                        val next = iterator2.next()
                        if (next.productBatch.uid == sdkProductBatch2.productBatch.uid) {
                            sdkProductBatch3 = next
                            break
                        }
                    } else {
                        break
                    }
                }
                // The database row itself is what gets added, so selectedBatches and batches hold
                // the same objects and later edits through the list update both.
                if (sdkProductBatch3 != null) {
                    sdkProductBatch2.qty = sdkProductBatch3.qty
                    arrayList.add(sdkProductBatch2)
                }
            }
            selectedBatches.addAll(arrayList)
        }
    }

    /**
     * Order matters only in that initBatchList creates batchAdapter before bindListeners registers
     * listeners that call it.
     */
    private fun initViews() {
        loadProductImage()
        showBarcodeAndName()
        updateQtyTotal()
        initKeywordSearch()
        initBatchList()
        hideRefundViews()
        bindListeners()
    }

    /**
     * In refund mode the stock filter and search area are hidden, so filtering by keyword or stock
     * is only offered for a normal sale.
     */
    private fun hideRefundViews() {
        if (isRefund) {
            (findViewById<View>(ViewIds.no_stock_cb) as CheckBox).visibility = 8
            (findViewById<View>(ViewIds.search_ll) as LinearLayout).visibility = 8
            findViewById<View>(ViewIds.search_dv).visibility = 8
        }
    }

    /**
     * Looks for cover images by barcode. When several have a path, the loop keeps overwriting, so
     * the last one in the query result is used.
     */
    private fun loadProductImage() {
        (findViewById<View>(ViewIds.iv) as NetworkImageView).setDefaultImageResId(UiHelper.getProductSmallBg())
        (findViewById<View>(ViewIds.iv) as NetworkImageView).setErrorImageResId(UiHelper.getProductSmallBg())
        val query: List<SdkProductImage> = ProductImageDao.getInstance().query("barcode=? AND isCover=?", arrayOf(product!!.sdkProduct.barcode, "1"))
        var sdkProductImage: SdkProductImage? = null
        if (query.size > 0) {
            for (sdkProductImage2 in query) {
                if (!(sdkProductImage2.path == null || sdkProductImage2.path == "")) {
                    sdkProductImage2.path = ImagePathUtil.normalizePath(sdkProductImage2.path)
                    sdkProductImage = sdkProductImage2
                }
            }
        }
        // With no usable path the URL is set to null, leaving the default image set above.
        if (sdkProductImage == null || sdkProductImage.path == null) {
            (findViewById<View>(ViewIds.iv) as NetworkImageView).setImageUrl(null, ManagerApp.getImageLoader())
            return
        }
        // The stored path is relative and is appended to the configured image base URL.
        val str = ApiConfig.getImageBaseUrl() + sdkProductImage.path
        AppLog.printLong("imgUrl = $str")
        (findViewById<View>(ViewIds.iv) as NetworkImageView).setImageUrl(str, ManagerApp.getImageLoader())
    }

    private fun showBarcodeAndName() {
        (findViewById<View>(ViewIds.barcode_tv) as TextView).text = product!!.sdkProduct.barcode
        (findViewById<View>(ViewIds.name_tv) as TextView).text = product!!.sdkProduct.name
    }

    /**
     * Empty selection gives zero and the gray colour; any positive sum turns the total the main
     * colour.
     */
    private fun updateQtyTotal() {
        totalQty = BigDecimal.ZERO
        val iterator2 = selectedBatches.iterator()
        while (iterator2.hasNext()) {
            totalQty = totalQty.add(iterator2.next().qty)
        }
        (findViewById<View>(ViewIds.qty_tv) as TextView).text = NumberUtil2.formatDecimal(totalQty)
        if (totalQty.signum() > 0) {
            (findViewById<View>(ViewIds.qty_tv) as TextView).setTextColor(UiHelper.getColor(R.color.mainColor))
        } else {
            (findViewById<View>(ViewIds.qty_tv) as TextView).setTextColor(UiHelper.getColor(R.color.gray03))
        }
    }

    /**
     * Starts with an empty, focused keyword. Typing only toggles the clear and scanner icons; the
     * list is filtered when a key is pressed.
     */
    private fun initKeywordSearch() {
        clearKeyword()
        (findViewById<View>(ViewIds.keyword_et) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            // Keeps the cursor at the end of the text and shows the clear icon only while there is
            // text.
            override fun afterTextChanged(editable: Editable?) {
                if ((findViewById<View>(ViewIds.keyword_et) as EditText).length() > 0) {
                    (findViewById<View>(ViewIds.keyword_et) as EditText).setSelection((findViewById<View>(ViewIds.keyword_et) as EditText).length())
                    (findViewById<View>(ViewIds.clear_iv) as ImageView).visibility = View.VISIBLE
                    (findViewById<View>(ViewIds.scanner_iv) as ImageView).visibility = View.GONE
                    return
                }
                (findViewById<View>(ViewIds.clear_iv) as ImageView).visibility = View.GONE
                (findViewById<View>(ViewIds.scanner_iv) as ImageView).visibility = View.VISIBLE
            }
        })
        (findViewById<View>(ViewIds.keyword_et) as EditText).setOnKeyListener { view, i, keyEvent ->
            if (keyEvent.action != 0) {
                return@setOnKeyListener false
            }
            // Only action 0 with one of these three key codes runs the filter. The listener
            // returns false in every case, so the EditText still handles the key.
            if (!(i == 23 || i == 66 || i == 160)) {
                return@setOnKeyListener false
            }
            filterBatches()
            false
        }
    }

    /**
     * Resets the keyword field and gives it focus with the cursor at the start.
     */
    private fun clearKeyword() {
        (findViewById<View>(ViewIds.keyword_et) as EditText).setText("")
        (findViewById<View>(ViewIds.keyword_et) as EditText).requestFocus()
        (findViewById<View>(ViewIds.keyword_et) as EditText).setSelection(0)
        (findViewById<View>(ViewIds.keyword_et) as EditText).requestFocus()
    }

    /**
     * Re-queries enabled batches of this product and carries chosen quantities over to the fresh
     * rows.
     */
    private fun filterBatches() {
        val list: List<SdkProductBatch>
        // With the box checked, batches whose currentStock is not above zero are left out.
        val sb = if ((findViewById<View>(ViewIds.no_stock_cb) as CheckBox).isChecked) " and currentStock>0" else ""
        val obj = (findViewById<View>(ViewIds.keyword_et) as EditText).text.toString()
        // A non-empty keyword is matched anywhere inside batchNo through LIKE with surrounding %.
        if (obj.length > 0) {
            list = ProductBatchDao.getInstance().querySdkBatches("productUid=? and enabled=? and batchNo like ?${sb}", arrayOf(product!!.sdkProduct.uid.toString(), "1", "%${obj}%"))
        } else {
            list = ProductBatchDao.getInstance().querySdkBatches("productUid=? and enabled=?$sb", arrayOf(product!!.sdkProduct.uid.toString(), "1"))
        }
        // Clears and refills in place so the adapter, which holds this same list, sees the new
        // rows.
        batches.clear()
        batches.addAll(list)
        // The fresh rows are new objects, so quantities are copied from selectedBatches by
        // batchNo. For example, a selected batch with qty 3 shows 3 again after a search finds it.
        for (sdkProductBatch in batches) {
            var sdkProductBatch2: SdkProductBatch? = null
            val iterator2 = selectedBatches.iterator()
            while (true) {
                if (iterator2.hasNext()) {
                    val next = iterator2.next()
                    if (next.productBatch.batchNo == sdkProductBatch.productBatch.batchNo) {
                        sdkProductBatch2 = next
                        break
                    }
                } else {
                    break
                }
            }
            if (sdkProductBatch2 != null) {
                sdkProductBatch.qty = sdkProductBatch2.qty
            }
        }
        // Looks up each selected batch in the current list; the match is not used.
        val iterator3 = selectedBatches.iterator()
        while (iterator3.hasNext()) {
            val next2 = iterator3.next()
            val iterator4 = batches.iterator()
            while (iterator4.hasNext()) {
                val next3 = iterator4.next()
                if (next3.productBatch.equals(next2)) {
                    break
                }
            }
        }
        // Redraws every row so activation, quantities and click tags follow the new positions.
        batchAdapter.notifyDataSetChanged()
    }

    private fun initBatchList() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = 1
        (findViewById<View>(ViewIds.batch_rv) as RecyclerView).layoutManager = linearLayoutManager
        (findViewById<View>(ViewIds.batch_rv) as RecyclerView).addItemDecoration(RecyclerViewItemDecoration(UiHelper.getColor(R.color.gray07), 1, 0))
        // The adapter keeps a reference to batches, not a copy.
        batchAdapter = BatchAdapter(batches)
        (findViewById<View>(ViewIds.batch_rv) as RecyclerView).adapter = batchAdapter
    }

    /**
     * Both check boxes refresh the list. The no-stock box re-queries, while the spread box only
     * rebinds rows so updateQtyViews can show or hide the extra lines.
     */
    private fun bindListeners() {
        (findViewById<View>(ViewIds.no_stock_cb) as CheckBox).setOnCheckedChangeListener { _, z ->
            if (z) {
                showToastResShort(R.string.filter_no_stock_batch)
            }
            filterBatches()
        }
        (findViewById<View>(ViewIds.spread_cb) as CheckBox).setOnCheckedChangeListener { _, z ->
            if (z) {
                showToastResShort(R.string.show_more_batch_info)
            }
            batchAdapter.notifyDataSetChanged()
        }
        (findViewById<View>(ViewIds.close_ib) as ImageView).setOnClickListener(this)
        (findViewById<View>(ViewIds.clear_iv) as ImageView).setOnClickListener(this)
        (findViewById<View>(ViewIds.scanner_iv) as ImageView).setOnClickListener(this)
        (findViewById<View>(ViewIds.ok_btn) as Button).setOnClickListener(this)
    }

    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)
        // Only request code 58 is handled here.
        if (i != 58) {
            return
        }
        // On success the returned qrCode text becomes the keyword and the list is filtered at
        // once.
        if (i2 == Activity.RESULT_OK) {
            (findViewById<View>(ViewIds.keyword_et) as EditText).setText(intent!!.getStringExtra("qrCode"))
            filterBatches()
            return
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.close_ib -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.clear_iv -> {
                (findViewById<View>(ViewIds.keyword_et) as EditText).setText("")
                filterBatches()
            }
            // OK requires at least one selected batch in either mode.
            R.id.ok_btn -> if (selectedBatches.isEmpty()) {
                showToastResShort(R.string.select_batch_first)
            } else if (isRefund) {
                // Refund: every batch not in selectedBatches is forced to zero, then the whole
                // batches list, not just the selection, goes back to the caller.
                for (sdkProductBatch in batches) {
                    if (!selectedBatches.contains(sdkProductBatch)) {
                        sdkProductBatch.qty = BigDecimal.ZERO
                    }
                }
                product!!.productBatches = batches
                val intent2 = Intent()
                intent2.putExtra("product", product!! as Serializable)
                intent2.putExtra("position", position)
                setResult(Activity.RESULT_OK, intent2)
                finish()
            } else if (totalQty.compareTo(product!!.qty) > 0) {
                showToastResShort(R.string.select_batch_qty_warn)
            } else if (totalQty.compareTo(product!!.qty) < 0) {
                showToastResShort(R.string.select_batch_qty_less_warn)
            } else {
                // Reached only when the total equals product.qty, so this clears the selection
                // when both are zero.
                if (totalQty == BigDecimal.ZERO) {
                    selectedBatches.clear()
                }
                product!!.productBatches = selectedBatches
                val intent3 = Intent()
                intent3.putExtra("product", product!! as Serializable)
                intent3.putExtra("position", position)
                setResult(Activity.RESULT_OK, intent3)
                finish()
            }

            R.id.scanner_iv -> {
                OrientationHelper.applyDefaultOrientation(currentActivity)
            }
        }
    }

    /**
     * Shows one row per batch plus a final footer row.
     */
    inner class BatchAdapter(private val dataList: List<SdkProductBatch>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val TYPE_FOOTER = 1
        private var normalViewType: Int = 0
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // The view type picks the layout: footer for the extra last position, batch row for
            // everything else.
            return if (i == TYPE_FOOTER) {
                FooterHolder(layoutInflater.inflate(R.layout.list_footer_new, viewGroup, false))
            } else {
                BatchHolder(layoutInflater.inflate(R.layout.adapter_product_batch, viewGroup, false))
            }
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            // The footer has no data, so only batch rows are bound.
            if (viewHolder is BatchHolder) {
                viewHolder.bind(i, dataList[i])
            }
        }

        override fun getItemViewType(i: Int): Int {
            // The position just past the data, equal to dataList.size, is the footer. For example,
            // with 4 batches, positions 0 to 3 are batches and 4 is the footer.
            return if (i == dataList.size) TYPE_FOOTER else normalViewType
        }

        override fun getItemCount(): Int {
            // Always at least 1, so the footer shows even when no batch matches.
            return dataList.size + 1
        }
    }

    inner class FooterHolder(view: View) : RecyclerView.ViewHolder(view)
    /**
     * One batch row with plus and minus buttons. Both buttons share one listener that finds the
     * row and the action from view tags set in bind.
     */
    inner class BatchHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val ACTION_ADD: Int = 1
        private val ACTION_SUBTRACT: Int = -1
        /**
         * Reads the position from the tag and indexes batches directly, so the tag must be
         * refreshed by bind after every list change.
         */
        private val onClickListener: View.OnClickListener = object : View.OnClickListener {
            override fun onClick(view: View?) {
                val i: Int = view!!.getTag(R.id.tag_position) as Int
                val tag: Int = view.getTag(R.id.tag_type) as Int
                val sdkProductBatch = batches[i]
                if (tag == ACTION_ADD) {
                    // Upper limit: the returnable originalQty in refund mode, otherwise the
                    // batch's currentStock.
                    val bigDecimal = if (isRefund) sdkProductBatch.originalQty else sdkProductBatch.productBatch.currentStock

                    // Adds 1 only below the limit. For example, with stock 2 and qty 2 the tap
                    // changes nothing, yet the batch is still put in selectedBatches below.
                    if (sdkProductBatch.qty.compareTo(bigDecimal) < 0) {
                        sdkProductBatch.qty = sdkProductBatch.qty.add(BigDecimal.ONE)
                        batches.set(i, sdkProductBatch)
                        (itemView.findViewById<View>(ViewIds.qty_tv) as TextView).text = NumberUtil2.formatDecimal(sdkProductBatch.qty)
                    }

                    // Membership here uses the list's equals lookup; the minus branch instead
                    // matches by batchNo.
                    if (selectedBatches.contains(sdkProductBatch)) {
                        val indexOf: Int = selectedBatches.indexOf(sdkProductBatch)

                        selectedBatches.set(indexOf, sdkProductBatch)
                    } else {
                        selectedBatches.add(sdkProductBatch)
                        // Rebinds all rows so the newly selected row shows as activated.
                        batchAdapter.notifyDataSetChanged()
                    }
                    updateQtyTotal()
                    updateQtyViews(sdkProductBatch)
                } else if (tag == ACTION_SUBTRACT) {
                    if (sdkProductBatch.qty.compareTo(BigDecimal.ZERO) > 0) {
                        sdkProductBatch.qty = sdkProductBatch.qty.subtract(BigDecimal.ONE)
                        batches.set(i, sdkProductBatch)
                        (itemView.findViewById<View>(ViewIds.qty_tv) as TextView).text = NumberUtil2.formatDecimal(sdkProductBatch.qty)
                    }
                    // At zero the batch leaves the selection and rows are rebound, so it counts
                    // for nothing in the total or on OK.
                    if (sdkProductBatch.qty.signum() <= 0) {
                        selectedBatches.remove(sdkProductBatch)
                        batchAdapter.notifyDataSetChanged()
                    } else {
                        // Still positive: the entry with the same batchNo is replaced, or the
                        // batch is added if none has that batchNo.
                        val selectedIndex = selectedBatches.indexOfFirst { it.productBatch.batchNo == sdkProductBatch.productBatch.batchNo }
                        if (selectedIndex >= 0) {
                            selectedBatches.set(selectedIndex, sdkProductBatch)
                        } else {
                            selectedBatches.add(sdkProductBatch)
                        }
                    }
                    updateQtyTotal()
                    updateQtyViews(sdkProductBatch)
                }
            }
        }

        /**
         * Fills a row from its batch and stores the position and action on both buttons for the
         * shared listener.
         */
        fun bind(i: Int, sdkProductBatch: SdkProductBatch) {
            itemView.isActivated = selectedBatches.contains(sdkProductBatch)
            (itemView.findViewById<View>(ViewIds.batch_tv) as TextView).text = sdkProductBatch.productBatch.batchNo
            val dateToString = DateUtil.dateToString(sdkProductBatch.productBatch.productionDate, "DOT")
            val dateToString2 = DateUtil.dateToString(sdkProductBatch.productBatch.expiryDate, "DOT")
            // Date text is the label, a space, then production and expiry joined by " - " when
            // both exist, whichever one exists alone, or the null text when neither does.
            val sb = StringBuilder(getString(R.string.shopping_card_expiry_date))
            sb.append(" ")
            if (dateToString != null) {
                sb.append(dateToString)
            }
            if (dateToString2 != null) {
                if (dateToString != null) {
                    sb.append(" - ")
                }
                sb.append(dateToString2)
            }
            if (dateToString == null && dateToString2 == null) {
                sb.append(getString(R.string.null_str))
            }
            (itemView.findViewById<View>(ViewIds.expiry_date_tv) as TextView).text = sb.toString()
            // The supplier is looked up by uid each time the row binds; an unknown uid shows the
            // null text.
            val supplier = SupplierDao.getInstance().findByUid(sdkProductBatch.productBatch.supplierUid)
            (itemView.findViewById<View>(ViewIds.supplier_tv) as TextView).text = getString(R.string.supplier) + " " + if (supplier != null) supplier.name else getString(R.string.null_str)
            (itemView.findViewById<View>(ViewIds.qty_tv) as TextView).text = NumberUtil2.formatDecimal(sdkProductBatch.qty)
            val textView = itemView.findViewById<View>(ViewIds.qty_tv) as TextView
            textView.isActivated = sdkProductBatch.qty.signum() > 0

            // The same limit the plus button uses, shown beside the quantity.
            val bigDecimal = if (isRefund) sdkProductBatch.originalQty else sdkProductBatch.productBatch.currentStock

            val string = getString(if (isRefund) R.string.can_back_qty else R.string.stock)
            // In a sale, the stock number is replaced by *** unless canSeeStock is true; refund
            // rows always show the returnable quantity.
            if (!isRefund) {
                (itemView.findViewById<View>(ViewIds.stock_tv) as TextView).text = if (canSeeStock) string + NumberUtil2.formatDecimal(bigDecimal) else string + "***"
            } else {
                (itemView.findViewById<View>(ViewIds.stock_tv) as TextView).text = string + NumberUtil2.formatDecimal(bigDecimal)
            }
            // Applies the quantity styling and spread-box visibility before the listeners are set.
            updateQtyViews(sdkProductBatch)
            (itemView.findViewById<View>(ViewIds.subtract_iv) as ImageView).setTag(R.id.tag_position, i)
            (itemView.findViewById<View>(ViewIds.subtract_iv) as ImageView).setTag(R.id.tag_type, ACTION_SUBTRACT)
            (itemView.findViewById<View>(ViewIds.subtract_iv) as ImageView).setOnClickListener(onClickListener)
            (itemView.findViewById<View>(ViewIds.add_iv) as ImageView).setTag(R.id.tag_position, i)
            (itemView.findViewById<View>(ViewIds.add_iv) as ImageView).setTag(R.id.tag_type, ACTION_ADD)
            (itemView.findViewById<View>(ViewIds.add_iv) as ImageView).setOnClickListener(onClickListener)
        }

        /**
         * Refreshes one row's styling; called from bind and after each tap.
         */
        fun updateQtyViews(sdkProductBatch: SdkProductBatch) {
            val textView = itemView.findViewById<View>(ViewIds.qty_tv) as TextView
            textView.isActivated = sdkProductBatch.qty.signum() > 0
            val imageView = itemView.findViewById<View>(ViewIds.subtract_iv) as ImageView
            // At zero the minus button becomes invisible but still takes up its space, so the row
            // layout stays the same.
            imageView.visibility = if (sdkProductBatch.qty.signum() > 0) View.VISIBLE else View.INVISIBLE

            // Reads the activity's spread box, so toggling it changes rows only once they are
            // rebound.
            if ((this@PopProductBatchActivity.findViewById<View>(ViewIds.spread_cb) as CheckBox).isChecked) {
                (itemView.findViewById<View>(ViewIds.expiry_date_tv) as TextView).visibility = View.VISIBLE
                (itemView.findViewById<View>(ViewIds.supplier_tv) as TextView).visibility = View.VISIBLE
            } else {
                (itemView.findViewById<View>(ViewIds.expiry_date_tv) as TextView).visibility = View.GONE
                (itemView.findViewById<View>(ViewIds.supplier_tv) as TextView).visibility = View.GONE
            }
        }
    }
}
