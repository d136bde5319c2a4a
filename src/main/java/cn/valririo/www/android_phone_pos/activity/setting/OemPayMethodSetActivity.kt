/*
 * Lists the stored payment methods flagged isOem whose enable is 1 or 5, and tapping a row
 * switches enable between those two values. Each tap writes the change to the database and copies
 * it to the entry with the same code in AppGlobals.sdkCustomerPayMethods. It then rebuilds the
 * cashier's ticket payments from that global list. loadOemPayMethods fills display fields from
 * ManagerApp's built-in methods, and PayMethodAdapter shows each row checked only when enable is
 * 1.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.CustomPayMethodDao
import cn.valririo.www.mo.CashierData
import cn.valririo.www.vo.CashierTicketPayment
import cn.valririo.www.vo.SdkCustomerPayMethod
import me.grantland.widget.AutofitTextView
import java.math.BigDecimal

class OemPayMethodSetActivity : BaseSettingActivity() {
    /**
     * Loaded once in onCreate. Row positions in the adapter and in the click handler index
     * straight into this list.
     */
    private lateinit var oemPayMethods: List<SdkCustomerPayMethod>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pay_method_set)

        findViewById<AutofitTextView>(R.id.title_tv).setText(R.string.menu_payment)
        // Must run before the adapter is attached, because the adapter reads this lateinit list in
        // getCount.
        loadOemPayMethods()

        val adapter = PayMethodAdapter()
        findViewById<ListView>(R.id.pay_method_list).adapter = adapter
        findViewById<ListView>(R.id.pay_method_list).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                val method = oemPayMethods[position]
                // Switches enable between 1 and any other value. Given the load query, that means
                // 1 becomes 5 and 5 becomes 1.
                method.enable = if (method.enable == 1) 5 else 1
                CustomPayMethodDao.getInstance().update(method)
                // Redraws the rows so the radio button shows the new enable value.
                adapter.notifyDataSetChanged()

                // Only the first global method with the same code is updated. If none matches, the
                // global list keeps its old value.
                for (payMethod in AppGlobals.sdkCustomerPayMethods) {
                    if (payMethod.code == method.code) {
                        payMethod.enable = method.enable
                        break
                    }
                }


                val cashierData: CashierData = AppGlobals.cashierData
                val oldTickPayments: List<CashierTicketPayment> = cashierData.cashierTicketPayments
                // Rebuilds one ticket payment per method in AppGlobals.sdkCustomerPayMethods. Amount and count
                // carry over from the old entry with the same code. A method with no old entry
                // starts with a zero amount.
                val ticketPayments = ArrayList<CashierTicketPayment>(AppGlobals.sdkCustomerPayMethods.size)
                for (payMethod in AppGlobals.sdkCustomerPayMethods) {
                    val newTicketPayment = CashierTicketPayment().also {
                        it.sdkCustomerPayMethod = payMethod
                    }
                    //尝试获取上次的信息
                    newTicketPayment.amount = BigDecimal.ZERO
                    for (oldTicketPayment in oldTickPayments) {
                        //如果上次本支付方式有使用
                        if (payMethod.code == oldTicketPayment.sdkCustomerPayMethod.code) {
                            // Amount and count come from the first old entry with a matching code.
                            // For example, an old entry with amount 12.50 and count 2 gives a new
                            // entry with 12.50 and 2. Count is left at CashierTicketPayment's
                            // default when no old entry matches.
                            newTicketPayment.amount = oldTicketPayment.amount
                            newTicketPayment.count = oldTicketPayment.count
                            break
                        }
                    }

                    ticketPayments.add(newTicketPayment)
                }

                // The whole list is replaced. Its order follows AppGlobals.sdkCustomerPayMethods,
                // not the old ticket payments.
                cashierData.cashierTicketPayments = ticketPayments
            }
        }
    }

    private fun loadOemPayMethods() {
        // Selects rows with isOem = "1" and enable equal to "1" or "5".
        oemPayMethods = CustomPayMethodDao.getInstance().queryMethods("isOem=? AND (enable=? OR enable=?)", arrayOf("1", "1", "5"))
        for (method in oemPayMethods) {
            // The first built-in method with the same code supplies displayNameId, apiName and
            // showName. A method with no match keeps the values it was stored with.
            for (buildInMethod in ManagerApp.instance.payMethods) {
                if (method.code == buildInMethod.code) {
                    method.displayNameId = buildInMethod.displayNameId
                    method.apiName = buildInMethod.apiName
                    method.showName = buildInMethod.showName
                    break
                }
            }
        }
    }

    inner class PayMethodAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return oemPayMethods.size
        }

        override fun getItem(position: Int): Any {
            return oemPayMethods[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A recycled row reuses the Holder kept in its tag instead of inflating the layout again.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: Holder
            if (convertView == null) {
                view = View.inflate(parent.context, R.layout.adapter_setting_value_selector, null)
                holder = Holder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as Holder
            }

            holder.bind(position)
            return view
        }

        inner class Holder(private val rootView: View) {
            /**
             * Binding reads the list on every call, so notifyDataSetChanged after a toggle is
             * enough to refresh the checked state.
             */
            fun bind(i: Int) {
                val method = oemPayMethods[i]
                rootView.findViewById<TextView>(R.id.value_tv).text = method.name
                rootView.findViewById<RadioButton>(R.id.radio_button).isChecked = method.enable == 1
            }
        }
    }
}
