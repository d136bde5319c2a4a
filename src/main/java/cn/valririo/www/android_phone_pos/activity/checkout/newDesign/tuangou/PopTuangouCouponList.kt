/*
 * Popup listing the group-buy coupons held in the shared CheckoutState.usePrepareCoupons list,
 * with each row showing the code, the name and the deducted amount. The adapter reads that list
 * directly, so every add or removal changes checkout state at once and is followed by
 * notifyDataSetChanged. Tapping a row's delete icon removes its coupon and posts a pay-data
 * refresh event. The add button opens a coupon search, and its successful result is appended
 * unless an equal coupon is already listed.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutState
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.toDisplayString

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.adapter_tuangou_coupon.view.*
import kotlinx.android.synthetic.main.pop_tuangou_coupon_list.*

import java.math.BigDecimal

/**
 * 团购券列表弹窗
 */
class PopTuangouCouponList : PopBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_tuangou_coupon_list)

        // The "sn" extra is required, and a missing one throws here. Its value is passed on to the
        // coupon search.
        val platform = intent.getStringExtra("sn")!!

        rcv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcv.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.gray07)
                .sizeResId(R.dimen.dp_1)
                .build())

        couponAdapter = CouponAdapter(this)
        rcv.adapter = couponAdapter

        add_btn.setOnClickListener {
            ActivityLauncher.openTuangouCouponSearch(this@PopTuangouCouponList,
                    CheckoutState.lastPayMethod, platform)
        }
    }

    /**
     * Null until onCreate runs. The delete listener uses it to refresh the list.
     */
    var couponAdapter: CouponAdapter? = null
        private set

    inner class CouponAdapter(activity: Activity) : RecyclerView.Adapter<CouponAdapter.Holder>() {

        private val inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = inflater.inflate(R.layout.adapter_tuangou_coupon, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(position)
        }

        /**
         * The row count tracks the shared list live, so the adapter must be notified after every
         * change to that list.
         */
        override fun getItemCount(): Int = CheckoutState.usePrepareCoupons.size

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(position: Int) {
                val coupon = CheckoutState.usePrepareCoupons[position].prepareCoupon

                itemView.code_tv.text = coupon.couponCode

                itemView.name_tv.text = coupon.couponName

                // 团购券实际抵扣金额
                val paidAmount: BigDecimal = coupon.totalAmount!!.multiply(BigDecimal.valueOf(CheckoutState.usePrepareCoupons[position].qty.toLong()))
                // paidAmount is totalAmount times qty, so 25 × 3 = 75. A null totalAmount throws
                // above.
                itemView.price_tv.text = paidAmount.toDisplayString()

                // The position is stored on the icon for the shared delete listener. Every change
                // calls notifyDataSetChanged, so all rows are rebound and their tags stay matched
                // to list indices.
                itemView.del_iv.tag = position
                itemView.del_iv.setOnClickListener(deleteClickListener)
            }
        }
    }

    // 删除团购券
    val deleteClickListener: View.OnClickListener = View.OnClickListener {
        // Clicks on views without an Int tag are ignored. The tag is the index into
        // usePrepareCoupons.
        if (it.tag != null && it.tag is Int) {
            CheckoutState.usePrepareCoupons.removeAt(it.tag as Int)

            couponAdapter?.notifyDataSetChanged()

            // 通知结账页刷新
            BusProvider.getInstance().post(RefreshEvent().apply { type = RefreshEvent.TYPE_UPDATE_PAY_DATA })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 292 is handled.
        if (requestCode == 292 && resultCode == Activity.RESULT_OK) {
            val newCoupon = data?.getSerializableExtra("data") as? UsePrepareCoupon
            // A missing or non-UsePrepareCoupon extra yields null and is ignored. contains relies
            // on UsePrepareCoupon equality, so a coupon equal to one already listed is not added
            // twice.
            if (newCoupon != null && !CheckoutState.usePrepareCoupons.contains(newCoupon)) {
                CheckoutState.usePrepareCoupons.add(newCoupon)
                rcv.adapter?.notifyDataSetChanged()
            }
        }
    }

    companion object

}
