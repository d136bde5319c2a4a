/*
 * A CircleImageView under another name, with constructors for code and for XML layouts.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round avatar or logo picture.
 */
public class AvatarView extends CircleImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
