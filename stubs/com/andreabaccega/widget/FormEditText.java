// Stand-in for android-form-edittext's FormEditText (com.andreabaccega, not served by Maven Central):
// an EditText whose testValidity() refuses empty text (the library's default when no test type is
// set) and shows an error on the field.
package com.andreabaccega.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class FormEditText extends EditText {

    private boolean emptyAllowed;
    private String emptyErrorString = "This field cannot be empty";

    public FormEditText(Context context) {
        super(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEmptyAllowed(boolean emptyAllowed) {
        this.emptyAllowed = emptyAllowed;
    }

    public void setEmptyErrorString(String emptyErrorString) {
        this.emptyErrorString = emptyErrorString;
    }

    public boolean testValidity() {
        if (!emptyAllowed && TextUtils.isEmpty(getText())) {
            setError(emptyErrorString);
            return false;
        }
        return true;
    }
}
