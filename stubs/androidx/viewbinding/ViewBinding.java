// Stand-in for androidx.viewbinding:viewbinding (ViewBinding), not served by Maven Central.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
