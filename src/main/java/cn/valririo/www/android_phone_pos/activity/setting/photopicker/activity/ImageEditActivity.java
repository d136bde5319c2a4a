/*
 * Shows one picked image for optional cropping and returns the outcome to the caller. onCreate
 * reads the path and caller context from the intent's "bundle" extra, loads the image
 * asynchronously and lets the cover checkbox switch a square crop frame on and off. When confirmed
 * with the box ticked, the crop is saved under the app's cover folder, registered with the system
 * media store and announced as an ImageGotEvent on the event bus. Otherwise the activity just
 * closes, returning the current item index when opened with fromType 1.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.ImageGotEvent;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.ImagePathUtil;
import cn.refactor.library.SmoothCheckBox;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import me.grantland.widget.AutofitTextView;

public class ImageEditActivity extends BaseActivity {
    private String path;
    private String tag;
    private String coverPath;
    private int fromType;
    private int currentItem;
    private int target;

    ImageView leftIv;
    AutofitTextView titleTv;
    TextView rightTv;
    CropImageView cropImageView;
    SmoothCheckBox cbCover;
    TextView tvCover;
    Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        ButterKnife.bind(this);

        // Without this bundle no fields are set and no image is loaded, so path and tag stay null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            path = bundle.getString("PATHS");
            tag = bundle.getString("ARG_TAG");
            fromType = bundle.getInt("ARG_FROM");
            currentItem = bundle.getInt("ARG_CURRENT_ITEM");
            // A target of 1 hides the cover option below, and a missing value counts as 0.
            target = bundle.getInt("ARG_TARGET", 0);

            cbCover.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox smoothCheckBox, boolean isChecked) {
                    if (isChecked) {
                        // Ticking the box forces a 1:1 crop frame (200:200) and shows it.
                        cropImageView.setAspectRatio(200, 200);
                        cropImageView.setFixedAspectRatio(true);
                        cropImageView.setShowCropOverlay(true);
                    } else {
                        // Unticking reloads the original file, which drops any crop adjustments,
                        // and hides the frame.
                        cropImageView.clearImage();
                        
                        Uri uri = Uri.parse("file://" + path);
                        cropImageView.setImageUriAsync(uri);
                        cropImageView.setShowCropOverlay(false);
                    }
                }
            });

            Uri uri = Uri.parse("file://" + path);
            cropImageView.setImageUriAsync(uri);
            cropImageView.setShowCropOverlay(false);

            if (target == 1) {
                cbCover.setChecked(false);
                cbCover.setVisibility(View.GONE);
                tvCover.setVisibility(View.GONE);
            }
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                if (cbCover.isChecked()) {
                    String oldPath = path;
                    AppLog.printLong("oldPath = " + oldPath);

                    // Builds the cover name from the source name. For /x/photo.jpg and r = 1234,
                    // fileName is photo.jpg, i is 5 and the result is photo_1234_cover.jpg. A name
                    // with no dot gets the suffix at its end, giving photo_1234_cover.
                    String fileName = oldPath.substring(oldPath.lastIndexOf('/') + 1);
                    int i = fileName.lastIndexOf('.');
                    if (i == -1) {
                        i = fileName.length();
                    }

                    // The last four digits of the clock (0 to 9999), so repeated covers of one
                    // file usually get different names.
                    int r = (int) (System.currentTimeMillis() % 10000);
                    String newFileName = fileName.substring(0, i) + "_" + r + "_" + "cover" + fileName.substring(i);
                    AppLog.printLong("newFileName = " + newFileName);

                    File imagePath = new File(AppConfig.imageFolder + "cover/");

                    if (!imagePath.exists()) {
                        imagePath.mkdirs();
                    }

                    coverPath = AppConfig.imageFolder
                            + "cover/" + newFileName;
                    AppLog.printLong("coverPath = " + coverPath);

                    cropImageView.setShowProgressBar(true);
                    // Takes the bitmap inside the current crop frame on the calling thread.
                    Bitmap croppedImage = cropImageView.getCroppedImage();

                    try {
                        // Ensures these public folders exist as directories before the image is
                        // registered with the media store.
                        File pictures = new File(Environment.getExternalStorageDirectory(), "/Pictures");
                        if (!pictures.exists() || pictures.isFile()) {
                            pictures.mkdirs();
                        }

                        File camera = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera");
                        if (!camera.exists() || camera.isFile()) {
                            camera.mkdirs();
                        }

                        //把裁剪后的图片保存到封面路径
                        ImagePathUtil.saveBitmap(
                                croppedImage,
                                coverPath);

                        String imagePathError = coverPath;
                        newFileName = imagePathError.substring(imagePathError.lastIndexOf('/') + 1);
                        // insertImage copies the saved file into the media store and returns the
                        // new item's content URI, whose last path segment is its numeric id.
                        String url = MediaStore.Images.Media.insertImage(getContentResolver(), coverPath, newFileName, "valririoCropCover");
                        AppLog.printLong("url = " + url);

                        String realPath = ImagePathUtil.getRealPath(url);
                        AppLog.printLong("realPath = " + realPath);

                        cropImageView.setShowProgressBar(false);

                        ImageGotEvent imageGotEvent = new ImageGotEvent();
                        // Parsing that id throws if the URI is null or its last segment is not
                        // numeric, and the catch below then reports the save as failed.
                        imageGotEvent.setId(Integer.parseInt(url.substring(url.lastIndexOf('/') + 1)));
                        imageGotEvent.setPath(realPath);
                        imageGotEvent.setIndex(currentItem);
                        // The type tells listeners which caller the image is for: 2 for these
                        // three screens, 3 for AdActivity and 1 for any other tag. tag must be
                        // non-null here.
                        if (tag.equals("ProductAddActivity") || tag.equals("UploadPictureActivity") || tag.equals("SingleProductAddFragment")) {
                            imageGotEvent.setType(2);
                        } else if (tag.equals("AdActivity")) {
                            imageGotEvent.setType(3);
                        } else {
                            imageGotEvent.setType(1);
                        }
                        BusProvider.getInstance().post(imageGotEvent);

                        // Closes the editor only after the event has been posted.
                        onBackPressed();
                    } catch (Exception e) {
                        AppLog.logException(e);
                        AppLog.printLong("保存图片失败");
                        cropImageView.setShowProgressBar(false);
                        showToastTextShort("保存图片失败");
                    }
                } else {
                    // Without cropping nothing is saved. A fromType 1 caller gets RESULT_OK with
                    // the shown item's index, and other callers just see the activity close.
                    if (fromType == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("ARG_CURRENT_ITEM", currentItem);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        onBackPressed();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, which is also how the confirm paths other than
        // fromType 1 close.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreate.
        ButterKnife.unbind(this);
    }
}
