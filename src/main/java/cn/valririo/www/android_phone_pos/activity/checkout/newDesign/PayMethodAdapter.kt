/*
 * Builds the rows of a payment-method picker from a list of customer pay methods, choosing one of
 * two layouts per row and filling each row's icon, letter badge, caption and enabled state from
 * the method's code. onBindViewHolder does four things in order: it sets the name, sets the
 * code-specific visuals, applies the surcharge caption, and finally decides whether the row can be
 * tapped. The enabled decision reads the combinePay flag, CheckoutState.initialized and
 * AppGlobals. Because holders are recycled, each branch sets the visibility of every child view it
 * uses.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCustomerPayMethod

import java.math.BigDecimal

/**
 * The list is held as given and never copied, so getItemCount and binding always reflect its
 * current contents.
 */
class PayMethodAdapter(private val context: Context, private val payMethods: List<SdkCustomerPayMethod>) : RecyclerView.Adapter<PayMethodAdapter.ViewHolder>() {
    private val TYPE_NORMAL = 0
    /**
     * Must stay equal to the value returned by getItemViewType for the merged row, or that row
     * would be bound as a normal one.
     */
    private val mergeViewType = 1

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Read only during binding, so a change reaches rows already on screen only once they are
     * rebound.
     */
    private var combinePay = false

    fun setCombinePay(combinePay: Boolean) {
        this.combinePay = combinePay
    }

    /**
     * Both layouts use the same plain ViewHolder because binding looks up child views by id every
     * time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        if (viewType == TYPE_NORMAL) {
            val itemView = inflater.inflate(R.layout.adapter_pay_method_new, parent, false)
            holder = ViewHolder(itemView)
        } else {
            val itemView = inflater.inflate(R.layout.adapter_pay_method_alipay_with_wxpay, parent, false)
            holder = ViewHolder(itemView)
        }
        return holder
    }

    // A first entry with code -999999999 is shown with the merged Alipay/WeChat layout
    override fun getItemViewType(position: Int): Int {
        // Only the list's first entry is checked, so the merged layout can only ever be used at
        // position 0.
        val code = payMethods[0].code
        return if (code == -999999999 && position == 0) 1 else TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row's view id is its adapter position, so it changes whenever the holder is rebound
        // to another row.
        holder.itemView.id = position

        // A non-null showName takes priority, and displayName is the fallback.
        val methodName = if (payMethods[position].showName != null) payMethods[position].showName else payMethods[position].displayName
        AppLog.printLong("onBindViewHolder methodName = $methodName")

        // The merged layout has only a name field, so the code, surcharge and enabled steps below
        // are skipped for it.
        if (getItemViewType(position) == mergeViewType) {
            holder.itemView.findViewById<TextView>(ViewIds.mergePaymentNameTv).text = methodName
            return
        }

        holder.itemView.findViewById<TextView>(ViewIds.name_tv).text = methodName

        val code = payMethods[position].code
        AppLog.printLong("onBindViewHolder code = $code")
        // Code 1 gets the same cash icon as -999999999. Codes 11, 13 and 3 get their own icons.
        // All four icon branches hide the badge and caption.
        when (code) {
            1 -> {
                AppLog.printLong("onBindViewHolder CODE_CASH")
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).setImageResource(R.drawable.pay_method_cash)
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(ViewIds.first_word_tv).visibility = View.GONE
                holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.GONE
            }
            -999999999 -> {
                AppLog.printLong("onBindViewHolder CODE_CASH")
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).setImageResource(R.drawable.pay_method_cash)
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(ViewIds.first_word_tv).visibility = View.GONE
                holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.GONE
            }
            11 -> {
                AppLog.printLong("onBindViewHolder CODE_ALIPAY")
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).setImageResource(R.drawable.pay_method_ali)
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(ViewIds.first_word_tv).visibility = View.GONE
                holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.GONE
            }
            13 -> {
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).setImageResource(R.drawable.pay_method_wx)
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(ViewIds.first_word_tv).visibility = View.GONE
                holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.GONE
            }
            3 -> {
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).setImageResource(R.drawable.pay_method_bank)
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(ViewIds.first_word_tv).visibility = View.GONE
                holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.GONE
            }
            // Member points
            10 -> {
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).visibility = View.GONE
                // The caption shows points only while a member is logged in. Otherwise it is
                // hidden so a recycled row does not keep another member's value.
                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    holder.itemView.findViewById<TextView>(ViewIds.sub_tv).text = NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.loginMember!!.point)
                    holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.GONE
                }
                holder.itemView.findViewById<TextView>(ViewIds.first_word_tv).text = "积"
                holder.itemView.findViewById<TextView>(ViewIds.first_word_tv).visibility = View.VISIBLE
            }
            // Member balance
            2 -> {
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).visibility = View.GONE
                // This value is always replaced by the enabled step at the end of the method.
                holder.itemView.isEnabled = true
                if (AppGlobals.sellingState.sellingData.loginMember != null) {
                    holder.itemView.findViewById<TextView>(ViewIds.sub_tv).text = CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(AppGlobals.sellingState.sellingData.loginMember!!.money)
                    holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.GONE
                }
                holder.itemView.findViewById<TextView>(ViewIds.first_word_tv).text = methodName
                holder.itemView.findViewById<TextView>(ViewIds.first_word_tv).visibility = View.VISIBLE
            }
            -999999998 -> {
                // This hides every decoration and disables the row. The final step also keeps
                // -999999998 disabled in every mode.
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).visibility = View.GONE
                holder.itemView.isEnabled = false
                holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.GONE
                holder.itemView.findViewById<TextView>(ViewIds.first_word_tv).visibility = View.GONE
            }
            else -> {
                // Any other code shows its name in the badge view instead of an icon.
                holder.itemView.findViewById<ImageView>(ViewIds.method_iv).visibility = View.GONE
                holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.GONE
                holder.itemView.findViewById<TextView>(ViewIds.first_word_tv).text = methodName
                holder.itemView.findViewById<TextView>(ViewIds.first_word_tv).visibility = View.VISIBLE
            }
        }

        // For member balance and points, sub_tv keeps the value set above. For every other code,
        // the surcharge step below decides it.
        if (payMethods[position].code == 2 || payMethods[position].code == 10) {
        } else {
            val surcharge = payMethods[position].surcharge
            // compareTo is used because BigDecimal equality depends on scale, so 0.00 and 0 both
            // count as no surcharge.
            if (surcharge == null || surcharge.compareTo(BigDecimal.ZERO) == 0) {
                holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.GONE
            } else {
                // The sign picks the label and the magnitude is shown. For example, 3 gives the
                // surcharge label followed by "3%", and -5 gives the other label followed by "5%".
                holder.itemView.findViewById<TextView>(ViewIds.sub_tv).text = (if (surcharge.compareTo(BigDecimal.ZERO) > 0) "附加费" else "优惠") + NumberUtil2.formatDecimal(
                    if (surcharge.compareTo(BigDecimal.ZERO) > 0) surcharge else surcharge.negate()
                ) + "%"
                holder.itemView.findViewById<TextView>(ViewIds.sub_tv).visibility = View.VISIBLE
            }
        }

        // Whatever the branches above set, the enabled state is settled here, and the last
        // assignment wins.
        if (combinePay) {
            val holdCheckoutPay = payMethods[position].code!!
            AppLog.printLong("combinePay code = $holdCheckoutPay")
            // In combined payment, a row is disabled for code -600, for -999999998, or when
            // hasSurcharge() is true. For example, code 11 with no surcharge stays enabled.
            holder.itemView.isEnabled = holdCheckoutPay != -600 && holdCheckoutPay != -999999998 && !payMethods[position].hasSurcharge()
        } else {
            // Once checkout state is initialized, a row is disabled for online-pay methods, for
            // -600 and -999999998, and for any code listed in AppGlobals.excludeRechargePayCodes.
            if (CheckoutState.initialized) {
                val isOnlinePay = payMethods[position].isOnlinePay
                val p1 = code == -600
                val p2 = code == -999999998
                holder.itemView.isEnabled = !isOnlinePay && !p1 && !p2 && !AppGlobals.excludeRechargePayCodes.contains(code)
            } else {
                // Before initialization, only -999999998 is disabled.
                holder.itemView.isEnabled = code != -999999998
            }
        }
    }

    /**
     * This counts every entry, including a merged first entry, which therefore takes up a single
     * row.
     */
    override fun getItemCount(): Int {
        return payMethods.size;
    }

    /**
     * The holder caches no child views, so binding calls findViewById again on each pass.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
