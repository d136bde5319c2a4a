/*
 * Collects the outbound type, price type and, for supplier outbound, a supplier, then opens
 * OutboundActivity with them and closes. Type and price are chosen in the shared single-item
 * selector; results with request code 75 are told apart by their title extra and carry the chosen
 * position. The supplier is chosen in OutboundSupplierSelectorActivity, whose result arrives under
 * request code 320 as TAG_SUPPLIERS_INDEX. Suppliers are fetched from the server only while
 * AppGlobals.sdkSuppliers is still null, then cached there for both this screen and the selector.
 */
package cn.valririo.www.android_phone_pos.activity.outbound

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiRequest
import cn.valririo.www.vo.SdkSupplier
import kotlinx.android.synthetic.main.activity_outbound_type_select.*

class OutboundTypeSelectActivity : BaseActivity(), View.OnClickListener {

    // Position in outboundTypeNames: 0 is normal outbound, 1 is supplier outbound, which shows the
    // supplier row and makes a supplier required.
    private var outboundType = 0

    // Position in priceTypeNames, sent unchanged to OutboundActivity, so the array order defines
    // its meaning.
    private var priceType = 0

    private val outboundTypeNames = arrayOf(
        UiHelper.getString(R.string.outbound_type_normal),
        UiHelper.getString(R.string.outbound_type_supplier)
    )

    private val priceTypeNames = arrayOf(
        PriceType.LAST_BUY_PRICE.aliasName,
        PriceType.PURCHASE_PRICE.aliasName,
        PriceType.SELL_PRICE.aliasName,
        PriceType.WHOLESALE_PRICE.aliasName
    )

    // Index into AppGlobals.sdkSuppliers, or -1 while none is chosen.
    private var selectedSupplierIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outbound_type_select)

        outbound_type_ll.setOnClickListener(this)
        supplier_ll.setOnClickListener(this)
        outbound_price_ll.setOnClickListener(this)
        next_btn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.outbound_type_ll -> {
                // The current type is passed as the preselected position.
                ActivityLauncher.openSingleItemSelectorStyled(
                    this,
                    getString(R.string.outbound_type),
                    outboundTypeNames,
                    outboundType,
                    true
                )
            }

            R.id.supplier_ll -> {
                // A cached list skips the network call; otherwise the dialog opens only after a
                // successful fetch.
                if (AppGlobals.sdkSuppliers != null) {
                    showSupplierDialog()
                } else {
                    fetchSuppliersRequest().setSuccessListener { netResp ->
                        dismissLoading()
                        // Cached globally so later taps and the selector screen reuse it.
                        AppGlobals.sdkSuppliers = netResp.result as Array<SdkSupplier>
                        showSupplierDialog()
                    }.setErrorListener {
                        dismissLoading()
                        // A null error has no message, so a generic network warning is shown
                        // instead.
                        if (it == null) {
                            showToastResShort(R.string.net_error_warning)
                        } else {
                            showToastTextShort(it.message)
                        }
                    }
                }
            }

            R.id.outbound_price_ll -> {
                ActivityLauncher.openSingleItemSelectorStyled(
                    this@OutboundTypeSelectActivity,
                    getString(R.string.outbound_price),
                    priceTypeNames,
                    priceType,
                    true
                )
            }

            R.id.next_btn -> {
                // A supplier is required only for supplier outbound.
                if (selectedSupplierIndex == -1 && outboundType == 1) {
                    showToastResShort(R.string.select_supplier_first)
                    return
                }

                val intent = Intent(currentActivity, OutboundActivity::class.java)
                intent.putExtra("priceType", priceType)
                intent.putExtra("outboundType", outboundType)
                // A supplier chosen earlier is still sent even if the type was later switched back
                // to 0.
                if (selectedSupplierIndex != -1) {
                    intent.putExtra("supplier", AppGlobals.sdkSuppliers[selectedSupplierIndex])
                }
                currentActivity.startActivity(intent)
                finish()
            }
        }
    }

    companion object

    private fun fetchSuppliersRequest(): ApiRequest<Array<SdkSupplier>> {
        // Loading is shown here and dismissed by the success or error listener attached in
        // onClick.
        showDefaultLoading()
        val url = ApiConfig.buildUrl("auth/suppliers/get/")
        // A copy of the common parameters, so the shared map is not modified.
        val params = HashMap<String, String?>(ApiConfig.commonParams)
        val apiRequest = ApiRequest(
            url,
            params,
            Array<SdkSupplier>::class.java,
            tag + "getSupplier"
        )
        ManagerApp.getRequestQueue().add(apiRequest)
        return apiRequest
    }

    private fun showSupplierDialog() {
        val suppliers = AppGlobals.sdkSuppliers
        // Reached only if the list is still null, which prompts the user to add a supplier first.
        if (suppliers == null) {
            showToastResShort(R.string.add_supplier_first)
            return
        }
        val names = Array(suppliers.size) { i -> suppliers[i].name }
        // The current index is passed so the selector highlights the existing choice.
        ActivityLauncher.openOutboundSupplierSelector(this, selectedSupplierIndex)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both type and price results share this request code, so the title decides which value
        // defaultPosition sets.
        if (requestCode == 75 && resultCode == Activity.RESULT_OK) {
            val title = data!!.getStringExtra("title")
            val defaultPosition = data.getIntExtra("defaultPosition", 0)
            if (title == getString(R.string.outbound_type)) {
                outboundType = defaultPosition
                outbound_type_tv.text = outboundTypeNames[outboundType]
                if (outboundType == 0) {
                    supplier_ll.visibility = View.GONE
                    supplier_dv.visibility = View.GONE
                } else {
                    supplier_ll.visibility = View.VISIBLE
                    supplier_dv.visibility = View.VISIBLE
                }
                // Example: switching to type 1 before any supplier is chosen leaves
                // selectedSupplierIndex at -1 and disables next.
                next_btn.isEnabled = outboundType == 0 || selectedSupplierIndex != -1
            } else if (title == getString(R.string.supplier)) {
                selectedSupplierIndex = defaultPosition
                supplier_tv.text = AppGlobals.sdkSuppliers[selectedSupplierIndex].name
                next_btn.isEnabled = true
            } else if (title == getString(R.string.outbound_price)) {
                priceType = defaultPosition
                outbound_price_tv.text = priceTypeNames[priceType]
            }
        } else if (requestCode == 320 && resultCode == Activity.RESULT_OK) {
            // The index refers to AppGlobals.sdkSuppliers, the same list the selector copied, so
            // it can be used here directly.
            selectedSupplierIndex = data!!.getIntExtra("TAG_SUPPLIERS_INDEX", -1)
            supplier_tv.text = AppGlobals.sdkSuppliers[selectedSupplierIndex].name
            next_btn.isEnabled = true
        }
    }
}
