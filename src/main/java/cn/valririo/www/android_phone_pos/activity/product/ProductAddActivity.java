/*
 * Screen for creating one product at a time. Barcode edits are debounced through a Timer into a
 * guess request whose answer pre-fills barcode, name and sell price. OK validates the fields,
 * rejects a barcode held by an enabled local product, builds sdkProduct and posts it; replies
 * arrive on the event bus in onHttpResponse and are matched by request tag. A successful add is
 * saved locally and each chosen photo is compressed and uploaded. After the last upload reply,
 * notifyAddSuccess leads to label printing or the add-again dialog.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.activity.comm.ImageGotEvent;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductRequests;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.ImageEditActivity;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.OrientationHelper;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.hardware.receipt.ProductTagReceipt;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.ProductUnitDto;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductGuess;
import cn.refactor.library.SmoothCheckBox;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.TimeoutError;
import com.squareup.otto.Subscribe;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitTextView;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * product add activity.
 */
public class ProductAddActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;

    @Bind(R.id.barcode_et)
    FormEditText barcodeEt;
    @Bind(R.id.create_btn)
    TextView createBtn;
    @Bind(R.id.scan_dv)
    View scanDv;
    @Bind(R.id.scan_iv)
    ImageView scanIv;
    @Bind(R.id.name_et)
    FormEditText nameEt;
    @Bind(R.id.sell_price_et)
    FormEditText sellPriceEt;
    @Bind(R.id.ctg_tv)
    TextView ctgTv;
    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;
    @Bind(R.id.buy_price_et)
    FormEditText buyPriceEt;
    @Bind(R.id.stock_et)
    FormEditText stockEt;
    @Bind(R.id.ok_btn)
    TextView okBtn;
    @Bind(R.id.picture_mdf_ll)
    LinearLayout pictureMdfLl;
    @Bind(R.id.create_dv)
    View createDv;
    @Bind(R.id.tv_photo_add)
    TextView tvPhotoAdd;
    @Bind(R.id.fl_photo_add)
    FrameLayout flPhotoAdd;
    @Bind(R.id.content_sc)
    ScrollView contentSc;
    @Bind(R.id.print_scb)
    SmoothCheckBox printScb;
    @Bind(R.id.print_tv)
    TextView printTv;
    @Bind(R.id.bottom_ll)
    LinearLayout bottomLl;
    @Bind(R.id.wholesale_price_et)
    FormEditText wholesalePriceEt;
    @Bind(R.id.wholesale_price_ll)
    LinearLayout wholesalePriceLl;
    @Bind(R.id.view_wholesale_price)
    View viewWholesalePrice;
    @Bind(R.id.unit_tv)
    TextView unitTv;
    @Bind(R.id.unit_ll)
    LinearLayout unitLl;
    @Bind(R.id.view_unit)
    View viewUnit;
    @Bind(R.id.goods_number_et)
    FormEditText goods_number_et;
    /**
     * Simple class name, sent to ImageEditActivity as ARG_TAG.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Barcode passed in by the caller; when present the barcode field is locked to it and the scan
     * and generate controls are hidden.
     */
    private String scannedBarcode;
    /**
     * Set only from the category screen result (request 24) and required before OK may build a
     * product; the add-again dialog clears it.
     */
    private SdkCategoryOption selectedCategory;
    private SdkProductGuess productGuess;
    /**
     * Copied from FeatureFlags.isWholesale() in onCreate; it gates the wholesale price check and
     * the unit requirement on OK.
     */
    private boolean wholesaleEnabled = false;
    /**
     * Unit picked on the unit screen; OK requires it when wholesale is on, and it becomes the
     * product's single base unit.
     */
    private SyncProductUnit selectedUnit;

    /**
     * Product built by the last OK press. It is kept after the request because the success path
     * inserts it locally, the print step wraps it and the closing dialog returns it as the result.
     */
    private SdkProduct sdkProduct;

    /**
     * Shown by addProduct under the add_product tag; it is dismissed directly only when that
     * request hits a network error.
     */
    private LoadingDialog loadingDialog;

    /**
     * Selected photo paths and their picker ids, kept as parallel lists: index i in one matches
     * index i in the other, so every removal or reorder is applied to both. After an add succeeds,
     * photos also serves as the upload countdown.
     */
    private ArrayList<String> photos;
    private ArrayList<Integer> photoIds;

    /**
     * Debounce timer for barcode guesses; a cancelled Timer cannot schedule again, so each edit
     * replaces it with a new one.
     */
    private Timer timer;

    /**
     * Set just before a generated barcode is written, so the watcher skips one change instead of
     * asking the server to guess a made-up code.
     */
    private boolean barcodeGenerated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);

        // Views are bound here, so every view field used below is only valid after this call.
        ButterKnife.bind(this);
        registerBus();

        scannedBarcode = getIntent().getStringExtra("barcode");
        focusKeyEnabled = true;
        focusKeyMode = 1;
        // Created up front so the first afterTextChanged has a Timer to cancel.
        timer = new Timer("timer-search");
        titleTv.setText(R.string.menu_product_add);
        rightTv.setText(R.string.quick_new);
        rightTv.setClickable(true);
        // The quick-new action is set up but kept invisible; onTitleRightClick only shows a
        // not-done toast.
        rightTv.setVisibility(View.INVISIBLE);
        barcodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Fires for typing and for every setText, including scans, guesses, generated codes
            // and the form reset.
            @Override
            public void afterTextChanged(Editable s) {
                // Consumes the flag set by the generate button: that one change is skipped and the
                // next edit is handled normally.
                if (barcodeGenerated) {
                    barcodeGenerated = false;
                    return;
                }

                // Changes made while isLoading is set are ignored and schedule no guess.
                if (isLoading) {
                    return;
                }

                AppLog.printLong("afterTextChanged = " + s);
                if (s.length() != 0) {
                    // Keeps the cursor at the end, e.g. after a whole code is written at once.
                    barcodeEt.setSelection(barcodeEt.length());
                }
                // Debounce: each change cancels the pending search and starts a fresh 1000 ms
                // countdown. Typing 6901 over half a second therefore sends one guess for 6901,
                // one second after the last key.
                timer.cancel();
                timer = new Timer("timer-search");
                // An empty field schedules nothing, so clearing the barcode only cancels any
                // pending guess.
                if (barcodeEt.length() > 0) {
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on the Timer's own thread. The request reads
                            // barcodeEt and shows a loading view, so it is moved to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    requestProductGuess();
                                }
                            });
                        }
                    }, 1000);
                }
            }
        });

        // photos is still null here, so this only shows the add tile with its default label.
        refreshPhotoViews();

        if (StringUtil2.isNullOrEmpty(scannedBarcode)) {
            // Without a passed barcode, the scan icon shows only when AppGlobals reports no
            // printer connected; otherwise it is hidden and the hint asks for scanner input.
            if (AppGlobals.isPrinterConnected()) {
                scanDv.setVisibility(View.GONE);
                scanIv.setVisibility(View.GONE);
                barcodeEt.setHint(R.string.use_scanner_input_barcode);
            } else {
                scanDv.setVisibility(View.VISIBLE);
                scanIv.setVisibility(View.VISIBLE);
                barcodeEt.setHint("");
            }
        } else {
            // A barcode handed in by the caller is fixed: the scan and generate controls are
            // hidden and the field is disabled.
            scanDv.setVisibility(View.GONE);
            scanIv.setVisibility(View.GONE);
            createDv.setVisibility(View.GONE);
            createBtn.setVisibility(View.GONE);
            barcodeEt.setEnabled(false);

            // onCreate already runs on the UI thread, so this executes at once. The watcher added
            // above sees the text and schedules a guess for the passed barcode.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    barcodeEt.setText(scannedBarcode);
                }
            });
        }

        // Wholesale mode reveals the wholesale price and unit rows, which OK then also requires.
        if (FeatureFlags.isWholesale()) {
            wholesaleEnabled = true;
            wholesalePriceLl.setVisibility(View.VISIBLE);
            viewWholesalePrice.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.VISIBLE);
            viewUnit.setVisibility(View.VISIBLE);
        }

        // Restores the last print-after-add choice, which onLoadingEvent saves again after each
        // successful add.
        printScb.setChecked(AppSettings.isPrintAfterAddProduct());
    }

    /**
     * Rebuilds the photo strip from photos: it clears the strip, inflates one thumbnail per path,
     * then appends an add tile while fewer than four photos are chosen. Call it after any change
     * to photos or photoIds, because each tile's listeners capture the index the tile had when it
     * was built.
     */
    private void refreshPhotoViews() {
        if (pictureMdfLl != null) {
            pictureMdfLl.removeAllViews();
        }
        if (ListUtils.isNotEmpty(photos)) {
            for (int idx = 0; idx < photos.size(); idx++) {
                final String photoPath = photos.get(idx);
                View view = LayoutInflater.from(this).inflate(R.layout.item_photo_show, null, false);
                ImageView photoIv = (ImageView) view.findViewById(R.id.iv_product_add);
                ImageView delIv = (ImageView) view.findViewById(R.id.iv_product_del);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at one quarter of the width and height (1/16 of the pixels). A 4000x3000
                // photo becomes 1000x750, enough for a thumbnail without loading the full bitmap.
                options.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
                photoIv.setImageBitmap(bitmap);

                // Index captured per tile; it stays correct only because deletion rebuilds the
                // strip right away.
                final int finalI1 = idx;
                delIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes from both lists at the same index so paths and ids stay aligned.
                        // remove is called with a primitive int, so the Integer list is also
                        // changed by position, not by value.
                        photos.remove(finalI1);
                        photoIds.remove(finalI1);
                        refreshPhotoViews();
                    }
                });

                final int finalI = idx;
                photoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the editor for this one path with its position and TAG, under
                        // request code 80.
                        Intent intent = new Intent(ProductAddActivity.this, ImageEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("PATHS", photoPath);
                        bundle.putInt("ARG_CURRENT_ITEM", finalI);
                        bundle.putString("ARG_TAG", TAG);
                        intent.putExtra("bundle", bundle);
                        startActivityForResult(intent, 80);
                    }
                });

                pictureMdfLl.addView(view);
            }
        }
        // With four photos the add tile is left out, so the picker cannot be reopened until one is
        // deleted; the MAX_COUNT of 4 passed below matches this limit.
        if (photos == null || photos.size() < 4) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null, false);
            pictureMdfLl.addView(view);
            // These locals shadow the bound fields of the same name and point into the freshly
            // inflated tile, not the layout's copy.
            FrameLayout flPhotoAdd = (FrameLayout) view.findViewById(R.id.fl_photo_add);
            TextView tvPhotoAdd = (TextView) view.findViewById(R.id.tv_photo_add);
            if (photos != null && photos.size() > 0) {
                // Counter label; two photos give "2/4".
                tvPhotoAdd.setText(photos.size() + "/4");
            } else {
                tvPhotoAdd.setText(getString(R.string.product_add_image));
            }

            flPhotoAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProductAddActivity.this, PhotoPickerActivity.class);
                    intent.putExtra("column", 4);
                    intent.putExtra("MAX_COUNT", 4);
                    intent.putExtra("SHOW_CAMERA", true);
                    intent.putExtra("SHOW_GIF", true);
                    // Passes the current selection so the picker opens with it; its result under
                    // request 79 replaces both lists entirely.
                    intent.putExtra("SELECTED_PHOTOS", photos);
                    intent.putExtra("SELECTED_PHOTO_IDS", photoIds);

                    startActivityForResult(intent, 79);
                }
            });
        }
    }

    /**
     * For type 2, the photo at the event's index is replaced by the event's path and moved to the
     * front, e.g. [a, b, c] with index 2 and path c2 becomes [c2, a, b]. photoIds gets the same
     * change with the event's id, so the pairs stay aligned. Other types are ignored.
     */
    @Subscribe
    public void onImageGot(ImageGotEvent event) {
        if (event.getType() == 2) {
            int position = event.getIndex();
            String pth = event.getPath();
            int idd = event.getId();
            photos.remove(position);
            ArrayList<String> photosTmp = new ArrayList<>();
            photosTmp.add(0, pth);
            photosTmp.addAll(photos);
            photos = photosTmp;

            photoIds.remove(position);
            ArrayList<Integer> idsTmp = new ArrayList<>();
            idsTmp.add(0, idd);
            idsTmp.addAll(photoIds);
            photoIds = idsTmp;
            refreshPhotoViews();
        }
    }

    @Override
    public void onTitleRightClick(View v) {
        showToastResShort(R.string.fun_has_not_done);
    }

    /**
     * Sends the product to the insert-or-update endpoint as a one-element sdkProducts list. The
     * tag is recorded with addTag so onHttpResponse accepts the reply. The loading dialog gets the
     * same tag, which notifyAddSuccess and the failure branch reuse when they post LoadingEvents.
     */
    private void addProduct(SdkProduct product) {
        String url = ApiConfig.buildUrl("auth/pad/products/insertorupdate/");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);

        List<SdkProduct> products = new ArrayList<>(1);
        products.add(product);
        params.put("sdkProducts", products);

        String tagtmp = tag + "add_product";
        ApiRequest addReq = new ApiRequest(url, params, null, tagtmp);
        ManagerApp.getRequestQueue().add(addReq);
        addTag(tagtmp);
        loadingDialog = LoadingDialog.newInstance(tagtmp, UiHelper.getString(R.string.add_product_ing));
        loadingDialog.showFromActivity(this);
    }

    /**
     * Starts one compress-and-upload per photo, all under one shared tag. Replies are counted by
     * removing an entry from photos each time, so photos must not otherwise change until the last
     * reply. The barcode is read from the field at call time.
     */
    private void uploadPhotos() {
        for (String photo : photos) {
            uploadImage(barcodeEt.getText().toString(), photo);
        }
    }

    /**
     * Compresses with Luban into LocalStorage.imageCompressDir, leaving files under 100 KB as they
     * are, and uploads the result. If compression yields no file or fails, the original path is
     * uploaded instead, so each photo starts exactly one upload request.
     */
    private void uploadImage(final String barcode, final String photoPath) {
        final String tagImage = tag + "uploadImage";
        Luban.with(this).load(photoPath).ignoreBy(100).setTargetDir(LocalStorage.imageCompressDir).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    AppLog.error("dev", "setCompressListener ==" + file.getAbsolutePath());
                    ProductRequests.Companion.uploadBarcodeImage(barcode, file.getAbsolutePath(), tagImage);
                    // The same tag string is added once per photo.
                    addTag(tagImage);
                } else {
                    ProductRequests.Companion.uploadBarcodeImage(barcode, photoPath, tagImage);
                    addTag(tagImage);
                }
            }

            @Override
            public void onError(Throwable e) {
                AppLog.error("dev", "setCompressListener onError ==" + e.getMessage());
                ProductRequests.Companion.uploadBarcodeImage(barcode, photoPath, tagImage);
                addTag(tagImage);
            }
        }).launch();
    }

    /**
     * Asks the server to guess product details for the current barcode text, using ApiRequest's
     * custom retry policy. The reply is handled under the guessProduct tag in onHttpResponse,
     * which also dismisses the loading view shown here.
     */
    private void requestProductGuess() {
        String url = ApiConfig.buildUrl("auth/pad/productguess/get/");

        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("barcode", barcodeEt.getText().toString());

        String tagtmp = tag + "guessProduct";
        ApiRequest guessProductApiRequest = new ApiRequest(url, params, SdkProductGuess.class, tagtmp);
        guessProductApiRequest.setRetryPolicy(ApiRequest.newRetryPolicy10sNoRetryAlt());
        ManagerApp.getRequestQueue().add(guessProductApiRequest);
        addTag(tag + "guessProduct");
        showLoadingRes(R.string.guess_product);
    }

    /**
     * Builds the search initials for the name. Each character with Hanyu Pinyin readings
     * contributes the first letter of its first non-empty reading, and any other character is kept
     * as is. Two Chinese characters read "ke3" and "le4" followed by "2L" give "kl2L".
     */
    private String getPinyin() {
        String pinyinStr = nameEt.getText().toString();
        AppLog.printLong("pinyinEt nameStr = " + pinyinStr);
        char[] newChar = pinyinStr.toCharArray();
        StringBuilder pinyin = new StringBuilder(nameEt.length());
        for (char t : newChar) {
            boolean flag = false;
            // pinyin4j returns null for characters that are not Chinese, which falls through to
            // appending the character itself.
            String[] strings = PinyinHelper.toHanyuPinyinStringArray(t);
            if (strings != null && strings.length > 0) {
                for (String str : strings) {
                    AppLog.printLong("str = " + str);
                    if (!StringUtil2.isNullOrEmpty(str)) {
                        flag = true;
                        // Only the first non-empty reading counts, so a character with several
                        // readings always yields the initial of the first one listed.
                        pinyin.append(str.charAt(0));
                        break;
                    }
                }
            }
            if (!flag) {
                pinyin.append(t);
            }
        }

        AppLog.printLong("pinyinEt pinyin = " + pinyin);
        return pinyin.toString();
    }

    /**
     * Dispatches the clicks wired in the binder by view id.
     */
    @OnClick(value = {R.id.create_btn, R.id.ctg_ll, R.id.scan_iv, R.id.ok_btn, R.id.unit_ll, R.id.print_tv, R.id.fl_photo_add})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_btn: {
                // Set before setText so the watcher skips this change and no guess is requested
                // for a generated code.
                barcodeGenerated = true;
                barcodeEt.setText("" + NumberUtil2.generateBarcode());
                if (barcodeEt.length() > 0) {
                    barcodeEt.setSelection(barcodeEt.length());
                }
            }
            break;
            case R.id.scan_iv: {
                OrientationHelper.applyDefaultOrientation(this);
            }
            break;
            case R.id.ctg_ll: {
                AppLog.printLong("onClick ctg_ll");
                Intent intent = new Intent(this, ProductCategoryActivity.class);
                // Passes the current choice so the category screen can show it; the answer comes
                // back as request 24.
                intent.putExtra("categoryOption", selectedCategory);
                startActivityForResult(intent, 24);
            }
            break;
            case R.id.ok_btn: {
                // Uses &= rather than && so every field's testValidity runs and shows its own
                // error; an empty name and a bad price are both flagged on one press.
                boolean checkResult = true;
                checkResult &= barcodeEt.testValidity();
                AppLog.printLong("checkResult = " + checkResult);
                checkResult &= nameEt.testValidity();
                AppLog.printLong("checkResult = " + checkResult);
                checkResult &= sellPriceEt.testValidity();
                AppLog.printLong("checkResult = " + checkResult);
                checkResult &= buyPriceEt.testValidity();
                AppLog.printLong("checkResult = " + checkResult);
                // The wholesale price field is checked only in wholesale mode.
                if (wholesaleEnabled) {
                    checkResult &= wholesalePriceEt.testValidity();
                }
                AppLog.printLong("checkResult = " + checkResult);
                checkResult &= stockEt.testValidity();
                AppLog.printLong("checkResult = " + checkResult);
                if (checkResult) {
                    String barcode = barcodeEt.getText().toString();
                    // Duplicate check against the local database: a product with this barcode
                    // blocks the add only when its enable is 1. A disabled one is re-created under
                    // its own uid.
                    SdkProduct tmpProduct = ProductDao.getInstance().querySingleProduct("barcode=?", new String[]{barcode});
                    if (tmpProduct == null || tmpProduct.getEnable() != 1) {
                        if (selectedCategory == null) {
                            showToastResShort(R.string.select_category_first);
                            return;
                        }
                        if (wholesaleEnabled && selectedUnit == null) {
                            showToastResShort(R.string.pls_select_product_unit);
                            return;
                        }
                        long uid;
                        // A new uid for an unknown barcode, otherwise the disabled product's uid,
                        // so that record keeps its identity.
                        if (tmpProduct == null) {
                            uid = NumberUtil2.generateUid();
                        } else {
                            uid = tmpProduct.getUid();
                        }
                        sdkProduct = new SdkProduct(uid);
                        sdkProduct.setBarcode(barcode);
                        sdkProduct.setName(nameEt.getText().toString());
                        sdkProduct.setSdkCategory(selectedCategory.getSdkCategory());
                        BigDecimal sellPrice = NumberUtil2.parseDecimal(sellPriceEt.getText().toString());
                        sdkProduct.setSellPrice(sellPrice);
                        // The customer price starts equal to the sell price.
                        sdkProduct.setCustomerPrice(sellPrice);
                        sdkProduct.setBuyPrice(NumberUtil2.parseDecimal(buyPriceEt.getText().toString()));
                        if (wholesaleEnabled) {
                            sdkProduct.setSellPrice2(NumberUtil2.parseDecimal(wholesalePriceEt.getText().toString()));
                            // A wholesale product gets one base unit with exchange quantity 1,
                            // tied to the product's uid and the chosen unit's uid.
                            List<ProductUnitDto> productUnitDtos = new ArrayList<>(1);
                            ProductUnitDto productUnitDto = new ProductUnitDto();
                            productUnitDto.setEnable(1);
                            productUnitDto.setExchangeQuantity(BigDecimal.ONE);
                            productUnitDto.setIsBase(1);
                            productUnitDto.setIsRequest(0);
                            productUnitDto.setProductUid(uid);
                            productUnitDto.setProductUnitUid(selectedUnit.getUid());
                            productUnitDtos.add(productUnitDto);
                            sdkProduct.setProductUnits(productUnitDtos);
                        }
                        sdkProduct.setStock(NumberUtil2.parseDecimal(stockEt.getText().toString()));
                        sdkProduct.setIsCustomerDiscount(1);
                        sdkProduct.setEnable(1);
                        // Pinyin initials from the current name; see getPinyin.
                        sdkProduct.setPinyin(getPinyin());
                        sdkProduct.setIsPoint(1);
                        // Created and updated times share one timestamp string.
                        sdkProduct.setCreatedDatetime(DateUtil.getDateTimeStr());
                        sdkProduct.setUpdatedDatetime(sdkProduct.getCreatedDatetime());
                        // 商品货号写入 attribute4 和 attribute5
                        String gdsNo = goods_number_et.getText().toString();
                        if (StringUtil2.isNotEmpty(gdsNo)) {
                            sdkProduct.setAttribute4(gdsNo);
                            sdkProduct.setAttribute5(gdsNo);
                        }

                        addProduct(sdkProduct);
                    } else {
                        showToastResShort(R.string.has_same_barcode_product);
                    }
                }
            }
            break;
            case R.id.print_tv:
                // Lets the text label toggle the checkbox as if it were tapped.
                printScb.performClick();
                break;

            case R.id.unit_ll:
                // Opens the unit chooser with the current choice.
                ActivityLauncher.openProductUnit(this, selectedUnit);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scanned code is accepted only when no enabled local product already has it. Setting
        // the text then triggers a guess through the watcher.
        if (requestCode == 58) {
            if (resultCode == RESULT_OK) {
                String qrcode = data.getStringExtra("qrCode");
                if (!StringUtil2.isNullOrEmpty(qrcode)) {
                    SdkProduct tmpProduct = ProductDao.getInstance().querySingleProduct("barcode=?", new String[]{qrcode});
                    if (tmpProduct != null && tmpProduct.getEnable() == 1) {
                        showToastResShort(R.string.has_same_barcode_product);
                    } else {
                        barcodeEt.setText(qrcode);
                    }
                }
            }
        } else if (requestCode == 24) {
            if (resultCode == RESULT_OK) {
                // Stores the chosen category for OK and shows its display name.
                selectedCategory = (SdkCategoryOption) data.getSerializableExtra("categoryOption");
                ctgTv.setText(selectedCategory.geteShopDisplayName());
            }
        } else if (requestCode == 79) {
            if (resultCode == RESULT_OK) {
                // Replaces both lists with the picker's selection, paired as the picker returned
                // them.
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                    refreshPhotoViews();
                }
            }
        } else if (requestCode == 84) {
            // Prints a label for the returned product. The receipt gets clones of the global flags
            // and template, so later changes to those AppConfig values do not reach this job; then
            // a PrintEvent with the product's uid and quantity is posted. The add-again dialog
            // follows whatever the result code is.
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                List<Product> products = new ArrayList<>(1);
                products.add(product);
                ProductTagReceipt receipt = new ProductTagReceipt(products, AppConfig.tagPrintFlags.clone(), new String(AppConfig.tagPrintTemplate));
                receipt.setHaveToTrace(true);
                ServiceHub.getInstance().submit(receipt);

                PrintEvent evt = new PrintEvent();
                evt.setUid(product.getSdkProduct().getUid());
                evt.setClazz(ProductTagReceipt.class);
                // Quantity is passed as an int, so any fractional part is dropped; 2.5 becomes 2.
                evt.setQty(product.getQty().intValue());
                evt.setIndex(0);
                evt.setStatus(0);
                BusProvider.getInstance().post(evt);
            }
            showAddAgainDialog();
        } else if (requestCode == 145) {
            if (resultCode == RESULT_OK) {
                // The chosen unit becomes selectedUnit, which OK needs in wholesale mode.
                SyncProductUnit unit = (SyncProductUnit) data.getSerializableExtra("unit");
                selectedUnit = unit;
                unitTv.setText(unit.getName());
            }
        }
    }

    /**
     * Reports the add as finished by posting a status-1 LoadingEvent under the add_product tag
     * given to the loading dialog. It runs once per add: right after the server reply when there
     * are no photos, or after the last photo upload reply.
     */
    private void notifyAddSuccess() {
        String tagOne = tag + "add_product";
        LoadingEvent event = new LoadingEvent();
        event.setTag(tagOne);
        event.setStatus(1);
        event.setType(0);
        event.setMsg(UiHelper.getString(R.string.add_product_success));
        BusProvider.getInstance().post(event);
    }

    /**
     * Fills barcode, name and sell price from the guess and moves the cursor to the end; a null
     * guess leaves the form untouched. Buy price, stock and category stay for the user to enter.
     */
    private void applyGuess(SdkProductGuess productGuess) {
        if (productGuess != null) {
            barcodeEt.setText(productGuess.getBarcode());
            nameEt.setText(productGuess.getProductName());
            sellPriceEt.setText(NumberUtil2.formatDecimal(productGuess.getSellPrice()));
            barcodeEt.setSelection(barcodeEt.length());
        }
    }

    /**
     * Receives every API reply posted on the bus. Only tags this activity registered through
     * addTag are handled, and each tag is routed by substring, so add_product, uploadImage and
     * guessProduct each select their own branch.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData respondData) {
        String tagtmp = respondData.getTag();
        AppLog.printLong("data.tag = " + tagtmp + ", isSuccess = " + respondData.isSuccess());
        if (tags.contains(tagtmp)) {
            if (respondData.isSuccess()) {
                // 添加商品成功
                if (tagtmp.contains("add_product")) {
                    // the device sells it at once, without waiting for a data sync
                    ProductDao.getInstance().insertProduct(sdkProduct, 0, false);
                    // With photos, the success notice waits for the uploads; without any, it is
                    // sent now.
                    if (ListUtils.isNotEmpty(photos)) {
                        uploadPhotos();
                    } else {
                        notifyAddSuccess();
                    }
                }

                if (tagtmp.contains("uploadImage")) {
                    // Each upload reply removes one entry, so photos works as a countdown: three
                    // photos give three replies, and the third empties the list and triggers
                    // notifyAddSuccess. The lock keeps the size check and the remove together.
                    synchronized (this) {
                        if (photos.size() > 0) {
                            photos.remove(0);
                        }
                    }

                    if (ListUtils.isEmpty(photos)) {
                        notifyAddSuccess();
                    }
                }

                // guess product success
                if (tagtmp.contains("guessProduct")) {
                    productGuess = (SdkProductGuess) respondData.getResult();
                    applyGuess(productGuess);
                    dismissLoading();
                }
            } else {
                // 添加商品失败
                if (tagtmp.contains("add_product")) {
                    // A null volley error means the server answered with a failure, and its
                    // messages go to the loading dialog as a status-2 LoadingEvent. A transport
                    // error closes the dialog directly and shows the network warning only while
                    // the activity is active.
                    if (respondData.getVolleyError() == null) {
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(tagtmp);
                        event.setStatus(2);
                        event.setType(0);
                        event.setMsg(respondData.getAllErrorMessage());
                        BusProvider.getInstance().post(event);
                    } else {
                        loadingDialog.dismissAllowingStateLoss();
                        if (isActive) {
                            NetWarningDialogFragment.newInstance().showFromActivity(this);
                        }
                    }
                }

                // guess product failed
                if (tagtmp.contains("guessProduct")) {
                    dismissLoading();
                    // Timeouts are treated like server-side failures and shown as a toast with the
                    // server message or a default text; other network errors open the network
                    // warning dialog.
                    if (respondData.getVolleyError() == null || respondData.getVolleyError().getClass() == TimeoutError.class) {
                        String tip = respondData.getMessage();
                        if (StringUtil2.isNullOrEmpty(tip)) {
                            showToastResShort(R.string.guess_product_error);
                        } else {
                            showToastTextShort(tip);
                        }
                    } else {
                        if (isActive) {
                            NetWarningDialogFragment.newInstance().showFromActivity(this);
                        }
                    }
                }

                // A failed upload still counts down photos like a success, so the add finishes,
                // with a toast for each failed photo, instead of stalling.
                if (tagtmp.contains("uploadImage")) {
                    dismissLoading();
                    showToastResShort(R.string.upload_image_fail);
                    synchronized (this) {
                        if (photos.size() > 0) {
                            photos.remove(0);
                        }
                    }

                    if (ListUtils.isEmpty(photos)) {
                        notifyAddSuccess();
                    }
                }
            }
        }
    }

    /**
     * Handles loading events whose callback code is 1. It saves the print checkbox as the new
     * default, then either opens the label print screen with sdkProduct and its stock as quantity,
     * or goes straight to the add-again dialog.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (event.getCallBackCode() == 1) {
            AppSettings.setPrintAfterAddProduct(printScb.isChecked());
            if (printScb.isChecked()) {
                Intent intent = new Intent(this, PopProductLabelPrintActivity.class);
                intent.putExtra("product", new Product(sdkProduct, sdkProduct.getStock()));
                intent.putExtra("args_from", 1001);
                ActivityLauncher.openScanCheckFunction3(this, intent);
            } else {
                showAddAgainDialog();
            }
        }
    }

    /**
     * Asks whether to add another product. Confirm clears every input and selection, both photo
     * lists and the strip, leaving the screen ready for a new entry. Cancel and close both return
     * sdkProduct to the caller with RESULT_OK and finish.
     */
    private void showAddAgainDialog() {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithHintMessage(getString(R.string.if_add_product_again));
        warningDialogFragment.showFromActivity(this);
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent intent) {
                // Reset first so the clearing setText goes through the watcher normally: it
                // cancels any pending guess and, since the field is now empty, schedules none.
                barcodeGenerated = false;
                barcodeEt.setText("");
                nameEt.setText("");
                sellPriceEt.setText("");
                buyPriceEt
                        .setText("");
                wholesalePriceEt.setText("");
                stockEt.setText("");
                selectedCategory = null;
                ctgTv.setText("");
                selectedUnit = null;
                unitTv.setText("");

                // The lists are cleared in place rather than nulled, so refreshPhotoViews shows
                // the add tile with its default label.
                if (photoIds != null) {
                    photoIds.clear();
                }
                if (photos != null) {
                    photos.clear();
                }
                refreshPhotoViews();
            }

            @Override
            public void onCancel() {
                Intent intent = new Intent();
                intent.putExtra("sdkProduct", sdkProduct);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onClose() {
                Intent intent = new Intent();
                intent.putExtra("sdkProduct", sdkProduct);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the debounce timer so a pending guess cannot run against a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Takes type-0 input events only while the activity is active and writes their non-empty text
     * into the barcode field on the UI thread; the watcher then schedules a guess.
     */
    @Subscribe
    public void onInputEvent(InputEvent event) {
        if (event.getType() == 0 && isActive) {
            final String data = event.getData();
            AppLog.printLong("ScannerActivity onInputEvent data = " + data);
            if (StringUtil2.isNotEmpty(data)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        barcodeEt.setText(data);
                    }
                });
            }
        }
    }
}
