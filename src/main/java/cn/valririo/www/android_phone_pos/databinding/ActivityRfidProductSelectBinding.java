/*
 * Holds the root and three children of the inflated layout: an edit text, a list and a text view.
 * inflate builds the view tree and hands it to bind. bind finds the children by ID in the order
 * keyword_et, product_lv, select_info_tv and throws on the first one missing, so every field of a
 * built instance is non-null.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * The view binding for the activity_rfid_product_select layout resource file.
 */
public final class ActivityRfidProductSelectBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final EditText keywordEt;

    public final ListView productLv;

    public final TextView selectInfoTv;

    /**
     * Private; only bind calls it, after all three lookups have succeeded.
     */
    private ActivityRfidProductSelectBinding(LinearLayout rootView, EditText keywordEt,
            ListView productLv, TextView selectInfoTv) {
        this.rootView = rootView;
        this.keywordEt = keywordEt;
        this.productLv = productLv;
        this.selectInfoTv = selectInfoTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityRfidProductSelectBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityRfidProductSelectBinding inflate(final LayoutInflater inflater,
            final ViewGroup container, final boolean attachToContainer) {
        // The inflater is told not to attach, and the view is added by hand below;
        // attachToContainer true with a null container makes addView throw.
        View root = inflater.inflate(R.layout.activity_rfid_product_select, container, false);
        if (attachToContainer) {
            container.addView(root);
        }
        return bind(root);
    }

    public static ActivityRfidProductSelectBinding bind(final View rootView) {
        // id tracks the lookup in progress. For example, if keyword_et and product_lv are found
        // but select_info_tv is not, the break leaves id equal to R.id.select_info_tv, and the
        // thrown message names that view.
        int id;
        missingId: {
            id = R.id.keyword_et;
            final EditText keywordEt = (EditText) rootView.findViewById(id);
            if (keywordEt == null) {
                break missingId;
            }

            id = R.id.product_lv;
            final ListView productLv = (ListView) rootView.findViewById(id);
            if (productLv == null) {
                break missingId;
            }

            id = R.id.select_info_tv;
            final TextView selectInfoTv = (TextView) rootView.findViewById(id);
            if (selectInfoTv == null) {
                break missingId;
            }

            return new ActivityRfidProductSelectBinding((LinearLayout) rootView, keywordEt, productLv, selectInfoTv);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
