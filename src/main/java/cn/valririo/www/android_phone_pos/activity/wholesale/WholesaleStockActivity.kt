/*
 * Shows a wholesale stock lookup screen: a category list on one side and, on the other, the
 * products of the chosen category read through a database cursor. Clicking a category stores it in
 * categoryOption, swaps the product cursor and adapter, and resets the list footer; if the
 * category has children, a popup lets the user narrow to one child, which reloads the products the
 * same way. Clicking a product passes permission and authorization checks before opening the
 * sibling-store stock list for it. The product cursor is the main shared state: clearProductCursor
 * detaches and closes the old one before loadProductCursor opens the next, and onDestroy closes
 * the last. initOnFirstFocus clicks the first category so products appear without user input.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CursorAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.R.id.ctg_ls
import cn.valririo.www.android_phone_pos.R.id.product_ls
import cn.valririo.www.android_phone_pos.R.id.product_ls_header_tv
import cn.valririo.www.android_phone_pos.R.id.search_ll
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.CategoryAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.SubCategoryPopup
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductImageDao
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.mo.Product
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView

/**
 * 批发查库存-商品列表
 */
class WholesaleStockActivity : BaseActivity() {

    /**
     * Built after the category reload in onCreate, so it lists the options that reload produced.
     */
    private lateinit var categoryAdapter: CategoryAdapter
    /**
     * The only open cursor behind the product list; it is replaced on every category change and
     * closed in onDestroy.
     */
    private var productCursor: Cursor? = null
    /**
     * One footer view is reused for every category; it is removed before being added again, so the
     * list never holds it twice.
     */
    private lateinit var footerView: View
    private lateinit var footViewTv: TextView
    private lateinit var productCursorAdapter: ProductCursorAdapter

    /**
     * Holds the child option picked in the popup, or the first top-level option when the child's
     * categoryUid is 0.
     */
    private var selectedCategoryOption: SdkCategoryOption? = null
    /**
     * The option whose uid loadProductCursor queries; it must be set before that call, which
     * dereferences it with !!.
     */
    private var categoryOption: SdkCategoryOption? = null

    /**
     * Computed once in onCreate; while false, clicks on products are silently ignored.
     */
    private var hasChainStockPermission: Boolean = false

    /**
     * On a child pick, the header shows both names, e.g. "Drinks > Tea", then the products are
     * reloaded for the child and the footer text is chosen from the new row count.
     */
    private val subcategoryPopup: SubCategoryPopup = object : SubCategoryPopup() {
        override fun onOptionSelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
            val childCategoryName = getOptionLabel(childCategoryOption)
            findViewById<TextView>(product_ls_header_tv).text = "$parentCategoryName > $childCategoryName"
            findViewById<TextView>(product_ls_header_tv).visibility = View.VISIBLE

            // runOnUiThread keeps the adapter swap and footer changes on the UI thread, whatever
            // thread the popup calls back from.
            runOnUiThread {
                selectCategoryOption(childCategoryOption)

                val listView = findViewById<ListView>(product_ls)
                // The footer is only changed while the product list is visible; an empty adapter
                // gets the no-product text with the last flag false, otherwise the list-end text
                // with it true.
                if (listView.visibility == View.VISIBLE) {
                    findViewById<ListView>(product_ls).removeFooterView(footerView)
                    if (findViewById<ListView>(product_ls).adapter.count == 0) {
                        footViewTv.setText(R.string.category_no_product)
                        UiHelper.addFooterView(findViewById<ListView>(product_ls), 60, footerView, false)
                    } else {
                        footViewTv.setText(R.string.list_end)
                        UiHelper.addFooterView(findViewById<ListView>(product_ls), 60, footerView, true)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored instance skips all setup; initOnFirstFocus checks the same flag, so the
        // lateinit fields are never read uninitialized.
        if (restoredFromState) {
            return
        }

        setContentView(R.layout.activity_wholesale_stock)
        ButterKnife.bind(this)

        registerBus()

        // Inflated against the product list for correct layout params but not attached;
        // UiHelper.addFooterView attaches it later.
        footerView = layoutInflater.inflate(R.layout.list_footer, findViewById<ListView>(product_ls), false)
        footViewTv = footerView.findViewById(R.id.tv)

        hasChainStockPermission = checkChainStockPermission()

        // Reload the categories under sell mode 7, then restore the previous mode
        val currentSellMode = AppGlobals.sellingState.sellMode
        AppGlobals.sellingState.sellMode = 7
        AppGlobals.sellingState.reloadCategory()
        AppGlobals.sellingState.sellMode = currentSellMode

        categoryAdapter = CategoryAdapter(this)
        findViewById<ListView>(ctg_ls).adapter = categoryAdapter

        findViewById<ListView>(ctg_ls).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // With no category options there is nothing to index, so the click is dropped.
                if (ListUtils.isEmpty(AppGlobals.categoryOptions)) {
                    return
                }

                // Position indexes AppGlobals.categoryOptions directly, so the category list rows
                // must follow that list's order.
                val clickedOption = AppGlobals.categoryOptions[position]
                val categoryId = clickedOption.sdkCategory.uid
                // Children of the clicked category; the popup opens only when there are some, but
                // the parent's own products still load below either way.
                val currentOptions = AppGlobals.categoryOptionsByUid[categoryId]

                // Hidden here because the header only describes a child pick; the popup shows it
                // again.
                findViewById<TextView>(product_ls_header_tv).visibility = View.GONE

                if (ListUtils.isNotEmpty(currentOptions)) {
                    AppLog.printLong("showSubcategoryPop")
                    subcategoryPopup.show(this@WholesaleStockActivity, view, clickedOption, currentOptions)
                }

                // Highlight first, then replace the products, so the selection and the list change
                // in the same click.
                categoryAdapter.setSelectedPosition(position)
                loadProductsByIndex(position)

                val listView = findViewById<ListView>(product_ls)
                if (listView.visibility == View.VISIBLE) {
                    findViewById<ListView>(product_ls).removeFooterView(footerView)
                    if (findViewById<ListView>(product_ls).adapter.count == 0) {
                        footViewTv.setText(R.string.category_no_product)
                        UiHelper.addFooterView(findViewById<ListView>(product_ls), 60, footerView, false)
                    } else {
                        footViewTv.setText(R.string.list_end)
                        UiHelper.addFooterView(findViewById<ListView>(product_ls), 60, footerView, true)
                    }
                }
            }
        }

        findViewById<ListView>(product_ls).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (!hasChainStockPermission) {
                    return
                }

                // For a CursorAdapter the id argument is the row's _id value, so this looks the
                // product up by its database id.
                val enabledProduct = ProductDao.getInstance().findEnabledProduct(id)
                if (enabledProduct == null) {
                    showToastResShort(R.string.product_not_found)
                    return
                }

                // A second gate: even with stock permission, the chain store stock query setting
                // must allow it.
                if (!AppConfig.canQueryChainStoreStock) {
                    WarningDialogFragment.createWithHintMessage(getString(R.string.lack_query_chain_store_stock_auth))
                        .showFromActivity(currentActivity)
                    return
                }

                // Without the second price flag and without this auth code for the current
                // cashier, an auth dialog asks another cashier to authorize; only success opens
                // the stock list and cancel does nothing. With the flag on, or with the code held,
                // the list opens directly.
                if (!FeatureFlags.useSellPrice2() && !AppGlobals.checkAuth(1369619075620859455L)) {
                    val authDialog = AuthDialogFragment.newInstance(*longArrayOf(1369619075620859455L))
                    authDialog.setCallback(object : AuthDialogFragment.AuthListener {
                        override fun onCancel() {
                            // Empty
                        }

                        override fun onAuthSuccess(cashier: SdkCashier) {
                            // The product is wrapped with its sale step before being passed to the
                            // launcher.
                            val product = Product(enabledProduct, AppGlobals.getSaleStep(enabledProduct))
                            ActivityLauncher.openBrotherStockList(currentActivity, product)
                        }
                    })
                    authDialog.showFromActivity(currentActivity)
                } else {
                    val product = Product(enabledProduct, AppGlobals.getSaleStep(enabledProduct))
                    ActivityLauncher.openBrotherStockList(currentActivity, product)
                }
            }
        }

        findViewById<LinearLayout>(search_ll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ActivityLauncher.openWholeSaleStockSearch(this@WholesaleStockActivity)
            }
        })
    }

    override fun onDestroy() {
        // Closed before super.onDestroy so the cursor is released while the activity still exists.
        ValririoDatabase.closeCursor(productCursor)
        super.onDestroy()
    }

    private fun checkChainStockPermission(): Boolean {
        val valririoAccount: ValririoAccount = AppGlobals.valririoAccount
        // Master accounts always pass; others need stockQueryAllowed.
        return (valririoAccount.isMaster || AppConfig.stockQueryAllowed)
    }

    override fun initOnFirstFocus(): Boolean {
        super.initOnFirstFocus()

        if (restoredFromState) {
            return false
        }

        // performItemClick on row 0 runs the category listener above, so the first category's
        // products and footer load as if tapped; with no categories, a single-button warning is
        // shown instead.
        if (categoryAdapter.count > 0) {
            findViewById<ListView>(ctg_ls).performItemClick(null, 0, 0)
        } else {
            val warningDialog = WarningDialogFragment.createWithMessageRes(R.string.product_empty_hint)
            warningDialog.setUseSingleButton(true)
            warningDialog.showFromActivity(this)
        }

        return true
    }

    private fun clearProductCursor() {
        // The adapter is detached first, so the list never reads from a cursor that is about to be
        // closed.
        findViewById<ListView>(product_ls).adapter = null

        // Only an open cursor is closed and nulled; loadProductCursor then overwrites the field in
        // every case.
        if (productCursor != null && !productCursor!!.isClosed) {
            productCursor!!.close()
            productCursor = null
        }
    }

    private fun loadProductCursor() {
        val categoryUids = mutableListOf<Long>()
        // The query gets a one-element list holding just this option's uid.
        categoryUids.add(categoryOption!!.sdkCategory.uid)
        productCursor = ProductDao.getInstance().queryByCategoryListCursor(categoryUids)
    }

    private fun loadProductsByIndex(position: Int) {
        // The same position that indexes the category rows indexes AppGlobals.categoryOptions.
        categoryOption = AppGlobals.categoryOptions[position]

        clearProductCursor()
        loadProductCursor()

        val adapter = ProductCursorAdapter(this, productCursor!!, false)
        findViewById<ListView>(product_ls).adapter = adapter
    }

    private fun selectCategoryOption(childCategoryOption: SdkCategoryOption) {
        // A child with categoryUid 0 falls back to the first top-level category by clicking row 0;
        // that click runs the category listener, which hides the header the popup just showed.
        if (childCategoryOption.categoryUid == 0L) {
            selectedCategoryOption = AppGlobals.categoryOptions[0]
            findViewById<ListView>(ctg_ls).performItemClick(null, 0, 0)
            return
        }

        // Both fields are set, so loadProductCursor queries the child's uid.
        selectedCategoryOption = childCategoryOption
        categoryOption = childCategoryOption

        clearProductCursor()
        loadProductCursor()

        // Unlike loadProductsByIndex, this path also keeps the adapter in productCursorAdapter.
        productCursorAdapter = ProductCursorAdapter(this, productCursor!!, false)
        findViewById<ListView>(product_ls).adapter = productCursorAdapter
    }

    /**
     * 产品列表适配器
     */
    inner class ProductCursorAdapter(
        context: Context,
        cursor: Cursor,
        autoRequery: Boolean
    ) : CursorAdapter(context, cursor, autoRequery) {

        /**
         * Kept once per adapter and used in bindView to build each row's product.
         */
        private val productDao: ProductDao = ProductDao.getInstance()

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val view = layoutInflater.inflate(R.layout.adapter_stock_search_product, parent, false)
            // The Holder is stored as the view tag, so bindView can reuse its looked-up views when
            // the row is recycled.
            view.tag = Holder(view)
            return view
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            // Builds the product from the row the adapter has already moved the cursor to.
            val sdkProduct = productDao.buildFullProduct(cursor)
            val holder: Holder = (view.tag ?: throw NullPointerException(
                "null cannot be cast to non-null type " +
                        "cn.valririo.www.android_phone_pos.activity.wholesale.WholesaleStockActivity.Holder"
            )) as Holder

            // This is a reference comparison, not equals; rebinding is skipped only when the
            // holder already holds this exact instance.
            if (holder.sdkProduct !== sdkProduct) {
                holder.bindProduct(sdkProduct)
            }
        }
    }

    /**
     * 产品视图Holder
     */
    inner class Holder(rootView: View) {

        /**
         * The product last bound to this row; it is readable from outside but set only by
         * bindProduct.
         */
        var sdkProduct: SdkProduct? = null
            private set

        private var position: Int = -1

        private val name: TextView = rootView.findViewById(R.id.name_tv)

        private val stockTextView: TextView = rootView.findViewById(R.id.all_stock)
        private val sellPrice: TextView = rootView.findViewById(R.id.price_tv)
        private val ext_tv: TextView = rootView.findViewById(R.id.ext_tv)
        private val barcode_tv: TextView = rootView.findViewById(R.id.barcode_tv)
        private val stock_position_tv: TextView = rootView.findViewById(R.id.stock_position_tv)
        private val img: NetworkImageView = rootView.findViewById(R.id.img)
        private val all_stock: TextView = rootView.findViewById(R.id.all_stock)

        /**
         * Price uses sellPrice2 when the same flag that skips the auth check is on, else
         * sellPrice; e.g. symbol "¥" and 12.5 give "¥" plus the formatted 12.5.
         */
        fun bindProduct(sdkProduct: SdkProduct) {
            this.sdkProduct = sdkProduct
            this.position = position

            name.text = sdkProduct.name
            all_stock.text = getString(R.string.stock_str, NumberUtil2.formatDecimal(sdkProduct.stock))

            if (FeatureFlags.useSellPrice2()) {
                sellPrice.text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.sellPrice2)
            } else {
                sellPrice.text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sdkProduct.sellPrice)
            }

            bindDetails(sdkProduct, this)
        }

        private fun bindDetails(sdkProduct: SdkProduct, holder: Holder) {
            // Only cover images whose barcode matches this product are fetched.
            val imageQueryCondition = "barcode=? AND isCover=?"
            val imageArgs = arrayOf(sdkProduct.barcode, "1")
            val productImages = ProductImageDao.getInstance().query(imageQueryCondition, imageArgs)

            var imgPath: String? = null
            var productImage: SdkProductImage? = null

            if (productImages.isNotEmpty()) {
                // The loop keeps the last image with a non-empty path; imgPath holds its raw path,
                // while photo.path is normalized in place and used for the thumbnail.
                for (photo in productImages) {
                    if (!TextUtils.isEmpty(photo.path)) {
                        imgPath = photo.path
                        photo.path = ImagePathUtil.normalizePath(photo.path)
                        productImage = photo
                    }
                }
            }

            // The tag remembers the path already loaded into this image view, so a recycled row
            // with the same path is not fetched again.
            val path = holder.img.tag as? String
            holder.img.setDefaultImageResId(UiHelper.getProductSmallBg())
            holder.img.setErrorImageResId(UiHelper.getProductSmallBg())

            // No cover: the image is cleared, the tag reset, and a tap shows a no-image toast.
            if (StringUtil2.isNullOrEmpty(productImage?.path)) {
                holder.img.setImageUrl(null, ManagerApp.getImageLoader())
                holder.img.tag = null
                holder.img.setOnClickListener(NoImageClickListener)
            } else if (StringUtil2.isNullOrEmpty(path) || path != productImage?.path) {
                val imageUrl = ApiConfig.getImageBaseUrl() + productImage?.path
                holder.img.setImageUrl(imageUrl, ManagerApp.getImageLoader())
                holder.img.tag = productImage?.path

                // The full-size view opens the raw path, while the thumbnail above uses the
                // normalized one.
                val finalImgPath = ApiConfig.getImageBaseUrl() + imgPath
                holder.img.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ActivityLauncher.openBrowseImage(currentActivity, finalImgPath)
                    }
                })
            }

            // Reset because views are recycled; the line is visible only when a summary was
            // appended.
            holder.ext_tv.text = ""
            val summary = SellingManager.getProductSummary(sdkProduct)
            if (StringUtil2.isNotEmpty(summary)) {
                holder.ext_tv.append(summary)
            }
            if (holder.ext_tv.length() > 0) {
                holder.ext_tv.visibility = View.VISIBLE
            } else {
                holder.ext_tv.visibility = View.GONE
            }

            // With both flags off, the goods number and stock position views are left as they
            // were.
            if (FeatureFlags.isGoodsNumberEnabled() || FeatureFlags.isStockPositionEnabled()) {
                holder.barcode_tv.text = ""
                // attribute4 is shown as the goods number, formatted through the goods_number_ph
                // string.
                val barcode = sdkProduct.attribute4
                if (!StringUtil2.isNullOrEmpty(barcode)) {
                    holder.barcode_tv.append(getString(R.string.goods_number_ph, barcode))
                    holder.barcode_tv.visibility = View.VISIBLE
                } else {
                    holder.barcode_tv.visibility = View.GONE
                }

                // Stock position comes from the common attribute and is hidden when that attribute
                // or its value is missing.
                if (sdkProduct.productCommonAttribute != null) {
                    val stockPosition = sdkProduct.productCommonAttribute.stockPosition
                    if (!StringUtil2.isNullOrEmpty(stockPosition)) {
                        holder.stock_position_tv.text = getString(R.string.stock_position, stockPosition)
                        holder.stock_position_tv.visibility = View.VISIBLE
                    } else {
                        holder.stock_position_tv.visibility = View.GONE
                    }
                } else {
                    holder.stock_position_tv.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * One shared listener for every row without a cover; it shows its toast through the app
         * instance rather than an activity.
         */
        private object NoImageClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                ManagerApp.getInstance().showToastResShort(R.string.product_image_null)
            }
        }
    }
}
