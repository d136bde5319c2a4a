/*
 * Renders one product row per cursor row in a list. newView inflates the row and stores a Holder
 * in the view's tag, and bindView then fills that Holder. bindView reads the product from the
 * cursor and may swap it for a sibling product that shares attribute5. Holder.bindProduct shows
 * the barcode and name. It shows quantity and supplier only when the product is in the current
 * selling data, and it shows a price picked by priceType. Purchase-based prices are shown only
 * when buyPriceEnabled is true.
 */
package cn.valririo.www.android_phone_pos.activity.outbound

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductPriceDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import java.math.BigDecimal

/**
 * 商品列表
 */
class OutboundProductCursorAdapter(
    context: Context,
    c: Cursor,
    private val priceType: Int
) : CursorAdapter(context, c, true) {

    /**
     * Shared DAO that both decodes cursor rows and queries sibling products by attribute5.
     */
    private val productDao: ProductDao = ProductDao.getInstance()

    /**
     * Evaluated once when the adapter is built, so a change in permission shows only in a new
     * adapter. When it is false, purchase-based prices stay masked as "***".
     */
    private val buyPriceEnabled = AppGlobals.checkAuth(1376879633495704861L)

    /**
     * The Holder is created once per inflated row and stored as the view's tag, so recycled rows
     * skip the findViewById lookups.
     */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val li = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = li.inflate(R.layout.item_outbound, parent, false)
        val holder = Holder()
        holder.bindViews(v)

        v.tag = holder

        return v
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        var product: Product = productDao.readPosProductWithPrice(cursor, BigDecimal.ONE)

        // If there are no products with the same attribute5, or none has attribute7 "1", the
        // cursor product is kept. The loop does not break, so the last product with attribute7 "1"
        // wins.
        if (product.isHasMore) {
            var sdkProduct = product.sdkProduct

            if (!TextUtils.isEmpty(sdkProduct.attribute5)) {
                val selectionArgs = arrayOf(product.sdkProduct.attribute5)
                val products: List<SdkProduct> =
                    productDao.queryProducts("attribute5=?", selectionArgs)

                if (products.size > 0) {
                    for (p in products) {
                        if ("1" == p.attribute7) {
                            val newProduct = Product(p, BigDecimal.ONE)

                            // The replacement keeps the display min/max price and barcode computed
                            // for the cursor row.
                            newProduct.showMinPrice = product.showMinPrice
                            newProduct.showMaxPrice = product.showMaxPrice
                            newProduct.showBarcode = product.showBarcode
                            product = newProduct
                        }
                    }
                }
            }
        }
        val sdkProduct: SdkProduct = product.sdkProduct

        AppLog.printLong("holder.img click = " + sdkProduct.name + ", hasMore = " + product.isHasMore)

        // This relies on the tag set in newView, which is why every bound view must come from
        // newView.
        val holder = view.tag as Holder
        holder.bindProduct(sdkProduct)
    }

    private inner class Holder {

        lateinit var barcodeTv: TextView

        fun bindViews(rootView: View) {
            barcodeTv = rootView.findViewById(R.id.barcode_tv)
            nameTv = rootView.findViewById(R.id.name_tv)
            supplierTv = rootView.findViewById(R.id.supplier_tv)
            qtyTv = rootView.findViewById(R.id.qty_tv)
            priceTv = rootView.findViewById(R.id.price_tv)
        }

        lateinit var nameTv: TextView
        lateinit var priceTv: TextView
        lateinit var supplierTv: TextView
        lateinit var qtyTv: TextView
        fun bindProduct(sdkProduct: SdkProduct) {
            barcodeTv.text = sdkProduct.barcode

            nameTv.text = sdkProduct.name
            // Matches by uid with a linear scan over all products in the current sale. A null
            // result means the product is not in the sale.
            var product: Product? = null
            for (temp in AppGlobals.sellingState.sellingData.allProducts) {
                if (temp.sdkProduct.uid == sdkProduct.uid) {
                    product = temp
                    break
                }
            }
            if (product != null) {
                supplierTv.visibility = View.VISIBLE
                qtyTv.visibility = View.VISIBLE
                // For example, a quantity of 2 is shown as "× " followed by the formatted 2.
                qtyTv.text = "× " + NumberUtil2.formatDecimal(product.qty) + ""
                val sdkSupplier = product.sdkProduct.sdkSupplier
                if (sdkSupplier != null) {
                    supplierTv.text = sdkSupplier.name
                } else {
                    supplierTv.text = ""
                }


            } else {
                supplierTv.visibility = View.GONE
                qtyTv.visibility = View.GONE
            }

            if (product != null) {
                val sdkSupplier = product.sdkProduct.sdkSupplier
                if (sdkSupplier != null) {
                    supplierTv.text = sdkSupplier.name
                } else {
                    supplierTv.text = ""
                }
            } else {
                supplierTv.text = ""
            }

            // This mask stays unless a branch below replaces it. That happens for LAST_BUY_PRICE
            // or PURCHASE_PRICE when buyPriceEnabled is false.
            var price = "***"
            // priceType is compared with enum ordinals, so the caller must pass an ordinal, and
            // reordering PriceType changes which branch runs.
            if (priceType == PriceType.LAST_BUY_PRICE.ordinal) {
                if (buyPriceEnabled) {
                    val list = ProductPriceDao.getInstance()
                        .query("productUid=?", arrayOf("" + sdkProduct.uid + ""))
                    // Only the first price record for this product uid is used.
                    if (ListUtils.isNotEmpty(list)) {

                        val baseUnitBuyPrice = list[0].lastBuyPrice
                        // If it stays 0, no base unit was found and the recorded price is shown
                        // unconverted.
                        var uid: Long = 0
                        val sdkProductUnits = sdkProduct.sdkProductUnits
                        if (!ListUtils.isEmpty(sdkProductUnits)) {
                            for (sdkUnit in sdkProductUnits) {
                                if (sdkUnit.isBase) {
                                    uid = sdkUnit.syncProductUnit.uid
                                    break
                                }
                            }
                        }
                        val unitPrice = if (uid == 0L) {
                            baseUnitBuyPrice
                        } else {
                            // Otherwise the recorded price goes through getConvertUnitBuyPrice
                            // with 0L and the base unit's uid.
                            sdkProduct.getConvertUnitBuyPrice(0L, uid, baseUnitBuyPrice)
                        }
                        price = CurrencyConfig.currency + NumberUtil2.formatDecimal(unitPrice)
                    } else {
                        // When there is no price record, the sell price is shown instead.
                        price = CurrencyConfig.currency + NumberUtil2.formatDecimal(sdkProduct.sellPrice)
                    }
                }
            } else if (priceType == PriceType.PURCHASE_PRICE.ordinal) {
                if (buyPriceEnabled) {
                    price = CurrencyConfig.currency + NumberUtil2.formatDecimal(sdkProduct.buyPrice)
                }
            } else if (priceType == PriceType.SELL_PRICE.ordinal) {
                price = CurrencyConfig.currency + NumberUtil2.formatDecimal(sdkProduct.sellPrice)
            } else {
                // Any other value, including WHOLESALE_PRICE's ordinal 3, shows sellPrice2.
                price = CurrencyConfig.currency + NumberUtil2.formatDecimal(sdkProduct.sellPrice2)
            }
            priceTv.text = price
        }
    }

}
