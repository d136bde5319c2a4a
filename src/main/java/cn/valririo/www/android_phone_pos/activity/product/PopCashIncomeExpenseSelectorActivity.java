/*
 * Popup list for picking a cash income/expense style. onCreate hides the search row, loads enabled
 * styles (enable=1) from CashIncomeExpenseStyleTable and reads any previous choice from the
 * selectedStyle extra. Tapping a row stores that style, returns it under the same extra with
 * RESULT_OK and closes the popup. The adapter shows each style's name and activates a check mark
 * on the style equal to the current selection.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.db.CashIncomeExpenseStyleTable;
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;

import java.util.List;

public class PopCashIncomeExpenseSelectorActivity extends PopBaseActivity {

    EditText keywordEt;
    LinearLayout searchLl;
    View dv;
    ListView itemLs;

    /**
     * Loaded once in onCreate; list positions index straight into it, so it must not change while
     * the list is shown.
     */
    private List<SdkSyncIncomeExpenseStyle> styles;
    private IncomeExpenseStyleAdapter adapter;

    /**
     * Starts from the caller's extra and may be null; it is compared with equals to place the
     * check mark.
     */
    private SdkSyncIncomeExpenseStyle selectedStyle;//用户选择的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_single_item_select);
        ButterKnife.bind(this);
        registerBus();

        searchLl.setVisibility(View.GONE);

        String where ="enable=?";
        String[] whereArgs = {"1"};
        styles = CashIncomeExpenseStyleTable.getInstance().queryStyles(where, whereArgs);
        Intent intent = getIntent();
        if (null != intent) {
            selectedStyle = (SdkSyncIncomeExpenseStyle) intent.getSerializableExtra("selectedStyle");
        }

        adapter = new IncomeExpenseStyleAdapter();
        itemLs.setAdapter(adapter);

        itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Refreshing before finishing redraws the check mark on the tapped row; the result
                // reuses the selectedStyle key, so the caller reads it the same way it passed it
                // in.
                selectedStyle = styles.get(position);
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("selectedStyle", PopCashIncomeExpenseSelectorActivity.this.selectedStyle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    class IncomeExpenseStyleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return styles.size();
        }

        @Override
        public Object getItem(int position) {
            return styles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a convertView keeps its holder in the tag, and the holder
            // remembers the position it last showed, so the name is rebound only when the row is
            // reused for a different position. The check mark is set on every call because the
            // selection can change while the position stays the same.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_single_radio, null);
            }

            StyleViewHolder holder = (StyleViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new StyleViewHolder(convertView);
            }

            if (holder.position != position) {
                holder.bindPosition(position);
                convertView.setTag(holder);
            }

            SdkSyncIncomeExpenseStyle style = styles.get(position);
            if (selectedStyle != null && style.equals(selectedStyle)) {
                holder.checkIv.setActivated(true);
            } else {
                holder.checkIv.setActivated(false);
            }

            return convertView;
        }

        class StyleViewHolder {
            LinearLayout rootLl;
            TextView nameTv;
            ImageView checkIv;

            /**
             * -1 means no position bound yet, so a fresh holder always binds on first use.
             */
            int position = -1;

            StyleViewHolder(View convertView) {
                rootLl = (LinearLayout) convertView.findViewById(R.id.root_ll);
                nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            }

            /**
             * Sets the row's name from the style at position and records that position for the
             * reuse check in getView.
             */
            void bindPosition(int position) {
                SdkSyncIncomeExpenseStyle style = styles.get(position);
                nameTv.setText(style.getContent());

                this.position = position;
            }
        }
    }

}
