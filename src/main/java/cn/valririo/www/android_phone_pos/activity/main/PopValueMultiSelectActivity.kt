/*
 * Shows a popup list of SelectValue items that come from the "values" extra and lets the user
 * toggle them, starting from the items in the "valueSelected" extra. The chosen items are kept in
 * selectedValues, and ValueAdapter reads that set to mark each row activated. Item clicks and the
 * select-all button change the set, then redraw the list and refresh the ok button label. Ok
 * finishes with RESULT_OK and the set in "valueSelected" when the set is not empty; every other
 * exit path finishes with RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.mo.SelectValue
import cn.valririo.www.util.ClickGuard

/**
 * 弹出的列表式多选窗口
 */
class PopValueMultiSelectActivity : PopBaseActivity(), View.OnClickListener {

    /**
     * Assigned in initViews, so the item and select-all handlers only use it after onCreate has
     * run.
     */
    private lateinit var adapter: ValueAdapter
    /**
     * Only the value 1 changes the title and ok button text; any other value keeps the layout's
     * own text.
     */
    private var valueType: Int = 0
    /**
     * Display order of the rows; duplicates passed in are kept here.
     */
    private var showValues = arrayListOf<SelectValue>()
    /**
     * Membership uses SelectValue's equals and hashCode, so duplicate values in the extras
     * collapse into one entry.
     */
    private val selectedValues = hashSetOf<SelectValue>()
    private val viewCache = hashMapOf<Int, View?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_gen_multi_selector)

        // A missing extra defaults to 1, so the caller gets the type-1 labels unless it sends
        // another value.
        valueType = intent.getIntExtra("valueType", 1)
        val values = intent.getParcelableArrayListExtra<SelectValue>("values")
        val selected = intent.getParcelableArrayListExtra<SelectValue>("valueSelected")

        // A null extra leaves nothing preselected. Preselected values that are missing from
        // "values" still count in the ok label and are still returned.
        selected?.forEach {
            selectedValues.add(it)
        }

        values?.forEach {
            showValues.add(it)
        }

        // Runs after both collections are filled, so the ok label shows the initial selection
        // count.
        initViews()
    }

    private fun initViews() {
        if (valueType == 1) {
            (findViewCached(ViewIds.title_tv) as TextView).text = "设置等叫菜品"
            (findViewCached(ViewIds.ok_btn) as TextView).text = "设为等叫(${selectedValues.size})"
        }

        (findViewCached(ViewIds.close_ib) as ImageButton).setOnClickListener(this)
        (findViewCached(ViewIds.select_all_btn) as TextView).setOnClickListener(this)
        (findViewCached(ViewIds.cancel_btn) as TextView).setOnClickListener(this)
        (findViewCached(ViewIds.ok_btn) as TextView).setOnClickListener(this)

        adapter = ValueAdapter()
        (findViewCached(ViewIds.item_ls) as ListView).adapter = adapter

        (findViewCached(ViewIds.item_ls) as ListView).setOnItemClickListener { parent, view, position, id ->
            val value = showValues[position]

            // Toggles the tapped value: a second tap on the same row removes it again.
            if (selectedValues.contains(value)) {
                selectedValues.remove(value)
            } else {
                selectedValues.add(value)
            }

            adapter.notifyDataSetChanged()

            // When every row is selected, select_all_btn is also marked activated. For example, 3
            // of 3 rows selected activates it and 2 of 3 does not.
            refreshOkButton()

            (findViewCached(ViewIds.select_all_btn) as TextView).isActivated = selectedValues.size == showValues.size
        }
    }

    private fun refreshOkButton() {
        if (valueType == 1) {
            (findViewCached(ViewIds.ok_btn) as TextView).text = "设为等叫(${selectedValues.size})"
        }
    }

    override fun onClick(view: View?) {
        // When ClickGuard.isFastClick() is true the click is ignored.
        if (ClickGuard.isFastClick()) return

        when (view?.id) {
            R.id.close_ib -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.select_all_btn -> {
                // Acts only when the button is not yet activated; pressing it again does not clear
                // the selection.
                if (!(findViewCached(ViewIds.select_all_btn) as TextView).isActivated) {
                    (findViewCached(ViewIds.select_all_btn) as TextView).isActivated = true
                    selectedValues.clear()
                    adapter.notifyDataSetChanged()
                    selectedValues.addAll(showValues)
                    adapter.notifyDataSetChanged()
                    refreshOkButton()
                }
            }

            R.id.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.ok_btn -> {
                // An empty selection is reported as a cancel, not as an empty result.
                if (selectedValues.size == 0) {
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                } else {
                    // The result is copied from the hash set, so its order follows the set's
                    // iteration order, not the list order.
                    val selected = ArrayList<SelectValue>()
                    selected.addAll(selectedValues)
                    setResult(Activity.RESULT_OK, Intent().also {
                        it.putParcelableArrayListExtra("valueSelected", selected)
                    })
                    finish()
                }
            }

        }
    }

    fun findViewCached(resId: Int): View? {
        // getOrPut stores the lookup result, but a null result is looked up again on the next call
        // because getOrPut treats a null value as absent.
        return viewCache.getOrPut(resId) { findViewById(resId) }
    }

    /**
     * 多选值列表的适配器
     */
    inner class ValueAdapter : BaseAdapter() {

        override fun getCount() = showValues.size

        override fun getItem(position: Int) = showValues[position]

        override fun getItemId(position: Int) = position.toLong()

        /**
         * Recycles convertView when there is one, binds the text if needed, and always recomputes
         * the activated state from selectedValues.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: View.inflate(parent.context, R.layout.adapter_multi_selector, null)

            val viewHolder = (view.tag as? ViewHolder)?.let { it } ?: ViewHolder(view)

            // Text is rebound only when the holder's stored position differs from the requested
            // one.
            if (viewHolder.getPosition() != position) {
                viewHolder.bindValue(position)
            }

            view.isActivated = selectedValues.contains(showValues[position])

            return view
        }

        /**
         * 持有item视图及其当前绑定的位置
         */
        inner class ViewHolder(private val rootView: View) {

            /**
             * -1 matches no row, so the first getView call for a holder always binds.
             */
            private var position: Int = -1

            fun getPosition(): Int {
                return position
            }

            /**
             * 对对应的item进行填充view
             */
            fun bindValue(position: Int) {
                rootView.findViewById<TextView>(ViewIds.value_tv).text = showValues[position].value
                this.position = position
            }
        }
    }

    companion object
}
