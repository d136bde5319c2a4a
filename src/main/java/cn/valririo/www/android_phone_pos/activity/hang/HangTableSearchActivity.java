/*
 * Shows the hung (pending) restaurant tables in a searchable list and opens the order of a tapped
 * table. Tables come from HangOrderApi into allTables. Typing in the keyword field schedules a 500
 * ms debounced filter that copies the matching tables into shownTables. Each reload or filter
 * builds a new TableAdapter over shownTables, and the adapter's rows render name, guest count,
 * amount or booking, and time. Results from the order screens either pass a code back to this
 * screen's caller and finish, or reload and refresh the list.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.setting.HangOrderApi;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HangTableSearchActivity extends BaseActivity {
    EditText keywordEt;
    ImageView clearIv;
    ListView tableLv;
    View dv;
    TextView tablesTv;
    TextView cancelBtn;
    TextView exchangeBtn;
    TextView combineBtn;

    /**
     * Every table from the last load. Filtering reads this list and never changes it.
     */
    private List<SdkRestaurantTable> allTables;
    //根据名称过滤后的餐桌列表
    private List<SdkRestaurantTable> shownTables;
    private SdkRestaurantTable selectedTable;
    private TableAdapter tableAdapter;

    /**
     * Read from the "from" extra. Only 0 lets a tap on a row open that table's order.
     */
    private int fromType = 0;
    /**
     * Debounce timer for the keyword filter. It is replaced on each text change because a
     * cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer timer;

    /**
     * Both lists start out empty, so the adapter and filter code can use them before the first
     * load.
     */
    public HangTableSearchActivity() {
        allTables = new ArrayList<>();
        shownTables = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hang_table_search);
        ButterKnife.bind(this);

        fromType = getIntent().getIntExtra("from", 0);
        timer = new Timer("timer-search");
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is INVISIBLE rather than GONE, so it keeps its space and the
                // field's width stays fixed.
                if (s.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.INVISIBLE);
                }

                // 延迟500毫秒再过滤，输入变化时重新计时
                timer.cancel();
                timer = new Timer("timer-search");
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the timer's own thread, and the list and adapter must
                        // be touched on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                filterTables();
                            }
                        });
                    }
                }, 500);
            }
        });

        tableLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (fromType == 0) {
                    openSelectedTable(position);
                }
            }
        });

        tableLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list hides the soft keyboard that the keyword field holds.
                InputMethodManager softInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                softInputManager.hideSoftInputFromWindow(keywordEt.getWindowToken(), 0);

                // Returning false leaves the touch unconsumed, so the list still scrolls and gets
                // item clicks.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending filter so it does not run against a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Focuses the keyword field and loads the tables, then continues with the base class's
        // handling.
        keywordEt.requestFocus();
        loadTables();

        return super.initOnFirstFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 52, codes 440, 441 and 443 are passed on to this screen's caller and the
        // screen finishes. Only 440 also forwards the data Intent. 442 reloads the tables, and 0
        // refreshes the selling state.
        if (requestCode == 52) {
            if (resultCode == 440) {
                setResult(440, data);
                finish();
            } else if (resultCode == 441) {
                setResult(441);
                finish();
            } else if (resultCode == 443) {
                setResult(443);
                finish();
            } else if (resultCode == 442) {
                loadTables();
            } else if (resultCode == 0) {
                // Marks the products as changed and posts a CaculateEvent with an empty product
                // list, then redraws the rows from the current list without reloading it.
                AppGlobals.sellingState.productsChanged = true;
                ArrayList<Product> products = new ArrayList<>(10);
                CaculateEvent bus = new CaculateEvent(products);
                BusProvider.getInstance().post(bus);

                tableAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 90 && resultCode == -1) {
            loadTables();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_iv:
                keywordEt.setText("");
                break;
            case R.id.cancel_btn:
                cancelAndFinish();
                break;
        }
    }

    /**
     * The position indexes shownTables, the filtered list the adapter shows, not allTables.
     */
    private void openSelectedTable(int tablePosition) {
        selectedTable = shownTables.get(tablePosition);
        List<Long> receiptUids = AppGlobals.tableUidMap.get(selectedTable.getUid());
        // A table with no receipt uids in tableUidMap no longer has a hung order. The user is told
        // so and the list is filtered again.
        if (ListUtils.isNotEmpty(receiptUids)) {
            Integer receiptIndex = selectedTable.getHangReceiptIndex();
            Long uid = null;
            if (receiptIndex == null) {//receiptIndex == null时 将打开第0个小票
                uid = receiptUids.get(0);
            } else {
                // The index picks one of the table's receipts. For index 2 it opens
                // receiptUids.get(2), so it must be below the list size.
                uid = receiptUids.get(receiptIndex.intValue());
            }

            List<HangReceipt> receipts = AppGlobals.sameIdMap.get(uid);
            if (selectedTable.getShowState() == 5) {//自助网单
                ActivityLauncher.openTakeOutDetailFromHang(this, receipts.get(0));
            } else {
                Intent intent = new Intent(this, HangOrderDetailActivity.class);
                intent.putExtra("hangTable", receipts.get(0));
                // The detail screen also gets the receipt index, which is null for a table with a
                // single receipt.
                intent.putExtra("hangReceiptIndex", receiptIndex);

                ActivityLauncher.open(this, intent);
            }

        } else {
            showToastResShort(R.string.hang_order_has_changed);
            filterTables();
        }
    }

    /**
     * Copies the query result into shownTables and builds a new adapter, because the adapter's
     * selectedFlags array is sized once from shownTables.
     */
    private void loadTables() {
        allTables = HangOrderApi.queryTables();
        shownTables.clear();
        shownTables.addAll(allTables);
        tableAdapter = new TableAdapter();
        tableLv.setAdapter(tableAdapter);
    }

    private void filterTables() {
        shownTables.clear();

        // Matching ignores case and surrounding spaces: a keyword of " a1 " becomes "a1" and
        // matches a table named "A12".
        String condition = keywordEt.getText().toString().trim().toLowerCase();
        if (condition.length() > 0) {
            for (SdkRestaurantTable table : allTables) {
                /**
                 * 名字包含关键字
                 */
                if (table.getName().toLowerCase().contains(condition)) {
                    shownTables.add(table);
                }
            }
        } else {
            // An empty or blank keyword shows every table again.
            shownTables.addAll(allTables);
        }

        // A new adapter is needed because the list size may have changed and selectedFlags has a
        // fixed length.
        tableAdapter = new TableAdapter();
        tableLv.setAdapter(tableAdapter);
    }

    class TableAdapter extends BaseAdapter {
        private boolean[] selectedFlags;

        public TableAdapter() {
            // One flag per shown table, all false at first. getView marks a row activated only
            // where its flag is true.
            selectedFlags = new boolean[shownTables.size()];
        }

        @Override
        public int getCount() {
            return shownTables.size();
        }

        @Override
        public Object getItem(int pos) {
            return shownTables.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The position doubles as the id, so ids are only stable until the next filter or
            // reload.
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_hang_table_get, null);
            }

            // A recycled row carries its holder in its tag. A new row gets a holder bound to its
            // views.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            SdkRestaurantTable table = shownTables.get(position);
            // The row is rebound only when it shows a different table than before, so scrolling
            // back to the same table skips the text work. The tag is stored once the holder is
            // bound.
            if (holder.boundTable == null || !holder.boundTable.equals(table)) {
                holder.bindTable(table);
                convertView.setTag(holder);
            }

            // Rows with showState 0 are disabled, and the row layout's own styling decides how
            // that looks.
            if (table.getShowState() == 0) {
                convertView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
            }

            if (selectedFlags[position]) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        class ViewHolder {
            TextView tableTv;
            TextView cntTv;
            TextView info1Tv;
            TextView info2Tv;
            TextView emptyTv;

            SdkRestaurantTable boundTable;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Builds the row text from the table. An empty table (showState 0) shows only the name
             * and the empty label. Any other state shows the count, the amount or booking label,
             * and the time.
             */
            void bindTable(SdkRestaurantTable table) {
                StringBuilder nameBuilder = new StringBuilder(16);
                nameBuilder.append(table.getName());
                Integer receiptIndex = table.getHangReceiptIndex();
                if (receiptIndex != null) {
                    nameBuilder.append("--");
                    // The receipt index is shown one-based: a table "A1" with index 0 reads
                    // "A1--1".
                    nameBuilder.append(receiptIndex + 1);
                }
                tableTv.setText(nameBuilder.toString());

                if (table.getShowState() != 0) {
                    emptyTv.setVisibility(View.GONE);
                    info1Tv.setVisibility(View.VISIBLE);
                    info2Tv.setVisibility(View.VISIBLE);

                    if (table.getShowState() == 5) {
                        cntTv.setText(UiHelper.getString(R.string.hang_self_web_order));
                    } else {
                        int cnt = table.getCnt();
                        // A count of 0 leaves the field blank. A count of 4 shows "4" followed by
                        // the person unit string.
                        cntTv.setText(cnt == 0 ? "" : cnt + UiHelper.getString(R.string.unit_ren));
                    }

                    // Service state 1 shows the booking label in place of the amount.
                    if (table.getServiceState() == 1) {
                        info1Tv.setText(R.string.book);
                    } else {
                        info1Tv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatDecimal(table.getAmount()));
                    }

                    String datetime = table.getDatetime();
                    if (datetime != null) {
                        // Takes characters 11 through 15, so a "yyyy-MM-dd HH:mm:ss" value yields
                        // "HH:mm". The string must be at least 16 characters long.
                        String time = datetime.substring(11, 16);
                        AppLog.printLong("datetime = " + time);
                        info2Tv.setText(time);
                    } else {
                        info2Tv.setText("");
                    }
                } else {
                    emptyTv.setVisibility(View.VISIBLE);
                    cntTv.setText("");
                    info1Tv.setVisibility(View.GONE);
                    info2Tv.setVisibility(View.GONE);
                }

                // Recorded last, so getView can tell whether this holder already shows the table.
                boundTable = table;
            }
        }
    }
}
