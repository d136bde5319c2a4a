/*
 * Base for popup-style activities: it sets BaseActivity's animType to 4, cancels and closes when a
 * tap reaches the window's decor view, and always plays a top-to-bottom slide on finish.
 * constrainHeightToScreen keeps a view's height between half and 80% of the screen height.
 */
package cn.valririo.www.android_phone_pos.base;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.util.ClickGuard;

public class PopBaseActivity extends BaseActivity {
    public PopBaseActivity() {
        animType = 4;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 点击空白处也能退出
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only taps that no child view consumes reach the decor view; the listener is set
                // again on each resume.
                setResult(RESULT_CANCELED);
                finish();
            }

        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_top_to_bottom, R.anim.slide_top_out_bottom);
    }

    public void constrainHeightToScreen(ConstraintLayout layout, int id) {
        int screenHeight = ClickGuard.getScreenHeight(this);
        ConstraintSet set = new ConstraintSet();
        set.clone(layout);
        set.constrainHeight(id, ConstraintSet.MATCH_CONSTRAINT);
        // For a screen height of 2000 px this gives a max of 1600 and a min of 1000; the casts
        // drop any fraction.
        set.constrainMaxHeight(id, (int) (0.8 * screenHeight));
        set.constrainMinHeight(id, (int) (0.5 * screenHeight));
        set.applyTo(layout);
    }
}
