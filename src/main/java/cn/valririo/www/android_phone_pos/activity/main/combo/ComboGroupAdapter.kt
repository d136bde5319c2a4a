/*
 * Shows a combo group's option packages as a list in which each row holds its own nested list of
 * products read from a database cursor. The outer adapter maps each position straight to an entry
 * of packages and binds it through GroupHolder.bindPackage, which sets the row heading, gives the
 * nested RecyclerView a fresh layout manager and hands a product cursor to a new ProductAdapter.
 * Every product query uses the one comboGroup given at construction together with the package's
 * uid. Each GroupHolder keeps the cursor it last bound and closes it when the row is bound again.
 */
package cn.valririo.www.android_phone_pos.activity.main.combo

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.PromotionComboDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.view.CursorRecyclerViewAdapter
import cn.valririo.www.vo.SdkPromotionComboGroup
import java.math.BigDecimal
import kotlinx.android.synthetic.main.adapter_combo_group.view.*
import kotlinx.android.synthetic.main.adapter_combo_product.view.*
import me.grantland.widget.AutofitTextView

/**
 * Positions index directly into packages, and the item count is its size, so row i always shows
 * packages[i].
 */
class ComboGroupAdapter(
        private var activity: BaseActivity,
        private var comboGroup: SdkPromotionComboGroup,
        private var packages: ArrayList<SyncPromotionOptionPackage>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared by the outer adapter and the inner ProductAdapter, which inflates its product rows
     * through it.
     */
    private var inflater: LayoutInflater = LayoutInflater.from(activity)

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createGroupHolder(viewGroup, i)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because onCreateViewHolder only ever builds a GroupHolder, whatever the
        // view type.
        bindGroup(viewHolder as GroupHolder, i)
    }

    /**
     * The view type i is ignored; every row inflates adapter_combo_group.
     */
    fun createGroupHolder(parent: ViewGroup, i: Int): GroupHolder {
        return GroupHolder(inflater.inflate(R.layout.adapter_combo_group, parent, false))
    }

    override fun getItemCount(): Int {
        return packages.size
    }

    fun bindGroup(holder: GroupHolder, i: Int) {
        val spop: SyncPromotionOptionPackage = packages[i]
        holder.bindPackage(spop)
    }

    /**
     * Product rows bind from the cursor alone: column 1 is read as the name and column 2 as the
     * price text, both as strings.
     */
    inner class ProductAdapter(context: Context, cursor: Cursor) : CursorRecyclerViewAdapter<RecyclerView.ViewHolder>(context, cursor) {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            return createProductHolder(viewGroup, i)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, cursor: Cursor) {
            bindProduct(viewHolder as ProductHolder, cursor)
        }

        fun createProductHolder(parent: ViewGroup, i: Int): ProductHolder {
            return ProductHolder(inflater.inflate(R.layout.adapter_combo_product, parent, false))
        }

        inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        fun bindProduct(viewHolder: ProductHolder, cursor: Cursor) {
            val name: AutofitTextView = viewHolder.itemView.name_tv
            /**
             * The name column is read twice, once for display and once for the log line below.
             */
            name.setText(cursor.getString(1))
            AppLog.printLong("name = " + cursor.getString(1))
            val price: TextView = viewHolder.itemView.price_tv
            /**
             * The price text is shown unformatted after the currency symbol, so a symbol "¥" with
             * column text "12.5" shows "¥12.5".
             */
            price.setText(CurrencyConfig.currencySymbol + cursor.getString(2))
        }

    }

    inner class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cursor behind this row's current ProductAdapter, kept so it can be closed when the
         * row is bound to another package.
         */
        private var boundCursor: Cursor? = null

        fun bindPackage(spop: SyncPromotionOptionPackage) {
            // The heading is packageName when optionQuantity is null or compares equal to zero
            // (0.00 included); otherwise it is 多选 plus the quantity truncated by toInt, so 2.7
            // shows 多选2.
            val name: TextView = itemView.ntf_msg_tv
            // A package with an option quantity is shown as a multi-choice group
            name.setText(if (spop.optionQuantity == null || spop.optionQuantity!!.compareTo(BigDecimal.ZERO) == 0) spop.packageName else "多选" + spop.optionQuantity!!.toInt())
            val recyclerView: RecyclerView = itemView.product_rcv
            // A new layout manager on each bind, with 32 items prefetched for the nested list.
            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.setInitialPrefetchItemCount(32)
            recyclerView.setLayoutManager(linearLayoutManager)
            val productCursor = PromotionComboDao.getInstance().queryProductsByGroup(comboGroup.uid, spop.uid)
            recyclerView.setAdapter(ProductAdapter(activity, productCursor))
            // The old cursor is closed only after the new adapter has replaced the one reading it,
            // so no live adapter is left on a closed cursor.
            boundCursor?.close()
            boundCursor = productCursor
        }

    }


}
