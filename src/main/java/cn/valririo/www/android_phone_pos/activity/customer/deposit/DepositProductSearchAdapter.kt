/*
 * Shows product search results for a customer deposit screen, one row per cursor row, and reports
 * the tapped product to a listener. bindView reads a Product from the cursor and may swap it for a
 * sibling in the same attribute5 group. It then hands the Product to the ViewHolder kept in the
 * row's tag. The holder fills in the name, cover image, summary and price text, and wires the row
 * click. It remembers the last bound SdkProduct so that an unchanged row is not rebound.
 */
package cn.valririo.www.android_phone_pos.activity.customer.deposit

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cursoradapter.widget.CursorAdapter
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductImageDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.mo.Product
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal

/**
 * The false passed to CursorAdapter turns off automatic requery, so the caller must swap in a new
 * cursor when the data changes.
 */
class DepositProductSearchAdapter(context: Context, cursor: Cursor) :
    CursorAdapter(context, cursor, false) {
    private val context: Context
    private val tableProduct: ProductDao
    /**
     * Stays null until setListener is called; while it is null, row taps do nothing.
     */
    private var listener: OnProductSelectListener? = null

    interface OnProductSelectListener {
        fun onProductSelected(product: Product?)
    }

    fun setListener(listener: OnProductSelectListener?) {
        this.listener = listener
    }

    override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
        val convertView: View =
            LayoutInflater.from(context).inflate(R.layout.adapter_customer_deposit_product_search, parent, false)
        convertView.tag = ViewHolder(convertView)
        return convertView
    }

    override fun bindView(convertView: View?, context: Context?, cursor: Cursor?) {
        // The product is read at the cursor's current position, with BigDecimal.ONE as the second
        // argument, the same value used for the replacement product below.
        var product: Product = tableProduct.readPosProductWithPrice(cursor, BigDecimal.ONE)
        // A row flagged isHasMore with a non-empty attribute5 is replaced by the group member
        // whose attribute7 is "1". Its min/max display prices and barcode are copied over so the
        // price range stays the same. If several members match, the last one in query order wins;
        // if none match, the cursor product stays.
        if (product.isHasMore) {
            if (!TextUtils.isEmpty(product.getSdkProduct().attribute5)) {
                val products: List<SdkProduct> =
                    tableProduct.queryProducts("attribute5=?", arrayOf(product.getSdkProduct().attribute5))
                if (products.isNotEmpty()) {
                    for (product1 in products) {
                        if ("1" == product1.attribute7) {
                            val moreProduct = Product(product1, BigDecimal.ONE)
                            moreProduct.setShowMinPrice(product.getShowMinPrice())
                            moreProduct.setShowMaxPrice(product.getShowMaxPrice())
                            moreProduct.setShowBarcode(product.getShowBarcode())
                            product = moreProduct
                        }
                    }
                }
            }
        }
        // newView always stores a ViewHolder in the tag, so this cast holds for every view this
        // adapter inflated.
        val holder: ViewHolder = convertView!!.tag as ViewHolder
        //优化，防止重复绑定
        if (holder.sdkProduct == null || holder.sdkProduct != product.getSdkProduct()) {
            holder.bind(product)
        }
    }

    /**
     * Views are looked up again on each bind; the only state kept is the last bound SdkProduct.
     */
    inner class ViewHolder(private val itemView: View) {
        /**
         * Written only at the end of bind and read by bindView to decide whether to rebind.
         */
        var sdkProduct: SdkProduct? = null
            private set

        fun bind(product: Product) {
            val nameTv: AppCompatTextView = itemView.findViewById(R.id.name_tv)
            nameTv.text = product.sdkProduct.name
            val img: NetworkImageView = itemView.findViewById(R.id.img)
            loadImage(img, product.sdkProduct)

            // AttrTV
            val ext: String? = SellingManager.getProductSummary(product.sdkProduct)
            // A null or empty summary hides the row's extra text line.
            if (!TextUtils.isEmpty(ext)) {
                val extTv: AppCompatTextView = itemView.findViewById(R.id.ext_tv)
                extTv.text = ext
                extTv.visibility = View.VISIBLE
            } else {
                val extTv: AppCompatTextView = itemView.findViewById(R.id.ext_tv)
                extTv.visibility = View.GONE
            }

            val symbolTv: AppCompatTextView = itemView.findViewById(R.id.symbol_tv)
            symbolTv.text = CurrencyConfig.currencySymbol
            val minPrice: BigDecimal? = product.showMinPrice
            val maxPrice: BigDecimal? = product.showMaxPrice
            // Example: min 5 and max 8 show "5 ~ 8" (each value formatted by NumberUtil2). Equal
            // values, or a missing one, fall through to the single-price branch.
            if (minPrice != null && maxPrice != null && minPrice != maxPrice) {
                val priceTv: AppCompatTextView = itemView.findViewById(R.id.price_tv)
                priceTv.text = NumberUtil2.formatDecimal(minPrice) + (" ~ " + NumberUtil2.formatDecimal(maxPrice))
            } else {
                var sellPrice: BigDecimal? = null
                // For the current product, the price comes from a fresh lookup of the enabled
                // product by uid rather than from the row. Otherwise minPrice is shown, and it may
                // be null.
                if (product.sdkProduct.isCurrentProduct) {
                    sellPrice = tableProduct.findEnabledProduct(product.sdkProduct.uid).getSellPrice()
                } else {
                    sellPrice = minPrice
                }
                val priceTv: AppCompatTextView = itemView.findViewById(R.id.price_tv)
                priceTv.text = NumberUtil2.formatDecimal(sellPrice)
            }
            val baseUnitName: String? = product.sdkProduct!!.baseUnitName
            if (baseUnitName != null && baseUnitName.isNotEmpty()) {
            }

            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Taps inside ClickGuard's fast-click window are dropped, so double taps do
                    // not notify twice.
                    if (ClickGuard.isFastClick()) {
                        return
                    }
                    if (listener != null) {
                        listener!!.onProductSelected(product)
                    }
                }
            })

            // Recorded after every view is set, so bindView compares against a fully bound row.
            sdkProduct = product.sdkProduct
        }


        /**
         * Picks the last cover image (isCover "1") for the barcode that has a non-empty path,
         * normalizes that path, and loads it from the image base URL. The view's tag caches the
         * loaded path to avoid reloading.
         */
        private fun loadImage(imageView: NetworkImageView, product: SdkProduct) {
            var productImage: SdkProductImage? = null
            val images: List<SdkProductImage> =
                ProductImageDao.getInstance().query("barcode=? AND isCover=?", arrayOf(product.getBarcode(), "1"))
            if (images.size > 0) {
                for (image in images) {
                    if (!TextUtils.isEmpty(image.getPath())) {
                        productImage = image
                        productImage.setPath(ImagePathUtil.normalizePath(productImage.getPath()))
                    }
                }
            }
            // The tag holds the path last loaded into this view; recycled rows compare against it.
            val imgUrl: String? = imageView.tag as String?
            imageView.setDefaultImageResId(UiHelper.getProductSmallBg())
            imageView.setErrorImageResId(UiHelper.getProductSmallBg())
            val url: String?
            if (productImage != null) {
                url = productImage.path
            } else {
                url = null
            }
            // With no usable cover path, the image is cleared and the tag reset, so the default
            // background shows and a later bind is not skipped.
            if (TextUtils.isEmpty(url)) {
                imageView.setImageUrl(null, ManagerApp.getImageLoader())
                imageView.tag = null
                return
            }
            if (!StringUtil2.isNullOrEmpty(imgUrl)) {
                // The same path is already loaded into this view, so no new request is made.
                if (imgUrl == (productImage!!.path)) {
                } else {
                    val imageUrl: String = ApiConfig.getImageBaseUrl() + productImage.path
                    imageView.setImageUrl(imageUrl, ManagerApp.getImageLoader())
                    imageView.tag = productImage.path
                }
            } else {
                val imageUrl: String = ApiConfig.getImageBaseUrl() + productImage!!.path
                imageView.setImageUrl(imageUrl, ManagerApp.getImageLoader())
                imageView.tag = productImage.path
            }
        }
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param cursor  数据源
     */
    init {

        // The DAO instance is fetched once here and reused for every bind and price lookup.
        this.context = context
        tableProduct = ProductDao.getInstance()
    }
}
