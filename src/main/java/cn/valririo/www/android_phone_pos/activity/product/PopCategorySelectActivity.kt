/*
 * Shows a pop-up list of product categories and hands the picked one back to the caller as a
 * "categorySelected" extra with RESULT_OK (-1), or RESULT_CANCELED (0) when closed. The root level
 * holds a placeholder option with uid 0 followed by the top-level categories. A row's arrow drills
 * into that category's children, and the back icon climbs one level through the DAO's parent
 * lookup. Every view reads the shared mutable categoryOptions field, which is replaced and bound
 * to a fresh CategoryAdapter2 whenever the level, keyword or data changes. categoryMap holds the
 * ancestors of the preselected category so their rows can show a "selected inside" hint.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.app.AppConfig
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.app.CurrencyConfig
import cn.valririo.www.db.CategoryDao
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.Cn2SpellUtil
import cn.valririo.www.util.StringUtil2
import cn.valririo.www.vo.SdkCategoryOption
import com.squareup.otto.Subscribe

class PopCategorySelectActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * Passed as the second argument of getProductCategories each time the root list is rebuilt, so
     * it must keep the value read from the intent.
     */
    private var checkProductAuth: Boolean = false
    /**
     * Category whose children are currently listed; null at the root, where the back icon does
     * nothing.
     */
    private var currentParent: SdkCategoryOption? = null
    private var selectedCategory: SdkCategoryOption? = null
    /**
     * Only the keys are read, in bindView, to mark rows that are ancestors of selectedCategory;
     * the child lists stored as values are never read back.
     */
    private lateinit var categoryMap: MutableMap<SdkCategoryOption, MutableList<SdkCategoryOption>>
    private lateinit var categoryOptions: MutableList<SdkCategoryOption>
    private var keyword: String? = null
    /**
     * Uid of the level being shown, with 0 meaning the root; loadCategoryList and the add-category
     * footer both depend on it.
     */
    private var parentUid: Long = 0L
    private var addCategoryEnabled: Boolean = true

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without selling state the activity returns before setting a layout or registering on the
        // bus, so none of the later setup runs.
        if (AppGlobals.isSellingStateNull()) {
            restoredFromState = true
            return
        }
        setContentView(R.layout.activity_category_select)
        // Registration is what lets onRefreshEvent receive bus events.
        registerBus()
        initData()
        bindListeners()
    }

    private fun initData() {
        val intent = getIntent()
        if (intent != null) {
            if (intent.getSerializableExtra("categorySelected") != null) {
                selectedCategory = intent.getSerializableExtra("categorySelected") as SdkCategoryOption
            }
            checkProductAuth = intent.getBooleanExtra("checkProductAuth", false)
            addCategoryEnabled = intent.getBooleanExtra("addCategory", true)
        }
        categoryOptions = AppGlobals.sellingState.getProductCategories(true, checkProductAuth)
        // The placeholder always sits at index 0 of the root list, so choosing it returns an
        // option whose category uid is 0.
        categoryOptions.add(0, createNullCategoryOption())
        categoryMap = HashMap(1)
        buildCategoryMap(selectedCategory)
    }

    private fun createNullCategoryOption(): SdkCategoryOption {
        val option = SdkCategoryOption()
        option.setCategoryUid(0L)
        option.seteShopDisplayName(getString(R.string.null_str))
        val category = CurrencyConfig.createDefaultCategory()
        category.setName(getString(R.string.null_str))
        option.setSdkCategory(category)
        return option
    }

    // Records every ancestor of the given category together with its subcategories
    private fun buildCategoryMap(category: SdkCategoryOption?) {
        if (category != null) {
            // The recursion climbs one parent per call and stops at the first null parent. For
            // selected C under B under A, the map gets B and then A, and A's missing parent ends
            // it.
            val parentOption = CategoryDao.getInstance().findParentOption(category.getCategoryUid())
            if (parentOption != null) {
                val children = AppGlobals.sellingState.getChildCategories(parentOption.getCategoryUid(), false)
                categoryMap.put(parentOption, children)
                buildCategoryMap(parentOption)
            }
        }
    }

    private fun bindListeners() {
        findViewById<ImageButton>(R.id.close_ib).setOnClickListener(this)
        findViewById<ImageView>(R.id.back_iv).setOnClickListener(this)
        val listView = findViewById<ListView>(R.id.item_ls)
        // The adapter keeps no list of its own. Each screen change swaps categoryOptions and then
        // sets a new adapter.
        listView.setAdapter(CategoryAdapter2())
        findViewById<ListView>(R.id.item_ls).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // When the footer is added, it sits at position size, so this guard keeps a footer
                // tap from indexing past the list.
                if (position < categoryOptions.size) {
                    val option = categoryOptions.get(position)
                    val resultIntent = Intent()
                    resultIntent.putExtra("categorySelected", option)
                    this@PopCategorySelectActivity.setResult(-1, resultIntent)
                    this@PopCategorySelectActivity.finish()
                }
            }
        })
        if (addCategoryEnabled) {
            val footer = LayoutInflater.from(this).inflate(R.layout.foot_add_category, null)
            footer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The permission is checked on every tap, before the name-input screen opens.
                    if (!AppConfig.hasAddProductAuth) {
                        val activity = this@PopCategorySelectActivity
                        activity.showToastTextShort(activity.getString(R.string.has_no_auth))
                        return
                    }
                    // Passes the uid of the level on screen, which is 0 at the root.
                    ActivityLauncher.openCategoryNameInput(this@PopCategorySelectActivity, parentUid)
                }
            })
            findViewById<ListView>(R.id.item_ls).addFooterView(footer)
        }
        // Decided from the list as built by initData, placeholder included, so 9 categories plus
        // the placeholder reach the threshold of 10 and show the search bar.
        updateSearchVisibility()
        findViewById<EditText>(R.id.keyword_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Stored raw here and normalized in filterByKeyword; bindView also reads it to
                // hide arrows while a search is active.
                keyword = s.toString()
                filterByKeyword()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    // Collects top categories and their direct subcategories whose name or spelling contains the keyword
    private fun filterByKeyword() {
        // Clearing the text restores the level given by parentUid instead of the search results.
        if (TextUtils.isEmpty(keyword)) {
            loadCategoryList()
            return
        }
        keyword = StringUtil2.normalizeKeyword(keyword!!)
        // The search ignores the current level. It walks AppGlobals.categoryOptions and one level
        // of their children, and the placeholder is not re-added.
        categoryOptions.clear()
        for (option in AppGlobals.categoryOptions) {
            if (matchesKeyword(option, keyword!!)) {
                categoryOptions.add(option)
            }
            val children = AppGlobals.sellingState.getChildCategories(option.getSdkCategory().getUid(), false)
            if (ListUtils.isNotEmpty(children)) {
                for (child in children) {
                    if (matchesKeyword(child, keyword!!)) {
                        categoryOptions.add(child)
                    }
                }
            }
        }
        findViewById<ListView>(R.id.item_ls).setAdapter(CategoryAdapter2())
    }

    private fun matchesKeyword(option: SdkCategoryOption, targetKeyword: String): Boolean {
        // This is a case-insensitive substring match on either the category name or its spelling
        // from Cn2SpellUtil.
        return option.getSdkCategory().getName().contains(targetKeyword, true) || Cn2SpellUtil.converterToSpell(option.getSdkCategory().getName()).contains(targetKeyword, true)
    }

    private fun updateSearchVisibility() {
        // 8 is View.GONE and 0 is View.VISIBLE, so lists of fewer than 10 rows hide the search
        // bar.
        if (categoryOptions.size < 10) {
            findViewById<LinearLayout>(R.id.search_ll).setVisibility(8)
        } else {
            findViewById<LinearLayout>(R.id.search_ll).setVisibility(0)
        }
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.back_iv -> {
                if (currentParent != null) {
                    val grandParentOption = CategoryDao.getInstance().findParentOption(currentParent!!.getCategoryUid())
                    // If the shown parent has its own parent, that parent's children are listed;
                    // otherwise the root list with the placeholder is rebuilt.
                    if (grandParentOption != null) {
                        // parentUid is updated before the null check on children, so it changes
                        // even if the list is left as it was.
                        parentUid = grandParentOption.getCategoryUid()
                        val children = AppGlobals.sellingState.getChildCategories(grandParentOption.getCategoryUid(), false)
                        if (children != null) {
                            findViewById<TextView>(R.id.title_tv).setText(grandParentOption.getSdkCategory().getName())
                            categoryOptions = ArrayList(children)
                            findViewById<ListView>(R.id.item_ls).setAdapter(CategoryAdapter2())
                            currentParent = grandParentOption
                        }
                    } else {
                        parentUid = 0L
                        // The back icon is hidden only on return to the root, matching drill-down
                        // in bindView, which shows it.
                        findViewById<ImageView>(R.id.back_iv).setVisibility(8)
                        findViewById<TextView>(R.id.title_tv).setText(getString(R.string.category_select))
                        categoryOptions = AppGlobals.sellingState.getProductCategories(true, checkProductAuth)
                        categoryOptions.add(0, createNullCategoryOption())
                        findViewById<ListView>(R.id.item_ls).setAdapter(CategoryAdapter2())
                    }
                    updateSearchVisibility()
                    return
                }
                return
            }
            R.id.close_ib -> {
                // 0 is Activity.RESULT_CANCELED, so the caller receives no category extra.
                setResult(0)
                finish()
                return
            }
            else -> return
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to request 118 shows the single-button success notice; the list
        // itself is not reloaded here.
        if (requestCode == 118 && resultCode == -1) {
            val dialog = WarningDialogFragment.createWithMessageRes(R.string.hys_add_category_success_notice)
            dialog.setUseSingleButton(true)
            dialog.showFromActivity(this)
        }
    }

    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        val eventType = event.getType()
        AppLog.printLong("onRefreshEvent type = " + eventType)
        // Only type 10 reloads the list. The reload touches views, so it is posted to the UI
        // thread whatever thread the bus delivers on.
        if (eventType == 10) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    loadCategoryList()
                }
            })
        }
    }

    private fun loadCategoryList() {
        // Rebuilds whichever level parentUid names, with the placeholder only at the root.
        if (parentUid <= 0) {
            categoryOptions = AppGlobals.sellingState.getProductCategories(true, checkProductAuth)
            categoryOptions.add(0, createNullCategoryOption())
        } else {
            categoryOptions = ArrayList(AppGlobals.sellingState.getChildCategories(parentUid, false))
        }
        findViewById<ListView>(R.id.item_ls).setAdapter(CategoryAdapter2())
    }

    /**
     * Count and items come straight from the outer categoryOptions on every call, so the field and
     * the bound adapter must change together.
     */
    inner class CategoryAdapter2 : BaseAdapter() {
        override fun getCount(): Int {
            return categoryOptions.size
        }

        override fun getItem(position: Int): Any {
            return categoryOptions.get(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ViewHolder2
            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in the tag is reused.
            if (convertView == null) {
                view = LayoutInflater.from(this@PopCategorySelectActivity).inflate(R.layout.adapter_category_select, parent, false)
                holder = ViewHolder2(view)
                view.setTag(holder)
            } else {
                AppLog.error("dev", "================*************")
                view = convertView
                holder = view.getTag() as ViewHolder2
            }
            holder.bindView(categoryOptions.get(position))
            return view
        }
    }

    /**
     * Caches the four child views of one row so that bindView can rebind a recycled row without
     * looking them up again.
     */
    inner class ViewHolder2(private val view: View) {
        private val arrowIv: ImageView
        private val checkIv: ImageView
        private val nameTv: TextView
        private val subcategoryTv: TextView

        init {
            nameTv = view.findViewById(R.id.name_tv) as TextView
            subcategoryTv = view.findViewById(R.id.subcategory_tv) as TextView
            arrowIv = view.findViewById(R.id.arrow_iv) as ImageView
            checkIv = view.findViewById(R.id.check_iv) as ImageView
        }

        fun bindView(categoryOption: SdkCategoryOption) {
            nameTv.setText(categoryOption.getSdkCategory().getName())
            // Reset on every bind because a recycled row may still carry the hint from a previous
            // category.
            subcategoryTv.setText("")
            val uid = categoryOption.getSdkCategory().getUid()
            // The placeholder's uid 0 skips the child lookup, so it never gets an arrow.
            val children = if (uid == 0L) null else AppGlobals.sellingState.getChildCategories(uid, false)
            // The child list is captured at bind time. A tap uses that snapshot, not a fresh
            // lookup.
            arrowIv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Set before branching, so a leaf tap also leaves parentUid pointing at the
                    // chosen category while the activity finishes.
                    parentUid = uid
                    if (children != null && children.size > 0) {
                        findViewById<ImageView>(R.id.back_iv).setVisibility(0)
                        findViewById<TextView>(R.id.title_tv).setText(categoryOption.getSdkCategory().getName())
                        categoryOptions = ArrayList(children)
                        findViewById<ListView>(R.id.item_ls).setAdapter(CategoryAdapter2())
                        currentParent = categoryOption
                        updateSearchVisibility()
                        return
                    }
                    val resultIntent = Intent()
                    resultIntent.putExtra("categorySelected", categoryOption)
                    this@PopCategorySelectActivity.setResult(-1, resultIntent)
                    this@PopCategorySelectActivity.finish()
                }
            })
            // Leaf rows, and every row during a search, lose the arrow and show the check mark
            // only when they equal selectedCategory.
            if (children == null || children.size <= 0 || !TextUtils.isEmpty(keyword)) {
                arrowIv.setVisibility(8)
                // Kotlin's == calls equals here, so the match depends on SdkCategoryOption's
                // equality.
                if (categoryOption == selectedCategory) {
                    checkIv.setVisibility(0)
                    checkIv.setActivated(true)
                    return
                }
                checkIv.setVisibility(8)
                return
            }
            arrowIv.setVisibility(0)
            checkIv.setVisibility(8)
            // A parent row whose own uid is the selected one shows the hint with its own name.
            if (!(selectedCategory == null || selectedCategory!!.getSdkCategory() == null || uid != selectedCategory!!.getSdkCategory().getUid())) {
                subcategoryTv.setText(getString(R.string.has_select_category, categoryOption.getSdkCategory().getName()))
                return
            }
            // Rows for ancestors of the selection also get the hint. For C under B under A, rows A
            // and B each show it with their own names.
            for (entry in categoryMap.entries) {
                if (categoryOption == entry.key) {
                    subcategoryTv.setText(getString(R.string.has_select_category, categoryOption.getSdkCategory().getName()))
                    return
                }
            }
        }
    }
}
