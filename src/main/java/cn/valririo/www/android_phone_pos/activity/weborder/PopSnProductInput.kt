/*
 * Lets the user pick serial numbers for one web-order line. onCreate reads the Item and the
 * already chosen serials from the launching Intent. It loads that product's serial records with
 * state "1" from ProductSnDao and lists them, filtered by the text in input_et. Tapping a row
 * toggles its serial in productSns, which never grows past the item's quantity, and each
 * notifyDataSetChanged makes the adapter read showProductSns and productSns again. The ok and next
 * buttons both return the Item and the selection, with different result codes.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.garravan.valririo.sync.entity.SyncProductSN
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.db.ProductSnDao
import cn.valririo.www.util.setProductImage
import cn.valririo.www.vo.web_order.Item
import cn.valririo.www.api.WebOrderHelper

import kotlinx.android.synthetic.main.pop_product_sn_input.*

class PopSnProductInput : PopBaseActivity(), View.OnClickListener {
    private lateinit var item: Item
    private lateinit var syncProductSns: ArrayList<SyncProductSN>
    // Filtered subset of syncProductSns that the adapter shows; it is rebuilt from syncProductSns
    // on every text change.
    private lateinit var showProductSns: ArrayList<SyncProductSN>
    // Selected serial strings; this list is what goes back to the caller.
    private lateinit var productSns: ArrayList<String>
    private var productQuantity = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_product_sn_input)

        item = intent.getSerializableExtra("product") as Item
        // Upper bound on how many serials can be selected, e.g. quantity 3 allows at most three.
        productQuantity = item.productQuantity.toInt()
        productSns = intent.getSerializableExtra("productSns") as ArrayList<String>
        val dao = ProductSnDao.getInstance()
        syncProductSns = dao.query("productUid=? AND state=?", arrayOf(item.productUid.toString(), "1"))
        // A separate copy, so clearing the shown list during filtering never empties the loaded
        // records.
        showProductSns = ArrayList(syncProductSns)

        product_niv.setProductImage(item.productBarcode, UiHelper.getProductSmallBg())

        //<editor-fold desc="商品信息">
        name_tv.text = item.productName
        attr_tv.text = WebOrderHelper.buildAttributeText(item.attributes, item.comment)
        // Shows selected versus required, e.g. "2/3".
        select_info_tv.text = productSns.size.toString() + "/" + productQuantity
        //</editor-fold>

        //<editor-fold desc="商品序列号列表">
        list_view.adapter = ProductSnAdapter()
        // position indexes showProductSns, so a tap maps to the visible filtered row, not to
        // syncProductSns.
        list_view.setOnItemClickListener { _, _, position, _ ->
            var productSn = showProductSns[position].sn
            if (productSns.contains(productSn)) {
                productSns.remove(productSn)
            } else {
                // When the selection is full, the oldest pick is dropped. For example, with
                // quantity 2 and [A, B] selected, tapping C gives [B, C]. With quantity 1 this
                // makes the list behave as a single choice.
                if (productSns.size == productQuantity) {
                    productSns.removeAt(0)
                }
                productSns.add(productSn)
            }
            select_info_tv.text = productSns.size.toString() + "/" + productQuantity
            (list_view.adapter as BaseAdapter).notifyDataSetChanged()
        }
        //</editor-fold>

        //<editor-fold desc="输入">
        input_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The scan icon shows as activated only while there is filter text.
                scan_iv.isActivated = s.isNotEmpty()
                if (s.isNotEmpty()) {
                    showProductSns.clear()
                    for (productSn in syncProductSns) {
                        var sn = productSn.sn
                        // Plain case-sensitive substring match, e.g. "12" matches "A1234".
                        if (sn.contains(s.toString())) {
                            showProductSns.add(productSn)
                        }
                    }
                    (list_view.adapter as BaseAdapter).notifyDataSetChanged()
                } else {
                    // Empty input restores the full loaded list.
                    showProductSns.clear()
                    showProductSns.addAll(syncProductSns)
                    (list_view.adapter as BaseAdapter).notifyDataSetChanged()
                }
            }
        })
        //</editor-fold>

        left_iv.setOnClickListener(this)
        ok_btn.setOnClickListener(this)
        next_btn.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.left_iv -> cancelAndFinish()
            R.id.ok_btn -> {
                var intent = Intent()
                intent.putExtra("product", item)
                intent.putExtra("productSns", productSns)
                // The selection is returned as is, even if it has fewer serials than
                // productQuantity.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            R.id.next_btn -> {
                var intent = Intent()
                intent.putExtra("product", item)
                intent.putExtra("productSns", productSns)
                // Result code 1 differs from RESULT_OK (-1), so the caller can tell "next" apart
                // from "ok".
                setResult(1, intent)
                finish()
            }
        }
    }

    inner class ProductSnAdapter : BaseAdapter() {
        /**
         * Created once per adapter and used to inflate the item_sn rows.
         */
        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return showProductSns.size
        }

        override fun getItem(position: Int): Any {
            return showProductSns[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView ?: inflater.inflate(R.layout.item_sn, parent, false)
            var productSn = showProductSns[position].sn
            convertView.findViewById<TextView>(R.id.sn_tv).text = productSn
            // A circle icon marks single choice and a square marks multiple choice.
            if (productQuantity == 1) {
                convertView.findViewById<ImageView>(R.id.check_iv).setImageResource(R.drawable.selector_src_check_circle)
            } else {
                convertView.findViewById<ImageView>(R.id.check_iv).setImageResource(R.drawable.selector_src_check_square)
            }
            // The checked state comes from membership in productSns and is set on every bind, so a
            // recycled row never keeps a stale check.
            convertView.findViewById<ImageView>(R.id.check_iv).isActivated = productSns.contains(productSn)
            return convertView
        }

    }

    companion object
}
