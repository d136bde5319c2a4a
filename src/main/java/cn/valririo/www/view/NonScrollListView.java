package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list that does not scroll itself (StaticListView) under the name some layouts and screens
 * give it.
 */
public class NonScrollListView extends StaticListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
