/*
 * Runs the hang (pending order) flow for a checkout screen. routeToNextStep picks the next screen
 * from AppConfig.hangMode and sellingState.sellMode, and onActivityResult handles what those
 * screens return: it appends to or creates a local hang receipt, or it starts a client hang or
 * hang-add request behind a tagged loading dialog. On the Otto bus, onHangEvent turns request
 * outcomes into LoadingEvents tagged tag+"clientHang" or tag+"clientHangAdd", and onLoadingEvent
 * reacts to those tags by calling onHangCompleted. All selling data is read from and written to
 * AppGlobals.sellingState, and subclasses supply onHangCompleted and updateCheckoutState.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.hang.MarkNoSameDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.f.lock.PendingOrderPaymentDao;
import cn.valririo.www.setting.HangReceiptHelper;
import cn.valririo.www.setting.HangOrderApi;
import cn.valririo.www.setting.NetworkUtil;
import cn.valririo.www.hostclient.convert.TableOrderManager;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.service.logging.ServiceConstants;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkGuider;

import java.math.BigDecimal;

/**
 * Subclasses supply onHangCompleted, which the success paths below call, and updateCheckoutState,
 * which enablePassProduct calls.
 */
public abstract class HangController {
    /**
     * Host screen, used for dialogs, toasts, screen launches and the tag set that onLoadingEvent
     * checks.
     */
    private final BaseActivity activity;
    /**
     * The activity's tag. It is prefixed to "clientHang" or "clientHangAdd" to build loading tags;
     * for example, tag "Main" gives "MainclientHang", which must match exactly in onHangEvent and
     * onLoadingEvent.
     */
    private final String tag;
    /**
     * Holds the most recent loading dialog; each call to startClientHang or startClientHangAdd
     * replaces it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Read only for request code 16 when the result is neither RESULT_OK nor 1; when true, that
     * result still counts as completion.
     */
    protected boolean reloadOnCancel = false;
    /**
     * Created on the first hangSellingOrder call and reused by later submissions.
     */
    private TableOrderManager hangRequest;
    /**
     * Remark passed to the mark-number and table screens; it is set from the uncommitted remark
     * when the user goes back to change a repeated mark number.
     */
    protected String remark;

    public HangController(BaseActivity activity) {
        this.activity = activity;
        this.tag = activity.getTag();
    }

    /**
     * 启动客户端挂单
     */
    public void startClientHang() {
        String clientHangTag = tag + "clientHang";
        loadingDialog = LoadingDialog.newInstance(
                clientHangTag,
                UiHelper.getString(R.string.client_hanging));
        loadingDialog.showFromActivity(activity);
        // Registering the tag lets onLoadingEvent accept events carrying it; events with
        // unregistered tags are ignored.
        activity.addTag(clientHangTag);
    }

    /**
     * 启动客户端挂单追加
     */
    public void startClientHangAdd() {
        String clientHangAddTag = tag + "clientHangAdd";
        loadingDialog = LoadingDialog.newInstance(
                clientHangAddTag,
                UiHelper.getString(R.string.client_hang_adding));
        loadingDialog.showFromActivity(activity);
        // Same registration as the client hang tag, so hang-add callbacks reach onLoadingEvent.
        activity.addTag(clientHangAddTag);
    }

    /**
     * 处理牌号重复的情况
     */
    protected void handleRepeatMarkNo(String markNo, String notCommittedRemark) {
        // Only hang modes 0 and 1 offer the append-or-change choice, and mode 3 only warns. Every
        // other mode shows nothing.
        if (AppConfig.hangMode == 0 || AppConfig.hangMode == 1) {
            MarkNoSameDialogFragment dialogFragment = MarkNoSameDialogFragment.newInstance(activity.getString(R.string.markno_repeat, markNo));
            dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent data) {
                    // 追加
                    AppGlobals.sellingState.sellingData.remark = notCommittedRemark;
                    // Mode 0 appends locally to the held receipt, syncs it and completes at once.
                    // Mode 1 sends a client hang-add request instead, with no loading dialog shown
                    // here.
                    if (AppConfig.hangMode == 0) {
                        if (AppGlobals.sellingState.hangReceipt != null)  {
                            HangReceiptHelper.appendToReceipt(AppGlobals.sellingState.hangReceipt, AppGlobals.sellingState.sellingData, true);
                            HangOrderApi.syncHangReceipt(AppGlobals.sellingState.hangReceipt);
                            onHangCompleted();
                        } else {
                            // With no held receipt there is nothing to append to, so only a
                            // failure toast is shown.
                            activity.showToastResShort(R.string.add_hang_receipt_fail);
                        }
                    } else {
                        HangReceiptHelper.requestClientHangAdd();
                    }
                }

                @Override
                public void onCancel() {
                    // 返回并修改牌号
                    remark = notCommittedRemark;
                    // Reopens the table or mark-number screen with the same remark, so the user
                    // can pick another number.
                    ActivityLauncher.openTableOrNoCommitMark(activity, notCommittedRemark);
                }

                @Override
                public void onDismissed() {
                    // 取消
                }
            });
            dialogFragment.showFromActivity(activity);
        } else if (AppConfig.hangMode == 3) {
            // Mode 3 shows a single-button warning, and confirming it continues along the normal
            // route.
            WarningDialogFragment dialogFragment = WarningDialogFragment.createWithMessageRes(R.string.markno_repeat_warning);
            dialogFragment.setUseSingleButton(true);
            dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent data) {
                    routeToNextStep();
                }

                @Override
                public void onCancel() {
                    // 取消
                }

                @Override
                public void onDismissed() {
                    // 取消
                }
            });
            dialogFragment.showFromActivity(activity);
        }
    }

    @com.squareup.otto.Subscribe
    public void onHangEvent(final HangEvent event) {
        // Events that arrive while the screen is inactive are dropped. The handler body shows
        // dialogs and posts UI events, so it runs on the UI thread.
        if (!activity.isActive()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading state is dismissed first, whatever the outcome.
                activity.dismissLoading();

                // The event type uses the same numbering as the handlers below: 0 is client hang
                // and 2 is hang-add, while types 3 to 5 have no action.
                int hangMode = event.getType();
                // A result of 112233 is treated as success, and any other value as failure.
                if (event.getResult() == 112233) {
                    // 挂单成功
                    if (hangMode == 0) {
                        String TAG_HANG = tag + "clientHang";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(TAG_HANG);
                        // Success events are posted with status 1 and failure events with status
                        // 2.
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(UiHelper.getString(R.string.client_hanged));
                        BusProvider.getInstance().post(loadingEvent);
                        // The tag is re-added so the follow-up callback for this LoadingEvent is
                        // matched in onLoadingEvent.
                        activity.addTag(TAG_HANG);
                    } else if (hangMode == 2) {
                        String TAG_HANG_ADD = tag + "clientHangAdd";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(TAG_HANG_ADD);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(UiHelper.getString(R.string.client_add_to_success));
                        BusProvider.getInstance().post(loadingEvent);
                        activity.addTag(TAG_HANG_ADD);
                    } else if (hangMode == 3) {
                    } else if (hangMode == 4) {
                    } else if (hangMode == 5) {
                    }
                } else {
                    if (hangMode == 0) {
                        // 客户端挂单失败
                        String errorMsg = event.getMsg();
                        // Logging only; it does not change which message is posted.
                        AppLog.printLong("XXXXX errorMsg = " + errorMsg + ", ? = " + (errorMsg.equals(ServiceConstants.REPEAT_ERROR_MSG)));
                        String TAG_HANG = tag + "clientHang";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(TAG_HANG);
                        loadingEvent.setStatus(2);
                        // The literal "repeat" gets a message naming the current
                        // sellingState.markNo and type 1. Any other message is shown as received.
                        if (errorMsg.equals("repeat")) {
                            loadingEvent.setMsg(activity.getString(R.string.markno_repeat_loading, AppGlobals.sellingState.markNo));
                            loadingEvent.setType(1);
                        } else {
                            loadingEvent.setMsg(errorMsg);
                        }
                        BusProvider.getInstance().post(loadingEvent);
                        activity.addTag(TAG_HANG);
                    } else if (hangMode == 2) {
                        // 客户端追加挂单失败
                        String errorMsg = event.getMsg();
                        String TAG_HANG_ADD = tag + "clientHangAdd";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(TAG_HANG_ADD);
                        loadingEvent.setStatus(2);
                        loadingEvent.setMsg(errorMsg);
                        BusProvider.getInstance().post(loadingEvent);
                        // Hang-add failures always show the raw message, with no repeat special
                        // case.
                        activity.addTag(TAG_HANG_ADD);
                    } else if (hangMode == 3) {
                    } else if (hangMode == 4) {
                    }
                }
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent){
        // Only tags that startClientHang, startClientHangAdd or onHangEvent registered on this
        // activity are handled, so events for other screens pass through.
        AppLog.printLong(loadingEvent);
        String tempTag = loadingEvent.getTag();
        if (activity.getTags().contains(tempTag)) {
            int callBackCode = loadingEvent.getCallBackCode();
            if (tempTag.equals(tag + "clientHang")) {
                AppLog.printLong("TAG_HANG");
                // Callback code 1 completes the hang. Otherwise, action code 2 falls back to a
                // hang-add: the add loading dialog is shown first, then the add request is sent.
                if (callBackCode == 1) {
                    onHangCompleted();
                } else if (loadingEvent.getActionCode() == 2) {
                    // 客户端挂单失败，继续客户端追加
                    startClientHangAdd();
                    HangReceiptHelper.requestClientHangAdd();
                }
            }

            if (tempTag.equals(tag + "clientHangAdd")) {
                AppLog.printLong("TAG_HANG_ADD");
                // For hang-add, only callback code 1 does anything, and other codes are ignored.
                if (loadingEvent.getCallBackCode() == 1) {
                    onHangCompleted();
                }
            }
        }
    }

    /**
     * 跳转到下一步
     */
    public void routeToNextStep() {
        // In mode 0, sellMode 6 opens table commit when restaurant areas exist and otherwise
        // mark-number commit, sellMode 13 opens appointment add, and all other sell modes go to
        // checkout. Hang modes other than 0 and 1 open nothing.
        if (AppConfig.hangMode == 0) {
            if (AppGlobals.sellingState.sellMode == 6) {
                if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                    // With restaurant areas but no held receipt, no screen opens in this branch.
                    if (AppGlobals.sellingState.hangReceipt != null) {
                        // The last argument is true only when the held receipt's flag equals 5.
                        ActivityLauncher.openTableCommit(activity,
                                AppGlobals.sellingState.hangReceipt.getSdkRestaurantTables(),
                                AppGlobals.sellingState.hangReceipt.getFlag().intValue() == 5);
                    }
                } else {
                    ActivityLauncher.openMarkNoCommit(activity, AppGlobals.sellingState.hangReceipt.getMarkNO(), remark);
                }
            } else if (AppGlobals.sellingState.sellMode == 13) {
                ActivityLauncher.openBakeAppointmentAdd(activity, AppGlobals.sellingState.sellingData.appointment);
            } else {
                // 其他情况
                ActivityLauncher.openCheckoutWithAuth(activity);
            }
        } else if (AppConfig.hangMode == 1) {
            // Without client checkout, sellMode 1 goes to the table or mark-number screen; with
            // client checkout, it goes straight to checkout. sellMode 6 routes the same way in
            // both cases, and other sell modes open nothing.
            if (!AppConfig.clientCheckout) {
                if (AppGlobals.sellingState.sellMode == 1) {
                    ActivityLauncher.openTableOrNoCommitMark(activity, remark);
                } else if (AppGlobals.sellingState.sellMode == 6) {
                    if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                        ActivityLauncher.openTableCommit(activity,
                                AppGlobals.sellingState.hangReceipt.getSdkRestaurantTables(),
                                AppGlobals.sellingState.hangReceipt.getFlag().intValue() == 5);
                    } else {
                        ActivityLauncher.openMarkNoCommit(activity, AppGlobals.sellingState.hangReceipt.getMarkNO(), remark);
                    }
                }
            } else {
                if (AppGlobals.sellingState.sellMode == 1) {
                    ActivityLauncher.openCheckoutWithAuth(activity);
                } else if (AppGlobals.sellingState.sellMode == 6) {
                    if (ListUtils.isNotEmpty(AppGlobals.sdkRestaurantAreas)) {
                        ActivityLauncher.openTableCommit(activity,
                                AppGlobals.sellingState.hangReceipt.getSdkRestaurantTables(),
                                AppGlobals.sellingState.hangReceipt.getFlag().intValue() == 5);
                    } else {
                        ActivityLauncher.openMarkNoCommit(activity, AppGlobals.sellingState.hangReceipt.getMarkNO(), remark);
                    }
                }
            }
        }
    }

    /**
     * 检查购物车，并跳转到下一步。
     */
    public void checkCartAndRoute() {
        // An empty cart (resultPlus) stops with a toast before any routing.
        if (!ListUtils.isNotEmpty(AppGlobals.sellingState.sellingData.resultPlus)) {
            activity.showToastResShort(R.string.car_empty);
            return;
        }

        routeToNextStep();
    }

    /**
     * Activity返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 16: RESULT_OK completes, and result 1 forwards the returned intent to checkout.
        // Anything else completes only when reloadOnCancel is set.
        if (requestCode == 16) {
            if (resultCode == Activity.RESULT_OK) {
                onHangCompleted();
            } else if (resultCode == 1) {
                ActivityLauncher.openCheckout(activity, data);
            } else {
                if (reloadOnCancel) {
                    onHangCompleted();
                }
            }
        } else if (requestCode == 47) {
            if (resultCode == Activity.RESULT_OK) {
                onHangCompleted();
            }
        } else if (requestCode == 48) {
            if (resultCode == Activity.RESULT_OK) {
                AppGlobals.sellingState.sellingData.remark = data.getStringExtra("remark");
                AppGlobals.sellingState.sellingData.guider = (SdkGuider) data.getSerializableExtra("sdkGuider");
                boolean print = data.getBooleanExtra("print", true);
                // Mode 1 appends through the client and needs a network; without one, a warning is
                // shown and nothing is sent. The add loading dialog is shown after the request
                // call.
                if (AppConfig.hangMode == 1) {
                    // 需要联网才能客户端挂单
                    if (!NetworkUtil.isNetworkAvailable()) {
                        NetWarningDialogFragment.newInstance().showFromActivity(activity);
                        return;
                    }

                    HangReceiptHelper.clientAppendToReceipt(
                            AppGlobals.sellingState.hangReceipt,
                            AppGlobals.sellingState.sellingData);
                    startClientHangAdd();
                } else {
                    // Other modes refuse an append with no products. Otherwise they append locally
                    // with the print flag, toast, sync the receipt and complete.
                    if (AppGlobals.sellingState.sellingData.resultPlus.size() == 0) {
                        activity.showToastResShort(R.string.no_hang_add_product);
                        return;
                    }

                    HangReceiptHelper.appendToReceipt(
                            AppGlobals.sellingState.hangReceipt,
                            AppGlobals.sellingState.sellingData,
                            print);
                    activity.showToastResShort(R.string.host_add_to_success);
                    HangOrderApi.syncHangReceipt(AppGlobals.sellingState.hangReceipt);
                    onHangCompleted();
                }
            }
        } else if (requestCode == 49) {
            if (resultCode == Activity.RESULT_OK) {
                // 返回了牌号
                String markNo = data.getStringExtra("markNo");
                // The returned mark number is stored globally; the repeat message in onHangEvent
                // reads it from here.
                AppGlobals.sellingState.markNo = markNo;
                AppGlobals.sellingState.sellingData.remark = data.getStringExtra("remark");
                AppGlobals.sellingState.sellingData.guider = (SdkGuider) data.getSerializableExtra("sdkGuider");
                boolean print = data.getBooleanExtra("print", true);
                // sellMode 6 appends to an existing order. Mode 1 appends by mark number through
                // the client, and other modes append locally to the held receipt.
                if (AppGlobals.sellingState.sellMode == 6) {
                    if (AppConfig.hangMode == 1) {
                        // 需要联网才能客户端挂单
                        if (!NetworkUtil.isNetworkAvailable()) {
                            NetWarningDialogFragment.newInstance().showFromActivity(activity);
                            return;
                        }

                        HangReceiptHelper.clientAppendByMarkNo(
                                AppGlobals.sellingState.sellingData,
                                markNo);
                        startClientHangAdd();
                    } else {
                        if (AppGlobals.sellingState.sellingData.resultPlus.size() == 0) {
                            activity.showToastResShort(R.string.no_hang_add_product);
                            return;
                        }

                        HangReceiptHelper.appendToReceipt(
                                AppGlobals.sellingState.hangReceipt,
                                AppGlobals.sellingState.sellingData,
                                print);
                        activity.showToastResShort(R.string.host_add_to_success);
                        HangOrderApi.syncHangReceipt(AppGlobals.sellingState.hangReceipt);
                        onHangCompleted();
                    }
                } else {
                    // Mode 0 scans AppGlobals.hangReceipts for a mark number that matches ignoring
                    // case, so "a12" matches "A12". The first match becomes the held receipt and
                    // opens the repeat dialog; with no match, a new local hang is created with
                    // flag 0 and completes at once.
                    if (AppConfig.hangMode == 0) {
                        // 下面检查是否是自己的挂单
                        boolean isMyHang = false;
                        for (HangReceipt hangReceipt : AppGlobals.hangReceipts) {
                            if (hangReceipt.getMarkNO() != null && hangReceipt.getMarkNO().equalsIgnoreCase(markNo)) {
                                isMyHang = true;
                                AppGlobals.sellingState.hangReceipt = hangReceipt;
                                break;
                            }
                        }

                        if (isMyHang) {
                            handleRepeatMarkNo(markNo, AppGlobals.sellingState.sellingData.remark);
                        } else {
                            HangReceiptHelper.hangWithMarkNo(
                                    markNo,
                                    AppGlobals.sellingState.sellingData,
                                    0);
                            activity.showToastResShort(R.string.hang_myself_success);
                            onHangCompleted();
                        }
                    } else {
                        // In other hang modes, the client hang loading dialog is shown before the
                        // request, and completion then depends on the bus events handled above.
                        startClientHang();
                        HangReceiptHelper.hangWithMarkNo(
                                markNo,
                                AppGlobals.sellingState.sellingData,
                                0);
                    }
                }
            }
        } else if (requestCode == 287) {
            // Request 287: result 1 only stores the returned appointment without completing, and
            // RESULT_OK completes.
            if (resultCode == 1) {
                AppGlobals.sellingState.sellingData.appointment = (Appointment) data.getSerializableExtra("APPOINTMENT");
            } else if (resultCode == Activity.RESULT_OK) {
                onHangCompleted();
            }
        }
    }

    public void showPassProductDialog() {
        AppLog.error("chl", "========showPassProductUseDialog==========");
        // Nothing is shown while the screen is inactive, or when usePassProductOption is already
        // non-zero, which means the user has already confirmed (1) or declined (-1). The question
        // is therefore asked at most once until that option is reset to 0.
        if (!activity.isActive()) {
            return;
        }

        if (AppGlobals.sellingState.sellingData.usePassProductOption != 0) {
            return;
        }

        boolean havePassProduct = false;
        // Stops at the first cart product that has a pass-product cost.
        for (Product product : AppGlobals.sellingState.sellingData.resultPlus) {
            if (product.getSdkCustomerPassProductCost() != null) {
                // 存在通票的商品
                havePassProduct = true;
                break;
            }
        }

        // Appointment orders (sellMode 13) never get the prompt.
        if (havePassProduct && AppGlobals.sellingState.sellMode != 13) {
            // 如果存在通票的商品，并且不是预约餐单，拉出提示窗口
            WarningDialogFragment dialogFragment = WarningDialogFragment.createWithMessageRes(R.string.confirm_use_pass_product);
            dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                @Override
                public void onConfirm(Intent data) {
                    // Confirming only records the choice and does not recalculate.
                    AppGlobals.sellingState.sellingData.usePassProductOption = 1;
                }

                @Override
                public void onCancel() {
                    // Declining zeroes the pass-product amount and asks for a recalculation, so
                    // the totals are rebuilt without it.
                    AppGlobals.sellingState.sellingData.usePassProductOption = -1;
                    AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;
                    AppGlobals.sellingState.requestRecalculate();
                }

                @Override
                public void onDismissed() {
                    // Dismissing is handled exactly like declining.
                    AppGlobals.sellingState.sellingData.usePassProductOption = -1;
                    AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;
                    AppGlobals.sellingState.requestRecalculate();
                }
            });
            dialogFragment.showFromActivity(activity);
        }
    }

    /**
     * 检查使用通票时必须设置会员
     *
     * @return 使用通票且未设置会员时返回true，否则返回false
     */
    public boolean checkPassProductCustomer() {
        // Returns true only when a pass product is in use and no member is logged in; in that case
        // a dialog is shown and the caller should stop. With a member, or with no pass product, it
        // returns false.
        boolean usePassProduct = AppGlobals.sellingState.hasPromotionPassProduct();
        if (usePassProduct) {
            if (AppGlobals.sellingState.sellingData.loginMember == null) {
                // 设置通票必要会员，给提示
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.createWithTitleResAndMessageRes(
                        R.string.passproduct_customer_set_title,
                        R.string.passproduct_customer_set_desc);
                warningDialogFragment.setOkText(activity.getString(R.string.set_now));
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent data) {
                        // Confirming opens the member setup through the activity's title-right
                        // action.
                        activity.onTitleRightClick(null);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling goes on without a member only when sellingState allows an
                        // optional customer.
                        if (AppGlobals.sellingState.passProductCustomerOptional) {
                            enablePassProduct();
                        }
                    }

                    @Override
                    public void onDismissed() {
                        if (AppGlobals.sellingState.passProductCustomerOptional) {
                            enablePassProduct();
                        }
                    }
                });
                warningDialogFragment.showFromActivity(activity);
            } else {
                return false;
            }
        }
        return usePassProduct;
    }

    public void enablePassProduct() {
        // Marks the member requirement as skipped, then lets the subclass re-enable checkout.
        AppGlobals.sellingState.setPassProductCustomerSkipped(true);
        updateCheckoutState(true);
    }

    public abstract void updateCheckoutState(boolean enable);

    /**
     * Expects sdkRestaurantTables to have at least one entry, and reads the status of the first
     * table. It returns false after warning when that table's pending order already has a recorded
     * payment. Otherwise it returns true as soon as the submission is queued on the executor,
     * before it finishes.
     */
    public boolean hangSellingOrder(boolean print, long pendingOrderUid, long customerUid) {
        TableStatus tableStatus = AppGlobals.sellingState.sellingData.sdkRestaurantTables.get(0).getTableStatus();

        // 查询这个订单是否支付
        if (tableStatus != null && tableStatus.getPendingOrderUid() > 0
                && PendingOrderPaymentDao.getInstance()
                .queryPayments("pendingOrderUid=?", new String[]{tableStatus.getPendingOrderUid() + ""}).size() > 0) {
            // A pending order with a payment row in PendingOrderPaymentDao cannot be appended to,
            // and the message asks the user to clear the table first.
            WarningDialogFragment dialogFragment = WarningDialogFragment.createWithHintMessage("该桌号单据已支付，不允许追加，请先进行清台");
            dialogFragment.setUseSingleButton(true);
            dialogFragment.showFromActivity(activity);
            return false;
        }

        activity.showLoadingRes(R.string.client_hanging);
        if (hangRequest == null) {
            hangRequest = new TableOrderManager();
        }

        // 商品明细生成UId
        for (Product product : AppGlobals.sellingState.sellingData.resultPlus) {
            if (product.getHangItemUid() == 0) {
                product.setHangItemUid(NumberUtil2.generateUid());
            }
        }

        // Effectively final copies for the Runnable. sellingData itself is read from AppGlobals
        // when the background task runs.
        final long newCustomerUid = customerUid;
        final long newPendingOrderUid = pendingOrderUid;
        final TableStatus rawTableStatus = tableStatus;
        final boolean shouldWriteHangReceiptDirectly = print;

        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A self-service order is submitted with print false and the ninth argument true.
                // A table with status reuses that table's source type, uid and number. Otherwise
                // the order is submitted as Normal with uid 0 and no number; only the last two
                // paths pass the print flag.
                if (AppGlobals.sellingState.sellingData.selfServiceOrder != null) {
                    hangRequest.submitTableOrder(
                            tag,
                            AppGlobals.sellingState.sellingData,
                            newPendingOrderUid,
                            newCustomerUid,
                            PendingOrderSourceType.SelfServiceOrder,
                            AppGlobals.sellingState.sellingData.selfServiceOrder.getId(),
                            AppGlobals.sellingState.sellingData.selfServiceOrder.getOrderNo(),
                            false,
                            true,
                            false);
                } else {
                    if (rawTableStatus != null) {
                        hangRequest.submitTableOrder(
                                tag,
                                AppGlobals.sellingState.sellingData,
                                newPendingOrderUid,
                                newCustomerUid,
                                rawTableStatus.getSourceType(),
                                rawTableStatus.getSourceUid(),
                                rawTableStatus.getSourceNumber(),
                                shouldWriteHangReceiptDirectly,
                                false,
                                false);
                    } else {
                        hangRequest.submitTableOrder(
                                tag,
                                AppGlobals.sellingState.sellingData,
                                newPendingOrderUid,
                                newCustomerUid,
                                PendingOrderSourceType.Normal,
                                0,
                                null,
                                shouldWriteHangReceiptDirectly,
                                false,
                                false);
                    }
                }
            }
        });

        return true;
    }

    /**
     * Called on every successful path above, both local and client.
     */
    public abstract void onHangCompleted();
}
