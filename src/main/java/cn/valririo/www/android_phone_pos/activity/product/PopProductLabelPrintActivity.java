/*
 * Asks for how many labels to print for one product and returns that count to the caller. The
 * Product, a list position, a display type and a source code come in as intent extras. setProduct
 * picks the starting count, updateNameText builds the title, and updateContentText summarises
 * which label fields are enabled. A number keyboard edits the count text. Its action key accepts
 * only a positive count, then returns the product with that quantity and the same position. The
 * content row opens the label settings screen, and the summary is rebuilt from AppConfig when that
 * screen's result arrives.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;

import java.math.BigDecimal;

import me.grantland.widget.AutofitTextView;

public class PopProductLabelPrintActivity extends PopBaseActivity {

    AutofitTextView nameTv;
    TextView cntTv;
    LinearLayout cntLl;
    TextView contentTv;
    LinearLayout contentLl;
    View dv;

    private Product product;
    private SdkProduct sdkProduct;
    /**
     * The quantity already on the product when it was passed in. Null means no count was entered
     * before, and setProduct then uses a different prefill.
     */
    private BigDecimal lastInputQty;
    private NumberKeyboardFragment keyboardFragment;
    private int position;
    /**
     * These defaults match the fallbacks in onCreate's getIntExtra calls, so the class behaves the
     * same when an extra is absent.
     */
    private int type = 1;
    private int argsFrom = 1002;
    private boolean showStockCount = false;

    /**
     * The permission check runs once, when the activity is constructed and before onCreate. It
     * decides both whether the title shows the real stock and whether stock can seed the count.
     */
    public PopProductLabelPrintActivity() {
        showStockCount = AppGlobals.checkAuth(1369619075620456481L);
    }

    public void setProduct(Product product) {
        this.product = product;
        sdkProduct = product.getSdkProduct();
        lastInputQty = product.getQty();

        AppLog.printLong("PopProductCheck lastInputQty = " + lastInputQty);
        AppLog.printLong("PopProductCheck checkZero = " + AppGlobals.sellingState.checkZero);

        // If a count was entered before, for example 3, it shows "3". Otherwise, with stock
        // visible and stock at 12, it shows "12". With stock at 0 or hidden, it falls back to "1".
        String input = "1";
        if(lastInputQty == null) {
            if (showStockCount) {
                BigDecimal stock = sdkProduct.getStock();
                if (stock.compareTo(BigDecimal.ZERO) > 0) {
                    input = NumberUtil2.formatDecimal(stock);
                }
            }
        } else {
            input = NumberUtil2.formatDecimal(lastInputQty);
        }

        cntTv.setText(input);
        AppLog.printLong("input = " + input);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pop_product_label_print);
        ButterKnife.bind(this);

        // The extras are read before the null check, so position, type and argsFrom keep their
        // intent values even though the popup may close straight away.
        product = (Product) getIntent().getSerializableExtra("product");
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("intentType", 1);
        argsFrom = getIntent().getIntExtra("args_from", 1002);

        if (product == null) {
            showToastResShort(R.string.product_not_exist);
            finish();
            return;
        }
        sdkProduct = product.getSdkProduct();

        // setProduct writes into cntTv, so it must follow ButterKnife.bind.
        setProduct(product);

        updateNameText();

        // Only when args_from is 1001 do the divider and the content summary row become visible
        // and get filled; otherwise they keep the layout's visibility.
        if (argsFrom == 1001) {
            dv.setVisibility(View.VISIBLE);
            contentLl.setVisibility(View.VISIBLE);
            updateContentText();
        }

        keyboardFragment = NumberKeyboardFragment.newInstance();
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputType(1);
        keyboardFragment.setInputView(cntTv);
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String preStr) {
                Intent intent = new Intent();
                // A count of zero or less shows input_qty_error and leaves the popup open. For
                // example, "0" is rejected, while "5" sets qty to 5 and returns the product with
                // the original position extra.
                BigDecimal qty = NumberUtil2.parseDecimal(cntTv.getText().toString());
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    product.setQty(qty);
                    AppLog.printLong("PopCheckInputFragment qty = " + qty);
                    intent.putExtra("product", product);
                    intent.putExtra("position", position);
                    PopProductLabelPrintActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    showToastResShort(R.string.input_qty_error);
                }
            }
        });
    }

    /**
     * Type 1 appends the stock_count text to the name, using the real stock or "*" when stock is
     * hidden. Any other type shows just the name.
     */
    private void updateNameText() {
        if (type == 1) {
            String name = sdkProduct.getName();
            String s = null;
            if (showStockCount) {
                s = NumberUtil2.formatDecimal(sdkProduct.getStock());
                name += getString(R.string.stock_count, s);
            } else {
                name += getString(R.string.stock_count, "*");
            }

            // s is non-null only when real stock was appended, so only then is the stock number
            // coloured themeRed.
            if (s != null) {
                // The search for the number starts where the stock_count text begins, so digits
                // that also appear in the product name are not coloured. With stock 12, only the
                // "12" inside the appended text is spanned.
                int startIndex = name.indexOf(s, name.indexOf(getString(R.string.stock_count, s)));
                int endIndex = startIndex + s.length();
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(new ForegroundColorSpan(UiHelper.getColor(R.color.themeRed)), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                nameTv.setText(spannableString);
            } else {
                nameTv.setText(name);
            }
        } else {
            nameTv.setText(sdkProduct.getName());
        }

    }

    private void updateContentText() {
        // The summary joins the labels of the enabled entries with commas. With labels A,B,C and
        // flags true,false,true, the builder holds "A,C," and the trailing comma is removed to
        // give "A,C".
        StringBuilder contentSb = new StringBuilder(16);
        String[] contentArray = getResources().getStringArray(R.array.label_content);
        // The loop follows the length of labelContentChecked and indexes label_content with the
        // same i, so the two arrays are used as parallel lists.
        for (int i = 0; i < AppConfig.labelContentChecked.length; i++) {
            if (AppConfig.labelContentChecked[i]) {
                contentSb.append(contentArray[i]);
                contentSb.append(',');
            }
        }

        if (contentSb.length() > 0) {
            contentSb.deleteCharAt(contentSb.length() -1);
        }
        // When a label tail is set, the tail_title text is added after a comma, for example "A,C,"
        // plus tail_title. With no entries enabled, it appears alone.
        if (StringUtil2.isNotEmpty(AppConfig.labelTail)) {
            if (contentSb.length() > 0) {
                contentSb.append(',');
            }
            contentSb.append(getString(R.string.tail_title));
        }
        contentTv.setText(contentSb.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a result for request code 85 arrives, whatever its result code, the summary is
        // rebuilt from AppConfig. This shows any settings saved there.
        if (requestCode == 85) {
            updateContentText();
        }
    }

    /**
     * performClick goes through the bound debounced listener into onClick, so the count row starts
     * selected.
     */
    @Override
    protected boolean initOnFirstFocus() {
        //输入数量
        cntLl.performClick();
        return super.initOnFirstFocus();
    }

    /**
     * Close cancels with no data, the count row only becomes selected, and the content row opens
     * the label settings screen without closing this popup.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.cnt_ll:
                cntLl.setSelected(true);
                break;
            case R.id.content_ll:
                ActivityLauncher.openProductLabelSetting(this);
                break;
            default:
                break;
        }
    }
}
