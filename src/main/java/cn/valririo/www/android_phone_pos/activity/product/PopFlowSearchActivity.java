/*
 * Lets the user look up a product by typing its barcode on an on-screen number pad, then edit its
 * quantity, buy price, unit and, optionally, its supplier, and returns the edited Product to the
 * caller. The keyboard fragment's action callback drives both phases. With no current product it
 * searches the barcode: one hit fills the form, several hits open a selector and none offers to
 * add a product. With a product loaded it writes the edited fields back and finishes. setProduct
 * is the one place that fills or resets the form and its shared state, and onActivityResult feeds
 * selector, add and supplier results back into it. onClick moves the keyboard's target between the
 * barcode, quantity and price fields.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.SupplierDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.util.List;

public class PopFlowSearchActivity extends PopBaseActivity {
    /**
     * These view fields are written by the ViewBinder during ButterKnife.bind in onCreate and set
     * to null again by its unbind.
     */
    TextView inputEt;
    TextView productNameTv;
    TextView currentFlowQtyTv;
    LinearLayout currentFlowQtyLl;
    View dv;
    TextView currentPriceTv;
    LinearLayout currentPriceLl;
    View dv2;
    TextView currentUnitTv;
    LinearLayout unitLl;
    ImageView arrowDown;
    RelativeLayout supplierSelectRl;
    TextView supplierTv;

    private NumberKeyboardFragment numberKeyboard;
    /**
     * This is null while the screen is in barcode-entry mode. It becomes non-null once setProduct
     * loads a product, and that switches the keyboard action from lookup to returning a result.
     */
    private Product currentProduct;
    private SdkProduct sdkProduct;
    private List<SdkProductUnit> productUnits;
    /**
     * This is the unit whose name is shown and whose name and uid go into the result. It stays
     * null when the product has no units.
     */
    private SdkProductUnit selectedUnit;
    private PopupWindow unitPopup;
    private SdkSupplier supplier;
    private int supplierType = 0;// 2: the supplier selector is shown

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_flow_search);
        // Binding must come before setupKeyboard and setProduct, because both use the bound views.
        ButterKnife.bind(this);

        setupKeyboard();
        // setProduct(null) runs before supplierType is read, so supplierType is still 0 here and
        // the supplier text is left alone. The supplier row is shown only afterwards, when the
        // extra equals 2.
        setProduct(null);

        supplierType = getIntent().getIntExtra("typeSupplier", 0);
        if (supplierType == 2) {
            supplierSelectRl.setVisibility(View.VISIBLE);
        }
    }

    private void setupKeyboard() {
        // The keyboard is placed in keyboard_fl and starts out typing into the barcode field.
        numberKeyboard = NumberKeyboardFragment.newInstance();
        startFragment(numberKeyboard, R.id.keyboard_fl, false);
        numberKeyboard.setInputView(inputEt);
        numberKeyboard.setActionType(0);
        numberKeyboard.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String inputNum) {
                // The same action has two meanings, chosen by currentProduct: search the typed
                // barcode, or confirm the edited product.
                if (currentProduct == null) {
                    String barcode = inputEt.getText().toString();
                    if (TextUtils.isEmpty(barcode)) {
                        showToastResShort(R.string.input_first);
                        return;
                    }

                    ProductDao productDao = ProductDao.getInstance();
                    // The search uses the barcode text, search type 1 and the current sell mode. A
                    // null cursor ends the action without any message.
                    Cursor cursor = productDao.queryCategorySearchCursor(barcode, 1, AppGlobals.sellingState.sellMode);
                    if (cursor == null) {
                        return;
                    }

                    // With no match, a dialog offers to add the product if adding is allowed;
                    // otherwise a toast says the store lacks that right. The cursor is closed on
                    // both paths.
                    if (cursor.getCount() == 0) {
                        if (AppConfig.allowAddProduct) {
                            SimpleWarningDialogFragment warningDialog = SimpleWarningDialogFragment.createWithMessage(getString(R.string.barcode_product_not_found, barcode));
                            warningDialog.setCancelText(getString(R.string.skip));
                            warningDialog.setOkText(getString(R.string.menu_product_add));
                            warningDialog.setCallback(new BaseDialogFragment.DialogListener() {
                                @Override
                                public void onConfirm(Intent args) {
                                    // Adding requires the logged-in cashier to hold this
                                    // permission id. Without it, an auth dialog for that
                                    // permission is shown, and only a successful auth opens the
                                    // add screen. Cancelling does nothing.
                                    if (AppGlobals.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
                                        addProductByBarcode(barcode);
                                    } else {
                                        AuthDialogFragment authFragment = AuthDialogFragment.newInstance(new long[]{1393235727077015344L});
                                        authFragment.setCallback(new AuthDialogFragment.AuthListener() {
                                            @Override
                                            public void onAuthSuccess(SdkCashier cashier) {
                                                addProductByBarcode(barcode);
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                        authFragment.showFromActivity(PopFlowSearchActivity.this);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                            warningDialog.showFromActivity(PopFlowSearchActivity.this);
                        } else {
                            showToastResShort(R.string.store_has_no_add_product_auth);
                        }

                        cursor.close();
                        return;
                    }

                    // Exactly one hit loads straight into the form. Two or more open the product
                    // selector prefilled with the barcode, and the chosen product comes back
                    // through onActivityResult.
                    if (cursor.getCount() == 1) {
                        cursor.moveToFirst();
                        Product product = productDao.readPosProduct(cursor);
                        setProduct(product);
                    } else {
                        Intent productSelect = new Intent(PopFlowSearchActivity.this, PopProductSelectActivity.class);
                        productSelect.putExtra("searchType", 1);
                        productSelect.putExtra("preBarcode", barcode);
                        productSelect.putExtra("target", 0);
                        ActivityLauncher.openProductSelect(PopFlowSearchActivity.this, productSelect);
                    }

                    cursor.close();
                } else {
                    Intent intent = new Intent();
                    // On confirm, quantity and price are parsed from the field text. The unit name
                    // and uid are overwritten only when a unit is selected.
                    BigDecimal qty = NumberUtil2.parseDecimal(currentFlowQtyTv.getText().toString());
                    currentProduct.setQty(qty);
                    if (selectedUnit != null) {
                        currentProduct.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                        currentProduct.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                    }

                    BigDecimal price = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                    // compareTo ignores scale, so a typed 5.0 against a stored 5.00 counts as
                    // unchanged. Typing 6.00 against 5.00 saves 5.00 as the last buy price, and
                    // then the buy price becomes 6.00.
                    if (price.compareTo(sdkProduct.getBuyPrice()) != 0) {
                        currentProduct.setLastBuyPrice(sdkProduct.getBuyPrice());
                    }

                    // A supplier picked on this screen replaces the product's own. Otherwise the
                    // supplier set in setProduct is kept.
                    if (supplier != null) {
                        currentProduct.getSdkProduct().setSdkSupplier(supplier);
                    }

                    currentProduct.getSdkProduct().setBuyPrice(price);

                    // The product goes back under the "product" extra with RESULT_OK, and the
                    // screen closes.
                    intent.putExtra("product", currentProduct);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Opens the add screen with the barcode already filled in. A product saved there comes back
     * through onActivityResult.
     */
    private void addProductByBarcode(String barcode) {
        ActivityLauncher.openProductAdd(PopFlowSearchActivity.this, barcode);
    }

    public void setProduct(Product product) {
        // The price row and its divider depend on this auth check. The check is repeated on every
        // call, including resets.
        if (AppGlobals.checkAuth(1376879633495704861L)) {
            currentPriceLl.setVisibility(View.VISIBLE);
            dv.setVisibility(View.VISIBLE);
        } else {
            currentPriceLl.setVisibility(View.GONE);
            dv.setVisibility(View.GONE);
        }

        // A null product resets all product state and every field, so the next keyboard action is
        // a barcode search again. The supplier text is cleared only when the supplier row is in
        // use.
        if (product == null) {
            currentProduct = null;
            sdkProduct = null;
            productUnits = null;
            selectedUnit = null;
            inputEt.setText("");
            productNameTv.setText("");
            currentFlowQtyTv.setText("");
            currentFlowQtyTv.setActivated(false);
            currentPriceTv.setText("");
            currentUnitTv.setText("");
            arrowDown.setVisibility(View.GONE);
            supplier = null;

            if (supplierType == 2) {
                supplierTv.setText("");
            }
        } else {
            currentProduct = product;
            sdkProduct = product.getSdkProduct();
            SdkSupplier productSupplier = sdkProduct.getSdkSupplier();
            // A supplier with a nonzero uid is re-read from the database, filtered by that uid and
            // enable=1. If a record is found, it replaces the supplier on the product; if not, the
            // product's own supplier object stays.
            if (productSupplier != null && productSupplier.getUid() != 0) {
                List<SdkSupplier> sdkSuppliers = SupplierDao.getInstance().querySuppliers("uid=? AND enable=?", new String[]{productSupplier.getUid() + "", "1"});
                if (sdkSuppliers.size() > 0) {
                    productSupplier = sdkSuppliers.get(0);
                    currentProduct.getSdkProduct().setSdkSupplier(productSupplier);
                }
            }
            productUnits = sdkProduct.getSdkProductUnits();
            inputEt.setText(sdkProduct.getBarcode());
            productNameTv.setText(sdkProduct.getName());
            // When the product has units, the unit row is shown and the unit saved on the product
            // is preselected. A null or 0 uid, or a uid that matches none of the units, falls back
            // to the base unit.
            if (productUnits.size() > 0) {
                unitLl.setVisibility(View.VISIBLE);
                dv2.setVisibility(View.VISIBLE);

                Long selectedUid = product.getProductUnitUid();
                AppLog.printLong("productUnitUid = " + selectedUid);
                if (selectedUid == null || selectedUid == 0) {
                    selectedUnit = sdkProduct.getBaseUnit();
                } else {
                    // The first unit whose uid matches is taken.
                    for (SdkProductUnit unit : productUnits) {
                        if (unit.getSyncProductUnit().getUid() == selectedUid) {
                            selectedUnit = unit;
                            break;
                        }
                    }

                    if (selectedUnit == null) {
                        selectedUnit = sdkProduct.getBaseUnit();
                    }
                }

                currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                arrowDown.setVisibility(View.VISIBLE);
            } else {
                unitLl.setVisibility(View.GONE);
                dv2.setVisibility(View.GONE);
            }

            // A newly loaded product starts at quantity 1, with the keyboard typing into the
            // quantity field, so further keys edit the quantity rather than the barcode.
            currentFlowQtyTv.setText("1");
            currentFlowQtyTv.setActivated(true);
            currentPriceTv.setText(NumberUtil2.formatDecimal(product.getSdkProduct().getBuyPrice()));

            numberKeyboard.setInputView(currentFlowQtyTv);
            currentFlowQtyLl.setSelected(true);
            currentFlowQtyTv.setActivated(true);

            if (supplierType == 2 && product.getSdkProduct().getSdkSupplier() != null) {
                supplierTv.setText(product.getSdkProduct().getSdkSupplier().getName());
            }
        }
    }

    private void showUnitPopup() {
        // The guard stops a second popup from opening while one is showing. Otherwise a new popup
        // is built on every call.
        if (unitPopup != null && unitPopup.isShowing()) {
            return;
        }

        unitPopup = new PopupWindow(this);
        // The popup reuses the pop_discard_reason_selector list layout, filled with the product's
        // units.
        View popView = View.inflate(this, R.layout.pop_discard_reason_selector, null);
        ListView reasonLv = (ListView) popView.findViewById(R.id.reason_list);
        reasonLv.setAdapter(new UnitAdapter());
        reasonLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Long oldUnitUid = 0L;
                // If no unit has been chosen yet, the base unit is treated as the unit the current
                // price is in.
                if (PopFlowSearchActivity.this.selectedUnit == null) {
                    PopFlowSearchActivity.this.selectedUnit = sdkProduct.getBaseUnit();
                }

                // Convert the entered price from the previous unit to the newly chosen one
                oldUnitUid = PopFlowSearchActivity.this.selectedUnit.getSyncProductUnit().getUid();
                // The position indexes productUnits directly, which matches the adapter's order.
                PopFlowSearchActivity.this.selectedUnit = productUnits.get(position);
                Long uid = PopFlowSearchActivity.this.selectedUnit.getSyncProductUnit().getUid();
                BigDecimal unitPrice = NumberUtil2.parseDecimal(currentPriceTv.getText().toString());
                // The product converts the typed price from the old unit to the new one. Picking
                // the same unit again passes identical uids for both.
                BigDecimal convert = sdkProduct.getConvertUnitBuyPrice(oldUnitUid, uid, unitPrice);
                currentUnitTv.setText(PopFlowSearchActivity.this.selectedUnit.getSyncProductUnit().getName());
                currentPriceTv.setText(NumberUtil2.formatDecimal(convert));
                unitPopup.dismiss();
            }
        });
        unitPopup.setContentView(popView);
        unitPopup.setWidth(UiHelper.dipToPx(180));
        unitPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside touch and focus lets a tap outside the
        // popup, or the back key, close it.
        unitPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        unitPopup.setOutsideTouchable(true);
        unitPopup.setFocusable(true);
        // The popup is 180 dp wide and drops down under the unit row.
        unitPopup.showAsDropDown(unitLl);
    }

    /**
     * Handles every click wired by the ViewBinder and tells the sources apart by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
            case R.id.close_ib:
            // Back, close and scan all end the screen with RESULT_CANCELED.
            case R.id.scan_iv:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.clear_iv:
                // Clear empties the keyboard input, points the keyboard back at the barcode field
                // and resets the form, which returns the screen to search mode.
                numberKeyboard.clearInput();
                numberKeyboard.setInputView(inputEt);
                setProduct(null);
                break;
            case R.id.input_et:
                // Each field case moves the keyboard target and sets selected and activated so
                // that only the chosen row is highlighted. For input_et, neither row is
                // highlighted.
                numberKeyboard.setInputView(inputEt);
                currentFlowQtyLl.setSelected(false);
                currentFlowQtyTv.setActivated(false);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                break;
            case R.id.current_flow_qty_ll:
                numberKeyboard.setInputView(currentFlowQtyTv);
                currentFlowQtyLl.setSelected(true);
                currentFlowQtyTv.setActivated(true);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                break;
            case R.id.current_price_ll:
                numberKeyboard.setInputView(currentPriceTv);
                currentFlowQtyLl.setSelected(false);
                currentFlowQtyTv.setActivated(false);
                currentPriceLl.setSelected(true);
                currentPriceTv.setActivated(true);
                break;
            case R.id.unit_ll:
                // The unit popup opens only when the product has units. After a reset,
                // productUnits is null and nothing opens.
                if (ListUtils.isNotEmpty(productUnits)) {
                    showUnitPopup();
                }
                break;

            case R.id.supplier_select_rl:
                // Opens supplier selection with the current pick. Its result is handled under
                // request code 169 below.
                ActivityLauncher.openPopFlowSupplierSelect(this, supplier);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 8 and 20 both wrap the returned SdkProduct, read from "chooseProduct" or
        // "sdkProduct", in a Product with quantity 1 and load it like a single search hit. Results
        // other than RESULT_OK are ignored.
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                AppLog.error("chl", "select " + sdkProduct.getName());
                Product pop = new Product(sdkProduct, BigDecimal.ONE);
                setProduct(pop);
            }
        } else if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                AppLog.error("chl", "add " + sdkProduct.getName());
                Product pop = new Product(sdkProduct, BigDecimal.ONE);
                setProduct(pop);
            }
        } else if (requestCode == 169) {
            if (resultCode == Activity.RESULT_OK) {
                // The supplier name is shown only when a supplier actually came back in the extra.
                supplier = (SdkSupplier) data.getSerializableExtra("supplier");
                if (supplier != null) {
                    supplierTv.setText(supplier.getName());
                }
            }
        }
    }

    /**
     * Lists the units for the popup by reading the activity's productUnits on each call. It must
     * therefore only be used while that list is non-null, which the unit_ll check ensures.
     */
    class UnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return productUnits.size();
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
            // Rows are recycled, and a new row is inflated only when none is passed in.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_text, null);
            }

            UnitViewHolder holder = (UnitViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new UnitViewHolder(convertView);
            }

            // The holder remembers the position it shows, so rebinding is skipped when a recycled
            // row already shows this position. The tag is set only after a bind.
            if (holder.position != position) {
                holder.bindUnit(position);
                convertView.setTag(holder);
            }

            return convertView;
        }

        class UnitViewHolder {
            /**
             * A value of -1 means not yet bound, so the first getView for a fresh holder always
             * binds.
             */
            int position = -1;
            TextView unitTv;

            UnitViewHolder(View convertView) {
                unitTv = (TextView) convertView.findViewById(R.id.text_tv);
            }

            void bindUnit(int position) {
                SdkProductUnit unit = productUnits.get(position);
                unitTv.setText(unit.getSyncProductUnit().getName());
                this.position = position;
            }
        }
    }
}
