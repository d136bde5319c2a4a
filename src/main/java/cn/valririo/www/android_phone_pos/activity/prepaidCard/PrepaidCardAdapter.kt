/*
 * Feeds a list of prepaid cards into a list widget, one row per card showing its number, validity
 * range, face value and selling price. getView reuses recycled rows and the ViewHolder2 kept in
 * each row's tag. It rebinds a row only when the holder shows a different card object, then marks
 * the row activated if that same object is in the selected list. Selection is matched by
 * reference, so the selected list must hold the very objects found in prepaidCards. The adapter
 * only reads both lists.
 */
package cn.valririo.www.android_phone_pos.activity.prepaidCard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.mo.PrepaidCard

class PrepaidCardAdapter(val context: Context, val prepaidCards: List<PrepaidCard>, private val selectedPrepaidCards: List<PrepaidCard>) : BaseAdapter() {

    private val layoutInflater: LayoutInflater

    init {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return prepaidCards.size
    }

    override fun getItem(i: Int): Any {
        return prepaidCards[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_prepaid_card_buy, parent, false)
        }
        // A fresh row, or one whose tag is not a ViewHolder2, gets a new holder that looks up its
        // child views once.
        val viewHolder: ViewHolder2 = convertView!!.tag as? ViewHolder2 ?: ViewHolder2(convertView)

        val card = prepaidCards[position]

        // Rebind only when the holder shows a different card instance
        if (viewHolder.card == null || viewHolder.card !== card) {
            viewHolder.bindCard(position)
            // A new holder has no card yet, so it always reaches this branch, and this is where it
            // is stored on the row for reuse.
            convertView.tag = viewHolder
        }

        // This is a reference scan over the whole selected list. An equal but separate PrepaidCard
        // object leaves the row unactivated.
        var selected = false
        for (card1 in selectedPrepaidCards) {
            if (card1 === card) {
                selected = true
            }
        }

        // The selected look comes only from the row's activated state, which is recomputed on
        // every call whether or not the row was rebound.
        convertView.isActivated = selected
        return convertView
    }


    /**
     * It is an inner class so bindCard can read the adapter's prepaidCards and context.
     */
    inner class ViewHolder2(rootView: View) {

        var card: PrepaidCard? = null
            private set

        private val selectIv: ImageView
        private val numTv: TextView
        private val expiryDateTv: TextView
        private val faceValueTv: TextView
        private val sell_price_tv: TextView

        init {
            selectIv = rootView.findViewById(R.id.select_iv)
            numTv = rootView.findViewById(R.id.num_tv)
            expiryDateTv = rootView.findViewById(R.id.expiry_date_tv)
            faceValueTv = rootView.findViewById(R.id.face_value_tv)
            sell_price_tv = rootView.findViewById(R.id.sell_price_tv)
        }

        /**
         * The begin and end strings are cut to their first 10 characters when longer. For example,
         * a 19-character begin value shows its first 10 characters, while a null or short begin
         * shows the same_day text. A long end value adds the prepaid_card_to text plus its first
         * 10 characters, otherwise the effective text is added. With no rule, all three fields are
         * cleared so a recycled row shows no earlier card's values.
         */
        fun bindCard(i: Int) {

            val tmp = prepaidCards[i]
            card = tmp
            numTv.text = tmp.cardNumber
            if (tmp.sdkPrepaidCardRule != null) {
                var dateStr: String? = tmp.sdkPrepaidCardRule.beginDateTime
                val endTime = tmp.sdkPrepaidCardRule.endDateTime
                var expiryDate = ""
                if (dateStr != null && dateStr.length > 10) {
                    dateStr = dateStr.substring(0, 10)
                    expiryDate += "$dateStr"
                } else {
                    expiryDate += context.getString(R.string.same_day)
                }
                if (endTime != null && endTime.length > 10) {
                    val eTimes = endTime.substring(0, 10)
                    expiryDate += context.getString(R.string.prepaid_card_to) + eTimes
                } else {
                    expiryDate += context.getString(R.string.effective)
                }

                expiryDateTv.text = expiryDate
                // The amounts are shown as they are, after the configured currency symbol.
                faceValueTv.text = CurrencyConfig.currencySymbol + tmp.sdkPrepaidCardRule.cardAmount
                sell_price_tv.text = CurrencyConfig.currencySymbol + tmp.sdkPrepaidCardRule.sellPrice
            } else {
                expiryDateTv.text = ""
                faceValueTv.text = ""
                sell_price_tv.text = ""
            }
        }
    }
}
