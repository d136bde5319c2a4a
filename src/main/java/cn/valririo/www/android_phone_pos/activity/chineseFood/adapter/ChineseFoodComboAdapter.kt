/*
 * Supplies the combo rows of the Chinese-food ordering list: name, price or price range, image,
 * and a quantity badge with a delete area when the combo is already in the current sale. getView
 * reuses row views through Holder, rebinding text and image only when a view lands on a different
 * position. It recomputes the quantity and click handlers on every call from
 * AppGlobals.sellingState. Clicks reach the optional PositionActionListener as positions: the
 * delete area calls onItemLongClick, and the row calls setIcons with the row's image view.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.main.PositionActionListener
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.view.RoundAngleImageView2
import cn.valririo.www.vo.SdkPromotionComboGroup
import java.math.BigDecimal

class ChineseFoodComboAdapter(
    private val mContext: Context,
    val mShowComboGroups: List<SdkPromotionComboGroup>,
    private val actionListener: PositionActionListener?,
) : BaseAdapter() {

    /**
     * Created once from mContext and reused for every inflate.
     */
    private var mInflater: LayoutInflater = LayoutInflater.from(mContext)


    override fun getItem(position: Int): Any = mShowComboGroups[position]
    override fun getCount(): Int = mShowComboGroups.size
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: Holder

        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_chinese_food_product, parent, false)!!
            holder = Holder(view)
            view.tag = holder
        } else {
            holder = view.tag as Holder
        }

        // A recycled view shown again at the same position keeps its text and image, which avoids
        // reloading the picture on each redraw.
        if (holder.position != position) {
            holder.bind(position)
        }

        val sdkPromotionComboGroup = mShowComboGroups[position]
        var cnt = BigDecimal.ZERO
        // Combo entries in the sale have no mainProduct and carry the rule uid as groupUid.
        // Example: two such entries with groupQty 1 and 2 give cnt 3 and the badge "x3".
        AppGlobals.sellingState.groupProducts.forEach { groupProduct ->
            if (groupProduct.mainProduct == null && groupProduct.groupUid == sdkPromotionComboGroup.sdkPromotionRule.uid) {
                cnt = cnt.add(groupProduct.groupQty)
            }
        }
        if (cnt > BigDecimal.ZERO) {
            view.findViewById<TextView>(ViewIds.cnt_tv).text = "x${NumberUtil2.formatDecimal(cnt)}"
            view.findViewById<TextView>(ViewIds.cnt_tv).visibility = View.VISIBLE
            view.findViewById<ImageView>(ViewIds.del_iv).setImageResource(R.drawable.ic_quantity_del_f24)
            view.findViewById<LinearLayout>(ViewIds.del_ll).visibility = View.VISIBLE
            // Listeners are reassigned on every call, so each lambda captures the position this
            // view now shows; with a null listener, taps do nothing.
            view.findViewById<LinearLayout>(ViewIds.del_ll)
                .setOnClickListener {
                    actionListener?.onItemLongClick(position)
                }

        } else {
            // Both views are hidden explicitly, because a recycled view may still show another
            // combo's badge.
            view.findViewById<TextView>(ViewIds.cnt_tv).visibility = View.GONE
            view.findViewById<LinearLayout>(ViewIds.del_ll).visibility = View.GONE

        }
        view.findViewById<LinearLayout>(ViewIds.root_ll)
            .setOnClickListener {
                actionListener?.setIcons(
                    position,
                    null,
                    view.findViewById<RoundAngleImageView2>(ViewIds.img)
                )
            }

        return view
    }

    private inner class Holder(private val itemView: View) {
        /**
         * Starting at -1 makes the first getView always bind, since no real position is -1.
         */
        var position = -1
            private set

        fun bind(position: Int) {
            bindText(position)
            bindImage(position)
            this.position = position
        }

        private fun bindImage(position: Int) {
            val defaultImagePath = mShowComboGroups[position].defaultImagePath
            // The placeholder and error images are set before any load, so an empty path or a
            // failed load shows the combo background.
            itemView.findViewById<RoundAngleImageView2>(ViewIds.img)
                .setDefaultImageResId(UiHelper.getComboSmallBg())
            itemView.findViewById<RoundAngleImageView2>(ViewIds.img)
                .setErrorImageResId(UiHelper.getComboSmallBg())
            // The tag holds the relative path last loaded into this view and is compared with the
            // new one to skip repeating the same request.
            val lastUrl = itemView.findViewById<RoundAngleImageView2>(ViewIds.img).tag as String?
            if (StringUtil2.isNullOrEmpty(defaultImagePath)) {
                itemView.findViewById<RoundAngleImageView2>(ViewIds.img).setImageUrl(
                    null,
                    ManagerApp.getImageLoader()
                )
                // Clearing the tag makes the next non-empty path always load.
                itemView.findViewById<RoundAngleImageView2>(ViewIds.img).tag = null

            } else {
                if (StringUtil2.isNullOrEmpty(lastUrl) || lastUrl != defaultImagePath) {
                    // The request uses the base URL plus the path, while the tag stores only the
                    // relative path, which keeps it comparable with defaultImagePath.
                    val url = ApiConfig.getImageBaseUrl() + defaultImagePath
                    itemView.findViewById<RoundAngleImageView2>(ViewIds.img).setImageUrl(
                        url,
                        ManagerApp.getImageLoader()
                    )
                    itemView.findViewById<RoundAngleImageView2>(ViewIds.img).tag =
                        defaultImagePath
                }
            }
        }

        private fun bindText(position: Int) {
            val comboGroup = mShowComboGroups[position]
            val priceMin = comboGroup.comboPrice
            val priceMax = comboGroup.comboPriceMax
            val minPriceString = NumberUtil2.formatDecimal(priceMin)
            itemView.findViewById<TextView>(ViewIds.name_tv).text = comboGroup.comboName
            // Differing min and max show as a range, for example symbol10~symbol20; otherwise only
            // the minimum price is shown.
            if (priceMin != priceMax) {
                itemView.findViewById<TextView>(ViewIds.price_tv).text =
                    CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(priceMin) + "~" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(
                        priceMax
                    )
            } else {
                itemView.findViewById<TextView>(ViewIds.price_tv).text =
                    CurrencyConfig.currencySymbol + minPriceString
            }

        }
    }
}
