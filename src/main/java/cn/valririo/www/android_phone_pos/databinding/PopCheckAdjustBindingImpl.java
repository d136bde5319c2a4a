/*
 * Concrete binding for the layout behind PopCheckAdjustBinding: it maps the inflated view tree
 * into indexed slots, then fills four TextViews with an SdkProduct's barcode and name and with
 * display strings of two BigDecimal quantities. Each setter stores its value, sets one dirty bit
 * and requests a rebind; executeBindings later reads and clears the bits and rewrites only the
 * views whose bits are set. Every read and write of mDirtyFlags is synchronized on the binding, so
 * a setter running during a bind leaves its bit for the next pass.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class PopCheckAdjustBindingImpl extends PopCheckAdjustBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 5 to 14 of the bindings array; slots 0 to 4 hold the root, the
        // three private text views and hasCheckedTv, which are the views written by
        // executeBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_tv, 5);
        sViewsWithIds.put(R.id.rfid_state_tv, 6);
        sViewsWithIds.put(R.id.close_ib, 7);
        sViewsWithIds.put(R.id.tittle_dv, 8);
        sViewsWithIds.put(R.id.read_qty_tv, 9);
        sViewsWithIds.put(R.id.adjust_qty_tv, 10);
        sViewsWithIds.put(R.id.ok_dv, 11);
        sViewsWithIds.put(R.id.ok_ll, 12);
        sViewsWithIds.put(R.id.ok_btn, 13);
        sViewsWithIds.put(R.id.keyboard_fl, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public PopCheckAdjustBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 15 slots match the highest index used, 14, plus one; the private constructor casts
        // the mapped array into typed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private PopCheckAdjustBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observable fields are tracked, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.Button) bindings[13]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[8]
            );
        // Tags on the bound views are cleared after mapBindings has used them to locate the views.
        this.hasCheckedTv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes all four text views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is flag 3, and each mask in executeBindings (0x9, 0xa, 0xc) includes it, so
                // a full invalidate refreshes every bound text view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any setter or invalidateAll has left a bit that executeBindings has not
            // yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids map as 2 to readQty, 1 to checkedQty and 3 to sdkProduct; an unknown id
        // returns false and leaves state untouched.
        if (2 == variableId) {
            setReadQty((java.math.BigDecimal) variable);
        }
        else if (1 == variableId) {
            setCheckedQty((java.math.BigDecimal) variable);
        }
        else if (3 == variableId) {
            setSdkProduct((cn.valririo.www.vo.SdkProduct) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setReadQty(@Nullable java.math.BigDecimal ReadQty) {
        this.mReadQty = ReadQty;
        synchronized(this) {
            // Flag 0 marks readQty; the view itself is only updated later in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setCheckedQty(@Nullable java.math.BigDecimal CheckedQty) {
        this.mCheckedQty = CheckedQty;
        synchronized(this) {
            // Flag 1 marks checkedQty, which drives only hasCheckedTv.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSdkProduct(@Nullable cn.valririo.www.vo.SdkProduct SdkProduct) {
        this.mSdkProduct = SdkProduct;
        synchronized(this) {
            // Flag 2 marks sdkProduct, which drives both the barcode and name text views.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying then zeroing under the lock means bits set by a setter after this point stay
            // for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.math.BigDecimal readQty = mReadQty;
        java.math.BigDecimal checkedQty = mCheckedQty;
        cn.valririo.www.vo.SdkProduct sdkProduct = mSdkProduct;

        java.lang.String readQtyCopyToDisplayString = null;
        java.lang.String checkedQtyCopyToDisplayString = null;
        java.lang.String sdkProductBarcode = null;
        java.lang.String sdkProductName = null;

        // Example: after only setReadQty, dirtyFlags is 0x1; 0x1 & 0x9 is nonzero while 0x1 & 0xa
        // and 0x1 & 0xc are zero, so only mboundView3 is rewritten.
        if ((dirtyFlags & 0x9L) != 0) {



                    // read readQty.copyToDisplayString()
                    readQtyCopyToDisplayString = cn.valririo.www.util.ExtensionsKt.toDisplayString(readQty);
        }
        if ((dirtyFlags & 0xaL) != 0) {



                    // read checkedQty.copyToDisplayString()
                    checkedQtyCopyToDisplayString = cn.valririo.www.util.ExtensionsKt.toDisplayString(checkedQty);
        }
        if ((dirtyFlags & 0xcL) != 0) {



                // With a null product, barcode and name stay null and both text views are given
                // null text.
                if (sdkProduct != null) {
                    // read sdkProduct.getBarcode()
                    java.lang.String sdkProductBarcode1 = sdkProduct.getBarcode();
                    // read sdkProduct.getName()
                    java.lang.String sdkProductName1 = sdkProduct.getName();

                    sdkProductBarcode = sdkProductBarcode1;
                    sdkProductName = sdkProductName1;
                }
        }
        // Views are written only after all values are computed, using the same masks as the reads
        // above.
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindingAdapter.setText(this.hasCheckedTv, checkedQtyCopyToDisplayString);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, sdkProductBarcode);
            TextViewBindingAdapter.setText(this.mboundView2, sdkProductName);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, readQtyCopyToDisplayString);
        }
    }
    /**
     * The all-ones start value is replaced by 0x8 when the constructor calls invalidateAll.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): readQty
        flag 1 (0x2L): checkedQty
        flag 2 (0x4L): sdkProduct
        flag 3 (0x8L): null
    flag mapping end*/
}
