/*
 * Shows an array of strings as list rows built in code as right-aligned TextViews. One
 * adapter-wide switch enables or disables every row.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;

public class StringArrayAdapter extends BaseAdapter {
    private String[] items;

    /**
     * Read once from the dimension resource when the adapter is constructed, then reused as each
     * new row's right padding.
     */
    private int paddingRight = UiHelper.getDimensionPx(R.dimen.form_item_padding);

    private boolean disabled = false;

    public StringArrayAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position in the array.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;

        // Styling is applied only when a new TextView is created. A recycled view already has it,
        // so only the text and the enabled state are set on every call.
        if (tv == null) {
            tv = new TextView(parent.getContext());

            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            tv.setLayoutParams(lp);
            tv.setBackgroundResource(R.drawable.clickable_item_bg);
            tv.setTextColor(UiHelper.getColorStateList(R.color.form_clickable_item_text));
            tv.setMinHeight(UiHelper.dipToPx(60));
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tv.setTextSize(16);
            tv.setPadding(0, 0, paddingRight, 0);
        }

        tv.setText(items[i]);

        // Both branches set the state because a recycled view may still carry the other value from
        // an earlier bind.
        if (disabled) {
            tv.setEnabled(false);
        } else {
            tv.setEnabled(true);
        }

        return tv;
    }

    /**
     * Takes effect only for rows bound after this call. Rows already on screen keep their state
     * until they are rebound.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
