// Stand-in for the panelSwitchHelper library (com.effective.android:panelSwitchHelper, not served by Maven Central).
package com.effective.android.panel.view.panel;

/** A panel that the switch helper shows in place of the soft keyboard. */
public interface IPanelView {
    int getBindingTriggerViewId();
}
