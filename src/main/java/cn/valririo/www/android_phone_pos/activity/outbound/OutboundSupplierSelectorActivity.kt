/*
 * Lets the user pick one supplier from the global supplier list, with keyword filtering, and hands
 * the chosen position back to the caller. loadSuppliers copies AppGlobals.sdkSuppliers into
 * syncSuppliersTemp, the full list, and into syncSuppliers, the rows actually shown; the adapter
 * reads syncSuppliers and highlights the row whose name equals supplierName. Each edit of the
 * search field restarts a timer, so filterSuppliers runs on the UI thread shortly after typing
 * pauses, and clearing the field restores the full list. Tapping a row maps its name back to an
 * index in the full list, and commit returns that index as TAG_SUPPLIERS_INDEX.
 */
package cn.valririo.www.android_phone_pos.activity.outbound

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.log.AppLog
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkSupplier
import kotlinx.android.synthetic.main.activity_store_selector.*
import java.util.Timer
import java.util.TimerTask

class OutboundSupplierSelectorActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * Rows currently displayed, a filtered subset of syncSuppliersTemp; positions here shift
     * whenever the filter changes.
     */
    val syncSuppliers: MutableList<SdkSupplier> = arrayListOf()

    /**
     * Full copy of the global list; indices into this list are what the screen reports back.
     */
    val syncSuppliersTemp: MutableList<SdkSupplier> = arrayListOf()

    val timerName = "timer-search"

    /**
     * Delay in milliseconds before a filter pass runs.
     */
    val searchDelay = 100

    /**
     * Replaced after each cancel, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    var timer: Timer? = null

    /**
     * Index into syncSuppliersTemp, or -1 while nothing is chosen; commit refuses any negative
     * value.
     */
    var suppliersIndex = -1

    /**
     * Selection is tracked by name rather than position, so the highlight stays on the right row
     * after filtering reorders the list.
     */
    var supplierName = ""

    var adapter: SupplierAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_selector)
        loadSuppliers()
        initViews()
        initSearch()
        initList()
    }

    override fun onDestroy() {
        // Stops any pending filter task so it cannot touch views after the screen is gone.
        timer?.cancel()
        super.onDestroy()
    }

    private fun loadSuppliers() {
        // Preselection from the caller; an out-of-range value leaves supplierName empty and no row
        // highlighted.
        suppliersIndex = intent.getIntExtra("TAG_SUPPLIERS_INDEX", -1)

        if (AppGlobals.sdkSuppliers != null && AppGlobals.sdkSuppliers.isNotEmpty()) {
            syncSuppliersTemp.addAll(AppGlobals.sdkSuppliers)
        }
        syncSuppliers.addAll(syncSuppliersTemp)
        // Example: with three suppliers and index 1, supplierName becomes the second supplier's
        // name.
        if (ListUtils.isNotEmpty(syncSuppliers) && suppliersIndex in 0 until syncSuppliers.size) {
            supplierName = syncSuppliers[suppliersIndex].name
        }
    }

    private fun initViews() {
        var screenTitle = getString(R.string.supplier)
        title_tv.text = screenTitle

        tv_add_remark.setOnClickListener(this)
        tv_commit.setOnClickListener(this)
    }

    private fun initList() {
        adapter = SupplierAdapter()
        store_ls.adapter = adapter
        store_ls.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes the filtered list, so it is turned into a name first and only
                // then into a full-list index.
                supplierName = syncSuppliers[position].name
                adapter!!.notifyDataSetChanged()
                // Map the chosen supplier back to its position in the unfiltered list
                suppliersIndex = 0
                // With duplicate names the first match wins. Example: full list [A, B, C] filtered
                // to [C]; tapping row 0 gives name C and the loop stops at index 2. If no name
                // matched, the index would end equal to the list size.
                for (supplier in syncSuppliersTemp) {
                    if (TextUtils.equals(supplier.name, supplierName)) {
                        break
                    }
                    suppliersIndex++
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_add_remark -> {
                // Finishes without setResult, so the caller receives RESULT_CANCELED and keeps its
                // previous choice.
                finish()
            }
            R.id.tv_commit -> {
                if (suppliersIndex < 0) {
                    showToastResShort(R.string.select_supplier_first)
                    return
                }
                val intent = Intent()
                intent.putExtra("TAG_SUPPLIERS_INDEX", suppliersIndex)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun initSearch() {
        timer = Timer(timerName)
        keyword_et.hint = getString(R.string.supplier_search_input)
        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    // Detaching the adapter blanks the list; the else branch below attaches it
                    // again with the full list.
                    store_ls.adapter = null
                }
                // Restart the delay on every edit so filtering runs once typing pauses
                timer!!.cancel()
                timer = Timer(timerName)
                if (keyword_et.length() > 0) {
                    timer!!.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the timer's own background thread, so the list and
                            // views must be updated through the UI thread.
                            runOnUiThread(Runnable {
                                filterSuppliers()
                            })
                        }
                    }, searchDelay.toLong())
                } else {
                    if (adapter == null) {
                        adapter = SupplierAdapter()
                    }
                    // Empty keyword: the shown rows become the full list again.
                    syncSuppliers.clear()
                    if (ListUtils.isNotEmpty(syncSuppliersTemp)) {
                        syncSuppliers.addAll(syncSuppliersTemp)
                    }
                    store_ls.adapter = adapter
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Case-sensitive substring filter over the full list. An exact name match ends the scan early:
     * the result keeps the partial matches found before it plus the exact one. Example: keyword
     * App over [Apple, App, Happy] yields [Apple, App], and Happy is never checked.
     */
    fun filterSuppliers() {
        // With no suppliers at all the current rows are left as they are.
        if (ListUtils.isNotEmpty(syncSuppliersTemp)) {
            syncSuppliers.clear()
            var keyword = keyword_et.text.toString()
            val syncSuppliersTempSize = syncSuppliersTemp.size
            for (i in 0 until syncSuppliersTempSize) {
                if (keyword == syncSuppliersTemp[i].name) {
                    syncSuppliers.add(syncSuppliersTemp[i])
                    // Setting the adapter again makes the list redraw from the updated
                    // syncSuppliers.
                    store_ls.adapter = adapter
                    return
                }
                if (syncSuppliersTemp[i].name.contains(keyword)) {
                    syncSuppliers.add(syncSuppliersTemp[i])
                }
            }
            store_ls.adapter = adapter
        }
    }

    /**
     * Reads syncSuppliers live, so every change to that list shows up on the next redraw.
     */
    inner class SupplierAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return syncSuppliers.size
        }

        override fun getItem(position: Int): Any {
            return syncSuppliers[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView

            if (view == null) {
                view = View.inflate(parent.context, R.layout.adapter_single_radio_50, null)
            }

            // The holder is kept in the view's tag so recycled views skip the findViewById
            // lookups.
            var holder = view!!.tag as SupplierViewHolder?
            if (holder == null) {
                holder = SupplierViewHolder(view)
            }

            // The name is only written in bind, so a recycled view is rebound only when its
            // position differs.
            if (holder.position != position) {
                holder.bind(position)
                view.tag = holder
            }

            // Recomputed on every call, since supplierName can change while the row's position
            // stays the same.
            holder.rootLayout.isActivated = (TextUtils.equals(syncSuppliers[position].name, supplierName))

            return view
        }

        inner class SupplierViewHolder constructor(rootView: View) {
            val rootLayout = rootView.findViewById<View>(R.id.root_ll) as LinearLayout
            private val nameView = rootView.findViewById<View>(R.id.name_tv) as TextView
            private val checkIv = rootView.findViewById<View>(R.id.check_iv) as ImageView

            /**
             * Position last bound into this row; -1 until bind first runs.
             */
            var position = -1
                private set

            fun bind(position: Int) {
                AppLog.printLong("bindView position = $position")
                val supplier = syncSuppliers[position]
                nameView.text = supplier.name

                this.position = position
            }
        }
    }

    companion object

}
