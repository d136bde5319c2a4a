/*
 * Shows and edits the kitchen printing settings: four legacy IP slots with a device type each, the
 * synced user printers listed under netKitchenLl, and the one0Cb, oneCb, 58 mm, reverse print,
 * use-receipt-printer and use-host-printer options. onCreate loads every value from AppSettings
 * into fields and then calls refreshUi. refreshUi chooses which sections are visible, fills the
 * views, builds one row per entry of AppGlobals.userPrinters and attaches the listeners. Tapping a
 * slot or a row opens the IP input screen through ActivityLauncher, and onActivityResult applies
 * the returned values to the fields and views. Nothing is stored until exit, which reads the views
 * back and writes AppSettings and each user printer through UserPrinterDao.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.db.UserPrinterDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 设置-厨打打印相关
 */
public class KitchenPrinterActivity extends BaseSettingActivity {
    //useNetKitchenPrinter 是否使用网络打印机
    private static boolean useNetKitchenPrinter;


    //主打印机IP  or 厨打打印机1
    private static String kitchenIp0;
    //厨打打印机2
    private static String kitchenIp1;
    //厨打打印机3
    private static String kitchenIp2;
    //厨打打印机4
    private static String kitchenIp3;

    /**
     * Its listener switches between the legacy slot section and the net printer list, and it sets
     * useNetKitchenPrinter to match.
     */
    @Bind(R.id.net_kitchen_printer_cb)
    CheckBox netKitchenPrinterCb;

    @Bind(R.id.kitchen_ip_0_tv)
    TextView kitchenIp0Tv;
    @Bind(R.id.kitchen_0_tablet_tv)
    TextView kitchen0TabletTv;
    @Bind(R.id.kitchen_ip_0_ll)
    LinearLayout kitchenIp0Ll;

    @Bind(R.id.kitchen_ip_1_tv)
    TextView kitchenIp1Tv;
    @Bind(R.id.kitchen_1_tablet_tv)
    TextView kitchen1TabletTv;
    @Bind(R.id.kitchen_ip_1_ll)
    LinearLayout kitchenIp1Ll;

    @Bind(R.id.kitchen_ip_2_tv)
    TextView kitchenIp2Tv;
    @Bind(R.id.kitchen_2_tablet_tv)
    TextView kitchen2TabletTv;
    @Bind(R.id.kitchen_ip_2_ll)
    LinearLayout kitchenIp2Ll;
    @Bind(R.id.kitchen_ip_3_tv)
    TextView kitchenIp3Tv;
    @Bind(R.id.kitchen_3_tablet_tv)
    TextView kitchen3TabletTv;
    @Bind(R.id.kitchen_ip_3_ll)
    LinearLayout kitchenIp3Ll;

    @Bind(R.id.old_kitchen_ll)
    LinearLayout oldKitchenLl;
    @Bind(R.id.net_kitchen_ll)
    LinearLayout netKitchenLl;
    @Bind(R.id.w58_kitchen_cb)
    CheckBox w58KitchenCb;
    @Bind(R.id.w58_kitchen_ll)
    LinearLayout w58KitchenLl;
    //一道一单设置
    @Bind(R.id.one_0_cb)
    CheckBox one0Cb;
    @Bind(R.id.host_one_info_ll)
    LinearLayout hostOneInfoLl;
    @Bind(R.id.one_str_tv)
    TextView oneStrTv;
    @Bind(R.id.one_cb)
    CheckBox oneCb;
    @Bind(R.id.one_info_ll)
    LinearLayout oneInfoLl;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.use_net_ll)
    LinearLayout useNetLl;
    @Bind(R.id.content_ll)
    LinearLayout contentLl;
    @Bind(R.id.nothing_ll)
    LinearLayout nothingLl;
    /**
     * Checked means kitchen tickets go through the receipt printer; that state is stored as 0 and
     * the unchecked state as 1.
     */
    @Bind(R.id.kitchen_use_receipt_printer_cb)
    CheckBox kitchenUseReceiptCb;
    @Bind(R.id.kitchen_info_ll)
    LinearLayout kitchenInfoLl;

    /**
     * One listener is shared by the four slot rows and by every user printer row not marked as
     * using the receipt printer; it tells them apart by the Long stored under R.id.tag_uid.
     */
    private View.OnClickListener kitchenPrinterClickListener;

    /**
     * These flags are static, so they outlive the activity and are shared by every instance;
     * onCreate reloads them from AppSettings each time.
     */
    private static boolean savedOne0Checked;
    private static boolean savedOneChecked;
    private static boolean savedW58Kitchen;
    /**
     * Kept per instance, unlike the flags above; it is compared with the checkbox in
     * initOnFirstFocus and rewritten in exit.
     */
    private int savedUseReceiptPrinter;

    /**
     * Both lists are indexed by legacy slot 0 to 3, matching the uid tags 0L to 3L.
     * kitchenDeviceTypes holds the edited types that exit saves.
     */
    private List<TextView> kitchenTabletTvs = new ArrayList<>(4);
    private List<Integer> kitchenDeviceTypes = new ArrayList<>(4);
    /**
     * Labels from R.array.kitchen_device_type, indexed by device type number.
     */
    private String[] deviceTypeNames;

    @Bind(R.id.is_reverse_print_cb)
    CheckBox isReversePrintCb;
    private static boolean savedReversePrint;

    @Bind(R.id.use_host_printer_ll)
    LinearLayout use_host_printer_ll;

    @Bind(R.id.use_host_printer_cb)
    CheckBox use_host_printer_cb;

    /**
     * Shown together with use_host_printer_ll, and only when AppConfig.funMode is 6.
     */
    @Bind(R.id.use_host_printer_dv)
    View use_host_printer_dv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_kitchen_printer);
        // Must follow setContentView, because every binding is required and is looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        deviceTypeNames = UiHelper.getStringArray(R.array.kitchen_device_type);
        // These views are also bound as kitchen0TabletTv to kitchen3TabletTv. Adding them in order
        // 0 to 3 to the empty list makes each list position equal the slot uid.
        kitchenTabletTvs.add(0, (TextView) findViewById(R.id.kitchen_0_tablet_tv));
        kitchenTabletTvs.add(1, (TextView) findViewById(R.id.kitchen_1_tablet_tv));
        kitchenTabletTvs.add(2, (TextView) findViewById(R.id.kitchen_2_tablet_tv));
        kitchenTabletTvs.add(3, (TextView) findViewById(R.id.kitchen_3_tablet_tv));


        // All settings must be loaded before refreshUi, which reads these fields to choose the
        // layout and fill the views.
        useNetKitchenPrinter = AppSettings.isUseNetKitchenPrinter();
        kitchenIp0 = AppSettings.getKitchenPrinterIpInfo();
        kitchenIp1 = AppSettings.getKitchenPrinterIpInfo1();
        kitchenIp2 = AppSettings.getKitchenPrinterIpInfo2();
        kitchenIp3 = AppSettings.getKitchenPrinterIpInfo3();
        savedOne0Checked = AppSettings.isOneByOneKitchen0();
        savedOneChecked = AppSettings.isOneByOneKitchen();
        savedW58Kitchen = AppSettings.isW58Kitchen();
        savedUseReceiptPrinter = AppSettings.getKitchenPrinterUseType();
        savedReversePrint = AppSettings.isReverseKitchenPrint();
        AppLog.printLong("isW58Kitchen = " + savedW58Kitchen);
        // One device type per legacy slot, stored at the slot's index.
        for (int i = 0; i < 4; i++) {
            kitchenDeviceTypes.add(i, AppSettings.getKitchenPrinterDeviceType(i));
        }

        titleTv.setText(R.string.menu_kitchen_printer);


        refreshUi();
    }

    /**
     * 刷新UI
     */
    protected void refreshUi() {

        //ip 他为null 或者为空
        boolean isIpNull = StringUtil2.isNullOrEmpty(kitchenIp0) && StringUtil2.isNullOrEmpty(kitchenIp1) && StringUtil2.isNullOrEmpty(kitchenIp2) && StringUtil2.isNullOrEmpty(kitchenIp3);

        // The legacy section is shown only when net printing is off and at least one slot has an
        // IP, for example useNet false with only kitchenIp2 set. In every other case, including
        // all four slots empty, the net list is shown and useNetKitchenPrinter is forced to true,
        // and exit later saves that value.
        if (!useNetKitchenPrinter && !isIpNull) {
            //旧版本
            oldKitchenLl.setVisibility(View.VISIBLE);
            hostOneInfoLl.setVisibility(View.VISIBLE);
            oneInfoLl.setVisibility(View.VISIBLE);
        } else {
            //新版本
            useNetKitchenPrinter = true;

            useNetLl.setVisibility(View.GONE);
            netKitchenLl.setVisibility(View.VISIBLE);
            hostOneInfoLl.setVisibility(View.GONE);
            oneInfoLl.setVisibility(View.GONE);
            oldKitchenLl.setVisibility(View.GONE);
        }
        // With no user printers, the settings content is replaced by the empty view.
        if (AppGlobals.userPrinters.size() <= 0) {
            contentLl.setVisibility(View.GONE);
            nothingLl.setVisibility(View.VISIBLE);
        } else {
            contentLl.setVisibility(View.VISIBLE);
            nothingLl.setVisibility(View.GONE);
        }

        kitchenIp0Tv.setText(kitchenIp0);
        kitchenIp1Tv.setText(kitchenIp1);
        kitchenIp2Tv.setText(kitchenIp2);
        kitchenIp3Tv.setText(kitchenIp3);
        w58KitchenCb.setChecked(savedW58Kitchen);

        one0Cb.setChecked(savedOne0Checked);
        oneCb.setChecked(savedOneChecked);
        isReversePrintCb.setChecked(savedReversePrint);
        // A new listener is created on each refreshUi call and attached to the slot rows and the
        // user printer rows below.
        kitchenPrinterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A view without a tag under tag_uid gives null, and the click then does nothing.
                Long uid = (Long) v.getTag(R.id.tag_uid);
                AppLog.printLong("kitchenPrinterSettingListener onClick uid = " + uid);
                if (uid != null) {
                    String ip = null;
                    String name = null;
                    int type = 0;
                    // Uids 0 to 3 always mean legacy slots; any other uid is searched for among
                    // the user printers. If no printer matches, ip and name stay null and type
                    // stays 0, and the input screen still opens with those values.
                    if (uid >= 0 && uid < 4) {
                        // The type comes from kitchenDeviceTypes, so a type changed earlier on
                        // this screen but not yet saved is the one passed on.
                        type = kitchenDeviceTypes.get(uid.intValue());
                        if (uid.equals(0L)) {
                            ip = kitchenIp0;
                            name = getString(R.string.kitchen_print_ip);
                        }
                        if (uid.equals(1L)) {
                            ip = kitchenIp1;
                            name = getString(R.string.kitchen_print_ip1);

                        }
                        if (uid.equals(2L)) {
                            ip = kitchenIp2;
                            name = getString(R.string.kitchen_print_ip2);

                        }
                        if (uid.equals(3L)) {
                            ip = kitchenIp3;
                            name = getString(R.string.kitchen_print_ip3);
                        }
                    } else {
                        for (LocalUserPrinter userPrinter : AppGlobals.userPrinters) {
                            AppLog.printLong("kitchenPrinterSettingListener userPrinter = " + userPrinter.getSyncUserPrinter().getName());
                            AppLog.printLong("kitchenPrinterSettingListener userPrinter.uid = " + userPrinter.getSyncUserPrinter().getUid());
                            if (uid.equals(userPrinter.getSyncUserPrinter().getUid())) {
                                ip = userPrinter.getIp();
                                type = userPrinter.getDeviceType();
                                name = userPrinter.getSyncUserPrinter().getName();
                                break;
                            }
                        }
                    }

                    ActivityLauncher.openKitchenIpInput(currentActivity, uid, ip, type, name);
                }
            }
        };

        // The tags must be Long to match the (Long) cast in the listener.
        kitchenIp0Ll.setTag(R.id.tag_uid, 0L);
        kitchenIp1Ll.setTag(R.id.tag_uid, 1L);
        kitchenIp2Ll.setTag(R.id.tag_uid, 2L);
        kitchenIp3Ll.setTag(R.id.tag_uid, 3L);
        kitchenIp0Ll.setOnClickListener(kitchenPrinterClickListener);
        kitchenIp1Ll.setOnClickListener(kitchenPrinterClickListener);
        kitchenIp2Ll.setOnClickListener(kitchenPrinterClickListener);
        kitchenIp3Ll.setOnClickListener(kitchenPrinterClickListener);


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One row per user printer. Each row is inflated with netKitchenLl as its parent for
        // layout params, but is attached only by the addView call at the end.
        for (int i = 0; i < AppGlobals.userPrinters.size(); i++) {
            final LocalUserPrinter userPrinter = AppGlobals.userPrinters.get(i);
            LinearLayout itemLl = (LinearLayout) inflater.inflate(R.layout.adapter_kitchen_net_printer, netKitchenLl, false);
            final LinearLayout printerIpLl = (LinearLayout) itemLl.findViewById(R.id.printer_ip_ll);

            TextView printerNameTv = (TextView) itemLl.findViewById(R.id.printer_name_tv);
            TextView printerIpTv = (TextView) itemLl.findViewById(R.id.printer_ip_et);
            TextView dspTv = (TextView) itemLl.findViewById(R.id.dsp_tv);

            final CheckBox useReceiptPrinterCb = (CheckBox) itemLl.findViewById(R.id.use_receipt_printer_cb);

            final SyncUserPrinter syncUserPrinter = userPrinter.getSyncUserPrinter();
            int useForKitchen = syncUserPrinter.getKitchenUseReceiptPrinter();
            printerNameTv.setText(syncUserPrinter.getName());
            printerIpTv.setText(userPrinter.getIp());
            // A kitchenUseReceiptPrinter value of 1 checks the box; any other value leaves it
            // unchecked.
            useReceiptPrinterCb.setChecked(useForKitchen == 1);

            dspTv.setText(getDeviceTypeName(userPrinter.getDeviceType()));

            // Each row gets two tags. The keyed one feeds the click listener, and the plain one
            // lets onActivityResult find this row with findViewWithTag(uid).
            printerIpLl.setTag(R.id.tag_uid, syncUserPrinter.getUid());
            printerIpLl.setTag(syncUserPrinter.getUid());
            // Rows that use the receipt printer get no click listener, so their IP cannot be
            // opened for editing.
            if (useForKitchen == 1) {
                printerIpLl.setOnClickListener(null);
            } else {
                printerIpLl.setOnClickListener(kitchenPrinterClickListener);
            }

            // Changes only the in-memory SyncUserPrinter and whether the row can be clicked; the
            // value reaches storage when exit updates each printer.
            useReceiptPrinterCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    syncUserPrinter.setKitchenUseReceiptPrinter(isChecked ? 1 : 0);
                    if (isChecked) {
                        printerIpLl.setOnClickListener(null);
                    } else {
                        printerIpLl.setOnClickListener(kitchenPrinterClickListener);
                    }
                }
            });
            netKitchenLl.addView(itemLl);
        }

        // Device type labels are read from AppSettings; here they match kitchenDeviceTypes, since
        // both were just loaded.
        for (int i = 0; i < 4; i++) {
            kitchenTabletTvs.get(i).setText(getDeviceTypeName(AppSettings.getKitchenPrinterDeviceType(i)));
        }

        // The listener is set before setChecked, so if the stored state differs from the box's
        // current state, the same visibility rules apply. Unchecking after refreshUi has forced
        // net mode shows the legacy section again.
        netKitchenPrinterCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    oldKitchenLl.setVisibility(View.GONE);
                    netKitchenLl.setVisibility(View.VISIBLE);
                    hostOneInfoLl.setVisibility(View.GONE);
                    oneInfoLl.setVisibility(View.GONE);
                    useNetKitchenPrinter = true;
                } else {
                    netKitchenLl.setVisibility(View.GONE);
                    oldKitchenLl.setVisibility(View.VISIBLE);
                    hostOneInfoLl.setVisibility(View.VISIBLE);
                    oneInfoLl.setVisibility(View.VISIBLE);
                    useNetKitchenPrinter = false;
                }
            }
        });
        netKitchenPrinterCb.setChecked(useNetKitchenPrinter);

        // onClick fires after CompoundButton has toggled, so isChecked is the new state. Turning
        // the box on is undone at once, and only disableNetPrinterSettings sets it again after the
        // user confirms the warning; cancelling leaves it off.
        kitchenUseReceiptCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = kitchenUseReceiptCb.isChecked();

                if (isChecked) {
                    kitchenUseReceiptCb.setChecked(false);
                    WarningDialogFragment warningDialog = WarningDialogFragment.createWithMessageRes(R.string.printer_use_receipt_warning);
                    warningDialog.setCallback(new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm(Intent data) {
                            disableNetPrinterSettings();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    warningDialog.showFromActivity(KitchenPrinterActivity.this);
                } else {
                    // Turning the box off re-enables the net printer views recursively. It also
                    // restores the 58 mm box to the loaded savedW58Kitchen, replacing the value
                    // forced by disableNetPrinterSettings.
                    kitchenInfoLl.setEnabled(true);
                    netKitchenLl.setEnabled(true);
                    int count = netKitchenLl.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View childAt = netKitchenLl.getChildAt(i);
                        for (View child : getAllChildViews(childAt)) {
                            child.setEnabled(true);
                        }
                    }
                    w58KitchenCb.setChecked(savedW58Kitchen);
                    w58KitchenLl.setEnabled(true);
                    w58KitchenCb.setEnabled(true);
                    w58KitchenCb.setClickable(true);
                }
            }
        });

        // The host printer option appears only when AppConfig.funMode is 6. Its listener is set
        // before setChecked, so a true AppConfig.useHostPrinter hides the content straight away.
        if (AppConfig.funMode == 6) {
            use_host_printer_ll.setVisibility(View.VISIBLE);
            use_host_printer_dv.setVisibility(View.VISIBLE);
            use_host_printer_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onUseHostPrinterChanged(buttonView, isChecked);
            });

            use_host_printer_cb.setChecked(AppConfig.useHostPrinter);
        }
    }

    /**
     * Checked hides both the content and the empty view. Unchecked makes the same choice refreshUi
     * makes from the user printer count.
     */
    private void onUseHostPrinterChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            contentLl.setVisibility(View.GONE);
            nothingLl.setVisibility(View.GONE);
        } else {
            if (AppGlobals.userPrinters.size() == 0) {
                contentLl.setVisibility(View.GONE);
                nothingLl.setVisibility(View.VISIBLE);
            } else {
                contentLl.setVisibility(View.VISIBLE);
                nothingLl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Brings the checkbox in line with the stored type before delegating to the base class; a
        // stored 0 means the receipt printer is in use. Example: stored 0 with the box unchecked
        // gives true ^ false = true, so the net settings are disabled and the box becomes checked.
        if ((savedUseReceiptPrinter == 0) ^ kitchenUseReceiptCb.isChecked()) {
            disableNetPrinterSettings();
        }

        return super.initOnFirstFocus();
    }

    /**
     * Checks kitchenUseReceiptCb and disables kitchenInfoLl, netKitchenLl and every descendant of
     * each net printer row. It also sets the 58 mm box to whether AppConfig.receiptPaperWidth
     * equals "58mm" and locks that box.
     */
    private void disableNetPrinterSettings() {
        kitchenUseReceiptCb.setChecked(true);
        kitchenInfoLl.setEnabled(false);
        netKitchenLl.setEnabled(false);
        int count = netKitchenLl.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = netKitchenLl.getChildAt(i);
            for (View child : getAllChildViews(childAt)) {
                child.setEnabled(false);
            }
        }
        w58KitchenCb.setChecked(AppConfig.receiptPaperWidth.equals("58mm"));
        w58KitchenLl.setEnabled(false);
        w58KitchenCb.setEnabled(false);
        w58KitchenCb.setClickable(false);
    }

    /**
     * Returns all descendants of view depth-first, each parent before its children, without view
     * itself; a null or non-ViewGroup view gives an empty list.
     */
    private List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<>();
        if (view != null && view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View child = vp.getChildAt(i);
                allChildren.add(child);
                allChildren.addAll(getAllChildViews(child));
            }
        }
        return allChildren;
    }

    /**
     * type indexes deviceTypeNames directly, so it must be inside the array's bounds, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    private String getDeviceTypeName(int type) {
        return deviceTypeNames[type];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 52795 with RESULT_OK, and data must then be non-null. The
        // extras uid, ip and deviceType default to 0, null and 0 when absent, so a missing uid is
        // treated as slot 0.
        if (requestCode == 52795 && resultCode == Activity.RESULT_OK) {
            long uid = data.getLongExtra("uid", 0);
            String ip = data.getStringExtra("ip");
            int deviceType = data.getIntExtra("deviceType", 0);
            AppLog.printLong("onSettingEvent uid = " + uid);

            // Same split as the click listener. Uids 0 to 3 update that slot's type, IP field and
            // TextViews; any other uid updates the first user printer with that uid and its row.
            if (uid >= 0 && uid < 4) {
                kitchenDeviceTypes.set((int) uid, deviceType);
                kitchenTabletTvs.get((int) uid).setText(getDeviceTypeName(deviceType));

                if (uid == 0L) {
                    kitchenIp0 = ip;
                    kitchenIp0Tv.setText(ip);
                }
                if (uid == 1L) {
                    kitchenIp1 = ip;
                    kitchenIp1Tv.setText(ip);
                }
                if (uid == 2L) {
                    kitchenIp2 = ip;
                    kitchenIp2Tv.setText(ip);
                }
                if (uid == 3L) {
                    kitchenIp3 = ip;
                    kitchenIp3Tv.setText(ip);
                }
            } else {
                for (LocalUserPrinter userPrinter : AppGlobals.userPrinters) {
                    AppLog.printLong("getSyncUserPrinter uid = " + uid);
                    if (userPrinter.getSyncUserPrinter().getUid() == uid) {
                        userPrinter.setIp(ip);
                        userPrinter.setDeviceType(deviceType);

                        // uid is boxed to Long, which matches the plain tag set in refreshUi; the
                        // row may not be found, hence the null check.
                        LinearLayout llLayout = (LinearLayout) netKitchenLl.findViewWithTag(uid);
                        if (llLayout != null) {
                            TextView printerIpTv = (TextView) llLayout.findViewById(R.id.printer_ip_et);
                            TextView dspTv = (TextView) llLayout.findViewById(R.id.dsp_tv);
                            printerIpTv.setText(userPrinter.getIp());
                            dspTv.setText(getDeviceTypeName(userPrinter.getDeviceType()));
                        }

                        break;
                    }
                }
            }
        }
    }


    @Override
    protected void exit() {
        // Slot IPs are read from the TextViews, which onActivityResult keeps in step with the
        // fields; an empty TextView gives "" rather than null.
        kitchenIp0 = kitchenIp0Tv.getText().toString();
        kitchenIp1 = kitchenIp1Tv.getText().toString();
        kitchenIp2 = kitchenIp2Tv.getText().toString();
        kitchenIp3 = kitchenIp3Tv.getText().toString();
        savedOne0Checked = one0Cb.isChecked();
        savedOneChecked = oneCb.isChecked();
        savedW58Kitchen = w58KitchenCb.isChecked();
        // Inverse encoding: checked is stored as 0 and unchecked as 1.
        savedUseReceiptPrinter = (kitchenUseReceiptCb.isChecked() ? 0 : 1);
        savedReversePrint = isReversePrintCb.isChecked();


        AppSettings.setKitchenPrinterIpInfo(kitchenIp0);
        AppSettings.setKitchenPrinterIpInfo1(kitchenIp1);
        AppSettings.setKitchenPrinterIpInfo2(kitchenIp2);
        AppSettings.setKitchenPrinterIpInfo3(kitchenIp3);
        AppSettings.setOneByOneKitchen0(savedOne0Checked);
        AppSettings.setOneByOneKitchen(savedOneChecked);
        AppSettings.setW58Kitchen(savedW58Kitchen);
        // useNetKitchenPrinter may have been forced to true by refreshUi, and that value is what
        // gets saved.
        AppSettings.setUseNetKitchenPrinter(useNetKitchenPrinter);
        AppSettings.setKitchenPrinterUseType(savedUseReceiptPrinter);
        AppSettings.setReverseKitchenPrint(savedReversePrint);
        for (int i = 0; i < 4; i++) {
            AppSettings.setKitchenPrinterDeviceType(i, kitchenDeviceTypes.get(i));
        }

        // Writes the in-memory state of every user printer, including IP, device type and the
        // use-receipt flag.
        for (LocalUserPrinter userPrinter : AppGlobals.userPrinters) {
            UserPrinterDao.getInstance().update(userPrinter);
        }

        // The box is read even when funMode is not 6 and its row is hidden; in that case this code
        // never set it.
        AppConfig.useHostPrinter = use_host_printer_cb.isChecked();
        AppSettings.setUseHostPrinter(AppConfig.useHostPrinter);
    }

}
