/*
 * Lists product tags as rows that show the tag name and, when nonzero, a stock-taking count from
 * ProductCheckDao. Per-tag counts are cached in countMap for the plan current at construction. The
 * cache is refilled in init and on every notifyDataSetChanged, so a change of selection through
 * setSelectedPosition re-queries the count of every tag. getView shows the cached count, adds the
 * product count in sellMode 3 and highlights the selected row.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.vo.SdkProductTag

class ProductTagAdapter(context: Context, private val tags: List<SdkProductTag>?) : BaseAdapter() {

    /**
     * -1 leaves every row unhighlighted.
     */
    private var selectedPosition = -1
    private val inflater: LayoutInflater
    /**
     * Read from StockTakingManager once in init and never updated.
     */
    private val planUid: Long
    private val participantUid: Long = -9995L
    private var countMap: HashMap<Long, Int> // 盘点项

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        planUid = StockTakingManager.currentPlan.uid
        countMap = HashMap()

        reloadCounts()
    }

    /**
     * Skips the notification when the position is unchanged, which avoids re-querying counts.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition != position) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    /**
     * Counts rows for the tag uid, the plan, the fixed participantUid and 2, and caches the result
     * as an Int keyed by tag uid.
     */
    private fun loadCount(categoryUid: Long): Long {
        var count = ProductCheckDao.getInstance().countCheckRows(categoryUid, planUid, participantUid, 2)

        countMap.put(categoryUid, count.toInt())
        return count.toLong()
    }

    private fun reloadCounts() {
        // A fresh map is built each time, so stale tag entries vanish. tags must be non-null here
        // because of the !!.
        countMap = HashMap(tags!!.size)

        for (item in tags) {
            loadCount(item.uid)
        }
    }

    /**
     * Reloads the counts before the list redraws, so the rows read current numbers.
     */
    override fun notifyDataSetChanged() {
        reloadCounts()
        super.notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // A null list reports zero rows.
        return tags?.size ?: 0
    }

    override fun getItem(position: Int): Any {
        return tags!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.adapter_main_ctg, parent, false)
        var viewHolder = (view.tag as? ViewHolder2) ?: ViewHolder2(view).also { view.tag = it }
        // This local tag is the SdkProductTag item, not view.tag.
        val tag = tags!![position]

        // An identity check: a recycled row that still shows a different tag object gets rebound.
        if (viewHolder.getBoundTag() == null || viewHolder.getBoundTag() !== tag) {
            // 当前视图并未和数据进行绑定 需要重新绑定一下
            viewHolder.bind(tag)
        }

        view.isActivated = position == selectedPosition

        val uid = tag.uid
        val count = countMap[uid]

        AppLog.printLong("categoryUid = $uid, count = $count")

        // A null or zero count hides num_tv.
        if (count != null && count != 0) {
            val productCount = StockTakingManager.categoryProductCounts[uid]

            // For example, a count of 2 and a product count of 7 read "2/7" in sellMode 3, and "2"
            // when no product count is known.
            if (AppGlobals.sellingState.sellMode == 3) {
                // 附带显示对应的商品数
                viewHolder.getNumTv()!!.text =
                        count.toString() + (if (productCount != null) ("/$productCount") else "")
            } else {
                viewHolder.getNumTv()!!.text = count.toString()
            }

            viewHolder.getNumTv()!!.visibility = View.VISIBLE
        } else {
            viewHolder.getNumTv()!!.visibility = View.GONE
        }

        // In sellMode 3 only the row whose uid is -998 is disabled.
        view.isEnabled = if (AppGlobals.sellingState.sellMode == 3) {
            uid != -998L
        } else {
            true
        }

        view.tag = viewHolder

        return view
    }

    inner class ViewHolder2(view: View) {
        private val nameTv = view.findViewById<TextView>(R.id.name_tv)
        private val hasSubCtgIv = view.findViewById<ImageView>(R.id.has_sub_ctg_iv)
        /**
         * Nullable in type, yet getView uses !!, so the layout must provide num_tv.
         */
        private val numTv: TextView? = view.findViewById(R.id.num_tv)
        private var boundTag: SdkProductTag? = null

        fun getNumTv(): TextView? {
            return numTv
        }

        fun getBoundTag(): SdkProductTag? {
            return boundTag
        }

        fun bind(category: SdkProductTag) {
            nameTv.text = category.name
            boundTag = category
            // The sub-category icon is kept INVISIBLE, so it still takes its space in the row.
            hasSubCtgIv.visibility = View.INVISIBLE
        }
    }
}
