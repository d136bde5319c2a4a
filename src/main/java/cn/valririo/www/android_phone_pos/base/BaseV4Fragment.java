/*
 * Base fragment that can host its own stack of BaseV4Fragment children and passes back presses
 * down that stack. It cancels the request tags in handlerTags in onDestroy, hides loading through
 * the host, and pairs registerBus with unregistering in onDestroyView. The host must be a
 * BaseFragmentActivity for hideLoading's cast.
 */
package cn.valririo.www.android_phone_pos.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class BaseV4Fragment extends Fragment {
    protected View rootView;
    protected String tag;

    protected boolean isShownToUser = true;
    protected boolean resumed = true;
    /**
     * Each tag is cancelled on the app's request queue in onDestroy.
     */
    protected List<String> handlerTags = new ArrayList<>(4);

    protected boolean loading;
    /**
     * The child on top of this fragment's own stack; onBackPressed re-reads it from
     * R.id.content_ll after each pop.
     */
    protected BaseV4Fragment currentFragment;
    /**
     * Read by BaseFragmentActivity.startFragment to choose transition animations, values 0 to 3.
     */
    protected int animationType = 0;

    private boolean busRegistered = false;

    /**
     * 注册Otto事件总线
     */
    protected void registerBus() {
        busRegistered = true;
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = this.getClass().getSimpleName() + "-";
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        AppLog.printLong("BaseFragment-->" + this + " onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        AppLog.printLong("BaseFragment-->" + this + " onPause");
    }

    @Override
    public void onDestroy() {
        //取消所有的网络请求
        for (String tag : handlerTags) {
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        handlerTags.clear();
        // hideLoading runs from onDestroy, so it still needs the host at that point.
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppLog.printLong("BaseFragment-->" + this + " onHiddenChanged = " + hidden);
        isShownToUser = !hidden;
    }

    /**
     * Returns true when the press was consumed. Through recursion, the innermost current child
     * gets it first; if no level consumes it, this fragment pops its own child back stack at once.
     * With no current child or an empty child stack it returns false, leaving back to the caller.
     */
    public boolean onBackPressed() {
        AppLog.printLong("BaseFragment onBackPressed currentFragment = " + currentFragment);
        if (currentFragment == null) {
            return false;
        }
        if (currentFragment.onBackPressed()) {
            return true;
        } else {
            FragmentManager manager = getChildFragmentManager();
            if (manager.getBackStackEntryCount() > 0) {
                for (Fragment fragment : manager.getFragments()) {
                    AppLog.printLong("BaseFragment onBackPressed fragment = " + fragment);
                }
                manager.popBackStackImmediate();
                // The fragment now in R.id.content_ll must be a BaseV4Fragment for this cast; an
                // empty container gives null.
                currentFragment = (BaseV4Fragment) manager.findFragmentById(R.id.content_ll);
                AppLog.printLong("BaseFragment onBackPressed currentFragment = " + currentFragment);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The cast requires a BaseFragmentActivity host; loading is cleared after the host call.
     */
    public void hideLoading() {
        ((BaseFragmentActivity) getActivity()).hideLoading();
        loading = false;
    }

    public void showToast(int text, int duration) {
        ManagerApp.getInstance().showToast(text, duration);
    }

    public void showToastText(String text, int duration) {
        ManagerApp.getInstance().showToast(text, duration);
    }

    public void showToastRes(int text) {
        showToast(text, 0);
    }

    public void showToastText(String text) {
        showToastText(text, 0);
    }
}
