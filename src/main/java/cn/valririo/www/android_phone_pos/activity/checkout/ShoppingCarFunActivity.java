/*
 * Runs the checkout and hang flow for cart screens, chosen by AppConfig.funMode and
 * sellingState.sellMode. checkout rejects an empty cart, then startCheckoutByMode opens the screen
 * for the current mode. That screen's result returns to onActivityResult, which appends items to
 * the current hang receipt, hangs a new one by mark number, or finishes. On client hang paths a
 * LoadingDialog is shown under a tag kept in tags. onHangEvent turns the bus HangEvent into a
 * LoadingEvent for that tag, and onLoadingEvent finishes with OK or switches to a hang-add.
 * Subclasses supply finishWithOk.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.hang.MarkNoSameDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceConstants;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkGuider;

import com.squareup.otto.Subscribe;

public abstract class ShoppingCarFunActivity extends PopBaseActivity {

    /**
     * Holds the most recent loading dialog; each startClientHang call and each startClientHangAdd
     * call replaces it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Set by subclasses; when true, a request 16 result that is neither OK nor 1 still finishes
     * with OK.
     */
    protected boolean hangCheckout = false;
    /**
     * Passed to the table or mark-number commit screen; the cancel path of handleRepeatMarkNo
     * stores its remark here before reopening that screen.
     */
    protected String remark;

    public void startClientHang() {
        // The tag is this activity's tag plus a fixed suffix, and onHangEvent and onLoadingEvent
        // rebuild the same string to match it, so the suffixes must stay identical.
        String tag = this.tag + "clientHang";
        loadingDialog = LoadingDialog.newInstance(tag, UiHelper.getString(R.string.client_hanging));
        loadingDialog.showFromActivity(this);
        // Adding the tag lets onLoadingEvent accept events for it; events with tags not in tags
        // are dropped.
        addTag(tag);
    }

    public void startClientHangAdd() {
        String tag = this.tag + "clientHangAdd";
        loadingDialog = LoadingDialog.newInstance(tag, UiHelper.getString(R.string.client_hang_adding));
        loadingDialog.showFromActivity(this);
        addTag(tag);
    }

    /**
     * Used when the entered mark number already belongs to a receipt. funMode 0 and 1 ask whether
     * to add to that receipt; funMode 3 shows a one-button warning whose confirm re-runs
     * startCheckoutByMode; other modes show nothing.
     */
    protected void handleRepeatMarkNo(String markNo, final String remark) {
        if (AppConfig.funMode == 0 || AppConfig.funMode == 1) {
            MarkNoSameDialogFragment frag = MarkNoSameDialogFragment.newInstance(getString(R.string.markno_repeat, markNo));
            frag.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent args) {
                    // The remark passed in is written to the shared selling data before either
                    // append path reads it.
                    AppGlobals.sellingState.sellingData.remark = remark;

                    // funMode 0 appends locally to the receipt selected in onActivityResult, logs
                    // it and finishes, or shows a toast if there is no receipt; funMode 1 calls
                    // requestClientHangAdd without finishing here.
                    if (AppConfig.funMode == 0) {
                        if (AppGlobals.sellingState.hangReceipt != null) {
                            HangReceiptHelper.appendToReceipt(AppGlobals.sellingState.hangReceipt, AppGlobals.sellingState.sellingData, true);
                            HangOrderLogger.logAddSellingItems(AppGlobals.sellingState.hangReceipt);

                            finishWithOk();
                        } else {
                            showToastResShort(R.string.add_hang_receipt_fail);
                        }
                    } else {
                        HangReceiptHelper.requestClientHangAdd();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel keeps the remark and reopens the table or mark-number commit screen
                    // with it.
                    ShoppingCarFunActivity.this.remark = remark;

                    ActivityLauncher.openTableOrNoCommitMark(ShoppingCarFunActivity.this, remark);
                }

                @Override
                public void onClose() {

                }
            });
            frag.showFromActivity(this);
        } else if (AppConfig.funMode == 3) {
            final WarningDialogFragment frag = WarningDialogFragment.createWithMessageRes(R.string.markno_repeat_warning);
            frag.setUseSingleButton(true);
            frag.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent args) {
                    startCheckoutByMode();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onClose() {

                }
            });
            frag.showFromActivity(this);
        }
    }

    @Subscribe
    public void onHangEvent(HangEvent event) {
        // Events are ignored while isActive is false.
        if (!isActive) {
            return;
        }

        // Dialog dismissal and bus posts are moved onto the UI thread, whatever thread delivered
        // the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();

                int eventType = event.getType();
                // Only the exact result 112233 takes the success branch. Event type 0 maps to the
                // clientHang tag and type 2 to clientHangAdd; any other type posts nothing.
                if (event.getResult() == 112233) {
                    // 挂单成功
                    if (eventType == 0) {
                        String tag = ShoppingCarFunActivity.this.tag + "clientHang";
                        LoadingEvent le = new LoadingEvent();
                        le.setTag(tag);
                        // Status 1 marks this follow-up as success; the failure branch below uses
                        // 2.
                        le.setStatus(1);
                        le.setMsg(UiHelper.getString(R.string.client_hanged));
                        BusProvider.getInstance().post(le);
                        // Adds the tag again so it is present in tags when onLoadingEvent checks
                        // the follow-up event.
                        addTag(tag);
                    } else if (eventType == 2) {
                        String tag = ShoppingCarFunActivity.this.tag + "clientHangAdd";
                        LoadingEvent le = new LoadingEvent();
                        le.setTag(tag);
                        le.setStatus(1);
                        le.setMsg(UiHelper.getString(R.string.client_add_to_success));
                        BusProvider.getInstance().post(le);
                        addTag(tag);
                    }
                } else {
                    // 挂单失败
                    if (eventType == 0) {
                        String msg = event.getMsg();
                        AppLog.printLong("XXXXX errorMsg = " + msg + ", ? = " + msg.equals(ServiceConstants.REPEAT_ERROR_MSG));
                        String tag = ShoppingCarFunActivity.this.tag + "clientHang";
                        LoadingEvent le = new LoadingEvent();
                        le.setTag(tag);
                        le.setStatus(2);
                        // A "repeat" message becomes the markno_repeat_loading text with
                        // sellingState.markNo, and the event type is set to 1; any other message
                        // is passed on unchanged.
                        if (msg.equals("repeat")) {
                            le.setMsg(getString(R.string.markno_repeat_loading, AppGlobals.sellingState.markNo));
                            le.setType(1);
                        } else {
                            le.setMsg(msg);
                        }
                        BusProvider.getInstance().post(le);
                        addTag(tag);
                    } else if (eventType == 2) {
                        String msg = event.getMsg();
                        String tag = ShoppingCarFunActivity.this.tag + "clientHangAdd";
                        LoadingEvent le = new LoadingEvent();
                        le.setTag(tag);
                        le.setStatus(2);
                        le.setMsg(msg);
                        BusProvider.getInstance().post(le);
                        addTag(tag);
                    }
                }
            }
        });
    }

    /**
     * Acts only on tags this activity added. For clientHang, callback code 1 finishes with OK, and
     * action code 2 starts a hang-add with its own dialog and request. For clientHangAdd, callback
     * code 1 finishes.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        AppLog.printLong(loadingEvent);
        String tag = loadingEvent.getTag();
        if (!tags.contains(tag)) {
            return;
        }

        int status = loadingEvent.getCallBackCode();
        if (tag.equals(this.tag + "clientHang")) {
            AppLog.printLong("TAG_HANG");
            if (status == 1) {
                finishWithOk();
            } else if (loadingEvent.getActionCode() == 2) {
                startClientHangAdd();
                HangReceiptHelper.requestClientHangAdd();
            }
        }

        if (tag.equals(this.tag + "clientHangAdd")) {
            AppLog.printLong("TAG_HANG_ADD");
            if (loadingEvent.getCallBackCode() == 1) {
                finishWithOk();
            }
        }
    }

    /**
     * Called at each successful end of a hang or append; ShoppingCarActivity sets RESULT_OK and
     * finishes.
     */
    public abstract void finishWithOk();

    /**
     * Chooses the next screen from funMode and sellMode. In sellMode 6, the receipt's tables are
     * used when restaurant areas exist, and its mark number otherwise. For example, funMode 0,
     * sellMode 6, areas present and receipt flag 5 opens table commit with isTakeout true. funMode
     * values other than 0 and 1 open nothing.
     */
    public void startCheckoutByMode() {
        if (AppConfig.funMode == 0) {
            if (AppGlobals.sellingState.sellMode == 6) {
                if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                    // Without a current hang receipt, nothing opens in this branch.
                    if (AppGlobals.sellingState.hangReceipt != null) {
                        boolean isTakeout = AppGlobals.sellingState.hangReceipt.getFlag() == 5;
                        ActivityLauncher.openTableCommit(this, AppGlobals.sellingState.hangReceipt.getSdkRestaurantTables(), isTakeout);
                    }
                } else {
                    ActivityLauncher.openMarkNoCommit(this, AppGlobals.sellingState.hangReceipt.getMarkNO(), remark);
                }
            } else if (AppGlobals.sellingState.sellMode == 13) {
                ActivityLauncher.openBakeAppointmentAdd(this, AppGlobals.sellingState.sellingData.appointment);
            } else {
                ActivityLauncher.openCheckoutWithAuth(this);
            }
        } else if (AppConfig.funMode == 1) {
            if (!AppConfig.clientCheckout) {
                if (AppGlobals.sellingState.sellMode == 1) {
                    ActivityLauncher.openTableOrNoCommitMark(this, remark);
                } else if (AppGlobals.sellingState.sellMode == 6) {
                    if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                        boolean isTakeout = AppGlobals.sellingState.hangReceipt.getFlag() == 5;
                        ActivityLauncher.openTableCommit(this, AppGlobals.sellingState.hangReceipt.getSdkRestaurantTables(), isTakeout);
                    } else {
                        ActivityLauncher.openMarkNoCommit(this, AppGlobals.sellingState.hangReceipt.getMarkNO(), remark);
                    }
                }
            } else {
                if (AppGlobals.sellingState.sellMode == 1) {
                    ActivityLauncher.openCheckoutWithAuth(this);
                } else if (AppGlobals.sellingState.sellMode == 6) {
                    if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                        boolean isTakeout = AppGlobals.sellingState.hangReceipt.getFlag() == 5;
                        ActivityLauncher.openTableCommit(this, AppGlobals.sellingState.hangReceipt.getSdkRestaurantTables(), isTakeout);
                    } else {
                        ActivityLauncher.openMarkNoCommit(this, AppGlobals.sellingState.hangReceipt.getMarkNO(), remark);
                    }
                }
            }
        }
    }

    protected void checkout() {
        // When ListUtils does not judge resultPlus as non-empty, car_empty is shown and nothing
        // opens.
        if (!ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
            showToastResShort(R.string.car_empty);
            return;
        }

        startCheckoutByMode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShoppingCarActivity calls this before its own result handling, so these request codes
        // are handled first.
        switch (requestCode) {
            case 16:
                // For request 16, OK finishes, result code 1 forwards data to openCheckout, and
                // any other result finishes only when hangCheckout is set.
                if (resultCode == RESULT_OK) {
                    finishWithOk();
                } else if (resultCode == 1) {
                    ActivityLauncher.openCheckout(this, data);
                } else if (hangCheckout) {
                    finishWithOk();
                }

                break;
            case 47:
                if (resultCode == RESULT_OK) {
                    finishWithOk();
                }
                break;
            case 48:
                if (resultCode == RESULT_OK) {
                    // Request 48 returns a remark, a guider and a print flag (default true), which
                    // are stored in the shared selling data before appending to the current hang
                    // receipt.
                    AppGlobals.sellingState.sellingData.remark = data.getStringExtra("remark");
                    AppGlobals.sellingState.sellingData.guider = (SdkGuider) data.getSerializableExtra("sdkGuider");
                    boolean print = data.getBooleanExtra("print", true);

                    if (AppConfig.funMode == 1) {
                        // The client path needs a network: without one, a warning dialog shows and
                        // nothing is appended.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            NetWarningDialogFragment.newInstance().showFromActivity(this);
                            return;
                        }

                        // After clientAppendToReceipt, startClientHangAdd shows the tagged dialog
                        // that onHangEvent later updates; the host path below instead appends
                        // locally, prints per the flag, logs and finishes at once.
                        HangReceiptHelper.clientAppendToReceipt(AppGlobals.sellingState.hangReceipt, AppGlobals.sellingState.sellingData);
                        startClientHangAdd();
                    } else {
                        // The host path refuses to append when resultPlus is empty.
                        if (AppGlobals.sellingState.sellingData.resultPlus.size() == 0) {
                            showToastResShort(R.string.no_hang_add_product);
                            return;
                        }

                        HangReceiptHelper.appendToReceipt(AppGlobals.sellingState.hangReceipt, AppGlobals.sellingState.sellingData, print);
                        showToastResShort(R.string.host_add_to_success);
                        HangOrderLogger.logAddSellingItems(AppGlobals.sellingState.hangReceipt);
                        finishWithOk();
                    }
                }
                break;
            case 49:
                if (resultCode == RESULT_OK) {
                    String markno = data.getStringExtra("markNo");
                    // Request 49 also sets the shared markNo, which onHangEvent uses in its repeat
                    // message.
                    AppGlobals.sellingState.markNo = markno;
                    AppGlobals.sellingState.sellingData.remark = data.getStringExtra("remark");
                    AppGlobals.sellingState.sellingData.guider = (SdkGuider) data.getSerializableExtra("sdkGuider");
                    boolean print = data.getBooleanExtra("print", true);

                    // sellMode 6 appends to an order by mark number and returns after that branch;
                    // any other sellMode creates a new hang below.
                    if (AppGlobals.sellingState.sellMode == 6) {
                        if (AppConfig.funMode == 1) {
                            if (!NetworkUtil.isNetworkAvailable()) {
                                NetWarningDialogFragment.newInstance().showFromActivity(this);
                                return;
                            }

                            HangReceiptHelper.clientAppendByMarkNo(AppGlobals.sellingState.sellingData, markno);
                            startClientHangAdd();
                        } else {
                            if (AppGlobals.sellingState.sellingData.resultPlus.size() == 0) {
                                showToastResShort(R.string.no_hang_add_product);
                                return;
                            }

                            HangReceiptHelper.appendToReceipt(AppGlobals.sellingState.hangReceipt, AppGlobals.sellingState.sellingData, print);
                            showToastResShort(R.string.host_add_to_success);
                            HangOrderLogger.logAddSellingItems(AppGlobals.sellingState.hangReceipt);

                            finishWithOk();
                        }

                        return;
                    }

                    // funMode 0 checks the local hang receipts for the same mark number, ignoring
                    // case; a match becomes the current receipt and goes to handleRepeatMarkNo
                    // instead of hanging. For example, "a12" matches a receipt marked "A12".
                    if (AppConfig.funMode == 0) {
                        boolean added = false;
                        for (HangReceipt hangReceipt : AppGlobals.hangReceipts) {
                            if (hangReceipt.getMarkNO() != null && hangReceipt.getMarkNO().equalsIgnoreCase(markno)) {
                                AppGlobals.sellingState.hangReceipt = hangReceipt;
                                added = true;
                                break;
                            }
                        }
                        if (added) {
                            handleRepeatMarkNo(markno, AppGlobals.sellingState.sellingData.remark);
                            return;
                        }

                        HangReceiptHelper.hangByMarkNo(markno, AppGlobals.sellingState.sellingData, 0);
                        showToastResShort(R.string.hang_myself_success);

                        finishWithOk();
                    } else {
                        // The dialog and its tag are set up before hangByMarkNo, so a HangEvent
                        // for the clientHang tag is accepted whenever it arrives.
                        startClientHang();

                        HangReceiptHelper.hangByMarkNo(markno, AppGlobals.sellingState.sellingData, 0);
                    }
                }
                break;

        }
    }
}
