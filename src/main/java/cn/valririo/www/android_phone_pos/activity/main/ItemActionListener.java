/*
 * Callback contract keyed by a hang order id: click, long click, delete, and filling two tag icons
 * for a row.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.widget.ImageView;

public interface ItemActionListener {
    void onItemClick2(long hangOrderId);

    void onItemLongClick2(long hangOrderId);

    void onItemDelete(long hangOrderId);

    void setIcons(long hangOrderId, ImageView orderTag, ImageView periodTag);
}
