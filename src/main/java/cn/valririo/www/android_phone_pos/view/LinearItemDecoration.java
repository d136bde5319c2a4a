package cn.valririo.www.android_phone_pos.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Puts the given drawable between the items of a linear list (0 horizontal, 1 vertical); a
 * transparent drawable makes it a plain space.
 */
public class LinearItemDecoration extends DividerItemDecoration {

    public LinearItemDecoration(Context context, int orientation, Drawable divider) {
        super(context, orientation);
        setDrawable(divider);
    }
}
