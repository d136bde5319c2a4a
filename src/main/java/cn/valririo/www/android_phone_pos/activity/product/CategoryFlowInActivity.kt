package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.SubCategoryPopup
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.ProductCommonAttributeDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkCategoryOption
import java.io.Serializable
import java.math.BigDecimal

/**
 * Two-pane screen: the category list on the left drives a cursor-backed product list on the right.
 * Tapping a product opens a check screen for a copy of it. The copy is narrowed to the ext items
 * already in the global selection. Results from the check screens are written back into the
 * product adapter.
 */
class CategoryFlowInActivity : BaseActivity() {

    /**
     * A single footer view is reused for every product list. Each refresh removes it before adding
     * it again, so it is never attached twice.
     */
    private lateinit var footerView: View
    private lateinit var footerTextView: TextView
    /**
     * This activity owns the cursor. It is closed before each reload and in onDestroy, and the
     * current adapter reads from it.
     */
    private var productCursor: Cursor? = null
    private var categoryAdapter: CategoryAdapter? = null
    private var categoryOptions: List<SdkCategoryOption>? = null
    /**
     * Holds the category whose products are shown. loadProductCursor reads it, so it must be set
     * before that call.
     */
    private var selectedOption: SdkCategoryOption? = null
    private var productAdapter: FlowProductCursorMergeAdapter? = null
    /**
     * Runs when a child category is picked in the popup. The header shows the path, for example
     * "Drinks > Tea", then the child's products load and the footer text is chosen from the new
     * row count.
     */
    private val subcategoryPopup: SubCategoryPopup = object : SubCategoryPopup() {
        override fun onOptionSelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
            val childCategoryName = getOptionLabel(childCategoryOption)
            val productLsHeaderTv = findViewById<TextView>(ViewIds.product_ls_header_tv)
            productLsHeaderTv.text = "$parentCategoryName > $childCategoryName"
            findViewById<TextView>(ViewIds.product_ls_header_tv).visibility = View.VISIBLE

            // Loading products and refreshing the footer are queued on the UI thread. The header
            // text above is set right away.
            runOnUiThread {
                showCategoryProducts(childCategoryOption)

                val productLs = findViewById<ListView>(ViewIds.product_ls)
                if (productLs.visibility == View.VISIBLE) {
                    // The old footer is removed first, so the row count checked next and the
                    // footer added afterwards both match the new adapter.
                    findViewById<ListView>(ViewIds.product_ls).removeFooterView(footerView)
                    val adapter = findViewById<ListView>(ViewIds.product_ls).adapter
                    // An empty list gets the no-product text and a list with rows gets the
                    // end-of-list text. The two addFooterView calls also pass different flags.
                    if (adapter.count == 0) {
                        footerTextView.setText(R.string.category_no_product)
                        UiHelper.addFooterView(findViewById<ListView>(ViewIds.product_ls), 60, footerView, false)
                    } else {
                        footerTextView.setText(R.string.list_end)
                        UiHelper.addFooterView(findViewById<ListView>(ViewIds.product_ls), 60, footerView, true)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ctg_flow_in)
        // The global categories are reloaded before they are read, so the cached list and the
        // click handler see the same data.
        AppGlobals.sellingState.reloadCategory()
        categoryOptions = AppGlobals.categoryOptions
        categoryAdapter = CategoryAdapter(this)
        findViewById<ListView>(ViewIds.ctg_ls).adapter = categoryAdapter
        if (ListUtils.isNotEmpty(categoryOptions)) {
            // Posting defers the click until after onCreate returns. By then the footer is
            // inflated and the item-click listener below is set, so selecting the first category
            // loads its products.
            findViewById<ListView>(ViewIds.ctg_ls).post { findViewById<ListView>(ViewIds.ctg_ls).performItemClick(null, 0, 0) }
        }
        footerView = layoutInflater.inflate(R.layout.list_footer, findViewById<ListView>(ViewIds.product_ls), false)
        footerTextView = footerView.findViewById<TextView>(R.id.tv)

        findViewById<ListView>(ViewIds.ctg_ls).setOnItemClickListener { _, view, position, _ ->
            AppLog.printLong("ctgLs position = $position")
            // The index is taken from AppGlobals.categoryOptions, not the field cached in
            // onCreate, so an empty global list ends the click here.
            if (ListUtils.isEmpty(AppGlobals.categoryOptions)) return@setOnItemClickListener

            val option = AppGlobals.categoryOptions[position]
            val category = option.sdkCategory
            val categoryUid = category.uid
            // Child categories are looked up by the parent's uid. A missing key means no popup.
            val subCategoryOptions = AppGlobals.categoryOptionsByUid[categoryUid]

            // The path header is hidden on every parent click. Only a popup selection shows it
            // again.
            findViewById<TextView>(ViewIds.product_ls_header_tv).visibility = View.GONE

            // The popup opens on top of the list, and the parent's own products still load below
            // whatever is picked.
            if (ListUtils.isNotEmpty(subCategoryOptions)) {
                AppLog.printLong("showSubcategoryPop")
                subcategoryPopup.show(currentActivity, view, option, subCategoryOptions)
            }

            // Non-null here because onCreate creates the adapter before any click can reach this
            // listener.
            categoryAdapter!!.setSelectedPosition(position)

            setSelectedCategory(position)

            val productLs = findViewById<ListView>(ViewIds.product_ls)
            if (productLs.visibility == View.VISIBLE) {
                findViewById<ListView>(ViewIds.product_ls).removeFooterView(footerView)
                val adapter = findViewById<ListView>(ViewIds.product_ls).adapter
                if (adapter.count == 0) {
                    footerTextView.setText(R.string.category_no_product)
                    UiHelper.addFooterView(findViewById<ListView>(ViewIds.product_ls), 60, footerView, false)
                } else {
                    footerTextView.setText(R.string.list_end)
                    UiHelper.addFooterView(findViewById<ListView>(ViewIds.product_ls), 60, footerView, true)
                }
            }
        }

        findViewById<ListView>(ViewIds.product_ls).setOnItemClickListener { _, _, position, _ ->
            if (ClickGuard.isFastClick()) return@setOnItemClickListener
            AppLog.printLong("productLs onItemClick = $position")
            // productAdapter exists once a category has been selected, which the posted first-item
            // click ensures whenever there are categories.
            val product = productAdapter!!.getProductAt(position)
            val sdkProduct = product.sdkProduct
            if (sdkProduct == null) {
                showToastResShort(R.string.product_not_found)
                return@setOnItemClickListener
            }
            val productBarcode = sdkProduct.firstPartBarcode

            val miniQty = sdkProduct.miniQty
            // The quantity is raised to the product's minimum. For example, qty 0 with miniQty 2
            // becomes 2. This changes the adapter's own Product before it is copied.
            if (product.qty < miniQty) {
                product.qty = miniQty
            }
            product.showBarcode = productBarcode
            openProductCheck(product)
        }
    }

    /**
     * The cursor is closed before super.onDestroy, while the activity still holds it.
     */
    override fun onDestroy() {
        ValririoDatabase.closeCursor(productCursor)
        super.onDestroy()
    }

    // Copies the product, keeping only the ext products that are also in the selected product list
    private fun buildFlowProduct(product: Product): Product {
        // Matching uses contains, so Product equality decides membership. For ext items [A, B] and
        // a selection of A (no ext items) plus C with ext items [B, D], the result is [A, B], in
        // selection order.
        val extProducts: ArrayList<Product> = ArrayList()
        // Work happens on a deep copy, so clearing or summing fields below never touches the
        // listed product.
        val openExtProduct = product.deepCopy()
        val selectedProducts = AppGlobals.sellingState.selectedProductList
        for (selectedProduct in selectedProducts) {
            if (ListUtils.isNotEmpty(selectedProduct.extProducts)) {
                for (extProduct in selectedProduct.extProducts) {
                    if (product.extProducts?.contains(extProduct) == true) {
                        extProducts.add(extProduct)
                    }
                }
            } else {
                if (product.extProducts?.contains(selectedProduct) == true) {
                    extProducts.add(selectedProduct)
                }
            }
        }

        openExtProduct.extProducts = extProducts
        return openExtProduct
    }

    /**
     * Batch-enabled products go to the batch check screen. Otherwise, more than one ext item opens
     * the selection screen with request 1007, and anything else opens the single check screen.
     */
    private fun openProductCheck(product: Product) {
        val openExtProduct = buildFlowProduct(product)
        if (FeatureFlags.isBatchEnabled()) {
            val productCommonAttribute = ProductCommonAttributeDao.getInstance().isBatchEnabled(product.sdkProduct.uid)
            if (productCommonAttribute) {
                val intent = Intent(this, PopProductBatchCheckActivity::class.java)
                // With matched ext items, the copy's qty becomes their sum and their batches are
                // gathered. For example, ext quantities 2 and 3 give qty 5.
                if (openExtProduct.extProducts.size > 0) {
                    openExtProduct.qty = BigDecimal.ZERO;
                    for (extProduct in openExtProduct.extProducts) {
                        openExtProduct.qty = openExtProduct.qty.add(extProduct.qty)
                        if (ListUtils.isNotEmpty(extProduct.productBatches)) {
                            if (openExtProduct.productBatches == null) {
                                // A new list is made so the addAll calls on later iterations
                                // append to the copy's own list.
                                openExtProduct.productBatches = ArrayList(extProduct.productBatches)
                            } else {
                                openExtProduct.productBatches.addAll(extProduct.productBatches)
                            }
                        }
                    }
                }
                intent.putExtra("tag_from", "FlowInNew")
                // Ext items are cleared before serializing, so only the merged quantity and
                // batches travel in the intent.
                openExtProduct.extProducts = null
                intent.putExtra("product", openExtProduct as Serializable)
                ActivityLauncher.openScanCheckSupplierList(this, intent)
                return
            }
        }
        // This checks the original product's ext count, not the filtered list. The filtered list
        // is what gets passed on.
        if (product.extProducts != null && product.extProducts.size > 1) {
            ActivityLauncher.openProductSelectNewWithList(currentActivity, product, 1007, 0, openExtProduct.extProducts)
        } else {
            val intent = Intent(this, PopProductCheckActivity::class.java)
            if (openExtProduct.extProducts.size > 0) {
                openExtProduct.qty = BigDecimal.ZERO;
                for (extProduct in openExtProduct.extProducts) {
                    openExtProduct.qty = openExtProduct.qty.add(extProduct.qty)
                    if (ListUtils.isNotEmpty(extProduct.productBatches)) {
                        if (openExtProduct.productBatches == null) {
                            // This assigns the ext item's batch list itself. Later addAll calls
                            // append into that same list object.
                            openExtProduct.productBatches = extProduct.productBatches
                        } else {
                            openExtProduct.productBatches.addAll(extProduct.productBatches)
                        }
                    }
                }
            }
            intent.putExtra("tag_from", "FlowInNew")
            openExtProduct.extProducts = null
            intent.putExtra("product", openExtProduct as Serializable)
            ActivityLauncher.openScanCheckSupplierList(this, intent)
        }
    }

    @Override
    override fun onTitleLeftClick(v: View?) {
        // Result code 1 is returned to the caller. cancelAndFinish goes through this same path.
        setResult(1)
        finish()
    }

    override fun cancelAndFinish() {
        onTitleLeftClick(null)
    }

    private fun showCategoryProducts(option: SdkCategoryOption) {
        // A uid of 0 falls back to clicking the first category. A null uid is not treated this way
        // and loads normally.
        val categoryUid = option.categoryUid
        if (categoryUid != null && categoryUid == 0L) {
            findViewById<ListView>(ViewIds.ctg_ls).performItemClick(null, 0, 0)
            return
        }
        selectedOption = option
        closeProductCursor()
        loadProductCursor()
        // Each load builds a new adapter over the new cursor, so any in-memory edits made to the
        // previous adapter are dropped.
        productAdapter = FlowProductCursorMergeAdapter(this, productCursor, false)
        findViewById<ListView>(ViewIds.product_ls).adapter = productAdapter
    }

    private fun setSelectedCategory(position: Int) {
        // The position indexes AppGlobals.categoryOptions, matching the list the click handler
        // checked.
        selectedOption = AppGlobals.categoryOptions[position]
        closeProductCursor()
        loadProductCursor()
        productAdapter = FlowProductCursorMergeAdapter(this, productCursor, false)
        findViewById<ListView>(ViewIds.product_ls).adapter = productAdapter
    }

    private fun loadProductCursor() {
        val productUids = ArrayList<Long>()
        // The query takes a list but is given only the selected category's uid.
        productUids.add(selectedOption!!.sdkCategory.uid)
        productCursor = ProductDao.getInstance().queryByCategoryListCursor(productUids)
    }

    private fun closeProductCursor() {
        // The adapter is detached before the cursor closes, so the list never reads from a closed
        // cursor.
        findViewById<ListView>(ViewIds.product_ls).adapter = null
        if (productCursor != null && !productCursor!!.isClosed) {
            productCursor!!.close()
            productCursor = null
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 22 returns one product. A positive quantity replaces its row or inserts it at
        // the top. Zero or less removes an existing row, and an absent product is left out.
        if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                val product = data!!.getSerializableExtra("product") as Product
                var productQty = product.qty

                val productIndex = productAdapter?.indexOfProduct(product)
                if (productQty > BigDecimal.ZERO) {
                    if (productIndex!! > -1) {
                        productAdapter?.replaceItem(productIndex, product)
                    } else {
                        productAdapter?.insertItem(0, product)
                    }
                    showToastResShort(R.string.flow_out_add_success);
                } else {
                    if (productIndex!! > -1) {
                        productAdapter?.removeItem(productIndex)
                    }
                }
                productAdapter?.notifyDataSetChanged()
                categoryAdapter?.notifyDataSetChanged()
            }
        } else if (requestCode == 295) {
            if (resultCode == Activity.RESULT_OK) {
                // The batch flag picks between a list of products and a single product. An empty
                // list falls back to the single "product" extra.
                val batchSelect = data!!.getBooleanExtra("colorSizeBatchSelect", false)
                val products = mutableListOf<Product>()
                if (batchSelect) {
                    val colorSizeBatchProducts =
                        data.getSerializableExtra("colorSizeBatchProducts") as List<Product>
                    products.addAll(colorSizeBatchProducts)
                    if (ListUtils.isEmpty(colorSizeBatchProducts)) {
                        val product = data.getSerializableExtra("product") as Product
                        products.add(product)
                    }
                } else {
                    val product = data.getSerializableExtra("product") as Product
                    products.add(product)
                }

                // Products are first merged by barcode. If merging was off, the merged flag is
                // switched on for the update loop and set back to false after it.
                productAdapter?.mergeByBarcode(products)
                val isMergeEnabled = productAdapter?.isMergeEnabled()!!
                if (!isMergeEnabled) {
                    productAdapter?.setMerged(true)
                }
                // Found rows are replaced when qty is positive and removed otherwise. Products not
                // found are inserted at the top whatever their quantity, unlike request 22.
                for (product in products) {
                    val productQty = product.qty
                    val productIndex = productAdapter?.indexOfProduct(product)!!
                    if (productIndex > -1) {
                        if (productQty > BigDecimal.ZERO) {
                            productAdapter?.replaceItem(productIndex, product)
                        } else {
                            productAdapter?.removeItem(productIndex)
                        }
                    } else {
                        productAdapter?.insertItem(0, product)
                    }
                }
                if (!isMergeEnabled) {
                    productAdapter?.setMerged(false)
                }
                // Both adapters are refreshed, so the product rows and the category list redraw
                // after the updates.
                productAdapter?.notifyDataSetChanged()
                categoryAdapter?.notifyDataSetChanged()
            }
        }
    }
}
