/*
 * Static UI helpers: resource lookups through the ManagerApp singleton's Resources, with
 * theme-aware calls from API 23; dp and density conversion; reflection tweaks on TextView and
 * EditText; window and drawable styling; industry-dependent placeholder backgrounds; and tappable
 * remark phrase chips built from database rows. The two reflection helpers print and swallow their
 * errors and fall back to a default result or behaviour.
 */
package cn.valririo.www.android_phone_pos.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncOrderNoteQuickPhrases;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.OrderNoteQuickPhraseTable;
import cn.valririo.www.db.UserOperationReasonTable;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkUserOperationReason;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UiHelper {

  public static final int getColor(int resId) {
    int color;
    // The theme-aware overload exists from API 23; older versions use the single-argument form,
    // which applies no theme.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      color = ManagerApp.getInstance().getResources().getColor(resId, ManagerApp.getInstance().getTheme());
    } else {
      color = ManagerApp.getInstance().getResources().getColor(resId);
    }
    return color;
  }

  public static final ColorStateList getColorStateList(int resId) {
    ColorStateList resources;
    // Same version split as getColor, passing the app theme from API 23 on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      resources = ManagerApp.getInstance().getResources().getColorStateList(resId, ManagerApp.getInstance().getTheme());
    } else {
      resources = ManagerApp.getInstance().getResources().getColorStateList(resId);
    }
    return resources;
  }

  public static String getColorHex(int id) {
    int c = getColor(id);
    // Only red, green and blue are written, as two lowercase hex digits each, so alpha is dropped:
    // 0x803366CC gives "#3366cc".
    StringBuffer sb = new StringBuffer()
        .append("#")
        .append(String.format("%02x", Color.red(c)))
        .append(String.format("%02x", Color.green(c)))
        .append(String.format("%02x", Color.blue(c)));
    return sb.toString();
  }

  public static final String getString(int resId) {
    return ManagerApp.getInstance().getString(resId);
  }

  public static final String getString(int resId, Object... params) {
    return ManagerApp.getInstance().getString(resId, params);
  }

  public static final String[] getStringArray(int resId) {
    return ManagerApp.getInstance().getResources().getStringArray(resId);
  }

  public static final int getDimensionPx(int resId) {
    // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel: 12.6 becomes
    // 13 and 12.4 becomes 12.
    return (int) (ManagerApp.getInstance().getResources().getDimension(resId) + 0.5F);
  }

  public static final int getDimen(int resId) {
    // Same rounding as getDimensionPx, so both return the same value for the same resource.
    return (int) (ManagerApp.getInstance().getResources().getDimension(resId) + 0.5F);
  }

  /**
   * 将dp单位的长度转换成pixel
   */
  public static final int dipToPx(int dip) {
    float f = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dip, ManagerApp.getInstance().getResources().getDisplayMetrics());
    // The cast truncates instead of rounding: 1dp at a density scale of 1.5 gives 1.5 and returns
    // 1.
    return (int) f;
  }

  /**
   * 根据手机的分辨率从sp或dp 的单位 转换为 px(像素)
   */
  public static float scaleByDensity(float value) {
    float density = ManagerApp.getInstance().getResources().getDisplayMetrics().densityDpi;
    // densityDpi / 160 is the scale against a 160 dpi screen; at 480 dpi a value of 10 becomes 30.
    return value * (density / 160f);
  }

  public static int getMaxLength(TextView tv) {
    int maxLength = -1;
    try {
      InputFilter[] filters = tv.getFilters();
      // Reads the private mMax field of each InputFilter.LengthFilter by reflection. If several
      // are present the last one wins, and -1 is kept when none is found or reflection throws.
      for (InputFilter filter : filters) {
        Class<?> tmp = filter.getClass();
        if (tmp.getName().equals("android.text.InputFilter$LengthFilter")) {
          Field[] fields = tmp.getDeclaredFields();
          for (Field field : fields) {
            if (field.getName().equals("mMax")) {
              field.setAccessible(true);
              maxLength = (Integer) field.get(filter);
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return maxLength;
  }

  public static final void addFooter(ListView listView, int color) {
    LayoutInflater inflater = (LayoutInflater) listView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot stays false because AdapterView rejects addView; passing listView still gives
    // the footer root layout params suited to the list.
    View v = inflater.inflate(R.layout.list_footer, listView, false);
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the footer only shows the list_end toast.
        ManagerApp.getInstance().showToast(R.string.list_end);
      }
    });
    listView.addFooterView(v);
  }

  public static final void addFooterView(ListView listView, int resId, View footerView, final boolean showEndTxt) {
    // showEndTxt is final so the anonymous listener can capture it; when it is false, taps on the
    // footer show nothing.
    footerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (showEndTxt) {
          ManagerApp.getInstance().showToast(R.string.list_end);
        }
      }
    });
    listView.addFooterView(footerView);
  }

  public static GradientDrawable createRoundedDrawable(int backgroundColor) {
    GradientDrawable sd = new GradientDrawable();
    // GradientDrawable takes the radius in pixels, so the corners are 4px at any screen density.
    sd.setCornerRadius(4);
    sd.setColor(backgroundColor);
    return sd;
  }

  /**
   * 设置无标题、全屏
   */
  public static void setFullScreen(Activity activity) {
    // requestWindowFeature must run before the activity's content view is set, or Android throws,
    // so call this early in onCreate.
    activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /**
   * 改变android5.0以上状态栏颜色
   */
  public static void setStatusBarColor(Activity activity, int color) {
    // Below API 21 the method does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = activity.getWindow();
      //先清除透明状态栏flag
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      //增加FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      //调用setStatusBarColor设置颜色
      window.setStatusBarColor(color);
      //让系统状态栏处于非全屏状态
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
  }

  public static int getProductSmallBg() {
    int smallBg = R.drawable.product_bg_small_default;
    // The null checks are needed because a switch on a null String throws NullPointerException. An
    // industry string outside the seven cases keeps the default drawable.
    if (AppGlobals.sdkUser != null && AppGlobals.sdkUser.getIndustry() != null) {
      String industry = AppGlobals.sdkUser.getIndustry();
      switch (industry) {
        case "\u751f\u9c9c\u79f0\u91cd":
          smallBg = R.drawable.product_bg_small_fresh;
          break;
        case "\u70d8\u7119\u884c\u4e1a":
          smallBg = R.drawable.product_bg_small_bake;
          break;
        case "\u670d\u88c5\u978b\u5e3d":
          smallBg = R.drawable.product_bg_small_clothing;
          break;
        case "\u9910\u996e\u884c\u4e1a":
          smallBg = R.drawable.product_bg_small_food;
          break;
        case "\u7f8e\u4e1a\u4f11\u95f2":
          smallBg = R.drawable.product_bg_small_hair;
          break;
        case "\u5ba0\u7269\u884c\u4e1a":
          smallBg = R.drawable.product_bg_small_pet;
          break;
        case "\u6bcd\u5a74\u884c\u4e1a":
          smallBg = R.drawable.product_bg_small_maternal_supply;
          break;
      }
    }
    return smallBg;
  }

  public static int getProductBigBg() {
    int bigBg = R.drawable.product_bg_big_default;
    // Same seven industry strings and default rule as getProductSmallBg, choosing the big product
    // drawables.
    if (AppGlobals.sdkUser != null && AppGlobals.sdkUser.getIndustry() != null) {
      String industry = AppGlobals.sdkUser.getIndustry();
      switch (industry) {
        case "\u751f\u9c9c\u79f0\u91cd":
          bigBg = R.drawable.product_bg_big_fresh;
          break;
        case "\u70d8\u7119\u884c\u4e1a":
          bigBg = R.drawable.product_bg_big_bake;
          break;
        case "\u670d\u88c5\u978b\u5e3d":
          bigBg = R.drawable.product_bg_big_clothing;
          break;
        case "\u9910\u996e\u884c\u4e1a":
          bigBg = R.drawable.product_bg_big_food;
          break;
        case "\u7f8e\u4e1a\u4f11\u95f2":
          bigBg = R.drawable.product_bg_big_hair;
          break;
        case "\u5ba0\u7269\u884c\u4e1a":
          bigBg = R.drawable.product_bg_big_pet;
          break;
        case "\u6bcd\u5a74\u884c\u4e1a":
          bigBg = R.drawable.product_bg_big_maternal_supply;
          break;
      }
    }
    return bigBg;
  }

  public static int getComboSmallBg() {
    int smallBg = R.drawable.combo_bg_small_default;
    // Same industry mapping again, choosing the combo drawables.
    if (AppGlobals.sdkUser != null && AppGlobals.sdkUser.getIndustry() != null) {
      String industry = AppGlobals.sdkUser.getIndustry();
      switch (industry) {
        case "\u751f\u9c9c\u79f0\u91cd":
          smallBg = R.drawable.combo_bg_small_fresh;
          break;
        case "\u70d8\u7119\u884c\u4e1a":
          smallBg = R.drawable.combo_bg_small_bake;
          break;
        case "\u670d\u88c5\u978b\u5e3d":
          smallBg = R.drawable.combo_bg_small_clothing;
          break;
        case "\u9910\u996e\u884c\u4e1a":
          smallBg = R.drawable.combo_bg_small_food;
          break;
        case "\u7f8e\u4e1a\u4f11\u95f2":
          smallBg = R.drawable.combo_bg_small_hair;
          break;
        case "\u5ba0\u7269\u884c\u4e1a":
          smallBg = R.drawable.combo_bg_small_pet;
          break;
        case "\u6bcd\u5a74\u884c\u4e1a":
          smallBg = R.drawable.combo_bg_small_maternal_supply;
          break;
      }
    }
    return smallBg;
  }

  public static void disableSoftInput(EditText editText) {
    try {
      // Calling setShowSoftInputOnFocus(false) keeps the keyboard from opening when the field
      // gains focus. If the lookup or the call fails, the error is printed and the field keeps its
      // default behaviour.
      Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
      method.setAccessible(true);
      method.invoke(editText, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void setBackgroundWithStroke(View v, int fillColor, int strokeColor) {
    if (v == null) {
      return;
    }

    // The background must already be a GradientDrawable: any other type throws ClassCastException,
    // and a null background throws at setColor. The drawable is changed in place.
    GradientDrawable drawableFill = (GradientDrawable) (v.getBackground());
    drawableFill.setColor(fillColor);
    // The stroke is 1dp, converted with dipToPx's truncation.
    drawableFill.setStroke(UiHelper.dipToPx(1), strokeColor);
  }

  public static void setBackgroundFill(View v, int fillColor) {
    if (v == null) {
      return;
    }

    // Same precondition as setBackgroundWithStroke: the background must be a GradientDrawable.
    GradientDrawable drawableFill = (GradientDrawable) (v.getBackground());
    drawableFill.setColor(fillColor);
  }

  public static Drawable getDrawableCompat(Activity activity, int resId) {
    // Returns null for a missing or finishing activity instead of reading its resources; from API
    // 21 the activity theme is applied.
    if (activity == null || activity.isFinishing()) {
      return null;
    }

    Drawable drawable = null;
    if (Build.VERSION.SDK_INT >= 21) {
      drawable = activity.getResources().getDrawable(resId, activity.getTheme());
    } else {
      drawable = activity.getResources().getDrawable(resId);
    }
    return drawable;
  }

  public static final int getThemeAttrData(Activity activity, int resId) {
    TypedValue typedValue = new TypedValue();
    // With resolveRefs set to true, attribute references are followed to the final value before
    // data is read.
    activity.getTheme().resolveAttribute(resId, typedValue, true);
    AppLog.printAll("typedValue.data = ", typedValue.data);
    return typedValue.data;
  }

  public static void bindBoldOnCheck(final RadioButton radioButton) {
    // Replaces any listener already set on the button. A null typeface with a style selects the
    // default typeface in bold or normal.
    radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          radioButton.setTypeface(null, Typeface.BOLD);
        } else {
          radioButton.setTypeface(null, Typeface.NORMAL);
        }
      }
    });
  }

  public static void fillRemarkPhrases(Activity activity, int contentType, PredicateLayout predicateLayout, final EditText etMemo) {
    // Clearing first stops repeated calls from stacking duplicate chips.
    predicateLayout.removeAllViews();

    List<String> phrases = null;
    // Types 1 and 2 read the quick phrases whose contentType column equals the argument.
    if (contentType == 1 || contentType == 2) {
      String where = "contentType=?";
      String[] whereArgs = {contentType + ""};
      List<SyncOrderNoteQuickPhrases> quickPhrases = OrderNoteQuickPhraseTable.getInstance().query(where, whereArgs);
      phrases = new ArrayList<>(quickPhrases.size());
      for (SyncOrderNoteQuickPhrases quickPhrase : quickPhrases) {
        phrases.add(quickPhrase.getContent());
      }
    } else if (contentType == 4 || contentType == 3 || contentType == 5) {
      String where = "type=? AND enable=1";
      // Types 3 to 5 are shifted down by 3 to match the reason table's type column, so 4 queries
      // type=1; only rows with enable=1 are used.
      contentType = contentType - 3;
      String[] whereArgs = {contentType + ""};
      List<SdkUserOperationReason> reasons = UserOperationReasonTable.INSTANCE.queryReasons(where, whereArgs);
      phrases = new ArrayList<>(reasons.size());
      for (SdkUserOperationReason reason : reasons) {
        phrases.add(reason.getDetail());
      }
    }

    // Any other contentType leaves phrases null. When there are no phrases the layout is hidden
    // and no listener is built.
    if (!ListUtils.isNotEmpty(phrases)) {
      predicateLayout.setVisibility(View.GONE);
      return;
    }

    LayoutInflater inflater = activity.getLayoutInflater();
    View.OnClickListener tagClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The phrase is stored as each chip's tag below and read back here.
        String phrase = (String) v.getTag();
        if (phrase != null) {
          String oldContent = etMemo.getText().toString();
          String newContent = oldContent;
          // A space separates the phrase from the existing text unless that text already ends in
          // one: "abc" plus "x" gives "abc x", and empty text gives " x".
          if (!newContent.endsWith(" ")) {
            newContent += " ";
          }
          newContent += phrase;
          etMemo.setText(newContent);
          // Moves the cursor to the end of the new text.
          etMemo.setSelection(etMemo.length());
        }
      }
    };

    for (String phrase : phrases) {
      // Inflated with no parent, so the chip receives the default layout params that
      // predicateLayout supplies in addView.
      View view = inflater.inflate(R.layout.remark_phrase_tv, null);
      TextView textView = (TextView)view.findViewById(R.id.tag_tv);
      textView.setText(phrase);
      view.setTag(phrase);
      view.setOnClickListener(tagClickListener);
      predicateLayout.addView(view);
    }
    // Shown again because an earlier call may have hidden the layout.
    predicateLayout.setVisibility(View.VISIBLE);
  }

  /**
   * 根据平台获取logo资源
   */
  public static int getLogoResId(int platform) {
    int resId = 0;
    // Platforms 2 and 11 share one logo. Any value not listed returns 0, which is not a valid
    // resource id.
    switch (platform) {
      case 0:
        resId = R.drawable.logo_self;
        break;
      case 1:
        resId = R.drawable.logo_dada;
        break;
      case 2:
      case 11:
        resId = R.drawable.logo_fn;
        break;
      case 3:
        resId = R.drawable.logo_kfw;
        break;
      case 4:
        resId = R.drawable.logo_sf;
        break;
      case 5:
        resId = R.drawable.logo_fnpt;
        break;
    }
    return resId;
  }
}
