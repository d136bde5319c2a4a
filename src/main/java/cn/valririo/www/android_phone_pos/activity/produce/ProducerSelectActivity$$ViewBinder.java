/*
 * Binds ProducerSelectActivity's title text and producer list fields to the views with the ids
 * title_tv and producer_lv, and clears both fields on unbind. The fields are package-private so
 * this binder can assign them directly.
 */
package cn.valririo.www.android_phone_pos.activity.produce;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import me.grantland.widget.AutofitTextView;

public class ProducerSelectActivity$$ViewBinder<T extends ProducerSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing view makes the lookup fail with the quoted field description.
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = (AutofitTextView) finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.producer_lv, "field 'producerLv'");
    target.producerLv = (ListView) finder.castView(view, R.id.producer_lv, "field 'producerLv'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the references lets the views be released once the activity unbinds.
    target.titleTv = null;
    target.producerLv = null;
  }
}
