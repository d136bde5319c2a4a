/*
 * Maps layout resources to their generated binding classes for Android data binding. A layout id
 * is first turned into a small local index through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag
 * must then equal the expected "layout/..._0" string before the matching *BindingImpl is built.
 * getLayoutId goes the other way, from tag to layout id, through InnerLayoutIdLookup, and
 * convertBrIdToString turns binding ids into names. All lookup tables are filled in static
 * initializers, so no call order is needed.
 */
package cn.valririo.www.android_phone_pos;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valririo.www.android_phone_pos.databinding.ActivityAiSettingBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyListBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.ActivityAiStudyListDetialBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.FragmentAiCheckBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.IncludeAppbarBindingImpl;
import cn.valririo.www.android_phone_pos.databinding.PopCheckAdjustBindingImpl;
import cn.valririo.www.android_phone_pos.faceDoor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYAISETTING = 1;

  private static final int LAYOUT_ACTIVITYAISTUDY = 2;

  private static final int LAYOUT_ACTIVITYAISTUDYLIST = 3;

  private static final int LAYOUT_ACTIVITYAISTUDYLISTDETIAL = 4;

  private static final int LAYOUT_FRAGMENTAICHECK = 5;

  private static final int LAYOUT_INCLUDEAPPBAR = 6;

  private static final int LAYOUT_POPCHECKADJUST = 7;

  /**
   * Capacity 7 matches the seven layouts put below; keys are R.layout ids and values are the local
   * indexes.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_setting, LAYOUT_ACTIVITYAISETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_study, LAYOUT_ACTIVITYAISTUDY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_study_list, LAYOUT_ACTIVITYAISTUDYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ai_study_list_detial, LAYOUT_ACTIVITYAISTUDYLISTDETIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ai_check, LAYOUT_FRAGMENTAICHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_appbar, LAYOUT_INCLUDEAPPBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pop_check_adjust, LAYOUT_POPCHECKADJUST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layoutId not in the table yields 0 here, skips the switch and reaches the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Tags are compared with equals, so a tag of any other type or text reaches the
      // IllegalArgumentException of its case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAISETTING: {
          // Example: R.layout.activity_ai_setting maps to local index 1, and the view's tag must
          // be exactly "layout/activity_ai_setting_0"; otherwise the exception below reports the
          // tag it received.
          if ("layout/activity_ai_setting_0".equals(tag)) {
            return new ActivityAiSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ai_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAISTUDY: {
          if ("layout/activity_ai_study_0".equals(tag)) {
            return new ActivityAiStudyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ai_study is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAISTUDYLIST: {
          if ("layout/activity_ai_study_list_0".equals(tag)) {
            return new ActivityAiStudyListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ai_study_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAISTUDYLISTDETIAL: {
          if ("layout/activity_ai_study_list_detial_0".equals(tag)) {
            return new ActivityAiStudyListDetialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ai_study_list_detial is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAICHECK: {
          if ("layout/fragment_ai_check_0".equals(tag)) {
            return new FragmentAiCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ai_check is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDEAPPBAR: {
          if ("layout/include_appbar_0".equals(tag)) {
            return new IncludeAppbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_appbar is invalid. Received: " + tag);
        }
        case  LAYOUT_POPCHECKADJUST: {
          if ("layout/pop_check_adjust_0".equals(tag)) {
            return new PopCheckAdjustBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pop_check_adjust is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only views[0] is inspected. For a known layout its tag must be non-null or this throws, but
    // the switch has no cases, so every path that does not throw returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and a tag absent from InnerLayoutIdLookup both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check guards the unboxing, since HashMap.get returns null for a missing key.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 3.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists one dependent mapper, the data-binding library's base adapters mapper; capacity 1 fits
    // that single entry.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Index 0 maps to "_all" and 1 to 3 name the other binding ids. As a nested holder class, the
   * table is built on the first access to sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "checkStock");
      sKeys.put(2, "recordStock");
      sKeys.put(3, "sdkProduct");
    }
  }

  /**
   * Keys are the exact tag strings checked in getDataBinder, so a new layout must be added here,
   * to INTERNAL_LAYOUT_ID_LOOKUP and to the switch together.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_ai_setting_0", R.layout.activity_ai_setting);
      sKeys.put("layout/activity_ai_study_0", R.layout.activity_ai_study);
      sKeys.put("layout/activity_ai_study_list_0", R.layout.activity_ai_study_list);
      sKeys.put("layout/activity_ai_study_list_detial_0", R.layout.activity_ai_study_list_detial);
      sKeys.put("layout/fragment_ai_check_0", R.layout.fragment_ai_check);
      sKeys.put("layout/include_appbar_0", R.layout.include_appbar);
      sKeys.put("layout/pop_check_adjust_0", R.layout.pop_check_adjust);
    }
  }
}
