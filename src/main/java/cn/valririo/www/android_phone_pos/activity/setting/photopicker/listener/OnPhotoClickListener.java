package cn.valririo.www.android_phone_pos.activity.setting.photopicker.listener;

import android.view.View;

/**
 * A tap on a photo of the grid; position counts the camera cell when it is shown.
 */
public interface OnPhotoClickListener {
    void onPhotoClick(View v, int position, boolean showCamera, int count);
}
