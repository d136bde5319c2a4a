/*
 * Holds the two colours of the theme gradient in static fields and paints views with them. create
 * loads the saved pair from preferences into those statics, and every apply and create helper
 * reads them afterwards; before create, the helpers use the built-in first pair.
 * notifyThemeColorChanged only posts an event on the shared bus so subscribers can repaint, and
 * does not change the colours itself.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HysThemeColorNotifyEvent;
import cn.valririo.www.util.PrefUtils;

public class HysTheme {

    private static HysTheme instance;

    public static String hysStartColorKey = "hysStartColor";
    public static String hysEndColorKey = "hysEndColor";
    /**
     * The current pair, shared by all callers; the defaults equal index 0 of the option arrays.
     */
    public static int startColor = 0xFFFC4366;
    public static int endColor = 0xFFFC5046;
    /**
     * Parallel arrays: index i of startColorOptions pairs with index i of endColorOptions, and
     * applyDeliveryTypeIcons identifies the theme by startColor alone.
     */
    public static int[] startColorOptions = {0xFFFC4366, 0xFF624130, 0xFF45B649, 0xFFFF9800, 0xFF01B093, 0xFF1677FF};
    public static int[] endColorOptions = {0xFFFC5046, 0xFF9C6B50, 0xFF76D100, 0xFFFFB607, 0xFF01C68C, 0xFF1677FF};

    /**
     * Replaces any earlier instance; the colours are loaded in the constructor, so calling create
     * again after the preferences change refreshes the statics.
     */
    public static HysTheme create(Context context) {
        instance = null;
        instance = new HysTheme(context);
        return instance;
    }

    public HysTheme(Context context) {
        // Falls back to the current static value when no preference is saved, so an unset key
        // keeps whatever colour is already in memory.
        startColor = PrefUtils.getInt(context, hysStartColorKey, startColor);
        endColor = PrefUtils.getInt(context, hysEndColorKey, endColor);
    }

    /**
     * Posts a new event on the shared bus each time it is called; repainting is left to whoever
     * subscribes.
     */
    public static void notifyThemeColorChanged() {
        HysThemeColorNotifyEvent event = new HysThemeColorNotifyEvent("ThemeColorNotify");
        BusProvider.getInstance().post(event);
    }

    public static void applyThemeToLayouts(Context context, LinearLayout hysSettingTitleLl, LinearLayout storeInfoLl, LinearLayout settingFooterLl) {
        // The casts assume these layouts already have a GradientDrawable background, and any other
        // background type throws ClassCastException. The title and footer keep their shape and
        // only get new colours, while the store info layout gets a new drawable.
        GradientDrawable background1 = (GradientDrawable) hysSettingTitleLl.getBackground();
        background1.setColors(new int[]{startColor, endColor});
        GradientDrawable background2 = (GradientDrawable) settingFooterLl.getBackground();
        background2.setColors(new int[]{startColor, endColor});
        storeInfoLl.setBackground(createThemeDrawable(context));
    }

    /**
     * Builds a left-to-right gradient; while pressed, a cover-colour layer is drawn over the same
     * gradient. StateListDrawable uses the first state that matches, so pressed must be added
     * before enabled, and a disabled view matches neither and shows no background.
     */
    public static StateListDrawable createThemeDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColors(new int[]{startColor, endColor});
        drawable.setCornerRadius(context.getResources().getDimension(R.dimen.hys_shap_radius_3_5));
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        GradientDrawable pressBg = new GradientDrawable();
        pressBg.setColor(context.getResources().getColor(R.color.btn_checked_cover));
        pressBg.setCornerRadius(context.getResources().getDimension(R.dimen.hys_shap_radius_3_5));
        LayerDrawable pressDrawable = new LayerDrawable(new Drawable[]{drawable, pressBg});
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawable);
        return stateListDrawable;
    }

    public static void applyTabBackground(Context context, TextView textView) {
        // A selected tab gets a solid endColor fill; an unselected, enabled tab gets a fixed
        // colour with the same corner radius.
        GradientDrawable fullDrawable = new GradientDrawable();
        fullDrawable.setColor(endColor);
        fullDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.hys_shap_radius_3_5));
        GradientDrawable transparentDrawable = new GradientDrawable();
        transparentDrawable.setColor(0xfff0f0f0);
        transparentDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.hys_shap_radius_3_5));
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, fullDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, transparentDrawable);
        textView.setBackground(stateListDrawable);
    }

    public static void applyBackground(Context context, TextView tvConfirm) {
        tvConfirm.setBackground(createThemeDrawable(context));
    }

    public static void applyDeliveryTypeIcons(Context context, TextView tvTypeIn, TextView tvTypeTake) {
        Drawable drawableInSelect;
        Drawable drawableTakeSelect;

        // Matches startColor against the first five options to pick a matching pair of selected
        // icons; index 5, and any colour not in the list, fall back to the index 0 icons.
        if (startColor == startColorOptions[0]) {
            drawableInSelect = context.getResources().getDrawable(R.drawable.hys_delivery_type_in_select);
            drawableTakeSelect = context.getResources().getDrawable(R.drawable.hys_delivery_type_take_select);

        } else if (startColor == startColorOptions[1]) {
            drawableInSelect = context.getResources().getDrawable(R.drawable.hys_delivery_type_in_select_coffee);
            drawableTakeSelect = context.getResources().getDrawable(R.drawable.hys_delivery_type_take_select_coffee);

        } else if (startColor == startColorOptions[2]) {
            drawableInSelect = context.getResources().getDrawable(R.drawable.hys_delivery_type_in_select_green);
            drawableTakeSelect = context.getResources().getDrawable(R.drawable.hys_delivery_type_take_select_green);

        } else if (startColor == startColorOptions[3]) {
            drawableInSelect = context.getResources().getDrawable(R.drawable.hys_delivery_type_in_select_yellow);
            drawableTakeSelect = context.getResources().getDrawable(R.drawable.hys_delivery_type_take_select_yellow);

        } else if (startColor == startColorOptions[4]) {
            drawableInSelect = context.getResources().getDrawable(R.drawable.hys_delivery_type_in_select_cyan);
            drawableTakeSelect = context.getResources().getDrawable(R.drawable.hys_delivery_type_take_select_cyan);

        } else {
            drawableInSelect = context.getResources().getDrawable(R.drawable.hys_delivery_type_in_select);
            drawableTakeSelect = context.getResources().getDrawable(R.drawable.hys_delivery_type_take_select);
        }

        Drawable drawableInUnselect = context.getResources().getDrawable(R.drawable.hys_delivery_type_in_unselect);
        StateListDrawable inStateListDrawable = new StateListDrawable();
        inStateListDrawable.addState(new int[]{android.R.attr.state_activated}, drawableInSelect);
        inStateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawableInUnselect);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here from the
        // selected icon's minimum size; without bounds the icon would be drawn at zero size.
        inStateListDrawable.setBounds(0, 0, drawableInSelect.getMinimumWidth(), drawableInSelect.getMinimumHeight());
        // The icon goes above the text, and the caller's activated state on the TextView selects
        // the themed icon.
        tvTypeIn.setCompoundDrawables(null, inStateListDrawable, null, null);

        Drawable drawableTakeUnselect = context.getResources().getDrawable(R.drawable.hys_delivery_type_take_unselect);
        StateListDrawable takeStateListDrawable = new StateListDrawable();
        takeStateListDrawable.addState(new int[]{android.R.attr.state_activated}, drawableTakeSelect);
        takeStateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawableTakeUnselect);
        takeStateListDrawable.setBounds(0, 0, drawableTakeSelect.getMinimumWidth(), drawableTakeSelect.getMinimumHeight());
        tvTypeTake.setCompoundDrawables(null, takeStateListDrawable, null, null);
    }

    /**
     * Recolours the existing background in place, so the view's background must already be a
     * GradientDrawable.
     */
    public static void applyGradientColors(TextView textView) {
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setColors(new int[]{startColor, endColor});
    }
}
