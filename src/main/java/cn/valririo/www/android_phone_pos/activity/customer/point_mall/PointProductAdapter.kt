/*
 * Turns each cursor row of point exchange rules into a product card in a RecyclerView. For each
 * row, the adapter reads a rule with an optional item and looks up the enabled product by the
 * rule's gift uid. It then fills in the name, price, cost text and cover image, or shrinks the row
 * to nothing when no product comes back. Taps on the card or its exchange button call the
 * activity's startExchange, or show a not-found toast. The image view's tag remembers the cover
 * path last loaded, so a rebind with the same path sends no new request.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R as ViewIds
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.db.CustomerPointExchangeRuleTable
import cn.valririo.www.db.ProductDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.CustomerPointExchangeRuleWithItem
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.CursorRecyclerViewAdapter
import com.android.volley.toolbox.NetworkImageView
import deadline.statebutton.StateButton
import java.math.BigDecimal

class PointProductAdapter(
    val activity: BasePointExchangeActivity,
    cursor: Cursor
) : CursorRecyclerViewAdapter<PointProductAdapter.ViewHolder>(activity, cursor) {

    /**
     * Read once, in pixels, and set again on every visible bind, because a recycled view may still
     * carry the 0x0 layout params from the missing-product branch.
     */
    private val itemHeight = UiHelper.getDimensionPx(R.dimen.adapter_customer_point_mall_product_height)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_customer_point_mall_product, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, cursor: Cursor) {
        // Reads the rule and its optional item from the row the cursor is on when the bind is
        // called.
        val cpeRw = CustomerPointExchangeRuleTable.getInstance().readRuleWithItem(cursor)
        // A null result sends the row into the hidden branch below, and both click handlers then
        // only show a toast.
        val product = ProductDao.getInstance().findEnabledProduct(cpeRw.rule.giftUid)

        if (product != null) {
            holder.itemView.findViewById<TextView>(ViewIds.id.name_tv).text = product.name
            holder.itemView.findViewById<TextView>(ViewIds.id.price_tv).text =
                CurrencyConfig.currencySymbol + product.sellPrice

            // Item fields win over rule fields whenever an item exists. For example, an item with
            // 100 points and amount 5 gives "100积分\n+\n5元". That three-line text gets 4dp vertical
            // padding, while single-line text gets 8dp.
            when {
                cpeRw.item != null && cpeRw.item.amountToExchange != null && cpeRw.item.amountToExchange.compareTo(BigDecimal.ZERO) > 0 -> {
                    holder.itemView.findViewById<TextView>(ViewIds.id.pay_info_tv).text =
                        cpeRw.item.pointToExchange.toString() + "积分\n+\n" + cpeRw.item.amountToExchange + "元"
                    holder.itemView.findViewById<TextView>(ViewIds.id.pay_info_tv).setPadding(0, UiHelper.dipToPx(4), 0, UiHelper.dipToPx(4))
                }
                // Reached when the item exists but its amount is null, zero or negative, so the
                // rule's values are never used here.
                cpeRw.item != null -> {
                    holder.itemView.findViewById<TextView>(ViewIds.id.pay_info_tv).text = cpeRw.item.pointToExchange.toString() + "积分"
                    holder.itemView.findViewById<TextView>(ViewIds.id.pay_info_tv).setPadding(0, UiHelper.dipToPx(8), 0, UiHelper.dipToPx(8))
                }
                // A rule amount that is zero or negative falls through to the points-only text.
                cpeRw.rule.amountToExchange != null && cpeRw.rule.amountToExchange.toString().toBigDecimal().compareTo(BigDecimal.ZERO) > 0 -> {
                    holder.itemView.findViewById<TextView>(ViewIds.id.pay_info_tv).text =
                        cpeRw.rule.pointToExchange.toString() + "积分\n+\n" + cpeRw.rule.amountToExchange + "元"
                    holder.itemView.findViewById<TextView>(ViewIds.id.pay_info_tv).setPadding(0, UiHelper.dipToPx(4), 0, UiHelper.dipToPx(4))
                }
                else -> {
                    holder.itemView.findViewById<TextView>(ViewIds.id.pay_info_tv).text = cpeRw.rule.pointToExchange.toString() + "积分"
                    holder.itemView.findViewById<TextView>(ViewIds.id.pay_info_tv).setPadding(0, UiHelper.dipToPx(8), 0, UiHelper.dipToPx(8))
                }
            }

            val cover = product.cover

            // The tag holds the relative cover path, not the full URL, so it is compared against
            // the path directly.
            val imgUrl = holder.itemView.findViewById<NetworkImageView>(ViewIds.id.niv).tag as? String
            holder.itemView.findViewById<NetworkImageView>(ViewIds.id.niv).setDefaultImageResId(UiHelper.getProductSmallBg())
            holder.itemView.findViewById<NetworkImageView>(ViewIds.id.niv).setErrorImageResId(UiHelper.getProductSmallBg())
            val coverPath = cover?.path
            // With no cover path, the image and tag are cleared, so the default background shows
            // instead of an image left over from a recycled row.
            if (StringUtil2.isNullOrEmpty(coverPath)) {
                holder.itemView.findViewById<NetworkImageView>(ViewIds.id.niv).setImageUrl(null, ManagerApp.getImageLoader())
                holder.itemView.findViewById<NetworkImageView>(ViewIds.id.niv).tag = null
            } else if (StringUtil2.isNullOrEmpty(imgUrl) || imgUrl != coverPath) {
                // The full address is the image base URL followed by the relative cover path.
                val imageUrl = ApiConfig.getImageBaseUrl() + coverPath!!
                AppLog.printLong("MainProductAdapter imgUrl = $imageUrl")
                holder.itemView.findViewById<NetworkImageView>(ViewIds.id.niv).setImageUrl(imageUrl, ManagerApp.getImageLoader())
                holder.itemView.findViewById<NetworkImageView>(ViewIds.id.niv).tag = coverPath
            }

            // Enabled again here because a recycled holder may have been disabled in the
            // missing-product branch.
            holder.itemView.findViewById<StateButton>(ViewIds.id.exchange_btn).isEnabled = true

            // 0 and 8 match the numeric values of View.VISIBLE and View.GONE, so the tag mirrors
            // the visibility set next.
            holder.itemView.tag = 0
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, itemHeight)
        } else {
            holder.itemView.findViewById<TextView>(ViewIds.id.name_tv).text = UiHelper.getString(R.string.product_not_found)
            holder.itemView.findViewById<TextView>(ViewIds.id.price_tv).text = "--"
            holder.itemView.findViewById<TextView>(ViewIds.id.pay_info_tv).text = "--"
            holder.itemView.findViewById<NetworkImageView>(ViewIds.id.niv).setDefaultImageResId(UiHelper.getProductSmallBg())
            holder.itemView.findViewById<NetworkImageView>(ViewIds.id.niv).setErrorImageResId(UiHelper.getProductSmallBg())
            holder.itemView.findViewById<NetworkImageView>(ViewIds.id.niv).setImageUrl(null, ManagerApp.getImageLoader())
            holder.itemView.findViewById<NetworkImageView>(ViewIds.id.niv).tag = null
            holder.itemView.findViewById<StateButton>(ViewIds.id.exchange_btn).isEnabled = false

            holder.itemView.tag = 8
            holder.itemView.visibility = View.GONE
            holder.itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
        }

        // The product and rule are captured at bind time, and the listener is replaced on every
        // bind, so a recycled view never acts on an earlier row.
        holder.itemView.setOnClickListener {
            if (product != null) {
                activity.startExchange(cpeRw)
            } else {
                activity.showToastResShort(R.string.product_not_found)
            }
        }

        // Behaves the same as a tap on the whole card.
        holder.itemView.findViewById<StateButton>(ViewIds.id.exchange_btn).setOnClickListener {
            if (product != null) {
                activity.startExchange(cpeRw)
            } else {
                activity.showToastResShort(R.string.product_not_found)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Holds no child references, so every bind looks up each child view again with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
