/*
 * Binds product rows from a cursor to list item views on an ordering screen, showing name, cover
 * image, out-of-stock badge, price or stock, and the quantity already selected. bindView reads a
 * Product through ProductDao; for multi-spec products it pulls every row sharing the same
 * attribute5, sums their stock and may swap in the row flagged attribute7 "1". Holder.bind runs
 * only when the view's held SdkProduct is missing or differs. renderItem runs on every bind,
 * because it reads the shared AppGlobals.sellingState (sell mode and group products). Taps on the
 * row, image, count and delete area send the product uid to the optional ItemActionListener.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.main.ItemActionListener
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.CateDao
import cn.valririo.www.db.ProductDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.view.RoundAngleImageView2

import java.math.BigDecimal

/**
 * 点餐商品Adapter
 */
class ChineseFoodProductCursorAdapter(private val mContext: Context, mCursor: Cursor, private val actionListener: ItemActionListener?) : CursorAdapter(mContext, mCursor, false) {

    private val productRepository = ProductDao.getInstance()
    /**
     * While this is false, a display barcode ending in "-" also matches selected products by
     * barcode prefix or attribute5 in renderItem.
     */
    private var dashPrefixMatch = false

    override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.adapter_chinese_food_product, parent, false)
        // The Holder is kept in the view tag so bindView can reuse it and skip rebinding unchanged
        // rows.
        view.tag = Holder(view)
        return view
    }

    override fun bindView(view: View, context: Context?, cursor: Cursor?) {
        // This is a var because a multi-spec product can be replaced below by its attribute7 "1"
        // sibling.
        var product = productRepository.readPosProduct(cursor)

        //总库存
        var stockCountInOtherProductUid = BigDecimal.ZERO
        //卖点规格累加商品
        if (product.isHasMore) {
            if (!TextUtils.isEmpty(product.sdkProduct.attribute5)) {

                // Siblings are the products sharing this attribute5; the stock sum below adds up
                // every returned row.
                val result = productRepository.queryProducts("attribute5=?", arrayOf(product.sdkProduct.attribute5))
                if (result.size > 0) {

                    for (item in result) {
                        // The flagged row becomes the displayed product but keeps the cursor row's
                        // price range and barcode. If several rows are flagged, the last one wins.
                        if ("1" == item.attribute7) {
                            val product2 = Product(item, AppGlobals.getSaleStep(item))
                            product2.showMinPrice = product.showMinPrice
                            product2.showMaxPrice = product.showMaxPrice
                            product2.showBarcode = product.showBarcode
                            product2.isHasMore = true
                            product = product2
                        }

                        // Stock is added for every sibling whatever its attribute7. For example,
                        // stocks of 3 and 0 give 3, which makes Holder.bind hide the out-of-stock
                        // badge.
                        stockCountInOtherProductUid = stockCountInOtherProductUid.add(item.stock)
                    }
                }
            }
        }

        val uu = product.sdkProduct
        var holder: Holder? = view.tag as Holder

        //尽量减少这里UI的刷新
        if (holder!!.sdkProduct == null || holder.sdkProduct != uu) {
            holder.bind(product, stockCountInOtherProductUid)
        }

        renderItem(view, product)
    }

    private fun renderItem(view: View, product: Product) {
        var minPrice = product.showMinPrice
        val maxPrice = product.showMaxPrice

        //模式4下显示库存而非价格
        if (AppGlobals.sellingState.sellMode == 4) {
            // In mode 4 the stock number is shown only when this permission check passes;
            // otherwise it is masked as "**".
            if (AppGlobals.checkAuth(1369619075620456481L)) {
                view.findViewById<TextView>(ViewIds.price_tv).text = mContext.getString(R.string.adapter_stock, NumberUtil2.formatDecimal(product.sdkProduct.stock))
            } else {
                view.findViewById<TextView>(ViewIds.price_tv).text = mContext.getString(R.string.adapter_stock, "**")
            }
        } else {
            // Unequal bounds render as a range, e.g. min 10 and max 15 give
            // symbol+"10~"+symbol+"15".
            if (minPrice.compareTo(maxPrice) != 0) {
                view.findViewById<TextView>(ViewIds.price_tv).text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(minPrice) + '~' + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(maxPrice)
            } else {
                if (product.sdkProduct.isCurrentProduct) {
                    // For the current product the shown price comes from the enabled product
                    // record's sellPrice, not the cursor's min price.
                    val p = ProductDao.getInstance().findEnabledProduct(product.sdkProduct.uid)
                    minPrice = p!!.sellPrice
                }

                val price = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(minPrice)
                view.findViewById<TextView>(ViewIds.price_tv).text = price
            }
        }

        // draw selected cnt
        var selectedCnt = BigDecimal.ZERO
        // Quantities of selected main products are summed when they match in one of three ways: by
        // exact barcode; by "-"-terminated prefix or equal attribute5; or, for multi-spec items,
        // by a barcode equal to their attribute5. For example, "A12-" with "A12-S" at qty 1 and
        // "A12-L" at qty 2 shows 3.
        for (gp in AppGlobals.sellingState.groupProducts) {
            // Group entries without a main product add nothing.
            val sp = gp.mainProduct ?: continue

            val barcode = product.showBarcode

            if (sp.sdkProduct.barcode == barcode) {
                selectedCnt = selectedCnt.add(sp.qty)
            } else if (barcode.endsWith("-") && !dashPrefixMatch){
                if (sp.sdkProduct.barcode.startsWith(barcode) || sp.isAttr5Equals(product)) {
                    selectedCnt = selectedCnt.add(sp.qty)
                }
            } else if (product.isHasMore && barcode == sp.sdkProduct.attribute5) {
                selectedCnt = selectedCnt.add(sp.qty)
            }
        }

        val rootLl = view.findViewById<LinearLayout>(ViewIds.root_ll)
        // The background is reset on every bind because row views are recycled.
        rootLl.setBackgroundDrawable(mContext.resources.getDrawable(R.drawable.main_product_item_bg))

        if (selectedCnt.compareTo(BigDecimal.ZERO) > 0) {
            view.findViewById<TextView>(ViewIds.cnt_tv).text = NumberUtil2.formatDecimal(selectedCnt)
            view.findViewById<TextView>(ViewIds.cnt_tv).visibility = View.VISIBLE
            // Tapping the count badge asks the listener to delete the product by uid.
            view.findViewById<TextView>(ViewIds.cnt_tv).setOnClickListener { actionListener?.onItemDelete(product.sdkProduct.uid) }

            // Above one unit the icon shows decrement; a count in (0, 1], such as 0.5, shows the
            // delete icon.
            if (selectedCnt.compareTo(BigDecimal.ONE) > 0) {
                view.findViewById<ImageView>(ViewIds.del_iv).setImageResource(R.drawable.ic_quantity_cut_f24)
            } else {
                view.findViewById<ImageView>(ViewIds.del_iv).setImageResource(R.drawable.ic_quantity_del_f24)
            }

            view.findViewById<LinearLayout>(ViewIds.del_ll).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(ViewIds.del_ll).setOnClickListener { actionListener?.onItemLongClick2(product.sdkProduct.uid) }
        } else {
            // Both are hidden explicitly so a recycled view does not keep a previous row's count.
            view.findViewById<TextView>(ViewIds.cnt_tv).visibility = View.GONE
            view.findViewById<LinearLayout>(ViewIds.del_ll).visibility = View.GONE
        }
    }

    /**
     * Caches the last bound SdkProduct so bindView can tell whether the static parts of a row need
     * redrawing.
     */
    inner class Holder(private val itemView: View) {
        var sdkProduct: SdkProduct? = null
            private set

        fun bind(product: Product, allStock: BigDecimal) {
            //产品名称
            itemView.findViewById<TextView>(ViewIds.name_tv).text = product.sdkProduct.name
            //产品图片
            bindImage(product.sdkProduct)
            //缺货符号
            if(!AppGlobals.sellingState.hasEnoughStockFor(product.sdkProduct, BigDecimal.ONE)) {
                if (allStock.compareTo(BigDecimal.ZERO) > 0) {
                    itemView.findViewById<ImageView>(ViewIds.out_of_store_iv).visibility = View.INVISIBLE
                } else {
                    if (AppGlobals.userOption != null) {
                        if (AppGlobals.userOption.stockBelowZero == 0) {
                            itemView.findViewById<ImageView>(ViewIds.out_of_store_iv).visibility = View.INVISIBLE
                        } else {
                            itemView.findViewById<ImageView>(ViewIds.out_of_store_iv).visibility = View.VISIBLE
                        }
                    } else {
                        itemView.findViewById<ImageView>(ViewIds.out_of_store_iv).visibility = View.INVISIBLE
                    }

                    // Counts cate rows for this product uid with sellState "1"; any match forces
                    // the badge visible.
                    val productCateCount = CateDao.getInstance().queryCates("productUid=? AND sellState=?", arrayOf(product.sdkProduct.uid.toString()+"", "1")).size
                    var hasCate = false
                    if (productCateCount > 0) {
                        hasCate = true
                    }
                    if (hasCate) {
                        itemView.findViewById<ImageView>(ViewIds.out_of_store_iv).visibility = View.VISIBLE
                    }
                }
            } else {
                itemView.findViewById<ImageView>(ViewIds.out_of_store_iv).visibility = View.INVISIBLE
            }

            if (product.promotionPassProductUid != 0L) {
                // Only products with a nonzero promotionPassProductUid get a row tap, which passes
                // the uid to setIcons.
                itemView.setOnClickListener({
                    actionListener?.setIcons(product.sdkProduct.uid, null, null)
                })
            } else {
                // setOnClickListener(null) leaves the row clickable, which would take the list's
                // item tap.
                itemView.setOnClickListener(null)
                itemView.isClickable = false
            }
            // Recorded last, so the next bindView compares against the fully bound product.
            this.sdkProduct = product.sdkProduct
        }

        private fun bindImage(uu: SdkProduct) {
            val cover = uu.cover
            // The image view's tag holds the cover path last loaded into it, so the same image is
            // not requested again.
            val currentTag = itemView.findViewById<RoundAngleImageView2>(ViewIds.img).tag as String?

            itemView.findViewById<RoundAngleImageView2>(ViewIds.img).setDefaultImageResId(UiHelper.getProductSmallBg())
            itemView.findViewById<RoundAngleImageView2>(ViewIds.img).setErrorImageResId(UiHelper.getProductSmallBg())

            // choose
            itemView.findViewById<RoundAngleImageView2>(ViewIds.img).setOnClickListener {
                // Rapid repeat taps are dropped before the listener is called.
                if (ClickGuard.isFastClick()) return@setOnClickListener

                actionListener?.onItemClick2(uu.uid)
            }

            val pp = cover?.path

            // An empty path clears the image and tag. A new path loads base URL plus path and
            // stores the path as the tag. An unchanged path does nothing.
            if (StringUtil2.isNullOrEmpty(pp)) {
                itemView.findViewById<RoundAngleImageView2>(ViewIds.img).setImageUrl(null, ManagerApp.getImageLoader())
                itemView.findViewById<RoundAngleImageView2>(ViewIds.img).tag = null
            } else if (StringUtil2.isNullOrEmpty(currentTag) || currentTag != pp) {
                val url = ApiConfig.getBaseUrl() + pp
                itemView.findViewById<RoundAngleImageView2>(ViewIds.img).setImageUrl(url, ManagerApp.getImageLoader())
                itemView.findViewById<RoundAngleImageView2>(ViewIds.img).tag = pp
            }
        }
    }
}
