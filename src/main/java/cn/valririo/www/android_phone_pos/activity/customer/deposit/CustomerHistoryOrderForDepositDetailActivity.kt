/*
 * Lets a cashier choose how many units of each line of a past sale ticket to put on deposit for
 * its customer, then submits that deposit and applies it locally. On first focus it loads the
 * ticket, its items and any refund tickets linked by sellTicketUid, and totals the refunded
 * quantities in refundTicketMap. The list rows' plus and minus buttons edit depositQuantityMap,
 * capped at sold minus refunded minus already deposited. The deposit button gathers items with a
 * positive chosen quantity, asks for a remark and sends the request tagged with this activity's
 * tag plus "addDeposit". The matching bus response then updates the stored item deposit quantities
 * and product stock, queues a print job and closes the screen with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.customer.deposit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.LongSparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.TicketDao
import cn.valririo.www.db.TicketItemDao
import cn.valririo.www.hardware.receipt.DepositRequestEvent
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.SdkProductDeposit
import cn.valririo.www.mo.SdkProductDepositItem
import cn.valririo.www.mo.Ticket
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkTicketItem
import com.squareup.otto.Subscribe
import deadline.statebutton.StateButton
import java.math.BigDecimal

/**
 * 为顾客寄存商品
 */
class CustomerHistoryOrderForDepositDetailActivity : BaseActivity(), View.OnClickListener {
    private val ticketTable = TicketDao.getInstance()
    private val ticketItemTable = TicketItemDao.getInstance()
    private lateinit var ticket: Ticket
    private lateinit var refundTickets: List<Ticket>
    /**
     * Refunded quantity keyed by original ticket item uid, or by product uid when a refund item
     * has no original item uid; it stays null when the ticket has no refunds, so every read goes
     * through a safe call.
     */
    private var refundTicketMap: LongSparseArray<BigDecimal>? = null
    private lateinit var ticketItems: List<SdkTicketItem>
    /**
     * Items whose chosen deposit quantity is above zero; rebuilt on each deposit button press and
     * read again when the server answers.
     */
    private var selectedItems: MutableList<SdkTicketItem>? = null
    /**
     * Chosen deposit quantity per ticket item uid, created by the first plus or minus tap; a
     * missing entry counts as zero.
     */
    private var depositQuantityMap: LongSparseArray<BigDecimal>? = null
    private lateinit var productAdapter: ProductAdapter
    /**
     * Held in a field so the success handler can hand the same deposit object to the print job.
     */
    private var deposit: SdkProductDeposit? = null
    /**
     * Backing store for findViewCached, created on its first call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        setContentView(R.layout.activity_customer_history_order_for_deposit_detail)
        val depositBtn = findViewCached(ViewIds.deposit_btn) as StateButton
        depositBtn.setOnClickListener(this)
    }

    /**
     * Expects the "ticket" extra to hold the uid of a stored ticket, because the first query
     * result is read without a size check.
     */
    override fun initOnFirstFocus(): Boolean {
        val ticketUid = intent.getLongExtra("ticket", 0)
        val tickets = ticketTable.queryTickets("uid=?", arrayOf(ticketUid.toString()))
        ticket = tickets[0]
        val ticketSnTv = findViewCached(ViewIds.ticket_sn_tv) as AppCompatTextView
        ticketSnTv.text = getString(R.string.ticket_sn_str, ticket.sdkTicket.sn)
        val ticketDtTv = findViewCached(ViewIds.datetime_tv) as AppCompatTextView
        ticketDtTv.text = getString(R.string.ticket_datetime_str, ticket.sdkTicket.datetime)
        ticketItems = ticketItemTable.queryTicketItems("ticketUid=?", arrayOf(ticket.sdkTicket.uid.toString()))
        // 查找当前订单关联的退货订单
        refundTickets = ticketTable.queryTickets("sellTicketUid=?", arrayOf(ticket.sdkTicket.uid.toString()))
        if (refundTickets.isNotEmpty()) {
            refundTicketMap = LongSparseArray()
            for (refundTicket in refundTickets) {
                val refundTicketItems = ticketItemTable.queryTicketItems("ticketUid=?", arrayOf(refundTicket.sdkTicket.uid.toString()))
                for (refundTicketItem in refundTicketItems) {
                    // 没有原订单明细uid时按商品uid累计退货数量
                    var originTicketItemUid = refundTicketItem.originalTicketItemUid
                    if (refundTicketItem.originalTicketItemUid == 0L) {
                        originTicketItemUid = refundTicketItem.sdkProduct.uid
                    }
                    // The first refund line for a key stores its quantity and later lines add to
                    // it, so refunds of 1 and 2 for item uid 7 leave 7 → 3.
                    if (refundTicketMap!![originTicketItemUid] == null) {
                        refundTicketMap!!.put(originTicketItemUid, refundTicketItem.quantity)
                    } else {
                        val itemQty = refundTicketMap!![originTicketItemUid]
                        val newQuantity = itemQty.add(refundTicketItem.quantity)
                        refundTicketMap!!.put(originTicketItemUid, newQuantity)
                    }
                }
            }
        }
        // The adapter is created only after ticketItems and refundTicketMap are filled, because
        // its getView reads both.
        setupProductList()
        return super.initOnFirstFocus()
    }

    private fun setupProductList() {
        productAdapter = ProductAdapter()
        val productLv = findViewCached(ViewIds.product_lv) as ListView
        productLv.adapter = productAdapter
    }

    override fun onClick(v: View?) {
        // Rapid repeated taps are dropped so one press cannot start two deposits.
        if (ClickGuard.isFastClick()) {
            return
        }
        val id: Int? = v?.id
        when (id) {
            R.id.deposit_btn -> {
                // Reuses the list when it already exists and creates it on the first press.
                selectedItems?.clear() ?: let { selectedItems = mutableListOf() }
                for (ticketItem in ticketItems) {
                    if (getDepositQuantity(ticketItem.uid) > BigDecimal.ZERO) {
                        selectedItems!!.add(ticketItem)
                    }
                }
                // When no item has a positive chosen quantity, nothing happens and no dialog is
                // shown.
                if (selectedItems!!.isNotEmpty()) {
                    showRemarkDialog()
                }
            }
        }
    }

    /**
     * Asks for a remark, then calls submitDeposit with the typed text, two spaces, a label string
     * resource and the ticket sn, e.g. "fragile  <label>: S001".
     */
    private fun showRemarkDialog() {
        val commInputDialog = CommInputDialog()
        commInputDialog.setTitle(getString(R.string.deposit_remark))
        commInputDialog.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onCancel() {

            }

            override fun onDismiss() {

            }

            override fun onDialogResult(result: Intent?) {
                // A null result submits nothing, so a deposit is sent only when the dialog returns
                // an Intent.
                if (result != null) {
                    val resultStr = result.getStringExtra("input_result")
                    val ticketUidStr = getString(R.string.ticket_uid_signal)
                    val sn = ticket.sdkTicket.sn
                    submitDeposit("$resultStr  $ticketUidStr: $sn")
                }
            }
        })
        commInputDialog.showFromActivity(currentActivity)
    }

    /**
     * Builds one SdkProductDeposit for the selected items, each carrying its chosen quantity and
     * the same remark, sends it, and records the request tag so onHttpRespond will accept the
     * answer.
     */
    private fun submitDeposit(remark: String) {
        deposit = SdkProductDeposit()
        val items = mutableListOf<SdkProductDepositItem>()

        deposit!!.cashierUid = AppGlobals.cashierData.loginCashier.uid
        // A ticket without a customer gives customer uid 0.
        deposit!!.customerUid = ticket.sdkTicket.sdkCustomer?.uid ?: 0
        deposit!!.depositTime = DateUtil.getDateTimeStr()
        deposit!!.uid = NumberUtil2.generateUid()

        deposit!!.remark = remark
        deposit!!.ticketUid = ticket.sdkTicket.uid
        deposit!!.items = items
        selectedItems?.forEach {
            val item = SdkProductDepositItem()
            item.productUid = it.sdkProduct.uid
            val basicSyncProductUnit = CustomerRequests.findBaseSyncProductUnit(it.sdkProduct)
            // Falls back to unit uid 0 when no base unit is found for the product.
            item.productUnitUid =
                    basicSyncProductUnit?.uid
                            ?: 0
            item.remark = remark
            item.depositQuantity = getDepositQuantity(it.uid)
            item.productName = it.name
            items.add(item)
        }
        val tag = tag + "addDeposit"
        CustomerRequests.submitProductDeposit(deposit, tag)
        // onHttpRespond ignores any response whose tag was not added here.
        addTag(tag)
        // The loading view stays until onHttpRespond dismisses it on success or failure.
        showDefaultLoading()
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        val tag = data.tag
        if (!tags.contains(tag)) {
            return
        }
        if (data.isSuccess) {
            when (tag) {
                this.tag + "addDeposit" -> {
                    dismissLoading()
                    onDepositSuccess()
                }
            }
        } else {
            dismissLoading()
            // A network error shows a generic toast; otherwise the server's error message is
            // shown.
            val error = data.volleyError
            if (error != null) {
                showToastResShort(R.string.net_error_warning)
            } else {
                showToastTextShort(data.allErrorMessage)
            }
        }
    }

    /**
     * The order matters: the stock loop still reads depositQuantityMap, so the map may only be
     * cleared after it.
     */
    private fun onDepositSuccess() {
        showToastResShort(R.string.deposit_success)
        selectedItems?.forEach {
            // A null stored deposit quantity counts as zero.
            val sdkTicketItemDepositQuantity = if (it.depositQuantity == null) {
                BigDecimal.ZERO
            } else {
                it.depositQuantity
            }
            val bigDecimal = depositQuantityMap!![it.uid] ?: BigDecimal.ZERO
            // Adds the chosen quantity to what was already deposited, e.g. 2 earlier plus 3 now
            // stores 5.
            it.depositQuantity = sdkTicketItemDepositQuantity.add(bigDecimal)
        }
        ticketItemTable.updateDepositQuantities(selectedItems)
        selectedItems?.forEach {
            val originalStock = ProductDao.getInstance().getStock(it.sdkProduct.uid)
            val depositQuantity = getDepositQuantity(it.uid)
            // The deposited quantity is added to local stock, e.g. stock 10 with 3 deposited
            // becomes 13.
            val newStock = originalStock.add(depositQuantity)
            ProductDao.getInstance().updateStock(it.sdkProduct.uid, newStock)
        }
        selectedItems?.clear()
        depositQuantityMap?.clear()
        // The print job gets the deposit built in submitDeposit, which is why it is kept in a
        // field.
        ServiceHub.getInstance().addPrintJob(DepositRequestEvent(deposit, ticket.sdkTicket.sdkCustomer, 1))
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Adds one unit unless the chosen quantity already reaches the remaining amount, sold minus
     * refunded minus already deposited; e.g. sold 5, refunded 1, deposited 2 gives a cap of 2, so
     * taps go 0 → 1 → 2 and a third tap changes nothing.
     */
    private fun increaseDepositQuantity(ticketItem: SdkTicketItem) {
        // Refunds are looked up by item uid first, then by product uid, matching the two kinds of
        // key stored in initOnFirstFocus.
        var otherQuantity: BigDecimal? = refundTicketMap?.get(ticketItem.uid)
        if (otherQuantity == null) {
            otherQuantity = refundTicketMap?.get(ticketItem.sdkProduct?.uid ?: 0)
        }
        var quantity = ticketItem.quantity
        if (otherQuantity != null) quantity = quantity!!.subtract(otherQuantity)
        if (ticketItem.depositQuantity != null) {
            val holdQuantity = ticketItem.depositQuantity
            quantity = quantity!!.subtract(holdQuantity)
        }
        if (depositQuantityMap == null) {
            depositQuantityMap = LongSparseArray()
        }
        val originalQuantity = depositQuantityMap?.get(ticketItem.uid) ?: BigDecimal.ZERO
        if (originalQuantity < quantity) {
            val newQuantity = originalQuantity.add(BigDecimal.ONE)
            depositQuantityMap!!.put(ticketItem.uid, newQuantity)
            // The list is refreshed only when the value changed.
            productAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Removes one unit, never going below zero; at zero the tap is ignored.
     */
    private fun decreaseDepositQuantity(ticketItem: SdkTicketItem) {
        if (depositQuantityMap == null) {
            depositQuantityMap = LongSparseArray()
        }
        val originalQuantity = depositQuantityMap?.get(ticketItem.uid) ?: BigDecimal.ZERO
        if (originalQuantity > BigDecimal.ZERO) {
            val newQuantity = originalQuantity.subtract(BigDecimal.ONE)
            depositQuantityMap!!.put(ticketItem.uid, newQuantity)
            productAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns zero both before any tap has created the map and for items without an entry.
     */
    private fun getDepositQuantity(uid: Long): BigDecimal {
        if (depositQuantityMap == null) {
            return BigDecimal.ZERO
        }
        return depositQuantityMap?.get(uid) ?: BigDecimal.ZERO
    }

    /**
     * Shows one row per ticket item in ticket order, with the position used as the row id.
     */
    inner class ProductAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return ticketItems.size
        }

        override fun getItem(position: Int): Any {
            return ticketItems[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: Holder
            // A new row is inflated only when no recycled view is offered; otherwise the Holder
            // stored in the view tag is reused.
            if (convertView == null) {
                view = View.inflate(
                    currentActivity,
                    R.layout.adapter_customer_history_order_for_deposit_product,
                    null
                )
                holder = Holder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as Holder
            }
            val item = getItem(position) as SdkTicketItem
            holder.bindItem(item, position)
            return view
        }

        private inner class Holder(private val rootView: View) {
            fun bindItem(ticketItem: SdkTicketItem, position: Int) {
                val product = ticketItem.sdkProduct
                if (product != null) {
                    val productNameTv = rootView.findViewById<AppCompatTextView>(ViewIds.product_name_tv)
                    productNameTv.text = product.name
                } else {
                    val productNameTv = rootView.findViewById<AppCompatTextView>(ViewIds.product_name_tv)
                    productNameTv.text = ticketItem.name
                }
                // Computes the same remaining quantity as increaseDepositQuantity, but clamps it
                // at zero for display, so an item sold 2 and refunded 3 shows "x 0".
                var otherQuantity = refundTicketMap?.get(ticketItem.uid)
                if (otherQuantity == null) {
                    otherQuantity = refundTicketMap?.get(ticketItem.sdkProduct?.uid ?: 0)
                }
                var quantity = ticketItem.quantity
                if (otherQuantity != null) {
                    quantity = quantity.subtract(otherQuantity)
                }
                if (ticketItem.depositQuantity != null) {
                    val holdQuantity = ticketItem.depositQuantity
                    quantity = quantity.subtract(holdQuantity)
                }
                if (quantity.compareTo(BigDecimal.ZERO) < 0) {
                    quantity = BigDecimal.ZERO
                }
                // Rows with a chosen quantity above zero use a different text colour from rows at
                // zero.
                if (getDepositQuantity(ticketItem.uid).compareTo(BigDecimal.ZERO) > 0) {
                    val depositQtyTv = rootView.findViewById<AppCompatTextView>(ViewIds.deposit_qty_tv)
                    depositQtyTv.setTextColor(UiHelper.getThemeAttrData(currentActivity, R.attr.gray01))
                } else {
                    val depositQtyTv = rootView.findViewById<AppCompatTextView>(ViewIds.deposit_qty_tv)
                    depositQtyTv.setTextColor(UiHelper.getThemeAttrData(currentActivity, R.attr.gray04))
                }
                val depositQtyTv = rootView.findViewById<AppCompatTextView>(ViewIds.deposit_qty_tv)
                depositQtyTv.text = NumberUtil2.formatDecimal(getDepositQuantity(ticketItem.uid))
                val qtyTv = rootView.findViewById<AppCompatTextView>(ViewIds.qty_tv)
                qtyTv.text = "x " + NumberUtil2.formatDecimal(quantity)
                val subtractIv = rootView.findViewById<AppCompatImageView>(ViewIds.subtract_iv)
                // Position and action type go into view tags so one shared listener can tell which
                // row was tapped and whether to add or subtract.
                subtractIv.setTag(R.id.tag_position, position)
                subtractIv.setTag(R.id.tag_type, getTypeSubtract())
                subtractIv.setOnClickListener(onClickListener)
                val addIv = rootView.findViewById<AppCompatImageView>(ViewIds.add_iv)
                addIv.setTag(R.id.tag_position, position)
                addIv.setTag(R.id.tag_type, getTypeAdd())
                addIv.setOnClickListener(onClickListener)
            }

            private val TYPE_ADD = 1
            private val TYPE_SUBTRACT = -1
            /**
             * Resolves the row's item through the adapter and routes the tap to the activity's
             * increase or decrease method.
             */
            private val onClickListener = View.OnClickListener { v: View ->
                val position = v.getTag(R.id.tag_position) as Int
                val type = v.getTag(R.id.tag_type) as Int
                val ticketItem = getItem(position) as SdkTicketItem
                if (type == getTypeAdd()) {
                    this@CustomerHistoryOrderForDepositDetailActivity.increaseDepositQuantity(ticketItem)
                } else if (type == getTypeSubtract()) {
                    this@CustomerHistoryOrderForDepositDetailActivity.decreaseDepositQuantity(ticketItem)
                }
            }

            fun getTypeAdd(): Int {
                return TYPE_ADD
            }

            fun getTypeSubtract(): Int {
                return TYPE_SUBTRACT
            }


        }
    }

    companion object {
    }

    /**
     * Looks each id up once and then serves it from viewCache; a lookup that returns null is tried
     * again on the next call, because only non-null results skip findViewById.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
