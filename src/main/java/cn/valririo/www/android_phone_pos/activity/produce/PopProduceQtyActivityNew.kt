/*
 * Edits one produce item taken from the shared AppGlobals.produceProducts list. The user types a
 * quantity on an embedded number keyboard and can optionally expand a list of ingredient stock
 * costs to adjust each amount. The keyboard has one input view, which is switched between the
 * quantity field and the ingredient entry field. Each parseable quantity change reloads the
 * ingredient amounts and rescales them. The OK action checks the input, writes the quantity back
 * into the shared item and finishes with a result, sending the user to the remark screen first
 * when adjusted amounts differ from the recipe.
 */
package cn.valririo.www.android_phone_pos.activity.produce

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.CaseProductItemTable
import cn.valririo.www.db.ProductDao
import cn.valririo.www.service.logging.ServiceLogger
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.toBigDecimal
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.ProduceProductVo
import cn.valririo.www.vo.StockCost
import java.math.BigDecimal

/**
 * Finishes with RESULT_CANCELED from the close button, RESULT_FIRST_USER with productUid when the
 * quantity is zero (the item is then removed from the shared list), or RESULT_OK with productUid,
 * plus the remark when the ingredient list is expanded.
 */
class PopProduceQtyActivityNew : PopBaseActivity(), View.OnClickListener {
    private val caseItemDao = CaseProductItemTable.getInstance()

    private var position: Int = 0

    /**
     * Starts from the intent extra, is replaced or cleared by the remark screen's result, and is
     * emptied when the ingredient list collapses.
     */
    private var remark: String = ""

    private lateinit var produceProduct: ProduceProductVo
    /**
     * Changes only when the feature flag is on. When true, the keyboard uses input type 2 and
     * ingredient edits are blocked unless the quantity is above zero.
     */
    private var qtyMustPositive = false

    /**
     * Toggled by change_qty_ll. Only when true are the recipe-versus-amount check run on OK and
     * the remark returned.
     */
    private var expanded = false

    private lateinit var adapter: ProduceMdfAdapter
    /**
     * The same ArrayList object held in AppGlobals.stockCosts and passed to the adapter, so
     * clearing and refilling it in place keeps the adapter's rows and the shared map in step.
     */
    private lateinit var stockCosts: ArrayList<StockCost>
    private lateinit var keyboardFragment: NumberKeyboardFragment

    /**
     * Index of the ingredient being edited through ls_input_entrance_tv, or -1 while none is
     * selected.
     */
    private var mdfPosition = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_produce_qty_edit_new)

        // -1 marks a missing extra. The position indexes AppGlobals.produceProducts, and the
        // same index is later used to remove the item.
        position = intent.getIntExtra(PopProduceQtyActivity.EXTRA_PRODUCE_PRODUCT_POSITION, -1)
        remark = intent.getStringExtra("remark") ?: ""

        if (position == -1) {
            ServiceLogger.getInstance().log("PopProduceQtyActivityNew position == -1 数据出错")
            finish()
            return
        }

        //查出要编辑的数据
        produceProduct = AppGlobals.produceProducts[position] as ProduceProductVo
        // The `!!` throws if the shared map has no stock-cost list for this product.
        stockCosts = AppGlobals.stockCosts[produceProduct.productUid]!!

        val p = produceProduct.product

        val standard = SellingManager.getProductSummary(p)

        val builder = StringBuilder(p.name)
        if (!TextUtils.isEmpty(standard)) {
            builder.append("-").append(standard)
        }
        findViewById<TextView>(R.id.title_tv).text = builder.toString()

        findViewById<TextView>(R.id.produce_qty_tv).text = NumberUtil2.formatDecimal(produceProduct.produceQty)

        // A unit uid of 0 means no unit, and the unit row is shown only if the uid is found in the
        // unit map.
        if (produceProduct.productUnitUid != 0L) {
            AppGlobals.productUnitHashMap[produceProduct.productUnitUid]?.let {
                findViewById<TextView>(R.id.unit_tv).text = it.name
                findViewById<LinearLayout>(R.id.unit_ll).visibility = View.VISIBLE
            }
        }

        adjustBottomHeight()

        findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.produce_qty_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.change_qty_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.remark_ll).setOnClickListener(this)

        //制作物调整
        adapter = ProduceMdfAdapter(this, stockCosts, true)
        findViewById<StaticListView>(R.id.data_ls).adapter = adapter

        keyboardFragment = NumberKeyboardFragment.newInstance()
        // Default input type, overridden below only when the auth feature flag is enabled.
        keyboardFragment.setInputType(0)

        if (FeatureFlags.isAuthCheckEnabled()) {
            qtyMustPositive = AppGlobals.checkAuth(1356752338915774807L)
            if (qtyMustPositive) {
                keyboardFragment.setInputType(2)
            } else {
                keyboardFragment.setInputType(0)
            }
        }

        startFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setActionListener(object : NumberKeyboardFragment.OnActionListener {
            override fun onAction(okStr: String?) {
                // While the keyboard targets an ingredient entry, an empty value or a lone "." is
                // rejected before the quantity is looked at.
                if (keyboardFragment.inputView == findViewById<TextView>(R.id.ls_input_entrance_tv)) {
                    if (findViewById<TextView>(R.id.ls_input_entrance_tv).length() == 0) {
                        showToastResShort(R.string.input_first)
                        return
                    }

                    if (findViewById<TextView>(R.id.ls_input_entrance_tv).text.toString() == ".") {
                        showToastResShort(R.string.input_first)
                        return
                    }
                }
                val qtyStr = findViewById<TextView>(R.id.produce_qty_tv).text.toString()
                if (StringUtil2.isNullOrEmpty(qtyStr) || qtyStr == ".") {
                    showToastResShort(R.string.input_first)
                } else {
                    val newQty = NumberUtil2.parseDecimal(qtyStr)
                    try {
                        // compareTo is used rather than equals so that scaled zeros such as 0.00
                        // also count as zero and remove the item.
                        if (newQty.compareTo(BigDecimal.ZERO) == 0) {
                            AppGlobals.produceProducts.removeAt(position)
                            val intent = Intent()
                            intent.putExtra("productUid", produceProduct.productUid)
                            setResult(RESULT_FIRST_USER, intent)
                            finish()
                            return
                        }

                        produceProduct.produceQty = newQty
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    //未填写备注且原料数量与配方不一致时，需先填写备注
                    var doneAndStop = false
                    // For each ingredient with a recipe row, the expected amount is the per-unit
                    // recipe quantity times newQty: a recipe of 2 and newQty 3 expect 6. An amount
                    // of 6 passes, but 5 stops and asks for a remark. Ingredients with no recipe
                    // row are skipped, and so is every ingredient once a remark exists.
                    if (newQty > BigDecimal.ZERO && expanded) {
                        for (stockCost in stockCosts) {
                            val caseItems = caseItemDao.queryItems("caseProductUid=? AND caseItemProductUid=?", arrayOf(produceProduct.productUid.toString() + "", stockCost.productUid.toString() + ""))
                            if (caseItems.isNotEmpty() && remark.isEmpty()) {
                                val productQty = caseItems[0].caseItemProductQuantity.multiply(newQty)
                                if (stockCost.productUnitQuantity.compareTo(productQty) == 0) {
                                    continue
                                }
                            } else {
                                continue
                            }

                            doneAndStop = true
                            break
                        }
                    }

                    if (doneAndStop) {
                        // Opens the remark screen instead of finishing, so the user must press OK
                        // again after the remark comes back.
                        findViewById<LinearLayout>(R.id.remark_ll).performClick()
                    } else {
                        val data = Intent()
                        data.putExtra("productUid", produceProduct.productUid)
                        if (expanded) {
                            data.putExtra("remark", remark)
                        }
                        setResult(RESULT_OK, data)
                        finish()
                    }
                }
            }
        })
        // The keyboard starts on the quantity field, and that field's watcher below drives the
        // ingredient list.
        keyboardFragment.inputView = findViewById(R.id.produce_qty_tv)
        findViewById<TextView>(R.id.produce_qty_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    val inputStr = s.toString()
                    // Partial input such as "." parses to null and is ignored. A valid quantity
                    // reloads the amounts, discarding any manual ingredient edits.
                    val productQty = inputStr.toBigDecimalOrNull()
                    if (productQty != null) {
                        scaleStockCosts(productQty)
                        // Rows stay editable unless qtyMustPositive is set and the quantity is
                        // zero or negative.
                        adapter.setCanMdf(!qtyMustPositive || productQty > BigDecimal.ZERO)
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })

        findViewById<TextView>(R.id.ls_input_entrance_tv).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // An empty entry stores null, which is what the guards in the item click listener
                // and in onClick check before letting the keyboard leave this ingredient.
                if (s.isEmpty()) {
                    stockCosts[mdfPosition].productUnitQuantity = null
                } else {
                    stockCosts[mdfPosition].productUnitQuantity = NumberUtil2.parseDecimal(s.toString())
                }

                adapter.notifyDataSetChanged()
            }
        })

        findViewById<StaticListView>(R.id.data_ls).onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (mdfPosition != -1 && stockCosts[mdfPosition].productUnitQuantity == null) {
                showToastResShort(R.string.input_first)
                return@OnItemClickListener
            }

            val stockCost = stockCosts[position]

            // check product exist
            val product = ProductDao.getInstance().findEnabledProduct(stockCost.getProductUid())
            if (product == null) {
                showToastResShort(R.string.product_not_exist)
                return@OnItemClickListener
            }

            if (qtyMustPositive) {
                // Only a negative quantity is rejected here. Zero is instead handled by the
                // adapter's setCanMdf flag.
                val productQty = findViewById<TextView>(R.id.produce_qty_tv).text.toString().toBigDecimal()
                if (productQty.signum() < 0) {
                    showToastResShort(R.string.produce_qty_negative_cannot_mdf)
                    return@OnItemClickListener
                }
            }

            adapter.setSelectedPosition(position)
            mdfPosition = position
            // The entry field is filled with the current amount before the keyboard is pointed at
            // it, so editing starts from that value.
            findViewById<TextView>(R.id.ls_input_entrance_tv).text = NumberUtil2.formatDecimal(stockCost.productUnitQuantity)
            keyboardFragment.inputView = findViewById(R.id.ls_input_entrance_tv)
        }

        if (remark.isNotEmpty()) {
            // An incoming remark expands the list by simulating a click. The remark text is set
            // afterwards because the expand branch blanks remark_tv.
            findViewById<LinearLayout>(R.id.change_qty_ll).performClick()
        }

        findViewById<TextView>(R.id.remark_tv).text = remark
    }

    /**
     * Fetches fresh base amounts and multiplies each by the absolute quantity: a base of 0.5 with
     * quantity -4 gives 2. If the loader returns null, the current list is kept as it is.
     */
    private fun scaleStockCosts(produceProductQty: BigDecimal) {
        val loadedStockCosts = ProduceProductSelector.loadStockCosts(this, produceProduct.productUid)
        if (loadedStockCosts != null) {
            stockCosts.clear()
            for (loaded in loadedStockCosts) {
                val scaled = loaded.productUnitQuantity.multiply(produceProductQty.abs())
                loaded.productUnitQuantity = scaled
                stockCosts.add(loaded)
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun adjustBottomHeight() {
        // Caps the bottom area at 80% of the screen height.
        val preferredHeight = (ClickGuard.getScreenHeight(this) * 0.8).toInt()

        val cs = ConstraintSet()
        cs.clone(findViewById<ConstraintLayout>(R.id.root_cl))

        // MATCH_CONSTRAINT lets bottom_ll fill its constraints, while the max height keeps it
        // within the cap.
        cs.constrainHeight(R.id.bottom_ll, ConstraintSet.MATCH_CONSTRAINT)
        cs.constrainMaxHeight(R.id.bottom_ll, preferredHeight)

        cs.applyTo(findViewById<ConstraintLayout>(R.id.root_cl))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the request code passed to openCheckoutRemark in onClick. RESULT_OK stores the
        // returned remark, and RESULT_FIRST_USER clears it.
        if (requestCode == 42) {
            if (resultCode == RESULT_OK) {
                remark = data!!.getStringExtra("remark") ?: ""
                findViewById<TextView>(R.id.remark_tv).text = remark
            }

            if (resultCode == RESULT_FIRST_USER) {
                remark = ""
                findViewById<TextView>(R.id.remark_tv).text = ""
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close_ib -> {
                setResult(RESULT_CANCELED)
                finish()
            }

            R.id.produce_qty_ll -> {
                // Same empty-entry guard as the list click. Passing it deselects the row and
                // returns the keyboard to the quantity field.
                if (mdfPosition != -1 && stockCosts[mdfPosition].productUnitQuantity == null) {
                    showToastResShort(R.string.input_first)
                    return
                }

                adapter.setSelectedPosition(-1)
                keyboardFragment.inputView = findViewById(R.id.produce_qty_tv)
            }

            R.id.change_qty_ll -> {
                // Collapsing rescales from fresh base amounts, so manual ingredient edits and the
                // remark are dropped. Expanding only reveals the list and the remark row.
                val caseProductQty = findViewById<TextView>(R.id.produce_qty_tv).text.toString().toBigDecimal()
                if (expanded) {
                    scaleStockCosts(caseProductQty)

                    remark = ""
                    adapter.setSelectedPosition(-1)
                    findViewById<StaticListView>(R.id.data_ls).visibility = View.GONE
                    findViewById<View>(R.id.data_ls_dv).visibility = View.GONE
                    findViewById<TextView>(R.id.remark_tv).text = ""
                    findViewById<LinearLayout>(R.id.remark_ll).visibility = View.GONE
                    findViewById<TextView>(R.id.change_qty_tv).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_line_f24, 0)
                } else {
                    findViewById<StaticListView>(R.id.data_ls).visibility = View.VISIBLE
                    findViewById<View>(R.id.data_ls_dv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.remark_tv).text = ""
                    findViewById<LinearLayout>(R.id.remark_ll).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.change_qty_tv).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_line_f24, 0)
                }

                // Flipped after the branch, so the branch above sees the state from before the
                // click.
                expanded = !expanded
            }

            R.id.remark_ll -> {
                // Opens the remark screen with the current remark, and its answer comes back
                // through onActivityResult.
                ActivityLauncher.openCheckoutRemark(this, remark, true, 42)
            }
        }
    }

    companion object {}
}
