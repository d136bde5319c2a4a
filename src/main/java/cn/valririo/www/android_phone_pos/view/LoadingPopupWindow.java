package cn.valririo.www.android_phone_pos.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup over the window for loading notices and small menus; it never takes focus, so the screen
 * below keeps its keyboard and scanner input.
 */
public class LoadingPopupWindow extends PopupWindow {

    public LoadingPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, false);
    }
}
