/*
 * Runs the product search screen for a stock-taking count. Keywords come from the number pad
 * fragment, the system keyboard or bus input events. Each search replaces the shared cursor with a
 * database query scoped by the current plan, and the list shows that cursor through an adapter
 * chosen by mode. Tapping a row either counts the product directly or opens a selection screen
 * whose OK result triggers a new search. scopeIds and mode are fixed in onCreate before any search
 * runs, and cursor and adapter are replaced together on every search or refresh.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CursorAdapter
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivityNew
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppConfig
import cn.valririo.www.db.ValririoDatabase
import cn.valririo.www.db.ProductDao
import cn.valririo.www.f.stocktaking.StocktakingTemplateSelectionRuleItemTable
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickGuard
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_check_product_search.*

class CheckProductSearchActivity : BaseCheckActivity() {
    // A cancelled java.util.Timer cannot schedule again, so the debounce watcher discards this one
    // and creates a new Timer on every text change.
    private var timer: java.util.Timer? = null
    private val dataSource: ProductDao = ProductDao.getInstance()
    // Holds the latest query result. It is closed by clearResults, by onProductChecked when the
    // adapter is not holding it, by changeCursor when it is swapped out, and by onDestroy.
    private var cursor: Cursor? = null
    private var adapter: CursorAdapter? = null
    private lateinit var keyboardFragment: NumberKeyboardFragment
    // Read from the "from" extra. 0 selects the category adapter and 1 to 3 the simple adapter. 3
    // also routes a scope-less search to the template query.
    private var mode: Int = 0
    // Time of the last type-0 input event, used to drop repeats that arrive within 500 ms.
    private var lastInputTime = 0L
    private lateinit var onClickListener: View.OnClickListener
    // Keys spread as varargs into the plan queries. When null, queryProducts falls back to the
    // template query or to a single 0L scope.
    private var scopeIds: LongArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_product_search)
        registerBus()

        mode = intent.getIntExtra("from", 0)
        // Plan type picks the scope. -9998 uses the scope keys, -9999 uses the category uid array
        // with flag false, and -9997 uses only the first scope's entityKey. Any other type uses
        // the category uid array with flag true. StockTakingManager.currentPlan must be set before
        // this screen opens.
        scopeIds = when {
            StockTakingManager.currentPlan.planType == -9998 -> StockTakingManager.getScopeKeys()
            StockTakingManager.currentPlan.planType == -9999 -> StockTakingManager.collectCategoryUidArray(false)
            StockTakingManager.currentPlan.planType == -9997 -> {
                longArrayOf((StockTakingManager.currentPlan.scopes[0] as cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope).entityKey)
            }

            else -> StockTakingManager.collectCategoryUidArray(true)
        }

        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(1)
        keyboardFragment.setActionType(7)
        // "OK" from the pad searches at once. "SYSTEM_KEYBOARD" makes the box focusable, shows the
        // soft keyboard and hides the pad, until a search or onPause resets it.
        keyboardFragment.setActionListener(object : NumberKeyboardFragment.OnActionListener {
            override fun onAction(action: String?) {
                when (action) {
                    "OK" -> searchProduct()
                    "SYSTEM_KEYBOARD" -> {
                        keyword_et.isFocusable = true
                        keyword_et.isFocusableInTouchMode = true
                        keyword_et.requestFocusFromTouch()
                        ClickGuard.showKeyboard(keyword_et)
                        keyboard_fl.visibility = View.GONE
                    }
                }
            }
        })
        startFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(keyword_et)

        lv.onItemClickListener = object : android.widget.AdapterView.OnItemClickListener {
            override fun onItemClick(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                // The id is the row's _id column. It is looked up again as an enabled product, so
                // a product that is disabled or missing only logs and shows a toast.
                val product = dataSource.findEnabledProduct(id)
                if (product == null) {
                    AppLog.printLong("clickAddProduct product not found: $id")
                    showToastResShort(R.string.product_not_found)
                    return
                }

                // Unless checkMode is 1, a product with attribute5 opens
                // PopProductSelectActivityNew with request code 295. Its OK result is handled in
                // onActivityResult.
                if (checkMode != 1 &&
                    !product.attribute5.isNullOrEmpty()
                ) {
                    val i = Intent(this@CheckProductSearchActivity, PopProductSelectActivityNew::class.java)
                    i.putExtra("attribute5", product.attribute5)
                    i.putExtra("target", 1003)
                    startActivityForResult(i, 295)
                } else {
                    checkProduct(product, true)
                }
            }
        }

        keyword_et.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // This first watcher only shows or hides the clear icon, and drops the list adapter
            // once the text is empty.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    clear_iv.visibility = View.VISIBLE
                } else {
                    clear_iv.visibility = View.INVISIBLE
                    lv.adapter = null
                }
            }
        })

        keyword_et.setOnEditorActionListener { textView, i, keyEvent ->
            var result = false
            // Done sent without a key event, or the key-down of Done or IME_NULL, counts. Without the ACTION_DOWN test the
            // matching key-up would search a second time. After a search the box returns to the
            // unfocusable, tap-listening state.
            if ((keyEvent == null || keyEvent.action == KeyEvent.ACTION_DOWN) && (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_NULL)) {
                keyword_et.isFocusable = false
                keyword_et.isFocusableInTouchMode = false
                keyword_et.setOnClickListener(onClickListener)
                ClickGuard.hideKeyboard(keyword_et)
                searchProduct()
                result = true
            }
            result
        }

        // Debounced search: runs 400 ms after the last change once more than 2 characters are entered
        timer = java.util.Timer("timer-search")
        // Example: typing "12" schedules nothing. The third character cancels any pending task and
        // searches 400 ms later if no further change arrives. Emptying the box searches at once,
        // which only detaches the list. The TimerTask runs on the timer thread, so the search is
        // posted through runOnUiThread because it touches views.
        keyword_et.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                timer!!.cancel()
                timer = java.util.Timer("timer-search")
                if (keyword_et.length() > 0) {
                    // Moves the caret to the end, so pad keys and bus input append rather than
                    // insert.
                    keyword_et.setSelection(keyword_et.length())
                    if (keyword_et.length() > 2) {
                        timer!!.schedule(object : java.util.TimerTask() {
                            override fun run() {
                                runOnUiThread(object : java.lang.Runnable {
                                    override fun run() {
                                        searchProduct()
                                    }
                                })
                            }
                        }, 400)
                    }
                } else {
                    searchProduct()
                }
            }
        })

        clear_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the text fires both watchers: the icon hides, the list empties and any
                // pending debounced search is cancelled.
                if (keyboardFragment.isVisible) {
                    keyboardFragment.clear()
                }

                keyword_et.setText("")
            }
        });

        // Runs on a tap while the box is unfocusable. It removes itself before calling clickNum00
        // on the pad, and searches and onPause attach it again.
        onClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                keyword_et.setOnClickListener(null)
                keyboardFragment.clickNum00()
            }
        }
        // An unfocusable EditText does not raise the soft keyboard on tap, so input starts on the
        // number pad.
        keyword_et.isFocusable = false
        keyword_et.isFocusableInTouchMode = false
        keyword_et.setOnClickListener(onClickListener)
    }

    // Puts the box back into the pad state, as after a search, so returning to this screen shows
    // the pad rather than the system keyboard.
    override fun onPause() {
        ClickGuard.hideKeyboard(keyword_et)
        keyword_et.isFocusable = false
        keyword_et.isFocusableInTouchMode = false
        keyword_et.setOnClickListener(onClickListener)
        keyboard_fl.visibility = View.VISIBLE
        super.onPause()
    }

    override fun onDestroy() {
        // Stops a pending debounced search from reaching views after destruction.
        timer?.cancel()
        ValririoDatabase.closeCursor(cursor)
        super.onDestroy()
    }

    private fun clearResults() {
        // The adapter is detached before the cursor is closed, so the list never reads a closed
        // cursor.
        lv.adapter = null

        if (cursor != null && !cursor!!.isClosed) {
            cursor!!.close()
            cursor = null
        }
    }

    // A mode outside 0 to 3 creates no adapter. The list then stays without one, because
    // searchProduct detached it.
    private fun showResults(autoSelect: Boolean = true) {
        if (mode == 0) {
            adapter = CheckCtgProductCursorAdapter(this, cursor, false)
            lv.adapter = adapter
        } else if (mode == 1 || mode == 2 || mode == 3) {
            adapter = CheckSimpleProductCursorAdapter(this, cursor, false)
            lv.adapter = adapter
        }

        // A single match is selected right away, unless autoSelect is false
        if (autoSelect && cursor!!.count == 1) {
            runOnUiThread {
                cursor!!.moveToFirst()
                lv.performItemClick(null, 0, cursor!!.getLong(cursor!!.getColumnIndex("_id")))
            }
        }
    }

    // An empty keyword only detaches the list. Otherwise the old cursor is closed, a new one is
    // queried, and a result with zero rows shows a toast instead of a list. The list is made
    // visible in every case.
    private fun searchProduct(autoSelect: Boolean = true) {
        var keyword = keyword_et.text.toString()
        AppLog.printLong("searchProduct keyword = $keyword")
        if (keyword.isNotEmpty()) {
            // For the "ump" company a 19-character code is cut to its first 13 characters
            if ("ump" == AppConfig.company && keyword.length == 19) {
                keyword = keyword.substring(0, 13)
            }

            lv.adapter = null
            clearResults()
            queryProducts(keyword)
            if (cursor != null && cursor!!.getCount() != 0) {
                showResults(autoSelect)
            } else {
                showToastResShort(R.string.product_not_found)
            }
        } else {
            lv.adapter = null
        }

        lv.visibility = View.VISIBLE
    }

    // Assigns cursor without closing the previous one, so each caller closes or swaps the old
    // cursor first.
    private fun queryProducts(keyword: String) {
        // With scope ids, plan type 3 searches with queryByPlanSearchAll and every other type with
        // queryByPlanSearchDefault. Without them, mode 3 queries the template, using column
        // aliases from productOrderBy, or "" when it is null.
        cursor = if (scopeIds != null) {
            if (StockTakingManager.currentPlan.planType == 3) {
                dataSource.queryByPlanSearchAll(
                    StockTakingManager.currentPlan.uid,
                    StockTakingManager.getParticipantUid(), keyword, *scopeIds!!
                )
            } else {
                dataSource.queryByPlanSearchDefault(
                    StockTakingManager.currentPlan.uid,
                    StockTakingManager.getParticipantUid(),
                    keyword,
                    *scopeIds!!
                )
            }
        } else {
            if (mode == 3) {
                StocktakingTemplateSelectionRuleItemTable.queryTemplateFullCursor(
                    StockTakingManager.stockTakingTemplate.uid,
                     StocktakingTemplateSelectionRuleItemTable.run {
                        (StockTakingManager.stockTakingTemplate.productOrderBy ?: "").toColumnAliases()
                    },
                    StocktakingTemplateSelectionRuleItemTable::productWithOptionsSql,
                    keyword = keyword
                )
            } else {
                dataSource.queryByPlanSearchDefault(
                    StockTakingManager.currentPlan.uid,
                    StockTakingManager.getParticipantUid(),
                    keyword, 0L
                )
            }
        }
    }

    override fun onProductChecked(product: Product?, isChecked: Boolean) {
        // If the adapter holds a different cursor, the field's cursor is closed here. If the
        // adapter holds it, changeCursor closes it when the new one is swapped in.
        if (adapter?.cursor !== cursor) {
            ValririoDatabase.closeCursor(cursor)
        }
        // Re-runs the current keyword so the rows reflect the product just checked.
        queryProducts(keyword_et.text.toString())

        if (null != adapter) {
            adapter!!.changeCursor(cursor)
        }

        if (null != adapter) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Puts external input into the search box; input repeated within 500 ms is ignored.
     */
    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        // Events that arrive while isActive is false are dropped.
        if (!isActive) {
            return
        }

        val barcode = event.data
        // Only type 0 is handled. lastInputTime is updated before the empty check, so an empty
        // event also starts a 500 ms window that drops the next event.
        if (event.type == 0) {
            if (System.currentTimeMillis() - lastInputTime < 500) {
                return
            }
            lastInputTime = System.currentTimeMillis()

            if (barcode == null || "" == barcode) {
                return
            }

            keyword_et.requestFocus()
            // setText fires the watchers, so a barcode longer than 2 characters is searched 400 ms
            // later by the debounce timer.
            keyword_et.setText(barcode.toString())
            keyword_et.setSelection(keyword_et.length())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 295
            && resultCode == Activity.RESULT_OK
        ) {
            // After a successful selection, the number pad is hidden and the search runs again to
            // show updated results, without selecting a single match again: that would reopen the
            // selection screen for the product just counted.
            keyboard_fl.visibility = View.GONE
            searchProduct(false)
        }
    }

    companion object
}
