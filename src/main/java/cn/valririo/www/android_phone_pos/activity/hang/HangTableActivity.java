/*
 * Lets the user pick tables for the current sale and hang it, using single, split or combine mode.
 * Clicking an area loads its tables into the table list. Tapping a table, or the ok button in
 * combine mode, stores the chosen tables in pendingTables and opens PopTableCommitActivity. Its
 * result, handled in onActivityResult, builds a TableInputConfigVo and commits through
 * HangReceiptHelper. With hangMode 0 the screen finishes right after the commit; otherwise it
 * shows a loading dialog and waits for HangEvent and LoadingEvent posts on the Otto bus to finish
 * or reload the screen. tableUseType also drives which rows TableAdapter enables.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.CurrencyConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.HangOrderService;
import cn.valririo.www.service.logging.ServiceConstants;
import cn.valririo.www.setting.HangOrderApi;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;

import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HangTableActivity extends BaseActivity {
    /**
     * Filled by HangTableActivity$$ViewBinder in onCreate; package-visible so the binder can
     * assign them.
     */
    ImageView leftIv;
    TextView singleTv;
    TextView splitTv;
    TextView combineTv;
    LinearLayout titleBar;
    TextView searchTv;
    ListView areaLs;
    ListView tableLs;
    LinearLayout operaLl;
    View dv;
    TextView tablesTv;
    TextView okBtn;
    LinearLayout combineLl;

    /**
     * Tables chosen before PopTableCommitActivity is opened; onActivityResult commits exactly this
     * list, so openTableCommit must set it before the commit screen returns.
     */
    private List<SdkRestaurantTable> pendingTables;

    /**
     * Tables of the selected area, replaced on each area click; TableAdapter sizes its flags from
     * it, and the ok button and combine path index into it by row position.
     */
    private List<SdkRestaurantTable> tables = new ArrayList<>();
    /**
     * People count from the commit screen, 1 when the extra is absent.
     */
    private int cnt;
    /**
     * Guider from the commit screen, copied into the selling data in commitHangReceipts.
     */
    private SdkGuider sdkGuider;

    private LoadingDialog loadingDialog;
    private SdkRestaurantArea selectedArea;
    private SdkRestaurantTable selectedTable;

    private List<SdkRestaurantTable> selectedTablesCopy = new ArrayList<>();
    private TableAdapter tableAdapter;

    //桌位使用方式：-1 未选择，0 单桌，1 拆台，2 合桌
    private int tableUseType = -1;

    //在挂台提醒中选择拆台后，提交时按拆台方式处理
    private boolean isSplit = false;

    /**
     * ButterKnife.bind must come before the listeners are set, because areaLs and tableLs are null
     * until it runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hang_table);
        ButterKnife.bind(this);
        registerBus();
        // An area click builds a new TableAdapter instead of refreshing the old one, because the
        // adapter sizes selectedFlags from tables when it is constructed; this also drops any
        // combine selection from the previous area.
        areaLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaAdapter.setSelectedPosition(position);
                // The position maps straight into AppGlobals.sdkRestaurantAreas because
                // areaAdapter is built from that same list.
                selectedArea = AppGlobals.sdkRestaurantAreas.get(position);
                tables = selectedArea.getSdkRestaurantTables();
                tableAdapter = new TableAdapter();
                tableLs.setAdapter(tableAdapter);
            }
        });
        areaAdapter = new AreaAdapter(this, AppGlobals.sdkRestaurantAreas);
        areaLs.setAdapter(areaAdapter);
        // The action depends on tableUseType and showState. In single mode (0), state 0 commits at
        // once, state 3 is refused and states 1 or 2 open the hang warning. In split mode (1),
        // only states 1 or 2 commit. In combine mode (2), only state 0 toggles a selection. Other
        // states, or tableUseType -1, do nothing.
        tableLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedTable = selectedArea.getSdkRestaurantTables().get(position);
                // State 5 is refused before any mode check, so it never reaches a commit in any
                // mode.
                if (selectedTable.getShowState() == 5) {
                    showToastResShort(R.string.hang_web_order_warning);
                    return;
                }
                // Reset on each tap so that only a positive click in the hang warning dialog turns
                // the next commit into a split.
                isSplit = false;

                int showState = selectedTable.getShowState();

                if (tableUseType == 0) {
                    if (showState == 0) {
                        commitSingleTable(selectedTable);
                    } else if (showState == 3) {
                        showToastResShort(R.string.combined_can_not_split);
                    } else if (showState == 1
                            || showState == 2) {
                        showHangWarning(showState);
                    }
                } else if (tableUseType == 1) {
                    if (showState == 0) {
                        showToastResShort(R.string.split_need_more_people);
                    } else if (showState == 3) {
                        showToastResShort(R.string.combined_can_not_split);
                    } else if (showState == 1
                            || showState == 2) {
                        commitSingleTable(selectedTable);
                    }
                } else if (tableUseType == 2) {
                    if (showState == 3) {
                        showToastResShort(R.string.combined_can_not_combine);
                    } else if (showState == 1
                            || showState == 2) {
                        showToastResShort(R.string.combined_need_no_people);
                    } else if (showState == 0) {
                        // Combine mode only toggles the row's flag; the commit waits for ok_btn.
                        // The label is rebuilt from all flags on each tap, e.g. flags [true,
                        // false, true] over tables A, B, C give "A,C" once the trailing comma is
                        // removed.
                        tableAdapter.onItemClick(position);
                        boolean[] flags = tableAdapter.getSelectedFlags();
                        List<Long> indexes = new ArrayList<>(4);
                        StringBuilder tableNames = new StringBuilder(32);
                        for (int i = 0; i < flags.length; i++) {
                            if (flags[i]) {
                                tableNames.append(tables.get(i).getName()).append(',');
                            }

                        }
                        // An empty builder means the last flagged table was just unselected, so
                        // the label is cleared.
                        if (tableNames.length() > 0) {
                            tableNames.deleteCharAt(tableNames.length() - 1);
                            tablesTv.setText(tableNames.toString());
                        } else {
                            tablesTv.setText("");
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 48 with RESULT_OK commits; a cancelled commit screen leaves
        // pendingTables and this screen as they were. Missing extras default to one person, no
        // wait and printing on.
        if (requestCode == 48) {
            if (resultCode == Activity.RESULT_OK) {
                String remark = data.getStringExtra("remark");
                cnt = data.getIntExtra("cnt", 1);
                sdkGuider = (SdkGuider) data.getSerializableExtra("sdkGuider");
                AppLog.error("chl", "isSplit >>>>> " + isSplit);
                boolean wait = data.getBooleanExtra("wait", false);
                boolean print = data.getBooleanExtra("print", true);
                BigDecimal seatFee = (BigDecimal) data.getSerializableExtra("seatFee");
                TableInputConfigVo tableInputConfigVo = new TableInputConfigVo.Builder()
                        .remark(remark)
                        .peopleCnt(cnt)
                        .seatFee(seatFee)
                        .wait(wait)
                        .print(print)
                        .build();

                // isSplit was set by the warning dialog's positive click just before the commit
                // screen opened, so that choice picks the split path here.
                if (isSplit) {
                    commitSplitReceipts(pendingTables, tableInputConfigVo);
                } else {
                    commitHangReceipts(pendingTables, tableInputConfigVo);
                }
            }
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // With hangMode 0 the default area is shown at once. With hangMode 1 a type 1 HangTicket
        // is sent and a loading message shown, and the default area is selected only when the type
        // 1 HangEvent answer arrives. Other modes do neither.
        if (AppConfig.hangMode == 0) {
            selectDefaultArea();
        } else if (AppConfig.hangMode == 1) {
            HangTicket hangTicket = new HangTicket();
            hangTicket.setAccount(AppGlobals.valririoAccount.getAccount());
            hangTicket.setType(1);
            hangTicket.setMarkNO("0");
            hangTicket.setSdkSocketOrder(null);
            HangOrderService.sendHangTicket(hangTicket);
            showLoadingRes(R.string.get_host_hang);
        }
        return super.initOnFirstFocus();
    }

    private void selectDefaultArea() {
        // performClick runs onClick, which switches to single mode and hides combineLl. Clicking
        // row 0 then loads the first area through the area listener; the null view does not matter
        // because that listener reads only the position. With no areas the table list is left as
        // it was.
        singleTv.performClick();
        if (areaAdapter.getCount() > 0) {
            areaLs.performItemClick(null, 0, 0);
        }
    }

    /**
     * The three mode buttons differ only in which one is selected and enlarged to 16, whether
     * combineLl shows (combine only) and the tableUseType they set. notifyDataSetChanged reruns
     * getView so the row enabled states follow the new mode; the selection flags are kept.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.single_tv:

                combineLl.setVisibility(View.GONE);
                splitTv.setSelected(false);
                combineTv.setSelected(false);
                singleTv.setSelected(true);

                splitTv.setTextSize(14);
                combineTv.setTextSize(14);
                singleTv.setTextSize(16);

                tableUseType = 0;
                if (tableAdapter != null) {
                    tableAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.split_tv:

                combineLl.setVisibility(View.GONE);
                singleTv.setSelected(false);
                combineTv.setSelected(false);
                splitTv.setSelected(true);

                singleTv.setTextSize(14);
                combineTv.setTextSize(14);
                splitTv.setTextSize(16);

                tableUseType = 1;
                if (tableAdapter != null) {
                    tableAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.combine_tv:

                combineLl.setVisibility(View.VISIBLE);
                singleTv.setSelected(false);
                splitTv.setSelected(false);
                combineTv.setSelected(true);

                singleTv.setTextSize(14);
                splitTv.setTextSize(14);
                combineTv.setTextSize(16);

                tableUseType = 2;
                if (tableAdapter != null) {
                    tableAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ok_btn:
                // Commits every flagged table of the current area in list order; with none flagged
                // it only shows a toast.
                boolean[] flags = tableAdapter.getSelectedFlags();
                List<SdkRestaurantTable> selectedTables = new ArrayList<>(4);
                boolean wasSelected = false;
                for (int i = 0; i < flags.length; i++) {
                    if (flags[i]) {
                        wasSelected = true;
                        selectedTables.add(tables.get(i));
                    }
                }

                if (wasSelected) {
                    openTableCommit(selectedTables);
                } else {
                    showToastResShort(R.string.hang_combined_need_more_error);
                }

                break;
        }
    }

    private void commitSingleTable(SdkRestaurantTable table) {
        List<SdkRestaurantTable> selectedTables = new ArrayList<>(1);
        selectedTables.add(table);

        openTableCommit(selectedTables);
    }

    /**
     * Remark, guider and people count go into the shared selling data first, because both branches
     * commit from AppGlobals.sellingState.sellingData. Other modes then show a loading dialog
     * tagged "hang", and the screen stays open until onLoadingEvent sees that tag with callback
     * code 1.
     */
    private void commitHangReceipts(List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        AppLog.printLong("hangReceipts tableUseType = " + tableUseType);

        AppGlobals.sellingState.sellingData.remark = tableInputConfigVo.getRemark();
        AppGlobals.sellingState.sellingData.guider = sdkGuider;
        AppGlobals.sellingState.sellingData.cnt = tableInputConfigVo.getPeopleCnt();

        if (AppConfig.hangMode == 0) {
            HangReceiptHelper.commitHang("0", AppGlobals.sellingState.sellingData, tables, tableInputConfigVo);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // Read once into a local, so the branch uses the value in force during this call;
            // commitSplitReceipts has set it to 1 for exactly that span.
            int tableUseType = this.tableUseType;
            if (tableUseType == 0) {
                // Single (0) and split (1) both go through commitSingleMode; only combine (2) uses
                // commitCombineMode.
                HangReceiptHelper.commitSingleMode(AppGlobals.sellingState.sellingData, tables, tableInputConfigVo);
            } else if (tableUseType == 1) {
                HangReceiptHelper.commitSingleMode(AppGlobals.sellingState.sellingData, tables, tableInputConfigVo);
            } else if (tableUseType == 2) {
                HangReceiptHelper.commitCombineMode(AppGlobals.sellingState.sellingData, tables, tableInputConfigVo);
            }

            AppLog.printLong("hangReceipts net");

            loadingDialog = LoadingDialog.newInstance("hang", UiHelper.getString(R.string.client_hanging));
            loadingDialog.showFromActivity(this);
        }
    }

    //临时按拆台方式提交，提交后恢复原来的桌位使用方式
    private void commitSplitReceipts(List<SdkRestaurantTable> tables, TableInputConfigVo tableInputConfigVo) {
        int lastTableUseType = tableUseType;
        tableUseType = 1;
        // commitHangReceipts reads tableUseType before it returns, so restoring the old value
        // right after does not affect this commit.
        commitHangReceipts(tables, tableInputConfigVo);
        tableUseType = lastTableUseType;
    }

    private void openTableCommit(List<SdkRestaurantTable> tables) {
        // The commit screen returns only its inputs, so the tables are kept here for
        // onActivityResult. The list also travels as a Serializable extra, which the ArrayLists
        // built by both callers satisfy.
        pendingTables = tables;
        Intent intent = new Intent(this, PopTableCommitActivity.class);
        intent.putExtra("tables", (Serializable) tables);
        ActivityLauncher.openHangActivity(this, intent);
    }

    @Subscribe
    public void onHangEvent(final HangEvent hangEvent) {
        // Otto calls subscribers on the posting thread, which need not be the main thread, so all
        // view work is posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int type = hangEvent.getType();
                // Events branch first on a result of 112233 and then on type. In the first branch
                // types 3 and 5 take no action, and in the other branch types 3 and 4 take none.
                if (hangEvent.getResult() == 112233) {
                    // Type 1 answers the ticket sent in initOnFirstFocus: with result 112233 the
                    // loading message goes and the tables load, otherwise the screen closes with
                    // RESULT_CANCELED.
                    if (type == 1) {
                        dismissLoading();
                        selectDefaultArea();
                    } else if (type == 0) {
                        // Type 0 does not finish the screen itself; it posts a status 1
                        // LoadingEvent under the "hang" tag used by the dialog from
                        // commitHangReceipts, and finishing is left to onLoadingEvent.
                        LoadingEvent event = new LoadingEvent();
                        event.setTag("hang");
                        event.setStatus(1);
                        event.setMsg(UiHelper.getString(R.string.client_hanged));
                        BusProvider.getInstance().post(event);
                    } else if (type == 3) {
                    } else if (type == 5) {
                    } else if (type == 4) {
                        // A type 4 event reloads the default area only when it lists deleted
                        // receipts.
                        if (ListUtils.isNotEmpty(hangEvent.getDeleteReceiptUids())) {
                            selectDefaultArea();
                        }
                    } else if (type == 2) {
                        // The tag is prefixed with this activity's tag, so it matches the dialog
                        // opened in startClientHangAdd and the check in onLoadingEvent.
                        String clientAddTag = tag + "clientHangAdd";
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(clientAddTag);
                        event.setStatus(1);
                        event.setMsg(UiHelper.getString(R.string.client_add_to_success));
                        BusProvider.getInstance().post(event);
                        addTag(clientAddTag);
                    }
                } else {
                    if (type == 1) {
                        dismissLoading();
                        showToastTextShort(hangEvent.getMsg());
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    } else if (type == 0) {
                        String errorMsg = hangEvent.getMsg();
                        AppLog.printLong("XXXXX errorMsg = " + errorMsg + ", ? = " + errorMsg.equals(ServiceConstants.CUSTOMER_CONFLICT));
                        LoadingEvent event = new LoadingEvent();
                        event.setTag("hang");
                        event.setStatus(2);
                        event.setMsg(errorMsg);

                        // customerArgs carries the error kind on to onLoadingEvent: 1 for "repeat"
                        // (its message swapped for the table-has-customer text), 2 for
                        // CUSTOMER_CONFLICT and 3 for any other message.
                        if(errorMsg.equals("repeat")){
                            event.setMsg(getString(R.string.warning_table_has_customer));
                            event.setCustomerArgs(1);
                        }else if(errorMsg.equals(ServiceConstants.CUSTOMER_CONFLICT)){
                            event.setCustomerArgs(2);
                        }else{
                            event.setCustomerArgs(3);
                        }

                        BusProvider.getInstance().post(event);
                    } else if (type == 3) {
                    } else if (type == 4) {
                    } else if (type == 2) {
                        String clientAddTag = tag + "clientHangAdd";
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(clientAddTag);
                        event.setStatus(2);
                        event.setMsg(hangEvent.getMsg());
                        BusProvider.getInstance().post(event);
                    }
                }
            }
        });
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Callback code 1 on either tag finishes with RESULT_OK. Code 2 on "hang" acts on the
        // customerArgs set in onHangEvent: 1 reloads the default area so the user can choose
        // again, 2 finishes with RESULT_CANCELED, and 3 reloads if an area is selected, otherwise
        // finishing with no result set. Other tags are ignored.
        String eventTag = event.getTag();
        if (eventTag.equals("hang")) {
            if (event.getCallBackCode() == 1) {
                HangTableActivity.this.setResult(Activity.RESULT_OK);
                HangTableActivity.this.finish();
            }
            if (event.getCallBackCode() == 2) {
                int customerOrTables = event.getCustomerArgs();
                if(customerOrTables == 1){
                    selectDefaultArea();
                }else if(customerOrTables == 2){
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }else if(customerOrTables == 3){
                    if(selectedArea != null){
                        selectDefaultArea();
                    }else{
                        finish();
                    }
                }
            }
        } else if (eventTag.equals(tag + "clientHangAdd")) {
            if (event.getCallBackCode() == 1) {
                HangTableActivity.this.setResult(Activity.RESULT_OK);
                HangTableActivity.this.finish();
            }
        }
    }

    private void showHangWarning(int showState) {
        // State 2, or state 1 on a table that isSingleTable accepts, gets the split message and no
        // middle button. State 1 on a table it rejects gets the warning message plus a middle
        // button.
        int messageId;
        boolean showSplitMsg = false;
        if (showState == 1) {
            if (HangReceiptHelper.isSingleTable(selectedTable)) {
                messageId = R.string.hang_commit_split_msg;
            } else {
                showSplitMsg = true;
                messageId = R.string.hang_commit_warning_msg;
            }
        } else {
            messageId = R.string.hang_commit_split_msg;
        }
        HangWarningDialogFragment hangWarningDialogFragment = HangWarningDialogFragment.newInstanceFromRes(R.string.hang_commit_warning_title, messageId);
        if (showSplitMsg) {
            hangWarningDialogFragment.setMiddleText(getString(R.string.hang_commit_warning_split));
        } else {
            hangWarningDialogFragment.setMiddleText(null);
        }
        hangWarningDialogFragment.setOkText(getString(R.string.hang_commit_warning_combine));
        hangWarningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onNegativeClick() {
                AppLog.error("chl", "doNegativeClick");
            }

            @Override
            public void onPositiveClick(Intent data) {
                AppLog.error("chl", "doPositiveClick");
                // Setting isSplit before opening the commit screen makes onActivityResult commit
                // through commitSplitReceipts.
                isSplit = true;
                commitSingleTable(selectedTable);

            }

            @Override
            public void onClose() {
                AppLog.error("chl", "closeClick");
            }
        });
        hangWarningDialogFragment.setMiddleClickListener(new HangWarningDialogFragment.MiddleClickListener() {
            @Override
            public void onMiddleClick() {
                AppLog.error("chl", "onMiddleClick");
                // With receipts on the table, hangMode 0 or 4 restores the first one into the sale
                // and finishes with RESULT_OK, while hangMode 1 restores it and waits for the
                // server through startClientHangAdd; the add is logged in every mode. With no
                // receipts nothing happens.
                if (selectedTable != null) {
                    List<HangReceipt> hangReceipts = HangOrderApi.getHangReceiptsByTable(selectedTable);
                    if (ListUtils.isNotEmpty(hangReceipts)) {
                        if (AppConfig.hangMode == 0 || AppConfig.hangMode == 4) {
                            HangReceiptHelper.restoreToSelling(hangReceipts.get(0), AppGlobals.sellingState.sellingData, true);
                            HangTableActivity.this.setResult(Activity.RESULT_OK);
                            HangTableActivity.this.finish();
                        } else if (AppConfig.hangMode == 1) {
                            HangReceiptHelper.restoreHangReceipt(hangReceipts.get(0), AppGlobals.sellingState.sellingData);
                            startClientHangAdd();
                        }
                        HangOrderLogger.logAddSellingItems(hangReceipts.get(0));
                    }
                }
            }
        });
        hangWarningDialogFragment.showFromActivity(this);
    }

    public void startClientHangAdd() {
        // Uses the same tag that type 2 HangEvents post to and that onLoadingEvent checks before
        // finishing with RESULT_OK.
        String eventTag = tag + "clientHangAdd";
        loadingDialog = LoadingDialog.newInstance(eventTag, UiHelper.getString(R.string.client_hang_adding));
        loadingDialog.showFromActivity(this);

        addTag(eventTag);
    }


    /**
     * Shows the tables of selectedArea and keeps one toggle flag per row for combine mode.
     * selectedFlags is sized from tables at construction and indexed by row position, so a new
     * adapter is needed whenever tables changes, as the area listener does.
     */
    class TableAdapter extends BaseAdapter {
        private boolean[] selectedFlags = new boolean[tables.size()];

        public boolean[] getSelectedFlags() {
            return selectedFlags;
        }

        public void onItemClick(int position) {
            // Tapping a flagged row again clears its flag; the refresh redraws its activated
            // state.
            selectedFlags[position] = !selectedFlags[position];
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return tables.size();
        }

        @Override
        public Object getItem(int position) {
            return tables.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a holder is created only for a new or untagged view, and
            // rebinding is skipped when the holder already shows an equal table, so whether a
            // changed table is redrawn depends on how SdkRestaurantTable.equals compares.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_hang_table_hang, null);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            SdkRestaurantTable table = selectedArea.getSdkRestaurantTables().get(position);

            if (holder.boundTable == null || !holder.boundTable.equals(table)) {
                holder.bindTable(table);
                convertView.setTag(holder);
            }

            // The enabled state is recomputed on every call because it depends on tableUseType.
            // States 1 and 2 are enabled only in split mode, states 3 and 5 never, and any other
            // state in every mode but split. For example, a state 0 table is enabled in combine
            // mode and disabled in split mode.
            int showState = table.getShowState();
            if (showState == 1) {
                if (tableUseType == 1) {
                    convertView.setEnabled(true);
                } else {
                    convertView.setEnabled(false);
                }
            } else if (showState == 2) {
                if (tableUseType == 1) {
                    convertView.setEnabled(true);
                } else {
                    convertView.setEnabled(false);
                }
            } else if (showState == 3) {
                convertView.setEnabled(false);
            } else if (showState == 5) {
                convertView.setEnabled(false);
            } else {
                if (tableUseType == 1) {
                    convertView.setEnabled(false);
                } else {
                    convertView.setEnabled(true);
                }
            }

            // Set both ways because a recycled view keeps the activated state of the row it showed
            // before.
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

            /**
             * The table this holder last showed; getView compares against it to skip rebinding.
             */
            SdkRestaurantTable boundTable;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * State 0 shows the name and empty marker only. Any other state shows a count (the
             * web-order text for state 5), the booking text when serviceState is 1 or else the
             * amount with the currency symbol, and a time.
             */
            void bindTable(SdkRestaurantTable table) {
                tableTv.setText(table.getName());
                int showState = table.getShowState();
                if (showState == 0) {
                    emptyTv.setVisibility(View.VISIBLE);

                    cntTv.setText("");

                    info1Tv.setVisibility(View.GONE);
                    info2Tv.setVisibility(View.GONE);
                } else {
                    emptyTv.setVisibility(View.GONE);
                    info1Tv.setVisibility(View.VISIBLE);
                    info2Tv.setVisibility(View.VISIBLE);

                    if (table.getShowState() == 5) {
                        cntTv.setText(UiHelper.getString(R.string.hang_self_web_order));
                    } else {
                        cntTv.setText(table.getCnt() + UiHelper.getString(R.string.unit_ren));
                    }

                    if (table.getServiceState() == 1) {
                        info1Tv.setText(R.string.book);
                    } else {
                        info1Tv.setText(CurrencyConfig.currencySymbol + NumberUtil2.formatMoney(table.getAmount()));
                    }

                    String datetime = table.getDatetime();

                    if (!StringUtil2.isNullOrEmpty(datetime)) {
                        // substring(11, 16) keeps the five characters from index 11, so the text
                        // must be at least 16 characters long.
                        String s = datetime.substring(11, 16);
                        AppLog.printLong("datetime = " + s);
                        info2Tv.setText(s);
                    } else {
                        info2Tv.setText("");
                    }

                    // For a state 3 table whose isHost is 0, this overwrites the amount or booking
                    // text set above, so it must stay after that step.
                    if (showState == 3 && table.getIsHost() == 0) {
                        info1Tv.setText(getString(R.string.hang_table_combine_to, table.getCombineMsg()));
                    }
                }
                // Recorded last, so boundTable only names a table whose texts have been fully set.
                boundTable = table;
            }
        }
    }

    /**
     * Created in onCreate before the area list can be clicked; selectDefaultArea reads its count.
     */
    private AreaAdapter areaAdapter;

}
