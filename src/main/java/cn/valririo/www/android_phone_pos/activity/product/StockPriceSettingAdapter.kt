/*
 * Edits the stock, prices or barcodes of a list of colour/size variants in place, with one
 * RecyclerView row per ColorSizeProduct. settingType is fixed at construction, so every row shows
 * the same kind of editor. Each bind fills the fields from the row's sdkProduct and installs
 * TextWatchers that write edits straight back into that same object, so the caller reads the
 * results from colorSizeProducts itself. A watcher is attached only while its field has focus. A
 * tap on a row's scan icon stores that row's position in changePosition, and a later applyBarcode
 * call writes the barcode into that row and rebinds it.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.ColorSizeProduct
import cn.valririo.www.vo.SdkProduct

import com.andreabaccega.widget.FormEditText

import java.math.BigDecimal
import java.util.ArrayList

/**
 * colorSizeProducts is shared with the caller and changed by the rows. Its size is the item count
 * and each position indexes it directly, so the list must not change without a matching notify
 * call.
 */
class StockPriceSettingAdapter(val activity: Activity, val colorSizeProducts: ArrayList<ColorSizeProduct>, val settingType: Int) : RecyclerView.Adapter<StockPriceSettingAdapter.ViewHolder>() {
    /**
     * The three permission results are read once, when the adapter is built, so every row uses the
     * same answers until a new adapter is created.
     */
    private val canEditStock = AppGlobals.checkAuth(1369619075620503731L)
    private val showStock = AppGlobals.checkAuth(1369619075620456481L)
    private val showBuyPrice = AppGlobals.checkAuth(1376879633495704861L)
    /**
     * Null until setItemClickListener is called, and row taps are ignored until then. It is used
     * only when settingType is 2.
     */
    private var itemClickListener: ItemClickListener? = null

    fun setItemClickListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    // 扫码修改条码时需要记录当前位置
    private var changePosition: Int = -1

    /**
     * Does nothing while changePosition is -1, that is, until some row's scan icon has been
     * tapped. Because changePosition is never reset, later calls keep targeting that same row
     * until another scan icon is tapped. Type 6 stores the value in extBarcode and every other
     * type stores it in barcode. The value skips the field's validity check, and the repeat and
     * exist flags are left as they are. notifyItemChanged makes the row rebind so the new value
     * shows.
     */
    fun applyBarcode(barcode: String) {
        if (changePosition > -1) {
            if (settingType == 6) {
                colorSizeProducts[changePosition].sdkProduct.extBarcode = barcode
            } else {
                colorSizeProducts[changePosition].sdkProduct.barcode = barcode
            }

            notifyItemChanged(changePosition)
        }
    }

    /**
     * Receives the adapter position captured when the row was bound. Only price rows (type 2)
     * report it.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun getItemCount(): Int {
        return colorSizeProducts.size
    }

    /**
     * Every row inflates the same layout; bind decides which of its groups is made visible and
     * filled.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.adapter_set_stock_price, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Looks up every field view once. bind then shows and fills only the group that matches
     * settingType and leaves the other groups as the layout defines them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val colorSizeTv: TextView = itemView.findViewById(R.id.colorSizeTv)
        private val scanIv: ImageView = itemView.findViewById(R.id.scanIv)
        private val colorDv: View = itemView.findViewById(R.id.colorDv)
        private val genDv: View = itemView.findViewById(R.id.genDv)

        private val barcodeLl: LinearLayout = itemView.findViewById(R.id.barcodeLl)
        private val barcodeEt: FormEditText = itemView.findViewById(R.id.barcodeEt)

        private val stockLl: LinearLayout = itemView.findViewById(R.id.stockLl)
        private val stockEt: FormEditText = itemView.findViewById(R.id.stockEt)

        private val priceLl: LinearLayout = itemView.findViewById(R.id.priceLl)
        private val sellPriceTv: TextView = itemView.findViewById(R.id.sellPriceTv)
        private val sellPriceEt: FormEditText = itemView.findViewById(R.id.sellPriceEt)
        private val buyPriceTv: TextView = itemView.findViewById(R.id.buyPriceTv)
        private val buyPriceEt: FormEditText = itemView.findViewById(R.id.buyPriceEt)
        private val stockEt2: FormEditText = itemView.findViewById(R.id.stockEt2)

        private val scanDv: View = itemView.findViewById(R.id.scanDv)
        private val unChangeTv: TextView = itemView.findViewById(R.id.unChangeTv)

        /**
         * Runs on every bind and rebind, so it must set all state that a recycled view could carry
         * over from another row. Every listener and watcher it creates captures this row's
         * colorSizeProduct and position.
         */
        fun bind(position: Int) {
            val colorSizeProduct = colorSizeProducts[position]
            val sizeColorProduct = colorSizeProduct.sdkProduct

            // Label rule: with both attributes the label reads, for example, "Red -- XL"; with
            // only attribute1 it reads "Red". Otherwise attribute2 is shown as it is, even when it
            // is also null or empty.
            if (!sizeColorProduct.attribute1.isNullOrEmpty() && !sizeColorProduct.attribute2.isNullOrEmpty()) {
                colorSizeTv.text = sizeColorProduct.attribute1 + " -- " + sizeColorProduct.attribute2
            } else if (!sizeColorProduct.attribute1.isNullOrEmpty()) {
                colorSizeTv.text = sizeColorProduct.attribute1
            } else {
                colorSizeTv.text = sizeColorProduct.attribute2
            }

            // Both dividers are shown only on rows flagged isLast and are hidden again on every
            // other row, including recycled views.
            if (colorSizeProduct.isLast) {
                colorDv.visibility = View.VISIBLE
                genDv.visibility = View.VISIBLE
            } else {
                colorDv.visibility = View.GONE
                genDv.visibility = View.GONE
            }

            // 1: 库存, 2: 价格, 3/5/6: 条码 (6 为扩展条码)
            when (settingType) {
                1 -> {
                    bindStock(colorSizeProduct)
                }
                2 -> {
                    bindPrice(colorSizeProduct)

                    // Set again on each bind, so a recycled view reports its current position
                    // rather than the one it was first bound at.
                    itemView.setOnClickListener {
                        itemClickListener?.onItemClick(position)
                    }
                }
                // Types 3, 5 and 6 share bindBarcode, which tells them apart by settingType.
                3 -> {
                    bindBarcode(colorSizeProduct, position)
                }
                5 -> {
                    bindBarcode(colorSizeProduct, position)
                }
                6 -> {
                    bindBarcode(colorSizeProduct, position)
                }
                else -> {
                }
            }
        }

        /**
         * The field is first filled with barcode and the cursor is moved to the end; type 6 then
         * replaces that text with extBarcode. Text colour marks state: red when isBarcodeRepeat or
         * isBarcodeExist is set, blue when barcode differs from defaultBarcode, and the disabled
         * colour when it matches.
         */
        private fun bindBarcode(colorSizeProduct: ColorSizeProduct, position: Int) {
            barcodeLl.visibility = View.VISIBLE
            barcodeEt.setText(colorSizeProduct.sdkProduct.barcode)
            barcodeEt.setSelection(barcodeEt.length())

            if (settingType == 5) {
                // With no defaultBarcode the row is locked: the field and its container are
                // disabled, the scan icon and its divider are hidden, and unChangeTv is shown, so
                // that row can neither be typed into nor scanned.
                if (colorSizeProduct.defaultBarcode == null) {
                    barcodeLl.isEnabled = false
                    barcodeEt.isEnabled = false
                    scanDv.visibility = View.GONE
                    scanIv.visibility = View.GONE
                    unChangeTv.visibility = View.VISIBLE

                    barcodeEt.setTextColor(UiHelper.getColor(R.color.product_color_size_item_name))
                    barcodeLl.setBackgroundColor(UiHelper.getColor(R.color.product_edit_un_change_item))
                } else {
                    // Enabled state, visibilities and background are all set back explicitly,
                    // because this recycled view may last have shown a locked row.
                    barcodeLl.isEnabled = true
                    barcodeEt.isEnabled = true
                    scanDv.visibility = View.VISIBLE
                    scanIv.visibility = View.VISIBLE
                    unChangeTv.visibility = View.GONE

                    if ((colorSizeProduct.isBarcodeRepeat || colorSizeProduct.isBarcodeExist)) {
                        barcodeEt.setTextColor(UiHelper.getColor(R.color.themeRed))
                    } else {
                        if (colorSizeProduct.sdkProduct.barcode != colorSizeProduct.defaultBarcode) {
                            barcodeEt.setTextColor(UiHelper.getColor(R.color.pp_blue))
                        } else {
                            barcodeEt.setTextColor(UiHelper.getColor(R.color.pp_disable))
                        }
                    }

                    barcodeLl.setBackgroundColor(UiHelper.getColor(R.color.white))
                }
            } else if (settingType == 6) {
                // Type 6 edits extBarcode, which has no repeat or default check here, so it is
                // always drawn grey.
                barcodeEt.setTextColor(UiHelper.getColor(R.color.gray02))
                barcodeEt.setText(colorSizeProduct.sdkProduct.extBarcode)
                barcodeEt.setSelection(barcodeEt.length())
            } else {
                // Type 3 uses the same colour rule as type 5 but never locks the row.
                if (colorSizeProduct.isBarcodeRepeat || colorSizeProduct.isBarcodeExist) {
                    barcodeEt.setTextColor(UiHelper.getColor(R.color.themeRed))
                } else {
                    if (colorSizeProduct.sdkProduct.barcode != colorSizeProduct.defaultBarcode) {
                        barcodeEt.setTextColor(UiHelper.getColor(R.color.pp_blue))
                    } else {
                        barcodeEt.setTextColor(UiHelper.getColor(R.color.pp_disable))
                    }
                }
            }

            // Type 6 stores any text. Other types store it only when FormEditText's testValidity
            // passes, so invalid input leaves the previous barcode in the product. The watcher
            // only switches between blue and grey; red depends on the repeat and exist flags,
            // which nothing in this adapter sets.
            val barcodeTextWatcher = object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    if (settingType == 6) {
                        colorSizeProduct.sdkProduct.extBarcode = barcodeEt.text.toString()
                    } else {
                        if (barcodeEt.testValidity()) {
                            colorSizeProduct.sdkProduct.barcode = barcodeEt.text.toString()

                            if (colorSizeProduct.sdkProduct.barcode != colorSizeProduct.defaultBarcode) {
                                barcodeEt.setTextColor(UiHelper.getColor(R.color.pp_blue))
                            } else {
                                barcodeEt.setTextColor(UiHelper.getColor(R.color.pp_disable))
                            }
                        }
                    }
                }
            }

            // Because the watcher is attached only while the field is focused, setText calls made
            // while binding an unfocused view are not written back into the product.
            barcodeEt.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, b: Boolean) {
                    if (b) {
                        barcodeEt.addTextChangedListener(barcodeTextWatcher)
                    } else {
                        barcodeEt.removeTextChangedListener(barcodeTextWatcher)
                    }
                }
            }

            // Focuses the field and records the row's position so that applyBarcode can find this
            // row, then calls OrientationHelper.applyDefaultOrientation with the activity.
            scanIv.setOnClickListener {
                barcodeEt.requestFocus()

                changePosition = position

                OrientationHelper.applyDefaultOrientation(activity)
            }
        }

        /**
         * Only positive stock is shown; null, zero or a negative amount such as -2 leaves the
         * field blank with the hint "0". The watcher parses every change with
         * NumberUtil2.parseDecimal into sdkProduct.stock, the same field that stockEt2 edits in
         * price mode.
         */
        private fun bindStock(colorSizeProduct: ColorSizeProduct) {
            stockLl.visibility = View.VISIBLE
            if (colorSizeProduct.sdkProduct.stock != null && colorSizeProduct.sdkProduct.stock.compareTo(BigDecimal.ZERO) > 0) {
                stockEt.setText(NumberUtil2.formatDecimal(colorSizeProduct.sdkProduct.stock))
                stockEt.setSelection(stockEt.length())
            } else {
                stockEt.setText("")
                stockEt.hint = "0"
            }

            val stockTextWatcher = object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    colorSizeProduct.sdkProduct.stock = NumberUtil2.parseDecimal(stockEt.text.toString())
                }
            }

            // Uses the same focus-gated watcher scheme as the barcode field, so binding never
            // writes stale text into another row's product.
            stockEt.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, b: Boolean) {
                    if (b) {
                        stockEt.addTextChangedListener(stockTextWatcher)
                    } else {
                        stockEt.removeTextChangedListener(stockTextWatcher)
                    }
                }
            }
        }

        /**
         * Shows sell price, buy price and stock together. Each is filled the same way as in
         * bindStock, with positive values only, and each writes back through its own focus-gated
         * watcher.
         */
        private fun bindPrice(colorSizeProduct: ColorSizeProduct) {
            priceLl.visibility = View.VISIBLE

            sellPriceTv.text = UiHelper.getString(R.string.product_sellprice_add)
            buyPriceTv.text = UiHelper.getString(R.string.product_buyprice_add)

            if (colorSizeProduct.sdkProduct.sellPrice != null && colorSizeProduct.sdkProduct.sellPrice.compareTo(BigDecimal.ZERO) > 0) {
                sellPriceEt.setText(NumberUtil2.formatDecimal(colorSizeProduct.sdkProduct.sellPrice))
                sellPriceEt.setSelection(sellPriceEt.length())
            } else {
                sellPriceEt.setText("")
                sellPriceEt.hint = "0"
            }

            // Without the buy-price permission the field shows "***" and is disabled, so it cannot
            // be edited. The mask is set during binding, before any watcher is attached, so it
            // does not reach buyPrice.
            if (showBuyPrice) {
                if (colorSizeProduct.sdkProduct.buyPrice != null && colorSizeProduct.sdkProduct.buyPrice.compareTo(BigDecimal.ZERO) > 0) {
                    buyPriceEt.setText(NumberUtil2.formatDecimal(colorSizeProduct.sdkProduct.buyPrice))
                    buyPriceEt.setSelection(buyPriceEt.length())
                } else {
                    buyPriceEt.setText("")
                    buyPriceEt.hint = "0"
                }
            } else {
                buyPriceEt.setText("***")
                buyPriceEt.isEnabled = false
            }

            // Without the show permission, stock is masked the same way as the buy price.
            if (showStock) {
                if (colorSizeProduct.sdkProduct.stock != null && colorSizeProduct.sdkProduct.stock.compareTo(BigDecimal.ZERO) > 0) {
                    stockEt2.setText(NumberUtil2.formatDecimal(colorSizeProduct.sdkProduct.stock))
                    stockEt2.setSelection(stockEt2.length())
                } else {
                    stockEt2.setText("")
                    stockEt2.hint = "0"
                }
            } else {
                stockEt2.setText("***")
                stockEt2.isEnabled = false
            }

            // The edit permission is checked separately, so stock can be visible yet read-only;
            // lacking either permission disables the field.
            if (!canEditStock) {
                stockEt2.isEnabled = false
            }

            val sellPriceTextWatcher = object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                // Every change to the sell price field is parsed straight into sellPrice; an empty
                // field is passed to parseDecimal as it is.
                override fun afterTextChanged(editable: Editable) {
                    colorSizeProduct.sdkProduct.sellPrice = NumberUtil2.parseDecimal(sellPriceEt.text.toString())
                }
            }

            sellPriceEt.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, b: Boolean) {
                    if (b) {
                        sellPriceEt.addTextChangedListener(sellPriceTextWatcher)
                    } else {
                        sellPriceEt.removeTextChangedListener(sellPriceTextWatcher)
                    }
                }
            }

            val buyPriceTextWatcher = object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    colorSizeProduct.sdkProduct.buyPrice = NumberUtil2.parseDecimal(buyPriceEt.text.toString())
                }
            }

            buyPriceEt.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, b: Boolean) {
                    if (b) {
                        buyPriceEt.addTextChangedListener(buyPriceTextWatcher)
                    } else {
                        buyPriceEt.removeTextChangedListener(buyPriceTextWatcher)
                    }
                }
            }

            val stockEt2TextWatcher = object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun afterTextChanged(editable: Editable) {
                    // Writes to the same stock field that bindStock edits, so in price mode stock
                    // changes are kept in the product next to the prices.
                    colorSizeProduct.sdkProduct.stock = NumberUtil2.parseDecimal(stockEt2.text.toString())
                }
            }

            stockEt2.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View, b: Boolean) {
                    if (b) {
                        stockEt2.addTextChangedListener(stockEt2TextWatcher)
                    } else {
                        stockEt2.removeTextChangedListener(stockEt2TextWatcher)
                    }
                }
            }
        }
    }
}
