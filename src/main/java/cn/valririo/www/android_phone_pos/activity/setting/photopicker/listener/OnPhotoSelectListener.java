package cn.valririo.www.android_phone_pos.activity.setting.photopicker.listener;

import cn.valririo.www.android_phone_pos.activity.setting.photopicker.model.PhotoItem;

/**
 * Asked before a photo's check mark flips; isChoose tells whether it is selected now and choose how
 * many are selected. Returning false keeps the photo as it is.
 */
public interface OnPhotoSelectListener {
    boolean onPhotoSelect(int position, PhotoItem photo, boolean isChoose, int choose);
}
