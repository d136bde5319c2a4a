/*
 * Fragment that lists the label-printing modes and sends each tap to the matching screen.
 * newInstance stores the type in the arguments, and onViewCreated reads it back. Only type 0 can
 * show the collect-product entry and its divider, and only when at least one of the four
 * FeatureFlags checks is true. Clicks are routed through onClick by view id.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.faceDoor.R
import cn.valririo.www.android_phone_pos.util.ActivityLauncher
import cn.valririo.www.util.FeatureFlags
import kotlinx.android.synthetic.main.fragment_label_print_mode.*

class LabelPrintModeFragment : BaseFragment(), View.OnClickListener {


    // Defaults to 0 and is set only in onViewCreated from the "arg_type" argument.
    private var type = 0

    companion object {

        /**
         * Creating the fragment here puts the type in its arguments bundle, which is where
         * onViewCreated reads it.
         */
        fun newInstance(type: Int): LabelPrintModeFragment {
            val fragment = LabelPrintModeFragment()
            val args = Bundle()
            args.putInt("arg_type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_label_print_mode, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the type falls back to 0.
        type = arguments?.getInt("arg_type") ?: 0
        if (type == 0) {
            // Any one true flag is enough to show the entry; if none are true, the row and divider
            // keep the layout's own visibility.
            if (FeatureFlags.isCollectProductEnabled() || FeatureFlags.isCollectProductAllowed()
                    || FeatureFlags.isCollectProductSupported() || FeatureFlags.isCollectProductAvailable()) {
                collect_product_ll.visibility = View.VISIBLE
                collect_product_dv.visibility = View.VISIBLE
            }
        }
        product_print_ll.setOnClickListener(this)
        stock_flow_print_ll.setOnClickListener(this)
        modify_date_print_ll.setOnClickListener(this)
        // The listener is attached even when the row is not made visible.
        collect_product_ll.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.product_print_ll -> {
                // A category chooser intent with target 1 is built here and passed to
                // openScanCheckSupplierSetting rather than started directly.
                val categoryIntent = Intent(activity, ChooseProductCategoryActivity::class.java)
                categoryIntent.putExtra("target", 1)
                ActivityLauncher.openScanCheckSupplierSetting(activity, categoryIntent)
            }

            R.id.stock_flow_print_ll -> {
                ActivityLauncher.openLabelPrintStockFlowList(activity)
            }

            R.id.modify_date_print_ll -> {
                ActivityLauncher.openFlowDefault(activity)
            }

            R.id.collect_product_ll -> {
                startActivity(Intent(activity, LabelPrintCollectProductActivity::class.java))
            }
        }
    }

}
