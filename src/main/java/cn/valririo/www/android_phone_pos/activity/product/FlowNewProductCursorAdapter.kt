/*
 * Shows a cursor of products as rows in a product picker for stock flow, using a view holder
 * stored in each row view's tag. For each row, bindView reads a Product from the cursor and passes
 * it to the holder. When attribute5 is filled, the holder asks sellingState.searchProducts for the
 * related products. It then shows either their price range or their stock total, depending on
 * target. Flags from AppGlobals.checkAuth are read once when the adapter is built, and useBuyPrice
 * picks buy or sell prices. Images come from ProductImageDao by barcode, and the image view's tag
 * holds the last loaded path so the same image is not loaded twice.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R as ViewIds
import cn.valririo.www.android_phone_pos.activity.main.ItemActionListener
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductImageDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.getString
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal

/**
 * 进销存 - 商品选择列表
 */
class FlowNewProductCursorAdapter(private val context: Context, c: Cursor?, autoRequery: Boolean, val target: Int) : CursorAdapter(context, c, autoRequery) {

    /**
     * Set through setListener and used only by the image click; while it is null, image clicks do
     * nothing.
     */
    private var listener: ItemActionListener? = null
    private val productConverter = ProductDao.getInstance()
    private val productImageDao = ProductImageDao.getInstance()
    /**
     * Both flags are read once at construction, so later permission changes take effect only in a
     * new adapter.
     */
    private var stockEnabled = AppGlobals.checkAuth(1369619075620456481L)
    private var useBuyPrice = AppGlobals.checkAuth(1376879633495704861L)

    fun setListener(itemListener: ItemActionListener?) {
        this.listener = itemListener
    }

    /**
     * The holder is created once per inflated row and kept in its tag, so bindView on a recycled
     * row reuses it.
     */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val ret = inflater.inflate(R.layout.adapter_flow_in_product, parent, false)
        ret.tag = FlowProductViewHolder(ret)
        return ret
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        val product = productConverter.readPosProduct(cursor)
        val holder = view.tag as FlowProductViewHolder

        // This compares identity, so binding is skipped only when readPosProduct hands back the
        // very same Product instance.
        if (holder.product === product) {
            return
        }

        holder.bindProduct(product)
    }

    inner class FlowProductViewHolder(private val view: View) {

        var product: Product? = null
            private set

        fun bindProduct(product: Product) {
            this.product = product
            loadProductImage(product)
            val sdkProduct = product.sdkProduct

            view.findViewById<TextView>(ViewIds.id.name_tv).text = sdkProduct.name

            view.findViewById<TextView>(ViewIds.id.symbol_tv).text = CurrencyConfig.currencySymbol

            // The currency symbol shows only for target 1007, which is the branch that prints
            // prices; the other branch prints a stock label instead.
            if (target == 1007) {
                view.findViewById<TextView>(ViewIds.id.symbol_tv).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(ViewIds.id.symbol_tv).visibility = View.GONE
            }

            val attr5 = sdkProduct.attribute5
            if (!TextUtils.isEmpty(attr5)) {
                // This one list feeds the price range or stock total and also the count shown in
                // qty_tv.
                val products = AppGlobals.sellingState.searchProducts(attr5, 5)


                if (target == 1007) {
                    // 显示价格区间
                    var min = if (useBuyPrice) product.sdkProduct.buyPrice else product.sdkProduct.sellPrice
                    // The range starts from this product's own price, so an empty search still
                    // shows one price. For example, if the own price is 10 and the results are 8
                    // and 12, min is 8, max is 12, and the row reads "8 ~ 12".
                    var max = min

                    for (selling in products) {
                        var price = if (useBuyPrice) selling.buyPrice else selling.sellPrice

                        if (price > max) {
                            max = price
                        }

                        if (price < min) {
                            min = price
                        }
                    }

                    // compareTo is used instead of equals because BigDecimal.equals also compares
                    // scale, so 10 and 10.00 would wrongly show as a range.
                    if (min.compareTo(max) != 0) {
                        view.findViewById<TextView>(ViewIds.id.price_tv).text = "${NumberUtil2.formatDecimal(min)} ~ ${NumberUtil2.formatDecimal(max)}"
                    } else {
                        view.findViewById<TextView>(ViewIds.id.price_tv).text = NumberUtil2.formatDecimal(min)
                    }
                } else {
                    // 显示库存合计
                    var stock = BigDecimal.ZERO
                    // Only the search results are summed, and the bound product's own stock is not
                    // added unless it appears in them. An empty result shows zero.
                    products.forEach {
                        stock += it.stock
                    }

                    view.findViewById<TextView>(ViewIds.id.price_tv).text = "${getString(R.string.stock)}${NumberUtil2.formatDecimal(stock)}"
                }

                view.findViewById<TextView>(ViewIds.id.goods_no_tv).visibility = View.VISIBLE
                view.findViewById<TextView>(ViewIds.id.goods_no_tv).text = "${UiHelper.getString(R.string.goods_number_str)}${sdkProduct.attribute5}"

                view.findViewById<TextView>(ViewIds.id.qty_tv).text = UiHelper.getString(R.string.total_kuan, "${products.size}")

            } else {
                // 当不是多属性商品
                val price = if (useBuyPrice) sdkProduct.buyPrice else sdkProduct.sellPrice
                view.findViewById<TextView>(ViewIds.id.price_tv).text = NumberUtil2.formatDecimal(price)

                view.findViewById<TextView>(ViewIds.id.goods_no_tv).visibility = View.GONE

                // Single products always report a count of "1".
                view.findViewById<TextView>(ViewIds.id.qty_tv).text = UiHelper.getString(R.string.total_kuan, "1")
            }
        }

        /**
         * Picks the first image row for the barcode, but any cover row with a non-empty path
         * replaces it. Because the loop runs to the end, the last such cover wins.
         */
        private fun loadProductImage(product: Product) {
            val productImageDao = ProductImageDao.getInstance()
            val products = productImageDao.query("barcode=?", arrayOf(product.sdkProduct.barcode))
            var uri: String? = null
            var productImage: SdkProductImage? = null
            val size = products.size

            if (size > 0) {
                productImage = products[0]
                // The first row's path is normalized here because it stays the choice when no
                // cover row qualifies.
                productImage.path = ImagePathUtil.normalizePath(productImage.path)
                for (productImage1 in products) {
                    if (!TextUtils.isEmpty(productImage1.path) && productImage1.isCover == 1) {
                        productImage1.path = ImagePathUtil.normalizePath(productImage1.path)
                        productImage = productImage1
                    }
                }
            }


            // 设置大图点击动作
            if(AppConfig.productImageClickEnabled){
                view.findViewById<NetworkImageView>(ViewIds.id.img).setOnClickListener {
                    if(ClickGuard.isFastClick())
                        return@setOnClickListener

                    // The click sends the uid of the product bound when this listener was set.
                    listener?.onItemClick2(product.sdkProduct.uid)
                }
            }

            // The tag holds the raw path of the image last requested on this view, not the full
            // URL.
            uri = view.findViewById<NetworkImageView>(ViewIds.id.img).tag as? String
            view.findViewById<NetworkImageView>(ViewIds.id.img).setDefaultImageResId(UiHelper.getProductSmallBg())
            view.findViewById<NetworkImageView>(ViewIds.id.img).setErrorImageResId(UiHelper.getProductSmallBg())

            // When there is no path, the image is cleared and the tag reset, so the next bind with
            // an image loads it again.
            if (StringUtil2.isNullOrEmpty(productImage?.path)) {
                view.findViewById<NetworkImageView>(ViewIds.id.img).setImageUrl(null, ManagerApp.getImageLoader())
                view.findViewById<NetworkImageView>(ViewIds.id.img).tag = null
            } else {
                // The image reloads only when the stored path differs from the chosen one, so
                // rebinding the same product keeps its image. The URL is the image base URL
                // followed by the path.
                if (StringUtil2.isNullOrEmpty(uri) || uri != productImage!!.path) {
                    uri = ApiConfig.getImageBaseUrl() + productImage!!.path
                    view.findViewById<NetworkImageView>(ViewIds.id.img).setImageUrl(uri, ManagerApp.getImageLoader())
                    view.findViewById<NetworkImageView>(ViewIds.id.img).tag = productImage.path
                }
            }
        }
    }

}
