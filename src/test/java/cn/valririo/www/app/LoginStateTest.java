/*
 * Checks the account state at three points. First come the tables and the empty account of a first
 * start, then the automatic sign-in from a saved account when onCreate runs again. Last are the
 * permission flags AppConfig derives from the account's boolean constructor argument together with
 * the child-store setting.
 */
package cn.valririo.www.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.valririo.www.db.ValririoDatabase;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.setting.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The state start-up and login leave: the schema of a new install, the saved account on the next
 * start, and the switches that follow from the store account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginStateTest {

    @Test
    public void newInstallHasItsTablesAndNoAccount() {
        assertTrue(ValririoDatabase.tableExists("product"));
        assertTrue(ValririoDatabase.tableExists("cashierauth"));
        assertFalse(AppGlobals.valririoAccount.isCorrect());
    }

    @Test
    public void savedAccountSignsInByItselfOnTheNextStart() {
        AppSettings.saveAccount(new ValririoAccount("shop001", "pass001", false));
        // Clearing the global before calling onCreate again stands in for a restart, so an account
        // found afterwards can only have come from the saved settings.
        AppGlobals.valririoAccount = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(AppGlobals.valririoAccount.isCorrect());
        // Signing in also puts the account name into the common request parameters.
        assertEquals("shop001", ApiConfig.commonParams.get("account"));
        assertTrue(AppConfig.accountCanSale);
    }

    @Test
    public void switchesFollowTheStoreAccount() {
        AppGlobals.valririoAccount = new ValririoAccount("hq", "pw", true);
        AppSettings.setChildStore(false);
        // applyAccountSwitches reads both the global account and the child-store setting, so both
        // are set first; the flags are static and keep whatever the last call wrote.
        AppConfig.applyAccountSwitches();
        assertFalse(AppConfig.accountCanSale);
        assertFalse(AppConfig.addCustomerEnabled);
        assertTrue(AppConfig.canAddProduct);
        assertFalse(AppConfig.canOrderGoods);

        AppGlobals.valririoAccount = new ValririoAccount("branch", "pw", false);
        AppSettings.setChildStore(true);
        AppConfig.applyAccountSwitches();
        // The branch case checks accountSellable, a different flag from the accountCanSale checked
        // for the first account.
        assertTrue(AppConfig.accountSellable);
        assertFalse(AppConfig.canAddProduct);
        assertFalse(AppConfig.flowInEnabled);
        assertTrue(AppConfig.canOrderGoods);
    }
}
