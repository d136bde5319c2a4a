/*
 * Shows an OCR-scanned table held by the OcrTableManager singleton in a SmartTable, and lets the
 * user map columns to product fields, edit single cells, batch-fill a row or column, and insert or
 * delete rows and columns. The table JSON comes from the "json" intent extra and is loaded into
 * the manager before any view is built. Edits are written to the manager, and refreshTable
 * rebuilds every column from it. The selection fields selectedRowIndex and selectedColumnIndex are
 * shared by the touch handler, the background formatters that read them on each draw, and the
 * batch panel, whose dismiss resets them. Confirm turns the mapped columns into
 * FlowInOcrTypeProduct objects on a background task, by barcode/name or by goods number depending
 * on FeatureFlags.isGoodsNoMode(), and hands them as JSON to FlowInOrderActivity. Continue
 * scanning opens the camera only after the OCR agreement API reports permission and remaining
 * count.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.activity.ocr.OcrCameraActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.view.BottomEditDialogFragment;
import cn.valririo.www.android_phone_pos.view.DirectionalCellDrawer;
import cn.valririo.www.android_phone_pos.view.LoadingPopupWindow;
import cn.valririo.www.android_phone_pos.view.TruncatedTextDrawer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.ProductDao;
import cn.valririo.www.db.ColorSizeDb;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.otto.ClosePageEvent;
import cn.valririo.www.vo.FlowInOcrTypeProduct;
import cn.valririo.www.vo.OcrIsAllowAgreement;
import cn.valririo.www.vo.OcrTable;
import cn.valririo.www.vo.OcrTableColumn;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DimenUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AsyncTasks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.FeatureFlags;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.sequence.ISequenceFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.listener.OnColumnClickListener;
import com.bin.david.form.listener.OnColumnItemClickListener;
import com.squareup.otto.Subscribe;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 入库表格确认页
 */
public class FlowInTableActivity extends BaseActivity {
    /**
     * The table view bound in initViews; refreshTable replaces its TableData, and configTable
     * re-applies all formatters to it.
     */
    private SmartTable<OcrTableColumn> table;
    /**
     * Parent (header) column last tapped; onItemSelected applies the selector's answer to this
     * column, so it must be set before the selector opens.
     */
    private Column selectedColumn;
    /**
     * Child column of the cell opened in the single-cell editor; its field name "contentN" is
     * parsed back to the column index N by getSelectedColumn.
     */
    private Column editingCell;
    /**
     * Row position inside editingCell's data list, used by the cell editor's send handler and the
     * row insert/delete buttons of the cell panel.
     */
    private int editingRow;

    /**
     * Index of the column picked through the X sequence bar; -1 means none, and the X-sequence,
     * header and content formatters compare against it while drawing.
     */
    private int selectedColumnIndex = -1;
    /**
     * Row picked through the Y sequence bar; any negative value means none, and -3 is the reset
     * value used here, in onTableTouch and on panel dismiss. Cell taps open the single-cell editor
     * only while it is negative.
     */
    private int selectedRowIndex = -3;

    /**
     * Loads the manager first, because refreshTable reads columns from OcrTableManager and draws
     * into the view that initViews binds; reversing these calls would leave the table or its data
     * missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flow_in_table);

        // 处理Intent传递的参数或初始化数据
        String tableDataJson = "";
        // The local starts empty, so whenever an intent exists its "json" extra is the only
        // source; if the extra is absent, getStringExtra returns null and that is what
        // loadFromJson receives.
        if (TextUtils.isEmpty(tableDataJson) && getIntent() != null) {
            tableDataJson = getIntent().getStringExtra("json");
        }

        OcrTableManager.getInstance().loadFromJson(tableDataJson);

        // The @Subscribe method closePage depends on this registration to finish the page when a
        // ClosePageEvent is posted.
        registerBus();
        initViews();
        refreshTable();
    }

    /**
     * Binds the title icon and both bottom buttons; the icon choice must match the branches in
     * onTitleRightIconClick.
     */
    private void initViews() {
        ImageView right = findViewById(R.id.right_iv);
        table = findViewById(R.id.table);

        // Goods-number mode shows a settings icon that opens FlowInTableSetActivity; the other
        // mode shows a help icon that opens a popup.
        if (FeatureFlags.isGoodsNoMode()) {
            right.setImageResource(R.drawable.icon_set);
        } else {
            right.setImageResource(R.drawable.icon_help_white);
        }
        right.setVisibility(View.VISIBLE);

        // Confirm dispatches on the same mode flag; continue scanning goes through the network
        // permission check rather than opening the camera directly.
        findViewById(R.id.confirm_tv).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.continue_scanning_tv).setOnClickListener(this::onContinueScanningClick);
    }

    /**
     * Picks the submit path by mode; both read the column mapping from OcrTableManager and end in
     * FlowInOrderActivity on success.
     */
    private void onConfirmClick(View view) {
        if (FeatureFlags.isGoodsNoMode()) {
            submitGoodsNoMapping();
        } else {
            submitBarcodeMapping();
        }
    }

    /**
     * Scanning again is gated by checkOcrAgreement, which finishes this page only when the server
     * allows it.
     */
    private void onContinueScanningClick(View view) {
        checkOcrAgreement();
    }

    /**
     * In goods-number mode opens the settings page; otherwise inflates the help layout into a
     * popup shown against the window's decor view with gravity 48, the value of Gravity.TOP, at
     * offset 0,0.
     */
    @Override
    public void onTitleRightIconClick(View view) {
        super.onTitleRightIconClick(view);
        if (FeatureFlags.isGoodsNoMode()) {
            startActivity(new Intent(this, FlowInTableSetActivity.class));
        } else {
            View popView = View.inflate(this, R.layout.pop_flow_in_table_help, null);
            LoadingPopupWindow popupWindow = new LoadingPopupWindow(popView, -1, -1);
            popupWindow.showAtLocation(getWindow().getDecorView(), 48, 0, 0);
            // The popup has no close button of its own here; a tap on its container view dismisses
            // it.
            popView.findViewById(com.google.android.material.R.id.container)
                    .setOnClickListener(view2 -> dismissPopup(popupWindow, view2));
        }
    }

    /**
     * The clicked view is not used; the popup passed in is the only thing closed.
     */
    private static void dismissPopup(LoadingPopupWindow popupWindow, View view2) {
        popupWindow.dismiss();
    }

    /**
     * Barcode/name submit. Each key read below must exist in the index map, since unboxing a
     * missing entry to int throws NullPointerException; an unmapped field holds -1. Requires at
     * least a barcode or a name column, rejects repeated barcodes, then builds one product per
     * usable row in the background.
     */
    private void submitBarcodeMapping() {
        Map<String, Integer> indexMap = OcrTableManager.getInstance().getColumnIndexMap();
        int barcodeIndex = indexMap.get("BARCODE");
        int nameIndex = indexMap.get("NAME");
        int numIndex = indexMap.get("NUM");
        int priceIndex = indexMap.get("PRICE");
        int sellIndex = indexMap.get("SELL");

        // With neither column mapped there is no key to look products up by, so the submit stops
        // with the mapping warning.
        if (barcodeIndex < 0 && nameIndex < 0) {
            showToastResShort(R.string.flow_in_table_mapping_barcode_warn);
            return;
        }

        // Unmapped fields stay as empty lists, so the index-bounds checks inside the loop treat
        // them as absent instead of needing null checks.
        List<String> barcodeData = new ArrayList<>(),
                nameData = new ArrayList<>(),
                numData = new ArrayList<>(),
                priceData = new ArrayList<>(),
                sellData = new ArrayList<>();
        // 条码列表
        if (barcodeIndex > -1) {
            barcodeData = OcrTableManager.getInstance().getCellValues(barcodeIndex);
        }

        // Runs on the raw cell text before filterBarcode, with blank cells ignored; an unmapped
        // barcode column gives an empty list and passes. The first repeat found shows a toast
        // naming it and cancels the submit.
        if (hasDuplicate(barcodeData, getString(R.string.barcode))) {
            return;
        }

        // 商品名称列表
        if (nameIndex > -1) {
            nameData = OcrTableManager.getInstance().getCellValues(nameIndex);
        }

        if (numIndex > -1) {
            numData = OcrTableManager.getInstance().getCellValues(numIndex);
        }

        if (priceIndex > -1) {
            priceData = OcrTableManager.getInstance().getCellValues(priceIndex);
        }

        if (sellIndex > -1) {
            sellData = OcrTableManager.getInstance().getCellValues(sellIndex);
        }

        // Effectively final copies for the anonymous callback, which cannot read the reassigned
        // locals.
        List<String> finalBarcodeData = barcodeData;
        List<String> finalNameData = nameData;

        List<String> finalNumData = numData;
        List<String> finalPriceData = priceData;
        List<String> finalSellData = sellData;

        // The loading indicator is dismissed in both onSuccess and onError, so every outcome of
        // the task clears it.
        showDefaultLoading();
        AsyncTasks.execute(new AsyncTasks.AsyncTaskCallback<List<FlowInOcrTypeProduct>>() {
            @Override
            public List<FlowInOcrTypeProduct> doInBackground() {

                List<FlowInOcrTypeProduct> flowInOcrTypeProductList = new ArrayList<>();
                // The loop runs over the longer of the barcode and name columns; quantity or price
                // cells beyond that length are never read. Example: 5 barcodes, 7 names gives 7
                // iterations, rows 5 and 6 with empty barcodes.
                int size = Math.max(finalBarcodeData.size(), finalNameData.size());

                for (int i = 0; i < size; i++) {
                    String barcode = "";
                    // Columns can differ in length, so a missing cell becomes an empty string
                    // rather than an index error.
                    if (i < finalBarcodeData.size()) {
                        barcode = filterBarcode(finalBarcodeData.get(i));
                    }

                    String name = "";
                    if (i < finalNameData.size()) {
                        name = finalNameData.get(i);
                    }

                    // When a barcode column has values, a row is kept only if its filtered barcode
                    // is non-empty, even if it has a name; with no barcode data, a row needs a
                    // non-empty name. Example: a barcode cell of only CJK characters filters to ""
                    // and the row is dropped.
                    if ((ListUtils.isNotEmpty(finalBarcodeData) && TextUtils.isEmpty(barcode))
                            || (ListUtils.isEmpty(finalBarcodeData) && TextUtils.isEmpty(name))  // 按条码时条码为空、按名称时名称为空，就跳过
                    ) {
                        continue;
                    }

                    FlowInOcrTypeProduct product = new FlowInOcrTypeProduct();
                    FlowInOcrTypeProduct.FlowInProduct sdkProduct = new FlowInOcrTypeProduct.FlowInProduct();
                    product.setProduct(sdkProduct);

                    // Barcode lookup uses exact equality in ProductDao and takes the first match;
                    // a non-empty barcode list always selects this branch.
                    if (ListUtils.isNotEmpty(finalBarcodeData)) {
                        //通过条码
                        sdkProduct.setBarcode(barcode);

                        // Runs on the background thread, so database access stays off the UI
                        // thread.
                        List<SdkProduct> products = ProductDao.getInstance().queryProducts("barcode=?",
                                new String[]{barcode});
                        if (ListUtils.isNotEmpty(products)) {
                            //有商品信息
                            product.setNew(false);

                            // An existing product supplies name, category uid, sell price and,
                            // when present, category; the OCR name for this row is not used in
                            // this branch.
                            SdkProduct _product = products.get(0);
                            sdkProduct.setName(_product.getName());
                            sdkProduct.setCategoryUid(_product.getCategoryUid());
                            sdkProduct.setSellPrice(_product.getSellPrice());
                            if (_product.getSdkCategory() != null) {
                                product.setCategory(_product.getSdkCategory());
                            }

                        } else {
                            //无商品信息
                            product.setNew(true);
                            // No stored product: the row's OCR name is kept so the new product
                            // still has a label.
                            sdkProduct.setName(name);
                        }
                    } else if (ListUtils.isEmpty(finalBarcodeData)) {
                        //通过名称
                        sdkProduct.setName(name);

                        // Name lookup, reached only when the barcode list is empty; the first
                        // product with an exactly equal name supplies the barcode.
                        List<SdkProduct> products = ProductDao.getInstance().queryProducts("name=?",
                                new String[]{name});
                        if (ListUtils.isNotEmpty(products)) {
                            //有商品信息
                            product.setNew(false);

                            SdkProduct _product = products.get(0);
                            sdkProduct.setBarcode(_product.getBarcode());

                            sdkProduct.setCategoryUid(_product.getCategoryUid());
                            sdkProduct.setSellPrice(_product.getSellPrice());
                            if (_product.getSdkCategory() != null) {
                                product.setCategory(_product.getSdkCategory());
                            }

                        } else {
                            //无商品信息
                            product.setNew(true);
                            // Here barcode is still the empty initial value, because no barcode
                            // data exists in this branch.
                            sdkProduct.setBarcode(barcode);
                        }
                    }

                    // 数量
                    int finalI = i;
                    // finalI equals i; each optional column is read only when this row has a cell
                    // in it.
                    if (finalI < finalNumData.size()) {
                        // formatStock keeps at most 8 decimal places and turns a cell with no
                        // number into "0".
                        sdkProduct.setStock(formatStock(finalNumData.get(i)));
                    }

                    // 进价
                    if (finalI < finalPriceData.size()) {
                        // Purchase price keeps at most 2 decimal places; a cell with no number
                        // gives "".
                        sdkProduct.setWarehousingUnitPrice(formatPrice(finalPriceData.get(i)));
                    }

                    // 售价
                    if (sdkProduct.getSellPrice() == null && finalI < finalSellData.size()) {
                        // The OCR sell price fills in only when the database match left the sell
                        // price null, so stored prices win over scanned ones.
                        sdkProduct.setSellPrice(formatPrice(finalSellData.get(i)));
                    }

                    // Products are added in table row order; skipped rows leave no gap.
                    flowInOcrTypeProductList.add(product);
                }
                return flowInOcrTypeProductList;
            }

            @Override
            public void onSuccess(List<FlowInOcrTypeProduct> result) {
                dismissLoading();
                if (ListUtils.isNotEmpty(result)) {
                    Intent intent = new Intent(FlowInTableActivity.this, FlowInOrderActivity.class);
                    // The whole list travels as one Gson JSON string under "PRODUCTS".
                    intent.putExtra("PRODUCTS", JsonUtil.getGson().toJson(result));
                    startActivity(intent);
                } else {
                    showToastResShort(R.string.flow_in_table_mapping_barcode_warn);
                }
            }

            // On failure only the loading indicator is cleared; no message is shown on this path.
            @Override
            public void onError(Throwable t) {
                dismissLoading();
            }
        });
    }

    /**
     * Goods-number submit: groups table rows by goods number into one product each, with a
     * color-by-size grid of quantities. Needs the goods number column, plus colors and sizes from
     * mapped columns or from JSON saved in AppSettings. Every key read below must exist in the
     * index map, as unboxing a missing entry throws.
     */
    private void submitGoodsNoMapping() {
        Map<String, Integer> indexMap = OcrTableManager.getInstance().getColumnIndexMap();
        int nameIndex = indexMap.get("NAME");
        int numIndex = indexMap.get("NUM");
        int priceIndex = indexMap.get("PRICE");
        int goodsNoIndex = indexMap.get("GOODS_NO");
        int colorIndex = indexMap.get("COLOR");
        int sizeIndex = indexMap.get("SIZE");
        int factoryNoIndex = indexMap.get("FACTORY");
        int sellIndex = indexMap.get("SELL");

        // Goods number is the grouping key, so without its column nothing can be built.
        if (goodsNoIndex < 0) {
            showToastResShort(R.string.flow_in_table_mapping_goods_no_warn);
            return;
        }

        // Unmapped fields stay as empty lists so later size checks treat them as absent.
        List<String> nameData = new ArrayList<>(),
                priceData = new ArrayList<>(),
                numData = new ArrayList<>(),
                goodsNoData = new ArrayList<>(),
                colorData = new ArrayList<>(),
                sizeData = new ArrayList<>(),
                factoryNoData = new ArrayList<>(),
                sellData = new ArrayList<>();

        if (nameIndex > -1) {
            nameData = OcrTableManager.getInstance().getCellValues(nameIndex);
        }

        if (numIndex > -1) {
            numData = OcrTableManager.getInstance().getCellValues(numIndex);
        }

        if (priceIndex > -1) {
            priceData = OcrTableManager.getInstance().getCellValues(priceIndex);
        }

        // Read unconditionally because the check above guarantees a valid index.
        List<String> finalGoodsNoDat = OcrTableManager.getInstance().getCellValues(goodsNoIndex);

        // List type used by Gson to parse the saved color and size JSON into SdkProductColorSize
        // objects.
        Type t = new TypeToken<List<SdkProductColorSize>>() {
        }.getType();
        // Saved color list; it is the last fallback for a product's colors, after the color column
        // and colors stored for matched products.
        String colorJson = AppSettings.getFlowInColorJson();
        if (colorIndex > -1) {
            colorData = OcrTableManager.getInstance().getCellValues(colorIndex);
        }
        // An unmapped or empty color column is accepted only when saved color JSON exists; colors
        // found for stored products do not count for this check.
        if (ListUtils.isEmpty(colorData)) {
            //找不到全部颜色
            if (TextUtils.isEmpty(colorJson)) {
                showToastTextShort(getString(R.string.flow_in_table_color_size_warn, getString(R.string.color)));
                return;
            }
        }

        // Same rule for sizes: without a size column, saved size JSON must exist or the submit
        // stops with a toast naming the size field.
        String sizeJson = AppSettings.getFlowInSizeJson();
        if (sizeIndex > -1) {
            sizeData = OcrTableManager.getInstance().getCellValues(sizeIndex);
        }
        if (ListUtils.isEmpty(sizeData)) {
            //找不到全部尺码
            if (TextUtils.isEmpty(sizeJson)) {
                showToastTextShort(getString(R.string.flow_in_table_color_size_warn, getString(R.string.size)));
                return;
            }
        }


        if (factoryNoIndex > -1) {
            factoryNoData = OcrTableManager.getInstance().getCellValues(factoryNoIndex);
        }

        if (sellIndex > -1) {
            sellData = OcrTableManager.getInstance().getCellValues(sellIndex);
        }

        // Effectively final copies for the background callback.
        List<String> finalNameData = nameData;

        List<String> finalNumData = numData;
        List<String> finalPriceData = priceData;
        List<String> finalSellData = sellData;

        List<String> finalColorData = colorData;
        List<String> finalSizeData = sizeData;
        List<String> finalFactoryNoDat = factoryNoData;

        showDefaultLoading();
        AsyncTasks.execute(new AsyncTasks.AsyncTaskCallback<List<FlowInOcrTypeProduct>>() {
            @Override
            public List<FlowInOcrTypeProduct> doInBackground() {

                // One entry per distinct goods number, in order of first appearance.
                List<FlowInOcrTypeProduct> flowInOcrTypeProductList = new ArrayList<>();

                // Parallel to flowInOcrTypeProductList: both get a new element together in the
                // else branch, so a goods number's position here is its product's position there.
                List<String> goodsNoList = new ArrayList<>();

                // The loop follows the goods number column only; rows beyond its length in other
                // columns are ignored.
                int size = finalGoodsNoDat.size();
                for (int i = 0; i < size; i++) {
                    String goodsNo = "";
                    if (i < finalGoodsNoDat.size()) {
                        // Goods numbers are cleaned like barcodes, keeping digits, non-CJK letters
                        // and hyphens.
                        goodsNo = filterBarcode(finalGoodsNoDat.get(i));
                    }

                    // A row whose goods number filters to nothing contributes no product and no
                    // quantity.
                    if (TextUtils.isEmpty(goodsNo)) {
                        // 货号为空，就跳过
                        continue;
                    }

                    FlowInOcrTypeProduct product = new FlowInOcrTypeProduct();
                    FlowInOcrTypeProduct.FlowInProduct sdkProduct = new FlowInOcrTypeProduct.FlowInProduct();
                    product.setProduct(sdkProduct);

                    // typeList and columnDatas are filled only for a goods number seen for the
                    // first time.
                    List<String> typeList = new ArrayList<>();
                    List<OcrTableColumn> columnDatas = new ArrayList<>();

                    // A repeated goods number adds this row's color, size and quantity to the
                    // product built for its first row instead of creating a new product.
                    if (goodsNoList.contains(goodsNo)) {
                        // Index lookup relies on the parallel-list rule noted at goodsNoList.
                        FlowInOcrTypeProduct flowInOcrTypeProduct = flowInOcrTypeProductList.get(goodsNoList.indexOf(goodsNo));

                        // 颜色
                        String typeColor;
                        if (i < finalColorData.size()) {
                            typeColor = finalColorData.get(i);
                        } else {
                            // When the color column has no cell for this row, the product's first
                            // color is used.
                            typeColor = flowInOcrTypeProduct.getColors().get(0);
                        }

                        // 尺码
                        String typeSize;
                        if (i < finalSizeData.size()) {
                            typeSize = finalSizeData.get(i);
                        } else {
                            // Likewise the first size when the size column is shorter.
                            typeSize = flowInOcrTypeProduct.getSizes().get(0);
                        }

                        // 单个商品下对应的颜色尺码的数量
                        String num = "0";
                        if (i < finalNumData.size()) {
                            // toIntString drops any fraction, so a normalized 3.9 becomes 3;
                            // unreadable text becomes "0".
                            num = toIntString(finalNumData.get(i));
                        }

                        // The size goes to addColum and the color to addRow, then the quantity is
                        // recorded for that color and size pair.
                        flowInOcrTypeProduct.addColum(typeSize);
                        flowInOcrTypeProduct.addRow(typeColor);
                        // num always comes from toIntString or the "0" default, so this parse
                        // receives an integer string.
                        flowInOcrTypeProduct.addColorSizeNum(typeColor, typeSize, Long.parseLong(num));
                    } else {
                        // Registered before the product is appended at the end of this branch,
                        // keeping the two lists aligned.
                        goodsNoList.add(goodsNo);

                        // Stored products match when attribute5 equals the goods number and
                        // attribute8 is 1.
                        List<SdkProduct> products = ProductDao.getInstance().queryProducts("attribute5=? AND attribute8=1", new String[]{goodsNo});
                        List<SdkProductColorSize> colors = new ArrayList<>();
                        List<SdkProductColorSize> sizes = new ArrayList<>();

                        // Color and size lists collected from the database; they feed colorNames
                        // and sizeNames when no column data exists.
                        if (ListUtils.isNotEmpty(products)) {
                            //有商品信息
                            product.setNew(false);

                            // The first match supplies barcode, name, category uid, sell price and
                            // category.
                            SdkProduct _product = products.get(0);
                            sdkProduct.setBarcode(_product.getBarcode());
                            sdkProduct.setName(_product.getName());
                            sdkProduct.setCategoryUid(_product.getCategoryUid());
                            sdkProduct.setSellPrice(_product.getSellPrice());
                            if (_product.getSdkCategory() != null) {
                                product.setCategory(_product.getSdkCategory());
                            }
                            product.setGoodsNo(goodsNo);

                            // Each matching product contributes its color and size records.
                            for (SdkProduct product2 : products) {
                                // AND binds tighter than OR, so this finds type 1 records named
                                // like attribute1 or type 2 records named like attribute2, both
                                // case-insensitive.
                                List<SdkProductColorSize> sdkProductColorSizes = ColorSizeDb.getInstance().queryColorSizes("type=? AND name=? COLLATE NOCASE or (type=? AND name=? COLLATE NOCASE)", new String[]{"1", product2.getAttribute1(), "2", product2.getAttribute2()});
                                for (SdkProductColorSize sdkProductColorSize : sdkProductColorSizes) {
                                    // Type 1 records become colors and type 2 sizes; contains
                                    // skips records already collected, using the record's equals.
                                    if (sdkProductColorSize.getType() == 1 && !colors.contains(sdkProductColorSize)) {
                                        colors.add(sdkProductColorSize);
                                    } else if (sdkProductColorSize.getType() == 2 && !sizes.contains(sdkProductColorSize)) {
                                        sizes.add(sdkProductColorSize);
                                    }
                                }
                            }

                        } else {
                            //无商品信息
                            product.setNew(true);
                            // A new product still carries its goods number, so the order page can
                            // group it.
                            product.setGoodsNo(goodsNo);
                        }

                        // 名称
                        if (i < finalNameData.size() && TextUtils.isEmpty(sdkProduct.getName())) {
                            // The OCR name fills in only when the database gave no name.
                            sdkProduct.setName(finalNameData.get(i));
                        }

                        // 进价
                        if (i < finalPriceData.size()) {
                            // Purchase price is taken from the first row of the goods number only;
                            // later rows add quantities alone.
                            sdkProduct.setWarehousingUnitPrice(formatPrice(finalPriceData.get(i)));
                        }

                        // 厂号
                        if (i < finalFactoryNoDat.size()) {
                            // Factory number is cleaned with the same character filter as
                            // barcodes.
                            product.setFactoryNumber(filterBarcode(finalFactoryNoDat.get(i)));
                        }

                        // 售价
                        if (sdkProduct.getSellPrice() == null && i < finalSellData.size()) {
                            // The OCR sell price is used only when the database left it null.
                            sdkProduct.setSellPrice(formatPrice(finalSellData.get(i)));
                        }

                        // Color priority: this row's color cell, then colors stored for the
                        // product, then the saved color JSON; sizes follow the same order.
                        List<String> colorNames = new ArrayList<>();
                        List<String> sizeNames = new ArrayList<>();
                        if (ListUtils.isNotEmpty(finalColorData)) {
                            colorNames.add(finalColorData.get(i));
                        } else if (ListUtils.isNotEmpty(colors)) {
                            colorNames.addAll(toNameList(colors));
                        } else {
                            // Parsed here rather than once before the loop, so each new goods
                            // number without data gets its own list.
                            List<SdkProductColorSize> colorSoleDat = JsonUtil.getGson().fromJson(colorJson, t);
                            colorNames.addAll(toNameList(colorSoleDat));
                        }

                        if (ListUtils.isNotEmpty(finalSizeData)) {
                            sizeNames.add(finalSizeData.get(i));
                        } else if (ListUtils.isNotEmpty(sizes)) {
                            sizeNames.addAll(toNameList(sizes));
                        } else {
                            List<SdkProductColorSize> sizeSoleDat = JsonUtil.getGson().fromJson(sizeJson, t);
                            sizeNames.addAll(toNameList(sizeSoleDat));
                        }

                        // Header row: a label cell, one cell per size, then a total cell. Example:
                        // sizes S and M give four entries.
                        typeList.add(getString(R.string.label_content_color_size));
                        for (String sizeName : sizeNames) {
                            typeList.add(sizeName);
                        }
                        typeList.add(getString(R.string.lcd_all_amount));

                        // One grid row per color, each as wide as the header, with the color name
                        // in cell 0. Example: colors Red and Blue with sizes S and M give rows Red
                        // and Blue, then a total row, each four cells wide.
                        for (int index = 0; index < colorNames.size(); index++) {
                            OcrTableColumn columnData = new OcrTableColumn(typeList.size());

                            columnData.update(0, colorNames.get(index));

                            columnDatas.add(columnData);
                        }

                        // A final total row is appended after the color rows.
                        OcrTableColumn columnData = new OcrTableColumn(typeList.size());
                        columnData.update(0, getString(R.string.lcd_all_amount));
                        columnDatas.add(columnData);

                        // Columns and rows are set before the first quantity is recorded.
                        product.setColumns(typeList);
                        product.setColumnData(columnDatas);

                        // 颜色
                        String typeColor;
                        // The first row's color and size come from the columns when present,
                        // otherwise from the first entry of the lists built above.
                        if (i < finalColorData.size()) {
                            typeColor = finalColorData.get(i);
                        } else {
                            typeColor = colorNames.get(0);
                        }

                        // 尺码
                        String typeSize;
                        if (i < finalSizeData.size()) {
                            typeSize = finalSizeData.get(i);
                        } else {
                            typeSize = sizeNames.get(0);
                        }

                        // 单个商品下对应的颜色尺码的数量
                        String num = "0";
                        if (i < finalNumData.size()) {
                            num = toIntString(finalNumData.get(i));
                        }

                        // Defaults to 0 if parsing fails; toIntString output already parses as an
                        // integer.
                        long l = 0L;
                        try {
                            l = Long.parseLong(num);
                        } catch (Exception ignored) {
                        }
                        // Records this first row's quantity; later rows with the same goods number
                        // add theirs in the branch above.
                        product.addColorSizeNum(typeColor, typeSize, l);

                        flowInOcrTypeProductList.add(product);
                    }

                }

                return flowInOcrTypeProductList;
            }

            @Override
            public void onSuccess(List<FlowInOcrTypeProduct> result) {
                dismissLoading();
                if (ListUtils.isNotEmpty(result)) {
                    Intent intent = new Intent(FlowInTableActivity.this, FlowInOrderActivity.class);
                    intent.putExtra("PRODUCTS", JsonUtil.getGson().toJson(result));
                    startActivity(intent);
                } else {
                    showToastResShort(R.string.flow_in_table_mapping_goods_no_warn);
                }
            }

            @Override
            public void onError(Throwable t) {
                dismissLoading();
                showToastTextShort(getString(R.string.api_error));
            }
        });
    }

    /**
     * Returns the record names in list order, duplicates kept; a null or empty input gives a new
     * empty list.
     */
    private List<String> toNameList(List<SdkProductColorSize> _t) {
        if (ListUtils.isEmpty(_t)) {
            return new ArrayList<>();
        }

        List<String> sizeNames = new ArrayList<>();
        for (SdkProductColorSize sdkProductColorSize : _t) {
            sizeNames.add(sdkProductColorSize.getName());
        }
        return sizeNames;
    }

    /**
     * Keeps digits, letters outside the listed CJK blocks, and '-'. Example: "AB-12 3号" becomes
     * "AB-123". Full-width letters are dropped because their block is listed, but full-width
     * digits pass isDigit and are kept. Null or empty input gives "".
     */
    private String filterBarcode(String barcode) {
        if (TextUtils.isEmpty(barcode)) {
            return "";
        }
        char[] chars = barcode.toCharArray();

        StringBuilder builder = new StringBuilder();
        for (char c : chars) {
            if (Character.isDigit(c)
                    || (Character.isLetter(c) && !isCjkChar(c))
                    || TextUtils.equals("-", String.valueOf(c))
            ) {
                builder.append(c);
            }
        }

        return builder.toString();
    }

    /**
     * Tests the Unicode block of one UTF-16 char against CJK ideograph, CJK punctuation,
     * half/full-width and general punctuation blocks.
     */
    private boolean isCjkChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

       return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * Normalizes the text, then intValue drops the fraction without rounding. A non-numeric cell
     * normalizes to "" and the BigDecimal constructor throws, so the result is "0". A value beyond
     * int range comes back as BigDecimal.intValue's low-order 32 bits.
     */
    private String toIntString(String num) {
        try {
            BigDecimal bd = new BigDecimal(normalizeDecimal(num));
            return String.valueOf(bd.intValue());
        } catch (Exception ignored) {
        }
        return "0";
    }

    /**
     * Quantity: up to 8 decimal places, "0" when the cell holds no number.
     */
    private String formatStock(String stockStr) {
        return truncateDecimal(stockStr, "0", 8);
    }

    /**
     * Price: up to 2 decimal places, "" when the cell holds no number.
     */
    private String formatPrice(String priceStr) {
        return truncateDecimal(priceStr, "", 2);
    }

    /**
     * Truncates, never rounds, the fractional part of the normalized value to n digits. Example: a
     * normalized "3.14159" with n = 2 returns "3.14". Values with no dot, or without exactly two
     * parts on split, come back unchanged; an empty normalized value returns noNumDefaultNum.
     */
    private String truncateDecimal(String num, String noNumDefaultNum, int n) {
        String retStr = normalizeDecimal(num);
        if (TextUtils.isEmpty(retStr)) {
            return noNumDefaultNum;
        }

        if (!retStr.contains(".")) {
            return retStr;
        }

        String[] split = retStr.split("\\.");
        if (split.length != 2) {
            return retStr;
        }

        if (split[1].length() <= n) {
            return retStr;
        }

        return split[0] + "." + split[1].substring(0, n);
    }

    /**
     * Keeps digits and only the first '.', dropping signs, separators and everything else.
     * Examples: ".5" becomes "0.5", "1.2.3" becomes "1.23", "-5" becomes "5". The result then
     * passes through NumberUtil2.toPlainNumber and BigDecimal.toString, and any exception from
     * either gives "".
     */
    private String normalizeDecimal(String num) {
        if (TextUtils.isEmpty(num)) {
            return "";
        }

        char[] chars = num.toCharArray();

        StringBuilder builder = new StringBuilder();
        for (char c : chars) {
            if (Character.isDigit(c)) {
                builder.append(c);
            } else if (TextUtils.equals(".", String.valueOf(c))) {
                // Later dots are skipped, but the digits after them still append to the fraction.
                if (builder.indexOf(".") < 0) {
                    // A leading dot gets a 0 prefix so the BigDecimal parse sees a valid number.
                    if (TextUtils.isEmpty(builder.toString())) {
                        builder.append("0");
                    }
                    builder.append(c);
                }
            }
        }

        String retStr = builder.toString();
        try {
            BigDecimal bd = new BigDecimal(NumberUtil2.toPlainNumber(retStr));
            retStr = bd.toString();
        } catch (Exception ignored) {
            retStr = "";
        }

        return retStr;
    }

    /**
     * Returns true at the first non-empty value seen twice, after a toast naming the field title
     * and the value. Comparison is exact and case-sensitive; blank cells are ignored.
     */
    private boolean hasDuplicate(List<String> data, String title) {
        Set<String> dishSet = new HashSet<>();
        for (String dish : data) {
            if (TextUtils.isEmpty(dish)) {
                continue;
            }
            if (!dishSet.add(dish)) {
                showToastTextShort(getString(R.string.flow_in_table_repeat_warn, title, dish));
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds all columns from the manager: each data column gets field "content" plus its index
     * and a TruncatedTextDrawer given the per-caption max lengths. A parent column carrying the
     * mapping title wraps it, with id equal to the same index. Mapping code compares these ids
     * with the index map, and getSelectedColumn parses the field name back to the index.
     */
    private void refreshTable() {
        List<OcrTableColumn> columnData = OcrTableManager.getInstance().getColumnData();

        Map<String, Integer> integerMap = maxColumnLengths(columnData);
        List<Column> columns = new ArrayList<>();
        int index = 0;
        for (OcrTable.ColumnsDTO columnsDTO : OcrTableManager.getInstance().getColumns()) {
            Column column = new Column<>(
                    columnsDTO.getCaption(),
                    "content" + index,
                    new TruncatedTextDrawer(integerMap)
            );

            Column multiColumn = new Column<>(
                    getColumnTitle(index),
                    column
            );
            // The id links the header to the index stored in OcrTableManager's column index map.
            multiColumn.setId(index);

            column.setOnColumnItemClickListener(new OnColumnItemClickListener<String>() {
                @Override
                public void onClick(Column<String> column, String value, String newValue, int position) {
                    // Single-cell editing opens only while no row is selected, so a tap during row
                    // selection does not start an edit.
                    if (selectedRowIndex < 0) {
                        editingCell = column;
                        editingRow = position;
                        editCell(value);
                    }
                }
            });

            index++;
            columns.add(multiColumn);
        }

        // A new TableData is built over the manager's row objects, so formats set on the old
        // TableData are lost; configTable runs next to re-apply them.
        TableData tableData = new TableData<>("", columnData, columns);

        table.setTableData(tableData);

        configTable();
    }

    /**
     * Max non-empty text length of each column, keyed by caption. Example: cells "ab", "", "abcd"
     * give 4; an all-empty column gives 0. Columns sharing a caption overwrite each other, the
     * later one winning.
     */
    private Map<String, Integer> maxColumnLengths(List<OcrTableColumn> columnData) {
        Map<String, Integer> loadMap = new HashMap<>();

        int index = 0;
        for (OcrTable.ColumnsDTO columnsDTO : OcrTableManager.getInstance().getColumns()) {
            int max = 0;
            for (OcrTableColumn row : columnData) {
                String data = row.getData(index);
                if (TextUtils.isEmpty(data)) {
                    continue;
                }
                int len = data.length();
                if (len > max) {
                    max = len;
                }
            }
            loadMap.put(columnsDTO.getCaption(), max);
            index++;
        }
        return loadMap;
    }

    /**
     * Re-applied after every TableData swap. Sets sequences, sizes, highlight formatters,
     * selection drawing, header styling and the click listeners that drive column mapping and
     * row/column selection.
     */
    private void configTable() {
        table.getConfig().setShowTableTitle(false);
        table.getConfig().setShowXSequence(true);
        table.getConfig().setShowYSequence(true);
        table.getConfig().setShowColumnTitle(true);

        table.getConfig().setFixedXSequence(true);

        table.getConfig().setFixedYSequence(true);


        table.setZoom(true, 1.5f, 1.0f);

        // FontStyle.setDefaultTextSize is static, so the size becomes the library default, not a
        // setting of this table alone.
        FontStyle.setDefaultTextSize(DimenUtils.sp2px(this, 13f));//设置字体大小

        table.getConfig().setVerticalPadding(DimenUtils.dp2px(this, 7f));
        table.getConfig().setHorizontalPadding(DimenUtils.dp2px(this, 7f));

        table.getConfig().setMinTableWidth(1888);
        // The X sequence label is the raw position value.
        table.getTableData().setXSequenceFormat(new ISequenceFormat<Integer>() {
            @Override
            public String formatPosition(Integer value) {
                return String.valueOf(value);
            }

            @Override
            public String format(Object s) {
                return formatPosition((Integer) s);
            }
        });
        // Fills the X sequence cell whose value equals selectedColumnIndex.
        table.getConfig().setXSequenceCellBgFormat(new ICellBackgroundFormat<Integer>() {
            @Override
            public void drawBackground(Canvas c, Rect rect, Integer columnInfo, Paint paint) {
                if (columnInfo == selectedColumnIndex) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(getResources().getColor(R.color.chineseFoodDishesNormalSolid));
                    c.drawRect(rect, paint);
                }
            }

            @Override
            public int getTextColor(Integer columnInfo) {
                return 0;
            }
        });

        // Values 1 and 2 sit beside the two header rows: 1 is blank and 2 shows a label; value n
        // shows n - 2. Example: value 3 is labelled "1".
        table.getTableData().setYSequenceFormat(new ISequenceFormat<Integer>() {
            @Override
            public String formatPosition(Integer value) {
                if (value == 1) {
                    return "";
                } else if (value == 2) {
                    return getString(R.string.pin_print_num);
                 }
                return String.valueOf(value - 2);

            }

            @Override
            public String format(Object s) {
                return formatPosition((Integer) s);
            }
        });

        // Sequence value row - 3 is compared with selectedRowIndex, so selected row 0 lights
        // sequence value 3, the one labelled "1".
        table.getConfig().setYSequenceCellBgFormat(new ICellBackgroundFormat<Integer>() {
            @Override
            public void drawBackground(Canvas c, Rect rect, Integer row, Paint paint) {
                if (row - 3 == selectedRowIndex) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(getResources().getColor(R.color.chineseFoodDishesNormalSolid));
                    c.drawRect(rect, paint);
                }
            }

            @Override
            public int getTextColor(Integer rowInfo) {
                return 0;
            }
        });

        // A content cell is filled when it lies in the selected row or the selected column.
        table.getConfig().setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
            @Override
            public int getTextColor(CellInfo tableInfo) {
                return 0;
            }

            @Override
            public void drawBackground(Canvas c, Rect rect, CellInfo tableInfo, Paint paint) {
                if (tableInfo.row == selectedRowIndex
                        || tableInfo.col == selectedColumnIndex) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(getResources().getColor(R.color.chineseFoodDishesNormalSolid));
                    c.drawRect(rect, paint);
                }
            }
        });

        int iconTextSpace = DimenUtils.dp2px(this, 16f);
        int iconSize = DimenUtils.dp2px(this, 16f);
        // Parent headers get a down-arrow icon; a 0 resource means no icon for child headers.
        table.getTableData().setTitleDrawFormat(new DirectionalCellDrawer(iconTextSpace, iconSize, 2, 10) {
            @Override
            protected int getResourceID(Column column) {
                if (column.isParent()) {
                    return R.drawable.icon_arrow_down;
                }
                return 0;
            }

            @Override
            protected Context getContext() {
                return FlowInTableActivity.this;
            }
        });

        // drawSelection draws the cell selection only when no row is selected.
        table.setSelectFormat((c, baseRect, showRect, cellInfo) -> drawSelection(c, baseRect, showRect, cellInfo));

        // Parent headers whose id is mapped use the main color for text.
        table.getConfig().setColumnCellBackgroundFormat(new ICellBackgroundFormat<Column>() {
            @Override
            public int getTextColor(Column column) {
                if (column.isParent()) {
                    if (isColumnMapped(column)) {
                        return getResources().getColor(R.color.mainColor);
                    }
                }
                return 0;
            }

            @Override
            public void drawBackground(Canvas c, Rect rect, Column column, Paint paint) {
                // The header's index comes from its "content" key, read from the first child when
                // isParent() is true. The selected column's header is filled with the highlight color.
                // Other headers with isParent() true are filled with the login background.
                if (TextUtils.equals(
                        (column.isParent()
                                ? ((Column) column.getChildren().get(0)).getFieldName()
                                : column.getFieldName()).replace("content", ""),
                        String.valueOf(selectedColumnIndex)
                )) {
                    // The selected column's header takes the same highlight color as its cells.
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(getResources().getColor(R.color.chineseFoodDishesNormalSolid));
                    c.drawRect(rect, paint);
                } else if (column.isParent()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(getResources().getColor(R.color.login_bg));
                    c.drawRect(rect, paint);
                }
            }

        });

        // Only parent headers open the item selector; taps on caption headers do nothing here.
        table.setOnColumnClickListener(new OnColumnClickListener() {
            @Override
            public void onClick(ColumnInfo columnInfo) {
                if (columnInfo.column.isParent()) {
                    // Stored before the selector opens so onItemSelected, reached through
                    // onActivityResult, knows which header to relabel.
                    selectedColumn = columnInfo.column;
                    Intent intent = new Intent(FlowInTableActivity.this, FlowInTableItemSelectorActivity.class);
                    // Passes the string form of the manager's key collection, to which
                    // onItemSelected adds mapped keys and from which it removes cancelled ones.
                    intent.putExtra("SELECTED_ITEM", OcrTableManager.getInstance().getUnmappedKeys().toString());
                    ActivityLauncher.openHistoryOrderList330(FlowInTableActivity.this, intent);
                }
            }
        });

        // Raw table taps go to onTableTouch, which decides on a column or row selection from the
        // sequence bars.
        table.getMatrixHelper().setOnTableClickListener(((x, y) -> onTableTouch(x, y)));
    }


    /**
     * Draws the selected cell only while no row is selected: a main-color outline, then a light
     * fill over the same rect, drawn after the outline.
     */
    private void drawSelection(Canvas canvas, Rect baseRect, Rect showRect, TableConfig cellInfo) {
        if (selectedRowIndex < 0) {
            Paint paint = cellInfo.getPaint();
            paint.setColor(getResources().getColor(R.color.mainColor));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DimenUtils.dp2px(this, 1f));
            canvas.drawRect(baseRect, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.mainColorLight4));
            canvas.drawRect(baseRect.left, baseRect.top, baseRect.right, baseRect.bottom, paint);
        }
    }

    /**
     * Picks a column from the X sequence bar or a row from the Y sequence bar and opens the batch
     * panel; taps elsewhere change nothing, and rapid repeats are dropped.
     */
    private void onTableTouch(float x, float y) {
        if (ClickGuard.isFastClick()) {
            return;
        }

        Rect xRect = table.getXSequence().getRect();
        if (xRect.contains((int) x, (int) y)) {
            // Reset first, so a tap past the last column leaves nothing selected and opens no
            // panel.
            selectedColumnIndex = -1;
            int columnSize = table.getTableData().getChildColumns().size();
            for (int i = 0; i < columnSize; i++) {
                // getCellPosition(1, i)[0] is the right edge of column i, so the first column
                // whose edge lies past the tap is chosen.
                int[] columnMeters = getCellPosition(1, i);
                if (x < columnMeters[0]) {
                    selectedColumnIndex = i;
                    showBatchEditPanel();
                    return;
                }
            }
        } else {
            Rect yRect = table.getYSequence().getRect();
            if (yRect.contains((int) x, (int) y)) {
                // Reset to the no-row value; selectedColumnIndex is not changed here and is
                // cleared later by the panel's onDismiss.
                selectedRowIndex = -3;

                // The tap must lie below the X bar height plus two row heights, which covers the
                // header rows.
                int titleHeight = xRect.bottom - xRect.top;

                // Row count is taken from the first child column's data list.
                int rowSize = ((Column) table.getTableData().getChildColumns()
                        .get(0)).getDatas().size();
                int heightMeters = getCellPosition(1, 1)[1] - getCellPosition(0, 1)[1];
                titleHeight += 2 * heightMeters;

                for (int i = 0; i < rowSize; i++) {
                    int[] rowMeters = getCellPosition(i, 1);
                    // Picks the first row whose computed bottom edge lies below the tap.
                    if (y > titleHeight && y < rowMeters[1]) {
                        selectedRowIndex = i;
                        showBatchEditPanel();
                        return;
                    }
                }
            }
        }
    }

    public int[] getCellPosition(double row, double column) {
        Rect mRect = table.getMatrixHelper().getZoomProviderRect(table.getShowRect(), table.getTableData().getTableInfo().getTableRect(), table.getTableData().getTableInfo());
        int left = 0;
        int top = 0;
        List<Column> tableColumns = table.getTableData().getChildColumns();

        // Holds getLineHeightArray(), the per-line heights summed for the vertical position.
        int[] columnMeters = table.getTableData().getTableInfo().getLineHeightArray();
        int tableColumnSize = tableColumns.size();
        // The loop bound stops at the last column, so a column at or past the end sums all widths.
        for (int i = 0; i <= ((tableColumnSize > column + 1) ? column + 1 : tableColumnSize - 1); i++) {
            Column tableColumn = tableColumns.get(i);
            int columnWidth = tableColumn.getComputeWidth();
            // At index column + 1 only the fractional part is added, which is zero for whole
            // numbers.
            if (i == (int) column + 1) {
                left += (int) (columnWidth * (column - (int) column));
                continue;
            }
            left += columnWidth;
        }
        for (int i = 0; i <= (columnMeters.length > row + 1 ? row + 1 : columnMeters.length - 1); i++) {
            int rowHeight = columnMeters[i];
            if (i == (int) row + 1) {
                top += (int) (rowHeight * (row - (int) row));
                continue;
            }
            top += rowHeight;
        }
        // Sums are in unscaled table units, so they are scaled by zoom before the rect offset is
        // added.
        left = (int) ((float) (left) * table.getConfig().getZoom());
        top = (int) ((float) (top) * table.getConfig().getZoom());

        return new int[]{left + mRect.left, top + mRect.top};
    }

    /**
     * Opens the bottom editor pre-filled with the cell text, with the cell panel for row and
     * column insert/delete attached; hidePanel is called on the fragment 200 ms after it is shown.
     */
    private void editCell(String value) {
        BottomEditDialogFragment fragment = new BottomEditDialogFragment();
        fragment.setDefaultText(value);
        fragment.setShowEmoticon(true);
        fragment.setEmotionView(createCellPanel(fragment));
        fragment.setSendListener(new BottomEditDialogFragment.SendListener() {
            @Override
            public void onSend(String content) {
                // 保存到管理器
                editingCell.getDatas().set(editingRow, content);
                // Writes both the column's data list, which the table draws, and the manager,
                // which submit reads through getCellValues; then only redraws instead of
                // rebuilding.
                OcrTableManager.getInstance().updateCellContent(editingRow, editingCell.getFieldName(), content);
                table.postInvalidate();
            }
        });
        fragment.showIn(this);
        AsyncTasks.runDelayed(() -> hideCellPanel(fragment), 200L);
    }

    private static void hideCellPanel(BottomEditDialogFragment fragment) {
        fragment.hidePanel();
    }

    /**
     * Configures the shared bottom editor for the current selection: for a column, no close button
     * and the action toggle in goods-number mode; for a row, a close button; otherwise no panel
     * view. Column selection is checked first.
     */
    private void showBatchEditPanel() {
        BottomEditDialogFragment fragment = new BottomEditDialogFragment();
        fragment.setSendText(getString(R.string.flow_in_order_edit_batch));
        if (selectedColumnIndex > -1) {
            fragment.setShowEmoticon(true);
            fragment.setHideClose(true);
            fragment.setShowAction(FeatureFlags.isGoodsNoMode());
        } else if (selectedRowIndex > -1) {
            fragment.setShowEmoticon(true);
            fragment.setHideClose(false);
            fragment.setShowAction(false);
        } else {
            fragment.setShowEmoticon(false);
            fragment.setHideClose(false);
            fragment.setShowAction(false);
        }
        fragment.setEmotionView(createBatchPanel(fragment));
        fragment.setSendListener(new BottomEditDialogFragment.SendListener() {
            @Override
            public void onSend(String content) {
                if (selectedColumnIndex > -1) {
                    // Fills the selected column with the text, passing whether the action toggle
                    // is selected.
                    OcrTableManager.getInstance().fillColumn(selectedColumnIndex, content, fragment.isActionSelected());
                } else if (selectedRowIndex > -1) {
                    // Row edit sends the text to changeColumnData for the selected row.
                    OcrTableManager.getInstance().changeColumnData(selectedRowIndex, content);
                }
                dismissPanel(fragment);
            }
        });
        fragment.setStateListener(new BottomEditDialogFragment.StateListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                // Clearing both selections on dismiss removes the highlights on the next draw and
                // re-enables single-cell editing.
                selectedColumnIndex = -1;
                selectedRowIndex = -3;
            }
        });
        fragment.showIn(this);

        AsyncTasks.runDelayed(() -> hideBatchPanel(fragment), 200L);
    }

    private static void hideBatchPanel(BottomEditDialogFragment fragment) {
        fragment.hidePanel();
    }

    /**
     * Panel for the single-cell editor; row buttons act on editingRow and column buttons on the
     * index parsed from editingCell.
     */
    private View createCellPanel(BottomEditDialogFragment fragment) {
        View panelView = View.inflate(this, R.layout.view_table_panel, null);

        panelView.findViewById(R.id.delRow).setOnClickListener(v -> onDelRowClick(fragment, v));
        panelView.findViewById(R.id.addRowTop).setOnClickListener(v -> onAddRowTopClick(fragment, v));
        panelView.findViewById(R.id.addRowBottom).setOnClickListener(v -> onAddRowBottomClick(fragment, v));

        panelView.findViewById(R.id.delColumn).setOnClickListener(v -> onDelColumnClick(fragment, v));
        panelView.findViewById(R.id.addColumnLeft).setOnClickListener(v -> onAddColumnLeftClick(fragment, v));
        panelView.findViewById(R.id.addColumnRight).setOnClickListener(v -> onAddColumnRightClick(fragment, v));
        return panelView;
    }

    /**
     * Each handler uses its own ClickGuard key, shared with its batch-panel twin, then calls
     * dismissPanel, which rebuilds the table from the manager.
     */
    private void onDelRowClick(BottomEditDialogFragment fragment, View v) {
        if (ClickGuard.isFastClick("delRow")) {
            return;
        }

        OcrTableManager.getInstance().removeColumnData(editingRow);
        dismissPanel(fragment);
    }

    private void onAddRowTopClick(BottomEditDialogFragment fragment, View v) {
        if (ClickGuard.isFastClick("addRowTop")) {
            return;
        }

        OcrTableManager.getInstance().insertColumnDataBefore(editingRow);
        dismissPanel(fragment);
    }

    private void onAddRowBottomClick(BottomEditDialogFragment fragment, View v) {
        if (ClickGuard.isFastClick("addRowBottom")) {
            return;
        }

        OcrTableManager.getInstance().insertColumnDataAfter(editingRow);
        dismissPanel(fragment);
    }

    private void onDelColumnClick(BottomEditDialogFragment fragment, View v) {
        if (ClickGuard.isFastClick("delColumn")) {
            return;
        }

        // Deletes the column whose index is parsed from editingCell, or column 0 when none is set.
        OcrTableManager.getInstance().delColumn(getSelectedColumn());
        dismissPanel(fragment);
    }

    private void onAddColumnLeftClick(BottomEditDialogFragment fragment, View v) {
        if (ClickGuard.isFastClick("addColumnLeft")) {
            return;
        }

        OcrTableManager.getInstance().insertColumn(getSelectedColumn());
        dismissPanel(fragment);
    }

    private void onAddColumnRightClick(BottomEditDialogFragment fragment, View v) {
        if (ClickGuard.isFastClick("addColumnRight")) {
            return;
        }

        OcrTableManager.getInstance().insertColumnAfter(getSelectedColumn());
        dismissPanel(fragment);
    }

    /**
     * Panel for batch editing; only the row or column controls for the current selection are
     * visible.
     */
    private View createBatchPanel(BottomEditDialogFragment fragment) {

        // 选中列时为列下标，选中行时为行下标，否则为 0
        int currentIndex = 0;
        // The index is captured when the panel is built, so handlers keep acting on it even after
        // onDismiss resets the selection fields.
        boolean showColumn = false;
        boolean showRow = false;

        if (selectedColumnIndex > -1) {
            currentIndex = selectedColumnIndex;
            showColumn = true;
        } else if (selectedRowIndex > -1) {
            currentIndex = selectedRowIndex;
            showRow = true;
        }

        View panelView = View.inflate(this, R.layout.view_table_panel, null);

        panelView.findViewById(R.id.row_ll).setVisibility(showRow ? View.VISIBLE : View.GONE);
        panelView.findViewById(R.id.column_ll).setVisibility(showColumn ? View.VISIBLE : View.GONE);

        int finalCurrentIndex = currentIndex;
        panelView.findViewById(R.id.delRow).setOnClickListener(v -> onDelRowClick(finalCurrentIndex, fragment, v));
        panelView.findViewById(R.id.addRowTop).setOnClickListener(v -> onAddRowTopClick(finalCurrentIndex, fragment, v));
        panelView.findViewById(R.id.addRowBottom).setOnClickListener(v -> onAddRowBottomClick(finalCurrentIndex, fragment, v));

        panelView.findViewById(R.id.delColumn).setOnClickListener(v -> onDelColumnClick(finalCurrentIndex, fragment, v));
        panelView.findViewById(R.id.addColumnLeft).setOnClickListener(v -> onAddColumnLeftClick(finalCurrentIndex, fragment, v));
        panelView.findViewById(R.id.addColumnRight).setOnClickListener(v -> onAddColumnRightClick(finalCurrentIndex, fragment, v));
        return panelView;
    }

    /**
     * Batch-panel variants of the cell handlers, taking the captured index instead of editingRow
     * or editingCell.
     */
    private void onDelRowClick(int index, BottomEditDialogFragment fragment, View v) {
        if (ClickGuard.isFastClick("delRow")) {
            return;
        }

        OcrTableManager.getInstance().removeColumnData(index);
        dismissPanel(fragment);
    }

    private void onAddRowTopClick(int index, BottomEditDialogFragment fragment, View v) {
        if (ClickGuard.isFastClick("addRowTop")) {
            return;
        }

        OcrTableManager.getInstance().insertColumnDataBefore(index);
        dismissPanel(fragment);
    }

    private void onAddRowBottomClick(int index, BottomEditDialogFragment fragment, View v) {
        if (ClickGuard.isFastClick("addRowBottom")) {
            return;
        }

        OcrTableManager.getInstance().insertColumnDataAfter(index);
        dismissPanel(fragment);
    }

    private void onDelColumnClick(int index, BottomEditDialogFragment fragment, View v) {
        if (ClickGuard.isFastClick("delColumn")) {
            return;
        }

        OcrTableManager.getInstance().delColumn(index);
        dismissPanel(fragment);
    }

    private void onAddColumnLeftClick(int index, BottomEditDialogFragment fragment, View v) {
        if (ClickGuard.isFastClick("addColumnLeft")) {
            return;
        }

        OcrTableManager.getInstance().insertColumn(index);
        dismissPanel(fragment);
    }

    private void onAddColumnRightClick(int index, BottomEditDialogFragment fragment, View v) {
        if (ClickGuard.isFastClick("addColumnRight")) {
            return;
        }

        OcrTableManager.getInstance().insertColumnAfter(index);
        dismissPanel(fragment);
    }

    /**
     * Parses the index from the field name set in refreshTable. Example: "content4" gives 4; with
     * no edited cell it returns 0.
     */
    private int getSelectedColumn() {
        if (editingCell != null) {
            return Integer.valueOf(editingCell.getFieldName().replace("content", ""));
        }
        return 0;
    }

    /**
     * Rebuilds the table before closing the fragment, then invalidates again 800 ms later through
     * the application handler; a null fragment skips only the dismiss.
     */
    private void dismissPanel(BottomEditDialogFragment fragment) {
        refreshTable();
        if (fragment != null) {
            fragment.dismiss();
        }
        ManagerApp.getInstance().getHandler().postDelayed(() -> invalidateTable(), 800);
    }

    private void invalidateTable() {
        table.postInvalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read without a null check, so a RESULT_OK reply must carry an intent.
        if (requestCode == 330 && resultCode == RESULT_OK) {
            String selectedItem = data.getStringExtra("SELECTED_ITEM");
            onItemSelected(selectedItem);
        }
    }

    /**
     * "CANCEL" clears the tapped header's mapping; any other key first clears the header's current
     * mapping, then maps the key to the header's id. Putting the key also replaces any column it
     * pointed to before, since a map key holds one index.
     */
    private void onItemSelected(String itemName) {
        if (TextUtils.equals(itemName, "CANCEL")) {
            // 取消映射
            String mappingKey = findMappingKey(selectedColumn);
            if (!TextUtils.isEmpty(mappingKey)) {
                // An unmapped key is stored as -1 rather than removed, because the submit paths
                // unbox every key to int.
                OcrTableManager.getInstance().getColumnIndexMap().put(mappingKey, -1);
                OcrTableManager.getInstance().getUnmappedKeys().remove(mappingKey);

                selectedColumn.setColumnName(getString(R.string.flow_in_table_mapping));
                table.postInvalidate();
            }
        } else {
            // 设置映射
            String mappingKey = findMappingKey(selectedColumn);
            // An unknown key gives an empty label, leaving the header text blank.
            String displayName = getMappingLabel(itemName);

            // 如果已有映射，先移除
            if (!TextUtils.isEmpty(mappingKey)) {
                OcrTableManager.getInstance().getColumnIndexMap().put(mappingKey, -1);
                OcrTableManager.getInstance().getUnmappedKeys().remove(mappingKey);
            }

            OcrTableManager.getInstance().getColumnIndexMap().put(itemName, selectedColumn.getId());
            OcrTableManager.getInstance().getUnmappedKeys().add(itemName);

            selectedColumn.setColumnName(displayName);
            table.postInvalidate();
        }
    }

    /**
     * Returns the first key whose index equals the column id, or "" when none does; -1 entries
     * never match an id from refreshTable, which starts at 0.
     */
    private String findMappingKey(Column column) {
        for (Map.Entry<String, Integer> entry : OcrTableManager.getInstance().getColumnIndexMap().entrySet()) {
            if (entry.getValue().intValue() == column.getId()) {
                return entry.getKey();
            }
        }
        return "";
    }

    /**
     * Same test as findMappingKey, returning only whether a key matched.
     */
    private boolean isColumnMapped(Column column) {
        for (Map.Entry<String, Integer> entry : OcrTableManager.getInstance().getColumnIndexMap().entrySet()) {
            if (entry.getValue().intValue() == column.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the label of the first key, in this fixed order, mapped to the column index, or the
     * default mapping label. Every key must be present, as a missing one unboxes to a
     * NullPointerException; -1 entries never match a real index.
     */
    private String getColumnTitle(int column) {
        Map<String, Integer> indexMap = OcrTableManager.getInstance().getColumnIndexMap();
        if (column == indexMap.get("BARCODE")) {
            return getString(R.string.flow_in_table_mapping_barcode);
        } else if (column == indexMap.get("NAME")) {
            return getString(R.string.flow_in_table_mapping_name);
        } else if (column == indexMap.get("NUM")) {
            return getString(R.string.flow_in_table_mapping_number);
        } else if (column == indexMap.get("PRICE")) {
            return getString(R.string.flow_in_table_mapping_price);
        } else if (column == indexMap.get("GOODS_NO")) {
            return getString(R.string.goods_number);
        } else if (column == indexMap.get("COLOR")) {
            return getString(R.string.color);
        } else if (column == indexMap.get("SIZE")) {
            return getString(R.string.size);
        } else if (column == indexMap.get("FACTORY")) {
            return getString(R.string.factory_number);
        } else if (column == indexMap.get("SELL")) {
            return getString(R.string.product_add_sell_price);
        }

        return getString(R.string.flow_in_table_mapping);
    }

    /**
     * Same key-to-label table as getColumnTitle; an unlisted key gives "".
     */
    private String getMappingLabel(String itemName) {
        switch (itemName) {
            case "BARCODE":
                return getString(R.string.flow_in_table_mapping_barcode);
            case "NAME":
                return getString(R.string.flow_in_table_mapping_name);
            case "NUM":
                return getString(R.string.flow_in_table_mapping_number);
            case "PRICE":
                return getString(R.string.flow_in_table_mapping_price);
            case "GOODS_NO":
                return getString(R.string.goods_number);
            case "COLOR":
                return getString(R.string.color);
            case "SIZE":
                return getString(R.string.size);
            case "FACTORY":
                return getString(R.string.factory_number);
            case "SELL":
                return getString(R.string.product_add_sell_price);
        }

        return "";
    }

    /**
     * Finishes this page when any ClosePageEvent is posted on the bus registered in onCreate.
     */
    @Subscribe
    public void closePage(ClosePageEvent event) {
        finish();
    }

    /**
     * Asks the OCR service whether the account may scan, sending a copy of the common parameters
     * and the current account in an "account" header. Both listeners first clear the loading
     * indicator.
     */
    private void checkOcrAgreement() {
        showDefaultLoading();
        String url = ApiConfig.buildUrl(ApiConfig.API_URL_OCR, "open/api/ocr/isAllowAgreement");
        Map<String, String> dataMap = new HashMap<>(ApiConfig.commonParams);
        ApiRequest apiRequest = new ApiRequest<>(url, dataMap, OcrIsAllowAgreement.class, "open/api/ocr/isAllowAgreement");
        Map<String, String> headers = new HashMap<>();
        headers.put("account", AppGlobals.valririoAccount.getAccount());
        apiRequest.addHeaders(headers);
        ManagerApp.getRequestQueue().add(apiRequest);
        apiRequest.setSuccessListener(new Response.Listener<ApiRespondData<ApiRespondData>>() {
            @Override
            public void onResponse(ApiRespondData<ApiRespondData> response) {
                dismissLoading();

                // A non-success response only clears loading, with no message.
                if (response.isSuccess()) {
                    try {
                        // The "result" field of the raw body is read as a JSON string and parsed
                        // into OcrIsAllowAgreement; any exception here shows the generic API
                        // error.
                        JSONObject jsonObject = new JSONObject(response.getRaw());
                        String result = jsonObject.getString("result");
                        OcrIsAllowAgreement ocrIsAllowAgreement = JsonUtil.getGson().fromJson(result, OcrIsAllowAgreement.class);

                        // 是否已授权，是否有次数
                        if (ocrIsAllowAgreement.getAllowAgreement() && ocrIsAllowAgreement.getHasAvailableCount()) {
                            // Only with both agreement and remaining count does the camera open;
                            // this page is then finished.
                            Intent intent = new Intent(FlowInTableActivity.this, OcrCameraActivity.class);

                            startActivity(intent);

                            FlowInTableActivity.this.finish();
                        } else {
                            showToastResShort(R.string.ocr_not_have_free_count);
                        }
                    } catch (Exception e) {
                        showToastTextShort(getString(R.string.api_error));
                    }
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToastTextShort(getString(R.string.api_error));
            }
        });
    }

}
