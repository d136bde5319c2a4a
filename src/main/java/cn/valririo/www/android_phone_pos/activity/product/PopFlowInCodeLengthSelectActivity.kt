/*
 * Shows a popup single-choice list of strings from the "values" extra and returns the tapped
 * string as the "value" extra with RESULT_OK. onCreate reads the values and the default index,
 * puts a help icon on the title that shows a tip toast when tapped, and sets up the RecyclerView
 * with a vertical layout, a divider decoration and OptionAdapter. The adapter and its ViewHolder
 * both read the activity's values array. Each bound row is marked activated if it sits at
 * defaultPosition, and each row gets a click that sets the result and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.util.DimenUtils

class PopFlowInCodeLengthSelectActivity : PopBaseActivity() {

    companion object

    /**
     * Empty until onCreate; the "values" extra is required, and the `!!` throws when it is
     * missing.
     */
    private var values: Array<String> = arrayOf()

    /**
     * Index of the row shown as activated; the default 1 marks the second row.
     */
    private var defaultPosition: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_flow_in_code)

        values = intent.getStringArrayExtra("values")!!
        defaultPosition = intent.getIntExtra("defaultPosition", 1)

        // Negative indexes are reset to 1, so -1 marks the second row. An index past the end is
        // kept, and then no row is marked.
        if (defaultPosition < 0) {
            defaultPosition = 1
        }

        var drawable: Drawable = ContextCompat.getDrawable(this@PopFlowInCodeLengthSelectActivity, R.drawable.ic_help)!!
        // setCompoundDrawables draws nothing without bounds, so the icon gets its own intrinsic
        // size and is placed on the right of the title.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        findViewById<TextView>(ViewIds.title_tv).setCompoundDrawables(null, null, drawable, null)
        findViewById<TextView>(ViewIds.title_tv).compoundDrawablePadding = DimenUtils.dp2px(this@PopFlowInCodeLengthSelectActivity, 8f)
        findViewById<TextView>(ViewIds.title_tv).setOnClickListener {
            showToastResShort(R.string.flow_in_set_de_duplication_tip)
        }

        findViewById<RecyclerView>(ViewIds.recyclerview).layoutManager = LinearLayoutManager(this@PopFlowInCodeLengthSelectActivity)
        // Adds a divider decoration with a 12 dp size converted to pixels for this screen's
        // density.
        findViewById<RecyclerView>(ViewIds.recyclerview)
            .addItemDecoration(
                RecyclerViewItemDecoration(
                    1,
                    DimenUtils.dp2px(
                        this@PopFlowInCodeLengthSelectActivity,
                        12f
                    )
                )
            )
        findViewById<RecyclerView>(ViewIds.recyclerview).adapter = OptionAdapter()
    }

    private inner class OptionAdapter : RecyclerView.Adapter<ViewHolder>()
    {
        override fun getItemCount(): Int
        {
            return values.size
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
        {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_comm_single_select,
                    parent,
                    false
                )
            )
        }
        override fun onBindViewHolder(holder: ViewHolder, position: Int)
        {
            holder.bind(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        fun bind(position: Int)
        {
            // The listener is set again on every bind, so a reused holder always returns the value
            // for its current position.
            itemView.setOnClickListener(
                View.OnClickListener {
                    val intent = Intent()
                    intent.putExtra("value", values[position])
                    setResult(RESULT_OK, intent)
                    finish()
                }
            )

            itemView.findViewById<TextView>(ViewIds.name_tv).text = values[position]

            // Both branches are needed because a reused item view keeps its old activated state.
            if (position == defaultPosition)
            {
                itemView.isActivated = true
            }
            else
            {
                itemView.isActivated = false
            }
        }
    }
}
