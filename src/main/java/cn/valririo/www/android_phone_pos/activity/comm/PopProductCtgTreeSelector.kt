/*
 * Shows a searchable category tree in a popup activity and returns a tapped category to the caller
 * as a Serializable extra. onCreate reads the launch extras through initData, which either takes
 * the selling state's category options or, for a stocktaking template rule, builds root options, a
 * parent-to-children map, display names and per-category product and checked counts. refreshTree
 * then rebuilds a ListTree through the recursive addNodes, filtered by the search keyword, and
 * gives it to a new CtgTreeAdapter. Tapping a row toggles its status, updates checkedOptions and
 * finishes with that option, while the all-categories row finishes with an empty result.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.UiHelper
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.db.CategoryDao
import cn.valririo.www.db.ProductCheckDao
import cn.valririo.www.f.stocktaking.StocktakingTemplateSelectionRuleItemTable
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.util.Cn2SpellUtil
import cn.valririo.www.util.DimenUtils

import com.niuedu.ListTreeAdapter
import com.niuedu.ListTree
import com.niuedu.TreeNode

import java.io.Serializable
import java.util.Locale

class PopProductCtgTreeSelector : PopBaseActivity() {

    /**
     * Replaced by a new ListTree on every buildTree call, so node statuses and expand icons are
     * set again from checkedOptions on each rebuild.
     */
    private lateinit var listTree: ListTree<SdkCategoryOption>
    private lateinit var ctgTreeAdapter: CtgTreeAdapter
    /**
     * Filled from the launch intent in onCreate and cleared when the all-categories row is tapped.
     */
    private var selectedOption: SdkCategoryOption? = null
    /**
     * Maps a parent uid to its child options: loadCategoryOptions keys it by
     * sdkCategory.parentUid, and addNodes also stores each non-empty child list it looks up under
     * the parent's categoryUid; collectDescendants and the row click handler read it by
     * categoryUid.
     */
    private val subcategoryOptionMap = HashMap<Long, MutableList<SdkCategoryOption>>(8)
    /**
     * Holds "Parent/Child" names only for rule categories whose parent is not among the listed
     * options; displayNameOf falls back to eShopDisplayName for every other option.
     */
    private val displayNames = HashMap<Long, String>()
    /**
     * Depth counter shared across addNodes calls; children are looked up only while it is below 4.
     */
    private var level = 0
    /**
     * Root options of the tree, set by initData before the first buildTree.
     */
    private lateinit var defaultSdkCategoryOptions: MutableList<SdkCategoryOption>
    /**
     * Options whose nodes get status 1 when the tree is rebuilt, so a selection survives keyword
     * changes.
     */
    private val checkedOptions: MutableList<SdkCategoryOption> = ArrayList()
    /**
     * Product count per categoryUid, filled only by loadCategoryOptions.
     */
    private var ctgCount: HashMap<Long, Long> = HashMap()
    /**
     * Checked count per categoryUid, plus the total of all of them under key -999.
     */
    private var ctgCheckedCount: HashMap<Long, Long> = HashMap()
    private var totalCount = 0L

    /**
     * Chooses the row layout and whether a tap clears other selections; it starts true and nothing
     * in this class assigns it.
     */
    private var singleMode = true

    private val categoryRepository = CategoryDao.getInstance()

    fun isSingleMode(): Boolean {
        return singleMode
    }

    /**
     * Returns the parent-prefixed name from displayNames when one was recorded, otherwise the
     * option's own display name.
     */
    private fun displayNameOf(option: SdkCategoryOption) = displayNames[option.categoryUid] ?: option.eShopDisplayName

    /**
     * The empty path at the root means top-level options never get a prefix.
     */
    private fun buildTree(keyword: String) {
        listTree = ListTree()
        addNodes(defaultSdkCategoryOptions, listTree, null, keyword, "")
    }

    /**
     * Adds matching options under fatherNode and recurses into children, returning true only if
     * some option at this level matched. A child whose ancestors did not match is attached to the
     * nearest matched ancestor, or to the root, with the skipped ancestors' names kept as a
     * prefix.
     */
    private fun addNodes(options: MutableList<SdkCategoryOption>, listTree: ListTree<SdkCategoryOption>, fatherNode: TreeNode<SdkCategoryOption>?, keyword: String = "", path: String = ""): Boolean {
        level += 1
        var isShowParent = false
        for (categoryOption in options) {
            var childNode: TreeNode<SdkCategoryOption>? = null
            val optionName = displayNameOf(categoryOption)
            categoryOption.showName = optionName
            var currentPath = path
            // An option that does not match gets no node, but its children are still searched
            // below.
            if (matchesKeyword(categoryOption, keyword)) {
                isShowParent = true
                // Example: path "Food/Snacks/", option "Chips". With no matched ancestor the row
                // reads "Food/Snacks/Chips"; if "Food" is the father node, its "Food/" is removed
                // once, giving "Snacks/Chips".
                if (currentPath != "") {
                    if (fatherNode == null) {
                        categoryOption.showName = currentPath + optionName
                    } else {
                        if (categoryOption.categoryUid != fatherNode.data.categoryUid) {
                            currentPath = currentPath.replaceFirst(displayNameOf(fatherNode.data) + "/", "", false)
                            categoryOption.showName = currentPath + optionName
                        }
                    }
                }

                // The layout id becomes the node's view type, which
                // CtgTreeAdapter.onCreateNodeView inflates.
                childNode = if (singleMode) {
                    listTree.addNode(fatherNode, categoryOption, R.layout.adapter_ctg_select_single)
                } else {
                    listTree.addNode(fatherNode, categoryOption, R.layout.adapter_ctg_select)
                }
                // contains compares through SdkCategoryOption.equals, so a copy equal to a checked
                // option is marked too.
                if (checkedOptions.contains(categoryOption)) {
                    childNode.setStatus(1)
                }
            }
            // Built from the possibly trimmed path, so descendants carry only the names of
            // ancestors that had no node.
            val nextPath = "$currentPath$optionName/"
            if (level < 4) {
                var subOptions:MutableList<SdkCategoryOption>? = null
                // Rule mode reads the map prepared by loadCategoryOptions; other modes query the
                // database for each option on every rebuild.
                if (type == 1) {
                    subOptions = subcategoryOptionMap[categoryOption.sdkCategory.uid]
                } else {
                    subOptions = categoryRepository.queryChildOptions(categoryOption.categoryUid, false, false)
                }
                if (subOptions != null && subOptions.isNotEmpty()) {
                    // The counter is set to 0 before each descent and raised by 1 on entry to each
                    // call, and it is not restored after the call returns.
                    level = 0
                    subcategoryOptionMap[categoryOption.categoryUid] = subOptions
                    // When this option did not match, its children hang under the same father it
                    // would have had.
                    val isShowChildren = addNodes(subOptions, listTree, childNode ?: fatherNode, keyword, nextPath)
                    // The expand icon shows only if a direct child matched, since the recursion
                    // reports only its own level.
                    childNode?.setShowExpandIcon(isShowChildren)
                } else {
                    childNode?.setShowExpandIcon(false)
                }
            } else {
                childNode?.setShowExpandIcon(false)
            }
        }
        return isShowParent
    }

    private fun setupRecyclerView() {
        val context: Context = this
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        (findCachedView(R.id.ctg_rv) as RecyclerView).layoutManager = layoutManager
        (findCachedView(R.id.ctg_rv) as RecyclerView).addItemDecoration(
            RecyclerViewItemDecoration(
                UiHelper.getColor(R.color.gray07),
                DimenUtils.dp2px(context, 1F),
                0
            )
        )
        refreshTree("")
    }

    /**
     * Called with "" at startup and with the field text on every edit, always rebuilding the whole
     * tree and adapter.
     */
    private fun refreshTree(keyWord: String) {
        buildTree(keyWord)
        // An empty tree still gets an adapter, so the list clears instead of keeping old rows.
        if (listTree.size() == 0) {
            showToastResShort(R.string.search_ctg_not_found)
        }
        ctgTreeAdapter = CtgTreeAdapter(listTree)
        (findCachedView(R.id.ctg_rv) as RecyclerView).setAdapter(ctgTreeAdapter)
    }

    /**
     * Matches when the keyword is empty, when the raw name contains the lowercased keyword, or
     * when the lowercased spelling from Cn2SpellUtil contains it. Example: keyword "Ab" is tested
     * as "ab"; the name itself is not lowercased.
     */
    private fun matchesKeyword(sdkCategoryOption: SdkCategoryOption, keyWord: String): Boolean {
        if (keyWord == "") {
            return true
        } else {
            val name = sdkCategoryOption.sdkCategory.name
            if (name.contains(keyWord.lowercase(Locale.getDefault()))) {
                return true
            }
            val spell = Cn2SpellUtil.converterToSpell(sdkCategoryOption.sdkCategory.name)
            return spell.lowercase(Locale.getDefault()).contains(keyWord.lowercase(Locale.getDefault()))
        }
    }

    private lateinit var viewCache: HashMap<Int, View>
    private var type: Int = 0 // 0-全部分类 1-盘点模板选品规则分类
    private var uid: Long = 0

    /**
     * initData must run first, since it may finish the activity and it sets
     * defaultSdkCategoryOptions that setupRecyclerView reads.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.pop_ctg_tree_selector)
        initData()
        // loadCategoryOptions finishes the activity when only one category exists, so no views are
        // wired in that case.
        if (isFinishing) return
        // as? yields null for an absent or differently typed extra, which activates the
        // all-categories row.
        this.selectedOption = this.intent.getSerializableExtra("selectedCategoryOption") as? SdkCategoryOption
        this.selectedOption?.let {
            this.checkedOptions.add(it)
            findCachedView(R.id.all_ctg_ll).isActivated = false
        } ?: run {
            findCachedView(R.id.all_ctg_ll).isActivated = true
        }

        constrainHeightToScreen(findCachedView(R.id.root_cl) as ConstraintLayout, R.id.bottom_ll)


        (findCachedView(R.id.clear_iv) as ImageView).setOnClickListener {
            (findCachedView(R.id.keyword_et) as EditText).setText("")
        }

        (findCachedView(R.id.all_ctg_ll) as LinearLayout).setOnClickListener {
            (findCachedView(R.id.all_select_iv) as ImageView).isActivated = true
            this.selectedOption = null
            this.ctgTreeAdapter.notifyDataSetChanged()
            // -1 is the value of Activity.RESULT_OK; the empty Intent carries no option, which
            // stands for all categories.
            this.setResult(-1, Intent())
            this.finish()
        }

        // The counter below reads ctgCheckedCount[-999L] and totalCount, which only
        // loadCategoryOptions fills.
        this.setupRecyclerView()
        (findCachedView(R.id.num_tv) as TextView).text = "${ctgCheckedCount[-999L]}/${totalCount}"

        (findCachedView(R.id.keyword_et) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override
            fun afterTextChanged(s: Editable) {
                // Rebuilds the tree from the database-backed options on each text change.
                this@PopProductCtgTreeSelector.refreshTree(s.toString())
                // While a keyword is present the all-categories row is hidden and the clear icon
                // shown.
                if (s.isNotEmpty()) {
                    (findCachedView(R.id.clear_iv) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.all_ctg_ll) as LinearLayout).visibility = View.GONE
                } else {
                    (findCachedView(R.id.clear_iv) as ImageView).visibility = View.INVISIBLE
                    (findCachedView(R.id.all_ctg_ll) as LinearLayout).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Type 1 with a non-zero uid means a stocktaking template rule; any other combination shows
     * the selling state's categories.
     */
    private fun initData() {
        type = intent.getIntExtra("type", 0)
        uid = intent.getLongExtra("uid", 0)

        if (type == 1 && uid != 0L) {
            loadCategoryOptions()
        } else {
            defaultSdkCategoryOptions = AppGlobals.sellingState.buildCategoryOptions(false, false, false)
        }
    }

    /**
     * Builds the rule's option list, counts, root list and parent-to-children map, or finishes the
     * activity when only one category exists.
     */
    private fun loadCategoryOptions() {
        val allCategoryOptions = mutableListOf<SdkCategoryOption>()
        if (StocktakingTemplateSelectionRuleItemTable.getEntityType(uid) == "category") {

            // 从规则中查询分类选项
            StocktakingTemplateSelectionRuleItemTable.listCategoryOptions(uid).toMutableList().let { categoryOptions ->

                val categoryNameUids = StocktakingTemplateSelectionRuleItemTable.listCategoryNameAndUid(uid).toMutableList()
                StocktakingTemplateSelectionRuleItemTable.countProductsByCategory(uid)

                // Pairs whose uid already has an option are dropped; walking indices from the end
                // keeps removeAt from shifting entries not yet visited.
                val existingUids = categoryOptions.map { it.categoryUid }
                categoryNameUids.indices.reversed().forEach { index ->
                    val uid = categoryNameUids[index].second
                    if (uid in existingUids) {
                        categoryNameUids.removeAt(index)
                    }
                }

                // Pairs not already present are resolved to options and appended after the rule's
                // own options.
                appendCategoryOptions(categoryNameUids, categoryOptions)

                // With exactly one option there is nothing to choose, so the activity is cancelled
                // and onCreate stops at its isFinishing check.
                if (categoryOptions.size == 1) {
                    showToastTextShort(getString(R.string.ctg_not_need_choose, categoryOptions[0].eShopDisplayName ?: getString(R.string.null_str)))
                    cancelAndFinish()
                    return
                }

                allCategoryOptions.addAll(categoryOptions)
            }

        } else {

            // 不是根据分类选择规则
            StocktakingTemplateSelectionRuleItemTable.listCategoryNameAndUid(uid).let { categoryNameUids ->

                if (categoryNameUids.size == 1) {
                    // A null name falls back to the null_str resource in the message.
                    showToastTextShort(getString(R.string.ctg_not_need_choose, categoryNameUids[0].first ?: getString(R.string.null_str)))
                    cancelAndFinish()
                    return
                }
                // Unresolvable uids are skipped, so this list can end up shorter than the pair
                // list.
                appendCategoryOptions(categoryNameUids, allCategoryOptions)
            }

        }

        // One extra slot is reserved in the checked map for the -999 total.
        this.ctgCount = HashMap(allCategoryOptions.size)
        this.ctgCheckedCount = HashMap(allCategoryOptions.size + 1)

        allCategoryOptions.forEach {
            val categoryUid = it.categoryUid
            // Counts are computed per category for this rule uid and read back by categoryUid when
            // rows are bound.
            this.ctgCount[categoryUid] = StocktakingTemplateSelectionRuleItemTable.countProducts(uid, categoryUid, null).toLong()
            val sumCheck = ProductCheckDao.getInstance().sumCheck(categoryUid, uid, uid, 2, null)
            this.ctgCheckedCount[categoryUid] = sumCheck[0].toLong()
        }
        // Example: counts 3, 5 and 0 give totalCount 8.
        val count = this.ctgCount.values.fold(0L) { acc, l -> acc + l }
        totalCount = count

        val checkCount = this.ctgCheckedCount.values.fold(0L) { acc, l -> acc + l }
        // The sum is taken before -999 is inserted, so the total does not count itself.
        ctgCheckedCount[-999L] = checkCount

        // Collects root candidates; options later found in any child list are removed at the end.
        val allSubcategoryOptionMap = mutableListOf<SdkCategoryOption>()
        allCategoryOptions.forEach { checkCategoryOption ->
            val sdkCategory = checkCategoryOption.sdkCategory
            val parentUid = sdkCategory.parentUid
            // Example: A (parent 0), B (parent A), C (parent B). A is added directly, B adds A and
            // map[A]=[B], C adds B and map[B]=[C]; removing B and C leaves roots [A].
            if (parentUid != 0L) {
                val subcategoryOption = allCategoryOptions.firstOrNull {
                    it.sdkCategory.uid == parentUid
                }
                if (subcategoryOption != null) {
                    if (allSubcategoryOptionMap.find {
                            it == subcategoryOption
                        } == null) {
                        allSubcategoryOptionMap.add(subcategoryOption)
                    }
                    subcategoryOptionMap[parentUid]?.let { options ->
                        options.add(checkCategoryOption)
                    } ?: kotlin.run {
                        subcategoryOptionMap[parentUid] = mutableListOf(checkCategoryOption)
                    }
                } else {
                    // A parent outside the list makes this option a root, labelled with its
                    // parent's name looked up first in AppGlobals and then in the database.
                    var showName: String? = null
                    AppGlobals.categoryOptions.find {
                        it.sdkCategory.uid == parentUid
                    }?.apply {
                        showName = this.eShopDisplayName
                    }
                    if (!showName.isNullOrEmpty()){
                        // This records a display name for this screen, which addNodes copies into
                        // showName on every rebuild.
                        displayNames[checkCategoryOption.categoryUid] = showName + "/" + checkCategoryOption.eShopDisplayName
                    }else {
                        val options =
                            CategoryDao.getInstance().queryCategoryOptionsByUids(arrayListOf(parentUid))
                        // If the parent cannot be found either way, no prefixed name is stored and
                        // the plain display name is used.
                        if (options.isNotEmpty()) {
                            displayNames[checkCategoryOption.categoryUid] = options[0].eShopDisplayName + "/" + checkCategoryOption.eShopDisplayName
                        }
                    }

                    if (!allSubcategoryOptionMap.contains(checkCategoryOption)) {
                        allSubcategoryOptionMap.add(checkCategoryOption)
                    }
                }
            }else {
                if (!allSubcategoryOptionMap.contains(checkCategoryOption)) {
                    allSubcategoryOptionMap.add(checkCategoryOption)
                }
            }
        }

        val values = subcategoryOptionMap.values

        // Any option that appears as someone's child is removed, so only options without a listed
        // parent remain roots.
        allSubcategoryOptionMap.removeAll(
            values.flatten()
        )

        defaultSdkCategoryOptions = allSubcategoryOptionMap
    }

    /**
     * Resolves each pair's uid (second) to an option, first from AppGlobals.categoryOptions and
     * then from the database; uids found in neither are skipped.
     */
    private fun appendCategoryOptions(
        categoryNameUids: List<Pair<String, Long>>,
        categoryOptions: MutableList<SdkCategoryOption>
    ) {
        for (categoryNameUid in categoryNameUids) {
            val categoryOption = AppGlobals.categoryOptions.find { option -> option.categoryUid == categoryNameUid.second }
            if (categoryOption != null) {
                categoryOptions.add(categoryOption)
            } else {
                val options = CategoryDao.getInstance().queryCategoryOptionsByUids(arrayListOf(categoryNameUid.second))
                if (options.isNotEmpty()) {
                    categoryOptions.add(options[0])
                }
            }
        }
    }

    /**
     * Records the option as checked and finishes with it as the result.
     */
    private fun finishWithOption(option: SdkCategoryOption) {
        if (!this.checkedOptions.contains(option)) {
            this.checkedOptions.add(option)
        }
        // setResult replaces any earlier result, so when the click handler calls this for a node
        // and then its descendants, the last option passed is the one returned.
        this.setResult(-1, Intent().apply { putExtra("selectedCategoryOption", option as Serializable) })
        this.finish()
    }

    /**
     * Descendants come from subcategoryOptionMap, so children not yet loaded into the map stay
     * checked.
     */
    private fun removeOptionAndChildren(option: SdkCategoryOption) {
        val allChildren = collectDescendants(option)
        this.checkedOptions.removeAll(allChildren)
        this.checkedOptions.remove(option)
    }

    /**
     * Depth-first over subcategoryOptionMap by categoryUid; a leaf yields an empty list.
     */
    private fun collectDescendants(option: SdkCategoryOption) : ArrayList<SdkCategoryOption> {
        val descendants = ArrayList<SdkCategoryOption>()
        val listChildren = subcategoryOptionMap[option.categoryUid]
        if (listChildren != null && listChildren.isNotEmpty()) {
            descendants.addAll(listChildren)
            for (listChild in listChildren) {
                val grandchildren = collectDescendants(listChild)
                descendants.addAll(grandchildren)
            }
        }
        return descendants
    }

    /**
     * Each id is looked up once with findViewById and then served from the map for the life of the
     * activity.
     */
    fun findCachedView(viewId: Int): View {
        if (!::viewCache.isInitialized) {
            viewCache = hashMapOf()
        }
        return viewCache.getOrPut(viewId) { findViewById(viewId) }
    }

    inner class CtgTreeAdapter(tree: ListTree<SdkCategoryOption>) : ListTreeAdapter<CtgTreeAdapter.BaseViewHolder, SdkCategoryOption>(tree) {

        override fun onCreateNodeView(
            group: ViewGroup?,
            i: Int
        ): BaseViewHolder {
            // The view type i is the layout id passed to addNode in addNodes.
            val view = LayoutInflater.from(this@PopProductCtgTreeSelector).inflate(i, group, true)
            return TreeViewHolder(view)
        }

        override fun onBindNodeViewHolder(holder: BaseViewHolder?,  i: Int) {
            // The adapter position is the node's index in the flattened tree.
            val node = tree.getNodeByPlaneIndex(i)
            val sdkCategoryOption = node.data as SdkCategoryOption
            (holder as TreeViewHolder).categoryTextView.text = sdkCategoryOption.showName
            val categoryUid = sdkCategoryOption.categoryUid
            // Both counts come from the rule maps; the row shows checked/total for its
            // categoryUid.
            val checkedNumber = "${ctgCheckedCount[categoryUid]}/${ctgCount[categoryUid]}"
            holder.numTextView.text = checkedNumber
            // An activated row marks a node whose status is 1.
            holder.itemView.isActivated = node.status == 1
        }

        open inner class BaseViewHolder(itemView: View) : ListTreeViewHolder(itemView)

        inner class TreeViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {
            val categoryTextView: TextView = itemView.findViewById(R.id.ctg_tv)
            val numTextView: TextView = itemView.findViewById(R.id.num_tv)
            private val selectImageView: ImageView = itemView.findViewById(R.id.select_iv)

            init {
                itemView.setOnClickListener {
                    if (isSingleMode()) {
                        // In single mode every other selection is cleared before the tapped node
                        // is toggled.
                        tree.reset()
                        this@PopProductCtgTreeSelector.checkedOptions.clear()
                    }

                    val position = adapterPosition
                    val node = tree.getNodeByPlaneIndex(position)
                    // Status 0 means unchecked and 1 checked.
                    node.status = if (node.status == 0) 1 else 0

                    if (!isSingleMode()) {
                        // The returned count is the number of descendants changed, so the range
                        // covers the node plus them.
                        val count: Int = tree.checkNodeAndDescendants(position, node.status == 1)
                        notifyItemRangeChanged(position, count + 1)
                    } else {
                        notifyDataSetChanged()
                    }

                    // A checked node finishes with itself and then with up to three levels of
                    // descendants from subcategoryOptionMap, adding each to checkedOptions.
                    if (node.status == 1) {

                        val currentCategoryOption =  node.data as SdkCategoryOption
                        this@PopProductCtgTreeSelector.finishWithOption(currentCategoryOption)

                        val subOptions = this@PopProductCtgTreeSelector.subcategoryOptionMap[currentCategoryOption.categoryUid]
                        if (subOptions != null && subOptions.isNotEmpty()) {
                            for (subOption in subOptions) {
                                this@PopProductCtgTreeSelector.finishWithOption(subOption)
                                val subOptions2 = this@PopProductCtgTreeSelector.subcategoryOptionMap[subOption.categoryUid]
                                if (subOptions2 != null && subOptions2.isNotEmpty()) {
                                    for (subOption2 in subOptions2) {
                                        this@PopProductCtgTreeSelector.finishWithOption(subOption2)
                                        val subOptions3 = this@PopProductCtgTreeSelector.subcategoryOptionMap[subOption2.categoryUid]
                                        if (subOptions3 != null && subOptions3.isNotEmpty()) {
                                            for (subOption3 in subOptions3) {
                                                this@PopProductCtgTreeSelector.finishWithOption(subOption3)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Unchecking removes the option and every descendant known to
                        // subcategoryOptionMap from checkedOptions.
                        val currentCategoryOption =  node.data as SdkCategoryOption
                        this@PopProductCtgTreeSelector.removeOptionAndChildren(currentCategoryOption)
                    }
                }
            }
        }


    }

    companion object

}
