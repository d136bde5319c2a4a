/*
 * Connects the customer-add screen's layout to the activity's view fields and click handler. bind
 * looks up each required view by its layout id, casts it to the field's declared widget type and
 * stores it on the target activity. Seven of those views also get a click listener that forwards
 * to the activity's single onClick method, which branches on the view id. unbind later clears the
 * same fields. bind has to run before the activity reads any of these fields, because until then
 * every one of them is null.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.andreabaccega.widget.FormEditText;

import me.grantland.widget.AutofitTextView;

/**
 * Binder that ButterKnife.bind(this) selects for CustomerAddActivity or any subclass of it. The
 * generic bound lets the same code assign to the package-private fields of whichever subclass
 * instance is passed in.
 */
public class CustomerAddActivity$$ViewBinder<T extends CustomerAddActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an error naming the description string if the inflated
        // layout has no view with this id. castView then checks the found view against the field's
        // widget type, so a layout that declares a different class under this id also fails here
        // and not later.
        target.cardNumEt = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.card_num_et, "field 'cardNumEt'"), R.id.card_num_et, "field 'cardNumEt'");
        // The description mentions both the field and 'onClick' because this one lookup supplies
        // the view for the field assignment and also the view that receives the listener.
        View view = (View) finder.findRequiredView(source, R.id.ctg_tv, "field 'ctgTv' and method 'onClick'");
        target.ctgTv = (TextView) finder.castView(view, R.id.ctg_tv, "field 'ctgTv'");
        // DebouncingOnClickListener suppresses a rapid second click before it reaches doClick.
        // This matters for the submit view, where a double tap could otherwise start two add
        // requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every bound listener calls the same target.onClick(v). The activity tells the
                // sources apart by v.getId(), so a new clickable id must also get a case in that
                // switch.
                target.onClick(v);
            }
        });
        target.nameEt = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.name_et, "field 'nameEt'"), R.id.name_et, "field 'nameEt'");
        target.telEt = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.tel_et, "field 'telEt'"), R.id.tel_et, "field 'telEt'");
        target.pswEt = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.psw_et, "field 'pswEt'"), R.id.psw_et, "field 'pswEt'");
        // From here on, the same local variable is reused for each view that needs both a field
        // and a listener.
        view = (View) finder.findRequiredView(source, R.id.birthday_tv, "field 'birthdayTv' and method 'onClick'");
        target.birthdayTv = (TextView) finder.castView(view, R.id.birthday_tv, "field 'birthdayTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.expiryDate_tv, "field 'expiryDateTv' and method 'onClick'");
        target.expiryDateTv = (TextView) finder.castView(view, R.id.expiryDate_tv, "field 'expiryDateTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.addrEt = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.addr_et, "field 'addrEt'"), R.id.addr_et, "field 'addrEt'");
        target.remarkEt = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.remark_et, "field 'remarkEt'"), R.id.remark_et, "field 'remarkEt'");
        // action_tv is the confirm view; its click leads to the activity's form submission.
        view = (View) finder.findRequiredView(source, R.id.action_tv, "field 'actionTv' and method 'onClick'");
        target.actionTv = (TextView) finder.castView(view, R.id.action_tv, "field 'actionTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The two clear icons reset the expiry date and the birthday text. The activity only makes
        // them visible after a date has been picked.
        view = (View) finder.findRequiredView(source, R.id.exp_clear_iv, "field 'expClearIv' and method 'onClick'");
        target.expClearIv = (ImageView) finder.castView(view, R.id.exp_clear_iv, "field 'expClearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.birthday_clear_iv, "field 'birthdayClearIv' and method 'onClick'");
        target.birthdayClearIv = (ImageView) finder.castView(view, R.id.birthday_clear_iv, "field 'birthdayClearIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.qqEt = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.qq_et, "field 'qqEt'"), R.id.qq_et, "field 'qqEt'");
        target.emailEt = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.email_et, "field 'emailEt'"), R.id.email_et, "field 'emailEt'");
        // creditSp and sex_sp are plain Spinners. The activity gives them adapters and selection
        // listeners in onCreate, after this binding has run.
        target.creditSp = (Spinner) finder.castView((View) finder.findRequiredView(source, R.id.credit_sp, "field 'creditSp'"), R.id.credit_sp, "field 'creditSp'");
        target.creditDownIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.credit_down_iv, "field 'creditDownIv'"), R.id.credit_down_iv, "field 'creditDownIv'");
        target.leftIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'"), R.id.left_iv, "field 'leftIv'");
        // titleTv uses the auto-fitting text view type, and the cast checks that the layout
        // declares that exact class under this id.
        target.titleTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'"), R.id.title_tv, "field 'titleTv'");
        target.rightIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'"), R.id.right_iv, "field 'rightIv'");
        target.creditLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.credit_ll, "field 'creditLl'"), R.id.credit_ll, "field 'creditLl'");
        target.ctgLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ctg_ll, "field 'ctgLl'"), R.id.ctg_ll, "field 'ctgLl'");
        target.guiderLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl'"), R.id.guider_ll, "field 'guiderLl'");
        view = (View) finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv' and method 'onClick'");
        target.guiderTv = (TextView) finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.creditlimitEt = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.creditlimit_et, "field 'creditlimitEt'"), R.id.creditlimit_et, "field 'creditlimitEt'");
        target.creditlimitLl = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.creditlimit_ll, "field 'creditlimitLl'"), R.id.creditlimit_ll, "field 'creditlimitLl'");
        // content_ll is the container into which the activity inflates one extra row per custom
        // customer attribute, so it must exist before those rows are added.
        target.content_ll = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.content_ll, "field 'content_ll'"), R.id.content_ll, "field 'content_ll'");
        target.sex_sp = (Spinner) finder.castView((View) finder.findRequiredView(source, R.id.sex_sp, "field 'sex_sp'"), R.id.sex_sp, "field 'sex_sp'");
        target.sex_iv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.sex_iv, "field 'sex_iv'"), R.id.sex_iv, "field 'sex_iv'");
        target.sex_str_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.sex_str_tv, "field 'sex_str_tv'"), R.id.sex_str_tv, "field 'sex_str_tv'");
        target.birthday_str_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.birthday_str_tv, "field 'birthday_str_tv'"), R.id.birthday_str_tv, "field 'birthday_str_tv'");
        target.qq_str_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.qq_str_tv, "field 'qq_str_tv'"), R.id.qq_str_tv, "field 'qq_str_tv'");
        target.email_str_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.email_str_tv, "field 'email_str_tv'"), R.id.email_str_tv, "field 'email_str_tv'");
        target.addr_str_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.addr_str_tv, "field 'addr_str_tv'"), R.id.addr_str_tv, "field 'addr_str_tv'");
        target.remark_str_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.remark_str_tv, "field 'remark_str_tv'"), R.id.remark_str_tv, "field 'remark_str_tv'");
        target.guider_title_tv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.guider_title_tv, "field 'guider_title_tv'"), R.id.guider_title_tv, "field 'guider_title_tv'");
        // need_guider_iv is typed as the AppCompat image view. The activity only toggles its
        // visibility when a guider is required.
        target.need_guider_iv = (AppCompatImageView) finder.castView((View) finder.findRequiredView(source, R.id.need_guider_iv, "field 'need_guider_iv'"), R.id.need_guider_iv, "field 'need_guider_iv'");
    }

    /**
     * Sets to null each of the 36 fields that bind assigned, so the activity no longer holds
     * references to its views. Any code that touches these fields after unbind will meet nulls.
     */
    @Override
    public void unbind(T target) {
        target.cardNumEt = null;
        target.ctgTv = null;
        target.nameEt = null;
        target.telEt = null;
        target.pswEt = null;
        target.birthdayTv = null;
        target.expiryDateTv = null;
        target.addrEt = null;
        target.remarkEt = null;
        target.actionTv = null;
        target.expClearIv = null;
        target.birthdayClearIv = null;
        target.qqEt = null;
        target.emailEt = null;
        target.creditSp = null;
        target.creditDownIv = null;
        target.leftIv = null;
        target.titleTv = null;
        target.rightIv = null;
        target.creditLl = null;
        target.ctgLl = null;
        target.guiderLl = null;
        target.guiderTv = null;
        target.creditlimitEt = null;
        target.creditlimitLl = null;
        target.content_ll = null;
        target.sex_sp = null;
        target.sex_iv = null;
        target.sex_str_tv = null;
        target.birthday_str_tv = null;
        target.qq_str_tv = null;
        target.email_str_tv = null;
        target.addr_str_tv = null;
        target.remark_str_tv = null;
        target.guider_title_tv = null;
        target.need_guider_iv = null;
    }
}
