/*
 * Connects HysPopCustomerLoginActivity's package-private view fields to the views of its inflated
 * layout, and routes the clickable ones to a single handler. bind looks up each view by resource
 * id, casts it to the field's declared type and stores it on the target. For the close icon, the
 * clear icon, the show-password box, the ten digit keys, delete and the pay key it also installs a
 * listener that passes the clicked view to target.onViewClicked, which tells them apart by id.
 * unbind clears the same fields, so the activity holds no view references afterwards.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Generic over T so that a subclass of the activity can use the same binder; every field it writes
 * must stay at least package-visible, because this class assigns them directly.
 */
public class HysPopCustomerLoginActivity$$ViewBinder<T extends HysPopCustomerLoginActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * source is what the finder searches for the ids. Each lookup is required, so a layout that
     * lacks any of these ids makes the whole bind fail instead of leaving a null field, and the
     * quoted text names the field in that failure's message.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
        // castView takes its target type from the field, here a TextView, so a view of another
        // class under this id fails at bind time rather than at first use.
        target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
        view = finder.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'onViewClicked'");
        target.closeIv = finder.castView(view, R.id.close_iv, "field 'closeIv'");
        // Each clickable view gets its own DebouncingOnClickListener, but ButterKnife keeps the
        // debounce state shared among them, so a tap on any bound view right after another one is
        // dropped until the main thread re-enables clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                // All fifteen listeners call the same method with the clicked view. Only the
                // switch on view id in onViewClicked tells them apart, so a new clickable view
                // also needs a case there.
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.sub_title_tv, "field 'subTitleTv'");
        target.subTitleTv = finder.castView(view, R.id.sub_title_tv, "field 'subTitleTv'");
        view = finder.findRequiredView(source, R.id.hys_et, "field 'hysEt'");
        target.hysEt = finder.castView(view, R.id.hys_et, "field 'hysEt'");
        // The clear icon is bound with a click listener; hiding and showing it is done by the
        // activity's text watcher on hysEt, not here.
        view = finder.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
        target.ivClear = finder.castView(view, R.id.iv_clear, "field 'ivClear'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.hys_et_password, "field 'hysEtPassword'");
        target.hysEtPassword = finder.castView(view, R.id.hys_et_password, "field 'hysEtPassword'");
        // The show-password view lands in a CheckBox field. Its click is forwarded like the
        // others, but the masking toggle itself comes from the activity's checked-change listener.
        view = finder.findRequiredView(source, R.id.iv_show_password, "field 'ivShowPassword' and method 'onViewClicked'");
        target.ivShowPassword = finder.castView(view, R.id.iv_show_password, "field 'ivShowPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.hys_et_password_ll, "field 'hysEtPasswordLl'");
        target.hysEtPasswordLl = finder.castView(view, R.id.hys_et_password_ll, "field 'hysEtPasswordLl'");
        // The digit keys from here through keyZero all follow the same pattern; which digit a key
        // enters is decided by its case in onViewClicked, not by anything in this binder.
        view = finder.findRequiredView(source, R.id.key_one, "field 'keyOne' and method 'onViewClicked'");
        target.keyOne = finder.castView(view, R.id.key_one, "field 'keyOne'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_two, "field 'keyTwo' and method 'onViewClicked'");
        target.keyTwo = finder.castView(view, R.id.key_two, "field 'keyTwo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_three, "field 'keyThree' and method 'onViewClicked'");
        target.keyThree = finder.castView(view, R.id.key_three, "field 'keyThree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_four, "field 'keyFour' and method 'onViewClicked'");
        target.keyFour = finder.castView(view, R.id.key_four, "field 'keyFour'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_five, "field 'keyFive' and method 'onViewClicked'");
        target.keyFive = finder.castView(view, R.id.key_five, "field 'keyFive'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_six, "field 'keySix' and method 'onViewClicked'");
        target.keySix = finder.castView(view, R.id.key_six, "field 'keySix'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_seven, "field 'keySeven' and method 'onViewClicked'");
        target.keySeven = finder.castView(view, R.id.key_seven, "field 'keySeven'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_eight, "field 'keyEight' and method 'onViewClicked'");
        target.keyEight = finder.castView(view, R.id.key_eight, "field 'keyEight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_nine, "field 'keyNine' and method 'onViewClicked'");
        target.keyNine = finder.castView(view, R.id.key_nine, "field 'keyNine'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.key_zero, "field 'keyZero' and method 'onViewClicked'");
        target.keyZero = finder.castView(view, R.id.key_zero, "field 'keyZero'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // keyDelete goes to the same handler, which removes the last character of whichever input
        // field has focus.
        view = finder.findRequiredView(source, R.id.key_delete, "field 'keyDelete' and method 'onViewClicked'");
        target.keyDelete = finder.castView(view, R.id.key_delete, "field 'keyDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tvPay and progressBar get no listener; the pay tap is taken by keyPay, bound below.
        view = finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay'");
        target.tvPay = finder.castView(view, R.id.tv_pay, "field 'tvPay'");
        view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
        view = finder.findRequiredView(source, R.id.key_pay, "field 'keyPay' and method 'onViewClicked'");
        target.keyPay = finder.castView(view, R.id.key_pay, "field 'keyPay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The views from here on are only shown, hidden, focused or read by the activity, so they
        // need no listener.
        view = finder.findRequiredView(source, R.id.ll_keyboard, "field 'llKeyboard'");
        target.llKeyboard = finder.castView(view, R.id.ll_keyboard, "field 'llKeyboard'");
        // inputEt is driven by key input rather than taps; its editor-action listener is set up in
        // the activity's onCreate.
        view = finder.findRequiredView(source, R.id.input_et, "field 'inputEt'");
        target.inputEt = finder.castView(view, R.id.input_et, "field 'inputEt'");
        view = finder.findRequiredView(source, R.id.pb_main, "field 'pbMain'");
        target.pbMain = finder.castView(view, R.id.pb_main, "field 'pbMain'");
        view = finder.findRequiredView(source, R.id.ll_card_paying_loading, "field 'llCardPayingLoading'");
        target.llCardPayingLoading = finder.castView(view, R.id.ll_card_paying_loading, "field 'llCardPayingLoading'");
        view = finder.findRequiredView(source, R.id.rl_food_card, "field 'rlFoodCard'");
        target.rlFoodCard = finder.castView(view, R.id.rl_food_card, "field 'rlFoodCard'");
        view = finder.findRequiredView(source, R.id.customer_qr_code, "field 'customerQrCode'");
        target.customerQrCode = finder.castView(view, R.id.customer_qr_code, "field 'customerQrCode'");
        // This is the last lookup. Any field added to the activity must be added both here and in
        // unbind, or it stays null or keeps a stale view.
        view = finder.findRequiredView(source, R.id.include_ll, "field 'includeLl'");
        target.includeLl = finder.castView(view, R.id.include_ll, "field 'includeLl'");
    }

    /**
     * Nulls exactly the fields that bind set. Listeners remain attached to the views themselves,
     * and the activity must not read these fields after this runs.
     */
    @Override public void unbind(T target) {
        target.titleTv = null;
        target.closeIv = null;
        target.subTitleTv = null;
        target.hysEt = null;
        target.ivClear = null;
        target.hysEtPassword = null;
        target.ivShowPassword = null;
        target.hysEtPasswordLl = null;
        target.keyOne = null;
        target.keyTwo = null;
        target.keyThree = null;
        target.keyFour = null;
        target.keyFive = null;
        target.keySix = null;
        target.keySeven = null;
        target.keyEight = null;
        target.keyNine = null;
        target.keyZero = null;
        target.keyDelete = null;
        target.tvPay = null;
        target.progressBar = null;
        target.keyPay = null;
        target.llKeyboard = null;
        target.inputEt = null;
        target.pbMain = null;
        target.llCardPayingLoading = null;
        target.rlFoodCard = null;
        target.customerQrCode = null;
        target.includeLl = null;
    }
}
