/*
 * Screen that lists hang receipts as a grid of mark numbers and lets the user filter them by
 * typing on an on-screen number keyboard. With deviceRole 0 the list comes straight from
 * HangOrderApi. With any other role the screen first sends a request ticket and waits for a
 * HangEvent on the Otto bus before loading. hangReceipts holds the full list and displayedReceipts
 * the filtered subset that ReceiptAdapter reads; filterReceipts rebuilds the subset. Tapping a
 * mark number opens its detail screen, and results for request code 52 either close this screen
 * with a code for the caller or refresh it.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.service.logging.HangOrderService;
import cn.valririo.www.setting.HangOrderApi;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HangGetActivity extends BaseActivity {
    /**
     * Shows the keyword. Text arrives from keyboardFragment, which is given this view as its input
     * target in onCreate.
     */
    TextView keywordEt;
    ImageView clearIv;
    GridView markNoGv;
    FrameLayout keyboardFl;

    private NumberKeyboardFragment keyboardFragment;

    /**
     * Full list from the last loadReceipts. filterReceipts reads it but never changes it.
     */
    private List<HangReceipt> hangReceipts;
    /**
     * Filtered subset backing ReceiptAdapter. It stays null until loadReceipts runs, and
     * filterReceipts and onClick check for that to skip work.
     */
    private ArrayList<HangReceipt> displayedReceipts;

    /**
     * Replaced on every text change, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    private ReceiptAdapter receiptAdapter;
    private HangReceipt selectedReceipt;

    /**
     * Set when a detail screen returns 442 on a role other than 0, so the reload waits for
     * onResume.
     */
    private boolean pendingRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hang_get);
        ButterKnife.bind(this);
        registerBus();
        timer = new Timer("timer-search");

        keyboardFragment = new NumberKeyboardFragment();
        keyboardFragment.setInputType(1);
        startFragment(keyboardFragment, R.id.keyboard_fl, false);
        // setInputView ties the keyboard's typing to keywordEt, so keyword changes reach the
        // watcher below.
        keyboardFragment.setInputView(keywordEt);

        // The keyboard's action key filters at once, without waiting for the 500 ms delay.
        keyboardFragment.setActionListener(new NumberKeyboardFragment.OnActionListener() {
            @Override
            public void onAction(String action) {
                filterReceipts();
            }
        });

        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.INVISIBLE);
                }

                // 输入停止 500ms 后再筛选
                timer.cancel();

                timer = new Timer("timer-search");
                // Example: typing "1", "2" and "3" 200 ms apart cancels the first two tasks, so
                // filterReceipts runs once, 500 ms after the last key. The TimerTask runs on the
                // timer's own thread, which is why it uses runOnUiThread before touching views.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                filterReceipts();
                            }
                        });
                    }
                }, 500);
            }
        });

        markNoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that ClickGuard.isFastClick flags are ignored. position indexes the grid's
                // current, filtered list.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                openReceiptDetail(position);
            }
        });
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Role 0 loads at once from HangOrderApi. Any other role clears AppGlobals.hangReceipts,
        // sends a type-1 ticket with mark number "0" and no order, and shows a loading message
        // until onHangEvent answers.
        if (AppConfig.deviceRole == 0) {
            loadReceipts();
        } else {
            AppGlobals.hangReceipts.clear();

            HangTicket hangTicket = new HangTicket();
            hangTicket.setAccount(AppGlobals.valririoAccount.getAccount());
            hangTicket.setType(1);
            hangTicket.setMarkNO("0");
            hangTicket.setSdkSocketOrder(null);

            HangOrderService.sendHangTicket(hangTicket);
            showLoadingRes(R.string.get_host_hang);
        }

        // This is also re-run from onResume and after a 442 result to reload the list.
        return super.initOnFirstFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before onResume when returning, so a reload deferred there happens
        // here. The flag is cleared first so the reload runs only once.
        if (pendingRefresh) {
            pendingRefresh = false;
            initOnFirstFocus();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending filter task from running after the screen is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    private void loadReceipts() {
        // Each load starts from all receipts: the current keyword is not re-applied, and a new
        // adapter replaces the old one.
        hangReceipts = HangOrderApi.queryHangReceipts(null);
        displayedReceipts = new ArrayList<>(hangReceipts);
        receiptAdapter = new ReceiptAdapter();
        markNoGv.setAdapter(receiptAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLog.printLong("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);

        // Only request code 52 is handled. 440 hands its data on to the caller, 441 and 443 pass
        // only the code, 442 reloads, and a cancel refreshes the grid.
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
                if (AppConfig.deviceRole == 0) {
                    initOnFirstFocus();
                } else {
                    pendingRefresh = true;
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancel marks the selling products as changed, posts a CaculateEvent with an
                // empty product list, then redraws the grid with its current data.
                AppGlobals.sellingState.productsChanged = true;

                ArrayList<Product> returnProducts = new ArrayList<>(10);
                CaculateEvent event = new CaculateEvent(returnProducts);
                BusProvider.getInstance().post(event);

                receiptAdapter.notifyDataSetChanged();
            }
        }
    }

    private void filterReceipts() {
        // Null means no list has been loaded yet, so there is nothing to filter.
        if (displayedReceipts == null) {
            return;
        }

        displayedReceipts.clear();

        // Matching is a case-insensitive substring test on the trimmed keyword. Example: "a1"
        // keeps "TA12" and drops "B3". Receipts with a null mark number are dropped unless the
        // keyword is empty, and an empty keyword restores every receipt.
        String keyword = keywordEt.getText().toString().trim().toLowerCase();
        if (keyword.length() > 0) {
            for (HangReceipt receipt : hangReceipts) {
                if (receipt.getMarkNO() != null && receipt.getMarkNO().toLowerCase().contains(keyword)) {
                    displayedReceipts.add(receipt);
                }
            }
        } else {
            displayedReceipts.addAll(hangReceipts);
        }

        // A new adapter is set rather than notifying the old one. Both adapters read
        // displayedReceipts.
        receiptAdapter = new ReceiptAdapter();
        markNoGv.setAdapter(receiptAdapter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_iv:
                keyboardFragment.clear();
                if (displayedReceipts == null) {
                    break;
                }
                displayedReceipts.clear();
                // The grid is refilled from AppGlobals.hangReceipts at once. When nothing has been
                // loaded yet, the list is left untouched.
                displayedReceipts.addAll(AppGlobals.hangReceipts);

                if (receiptAdapter != null) {
                    receiptAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Otto delivers on the posting thread, so the work moves to the UI thread. Finishing is
     * checked again there because the screen can close in between.
     */
    @Subscribe
    public void onHangEvent(final HangEvent event) {
        AppLog.printLong("HangGetActivity onHangEvent type = " + event.getType() + ", msg = " + event.getMsg());

        if (isFinishing() || !isActive) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                int type = event.getType();

                // On role 0, only types 0 and 5 reload the list, and type 5 also shows a toast.
                // The loading message is not dismissed here because role 0 never shows it in
                // initOnFirstFocus.
                if (AppConfig.deviceRole == 0) {
                    if (type == 0) {
                        loadReceipts();
                    } else if (type == 5) {
                        showToastResShort(R.string.client_del_order);
                        loadReceipts();
                    }

                    return;
                }

                dismissLoading();
                int result = event.getResult();

                // Result 112233 takes the success branch. Type 1 shows a toast and reloads, type 4
                // reloads only when some receipt uids were deleted, and the other types do
                // nothing.
                if (result == 112233) {
                    //获取最新挂单
                    if (type == 1) {
                        showToastResShort(R.string.get_host_hang_success);
                        loadReceipts();
                    } else if (type == 0) {

                    } else if (type == 2) {

                    } else if (type == 3) {

                    } else if (type == 4) {
                        // 删除挂单
                        if (ListUtils.isNotEmpty(event.getDeleteReceiptUids())) {
                            loadReceipts();
                        }
                    } else if (type == 5) {

                    }
                } else {
                    // On any other result, a type-1 failure shows a one-button warning, and each
                    // of its callbacks closes this screen. Types 3 and 4 only show the message.
                    if (type == 1) {
                        //获取最新挂单
                        final WarningDialogFragment warningDialog = WarningDialogFragment.createWithHintMessage(event.getMsg());
                        warningDialog.setUseSingleButton(true);
                        warningDialog.setCallback(new BaseDialogFragment.DialogListener() {
                            @Override
                            public void onCancel() {
                                warningDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onConfirm(Intent data) {
                                warningDialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onNeutral() {
                                warningDialog.dismiss();
                                finish();
                            }
                        });
                        warningDialog.showFromActivity(HangGetActivity.this);
                    } else if (type == 0) {

                    } else if (type == 2) {

                    } else if (type == 3) {
                        WarningDialogFragment.createWithHintMessage(event.getMsg()).showFromActivity(HangGetActivity.this);
                    } else if (type == 4) {
                        WarningDialogFragment.createWithHintMessage(event.getMsg()).showFromActivity(HangGetActivity.this);
                    }
                }

            }
        });

    }

    private void openReceiptDetail(int position) {
        Intent intent = new Intent(this, HangOrderDetailActivity.class);
        // position is taken in displayedReceipts. After filtering, the index passed as
        // hangReceiptIndex therefore refers to the filtered list, not to hangReceipts.
        selectedReceipt = displayedReceipts.get(position);
        intent.putExtra("hangTable", selectedReceipt);
        intent.putExtra("hangReceiptIndex", position);
        ActivityLauncher.openHangAdd(this, intent);
    }

    /**
     * Reads displayedReceipts at each call, so changes to that list show after
     * notifyDataSetChanged or when a new adapter is set.
     */
    class ReceiptAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ReceiptAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return displayedReceipts.size();
        }

        @Override
        public Object getItem(int position) {
            return displayedReceipts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_mark_no, parent, false);
            }

            // The adapter_mark_no layout's root must itself be a TextView, because the row is cast
            // directly to show the mark number.
            TextView receiptTv = (TextView) convertView;
            HangReceipt receipt = displayedReceipts.get(position);
            receiptTv.setText(receipt.getMarkNO());

            return convertView;
        }
    }
}
