/*
 * Declares the data-binding base type for a screen layout, holding final references to fourteen
 * child views so callers reach them without findViewById. A concrete subclass finds the views,
 * casts them and passes them up through the protected constructor, which also hands the binding
 * component, root view and count of observed local fields to ViewDataBinding. Because the fields
 * are final, each reference is fixed once construction finishes.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentAiCheckBinding extends ViewDataBinding {

    public final RelativeLayout barcodeRl;
    public final ImageView cancelBtn;
    public final ListView checkedLs;
    public final Button continueBtn;
    public final ListView detectLs;
    public final LinearLayout detectResultLl;
    public final LinearLayout emptyLl;
    public final TextView noticeTv;
    public final LinearLayout pauseLl;
    public final ImageView scanRectIv;
    public final TextView studyTv;
    /**
     * Typed as a Button, not a TextView, even though the name ends in Tv.
     */
    public final Button studyTv2;
    public final TextureView textureView;
    public final TextView titleTv;

    /**
     * Arguments arrive already cast, in the same order as the fields; _localFieldCount is the
     * number of observable fields the binding tracks, and the subclass in this package passes 0.
     */
    protected FragmentAiCheckBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout barcodeRl, ImageView cancelBtn, ListView checkedLs, Button continueBtn, ListView detectLs, LinearLayout detectResultLl, LinearLayout emptyLl, TextView noticeTv, LinearLayout pauseLl, ImageView scanRectIv, TextView studyTv, Button studyTv2, TextureView textureView, TextView titleTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barcodeRl = barcodeRl;
        this.cancelBtn = cancelBtn;
        this.checkedLs = checkedLs;
        this.continueBtn = continueBtn;
        this.detectLs = detectLs;
        this.detectResultLl = detectResultLl;
        this.emptyLl = emptyLl;
        this.noticeTv = noticeTv;
        this.pauseLl = pauseLl;
        this.scanRectIv = scanRectIv;
        this.studyTv = studyTv;
        this.studyTv2 = studyTv2;
        this.textureView = textureView;
        this.titleTv = titleTv;
    }
}
