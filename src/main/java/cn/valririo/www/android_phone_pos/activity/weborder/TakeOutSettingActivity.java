/*
 * Settings screen for takeout and web orders. On creation it loads the stored flags into
 * checkboxes. While it is open it keeps two groups consistent: four automatic-processing boxes
 * under one master switch, and four platform-receive boxes under a second master switch. The
 * stored settings and in-memory config are written back only when the activity is destroyed, and
 * at that point it also starts or stops the polling service and the auto-order manager. A button
 * triggers a sync of historical web orders, with a loading indicator while it runs.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.api.WebOrderHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.HangOrderLogger;
import cn.valririo.www.takeout.AutoOrderManager;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.refactor.library.SmoothCheckBox;

import java.util.ArrayList;

/**
 * Fields without a modifier are assigned by the generated view binder. They stay null until
 * ButterKnife.bind runs in onCreate.
 */
public class TakeOutSettingActivity extends BaseActivity {

    CheckBox settingAntuCb;
    SmoothCheckBox receiveCb;
    SmoothCheckBox kdsCb;
    SmoothCheckBox deliveryCb;
    SmoothCheckBox checkoutCb;
    SmoothCheckBox appointment_manual_cb;
    CheckBox takeoutSettingCb;
    CheckBox orderPromptCb;
    CheckBox printReceiptCb;
    SmoothCheckBox receiveEleCb;
    SmoothCheckBox receiveMeituanCb;
    SmoothCheckBox receiveKoubeiCb;
    SmoothCheckBox receiveZiyingCb;
    LinearLayout fn_weight_ll;
    CheckBox fn_weight_cb;
    CheckBox instore_print_receipt_cb;
    Button sync_web_order_btn;
    LinearLayout order_kds_ll;
    CheckBox web_order_print_combo_detail_cb;

    private final String queryHistoryOrdersKey = "queryHistoryOrders";
    /**
     * cancelAndFinish reads this list. If it holds orders, they are returned to the caller instead
     * of doing a plain cancel.
     */
    private ArrayList<ProductOrderAndItems> productOrders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_setting);
        // Binding has to come before initCheckStates, because every checkbox field it touches is
        // null until this call.
        ButterKnife.bind(this);
        registerBus();

        initCheckStates();
    }

    private void initCheckStates() {
        settingAntuCb.setChecked(AppSettings.isAutoSetting());
        // For SmoothCheckBox the second argument controls animation. Initial states are set with
        // false so the screen opens without animation, while the toggles in onClick pass true.
        receiveCb.setChecked(AppSettings.isAutoReceive(), false);
        kdsCb.setChecked(AppSettings.isAutoKds(), false);
        deliveryCb.setChecked(AppSettings.isAutoDelivery(), false);
        checkoutCb.setChecked(AppSettings.isAutoCheckOut(), false);
        appointment_manual_cb.setChecked(AppSettings.isAppointmentOrderManualCb(), false);

        takeoutSettingCb.setChecked(AppSettings.isReceiverTakeOut());
        orderPromptCb.setChecked(AppSettings.isWebOrderPrompt());
        printReceiptCb.setChecked(AppSettings.isTakeOutOrderPrintReceipt());
        instore_print_receipt_cb.setChecked(AppSettings.isInStoreOrderPrintReceipt());

        receiveEleCb.setChecked(AppSettings.isReceiveEleOrder());
        receiveMeituanCb.setChecked(AppSettings.isReceiveMeituanOrder());
        receiveKoubeiCb.setChecked(AppSettings.isReceiveKoubeiOrder());
        receiveZiyingCb.setChecked(AppSettings.isReceiveZiyingOrder());

        fn_weight_cb.setChecked(AppSettings.isFnNeedWeight());
        // The weight row is shown only when there are at least two delivery entries and the second
        // one's type id is 2, 5 or 11. A list with one entry always hides the row.
        if (AppGlobals.deliverBeans.size() > 1 && (AppGlobals.deliverBeans.get(1).getTypeId() == 2 || AppGlobals.deliverBeans.get(1).getTypeId() == 5 || AppGlobals.deliverBeans.get(1).getTypeId() == 11)) {
            fn_weight_ll.setVisibility(View.VISIBLE);
        } else {
            fn_weight_ll.setVisibility(View.GONE);
        }

        // The KDS row is hidden outside catering mode. Nothing here makes it visible, so it keeps
        // its layout visibility otherwise.
        if (!WebOrderHelper.isCateringMode()) {
            order_kds_ll.setVisibility(View.GONE);
        }

        // Unlike the other boxes, this one is loaded from AppConfig rather than AppSettings.
        // saveSettings writes both so they stay equal.
        web_order_print_combo_detail_cb.setChecked(AppConfig.webOrderPrintComboDetail);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // The master switch is a plain CheckBox, so by the time this runs it has already
            // toggled itself and isChecked gives the new state. The four automatic boxes are then
            // set to match it.
            case R.id.setting_auto_cb:
                if (!settingAntuCb.isChecked()) {
                    receiveCb.setChecked(false, true);
                    kdsCb.setChecked(false, true);
                    deliveryCb.setChecked(false, true);
                    checkoutCb.setChecked(false, true);
                } else {
                    receiveCb.setChecked(true, true);
                    kdsCb.setChecked(true, true);
                    deliveryCb.setChecked(true, true);
                    checkoutCb.setChecked(true, true);
                }
                break;
            case R.id.receive_checkbox:
                // SmoothCheckBox does not toggle itself through this listener, so the state is
                // flipped here by hand. The master switch is then re-derived from the four boxes.
                receiveCb.setChecked(!receiveCb.isChecked(), true);
                syncAutoCheckBox();
                break;
            case R.id.kds_checkbox:
                kdsCb.setChecked(!kdsCb.isChecked(), true);
                syncAutoCheckBox();
                break;
            case R.id.delivery_checkbox:
                deliveryCb.setChecked(!deliveryCb.isChecked(), true);
                syncAutoCheckBox();
                break;
            case R.id.checkout_checkbox:
                checkoutCb.setChecked(!checkoutCb.isChecked(), true);
                syncAutoCheckBox();
                break;
            case R.id.appointment_manual_cb:
                // The appointment box is toggled on its own and is not linked to the automatic
                // master switch.
                appointment_manual_cb.setChecked(!appointment_manual_cb.isChecked(), true);
                break;
            case R.id.takeout_setting_cb:
                // As with the other master switch, isChecked already holds the new state here.
                if (!takeoutSettingCb.isChecked()) {
                    receiveEleCb.setChecked(false, true);
                    receiveMeituanCb.setChecked(false, true);
                    receiveKoubeiCb.setChecked(false, true);
                    receiveZiyingCb.setChecked(false, true);
                } else {
                    // When receiving is disabled in config, an attempt to turn the master on is
                    // undone at once, together with a warning.
                    if (AppConfig.takeoutReceiveDisabled) {
                        refuseReceiving();
                    } else {
                        receiveEleCb.setChecked(true, true);
                        receiveMeituanCb.setChecked(true, true);
                        receiveKoubeiCb.setChecked(true, true);
                        receiveZiyingCb.setChecked(true, true);
                    }
                }

                break;
            case R.id.receive_ele_cb:
                receiveEleCb.setChecked(!receiveEleCb.isChecked(), true);
                syncTakeoutCheckBox();
                break;
            case R.id.receive_meituan_cb:
                receiveMeituanCb.setChecked(!receiveMeituanCb.isChecked(), true);
                syncTakeoutCheckBox();
                break;
            case R.id.receive_koubei_cb:
                receiveKoubeiCb.setChecked(!receiveKoubeiCb.isChecked(), true);
                syncTakeoutCheckBox();
                break;
            case R.id.receive_ziying_cb:
                receiveZiyingCb.setChecked(!receiveZiyingCb.isChecked(), true);
                syncTakeoutCheckBox();
                break;

            case R.id.sync_web_order_btn:
                // The loading indicator is dismissed in both callbacks. On success the toast comes
                // first, on error the dismiss comes first.
                showDefaultLoading();
                WebOrderHelper.syncHistoryWebOrders(new WebOrderHelper.OrderCallback() {
                    @Override
                    public void success() {
                        showToastResShort(R.string.sync_success);
                        dismissLoading();
                    }

                    @Override
                    public void error(String error) {
                        dismissLoading();
                        showToastTextShort(error);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The master goes off when all four boxes are unchecked, and on when any one is checked while
     * it is off. For example, with only KDS checked the master becomes checked. Calling setChecked
     * on a plain CheckBox does not fire its click listener, so this cannot re-enter onClick.
     */
    private void syncAutoCheckBox() {
        if (!receiveCb.isChecked() && !kdsCb.isChecked() && !deliveryCb.isChecked() && !checkoutCb.isChecked()) {
            settingAntuCb.setChecked(false);
        } else if ((receiveCb.isChecked() || kdsCb.isChecked() || deliveryCb.isChecked() || checkoutCb.isChecked()) &&
                !settingAntuCb.isChecked()) {
            settingAntuCb.setChecked(true);
        }
    }

    /** Receiving disabled in config: the master switch goes back off with a warning, the platform boxes are cleared. */
    private void refuseReceiving() {
        takeoutSettingCb.setChecked(false);
        showToastResShort(R.string.takeout_order_receive_setting_warn);
        // These calls clear without animation, unlike the user-driven toggles in onClick.
        receiveEleCb.setChecked(false,false);
        receiveMeituanCb.setChecked(false,false);
        receiveKoubeiCb.setChecked(false,false);
        receiveZiyingCb.setChecked(false,false);
    }

    /**
     * The all-unchecked test comes before the config test, so clearing the last platform still
     * just turns the master off. With receiving disabled, checking any platform reaches
     * refuseReceiving, which clears that platform and the master again. For example, tapping Ele
     * on ends with every box unchecked.
     */
    private void syncTakeoutCheckBox() {
        if (!receiveEleCb.isChecked() && !receiveMeituanCb.isChecked() && !receiveKoubeiCb.isChecked() && !receiveZiyingCb.isChecked()) {
            takeoutSettingCb.setChecked(false);
        } else if (AppConfig.takeoutReceiveDisabled) {
            refuseReceiving();
        } else if ((receiveEleCb.isChecked() || receiveMeituanCb.isChecked() || receiveKoubeiCb.isChecked() || receiveZiyingCb.isChecked()) &&
                !takeoutSettingCb.isChecked()) {
            takeoutSettingCb.setChecked(true);
        }
    }

    /**
     * This runs only from onDestroy, so nothing changed on this screen takes effect until the
     * activity is destroyed.
     */
    private void saveSettings() {
        AppSettings.setAutoSetting(settingAntuCb.isChecked());
        AppSettings.setAutoReceive(receiveCb.isChecked());
        AppSettings.setAutoKds(kdsCb.isChecked());
        AppSettings.setAutoDelivery(deliveryCb.isChecked());
        AppSettings.setAutoCheckOut(checkoutCb.isChecked());
        AppSettings.setAppointmentOrderManualCb(appointment_manual_cb.isChecked());

        AppSettings.setReceiverTakeOut(takeoutSettingCb.isChecked());

        if (takeoutSettingCb.isChecked()) {
            // The polling service follows the receive master switch as it is saved.
            TakeOutPollingService.startIfEnabled(this);
        } else {
            TakeOutPollingService.stopService(this);
        }

        AppSettings.setWebOrderPrompt(orderPromptCb.isChecked());

        // The manager is stopped and then started again, and this comes after the automatic flags
        // have been written above. An already running manager is therefore restarted instead of
        // being left as it was.
        if (settingAntuCb.isChecked()) {
            AutoOrderManager.getInstance().stop();
            AutoOrderManager.getInstance().start();
        } else {
            AutoOrderManager.getInstance().stop();
        }

        AppSettings.setTakeOutOrderPrintReceipt(printReceiptCb.isChecked());
        AppSettings.setInStoreOrderPrintReceipt(instore_print_receipt_cb.isChecked());

        AppSettings.setReceiveEleOrder(receiveEleCb.isChecked());
        AppSettings.setReceiveMeituanOrder(receiveMeituanCb.isChecked());
        AppSettings.setReceiveKoubeiOrder(receiveKoubeiCb.isChecked());
        AppSettings.setReceiveZiyingOrder(receiveZiyingCb.isChecked());

        AppSettings.setFnNeedWeight(fn_weight_cb.isChecked());
        // Updating the in-memory flag as well lets DeliverPackageHelper's weight check see the new
        // value straight away.
        AppConfig.fnNeedWeight = fn_weight_cb.isChecked();

        AppConfig.webOrderPrintComboDetail = web_order_print_combo_detail_cb.isChecked();
        AppSettings.setWebOrderPrintComboDetail(AppConfig.webOrderPrintComboDetail);

        // The log line records the receive switches as stored, including the Douyin flag, which
        // this screen reads but does not edit.
        HangOrderLogger.logRemoveProductLog("接收网单开关：" + AppSettings.isReceiverTakeOut() + ", ELE：" + AppSettings.isReceiveEleOrder() + ", MeiTuan: " + AppSettings.isReceiveMeituanOrder() + ", KouBei: " + AppSettings.isReceiveKoubeiOrder() + ", ZiYing: " + AppSettings.isReceiveZiyingOrder() + ", Douyin: " + AppSettings.isReceiveDouyinOrder());
    }

    @Override
    public void cancelAndFinish() {
        // A non-empty order list ends the activity with RESULT_OK and the orders under the
        // "queryOrders" extra. An empty or null list falls back to the base cancel behaviour.
        if (ListUtils.isNotEmpty(productOrders)) {
            Intent intent = new Intent();
            intent.putExtra("queryOrders", productOrders);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.cancelAndFinish();
        }
    }

    @Override
    protected void onDestroy() {
        // Settings are saved before the base teardown runs.
        saveSettings();
        super.onDestroy();
    }
}
