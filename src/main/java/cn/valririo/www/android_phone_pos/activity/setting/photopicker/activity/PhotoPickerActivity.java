/*
 * Hosts the photo picking fragment and, on confirmation or a final back press, returns the chosen
 * photos to the caller. onCreate turns intent extras into the fragment's settings and starts it.
 * finishWithResult then reads the selection and the chosen cover from that fragment, moves the
 * cover to the front of both the path and id lists, and finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.valririo.www.android_phone_pos.activity.comm.ImageGotEvent;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.fragment.PhotoPickerFragment;
import cn.valririo.www.android_phone_pos.base.BaseFragmentActivity;
import cn.valririo.www.android_phone_pos.base.BaseV4Fragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;

import java.util.ArrayList;

/**
 * PhotoPicker外部接口，通过启动该类让用户选择照片
 * MAX_COUNT 可以设置最大选择数量，默认为9
 */

public class PhotoPickerActivity extends BaseFragmentActivity {
    public ImageView leftIv;
    public TextView titleTv;
    public LinearLayout titleLl;
    public ImageView spreadIv;
    private TextView rightTv;
    public RelativeLayout titleBar;

    /**
     * Set once in onCreate. finishWithResult reads the selection from it, so it must exist before
     * any confirm or back press.
     */
    private PhotoPickerFragment photoFragment;
    /**
     * These defaults match the extras' fallbacks: at most 9 photos in 3 columns.
     */
    private int maxCount = 9;
    private boolean showCamera = false;
    private boolean showGif = false;
    private int column = 3;

    private ArrayList<String> photos;
    private ArrayList<Integer> photoIds;
    private int target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        setShowGif(showGif);

        setContentView(R.layout.activity_photo_picker);

        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        leftIv = (ImageView) findViewById(R.id.left_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleLl = (LinearLayout) findViewById(R.id.title_tv_ll);
        spreadIv = (ImageView) findViewById(R.id.spread_iv);
        rightTv = (TextView) findViewById(R.id.right_tv);

        // Missing selection extras stay null and are passed to the fragment as they are.
        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        column = getIntent().getIntExtra("column", 3);
        photos = getIntent().getStringArrayListExtra("SELECTED_PHOTOS");
        photoIds = getIntent().getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
        target = getIntent().getIntExtra("ARG_TARGET", 0);

        photoFragment = PhotoPickerFragment.newInstance(showCamera, showGif, column, maxCount, photos, photoIds, target);
        startFragment(photoFragment);
    }

    // 完成选择
    public void confirmSelection() {
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        // The visible fragment may consume back itself. Otherwise the last back stack entry ends
        // picking with a result, while deeper entries are popped and the shown fragment is re-read
        // from content_ll.
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return;
        } else {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() == 1) {
                finishWithResult();
            } else {
                fm.popBackStackImmediate();
                currentFragment = (BaseV4Fragment) fm.findFragmentById(R.id.content_ll);
            }
        }
    }

    /**
     * 选择结束，需要返回到上一个页面
     * 返回已经选好的图片列表，封面图片排在第一位
     */
    private void finishWithResult() {
        Intent intent = new Intent();

        ArrayList<String> selectedPhotos = photoFragment.getPhotoAdapter().getSelectedPhotoPaths();
        ArrayList<Integer> selectedIds = photoFragment.getSelectedIds();

        ImageGotEvent coverEvent = photoFragment.getCurrentImage();
        String coverImagePath = null;
        int coverIndex = 0;
        if (coverEvent != null) {
            // Scans for the cover path, and with duplicates the last match wins. A cover not in
            // the selection leaves coverImagePath null and coverIndex 0.
            for (int i = 0; i < selectedPhotos.size(); i++) {
                if (coverEvent.getPath().equals(selectedPhotos.get(i))) {
                    coverImagePath = selectedPhotos.get(i);
                    coverIndex = i;
                }
            }
        }
        ArrayList<String> sortedPhotos = new ArrayList<String>();
        // Moves the cover to the front: paths [a, b, c] with cover b give index 1 and [b, a, c].
        // At index 0 the list is already in order and is reused as is.
        if (coverIndex != 0) {
            sortedPhotos.add(0, coverImagePath);
            selectedPhotos.remove(coverIndex);
            sortedPhotos.addAll(selectedPhotos);
        } else {
            sortedPhotos = selectedPhotos;
        }

        // The id list gets the same reordering, so it is assumed to run parallel to the path list.
        // With cover index 1, ids [10, 20, 30] become [20, 10, 30].
        ArrayList<Integer> sortedId = new ArrayList<Integer>();
        if (coverIndex != 0) {
            sortedId.add(0, selectedIds.get(coverIndex));
            selectedIds.remove(coverIndex);
            sortedId.addAll(selectedIds);
        } else {
            sortedId = selectedIds;
        }

        AppLog.error("chl", "coverImagePath==" + coverImagePath);
        // The cover extra is only added when the cover was found in the selection.
        if (coverImagePath != null) {
            intent.putExtra("COVER_PHOTO_PATH", coverImagePath);
        }

        intent.putStringArrayListExtra("SELECTED_PHOTOS", sortedPhotos);
        intent.putIntegerArrayListExtra("SELECTED_PHOTO_IDS", sortedId);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

}
