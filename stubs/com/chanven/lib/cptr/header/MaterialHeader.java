// Stand-in for the pull-to-refresh library com.chanven.lib:cptr (not served by Maven Central):
// the refresh header view, drawn as an empty view.
package com.chanven.lib.cptr.header;

import android.content.Context;
import android.view.View;

public class MaterialHeader extends View {

    public MaterialHeader(Context context) {
        super(context);
    }
}
