/*
 * Base class for the app's activities: it tracks live activities, loading popups, fragment
 * navigation, key and scanner input, card readers, density scaling and locale wrapping. A new
 * instance wraps its context in attachBaseContext (locale, currency symbol). onCreate then
 * registers it in activityStack and rescales density, or sends the app back to the welcome screen
 * if the activity is being restored from saved state. Key presses fill inputBuffer, which
 * dispatchKeyEvent posts on the bus when Enter is pressed. onResume and onPause start and stop the
 * card reader and the scanner, and onDestroy cancels tagged requests and removes the activity from
 * the stack.
 */
package cn.valririo.www.android_phone_pos.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.view.LoadingPopupWindow;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.KeyCharMapper;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.StringUtil2;

import com.umeng.analytics.MobclickAgent;

import hardware.reader.MagcardReaderManager;
import hardware.reader.ICCardReaderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 所有activity的基类
 *
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Static, so every activity shares it; each constructor resets it to the default locale, and
     * onConfigurationChanged compares new locales against it to decide on a restart.
     */
    protected static Locale currentLocale;
    /**
     * -999 matches no real layout direction; on API 17+ onCreate replaces it with the current
     * direction.
     */
    protected static int lastLayoutDirection = -999;
    /**
     * Zero means not captured yet; applyDensity stores the application's original density here on
     * its first qualifying call and keeps it for the process.
     */
    private static float baseDensity;
    /**
     * Original scaled (sp) density; the callback registered in applyDensity refreshes it when a
     * configuration with a positive font scale arrives.
     */
    private static float baseScaledDensity;

    public BaseActivity() {
        currentLocale = Locale.getDefault();
    }

    /**
     * Live activities, newest at index 0; onCreate adds an instance only when it is not restored
     * from state, and onDestroy removes it.
     */
    public static List<Activity> activityStack = new ArrayList<>();

    public String getTag() {
        return tag;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Null, empty and already present tags are ignored; onDestroy cancels queued network requests
     * under every collected tag.
     */
    public void addTag(String tag) {
        if (!StringUtil2.isNullOrEmpty(tag) && !tags.contains(tag)) {
            tags.add(tag);
        }
    }

    /**
     * Set in onCreate to the simple class name plus "-", so it stays null on an instance restored
     * from state.
     */
    protected String tag;
    protected List<String> tags = new ArrayList<>(4);

    /**
     * 页面进出动画，取值0~5
     */
    protected int animType = 2;

    protected boolean enableTransition = true;

    public boolean isActive() {
        return isActive;
    }

    /**
     * True only between onResume and onPause; showLoading and the focus-key handling do nothing
     * while it is false.
     */
    protected boolean isActive;
    /**
     * Guards showLoading against stacking a second popup; dismissLoading and onDestroy reset it.
     */
    protected boolean isLoading;
    /**
     * Created on the first showLoading and reused afterwards, with only its text replaced.
     */
    private PopupWindow loadingPopup;
    /**
     * Set when onCreate received a saved state and redirected to the welcome screen instead of
     * initialising.
     */
    protected boolean restoredFromState = false;


    /**
     * 当前显示的Fragment
     */
    public BaseFragment currentFragment;

    /**
     * This Activity.
     */
    protected BaseActivity currentActivity;

    /**
     * Keeps unregisterBus from unregistering an object that was never registered.
     */
    private boolean busRegistered = false;

    /**
     * When true, onKeyDown and onKeyUp treat key code 0 as the focus key and map other keys into
     * inputBuffer.
     */
    protected boolean focusKeyEnabled = false;
    protected boolean focusKeyPressed = false;
    /**
     * Passed to the printer adapter's onFocusKeyDown when the focus key is pressed.
     */
    protected int focusKeyMode = 0;

    /**
     * Toggled by the hardware scan keys in onKeyDown; stopScanning only calls stopScan while it is
     * true.
     */
    protected boolean scanning = false;
    protected boolean shiftPressed;
    protected boolean scanEnabled = false;
    /**
     * Characters typed on the focus-key path collect here; Enter posts them as one InputEvent and
     * empties it, DEL drops the last character.
     */
    protected StringBuffer inputBuffer = new StringBuffer();
    /**
     * Created lazily; holds barcodes not recognised during the current scan session, cleared when
     * scanning starts and listed in a dialog when it stops.
     */
    private List<String> unrecognizedBarcodes;
    /**
     * Ensures initOnFirstFocus runs once per activity instance.
     */
    protected boolean firstFocusDone = false;
    /**
     * When true, onResume starts and onPause stops the card reader chosen by AppConfig.
     */
    protected boolean cardReaderEnabled = false;
    protected boolean cardReaderStopped = false;


    /**
     * Finishes this activity before launching the welcome screen.
     */
    protected void backToWelcome() {
        finish();
        ClickGuard.launchActivity(WelcomeActivity.class);
    }

    /**
     * The flag is set first so unregisterBus will always try to unregister after a call here.
     */
    protected void registerBus() {
        busRegistered = true;
        BusProvider.getInstance().register(this);
    }

    /**
     * Does nothing unless registerBus was called, and clears the flag so repeated calls are
     * harmless.
     */
    protected void unregisterBus() {
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
            busRegistered = false;
        }
    }

    /**
     * Applies the entry animation chosen by animType (0 to 5; other values keep the default), then
     * either redirects a restored instance or registers and rescales a fresh one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configuration.getLayoutDirection exists from API 17; the value is recorded so
        // onConfigurationChanged can detect a later direction change.
        if (Build.VERSION.SDK_INT >= 17) {
            lastLayoutDirection = getResources().getConfiguration().getLayoutDirection();
        }

        // 得到进栈出栈时的动画
        if (animType == 0) {
            // 页面进栈
            overridePendingTransition(R.anim.push_left_in, R.anim.hold_out);
        } else if (animType == 1) {
            // 页面进栈
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else if (animType == 2) {
            // 页面进栈
            overridePendingTransition(R.anim.push_right_in, R.anim.hold_out);
        } else if (animType == 3) {
            // 页面进栈
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out_fade);
        } else if (animType == 4) {
            // 页面进栈
            overridePendingTransition(R.anim.slide_bottom_to_top, R.anim.hold);
        } else if (animType == 5) {
            // 页面进栈
            overridePendingTransition(R.anim.hold_in, 0);
        }
        // Lets AppCompat inflate vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // 如果恢复activity，重启程序
        if (savedInstanceState != null) {
            // A restored instance is not added to activityStack, gets no tag and no density
            // scaling; it just finishes and relaunches the welcome screen.
            restoredFromState = true;
            backToWelcome();
        } else {
            currentActivity = this;
            tag = this.getClass().getSimpleName() + "-";
            AppLog.printAlways(this + " onCreate");
            // 添加当前Activity到容器中
            activityStack.add(0, this);
            // Rescales DisplayMetrics of both the application and this activity before any layout
            // is inflated by subclasses.
            applyDensity(this, ManagerApp.getInstance());
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, then overridePendingTransition sets the exit animation matching
        // the animType used on entry; types 1, 3 and 5 exit with no animation.
        super.finish();

        // 得到进栈出栈时的动画
        if (animType == 0) {
            //页面出栈
            overridePendingTransition(R.anim.hold_in, R.anim.push_left_out);
        } else if (animType == 1) {
            //页面出栈
            overridePendingTransition(0, 0);
        } else if (animType == 2) {
            //页面出栈
            overridePendingTransition(R.anim.hold_in, R.anim.push_right_out);
        } else if (animType == 3) {
            //页面出栈
            overridePendingTransition(0, 0);
        } else if (animType == 4) {
            //页面出栈
            overridePendingTransition(R.anim.hold, R.anim.slide_top_out_bottom);
        } else if (animType == 5) {
            //页面出栈
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The card reader is restarted on resume only if the focus key is not being held down.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        if (cardReaderEnabled && !focusKeyPressed) {
            startCardReader();
        }

        //页面统计
        if (!ClickGuard.getDeviceModel().toLowerCase().contains("imin")) {
            // Analytics resume is skipped when the lowercased device model contains a fixed
            // substring; onPause always reports the pause.
            MobclickAgent.onResume(this);
        }
        AppLog.printAlways(this + " onResume");
    }

    @Override
    protected void onPause() {
        // Cleared first so key handlers and showLoading stop acting during the pause.
        isActive = false;
        if (focusKeyEnabled) {
            if (focusKeyPressed) {
                // A focus key still held when leaving is released with mode 0, while a normal
                // key-up uses mode 1.
                resetFocusKey(0);
            }
        }

        if (cardReaderEnabled) {
            stopCardReader();
        }

        // Stops an active scan session so the scanner does not keep running in the background.
        stopScanning();

        //页面统计
        MobclickAgent.onPause(this);
        AppLog.printAlways(this + " onPause");
        // super.onPause is called last, after this activity's readers, scanner and analytics are
        // stopped.
        super.onPause();
    }

    /**
     * Only acts when scanning is enabled and a session is running, and clears the flag before
     * telling the printer provider to stop.
     */
    protected void stopScanning() {
        if (scanEnabled) {
            if (scanning) {
                scanning = false;
                AppGlobals.printerProvider.stopScan();
            }
        }
    }

    /**
     * Resets the scanner through the printer provider, skipping silently when no provider is set.
     */
    protected void resetScanner() {
        if (AppGlobals.printerProvider != null) {
            AppGlobals.printerProvider.resetScan();
        }
    }

    /**
     * Order matters: the activity leaves the stack, stops bus events, cancels its requests, and
     * closes the loading popup before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (activityStack.contains(this)) {
            activityStack.remove(this);
        }

        unregisterBus();

        // Every tag added through addTag cancels its pending requests in the shared request queue,
        // so responses do not arrive after destruction.
        for (String tag : tags) {
            AppLog.printLong("tag = " + tag);
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        tags.clear();

        // Dismisses directly because dismissLoading returns early while the activity is finishing,
        // which is normally true here.
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
        isLoading = false;
        dismissLoading();
        super.onDestroy();
        // Cleared after super.onDestroy, so showWarningDialog called later would pass null as the
        // host.
        currentActivity = null;

        AppLog.printAlways(this + " onDestroy");
    }

    /**
     * Duplicates are kept, so a barcode scanned twice appears twice in the dialog.
     */
    protected void addUnrecognizedBarcode(String barcode) {
        if (unrecognizedBarcodes == null) {
            unrecognizedBarcodes = new ArrayList<>();
        }

        unrecognizedBarcodes.add(barcode);
    }

    /**
     * Builds a header line followed by one barcode per line and shows it in a single-button
     * warning dialog; shows nothing when the list is null or empty.
     */
    private void showUnrecognizedBarcodes() {
        if (ListUtils.isNotEmpty(unrecognizedBarcodes)) {
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.following_barcode_not_recognized));
            sb.append("\n");
            for (String barcode : unrecognizedBarcodes) {
                sb.append(barcode).append("\n");
            }

            SimpleWarningDialogFragment wd = SimpleWarningDialogFragment.createWithMessage(sb.toString());
            wd.setUseSingleButton(true);
            wd.showFromActivity(this);
        }
    }

    /**
     * Checks run in order: back, delete, scanner toggle, focus key, mapped character input, then
     * forwarding to the current fragment and the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLog.printLong("keyCode = " + keyCode);
        // Back cancels with RESULT_CANCELED and finishes, but the event still continues through
        // the checks below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
        }

        // Deleting from an empty buffer is a no-op.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (inputBuffer.length() > 0) {
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            }
        }

        // Both the field and the overridable isScanEnabled must be true; the base isScanEnabled
        // returns false, so a subclass must override it to get scan toggling.
        if (scanEnabled && isScanEnabled()) {
            int scanCode = event.getScanCode();
            // Any of these three hardware scan codes flips the session: starting clears the
            // previous unrecognised list, stopping shows it.
            if (scanCode == 261 || scanCode == 186 || scanCode == 250) {
                scanning = !scanning;
                onScanToggled();
                if (scanning) {
                    if (unrecognizedBarcodes != null) {
                        unrecognizedBarcodes.clear();
                    }

                    AppGlobals.printerProvider.startScan();
                } else {
                    AppGlobals.printerProvider.stopScan();
                    showUnrecognizedBarcodes();
                }
                // The scan key is consumed so no fragment or superclass sees it.
                return true;
            }
        }

        if (focusKeyEnabled) {
            // Key code 0 is handled as the focus key, as the log text labels it; pressing it is
            // ignored while inactive, when no printer is connected, or if already pressed.
            if (keyCode == 0) {
                AppLog.printLong(this + " onKeyDown KEYCODE_FOCUS");
                if (isActive && AppGlobals.isPrinterConnected() && !focusKeyPressed) {
                    // Devices matching one model string skip the focus-key press handling and fall
                    // through to character mapping.
                    if (!isAposA3Device()) {
                        focusKeyPressed = true;
                        AppGlobals.printerAdapter.onFocusKeyDown(focusKeyMode);
                        return true;
                    }
                }
            }

            if (isActive) {
                // The shift state from the previous key is used for this mapping, then replaced by
                // whether this key is left shift, so shift only affects the following key.
                char keyChar = KeyCharMapper.toChar(keyCode, shiftPressed);
                shiftPressed = keyCode == KeyEvent.KEYCODE_SHIFT_LEFT;

                // A non-zero mapped character is buffered and the key is consumed; keys that map
                // to zero go on to the fragment and superclass.
                if (keyChar != KeyEvent.KEYCODE_UNKNOWN) {
                    inputBuffer.append(keyChar);
                    return true;
                }
            }
        }

        // The fragment's return value is ignored here; the superclass still receives the event.
        if (currentFragment != null) {
            currentFragment.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Subclasses override this to enable scan-key handling in onKeyDown.
     */
    protected boolean isScanEnabled() {
        return false;
    }

    /**
     * Hook called right after the scanning flag flips and before the scanner starts or stops.
     */
    protected void onScanToggled() {

    }

    /**
     * On the down action of Enter, numpad Enter or D-pad centre, buffered text is posted as an
     * InputEvent of type 0 and the buffer emptied; for example keys 1, 2, 3 then Enter post "123".
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLog.printLong("BaseActivity dispatchKeyEvent = " + event);

        // 键盘输入
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (inputBuffer.length() > 0) {
                InputEvent otto = new InputEvent();
                otto.setType(0);
                otto.setData(inputBuffer.toString());
                BusProvider.getInstance().post(otto);
                inputBuffer.delete(0, inputBuffer.length());
                return true;
            }

            // With an empty buffer, the Enter key goes to the current fragment and its result
            // decides whether the event is consumed.
            if (currentFragment != null) {
                return currentFragment.onKeyDown(event.getKeyCode(), event);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Without a connected printer nothing happens, so focusKeyPressed stays true and the buffered
     * text is kept.
     */
    protected void resetFocusKey(final int mode) {
        if (AppGlobals.isPrinterConnected()) {
            AppGlobals.printerAdapter.onFocusKeyUp(mode);
            focusKeyPressed = false;

            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        }
    }

    /**
     * Releases the focus key with mode 1 only when it was pressed while active with a printer
     * connected; other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (focusKeyEnabled) {
            if (keyCode == 0) {
                AppLog.printLong(this + " onKeyUp KEYCODE_FOCUS");
                if (isActive && AppGlobals.isPrinterConnected() && focusKeyPressed) {
                    if (!isAposA3Device()) {
                        resetFocusKey(1);
                        return true;
                    }
                }
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Runs initOnFirstFocus on the first gain of focus only; its return value is ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !firstFocusDone) {
            initOnFirstFocus();
            firstFocusDone = true;
        }
    }

    /**
     * Hook for subclasses needing work once the window first has focus, when view sizes are known.
     */
    protected boolean initOnFirstFocus() {
        return true;
    }

    /**
     * Posts to the UI thread so it may be called from any thread; ManagerApp shows the toast.
     */
    public void showToastRes(final int res, final int length) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ManagerApp.getInstance().showToast(res, length);
            }
        });
    }

    public void showToastText(final String text, final int length) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ManagerApp.getInstance().showToast(text, length);
            }
        });
    }

    /**
     * Short-duration variant of showToastRes.
     */
    public void showToastResShort(final int res) {
        showToastRes(res, Toast.LENGTH_SHORT);
    }

    public void showToastTextShort(final String text) {
        showToastText(text, Toast.LENGTH_SHORT);
    }

    /**
     * No-op while finishing, while a popup is already showing, or while inactive; a second call
     * during loading does not update the text.
     */
    public void showLoading(String loadingStr) {
        AppLog.printLong("hangReceipts isLoading = " + isLoading);
        AppLog.printLong("hangReceipts loadingStr = " + loadingStr);
        if (!isFinishing() && !isLoading) {
            if (!isActive) {
                return;
            }

            if (loadingPopup == null) {
                View loadingPopupView = View.inflate(this, R.layout.pop_loading, null);
                TextView loadStrTv = loadingPopupView.findViewById(R.id.load_str);
                loadStrTv.setText(loadingStr);
                // -1 is MATCH_PARENT for both width and height, so the popup covers the whole
                // window.
                loadingPopup = new LoadingPopupWindow(loadingPopupView, -1, -1);
            } else {
                View contentView = loadingPopup.getContentView();
                ((TextView) contentView.findViewById(R.id.load_str)).setText(loadingStr);
            }

            // A background drawable is set before each show.
            loadingPopup.setBackgroundDrawable(new ColorDrawable());
            // Anchored to the decor view, so the popup needs this activity's window to exist.
            loadingPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
            isLoading = true;
        }
    }

    /**
     * Same as showLoading, but first logs the three conditions that can suppress the popup.
     */
    public void showLoadingLogged(String loadingStr) {
        AppLog.printLong("isFinishing = " + isFinishing() + ", isLoading = " + isLoading + ", isActive = " + isActive);
        showLoading(loadingStr);
    }

    public void showLoadingRes(int loadingTxt) {
        showLoading(getString(loadingTxt));
    }

    public void showDefaultLoading() {
        showLoadingRes(R.string.loading);
    }

    /**
     * Returns without clearing isLoading while finishing; onDestroy handles that case itself.
     */
    public void dismissLoading() {
        if (isFinishing()) {
            return;
        }

        if (loadingPopup != null && isLoading) {
            loadingPopup.dismiss();
        }
        isLoading = false;
    }

    /**
     * Shows the fragment in the standard content container and hides the current one.
     */
    public void showFromActivity(BaseFragment target) {
        showFragment(target, true);
    }

    public void showFragment(BaseFragment target, boolean hidePrevious) {
        // Every fragment shown this way goes into the container R.id.content_ll, which
        // onBackPressed reads back.
        startFragment(target, R.id.content_ll, hidePrevious);
    }

    /**
     * 开始一个子页面
     *
     * @param newFragment    子页面
     * @param containResId   Fragment所属的ViewGroup资源id
     * @param hidePrevious true：隐藏当前Fragment
     */
    public void startFragment(BaseFragment newFragment, int containResId, boolean hidePrevious) {
        AppLog.printLong("startFragment fragment = " + newFragment);
        // Passing the fragment that is already current does nothing.
        if (currentFragment != newFragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            // Custom animations apply only when the back stack already has entries, so the first
            // fragment appears without animation.
            if (fm.getBackStackEntryCount() > 0) {
                // Types 0 and 1 also set pop animations; types 2 and 3 set only enter and exit, so
                // popping them is not animated; any other value sets none.
                if (newFragment.animationType == 0) {
                    tx.setCustomAnimations(R.animator.push_left_in, R.animator.push_right_out,
                            R.animator.push_right_in, R.animator.push_left_out);
                } else if (newFragment.animationType == 1) {
                    tx.setCustomAnimations(R.animator.slide_bottom_to_top, R.animator.slide_bottom_out_top,
                            R.animator.slide_top_to_bottom, R.animator.slide_top_out_bottom);
                } else if (newFragment.animationType == 2) {
                    tx.setCustomAnimations(R.animator.push_left_in, R.animator.push_right_out);
                } else if (newFragment.animationType == 3) {
                    tx.setCustomAnimations(R.animator.slide_bottom_to_top, R.animator.slide_bottom_out_top);
                }
            } else {
                tx.setCustomAnimations(0, 0, 0, 0);
            }

            // The fragment is added, not replaced, under its class name as tag, so earlier
            // fragments stay in the container.
            tx.add(containResId, newFragment, newFragment.getClass().getName());

            if (currentFragment != null && hidePrevious) {
                tx.hide(currentFragment);
            }

            // Each fragment is pushed on the back stack so onBackPressed can pop it.
            tx.addToBackStack(null);
            // Allows committing after state has been saved, at the cost of the transaction being
            // lost on state restore.
            tx.commitAllowingStateLoss();

            // Updated right away, though the commit itself runs asynchronously.
            currentFragment = newFragment;
        }
    }

    @Override
    public void onBackPressed() {
        // 如果没有Fragment或栈里的Fragment为空，直接关闭Activity
        AppLog.printLong(tag + " onBackPressed currentFragment = " + currentFragment);
        // With no current fragment or an empty back stack, the default back handling runs and
        // normally finishes the activity.
        if (currentFragment == null) {
            super.onBackPressed();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            AppLog.printLong(tag + "backStackEntryCount = " + backStackEntryCount);
            if (backStackEntryCount == 0) {
                super.onBackPressed();
            } else {
                // The immediate pop runs synchronously, so the fragment lookup below sees the
                // container after the pop.
                boolean popResult = fragmentManager.popBackStackImmediate();
                AppLog.printLong(tag + " popResult = " + popResult);

                // The fragment now found in the content container becomes current and is told via
                // onPopBack that it is visible again.
                currentFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.content_ll);
                AppLog.printLong(tag + " onBackPressed222 currentFragment = " + currentFragment);
                if (currentFragment != null) {
                    currentFragment.onPopBack();
                }
            }
        }
    }

    /**
     * Form usable from an XML onClick attribute.
     */
    public void onBackPressed(View v) {
        onBackPressed();
    }

    /**
     * 取消Action,并关闭当前activity,会回传RESULT_CANCEL给上一个页面
     */
    public void cancelAndFinish() {
        // Reports RESULT_CANCELED to the caller before finishing with the exit animation.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * 取消Action,并关闭当前activity,会回传RESULT_CANCEL给上一个页面
     */
    public void doExit(View v) {
        // View-argument form of cancelAndFinish for XML onClick bindings.
        cancelAndFinish();
    }

    /**
     * Hides the system status bar and navigation bar
     */
    protected View applyImmersiveMode() {
        final View decorView = getWindow().getDecorView();
        // The flags are set only while Constants.trueValue is true; the decor view is returned
        // either way.
        if (Constants.trueValue) {
            // From API 19 immersive sticky mode hides the bars until a swipe; older versions use
            // fullscreen with low profile.
            if (Build.VERSION.SDK_INT >= 19) {
                decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }

        return decorView;
    }

    /**
     * Flags the selling state as restarting, then finishes and starts the same intent so the
     * activity is recreated from scratch.
     */
    protected void restartActivity() {
        if (AppGlobals.sellingState != null) {
            AppGlobals.sellingState.setRestarting(true);
        }
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.printLong("MainActivity onConfigurationChanged = " + newConfig);
        super.onConfigurationChanged(newConfig);
        // A locale change restarts the activity; otherwise, on API 17 and above, a change of
        // layout direction does too; either way the static value is updated first.
        if (!newConfig.locale.equals(currentLocale)) {
            currentLocale = newConfig.locale;
            restartActivity();
        } else if (Build.VERSION.SDK_INT >= 17) {
            if (lastLayoutDirection != newConfig.getLayoutDirection()) {
                lastLayoutDirection = newConfig.getLayoutDirection();
                restartActivity();
            }
        }
    }

    /**
     * Returns true when a network is available; otherwise it shows the network warning dialog and
     * returns false.
     */
    protected boolean checkNetwork() {
        if (NetworkUtil.isNetworkAvailable()) {
            return true;
        } else {
            NetWarningDialogFragment netDf = NetWarningDialogFragment.newInstance();
            netDf.showFromActivity(this);
            return false;
        }
    }

    /**
     * Handler for the title bar's left button, behaving like cancelAndFinish.
     */
    public void onTitleLeftClick(View v) {
        cancelAndFinish();
    }

    /**
     * AppConfig.customerUseM1Card picks the IC card reader; otherwise the magnetic card reader is
     * started.
     */
    protected void startCardReader() {
        cardReaderStopped = false;
        AppLog.printLong("AppConfig.customerUseM1Card = " + AppConfig.customerUseM1Card);
        if (AppConfig.customerUseM1Card) {
            ICCardReaderManager.getInstance().start();
        } else {
            MagcardReaderManager.getInstance().start();
        }
    }

    /**
     * Stops whichever reader the same flag selects and marks the reader stopped.
     */
    protected void stopCardReader() {
        cardReaderStopped = true;
        if (AppConfig.customerUseM1Card) {
            ICCardReaderManager.getInstance().stop();
        } else {
            MagcardReaderManager.getInstance().stop();
        }
    }

    /**
     * Returning false keeps the options menu from being shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Empty hook for subclasses handling the title bar's right button.
     */
    public void onTitleRightClick(View view) {

    }

    /**
     * Empty hook for the title bar's right icon.
     */
    public void onTitleRightIconClick(View view) {

    }

    /**
     * Values above 0.99 remove the dim; lower values dim the root view through ClickGuard; before
     * API 18 the window alpha with dim-behind is used instead.
     */
    public void setWindowAlpha(float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ViewGroup rootView = (ViewGroup) this
                    .getWindow().getDecorView()
                    .getRootView();
            if (alpha > 0.99f) {
                ClickGuard.clearDim(rootView);
            } else {
                ClickGuard.applyDim(rootView, alpha);
            }
        } else {
            WindowManager.LayoutParams lp = this.getWindow()
                    .getAttributes();
            // 此行很重要
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            // 参数0（全透明）~1(不透明)
            lp.alpha = alpha;
            this.getWindow().setAttributes(lp);
        }
    }

    /**
     * Matches one device model string exactly.
     */
    private boolean isAposA3Device() {
        return "APOS A3".equals(Build.MODEL);
    }

    /**
     * For five listed values of AppConfig.company, it rewrites the density of both the application
     * and the activity; for any other value nothing changes.
     */
    public static void applyDensity(final Activity activity, final Application application) {
        if ("elc".equals(AppConfig.company) || "selfRetail".equals(AppConfig.company) ||
                "selfhelpH5".equals(AppConfig.company) || "faceDoor".equals(AppConfig.company) || "tyro".equals(AppConfig.company)) {
            final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
            // The base values are captured once, and the callback keeps the sp base current when
            // the user changes the font scale.
            if (baseDensity == 0) {
                baseDensity = appDisplayMetrics.density;
                baseScaledDensity = appDisplayMetrics.scaledDensity;//sp
                application.registerComponentCallbacks(new ComponentCallbacks() {
                    @Override
                    public void onConfigurationChanged(Configuration newConfig) {
                        if (newConfig != null && newConfig.fontScale > 0) {
                            baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                        }
                    }

                    @Override
                    public void onLowMemory() {
                    }
                });
            }
            float targetDensity;
            float targetScaledDensity;

            // Only activities whose local class name is in the fixed list are scaled; the rest
            // keep the original density.
            boolean needScaledDencity = needsScaledDensity(activity.getLocalClassName());
            int targetDensityDpi;
            float designDpiWidth;

            // Design width is 600 dp by default and 480 dp for two configurations; one of them
            // scales every activity regardless of the list.
            designDpiWidth = 600;
            if (!"faceDoor".equals(AppConfig.company)) {
                if ("tyro".equals(AppConfig.company)) {
                    designDpiWidth = 480;
                    needScaledDencity = true;
                }
            } else {
                designDpiWidth = 480;
            }

            if (needScaledDencity) {
                // Density is derived from screen width: 1080 px over a 600 dp design gives 1.8, so
                // the layout is always 600 dp wide.
                targetDensity = appDisplayMetrics.widthPixels / designDpiWidth;
            } else {
                targetDensity = baseDensity;
            }
            if (needScaledDencity) {
                // Keeps the user's font ratio: with base density 3.0, base scaled density 3.45
                // (font scale 1.15) and target 1.8, the scaled density is 3.45 / 3.0 * 1.8 = 2.07.
                targetScaledDensity = baseScaledDensity / baseDensity * targetDensity;
            } else {
                targetScaledDensity = baseScaledDensity;
            }
            // 160 dpi corresponds to density 1.0, so density 1.8 gives 288 dpi.
            targetDensityDpi = (int) (160 * targetDensity);

            //Application里面的
            appDisplayMetrics.density = targetDensity;
            // Application metrics are changed as well so resources resolved through the
            // application context use the same scale.
            appDisplayMetrics.scaledDensity = targetScaledDensity;
            appDisplayMetrics.densityDpi = targetDensityDpi;
            //activity里面的
            final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
            // The activity's own metrics are set to the same three values so both contexts agree.
            activityDisplayMetrics.density = targetDensity;
            activityDisplayMetrics.scaledDensity = targetScaledDensity;
            activityDisplayMetrics.densityDpi = targetDensityDpi;
            AppLog.printLong("jcs---->targetDensity" + targetDensity +
                    " targetScaledDensity=" + targetScaledDensity + " targetDensityDpi= " + targetDensityDpi);
        }

    }

    /**
     * Exact string match against eleven listed class names.
     */
    private static boolean needsScaledDensity(String className) {
        return "cn.valririo.www.android_phone_pos.ProductScanSearchActivity".equals(className) || "cn.valririo.www.android_phone_pos.ScanVerifyHistoryOrderListActivity".equals(className)
                || "cn.valririo.www.android_phone_pos.SelfRetailBarcodeInputActivity".equals(className) || "cn.valririo.www.android_phone_pos.SelfRetailCustomerLoginActivity".equals(className)
                || "cn.valririo.www.android_phone_pos.SelfRetailMainActivity".equals(className) || "cn.valririo.www.android_phone_pos.SelfRetailPayActivity".equals(className)
                || "cn.valririo.www.android_phone_pos.SelfRetailPaySuccessActivity".equals(className) || "cn.valririo.www.android_phone_pos.SelfRetailTimeOutActivity".equals(className)
                || "cn.valririo.www.android_phone_pos.WeightAcquiringActivity".equals(className) || "cn.valririo.www.android_phone_pos.WeightProductSearchActivity".equals(className)
                || "cn.valririo.www.android_phone_pos.quickcash.QuickCashPickActivity".equals(className);
    }

    /**
     * Context wrapping is skipped when ClickGuard says so; otherwise the context is wrapped per
     * table index and locale, and the global currency symbol is refreshed.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (ClickGuard.skipContextWrap()) {
            super.attachBaseContext(newBase);
            return;
        }

        Context resNewBase = newBase;

        // Index -1 means no table is selected, so the base context is used unwrapped.
        if (AppGlobals.currentTableIndex != -1) {
            resNewBase = ManagerApp.getInstance().wrapContext(newBase, AppGlobals.currentTableIndex);
        }

        int symbolPo = AppSettings.getCurrencySymbolPosition();
        // Position 0 takes the symbol from the current locale; any other value indexes the
        // currency_symbol string array.
        if (symbolPo == 0) {
            CurrencyConfig.currencySymbol = ClickGuard.getLocaleCurrencySymbol(ManagerApp.getInstance());
        } else {
            String[] currencySymbols = ManagerApp.getInstance().getResources().getStringArray(R.array.currency_symbol);
            CurrencyConfig.currencySymbol = currencySymbols[symbolPo];
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 (Android N) the chosen language is applied to the context before the
            // configuration is read.
            resNewBase = ManagerApp.getInstance().applyLocale(resNewBase, AppGlobals.getLanguage());
        }
        final Configuration baseConfig = resNewBase.getResources().getConfiguration();
        // Any override configuration given to this wrapper is first overwritten with the wrapped
        // context's configuration, so the locale applied above is kept.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(resNewBase, R.style.Theme_AppCompat_Empty) {
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfig) {
                if (overrideConfig != null) {
                    overrideConfig.setTo(baseConfig);
                }
                super.applyOverrideConfiguration(overrideConfig);
            }
        };
        super.attachBaseContext(contextThemeWrapper);
    }

    /**
     * Click target that does nothing, for views that must absorb clicks.
     */
    public void clickNull(View view) {
        //do nothing
    }


    /**
     * Shows a non-cancelable single-button warning; either button closes all tracked activities of
     * the current package's tasks and returns to the welcome screen.
     */
    protected void showWarningDialog(String tip) {
        WarningDialogFragment wdf = WarningDialogFragment.createWithHintMessage(tip);
        wdf.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onPositive(Intent data) {
                finishSamePackageTasks();
                backToWelcome();
            }

            @Override
            public void onNegative() {
                finishSamePackageTasks();
                backToWelcome();
            }

            @Override
            public void onNeutral() {
            }
        });
        wdf.setUseSingleButton(true);
        wdf.setCancelable(false);

        // Uses currentActivity as host, which is null before onCreate finishes initialising and
        // after onDestroy.
        wdf.showFromActivity(currentActivity);
    }

    /**
     * Reads the package of the top task's top activity, then for each running task of that package
     * finishes every tracked activity that is an instance of that task's top activity class.
     */
    public void finishSamePackageTasks() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String topActivityPackageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
        List<ActivityManager.RunningTaskInfo> recentTasks = am.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo info : recentTasks) {
            if (info.topActivity.getPackageName().equals(topActivityPackageName)) {
                try {
                    Class<?> sameActivityClass = Class.forName(info.topActivity.getClassName());
                    // Iterates a copy of activityStack so the loop is not affected by changes to
                    // the shared list.
                    for (Activity sameActivity : new ArrayList<>(activityStack)) {
                        if (sameActivityClass.isInstance(sameActivity)) {
                            sameActivity.finish();
                        }
                    }
                } catch (ClassNotFoundException e) {
                    // An unknown class name is logged and that task is skipped; the loop
                    // continues.
                    e.printStackTrace();
                }
            }
        }
    }
}
