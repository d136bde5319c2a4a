/*
 * Wraps one inflated layout so callers reach its six child views through typed fields instead of
 * repeated lookups. Callers use one of the two inflate methods, which both end in bind, or pass an
 * already inflated view to bind directly. bind looks up each child by ID in a fixed order and
 * throws on the first one it cannot find, so a built instance never holds a null view.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * The view binding for the activity_receipt_printer_detail layout resource file.
 */
public final class ActivityReceiptPrinterDetailBinding implements ViewBinding {
    /**
     * bind casts the view it is given to LinearLayout, so a root of any other type fails with
     * ClassCastException before an instance is built.
     */
    private final LinearLayout rootView;

    public final AppCompatTextView areaTv;

    public final AppCompatEditText ipEt;

    public final AppCompatTextView nameTv;

    public final LinearLayout receiptIpLl;

    public final AppCompatTextView receiptTv;

    public final AppCompatButton testBtn;

    /**
     * Private, so instances come only from bind, and only after every view has been found.
     */
    private ActivityReceiptPrinterDetailBinding(LinearLayout rootView,
            AppCompatTextView areaTv, AppCompatEditText ipEt, AppCompatTextView nameTv,
            LinearLayout receiptIpLl, AppCompatTextView receiptTv, AppCompatButton testBtn) {
        this.rootView = rootView;
        this.areaTv = areaTv;
        this.ipEt = ipEt;
        this.nameTv = nameTv;
        this.receiptIpLl = receiptIpLl;
        this.receiptTv = receiptTv;
        this.testBtn = testBtn;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * parent.
     */
    public static ActivityReceiptPrinterDetailBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityReceiptPrinterDetailBinding inflate(
            final LayoutInflater inflater, final ViewGroup container,
            final boolean attachToContainer) {
        // The inflater is always told not to attach, and the view is added by hand below; with
        // attachToContainer true, container must not be null or addView throws.
        View root = inflater.inflate(R.layout.activity_receipt_printer_detail, container, false);
        if (attachToContainer) {
            container.addView(root);
        }
        return bind(root);
    }

    public static ActivityReceiptPrinterDetailBinding bind(final View rootView) {
        // id always holds the ID of the lookup in progress; when a lookup returns null, the break
        // leaves the block with id still naming that view, and the message below reports it.
        int id;
        missingId: {
            id = R.id.area_tv;
            final AppCompatTextView areaTv = (AppCompatTextView) rootView.findViewById(id);
            if (areaTv == null) {
                break missingId;
            }

            id = R.id.ip_et;
            final AppCompatEditText ipEt = (AppCompatEditText) rootView.findViewById(id);
            if (ipEt == null) {
                break missingId;
            }

            id = R.id.name_tv;
            final AppCompatTextView nameTv = (AppCompatTextView) rootView.findViewById(id);
            if (nameTv == null) {
                break missingId;
            }

            id = R.id.receipt_ip_ll;
            final LinearLayout receiptIpLl = (LinearLayout) rootView.findViewById(id);
            if (receiptIpLl == null) {
                break missingId;
            }

            id = R.id.receipt_tv;
            final AppCompatTextView receiptTv = (AppCompatTextView) rootView.findViewById(id);
            if (receiptTv == null) {
                break missingId;
            }

            id = R.id.test_btn;
            final AppCompatButton testBtn = (AppCompatButton) rootView.findViewById(id);
            if (testBtn == null) {
                break missingId;
            }

            return new ActivityReceiptPrinterDetailBinding((LinearLayout) rootView, areaTv, ipEt, nameTv,
                    receiptIpLl, receiptTv, testBtn);
        }
        // Turns the numeric ID into its resource name, so a missing edit text gives a message
        // ending in id/ip_et rather than a bare number.
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
