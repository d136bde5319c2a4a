package cn.valririo.www.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The add-to-cart animation: a copy of the product picture flies from the product to the cart
 * icon and disappears.
 */
public class CartAnimator {
    private static final long DURATION_MS = 500;

    public static void flyToCart(Object item, ImageView source, Activity activity, final ViewGroup root, View cart) {
        if (source == null || source.getDrawable() == null || cart == null) {
            return;
        }
        int[] rootPos = new int[2];
        int[] startPos = new int[2];
        int[] endPos = new int[2];
        root.getLocationInWindow(rootPos);
        source.getLocationInWindow(startPos);
        cart.getLocationInWindow(endPos);

        final ImageView flying = new ImageView(activity);
        flying.setImageDrawable(source.getDrawable().getConstantState() != null
                ? source.getDrawable().getConstantState().newDrawable() : source.getDrawable());
        root.addView(flying, new ViewGroup.LayoutParams(source.getWidth(), source.getHeight()));
        float startX = startPos[0] - rootPos[0];
        float startY = startPos[1] - rootPos[1];
        float endX = endPos[0] - rootPos[0] + (cart.getWidth() - source.getWidth()) / 2f;
        float endY = endPos[1] - rootPos[1] + (cart.getHeight() - source.getHeight()) / 2f;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(flying, "translationX", startX, endX),
                ObjectAnimator.ofFloat(flying, "translationY", startY, endY),
                ObjectAnimator.ofFloat(flying, "scaleX", 1f, 0.2f),
                ObjectAnimator.ofFloat(flying, "scaleY", 1f, 0.2f));
        set.setDuration(DURATION_MS);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(flying);
            }
        });
        set.start();
    }
}
