/*
 * Lists prepaid cards in a RecyclerView. Each row shows the card number, the available balance and
 * the amount used this time, and the row is highlighted from the card's isSelect flag. Tapping a
 * row only reports the card to PrepaidCardCallback. The highlight changes only after the caller
 * updates isSelect and the row is bound again.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.mo.PrepaidCard
import cn.valririo.www.util.NumberUtil2

/**
 * dataList is held as given. The item count and every bind read it directly.
 */
class PrePaidAdapter(
    private val dataList: List<PrepaidCard>,
    private val callback: PrepaidCardCallback
) : RecyclerView.Adapter<PrePaidAdapter.PrePaidViewHolder>() {
    /**
     * Row creation is delegated to createHolder, and binding to bindHolder below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrePaidViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: PrePaidViewHolder, position: Int) {

        bindHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class PrePaidViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindCard(prepaidCard: PrepaidCard) {
            val tvCardNumber = itemView.findViewById<TextView>(cn.valririo.www.android_phone_pos.R.id.card_nunber)
            tvCardNumber.text = prepaidCard.cardNumber
            // The activated state is set on every bind, so a recycled row does not keep another
            // card's highlight.
            itemView.setActivated(prepaidCard.isSelect)
            val tvRemainAmount = itemView.findViewById<TextView>(cn.valririo.www.android_phone_pos.R.id.remain_amount)
            // The balance is printed as is, while the use amount goes through
            // NumberUtil2.formatDecimal.
            tvRemainAmount.text =
                "可用余额" + CurrencyConfig.currencySymbol + prepaidCard.balance
            val tvUseAmount = itemView.findViewById<TextView>(cn.valririo.www.android_phone_pos.R.id.use_amount)
            tvUseAmount.text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(
                prepaidCard
                    .thisTimeUse
            )

            // A new listener is attached on each bind and captures this card, so a recycled row
            // reports the card it now shows.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    getCallback()?.onPrepaidCardSelected(prepaidCard)
                }
            })
        }
    }

    fun getCallback(): PrepaidCardCallback? {
        return callback
    }

    fun createHolder(parent: ViewGroup, viewType: Int): PrePaidViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_item_pre_paid, parent, false)
        return PrePaidViewHolder(itemView)
    }

    fun bindHolder(holder: PrePaidViewHolder, position: Int) {
        holder.bindCard(dataList.get(position))
    }
}
