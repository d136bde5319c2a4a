/*
 * Lets the user edit a product's pictures. Images already stored for its barcode are shown beside
 * newly picked local photos, with at most four in total and one marked as cover. Edits stay local
 * until confirm, which runs a chain: delete the removed images, then compress and upload each new
 * photo, then set the cover, then return the cover path to the caller. Each request is registered
 * with addTag under a tag suffix, and onHttpResponse picks the next step by that suffix from
 * responses on the event bus. The lists and the cover fields carry state between these steps, and
 * refreshPictures redraws the strip from them after each change.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.ImageGotEvent;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ProductImageDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.EditProductImageResponse;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import cn.valririo.www.view.CustomNetworkImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class UploadPictureActivity extends BaseActivity {

    private final String TAG = getClass().getSimpleName();

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.picture_mdf_ll)
    LinearLayout pictureMdfLl;
    @Bind(R.id.btn_confirm)
    Button mBtnConfirm;

    private LoadingDialog loadingDialog;
    private SdkProduct sdkProduct;
    /**
     * Stored images still shown; a deleted entry moves to deletedImages and is removed on the
     * server only when confirm is pressed.
     */
    private List<SdkProductImage> images = new ArrayList<>();
    private List<SdkProductImage> deletedImages = new ArrayList<>();
    /**
     * Local file paths picked but not yet uploaded; photoIds runs in parallel and is changed at
     * the same index when the user removes or reorders a photo.
     */
    private ArrayList<String> photos;
    /**
     * Path of the local photo chosen as cover, or null; after compression it is replaced by the
     * compressed file's path.
     */
    private String coverPhoto;

    /**
     * Uid of the image to mark as cover on the server; 0 means no cover was found in the current
     * upload batch.
     */
    private long coverUid;

    /**
     * True while a cover change on a stored image runs on its own, outside the confirm chain; the
     * response then keeps the screen open instead of finishing.
     */
    private boolean settingCover;

    private ArrayList<Integer> photoIds;

    /**
     * Set when more than one product with this attribute5 and attribute8 = 1 exists; deleting and
     * adding pictures are then hidden, leaving only cover selection.
     */
    private boolean sharedImages = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated from saved state, all setup below is skipped.
        if (restoredFromState) {
            return;
        }
        setContentView(R.layout.activity_upload_picture);
        ButterKnife.bind(this);
        registerBus();

        titleTv.setText(getString(R.string.title_upload_picture));
        // The caller must pass the product as the "product" extra; its barcode keys every image
        // query and upload.
        sdkProduct = (SdkProduct) getIntent().getSerializableExtra("product");
        List<SdkProductImage> productImages = ProductImageDao.getInstance().query("barcode=?", new String[]{sdkProduct.getBarcode()});
        if (productImages.size() > 0) {
            images.addAll(productImages);
        }

        photos = new ArrayList<>();
        photoIds = new ArrayList<>();

        List<SdkProduct> sameAttr5 = ProductDao.getInstance().queryProducts("attribute5=? and attribute8=1", new String[]{sdkProduct.getAttribute5()});
        if (sameAttr5.size() > 1) {
            sharedImages = true;
        }

        refreshPictures();
    }

    private void refreshPictures() {
        pictureMdfLl.removeAllViews();

        // viewCnt counts both list sizes, and it drives the empty case and the n/4 label below.
        int viewCnt = images.size() + photos.size();
        if (viewCnt > 0) {
            for (final SdkProductImage image : images) {
                if (TextUtils.isEmpty(image.getPath())) {
                    continue;
                }

                View root = LayoutInflater.from(this).inflate(R.layout.item_upload_picture, null, false);
                CustomNetworkImageView iv = root.findViewById(R.id.iv_product_image);
                ImageView delIv = root.findViewById(R.id.iv_product_del);
                TextView coverTv = root.findViewById(R.id.tv_cover);

                iv.setDefaultImageResId(UiHelper.getProductSmallBg());
                iv.setErrorImageResId(UiHelper.getProductSmallBg());
                String relativePath = ImagePathUtil.normalizePath(image.getPath());
                iv.setImageUrl(ApiConfig.getBaseUrl() + relativePath, ManagerApp.getImageLoader());
                if (sharedImages) {
                    delIv.setVisibility(View.INVISIBLE);
                } else {
                    delIv.setVisibility(View.VISIBLE);
                }

                iv.setOnClickListener(v -> onImageCoverClick(image, v));
                delIv.setOnClickListener(v -> onImageDeleteClick(image, v));

                if (image.getIsCover() == 1) {
                    coverTv.setVisibility(View.VISIBLE);
                } else {
                    coverTv.setVisibility(View.INVISIBLE);
                }

                pictureMdfLl.addView(root);
            }


            for (int i = 0; i < photos.size(); i++) {
                View root = LayoutInflater.from(this).inflate(R.layout.item_upload_picture, null, false);
                CustomNetworkImageView iv = root.findViewById(R.id.iv_product_image);
                ImageView delIv = root.findViewById(R.id.iv_product_del);
                TextView coverTv = root.findViewById(R.id.tv_cover);

                if (photos.get(i).equals(coverPhoto)) {
                    coverTv.setVisibility(View.VISIBLE);
                } else {
                    coverTv.setVisibility(View.INVISIBLE);
                }

                // inSampleSize 4 decodes the file at a quarter of its width and height, one
                // sixteenth of the pixels, for a thumbnail.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                iv.setLocalImage(true);
                iv.setImageBitmap(BitmapFactory.decodeFile(photos.get(i), options));
                // The index is copied for the lambdas; it stays valid because each removal or
                // reorder redraws the strip with fresh indices.
                final int index = i;
                delIv.setOnClickListener(v -> onPhotoDeleteClick(index, v));

                iv.setOnClickListener(v -> onPhotoCoverClick(index, v));

                pictureMdfLl.addView(root);
            }
        }

        // The add tile appears below four pictures; e.g. two stored images and one photo give
        // viewCnt 3 and the label 3/4.
        if ((viewCnt == 0 || viewCnt < 4) && !sharedImages) {
            View root = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null, false);
            pictureMdfLl.addView(root);
            FrameLayout addLayout = root.findViewById(R.id.fl_photo_add);
            TextView addText = root.findViewById(R.id.tv_photo_add);
            if (viewCnt > 0) {
                addText.setText(viewCnt + "/4");
            } else {
                addText.setText(getString(R.string.product_add_image));
            }
            addLayout.setOnClickListener(v -> onPhotoAddClick(v));
        }
    }

    /**
     * Picking a stored image as cover sends the request at once; settingCover tells the response
     * handler to stay on this screen.
     */
    private void onImageCoverClick(final SdkProductImage image, View v) {
        if (image.getIsCover() != 1) {
            settingCover = true;
            showLoadingRes(R.string.cover_image_setting);
            coverUid = image.getUid();
            updateCover(coverUid);
        }
    }

    /**
     * Nothing is sent yet; the image is only queued for deletion on confirm.
     */
    private void onImageDeleteClick(final SdkProductImage image, View v) {
        deletedImages.add(image);
        images.remove(image);
        refreshPictures();
    }

    private void onPhotoDeleteClick(int index, View v) {
        String remove = photos.remove(index);
        photoIds.remove(index);

        // Removing the cover photo leaves no cover chosen, so uploadPhotos may later pick the
        // first photo.
        if (remove.equals(coverPhoto)) {
            coverPhoto = null;
        }

        refreshPictures();
    }

    /**
     * Only the local flags on stored images are cleared here; the server learns the new cover when
     * the upload chain ends.
     */
    private void onPhotoCoverClick(int index, View v) {
        coverPhoto = photos.get(index);
        for (SdkProductImage image : images) {
            image.setIsCover(0);
        }
        refreshPictures();
    }

    private void onPhotoAddClick(View v) {
        // The picker may select up to the free slots; e.g. one stored image leaves 3. The current
        // selections are passed in so the picker starts with them, and request code 79 is matched
        // in onActivityResult.
        int maxCnt = 4 - images.size();
        Intent intent = new Intent(currentActivity, PhotoPickerActivity.class);
        intent.putExtra("column", 4);
        intent.putExtra("MAX_COUNT", maxCnt);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("SHOW_GIF", true);
        intent.putExtra("SELECTED_PHOTOS", photos);
        intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
        startActivityForResult(intent, 79);
    }

    /**
     * Deletions go first, and their success response starts the uploads. With no changes this acts
     * like the back button.
     */
    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        if (deletedImages.size() > 0) {
            String productUploadingTag = tag + "uploadImage";
            loadingDialog = LoadingDialog.newInstance(productUploadingTag, UiHelper.getString(R.string.product_image_uploading));
            loadingDialog.showFromActivity(this);

            deleteImages();
        } else if (photos.size() > 0) {
            String productUploadingTag = tag + "uploadImage";
            loadingDialog = LoadingDialog.newInstance(productUploadingTag, UiHelper.getString(R.string.product_image_uploading));
            loadingDialog.showFromActivity(this);

            uploadPhotos();
        } else {
            onTitleLeftClick(null);
        }
    }

    private void uploadPhotos() {
        // Reset so that only a cover photo found in this batch triggers updateCover at the end.
        coverUid = 0;
        if (coverPhoto == null) {
            boolean noCover = true;
            for (SdkProductImage image : images) {
                if (image.getIsCover() == 1) {
                    noCover = false;
                    break;
                }
            }

            // With no cover among the stored images or the chosen photos, the first photo becomes
            // cover; e.g. photos [a, b] with no cover make a the cover.
            if (noCover) {
                coverPhoto = photos.get(0);
            }
        }

        // All uploads start at once under the same tag, and responses are counted in
        // onHttpResponse rather than matched to a photo.
        for (final String photo : photos) {
            compressAndUpload(sdkProduct.getBarcode(), photo);
        }
    }

    private void compressAndUpload(final String productBarcode, final String photo) {
        final String productUploadingTag = tag + "uploadImage";

        // Luban compresses each photo into AppConfig.imageDir and leaves files of 100 KB or less
        // as they are; a null result or an error uploads the original file instead, so each photo
        // still produces one upload.
        top.zibin.luban.Luban.with(this)
                .load(photo)
                .ignoreBy(100)
                .setTargetDir(AppConfig.imageDir)
                .setCompressListener(new top.zibin.luban.OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        if (file != null) {
                            // coverPhoto follows the photo to its compressed path, staying equal
                            // to the path actually handed to the upload.
                            if (coverPhoto != null && coverPhoto.equals(photo)) {
                                coverPhoto = file.getAbsolutePath();
                            }

                            ProductRequests.Companion.uploadBarcodeImage(productBarcode, file.getAbsolutePath(), productUploadingTag);
                            addTag(productUploadingTag);
                        } else {
                            ProductRequests.Companion.uploadBarcodeImage(productBarcode, photo, productUploadingTag);
                            addTag(productUploadingTag);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProductRequests.Companion.uploadBarcodeImage(productBarcode, photo, productUploadingTag);
                        addTag(productUploadingTag);
                    }
                }).launch();
    }

    @com.squareup.otto.Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        AppLog.printLong("data.tag = " + tag + ", isSuccess = " + apiRespondData.isSuccess());

        // Responses whose tag was not registered with addTag are ignored, and the tag's suffix
        // picks the step.
        if (tags.contains(tag)) {
            if (apiRespondData.isSuccess()) {
                if (tag.contains("uploadImage")) {
                    EditProductImageResponse response = (EditProductImageResponse) apiRespondData.getResult();
                    // Each uploaded image is stored locally under the product's barcode before it
                    // is counted.
                    SdkProductImage productImage = new SdkProductImage(response.getUid());
                    productImage.setPath(response.getImagePath());
                    productImage.setBarcode(sdkProduct.getBarcode());
                    productImage.setProductName(sdkProduct.getName());
                    productImage.setSdkProduct(sdkProduct);
                    ProductImageDao.getInstance().insert(productImage);

                    // The request string is compared with coverPhoto to learn the server uid of
                    // the cover photo.
                    if (coverPhoto != null && coverPhoto.equals(apiRespondData.getRequestJsonStr())) {
                        coverUid = response.getUid();
                    }

                    // One pending photo is dropped per successful upload, whichever one finished;
                    // e.g. three photos end after the third success. The pending check stops a
                    // late response that comes after the list is empty from repeating the final
                    // step.
                    boolean pending = photos.size() > 0;
                    if (pending) {
                        photos.remove(0);
                    }

                    if (pending && ListUtils.isEmpty(photos)) {
                        if (coverUid > 0) {
                            updateCover(coverUid);
                        } else {
                            notifySuccess(tag);
                        }
                    }
                } else if (tag.contains("updateProductImages")) {
                    // The local table marks coverUid as the cover for this barcode.
                    ProductImageDao.getInstance().updateCover(sdkProduct.getBarcode(), coverUid);

                    // A standalone cover change stays on this screen and redraws with the new
                    // flag, while one reached through confirm finishes with the result.
                    if (settingCover) {
                        settingCover = false;

                        dismissLoading();
                        showToastTextShort(getString(R.string.cover_image_set_ok));
                        coverPhoto = null;
                        for (SdkProductImage productImage : images) {
                            productImage.setIsCover(productImage.getUid() == coverUid ? 1 : 0);
                        }
                        refreshPictures();
                    } else {
                        notifySuccess(tag);
                    }
                } else if (tag.contains("delProductImages")) {
                    for (SdkProductImage deletedImage : deletedImages) {
                        ProductImageDao.getInstance().delete(deletedImage);
                    }

                    // Local records go only after the server confirms the delete, and any pending
                    // uploads follow.
                    if (photos.size() > 0) {
                        uploadPhotos();
                    } else {
                        notifySuccess(tag);
                    }
                }
            } else {
                // An upload failure drops all remaining photos and keeps the screen open;
                // loadingDialog exists here because uploads start only from confirm.
                if (tag.contains("uploadImage")) {
                    photos.clear();
                    refreshPictures();
                    showToastResShort(R.string.upload_image_fail);
                    loadingDialog.dismissAllowingStateLoss();
                } else if (tag.contains("updateProductImages")) {
                    // A standalone cover failure only hides the spinner; in the confirm chain the
                    // screen closes without calling setResult.
                    if (settingCover) {
                        settingCover = false;
                        dismissLoading();
                        showToastTextShort(getString(R.string.cover_image_set_fail));
                    } else {
                        showToastTextShort(getString(R.string.cover_image_set_fail));
                        loadingDialog.dismissAllowingStateLoss();
                        finish();
                    }
                } else if (tag.contains("delProductImages")) {
                    showToastResShort(R.string.upload_image_fail);
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * A stored cover image's full URL wins over the local cover path. The caller receives it as
     * cover_path with RESULT_OK, and a LoadingEvent with status 1 carries the tag and success
     * message on the bus.
     */
    private void notifySuccess(String tag) {
        String coverUrl = coverPhoto;
        for (SdkProductImage image : images) {
            if (image.getIsCover() == 1) {
                coverUrl = ApiConfig.getBaseUrl() + ImagePathUtil.normalizePath(image.getPath());
                break;
            }
        }

        LoadingEvent event = new LoadingEvent();
        event.setTag(tag);
        event.setStatus(1);
        event.setType(0);
        event.setMsg(UiHelper.getString(R.string.product_image_upload_success));
        BusProvider.getInstance().post(event);

        Intent intent = new Intent();
        intent.putExtra("cover_path", coverUrl);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @com.squareup.otto.Subscribe
    public void onImageGot(ImageGotEvent imageGotEvent) {
        // Type 2 makes the photo at index the cover and moves it to the front together with its
        // id; e.g. photos [a, b, c] with index 2 become [c, a, b].
        if (imageGotEvent.getType() == 2) {
            int index = imageGotEvent.getIndex();
            coverPhoto = imageGotEvent.getPath();
            int photoId = imageGotEvent.getId();
            photos.remove(index);

            ArrayList<String> tmpPhotos = new ArrayList<>();
            tmpPhotos.add(0, coverPhoto);
            tmpPhotos.addAll(photos);
            photos = tmpPhotos;

            photoIds.remove(index);
            ArrayList<Integer> tmpIds = new ArrayList<>();
            tmpIds.add(0, photoId);
            tmpIds.addAll(photoIds);
            photoIds = tmpIds;

            for (SdkProductImage image : images) {
                image.setIsCover(0);
            }

            refreshPictures();
        }
    }

    /**
     * Leaving discards pending deletions and photos, and the current stored cover URL, or null, is
     * still returned with RESULT_CANCELED.
     */
    @Override
    public void onTitleLeftClick(View view) {
        String coverUrl = null;
        for (SdkProductImage image : images) {
            if (image.getIsCover() == 1) {
                coverUrl = ApiConfig.getBaseUrl() + image.getPath();
                break;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("cover_path", coverUrl);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 79 && resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns its whole selection, so both lists are replaced rather than
            // appended to.
            photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");

            String stringExtra = data.getStringExtra("COVER_PHOTO_PATH");
            coverPhoto = stringExtra;
            // A cover chosen in the picker clears the flags on stored images locally.
            if (!TextUtils.isEmpty(stringExtra)) {
                for (SdkProductImage image : images) {
                    image.setIsCover(0);
                }
            }

            refreshPictures();
        }
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Its response arrives in onHttpResponse under the updateProductImages suffix.
     */
    private void updateCover(long coverUid) {
        String productUpdateImagesTag = tag + "updateProductImages";
        ProductRequests.Companion.updateProductImageCover(coverUid, true, productUpdateImagesTag);
        addTag(productUpdateImagesTag);
    }

    private void deleteImages() {
        List<Long> ids = new ArrayList<>(deletedImages.size());
        for (SdkProductImage deletedImage : deletedImages) {
            ids.add(deletedImage.getUid());
        }

        String url = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/product/delImage");
        // The uids travel under imageUids in a copy of the common headers, with no body, so the
        // shared header map stays unchanged.
        Map<String, Object> headerMap = new HashMap<>(ApiConfig.commonHeaders);
        headerMap.put("imageUids", ids);

        String loadingTag = tag + "delProductImages";
        ApiRequest apiRequest = new ApiRequest(url, headerMap, null, loadingTag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addTag(loadingTag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the title's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
