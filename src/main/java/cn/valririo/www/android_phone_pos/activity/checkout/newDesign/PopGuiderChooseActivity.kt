/*
 * A popup that lets the user pick one or more guiders from the global guider list, filter that
 * list by keyword and send the picks back to the caller. onCreate reads the caller's extras, which
 * include the single-select flag, the preselected guiders and the title, and then shows
 * AppGlobals.sdkGuiders through a GuiderAdapter. Row taps change selectedGuiders and refresh the
 * rows, while typing rebuilds both the shown list and its adapter. Pressing OK returns
 * selectedGuiders and echoes the caller's "target" value. Rows are located by position in the
 * `guiders` field, so `guiders` and the adapter must always be replaced together.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkGuider
import java.io.Serializable
import java.util.ArrayList

class PopGuiderChooseActivity : PopBaseActivity(), View.OnClickListener {

    private var adapter: GuiderAdapter? = null
    /**
     * Keeps the picks across every filter change, because the shown list is rebuilt but this list
     * is not.
     */
    private var selectedGuiders: MutableList<SdkGuider>? = null
    private var singleSelect = false
    /**
     * Holds the list currently on screen, and item clicks index into it by position.
     */
    private var guiders: MutableList<SdkGuider>? = null
    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.pop_guider_select_new)

        singleSelect = intent.getBooleanExtra("singleSelect", false)
        // The safe cast `as?` gives null when the extra is missing or is not a MutableList, and
        // the check below then replaces null with an empty list.
        selectedGuiders = intent.getSerializableExtra("sdkGuiders") as? MutableList<SdkGuider>
        title = intent.getStringExtra("title")

        AppLog.printLong("selectedGuiders = $selectedGuiders")

        if (selectedGuiders == null) {
            selectedGuiders = ArrayList(4)
        }

        // Both null and "" fall back to the default string resource.
        if (title.isNullOrEmpty()) {
            findViewById<TextView>(ViewIds.title_tv).setText(R.string.choose_guider)
        } else {
            findViewById<TextView>(ViewIds.title_tv).text = title
        }

        findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener(this)
        findViewById<Button>(ViewIds.ok_tv).setOnClickListener(this)

        guiders = AppGlobals.sdkGuiders
        adapter = GuiderAdapter(guiders)
        findViewById<ListView>(ViewIds.item_ls).adapter = adapter
        findViewById<ListView>(ViewIds.item_ls).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position counts rows in the filtered list, not in AppGlobals.sdkGuiders.
                val guider = guiders!![position]

                // In single mode, tapping the guider that is already chosen leaves it chosen. In
                // multi mode, a second tap removes it. Both contains and remove match entries
                // through SdkGuider equality.
                if (singleSelect) {
                    selectedGuiders!!.clear()
                    selectedGuiders!!.add(guider)
                } else {
                    if (!selectedGuiders!!.contains(guider)) {
                        selectedGuiders!!.add(guider)
                    } else {
                        selectedGuiders!!.remove(guider)
                    }
                }

                // The adapter is kept, so only the activated state of each row changes here.
                adapter?.notifyDataSetChanged()
            }
        }

        findViewById<EditText>(ViewIds.keyword_et)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val keyword = s.toString()

                // An empty keyword brings back the full global list.
                if (TextUtils.isEmpty(keyword)) {
                    guiders = AppGlobals.sdkGuiders
                    adapter = GuiderAdapter(guiders)
                    findViewById<ListView>(ViewIds.item_ls)!!.adapter = adapter
                } else {
                    // This needs a non-empty global list, because index 0 is read without a check.
                    // For example, with entries A, B (job number "1002") and C (job number
                    // "2001"), the keyword "100" gives [A, B]. Matching is a case-sensitive
                    // substring test on the job number or the name.
                    guiders = ArrayList<SdkGuider>(AppGlobals.sdkGuiders.size)
                    // The first entry is always listed, whatever the keyword
                    guiders?.add(AppGlobals.sdkGuiders[0])

                    // The loop starts at 1 so that the first entry is not added a second time.
                    for (i in 1 until AppGlobals.sdkGuiders.size) {
                        val guider = AppGlobals.sdkGuiders[i]

                        if (guider.jobNumber.contains(keyword) || guider.name.contains(keyword)) {
                            guiders?.add(guider)
                        }
                    }

                    adapter = GuiderAdapter(guiders)
                    findViewById<ListView>(ViewIds.item_ls)!!.adapter = adapter
                }
            }

        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close_ib -> {
                setResult(RESULT_CANCELED)
                finish()
            }
            R.id.ok_tv -> {
                val data = Intent()
                // The picks go back under the same key they were read from, and "target" is passed
                // through unchanged, with 0 when it is absent.
                data.putExtra("sdkGuiders", selectedGuiders as Serializable?)
                data.putExtra("target", intent.getIntExtra("target", 0))
                setResult(RESULT_OK, data)
                finish()
            }
            R.id.clear_iv -> {
                // Setting empty text fires afterTextChanged, which brings back the full list.
                findViewById<EditText>(ViewIds.keyword_et)!!.setText("")
            }
        }
    }

    /**
     * Wraps one fixed list. Filtering swaps in a new adapter and never changes this one.
     */
    inner class GuiderAdapter(val searchSdkGuiders: List<SdkGuider>?) : BaseAdapter() {

        override fun getCount(): Int {
            return searchSdkGuiders!!.size
        }

        override fun getItem(position: Int): Any {
            return searchSdkGuiders!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var temp = convertView
            var holder: Holder? = null

            if (temp == null) {
                temp = View.inflate(parent.context, R.layout.adapter_guider_box, null)
            }

            // Recycled rows keep their Holder in the view tag, which saves looking up the child
            // views again.
            if (temp!!.tag != null) {
                holder = temp.tag as Holder
            }
            if (holder == null) {
                holder = Holder(temp)
            }

            // Labels are bound again only when the holder last showed a different position.
            if (holder.position != position) {
                holder.bindView(position)
                temp.tag = holder
            }

            AppLog.printLong("position = $position")
            val item = searchSdkGuiders!![position]

            // The activated state is worked out again on every call, even when binding was
            // skipped. That way a change in selection appears after notifyDataSetChanged, and a
            // guider that is not selected shows as not activated.
            holder.rootView.isActivated = if (ListUtils.isNotEmpty(selectedGuiders)) selectedGuiders!!.contains(item) else false

            return temp
        }

        inner class Holder(val rootView: View) {
            /**
             * A value of -1 marks a holder that has never been bound, so the first getView always
             * binds it.
             */
            var position = -1
                private set
            private var rootLayout: RelativeLayout
            private var numView: TextView
            private var nameView: TextView
            private var checkView: ImageView

            init {
                rootLayout = rootView.findViewById<View>(R.id.root_ll) as RelativeLayout
                numView = rootView.findViewById<View>(R.id.num_tv) as TextView
                nameView = rootView.findViewById<View>(R.id.name_tv) as TextView
                checkView = rootView.findViewById<View>(R.id.check_iv) as ImageView
            }

            fun bindView(position: Int) {
                AppLog.printLong("bindView position = $position")

                val item = searchSdkGuiders!![position]
                numView.text = item.jobNumber
                nameView.text = item.name

                this.position = position
            }
        }
    }

    companion object
}
