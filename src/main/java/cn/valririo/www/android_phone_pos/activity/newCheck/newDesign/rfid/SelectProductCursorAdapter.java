/*
 * Shows one product per cursor row in a selectable list, with its barcode or goods number, name,
 * checked stock, book stock, price and any pending sell adjustment. newView inflates the row
 * layout and stores a ViewHolder as the view's tag. bindView reads the row's columns, some of them
 * optional, and passes them to the holder's bindData, then to bindExtText when attribute columns
 * exist. The holder is an inner class that reads the adapter's checkMode, selectedUids,
 * showBookStock and context, so setSelectedUids must be called before any row is bound. bindStock
 * also queries ProductSellAdjustTable for the row's product, and an adjustment found there
 * overwrites the stock text written just before.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.SpannableTextHelper;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductSellAdjustTable;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.ProductSellAdjust;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SelectProductCursorAdapter extends CursorAdapter {


    private LayoutInflater inflater;
    private Context context;
    /**
     * Read only in showAdjustStatus, where the value 3 selects the status text that includes the
     * checked stock.
     */
    private int checkMode;
    /**
     * Set once in the constructor from the app's auth check; it decides whether the book stock is
     * shown or masked as "***".
     */
    private boolean showBookStock;

    /**
     * The list is kept by reference and checked on every bind, so the caller's later changes
     * appear once the rows are bound again.
     */
    private ArrayList<Long> selectedUids;


    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public void setSelectedUids(ArrayList<Long> selectedUids) {
        this.selectedUids = selectedUids;
    }


    /**
     * autoRefresh goes straight to CursorAdapter. The auth flag is sampled only here, so this
     * adapter does not see a permission change made after construction.
     */
    public SelectProductCursorAdapter(Context context, Cursor cursor, boolean autoRefresh) {
        super(context, cursor, autoRefresh);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showBookStock = AppGlobals.checkAuth(1369619075620456481L);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating with attachToRoot false keeps the parent's layout params without adding the
        // row to the parent. The ViewHolder binds its fields once here and is reused through the
        // tag on each later bindView of a recycled row.
        View view = inflater.inflate(R.layout.adapter_rfid_product_adjust_select, parent, false);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag holds a ViewHolder because newView sets one on every row it creates.
        ViewHolder holder = (ViewHolder) view.getTag();

        // product.uid, product.barcode, product.name and sellPrice are read without an index
        // check, so the cursor query must supply them.
        long productUid = cursor.getLong(cursor.getColumnIndex("product.uid"));

        String batchNo = null;
        // batchNo, oldStock, realStock, baseUnitName, exchangeQuantity, attribute4 and attribute1
        // are optional. A missing column has index -1 and leaves the value null or takes a
        // fallback.
        int batchIndex = cursor.getColumnIndex("batchNo");
        if (batchIndex > -1) {
            batchNo = cursor.getString(batchIndex);
        }

        String productBarcode = cursor.getString(cursor.getColumnIndex("product.barcode"));
        String barcodeLabel = productBarcode;
        String productName = cursor.getString(cursor.getColumnIndex("product.name"));


        BigDecimal oldStock = null;
        int lastCheckStockIndex = cursor.getColumnIndex("oldStock");
        if (lastCheckStockIndex > -1) {
            oldStock = NumberUtil2.parseDecimal(cursor.getString(lastCheckStockIndex));
        }

        BigDecimal realStock = null;
        int checkStockIndex = cursor.getColumnIndex("realStock");
        String productUnitName = null;
        // productUnitName is read only when realStock exists. A cursor without realStock therefore
        // yields a null unit and a null checked stock, which bindStock shows as not checked.
        if (checkStockIndex != -1) {
            int productUnitNameIndex = cursor.getColumnIndex("productUnitName");
            productUnitName = cursor.getString(productUnitNameIndex);
            realStock = NumberUtil2.parseDecimal(cursor.getString(checkStockIndex));
        }

        // Falls back to the product unit name when the cursor has no base unit column
        String baseUnit;
        int baseNameIndex = cursor.getColumnIndex("baseUnitName");
        if (baseNameIndex > -1) {
            baseUnit = cursor.getString(baseNameIndex);
        } else {
            baseUnit = productUnitName;
        }
        // Turning null into an empty string keeps the word "null" out of the book stock text.
        if (baseUnit == null) {
            baseUnit = "";
        }


        BigDecimal fakeStockQty = null;
        int exchangeQuantityIndex = cursor.getColumnIndex("exchangeQuantity");

        // A column that exists but holds SQL NULL leaves fakeStockQty null instead of passing
        // through parseDecimal.
        if (exchangeQuantityIndex > -1 && !cursor.isNull(exchangeQuantityIndex)) {
            fakeStockQty = NumberUtil2.parseDecimal(cursor.getString(exchangeQuantityIndex));
        }


        StringBuilder nameSb = new StringBuilder(64).append(productName);
        AppLog.printAll("ProductCheckCursorAdapter batchNo = ", batchNo);
        // SpannableTextHelper receives a flag that is true only when the row carries a non-empty
        // batch number.
        SpannableStringBuilder nameSp = SpannableTextHelper.buildSpannable(productName, StringUtil2.isNotEmpty(batchNo));

        // Exact match on the industry string. For that industry a non-empty attribute4 replaces
        // the barcode text; setProductImage still receives the barcode.
        if (AppGlobals.sdkUser.getIndustry().equals("服装鞋帽")) {
            int attribute4Index = cursor.getColumnIndex("attribute4");
            if (attribute4Index > -1 && StringUtil2.isNotEmpty(cursor.getString(attribute4Index))) {
                // The attribute4 value fills the goods_number_ph placeholder and replaces only the
                // displayed barcode text.
                barcodeLabel = context.getString(R.string.goods_number_ph, cursor.getString(attribute4Index));
            }
        }

        // attribute2 is read whenever attribute1 exists, so a cursor that supplies attribute1 must
        // also supply attribute2.
        holder.bindData(productUid, productBarcode, barcodeLabel, nameSp, realStock, productUnitName, fakeStockQty, oldStock, batchNo, baseUnit, NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("sellPrice"))));
            if(cursor.getColumnIndex("attribute1")>-1){
                holder.bindExtText(cursor.getString(cursor.getColumnIndex("attribute1")), cursor.getString(cursor.getColumnIndex("attribute2")));
            }
            // Storing the batch number on the row view under R.id.batch_no lets code that holds
            // the view read it without the cursor.
            view.setTag(R.id.batch_no, batchNo);
    }

    class ViewHolder {
        /**
         * Stays -1 until bindData stores the bound product's uid.
         */
        long uid = -1;
        ImageView checkbox_iv;
        NetworkImageView img;
        TextView barcodeTv;
        TextView nameTv;
        TextView check_str_tv;
        TextView stockTv;
        TextView extTv;

        TextView originalStockTv;
        TextView batch_no_tv;
        TextView sell_price_tv;


        /**
         * Holds the checked stock last passed to bindData or bindStock, and is null for a row that
         * has not been checked.
         */
        BigDecimal qty;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The order matters: the texts and checkbox level are set first, then bindStock fills the
         * stock views. batch_no_tv is hidden whatever batchNo holds, so the batch number appears
         * only through the name styling.
         */
        void bindData(long productUid, String barcodeStr, String barcodeLabel, SpannableStringBuilder nameSp, BigDecimal realStock, String productUnitName, BigDecimal fakeStockQty, BigDecimal oldStock, String batchNo, String baseUnit, BigDecimal sellPrice) {

            uid = productUid;


            barcodeTv.setText(barcodeLabel);
            nameTv.setText(nameSp);

            qty = realStock;
            // Level 2 marks a product found in selectedUids and level 0 one that is not. contains
            // compares boxed Long values with equals, so the list must hold the same uids the
            // cursor returns.
            boolean isChecked = selectedUids.contains(productUid);
            if (isChecked) {
                checkbox_iv.setImageLevel(2);
            } else {
                checkbox_iv.setImageLevel(0);
            }

            bindStock(productUid, realStock, productUnitName, fakeStockQty, oldStock, baseUnit, sellPrice);
            batch_no_tv.setVisibility(View.GONE);

            // The image is looked up by the real barcode even when barcodeLabel shows a goods
            // number, and the small product background from UiHelper is passed along with it.
            ExtensionsKt.setProductImage(img, barcodeStr, UiHelper.getProductSmallBg());
        }

        /**
         * Fills the stock, price and status views in two passes. The first pass works from
         * checkedStock. If ProductSellAdjustTable then holds an adjustment for this uid,
         * showAdjustStatus overwrites those views.
         */
        void bindStock(long productUid, BigDecimal checkedStock, String productUnitName, BigDecimal fakeStockQty, BigDecimal oldStock, String baseUnit, BigDecimal sellPrice) {

            qty = checkedStock;
            if (productUnitName == null) {
                productUnitName = "";
            }

            // Clearing the background first removes any del_line that showAdjustStatus left on a
            // recycled view.
            originalStockTv.setBackgroundResource(0);
            if (checkedStock != null) {
                // The unit follows the formatted quantity with no space between them, for example
                // a checked stock of 12 with unit "box".
                stockTv.setText(NumberUtil2.formatDecimal(checkedStock) + productUnitName);
                stockTv.setTextColor(UiHelper.getColor(R.color.check_product_stock_status_tv));
                originalStockTv.setText("");
                originalStockTv.setVisibility(View.VISIBLE);
                sell_price_tv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sellPrice));
                // With the permission, the book stock follows a fixed label and ends with the base
                // unit; without it, the text is masked.
                if (showBookStock) {
                    originalStockTv.setText("账面 " + NumberUtil2.formatDecimal(oldStock) + baseUnit);
                } else {
                    originalStockTv.setText("***");
                }
            } else {
                // An unchecked row hides the book stock line and clears the price.
                stockTv.setText(context.getString(R.string.has_not_check));
                stockTv.setTextColor(UiHelper.getColor(R.color.pp_gray));
                originalStockTv.setVisibility(View.GONE);
                sell_price_tv.setText("");
            }

            // The uid is passed as a string bound to the single ? in the selection.
            String[] args = new String[]{productUid + ""};

            ArrayList<ProductSellAdjust> productAdjusts = ProductSellAdjustTable.INSTANCE.queryAdjusts("productUid=?", args);

            // Only the first adjustment returned is shown, and its quantity and unit come from
            // that record rather than from the cursor.
            if (ListUtils.isNotEmpty(productAdjusts)) {
                BigDecimal adjustStock = productAdjusts.get(0).getAdjustQty();
                String stockUnit = productAdjusts.get(0).getProductUnitName();
                if (stockUnit == null) {
                    stockUnit = "";
                }
                AppLog.printLong("lastCheckAdjustStock 222:" + adjustStock);

                showAdjustStatus(stockUnit, adjustStock);
            } else {
                // Without an adjustment, check_str_tv shows the check label only for checked rows.
                if (checkedStock != null) {
                    check_str_tv.setText(R.string.check_item_cnt_str);
                    check_str_tv.setTextColor(UiHelper.getColor(R.color.gray02));
                    check_str_tv.setVisibility(View.VISIBLE);
                } else {
                    check_str_tv.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Builds the struck-through status from the texts bindStock has just written, so it must
         * run after bindStock sets stockTv and originalStockTv. In checkMode 3 the status reads
         * the check label, the checked stock and, if visible, the book stock. In any other mode it
         * reads the not-checked text.
         */
        private void showAdjustStatus(String stockUnit, BigDecimal adjustStock) {

            String statusText = "";
            if (checkMode == 3) {
                statusText = context.getString(R.string.check_item_cnt_str) + stockTv.getText().toString();
                if (originalStockTv.getVisibility() == View.VISIBLE) {
                    statusText = statusText + " " + originalStockTv.getText().toString();
                }
            } else {
                statusText = context.getString(R.string.has_not_check);
            }
            check_str_tv.setText(R.string.adjust);
            check_str_tv.setTextColor(UiHelper.getColor(R.color.themeRed));
            check_str_tv.setVisibility(View.VISIBLE);

            // The adjusted quantity replaces the checked stock, shown in red without a unit.
            stockTv.setText(NumberUtil2.formatDecimal(adjustStock));
            stockTv.setTextColor(UiHelper.getColor(R.color.themeRed));

            originalStockTv.setText(statusText);
            // The del_line background is set here and cleared at the start of bindStock.
            originalStockTv.setBackgroundResource(R.drawable.del_line);
            originalStockTv.setVisibility(View.VISIBLE);
        }


        /**
         * Joins the two attributes with "-", skipping null, empty and any value equal to "y" or
         * "n" in either case. For example, "Red" and "XL" give "Red-XL", "Y" and "XL" give "XL",
         * and "" with "n" hides extTv.
         */
        void bindExtText(String attribute1, String attribute2) {
            StringBuilder extSb = new StringBuilder(32);

            if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y") && !attribute1.equalsIgnoreCase("n")) {
                extSb.append(attribute1);
            }
            if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y") && !attribute2.equalsIgnoreCase("n")) {
                // The separator is added only after attribute1 has written text, so a lone
                // attribute2 gets no leading dash.
                if (extSb.length() == 0) {
                    extSb.append(attribute2);
                } else {
                    extSb.append("-");
                    extSb.append(attribute2);
                }
            }

            if (extSb.length() > 0) {
                extTv.setText(extSb.toString());
                extTv.setVisibility(View.VISIBLE);
            } else {
                extTv.setVisibility(View.GONE);
            }
        }


    }

}
