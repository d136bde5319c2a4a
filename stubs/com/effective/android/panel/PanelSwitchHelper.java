// Stand-in for the panelSwitchHelper library (com.effective.android:panelSwitchHelper, not served by Maven Central).
package com.effective.android.panel;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.view.panel.PanelView;

import java.util.ArrayList;
import java.util.List;

/** Switches a fragment's panels: shows the panel bound to a trigger view, or hides them all. */
public class PanelSwitchHelper {

    private final Fragment fragment;
    private final List<OnPanelChangeListener> listeners;

    private PanelSwitchHelper(Fragment fragment, List<OnPanelChangeListener> listeners) {
        this.fragment = fragment;
        this.listeners = listeners;
    }

    public void toPanelState(int triggerViewId) {
        List<PanelView> panels = new ArrayList<>();
        collect(fragment.getView(), panels);
        for (PanelView panel : panels) {
            boolean show = panel.getBindingTriggerViewId() == triggerViewId;
            panel.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                for (OnPanelChangeListener listener : listeners) {
                    listener.onPanel(panel);
                    // These are fixed values: portrait is always true and the old size is always 0
                    // by 0, where the library reports the actual orientation and size change.
                    listener.onPanelSizeChange(panel, true, 0, 0, panel.getWidth(), panel.getHeight());
                }
            }
        }
    }

    public void resetState() {
        List<PanelView> panels = new ArrayList<>();
        collect(fragment.getView(), panels);
        for (PanelView panel : panels) {
            panel.setVisibility(View.GONE);
        }
        for (OnPanelChangeListener listener : listeners) {
            listener.onNone();
        }
    }

    private static void collect(View view, List<PanelView> out) {
        if (view instanceof PanelView) {
            out.add((PanelView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static class Builder {
        private final Fragment fragment;
        private final List<OnPanelChangeListener> listeners = new ArrayList<>();

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            listeners.add(listener);
            return this;
        }

        /**
         * The showKeyboard argument is ignored, and this stub never opens the soft keyboard or
         * calls onKeyboard, while the library also switches between the keyboard and its panels.
         */
        public PanelSwitchHelper build(boolean showKeyboard) {
            return new PanelSwitchHelper(fragment, listeners);
        }
    }
}
