/*
 * Settings hub screen that lists configuration entries and opens the matching setting screen
 * through ActivityLauncher. onCreate picks one of several menu string arrays by checking funMode,
 * then company, then the wholesale flag, and attaches a click listener whose switch maps list
 * positions to screens, so each switch must follow the order of its array. SettingAdapter renders
 * that same array and adds a status caption to the full-screen function row. The back key and the
 * title's left button both go through exitSetting, which reloads account-dependent state on a
 * worker thread and then finishes with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.Constants;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.DialogHolder;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.led.LedDisplayHelper;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.PreferenceStore;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FeatureFlags;
import hardware.scaleaccess.ScaleProvider;

import me.grantland.widget.AutofitTextView;

/**
 * 设置主界面Activity
 */
public class SettingActivity extends BaseSettingActivity {
    /**
     * Assigned by SettingActivity$$ViewBinder when ButterKnife.bind runs in onCreate, which is why
     * they are not private.
     */
    ListView menuLs;
    ImageView leftIv;
    AutofitTextView titleTv;
    ImageView rightIv;

    /**
     * Chosen once in onCreate before the adapter exists; getCount, getView and bindData all read
     * it.
     */
    private String[] menuItems;
    private SettingAdapter adapter;
    /**
     * Never reset, because the activity finishes at the end of the exit sequence.
     */
    private boolean exiting = false; // 防止重复退出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new);
        // Has to follow setContentView so the views exist; titleTv and menuLs are null until this
        // returns.
        ButterKnife.bind(this);

        // 设置标题
        titleTv.setText(R.string.menu_setting);

        // 根据mode设置不同的菜单项
        if (AppConfig.funMode == 4) {
            // HYS模式(4)
            menuItems = getResources().getStringArray(R.array.hys_setting_menu);
            // funMode 4 is checked first, so it takes priority over the company and wholesale
            // checks. Case numbers index hys_setting_menu; a position above 9 matches no case and
            // does nothing.
            menuLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Checked before the switch, so a tap that ClickGuard rejects launches no
                    // screen at all.
                    if (ClickGuard.isFastClick()) return;
                    switch (position) {
                        case 0: // 系统设置(启动Android设置)
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            // NEW_TASK starts the system settings app in its own task instead of
                            // on this app's back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            break;
                        case 1: // 全屏功能设置
                            ActivityLauncher.openFun(SettingActivity.this);
                            break;
                        case 2: // 小票打印
                            ActivityLauncher.openReceiptPrinter(SettingActivity.this);
                            break;
                        case 3: // 厨打机设置
                            // funMode is read again at click time, since it may have changed after
                            // this listener was attached.
                            if (AppConfig.funMode != 1) {
                                ActivityLauncher.openKitchenPrinter(SettingActivity.this);
                            }
                            break;
                        case 4: // 标签打印
                            ActivityLauncher.openLabelPrinter(SettingActivity.this, false);
                            break;
                        case 5: // 设备设置
                            ActivityLauncher.openDevices(SettingActivity.this);
                            break;
                        case 6: // 秤设置
                            ActivityLauncher.openScaleSetting(SettingActivity.this);
                            break;
                        case 7: // 广告设置
                            ActivityLauncher.openAdSetting(SettingActivity.this);
                            break;
                        case 8: // 账号设置
                            ActivityLauncher.openAccountSetting(SettingActivity.this);
                            break;
                        case 9: // 关于我们
                            ActivityLauncher.openAbout(SettingActivity.this);
                            break;
                    }
                }
            });
        } else if ("artTraining".equals(AppConfig.company) || "faceDoor".equals(AppConfig.company)) {
            // 艺术培训 / 刷脸开门: 3项
            menuItems = getResources().getStringArray(R.array.art_setting_menu);
            // Shared by the artTraining and faceDoor companies; positions above 2 match no case
            // and do nothing.
            menuLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (ClickGuard.isFastClick()) return;
                    switch (position) {
                        case 0: // 账号设置
                            ActivityLauncher.openAccountSetting(SettingActivity.this);
                            break;
                        case 1: // 打印设置
                            ActivityLauncher.openReceiptPrinter(SettingActivity.this);
                            break;
                        case 2: // 关于我们
                            ActivityLauncher.openAbout(SettingActivity.this);
                            break;
                    }
                }
            });
        } else if (FeatureFlags.isWholesale()) {
            // 批发模式
            menuItems = getResources().getStringArray(R.array.wholesale_setting_menu);
            // Position 2 uses openReceiptPrinter rather than openReceiptPrinterV2, and positions 3
            // and up open different screens than the default menu.
            menuLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (ClickGuard.isFastClick()) return;
                    switch (position) {
                        case 0: // 常规设置
                            ActivityLauncher.openGeneralSetting(SettingActivity.this);
                            break;
                        case 1: // 全屏功能设置
                            ActivityLauncher.openFun(SettingActivity.this);
                            break;
                        case 2: // 打印机设置
                            ActivityLauncher.openReceiptPrinter(SettingActivity.this);
                            break;
                        case 3: // 标签打印
                            ActivityLauncher.openLabelPrinter(SettingActivity.this, false);
                            break;
                        case 4: // 设备设置
                            ActivityLauncher.openDevices(SettingActivity.this);
                            break;
                        case 5: // 秤设置
                            ActivityLauncher.openScaleSetting(SettingActivity.this);
                            break;
                        case 6: // 账号设置
                            ActivityLauncher.openAccountSetting(SettingActivity.this);
                            break;
                        case 7: // 关于我们
                            ActivityLauncher.openAbout(SettingActivity.this);
                            break;
                    }
                }
            });
        } else {
            // 普通或OEM模式
            if (Constants.falseValue) {
                // OEM模式
                menuItems = getResources().getStringArray(R.array.oem_setting_menu);
            } else {
                // 普通模式
                menuItems = getResources().getStringArray(R.array.setting_menu);
            }
            menuLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (ClickGuard.isFastClick()) return;
                    switch (position) {
                        case 0: // 常规设置
                            ActivityLauncher.openGeneralSetting(SettingActivity.this);
                            break;
                        case 1: // 全屏功能设置
                            ActivityLauncher.openFun(SettingActivity.this);
                            break;
                        case 2: // 打印机设置
                            ActivityLauncher.openReceiptPrinterV2(SettingActivity.this);
                            break;
                        case 3: // 厨打机设置
                            // With funMode 1, tapping this entry does nothing; getView also marks
                            // row 3 disabled in that mode.
                            if (AppConfig.funMode != 1) {
                                ActivityLauncher.openKitchenPrinter(SettingActivity.this);
                            }
                            break;
                        case 4: // 标签打印
                            ActivityLauncher.openLabelPrinter(SettingActivity.this, false);
                            break;
                        case 5: // 餐桌打印机
                            ActivityLauncher.openTableReceiptPrinter(SettingActivity.this);
                            break;
                        case 6: // 点菜设置
                            ActivityLauncher.openOrderSetting(SettingActivity.this);
                            break;
                        case 7: // 设备设置
                            ActivityLauncher.openDevices(SettingActivity.this);
                            break;
                        case 8: // 电子秤设置
                            ActivityLauncher.openScaleSetting(SettingActivity.this);
                            break;
                        case 9: // 广告设置
                            ActivityLauncher.openAdSetting(SettingActivity.this);
                            break;
                        case 10: // 账号设置
                            ActivityLauncher.openAccountSetting(SettingActivity.this);
                            break;
                        case 11: // 关于我们
                            ActivityLauncher.openAbout(SettingActivity.this);
                            break;
                    }
                }
            });
        }

        // Created only after menuItems is set, because getCount reads it as soon as the list
        // attaches the adapter.
        adapter = new SettingAdapter();
        menuLs.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLog.printLong("requestCode = " + requestCode + ", resultCode = " + resultCode);

        // For code 72, result 1 is passed up to this screen's caller and the screen closes; any
        // other result keeps it open.
        if (requestCode == 72) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        } else if (requestCode == 1053) {
            // 结果为1时关闭应用，否则刷新选项展示
            if (resultCode == 1) {
                // The closeApp extra lets the caller tell this result 1 apart from the plain
                // result 1 sent for code 72.
                Intent intent = new Intent();
                intent.putExtra("closeApp", true);
                setResult(1, intent);
                finish();
            } else {
                // Redraws the rows so the full-screen function caption reflects a funMode the
                // child screen may have changed.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTitleLeftClick(View view) {
        exitSetting();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is consumed here so the default finish cannot skip the reload done in exitSetting.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitSetting();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a loading indicator, reloads account-dependent globals on a background thread, waits
     * briefly, then finishes on the UI thread. The static AppGlobals and AppConfig fields are
     * written from that worker thread.
     */
    private void exitSetting() {
        if (exiting) return;
        exiting = true;
        showDefaultLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the application context rather than the activity, since the activity is
                // finished once this thread completes.
                PreferenceStore.init(getApplicationContext());

                AppGlobals.valririoAccount = AppSettings.loadValririoAccount();
                // With no saved account, services are left untouched, but the screen still closes
                // with RESULT_OK.
                if (AppGlobals.valririoAccount != null) {
                    ManagerApp.resetServices();
                    // Set before reload, so they already hold their new values while reload, the
                    // LED reset and the scale lookup run.
                    AppConfig.loginState = 1;
                    AppConfig.exitCode = 3;

                    ManagerApp.getInstance().reload();
                    LedDisplayHelper.resetLedDisplay();
                    AppGlobals.deviceDriver = ScaleProvider.getScale();
                }

                AppLog.printLong("######");

                try {
                    // Keeps the loading indicator up for at least 456 ms even when the reload is
                    // quick; an interrupt only cuts the wait short.
                    Thread.sleep(456);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // dismissLoading, setResult and finish touch the activity's UI, so they are posted
                // back to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ("elc".equals(AppConfig.company)) {
            // Only for company elc: 300 ms after each resume, the dialog held in DialogHolder is
            // shown again, if there is one.
            menuLs.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (DialogHolder.dialog != null) {
                        DialogHolder.dialog.show();
                    }
                }
            }, 300L);
        }
    }

    /**
     * Reads menuItems directly rather than a copy, so the rows always show the array chosen in
     * onCreate.
     */
    class SettingAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public SettingAdapter() {
            // Taken from the enclosing activity, so the adapter can only be built once the
            // activity has a context, as in onCreate.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int position) {
            return menuItems[position];
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; the click listeners also work purely from position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                // Inflated without a parent, so the row root's layout params are not applied; a
                // recycled row skips inflation.
                view = layoutInflater.inflate(R.layout.adapter_setting, null);
            }

            // The holder is kept in the row's tag. A new row has none, so one is made here and
            // stored by setTag at the end.
            ViewHolder vh = (ViewHolder) view.getTag();
            if (vh == null) {
                vh = new ViewHolder(view);
            }

            // A new holder starts at -1, so it always binds. A recycled row that last showed
            // position 5 and is now asked for 2 gets rebound; a row already showing 2 keeps its
            // label.
            if (vh.position != position) {
                vh.bindData(position);
            }

            String menu = menuItems[position];
            AppLog.printLong("menu = " + menu);

            // Only the full-screen function row gets a caption, picked from funMode: 0 host, 1
            // client, 4 full or quick HYS depending on hysFullMode, 6 Chinese food. Any other
            // funMode sets no text in this branch.
            if (menu.equals(UiHelper.getString(R.string.menu_fun))) {
                AppLog.printLong("AppConfig.fun = " + AppConfig.funMode);
                if (AppConfig.funMode == 0) {
                    vh.optionTv.setText(UiHelper.getString(R.string.fun_host));
                } else if (AppConfig.funMode == 1) {
                    vh.optionTv.setText(UiHelper.getString(R.string.fun_client));
                } else if (AppConfig.funMode == 4) {
                    vh.optionTv.setText(AppConfig.hysFullMode ? R.string.fun_hys : R.string.fun_hys_quick);
                } else if (AppConfig.funMode == 6) {
                    vh.optionTv.setText(R.string.fun_chinese_food);
                }
            } else {
                // Cleared explicitly because a recycled row may still carry the function caption.
                vh.optionTv.setText("");
            }

            // 第4项在客户端模式下不可用
            if (position == 3 && AppConfig.funMode == 1
                    && !menu.equals(UiHelper.getString(R.string.menu_label_printer))) {
                view.setEnabled(false);
            } else {
                // Re-enabled every time, because a recycled row may have been disabled for an
                // earlier position.
                view.setEnabled(true);
            }

            // Storing the holder lets the next reuse of this row find it through getTag.
            view.setTag(vh);
            return view;
        }

        class ViewHolder {
            TextView nameTv;
            TextView optionTv;
            ImageView arrow;
            LinearLayout rootLl;

            /**
             * Index of the item whose label nameTv currently shows; -1 means no label has been
             * bound yet.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Records the position so getView can skip rebinding when the row already shows this
             * item.
             */
            void bindData(int position) {
                String menu = menuItems[position];
                // 价签模式下将"标签打印"替换为"价签打印"
                if (menu.equals(getString(R.string.menu_label_printer)) &&
                        (FeatureFlags.isPriceLabelMode() || FeatureFlags.isPriceLabelV2Mode())) {
                    // Only the displayed text changes; the click listener still works by position,
                    // so the same screen opens.
                    menu = getString(R.string.menu_price_label_printer);
                }
                nameTv.setText(menu);
                this.position = position;
            }
        }
    }
}
