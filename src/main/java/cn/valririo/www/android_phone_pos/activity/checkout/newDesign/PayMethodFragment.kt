/*
 * Shows pay methods as a non-scrolling grid in a RecyclerView. newInstance stores the list and the
 * combinePay flag as arguments, onCreateView reads them back, and onViewCreated sets up the grid
 * layout, the PayMethodAdapter and the spacing decoration. Views under the root are found through
 * findCachedView and kept until onDestroyView clears the cache.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.vo.SdkCustomerPayMethod
import com.arasthel.spannedgridlayoutmanager.SpanSize
import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager

class PayMethodFragment : BaseFragment() {
    private lateinit var displayPayMethods: List<SdkCustomerPayMethod>

    private var combinePay: Boolean = false
    /**
     * Read only when onViewCreated builds the decoration, so setRowNum must be called before that
     * to reach it.
     */
    private var rowNum: Int = 4

    fun setRowNum(rowNum: Int) {
        this.rowNum = rowNum
    }

    //缓存fragment中的view
    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.pay_method_rv_ll, container, false)
        displayPayMethods = requireArguments().getSerializable("payMethods") as List<SdkCustomerPayMethod>
        combinePay = requireArguments().getBoolean("combinePay", false)


        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //重新设置列表
        val orientation = SpannedGridLayoutManager.Orientation.VERTICAL
        // Six spans with ordinary items two spans wide give three items per row.
        val spannedGridLayoutManager = SpannedGridLayoutManager(orientation, 6)
        spannedGridLayoutManager.spanSizeLookup = SpannedGridLayoutManager.SpanSizeLookup { position ->
            val code = displayPayMethods[position].code
            // An item with code -999999999 covers four spans and two rows; at position 0 it fills
            // the left two thirds of the first two rows, and positions 1 and 2 stack in the right
            // column.
            if (code != null && code == -999999999) SpanSize(4, 2) else SpanSize(2, 1)

        }
        val spanMargin = resources.getDimensionPixelOffset(R.dimen.pay_method_rv_space)
        spannedGridLayoutManager.setItemHeight(spanMargin + resources.getDimensionPixelOffset(R.dimen.pay_method_height_new))
        spannedGridLayoutManager.setScrollEnabled(false)
        (findCachedView(ViewIds.pay_method_rv) as RecyclerView).layoutManager = spannedGridLayoutManager

        val payMethodAdapter = PayMethodAdapter(requireActivity(), displayPayMethods);
        payMethodAdapter.setCombinePay(combinePay)
        (findCachedView(ViewIds.pay_method_rv) as RecyclerView).adapter = payMethodAdapter

        // Half of pay_method_rv_space goes on each inner side, e.g. 20 px gives 10 px, so two
        // neighbours end up one full space apart.
        val spanDrawable = resources.getDimensionPixelSize(R.dimen.pay_method_rv_space) / 2

        (findCachedView(ViewIds.pay_method_rv) as RecyclerView).addItemDecoration(SpacesItemDecoration(spanDrawable, rowNum))

    }


    /**
     * 刷新code为2或10的支付方式列表项
     */
    fun refreshPayMethods() {
        if (isSafeToUpdateUi) {
            for ((index, payMethod) in displayPayMethods.withIndex()) {
                val code = payMethod.code
                // Only items with code 2 or 10 are rebound; the rest of the grid keeps its bound
                // views.
                if (code != null && (code == 2 || code == 10)) {
                    (findCachedView(ViewIds.pay_method_rv) as RecyclerView).adapter?.notifyItemChanged(index)
                }
            }
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }


    /**
     * This is called when the Fragment's View has been detached.
     * 视图销毁时清空缓存的view
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they are dropped before a new view is
        // created.
        clearViewCache()
    }

    /**
     * Returns null while the fragment has no view; a lookup that finds nothing is stored as null
     * and retried on the next call.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache?.get(viewId)
        if (view == null) {
            val rootView = getView()
            if (rootView != null) {
                view = rootView.findViewById(viewId)
                viewCache!!.put(viewId, view)
            } else return null
        }
        return view
    }

    inner class SpacesItemDecoration : RecyclerView.ItemDecoration {
        private val space: Int
        private val rowNum: Int

        constructor(space: Int, rowNum: Int) {
            this.space = space
            this.rowNum = rowNum
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val childLayoutPosition = parent.getChildLayoutPosition(view)
            val code = displayPayMethods[0].code
            if (code != null && code == -999999999) {
                // With the large item first, position 0 keeps its left edge flush with space on
                // its right, positions 1 and 2 sit in the right column with space on their left,
                // and only 2 gets top space, being below 1.
                if (childLayoutPosition < 3) {
                    if (childLayoutPosition == 2) {
                        outRect.top = space;
                    } else {
                        outRect.top = 0
                    }
                    if (childLayoutPosition == 0) {
                        outRect.left = 0
                        outRect.right = space
                    } else {
                        outRect.left = space
                        outRect.right = 0
                    }
                    outRect.bottom = space
                    return;
                }
            }

            //第一行子项距离
            if (childLayoutPosition < 3) {
                outRect.top = 0;
            } else {
                outRect.top = space
            }

            //首列与末列子项距离
            when (childLayoutPosition % 3) {
                0 -> outRect.left = 0
                else -> outRect.left = space
            }
            when (childLayoutPosition % 3) {
                2 -> outRect.right = 0
                else -> outRect.right = space
            }
            outRect.bottom = space;
        }
    }

    companion object {

        /**
         * Keys must match the ones onCreateView reads, and the list is stored as a Serializable
         * ArrayList.
         */
        fun newInstance(displayPayMethods: ArrayList<SdkCustomerPayMethod>, combinePay: Boolean): PayMethodFragment {
            val vipPayFragment = PayMethodFragment()
            val arguments = Bundle(1)
            arguments.putSerializable("payMethods", displayPayMethods)
            arguments.putBoolean("combinePay", combinePay)
            vipPayFragment.arguments = arguments
            return vipPayFragment
        }
    }
}
