package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import cn.valririo.www.android_phone_pos.activity.chineseFood.ChineseFoodMainView;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.DeliverPackageHelper;
import cn.valririo.www.android_phone_pos.activity.weborder.PopDeliverPackageFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.SingleItemButtonSelectDialog;
import cn.valririo.www.android_phone_pos.activity.weborder.WebOrderHelper;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.data.DeliverTypeUtil;
import cn.valririo.www.db.ProductOrderDao;
import cn.valririo.www.download.ApkDownloadEvent;
import cn.valririo.www.download.DatabaseHolder;
import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.callback.ApiCallback;
import cn.valririo.www.http.callback.VolleyRequests;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.service.print.ServiceHub;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.takeout.AutoOrderManager;
import cn.valririo.www.ticket.handler.ProductSaleCallback;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.SdkUpgrade;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    private ChineseFoodMainView chineseFoodHandler;
    private PopupWindow moreMenuPopup;

    private DatabaseHolder apkUpdater;
    private boolean quietDownload;
    private boolean installPending;
    private WarningDialogFragment warningDialog;
    private final List<PrintEvent> printErrorEvents = new ArrayList<>();

    ImageView moreIv;
    ImageView rightIv;
    private boolean rfidMode;
    AppCompatTextView rfid_title_tv;

    class AdjustPriceState extends ProductListState {
        @Override
        public void enter() {
            titleRes = R.string.menu_adjust_price;
            listTitleRes = R.string.adjust_price_list;
            deleteWarningRes = R.string.adjust_price_product_delete_warning;
            exitWarningRes = R.string.adjust_price_check_exit;

            AppGlobals.sellingState.mode = 12;
            super.enter();
        }

        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            ActivityLauncher.openProductAdjustPrice(MainActivity.this, product);
        }
    }

    class FlowInState extends BaseState {
        @Override
        public void enter() {
            AppGlobals.sellingState.mode = 9;
            super.enter();

            titleTv.setText(R.string.flow_in_btn);
            fun1Btn.setText(getString(R.string.flow_in_list));
            refreshFlowSummary();
        }
    }

    class AppointmentMode extends SellingMode {

        @Override
        public void enter() {
            super.enter();
            leftIv.setImageResource(R.drawable.ic_page_back);
            AppGlobals.sellingState.mode = 13;
            AppGlobals.sellingState.sellingData.usePassProductOption = -1;
            AppGlobals.sellingState.sellingData.passProductAmount = BigDecimal.ZERO;
            titleTv.setText(R.string.select_appointment_product);
            hangGetIv.setVisibility(View.GONE);
            servingLl.setVisibility(View.GONE);
            hang_rl.setVisibility(View.GONE);
            checkoutTv.setText(R.string.product_selected);
        }

        @Override
        public void confirm() {
            super.confirm();
        }
    }

    class DiscardState extends ProductListState {
        @Override
        public void enter() {
            titleRes = R.string.menu_discard;
            listTitleRes = R.string.discard_list;
            deleteWarningRes = R.string.discard_delete_warning;
            exitWarningRes = R.string.check_discard_exit;

            AppGlobals.sellingState.mode = 7;
            super.enter();
        }

        @Override
        public void onProductChosen(Product product) {
            super.onProductChosen(product);
            ActivityLauncher.openProductDiscard(MainActivity.this, product);
        }
    }

    private void chooseDeliverGoodsType(final String orderNo){
        WebOrderHelper.queryDeliverGoodsTypes("ShunFeng", 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                if (!response.isSuccess()) {
                    String[] messages = response.getMessages();
                    AppLog.error("chl", " error message : " + messages);
                    if (messages != null && messages.length > 0)
                        ManagerApp.getInstance().showToastText(messages[0]);
                    return;
                }
                DeliverGoodsType deliverGoodsType = (DeliverGoodsType) response.getResult();
                if (deliverGoodsType == null || ListUtils.isEmpty(deliverGoodsType.getCargoTypes())) {
                    MainActivity.this.showToastRes(R.string.can_not_get_message);
                    return;
                }
                final List<DeliverGoodsType.CargoTypesBean> cargoTypes = deliverGoodsType.getCargoTypes();
                ArrayList<SingleItemSelectBean> singleItemSelectBeans = new ArrayList<>();
                for (int i = 0; i < cargoTypes.size(); i++) {
                    SingleItemSelectBean itemSelectBean = new SingleItemSelectBean(cargoTypes.get(i).getTypeName());
                    singleItemSelectBeans.add(itemSelectBean);
                }
                SingleItemButtonSelectDialog singleItemButtonSelectDialog = SingleItemButtonSelectDialog
                        .newInstance(UiHelper.getString(R.string.title_deliver_goods_type),
                                UiHelper.getString(R.string.deliver), singleItemSelectBeans, -1);
                singleItemButtonSelectDialog.showFromActivity(currentActivity);
                singleItemButtonSelectDialog.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent intent) {
                        int position = intent.getIntExtra("defaultPosition", -1);
                        int type = cargoTypes.get(position).getType();
                        List<ProductOrderAndItems> productOrderAndItems = ProductOrderDao.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
                        if (ListUtils.isNotEmpty(productOrderAndItems)) {
                            ProductOrderAndItems productOrderAndItem = productOrderAndItems.get(0);
                            productOrderAndItem.setState(102);
                            productOrderAndItem.setCargoType(type);
                            ArrayList<ProductOrderAndItems> orderAndItemsList = new ArrayList<>();
                            orderAndItemsList.add(productOrderAndItem);
                            AutoOrderManager.getInstance().updateOrders(orderAndItemsList);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismissed() {
                    }
                });

            }

            @Override
            public void error(ApiRespondData error) {

            }
        });
    }



    private void handlePackageDelivery(int deliverType,final String orderNo){

        final List<ProductOrderAndItems> productOrderAndItems = ProductOrderDao.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
        if (ListUtils.isEmpty(productOrderAndItems)) {
            return;
        }
        final ProductOrderAndItems productOrderAndItem = productOrderAndItems.get(0);

            DeliverPackageHelper.showDeliverPackage(this, productOrderAndItem.getTotalQuantity(),
                    DeliverTypeUtil.getDeliverName(deliverType), new PopDeliverPackageFragment.QuantityWeightListener() {
                        @Override
                        public void onConfirm(BigDecimal quantity, BigDecimal weight, boolean isNeedPackage) {
                            if (quantity.compareTo(NumberUtil2.ZERO) <= 0) {
                                return;
                            }

                            if (ClickGuard.isFastClick()) {
                                return;
                            }

                            AppLog.printAll("打包信息：数量=", quantity, "，重量=", weight, "，平台打包=", isNeedPackage);
                            productOrderAndItem.setState(102);
                            productOrderAndItem.setCargoType(null);
                            productOrderAndItem.setCargoNum(quantity);
                            productOrderAndItem.setCargoWeight(weight);
                            productOrderAndItem.setIsNeedPackage(isNeedPackage ? 1 : 0);
                            List<ProductOrderAndItems> orderAndItemsList = new ArrayList<>(1);
                            orderAndItemsList.add(productOrderAndItem);
                            AutoOrderManager.getInstance().updateOrders(orderAndItemsList);
                        }
                    });
        }


    public void chooseDeliveryType(final String orderNo){
        ArrayList<SingleItemSelectBean> singleItemSelectBeans = new ArrayList<>();
        for (DeliverBean deliverBean : AppGlobals.deliverBeans) {
            String typeIdName = deliverBean.getType();
            int typeId = deliverBean.getTypeId();

            int defaultDeliverImage = UiHelper.getLogoResId(typeId);
            singleItemSelectBeans.add(new SingleItemSelectBean(defaultDeliverImage, typeIdName));
        }
        SingleItemButtonSelectDialog singleItemButtonSelectDialog = SingleItemButtonSelectDialog
                .newInstance(UiHelper.getString(R.string.title_deliver_goods_type), UiHelper.getString(R.string.deliver), singleItemSelectBeans, -1);
        singleItemButtonSelectDialog.showFromActivity(currentActivity);
        singleItemButtonSelectDialog.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent intent) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                int position = intent.getIntExtra("defaultPosition", -1);
                int typeId = AppGlobals.deliverBeans.get(position).getTypeId();
                switch (typeId) {
                    case 2:
                    case 5:
                    case 11:
                        handlePackageDelivery(typeId,orderNo);
                        return;
                    case 4:
                        //顺丰
                        chooseDeliverGoodsType(orderNo);
                        return;
                    case 0:
                        List<ProductOrderAndItems> productOrderAndItems = ProductOrderDao.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
                        if (ListUtils.isNotEmpty(productOrderAndItems)) {
                            ProductOrderAndItems productOrderAndItem = productOrderAndItems.get(0);
                            productOrderAndItem.setState(103);
                            productOrderAndItem.setCargoType(null);
                            List<ProductOrderAndItems> orderAndItemsList = new ArrayList<>();
                            orderAndItemsList.add(productOrderAndItem);
                            AutoOrderManager.getInstance().updateOrders(orderAndItemsList);
                        }
                        return;
                    default:
                        List<ProductOrderAndItems> items = ProductOrderDao.getInstance().query("orderNo=?", new String[]{orderNo}, 1);
                        if (ListUtils.isNotEmpty(items)) {
                            ProductOrderAndItems productOrderAndItem = items.get(0);
                            productOrderAndItem.setState(102);
                            productOrderAndItem.setCargoType(null);
                            List<ProductOrderAndItems> orderAndItemsList = new ArrayList<>();
                            orderAndItemsList.add(productOrderAndItem);
                            AutoOrderManager.getInstance().updateOrders(orderAndItemsList);
                        }
                        return;
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismissed() {

            }
        });
    }

    private class PlusOneListener extends ProductSaleCallback {

        @Override
        public void addProduct(Product product) {
            super.addProduct(product);

            if (plusOnePending) {
                showToastText(product.getSdkProduct().getName() + " +1");
                plusOnePending = false;
            }
        }
    }

    private void checkAppUpdate() {
        Map<String, String> data = new HashMap<>(3);
        data.put("account", AppGlobals.valririoAccount.getAccount());
        data.put("clientType", "ANDROID_PHONE_POS_" + "faceDoor".toUpperCase());
        String dataJson = JsonUtil.getGson().toJson(data);
        String authKey = CryptoUtil.sign(dataJson, AppGlobals.valririoAccount.getPassword());
        VolleyRequests.addRequestWithTag(ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/version/queryLatestUserUpdateVersion"), this, data, SdkUpgrade.class, null, authKey, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                if (!response.isSuccess()) {
                    showToastText(getString(R.string.query_new_version_error));
                    return;
                }
                final SdkUpgrade sdkUpgrade = (SdkUpgrade) response.getResult();
                if (sdkUpgrade == null) {
                    AppLog.printLong("云端未配置该账号UserUpdateVersion或该更新已过期");
                    return;
                }
                if (!(sdkUpgrade.getEdition().compareTo(ClickGuard.getVersionName()) > 0
                        && sdkUpgrade.getExpiredDateTime().compareTo(ClickGuard.getNowDateTimeStr()) > 0)) {
                    AppLog.printLong("已经是最新版本了");
                    return;
                }
                apkUpdater = new DatabaseHolder(MainActivity.this);
                if (sdkUpgrade.getQuiet() != null && sdkUpgrade.getQuiet() == 1) {
                    // quiet updates download straight away on Wi-Fi
                    if (ClickGuard.isWifiConnected(currentActivity)) {
                        quietDownload = true;
                        apkUpdater.startDownload(sdkUpgrade.getUrl(), sdkUpgrade.getEdition(), ClickGuard.getAppName() + sdkUpgrade.getEdition(), ClickGuard.getAppName());
                        return;
                    }
                    WarningDialogFragment dialogFragment = WarningDialogFragment.createWithTitleAndMessage(getString(R.string.title_new_vsesion), getString(R.string.tips_no_wifi_update));
                    dialogFragment.setOkText(getString(R.string.update_now));
                    dialogFragment.showFromActivity(currentActivity);
                    dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onConfirm(Intent intent) {
                            downloadUpgrade(sdkUpgrade);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onDismissed() {

                        }
                    });
                    return;
                }
                String message = sdkUpgrade.getNews();
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.app_upgrade, new Object[]{ClickGuard.getAppName()});
                }
                WarningDialogFragment dialogFragment = WarningDialogFragment
                        .createWithTitleAndMessage(getString(R.string.title_new_vsesion), message);
                dialogFragment.setOkText(getString(R.string.update_now));
                dialogFragment.showFromActivity(currentActivity);
                dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirm(Intent intent) {
                        downloadUpgrade(sdkUpgrade);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismissed() {

                    }
                });
            }

            @Override
            public void error(ApiRespondData error) {
               showToastText(getString(R.string.query_new_version_error));
            }
        });

    }

    private void downloadUpgrade(SdkUpgrade sdkUpgrade) {
        apkUpdater.startDownload(sdkUpgrade.getUrl(), sdkUpgrade.getEdition(), ClickGuard.getAppName() + sdkUpgrade.getEdition(), ClickGuard.getAppName());
        final UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance();
        updateDialogFragment.showFromActivity(currentActivity);
        apkUpdater.setProgressListener(new DatabaseHolder.ProgressListener() {
            @Override
            public void update(int handled, int total) {
                long percent = ((((long) handled) * 100) / ((long) total));
                AppLog.printLong("下载进度>>>>>" + percent + "%");
                updateDialogFragment.setProgress((int) percent);
                if (percent == 100) {
                    updateDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onApkDownloadCompleteEvent(ApkDownloadEvent event) {
        // a quiet download asks before installing, later if the screen is in the background
        if (!quietDownload) {
            apkUpdater.installApk();
        } else if (isActive) {
            promptApkInstall();
        } else {
            installPending = true;
        }
    }

    private void promptApkInstall() {
        WarningDialogFragment dialogFragment = WarningDialogFragment
                .createWithTitleAndMessage(getString(R.string.hint_apk_install_now), UiHelper.getString(R.string.message_install_app_hint));
        dialogFragment.showFromActivity(currentActivity);
        dialogFragment.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent intent) {
                apkUpdater.installApk();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismissed() {

            }
        });
    }

    private void updateMemberIcon() {
        if (AppGlobals.sellingState.sellingData.loginMember != null) {
            rightIv.setSelected(true);
        } else {
            rightIv.setSelected(false);
        }
    }

    private void setChineseFoodVisibility(int visibility) {
        if (chineseFoodHandler != null) {
            chineseFoodHandler.setVisibility(visibility);
        }
    }

    @Override
    protected void onScanToggled() {
        if (rfidMode) {
            rfid_title_tv.setVisibility(View.VISIBLE);
            if (scanning) {
                rfid_title_tv.setText(R.string.check_recognizing);
            } else {
                rfid_title_tv.setText(R.string.check_pause);
            }
        } else {
            rfid_title_tv.setVisibility(View.GONE);
        }
    }

    private void showMoreMenu() {
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flow_check_menu, (ViewGroup) getWindow().getDecorView(), false);
        TextView scannerModeTv = view.findViewById(R.id.scanner_mode_tv);
        TextView camera_mode_tv = view.findViewById(R.id.camera_mode_tv);
        TextView rfid_mode_tv = view.findViewById(R.id.rfid_mode_tv);
        TextView autoAddTv = view.findViewById(R.id.auto_add_tv);
        TextView manualInputTv = view.findViewById(R.id.manual_input_tv);
        boolean printerConnected = AppGlobals.isPrinterConnected();
        if (printerConnected) {
            camera_mode_tv.setTextColor(UiHelper.getColor(R.color.hang_disable));
        } else {
            scannerModeTv.setTextColor(UiHelper.getColor(R.color.hang_disable));
        }
        if (!scanEnabled) {
            rfid_mode_tv.setTextColor(UiHelper.getColor(R.color.hang_disable));
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.scanner_mode_tv:
                        if (!printerConnected) {
                            showToastRes(R.string.device_hs_not_camera);
                            return;
                        }
                        rfidMode = false;
                        stopScanning();
                        onScanToggled();
                        ActivityLauncher.openFlowList(currentActivity);
                        break;
                    case R.id.camera_mode_tv:
                        ActivityLauncher.openFlowTransferScanSearch(currentActivity);
                        rfidMode = false;
                        stopScanning();
                        onScanToggled();
                        break;
                    case R.id.rfid_mode_tv:
                        if (!scanEnabled) {
                            showToastRes(R.string.device_nnot_support_rfid);
                            return;
                        } else {
                            ActivityLauncher.openFlowOutListWithRfid(MainActivity.this);
                        }
                        break;
                    case R.id.auto_add_tv:
                        AppSettings.setFlowOutMode(1);
                        AppConfig.flowOutMode = 1;
                        break;
                    case R.id.manual_input_tv:
                        AppSettings.setFlowOutMode(0);
                        AppConfig.flowOutMode = 0;
                        break;
                }
                moreMenuPopup.dismiss();
            }
        };
        scannerModeTv.setOnClickListener(onClickListener);
        camera_mode_tv.setOnClickListener(onClickListener);
        autoAddTv.setOnClickListener(onClickListener);
        manualInputTv.setOnClickListener(onClickListener);
        rfid_mode_tv.setOnClickListener(onClickListener);

        autoAddTv.setActivated(false);
        manualInputTv.setActivated(false);
        if (AppConfig.flowOutMode == 1) {
            autoAddTv.setActivated(true);
        } else if (AppConfig.flowOutMode == 0) {
            manualInputTv.setActivated(true);
        }
        scannerModeTv.setActivated(false);
        camera_mode_tv.setActivated(false);
        rfid_mode_tv.setActivated(false);
        moreMenuPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        moreMenuPopup.setBackgroundDrawable(new ColorDrawable(0));
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            moreMenuPopup.setElevation(10);
        }
        moreMenuPopup.showAsDropDown(moreIv, -10, -25);
        setWindowAlpha(0.7f);
        moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void onPrintEvent(PrintEvent event) {
        if (event.getType() == 1 && FeatureFlags.isPrintErrorPromptEnabled() && !printErrorEvents.contains(event)) {
            printErrorEvents.add(0, event);
            if (isActive) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPrintErrorDialog();
                    }
                });
            }
        }
    }

    private void showPrintErrorDialog() {
        if (printErrorEvents.size() == 0) {
            return;
        }
        if (warningDialog != null) {
            warningDialog.dismissAllowingStateLoss();
        }
        warningDialog = WarningDialogFragment.createWithTitleAndMessage("厨打", printErrorEvents.get(0).getPrintErrorMsg());
        warningDialog.setCancelText("忽略");
        warningDialog.setOkText("重试");
        warningDialog.setCallback(new BaseDialogFragment.DialogListener() {
            @Override
            public void onConfirm(Intent intent) {
                // resubmit every failed job
                for (PrintEvent pe : printErrorEvents) {
                    PrintJob printJob = pe.getPrintJob();
                    printJob.setRetryPrint(true);
                    printJob.setStatus(0);
                    ServiceHub.getInstance().addPrintJob(printJob, printJob.getIndex());
                }
                printErrorEvents.clear();
            }

            @Override
            public void onCancel() {
                printErrorEvents.clear();
            }

            @Override
            public void onDismissed() {
                printErrorEvents.clear();
            }
        });
        warningDialog.showFromActivity(this);
    }
}
