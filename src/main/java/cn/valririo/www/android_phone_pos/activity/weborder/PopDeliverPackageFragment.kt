/*
 * Shows a pop-up where the user enters a parcel count and weight for a delivery method, using an
 * embedded NumberKeyboardFragment that types into whichever field was last tapped. Callers set the
 * listener, default quantity and delivery name before the view is created, and onViewCreated reads
 * them to fill the form. The keyboard's OK action checks both fields, then reports quantity,
 * weight and the extra-package checkbox state through QuantityWeightListener and closes the
 * pop-up. All views are found through findCachedView, a lazily built id-to-view map that
 * onDestroyView clears.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import cn.valririo.www.android_phone_pos.R.id as ViewIds
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil2
import cn.refactor.library.SmoothCheckBox
import me.grantland.widget.AutofitTextView
import java.math.BigDecimal
import java.util.HashMap

/**
 * 填写快递件数和重量
 */
class PopDeliverPackageFragment : BaseFragment(), View.OnClickListener {
    /**
     * Written into the quantity field in onViewCreated, so setPreQty only takes effect if it is
     * called before the view is created.
     */
    private var preQty = BigDecimal.ONE
    private var listener: QuantityWeightListener? = null
    private var keyboardFragment: NumberKeyboardFragment? = null
    private lateinit var deliverName: String

    companion object {
        fun create(): PopDeliverPackageFragment {
            return PopDeliverPackageFragment()
        }
    }

    init {
        animationType = 1
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping the background while the keyboard is showing submits as if OK were pressed,
            // so it runs the same checks in the keyboard's action listener.
            R.id.root_ll -> if (keyboardFragment != null && keyboardFragment!!.isVisible) {
                keyboardFragment!!.clickOk()
            }
            R.id.close_ib -> {
                // Dismissing still notifies the listener, with NumberUtil2.BigDecimal_N1, zero
                // weight and false, while a confirmed call always carries a quantity above zero.
                listener?.onConfirm(NumberUtil2.BigDecimal_N1, BigDecimal.ZERO, false)
                activity!!.onBackPressed()
            }
            R.id.qty_ll -> {
                // Points the keyboard at the quantity field and resets its input type each time
                // the row is tapped.
                keyboardFragment!!.setInputView(findCachedView(ViewIds.qty_et) as TextView)
                keyboardFragment!!.setInputType(0)
            }
            R.id.weight_ll -> {
                keyboardFragment!!.setInputView(findCachedView(ViewIds.weight_et) as TextView)
                keyboardFragment!!.setInputType(0)
            }
            // Forwards the row tap to the checkbox, so tapping anywhere on the row toggles it.
            R.id.ext_package_ll -> (findCachedView(ViewIds.scb) as SmoothCheckBox).performClick()
        }
    }

    /**
     * 设置件数和重量填写监听
     */
    fun setListener(listener: QuantityWeightListener) {
        this.listener = listener
    }

    /**
     * 设置默认快递件数
     */
    fun setPreQty(preQty: BigDecimal) {
        this.preQty = preQty
    }

    /**
     * 设置快递方式
     */
    fun setDeliverName(deliverName: String) {
        // Must be called before the view is created, because onViewCreated reads this lateinit
        // value for the title.
        this.deliverName = deliverName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.pop_deliver_package, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The keyboard is a child fragment declared in the layout, and the cast requires it to be
        // a NumberKeyboardFragment.
        keyboardFragment = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            childFragmentManager.findFragmentById(R.id.fragment_keyboard)
        } else {
            childFragmentManager.findFragmentById(R.id.fragment_keyboard)
        } as NumberKeyboardFragment
        keyboardFragment!!.setInputType(0)
        // The quantity field is the first input target.
        keyboardFragment!!.setInputView(findCachedView(ViewIds.qty_et) as TextView)
        keyboardFragment!!.setActionListener(object : NumberKeyboardFragment.OnActionListener {
            override fun onAction(actionType: String?) {
                // Only the "OK" action is handled, and other action strings are ignored.
                if ("OK" == actionType) {
                    var qty = BigDecimal.ZERO
                    var weight = BigDecimal.ZERO
                    val checked = (findCachedView(ViewIds.scb) as SmoothCheckBox).isChecked

                    val qtyTv = findCachedView(ViewIds.qty_et) as TextView
                    var qtyStr = qtyTv.text.toString()

                    // An empty, unparsable or non-positive quantity shows a toast and keeps the
                    // pop-up open, so "0" is rejected and "2" passes.
                    if (StringUtil2.isNullOrEmpty(qtyStr)) {
                        showToastRes(R.string.qty_error)
                        return
                    }

                    try {
                        qty = NumberUtil2.parseDecimal(qtyStr)
                        if (qty <= BigDecimal.ZERO) {
                            showToastRes(R.string.qty_error)
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showToastRes(R.string.qty_error)
                        return
                    }

                    val weightTv = findCachedView(ViewIds.weight_et) as TextView
                    val weightStr = weightTv.text.toString()

                    // The weight only has to be non-empty, with no range check, so "0" is
                    // accepted.
                    if (StringUtil2.isNullOrEmpty(weightStr)) {
                        showToastText(getString(R.string.weight_error))
                        return
                    }

                    weight = NumberUtil2.parseDecimal(weightStr)

                    // The listener is notified before the back press removes this pop-up.
                    listener?.onConfirm(qty, weight, checked)
                    activity!!.onBackPressed()
                }
            }
        })

        val scb = findCachedView(ViewIds.scb) as SmoothCheckBox
        // The extra-package box starts checked every time the view is created.
        scb.isChecked = true

        // 设置快递件数
        val tvQtyEt = findCachedView(ViewIds.qty_et) as TextView
        // Uses BigDecimal's string form, so a preQty of 1 shows "1" and 1.0 shows "1.0".
        tvQtyEt.text = "$preQty"

        // 设置标题
        (findCachedView(ViewIds.title_tv) as AutofitTextView).text = deliverName

        // 设置点击监听器
        (findCachedView(ViewIds.close_ib) as ImageButton).setOnClickListener(this)
        (findCachedView(ViewIds.root_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.qty_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.weight_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.ext_package_ll) as LinearLayout).setOnClickListener(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The keyboard gets first chance at key events, and the base class handles the event only
        // if the keyboard is absent or does not consume it.
        return (keyboardFragment?.onKeyDown(keyCode, event)
            ?: false) || super.onKeyDown(keyCode, event)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ButterKnife.unbind(this)
        // Dropping the cached views means a recreated view is looked up again instead of reusing
        // views from the destroyed layout.
        clearViewCache()
    }

    /**
     * 快递件数和重量填写监听
     */
    interface QuantityWeightListener {
        fun onConfirm(qty: BigDecimal, weight: BigDecimal, extPackage: Boolean)
    }

    // view cache

    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Returns null without caching when the fragment has no view, and a lookup that returned null
     * is retried on the next call because null entries count as misses.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!![id]
        if (view == null) {
            val fragmentView = getView() ?: return null
            view = fragmentView.findViewById(id)
            viewCache!![id] = view
        }

        return view
    }
}
