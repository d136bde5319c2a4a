/*
 * Callback that receives the index of a clicked list position.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

public interface ItemClickListener {

    void onItemClick(int position);
}
