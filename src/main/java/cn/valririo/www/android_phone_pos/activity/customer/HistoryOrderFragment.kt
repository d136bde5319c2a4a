/*
 * Shows one customer's past sales tickets as a paged list inside a pull-to-refresh frame, filtered
 * by a date range and, optionally, a product name. loadHistory sends a request tagged with this
 * fragment's tag plus "history_ticket", and the answer comes back through the event bus to
 * onHttpRespond. onHttpRespond appends each page to resultHistoryTickets, or starts a new list and
 * a new adapter when the list is empty. OrderAdapter picks a one-item or a several-item row for
 * each ticket, and both view holders read that shared list by adapter position. A new date range
 * or a product search clears the list and loads from the first page again, while load-more passes
 * the last page's postBackParameter to fetch the next one.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.EmptyView
import cn.valririo.www.android_phone_pos.view.ParentClickHorizontalScrollView
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.CustomerHistoryResult
import cn.valririo.www.vo.PostBackParameter
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage

import com.android.volley.toolbox.NetworkImageView
import com.chanven.lib.cptr.PtrClassicFrameLayout
import com.chanven.lib.cptr.PtrFrameLayout
import com.chanven.lib.cptr.PtrHandler
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF
import com.squareup.otto.Subscribe

class HistoryOrderFragment : BaseFragment(), View.OnClickListener {
    private lateinit var sdkCustomer: SdkCustomer
    /**
     * Shared by onHttpRespond, OrderAdapter and both view holders. It stays null until the first
     * answer arrives, grows one page at a time, and is cleared whenever a new query starts.
     */
    private var resultHistoryTickets: ArrayList<CustomerHistoryResult.CustomerHistoryTicket>? = null
    /**
     * Holds the most recent page answer. Its postBackParameter is the cursor that load-more sends
     * to get the following page.
     */
    private var historyResult: CustomerHistoryResult? = null
    /**
     * By default the range runs from three months before today up to today. Both ends are kept as
     * date strings, and loadHistory adds the times of day.
     */
    private var startDate: String? = DateUtil.addMonths(DateUtil.getCurrentDate(), -3)
    private var endDate: String? = DateUtil.getCurrentDate()
    /**
     * Type 1 loads at once and shows the date row. Any other value hides the date row and loads
     * nothing until searchByProduct is called.
     */
    private var type: Int = 1
    private var adapterWithHf: RecyclerAdapterWithHF? = null
    /**
     * Stays null, meaning no product filter, until searchByProduct sets it. After that it goes
     * with every later request, load-more included.
     */
    private var productName: String? = null

    companion object {
        /**
         * Puts type and customer into the fragment arguments, so they are still there when Android
         * recreates the fragment. onCreateView reads them back under the same keys.
         */
        fun newInstance(sdkCustomer: SdkCustomer, type: Int = 1): HistoryOrderFragment {
            val fragment = HistoryOrderFragment()
            val args = Bundle().apply {
                putInt("type", type)
                putSerializable("customer", sdkCustomer)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Answers reach onHttpRespond only through @Subscribe, so this runs before any loadHistory
        // call that onViewCreated may make.
        registerBus()
        type = requireArguments().getInt("type", 1)
        // The cast relies on newInstance having stored a SdkCustomer under "customer".
        sdkCustomer = requireArguments().getSerializable("customer") as SdkCustomer
        rootView = inflater.inflate(R.layout.fragment_history_order, null, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(ViewIds.start_date_tv).text = startDate
        requireView().findViewById<TextView>(ViewIds.end_date_tv).text = endDate
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<EmptyView>(ViewIds.empty_view).setEmptyText(getString(R.string.takeout_order_null))
        requireView().findViewById<EmptyView>(ViewIds.empty_view).setEmptyImageResource(R.drawable.ic_empty_order)
        requireView().findViewById<TextView>(ViewIds.start_date_tv).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.end_date_tv).setOnClickListener(this)
        // A null cursor asks for the first page of the current range.
        if (type == 1) {
            loadHistory(null)
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.date_ll).visibility = View.GONE
        }
        // HistoryRefreshHandler always refuses to start a refresh, so the frame is used only for
        // load-more.
        requireView().findViewById<PtrClassicFrameLayout>(ViewIds.swipe_pfl).setPtrHandler(HistoryRefreshHandler())
        requireView().findViewById<PtrClassicFrameLayout>(ViewIds.swipe_pfl).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun loadMore() {
                AppLog.printLong("swipePfl loadMore")
                // While historyResult is still null, this passes a null cursor and so asks for the
                // first page again.
                loadHistory(historyResult?.postBackParameter)
            }
        })
        requireView().findViewById<PtrClassicFrameLayout>(ViewIds.swipe_pfl).setLoadingMinTime(2000)
        requireView().findViewById<PtrClassicFrameLayout>(ViewIds.swipe_pfl).setHeaderView(com.chanven.lib.cptr.header.MaterialHeader(context))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opens the picker with the current range; the chosen range is expected back in
            // onActivityResult.
            R.id.start_date_tv, R.id.end_date_tv -> ActivityLauncher.openStartEndDatePicker(context, startDate, endDate)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 313 with RESULT_OK is handled. data is then asserted non-null, and
        // both extras are read as date strings.
        if (requestCode == 313 && resultCode == Activity.RESULT_OK) {
            startDate = data!!.getStringExtra("startDate")
            endDate = data.getStringExtra("endDate")
            requireView().findViewById<TextView>(ViewIds.start_date_tv).text = startDate
            requireView().findViewById<TextView>(ViewIds.end_date_tv).text = endDate
            // The list is emptied before reloading. The first page that comes back then finds an
            // empty list, and onHttpRespond builds a fresh list and adapter instead of appending.
            resultHistoryTickets?.clear()
            adapterWithHf?.notifyDataSetChanged()
            loadHistory(null)
        }
    }

    /**
     * After this, the next answer sees an empty list and builds a new list and adapter.
     */
    fun clearTicketList() {
        resultHistoryTickets?.clear()
        adapterWithHf?.notifyDataSetChanged()
    }

    /**
     * Sets the filter (null removes it) and restarts from the first page, keeping the current date
     * range.
     */
    fun searchByProduct(searchString: String?) {
        this.productName = searchString
        clearTicketList()
        loadHistory(null)
    }

    private fun loadHistory(lastPostBackParam: PostBackParameter?) {
        // The start date gets " 00:00:00" and the end date gets " 23:59:59", so both end days are
        // fully included. The customer uid, the cursor and productName also go with every request.
        CustomerRequests.queryCustomerHistoryTicketsDetailed(
            sdkCustomer.uid, startDate + " 00:00:00", endDate + " 23:59:59", 1,
            lastPostBackParam, tag, productName, 0, 1
        )
        // onHttpRespond accepts only answers whose tag is in handlerTags, so this registration is
        // what lets the page answer through.
        addHandlerTag(tag + "history_ticket")
        // The matching hideLoading is in onHttpRespond, once a tagged answer gets past the display
        // checks.
        showLoading()
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // 如果界面没有显示就不用处理网络请求返回
        if (!resumed || !isShownToUser || !isSafeToUpdateUi) {
            return
        }
        val tag = data.tag

        // The bus may deliver answers meant for other screens; anything not tagged by this
        // fragment is ignored.
        if (!handlerTags.contains(tag)) {
            return
        }

        hideLoading()
        // On failure the error is shown as a toast and the list, adapter and load-more state stay
        // as they were.
        if (!data.isSuccess) {
            showToastText(data.allErrorMessage)
            return
        }
        if (tag == this.tag + "history_ticket") {
            historyResult = data.result as CustomerHistoryResult
            // A non-empty list means this is a later page: the new items are appended and the
            // existing adapter is told to refresh. Otherwise a new list and adapter are set on the
            // RecyclerView, and load-more is switched on.
            if (ListUtils.isNotEmpty(resultHistoryTickets)) {
                resultHistoryTickets!!.addAll(historyResult!!.customerHistoryTickets)
                adapterWithHf!!.notifyDataSetChanged()
            } else {
                resultHistoryTickets = ArrayList()
                resultHistoryTickets!!.addAll(historyResult!!.customerHistoryTickets)
                val orderAdapter = OrderAdapter()
                adapterWithHf = RecyclerAdapterWithHF(orderAdapter)
                requireView().findViewById<RecyclerView>(ViewIds.recycler_view).adapter = adapterWithHf
                requireView().findViewById<PtrClassicFrameLayout>(ViewIds.swipe_pfl).setLoadMoreEnable(true)
            }
            // An empty result swaps the list frame for the empty view, and a non-empty one swaps
            // them back.
            if (resultHistoryTickets.isNullOrEmpty()) {
                requireView().findViewById<EmptyView>(ViewIds.empty_view).visibility = View.VISIBLE
                requireView().findViewById<PtrClassicFrameLayout>(ViewIds.swipe_pfl).visibility = View.GONE
            } else {
                requireView().findViewById<EmptyView>(ViewIds.empty_view).visibility = View.GONE
                requireView().findViewById<PtrClassicFrameLayout>(ViewIds.swipe_pfl).visibility = View.VISIBLE
            }

            // More pages are assumed only when the total row count is a non-zero multiple of the
            // page size and this page had items. For example, with pageSize 20, 40 rows after two
            // pages keeps load-more open, while 45 rows calls setNoMoreData.
            val pageSize = historyResult!!.pageSize
            val cnt = resultHistoryTickets!!.size
            if (cnt != 0 && cnt % pageSize == 0 && !historyResult!!.customerHistoryTickets.isNullOrEmpty() && historyResult!!.customerHistoryTickets.size >= 1) {
                requireView().findViewById<PtrClassicFrameLayout>(ViewIds.swipe_pfl)
                    .loadMoreComplete(true)
            } else {
                requireView().findViewById<PtrClassicFrameLayout>(ViewIds.swipe_pfl)
                    .setNoMoreData()
            }
        }
    }

    /**
     * Builds the image URL from the image base URL plus the cover's path. With no cover or an
     * empty path, the URL is set to null, so NetworkImageView falls back to its default image.
     */
    private fun loadProductImage(sdkProduct: SdkProduct, networkImageView: NetworkImageView) {
        val sdkProductImage: SdkProductImage? = sdkProduct.cover
        var path: String? = null
        if (sdkProductImage != null) {
            path = sdkProductImage.path
        }
        if (StringUtil2.isNullOrEmpty(path)) {
            networkImageView.setImageUrl(null, ManagerApp.getImageLoader())
        } else {
            val imgUrl = ApiConfig.getImageBaseUrl() + path
            AppLog.printLong("MainProductAdapter imgUrl = $imgUrl")
            networkImageView.setImageUrl(imgUrl, ManagerApp.getImageLoader())
        }
    }

    inner class OrderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // 0 for a single-item ticket, 1 for a ticket with several items
        override fun getItemViewType(position: Int): Int {
            // Type 0 means exactly one item. Any other count, zero included, gives type 1 and the
            // several-item layout.
            val customerHistoryTicket = resultHistoryTickets!![position]
            return if (customerHistoryTicket.ticketItems.size == 1) {
                0
            } else {
                1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val itemView = layoutInflater.inflate(R.layout.item_history_order, parent, false)
                SingleViewHolder(itemView)
            } else {
                val itemView = layoutInflater.inflate(R.layout.item_history_order_multi, parent, false)
                MultiViewHolder(itemView)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position1: Int) {
            // The listener captures the position at bind time and opens the detail screen for the
            // ticket at that index in the shared list.
            holder.itemView.setOnClickListener {
                ActivityLauncher.openCustomerHistoryDetailNew(
                    context, sdkCustomer, resultHistoryTickets!![position1]
                )
            }
            when (holder) {
                is SingleViewHolder -> {
                    holder.bindSingleTicket()
                }
                is MultiViewHolder -> {
                    holder.bindMultiTicket()
                }
            }
        }

        /**
         * Returns 0 while no page has arrived and the list is still null.
         */
        override fun getItemCount(): Int = resultHistoryTickets?.size ?: 0
    }

    inner class SingleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindSingleTicket() {
            // Rows are reused, so the image is reset to the small default first. If the product is
            // not found locally, it stays that way.
            itemView.findViewById<NetworkImageView>(ViewIds.img).setDefaultImageResId(UiHelper.getProductSmallBg())
            itemView.findViewById<NetworkImageView>(ViewIds.img).setErrorImageResId(UiHelper.getProductSmallBg())
            itemView.findViewById<NetworkImageView>(ViewIds.img).setImageUrl(null, ManagerApp.getImageLoader())

            // A type 0 row always has exactly one item, so reading ticketItems[0] is within range
            // here.
            val customerHistoryTicket = resultHistoryTickets!![adapterPosition]
            val sdkTicketAddItem = customerHistoryTicket.ticketItems[0]
            val productDao = ProductDao.getInstance()
            // The image and the attribute summary come only from an enabled product in the local
            // database. The name, price, quantity and amount come from the ticket item itself.
            val sdkProduct = productDao.findEnabledProduct(sdkTicketAddItem.productUid)

            if (sdkProduct != null) {
                loadProductImage(sdkProduct, itemView.findViewById(ViewIds.img))
                val addAttr = SellingManager.getProductSummary(sdkProduct)
                if (addAttr.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.attr_tv).text = addAttr
                }
            }
            itemView.findViewById<TextView>(ViewIds.name_tv).text = sdkTicketAddItem.name
            itemView.findViewById<TextView>(ViewIds.symbol_tv).text = CurrencyConfig.symbol
            itemView.findViewById<TextView>(ViewIds.price_tv).text = NumberUtil2.formatDecimal(sdkTicketAddItem.sellPrice)
            itemView.findViewById<TextView>(ViewIds.qty_tv).text = NumberUtil2.formatDecimal(sdkTicketAddItem.quantity)
            itemView.findViewById<TextView>(ViewIds.amount_tv).text = NumberUtil2.formatDecimal(sdkTicketAddItem.totalAmount)
            // All three badges are hidden first and then shown one by one from the ticket's flags,
            // so a reused row never keeps an old badge.
            itemView.findViewById<TextView>(ViewIds.web_order_tv).visibility = View.GONE
            itemView.findViewById<TextView>(ViewIds.refund_tv).visibility = View.GONE
            itemView.findViewById<TextView>(ViewIds.reverse_tv).visibility = View.GONE

            // Only the value 1 counts as reversed or refunded; any other value leaves the badge
            // hidden.
            if (customerHistoryTicket.reversed == 1) {
                itemView.findViewById<TextView>(ViewIds.reverse_tv).visibility = View.VISIBLE
            }
            if (customerHistoryTicket.refund == 1) {
                itemView.findViewById<TextView>(ViewIds.refund_tv).visibility = View.VISIBLE
            }

            if (!customerHistoryTicket.webOrderNo.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ViewIds.web_order_tv).visibility = View.VISIBLE
            }

            itemView.findViewById<TextView>(ViewIds.datetime_tv).text = customerHistoryTicket.datetime
        }

    }

    inner class MultiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindMultiTicket() {
            val customerHistoryTicket = resultHistoryTickets!![adapterPosition]
            // Clears the item views added at the last bind, so a reused row does not pile up old
            // products.
            itemView.findViewById<LinearLayout>(ViewIds.parent_ll).removeAllViews()
            itemView.findViewById<ParentClickHorizontalScrollView>(ViewIds.scrollView).setParentView(itemView)
            for (item in customerHistoryTicket.ticketItems) {
                val view = layoutInflater.inflate(R.layout.item_history_order_product_name, itemView.findViewById(ViewIds.parent_ll), false)
                val img = view.findViewById<NetworkImageView>(R.id.img)
                val nameTv = view.findViewById<TextView>(R.id.name_tv)
                val productDao = ProductDao.getInstance()
                val product = productDao.findEnabledProduct(item.productUid)
                // An item shows its cover image only when the enabled product has a cover with a
                // non-empty path. Otherwise the image is hidden and the item's name is shown as
                // text.
                if (product?.cover != null && !product.cover.path.isNullOrEmpty()) {
                    img.setDefaultImageResId(UiHelper.getProductSmallBg())
                    img.setErrorImageResId(UiHelper.getProductSmallBg())
                    loadProductImage(product, img)
                } else {
                    img.visibility = View.GONE
                    nameTv.visibility = View.VISIBLE
                    nameTv.text = item.name
                }

                itemView.findViewById<LinearLayout>(ViewIds.parent_ll).addView(view)
            }
            // The item count is passed to the format string as text.
            itemView.findViewById<TextView>(ViewIds.cnt_tv).text = getString(R.string.takeout_order_total, customerHistoryTicket.ticketItems.size.toString())
            itemView.findViewById<TextView>(ViewIds.web_order_tv).visibility = View.GONE
            itemView.findViewById<TextView>(ViewIds.refund_tv).visibility = View.GONE
            itemView.findViewById<TextView>(ViewIds.reverse_tv).visibility = View.GONE

            if (customerHistoryTicket.reversed == 1) {
                itemView.findViewById<TextView>(ViewIds.reverse_tv).visibility = View.VISIBLE
            }
            if (customerHistoryTicket.refund == 1) {
                itemView.findViewById<TextView>(ViewIds.refund_tv).visibility = View.VISIBLE
            }

            if (!customerHistoryTicket.webOrderNo.isNullOrEmpty()) {
                itemView.findViewById<TextView>(ViewIds.web_order_tv).visibility = View.VISIBLE
            }

            itemView.findViewById<TextView>(ViewIds.datetime_tv).text = customerHistoryTicket.datetime
            // A several-item row shows the whole ticket total, while a one-item row shows that
            // item's own price, quantity and amount.
            itemView.findViewById<TextView>(ViewIds.amount_tv).text = NumberUtil2.formatDecimal(customerHistoryTicket.totalAmount)
        }

    }

    /**
     * Only calls the base class; the bus registration made in onCreateView is not touched here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Pull-to-refresh never starts here; further pages come only through load-more.
     */
    private class HistoryRefreshHandler : PtrHandler {
        /**
         * Always returns false, so pulling down never starts a refresh.
         */
        override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
            return false
        }

        override fun onRefreshBegin(frame: PtrFrameLayout) {
        }
    }
}
