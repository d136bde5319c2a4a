/*
 * Binds rows of a product cursor to list items for a stock check, showing a barcode or goods
 * number, the name, the selling price, the stock still waiting to be read and, when known, the
 * quantity already read. newView inflates a row and stores a holder in its tag. bindView then
 * reads the cursor's current row, tolerating several optional columns, and passes the values to
 * the holder's bindFields and showExtInfo. Read quantities come from a map keyed by product uid
 * that is set through setReadQtyMap.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.SpannableTextHelper;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ExtensionsKt;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.Map;

public class CheckProductCursorAdapter extends CursorAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Quantity already read per product uid. It must be set before the first row binds, because
     * bindFields looks up each uid in it; a uid with no entry hides the read quantity.
     */
    private Map<Long, BigDecimal> readQtyMap;

    private boolean featureEnabled;

    public CheckProductCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Evaluated once per adapter from an authorization check on a fixed key.
        featureEnabled = AppGlobals.checkAuth(1369619075620456481L);
    }

    public void setReadQtyMap(Map<Long, BigDecimal> readQtyMap) {
        this.readQtyMap = readQtyMap;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_rfid_product_adjust_check, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // The holder is stored as the plain view tag so bindView can fetch it for reused rows
        // without new lookups.
        view.setTag(vh);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder vh = (ViewHolder) view.getTag();


        // uid, barcode, name and sellPrice are read without an index check, so the cursor must
        // contain them. The other columns below are optional, and getColumnIndex returns -1 when
        // one is missing.
        long productUid = cursor.getLong(cursor.getColumnIndex("uid"));

        int idx = cursor.getColumnIndex("batchNo");
        String batchNo = null;
        if (idx > -1) {
            batchNo = cursor.getString(idx);
        }

        String barcode = cursor.getString(cursor.getColumnIndex("barcode"));
        String barcodeLabel = barcode;
        String name = cursor.getString(cursor.getColumnIndex("name"));

        BigDecimal remainStock = null;
        idx = cursor.getColumnIndex("remainStock");
        if (idx > -1) {
            remainStock = NumberUtil2.parseDecimal(cursor.getString(idx));
        }


        String unitName = null;
        idx = cursor.getColumnIndex("realStock");
        if (idx != -1) {
            unitName = cursor.getString(cursor.getColumnIndex("productUnitName"));
            NumberUtil2.parseDecimal(cursor.getString(idx));
        }


        String baseUnitName;
        idx = cursor.getColumnIndex("baseUnitName");
        if (idx > -1) {
            baseUnitName = cursor.getString(idx);
        } else {
            // Falls back to the product unit name, then to an empty string, so the holder never
            // receives null for the base unit.
            baseUnitName = unitName;
        }
        if (baseUnitName == null) {
            baseUnitName = "";
        }


        BigDecimal exchangeQuantity = null;
        idx = cursor.getColumnIndex("exchangeQuantity");
        // A SQL NULL leaves the exchange quantity null rather than parsing an empty value.
        if (idx > -1 && !cursor.isNull(idx)) {
            exchangeQuantity = NumberUtil2.parseDecimal(cursor.getString(idx));
        }

        StringBuilder sb = new StringBuilder(64);
        sb.append(name);

        AppLog.printAll("ProductCheckCursorAdapter batchNo = ", batchNo);
        // The second argument flags whether the row has a non-empty batch number.
        SpannableStringBuilder nameSp = SpannableTextHelper.buildSpannable(name, StringUtil2.isNotEmpty(batchNo));
        // Only for users whose industry equals this fixed string, a non-empty attribute4 replaces
        // the barcode label with a formatted goods number. The plain barcode is still passed
        // separately for the product image.
        if (AppGlobals.sdkUser.getIndustry().equals("\u670d\u88c5\u978b\u5e3d")) {
            // 服装鞋帽行业-商品编号
            int aIdx = cursor.getColumnIndex("attribute4");
            if (aIdx > -1) {
                String styleNumb = cursor.getString(aIdx);
                if (StringUtil2.isNotEmpty(styleNumb)) {
                    barcodeLabel = context.getString(R.string.goods_number_ph, cursor.getString(aIdx));
                }
            }
        }
        BigDecimal sellPrice = NumberUtil2.parseDecimal(cursor.getString(cursor.getColumnIndex("sellPrice")));
        vh.bindFields(productUid, barcode, barcodeLabel, nameSp, unitName, exchangeQuantity, remainStock, batchNo, baseUnitName, sellPrice);

        // 显示扩展属性
        int aIdx = cursor.getColumnIndex("attribute1");
        // Both attributes are read only when attribute1 exists; attribute2 is read without its own
        // check.
        if (aIdx > -1) {
            String attr1 = cursor.getString(cursor.getColumnIndex("attribute1"));
            String attr2 = cursor.getString(cursor.getColumnIndex("attribute2"));
            vh.showExtInfo(attr1, attr2);
        }

        // Stored under its own id key so the batch number sits beside the holder tag set in
        // newView instead of replacing it.
        view.setTag(R.id.batch_no, batchNo);
    }


    class ViewHolder {
        NetworkImageView img;
        TextView barcodeTv;
        TextView nameTv;
        LinearLayout read_stock_ll;
        TextView read_stock_tv;
        TextView extTv;
        TextView remain_stock_tv;
        TextView batch_no_tv;
        TextView sell_price_tv;


        /**
         * uid starts at -1 until the first bind and then holds the product uid shown by this row,
         * with readQty holding its read quantity.
         */
        long uid = -1;
        BigDecimal readQty;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindFields(long uid, String barcode, String barcodeLabel, SpannableStringBuilder name, String unitName, BigDecimal exchangeQuantity, BigDecimal remainStock, String batchNo,
                        String baseUnitName, BigDecimal sell_price) {
            this.uid = uid;

            barcodeTv.setText(barcodeLabel);
            nameTv.setText(name);

            sell_price_tv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatPrice(sell_price));

            remain_stock_tv.setText(context.getString(R.string.wait_read_qty_pd, ExtensionsKt.toDisplayString(remainStock)));

            readQty = readQtyMap.get(uid);
            showReadQty(uid, readQty, unitName, exchangeQuantity, baseUnitName);

            batch_no_tv.setVisibility(View.GONE);

            ExtensionsKt.setProductImage(img, barcode, UiHelper.getProductSmallBg());
        }

        void showReadQty(long uid, BigDecimal readQty, String unitName, BigDecimal exchangeQuantity, String baseUnitName) {
            this.readQty = readQty;
            // With no read quantity the whole read row is hidden, so a recycled view does not keep
            // another product's count.
            if (readQty != null) {
                read_stock_tv.setText(ExtensionsKt.toDisplayString(readQty));
                read_stock_ll.setVisibility(View.VISIBLE);
            } else {
                read_stock_ll.setVisibility(View.GONE);
            }
        }


        void showExtInfo(String firstInfo, String secondInfo) {
            StringBuilder sb = new StringBuilder(32);

            // Values that are null, empty, or y or n in any case are skipped. Example: Red and L
            // give Red-L; y and L give L; if both are skipped the text is hidden.
            if (firstInfo != null && !firstInfo.equals("") && !firstInfo.equalsIgnoreCase("y") && !firstInfo.equalsIgnoreCase("n")) {
                sb.append(firstInfo);
            }

            if (secondInfo != null && !secondInfo.equals("") && !secondInfo.equalsIgnoreCase("y") && !secondInfo.equalsIgnoreCase("n")) {
                if (sb.length() == 0) {
                    sb.append(secondInfo);
                } else {
                    sb.append("-").append(secondInfo);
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
