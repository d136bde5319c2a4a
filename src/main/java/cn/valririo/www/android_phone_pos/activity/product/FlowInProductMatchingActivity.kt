/*
 * Lets the user look up a stored product by keyword and hand the chosen one back to the calling
 * screen. The keyword can come from typing, from bus input events or from a scan result. Each edit
 * restarts a 500 ms timer whose task moves to the UI thread to run the search. The search fills
 * sdkProducts, which the list adapter reads by position, so the list is detached before each query
 * and a fresh adapter is set afterwards. Tapping an item's match button returns that product as
 * the "produce" extra with RESULT_OK and closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.db.ProductDao
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_flow_in_table_product_matching.*
import kotlinx.android.synthetic.main.adapter_flow_in_search_product.view.*
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask

/**
 * 进销水 商品匹配
 */
class FlowInProductMatchingActivity : BaseActivity() {
    private var timer: Timer? = null
    private var fromInput: Boolean = false
    private val timerName = "timer-search"
    /**
     * Last query result, shared with SearchResultAdapter; null before any search and replaced by
     * each one.
     */
    private var sdkProducts: List<SdkProduct>? = null
    /**
     * Debounce delay in milliseconds before a typed keyword is searched.
     */
    private val searchDelay = 500
    private val productManager = ProductDao.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_table_product_matching)
        initTitleBar()
        bindListeners()
    }

    // The keyword starts empty, so the title bar opens in its empty state.
    private fun initTitleBar() {
        updateTitleVisibility(true)
    }

    private fun bindListeners() {
        timer = Timer(timerName)

        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // An empty keyword detaches the list; otherwise the caret is kept at the end of
                // the text.
                if (s.isEmpty()) {
                    search_ls.adapter = null
                } else {
                    keyword_et.setSelection(keyword_et.length())
                }

                updateTitleVisibility(s.isEmpty())

                // Restart the delayed search on every change
                timer!!.cancel()
                // A cancelled java.util.Timer cannot schedule again, so a new one replaces it on
                // every change.
                timer = Timer(timerName)

                // Typing "a" then "b" 200 ms later cancels the first task and schedules one at 700
                // ms, so only "ab" is searched; an empty field schedules nothing.
                if (keyword_et.length() > 0) {
                    timer!!.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask runs on the timer's own thread, so the search, which
                            // touches views, is moved to the UI thread.
                            runOnUiThread {
                                startSearch()
                            }
                        }
                    }, searchDelay.toLong())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        keyword_et.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    fromInput = true
                }

                // Returning false leaves the key to the field's normal handling.
                return false
            }
        })

        clear_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickGuard.isFastClick() || isFinishing) {
                    return
                }

                clearInput()
            }
        })
    }

    /**
     * isShow is true for the empty-keyword state: the search title, clear icon and divider go
     * INVISIBLE, keeping their space, while the cleaning title and empty text show.
     */
    private fun updateTitleVisibility(isShow: Boolean) {
        title_search.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
        title_search_clean.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        clear_iv.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
        line.visibility = if (isShow) View.INVISIBLE else View.VISIBLE
        empty_tv.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    @Subscribe
    fun onInputEvent(event: InputEvent) {
        val data = event.data

        // Only type-0 events that carry data are taken, and only while the screen is active;
        // setText then fires the watcher, which schedules the delayed search.
        if (isActive
                && event.type == 0
                && !StringUtil2.isNullOrEmpty(data)
                ) {
            fromInput = true
            keyword_et.setText(data)
            keyword_et.setSelection(keyword_et.length())
        }
    }

    /**
     * 清理输入
     */
    private fun clearInput() {
        // Posted so the reset runs from the view's queue; the empty text makes the watcher detach
        // the list, restore the empty title state and leave no search scheduled.
        keyword_et.post(Runnable {
            keyword_et.setText("")
            keyword_et.requestFocus()
            keyword_et.setSelection(0)
            keyword_et.requestFocus()
        })
    }

    override fun onTitleLeftClick(v: View?) {
        // The keyboard is hidden before the default left-title handling runs.
        ClickGuard.hideKeyboard(keyword_et)
        super.onTitleLeftClick(v)
    }

    inner class SearchResultAdapter : BaseAdapter() {
        override fun getCount(): Int {
            // Zero while no search has run, which keeps getItem and getView from reading a null
            // list.
            return if (sdkProducts == null) {
                0
            } else {
                sdkProducts!!.size
            }
        }

        override fun getItem(position: Int): Any {
            return sdkProducts!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: View.inflate(parent!!.context, R.layout.adapter_flow_in_search_product, null)

            // A holder is reused only if one is found in the view's tag; otherwise a fresh one
            // starts at position -1, so it always binds.
            var holder = view.tag as? ProductViewHolder

            if (holder == null) {
                holder = ProductViewHolder(view)
            }

            // Skips rebinding when the holder already shows this row.
            if (holder.position != position) {
                holder.bind(position)
            }

            return view
        }

        inner class ProductViewHolder(private val view: View) {
            var position = -1
                private set

            fun bind(position: Int) {
                this.position = position

                val sdkProduct = sdkProducts!![position]

                view.name_tv.text = sdkProduct.name
                view.barcode_tv.text = sdkProduct.barcode
                // A missing category or price shows as empty text; prices get a ￥ prefix, so 12.5
                // becomes ￥12.5.
                view.category_tv.text = if (sdkProduct.sdkCategory != null) sdkProduct.sdkCategory.name else ""
                view.price_tv.text = if (sdkProduct.buyPrice == null) "" else "￥" + sdkProduct.buyPrice
                view.sellprice_tv.text = if (sdkProduct.sellPrice == null) "" else "￥" + sdkProduct.sellPrice

                view.matching_tv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (ClickGuard.isFastClick()) {
                            return
                        }

                        val intent = Intent()
                        // The product goes back under the "produce" key, so it must be
                        // Serializable for this cast.
                        intent.putExtra("produce", sdkProduct as Serializable)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
            }
        }
    }

    override fun onTitleRightClick(view: View?) {
        OrientationHelper.applyDefaultOrientation(this)
    }

    override fun onDestroy() {
        // Cancelling stops a pending search task from posting to the UI after the screen is gone.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // -1 is Activity.RESULT_OK; a non-empty "qrCode" extra becomes the keyword and is searched
        // at once rather than after the delay.
        if (requestCode == 58 && resultCode == -1) {
            val qrCode = data?.getStringExtra("qrCode")
            if (!StringUtil2.isNullOrEmpty(qrCode)) {
                keyword_et.setText(qrCode)
                keyword_et.setSelection(keyword_et.length())
                startSearch()
            }
        }
    }

    private fun startSearch() {
        var s = keyword_et.text.toString()
        // The keyword is escaped before the query; if nothing is left, the empty title state is
        // restored instead.
        s = StringUtil2.sqlEscape(s)
        if (!TextUtils.isEmpty(s)) {
            // The list is detached first because the adapter reads sdkProducts directly and the
            // field is about to be replaced.
            search_ls.adapter = null

            sdkProducts = productManager.searchProductsWithPrice(s, true, 0, 100, 1, true)

            // Null or empty results show a toast and the empty text, and the list stays detached.
            if (sdkProducts == null || sdkProducts!!.isEmpty()) {
                showToastResShort(R.string.product_not_found)
                empty_tv.visibility = View.VISIBLE
            } else {
                showResults()
            }

            fromInput = false
        } else {
            updateTitleVisibility(true)
        }
    }

    private fun showResults() {
        empty_tv.visibility = View.INVISIBLE

        // A new adapter is set each time, and the count label is filled from the result size.
        search_ls.adapter = SearchResultAdapter()
        count_tv.text = getString(R.string.search_cnt, sdkProducts!!.size)
    }

    companion object
}
