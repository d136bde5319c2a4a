/*
 * Shows a popup for recording a product discard, with a quantity typed on an embedded number
 * keyboard, a reason picked from a list or typed in, an optional unit and an optional photo.
 * onCreate reads a Product from the "product" extra, picks the starting unit, loads the reasons
 * and fills the views from the product's earlier values. onClick, the two popups and the input
 * dialog then change the shared fields syncDiscardReason, selectedUnit, discardPhotoPath and
 * discardPhotoId. The keyboard's action writes these back into the same Product and returns it
 * under "product" with RESULT_OK, while close_ib returns RESULT_CANCELED. Typed-in reasons are
 * also stored through DiscardReasonDao.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.DiscardReasonDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.api.StockChecker;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PopProductDiscardActivity extends PopBaseActivity {
    /**
     * Received and returned under the "product" extra; the keyboard action writes the chosen
     * quantity, reason, unit and photo into this same object.
     */
    private Product product;
    private SdkProduct sdkProduct;
    private List<SdkProductUnit> productUnits;
    /**
     * Stays null when the product has no units; otherwise it is set by loadSelectedUnit and later
     * replaced from the unit popup.
     */
    private SdkProductUnit selectedUnit;

    /**
     * Read by position in both ReasonAdapter and the reason popup's click handler, so both always
     * see the same list.
     */
    private List<SyncDiscardReason> discardReasons;
    AutofitTextView barcodeTV;
    AutofitTextView nameTv;
    LinearLayout discardQtyLl;
    TextView discardQtyTv;
    LinearLayout discardReasonLl;
    TextView discardReasonTv;
    ImageView discardArrowDown;
    FrameLayout keyboardFl;
    View discard_dv;
    LinearLayout unitLl;
    TextView unitTv;
    ImageView unitArrowDown;
    View unitDv;
    TextView funDescTv;
    ImageView discardIv;
    ImageView delDiscard;

    /**
     * Shared by the reason popup and the unit popup, so while either one is showing, neither can
     * be opened again.
     */
    private PopupWindow reasonPopup;

    private NumberKeyboardFragment keyboardFragment;

    /**
     * The reason sent back with the product; it is either an entry from discardReasons or one
     * built from text typed into the input dialog.
     */
    private SyncDiscardReason syncDiscardReason;
    /**
     * A list entry with this uid is not selected when clicked; it opens the text input dialog
     * instead, and its row is drawn activated.
     */
    private final int customReasonUid = -1000;
    /**
     * True when no reasons were loaded; the reason row then opens the input dialog directly
     * instead of a list.
     */
    private boolean noReasons = false;
    /**
     * An empty string means no photo is set; it is paired with discardPhotoId, which is null when
     * no id is known.
     */
    private String discardPhotoPath = "";
    private Integer discardPhotoId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_discard);
        ButterKnife.bind(this);

        // Without a product the activity closes at once, before any view is filled or the keyboard
        // is created.
        product = (Product) getIntent().getSerializableExtra("product");
        if (product == null) {
            showToastResShort(R.string.product_not_exist);
            finish();
            return;
        }

        sdkProduct = product.getSdkProduct();

        // The unit and reason lists must be loaded before fillProductInfo, which reads
        // selectedUnit, productUnits, discardReasons and noReasons.
        loadSelectedUnit();

        loadDiscardReasons();

        fillProductInfo();

        keyboardFragment = NumberKeyboardFragment.newInstance();
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        // The keyboard fragment edits discardQtyTv, so sub_iv and add_iv change the same text
        // through keyboardFragment.setText.
        keyboardFragment.setInputView(discardQtyTv);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                Intent intent = new Intent();

                // Every keyboard action is handled as a confirm: the typed text is parsed and
                // checked before anything is written back to the product.
                BigDecimal qty = NumberUtil2.parseDecimal(discardQtyTv.getText().toString());
                // When the stock check fails, the activity stays open and the product is left
                // unchanged.
                if (!StockChecker.checkStock(qty, product.getSdkProduct())) {
                    return;
                }

                product.setQty(qty);
                product.setSyncDiscardReason(syncDiscardReason);
                // The unit name and uid are copied only when a unit is selected; otherwise the
                // unit the product already carried is kept.
                if (selectedUnit != null) {
                    product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                }
                // The photo fields are always copied, so a photo removed in this dialog is also
                // cleared on the returned product.
                product.setDiscardPhoto(discardPhotoPath);
                product.setDiscardPhotoId(discardPhotoId);
                intent.putExtra("product", product);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Copies AppGlobals.syncDiscardReasons into a new list, so the adapter's list changes only when
     * this method runs again. An empty global list sets noReasons.
     */
    private void loadDiscardReasons() {
        discardReasons = new ArrayList<>();

        if (AppGlobals.syncDiscardReasons.size() > 0) {
            discardReasons.addAll(AppGlobals.syncDiscardReasons);
        }

        noReasons = !ListUtils.isNotEmpty(discardReasons);
    }

    /**
     * Chooses the starting unit. A product with no units leaves it null, and a stored unit uid of
     * null or 0 gives the base unit. Otherwise the unit with the matching uid is used. Example: a
     * stored uid that matches none of the units also falls back to the base unit.
     */
    private void loadSelectedUnit() {
        productUnits = sdkProduct.getSdkProductUnits();
        if (productUnits.size() > 0) {
            Long uid = product.getProductUnitUid();
            AppLog.printLong("productUnitUid = " + uid);
            if (uid == null || uid == 0) {
                selectedUnit = sdkProduct.getBaseUnit();
                return;
            }

            for (SdkProductUnit unit : productUnits) {
                if (unit.getSyncProductUnit().getUid() == uid) {
                    selectedUnit = unit;
                    break;
                }
            }

            if (selectedUnit == null) {
                selectedUnit = sdkProduct.getBaseUnit();
            }
        }
    }

    /**
     * Returns the stored reasons whose enable column is "0", the same value showInputReasonDialog
     * gives a typed reason; the order of the rows comes from DiscardReasonDao.
     */
    private List<SyncDiscardReason> queryEnabledReasons() {
        String sql = "enable=?";
        String[] args = {"0"};

        return DiscardReasonDao.getInstance().query(sql, args);
    }

    /**
     * Fills the views in this order: barcode and name, quantity, reason row, unit row, the
     * sellMode 12 overrides, then the photo. Later steps can undo earlier ones, so sellMode 12
     * hides the reason and unit rows even after they were set up.
     */
    private void fillProductInfo() {
        String barcode = sdkProduct.getBarcode();
        String name = sdkProduct.getName();

        barcodeTV.setText(barcode);
        nameTv.setText(name);

        // A quantity from an earlier edit is shown formatted; with none, the field starts at "0".
        BigDecimal preKcQty = product.getQty();
        if (preKcQty != null) {
            discardQtyTv.setText(NumberUtil2.formatDecimal(preKcQty));
        } else {
            discardQtyTv.setText("0");
        }

        discardQtyTv.setActivated(true);

        // A reason the product already carries takes precedence over the list, and the row's
        // visibility is not changed on that path.
        syncDiscardReason = product.getSyncDiscardReason();
        if (syncDiscardReason != null) {
            discardReasonTv.setActivated(true);
            discardReasonTv.setText(syncDiscardReason.getDetail());
        } else {
            if (noReasons) {
                discard_dv.setVisibility(View.GONE);
                discardReasonLl.setVisibility(View.GONE);
            } else {
                discard_dv.setVisibility(View.VISIBLE);
                discardReasonLl.setVisibility(View.VISIBLE);

                // When reasons are loaded and none is carried, the first one is preselected, so
                // confirming without touching the row still sends a reason.
                syncDiscardReason = discardReasons.get(0);
                discardReasonTv.setText(discardReasons.get(0).getDetail());
                discardArrowDown.setVisibility(View.VISIBLE);
                discardReasonTv.setActivated(true);
            }
        }

        // An empty unit list hides the unit row and its divider; a non-empty list with a null
        // selectedUnit leaves the row visible with the layout's own text.
        if (ListUtils.isNotEmpty(productUnits)) {
            if (selectedUnit != null) {
                unitTv.setText(selectedUnit.getSyncProductUnit().getName());
                unitTv.setActivated(true);
            }
        } else {
            unitLl.setVisibility(View.GONE);
            unitDv.setVisibility(View.GONE);
        }

        // 预设售价模式
        if (AppGlobals.sellingState.sellMode == 12) {
            // In this mode the quantity field is prefilled with the product's sell price, or "0"
            // when it has none, and the reason and unit rows are hidden.
            funDescTv.setText(getString(R.string.preset_sell_price));

            discard_dv.setVisibility(View.GONE);
            discardReasonLl.setVisibility(View.GONE);

            unitLl.setVisibility(View.GONE);
            unitDv.setVisibility(View.GONE);

            BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
            if (sellPrice != null) {
                discardQtyTv.setText(NumberUtil2.formatDecimal(sellPrice));
            } else {
                discardQtyTv.setText("0");
            }
        }

        // Restores a photo from an earlier edit; showDiscardPhoto handles an empty path by showing
        // the add-photo icon.
        discardPhotoPath = product.getDiscardPhoto();
        discardPhotoId = product.getDiscardPhotoId();
        showDiscardPhoto(discardIv, delDiscard, discardPhotoPath);
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Clicks the quantity field once when the first focus arrives, then keeps the return value
        // of the base implementation.
        discardQtyTv.performClick();

        return super.initOnFirstFocus();
    }

    /**
     * Handles every click that the ViewBinder routes here, switching on the view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.sub_iv:
                // sub_iv lowers the value by one only when it is at least one, so it never goes
                // below zero. Example: 1.5 becomes 0.5, while 0.5 is left unchanged.
                if (!TextUtils.isEmpty(discardQtyTv.getText()) && keyboardFragment != null) {
                    BigDecimal value = new BigDecimal(discardQtyTv.getText().toString());
                    if (value.compareTo(BigDecimal.ONE) >= 0) {
                        keyboardFragment.setText(value.subtract(BigDecimal.ONE).toString());
                    }
                }
                break;
            case R.id.add_iv:
                if (!TextUtils.isEmpty(discardQtyTv.getText()) && keyboardFragment != null) {
                    // add_iv accepts a result only up to 10 characters. Example: 9999999999 plus
                    // one gives 10000000000, which is eleven characters, so the field keeps
                    // 9999999999.
                    String value = new BigDecimal(discardQtyTv.getText().toString()).add(BigDecimal.ONE).toString();
                    if (value.length() < 11) {
                        keyboardFragment.setText(value);
                    }
                }
                break;
            case R.id.discard_qty_ll:
                discardQtyLl.setSelected(true);
                break;
            case R.id.discard_reason_ll:
                // With no reasons to list, the reason row goes straight to free-text input.
                if (noReasons) {
                    showInputReasonDialog();
                } else {
                    showReasonPopup();
                }
                break;
            case R.id.unit_ll:
                showUnitPopup();
                break;

            case R.id.discard_iv:
                openPhotoPicker();
                break;
            case R.id.del_discard:
                // Removing the photo resets both the path and the id to their empty values and
                // shows the add-photo icon again.
                delDiscard.setVisibility(View.GONE);
                discardPhotoPath = "";
                discardPhotoId = null;
                discardIv.setImageResource(R.drawable.ic_add_photo);
                break;

        }
    }

    /**
     * Opens the picker for a single photo with request code 79, which onActivityResult checks for;
     * the current path and id are passed so the picker can show them as already selected.
     */
    private void openPhotoPicker() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("SHOW_GIF", true);
        intent.putExtra("column", 4);
        intent.putExtra("MAX_COUNT", 1);
        ArrayList<String> previous = getSelectedPhotoPaths();
        intent.putExtra("SELECTED_PHOTOS", previous);
        intent.putExtra("SELECTED_PHOTO_IDS", getSelectedPhotoIds());
        startActivityForResult(intent, 79);
    }

    /**
     * Returns an empty list when no photo is set; otherwise it copies the one path into a new
     * ArrayList for the intent extra.
     */
    private ArrayList<String> getSelectedPhotoPaths() {
        if (TextUtils.isEmpty(discardPhotoPath)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Collections.singletonList(discardPhotoPath));
    }

    private ArrayList<Integer> getSelectedPhotoIds() {
        if (discardPhotoId == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Collections.singletonList(discardPhotoId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request code 79 is handled. A missing or empty list resets
        // the path to "" and the id to null, so coming back with nothing selected clears the
        // earlier photo.
        if (requestCode == 79 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> result = data.getStringArrayListExtra("SELECTED_PHOTOS");
                ArrayList<Integer> ids = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");

                String path = "";
                Integer photoId = null;

                if (result != null && result.size() > 0) {
                    path = result.get(0);
                }

                if (ids != null && ids.size() > 0) {
                    photoId = ids.get(0);
                }

                discardPhotoPath = path;
                discardPhotoId = photoId;

                showDiscardPhoto(discardIv, delDiscard, discardPhotoPath);
            }
        }
    }

    /**
     * Decodes the file with inSampleSize 4, which gives a quarter of the width and height and a
     * sixteenth of the pixels. An empty path hides the delete button and shows the add-photo icon.
     */
    private void showDiscardPhoto(ImageView iv, ImageView del, String discardPhoto) {
        if (!TextUtils.isEmpty(discardPhoto)) {
            del.setVisibility(View.VISIBLE);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 4;

            Bitmap gb = BitmapFactory.decodeFile(discardPhoto, opts);
            iv.setImageBitmap(gb);
        } else {
            del.setVisibility(View.GONE);
            iv.setImageResource(R.drawable.ic_add_photo);
        }
    }

    /**
     * Lists discardReasons below the reason text. Picking the customReasonUid entry closes the
     * popup and opens text input; any other entry becomes syncDiscardReason.
     */
    private void showReasonPopup() {
        if (reasonPopup != null && reasonPopup.isShowing()) {
            return;
        }

        // A new PopupWindow is built on every call and replaces the reference held in reasonPopup.
        reasonPopup = new PopupWindow(this);

        View contentView = View.inflate(this, R.layout.pop_discard_reason_selector, null);
        ListView listView = contentView.findViewById(R.id.reason_list);
        listView.setAdapter(new ReasonAdapter());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SyncDiscardReason picked = discardReasons.get(position);
                if (picked.getUid() == customReasonUid) {
                    reasonPopup.dismiss();
                    showInputReasonDialog();
                } else {
                    syncDiscardReason = picked;
                    discardReasonTv.setText(syncDiscardReason.getDetail());
                    discardReasonTv.setActivated(true);
                    reasonPopup.dismiss();
                }
            }
        });

        reasonPopup.setContentView(contentView);
        reasonPopup.setWidth(UiHelper.dipToPx(180));
        reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        reasonPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        // With outside touches and focus enabled, the popup closes when the user taps elsewhere or
        // presses back.
        reasonPopup.setOutsideTouchable(true);
        reasonPopup.setFocusable(true);

        reasonPopup.showAsDropDown(discardReasonTv, 0, 0);
    }

    /**
     * Uses the same popup layout and list id as the reason popup, filled from productUnits;
     * picking a row sets selectedUnit and shows its name.
     */
    private void showUnitPopup() {
        if (reasonPopup != null && reasonPopup.isShowing()) {
            return;
        }

        reasonPopup = new PopupWindow(this);

        View contentView = View.inflate(this, R.layout.pop_discard_reason_selector, null);
        ListView listView = contentView.findViewById(R.id.reason_list);
        listView.setAdapter(new ProductUnitAdapter());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedUnit = productUnits.get(position);

                unitTv.setText(selectedUnit.getSyncProductUnit().getName());
                unitTv.setActivated(true);
                reasonPopup.dismiss();
            }
        });

        reasonPopup.setContentView(contentView);
        reasonPopup.setWidth(UiHelper.dipToPx(180));
        reasonPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        reasonPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        reasonPopup.setOutsideTouchable(true);
        reasonPopup.setFocusable(true);

        reasonPopup.showAsDropDown(unitTv, 0, 0);
    }

    /**
     * Adapter over productUnits for the unit popup; a null list gives zero rows.
     */
    class ProductUnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return productUnits == null ? 0 : productUnits.size();
        }

        @Override
        public Object getItem(int position) {
            return productUnits.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PopProductDiscardActivity.this).inflate(R.layout.adapter_reason_text, parent, false);
            }

            // The holder is kept in the view's tag so a recycled row reuses it; bindPosition runs
            // only when the row is showing a different position.
            UnitViewHolder viewHolder = (UnitViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new UnitViewHolder(convertView);
            }

            if (viewHolder.position != position) {
                viewHolder.bindPosition(position);
                convertView.setTag(viewHolder);
            }

            return convertView;
        }

        class UnitViewHolder {
            TextView textView;

            int position = -1;

            UnitViewHolder(View rootView) {
                textView = rootView.findViewById(R.id.text_tv);
            }

            void bindPosition(int position) {
                SdkProductUnit item = productUnits.get(position);
                textView.setText(item.getSyncProductUnit().getName());

                this.position = position;
            }
        }
    }

    /**
     * Adapter over discardReasons that reads the field on every call, so after loadDiscardReasons
     * it serves the newly assigned list.
     */
    class ReasonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return discardReasons.size();
        }

        @Override
        public Object getItem(int position) {
            return discardReasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(PopProductDiscardActivity.this).inflate(R.layout.adapter_reason_text, parent, false);
            }

            ReasonViewHolder viewHolder = (ReasonViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ReasonViewHolder(convertView);
            }

            if (viewHolder.position != position) {
                viewHolder.bindPosition(position);
                convertView.setTag(viewHolder);
            }

            return convertView;
        }

        class ReasonViewHolder {
            TextView textView;

            int position = -1;

            ReasonViewHolder(View rootView) {
                textView = rootView.findViewById(R.id.text_tv);
            }

            void bindPosition(int position) {
                SyncDiscardReason item = discardReasons.get(position);
                textView.setText(item.getDetail());
                // The customReasonUid entry is drawn activated to set it apart from the ordinary
                // reasons.
                if (item.getUid() == customReasonUid) {
                    textView.setActivated(true);
                } else {
                    textView.setActivated(false);
                }

                this.position = position;
            }
        }
    }

    /**
     * Asks for a free-text reason. The text becomes the selected reason and is also saved through
     * DiscardReasonDao.
     */
    private void showInputReasonDialog() {
        CommInputDialog dialog = new CommInputDialog();
        dialog.setTitle(getString(R.string.input_discard_reason));
        dialog.setEmptyInputText(getString(R.string.input_discard_reason_warning));
        dialog.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onResult(Intent data) {
                if (data != null) {
                    String result = data.getStringExtra("input_result");

                    // The typed text is wrapped in a new reason with a generated uid, enable 0 and
                    // user id 1.
                    SyncDiscardReason reason = new SyncDiscardReason();
                    reason.setUid(NumberUtil2.generateUid());
                    reason.setEnable(0);
                    reason.setDetail(result);
                    reason.setUserId(1);

                    syncDiscardReason = reason;
                    discardReasonTv.setText(result);
                    discardReasonTv.setActivated(true);
                    discardArrowDown.setVisibility(View.VISIBLE);

                    // The cap is checked before the insert, so the new reason is never the row
                    // that gets deleted.
                    List<SyncDiscardReason> reasons = queryEnabledReasons();
                    // 已有5个及以上时删除查询结果中的第一个
                    if (reasons != null && reasons.size() >= 5) {
                        // Example: with five stored rows the first returned row is removed, so
                        // inserting the new reason brings the count back to five.
                        DiscardReasonDao.getInstance().delete(reasons.get(0));
                    }

                    DiscardReasonDao.getInstance().insertIfAbsent(reason);

                    // Rebuilds discardReasons and noReasons from AppGlobals.syncDiscardReasons. The
                    // row inserted above is not read back from the database here.
                    loadDiscardReasons();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }
        });

        dialog.showFromActivity(this);
    }
}
