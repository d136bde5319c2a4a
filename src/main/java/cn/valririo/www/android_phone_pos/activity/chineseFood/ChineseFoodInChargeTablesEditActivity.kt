/*
 * Lets the user choose the set of restaurant tables the cashier handles. The current selection
 * comes in through the "arg_tables" serializable extra. All areas from
 * AppGlobals.sdkRestaurantAreas are shown as expandable groups, with their tables as children.
 * Clicking a child toggles that table in selectedTables and refreshes the adapter. OK stores the
 * selection through TableForCashierTable and returns RESULT_OK with no data.
 */
package cn.valririo.www.android_phone_pos.activity.chineseFood

import android.app.Activity
import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.activity.chineseFood.adapter.ChargeTablesAdapter
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.TableForCashierTable
import cn.valririo.www.log.AppLog
import cn.valririo.www.vo.SdkRestaurantTable
import kotlinx.android.synthetic.main.activity_chinese_food_charge_tables_edit.*

class ChineseFoodInChargeTablesEditActivity : ChineseFoodBaseActivity(), View.OnClickListener {

    private lateinit var mAdapter: ChargeTablesAdapter
    private var selectedTables: ArrayList<SdkRestaurantTable>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chinese_food_charge_tables_edit)

        selectedTables = intent.getSerializableExtra("arg_tables") as ArrayList<SdkRestaurantTable>

        setupTableList()
    }

    private fun setupTableList() {
        title_tv.text = getString(R.string.order_detail)
        right_iv.visibility = View.GONE
        ok_btn.setOnClickListener(this)

        mAdapter = ChargeTablesAdapter(this, AppGlobals.sdkRestaurantAreas)
        mAdapter.setTables(selectedTables)
        table_els.setAdapter(mAdapter)

        // Expands every area at start. Group clicks are consumed below, so the groups stay
        // expanded.
        for (i in 0 until table_els.count) {
            table_els.expandGroup(i)
        }

        // 禁止点击 Group 收起
        table_els.setOnGroupClickListener { _, _, _, _ -> true }

        table_els.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            AppLog.printAll("chl", "xxxxxxxxxxxxgroupPosition==", groupPosition, "===childPosition=", childPosition)

            // The group and child positions index the same area list the adapter was built from.
            val table = AppGlobals.sdkRestaurantAreas.get(groupPosition).sdkRestaurantTables[childPosition]

            if (selectedTables == null) {
                selectedTables = ArrayList()
            }

            // Membership depends on SdkRestaurantTable equality, so a table equal to one passed in
            // by the caller is treated as already selected.
            if (selectedTables!!.contains(table)) {
                selectedTables!!.remove(table)
            } else {
                selectedTables!!.add(table)
            }

            mAdapter.setTables(selectedTables)
            mAdapter.notifyDataSetChanged()
            // Returning true marks the click as handled.
            true
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ok_btn) {
            // Replaces the stored cashier tables with the current selection.
            TableForCashierTable.getInstance().replaceTablesForCashier(selectedTables)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object
}
