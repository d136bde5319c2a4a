/*
 * Connects the product search screen's view fields to its layout and detaches them again. bind
 * looks up each view by id in source through the finder, casts it to the field's type and stores
 * it on target. Four of the views (clear icon, shopping card row, right icon, system keyboard row)
 * also forward their clicks to target.onClick through a debouncing listener. unbind sets the same
 * twelve fields back to null so the activity no longer holds its views.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * The type parameter lets this binder serve ProductSearchActivity or any subclass, since it only
 * writes the package-visible fields declared there.
 */
public class ProductSearchActivity$$ViewBinder<T extends ProductSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the inflated layout, and the description string
    // names the field in that error; castView uses the same string if the view has the wrong type.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = (LinearLayout) finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.keyword_et, "field 'keywordEt'");
    target.keywordEt = (EditText) finder.castView(view, R.id.keyword_et, "field 'keywordEt'");
    view = finder.findRequiredView(source, R.id.clear_iv, "field 'clearIv' and method 'onClick'");
    target.clearIv = (ImageView) finder.castView(view, R.id.clear_iv, "field 'clearIv'");
    // The debouncing listener drops a repeated click that arrives before the earlier one has been
    // handled, so a quick double tap on the clear icon calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.main_car_iv, "field 'mainCarIv'");
    target.mainCarIv = (ImageView) finder.castView(view, R.id.main_car_iv, "field 'mainCarIv'");
    view = finder.findRequiredView(source, R.id.amount_symbol_tv, "field 'amountSymbolTv'");
    target.amountSymbolTv = (TextView) finder.castView(view, R.id.amount_symbol_tv, "field 'amountSymbolTv'");
    view = finder.findRequiredView(source, R.id.amount_tv, "field 'amountTv'");
    target.amountTv = (TextView) finder.castView(view, R.id.amount_tv, "field 'amountTv'");
    view = finder.findRequiredView(source, R.id.shopping_card_ll, "field 'shoppingCardLl' and method 'onClick'");
    target.shoppingCardLl = (LinearLayout) finder.castView(view, R.id.shopping_card_ll, "field 'shoppingCardLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.right_iv, "field 'rightIv' and method 'onClick'");
    target.rightIv = (ImageView) finder.castView(view, R.id.right_iv, "field 'rightIv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.system_keyboard_ll, "field 'systemKeyboardLl' and method 'onClick'");
    target.systemKeyboardLl = (LinearLayout) finder.castView(view, R.id.system_keyboard_ll, "field 'systemKeyboardLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cnt_tv, "field 'cntTv'");
    target.cntTv = (TextView) finder.castView(view, R.id.cnt_tv, "field 'cntTv'");
    // cntDv is declared as a plain View, so the found view is stored directly without a cast.
    view = finder.findRequiredView(source, R.id.cnt_dv, "field 'cntDv'");
    target.cntDv = view;
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.keywordEt = null;
    target.clearIv = null;
    target.listView = null;
    target.mainCarIv = null;
    target.amountSymbolTv = null;
    target.amountTv = null;
    target.shoppingCardLl = null;
    target.rightIv = null;
    target.systemKeyboardLl = null;
    target.cntTv = null;
    target.cntDv = null;
  }
}
