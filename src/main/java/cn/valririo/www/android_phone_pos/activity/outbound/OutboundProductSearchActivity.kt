/*
 * Lets the user find a product by typed, scanned or bus-delivered keyword, and hands the chosen
 * Product back to the caller as an activity result. Text changes in keyword_et drive a debounced
 * Timer that calls searchProduct on the UI thread. searchProduct opens a database cursor and binds
 * it to list_view, and a single hit is auto-clicked into selectProductByUid, which checks stock
 * and finishes through returnProduct. pendingKeyword and pendingProduct are shared across these
 * steps to remember the last auto-selected keyword and the product picked for it. Results of
 * screens launched elsewhere arrive in onActivityResult, and both exit paths call setResult before
 * finish.
 */
package cn.valririo.www.android_phone_pos.activity.outbound

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductChecker
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.ItemActionListener
import cn.valririo.www.android_phone_pos.activity.main.MainProductCursorAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.util.OrientationHelper
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.ProductDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCurrentPrice
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_outbound_product_search.*
import java.io.Serializable
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

/**
 * 出库商品搜索页面
 */
class OutboundProductSearchActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate before any click listener is registered, so onClick can call clear on
     * it.
     */
    private lateinit var keyboardFragment: NumberKeyboardFragment
    private var productAdapter: MainProductCursorAdapter? = null
    /**
     * Owned by this activity: searchProduct replaces it on each search, and closeCursor closes and
     * nulls it.
     */
    private var productCursor: Cursor? = null
    private var selectListener: ItemActionListener? = null

    // 数据服务
    private val productDataService = ProductDao.getInstance()

    // 上次键盘事件时间，500ms 内的重复事件忽略
    private var lastKeyboardEventTime = 0L

    /**
     * Replaced on every text change; cancelling the old one discards its pending search, so only
     * the last change within the delay triggers a query.
     */
    private var timer: Timer? = null
    /**
     * Passed unchanged as the category filter to the main queryCategoryIdCursor calls in
     * searchProduct.
     */
    private val categoryUid = -999L
    private val timerName = "timer-search"
    /**
     * Delay after the last qualifying change; typing "abc" searches 200 ms after "c" unless
     * another character arrives first.
     */
    private val searchDelayMs = 200

    /**
     * Keyword whose single-row result was auto-selected; cleared on empty input or a multi-row
     * result.
     */
    private var pendingKeyword: String? = null
    /**
     * Product returned for pendingKeyword; stays null if pendingKeyword was null when the product
     * was selected.
     */
    private var pendingProduct: Product? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the system soft keyboard from appearing so the in-app NumberKeyboardFragment
        // serves as input; the system_keyboard_ll click clears this flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.activity_outbound_product_search)
        registerBus()

        // 设置键盘
        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.run {
            setStyle(1)
            setInputType(EditorInfo.TYPE_CLASS_TEXT)
            // Any keyboard action string closes the screen the same way as the title back button.
            setActionListener(object : NumberKeyboardFragment.OnActionListener {
                override fun onAction(action: String?) {
                    onTitleLeftClick(null)
                }
            })
        }
        startFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputType(EditorInfo.TYPE_CLASS_TEXT)
        keyboardFragment.setInputView(keyword_et)

        // Returning false lets the EditText keep its default touch handling for focus and cursor.
        keyword_et.setOnTouchListener { _, _ -> false }

        // The IME search action searches at once instead of waiting for the timer; empty text only
        // clears the list and pending state. Returns true to consume the action.
        keyword_et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword_et.requestFocus()
                if (TextUtils.isEmpty(keyword_et.text.toString())) {
                    list_view.adapter = null
                    pendingKeyword = null
                    pendingProduct = null
                } else {
                    searchProduct()
                }
                true
            } else {
                false
            }
        }

        timer = Timer(timerName)
        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                AppLog.printLong("afterTextChanged = $s")
                // A cancelled Timer cannot schedule again, so a fresh one is created after each
                // cancel.
                timer?.cancel()
                timer = Timer(timerName)
                if (keyword_et.length() > 0) {
                    keyword_et.setSelection(keyword_et.length())
                    // Only text longer than 2 characters searches automatically: "12" schedules
                    // nothing, while "123" searches after 200 ms. Shorter text needs the IME
                    // search action.
                    if (keyword_et.length() > 2) {
                        timer?.schedule(object : TimerTask() {
                            override fun run() {
                                // TimerTask runs on the timer thread, but searchProduct touches
                                // views and the cursor, so it is posted to the UI thread.
                                runOnUiThread { searchProduct() }
                            }
                        }, searchDelayMs.toLong())
                    }
                } else {
                    // 清空列表
                    searchProduct()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        UiHelper.addFooter(list_view, 60)

        // id is the row id the cursor adapter reports, and it is used as the product uid.
        list_view.setOnItemClickListener { _, _, _, id ->
            AppLog.printLong("productLs onItemClick id = $id")
            ClickGuard.hideKeyboard(keyword_et)
            selectProductByUid(id)
        }

        focusKeyEnabled = true

        // 注册点击事件
        clear_iv.setOnClickListener(this)
        shopping_card_ll.setOnClickListener(this)
        right_iv.setOnClickListener(this)
        system_keyboard_ll.setOnClickListener(this)
    }

    /**
     * 根据商品UID选择商品
     */
    private fun selectProductByUid(id: Long) {
        // An enabled product found by uid is wrapped with quantity 1. If stock suffices it is
        // returned. Otherwise CaseProductChecker tries a case product, and a false result shows
        // the stock toast. With no enabled product, the selling list is searched by uid instead,
        // and nothing happens if that also fails.
        val product = productDataService.findEnabledProduct(id)
        if (product != null) {
            val selectedProduct = Product(product, BigDecimal.ONE)
            if (AppGlobals.sellingState.hasEnoughStock(selectedProduct)) {
                returnProduct(selectedProduct)
                // Recorded only on the auto-select path, where showSearchResults has set
                // pendingKeyword.
                if (pendingKeyword != null) {
                    pendingProduct = selectedProduct
                }
            } else if (!CaseProductChecker(this, object : CaseProductChecker.CaseProductCallback {
                    override fun caseProductSuccess(product: Product) {
                        returnProduct(product)
                        if (pendingKeyword != null) {
                            pendingProduct = selectedProduct
                        }
                    }
                }).tryCaseProduct(Product(product, BigDecimal.ONE), BigDecimal.ONE)) {
                showToastResShort(R.string.stock_not_enough)
            }
        } else {
            val foundProduct = AppGlobals.sellingState.sellingData.allProducts.firstOrNull { it.sdkProduct.uid == id }
            if (foundProduct != null) {
                returnProduct(foundProduct)
            }
        }
    }

    /**
     * 返回选中的商品
     */
    private fun returnProduct(product: Product) {
        ClickGuard.hideKeyboard(system_keyboard_ll)
        val returnIntent = Intent()
        // The cast picks the Serializable overload of putExtra; the caller reads the "product"
        // extra.
        returnIntent.putExtra("product", product as Serializable)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Scans AppGlobals.products for the first uid match and sets its sell, min and max price to
     * the new price. The adapter is refreshed only on a match: a match at index 3 gives
     * updatePosition 3, while no match leaves -1 and no refresh.
     */
    fun applyCurrentPrice(currentPrice: SdkCurrentPrice) {
        var updatePosition = -1
        val products = AppGlobals.products
        for (i in products.indices) {
            val p = AppGlobals.products[i]
            val sdkProduct = p.sdkProduct
            if (sdkProduct.uid == currentPrice.productUid) {
                val sellPrice = currentPrice.currentPrice
                sdkProduct.setSellPrice(sellPrice)
                p.showMinPrice = sellPrice
                p.showMaxPrice = sellPrice

                updatePosition = i
                break
            }
        }
        AppLog.printLong("setCurrentPriceProduct updatePosition = $updatePosition")
        if (updatePosition > -1) {
            productAdapter?.notifyDataSetChanged()
        }
    }

    override fun onTitleLeftClick(view: View?) {
        setResult(Activity.RESULT_CANCELED)
        ClickGuard.hideKeyboard(view)
        this.finish()
    }

    override fun onTitleRightClick(view: View?) {
        super.onTitleRightClick(view)
        OrientationHelper.applyDefaultOrientation(this)
    }

    /**
     * Dispatches on the request code; every branch acts only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, backIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, backIntent)
        when (requestCode) {
            58 -> {
                // 扫码
                if (resultCode == Activity.RESULT_OK) {
                    val qrcode = backIntent?.getStringExtra("qrCode")
                    if (!StringUtil2.isNullOrEmpty(qrcode)) {
                        // Setting the text fires the TextWatcher, so the scanned code is searched
                        // after the delay if it is longer than 2 characters.
                        keyword_et.setText(qrcode)
                        keyword_et.setSelection(keyword_et.length())
                    }
                }
            }
            295, 9 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Without a position the product is returned directly. With a position, the
                    // first selling-list item that isAllSameProduct is found. If there is none,
                    // the product is returned; otherwise it is replaced at that index and the
                    // screen stays open.
                    val position = backIntent!!.getIntExtra("position", -1)
                    val product = backIntent.getSerializableExtra("product") as Product
                    if (position != -1) {
                        var index = -1
                        for (i in AppGlobals.sellingState.sellingData.allProducts.indices) {
                            if (AppGlobals.sellingState.sellingData.allProducts[i].isAllSameProduct(product)) {
                                index = i
                                break
                            }
                        }

                        if (index == -1) {
                            returnProduct(product)
                        } else {
                            AppGlobals.sellingState.replaceOrAddProduct(product, index)
                        }
                    } else {
                        returnProduct(product)
                    }
                }
            }
            11 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val product = backIntent!!.getSerializableExtra("sdkProduct") as Product
                    val currentPrice = backIntent.getSerializableExtra("currentPrice") as BigDecimal

                    AppLog.printLong("XXXXXXXX currentPrice = $currentPrice")
                    val sdkProduct = product.sdkProduct
                    // The old price is read before setSellPrice so the SdkCurrentPrice record
                    // keeps both values. The new price is then persisted, recorded in
                    // currentPrices, and applied to AppGlobals.products before the product is
                    // returned.
                    val oldPrice = sdkProduct.sellPrice
                    sdkProduct.setSellPrice(currentPrice)
                    ProductDao.getInstance().updateProduct(sdkProduct, 0)

                    val sdkCurrentPrice = SdkCurrentPrice()
                    sdkCurrentPrice.productUid = sdkProduct.uid
                    sdkCurrentPrice.productBarcode = sdkProduct.barcode
                    sdkCurrentPrice.oldPrice = oldPrice
                    sdkCurrentPrice.currentPrice = currentPrice

                    AppGlobals.sellingState.currentPrices.add(sdkCurrentPrice)
                    applyCurrentPrice(sdkCurrentPrice)

                    returnProduct(product)
                }
            }
            14 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The product from this result is returned unchanged.
                    val product = backIntent!!.getSerializableExtra("product") as Product
                    returnProduct(product)
                }

            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clear_iv -> {
                // 清空输入
                keyboardFragment.clear()
            }
            R.id.right_iv -> {
                ClickGuard.hideKeyboard(keyword_et)
                OrientationHelper.applyDefaultOrientation(this)
            }
            R.id.system_keyboard_ll -> {
                // 系统键盘相关
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
                keyboardFragment.clear()
                system_keyboard_ll.visibility = View.INVISIBLE
                supportFragmentManager.beginTransaction().hide(keyboardFragment).commitAllowingStateLoss()
                ClickGuard.showKeyboard(keyword_et)
            }
        }
    }

    override fun onDestroy() {
        // Cancelling the timer stops a pending task from calling searchProduct after the views are
        // gone.
        closeCursor()
        // 终止线程
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    /**
     * 关闭游标
     */
    private fun closeCursor() {
        // 关闭游标
        list_view.adapter = null
        // Runs after the adapter is detached so the list never reads a closed cursor. It does
        // nothing when the cursor is null or already closed.
        if (productCursor != null && !productCursor!!.isClosed) {
            productCursor!!.close()
            productCursor = null
        }
    }

    /**
     * 搜索商品
     */
    private fun searchProduct() {
        val keyword = keyword_et.text.toString()
        AppLog.printLong("searchProduct keyword = $keyword")
        // The escaped keyword is used both for the queries and for the not-found dialog text.
        val queryKeyword = StringUtil2.sqlEscape(keyword)
        if (!StringUtil2.isNullOrEmpty(queryKeyword)) {
            clear_iv.visibility = View.VISIBLE
            list_view.adapter = null

            closeCursor()

            // A non-empty cursor stays open and backs the adapter until the next closeCursor.
            productCursor = productDataService.queryCategoryIdCursor(queryKeyword, 0, categoryUid, AppGlobals.sellingState.sellMode)
            if (productCursor != null && productCursor!!.count != 0) {
                showSearchResults(queryKeyword)
                return
            }

            // Cursors from these follow-up queries are only counted, and each is closed before
            // returning.
            val pdCursor = productDataService.queryCategoryIdCursor(queryKeyword, 0, categoryUid, AppGlobals.sellingState.sellMode)
            if (pdCursor != null) {
                if (pdCursor.count > 0) {
                    showToastResShort(R.string.case_product_can_not_check)
                    pdCursor.close()
                    return
                }

                pdCursor.close()

                if (categoryUid != -999L) {
                    val allPdCursor = productDataService.queryCategoryIdCursor(queryKeyword, 0, -999L, AppGlobals.sellingState.sellMode)
                    if (allPdCursor != null) {
                        if (allPdCursor.count > 0) {
                            showToastResShort(R.string.product_under_other_category)

                            allPdCursor.close()
                            return
                        }

                        allPdCursor.close()
                    }
                }
            }

            // Reached when no query returned rows; the dialog is shown, then any earlier auto-pick
            // is rolled back.
            showProductNotFoundDialog(queryKeyword)

            // If the current keyword contains pendingKeyword and a product was picked for it, the
            // first selling item with an equal sdkProduct loses one unit, floored at zero, and
            // totals are recalculated. Quantity 3 becomes 2, while 1 or 0.5 becomes 0.
            if ((pendingKeyword != null) && queryKeyword.contains(pendingKeyword!!) && pendingProduct != null) {
                val product = pendingProduct!!
                for (item in AppGlobals.sellingState.sellingData.allProducts) {
                    if (item.sdkProduct == product.sdkProduct) {
                        if (item.qty > BigDecimal.ONE) {
                            item.qty = item.qty.subtract(BigDecimal.ONE)
                        } else {
                            item.qty = BigDecimal.ZERO
                        }
                        AppGlobals.sellingState.requestRecalculate()
                        break
                    }
                }
            }

            return
        }


        // Empty keyword: the list is cleared and the pending state reset.
        clear_iv.visibility = View.INVISIBLE
        list_view.adapter = null
        list_view.visibility = View.VISIBLE
        pendingKeyword = null
        pendingProduct = null
    }

    /**
     * 显示搜索结果
     */
    private fun showSearchResults(queryKeyword: String) {
        // 创建适配器
        productAdapter = MainProductCursorAdapter(this, productCursor, false)
        productAdapter?.setExactMatch(true)
        productAdapter?.setListener(selectListener)
        list_view.adapter = productAdapter

        // Only an exactly single row auto-selects; zero rows never reach here, and more than one
        // resets the pending state.
        if (productCursor!!.count != 1) {
            pendingKeyword = null
            pendingProduct = null
            return
        }

        // Skips auto-select while the keyword extends the last auto-selected one: with
        // pendingKeyword "123", the keyword "1234" does not click again.
        if (pendingKeyword != null && queryKeyword.contains(pendingKeyword!!)) {
            return
        }

        // 只有一个结果时自动选中
        runOnUiThread {
            pendingKeyword = queryKeyword
            productCursor!!.moveToFirst()
            list_view.performItemClick(null, 0, productCursor!!.getLong(productCursor!!.getColumnIndex("_id")))
        }
    }

    /**
     * 监听输入事件
     */
    @Subscribe
    fun onKeyboardEvent(e: InputEvent) {
        // Bus input is ignored while isActive is false, for example while the not-found dialog is
        // open.
        if (!isActive) {
            // 当前页面不可用
            return
        }

        val barcode = e.data
        val inputCode = e.type

        // Only types 0, 1 and 5 count. Events within 500 ms of the last accepted one are dropped:
        // accepted at 1000 ms, dropped at 1300, accepted at 1600. Non-empty data goes into
        // keyword_et, which triggers the search.
        if (inputCode == 1 || inputCode == 5 || inputCode == 0) {
            if (!cardReaderStopped && System.currentTimeMillis() - lastKeyboardEventTime >= 500) {
                // 保存最后事件产生时间
                lastKeyboardEventTime = System.currentTimeMillis()

                if (barcode != null && barcode != "") {
                    keyword_et!!.setText(barcode)
                }
            }
        }
    }

    /**
     * 显示未找到商品对话框
     */
    private fun showProductNotFoundDialog(barcode: String) {
        if (!isActive) {
            // 当前页面不可用，不显示对话框
            return
        }

        // The OK button leads to adding a product. If adding is not allowed in the config, a toast
        // is shown. Otherwise the product-add screen opens when the cashier holds the permission,
        // or an auth dialog for the same permission opens it on success.
        val fragment = SimpleWarningDialogFragment.createWithMessage(
            getString(R.string.barcode_product_not_found, barcode)
        )
        fragment.setCancelText(getString(R.string.skip))
        fragment.setOkText(getString(R.string.menu_product_add))
        fragment.setCallback(object : BaseDialogFragment.DialogListener {
            override fun onCancel() {
                isActive = true
            }

            override fun onResult(data: Intent?) {
                isActive = true
                if (!AppConfig.productAddAllowed) {
                    showToastTextShort(getString(R.string.has_no_auth))
                    return
                }

                val loginCashier = AppGlobals.cashierData.loginCashier
                if (loginCashier.hasAuth(1393235727077015344L)) {
                    ActivityLauncher.openProductAdd(this@OutboundProductSearchActivity, barcode)
                } else {
                    val fragment = AuthDialogFragment.newInstance(*longArrayOf(
                        1393235727077015344L))
                    fragment.setCallback(object : AuthDialogFragment.AuthListener {
                        override fun onAuthSuccess(cashier: SdkCashier) {
                            ActivityLauncher.openProductAdd(this@OutboundProductSearchActivity, barcode)
                        }

                        override fun onCancel() {}
                    })
                    fragment.showFromActivity(this@OutboundProductSearchActivity)
                }
            }

            override fun onConfirm() {
                isActive = true
            }
        })

        fragment.showFromActivity(this)

        // Set after showing, so bus input and further dialogs stay blocked until one of the three
        // callbacks restores isActive.
        isActive = false
    }
}
