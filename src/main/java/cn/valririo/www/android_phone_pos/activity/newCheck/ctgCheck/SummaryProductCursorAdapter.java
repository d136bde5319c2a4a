/*
 * Fills each row of a stock-check product list from a database cursor. newView inflates a row and
 * stores a ViewHolder as its tag. bindView reads the row's columns, several of which are optional,
 * and passes them to ViewHolder.bindData, which shows the name, barcode label, image and price and
 * then calls bindStock. bindStock shows the counted quantity, and when the permission read in the
 * constructor allows it, compares that quantity with the earlier stock to show a crossed-out old
 * value and a signed money difference. It then looks up either sell-adjust records or saved checks
 * for the current plan; if one exists, showAdjustStock moves the text already shown into the
 * crossed-out line and shows the adjusted stock in red.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck;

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

import cn.valririo.www.android_phone_pos.activity.newCheck.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.SpannableTextHelper;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.db.ProductCheckDao;
import cn.valririo.www.db.ProductSellAdjustTable;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.ProductSellAdjust;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SummaryProductCursorAdapter extends CursorAdapter {

    /**
     * Kept so the inner ViewHolder can resolve string resources.
     */
    private Context context;
    /**
     * Read once in the constructor, so every row this adapter binds uses the same decision on
     * showing stock differences.
     */
    private boolean showStockDiff;
    private LayoutInflater layoutInflater;


    public SummaryProductCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);

        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        showStockDiff = AppGlobals.checkAuth(1369619075620456481L);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // The parent is passed only for layout parameters; attachToRoot is false because the list
        // view attaches the row itself.
        View view = layoutInflater.inflate(R.layout.adapter_check_simple_product, viewGroup, false);

        ViewHolder holder = new ViewHolder(view);
        // The holder is kept as the default tag so bindView can reuse it on recycled rows without
        // looking the views up again.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // product.uid, product.barcode, product.name and sellPrice are read without checking for
        // -1, so the cursor must always have these columns. The other columns are checked before
        // they are read.
        long uid = cursor.getLong(cursor.getColumnIndex("product.uid"));
        String batchNo = null;
        int batchNoIndex = cursor.getColumnIndex("batchNo");
        if (batchNoIndex > -1) {
            batchNo = cursor.getString(batchNoIndex);
        }
        String barcode = cursor.getString(cursor.getColumnIndex("product.barcode"));
        String barcodeLabel = barcode;
        String name = cursor.getString(cursor.getColumnIndex("product.name"));
        BigDecimal oldStock = null;
        int oldStockColIndex = cursor.getColumnIndex("oldStock");
        if (oldStockColIndex > -1) {
            oldStock = NumberUtil2.parseDecimal(cursor.getString(oldStockColIndex));
        }
        BigDecimal qty = null;
        String unitName = null;
        // When the realStock column is absent, qty stays null and the row is shown as not yet
        // counted. productUnitName is read only when realStock is present.
        int colIndex = cursor.getColumnIndex("realStock");
        if (colIndex != -1) {
            unitName = cursor.getString(cursor.getColumnIndex("productUnitName"));
            qty = NumberUtil2.parseDecimalOrDefault(cursor.getString(colIndex), null);
        }
        int baseUnitNameColIndex = cursor.getColumnIndex("baseUnitName");
        // The unit for the old stock falls back to productUnitName only when baseUnitName is
        // missing as a column. If the column exists but holds NULL, the unit becomes "" instead.
        String baseUnitName = unitName;
        if (baseUnitNameColIndex > -1) {
            baseUnitName = cursor.getString(baseUnitNameColIndex);
        }
        String unit = baseUnitName == null ? "" : baseUnitName;
        BigDecimal exchangeQuantity = null;
        int exchangeQuantityColIndex = cursor.getColumnIndex("exchangeQuantity");
        // A SQL NULL leaves exchangeQuantity null, and bindStock then compares qty with the old
        // stock without converting units.
        if (exchangeQuantityColIndex > -1 &&
                !cursor.isNull(exchangeQuantityColIndex)) {
            exchangeQuantity = NumberUtil2.parseDecimal(cursor.getString(exchangeQuantityColIndex));
        }

        StringBuilder sb = new StringBuilder(64);
        sb.append(name);
        String attribute1 = null;
        String attribute2 = null;
        AppLog.printAll("ProductCheckCursorAdapter batchNo = ", batchNo);

        SpannableStringBuilder spannableText = SpannableTextHelper.buildSpannable(name, StringUtil2.isNotEmpty(batchNo));
        // For this industry a non-empty attribute4 replaces the barcode text. The image is still
        // looked up by the barcode.
        if (AppGlobals.sdkUser.getIndustry().equals("服装鞋帽")) {
            int attribute4ColIndex = cursor.getColumnIndex("attribute4");
            if (attribute4ColIndex > -1) {
                String attribute4 = cursor.getString(attribute4ColIndex);
                if (StringUtil2.isNotEmpty(attribute4)) {
                    barcodeLabel = context.getString(R.string.goods_number_ph, attribute4);
                }
            }


        }

        // The raw barcode is passed so the image is loaded by it, while barcodeLabel is what the
        // row shows.
        holder.bindData(uid, barcode, barcodeLabel, spannableText, qty, unitName, exchangeQuantity, oldStock, batchNo, unit, NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("sellPrice"))));
        int attribute1ColIndex = cursor.getColumnIndex("attribute1");
        // attribute2 is read only when the attribute1 column exists, so both columns must appear
        // together.
        if (attribute1ColIndex > -1) {
            attribute1 = cursor.getString(attribute1ColIndex);
            attribute2 = cursor.getString(cursor.getColumnIndex("attribute2"));
            holder.setExtText(attribute1, attribute2);
        }

        // Stored under its own key so the ViewHolder set as the default tag in newView stays in
        // place.
        view.setTag(R.id.batch_no, batchNo);

    }


    /**
     * Holds the row's views, bound by ButterKnife, together with the uid and counted quantity of
     * the product last bound to the row.
     */
    class ViewHolder {
        NetworkImageView img;
        TextView barcodeTv;
        TextView nameTv;
        TextView stockTv;
        TextView extTv;
        TextView originalStockTv;
        TextView batch_no_tv;
        ImageView batch_arrow_iv;
        TextView diff_money_tv;
        TextView sell_price_tv;

        /**
         * Stays -1 until bindData runs for the first time.
         */
        long uid = -1L;
        BigDecimal qty;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindData(long productUid,
                      final String barcode, String barcodeLabel, SpannableStringBuilder name, BigDecimal qty,
                      String productUnitName, BigDecimal exchangeQuantity, BigDecimal oldStock,
                      String batchNo, String baseUnitName, BigDecimal sellPrice) {
            uid = productUid;
            barcodeTv.setText(barcodeLabel);
            nameTv.setText(name);
            this.qty = qty;
            bindStock(productUid, qty, productUnitName, exchangeQuantity, oldStock, baseUnitName, sellPrice);

            // The arrow is hidden only when the row has no batch number and no stock taking has
            // started. In every other case it is shown.
            if (StringUtil2.isNullOrEmpty(batchNo)) {
                if (StockTakingManager.stockTakingStarted) {
                    batch_arrow_iv.setVisibility(View.VISIBLE);
                } else {
                    batch_arrow_iv.setVisibility(View.GONE);
                }
            } else {
                batch_arrow_iv.setVisibility(View.VISIBLE);
            }

            // The batch number text is always hidden here, whatever batchNo holds.
            batch_no_tv.setVisibility(View.GONE);
            ExtensionsKt.setProductImage(img, barcode, UiHelper.getProductSmallBg());
        }

        /**
         * Must run before showAdjustStock, because that method copies the text this method puts in
         * stockTv and originalStockTv and reads the qty field set here.
         */
        void bindStock(long productUid, BigDecimal qty, String unitName, BigDecimal exchangeQuantity,
                       BigDecimal oldStock, String unit, BigDecimal sellPrice) {
            this.qty = qty;
            String unitNameStr = unitName == null ? "" : unitName;
            sell_price_tv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(sellPrice));
            if (qty != null) {
                stockTv.setText(context.getString(R.string.check_item_cnt, NumberUtil2.formatDecimal(qty) + unitNameStr));
                stockTv.setTextColor(UiHelper.getColor(R.color.check_product_stock_status_tv));
                originalStockTv.setText("");

                if (showStockDiff) {
                    // Converts the counted quantity to base units before the comparison. Example:
                    // 2 boxes with exchangeQuantity 12 gives baseQty 24, which is compared with
                    // oldStock.
                    BigDecimal baseQty = exchangeQuantity == null ? qty : qty.multiply(exchangeQuantity);
                    if (baseQty.compareTo(oldStock) == 0) {
                        stockTv.setSelected(false);
                        stockTv.setActivated(false);
                        originalStockTv.setVisibility(View.GONE);
                        diff_money_tv.setVisibility(View.GONE);
                    } else if (baseQty.compareTo(oldStock) > 0) {
                        stockTv.setSelected(false);
                        stockTv.setActivated(true);
                        originalStockTv.setText(UiHelper.getString(R.string.adapter_download_stock, NumberUtil2.formatDecimal(oldStock) + unit));
                        originalStockTv.setBackgroundResource(R.drawable.del_line);
                        originalStockTv.setVisibility(View.VISIBLE);

                        // Example: with baseQty 24, oldStock 20 and sellPrice 1.5, diffQty is 4
                        // and the text becomes "+", the currency symbol, then 6.0.
                        BigDecimal diffQty = exchangeQuantity == null ? qty.subtract(oldStock) : qty.multiply(exchangeQuantity).subtract(oldStock);
                        BigDecimal moneyDiff = sellPrice.multiply(diffQty);
                        diff_money_tv.setText("+" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(moneyDiff));
                        diff_money_tv.setActivated(false);
                        diff_money_tv.setVisibility(View.VISIBLE);
                    } else {
                        stockTv.setSelected(true);
                        stockTv.setActivated(false);
                        originalStockTv.setText(UiHelper.getString(R.string.adapter_download_stock, NumberUtil2.formatDecimal(oldStock) + unit));
                        originalStockTv.setBackgroundResource(R.drawable.del_line);
                        originalStockTv.setVisibility(View.VISIBLE);

                        BigDecimal diffQty = exchangeQuantity == null ? oldStock.subtract(qty) : oldStock.subtract(qty.multiply(exchangeQuantity));
                        BigDecimal moneyDiff = sellPrice.multiply(diffQty);
                        diff_money_tv.setText("-" + CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(moneyDiff));
                        diff_money_tv.setActivated(true);
                        diff_money_tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    stockTv.setSelected(false);
                    stockTv.setActivated(false);
                    originalStockTv.setVisibility(View.GONE);
                    diff_money_tv.setVisibility(View.GONE);
                }
            } else {
                // With no counted quantity the row shows the not-checked text in gray, and it
                // shows the earlier stock only when stock differences may be shown.
                stockTv.setText(context.getString(R.string.has_not_check));
                stockTv.setTextColor(UiHelper.getColor(R.color.pp_gray));
                if (showStockDiff) {
                    originalStockTv.setText(UiHelper.getString(R.string.adapter_download_stock, NumberUtil2.formatDecimal(oldStock) + unit));
                    originalStockTv.setVisibility(View.VISIBLE);
                } else {
                    originalStockTv.setVisibility(View.GONE);
                }
                diff_money_tv.setVisibility(View.GONE);
            }

            // StockTakingManager.currentPlan must be set before any row is bound. The plan type
            // decides which table supplies the last adjustment.
            int planType = StockTakingManager.currentPlan.getPlanType();
            // For these plan types the last adjustment comes from the sell-adjust records
            if (planType == -9999
                    || planType == -9998
                    || planType == -9997
                    || planType == -9994
                    || planType == -9993) {

                // Looks up records by product uid alone. The first record returned is used,
                // together with its own unit name.
                ArrayList<ProductSellAdjust> productSellAdjusts = ProductSellAdjustTable.INSTANCE.queryAdjusts("productUid=?", new String[]{productUid + ""});
                if (ListUtils.isNotEmpty(productSellAdjusts)) {
                    BigDecimal productSellAdjustlastCheckStock = productSellAdjusts.get(0).getAdjustQty();
                    String productUnitNameAdjust = productSellAdjusts.get(0).getProductUnitName();
                    if (productUnitNameAdjust == null) {
                        productUnitNameAdjust = "";
                    }

                    AppLog.printLong("lastCheckAdjustStock 222:" + productSellAdjustlastCheckStock);
                    showAdjustStock(productUnitNameAdjust, productSellAdjustlastCheckStock);
                } else {
                    // Clearing the background also removes the del_line set in the difference
                    // branches above, so the old stock is crossed out only when an adjustment
                    // record is found.
                    originalStockTv.setBackgroundResource(0);
                }
            } else {
                // Saved checks are filtered by plan, participant and product. The unit shown comes
                // from the cursor row, not from the record.
                List<SdkProductCK> dbProductChecks = ProductCheckDao.getInstance().queryAllChecks("planUid=? AND participantUid=? AND uid=?",
                        new String[]{"" + StockTakingManager.currentPlan.getUid(), "" + StockTakingManager.getParticipantUid(), "" + productUid});
                if (ListUtils.isNotEmpty(dbProductChecks)) {
                    BigDecimal lastCheckAdjustStock = dbProductChecks.get(0).getUpdateStock();
                    AppLog.printLong("lastCheckAdjustStock:" + lastCheckAdjustStock);

                    showAdjustStock(unitNameStr, lastCheckAdjustStock);
                } else {
                    originalStockTv.setBackgroundResource(0);
                }
            }
        }

        /**
         * Builds the crossed-out line from what bindStock already displayed. Example: if stockTv
         * shows the count text and originalStockTv shows the old stock, both are joined with a
         * space. If qty is null and originalStockTv is hidden, the struck line is set to null and
         * shows as empty, but it is still made visible.
         */
        private void showAdjustStock(String unitNameStr, BigDecimal lastCheckAdjustStock) {

            String lastAdjustStockStr = null;
            if (qty != null) {
                lastAdjustStockStr = stockTv.getText().toString();
                if (originalStockTv.getVisibility() == View.VISIBLE) {
                    lastAdjustStockStr = lastAdjustStockStr + " " + originalStockTv.getText().toString();
                }

            } else if (originalStockTv.getVisibility() == View.VISIBLE) {
                lastAdjustStockStr = originalStockTv.getText().toString();
            }

            // The adjusted stock replaces the count text and is shown in the theme's red.
            stockTv.setText(context.getString(R.string.check_adjust_stock, NumberUtil2.formatDecimal(lastCheckAdjustStock) + unitNameStr));
            stockTv.setTextColor(UiHelper.getColor(R.color.themeRed));
            originalStockTv.setText(lastAdjustStockStr);
            originalStockTv.setBackgroundResource(R.drawable.del_line);
            originalStockTv.setVisibility(View.VISIBLE);
        }

        /**
         * Values that are empty, or that equal "y" or "n" in any case, are skipped, and the
         * remaining values are joined with "-". For example, "Red" and "XL" give "Red-XL", "Red"
         * and "y" give "Red", and "n" and "" hide extTv.
         */
        void setExtText(String attribute1, String attribute2) {
            StringBuilder sb = new StringBuilder(32);
            if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y") && !attribute1.equalsIgnoreCase("n")) {
                sb.append(attribute1);
            }

            if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y") && !attribute2.equalsIgnoreCase("n")) {
                if (sb.length() == 0) {
                    sb.append(attribute2);
                } else {
                    sb.append("-");
                    sb.append(attribute2);
                }
            }

            if (sb.length() > 0) {
                extTv.setText(sb.toString());
                extTv.setVisibility(View.VISIBLE);
            } else {
                extTv.setVisibility(View.GONE);
            }
        }
    }
}
