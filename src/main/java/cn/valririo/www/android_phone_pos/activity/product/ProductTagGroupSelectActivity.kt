/*
 * Lets the user toggle tag groups on and off in a list taken from the "values" extra. On OK it
 * returns the same list, with changed isSelect flags and new order, under "values". Each tap flips
 * one group, sorts selected groups first, finds the last selected index and redraws every row.
 * That index places a spacer and divider between the selected and unselected groups.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.vo.SdkProductTagGroup
import java.io.Serializable

class ProductTagGroupSelectActivity : BaseActivity() {

    companion object

    private var viewCache: HashMap<Int, View>? = null

    /**
     * The map is created on first use. Each id is looked up with findViewById once, and later
     * calls return the stored view.
     */
    fun findViewCached(viewId: Int): View {

        if (viewCache == null) {
            viewCache = HashMap()
        }

        return viewCache!![viewId] ?: findViewById<View>(viewId).apply {
            viewCache!![viewId] = this
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_tag_group_select)

        // This must be assigned before the adapter is attached, because getItemCount and bindData
        // read the list.
        productTagGroups = intent.getSerializableExtra("values") as kotlin.collections.ArrayList<SdkProductTagGroup>
        sortAndUpdateSelection()

        adapter = TagGroupAdapter()
        findViewCached(ViewIds.id.recycler_view).let {
            val rv = it as RecyclerView
            rv.adapter = adapter
        }
        findViewCached(ViewIds.id.recycler_view).let {
            val rv = it as RecyclerView
            rv.layoutManager = LinearLayoutManager(this)
        }

        (findViewCached(ViewIds.id.ok_btn) as Button).setOnClickListener {
            val intent = Intent()
            // This returns the same list instance that was changed in place by the item clicks.
            intent.putExtra("values", productTagGroups as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }

    private lateinit var adapter: TagGroupAdapter
    private lateinit var productTagGroups: ArrayList<SdkProductTagGroup>

    /**
     * It stays -1 when nothing is selected, so no row shows the divider.
     */
    private var selectedIndex = -1

    // Selected groups first; remembers the index of the last selected one
    private fun sortAndUpdateSelection() {
        selectedIndex = -1

        if (productTagGroups.size > 1) {
            // sortWith on a mutable list is stable, so groups keep their original relative order
            // inside the selected and unselected blocks.
            productTagGroups.sortWith(TagGroupComparator())
        }

        // Selected groups are sorted to the front, so the last selected index is the boundary. For
        // example, with [A*, B*, C, D] it is 1, and the divider appears under B.
        for (i in productTagGroups.indices.reversed()) {
            if (productTagGroups[i].isSelect) {
                selectedIndex = i
                break
            }
        }
    }


    class TagGroupComparator : Comparator<SdkProductTagGroup> {
        override fun compare(o1: SdkProductTagGroup, o2: SdkProductTagGroup): Int {
            // The arguments are swapped so that true sorts before false. With o1 selected and o2
            // not, compareValues(false, true) is negative, which puts o1 first.
            return compareValues(o2.isSelect, o1.isSelect)
        }

    }


    inner class TagGroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        fun createTagViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            return TagViewHolder(layoutInflater.inflate(R.layout.item_product_tag_group, parent, false))
        }

        fun bindTagViewHolder(holder: TagViewHolder, position: Int) {
            holder.bindData()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createTagViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindTagViewHolder(holder as TagViewHolder, position)
        }

        override fun getItemCount(): Int {
            return productTagGroups.size
        }

    }

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData() {
            val tagGroup = productTagGroups[adapterPosition]
            itemView.findViewById<TextView>(ViewIds.id.name_tv).text = tagGroup.name
            if (tagGroup.isSelect) {
                itemView.findViewById<AppCompatImageView>(ViewIds.id.icon_iv).setImageResource(R.drawable.ic_del_tag)
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.id.icon_iv).setImageResource(R.drawable.ic_add_tag)
            }
            // The divider is skipped on the last row, so when every group is selected nothing
            // trails the list.
            if (adapterPosition == selectedIndex && adapterPosition != productTagGroups.size - 1) {
                itemView.findViewById<View>(ViewIds.id.space_v).visibility = View.VISIBLE
                itemView.findViewById<View>(ViewIds.id.divider).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(ViewIds.id.space_v).visibility = View.GONE
                itemView.findViewById<View>(ViewIds.id.divider).visibility = View.GONE
            }
            itemView.setOnClickListener {
                tagGroup.isSelect = !tagGroup.isSelect
                sortAndUpdateSelection()
                // A full refresh is needed because the sort can move every row, and rebinding
                // renews each row's captured tagGroup.
                adapter.notifyDataSetChanged()
            }

        }


    }

}
