/*
 * Shows a list of values for single or multiple selection, configured entirely by intent extras.
 * The adapter and view holder share the activity's values list and selectedValues set. Tapping a
 * row toggles it in the set and redraws every row. Confirm validates the set and returns it as a
 * list under SELECTED_VALUES, and close returns RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.mo.SelectValue
import cn.valririo.www.util.ClickGuard
import kotlinx.android.synthetic.main.activity_comm_pop_single_select.*
import kotlinx.android.synthetic.main.item_comm_single_select.view.*

class PopValueSelectActivity : PopBaseActivity(), View.OnClickListener {

    companion object {
        const val TITLE = "title"
        const val VALUES = "values"
        const val SELECTED_VALUES = "selectedValues"
        const val SINGLE_SELECTED = "singleSelect"
        const val BTN_TEXT = "btnText"
        const val IS_REQUIRED = "isRequired"
    }

    private var title: String? = null
    private lateinit var values: ArrayList<SelectValue>
    // False, the default, means multi-select, where rows toggle independently.
    private var singleSelect: Boolean = false
    private lateinit var adapter: ValueAdapter
    // Keeps the current selection; as a set, duplicates in the initial list collapse to one entry.
    private val selectedValues = HashSet<SelectValue>()
    // Defaults to true, so confirm needs at least one selection unless the caller passes false.
    private var isRequired = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comm_pop_single_select)

        title = intent.getStringExtra(TITLE)
        // VALUES and SELECTED_VALUES must both be supplied as lists, because a missing extra makes
        // these casts fail.
        values = intent.getSerializableExtra(VALUES) as ArrayList<SelectValue>
        singleSelect = intent.getBooleanExtra(SINGLE_SELECTED, false)
        val btnText = intent.getStringExtra(BTN_TEXT)
        val selectedValuesParcelable = intent.getSerializableExtra(SELECTED_VALUES) as ArrayList<SelectValue>
        isRequired = intent.getBooleanExtra(IS_REQUIRED, true)

        selectedValues.addAll(selectedValuesParcelable)

        if (!TextUtils.isEmpty(title)) {
            title_tv.text = title
        }

        if (!TextUtils.isEmpty(btnText)) {
            btn_confirm.text = btnText
        }

        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.addItemDecoration(RecyclerViewItemDecoration(1, UiHelper.getDimensionPx(R.dimen.main_product_padding)))
        adapter = ValueAdapter()
        recyclerview.adapter = adapter

        close_ib.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_confirm -> {
                // Ignores the tap when ClickGuard reports a fast click, which prevents a double
                // finish.
                if (ClickGuard.isFastClick()) {
                    return
                }

                // An empty selection is rejected here, because single-select mode still lets a
                // user untick the only chosen row.
                if (isRequired && selectedValues.size == 0) {
                    showToastTextShort(getString(R.string.must_select_one_item))
                    return
                }

                val selectedValuesParcelable = arrayListOf<SelectValue>()
                // The list follows HashSet iteration order, not the order of values.
                selectedValuesParcelable.addAll(selectedValues)
                val resultIntent = Intent()
                // The result uses the same key as the input selection, so a caller can pass it
                // back in as the initial selection next time.
                resultIntent.putParcelableArrayListExtra(SELECTED_VALUES, selectedValuesParcelable)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }

            R.id.close_ib -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    // Delegates creation and binding to the helpers below; the row count always equals
    // values.size.
    private inner class ValueAdapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return inflateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            bindHolder(holder, position)
        }

        override fun getItemCount(): Int {
            return values.size
        }

        fun inflateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_comm_single_select, parent, false)
            return ViewHolder(itemView)
        }

        fun bindHolder(holder: ViewHolder, i: Int) {
            holder.bindItem()
        }
    }

    // This is an inner class so that it can read and change the activity's values and
    // selectedValues directly.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItem() {
            // The value is read at bind time and captured by the click listener below.
            val value = values[adapterPosition]
            itemView.setOnClickListener {
                if (selectedValues.contains(value)) {
                    selectedValues.remove(value)
                } else {
                    // Clearing first keeps at most one entry: with A selected, tapping B clears
                    // the set and then adds B, giving {B}.
                    if (singleSelect) {
                        selectedValues.clear()
                    }

                    selectedValues.add(value)
                }

                // Redraws all rows, so the row that lost its selection in single-select mode also
                // updates.
                adapter.notifyDataSetChanged()
            }

            if (singleSelect) {
                itemView.check_iv.setImageResource(R.drawable.single_radio_button_bg)
            } else {
                itemView.check_iv.setImageResource(R.drawable.img_box_select_bg)
            }

            itemView.name_tv.text = value.value
            val isChecked = selectedValues.contains(value)
            // The activated state mirrors membership in selectedValues, and it is recomputed on
            // every bind.
            itemView.isActivated = isChecked
        }
    }
}
