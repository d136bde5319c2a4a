/*
 * Base activity that stacks BaseV4Fragment screens in R.id.content_ll, adding one back-stack entry
 * per startFragment call, and finishes on back once one entry or fewer remains. It cancels the
 * requests in handlerTags and any bus registration in onDestroy, reports resume and pause to
 * MobclickAgent, and finishes at once when rebuilt from saved state. A change of locale or layout
 * direction that reaches onConfigurationChanged restarts it with its own intent, compared against
 * the static currentLocale and lastLayoutDirection shared by every subclass.
 */
package cn.valririo.www.android_phone_pos.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseFragmentActivity extends FragmentActivity {
    protected String tag;
    /**
     * Filled by subclasses; each tag is cancelled on the request queue in onDestroy.
     */
    protected List<String> handlerTags = new ArrayList<>(4);
    /**
     * Set to this only on a fresh create and cleared in onDestroy.
     */
    protected FragmentActivity activeInstance;
    /**
     * The fragment last passed to startFragment; only startFragment updates it here.
     */
    public BaseV4Fragment currentFragment;
    private PopupWindow popupWindow;
    protected boolean isActive;
    protected boolean loading;
    protected boolean allowFragmentAnim = true;

    /**
     * -999 is not a real layout direction; on API 17+ onCreate replaces it with the current
     * direction. The field is static and shared by every subclass.
     */
    protected static int lastLayoutDirection = -999;
    protected static Locale currentLocale;

    protected boolean restored = false;
    private boolean busRegistered = false;
    protected boolean firstFocusHandled = false;

    /**
     * Each new instance resets the shared currentLocale to the default locale.
     */
    public BaseFragmentActivity() {
        currentLocale = Locale.getDefault();
    }

    /**
     * Hook for the restored case; the default finishes, and subclasses may override it.
     */
    protected void finishOnRestore() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            lastLayoutDirection = getResources().getConfiguration().getLayoutDirection();
        }
        // A restored instance skips the setup below, so tag and activeInstance stay null for it.
        if (savedInstanceState != null) {
            restored = true;
            finishOnRestore();
        } else {
            activeInstance = this;
            tag = this.getClass().getSimpleName() + "-";
            AppLog.printAlways(this + " onCreate");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        MobclickAgent.onResume(this);
        AppLog.printAlways(this + " onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        MobclickAgent.onPause(this);
        AppLog.printAlways(this + " onPause");
    }

    @Override
    protected void onDestroy() {
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
        }

        for (String tag : handlerTags) {
            AppLog.printLong("tag = " + tag);
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        handlerTags.clear();
        super.onDestroy();
        activeInstance = null;
        AppLog.printAlways(this + " onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with RESULT_CANCELED once at most one fragment entry remains; otherwise
        // super pops the back stack. The key is always passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called once, on the first focus gain; onWindowFocusChanged ignores the return value.
     */
    protected boolean onFirstWindowFocus() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !firstFocusHandled) {
            firstFocusHandled = true;
            onFirstWindowFocus();
        }
    }

    public void hideLoading() {
        // The popup is dismissed only while loading is set; the flag is cleared either way.
        if (popupWindow != null && loading) {
            popupWindow.dismiss();
        }
        loading = false;
    }

    public void onTitleLeftClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onTitleRightClick(View v) {

    }

    public void startFragment(BaseV4Fragment fragment) {
        startFragment(fragment, true);
    }

    public void startFragment(BaseV4Fragment fragment, boolean hideCurrent) {
        startFragment(fragment, R.id.content_ll, hideCurrent);
    }

    public void startFragment(BaseV4Fragment fragment, int containerViewId, boolean hideCurrent) {
        AppLog.printLong("startFragment fragment = " + fragment);
        // Starting the fragment that is already current does nothing.
        if (currentFragment != fragment) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // 设置Fragment的动画
            if (manager.getBackStackEntryCount() > 0) {
                if (fragment.animationType == 0) {
                    transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out,
                            R.anim.push_right_in, R.anim.push_left_out);
                } else if (fragment.animationType == 1) {
                    transaction.setCustomAnimations(R.anim.slide_bottom_to_top, R.anim.slide_bottom_out_top,
                            R.anim.slide_top_to_bottom, R.anim.slide_top_out_bottom);
                } else if (fragment.animationType == 2) {
                    transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out);
                } else if (fragment.animationType == 3) {
                    transaction.setCustomAnimations(R.anim.slide_bottom_to_top, R.anim.slide_bottom_out_top);
                }
            } else {
                // 第一个Fragment不使用动画
                transaction.setCustomAnimations(0, 0, 0, 0);
            }

            // Tagged with the fragment's full class name.
            transaction.add(containerViewId, fragment, fragment.getClass().getName());

            if (currentFragment != null && hideCurrent) {
                transaction.hide(currentFragment);
            }
            // Every start adds one entry: after two starts the count is 2, back pops to 1, and the
            // next back finishes the activity in onKeyDown.
            transaction.addToBackStack(null);
            // Does not throw after state is saved; the commit runs later, but currentFragment
            // changes right away.
            transaction.commitAllowingStateLoss();
            currentFragment = fragment;
        }
    }

    private void restartActivity() {
        // Marks the selling state as restarting before the activity finishes and relaunches itself
        // with the same intent.
        AppGlobals.sellingState.setRestarting(true);
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.printLong("MainActivity onConfigurationChanged = " + newConfig);
        super.onConfigurationChanged(newConfig);
        // Locale is checked first; if it matches, the layout direction is checked on API 17 and
        // up. A mismatch in either stores the new value and restarts.
        if (!newConfig.locale.equals(currentLocale)) {
            currentLocale = newConfig.locale;
            restartActivity();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int currentLayoutDirection = newConfig.getLayoutDirection();
            if (lastLayoutDirection != currentLayoutDirection) {
                lastLayoutDirection = currentLayoutDirection;
                restartActivity();
            }
        }
    }
}
