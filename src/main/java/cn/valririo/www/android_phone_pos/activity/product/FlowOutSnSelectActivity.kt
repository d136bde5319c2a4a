/*
 * Shows a pop-up list of a product's serial numbers so the user can pick which ones go out.
 * onCreate loads the numbers with state "1" for the product's uid into productSnList and copies
 * them into showProductSnList, which is the list the adapter draws. Typing in snEt rebuilds
 * showProductSnList through filterSnList, and tapping a row adds or removes that number in
 * selectSnList. OK writes the selection and its count back onto the product and returns it as the
 * result, while close and cancel return RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.db.ProductSnDao
import cn.valririo.www.mo.Product
import cn.valririo.www.view.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import kotlinx.android.synthetic.main.pop_activity_product_sn_select.*

import java.math.BigDecimal

class FlowOutSnSelectActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * Full set of numbers loaded in onCreate; it is never changed afterwards, so filtering always
     * rebuilds from it.
     */
    private lateinit var productSnList: ArrayList<String>
    private lateinit var snAdapter: CommonAdapter<String>
    /**
     * The adapter keeps this exact list, so filtering clears and refills it in place rather than
     * assigning a new list.
     */
    private val showProductSnList by lazy { ArrayList<String>() }
    /**
     * Chosen numbers; it is kept apart from the shown list, so a selection stays in place while
     * the filter changes.
     */
    private lateinit var selectSnList: ArrayList<String>
    private lateinit var product: Product

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_activity_product_sn_select)

        product = intent.getSerializableExtra("product") as Product

        val snList = ProductSnDao.getInstance().query("productUid=? and state=?", arrayOf(product.sdkProduct.uid.toString(), "1"))
        productSnList = ArrayList(snList.size)

        snList.forEach {
            productSnList.add(it.sn)
        }

        showProductSnList.addAll(productSnList)

        // When the product already carries numbers, that same list object is reused, so toggles
        // edit the product's list directly; otherwise selection starts empty.
        selectSnList = if (product.sdkProduct.productSns == null || product.sdkProduct.productSns.isEmpty()) {
            ArrayList()
        } else {
            product.sdkProduct.productSns as ArrayList<String>
        }

        close_ib.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
        okBtn.setOnClickListener(this)
        titleTv.text = getString(R.string.select_product_sn, product.sdkProduct.name)

        snAdapter = object : CommonAdapter<String>(this@FlowOutSnSelectActivity, showProductSnList, R.layout.adapter_single_radio2) {
            override fun convert(holder: ViewHolder?, item: String, position: Int) {
                holder?.setText(R.id.nameTv, item)
                // A row is highlighted when its number is in selectSnList, so each
                // notifyDataSetChanged redraws the current selection.
                holder?.setActivated(R.id.root_ll, selectSnList.contains(item))
            }
        }

        snLv.adapter = snAdapter

        snLv.setOnItemClickListener { parent, view, position, id ->
            val sn = showProductSnList[position]

            if (selectSnList.contains(sn)) {
                selectSnList.remove(sn)
            } else {
                selectSnList.add(sn)
            }

            snAdapter.notifyDataSetChanged()
        }

        snEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    // The search icon is active only while some text is entered.
                    snIv.isActivated = length > 0
                    filterSnList(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Keeps numbers that contain the text as a case-sensitive substring, e.g. "12" keeps "A123"
     * and "0412" but not "1-2"; empty text restores the full list.
     */
    private fun filterSnList(s: String?) {
        s?.run {
            showProductSnList.clear()

            if (isEmpty()) {
                showProductSnList.addAll(productSnList)
            } else {
                val filterList = ArrayList<String>()

                for (sn in productSnList) {
                    if (sn.contains(this)) {
                        filterList.add(sn)
                    }
                }

                showProductSnList.addAll(filterList)
            }

            snAdapter.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancelBtn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.okBtn -> {
                if (selectSnList.isNotEmpty()) {
                    product.sdkProduct.productSns = selectSnList
                    // Quantity equals the number of chosen serials, e.g. three selected gives qty
                    // 3.
                    product.qty = BigDecimal(selectSnList.size)

                    val intent = Intent()
                    intent.putExtra("product", product)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    // With nothing selected the pop-up stays open and only shows a warning.
                    showToastResShort(R.string.select_product_sn_warning)
                }
            }
        }
    }
}
