/*
 * Shows a confirmation screen for creating a store-area stock-taking plan: the plan name and one
 * area arrive in the Intent, and the list shows that area's name with its product count. Tapping
 * the name row opens the name editor, and its result (request code 185) replaces planName and the
 * shown name. Tapping create turns every area into a plan scope, creates the plan under a freshly
 * generated uid, then finishes with OK. Views are looked up through findViewCached, which keeps
 * each one by id after its first lookup.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import butterknife.ButterKnife

import cn.garravan.valririo.sync.entity.SyncProductAreaRule
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.db.area.ProductAreaStockDao
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2

import deadline.statebutton.StateButton

import me.grantland.widget.AutofitTextView

class StoreAreaCheckCreateConfirmActivity : BaseActivity(), View.OnClickListener {
    companion object {
    }

    /**
     * Created lazily on the first findViewCached call.
     */
    private var viewCache: HashMap<Int, View>? = null
    private lateinit var storeAreas: List<SyncProductAreaRule>
    private lateinit var planName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_project_create_confirm)
        ButterKnife.bind(this)
        registerBus()

        // submitPlan and the name editor both read planName, so an edit made in the editor flows
        // into the created plan.
        planName = intent.getStringExtra("PLAN_NAME")
        val ctg = intent.getSerializableExtra("area") as SyncProductAreaRule
        // Holds a single area here, but submitPlan and the adapter both work over the whole list.
        storeAreas = arrayListOf(ctg)
        val lv = findViewCached(R.id.lv) as ListView
        lv.adapter = AreaAdapter()

        val titleTv: AutofitTextView = findViewCached(R.id.title_tv) as AutofitTextView
        titleTv.setText(R.string.confirm_create)

        val projectNameTv: TextView = findViewCached(R.id.project_name_tv) as TextView
        projectNameTv.text = planName

        (findViewCached(R.id.project_name_title_tv) as TextView).setText(R.string.store_area_check_name)

        (findViewCached(R.id.name_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(R.id.mdf_tv) as TextView).setOnClickListener(this)
        (findViewCached(R.id.create_btn) as StateButton).setOnClickListener(this)
    }

    private fun submitPlan(planUid: Long) {
        // Builds one scope per area, each of type 3 and keyed by the area uid; with the single
        // area from onCreate this gives exactly one scope.
        val scopes = arrayListOf<SyncStockTakingPlanScope>().apply {
            storeAreas.forEach {
                val scope = SyncStockTakingPlanScope()
                scope.stockTakingPlanUid = planUid
                scope.scopeType = 3
                scope.entityKey = it.uid
                add(scope)
            }
        }
        StockTakingManager.createPlan(
            planUid,
            planName,
            -9997,
            scopes,
        )

        // OK tells the caller the plan was created before this screen closes.
        setResult(RESULT_OK)
        finish()
    }

    private fun openPlanNameEditor(){
        ActivityLauncher.openProjectCreate(
            this,
            -9997,
            planName,
        )
    }

    override fun onClick(view: View) {
        // Drops rapid repeat taps. Without this, a double tap on create would call submitPlan
        // twice, each time with a new uid, and create two plans.
        if (ClickGuard.isFastClick()) {
            return
        }

        when (view.id) {
            R.id.name_ll -> openPlanNameEditor()
            R.id.mdf_tv -> cancelAndFinish()
            R.id.create_btn -> submitPlan(NumberUtil2.generateUid())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 185) {
            if (resultCode == RESULT_OK) {
                // The editor returns the new name under PLAN_NAME. The label is set here directly
                // because onCreate fills it only once.
                planName = data!!.getStringExtra("PLAN_NAME")
                (findViewCached(R.id.project_name_tv) as TextView).text = planName
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    // Looks views up once and keeps them by id
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view: View? = (viewCache as HashMap<Int, View>)[id] as View?
        if (view == null) {
            // On a miss, the result of findViewById is stored, so later calls for the same id skip
            // the view tree search.
            view = findViewById(id)
            (viewCache as HashMap<Int, View>).put(id, view)
        }

        return view
    }

    inner class AreaAdapter : BaseAdapter() {
        private val inflater: LayoutInflater

        init {
            this.inflater =
                this@StoreAreaCheckCreateConfirmActivity.getSystemService("layout_inflater") as LayoutInflater
        }

        override fun getCount(): Int {
            return storeAreas.size
        }

        override fun getItem(position: Int): Any {
            return storeAreas[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_ctg_check_ctg_confirm, parent, false)
            // The holder is kept in the row view's tag, so a recycled row reuses it instead of
            // building a new one.
            val viewHolder = view.tag as? AreaViewHolder ?: AreaViewHolder(view).also {
                view.tag = it
            }
            val category = storeAreas[position]
            // Rebinds only when the row's area differs (by equals). This avoids repeating the
            // product count query when a recycled row already shows this area.
            if (viewHolder.rule == null || viewHolder.rule != category) {
                viewHolder.bindRule(category)
            }
            return view
        }

        inner class AreaViewHolder(private val view: View) {
            var rule: SyncProductAreaRule? = null

            fun bindRule(area: SyncProductAreaRule) {
                rule = area
                val name: TextView = view.findViewById(R.id.name_tv)
                name.text = rule!!.areaName
                // The count is queried from ProductAreaStockDao on the thread that calls getView,
                // which is the one drawing the list.
                val qty: Long = ProductAreaStockDao.countProductsInArea(area.uid)
                view.findViewById<TextView>(R.id.qty_tv).text = qty.toString()
            }
        }
    }

}
