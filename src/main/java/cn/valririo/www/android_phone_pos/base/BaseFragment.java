/*
 * Abstract base fragment that records the tags of the network requests it starts and, in
 * onDestroy, cancels them all on the app's request queue and hides any loading shown through the
 * host BaseActivity. It tracks lifecycle flags (resumed, isShownToUser, restored), stops touches
 * from falling through its rootView, and pairs registerBus with unregistering in onDestroyView.
 * Toasts go through ManagerApp.
 */
package cn.valririo.www.android_phone_pos.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment {
    /**
     * Subclasses must set this before onViewCreated runs, or no touch blocker is installed.
     */
    protected View rootView;
    protected String tag;

    /**
     * Both flags start true, so they read true before the first onHiddenChanged or onPause.
     */
    protected boolean isShownToUser = true;
    protected boolean resumed = true;
    protected List<String> handlerTags = new ArrayList<>(4);

    protected boolean loading;
    protected int animationType = 0;

    private boolean busRegistered = false;

    /**
     * 添加当前界面发送过的网络请求，以便在离开当前界面时取消掉相关请求
     *
     * @param tag 网络请求标签
     */
    public void addHandlerTag(String tag) {
        AppLog.printLong("addHandlerTag tag = " + tag);
        // Adding the same tag twice keeps one entry, so each tag is cancelled once.
        if (!handlerTags.contains(tag)) {
            handlerTags.add(tag);
        }
    }

    /**
     * 注册Otto事件总线
     */
    protected void registerBus() {
        // Set before registering so onDestroyView knows to unregister.
        busRegistered = true;
        BusProvider.getInstance().register(this);
    }

    protected boolean restored = false;
    protected boolean hasPendingPop = false;
    protected boolean hasPendingResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefix for log lines; for example, a subclass named OrderFragment gives
        // "OrderFragment-".
        tag = this.getClass().getSimpleName() + "-";
        // restored is true only for instances rebuilt from saved state.
        if (savedInstanceState != null){
            restored = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView != null) {
            // 消费触摸事件，避免传递到下层界面
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch that reaches the root, including those
                    // no child handles.
                    return true;
                }
            });
        }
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
            // Requests are cancelled before hideLoading and super.onDestroy, and the list is
            // cleared so a second pass cancels nothing.
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        handlerTags.clear();
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
            // Reset so that a fragment whose view is recreated can register again.
            busRegistered = false;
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
     * the action occured when the fragment is popped off the back stack.
     */
    public void onPopBack() {
        AppLog.printLong(tag + " onPopBack");
    }

    /**
     * The host must be a BaseActivity, or the cast fails.
     */
    public void showLoading(String message) {
        ((BaseActivity) getActivity()).showLoadingLogged(message);
        loading = true;
    }

    public void showLoadingRes(int message) {
        showLoading(getString(message));
    }

    public void showLoading() {
        showLoadingRes(R.string.loading);
    }

    public void hideLoading() {
        // Only a missing activity skips the host call; loading is cleared either way.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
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

    protected boolean isSafeToUpdateUi() {
        // All five checks must pass: not being removed, attached to an activity, not detached,
        // added, and with a view.
        return !isRemoving() && getActivity() != null && !isDetached() && isAdded() && getView() != null;
    }

    /**
     * 处理按键事件
     *
     * @return 是否被当前Fragment消费, 如果被消费则返回true, 父Activity则不再进行后续处理。
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
