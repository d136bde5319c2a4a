/*
 * Binds the layout's LinearLayout root and its single ListView, so callers get the list as a
 * field. Both inflate methods end in bind, which throws if the list is absent, so productLv is
 * never null in a built instance.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * The view binding for the activity_rfid_product_check layout resource file.
 */
public final class ActivityRfidProductCheckBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ListView productLv;

    private ActivityRfidProductCheckBinding(LinearLayout rootView, ListView productLv) {
        this.rootView = rootView;
        this.productLv = productLv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityRfidProductCheckBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityRfidProductCheckBinding inflate(final LayoutInflater inflater,
            final ViewGroup container, final boolean attachToContainer) {
        // The inflater is told not to attach, and the view is added by hand below; a null
        // container with attachToContainer true makes addView throw.
        View root = inflater.inflate(R.layout.activity_rfid_product_check, container, false);
        if (attachToContainer) {
            container.addView(root);
        }
        return bind(root);
    }

    public static ActivityRfidProductCheckBinding bind(final View rootView) {
        // If product_lv is not found, the break leaves the block with id still holding that ID,
        // and the code after it throws a NullPointerException naming the view.
        int id;
        missingId: {
            id = R.id.product_lv;
            final ListView productLv = (ListView) rootView.findViewById(id);
            if (productLv == null) {
                break missingId;
            }

            return new ActivityRfidProductCheckBinding((LinearLayout) rootView, productLv);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
