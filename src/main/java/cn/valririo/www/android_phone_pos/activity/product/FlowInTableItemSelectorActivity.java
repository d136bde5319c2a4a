/*
 * Offers a fixed list of mapping targets for one table column and returns the one the user taps.
 * Keys that other columns already use are read from the incoming extra. Their rows are disabled,
 * so the same key cannot be given to two columns. A tap on an enabled row returns that key with
 * RESULT_OK. The close button leaves through the base class's cancelAndFinish instead.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the field a table column maps to (request 330). "SELECTED_ITEM" brings the keys already
 * mapped, in List.toString form; those rows cannot be picked again. The chosen key, or "CANCEL" to
 * clear the column's mapping, goes back under "SELECTED_ITEM".
 */
public class FlowInTableItemSelectorActivity extends PopBaseActivity {
    /**
     * KEYS and LABELS are parallel arrays: the label at each index names the key at the same
     * index, and list positions index straight into KEYS. Both arrays must be kept the same length
     * and order.
     */
    private static final String[] KEYS = {"BARCODE", "NAME", "NUM", "PRICE", "GOODS_NO", "COLOR", "SIZE", "FACTORY", "SELL", "CANCEL"};
    private static final int[] LABELS = {R.string.flow_in_table_mapping_barcode, R.string.flow_in_table_mapping_name,
            R.string.flow_in_table_mapping_number, R.string.flow_in_table_mapping_price, R.string.goods_number,
            R.string.color, R.string.size, R.string.factory_number, R.string.product_add_sell_price, R.string.cancel};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_flow_in_table_item_selector);

        // Final so the anonymous adapter can read it. A null or "[]" extra gives an empty list,
        // which leaves every row enabled.
        final List<String> mappedKeys = parseKeys(getIntent().getStringExtra("SELECTED_ITEM"));
        List<String> labels = new ArrayList<>(KEYS.length);
        for (int label : LABELS) {
            labels.add(getString(label));
        }
        ListView itemLs = (ListView) findViewById(R.id.item_ls);
        itemLs.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels) {
            @Override
            public boolean isEnabled(int position) {
                // ListView does not deliver clicks for positions the adapter reports as disabled.
                // This check is what blocks picking an already-mapped key.
                return !mappedKeys.contains(KEYS[position]);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Matches each row view's enabled state to isEnabled, so a disabled row is drawn
                // with the view's disabled look. Recycled views are reset here too.
                view.setEnabled(isEnabled(position));
                return view;
            }
        });
        itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position is the row index, so the key at the same index in KEYS is returned.
                intent.putExtra("SELECTED_ITEM", KEYS[position]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndFinish();
            }
        });
    }

    /**
     * Reverses List.toString. For example, "[BARCODE, NAME]" becomes "BARCODE, NAME" after the
     * brackets are stripped, then splits on a comma plus any spaces into ["BARCODE", "NAME"]. The
     * result from Arrays.asList is fixed-size, and the caller only runs contains on it.
     */
    private static List<String> parseKeys(String keys) {
        if (keys == null) {
            return new ArrayList<>();
        }
        String inner = keys.replace("[", "").replace("]", "").trim();
        return inner.isEmpty() ? new ArrayList<String>() : Arrays.asList(inner.split(",\\s*"));
    }
}
