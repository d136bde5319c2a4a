/*
 * Shows a customer's deposited products and lets the user take some of them out. onCreate reads
 * the customer from the launching intent and wires the two buttons. initOnFirstFocus sends a
 * tagged deposit query, and onHttpRespond receives the tagged replies from the bus and builds the
 * list. A row's take button records the chosen deposit and product, then opens a quantity input.
 * onActivityResult checks the entered quantity and sends a take request, and the take reply
 * updates local stock, reports the sale and closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.customer.deposit

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.app.AppConfig
import cn.valririo.www.mo.Product

import com.squareup.otto.Subscribe

import deadline.statebutton.StateButton

import java.math.BigDecimal

class CustomerDepositListActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned only when the deposit query returns a non-empty list, so it stays uninitialised for
     * a customer with no deposits.
     */
    private lateinit var depositProductAdapter: cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter<cn.valririo.www.mo.SdkCustomerProductDeposit>
    private lateinit var sdkCustomer: cn.valririo.www.vo.SdkCustomer
    /**
     * selectedDeposit and product are always set together by a row's take button, and later read
     * with !! in onActivityResult and in the take reply, so that button must run first.
     */
    private var selectedDeposit: cn.valririo.www.mo.SdkCustomerProductDeposit? = null
    private var product: Product? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // registerBus runs before initOnFirstFocus sends any request, so the @Subscribe handler
        // below is registered before replies can arrive.
        registerBus()
        setContentView(R.layout.activity_customer_deposit_list)
        // The cast throws if the "sdkCustomer" extra is missing or of another type; every later
        // request and launch uses this customer.
        sdkCustomer = this.getIntent().getSerializableExtra("sdkCustomer") as cn.valririo.www.vo.SdkCustomer
        val rightIv = findViewById<android.widget.ImageView>(cn.valririo.www.android_phone_pos.R.id.right_iv)
        rightIv.setOnClickListener(this)
        val depositBtn = findViewById<StateButton>(cn.valririo.www.android_phone_pos.R.id.deposit_btn)
        depositBtn.setOnClickListener(this)
    }

    /**
     * Also called again on results 272 and 273, so one call both shows the loader and re-runs the
     * query, adding the same tag each time.
     */
    override fun initOnFirstFocus(): Boolean {
        showDefaultLoading()
        cn.valririo.www.api.CustomerRequests.queryCustomerDeposits(sdkCustomer.uid, tag + "queryDeposit")
        addTag(tag + "queryDeposit")
        return super.initOnFirstFocus()
    }

    override fun onClick(v: android.view.View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.getId()) {
            R.id.right_iv -> {
                cn.valririo.www.android_phone_pos.util.ActivityLauncher.openDepositHistory(currentActivity, sdkCustomer)
            }
            R.id.deposit_btn -> {
                // The AppConfig flag decides whether a new deposit starts from a past order or
                // from a product search for this customer.
                if (AppConfig.depositFromHistoryOrder) {
                    cn.valririo.www.android_phone_pos.util.ActivityLauncher.openHistoryOrderForDeposit(currentActivity, sdkCustomer)
                } else {
                    cn.valririo.www.android_phone_pos.util.ActivityLauncher.openDepositProductSearch(currentActivity, sdkCustomer)
                }
            }
        }
    }

    @Subscribe
    fun onHttpRespond(data: cn.valririo.www.http.vo.ApiRespondData<*>) {
        // Every ApiRespondData on the bus reaches this handler, so replies whose tag this activity
        // did not add are dropped here.
        val tag = data.getTag()
        if (!tags.contains(tag)) {
            return
        }
        if (data.isSuccess()) {
            if (tag == this.tag + "queryDeposit") {
                // The result is cast unchecked to a deposit array; a different payload type would
                // throw here.
                val rsp = data.getResult() as Array<cn.valririo.www.mo.SdkCustomerProductDeposit>
                var sdkCustomerProductDeposits = rsp.toList() as kotlin.collections.List<cn.valririo.www.mo.SdkCustomerProductDeposit>
                if (cn.valririo.www.util.ListUtils.isNotEmpty(sdkCustomerProductDeposits)) {
                    // The list is shown in reverse order of the reply, e.g. deposits A, B, C
                    // appear as C, B, A.
                    sdkCustomerProductDeposits = sdkCustomerProductDeposits.reversed()
                    for (deposit in sdkCustomerProductDeposits) {
                        val productUid = deposit.getProductUid()
                        // Each deposit's product is looked up in the local product table by its
                        // uid; when no row is found, the row's layout handles the missing product.
                        val sdkProduct = cn.valririo.www.db.ProductDao.getInstance().querySingleProduct("uid=?", arrayOf(productUid.toString() + ""))
                        deposit.setSdkProduct(sdkProduct)
                    }
                    dismissLoading()
                    // A new adapter is built on every successful query, so a reload replaces the
                    // whole list instead of updating it.
                    depositProductAdapter = object : cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter<cn.valririo.www.mo.SdkCustomerProductDeposit>(currentActivity, sdkCustomerProductDeposits, R.layout.adapter_deposit_list_item) {
                        override fun convert(viewHolder: cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder?, item: cn.valririo.www.mo.SdkCustomerProductDeposit, position: Int) {
                            if (viewHolder != null) {
                                viewHolder.setText(R.id.store_tv, getString(R.string.deposit_store, item.getDepositStoreName()))
                            }
                            val remark = item.getRemark()
                            // Rows without a remark hide the remark view; a remark-less row must
                            // set GONE because recycled views can still carry VISIBLE.
                            if (remark.isNullOrEmpty()) {
                                if (viewHolder != null) {
                                    viewHolder.setVisible(R.id.remark_tv, android.view.View.GONE)
                                }
                            } else {
                                if (viewHolder != null) {
                                    viewHolder.setVisible(R.id.remark_tv, android.view.View.VISIBLE)
                                }
                                if (viewHolder != null) {
                                    viewHolder.setText(R.id.remark_tv, getString(R.string.latest_remark, item.getRemark()))
                                }
                            }
                            val sdkProduct = item.getSdkProduct()
                            // Only deposits with a local product can be taken; otherwise the take
                            // button is disabled and a placeholder name is shown.
                            if (sdkProduct != null) {
                                if (viewHolder != null) {
                                    viewHolder.setText(R.id.product_name_tv, sdkProduct.getName())
                                }
                                if (viewHolder != null) {
                                    viewHolder.setText(R.id.product_qty_tv, "x " + cn.valririo.www.util.NumberUtil2.formatDecimal(item.getQuantity()))
                                }
                                if (viewHolder != null) {
                                    viewHolder.setEnabled(R.id.take_btn, true)
                                }
                                if (viewHolder != null) {
                                    viewHolder.setOnClickListener(R.id.take_btn, object : android.view.View.OnClickListener {
                                        override fun onClick(v: android.view.View?) {
                                            // isFastClick drops rapid repeated taps so the
                                            // quantity input is not opened twice.
                                            if (cn.valririo.www.util.ClickGuard.isFastClick()) {
                                                return
                                            }
                                            // The product is built with the full deposited
                                            // quantity, which later serves as the upper bound for
                                            // the entered quantity.
                                            product = Product(sdkProduct, item.getQuantity())
                                            selectedDeposit = item
                                            cn.valririo.www.android_phone_pos.util.ActivityLauncher.openCustomerProductQtyInput(currentActivity, product, 0)
                                        }
                                    })
                                }
                            } else {
                                if (viewHolder != null) {
                                    viewHolder.setText(R.id.product_name_tv, getString(R.string.no_product_list))
                                }
                                if (viewHolder != null) {
                                    viewHolder.setText(R.id.product_qty_tv, "")
                                }
                                if (viewHolder != null) {
                                    viewHolder.setEnabled(R.id.take_btn, false)
                                }
                            }
                        }
                    }
                    val linearLayoutManager = LinearLayoutManager(currentActivity, LinearLayoutManager.VERTICAL, false)
                    findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.deposit_list_rv).layoutManager = linearLayoutManager
                    // Adding the divider only when none exists stops reloads from stacking one
                    // divider per query.
                    if (findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.deposit_list_rv).itemDecorationCount == 0) {
                        findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.deposit_list_rv).addItemDecoration(RecyclerViewItemDecoration(cn.valririo.www.android_phone_pos.util.UiHelper.getThemeAttrData(this, R.attr.gray06), 1, 0))
                    }
                    findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.deposit_list_rv).adapter = depositProductAdapter
                } else {
                    dismissLoading()
                }
            }
            if (tag == this.tag + "takeDeposit") {
                dismissLoading()
                showToastResShort(R.string.deposit_product_take_success)

                // New local stock is the stored stock minus the quantity taken, e.g. stock 10 with
                // 3 taken gives 7.
                val qty = product!!.sdkProduct.stock.subtract(product!!.qty)
                cn.valririo.www.db.ProductDao.getInstance().updateStock(product!!.sdkProduct.uid, qty)
                cn.valririo.www.deposit.DepositHelper.returnDepositStock(selectedDeposit!!)

                // oldQty, set in onActivityResult, carries the quantity left on deposit after this
                // take.
                cn.valririo.www.api.CustomerRequests.postProductSaleEvent(product, null,
                        sdkCustomer, 2, product!!.oldQty)
                finish()
            }
        } else {
            // Any failed reply, whether query or take, ends the loader; network errors and server
            // messages are then reported differently.
            dismissLoading()
            if (data.getVolleyError() != null) {
                // Uses the dialog only while the activity is active, and falls back to a toast
                // otherwise.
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
        cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment.newInstance().showFromActivity(currentActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // quantity entered for taking a deposited product
            271 -> {
                if (resultCode == android.app.Activity.RESULT_OK) {
                    if (product != null) {
                        val num = data?.getStringExtra("num")
                        // BigDecimal throws if "num" is missing or not a number.
                        val qty = BigDecimal(num)
                        // Zero or negative quantities are rejected without sending a request.
                        if (qty.compareTo(java.math.BigDecimal.ZERO) <= 0) {
                            showToastResShort(R.string.input_qty_error)
                        } else {
                            // Asking for more than is deposited is refused, e.g. 6 from a deposit
                            // of 5 shows the shortage message.
                            if (qty.compareTo(product!!.qty) > 0) {
                                showToastTextShort(getString(R.string.deposit_quantity_not_sufficient, product!!.sdkProduct.name, cn.valririo.www.util.NumberUtil2.formatDecimal(qty)))
                            } else {
                                // oldQty keeps the remainder and qty becomes the amount taken,
                                // e.g. deposit 5 and input 2 give oldQty 3 and qty 2.
                                product!!.oldQty = product!!.qty.subtract(qty)
                                product!!.qty = qty
                                val takeDepositTag = tag + "takeDeposit"
                                // The take quantity is stored on the deposit before it is sent, so
                                // the request carries the amount chosen here.
                                selectedDeposit!!.takeQty = qty
                                cn.valririo.www.api.CustomerRequests.takeDepositFromChainStore(selectedDeposit!!, product, null, takeDepositTag)
                                // The tag is added so the take reply passes the filter in
                                // onHttpRespond.
                                addTag(takeDepositTag)
                                showDefaultLoading()
                            }
                        }
                    }
                }
            }
            // reload the deposit list
            272 -> {
                if (resultCode == android.app.Activity.RESULT_OK) {
                    initOnFirstFocus()
                }
            }
            // Like 272, a successful result reloads the deposit list through initOnFirstFocus.
            273 -> {
                if (resultCode == android.app.Activity.RESULT_OK) {
                    initOnFirstFocus()
                }
            }
        }
    }

}
