// Stand-in for the JumpingBeans library (not served by Maven Central): appends three dots to a
// TextView and shows them one after another in a loop until stopJumping is called.
package net.frakbot.jumpingbeans;

import android.widget.TextView;

public class JumpingBeans {
    private static final long STEP_MS = 300;
    private final TextView textView;
    private final CharSequence baseText;
    private int dots;
    private boolean jumping = true;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!jumping) {
                return;
            }
            dots = (dots + 1) % 4;
            StringBuilder sb = new StringBuilder(baseText);
            for (int i = 0; i < 3; i++) {
                sb.append(i < dots ? '.' : ' ');
            }
            textView.setText(sb);
            textView.postDelayed(this, STEP_MS);
        }
    };

    private JumpingBeans(TextView textView) {
        this.textView = textView;
        this.baseText = textView.getText();
        textView.post(step);
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public void stopJumping() {
        jumping = false;
        textView.removeCallbacks(step);
        textView.setText(baseText);
    }

    public static class Builder {
        private final TextView textView;

        Builder(TextView textView) {
            this.textView = textView;
        }

        /**
         * Adds nothing in this stub, unlike the library, where this call is what appends the
         * jumping dots; here build always adds them.
         */
        public Builder appendJumpingDots() {
            return this;
        }

        public JumpingBeans build() {
            return new JumpingBeans(textView);
        }
    }
}
