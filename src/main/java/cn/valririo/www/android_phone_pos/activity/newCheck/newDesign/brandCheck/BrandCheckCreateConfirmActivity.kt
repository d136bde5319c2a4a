/*
 * Confirms creation of a stock-taking plan limited to a set of brands. It shows the plan name and
 * each chosen brand with its product count, and lets the user rename the plan. On create, it hands
 * the brands' product uids to CtgCheckCreateConfirmActivity.loadProductStocks, with createProject
 * as the callback. createProject saves the plan as type -9998 with one scope per brand and returns
 * RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.brandCheck

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import butterknife.ButterKnife
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.db.ProductDao
import cn.valririo.www.mo.SdkProductBrand
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import kotlinx.android.synthetic.main.activity_group_project_create_confirm.*
import kotlinx.android.synthetic.main.adapter_ctg_check_ctg_confirm.view.*

class BrandCheckCreateConfirmActivity : BaseActivity(), View.OnClickListener {

    // Set from the PLAN_NAME extra in onCreate and replaced when the name editor returns OK; it
    // becomes the saved plan name.
    private lateinit var planName: String
    // Read from the "brands" extra. It drives both the list rows and the scopes that get created,
    // so row order matches its order.
    private lateinit var productBrands: List<SdkProductBrand>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_project_create_confirm)
        ButterKnife.bind(this)
        registerBus()

        // Both extras are required: a missing PLAN_NAME throws here, and a missing brands extra
        // fails at the cast below.
        planName = intent.getStringExtra("PLAN_NAME")!!
        @Suppress("UNCHECKED_CAST")
        productBrands = intent.getSerializableExtra("brands") as List<SdkProductBrand>

        // The adapter reads productBrands on every call, so productBrands must already be assigned
        // above.
        lv.adapter = BrandAdapter()

        title_tv.setText(R.string.confirm_create)
        project_name_tv.text = planName
        project_name_title_tv.setText(R.string.brand_check_name)

        name_ll.setOnClickListener(this)
        mdf_tv.setOnClickListener(this)
        create_btn.setOnClickListener(this)
    }

    // Opens the name editor with type -9998 and the current name; the edited name comes back
    // through onActivityResult.
    private fun openNameEditor() {
        ActivityLauncher.openProjectCreate(
            this,
            -9998,
            planName
        )
    }

    override fun onClick(view: View) {
        // Rapid repeat taps are ignored, so a double tap cannot start create twice.
        if (ClickGuard.isFastClick()) {
            return
        }

        when (view.id) {
            R.id.create_btn -> {
                // Passes a newly generated plan uid and the product uids of all chosen brands.
                // createProject, which takes a plan uid, is passed as the callback.
                CtgCheckCreateConfirmActivity.loadProductStocks(
                    this,
                    NumberUtil2.generateUid(),
                    ProductDao.getInstance().queryUidsByBrand(productBrands.map { it.uid }),
                    ::createProject
                )
            }
            R.id.mdf_tv -> cancelAndFinish()
            R.id.name_ll -> openNameEditor()
        }
    }

    // Builds one type-3 scope per brand, keyed by brand uid, so three brands give three scopes
    // under the same plan uid.
    private fun createProject(planUid: Long) {
        val scopes = productBrands.map {
            SyncStockTakingPlanScope().apply {
                stockTakingPlanUid = planUid
                scopeType = 3
                entityKey = it.uid
            }
        }
        StockTakingManager.createPlan(
            planUid,
            planName,
            -9998,
            scopes)
        // RESULT_OK tells the launching screen that the plan was created before this screen
        // closes.
        setResult(RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 185 carries the edited name. A non-OK result keeps the old name, and this
        // code never reaches the base class.
        if (requestCode == 185) {
            if (resultCode == RESULT_OK) {
                planName = data!!.getStringExtra("PLAN_NAME")!!
                project_name_tv.text = planName
            }
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    inner class BrandAdapter : BaseAdapter() {
        private val inflater = (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater)

        override fun getCount(): Int {
            return productBrands.size
        }

        override fun getItem(position: Int): Any? {
            return productBrands[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses the recycled row and the holder stored in its tag, and rebinds only when the
         * row's brand differs from the one the holder last showed.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                ?: inflater.inflate(R.layout.adapter_ctg_check_ctg_confirm, parent, false)
            val holder2 = view.tag as? ViewHolder2 ?: ViewHolder2(view).apply {
                view.tag = this
            }
            val brand = productBrands[position]
            if (holder2.brand == null || holder2.brand != brand) {
                holder2.bindBrand(brand)
            }
            return view
        }

        inner class ViewHolder2 {
            var brand: SdkProductBrand? = null
                private set
            private val view: View

            constructor(view: View) {
                this.view = view
            }

            fun bindBrand(productBrand: SdkProductBrand) {
                this.brand = productBrand
                view.name_tv.text = brand!!.name
                val uid = productBrand.uid
                // A brand missing from the count map shows 0.
                val qty = StockTakingManager.brandProductCounts[uid]
                view.qty_tv.text = (qty ?: 0L).toString()
            }
        }
    }

    companion object
}
