/*
 * Shows the products of the category passed in the intent as a list, and opens a single-product
 * edit screen when a row is tapped. onCreate reads the category and wires the RecyclerView and
 * adapter around the shared products list. The rows themselves are read from the database on first
 * focus, which then shows either the list or the empty view. A tap records its position and
 * refuses editing for products mapped to tag uid 10002. When a result with request code 183 and
 * RESULT_OK arrives, the list is reloaded in place and scrolled back to the tapped row.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.EmptyView
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductTagMappingDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.mo.Product
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.FeatureFlags
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.view.BaseRecyclerViewAdapter

import com.android.volley.toolbox.NetworkImageView

import java.math.BigDecimal

import me.grantland.widget.AutofitTextView

class EditProductSelectActivity : BaseActivity() {
    /**
     * Set from the "productCategory" intent extra; initRecyclerView reads its name for the title
     * and loadProducts reads its uid, so loadCategoryOption must run before either.
     */
    private lateinit var categoryOption: SdkCategoryOption

    /**
     * The same list instance is handed to productAdapter, so loadProducts and onActivityResult
     * change the adapter's data directly and only need notifyDataSetChanged, not a new adapter.
     */
    private val products = java.util.ArrayList<Product>()

    private lateinit var productAdapter: ProductAdapter

    /**
     * Index of the last tapped row, -1 until a tap; onActivityResult scrolls back to it after
     * reloading.
     */
    private var selectedPosition = -1

    //有此权限时,使用库存作为点单数量
    private val useStockAsQuantity = AppGlobals.checkAuth(1369619075620456481L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_product_select)

        // Order matters: initRecyclerView dereferences categoryOption, which is only assigned
        // here.
        loadCategoryOption()
        initRecyclerView()
    }

    private fun loadCategoryOption() {
        intent?.let {
            categoryOption = it.getSerializableExtra("productCategory") as SdkCategoryOption
        }
    }

    override fun initOnFirstFocus(): Boolean {
        loadProducts()

        // Visibility follows what loadProducts just read: no rows shows the empty view and hides
        // the list, otherwise the reverse.
        if (products.isEmpty()) {
            (findCachedView(ViewIds.emptyView) as EmptyView).visibility = View.VISIBLE
            (findCachedView(ViewIds.productRv) as RecyclerView).visibility = View.GONE
        } else {
            (findCachedView(ViewIds.emptyView) as EmptyView).visibility = View.GONE
            (findCachedView(ViewIds.productRv) as RecyclerView).visibility = View.VISIBLE
        }

        return super.initOnFirstFocus()
    }

    private fun initRecyclerView() {
        (findCachedView(ViewIds.title_tv) as AutofitTextView).text = categoryOption.sdkCategory.name
        (findCachedView(ViewIds.emptyView) as EmptyView).setEmptyText(getString(R.string.no_product_list))
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (findCachedView(ViewIds.productRv) as RecyclerView).layoutManager = layoutManager
        (findCachedView(ViewIds.productRv) as RecyclerView).addItemDecoration(RecyclerViewItemDecoration(
            RecyclerView.VERTICAL,
            UiHelper.getDimensionPx(R.dimen.product_select_item_divider_margin)
        ))
        // The adapter keeps a reference to products rather than a copy of its current contents.
        productAdapter = ProductAdapter(products, findCachedView(ViewIds.productRv) as RecyclerView)
        productAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                selectedPosition = position

                // True when any mapping row links this product's uid to tag uid "10002"; such
                // products get a toast instead of the edit screen.
                val boolean = ProductTagMappingDao.getInstance()
                    .query("productUid=? AND productTagUid=?", arrayOf(products[position].sdkProduct.uid.toString() + "", "10002"))
                    .isNotEmpty()
                if (!boolean) {
                    ActivityLauncher.openSingleProductEdit(this@EditProductSelectActivity, products[position])
                } else {
                    showToastResShort(R.string.child_store_forbid_edit_product)
                }
            }
        })
        (findCachedView(ViewIds.productRv) as RecyclerView).adapter = productAdapter
    }

    private fun loadProducts() {
        val sdkCategory = categoryOption.sdkCategory

        // Category uid -999 skips the category filter and reads every enabled product.
        val cursor = if (sdkCategory.uid == -999L) {
            ProductDao.getInstance().queryAllEnabled(true)
        } else {
            val uids = ArrayList<Long>()
            uids.add(categoryOption.sdkCategory.uid)
            // Child category uids are added only when the category is top-level (parentUid zero).
            if (categoryOption.sdkCategory.parentUid == 0L) {
                // Example: a top-level category 5 whose children are 7 and 9 queries uids [5, 7,
                // 9]; a category with a non-zero parentUid queries only its own uid.
                uids.addAll(ProductDao.getInstance().getChildCategoryUids(uids[0]))
            }
            ProductDao.getInstance().queryByCategoryListCursor(uids)
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val sdkProduct = ProductDao.getInstance().buildProduct(cursor, true)
                    val stock = sdkProduct.stock
                    // With the permission, stock 3 gives a Product quantity of 3; stock 0.5, a
                    // null stock or no permission all give quantity 1.
                    if (useStockAsQuantity && stock != null && stock >= BigDecimal.ONE) {
                        products.add(Product(sdkProduct, stock))
                    } else {
                        products.add(Product(sdkProduct, BigDecimal.ONE))
                    }
                    cursor.moveToNext()
                }
            }
            // Closed whether or not the cursor had any rows; a null cursor leaves products
            // unchanged.
            cursor.close()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 183 && resultCode == RESULT_OK) {
            // loadProducts only appends, so clearing first keeps a reload from duplicating every
            // row.
            products.clear()
            loadProducts()
            runOnUiThread {
                productAdapter.notifyDataSetChanged()
                (findCachedView(ViewIds.productRv) as RecyclerView).smoothScrollToPosition(selectedPosition)
            }
        }
    }

    /**
     * Created lazily on first lookup and keyed by view id.
     */
    private var viewCache: java.util.HashMap<Int, View?>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null counts as a miss, so an id that findViewById cannot resolve is searched
        // again on every call.
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    internal inner class ProductAdapter(dataList: List<Product>, recyclerView: RecyclerView) :
        BaseRecyclerViewAdapter<Product>(dataList, recyclerView) {

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val v = LayoutInflater.from(this@EditProductSelectActivity).inflate(R.layout.adapter_edit_product_select, parent, false)
            return ProductHolder(v)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ProductHolder -> {
                    val product = mDataList[position]
                    holder.bind(product)
                }
            }
        }

        /**
         * Every row uses the same layout, so a single constant view type is enough.
         */
        override fun getViewType(position: Int) = 1

        internal inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val img: NetworkImageView = itemView.findViewById(R.id.img)
            private val barcodeTv: TextView = itemView.findViewById(R.id.barcodeTv)
            private val nameTv: TextView = itemView.findViewById(R.id.nameTv)
            private val stockPositionTv: TextView = itemView.findViewById(R.id.stockPositionTv)

            fun bind(product: Product) {
                loadCover(product)
                nameTv.text = SellingManager.getProductNameWithAttr(product.sdkProduct, true)
                barcodeTv.text = product.sdkProduct.barcode
                // With the flag on, the row shows the stock position, or "-" when the common
                // attribute is missing or its stockPosition is empty; with it off, the field is
                // hidden.
                if (FeatureFlags.isStockPositionEnabled()) {
                    stockPositionTv.visibility = View.VISIBLE
                    val attr = product.sdkProduct.productCommonAttribute
                    if (attr != null && !StringUtil2.isNullOrEmpty(attr.stockPosition)) {
                        stockPositionTv.text = UiHelper.getString(R.string.stock_position, attr.stockPosition)
                    } else {
                        stockPositionTv.text = UiHelper.getString(R.string.stock_position, "-")
                    }
                } else {
                    stockPositionTv.visibility = View.GONE
                }
            }

            private fun loadCover(product: Product) {
                val image = product.sdkProduct.cover
                // The tag holds the cover path last requested for this view, which may be left
                // over from a product bound earlier to the same recycled holder.
                val lastPath: String? = img.tag as String?

                val defBackgroud = UiHelper.getProductSmallBg()
                // The same small background shows while the image is loading and when loading
                // fails.
                img.setDefaultImageResId(defBackgroud)
                img.setErrorImageResId(defBackgroud)

                // With no cover path, the URL is cleared so the default shows, and the tag is
                // reset so a later product that has a cover is not mistaken for one already
                // loaded.
                if (image == null || image.path.isNullOrEmpty()) {
                    img.setImageUrl(null, ManagerApp.getImageLoader())
                    img.tag = null
                    return
                }

                // 同一图片已加载时不重复请求
                if (!StringUtil2.isNullOrEmpty(lastPath) && lastPath == image.path) {
                    return
                }

                // The full URL is the image base URL with the relative cover path appended.
                val url = ApiConfig.getImageBaseUrl() + image.path
                img.setImageUrl(url, ManagerApp.getImageLoader())

                // Recorded only after the request is made, so rebinding this holder to the same
                // path skips a second request.
                img.tag = image.path
            }
        }
    }

    companion object
}
