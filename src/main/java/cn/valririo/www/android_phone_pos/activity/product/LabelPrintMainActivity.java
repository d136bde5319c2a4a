/*
 * Hosts the label-print screen, which shows one of two LabelPrintModeFragment instances in
 * content_ll: mode 0, or mode 1 for price labels. The global AppConfig.priceLabelMode flag picks
 * which one, and the tabs change it. The price fragment and the tab banner are created only when
 * one of the price-label feature flags is on. On first focus the screen warns when no label
 * printer receipt service is available and offers to open printer setup. When a request-code-71
 * result comes back OK, the next onResume restarts ServiceHub on an io thread behind a loading
 * indicator. onPause cancels an unfinished restart and re-arms it for the next resume.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.hardware.receipt.ProductTagReceipt;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.util.FeatureFlags;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import me.grantland.widget.AutofitTextView;

/**
 * 打印标签
 *
 */
public class LabelPrintMainActivity extends BaseActivity {
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;
    LinearLayout banner_ll;

    TextView label_print_tv;
    TextView price_label_print_tv;
    View label_print_indicator;
    View price_label_print_indicator;

    /**
     * Set by an OK result for request code 71 or by onPause cancelling a restart, and consumed by
     * onResume.
     */
    private boolean pendingReload = false;
    /**
     * Holds only the most recent restart, so onPause can dispose it.
     */
    private Disposable refreshSubscription = null;

    private LabelPrintModeFragment modeFragment;
    private LabelPrintModeFragment priceModeFragment;
    /**
     * The fragment currently shown; null until the first switchFragment call.
     */
    private BaseFragment currentFragment3 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_label_print);
        ButterKnife.bind(this);

        initView();

        // This check uses the same flags that decide in initView whether priceModeFragment exists.
        // So a stored price mode without the feature falls back to the mode fragment instead of
        // switching to null.
        if (AppConfig.priceLabelMode && (FeatureFlags.hasPriceLabelFeature() || FeatureFlags.hasPriceLabelOption())) {
            refreshModeIndicator();
            switchFragment(priceModeFragment);
        } else {
            refreshModeIndicator();
            switchFragment(modeFragment);
        }
    }

    private void initView() {
        titleTv.setText(R.string.menu_label_print);
        rightIv.setImageResource(R.drawable.setting_icon);
        rightIv.setVisibility(View.VISIBLE);

        modeFragment = LabelPrintModeFragment.Companion.newInstance(0);
        // Without either flag, priceModeFragment stays null and the banner holding the tab views
        // is not made visible here.
        if (FeatureFlags.hasPriceLabelFeature() || FeatureFlags.hasPriceLabelOption()) {
            titleTv.setText(R.string.menu_price_label_print);
            priceModeFragment = LabelPrintModeFragment.Companion.newInstance(1);
            banner_ll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingReload) {
            // Cleared before the work starts so a later resume does not restart the services
            // again.
            pendingReload = false;
            showDefaultLoading();
            refreshSubscription = Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> subscriber) throws Exception {
                    // Runs on an io thread; the one emitted item is what lets the success consumer
                    // dismiss the loading indicator on the main thread.
                    ServiceHub.getInstance().stop();
                    ServiceHub.getInstance().start();

                    subscriber.onNext(1);
                    subscriber.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) {
                    try {
                        // If dismissing throws, the base class's isLoading flag is cleared by hand
                        // so it does not stay stuck as loading.
                        dismissLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                        isLoading = false;
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    throwable.printStackTrace();
                    dismissLoading();
                }
            });
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Asks ServiceHub whether a ProductTagReceipt service is available, passing 0L; if not,
        // the dialog offers printer setup.
        if (ServiceHub.getInstance().isAvailable(ProductTagReceipt.class, 0L) == false) {
            CommDialogFragmentNew commDialogFragment = CommDialogFragmentNew.newInstanceWithMsg(getString(R.string.set_label_printer_warn));
            commDialogFragment.setConfirmText(getString(R.string.go_to_set));
            commDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent data) {
                    ActivityLauncher.openLabelPrinter(LabelPrintMainActivity.this, true);
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onClose() {

                }
            });
            commDialogFragment.showFromActivity(this);
        }
        return super.initOnFirstFocus();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_print_tv: {
                // The choice is stored in the global config, so onCreate opens this mode on the
                // next visit.
                AppConfig.priceLabelMode = false;
                refreshModeIndicator();
                switchFragment(modeFragment);
                break;
            }
            case R.id.price_label_print_tv: {
                AppConfig.priceLabelMode = true;
                refreshModeIndicator();
                switchFragment(priceModeFragment);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onTitleRightClick(View view) {
        ActivityLauncher.openLabelPrinter(this, true);
    }

    /**
     * Keeps exactly one tab activated with its indicator visible and the other one inactive with
     * its indicator gone.
     */
    private void refreshModeIndicator() {
        if (AppConfig.priceLabelMode) {
            label_print_tv.setActivated(false);
            label_print_indicator.setVisibility(View.GONE);
            price_label_print_tv.setActivated(true);
            price_label_print_indicator.setVisibility(View.VISIBLE);
        } else {
            label_print_tv.setActivated(true);
            label_print_indicator.setVisibility(View.VISIBLE);
            price_label_print_tv.setActivated(false);
            price_label_print_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the previous fragment, then adds the target on first use or shows it again later. Each
     * fragment is added once and afterwards only hidden or shown.
     */
    private void switchFragment(BaseFragment toFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Switching to the fragment already shown skips the hide and just shows it again.
        if (currentFragment3 != null && toFragment != currentFragment3) {
            fragmentTransaction.hide(currentFragment3);
        }

        if (!toFragment.isAdded()) {
            // Both mode fragments are the same class, so they are added under the same simple-name
            // tag. commitAllowingStateLoss lets the switch commit even after state has been saved.
            fragmentTransaction.add(R.id.content_ll, toFragment, toFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            fragmentTransaction.show(toFragment).commitAllowingStateLoss();
        }

        currentFragment3 = toFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result under request code 71 only marks the services for restart; the work happens
        // in onResume.
        if (requestCode == 71) {
            if (resultCode == Activity.RESULT_OK) {
                pendingReload = true;
            }
        } else if (requestCode == 21) {
            // For request code 21, the sell mode is set back to 1 and recalculated whatever the
            // result code.
            AppGlobals.sellingState.sellMode = 1;
            AppGlobals.sellingState.requestRecalculate();
        }
    }

    @Override
    protected void onPause() {
        // Disposing drops the pending dismissal callback, so the loading dialog is dismissed here
        // and the reload runs again on the next resume. The stop and start already running on
        // the io thread are not waited for.
        if (refreshSubscription != null) {
            if (!refreshSubscription.isDisposed()) {
                refreshSubscription.dispose();
                dismissLoading();
                pendingReload = true;
            }
        }

        super.onPause();
    }
}
