/*
 * Delivers an activity result to a callback through one headless platform Fragment kept on the
 * activity under a fixed tag. launch finds or adds that fragment, gives it the callback and starts
 * the activity from it; the fragment's onActivityResult passes the result on once and then drops
 * the callback.
 */
package cn.valririo.www.download;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

/**
 * Starts an activity for a result and hands the result to a callback instead of the calling
 * activity's onActivityResult. A headless fragment added to the activity receives the result.
 */
public class ResultLauncher {

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final String TAG = "ResultLauncher";
    private final Activity activity;

    public ResultLauncher(Activity activity) {
        this.activity = activity;
    }

    public void launch(Intent intent, int requestCode, Callback callback) {
        FragmentManager manager = activity.getFragmentManager();
        // The fragment is reused and has a single callback slot, so a second launch before the
        // first result arrives sends that first result to the second callback.
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add at once, so the fragment is attached before startActivityForResult,
            // which a detached fragment cannot call.
            manager.executePendingTransactions();
        }
        fragment.callback = callback;
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class ResultFragment extends Fragment {
        /**
         * Held only in memory, so a fragment the system recreates starts with no callback and
         * drops the result.
         */
        Callback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback current = callback;
            // Cleared before the call, so a launch made inside the callback keeps the new callback
            // it sets.
            callback = null;
            if (current != null) {
                current.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
