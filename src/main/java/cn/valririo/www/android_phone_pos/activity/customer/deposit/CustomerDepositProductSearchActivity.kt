/*
 * Provides a screen for picking a local product by keyword, setting its quantity and a remark, and
 * submitting it as a deposit for the customer passed in the intent. Typing is debounced through a
 * Timer into performSearch, which opens a ProductDao cursor and shows it in
 * DepositProductSearchAdapter. Selecting a row stores depositProduct and opens quantity input. A
 * positive quantity result leads to the remark dialog and a tagged addProductDeposit request,
 * whose success response raises local stock and finishes the screen. Scanned codes and bus input
 * events only fill the keyword, which re-enters the same search path through the text watcher.
 */
package cn.valririo.www.android_phone_pos.activity.customer.deposit

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.api.CustomerRequests
import cn.valririo.www.db.ProductDao
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCustomer

import com.squareup.otto.Subscribe

import kotlinx.android.synthetic.main.activity_customer_deposit_product_search.*

import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

class CustomerDepositProductSearchActivity : BaseActivity(), View.OnClickListener {
    private lateinit var adapter: DepositProductSearchAdapter
    private lateinit var productAdapterListener: DepositProductSearchAdapter.OnProductSelectListener
    /**
     * Owned by this activity: clearSearchResults closes it before each new query and on destroy.
     */
    private var cursor: Cursor? = null
    /**
     * Replaced on every text change, so at most one pending search exists at a time.
     */
    private var timer: Timer? = null
    private val searchTimerTag = "timer-search"
    private val searchDelayMs = 200L
    /**
     * Time of the last accepted input event, used to drop events that arrive within 500 ms of it.
     */
    private var lastKeyboardEventTime: Long = 0

    private var sdkCustomer: SdkCustomer? = null
    /**
     * Set on row selection and later given its qty and unit name before submission.
     */
    private var depositProduct: Product? = null
    private var depositRemark: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the bus-driven handlers onKeyboardEvent and onHttpRespond can receive
        // events.
        registerBus()
        setContentView(R.layout.activity_customer_deposit_product_search)

        // Stays null if the extra is absent, in which case the deposit is sent with uid 0.
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer?

        initSearchInput()
        initProductAdapterListener()
    }

    private fun initSearchInput() {
        clear_iv.setOnClickListener(this)
        qrcode_iv.setOnClickListener(this)

        // Returning false leaves the keyboard's default action handling in place.
        keyword_et.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                keyword_et.requestFocus()
                if (keyword_et.text.toString().isEmpty()) {
                    product_lv.adapter = null
                } else {
                    performSearch()
                }
            }
            false
        }

        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Cancelling the old timer drops its pending search, so typing "abcd" quickly runs
                // one search, 200 ms after the last key.
                if (timer != null) timer!!.cancel()
                timer = Timer(searchTimerTag)

                if (keyword_et.length() > 0) {
                    clear_iv.visibility = View.VISIBLE
                    keyword_et.setSelection(keyword_et.length())
                    // Only keywords longer than two characters search automatically: "ab" does not
                    // search, but "abc" does.
                    if (keyword_et.length() > 2) {
                        timer!!.schedule(object : TimerTask() {
                            override fun run() {
                                // TimerTask runs on the timer thread, so the view work is posted
                                // back to the UI thread.
                                runOnUiThread { performSearch() }
                            }
                        }, searchDelayMs)
                    }
                } else {
                    clear_iv.visibility = View.INVISIBLE
                    product_lv.adapter = null
                }
            }
        })
    }

    private fun initProductAdapterListener() {
        productAdapterListener = object : DepositProductSearchAdapter.OnProductSelectListener {
            override fun onProductSelected(product: Product?) {
                depositProduct = product
                ActivityLauncher.openCustomerProductQtyInput(currentActivity, product, 1)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear_iv -> keyword_et.setText("")
            R.id.qrcode_iv -> {
                ClickGuard.hideKeyboard(keyword_et)
                // The scan icon here only hides the keyboard and applies the orientation helper.
                OrientationHelper.applyDefaultOrientation(this)
            }
        }
    }

    private fun performSearch() {
        val keyword = StringUtil2.normalizeKeyword(keyword_et.text.toString())
        // If normalization leaves an empty keyword, the previous results stay on screen.
        if (keyword.isNotEmpty()) {
            clearSearchResults()
            cursor = ProductDao.getInstance().queryCategoryCursor(keyword, 0, -999L, false, AppGlobals.sellingState.sellMode)
            if (cursor != null) {
                adapter = DepositProductSearchAdapter(currentActivity, cursor!!)
                product_lv.adapter = adapter
                adapter.setListener(productAdapterListener)
            }
        }
    }

    private fun clearSearchResults() {
        product_lv.adapter = null
        // The reference is reset only when the cursor was still open.
        if (cursor != null && !cursor!!.isClosed) {
            cursor!!.close()
            cursor = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            58 -> {
                if (data != null) {
                    val code = data.getStringExtra("qrCode")
                    // Setting the text fires the text watcher, so a code longer than two
                    // characters starts a search.
                    if (!StringUtil2.isNullOrEmpty(code)) fillKeyword(code!!)
                }
            }
            271 -> {
                // Handled only after a product was selected, since every step below dereferences
                // depositProduct.
                if (resultCode == Activity.RESULT_OK && depositProduct != null) {
                    val numStr = data?.getStringExtra("num")
                    val qty = BigDecimal(numStr)
                    // A zero or negative quantity is ignored and no remark dialog is shown.
                    if (qty.compareTo(BigDecimal.ZERO) > 0) {
                        val baseUnit = CustomerRequests.findBaseSyncProductUnit(depositProduct!!.sdkProduct)
                        // The base unit's name replaces the product's unit name when one is found;
                        // otherwise the existing name is kept.
                        if (baseUnit != null) depositProduct!!.productUnitName = baseUnit.name
                        depositProduct!!.qty = qty
                        showDepositRemarkDialog()
                    }
                }
            }
        }
    }

    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        if (!isActive) return
        val data = event.data
        val type = event.type
        // Only types 0, 1 and 5 are accepted, throttled to one per 500 ms: accepted at t=1000, an
        // event at t=1300 is dropped, and one at t=1600 is accepted.
        if ((type == 1 || type == 5 || type == 0) && !cardReaderStopped &&
            System.currentTimeMillis() - lastKeyboardEventTime >= 500) {
            lastKeyboardEventTime = System.currentTimeMillis()
            // An empty payload still counts as accepted and restarts the 500 ms window.
            if (data != null && data != "") fillKeyword(data)
        }
    }

    private fun fillKeyword(str: String) {
        keyword_et.setText(str)
        keyword_et.setSelection(keyword_et.length())
    }

    private fun showDepositRemarkDialog() {
        val inputDialog = CommInputDialog()
        inputDialog.setTitle(getString(R.string.deposit_remark))
        inputDialog.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onResult(args: Intent?) {
                if (args != null) {
                    depositRemark = args.getStringExtra("input_result")
                    // The tag is registered with addTag so that onHttpRespond accepts the matching
                    // response.
                    val requestTag = tag + "addDeposit"
                    CustomerRequests.addProductDeposit(depositProduct, sdkCustomer?.uid ?: 0L, depositRemark, requestTag)
                    addTag(requestTag)
                    // The loading indicator is dismissed in onHttpRespond on success or failure.
                    showDefaultLoading()
                }
            }
            override fun onDismiss() {}
            override fun onCancel() {}
        })
        inputDialog.showFromActivity(currentActivity)
    }

    @Subscribe
    fun onHttpRespond(response: ApiRespondData<*>) {
        // Responses whose tag this screen did not register are ignored.
        if (!tags.contains(response.tag)) return

        if (response.isSuccess) {
            if (response.tag == tag + "addDeposit") {
                dismissLoading()
                if (depositProduct != null) {
                    // Falls back to a string resource when the product has no unit name.
                    val unitName = if (TextUtils.isEmpty(depositProduct!!.productUnitName))
                        getString(R.string.cnt_jian) else depositProduct!!.productUnitName
                    showToastTextShort(getString(R.string.deposit_product_add_success,
                        NumberUtil2.formatDecimal(depositProduct!!.qty) + unitName + depositProduct!!.sdkProduct.name))

                    CustomerRequests.postProductSaleEvent(
                        depositProduct, depositRemark, sdkCustomer, 1, BigDecimal.ZERO)

                    // Update stock: add the deposited quantity
                    val currentStock = depositProduct!!.sdkProduct.stock
                    // Adds the deposited quantity to the local stock, for example 10 + 3 gives 13.
                    val newStock = currentStock.add(depositProduct!!.qty)
                    ProductDao.getInstance().updateStock(depositProduct!!.sdkProduct.uid, newStock)

                    // The screen reports success and closes only when depositProduct is set;
                    // otherwise it stays open with loading dismissed.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        } else {
            dismissLoading()
            if (response.volleyError != null) {
                // A network error shows a dialog while the screen is active and a toast otherwise.
                if (isActive()) showNetWarning() else showToastResShort(R.string.net_error_warning)
            } else {
                // A failure without a network error shows the server's error message.
                showToastTextShort(response.allErrorMessage)
            }
        }
    }

    private fun showNetWarning() {
        NetWarningDialogFragment.newInstance().showFromActivity(currentActivity)
    }

    override fun onDestroy() {
        // Closes the cursor and stops the timer so that no queued search runs after the screen is
        // destroyed.
        clearSearchResults()
        if (timer != null) { timer!!.cancel(); timer = null }
        super.onDestroy()
    }

    companion object
}
