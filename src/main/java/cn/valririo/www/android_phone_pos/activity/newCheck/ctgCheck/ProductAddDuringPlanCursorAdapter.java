package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

import android.content.Context;
import android.database.Cursor;

import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.LackCtgProductCursorAdapter;

/**
 * Lists the products created after the plan started (the tempProduct rows): not counted, so only
 * their stock is shown.
 */
public class ProductAddDuringPlanCursorAdapter extends LackCtgProductCursorAdapter {

    public ProductAddDuringPlanCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }
}
