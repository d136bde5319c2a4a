// Stand-in for the app's custom ML-Kit scanner view shipped beside zxing-android-embedded: the
// zxing DecoratedBarcodeView (preview, continuous decode, torch) under the name the layouts use.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

public class MLCompoundBarcodeView extends DecoratedBarcodeView {

    public MLCompoundBarcodeView(Context context) {
        super(context);
    }

    public MLCompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLCompoundBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
