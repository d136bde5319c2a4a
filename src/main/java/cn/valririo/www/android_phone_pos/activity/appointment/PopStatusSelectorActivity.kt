/*
 * Shows the strings passed in the values extra as a list and highlights the row at
 * defaultPosition. Tapping a row returns its index under the defaultPosition key with RESULT_OK
 * and closes. onClick, which the ViewBinder wires to the close button, returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.log.AppLog

class PopStatusSelectorActivity : PopBaseActivity() {
    private var defaultPosition = 0

    companion object {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_status_select)

        val values: Array<String> = intent.getStringArrayExtra("values")
        // Index of the row shown activated; it defaults to 0 when the extra is absent.
        defaultPosition = intent.getIntExtra("defaultPosition", 0)

        findViewById<ListView>(ViewIds.item_ls).adapter = StatusAdapter(values)
        findViewById<ListView>(ViewIds.item_ls).setOnItemClickListener { parent, view, position, id ->
            AppLog.printLong("list setOnItemClickListener")
            val data = Intent()
            data.putExtra("defaultPosition", position)
            setResult(Activity.RESULT_OK, data)
            finish()
        }

    }

    inner class StatusAdapter(private val data: Array<String>) : BaseAdapter() {

        override fun getCount(): Int {
            return data.size
        }

        override fun getItem(position: Int): Any {
            return data[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView when one is given, otherwise inflates a row. No holder is stored in
         * the view's tag here, so unless the view already carries a ViewHolder2, a new one is made
         * with position -1 and always binds its text. The activated state is set on every call, so
         * a recycled row does not keep another row's highlight.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            var convertView = view

            if (convertView == null) {
                convertView = View.inflate(parent.context, R.layout.adapter_status_select, null)
            }

            var holder = convertView!!.tag as? ViewHolder2

            if (holder == null) {
                holder = ViewHolder2(convertView)
            }

            if (holder.position != position) {
                holder.bindPosition(position)
            }

            convertView.isActivated = defaultPosition == position

            return convertView
        }


        inner class ViewHolder2(private val view: View) {

            /**
             * Row index last bound; -1 means nothing is bound yet, so the first bindPosition call
             * always runs.
             */
            var position = -1
                private set

            fun bindPosition(position: Int) {
                val textView = view.findViewById<TextView>(ViewIds.status_tv)
                textView.text = data[position]

                this.position = position
            }
        }
    }

    fun onClick() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

}
