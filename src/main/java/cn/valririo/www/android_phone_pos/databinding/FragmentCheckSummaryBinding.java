/*
 * Binds the layout whose root is a FrameLayout holding one required ListView, checkedLs. inflate
 * builds the view tree and passes its root to bind, which looks up that list and throws a
 * NullPointerException naming the resource if it is absent, so a returned binding always holds a
 * non-null checkedLs.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.faceDoor.R;

public final class FragmentCheckSummaryBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ListView checkedLs;

  @Override
  public View getRoot() {
    return getRootView();
  }

  private FragmentCheckSummaryBinding(FrameLayout rootView, ListView checkedLs) {
    this.rootView = rootView;
    this.checkedLs = checkedLs;
  }

  public FrameLayout getRootView() {
    return rootView;
  }

  public static FragmentCheckSummaryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false and adds the view afterwards, so bind always receives the
    // layout's own root rather than the parent; if attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.fragment_check_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCheckSummaryBinding bind(View rootView) {
    int id;
    // The labeled block lets a failed lookup break out with id still holding the missing view's
    // ID, which the error path then resolves to its resource name.
    missingId: {
      id = R.id.checked_ls;
      ListView checkedLs = (ListView) rootView.findViewById(id);
      if (checkedLs == null) {
        break missingId;
      }

      // The cast assumes the passed root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new FragmentCheckSummaryBinding((FrameLayout) rootView, checkedLs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
