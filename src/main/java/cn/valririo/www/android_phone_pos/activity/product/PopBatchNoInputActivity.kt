/*
 * Lets the user choose batches of one product and set a quantity for each, then returns the
 * product with its productBatches replaced. The product arrives under the "entity" extra, and its
 * enabled, in-stock batches are wrapped as BatchItem objects held in both allItems and
 * visibleItems. Existing product batches are preselected by uid. The search field filters
 * visibleItems by batch number. A single numeric keyboard fragment types into whichever view was
 * last set as its input view: the search field or a row's quantity. applySelectedBatches rebuilds
 * product.productBatches from selected items, updateBatchSummary shows the count and total, and OK
 * returns the product with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import cn.garravan.valririo.checkout.util.DatetimeUtil
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.db.ProductBatchDao
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkProductBatch
import kotlinx.android.synthetic.main.activity_pop_batch_no_input.*
import java.math.BigDecimal

class PopBatchNoInputActivity : BaseActivity(), View.OnClickListener {
    /**
     * Backing list of the adapter, a filtered view of allItems holding the same BatchItem
     * instances, so a selection or quantity change made here is also seen through allItems.
     */
    private val visibleItems: ArrayList<BatchItem> = arrayListOf()
    /**
     * Every loaded or added item. Filtering and applySelectedBatches read from here, so an item
     * hidden by the filter keeps its selection and is still returned.
     */
    private val allItems: ArrayList<BatchItem> = arrayListOf()
    private lateinit var adapter: CommonAdapter<BatchItem>
    private lateinit var product: Product
    /**
     * One keyboard instance is reused for the search text and for every row quantity; only its
     * current input view decides which one the keys change.
     */
    private val keyboardFragment = GenNumberKeyboardFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_batch_no_input)
        // Requires a Serializable Product under "entity"; without it this cast throws and the
        // screen cannot open.
        product = intent.getSerializableExtra("entity") as Product
        input_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Rebuilds visibleItems from allItems on each edit. Empty text restores the full list;
            // otherwise it keeps batch numbers containing the text, case-sensitively, so typing
            // "12" keeps "A123" and "12B" but not "A1-2".
            override fun afterTextChanged(s: Editable?) {
                close_iv.visibility = if (s == null || s.isEmpty()) View.GONE else View.VISIBLE
                visibleItems.clear()
                if (s == null || s.isEmpty()) {
                    visibleItems.addAll(allItems)
                } else {
                    allItems.forEach {
                        if (it.getBatch()?.batchNo?.contains(s.toString()) == true) {
                            visibleItems.add(it)
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })

        // Loads only enabled batches of this product's uid with currentStock above zero; allItems
        // then starts with the same items.
        visibleItems.addAll((ProductBatchDao.getInstance().queryBatches("productUid=? AND enabled=1 and currentStock>0", arrayOf("${product.sdkProduct.uid}")) as ArrayList<SyncProductBatch>).map { BatchItem(it) })
        allItems.addAll(visibleItems)
        // Marks each loaded batch whose uid matches an existing product batch as selected and
        // copies its qty. A previous batch missing from this query has no item, so the next
        // applySelectedBatches leaves it out.
        if (ListUtils.isNotEmpty(product.productBatches)) {
            product.productBatches.forEach { productbatch ->
                visibleItems.forEach {
                    it.getBatch()?.let { batch ->
                        if (batch.uid.equals(productbatch.productBatch.uid)) {
                            it.isSelected = true
                            it.qty = productbatch.qty
                        }
                    }
                }
            }
        }

        adapter = object : CommonAdapter<BatchItem>(currentActivity, visibleItems, R.layout.adapter_batch_box) {
            override fun convert(holder: ViewHolder, itm: BatchItem, position: Int) {
                holder.setText(R.id.batch_no_tv, itm.getBatch()?.batchNo)
                holder.setText(R.id.production_date_tv, DatetimeUtil.parseDateToDateString(itm.getBatch()?.productionDate))
                holder.setText(R.id.expiry_date_tv, DatetimeUtil.parseDateToDateString(itm.getBatch()?.expiryDate))
                // The activated state of the row shows whether the batch is selected.
                holder.convertView.isActivated = itm.isSelected

                val batchCountTv = holder.getView(R.id.batch_count_tv) as TextView
                // Highlights the quantity only while it is the keyboard's current input view.
                batchCountTv.isActivated = batchCountTv == keyboardFragment.getInputView()
                batchCountTv.text = NumberUtil2.formatDecimal(itm.qty)
                // A zero quantity is drawn in gray, any other value in blue.
                batchCountTv.setTextColor(resources.getColor(if (BigDecimal.ZERO.compareTo(itm.qty) == 0) R.color.gray02 else R.color.blue_btn_text))
                // The tag links the view back to its BatchItem so onInputChanged can store the
                // typed quantity.
                batchCountTv.tag = itm
                // Tapping a quantity moves keyboard input from the search field to this row,
                // showing the keyboard if hidden.
                batchCountTv.setOnClickListener {
                    notifyDataSetChanged()
                    input_et.isCursorVisible = false
                    input_et.isActivated = false
                    if (keyboardFragment.isHidden) {
                        supportFragmentManager.beginTransaction().show(keyboardFragment).commit()
                    }
                    keyboardFragment.setInputView(batchCountTv)
                }
            }
        }

        list_view.adapter = adapter
        list_view.onItemClickListener = object : AdapterView.OnItemClickListener {
            // Toggles selection. A zero qty becomes 1, so a newly chosen batch counts one unit; a
            // nonzero qty is kept, even on deselect, so deselecting a batch with qty 0 leaves it
            // at 1.
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                visibleItems[position].isSelected = !visibleItems[position].isSelected
                visibleItems[position].qty = if (BigDecimal.ZERO.compareTo(visibleItems[position].qty) == 0) BigDecimal.ONE else visibleItems[position].qty
                updateBatchSummary()
                input_et.isActivated = false
                adapter.notifyDataSetChanged()
            }
        }

        left_iv.setOnClickListener(this)
        add_btn.setOnClickListener(this)
        close_ib.setOnClickListener(this)
        scan_iv.setOnClickListener(this)
        close_iv.setOnClickListener(this)
        ok_tv.setOnClickListener(this)
        input_et.setOnClickListener(this)

        // 初始化键盘
        input_et.isActivated = true
        keyboardFragment.apply {
            setActionType(9)
            setStyle(1)
        }
        // The keyboard is placed in keyboard_fl here but hidden at the end of onCreate; it appears
        // only when a field is tapped.
        startFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(input_et)
        keyboardFragment.setAppendListener(object : GenNumberKeyboardFragment.AppendListener {
            // Only a tagged input view, meaning a row quantity, updates a BatchItem: the text is
            // parsed into qty and the summary is refreshed. Typing in the search field skips this.
            override fun onInputChanged(s: String): Boolean {
                (keyboardFragment.getInputView()?.tag)?.let {
                    (it as BatchItem).qty = NumberUtil2.parseDecimal(keyboardFragment.getInputView()?.text.toString())
                    updateBatchSummary()
                }
                return false
            }
        })
        keyboardFragment.setActionListener(object : GenNumberKeyboardFragment.ActionListener {
            // Any keyboard action just hides the keyboard.
            override fun onAction(actionData: String) {
                supportFragmentManager.beginTransaction().hide(keyboardFragment).commit()
            }
        })
        // Shows the preselected state at once; this also rewrites product.productBatches through
        // applySelectedBatches.
        updateBatchSummary()
        supportFragmentManager.beginTransaction().hide(keyboardFragment).commit()
    }

    /**
     * Calls applySelectedBatches first, so the count and sum come from the current selection. Two
     * batches with qty 2 and 1.5 give a count of 2 and a total of 3, because toInt drops the
     * fraction.
     */
    private fun updateBatchSummary() {
        applySelectedBatches()
        if (product != null && ListUtils.isNotEmpty(product!!.productBatches)) {
            var total = BigDecimal.ZERO
            for (pb in product!!.productBatches) {
                total = total.add(pb.qty)
            }
            val text: String = getString(R.string.product_batch_flow_selected, product!!.productBatches.size, total.toInt())
            batch_no_tv.text = text
            batch_no_tv.typeface = Typeface.DEFAULT_BOLD
            batch_no_tv.setTextColor(resources.getColor(R.color.gray01))
        } else {
            batch_no_tv.setText(R.string.select_or_add_batch)
            batch_no_tv.typeface = Typeface.DEFAULT
            batch_no_tv.setTextColor(resources.getColor(R.color.flow_list_new_item_color))
        }
    }

    /**
     * Mutable row state around a batch; a new item starts unselected with qty 0.
     */
    class BatchItem(private val batch: SyncProductBatch?) {
        var isSelected = false
        var qty: BigDecimal = BigDecimal.ZERO

        fun getBatch(): SyncProductBatch? {
            return batch
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.left_iv -> cancelAndFinish()
            R.id.close_ib -> cancelAndFinish()
            R.id.scan_iv -> OrientationHelper.applyDefaultOrientation(currentActivity)
            R.id.add_btn -> ActivityLauncher.openProductBatchAddDatetime(currentActivity)
            // Clears the search text, which makes the TextWatcher restore the full list, and
            // clears the keyboard's own buffer too.
            R.id.close_iv -> {
                input_et.setText("")
                keyboardFragment.clear()
            }

            // Moves keyboard input back to the search field; the refresh removes the highlight
            // from any row quantity.
            R.id.input_et -> {
                input_et.isActivated = true
                if (keyboardFragment.isHidden) {
                    supportFragmentManager.beginTransaction().show(keyboardFragment).commit()
                }
                input_et.isCursorVisible = true
                keyboardFragment.setInputView(input_et)
                adapter.notifyDataSetChanged()
            }

            // Rebuilds the batch list once more before returning, so the result matches the final
            // selection and quantities.
            R.id.ok_tv -> {
                applySelectedBatches()
                Intent().apply {
                    putExtra("entity", product)
                }.let {
                    setResult(Activity.RESULT_OK, it)
                    finish()
                }
            }
        }
    }

    /**
     * Replaces product.productBatches on every call with the selected items of allItems, in
     * allItems order, so nothing from the earlier list survives unless it is selected here.
     */
    private fun applySelectedBatches() {
        val selectedProductBatches = ArrayList<SdkProductBatch>()
        for (it in allItems) {
            if (it.isSelected) {
                selectedProductBatches.add(SdkProductBatch(it.getBatch(), it.qty))
            }
        }
        product.productBatches = selectedProductBatches
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result for request code 58 puts "qrCode" into the search field, which filters the
        // list; the data intent is assumed to be present.
        if (requestCode == 58) {
            if (resultCode == Activity.RESULT_OK) {
                input_et.setText(data!!.getStringExtra("qrCode"))
            }
        } else if (requestCode == 317) {
            if (resultCode == Activity.RESULT_OK) {
                val mfgDate = data?.getStringExtra("mfgDate")
                val epxDate = data?.getStringExtra("epxDate")
                val batchNo = data?.getStringExtra("batchNo")
                val syncProductBatch = SyncProductBatch()
                syncProductBatch.batchNo = batchNo
                syncProductBatch.productionDate = DatetimeUtil.parseDateStringToDate(mfgDate)
                syncProductBatch.expiryDate = DatetimeUtil.parseDateStringToDate(epxDate)
                val batchItem = BatchItem(syncProductBatch)
                visibleItems.add(batchItem)
                allItems.add(batchItem)
                adapter.notifyDataSetChanged()
            }
        }
    }

    companion object
}
