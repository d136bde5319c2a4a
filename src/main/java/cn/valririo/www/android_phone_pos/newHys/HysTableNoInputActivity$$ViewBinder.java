/*
 * Connects the fields of HysTableNoInputActivity to the views of its inflated layout and sends
 * clicks to its one onViewClicked handler. bind finds each view by resource id, casts it to the
 * field's declared type and assigns it. For the clear icon, the digit, delete and pay keys, the
 * back text and the auto-number text, it also installs a debouncing click listener that forwards
 * the clicked view. unbind clears the same nineteen fields that bind assigned, so it only makes
 * sense after bind.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Typed on T so one binder serves HysTableNoInputActivity and any subclass of it;
 * ButterKnife.bind(this) in the activity looks this class up by the target's class name.
 */
public class HysTableNoInputActivity$$ViewBinder<T extends HysTableNoInputActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for every lookup; each listener captures target rather than view and
        // receives the clicked view as v.
        View view;
        // hysEt gets no listener here; the activity adds its touch and text listeners after
        // binding.
        view = (View) finder.findRequiredView(source, R.id.hys_et, "field 'hysEt'");
        target.hysEt = (EditText) finder.castView(view, R.id.hys_et, "field 'hysEt'");
        view = (View) finder.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClicked'");
        target.ivClear = (ImageView) finder.castView(view, R.id.iv_clear, "field 'ivClear'");
        // DebouncingOnClickListener drops a click that arrives before the main thread runs the
        // re-enable posted after the previous one. Its enabled flag is shared by every such
        // listener, so near-simultaneous taps on two keys register only the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every key goes to the same handler, which tells keys apart by view.getId(), so a
                // new key needs both a listener here and a case in the handler.
                target.onViewClicked(v);
            }
        });
        // The ten digit keys are bound the same way; only the id and field name differ, and the
        // activity maps each id to its digit.
        view = (View) finder.findRequiredView(source, R.id.key_one, "field 'keyOne' and method 'onViewClicked'");
        target.keyOne = (TextView) finder.castView(view, R.id.key_one, "field 'keyOne'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.key_two, "field 'keyTwo' and method 'onViewClicked'");
        target.keyTwo = (TextView) finder.castView(view, R.id.key_two, "field 'keyTwo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.key_three, "field 'keyThree' and method 'onViewClicked'");
        target.keyThree = (TextView) finder.castView(view, R.id.key_three, "field 'keyThree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.key_four, "field 'keyFour' and method 'onViewClicked'");
        target.keyFour = (TextView) finder.castView(view, R.id.key_four, "field 'keyFour'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.key_five, "field 'keyFive' and method 'onViewClicked'");
        target.keyFive = (TextView) finder.castView(view, R.id.key_five, "field 'keyFive'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.key_six, "field 'keySix' and method 'onViewClicked'");
        target.keySix = (TextView) finder.castView(view, R.id.key_six, "field 'keySix'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.key_seven, "field 'keySeven' and method 'onViewClicked'");
        target.keySeven = (TextView) finder.castView(view, R.id.key_seven, "field 'keySeven'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.key_eight, "field 'keyEight' and method 'onViewClicked'");
        target.keyEight = (TextView) finder.castView(view, R.id.key_eight, "field 'keyEight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.key_nine, "field 'keyNine' and method 'onViewClicked'");
        target.keyNine = (TextView) finder.castView(view, R.id.key_nine, "field 'keyNine'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.key_zero, "field 'keyZero' and method 'onViewClicked'");
        target.keyZero = (TextView) finder.castView(view, R.id.key_zero, "field 'keyZero'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.key_delete, "field 'keyDelete' and method 'onViewClicked'");
        target.keyDelete = (TextView) finder.castView(view, R.id.key_delete, "field 'keyDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tvPay is kept as a plain field with no listener; clicks for paying are taken by keyPay,
        // bound next.
        view = (View) finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay'");
        target.tvPay = (TextView) finder.castView(view, R.id.tv_pay, "field 'tvPay'");
        view = (View) finder.findRequiredView(source, R.id.key_pay, "field 'keyPay' and method 'onViewClicked'");
        target.keyPay = (RelativeLayout) finder.castView(view, R.id.key_pay, "field 'keyPay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // llKeyboard is bound as a field only, with no click handling.
        view = (View) finder.findRequiredView(source, R.id.ll_keyboard, "field 'llKeyboard'");
        target.llKeyboard = (LinearLayout) finder.castView(view, R.id.ll_keyboard, "field 'llKeyboard'");
        view = (View) finder.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = (TextView) finder.castView(view, R.id.tv_back, "field 'tvBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // auto_no_tv sends clicks to the same handler, which returns an automatic number instead
        // of the typed one.
        view = (View) finder.findRequiredView(source, R.id.auto_no_tv, "field 'autoNoTv' and method 'onViewClicked'");
        target.autoNoTv = (TextView) finder.castView(view, R.id.auto_no_tv, "field 'autoNoTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // rootRl is the last field bound and, like llKeyboard, has no listener.
        view = (View) finder.findRequiredView(source, R.id.root_rl, "field 'rootRl'");
        target.rootRl = (LinearLayout) finder.castView(view, R.id.root_rl, "field 'rootRl'");
    }

    @Override
    public void unbind(T target) {
        target.hysEt = null;
        target.ivClear = null;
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
        target.keyPay = null;
        target.llKeyboard = null;
        target.tvBack = null;
        target.autoNoTv = null;
        target.rootRl = null;
    }
}
