/*
 * Shows one customer's product deposit history as a paged list that can be scrolled for more rows.
 * onCreate registers on the event bus and reads the customer. The first query starts on first
 * focus, and later pages are requested by the adapter's load-more listener. Replies come back
 * through onHttpRespond, which keeps only replies whose tags this activity added. It fills in
 * product and cashier from local tables, merges and re-sorts the rows, and moves the paging state
 * forward. Each row has a print button that queues a job for that deposit or withdrawal.
 */
package cn.valririo.www.android_phone_pos.activity.customer.deposit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.db.CashierTable
import cn.valririo.www.db.ProductDao
import cn.valririo.www.hardware.receipt.DepositRequestEvent
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkProductDepositHistory
import cn.valririo.www.service.logging.ServiceHub
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkCustomer
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_customer_deposit_history_list.*
import kotlinx.android.synthetic.main.adapter_deposit_history_list_item.view.*

class CustomerDepositHistoryListActivity : BaseActivity() {
    // Sent as the limit of each query; a reply with exactly this many rows is taken to mean more
    // pages may follow.
    private val pageSize = 20
    // The adapter gets this same list, so changing it and then calling notifyDataSetChanged
    // updates the screen.
    private val depositHistoryList: MutableList<SdkProductDepositHistory> = ArrayList()
    private lateinit var sdkCustomer: SdkCustomer
    private lateinit var historyAdapter: DepositHistoryAdapter
    // Moves forward only after a full page, so the next request starts just past the rows already
    // loaded.
    private var queryOffset = 0

    // Lets an empty first reply be told apart from an empty later page; only the later case ends
    // load-more.
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering before any request is sent lets the @Subscribe handler below get the
        // replies.
        registerBus()
        setContentView(R.layout.activity_customer_deposit_history_list)

        // The caller must put an SdkCustomer under "sdkCustomer"; if the extra is missing, this
        // non-null cast throws.
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        deposit_list_rv.layoutManager = layoutManager
        historyAdapter = DepositHistoryAdapter(depositHistoryList, deposit_list_rv).apply {
            setShowFooter(true)
            setOnLoadMoreListener(object : BaseRecyclerViewAdapter.OnLoadMoreListener {
                override fun onLoadMore() {
                    // The listener reads historyAdapter when it runs, by which time the property
                    // has been assigned.
                    historyAdapter.loadMoreStart()
                    queryDepositHistory()
                }
            })
        }
        deposit_list_rv.adapter = historyAdapter
    }

    override fun initOnFirstFocus(): Boolean {
        // The loading indicator shown here is dismissed in onHttpRespond, whether the request
        // succeeds or fails.
        showDefaultLoading()
        queryDepositHistory()
        return super.initOnFirstFocus()
    }

    private fun queryDepositHistory() {
        // Every page uses the same tag, so onHttpRespond treats all page replies alike;
        // queryOffset sets which page is asked for.
        CustomerRequests.queryDepositHistory(sdkCustomer.uid, 0L, queryOffset, pageSize, tag + "queryDepositHistory")
        // Tags added here are the only ones onHttpRespond accepts.
        addTag(tag + "queryDepositHistory")
    }

    inner class DepositHistoryAdapter(dataList: MutableList<SdkProductDepositHistory>, recyclerView: RecyclerView) : BaseRecyclerViewAdapter<SdkProductDepositHistory>(dataList, recyclerView) {
        override fun createHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolder(LayoutInflater.from(currentActivity).inflate(R.layout.adapter_deposit_history_list_item, parent, false))
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            if (holder is ViewHolder) {
                holder.bind(position)
            }
        }

        override fun getViewType(position: Int): Int {
            return 1
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(i: Int) {
                // mDataList is the same list as depositHistoryList, so the position points into
                // the merged, sorted rows.
                val productDepositHistory = mDataList[i]

                //处理员信息
                if (productDepositHistory.sdkCashier != null) {
                    // If no local cashier was found for the row, this text is left empty.
                    itemView.operator_tv.text = "${productDepositHistory.sdkCashier.name} / ${productDepositHistory.sdkCashier.jobNumber}"
                } else {
                    itemView.operator_tv.text = ""
                }

                //操作时间
                itemView.datetime_tv.text = productDepositHistory.depositTime

                //商品名称
                if (productDepositHistory.sdkProduct != null) {
                    // If sdkProduct is still null after the local lookup, the row shows the
                    // product_not_exist string.
                    itemView.product_name_tv.text = productDepositHistory.sdkProduct.name
                } else {
                    itemView.product_name_tv.text = getString(R.string.product_not_exist)
                }

                val depositType = productDepositHistory.depositType
                // Only type 1 gets the "add" style; any other value gets the "take" style.
                if (depositType == 1) {
                    itemView.tag_tv.text = getString(R.string.customer_detail_deposit_add)
                    itemView.tag_tv.setTextColor(UiHelper.getThemeAttrData(currentActivity, R.attr.grayNull))
                    itemView.tag_tv.setBackgroundResource(R.drawable.deposit_add_tag_bg)
                    itemView.qty_tv.setTextColor(UiHelper.getColor(R.color.deposit_add))
                } else {
                    itemView.tag_tv.text = getString(R.string.customer_detail_deposit_take)
                    itemView.tag_tv.setTextColor(UiHelper.getThemeAttrData(currentActivity, R.attr.gray02))
                    itemView.tag_tv.setBackgroundResource(R.drawable.deposit_take_tag_bg)
                    itemView.qty_tv.setTextColor(UiHelper.getThemeAttrData(currentActivity, R.attr.gray01))
                }

                itemView.qty_tv.text = "x ${NumberUtil2.formatDecimal(productDepositHistory.depositQuantity)}"

                //打印
                itemView.print_btn.setOnClickListener {
                    // Drops rapid repeat taps so the same receipt is not queued twice.
                    if (ClickGuard.isFastClick()) return@setOnClickListener

                    // Maps depositType 2 to print type 3 and every other value to 1; for example,
                    // a type 1 deposit prints as type 1.
                    val type = if (depositType == 2) 3 else 1
                    ServiceHub.getInstance().addPrintJob(DepositRequestEvent(Product(productDepositHistory.sdkProduct, productDepositHistory.depositQuantity), productDepositHistory.remark, sdkCustomer, type, null))
                }
            }

        }
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Runs for every reply on the bus, even ones this activity did not request.
        dismissLoading()
        val tag = data.tag
        if (!tags.contains(tag)) return
        if (data.isSuccess) {
            if (tag == this.tag + "queryDepositHistory") {
                // Assumes the result is an array of SdkProductDepositHistory; a different type
                // would make this cast throw.
                val tmpList = (data.result as Array<SdkProductDepositHistory>).toMutableList()
                if (ListUtils.isNotEmpty(tmpList)) {
                    for (productDepositHistory in tmpList) {
                        val productUid = productDepositHistory.productUid
                        // If no local product has this uid, sdkProduct keeps whatever value came
                        // with the reply.
                        val product = ProductDao.getInstance().querySingleProduct("uid=?", arrayOf(productUid.toString()))
                        if (product != null) {
                            productDepositHistory.sdkProduct = product
                        }

                        val list = CashierTable.getInstance().queryCashiers("uid=?", arrayOf(productDepositHistory.cashierUid.toString()))
                        if (ListUtils.isNotEmpty(list)) {
                            // When several cashiers match the uid, the first one is used.
                            productDepositHistory.sdkCashier = list[0]
                        }
                    }
                    dismissLoading()
                    depositHistoryList.addAll(tmpList)
                    // Re-sorts the old and new rows together so the whole list stays newest first
                    // across pages; sortedWith returns a new list, which is then copied back in.
                    val sorted = depositHistoryList.sortedWith(compareByDescending { it.depositTime })
                    depositHistoryList.clear()
                    historyAdapter.notifyDataSetChanged()
                    depositHistoryList.addAll(sorted)
                    historyAdapter.notifyDataSetChanged()
                    // With pageSize 20, a reply of 20 rows moves queryOffset from 0 to 20 and
                    // keeps load-more on. A reply of 7 rows ends load-more and leaves the offset
                    // as it was.
                    if (tmpList.size == pageSize) {
                        queryOffset += tmpList.size
                        historyAdapter.loadMoreComplete()
                    } else {
                        historyAdapter.loadMoreEnd()
                    }
                } else {
                    dismissLoading()
                    // An empty first reply leaves the footer alone, and the list stays empty.
                    if (!firstLoad) {
                        historyAdapter.loadMoreEnd()
                    }
                }
                if (firstLoad) {
                    firstLoad = false
                }
            }
        } else {
            dismissLoading()
            if (tag == this.tag + "queryDepositHistory") {
                // Resets the footer so the user can try again; the offset did not move, so the
                // retry asks for the same page.
                historyAdapter.loadMoreComplete()
            }
            // A transport error shows a dialog if the activity is active and a toast if not; any
            // other failure shows the server's message text.
            if (data.volleyError != null) {
                if (isActive) {
                    showNetWarning()
                } else {
                    showToastResShort(R.string.net_error_warning)
                }
            } else {
                showToastTextShort(data.allErrorMessage)
            }
        }
    }

    private fun showNetWarning() {
        NetWarningDialogFragment.newInstance().showFromActivity(currentActivity)
    }
}
