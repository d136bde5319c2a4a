/*
 * Lets the user choose a trace-code collection type and the stores it involves, then opens the
 * collect-list screen with those choices packed into a ProductTraceCodeData. Each clickable row
 * opens a single-item selector, and onActivityResult tells the answers apart by the returned title
 * string. Store lists are fetched over the network on first use and kept in fields for later
 * clicks. After every store choice, refreshNextButton recalculates whether the next button is
 * enabled, based on the selected collect type.
 */
package cn.valririo.www.android_phone_pos.activity.productTrace

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.vo.ProductTraceCodeData
import cn.valririo.www.vo.SdkUser

class ProductTraceCodeMainActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in onCreate through initCurrentStore, and lateinit, so anything that reads it must run
     * after onCreate.
     */
    private lateinit var curLoginStore: SdkUser

    /**
     * Stays null until loadTransferStores succeeds, then holds curLoginStore at index 0 followed
     * by the server's stores. The associated-store and out-stock pickers both index into this one
     * list.
     */
    private var transferStores: MutableList<SdkUser>? = null
    /**
     * Passed to the picker as its preselected position and overwritten by the position the picker
     * returns.
     */
    private var associatedStoreIndex: Int = 0
    private var associatedStoreSelected: SdkUser? = null

    /**
     * Stays null until loadChainStores succeeds. It never contains the store whose id matches
     * AppGlobals.sdkUser.
     */
    private var chainStores: MutableList<SdkUser>? = null
    private var outStockStoreIndex: Int = 0
    private var outStockStoreSelected: SdkUser? = null

    private var enterStockStoreIndex: Int = 0
    private var enterStockStoreSelected: SdkUser? = null

    /**
     * Read once, when the activity object is constructed.
     */
    private val isMaster = AppGlobals.valririoAccount.isMaster
    /**
     * A position in this array is the flowType handed to the next screen: 0 is enter stock, 1 is
     * out stock, and 2 is transfer, which exists only when the array has three entries.
     */
    private lateinit var collectTypeArray: Array<String>
    /**
     * showCollectType runs only after a type selection returns, so until then the rows keep the
     * visibility the layout declares.
     */
    private var collectTypeIndex = 0

    /**
     * View缓存
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_trace_code_main)
        // The transfer option is offered when store transfer is allowed in AppConfig or the
        // account is master.
        collectTypeArray = if (AppConfig.allowStoreTransfer || isMaster) {
            arrayOf(getString(R.string.type_enter_stock), getString(R.string.type_out_stock), getString(R.string.type_transfer))
        } else {
            arrayOf(getString(R.string.type_enter_stock), getString(R.string.type_out_stock))
        }
        // Must run before any click can reach code that reads curLoginStore.
        initCurrentStore()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        (getViewCached(ViewIds.collect_type_ll) as LinearLayout).setOnClickListener(this)
        (getViewCached(ViewIds.associated_store_ll) as LinearLayout).setOnClickListener(this)
        (getViewCached(ViewIds.out_stock_store_ll) as LinearLayout).setOnClickListener(this)
        (getViewCached(ViewIds.enter_stock_store_ll) as LinearLayout).setOnClickListener(this)
        (getViewCached(ViewIds.next_btn) as AppCompatButton).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.collect_type_ll -> {
                // The selector's answer comes back through onActivityResult, which tells which
                // picker answered by comparing the returned title with these same string
                // resources.
                ActivityLauncher.openSingleItemSelectorStyled(this, getString(R.string.collect_type), collectTypeArray, collectTypeIndex, true)
            }

            R.id.associated_store_ll -> {
                if (isMaster) {
                    // The block runs at once when the list is cached, otherwise after a successful
                    // request. On failure only a toast appears and no picker opens.
                    loadTransferStores {
                        // The names are built in the same order as transferStores, so the returned
                        // position indexes straight back into that list.
                        val storeNames = arrayOfNulls<String>(transferStores!!.size)
                        for (i in transferStores!!.indices) {
                            storeNames[i] = transferStores!![i].company
                        }
                        ActivityLauncher.openSingleItemSelectorStyled(this, getString(R.string.associated_store), storeNames, associatedStoreIndex, true)
                    }
                } else {
                    // A non-master cannot change this store; showCollectType fills in the current
                    // login store instead.
                    showToastResShort(R.string.cannot_select_other_stores)
                }
            }

            R.id.out_stock_store_ll -> {
                if (isMaster) {
                    loadTransferStores {
                        val storeNames = arrayOfNulls<String>(transferStores!!.size)
                        for (i in transferStores!!.indices) {
                            storeNames[i] = transferStores!![i].company
                        }
                        ActivityLauncher.openSingleItemSelectorStyled(this, getString(R.string.store_of_out_stock), storeNames, outStockStoreIndex, true)
                    }
                } else {
                    showToastResShort(R.string.cannot_select_other_stores)
                }
            }

            // Unlike the two rows above, this has no isMaster check, so every user picks the
            // entering store from the chain stores.
            R.id.enter_stock_store_ll -> {
                loadChainStores {
                    val storeNames = arrayOfNulls<String>(chainStores!!.size)
                    for (i in chainStores!!.indices) {
                        storeNames[i] = chainStores!![i].company
                    }
                    ActivityLauncher.openSingleItemSelectorStyled(this, getString(R.string.store_of_enter_stock), storeNames, enterStockStoreIndex, true)
                }
            }

            R.id.next_btn -> {
                // All three store selections are passed whatever the flow type, so the receiving
                // screen must read the ones that match flowType.
                val data = ProductTraceCodeData()
                data.flowType = collectTypeIndex
                data.associatedStoreSelected = associatedStoreSelected
                data.outStockStoreSelected = outStockStoreSelected
                data.enterStockStoreSelected = enterStockStoreSelected
                ActivityLauncher.openProductTraceCodeCollectList(this, data)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 75) {
            if (resultCode == Activity.RESULT_OK) {
                // The title decides which picker answered, so it must equal the string resource
                // the picker was opened with.
                val title = data!!.getStringExtra("title")
                val position = data.getIntExtra("defaultPosition", 0)
                if (title == getString(R.string.collect_type)) {
                    this.collectTypeIndex = position
                    showCollectType(collectTypeArray[position])
                } else if (title == getString(R.string.associated_store)) {
                    associatedStoreIndex = position
                    // transferStores is non-null here because this picker opens only after
                    // loadTransferStores has filled it.
                    associatedStoreSelected = transferStores!![associatedStoreIndex]
                    (getViewCached(ViewIds.associated_store_tv) as AppCompatTextView).text = associatedStoreSelected!!.company
                    refreshNextButton()
                } else if (title == getString(R.string.store_of_out_stock)) {
                    outStockStoreIndex = position
                    outStockStoreSelected = transferStores!![outStockStoreIndex]
                    (getViewCached(ViewIds.out_stock_store_tv) as AppCompatTextView).text = outStockStoreSelected!!.company
                    refreshNextButton()
                } else if (title == getString(R.string.store_of_enter_stock)) {
                    enterStockStoreIndex = position
                    enterStockStoreSelected = chainStores!![enterStockStoreIndex]
                    (getViewCached(ViewIds.enter_stock_store_tv) as AppCompatTextView).text = enterStockStoreSelected!!.company
                    refreshNextButton()
                }
            }
        }
    }

    /**
     * Types 0 and 1 show only the associated-store row. Type 2 hides it and shows the out-stock
     * row, its divider and the enter-stock row. For non-masters, the current login store is filled
     * in as the fixed store for that type.
     */
    private fun showCollectType(collectType: String) {
        (getViewCached(ViewIds.collect_type_tv) as AppCompatTextView).text = collectType
        when (collectTypeIndex) {
            0, 1 -> {
                (getViewCached(ViewIds.associated_store_ll) as LinearLayout).visibility = View.VISIBLE
                (getViewCached(ViewIds.out_stock_store_ll) as LinearLayout).visibility = View.GONE
                getViewCached(ViewIds.out_stock_store_dv)!!.visibility = View.GONE
                (getViewCached(ViewIds.enter_stock_store_ll) as LinearLayout).visibility = View.GONE
                if (!isMaster) {
                    (getViewCached(ViewIds.associated_store_tv) as AppCompatTextView).text = curLoginStore.company
                    associatedStoreSelected = curLoginStore
                    refreshNextButton()
                }
            }

            2 -> {
                (getViewCached(ViewIds.associated_store_ll) as LinearLayout).visibility = View.GONE
                (getViewCached(ViewIds.out_stock_store_ll) as LinearLayout).visibility = View.VISIBLE
                getViewCached(ViewIds.out_stock_store_dv)!!.visibility = View.VISIBLE
                (getViewCached(ViewIds.enter_stock_store_ll) as LinearLayout).visibility = View.VISIBLE
                if (!isMaster) {
                    (getViewCached(ViewIds.out_stock_store_tv) as AppCompatTextView).text = curLoginStore.company
                    outStockStoreSelected = curLoginStore
                    refreshNextButton()
                }
            }
            else -> {}
        }
    }

    /**
     * Builds a separate SdkUser from selected fields of AppGlobals.sdkUser, so it can sit in store
     * lists and be compared by reference with picker results.
     */
    private fun initCurrentStore() {
        val currentStore = AppGlobals.sdkUser
        val user = SdkUser(currentStore.id)
        user.account = currentStore.account
        user.email = currentStore.email
        user.address = currentStore.address
        user.tel = currentStore.tel
        user.company = currentStore.company
        user.industry = currentStore.industry
        user.secondIndustry = currentStore.secondIndustry
        this.curLoginStore = user
    }

    /**
     * Fetches once and caches the list. If the server answers with isSuccess false, or the request
     * errors, transferStores stays null, so the next click sends the request again. The loading
     * dialog is dismissed in both listeners.
     */
    private fun loadTransferStores(onLoaded: () -> Unit) {
        if (transferStores == null) {
            val url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/user/queryTransferStore")
            val request = ApiRequest(url, HashMap(ApiConfig.defaultParams), Array<SdkUser>::class.java, tag + "pos/v1/user/queryTransferStore")
            request.setSuccessListener {
                dismissLoading()
                if (it.isSuccess) {
                    // Unchecked cast that relies on the Array<SdkUser> class given to ApiRequest.
                    val sdkUsers = it.result as Array<SdkUser>
                    transferStores = mutableListOf()
                    // The current store always comes first. For example, two stores from the
                    // server give a list of three, with index 0 being the current store.
                    transferStores!!.add(curLoginStore)
                    if (sdkUsers.isNotEmpty()) {
                        transferStores!!.addAll(sdkUsers)
                    }
                    // onLoaded runs only on this success path.
                    onLoaded()
                } else {
                    showToastTextShort(it.volleyErrorMessage)
                }
            }.setErrorListener {
                dismissLoading()
                showToastResShort(R.string.get_stores_error_and_retry)
            }
            ManagerApp.getRequestQueue().add(request)
            // The loading dialog is shown right after the request is queued, and either listener
            // dismisses it.
            showLoadingRes(R.string.getting_stores)
        } else {
            onLoaded()
        }
    }

    private fun loadChainStores(onLoaded: () -> Unit) {
        if (chainStores == null) {
            // Unlike loadTransferStores, this URL is ApiConfig.baseUrl with the path appended, and
            // the request reuses the same tag string.
            val url = ApiConfig.baseUrl + "auth/user/getChainStoreInfos"
            val request = ApiRequest(url, HashMap(ApiConfig.defaultParams), Array<SdkUser>::class.java, tag + "pos/v1/user/queryTransferStore")
            request.setSuccessListener {
                dismissLoading()
                if (it.isSuccess) {
                    val sdkUsers = it.result as Array<SdkUser>
                    chainStores = mutableListOf()
                    if (sdkUsers.isNotEmpty()) {
                        // Removes the logged-in store by id. For example, [current, B, C] becomes
                        // [B, C], so the entering store can never equal the current one.
                        chainStores!!.addAll(sdkUsers.filter { u -> u.id != AppGlobals.sdkUser.id })
                    }
                    onLoaded()
                } else {
                    showToastTextShort(it.volleyErrorMessage)
                }
            }.setErrorListener {
                dismissLoading()
                showToastResShort(R.string.get_stores_error_and_retry)
            }
            ManagerApp.getRequestQueue().add(request)
            showLoadingRes(R.string.getting_stores)
        } else {
            onLoaded()
        }
    }

    /**
     * Types 0 and 1 need only the associated store. Any other index needs both the out-stock and
     * the enter-stock store.
     */
    private fun refreshNextButton() {
        val nextBtn = getViewCached(ViewIds.next_btn) as AppCompatButton
        when (collectTypeIndex) {
            0, 1 -> nextBtn.isEnabled = associatedStoreSelected != null
            else -> nextBtn.isEnabled = outStockStoreSelected != null && enterStockStoreSelected != null
        }
    }

    /**
     * Creates the map on first call and stores each findViewById result under its id. A null
     * result is stored too, but the null check means it is looked up again on the next call.
     */
    fun getViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
