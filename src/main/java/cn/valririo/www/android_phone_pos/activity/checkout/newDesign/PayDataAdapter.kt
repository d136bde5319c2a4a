/*
 * Renders each PayInfoData entry of the checkout pay-detail list as one row of a
 * BaseAdapter-backed list. getView reuses or inflates a row and keeps a ViewHolder in the view's
 * tag. It then passes the entry to ViewHolder.bind, which fills the name, amount and optional
 * second line and decides by type whether the clear icon shows. Rows are recycled, so bind resets
 * every view property it may have changed for an earlier entry. It skips all of that work when the
 * entry equals the one it last bound.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout

import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.NumberUtil2
import kotlinx.android.synthetic.main.adapter_pay_data.view.*

import java.math.BigDecimal

/**
 * 结账界面支付明细列表
 */
class PayDataAdapter(private val activity: Activity,
                     private val payDataList: List<PayInfoData>) : BaseAdapter() {
    private val inflater = LayoutInflater.from(activity)
    /**
     * Drawn at the end of the second line for type 8 entries, and loaded once per adapter rather
     * than on every bind.
     */
    private var arrowDrawable = UiHelper.getDrawableCompat(activity, R.drawable.ic_arrow_down_gray)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var resultView = convertView
        if (resultView == null) {
            resultView = inflater.inflate(R.layout.adapter_pay_data, parent, false)
        }

        var holder: ViewHolder? = null
        // The tag stores the row's ViewHolder, so a recycled row keeps its holder together with
        // that holder's last-bound cache.
        if (resultView!!.tag != null) {
            holder = resultView.tag as ViewHolder
        }
        if (holder == null) {
            holder = ViewHolder(resultView)
            resultView.tag = holder
        }

        holder.bind(payDataList[position])

        return resultView
    }

    override fun getItem(position: Int): Any = position

    override fun getCount(): Int = payDataList.size

    override fun getItemId(position: Int): Long = position.toLong()

    inner class ViewHolder(private val convertView: View) {
        private var boundPayData: PayInfoData? = null // 缓存上次绑定的

        fun bind(payData: PayInfoData) {
            // Skips the work when this row last showed an entry equal to payData. A recycled row
            // given a different entry fails the check and is fully redrawn.
            if (boundPayData == null || boundPayData != payData) {
                convertView.name_tv.text = payData.name

                // Hidden by default so a recycled row does not keep the second line of an earlier
                // entry. Only the coupon-name and type 8 branches show it again.
                convertView.info_2_tv.visibility = View.GONE

                // Positive amounts get a leading plus, so 5 becomes "+" followed by
                // formatPrice(5). Zero and negative values appear as formatPrice returns them.
                convertView.result_tv.text =
                        if (payData.result > BigDecimal.ZERO) {
                            "+${NumberUtil2.formatPrice(payData.result)}"
                        } else {
                            NumberUtil2.formatPrice(payData.result)
                        }

                // The clear icon carries this row's entry on its tag, so code that reads the tag
                // on a click gets the entry.
                convertView.clear_iv.tag = payData

                // Every branch sets both the clear icon's visibility and the amount's right
                // margin, because a recycled row may hold values from another type. The margin is
                // 0 when the icon shows and 12dp when it is hidden.
                when {
                    payData.type == 0 -> {
                        // For type 0, the clear icon shows only for the three listed discount
                        // types or when a coupon name is present.
                        if (payData.discountType == DiscountType.ENTIRE_DISCOUNT ||
                                payData.discountType == DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT ||
                                payData.discountType == DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT ||
                                !payData.couponName.isNullOrEmpty()
                        ) {
                            convertView.clear_iv.visibility =
                                    View.VISIBLE

                            (convertView.result_tv.layoutParams as LinearLayout.LayoutParams).rightMargin =
                                    0
                        } else {
                            convertView.clear_iv.visibility =
                                    View.GONE

                            // 无券名等时 关闭按钮就隐藏 设右margin
                            (convertView.result_tv.layoutParams as LinearLayout.LayoutParams).rightMargin =
                                    UiHelper.dipToPx(12)
                        }

                        if (!payData.couponName.isNullOrEmpty()) {
                            convertView.info_2_tv.text =
                                    payData.couponName
                            // Removes the arrow that a type 8 entry may have left on this recycled
                            // view.
                            convertView.info_2_tv
                                    .setCompoundDrawables(null, null, null, null)
                            convertView.info_2_tv.visibility =
                                    View.VISIBLE
                        }

                    }
                    payData.type == 4 -> {
                        convertView.clear_iv.visibility = View.GONE
                        (convertView.result_tv.layoutParams as LinearLayout.LayoutParams).rightMargin =
                                UiHelper.dipToPx(12)
                    }
                    payData.type == 5 -> {
                        convertView.clear_iv.visibility = View.GONE
                        (convertView.result_tv.layoutParams as LinearLayout.LayoutParams).rightMargin =
                                UiHelper.dipToPx(12)
                    }
                    payData.type == 6 -> {
                        convertView.clear_iv.visibility = View.GONE
                        (convertView.result_tv.layoutParams as LinearLayout.LayoutParams).rightMargin =
                                UiHelper.dipToPx(12)
                    }
                    payData.type == 8 -> {
                        convertView.clear_iv.visibility = View.VISIBLE
                        (convertView.result_tv.layoutParams as LinearLayout.LayoutParams).rightMargin =
                                0
                        // Type 8 shows its info text with the down arrow at the end, sized to the
                        // drawable's own bounds.
                        convertView.info_2_tv.text =
                                payData.info
                        convertView.info_2_tv
                                .setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null)
                        convertView.info_2_tv.visibility =
                                View.VISIBLE

                    }
                    else -> {
                        convertView.clear_iv.visibility = View.VISIBLE
                        (convertView.result_tv.layoutParams as LinearLayout.LayoutParams).rightMargin =
                                0
                    }
                }

                boundPayData = payData
            }
        }
    }
}
