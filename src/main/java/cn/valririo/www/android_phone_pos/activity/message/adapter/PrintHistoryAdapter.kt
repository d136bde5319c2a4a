/*
 * Shows a list of print-history records, each as one row built from a database cursor. The cursor
 * adapter inflates a row layout once per recycled view and keeps a Holder in the view's tag. On
 * each bind, the current cursor row is read into a PrintTask and written to the holder's views: a
 * type label, time, summary, optional printer name and IP, and the print state. Success rows use
 * one colour pair and hide the result message. Every other state uses a second colour pair and
 * shows the message.
 */
package cn.valririo.www.android_phone_pos.activity.message.adapter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.LinearLayout
import android.widget.TextView

import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.db.PrintHistoryDao
import cn.valririo.www.hardware.receipt.PrintTask
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.util.JsonUtil

/**
 * The adapter is created with auto-requery off, so the caller must supply a fresh cursor when the
 * data changes.
 */
class PrintHistoryAdapter(private val mContext: Context, mCursor: Cursor) : CursorAdapter(mContext, mCursor, false) {

    override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_print_history, parent, false)
        // The Holder is stored in the tag so that bindView can reach it when the view is recycled.
        view.tag = Holder(view)
        return view
    }

    override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
        // PrintHistoryDao turns the row the cursor is currently on into a PrintTask.
        val row = PrintHistoryDao.getInstance().readRow(cursor)
        val holder = view?.tag as Holder
        // The row is re-bound when the holder has no task yet or its task differs from this row.
        if (holder.task == null || holder.task != row) {
            holder.bind(row)
        }
    }

    inner class Holder(private val itemView: View) {

        var task: PrintTask? = null
            private set

        fun bind(task: PrintTask) {

            // 1: receipt, 2: price label, 3: kitchen ticket
            when (task.type) {

                1 -> itemView.findViewById<TextView>(ViewIds.type_tv).text = "普通票据打印"
                2 -> itemView.findViewById<TextView>(ViewIds.type_tv).text = "价签打印"
                3 -> itemView.findViewById<TextView>(ViewIds.type_tv).text = "厨房票据打印"
                else -> {

                }
            }
            itemView.findViewById<TextView>(ViewIds.time_tv).text = task.addTime
            itemView.findViewById<TextView>(ViewIds.print_abstract_tv).text = task.printAbstract
            // The device text is cleared first, so a recycled view cannot keep another row's
            // printer. It is filled in only for kitchen tickets (type 3) that have a non-empty
            // printDeviceInfo.
            itemView.findViewById<TextView>(ViewIds.device_info_tv).text = ""
            if (!task.printDeviceInfo.isNullOrEmpty() && task.type == 3) {

                // printDeviceInfo holds JSON for a LocalUserPrinter. The row shows the synced
                // printer's name followed by the IP in parentheses.
                val localUserPrinter = JsonUtil.getGson().fromJson(task.printDeviceInfo, LocalUserPrinter::class.java)
                val name = localUserPrinter.syncUserPrinter.name
                val ip = localUserPrinter.ip

                itemView.findViewById<TextView>(ViewIds.device_info_tv).text = name + "(" + ip + ")"
            }

            // 2: success, 1: printing, 4: retrying, anything else: failed
            if (task.printState == 2) {

                // Every state view is set in both branches, so a recycled row never keeps the
                // previous row's colours or message.
                UiHelper.setBackgroundWithStroke(itemView.findViewById<LinearLayout>(ViewIds.state_ll), UiHelper.getColor(R.color.chineseFoodDishesNormalSolid), UiHelper.getColor(R.color.chineseFoodDishesNormal))
                UiHelper.setBackgroundFill(itemView.findViewById<View>(ViewIds.state_dot_v), UiHelper.getColor(R.color.chineseFoodDishesNormal))
                itemView.findViewById<TextView>(ViewIds.state_tv).also {

                    it.setTextColor(UiHelper.getColor(R.color.chineseFoodDishesNormal))
                    it.text = "成功"
                }

                itemView.findViewById<TextView>(ViewIds.result_msg_tv).also {

                    it.text = ""
                    it.visibility = View.GONE
                }
            } else {

                // Every non-success state shares this colour pair. The text label alone tells
                // printing, retrying and failed apart.
                UiHelper.setBackgroundWithStroke(itemView.findViewById<LinearLayout>(ViewIds.state_ll), UiHelper.getColor(R.color.chineseFoodDishesServeOfFoodSolid), UiHelper.getColor(R.color.chineseFoodDishesServeOfFood))
                UiHelper.setBackgroundFill(itemView.findViewById<View>(ViewIds.state_dot_v), UiHelper.getColor(R.color.chineseFoodDishesServeOfFood))
                itemView.findViewById<TextView>(ViewIds.state_tv).also {

                    it.setTextColor(UiHelper.getColor(R.color.chineseFoodDishesServeOfFood))
                    when (task.printState) {

                        1 -> it.text = "正在打印"
                        4 -> it.text = "正在重试"
                        else -> it.text = "失败"
                    }
                }


                itemView.findViewById<TextView>(ViewIds.result_msg_tv).also {

                    it .visibility = View.VISIBLE
                    it.text = task.printResultMsg
                }
            }
        }
    }
}
