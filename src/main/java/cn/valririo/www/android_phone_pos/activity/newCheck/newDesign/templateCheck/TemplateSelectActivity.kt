/*
 * Lets the user pick one enabled stock-taking template and create a plan from it. Templates are
 * loaded on first focus into a list whose rows look up each template's product count and cache it
 * in cntMap, keyed by template uid. A row click selects a template only when its cached count is
 * above zero. refreshInfo then updates the summary and redraws the rows so the selection is
 * highlighted. The create button turns the selection into a single-scope plan, records the
 * template on StockTakingManager and closes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.templateCheck

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import butterknife.ButterKnife
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.f.stocktaking.StockTakingTemplateTable
import cn.valririo.www.f.stocktaking.StocktakingTemplateSelectionRuleItemTable
import kotlinx.android.synthetic.main.activity_store_area_select.*

class TemplateSelectActivity : BaseActivity(), View.OnClickListener {

    companion object

    // Set by loadTemplates. The item click handler and the adapter both index it by list position.
    private lateinit var showTemplates: List<SyncStockTakingTemplate>
    private lateinit var templateAdapter: TemplateAdapter
    // Null until a row with products is clicked. The create button shows a toast instead of
    // proceeding while it is null.
    private var selectedTemplate: SyncStockTakingTemplate? = null
    // Product count per template uid, filled as rows are bound. Each template is counted from the
    // table at most once while this activity lives, and the click handler reads 0 for a uid not
    // yet stored.
    val cntMap: HashMap<Long, Int> = hashMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_area_select)
        registerBus()

        lv.setOnItemClickListener { _, view, position, _ ->
            val count = cntMap[showTemplates[position].uid] ?: 0
            // A template whose count is 0 cannot be selected; the click shows a toast and the
            // previous selection stays.
            if (count > 0) {
                selectedTemplate = showTemplates[position]
                refreshInfo()
            } else {
                showToastResShort(R.string.template_has_no_product)
            }
        }

        title_tv.setText(R.string.wk_template_check)
        create_btn.setOnClickListener(this)
        right_iv.setOnClickListener(this)

    }

    // showTemplates and templateAdapter are lateinit and are first assigned by this call.
    override fun initOnFirstFocus(): Boolean {
        loadTemplates()
        return super.initOnFirstFocus()
    }

    private fun loadTemplates() {
        showTemplates = StockTakingTemplateTable.listEnabled()

        templateAdapter = TemplateAdapter()
        lv.adapter = templateAdapter
        // The summary starts at 0 because nothing is selected yet.
        info_tv.text = getString(R.string.store_area_check_select_info, 0)
    }

    private fun refreshInfo() {
        // Uses the selected template's cached count, or 0 with no selection. notifyDataSetChanged
        // then rebinds the visible rows so the highlight follows the new choice.
        val count = if (selectedTemplate != null) {
            cntMap[selectedTemplate!!.uid] ?: 0
        } else {
            0
        }
        info_tv.text = getString(R.string.store_area_check_select_info, count)

        templateAdapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.create_btn -> {
                if (selectedTemplate != null) {
                    confirmSelection()
                } else {
                    showToastResShort(R.string.choose_template_first)
                }
            }
        }
    }

    private fun confirmSelection() {
        // The template uid is reused as the plan uid, and the same uid is the scope's key.
        val planUid = selectedTemplate!!.uid
        val planName = selectedTemplate!!.name

        val scope = SyncStockTakingPlanScope()
        scope.stockTakingPlanUid = planUid
        // A single scope of type 5 covers the whole template.
        scope.scopeType = 5
        scope.entityKey = selectedTemplate!!.uid

        StockTakingManager.createPlan(planUid, planName, -9996, arrayListOf(scope))
        // The chosen template is also kept on StockTakingManager alongside the new plan.
        StockTakingManager.stockTakingTemplate = selectedTemplate

        setResult(Activity.RESULT_OK)
        finish()
    }

    inner class TemplateAdapter : BaseAdapter() {

        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return showTemplates.size
        }

        override fun getItem(position: Int): Any {
            return showTemplates.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                ?: inflater.inflate(R.layout.adapter_store_area_check_select, parent, false)

            // The holder is cached in the row tag so recycled rows reuse it.
            var holder = view.tag as? ViewHolder2
            if (holder == null) {
                holder = ViewHolder2(view)
                view.tag = holder
            }

            val template = showTemplates[position]
            holder.bindTemplate(template)
            return view
        }

        inner class ViewHolder2(private val view: View) {
            /**
             * This is the template bound to this row, separate from the activity's
             * selectedTemplate, and it is compared against the activity's choice below.
             */
            private lateinit var selectedTemplate: SyncStockTakingTemplate

            init {
                ButterKnife.bind(this, view)
            }

            fun bindTemplate(template: SyncStockTakingTemplate) {
                this.selectedTemplate = template

                view.findViewById<TextView>(R.id.name_tv).text = template.name

                // The cache is checked first. Only an uncached uid queries countTemplateProducts,
                // and the result is stored back for later clicks and binds.
                val count = cntMap[template.uid]
                    ?: StocktakingTemplateSelectionRuleItemTable.countTemplateProducts(template.uid)

                cntMap[template.uid] = count

                view.findViewById<TextView>(R.id.cnt_tv).text = count.toString()

                view.findViewById<ImageView>(R.id.check_iv).isEnabled = true
                // The row is activated and its texts are made bold only when its template equals
                // the activity's current selection. Every other row is reset to normal weight,
                // which matters because recycled rows keep their previous typeface.
                view.isActivated = selectedTemplate == this@TemplateSelectActivity.selectedTemplate

                if (view.isActivated) {
                    view.findViewById<TextView>(R.id.name_tv).typeface = Typeface.DEFAULT_BOLD
                    view.findViewById<TextView>(R.id.cnt_tv).typeface = Typeface.DEFAULT_BOLD
                } else {
                    view.findViewById<TextView>(R.id.name_tv).typeface = Typeface.DEFAULT
                    view.findViewById<TextView>(R.id.cnt_tv).typeface = Typeface.DEFAULT
                }
            }
        }
    }

}
