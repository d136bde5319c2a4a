/*
 * Shows one customer's purchased products within a chosen date range, each with its total quantity
 * and amount. The customer comes in through the arguments set by newInstance, and the range starts
 * as the three months up to today. loadSummaries sends the request and registers a handler tag.
 * onHttpRespond receives the response through the event bus, filters it by that tag, fills the
 * shared summaries list and attaches a new adapter. Picking new dates comes back through
 * onActivityResult, which clears the list and loads again, and the adapter draws one row per
 * summary plus a trailing footer.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.EmptyView
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.ProductDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.ticket.SellingManager
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkHistoryProductSummary
import cn.valririo.www.vo.SdkProduct
import com.android.volley.toolbox.NetworkImageView
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.item_product_summary.view.*

class ProductSummaryFragment : BaseFragment(), View.OnClickListener {
    // Dates are kept as plain date strings; loadSummaries adds start-of-day and end-of-day times,
    // so both ends of the range are included.
    private var startDate: String? = DateUtil.addMonths(DateUtil.getCurrentDate(), -3)
    private var endDate: String? = DateUtil.getCurrentDate()
    private lateinit var sdkCustomer: SdkCustomer
    private val summaries = ArrayList<SdkHistoryProductSummary>()
    private lateinit var adapter: ProductSummaryAdapter

    companion object {
        /**
         * The customer is passed as a serializable argument under the "customer" key, which
         * onCreateView reads back; creating the fragment without it makes that read fail.
         */
        fun newInstance(sdkCustomer: SdkCustomer): ProductSummaryFragment {
            val fragment = ProductSummaryFragment()
            val bundle = Bundle()
            bundle.putSerializable("customer", sdkCustomer)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        sdkCustomer = requireArguments().getSerializable("customer") as SdkCustomer
        rootView = inflater.inflate(R.layout.fragment_product_summary, container, false)
        // Registering on the bus here lets onHttpRespond receive the response to the request sent
        // from onViewCreated.
        registerBus()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.start_date_tv).text = startDate
        requireView().findViewById<TextView>(R.id.end_date_tv).text = endDate
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<EmptyView>(R.id.empty_view).setEmptyText(getString(R.string.takeout_order_null))
        requireView().findViewById<EmptyView>(R.id.empty_view).setEmptyImageResource(R.drawable.ic_empty_order)

        requireView().findViewById<TextView>(R.id.start_date_tv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.end_date_tv).setOnClickListener(this)
        // Loading starts only after the date labels and empty view are set up, because the
        // response handler finds its views through requireView.
        loadSummaries()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.start_date_tv, R.id.end_date_tv -> {
                // Both labels open the same picker, preloaded with the current range; the chosen
                // range is expected back in onActivityResult.
                ActivityLauncher.openStartEndDatePicker(context, startDate, endDate)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 313 with RESULT_OK is handled; any other result leaves the range and
        // the list unchanged.
        if (requestCode == 313 && resultCode == RESULT_OK) {
            startDate = data!!.getStringExtra("startDate")
            endDate = data.getStringExtra("endDate")
            requireView().findViewById<TextView>(R.id.start_date_tv).text = startDate
            requireView().findViewById<TextView>(R.id.end_date_tv).text = endDate
            // The old rows are dropped and the adapter is notified before reloading, so the
            // previous range is not shown while the request is pending; the adapter may not exist
            // yet if no load has succeeded.
            summaries.clear()
            if (::adapter.isInitialized) {
                adapter.notifyDataSetChanged()
            }
            loadSummaries()
        }
    }

    private fun loadSummaries() {
        // The start date gets 00:00:00 and the end date gets 23:59:59, so every ticket on the end
        // day is counted.
        CustomerRequests.countCustomerTicketItemQuantity(sdkCustomer.uid, "$startDate 00:00:00", "$endDate 23:59:59", 1, tag)

        // onHttpRespond checks this tag twice: it must be in handlerTags, and it must contain
        // historyProductSummary.
        addHandlerTag(tag + "historyProductSummary")
        showLoading()
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Other screens' responses also arrive on the bus, so any tag this fragment did not
        // register is ignored before the loading indicator is touched.
        if (!handlerTags.contains(data.tag)) {
            return
        }
        hideLoading()
        if (data.isSuccess) {
            if (data.tag.contains("historyProductSummary")) {
                summaries.clear()
                // A missing result, or one of another type, becomes null through the safe cast and
                // is treated like an empty result.
                val products = data.result as? Array<SdkHistoryProductSummary>
                if (products.isNullOrEmpty()) {
                    requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                } else {
                    requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                    summaries.addAll(products)

                    // A new adapter is built and attached on every successful load; it reads the
                    // shared summaries list directly, so the list must be filled first.
                    adapter = ProductSummaryAdapter()
                    requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
                }
                return
            }
        } else {
            // Errors appear as a toast and leave the current list and visibility as they were.
            showToastText(data.allErrorMessage)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class ProductSummaryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        // The position after the last summary holds the footer
        override fun getItemViewType(position: Int): Int {
            // Example: with 3 summaries, getItemCount returns 4; positions 0 to 2 get type 0, and
            // position 3, the footer, gets type 1.
            return if (position < summaries.size) {
                0
            } else {
                1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 0) {
                val view = layoutInflater.inflate(R.layout.item_product_summary, parent, false)
                return ViewHolder(view)
            } else {
                val view = layoutInflater.inflate(R.layout.footer_layout, parent, false)
                return FootViewHolder(view)
            }
        }

        /**
         * Footer rows have nothing to bind, so only summary holders are filled.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as? ViewHolder)?.run { bindSummary() }
        }

        override fun getItemCount(): Int {
            return summaries.size + 1
        }
    }

    inner class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindSummary() {
            // The image is reset to the placeholder first, so a recycled row cannot keep the
            // previous product's picture when this product has no cached cover.
            itemView.img.setDefaultImageResId(UiHelper.getProductSmallBg())
            itemView.img.setErrorImageResId(UiHelper.getProductSmallBg())
            itemView.img.setImageUrl(null, ManagerApp.getImageLoader())

            val summary: SdkHistoryProductSummary
            summary = summaries[adapterPosition]
            // The image and attributes come from the locally stored product, searched only among
            // enabled products; if none is found, the row still shows the name and totals from the
            // summary.
            val productCache = ProductDao.getInstance().findEnabledProduct(summary.productUid)
            if (productCache != null) {
                loadProductImage(productCache, itemView.img)
                val attr = SellingManager.getProductAttrSummary(productCache)
                if (!TextUtils.isEmpty(attr)) {
                    itemView.attr_tv.text = attr
                    itemView.attr_tv.visibility = View.VISIBLE
                } else {
                    itemView.attr_tv.visibility = View.GONE
                }
            } else {
                itemView.attr_tv.visibility = View.GONE
            }

            itemView.name_tv.text = summary.productName
            itemView.qty_tv.text = NumberUtil2.formatDecimal(summary.totalQuantity)
            itemView.symbol_tv.text = CurrencyConfig.currencySymbol
            itemView.amount_tv.text = NumberUtil2.formatDecimal(summary.totalAmount)
        }

        private fun loadProductImage(product: SdkProduct, iv: NetworkImageView) {
            val productImage = product.cover
            val productImgUrl = productImage?.path
            // With no cover path the URL is cleared, so the default resource set in bindSummary is
            // shown.
            if (StringUtil2.isNullOrEmpty(productImgUrl)) {
                iv.setImageUrl(null, ManagerApp.getImageLoader())

            } else {
                // The cover path is appended to the image base URL to form the address the image
                // loader fetches.
                val imgUrl = ApiConfig.getImageBaseUrl() + productImgUrl

                AppLog.printLong("MainProductAdapter imgUrl = $imgUrl")
                iv.setImageUrl(imgUrl, ManagerApp.getImageLoader())
            }
        }
    }

}
