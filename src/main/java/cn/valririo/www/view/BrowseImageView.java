/*
 * Subclasses Volley's NetworkImageView and only forwards the three standard view constructors, so
 * it loads and draws pictures exactly as its parent does.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image view that shows a picture in full.
 */
public class BrowseImageView extends NetworkImageView {

    public BrowseImageView(Context context) {
        super(context);
    }

    public BrowseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
