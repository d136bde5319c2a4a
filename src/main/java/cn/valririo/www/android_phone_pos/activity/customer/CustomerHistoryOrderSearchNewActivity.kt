/*
 * Searches a customer's order history by keyword. It hosts a HistoryOrderFragment created with
 * mode 2 for the customer passed in, and sends it the keyword each time the keyboard's search
 * action is used. After recreation it reuses the fragment that the fragment manager restored
 * instead of adding a new one.
 */
package cn.valririo.www.android_phone_pos.activity.customer

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.vo.SdkCustomer

/**
 * Searches the customer's history orders by product name: the order list without the date row,
 * filled only once a keyword is searched.
 */
class CustomerHistoryOrderSearchNewActivity : BaseActivity() {

    private lateinit var historyOrderFragment: HistoryOrderFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_history_order_search_new)

        // A non-null cast, so the caller must pass the "customer" extra or this line throws.
        val sdkCustomer = intent.getSerializableExtra("customer") as SdkCustomer
        // After recreation the fragment manager has already restored the fragment; reusing it
        // avoids stacking a second one on top.
        val restored = supportFragmentManager.findFragmentById(ViewIds.content_ll) as? HistoryOrderFragment
        if (restored != null) {
            historyOrderFragment = restored
        } else {
            historyOrderFragment = HistoryOrderFragment.newInstance(sdkCustomer, 2)
            supportFragmentManager.beginTransaction()
                .add(ViewIds.content_ll, historyOrderFragment)
                .commitAllowingStateLoss()
        }

        findViewById<ImageView>(ViewIds.back_iv).setOnClickListener { finish() }
        val keywordEt = findViewById<EditText>(ViewIds.keyword_et)
        keywordEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = keywordEt.text.toString().trim()
                // An empty keyword is consumed but searches nothing, so the list stays as it was.
                if (keyword.isNotEmpty()) {
                    historyOrderFragment.searchByProduct(keyword)
                }
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                return@setOnEditorActionListener true
            }
            false
        }
    }
}
