// Stand-in for androidx.databinding:adapters (TextViewBindingAdapter.setText), not served by Maven Central.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        // Spanned text with the same characters but new spans is not set, unlike the library,
        // which compares Spanned text with equals.
        if (text != null && TextUtils.equals(text, old)) {
            return;
        }
        view.setText(text);
    }
}
