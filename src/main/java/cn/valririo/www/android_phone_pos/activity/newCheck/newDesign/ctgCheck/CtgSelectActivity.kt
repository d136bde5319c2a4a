/*
 * Lets the user pick product categories for a category-based stock check from an expandable tree,
 * shows each category's stock count, and hands the chosen categories to a confirmation screen.
 * onCreate builds the tree from AppGlobals.sellingState through StockTakingManager, and
 * CtgTreeAdapter draws one row per node with a check mark taken from the node status. Row clicks
 * and the select-all control go through checkNode or deselectOption, which change both node
 * statuses and selectedOptions; updateSelectInfo then refreshes the summary text. Child lists and
 * stock counts are read from StockTakingManager's shared maps, and the final selection is passed
 * through a static field on CtgCheckCreateConfirmActivity.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.ctgCheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.R as ViewIds
import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.app.AppGlobals
import cn.valririo.www.util.ListUtils
import cn.valririo.www.vo.SdkCategoryOption
import com.niuedu.ListTreeAdapter
import com.niuedu.ListTree
import com.niuedu.TreeNode
import me.grantland.widget.AutofitTextView

/**
 * Keeps two parallel views of the selection: node status (1 shows a check mark) for drawing, and
 * selectedOptions for counting and confirming; every handler updates both.
 */
class CtgSelectActivity: BaseActivity(), View.OnClickListener {
    /**
     * Flat category list that the tree is built from.
     */
    private lateinit var categoryOptions: List<SdkCategoryOption>
    /**
     * Chosen categories with no duplicates, because selectOption checks contains before adding.
     */
    private val selectedOptions: MutableList<SdkCategoryOption> = mutableListOf()
    /**
     * Set in loadCategories; the adapter, selectAll and checkNode all find nodes through it.
     */
    private lateinit var listTree: ListTree<SdkCategoryOption>

    private lateinit var ctgTreeAdapter: CtgTreeAdapter

    /**
     * Created lazily by findViewCached on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null

    companion object {
    }

    /**
     * Builds the tree and adapter, then wires the create button and both select-all views to
     * onClick.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tree_select)
        ButterKnife.bind(this)

        val titleBar = findViewCached(ViewIds.id.title_bar)!!
        val titleTv = titleBar.findViewById<AutofitTextView>(ViewIds.id.title_tv)
        titleTv.setText(R.string.ctg_check_ctg_choose_titile)
        initRecyclerView()
        (findViewCached(ViewIds.id.create_btn) as TextView).setOnClickListener(this)
        (findViewCached(ViewIds.id.select_all_iv) as ImageView).setOnClickListener(this)
        (findViewCached(ViewIds.id.select_all_tv) as TextView).setOnClickListener(this)
    }

    private fun loadCategories() {
        categoryOptions = AppGlobals.sellingState.buildCategoryOptions(false, false, false)
        listTree = ListTree()
        // Fills listTree from the flat option list; the rows are drawn from this tree.
        StockTakingManager.buildCategoryTree(0, categoryOptions, listTree, null)
    }

    private fun initRecyclerView() {
        // The shared root list is emptied before loadCategories builds the tree.
        StockTakingManager.rootCategoryOptions = mutableListOf()
        loadCategories()

        ctgTreeAdapter = CtgTreeAdapter(listTree)
        val linearLayoutManager = LinearLayoutManager(this)
        // Rows are drawn top to bottom, each a single flattened tree node.
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        (findViewCached(ViewIds.id.lv) as RecyclerView).layoutManager = linearLayoutManager
        (findViewCached(ViewIds.id.lv) as RecyclerView).addItemDecoration(RecyclerViewItemDecoration(1, 0))
        (findViewCached(ViewIds.id.lv) as RecyclerView).adapter = ctgTreeAdapter

        (findViewCached(ViewIds.id.info_tv) as TextView).setText(getString(R.string.ctg_check_select_info, 0, 0))
    }

    override fun onClick(v: View?) {
        // Both the select-all icon and its label toggle the same state.
        when (v?.id) {
            R.id.create_btn -> confirmCreate()
            R.id.select_all_iv, R.id.select_all_tv -> selectAll()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for request code 263 ends this screen, passing RESULT_OK on to its
        // caller; other results leave it open.
        if (requestCode == 263 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }

    }


    private fun selectAll() {
        // The icon's activated flag is the select-all state, so each call flips it and acts on the
        // new value.
        val select = !(findViewCached(ViewIds.id.select_all_iv) as ImageView).isActivated
        (findViewCached(ViewIds.id.select_all_iv) as ImageView).isActivated = select

        if (select) {
            // 全选: 遍历节点, 调 checkNode 选中节点及其子节点
            for (i in 0 until listTree.size()) {
                // Parents and their descendants can both be visited here, but selectOption skips
                // options already present, so each is added once.
                checkNode(listTree.getNodeByPlaneIndex(i))
            }
        } else {
            // 取消全选: 遍历节点, status=0, deselectOption 移除整个子树
            for (i in 0 until listTree.size()) {
                val node = listTree.getNodeByPlaneIndex(i)
                // Clearing then uses deselectOption, which also drops any descendants that are not
                // reached by this loop.
                node.setStatus(0)
                deselectOption(node.getData())
            }
        }
        // A full refresh is used because every row's check mark may have changed.
        ctgTreeAdapter.notifyDataSetChanged()
        updateSelectInfo()
    }

    /**
     * 确认创建 - 校验选中品类, 保存到 helper, 跳转确认页面
     */
    private fun confirmCreate() {
        // 先检查是否选了任何品类
        if (!ListUtils.isNotEmpty(selectedOptions)) {
            showToastResShort(R.string.choose_ctg_first)
            return
        }

        // 计算选中品类的总商品数
        val totalCount = selectedOptions.sumOf { option ->
            StockTakingManager.categoryStockCounts[option.categoryUid] ?: 0L
        }

        // 如果选中的品类总商品数为 0, 提示品类无商品
        if (totalCount == 0L) {
            // Example: A has 5 items, B has 0 and C has no entry; the total is 5, so the check
            // continues and the filter below keeps only A.
            showToastResShort(R.string.ctg_has_no_product)
            return
        }

        // 有些选中品类可能没有商品, 过滤掉
        val validOptions = selectedOptions.filter { option ->
            val count = StockTakingManager.categoryStockCounts[option.categoryUid]
            // A category with no entry in the count map is treated like one with zero items and
            // dropped.
            count != null && count > 0L
        }

        if (validOptions.isEmpty()) {
            showToastResShort(R.string.ctg_has_no_product)
            return
        }

        // 保存选中品类到 helper 静态缓存
        CtgCheckCreateConfirmActivity.selectedCategories = ArrayList(validOptions)

        // 跳转到确认创建页面
        ActivityLauncher.openCtgCheckCreateConfirm(this, intent.getStringExtra("PLAN_NAME"))
    }


    /**
     * Always returns true, so callers always mark the node status 1 before checkNode's leaf check
     * can undo it.
     */
    fun selectOption(categoryOption: SdkCategoryOption): Boolean {
        if (!selectedOptions.contains(categoryOption)) {
            selectedOptions.add(categoryOption)
        }
        return true
    }

    fun checkNode(node: TreeNode<SdkCategoryOption>) {
        val option = node.getData()
        // Marks the clicked node and adds its option to selectedOptions.
        val selectStatus = if (selectOption(option)) 1 else 0
        node.setStatus(selectStatus)

        // Marking walks at most three levels below the clicked node. Deeper descendants are not
        // marked here but are added to selectedOptions, and deselectOption removes descendants
        // at every depth.
        val subOptions = StockTakingManager.childCategoryOptions[option.categoryUid]
        if (!subOptions.isNullOrEmpty()) {
            // Child nodes are looked up by the same index as the options list, so the tree's child
            // order and count must match childCategoryOptions for that category.
            val childNodes = listTree.getChildNodes(node)
            subOptions.forEachIndexed { index, childOption ->
                val childSelectStatus = if (selectOption(childOption)) 1 else 0
                childNodes[index].setStatus(childSelectStatus)

                val subSubOptions = StockTakingManager.childCategoryOptions[childOption.categoryUid]
                if (!subSubOptions.isNullOrEmpty()) {
                    val childChildNodes = listTree.getChildNodes(childNodes[index])
                    subSubOptions.forEachIndexed { index2, childChildOption ->
                        val childChildSelectStatus = if (selectOption(childChildOption)) 1 else 0
                        childChildNodes[index2].setStatus(childChildSelectStatus)

                        val subSubSubOptions = StockTakingManager.childCategoryOptions[childChildOption.categoryUid]
                        if (!subSubSubOptions.isNullOrEmpty()) {
                            val childChildChildNodes = listTree.getChildNodes(childChildNodes[index2])
                            subSubSubOptions.forEachIndexed { index3, subSubSubOption ->
                                val status = if (selectOption(subSubSubOption)) 1 else 0
                                childChildChildNodes[index3].setStatus(status)
                                getSubOptions(subSubSubOption).forEach { selectOption(it) }
                            }
                        }
                    }
                }
            }
        } else {
            // 叶子节点: 检查商品数, 为0则不能选中, 提示品类无商品
            val stockCount = StockTakingManager.categoryStockCounts[option.categoryUid]
            // Only an explicit zero rejects the leaf; a leaf missing from the count map stays
            // selected.
            if (stockCount != null && stockCount == 0L) {
                showToastResShort(R.string.ctg_has_no_product)
                node.setStatus(0)
                // Undoes the add made by selectOption at the start of this method.
                selectedOptions.remove(option)
            }
        }
    }

    /**
     * Collects all descendants at any depth: first the direct children, then each child's own
     * subtree. Example: A with children B and C, where B has child D, gives [B, C, D].
     */
    fun getSubOptions(categoryOption: SdkCategoryOption): ArrayList<SdkCategoryOption> {
        val options = ArrayList<SdkCategoryOption>()
        val subCategoryOptions = StockTakingManager.childCategoryOptions[categoryOption.categoryUid]
        if (!subCategoryOptions.isNullOrEmpty()) {
            options.addAll(subCategoryOptions)
            subCategoryOptions.forEach {
                options.addAll(getSubOptions(it))
            }
        }
        return options
    }

    /**
     * Removes the option and its whole subtree from selectedOptions only; node statuses are left
     * to the caller.
     */
    fun deselectOption(categoryOption: SdkCategoryOption) {
        this.selectedOptions.removeAll(getSubOptions(categoryOption))
        this.selectedOptions.remove(categoryOption)
    }

    /**
     * Sums stock counts of the selected options, with a missing count taken as 0. Example: two
     * options with 3 and 4 items show 2 categories and 7 items; the total is converted to Int for
     * the text.
     */
    fun updateSelectInfo() {
        val totalCount = selectedOptions.sumOf { option ->
            StockTakingManager.categoryStockCounts[option.categoryUid] ?: 0L
        }
        val infoTv = findViewCached(ViewIds.id.info_tv)
        (infoTv as TextView).setText(getString(R.string.ctg_check_select_info, selectedOptions.size, totalCount.toInt()))
    }

    /**
     * Looks a view up once and caches it by id; a lookup that returns null is stored as null, so
     * the next call looks it up again.
     */
    fun findViewCached(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val retView = viewCache!!.get(i)
        if (retView == null) {
            val findViewById = findViewById<View>(i)
            viewCache!!.put(i, findViewById)
            return findViewById
        }
        return retView
    }

    /**
     * Maps each adapter position to a tree node by flattened index and draws it from the node's
     * data and status.
     */
    inner class CtgTreeAdapter(tree: ListTree<SdkCategoryOption>): ListTreeAdapter<CtgTreeAdapter.BaseViewHolder, SdkCategoryOption>(tree) {

        override fun onCreateNodeView(parent: ViewGroup?, layout: Int): BaseViewHolder {
            // 节点布局直接挂到容器视图上
            val itemView: View = LayoutInflater.from(parent!!.getContext()).inflate(layout, parent, true)
            return TreeViewHolder(itemView)
        }

        override fun onBindNodeViewHolder(viewHolder: BaseViewHolder?, position: Int) {
            // Position is the node's index in the flattened tree, the same index the click handler
            // uses.
            val node = tree.getNodeByPlaneIndex(position)
            val ctgOption = node.getData()

            (viewHolder as TreeViewHolder).nameTv.setText(ctgOption.geteShopDisplayName())
            // A category missing from the count map shows 0.
            viewHolder.countTv.setText((StockTakingManager.categoryStockCounts[ctgOption.categoryUid] ?: 0L).toString())
            // The check mark follows node status, so the status must be set before the row is
            // rebound.
            viewHolder.checkIv.setActivated(node.getStatus() == 1)
        }

        open inner class BaseViewHolder(itemView: View) : ListTreeViewHolder(itemView)

        inner class TreeViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val nameTv: TextView = itemView.findViewById(R.id.ctg_name_tv)
            val countTv: TextView = itemView.findViewById(R.id.product_cnt_tv)
            val checkIv: ImageView = itemView.findViewById(R.id.check_iv)

            init {
                itemView.setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View) {
                        // Clicks are ignored while an expand runs; onExpandStart and onExpandEnd
                        // set and clear this flag.
                        if (listTree.isBusy()) {
                            return
                        }
                        val position = adapterPosition
                        val node = tree.getNodeByPlaneIndex(position)
                        val ctgOption = node.getData()
                        val status = node.getStatus()
                        // Status 0 means unchecked: a click selects the node and its subtree,
                        // otherwise it clears both.
                        if (status == 0) {
                            checkNode(node)
                        } else {
                            node.setStatus(0)
                            deselectOption(ctgOption)
                        }
                        // Status is read again here because checkNode can reset a zero-stock leaf
                        // to 0; the returned count sets how many rows after this one are redrawn.
                        val openOrCloseNode = tree.checkNodeAndDescendants(position, node.getStatus() == 1)
                        // Redraws this row plus the affected rows after it.
                        notifyItemRangeChanged(position, openOrCloseNode + 1)
                        updateSelectInfo()
                    }
                })
            }

            /**
             * Marks the tree busy so row clicks are ignored until onExpandEnd.
             */
            override fun onExpandStart() {
                listTree.setBusy(true)
            }

            override fun onExpandEnd() {
                listTree.setBusy(false)
            }
        }
    }
}
