/*
 * Pops up a small editor for one Product passed in the intent. A numeric keyboard fragment writes
 * into the quantity field, a popup list or a text dialog picks a discard reason, and another popup
 * list picks the product unit. onCreate resolves the initial unit and the reason list before
 * refreshView fills the views. The keyboard's action reads the edited number back, checks stock,
 * writes quantity, reason and unit onto the product and returns it as the activity result. In sell
 * mode 12 the same field shows the preset sell price, and the reason and unit rows are hidden.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.api.StockChecker;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.DiscardReasonDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PopProductAdjustPriceActivity extends PopBaseActivity {
    /**
     * Set by the generated ViewBinder during ButterKnife.bind in onCreate. They are
     * package-private so the binder can assign them and null them again in unbind.
     */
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

    private NumberKeyboardFragment keyboardFragment;

    private Product product;
    /**
     * Shared by both the reason selector and the unit selector, so only one of those popups can be
     * open at a time. Each show method returns early while the current one is showing.
     */
    private PopupWindow reasonPopup;
    private SdkProduct sdkProduct;
    /**
     * Copy of AppGlobals.syncDiscardReasons taken in loadDiscardReasons. Adapter positions index
     * straight into it.
     */
    private List<SyncDiscardReason> discardReasons;
    /**
     * The reason currently chosen, written to the product when the keyboard action fires. It stays
     * null when the product had none and the list is empty.
     */
    private SyncDiscardReason syncDiscardReason;
    /**
     * Evaluates to -1000. A reason with this uid opens the free-text input instead of being
     * selected, and its row label is drawn activated.
     */
    private final int noReasonUid = (int) -1e3;
    private List<SdkProductUnit> productUnits;
    private SdkProductUnit selectedUnit;
    /**
     * True when discardReasons is empty, not when it has entries. In that case refreshView hides
     * the reason row, and onClick goes straight to free-text input.
     */
    private boolean hasDiscardReasons = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_adjust_price);
        // Must run before refreshView, which reads the bound fields.
        ButterKnife.bind(this);

        // A missing extra closes the popup at once with a toast, before any of the fields that
        // later code dereferences are set.
        product = (Product) getIntent().getSerializableExtra("product");
        if (product == null) {
            showToastResShort(R.string.product_not_exist);
            finish();
            return;
        }
        sdkProduct = product.getSdkProduct();
        // Order matters: refreshView reads selectedUnit, discardReasons and hasDiscardReasons, so
        // all of them must be initialised first.
        initSelectedUnit();
        loadDiscardReasons();
        refreshView();
        keyboardFragment = NumberKeyboardFragment.newInstance();
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        // The keyboard edits discardQtyTv directly. It is attached after refreshView so the
        // starting text is already in place.
        keyboardFragment.setInputView(discardQtyTv);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String actionId) {
                Intent data = new Intent();
                // Parses whatever the keyboard left in the text view. If StockChecker rejects the
                // amount, the method returns and the popup stays open for another edit.
                BigDecimal qty = NumberUtil2.parseDecimal(discardQtyTv.getText().toString());
                if (!StockChecker.checkStock(qty, product.getSdkProduct())) {
                    return;
                }
                product.setQty(qty);
                product.setSyncDiscardReason(syncDiscardReason);
                // With no units, selectedUnit stays null and the product's existing unit name and
                // uid are left as they were.
                if (selectedUnit != null) {
                    product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                }
                data.putExtra("product", product);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    private void loadDiscardReasons() {
        // Rebuilt from scratch on every call, so a second call replaces the previous copy rather
        // than appending to it.
        discardReasons = new ArrayList<>();
        if (AppGlobals.syncDiscardReasons.size() > 0) {
            discardReasons.addAll(AppGlobals.syncDiscardReasons);
        }
        hasDiscardReasons = !ListUtils.isNotEmpty(discardReasons);
    }

    private void initSelectedUnit() {
        // Picks the unit whose uid matches the product's stored unit uid. A null or zero uid, or a
        // uid with no match, falls back to the base unit. Example: with units of uid 7 and 9, a
        // stored uid of 9 selects the second unit, while a stored 4 selects getBaseUnit(). With an
        // empty unit list, selectedUnit stays null.
        productUnits = sdkProduct.getSdkProductUnits();
        if (productUnits.size() > 0) {
            Long productUnitUid = product.getProductUnitUid();
            AppLog.printLong("productUnitUid = " + productUnitUid);
            if (productUnitUid != null && productUnitUid != 0) {
                for (SdkProductUnit sdkProductUnit : productUnits) {
                    if (sdkProductUnit.getSyncProductUnit().getUid() == productUnitUid) {
                        selectedUnit = sdkProductUnit;
                        break;
                    }
                }
                if (selectedUnit == null) {
                    selectedUnit = sdkProduct.getBaseUnit();
                }
            } else {
                selectedUnit = sdkProduct.getBaseUnit();
            }
        }
    }

    /**
     * Returns the stored reasons whose enable column is "0", which is the enable value
     * showCustomReasonInput gives to the reasons it creates.
     */
    private List<SyncDiscardReason> queryCustomDiscardReasons() {
        DiscardReasonDao discardReasonDao = DiscardReasonDao.getInstance();
        return discardReasonDao.query("enable=?", new String[]{"0"});
    }

    private void refreshView() {
        String barcode = sdkProduct.getBarcode();
        String name = sdkProduct.getName();
        barcodeTV.setText(barcode);
        nameTv.setText(name);
        BigDecimal qty = product.getQty();
        // A null quantity shows as "0" so the keyboard starts from a number.
        if (qty != null) {
            discardQtyTv.setText(NumberUtil2.formatDecimal(qty));
        } else {
            discardQtyTv.setText("0");
        }
        discardQtyTv.setActivated(true);
        syncDiscardReason = product.getSyncDiscardReason();
        // A reason already on the product takes priority. Otherwise an empty list hides the reason
        // row and its divider, and a non-empty list preselects the first entry. For example,
        // reasons [A, B] show A and store it as syncDiscardReason.
        if (syncDiscardReason != null) {
            discardReasonTv.setActivated(true);
            discardReasonTv.setText(syncDiscardReason.getDetail());
        } else {
            if (hasDiscardReasons) {
                discard_dv.setVisibility(View.GONE);
                discardReasonLl.setVisibility(View.GONE);
            } else {
                discard_dv.setVisibility(View.VISIBLE);
                discardReasonLl.setVisibility(View.VISIBLE);
                syncDiscardReason = discardReasons.get(0);
                discardReasonTv.setText(discardReasons.get(0).getDetail());
                discardArrowDown.setVisibility(View.VISIBLE);
                discardReasonTv.setActivated(true);
            }
        }
        // The unit row and its divider are hidden when the product has no units. When units exist
        // but selectedUnit is null, the row stays visible with its layout text.
        if (ListUtils.isNotEmpty(productUnits)) {
            if (selectedUnit != null) {
                unitTv.setText(selectedUnit.getSyncProductUnit().getName());
                unitTv.setActivated(true);
            }
        } else {
            unitLl.setVisibility(View.GONE);
            unitDv.setVisibility(View.GONE);
        }
        // mode 12 edits the preset sell price instead of a discard quantity
        if (AppGlobals.sellingState.sellMode == 12) {
            // Placed after the reason and unit logic so that its hiding and its text overwrite
            // whatever those branches set. A null sell price shows as "0".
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

    }

    @Override
    protected boolean initOnFirstFocus() {
        discardQtyTv.performClick();
        return super.initOnFirstFocus();
    }

    public void onClick(View v) {
        // Dispatch target for the four click listeners wired by the ViewBinder. Any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.close_ib:
                // Cancelling returns no data intent, only RESULT_CANCELED.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.discard_qty_ll:
                discardQtyLl.setSelected(true);
                break;
            case R.id.discard_reason_ll:
                // An empty reason list (hasDiscardReasons true) goes straight to free-text entry;
                // otherwise the list popup opens.
                if (hasDiscardReasons) {
                    showCustomReasonInput();
                } else {
                    showReasonSelector();
                }
                break;
            case R.id.unit_ll:
                showUnitSelector();
                break;
        }
    }

    private void showReasonSelector() {
        // Ignores the tap while a popup from either selector is still showing, so repeated taps do
        // not stack popups.
        if (reasonPopup != null && reasonPopup.isShowing()) {
            return;
        }
        reasonPopup = new PopupWindow(this);
        View contentView = View.inflate(this, R.layout.pop_discard_reason_selector, null);
        ListView reasonList = (ListView) contentView.findViewById(R.id.reason_list);
        reasonList.setAdapter(new DiscardReasonAdapter());
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SyncDiscardReason reason = discardReasons.get(position);
                // The special entry dismisses the list and switches to free-text entry. Any other
                // entry becomes the selected reason.
                if (reason.getUid() == noReasonUid) {
                    reasonPopup.dismiss();
                    showCustomReasonInput();
                } else {
                    syncDiscardReason = reason;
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
        reasonPopup.setOutsideTouchable(true);
        reasonPopup.setFocusable(true);
        // The negative y offset lifts the popup from the anchor's bottom edge by the anchor's
        // height plus dp_20, so its top sits dp_20 above the row. For example, a 120px row with
        // dp_20 = 40px gives an offset of -160.
        reasonPopup.showAsDropDown(discardReasonLl, 0,
                -(discardReasonLl.getHeight() + UiHelper.getDimensionPx(R.dimen.dp_20)));
    }

    /**
     * Reads discardReasons at each call, so a reloaded list is seen by the next popup that uses a
     * new adapter.
     */
    class DiscardReasonAdapter extends BaseAdapter {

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
            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(PopProductAdjustPriceActivity.this);
                rowView = inflater.inflate(R.layout.adapter_reason_text, parent, false);
            }
            // A holder remembers which position it last bound. Binding and retagging happen only
            // when the row is new (position -1) or is being reused for a different position.
            ReasonViewHolder viewHolder = (ReasonViewHolder) rowView.getTag();
            if (viewHolder == null) {
                viewHolder = new ReasonViewHolder(rowView);
            }
            if (viewHolder.position != position) {
                viewHolder.bind(position);
                rowView.setTag(viewHolder);
            }
            return rowView;
        }

        class ReasonViewHolder {
            int position;
            TextView label;

            ReasonViewHolder(View itemView) {
                position = -1;
                label = (TextView) itemView.findViewById(R.id.text_tv);
            }

            void bind(int position) {
                SyncDiscardReason reason = discardReasons.get(position);
                label.setText(reason.getDetail());
                // Rows for the special entry are drawn activated so they stand apart from ordinary
                // reasons.
                if (reason.getUid() == noReasonUid) {
                    label.setActivated(true);
                } else {
                    label.setActivated(false);
                }
                this.position = position;
            }
        }
    }

    class ProductUnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero for a null unit list. DiscardReasonAdapter has no such check and
            // expects discardReasons to be set.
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
            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = LayoutInflater.from(PopProductAdjustPriceActivity.this);
                rowView = inflater.inflate(R.layout.adapter_reason_text, parent, false);
            }
            UnitViewHolder viewHolder = (UnitViewHolder) rowView.getTag();
            if (viewHolder == null) {
                viewHolder = new UnitViewHolder(rowView);
            }
            if (viewHolder.position != position) {
                viewHolder.bind(position);
                rowView.setTag(viewHolder);
            }
            return rowView;
        }

        class UnitViewHolder {
            int position;
            TextView label;

            UnitViewHolder(View itemView) {
                position = -1;
                label = (TextView) itemView.findViewById(R.id.text_tv);
            }

            void bind(int position) {
                SdkProductUnit unit = productUnits.get(position);
                label.setText(unit.getSyncProductUnit().getName());
                this.position = position;
            }
        }
    }

    private void showUnitSelector() {
        // Checks the same reasonPopup field as showReasonSelector, so an open reason popup also
        // blocks this one.
        if (reasonPopup != null && reasonPopup.isShowing()) {
            return;
        }
        reasonPopup = new PopupWindow(this);
        View contentView = View.inflate(this, R.layout.pop_discard_reason_selector, null);
        ListView reasonList = (ListView) contentView.findViewById(R.id.reason_list);
        reasonList.setAdapter(new ProductUnitAdapter());
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only updates the view and selectedUnit. The product receives the unit when the
                // keyboard action fires.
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
        reasonPopup.showAsDropDown(unitLl, 0,
                -(unitLl.getHeight() + UiHelper.getDimensionPx(R.dimen.dp_20)));
    }

    private void showCustomReasonInput() {
        CommInputDialog commInputDialog = new CommInputDialog();
        commInputDialog.setTitle(getString(R.string.input_discard_reason));
        commInputDialog.setEmptyInputText(getString(R.string.input_discard_reason_warning));
        commInputDialog.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onResult(Intent intent) {
                // A null intent leaves the current reason unchanged.
                if (intent != null) {
                    String input = intent.getStringExtra("input_result");
                    SyncDiscardReason syncDiscardReason = new SyncDiscardReason();
                    // The new reason gets a generated uid, enable 0 and user id 1. The enable
                    // value matches the filter that queryCustomDiscardReasons uses.
                    syncDiscardReason.setUid(NumberUtil2.generateUid());
                    syncDiscardReason.setEnable(0);
                    syncDiscardReason.setDetail(input);
                    syncDiscardReason.setUserId(1);
                    PopProductAdjustPriceActivity.this.syncDiscardReason = syncDiscardReason;
                    discardReasonTv.setText(input);
                    discardReasonTv.setActivated(true);
                    discardArrowDown.setVisibility(View.VISIBLE);
                    List<SyncDiscardReason> customReasons = queryCustomDiscardReasons();
                    // When five or more custom reasons are stored, the first one the query returns
                    // is deleted before the insert. With exactly five stored, this keeps the count
                    // at five.
                    if (customReasons != null && customReasons.size() >= 5) {
                        DiscardReasonDao.getInstance().delete(customReasons.get(0));
                    }
                    DiscardReasonDao.getInstance().insertIfAbsent(syncDiscardReason);
                    // Refreshes discardReasons and hasDiscardReasons from
                    // AppGlobals.syncDiscardReasons.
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
        commInputDialog.showFromActivity(this);
    }

}
