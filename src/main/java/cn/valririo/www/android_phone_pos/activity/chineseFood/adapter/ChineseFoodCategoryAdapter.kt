/*
 * Supplies the rows of a category list on the Chinese-food ordering screen. Each row shows a
 * category name, a marker when the category has sub-categories, and a badge with how many items of
 * the current sale fall under it. On construction and on every notifyDataSetChanged, the adapter
 * walks AppGlobals.sellingState.groupProducts once to fill categoryCountMap, so getView only does
 * map lookups. setSelectedPosition stores the highlighted row and goes through
 * notifyDataSetChanged, so a selection change also recounts the sale.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductDao
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkCategoryOption
import me.grantland.widget.AutofitTextView

class ChineseFoodCategoryAdapter(
    private val mContext: Context,
    private val mCategoryOptions: List<SdkCategoryOption>,
) : BaseAdapter() {
    /**
     * -1 means no row is highlighted, because getView compares this against every real position.
     */
    private var selectedPosition: Int = -1

    // Pre-computed map: category UID -> quantity of selling products counted under that category
    private lateinit var categoryCountMap: MutableMap<Long, Int>

    /**
     * Runs after the constructor properties are assigned, so categoryCountMap is filled before the
     * first getView reads it.
     */
    init {
        rebuildCategoryCounts()
    }

    fun setSelectedPosition(position: Int) {
        // Skipping an unchanged position avoids a needless recount and redraw, since
        // notifyDataSetChanged rebuilds the whole map.
        if (selectedPosition != position) {
            selectedPosition = position
            notifyDataSetChanged()
        }
    }

    private fun rebuildCategoryCounts() {
        // Pre-build a map of category UID -> item count for O(1) lookups
        categoryCountMap = HashMap(mCategoryOptions.size)
        // Each group product adds to exactly one key: the promotion key, the combo key, its own
        // category, or the uid that resolveCategoryUid picks.
        for (groupProduct in AppGlobals.sellingState.groupProducts) {
            val product = groupProduct.mainProduct
            if (product != null) {
                if (product.promotionPassProductUid != 0L) {
                    // Promotion products are counted under -997
                    val count = categoryCountMap[-997L]
                    categoryCountMap[-997L] =
                        count?.plus(product.qty.toInt()) ?: product.qty.toInt()
                } else {
                    // Regular products
                    product.sdkProduct.sdkCategory?.let { category ->
                        val categoryUid = category.uid
                        val count = categoryCountMap[categoryUid]
                        // Once a category uid is in the map, later products of that category add
                        // straight onto it without resolving again.
                        if (count != null) {
                            categoryCountMap[categoryUid] = count + product.qty.toInt()
                        } else {
                            // Example: a product in category 12 that is neither an option nor an
                            // option's sub-category, but that ProductDao lists as a child of
                            // sub-category 7, resolves to 7, so map[7] grows by its qty. A
                            // category found nowhere resolves to 0 and is pooled under key 0. In
                            // both cases map[12] stays absent, so the next product of 12 resolves
                            // again.
                            val parentUid = resolveCategoryUid(categoryUid)
                            if (parentUid == categoryUid) {
                                categoryCountMap[categoryUid] = product.qty.toInt()
                            } else {
                                categoryCountMap[parentUid] =
                                    (categoryCountMap[parentUid] ?: 0) + product.qty.toInt()
                            }
                        }
                    }
                }
            } else {
                // Combo products are counted under -998
                val count = categoryCountMap[-998L]
                categoryCountMap[-998L] =
                    count?.plus(groupProduct.groupQty.toInt()) ?: groupProduct.groupQty.toInt()
            }
        }
    }

    // Returns uid if it is one of the options or one of their sub-categories,
    // else the sub-category whose children contain uid, else 0
    private fun resolveCategoryUid(uid: Long): Long {
        // The passes run from cheapest to costliest, and the first match wins.
        if (mCategoryOptions.any { it.sdkCategory.uid == uid }) {
            return uid
        }
        for (co in mCategoryOptions) {
            AppGlobals.categoryOptionsByUid[co.sdkCategory.uid]?.let {
                if (it.any { sdkCategoryOption -> sdkCategoryOption.sdkCategory.uid == uid }) {
                    return uid
                }
            }
        }
        // This is the only pass that queries ProductDao, once per sub-category of every option, so
        // it runs only when both in-memory passes miss.
        for (co in mCategoryOptions) {
            AppGlobals.categoryOptionsByUid[co.sdkCategory.uid]?.forEach { sdkCategoryOption ->
                ProductDao.getInstance().getChildCategoryUids(sdkCategoryOption.sdkCategory.uid).forEach { l ->
                    if (l != null && l == uid) {
                        return sdkCategoryOption.sdkCategory.uid
                    }
                }
            }
        }
        return 0L
    }

    /**
     * Overriding here means every refresh, including the ones from setSelectedPosition, recomputes
     * the counts from the current sale before the list redraws.
     */
    override fun notifyDataSetChanged() {
        rebuildCategoryCounts()
        super.notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mCategoryOptions.size
    }

    override fun getItem(position: Int): Any {
        return mCategoryOptions[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: CategoryHolder
        if (view == null) {
            val inflater = LayoutInflater.from(mContext)
            view = inflater.inflate(R.layout.adapter_chinese_food_ctg, parent, false)!!
            holder = CategoryHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as CategoryHolder
        }
        // 切换选中状态
        if (selectedPosition == position) {
            // Both branches are needed because a recycled row may still carry another row's
            // highlight and indicator.
            view.isActivated = true
            view.findViewById<View>(ViewIds.select_indicate).visibility = View.VISIBLE
        } else {
            view.isActivated = false
            view.findViewById<View>(ViewIds.select_indicate).visibility = View.GONE
        }
        holder.bindCategory(mCategoryOptions[position])
        return view
    }

    inner class CategoryHolder(private val itemView: View) {
        fun bindCategory(category: SdkCategoryOption) {
            itemView.findViewById<AutofitTextView>(ViewIds.name_tv).text =
                category.sdkCategory.name
            // 是否有下级
            if (ListUtils.isNotEmpty(AppGlobals.categoryOptionsByUid[category.sdkCategory.uid])) {
                // INVISIBLE rather than GONE keeps the marker's space in the row when there are no
                // sub-categories.
                itemView.findViewById<ImageView>(ViewIds.has_sub_ctg_iv).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(ViewIds.has_sub_ctg_iv).visibility =
                    View.INVISIBLE
            }

            // Use pre-computed count map
            val categoryUid = category.sdkCategory.uid
            // Only the option's own uid is looked up, so totals stored under sub-category uids or
            // under key 0 do not appear on this row.
            val count = categoryCountMap[categoryUid]
            // A zero total hides the badge just as a missing entry does.
            if (count != null && count != 0) {
                itemView.findViewById<TextView>(ViewIds.plu_cnt_tv).text =
                    count.toString()
                itemView.findViewById<TextView>(ViewIds.plu_cnt_tv).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<TextView>(ViewIds.plu_cnt_tv).visibility =
                    View.GONE
            }

        }
    }

}
