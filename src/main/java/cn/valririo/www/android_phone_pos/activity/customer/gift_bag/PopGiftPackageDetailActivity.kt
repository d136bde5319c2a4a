/*
 * Shows a popup listing the contents of one gift package passed in the launching intent under
 * "SdkGiftPackage", with the package name in the title. The inner adapter and its row holder read
 * the activity's giftPackage field directly instead of copying the list, so that field must be
 * assigned in onCreate before the adapter is attached to the ListView.
 */
package cn.valririo.www.android_phone_pos.activity.customer.gift_bag

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkGiftPackage
import cn.valririo.www.vo.SdkGiftPackageItem

class PopGiftPackageDetailActivity: PopBaseActivity() {
    private lateinit var giftPackage: SdkGiftPackage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pop_gift_package_detail)
        // A non-null cast: if the extra is missing or is not an SdkGiftPackage, this throws and
        // the activity fails to start.
        giftPackage = intent.getSerializableExtra("SdkGiftPackage") as SdkGiftPackage

        val packageTitle: String = getString(R.string.gift_package_title_str, giftPackage.getName())
        findViewById<TextView>(ViewIds.title_tv).setText(packageTitle)

        val adapter = GiftPackageAdapter()
        findViewById<ListView>(ViewIds.item_ls).setAdapter(adapter)
    }


    inner class GiftPackageAdapter: BaseAdapter() {
        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            // The count is read from the package's item list on every call, so getCount, getItem
            // and bind all index the same list.
            return giftPackage.getGiftPackageItems().size
        }

        override fun getItem(position: Int): Any {
            return getGiftPackageItem(position)
        }

        override fun getItemId(position: Int): Long {
            // Row ids are just positions, so they are not stable across changes to the list.
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            val holder: ViewHolder
            // A row layout is inflated only when the ListView has no recycled view to offer; the
            // new holder is stored in the view's tag for later reuse.
            if (convertView == null) {
                convertView = inflater.inflate(
                    R.layout.adapter_gift_package_item,
                    parent,
                    false
                )
                holder = ViewHolder(convertView)
                convertView.setTag(holder)
            } else {
                // Recycled rows are assumed to have been created by this adapter, so their tag
                // always holds a ViewHolder.
                holder = convertView.getTag() as ViewHolder
            }
            holder.bind(position)
            return convertView!!
        }

        fun getGiftPackageItem(index: Int): SdkGiftPackageItem {
            return giftPackage.getGiftPackageItems().get(index)
        }

        inner class ViewHolder(private val itemView: View) {
            fun bind(position: Int) {
                // Views are looked up again on each bind instead of being cached in the holder.
                val item = getGiftPackageItem(position)

                val nameTv = itemView.findViewById<TextView>(ViewIds.name_tv)
                nameTv.setText(item.getName())

                val qtyTv = itemView.findViewById<TextView>(ViewIds.qty_tv)
                // The quantity is shown as "x" followed by the NumberUtil2 formatting of the
                // item's quantity.
                val quantityStr: String = "x" + NumberUtil2.formatDecimal(item.getQuantity())
                qtyTv.setText(quantityStr)
            }
        }
    }

    companion object
}
