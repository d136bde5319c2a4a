/*
 * Lets the user pick products for an RFID stock-taking pass. It queries products of the current
 * plan, limited to the uids from StockTakingManager, and shows them through
 * SelectProductCursorAdapter; tapping a row toggles it in a selection list. A keyword search
 * re-runs the query and swaps in a fresh cursor and adapter while keeping the selection. The start
 * button hands the selected uids to the product check screen, and an OK result from there finishes
 * this screen with OK too.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid

import android.content.Intent
import android.database.DatabaseUtils
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityRfidProductSelectBinding
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.util.ClickGuard

import com.tencent.wcdb.Cursor

class ProductSelectActivity : BaseActivity() {
    companion object {
    }

    /**
     * Picks which query loadProducts runs: 3 uses queryByCategory and 1 uses
     * queryProductsForCheck. It also sets the adapter's check mode and is passed on when the check
     * is started.
     */
    private var from = 3

    private var orderType = 1

    private lateinit var binding: ActivityRfidProductSelectBinding
    private lateinit var cursor: Cursor
    private lateinit var adapter: SelectProductCursorAdapter
    /**
     * The same list instance is given to every adapter loadProducts builds, so selections survive
     * a keyword search.
     */
    private val selectedProductUids = ArrayList<Long>(64)
    private lateinit var checkingUids: LongArray
    /**
     * Stays -1 until the first query, then keeps that first result's row count; later searches
     * leave it unchanged.
     */
    private var cursorCount = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRfidProductSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        from = intent.getIntExtra("from", 3)
        orderType = intent.getIntExtra("orderType", 1)
        binding.productLv.setOnItemClickListener { parent, view, position, id ->
            val index = selectedProductUids.indexOfFirst {
                it == id
            }
            if (index > -1) {
                selectedProductUids.removeAt(index)
            } else {
                selectedProductUids.add(id)
            }
            adapter.notifyDataSetChanged()
            updateSelectInfo()
        }

        // Must be filled before loadProducts, which spreads it into either query as uid arguments.
        checkingUids = StockTakingManager.collectCategoryUidArray(false)
        loadProducts()
        binding.keywordEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                loadProducts()
                ClickGuard.hideKeyboard(binding.keywordEt)
                return@setOnEditorActionListener true
            }
            false
        }
        updateSelectInfo()
    }

    private fun loadProducts() {
        // Kept so it is closed only after the list has the new adapter; closing it earlier would
        // leave the list reading a closed cursor.
        val oldCursor = if (::cursor.isInitialized) cursor else null
        val keyword = binding.keywordEt.text.toString()
        if (from == 3) {
            cursor = ProductCheckDao.getInstance().queryByCategory(
                StockTakingManager.currentPlan.uid,
                if (from == 3) 4 else 1,
                orderType,
                keyword,
                *checkingUids
            )
        } else if (from == 1) {
            cursor = ProductCheckDao.getInstance().queryProductsForCheck(
                StockTakingManager.currentPlan.uid,
                false,
                false,
                keyword,
                *checkingUids
            )
        }
        DatabaseUtils.dumpCursor(cursor)
        if (cursorCount == -1) {
            cursorCount = cursor.count
        }
        adapter = SelectProductCursorAdapter(
            this,
            cursor,
            false
        )
        adapter.setCheckMode(from)
        adapter.setSelectedUids(selectedProductUids)
        binding.productLv.adapter = adapter
        if (oldCursor != null && oldCursor !== cursor) {
            oldCursor.close()
        }
    }

    override fun onDestroy() {
        if (::cursor.isInitialized) {
            cursor.close()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the request with code 335 returns OK, the OK is passed on to this screen's caller
        // and this screen closes.
        if (requestCode == 335 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun updateSelectInfo(){
        binding.selectInfoTv.text = getString(R.string.has_selected_product_cnt_ph, selectedProductUids.size)
    }

    fun startRfidAdjust(view: View) {
        // An empty selection is refused with a toast instead of opening the check screen.
        if (selectedProductUids.isNotEmpty()) {
            ActivityLauncher.openProductCheck(this, from, selectedProductUids)
        } else {
            showToastResShort(R.string.select_product_first)
        }
    }
}
