/*
 * Lets the user pick which serial numbers of one product go into the current sale. onCreate loads
 * the product's serial records whose state matches the sell mode. initSelectedSn then preselects
 * the serials already in the cart, and the records are shown in a list where taps toggle a row and
 * a text box filters the rows. selectSnList holds the current choice, and snProductMap holds the
 * cart lines that had a serial on entry. On OK the two are compared, so lines of deselected
 * serials are removed and newly chosen serials are added as one-unit copies.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.garravan.valririo.sync.entity.SyncProductSN
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductSnDao
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtils
import cn.valririo.www.view.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import kotlinx.android.synthetic.main.pop_activity_product_sn_select.*
import java.math.BigDecimal

/**
 * 商品序列号选择页
 */
class PopProductSnSelectActivity : PopBaseActivity(), View.OnClickListener {
    private lateinit var product: Product
    /**
     * Serial records currently chosen; filled from the cart in initSelectedSn, then toggled by
     * list taps.
     */
    private lateinit var selectSnList: MutableList<SyncProductSN>
    /**
     * Cart lines of this product keyed by their serial, captured on entry and compared with
     * selectSnList on OK.
     */
    private lateinit var snProductMap: MutableMap<String, Product>
    /**
     * All serial records loaded for the product; filtering always starts again from this full
     * list.
     */
    private lateinit var productSnList: ArrayList<SyncProductSN>
    private lateinit var snAdapter: CommonAdapter<SyncProductSN>
    /**
     * State value used in the serial query: 2 when the sell mode is 2, otherwise 1.
     */
    private var snState: Int = 1
    /**
     * The lazy delegate creates the list of shown rows on first access; the adapter holds this
     * same instance, so filtering edits it in place.
     */
    private val snListLazy = lazy { arrayListOf<SyncProductSN>() }
    private val showProductSnList: ArrayList<SyncProductSN> by snListLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_activity_product_sn_select)

        product = intent.getSerializableExtra("product") as Product
        snState = if (AppGlobals.sellingState.sellMode == 2) 2 else 1
        // Must run before initSelectedSn, which matches cart serials against this list.
        productSnList = ProductSnDao.getInstance().query("productUid=? and state=?", arrayOf(product.sdkProduct.uid.toString(), snState.toString()))

        showProductSnList.addAll(productSnList)
        initSelectedSn()

        close_ib.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
        okBtn.setOnClickListener(this)

        titleTv.text = getString(R.string.select_product_sn, product.sdkProduct.name)

        // Rows are drawn activated when their record is in selectSnList, so any change to that
        // list needs notifyDataSetChanged to redraw.
        snAdapter = object : CommonAdapter<SyncProductSN>(this, showProductSnList, R.layout.adapter_single_radio2) {
            override fun convert(holder: ViewHolder?, item: SyncProductSN?, position: Int) {
                val sn = showProductSnList[position]
                holder?.setText(R.id.nameTv, sn.sn)

                holder?.setActivated(R.id.root_ll, selectSnList.contains(sn))
            }
        }

        snLv.adapter = snAdapter
        // Tapping a row toggles its record in selectSnList; position indexes the filtered list,
        // not productSnList.
        snLv.setOnItemClickListener { adapterView, view, position, l ->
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
                s?.let {
                    // The icon is activated while the box has text; each edit reruns the filter.
                    snIv.isActivated = it.isNotEmpty()
                    filterShowSnList(it.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> back()
            R.id.cancelBtn -> back()
            R.id.okBtn -> {
                // Example: the cart held serials A and B, and the user now selects B and C. A's
                // line goes into deleteList, C becomes a new line, and B is left untouched.
                if (selectSnList.isNotEmpty()) {
                    // 减去取消选中的
                    val deleteList = arrayListOf<Product>()
                    snProductMap.forEach { (sn, product) ->
                        if (!isSnSelected(sn)) {
                            deleteList.add(product)
                        }
                    }

                    if (deleteList.isNotEmpty()) {
                        AppGlobals.sellingState.removeProducts(deleteList)
                    }

                    // 添加新选中的
                    val insertList = arrayListOf<Product>()
                    for (i in selectSnList.indices) {
                        val sn = selectSnList[i]
                        if (!snProductMap.keys.contains(sn.sn)) {
                            // 之前未加入的
                            val addProduct = product.deepCopy()
                            addProduct.qty = BigDecimal.ONE
                            addProduct.enableSn = 1
                            addProduct.productSn = sn.sn

                            insertList.add(addProduct)
                        }
                    }

                    if (insertList.isNotEmpty()) {
                        AppGlobals.sellingState.addProducts(insertList)
                    }

                    setResult(Activity.RESULT_OK)
                    finish()
                } else if (snProductMap.isNotEmpty()) {
                    // 什么都没选中，但是之前序列号选中了，那就都删除
                    AppGlobals.sellingState.removeProducts(ArrayList(snProductMap.values))

                    finish()
                } else {
                    // Reached only when nothing is selected and the cart held no serial lines of
                    // this product.
                    showToastResShort(R.string.select_product_sn_warning)
                }
            }
        }
    }

    /**
     * Shared by the close and cancel buttons: leaves with RESULT_CANCELED and changes nothing in
     * the sale.
     */
    private fun back() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Rebuilds the shown rows from productSnList by case-sensitive substring match. For example,
     * "12" keeps "A123" but drops "A456", and an empty string restores every row.
     */
    private fun filterShowSnList(str: String?) {
        str ?: return

        showProductSnList.clear()
        if (str.isEmpty()) {
            showProductSnList.addAll(productSnList)
        } else {
            showProductSnList.addAll(productSnList.filter {
                it.sn.contains(str)
            })
        }

        snAdapter.notifyDataSetChanged()
    }

    /**
     * Walks the sale's products. Each line of this product with a non-empty serial goes into
     * snProductMap, and the matching loaded record, if any, goes into selectSnList. So an in-cart
     * serial absent from productSnList is mapped but not selected.
     */
    private fun initSelectedSn() {
        selectSnList = arrayListOf()
        snProductMap = hashMapOf()

        if (ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.allProducts)) {
            for (i in AppGlobals.sellingState.sellingData.allProducts.indices) {
                val salingProduct = AppGlobals.sellingState.sellingData.allProducts[i]
                if (!salingProduct.productSn.isNullOrEmpty() && salingProduct.sdkProduct.uid == product.sdkProduct.uid) {
                    snProductMap[salingProduct.productSn] = salingProduct
                    for (j in productSnList.indices) {
                        val productSn = productSnList[j]
                        if (productSn.sn == salingProduct.productSn) {
                            selectSnList.add(productSn)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断该序列号是否被选中了
     *
     * @param sn 序列号
     * @return 该序列号是否被选中
     */
    private fun isSnSelected(sn: String): Boolean {
        // Checks by building a probe record that holds only the serial, so the result rests on how
        // SyncProductSN compares records.
        return selectSnList.isNotEmpty() && selectSnList.contains(SyncProductSN().apply { this.sn = sn })
    }

    companion object
}
