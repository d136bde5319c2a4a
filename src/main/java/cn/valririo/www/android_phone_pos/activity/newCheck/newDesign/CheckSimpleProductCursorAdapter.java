package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import cn.valririo.www.android_phone_pos.faceDoor.R;

/**
 * Lists the saved check rows of the current plan and participant. Check mode 1 lists summed rows
 * per product (no batch shown); any other mode one row per batch.
 */
public class CheckSimpleProductCursorAdapter extends CheckCtgProductCursorAdapter {
    private int checkMode;

    public CheckSimpleProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        if (checkMode == 1) {
            show(view, R.id.batch_no_tv, false);
        }
    }
}
