/*
 * Binds an appointment's payment records to list rows, each showing the payment method's name and
 * the formatted amount. The method name is found by matching the record's payMethod string against
 * the string form of each code in AppGlobals.sdkCustomerPayMethods.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.AppointmentPayment
import kotlinx.android.synthetic.main.appointment_pay_info_ll.view.*

class AppointmentPaymentAdapter(
    private val activity: BaseActivity,
    private val payments: List<AppointmentPayment>?
) : BaseAdapter() {

    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        // A null payment list counts as empty, so the list shows no rows.
        return payments?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return payments?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: inflater.inflate(R.layout.appointment_pay_info_ll, parent, false)
        val data = payments!![position]
        val payMethods = AppGlobals.sdkCustomerPayMethods
        // Matching is by string, so a record whose payMethod is "3" finds a method whose code is
        // 3.
        val payMethod = payMethods.firstOrNull { it.code?.toString() == data.payMethod }
        // Cleared first so a recycled row never keeps the previous row's method name when no
        // method matches.
        view.pay_method_tv.text = ""
        // 支付方式可能已不存在，需判空
        payMethod?.let {
            val showName = payMethod.showName
            // showName is used when set; otherwise displayName is used.
            view.pay_method_tv.text = showName ?: payMethod.displayName
        }
        val amountTv = view.pay_amount_tv
        amountTv.text = NumberUtil2.formatDecimal(data.amount)
        return view
    }
}
