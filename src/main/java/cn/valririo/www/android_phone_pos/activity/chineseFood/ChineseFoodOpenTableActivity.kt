/*
 * Walks the user through the table's open-table rules of type 1, showing one rule's product list
 * at a time in a RecyclerView. onCreate filters the rules into a queue, and loadNextRule takes the
 * head and refills the products list that the adapter shares. Tapping a row selects it. OK adds
 * the selected product, with a quantity set by the rule, to the global selling data when stock
 * allows, while cancel or close skips the rule. When the queue is empty the activity finishes with
 * RESULT_OK or RESULT_CANCELED, depending only on the action taken for the last rule.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.mo.Product
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.setProductImage
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkRestaurantOpenTable
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal

class ChineseFoodOpenTableActivity : ChineseFoodBaseActivity(), View.OnClickListener {

    companion object

    /**
     * Lazily created map from view id to looked-up view, filled by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Number of diners from the intent, 0 when absent; it becomes the quantity for rules whose
     * openTableType is 0.
     */
    private var peopleCnt = 0
    private var openTable: SdkRestaurantOpenTable? = null
    /**
     * Product picked in the current rule's list; each row's highlight is compared against it, and
     * it is reset to null before the next rule loads.
     */
    private var selectedProduct: SdkProduct? = null
    /**
     * Rule now on screen; its uid keys openTable.productMap and its openTableType decides the
     * quantity.
     */
    private var currentRule: SyncRestaurantOpenTableRule? = null

    private lateinit var adapter: CommonRecyclerViewAdapter<SdkProduct>
    /**
     * Backing list handed to the adapter and mutated in place by loadNextRule, so
     * notifyDataSetChanged is enough for the adapter to show the new contents.
     */
    private val products: ArrayList<SdkProduct> = ArrayList()
    /**
     * Rules still waiting to be shown, consumed from the front.
     */
    private val tableRules: ArrayList<SyncRestaurantOpenTableRule> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chinese_food_open_table)

        // The openTable extra is required: it is dereferenced with !! below, so a missing extra
        // throws.
        openTable = intent.getSerializableExtra("openTable") as SdkRestaurantOpenTable?
        peopleCnt = intent.getIntExtra("peopleCnt", 0)

        val closeIb = findCachedView(ViewIds.close_ib) as ImageView
        closeIb.setOnClickListener(this)
        val cancelBtn = findCachedView(ViewIds.cancel_btn) as TextView
        cancelBtn.setOnClickListener(this)
        val okBtn = findCachedView(ViewIds.ok_btn) as TextView
        okBtn.setOnClickListener(this)
        val productsRv = findCachedView(ViewIds.product_rv) as RecyclerView
        productsRv.layoutManager = LinearLayoutManager(currentActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // Only rules with ruleType 1 are queued; tableRuleList must be non-null.
        tableRules.addAll(openTable!!.tableRuleList!!.filter { it.ruleType == 1 })

        adapter = object : CommonRecyclerViewAdapter<SdkProduct>(currentActivity, products, R.layout.adapter_chinese_food_open_table_product) {
            override fun convert(holder: ViewHolder?, o: SdkProduct?, position: Int) {
                bindProductView(holder, o, position)
            }

            protected fun bindProductView(holder: ViewHolder?, product: SdkProduct?, i: Int) {
                // Wraps the row's product with quantity 1, so the stock check below asks about a
                // single unit.
                val p = Product(product, BigDecimal.ONE)
                var img: NetworkImageView? = null
                if (holder != null) {
                    img = holder.getView(R.id.img) as NetworkImageView?
                }
                if (img != null) {
                    img.setProductImage(product!!.barcode, UiHelper.getProductSmallBg())
                }
                if (holder != null) {
                    holder.setText(R.id.name_tv, SellingManager.getProductNameWithAttr(product, true))
                }
                if (holder != null) {
                    holder.setText(R.id.price_tv, NumberUtil2.formatDecimal(product!!.sellPrice))
                }
                if (holder != null) {
                    val itemView = holder.itemView
                    // Highlights the row whose product equals the current selection; with no
                    // selection, no row is highlighted.
                    itemView?.isActivated = selectedProduct?.let { it == product } ?: false
                }
                if (holder != null) {
                    // Rows lacking stock for one unit are shown disabled; the OK handler checks
                    // stock again with the real quantity.
                    holder.setEnabled(R.id.item_cl, AppGlobals.sellingState.hasEnoughStock(p))
                }
            }
        }
        productsRv.adapter = adapter
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener<SdkProduct> {

            override fun onItemClick(view: View, holder: ViewHolder, position: Int) {
                // A full refresh lets the previously selected row lose its highlight and the new
                // row gain it.
                selectedProduct = products[position]
                adapter.notifyDataSetChanged()
            }
        })

        // Shows the first rule. If no rule has ruleType 1 the list stays empty, and only cancel or
        // close can end the screen.
        loadNextRule()
    }

    /**
     * Takes the head of tableRules as currentRule and replaces products with that rule's list from
     * openTable.productMap. Returns false and leaves the current list unchanged when no rules
     * remain. A uid missing from productMap throws.
     */
    private fun loadNextRule(): Boolean {
        if (tableRules.isEmpty()) {
            return false
        }

        currentRule = tableRules[0]
        tableRules.remove(currentRule)

        products.clear()
        products.addAll(openTable!!.productMap[currentRule!!.uid]!!)
        adapter.notifyDataSetChanged()
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Skips the rule: drops the selection and advances, and after the last rule the
            // activity ends as cancelled.
            R.id.close_ib, R.id.cancel_btn -> {
                selectedProduct = null
                if (!loadNextRule()) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }

            R.id.ok_btn -> {
                if (selectedProduct == null) {
                    showToastResShort(R.string.select_product_first)
                } else {
                    // openTableType 0 sells one per diner, so with peopleCnt 4 the quantity is 4;
                    // any other type sells one unit.
                    val reqQty = if (currentRule!!.openTableType == 0) {
                        BigDecimal(peopleCnt)
                    } else {
                        BigDecimal.ONE
                    }
                    val product = Product(selectedProduct!!, reqQty)
                    // On a failed check the rule stays current, so the user can pick another
                    // product.
                    if (AppGlobals.sellingState.hasEnoughStock(product)) {
                        // Appends to the global selling data, so this product stays added even if
                        // a later rule is skipped.
                        AppGlobals.sellingState.sellingData.allProducts.add(product)
                        selectedProduct = null
                        // RESULT_OK only when the final rule ends with a confirmed pick.
                        if (!loadNextRule()) {
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    } else {
                        showToastResShort(R.string.stock_not_enough)
                    }
                }
            }
        }
    }

    /**
     * Same lazy lookup cache as the base class, but kept in this class's own map; an id that
     * resolves to null is looked up again on every call.
     */
    override fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
}
