/*
 * Shows a confirmation screen for a category-scoped stock-taking plan, listing the categories
 * passed in through the static selectedCategories list with their stock counts. The plan name can
 * be changed, or the user can go back and pick categories again. Pressing create generates a plan
 * uid and calls rememberStockBeforeStart for every product in those categories. On success it
 * rebuilds the local check table, syncs stock to products and creates the plan with one scope per
 * category. The shared list must be set before this activity starts and is reset in onDestroy.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck

import android.app.Activity
import android.content.Context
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

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.api.StockTakingApi
import cn.valririo.www.db.ProductDao
import cn.valririo.www.db.ProductStocksCheckDao
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkCategoryOption

import com.android.volley.Response
import com.android.volley.VolleyError

import deadline.statebutton.StateButton

import me.grantland.widget.AutofitTextView

class CtgCheckCreateConfirmActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set from the "PLAN_NAME" extra in onCreate and replaced when request 185 returns RESULT_OK.
     */
    private lateinit var planName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_project_create_confirm)
        ButterKnife.bind(this)
        registerBus()

        // Stops before the adapter is built, because the adapter reads the shared list with !! on
        // every call.
        if (selectedCategories == null) {
            showToastResShort(cn.valririo.www.android_phone_pos.faceDoor.R.string.choose_category_error)
            cancelAndFinish()
            return
        }

        planName = intent.getStringExtra("PLAN_NAME")
        val categoryAdapter = CategoryAdapter2()
        val listView = findCachedView(ViewIds.lv) as ListView
        listView.adapter = categoryAdapter

        val titleTv = findCachedView(ViewIds.title_tv) as AutofitTextView
        titleTv.setText(cn.valririo.www.android_phone_pos.faceDoor.R.string.confirm_create)

        val projectNameTv = findCachedView(ViewIds.project_name_tv) as TextView
        projectNameTv.text = planName
        val nameTitleTv = findCachedView(ViewIds.project_name_title_tv) as TextView
        nameTitleTv.setText(cn.valririo.www.android_phone_pos.faceDoor.R.string.ctg_check_name)

        val nameLL = findCachedView(ViewIds.name_ll) as LinearLayout
        val mdfTv = findCachedView(ViewIds.mdf_tv) as TextView

        nameLL.setOnClickListener(this)
        mdfTv.setOnClickListener(this)
        (findCachedView(ViewIds.create_btn) as StateButton).setOnClickListener(this)
    }

    override fun onDestroy() {
        // Resets the static selection so a later launch cannot pick up this screen's categories.
        selectedCategories?.clear()
        selectedCategories = null
        super.onDestroy()
    }

    /**
     * Reads the companion list directly, so it is only valid between the null check in onCreate
     * and onDestroy.
     */
    inner class CategoryAdapter2 : BaseAdapter() {
        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int = selectedCategories!!.size
        override fun getItem(position: Int): Any = selectedCategories!![position]
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_ctg_check_ctg_confirm, parent, false)
            // The holder is stored in the row's tag, so recycled rows reuse it instead of being
            // set up again.
            val vh = (view.tag as? CategoryViewHolder) ?: CategoryViewHolder(view).apply { view.tag = this }

            val option = selectedCategories!![position]
            // Rebinds only when a recycled row shows a different option, as judged by
            // SdkCategoryOption equality.
            if (vh.categoryOption == null || vh.categoryOption != option) {
                vh.bindCategory(option)
            }
            return view
        }

        inner class CategoryViewHolder(private val view: View) {
            var categoryOption: SdkCategoryOption? = null
                private set

            fun bindCategory(categoryOption: SdkCategoryOption) {
                this.categoryOption = categoryOption
                view.findViewById<TextView>(ViewIds.name_tv).text = this.categoryOption!!.geteShopDisplayName()
                // A category with no entry in categoryStockCounts shows 0.
                val stockCount = StockTakingManager.categoryStockCounts[categoryOption.categoryUid] ?: 0L
                view.findViewById<TextView>(ViewIds.qty_tv).text = stockCount.toString()
            }
        }
    }

    /**
     * Runs as the success callback of loadProductStocks with the uid generated in onClick. If the
     * selection is already gone, it returns without creating anything. Each category becomes a
     * scope of type 1 keyed by its uid, so three categories give three scopes that share planUid.
     */
    private fun createProject(planUid: Long) {
        val items = (selectedCategories ?: return).map { option ->
            SyncStockTakingPlanScope().apply {
                setStockTakingPlanUid(planUid)
                setScopeType(1)
                setEntityKey(option.categoryUid)
            }
        }
        // Uses the same -9999 value that openRenameDialog passes.
        StockTakingManager.createPlan(planUid, planName, -9999, items)
        StockTakingManager.categoryOptions = selectedCategories
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun openRenameDialog() {
        // The edited name comes back through onActivityResult under request code 185.
        ActivityLauncher.openProjectCreate(this, -9999, planName)
    }

    override fun onClick(view: View) {
        // Drops rapid repeat taps, so a double tap cannot start two create requests.
        if (ClickGuard.isFastClick()) return
        when (view.id) {
            R.id.name_ll -> openRenameDialog()
            R.id.mdf_tv -> cancelAndFinish()
            R.id.create_btn -> {
                // One uid is used for the server request, the inserted stock rows and the created
                // plan.
                val planUid = NumberUtil2.generateUid()
                loadProductStocks(this, planUid, ProductDao.getInstance().queryUidsByCategory(selectedCategories!!.map { it.categoryUid }), this::createProject)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Any other request code is passed to the base class.
            185 -> if (resultCode == Activity.RESULT_OK) {
                planName = data!!.getStringExtra("PLAN_NAME")
                (findCachedView(ViewIds.project_name_tv) as TextView).text = planName
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Builds the map on first use and stores each lookup. An id whose lookup returned null is
     * looked up again on the next call, because a cached null is treated as missing.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object {
        var selectedCategories: ArrayList<SdkCategoryOption>? = null

        /**
         * Loading is dismissed first on both outcomes. On success the order matters: recreateTable
         * clears earlier rows before insertAll tags the new rows with planUid, the stock is
         * synced, and only then is the plan created through the callback.
         */
        private class ProductStockResponseListener(
            private val activity: BaseActivity,
            private val planUid: Long,
            private val afterRemember: (Long) -> Unit
        ) : Response.Listener<ApiRespondData<Array<ProductStock>>> {

            override fun onResponse(response: ApiRespondData<Array<ProductStock>>) {
                activity.dismissLoading()
                if (response.isSuccess) {
                    AppLog.printLong("category productStocks.size = ${response.result.size}")
                    ProductStocksCheckDao.recreateTable()
                    ProductStocksCheckDao.insertAll(response.result, planUid)
                    ProductStocksCheckDao.syncStockToProduct()
                    afterRemember(planUid)
                } else {
                    // A failed result leaves the plan uncreated and the screen open, so create can
                    // be pressed again.
                    activity.showToastTextShort(response.allErrorMessage)
                }
            }
        }

        private class ProductStockErrorListener(
            private val activity: BaseActivity
        ) : Response.ErrorListener {
            /**
             * Network failures also leave the screen open, with only a toast shown.
             */
            override fun onErrorResponse(error: VolleyError) {
                activity.dismissLoading()
                activity.showToastResShort(cn.valririo.www.android_phone_pos.faceDoor.R.string.net_error_warning)
            }
        }

        /**
         * Attaches both listeners and then shows the loading indicator. The indicator is hidden
         * only by those listeners.
         */
        fun loadProductStocks(
            activity: BaseActivity,
            planUid: Long,
            productUids: ArrayList<Long>,
            afterRemember: (Long) -> Unit
        ) {
            StockTakingApi.rememberStockBeforeStart(planUid, productUids)
                .setSuccessListener(ProductStockResponseListener(activity, planUid, afterRemember))
                .setErrorListener(ProductStockErrorListener(activity))
            activity.showDefaultLoading()
        }
    }
}
