/*
 * Lets the user collect serial numbers for the one product passed in the "entity" extra, editing
 * that product's productSns list in place and returning the product when the screen closes.
 * Entries come from the add button, the Enter keys or a result in onActivityResult, and all of
 * them run the same add checks. An entry is rejected if it is empty, already listed, found by
 * ProductSnDao, or held by another product in the current sale. Otherwise a remote ProductSnQuery
 * decides, and an accepted entry is inserted at the top. The adapter and the title both read the
 * shared serialNumbers list, so each change is followed by notifyDataSetChanged and updateTitle.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.productsn.ProductSnQuery
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductSnDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import com.andreabaccega.widget.FormEditText
import java.io.Serializable
import java.math.BigDecimal

/**
 * 添加SN(串码)
 */
class PopSerialNumberInputActivity : BaseActivity(), View.OnClickListener {
    /**
     * This is the same list object as product.sdkProduct.productSns, so additions and removals
     * here are carried back in the result product.
     */
    private lateinit var serialNumbers: ArrayList<String>
    private lateinit var adapter: SerialNumberAdapter

    private lateinit var product: Product
    /**
     * Parsed from the "giftQty" extra and used only to raise the target count shown in the title.
     */
    private var giftQty = BigDecimal.ZERO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_serial_number_input)
        product = intent.getSerializableExtra("entity") as Product
        giftQty = NumberUtil2.parseDecimal(intent.getStringExtra("giftQty"))
        // Creating the list when it is absent lets serialNumbers alias it, and the cast below
        // assumes that any existing list is an ArrayList.
        if (product.sdkProduct.productSns == null) {
            product.sdkProduct.productSns = ArrayList()
        }
        serialNumbers = product.sdkProduct.productSns as ArrayList<String>
        updateTitle()

        // Sets the button state once for any prefilled text, because the watcher fires only on
        // later edits.
        findViewById<Button>(R.id.add_btn).isEnabled = !findViewById<FormEditText>(R.id.input_et).text.isNullOrEmpty()
        findViewById<FormEditText>(R.id.input_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<Button>(R.id.add_btn).isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<FormEditText>(R.id.input_et).setOnKeyListener { _, keyCode, event ->
            AppLog.printLong("setOnKeyListener....keyCode=$keyCode......action=${event.action}")
            when (keyCode) {
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_NUMPAD_ENTER -> {
                    // Only ACTION_DOWN triggers an add, so one key press adds once, and returning
                    // true for every action consumes the key.
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        // This cleaned copy only decides whether to click; the add button reads
                        // and trims the raw field text itself.
                        var sn = findViewById<FormEditText>(R.id.input_et).text.toString().trim { it <= ' ' }
                        sn = sn.replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "")
                        sn = StringUtil2.sqlEscape(sn.trim().replace(" ", ""))
                        if (StringUtil2.isNotEmpty(sn)) {
                            findViewById<Button>(R.id.add_btn).performClick()
                        }
                    }
                    true
                }
                else -> false
            }
        }
        adapter = SerialNumberAdapter()
        findViewById<ListView>(R.id.list_view).adapter = adapter

        findViewById<ImageButton>(R.id.left_iv).setOnClickListener(this)
        findViewById<Button>(R.id.add_btn).setOnClickListener(this)
        findViewById<ImageButton>(R.id.close_ib).setOnClickListener(this)
        findViewById<ImageButton>(R.id.scan_iv).setOnClickListener(this)
        findViewById<FormEditText>(R.id.input_et).requestFocus()
    }

    private fun updateTitle() {
        // Example: qty 3 and giftQty 1 with two entries shows a count of 2 against a target of 4.
        val qty = product.qty.add(giftQty)
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.title_input_sn, "${serialNumbers.size}", NumberUtil2.formatDecimal(qty))
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.scan_iv -> {
                OrientationHelper.applyDefaultOrientation(currentActivity)
            }

            // Both close controls return the product with its edited list instead of discarding
            // the changes.
            R.id.left_iv, R.id.close_ib -> {
                cancelAndFinish()
            }

            R.id.add_btn -> {
                val sn = findViewById<FormEditText>(R.id.input_et).text.toString().trim()
                if (sn.isEmpty()) {
                    showToastResShort(R.string.please_input_sn)
                    return
                }

                // Local checks run first (this list, the local database, then the other products
                // in the sale), so the network is queried only when all of them pass.
                if (serialNumbers.contains(sn)) {
                    showToastResShort(R.string.sn_exist)
                    return
                }

                val sameSnProductSn = ProductSnDao.getInstance().findBySn(sn)
                if (sameSnProductSn != null) {
                    showToastResShort(R.string.sn_used)
                    return
                }
                if (ListUtils.isNotEmpty(AppGlobals.sellingState.selectedProductList)) {
                    for (selectedProduct in AppGlobals.sellingState.selectedProductList) {
                        val sns = selectedProduct.sdkProduct.productSns
                        if (ListUtils.isNotEmpty(sns) && sns.contains(sn)) {
                            showToastResShort(R.string.sn_used)
                            return
                        }
                    }
                }

                showDefaultLoading()
                // An empty or null result means the server has no record of this serial number, so
                // it may be added.
                ProductSnQuery.queryProductSns(sn).setSuccessListener({
                    if (it.isSuccess) {
                        dismissLoading()
                        if (it.result.isNullOrEmpty()) { // 不存在SN记录
                            // Inserting at index 0 keeps the newest entry first, where the row
                            // styling highlights it.
                            serialNumbers.add(0, sn)
                            adapter.notifyDataSetChanged()
                            // Clearing the field also disables the add button through the text
                            // watcher.
                            findViewById<FormEditText>(R.id.input_et).setText("")
                            updateTitle()
                        } else { // 存在SN记录
                            showToastResShort(R.string.sn_used)
                        }
                    } else {
                        dismissLoading()
                        showToastTextShort(it.allErrorMessage)
                    }
                }).setErrorListener({
                    dismissLoading()
                    // A null error gets the generic network message, and any other error shows its
                    // own message.
                    if (it == null) {
                        showToastResShort(R.string.net_error_warning)
                    } else {
                        showToastTextShort(it.message)
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 扫码返回的SN
        if (requestCode == 58 && resultCode == RESULT_OK) {
            findViewById<FormEditText>(R.id.input_et).setText(data!!.getStringExtra("qrCode"))
            findViewById<Button>(R.id.add_btn).performClick()
        }
    }

    override fun cancelAndFinish() {
        val intent = Intent()
        // The result is RESULT_OK whichever close control was used, so the caller always receives
        // the edited product.
        intent.putExtra("entity", product as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The adapter reads serialNumbers directly and keeps no copy, so every change to the list must
     * be followed by notifyDataSetChanged.
     */
    inner class SerialNumberAdapter() : BaseAdapter() {
        override fun getCount(): Int {
            return serialNumbers.size
        }

        override fun getItem(position: Int): Any {
            return serialNumbers[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row keeps its holder in the view tag, so only newly inflated rows create
            // one.
            val rootView = convertView ?: layoutInflater.inflate(R.layout.item_serial_number, parent, false)
            var holder = rootView.tag as? SerialNumberViewHolder

            if (holder == null) {
                holder = SerialNumberViewHolder(rootView)
                rootView.tag = holder
            }

            val serialNumber = serialNumbers[position]
            holder.bindData(serialNumber, position)

            if (holder.serialNumber == serialNumber) {

            }

            return rootView
        }
    }

    inner class SerialNumberViewHolder(private val rootView: View) {
        var serialNumber: String? = null

        fun bindData(serialNumber: String, position: Int) {
            this.serialNumber = serialNumber
            // Positions are zero-based, so the first row shows "1.".
            rootView.findViewById<TextView>(R.id.order_tv).text = "${position + 1}."
            rootView.findViewById<TextView>(R.id.sn_tv).text = serialNumber

            // The listener captures this position, which stays correct because
            // notifyDataSetChanged rebinds every visible row after each removal.
            rootView.findViewById<ImageButton>(R.id.del_btn).setOnClickListener {
                serialNumbers.removeAt(position)
                adapter.notifyDataSetChanged()
                updateTitle()
            }

            // Row 0 holds the most recent entry; it is marked activated and gets the blue icon
            // with no background, while the other rows get the transparent clickable background.
            rootView.isActivated = position == 0
            if (position == 0) { // 最新输入的SN
                rootView.findViewById<ImageButton>(R.id.del_btn).setImageResource(R.drawable.ic_del_f24_blue)
                rootView.findViewById<ImageButton>(R.id.del_btn).setBackgroundResource(0)
            } else {
                rootView.findViewById<ImageButton>(R.id.del_btn).setImageResource(R.drawable.ic_del_f24)
                rootView.findViewById<ImageButton>(R.id.del_btn).setBackgroundResource(R.drawable.transparent_clickable)
            }
        }
    }

    companion object
}
