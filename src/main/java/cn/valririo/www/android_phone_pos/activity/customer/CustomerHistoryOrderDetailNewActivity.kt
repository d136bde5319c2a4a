/*
 * Shows the detail screen for one past order of a customer, taking the customer and the order
 * ticket from the launching intent. onCreate reads both extras, sets the layout and then calls
 * bindTicket, which fills the totals, fee rows, status flags, guiders and remark, and wires a
 * share button that copies a receipt text to the clipboard. Two inner BaseAdapter subclasses feed
 * the ticket's line items and payments into list views. Each adapter keeps a view holder in the
 * row's tag and rebinds a row only when its position or item has changed.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.NonScrollListView
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.CustomerHistoryResult.CustomerHistoryTicket
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkTicketAddItem
import cn.valririo.www.vo.SdkTicketAddItemAttribute
import cn.valririo.www.vo.SdkTicketPayment
import cn.valririo.www.vo.TicketItemRemark
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal

/**
 * Fields are filled in onCreate before bindTicket runs, and the inner adapters read them, so no
 * adapter may be built before onCreate assigns them.
 */
class CustomerHistoryOrderDetailNewActivity : BaseActivity() {
    /**
     * TicketItemAdapter reads this field when it is constructed, so it must be assigned before
     * bindTicket creates the adapter.
     */
    private lateinit var historyTicket: CustomerHistoryTicket
    private lateinit var sdkCustomer: SdkCustomer
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Both casts throw if the extra is absent or of another type, so callers must always put a
        // customer and a ticket under these keys.
        sdkCustomer = intent.getSerializableExtra("customer") as SdkCustomer
        historyTicket = intent.getSerializableExtra("data") as CustomerHistoryTicket
        
        // The layout must be set before bindTicket, because every field there is found through
        // findViewById on this content view.
        setContentView(R.layout.activity_customer_history_order_detail_new)
        bindTicket(historyTicket)
    }
    
    /**
     * Derives the shown discount as gross item value minus the paid total, plus an exclusive tax
     * and a service fee when present. Example: items 2 × 10 and 1 × 5 give 25; with a paid total
     * of 24, an exclusive tax of 2 and a service fee of 1, the discount is 25 − 24 + 2 + 1 = 4.
     */
    private fun bindTicket(ticket: CustomerHistoryTicket) {
        val adapter = TicketItemAdapter()
        val ls: StaticListView = findViewById<View>(ViewIds.history_order_ls) as StaticListView
        ls.setAdapter(adapter)
        
        // Gross amount is rebuilt from each item's quantity times sell price, not taken from the
        // ticket, so it reflects prices before order-level reductions.
        var amount = BigDecimal.ZERO
        val payAmount = ticket.getTotalAmount()
        
        for (item in ticket.getTicketItems()) {
            amount = amount.add(item.getQuantity().multiply(item.getSellPrice()))
        }
        
        val amountTv: TextView = findViewById<View>(ViewIds.amount_tv) as TextView
        amountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(amount))
        
        val payAmountTv: TextView = findViewById<View>(ViewIds.pay_amount_tv) as TextView
        payAmountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(payAmount))
        
        val taxFee: BigDecimal? = ticket.getTaxFee()
        val serviceFee = ticket.getServiceFee()
        // Starts as what the customer did not pay of the gross amount; fees added below are also
        // counted into this figure.
        var discount = amount.subtract(payAmount)
        
        // A fee counts only if its rounded value is non-zero; compareTo ignores BigDecimal scale,
        // so 0.00 and 0 both hide the row.
        if (taxFee != null && NumberUtil2.round(taxFee).compareTo(BigDecimal.ZERO) != 0) {
            // With inclusive tax the tax already sits inside item prices, so it is neither added
            // to the discount nor shown as its own row.
            if (!AppConfig.taxInclusive) {
                discount = discount.add(taxFee)
                
                val taxFeeTv: TextView = findViewById<View>(ViewIds.tax_fee_tv) as TextView
                taxFeeTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(taxFee))
                (findViewById<View>(ViewIds.tax_fee_ll) as LinearLayout).visibility = View.VISIBLE
            } else {
                (findViewById<View>(ViewIds.tax_fee_ll) as LinearLayout).visibility = View.GONE
            }
        } else {
            (findViewById<View>(ViewIds.tax_fee_ll) as LinearLayout).visibility = View.GONE
        }
        
        // The service fee is added to the discount and shown regardless of the tax mode.
        if (serviceFee != null && NumberUtil2.round(serviceFee).compareTo(BigDecimal.ZERO) != 0) {
            discount = discount.add(serviceFee)
            
            val serviceFeeTv: TextView = findViewById<View>(ViewIds.service_fee_tv) as TextView
            serviceFeeTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(serviceFee))
            (findViewById<View>(ViewIds.service_fee_ll) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findViewById<View>(ViewIds.service_fee_ll) as LinearLayout).visibility = View.GONE
        }
        
        val discountTv: TextView = findViewById<View>(ViewIds.discount_tv) as TextView
        discountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(discount))
        
        val paymentsLs: NonScrollListView = findViewById<View>(ViewIds.payments_ls) as NonScrollListView
        // The payment list goes straight to the adapter, which indexes into it by position.
        paymentsLs.setAdapter(PaymentAdapter(ticket.getTicketpayments()))
        
        // Only the value 1 makes the reversed label visible; any other value leaves the view as
        // the layout defines it.
        if (ticket.getReversed() == 1) {
            val reverseTv: TextView = findViewById<View>(ViewIds.reverse_tv) as TextView
            reverseTv.setVisibility(View.VISIBLE)
        }
        
        if (ticket.getRefund() == 1) {
            val refundTv: TextView = findViewById<View>(ViewIds.refund_tv) as TextView
            refundTv.setVisibility(View.VISIBLE)
        }
        
        // The label only marks that a web order number exists; the number itself is not shown.
        if (!ticket.getWebOrderNo().isNullOrEmpty()) {
            val webOrderTv: TextView = findViewById<View>(ViewIds.web_order_tv) as TextView
            webOrderTv.setVisibility(View.VISIBLE)
        }
        
        val snTv: TextView = findViewById<View>(ViewIds.sn_tv) as TextView
        snTv.setText(ticket.getSn())
        
        // Joins guiders as name(jobNumber) separated by single spaces, e.g. two guiders give
        // "A(01) B(02)"; an empty list shows the null_str resource instead.
        var guiderStr: String = ""
        for (guider in ticket.getSaleGuiderList()) {
            if (!guiderStr.isNullOrEmpty()) {
                guiderStr += " "
            }
            
            guiderStr += guider.getGuiderName() + "(" + guider.getGuiderJobNumber() + ")"
        }
        
        val guiderTv: TextView = findViewById<View>(ViewIds.guider_tv) as TextView
        guiderTv.setText(if (guiderStr.isNullOrEmpty()) this@CustomerHistoryOrderDetailNewActivity.getString(R.string.null_str) else guiderStr)
        
        val customerTv: TextView = findViewById<View>(ViewIds.customer_tv) as TextView
        customerTv.setText(sdkCustomer.name + " " + sdkCustomer.number)
        
        val datetimeTv: TextView = findViewById<View>(ViewIds.datetime_tv) as TextView
        datetimeTv.setText(ticket.getDatetime())
        
        val remarkTv: TextView = findViewById<View>(ViewIds.remark_tv) as TextView
        remarkTv.setText(if (ticket.getRemark().isNullOrEmpty()) getString(R.string.null_str) else ticket.getRemark())
        
        val rightIv = findViewById<ImageView>(ViewIds.right_iv)
        rightIv.setImageResource(R.drawable.icon_share)
        rightIv.setVisibility(View.VISIBLE)
        
        // On tap, builds a link from the current account's user id and this ticket's uid and puts
        // it into a share text with the company name. The text is then copied to the clipboard as
        // plain text, followed by a short toast.
        rightIv.setOnClickListener(View.OnClickListener {
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val nonSpaceCompanyName = AppGlobals.sdkUser.getCompany()
            
            val valririoAccount = AppGlobals.valririoAccount
            
            val uid = ticket.getUid()
            
            val mmaUrl = "https://acme.example/landing/sale/index.html?env=prod&userId=" + valririoAccount.getUserId() + "&ticketUid=" + uid
            
            //shareContent 分享内容
            var shareContent: String
            // TextUtils.isEmpty is true for null and "", so a nameless customer gets the template
            // without a customer name argument.
            if (TextUtils.isEmpty(sdkCustomer.name)) {
                shareContent = getString(R.string.receipt_share_content2, nonSpaceCompanyName, mmaUrl)
            } else {
                shareContent = getString(R.string.receipt_share_content1, nonSpaceCompanyName, sdkCustomer.name, mmaUrl)
            }
            
            val clip = ClipData.newPlainText("acme", shareContent)
            clipboardManager.setPrimaryClip(clip)
            showToastResShort(R.string.receipt_share_toast)
        })
    }
    
    /**
     * Lists the ticket's payments, one row each, showing a display name and the paid amount.
     */
    inner class PaymentAdapter(paymentDatas: List<SdkTicketPayment>) : BaseAdapter() {
        val payments: List<SdkTicketPayment> = paymentDatas
        
        override fun getCount(): Int {
            return payments.size
        }
        
        override fun getItem(position: Int): Any {
            return payments.get(position)
        }
        
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
        
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            val holder: PaymentViewHolder
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.adapter_history_order_payment_new, parent, false)
                holder = PaymentViewHolder(convertView)
            } else {
                // A recycled view whose tag is not a PaymentViewHolder gets a fresh holder, so a
                // foreign tag never causes a wrong cast.
                val tag = convertView.tag
                if (tag is PaymentViewHolder) {
                    holder = tag
                } else {
                    holder = PaymentViewHolder(convertView)
                }
            }
            
            // 检查当前view是否已绑定相同数据
            if (holder.currentPosition != position) {
                // Rebinding is skipped when the holder already shows this position; this is sound
                // because the payments list never changes after construction.
                holder.bindPosition(position)
            }
            
            // The tag is set on every call so the next reuse of this view finds its holder.
            convertView!!.tag = holder
            return convertView
        }
        
        inner class PaymentViewHolder(private val view: View) {
            /**
             * -1 is never a valid position, so a new holder always binds on its first getView.
             */
            var currentPosition = -1
                private set
            
            fun bindPosition(position: Int) {
                val payment = payments.get(position)
                
                // Falls back to the customer pay method whose code matches when the payment
                // carries no name; with no match the name stays null or empty.
                var name = payment.getPayMethod()
                
                if (name.isNullOrEmpty()) {
                    // 未设置支付方式名称时，按支付方式编码查找显示名称
                    val payMethod = AppGlobals.sdkCustomerPayMethods.firstOrNull { it.getCode() == payment.getPayMethodCode() }
                    if (payMethod != null) {
                        name = payMethod.getDisplayName()
                    }
                }
                
                if (name != null) {
                    // A name made of this prefix, a middle segment and a last segment joined by
                    // dots shows only the middle segment; any other segment count keeps the full
                    // name.
                    if (name.startsWith("pospalopenpay")) {
                        val strs: Array<String> = name.split(".").toTypedArray()
                        if (strs.size == 3) {
                            name = strs[1]
                        }
                    }
                }
                
                val nameTv: TextView = view.findViewById<View>(ViewIds.name_tv) as TextView
                nameTv.setText(name)
                
                val amountTv: TextView = view.findViewById<View>(ViewIds.amount_tv) as TextView
                amountTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(payments.get(position).getAmount()))
                
                // Recorded only after the views are filled, so getView's skip check trusts a
                // completed bind.
                currentPosition = position
            }
        }
    }
    
    
    /**
     * Lists the ticket's line items with image, name, price, quantity, amount, guiders and a
     * combined remark line.
     */
    inner class TicketItemAdapter : BaseAdapter() {
        private val ticketItems: List<SdkTicketAddItem> = historyTicket.getTicketItems()
        
        
        public override fun getCount(): Int {
            // Logs on every call, which the list makes often while laying out.
            AppLog.printLong("ProductAdapter getCount = " + ticketItems.size)
            return ticketItems.size
        }
        
        public override fun getItem(position: Int): Any {
            return ticketItems.get(position)
        }
        
        public override fun getItemId(position: Int): Long {
            return position.toLong()
        }
        
        public override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            // Inflated without a parent, so the row's root layout params come from the list when
            // it adds the view.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_customer_history_order_product, null)
            }
            
            val holder: ItemViewHolder
            // The holder is reused from the tag when present; otherwise a new one is made for this
            // view.
            val tag: Any? = convertView!!.getTag()
            holder = if (tag is ItemViewHolder) {
                tag
            } else {
                ItemViewHolder(convertView)
            }
            
            val item: SdkTicketAddItem = ticketItems.get(position)
            AppLog.printLong("ProductAdapter item = " + item)
            
            // Rebinds only when the item differs by equals from the one last bound; a new holder
            // has no bound item, so it always binds and its tag is set here.
            if (holder.boundItem == null || holder.boundItem != item) {
                holder.bind(item)
                convertView.tag = holder
            }
            
            return convertView
        }
        
        private inner class ItemViewHolder
        /**
         * 构造函数，持有视图引用
         *
         * @param itemView Item布局视图
         */
        (private val itemView: View) {
            /**
             * 已绑定的Item数据
             */
            var boundItem: SdkTicketAddItem? = null
                private set
            
            /**
             * 绑定Item数据到视图
             *
             * @param item 要绑定的Item数据
             */
            fun bind(item: SdkTicketAddItem) {
                // Resets the image to the placeholder with a null URL first, so a recycled row
                // never keeps the previous product's picture if no product is found.
                itemView.findViewById<NetworkImageView>(ViewIds.img).setDefaultImageResId(UiHelper.getProductSmallBg())
                itemView.findViewById<NetworkImageView>(ViewIds.img).setErrorImageResId(UiHelper.getProductSmallBg())
                itemView.findViewById<NetworkImageView>(ViewIds.img).setImageUrl(null, ManagerApp.getImageLoader())
                
                val productUid = item.getProductUid()
                // Looks up the stored enabled product by uid; when none is found the image stays
                // the placeholder.
                val product: SdkProduct? = ProductDao.getInstance().findEnabledProduct(productUid)
                
                if (product != null) {
                    loadProductImage(product, itemView.findViewById<View>(ViewIds.img) as NetworkImageView)
                    
                    val productSummary: String? = SellingManager.getProductSummary(product)
                    if (productSummary.isNullOrEmpty()) {
                        (itemView.findViewById<View>(ViewIds.attr_tv) as TextView).setVisibility(View.GONE)
                    } else {
                        (itemView.findViewById<View>(ViewIds.attr_tv) as TextView).setVisibility(View.VISIBLE)
                        
                        val attrTv: TextView = itemView.findViewById<View>(ViewIds.attr_tv) as TextView
                        attrTv.setText(productSummary)
                    }
                }
                
                val nameTv: TextView = itemView.findViewById<View>(ViewIds.name_tv) as TextView
                nameTv.setText(item.getName())
                
                val symbolTv: TextView = itemView.findViewById<View>(ViewIds.symbol_tv) as TextView
                symbolTv.setText(CurrencyConfig.currencySymbol)
                
                val originalPriceTv: TextView = itemView.findViewById<View>(ViewIds.original_price_tv) as TextView
                originalPriceTv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(item.getSellPrice()))
                
                val qtyTv: TextView = itemView.findViewById<View>(ViewIds.qty_tv) as TextView
                // Quantity is shown without a currency symbol, while the symbol for the amount
                // sits in its own view.
                qtyTv.setText(NumberUtil2.formatDecimal(item.getQuantity()))
                
                val amountTv: TextView = itemView.findViewById<View>(ViewIds.amount_tv) as TextView
                amountTv.setText(NumberUtil2.formatDecimal(item.getTotalAmount()))
                
                (itemView.findViewById<View>(ViewIds.guider_pl) as PredicateLayout).removeAllViews()
                val sdkSaleGuiders: List<SdkSaleGuider?>? = item.getSdkSaleGuiders()
                if (!sdkSaleGuiders.isNullOrEmpty()) {
                    (itemView.findViewById<View>(ViewIds.guider_pl) as PredicateLayout).visibility = View.VISIBLE
                    for (guider in item.getSdkSaleGuiders()) {
                        val view: View = getLayoutInflater().inflate(R.layout.item_oeder_guider, itemView.findViewById<View>(ViewIds.guider_pl) as PredicateLayout, false)
                        var tv: TextView = view.findViewById<View>(R.id.name_tv) as TextView
                        tv.setText(guider.getGuiderName() + "(" + guider.getGuiderJobNumber() + ")")
                        (itemView.findViewById<View>(ViewIds.guider_pl) as PredicateLayout).addView(view)
                    }
                } else {
                    (itemView.findViewById<View>(ViewIds.guider_pl) as PredicateLayout).visibility = View.GONE
                }
                
                
                // The first attribute whose productAttributeUid is -1 is taken out as a standalone
                // selection and shown before the priced attributes. The list is copied with
                // toMutableList, so removing it leaves the item's own list untouched.
                var selectedAttribute: String? = null
                val selectedAttributes: MutableList<SdkTicketAddItemAttribute?> = item.getTicketItemAttributes().toMutableList()
                for (i in 0 until selectedAttributes.size) {
                    val sa = selectedAttributes.get(i)
                    if (sa!!.getProductAttributeUid() == -1L) {
                        selectedAttribute = sa.getAttributeName()
                        // Break right after removeAt keeps the loop from reading shifted indices.
                        selectedAttributes.removeAt(i)
                        break
                    }
                }
                
                val stringBuffer = StringBuffer(20)
                if (!StringUtil2.isNullOrEmpty(selectedAttribute) || ListUtils.isNotEmpty(selectedAttributes)) {
                    if (ListUtils.isNotEmpty(selectedAttributes)) {
                        run {
                            var i = 0
                            val len = selectedAttributes.size
                            while (i < len) {
                                val sa = selectedAttributes.get(i)
                                val price: String = sa!!.getAttributeValue()
                                // The attribute value is parsed as a price, so it must be a
                                // numeric string or the constructor throws.
                                val p = BigDecimal(price)
                                
                                // Positive prices get a plus sign, negative ones keep their minus,
                                // zero shows nothing. Example: Large priced 2 and Ice priced 0
                                // give Large(+2),Ice when formatDecimal prints 2 as "2".
                                val priceStr: String =
                                        // 大于0
                                        if (p.signum() == 1) {
                                            "(+" + NumberUtil2.formatDecimal(p) + ")"
                                        } else if (p.signum() == -1) {
                                            "(" + NumberUtil2.formatDecimal(p) + ")"
                                        } else {
                                            "" // 等于0，不显示
                                        }
                                val name = "" + sa!!.getAttributeName() + priceStr
                                stringBuffer.append(name)
                                // Commas go between entries only, none after the last.
                                if (i != len - 1) stringBuffer.append(",")
                                i++
                            }
                        }
                    }
                }
                
                // The standalone attribute comes first, followed by a comma and space, then the
                // priced attributes.
                val attrStr = (if (selectedAttribute.isNullOrEmpty()) "" else selectedAttribute + ", ") + stringBuffer.toString()
                
                
                val remark: TicketItemRemark? = item.getRemark()
                // A missing remark object or missing remark text both become an empty string.
                var remarkStr = (if (remark != null) remark.getRemark() else null) ?: ""
                
                // 备注和属性都不为空时，用逗号分隔
                if (remarkStr.isNotEmpty() && attrStr.isNotEmpty()) {
                    remarkStr += ","
                }
                
                // Remark text comes before attributes, e.g. "no sugar" and "Hot, Large(+2)" give
                // "no sugar,Hot, Large(+2)".
                remarkStr = remarkStr + attrStr
                
                val remarkTv: TextView = itemView.findViewById<View>(ViewIds.remark_tv) as TextView
                remarkTv.setText(UiHelper.getString(R.string.remark) + ": " + remarkStr)
                
                (itemView.findViewById<View>(ViewIds.remark_tv) as TextView).setVisibility(if (remarkStr.isEmpty()) View.GONE else View.VISIBLE)
                
                // Set last so getView only skips rebinding once the row is fully filled.
                boundItem = item
            }
            
            /**
             * 加载商品图片
             *
             * @param product   商品数据
             * @param imageView 图片控件
             */
            private fun loadProductImage(product: SdkProduct, imageView: NetworkImageView) {
                // The cover path is relative and is prefixed with the API base URL below; a
                // product without a cover or path gets a null URL, which shows the default image.
                val imgUrl = product.getCover()?.path
                
                if (StringUtil2.isNullOrEmpty(imgUrl)) {
                    imageView.setImageUrl(null, ManagerApp.getImageLoader())
                } else {
                    val newImgUrl: String = ApiConfig.getBaseUrl() + imgUrl
                    AppLog.printLong("MainProductAdapter imgUrl = " + newImgUrl)
                    imageView.setImageUrl(newImgUrl, ManagerApp.getImageLoader())
                }
            }
        }
    }
    
    companion object
}
