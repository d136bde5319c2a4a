package cn.valririo.www.android_phone_pos.app;

import android.content.Context;

import cn.valririo.www.app.AppGlobals;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.logging.ServiceHub;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.PreferenceStore;

/**
 * The Application the manifest names: ManagerApp's start-up plus the phone app's own steps.
 */
public class ValririoApp extends ManagerApp {
    public static ValririoApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The X5 web view engine is not present; pages open in the system WebView.
     */
    public void initX5WebView() {
        AppLog.printLong("initX5WebView: system WebView in use");
    }

    /**
     * Counts the starts of the data service, kept in the settings store.
     */
    public int addDSStartCount() {
        int count = Integer.parseInt(PreferenceStore.getString("dsStartCount", "0")) + 1;
        PreferenceStore.putString("dsStartCount", String.valueOf(count));
        return count;
    }

    public void startAppServices() {
        startSystemService();
        ServiceHub.getInstance().start();
    }

    /**
     * The context the data sync reports its progress through.
     */
    public Context getSyncListener() {
        return this;
    }

    /**
     * The store password was changed elsewhere: take the account as now saved in the settings.
     */
    public void onStorePasswordChanged() {
        AppGlobals.valririoAccount = AppSettings.loadValririoAccount();
    }
}
