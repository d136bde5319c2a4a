// Stand-in for the panelSwitchHelper library (com.effective.android:panelSwitchHelper, not served by Maven Central).
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A panel container; the view whose id is its tag (an id name, as "vTrigger") triggers it. */
public class PanelView extends FrameLayout implements IPanelView {

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getBindingTriggerViewId() {
        Object tag = getTag();
        return tag == null ? NO_ID : getResources().getIdentifier(tag.toString(), "id", getContext().getPackageName());
    }
}
