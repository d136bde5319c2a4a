/*
 * Callback contract keyed by list position: click, long click, and filling two tag icons.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.widget.ImageView;

public interface PositionActionListener {
    void onItemClick(int position);
    void onItemLongClick(int position);
    void setIcons(int position, ImageView orderTag, ImageView periodTag);
}
