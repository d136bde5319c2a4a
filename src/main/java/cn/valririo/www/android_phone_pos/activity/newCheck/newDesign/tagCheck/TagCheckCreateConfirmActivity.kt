/*
 * Shows a confirmation screen for a stock-taking plan scoped by product tags. The plan name and
 * the tag list come in through intent extras, and each tag is listed with its product count. The
 * name row opens an editor, and a name returned under request code 185 replaces planName. On
 * create, the tags are resolved to product uids and handed to
 * CtgCheckCreateConfirmActivity.loadProductStocks, whose callback supplies the plan uid that
 * createProject then builds the scopes with.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.tagCheck

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import butterknife.ButterKnife
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck.CtgCheckCreateConfirmActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.db.ProductDao
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProductTag
import kotlinx.android.synthetic.main.activity_group_project_create_confirm.*

class TagCheckCreateConfirmActivity : BaseActivity(), View.OnClickListener {

    companion object

    // Read once in onCreate. Both the adapter and createProject read this same list, so scopes
    // follow the on-screen order.
    private lateinit var productTags: List<SdkProductTag>
    // Starts from the PLAN_NAME extra and may be replaced by onActivityResult. startPlanNameEdit
    // and createProject use whatever value is current.
    private lateinit var planName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_project_create_confirm)

        ButterKnife.bind(this)
        registerBus()

        planName = intent.getStringExtra("PLAN_NAME") as String
        // The tag list arrives under the "brands" extra. Its uids also feed queryUidsByTag when
        // the plan is created.
        productTags = intent.getSerializableExtra("brands") as List<SdkProductTag>

        lv!!.setAdapter(ProductTagAdapter())

        title_tv!!.setText(R.string.confirm_create)
        project_name_tv.text = planName
        project_name_title_tv.setText(R.string.tag_check_name)

        name_ll.setOnClickListener(this)
        mdf_tv.setOnClickListener(this)
        create_btn.setOnClickListener(this)
    }

    // Builds one scope per tag, all pointing at planUid with scope type 3 and the tag uid as key.
    // For example, three tags give three scopes sharing one plan uid. After handing them to
    // StockTakingManager.createPlan, it reports RESULT_OK and closes the screen.
    private fun createProject(planUid: Long) {
        val scopes = productTags.map {
            val scope = SyncStockTakingPlanScope()
            scope.stockTakingPlanUid = planUid
            scope.scopeType = 3
            scope.entityKey = it.uid
            scope
        }

        StockTakingManager.createPlan(planUid, planName, -9995, scopes)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun startPlanNameEdit() {
        // Passes the current name along with -9995, so the editor starts from it. A returned name
        // is picked up in onActivityResult under request code 185.
        ActivityLauncher.openProjectCreate(this@TagCheckCreateConfirmActivity, -9995, planName)
    }

    override fun onClick(view: View) {
        // Clicks that ClickGuard reports as fast return before any branch runs, so a quick second
        // tap on create does not start another load.
        if (ClickGuard.isFastClick()) {
            return
        }

        when (view.id) {
            R.id.name_ll -> startPlanNameEdit()
            R.id.mdf_tv -> cancelAndFinish()
            R.id.create_btn -> {
                // Product uids for all listed tags are looked up first and passed with a fresh
                // uid. createProject runs only when loadProductStocks invokes the callback, using
                // the Long it provides as the plan uid.
                CtgCheckCreateConfirmActivity.loadProductStocks(
                    this@TagCheckCreateConfirmActivity,
                    NumberUtil2.generateUid(),
                    ProductDao.getInstance().queryUidsByTag(productTags.map { it.uid })
                ) {
                    createProject(it)
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 185 is handled here, and only a RESULT_OK reply changes the name. Any
        // other request code goes to the base class.
        if (185 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                planName = data!!.getStringExtra("PLAN_NAME") as String
                project_name_tv.text = planName
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    inner class ProductTagAdapter : BaseAdapter() {

        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return productTags.size
        }

        override fun getItem(position: Int): Any {
            return productTags.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                ?: inflater.inflate(R.layout.adapter_ctg_check_ctg_confirm, parent, false)

            // The holder is cached in the row's tag, so a recycled convertView keeps its holder
            // instead of building a new one.
            var holder = view.tag as? ViewHolder2
            if (holder == null) {
                holder = ViewHolder2(view)
                view.tag = holder
            }

            val productTag = productTags[position]
            // Binding is skipped when the recycled row already holds an equal tag, so text and
            // count are set only when the row's tag changes.
            if (holder.productTag == null || holder.productTag != productTag) {
                holder.bindProductTag(productTag)
            }
            return view
        }

        inner class ViewHolder2(private val view: View) {
            var productTag: SdkProductTag? = null
                private set

            fun bindProductTag(productTag: SdkProductTag) {
                this.productTag = productTag
                view.findViewById<TextView>(R.id.name_tv).text = productTag.name

                // A tag missing from the shared count map shows 0.
                val count = StockTakingManager.tagProductCounts[productTag.uid] ?: 0L
                view.findViewById<TextView>(R.id.qty_tv).text = count.toString()
            }

        }
    }
}
