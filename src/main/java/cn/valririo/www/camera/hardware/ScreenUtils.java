/*
 * Returns the display's current width in pixels from the context's resources.
 */
package cn.valririo.www.camera.hardware;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
