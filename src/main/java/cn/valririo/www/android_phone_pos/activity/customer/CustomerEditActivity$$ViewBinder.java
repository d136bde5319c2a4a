/*
 * Connects the view fields of CustomerEditActivity to the views in its layout and sends their
 * clicks back to it. bind looks up each view by id in source, casts it to the type of its field
 * and stores it on target. Five of these views also get a click listener that calls
 * target.onClick, which tells them apart by view id: the category, birthday and expiry-date views,
 * the two clear icons and the action button. unbind sets every field back to null. The activity's
 * field names and types must match the assignments made here.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public class CustomerEditActivity$$ViewBinder<T extends CustomerEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per bind. Here source is the activity itself, because CustomerEditActivity calls
   * ButterKnife.bind(this). Every lookup is required, so if the layout lacks any of these ids the
   * whole bind fails instead of leaving one field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is not found. castView
    // throws with it when the view does not have the field's type. The text is used only in those
    // error messages.
    view = finder.findRequiredView(source, R.id.card_num_et, "field 'cardNumEt'");
    target.cardNumEt = finder.castView(view, R.id.card_num_et, "field 'cardNumEt'");
    // Assigns the field first and then, on the same view, attaches the click listener that the
    // description mentions.
    view = finder.findRequiredView(source, R.id.ctg_tv, "field 'ctgTv' and method 'onClick'");
    target.ctgTv = finder.castView(view, R.id.ctg_tv, "field 'ctgTv'");
    // DebouncingOnClickListener drops any click that comes before the main thread has run the
    // re-enable step posted by the previous click. That flag is shared by all such listeners, so a
    // fast double tap on any of these views reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.name_et, "field 'nameEt'");
    target.nameEt = finder.castView(view, R.id.name_et, "field 'nameEt'");
    view = finder.findRequiredView(source, R.id.tel_et, "field 'telEt'");
    target.telEt = finder.castView(view, R.id.tel_et, "field 'telEt'");
    view = finder.findRequiredView(source, R.id.psw_et, "field 'pswEt'");
    target.pswEt = finder.castView(view, R.id.psw_et, "field 'pswEt'");
    view = finder.findRequiredView(source, R.id.birthday_tv, "field 'birthdayTv' and method 'onClick'");
    target.birthdayTv = finder.castView(view, R.id.birthday_tv, "field 'birthdayTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.expiryDate_tv, "field 'expiryDateTv' and method 'onClick'");
    target.expiryDateTv = finder.castView(view, R.id.expiryDate_tv, "field 'expiryDateTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.addr_et, "field 'addrEt'");
    target.addrEt = finder.castView(view, R.id.addr_et, "field 'addrEt'");
    view = finder.findRequiredView(source, R.id.remark_et, "field 'remarkEt'");
    target.remarkEt = finder.castView(view, R.id.remark_et, "field 'remarkEt'");
    view = finder.findRequiredView(source, R.id.action_tv, "field 'actionTv' and method 'onClick'");
    target.actionTv = finder.castView(view, R.id.action_tv, "field 'actionTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The title-bar views are bound only as fields. None of them gets a click listener here.
    view = finder.findRequiredView(source, R.id.left_iv, "field 'leftIv'");
    target.leftIv = finder.castView(view, R.id.left_iv, "field 'leftIv'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv'");
    target.rightIv = finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view = finder.findRequiredView(source, R.id.credit_sp, "field 'creditSp'");
    target.creditSp = finder.castView(view, R.id.credit_sp, "field 'creditSp'");
    view = finder.findRequiredView(source, R.id.credit_down_iv, "field 'creditDownIv'");
    target.creditDownIv = finder.castView(view, R.id.credit_down_iv, "field 'creditDownIv'");
    view = finder.findRequiredView(source, R.id.birthday_clear_iv, "field 'birthdayClearIv' and method 'onClick'");
    target.birthdayClearIv = finder.castView(view, R.id.birthday_clear_iv, "field 'birthdayClearIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.exp_clear_iv, "field 'expClearIv' and method 'onClick'");
    target.expClearIv = finder.castView(view, R.id.exp_clear_iv, "field 'expClearIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.qq_et, "field 'qqEt'");
    target.qqEt = finder.castView(view, R.id.qq_et, "field 'qqEt'");
    view = finder.findRequiredView(source, R.id.email_et, "field 'emailEt'");
    target.emailEt = finder.castView(view, R.id.email_et, "field 'emailEt'");
    // Layout containers are bound so the activity can disable them or, in the case of content_ll,
    // add rows to them.
    view = finder.findRequiredView(source, R.id.psw_ll, "field 'pswLl'");
    target.pswLl = finder.castView(view, R.id.psw_ll, "field 'pswLl'");
    view = finder.findRequiredView(source, R.id.card_num_ll, "field 'cardNumLl'");
    target.cardNumLl = finder.castView(view, R.id.card_num_ll, "field 'cardNumLl'");
    view = finder.findRequiredView(source, R.id.credit_ll, "field 'creditLl'");
    target.creditLl = finder.castView(view, R.id.credit_ll, "field 'creditLl'");
    view = finder.findRequiredView(source, R.id.content_ll, "field 'content_ll'");
    target.content_ll = finder.castView(view, R.id.content_ll, "field 'content_ll'");
    view = finder.findRequiredView(source, R.id.sex_sp, "field 'sex_sp'");
    target.sex_sp = finder.castView(view, R.id.sex_sp, "field 'sex_sp'");
    view = finder.findRequiredView(source, R.id.sex_iv, "field 'sex_iv'");
    target.sex_iv = finder.castView(view, R.id.sex_iv, "field 'sex_iv'");
    view = finder.findRequiredView(source, R.id.sex_str_tv, "field 'sex_str_tv'");
    target.sex_str_tv = finder.castView(view, R.id.sex_str_tv, "field 'sex_str_tv'");
    view = finder.findRequiredView(source, R.id.birthday_str_tv, "field 'birthday_str_tv'");
    target.birthday_str_tv = finder.castView(view, R.id.birthday_str_tv, "field 'birthday_str_tv'");
    view = finder.findRequiredView(source, R.id.qq_str_tv, "field 'qq_str_tv'");
    target.qq_str_tv = finder.castView(view, R.id.qq_str_tv, "field 'qq_str_tv'");
    view = finder.findRequiredView(source, R.id.email_str_tv, "field 'email_str_tv'");
    target.email_str_tv = finder.castView(view, R.id.email_str_tv, "field 'email_str_tv'");
    view = finder.findRequiredView(source, R.id.addr_str_tv, "field 'addr_str_tv'");
    target.addr_str_tv = finder.castView(view, R.id.addr_str_tv, "field 'addr_str_tv'");
    view = finder.findRequiredView(source, R.id.remark_str_tv, "field 'remark_str_tv'");
    target.remark_str_tv = finder.castView(view, R.id.remark_str_tv, "field 'remark_str_tv'");
    view = finder.findRequiredView(source, R.id.sex_ll, "field 'sexLl'");
    target.sexLl = finder.castView(view, R.id.sex_ll, "field 'sexLl'");
    view = finder.findRequiredView(source, R.id.guider_ll, "field 'guiderLl'");
    target.guiderLl = finder.castView(view, R.id.guider_ll, "field 'guiderLl'");
    view = finder.findRequiredView(source, R.id.guider_tv, "field 'guiderTv'");
    target.guiderTv = finder.castView(view, R.id.guider_tv, "field 'guiderTv'");
  }

  /**
   * Clears every field bound above, so the activity keeps no references to its views after
   * unbinding. The click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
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
    target.leftIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.creditSp = null;
    target.creditDownIv = null;
    target.birthdayClearIv = null;
    target.expClearIv = null;
    target.qqEt = null;
    target.emailEt = null;
    target.pswLl = null;
    target.cardNumLl = null;
    target.creditLl = null;
    target.content_ll = null;
    target.sex_sp = null;
    target.sex_iv = null;
    target.sex_str_tv = null;
    target.birthday_str_tv = null;
    target.qq_str_tv = null;
    target.email_str_tv = null;
    target.addr_str_tv = null;
    target.remark_str_tv = null;
    target.sexLl = null;
    target.guiderLl = null;
    target.guiderTv = null;
  }
}
